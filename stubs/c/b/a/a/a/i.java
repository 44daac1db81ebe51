/*
 * Stand-in for the analytics SDK facade (the tracker): holds the configuration (tracking id,
 * version and an anonymous user id kept in the app's preferences), hands each hit map it is given
 * to the project's hit sender layer (app.hit.sender.SenderFactory), and can log uncaught
 * exceptions as hits.
 */
package c.b.a.a.a;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import app.AppConfig;
import app.hit.sender.SenderFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class i {
    private static i instance;

    final Application application;
    final AppConfig configuration;
    private boolean exceptionLogging;

    private i(Application application, AppConfig configuration) {
        this.application = application;
        this.configuration = configuration;
    }

    public static void g(Application application, c_2 configuration) {
        instance = new i(application,
                new AppConfig(configuration.trackingId, configuration.version, auid(application)));
    }

    /** The anonymous user id: made once, then kept in the app's preferences. */
    private static String auid(Application application) {
        SharedPreferences preferences = application.getSharedPreferences("analytics", Context.MODE_PRIVATE);
        String auid = preferences.getString("auid", null);
        if (auid == null) {
            auid = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("auid", auid).apply();
        }
        return auid;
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
        SenderFactory.getSender(application, null, configuration).sendAsync(hit);
    }
}
