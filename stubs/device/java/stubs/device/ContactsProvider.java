// A stand-in for the device's ContactsContract phone numbers provider, written for this project:
// it lists the contacts given to add(), in that order.
package stubs.device;

import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ContactsProvider extends TableProvider {
    private static final List<Map<String, Object>> contacts = new ArrayList<>();

    public static synchronized void add(String name, String number) {
        contacts.add(Map.of(Phone._ID, contacts.size() + 1, Phone.DISPLAY_NAME, name, Phone.NUMBER, number));
    }

    public static synchronized void clear() {
        contacts.clear();
    }

    @Override
    List<Map<String, Object>> rows() {
        return contacts;
    }
}
