/*
 * Drives MainActivity under Robolectric. It clicks drawer entry 1, waits for a fragment in
 * container_body and for its RecyclerView adapter to report items, then checks the row count and a
 * few row texts. It ends by pressing back and reading the Intent that Robolectric recorded. The
 * Entorno rule sets up each test, and the controller is taken through the rest of its lifecycle
 * after it.
 */
package com.peltatix.futbolsport.activity;

import static com.peltatix.futbolsport.activity.HomeFragmentTest.fila;
import static com.peltatix.futbolsport.activity.HomeFragmentTest.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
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
import org.robolectric.android.controller.ActivityController;

/** The Copa section shows today's matches of league 44; back from it goes to the home screen. */
@RunWith(RobolectricTestRunner.class)
public class JuegoDiaFragmentTest {

    @Rule public final Entorno entorno = new Entorno();

    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        // controller stays null when the test fails before building the activity, and the guard
        // keeps teardown from adding a NullPointerException on top of that failure.
        if (controller != null) controller.pause().stop().destroy();
    }

    @Test
    public void copaMuestraElDiaDeLaLigaYAtrasVaAlInicio() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ListView menu = main.findViewById(R.id.left_drawer);
        // Position 1 is also passed as the id. The row view comes from the adapter, so the click
        // listener receives a real drawer row.
        menu.performItemClick(menu.getAdapter().getView(1, null, menu), 1, 1);
        // The cast on the next line needs a fragment here, because findFragmentById gives null
        // before the section is attached.
        Espera.hasta(() -> main.getFragmentManager().findFragmentById(R.id.container_body) != null);
        JuegoDiaFragment copa = (JuegoDiaFragment) main.getFragmentManager().findFragmentById(R.id.container_body);
        RecyclerView lista = copa.getView().findViewById(R.id.recyclerView);
        // Waiting for any item first means the exact count of 9 below is only checked once the
        // feed answer has been bound.
        Espera.hasta(() -> lista.getAdapter().getItemCount() > 0);

        // 44011-44019, en el orden de inicio del feed (también el cancelado).
        assertEquals(9, lista.getAdapter().getItemCount());
        assertEquals("Costa Rica", texto(fila(lista, 0), R.id.nombre_equipo_2));
        assertEquals("Finalizado", texto(fila(lista, 0), R.id.hora_juego));
        assertEquals("Cancelled", texto(fila(lista, 8), R.id.hora_juego));

        main.onBackPressed();
        // Back does not return to the pager from this section. The activity starts a home Intent,
        // which Robolectric records instead of leaving the app.
        Intent inicio = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, inicio.getAction());
        assertTrue(inicio.hasCategory(Intent.CATEGORY_HOME));
    }
}
