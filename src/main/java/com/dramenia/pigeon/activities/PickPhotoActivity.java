/*
 * A one-shot ModelLoader reads the MediaStore image table, highest media id first, into a flat
 * photo list and into one album per bucket, and onLoadFinished then fills the grid with every
 * photo. An album can be chosen from the popup, through ItemClickListener, or come back as an
 * "album" extra in onActivityResult; both paths just rebind the grid to that album's photo list. A
 * grid tap toggles both selection maps and redraws only the tapped cell. Every rebind reads
 * selectedStatus, so picks survive album switches. The complete button returns the picked paths
 * and is enabled only while at least one pick exists.
 */
package com.dramenia.pigeon.activities;

import android.app.LoaderManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dramenia.pigeon.R;
import com.dramenia.pigeon.models.Album;
import com.dramenia.pigeon.models.Photo;
import com.dramenia.pigeon.models.Task;
import com.dramenia.pigeon.utils.LogDog;
import com.dramenia.pigeon.utils.ModelAdapter;
import com.dramenia.pigeon.utils.ModelLoader;
import com.dramenia.pigeon.views.PickPhotoAlbumPopWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Lets the user pick device images from a grid, either all of them or one bucket at a time, and
 * returns the picks as Task objects under "image" with result code 1. A selection is kept twice:
 * selectedTasks keys it by image path, and selectedStatus keys it by media id so cells can be
 * redrawn.
 */
public class PickPhotoActivity extends BaseActivity implements AdapterView.OnItemClickListener, LoaderManager.LoaderCallbacks<List<Photo>> {
    private GridView gridView;
    private Button pickAlbumButton;
    private Button completeButton;
    private TextView numberText;
    /**
     * Every image row from the query, in query order; this list is what onLoadFinished receives
     * and what becomes the combined album's photo list.
     */
    private List<Photo> photos = new ArrayList<Photo>();
    private Map<String, Task> selectedTasks = new HashMap<String, Task>();
    private Map<Integer, Boolean> selectedStatus = new HashMap<Integer, Boolean>();
    private RelativeLayout rlativeLayout;
    /**
     * One Album per bucket id, filled by the loader; its values become the non-combined entries of
     * albums.
     */
    private HashMap<String, Album> albumHashMap = new HashMap<String, Album>();
    /**
     * Filled only in donePhotoActivity, and sent back as the result extra.
     */
    private ArrayList<Task> image = new ArrayList<Task>();
    private List<Album> albums;
    /**
     * Pick count shown in numberText; onItemClick changes it in step with selectedTasks, so it
     * equals selectedTasks.size().
     */
    private int selectTotal = 0;

    /**
     * Row count of the query, set only when at least one row exists, and used as the combined
     * album's count.
     */
    private int totalNum;
    private long id;
    private int position;
    private View view;
    private AdapterView<?> parent;
    private ModelLoader<List<Photo>, String> modelLoader;
    /**
     * Projection for the query. The loader looks up every one of these by name with
     * getColumnIndexOrThrow, so dropping one here makes that lookup throw.
     */
    private String[] columns = {MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.BUCKET_ID, MediaStore.Images.ImageColumns.PICASA_ID, MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DISPLAY_NAME, MediaStore.Images.ImageColumns.TITLE, MediaStore.Images.ImageColumns.SIZE, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME};
    private ContentResolver contentResolver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_photo);
        contentResolver = getContentResolver();
        // Views must exist before initListeners attaches to them. initViews also calls
        // buttonStatus, which starts the complete button disabled because selectedTasks is still
        // empty.
        initViews();
        initListeners();
        findPhoto();
        initActionBar();
    }

    private void initViews() {
        gridView = (GridView) findViewById(R.id.gv_gridview);
        numberText = (TextView) findViewById(R.id.tv_number);
        completeButton = (Button) findViewById(R.id.btn_complete);
        pickAlbumButton = (Button) findViewById(R.id.btn_pick_album);
        rlativeLayout = (RelativeLayout) findViewById(R.id.rl_view_buttom);
        // An alpha of 222 out of 255 leaves the bottom bar background mostly opaque.
        rlativeLayout.getBackground().setAlpha(222);
        buttonStatus();

    }

    private void initListeners() {
        completeButton.setOnClickListener(v -> donePhotoActivity());
        pickAlbumButton.setOnClickListener(this::showPickPhotoAlbumPopWindow);
        gridView.setOnItemClickListener(this);
    }

    protected void initActionBar() {
        customizeActionBar().setRightButtonVisibility(View.INVISIBLE)
                .setLeftButtonClickListener(v -> backPhotoActivity())
                .show();
    }

    private void findPhoto() {
        // Sorted by media id, descending, so the grid and each album list the highest ids first.
        // The cursor is handed to the loader, which reads and closes it.
        Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, MediaStore.Images.Media._ID + " DESC");
        initModelLoader(cursor);
    }

    private void initModelLoader(Cursor cursor) {
        modelLoader = new ModelLoader<List<Photo>, String>(this) {
            @Override
            public List<Photo> loadInBackground() {
                // On an empty cursor the loop is skipped and totalNum stays 0, but the loader
                // still builds a combined album with no photos and returns the empty list.
                if (cursor.moveToFirst()) {
                    int photoIDIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                    int photoPathIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    int photoNameIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);
                    int photoTitleIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.TITLE);
                    int photoSizeIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE);
                    int bucketDisplayNameIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                    int bucketIdIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
                    int picasaIdIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.PICASA_ID);
                    totalNum = cursor.getCount();
                    Album tempAlbum;
                    LogDog.i(totalNum);
                    do {
                        int _id = cursor.getInt(photoIDIndex);
                        String name = cursor.getString(photoNameIndex);
                        String path = cursor.getString(photoPathIndex);
                        String title = cursor.getString(photoTitleIndex);
                        String size = cursor.getString(photoSizeIndex);
                        String bucketName = cursor.getString(bucketDisplayNameIndex);
                        String bucketId = cursor.getString(bucketIdIndex);
                        String picasaId = cursor.getString(picasaIdIndex);
                        // Rows are grouped by bucket id. The first photo of a bucket creates its
                        // Album with isSelected true, which in this activity marks an album that
                        // is not on screen.
                        tempAlbum = albumHashMap.get(bucketId);
                        if (tempAlbum == null) {
                            tempAlbum = new Album();
                            albumHashMap.put(bucketId, tempAlbum);
                            tempAlbum.photoList = new ArrayList<>();
                            tempAlbum.bucketName = bucketName;
                            tempAlbum.setIsSelected(true);
                        }
                        // count rises once per photo added, so it always equals photoList.size()
                        // for bucket albums.
                        tempAlbum.count++;
                        Photo photo = new Photo();
                        photo.setId(_id);
                        photo.setImagerUrl(path);
                        tempAlbum.photoList.add(photo);
                        photos.add(photo);
                    } while (cursor.moveToNext());
                }
                cursor.close();
                // albums is only set once this has run, and the album popup reads it.
                getImagesBucketList();
                return photos;
            }
        };
        // Loader id 0. onCreateLoader returns this prebuilt loader, and its result arrives in
        // onLoadFinished.
        getLoaderManager().initLoader(0, null, this);
    }

    /**
     * Rebuilds albums with the combined album at index 0 and the bucket albums after it, in
     * HashMap iteration order rather than by name. Example: three images in buckets A (2) and B
     * (1) give three entries: combined with count 3, then A and B in map order. The combined album
     * is flagged false because the grid starts on all photos.
     */
    public List<Album> getImagesBucketList() {
        albums = new ArrayList<>();
        Iterator<Map.Entry<String, Album>> itr = albumHashMap.entrySet().iterator();
        while (itr.hasNext()) {
            Map.Entry<String, Album> entry = itr.next();
            albums.add(entry.getValue());
        }
        Album album = new Album();
        album.setBucketName("所有图片");
        album.setCount(totalNum);
        album.setIsSelected(false);
        album.setPhotoList(photos);
        albums.add(0, album);
        return albums;
    }

    @Override
    public Loader<List<Photo>> onCreateLoader(int i, Bundle bundle) {
        // The id and bundle are ignored because only one loader exists.
        return modelLoader;
    }

    @Override
    public void onLoadFinished(Loader<List<Photo>> listLoader, List<Photo> photos) {
        // First fill of the grid, with every photo.
        showPhotos(photos);
    }

    @Override
    public void onLoaderReset(Loader<List<Photo>> listLoader) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is checked. The album arrives under "album", the key and result
        // code that PickPhotoAlbumActivity sends. A null intent leaves the grid and the button
        // label unchanged.
        if (requestCode == 1) {
            if (data != null) {
                Album album = (Album) data.getSerializableExtra("album");
                pickAlbumButton.setText(album.getBucketName());
                showPhotos(album.getPhotoList());

            }
        }
    }

    private void showPhotos(List<Photo> photos) {
        // Each call makes a new adapter. Selection state lives in the two maps rather than in the
        // adapter, so it carries over to the new list.
        ListAdapter adapter = new ModelAdapter<Photo>(this, R.layout.activity_pick_image_grid_itme, photos) {
            @Override
            protected void bindModelToView(Photo model, View view) {
                $(view).imageView(R.id.iv_photo, "file://" + model.getImagerUrl(), getTileSize());
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(getTileSize(), getTileSize());
                $(view).textView(R.id.tv_image_bg).setLayoutParams(params);
                // A photo that was never tapped has no key, and it is drawn the same as one whose
                // value is false.
                if (selectedStatus.containsKey(model.getId())) {
                    if (selectedStatus.get(model.getId())) {
                        view.findViewById(R.id.iv_isselected).setVisibility(View.VISIBLE);
                        $(view).textView(R.id.tv_image_bg).setVisibility(View.VISIBLE);
                    } else {
                        view.findViewById(R.id.iv_isselected).setVisibility(View.GONE);
                        $(view).textView(R.id.tv_image_bg).setVisibility(View.GONE);
                    }
                } else {
                    view.findViewById(R.id.iv_isselected).setVisibility(View.GONE);
                    $(view).textView(R.id.tv_image_bg).setVisibility(View.GONE);
                }
                // Runs on every bind, keeping the complete button in step with selectedTasks.
                buttonStatus();
            }
        };
        gridView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item comes from the current adapter, so position refers to the album now shown, not
        // to the full photo list.
        Photo photo = (Photo) (parent.getAdapter().getItem(position));
        Task task = new Task();
        task.setImageUrl(photo.getImagerUrl());
        // Tapping toggles the selection, keyed by path. selectTotal stays equal to
        // selectedTasks.size().
        if (selectedTasks.containsKey(photo.getImagerUrl())) {
            selectTotal--;
            selectedTasks.remove(photo.getImagerUrl());
            selectedStatus.put(photo.getId(), false);
            refreshStatus(photo.getId(), selectTotal, view);
        } else {
            selectTotal++;
            selectedTasks.put(photo.getImagerUrl(), task);
            selectedStatus.put(photo.getId(), true);
            refreshStatus(photo.getId(), selectTotal, view);
        }
    }

    /**
     * Updates only the tapped cell rather than rebinding the whole grid. The id must already be in
     * selectedStatus, because get() is unboxed here; onItemClick always puts it first.
     */
    private void refreshStatus(Integer id, int selectTotal, View view) {
        numberText.setText("" + selectTotal);
        buttonStatus();
        if (selectedStatus.get(id)) {
            view.findViewById(R.id.iv_isselected).setVisibility(View.VISIBLE);
            view.findViewById(R.id.tv_image_bg).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.iv_isselected).setVisibility(View.GONE);
            view.findViewById(R.id.tv_image_bg).setVisibility(View.GONE);
        }
    }

    /**
     * The complete button is enabled exactly when selectedTasks has at least one entry.
     */
    private void buttonStatus() {
        if (selectedTasks.isEmpty()) {
            completeButton.setEnabled(false);
        } else {
            completeButton.setEnabled(true);
        }
    }

    private void backPhotoActivity() {
        finish();
    }

    private void showPickPhotoAlbumPopWindow(View view) {
        // The popup gets the same albums list that ItemClickListener later flags.
        new PickPhotoAlbumPopWindow(this, albums)
                .setListener(new ItemClickListener());
    }

    /**
     * Sets every album's flag to true and then the chosen one to false, so false marks the album
     * on screen. It then rebinds the grid and puts the album name on the button.
     */
    public class ItemClickListener implements PickPhotoAlbumPopWindow.Listener {

        @Override
        public void onItemClick(Album album) {
            for (int i = 0; i < albums.size(); i++) {
                albums.get(i).setIsSelected(true);
            }
            album.setIsSelected(false);
            showPhotos(album.getPhotoList());
            pickAlbumButton.setText(album.getBucketName());
        }
    }

    private void donePhotoActivity() {
        // Order follows HashMap iteration over paths, not tap order. image is appended to, so the
        // picks are added to whatever the list already holds.
        Iterator<Task> it = selectedTasks.values().iterator();
        while (it.hasNext()) {
            LogDog.i(it.hasNext());
            image.add(it.next());
        }
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The result is an ArrayList of Task under "image" with result code 1. Each Task carries
        // only its image path.
        bundle.putSerializable("image", image);
        intent.putExtras(bundle);
        setResult(1, intent);
        finish();
    }

    /**
     * A quarter of the screen width minus 8 px. For example, 1080 px gives 270 - 8 = 262. It is
     * recomputed on each call, twice per bind.
     */
    public int getTileSize() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        return screenWidth / 4 - 8;
    }
}
