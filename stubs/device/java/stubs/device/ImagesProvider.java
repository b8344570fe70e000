// A stand-in for the device's MediaStore images provider, written for this project: it lists the
// image files given to add(), newest (highest _id) first.
package stubs.device;

import android.provider.MediaStore.Images.Media;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ImagesProvider extends TableProvider {
    private static final List<Map<String, Object>> rows = new ArrayList<>();

    /** Adds an image file in the album (bucket) named bucket. */
    public static synchronized void add(String path, String bucket) {
        File file = new File(path);
        String name = file.getName();
        rows.add(0, Map.of(Media._ID, rows.size() + 1, Media.DATA, path, Media.DISPLAY_NAME, name,
                Media.TITLE, name.replaceFirst("\\.[^.]*$", ""), Media.SIZE, file.length(),
                Media.BUCKET_ID, String.valueOf(bucket.hashCode()), Media.BUCKET_DISPLAY_NAME, bucket));
    }

    public static synchronized void clear() {
        rows.clear();
    }

    @Override
    List<Map<String, Object>> rows() {
        return rows;
    }
}
