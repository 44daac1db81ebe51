/*
 * Stand-in for the analytics SDK facade (the tracker): holds the configuration, sends each hit
 * map it is given, and can log uncaught exceptions as hits.
 */
package c.b.a.a.a;

import android.app.Application;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class i {
    private static i instance;

    final Application application;
    final c_2 configuration;
    private boolean exceptionLogging;

    private i(Application application, c_2 configuration) {
        this.application = application;
        this.configuration = configuration;
    }

    public static void g(Application application, c_2 configuration) {
        instance = new i(application, configuration);
    }

    public static i c() {
        if (instance == null) {
            throw new IllegalStateException("tracker not initialised");
        }
        return instance;
    }

    /** Turns on exception logging: an uncaught exception is sent as a hit before the app dies. */
    public void b() {
        if (exceptionLogging) {
            return;
        }
        exceptionLogging = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
            Map<String, String> hit = new HashMap<>();
            hit.put("t", "ex");
            hit.put("ts", String.valueOf(System.currentTimeMillis()));
            hit.put("exd", String.valueOf(error));
            f(hit);
            if (previous != null) {
                previous.uncaughtException(thread, error);
            }
        });
    }

    public boolean e() {
        return exceptionLogging;
    }

    public void f(Map<String, String> hit) {
        Log.i("AnalyticsTracker", configuration.trackingId + " " + hit);
    }
}
