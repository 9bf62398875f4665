package com.app.fanytelbusiness.activity;

import android.os.Bundle;

import com.app.fanytelbusiness.R;
import com.app.fanytelbusiness.fragment.MoreFragment;

/**
 * Home's "more" button: the More tab's list on a screen of its own.
 */
public class MoreActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, new MoreFragment())
                    .commit();
        }
    }
}
