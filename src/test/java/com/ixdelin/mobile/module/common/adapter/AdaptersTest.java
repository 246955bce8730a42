/*
 * Builds each common adapter on a plain AppCompatActivity and asks it for row views with a
 * FrameLayout as parent, without laying out a list. Address rows come from the server records of
 * user "7", country rows from a small JSON list, and pay type rows from the adapter alone. The
 * checks cover how rows are formatted, when section headers show, and the unselected pay icon.
 */
package com.ixdelin.mobile.module.common.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.models.Address;
import com.ixdelin.mobile.module.common.models.CountryArea;
import com.ixdelin.mobile.testing.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The common list adapters. */
@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Field initialisers run when JUnit creates the test object, before the rule wraps the test.
     */
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    private final FrameLayout parent = new FrameLayout(activity);

    @Test
    public void addressRowsShowZoneNameAndMarkTheDefault() {
        server.signIn(activity);
        List<Address> addresses = new ArrayList<>();
        for (JsonObject json : server.all("Address")) {
            // Keeps only records whose userId is "7", the same user that addresses are saved for
            // in AddressActivityTest.
            if ("7".equals(json.get("userId").getAsString())) {
                addresses.add(new Gson().fromJson(json, Address.class));
            }
        }
        AddressAdapter adapter = new AddressAdapter(activity, addresses);

        View first = adapter.getView(0, null, parent);
        // The default address shows a marker and its zone before the street; the second row has
        // neither and shows only its street.
        assertEquals(" 默认 北京市 东城区-东华门街道 12 号",
                ((TextView) first.findViewById(R.id.address_street)).getText().toString());
        View second = adapter.getView(1, null, parent);
        assertEquals("Company road 8", ((TextView) second.findViewById(R.id.address_street)).getText().toString());
    }

    @Test
    public void countryHeadersShowOncePerInitial() {
        // Gson parses leniently here, which accepts the single quotes and unquoted names.
        CountryArea[] areas = new Gson().fromJson("[{country:'阿根廷'},{country:'澳大利亚'},{country:'巴西'},"
                + "{country:'1区'},{country:'2区'}]", CountryArea[].class);
        CountryAdapter adapter = new CountryAdapter(activity, Arrays.asList(areas));
        StringBuilder headers = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView title = (TextView) adapter.getView(i, null, parent).findViewById(R.id.item_country_select_title);
            // Records the header letter when it is shown and "-" when it is hidden. "A-B#-" reads
            // as: A for the first country, hidden for the second with the same initial, B, "#" for
            // the first name starting with a digit, then hidden again.
            headers.append(title.getVisibility() == View.VISIBLE ? title.getText() : "-");
        }
        assertEquals("A-B#-", headers.toString());
        // Section 'B' starts at position 2, the third country.
        assertEquals(2, adapter.getPositionForSection('B'));
    }

    @Test
    public void payTypesFollowTheSwitches() {
        PayTypeAdapter adapter = new PayTypeAdapter(activity);
        assertEquals(3, adapter.getCount());
        View row = adapter.getView(2, null, parent);
        assertEquals(activity.getString(R.string.union_pay_type),
                ((TextView) row.findViewById(R.id.pay_type_text)).getText().toString());
        ImageView check = (ImageView) row.findViewById(R.id.pay_type_select);
        // Row 2 is the third pay type, and it shows the unselected icon.
        assertEquals(R.drawable.ic_pay_normal, shadowOf(check.getDrawable()).getCreatedFromResId());
    }
}
