package com.samsung.android.app.dtv.sbtvd.system;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.samsung.android.app.dtv.sbtvd.R;
import com.samsung.android.app.dtv.sbtvd.common.AppPreferences;
import com.samsung.android.app.dtv.sbtvd.log.DebugLog;
import com.samsung.android.app.dtv.sbtvd.log.SaEventMap;
import com.samsung.android.app.dtv.sbtvd.log.SaLogger;

import appstore.UpdateCheckServer;

/**
 * Asks the app store whether it offers a newer version of the app. The answer is kept in
 * AppPreferences (newest version, store page, size, time of the check) and reaches the listener on
 * the main thread. A required update is also put before the user in a popup.
 */
public class UpdateChecker {
    private static final String TAG = "UpdateChecker";
    /** The code of a result when there was no network to ask the store over. */
    public static final int NO_NETWORK = -1;
    private static UpdateChecker instance = null;
    private static int holders = 0;
    private static String currentVersion = "";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Activity activity = null;
    private Listener listener = null;
    private AlertDialog popup = null;

    /**
     * Returns the shared checker, bound to the given activity for its popup. A caller passing true
     * holds it until it calls release, and makes it when there is none; false only looks it up,
     * and gives null when nobody holds one.
     */
    public static synchronized UpdateChecker getInstance(Activity activity, boolean hold) {
        if (hold) {
            if (instance == null) {
                instance = new UpdateChecker();
                readVersion(activity);
            }
            holders++;
        }
        if (instance != null) {
            instance.activity = activity;
        }
        return instance;
    }

    /** Ends one hold; the last one dismisses the popup and drops the checker. */
    public static synchronized void release() {
        if (instance != null && --holders <= 0) {
            if (instance.isPopupShowing()) {
                instance.popup.dismiss();
            }
            instance.activity = null;
            instance.listener = null;
            instance = null;
            holders = 0;
        }
    }

    /** The installed version's name, known once a checker has been made. */
    public static String getCurrentVersion() {
        return currentVersion;
    }

    private static String readVersion(Context context) {
        try {
            currentVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            DebugLog.error(TAG, "readVersion " + e.toString());
        }
        return currentVersion;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /** True while the store's last answer offered a version other than the installed one. */
    public static boolean isUpdateAvailable(Context context) {
        String version = AppPreferences.obtain(context).getUpdateVersion();
        return !version.isEmpty() && !version.equals(readVersion(context));
    }

    /** Opens the app's page in the store. */
    public static void startUpdate(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppPreferences.obtain(context).getUpdateUrl()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            DebugLog.error(TAG, "startUpdate " + e.toString());
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Asks the store off the main thread. Without a network the store is not asked and the result
     * has the code NO_NETWORK.
     */
    public void checkForUpdate(Context context) {
        Context app = context.getApplicationContext();
        if (!isNetworkConnected(app)) {
            handler.post(() -> onChecked(new UpdateResult(NO_NETWORK, "no network connection", ""), false));
            return;
        }
        String installed = readVersion(app);
        new Thread(() -> {
            UpdateCheckServer.Answer answer = UpdateCheckServer.check(app.getPackageName(), installed);
            handler.post(() -> onAnswer(app, answer));
        }, TAG).start();
    }

    private void onAnswer(Context app, UpdateCheckServer.Answer answer) {
        boolean exists = answer.code == UpdateCheckServer.UPDATE_AVAILABLE;
        AppPreferences prefs = AppPreferences.obtain(app);
        prefs.setUpdateCheckTime(System.currentTimeMillis());
        prefs.setUpdateVersion(exists ? answer.version : "");
        prefs.setUpdateSize(exists ? answer.size : 0);
        prefs.setUpdateUrl(answer.pageUrl);
        onChecked(new UpdateResult(answer.code, answer.message, answer.version), exists && answer.required);
    }

    private void onChecked(UpdateResult result, boolean required) {
        DebugLog.debug(TAG, "checked code: " + result.getCode() + " version: " + result.getNewVersion());
        if (required && activity != null && !activity.isFinishing() && !activity.isDestroyed() && !isPopupShowing()) {
            showPopup(activity);
        }
        if (listener != null) {
            listener.onUpdateVersionChecked(result);
        }
    }

    private void showPopup(Activity host) {
        String title = String.format(host.getString(R.string.force_update_title), host.getString(R.string.app_name));
        popup = new AlertDialog.Builder(host)
                .setTitle(title)
                .setMessage(R.string.force_update_message)
                .setCancelable(false)
                .setNegativeButton(R.string.later, (dialog, which) ->
                        SaLogger.sendEvent(SaEventMap.SaEvent.EVENT_DUMMY_SCREEN_FORCE_UPDATE_LATER))
                .setPositiveButton(R.string.update, (dialog, which) -> {
                    SaLogger.sendEvent(SaEventMap.SaEvent.EVENT_DUMMY_SCREEN_FORCE_UPDATE_UPDATE);
                    startUpdate(host);
                })
                .show();
    }

    /** True while the required-update popup is on screen. */
    public boolean isPopupShowing() {
        return popup != null && popup.isShowing();
    }

    public interface Listener {
        void onUpdateVersionChecked(UpdateResult result);
    }

    /** One check's result: the store's code (2: a newer version exists), its message and version. */
    public static class UpdateResult {
        private final int code;
        private final String message;
        private final String newVersion;

        UpdateResult(int code, String message, String newVersion) {
            this.code = code;
            this.message = message;
            this.newVersion = newVersion;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        public String getNewVersion() {
            return newVersion;
        }
    }
}
