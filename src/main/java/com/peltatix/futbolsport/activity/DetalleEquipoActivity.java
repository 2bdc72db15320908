/*
 * Shows one team's detail screen: it takes the Equipo passed in the launching intent under
 * "equipo", shows the team's name and flag from resources looked up by name, and fills a swipeable
 * tab pager from the R.array.array_partidos titles through EquipoPagerAdapter. Unless the
 * "premium_user_575" preference is set, it loads a banner and, on about half the visits, an
 * interstitial that is shown when the user leaves by Back or Up. For premium users the banner is
 * hidden instead. Lifecycle callbacks forward pause, resume and destroy to the banner and report
 * start and stop to Google Analytics.
 */
package com.peltatix.futbolsport.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ShareActionProvider;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.peltatix.futbolsport.AppController;
import com.peltatix.futbolsport.R;
import com.peltatix.futbolsport.SlidingTabLayout;
import com.peltatix.futbolsport.adapter.EquipoPagerAdapter;
import com.peltatix.futbolsport.model.Equipo;

import java.util.Random;

public class DetalleEquipoActivity extends AppCompatActivity {


	private InterstitialAd interstitial;
	private ProgressDialog pDialog;
	private Toolbar mToolbar;
	private ImageView bandera;
	private TextView nombre_equipo;
	private ShareActionProvider mShareActionProvider;
	private Equipo equipo;
	private AdView adView;
	/**
	 * Filled at the start of onCreate; onBackPressed reads the same premium flag from it, so it
	 * must be set before Back can be handled.
	 */
	SharedPreferences prefs;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = getSharedPreferences("CopaEuroConfig", MODE_PRIVATE);
		setContentView(R.layout.activity_detalle_equipo);


		mToolbar = (Toolbar)findViewById(R.id.toolbar);

		final String[] array_partidos = getResources().getStringArray(R.array.array_partidos);

		final int count = array_partidos.length;

		// The caller must put a serializable Equipo under "equipo"; without it equipo is null and
		// the name lookup below throws.
		equipo = (Equipo) getIntent().getSerializableExtra("equipo");

		mToolbar.setTitle("");
		setSupportActionBar(mToolbar);
		// Show up navigation
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		bandera = (ImageView) findViewById(R.id.logo_pais);
		nombre_equipo = (TextView)findViewById(R.id.nombre_pais);

		// el nombre del equipo se busca como recurso string por su nombre sin espacios ni puntos
		String nombre_recurso = equipo.getNombre().replace(" ", "").replace(".", "");
		// getIdentifier returns 0 when no string has that name, and getString(0) then throws
		// Resources.NotFoundException, so every team name needs a matching string resource.
		int id_recurso = getResources().getIdentifier(nombre_recurso, "string", getPackageName());
		nombre_equipo.setText(getResources().getString(id_recurso));

		// Flags are mipmaps named after the team id, so a team with id 8 needs a mipmap called
		// e_8.
		bandera.setImageResource(getResources().getIdentifier("e_"+equipo.getId(), "mipmap", getBaseContext().getPackageName()));

		AppController application = (AppController) getApplication();
		application.getDefaultTracker();


		// The adapter receives the tab titles and their count together with the team whose details
		// the pages show.
		EquipoPagerAdapter mAdapter = new EquipoPagerAdapter(getSupportFragmentManager(), array_partidos, count, equipo);

		// Set up the ViewPager with the sections adapter.
		ViewPager mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);


		// Give the SlidingTabLayout the ViewPager
		SlidingTabLayout mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.tabs);
		// Center the tabs in the layout
		mSlidingTabLayout.setDistributeEvenly(true);
		// The indicator under every tab is white, whatever its position.
		mSlidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
			@Override
			public int getIndicatorColor(int position) {
				return Color.WHITE;
			}
		});
		mSlidingTabLayout.setViewPager(mPager);
		mPager.setCurrentItem(0);

		//Creamos un objeto AdView
		adView = (AdView) findViewById(R.id.adView);
		//Cargamos el AdView.
		if(!prefs.getBoolean("premium_user_575", false)){
			AdRequest  request;

			// Outside the EEA, or with personalized consent, the request carries no extras;
			// otherwise the "npa" = "1" network extra asks AdMob for non-personalized ads.
			if (ConsentInformation.getInstance(this)
					.isRequestLocationInEeaOrUnknown() && ConsentInformation.getInstance(this).getConsentStatus() != ConsentStatus.PERSONALIZED) {
				Bundle extras = new Bundle();
				extras.putString("npa", "1");

				request = new AdRequest.Builder()
						.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
						.addNetworkExtrasBundle(AdMobAdapter.class, extras)
						.build();
			} else {
				request = new AdRequest.Builder()
						.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
						.addTestDevice("CFFC22A76365438" +
								"95BBEBA2A003839DF")
						.build();
			}

			adView.loadAd(request);
			Random r = new Random();
			// nextInt(2) yields 0 or 1, so num_inter is 1 or 2; the interstitial is loaded only
			// for 1, about half the time, and with 2 it is created but never loaded.
			int num_inter = r.nextInt(3-1) + 1;

			interstitial = new InterstitialAd(this);
			interstitial.setAdUnitId(getString(R.string.admob_inter_id));

			AdRequest adReqInter;
			// The same consent rule as for the banner, built separately for the interstitial
			// request.
			if (ConsentInformation.getInstance(this)
					.isRequestLocationInEeaOrUnknown() && ConsentInformation.getInstance(this).getConsentStatus() != ConsentStatus.PERSONALIZED) {
				Bundle extras = new Bundle();
				extras.putString("npa", "1");

				adReqInter = new AdRequest.Builder()
						.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
						.addNetworkExtrasBundle(AdMobAdapter.class, extras)
						.build();
			} else {
				adReqInter = new AdRequest.Builder()
						.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
						.addTestDevice("CFFC22A76365438" +
								"95BBEBA2A003839DF")
						.build();
			}

			if(num_inter == 1){
				interstitial.loadAd(adReqInter);
			}
		}
		else{
			// For premium users the banner is hidden and interstitial stays null.
			adView.setVisibility(View.GONE);
		}

	}

	/**
	 * Shows the interstitial only once it has finished loading, so a pending or never-started load
	 * is skipped. interstitial exists only for non-premium users, so callers must check the
	 * premium flag first, as onBackPressed does.
	 */
	public void displayInterstitial() {
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
	}

	@Override
	public void onBackPressed() {
		// This check keeps displayInterstitial from reaching the null interstitial of a premium
		// user.
		if(!prefs.getBoolean("premium_user_575", false)) {
			displayInterstitial();
		}
		super.onBackPressed();
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		SharedPreferences settings = getSharedPreferences("CopaEuroConfig", Context.MODE_PRIVATE);
		return true;
	}
	private void getDefaultShareIntent(){
		Intent intent=new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("text/plain");

		startActivity(Intent.createChooser(intent, "Compartir via"));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch ( item.getItemId() ){
			case android.R.id.home:
				// Up goes through onBackPressed, so it gets the same interstitial handling as the
				// Back key.
				onBackPressed();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}
	/**
	 * Dismisses the dialog and clears the reference, so a second call does nothing.
	 */
	private void hidePDialog() {
		if (pDialog != null) {
			pDialog.dismiss();
			pDialog = null;
		}
	}
	@Override
	public void onStart() {
		super.onStart();
		// Start and stop are reported in matching lifecycle callbacks, so Analytics sees each
		// visible period of this screen.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}
	@Override
	public void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
	@Override
	public void onResume() {
		// The banner is resumed, paused and destroyed in step with the activity so it stops its
		// work while the screen is not in use.
		if(adView != null){
			adView.resume();
		}
		super.onResume();
	}

	public boolean isOnline() {
		ConnectivityManager cm =
				(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// A connection that is still being set up counts as online; with no active network the
		// result is false.
		return netInfo != null && netInfo.isConnectedOrConnecting();
	}

	@Override
	public void onPause() {
		if(adView != null){
			adView.pause();
		}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		if(adView != null){
			adView.destroy();
		}
		super.onDestroy();
	}
}
