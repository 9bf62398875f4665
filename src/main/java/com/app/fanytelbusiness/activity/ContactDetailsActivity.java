package com.app.fanytelbusiness.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.fanytelbusiness.R;
import com.app.fanytelbusiness.utils.CallMethodHelper;
import com.app.fanytelbusiness.utils.Utils;
import com.ca.wrapper.CSDataProvider;

/**
 * One contact: picture, name, number and, for app users, their status. From here the contact
 * gets an SMS or a phone call, and app users also an app audio or video call.
 * Extras: "contactName", "number", "description" (status), "picid" (profile picture id) and the
 * device contact id under R.string.chat_screen_intent_contact_id.
 */
public class ContactDetailsActivity extends BaseActivity {

    private String number = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_details);
        ImageView picture = findViewById(R.id.img_contact_pic);
        TextView name = findViewById(R.id.tv_contact_details_name);
        TextView numberView = findViewById(R.id.contacts_dtails_phonenumber_tv);
        TextView status = findViewById(R.id.tv_contact_details_status);
        View sms = findViewById(R.id.profile_chat_img);
        View call = findViewById(R.id.tv_contacts_call);
        View audioCall = findViewById(R.id.profile_audio_call_img);
        View videoCall = findViewById(R.id.profile_video_call_img);

        Intent intent = getIntent();
        String extraNumber = intent.getStringExtra("number");
        number = extraNumber == null ? "" : extraNumber;
        name.setText(intent.getStringExtra("contactName"));
        numberView.setText(number);
        status.setText(intent.getStringExtra("description"));

        Bitmap bitmap = null;
        String picId = intent.getStringExtra("picid");
        if (picId != null && !picId.isEmpty()) {
            bitmap = CSDataProvider.getImageBitmap(picId);
        }
        if (bitmap == null) {
            try {
                bitmap = Utils.loadContactPhoto(this, Long.parseLong(intent.getStringExtra(getString(R.string.chat_screen_intent_contact_id))));
            } catch (Exception e) {
                // No device contact id: the placeholder picture stays.
            }
        }
        if (bitmap != null) {
            picture.setImageBitmap(bitmap);
        }

        // App users have a profile row; only they can take app calls.
        Cursor profile = CSDataProvider.getProfileCursorByFilter("allsmobilenumber", number);
        boolean isAppUser = profile.getCount() > 0;
        profile.close();
        audioCall.setVisibility(isAppUser ? View.VISIBLE : View.GONE);
        videoCall.setVisibility(isAppUser ? View.VISIBLE : View.GONE);

        findViewById(R.id.ll_contact_details_back).setOnClickListener(v -> finish());
        sms.setOnClickListener(v -> {
            Intent smsIntent = new Intent(ContactDetailsActivity.this, SmsAdvancedActivity.class);
            smsIntent.putExtra("Sender", number);
            smsIntent.putExtra("IS_GROUP", false);
            startActivity(smsIntent);
        });
        call.setOnClickListener(v -> CallMethodHelper.processAudioCall(ContactDetailsActivity.this, number, "PSTN"));
        audioCall.setOnClickListener(v -> CallMethodHelper.processAudioCall(ContactDetailsActivity.this, number, "audio"));
        videoCall.setOnClickListener(v -> CallMethodHelper.processAudioCall(ContactDetailsActivity.this, number, "video"));
    }
}
