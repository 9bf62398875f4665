/*
 * A title-less dialog showing the myprogressdialog layout.
 */
package com.app.fanytelbusiness.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.app.fanytelbusiness.R;

/**
 * A bare spinner shown while a screen works.
 */
public class MyProgressDialog extends Dialog {
    public MyProgressDialog(Context context) {
        super(context);
        // The feature request must come before setContentView; after it, the window throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.myprogressdialog);
    }
}
