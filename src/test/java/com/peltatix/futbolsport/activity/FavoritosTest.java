/*
 * Drives the favourites list in MainActivity. The test opens it from the drawer, taps the star on
 * the Costa Rica row, and checks the FirebaseMessaging log and the "CopaEuroConfig" preferences.
 * It also swaps Robolectric's active network to check when the star is shown.
 */
package com.peltatix.futbolsport.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.peltatix.futbolsport.Entorno;
import com.peltatix.futbolsport.Espera;
import com.peltatix.futbolsport.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Favoritos: la estrella suscribe/desuscribe el tema del equipo y lo guarda; sin conexion no aparece. */
@RunWith(RobolectricTestRunner.class)
public class FavoritosTest {

    @Rule public final Entorno entorno = new Entorno();

    @Test
    public void estrellaSuscribeYGuarda() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View fila = filaCostaRica(main);
        assertEquals("Costa Rica", ((TextView) fila.findViewById(R.id.nombre_equipo)).getText().toString());
        View estrella = fila.findViewById(R.id.star_button);
        assertEquals(View.VISIBLE, estrella.getVisibility());
        // The key used below is the team name without its space, as "CostaRica".
        SharedPreferences prefs = main.getSharedPreferences("CopaEuroConfig", Context.MODE_PRIVATE);

        estrella.performClick();
        assertTrue(logDeTema("subscribeToTopic CostaRica"));
        // Each default is the opposite of the expected value, so these checks fail unless the tap
        // wrote the flag.
        assertTrue(prefs.getBoolean("CostaRica", false));

        estrella.performClick();
        assertTrue(logDeTema("unsubscribeFromTopic CostaRica"));
        assertFalse(prefs.getBoolean("CostaRica", true));
    }

    @Test
    public void sinConexionNoHayEstrella() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so the connection can be restored later; setting null
        // makes the app see no connection.
        NetworkInfo red = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        View fila = filaCostaRica(main);
        assertEquals(View.INVISIBLE, fila.findViewById(R.id.star_button).getVisibility());

        // Vuelve la conexion: la misma fila, redibujada, muestra la estrella
        shadowOf(cm).setActiveNetworkInfo(red);
        ListView lista = main.findViewById(R.id.list_favoritos);
        ((BaseAdapter) lista.getAdapter()).notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        // Equality with the same View object shows that the list rebound the existing row after
        // notifyDataSetChanged.
        assertEquals(fila, lista.getChildAt(2));
        assertEquals(View.VISIBLE, fila.findViewById(R.id.star_button).getVisibility());
    }

    /** Abre Favoritos desde el menu lateral y devuelve la tercera fila (Costa Rica). */
    private static View filaCostaRica(MainActivity main) {
        ((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, 5, 5);
        // Drawer position 5 opens Favoritos, and performItemClick accepts a null view. The wait
        // covers both the list not existing yet and it having fewer than three rows.
        Espera.hasta(() -> {
            ListView l = main.findViewById(R.id.list_favoritos);
            return l != null && l.getChildCount() > 2;
        });
        return ((ListView) main.findViewById(R.id.list_favoritos)).getChildAt(2);
    }

    private static boolean logDeTema(String mensaje) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseMessaging")) {
            if (item.msg.equals(mensaje)) return true;
        }
        return false;
    }
}
