// Stands in for Facebook Audience Network's AdSettings (ads are not rebuilt).
package com.facebook.ads;

public class AdSettings {

    /**
     * Empty here; the real call registers the hash as a test device.
     */
    public static void addTestDevice(String deviceIdHash) {
    }
}
