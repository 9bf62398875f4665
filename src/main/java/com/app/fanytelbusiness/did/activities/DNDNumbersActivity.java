/*
 * Shows the user's owned numbers fetched from the server, deletes one after a confirmation dialog,
 * and opens DIDNumbersLISTActivity to add more. getNumbers runs from setUp, on every onResume, and
 * again when that screen returns RESULT_OK for request code 5. Each successful fetch replaces
 * didNumbersList, publishes it as Utils.didNumbers and binds a new adapter to it. The adapter gets
 * this activity as its DIDInterface; showDeletOption asks for confirmation and then
 * deleteNumberFromList removes the item from that same list and redraws it. Both network calls
 * send the login ID with a Utils.generateSHA256 digest of the login ID followed by the password.
 */
package com.app.fanytelbusiness.did.activities;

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
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.app.fanytelbusiness.R;
import com.app.fanytelbusiness.Retrofit.ApiClient;
import com.app.fanytelbusiness.Retrofit.ApiInterface;
import com.app.fanytelbusiness.activity.BaseActivity;
import com.app.fanytelbusiness.databinding.ActivityDndnumbersBinding;
import com.app.fanytelbusiness.did.adapters.AdapterDIDNumbers;
import com.app.fanytelbusiness.did.interfaces.DIDInterface;
import com.app.fanytelbusiness.did.models.DIDNumbers;
import com.app.fanytelbusiness.utils.PreferenceProvider;
import com.app.fanytelbusiness.utils.Utils;
import com.ca.wrapper.CSDataProvider;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DNDNumbersActivity extends BaseActivity implements DIDInterface {
    /**
     * Assigned in onCreate before setUp runs, so every listener and network callback below can use
     * it.
     */
    private ActivityDndnumbersBinding binding;
    /**
     * Created only by a fetch that returns at least one number; deleteNumberFromList calls
     * notifyDataSetChanged on it only while items remain.
     */
    private AdapterDIDNumbers adapterDIDNumbers;
    /**
     * Each fetch swaps in a new list object rather than refilling this one, so the adapter,
     * Utils.didNumbers and later deletes all refer to the list from the latest fetch.
     */
    private List<DIDNumbers> didNumbersList = new ArrayList<>();
    /**
     * Request code that onActivityResult matches against to know the number listing screen
     * returned.
     */
    private final int NUMBER_PURCHASE_INT = 5;
    TextView go;


    private void deleteNumberFromList(DIDNumbers didNumbers, int pos) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait deleting number from list");
        progressDialog.setCancelable(false);

        // If hashing throws, only the stack trace is printed and the request still goes out with
        // pass at its initial value.
        String pass = "";
        try {
            pass = Utils.generateSHA256(CSDataProvider.getLoginID() + CSDataProvider.getPassword());
        } catch (Exception e) {
            e.printStackTrace();
        }
        progressDialog.show();
        final ApiInterface apiInterface = (ApiInterface) ApiClient.getRestClient().create(ApiInterface.class);

        // On network failure the progress dialog closes and a message is shown to the user.
        apiInterface.deleteNumber(CSDataProvider.getLoginID(), pass, didNumbers.getNumber(), 1).enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable e) {
                progressDialog.dismiss();
                Toast.makeText(DNDNumbersActivity.this, "Failed to delete number, please try again", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> success) {
                progressDialog.dismiss();
                // State changes only when the response is successful and its code is exactly 200;
                // any other response just closes the progress dialog, with no message.
                if (success != null && success.isSuccessful()) {
                    if (success.code() == 200) {
                        // remove(Object) drops the first element that DIDNumbers.equals matches
                        // with the item the adapter passed in.
                        didNumbersList.remove(didNumbers);
                        // The stored caller ID is cleared when it was the number removed.
                        PreferenceProvider preferenceProvider = new PreferenceProvider(DNDNumbersActivity.this);
                        if (didNumbers.getNumber().equals(preferenceProvider.getPrefString("IN_CALL_CALLER_ID")))
                            preferenceProvider.setPrefString("IN_CALL_CALLER_ID", "");

                        // With items left, the shared list is redrawn in place; once the last
                        // number is removed, the empty-state text replaces the list.
                        if (didNumbersList.size() > 0) {
                            adapterDIDNumbers.notifyDataSetChanged();
                        } else {
                            binding.noDataFoundTv.setVisibility(View.VISIBLE);
                            binding.numbersRv.setVisibility(View.GONE);
                        }

                    }

                }

            }
        });
    }

    private void setUp() {
        binding.backImg.setOnClickListener(view -> finish());
        binding.addNumberLayout.setOnClickListener(view -> {
            // Both branches start the same screen with the same request code, so the current list
            // size does not change what a tap does.
            if (didNumbersList.size() == 0) {
                startActivityForResult(new Intent(DNDNumbersActivity.this, DIDNumbersLISTActivity.class),
                        NUMBER_PURCHASE_INT);

            } else {
                startActivityForResult(new Intent(DNDNumbersActivity.this, DIDNumbersLISTActivity.class),
                        NUMBER_PURCHASE_INT);
            }
        });
        binding.numbersRv.setLayoutManager(new LinearLayoutManager(this));
        binding.numbersRv.addItemDecoration(new DividerItemDecoration(DNDNumbersActivity.this, DividerItemDecoration.VERTICAL));
        // onResume also calls getNumbers, so a fresh launch sends this fetch twice.
        getNumbers();


    }


    /**
     * Loads the user's numbers and switches between the list and the empty-state text. A network
     * failure, a non-200 code or an empty result all show the empty state.
     */
    public void getNumbers() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait getting results");
        progressDialog.setCancelable(false);

        String pass = "";
        try {
            pass = Utils.generateSHA256(CSDataProvider.getLoginID() + CSDataProvider.getPassword());
        } catch (Exception e) {
            e.printStackTrace();
        }
        progressDialog.show();
        final ApiInterface apiInterface = (ApiInterface) ApiClient.getRestClient().create(ApiInterface.class);


        apiInterface.getMyNumberList(CSDataProvider.getLoginID(), pass).enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable e) {
                progressDialog.dismiss();
                // didNumbersList keeps whatever the last successful fetch stored; only the views
                // change here.
                binding.noDataFoundTv.setVisibility(View.VISIBLE);
                binding.numbersRv.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> success) {
                progressDialog.dismiss();
                if (success != null && success.isSuccessful()) {
                    if (success.code() == 200) {
                        Gson gson = new Gson();
                        Type listType = new TypeToken<List<DIDNumbers>>() {
                        }.getType();
                        // Expects a body shaped like {"data": {"message": [ ...number objects...
                        // ]}}.
                        JsonElement messageElement = success.body().get("data").getAsJsonObject().get("message");
                        // TypeToken carries the generic element type that List<DIDNumbers>.class
                        // cannot, so Gson builds DIDNumbers objects instead of plain maps; a JSON
                        // null gives null, which the check below handles.
                        didNumbersList = gson.fromJson(messageElement, listType);


                        Utils.didNumbers = didNumbersList;
                        Utils.extracted(Utils.didNumbers, DNDNumbersActivity.this);

                        if (didNumbersList != null && didNumbersList.size() > 0) {

                            // A new adapter is bound on every fetch because the list object itself
                            // was replaced.
                            binding.numbersRv.setAdapter(adapterDIDNumbers =
                                    new AdapterDIDNumbers(DNDNumbersActivity.this, didNumbersList, false, DNDNumbersActivity.this));

                            binding.numbersRv.setVisibility(View.VISIBLE);
                            binding.noDataFoundTv.setVisibility(View.GONE);
                        } else {
                            binding.noDataFoundTv.setVisibility(View.VISIBLE);
                            binding.numbersRv.setVisibility(View.GONE);
                        }


                    } else {
                        binding.noDataFoundTv.setVisibility(View.VISIBLE);
                        binding.numbersRv.setVisibility(View.GONE);
                    }

                } else {
                    binding.noDataFoundTv.setVisibility(View.VISIBLE);
                    binding.numbersRv.setVisibility(View.GONE);
                }

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("onActivityResult");
        // RESULT_OK is set by PurchaseDIDNumberActivity after a purchase. That result reaches this
        // screen, refetching the list, only if the listing screen forwards it.
        if (requestCode == NUMBER_PURCHASE_INT && resultCode == RESULT_OK) {
            getNumbers();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_dndnumbers);
        setUp();


    }

    @Override
    protected void onResume() {
        super.onResume();
        System.out.println("onResume in DNDNumbersActivity");
        new PreferenceProvider(DNDNumbersActivity.this);
        getNumbers();


        // Both static flags are cleared after the refetch, so each set is consumed by one resume;
        // isPurchaseDND is set by PurchaseDIDNumberActivity after a purchase, and here the only
        // other effect is the log line.
        if (PreferenceProvider.isPurchasednumberDeleted) {
            PreferenceProvider.isPurchasednumberDeleted = false;

            System.out.println("onResume in DNDNumbersActivity2");

        }
        if (PreferenceProvider.isPurchaseDND) {
            PreferenceProvider.isPurchaseDND = false;
            System.out.println("onResume first time in DNDNumbersActivity2");

        }


    }

    /**
     * Called through DIDInterface with the tapped item; the dialog cannot be dismissed by back or
     * outside taps, so one of its two buttons must be pressed.
     */
    @Override
    public void showDeletOption(final DIDNumbers didNumbers, int pos) {

        try {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.alertdialog_close);
            dialog.setCancelable(false);
            // The window background is made transparent so the custom layout's own shape is what
            // shows.
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            TextView tv = dialog.findViewById(R.id.tv_alert_message);
            tv.setText("Are you sure want to delete this number?");
            Button continueBtn = dialog.findViewById(R.id.btn_alert_ok);
            Button cancelBtn = dialog.findViewById(R.id.btn_alert_cancel);


            continueBtn.setOnClickListener(view -> {


                if (dialog != null) {
                    dialog.dismiss();
                    PreferenceProvider preferenceProvider = new PreferenceProvider(this);
                    // Set before the delete request is sent, so it stays set even if the server
                    // later rejects the delete.
                    preferenceProvider.isPurchasednumberDeletedHome = true;

                    deleteNumberFromList(didNumbers, pos);
                }
            });

            cancelBtn.setOnClickListener(view -> dialog.dismiss());

            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Required by DIDInterface; selecting a number on this screen has no effect.
     */
    @Override
    public void itemSelected(DIDNumbers didNumbers) {

    }
}
