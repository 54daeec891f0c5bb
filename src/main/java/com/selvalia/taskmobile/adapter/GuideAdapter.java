/*
 * Hands a caller-supplied list of fragments to a ViewPager through FragmentStatePagerAdapter, so
 * the page count and each page come straight from that list.
 */
package com.selvalia.taskmobile.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * 引导页Adapter
 */

public class GuideAdapter extends FragmentStatePagerAdapter {
    
    /**
     * Stored by reference, not copied; getItem and getCount both read it directly.
     */
    private List<Fragment> fragments;
    
    public GuideAdapter(FragmentManager fm,List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }
    
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
    
    @Override
    public int getCount() {
        return fragments.size();
    }
}
