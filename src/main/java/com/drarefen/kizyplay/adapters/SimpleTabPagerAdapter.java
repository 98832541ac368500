/*
 * Feeds a FragmentPagerAdapter from two parallel lists that addFragment fills, so the pager gets
 * its page count from getCount and each position's fragment and title from getItem and
 * getPageTitle.
 */
package com.drarefen.kizyplay.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of a tab bar, one fragment and its tab title each, in the order they are added.
 */
public class SimpleTabPagerAdapter extends FragmentPagerAdapter {

    private final List<String> m_titles = new ArrayList<>();
    private final List<Fragment> m_fragments = new ArrayList<>();

    public SimpleTabPagerAdapter(FragmentManager manager) {
        super(manager);
    }

    /**
     * Both lists grow together, so index i in each describes the same page.
     */
    public void addFragment(String title, Fragment fragment) {
        m_titles.add(title);
        m_fragments.add(fragment);
    }

    @Override
    public Fragment getItem(int position) {
        return m_fragments.get(position);
    }

    @Override
    public int getCount() {
        return m_fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return m_titles.get(position);
    }
}
