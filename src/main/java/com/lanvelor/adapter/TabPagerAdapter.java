/*
 * Serves pages to a ViewPager from a list of PageFragment instances supplied after construction;
 * until setFragments is called the adapter reports zero pages.
 */
package com.lanvelor.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.core.fragment.PageFragment;

import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {

    private List<PageFragment> fragments;

    public TabPagerAdapter(FragmentManager fm){
        super(fm);
    }

    @Override
    public int getCount() {
        if(fragments == null){
            return 0;
        }
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    /**
     * Replaces the list and notifies the pager; getItem then returns the stored instances by index
     * instead of creating new ones.
     */
    public void setFragments(List<PageFragment> fragments){
        this.fragments = fragments;
        notifyDataSetChanged();
    }
}
