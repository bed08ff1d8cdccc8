/*
 * Adapts a list of one fragment subtype to BaseFragmentAdapter and serves tab titles by page
 * index.
 */
package com.garretro.daycare.utility;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.cybetor.common.base.BaseFragmentAdapter;

import java.util.List;

/**
 * BaseFragmentAdapter over a typed fragment list, with page titles given as an array (null for
 * none). The array is read on every call, so a caller that changes an entry and then notifies its
 * tab strip sees the new title.
 */
public class SimpleViewPagerAdapter<T extends Fragment> extends BaseFragmentAdapter {

    private String[] mTitles;

    @SuppressWarnings("unchecked")
    public SimpleViewPagerAdapter(FragmentManager fm, List<T> fragments, String[] titles) {
        // A List<T> is not a List<Fragment> under Java generics, so the list is cast through
        // List<?> to reach the super constructor.
        super(fm, (List<Fragment>) (List<?>) fragments);
        this.mTitles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // With a titles array, it must have an entry for every page index or this throws; null
        // titles give every page an empty title.
        return mTitles != null ? mTitles[position] : "";
    }
}
