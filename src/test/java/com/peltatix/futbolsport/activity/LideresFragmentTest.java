package com.peltatix.futbolsport.activity;

import static com.peltatix.futbolsport.activity.DetalleVistas.pestana;
import static com.peltatix.futbolsport.activity.DetalleVistas.textos;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.support.v4.view.ViewPager;

import com.peltatix.futbolsport.Entorno;
import com.peltatix.futbolsport.Espera;
import com.peltatix.futbolsport.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Lideres (trabajo 9): EstadisticaActivity con las pestanas Goleadores y Asistencias. */
@RunWith(RobolectricTestRunner.class)
public class LideresFragmentTest {

    @Rule public final Entorno entorno = new Entorno();

    /** Textos de la lista de LideresFragment con ese argumento "lider" (0 goleadores, 1 asistencias). */
    private static String lista(EstadisticaActivity a, int lider) {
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
}
