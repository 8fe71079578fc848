/*
 * Test helpers that drive Robolectric's paused main looper by hand and compare colours with a
 * tolerance.
 */
package com.mivorio.dev738650.app826877;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper until the condition holds, while AsyncTasks decode on their threads. */
final class Host {
    private Host() {
    }

    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds with a 10 ms sleep each, so roughly five seconds of waiting before
        // the timeout.
        for (int i = 0; i < 500; i++) {
            // Runs the main-thread work posted so far, such as ImageLoadTask.onPostExecute, before
            // each check of the condition.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /** Within a few steps a channel, as JPEG keeps a solid colour. */
    static void assertColour(int rgb, int pixel) {
        // Each channel must differ by less than 8; for example, a red of 198 accepts 191 to 205.
        assertTrue(Math.abs(Color.red(rgb) - Color.red(pixel)) < 8
                && Math.abs(Color.green(rgb) - Color.green(pixel)) < 8
                && Math.abs(Color.blue(rgb) - Color.blue(pixel)) < 8);
    }
}
