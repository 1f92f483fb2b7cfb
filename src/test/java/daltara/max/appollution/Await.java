/*
 * Polls a condition while draining the main looper, so that callbacks EnviApi posts from its
 * threads run in the test.
 */
package daltara.max.appollution;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper until what the data server's answers start is done. */
class Await {
    static void until(BooleanSupplier done) {
        // At most 200 rounds of 25 ms, about five seconds, run before the final assertion fails
        // the test.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
