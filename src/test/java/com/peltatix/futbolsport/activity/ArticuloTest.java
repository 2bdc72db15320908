/*
 * Robolectric tests that open Activity_Webview with a Noticia built by articulo(). They check the
 * title, source, date, body text and banner, follow the Leer button into Activity_WebViewURL, and
 * compare the banners of DetalleActivity and MainActivity with and without the premium flag.
 * premium() stores that flag in the CopaEuroConfig preferences, and each test sets it before
 * building the activities it should affect. Entorno gives every test UTC and a running feed.
 */
package com.peltatix.futbolsport.activity;

import static com.peltatix.futbolsport.activity.DetalleVistas.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.peltatix.futbolsport.Entorno;
import com.peltatix.futbolsport.R;
import com.peltatix.futbolsport.model.Equipo;
import com.peltatix.futbolsport.model.Noticia;
import com.peltatix.futbolsport.model.Partido;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

/** Articulo (Activity_Webview), su enlace (Activity_WebViewURL) y la marca premium que quita anuncios. */
@RunWith(RobolectricTestRunner.class)
public class ArticuloTest {

    @Rule public final Entorno entorno = new Entorno();

    @Test
    public void articuloPremiumSinAnuncio() {
        // The flag is written before the activity is built, so the article opens already premium.
        premium(true);
        Activity_Webview a = articulo("<p>Brasil se impuso 4-3.</p><p>Fin.</p>");
        assertEquals("Brasil elimina a Perú", a.getSupportActionBar().getTitle().toString());
        assertEquals("Radio Gol", texto(a, R.id.fuente_titulo));
        // 20:00 UTC del feed, mostrado en America/Caracas (UTC-4)
        assertEquals("Jun 14, 4:00 PM", texto(a, R.id.fecha_articulo));
        String cuerpo = texto(a, R.id.articulo_Webview);
        // The body must contain both paragraphs' words but no <p> tag, so the content has to
        // appear as text without its markup.
        assertTrue(cuerpo.contains("Brasil se impuso 4-3.") && cuerpo.contains("Fin.") && !cuerpo.contains("<p>"));
        // When the article has content, the Leer button stays hidden.
        assertEquals(View.GONE, a.findViewById(R.id.botonLeer).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void leerAbreElEnlace() {
        // With null content the body is empty, and Leer becomes the only route to the full story.
        Activity_Webview a = articulo(null);
        assertEquals("", texto(a, R.id.articulo_Webview));
        View leer = a.findViewById(R.id.botonLeer);
        assertEquals(View.VISIBLE, leer.getVisibility());
        leer.performClick();
        // The click only records the intent on the application shadow; nothing is launched. The
        // test therefore builds Activity_WebViewURL itself from that same intent.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Activity_WebViewURL.class.getName(), intent.getComponent().getClassName());
        Activity_WebViewURL web = Robolectric.buildActivity(Activity_WebViewURL.class, intent).setup().get();
        WebView wv = web.findViewById(R.id.webview_url);
        // The loaded URL must be the Noticia's enlace, carried through both intents.
        assertEquals("https://example.com/noticias/brasil-peru", shadowOf(wv).getLastLoadedUrl());
    }

    @Test
    public void premiumOcultaLosAnuncios() {
        Partido p = new Partido();
        // A minimal finished match with two named teams is enough to build DetalleActivity here.
        p.setId(77001);
        p.setStatus("Finished");
        p.setEquipo_casa(equipo("Argentina", 1001));
        p.setEquipo_visitante(equipo("Japon", 1008));
        p.setGoles_casa(2);
        p.setFecha_partido(new Date(1529164800000L));
        // The same intent is used for both DetalleActivity builds, so only the premium flag
        // differs between them.
        Intent detalle = new Intent(RuntimeEnvironment.getApplication(), DetalleActivity.class).putExtra("detalle", p);

        // Sin pagar: anuncio en el articulo, el detalle y la principal
        assertEquals(View.VISIBLE, articulo("<p>x</p>").findViewById(R.id.adView).getVisibility());
        assertEquals(View.VISIBLE, Robolectric.buildActivity(DetalleActivity.class, detalle).setup().get()
                .findViewById(R.id.adView).getVisibility());
        assertEquals(View.VISIBLE, Robolectric.buildActivity(MainActivity.class).setup().get()
                .findViewById(R.id.adView).getVisibility());
        // Premium: ninguno
        premium(true);
        // This is a new DetalleActivity built after premium(true), so it reads the stored flag.
        assertEquals(View.GONE, Robolectric.buildActivity(DetalleActivity.class, detalle).setup().get()
                .findViewById(R.id.adView).getVisibility());
        assertEquals(View.GONE, Robolectric.buildActivity(MainActivity.class).setup().get()
                .findViewById(R.id.adView).getVisibility());
    }

    private static void premium(boolean si) {
        // commit writes synchronously, so the flag is stored before the next activity is built.
        // ConfiguracionTest checks the same file and key.
        RuntimeEnvironment.getApplication().getSharedPreferences("CopaEuroConfig", Context.MODE_PRIVATE)
                .edit().putBoolean("premium_user_575", si).commit();
    }

    /** Abre el articulo con la Noticia que pone Noticias_Adapter, como la arma NoticiasFragment. */
    private static Activity_Webview articulo(String contenido) {
        Noticia n = new Noticia();
        n.setTitulo("Brasil elimina a Perú");
        n.setContenido(contenido);
        // Imagen and destacado hold the text "null", not Java null.
        n.setImagen("null");
        n.setDestacado("null");
        // An ISO-8601 instant in UTC. articuloPremiumSinAnuncio checks how it is displayed.
        n.setFecha("2018-06-14T20:00:00Z");
        n.setNombre_fuente("Radio Gol");
        n.setEnlace("https://example.com/noticias/brasil-peru");
        // The Noticia travels as the serializable extra "parametro".
        Intent i = new Intent(RuntimeEnvironment.getApplication(), Activity_Webview.class).putExtra("parametro", n);
        return Robolectric.buildActivity(Activity_Webview.class, i).setup().get();
    }

    private static Equipo equipo(String nombre, int id) {
        // Only the name and id are set on the team.
        Equipo e = new Equipo();
        e.setNombre(nombre);
        e.setId(id);
        return e;
    }
}
