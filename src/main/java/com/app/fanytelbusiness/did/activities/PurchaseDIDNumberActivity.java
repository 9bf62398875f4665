/*
 * Shows one number passed in as the Parcelable "DIDData" extra, lets the user choose monthly or
 * yearly billing and buys it. setUiForMonthlyPackage and setUiForYearlyPackage sync the
 * checkboxes, highlights and total, and set the two fields the purchase click reads: yearly, sent
 * to the server, and amount. Buying chains two calls, purchaseNumber and then setCLI with the same
 * credential. Once setCLI answers, the number is stored as the caller ID, static flags in
 * PreferenceProvider are raised, the success screen opens and this one finishes with RESULT_OK.
 * The cancel button either closes the screen or deletes the number, depending on its label.
 */
package com.app.fanytelbusiness.did.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;

import com.app.fanytelbusiness.R;
import com.app.fanytelbusiness.Retrofit.ApiClient;
import com.app.fanytelbusiness.Retrofit.ApiInterface;
import com.app.fanytelbusiness.activity.BaseActivity;
import com.app.fanytelbusiness.activity.HomeScreenActivity;
import com.app.fanytelbusiness.activity.SuccessfulNumberPurchaseActivity;
import com.app.fanytelbusiness.databinding.ActivityPurchaseDidnumberBinding;
import com.app.fanytelbusiness.did.models.DIDNumbers;
import com.app.fanytelbusiness.utils.PreferenceProvider;
import com.app.fanytelbusiness.utils.Utils;
import com.ca.wrapper.CSDataProvider;
import com.google.gson.JsonObject;

import org.json.JSONObject;

import java.util.Locale;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PurchaseDIDNumberActivity extends BaseActivity {
    ActivityPurchaseDidnumberBinding binding;
    /**
     * "0" for monthly, "1" for yearly; it starts null but setUP selects the monthly plan before
     * any listener can fire.
     */
    String yearly = null;
    /**
     * Plan price without the setup fee; set by whichever package method ran last, and the purchase
     * click proceeds only when it is non-null.
     */
    Double amount;

    /**
     * Reached from the cancel button when its label is not "cancel". On success it clears the
     * stored caller ID if it matched and closes this screen.
     */
    private void deleteNumberFromList(DIDNumbers didNumbers) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait deleting number from list");
        progressDialog.setCancelable(false);

        String pass = "";
        try {
            pass = Utils.generateSHA256(CSDataProvider.getLoginID() + CSDataProvider.getPassword());
        } catch (Exception e) {
            e.printStackTrace();
        }
        progressDialog.show();
        final ApiInterface apiInterface = (ApiInterface) ApiClient.getRestClient().create(ApiInterface.class);

        apiInterface.deleteNumber(CSDataProvider.getLoginID(), pass, didNumbers.getNumber(), 1).enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable e) {
                progressDialog.dismiss();
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> success) {
                progressDialog.dismiss();
                if (success != null && success.isSuccessful()) {
                    if (success.code() == 200) {
                        // A successful delete clears the stored caller ID (if it was this number)
                        // and closes this screen. A failed delete only dismisses the progress dialog.
                        PreferenceProvider preferenceProvider = new PreferenceProvider(PurchaseDIDNumberActivity.this);
                        if (didNumbers.getNumber().equals(preferenceProvider.getPrefString("IN_CALL_CALLER_ID")))
                            preferenceProvider.setPrefString("IN_CALL_CALLER_ID", "");

                        Toast.makeText(PurchaseDIDNumberActivity.this, "Number Successfully Deleted",
                                Toast.LENGTH_SHORT).show();
                        finish();
                    }

                }

            }
        });
    }

    private void setUP() {
        DIDNumbers didNumbers = getIntent().getParcelableExtra("DIDData");
        // A missing extra throws NullPointerException here and ends onCreate before any view is
        // wired.
        Objects.requireNonNull(didNumbers);

        // Savings of a yearly plan against twelve monthly payments. Example: monthly 5.0, yearly
        // 50.0 gives (60 - 50) / 60 * 100 = 16.67, rounded below to 17 and shown as "Save 17%".
        double percent = (((didNumbers.getMonthlyPrice() * 12) - didNumbers.getYearlyPrice()) / (didNumbers.getMonthlyPrice() * 12)) * (100);

        // A monthly price of 0 makes the ratio NaN or negative infinity, and Math.round plus the
        // int cast turns both into 0. A yearly price above twelve months gives a negative
        // percentage.
        int val = (int) Math.round(percent);


        binding.discountrText.setText("Save " + String.valueOf(val) + "%");
        binding.setDIDNumbers(didNumbers);
        // Monthly is the default plan, so yearly and amount are set before the purchase button can
        // be pressed.
        setUiForMonthlyPackage(didNumbers);

        binding.backImg.setOnClickListener(view -> finish());

        binding.cancel.setOnClickListener(v -> {
            // Only a label reading "cancel" in any case closes the screen; any other label deletes
            // the number instead.
            if (binding.cancel.getText().toString().toLowerCase().equalsIgnoreCase("cancel")) finish();
            else deleteNumberFromList(didNumbers);


        });

        // The drawable name is built from two string resources and the country code; getIdentifier
        // returns 0 when no drawable has that name.
        int flag = getResources().getIdentifier(getString(R.string.dialpad_flow_message) + didNumbers.getCountrycode(), getString(R.string.dialpad_drawable_message), getPackageName());
        binding.ivFlag.setImageResource(flag);

        binding.llMonthly.setOnClickListener(v -> setUiForMonthlyPackage(didNumbers));
        binding.llYearly.setOnClickListener(v -> setUiForYearlyPackage(didNumbers));


        // The package methods call setChecked on both boxes, which fires these listeners again.
        // The isChecked guard ignores the box being cleared, and an unchanged setChecked does not
        // fire, so each tap runs a package method at most twice.
        binding.checkMonth.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isChecked()) {

                    setUiForMonthlyPackage(didNumbers);

                }

            }
        });
        binding.checkYear.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isChecked()) {

                    setUiForYearlyPackage(didNumbers);

                }

            }
        });


        // setUiForMonthlyPackage has already checked the monthly box, so this branch runs and sets
        // yearly to "0" again.
        if (binding.checkMonth.isChecked()) {
            binding.checkYear.setChecked(false);
            yearly = "0";

        } else if (binding.checkYear.isChecked()) {
            binding.checkMonth.setChecked(false);
            yearly = "1";
        }


        binding.purchaseButton.setOnClickListener(v -> {
            if (didNumbers != null) {
                if (amount != null) {


                    final ProgressDialog progressDialog = new ProgressDialog(PurchaseDIDNumberActivity.this);
                    progressDialog.setMessage("Please wait purchasing number.. ");
                    progressDialog.setCancelable(false);

                    String pass = "";
                    try {
                        pass = Utils.generateSHA256(CSDataProvider.getLoginID() + CSDataProvider.getPassword());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    progressDialog.show();
                    final ApiInterface apiInterface = (ApiInterface) ApiClient.getRestClient().create(ApiInterface.class);
                    // A final copy is needed because pass is reassigned inside the try block and
                    // the nested setCLI callback can only capture effectively final locals.
                    final String pass1 = pass;
                    apiInterface.purchaseNumber(CSDataProvider.getLoginID(), pass, didNumbers.getNumber(), yearly).enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable e) {
                            progressDialog.dismiss();
                            showalert("Something went wrong please try again later", false);

                        }

                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> success) {
                            // The progress dialog stays up through the setCLI call and is closed
                            // in its callbacks.
                            if (success != null && success.isSuccessful()) {
                                if (success.code() == 200) {


                                    // The success path runs for any HTTP response to this call,
                                    // whatever its code. Only a network failure skips it, closing
                                    // the dialog and leaving the user on this screen.
                                    apiInterface.setCLI(CSDataProvider.getLoginID(), pass1, didNumbers.getNumber()).enqueue(new Callback<JsonObject>() {
                                        @Override
                                        public void onFailure(Call<JsonObject> call, Throwable e) {
                                            progressDialog.dismiss();
                                        }

                                        @Override
                                        public void onResponse(Call<JsonObject> call, Response<JsonObject> success) {
                                            progressDialog.dismiss();
                                            PreferenceProvider preferenceProvider = new PreferenceProvider(PurchaseDIDNumberActivity.this);

                                            preferenceProvider.setPrefString("IN_CALL_CALLER_ID", didNumbers.getNumber());

                                            PreferenceProvider.isPurchase = true;

                                            PreferenceProvider.isPurchaseDND = true;

                                            // BE and GB numbers get a leading "+" and go through
                                            // gtInternationFormatNumber; all other countries use
                                            // formatPhoneNumber on the raw number.
                                            if (didNumbers.getCountry().equalsIgnoreCase("BE") || didNumbers.getCountry().equalsIgnoreCase("GB")) {
                                                String num = didNumbers.getNumber();
                                                if (!num.startsWith("+")) {
                                                    num = "+" + didNumbers.getNumber();
                                                }
                                                binding.tvUsnumber.setText(HomeScreenActivity.gtInternationFormatNumber(num));
                                            } else {
                                                binding.tvUsnumber.setText(HomeScreenActivity.formatPhoneNumber(didNumbers.getNumber()));
                                            }

                                            Intent intent = new Intent(getApplicationContext(), SuccessfulNumberPurchaseActivity.class);
                                            intent.putExtra("purchasednumber", didNumbers.getNumber());

                                            startActivity(intent);
                                            // tells the number list (and the screen that opened it) that a number was bought
                                            setResult(RESULT_OK);
                                            finish();
                                        }
                                    });


                                } else {
                                    progressDialog.dismiss();
                                    try {
                                        // Error bodies are expected as {"error": {"message":
                                        // "..."}}. Any parse problem falls back to the generic
                                        // alert text.
                                        JSONObject jObjError = new JSONObject(Utils.getError(success.errorBody().byteStream()));
                                        JSONObject obj = jObjError.getJSONObject("error");
                                        showalert(obj.getString("message"), false);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        showalert("Something went wrong please try again later", false);

                                    }


                                }

                            } else {
                                progressDialog.dismiss();
                                try {
                                    // Same error parsing as above. A null response also ends in
                                    // the catch block and shows the generic text.
                                    JSONObject jObjError = new JSONObject(Utils.getError(success.errorBody().byteStream()));
                                    JSONObject obj = jObjError.getJSONObject("error");
                                    showalert(obj.getString("message"), false);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    showalert("Something went wrong please try again later", false);

                                }


                            }

                        }
                    });


                } else {
                    Toast.makeText(this, "Please select any one subscription", Toast.LENGTH_SHORT).show();

                }

            }
        });
    }

    /**
     * Selects the monthly plan and shows the monthly price plus the setup fee. Example: 4.5 + 1.0
     * is formatted as "$ 5.50".
     */
    private void setUiForMonthlyPackage(DIDNumbers didNumbers) {
        binding.dividerLineSelectedSUbscription.setBackgroundResource(R.color.background_color);
        binding.dividerLineSelectedSUbscription2.setBackgroundResource(R.color.color_divider);
        binding.checkYear.setChecked(false);
        binding.checkMonth.setChecked(true);
        binding.llMonthly.setBackgroundResource(R.drawable.input_edittext_bg_selected);
        binding.llYearly.setBackgroundResource(R.drawable.input_edittext_bg);

        binding.llMonthlyPlanPrize.setVisibility(View.VISIBLE);
        binding.llYearlyPlanPrize.setVisibility(View.GONE);
        yearly = "0";


        amount = didNumbers.getMonthlyPrice();
        binding.llTotalamount.setVisibility(View.VISIBLE);
        Double value = amount + didNumbers.getSetupPrice();
        // Locale.US keeps '.' as the decimal separator whatever the device locale is.
        String totalAmt = String.format(Locale.US, "$ %.2f", value);
        binding.tvTotalamount.setText(totalAmt);
    }

    /**
     * Mirror of setUiForMonthlyPackage for the yearly plan; the total is the yearly price plus the
     * setup fee, for example 50.0 + 1.0 gives "$ 51.00".
     */
    private void setUiForYearlyPackage(DIDNumbers didNumbers) {
        binding.dividerLineSelectedSUbscription.setBackgroundResource(R.color.color_divider);
        binding.dividerLineSelectedSUbscription2.setBackgroundResource(R.color.background_color);
        binding.checkYear.setChecked(true);
        binding.checkMonth.setChecked(false);
        binding.llMonthly.setBackgroundResource(R.drawable.input_edittext_bg);
        binding.llYearly.setBackgroundResource(R.drawable.input_edittext_bg_selected);
        binding.llYearlyPlanPrize.setVisibility(View.VISIBLE);
        binding.llMonthlyPlanPrize.setVisibility(View.GONE);
        yearly = "1";
        amount = didNumbers.getYearlyPrice();
        binding.llTotalamount.setVisibility(View.VISIBLE);
        Double value = amount + didNumbers.getSetupPrice();
        String totalAmt = String.format(Locale.US, "$ %.2f", value);
        binding.tvTotalamount.setText(totalAmt);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_purchase_didnumber);
        setUP();

    }

    /**
     * Shows msg in a custom dialog and returns true, or false if building or showing it threw.
     * With success true, its button sets RESULT_OK and finishes the activity; each caller here
     * passes false, so the button only closes the dialog.
     */
    public boolean showalert(String msg, final boolean success) {
        try {


            LayoutInflater inflater = getLayoutInflater();
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(PurchaseDIDNumberActivity.this);

            View view = inflater.inflate(R.layout.alertinfo, null);
            alertDialog.setView(view);
            Button alert_btn = (Button) view.findViewById(R.id.button6);
            TextView editText = (TextView) view.findViewById(R.id.editText2);

            editText.setText(msg);

            final AlertDialog alertDialog1 = alertDialog.create();
            alert_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (alertDialog1 != null) {
                        if (success) {
                            Intent intent = new Intent();
                            setResult(RESULT_OK, intent);
                            finish();
                        }

                        alertDialog1.cancel();
                    }
                }
            });
            alertDialog.setCancelable(false);
            alertDialog1.show();
            // getWindow is read after show(), and its background is made transparent so the custom
            // layout's own shape shows.
            Objects.requireNonNull(alertDialog1.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }


    }


}
