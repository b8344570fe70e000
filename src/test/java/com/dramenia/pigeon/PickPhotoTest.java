/*
 * Drives the parent app's photo upload from the photo tab's right button and menu, through the
 * picker, and back to the tab's feed. The harness seeds two device images, one in the Camera
 * bucket and one in Download, so every grid and album count below follows from that seed. The
 * album screen is then opened on its own to check the album it returns. Last, the images are
 * cleared so that both album lists can be checked on an empty device.
 */
package com.dramenia.pigeon;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dramenia.pigeon.activities.MainTabActivity;
import com.dramenia.pigeon.activities.PhotoActivity;
import com.dramenia.pigeon.activities.PickPhotoActivity;
import com.dramenia.pigeon.activities.PickPhotoAlbumActivity;
import com.dramenia.pigeon.models.Album;
import com.dramenia.pigeon.testing.App;
import com.dramenia.pigeon.testing.AppHarness;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import stubs.device.ImagesProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The photo picker, then the album screen, opened from the parent app's photo tab (PhotoFeedActivity). */
@App("parent")
public class PickPhotoTest extends AppHarness {

    @Test
    public void pickerSelectsDeviceImagesByAlbumForTheUpload() throws Exception {
        MainTabActivity main = mainScreen("13900000001");
        PhotoActivity tab = PhotoTest.photoTab(main);
        // Before the upload the feed holds only the one entry from the server seed.
        assertEquals(List.of("放学路上"), PhotoTest.messages(tab));
        rightButton(main);
        PhotoTest.menu("选择图片");
        // result hands the picker to the lambda and, once it returns, delivers the picker's result
        // code and intent to the main screen; that delivery is what leads to the new feed entry
        // awaited after the lambda.
        result(main, picker -> {
            GridView grid = picker.findViewById(R.id.gv_gridview);
            TextView number = picker.findViewById(R.id.tv_number);
            View complete = picker.findViewById(R.id.btn_complete);
            // Both seeded images show in the starting album; await is needed because the grid
            // fills only after the images have loaded.
            await(() -> grid.getChildCount() == 2);
            // Tapping the same cell twice toggles its selection, so the counter goes 0, 1, 0 and
            // the complete button is enabled only while the count is above zero.
            assertFalse(complete.isEnabled());
            grid.performItemClick(grid.getChildAt(0), 0, 0);
            assertEquals("1", number.getText().toString());
            assertTrue(complete.isEnabled());
            grid.performItemClick(grid.getChildAt(0), 0, 0);
            assertEquals("0", number.getText().toString());
            assertFalse(complete.isEnabled());

            picker.findViewById(R.id.btn_pick_album).performClick();
            ListView albums = popup().getContentView().findViewById(R.id.lv_album);
            // Position 0 is the combined album and the two buckets follow in an order the test
            // does not fix, so Camera is taken from position 1 if it is there and from 2
            // otherwise.
            int camera = ((Album) albums.getItemAtPosition(1)).getBucketName().equals("Camera") ? 1 : 2;
            albums.performItemClick(null, camera, 0);
            assertEquals("Camera", ((TextView) picker.findViewById(R.id.btn_pick_album)).getText().toString());
            // The Camera bucket holds only photo_red, so the grid drops to one cell.
            await(() -> grid.getCount() == 1 && grid.getChildCount() == 1);
            grid.performItemClick(grid.getChildAt(0), 0, 0);
            complete.performClick();
        });
        // The uploaded entry comes first with empty text, ahead of the seeded one.
        await(() -> PhotoTest.messages(tab).equals(List.of("", "放学路上")));

        PickPhotoAlbumActivity albumScreen = Robolectric.buildActivity(PickPhotoAlbumActivity.class).setup().get();
        ListView list = albumScreen.findViewById(R.id.lv_album);
        // Three rows: the combined album, then Camera and Download.
        await(() -> list.getCount() == 3);
        list.performItemClick(null, 0, 0);
        // Tapping the combined album finishes with result code 1 and the chosen Album in the
        // serializable extra "album".
        assertEquals(1, shadowOf(albumScreen).getResultCode());
        assertEquals("所有图片", ((Album) shadowOf(albumScreen).getResultIntent().getSerializableExtra("album")).getBucketName());

        // A device with no images: both album lists still show the combined album.
        ImagesProvider.clear();
        ListView none = Robolectric.buildActivity(PickPhotoAlbumActivity.class).setup().get().findViewById(R.id.lv_album);
        await(() -> none.getChildCount() == 1);
        PickPhotoActivity picker = Robolectric.buildActivity(PickPhotoActivity.class).setup().get();
        // The grid gets its adapter only after the image load has come back, so the album popup is
        // opened after that point.
        await(() -> ((GridView) picker.findViewById(R.id.gv_gridview)).getAdapter() != null);
        picker.findViewById(R.id.btn_pick_album).performClick();
        ListView popupAlbums = popup().getContentView().findViewById(R.id.lv_album);
        await(() -> popupAlbums.getChildCount() == 1);
    }
}
