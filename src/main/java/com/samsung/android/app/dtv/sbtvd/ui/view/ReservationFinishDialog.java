/*
 * Watches the end time of a scheduled reservation and, once it passes, tells the user the TV app
 * will close, ending it automatically if nobody answers. A reference-counted singleton holds the
 * reservation, preferences and a weak reference to a Handler given by attachHandler.
 * checkReservationEnd reposts itself on that handler with a delay that shrinks as the end
 * approaches. At the end, unless another reservation starts at that moment, showFinishDialog opens
 * an AlertDialog on the foreground activity, or launches a separate alert activity when there is
 * none. OK or the 5-second auto-end sends message 1285 to the handler, while cancelling clears the
 * scheduled-program flag.
 */
package com.samsung.android.app.dtv.sbtvd.ui.view;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.format.DateFormat;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import com.samsung.android.app.dtv.sbtvd.R;
import com.samsung.android.app.dtv.sbtvd.common.AppPreferences;
import com.samsung.android.app.dtv.sbtvd.common.MtvController;
import com.samsung.android.app.dtv.sbtvd.common.ReservationAlertType;
import com.samsung.android.app.dtv.sbtvd.log.DebugLog;
import com.samsung.android.app.dtv.sbtvd.provider.MtvProvider;
import com.samsung.android.app.dtv.sbtvd.provider.MtvReservationManager;
import com.samsung.android.app.dtv.sbtvd.system.MtvServiceUtils;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.Optional;

public class ReservationFinishDialog
{
    private static final String TAG = "MtvUtilFinishReservationDialog";

    /**
     * Created lazily and guarded by the class lock through the synchronized static methods.
     */
    private static ReservationFinishDialog instance = null;

    /**
     * Counts getInstance calls made with addRef true; the instance is torn down only when this
     * drops back to zero.
     */
    private static int refCount = 0;

    private Context context = null;
    private MtvController tvState = null;
    private AppPreferences settings = null;
    private MtvProvider.MtvReservation reservation = null;

    /**
     * Weak, so the singleton does not keep the handler's owner alive. attachHandler must have run
     * before any method that calls handlerRef.get() directly.
     */
    private WeakReference<Handler> handlerRef = null;
    private AlertDialog dialog = null;

    /**
     * Kept as fields so the same Runnable objects can be passed to removeCallbacks to cancel their
     * earlier posts.
     */
    private final Runnable autoEndRunnable = () -> onAutoEnd();
    private final Runnable checkRunnable = () -> checkReservationEnd();

    private ReservationFinishDialog(Context context)
    {
        // The application context lets the long-lived singleton hold no activity.
        this.context = context.getApplicationContext();

        tvState = MtvController.getInstance();
        settings = AppPreferences.obtain(this.context);
    }

    private void showFinishDialog(int tvState)
    {
        Activity activity = MtvServiceUtils.getApplicationActivity(context);
        if (activity == null)
        {
            // No activity in front: show the alert as its own activity
            Intent i = new Intent();
            // NEW_TASK is required to start an activity from a non-activity context;
            // EXCLUDE_FROM_RECENTS keeps the alert out of the recents list.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            i.setComponent(new ComponentName(
                    "com.samsung.android.app.dtv.sbtvd",
                    "com.samsung.android.app.dtv.sbtvd.ui.MtvUiReservationAlert"));
            // The alert type is sent as its ordinal, so the receiver must map it back using the
            // same enum order.
            i.putExtra(
                    "type",
                    ReservationAlertType.RESERVATION_ALERT_TYPE_RESERVATION_FINISH.ordinal());
            // The separate activity handles the alert on its own, so no auto-end is armed on this
            // path and any earlier one is removed.
            handlerRef.get().removeCallbacks(autoEndRunnable);
            context.startActivity(i);
            return;
        }
        else
        {
            int messageId;
            // 16388: recording in progress
            if (tvState == 16388)
            {
                messageId = R.string.mobile_tv_will_close_after_saving_the_recording;
            }
            else
            {
                messageId = R.string.scheduled_program_has_ended_mobile_tv_will_close;
            }
            String message = context.getString(messageId);

            // The OK, Cancel and back-cancel paths each null the dialog field and remove the
            // auto-end post, so only one of them ends the flow.
            dialog = new AlertDialog.Builder(activity, R.style.MtvDialogTheme)
                    .setTitle(R.string.alert)
                    .setMessage(message)
                    .setPositiveButton(R.string.ok, (di, which) -> onEndConfirmed(di, which))
                    .setNegativeButton(R.string.cancel, (di, which) -> onCancelClicked(di, which))
                    .setOnCancelListener(di -> onDialogCancelled(di)).create();

            dialog.show();
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // If no button is pressed within 5000 ms, onAutoEnd closes the dialog and sends the
            // same message as OK.
            handlerRef.get().postDelayed(autoEndRunnable, 5000L);

        }
    }

    public static synchronized void decreaseRefCount()
    {
        // Calls made when the count is already zero change nothing, so the count never goes
        // negative.
        if (refCount > 0)
        {
            refCount--;
            DebugLog.debug(TAG, "decreaseReferenceCount ref count : " + refCount);
            if (refCount == 0)
            {
                // Teardown order: close the dialog, remove both posts and drop the reservation
                // through stopFinishTimer(true), then clear the weak reference so nothing more is
                // posted to the old handler.
                if (instance != null)
                {
                    instance.dismissDialog();
                    instance.stopFinishTimer(true);
                    if (instance.handlerRef != null)
                    {
                        instance.handlerRef.clear();
                    }
                    instance = null;
                }
            }
        }
    }

    /**
     * With addRef false an instance is still created but not counted; if nobody else added a
     * reference, decreaseRefCount leaves it in place.
     */
    public static synchronized ReservationFinishDialog getInstance(Context context, boolean addRef)
    {
        if (addRef)
        {
            increaseRefCount();
        }
        if (instance == null)
        {
            instance = new ReservationFinishDialog(context);
        }
        return instance;
    }

    /**
     * Never creates an instance; empty before the first getInstance and after the last reference
     * is released.
     */
    public static synchronized Optional<ReservationFinishDialog> peekInstance()
    {
        return Optional.ofNullable(instance);
    }

    private static void increaseRefCount()
    {
        refCount++;
        DebugLog.debug(TAG, "increaseRefCount ref count : " + refCount);
    }

    private void onEndConfirmed(DialogInterface dialogInterface, int which)
    {
        DebugLog.debug(TAG, "Reservation shcedule is ended, Mtv is close");
        dialog = null;

        handlerRef.get().removeCallbacks(autoEndRunnable);
        handlerRef.get().sendEmptyMessage(1285);

        dialogInterface.dismiss();
    }

    private void onCancelClicked(DialogInterface dialogInterface, int which)
    {
        dialog = null;

        settings.setWhileScheduledProgram(false);

        handlerRef.get().removeCallbacks(autoEndRunnable);
        dialogInterface.dismiss();
    }

    private void onDialogCancelled(DialogInterface dialogInterface)
    {
        dialog = null;

        settings.setWhileScheduledProgram(false);
        handlerRef.get().removeCallbacks(autoEndRunnable);
        dialogInterface.dismiss();
    }

    private void cancelAutoEnd(Handler handler)
    {
        handler.removeCallbacks(autoEndRunnable);
    }

    private void onAutoEnd()
    {
        DebugLog.debug(TAG, "Reserve schedule program auto end");
        settings.setWhileScheduledProgram(false);
        dismissDialog();

        handlerRef.get().sendEmptyMessage(1285);
    }

    private void checkReservationEnd()
    {
        // Loads the reservation named by the stored alert id once, then resets the id to -1 so
        // later runs use the cached field instead.
        if (reservation == null && settings.getReserveAlertId() != -1)
        {
            reservation = MtvReservationManager.readReservationById(
                    context,
                    settings.getReserveAlertId());
            settings.setReserveAlertId(-1);
        }

        // Nothing to watch: polling stops without any dialog.
        if (reservation == null && settings.getReserveAlertId() == -1)
        {
            handlerRef.get().removeCallbacks(checkRunnable);
            return;
        }

        if (reservation == null || reservation.mTimeEnd <= System.currentTimeMillis())
        {
            if (reservation == null)
            {
                DebugLog.debug(TAG, "mReserve = null");
                showFinishDialog(tvState.getState());
                handlerRef.get().removeCallbacks(checkRunnable);
            }
            else
            {
                DebugLog.debug(TAG, "Reservation is end");
                // another reservation starts when this one ends: keep running
                if (MtvReservationManager.getReservationByStartTime(context, reservation.mTimeEnd) != null)
                {
                    settings.setWhileScheduledProgram(false);
                }
                else
                {
                    showFinishDialog(tvState.getState());
                    handlerRef.get().removeCallbacks(checkRunnable);
                    reservation = null;
                }
            }
        }
        else
        {
            // check less often while the end is still far away
            long remaining = reservation.mTimeEnd - System.currentTimeMillis();
            // Example: 90 s left gives a 60 s wait, 30 s gives 10 s, and 5 s gives 1 s. The 61 s
            // and 11 s thresholds leave at least a second after each long wait, so the last checks
            // step by 1 s.
            long delay = 1000;
            if (remaining >= 1000 * 61)
            {
                delay = 1000 * 60;
            }
            else if (remaining >= 1000 * 11)
            {
                delay = 1000 * 10;
            }
            DebugLog.debug(TAG,
                    "End time is "
                            + DateFormat
                                    .format("HH:mm", new Date(reservation.mTimeEnd))
                                    .toString()
                            + " expire after : "
                            + delay);
            handlerRef.get().postDelayed(checkRunnable, delay);
        }
    }

    public void dismissDialog()
    {
        if (dialog != null)
        {
            if (dialog.isShowing())
            {
                dialog.dismiss();
            }
            dialog = null;
        }
        // handlerRef is null before attachHandler and the handler may have been collected; in
        // either case no removal is attempted.
        Optional.ofNullable(handlerRef).map(WeakReference::get)
                .ifPresent(handler -> cancelAutoEnd(handler));
    }

    public boolean isDialogShowing()
    {
        return dialog != null && dialog.isShowing();
    }

    public void attachHandler(Handler handler)
    {
        // Only while a reservation is being watched is the check on the old handler removed;
        // polling then restarts at once on the new one.
        if (reservation != null)
        {
            if (handlerRef != null)
            {
                handlerRef.get().removeCallbacks(checkRunnable);
            }
        }
        handlerRef = new WeakReference<Handler>(handler);
        if (reservation != null)
        {
            checkRunnable.run();
        }
    }

    public void refreshTimer()
    {
        // Drops the pending check and runs one right away; needs a handler attached first.
        handlerRef.get().removeCallbacks(checkRunnable);
        checkRunnable.run();
    }

    /**
     * With needClear false the reservation is kept, so a later attachHandler or refreshTimer
     * resumes watching it.
     */
    public void stopFinishTimer(boolean needClear)
    {
        DebugLog.debug(TAG, "stopReservationFinishTimer clear = " + needClear);
        Optional.ofNullable(handlerRef).map(WeakReference::get).ifPresent(handler -> {
            handler.removeCallbacks(checkRunnable);
            cancelAutoEnd(handler);
        });
        if (needClear)
        {
            reservation = null;
        }
    }
}
