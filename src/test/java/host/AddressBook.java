/*
 * Keeps each contact as a Person in a list where index i holds id i + 1: add and a raw-contact
 * insert both take the next id, and a data-row insert finds its person through that id. Each query
 * builds a new MatrixCursor from the list, so a contact added later shows up in the next query.
 * Update and delete change nothing.
 */
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/**
 * The phone's address book, the host's part as a device has it: the contacts provider
 * (authority com.android.contacts), kept in memory. It answers the phone-number and contact
 * queries, takes a new contact written as a raw contact with its name and phone data rows, and
 * tells the observers of the contacts that they changed.
 */
public final class AddressBook extends ContentProvider {
    private static final class Person {
        final long id;
        /**
         * Name and number start empty rather than null, so query's isEmpty test works on a raw
         * contact that has no phone row yet.
         */
        String name = "";
        String number = "";

        Person(long id) {
            this.id = id;
        }
    }

    /**
     * No entry is ever removed, so the rule that index equals id minus one keeps holding.
     */
    private final List<Person> people = new ArrayList<>();

    /** Registers an empty address book as this device's contacts provider. */
    public static AddressBook install() {
        return Robolectric.buildContentProvider(AddressBook.class).create(ContactsContract.AUTHORITY).get();
    }

    /** A person with one mobile number, as the user would have saved them. */
    public AddressBook add(String name, String number) {
        // With two people stored, the new person gets id 3.
        Person p = new Person(people.size() + 1);
        p.name = name;
        p.number = number;
        people.add(p);
        return this;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The URI is matched by prefix, so a phones URI with a path or id appended is also treated
        // as a phone query.
        boolean phones = uri.toString().startsWith(Phone.CONTENT_URI.toString());
        if (!phones && !uri.toString().startsWith(ContactsContract.Contacts.CONTENT_URI.toString())) {
            return null;
        }
        // A null projection gives an _ID and display-name cursor.
        String[] columns = projection != null ? projection
                : new String[] {ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME};
        MatrixCursor cursor = new MatrixCursor(columns);
        // Selection, its arguments and sort order are ignored: every stored person is a candidate,
        // in insertion order.
        for (Person p : people) {
            // Phone queries skip people without a number; contact queries list them too.
            if (p.number.isEmpty() && phones) {
                continue;
            }
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                switch (columns[i]) {
                    case Phone.NUMBER: row[i] = p.number; break;
                    // Phone.CONTACT_ID and Contacts._ID both give the person's id; any other
                    // column not named here comes back null.
                    case Phone.CONTACT_ID: case ContactsContract.Contacts._ID: row[i] = p.id; break;
                    case Phone.DISPLAY_NAME: row[i] = p.name; break;
                    // Every number is reported as a mobile number.
                    case Phone.TYPE: row[i] = Phone.TYPE_MOBILE; break;
                    default: row[i] = null;
                }
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        if (uri.equals(ContactsContract.RawContacts.CONTENT_URI)) {
            // A raw contact starts empty; its name and number come from the data rows inserted
            // after it.
            Person p = new Person(people.size() + 1);
            people.add(p);
            return ContentUris.withAppendedId(uri, p.id);
        }
        if (uri.equals(ContactsContract.Data.CONTENT_URI)) {
            // RAW_CONTACT_ID minus one is the list index; an id with no person makes get throw
            // IndexOutOfBoundsException.
            Person p = people.get(values.getAsInteger(ContactsContract.Data.RAW_CONTACT_ID) - 1);
            String kind = values.getAsString(ContactsContract.Data.MIMETYPE);
            if (StructuredName.CONTENT_ITEM_TYPE.equals(kind)) {
                p.name = values.getAsString(StructuredName.DISPLAY_NAME);
            } else if (Phone.CONTENT_ITEM_TYPE.equals(kind)) {
                p.number = values.getAsString(Phone.NUMBER);
            }
            // Observers are notified after every data row, even one whose MIME type stored
            // nothing.
            getContext().getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
            return ContentUris.withAppendedId(uri, p.id);
        }
        // Any other URI inserts nothing and returns null.
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
