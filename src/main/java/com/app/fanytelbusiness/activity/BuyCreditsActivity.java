/*
 * Shows a three-row list of ways to buy credit and starts the matching flow when a row is tapped.
 * Row 0 opens InAppPurchaseActivity for a result; rows 1 and 2 open payment pages in the browser,
 * passing the URL-encoded login ID as the account parameter. Every row first needs a network
 * connection, then a registered status from HomeScreenActivity, then a shared one-second tap
 * debounce. When the in-app purchase screen returns RESULT_OK for request code 4000, this screen
 * closes itself. BuyCreditAdapter draws rows from parallel title and icon arrays, whose index
 * order must match the switch cases.
 */
package com.app.fanytelbusiness.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.fanytelbusiness.R;
import com.app.fanytelbusiness.utils.Utils;
import com.ca.wrapper.CSDataProvider;

public class BuyCreditsActivity extends BaseActivity {

    private String TAG;
    BuyCreditAdapter buyCreditAdapter;
    LinearLayout ll_back;
    private String[] titles;
    /**
     * Parallel to titles: index i is the icon for row i, so both arrays must keep the same order,
     * and icons needs at least as many entries as titles.
     */
    private int[] icons = {R.drawable.ic_google_purchase, R.drawable.ic_credit_card,R.drawable.cripto_icon};
    private InputMethodManager mInputMethodManager;
    private String username = "";
    private String password = "";
    /**
     * Shared by all three rows, so a tap on any row within 1000 ms of the last accepted tap on any
     * row is ignored.
     */
    private long mLastClickTime = 0;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 4000 is the request code used only when row 0 launches InAppPurchaseActivity. Any result
        // other than RESULT_OK, such as a cancelled purchase, leaves this screen open.
        if (requestCode == 4000) {
            if (resultCode == Activity.RESULT_OK) {
                finish();
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buycredits);

        // The order of this array defines the row order, and it has to match cases 0, 1 and 2 of
        // the click switch below.
        titles = new String[]{getString(R.string.more_activity_inapp_purchage), getString(R.string.more_activity_credit_card), getString(R.string.more_activity_list_Binance_recharge)};
        ListView lv_buyCredit = findViewById(R.id.lv_buy_credit);
        ll_back = findViewById(R.id.ll_back);
        buyCreditAdapter = new BuyCreditAdapter(titles, icons);
        lv_buyCredit.setAdapter(buyCreditAdapter);

        username = CSDataProvider.getLoginID();
        // Plus signs are stripped from this copy only. The browser flows below read the login ID
        // again and send it URL-encoded, so its "+" stays a plus in the query string.
        username = username.replace("+", "");
        password = CSDataProvider.getPassword();

        mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        lv_buyCredit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is the row's index in titles, so 0 is in-app purchase, 1 is credit
                // card and 2 is the crypto recharge.
                switch (position) {
                    case 0:
                        if (!Utils.getNetwork(BuyCreditsActivity.this)) {
                            Toast.makeText(BuyCreditsActivity.this, getString(R.string.network_unavail_message), Toast.LENGTH_LONG).show();
                        } else {
                            // Reads the static status on HomeScreenActivity and compares it to the
                            // registered string, ignoring case; any other status, including a
                            // different word, shows a toast and stops here.
                            if (!HomeScreenActivity.status.equalsIgnoreCase(getString(R.string.registered))) {
                                Toast.makeText(BuyCreditsActivity.this, getString(R.string.registered_message), Toast.LENGTH_LONG).show();
                            } else {
                                // Worked example: after an accepted tap at 5000 ms elapsed time, a
                                // tap at 5600 gives 600 < 1000 and returns, while a tap at 6100
                                // gives 1100 and goes through, moving the stamp. Because the
                                // network and status checks run first, their toasts appear on
                                // every tap without moving the stamp.
                                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                                    return;
                                }
                                mLastClickTime = SystemClock.elapsedRealtime();
                                startActivityForResult(new Intent(BuyCreditsActivity.this, InAppPurchaseActivity.class), 4000);

                            }
                        }
                        break;
                    case 1:
                        if (!Utils.getNetwork(BuyCreditsActivity.this)) {
                            Toast.makeText(BuyCreditsActivity.this, getString(R.string.network_unavail_message), Toast.LENGTH_LONG).show();
                        } else {
                            if (!HomeScreenActivity.status.equalsIgnoreCase(getString(R.string.registered))) {
                                Toast.makeText(BuyCreditsActivity.this, getString(R.string.registered_message), Toast.LENGTH_LONG).show();
                            } else {
                                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                                    return;
                                }
                                mLastClickTime = SystemClock.elapsedRealtime();
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                // This local variable shadows the field, so it holds the raw login
                                // ID as the wrapper returns it, not the field's stripped copy.
                                String username = CSDataProvider.getLoginID();
                                System.out.println("username=========" + username);
                                // Uri.encode percent-encodes reserved characters, for example "+"
                                // becomes "%2B", so the ID arrives as a single query value.
                                intent.setData(Uri.parse("https://pay.vendor.example/buy-credits/?account=" + Uri.encode(username)));
                                startActivity(intent);
                            }
                        }
                        break;
                    case 2:
                        if (!Utils.getNetwork(BuyCreditsActivity.this)) {
                            Toast.makeText(BuyCreditsActivity.this, getString(R.string.network_unavail_message), Toast.LENGTH_LONG).show();
                        } else {
                            if (!HomeScreenActivity.status.equalsIgnoreCase(getString(R.string.registered))) {
                                Toast.makeText(BuyCreditsActivity.this, getString(R.string.registered_message), Toast.LENGTH_LONG).show();
                            } else {
                                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                                    return;
                                }
                                mLastClickTime = SystemClock.elapsedRealtime();
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                String username = CSDataProvider.getLoginID();
                                System.out.println("username=========" + username);
                                // Same flow as row 1, but it opens a different payment host.
                                intent.setData(Uri.parse("https://bpay.vendor.example/buy-credits/?account=" + Uri.encode(username)));
                                startActivity(intent);
                            }
                        }
                        break;
                }
            }
        });
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    class BuyCreditAdapter extends ArrayAdapter<String> {

        private int[] icons;
        private String[] titles;

        @Override
        @NonNull
        public View getView(int position, View convertView, ViewGroup parent) {

            // Reuses a recycled row view when the list supplies one and inflates a new one only
            // when none is given, passing no parent.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.more_list_item, null);
            }

            ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
            TextView txtTitle = (TextView) convertView.findViewById(R.id.title);
            TextView txtnext = (TextView) convertView.findViewById(R.id.next);
            Typeface font = Utils.getTypeface(getContext());
            txtTitle.setTypeface(font);
            txtnext.setTypeface(Utils.webTypeFace);
            // Indexes icons by the row position, so each row's icon and title come from the same
            // index of the two parallel arrays.
            icon.setImageResource(icons[position]);
            txtTitle.setText(titles[position]);
            return convertView;
        }

        public BuyCreditAdapter(String[] titles, int[] icons) {
            // Passing titles to the superclass makes the list's row count equal to titles.length,
            // and that length bounds the positions used in getView.
            super(BuyCreditsActivity.this, R.layout.more_list_item,
                    titles);
            this.titles = titles;
            this.icons = icons;
        }

    }
}
