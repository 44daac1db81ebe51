/*
 * Stand-in for the tuner framework's failure of a service provider call (the phone's ISDB-T
 * tuner is a device; see com.samsung.android.dtv.sbtvd.Broadcast). Unchecked, as its callers
 * call without a throws clause.
 */
package com.samsung.android.dtv.sbtvd.provider;

public class ServiceProviderException extends RuntimeException {
    public ServiceProviderException(String message) {
        super(message);
    }
}
