package com.ixdelin.mobile.module.order.activities;

import com.ixdelin.mobile.module.common.activities.BaseActivity;

/**
 * Base of the order module's screens.
 */
public class OrderBaseActivity extends BaseActivity {
}
