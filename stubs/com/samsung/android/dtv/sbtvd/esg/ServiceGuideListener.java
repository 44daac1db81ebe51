/*
 * Stand-in for the tuner framework's service guide listener (the phone's ISDB-T tuner is a
 * device; see com.samsung.android.dtv.sbtvd.Broadcast).
 */
package com.samsung.android.dtv.sbtvd.esg;

public interface ServiceGuideListener {
    void serviceGuideUpdate(int eventType, Object eventData);
}
