/*
 * Lets the user move a phone number, passed in through the transferDIDNumber intent extra, to
 * another account number they type in. onCreate binds the views and at once starts an asynchronous
 * fee lookup that fills the fee label. Tapping the transfer button with non-empty input runs
 * transferdid, which posts the request and reports the result. Both requests send the login ID
 * plus a SHA-256 hash of login ID and password. A successful transfer sets a static flag on
 * PreferenceProvider and shows a dialog whose button returns RESULT_OK to the caller and closes
 * the screen.
 */
package com.app.fanytelbusiness.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.app.fanytelbusiness.R;
import com.app.fanytelbusiness.Retrofit.ApiClient;
import com.app.fanytelbusiness.Retrofit.ApiInterface;
import com.app.fanytelbusiness.utils.PreferenceProvider;
import com.app.fanytelbusiness.utils.Utils;
import com.ca.wrapper.CSDataProvider;
import com.google.gson.JsonObject;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TransferNumberActivity extends BaseActivity {

    private TextView tv_agrement, tv_transferfee;
    private EditText edt_transfer_number;
    private Button btn_transferNumber;
    private ImageView backImg;


    /**
     * Fetches the transfer fee and writes it into tv_transferfee as "Transfer fee: $" plus the
     * string in data.did_transfer_fee, so "2.50" gives "Transfer fee: $2.50". On an error status
     * the label shows the server's error.message instead. A network failure leaves the label
     * untouched.
     */
    private void getdidtransferfee() {
        String hashvalue = "";
        try {
            // The credential hash is SHA-256 of the login ID followed directly by the password. If
            // hashing throws, the request still goes out with hashvalue left at its initial value.
            hashvalue = Utils.generateSHA256(CSDataProvider.getLoginID() + CSDataProvider.getPassword());
        } catch (Exception e) {
            e.printStackTrace();
        }

        String sha = CSDataProvider.getLoginID();
        ApiInterface apiService;

        apiService = ApiClient.getRestClient().create(ApiInterface.class);
        Call<JsonObject> callsubscription = apiService.getdidtransferfee(CSDataProvider.getLoginID(), hashvalue);

        // Retrofit runs the call off the main thread and on Android delivers these callbacks on
        // the main thread, so views can be updated directly.
        callsubscription.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                t.toString();

            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    response.toString();

                    // Success needs both a successful response and exactly code 200. The body must
                    // hold a data object with did_transfer_fee; otherwise the outer catch swallows
                    // the exception and the label keeps its old text.
                    if (response.isSuccessful() & response.code() == 200) {
                        String balance = response.body().get("data").getAsJsonObject().get("did_transfer_fee").getAsString();


                        String tv_fee = "Transfer fee: " + "$" + response.body().get("data").getAsJsonObject().get("did_transfer_fee").getAsString();

                        tv_transferfee.setText(tv_fee);
                    } else {
                        String errormes = "Oops! Some thing went wrong";

                        try {
                            JSONObject obj;

                            response.toString();
                            response.code();


                            // Error bodies are expected as {"error":{"message":...}}. If the body
                            // is missing or shaped differently, the generic message set above is
                            // kept.
                            obj = new JSONObject(response.errorBody().string());

                            JSONObject error = obj.getJSONObject("error");

                            errormes = error.getString("message");


                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        tv_transferfee.setText("Transfer fee: " + errormes);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });


    }


    /**
     * Requests the transfer of the intent's transferDIDNumber to the typed account number and
     * reports the outcome. Success shows a dialog, an error status shows a toast with the server's
     * error.message, and a network failure shows a connection toast.
     */
    private void transferdid() {

        // The non-cancelable progress dialog blocks further taps until a callback dismisses it.
        // Both callbacks dismiss it before doing anything else.
        ProgressDialog transferdid = new ProgressDialog(TransferNumberActivity.this);
        transferdid.setMessage("Please wait getting results");
        transferdid.setCancelable(false);


        String hashvalue = "";
        try {
            hashvalue = Utils.generateSHA256(CSDataProvider.getLoginID() + CSDataProvider.getPassword());
        } catch (Exception e) {
            e.printStackTrace();
        }

        transferdid.show();
        String interesteddids = edt_transfer_number.getText().toString().trim();
        String orders;

        // The number is always sent in international format
        if (!interesteddids.startsWith("+")) {
            // For example, "15551234567" becomes "+15551234567", while "+15551234567" is sent as
            // typed.
            orders = "+" + interesteddids;
        } else {
            orders = interesteddids;
        }


        ApiInterface apiService;

        apiService = ApiClient.getRestClient().create(ApiInterface.class);
        Call<JsonObject> callsubscription = apiService.transferdid(CSDataProvider.getLoginID(), hashvalue, orders, getIntent().getStringExtra("transferDIDNumber"));

        callsubscription.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

                transferdid.dismiss();
                t.toString();
                Toast.makeText(getApplicationContext(), "Could not confirm the transfer. Please check your connection and number status.", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                transferdid.dismiss();
                response.toString();
                try {

                    if (response.isSuccessful() & response.code() == 200) {

                        PreferenceProvider pf = new PreferenceProvider(getApplicationContext());
                        // This static flag is process-wide. It is set before the dialog appears,
                        // so it holds even if the user never taps the dialog button.
                        PreferenceProvider.isNumberTransfered = true;

                        String balance = response.body().get("data").getAsJsonObject().get("message").getAsString();

                        // Passing true makes the dialog button finish this screen with RESULT_OK.
                        showalert(response.body().get("data").getAsJsonObject().get("message").getAsString(),true);

                    } else {
                        String errormes = "Oops! Some thing went wrong";

                        try {
                            JSONObject obj;

                            response.toString();
                            response.code();


                            // This uses the same error-body parsing as the fee lookup, and the
                            // fallback text is toasted when parsing fails.
                            obj = new JSONObject(response.errorBody().string());

                            JSONObject error = obj.getJSONObject("error");

                            errormes = error.getString("message");


                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        Toast.makeText(getApplicationContext(), errormes, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });

    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfernumber);

        tv_agrement = findViewById(R.id.tv_agrement);
        tv_transferfee = findViewById(R.id.tv_transferfee);

        edt_transfer_number = findViewById(R.id.edt_transfer_number);
        btn_transferNumber = findViewById(R.id.btn_transferNumber);
        backImg = findViewById(R.id.backImg);

        // tv_transferfee must already be bound before this call, because the fee callback writes
        // to it.
        getdidtransferfee();

        // ORing in the flag adds an underline while keeping the label's existing paint flags.
        tv_transferfee.setPaintFlags(tv_transferfee.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        String number = getIntent().getStringExtra("transferDIDNumber");


        tv_agrement.setOnClickListener((View.OnClickListener) view -> {


            Intent i = new Intent(getApplicationContext(), TermsConditionsActivity.class);
            startActivity(i);
        });


        backImg.setOnClickListener((View.OnClickListener) view -> {

            finish();
        });

        btn_transferNumber.setOnClickListener((View.OnClickListener) view -> {

            // This only checks that the raw text is non-empty. Trimming and the "+" prefix are
            // handled inside transferdid.
            if (edt_transfer_number.getText().toString() != null && edt_transfer_number.getText().toString().length() > 0) {
                transferdid();
            } else {
                Toast.makeText(getApplicationContext(), "Please Enter Account Number", Toast.LENGTH_SHORT).show();
            }


        });

    }

    /**
     * Shows a non-cancelable info dialog with the given message and returns false only if building
     * or showing it throws. When finishornot is true, the button sets RESULT_OK with an empty
     * intent and finishes the activity before cancelling the dialog.
     */
    public boolean showalert(String message,boolean finishornot) {
        boolean res = true;

        try {
            LayoutInflater inflater = getLayoutInflater();
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            View dialogView = inflater.inflate(R.layout.alertinfo, null);
            dialogBuilder.setView(dialogView);
            Button button = dialogView.findViewById(R.id.button6);
            TextView textView = dialogView.findViewById(R.id.editText2);
            textView.setText(message);
            AlertDialog dialog = dialogBuilder.create();
            button.setOnClickListener((View.OnClickListener) v -> {
                if (dialog != null) {

                    if (finishornot){
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                    dialog.cancel();
                }
            });
            dialog.setCancelable(false);
            dialog.show();
            // ColorDrawable(0) is fully transparent, so only the inflated layout's own background
            // shows around the content.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        } catch (Exception e) {
            res = false;
            e.printStackTrace();
        }
        return res;
    }


}
