/*
 * Shows a dialog without a title, styled by Theme_Dialog1, whose content is the prograss_main
 * layout holding a progress bar. The no-title feature is requested before setContentView, as
 * Android requires.
 */
package com.app.fanytelbusiness.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

import com.app.fanytelbusiness.R;

public class Progressdialog_custom extends Dialog {
    private ProgressBar mProgress;

    public Progressdialog_custom(Context context) {
        super(context, R.style.Theme_Dialog1);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.prograss_main);
        mProgress = (ProgressBar) findViewById(R.id.progress_bar);
    }
}
