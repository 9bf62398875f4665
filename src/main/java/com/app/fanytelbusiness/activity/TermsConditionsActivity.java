package com.app.fanytelbusiness.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.app.fanytelbusiness.R;

/**
 * Shows the terms and conditions (and the privacy and cookie policy they include) from the app's
 * resources. Back closes the screen.
 */
public class TermsConditionsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_conditions);
        WebView termsView = findViewById(R.id.terms_web_view);
        LinearLayout back = findViewById(R.id.ll_terms_condition_back_arrow);
        termsView.loadDataWithBaseURL(null, getString(R.string.terms_and_condition), "text/html", "UTF-8", null);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
