/*
 * Shows the signed-in user's profile (name, presence, picture, number and registration status) and
 * a list of their packages fetched from a server. onCreate binds the views and click handlers,
 * fills the profile through updateData and registers a local receiver that refreshes the profile
 * when the images database changes. onResume refreshes the profile again, then calls myPackages
 * when a preference flag is set or no packages are loaded yet. myPackages starts an APITask whose
 * result reaches processResponse on the main thread, which rebuilds the shared myPackagesLists and
 * sets a new list adapter. A second receiver, registered only between onStart and onStop, reloads
 * packages on a registration-status broadcast when the same preference flag is set.
 */
package com.app.fanytelbusiness.activity;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.fanytelbusiness.R;
import com.app.fanytelbusiness.adapter.DisplayMyPackagesAdapter;
import com.app.fanytelbusiness.model.MyPackagesList;
import com.app.fanytelbusiness.utils.Constants;
import com.app.fanytelbusiness.utils.GlobalVariables;
import com.app.fanytelbusiness.utils.HTTPUtils;
import com.app.fanytelbusiness.utils.PreferenceProvider;
import com.app.fanytelbusiness.utils.Utils;
import com.ca.Utils.CSEvents;
import com.ca.wrapper.CSDataProvider;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActiveOutcallPackagesActivity extends BaseActivity {

    private static String TAG = "ProfileFragment";
    public TextView mTvProfilePackages;
    private TextView noData;
    private TextView mTvProfileStatus;
    public TextView mTvRegStatus;
    private TextView mTvProfileNumber, tv_send_logs;
    private TextView mTvProfileName;
    private TextView mTvEdit;
    private TextView mTvProfileNumberImg;
    private ImageView mIvProfileStatus;
    private ListView mListView;
    private CircleImageView mIvProfilePic;
    private EditText mEtProfilePackOne;
    private EditText mEtProfilePackTwo;
    private Typeface textLight;
    private Typeface textRegular;
    private Typeface textMedium;
    /**
     * Set by updateData from whether the profile bitmap could be loaded, and read by the picture
     * click handler to choose between opening the full image screen and showing a toast.
     */
    private boolean isProfilePicAvailable = false;
    /**
     * Shared between processResponse, which clears and refills it, and onResume, which fetches
     * packages while it is empty. Every adapter built in processResponse is given this same list
     * instance.
     */
    private List<MyPackagesList> myPackagesLists = new ArrayList<>();
    private LinearLayout ll_subscribe_package_back_arrow;
    Button subscribe_new_package;

    /**
     * Reloads packages only when the buy-package preference flag is true, and resets the flag to
     * false before fetching so a repeated broadcast does not start a second request.
     */
    private BroadcastReceiver registrationStatuserviceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            GlobalVariables.LOG.info("Profile Broadcast called");
            try {
                PreferenceProvider preferenceProvidern = new PreferenceProvider(ActiveOutcallPackagesActivity.this);
                boolean b = preferenceProvidern.getPrefBoolean(getString(R.string.subscribe_package_buy_package_pref_my_packages));
                if (b) {
                    preferenceProvidern.setPrefboolean(getString(R.string.subscribe_package_buy_package_pref_my_packages),false);
                    myPackages();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Replaced by a fresh instance in onCreate before registration; the instance registered there
     * is the one onDestroy unregisters, because the field holds it.
     */
    MainActivityReceiver MainActivityReceiverObj = new MainActivityReceiver();

/**
 * ACTION_SENDTO with a mailto URI restricts the chooser to email apps. The log file is expected in
 * the app's external files dir and is handed over as a content URI of the app's FileProvider. If no
 * app handles the intent, the exception is caught and the user sees nothing.
 */
private void ShareViaEmail(){
    try{
        getApplicationContext().getExternalFilesDir(null);
        String logPath = getApplicationContext().getExternalFilesDir(null) + "/fanytelbusiness.log";

        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setType("text/plain");
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "FanytelBusiness Log File");
        // The authority is the package name plus ".provider", which must match a FileProvider
        // declared for the app; otherwise getUriForFile throws IllegalArgumentException, which
        // lands in the catch below.
        Uri logUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(logPath));
        emailIntent.putExtra(Intent.EXTRA_STREAM, logUri);
        // The data slot holds the mailto URI, so the file URI also goes into the clip data; the
        // read-grant flag added next then covers it for the receiving app.
        emailIntent.setClipData(ClipData.newRawUri("", logUri));
        emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        emailIntent.putExtra(Intent.EXTRA_TEXT, "Please find the attached logs..");
        emailIntent.setData(Uri.parse("mailto:"+"support@mail.example")); // only email apps should handle this
        emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(emailIntent);
    }catch (Exception e){
        e.printStackTrace();
    }

}
    /**
     * Does nothing when there is no network or the registration status does not equal the
     * registered string (case ignored); the loaded list and views then stay as they are.
     */
    private void myPackages() {
        if (Utils.getNetwork(this)) {
            if (HomeScreenActivity.status.equalsIgnoreCase(getString(R.string.registered))) {
                String api_key = getString(R.string.profile_mypackages_api_key);
                String profile_number = CSDataProvider.getLoginID();
                // The plus sign is stripped here and added back as "%2B" in the URL, its
                // percent-encoded form, so a login ID "+441234" ends up in the path as
                // "%2B441234".
                String replace = profile_number.replace("+", "");
                // The password parameter is the SHA-256 of the login ID followed by the password.
                // If hashing throws, password stays empty and the request is still sent with an
                // empty value.
                String passwordempty = CSDataProvider.getLoginID() + CSDataProvider.getPassword();
                String password = "";
                try {
                    password = Utils.generateSHA256(passwordempty);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String URLAdd = Constants.MY_PACKAGES_URL + "%2B" + replace + "?&password=" + password;
                // The API key travels with the task so processResponse can check which request a
                // response belongs to before parsing it.
                APITask apiTask = new APITask(URLAdd, api_key);
                // The thread-pool executor lets this request run alongside other AsyncTasks
                // instead of queueing behind them on the default serial executor.
                apiTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    /**
     * Performs the GET off the main thread and keeps the body in a field; onPostExecute reads that
     * field on the main thread, where touching views is allowed.
     */
    class APITask extends AsyncTask<Void, Void, Void> {
        String response = "";
        private String url;
        String api;

        APITask(String url, String api) {
            this.url = url;
            this.api = api;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                response = HTTPUtils.getResponseFromURLGET(url, false);
            } catch (Exception e) {
                // Null marks a failed request so onPostExecute skips parsing; an empty body from a
                // successful call is not null and is still handed to processResponse.
                response = null;
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (response != null) {
                processResponse(api, response);
            }
        }
    }

    /**
     * Parses the packages response into myPackagesLists and shows it. The list is cleared before
     * parsing, so if a later element throws, the list keeps only the entries parsed before the
     * error; the adapter is still rebuilt below with that partial list.
     */
    private void processResponse(String api_key, String response) {
        if (api_key.equals(getString(R.string.profile_mypackages_api_key))) {
            try {
                myPackagesLists.clear();
                JSONObject jsonObject = new JSONObject(response);
                // Expects a top-level object holding the array under the data key; if the key is
                // missing or the body is not JSON, the exception is caught, the list stays empty
                // and noData keeps its previous visibility.
                JSONArray jsonArray = jsonObject.getJSONArray(getString(R.string.voucher_http_api_data_key));
                // An empty array shows the no-packages message; any entries hide it, before the
                // loop runs.
                if (jsonArray.length() <= 0) {
                    noData.setVisibility(View.VISIBLE);
                    noData.setText(getString(R.string.profile_no_packages));
                } else {
                    noData.setVisibility(View.GONE);
                }
                // Each element is read with getString, which throws when a key is absent, so one
                // incomplete element ends the loop and the remaining elements are skipped.
                for (int i = 0; i < jsonArray.length(); i++) {
                    MyPackagesList myPackagesList = new MyPackagesList();
                    GlobalVariables.LOG.info("packagename:" + jsonArray.getJSONObject(i).getString(getString(R.string.subscribe_package_buy_package_json_array_key_pkgname)));
                    GlobalVariables.LOG.info("cost:" + jsonArray.getJSONObject(i).getString(getString(R.string.subscribe_package_buy_package_json_array_key_cost)));
                    GlobalVariables.LOG.info("expiry:" + jsonArray.getJSONObject(i).getString(getString(R.string.subscribe_package_buy_package_json_array_key_expiry)));
                    GlobalVariables.LOG.info("creationdate:" + jsonArray.getJSONObject(i).getString(getString(R.string.subscribe_package_buy_package_json_array_key_date)));
                    String id, packageName, cost, expiry, creationDate, remainingMinutes;
                    id = jsonArray.getJSONObject(i).getString(getString(R.string.subscribe_package_buy_package_json_array_key_id));
                    packageName = jsonArray.getJSONObject(i).getString(getString(R.string.subscribe_package_buy_package_json_array_key_pkgname));
                    cost = jsonArray.getJSONObject(i).getString(getString(R.string.subscribe_package_buy_package_json_array_key_cost));
                    expiry = jsonArray.getJSONObject(i).getString(getString(R.string.subscribe_package_buy_package_json_array_key_expiry));
                    creationDate = jsonArray.getJSONObject(i).getString(getString(R.string.subscribe_package_buy_package_json_array_key_date));
                    remainingMinutes = jsonArray.getJSONObject(i).getString(getString(R.string.profile__packages_remaining_minutes));
                    if (id == null)
                        id = "";
                    if (packageName == null)
                        packageName = "";
                    if (cost == null)
                        cost = "";
                    if (expiry == null)
                        expiry = "";
                    if (creationDate == null)
                        creationDate = "";
                    myPackagesList.setId(id);
                    myPackagesList.setCost(cost);
                    myPackagesList.setCreationDate(creationDate);
                    myPackagesList.setRemainingMinutes(remainingMinutes);
                    myPackagesList.setPackageName(packageName);
                    myPackagesList.setExpiry(expiry);
                    myPackagesLists.add(myPackagesList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (myPackagesLists.size() > 0) {
                mTvProfilePackages.setVisibility(View.GONE);
            } else {
                mTvProfilePackages.setVisibility(View.GONE);
            }
            // The profile packages flag is reset after every handled response, including one whose
            // parsing failed.
            PreferenceProvider perferenceProvider = new PreferenceProvider(this);
            perferenceProvider.setPrefboolean(getString(R.string.profile_pref_my_packages), false);
            // A new adapter is created for each response, wrapping the same list object that was
            // just refilled.
            DisplayMyPackagesAdapter adapter = new DisplayMyPackagesAdapter(ActiveOutcallPackagesActivity.this, myPackagesLists, 0);
            mListView.setAdapter(adapter);
        }
    }

    /**
     * Reads the first row of the self-profile cursor to fill the name, presence and picture. With
     * no rows the views are left as they were; any exception skips the rest, including closing the
     * cursor.
     */
    private void updateData() {
        try {
            Cursor cur = CSDataProvider.getSelfProfileCursor();
            GlobalVariables.LOG.info("Data Updated cur");
            if (cur.getCount() > 0) {
                GlobalVariables.LOG.info("Data Updated getCount()" + cur.getCount());
                cur.moveToNext();
                String mImage_id = cur.getString(cur.getColumnIndexOrThrow("sProfilePicId"));
                String name = cur.getString(cur.getColumnIndexOrThrow("sUserName"));
                String presence = cur.getString(cur.getColumnIndexOrThrow("sPresenceStatusMsg"));
                GlobalVariables.LOG.info("Finally image id in prfile username:" + name);
                GlobalVariables.LOG.info("Finally image id in prfile presence:" + presence);
                PreferenceProvider preferenceProvider = new PreferenceProvider(this);
                String prefProfileName = preferenceProvider.getPrefString(getString(R.string.profile__pref_profile_name));
                String prefProfilePresence = preferenceProvider.getPrefString(getString(R.string.profile__pref_profile_presence));
                // The name comes from the cursor when non-empty, else from the stored preference;
                // if both are empty the view keeps its old text.
                if (name != null && !name.isEmpty()) {
                    GlobalVariables.LOG.info("Data Updated getCount() username  " + name);
                    mTvProfileName.setText(name);
                } else if (prefProfileName != null && !prefProfileName.isEmpty()) {
                    mTvProfileName.setText(prefProfileName);
                }
                // Presence falls back from the cursor to the stored preference and then to the
                // default available icon and message.
                if (presence != null && !presence.isEmpty()) {
                    GlobalVariables.LOG.info("Data Updated getCount() presence " + presence);
                    updatePresence(presence);
                } else if (prefProfilePresence != null && !prefProfilePresence.isEmpty()) {
                    updatePresence(prefProfilePresence);
                } else {
                    mIvProfileStatus.setImageResource(R.drawable.available);
                    mTvProfileStatus.setText(getString(R.string.profile_available_message));
                }
                CSDataProvider.getImageFilePath(mImage_id);
                // A null bitmap means no usable picture for this image ID, which shows the default
                // avatar and makes picture taps show a toast instead of opening the image screen.
                Bitmap b = CSDataProvider.getImageBitmap(mImage_id);
                if (b != null) {
                    try {
                        GlobalVariables.LOG.info("bitmap image :" + b);
                        mIvProfilePic.setImageBitmap(null);
                        mIvProfilePic.setImageBitmap(b);
                        isProfilePicAvailable = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    mIvProfilePic.setImageResource(R.drawable.ic_profile_avatar);
                    isProfilePicAvailable = false;
                }
            }
            cur.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses the status icon by substring match in a fixed order, so a message containing both
     * the available and busy strings gets the available icon. The send-me-a-message status shares
     * the busy icon and anything unmatched gets offline; the text is always the raw presence
     * string.
     */
    private void updatePresence(String presence) {
        if (presence.contains(getString(R.string.profile_available_message))) {
            mIvProfileStatus.setImageResource(R.drawable.available);
        } else if (presence.contains(getString(R.string.profile_available_busy))) {
            mIvProfileStatus.setImageResource(R.drawable.busy);
        } else if (presence.contains(getString(R.string.profile_available_send_me_message))) {
            mIvProfileStatus.setImageResource(R.drawable.busy);
        } else {
            mIvProfileStatus.setImageResource(R.drawable.offline);
        }
        mTvProfileStatus.setText(presence);
    }

    /**
     * For request code 933 only a delayed log entry is posted; the views are refreshed by
     * onResume, which runs after this callback when the screen comes back.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // result of the status screen opened from the edit button
            case 933:
                try {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            GlobalVariables.LOG.info("Data Updated");
                        }
                    }, 3000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_profile);
        mTvEdit = (TextView) findViewById(R.id.tv_profile_edit);
        mTvProfilePackages = (TextView) findViewById(R.id.tv_profile_packages);
        mTvProfileNumber = (TextView) findViewById(R.id.tv_profile_number);
        mTvProfileNumberImg = (TextView) findViewById(R.id.tv_profile_number_img);
        mTvRegStatus = (TextView) findViewById(R.id.tv_profile_reg_status);
        mTvProfileName = (TextView) findViewById(R.id.tv_profile_name);
        subscribe_new_package = (Button) findViewById(R.id.subscribe_new_package);
        mTvProfileName.setSelected(true);
        tv_send_logs=(TextView)findViewById(R.id.tv_send_logs);
        mTvProfileStatus = (TextView) findViewById(R.id.tv_profile_status);
        mTvProfileStatus.setSelected(true);
        mEtProfilePackOne = (EditText) findViewById(R.id.et_profile_packages_one);
        mEtProfilePackTwo = (EditText) findViewById(R.id.et_profile_packages_two);
        mIvProfileStatus = (ImageView) findViewById(R.id.iv_profile_status);
        ll_subscribe_package_back_arrow = (LinearLayout) findViewById(R.id.ll_subscribe_package_back_arrow);
        mIvProfilePic = (CircleImageView) findViewById(R.id.iv_profile);
        mTvRegStatus.setSelected(true);
        mTvProfileNumber.setSelected(true);
        Typeface font = Utils.getTypeface(this);
        mTvEdit.setTypeface(font);
        mTvProfileNumberImg.setTypeface(font);
        mListView = (ListView) findViewById(R.id.list);
        noData = (TextView) findViewById(R.id.tv_profile_nodate);
        // noData starts visible and is hidden only once a response with at least one package
        // arrives.
        noData.setVisibility(View.VISIBLE);
        subscribe_new_package.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ActiveOutcallPackagesActivity.this, SubscriberPackagesActivity.class);
                startActivity(intent);
            }
        });
        ll_subscribe_package_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTvEdit.setText(getResources().getString(R.string.contacts_details_edit_contact));
        mTvProfileNumberImg.setText(getResources().getString(R.string.signup_mobile));
        textRegular = Utils.getTypefaceRegular(this);
        textLight = Utils.getTypefaceLight(this);
        textMedium = Utils.getTypefaceMedium(this);
        mTvProfileName.setTypeface(textRegular);
        mTvProfileNumber.setTypeface(textRegular);
        mTvRegStatus.setTypeface(textRegular);
        mTvProfileStatus.setTypeface(textLight);
        mTvProfileStatus.setTypeface(textRegular);
        mEtProfilePackOne.setTypeface(textLight);
        mEtProfilePackTwo.setTypeface(textLight);
        mIvProfilePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isProfilePicAvailable) {
                    Intent intent = new Intent(ActiveOutcallPackagesActivity.this, ProfileImageActivity.class);
                    intent.putExtra("profileContactNumber", CSDataProvider.getLoginID());
                    intent.putExtra("isSelfProfile", true);
                    startActivity(intent);
                } else {
                    Toast.makeText(ActiveOutcallPackagesActivity.this, "Profile image not available", Toast.LENGTH_SHORT).show();
                }
            }
        });
        tv_send_logs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareViaEmail();
            }
        });
        GlobalVariables.LOG.info("Mobile Number" + GlobalVariables.phoneNumber);
        mTvProfileNumber.setEnabled(false);
        // Fills the profile once here; onResume calls updateData again right after, so the views
        // are also refreshed on every return to this screen.
        updateData();
        mTvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActiveOutcallPackagesActivity.this, StatusActivity.class);
                intent.putExtra(getString(R.string.profile_intent_profile), getString(R.string.profile_intent_profile));
                // The request code 933 is the one onActivityResult checks.
                startActivityForResult(intent, 933);
            }
        });
        // Registered for two actions, but the receiver refreshes only on the images-database
        // update; set-profile responses are received and only logged.
        try {
            MainActivityReceiverObj = new MainActivityReceiver();
            IntentFilter filter_login = new IntentFilter(CSEvents.CSCLIENT_SETPROFILE_RESPONSE);
            IntentFilter filter_ImagesDBUpdated = new IntentFilter(CSEvents.CSCLIENT_IMAGESDBUPDATED);
            LocalBroadcastManager.getInstance(this).registerReceiver(MainActivityReceiverObj, filter_login);
            LocalBroadcastManager.getInstance(this).registerReceiver(MainActivityReceiverObj, filter_ImagesDBUpdated);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs every action it receives; only CSCLIENT_IMAGESDBUPDATED triggers a profile refresh from
     * the cursor.
     */
    public class MainActivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                GlobalVariables.LOG.info("Yes Something receieved in RecentReceiver");
                GlobalVariables.LOG.info("uploadFile images receive1" + intent.getAction());
                if (intent.getAction().equals(CSEvents.CSCLIENT_NETWORKERROR)) {
                    // network errors are ignored here
                } else if (intent.getAction().equals(CSEvents.CSCLIENT_IMAGESDBUPDATED)) {
                    updateData();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unregisters the local-broadcast receiver registered in onCreate, keeping its registration
     * tied to the activity's whole lifetime.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(registrationStatuserviceReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(MainActivityReceiverObj);
    }

    /**
     * Refreshes everything visible each time the screen returns. The profile cursor is read first,
     * then the number, registration status and stored presence, and last the conditional package
     * fetch, all inside one try block.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            updateData();
            String loginID = CSDataProvider.getLoginID();
            // An empty or null login ID hides the label icon next to the number and leaves the
            // number text unchanged.
            if (loginID != null && !loginID.isEmpty()) {
                mTvProfileNumberImg.setVisibility(View.VISIBLE);
                mTvProfileNumber.setText(loginID);
            } else {
                mTvProfileNumberImg.setVisibility(View.GONE);
            }
            // The registration status text is updated only when the shared status is non-empty;
            // otherwise the previous text stays.
            if (HomeScreenActivity.status != null && !HomeScreenActivity.status.isEmpty()) {
                mTvRegStatus.setText(HomeScreenActivity.status);
            }
            PreferenceProvider preferenceProvider = new PreferenceProvider(this);
            String presence = preferenceProvider.getPrefString(getString(R.string.profile_pref_profile_presence));
            // This runs after updateData, so the presence stored in preferences overrides the one
            // read from the profile cursor, with the same icons.
            if (presence != null && !presence.isEmpty()) {
                updatePresence(presence);
            } else {
                mIvProfileStatus.setImageResource(R.drawable.available);
                mTvProfileStatus.setText(getString(R.string.profile_available_message));
            }
            try {
                // Packages load when another screen has set this flag, or when this screen has
                // none loaded yet.
                boolean b = preferenceProvider.getPrefBoolean(getString(R.string.subscribe_package_buy_package_pref_my_packages));
                if (b || myPackagesLists.isEmpty()) {
                    // The flag is cleared before fetching, so returning again without another
                    // screen setting it fetches only while the list is still empty.
                    preferenceProvider.setPrefboolean(getString(R.string.subscribe_package_buy_package_pref_my_packages), false);
                    myPackages();
                }
                GlobalVariables.LOG.info("Mainactivity on resume is called Profile");
            } catch (Exception e) {
                e.printStackTrace();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers the registration-status receiver each time the screen becomes visible; onStop
     * undoes it, so broadcasts sent while stopped are missed.
     */
    @Override
    public void onStart() {
        super.onStart();
        try {
            GlobalVariables.LOG.info("Profile Broadcast called onStart");
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.app.fanytelbusiness.RegistrationStatus");
            // From Android 13 the exported state can be passed explicitly; RECEIVER_EXPORTED here
            // lets broadcasts with this action from other apps reach the receiver as well.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

                registerReceiver(registrationStatuserviceReceiver, filter, Context.RECEIVER_EXPORTED);
            } else {

                registerReceiver(registrationStatuserviceReceiver, filter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pairs with the registration in onStart. If that registration had failed, unregisterReceiver
     * throws IllegalArgumentException, which is caught here.
     */
    @Override
    public void onStop() {
        super.onStop();
        try {
            GlobalVariables.LOG.info("Profile Broadcast called onStop");
            unregisterReceiver(registrationStatuserviceReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
