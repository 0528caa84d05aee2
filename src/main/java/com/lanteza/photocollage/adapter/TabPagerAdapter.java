/*
 * Pager adapter that takes its page count and titles from the FragmentInfo list given to setData.
 * The fragments themselves are created by the TabFragmentActivityInterface callback for each
 * position. Until setData receives a non-null list the count is 0 and the interface is null.
 */
package com.lanteza.photocollage.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lanteza.photocollage.bean.FragmentInfo;
import com.lanteza.photocollage.sticker.TabFragmentActivityInterface;

import java.util.ArrayList;

public class TabPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<FragmentInfo> fragmentInfos = new ArrayList<FragmentInfo>();
    private TabFragmentActivityInterface tabInterface;

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }


    public void setData(ArrayList<FragmentInfo> fragmentInfos, TabFragmentActivityInterface tabInterface) {
        // A null list is ignored together with the interface argument, so the previous pair stays
        // in place.
        if (fragmentInfos != null) {
            this.fragmentInfos = fragmentInfos;
            this.tabInterface = tabInterface;
        }
    }


    @Override
    public CharSequence getPageTitle(int position) {
        return fragmentInfos.get(position).title;
    }

    @Override
    public Fragment getItem(int position) {
        // Position indexes match the FragmentInfo list used for getCount and getPageTitle.
        return tabInterface.newInstanceFragment(position);
    }

    @Override
    public int getCount() {
        return fragmentInfos.size();
    }
}
