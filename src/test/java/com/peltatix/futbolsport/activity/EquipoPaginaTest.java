/*
 * Checks the team page. A Posiciones row in MainActivity starts DetalleEquipoActivity with the
 * team in the "equipo" extra, and that same intent is replayed to build the page and read its
 * header, squad and fixtures. The other tests build the page directly for Peru, id 1007, and use
 * Cola to count requests to its team URL. They check that rebuilt views load again, that a failed
 * refresh clears the spinners, and that replies arriving after destroy cause no new requests.
 */
package com.peltatix.futbolsport.activity;

import static com.peltatix.futbolsport.activity.DetalleVistas.buscar;
import static com.peltatix.futbolsport.activity.DetalleVistas.pestana;
import static com.peltatix.futbolsport.activity.DetalleVistas.seccion;
import static com.peltatix.futbolsport.activity.DetalleVistas.texto;
import static com.peltatix.futbolsport.activity.DetalleVistas.textos;
import static com.peltatix.futbolsport.activity.DetalleVistas.textosDe;
import static com.peltatix.futbolsport.activity.DetalleVistas.tirar;
import static com.peltatix.futbolsport.activity.DetalleVistas.vista;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import com.peltatix.futbolsport.Cola;
import com.peltatix.futbolsport.Entorno;
import com.peltatix.futbolsport.Espera;
import com.peltatix.futbolsport.R;
import com.peltatix.futbolsport.model.Equipo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Pagina del equipo, abierta desde una fila de Posiciones: nombre, ranking FIFA, plantilla y calendario. */
@RunWith(RobolectricTestRunner.class)
public class EquipoPaginaTest {

    @Rule public final Entorno entorno = new Entorno();

    @Test
    public void filaDePosiciones_abrePaginaConPlantillaYCalendario() {
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drawer position 3 holds the standings, and the wait lets its list fill before rows are
        // read.
        View v = seccion(m, 3);
        Espera.hasta(() -> textos(v).contains("Perú"));
        ListView lista = buscar(v, ListView.class).get(0);
        // Row 5 must carry id 1007; getItemIdAtPosition passes the adapter's own id, as a real tap
        // would.
        lista.performItemClick(lista.getChildAt(5), 5, lista.getItemIdAtPosition(5));
        Intent intent = shadowOf(m).getNextStartedActivity();
        assertEquals(DetalleEquipoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1007, ((Equipo) intent.getSerializableExtra("equipo")).getId());

        // The started intent is reused unchanged, so the page gets exactly what the standings row
        // sent.
        DetalleEquipoActivity a = Robolectric.buildActivity(DetalleEquipoActivity.class, intent).setup().get();
        assertEquals("Perú", texto(a, R.id.nombre_pais));
        // The FIFA rank and the squad load after setup, hence the waits.
        Espera.hasta(() -> texto(a, R.id.numero_fifa).equals("21"));
        Espera.hasta(() -> textosDe(a, EscuadraFragment.class).contains("Raúl Cueto"));
        // Adjacent texts tie each player to a club, with "Sin club" when the feed gives none, and
        // position headings such as "Portero" appear among them.
        String plantilla = textosDe(a, EscuadraFragment.class);
        // Club del feed, o "Sin club"; cabecera por posicion
        assertTrue(plantilla, plantilla.contains("Raúl Cueto | Deportivo Andino")
                && plantilla.contains("Carlos Huamán | Sin club") && plantilla.contains("Portero"));
        pestana(a, "Calendario");
        Espera.hasta(() -> textosDe(a, CalendarioEquipoFragment.class).contains("Costa Rica"));
        String calendario = textosDe(a, CalendarioEquipoFragment.class);
        // Fixtures read home, home goals, dash, away goals, away: Uruguay 1-0 Perú and Perú 2-1
        // Costa Rica.
        assertTrue(calendario, calendario.contains("Uruguay | 1 | - | 0 | Perú")
                && calendario.contains("Perú | 2 | - | 1 | Costa Rica"));
    }

    private static final String EQUIPO = "https://fotmobweb.appspot.com/rest/team/1007";

    /**
     * Builds and starts the page straight from an intent carrying Peru, id 1007, without going
     * through the standings list.
     */
    private static ActivityController<DetalleEquipoActivity> pagina() {
        Equipo peru = new Equipo();
        peru.setId(1007);
        peru.setNombre("Peru");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), DetalleEquipoActivity.class).putExtra("equipo", peru);
        return Robolectric.buildActivity(DetalleEquipoActivity.class, i).setup();
    }

    /** Plantilla y calendario cargan otra vez al rehacer su vista; un error al tirar quita la rueda. */
    @Test
    public void vistasRehechasYErrorAlTirar() throws Exception {
        DetalleEquipoActivity a = pagina().get();
        Espera.hasta(() -> textosDe(a, CalendarioEquipoFragment.class).contains("Costa Rica"));
        FragmentManager fm = a.getSupportFragmentManager();
        for (Fragment f : fm.getFragments()) {
            // Every fragment is detached and reattached synchronously, which recreates its view,
            // so both the squad and the fixtures must load again.
            fm.beginTransaction().detach(f).commitNow();
            fm.beginTransaction().attach(f).commitNow();
        }
        Espera.hasta(() -> textosDe(a, EscuadraFragment.class).contains("Raúl Cueto")
                && textosDe(a, CalendarioEquipoFragment.class).contains("Costa Rica"));

        Cola cola = new Cola();
        // The count is taken before the feed stops, so the wait below sees the refresh's own
        // request.
        int antes = cola.veces(EQUIPO);
        entorno.feed().stop();
        View calendario = vista(a, CalendarioEquipoFragment.class);
        tirar(calendario);
        Espera.hasta(() -> cola.veces(EQUIPO) > antes);
        // Once that request has failed, the refresh spinner and the loading panel must both be
        // off.
        assertFalse(buscar(calendario, SwipeRefreshLayout.class).get(0).isRefreshing());
        assertEquals(View.GONE, calendario.findViewById(R.id.loadingPanel).getVisibility());
    }

    /** Respuestas que llegan tras cerrar la pagina se descartan, sin volver a pedir. */
    @Test
    public void respuestasTrasSalirNoSeRepiten() throws Exception {
        Cola cola = new Cola();
        // Delivery is paused before the page starts, so its replies reach a page that has already
        // been destroyed.
        cola.detener();
        pagina().pause().stop().destroy();
        cola.reanudar();
        Espera.hasta(() -> cola.veces(EQUIPO) >= 2);
        Cola.dejarCorrer(300);
        // Two requests, and still two after 300 ms more, show that the page did not ask again
        // after its replies were discarded.
        assertEquals(2, cola.veces(EQUIPO));
    }
}
