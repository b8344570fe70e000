/*
 * Shows, as soon as it is constructed, a popup near the top of the parent's window that lets the
 * user pick which photos to view. It offers a fixed MYPHOTO row, an ALLPHOTO header row in the
 * list, and one row per Clazz. The classify string names the current choice, either one of those
 * two constants or a class id as text, and the matching row is highlighted. Every pick is reported
 * through the optional Listener and then dismisses the window. Because the window is already
 * showing when the constructor returns, the listener can only be set afterwards.
 */
package com.dramenia.pigeon.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dramenia.pigeon.R;
import com.dramenia.pigeon.models.Clazz;
import com.dramenia.pigeon.utils.LogDog;
import com.dramenia.pigeon.utils.ModelAdapter;

import java.util.List;

/**
 * PhotoView 分类弹出框
 */
public class PhotoClassifyPopWindow extends PopupWindow{

    private Context context;

    private View view;

    private ListView listView;

    private Listener listener;

    private TextView myphoto;

    private LinearLayout contentLinearLayout;

    private List<Clazz> clazzList;

    private String classify;

    private ModelAdapter<Clazz> adapter;

    private static final String MYPHOTO = "我的照片";

    private static final String ALLPHOTO = "全部照片";

    /**
     * initViews must run before initListeners and initData, since both use the views it looks up;
     * clazzList and classify must be non-null.
     */
    public PhotoClassifyPopWindow(Context context,View parent,List<Clazz> clazzList,String classify) {

        this.context = context;
        this.clazzList = clazzList;
        this.classify = classify;
        view = View.inflate(context, R.layout.activity_post_classify_popwindow_list, null);
        initViews();
        initListeners();
        initData();
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);

        setFocusable(true);
        setOutsideTouchable(true);
        setContentView(view);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Shown 132 px down from the top of the window that parent belongs to.
        showAtLocation(parent, Gravity.TOP, 0, 132);
        update();

    }

    private void initViews() {

        listView = (ListView) view.findViewById(R.id.lv_listview);
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // More than nine classes caps the list at 632 px so it scrolls; otherwise the layout's own
        // height applies.
        if (clazzList.size() > 9) {
            params.height = 632;
            listView.setLayoutParams(params);
        }
        contentLinearLayout = (LinearLayout) view.findViewById(R.id.ll_content);
        myphoto = (TextView) view.findViewById(R.id.tv_mypost);
        myphoto.setText(MYPHOTO);
        if (classify.equals(MYPHOTO)){
            myphoto.setBackgroundColor(context.getResources().getColor(R.color.font_secondary));
        }
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.alpha);
        contentLinearLayout.startAnimation(animation);

        View allPhotoView = LayoutInflater.from(context).inflate(R.layout.activity_post_classify_popwindow_list_item, null);
        ((TextView) allPhotoView.findViewById(R.id.tv_class_name)).setText(ALLPHOTO);
        if (classify.equals(ALLPHOTO)){
            allPhotoView.findViewById(R.id.ll_item_view).setBackgroundColor(context.getResources().getColor(R.color.font_secondary));
        }
        // As a header, this row sits at position 0, so class i appears at position i + 1 and the
        // header's item is null.
        listView.addHeaderView(allPhotoView);

    }

    private void initListeners() {

        // Taps on the content area that no row handles close the window without any callback.
        contentLinearLayout.setOnClickListener(v -> PhotoClassifyPopWindow.this.dismiss());

        myphoto.setOnClickListener(v -> {
            PhotoClassifyPopWindow.this.onMyPhotoClick();
        });

    }

    private void initData() {

        adapter = new ModelAdapter<Clazz>(context, R.layout.activity_post_classify_popwindow_list_item, clazzList) {

            @Override
            protected void bindModelToView(Clazz model, View view) {

                // Class rows are highlighted when classify equals the id as a string, otherwise
                // set transparent; the id must be non-null.
                if (classify.equals(model.getId().toString())){
                    view.findViewById(R.id.ll_item_view).setBackgroundColor(context.getResources().getColor(R.color.font_secondary));
                }else {
                    view.findViewById(R.id.ll_item_view).setBackgroundColor(Color.TRANSPARENT);
                }
                $(view).textView(R.id.tv_class_name).setText(model.getName());
            }

        };

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // parent.getAdapter() returns the header-wrapping adapter, so position counts the
                // header row.
                Clazz clazz = (Clazz)parent.getAdapter().getItem(position);
                LogDog.i(position);
                // 头部的“全部照片”项没有对应的数据
                if (clazz == null){
                    onAllPhotoClick();
                }else {
                    onPhotoClassClick(clazz);
                }

            }
        });

    }

    public interface Listener {

        void onMyPhoto();
        void onAllPhoto();
        void onPhotoClass(Clazz clazz);
    }

    public Listener getListener() {
        return listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Each click handler notifies the listener if one is set and dismisses either way.
     */
    private void onMyPhotoClick(){
        if (listener != null){
            listener.onMyPhoto();
        }
        dismiss();
    }

    private void onAllPhotoClick(){
        if (listener != null){
            listener.onAllPhoto();
        }
        dismiss();
    }

    private void onPhotoClassClick(Clazz clazz){
        if (listener != null){
            listener.onPhotoClass(clazz);
        }
        dismiss();
    }
}
