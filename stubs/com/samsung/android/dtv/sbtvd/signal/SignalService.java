/*
 * Stand-in for the tuner's signal readings (the phone's ISDB-T tuner is a device; see
 * com.samsung.android.dtv.sbtvd.Broadcast). The values are the broadcast description's "signal"
 * while the tuner is on a channel that carries one of its services, and its noise floor elsewhere.
 */
package com.samsung.android.dtv.sbtvd.signal;

import com.samsung.android.dtv.sbtvd.Broadcast;

import org.json.JSONObject;

public class SignalService {
    private static SignalValue cache;

    public static String getChipState() {
        return Broadcast.signal().optString("chip", "OK");
    }

    public static SignalValue getSignalValue() {
        JSONObject signal = Broadcast.signal();
        if (Broadcast.tunedService() == null) {
            cache = new SignalValue(0, 0, signal.optLong("noise", -100));
        } else {
            cache = new SignalValue(signal.optInt("layerA"), signal.optInt("layerB"), signal.optLong("rssi"));
        }
        return cache;
    }

    public static SignalValue getSignalValueFromCache() {
        return cache != null ? cache : getSignalValue();
    }

    /** The reading as text: the tuned channel, the RSSI, then one part per layer. */
    public static String getSignal() {
        SignalValue value = getSignalValue();
        JSONObject tuned = Broadcast.tunedService();
        String channel = tuned == null ? "-" : String.valueOf(Broadcast.physicalChannel(tuned));
        return "CH " + channel + " RSSI " + value.getRSSIforOneSeg() + "dBm "
                + "Layer A Q " + value.getSingalQualityLayerA() + " "
                + "Layer B Q " + value.getSingalQualityLayerB();
    }
}
