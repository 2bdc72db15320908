/*
 * Shows the tournament leaders in a two-page pager whose tab titles come from the tabs_lideres
 * array. The adapter receives the titles and their count. The SlidingTabLayout is bound only after
 * the pager has its adapter, because it builds its tabs from that adapter. The activity also
 * reports its start and stop to analytics and offers isOnline for connectivity checks.
 */
package com.peltatix.futbolsport.activity;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.peltatix.futbolsport.AppController;
import com.peltatix.futbolsport.R;
import com.peltatix.futbolsport.SlidingTabLayout;
import com.peltatix.futbolsport.adapter.EstadisticaPagerAdapter;

/**
 * Lideres del torneo en dos pestanas: Goleadores y Asistencias (LideresFragment).
 */
public class EstadisticaActivity extends AppCompatActivity {

    private Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_estadistica);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle(getString(R.string.titulo_estadisticas));
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        AppController application = (AppController) getApplication();
        // The result is not kept; the call only makes sure the shared tracker exists.
        application.getDefaultTracker();

        String[] tabs = getResources().getStringArray(R.array.tabs_lideres);

        // LideresFragment es un android.app.Fragment, por eso va el FragmentManager del framework
        EstadisticaPagerAdapter adapter = new EstadisticaPagerAdapter(getFragmentManager(), tabs, tabs.length);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(adapter);

        SlidingTabLayout tabs_layout = (SlidingTabLayout) findViewById(R.id.tabs);
        // Must come before setViewPager, which is the only place the tab layout reads it.
        tabs_layout.setDistributeEvenly(true);
        tabs_layout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return Color.WHITE;
            }
        });
        // Comes after setAdapter; binding a pager without an adapter would leave the strip empty.
        tabs_layout.setViewPager(pager);
        pager.setCurrentItem(0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up behaves like back, returning to whatever screen started this one.
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A network that is still connecting already counts as online; with no active network the
        // result is false.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with reportActivityStop in onStop, so analytics sees when this screen is visible.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }
}
