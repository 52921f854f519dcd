/*
 * Pages through a fixed list of fragments supplied by the caller, taking the page titles from a
 * parallel array.
 */
package com.ralsavel.sdk.view.adpter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class StatusPagerAdapter extends FragmentPagerAdapter {
    /**
     * Overwritten in the constructor, so the titles array passed in decides the labels.
     */
    private String[] titles = new String[]{"全部", "成功", "不成功"};
    List<Fragment> fragments = new ArrayList<>();

    public StatusPagerAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {

        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        return titles[position];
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
