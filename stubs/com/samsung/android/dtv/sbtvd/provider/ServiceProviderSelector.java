/*
 * Stand-in for the tuner framework's broadcast and area settings (the phone's ISDB-T tuner is a
 * device; see com.samsung.android.dtv.sbtvd.Broadcast). The middleware keeps a channel list per
 * area name: the broadcast description's area, and every area scanned since.
 */
package com.samsung.android.dtv.sbtvd.provider;

import com.samsung.android.dtv.sbtvd.Broadcast;
import com.samsung.android.dtv.sbtvd.BroadcastServiceException;

public class ServiceProviderSelector {
    private static int standard = -1;
    private static boolean initialized;

    /** Only 2, ISDB-T (SBTVD), is received here. */
    public static void setBroadcastStandard(int value) {
        if (value != 2) {
            throw new ServiceProviderException("unsupported broadcast standard " + value);
        }
        standard = value;
    }

    /** Mode 2 renames the current area's channel list to the new name. */
    public static void setArea(String area, int mode) {
        if (area == null) {
            throw new ServiceProviderException("no area");
        }
        if (mode == 2 && Broadcast.storedAreas.remove(Broadcast.area)) {
            Broadcast.storedAreas.add(area);
        }
        Broadcast.area = area;
    }

    public static void setAreaChannelNumbers(String area, int[] channelNumbers) {
        Broadcast.area = area;
        Broadcast.channelNumbers = channelNumbers.clone();
    }

    public static boolean checkArea(String area) {
        Broadcast.description();
        return Broadcast.storedAreas.contains(area);
    }

    /** Powers the tuner on; it fails when the broadcast description cannot be read. */
    public static void initializeBroadcast() {
        try {
            Broadcast.description();
        } catch (BroadcastServiceException e) {
            throw new ServiceProviderException(e.getMessage());
        }
        initialized = true;
    }

    public static void terminateBroadcast() {
        if (!initialized) {
            throw new ServiceProviderException("broadcast not initialized");
        }
        initialized = false;
        Broadcast.selected = null;
    }

    public static String getMWVersion() {
        return Broadcast.description().optString("middleware", "standard " + standard);
    }
}
