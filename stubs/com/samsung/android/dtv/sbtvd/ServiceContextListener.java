/*
 * Stand-in for the tuner framework's service context listener (the phone's ISDB-T tuner is a
 * device; see Broadcast).
 */
package com.samsung.android.dtv.sbtvd;

public interface ServiceContextListener {
    void serviceContextUpdate(ServiceContext serviceContext, int eventType, int reason, Object eventData);
}
