/*
 * Stand-in for the tuner framework's service guide (the phone's ISDB-T tuner is a device; see
 * com.samsung.android.dtv.sbtvd.Broadcast). A scan walks the area's channel numbers and finds the
 * services of the broadcast description carried on them, reporting the events 0 (started),
 * 1 (progress in percent), 2 (completed) and 3 (failed or aborted); 16 tells that the tuned
 * service's programmes are in, 18 the parental rating of the programme in the air.
 */
package com.samsung.android.dtv.sbtvd.esg;

import android.os.SystemClock;

import com.samsung.android.dtv.sbtvd.Broadcast;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ServiceGuide {
    /** The time a scan takes on each channel number. */
    private static final long CHANNEL_MS = 20;
    private static ServiceGuide instance;

    private final List<ServiceGuideListener> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean scanning;
    private volatile int scanned;

    public static synchronized ServiceGuide getInstance() {
        if (instance == null) {
            instance = new ServiceGuide();
        }
        return instance;
    }

    public void checkLooper() {
        Broadcast.handler();
    }

    public void addListener(ServiceGuideListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ServiceGuideListener listener) {
        listeners.remove(listener);
    }

    /** Drops the guide events not yet delivered, a running scan's steps among them. */
    public void flushMessageQueue() {
        Broadcast.handler().removeCallbacksAndMessages(this);
        scanning = false;
    }

    public void deliver(int event, Object data) {
        Broadcast.post(this, () -> listeners.forEach(l -> l.serviceGuideUpdate(event, data)));
    }

    /** The services on the area's channel numbers; while scanning, on those scanned so far. */
    public Service[] findServices(String filter) {
        int[] channels = Broadcast.channelNumbers;
        int limit = scanning ? scanned : channels.length;
        List<Service> found = new ArrayList<>();
        for (JSONObject service : Broadcast.services()) {
            for (int i = 0; i < limit && i < channels.length; i++) {
                if (channels[i] == Broadcast.physicalChannel(service)) {
                    found.add(new Service(service));
                }
            }
        }
        return found.toArray(new Service[0]);
    }

    /**
     * Scans every channel number of the area, a while on each as a tuner takes, so that the app's
     * screens have settled before it ends (56 numbers, about a second).
     */
    public void forceUpdate() {
        int count = Broadcast.channelNumbers.length;
        Broadcast.description();
        scanned = 0;
        scanning = true;
        deliver(0, null);
        // The steps are timed from after the started event, so none is due before it.
        long start = SystemClock.uptimeMillis();
        for (int i = 1; i <= count; i++) {
            int step = i;
            Broadcast.handler().postAtTime(() -> {
                scanned = step;
                listeners.forEach(l -> l.serviceGuideUpdate(1, step * 100 / count));
            }, this, start + step * CHANNEL_MS);
        }
        Broadcast.handler().postAtTime(() -> {
            scanning = false;
            Broadcast.storedAreas.add(Broadcast.area);
            listeners.forEach(l -> l.serviceGuideUpdate(2, null));
        }, this, start + count * CHANNEL_MS);
    }

    public static void abortUpdate() {
        ServiceGuide guide = getInstance();
        if (guide.scanning) {
            guide.flushMessageQueue();
            guide.deliver(3, null);
        }
    }

    /** Finds the services on the area's channel numbers without a scan's progress. */
    public static void discoverAndSelect() {
        getInstance().deliver(2, null);
    }
}
