/*
 * Stand-in for the phone maker's emergency (extreme power saving) mode service
 * (com.samsung.android.emergencymode.SemEmergencyManager). The mode is the platform's
 * configuration: Java system property "emergency_mode" (true or false, off on a plain phone) and
 * "emergency_mode_type" (the bit flags of the running mode, 0 by default).
 */
package com.samsung.android.emergencymode;

import android.content.Context;

public class SemEmergencyManager {
    private static SemEmergencyManager instance;

    public static synchronized SemEmergencyManager getInstance(Context context) {
        if (instance == null) {
            instance = new SemEmergencyManager();
        }
        return instance;
    }

    public static boolean isEmergencyMode(Context context) {
        return Boolean.getBoolean("emergency_mode");
    }

    /** True when the running mode has every bit of the given type. */
    public boolean checkModeType(int type) {
        return (Integer.getInteger("emergency_mode_type", 0) & type) == type;
    }
}
