/*
 * Handles a reservation alarm. It looks up the stored reservation by the start time carried in the
 * intent. If emergency mode, an unknown physical channel or power saving blocks it, the
 * reservation is marked failed and saved. Otherwise the screen is woken and the reservation alert
 * screen opens. The checks run in order and each failure path returns right after saving, so only
 * a reservation that passes all of them reaches the alert.
 */
package com.samsung.android.app.dtv.sbtvd.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.widget.Toast;

import com.samsung.android.app.dtv.sbtvd.R;
import com.samsung.android.app.dtv.sbtvd.common.ReservationAlertType;
import com.samsung.android.app.dtv.sbtvd.common.StartActivityRequest;
import com.samsung.android.app.dtv.sbtvd.log.DebugLog;
import com.samsung.android.app.dtv.sbtvd.provider.MtvChannelManager;
import com.samsung.android.app.dtv.sbtvd.provider.MtvProvider;
import com.samsung.android.app.dtv.sbtvd.provider.MtvReservationManager;
import com.samsung.android.app.dtv.sbtvd.system.MtvServiceUtils;
import com.samsung.android.emergencymode.SemEmergencyManager;

public class MtvReservationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Stays -1 when the intent has no extras or no startTime extra; the lookup then runs with
        // -1, and a null result ends handling.
        long startTime = -1;
        final Bundle bundle = intent.getExtras();

        if (bundle != null) {
            startTime = bundle.getLong("startTime", -1);
        }

        MtvProvider.MtvReservation reservation = MtvReservationManager.getReservationByStartTime(context, startTime);

        if (reservation != null) {
            DebugLog.debug("MtvReservationReceiver", "reservation start : " + reservation.toString());
        } else {
            DebugLog.error("MtvReservationReceiver", "there is no reservation in DB. please check!!!");
            return;
        }

        if (SemEmergencyManager.isEmergencyMode(context)) {
            reservation.mResult = MtvProvider.MtvReservation.ReservationResult.RESERV_FAIL;
            MtvReservationManager.saveReservation(context, reservation);
            return;
        }

        if (MtvChannelManager.getByPhysicalChannel(context, reservation.mPch) == null) {
            reservation.mResult = MtvProvider.MtvReservation.ReservationResult.RESERV_FAIL;
            MtvReservationManager.saveReservation(context, reservation);
            return;
        }

        if (MtvServiceUtils.isPowerSaving(context)) {
            reservation.mResult = MtvProvider.MtvReservation.ReservationResult.RESERV_FAIL;
            MtvReservationManager.saveReservation(context, reservation);
            return;
        }

        // A reservation whose result is not RESERV_NOT_EXPIRE and whose start is less than 10
        // seconds ahead, or already past, is skipped. For example, a start at now+5000 ms gives
        // 5000 < 10000, so it returns without an alert. The failure checks above run first, so
        // such a reservation can still be saved as failed.
        if (reservation.mResult != MtvProvider.MtvReservation.ReservationResult.RESERV_NOT_EXPIRE
                && reservation.mTimeStart < System.currentTimeMillis() + 10000) {
            DebugLog.debug("MtvReservationReceiver", "reservation already expired skip this intent"
                    + reservation.toString());
            return;
        }

        PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wl = null;

        if (pm != null) {
            // Turns the screen on when acquired and, through ON_AFTER_RELEASE, keeps it lit for a
            // moment after the release at the end of this method.
            wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                    | PowerManager.ACQUIRE_CAUSES_WAKEUP
                    | PowerManager.ON_AFTER_RELEASE, context.getApplicationContext().getPackageName() + "."
                    + MtvReservationReceiver.class.getSimpleName());

            wl.acquire();
        }

        final Intent dialogIntent = new Intent();

        dialogIntent.setComponent(
                new ComponentName("com.samsung.android.app.dtv.sbtvd", "com.samsung.android.app.dtv.sbtvd.ui.MtvUiReservationAlert")
        );

        dialogIntent.putExtra("startTime", startTime);
        dialogIntent.putExtra(
                "type",
                ReservationAlertType.RESERVATION_ALERT_TYPE_REMINDER.ordinal());

        // In lock task mode the alert is started from the app's own activity, so its result
        // returns under the alert request code; with no such activity only a toast is shown.
        if (MtvServiceUtils.isLockTaskMode(context)) {
            Activity activity = MtvServiceUtils.getApplicationActivity(context);

            if (activity != null) {
                activity.startActivityForResult(
                        dialogIntent,
                        StartActivityRequest.MTV_START_ACTIVITY_RESERVATION_ALERT_DIALOG_CODE.ordinal());
            } else {
                // An mPgmIntent of 1 selects the watching message; any other value selects the
                // recording message.
                int message = (reservation.mPgmIntent == 1)
                        ? R.string.could_not_start_watching :
                        R.string.could_not_start_recording;
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }
        } else {
            // A receiver context has no task of its own, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(dialogIntent);
        }

        if (wl != null && wl.isHeld()) {
            wl.release();
        }
    }
}
