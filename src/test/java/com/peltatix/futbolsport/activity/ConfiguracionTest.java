/*
 * Robolectric tests of ConfiguracionActivity with the BillingStore that Entorno installs. abrir()
 * waits until premium_user_575 is stored, which shows that the inventory answer has been handled.
 * The first test checks the non-premium layout, the contact and rate links, and the notification
 * switch. The second starts a purchase that the store refuses and checks that MainActivity's
 * banner returns. The third resets the ad consent status. Log output is matched through ShadowLog
 * by tag and substring.
 */
package com.peltatix.futbolsport.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.peltatix.futbolsport.Entorno;
import com.peltatix.futbolsport.Espera;
import com.peltatix.futbolsport.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Configuracion con la tienda stand-in: sin compra, quitar anuncios fallido, restablecer consentimiento. */
@RunWith(RobolectricTestRunner.class)
public class ConfiguracionTest {

    @Rule public final Entorno entorno = new Entorno();

    private SharedPreferences prefs;

    @Before
    public void setUp() {
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("CopaEuroConfig", Context.MODE_PRIVATE);
    }

    /** Abre Configuracion y espera la respuesta del inventario de la tienda. */
    private ConfiguracionActivity abrir() {
        ConfiguracionActivity c = Robolectric.buildActivity(ConfiguracionActivity.class).setup().get();
        // The wait checks for the key rather than its value, so it ends for either outcome of the
        // inventory answer.
        Espera.hasta(() -> prefs.contains("premium_user_575"));
        return c;
    }

    @Test
    public void sinCompraMuestraQuitarAnuncios() {
        ConfiguracionActivity c = abrir();
        // The default true would fail this check, so it passes only on a stored false.
        assertFalse(prefs.getBoolean("premium_user_575", true));
        assertEquals(View.VISIBLE, c.findViewById(R.id.button_remove_ads).getVisibility());
        assertEquals(View.GONE, c.findViewById(R.id.card_premium).getVisibility());

        // Enlaces: contacto (correo), calificar y nosotros (url)
        ListView enlaces = c.findViewById(R.id.list_configuracion);
        assertEquals(3, enlaces.getAdapter().getCount());
        // A null view is enough here; only the position and id reach the list's click listener.
        enlaces.performItemClick(null, 0, 0);
        assertEquals("mailto", shadowOf(c).getNextStartedActivity().getData().getScheme());
        enlaces.performItemClick(null, 1, 1);
        Intent calificar = shadowOf(c).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, calificar.getAction());
        // Rating opens a VIEW intent on the store page for this package id.
        assertEquals("https://play.google.com/store/apps/details?id=com.peltatix.futbolsport", calificar.getDataString());

        // Notificaciones: activas por defecto; apagarlas guarda la marca y deja el tema APP
        Switch sw = c.findViewById(R.id.switch1);
        // With no NotificacionConfig stored yet, the switch starts checked.
        assertTrue(sw.isChecked());
        sw.performClick();
        assertFalse(prefs.getBoolean("NotificacionConfig", true));
        // The unsubscribe is verified through its log line under the FirebaseMessaging tag.
        assertTrue(logContiene("FirebaseMessaging", "unsubscribeFromTopic APP"));
    }

    @Test
    public void quitarAnunciosRechazadoVuelvePublicidad() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The static call hides the banner of the MainActivity built above, creating the state the
        // refused purchase must undo.
        MainActivity.quitarPublicidad();
        assertEquals(View.GONE, main.findViewById(R.id.adView).getVisibility());

        ConfiguracionActivity c = abrir();
        c.findViewById(R.id.button_remove_ads).performClick();
        // La tienda stand-in niega la compra: rama de fallo del oyente
        Espera.hasta(() -> logContiene("Purchase", "Error purchasing"));
        // The message names remove_ads, the sku that the button asks to buy.
        assertTrue(logContiene("Purchase", "La tienda no permite comprar remove_ads"));
        // The same MainActivity instance shows its banner again, and the flag stays false.
        assertEquals(View.VISIBLE, main.findViewById(R.id.adView).getVisibility());
        assertFalse(prefs.getBoolean("premium_user_575", true));
    }

    @Test
    public void restablecerConsentimiento() {
        // The test starts from NON_PERSONALIZED, the status for which the reset button is expected
        // to be visible.
        ConsentInformation.getInstance(RuntimeEnvironment.getApplication()).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
        ConfiguracionActivity c = abrir();
        View reset = c.findViewById(R.id.button_reset_consent);
        assertEquals(View.VISIBLE, reset.getVisibility());
        reset.performClick();
        // The reset returns the status to UNKNOWN.
        assertEquals(ConsentStatus.UNKNOWN, ConsentInformation.getInstance(c).getConsentStatus());
    }

    private static boolean logContiene(String tag, String texto) {
        // ShadowLog keeps the log calls made in this test; any message under the tag that contains
        // the text counts as a match.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(texto)) return true;
        }
        return false;
    }
}
