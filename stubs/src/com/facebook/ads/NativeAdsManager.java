// Stands in for Facebook Audience Network's NativeAdsManager (ads are not rebuilt): no ad ever loads.
package com.facebook.ads;

import android.content.Context;

public class NativeAdsManager {

    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError adError);
    }

    private Listener listener;

    public NativeAdsManager(Context context, String placementId, int numAdsRequested) {
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Fails at once, inside this call; the real manager requests ads and calls back later.
     */
    public void loadAds() {
        if (listener != null) {
            listener.onAdError(new AdError(1001, "No fill"));
        }
    }

    public int getUniqueNativeAdCount() {
        return 0;
    }

    public NativeAd nextNativeAd() {
        return null;
    }
}
