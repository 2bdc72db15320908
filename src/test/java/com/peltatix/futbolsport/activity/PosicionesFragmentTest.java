/*
 * Opens drawer section 3 through DetalleVistas.seccion and waits until Argentina appears in its
 * texts. It then checks chosen rows of the first ListView against a table of expected values,
 * including whether each row carries its group header.
 */
package com.peltatix.futbolsport.activity;

import static com.peltatix.futbolsport.activity.DetalleVistas.buscar;
import static com.peltatix.futbolsport.activity.DetalleVistas.seccion;
import static com.peltatix.futbolsport.activity.DetalleVistas.textos;
import static com.peltatix.futbolsport.activity.HomeFragmentTest.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.peltatix.futbolsport.Entorno;
import com.peltatix.futbolsport.Espera;
import com.peltatix.futbolsport.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Posiciones: grupos como cabeceras fijas, filas con puntos y diferencia de gol del feed. */
@RunWith(RobolectricTestRunner.class)
public class PosicionesFragmentTest {

    @Rule public final Entorno entorno = new Entorno();

    @Test
    public void posiciones_gruposYFilasDelFeed() {
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        View v = seccion(m, 3);
        assertEquals("Posiciones", m.getSupportActionBar().getTitle());
        Espera.hasta(() -> textos(v).contains("Argentina"));
        // Takes the first ListView found under the section view as the standings list.
        ListView lista = buscar(v, ListView.class).get(0);
        // {fila, equipo, puntos, diferencia de gol, goles, cabecera del grupo o "" si la fila no abre grupo}
        String[][] esperado = {
                {"0", "Argentina", "6", "3", "4-1", "Grupo A"},
                {"1", "Brasil", "2", "0", "1-1", ""},
                {"3", "Costa Rica", "1", "-2", "0-2", ""},
                {"4", "Colombia", "4", "2", "5-3", "Grupo B"},
                {"5", "Perú", "4", "1", "3-2", ""},
        };
        for (String[] e : esperado) {
            View fila = lista.getChildAt(Integer.parseInt(e[0]));
            assertEquals(e[1], texto(fila, R.id.nombre_equipo));
            // The team name is the failure message, so a mismatch names the row.
            assertEquals(e[1], e[2], texto(fila, R.id.puntos));
            assertEquals(e[1], e[3], texto(fila, R.id.dg));
            assertEquals(e[1], e[4], texto(fila, R.id.goles));
            // A row contains Grupo exactly when it opens a group. The next line then checks which
            // group it is.
            assertEquals(e[1], e[5].isEmpty(), !textos(fila).contains("Grupo"));
            assertTrue(e[1], textos(fila).contains(e[5]));
        }
    }
}
