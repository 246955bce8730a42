/*
 * Tests the address list, the editor it starts, and choosing an address for the caller. Each test
 * signs in first, opens AddressActivity, waits for its list to load from the fake server and
 * drives the editor it starts for a result. Robolectric does not deliver that result between the
 * two activities, so it is handed back with receiveResult. Server records and the account cache
 * show what was saved.
 */
package com.ixdelin.mobile.module.common.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.models.Address;
import com.ixdelin.mobile.module.common.util.AccountCache;
import com.ixdelin.mobile.testing.ServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The user's addresses: editing one, adding one and choosing it (choosing one for an order is in
 * OrderConfirmActivityTest).
 */
@RunWith(RobolectricTestRunner.class)
public class AddressActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void signIn() {
        server.signIn(RuntimeEnvironment.getApplication());
    }

    /**
     * With choose set, the screen is opened to pick an address for its caller; without it the key
     * is absent. Returns once at least one row is loaded; the list's context is the activity,
     * which the tests use to reach it.
     */
    private ListView loadedList(boolean choose) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddressActivity.class);
        if (choose) {
            intent.putExtra("intent_choose_key", true);
        }
        final ListView list = (ListView) Robolectric.buildActivity(AddressActivity.class, intent).setup().get()
                .findViewById(R.id.address_list);
        ServerRule.await(() -> list.getAdapter().getCount() > 0);
        return list;
    }

    /**
     * Builds a fresh row with no recycled view, so it reads the adapter's current data without any
     * layout pass.
     */
    private String street(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.address_street))
                .getText().toString();
    }

    @Test
    public void editedAddressIsSavedAndListed() {
        final ListView list = loadedList(false);
        Activity addresses = (Activity) list.getContext();
        list.getAdapter().getView(0, null, list).findViewById(R.id.address_edit).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(addresses).getNextStartedActivityForResult();
        assertEquals(AddressActivity.REQUEST_EDIT, edit.requestCode);

        // the editor gets its own copy of the address, as across processes
        Parcel parcel = Parcel.obtain();
        // Writing the intent out and rebuilding it deserializes the address extra into a new
        // object; setDataPosition(0) rewinds first, or createFromParcel would read from the end of
        // the data.
        edit.intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        final AddAddressActivity editor = Robolectric.buildActivity(AddAddressActivity.class,
                Intent.CREATOR.createFromParcel(parcel)).setup().get();
        ((EditText) editor.findViewById(R.id.add_address_street)).setText("新街口 99 号");
        editor.findViewById(R.id.add_address_save).performClick();
        ServerRule.await(editor::isFinishing);
        assertEquals("新街口 99 号", server.get("Address", "1").get("street").getAsString());
        // The tel was not touched, yet it is still on the record, so saving keeps the fields that
        // were not edited.
        assertEquals("13800138000", server.get("Address", "1").get("tel").getAsString());

        // The list still shows the old street until the result comes back, which the parcel copy
        // above makes sure of.
        assertFalse(street(list, 0).endsWith("新街口 99 号"));
        shadowOf(addresses).receiveResult(edit.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        // The list reloads asynchronously after the result, so the test polls instead of checking
        // once.
        ServerRule.await(() -> street(list, 0).endsWith("新街口 99 号"));
    }

    @Test
    public void addedAddressIsCreatedForTheUserAndCanBeChosen() {
        final ListView list = loadedList(true);
        Activity addresses = (Activity) list.getContext();
        addresses.findViewById(R.id.address_add).performClick();
        ShadowActivity.IntentForResult add = shadowOf(addresses).getNextStartedActivityForResult();
        AddAddressActivity editor = Robolectric.buildActivity(AddAddressActivity.class, add.intent).setup().get();
        ((EditText) editor.findViewById(R.id.add_address_name)).setText("林晓");
        ((EditText) editor.findViewById(R.id.add_address_tel)).setText("13600136000");
        ((EditText) editor.findViewById(R.id.add_address_street)).setText("新街口 1 号");
        editor.findViewById(R.id.add_address_save).performClick();
        ServerRule.await(editor::isFinishing);
        // The new record, id "4", belongs to the signed-in user "7".
        assertEquals("7", server.get("Address", "4").get("userId").getAsString());
        // The new id is added to the cached account after the two already there, as a string:
        // [1,2] becomes [1,2,"4"].
        assertEquals("[1,2,\"4\"]", AccountCache.getInstance()
                .getAccountValue(RuntimeEnvironment.getApplication(), "addressIds").toString());

        shadowOf(addresses).receiveResult(add.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        ServerRule.await(() -> list.getAdapter().getCount() == 3);
        // In choose mode a row click sets the screen's result to that row's address; position 2 is
        // the address just added.
        list.performItemClick(null, 2, 2);
        Address chosen = (Address) shadowOf(addresses).getResultIntent().getSerializableExtra("intent_address_key");
        assertEquals("4", chosen.getId());
        assertEquals("新街口 1 号", chosen.getStreet());
    }

    @Test
    public void malformedTelIsRefused() {
        // The editor is opened straight on address 2, without going through the list.
        Address address = new Gson().fromJson(server.get("Address", "2"), Address.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddAddressActivity.class)
                .putExtra("intent_address_key", address);
        AddAddressActivity editor = Robolectric.buildActivity(AddAddressActivity.class, intent).setup().get();
        ((EditText) editor.findViewById(R.id.add_address_tel)).setText("138-abc");
        editor.findViewById(R.id.add_address_save).performClick();

        assertFalse(editor.isFinishing());
        assertEquals(editor.getString(R.string.mcommon_add_address_tel_invalid), ShadowToast.getTextOfLatestToast());
        // The server record keeps its old tel, so nothing is written when validation fails.
        assertEquals("13900139000", server.get("Address", "2").get("tel").getAsString());
    }
}
