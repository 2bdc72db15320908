/*
 * Displays one news article that arrives in the launching Intent as a serialized Noticia under
 * "parametro". onCreate reads the article first, then the premium flag from the "CopaEuroConfig"
 * preferences, which decides whether the banner ad is hidden or loaded with a consent-dependent
 * request. It then fills the toolbar title, source name and logo, a reformatted date, a header
 * image loaded with Glide over a lettered colour placeholder, and the HTML body rendered into a
 * TextView. When the article has no body, a button stays visible that opens the article link in
 * Activity_WebViewURL, and the toolbar's up arrow goes back.
 */
package com.peltatix.futbolsport.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ShareActionProvider;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.peltatix.futbolsport.AppController;
import com.peltatix.futbolsport.GlideApp;
import com.peltatix.futbolsport.R;
import com.peltatix.futbolsport.model.Noticia;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.TimeZone;

public class Activity_Webview extends AppCompatActivity {

	/**
	 * Static, so shared by every instance; each onCreate overwrites it from preferences before it
	 * is read.
	 */
	static boolean premium=true;
	/**
	 * A TextView, not a WebView; populateWebView puts the rendered HTML body here.
	 */
	TextView webview;
	ImageLoader imageLoader;
	SharedPreferences prefs;
	NetworkImageView ni_fuente;
	Noticia articulo;
	ImageView ni;
	TextView fecha,nombre_fuente;
	private Button btnLeer;
	/**
	 * The 'Z' is a quoted literal, so the pattern itself carries no zone; onCreate sets UTC on it
	 * before parsing.
	 */
	private SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
	/**
	 * Output pattern, giving text such as "Mar 05, 4:00 PM".
	 */
	private SimpleDateFormat formato_nuevo = new SimpleDateFormat("MMM dd, h:mm a");
	private ShareActionProvider mShareActionProvider;
	private AdView adView;

	/**
	 * Returns a value in [min, max] inclusive: min 1, max 6 gives nextInt(6), that is 0..5, plus
	 * 1, so 1..6. With max below min the bound is zero or negative and nextInt throws
	 * IllegalArgumentException.
	 */
	public static int randInt(int min, int max) {

		// NOTE: Usually this should be a field rather than a method
		// variable so that it is not re-seeded every call.
		Random rand = new Random();

		// nextInt is normally exclusive of the top value,
		// so add 1 to make it inclusive
		int randomNum = rand.nextInt((max - min) + 1) + min;

		return randomNum;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before anything reads articulo. If the Intent has no extras, getExtras()
		// returns null and this call throws.
		recogerparametro();
		prefs = getSharedPreferences("CopaEuroConfig", Context.MODE_PRIVATE);
		// A missing key reads as false, so a user counts as non-premium until the flag is stored.
		premium=prefs.getBoolean("premium_user_575", false);
		// The image URL can arrive as the text "null"; it counts as absent here and at the image
		// load below.
		if(articulo.getImagen() != null && !articulo.getImagen().equals("null")){
			Log.d("imagen",articulo.getImagen());
		}

		
		// Must come before every findViewById below, or the lookups return null.
		setContentView(R.layout.activity_articulo);


		Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
		btnLeer=(Button)findViewById(R.id.botonLeer);


		adView = (AdView) findViewById(R.id.adView);

		// Premium users get the ad view hidden and no ad request is sent.
		if (premium) {
			adView.setVisibility(View.GONE);
		} else {
			adView.setVisibility(View.VISIBLE);

			AdRequest adRequest;

			// Non-personalized ads when the user is in the EEA (or unknown) and has not consented
			if (ConsentInformation.getInstance(this)
					.isRequestLocationInEeaOrUnknown() && ConsentInformation
					.getInstance(this)
					.getConsentStatus() != ConsentStatus.PERSONALIZED) {

				Bundle extras =
						new Bundle();
				extras.putString("npa", "1");

				adRequest = new AdRequest.Builder()
						.addTestDevice("BF070222F9196F7514153CCC63BF4AFA")
						.addNetworkExtrasBundle(AdMobAdapter.class, extras)
						.build();
			} else {
				// Outside the EEA, or with personalized consent, the request carries no "npa"
				// extra.
				adRequest = new AdRequest.Builder()
						.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
						.addTestDevice("BF070222F9196F7514153CCC63BF4AFA")
						.build();
			}
			adView.loadAd(adRequest);
		}

		myToolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
		setSupportActionBar(myToolbar);
		// Up-arrow taps arrive as android.R.id.home in onOptionsItemSelected.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	    getSupportActionBar().setTitle(articulo.getTitulo());
		imageLoader=AppController.getInstance().getImageLoader();

		// The read button stays visible only when there is no body, as the only way to reach the
		// full text through the link.
		if(articulo.getContenido()!=null){
			btnLeer.setVisibility(View.GONE);
		}

		nombre_fuente=(TextView)findViewById(R.id.fuente_titulo);
		nombre_fuente.setText(articulo.getNombre_fuente());

		fecha =(TextView)findViewById(R.id.fecha_articulo);
		// A null date shows "Ahora"; an unparseable one is logged and the field keeps its layout
		// text.
		if(articulo.getFecha()!=null){
			try {
				// Stored dates are read as UTC in "yyyy-MM-dd'T'HH:mm:ss'Z'" and shown in
				// America/Caracas. At UTC-4, 20:00:00 shows as "8:00 PM" minus four hours, that is
				// "4:00 PM".
				formato.setTimeZone(TimeZone.getTimeZone("UTC"));
				Date d=formato.parse(articulo.getFecha());
				formato_nuevo.setTimeZone(TimeZone.getTimeZone("America/Caracas"));
				fecha.setText(formato_nuevo.format(d));
			}catch (Exception e){
				Log.d("Que va",articulo.getFecha());
			}
		}else{
			fecha.setText("Ahora");
		}

// The placeholder is the title's first character on a colour picked at random from
// R.array.color_500, so the title must have at least one character or substring throws.
if(articulo.getImagen() != null && !articulo.getImagen().equals("null")){
	ni= (ImageView) findViewById(R.id.image_paralax);
	Random r = new Random();
	String[] colors = getResources().getStringArray(R.array.color_500);
	int color_logo = Color.parseColor(colors[r.nextInt(colors.length)]);
	TextDrawable drawable_placeholder = TextDrawable.builder().beginConfig()
			.textColor(Color.WHITE).useFont(Typeface.DEFAULT).bold().endConfig().buildRect(articulo.getTitulo().substring(0,1), color_logo);
	// The same drawable serves while loading and on failure, and a loaded image fades in over 300
	// ms.
	GlideApp.with(this)
			.load(articulo.getImagen())
			.centerCrop()
			.transition(DrawableTransitionOptions.withCrossFade(300))
			.placeholder(drawable_placeholder)
			.error(drawable_placeholder)
			.into(ni);
}

	// Both the default and the error image are ic_news.
	ni_fuente =(NetworkImageView) findViewById(R.id.logo_fuente);
		ni_fuente.setDefaultImageResId(R.drawable.ic_news);
		ni_fuente.setErrorImageResId(R.drawable.ic_news);

		populateWebView();
		

		

		// Started from the application context, which has no task of its own, so the Intent needs
		// FLAG_ACTIVITY_NEW_TASK.
		btnLeer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getApplicationContext(),Activity_WebViewURL.class);
				
				intent.putExtra("url",articulo.getEnlace());
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getApplicationContext().startActivity(intent);
			}
		});
		
	}
	
	
	 /**
	  * Builds plain-text share content. A title over 50 characters is cut to its first 50, so an
	  * 80-character title yields 50 characters, ". Link: ", the link, a space and the share
	  * message. Shorter titles use ". Link:" with no space.
	  */
	 private Intent getDefaultIntent() {
	        Intent intent=	new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			if(articulo.getTitulo().length()>50){
				intent.putExtra(android.content.Intent.EXTRA_TEXT, articulo.getTitulo().substring(0,50) + ". Link: " + articulo.getEnlace() + " " + getString(R.string.mensaje_compartir));
			}else{
				intent.putExtra(android.content.Intent.EXTRA_TEXT, articulo.getTitulo() + ". Link:" + articulo.getEnlace() + " " + getString(R.string.mensaje_compartir));
			}
			return intent;
	    }
	
	 /**
	  * Only defers to super; no menu is inflated here.
	  */
	 @Override
	    public boolean onCreateOptionsMenu(Menu menu) {
	         return super.onCreateOptionsMenu(menu);
	    }
	
 public void onBackPressed(){
	 
	 super.onBackPressed();
	
 }
	private void recogerparametro() {
		articulo = (Noticia)this.getIntent().getExtras().getSerializable("parametro");
	}
	
	/**
	 * A null body leaves the TextView as the layout set it.
	 */
	private void populateWebView() {

		webview=(TextView)findViewById(R.id.articulo_Webview);
		if(articulo.getContenido()!=null) {
			webview.setText(Html.fromHtml(articulo.getContenido()));

		}
		

	}

	/**
	 * Copies the raw resource into memory one byte at a time until read() returns -1, then decodes
	 * it with the platform default charset. On IOException the trace is printed and whatever was
	 * read so far is returned.
	 */
	private String readTextFromResource(int resourceID)

	{

		InputStream raw = getResources().openRawResource(resourceID);

		ByteArrayOutputStream stream = new ByteArrayOutputStream();

		int i;

		try

		{

			i = raw.read();

			while (i != -1)

			{

				stream.write(i);

				i = raw.read();

			}

			raw.close();

		}

		catch (IOException e) {

			e.printStackTrace(); }

		return stream.toString();

		}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
        // Returning true marks the up tap as handled after backing out.
        case android.R.id.home:
           onBackPressed();
        	return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }






	/**
	 * Each lifecycle override below only calls super.
	 */
	@Override
	public void onPause(){
	super.onPause();
	
	}
	
	@Override
	public void onResume(){
	super.onResume();
	
	}
	@Override
	public void onDestroy(){
	super.onDestroy();
	
	
	}
	@Override
	public void onStart(){
	 super.onStart();
	
	 }
	@Override
	public void onStop(){
	 super.onStop();
	
	 }
	
	
	
}
