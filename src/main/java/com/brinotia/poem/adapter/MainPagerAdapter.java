/*
 * ViewPager adapter for framework fragments that batches add, attach and detach calls into one
 * transaction per update pass. instantiateItem and destroyItem only record operations;
 * finishUpdate commits them and runs them at once, so each page's view exists by the time the
 * pager checks it with isViewFromObject.
 */
package com.brinotia.poem.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Shows each android.app.Fragment as one page of the ViewPager: a page that leaves is detached and
 * attached again when it comes back.
 */
public class MainPagerAdapter extends PagerAdapter {
    private final FragmentManager fragmentManager;
    private final List<Fragment> fragments;
    /**
     * Open transaction for the current update pass, or null between passes.
     */
    private FragmentTransaction transaction;

    public MainPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments) {
        this.fragmentManager = fragmentManager;
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * Begins a transaction lazily so every call in one pass shares it.
     */
    private FragmentTransaction transaction() {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        return transaction;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = fragments.get(position);
        // A fragment already in the manager was only detached, so attach rebuilds its view without
        // creating it again; the first time, it is added into the pager container.
        if (fragment.isAdded()) {
            transaction().attach(fragment);
        } else {
            transaction().add(container.getId(), fragment);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        transaction().detach((Fragment) object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (transaction != null) {
            // Allowing state loss avoids the exception a plain commit throws after state is saved,
            // at the cost that these page changes may be lost on restore.
            transaction.commitAllowingStateLoss();
            transaction = null;
            // Runs the commit now so new fragment views are in place before the pager matches
            // them.
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
