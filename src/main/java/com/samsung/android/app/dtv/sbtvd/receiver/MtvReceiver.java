/*
 * Logs a boot-completed or time-changed broadcast, then has the reservation manager rearrange the
 * stored reservations.
 */
package com.samsung.android.app.dtv.sbtvd.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.app.dtv.sbtvd.log.DebugLog;
import com.samsung.android.app.dtv.sbtvd.provider.MtvReservationManager;

public class MtvReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        String log;

        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            log = "receive ACTION_BOOT_COMPLETED";
            DebugLog.info("MtvReceiver", log);
        } else if (Intent.ACTION_TIME_CHANGED.equals(intent.getAction())) {
            log = "time changed..rearrange reservation";
            DebugLog.info("MtvReceiver", log);
        }

        // Runs for every action delivered here, including actions that are not logged above.
        MtvReservationManager.rearrangeReservations(context);

        return;
    }
}
