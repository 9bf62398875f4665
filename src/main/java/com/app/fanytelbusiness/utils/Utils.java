/*
 * Play top-ups awaiting verification are kept as one Gson JSON list under a single key in the
 * "MyPrefs" preferences file, the same file the sign-in-elsewhere receiver clears, so a sign-out
 * there drops them too. REST helpers build the password as a SHA-256 of the login id followed by
 * the password and send through Retrofit from a new thread. The SMS notification takes its channel
 * and its conversation tap from NotificationMethodHelper.
 */
package com.app.fanytelbusiness.utils;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.ContactsContract;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationCompat;

import com.app.fanytelbusiness.R;
import com.app.fanytelbusiness.Retrofit.ApiClient;
import com.app.fanytelbusiness.Retrofit.ApiInterface;
import com.app.fanytelbusiness.did.models.DIDNumbers;
import com.ca.wrapper.CSChat;
import com.ca.wrapper.CSDataProvider;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The app's static helpers: REST password digest, fonts, network state, the waiting list of Play
 * top-ups, notifications of incoming SMS and the DID number names.
 */
public class Utils {
    public static final String SMS_CHANNEL_ID = "sms";
    public static final int SMS_NOTIFICATION_ID = 1003;
    /**
     * Preferences key under which the JSON top-up list is stored.
     */
    private static final String IN_APP_PURCHASE_DATA = "InAppPurchaseData";
    private static final String PUSH_TOPIC = "promotions";

    public static List<DIDNumbers> didNumbers = new ArrayList<>();
    public static Typeface webTypeFace;

    /**
     * Lower-case hex SHA-256 of the UTF-8 text: the "password" of every REST call.
     */
    public static String generateSHA256(String text) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        byte[] hash = digest.digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : hash) {
            // %02x on a byte always gives two hex digits, even for negatives (e.g. -1 gives "ff"),
            // so the result is always 64 characters.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /**
     * Reads any stream to its end in 4 KB chunks, closes it and decodes UTF-8; HTTPUtils uses it
     * for success and error bodies alike.
     */
    public static String getError(InputStream inputStream) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = inputStream.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        inputStream.close();
        return out.toString("UTF-8");
    }

    /**
     * The icon font (arrows, dots); no font file ships, so the platform's default face is used.
     */
    public static Typeface getTypeface(Context context) {
        // Also stores the face in the static webTypeFace, which stays null until the first call.
        webTypeFace = Typeface.DEFAULT;
        return webTypeFace;
    }

    public static Typeface getTypefaceRegular(Context context) {
        // Each call asks the platform for the named family; nothing is cached here.
        return Typeface.create("sans-serif", Typeface.NORMAL);
    }

    public static Typeface getTypefaceLight(Context context) {
        return Typeface.create("sans-serif-light", Typeface.NORMAL);
    }

    public static Typeface getTypefaceMedium(Context context) {
        return Typeface.create("sans-serif-medium", Typeface.NORMAL);
    }

    public static Typeface getTypefaceBold(Context context) {
        return Typeface.create("sans-serif", Typeface.BOLD);
    }

    public static boolean getNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both count as offline; a connected network is
        // not tested for internet reach.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void logStacktrace(Exception e) {
        GlobalVariables.LOG.error("Exception: " + e, e);
    }

    public static ArrayList<InAppPurchaseData> getInAppPurchaseData(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        String json = prefs.getString(IN_APP_PURCHASE_DATA, "");
        ArrayList<InAppPurchaseData> list = null;
        // A missing or empty key, or JSON that Gson maps to null, gives a new empty list, so
        // callers never get null. The list is freshly built, and changes persist only through
        // setInAppPurchaseData.
        if (!json.equals("")) {
            list = new Gson().fromJson(json, new TypeToken<ArrayList<InAppPurchaseData>>() {
            }.getType());
        }
        return list == null ? new ArrayList<InAppPurchaseData>() : list;
    }

    public static void setInAppPurchaseData(Context context, ArrayList<InAppPurchaseData> list) {
        SharedPreferences prefs = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // apply() writes to disk asynchronously, but the in-memory value changes at once, so a
        // following getInAppPurchaseData already sees it.
        prefs.edit().putString(IN_APP_PURCHASE_DATA, new Gson().toJson(list)).apply();
    }

    /**
     * Keeps the name given to each of the user's DID numbers, shown beside the caller IDs.
     */
    public static void extracted(List<DIDNumbers> didNumbersList, Context context) {
        if (didNumbersList == null) {
            return;
        }
        Map<String, String> names = new HashMap<>();
        for (DIDNumbers didNumber : didNumbersList) {
            // Entries lacking a number or a non-empty profile name are skipped; for a duplicate
            // number, the later entry's name wins.
            if (didNumber.getNumber() != null && didNumber.getProfileName() != null && !didNumber.getProfileName().isEmpty()) {
                names.put(didNumber.getNumber(), didNumber.getProfileName());
            }
        }
        SharedPrefHelper.saveRecentCallersMap(context, names);
    }

    /**
     * Logs this device's address with the REST server for the given event ("appActive", "register").
     */
    public static void getSubscriptionIP(final String event) {
        // The digest and the interface scan run on this new thread; enqueue then sends
        // asynchronously, and only the response code or the failure is logged.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The REST password is the digest of the login id followed by the password,
                    // e.g. "user1" and "pw" hash "user1pw".
                    String password = generateSHA256(CSDataProvider.getLoginID() + CSDataProvider.getPassword());
                    String logtime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
                    ApiInterface api = ApiClient.getRestClient().create(ApiInterface.class);
                    Call<JsonObject> call = api.getsubscriberip(CSDataProvider.getLoginID(), password, getIPAddress(), logtime, event);
                    call.enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            GlobalVariables.LOG.info("logip " + event + " response code:" + response.code());
                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            GlobalVariables.LOG.info("logip " + event + " failed:" + t);
                        }
                    });
                } catch (Exception e) {
                    logStacktrace(e);
                }
            }
        }).start();
    }

    private static String getIPAddress() throws Exception {
        // Returns the first non-loopback address without a colon, that is, the first IPv4 address
        // in interface order, or "" when there is none.
        for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                if (!address.isLoopbackAddress() && address.getHostAddress().indexOf(':') < 0) {
                    return address.getHostAddress();
                }
            }
        }
        return "";
    }

    /** The contact's name for a number, or the number itself when it is not a contact. */
    public static String contactName(String number) {
        String name = number;
        Cursor cursor = CSDataProvider.getContactCursorByNumber(number);
        // Only the first matching row is used, and the cursor is closed before returning; the
        // cursor must not be null.
        if (cursor.moveToNext()) {
            name = cursor.getString(cursor.getColumnIndexOrThrow("contact_name"));
        }
        cursor.close();
        return name;
    }

    public static Bitmap loadContactPhoto(Context context, long contactId) {
        Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
        // Null when the contact has no photo; decodeStream can also return null for data it cannot
        // decode. The stream is closed either way.
        InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), uri);
        if (input == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeStream(input);
        } finally {
            try {
                input.close();
            } catch (IOException e) {
                logStacktrace(e);
            }
        }
    }

    /**
     * Creates the folders for the files sent and received in SMS and chats, as the client layer
     * lists them, under the app's external files folder.
     */
    public static void setFileTrasferPathsHelper(Context context) {
        try {
            File base = context.getExternalFilesDir(null);
            // The listing maps each root to an object whose keys are folder names and whose values
            // may be arrays of subfolder names. For example, {"sms":{"images":["sent"]}} creates
            // sms/images and sms/images/sent under the base. mkdirs leaves existing folders alone,
            // so repeat calls are harmless.
            JSONObject listing = new CSChat().getDirectoryListing();
            Iterator<String> roots = listing.keys();
            while (roots.hasNext()) {
                String root = roots.next();
                JSONObject folders = listing.getJSONObject(root);
                Iterator<String> names = folders.keys();
                while (names.hasNext()) {
                    String name = names.next();
                    File folder = new File(base, root + File.separator + name);
                    folder.mkdirs();
                    // A value that is not an array creates only the folder.
                    JSONArray subFolders = folders.optJSONArray(name);
                    for (int i = 0; subFolders != null && i < subFolders.length(); i++) {
                        new File(folder, subFolders.optString(i)).mkdirs();
                    }
                }
            }
        } catch (Exception e) {
            logStacktrace(e);
        }
    }

    public static void showAlertToUser(String message, Activity activity) {
        // Not cancelable, so only OK closes it; the null listener just dismisses the dialog.
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public static void subscribeToPushTopic() {
        try {
            // Errors thrown at once, such as Firebase not being initialized, are logged; the
            // subscription itself finishes asynchronously, and its result is not checked.
            FirebaseMessaging.getInstance().subscribeToTopic(PUSH_TOPIC);
        } catch (Exception e) {
            logStacktrace(e);
        }
    }

    /**
     * Shows the unread SMS of one number; a tap opens that conversation through the home screen.
     */
    public static void notifyUserSMS(Context context, String number, String[] messages, String displayName, String lastMessage) {
        NotificationManager manager = NotificationMethodHelper.createChannel(context, SMS_CHANNEL_ID, "SMS");
        NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();
        for (String message : messages) {
            style.addLine(message);
        }
        // For example, three messages give "3 new messages".
        style.setSummaryText(messages.length + " new messages");
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, SMS_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_sms)
                .setContentTitle(displayName)
                .setContentText(lastMessage)
                .setStyle(style)
                .setAutoCancel(true)
                .setContentIntent(NotificationMethodHelper.openConversation(context, "sms", number, false));
        // The tag is the number and the id is fixed, so each number has one SMS notification,
        // which every call replaces.
        manager.notify(number, SMS_NOTIFICATION_ID, builder.build());
    }
}
