package com.ixdelin.mobile;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.common.models.Module;
import com.ixdelin.mobile.module.common.util.Logger;
import com.ixdelin.mobile.module.common.util.ModuleRegistry;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: one tab per module of {@link ModuleRegistry#getModules}, in that order, each
 * showing the fragment its class-name string names. A module whose string is empty or names no
 * fragment of this app gets no tab. The "module" extra (sent by one-segment site links) picks the
 * tab shown first.
 */
public class MainActivity extends BaseActivity {

    private final List<Module> tabModules = new ArrayList<>();
    private final List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        TabLayout tabs = (TabLayout) findViewById(R.id.main_tabs);
        int first = 0;
        for (Module module : ModuleRegistry.getModules(this)) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(module.getModule());
            if (fragment == null) {
                fragment = createFragment(module.getFragmentClassFullName());
            }
            if (fragment != null) {
                if (module.getModule().equals(getIntent().getStringExtra("module"))) {
                    first = fragments.size();
                }
                tabModules.add(module);
                fragments.add(fragment);
                tabs.addTab(tabs.newTab().setText(module.getTitle()).setIcon(module.getDrawableResID()), false);
            }
        }
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                show(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        if (!fragments.isEmpty()) {
            tabs.getTabAt(first).select();
        }
    }

    /**
     * The fragment that className names, with empty arguments: the order list then shows its type 0
     * (all) and the gamble order list every status. Null when the name is empty or names no
     * fragment.
     */
    private Fragment createFragment(String className) {
        if (TextUtils.isEmpty(className)) {
            return null;
        }
        try {
            return Fragment.instantiate(this, className, new Bundle());
        } catch (Fragment.InstantiationException | ClassCastException e) {
            Logger.log("no fragment " + className + " : " + e);
            return null;
        }
    }

    /**
     * Shows the tab's fragment (added on its first showing) and hides the others.
     */
    private void show(int position) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (i == position) {
                if (fragment.isAdded()) {
                    transaction.show(fragment);
                } else {
                    transaction.add(R.id.main_content, fragment, tabModules.get(i).getModule());
                }
            } else if (fragment.isAdded()) {
                transaction.hide(fragment);
            }
        }
        transaction.commitNow();
    }
}
