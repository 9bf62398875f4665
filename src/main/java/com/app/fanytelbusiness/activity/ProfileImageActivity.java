/*
 * Shows one profile picture full size and, for the own profile, lets it be replaced from the
 * gallery or deleted. onCreate reads which profile to show, draws it through showPicture and
 * listens for CSCLIENT_IMAGESDBUPDATED so the view redraws whenever the SDK stores images. A
 * gallery pick comes back through onActivityResult, which copies the picture into a file, hands it
 * to setProfile with the current name and status, and redraws.
 */
package com.app.fanytelbusiness.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.fanytelbusiness.R;
import com.app.fanytelbusiness.utils.GlobalVariables;
import com.ca.Utils.CSEvents;
import com.ca.wrapper.CSClient;
import com.ca.wrapper.CSDataProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A profile picture at full size: the own one ("isSelfProfile") or that of the number in
 * "profileContactNumber". The own picture can be replaced from the gallery or removed; the view
 * reloads on CSCLIENT_IMAGESDBUPDATED.
 */
public class ProfileImageActivity extends BaseActivity {

    /**
     * Ties the gallery request to its result in onActivityResult.
     */
    private static final int PICK_IMAGE = 11;
    private ImageView mImage;
    private boolean isSelfProfile;
    private String number = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_image);
        mImage = findViewById(R.id.profile_image);
        View gallery = findViewById(R.id.tv_profile_gallery);
        View remove = findViewById(R.id.tv_profile_remove);
        // Without the flag the screen shows the contact in profileContactNumber; a missing number
        // becomes "" so the profile filter never gets null.
        isSelfProfile = getIntent().getBooleanExtra("isSelfProfile", false);
        String extra = getIntent().getStringExtra("profileContactNumber");
        number = extra == null ? "" : extra;

        findViewById(R.id.ll_profile_screen_back).setOnClickListener(v -> finish());
        // Only the own picture can be changed or removed.
        gallery.setVisibility(isSelfProfile ? View.VISIBLE : View.GONE);
        remove.setVisibility(isSelfProfile ? View.VISIBLE : View.GONE);
        gallery.setOnClickListener(v -> {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            startActivityForResult(pick, PICK_IMAGE);
        });
        remove.setOnClickListener(v -> {
            // Redraws at once; the images-updated broadcast redraws again once the SDK has stored
            // the change.
            new CSClient().deleteProfilePhoto();
            showPicture();
        });
        showPicture();
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(imagesReceiver, new IntentFilter(CSEvents.CSCLIENT_IMAGESDBUPDATED));
    }

    private void showPicture() {
        String pictureId = "";
        // The own profile and a contact's profile name their picture id in different columns; only
        // the first row is read, and no row leaves the id empty.
        Cursor cursor = isSelfProfile ? CSDataProvider.getSelfProfileCursor() : CSDataProvider.getProfileCursorByFilter("allsmobilenumber", number);
        if (cursor.moveToNext()) {
            pictureId = cursor.getString(cursor.getColumnIndexOrThrow(isSelfProfile ? "sProfilePicId" : "allsProfilePicId"));
        }
        cursor.close();
        // No bitmap for the id falls back to the default avatar.
        Bitmap bitmap = CSDataProvider.getImageBitmap(pictureId);
        if (bitmap != null) {
            mImage.setImageBitmap(bitmap);
        } else {
            mImage.setImageResource(R.drawable.ic_profile_avatar);
        }
    }

    /**
     * The picked picture is copied into the app's files and becomes the profile picture, with the
     * profile's name and status unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or one without a content URI leaves the picture as it was.
        if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        try {
            // The time in the name gives each pick a new file, so an earlier picture's file is not
            // overwritten.
            File file = new File(getFilesDir(), "profile_" + System.currentTimeMillis() + ".jpg");
            try (InputStream in = getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                // Copies in 8 KB chunks until read reports no more bytes.
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
            }
            String name = "";
            String status = "";
            // The current name and status are read so setProfile keeps them; with no profile row
            // both go as empty strings.
            Cursor profile = CSDataProvider.getSelfProfileCursor();
            if (profile.moveToNext()) {
                name = profile.getString(profile.getColumnIndexOrThrow("sUserName"));
                status = profile.getString(profile.getColumnIndexOrThrow("sPresenceStatusMsg"));
            }
            profile.close();
            new CSClient().setProfile(name, status, file.getAbsolutePath());
            showPicture();
        } catch (Exception e) {
            GlobalVariables.LOG.info("Profile picture not set: " + e);
            Toast.makeText(this, getString(R.string.status_activity_set_profile_res_failure), Toast.LENGTH_SHORT).show();
        }
    }

    private final BroadcastReceiver imagesReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showPicture();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration made in onCreate.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(imagesReceiver);
    }
}
