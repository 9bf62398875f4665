package com.app.fanytelbusiness;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.fanytelbusiness.activity.BaseActivity;
import com.app.fanytelbusiness.activity.HomeScreenActivity;
import com.app.fanytelbusiness.activity.LoginActivity;
import com.app.fanytelbusiness.activity.SignupActivity;
import com.app.fanytelbusiness.activity.TermsConditionsActivity;
import com.app.fanytelbusiness.utils.PreferenceProvider;

/**
 * Entry screen. Sign-in and sign-up both require ischecked, and each closes this screen after
 * starting the next one.
 */
public class LandingScreenActivity extends BaseActivity {
    LinearLayout ll_signIn, ll_signup;
    TextView agreement;
    CheckBox checkbox;
    private boolean ischecked;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (new PreferenceProvider(this).getPrefBoolean(getString(R.string.splash_pref_is_already_login))) {
            // Signed in before: Home signs in again from the stored account.
            startActivity(new Intent(this, HomeScreenActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_landing_screen);
        ll_signIn = findViewById(R.id.ll_sigin);
        ll_signup = findViewById(R.id.ll_signup);
        agreement = findViewById(R.id.agreement);
        checkbox = findViewById(R.id.checkbox);
        // Starts true, so both buttons proceed without a tap on the checkbox.
        ischecked = true;

        agreement.setText(Html.fromHtml("I agree with"
                + "<font color='#0E469A'>Terms and Conditions</font>" + "<br> and the " + "<font color='#0E469A'>Privacy & Cookie Policy</font>"));
        final LandingScreenActivity activity = LandingScreenActivity.this;
        ll_signIn.setOnClickListener(v -> {
            if (ischecked) {
                startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                // Finishing here keeps Back from returning to the landing screen.
                finish();
            } else {
                Toast.makeText(activity, "Please accept the policy", Toast.LENGTH_SHORT).show();
            }
        });
        ll_signup.setOnClickListener(v -> {

            if (ischecked) {
                startActivity(new Intent(getApplicationContext(), SignupActivity.class));
                finish();
            } else {
                Toast.makeText(activity, "Please accept the policy", Toast.LENGTH_SHORT).show();
            }

        });
        // The whole agreement text is one click target; both policy names open the same terms
        // screen.
        agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(), TermsConditionsActivity.class);
                startActivity(i);
            }
        });
    }
}
