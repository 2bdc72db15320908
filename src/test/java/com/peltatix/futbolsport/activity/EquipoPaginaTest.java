package com.peltatix.futbolsport.activity;

import static com.peltatix.futbolsport.activity.DetalleVistas.buscar;
import static com.peltatix.futbolsport.activity.DetalleVistas.pestana;
import static com.peltatix.futbolsport.activity.DetalleVistas.seccion;
import static com.peltatix.futbolsport.activity.DetalleVistas.texto;
import static com.peltatix.futbolsport.activity.DetalleVistas.textos;
import static com.peltatix.futbolsport.activity.DetalleVistas.textosDe;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.peltatix.futbolsport.Entorno;
import com.peltatix.futbolsport.Espera;
import com.peltatix.futbolsport.R;
import com.peltatix.futbolsport.model.Equipo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Pagina del equipo (trabajo 8), abierta desde una fila de Posiciones: nombre, ranking FIFA, plantilla y calendario. */
@RunWith(RobolectricTestRunner.class)
public class EquipoPaginaTest {

    @Rule public final Entorno entorno = new Entorno();

    @Test
    public void filaDePosiciones_abrePaginaConPlantillaYCalendario() {
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        View v = seccion(m, 3);
        Espera.hasta(() -> textos(v).contains("Perú"));
        ListView lista = buscar(v, ListView.class).get(0);
        lista.performItemClick(lista.getChildAt(5), 5, lista.getItemIdAtPosition(5));
        Intent intent = shadowOf(m).getNextStartedActivity();
        assertEquals(DetalleEquipoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1007, ((Equipo) intent.getSerializableExtra("equipo")).getId());

        DetalleEquipoActivity a = Robolectric.buildActivity(DetalleEquipoActivity.class, intent).setup().get();
        assertEquals("Perú", texto(a, R.id.nombre_pais));
        Espera.hasta(() -> texto(a, R.id.numero_fifa).equals("21"));
        Espera.hasta(() -> textosDe(a, EscuadraFragment.class).contains("Raúl Cueto"));
        String plantilla = textosDe(a, EscuadraFragment.class);
        // Club del feed, o "Sin club"; cabecera por posicion
        assertTrue(plantilla, plantilla.contains("Raúl Cueto | Deportivo Andino")
                && plantilla.contains("Carlos Huamán | Sin club") && plantilla.contains("Portero"));
        pestana(a, "Calendario");
        Espera.hasta(() -> textosDe(a, CalendarioEquipoFragment.class).contains("Costa Rica"));
        String calendario = textosDe(a, CalendarioEquipoFragment.class);
        assertTrue(calendario, calendario.contains("Uruguay | 1 | - | 0 | Perú")
                && calendario.contains("Perú | 2 | - | 1 | Costa Rica"));
    }
}
