/*
 * Presents one Address for editing and saves it through ApiClient. The held address is either the
 * one passed in or a blank new one. save() validates the trimmed tel, copies the three trimmed
 * fields into that address and sends it with the signed-in user id. A null id chooses addAddress,
 * otherwise saveAddress. Success returns the server's copy and finishes; failure re-enables the
 * button so the user can retry.
 */
package com.ixdelin.mobile.module.common.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.api.ApiClient;
import com.ixdelin.mobile.module.common.models.Address;
import com.ixdelin.mobile.module.common.util.AccountCache;
import com.ixdelin.mobile.module.common.util.InputValidator;
import com.ixdelin.mobile.module.common.util.Logger;

/**
 * Edits name, tel and street of the "intent_address_key" Address and saves it on the back end;
 * RESULT_OK with the saved address as "intent_address_key". Without that extra it creates a new
 * address for the signed-in user and records its id in AccountCache. A tel that is not a phone
 * number is refused.
 */
public class AddAddressActivity extends BaseActivity {

    private Address address;
    private EditText nameEdit, telEdit, streetEdit;
    private Button saveButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mcommon_activity_add_address);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.mcommon_add_address_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        address = (Address) getIntent().getSerializableExtra("intent_address_key");
        // No extra means creation: the title switches to the add wording and a blank Address takes
        // its place.
        if (address == null) {
            toolbar.setTitle(R.string.mcommon_address_add);
            address = new Address();
        }
        nameEdit = (EditText) findViewById(R.id.add_address_name);
        telEdit = (EditText) findViewById(R.id.add_address_tel);
        streetEdit = (EditText) findViewById(R.id.add_address_street);
        nameEdit.setText(address.getName());
        telEdit.setText(address.getTel());
        streetEdit.setText(address.getStreet());
        saveButton = (Button) findViewById(R.id.add_address_save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        // Trimmed before validation, so leading or trailing spaces never make a number fail.
        String tel = telEdit.getText().toString().trim();
        // A rejected tel returns before any field is copied, so the held address keeps its earlier
        // values.
        if (!InputValidator.isGlobalPhoneNumber(tel)) {
            telEdit.setError(getString(R.string.mcommon_add_address_tel_invalid));
            Logger.showToast(this, R.string.mcommon_add_address_tel_invalid);
            return;
        }
        // Name and street are not checked; empty text is stored as it is.
        address.setName(nameEdit.getText().toString().trim());
        address.setTel(tel);
        address.setStreet(streetEdit.getText().toString().trim());
        // Disabled while the request runs so a second tap cannot send a duplicate; only the error
        // path enables it again, since success finishes the screen.
        saveButton.setEnabled(false);
        ApiClient.Callback<Address> callback =
                new ApiClient.Callback<Address>() {
                    @Override
                    public void onSuccess(Address saved) {
                        // Tested on the held address rather than on the answer, matching the
                        // branch in save() that chose addAddress, so only newly created addresses
                        // are recorded in AccountCache.
                        if (address.getId() == null) {
                            AccountCache.getInstance().addAddressId(AddAddressActivity.this, saved.getId());
                        }
                        setResult(RESULT_OK, new Intent().putExtra("intent_address_key", saved));
                        finish();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        saveButton.setEnabled(true);
                        Logger.showToast(AddAddressActivity.this, R.string.mcommon_add_address_save_error);
                    }
                };
        String userId = AccountCache.getInstance().getUserId(this);
        if (address.getId() == null) {
            ApiClient.getInstance().addAddress(userId, address, callback);
        } else {
            ApiClient.getInstance().saveAddress(userId, address, callback);
        }
    }
}
