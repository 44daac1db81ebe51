/*
 * Shows a dialog with no visible layout, waking the screen and showing over the lock screen,
 * either to remind the user that a scheduled program is starting or to say it has ended. The alert
 * type and the reservation come from the intent, and the dialog's timeout, OK and cancel paths all
 * branch on the type. For a reminder, OK or timeout stops or resumes the shared controller,
 * records the reservation id in preferences and opens the player. Cancel marks the reservation as
 * failed and clears the stored id. For a finish alert, OK or timeout broadcasts a close action and
 * finishes.
 */
package com.samsung.android.app.dtv.sbtvd.ui;

import static com.samsung.android.app.dtv.sbtvd.common.ReservationAlertType.RESERVATION_ALERT_TYPE_REMINDER;
import static com.samsung.android.app.dtv.sbtvd.common.ReservationAlertType.RESERVATION_ALERT_TYPE_RESERVATION_FINISH;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import com.samsung.android.app.dtv.sbtvd.R;
import com.samsung.android.app.dtv.sbtvd.common.AppPreferences;
import com.samsung.android.app.dtv.sbtvd.common.MtvController;
import com.samsung.android.app.dtv.sbtvd.common.ReservationAlertType;
import com.samsung.android.app.dtv.sbtvd.common.StartActivityRequest;
import com.samsung.android.app.dtv.sbtvd.log.DebugLog;
import com.samsung.android.app.dtv.sbtvd.log.SaEventMap;
import com.samsung.android.app.dtv.sbtvd.log.SaLogger;
import com.samsung.android.app.dtv.sbtvd.provider.MtvProvider;
import com.samsung.android.app.dtv.sbtvd.provider.MtvReservationManager;
import com.samsung.android.app.dtv.sbtvd.system.MtvServiceUtils;
import com.samsung.android.app.dtv.sbtvd.ui.view.AutoDismissDialog;

import java.util.Optional;

public class MtvUiReservationAlert extends Activity {
    private static final String TAG = "MtvUiReservationAlert";
    private MtvController alertPlayer = null;
    private ReservationAlertType alertType;
    private MtvProvider.MtvReservation reservation = null;
    /**
     * Holds the app preferences where the reservation alert id is stored: the reservation key when
     * the player launches, -1 when the reminder is dismissed.
     */
    private AppPreferences reservationManager;
    private Handler handler = null;
    /**
     * The database id of the reservation, or -1 when there is none or the alert is not a reminder.
     */
    private int primaryKey;
    /**
     * Handed to AutoDismissDialog as the action to run when it times out, and removed from the
     * handler before the player launches.
     */
    private final Runnable autoCloseTask = this::onAutoClose;
    private AutoDismissDialog timedDialog = null;

    /**
     * On timeout a reminder opens the player. A finish alert sends the CLOSE broadcast and closes
     * this screen.
     */
    private void onAutoClose() {
        if (alertType == RESERVATION_ALERT_TYPE_REMINDER) {
            closeAndLaunchPlayer();
            SaLogger.sendEvent(SaEventMap.SaEvent.EVENT_DUMMY_SCREEN_RESERVATION_REMINDER_AUTO);
        } else {
            final Intent intent = new Intent("com.samsung.android.app.dtv.sbtvd.CLOSE");
            sendBroadcast(intent);
            finish();

        }
    }

    /**
     * Behaves the same as the timeout; only the logged event differs.
     */
    private void onOkClicked(DialogInterface dialogInterface, int which) {
        if (alertType == RESERVATION_ALERT_TYPE_REMINDER) {
            closeAndLaunchPlayer();
            SaLogger.sendEvent(SaEventMap.SaEvent.EVENT_DUMMY_SCREEN_RESERVATION_REMINDER_OK);
        } else {
            final Intent intent = new Intent("com.samsung.android.app.dtv.sbtvd.CLOSE");
            sendBroadcast(intent);
            finish();
        }
    }

    private void onCancelClicked(DialogInterface dialog, int which) {
        dialog.dismiss();

        // Only reminders change stored data. A finish alert just closes without a transition
        // animation.
        if (alertType == RESERVATION_ALERT_TYPE_REMINDER) {
            if (reservation != null) {
                try {
                    // The reservation is saved as failed. SQLite and null-pointer errors are
                    // logged, and the stored alert id is still reset below.
                    reservation.mResult = MtvProvider.MtvReservation.ReservationResult.RESERV_FAIL;
                    MtvReservationManager.saveReservation(this, reservation);
                } catch (SQLiteException | NullPointerException e) {
                    DebugLog.error(TAG, "fail to update reservation " + e);
                }
            }
            reservationManager.setReserveAlertId(-1);
            DebugLog.debug(TAG, "setReserveAlertId " + -1);
            SaLogger.sendEvent(SaEventMap.SaEvent.EVENT_DUMMY_SCREEN_RESERVATION_REMINDER_CANCEL);
        }

        finish();
        overridePendingTransition(0, 0);
    }

    private void onDialogDismissed(DialogInterface dialogInterface) {
        // Drops the reference so closeAndLaunchPlayer and onDestroy do not dismiss a dialog that
        // is already gone.
        timedDialog = null;
    }

    private void showAlertDialog() {
        int titleId;
        int messageId;

        if (alertType == RESERVATION_ALERT_TYPE_REMINDER) {
            if (reservation != null) {
                DebugLog.debug(TAG, "Reservation reminder " + reservation.toString());
            }
            titleId = R.string.reservation_reminder;
            messageId = R.string.your_scheduled_program_is_starting;
        } else {
            titleId = R.string.alert;
            messageId = R.string.scheduled_program_has_ended_mobile_tv_will_close;
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MtvDialogTheme);
        builder.setTitle(titleId);
        builder.setMessage(messageId);

        builder.setPositiveButton(R.string.ok, this::onOkClicked);
        builder.setNegativeButton(R.string.button_dismiss, this::onCancelClicked);

        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        // Reminders use 5 and finish alerts 7 as the dialog timeout argument, and autoCloseTask
        // runs when it expires. Touching outside or pressing Back cannot cancel the dialog.
        timedDialog = new AutoDismissDialog(dialog, alertType == RESERVATION_ALERT_TYPE_REMINDER ? 5 : 7, autoCloseTask);
        timedDialog.setOnDismissListener(this::onDialogDismissed);
        timedDialog.show();
    }

    private void closeAndLaunchPlayer() {
        if (timedDialog != null) {
            timedDialog.dismissNow();
            timedDialog = null;
        }

        // Playback is stopped only when the total duration is neither -1 nor 0. Example: a
        // duration of 0 skips stop, but resumePlayback is still called for any non-null
        // controller.
        if (alertPlayer != null && alertPlayer.getTotalDuration() != -1 && alertPlayer.getTotalDuration() != 0) {
            alertPlayer.stop();
        }

        if (alertPlayer != null) {
            alertPlayer.resumePlayback();
        }

        handler.removeCallbacks(autoCloseTask);
        // Stores this reservation's id, which can be -1 when no reservation was found, before the
        // player starts.
        reservationManager.setReserveAlertId(primaryKey);

        final Intent newIntent = new Intent();
        newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        newIntent.setAction(Intent.ACTION_MAIN);
        newIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        newIntent.setComponent(new ComponentName("com.samsung.android.app.dtv.sbtvd", "com.samsung.android.app.dtv.sbtvd.ui.MtvUiPlayer"));

        // In lock-task mode the player is started for a result, with the unknown request ordinal;
        // otherwise with a plain start. In both cases this activity then finishes with no
        // animation.
        if (MtvServiceUtils.isLockTaskMode(this)) {
            startActivityForResult(newIntent, StartActivityRequest.MTV_START_ACTIVITY_UNKNOWN.ordinal());
        } else {
            startActivity(newIntent);
        }

        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);

        setTurnScreenOn(true);

        setContentView(R.layout.reservation_alert);
        // The activity window stays hidden, so only the dialog is seen.
        setVisible(false);
        reservationManager = AppPreferences.obtain(this);
        handler = new Handler();
        alertPlayer = MtvController.getInstance();

        final Bundle extras = getIntent().getExtras();
        // With no extras the type is RESERVATION_FINISH. With extras but no "type" key it is
        // REMINDER. The value is an ordinal and must be a valid index into the enum values.
        final int rawType = Optional.ofNullable(extras)
                .map(bundle -> bundle.getInt("type", RESERVATION_ALERT_TYPE_REMINDER.ordinal()))
                .orElse(RESERVATION_ALERT_TYPE_RESERVATION_FINISH.ordinal());

        alertType = ReservationAlertType.values()[rawType];

        // The reservation is looked up by the "startTime" extra, which defaults to -1. If none
        // matches, reservation stays null and primaryKey is -1.
        if (alertType == RESERVATION_ALERT_TYPE_REMINDER && extras != null) {
            final long reservationTime = extras.getLong("startTime", -1);
            reservation = MtvReservationManager.getReservationByStartTime(this, reservationTime);
            primaryKey = reservation != null ? reservation.m_id : -1;
            DebugLog.debug(TAG, "mPrimaryKey " + primaryKey);
        } else {
            primaryKey = -1;
        }

        showAlertDialog();
    }

    @Override
    protected void onDestroy() {
        DebugLog.debug(TAG, "MtvUiReservationAlert onDestry called");

        // The dialog is dismissed only when the activity is really finishing, not when it is
        // destroyed for any other reason.
        if (isFinishing() && timedDialog != null) {
            timedDialog.dismissNow();
            timedDialog = null;
        }

        super.onDestroy();
    }
}
