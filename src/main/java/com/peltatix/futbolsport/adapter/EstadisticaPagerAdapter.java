package com.peltatix.futbolsport.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v13.app.FragmentStatePagerAdapter;

import com.peltatix.futbolsport.activity.LideresFragment;
import com.peltatix.futbolsport.model.Partido;

/**
 * Built on android.app fragments and the support-v13 pager, unlike the other pagers. The
 * FragmentManager passed in must be the framework one.
 */
public class EstadisticaPagerAdapter extends FragmentStatePagerAdapter {

    CharSequence Titles[]; // This will Store the Titles of the Tabs which are Going to be passed when ViewPagerAdapter is created
    int NumbOfTabs; // Store the number of tabs, this will also be passed when the ViewPagerAdapter is created
    Partido partido;

    public EstadisticaPagerAdapter(FragmentManager fm, CharSequence mTitles[], int mNumbOfTabs) {
        super(fm);


        this.Titles = mTitles;
        this.NumbOfTabs = mNumbOfTabs;

    }

    // This method return the fragment for the every position in the View Pager
    @Override
    public Fragment getItem(int position) {
        Bundle bundle = new Bundle();
        // Every tab is a LideresFragment that receives its own index under "lider". The tab count
        // alone decides how many tabs exist.
        bundle.putInt("lider", position);
        LideresFragment fragment=new LideresFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    // This method return the titles for the Tabs in the Tab Strip

    @Override
    public CharSequence getPageTitle(int position) {
        return Titles[position];
    }

    // This method return the Number of tabs for the tabs Strip

    @Override
    public int getCount() {
        return NumbOfTabs;
    }
}
