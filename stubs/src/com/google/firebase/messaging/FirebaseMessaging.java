// Stands in for firebase-messaging's FirebaseMessaging (no Firebase project or push server here): logs each topic change.
package com.google.firebase.messaging;

import android.util.Log;

public class FirebaseMessaging {

    private static final String TAG = "FirebaseMessaging";
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /**
     * Returns void, not a Task, and checks no topic name.
     */
    public void subscribeToTopic(String topic) {
        Log.i(TAG, "subscribeToTopic " + topic);
    }

    public void unsubscribeFromTopic(String topic) {
        Log.i(TAG, "unsubscribeFromTopic " + topic);
    }
}
