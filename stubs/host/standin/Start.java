// Stands in for launching the app on a phone: feed and store stand-ins, MainActivity in Robolectric, prints the first screen.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peltatix.futbolsport.R;
import com.peltatix.futbolsport.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void arrancar() throws Exception {
        FeedServer feed = FeedServer.start();
        BillingStore.install();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View raiz = activity.getWindow().getDecorView();

        // Hasta ~10 s: se deja correr el hilo principal hasta que llegan los partidos del día.
        RecyclerView lista = null;
        for (int i = 0; i < 1000 && (lista == null || lista.getAdapter() == null || lista.getAdapter().getItemCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            lista = listaVisible(raiz);
            Thread.sleep(10);
        }
        // Un cuadro más para que la lista dibuje sus filas.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        System.out.println("Feed: " + feed.baseUrl());
        Toolbar toolbar = buscar(raiz, Toolbar.class).get(0);
        System.out.println("Toolbar: " + toolbar.getTitle());
        ViewPager pager = buscar(raiz, ViewPager.class).get(0);
        StringBuilder pestanas = new StringBuilder();
        for (int i = 0; pager.getAdapter() != null && i < pager.getAdapter().getCount(); i++) {
            CharSequence titulo = pager.getAdapter().getPageTitle(i);
            pestanas.append(i == pager.getCurrentItem() ? " [" + titulo + "]" : " " + titulo);
        }
        System.out.println("Pestañas:" + pestanas);
        if (lista == null || lista.getAdapter() == null || lista.getAdapter().getItemCount() == 0) {
            System.out.println("Sin partidos: " + textos(raiz));
        } else {
            System.out.println("Partidos (" + lista.getAdapter().getItemCount() + "):");
            // Las filas que no caben se leen bajando la lista, como haría el usuario.
            Map<Integer, String> filas = new TreeMap<Integer, String>();
            for (int vuelta = 0; vuelta < 100; vuelta++) {
                for (int i = 0; i < lista.getChildCount(); i++) {
                    int posicion = lista.getChildAdapterPosition(lista.getChildAt(i));
                    if (posicion != RecyclerView.NO_POSITION) filas.put(posicion, textos(lista.getChildAt(i)));
                }
                if (!lista.canScrollVertically(1)) break;
                lista.scrollBy(0, lista.getHeight() / 2);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
            for (String fila : filas.values()) System.out.println("  " + fila);
        }
        feed.stop();
    }

    /** La lista de partidos de la página del paginador que está a la vista. */
    private static RecyclerView listaVisible(View raiz) {
        for (ViewPager pager : buscar(raiz, ViewPager.class)) {
            for (int i = 0; i < pager.getChildCount(); i++) {
                View pagina = pager.getChildAt(i);
                if (pagina.getWidth() > 0 && pagina.getLeft() == pager.getScrollX()) {
                    View lista = pagina.findViewById(R.id.recyclerView);
                    if (lista instanceof RecyclerView) return (RecyclerView) lista;
                }
            }
        }
        return null;
    }

    private static <T extends View> List<T> buscar(View v, Class<T> clase) {
        List<T> r = new ArrayList<T>();
        if (clase.isInstance(v)) r.add(clase.cast(v));
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            r.addAll(buscar(((ViewGroup) v).getChildAt(i), clase));
        return r;
    }

    /** Los textos visibles de la vista, en el orden del árbol. */
    private static String textos(View v) {
        StringBuilder sb = new StringBuilder();
        for (TextView t : buscar(v, TextView.class)) {
            if (t.isShown() && t.getText().length() > 0) sb.append(sb.length() > 0 ? " | " : "").append(t.getText());
        }
        return sb.toString();
    }
}
