/*
 * Loads the phone numbers linked to the logged-in account from the server and lists them, with an
 * option to delete one and a link to DIDNumbersLISTActivity to add more. getNumbers fills the list
 * from setUp, again after that screen returns RESULT_OK, and in onResume when the static
 * PreferenceProvider flags isPurchasednumberDeleted or isPurchaseDND are set. The adapter calls
 * back through DIDInterface: showDeletOption asks for confirmation and then runs
 * deleteNumberFromList, which updates the list in place. Both server calls authenticate with a
 * SHA-256 hash of the login ID joined to the password.
 */
package com.app.fanytelbusiness.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.app.fanytelbusiness.R;
import com.app.fanytelbusiness.Retrofit.ApiClient;
import com.app.fanytelbusiness.Retrofit.ApiInterface;
import com.app.fanytelbusiness.adapter.DoNotDisturbAdapter;
import com.app.fanytelbusiness.databinding.ActivityDonotdisturbBinding;
import com.app.fanytelbusiness.did.activities.DIDNumbersLISTActivity;
import com.app.fanytelbusiness.did.interfaces.DIDInterface;
import com.app.fanytelbusiness.did.models.DIDNumbers;
import com.app.fanytelbusiness.utils.PreferenceProvider;
import com.app.fanytelbusiness.utils.Utils;
import com.ca.wrapper.CSDataProvider;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DoNotDisturbActivity extends BaseActivity implements DIDInterface {
    /**
     * Replaced by each successful getNumbers and handed to a new adapter. deleteNumberFromList
     * removes entries from it in place and then notifies the adapter.
     */
    private List<DIDNumbers> didNumbersList = new ArrayList<>();
    private DoNotDisturbAdapter adapterDIDNumbers;
    private ActivityDonotdisturbBinding binding;
    TextView go;

    PreferenceProvider preferenceProvider;
    /**
     * Request code for DIDNumbersLISTActivity, checked in onActivityResult.
     */
    private final int NUMBER_PURCHASE_INT = 5;

    /**
     * Asks the server to delete one number. On success it drops the number from the local list and
     * clears the stored in-call caller ID if it was that number.
     */
    private void deleteNumberFromList(final DIDNumbers didNumbers, final int position) {

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait deleting number from list");
        progressDialog.setCancelable(false);

        String auth = "";
        try {
            // Hash of login ID followed directly by password. If hashing throws, the request is
            // still sent with an empty auth string.
            auth = Utils.generateSHA256(CSDataProvider.getLoginID() + CSDataProvider.getPassword());
        } catch (Exception e) {
            e.printStackTrace();
        }
        progressDialog.show();

        Call<JsonObject> call = ApiClient.getRestClient()
                .create(ApiInterface.class)
                .deleteNumber(CSDataProvider.getLoginID(), auth, didNumbers.getNumber(), 1);

        call.enqueue(new Callback<JsonObject>() {

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // On a network failure the dialog closes, and the list and UI stay unchanged.
                progressDialog.dismiss();
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                progressDialog.dismiss();
                boolean isSuccess = response != null & response.isSuccessful();
                // The number is removed only on an HTTP 200 success. remove(Object) drops the
                // first entry equal to the given item, so the position argument plays no part.
                if (response.code() == 200 & isSuccess) {
                    didNumbersList.remove(didNumbers);
                    PreferenceProvider preferenceProvider = new PreferenceProvider(DoNotDisturbActivity.this);
                    // If the deleted number was stored as IN_CALL_CALLER_ID, that preference is
                    // reset to "" so the removed number is no longer stored there.
                    if (didNumbers.getNumber().equals(preferenceProvider.getPrefString("IN_CALL_CALLER_ID")))
                        preferenceProvider.setPrefString("IN_CALL_CALLER_ID", "");

                    // Removing the last number switches the screen to the "no data" view instead
                    // of refreshing an empty list.
                    if (didNumbersList.size() > 0) {
                        adapterDIDNumbers.notifyDataSetChanged();
                    } else {
                        binding.noDataFoundTv.setVisibility(View.VISIBLE);
                        binding.numbersRv.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * get phone number associated to login id From Server
     */
    private void getNumbers() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait getting results");
        progressDialog.setCancelable(false);


        String auth = "";
        try {
            auth = Utils.generateSHA256(CSDataProvider.getLoginID() + CSDataProvider.getPassword());
        } catch (Exception e) {
            e.printStackTrace();
        }

        progressDialog.show();
        Call<JsonObject> call = ApiClient.getRestClient()
                .create(ApiInterface.class)
                .getMyNumberList(CSDataProvider.getLoginID().trim(), auth.trim());
        call.enqueue(new Callback<JsonObject>() {

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A failed request shows the "no data" view, even if an earlier load had filled
                // the list.
                progressDialog.dismiss();
                binding.noDataFoundTv.setVisibility(View.VISIBLE);
                binding.numbersRv.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                progressDialog.dismiss();
                if (response != null && response.isSuccessful() && response.code() == 200) {
                    Gson gson = new Gson();

                    Type type = new TypeToken<List<DIDNumbers>>() {
                    }.getType();
                    // Reads the array under data.message, for a body shaped like
                    // {"data":{"message":[...]}}, into DIDNumbers objects. The result is also
                    // stored in Utils.didNumbers and passed to Utils.extracted before the null or
                    // empty check below.
                    didNumbersList = gson.fromJson(response.body().get("data").getAsJsonObject().get("message"), type);
                    Utils.didNumbers = didNumbersList;
                    Utils.extracted(didNumbersList, DoNotDisturbActivity.this);
                    if (didNumbersList != null && didNumbersList.size() > 0) {
                        binding.tvRejected.setVisibility(View.VISIBLE);
                        // getNumbers can run many times on the same RecyclerView, so the divider
                        // is added only when none exists yet, to avoid stacked dividers.
                        if (binding.numbersRv.getItemDecorationCount() == 0)
                            binding.numbersRv.addItemDecoration(new DividerItemDecoration(DoNotDisturbActivity.this, DividerItemDecoration.VERTICAL));

                        // A new adapter is built for each load, and this activity is passed as its
                        // DIDInterface so delete and selection callbacks return here.
                        adapterDIDNumbers = new DoNotDisturbAdapter(DoNotDisturbActivity.this, didNumbersList, false, DoNotDisturbActivity.this);
                        binding.numbersRv.setAdapter(adapterDIDNumbers);
                        binding.numbersRv.setVisibility(View.VISIBLE);
                        binding.noDataFoundTv.setVisibility(View.GONE);
                    } else {
                        binding.noDataFoundTv.setVisibility(View.VISIBLE);
                        binding.numbersRv.setVisibility(View.GONE);
                        binding.tvRejected.setVisibility(View.GONE);
                    }
                } else {
                    binding.noDataFoundTv.setVisibility(View.VISIBLE);
                    binding.numbersRv.setVisibility(View.GONE);
                    binding.tvRejected.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_donotdisturb);
        preferenceProvider = new PreferenceProvider(this);
        setUp();
    }

    private void setUp() {
        // Static flag set whenever this screen is set up; it is not reset in this class.
        PreferenceProvider.isdndactive = true;
        binding.backImg.setOnClickListener(v -> {
            finish();
        });
        // Either branch opens DIDNumbersLISTActivity for a result under NUMBER_PURCHASE_INT, so a
        // RESULT_OK return reloads the list.
        binding.addNumberLayout.setOnClickListener(v -> {
            if (didNumbersList != null && didNumbersList.size() > 0) {

                Intent intent = new Intent(this, DIDNumbersLISTActivity.class);
                startActivityForResult(intent, NUMBER_PURCHASE_INT);
            } else {
                Intent intent = new Intent(this, DIDNumbersLISTActivity.class);
                startActivityForResult(intent, NUMBER_PURCHASE_INT);
            }
        });

        // The layout manager is set before getNumbers, so the adapter attached in its callback can
        // lay out rows at once.
        binding.numbersRv.setLayoutManager(new LinearLayoutManager(this));
        getNumbers();
    }

    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("onActivityResult");
        // Results with any other request code or result code are ignored.
        if (requestCode == NUMBER_PURCHASE_INT && resultCode == Activity.RESULT_OK) {
            getNumbers();
        }
    }

    protected void onResume() {
        super.onResume();
        System.out.println("onResume in DoNotDisturbActivity");
        // Each static flag is reset before reloading, so it triggers a single reload. If both
        // flags are set, getNumbers runs twice in a row.
        if (PreferenceProvider.isPurchasednumberDeleted == true) {
            PreferenceProvider.isPurchasednumberDeleted = false;
            System.out.println("onResume in DoNotDisturbActivity");

            getNumbers();

        }
        if (PreferenceProvider.isPurchaseDND == true) {
            PreferenceProvider.isPurchaseDND = false;
            System.out.println("onResume first time in DoNotDisturbActivity");

            getNumbers();
        }


    }


    @Override
    public void showDeletOption(DIDNumbers didNumbers, int pos) {
        try {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.alertdialog_close);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            TextView tv = (TextView) dialog.findViewById(R.id.tv_alert_message);
            tv.setText("Are you sure want to delete this number?");
            Button btn_alert_ok = (Button) dialog.findViewById(R.id.btn_alert_ok);
            Button btn_alert_cancel = (Button) dialog.findViewById(R.id.btn_alert_cancel);

            btn_alert_ok.setOnClickListener(v -> {
                dialog.dismiss();
                new PreferenceProvider(this);
                PreferenceProvider.isPurchasednumberDeletedHome = true;
                deleteNumberFromList(didNumbers, pos);
            });

            btn_alert_cancel.setOnClickListener(v -> dialog.dismiss());

            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void itemSelected(DIDNumbers didNumber) {
    }
}
