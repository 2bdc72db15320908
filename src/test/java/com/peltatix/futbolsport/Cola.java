/*
 * Reaches the app's Volley RequestQueue through reflection on AppController. A listener added in
 * the constructor counts finished requests per URL. Stopping the queue holds requests back, and
 * starting it again lets them run.
 */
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
        // setAccessible lets the reflective call through whatever access getRequestQueue has.
        m.setAccessible(true);
        cola = (RequestQueue) m.invoke(AppController.getInstance());
        // The listener runs for answered and failed requests alike. merge starts a URL at 1 and
        // adds 1 each time, and the concurrent map tolerates calls from the queue's threads.
        cola.addRequestFinishedListener(r -> terminadas.merge(r.getUrl(), 1, Integer::sum));
    }

    public void detener() {
        cola.stop();
    }

    public void reanudar() {
        cola.start();
    }

    /** Requests for that URL, as the app builds it, that ended: answered or failed. */
    public int veces(String url) {
        Integer n = terminadas.get(url);
        return n == null ? 0 : n;
    }

    /** Lets the main looper run for that long, so a request sent again would end too. */
    public static void dejarCorrer(long ms) {
        // The wait goes through Espera.hasta, so it also idles the main looper. Because hasta
        // stops after ten seconds, any ms above that fails with an AssertionError.
        long fin = System.currentTimeMillis() + ms;
        Espera.hasta(() -> System.currentTimeMillis() > fin);
    }
}
