package com.app.fanytelbusiness.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Common superclass of the app's screens: an AppCompatActivity (support action bar, support
 * fragment manager, data binding and view models all need one). The screens use no member of its own.
 */
public class BaseActivity extends AppCompatActivity {
}
