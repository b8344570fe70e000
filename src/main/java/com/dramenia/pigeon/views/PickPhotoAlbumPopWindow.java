/*
 * Shows a full-screen popup over a translucent backdrop listing albums, with each row's thumbnail,
 * name and photo count. Construction inflates the view, starts its entry animation, binds the list
 * and shows the window at once. Picking an album reports it to the Listener and then plays the
 * exit animation; tapping the backdrop plays it without a callback. The window only closes when
 * that exit slide ends, through PickAlbumDismissListener.
 */
package com.dramenia.pigeon.views;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dramenia.pigeon.R;
import com.dramenia.pigeon.models.Album;
import com.dramenia.pigeon.utils.ModelAdapter;

import java.util.List;

public class PickPhotoAlbumPopWindow extends PopupWindow implements AdapterView.OnItemClickListener{

    private View view;

    private Context context;

    private ListView albumListView;

    private Listener listener;

    public PickPhotoAlbumPopWindow(Context context, List<Album> albumList) {

        this.context = context;
        view = View.inflate(context, R.layout.activity_photo_album, null);
        initViews();
        initAdapter(albumList);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setContentView(view);
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.translucent)));
        showAtLocation(view, Gravity.CENTER, 0, 0);
        update();
    }


    private void initViews() {

        // The fade-in and a 350 px slide up run on the whole content view and start before the
        // window is shown.
        ObjectAnimator.ofFloat(view, "alpha", 0f, 1f).setDuration(300).start();
        ObjectAnimator.ofFloat(view, "translationY", 350f, 0f).setDuration(500).start();
        albumListView = (ListView) view.findViewById(R.id.lv_album);
        albumListView.setOnItemClickListener(this);
        view.setOnClickListener(v -> outAnimator());

    }

    private void initAdapter(List<Album> albumList) {

        ModelAdapter<Album> adapter = new ModelAdapter<Album>(context,R.layout.item_photo_album,albumList){

            @Override
            protected void bindModelToView(Album model, View view) {

                // The thumbnail is the album's first photo loaded from its file path; an empty
                // album passes null.
                ViewQueryEx.getInstance(view).$(R.id.iv_photo)
                        .placeholder(R.drawable.pic_load_start).forEmptyUri(R.drawable.pic_load_start).onFail(R.drawable.pic_load_failed)
                        .displayRound(model.getPhotoList().isEmpty() ? null : "file://" + model.getPhotoList().get(0).getImagerUrl(),0)
                        .$(R.id.tv_album_name).text(model.getBucketName())
                        .$(R.id.tv_photo_count).text("" + model.getCount())
                        .$(R.id.iv_select).gone(model.getIsSelected());

            }
        };
        albumListView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // No header views here, so position indexes albumList directly.
        Album album = (Album) parent.getAdapter().getItem(position);
        if (listener != null){
            listener.onItemClick(album);
        }
        // The listener runs while the window is still showing; it closes only after the exit
        // animation.
        outAnimator();
    }

    private void outAnimator() {

        // The exit animation moves only the list, not the backdrop; adding the dismiss listener
        // after start still catches the end, which comes on a later frame.
        ObjectAnimator.ofFloat(albumListView, "alpha", 1f, 0f).setDuration(300).start();
        ObjectAnimator slideAnimator = ObjectAnimator.ofFloat(albumListView, "translationY", 0f, 350f);
        slideAnimator.setDuration(300);
        slideAnimator.start();
        slideAnimator.addListener(new PickAlbumDismissListener(this));

    }

    public interface Listener {

        void onItemClick(Album album);

    }

    public Listener getListener() {
        return listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

}
