/*
 * Stand-in for the tuner framework's failure of a broadcast service call (the phone's ISDB-T
 * tuner is a device; see Broadcast). Unchecked, as its callers throw and catch it.
 */
package com.samsung.android.dtv.sbtvd;

public class BroadcastServiceException extends RuntimeException {
    public BroadcastServiceException(String message) {
        super(message);
    }
}
