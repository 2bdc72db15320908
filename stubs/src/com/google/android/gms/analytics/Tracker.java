// Stands in for play-services-analytics' Tracker (its -impl parts are not served): sends nothing.
package com.google.android.gms.analytics;

public class Tracker {

    Tracker() {
    }
}
