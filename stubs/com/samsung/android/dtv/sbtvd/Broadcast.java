/*
 * Stand-in for the phone's ISDB-T tuner (com.samsung.android.dtv.sbtvd), a device that cannot be
 * had here. This class holds what the tuner receives and its state: the broadcast description,
 * a JSON file named by the system property "sbtvd.broadcast" (README, "Broadcast description"),
 * the area's channel numbers, the selected service, the files handed over for recording or
 * playback, and the thread that delivers the framework's events.
 */
package com.samsung.android.dtv.sbtvd;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class Broadcast {

    private static Handler handler;
    private static JSONObject description = new JSONObject();
    private static String loadedKey;
    /** The clock the description's relative programme times count from. */
    private static long loadedAt;

    /** Areas for which the middleware holds a channel list; the description's area is one. */
    public static final Set<String> storedAreas = new HashSet<>();
    public static String area = "";
    public static int[] channelNumbers = new int[0];
    public static int testFrequency = -1;

    public static volatile JSONObject selected;
    public static FileDescriptor tsFd;
    public static FileDescriptor pcoFd;
    public static int fileDuration;
    public static int playbackItem = -1;

    private Broadcast() {
    }

    /** Thread on which the framework's listeners are called. */
    public static synchronized Handler handler() {
        if (handler == null || !handler.getLooper().getThread().isAlive()) {
            HandlerThread thread = new HandlerThread("sbtvd");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return handler;
    }

    public static void post(Object token, Runnable runnable) {
        handler().postAtTime(runnable, token, SystemClock.uptimeMillis());
    }

    /** The description as the file now reads; no file means nothing on air. */
    public static synchronized JSONObject description() {
        String path = System.getProperty("sbtvd.broadcast");
        File file = path == null ? null : new File(path);
        if (file == null || !file.isFile()) {
            return new JSONObject();
        }
        String key = path + ':' + file.lastModified() + ':' + file.length();
        if (!key.equals(loadedKey)) {
            try {
                description = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            } catch (IOException | JSONException e) {
                throw new BroadcastServiceException("cannot read broadcast description " + path + ": " + e);
            }
            loadedKey = key;
            loadedAt = System.currentTimeMillis();
            storedAreas.add(description.optString("area"));
        }
        return description;
    }

    /** Start of the description's clock: programme times are minutes from it. */
    public static synchronized long loadedAt() {
        return loadedAt;
    }

    public static JSONObject signal() {
        JSONObject signal = description().optJSONObject("signal");
        return signal == null ? new JSONObject() : signal;
    }

    public static List<JSONObject> services() {
        List<JSONObject> list = new ArrayList<>();
        JSONArray services = description().optJSONArray("services");
        for (int i = 0; services != null && i < services.length(); i++) {
            list.add(services.optJSONObject(i));
        }
        return list;
    }

    /** The UHF channel a service is carried on: the low byte of its service id. */
    public static int physicalChannel(JSONObject service) {
        return service.optInt("serviceId") & 0xFF;
    }

    /** Centre frequency in kHz of a UHF channel, 6 MHz apart from channel 14 at 473.143 MHz. */
    public static int frequency(int channel) {
        return 473143 + (channel - 14) * 6000;
    }

    /** The service with this id in the description as it now reads, or null. */
    public static JSONObject onAir(int serviceId) {
        for (JSONObject service : services()) {
            if (service.optInt("serviceId") == serviceId) {
                return service;
            }
        }
        return null;
    }

    /** The channel the tuner is on: the test frequency, else the selected service's channel. */
    public static JSONObject tunedService() {
        for (JSONObject service : services()) {
            int channel = physicalChannel(service);
            if (testFrequency > 0 ? Math.abs(frequency(channel) - testFrequency) < 3000
                    : selected != null && channel == physicalChannel(selected)) {
                return service;
            }
        }
        return null;
    }
}
