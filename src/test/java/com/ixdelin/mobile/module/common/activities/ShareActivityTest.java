/*
 * Tests the share screen, which shows its options as a list in a dialog. Before each test the
 * screen is opened with content whose copy option is on, and the option list is measured and laid
 * out so its rows exist as children to click. The tests check the option titles and that copying
 * puts the title and link on the clipboard. They also check that a failing platform is reported by
 * a toast; both clicks finish the screen.
 */
package com.ixdelin.mobile.module.common.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.models.ShareContent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The share sheet: its options, copying the link and a platform that cannot share. */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {
    private ShareActivity activity;
    private RecyclerView options;

    @Before
    public void open() {
        ShareContent content = new ShareContent("好物", "desc", "http://share.shop.example/product/5", null);
        // Turns on the copy option, which comes last in the option titles.
        content.setCopyToShare(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .putExtra("ACTION_SHARE_CONTENT", content);
        activity = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        // The options live in the dialog the screen shows, not in the activity's own view tree.
        options = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rc_share);
        // A RecyclerView creates rows only when it is measured and laid out: 480 wide exactly and
        // up to 800 tall, which leaves room for all five options.
        options.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        options.layout(0, 0, 480, 800);
    }

    @Test
    public void offersTheConfiguredPlatformsAndCopy() {
        List<String> titles = new ArrayList<>();
        for (ShareActivity.ShareOption option : activity.shareOptions) {
            titles.add(option.title);
        }
        assertEquals("[微信好友, 朋友圈, 新浪微博, QQ好友, 复制链接]", titles.toString());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void copyPutsTitleAndLinkOnTheClipboard() {
        // Child 4 is the fifth row, the copy option.
        options.getChildAt(4).performClick();

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip text is the title, a space and the link.
        assertEquals("好物 http://share.shop.example/product/5", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(activity.getString(R.string.activity_share_copy_success), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void platformErrorIsReportedAndClosesTheSheet() {
        // Child 0 is the first platform; here its share fails, and the failure is shown as a
        // toast.
        options.getChildAt(0).performClick();

        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
