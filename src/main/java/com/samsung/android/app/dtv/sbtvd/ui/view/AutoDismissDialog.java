package com.samsung.android.app.dtv.sbtvd.ui.view;

import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;

import java.util.Optional;

/**
 * Wraps an AlertDialog and dismisses it after a fixed delay. onTimeout runs only when the delay
 * expires, not on a manual dismissal.
 */
public class AutoDismissDialog implements DialogInterface.OnDismissListener {
    private AlertDialog dialog;
    private CountDownTimer timer;
    private Runnable onTimeout;

    private DialogInterface.OnDismissListener dismissListener = null;

    /**
     * Makes a dialog window that will automatically dismiss itself after a number of seconds.
     *
     * @param dialog         the parent; will return immediately without effect if this is null
     * @param secondsDelayed time delay in seconds; no timer will be set if this value is 0
     * @param onTimeout      will be run if the timer finished and properly timed out, but not when
     *                       manually dismissed prematurely.
     */
    public AutoDismissDialog(AlertDialog dialog, int secondsDelayed, Runnable onTimeout) {
        // With a null dialog, every method does nothing and isShowing returns false.
        if (dialog == null) {
            return;
        }

        this.dialog = dialog;
        this.onTimeout = onTimeout;

        if (secondsDelayed > 0) {
            // The tick interval equals the whole delay, so only onFinish matters; for example, 5
            // seconds gives 5000 ms.
            timer = new CountDownTimer(secondsDelayed * 1000L, secondsDelayed * 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Unused
                }

                @Override
                public void onFinish() {
                    timer = null;

                    if (AutoDismissDialog.this.dialog != null && AutoDismissDialog.this.dialog.isShowing()) {
                        AutoDismissDialog.this.dialog.dismiss();
                    }
                    // On timeout, dismissing triggers onDismiss first, so the dismiss listener
                    // runs before onTimeout.
                    AutoDismissDialog.this.dialog = null;
                    if (onTimeout != null) {
                        AutoDismissDialog.this.onTimeout.run();
                    }
                }
            };
        }
    }

    public void dismissNow() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
        if (timer != null) {
            timer.cancel();
        }
    }

    public Optional<Window> getWindow() {
        if (dialog != null) {
            return Optional.ofNullable(dialog.getWindow());
        }
        return Optional.empty();
    }

    public boolean isShowing() {
        if (dialog != null) {
            return dialog.isShowing();
        }
        return false;
    }

    public void setCanceledOnTouchOutside(boolean enableTouchCancellation) {
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(enableTouchCancellation);
        }
    }
    
    /**
     * You must use this method instead of through your propagated AlertDialog reference
     */
    public AutoDismissDialog setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.dismissListener = onDismissListener;
        return this;
    }

    /**
     * The timer starts here, so the delay counts from show, not from construction.
     */
    public void show() {
        if (dialog != null) {
            dialog.show();
            if (timer != null) {
                timer.start();
            }
            // This replaces any dismiss listener set directly on the AlertDialog; callers must
            // register theirs through setOnDismissListener on this class.
            dialog.setOnDismissListener(this);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Every dismissal, including one caused by the timer, cancels the timer and then forwards
        // to the registered listener.
        if (timer != null) {
            timer.cancel();
        }
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }
}
