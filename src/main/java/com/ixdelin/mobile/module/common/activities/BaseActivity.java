package com.ixdelin.mobile.module.common.activities;

import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

/**
 * Base of the app's screens: an AppCompat activity whose action bar is a Toolbar in its layout; the
 * bar's up button closes the screen.
 */
public class BaseActivity extends AppCompatActivity {

    protected void setupActionBar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    protected ActionBar getActionBarCompat() {
        return getSupportActionBar();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
