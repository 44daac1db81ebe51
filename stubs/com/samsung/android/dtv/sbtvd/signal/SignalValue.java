/*
 * Stand-in for a reading of the tuner's signal (the phone's ISDB-T tuner is a device; see
 * com.samsung.android.dtv.sbtvd.Broadcast): the quality of layers A and B in 0..100 and the RSSI
 * in dBm.
 */
package com.samsung.android.dtv.sbtvd.signal;

public class SignalValue {
    private final int qualityLayerA;
    private final int qualityLayerB;
    private final long rssi;

    SignalValue(int qualityLayerA, int qualityLayerB, long rssi) {
        this.qualityLayerA = qualityLayerA;
        this.qualityLayerB = qualityLayerB;
        this.rssi = rssi;
    }

    public int getSingalQualityLayerA() {
        return qualityLayerA;
    }

    public int getSingalQualityLayerB() {
        return qualityLayerB;
    }

    public long getRSSIforOneSeg() {
        return rssi;
    }
}
