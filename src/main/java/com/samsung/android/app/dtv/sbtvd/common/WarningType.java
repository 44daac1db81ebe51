/*
 * Warning kinds with int codes. Each code except NONE sets one distinct bit, so codes combine with
 * OR; ANY equals all five of them OR-ed together.
 */
package com.samsung.android.app.dtv.sbtvd.common;

public enum WarningType {
    WARNING_TYPE_NONE(0x00000000),
    WARNING_TYPE_PARENTAL_LOCK(0x00000001),
    WARNING_TYPE_LOW_BATT(0x00000010),
    WARNING_TYPE_FLIGHT_MODE(0x00000100),
    WARNING_TYPE_NO_SIGNAL(0x00001000),
    WARNING_TYPE_NO_CHANNEL(0x00010000),
    WARNING_TYPE_ANY(0x00011111);

    private final int value;

    private WarningType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
