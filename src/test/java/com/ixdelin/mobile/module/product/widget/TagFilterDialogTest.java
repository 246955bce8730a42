package com.ixdelin.mobile.module.product.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.models.ProductTag;
import com.ixdelin.mobile.testing.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** The tag filter: tags sorted by pinyin initial, and reset. */
@RunWith(RobolectricTestRunner.class)
public class TagFilterDialogTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void sortsTagsByPinyinInitialAndResets() {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        ArrayList<ProductTag> tags = new ArrayList<>();
        new TagFilterDialog(activity, tags, null).show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ServerRule.await(() -> !tags.isEmpty());

        StringBuilder names = new StringBuilder();
        for (ProductTag tag : tags) {
            names.append(tag.getName()).append(' ');
        }
        assertEquals("3M Apple 白酒 茶 红茶 绿茶 礼盒 奶茶 Organic Zen ", names.toString());

        ListView list = (ListView) dialog.findViewById(R.id.tag_listview);
        list.performItemClick(null, 2, 2);
        list.performItemClick(null, 4, 4);
        assertTrue(tags.get(1).isSelected() && tags.get(3).isSelected());
        dialog.findViewById(R.id.tag_reset).performClick();
        for (ProductTag tag : tags) {
            assertFalse(tag.isSelected());
        }
    }
}
