/*
 * Lets the user pick a USDT deposit amount in one of two ways: by tapping one of four preset tiles
 * that store a fixed value in selectedAmount, or by typing a custom amount into a dialog. The
 * dialog is built on demand in showCallRates and kept in mPopupCloseDialog. Both of its buttons
 * dismiss it and clear that field, so a later tap on the deposit row builds it again from scratch.
 * A confirmed custom amount is written to tv_depositAmount and then copied into selectedAmount, so
 * whichever choice came last wins.
 */
package com.app.fanytelbusiness.activity;

import android.app.Dialog;
import android.app.Service;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.app.fanytelbusiness.R;
import com.app.fanytelbusiness.utils.GlobalVariables;
import com.app.fanytelbusiness.utils.Utils;

public class BinanceUSDTActivity extends BaseActivity {

    private LinearLayout ll_depositeamount, ll_amount5, ll_amount10,ll_amount50, ll_amount100;
    /**
     * Amount held as a decimal string. It stays null until a tile is tapped or a custom amount is
     * confirmed, and each new choice overwrites the previous one.
     */
    private String selectedAmount;
    private TextView tv_depositAmount;

    /**
     * Non-null while the amount dialog is built and showing. showCallRates builds a new dialog
     * only when this is null, so extra taps on the deposit row while the dialog is open do
     * nothing.
     */
    private Dialog mPopupCloseDialog = null;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binanceusdt);

        ll_amount5 = findViewById(R.id.ll_amount5);
        ll_amount10 = findViewById(R.id.ll_amount10);
        ll_amount50 = findViewById(R.id.ll_amount50);
        ll_amount100 = findViewById(R.id.ll_amount100);

        ll_depositeamount = findViewById(R.id.ll_depositeamount);
        tv_depositAmount = findViewById(R.id.tv_depositAmount);

        Utils.getTypeface(getApplicationContext());

        // Preset tiles only update selectedAmount and leave tv_depositAmount unchanged; that view
        // shows only amounts confirmed in the dialog.
        ll_amount5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedAmount = "5";
            }
        });
        ll_amount10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedAmount = "10";
            }
        });
        ll_amount50.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedAmount = "50";
            }
        });
        ll_amount100.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedAmount = "100";
            }
        });
        ll_depositeamount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCallRates();
            }
        });
    }
    public void showCallRates(){
        try {
            if (mPopupCloseDialog == null) {
                mPopupCloseDialog = new Dialog(BinanceUSDTActivity.this);
                mPopupCloseDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                mPopupCloseDialog.setContentView(R.layout.call_rates_alert);
                // Not cancelable, so the back key and outside taps leave the dialog open. Only Yes
                // or No close it, and both reset mPopupCloseDialog to null; without that reset,
                // the null check above would stop any later dialog from appearing.
                mPopupCloseDialog.setCancelable(false);
                // A transparent window background means only the layout's own drawing shows, not
                // the default dialog frame.
                mPopupCloseDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                final Button okButton = (Button) mPopupCloseDialog.findViewById(R.id.btn_callrates_alert_ok);
                final Button cancelButton = (Button) mPopupCloseDialog.findViewById(R.id.btn_callrates_alert_cancel);
                okButton.setText("Yes");
                cancelButton.setText("No");
                Typeface font = Utils.getTypeface(BinanceUSDTActivity.this);
                TextView tv_phone = (TextView) mPopupCloseDialog.findViewById(R.id.tv_callrates_mobile_icon);
                tv_phone.setTypeface(font);
                final EditText et_number = (EditText) mPopupCloseDialog.findViewById(R.id.et_callrates_number);
                et_number.setHint("Enter Amount");
                Typeface ptsans = Utils.getTypefaceRegular(BinanceUSDTActivity.this);
                et_number.setTypeface(ptsans);
                okButton.setTypeface(ptsans);
                cancelButton.setTypeface(ptsans);
                okButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        String value = et_number.getText().toString();
                        GlobalVariables.LOG.info("value:" + value);
                        // Only emptiness is checked here, so any non-empty text such as "0" or
                        // "abc" is taken as the amount; empty input shows a toast and keeps the
                        // dialog open.
                        if (value != null && value.length() > 0) {
                            tv_depositAmount.setText(value);
                            // Read back from the TextView so that selectedAmount always matches
                            // the text on screen.
                            selectedAmount = tv_depositAmount.getText().toString();
                            mPopupCloseDialog.dismiss();
                            mPopupCloseDialog = null;
                        } else {
                            Toast.makeText(BinanceUSDTActivity.this, "Please enter a amount", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                cancelButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Hides the soft keyboard that typing into et_number may have opened, then
                        // throws away the dialog so the next tap builds a fresh one.
                        InputMethodManager inputManager = (InputMethodManager) getApplicationContext()
                                .getSystemService(Service.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(et_number.getWindowToken(), 0);
                        mPopupCloseDialog.dismiss();
                        mPopupCloseDialog = null;
                    }
                });

                if (mPopupCloseDialog != null) {
                    mPopupCloseDialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
