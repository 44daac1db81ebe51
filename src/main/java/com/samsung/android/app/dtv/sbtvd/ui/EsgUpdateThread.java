/*
 * Runs a background loop that stores program-guide batches. Callers hand a list to submitPrograms;
 * the loop wakes and takes the whole pending list under the shared lock. Outside the lock it
 * deletes the stored programs for the first entry's channel, fills empty titles, saves the batch,
 * and posts message 1286 if the handler is still alive. The lock is one static object, while the
 * pending list and the stopped and notified flags belong to each instance. stopUpdate sets stopped
 * and wakes the loop, so it exits without saving.
 */
package com.samsung.android.app.dtv.sbtvd.ui;

import android.content.Context;
import android.os.Handler;

import com.samsung.android.app.dtv.sbtvd.R;
import com.samsung.android.app.dtv.sbtvd.log.DebugLog;
import com.samsung.android.app.dtv.sbtvd.provider.MtvProvider;
import com.samsung.android.app.dtv.sbtvd.provider.MtvProgramManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Optional;

public class EsgUpdateThread
        extends Thread {
    private static final String TAG = "CUpdateEsgThread";

    private static final Object lock = new Object();

    private ArrayList<MtvProvider.MtvProgram> pendingPrograms;
    private Context appContext;
    /**
     * Held weakly so the thread does not keep the handler alive; a cleared reference only skips
     * the completion message.
     */
    private WeakReference<Handler> handlerRef;
    private boolean stopped;
    /**
     * Set before each wait and by every submit or stop. If a submit arrives while a batch is being
     * saved, the flag is already true on the next pass, so the loop skips wait() and handles the
     * new list at once.
     */
    private boolean notified;

    public EsgUpdateThread(Context context,
                           Handler handler) {
        pendingPrograms = new ArrayList<>();
        stopped = false;
        notified = false;
        // Only the application context is kept, so the thread holds no shorter-lived context.
        appContext = context.getApplicationContext();
        handlerRef = new WeakReference<>(handler);
    }

    /**
     * A null or empty name is replaced by the no_title string before the program is saved.
     */
    private void fillMissingTitle(MtvProvider.MtvProgram program) {
        if (program.mPgmName == null
                || program.mPgmName.length() == 0) {
            program.mPgmName =
                    appContext.getResources().getString(R.string.no_title);
        }
    }

    private void addProgram(MtvProvider.MtvProgram program) {
        pendingPrograms.add(program);
    }

    private void addAllPrograms(ArrayList programs) {
        programs.stream().forEach(program ->
                addProgram((MtvProvider.MtvProgram) program));
    }

    @Override
    public void run() {
        while (!stopped) {
            Object lock;
            ArrayList<MtvProvider.MtvProgram> batch;
            synchronized (lock = EsgUpdateThread.lock) {
                try {
                    if (!notified) {
                        notified = true;
                        // An interrupt is only logged and falls through, so whatever list is
                        // pending, possibly empty, is taken as the batch.
                        lock.wait();
                    }
                } catch (InterruptedException e) {
                    DebugLog.error(TAG, "CUpdateEsgThread " + e);
                }
                notified = false;
                // Swapping in a fresh list lets submitters fill the next batch while this one is
                // saved outside the lock.
                batch = pendingPrograms;
                pendingPrograms = new ArrayList<>();
            }
            if (!stopped && !batch.isEmpty()) {
                MtvProvider.MtvProgram firstProgram =
                        batch.get(0);
                // Stored programs are deleted only for the first program's channel, so each batch
                // replaces that channel's entries.
                MtvProgramManager.deleteProgramsByChannel(appContext, firstProgram.mPch);
                batch.forEach(program ->
                        fillMissingTitle(program));
                MtvProgramManager.savePrograms(appContext, batch);
                Handler handler = handlerRef.get();
                if (handler != null) {
                    handler.sendEmptyMessage(1286);
                }
            }
            batch.clear();
        }
    }

    public void stopUpdate() {
        synchronized (lock) {
            notified = true;
            stopped = true;
            lock.notify();
            DebugLog.debug(TAG, "stop CUpdateEsgThread");
        }
    }

    public void submitPrograms(ArrayList<MtvProvider.MtvProgram> source) {
        synchronized (lock) {
            if (!stopped) {
                // Clearing first means an earlier submission the loop has not yet taken is
                // replaced, not merged. A null source leaves the list empty but still wakes the
                // loop.
                pendingPrograms.clear();

                Optional.ofNullable(source)
                        .ifPresent(programs -> addAllPrograms(programs));

                notified = true;
                lock.notify();
            }
        }
    }
}
