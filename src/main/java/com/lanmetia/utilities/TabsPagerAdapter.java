/*
 * FragmentPagerAdapter whose tabs are registered with addTabs as a title, a fragment class and
 * arguments kept at the same index in three parallel lists. getItem creates a fresh fragment by
 * class name with that tab's arguments; FragmentPagerAdapter calls it only when the
 * FragmentManager holds no fragment for that position yet. Tabs should be added before the pager
 * is given this adapter.
 */
package com.lanmetia.utilities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

/**
 * Pager adapter holding the main screen tabs
 */
public class TabsPagerAdapter extends FragmentPagerAdapter {
    private Context context;
    private ArrayList<String> titles = new ArrayList<>();
    private ArrayList<Class<?>> classes = new ArrayList<>();
    private ArrayList<Bundle> args = new ArrayList<>();

    public TabsPagerAdapter(Activity activity, FragmentManager fm, ViewPager pager) {
        super(fm);
        context = activity;
    }

    public void addTabs(String title, Class<?> clss, Bundle arg) {
        titles.add(title);
        classes.add(clss);
        args.add(arg);
    }

    @Override
    public Fragment getItem(int position) {
        // Fragment.instantiate needs a public no-argument constructor on the class; the Bundle may
        // be null.
        return Fragment.instantiate(context, classes.get(position).getName(), args.get(position));
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
