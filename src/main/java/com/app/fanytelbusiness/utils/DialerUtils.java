/*
 * Each call finds one key by id and does nothing if it is absent. Otherwise it sets the Integer
 * tag, the click listener, an optional long-click listener and two labels. The labels are the
 * key's digit and sub-text children, or the key itself when it is a TextView without a digit
 * child.
 */
package com.app.fanytelbusiness.utils;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.app.fanytelbusiness.R;

/**
 * Wires one dialpad key: its digit and sub text, its tag (the key index the click handlers read)
 * and its listeners.
 */
public class DialerUtils {

    public static void setDialerTextButton(Activity activity, int viewId, String text, String subText, int tagIndex,
                                           View.OnClickListener onClickListener, float textSize, float subTextSize) {
        // The short form passes no long-click listener.
        setDialerTextButton(activity, viewId, text, subText, tagIndex, onClickListener, textSize, subTextSize, null);
    }

    public static void setDialerTextButton(Activity activity, int viewId, String text, String subText, int tagIndex,
                                           View.OnClickListener onClickListener, float textSize, float subTextSize,
                                           View.OnLongClickListener onLongClickListener) {
        View button = activity.findViewById(viewId);
        if (button == null) {
            return;
        }
        button.setTag(tagIndex);
        button.setOnClickListener(onClickListener);
        if (onLongClickListener != null) {
            // Skipping null leaves any long-click listener set earlier on the view in place.
            button.setOnLongClickListener(onLongClickListener);
        }
        TextView digit = button.findViewById(R.id.view_dialer_button_text_textView_num);
        TextView sub = button.findViewById(R.id.view_dialer_button_text_textView_numm);
        if (digit == null && button instanceof TextView) {
            digit = (TextView) button;
        }
        if (digit != null) {
            digit.setText(text);
            // Sizes are raw pixels, so callers pass pixel values such as Resources.getDimension
            // results, not sp or dp.
            digit.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        if (sub != null) {
            sub.setText(subText);
            sub.setTextSize(TypedValue.COMPLEX_UNIT_PX, subTextSize);
        }
    }
}
