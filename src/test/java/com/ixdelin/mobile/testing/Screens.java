package com.ixdelin.mobile.testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.ixdelin.mobile.module.common.util.ModuleRegistry;

import org.robolectric.Robolectric;

/**
 * Reaching and laying out screens as a user does, for the screen tests of several modules.
 */
public class Screens {

    /**
     * Follows a /member/<tag> site link as the app does and returns the intent aimed at the screen
     * it resolves to.
     */
    public static Intent route(String tag) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(ModuleRegistry.handleUrl(from, "http://www.app-site.example/member/" + tag));
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent.setClassName(from, from.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
    }

    /**
     * Lays the screen out tall enough for every row, so the list's footer is on screen.
     */
    public static void layoutTall(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 20000);
    }

    /**
     * Lays the list's screen out tall and tells its scroll listener the scroll has stopped, as at
     * the end of the list, where the next page is asked for.
     */
    public static void scrollToEnd(ListView list) {
        layoutTall((Activity) list.getContext());
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }
}
