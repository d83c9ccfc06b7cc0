/*
 * Tabs are registered in order with addTab. switchTo(index) then, in one transaction, detaches the
 * current tab's fragment and adds or reattaches the new one, finding each by its tag. current
 * starts at -1, so the first switch detaches nothing.
 */
package dji.pilot.usercenter.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one of its tabs' fragments in a container. A fragment is made the first time its tab is
 * shown and kept (detached) while another tab is shown.
 */
public class FragmentSwitcher {
    private final Activity activity;
    private final FragmentManager fragmentManager;
    private final int containerId;
    private final List<Tab> tabs = new ArrayList<Tab>();
    /**
     * -1 before the first switch, and a valid tab index after it.
     */
    private int current = -1;

    private static class Tab {
        final String tag;
        final Class<?> fragmentClass;
        final Bundle arguments;

        Tab(String tag, Class<?> fragmentClass, Bundle arguments) {
            this.tag = tag;
            this.fragmentClass = fragmentClass;
            this.arguments = arguments;
        }
    }

    public FragmentSwitcher(Activity activity, FragmentManager fragmentManager, int containerId) {
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
    }

    public void addTab(String tag, Class<?> fragmentClass, Bundle arguments) {
        tabs.add(new Tab(tag, fragmentClass, arguments));
    }

    public void switchTo(int index) {
        // Repeated and out-of-range indexes do nothing; for example, switchTo(3) with three tabs
        // keeps the current tab.
        if (index == current || index < 0 || index >= tabs.size()) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (current >= 0) {
            // Looking fragments up by tag also finds one the manager restored after the activity
            // was recreated.
            Fragment old = fragmentManager.findFragmentByTag(tabs.get(current).tag);
            if (old != null) {
                transaction.detach(old);
            }
        }
        Tab tab = tabs.get(index);
        Fragment fragment = fragmentManager.findFragmentByTag(tab.tag);
        if (fragment == null) {
            // Created only on the tab's first visit, with the tab's arguments; later visits
            // reattach the kept instance, so its state survives.
            fragment = Fragment.instantiate(activity, tab.fragmentClass.getName(), tab.arguments);
            transaction.add(containerId, fragment, tab.tag);
        } else {
            // Detach keeps the fragment in the manager but tears down its view; attach rebuilds
            // that view.
            transaction.attach(fragment);
        }
        current = index;
        // commit is asynchronous; executing pending transactions right away applies the switch at
        // once, so a lookup by tag straight after finds the new fragment.
        transaction.commit();
        fragmentManager.executePendingTransactions();
    }
}
