/*
 * Runs the app's home screen: a five-tab pager (messages, call logs, keypad, contacts, more), the
 * calling SDK's sign-in lifecycle, the account balance label and the caller ID picker. onCreate
 * wires everything in order: update listener, permissions, fragments and tabs, SDK initialize or
 * status refresh, explicit receivers, server URLs and balance, then the local-broadcast receiver
 * and the stored-purchase retry. SDK events reach CallBackReceiver, which updates the status text,
 * calls reTry with growing delays after failures, or shows a forced logout dialog. Much state is
 * shared through static fields (context, status, tabLayout, viewPager, loginretries) and through
 * PreferenceProvider keys that other screens read and write.
 */
package com.app.fanytelbusiness.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.telecom.TelecomManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.app.fanytelbusiness.R;
import com.app.fanytelbusiness.Retrofit.ApiClient;
import com.app.fanytelbusiness.Retrofit.ApiInterface;
import com.app.fanytelbusiness.did.activities.DIDNumbersLISTActivity;
import com.app.fanytelbusiness.did.models.DIDNumbers;
import com.app.fanytelbusiness.fragment.CallLogsFragment;
import com.app.fanytelbusiness.fragment.ContactsFragment;
import com.app.fanytelbusiness.fragment.DialpadFragment;
import com.app.fanytelbusiness.fragment.FirstCallSms;
import com.app.fanytelbusiness.fragment.MoreFragment;
import com.app.fanytelbusiness.utils.Constants;
import com.app.fanytelbusiness.utils.GlobalVariables;
import com.app.fanytelbusiness.utils.HTTPUtils;
import com.app.fanytelbusiness.utils.InAppPurchaseData;
import com.app.fanytelbusiness.utils.MyService;
import com.app.fanytelbusiness.utils.PermissionsHandler;
import com.app.fanytelbusiness.utils.PreferenceProvider;
import com.app.fanytelbusiness.utils.SharedPrefHelper;
import com.app.fanytelbusiness.utils.Utils;
import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.ca.Utils.CSConstants;
import com.ca.Utils.CSEvents;
import com.ca.Utils.CSExplicitEvents;
import com.ca.custom.CSCustomApis;
import com.ca.dao.CSAppDetails;
import com.ca.dao.CSExplicitEventReceivers;
import com.ca.wrapper.CSCall;
import com.ca.wrapper.CSClient;
import com.ca.wrapper.CSDataProvider;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonemetadata;
import com.google.i18n.phonenumbers.Phonenumber;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static com.app.fanytelbusiness.utils.Constants.BALANCE_URL;
import static com.app.fanytelbusiness.utils.GlobalVariables.LOG;
import static com.app.fanytelbusiness.utils.GlobalVariables.loginretries;

/**
 * Activity that hosts the home tabs and the SDK registration state; it also serves as the billing
 * listener, the permission callback and a PurchaseManager.
 */
public class HomeScreenActivity extends BaseActivity implements PurchaseManager, PurchasesUpdatedListener, PermissionsHandler.PermissionCallback {
    /**
     * Request code passed when a flexible in-app update flow is started from checkForAppUpdate.
     */
    private static final int FLEXIBLE_UPDATE_REQUEST_CODE = 123;
    /**
     * Number of version codes the store build must be ahead by before checkForAppUpdate shows the
     * blocking update dialog rather than a flexible update.
     */
    private static final int VERSION_DIFFERENCE_THRESHOLD = 5;
    String callerIDString;
    ArrayAdapter stringArrayAdapter;
    RecyclerView listView;
    Dialog mBottomSheetDialog;
    ImageView tick;
    /**
     * Set from the billing client's setup result and cleared when the billing service disconnects.
     */
    boolean serviceConnected;
    private String TAG;
    private ImageView moreIcon;

    private static final int REQUEST_CODE_SET_DEFAULT_DIALER = 111;

    private NotificationManager notificationManager;
    private TelephonyManager telephonyManager;
    private ServicePhoneStateReceiver phoneConnectivityReceiver;

    private ContactsFragment mContactFragment;
    private CallLogsFragment mCallLogsFragment;
    private FirstCallSms mMessagesFragment;
    private DialpadFragment mProfileFragment;
    private MoreFragment mMoreFragment;
    public static String packageName;

    private Runnable runnableObj1;
    private Handler handler = new Handler();

    private LinearLayout ll_topup, ll_more;

    /**
     * Static so code outside this instance can reach the view; nothing in this class assigns it.
     */
    public static TextView mUnreadCount;


    public static String lastDialedNumber = "";

    /**
     * Registration text shown on the home screen; the caller ID sheet opens only when it equals
     * the "registered" string set by updateRegisterStatus.
     */
    public static String status = "Not Registered";

    /**
     * Cleared by CallBackReceiver on a network error; static, so any class can read the last
     * value.
     */
    public static boolean canCall;


    private Toolbar toolbar;

    private ImageView iv_registration;
    /**
     * Static single instance of the permission dialog; invokePermissionDialog builds one only
     * while it is null, and each button nulls it again.
     */
    public static Dialog mPopupCloseDialog;
    Dialog mAutoLogoutDialog = null;
    /**
     * Static so static helpers such as deserializeResponse and APITaskIAP can reach preferences;
     * onCreate points it at this activity and onDestroy swaps it for the application context.
     */
    public static Context context;

    /**
     * Starts true and is set true again by every network error; updateRegisterStatus flips it to
     * false the first time it runs while no call is active.
     */
    private boolean showRegNotif = true;

    /**
     * SDK client used for initialize, retries, receiver registration, chat features and native
     * contact sync.
     */
    private CSClient CSClientObj = new CSClient();
    /**
     * Receiver for SDK broadcasts; onCreate unregisters and recreates it before registering, and
     * onDestroy unregisters it.
     */
    private CallBackReceiver mSDKCallBacks = new CallBackReceiver();


    private String filePath = null;
    private String senderNumber = null;
    private String ContactID = null;
    private String username = "";
    private String password = "";

    TextView tv_common_balance;
    TextView tv_home_reg_status;
    PreferenceProvider preferenceProvider;
    List<DIDNumbers> didNumbersList;
    ArrayAdapter<String> adapter;
    TextView mTvCallerID;

    List<String> callerID = new ArrayList<>();
    /**
     * Entries for the caller ID sheet: "No Caller ID" first, active numbers next, "Add a new phone
     * number!" last; getCallerIDS rebuilds it.
     */
    List<String> callerIDNew;
    private String callerIDname = null;
    private String passwordnew = "";
    /**
     * Volatile because getBalance writes it on a worker thread while onResume writes and reads it
     * on the main thread.
     */
    volatile String actualPassword = "";
    private String countryCodeNumber = "";
    private String countryCodeValuNew1 = "";
    private String countryCodeValuNewIN = "";
    private Spinner spinner;
    RelativeLayout rl_callerid;
    private String countryCode;
    private static final int IMMEDIATE_UPDATE_REQUEST_CODE = 101;
    /**
     * Time of the last accepted tap on the "more" area, taken from SystemClock.elapsedRealtime.
     */
    private long lastClickTime;

    /**
     * Static so static code can reach the pager; updateTabs re-reads it from the layout each time,
     * and onDestroy clears it only if it still holds this activity's view.
     */
    public static ViewPager viewPager;
    private AppUpdateManager appUpdateManager;

    /**
     * Update-state listener registered in onCreate and removed in onDestroy; once a flexible
     * update has finished downloading it offers the install snackbar.
     */
    InstallStateUpdatedListener listener = state -> {
        if (state.installStatus() == InstallStatus.DOWNLOADED) {
            popupSnackbarForCompleteUpdate();
        }
    };


    /**
     * Static so the static updateSmsBadgeCount can reach tab 0's badge; it is handled the same way
     * as viewPager.
     */
    public static TabLayout tabLayout;

    /**
     * Builds a "+X (AAA) BBB-CCCC" style string by inserting "-", ")" and "(" at fixed distances
     * from the end, then adding a leading "+" and spaces around the parentheses. Example:
     * "12025550123" gives "1202555-0123", then "1202)555-0123", then "1(202)555-0123", and finally
     * "+1 (202) 555-0123".
     */
    public static String formatPhoneNumber(String phoneNumber) {

        try {
            // Puts "-" before the last four characters; an input shorter than four characters
            // makes substring throw, and the catch below returns it with only the "+" and space
            // steps applied.
            phoneNumber = phoneNumber.substring(0, phoneNumber.length() - 4) + "-" + phoneNumber.substring(phoneNumber.length() - 4, phoneNumber.length());
            phoneNumber = phoneNumber.substring(0, phoneNumber.length() - 8) + ")" + phoneNumber.substring(phoneNumber.length() - 8, phoneNumber.length());
            // With exactly ten characters the "(" goes at index 0, so "2025550123" ends as "+
            // (202) 555-0123"; with fewer than twelve characters after the first two steps this
            // substring throws and the earlier insertions stay.
            phoneNumber = phoneNumber.substring(0, phoneNumber.length() - 12) + "(" + phoneNumber.substring(phoneNumber.length() - 12, phoneNumber.length());

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // A "+" is added only when missing, so a value that already starts with "+" keeps a single
        // one.
        if (!phoneNumber.startsWith("+")) {
            phoneNumber = "+" + phoneNumber;
        }

        // Replace the parentheses with spaces
        phoneNumber = phoneNumber.replace("(", " (");
        phoneNumber = phoneNumber.replace(")", ") ");

        return phoneNumber;
    }

    /**
     * Parses with a null default region, so only numbers that already carry a leading "+" and
     * country code can parse; callers prepend "+" for that reason.
     */
    public static String gtInternationFormatNumber(String phoneNumber) {

        // Parse the phone number using PhoneNumberUtil
        try {
            PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
            // If the input cannot be parsed, the exception is logged and the unchanged input is
            // returned below.
            Phonenumber.PhoneNumber parsedNumber = phoneNumberUtil.parse(phoneNumber, null);

            // Format the phone number in international format
            String internationalFormat = phoneNumberUtil.format(parsedNumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
            return internationalFormat;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Reached only when parsing or formatting failed; the caller gets back exactly what it
        // passed.
        return phoneNumber;

    }


    /**
     * Returns an upper-case tag of at most two characters taken after every whitespace character
     * is removed. Example: " ab cd " trims to "ab cd", loses the space to become "abcd", and
     * returns "AB"; a single "x" returns "X".
     */
    public static String getFirstTwoChars(String input) {
        if (input == null) {
            return ""; // Handle null input
        }

        // Trim the input to remove leading and trailing whitespace
        input = input.trim();

        // Handle empty input after trimming
        if (input.isEmpty()) {
            return ""; // Handle empty input
        }

        // Remove any spaces in the input
        input = input.replaceAll("\\s+", "");

        // Extract the first two characters (if available)
        if (input.length() >= 2) {
            // Upper-casing is applied only to the extracted characters, so the rest of the input
            // never matters.
            return input.substring(0, 2).toUpperCase();
        } else {
            // If there are not enough characters, return the single available character
            return input.substring(0, 1).toUpperCase();
        }
    }

    /**
     * Formats a number as an international string using one custom 3-3-4 rule with the "($1)
     * $2-$3" layout, treating numbers without a "+" as US numbers; letters-and-spaces text and the
     * "add number" sentinel come back unchanged.
     */
    public static String getFormattedNumber(String number) {
        String regex = "^[ A-Za-z]+$";
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

        // Define your desired format as a regex pattern
        String format = "($1) $2-$3"; // Example format: (123) 456-7890

        // Create a NumberFormat instance with the desired format
        Phonemetadata.NumberFormat numberFormat = new Phonemetadata.NumberFormat();
        numberFormat.setPattern("(\\d{3})(\\d{3})(\\d{4})");
        numberFormat.setFormat(format);

        // Create a PhoneNumberFormat instance and customize the
        // formatting rules
        List<Phonemetadata.NumberFormat> formatRules =
                new ArrayList<>();
        formatRules.add(numberFormat);
        try {

            // Strings of letters and spaces only, such as "No Caller ID", skip parsing so labels
            // pass through untouched.
            if (number.matches(regex) || number.equalsIgnoreCase("Add a new phone number!")) {
                return number;
            } else {
                // The US region applies only when the number has no leading "+"; formatByPattern
                // uses the rule list built above in place of the library's own patterns.
                return phoneUtil.formatByPattern(phoneUtil.parse(number, Locale.US.getCountry()), PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL, formatRules);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return number;
    }

    /**
     * Same formatting as getFormattedNumber except that the caller supplies the default region for
     * numbers without a "+"; despite its name it returns a formatted number, and on any parse
     * error it returns the input.
     */
    public static String getCountryCode(String inputStr, String countryID) {
        String regex = "^[ A-Za-z]+$";
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

        // Define your desired format as a regex pattern
        String format = "($1) $2-$3"; // Example format: (123) 456-7890

        // Create a NumberFormat instance with the desired format
        Phonemetadata.NumberFormat numberFormat = new Phonemetadata.NumberFormat();
        numberFormat.setPattern("(\\d{3})(\\d{3})(\\d{4})");
        numberFormat.setFormat(format);

        // Create a PhoneNumberFormat instance and customize the
        // formatting rules
        List<Phonemetadata.NumberFormat> formatRules =
                new ArrayList<>();

        formatRules.add(numberFormat);


        try {
            if (inputStr.matches(regex) || inputStr.equalsIgnoreCase("Add a new phone number!")) {
                return inputStr;
            } else {
                // countryID is passed straight to the parser as its region, so an unknown or null
                // region with no "+" prefix lands in the catch.
                return phoneUtil.formatByPattern(phoneUtil.parse(inputStr, countryID), PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL, formatRules);
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Reached after a parse or format exception; the original string is returned.
        return inputStr;
    }


    /**
     * fetching balance in home screen
     */
    private void getBalance() {


        // The login ID is read and stripped of "+" on the calling thread, so the username field
        // already holds its new value before the worker thread starts.
        username = CSDataProvider.getLoginID();
        username = username.replace("+", "");
        password = CSDataProvider.getPassword();
        // Hashing and task creation run on a separate thread; the APITask then does its GET on the
        // thread pool, and its result reaches processResponse on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    String loginid = CSDataProvider.getLoginID();
                    String psd = CSDataProvider.getPassword();

                    // The balance password is the SHA-256 of the login ID joined directly to the
                    // SDK password, with no separator.
                    String passwordnew1 = loginid + psd;
                    try {

                        // If hashing fails, actualPassword keeps its previous value and the
                        // request still goes out with it.
                        actualPassword = Utils.generateSHA256(passwordnew1);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // "%2B" is an encoded "+", which is why username had its own "+" removed;
                    // BALANCE_URL must already have been loaded by getAllUrls for this URL to
                    // point anywhere.
                    String uristring = BALANCE_URL + "%2B" + username + "?password=" + actualPassword;
                    new APITask(uristring, getString(R.string.dialpad_balance_api_message)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * Returns the installed versionCode, or -1 when the package lookup fails; checkForAppUpdate
     * stops at -1.
     */
    private int getCurrentAppVersionCode(Context context) {
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pInfo.versionCode; // Returns the version code
        } catch (PackageManager.NameNotFoundException e) {
            return -1; // Return -1 if the package name was not found
        }
    }


    /**
     * retrieve url for api calls
     */
    private void getAllUrls() {
        // Loads server URLs stored by the SDK into static Constants fields, matching each row's
        // name without regard to case; unknown names are skipped, and a later row with the same
        // name overwrites an earlier one.
        CSCustomApis apiforurl = new CSCustomApis();
        Cursor cursorUrl = apiforurl.getallurls();
        LOG.info("onCreate: url cursor " + cursorUrl.getCount());
        // Each row supplies a name column and a URL column; getColumnIndexOrThrow throws if either
        // column is missing, and the exception is not caught here.
        while (cursorUrl.moveToNext()) {
            String urlName = cursorUrl.getString(cursorUrl.getColumnIndexOrThrow("urlname"));
            String urlUrl = cursorUrl.getString(cursorUrl.getColumnIndexOrThrow("urlurl"));
            if ("url_balance".equalsIgnoreCase(urlName)) {
                Constants.BALANCE_URL = urlUrl;
            } else if ("url_voucherrecharge".equalsIgnoreCase(urlName)) {
                Constants.VOUCHER_RECHARGE_URL = urlUrl;
            } else if ("url_transactionhistory".equalsIgnoreCase(urlName)) {
                Constants.TRANSACTION_HISTORY_URL = urlUrl;
            } else if ("url_subscribepackage".equalsIgnoreCase(urlName)) {
                Constants.SUBSCRIBE_PACKAGE_URL = urlUrl;
            } else if ("url_getmypackages".equalsIgnoreCase(urlName)) {
                Constants.MY_PACKAGES_URL = urlUrl;
            } else if ("url_callrates".equalsIgnoreCase(urlName)) {
                Constants.CALL_RATES_URL = urlUrl;
            } else if ("url_balancetransfer".equalsIgnoreCase(urlName)) {
                Constants.BALANCE_TRANSFER_URL = urlUrl;
            } else if ("url_getpackages".equalsIgnoreCase(urlName)) {
                Constants.PACKAGES_URL = urlUrl;
            } else if ("url_paypalgetclientid".equalsIgnoreCase(urlName)) {
                Constants.PAYPAL_GETCLIENTID_URL = urlUrl;
            } else if ("url_paypalverifypayment".equalsIgnoreCase(urlName)) {
                Constants.PAYPAL_VERIFYPAYMENT_URL = urlUrl;
            } else if ("url_getstripekey".equalsIgnoreCase(urlName)) {
                Constants.STRIPE_PUBLISHABLE_KEY_URL = urlUrl;
            } else if ("url_stripepayment".equalsIgnoreCase(urlName) || "veifystripepayment".equalsIgnoreCase(urlName)) {
                Constants.STRIPE_VERIFICATION_URL = urlUrl;
            } else if ("createstripepaymentintent".equalsIgnoreCase(urlName)) {
                Constants.STRIPE_CREATE_STRIPE_PAYMENT_INTENT = urlUrl;
            } else if ("url_dtone".equalsIgnoreCase(urlName)) {
                Constants.D_TONE = urlUrl;
            }
        }
        // The cursor is closed before the balance request so that request uses the BALANCE_URL
        // just assigned.
        cursorUrl.close();
        // Each caller of getAllUrls (onCreate, updateRegisterStatus and the brand-URL broadcast)
        // therefore also starts a balance fetch.
        getBalance();


    }

    /**
     * Called after a purchase verification POST. A non-empty response removes the stored purchase
     * with the same token and writes the list back; an empty response leaves it stored so the next
     * IAPConnectandretry sends it again.
     */
    public static void deserializeResponse(String jsonResponse, InAppPurchaseData jsonObject) {

        LOG.info("IAP test response home:" + jsonResponse);
        LOG.info("IAP test response data:" + jsonObject.toString());
        // jsonResponse must not be null, since equals is called on it before the try block.
        if (!jsonResponse.equals("")) {
            try {

                // The static context must have been set by onCreate, as this method has no context
                // of its own.
                ArrayList<InAppPurchaseData> arrayListOfJSONObjects = Utils.getInAppPurchaseData(context);
                for (InAppPurchaseData obj : arrayListOfJSONObjects) {
                    String purchaseToken = obj.getToken();
                    if (purchaseToken.equals(jsonObject.getToken())) {
                        // Only the first matching entry is removed; the break right after removal
                        // ends the for-each before its iterator runs again, so no
                        // ConcurrentModificationException is thrown.
                        arrayListOfJSONObjects.remove(obj);
                        break;
                    }
                }

                // Saves the list even when no token matched, rewriting the same contents.
                Utils.setInAppPurchaseData(context, arrayListOfJSONObjects);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    @Override
    public void install(PurchaseObserver observer, PurchaseManagerConfig config, boolean autoFetchInformation) {

    }

    @Override
    public boolean installed() {
        return false;
    }

    @Override
    public void dispose() {

    }

    @Override
    public void purchase(String identifier) {

    }

    @Override
    public String storeName() {
        return null;
    }

    @Override
    public void purchaseRestore() {

    }

    @Override
    public Information getInformation(String identifier) {
        return null;
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {

    }

    /**
     * Static task that POSTs one stored purchase for verification and then hands the response to
     * deserializeResponse, which decides whether the stored record is dropped.
     */
    static class APITaskIAP extends AsyncTask<Void, Void, Void> {

        JSONObject params;
        private String url;

        String response = "";

        InAppPurchaseData inAppPurchaseData;


        APITaskIAP(String uristring, JSONObject entityBuilder, InAppPurchaseData inApData) {
            url = uristring;
            params = entityBuilder;
            inAppPurchaseData = inApData;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();


        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs on the thread-pool thread; the static context must still be valid here because
            // HTTPUtils receives it.
            response = HTTPUtils.getResponseFromURLPOST(context, url, this.params, true, inAppPurchaseData);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            super.onPostExecute(result);

            // Runs on the main thread after the POST, so the stored list is updated there.
            deserializeResponse(response, inAppPurchaseData);
        }
    }

    /**
     * Replays verification for purchases stored by Utils.setInAppPurchaseData: it connects a
     * billing client, consumes each stored token, and on each consume callback posts the purchase
     * details for verification.
     */
    public void IAPConnectandretry() {
        try {

            // This activity is the purchases-updated listener; enablePendingPurchases is part of
            // the billing client setup.
            BillingClient billingClient = BillingClient.newBuilder(HomeScreenActivity.this)
                    .setListener(this)
                    .enablePendingPurchases()
                    .build();
            billingClient.startConnection(new BillingClientStateListener() {

                @Override
                public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                    // serviceConnected records whether setup returned OK; only on OK are the
                    // stored purchases walked.
                    serviceConnected = billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;

                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                        try {


                            // Reads the persisted list of purchases that have not yet been
                            // confirmed by the server.
                            ArrayList<InAppPurchaseData> arrayListOfJSONObjects = Utils.getInAppPurchaseData(context);

                            LOG.info("IAP test retry size:" + arrayListOfJSONObjects.size());
                            for (InAppPurchaseData obj : arrayListOfJSONObjects) {

                                // Entries missing a token or sku are skipped and stay in the
                                // stored list.
                                if (obj.getToken() != null && obj.getSku() != null) {
                                    LOG.info("IAP test consumeProduct purchasetoken home screen:" + obj.getToken());
                                    LOG.info("IAP test consumeProduct sku home screen:" + obj.getSku());
                                    // The verification post below runs from the consume callback
                                    // whatever that callback's result code is.
                                    billingClient.consumeAsync(ConsumeParams.newBuilder()
                                            .setPurchaseToken(obj.getToken())
                                            .build(), new ConsumeResponseListener() {
                                        @Override
                                        public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String s) {


                                            LOG.info("IAP test retry getSku" + obj.getSku());
                                            LOG.info("IAP test getPurchaseToken" + obj.getToken());


                                            // If any put fails, the partly filled JSON is still
                                            // sent, because the exception is only logged.
                                            JSONObject jsonObject = new JSONObject();
                                            try {
                                                jsonObject.put("productid", obj.getSku());
                                                jsonObject.put("token", obj.getToken());
                                                jsonObject.put("amount", obj.getAmount());
                                                jsonObject.put("username", obj.getUsername());
                                            } catch (JSONException ex) {
                                                ex.printStackTrace();
                                            }
                                            // A fresh copy of the record goes to the task so
                                            // deserializeResponse can match it by token.
                                            InAppPurchaseData amtObj = new InAppPurchaseData();
                                            amtObj.setProductid(obj.getProductid());
                                            amtObj.setToken(obj.getToken());
                                            amtObj.setAmount(obj.getAmount());
                                            amtObj.setUsername(obj.getUsername());

                                            // Runs on the thread pool; each stored purchase
                                            // produces its own request and its own
                                            // deserializeResponse call.
                                            new APITaskIAP("https://api.billing-host.example:4443/api/verifygoogleplay", jsonObject, amtObj).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                                        }
                                    });

                                }

                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }


                @Override
                public void onBillingServiceDisconnected() {
                    // Marks the client as disconnected; nothing reconnects here, and the next call
                    // to this method builds a new client.
                    serviceConnected = false;
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sets up the home screen. Later steps depend on earlier ones: fragments must exist before
     * setupViewPager, views before updateTabs, and the receivers are registered only after the SDK
     * has been initialized or its status refreshed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_screen_activity);
        // The listener is registered before checkForAppUpdate so a flexible download started by
        // that check can report DOWNLOADED.
        appUpdateManager = AppUpdateManagerFactory.create(this);
        appUpdateManager.registerListener(listener);
        checkForAppUpdate();
        TAG = getString(R.string.home_activity_tag);

        viewPager = findViewById(R.id.viewpager);
        // Keeping five pages offscreen keeps all five tab fragments alive instead of recreating
        // them when the user switches tabs.
        viewPager.setOffscreenPageLimit(5);
        tabLayout = findViewById(R.id.tabs);
        preferenceProvider = new PreferenceProvider(HomeScreenActivity.this);
        moreIcon = findViewById(R.id.iv_more);
        tv_common_balance = findViewById(R.id.tv_common_balance);


        tv_home_reg_status = findViewById(R.id.tv_home_reg_status);

        // Assigned before any static helper or IAP retry that reads context runs.
        context = HomeScreenActivity.this;

        ll_topup = findViewById(R.id.ll_topup);

        toolbar = findViewById(R.id.toolbar);
        iv_registration = findViewById(R.id.iv_registration);
        ll_more = findViewById(R.id.ll_more);

        CSCall call = new CSCall();
        call.setPreferredAudioCodec(CSConstants.PreferredAudioCodec.PCMU);

        // The callback is registered under request code 100 before the request, so
        // onPermissionsGranted/onPermissionsDenied receive that code.
        PermissionsHandler.getInstance().registerCallback(100, this); // Request code for initial permissions
        PermissionsHandler.getInstance().requestInitialPermissions(HomeScreenActivity.this);


        // The five fragments are created once here; setupViewPager places them in pager order, and
        // the page-change listener reaches mContactFragment directly.
        mContactFragment = new ContactsFragment();
        mCallLogsFragment = new CallLogsFragment();
        mMessagesFragment = new FirstCallSms();
        mProfileFragment = new DialpadFragment();
        mMoreFragment = new MoreFragment();



        didNumbersList = new ArrayList<DIDNumbers>();
        spinner = findViewById(R.id.callerid_spinner);
        mTvCallerID = findViewById(R.id.tv_calletid);
        rl_callerid = findViewById(R.id.rl_callerid);

        // Reads the saved caller ID before getCallerIDS, whose response compares the server's
        // numbers with this value.
        callerIDString = preferenceProvider.getPrefString("IN_CALL_CALLER_ID");

        Calendar.getInstance().getTime();

        TelephonyManager simManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String networkCountry = simManager.getNetworkCountryIso();
        String simCountry = simManager.getSimCountryIso();


        // Asynchronous: the caller ID label and callerIDNew are filled in later, when the Retrofit
        // callback runs.
        getCallerIDS();


        toolbar.setVisibility(View.VISIBLE);
        // The pager adapter must be set before tabs are attached, or setupWithViewPager has no
        // tabs to create.
        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setSelectedTabIndicatorHeight(0);
        // Opens on page 2, the keypad, given the fragment order in setupViewPager.
        viewPager.setCurrentItem(2);
        // Replaces each tab's view with the icon-and-title layout, highlighting the current page.
        updateTabs(viewPager.getCurrentItem());
        iv_registration.setVisibility(View.GONE);

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        packageName = getApplicationContext().getPackageName();
        // The phone-state listener is attached only once and only if READ_PHONE_STATE is already
        // granted; otherwise the GSM-call preference is never updated by this activity.
        if (phoneConnectivityReceiver == null && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            phoneConnectivityReceiver = new ServicePhoneStateReceiver();
            telephonyManager.listen(phoneConnectivityReceiver, PhoneStateListener.LISTEN_CALL_STATE);
        }


        // Get Login ID
        username = CSDataProvider.getLoginID();


        // A second, local PreferenceProvider on the application context shadows the field for the
        // rest of onCreate.
        PreferenceProvider preferenceProvider = new PreferenceProvider(getApplicationContext());

        ArrayList<String> permissions = new ArrayList<>();
        callerIDNew = new ArrayList<>();
        // Resets per-session flags so stale call, dialpad and chat state from an earlier session
        // is not used.
        preferenceProvider.setPrefboolean(getString(R.string.call_logs_incall_message), false);
        preferenceProvider.setPrefboolean(getString(R.string.play_video_call_pref_ringing_key), false);
        preferenceProvider.setPrefboolean(getString(R.string.play_video_call_pref_already_login), false);
        preferenceProvider.setPrefboolean(getString(R.string.profile_pref_my_packages), true);
        preferenceProvider.setPrefString("activeDestination", username);
        preferenceProvider.setPrefboolean("RegisterHome", true);
        preferenceProvider.setPrefboolean("isIncomingCall", false);
        preferenceProvider.setPrefString("DialpadNumber", null);
        preferenceProvider.setPrefString("DialpadNumberCountry", null);
        preferenceProvider.setPrefboolean("CallRunning", false);
        preferenceProvider.setPrefboolean("chatUpdated", false);
        preferenceProvider.setPrefboolean("clearBackground", false);
        preferenceProvider.setPrefboolean("ChatPageLaunch", false);

        // Without a login the SDK is initialized and the outcome arrives later as broadcasts; with
        // a login the home state is refreshed at once.
        if (!CSDataProvider.getLoginstatus()) {
            CSAppDetails appDetails = new CSAppDetails(GlobalVariables.SDK_APP_NAME, GlobalVariables.appid);
            CSClientObj.initialize(GlobalVariables.server, GlobalVariables.port, appDetails);
        } else {
            // already logged in
            updateRegisterStatus();
        }

        // Explicit receivers are registered only while "OfflineUsers" is false; the flag records
        // whether registration succeeded and onDestroy clears it, so each new home screen
        // registers them again.
        if (!preferenceProvider.getPrefBoolean("OfflineUsers")) {
            String contactChange = "com.app.fanytelbusiness.receivers.CSUserJoined";
            String callreceiver = "com.app.fanytelbusiness.receivers.CallReceiver";
            String chatReceiver = "com.app.fanytelbusiness.receivers.ChatReceiver";
            String callNotificationreceiver = "com.app.fanytelbusiness.receivers.CSGroupNotificationReceiver";
            String Callmissedreceiver = "com.app.fanytelbusiness.receivers.CSCallMissed";
            String promotionReceiver = "com.app.fanytelbusiness.receivers.PromotionalMessageReceiver";
            String loginreceiver = "com.app.fanytelbusiness.receivers.LoginSomeWhereElseReceiver";
            String smsReceiver = "com.app.fanytelbusiness.receivers.CSSmsReceiver";

            // Each argument is a receiver class name in this app that the SDK delivers its events
            // to.
            boolean flag = CSClientObj.registerExplicitEventReceivers(new CSExplicitEventReceivers(contactChange,
                    callreceiver, chatReceiver, callNotificationreceiver, Callmissedreceiver, promotionReceiver, loginreceiver, smsReceiver));
            preferenceProvider.setPrefboolean("OfflineUsers", flag);
        }



        //get urls in app.
        getAllUrls();
        // Called with the "appActive" marker each time the home screen is created.
        Utils.getSubscriptionIP("appActive");


        // The launching intent may come from a chat or promotional notification or from a file
        // share; each case opens its own screen on top of home.
        Intent intent = getIntent();

        if (intent != null) {
            LOG.info("Notification Testing Home");

            String chatData = intent.getStringExtra("Notification");
            String sender1 = intent.getStringExtra("Sender");
            // A chat notification must carry both a non-empty "Notification" and a "Sender";
            // IS_GROUP picks the group chat screen over the one-to-one screen.
            if (chatData != null && !chatData.isEmpty() && sender1 != null) {
                LOG.info("Notification notification " + chatData);
                Intent intentsms = new Intent(context.getApplicationContext(), SmsAdvancedActivity.class);
                boolean isGroup = intent.getBooleanExtra("IS_GROUP", false);

                // The one-to-one screen expects "contactNumber" while the group screen expects
                // "Sender" plus IS_GROUP.
                if (!isGroup) {
                    intentsms = new Intent(context.getApplicationContext(), SmsAdvancedActivity.class);
                    intentsms.putExtra("contactNumber", sender1);
                } else {
                    intentsms = new Intent(context.getApplicationContext(), GroupChatAdvancedActivity.class);
                    intentsms.putExtra("Sender", sender1);
                    intentsms.putExtra("IS_GROUP", true);
                }

                intentsms.putExtra("videoCallRunning", false);
                // NEW_TASK is used because the intent is built from the application context;
                // CLEAR_TOP drops an existing copy of that screen above it.
                intentsms.addFlags((Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                startActivity(intentsms);
            }
        }

        if (intent != null) {
            String chatData = intent.getStringExtra("PromotionalNotification");

            // Any non-empty "PromotionalNotification" extra opens the notifications list.
            if (chatData != null && !chatData.isEmpty()) {
                LOG.info("Notification notification " + chatData);
                Intent intentsms = new Intent(this, NotificationsActivity.class);
                intentsms.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentsms);
            }
        }

        // Tapping the balance opens the credit purchase screen.
        tv_common_balance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeScreenActivity.this, BuyCreditsActivity.class);
                startActivity(intent);
            }
        });
        String receivedFile = getIntent().getStringExtra("ImageShare");

        // A file share arrives as ImageShare="ImageShare" plus sender, file type and path extras;
        // it opens the chat for that sender with the file attached.
        if (receivedFile != null && receivedFile.equalsIgnoreCase("ImageShare")) {
            ContactID = getIntent().getStringExtra("ContactID");
            senderNumber = getIntent().getStringExtra(getString(R.string.call_logs_intent_sender_key));

            String receivedFileType = getIntent().getStringExtra("receivedFileType");
            String receivedFilePath = getIntent().getStringExtra("receivedFilePath");

            String destination = senderNumber;


            // The name is looked up by number; with no match it stays "" and is still passed on.
            Cursor cr = CSDataProvider.getContactCursorByNumber(destination);
            String name = "";
            if (cr.getCount() > 0) {
                cr.moveToNext();
                name = cr.getString(cr.getColumnIndexOrThrow("contact_name"));
            }
            cr.close();
            Intent intentsms = new Intent(context.getApplicationContext(), SmsAdvancedActivity.class);
            intentsms.putExtra("contactNumber", destination);
            intentsms.putExtra("contactName", name);
            intentsms.putExtra("videoCallRunning", false);
            // File extras are added, and the shared-file flag set, only when the file type is
            // present and non-empty; otherwise the chat opens without an attachment.
            if (receivedFileType != null) {
                if (!receivedFileType.equals("")) {
                    new PreferenceProvider(context).setPrefboolean("is_file_share_available", true);
                    intentsms.putExtra("isShareFileAvailable", true);
                    intentsms.putExtra("receivedFileType", receivedFileType);
                    intentsms.putExtra("receivedFilePath", receivedFilePath);
                }
            }
            startActivity(intentsms);
        }

        // The caller ID sheet opens only when registered, since picking an entry sends the choice
        // to the server.
        rl_callerid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (status.equalsIgnoreCase(getString(R.string.registered))) {
                    mBottomSheetDialog = new Dialog(HomeScreenActivity.this, R.style.MaterialDialogSheet);
                    mBottomSheetDialog.setContentView(R.layout.home_callerid);
                    mBottomSheetDialog.setCancelable(true);
                    Window window = mBottomSheetDialog.getWindow();
                    if (window != null) {
                        // full-width sheet pinned to the top, drawn behind the status bar
                        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        window.setGravity(Gravity.TOP);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            WindowCompat.setDecorFitsSystemWindows(window, false);
                        } else {
                            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                        }
                    }
                    // The inset listener returns insets unchanged, so the decor view does not pad
                    // the sheet under the status bar.
                    ViewCompat.setOnApplyWindowInsetsListener(window.getDecorView(), (view, insets) -> insets);
                    listView = mBottomSheetDialog.findViewById(R.id.lv_callerid_data);
                    AdapterCallerID callerIdAdapter = new AdapterCallerID(callerIDNew);
                    listView.setHasFixedSize(true);
                    listView.setLayoutManager(new LinearLayoutManager(HomeScreenActivity.this));
                    listView.setAdapter(callerIdAdapter);
                    mBottomSheetDialog.show();
                } else {
                    Toast.makeText(HomeScreenActivity.this, getString(R.string.registered_message), Toast.LENGTH_LONG).show();
                }
            }
        });

        // The one-second debounce keeps a double tap from starting MoreActivity twice.
        ll_more.setOnClickListener(v -> {
            // ignore repeated taps within one second
            if (SystemClock.elapsedRealtime() - lastClickTime > 1000) {
                startActivity(new Intent(HomeScreenActivity.this, MoreActivity.class));
                lastClickTime = SystemClock.elapsedRealtime();
            }
        });

        // Second balance fetch of onCreate; getAllUrls above already started one.
        getBalance();
        // Starts the app's background service each time home is created.
        startService(new Intent(this, MyService.class));

        try {
            LOG.info("Mainactivity on resume is called");
            // Resets the shared retry counter so reTry's backoff starts again from one second.
            loginretries = 0;
            // Unregistering first means a receiver registered earlier is not left registered next
            // to the new instance.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mSDKCallBacks);
            mSDKCallBacks = new CallBackReceiver();
            // Eight actions are routed to one receiver: network error, login, call-log update,
            // chat, SMS, init result, PSTN registration and the brand-URL refresh event.
            IntentFilter filter = new IntentFilter(CSEvents.CSCLIENT_NETWORKERROR);
            IntentFilter filter1 = new IntentFilter(CSEvents.CSCLIENT_LOGIN_RESPONSE);
            IntentFilter filter2 = new IntentFilter(CSEvents.CSCALL_CALLLOGUPDATED);
            IntentFilter filter3 = new IntentFilter(CSExplicitEvents.CSChatReceiver);
            IntentFilter filter4 = new IntentFilter(CSExplicitEvents.CSSmsReceiver);
            IntentFilter filter5 = new IntentFilter(CSEvents.CSCLIENT_INITILIZATION_RESPONSE);
            IntentFilter filter6 = new IntentFilter(CSEvents.CSCLIENT_PSTN_REGISTRATION_RESPONSE);
            IntentFilter filter7 = new IntentFilter("getBrandPinUrlsRessuccess");
            LocalBroadcastManager.getInstance(this).registerReceiver(mSDKCallBacks, filter);
            LocalBroadcastManager.getInstance(this).registerReceiver(mSDKCallBacks, filter1);
            LocalBroadcastManager.getInstance(this).registerReceiver(mSDKCallBacks, filter2);
            LocalBroadcastManager.getInstance(this).registerReceiver(mSDKCallBacks, filter3);
            LocalBroadcastManager.getInstance(this).registerReceiver(mSDKCallBacks, filter5);
            LocalBroadcastManager.getInstance(this).registerReceiver(mSDKCallBacks, filter6);
            LocalBroadcastManager.getInstance(this).registerReceiver(mSDKCallBacks, filter4);
            LocalBroadcastManager.getInstance(this).registerReceiver(mSDKCallBacks, filter7);
            LOG.info("notification status " + preferenceProvider.getPrefBoolean(getString(R.string.home_activity_intent_is_missed_call_notif)));
            // A pending missed-call flag is consumed here and shows the call log tab, page 1.
            if (preferenceProvider.getPrefBoolean(getString(R.string.home_activity_intent_is_missed_call_notif))) {
                preferenceProvider.setPrefboolean(getString(R.string.home_activity_intent_is_missed_call_notif), false);
                viewPager.setCurrentItem(1);
            }
            LOG.info("Mainactivity on resume is called home");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Must run before DialpadFragment reads its extras, because it adds the dialed number to
        // this activity's intent.
        handleDialedNumberFromAnotherApp();
        // Each home launch retries sending any purchases still stored from earlier sessions.
        IAPConnectandretry();
    }

    /**
     * Undoes what onCreate registered and releases static references that still point at this
     * instance.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (appUpdateManager != null) {
            appUpdateManager.unregisterListener(listener);
        }
        PreferenceProvider provider = new PreferenceProvider(getApplicationContext());
        // Clearing "OfflineUsers" makes the next onCreate register the SDK explicit receivers
        // again.
        provider.setPrefboolean("RegisterHome", false);
        provider.setPrefboolean("OfflineUsers", false);
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
        // Must match the registration in onCreate, or the receiver outlives the activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mSDKCallBacks);
        PermissionsHandler.getInstance().unregisterCallback(100);
        // Stops call-state updates; the null check matters because the listener is attached only
        // when the phone-state permission was granted.
        if (telephonyManager != null && phoneConnectivityReceiver != null) {
            telephonyManager.listen(phoneConnectivityReceiver, PhoneStateListener.LISTEN_NONE);
            phoneConnectivityReceiver = null;
        }
        // Replaced only if it still refers to this activity; a newer home screen may already have
        // set its own.
        if (context == this) {
            context = getApplicationContext();
        }
        // Views are compared by identity so a newer activity's static tab and pager references are
        // not cleared.
        if (tabLayout == findViewById(R.id.tabs)) {
            tabLayout = null;
        }
        if (viewPager == findViewById(R.id.viewpager)) {
            viewPager = null;
        }
    }

    /**
     * For a dial request from another app, the number from the data URI is decoded and stored back
     * on the intent. Example: "tel:%2B1555" becomes "+1555" after the first four characters are
     * dropped and the "%2B" is decoded.
     */
    private void handleDialedNumberFromAnotherApp() {
        Intent intent = getIntent();
        // Intents without a data URI, such as plain launches and notifications, are left
        // untouched.
        if (intent != null && intent.getData() != null) {
            // drop the four-character URI scheme prefix before the number
            String dialedNumber = Uri.decode(intent.getData().toString().substring(4));
            // DialpadFragment reads the number from this activity's own intent
            intent.putExtra("DialNumberFromAnotherApp", dialedNumber);
        }
    }

    /**
     * Offers to make this app the default dialer once only: the "dont_show..." flag is set just
     * after the system prompt is launched, and never if the app already is the default.
     */
    private void makeDefaultDialerApp() {
        PreferenceProvider provider = new PreferenceProvider(this);
        if (!provider.getPrefBoolean("dont_show_defauilt_app_settings")) {
            TelecomManager telecomManager = (TelecomManager) getSystemService(Context.TELECOM_SERVICE);
            if (!telecomManager.getDefaultDialerPackage().equals(getPackageName())) {
                Intent intent = new Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER)
                        .putExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME, getPackageName());
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivityForResult(intent, REQUEST_CODE_SET_DEFAULT_DIALER);
                    provider.setPrefboolean("dont_show_defauilt_app_settings", true);
                }
            }
        }
    }

    /**
     * Shows the autostart dialog unless one is already showing; "OK" opens this app's system
     * settings page and "Cancel" just closes it.
     */
    private void invokePermissionDialog(String message, Intent rsn) {

        // The static field guards against stacking two dialogs when this is called twice.
        if (mPopupCloseDialog == null) {
            try {
                mPopupCloseDialog = new Dialog(this);
                mPopupCloseDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                mPopupCloseDialog.setContentView(R.layout.alertdialog_close);
                mPopupCloseDialog.setCancelable(false);
                // A transparent window background lets the layout's own shape show instead of the
                // default dialog frame.
                mPopupCloseDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                Button btnok = mPopupCloseDialog.findViewById(R.id.btn_alert_ok);
                Button btncancel = mPopupCloseDialog.findViewById(R.id.btn_alert_cancel);
                TextView tvtitle = mPopupCloseDialog.findViewById(R.id.tv_alert_title);
                TextView tvmessage = mPopupCloseDialog.findViewById(R.id.tv_alert_message);
                tvmessage.setText(Html.fromHtml(message));

                Typeface typefaceBold = Utils.getTypefaceBold(getApplicationContext());
                Typeface typefaceRegular = Utils.getTypefaceRegular(getApplicationContext());
                tvtitle.setTypeface(typefaceBold);
                tvmessage.setTypeface(typefaceRegular);
                btnok.setTypeface(typefaceRegular);
                btncancel.setTypeface(typefaceRegular);
                btnok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Opens the app details settings screen for this package; if no
                            // activity can handle it, the catch falls back to the general settings
                            // screen.
                            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                            intent.setData(Uri.parse("package:" + getPackageName()));
                            startActivity(intent);

                        } catch (Exception ex) {
                            startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);
                            ex.printStackTrace();
                        }
                        // Dismissing and nulling the field lets a later call build a new dialog.
                        mPopupCloseDialog.dismiss();
                        mPopupCloseDialog = null;

                    }
                });


                btncancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        mPopupCloseDialog.dismiss();
                        mPopupCloseDialog = null;
                    }
                });
                // Always true here; show() runs once the dialog and its buttons are set up.
                if (mPopupCloseDialog != null) {
                    mPopupCloseDialog.show();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


    /**
     * Once per install ("dontshowagain"), targets a manufacturer's autostart or battery settings
     * screen and shows the permission dialog whether or not that screen exists on the device.
     */
    public void getOptimizerPermissions() {
        try {
            PreferenceProvider preferenceProvider = new PreferenceProvider(getApplicationContext());
            // The flag is set at the end of the try, so an exception thrown before that lets the
            // prompt appear again next time.
            if (!preferenceProvider.getPrefBoolean("dontshowagain")) {
                String manufacturer = Build.MANUFACTURER;
                int apilevel = Build.VERSION.SDK_INT;
                LOG.info("manufacturer:" + manufacturer);
                LOG.info("apilevel:" + apilevel);
                // Empty for manufacturers with no known component; queryIntentActivities then
                // finds nothing.
                Intent intent = new Intent();
                if ("xiaomi".equalsIgnoreCase(manufacturer)) {
                    intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));

                } else if ("oppo".equalsIgnoreCase(manufacturer)) {
                    intent.setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"));

                } else if ("vivo".equalsIgnoreCase(manufacturer)) {
                    intent.setComponent(new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"));

                } else if ("oneplus".equalsIgnoreCase(manufacturer)) {
                    intent.setComponent(new ComponentName("com.oneplus.security", "com.oneplus.security.chainlaunch.view.ChainLaunchAppListAct\u200c\u200bivity"));

                } else if ("huawei".equalsIgnoreCase(manufacturer)) {
                    intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"));

                } else if ("samsung".equalsIgnoreCase(manufacturer)) {
                    intent.setComponent(new ComponentName("com.samsung.android.sm", "com.samsung.android.sm.ui.battery.BatteryActivity"));
                } else if ("asus".equalsIgnoreCase(manufacturer)) {

                } else if ("sony".equalsIgnoreCase(manufacturer)) {

                } else if ("htc".equalsIgnoreCase(manufacturer)) {

                }
                if ("lenovo".equalsIgnoreCase(manufacturer)) {

                }

                // Uses the static context, so onCreate must have run; the result decides only
                // which intent is passed to the dialog.
                List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                if (list.size() > 0) {
                    String message = "Enable autostart permission to receive notifications";
                    invokePermissionDialog(message, intent);

                } else {
                    String message = "Enable autostart permission to receive notifications";
                    invokePermissionDialog(message, null);
                }
                // Set after the dialog is shown, so the prompt appears at most once.
                preferenceProvider.setPrefboolean("dontshowagain", true);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Passes results to PermissionsHandler, reloads caller IDs for request code 37, then
     * re-renders the caller ID label from preferences.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Lets the permissions helper handle results from screens it launched.
        PermissionsHandler.getInstance().onActivityResult(this, requestCode, resultCode, data);

        System.out.println("onActivityResult first");

        // Request code 37 reloads the caller ID list from the server.
        if (requestCode == 37) {
            getCallerIDS();
        }

        // Runs for every result, so the label always shows the current saved caller ID.
        callerIDString = preferenceProvider.getPrefString("IN_CALL_CALLER_ID");

        // Numeric values are formatted and others shown raw; an empty value shows "No Caller ID"
        // and rewrites the pref as "".
        if (!callerIDString.isEmpty()) {
            // Check if callerIDString represents a numeric string

            if (callerIDString.matches("-?\\d+(\\.\\d+)?")) { // Regular expression to check for numeric strings
                // It's a numeric string, so apply formatting

                if (callerIDString.startsWith("32") || callerIDString.startsWith("44") || callerIDString.startsWith("+32") || callerIDString.startsWith("+44")
                        || callerIDString.startsWith("61") || callerIDString.startsWith("+61")) {

                    // Numbers starting 32, 44 or 61 are formatted by libphonenumber after a "+" is
                    // prepended; for example a saved "44..." is parsed as "+44...".
                    mTvCallerID.setText(gtInternationFormatNumber("+" + callerIDString));
                } else {

                    // Other numeric IDs use the fixed-position formatter, e.g. "12025550123" shows
                    // as "+1 (202) 555-0123".
                    String formattedCallerID = formatPhoneNumber(callerIDString);
                    mTvCallerID.setText(formattedCallerID);
                }
            } else {
                mTvCallerID.setText(callerIDString);
                // It's not a numeric string, so leave it unchanged
            }
            // Writes back the same raw value, never the formatted text.
            preferenceProvider.setPrefString("IN_CALL_CALLER_ID", callerIDString);
        } else {
            // Reached when the saved value is empty, for example after the "No Caller ID" entry
            // was chosen.
            mTvCallerID.setText("No Caller ID");
            preferenceProvider.setPrefString("IN_CALL_CALLER_ID", "");
        }

    }

    /**
     * Inflates one tab's icon-and-title view; index i is not used in the view itself.
     */
    private View createTabView(Context context, String title, Drawable drawable, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.tab_custom, null, false);

        TextView textView = view.findViewById(R.id.tabTitleText);
        ImageView imageView = view.findViewById(R.id.iv_tab);
        imageView.setImageDrawable(drawable);
        Utils.getTypeface(getApplicationContext());
        textView.setText(title);
        // Refreshes the unread badge whenever the tab title is "SMS", case ignored.
        if (title != null && title.equalsIgnoreCase("SMS")) {
            updateSmsBadgeCount();
        }
        return view;
    }

    /**
     * Any index other than -1 means this tab is selected and gets the "hover" icon; -1 gets the
     * normal icon.
     */
    private View customCallLogsView(int i) {
        return createTabView(this, "Call Logs", i != -1 ? this.getResources().getDrawable(R.drawable.ic_history_hover) : this.getResources().getDrawable(R.drawable.ic_history_normal), i);
    }

    private View customContactsView(int i) {
        return createTabView(this, "Contacts", i != -1 ? getResources().getDrawable(R.drawable.ic_contacts_hover) : getResources().getDrawable(R.drawable.ic_contacts_normal), i);
    }

    private View customIMView(int i) {
        return createTabView(this, "IM", i != -1 ? getResources().getDrawable(R.drawable.ic_sms_hover) : getResources().getDrawable(R.drawable.ic_sms_normal), i);
    }

    private View customProfileView(int i) {
        return createTabView(this, "Keypad", i != -1 ? getResources().getDrawable(R.drawable.ic_keypad_hover) : getResources().getDrawable(R.drawable.ic_keypad_normal), i);
    }

    private View customMoreView(int i) {
        return createTabView(this, "More", i != -1 ? getResources().getDrawable(R.drawable.ic_account_hover) : getResources().getDrawable(R.drawable.ic_account_normal), i);
    }

    /**
     * While a call is running, back is blocked; otherwise two presses within two seconds finish
     * the activity.
     */
    @Override
    public void onBackPressed() {
        PreferenceProvider preferenceProvider = new PreferenceProvider(getApplicationContext());
        boolean isCallRunning = preferenceProvider.getPrefBoolean("CallRunning");
        // "CallRunning" is the shared call flag that onCreate resets to false.
        if (isCallRunning) {
            Toast.makeText(getApplicationContext(), "Call is in Progress. Please disconnect the call", Toast.LENGTH_SHORT).show();
        } else {
            // Second press inside the window: finish without showing the toast again.
            if (doubleBackToExitPressedOnce) {
                finish();
                return;
            }
            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Press back again to exit", Toast.LENGTH_SHORT).show();
            // After 2000 ms the first press expires, so a later single press only shows the toast
            // again.
            new Handler().postDelayed(new Runnable() {
                @Override

                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);


        }
    }

    /**
     * Set by the first back press and cleared two seconds later.
     */
    boolean doubleBackToExitPressedOnce = false;

    /**
     * Shows the unread SMS count on tab 0's badge, or hides the badge when the count is zero;
     * static so other classes can refresh it.
     */
    public static void updateSmsBadgeCount() {
        try {
            // The count is read before the cursor is closed, so cnt holds the value.
            Cursor cr1 = CSDataProvider.getSmsCursorForUnreadMessages();
            int cnt = cr1.getCount();
            cr1.close();
            System.out.println("cr.getCount()" + cr1.getCount());

            // Any failure, such as a null tabLayout after onDestroy or a tab without a custom
            // view, is swallowed and the badge stays as it was.
            if (cnt > 0) {
                ((TextView) tabLayout.getTabAt(0).getCustomView().findViewById(R.id.count)).setVisibility(View.VISIBLE);
                ((TextView) tabLayout.getTabAt(0).getCustomView().findViewById(R.id.count)).setText(String.valueOf(cnt));
            } else {
                ((TextView) tabLayout.getTabAt(0).getCustomView().findViewById(R.id.count)).setVisibility(View.GONE);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Counts conversations, not messages: each grouped chat with at least one unread message adds
     * one. Example: three chats with 0, 2 and 5 unread give 2.
     */
    private int getCount() {
        Cursor groupedCursor = CSDataProvider.getChatCursorGroupedByRemoteId();
        int count = 0;
        while (groupedCursor.moveToNext()) {
            String destination = groupedCursor.getString(groupedCursor.getColumnIndexOrThrow("destination_number"));
            int isGroupMessage = groupedCursor.getInt(groupedCursor.getColumnIndexOrThrow("isGroupMessage"));
            // Group chats are keyed by group ID instead of the destination number for the unread
            // lookup.
            if (isGroupMessage == 1) {
                destination = groupedCursor.getString(groupedCursor.getColumnIndexOrThrow("destination_groupid"));
            }
            // Each unread cursor is closed inside the loop; the grouped cursor itself is not
            // closed here.
            Cursor unreadCursor = CSDataProvider.getChatCursorFilteredByNumberAndUnreadMessages(destination);
            if (unreadCursor.getCount() > 0) {
                count++;
            }
            unreadCursor.close();
        }
        return count;
    }

    /**
     * Adds the fragments in a fixed order (0 IM, 1 Call Logs, 2 Keypad, 3 Contacts, 4 More);
     * updateTabs, the missed-call switch to page 1 and the default page 2 all rely on these
     * indices.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(mMessagesFragment, "IM");
        adapter.addFragment(mCallLogsFragment, "Call Logs");
        adapter.addFragment(mProfileFragment, "Keypad");
        adapter.addFragment(mContactFragment, "Contacts");
        adapter.addFragment(mMoreFragment, "More");
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                System.out.println("position:" + position);
                updateTabs(position);
                // Leaving for Contacts or More hides the keyboard that the contacts search field
                // may have opened; nothing happens if that field is not created yet.
                if (position == 3 || position == 4) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null) {
                        if (mContactFragment.editText != null) {
                            inputMethodManager.hideSoftInputFromWindow(mContactFragment.editText.getWindowToken(), 0);
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Keeps fragments and titles in two parallel lists; addFragment keeps them the same length,
     * and getItem and getPageTitle index both by page position.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        /**
         * Fragments are held for the adapter's lifetime and returned as they are, so each page
         * shows the same instance every time.
         */
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Fragment and title are added together so index i in both lists describes the same page.
         */
        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }

        /**
         * Reporting every item as POSITION_NONE makes notifyDataSetChanged rebuild all pages
         * rather than keep them.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes the pager reload its items
            return POSITION_NONE;
        }
    }

    /**
     * Rebuilds all five tab views so only the selected tab uses its highlighted icon, and shows
     * the toolbar on every tab except More.
     */
    private void updateTabs(int position) {
        // The static fields are re-read from the layout, so this works even after another instance
        // changed them.
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // setupWithViewPager rebuilds the tabs from the adapter, dropping custom views, so every
        // case below sets all five views again.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setSelectedTabIndicatorHeight(0);
        // The index passed to the selected tab is what makes its icon "hover"; the four others get
        // -1.
        switch (position) {

            case 0:
                toolbar.setVisibility(View.VISIBLE);
                tabLayout.getTabAt(0).setCustomView(customIMView(position));
                tabLayout.getTabAt(1).setCustomView(customCallLogsView(-1));
                tabLayout.getTabAt(2).setCustomView(customProfileView(-1));
                tabLayout.getTabAt(3).setCustomView(customContactsView(-1));
                tabLayout.getTabAt(4).setCustomView(customMoreView(-1));
                break;
            case 1:
                toolbar.setVisibility(View.VISIBLE);
                tabLayout.getTabAt(0).setCustomView(customIMView(-1));
                tabLayout.getTabAt(1).setCustomView(customCallLogsView(position));
                tabLayout.getTabAt(2).setCustomView(customProfileView(-1));
                tabLayout.getTabAt(3).setCustomView(customContactsView(-1));
                tabLayout.getTabAt(4).setCustomView(customMoreView(-1));
                break;
            case 2:
                toolbar.setVisibility(View.VISIBLE);
                tabLayout.getTabAt(0).setCustomView(customIMView(-1));
                tabLayout.getTabAt(1).setCustomView(customCallLogsView(-1));
                tabLayout.getTabAt(2).setCustomView(customProfileView(position));
                tabLayout.getTabAt(3).setCustomView(customContactsView(-1));
                tabLayout.getTabAt(4).setCustomView(customMoreView(-1));
                break;
            case 3:
                toolbar.setVisibility(View.VISIBLE);
                tabLayout.getTabAt(0).setCustomView(customIMView(-1));
                tabLayout.getTabAt(1).setCustomView(customCallLogsView(-1));
                tabLayout.getTabAt(2).setCustomView(customProfileView(-1));
                tabLayout.getTabAt(3).setCustomView(customContactsView(position));
                tabLayout.getTabAt(4).setCustomView(customMoreView(-1));
                break;
            case 4:
                // Only the More page hides the toolbar.
                toolbar.setVisibility(View.GONE);
                tabLayout.getTabAt(0).setCustomView(customIMView(-1));
                tabLayout.getTabAt(1).setCustomView(customCallLogsView(-1));
                tabLayout.getTabAt(2).setCustomView(customProfileView(-1));
                tabLayout.getTabAt(3).setCustomView(customContactsView(-1));
                tabLayout.getTabAt(4).setCustomView(customMoreView(position));
                break;
            // Any other position looks like the keypad being selected.
            default:
                toolbar.setVisibility(View.VISIBLE);
                tabLayout.getTabAt(0).setCustomView(customIMView(-1));
                tabLayout.getTabAt(1).setCustomView(customCallLogsView(-1));
                tabLayout.getTabAt(2).setCustomView(customProfileView(position));
                tabLayout.getTabAt(3).setCustomView(customContactsView(-1));
                tabLayout.getTabAt(4).setCustomView(customMoreView(-1));

                break;

        }
        // the tab views are new, so the IM tab's unread badge is filled again
        updateSmsBadgeCount();
    }

    /**
     * One GET request per task; the response and apiMessage are passed to processResponse on the
     * main thread.
     */
    class APITask extends AsyncTask<Void, Void, Void> {

        private String url;
        String apiMessage;
        String response = "";

        APITask(String uristring, String message) {
            url = uristring;
            apiMessage = message;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs on the thread-pool thread given by executeOnExecutor.
            response = HTTPUtils.getResponseFromURLGET(url, false);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The message string tells processResponse which handler applies.
            processResponse(apiMessage, response);
        }
    }

    /**
     * Handles the balance API: parses the JSON, shows the balance label, stores the value, and may
     * alert about low credit after a call.
     */
    private void processResponse(String apiMessage, String response) {

        // Only the balance message is handled; any other apiMessage is ignored.
        if (apiMessage.equals(getString(R.string.dialpad_balance_api_message))) {
            try {
                String balanceStr = "";
                // A malformed or empty response throws here and the outer catch skips every label
                // update.
                JSONObject jsonObj = new JSONObject(response);
                JSONObject outerMessageObj = jsonObj.getJSONObject(getString(R.string.dialpad_response_message_key));
                JSONArray balArrayObj = outerMessageObj.getJSONArray(getString(R.string.dialpad_response_message_value));

                // Each item overwrites balanceStr, so the last item's balance wins; an empty array
                // leaves "".
                for (int i = 0; i < balArrayObj.length(); i++) {
                    JSONObject balObj = balArrayObj.getJSONObject(i);
                    balanceStr = balObj.getString(getString(R.string.home_activity_response_balance_key));
                }
                LOG.info("Balance " + balanceStr);
                final String newbalance = balanceStr;
                // processResponse is reached from onPostExecute on the main thread, so
                // runOnUiThread runs this block at once and exceptions thrown in it reach the
                // outer catch.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String balanceStr;
                        // An empty balance is treated as "0"; note "0" does not match the "0.0"
                        // check below, so it shows as "$0".
                        if (newbalance.equals("")) {
                            balanceStr = "0";
                        } else {
                            balanceStr = newbalance;
                        }


                        LOG.info("Acmetalk balance is $" + balanceStr);
                        PreferenceProvider prefProvider = new PreferenceProvider(getApplicationContext());
                        boolean isShowReason = prefProvider.getPrefBoolean("needToShowCallEndReason");
                        // The call-end flag is consumed once; a balance at or below zero then
                        // alerts the user with the last dialled number.
                        if (isShowReason) {
                            prefProvider.setPrefboolean("needToShowCallEndReason", false);
                            String lnumber = prefProvider.getPrefString("lastDialNumber");
                            float bal = Float.parseFloat(balanceStr);
                            float minbal = Float.parseFloat("0.0");
                            // A non-numeric balance makes parseFloat throw before this compare,
                            // skipping the label update.
                            if (bal <= minbal) {
                                LOG.info("Acmetalk balance is $" + balanceStr);
                                Utils.showAlertToUser("Sorry, You don't have enough credit to call this number " + lnumber, HomeScreenActivity.this);
                            }
                        }
                        // An exact "0.0" shows "$0.00", stores "0.00" and returns, skipping the
                        // delayed-display path below.
                        if (balanceStr.equalsIgnoreCase("0.0")) {
                            tv_common_balance.setText("$" + "0.00");
                            prefProvider.setPrefString(getString(R.string.bal_trans_pref_avail_message), "0.00");
                            return;
                        }

                        // When "balanceDelay" is set, the label is hidden and the new value
                        // appears 4000 ms later; the flag is consumed so this happens once.
                        if (prefProvider.getPrefBoolean("balanceDelay")) {

                            tv_common_balance.setVisibility(View.GONE);
                            prefProvider.setPrefboolean("balanceDelay", false);
                            final String finalNewbalance = balanceStr;
                            // The delayed runnable uses a copy of the value taken now, not one
                            // read when it runs.
                            new Handler().postDelayed(new Runnable() {
                                @Override

                                public void run() {
                                    try {
                                        tv_common_balance.setVisibility(View.VISIBLE);
                                        tv_common_balance.setText("$" + finalNewbalance);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                }
                            }, 4000);
                        } else {
                            tv_common_balance.setText("$" + balanceStr);
                        }
                        // Stored under the balance-transfer key; the "0.0" path above saved "0.00"
                        // under the same key.
                        prefProvider.setPrefString(getString(R.string.bal_trans_pref_avail_message), balanceStr);
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }


    /**
     * register Broadcast Events
     */

    public class CallBackReceiver extends BroadcastReceiver {
        /**
         * Handles SDK broadcasts: refreshes the More tab's online label on any event, then reacts
         * by action. A missing "RESULT" extra throws on equals and the outer catch swallows it, so
         * that event does nothing further.
         */
        @Override
        public void onReceive(Context context, Intent intcontact11) {

            try {

                LOG.info("Response=" + intcontact11.getAction());
                // The online/offline label belongs to MoreFragment and may not exist yet, hence
                // the null check.
                if (MoreFragment.tv_status_online != null) {
                    if (Utils.getNetwork(getApplicationContext())) {
                        MoreFragment.tv_status_online.setText("Online");
                        MoreFragment.tv_status_online.setTextColor(getResources().getColor(R.color.color_country));
                    } else {
                        MoreFragment.tv_status_online.setText("Offline");
                        MoreFragment.tv_status_online.setTextColor(getResources().getColor(R.color.color_red_new));
                    }
                }

                // A network error marks the app unregistered, updates the status text, hides the
                // balance and schedules another initialize through reTry.
                if (intcontact11.getAction().equals(CSEvents.CSCLIENT_NETWORKERROR)) {
                    PreferenceProvider prefProvider = new PreferenceProvider(getApplicationContext());
                    // "balHit" and "RegistrationSuccess" are shared flags that other screens read.
                    prefProvider.setPrefboolean("balHit", true);
                    prefProvider.setPrefboolean("RegistrationSuccess", false);
                    LOG.info("My NetworkError receieved:" + loginretries);


                    // Blocks new calls until login succeeds again.
                    canCall = false;

                    showRegNotif = true;

                    boolean isCallRunning = prefProvider.getPrefBoolean("CallRunning");
                    LOG.info("Home Call Running outside" + isCallRunning);
                    // Notifications are cleared only when no call is running, so an in-call
                    // notification stays.
                    if (!isCallRunning) {
                        LOG.info("Home Call Running inside" + isCallRunning);
                        notificationManager.cancelAll();

                    }
                    // The status text tells a lost connection apart from a server-side failure.
                    if (Utils.getNetwork(getApplicationContext())) {
                        status = getString(R.string.home_activity_not_registered_message);
                    } else {
                        status = "Please Check Your Internet Connection";
                    }


                    // GONE here, but the PSTN failure branch uses INVISIBLE, which keeps the
                    // layout space.
                    if (tv_home_reg_status != null) {
                        tv_home_reg_status.setVisibility(View.VISIBLE);

                        iv_registration.setVisibility(View.GONE);
                        tv_home_reg_status.setText(status);
                        LOG.info("Dialpad Called network");
                    }
                    if (tv_common_balance != null) {
                        tv_common_balance.setVisibility(View.GONE);
                        LOG.info("Dialpad Called network invisible");
                    }

                    // Starts or continues the backoff loop; the next initialize may bring another
                    // error, which calls reTry again.
                    reTry();

                } else if (intcontact11.getAction().equals(CSEvents.CSCLIENT_INITILIZATION_RESPONSE)) {

                    // A failed initialize also retries; a successful one waits for the login
                    // response.
                    if (intcontact11.getStringExtra("RESULT").equals("failure")) {
                        reTry();
                    }

                } else if (intcontact11.getAction().equals(CSEvents.CSCLIENT_LOGIN_RESPONSE)) {

                    // Login success refreshes the registered state, caches the credentials
                    // globally and resets the retry counter.
                    if (intcontact11.getStringExtra("RESULT").equals("success")) {

                        updateRegisterStatus();
                        // Caches the login ID and password in GlobalVariables for code that reads
                        // them there.
                        GlobalVariables.phoneNumber = CSDataProvider.getLoginID();
                        GlobalVariables.password = CSDataProvider.getPassword();


                        // Resets backoff so the next failure starts from the one-second delay.
                        loginretries = 0;
                        // Enables group, call-log and user activity entries in chat.
                        CSClientObj.enableGroupActivityinChat(true);
                        CSClientObj.enablecallLogActivityinChat(true);
                        CSClientObj.enableUserActivityinChat(true);


                        PreferenceProvider prefProvider = new PreferenceProvider(getApplicationContext());
                        boolean isPwdUpdated = prefProvider.getPrefBoolean("isPassWordUpdated");
                        // The password update runs once per install, tracked by
                        // "isPassWordUpdated", passing the current password as both old and new.
                        if (!isPwdUpdated) {
                            prefProvider.setPrefboolean("isPassWordUpdated", true);
                            CSClientObj.updatePassword(CSDataProvider.getPassword(), CSDataProvider.getPassword());
                        }


                    } else {
                        LOG.info("When login failed and receive 409 calling autoLogout()");
                        // Any login result other than "success" ends in the forced-logout dialog.
                        autoLogout();
                    }
                } else if (intcontact11.getAction().equals(CSEvents.CSCLIENT_PSTN_REGISTRATION_RESPONSE)) {

                    // PSTN registration success refreshes the home state in the same way as a
                    // login success.
                    if (intcontact11.getStringExtra("RESULT").equals("success")) {
                        updateRegisterStatus();
                    } else {
                        // Failure shows the status text but does not call reTry, unlike the
                        // network-error branch.
                        if (Utils.getNetwork(getApplicationContext())) {
                            status = getString(R.string.home_activity_not_registered_message);
                        } else {
                            status = getString(R.string.internet_error);
                        }
                        if (tv_home_reg_status != null) {
                            tv_home_reg_status.setVisibility(View.VISIBLE);
                            iv_registration.setVisibility(View.GONE);
                            tv_home_reg_status.setText(status);
                            LOG.info("Dialpad Called network");
                        }
                        if (tv_common_balance != null) {
                            // INVISIBLE keeps the balance label's layout space while hidden.
                            tv_common_balance.setVisibility(View.INVISIBLE);
                            LOG.info("Dialpad Called network invisible");
                        }

                    }
                } else if (intcontact11.getAction().equalsIgnoreCase("getBrandPinUrlsRessuccess")) {
                    // A brand-URL refresh reloads the URL table, which also fetches the balance
                    // again.
                    getAllUrls();
                }

            } catch (Exception e) {
                // Any exception from an event is printed and the event is dropped.
                e.printStackTrace();
            }

        }


    }

    /**
     * Mirrors the phone's own call state into a preference: ringing and off-hook set it true, idle
     * sets it false.
     */
    private class ServicePhoneStateReceiver extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            try {
                PreferenceProvider preferenceProvider11 = new PreferenceProvider(getApplicationContext());
                LOG.info("Invoke onCallStateChanged in ServicePhoneStateReceiver init status=" + state);
                // Other state values leave the preference unchanged.
                switch (state) {
                    case TelephonyManager.CALL_STATE_RINGING:
                        preferenceProvider11.setPrefboolean(getString(R.string.call_logs_pref_gsm_key), true);
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        preferenceProvider11.setPrefboolean(getString(R.string.call_logs_pref_gsm_key), true);
                        break;
                    case TelephonyManager.CALL_STATE_IDLE:
                        preferenceProvider11.setPrefboolean(getString(R.string.call_logs_pref_gsm_key), false);
                        break;
                }
                // Throwable is caught, so even errors from preference access do not reach the
                // telephony callback caller.
                super.onCallStateChanged(state, incomingNumber);
            } catch (Throwable ex) {
                ex.printStackTrace();
                LOG.info("Invoke onCallStateChanged Exception " + ex);
            }
        }
    }

    /**
     * Shows a single non-cancelable logout dialog; its OK clears local prefs, resets the SDK and
     * returns to the help screen.
     */
    private void autoLogout() {

        try {
            // Repeated login failures reuse the dialog already showing instead of opening another.
            if (mAutoLogoutDialog == null) {
                mAutoLogoutDialog = new Dialog(this);
                mAutoLogoutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                mAutoLogoutDialog.setContentView(R.layout.dialog_auto_logout);
                // Not cancelable, so the user can leave only through OK.
                mAutoLogoutDialog.setCancelable(false);
                mAutoLogoutDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                Button btnok = mAutoLogoutDialog.findViewById(R.id.auto_logout_ok_btn);

                btnok.setTypeface(Utils.getTypefaceRegular(getApplicationContext()));

                btnok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clears only the "MyPrefs" file; other preference files stay as they are.
                        SharedPreferences preferences = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                        preferences.edit().clear().commit();
                        try {
                            CSClient sc = new CSClient();
                            // SDK reset failures are printed and logout continues.
                            sc.reset();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mAutoLogoutDialog.dismiss();
                        mAutoLogoutDialog = null;


                        // Opens the help screen and finishes home.
                        Intent logintent = new Intent(HomeScreenActivity.this, HelpScreenActivity.class);
                        startActivity(logintent);
                        HomeScreenActivity.this.finish();
                    }
                });

                if (mAutoLogoutDialog != null) {
                    mAutoLogoutDialog.show();

                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * enable native contact sync once permissions are granted
     */
    @Override
    public void onPermissionsGranted(int requestCode) {
        // Enables native contact reading for any granted request code, using the registered
        // country code or the literal "91" when it is empty.
        String userCountryCode = preferenceProvider.getPrefString("userRegistredCountry");
        // A non-numeric stored value would make parseInt throw; nothing catches it here.
        CSClientObj.enableNativeContacts(CSConstants.NATIVECONTACTS.READ, Integer.parseInt(userCountryCode.isEmpty() ? "91" : userCountryCode)); // Sync native device contacts
        // Only the initial-permission request (100) broadcasts "LoadContacts".
        if (requestCode == 100) {  // Initial permissions granted
            sendBroadcast(new Intent("LoadContacts"));
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> deniedPermissions) {
        // Only the initial request code shows the warning toast; other denials are silent.
        if (requestCode == 100) { // Initial permissions denied
            Toast.makeText(this, "Some initial permissions were denied. Some features may be limited.", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * To update registration details in home screen
     */
    private void updateRegisterStatus() {
        //fetching url to check balance in home screen
        getAllUrls();
        // Marks the app registered: reloads URLs (and the balance), sets flags and indicators,
        // then broadcasts the registration status.
        PreferenceProvider provider = new PreferenceProvider(getApplicationContext());
        provider.setPrefboolean("RegistrationSuccess", true);
        // Setting this status opens the gate for the caller ID sheet.
        status = getString(R.string.registered);

        boolean isCallRunning = new PreferenceProvider(getApplicationContext()).getPrefBoolean("CallRunning");
        // Only flips showRegNotif to false and logs; no notification is posted here.
        if (showRegNotif && !isCallRunning) {
            showRegNotif = false;
            LOG.info("notification called and status " + status);

        }

        // Shows the balance that network or PSTN failures hid.
        if (tv_common_balance != null) {
            tv_common_balance.setVisibility(View.VISIBLE);
        }
        LOG.info("Profile Cursor Called Home");
        if (tv_home_reg_status != null) {
            iv_registration.setVisibility(View.VISIBLE);
        }
        // The green indicator replaces the status text, which is hidden.
        iv_registration.setImageDrawable(getResources().getDrawable(R.drawable.ic_green_circle));
        tv_home_reg_status.setVisibility(View.GONE);
        provider.setPrefboolean(getString(R.string.subscribe_package_buy_package_pref_my_packages), true);


        // A "region" extra such as "+44" becomes 44 and enables native contact reading with that
        // code; an empty result is skipped.
        if (getIntent().getStringExtra("region") != null) {
            String region = getIntent().getStringExtra("region");
            region = region.replace("+", "");
            if (!region.isEmpty()) {
                CSClientObj.enableNativeContacts(CSConstants.NATIVECONTACTS.READ, Integer.parseInt(region));
            }
        }
        // Broadcast lets other components refresh after registration.
        sendBroadcast(new Intent("com.app.fanytelbusiness.RegistrationStatus"));
    }

    /**
     * Resumes update handling, reloads caller IDs when other screens changed them, re-renders the
     * caller ID label and badge, and refetches the balance.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            // A download that finished while away shows the install snackbar; a developer-started
            // update still in progress resumes its flexible flow.
            appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
                if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                    popupSnackbarForCompleteUpdate();
                }

                if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                    try {
                        appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE, HomeScreenActivity.this, 123);
                    } catch (Exception ex) {
                        ex.getMessage();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        System.out.println("onActivityResult second");
        // These static flags are set elsewhere after number purchases, deletions, transfers or DND
        // changes; each is cleared before the reload so it fires once.
        if (PreferenceProvider.isPurchase) {
            PreferenceProvider.isPurchase = false;
            getCallerIDS();
        }

        if (PreferenceProvider.isPurchasednumberDeletedHome) {
            PreferenceProvider.isPurchasednumberDeletedHome = false;
            getCallerIDS();
        }

        if (PreferenceProvider.isNumberTransfered) {
            PreferenceProvider.isNumberTransfered = false;
            getCallerIDS();
        }
        if (PreferenceProvider.isdndactive) {
            PreferenceProvider.isdndactive = false;
            getCallerIDS();
        }

        // The same formatting rules as onActivityResult are applied to the saved caller ID.
        callerIDString = preferenceProvider.getPrefString("IN_CALL_CALLER_ID");

        if (!callerIDString.isEmpty()) {
            // Check if callerIDString represents a numeric string

            if (callerIDString.matches("-?\\d+(\\.\\d+)?")) { // Regular expression to check for numeric strings
                // It's a numeric string, so apply formatting

                if (callerIDString.startsWith("32") || callerIDString.startsWith("44") || callerIDString.startsWith("+32") || callerIDString.startsWith("+44")
                        || callerIDString.startsWith("61") || callerIDString.startsWith("+61")) {

                    mTvCallerID.setText(gtInternationFormatNumber("+" + callerIDString));
                } else {

                    String formattedCallerID = formatPhoneNumber(callerIDString);
                    mTvCallerID.setText(formattedCallerID);
                }
            } else {
                mTvCallerID.setText(callerIDString);
                // It's not a numeric string, so leave it unchanged
            }
            preferenceProvider.setPrefString("IN_CALL_CALLER_ID", callerIDString);
        } else {
            mTvCallerID.setText("No Caller ID");
            preferenceProvider.setPrefString("IN_CALL_CALLER_ID", "");
        }
        // Refreshes the unread badge each time home comes to the front.
        updateSmsBadgeCount();
        // Shows the cached balance at once; the request below replaces it when it returns.
        tv_common_balance.setText("$" + preferenceProvider.getPrefString(getString(R.string.dialpad_avail_bal)));
        try {
            // Rehashes login ID and password, so a changed password takes effect on resume.
            actualPassword = Utils.generateSHA256(CSDataProvider.getLoginID() + CSDataProvider.getPassword());
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Uses the username field, which getBalance already stripped of "+" during onCreate.
        String uristring = BALANCE_URL + "%2B" + username + "?password=" + actualPassword;

        new APITask(uristring, getString(R.string.dialpad_balance_api_message)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Stores the list as JSON under "PhoneNumbers" in its own preference file; apply writes it in
     * the background.
     */
    private void savePhoneNumbersToSharedPreferences(List<DIDNumbers> phoneNumbersList) {
        SharedPreferences sharedPreferences = getSharedPreferences("PhoneNumbersPrefs", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(phoneNumbersList);
        editor.putString("PhoneNumbers", json);
        editor.apply();
    }

    /**
     * Asks the server to delete a caller ID and clears the saved value whatever the outcome.
     */
    private void deleteCallerID(String callerId) {
        ApiInterface apiService = ApiClient.getRestClient().create(ApiInterface.class);
        Call<JsonObject> call = apiService.deleteCallerID(CSDataProvider.getLoginID(), passwordnew, callerId);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                preferenceProvider.setPrefString("IN_CALL_CALLER_ID", "");
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                preferenceProvider.setPrefString("IN_CALL_CALLER_ID", "");
            }
        });
    }


    /**
     * Loads the user's numbers, rebuilds the caller ID sheet list and checks the saved caller ID
     * against the active numbers.
     */
    private void getCallerIDS() {

        try {

            // The request password is the SHA-256 of login ID plus SDK password, the same as the
            // balance request.
            passwordnew = CSDataProvider.getLoginID() + CSDataProvider.getPassword();

            try {

                passwordnew = Utils.generateSHA256(passwordnew);
            } catch (Exception e) {
                e.printStackTrace();
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }
        ApiInterface apiService = ApiClient.getRestClient().create(ApiInterface.class);
        // Asynchronous; the callbacks below run on the main thread.
        Call<JsonObject> call = apiService.getMyNumberList(CSDataProvider.getLoginID(), passwordnew);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                Gson gson = new Gson();
                String username = CSDataProvider.getLoginID();
                String password = passwordnew;
                // Only a 200 response is parsed; other codes reset the label, the pref and the
                // list.
                if (response != null && response.isSuccessful() && response.code() == 200) {
                    JsonObject jsonObject11 = response.body();

                    // Parse the response into a list of DIDNumbers objects
                    Type listType = new TypeToken<List<DIDNumbers>>() {
                    }.getType();

                    // The numbers sit under data.message; a missing key throws out of the
                    // callback.
                    didNumbersList = gson.fromJson(jsonObject11.get("data").getAsJsonObject().get("message"), listType);
                    // Shared copy for other screens, which Utils.extracted also processes.
                    Utils.didNumbers = didNumbersList;
                    Utils.extracted(didNumbersList, HomeScreenActivity.this);

                    int count1 = 0;


                    // A new list is built each time, so a sheet already open keeps its old list.
                    callerIDNew = new ArrayList<>();
                    callerIDNew.add("No Caller ID");



                    // Suspended numbers (suspend != 0) are left out of the sheet and cannot match
                    // the saved caller ID.
                    for (DIDNumbers number1 : didNumbersList) {
                        if (number1.getSuspend() == 0) {
                            callerIDNew.add(number1.getNumber());
                        }
                        // A match restores the pref and label. With numbers [A, B] and B saved,
                        // the A pass first clears the pref and label, then the B pass restores
                        // them; count1 stops later mismatches from clearing them again.
                        if (number1.getSuspend() == 0 && number1.getNumber().equalsIgnoreCase(callerIDString.trim())) {
                            preferenceProvider.setPrefString("IN_CALL_CALLER_ID", callerIDString);

                            count1 = count1 + 1;

                            if (callerIDString.matches("-?\\d+(\\.\\d+)?")) { // Regular expression to check for numeric strings
                                // It's a numeric string, so apply formatting

                                if (callerIDString.startsWith("32") || callerIDString.startsWith("44") || callerIDString.startsWith("+32") || callerIDString.startsWith("+44")
                                        || callerIDString.startsWith("61") || callerIDString.startsWith("+61")) {

                                    mTvCallerID.setText(gtInternationFormatNumber("+" + callerIDString));
                                } else {

                                    String formattedCallerID = formatPhoneNumber(callerIDString);
                                    mTvCallerID.setText(formattedCallerID);
                                }
                            } else {
                                mTvCallerID.setText(callerIDString);
                                // It's not a numeric string, so leave it unchanged
                            }
                        } else if (count1 == 0) {
                            // Runs only before the first match; an empty list changes nothing.
                            preferenceProvider.setPrefString("IN_CALL_CALLER_ID", "");
                            mTvCallerID.setText("No Caller ID");
                        }

                        if (number1.getNumber().equalsIgnoreCase(number1.getCli())) {
                            int position = didNumbersList.indexOf(number1);
                        }
                        String message = number1.getNumber();

                    }

                    // The add entry is always last; AdapterCallerID colors it and opens the number
                    // list when tapped.
                    callerIDNew.add("Add a new phone number!");

                    // Saves the full list, including suspended numbers.
                    preferenceProvider.savePhoneNumber(didNumbersList);

                } else {
                    // Failure response: label and pref are cleared, and the sheet offers only the
                    // two fixed entries.
                    mTvCallerID.setText("No Caller ID");
                    preferenceProvider.setPrefString("IN_CALL_CALLER_ID", "");


                    callerIDNew = new ArrayList<>();
                    callerIDNew.add("No Caller ID");
                    callerIDNew.add("Add a new phone number!");

                }
            }


            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Network failure resets only the sheet list; the label and pref keep their
                // current values.
                callerIDNew = new ArrayList<>();
                callerIDNew.add("No Caller ID");
                callerIDNew.add("Add a new phone number!");

            }


        });
    }

    /**
     * Forwards results so PermissionsHandler can call onPermissionsGranted or onPermissionsDenied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionsHandler.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Lists caller ID entries in the top sheet; tapping one sends it to the server or opens the
     * number list.
     */
    public class AdapterCallerID extends RecyclerView.Adapter<AdapterCallerID.ViewHolder> {
        List<String> callerIdList;

        public AdapterCallerID(List<String> callerIdList) {
            this.callerIdList = callerIdList;

        }

        @NonNull
        @Override
        public AdapterCallerID.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.callerid_spinner, parent, false);
            return new ViewHolder(view);


        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

            // Only the first row shows the close icon, which dismisses the sheet.
            if (position == 0) {
                holder.ic_cancel.setVisibility(View.VISIBLE);
            } else {
                holder.ic_cancel.setVisibility(View.INVISIBLE);
            }
            holder.ic_cancel.setOnClickListener(v -> {
                mBottomSheetDialog.dismiss();
            });

            // Positions run over callerIdList, which starts with "No Caller ID" and ends with the
            // add entry.
            String usString = callerIdList.get(position).toString();
            System.out.println("usString==" + usString);

            holder.tv_callerid_new.setSingleLine(true);
            // An optional saved name for the number; when present its first two letters are shown
            // after the formatted number.
            String names1 = SharedPrefHelper.getNameForNumber(HomeScreenActivity.this, usString);

            // Same formatting rule as the label: numeric 32/44/61 numbers through libphonenumber,
            // other numeric through formatPhoneNumber, text shown raw.
            if (usString.matches("-?\\d+(\\.\\d+)?")) { // Regular expression to check for numeric strings
                // It's a numeric string, so apply formatting
                if (usString.startsWith("32") || usString.startsWith("44") || usString.startsWith("+32") || usString.startsWith("+44")
                        || usString.startsWith("61") || usString.startsWith("+61")) {
                    if (names1 != null && !names1.isEmpty()) {

                        holder.tv_callerid_new.setText(gtInternationFormatNumber("+" + usString) + "  " + getFirstTwoChars(names1));
                    } else {
                        holder.tv_callerid_new.setText(gtInternationFormatNumber("+" + usString));
                    }
                } else {
                    if (names1 != null && !names1.isEmpty()) {

                        String formattedCallerID = formatPhoneNumber(usString);
                        holder.tv_callerid_new.setText(formattedCallerID + "  " + getFirstTwoChars(names1));

                    } else {
                        String formattedCallerID = formatPhoneNumber(usString);
                        holder.tv_callerid_new.setText(formattedCallerID);
                    }
                }
            } else {
                holder.tv_callerid_new.setText(usString);

                // It's not a numeric string, so leave it unchanged
            }

            // The row matching the current caller ID gets the tick and accent color.
            if (callerIDString.equalsIgnoreCase(callerIdList.get(position))) {
                holder.iv_callerid_tick.setVisibility(View.VISIBLE);
                holder.tv_callerid_new.setTextColor(getResources().getColor(R.color.callerid_color_bg));
            } else {
                // Recycled holders restore the tick and color captured when the view was created,
                // so an old highlight does not stay.
                holder.iv_callerid_tick.setVisibility(holder.defaultTickVisibility);
                holder.tv_callerid_new.setTextColor(holder.defaultTextColors);
            }

            // The add entry always uses the accent color.
            if (callerIdList.get(position).equalsIgnoreCase("Add a new phone number!")) {
                holder.tv_callerid_new.setTextColor(getResources().getColor(R.color.callerid_color_bg));
            }
            // Position is final in the closure, so a click reads the entry that was bound here.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callerIDname = callerIdList.get(position);
                    callerIDString = callerIDname;
                    if (callerIDString.equalsIgnoreCase(callerIdList.get(position))) {
                        holder.iv_callerid_tick.setVisibility(View.VISIBLE);
                        holder.tv_callerid_new.setTextColor(getResources().getColor(R.color.callerid_color_bg));
                    }

                    // The add entry opens the number list without changing the label; the sheet
                    // still closes below.
                    if (callerIDname.equalsIgnoreCase("Add a new phone number!")) {
                        Intent intent = new Intent(HomeScreenActivity.this, DIDNumbersLISTActivity.class);
                        startActivity(intent);
                    } else {
                        if (callerIDString.matches("-?\\d+(\\.\\d+)?")) { // Regular expression to check for numeric strings
                            // It's a numeric string, so apply formatting

                            if (callerIDString.startsWith("32") || callerIDString.startsWith("44") || callerIDString.startsWith("+32") || callerIDString.startsWith("+44")
                                    || callerIDString.startsWith("61") || callerIDString.startsWith("+61")) {

                                mTvCallerID.setText(gtInternationFormatNumber("+" + callerIDString));
                            } else {

                                String formattedCallerID = formatPhoneNumber(callerIDString);
                                mTvCallerID.setText(formattedCallerID);
                            }
                        } else {
                            mTvCallerID.setText(callerIDString);

                            // It's not a numeric string, so leave it unchanged
                        }
                        String CliNumber = callerIDname;
                        String loginid = CSDataProvider.getLoginID();
                        CSDataProvider.getLoginID();
                        ApiInterface apiService;

                        Call<JsonObject> call;
                        ApiInterface apiService1;

                        Call<JsonObject> call1;
                        // The "No Caller ID" entry clears the server caller ID with an empty value
                        // and empties the pref whatever the result.
                        if (callerIDname == "No Caller ID") {

                            apiService1 = ApiClient.getRestClient().create(ApiInterface.class);
                            call1 = apiService1.deleteCallerID(CSDataProvider.getLoginID(), passwordnew, "");
                            call1.enqueue(new Callback<JsonObject>() {
                                @Override
                                public void onResponse(Call<JsonObject> call1, Response<JsonObject> response) {

                                    preferenceProvider.setPrefString("IN_CALL_CALLER_ID", "");
                                }

                                @Override
                                public void onFailure(Call<JsonObject> call1, Throwable t) {
                                    preferenceProvider.setPrefString("IN_CALL_CALLER_ID", "");

                                }
                            });

                        } else {
                            // This stripped copy is only logged; the request uses the next
                            // cleanup.
                            String strippedCallerID = callerIDString.replaceAll("[?@,^]*", "");
                            // Removes punctuation and then spaces: "+1 (202) 555-0123" becomes
                            // "12025550123".
                            String s3 = callerIDString.replaceAll("[-;\\/:*+?\"<>|&()']", "");
                            String newString2 = s3.replaceAll(" ", "");
                            System.out.println("new string :" + strippedCallerID);
                            System.out.println("new string1 :" + s3.trim());
                            System.out.println("new string2 :" + newString2.trim());
                            apiService = ApiClient.getRestClient().create(ApiInterface.class);
                            // Sends the cleaned number; on success the cleaned form, not the
                            // displayed text, is saved.
                            call = apiService.setCLI(CSDataProvider.getLoginID(), passwordnew, newString2.trim());
                            call.enqueue(new Callback<JsonObject>() {
                                @Override
                                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                    preferenceProvider = new PreferenceProvider(HomeScreenActivity.this);
                                    // The field is replaced with a fresh provider before saving.
                                    preferenceProvider.setPrefString("IN_CALL_CALLER_ID", newString2);

                                }

                                @Override
                                public void onFailure(Call<JsonObject> call, Throwable t) {
                                    // Failure leaves the saved caller ID unchanged, even though
                                    // the label already shows the new choice.
                                    Toast.makeText(HomeScreenActivity.this, "Set CallerId Failed", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                    // The sheet closes on every tap, before any request finishes.
                    mBottomSheetDialog.dismiss();

                }
            });
        }

        @Override
        public int getItemCount() {
            return callerIdList.size();
        }

        /**
         * Caches row views and the tick visibility and text colors from the layout, so
         * onBindViewHolder can reset recycled rows.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView tv_callerid_new;
            ImageView iv_callerid_tick, ic_cancel;
            int defaultTickVisibility;
            ColorStateList defaultTextColors;


            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                tv_callerid_new = itemView.findViewById(R.id.tv_callerid_new);
                iv_callerid_tick = itemView.findViewById(R.id.iv_callerid_tick);
                ic_cancel = itemView.findViewById(R.id.ic_cancel);
                // Captured from the freshly inflated layout, before any binding changes them.
                defaultTickVisibility = iv_callerid_tick.getVisibility();
                defaultTextColors = tv_callerid_new.getTextColors();

            }
        }
    }

    /**
     * Reads the store listing page for this package in the background and logs the version shown
     * next to "Current Version"; the result is only logged.
     */
    public class AppVersionCheckAsyncTask extends AsyncTask<Void, String, String> {

        private Context mContext;
        private String mCurrentVersion;

        public AppVersionCheckAsyncTask(Context context, String currentVersion) {
            mContext = context;
            mCurrentVersion = currentVersion;
        }

        @Override
        protected String doInBackground(Void... voids) {

            String newStatus = null;

            try {
                // Blocking fetch with a 30-second timeout, run off the main thread by AsyncTask.
                Document doc  = Jsoup.connect("https://play.google.com/store/apps/details?id=" +
                        mContext.getPackageName() + "&hl=en")
                        .timeout(30000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com")
                        .get();

                if (doc != null) {

                    // For each element whose own text contains "Current Version", the text of its
                    // last sibling becomes the result.
                    Elements elements1 = doc.getElementsContainingOwnText("Current Version");

                    for (Element element1 : elements1) {
                        if (element1.siblingElements() != null) {
                            Elements elements = element1.siblingElements();
                            for (Element element : elements) {
                                // Each sibling overwrites the value, so the last one wins; with no
                                // match the result stays null.
                                newStatus = element.text();
                            }
                        }
                    }

                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }

            return newStatus;
        }

        @Override
        protected void onPostExecute(String onlineVersion) {
            super.onPostExecute(onlineVersion);
            // Logs only when both versions are non-empty; nothing else is done with them.
            if (onlineVersion != null && !onlineVersion.isEmpty()) {
                try {
                    if (mCurrentVersion != null && !mCurrentVersion.isEmpty()) {

                        LOG.info("AppVersionCheck", "currentVersion: " + mCurrentVersion +
                                " , Play store version: " + onlineVersion);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        }
    }

    /**
     * manage appupdates in app
     */
    private void checkForAppUpdate() {
        // Chooses between a blocking and a flexible update by the version-code gap: current 40
        // with 46 available gives 6, so the dialog shows; 42 available gives 2, so a flexible flow
        // starts.
        int currentVersionCode = getCurrentAppVersionCode(this);
        if (currentVersionCode == -1) {
            return;
        }
        // The check is asynchronous; failures are consumed silently by the failure listener.
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                int availableVersionCode = appUpdateInfo.availableVersionCode();
                // A gap of 5 or more with immediate updates allowed shows the forced dialog; if
                // immediate is not allowed, the flexible branch can still run.
                int versionDifference = availableVersionCode - currentVersionCode;

                if (versionDifference >= VERSION_DIFFERENCE_THRESHOLD && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                    showForceUpdateDialog();
                } else if (versionDifference > 0 && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                    try {
                        // The flexible flow downloads in the background; the class listener then
                        // offers the install snackbar.
                        appUpdateManager.startUpdateFlowForResult(
                                appUpdateInfo, AppUpdateType.FLEXIBLE, HomeScreenActivity.this, FLEXIBLE_UPDATE_REQUEST_CODE);
                    } catch (Exception ex) {
                        ex.getMessage();
                    }
                }
            }
        }).addOnFailureListener(e -> {
            e.getMessage();
        });
    }

    /**
     * Forces an update: "Update" opens the store page and finishes, "Close App" finishes the whole
     * task stack.
     */
    private void showForceUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Update Required");
        builder.setMessage("A new version of this app is available. Please update to continue using the app.");
        builder.setPositiveButton("Update", (dialog, which) -> {
            try {
                String appPackageName = getPackageName();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            } catch (Exception e) {
                e.getMessage();
            }
        });
        builder.setNegativeButton("Close App", (dialog, which) -> {
            finishAffinity();
        });
        // Not cancelable, so back or an outside tap cannot bypass the choice.
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Indefinite snackbar; "Install Now" calls completeUpdate to install the downloaded flexible
     * update.
     */
    private void popupSnackbarForCompleteUpdate() {
        Snackbar snackbar =
                Snackbar.make(
                        findViewById(android.R.id.content),
                        "An update has  been downloaded.",
                        Snackbar.LENGTH_INDEFINITE);
        // completeUpdate installs and restarts the app.
        snackbar.setAction("Install Now",
                view -> appUpdateManager.completeUpdate());
        snackbar.show();
    }

    /**
     * Returns the Wi-Fi, mobile-data or no-internet string, checking Wi-Fi first; if either
     * network info is null the exception is caught and the no-internet default is returned.
     */
    private String chkStatus() {
        String statusResponse = getString(R.string.signup_network_type_no_internet);

        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo datac = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // Wi-Fi wins when both networks report connected or connecting.
            if (wifi.isConnectedOrConnecting()) {
                statusResponse = getString(R.string.signup_network_type_wifi);
            } else if (datac.isConnectedOrConnecting()) {
                statusResponse = getString(R.string.signup_network_type_data);
            } else {
                statusResponse = getString(R.string.signup_network_type_no_internet);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusResponse;
    }

    /**
     * Returns the value of the first entry in ZoneSelectActivity.country2Phone2 whose key matches
     * countryCode (case ignored), or "" when none does.
     */
    private String getTwoCharCountryCode(String countryCode) {
        for (Map.Entry<String, String> zones : ZoneSelectActivity.country2Phone2.entrySet()) {
            if (zones.getKey().equalsIgnoreCase(countryCode)) {
                return zones.getValue();
            }
        }
        // "" means no key matched.
        return "";
    }

    /**
     * Handles taps on a missed-call notification when home is already running: clears the flag and
     * shows the call log tab.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LOG.info("onNewIntent Method ");
        // The intent extra and the preference share the same key string.
        boolean value = intent.getBooleanExtra(getString(R.string.home_activity_intent_is_missed_call_notif), false);
        if (value) {

            PreferenceProvider provider = new PreferenceProvider(getApplicationContext());
            provider.setPrefboolean(getString(R.string.home_activity_intent_is_missed_call_notif), false);
            viewPager.setCurrentItem(1);
        }
    }

    /**
     * Writes the current logcat buffer to a .log file in the app's external files directory
     * through a shell command.
     */
    public void startLogCapture() {

        try {
            System.out.println("startLogCapture");
            File saveLog = new File(context
                    .getExternalFilesDir(null)
                    + File.separator + "Acmetalk" + ".log");

            saveLog.createNewFile();

            String cmd = "logcat -d -f "
                    + saveLog.getAbsolutePath();
            // "-d" dumps the buffer and exits; the call returns without waiting for the process.
            Runtime.getRuntime().exec(cmd);


            System.out.println("startLogCapture done");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Schedules another SDK initialize with a delay that grows with the shared attempt count, up
     * to 5000 attempts; the init or network error broadcast calls this again, which forms the
     * retry loop.
     */
    public void reTry() {
        try {

            // The counter is static and shared with the receiver; login success and onCreate reset
            // it to 0.
            loginretries = ++loginretries;

            // After 5000 attempts nothing more is scheduled until the counter is reset.
            if (loginretries <= 5000) {
                // Each call builds a new runnable and overwrites the field, so removeCallbacks in
                // run targets only the latest one.
                runnableObj1 = new Runnable() {
                    @Override
                    public void run() {
                        CSAppDetails appDetails1 = new CSAppDetails(GlobalVariables.SDK_APP_NAME, GlobalVariables.appid);
                        CSClientObj.initialize(GlobalVariables.server, GlobalVariables.port, appDetails1);
                        // Removes any other pending copies of this same runnable after it has run.
                        handler.removeCallbacks(runnableObj1);
                    }
                };

                // Delays: attempt 1 waits 1 s, 2–10 wait 3 s, 11 waits 10 s, 12 waits 15 s, and 13
                // onward wait 30 s; for example the sixth straight failure waits 3000 ms.
                if (loginretries == 1) {
                    handler.postDelayed(runnableObj1, 1000);
                } else if (loginretries > 1 && loginretries <= 10) {
                    handler.postDelayed(runnableObj1, 3000);
                } else if (loginretries == 11) {
                    handler.postDelayed(runnableObj1, 10000);
                } else if (loginretries == 12) {
                    handler.postDelayed(runnableObj1, 15000);
                } else if (loginretries >= 13) {
                    handler.postDelayed(runnableObj1, 30000);
                } else {
                    handler.postDelayed(runnableObj1, 30000);
                }
            }
        } catch (Exception ex) {
            try {
                ex.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
