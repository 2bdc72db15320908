/*
 * Builds EstadisticaActivity and reads each leader list through lista, which joins the texts of
 * one LideresFragment's RecyclerView. The first test checks the order and format of both tabs
 * after switching with pestana. The second recreates the scorers view and counts feed requests
 * through Cola. It then holds the queue, destroys a second activity and stops the feed before
 * letting the held requests go on.
 */
package com.peltatix.futbolsport.activity;

import static com.peltatix.futbolsport.activity.DetalleVistas.pestana;
import static com.peltatix.futbolsport.activity.DetalleVistas.textos;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.app.FragmentManager;
import android.view.View;
import android.support.v4.view.ViewPager;

import com.peltatix.futbolsport.Cola;
import com.peltatix.futbolsport.Entorno;
import com.peltatix.futbolsport.Espera;
import com.peltatix.futbolsport.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Lideres: EstadisticaActivity con las pestanas Goleadores y Asistencias. */
@RunWith(RobolectricTestRunner.class)
public class LideresFragmentTest {

    @Rule public final Entorno entorno = new Entorno();

    /** Textos de la lista de LideresFragment con ese argumento "lider" (0 goleadores, 1 asistencias). */
    private static String lista(EstadisticaActivity a, int lider) {
        // The pager can hold several LideresFragment instances, so the "lider" argument picks the
        // tab and the getView check skips fragments without a view yet. With no match the result
        // is "", so the contains checks given to Espera.hasta stay false instead of throwing.
        for (Fragment f : a.getFragmentManager().getFragments())
            if (f instanceof LideresFragment && f.getArguments().getInt("lider") == lider && f.getView() != null)
                return textos(f.getView().findViewById(R.id.recyclerLideres));
        return "";
    }

    @Test
    public void goleadoresYAsistencias() {
        EstadisticaActivity a = Robolectric.buildActivity(EstadisticaActivity.class).setup().get();
        Espera.hasta(() -> lista(a, 0).contains("Julián Sosa"));
        // Goles(penales), de mayor a menor; el equipo por su recurso de nombre
        assertTrue(lista(a, 0), lista(a, 0).startsWith(" | Julián Sosa | Argentina | 5(1) | Diego Cardozo | Uruguay | 4(0)"));
        pestana(a, "Asistencias");
        assertEquals(1, ((ViewPager) a.findViewById(R.id.pager)).getCurrentItem());
        Espera.hasta(() -> lista(a, 1).contains("Joaquín Paredes"));
        assertTrue(lista(a, 1), lista(a, 1).startsWith(" | Joaquín Paredes | Argentina | 3 | "));
        assertTrue(lista(a, 1), lista(a, 1).contains("Christian Flores | Perú | 2"));
    }

    private static final String GOLES = "https://fotmobweb.appspot.com/rest/leagues/44/topscorer?max=10";
    private static final String ASISTENCIAS = "https://fotmobweb.appspot.com/rest/leagues/44/topassists?max=10";

    /** Goleadores carga otra vez al rehacer su vista, y un error que llega tras cerrar la pantalla no la tumba. */
    @Test
    public void vistaRehechaYErrorTrasSalir() throws Exception {
        Cola cola = new Cola();
        EstadisticaActivity a = Robolectric.buildActivity(EstadisticaActivity.class).setup().get();
        Espera.hasta(() -> lista(a, 0).contains("Julián Sosa"));
        FragmentManager fm = a.getFragmentManager();
        for (Fragment f : fm.getFragments()) {
            if (!(f instanceof LideresFragment) || f.getArguments().getInt("lider") != 0) continue;
            // Detach then attach destroys and rebuilds this fragment's view while keeping the same
            // fragment. The list must therefore load again, and the wait expects exactly a second
            // request to the scorers URL.
            fm.beginTransaction().detach(f).commitNow();
            fm.beginTransaction().attach(f).commitNow();
            Espera.hasta(() -> cola.veces(GOLES) == 2);
            assertEquals(View.GONE, f.getView().findViewById(R.id.no_data).getVisibility());
        }

        // These counts are read before detener, so the final wait can only pass on requests made
        // after this point.
        int goles = cola.veces(GOLES), asistencias = cola.veces(ASISTENCIAS);
        cola.detener();
        ActivityController<EstadisticaActivity> c = Robolectric.buildActivity(EstadisticaActivity.class).setup();
        c.pause().stop().destroy();
        // The activity is destroyed and the feed stopped before reanudar. Whatever answers the new
        // activity's requests then arrives after its screen is gone, and the test needs both URLs
        // requested again without the process failing.
        entorno.feed().stop();
        cola.reanudar();
        Espera.hasta(() -> cola.veces(GOLES) > goles && cola.veces(ASISTENCIAS) > asistencias);
    }
}
