/*
 * Shows the details of a phone number the user has just bought and lets them switch its
 * do-not-disturb setting. onCreate binds the views, reads the purchased number from the launching
 * intent and calls getNumbers, which fetches the account's number list and fills the flag,
 * formatted number, expiry date and subscription label from the entry that matches. The DND icon
 * flips the local selected/active state at once and sends it to the server, and revertDndToggle
 * undoes that flip if the request fails. Both requests authenticate with the login ID and a
 * SHA-256 hash of the login ID joined with the password.
 */
package com.app.fanytelbusiness.activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.app.fanytelbusiness.R;
import com.app.fanytelbusiness.Retrofit.ApiClient;
import com.app.fanytelbusiness.Retrofit.ApiInterface;
import com.app.fanytelbusiness.did.activities.DNDNumbersActivity;
import com.app.fanytelbusiness.did.models.DIDNumbers;
import com.app.fanytelbusiness.utils.Utils;
import com.ca.wrapper.CSDataProvider;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class SuccessfulNumberPurchaseActivity extends BaseActivity {
    /**
     * Views bound in onCreate; the getNumbers callback writes into them, so they must be assigned
     * before that request is sent.
     */
    private ImageView ivFlag,dnd_select_iv;
    private TextView tv_usnumber_purchased, tv_subscription, expair_date, tv_dnd_enable;
    private Button success_purchase_ok;
    /**
     * Replaced wholesale by the parsed server list in getNumbers; the same list is also published
     * to Utils.didNumbers.
     */
    private List<DIDNumbers> didNumbersList = new ArrayList<>();
    /**
     * Purchased number taken from the "purchasednumber" intent extra; used both to pick the
     * matching list entry and as the target of the DND request.
     */
    private String didNumbers;
    /**
     * selected means DND is shown as on; active always holds the opposite as an int (selected true
     * gives 0, false gives 1) because that is the form sent to activateDIDNumber.
     */
    private boolean selected = false;
    private int active = 1;
    /**
     * Whole days between creation and renewal date; stays 0 if the dates never parse, which leads
     * to the monthly label.
     */
    float days;
    private String number = "";
    private ProgressDialog mProgressDialog;

    public SuccessfulNumberPurchaseActivity() {
    }

    /**
     * Fetches every number on the account, then fills the screen from the first entry whose
     * trimmed number equals the purchased one; a blocking, non-cancelable dialog stays up until
     * the callback dismisses it on success, error or failure.
     */
    private void getNumbers() {
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait getting results");
        progressDialog.setCancelable(false);
        progressDialog.show();
        String sp = "";

        try {
            // If hashing throws, sp stays empty and the request is still sent with that empty
            // credential.
            sp = Utils.generateSHA256(CSDataProvider.getLoginID() + CSDataProvider.getPassword());
        } catch (Exception e) {
            e.printStackTrace();
        }


        ApiInterface apiInterface = ApiClient.getRestClient().create(ApiInterface.class);
        CSDataProvider.getLoginID();
        retrofit2.Call<JsonObject> call = apiInterface.getMyNumberList(CSDataProvider.getLoginID().trim(), sp.trim());
        call.enqueue(new retrofit2.Callback<JsonObject>() {

            @Override
            public void onFailure(retrofit2.Call<JsonObject> call, Throwable t) {
                progressDialog.dismiss();
            }

            @Override
            public void onResponse(retrofit2.Call<JsonObject> call, retrofit2.Response<JsonObject> response) {
                Objects.toString(response);
                if (response != null && response.isSuccessful() && response.code() == 200) {
                    progressDialog.dismiss();
                    Gson gson = new Gson();
                    Type listType = new com.google.gson.reflect.TypeToken<List<DIDNumbers>>() {
                    }.getType();

                    // The list sits at body.data.message; Gson turns that JSON array into
                    // DIDNumbers objects using the TypeToken, since a generic List type cannot be
                    // passed as a plain class.
                    didNumbersList = gson.fromJson(response.body().get("data").getAsJsonObject().get("message"), listType);
                    Utils.didNumbers = didNumbersList;

                    didNumbersList.size();
                    Utils.extracted(Utils.didNumbers,SuccessfulNumberPurchaseActivity.this);
                    if (didNumbersList != null && didNumbersList.size() > 0) {
                        for (DIDNumbers number : didNumbersList) {
                            number.getNumber();
                            String currentNumber = SuccessfulNumberPurchaseActivity.this.number;
                            String purchasedNumber = didNumbers;
                            // Both sides are trimmed so stray whitespace from the server or the
                            // intent does not block the match; the break at the end stops after
                            // the first hit.
                            if (number.getNumber().trim().equals(didNumbers.trim())) {
                                int resID;

                                // Canadian numbers build the flag name from a fixed suffix instead
                                // of their country code; all others append getCountrycode() to the
                                // same string-resource prefix and look it up as a drawable in this
                                // package.
                                if (number.getCountry().equalsIgnoreCase("Ca")) {
                                     resID = getResources().getIdentifier(getString(R.string.dialpad_flow_message) + "1587",getString(R.string.dialpad_drawable_message), getPackageName());
                                } else {
                                    resID = getResources().getIdentifier(getString(R.string.dialpad_flow_message) + number.getCountrycode(), getString(R.string.dialpad_drawable_message), getPackageName());

                                }
                                ivFlag.setImageResource(resID);
                                String internationalNumber="";
                                // Belgian, British and Australian numbers get a leading "+" if
                                // missing and use the international formatter; every other country
                                // goes through formatPhoneNumber.
                                if (number.getCountry().equalsIgnoreCase("BE") || number.getCountry().equalsIgnoreCase("GB") || number.getCountry().equalsIgnoreCase("AU")) {
                                    internationalNumber = number.getNumber();
                                    if (!internationalNumber.startsWith("+")) {
                                        internationalNumber = "+" + number.getNumber();
                                    }
                                    tv_usnumber_purchased.setText(HomeScreenActivity.gtInternationFormatNumber(internationalNumber));
                                } else {
                                    tv_usnumber_purchased.setText(HomeScreenActivity.formatPhoneNumber(number.getNumber()));
                                }
                                String inputNumber = number.getNumber();
                                String newNumber = String.valueOf(number.getCountrycode());

                                try {
                                    SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd");
                                    String date1 = number.getCreationdate();
                                    String date2 = number.getRenewaldate();
                                    Date d1 = null;
                                    Date d2 = null;

                                    // Renewal date arrives as yyyy-MM-dd and is shown as day,
                                    // short month name and year after "Expires"; a parse failure
                                    // only skips the expiry text.
                                    final SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
                                    try {
                                        final String dateStr = date2;
                                        final Date date = dt.parse(dateStr);
                                        final String format = sdf.format(date);
                                        expair_date.setText("Expires "+format);
                                    } catch (ParseException ex) {
                                        ex.printStackTrace();
                                    }

                                    try {
                                        d1 = dt.parse(date1);
                                        d2 = dt.parse(date2);
                                        long diff = d2.getTime() - d1.getTime();

                                        // The long division truncates before the float cast, so
                                        // partial days are dropped: 365 days apart gives diff 365
                                        // × 86,400,000 ms and days 365, while 30.9 days gives 30.
                                        days = (float) (diff / (1000 * 60 * 60 * 24));
                                        System.out.println("Days: " + TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS) + "days=====" + days);
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }


                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // Anything over 31 days counts as yearly, so a 30- or 31-day
                                // period is monthly and a 365-day period is yearly.
                                if (days > 31) {
                                    tv_subscription.setText("Yearly Subscription");
                                } else {
                                    tv_subscription.setText("Monthly Subscription");
                                }
                                break;

                            }

                        }

                    }


                } else {
                    progressDialog.dismiss();

                }


            }


        });
    }

    /**
     * Inverts the current toggle, restoring the state from before the tap; this works because the
     * tap made exactly one flip and the non-cancelable dialog blocks further taps until the
     * request ends.
     */
    private void revertDndToggle() {
        selected = !selected;
        active = selected ? 0 : 1;
        dnd_select_iv.setImageResource(selected ? R.drawable.ic_dnd_on : R.drawable.ic_dnd_off);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_successfull_number_purchase);
        ivFlag = findViewById(R.id.iv_flag);
        dnd_select_iv = findViewById(R.id.dnd_select_iv);
        tv_usnumber_purchased = findViewById(R.id.tv_usnumber_purchased);
        tv_subscription = findViewById(R.id.tv_subscription);
        expair_date = findViewById(R.id.expair_date);
        success_purchase_ok = findViewById(R.id.success_purchase_ok);
        tv_dnd_enable = findViewById(R.id.tv_dnd_enable);
        // Read before getNumbers runs, because the response callback compares list entries against
        // this value.
        didNumbers = getIntent().getStringExtra("purchasednumber");
        getNumbers();
        dnd_select_iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A fresh dialog is stored in the field so the callback can dismiss it; being
                // non-cancelable, it keeps the user from firing a second toggle while one is in
                // flight.
                mProgressDialog = new ProgressDialog(SuccessfulNumberPurchaseActivity.this);
                mProgressDialog.setMessage("please wait ...");
                mProgressDialog.setIndeterminate(true);
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                mProgressDialog.setCancelable(false);
                mProgressDialog.show();
                // The UI is flipped optimistically before the server answers; active is set to the
                // value the server should store (0 turns DND on, 1 turns it off).
                if (selected) {
                    selected = false;
                    active = 1;
                    dnd_select_iv.setImageResource(R.drawable.ic_dnd_off);
                } else {
                    selected = true;
                    active = 0;
                    dnd_select_iv.setImageResource(R.drawable.ic_dnd_on);
                }
                String sp = "";

                try {
                    sp = Utils.generateSHA256(CSDataProvider.getLoginID() + CSDataProvider.getPassword());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ApiInterface apiInterface = ApiClient.getRestClient().create(ApiInterface.class);

                // Unlike getNumbers, the login ID and number are sent untrimmed here.
                retrofit2.Call<JsonObject> call = apiInterface.activateDIDNumber(CSDataProvider.getLoginID(), sp, didNumbers, active);
                call.enqueue(new retrofit2.Callback<JsonObject>() {
                    @Override
                    public void onFailure(retrofit2.Call<JsonObject> call, Throwable t) {
                        mProgressDialog.dismiss();
                        revertDndToggle();
                    }

                    @Override
                    public void onResponse(retrofit2.Call<JsonObject> call, retrofit2.Response<JsonObject> response) {
                        if (response != null && response.isSuccessful() && response.code() == 200) {
                            mProgressDialog.dismiss();
                            Gson gson = new Gson();
                            Type listType = new com.google.gson.reflect.TypeToken<List<DIDNumbers>>() {
                            }.getType();
                            // Reads data.message as a string only to walk the body; any non-200 or
                            // unsuccessful response falls to the else branch and rolls the toggle
                            // back.
                            response.body().get("data").getAsJsonObject().get("message").getAsString();
                            Toast.makeText(getApplicationContext(), "Success", Toast.LENGTH_SHORT).show();
                        } else {
                            mProgressDialog.dismiss();
                            Toast.makeText(getApplicationContext(), "Fail", Toast.LENGTH_SHORT).show();
                            revertDndToggle();
                        }
                    }
                });
            }
        });

        success_purchase_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CLEAR_TOP with SINGLE_TOP reuses an existing DNDNumbersActivity in the back
                // stack and removes everything above it, and finish() then drops this screen as
                // well.
                Intent i = new Intent(getApplicationContext(), DNDNumbersActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            }
        });

        tv_dnd_enable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page is aimed at Chrome first; NEW_TASK is added because the intent may open
                // in another app's task.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://vendor.example/improve-verifications/"));

                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setPackage("com.android.chrome");
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    // Chrome browser presumably not installed so allow user to choose instead
                    Toast.makeText(getApplicationContext(), "unable to open chrome", Toast.LENGTH_SHORT).show();
                    // Clearing the package turns it into an ordinary view intent that any
                    // installed browser can handle; if none exists, this second start is not
                    // guarded.
                    intent.setPackage(null);
                    startActivity(intent);
                }

            }
        });


    }


}
