package com.drarefen.epos;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Runs the paused main looper of a Robolectric test until a condition holds: Volley answers on the
 * main looper while its network threads do real I/O, and the event poller waits with delayed
 * messages, so the looper clock moves on in small steps while the real threads get time to work.
 */
public final class LooperWait {

    private static final long TIMEOUT_MILLIS = 20000;

    private LooperWait() {
    }

    /** Runs the main looper until the condition holds; fails the test after 20 s of real time. */
    public static void until(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                fail("interrupted waiting for " + what);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
