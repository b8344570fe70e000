/*
 * Lists the device's image buckets under a combined album of all images, each row showing a round
 * cover from its first photo, its name and its photo count. onCreate calls
 * getServiceWorkerManager().load(). The overridden loadInBackground queries MediaStore, groups
 * rows into albums, builds the list and hands it to the UI thread for the adapter. A tapped row is
 * returned as an Album under "album" with result code 1, the key and code that
 * PickPhotoActivity.onActivityResult reads.
 */
package com.dramenia.pigeon.activities;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dramenia.pigeon.R;
import com.dramenia.pigeon.models.Album;
import com.dramenia.pigeon.models.Photo;
import com.dramenia.pigeon.utils.LogDog;
import com.dramenia.pigeon.utils.ModelAdapter;
import com.dramenia.pigeon.views.ViewQueryEx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PickPhotoAlbumActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private ContentResolver contentResolver;
    /**
     * Bucket id to Album, one entry per bucket seen in the query.
     */
    private HashMap<String, Album> albumHashMap = new HashMap<String, Album>();
    /**
     * Every image row in query order, used as the combined album's photo list.
     */
    private List<Photo> photos = new ArrayList<Photo>();
    /**
     * Query row count, set only when the cursor has rows, and used as the combined album's count.
     */
    private int totalNum;
    private String[] columns = {MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.BUCKET_ID, MediaStore.Images.ImageColumns.PICASA_ID, MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DISPLAY_NAME, MediaStore.Images.ImageColumns.TITLE, MediaStore.Images.ImageColumns.SIZE,
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME};
    private ListView albumListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_album);
        contentResolver = getContentResolver();
        getServiceWorkerManager().load();
        initViews();
        iniData();
    }

    private void initViews() {
        albumListView = (ListView) findViewById(R.id.lv_album);
        albumListView.setOnItemClickListener(this);
    }

    @Override
    public void loadInBackground() throws Exception {
        super.loadInBackground();
        findAlbums();
        List<Album> albums = getImagesBucketList();
        // The adapter is set through runOnUiThread, so the ListView is only touched on the UI
        // thread. albums is captured as an effectively final local.
        runOnUiThread(() -> initAdapter(albums));
    }

    boolean hasBuildImagesBucketList = false;
    /**
     * Rows come highest media id first. Each row becomes a Photo holding only id and path,
     * appended both to its bucket's album and to photos. Neither collection is cleared here, so a
     * second call adds every row again. Unlike PickPhotoActivity, no isSelected flag is set.
     */
    private HashMap<String, Album> findAlbums() {
        Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, MediaStore.Images.Media._ID + " DESC");
        // With no rows nothing is grouped and totalNum stays 0, so the list later holds only the
        // empty combined album.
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
                Album tempAlbum = albumHashMap.get(bucketId);
                if (tempAlbum == null) {
                    tempAlbum = new Album();
                    albumHashMap.put(bucketId, tempAlbum);
                    tempAlbum.photoList = new ArrayList<>();
                    tempAlbum.bucketName = bucketName;
                }
                tempAlbum.count++;
                Photo photo = new Photo();
                photo.setId(_id);
                photo.setImagerUrl(path);
                tempAlbum.photoList.add(photo);
                photos.add(photo);

                // Logs every column of the row, including ones not stored in Photo.
                LogDog.i(_id + ",name" + name + ",path" + path + ",title" + title + ",size" + size + ",bucketName" + bucketName + ",bucketId" + bucketId + ",picasaId" + picasaId);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return albumHashMap;
    }

    /**
     * The combined album goes first, with count totalNum, followed by the buckets in HashMap
     * order. Example: images in buckets A (2) and B (1) give a combined entry with count 3, then A
     * and B.
     */
    public List<Album> getImagesBucketList() {
        List<Album> tmpList = new ArrayList<>();
        Iterator<Map.Entry<String, Album>> itr = albumHashMap.entrySet().iterator();
        while (itr.hasNext()) {
            Map.Entry<String, Album> entry = itr.next();
            tmpList.add(entry.getValue());
        }
        Album album = new Album();
        album.setBucketName("所有图片");
        album.setCount(totalNum);
        album.setPhotoList(photos);
        tmpList.add(0, album);
        return tmpList;
    }

    private void initAdapter(List<Album> albums) {
        // Each row is bound from one Album of the list built by getImagesBucketList.
        ListAdapter adapter = new ModelAdapter<Album>(this, R.layout.item_photo_album, albums) {
            @Override
            protected void bindModelToView(Album model, View view) {
                // The cover is photoList.get(0); an album with no photos (the combined album on a
                // device without images) gets a null uri. The pic_load_start drawable is used
                // while loading and for an empty uri, and pic_load_failed on error.
                ViewQueryEx.getInstance(view).$(R.id.iv_photo).placeholder(R.drawable.pic_load_start)
                        .forEmptyUri(R.drawable.pic_load_start).onFail(R.drawable.pic_load_failed)
                        .displayRound(model.getPhotoList().isEmpty() ? null : "file://" + model.getPhotoList().get(0).getImagerUrl(), 0)
                        .$(R.id.tv_album_name).text(model.getBucketName()).$(R.id.tv_photo_count)
                        .text("" + model.getCount());
            }
        };

        albumListView.setAdapter(adapter);

    }

    private void iniData() {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the combined album, and the others are bucket albums.
        Album album = (Album) (parent.getAdapter().getItem(position));
        backToPickPhotoActivity(album);
    }

    private void backToPickPhotoActivity(Album album) {
        Intent intent = new Intent();
        // The whole Album, photo list included, goes into the result intent.
        intent.putExtra("album", album);
        setResult(1, intent);
        finish();
    }
}
