package com.app.fanytelbusiness.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.app.fanytelbusiness.R;

import java.util.ArrayList;

/**
 * One line of text per option, for option dialogs.
 */
public class SimpleTextAdapter extends ArrayAdapter<String> {
    public SimpleTextAdapter(Context context, ArrayList<String> options) {
        super(context, R.layout.simple_list_item_1, options);
    }
}
