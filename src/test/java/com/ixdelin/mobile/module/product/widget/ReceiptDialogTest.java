package com.ixdelin.mobile.module.product.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdelin.mobile.module.product.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The invoice dialog: type, content, heading; confirm without a choice is refused. */
@RunWith(RobolectricTestRunner.class)
public class ReceiptDialogTest {

    @Test
    public void walksTypeContentAndHeadingAndRefusesAMissingChoice() {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        final List<String> events = new ArrayList<>();
        new ReceiptDialog(activity, new ReceiptDialog.ReceiptListener() {
            public void onTypeSelected(String type) {
                events.add("type " + type);
            }

            public void onContentSelected(String content) {
                events.add("content " + content);
            }

            public void onHeadingEntered(String heading) {
                events.add("heading " + heading);
            }

            public void onSelectionMissing() {
                events.add("missing");
            }
        }).show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView title = (TextView) dialog.findViewById(R.id.receipt_title);
        View confirm = dialog.findViewById(R.id.receipt_confirm);

        confirm.performClick();
        choose(dialog, 1);
        confirm.performClick();
        assertEquals(activity.getString(R.string.receipt_dialog_content_title), title.getText().toString());
        confirm.performClick();
        choose(dialog, 0);
        confirm.performClick();
        EditText heading = (EditText) dialog.findViewById(R.id.receipt_heading);
        assertEquals(View.VISIBLE, heading.getVisibility());
        confirm.performClick();
        heading.setText("ACME Ltd");
        confirm.performClick();

        assertEquals("[missing, type 电子发票, missing, content 商品明细, missing, heading ACME Ltd]", events.toString());
        assertFalse(dialog.isShowing());
    }

    private static void choose(Dialog dialog, int position) {
        ListView list = (ListView) dialog.findViewById(R.id.receipt_list);
        list.getAdapter().getView(position, null, list).performClick();
    }
}
