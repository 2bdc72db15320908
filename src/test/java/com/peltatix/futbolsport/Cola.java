package com.peltatix.futbolsport;

import com.android.volley.RequestQueue;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The app's Volley queue: held back while a test leaves a screen, and how many requests for a URL ended. */
public final class Cola {

    private final RequestQueue cola;
    private final Map<String, Integer> terminadas = new ConcurrentHashMap<String, Integer>();

    public Cola() throws Exception {
        Method m = AppController.class.getDeclaredMethod("getRequestQueue");
        m.setAccessible(true);
        cola = (RequestQueue) m.invoke(AppController.getInstance());
        cola.addRequestFinishedListener(r -> terminadas.merge(r.getUrl(), 1, Integer::sum));
    }

    public void detener() {
        cola.stop();
    }

    public void reanudar() {
        cola.start();
    }

    /** Requests ended, answered or failed, whose URL contains parte. */
    public int veces(String parte) {
        int n = 0;
        for (Map.Entry<String, Integer> e : terminadas.entrySet()) if (e.getKey().contains(parte)) n += e.getValue();
        return n;
    }

    /** Lets the main looper run for that long, so a request sent again would end too. */
    public static void dejarCorrer(long ms) {
        long fin = System.currentTimeMillis() + ms;
        Espera.hasta(() -> System.currentTimeMillis() > fin);
    }
}
