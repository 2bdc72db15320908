package com.peltatix.futbolsport.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.peltatix.futbolsport.activity.AlineacionFragment;
import com.peltatix.futbolsport.activity.DetalleFragment;
import com.peltatix.futbolsport.activity.EstadisticaFragment;
import com.peltatix.futbolsport.activity.MinutoFragment;
import com.peltatix.futbolsport.model.Partido;

/**
 * Tab pager for one match. Every tab fragment receives the same Partido under the key "partido".
 */
public class DetallePagerAdapter extends FragmentStatePagerAdapter {

    CharSequence Titles[]; // This will Store the Titles of the Tabs which are Going to be passed when ViewPagerAdapter is created
    int NumbOfTabs; // Store the number of tabs, this will also be passed when the ViewPagerAdapter is created
    Partido partido;

    /**
     * getPageTitle indexes Titles directly, so the tab count must not exceed mTitles.length.
     */
    public DetallePagerAdapter(FragmentManager fm, CharSequence mTitles[], int mNumbOfTabs, Partido partido) {
        super(fm);


        this.Titles = mTitles;
        this.NumbOfTabs = mNumbOfTabs;
        this.partido = partido;


    }

    // This method return the fragment for the every position in the View Pager
    @Override
    public Fragment getItem(int position) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("partido", partido);
        // A position above 3 matches no case and returns this plain Fragment, still carrying the
        // bundle.
        Fragment fragment = new Fragment();
        switch (position) {
            case 0:
                fragment = new DetalleFragment();
                break;
            case 1:
                fragment = new MinutoFragment();
                break;
            case 2:
                fragment = new AlineacionFragment();
                break;
            case 3:
                fragment = new EstadisticaFragment();
                break;
        }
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
