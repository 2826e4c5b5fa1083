/*
 * Abstract state-saving pager adapter whose pages are the FragmentManager's own fragments, chosen
 * by position. getCount returns 0 unless a subclass overrides it.
 */
package com.talreren.welove.ee.activity.register;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public abstract class BaseMyPagerAdapter extends FragmentStatePagerAdapter
        implements InterfaceFragmentStatePagerAdapter {
    protected FragmentManager fm;
 
    public BaseMyPagerAdapter(FragmentManager fm) {
        super(fm);
        this.fm = fm;
    }
    @Override
    public Fragment getItem(int position) {
        // Position indexes the manager's full fragment list.
        List<Fragment> fragments = fm.getFragments();
        return fragments.get(position);
    }
 
    @Override
    public int getCount() {
        return 0;
    }

}
