package com.app.fanytelbusiness.activity;

import android.content.Intent;
import android.os.Bundle;

/**
 * The SMS conversation with one number, opened from the contacts, the SMS list and Home's
 * notification and share paths. It is NewSMSActivity's screen; Home names the number
 * "contactNumber" where the other callers name it "Sender", so that name is carried over first.
 */
public class SmsAdvancedActivity extends NewSMSActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent.getStringExtra("Sender") == null) {
            String number = intent.getStringExtra("contactNumber");
            intent.putExtra("Sender", number != null ? number : "");
        }
        super.onCreate(savedInstanceState);
    }
}
