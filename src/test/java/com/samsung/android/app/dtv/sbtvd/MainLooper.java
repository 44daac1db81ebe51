package com.samsung.android.app.dtv.sbtvd;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

/** The tests' wait: the main looper's clock runs, 100 ms a step, until the condition holds. */
public final class MainLooper {
    private MainLooper() {
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        waitFor(condition, () -> "");
    }

    /** Fails with the state that is seen when the condition is not reached in 30 s. */
    public static void waitFor(BooleanSupplier condition, Supplier<String> state) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        if (!condition.getAsBoolean()) {
            fail("not reached: " + state.get());
        }
    }
}
