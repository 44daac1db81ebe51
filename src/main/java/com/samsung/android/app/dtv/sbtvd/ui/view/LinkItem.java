/*
 * A list entry that removes itself from its adapter ten seconds after it is created or its timer
 * last restarted. The adapter is held weakly, and lock guards the expiryTimer field shared by the
 * timer callback and the start and cancel calls.
 */
package com.samsung.android.app.dtv.sbtvd.ui.view;

import android.os.CountDownTimer;
import android.widget.ArrayAdapter;

import java.lang.ref.WeakReference;

public class LinkItem {
    public String text;
    public final int type;
    private WeakReference<ArrayAdapter> adapter;
    private CountDownTimer expiryTimer;
    private Object lock = new Object();

    public LinkItem(String text, int type, ArrayAdapter adapter) {
        this.text = text;
        this.type = type;
        this.adapter = new WeakReference<>(adapter);
        startTimer();
    }

    void cancelTimer() {
        synchronized (lock) {
            if (expiryTimer != null) {
                expiryTimer.cancel();
                expiryTimer = null;
            }
        }
    }

    void startTimer() {
        synchronized (lock) {
            if (expiryTimer != null) {
                expiryTimer.cancel();
            }
            // Restarting replaces any running countdown, so a repeated link lives ten seconds from
            // its latest restart.
            expiryTimer = new CountDownTimer((long) 10 * 1000, (long) 10 * 1000) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    synchronized (lock) {
                        expiryTimer = null;
                    }
                    // Nothing happens if the adapter has already been collected.
                    if (adapter.get() != null) {
                        adapter.get().remove(LinkItem.this);
                    }
                }
            }.start();
        }
    }
}
