/*
 * Lists a purchase in BillingStore signed with a freshly generated RSA key, then opens
 * ConfiguracionActivity and waits for premium_user_575 to be written. It expects that flag false
 * and the remove-ads button visible. IabHelper's logs must show the purchase was discarded by the
 * signature check, with no failure to verify.
 */
package com.peltatix.futbolsport.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.peltatix.futbolsport.Entorno;
import com.peltatix.futbolsport.Espera;
import com.peltatix.futbolsport.R;
import com.peltatix.futbolsport.activity.ConfiguracionActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;

import standin.BillingStore;

/** Una compra listada con firma bien formada pero de otra clave no hace premium al usuario. */
@RunWith(RobolectricTestRunner.class)
public class CompraFirmaInvalidaTest {

    @Rule public final Entorno entorno = new Entorno();

    @Test
    public void firmaDeOtraClaveDejaSinPagar() throws Exception {
        // productId is required, since addPurchase reads it for the SKU list; purchaseState 0
        // marks the purchase as completed.
        String compra = "{\"orderId\":\"GPA.0000-0000\",\"packageName\":\"com.peltatix.futbolsport\","
                + "\"productId\":\"remove_ads\",\"purchaseTime\":1528000000000,\"purchaseState\":0,"
                + "\"purchaseToken\":\"token\"}";
        // Clave RSA nueva, generada aqui: la firma es valida en forma pero no para la clave de la app
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(2048);
        // The signature covers the UTF-8 bytes of this exact JSON with SHA1withRSA, so only the
        // key differs from a signature the app would accept.
        Signature firma = Signature.getInstance("SHA1withRSA");
        firma.initSign(gen.generateKeyPair().getPrivate());
        firma.update(compra.getBytes(StandardCharsets.UTF_8));
        // install runs before the activity is built, so the activity's billing bind reaches this
        // store.
        BillingStore.install().addPurchase(compra, Base64.getEncoder().encodeToString(firma.sign()));

        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("CopaEuroConfig", Context.MODE_PRIVATE);
        ConfiguracionActivity c = Robolectric.buildActivity(ConfiguracionActivity.class).setup().get();
        // The wait is on the key existing, so a stored false ends it as well.
        Espera.hasta(() -> prefs.contains("premium_user_575"));

        // Default true, so only a stored false passes.
        assertFalse(prefs.getBoolean("premium_user_575", true));
        assertEquals(View.VISIBLE, c.findViewById(R.id.button_remove_ads).getVisibility());
        // Descartada por la firma, no porque la clave de la app no se pudiera leer
        boolean descartada = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("IabHelper")) {
            descartada |= item.msg.contains("Compra descartada");
            assertFalse(item.msg.contains("No se pudo verificar"));
        }
        assertTrue(descartada);
    }
}
