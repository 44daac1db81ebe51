/*
 * Stand-in for the phone's ISDB-T tuner middleware (com.samsung.android.dtv.sbtvd.ServiceContext),
 * a device. This file holds only the static storage members that system/MtvServiceUtils calls; the
 * tuner's own members come with the player engine's stand-in and are merged into this class.
 */
package com.samsung.android.dtv.sbtvd;

import android.content.Context;
import android.os.Environment;

public class ServiceContext {
    /** The phone's own shared storage, where the middleware keeps recordings on storage 1. */
    public static String ONESEG_TV_FILE_DIRECTORY_INTERNAL_SD = Environment.getExternalStorageDirectory().getPath();
    /** The SD card directory handed over by the app; empty until one is handed over. */
    public static String ONESEG_TV_FILE_DIRECTORY_EXTERNAL_SD = "";

    /** Whether the platform blocks the SD card for this app (Java system property "block_external_sd"). */
    public static boolean isBlockExternalSD(Context context) {
        return Boolean.getBoolean("block_external_sd");
    }

    public static void changeExternalSDCardPath(String path) {
        ONESEG_TV_FILE_DIRECTORY_EXTERNAL_SD = path;
    }
}
