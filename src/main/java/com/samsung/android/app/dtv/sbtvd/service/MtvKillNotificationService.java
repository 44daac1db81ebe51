/*
 * Runs as a sticky service with no binding, and its only work is in onDestroy. There it cancels
 * notification 5067862 unless the mini TV mode service is still listed as running.
 */
package com.samsung.android.app.dtv.sbtvd.service;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.samsung.android.app.dtv.sbtvd.log.DebugLog;

import java.util.List;
import java.util.Optional;

public class MtvKillNotificationService extends Service {

    public boolean isMiniModeRunning() {
        final ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> list = manager.getRunningServices(Integer.MAX_VALUE);

        // A null service list counts as mini mode not running.
        return list != null && list.stream().anyMatch(
                runningService -> runningService.service.getClassName()
                        .equals("com.samsung.android.app.dtv.sbtvd.ui.miniTV.MtvMiniModeService")
        );
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {

        // START_STICKY has the system restart the service if its process is killed.
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Skipping the cancel while mini mode runs leaves that notification in place.
        if (!isMiniModeRunning()) {
            Optional.ofNullable((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE))
                    .ifPresent(notificationManager -> notificationManager.cancel(5067862));
        }

        DebugLog.debug("MtvKillNotificationService", "onDestroy. This service is destroyed ");
    }

}
