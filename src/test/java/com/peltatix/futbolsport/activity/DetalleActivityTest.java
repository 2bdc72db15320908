/*
 * Drives DetalleActivity under Robolectric. Each test builds a Partido the way the match list
 * would, passes it in the "detalle" extra, and reads header views and tab fragments through the
 * DetalleVistas helpers. Most checks wait with Espera.hasta because tab contents arrive
 * asynchronously from the feed supplied by the Entorno rule. A Cola instance counts how often each
 * URL is requested and pauses delivery around the activity's destruction. The header shows the
 * values from the intent until a pull-to-refresh replaces them, and several tests rely on that
 * order.
 */
package com.peltatix.futbolsport.activity;

import static com.peltatix.futbolsport.activity.DetalleVistas.pestana;
import static com.peltatix.futbolsport.activity.DetalleVistas.texto;
import static com.peltatix.futbolsport.activity.DetalleVistas.textos;
import static com.peltatix.futbolsport.activity.DetalleVistas.textosDe;
import static com.peltatix.futbolsport.activity.DetalleVistas.tirar;
import static com.peltatix.futbolsport.activity.DetalleVistas.vista;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;

import com.peltatix.futbolsport.Cola;
import com.peltatix.futbolsport.Entorno;
import com.peltatix.futbolsport.Espera;
import com.peltatix.futbolsport.R;
import com.peltatix.futbolsport.adapter.MinutoAdapter;
import com.peltatix.futbolsport.model.Minuto;
import com.peltatix.futbolsport.model.Equipo;
import com.peltatix.futbolsport.model.Partido;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Date;

/** Detalle del partido: cabecera, pestanas, refresco, minuto, penales y menu. */
@RunWith(RobolectricTestRunner.class)
public class DetalleActivityTest {

    /**
     * Shared by every test; entorno.feed() is the feed that tests stop to make requests end in
     * error.
     */
    @Rule public final Entorno entorno = new Entorno();

    private static Equipo equipo(int id, String nombre) {
        Equipo e = new Equipo();
        e.setId(id);
        e.setNombre(nombre);
        return e;
    }

    /** Un Partido como lo arma HomeFragment con los datos del feed. */
    private static Partido partido(int id, String estado, int casa, String nCasa, int visita, String nVisita, int gc, int gv) {
        // Only ids, names, state and scores are set; start times and penalty counts stay unset, so
        // each test adds just what its case needs, such as inicio_partido for a first-half clock.
        Partido p = new Partido();
        p.setId(id);
        p.setStatus(estado);
        p.setEquipo_casa(equipo(casa, nCasa));
        p.setEquipo_visitante(equipo(visita, nVisita));
        p.setGoles_casa(gc);
        p.setGoles_visita(gv);
        return p;
    }

    /** Como CustomAdapter al tocar una fila: el partido va en el extra "detalle". */
    private static ActivityController<DetalleActivity> abrir(Partido p) {
        // The controller is returned before any lifecycle call, so each test picks setup() for the
        // full start or create() alone, as the minute table does.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), DetalleActivity.class);
        i.putExtra("detalle", p);
        return Robolectric.buildActivity(DetalleActivity.class, i);
    }

    private static Date haceMinutos(double minutos) {
        // Fractional minutes are multiplied before the long cast: 20.5 gives 1,230,000 ms before
        // now, which puts the start half a minute into the 21st minute.
        return new Date(System.currentTimeMillis() - (long) (minutos * 60000));
    }

    @Test
    public void finalizado_cabeceraYCuatroPestanas() {
        // A finished 2-0 game: the clock label reads "Finalizado", and both the kickoff time and
        // the penalty count are hidden.
        DetalleActivity a = abrir(partido(44001, "Finished", 1001, "Argentina", 1003, "Costa Rica", 2, 0)).setup().get();
        assertEquals("Argentina", texto(a, R.id.nombre_casa));
        assertEquals("Costa Rica", texto(a, R.id.nombre_visita));
        assertEquals("2", texto(a, R.id.marcador_casa));
        assertEquals("0", texto(a, R.id.marcador_visita));
        assertEquals("Finalizado", texto(a, R.id.minuto));
        assertEquals(View.GONE, a.findViewById(R.id.hora_juego).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.penalti_casa).getVisibility());

        // Resumen: jugadas del feed (goles de Sosa, amarilla de Vargas, medio tiempo)
        Espera.hasta(() -> textosDe(a, DetalleFragment.class).contains("Randall Vargas"));
        // textosDe yields "" while the fragment has no view, so the wait above keeps polling until
        // the summary is drawn; only then is the full text read.
        String resumen = textosDe(a, DetalleFragment.class);
        assertTrue(resumen, resumen.contains("Julián Sosa") && resumen.contains("Medio tiempo"));
        // Minuto a minuto: las descripciones llevan el equipo del jugador
        Espera.hasta(() -> textosDe(a, MinutoFragment.class).contains("Julián Sosa - Argentina"));
        assertTrue(textosDe(a, MinutoFragment.class).contains("Matías Coronel - Argentina"));

        pestana(a, "Alineaciones");
        Espera.hasta(() -> textosDe(a, AlineacionFragment.class).contains("Martín Ferreyra"));
        View alineacion = vista(a, AlineacionFragment.class);
        // The lineup header shows team names in upper case, so the away side appears as "COSTA
        // RICA" rather than as it was passed in the intent.
        assertTrue(textos(alineacion).contains("COSTA RICA"));
        // Choosing the second team must hide the home list and show the away one; the main looper
        // is idled so the click's posted work runs before the visibility checks.
        alineacion.findViewById(R.id.tab_equipo_2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, alineacion.findViewById(R.id.list_home).getVisibility());
        assertEquals(View.VISIBLE, alineacion.findViewById(R.id.list_away).getVisibility());
        assertTrue(textos(alineacion.findViewById(R.id.list_away)).contains("Esteban Mora"));

        pestana(a, "Estadisticas");
        Espera.hasta(() -> textosDe(a, EstadisticaFragment.class).contains("Posesión"));
        String stats = textosDe(a, EstadisticaFragment.class);
        // textos joins texts in view order with " | ", so this string fixes both the label order
        // and each home/away pair: possession 61 against 39, shots on target 7 against 2.
        assertTrue(stats, stats.contains("Posesión | 61 | 39 | Tiros a puerta | 7 | 2"));
    }

    @Test
    public void enJuego_cabeceraYTirarEnEstadisticasRedibuja() throws Exception {
        // La lista de inicio lo tenia 0-0; el feed ya dice 1-0
        Partido p = partido(44011, "FirstHalf", 1001, "Argentina", 1002, "Brasil", 0, 0);
        p.setInicio_partido(haceMinutos(20.5));
        DetalleActivity a = abrir(p).setup().get();
        // 20.5 elapsed minutes in the first half shows as 21', so a partial minute counts as the
        // next one.
        assertEquals("21'", texto(a, R.id.minuto));
        // The header still shows the list's 0-0 from the intent extra, even though the feed
        // already has 1-0.
        assertEquals("0", texto(a, R.id.marcador_casa));
        assertEquals(View.VISIBLE, a.findViewById(R.id.guion).getVisibility());

        pestana(a, "Estadisticas");
        Espera.hasta(() -> textosDe(a, EstadisticaFragment.class).contains("Posesión"));
        // Loading the statistics tab fetches the match but must leave the header unchanged; only
        // the refresh below updates it.
        assertEquals("0", texto(a, R.id.marcador_casa));
        tirar(vista(a, EstadisticaFragment.class));
        // After the pull-to-refresh the home score becomes 1, the away score stays 0, and the
        // clock still reads digits followed by an apostrophe.
        Espera.hasta(() -> texto(a, R.id.marcador_casa).equals("1"));
        assertEquals("0", texto(a, R.id.marcador_visita));
        assertTrue(texto(a, R.id.minuto).matches("\\d+'"));
    }

    /** Minuto segun estado y sus topes, con horas de inicio puestas respecto de ahora. */
    @Test
    public void minutoPorEstadoYTopes() {
        // Rows are state, minutes since the relevant start, and expected label. Regular halves
        // switch to "45+" or "90+" once 45.5 minutes have passed. For each extra half, three rows
        // check a middle minute and both bounds: the low row shows 91' or 106' and the high row
        // 105' or 120'.
        Object[][] casos = {
                {"FirstHalf", 44.5, "45'"}, {"FirstHalf", 45.5, "45+"},
                {"SecondHalf", 30.5, "76'"}, {"SecondHalf", 44.5, "90'"}, {"SecondHalf", 45.5, "90+"},
                {"FirstExtraHalf", 65.5, "95'"}, {"FirstExtraHalf", 50.5, "91'"}, {"FirstExtraHalf", 76.5, "105'"},
                {"SecondExtraHalf", 100.5, "112'"}, {"SecondExtraHalf", 80.5, "106'"}, {"SecondExtraHalf", 109.5, "120'"},
        };
        for (Object[] c : casos) {
            Partido p = partido(44011, (String) c[0], 1001, "Argentina", 1002, "Brasil", 1, 0);
            // Primer tiempo cuenta desde el inicio; el resto desde el inicio del segundo tiempo
            if (c[0].equals("FirstHalf")) p.setInicio_partido(haceMinutos((Double) c[1]));
            else p.setInicio_segundo_tiempo(haceMinutos((Double) c[1]));
            // Only create() is called here; the header minute and the hidden penalty row are
            // asserted right after it.
            DetalleActivity a = abrir(p).create().get();
            // The message carries the state and the minutes, so a failing row can be identified
            // inside the loop.
            assertEquals(c[0] + " " + c[1], c[2], texto(a, R.id.minuto));
            assertEquals(View.GONE, a.findViewById(R.id.penalti).getVisibility());
        }
    }

    /** Penales: la tanda va en penalti_casa/visita y el marcador los descuenta al refrescar. */
    @Test
    public void penalesRestadosDelMarcador() throws Exception {
        // Como HomeFragment: homeScore/awayScore del feed incluyen la tanda
        Partido p = partido(44010, "AfterPenalties", 1002, "Brasil", 1007, "Peru", 5, 4);
        // Feed totals of 5-4 include the 4-3 shootout, so the header must show 5-4 minus 4-3, that
        // is 1-1, with the shootout in its own row.
        p.setPenal_casa(4);
        p.setPenal_visita(3);
        DetalleActivity a = abrir(p).setup().get();
        assertEquals("4", texto(a, R.id.penalti_casa));
        assertEquals("3", texto(a, R.id.penalti_visita));
        assertEquals(View.VISIBLE, a.findViewById(R.id.penalti).getVisibility());
        assertEquals("Final tras penales", texto(a, R.id.minuto));
        assertEquals("1", texto(a, R.id.marcador_casa));
        assertEquals("1", texto(a, R.id.marcador_visita));

        Partido q = partido(44017, "PenaltiesAreHappening", 1002, "Brasil", 1008, "Japon", 2, 1);
        q.setPenal_casa(2);
        q.setPenal_visita(1);
        DetalleActivity b = abrir(q).setup().get();
        pestana(b, "Estadisticas");
        Espera.hasta(() -> textosDe(b, EstadisticaFragment.class).contains("Posesión"));
        tirar(vista(b, EstadisticaFragment.class));
        // After the refresh, totals of 2-1 with a 2-1 shootout leave a regular-time score of 0-0,
        // while the penalties stay 2 and 1 under the "Penales" label.
        Espera.hasta(() -> texto(b, R.id.marcador_casa).equals("0"));
        assertEquals("0", texto(b, R.id.marcador_visita));
        assertEquals("2", texto(b, R.id.penalti_casa));
        assertEquals("1", texto(b, R.id.penalti_visita));
        assertEquals("Penales", texto(b, R.id.minuto));
    }

    /** Menu del partido: compartir abre un selector con el texto del estado; notificaciones cambia pref y tema. */
    @Test
    public void menu_compartirYNotificaciones() {
        DetalleActivity a = abrir(partido(44001, "Finished", 1001, "Argentina", 1003, "Costa Rica", 2, 0)).setup().get();
        // Items are reached through the toolbar's Menu, so performIdentifierAction runs the item's
        // selection handler.
        Menu menu = ((Toolbar) a.findViewById(R.id.toolbar)).getMenu();

        menu.performIdentifierAction(R.id.menu_item_share, 0);
        // Share wraps an ACTION_SEND intent in a chooser; its text joins the home name, the score,
        // the away name and the clock label, here "Finalizado".
        Intent selector = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, selector.getAction());
        Intent envio = selector.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, envio.getAction());
        assertEquals("Argentina 2 - 0 Costa Rica Finalizado. Compartido desde Fútbol Sport",
                envio.getStringExtra(Intent.EXTRA_TEXT));

        // Notifications start checked; each toggle flips the check, stores the flag and logs the
        // topic call.
        assertTrue(menu.findItem(R.id.action_notificaciones).isChecked());
        menu.performIdentifierAction(R.id.action_notificaciones, 0);
        assertFalse(menu.findItem(R.id.action_notificaciones).isChecked());
        // The default passed to getBoolean is the opposite of the expected value, so these checks
        // pass only if the flag was really written.
        assertFalse(a.getSharedPreferences("CopaEuroConfig", 0).getBoolean("NotificacionConfig", true));
        menu.performIdentifierAction(R.id.action_notificaciones, 0);
        assertTrue(a.getSharedPreferences("CopaEuroConfig", 0).getBoolean("NotificacionConfig", false));
        // mensajes returns the FirebaseMessaging log in order: the first toggle unsubscribes and
        // the second subscribes again.
        assertEquals("[unsubscribeFromTopic APP, subscribeToTopic APP]", mensajes());
    }

    /** Una pestana que rehace su vista (la quita y la vuelve a poner el FragmentManager) carga otra vez. */
    @Test
    public void pestanasRehechasVuelvenACargar() {
        DetalleActivity a = abrir(partido(44001, "Finished", 1001, "Argentina", 1003, "Costa Rica", 2, 0)).setup().get();
        pestana(a, "Alineaciones");
        Espera.hasta(() -> textosDe(a, AlineacionFragment.class).contains("Martín Ferreyra"));
        FragmentManager fm = a.getSupportFragmentManager();
        // Only the three data tabs are rebuilt; every other fragment in the manager is skipped.
        for (Fragment f : fm.getFragments()) {
            if (!(f instanceof MinutoFragment || f instanceof AlineacionFragment || f instanceof EstadisticaFragment)) continue;
            // Detach then attach with commitNow destroys and recreates each view synchronously, so
            // the new view must start its own load; no_data staying hidden shows that the load
            // succeeded.
            fm.beginTransaction().detach(f).commitNow();
            fm.beginTransaction().attach(f).commitNow();
            Espera.hasta(() -> f.getView().findViewById(R.id.loadingPanel).getVisibility() == View.GONE);
            assertEquals(f.toString(), View.GONE, f.getView().findViewById(R.id.no_data).getVisibility());
        }
    }

    /**
     * The two URLs whose request counts the Cola checks: the match itself and its plays.
     */
    private static final String PARTIDO = "https://fotmobweb.appspot.com/rest/matches/44001";
    private static final String JUGADAS = "https://data.fotmob.com/webcl/ltc/gsm/44001_en.json";

    /** Respuestas y errores que llegan tras cerrar el detalle se descartan: sin caida y sin volver a pedir. */
    @Test
    public void respuestasYErroresTrasSalir() throws Exception {
        Cola cola = new Cola();
        // There are two passes: the first delivers held replies to a destroyed activity, and the
        // second, with the feed stopped, delivers errors.
        for (int vez = 0; vez < 2; vez++) {
            // Delivery is paused before the activity starts, so nothing arrives until after
            // destroy.
            cola.detener();
            ActivityController<DetalleActivity> c = abrir(partido(44001, "Finished", 1001, "Argentina", 1003, "Costa Rica", 2, 0)).setup();
            pestana(c.get(), "Estadisticas");
            Espera.hasta(() -> vista(c.get(), EstadisticaFragment.class) != null);
            c.pause().stop().destroy();
            // La segunda vez el feed ya no responde: los pedidos terminan en error
            if (vez == 1) entorno.feed().stop();
            // The counter and vez are copied because the lambda below can only capture effectively
            // final locals, and vez changes on each pass.
            int antes = cola.veces(PARTIDO), minuto = vez;
            cola.reanudar();
            // Resumen, Alineaciones y Estadisticas piden el partido; Minuto a minuto, sus jugadas
            Espera.hasta(() -> cola.veces(PARTIDO) >= antes + 3 && cola.veces(JUGADAS) > minuto);
            // The wait above requires three match requests (summary, lineups, statistics) and at
            // least vez+1 plays requests, for example 2 on the second pass. After another 300 ms
            // the count must still be exactly antes+3, which shows that no tab asked again.
            Cola.dejarCorrer(300);
            assertEquals(antes + 3, cola.veces(PARTIDO));
        }
    }

    /** Un error del feed (un partido que no conoce) quita la carga de las pestanas. */
    @Test
    public void errorDelFeedQuitaLaCarga() throws Exception {
        Cola cola = new Cola();
        // Id 99999 is one the feed does not know, so every request for it fails.
        DetalleActivity a = abrir(partido(99999, "Finished", 1001, "Argentina", 1003, "Costa Rica", 2, 0)).setup().get();
        // Selecting Alineaciones means vista finds views for the tabs checked below instead of
        // returning null.
        pestana(a, "Alineaciones");
        // Three requests for the match, one from each tab that fetches it, must happen before each
        // tab's spinner is checked as hidden by the error path.
        Espera.hasta(() -> cola.veces("https://fotmobweb.appspot.com/rest/matches/99999") == 3);
        for (Class<?> clase : new Class<?>[]{MinutoFragment.class, AlineacionFragment.class, EstadisticaFragment.class})
            assertEquals(clase.getSimpleName(), View.GONE, vista(a, clase).findViewById(R.id.loadingPanel).getVisibility());
    }

    /** Una fila de minuto a minuto con un codigo sin icono no conserva el icono de la fila reciclada. */
    @Test
    public void filaRecicladaSinIcono() {
        Context a = RuntimeEnvironment.getApplication();
        Minuto amarilla = new Minuto();
        amarilla.evento = "Tarjeta amarilla";
        amarilla.tipo = "YC";
        Minuto medio = new Minuto();
        medio.evento = "Final del primer tiempo";
        medio.tipo = "HT";
        // A YC card row is bound first so the holder has an icon; rebinding the same holder to HT,
        // a code with no icon, must leave the image empty instead of keeping the card.
        MinutoAdapter adapter = new MinutoAdapter(a, Arrays.asList(amarilla, medio));
        MinutoAdapter.ViewHolder fila = adapter.onCreateViewHolder(new FrameLayout(a), 0);
        adapter.onBindViewHolder(fila, 0);
        assertTrue(fila.logo.getDrawable() != null);
        adapter.onBindViewHolder(fila, 1);
        assertEquals(null, fila.logo.getDrawable());
    }

    private static String mensajes() {
        // The output looks like List.toString: "[" comes first, ", " is added only once sb holds
        // more than the bracket, and "]" closes it; an empty log gives "[]".
        StringBuilder sb = new StringBuilder("[");
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("FirebaseMessaging"))
            sb.append(sb.length() > 1 ? ", " : "").append(l.msg);
        return sb.append("]").toString();
    }
}
