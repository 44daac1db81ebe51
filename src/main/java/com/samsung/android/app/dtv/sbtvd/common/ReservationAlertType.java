/*
 * Two kinds of reservation alert: a reminder or a finished reservation.
 */
package com.samsung.android.app.dtv.sbtvd.common;

public enum ReservationAlertType {
    RESERVATION_ALERT_TYPE_REMINDER,
    RESERVATION_ALERT_TYPE_RESERVATION_FINISH,
}
