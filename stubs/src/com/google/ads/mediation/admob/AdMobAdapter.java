// Stands in for play-services-ads' AdMobAdapter (ads are not rebuilt): only named as the extras' target.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
