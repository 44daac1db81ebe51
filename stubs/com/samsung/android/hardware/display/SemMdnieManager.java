/*
 * Stand-in for the phone maker's display colour engine (mDNIe) service
 * (com.samsung.android.hardware.display.SemMdnieManager), a device. It keeps the content mode it
 * is given; a host without the engine hands out no such service.
 */
package com.samsung.android.hardware.display;

public class SemMdnieManager {
    private int contentMode;

    public boolean setContentMode(int mode) {
        contentMode = mode;
        return true;
    }
}
