/*
 * Tests that a share link built on AppConstants.shareBaseUrl gets the app's custom domain from the
 * fake back end. shareContentWithDomain with false sends plain text with ACTION_SEND, and share
 * opens the ShareActivity sheet with the rewritten link. Both get the domain asynchronously, so
 * each test polls for the started intent.
 */
package com.ixdelin.mobile.module.common.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ixdelin.mobile.module.common.activities.ShareActivity;
import com.ixdelin.mobile.module.common.models.ShareContent;
import com.ixdelin.mobile.testing.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Share links take the app's custom domain from the back end. */
@RunWith(RobolectricTestRunner.class)
public class ShareUtilsTest {
    @Rule
    public ServerRule server = new ServerRule();

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final ShadowActivity shadow = shadowOf(activity);

    private ShareContent content() {
        // The link is the share base plus the app's path; the tests expect base and app path to be
        // replaced by the server's domain, leaving "/product/5".
        return new ShareContent("好物", "desc", AppConstants.shareBaseUrl + "ixdelin/product/5", null);
    }

    @Test
    public void serverDomainReplacesShareBaseInPlainTextShare() {
        // With false the content goes out as plain text, not through the share sheet.
        ShareUtils.shareContentWithDomain(activity, content(), false);
        final Intent[] sent = new Intent[1];
        // A lambda cannot assign a local variable, so a one-element array holds the intent from
        // the poll that finds it.
        ServerRule.await(() -> (sent[0] = shadow.getNextStartedActivity()) != null);

        assertEquals(Intent.ACTION_SEND, sent[0].getAction());
        assertEquals("text/plain", sent[0].getType());
        // The shared text is the title, a newline and the rewritten link.
        assertEquals("好物\nhttp://share.shop.example/product/5", sent[0].getStringExtra(Intent.EXTRA_TEXT));
        // After the share, getShareUrl gives the domain alone, without a trailing slash.
        assertEquals("http://share.shop.example", ShareUtils.getShareUrl(activity));
    }

    @Test
    public void shareOpensTheShareSheet() {
        ShareUtils.share(activity, content());
        final Intent[] sent = new Intent[1];
        ServerRule.await(() -> (sent[0] = shadow.getNextStartedActivity()) != null);

        assertEquals(ShareActivity.class.getName(), sent[0].getComponent().getClassName());
        ShareContent passed = (ShareContent) sent[0].getSerializableExtra("ACTION_SHARE_CONTENT");
        // The sheet receives the content with its link already rewritten to the server's domain.
        assertEquals("http://share.shop.example/product/5", passed.getShareUrl());
    }
}
