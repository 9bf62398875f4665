/*
 * Shows one purchased phone number passed in the launching intent and lets the user rename it,
 * toggle its do-not-disturb state, extend its subscription, transfer it or cancel it. setUP fills
 * the screen from that parcelable and wires every button, and onCreate adds the rename flow. Each
 * action builds a SHA-256 hash of login ID plus password and makes an asynchronous Retrofit call,
 * with a progress dialog shown until the reply arrives. The DND toggle keeps its state in selected
 * and active, while the extend and cancel dialogs share mPopupCloseDialog so only one of them can
 * be open at a time. Successful extend, delete and transfer all close the screen.
 */
package com.app.fanytelbusiness.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;

import com.app.fanytelbusiness.R;
import com.app.fanytelbusiness.Retrofit.ApiClient;
import com.app.fanytelbusiness.Retrofit.ApiInterface;
import com.app.fanytelbusiness.databinding.PurchasedDidnumbersActivityBinding;
import com.app.fanytelbusiness.did.models.DIDNumbers;
import com.app.fanytelbusiness.utils.PreferenceProvider;
import com.app.fanytelbusiness.utils.Utils;
import com.ca.wrapper.CSDataProvider;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PurchasedDIDNumbersDetailsScreen extends BaseActivity {


    private PurchasedDidnumbersActivityBinding binding;
    /**
     * The number being shown, read from the "purchasednumber" extra in setUP; every request on
     * this screen uses its number.
     */
    DIDNumbers didNumbers;
    private PreferenceProvider preferenceProvider;
    /**
     * True when DND is on (ic_dnd_on shown, active 0); false when the number is active
     * (ic_dnd_off, active 1).
     */
    private boolean selected=false;
    /**
     * Shared by the extend and cancel dialogs: each opens only while this is null, and each button
     * handler sets it back to null after dismissing.
     */
    public Dialog mPopupCloseDialog = null;
    /**
     * Value sent to the activate request: 1 when the toggle ends on off, 0 when it ends on on.
     */
    private int active=1;
    private String number="";
    ProgressDialog mProgressDialog;
    boolean isyearly;
    Double amount;
    /**
     * Whole days between creation and renewal dates, set in setUP; it stays 0 if either date fails
     * to parse, which gives the monthly label.
     */
    float days;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Data binding must be set before setUP, since setUP writes into the bound views.
        binding = DataBindingUtil.setContentView(this, R.layout.purchased_didnumbers_activity);

        setUP();
        // The edit icon turns the name field into an editable, focused input with the cursor at
        // the end and the soft keyboard shown. A new Done listener is set on every tap, replacing
        // the earlier one.
        binding.imgEdit.setOnClickListener(v -> {
            binding.etName.setEnabled(true);
            binding.etName.setFocusable(true);
            binding.etName.setFocusableInTouchMode(true);
            binding.etName.setCursorVisible(true);
            if (binding.etName.requestFocus()) {
                binding.etName.setSelection(binding.etName.getText().length());
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(binding.etName, InputMethodManager.SHOW_IMPLICIT);
                }
            }
            binding.etName.setOnEditorActionListener( new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                    // Only the Done action ends editing: the keyboard is hidden, the field is
                    // locked again, and the typed name is sent as the number's profile name.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.hideSoftInputFromWindow(binding.etName.getWindowToken(), 0);
                        }
                        binding.etName.setEnabled(false);
                        binding.etName.setFocusable(false);
                        binding.etName.setFocusableInTouchMode(false);
                        binding.etName.setCursorVisible(false);
                            setProfileNumber(didNumbers);

                        return true;
                    }
                    // Returning false for other actions lets the field handle them as it normally
                    // would.
                    return false;
                }
            });
        });
    }

    /**
     * Reloads the user's number list after a rename. If hashing throws, the request still goes out
     * with an empty hash. On a 200 reply the list at data.message is parsed into Utils.didNumbers
     * and passed to Utils.extracted; then the name field text is upper-cased to match how setUP
     * shows names. Failures are ignored.
     */
    private void getCallerIDS() {
        String hashkey="";
        try {
            hashkey = Utils.generateSHA256(CSDataProvider.getLoginID() + CSDataProvider.getPassword());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Call<JsonObject> getCallerID=
                ApiClient.getRestClient().create(ApiInterface.class).getMyNumberList(CSDataProvider.getLoginID(),
                        hashkey);
        getCallerID.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
               Gson gson=new Gson();

                if (response != null && response.isSuccessful() && response.code() == 200) {
                    Type listType = new TypeToken<List<DIDNumbers>>() {
                    }.getType();
                    Utils.didNumbers= gson.fromJson(response.body().get("data").getAsJsonObject().get("message"), listType);
                    Utils.extracted(Utils.didNumbers,PurchasedDIDNumbersDetailsScreen.this);
                    binding.etName.setText(binding.etName.getText().toString().toUpperCase());


                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

            }
        });


    }

    private void setUP() {
        // The extra is read without a null check. The ternary below guards only the name, so the
        // later lines need a non-null parcelable.
        didNumbers = getIntent().getParcelableExtra("purchasednumber");
          preferenceProvider  = new PreferenceProvider(getApplicationContext());
          binding.etName.setText((didNumbers!=null && didNumbers.getProfileName()!=null?didNumbers.getProfileName().toUpperCase():""));
        // An active value of 1 means DND is off, and any other value shows it as on; this seeds
        // the selected flag that the toggle flips.
        if(didNumbers.getActive()==1){
              binding.dndSelectIv.setImageResource(R.drawable.ic_dnd_off);
              selected=false;
          }else{
              binding.dndSelectIv.setImageResource(R.drawable.ic_dnd_on);
              selected=true;
          }

        // Both dates are expected as yyyy-MM-dd. The renewal date is shown as, for example,
        // "Expires 05 Mar 2026"; a parse error leaves the expiry text unchanged.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String startDate = didNumbers.getCreationdate();
        String endDate = didNumbers.getRenewaldate();
            SimpleDateFormat newFormat = new SimpleDateFormat("dd MMM yyyy");
            try {
                Date d1 = null;
                d1 = dateFormat.parse(endDate);
              String finalexpirydate = newFormat.format(d1);
              binding.expairDate.setText("Expires "+finalexpirydate);
            } catch (ParseException e) {
                e.printStackTrace();
            }



        try {
            Date date1 = dateFormat.parse(startDate);
            Date date2 = dateFormat.parse(endDate);
            long difference = date2.getTime() - date1.getTime();
            // The long division happens before the assignment to float, so part days are dropped:
            // a difference of 365.5 days' worth of milliseconds gives 365.
            days = (difference / (1000*60*60*24));
            System.out.println("Days: " + TimeUnit.DAYS.convert(difference,TimeUnit.MILLISECONDS) +"days====="+days);
        } catch (ParseException e) {
            e.printStackTrace();
        }


        // Numbers for BE, GB and AU get a leading "+" if they lack one and use the international
        // formatter; all other countries use formatPhoneNumber on the raw number.
        if(!didNumbers.getCountry().equalsIgnoreCase("BE") && !didNumbers.getCountry().equalsIgnoreCase("GB")&& !didNumbers.getCountry().equalsIgnoreCase("AU")){

            binding.tvUsnumberPurchased.setText(HomeScreenActivity.formatPhoneNumber(didNumbers.getNumber()));

        }else{
            String number=didNumbers.getNumber();
            if(!number.startsWith("+")){
                number="+"+didNumbers.getNumber();
                binding.tvUsnumberPurchased.setText(HomeScreenActivity.gtInternationFormatNumber(number));
            }else {
                binding.tvUsnumberPurchased.setText(HomeScreenActivity.gtInternationFormatNumber(number));
            }

        }



        // Day count to plan label: 365–397 is 1 year, 398–762 is 2, 763–1127 is 3, 1128–1492 is 4,
        // and anything above 1492 is 5. Anything up to 364, including 0 or negative, is monthly.
        // For example, 366 days gives "1-Year Subscription". The extend button is hidden only for
        // the 5-year ranges.
        if (days>364&&days<=397){
            binding.tvSubscription.setText("1-Year Subscription");
            binding.extendSubscription.setVisibility(View.VISIBLE);
        }
        else if (days>397&&days<=762){
            binding.tvSubscription.setText("2-Year Subscription");
            binding.extendSubscription.setVisibility(View.VISIBLE);
        }
        else if (days>762&&days<=1127){
            binding.tvSubscription.setText("3-Year Subscription");
            binding.extendSubscription.setVisibility(View.VISIBLE);
        }
        else if (days>1127&&days<=1492){
            binding.tvSubscription.setText("4-Year Subscription");
            binding.extendSubscription.setVisibility(View.VISIBLE);
        }
        else if (days>1492&&days<=1857){
            binding.tvSubscription.setText("5-Year Subscription");
            binding.extendSubscription.setVisibility(View.GONE);
        } else if (days>1857){
            binding.tvSubscription.setText("5-Year Subscription");
            binding.extendSubscription.setVisibility(View.GONE);
        }
        else {
            binding.extendSubscription.setVisibility(View.VISIBLE);
            binding.tvSubscription.setText("Monthly Subscription");
        }


        binding.buyCredit.setOnClickListener(v -> startActivity(new Intent(PurchasedDIDNumbersDetailsScreen.this, BuyCreditsActivity.class)));
        // Opens a help web page, first pinned to one browser package. If no activity can handle
        // that, the package is cleared, a toast is shown, and the intent is started again for any
        // handler.
        binding.tvDndEnable.setOnClickListener(v -> {

            String url = "https://app.example/improve-verifications/";
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setPackage("com.android.chrome");
            try {
                startActivity(i);
            } catch (ActivityNotFoundException e) {
                i.setPackage(null);
                Toast.makeText(getApplicationContext(), "unable to open chrome", Toast.LENGTH_SHORT).show();
                startActivity(i);
            }

        });



        // A new non-cancelable spinner is made for each tap and stored in mProgressDialog so the
        // callbacks can dismiss it.
        binding.dndSelectIv.setOnClickListener(v -> {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage("please wait ...");
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();

            // The icon and flag flip before the request is sent, and a failed request changes them
            // back.
            if(selected){
                selected=false;
                active=1;
                binding.dndSelectIv.setImageResource(R.drawable.ic_dnd_off);
                // Both branches read the same number; only the flag, the active value and the icon
                // differ.
                number=didNumbers.getNumber();
            }else{
                selected=true;
                active=0;
                binding.dndSelectIv.setImageResource(R.drawable.ic_dnd_on);
                number=didNumbers.getNumber();
            }

            // If hashing throws, the request is sent with an empty hash.
            String hashKey = "";
            try {
                hashKey = Utils.generateSHA256(CSDataProvider.getLoginID() + CSDataProvider.getPassword());
            } catch (Exception e) {
                e.printStackTrace();
            }

            Call<JsonObject> call = ApiClient.getRestClient().create(ApiInterface.class).activateDIDNumber
                    (CSDataProvider.getLoginID(),
                            hashKey, number, active);

            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onFailure(Call<JsonObject> mCall, Throwable t) {
                    // A network failure dismisses the spinner and restores the previous toggle
                    // state, with no message shown.
                    mProgressDialog.dismiss();
                    revertDndToggle();
                }

                @Override
                public void onResponse(Call<JsonObject> mCall, Response<JsonObject> response) {
                    if (response != null && response.isSuccessful() && response.code() == 200) {
                        mProgressDialog.dismiss();

                        Gson gson = new Gson();
                        Type listType = new TypeToken<List<DIDNumbers>>() {

                        }.getType();
                        // On success the server's data.message string is shown as a toast. The
                        // parsed list type is not used.
                        String message = response.body().get("data").getAsJsonObject().get("message").getAsString();
                        Toast.makeText(getApplicationContext(), ""+message, Toast.LENGTH_SHORT).show();

                    } else {
                        // A non-200 reply restores the toggle and shows a generic failure toast.
                        mProgressDialog.dismiss();
                        revertDndToggle();
                        Toast.makeText(getApplicationContext(), "Fail", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        });

        binding.backImg.setOnClickListener(v -> finish());
        binding.cancel.setOnClickListener(v ->
                invokeNotificationDialog("Are you sure want to cancel this number?"));

        // Request code 9999 ties the transfer screen's result to onActivityResult, which closes
        // this screen when the transfer reports success.
        binding.transferNumberBtn.setOnClickListener(v->{
            Intent intent = new Intent(getApplicationContext(), TransferNumberActivity.class);
            intent.putExtra("transferDIDNumber",didNumbers.getNumber());
            startActivityForResult(intent,9999);
        });
        binding.extendSubscription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog's price is the yearly price with a "$" prefix, for example "$12.5" if
                // getYearlyPrice returns 12.5 as a Double.
                extendSubscripationDialog("$"+didNumbers.getYearlyPrice().toString());

            }
        });

        // The flag drawable name is a string-resource prefix plus the country code, or plus a
        // fixed suffix for "Ca". getIdentifier returns 0 when no drawable has that name.
        String packagename = getPackageName();
        String flagname = "";
        int resourceId = 0;
        if (didNumbers.getCountry().equalsIgnoreCase("Ca")){
            flagname =getString(R.string.dialpad_flow_message) +1587 ;
            resourceId = this.getResources().getIdentifier(flagname, getString(R.string.dialpad_drawable_message), packagename);
        }else {
            flagname = getString(R.string.dialpad_flow_message)+didNumbers.getCountrycode();
            resourceId = this.getResources().getIdentifier(flagname,getString(R.string.dialpad_drawable_message), packagename);
        }
        binding.ivFlag.setImageResource(resourceId);


    }

    /**
     * Undoes the optimistic flip made in the DND click handler, restoring the flag, the active
     * value and the icon together so they stay consistent.
     */
    private void revertDndToggle() {
        selected = !selected;
        active = selected ? 0 : 1;
        binding.dndSelectIv.setImageResource(selected ? R.drawable.ic_dnd_on : R.drawable.ic_dnd_off);
    }

    /**
     * Does nothing while either shared dialog is open. The dialog fills the screen: the layout
     * params are copied from the window, set to MATCH_PARENT, and applied after show. Any
     * exception during setup is printed and the dialog is not shown.
     */
    private void extendSubscripationDialog(String amount) {

        if (mPopupCloseDialog == null) {
            try {
                mPopupCloseDialog = new Dialog(this, R.style.Theme_Dialog);
                mPopupCloseDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                mPopupCloseDialog.setContentView(R.layout.alertdialog_extend_subscripation);
                mPopupCloseDialog.setCancelable(false);
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(mPopupCloseDialog.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                mPopupCloseDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                Button mOk = (Button) mPopupCloseDialog.findViewById(R.id.btn_alert_ok);
                Button mCancel = (Button) mPopupCloseDialog.findViewById(R.id.btn_alert_cancel);
                TextView mPrice = (TextView) mPopupCloseDialog.findViewById(R.id.tv_number_price);
                mPrice.setText(amount);
                mOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Confirming starts the extension request and then frees the shared slot
                        // so a dialog can open again.
                        subScriptionList(didNumbers);
                        mPopupCloseDialog.dismiss();
                        mPopupCloseDialog = null;
                    }
                });

                mCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPopupCloseDialog.dismiss();
                        mPopupCloseDialog = null;
                    }
                });
                if (mPopupCloseDialog != null) {
                    mPopupCloseDialog.show();
                }
                mPopupCloseDialog.getWindow().setAttributes(lp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Requests a one-unit extension for the number; the unit is sent as the string "1". A 200
     * reply closes the screen.
     */
    private void subScriptionList(DIDNumbers didNumbers) {
        String hashKey = "";
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait..");
        progressDialog.setCancelable(false);
        try {
            hashKey = Utils.generateSHA256(CSDataProvider.getLoginID() + CSDataProvider.getPassword());
        } catch (Exception e) {
            e.printStackTrace();
        }
        progressDialog.show();
        Call<JsonObject> call = ApiClient.getRestClient().create(ApiInterface.class).extendsubscriptionNumber
                (CSDataProvider.getLoginID(),
                        hashKey,didNumbers.getNumber(),"1");
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                progressDialog.dismiss();
                if (response != null && response.isSuccessful() && response.code() == 200) {
                    try {
                        response.toString();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    finish();
                } else {
                    // The error body is expected as {"error":{"message":...}}. Any parse problem,
                    // or a missing error body, falls back to a fixed apology text.
                    String errorMsg = "";
                    try {
                        JSONObject jsonObject = new JSONObject(response.errorBody().string());
                        JSONObject errorObject = jsonObject.getJSONObject("error");
                        errorMsg = errorObject.getString("message");
                    } catch (Exception e) {
                        e.printStackTrace();
                        errorMsg = "Oops! Some thing went wrong";
                    }
                    Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_LONG).show();

                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A network failure only dismisses the progress dialog, so the user sees no
                // message.
                progressDialog.dismiss();

            }
        });

    }
    /**
     * Confirmation before cancelling the number. It uses the same shared dialog slot as the extend
     * dialog and opens only when that slot is empty. The title uses the bold typeface; the message
     * and buttons use the regular one.
     */
    private void invokeNotificationDialog(String message) {
        if (mPopupCloseDialog == null) {
            try {
                mPopupCloseDialog = new Dialog(this);
                mPopupCloseDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                mPopupCloseDialog.setContentView(R.layout.alertdialog_close);
                mPopupCloseDialog.setCancelable(false);
                mPopupCloseDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                Button mOk = (Button) mPopupCloseDialog.findViewById(R.id.btn_alert_ok);
                Button mCancel = (Button) mPopupCloseDialog.findViewById(R.id.btn_alert_cancel);
                TextView mTitle = (TextView) mPopupCloseDialog.findViewById(R.id.tv_alert_title);
                TextView mText = (TextView) mPopupCloseDialog.findViewById(R.id.tv_alert_message);

                Typeface boldType = Utils.getTypefaceBold(getApplicationContext());
                Typeface light = Utils.getTypefaceRegular(getApplicationContext());

                mTitle.setTypeface(boldType);
                mText.setTypeface(light);
                mText.setText(message);
                mOk.setTypeface(light);
                mCancel.setTypeface(light);

                mOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The delete request is started before the dialog is dismissed. The
                        // progress dialog it shows is a separate dialog from this one.
                        deleteNumberFromList(didNumbers);
                        mPopupCloseDialog.dismiss();
                        mPopupCloseDialog = null;
                    }
                });

                mCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPopupCloseDialog.dismiss();
                        mPopupCloseDialog = null;
                    }
                });
                if (mPopupCloseDialog != null) {
                    mPopupCloseDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Sends the delete request for the given number with a fixed flag of 1. Only a 200 reply has
     * an effect; other replies and network failures just dismiss the progress dialog.
     */
    private void deleteNumberFromList(DIDNumbers numbers) {
        String hashKey = "";
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait deleting number from list");
        progressDialog.setCancelable(false);
        try {
            hashKey = Utils.generateSHA256(CSDataProvider.getLoginID() + CSDataProvider.getPassword());
        } catch (Exception e) {
            e.printStackTrace();
        }
        progressDialog.show();
        Call<JsonObject> call = ApiClient.getRestClient().create(ApiInterface.class).deleteNumber
                (CSDataProvider.getLoginID(),
                        hashKey,numbers.getNumber(),1);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                progressDialog.dismiss();
                if (response != null && response.isSuccessful() && response.code() == 200) {
                    PreferenceProvider  pref = new PreferenceProvider(PurchasedDIDNumbersDetailsScreen.this);

                    // Cleared when the stored caller ID names the deleted number.
                    if (numbers.getNumber().equals(pref.getPrefString("IN_CALL_CALLER_ID")))
                        pref.setPrefString("IN_CALL_CALLER_ID","");
                    // Static flags on PreferenceProvider record the deletion; they stay set after
                    // this activity finishes.
                    PreferenceProvider.isPurchasednumberDeleted=true;
                    PreferenceProvider.isPurchasednumberDeletedHome=true;
                    Toast.makeText(PurchasedDIDNumbersDetailsScreen.this,"Number Successfully Deleted",Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                progressDialog.dismiss();

            }
        });

    }

    /**
     * Saves the name field's current text as the number's profile name. The text is read when the
     * request is built, so it is whatever the user typed before pressing Done. On success the
     * number list is reloaded through getCallerIDS; any failure shows the same retry toast.
     */
    private void setProfileNumber(DIDNumbers didNumbers) {
        String hashKey = "";
        ProgressDialog progPdialog = new ProgressDialog(this);
        progPdialog.setMessage("Please wait...");
        progPdialog.setCancelable(false);
        try {
            hashKey = Utils.generateSHA256(CSDataProvider.getLoginID() + CSDataProvider.getPassword());
        } catch (Exception e) {
            e.printStackTrace();
        }
        progPdialog.show();
        Call<JsonObject> call = ApiClient.getRestClient().create(ApiInterface.class).setNumberProfile
                (CSDataProvider.getLoginID(),
                        hashKey,didNumbers.getNumber(),binding.etName.getText().toString());
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                progPdialog.dismiss();
                if (response != null && response.isSuccessful() && response.code() == 200) {
                    getCallerIDS();
                    Toast.makeText(PurchasedDIDNumbersDetailsScreen.this, "Profile updated successfully", Toast.LENGTH_SHORT).show();
                } else {
                    // The HTTP code is read but not used; the toast does not depend on it.
                    int errorCode = response.code();

                    Toast.makeText(PurchasedDIDNumbersDetailsScreen.this, "Failed to update profile. Please try again.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                progPdialog.dismiss();
                Toast.makeText(PurchasedDIDNumbersDetailsScreen.this, "Failed to update profile. Please try again.", Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result from the transfer request closes this screen; other results
        // return here unchanged.
        if (requestCode == 9999 && resultCode == Activity.RESULT_OK) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
