/*
 * Static helpers shared by the detail, team, leaders and standings tests. They walk view trees,
 * read texts, click tabs and drawer entries, and trigger a pull-to-refresh. buscar is the base
 * walk, and textos, pestana and tirar all depend on its depth-first order.
 */
package com.peltatix.futbolsport.activity;

import android.app.Activity;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.peltatix.futbolsport.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Lectura de vistas para las pruebas de detalle, equipo, lideres y posiciones. */
final class DetalleVistas {

    private DetalleVistas() {
    }

    static <T extends View> List<T> buscar(View v, Class<T> clase) {
        List<T> r = new ArrayList<T>();
        // The walk is pre-order, root first and then each child's subtree in child order, so
        // results follow the layout order that textos and pestana rely on.
        if (clase.isInstance(v)) r.add(clase.cast(v));
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            r.addAll(buscar(((ViewGroup) v).getChildAt(i), clase));
        return r;
    }

    /** Los textos no vacios de la vista, separados por " | ". */
    static String textos(View v) {
        StringBuilder sb = new StringBuilder();
        // Each non-empty text is prefixed with " | ", so the result starts with a separator: views
        // "A", "", "B" give " | A | B", and a tree with no text gives "".
        for (TextView t : buscar(v, TextView.class))
            if (t.getText().length() > 0) sb.append(" | ").append(t.getText());
        return sb.toString();
    }

    static String texto(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** La vista del fragmento de esa clase, o null si aun no existe. */
    static View vista(FragmentActivity a, Class<?> clase) {
        // Returns the first matching fragment that already has a view; a match whose view is not
        // yet created is passed over.
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (clase.isInstance(f) && f.getView() != null) return f.getView();
        return null;
    }

    static String textosDe(FragmentActivity a, Class<?> clase) {
        View v = vista(a, clase);
        // Returning "" instead of failing lets Espera conditions poll before the fragment is
        // drawn.
        return v == null ? "" : textos(v);
    }

    /** Toca la pestana de SlidingTabLayout con ese titulo. */
    static void pestana(Activity a, String titulo) {
        // Requiring a click listener skips non-tab labels that have the same text; the first match
        // in walk order is clicked.
        for (TextView t : buscar(a.getWindow().getDecorView(), TextView.class))
            if (t.getText().toString().equals(titulo) && t.hasOnClickListeners()) {
                t.performClick();
                return;
            }
        throw new AssertionError("sin pestana " + titulo);
    }

    /** Elige la seccion del menu lateral de MainActivity y devuelve la vista del fragmento puesto. */
    static View seccion(MainActivity m, int posicion) {
        ListView menu = (ListView) m.findViewById(R.id.left_drawer);
        // getChildAt needs the position to be a laid-out child. Idling the main looper lets the
        // fragment transaction commit before the framework FragmentManager is read.
        menu.performItemClick(menu.getChildAt(posicion), posicion, posicion);
        shadowOf(Looper.getMainLooper()).idle();
        return m.getFragmentManager().findFragmentById(R.id.container_body).getView();
    }

    /** Lo que hace el gesto de tirar hacia abajo: muestra la rueda y llama al listener que la pantalla registro. */
    static void tirar(View raiz) throws Exception {
        // Only the first SwipeRefreshLayout in walk order is used.
        SwipeRefreshLayout s = buscar(raiz, SwipeRefreshLayout.class).get(0);
        // setRefreshing(true) only shows the spinner and never calls the listener. The private
        // mListener field is therefore read by reflection and invoked directly, which depends on
        // that field name in the support library.
        s.setRefreshing(true);
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(s)).onRefresh();
    }
}
