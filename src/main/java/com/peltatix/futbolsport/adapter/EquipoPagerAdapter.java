package com.peltatix.futbolsport.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.peltatix.futbolsport.activity.CalendarioEquipoFragment;
import com.peltatix.futbolsport.activity.EscuadraFragment;
import com.peltatix.futbolsport.model.Equipo;

/**
 * Tab pager for one team. Every tab fragment receives the Equipo under the key "equipo".
 */
public class EquipoPagerAdapter extends FragmentStatePagerAdapter {

    CharSequence Titles[]; // This will Store the Titles of the Tabs which are Going to be passed when ViewPagerAdapter is created
    int NumbOfTabs; // Store the number of tabs, this will also be passed when the ViewPagerAdapter is created
    Equipo equipo;


    /**
     * getPageTitle indexes Titles directly, so the tab count must not exceed mTitles.length.
     */
    public EquipoPagerAdapter(FragmentManager fm, CharSequence mTitles[], int mNumbOfTabs, Equipo equipo) {
        super(fm);


        this.Titles = mTitles;
        this.NumbOfTabs = mNumbOfTabs;
        this.equipo = equipo;


    }

    // This method return the fragment for the every position in the View Pager
    @Override
    public Fragment getItem(int position) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("equipo", equipo);
        // A position other than 0 or 1 returns this plain Fragment with the bundle attached.
        Fragment fragment = new Fragment();

        switch (position) {
            case 0:
                fragment = new EscuadraFragment();
                break;
            case 1:
                fragment = new CalendarioEquipoFragment();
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
