/*
 * Checks HomeFragment inside MainActivity: the "Hoy" page of the pager, filtering through the
 * toolbar search, a day with no matches, and the offline path with its reconnect button. Tests
 * open MainActivity through hoy() or directly and keep the controller so tearDown can destroy it.
 * RecyclerView rows are read with fila, which scrolls and waits until the row is bound. Stopping
 * the Entorno feed and nulling Robolectric's network info drives the no-connection branch.
 */
package com.peltatix.futbolsport.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** Day matches, search, and HomeFragment's no-data and no-connection branches. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @Rule public final Entorno entorno = new Entorno();

    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @After
    public void tearDown() {
        // A test that never opened MainActivity leaves controller null; otherwise the activity is
        // taken through pause, stop and destroy.
        if (controller != null) controller.pause().stop().destroy();
    }

    @Test
    public void hoySoloLigasSeguidasEnJuegoPrimeroYTocarAbreDetalle() {
        RecyclerView lista = hoy().getView().findViewById(R.id.recyclerView);
        Espera.hasta(() -> lista.getAdapter().getItemCount() > 0);

        // 44011-44018 de la liga 44; sin el cancelado 44019 ni los de la liga 999.
        assertEquals(8, lista.getAdapter().getItemCount());
        // The first six rows are the live matches. A set is used so their order among themselves
        // is not fixed, and each is written home-away from nombre_equipo_2 then nombre_equipo_1.
        Set<String> enJuego = new HashSet<String>();
        for (int i = 0; i < 6; i++) enJuego.add(texto(fila(lista, i), R.id.nombre_equipo_2) + "-" + texto(fila(lista, i), R.id.nombre_equipo_1));
        assertEquals(new HashSet<String>(Arrays.asList("Argentina-Brasil", "Costa Rica-Uruguay", "Chile-Colombia",
                "Argentina-Colombia", "Uruguay-Chile", "Brasil-Japon")), enJuego);
        for (int i = 0; i < 6; i++) {
            View f = fila(lista, i);
            String local = texto(f, R.id.nombre_equipo_2), visita = texto(f, R.id.nombre_equipo_1);
            // Among the live rows, the one with Chile at home shows "Descanso", and
            // Argentina-Brasil shows a running minute and home score 1.
            if (local.equals("Chile")) assertEquals("Descanso", texto(f, R.id.hora_juego));
            if (local.equals("Argentina") && visita.equals("Brasil")) {
                assertEquals(View.VISIBLE, f.findViewById(R.id.minuto).getVisibility());
                assertTrue(texto(f, R.id.minuto).matches("\\d+'"));
                assertEquals("1", texto(f, R.id.marcador_equipo_2));
            }
        }
        // The finished match comes at index 6 and the one not yet started at index 7, whose time
        // reads HH:mm and whose score is invisible.
        View terminado = fila(lista, 6);
        assertEquals("Costa Rica", texto(terminado, R.id.nombre_equipo_2));
        assertEquals("Finalizado", texto(terminado, R.id.hora_juego));
        assertEquals("1", texto(terminado, R.id.marcador_equipo_2));
        assertEquals("0", texto(terminado, R.id.marcador_equipo_1));
        View porJugar = fila(lista, 7);
        assertEquals("Peru", texto(porJugar, R.id.nombre_equipo_2));
        assertTrue(texto(porJugar, R.id.hora_juego).matches("\\d\\d:\\d\\d"));
        assertEquals(View.INVISIBLE, porJugar.findViewById(R.id.marcador_equipo_2).getVisibility());

        // Tapping the finished row opens DetalleActivity with its Partido, id 44018, in the
        // "detalle" extra.
        terminado.performClick();
        Intent detalle = shadowOf(main).getNextStartedActivity();
        assertEquals(DetalleActivity.class.getName(), detalle.getComponent().getClassName());
        assertEquals(44018, ((Partido) detalle.getSerializableExtra("detalle")).getId());
    }

    @Test
    public void buscarFiltraPorEquipo() {
        RecyclerView lista = hoy().getView().findViewById(R.id.recyclerView);
        Espera.hasta(() -> lista.getAdapter().getItemCount() == 8);
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        MenuItem buscar = toolbar.getMenu().findItem(R.id.action_search);
        // The search item is expanded first, as a user opening search would, before its SearchView
        // takes a query.
        buscar.expandActionView();
        SearchView searchView = (SearchView) buscar.getActionView();

        // With submit false, filtering follows the text. The upper-case "ARGEN" still matches both
        // Argentina home games, "japon" matches a visiting side, and an empty query restores all 8
        // rows.
        searchView.setQuery("ARGEN", false);
        Espera.hasta(() -> lista.getAdapter().getItemCount() == 2);
        for (int i = 0; i < 2; i++) assertEquals("Argentina", texto(fila(lista, i), R.id.nombre_equipo_2));
        searchView.setQuery("japon", false);
        Espera.hasta(() -> lista.getAdapter().getItemCount() == 2);
        assertEquals("Japon", texto(fila(lista, 0), R.id.nombre_equipo_1));
        searchView.setQuery("", false);
        Espera.hasta(() -> lista.getAdapter().getItemCount() == 8);
    }

    @Test
    public void diaSinPartidosMuestraPanelSinDatos() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        HomeFragment dia = new HomeFragment();
        Bundle args = new Bundle();
        args.putInt("date", 10); // nueve días después de hoy: el feed no tiene partidos
        dia.setArguments(args);
        // HomeFragment goes through the framework getFragmentManager into container_body, the same
        // manager seccion reads.
        main.getFragmentManager().beginTransaction().replace(R.id.container_body, dia).commit();
        // The reconnect button becoming visible marks the end of loading; the panel then shows
        // sin_datos, with the spinner hidden and an empty adapter.
        Espera.hasta(() -> dia.getView() != null
                && dia.getView().findViewById(R.id.btnReconectar).getVisibility() == View.VISIBLE);

        View raiz = dia.getView();
        assertEquals(View.VISIBLE, raiz.findViewById(R.id.no_data).getVisibility());
        assertEquals(main.getString(R.string.sin_datos), texto(raiz, R.id.tvMensaje));
        assertEquals(View.GONE, raiz.findViewById(R.id.loadingPanel).getVisibility());
        assertEquals(0, ((RecyclerView) raiz.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void sinConexionMensajeYReconectar() {
        entorno.feed().stop(); // la propiedad sigue apuntando al puerto ya cerrado
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept for later, and null makes the app see no connection.
        NetworkInfo red = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);

        View raiz = hoy().getView();
        RecyclerView lista = raiz.findViewById(R.id.recyclerView);
        View boton = raiz.findViewById(R.id.btnReconectar);
        Espera.hasta(() -> boton.getVisibility() == View.VISIBLE);
        assertEquals(main.getString(R.string.no_conexion), texto(raiz, R.id.tvMensaje));
        assertEquals(0, lista.getAdapter().getItemCount());

        // Restoring the network and restarting the feed before the tap lets the retry load all 8
        // matches and hide both the button and the no-data panel.
        shadowOf(cm).setActiveNetworkInfo(red);
        entorno.reiniciarFeed();
        boton.performClick();
        Espera.hasta(() -> lista.getAdapter().getItemCount() == 8);
        assertEquals(View.GONE, boton.getVisibility());
        assertEquals(View.GONE, raiz.findViewById(R.id.no_data).getVisibility());
    }

    /** Opens MainActivity and returns the "Hoy" page. */
    private HomeFragment hoy() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        ViewPager pager = main.findViewById(R.id.pager);
        // instantiateItem returns the fragment the pager already holds for its current page. Its
        // date argument 1 marks today, just as 10 marks nine days later.
        HomeFragment pagina = (HomeFragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        assertEquals(1, pagina.getArguments().getInt("date"));
        return pagina;
    }

    /** The row view at a position, scrolling the list to it as the user would. */
    static View fila(RecyclerView lista, int posicion) {
        // Rows off screen have no ViewHolder, so the list is scrolled first and the wait lasts
        // until the row is laid out and bound.
        lista.scrollToPosition(posicion);
        Espera.hasta(() -> lista.findViewHolderForAdapterPosition(posicion) != null);
        return lista.findViewHolderForAdapterPosition(posicion).itemView;
    }

    static String texto(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
