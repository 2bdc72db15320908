/*
 * Robolectric tests of MainActivity's calendar section, opened with seccion(main, 2). Each test
 * waits through Espera until the StickyListHeadersListView is filled from the feed. The first test
 * checks the day headers against dates computed from the current clock, and checks that a tap
 * starts DetalleActivity with the tapped match. The second test uses Cola to count finished
 * requests for LIGA in three cases: a detach and reattach, a section left while the queue is
 * stopped, and a pull-to-refresh after the feed is stopped. tearDown ends the activity so it does
 * not outlive the test.
 */
package com.peltatix.futbolsport.activity;

import static com.peltatix.futbolsport.activity.DetalleVistas.buscar;
import static com.peltatix.futbolsport.activity.DetalleVistas.seccion;
import static com.peltatix.futbolsport.activity.DetalleVistas.tirar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.peltatix.futbolsport.Cola;
import com.peltatix.futbolsport.Entorno;
import com.peltatix.futbolsport.Espera;
import com.peltatix.futbolsport.R;
import com.peltatix.futbolsport.model.Partido;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Date;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** The Calendario section lists league 44 under one sticky header per day; a tap opens the match. */
@RunWith(RobolectricTestRunner.class)
public class CalendarioFragmentTest {

    /**
     * Milliseconds in a day: 24 × 3600 × 1000 = 86,400,000.
     */
    private static final long DIA = 24L * 3600 * 1000;

    @Rule public final Entorno entorno = new Entorno();

    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        // controller stays null when a test fails before building the activity.
        if (controller != null) controller.pause().stop().destroy();
    }

    @Test
    public void cabecerasPorDiaYTocarAbreDetalle() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        StickyListHeadersListView lista = seccion(main, 2).findViewById(R.id.list_calendario);
        // The adapter arrives only after the feed answers, so the wait checks both that it exists
        // and that it has rows.
        Espera.hasta(() -> lista.getAdapter() != null && lista.getAdapter().getCount() > 0);

        // Los 23 partidos de la liga 44: dos días antes, ayer, hoy, mañana y pasado mañana.
        StickyListHeadersAdapter adaptador = lista.getAdapter();
        assertEquals(23, adaptador.getCount());
        // Header ids run from 1 for the first day to 5 for the last: one id per day across the
        // five days.
        assertEquals(1, adaptador.getHeaderId(0));
        assertEquals(5, adaptador.getHeaderId(22));
        SimpleDateFormat formato = new SimpleDateFormat("EEE, MMM dd");
        // The expected headers come from the current clock and the default zone, which Entorno set
        // to UTC.
        long ahora = System.currentTimeMillis();
        assertEquals(formato.format(new Date(ahora - 2 * DIA)), cabecera(lista, 0));
        assertEquals(formato.format(new Date(ahora + 2 * DIA)), cabecera(lista, 22));
        // La cabecera fija arriba es la del primer día.
        TextView fija = main.findViewById(R.id.text_heade_calendario);
        assertEquals(formato.format(new Date(ahora - 2 * DIA)), fija.getText().toString());

        lista.getWrappedList().performItemClick(lista.getWrappedList().getChildAt(0), 0, 0);
        // The started intent is read from the activity shadow, and its detalle extra must be the
        // match at row 0.
        Intent detalle = shadowOf(main).getNextStartedActivity();
        assertEquals(DetalleActivity.class.getName(), detalle.getComponent().getClassName());
        assertEquals(44001, ((Partido) detalle.getSerializableExtra("detalle")).getId());
    }

    /**
     * The exact URL string under which Cola counts finished requests for league 44.
     */
    private static final String LIGA = "https://fotmobweb.appspot.com/rest/leagues/44/matches?format=flat&status=any";

    /** La seccion carga otra vez al rehacer su vista, no repite una respuesta que llega tras dejarla y un error al tirar quita la rueda. */
    @Test
    public void vistaRehechaSalidaYErrorAlTirar() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Cola is created before the section opens, so its listener sees the very first request
        // for LIGA.
        Cola cola = new Cola();
        seccion(main, 2);
        FragmentManager fm = main.getFragmentManager();
        Fragment f = fm.findFragmentById(R.id.container_body);
        // The first load must finish before the detach, which brings the count to 1.
        Espera.hasta(() -> cola.veces(LIGA) == 1);
        // Detaching and attaching rebuilds the fragment's view, and the new view must send a
        // second request, bringing the count to 2.
        fm.beginTransaction().detach(f).commitNow();
        fm.beginTransaction().attach(f).commitNow();
        // The list is looked up in the rebuilt view, because the earlier view was dropped at
        // detach.
        StickyListHeadersListView lista = f.getView().findViewById(R.id.list_calendario);
        Espera.hasta(() -> cola.veces(LIGA) == 2 && lista.getAdapter() != null);
        assertEquals(23, lista.getAdapter().getCount());

        // With the queue stopped, the request sent by opening section 2 waits. Switching to
        // section 3 then leaves the section before that request can end.
        cola.detener();
        seccion(main, 2);
        seccion(main, 3);
        cola.reanudar();
        // After the restart the held request ends, making 3. Running 300 ms more gives any resent
        // request time to end, and the count must still be exactly 3.
        Espera.hasta(() -> cola.veces(LIGA) >= 3);
        Cola.dejarCorrer(300);
        assertEquals(3, cola.veces(LIGA));

        View v = seccion(main, 2);
        // Reopening section 2 sends the fourth request.
        Espera.hasta(() -> cola.veces(LIGA) == 4);
        // With the feed stopped, the refresh request fails. Cola still counts failed requests, so
        // the count reaches 5.
        entorno.feed().stop();
        tirar(v);
        Espera.hasta(() -> cola.veces(LIGA) == 5);
        // The refresh indicator must be off even after the failed request.
        assertFalse(buscar(v, SwipeRefreshLayout.class).get(0).isRefreshing());
    }

    private static String cabecera(StickyListHeadersListView lista, int posicion) {
        // A fresh header view is requested (null convertView), and its text is read from the same
        // id the fixed header uses.
        return ((TextView) lista.getAdapter().getHeaderView(posicion, null, lista)
                .findViewById(R.id.text_heade_calendario)).getText().toString();
    }
}
