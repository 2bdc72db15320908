/*
 * Gives every screen the same process-wide networking and analytics objects. onCreate stores the
 * instance so getInstance can reach it. The request queue, image loader and tracker are each built
 * on first use and then reused. The image loader runs on the same queue, so image downloads, like
 * every other request, pass through cambiarOrigen before they are sent. Callers attach a tag when
 * they enqueue, and cancelPendingRequests later drops everything queued under that tag.
 */
package com.peltatix.futbolsport;

import android.app.Application;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * The application: one Volley queue and image loader for every screen, the analytics tracker and
 * the followed leagues. When the system property futbolsport.feed is set, every request to the
 * feed hosts goes to that base URL instead.
 */
public class AppController extends Application {

    /**
     * Fallback tag for requests added without their own tag, so cancelPendingRequests(TAG) reaches
     * all of them.
     */
    public static final String TAG = AppController.class.getSimpleName();

    // Ligas que se muestran en HomeFragment.
    public static int[] leagueArray = {44, 77};

    /**
     * Origins cambiarOrigen may replace; the image host appears under both schemes so http and
     * https image URLs are redirected alike.
     */
    private static final String[] ORIGENES = {"https://fotmobweb.appspot.com", "https://data.fotmob.com",
            "http://images.fotmob.com", "https://images.fotmob.com"};

    /**
     * Assigned in onCreate, so getInstance returns null if called before the application object is
     * created.
     */
    private static AppController mInstance;
    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;
    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    /**
     * Synchronized so two threads asking at once cannot each build a queue; the HurlStack rewriter
     * sends every outgoing URL through cambiarOrigen.
     */
    private synchronized RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext(), new HurlStack(new HurlStack.UrlRewriter() {
                @Override
                public String rewriteUrl(String url) {
                    return cambiarOrigen(url);
                }
            }));
        }
        return mRequestQueue;
    }

    // The property is read on every request, so it may be set after the queue exists.
    static String cambiarOrigen(String url) {
        String feed = System.getProperty("futbolsport.feed");
        // An unset or empty property, or a null URL, is returned untouched, so nothing changes
        // unless the property is set.
        if (TextUtils.isEmpty(feed) || url == null) {
            return url;
        }
        // The kept remainder of the URL starts with "/", so a feed of "F/" and a path of
        // "/rest/matches/7" gives "F/rest/matches/7" rather than a double slash.
        if (feed.endsWith("/")) {
            feed = feed.substring(0, feed.length() - 1);
        }
        for (String origen : ORIGENES) {
            // Matches only when the origin is followed by the end of the URL, "/" or "?"; a host
            // that merely begins with the same text, such as an origin followed by ".other", is
            // left alone.
            if (url.startsWith(origen) && (url.length() == origen.length() || "/?".indexOf(url.charAt(origen.length())) >= 0)) {
                return feed + url.substring(origen.length());
            }
        }
        return url;
    }

    /**
     * Decoded bitmaps are kept in memory, keyed by URL; LruCache without a sizeOf override counts
     * entries, so at most 50 bitmaps are held and the least recently used is evicted first.
     */
    public synchronized ImageLoader getImageLoader() {
        if (mImageLoader == null) {
            mImageLoader = new ImageLoader(getRequestQueue(), new ImageLoader.ImageCache() {
                private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(50);

                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
        return mImageLoader;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // A null or empty tag falls back to TAG.
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    public void cancelPendingRequests(Object tag) {
        // Reads the field rather than calling getRequestQueue, so a cancel never builds a queue;
        // before the first request there is nothing to cancel.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    // The tracker is made once and reused.
    public synchronized Tracker getDefaultTracker() {
        if (mTracker == null) {
            // The package name is the argument to newTracker; later calls return this same
            // tracker.
            mTracker = GoogleAnalytics.getInstance(this).newTracker(getPackageName());
        }
        return mTracker;
    }
}
