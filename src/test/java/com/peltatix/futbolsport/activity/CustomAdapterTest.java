/*
 * Robolectric tests that bind one reused CustomAdapter.ViewHolder and read its views. They cover
 * the live minute per status, using start times set relative to now; the texts and visibilities
 * for pause, ended, not-started, postponed and cancelled matches; and the search filter. mostrar()
 * replaces the only element of the list given to the adapter and rebinds row 0, so each case also
 * checks that a recycled row is reset. The filter test calls Filter's protected methods by
 * reflection to separate filtering from publishing.
 */
package com.peltatix.futbolsport.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.Filter;
import android.widget.FrameLayout;

import com.peltatix.futbolsport.Entorno;
import com.peltatix.futbolsport.adapter.CustomAdapter;
import com.peltatix.futbolsport.model.Equipo;
import com.peltatix.futbolsport.model.Partido;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/** CustomAdapter: the minute shown per status with its caps, and the texts of the other statuses. */
@RunWith(RobolectricTestRunner.class)
public class CustomAdapterTest {

    @Rule public final Entorno entorno = new Entorno(); // las URL de escudos apuntan al feed, nunca fuera

    private final List<Partido> partidos = new ArrayList<Partido>();
    private CustomAdapter adapter;
    private CustomAdapter.ViewHolder fila;

    @Before
    public void setUp() {
        adapter = new CustomAdapter(RuntimeEnvironment.getApplication(), partidos);
        // One holder is created once with a FrameLayout parent and view type 0, and every test
        // rebinds it.
        fila = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
    }

    @Test
    public void minutoPorEstadoConSusTopes() {
        // With no start time, the first half shows minute 1.
        assertEquals("1'", minuto("FirstHalf", -1)); // sin hora de inicio
        // 20 min 30 s elapsed shows 21': whole elapsed minutes plus one.
        assertEquals("21'", minuto("FirstHalf", 20));
        // Beyond 45 minutes the first half is capped as 45'+.
        assertEquals("45'+", minuto("FirstHalf", 50));
        // The second half adds 45 minutes: 10 min 30 s gives 10 + 45 + 1 = 56'.
        assertEquals("56'", minuto("SecondHalf", 10));
        // The second-half cap is 90+, with no apostrophe.
        assertEquals("90+", minuto("SecondHalf", 50));
        // Prórroga: cuenta desde el inicio del segundo tiempo (descanso de 15').
        assertEquals("91'", minuto("FirstExtraHalf", 50));
        // 65 min after the second-half start gives 65 + 45 − 15 + 1 = 96'. At 50 minutes the
        // display is held at 91', and at 80 it is capped at 105'.
        assertEquals("96'", minuto("FirstExtraHalf", 65));
        assertEquals("105'", minuto("FirstExtraHalf", 80));
        // The second extra half is expected to stay within 106' and 120', shown at 70, 85 and 95
        // minutes.
        assertEquals("106'", minuto("SecondExtraHalf", 70));
        assertEquals("115'", minuto("SecondExtraHalf", 85));
        assertEquals("120'", minuto("SecondExtraHalf", 95));
    }

    @Test
    public void descansoFinalizadoYHoraDeInicio() {
        // La misma fila reciclada: cada estado repone lo que se ve.
        mostrar(partido("Pause", 2, 1));
        // Pause shows Descanso in place of the minute but keeps the score.
        assertEquals("Descanso", fila.hora.getText().toString());
        assertEquals(View.VISIBLE, fila.hora.getVisibility());
        assertEquals(View.INVISIBLE, fila.minute.getVisibility());
        assertEquals("2", fila.run_home.getText().toString());
        assertEquals("1", fila.run_away.getText().toString());

        // All three ended statuses share the Finalizado text. The status is passed as the
        // assertion message so a failure names it.
        for (String estado : new String[]{"Finished", "AfterExtraTime", "AfterPenalties"}) {
            mostrar(partido(estado, 0, 3));
            assertEquals(estado, "Finalizado", fila.hora.getText().toString());
            assertEquals(View.VISIBLE, fila.run_away.getVisibility());
        }

        Partido porJugar = partido("NotStarted", 0, 0);
        // GregorianCalendar months are zero-based. The row shows the kickoff as HH:mm, with both
        // sides using the default zone.
        porJugar.setFecha_partido(new GregorianCalendar(2024, 5, 14, 18, 5).getTime());
        mostrar(porJugar);
        assertEquals("18:05", fila.hora.getText().toString());
        assertEquals(View.VISIBLE, fila.hora.getVisibility());
        assertEquals(View.INVISIBLE, fila.minute.getVisibility());
        // A match that has not started hides both scores.
        assertEquals(View.INVISIBLE, fila.run_home.getVisibility());
        assertEquals(View.INVISIBLE, fila.run_away.getVisibility());
    }

    /** Postponed and Cancelled hide the score, also in a row recycled from a match that showed one. */
    @Test
    public void aplazadoYCanceladoSinMarcador() {
        for (String estado : new String[]{"Postponed", "Cancelled"}) {
            // A finished match is bound first so the score is visible; the next bind must then
            // hide it itself.
            mostrar(partido("Finished", 2, 1));
            mostrar(partido(estado, 0, 0));
            assertEquals(estado, View.INVISIBLE, fila.run_home.getVisibility());
            assertEquals(estado, View.INVISIBLE, fila.run_away.getVisibility());
        }
    }

    /**
     * Search: Filter runs performFiltering on its own thread and publishResults on the UI thread;
     * the bound list changes only in the second.
     */
    @Test
    public void busquedaCambiaLaListaAlPublicar() throws Exception {
        mostrar(partido("Finished", 1, 0));
        Partido otro = partido("Finished", 0, 0);
        otro.getEquipo_casa().setNombre("Chile");
        partidos.add(otro);
        Filter filtro = adapter.getFilter();
        // Both methods are protected in Filter, so they are fetched by reflection. The second
        // parameter type of publishResults is taken from performFiltering's return type.
        Method filtrar = Filter.class.getDeclaredMethod("performFiltering", CharSequence.class);
        Method publicar = Filter.class.getDeclaredMethod("publishResults", CharSequence.class, filtrar.getReturnType());
        filtrar.setAccessible(true);
        publicar.setAccessible(true);
        // Filtering runs directly on the test thread and leaves the adapter unchanged, as the
        // count of 2 shows. The lower-case query must still match Chile.
        Object resultado = filtrar.invoke(filtro, "chile");
        assertEquals(2, adapter.getItemCount());
        // Publishing applies the results, leaving only the match whose home team is Chile.
        publicar.invoke(filtro, "chile", resultado);
        assertEquals(1, adapter.getItemCount());
    }

    /** Binds a live match whose half started the given minutes (and 30 s) ago; -1: no start time. */
    private String minuto(String estado, int hace) {
        Partido p = partido(estado, 0, 0);
        // The extra 30 s keeps the elapsed time away from a whole-minute boundary while the test
        // runs.
        Date inicio = hace < 0 ? null : new Date(System.currentTimeMillis() - (hace * 60L + 30) * 1000);
        // The first half is timed from inicio_partido. Every later half, extra time included, is
        // timed from inicio_segundo_tiempo.
        if (estado.equals("FirstHalf")) p.setInicio_partido(inicio);
        else p.setInicio_segundo_tiempo(inicio);
        mostrar(p);
        assertEquals(View.VISIBLE, fila.minute.getVisibility());
        assertEquals(View.INVISIBLE, fila.hora.getVisibility());
        return fila.minute.getText().toString();
    }

    private void mostrar(Partido p) {
        // Clearing first keeps the list at one match, so position 0 is always p.
        partidos.clear();
        partidos.add(p);
        adapter.onBindViewHolder(fila, 0);
    }

    private static Partido partido(String estado, int golesCasa, int golesVisita) {
        Equipo casa = new Equipo(), visita = new Equipo();
        casa.setNombre("Argentina");
        casa.setId(1001);
        visita.setNombre("Brasil");
        visita.setId(1002);
        Partido p = new Partido();
        p.setEquipo_casa(casa);
        p.setEquipo_visitante(visita);
        p.setStatus(estado);
        p.setGoles_casa(golesCasa);
        // The two goal counts let the tests tell home and away apart, as in 2 and 1 for the pause
        // case.
        p.setGoles_visita(golesVisita);
        return p;
    }
}
