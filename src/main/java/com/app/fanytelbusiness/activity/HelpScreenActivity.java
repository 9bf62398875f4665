/*
 * Drives a swipeable onboarding pager with five indicator dots and a policy checkbox that gates
 * three entry points: email sign-in, email sign-up and Google sign-up. The Google path is a chain
 * of callbacks. The button initializes CSClient, and the initialization-response broadcast
 * generates a random password and numeric username and launches the Google sign-in intent.
 * onActivityResult exchanges the Google ID token for a Firebase credential, and a background task
 * posts the fresh Firebase token to the server, whose username and password feed CSClient.login
 * before the login-response broadcast opens the home screen. Credentials, country values and
 * progress state are shared through instance fields and GlobalVariables, and the broadcast
 * receiver is registered only between onResume and onPause.
 */
package com.app.fanytelbusiness.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.app.fanytelbusiness.LandingScreenActivity;
import com.app.fanytelbusiness.R;
import com.app.fanytelbusiness.adapter.HelpScreenPagerAdapter;
import com.app.fanytelbusiness.utils.AsyncTaskEx;
import com.app.fanytelbusiness.utils.GlobalVariables;
import com.app.fanytelbusiness.utils.HTTPUtils;
import com.app.fanytelbusiness.utils.PreferenceProvider;
import com.app.fanytelbusiness.utils.Utils;
import com.ca.Utils.CSConstants;
import com.ca.Utils.CSEvents;
import com.ca.dao.CSAppDetails;
import com.ca.dao.CSExplicitEventReceivers;
import com.ca.wrapper.CSClient;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.auth.GoogleAuthProvider;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

/**
 * Implements OnConnectionFailedListener because enableAutoManage in onCreate needs a listener for
 * Google API connection failures.
 */
public class HelpScreenActivity extends BaseActivity implements GoogleApiClient.OnConnectionFailedListener {

    private FirebaseAuth firebaseAuth;
    /**
     * Index of the page last selected in the pager; the skip label uses it to choose between
     * advancing to page 1 and leaving for the landing screen.
     */
    private int currentPosition = 0;
    /**
     * Extra read from the launching intent; when it is non-null and non-empty the register and
     * skip labels become INVISIBLE, keeping their layout space, otherwise GONE.
     */
    private String moreOption = "";
    Typeface mTextFont;
    private TextView mBtnCircle, mBtnCircle2, mBtnCircle3, mBtnCircle4, mBtnCircle5;
    TextView mTvRegister, mTvSkip;
    HelpScreenPagerAdapter mViewPagerAdapter;
    private ViewPager mViewPager;
    LinearLayout ll_signIn, ll_signup, ll_google_signup;
    private LinearLayout ll_or;
    private LinearLayout mMoreoptionsLayout;
    private FirebaseAuth.AuthStateListener authStateListener;
    private ProgressDialog progressDialog;
    /**
     * Paired with runnableObj in dismissprogressbar, which removes that runnable from this
     * handler's queue.
     */
    private Handler handler = new Handler();
    private Runnable runnableObj;
    TextView agreement;
    CheckBox checkbox;
    /**
     * Mirrors the policy checkbox; seeded from its state in initButton and updated by its click
     * listener, and each of the three entry buttons checks it before doing anything.
     */
    private boolean ischecked;
    // empty, not null, while no network country is known (a phone without one still signs up)
    private String countryCodeValuNew1 = "";
    /**
     * ISO country code from the network, looked up in getZipCodeByName to get the dialing prefix;
     * stays empty until getCountryCodeValue finds a country.
     */
    private String countryCodeValuNewIN = "";
    /**
     * Raw ISO code from TelephonyManager; set only when chkStatus reports Wi-Fi or mobile data.
     */
    private String countryCodeNumber;
    String email, getID, idToken, name;
    /**
     * Request code that tags the Google sign-in intent so onActivityResult can tell its result
     * apart from others.
     */
    private final int RC_SIGN_IN = 100;

    private GoogleApiClient mGoogleApiClient;
    GoogleSignInClient mGoogleSignInClient;
    /**
     * Single CSClient instance used for receiver registration, initialization, PSTN registration,
     * native contacts and login.
     */
    private CSClient CSClientObj = new CSClient();
    /**
     * Set by the ID-token success listener and read by AuthenticateFireBaseLogin, so that task
     * must start only after the token arrives, as the listener does.
     */
    private String mFireBaseToken = "";
    private String mFireBaseUID = "";
    /**
     * Dialing prefix with a leading plus, for example "+44"; stored without the plus as the
     * registered country and passed as the region extra.
     */
    String countryCode = "";
    /**
     * Generated in the initialization handler only while empty, so later initializations reuse it;
     * sent to the server in the POST body.
     */
    private String mPassword = "";
    /**
     * Random username, the percent-encoded plus sign followed by a 12-digit number, sent to the
     * server as the uid field.
     */
    private String mRandomUsername = "";

    /**
     * Set when the Google sign-up button is pressed with the policy accepted; the initialization
     * handler launches Google sign-in only while it is true, and the login handler resets it
     * before opening the home screen, so a later login broadcast does not navigate again.
     */
    private boolean isGooglesignupsuccess = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_screen);
        mTextFont = Utils.getTypeface(getApplicationContext());
        firebaseAuth = FirebaseAuth.getInstance();

        // Runs before any click so the country fields hold the network's country, if any, before
        // the Google flow reads them.
        getCountryCodeValue();

        // Attached in onStart and removed in onStop; it reads the current user's details without
        // storing them.
        authStateListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
                FirebaseUser user = firebaseAuth.getCurrentUser();
                if (user != null) {
                    String uid = user.getUid();
                    String emailId = user.getEmail();
                    String number = user.getPhoneNumber();
                    String uid_current = FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber();
                }
            }
        };

        // requestIdToken with the client ID resource makes the sign-in result carry the ID token
        // that handleSignInResult turns into a Firebase credential; requestEmail fills the email
        // later sent to the server.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.client_id))
                .requestEmail()
                .build();
        // enableAutoManage ties this client's connect and disconnect to the activity lifecycle and
        // reports failures to onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this /* FragmentActivity */,
                        this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
        // Builds the sign-in intent launched from the initialization handler, using the same
        // options as the API client above.
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
        // initButton must run before setTab because setTab attaches its listener to the pager that
        // initButton looks up.
        initButton();
        setTab();
    }

    /**
     * Looks up the views, wires every click listener and shows page 0 with dots one to three
     * filled and dots four and five outlined.
     */
    private void initButton() {

        mViewPager = (ViewPager) findViewById(R.id.imageviewPager);
        mViewPagerAdapter = new HelpScreenPagerAdapter(HelpScreenActivity.this, getSupportFragmentManager());
        mViewPager.setAdapter(mViewPagerAdapter);
        mViewPager.setCurrentItem(0);
        ll_signIn = (LinearLayout) findViewById(R.id.ll_sigin);
        ll_signup = (LinearLayout) findViewById(R.id.ll_signup);
        ll_google_signup = (LinearLayout) findViewById(R.id.ll_google_signup);
        agreement = findViewById(R.id.agreement);
        checkbox = findViewById(R.id.checkbox);
        ischecked = checkbox.isChecked();
        mTvRegister = (TextView) findViewById(R.id.tv_register);
        mTvSkip = (TextView) findViewById(R.id.tv_skip);
        mMoreoptionsLayout = (LinearLayout) findViewById(R.id.ll_morelogin_options);

        ll_or = (LinearLayout) findViewById(R.id.ll_or);


        // The preference flag makes the explicit receiver registration happen once; after it is
        // set, later launches skip this block.
        if (!new PreferenceProvider(getApplicationContext()).getPrefBoolean("registerreceiversnew")) {
            // Receiver classes are passed as plain strings in the order the
            // CSExplicitEventReceivers constructor takes them, so renaming a receiver class
            // requires updating the matching string here.
            CSExplicitEventReceivers csExplicitEventReceiversObj = new CSExplicitEventReceivers("com.app.fanytelbusiness.receivers" +
                    ".CSUserJoined", "com.app.fanytelbusiness.receivers.CallReceiver", "com.app.fanytelbusiness.receivers" +
                    ".ChatReceiver", "com.app.fanytelbusiness.receivers.CSGroupNotificationReceiver", "com.app.fanytelbusiness" +
                    ".receivers.CSCallMissed", "com.app.fanytelbusiness.receivers.PromotionalMessageReceiver", "com.app" +
                    ".fanytelbusiness.receivers.LoginSomeWhereElseReceiver", "com.app.fanytelbusiness.receivers.CSSmsReceiver");
            CSClientObj.registerExplicitEventReceivers(csExplicitEventReceiversObj);
            new PreferenceProvider(getApplicationContext()).setPrefboolean("registerreceiversnew", true);
        }

        Intent intent = getIntent();
        try {
            // getStringExtra returns null when the extra is missing; the null check below covers
            // that case.
            moreOption = intent.getStringExtra(getString(R.string.help_screen_prf_more));
        } catch (Exception e) {
            e.printStackTrace();
        }

        (mMoreoptionsLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_signup.setVisibility(View.VISIBLE);
                ll_or.setVisibility(View.VISIBLE);
                mMoreoptionsLayout.setVisibility(View.GONE);
            }
        });

        // Both branches hide the two labels; INVISIBLE keeps their space in the layout, GONE
        // collapses it.
        if (moreOption != null && !moreOption.isEmpty()) {
            mTvRegister.setVisibility(View.INVISIBLE);
            mTvSkip.setVisibility(View.INVISIBLE);
        } else {
            mTvRegister.setVisibility(View.GONE);
            mTvSkip.setVisibility(View.GONE);
        }

        checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (checkbox.isChecked()) {
                        ischecked = true;
                    } else {
                        ischecked = false;
                    }
                } catch (Exception w) {
                    w.printStackTrace();
                }


            }
        });


        Typeface typefaceLight = Utils.getTypefaceLight(getApplicationContext());

        mTvRegister.setTypeface(typefaceLight);
        mTvSkip.setTypeface(typefaceLight);

        // The five TextViews show icon-font glyphs, which is why each gets mTextFont before its
        // text is set to a circle string.
        mBtnCircle =  findViewById(R.id.btn1);
        mBtnCircle2 =  findViewById(R.id.btn2);
        mBtnCircle3 = (TextView) findViewById(R.id.btn3);
        mBtnCircle4 = (TextView) findViewById(R.id.btn4);
        mBtnCircle5 = (TextView) findViewById(R.id.btn5);

        mBtnCircle.setTypeface(mTextFont);
        mBtnCircle2.setTypeface(mTextFont);
        mBtnCircle3.setTypeface(mTextFont);
        mBtnCircle4.setTypeface(mTextFont);
        mBtnCircle5.setTypeface(mTextFont);

        // Initial state for page 0: dots two and three take the inactive color while dot one keeps
        // its layout color.
        mBtnCircle2.setTextColor(getResources().getColor(R.color.promotional_read));
        mBtnCircle3.setTextColor(getResources().getColor(R.color.promotional_read));
        mBtnCircle.setText(getResources().getString(R.string.icon_fill_circle));
        mBtnCircle2.setText(getResources().getString(R.string.icon_fill_circle));
        mBtnCircle3.setText(getResources().getString(R.string.icon_fill_circle));

        mBtnCircle4.setText(getResources().getString(R.string.icon_circle));
        mBtnCircle5.setText(getResources().getString(R.string.icon_circle));
        mTvRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), LandingScreenActivity.class);
                startActivity(intent);
                finish();
            }
        });
        // Html.fromHtml turns the font tags into colored spans, so the whole sentence is one
        // TextView whose click opens the terms screen below.
        agreement.setText(Html.fromHtml(new StringBuilder().append("I agree with").append("<font color='#0E469A'>Terms and Conditions</font>").append("<br> and the </br>").append("<font color='#0E469A'>Privacy & Cookie Policy</font>").toString()));
        // Each entry requires the policy checkbox; without it the button only shows a toast and
        // stays on this screen.
        ll_signIn.setOnClickListener(v -> {

            if (ischecked) {
                startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                finish();
            }else {
                Toast.makeText(HelpScreenActivity.this, "Please accept the policy", Toast.LENGTH_SHORT).show();
            }
        });

        ll_signup.setOnClickListener(v -> {

            if (ischecked) {
                startActivity(new Intent(getApplicationContext(), SignupActivity.class));
                finish();
            } else {
                Toast.makeText(HelpScreenActivity.this, "Please accept the policy", Toast.LENGTH_SHORT).show();
            }
        });

        // Google sign-up does not open sign-in here: it initializes CSClient and sets the flag,
        // and the initialization-response broadcast launches the Google intent.
        ll_google_signup.setOnClickListener(v -> {
            if (ischecked) {
                CSAppDetails appDetailsObj = new CSAppDetails(GlobalVariables.SDK_APP_NAME, GlobalVariables.appid);
                CSClientObj.initialize(GlobalVariables.server, GlobalVariables.port, appDetailsObj);
                isGooglesignupsuccess = true;
            } else {
                Toast.makeText(HelpScreenActivity.this, "Please accept the policy", Toast.LENGTH_SHORT).show();
            }
        });


        agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), TermsConditionsActivity.class);
                startActivity(intent);
            }
        });


        // On page 0 skip advances to page 1; from any later page it opens the landing screen and
        // closes this one.
        mTvSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentPosition == 0) {
                    mViewPager.setCurrentItem(1);
                } else {
                    Intent intent = new Intent(getApplicationContext(), LandingScreenActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the Google sign-in request is handled here; other request codes go no further than
        // super.
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
    }

    private void handleSignInResult(GoogleSignInResult result) {
        if (result.isSuccess()) {
            // Shown before the asynchronous Firebase exchange; each Firebase failure branch and
            // the server task's completion dismiss it.
            showprogressbar();
            GoogleSignInAccount acct = result.getSignInAccount();
            idToken = acct.getIdToken();
            name = acct.getDisplayName();
            email = acct.getEmail();
            getID = acct.getId();
            Date c = Calendar.getInstance().getTime();
            final TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            String countryCodeValue = tm.getNetworkCountryIso();
            countryCodeValue = tm.getSimCountryIso();
            String id = acct.getId();
            String eid = acct.getEmail();
            // Also overwrites countryCodeValuNew1 with the matched array name, which the server
            // request later sends as the country.
            countryCode = getZipCodeByName(countryCodeValuNewIN);
            // Firebase takes the Google ID token; the access-token argument is null because only
            // the ID token is requested in onCreate.
            AuthCredential credential = GoogleAuthProvider.getCredential(idToken, null);
            firebaseAuthWithGoogle(credential);
        } else {
            // The failure branch changes no UI and has no spinner to dismiss, since
            // showprogressbar runs only on success.
            String data = result.toString();
            // Signed out, show unauthenticated UI.
            String data1 = result.getStatus().toString();
        }
    }

    private void firebaseAuthWithGoogle(AuthCredential credential) {
        // Passing this activity scopes the completion listener to it, so the listener is removed
        // when the activity stops.
        firebaseAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {


                        boolean success = task.isSuccessful();
                        if (task.isSuccessful()) {
                            // Sign in success, update UI with the signed-in user's information
                            FirebaseUser user = task.getResult().getUser();
                            String uid = user.getUid();
                            String emailaddress = user.getEmail();

                            // getIdToken(true) forces a refresh, so the server receives a newly
                            // issued token; the server task starts only after it arrives.
                            user.getIdToken(true).addOnSuccessListener(new OnSuccessListener<GetTokenResult>() {
                                @Override
                                public void onSuccess(GetTokenResult result) {
                                    mFireBaseToken = result.getToken();

                                    String token = mFireBaseToken;

                                    new AuthenticateFireBaseLogin().execute();

                                }
                            }).addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {
                                    dismissprogressbar();
                                    Toast.makeText(HelpScreenActivity.this, "SignUp Failure", Toast.LENGTH_SHORT).show();
                                }
                            });

                        } else {

                            String data = task.getException().getMessage();
                            // If sign in fails, display a message to the user.
                            dismissprogressbar();

                            // Only invalid credentials get a message; any other error just
                            // dismisses the spinner.
                            if (task.getException() instanceof
                                    FirebaseAuthInvalidCredentialsException) {

                                Toast.makeText(getApplicationContext(),
                                        "Wrong Code.",
                                        Toast.LENGTH_SHORT).show();

                            }
                        }
                    }
                });
    }

    /**
     * Posts the Firebase token and generated credentials in doInBackground, then logs in with what
     * the server returns in onPostExecute; loginDataReceived carries the outcome between the two
     * steps.
     */
    class AuthenticateFireBaseLogin extends AsyncTaskEx<Void, Void, String> {
        /**
         * Stays false unless the response has a data object with message, password and username;
         * any missing key makes getString throw and leaves it false.
         */
        private boolean loginDataReceived = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(Void... voids) {
            String url = GlobalVariables.FIRE_BASE_LOGIN_URL;
            // The token and password go in the POST body, not in the URL.
            JSONObject params = new JSONObject();
            try {

                // uid is the generated username and country is the display name set by
                // getCountryCodeValue or getZipCodeByName; existingusercheck is sent as 1.
                params.put("idtoken", mFireBaseToken).put("emailaddress", email).put("uid", mRandomUsername)
                        .put("country", countryCodeValuNew1).put("password", mPassword).put("ostype", "android").put("existingusercheck", 1);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // The returned string is parsed below; if it is not JSON the constructor throws and
            // the catch leaves loginDataReceived false.
            String ret_Str = HTTPUtils.getResponseFromURLPOST(HelpScreenActivity.this, url, params, true, null);


            try {
                JSONObject Json_Obj=new JSONObject(ret_Str);
                if(Json_Obj.has("data")) {
                    JSONObject data = (JSONObject) Json_Obj.getJSONObject("data");
                    String message = data.getString("message");
                    // Server values replace the locally generated password and username in
                    // GlobalVariables, and onPostExecute logs in with them.
                    GlobalVariables.password = data.getString("password");
                    GlobalVariables.phoneNumber = data.getString("username");
                    loginDataReceived = true;
                }else if(Json_Obj.has("data")) {
                    JSONObject error = (JSONObject) Json_Obj.getJSONObject("data");
                }
            } catch (Exception ex) {

                ex.printStackTrace();
            }

            return ret_Str;
        }

        @Override
        public void onPostExecute(String result) {

            super.onPostExecute(result);
            dismissprogressbar();


            // Needs both the parse flag and a non-empty password, otherwise the sign-up failure
            // toast is shown; the home screen opens later from the login-response broadcast.
            if (loginDataReceived && GlobalVariables.password != null && GlobalVariables.password.length() > 0) {
                CSClientObj.login(GlobalVariables.phoneNumber, GlobalVariables.password);
            } else {
                Toast.makeText(HelpScreenActivity.this, "SignUp Failure", Toast.LENGTH_SHORT).show();
            }

        }
    }


    /**
     * Builds a number of totalDigitCount digits starting with prefixDigits. For (12, "11"): min is
     * 10^9, the random part lies in [10^9, 10^10) and so has ten digits, and a draw of 0.5 gives
     * 5500000000, returning 115500000000.
     */
    public static long generateRandomDigitsWithPrefix(int totalDigitCount, String prefixDigits) {
        // totalDigitCount must exceed the prefix length; with equal lengths the power is 0.1, min
        // casts to 0 and the result is the prefix followed by a 0.
        long min = (long) Math.pow(10, totalDigitCount - prefixDigits.length() - 1);
        long randomDigits = min + (long) (new Random().nextDouble() * (9L * min));
        String randomDigitsString = String.valueOf(randomDigits);
        return Long.parseLong(prefixDigits + randomDigitsString);
    }

    /**
     * Fills countryCodeValuNew1 with the country's display name and countryCodeValuNewIN with its
     * ISO code, from the network country, only when chkStatus reports Wi-Fi or mobile data.
     */
    private void getCountryCodeValue() {
        try {
            final TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            String statusValue = chkStatus();
            if (statusValue.equals(getString(R.string.signup_network_type_wifi))) {
                countryCodeNumber = tm.getNetworkCountryIso();
            } else if (statusValue.equals(getString(R.string.signup_network_type_data))) {
                countryCodeNumber = tm.getNetworkCountryIso();
            }
            // With no connection countryCodeNumber keeps its previous value; if it was never set,
            // isEmpty throws on null and the catch leaves both country fields as they were, empty
            // on a first call.
            if (!(countryCodeNumber.isEmpty()) && (countryCodeNumber != null)) {
                // Locale uppercases the country, so "gb" gives getCountry "GB", and
                // getDisplayCountry gives the name in the device's default locale.
                Locale loc = new Locale("", countryCodeNumber);
                countryCodeValuNew1 = loc.getDisplayCountry();
                countryCodeValuNewIN = loc.getCountry();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns one of three string resources, preferring Wi-Fi over mobile data; any exception,
     * such as a null NetworkInfo, leaves the no-internet value.
     */
    private String chkStatus() {
        String status = getString(R.string.signup_network_type_no_internet);
        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (wifi.isConnectedOrConnecting()) {
                status = getString(R.string.signup_network_type_wifi);
            } else if (mobile.isConnectedOrConnecting()) {
                status = getString(R.string.signup_network_type_data);
            } else {
                status = getString(R.string.signup_network_type_no_internet);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }


    @Override
    public void onResume() {
        super.onResume();
        try {
            // A new receiver replaces the field each time; onPause unregisters that same object,
            // so registration and unregistration stay paired across resumes.
            MyReceiverObj_signup = new MyReceiver();
            IntentFilter intentFilterObj = new IntentFilter(CSEvents.CSCLIENT_NETWORKERROR);
            IntentFilter intentFilterObj1 = new IntentFilter(CSEvents.CSCLIENT_SIGNUP_RESPONSE);
            IntentFilter intentFilterObj2 = new IntentFilter(CSEvents.CSCLIENT_INITILIZATION_RESPONSE);
            IntentFilter intentFilterObj3 = new IntentFilter(CSEvents.CSCLIENT_LOGIN_RESPONSE);
            // One receiver is registered under four filters; onReceive branches on the action to
            // tell them apart.
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(MyReceiverObj_signup, intentFilterObj);
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(MyReceiverObj_signup, intentFilterObj1);
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(MyReceiverObj_signup, intentFilterObj2);
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(MyReceiverObj_signup, intentFilterObj3);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Broadcasts sent while the activity is paused are not delivered to this receiver.
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(MyReceiverObj_signup);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onStart() {

        // authStateListener is set in onCreate, so each start signs the Firebase user out before
        // the listener is attached and the Google flow begins without an existing Firebase
        // session.
        if (authStateListener != null) {
            FirebaseAuth.getInstance().signOut();
        }
        firebaseAuth.addAuthStateListener(authStateListener);
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Signs out again on stop, so a Firebase session does not outlive the visible activity.
        if (authStateListener != null) {
            FirebaseAuth.getInstance().signOut();
        }
        if (authStateListener != null) {
            firebaseAuth.removeAuthStateListener(authStateListener);
        }
    }

    /**
     * Required by enableAutoManage; connection failures are ignored and nothing in the UI changes.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Recolors the first three dots so only the selected page's dot uses the active color; every
     * position from 2 up highlights dot three, then btnAction applies the per-position icon.
     */
    private void setTab() {

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

                currentPosition = position;
                if (position == 0) {
                    mBtnCircle.setTextColor(getResources().getColor(R.color.bubble_color));
                    mBtnCircle2.setTextColor(getResources().getColor(R.color.promotional_read));
                    mBtnCircle3.setTextColor(getResources().getColor(R.color.promotional_read));
                    mBtnCircle.setText(getResources().getString(R.string.icon_fill_circle));
                    mBtnCircle2.setText(getResources().getString(R.string.icon_fill_circle));
                    mBtnCircle3.setText(getResources().getString(R.string.icon_fill_circle));
                    mBtnCircle4.setText(getResources().getString(R.string.icon_circle));
                    mBtnCircle5.setText(getResources().getString(R.string.icon_circle));
                } else if (position == 1) {
                    mBtnCircle.setTextColor(getResources().getColor(R.color.promotional_read));
                    mBtnCircle2.setTextColor(getResources().getColor(R.color.bubble_color));
                    mBtnCircle3.setTextColor(getResources().getColor(R.color.promotional_read));
                    mBtnCircle.setText(getResources().getString(R.string.icon_fill_circle));
                    mBtnCircle2.setText(getResources().getString(R.string.icon_fill_circle));
                    mBtnCircle3.setText(getResources().getString(R.string.icon_fill_circle));
                    mBtnCircle4.setText(getResources().getString(R.string.icon_circle));
                    mBtnCircle5.setText(getResources().getString(R.string.icon_circle));

                } else {
                    mBtnCircle.setTextColor(getResources().getColor(R.color.promotional_read));
                    mBtnCircle2.setTextColor(getResources().getColor(R.color.promotional_read));
                    mBtnCircle3.setTextColor(getResources().getColor(R.color.bubble_color));
                    mBtnCircle.setText(getResources().getString(R.string.icon_fill_circle));
                    mBtnCircle2.setText(getResources().getString(R.string.icon_fill_circle));
                    mBtnCircle3.setText(getResources().getString(R.string.icon_fill_circle));
                    mBtnCircle4.setText(getResources().getString(R.string.icon_circle));
                    mBtnCircle5.setText(getResources().getString(R.string.icon_circle));
                }
                // For positions 3 and 4 the branch above resets dots four and five to outlines and
                // btnAction then fills the selected one; for 0 to 2 it repeats what the branch
                // already set.
                btnAction(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Cases 3 and 4 change only the icon, not the color; any position above 4 does nothing.
     */
    private void btnAction(int position) {
        switch (position) {
            case 0:
                mBtnCircle.setTypeface(mTextFont);
                mBtnCircle.setTextColor(getResources().getColor(R.color.bubble_color));
                mBtnCircle.setText(getResources().getString(R.string.icon_fill_circle));
                break;
            case 1:
                mBtnCircle2.setTypeface(mTextFont);
                mBtnCircle2.setTextColor(getResources().getColor(R.color.bubble_color));
                mBtnCircle2.setText(getResources().getString(R.string.icon_fill_circle));
                break;
            case 2:
                mBtnCircle3.setTextColor(getResources().getColor(R.color.bubble_color));
                mBtnCircle3.setTypeface(mTextFont);
                mBtnCircle3.setText(getResources().getString(R.string.icon_fill_circle));
                break;
            case 3:
                mBtnCircle4.setTypeface(mTextFont);
                mBtnCircle4.setText(getResources().getString(R.string.icon_fill_circle));
                break;
            case 4:
                mBtnCircle5.setTypeface(mTextFont);
                mBtnCircle5.setText(getResources().getString(R.string.icon_fill_circle));
                break;
            default:
                break;
        }
    }

    /**
     * Handles the four CSClient events registered in onResume; a missing RESULT extra makes equals
     * throw on null, which the outer catch absorbs without dismissing the spinner.
     */
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // A network error only closes the spinner; no message is shown.
                if ((intent.getAction()).equals(CSEvents.CSCLIENT_NETWORKERROR)) {
                    dismissprogressbar();
                } else if ((intent.getAction()).equals(CSEvents.CSCLIENT_SIGNUP_RESPONSE)) {

                    String data = intent.getStringExtra("RESULT");
                    if (data.equals("success")) {
                        dismissprogressbar();
                        // Stores the dialing code without the plus, so "+44" becomes "44".
                        new PreferenceProvider(HelpScreenActivity.this).setPrefString("userRegistredCountry", countryCode.replace("+", ""));

                        Intent intent1 = new Intent(getApplicationContext(), HomeScreenActivity.class);
                        intent1.putExtra("phoneNumber", GlobalVariables.phoneNumber);
                        intent1.putExtra("region", countryCode);
                        startActivity(intent1);
                    } else {
                        dismissprogressbar();
                        int data1 = intent.getIntExtra("retcode", 0);
                        // Return code 12 maps to the invalid-number toast; any other code,
                        // including the default 0 when the extra is missing, shows the generic
                        // failure.
                        if (data1 == 12) {
                            Toast.makeText(HelpScreenActivity.this, "Invalid Number", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(HelpScreenActivity.this, "SignUp Failure", Toast.LENGTH_SHORT).show();
                        }
                    }

                } else if ((intent.getAction()).equals(CSEvents.CSCLIENT_LOGIN_RESPONSE)) {
                    String data = intent.getStringExtra("RESULT");
                    // On failure it shows the timeout message and returns before the
                    // already-logged-in preference is written.
                    if (data.equals("success")) {

                    } else {
                        dismissprogressbar();
                        Toast.makeText(getApplicationContext(), getString(R.string.request_timeout), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Written on any successful login, but navigation happens only for the Google
                    // flow.
                    new PreferenceProvider(getApplicationContext()).setPrefboolean(getString(R.string.splash_pref_is_already_login), true);
                    if (isGooglesignupsuccess) {
                        isGooglesignupsuccess = false;
                        Utils.getSubscriptionIP("register");
                        Intent notificationIntent = new Intent(HelpScreenActivity.this, HomeScreenActivity.class);
                        // Clearing the task removes this screen and anything beneath it, so back
                        // does not return to onboarding.
                        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(notificationIntent);
                        finish();
                    }

                } else if ((intent.getAction()).equals(CSEvents.CSCLIENT_INITILIZATION_RESPONSE)) {
                    String data = intent.getStringExtra("RESULT");
                    if (data.equals("success")) {


                        // Refreshes the country fields now that initialization succeeded, before
                        // the dialing code is computed below.
                        getCountryCodeValue();
                        // Password and username are generated only when empty, so a repeated
                        // initialization broadcast reuses the values already sent.
                        if (mPassword == null || mPassword.length() == 0) {
                            Random r = new SecureRandom();
                            // randomNumber falls in 0 to 999999; the password is a 128-bit random
                            // value written in decimal, up to 39 digits.
                            int randomNumber = r.nextInt(1000000);
                            GlobalVariables.randomNumber = randomNumber;
                            mPassword = new BigInteger(128, r).toString();
                            GlobalVariables.password = mPassword;
                        }


                        if (mRandomUsername == null || mRandomUsername.length() == 0) {
                            Random random = new Random();
                            // "%2B" is the percent-encoded plus sign; with the 12-digit number the
                            // username is 15 characters, and the same value goes to phoneNumber.
                            GlobalVariables.randomUserName = "%2B" + String.valueOf(generateRandomDigitsWithPrefix(12, "11"));
                            mRandomUsername = GlobalVariables.randomUserName;

                            GlobalVariables.phoneNumber = mRandomUsername;
                            mRandomUsername = GlobalVariables.phoneNumber;

                        }

                        CSClientObj.registerForPSTNCalls();
                        String b = countryCodeValuNew1;
                        countryCode = getZipCodeByName(countryCodeValuNewIN);
                        // If getZipCodeByName found no match it returns "+" alone, the stripped
                        // string is empty and native contacts are not enabled; otherwise the
                        // digits are parsed as an int, so "+44" passes 44.
                        String countyCodeStrRegD = countryCode.replace("+", "");
                        if (!countyCodeStrRegD.isEmpty()) {
                            CSClientObj.enableNativeContacts(CSConstants.NATIVECONTACTS.READ, Integer.parseInt(countyCodeStrRegD));
                        }

                        // Only the Google button sets the flag, so this is where that flow hands
                        // off to the Google sign-in screen; the result returns to onActivityResult
                        // with RC_SIGN_IN.
                        if (isGooglesignupsuccess){
                            Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                            startActivityForResult(signInIntent, RC_SIGN_IN);
                        }

                    } else {
                        // Result code 13 shows the internet-error message and every other failure
                        // code the initialization-failed message; both dismiss the spinner first.
                        int data1 = intent.getIntExtra("RESULTCODE", 0);
                        if (data1 == 13) {
                            dismissprogressbar();
                            Toast.makeText(getApplicationContext(), getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
                        } else {
                            dismissprogressbar();
                            Toast.makeText(getApplicationContext(), getString(R.string.initialisation_failed), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Created with the activity so the field is non-null before the first onResume replaces it.
     */
    MyReceiver MyReceiverObj_signup = new MyReceiver();


    /**
     * Each CountryCodes entry is split on commas: field 0 is compared case-insensitively with the
     * trimmed argument, field 1 becomes the returned code and field 2 is written to
     * countryCodeValuNew1. With an entry whose fields are "GB", "44" and a name, argument "gb"
     * returns "+44".
     */
    public String getZipCodeByName(String countryName_New) {
        String[] countryCodeArr = getResources().getStringArray(R.array.CountryCodes);
        String selectedISDCodeNum = "";
        String selectedCountryName = "";
        for (int i = 0; i < countryCodeArr.length; i++) {
            String[] CountryCodeArr = countryCodeArr[i].split(",");
            // Every entry needs at least three comma-separated fields, since field 2 is read
            // before the match test.
            String CountryName = CountryCodeArr[2];
            String CountryCode = CountryCodeArr[0].trim();
            if (CountryCode.equalsIgnoreCase(countryName_New.trim())) {
                selectedISDCodeNum = CountryCodeArr[1];
                selectedCountryName = CountryCodeArr[2];
                countryCodeValuNew1 = CountryCodeArr[2];

                break;
            }
        }

        // With no matching entry the result is just "+", which callers strip to an empty string.
        String countryCodeforTheCountry = "+" + selectedISDCodeNum;
        return countryCodeforTheCountry;

    }

    /**
     * Each call creates a new non-cancelable dialog and replaces the field, so dismissprogressbar
     * closes only the most recent one.
     */
    public void showprogressbar() {
        try {
            progressDialog = new ProgressDialog(HelpScreenActivity.this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getString(R.string.bal_trans_wait_message));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setProgress(0);
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The null check lets it run before any dialog exists, as the network-error and failure paths
     * may do.
     */
    public void dismissprogressbar() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (handler != null) {
                handler.removeCallbacks(runnableObj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scans ZoneSelectActivity.country2Phone2 for a key equal to value ignoring case and returns
     * its mapped value; with no match it returns an empty string.
     */
    private String getTwoCharCountryCode(String value) {
        String cc = "";
        for (Map.Entry<String, String> entry : ZoneSelectActivity.country2Phone2.entrySet()) {
            String key = entry.getKey();
            String value1 = entry.getValue();
            if (key.equalsIgnoreCase(value)) {
                return value1;
            }
        }
        return cc;
    }


}
