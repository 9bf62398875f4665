package com.app.fanytelbusiness.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.app.fanytelbusiness.R;
import com.ca.wrapper.CSDataProvider;

/**
 * Top-up page inside the app: the card payment page that the buy-credits screen opens in the
 * browser, for the signed-in account. Back closes the screen.
 */
public class TopUpWebActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_up_web);
        WebView webView = findViewById(R.id.web_view);
        LinearLayout back = findViewById(R.id.ll_back);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links of the payment flow stay in this view instead of opening the browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl("https://pay.vendor.example/buy-credits/?account=" + Uri.encode(CSDataProvider.getLoginID()));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
