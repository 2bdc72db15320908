// Stands in for Facebook Audience Network's NativeAd (ads are not rebuilt).
package com.facebook.ads;

public class NativeAd {

    /**
     * Empty here; the real call detaches views registered for clicks.
     */
    public void unregisterView() {
    }
}
