/*
 * Drives the SDK's asynchronous account steps through one local broadcast receiver, with mPending
 * naming the single response each step waits for. The sign-up tap calls initialize. A successful
 * initialisation response calls signUp, and a successful sign-up reveals the activation layout.
 * The activate tap calls activate, a successful activation calls login, and a successful login
 * hands number, password and country code to LoginActivity.openHome. mFullNumber, mPassword and
 * mCountryCode are filled along the way and reused by the later steps, so activate and login
 * depend on the sign-up path having set them in the same activity instance.
 */
package com.app.fanytelbusiness.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.fanytelbusiness.R;
import com.app.fanytelbusiness.utils.GlobalVariables;
import com.app.fanytelbusiness.utils.Utils;
import com.ca.Utils.CSConstants;
import com.ca.Utils.CSEvents;
import com.ca.dao.CSAppDetails;
import com.ca.wrapper.CSClient;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * Sign-up with number and country. The SDK is initialised, CSClient.signUp asks the server for an
 * activation code, the code goes to CSClient.activate, and the activated account logs in with the
 * password generated here and opens Home. An empty or wrong code is refused with a message.
 */
public class SignupActivity extends BaseActivity {

    /**
     * Request code that onActivityResult matches to recognise the country picker's answer.
     */
    private static final int ZONE_REQUEST = 999;
    private EditText mEtMobileNumber, mEtActivationCode;
    private TextView mTvCountry, mTvCountryCode, mTvSignup, mTvResend;
    private LinearLayout mSelectCountry, mActivationLayout, mActivate;
    private ProgressDialog progressDialog;
    /**
     * Number in international form with "+", sent as the SDK's number argument of signUp and
     * activate and used as the login ID afterwards.
     */
    private String mFullNumber = "";
    /**
     * Empty until the initialisation response succeeds; from then on a random decimal string that
     * signUp, login and openHome all receive, so the same value reaches all three.
     */
    private String mPassword = "";
    /**
     * Dialling code with "+", e.g. "+44".
     */
    private String mCountryCode = "";
    /**
     * The request this screen waits for: signup, activate or login; empty when none.
     */
    private String mPending = "";
    /**
     * One client object carries every SDK call of the screen; results come back as broadcasts to
     * mSignupReceiver, not as return values.
     */
    CSClient CSClientObj = new CSClient();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        mEtMobileNumber = findViewById(R.id.et_signup_mobile_number);
        mTvCountry = findViewById(R.id.tv_signup_select_country);
        mTvCountryCode = findViewById(R.id.tv_signup_mobile);
        mSelectCountry = findViewById(R.id.ll_select_country);
        mTvSignup = findViewById(R.id.tv_signup_button);
        mActivationLayout = findViewById(R.id.parent_layout_activation);
        mEtActivationCode = findViewById(R.id.et_one_time_password);
        mActivate = findViewById(R.id.ll_password_done);
        mTvResend = findViewById(R.id.tv_resend_password);

        // Runs before any listener is set, so mCountryCode holds a code before the first sign-up
        // tap.
        setDefaultCountry();

        mSelectCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(SignupActivity.this, ZoneSelectActivity.class), ZONE_REQUEST);
            }
        });

        mTvSignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps digits only, then drops leading zeros: "0 7911-123456" becomes
                // "07911123456", then "7911123456", and with "+44" mFullNumber becomes
                // "+447911123456". Input made only of zeros or with no digits ends empty and is
                // refused.
                String number = mEtMobileNumber.getText().toString().replaceAll("[^0-9]", "");
                // A national trunk prefix is not part of the international number.
                number = number.replaceFirst("^0+", "");
                if (number.isEmpty()) {
                    Toast.makeText(SignupActivity.this, getString(R.string.signup_enter_mobile_number), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The network check comes before any state change, so a refusal leaves mPending
                // and mFullNumber as they were.
                if (!Utils.getNetwork(getApplicationContext())) {
                    Toast.makeText(SignupActivity.this, getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
                    return;
                }
                mFullNumber = mCountryCode + number;
                // Set before initialize so that its response, whenever it arrives, is matched to
                // this sign-up in the receiver.
                mPending = "signup";
                showprogressbar();
                // Only initialisation starts here; signUp is sent from the receiver once
                // CSCLIENT_INITILIZATION_RESPONSE reports success.
                CSClientObj.initialize(GlobalVariables.server, GlobalVariables.port, new CSAppDetails(GlobalVariables.SDK_APP_NAME, GlobalVariables.appid));
            }
        });

        mActivate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = mEtActivationCode.getText().toString().trim();
                if (code.isEmpty()) {
                    Toast.makeText(SignupActivity.this, getString(R.string.password_activity_enter_valid_number), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Activation reuses mFullNumber from the sign-up step; the dialog shown here stays
                // open through the login that follows a successful activation.
                mPending = "activate";
                showprogressbar();
                CSClientObj.activate(mFullNumber, code);
            }
        });

        mTvResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resend has no pending stage and no progress dialog; its response is handled in
                // the receiver whatever mPending holds.
                CSClientObj.reSendActivationCode(false);
            }
        });
    }

    /**
     * The SIM's country when there is one, else the default from the resources.
     */
    private void setDefaultCountry() {
        // These defaults stay when there is no SIM country, when it matches no entry, or when the
        // telephony lookup throws.
        String name = getString(R.string.signup_default_country);
        String code = getString(R.string.signup_default_country_code);
        try {
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            String iso = tm.getSimCountryIso();
            if (iso != null && !iso.isEmpty()) {
                // Each entry is read as iso, code and name separated by commas; the first entry
                // whose first field equals the SIM's ISO code, ignoring case, wins, and its code
                // gets a "+" in front.
                for (String entry : getResources().getStringArray(R.array.CountryCodes)) {
                    String[] fields = entry.split(",");
                    if (fields[0].trim().equalsIgnoreCase(iso)) {
                        code = "+" + fields[1].trim();
                        name = fields[2].trim();
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        setCountry(name, code);
    }

    /**
     * mCountryCode is the value later put in front of the number; the two text views only display
     * it.
     */
    private void setCountry(String name, String code) {
        mCountryCode = code;
        mTvCountry.setText(name);
        mTvCountryCode.setText(code);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ZONE_REQUEST && data != null && data.hasExtra(getString(R.string.dialpad_intent_zone))) {
            // The picker answers "Name(+code)".
            String zone = data.getStringExtra(getString(R.string.dialpad_intent_zone));
            // Example: "India(+91)" gives name "India" and code "+91", the text between "(" and
            // the last character.
            String name = zone.split("\\(")[0];
            String code = zone.substring(zone.indexOf('(') + 1, zone.length() - 1);
            setCountry(name, code);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // The receiver listens only while the screen is in front: it is registered here and
            // removed in onPause, so each resume adds one registration and broadcasts sent while
            // paused are not received here.
            IntentFilter filter = new IntentFilter(CSEvents.CSCLIENT_NETWORKERROR);
            filter.addAction(CSEvents.CSCLIENT_INITILIZATION_RESPONSE);
            filter.addAction(CSEvents.CSCLIENT_SIGNUP_RESPONSE);
            filter.addAction(CSEvents.CSCLIENT_ACTIVATION_RESPONSE);
            filter.addAction(CSEvents.CSCLIENT_RESEND_ACTIVATION_CODE_RESPONSE);
            filter.addAction(CSEvents.CSCLIENT_LOGIN_RESPONSE);
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mSignupReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mSignupReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private final BroadcastReceiver mSignupReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                // Any RESULT other than "success", including a missing one, counts as failure.
                boolean success = "success".equals(intent.getStringExtra("RESULT"));
                GlobalVariables.LOG.info("SignupActivity received " + action + " while waiting for " + mPending);
                // Resend responses are handled before the mPending check, so they show a toast
                // even when no request is pending.
                if (action.equals(CSEvents.CSCLIENT_RESEND_ACTIVATION_CODE_RESPONSE)) {
                    Toast.makeText(getApplicationContext(), success ? getString(R.string.password_resend_sms) : getString(R.string.signup_failure_message), Toast.LENGTH_SHORT).show();
                } else if (mPending.isEmpty()) {
                    return;
                } else if (action.equals(CSEvents.CSCLIENT_NETWORKERROR)) {
                    mPending = "";
                    dismissprogressbar();
                    Toast.makeText(getApplicationContext(), getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
                } else if (action.equals(CSEvents.CSCLIENT_INITILIZATION_RESPONSE) && mPending.equals("signup")) {
                    if (success) {
                        // The SDK keeps this as the account's password (its random id).
                        mPassword = new BigInteger(128, new SecureRandom()).toString();
                        // As on the help screen: outgoing PSTN calls are enabled for the account.
                        CSClientObj.registerForPSTNCalls();
                        // mPending stays "signup" so the coming CSCLIENT_SIGNUP_RESPONSE is
                        // accepted, and the dialog stays up until it arrives.
                        CSClientObj.signUp(mFullNumber, mPassword, CSConstants.CSCLIENT_OTPTYPE.SMS, "");
                    } else {
                        mPending = "";
                        dismissprogressbar();
                        // RESULTCODE 13 shows the internet-error text; any other failure code, or
                        // none (default 0), shows the initialisation-failed text.
                        Toast.makeText(getApplicationContext(), intent.getIntExtra("RESULTCODE", 0) == 13 ? getString(R.string.internet_error) : getString(R.string.initialisation_failed), Toast.LENGTH_SHORT).show();
                    }
                } else if (action.equals(CSEvents.CSCLIENT_SIGNUP_RESPONSE) && mPending.equals("signup")) {
                    mPending = "";
                    dismissprogressbar();
                    if (success) {
                        // The activation layout appears only after a successful sign-up; mPending
                        // is already empty, so nothing is awaited until the activate tap.
                        mActivationLayout.setVisibility(View.VISIBLE);
                        mEtActivationCode.requestFocus();
                    } else if (intent.getIntExtra("retcode", 0) == 12) {
                        Toast.makeText(getApplicationContext(), getString(R.string.signup_valid_mobile_number), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.signup_failure_message), Toast.LENGTH_SHORT).show();
                    }
                } else if (action.equals(CSEvents.CSCLIENT_ACTIVATION_RESPONSE) && mPending.equals("activate")) {
                    if (success) {
                        // Activation success keeps the dialog open and goes straight to login with
                        // the same number and generated password.
                        mPending = "login";
                        CSClientObj.login(mFullNumber, mPassword);
                    } else {
                        mPending = "";
                        dismissprogressbar();
                        // A wrong code clears the field for the next try; mFullNumber and
                        // mPassword are kept, so the user can retry without signing up again.
                        mEtActivationCode.setText("");
                        Toast.makeText(getApplicationContext(), getString(R.string.password_activity_wrong_code), Toast.LENGTH_SHORT).show();
                    }
                } else if (action.equals(CSEvents.CSCLIENT_LOGIN_RESPONSE) && mPending.equals("login")) {
                    // The login response ends the flow either way; on failure the screen stays on
                    // the activation step.
                    mPending = "";
                    dismissprogressbar();
                    if (success) {
                        LoginActivity.openHome(SignupActivity.this, mFullNumber, mPassword, mCountryCode);
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.login_failed_message), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Each call builds a new dialog and stores it in progressDialog; cancelling it clears
     * mPending, so later responses for the abandoned step are dropped.
     */
    public void showprogressbar() {
        try {
            progressDialog = new ProgressDialog(SignupActivity.this);
            progressDialog.setCancelable(true);
            progressDialog.setMessage(getString(R.string.signup_in_progress));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setOnCancelListener(dialog -> mPending = "");
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses only the dialog last stored in progressDialog, and does nothing when none was ever
     * shown.
     */
    public void dismissprogressbar() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
