// A stand-in for the device's ContactsContract phone numbers provider, written for this project:
// it lists the contacts given to add(), in that order.
package stubs.device;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.ArrayList;
import java.util.List;

public class ContactsProvider extends ContentProvider {
    private static final List<String[]> contacts = new ArrayList<>();

    public static synchronized void add(String name, String number) {
        contacts.add(new String[]{name, number});
    }

    public static synchronized void clear() {
        contacts.clear();
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = projection != null ? projection : new String[]{Phone._ID, Phone.DISPLAY_NAME, Phone.NUMBER};
        MatrixCursor cursor = new MatrixCursor(columns);
        for (int row = 0; row < contacts.size(); row++) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = columns[i].equals(Phone._ID) ? (Object) (row + 1)
                        : columns[i].equals(Phone.DISPLAY_NAME) ? contacts.get(row)[0]
                        : columns[i].equals(Phone.NUMBER) ? contacts.get(row)[1] : null;
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
