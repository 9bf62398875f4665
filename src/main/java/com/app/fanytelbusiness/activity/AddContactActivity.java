/*
 * Validates the typed name and number, then makes sure contact-writing permission is held. It then
 * inserts three rows in order: a raw contact, whose new id links the other two, a structured-name
 * row and a mobile phone row. Success shows a toast and closes the screen.
 */
package com.app.fanytelbusiness.activity;

import android.Manifest;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.app.fanytelbusiness.R;

/**
 * "Add To Device Contacts": saves a name and number in the phone's address book (a raw contact
 * with its name and mobile-number rows). The native-contacts sync takes it into the app's
 * contacts, and the contacts lists refresh on the SDK's CSCONTACTS_CONTACTSUPDATED. Without the
 * permission to write contacts it is asked for, and Save is pressed again once granted.
 */
public class AddContactActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addcontact);
        final EditText name = findViewById(R.id.editText1);
        final EditText number = findViewById(R.id.editText2);
        Button save = findViewById(R.id.button_done);
        save.setOnClickListener(v -> {
            String contactName = name.getText().toString().trim();
            // Every character except digits and "+" is dropped. For example, "+44 (20) 7946-0000"
            // becomes "+442079460000". Input made only of letters or spaces becomes empty and is
            // refused with the invalid-number toast.
            String contactNumber = number.getText().toString().replaceAll("[^0-9+]", "");
            if (contactName.isEmpty() || contactNumber.isEmpty()) {
                Toast.makeText(AddContactActivity.this, getString(R.string.call_logs_invalid_number), Toast.LENGTH_SHORT).show();
                return;
            }
            // The permission check comes after validation, so an invalid entry never triggers the
            // permission prompt. 9198 is the request code passed to the system.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_CONTACTS}, 9198);
                return;
            }
            // An insert with no values creates a raw contact that belongs to no account.
            // ContentUris.parseId reads the new row's id from the end of the returned Uri.
            Uri rawContact = getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues());
            long rawContactId = ContentUris.parseId(rawContact);
            ContentValues nameRow = new ContentValues();
            // Both data rows carry the same RAW_CONTACT_ID, and MIMETYPE tells the provider which
            // kind each row is. Without these two fields the name and number would not attach to
            // the contact.
            nameRow.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
            nameRow.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
            nameRow.put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, contactName);
            getContentResolver().insert(ContactsContract.Data.CONTENT_URI, nameRow);
            ContentValues numberRow = new ContentValues();
            numberRow.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
            numberRow.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
            numberRow.put(ContactsContract.CommonDataKinds.Phone.NUMBER, contactNumber);
            numberRow.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
            getContentResolver().insert(ContactsContract.Data.CONTENT_URI, numberRow);
            Toast.makeText(AddContactActivity.this, getString(R.string.contact_success_message), Toast.LENGTH_SHORT).show();
            finish();
        });
    }
}
