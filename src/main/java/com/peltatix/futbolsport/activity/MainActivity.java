/*
 * Hosts every section in one activity. Drawer positions map to the constants below, and
 * seleccionarSeccion shows either the day pager, through mostrarPartidos, or a fragment in
 * container_body, through mostrarFragmento, with only one of the two visible at a time. Statistics
 * and settings open their own activities. The shown section survives recreation through
 * onSaveInstanceState. The bottom banner loads only for non-premium users, and a static reference
 * to the live activity lets other code show or hide it through ponerPublicidad and
 * quitarPublicidad.
 */
package com.peltatix.futbolsport.activity;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.peltatix.futbolsport.AppController;
import com.peltatix.futbolsport.R;
import com.peltatix.futbolsport.SlidingTabLayout;
import com.peltatix.futbolsport.adapter.PagerAdapter;
import com.peltatix.futbolsport.util.GdprHelper;

/**
 * Pantalla principal: toolbar, menu lateral con las secciones, el paginador de partidos por dia
 * (Ayer/Hoy/Manana) y la publicidad de abajo para quien no es premium.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Un fragmento mostrado en el contenedor que implementa esto recibe la tecla atras.
     */
    public interface OnBackPressedListener {
        /**
         * Called in place of the default back handling, so the fragment decides whether to leave
         * or stay.
         */
        void doBack();
    }

    // Posiciones de las secciones en el menu lateral (array secciones_menu)
    private static final int PARTIDOS = 0;
    private static final int COPA = 1;
    private static final int CALENDARIO = 2;
    private static final int POSICIONES = 3;
    private static final int NOTICIAS = 4;
    private static final int FAVORITOS = 5;
    /**
     * This and CONFIGURACION are never stored in seccion, because they open activities instead of
     * changing the screen.
     */
    private static final int ESTADISTICAS = 6;
    private static final int CONFIGURACION = 7;

    // La actividad abierta, para ponerPublicidad y quitarPublicidad; null si no hay ninguna
    private static MainActivity instancia;

    private Toolbar mToolbar;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;
    private ViewPager mPager;
    private SlidingTabLayout mSlidingTabLayout;
    private FrameLayout mContenedor;
    private AdView adView;
    private String[] secciones;
    /**
     * The section shown now; saved on recreation and reselected in onCreate.
     */
    private int seccion = PARTIDOS;
    /**
     * The same preferences file FavoritosFragment reads its saved stars from.
     */
    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = getSharedPreferences("CopaEuroConfig", Context.MODE_PRIVATE);
        setContentView(R.layout.activity_main);
        // Set before the ad code below runs, so the static ad methods reach this activity;
        // onDestroy clears it.
        instancia = this;

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        secciones = getResources().getStringArray(R.array.secciones_menu);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.left_drawer);
        mDrawerList.setAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_activated_1, secciones));
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mDrawerLayout.closeDrawer(mDrawerList);
                seleccionarSeccion(position);
            }
        });
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar,
                R.string.abrir_menu, R.string.cerrar_menu);
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        // Brings the toolbar icon in line with the drawer's current open or closed state.
        mDrawerToggle.syncState();

        mPager = (ViewPager) findViewById(R.id.pager);
        mContenedor = (FrameLayout) findViewById(R.id.container_body);
        mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.tabs);
        mSlidingTabLayout.setDistributeEvenly(true);
        mSlidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return Color.WHITE;
            }
        });

        AppController application = (AppController) getApplication();
        application.getDefaultTracker();

        if (savedInstanceState != null) {
            // Restores the section shown before recreation; PARTIDOS when nothing was saved.
            seccion = savedInstanceState.getInt("seccion", PARTIDOS);
        }
        // Must come after the drawer, pager, tab and container views are found, since it sets the
        // title and checked item and switches those views.
        seleccionarSeccion(seccion);

        adView = (AdView) findViewById(R.id.adView);
        // Solo quien no compro la version premium ve la publicidad
        if (!prefs.getBoolean("premium_user_575", false)) {
            cargarPublicidad();
        } else {
            adView.setVisibility(View.GONE);
        }

        new GdprHelper(this).initialise();

        // Las notificaciones estan activas mientras el usuario no las apague
        if (prefs.getBoolean("NotificacionConfig", true)) {
            // A missing key reads as true, so the subscription is made until the setting is saved
            // as off.
            FirebaseMessaging.getInstance().subscribeToTopic("APP");
        }
    }

    /**
     * Muestra la seccion del menu lateral. Estadisticas y Configuracion abren su propia actividad.
     */
    private void seleccionarSeccion(int position) {
        Bundle args = new Bundle();
        switch (position) {
            case PARTIDOS:
                mostrarPartidos();
                break;
            case COPA:
                JuegoDiaFragment copa = new JuegoDiaFragment();
                // 1 es el dia de hoy
                args.putInt("date", 1);
                copa.setArguments(args);
                mostrarFragmento(copa);
                break;
            case CALENDARIO:
                mostrarFragmento(new CalendarioFragment());
                break;
            case POSICIONES:
                mostrarFragmento(new PosicionesFragment());
                break;
            case NOTICIAS:
                mostrarFragmento(new NoticiasFragment());
                break;
            case FAVORITOS:
                mostrarFragmento(new FavoritosFragment());
                break;
            case ESTADISTICAS:
                startActivity(new Intent(this, EstadisticaActivity.class));
                // Returning here skips the title and checked-item update, so the drawer keeps
                // highlighting the section shown before.
                return;
            case CONFIGURACION:
                startActivity(new Intent(this, ConfiguracionActivity.class));
                return;
            default:
                // An unknown position changes nothing.
                return;
        }
        // Recorded only for sections shown inside this activity.
        seccion = position;
        // The drawer is built from the same secciones array, so a drawer position indexes its own
        // title.
        getSupportActionBar().setTitle(secciones[position]);
        mDrawerList.setItemChecked(position, true);
    }

    /**
     * Partidos: quita el fragmento del contenedor y pone el paginador de dias con Hoy elegido.
     */
    private void mostrarPartidos() {
        Fragment actual = getFragmentManager().findFragmentById(R.id.container_body);
        if (actual != null) {
            // Removes the section fragment so none stays attached behind the pager.
            getFragmentManager().beginTransaction().remove(actual).commit();
        }
        mContenedor.setVisibility(View.GONE);
        mPager.setVisibility(View.VISIBLE);
        mSlidingTabLayout.setVisibility(View.VISIBLE);

        String[] dias = getResources().getStringArray(R.array.tabs_dias);
        // A new adapter with three pages and titles from tabs_dias; setViewPager must follow
        // because it builds its tabs from this adapter.
        mPager.setAdapter(new PagerAdapter(getFragmentManager(), dias, 3));
        mSlidingTabLayout.setViewPager(mPager);
        // Page 1 is the middle of the three days, today.
        mPager.setCurrentItem(1);
        invalidateOptionsMenu();
    }

    /**
     * Cualquier otra seccion: quita las paginas de dias y pone el fragmento en el contenedor.
     */
    private void mostrarFragmento(Fragment fragment) {
        // Sin adaptador el paginador saca sus HomeFragment, asi no se recargan ocultos
        if (mPager.getAdapter() != null) {
            mPager.setAdapter(null);
        }
        mPager.setVisibility(View.GONE);
        mSlidingTabLayout.setVisibility(View.GONE);
        mContenedor.setVisibility(View.VISIBLE);
        // replace drops whatever fragment the container held; the commit runs asynchronously.
        getFragmentManager().beginTransaction().replace(R.id.container_body, fragment).commit();
        invalidateOptionsMenu();
    }

    /**
     * Pide un anuncio para el AdView de abajo, no personalizado si no hay consentimiento.
     */
    private void cargarPublicidad() {
        AdRequest adRequest;
        // The extras bundle is added only when the device is in the EEA, or its location is
        // unknown, and consent is not PERSONALIZED; every other case uses the plain request.
        if (ConsentInformation.getInstance(this).isRequestLocationInEeaOrUnknown() && ConsentInformation.getInstance(this).getConsentStatus() != ConsentStatus.PERSONALIZED) {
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
        // Shown again in case quitarPublicidad or the premium branch hid it.
        adView.setVisibility(View.VISIBLE);
        adView.loadAd(adRequest);
    }

    /**
     * Muestra y carga la publicidad de la pantalla principal, si esta abierta.
     */
    public static void ponerPublicidad() {
        // Does nothing when no MainActivity is alive, or before onCreate has found the AdView.
        if (instancia != null && instancia.adView != null) {
            instancia.cargarPublicidad();
        }
    }

    /**
     * Oculta la publicidad de la pantalla principal, si esta abierta.
     */
    public static void quitarPublicidad() {
        if (instancia != null && instancia.adView != null) {
            instancia.adView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // The order is: close an open drawer first, then let the section fragment handle back, and
        // only then use the default behaviour.
        if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
            mDrawerLayout.closeDrawer(mDrawerList);
            return;
        }
        Fragment actual = getFragmentManager().findFragmentById(R.id.container_body);
        // In the pager section the container is empty, so the lookup gives null and the default
        // back runs.
        if (actual instanceof OnBackPressedListener) {
            ((OnBackPressedListener) actual).doBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate to reselect the same section.
        outState.putInt("seccion", seccion);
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
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    public void onResume() {
        if (adView != null) {
            // The banner pauses and resumes with the activity.
            adView.resume();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            // Releases the banner before the activity goes away.
            adView.destroy();
        }
        // Cleared only while it still refers to this activity, so a newer MainActivity that
        // registered itself keeps its reference.
        if (instancia == this) {
            instancia = null;
        }
        super.onDestroy();
    }
}
