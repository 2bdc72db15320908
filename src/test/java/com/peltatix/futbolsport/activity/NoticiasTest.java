/*
 * Covers Noticias_Adapter through MainActivity and on its own. The first test opens drawer entry 4
 * and checks the featured row and the second row. It then checks that tapping the second row
 * starts Activity_Webview with that Noticia. The other tests build the adapter on plain lists to
 * check diferenciaFechas, the title cut, and addNativeAd when the list is short.
 */
package com.peltatix.futbolsport.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.peltatix.futbolsport.Entorno;
import com.peltatix.futbolsport.Espera;
import com.peltatix.futbolsport.R;
import com.peltatix.futbolsport.adapter.Noticias_Adapter;
import com.peltatix.futbolsport.model.Noticia;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Noticias: lista desde el menu lateral, tap al articulo; texto de edad y corte del titulo. */
@RunWith(RobolectricTestRunner.class)
public class NoticiasTest {

    @Rule public final Entorno entorno = new Entorno();

    @Test
    public void noticiasDelMenuAbrenElArticulo() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView menu = main.findViewById(R.id.left_drawer);
        // A null view is passed, so this relies on the drawer's click listener using only the
        // position.
        menu.performItemClick(null, 4, 4);
        Espera.hasta(() -> {
            RecyclerView l = main.findViewById(R.id.recyclerNoticias);
            // A child count above 1 is required because getChildAt(1) is read below, and an
            // adapter count alone does not mean rows are laid out.
            return l != null && l.getAdapter().getItemCount() > 0 && l.getChildCount() > 1;
        });
        RecyclerView lista = main.findViewById(R.id.recyclerNoticias);
        // Seis noticias del feed y ningun anuncio nativo (el stand-in no carga ninguno)
        assertEquals(6, lista.getAdapter().getItemCount());
        View destacada = lista.getChildAt(0);
        assertEquals("Argentina vence a Uruguay y pisa fuerte en el Grupo A",
                ((TextView) destacada.findViewById(R.id.noticia_textview_title)).getText().toString());
        assertEquals("DESTACADO", ((TextView) destacada.findViewById(R.id.noticia_textview_time)).getText().toString());
        View segunda = lista.getChildAt(1);
        assertEquals("Radio Gol", ((TextView) segunda.findViewById(R.id.fuente_texto)).getText().toString());
        // An age in hours, the same wording that diferenciaFechas gives for gaps of 1 to 23 hours.
        assertEquals("Hace 3 horas", ((TextView) segunda.findViewById(R.id.noticia_textview_time)).getText().toString());

        segunda.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Activity_Webview.class.getName(), intent.getComponent().getClassName());
        // The tapped item travels as the "parametro" extra, and its title and link show which row
        // was opened.
        Noticia n = (Noticia) intent.getSerializableExtra("parametro");
        assertEquals("Brasil elimina a Perú desde el punto penal", n.getTitulo());
        assertEquals("https://example.com/noticias/brasil-peru", n.getEnlace());
    }

    @Test
    public void edadEnLaUnidadMayorBajoSuCorte() {
        Noticias_Adapter a = new Noticias_Adapter(RuntimeEnvironment.getApplication(), new ArrayList<Object>());
        long s = 1000, m = 60 * s, h = 60 * m, d = 24 * h;
        // Pairs with texto by index. The last value of each unit stays in that unit: 59 min 59 s
        // reads as 59 minutos and 23 h 59 min as 23 horas. 30 days gives 1 mes, 359 days gives 11
        // meses and 360 days gives 1 año, which fits a 30-day month and a 360-day year.
        long[] hace = {s, 59 * s, m, 59 * m + 59 * s, h, 2 * h, 23 * h + 59 * m, d, 29 * d, 30 * d, 359 * d, 360 * d, 720 * d};
        String[] texto = {"Hace 1 segundo", "Hace 59 segundos", "Hace 1 minuto", "Hace 59 minutos", "Hace 1 hora",
                "Hace 2 horas", "Hace 23 horas", "Hace 1 dia", "Hace 29 dias", "Hace 1 mes", "Hace 11 meses",
                "Hace 1 a\u00f1o", "Hace 2 a\u00f1os"};
        // A fixed reference instant keeps results off the clock. The second argument is the older
        // date.
        Date ahora = new Date(1700000000000L);
        for (int i = 0; i < hace.length; i++) {
            assertEquals(texto[i], a.diferenciaFechas(ahora, new Date(ahora.getTime() - hace[i])));
        }
    }

    @Test
    public void tituloCortadoA70Caracteres() {
        Context ctx = RuntimeEnvironment.getApplication();
        // Exactly 70 characters: this title is kept whole, while one more character makes the
        // adapter keep the first 70 and append "...".
        String setenta = "0123456789012345678901234567890123456789012345678901234567890123456789";
        List<Object> lista = new ArrayList<Object>();
        lista.add(noticia(setenta));
        lista.add(noticia(setenta + "X"));
        Noticias_Adapter a = new Noticias_Adapter(ctx, lista);
        FrameLayout padre = new FrameLayout(ctx);
        for (int i = 0; i < 2; i++) {
            // Each holder is created for its item's own view type before binding, the same order
            // RecyclerView uses.
            RecyclerView.ViewHolder vh = a.onCreateViewHolder(padre, a.getItemViewType(i));
            a.onBindViewHolder(vh, i);
            String titulo = ((TextView) vh.itemView.findViewById(R.id.noticia_textview_title)).getText().toString();
            assertEquals(i == 0 ? setenta : setenta + "...", titulo);
        }
    }

    /** Un anuncio nativo que no entro (la lista es mas corta que su lugar) se reemplaza sin tocar las noticias. */
    @Test
    public void anuncioQueNoEntroSeReemplaza() {
        List<Object> lista = new ArrayList<Object>();
        for (int i = 0; i < 5; i++) lista.add(noticia("Noticia " + i));
        Noticias_Adapter a = new Noticias_Adapter(RuntimeEnvironment.getApplication(), lista);
        a.addNativeAd(0, new NativeAd());
        a.addNativeAd(0, new NativeAd());
        // After two addNativeAd calls the count is still the five news items, so neither ad became
        // a row.
        assertEquals(5, a.getItemCount());
    }

    private static Noticia noticia(String titulo) {
        Noticia n = new Noticia();
        n.setTitulo(titulo);
        // Every field the row binds is set, with imagen and destacado as the text "null", so
        // binding needs nothing from the feed.
        n.setImagen("null");
        n.setDestacado("null");
        n.setFecha("2018-06-14T20:00:00Z");
        n.setNombre_fuente("Radio Gol");
        n.setEnlace("https://example.com/x");
        return n;
    }
}
