/*
 * Checks MainActivity's start state, every drawer entry, and two preferences. The first test
 * clicks entries 1 to 5, expecting a section fragment in container_body with the pager hidden. It
 * expects entries 6 and 7 to start other activities, and entry 0 to bring the pager back. The
 * second test writes the premium and notification flags into CopaEuroConfig before setup and
 * checks the ad and the topic subscription.
 */
package com.peltatix.futbolsport.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.peltatix.futbolsport.Entorno;
import com.peltatix.futbolsport.Espera;
import com.peltatix.futbolsport.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Start, drawer sections, bottom ad by premium flag, "APP" topic by NotificacionConfig. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule public final Entorno entorno = new Entorno();

    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
    }

    @Test
    public void arrancaConMenuSeccionesPublicidadYTema() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ListView menu = main.findViewById(R.id.left_drawer);
        ViewPager pager = main.findViewById(R.id.pager);
        String[] secciones = main.getResources().getStringArray(R.array.secciones_menu);

        // There are eight drawer entries, and the loop then compares them in order with
        // secciones_menu.
        assertEquals(8, menu.getAdapter().getCount());
        for (int i = 0; i < secciones.length; i++) assertEquals(secciones[i], menu.getAdapter().getItem(i));
        // Page 1 is the pager's starting page, and returning through entry 0 must land on it
        // again.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, main.findViewById(R.id.adView).getVisibility());
        // With default preferences, the APP subscription is expected as the very first
        // FirebaseMessaging log entry.
        assertEquals("subscribeToTopic APP", ShadowLog.getLogsForTag("FirebaseMessaging").get(0).msg);

        Class<?>[] fragmentos = {JuegoDiaFragment.class, CalendarioFragment.class, PosicionesFragment.class,
                NoticiasFragment.class, FavoritosFragment.class};
        for (int i = 0; i < fragmentos.length; i++) {
            elegir(menu, i + 1);
            Fragment actual = main.getFragmentManager().findFragmentById(R.id.container_body);
            assertEquals(fragmentos[i], actual.getClass());
            // The action bar title takes the section name at the same drawer position.
            assertEquals(secciones[i + 1], main.getSupportActionBar().getTitle());
            assertEquals(View.GONE, pager.getVisibility());
        }
        // getNextStartedActivity removes the Intent it returns, so each check sees only the
        // activity started by the click just made.
        elegir(menu, 6);
        assertEquals(EstadisticaActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        elegir(menu, 7);
        assertEquals(ConfiguracionActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        elegir(menu, 0);
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(1, pager.getCurrentItem());
        // Entry 0 removes the section fragment rather than hiding it.
        assertNull(main.getFragmentManager().findFragmentById(R.id.container_body));
    }

    @Test
    public void premiumSinPublicidadYNotificacionesApagadasSinTema() {
        RuntimeEnvironment.getApplication().getSharedPreferences("CopaEuroConfig", Context.MODE_PRIVATE).edit()
                .putBoolean("premium_user_575", true).putBoolean("NotificacionConfig", false).commit();
        controller = Robolectric.buildActivity(MainActivity.class).setup();

        assertEquals(View.GONE, controller.get().findViewById(R.id.adView).getVisibility());
        // The whole log of the tag is searched, because with notifications off there may be no
        // entry at index 0 at all.
        assertFalse(ShadowLog.getLogsForTag("FirebaseMessaging").toString().contains("APP"));
    }

    private static void elegir(ListView menu, int posicion) {
        menu.performItemClick(menu.getAdapter().getView(posicion, null, menu), posicion, posicion);
        // The condition is already true, so the call only runs Espera.hasta up to its first check.
        // Callers then read the state the click changed.
        Espera.hasta(() -> true);
    }
}
