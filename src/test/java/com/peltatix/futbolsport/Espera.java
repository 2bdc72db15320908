/*
 * Polls a condition and, between checks, advances Robolectric's main looper by 10 ms and sleeps 10
 * ms of real time. This lets callbacks posted from Volley's worker threads reach the main thread.
 */
package com.peltatix.futbolsport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Lets the main looper run until Volley's answers have arrived: bounded to ten seconds. */
public final class Espera {

    private Espera() {
    }

    public static void hasta(BooleanSupplier condicion) {
        long fin = System.currentTimeMillis() + 10000;
        while (!condicion.getAsBoolean()) {
            // The deadline is wall-clock time measured from entry, so a condition that never holds
            // fails after about 10 s.
            if (System.currentTimeMillis() > fin) throw new AssertionError("tiempo agotado");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // On interrupt the flag is restored and the wait returns even though the condition
                // may not hold.
                Thread.currentThread().interrupt();
                return;
            }
        }
        // A last 50 ms of looper time lets callbacks queued just after the condition became true
        // run as well.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }
}
