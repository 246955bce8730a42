/*
 * Tests ModuleRegistry's module list and its link router, handleUrl. handleUrl starts an intent
 * from the given activity and returns whether it handled the link. A plain Activity records the
 * started intents, and next() takes them in order. setUp clears the account, so member links see
 * no signed-in user until a test saves one.
 */
package com.ixdelin.mobile.module.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.models.Module;
import com.ixdelin.stubcms.CmsActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The module list and the site-link router (its product detail link: CustomPageActivityTest). */
@RunWith(RobolectricTestRunner.class)
public class ModuleRegistryTest {
    /**
     * Links on this host are routed by the app; the same path on another host is not handled.
     */
    private static final String SITE = "http://www.app-site.example";
    private Application app;
    private Activity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AccountCache.getInstance().clearAccount(app);
    }

    private Intent next() {
        // Each call takes the next recorded intent, and returns null once none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void getModulesListsEnabledModulesInOrderWithCmsModules() {
        List<String> keys = new ArrayList<>();
        List<Integer> orders = new ArrayList<>();
        for (Module m : ModuleRegistry.getModules(app)) {
            keys.add(m.getModule());
            orders.add(m.getOrder());
        }
        assertEquals("[product, order, member, news, notice, gamble, pcategory]", keys.toString());
        // The order values are listed alongside the modules and are not their list order: notice
        // has 1000 yet comes before gamble with 4.
        assertEquals("[1, 2, 3, 6, 1000, 4, 5]", orders.toString());
    }

    @Test
    public void productSearchLinkOpensSearch() {
        // The last path segment is decoded: "red%20shoes" becomes "red shoes".
        assertTrue(ModuleRegistry.handleUrl(activity, SITE + "/product/search/red%20shoes"));
        Intent search = next();
        assertEquals("ixdelin.action.goto", search.getAction());
        assertEquals("ixdelin://module.product.search", search.getDataString());
        assertEquals("red shoes", search.getStringExtra("search"));
    }

    @Test
    public void memberLinkAsksForSignInFirst() throws Exception {
        assertTrue(ModuleRegistry.handleUrl(activity, SITE + "/member/reserve"));
        // With no signed-in account, a member link opens the login screen instead.
        assertEquals("ixdelin://module.account.login", next().getDataString());

        AccountCache.getInstance().saveAccount(app, new JSONObject("{\"id\":\"7\"}"));
        assertTrue(ModuleRegistry.handleUrl(activity, SITE + "/member/reserve"));
        assertEquals("ixdelin://module.account.reserve", next().getDataString());
        // A member path the router does not know is not handled, even after sign-in.
        assertFalse(ModuleRegistry.handleUrl(activity, SITE + "/member/unknown"));
    }

    @Test
    public void cmsModuleLinkOpensTheCmsScreenWithItsTitleAndExtras() {
        assertTrue(ModuleRegistry.handleUrl(activity, SITE + "/news"));
        Intent intent = next();
        assertEquals(CmsActivity.class.getName(), intent.getComponent().getClassName());
        CmsActivity cms = Robolectric.buildActivity(CmsActivity.class, intent).setup().get();
        // The CMS screen's content is a TextView: the title on its first line, then one "key:
        // value" line per extra, checked below.
        String text = ((TextView) ((ViewGroup) cms.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
        assertTrue(text, text.startsWith("资讯\n"));
        assertTrue(text, text.contains("\nmodule: news") && text.contains("\nshow_category: true")
                && text.contains("\nlayout: 1"));
    }

    @Test
    public void telDialsAndForeignUrlIsNotHandled() {
        assertTrue(ModuleRegistry.handleUrl(activity, "tel:4000000000"));
        Intent dial = next();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());

        assertFalse(ModuleRegistry.handleUrl(activity, "http://elsewhere.example/product/42"));
        // A link to another host is not handled and starts nothing.
        assertNull(next());
    }

    @Test
    public void customAttrsComeFromRawCustom() {
        assertEquals(2, CustomAttrLoader.loadCustomAttrs(app).size());
        // Both calls load the attributes again; the first of the two is named hotline.
        assertEquals("hotline", CustomAttrLoader.loadCustomAttrs(app).get(0).getName());
    }
}
