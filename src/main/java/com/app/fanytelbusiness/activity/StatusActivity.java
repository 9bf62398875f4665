/*
 * Shows the own profile from the SDK's self-profile cursor, falling back to a stored preference
 * for the name, and lets the user pick one of three presence texts in a spinner. The presence is
 * stored and compared as its display text, so the preselection finds it only while the stored text
 * equals one of the current strings. The picture is reloaded on every resume, so a change made in
 * ProfileImageActivity appears on return.
 */
package com.app.fanytelbusiness.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.app.fanytelbusiness.R;
import com.app.fanytelbusiness.utils.PreferenceProvider;
import com.ca.wrapper.CSClient;
import com.ca.wrapper.CSDataProvider;

/**
 * Edit the own profile's name and presence (available, busy, send me a message). Done keeps both
 * in the preferences the profile screen reads and sends them to the server with
 * CSClient.setProfile, keeping the current profile picture. The picture opens ProfileImageActivity,
 * where it is changed or removed.
 */
public class StatusActivity extends BaseActivity {

    /**
     * Kept as a field because onResume, not onCreate, fills it.
     */
    private ImageView picture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status);
        final EditText name = findViewById(R.id.et_name_status);
        picture = findViewById(R.id.user_profile_pic_img);
        picture.setOnClickListener(v -> {
            Intent intent = new Intent(StatusActivity.this, ProfileImageActivity.class);
            intent.putExtra("profileContactNumber", CSDataProvider.getLoginID());
            intent.putExtra("isSelfProfile", true);
            startActivity(intent);
        });
        final Spinner presence = findViewById(R.id.tv_status_spinner);
        final String[] presences = {getString(R.string.profile_available_message),
                getString(R.string.profile_available_busy), getString(R.string.profile_available_send_me_message)};
        presence.setAdapter(new ArrayAdapter<>(this, R.layout.simple_list_item_1, presences));

        final PreferenceProvider preferenceProvider = new PreferenceProvider(this);
        Cursor profile = CSDataProvider.getSelfProfileCursor();
        // The server-side profile name comes first; an empty result falls back to the stored
        // preference.
        if (profile.moveToNext()) {
            name.setText(profile.getString(profile.getColumnIndexOrThrow("sUserName")));
        }
        profile.close();
        if (name.getText().toString().isEmpty()) {
            name.setText(preferenceProvider.getPrefString(getString(R.string.profile__pref_profile_name)));
        }
        String current = preferenceProvider.getPrefString(getString(R.string.profile_pref_profile_presence));
        // With no match, such as on first use, the spinner stays on its first entry, available.
        for (int i = 0; i < presences.length; i++) {
            if (presences[i].equals(current)) {
                presence.setSelection(i);
            }
        }

        findViewById(R.id.tv_status_done).setOnClickListener(v -> {
            String newName = name.getText().toString().trim();
            if (newName.isEmpty()) {
                Toast.makeText(StatusActivity.this, getString(R.string.status_activity_enter_name), Toast.LENGTH_SHORT).show();
                return;
            }
            String newPresence = presences[presence.getSelectedItemPosition()];
            preferenceProvider.setPrefString(getString(R.string.profile__pref_profile_name), newName);
            // The presence is written under two keys; the spinner preselection above reads the
            // second.
            preferenceProvider.setPrefString(getString(R.string.profile__pref_profile_presence), newPresence);
            preferenceProvider.setPrefString(getString(R.string.profile_pref_profile_presence), newPresence);
            // The stored picture path means "picture unchanged"; an empty one would remove it.
            String picturePath = CSDataProvider.getImageFilePath(pictureId());
            // When no path is stored, an empty string is sent.
            new CSClient().setProfile(newName, newPresence, picturePath == null ? "" : picturePath);
            // RESULT_OK tells a caller that used startActivityForResult that the profile was
            // saved.
            setResult(RESULT_OK);
            finish();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With no stored picture (null bitmap), the default avatar shows.
        Bitmap bitmap = CSDataProvider.getImageBitmap(pictureId());
        if (bitmap != null) {
            picture.setImageBitmap(bitmap);
        } else {
            picture.setImageResource(R.drawable.ic_profile_avatar);
        }
    }

    /**
     * Reads sProfilePicId from the first self-profile row; with no row it returns an empty string.
     */
    private static String pictureId() {
        String id = "";
        Cursor profile = CSDataProvider.getSelfProfileCursor();
        if (profile.moveToNext()) {
            id = profile.getString(profile.getColumnIndexOrThrow("sProfilePicId"));
        }
        profile.close();
        return id;
    }
}
