package com.app.fanytelbusiness.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.app.fanytelbusiness.R;
import com.ca.dao.CSContact;
import com.ca.wrapper.CSClient;

import java.util.ArrayList;

/**
 * Adds a contact by name and number to the app's contacts (CSClient.addContacts), which also asks
 * the server whether the number is an app user. The contacts lists refresh on the SDK's
 * CSCONTACTS_CONTACTSUPDATED.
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
            String contactNumber = number.getText().toString().replaceAll("[^0-9+]", "");
            if (contactName.isEmpty() || contactNumber.isEmpty()) {
                Toast.makeText(AddContactActivity.this, getString(R.string.call_logs_invalid_number), Toast.LENGTH_SHORT).show();
                return;
            }
            ArrayList<CSContact> contacts = new ArrayList<>();
            contacts.add(new CSContact(contactName, contactNumber, 2, String.valueOf(System.currentTimeMillis()), false, "", 0, "Mobile"));
            if (new CSClient().addContacts(contacts)) {
                Toast.makeText(AddContactActivity.this, getString(R.string.contact_success_message), Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(AddContactActivity.this, getString(R.string.network_message), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
