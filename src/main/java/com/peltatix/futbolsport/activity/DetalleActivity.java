/*
 * Shows the detail screen for one football match, received as a serialized Partido under the
 * intent extra "detalle". The header shows team names and logos, plus a kickoff time, a score, a
 * live minute or a state label chosen by the match's status string, and a swipeable tab pager
 * below it receives the same match. Unless the premium flag in the "CopaEuroConfig" preferences is
 * set, it loads a banner and an interstitial, and the interstitial is shown when leaving with
 * back. The menu switches the stored notification preference together with the Firebase topic
 * subscription, and shares a text summary. actualizarPartido swaps in a new match and
 * actualizarToolbar redraws the header from it, with live minutes computed by diferenciaEnMinutos.
 */
package com.peltatix.futbolsport.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ShareActionProvider;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.peltatix.futbolsport.AppController;
import com.peltatix.futbolsport.R;
import com.peltatix.futbolsport.SlidingTabLayout;
import com.peltatix.futbolsport.adapter.DetallePagerAdapter;
import com.peltatix.futbolsport.model.Partido;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class DetalleActivity extends AppCompatActivity {

    private Toolbar mToolbar;

    private ProgressDialog pDialog;
    /**
     * The match being displayed, read from the launching intent in onCreate and replaced by
     * actualizarPartido; the header, the share text and the minute calculations all read it.
     */
    private Partido partido;

    private NetworkImageView logo_casa;
    private TextView nombre_casa,nombre_visita,marcador_casa,marcador_visita,hora_juego,penalti_casa,penalti_visita ;
    private TextView minuto,guion,penalti_guion, penalti;
    private NetworkImageView logo_visita;


    /**
     * Shared Volley image loader from AppController, passed to both NetworkImageView logos so they
     * fetch through it.
     */
    ImageLoader imageLoader;


    private  ShareActionProvider mShareActionProvider;
    /**
     * Only created and loaded in onCreate for non-premium users; displayInterstitial shows it only
     * once it reports being loaded.
     */
    private InterstitialAd interstitial;
    private AdView adView;
    /**
     * Holds the premium flag that onCreate and onBackPressed both check before touching any ads.
     */
    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // "CopaEuroConfig" is the same file that onCreateOptionsMenu and onOptionsItemSelected
        // use.
        prefs = this.getSharedPreferences("CopaEuroConfig",Context.MODE_PRIVATE);

        setContentView(R.layout.activity_detalle);

        imageLoader = AppController.getInstance().getImageLoader();

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        Resources resources = getResources();
        String[] tabs = resources.getStringArray(R.array.detalle_tabs);
        // The tab count passed to the pager adapter is taken from the titles array, so the titles
        // and pages always stay the same length.
        int numero_tabs = tabs.length;

        Intent intent = getIntent();
        // Cast directly from the serialized extra; nothing below checks it for null before calling
        // getStatus.
        partido = (Partido) intent.getSerializableExtra("detalle");

        mToolbar.setTitle("Partido");
        setSupportActionBar(mToolbar);

        logo_casa = (NetworkImageView) findViewById(R.id.logo_casa);
        nombre_casa = (TextView) findViewById(R.id.nombre_casa);
        nombre_visita = (TextView) findViewById(R.id.nombre_visita);
        marcador_casa = (TextView) findViewById(R.id.marcador_casa);
        marcador_visita = (TextView) findViewById(R.id.marcador_visita);
        hora_juego = (TextView) findViewById(R.id.hora_juego);
        minuto = (TextView) findViewById(R.id.minuto);
        logo_visita = (NetworkImageView) findViewById(R.id.logo_visita);
        guion = (TextView) findViewById(R.id.guion);
        penalti = (TextView) findViewById(R.id.penalti);
        penalti_casa = (TextView) findViewById(R.id.penalti_casa);
        penalti_visita = (TextView) findViewById(R.id.penalti_visita);
        penalti_guion = (TextView) findViewById(R.id.penalti_guion);

        // With a null status the header keeps whatever the layout defines, and only the pager and
        // ads below are set up.
        if(partido.getStatus() != null){
            nombre_casa.setText(partido.getEquipo_casa().getNombre());
            // Logo URL is built from the team id plus a "_small.png" suffix, and the same pattern
            // is used for the visiting team and in actualizarToolbar.
            logo_casa.setImageUrl("https://images.fotmob.com/image_resources/logo/teamlogo/" + partido.getEquipo_casa().getId() + "_small.png", imageLoader);
            nombre_visita.setText(partido.getEquipo_visitante().getNombre());
            logo_visita.setImageUrl("https://images.fotmob.com/image_resources/logo/teamlogo/" + partido.getEquipo_visitante().getId() + "_small.png", imageLoader);
            if(partido.getStatus().equals("NotStarted")){
                hora_juego.setVisibility(View.VISIBLE);
                // Uses the Date hour and minute in the device's time zone, each padded to two
                // digits, so a 9:05 kickoff shows "09:05".
                hora_juego.setText(String.format("%02d", partido.getFecha_partido().getHours()) + ":" + String.format("%02d", partido.getFecha_partido().getMinutes()));
                marcador_casa.setVisibility(View.GONE);
                marcador_visita.setVisibility(View.GONE);
                minuto.setVisibility(View.VISIBLE);
                // In the not-started state the minute view is reused for the match day, formatted
                // as a two-digit day followed by the full month name in the default locale.
                minuto.setText(new SimpleDateFormat("dd MMMM").format(partido.getFecha_partido()));
                penalti_guion.setVisibility(View.GONE);
                penalti_casa.setVisibility(View.GONE);
                penalti_visita.setVisibility(View.GONE);
                penalti.setVisibility(View.GONE);
                guion.setVisibility(View.GONE);
            }else if(partido.getStatus().equals("Finished")){
                marcador_casa.setVisibility(View.VISIBLE);
                marcador_visita.setVisibility(View.VISIBLE);
                marcador_casa.setText(partido.getGoles_casa()+"");
                marcador_visita.setText(partido.getGoles_visita()+"");
                hora_juego.setVisibility(View.GONE);
                minuto.setVisibility(View.VISIBLE);
                minuto.setText(getString(R.string.Finished));
                penalti_guion.setVisibility(View.GONE);
                penalti_casa.setVisibility(View.GONE);
                penalti_visita.setVisibility(View.GONE);
                penalti.setVisibility(View.GONE);
                guion.setVisibility(View.VISIBLE);
            }else if(partido.getStatus().equals("FirstHalf")){
                marcador_casa.setVisibility(View.VISIBLE);
                marcador_visita.setVisibility(View.VISIBLE);
                minuto.setVisibility(View.VISIBLE);
                marcador_casa.setText(partido.getGoles_casa()+"");
                marcador_visita.setText(partido.getGoles_visita()+"");
                // Counting starts at 1 so a half that began less than a minute ago shows 1'; with
                // no start time known the header stays at 1'.
                long min = 1;
                if(partido.getInicio_partido() != null)
                    min = min + diferenciaEnMinutos(partido.getInicio_partido());

                // Example: kickoff 20 minutes ago gives 1 + 20 = 21'; once the sum passes 45,
                // stoppage time is shown as "45+" instead of a number.
                if(min > 45 )
                    minuto.setText("45+");
                else
                    minuto.setText(min + "'");

                hora_juego.setVisibility(View.GONE);
                penalti_guion.setVisibility(View.GONE);
                penalti_casa.setVisibility(View.GONE);
                penalti_visita.setVisibility(View.GONE);
                penalti.setVisibility(View.GONE);
                guion.setVisibility(View.VISIBLE);
            }else if(partido.getStatus().equals("SecondHalf")){
                marcador_casa.setVisibility(View.VISIBLE);
                marcador_visita.setVisibility(View.VISIBLE);
                minuto.setVisibility(View.VISIBLE);
                guion.setVisibility(View.VISIBLE);
                marcador_casa.setText(partido.getGoles_casa()+"");
                marcador_visita.setText(partido.getGoles_visita()+"");
                long min=diferenciaEnMinutos(partido.getInicio_segundo_tiempo());
                // The second half is numbered from 46, so 30 minutes after its start gives 46 + 30
                // = 76'; past 90 it shows "90+".
                long minutos = 46 + min;
                if(minutos > 90)
                    minuto.setText("90+");
                else
                    minuto.setText(minutos + "'");

                hora_juego.setVisibility(View.GONE);
                penalti_guion.setVisibility(View.GONE);
                penalti_casa.setVisibility(View.GONE);
                penalti_visita.setVisibility(View.GONE);
                penalti.setVisibility(View.GONE);
            }else if(partido.getStatus().equals("Pause")){
                marcador_casa.setVisibility(View.VISIBLE);
                marcador_visita.setVisibility(View.VISIBLE);
                minuto.setVisibility(View.VISIBLE);
                guion.setVisibility(View.VISIBLE);
                minuto.setText(getString(R.string.Pause));
                marcador_casa.setText(partido.getGoles_casa()+"");
                marcador_visita.setText(partido.getGoles_visita()+"");
                hora_juego.setVisibility(View.GONE);
                penalti_guion.setVisibility(View.GONE);
                penalti_casa.setVisibility(View.GONE);
                penalti_visita.setVisibility(View.GONE);
                penalti.setVisibility(View.GONE);
            }else if(partido.getStatus().equals("AfterExtraTime")){
                marcador_casa.setVisibility(View.VISIBLE);
                marcador_visita.setVisibility(View.VISIBLE);
                guion.setVisibility(View.VISIBLE);
                marcador_casa.setText(partido.getGoles_casa()+"");
                marcador_visita.setText(partido.getGoles_visita()+"");
                hora_juego.setVisibility(View.GONE);
                minuto.setVisibility(View.VISIBLE);
                minuto.setText(getString(R.string.AfterExtraTime));
                penalti_guion.setVisibility(View.GONE);
                penalti_casa.setVisibility(View.GONE);
                penalti_visita.setVisibility(View.GONE);
                penalti.setVisibility(View.GONE);
            }else if(partido.getStatus().equals("AfterPenalties")){
                marcador_casa.setVisibility(View.VISIBLE);
                guion.setVisibility(View.VISIBLE);
                marcador_visita.setVisibility(View.VISIBLE);
                penalti_guion.setVisibility(View.VISIBLE);
                penalti_casa.setVisibility(View.VISIBLE);
                penalti_visita.setVisibility(View.VISIBLE);
                penalti.setVisibility(View.VISIBLE);
                penalti_casa.setText(partido.getPenal_casa()+"");
                penalti_visita.setText(partido.getPenal_visita()+"");
                // In shootout states the displayed goals are the stored goals minus the shootout
                // goals, so 5 stored goals with 4 penalties scored shows 1 in the main score and 4
                // in the penalty row.
                marcador_casa.setText((partido.getGoles_casa() - partido.getPenal_casa())+"");
                marcador_visita.setText((partido.getGoles_visita() - partido.getPenal_visita())+"");
                hora_juego.setVisibility(View.GONE);
                minuto.setVisibility(View.VISIBLE);
                minuto.setText(getString(R.string.AfterPenalties));

            }else if(partido.getStatus().equals("PenaltiesAreHappening")){
                marcador_casa.setVisibility(View.VISIBLE);
                guion.setVisibility(View.VISIBLE);
                marcador_visita.setVisibility(View.VISIBLE);
                penalti_guion.setVisibility(View.VISIBLE);
                penalti_casa.setVisibility(View.VISIBLE);
                penalti_visita.setVisibility(View.VISIBLE);
                penalti.setVisibility(View.VISIBLE);
                penalti_casa.setText(partido.getPenal_casa()+"");
                penalti_visita.setText(partido.getPenal_visita()+"");
                marcador_casa.setText((partido.getGoles_casa() - partido.getPenal_casa())+"");
                marcador_visita.setText((partido.getGoles_visita() - partido.getPenal_visita())+"");
                hora_juego.setVisibility(View.GONE);
                minuto.setVisibility(View.VISIBLE);
                minuto.setText(getString(R.string.PenaltiesAreHappening));
            }else if (partido.getStatus().equals("FirstExtraHalf")){
                marcador_casa.setVisibility(View.VISIBLE);
                marcador_visita.setVisibility(View.VISIBLE);
                minuto.setVisibility(View.VISIBLE);
                guion.setVisibility(View.VISIBLE);
                marcador_casa.setText(partido.getGoles_casa()+"");
                marcador_visita.setText(partido.getGoles_visita()+"");
                long min= diferenciaEnMinutos(partido.getInicio_segundo_tiempo());
                // Reduces to 30 plus the minutes since the second-half start: 70 minutes after it
                // gives 100'. Results above 105 are capped at "105'" and results below 90 show
                // "91'".
                min = 90 + min - 15 - 45;
                if(min > 105 )
                    minuto.setText("105'");
                else if(min < 90)
                    minuto.setText("91'");
                else
                    minuto.setText(min + "'");

                hora_juego.setVisibility(View.GONE);
                penalti_guion.setVisibility(View.GONE);
                penalti_casa.setVisibility(View.GONE);
                penalti_visita.setVisibility(View.GONE);
                penalti.setVisibility(View.GONE);

            }else if (partido.getStatus().equals("SecondExtraHalf")){
                marcador_casa.setVisibility(View.VISIBLE);
                marcador_visita.setVisibility(View.VISIBLE);
                minuto.setVisibility(View.VISIBLE);
                guion.setVisibility(View.VISIBLE);
                marcador_casa.setText(partido.getGoles_casa()+"");
                marcador_visita.setText(partido.getGoles_visita()+"");
                long min= diferenciaEnMinutos(partido.getInicio_segundo_tiempo());
                // Reduces to 12 plus the minutes since the second-half start: 100 minutes after it
                // gives 112'. Results above 120 are capped at "120'" and results below 105 show
                // "106'".
                min = 90 + min - 78;
                if(min > 120 )
                    minuto.setText("120'");
                else if(min < 105)
                    minuto.setText("106'");
                else
                    minuto.setText(min + "'");
                hora_juego.setVisibility(View.GONE);
                penalti_guion.setVisibility(View.GONE);
                penalti_casa.setVisibility(View.GONE);
                penalti_visita.setVisibility(View.GONE);
                penalti.setVisibility(View.GONE);
            }
            else if (partido.getStatus().equals("Started")){
                marcador_casa.setVisibility(View.VISIBLE);
                marcador_visita.setVisibility(View.VISIBLE);
                minuto.setVisibility(View.VISIBLE);
                guion.setVisibility(View.VISIBLE);
                minuto.setText(getString(R.string.Pause));
                marcador_casa.setText(partido.getGoles_casa()+"");
                marcador_visita.setText(partido.getGoles_visita()+"");
                hora_juego.setVisibility(View.GONE);
                penalti_guion.setVisibility(View.GONE);
                penalti_casa.setVisibility(View.GONE);
                penalti_visita.setVisibility(View.GONE);
                penalti.setVisibility(View.GONE);
            }else if (partido.getStatus().equals("PauseExtraTime")){
                marcador_casa.setVisibility(View.VISIBLE);
                minuto.setVisibility(View.VISIBLE);
                guion.setVisibility(View.VISIBLE);
                minuto.setText(getString(R.string.Pause));
                marcador_casa.setText(partido.getGoles_casa()+"");
                marcador_visita.setText(partido.getGoles_visita()+"");
                hora_juego.setVisibility(View.GONE);
                penalti_guion.setVisibility(View.GONE);
                penalti_casa.setVisibility(View.GONE);
                penalti_visita.setVisibility(View.GONE);
                penalti.setVisibility(View.GONE);
            }
        }

        // Shows the toolbar's up arrow; onOptionsItemSelected routes its android.R.id.home click
        // through onBackPressed so the interstitial logic applies there too.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        AppController application = (AppController) getApplication();
        application.getDefaultTracker();


        // The adapter receives the same partido object, so the tab fragments start from the match
        // shown in the header.
        DetallePagerAdapter adapter = new DetallePagerAdapter(getSupportFragmentManager(),tabs,numero_tabs,partido);
        ViewPager pager = (ViewPager)findViewById(R.id.pager);
        pager.setAdapter(adapter);
        SlidingTabLayout tabs_layout = (SlidingTabLayout) findViewById(R.id.tabs);
        tabs_layout.setDistributeEvenly(true);
        // Every tab position gets a white indicator regardless of index.
        tabs_layout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer(){
            @Override
            public int getIndicatorColor(int position) {
                return  Color.WHITE;
            }
        });
        tabs_layout.setViewPager(pager);
        // Opens on the first tab, whose title is the first entry of detalle_tabs.
        pager.setCurrentItem(0);
        adView = (AdView)findViewById(R.id.adView);
        // A missing premium key counts as false, so ads load by default; premium users only get
        // the banner hidden.
        if(!prefs.getBoolean("premium_user_575",false)){
            adView.setVisibility(View.VISIBLE);


            AdRequest adRequest=null;

            // When the request comes from the EEA or an unknown location and consent is not
            // PERSONALIZED, the "npa" extra set to "1" asks AdMob for non-personalized ads.
            // Otherwise a plain request is built.
            if(ConsentInformation.getInstance(this).isRequestLocationInEeaOrUnknown() && ConsentInformation.getInstance(this).getConsentStatus() != ConsentStatus.PERSONALIZED) {
                Bundle extras = new Bundle();
                extras.putString("npa", "1");

                 adRequest = new AdRequest.Builder()
                        .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                adRequest = new AdRequest.Builder()
                        .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                        .addTestDevice("BF070222F9196F7514153CCC63BF4AFA")
                        .build();
            }
            adView.setVisibility(View.VISIBLE);
            adView.loadAd(adRequest);

            Random r = new Random();
            int random = r.nextInt(2)+1;
            // The interstitial is only loaded here; it is displayed later from onBackPressed.
            interstitial = new InterstitialAd(this);
            interstitial.setAdUnitId(getString(R.string.admob_inter_id));

            AdRequest adRequest2 = null;

            if(ConsentInformation.getInstance(this).isRequestLocationInEeaOrUnknown() && ConsentInformation.getInstance(this).getConsentStatus() != ConsentStatus.PERSONALIZED) {
                Bundle extras = new Bundle();
                extras.putString("npa", "1");

                adRequest2 = new AdRequest.Builder()
                        .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            }
            else{
                 adRequest2 = new AdRequest.Builder()
                        .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                        .addTestDevice("CFFC22A76365438" +
                                "95BBEBA2A003839DF")
                        .build();
            }


            Log.d("random",String.valueOf(random));
            interstitial.loadAd(adRequest2);
        }else{
            adView.setVisibility(View.GONE);
        }

    }

    /**
     * Does nothing while the ad is still loading or has failed, so leaving early simply skips it.
     */
    public void displayInterstitial(){
        Log.d("inter","Se llamo al inter");
        if (interstitial.isLoaded() ) {
            Log.d("inter","Se mostro al inter");
            interstitial.show();
        }
    }

    /**
     * Only stores the match; the header changes only when actualizarToolbar is called afterwards.
     */
    public void actualizarPartido(Partido partido){
        this.partido = partido;
    }

    @Override
    public void onBackPressed() {
        // Shown before super.onBackPressed so the ad opens as the activity finishes; premium users
        // never reach displayInterstitial, whose interstitial is created only on the non-premium
        // path.
        if(!prefs.getBoolean("premium_user_575",false))
            displayInterstitial();
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {


            getMenuInflater().inflate(R.menu.menu_detalle, menu);

        SharedPreferences prefs = getSharedPreferences("CopaEuroConfig", Context.MODE_PRIVATE);
        // The notification preference defaults to true, so the checkbox starts checked until the
        // user turns it off.
        boolean notificacion = prefs.getBoolean("NotificacionConfig",true);
        MenuItem item = menu.findItem(R.id.action_notificaciones);
        item.setChecked(notificacion);

        return true;

    }

    /**
     * Builds a plain-text summary from the current partido and opens the system chooser. The
     * status is trimmed before comparing, unlike the header code.
     */
    private void getDefaultShareIntent(){
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);

            if(partido.getStatus().trim().equals("NotStarted")) {
                String mensaje = partido.getEquipo_casa().getNombre() + " - " + partido.getEquipo_visitante().getNombre()
                        + "  " + new SimpleDateFormat("dd MMMM").format(partido.getFecha_partido())+ " " + String.format("%02d", partido.getFecha_partido().getHours()) + ":" + String.format("%02d", partido.getFecha_partido().getMinutes()) + ". "+ getString(R.string.mensaje_compartir);
                sendIntent.putExtra(Intent.EXTRA_TEXT, mensaje);
            }else if(partido.getStatus().trim().equals("Finished") || partido.getStatus().trim().equals("AfterExtraTime") || partido.getStatus().trim().equals("AfterPenalties")) {
                String mensaje = partido.getEquipo_casa().getNombre() + " " + partido.getGoles_casa() + " - " + partido.getGoles_visita() + " " + partido.getEquipo_visitante().getNombre() + " " +  getString(R.string.Finished)+ ". "+ getString(R.string.mensaje_compartir);
                sendIntent.putExtra(Intent.EXTRA_TEXT, mensaje);
            }else{
                // Any other status, including unknown ones, is described as in play with the
                // current score.
                String mensaje = partido.getEquipo_casa().getNombre() + " " + partido.getGoles_casa() + " - " + partido.getGoles_visita() + " " + partido.getEquipo_visitante().getNombre() + " " + getString(R.string.in_play)+ ". "+ getString(R.string.mensaje_compartir);

                sendIntent.putExtra(Intent.EXTRA_TEXT,mensaje);
            }
            sendIntent.setType("text/plain");
            startActivity(Intent.createChooser(sendIntent, "Compartir via"));
    }

    /**
     * Redraws names, logos and, for the first five states, visibility and minute from the partido
     * last set by actualizarPartido or onCreate; it looks the views up again before using them.
     */
    public void actualizarToolbar(){
        logo_casa = (NetworkImageView) findViewById(R.id.logo_casa);
        nombre_casa = (TextView) findViewById(R.id.nombre_casa);
        nombre_visita = (TextView) findViewById(R.id.nombre_visita);
        marcador_casa = (TextView) findViewById(R.id.marcador_casa);
        marcador_visita = (TextView) findViewById(R.id.marcador_visita);
        hora_juego = (TextView) findViewById(R.id.hora_juego);
        minuto = (TextView) findViewById(R.id.minuto);
        logo_visita = (NetworkImageView) findViewById(R.id.logo_visita);

        nombre_casa.setText(partido.getEquipo_casa().getNombre());
        logo_casa.setImageUrl("https://images.fotmob.com/image_resources/logo/teamlogo/" + partido.getEquipo_casa().getId() + "_small.png", imageLoader);
        nombre_visita.setText(partido.getEquipo_visitante().getNombre());
        logo_visita.setImageUrl("https://images.fotmob.com/image_resources/logo/teamlogo/" + partido.getEquipo_visitante().getId() + "_small.png", imageLoader);
        // Unlike onCreate, the not-started state here hides the minute view instead of showing the
        // match day, and live minutes are shown without the apostrophe or the 45 and 90 caps.
        if(partido.getStatus().equals("NotStarted")){
            hora_juego.setVisibility(View.VISIBLE);
            hora_juego.setText(String.format("%02d", partido.getFecha_partido().getHours()) + ":" + String.format("%02d", partido.getFecha_partido().getMinutes()));
            marcador_casa.setVisibility(View.GONE);
            marcador_visita.setVisibility(View.GONE);
            minuto.setVisibility(View.GONE);
        }else if(partido.getStatus().equals("Finished")){
            marcador_casa.setVisibility(View.VISIBLE);
            marcador_visita.setVisibility(View.VISIBLE);
            marcador_casa.setText(partido.getGoles_casa()+"");
            marcador_visita.setText(partido.getGoles_visita()+"");
            hora_juego.setVisibility(View.GONE);
            minuto.setVisibility(View.GONE);
        }else if(partido.getStatus().equals("FirstHalf")){
            marcador_casa.setVisibility(View.VISIBLE);
            marcador_visita.setVisibility(View.VISIBLE);
            minuto.setVisibility(View.VISIBLE);
            marcador_casa.setText(partido.getGoles_casa()+"");
            marcador_visita.setText(partido.getGoles_visita()+"");
            minuto.setText((1 + diferenciaEnMinutos(partido.getInicio_partido()))+"");
            hora_juego.setVisibility(View.GONE);
        }else if(partido.getStatus().equals("SecondHalf")){
            marcador_casa.setVisibility(View.VISIBLE);
            marcador_visita.setVisibility(View.VISIBLE);
            minuto.setVisibility(View.VISIBLE);
            marcador_casa.setText(partido.getGoles_casa()+"");
            marcador_visita.setText(partido.getGoles_visita()+"");
            minuto.setText((46 + diferenciaEnMinutos(partido.getInicio_segundo_tiempo()))+"");

            hora_juego.setVisibility(View.GONE);
        }else if(partido.getStatus().equals("Pause")){
            marcador_casa.setVisibility(View.VISIBLE);
            marcador_visita.setVisibility(View.VISIBLE);
            minuto.setVisibility(View.GONE);
            marcador_casa.setText(partido.getGoles_casa()+"");
            marcador_visita.setText(partido.getGoles_visita()+"");
            hora_juego.setVisibility(View.GONE);
        }else if(partido.getStatus().equals("AfterExtraTime")){
        }else if(partido.getStatus().equals("AfterPenalties")){

        }else if(partido.getStatus().equals("PenaltiesAreHappening")){

        }else if (partido.getStatus().equals("FirstExtraHalf")){


        }else if (partido.getStatus().equals("SecondExtraHalf")){

        }
        else if (partido.getStatus().equals("Started")){

        }else if (partido.getStatus().equals("PauseExtraTime")){

        }
        // Scores are written for every status, even when their views are hidden, so the values are
        // current whenever a later call makes them visible.
        marcador_casa.setText(partido.getGoles_casa()+"");
        marcador_visita.setText(partido.getGoles_visita()+"");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Each handled item returns true to consume the click; unknown items fall through to the
        // superclass.
        switch (id){
            case android.R.id.home:
                onBackPressed();
                return  true;
            case R.id.action_notificaciones:
                SharedPreferences prefs = getSharedPreferences("CopaEuroConfig", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();

                // The checked state is flipped by hand, and the stored flag and the "APP" topic
                // subscription follow the new state, so the checkbox, the preference and Firebase
                // stay in step.
                if(item.isChecked()){
                    item.setChecked(false);
                    editor.putBoolean("NotificacionConfig", false);
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("APP");
                }else{
                    item.setChecked(true);
                    editor.putBoolean("NotificacionConfig", true);
                    FirebaseMessaging.getInstance().subscribeToTopic("APP");

                }
                // apply writes asynchronously; onCreateOptionsMenu reads the same key the next
                // time the menu is built.
                editor.apply();
                return true;
            case R.id.menu_item_share:
                getDefaultShareIntent();
                return  true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Nulls the reference after dismissing, so a second call does nothing.
     */
    private void hidePDialog() {
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
    }

    /**
     * Returns false when there is no active network, and true while a connection is being set up
     * as well as when it is up.
     */
    public boolean isOnline(){
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return (network != null && network.isConnectedOrConnecting());
    }

    @Override
    public void onStart(){
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }
    @Override
    public void onStop(){
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    /**
     * adView is assigned in onCreate for premium users too, so the banner is resumed, paused and
     * destroyed even when hidden; the null check covers calls before it is assigned.
     */
    @Override
    public void onResume(){
        if(adView != null){
            adView.resume();
        }
        super.onResume();
    }

    @Override
    public void onPause(){
        if(adView != null){
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy(){
        if(adView != null){
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Returns whole minutes from fecha_inicio to now, truncated toward zero, so 89,999 ms counts
     * as 1. A start time in the future gives zero or a negative count, which the callers' lower
     * clamps or plain display then handle.
     */
    public long diferenciaEnMinutos(Date fecha_inicio){
        Date now = new Date();

        // Milliseconds are written as four digits between a literal "T" and a literal "+", with no
        // time zone field, so formatting and parsing both use the device's default zone.
        SimpleDateFormat sdfi = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'+'SSSS");

        try {
            String s = sdfi.format(now);
            // The current time is formatted and parsed back with the same pattern; if that throws,
            // the original current time is kept.
            now = sdfi.parse(s);
        } catch (Exception e) {
        }

        long diffInMs = now.getTime() - fecha_inicio.getTime();

        // TimeUnit drops the remainder instead of rounding, so each minute counter advances only
        // after a full elapsed minute.
        return TimeUnit.MILLISECONDS.toMinutes(diffInMs);
    }

}
