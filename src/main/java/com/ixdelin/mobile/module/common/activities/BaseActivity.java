package com.ixdelin.mobile.module.common.activities;

import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

/** Base of the app's screens: an AppCompat activity whose action bar is a Toolbar in its layout. */
public class BaseActivity extends AppCompatActivity {

    protected void setupActionBar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    protected ActionBar getActionBarCompat() {
        return getSupportActionBar();
    }
}
