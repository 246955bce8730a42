/*
 * Shows the user's addresses from ApiClient in a ListView backed by an AddressAdapter over this
 * activity's own list. loadAddresses replaces that list's contents on success. It runs on creation
 * and again whenever the add/edit screen returns RESULT_OK for REQUEST_EDIT. In choose mode a row
 * tap ends the screen with that address.
 */
package com.ixdelin.mobile.module.common.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.adapter.AddressAdapter;
import com.ixdelin.mobile.module.common.api.ApiClient;
import com.ixdelin.mobile.module.common.models.Address;
import com.ixdelin.mobile.module.common.util.AccountCache;
import com.ixdelin.mobile.module.common.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's addresses. With "intent_choose_key" true a tap returns the address as
 * "intent_address_key" (RESULT_OK); a row's edit button opens AddAddressActivity (request 11), and
 * the add entry opens it with no address (request 11 too); its RESULT_OK reloads the list.
 */
public class AddressActivity extends BaseActivity {

    /**
     * The one request code for both adding and editing, so any saved result triggers the same
     * reload.
     */
    public static final int REQUEST_EDIT = 11;

    /**
     * The adapter holds this same list, so it must be changed in place (clear and addAll) rather
     * than reassigned.
     */
    private final List<Address> addresses = new ArrayList<>();
    private AddressAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mcommon_activity_address);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.mcommon_address_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ListView listView = (ListView) findViewById(R.id.address_list);
        // The ListView shows this view whenever the adapter is empty, which covers the time before
        // the first answer and a failed first load.
        listView.setEmptyView(findViewById(R.id.address_empty));
        adapter = new AddressAdapter(this, addresses);
        listView.setAdapter(adapter);
        // Without the extra no item listener is set, so taps on rows do nothing.
        if (getIntent().getBooleanExtra("intent_choose_key", false)) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes the list directly; no header views are added to this
                    // ListView.
                    setResult(RESULT_OK, new Intent().putExtra("intent_address_key", addresses.get(position)));
                    finish();
                }
            });
        }
        findViewById(R.id.address_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No address extra, so AddAddressActivity starts in create mode.
                startActivityForResult(new Intent(AddressActivity.this, AddAddressActivity.class), REQUEST_EDIT);
            }
        });
        loadAddresses();
    }

    private void loadAddresses() {
        ApiClient.getInstance().getAddresses(AccountCache.getInstance().getUserId(this),
                new ApiClient.Callback<List<Address>>() {
                    @Override
                    public void onSuccess(List<Address> result) {
                        addresses.clear();
                        addresses.addAll(result);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // On error the list keeps whatever it showed before.
                        Logger.showToast(AddressActivity.this, R.string.mcommon_address_load_error);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or other results leave the list untouched.
        if (requestCode == REQUEST_EDIT && resultCode == RESULT_OK) {
            loadAddresses();
        }
    }
}
