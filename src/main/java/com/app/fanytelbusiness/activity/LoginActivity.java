/*
 * Signs in through three steps. A tap validates and normalises the input, stores the credentials,
 * and calls CSClient.initialize. The initialisation response then triggers PSTN registration and
 * CSClient.login with the stored credentials. The login response closes the attempt.
 * loginInProgress gates the receiver, so broadcasts outside an attempt are dropped. The receiver
 * is registered only between onResume and onPause, so answers that arrive while the screen is
 * paused are not seen. openHome is static so that the sign-up path can share it.
 */
package com.app.fanytelbusiness.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.fanytelbusiness.R;
import com.app.fanytelbusiness.utils.GlobalVariables;
import com.app.fanytelbusiness.utils.PreferenceProvider;
import com.app.fanytelbusiness.utils.Utils;
import com.ca.Utils.CSEvents;
import com.ca.dao.CSAppDetails;
import com.ca.wrapper.CSClient;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

/**
 * Sign-in with number and password. The SDK is initialised first; once it answers, the
 * credentials go to CSClient.login, and a successful login opens Home. A failed login shows a
 * message and keeps the screen.
 */
public class LoginActivity extends BaseActivity {

    private EditText mEtNumber, mEtPassword;
    private CheckBox mShowPassword;
    private LinearLayout mLoginSubmit;
    private ProgressDialog progressDialog;
    /**
     * These hold the normalised credentials from the tap until the initialisation response needs
     * them for login.
     */
    private String mNumber = "";
    private String mPassword = "";
    /**
     * True from the tap on sign-in until the login answer, so responses that belong to another
     * screen's request are ignored.
     */
    private boolean loginInProgress = false;
    /**
     * The same instance does the initialize, registerForPSTNCalls and login calls.
     */
    CSClient CSClientObj = new CSClient();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mEtNumber = findViewById(R.id.et_login_username);
        mEtPassword = findViewById(R.id.et_login_password);
        mShowPassword = findViewById(R.id.showpwd_check);
        mLoginSubmit = findViewById(R.id.ll_login_submit);

        mShowPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mShowPassword.isChecked()) {
                    mEtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    mEtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // Changing the input type can move the cursor, so it is put back at the end of the
                // text.
                mEtPassword.setSelection(mEtPassword.getText().length());
            }
        });

        mLoginSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Spaces, dashes and brackets are dropped; the login ID is the number in
                // international form with its leading "+".
                String number = mEtNumber.getText().toString().replaceAll("[^0-9+]", "");
                // Spaces at either end are trimmed, so they never become part of the password.
                String password = mEtPassword.getText().toString().trim();
                if (number.isEmpty()) {
                    Toast.makeText(LoginActivity.this, getString(R.string.login_username_not_empty), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (password.isEmpty()) {
                    Toast.makeText(LoginActivity.this, getString(R.string.login_password_not_empty), Toast.LENGTH_SHORT).show();
                    return;
                }
                // For example, "44 20 7946 0000" is stripped to "442079460000" and then becomes
                // "+442079460000".
                if (!number.startsWith("+")) {
                    number = "+" + number;
                }
                // The network check comes before any state is set, so a failed check leaves
                // loginInProgress false and shows no dialog.
                if (!Utils.getNetwork(getApplicationContext())) {
                    Toast.makeText(LoginActivity.this, getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
                    return;
                }
                mNumber = number;
                mPassword = password;
                // The flag is set before initialize, so the receiver does not drop the
                // initialisation response.
                loginInProgress = true;
                showprogressbar();
                CSClientObj.initialize(GlobalVariables.server, GlobalVariables.port, new CSAppDetails(GlobalVariables.SDK_APP_NAME, GlobalVariables.appid));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // The receiver listens for network errors, initialisation responses and login
            // responses.
            IntentFilter filter = new IntentFilter(CSEvents.CSCLIENT_NETWORKERROR);
            filter.addAction(CSEvents.CSCLIENT_INITILIZATION_RESPONSE);
            filter.addAction(CSEvents.CSCLIENT_LOGIN_RESPONSE);
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mLoginReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mLoginReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private final BroadcastReceiver mLoginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Responses are dropped when no attempt is running, for example after the dialog
                // is cancelled or after an earlier failure.
                if (!loginInProgress) {
                    return;
                }
                String action = intent.getAction();
                GlobalVariables.LOG.info("LoginActivity received " + action);
                if (action.equals(CSEvents.CSCLIENT_NETWORKERROR)) {
                    loginInProgress = false;
                    dismissprogressbar();
                    Toast.makeText(getApplicationContext(), getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
                } else if (action.equals(CSEvents.CSCLIENT_INITILIZATION_RESPONSE)) {
                    // Comparing with the literal first means a missing RESULT extra counts as
                    // failure instead of throwing.
                    if ("success".equals(intent.getStringExtra("RESULT"))) {
                        // As on the help screen: outgoing PSTN calls are enabled for the account.
                        CSClientObj.registerForPSTNCalls();
                        // The flag stays true at this point so the login response that follows is
                        // accepted.
                        CSClientObj.login(mNumber, mPassword);
                    } else {
                        loginInProgress = false;
                        dismissprogressbar();
                        // Result code 13 gets the internet-error message; every other code, and a
                        // missing one (read as 0), gets the initialisation-failed message.
                        if (intent.getIntExtra("RESULTCODE", 0) == 13) {
                            Toast.makeText(getApplicationContext(), getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getApplicationContext(), getString(R.string.initialisation_failed), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else if (action.equals(CSEvents.CSCLIENT_LOGIN_RESPONSE)) {
                    // The attempt ends on any login response, whatever its result.
                    loginInProgress = false;
                    dismissprogressbar();
                    if ("success".equals(intent.getStringExtra("RESULT"))) {
                        onLoggedIn();
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.login_wrong_username_password_message), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void onLoggedIn() {
        String countryCode = null;
        try {
            // The number always starts with "+", so an empty default region is enough. For
            // example, "+442079460000" gives country code 44 and so "+44". If parsing fails,
            // countryCode stays null.
            countryCode = "+" + PhoneNumberUtil.getInstance().parse(mNumber, "").getCountryCode();
        } catch (Exception e) {
            e.printStackTrace();
        }
        openHome(this, mNumber, mPassword, countryCode);
    }

    /**
     * After a login (here or at the end of sign-up): keeps the signed-in state, as the help
     * screen's sign-up does, and opens Home. With the number's dialling code ("+44"; null when it
     * is not known) the registered country is kept and Home gets it as "region", so that Home
     * reads the address book for that country.
     */
    static void openHome(Activity activity, String number, String password, String countryCode) {
        // The number and password are kept in GlobalVariables before Home starts.
        GlobalVariables.phoneNumber = number;
        GlobalVariables.password = password;
        PreferenceProvider preferenceProvider = new PreferenceProvider(activity.getApplicationContext());
        preferenceProvider.setPrefboolean(activity.getString(R.string.splash_pref_is_already_login), true);
        Utils.getSubscriptionIP("register");
        Intent intent = new Intent(activity, HomeScreenActivity.class);
        if (countryCode != null) {
            // The preference keeps only the digits ("+44" becomes "44"), while the "region" extra
            // keeps the "+".
            preferenceProvider.setPrefString("userRegistredCountry", countryCode.replace("+", ""));
            intent.putExtra("region", countryCode);
        }
        // Clearing the task means Back from Home does not return to the sign-in screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    public void showprogressbar() {
        try {
            progressDialog = new ProgressDialog(LoginActivity.this);
            // Cancelling the dialog only stops this screen listening; a request already sent still
            // runs, and its answer is ignored.
            progressDialog.setCancelable(true);
            progressDialog.setMessage(getString(R.string.bal_trans_wait_message));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setOnCancelListener(dialog -> loginInProgress = false);
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissprogressbar() {
        try {
            // progressDialog is null when the dialog was never created.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
