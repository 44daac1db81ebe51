/*
 * On Android Q or later, on a device that counts as a retail demo unit, a demo-reset-started
 * broadcast wipes the app's TV state. It resets the broadcast standard selection, deletes every TV
 * file the service context reports, then clears the app's package data. Demo status comes from
 * either the system sales code or the secure shopdemo setting.
 */
package com.samsung.android.app.dtv.sbtvd.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SemSystemProperties;
import android.provider.Settings;

import com.samsung.android.app.dtv.sbtvd.log.DebugLog;
import com.samsung.android.dtv.sbtvd.ServiceContext;
import com.samsung.android.dtv.sbtvd.provider.ServiceProviderException;
import com.samsung.android.dtv.sbtvd.provider.ServiceProviderSelector;

import java.util.Arrays;

public class MtvRetailDemoReceiver extends BroadcastReceiver {
    static boolean isDemoDevice(final Context context) {
        // Short-circuits, so the shopdemo setting is not read when the sales code already matches.
        return isDemoSalesCode() || isShopDemoEnabled(context);
    }

    static boolean isDemoSalesCode() {
        final String salesCode = SemSystemProperties.get("ro.csc.sales_code");
        final boolean isDemoSalesCode = "PAP".equals(salesCode)
                || "FOP".equals(salesCode)
                || "LDU".equals(salesCode);

        DebugLog.debug("MtvRetailDemoReceiver", "salesCode  = " + salesCode);
        return isDemoSalesCode;
    }

    static boolean isShopDemoEnabled(final Context context) {
        // A missing shopdemo setting reads as 0, so only an explicit 1 enables demo mode.
        final boolean isShopDemoEnabled = Settings.Secure
                .getInt(context.getContentResolver(), "shopdemo", 0) == 1;

        DebugLog.debug("MtvRetailDemoReceiver", "isShopDemo  = " + isShopDemoEnabled);
        return isShopDemoEnabled;
    }

    void resetDemoData(final Context context) {
        try {
            // A ServiceProviderException here is swallowed so that file deletion still runs.
            ServiceProviderSelector.setBroadcastStandard(2);
        } catch (final ServiceProviderException exception) {
            // ignore exception
        }
        Arrays.stream(ServiceContext.getAvailableTvFiles(context.getApplicationContext())).forEach(
                tvFile -> {
                    DebugLog.error("MtvRetailDemoReceiver", "delete file : " + tvFile.getFilePath());
                    ServiceContext.deleteTvFile(tvFile.getIndex());
                }
        );
        try {
            // Runs after the file deletions; any failure to launch the command is ignored and the
            // method returns normally.
            Runtime.getRuntime().exec("pm clear " + context.getApplicationContext().getPackageName());
        } catch (final Exception e) {
            // ignore exception
        }
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {

        // Below Android Q the broadcast is ignored entirely.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            DebugLog.info("MtvRetailDemoReceiver", "allow from Q OS");
            return;
        }

        if (!isDemoDevice(context)) {
            DebugLog.error("MtvRetailDemoReceiver", "Not demo device!");
            return;
        }

        String action = null;

        if (intent != null) {
            action = intent.getAction();
        }

        if (action == null || action.isEmpty()) {
            DebugLog.error("MtvRetailDemoReceiver", "action is null or empty");
            return;
        }

        // Any other action reaching this point is accepted but does nothing.
        if ("com.samsung.sea.rm.DEMO_RESET_STARTED".equals(action)) {
            DebugLog.debug("MtvRetailDemoReceiver", "receive DEMO_RESET_STARTED");
            resetDemoData(context.getApplicationContext());
        }

        return;
    }

}
