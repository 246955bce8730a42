package com.ixdelin.mobile;

import android.content.Intent;
import android.graphics.Rect;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdelin.mobile.testing.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The start (README "Start"): {@code mvn -B -q test -Dtest=AppStart} runs the app in Robolectric with the
 * back-end stand-in on 127.0.0.1:8765, launches MainActivity through the launcher intent and prints what
 * the first screen shows: its tabs and the on-screen text of the first tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void printFirstScreen() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String name = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(launcher, 0).activityInfo.name;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                launcher.setClassName(RuntimeEnvironment.getApplication(), name)).setup().get();
        final Fragment first = activity.getSupportFragmentManager().getFragments().get(0);
        // the home tab's four requests (banners, middle banners, quick entries, products) have answered
        final RecyclerView list = (RecyclerView) first.getView().findViewById(R.id.list);
        ServerRule.await(() -> list.getAdapter().getItemCount() > 1);
        final long settle = System.currentTimeMillis() + 1000;
        ServerRule.await(() -> System.currentTimeMillis() > settle);

        StringBuilder out = new StringBuilder("\n=== " + activity.getString(R.string.app_name) + ": first screen ("
                + name + ") ===\nTabs:");
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.main_tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            TabLayout.Tab tab = tabs.getTabAt(i);
            out.append(tab.isSelected() ? "  [" + tab.getText() + "]" : "  " + tab.getText());
        }
        out.append("\nFirst tab (").append(first.getClass().getName()).append("):\n");
        describe(first.getView(), out);
        System.out.println(out);
    }

    /** Appends the text of every on-screen text view under view, one per line, and each list's row count. */
    private static void describe(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText().toString().replace('\n', ' ')).append('\n');
        }
        if (view instanceof RecyclerView) {
            out.append("  [list of ").append(((RecyclerView) view).getAdapter().getItemCount()).append(" rows]\n");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
