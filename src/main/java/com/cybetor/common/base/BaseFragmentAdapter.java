/*
 * A FragmentPagerAdapter over a list of fragments with optional tab titles. setFragments replaces
 * the whole set. It removes the current fragments from the FragmentManager in one transaction and
 * executes it at once, then swaps the list and notifies the pager. getItem and getCount both read
 * the current list, so it must not be null once paging starts.
 */
package com.cybetor.common.base;

import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import com.cybetor.common.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class BaseFragmentAdapter extends FragmentPagerAdapter {
    List<Fragment> fragmentList = new ArrayList<>();
    private List<String> mTitles;
    public BaseFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        // No titles are set here, so getPageTitle returns "" for every page.
        this.fragmentList = fragments;
    }

    public BaseFragmentAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.mTitles = titles;
        // The field initializer has already made fragmentList an empty list. The removal loop
        // therefore does nothing on this first call.
        setFragments(fm, fragments, titles);
    }

    public void setFragments(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        this.mTitles = titles;
        try {
            if (this.fragmentList != null) {
                FragmentTransaction ft = fm.beginTransaction();
                for (Fragment f : this.fragmentList) {
                    ft.remove(f);
                }
                ft.commitAllowingStateLoss();
                // Runs the removal synchronously. FragmentPagerAdapter reuses a fragment it finds
                // by tag, so a stale fragment left attached would be shown instead of the new one.
                fm.executePendingTransactions();
            }
            this.fragmentList = fragments;
            notifyDataSetChanged();
        } catch (Exception e) {

            Log.e("setFragments: ", e.getMessage());
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A non-empty title list needs an entry for every position. With 3 fragments and 2 titles,
        // position 2 throws.
        return !CollectionUtils.isNullOrEmpty(mTitles) ? mTitles.get(position) : "";
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }
}
