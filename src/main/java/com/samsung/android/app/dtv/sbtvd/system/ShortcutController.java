/*
 * Defines the playback-screen shortcuts (mini mode, capture, record and touch lock), each deciding
 * whether it is enabled, which icon it shows and what a tap does. Taps that go ahead mostly become
 * numbered messages sent to a Handler held through a weak reference. Shortcuts are stored by
 * ShortcutId ordinal, which shortcutIdForIndex also produces, and bindShortcutView applies a
 * shortcut's icon, alpha and clickability to an ImageView. Capture and record check free storage
 * first and, when it is low, show a warning dialog that offers storage settings. mediaEnabled, set
 * from outside, gates capture and record.
 */
package com.samsung.android.app.dtv.sbtvd.system;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.samsung.android.app.dtv.sbtvd.R;
import com.samsung.android.app.dtv.sbtvd.common.AppPreferences;
import com.samsung.android.app.dtv.sbtvd.common.MtvController;
import com.samsung.android.app.dtv.sbtvd.common.MtvFeatureConfig;
import com.samsung.android.app.dtv.sbtvd.common.MtvInterface;
import com.samsung.android.app.dtv.sbtvd.common.ShortcutId;
import com.samsung.android.app.dtv.sbtvd.log.DebugLog;
import com.samsung.android.app.dtv.sbtvd.log.SaEventMap.SaEvent;
import com.samsung.android.app.dtv.sbtvd.log.SaLogger;

import java.lang.ref.WeakReference;

public class ShortcutController {
    private Context context;
    private AppPreferences settings;
    /**
     * The click handlers dereference this directly, so the caller must keep the Handler alive
     * while shortcuts can be clicked.
     */
    private WeakReference<Handler> handlerRef;
    /**
     * Starts false, so capture and record report disabled until setMediaEnabled(true) is called.
     */
    private boolean mediaEnabled = false;
    private AlertDialog.Builder cachedDialogBuilder = null;
    /**
     * Keyed by ShortcutId ordinal; getShortcut returns null for any other key.
     */
    private SparseArray<Shortcut> shortcuts;

    public ShortcutController(Context context, Handler handler) {
        this.context = context;
        this.handlerRef = new WeakReference<>(handler);
        this.settings = AppPreferences.obtain(context);
        shortcuts = new SparseArray<>();
        shortcuts.put(ShortcutId.MTV_SHORTCUT_ID_MINI_MODE.ordinal(), new MiniModeShortcut());
        shortcuts.put(ShortcutId.MTV_SHORTCUT_ID_CAPTURE.ordinal(), new CaptureShortcut());
        shortcuts.put(ShortcutId.MTV_SHORTCUT_ID_RECORD.ordinal(), new RecordShortcut());
        shortcuts.put(ShortcutId.MTV_SHORTCUT_ID_TOUCH_LOCK.ordinal(), new TouchLockShortcut());
    }
    private AlertDialog.Builder getDialogBuilder(Context context) {
        // Reuses the cached builder only when the feature flag is on and one exists; otherwise a
        // new themed builder is made on each call.
        if(MtvFeatureConfig.isEnabled() && (cachedDialogBuilder != null)) {
            return cachedDialogBuilder;
        }
        else {
            return new AlertDialog.Builder(context, R.style.MtvDialogTheme);
        }
    }

    /**
     * onClick returns true only when the action went ahead; isEnabled defaults to true, which
     * touch lock relies on.
     */
    public interface Shortcut {
        int getTitleRes();
        default boolean isEnabled(MtvController controller, View view) { return true; }
        boolean onClick(View view, MtvInterface.IMtvUiBase base, MtvController controller);
        int getIconRes(MtvController controller, View view);
    }

    private class MiniModeShortcut implements Shortcut {
        @Override
        public int getTitleRes() {
            return R.string.mini_mode;
        }
        @Override
        public boolean isEnabled(MtvController controller, View view) {
            // Requires playback in state 16387 with buffering state 20483, the same values capture
            // and record test, plus no captured frames, power saving off, TalkBack off and no
            // parental block.
            return (controller != null) && !controller.hasCapturedFrames() && !MtvServiceUtils.isPowerSaving(context)
                    && !MtvServiceUtils.isTalkBackOn(context)
                    && (controller.getState() == 16387)
                    && !ParentalLock.playbackBlocked
                    && controller.getBufferingState() == 20483;
        }

        @Override
        public boolean onClick(View view, MtvInterface.IMtvUiBase base, MtvController controller) {
            // Under lock task mode a toast explains why and nothing else happens.
            if (MtvServiceUtils.isLockTaskMode(base.getContext())) {
                Toast.makeText(base.getContext(), R.string.not_to_use_popup_while_pin, Toast.LENGTH_LONG).show();
                return false;
            }

            if (MtvServiceUtils.isTalkBackOn(base.getContext())) {
                return false;
            }

            // Sends message 1294, logs the orientation-specific event, then stops the reservation
            // finish timer with false.
            handlerRef.get().sendMessage(handlerRef.get().obtainMessage(1294));

            SaLogger.sendEvent((MtvServiceUtils.isLandscape(base.getContext())? SaEvent.EVENT_MAIN_CONTROLLER_POPUP_PLAYER : SaEvent.EVENT_PORTRAIT_CH_LIST_POPUP_PLAYER));

            base.stopReservationFinishTimer(false);
            return true;
        }

        @Override
        public int getIconRes(MtvController controller, View view) {
            return R.drawable.ic_popup_player;
        }
    }

    private class CaptureShortcut implements Shortcut {
        @Override
        public int getTitleRes() {
            return R.string.capture;
        }
        @Override
        public boolean isEnabled(MtvController controller, View view) {
            // Unlike mini mode and record, a paused controller also qualifies.
            return (controller != null) &&
                    ((controller.getState() == 16387) || controller.isPaused())
                    && !controller.hasCapturedFrames()
                    && (controller.getBufferingState() == 20483)
                    && (mediaEnabled && !ParentalLock.playbackBlocked);
        }

        @Override
        public boolean onClick(View view, MtvInterface.IMtvUiBase base, MtvController controller) {
            // Storage value 0 (the SD card) requires an inserted card; that check comes before the
            // free-space check.
            int storage = settings.getDefStorage();
            // Logged before the checks, so refused captures are recorded too.
            SaLogger.sendEvent(MtvServiceUtils.isLandscape(base.getContext())? SaEvent.EVENT_MAIN_CONTROLLER_GIF_CAPTURE_SHARE : SaEvent.EVENT_PORTRAIT_CH_LIST_GIF_CAPTURE_SHARE);
            if (storage == 0 &&
                    !MtvServiceUtils.isStorageAvailable(base.getContext())) {
                Toast.makeText(base.getContext(), R.string.no_inserted_sd_card, Toast.LENGTH_SHORT).show();
                return false;
            } else if (!MtvServiceUtils.hasEnoughMemory(base.getContext(), storage)) {
                showStorageWarning((storage != 1),
                        getShortcutId(), false);
                return false;
            }
            // Message 4106 is sent only for on-air playback in state 16387 with storage available;
            // otherwise it still returns true without sending.
            if (base.isOnAirPlaying() && base.isSettingStorageAvailable() &&
                    controller != null && controller.getState() == 16387) {
                handlerRef.get().sendMessage(handlerRef.get().obtainMessage(4106));
            }

            return true;
        }
        @Override
        public int getIconRes(MtvController controller, View view) {
            // Calls isEnabled again, so the icon and the enabled state agree at bind time.
            return isEnabled(controller, view) ? R.drawable.video_share : R.drawable.video_share_dim;
        }

        public ShortcutId getShortcutId() {
            return ShortcutId.MTV_SHORTCUT_ID_CAPTURE;
        }
    }

    private class RecordShortcut implements Shortcut {
        @Override
        public int getTitleRes() {
            return R.string.record;
        }
        @Override
        public boolean isEnabled(MtvController controller, View view) {
            if (controller == null) {
                return false;
            } else {
                return (controller.getState() == 16387)
                        && (controller.getBufferingState() == 20483)
                        && (mediaEnabled && !ParentalLock.playbackBlocked);
            }
        }

        @Override
        public boolean onClick(View view, MtvInterface.IMtvUiBase base, MtvController controller) {
            // Despite its name, this holds external free space for storage 0 and internal for 1;
            // for any other value it stays 0, so e.g. storage 2 always fails the check and shows
            // the warning.
            long availableInternalMemory = 0L;
            int storage = settings.getDefStorage();

            // Returns false without any warning when the storage setting is unavailable.
            if (!base.isSettingStorageAvailable()) {
                return false;
            }
            if(storage == 0) {
                availableInternalMemory = MtvServiceUtils.getAvailableExternalMemory(base.getContext());
            }
            else if(storage == 1) {
                availableInternalMemory = MtvServiceUtils.getAvailableInternalMemory(base.getContext());
            }
            // controller must be non-null here. An active controller raises the threshold from 10
            // MiB to 136 MiB; e.g. 50 MiB free passes when idle but warns when active.
            boolean recOnProgress = controller.isActive();

            long TenMB = 10 * 1024 * 1024;
            if (availableInternalMemory < (recOnProgress ? 136 * 1024 * 1024L : TenMB)) {
                showStorageWarning((storage != 1),
                        getShortcutId(), recOnProgress);
                return false;
            }
            if (base.isOnAirPlaying() && base.isSettingStorageAvailable() &&
                    controller.getState() == 16387) {
                // Message 4108 carries the AppPreferences object as its payload.
                handlerRef.get().sendMessage(handlerRef.get().obtainMessage(4108, settings));
            }

            return true;
        }
        @Override
        public int getIconRes(MtvController controller, View view) {
            return isEnabled(controller, view) ? R.drawable.controller_ic_record : R.drawable.controller_ic_record_dim;
        }

        public ShortcutId getShortcutId() {
            return ShortcutId.MTV_SHORTCUT_ID_RECORD;
        }
    }

    private class TouchLockShortcut implements Shortcut {
        @Override
        public int getTitleRes() {
            return R.string.screen_lock;
        }
        @Override
        public boolean onClick(View view, MtvInterface.IMtvUiBase base, MtvController controller) {
            SaLogger.sendEvent(MtvServiceUtils.isLandscape(base.getContext())? SaEvent.EVENT_MAIN_CONTROLLER_LOCK : SaEvent.EVENT_PORTRAIT_CH_LIST_LOCK);
            // Sends message 1292; there is no isEnabled override, so this shortcut is always
            // enabled.
            handlerRef.get().sendMessage(handlerRef.get().obtainMessage(1292));
            return true;
        }

        @Override
        public int getIconRes(MtvController controller, View view) {
            return R.drawable.ic_video_lock;
        }
    }
    /**
     * Returns silently without a context or for shortcuts other than record and capture. Required
     * space is 10 MiB, or 136 MiB for record while active, shown in whole MiB: record passes it as
     * an int, capture as a string.
     */
    private void showStorageWarning(boolean isSDCard, ShortcutId shortcutId, boolean inRecMode) {
        if(context == null) {
            return;
        }

        if((shortcutId != ShortcutId.MTV_SHORTCUT_ID_RECORD) && (shortcutId != ShortcutId.MTV_SHORTCUT_ID_CAPTURE)) {
            return;
        }
        AlertDialog.Builder builder = getDialogBuilder(context);
        long spaceReq = 10 * 1024 * 1024;
        if(shortcutId == ShortcutId.MTV_SHORTCUT_ID_RECORD) {
            builder.setTitle(R.string.low_memory_warning_record);
            if(inRecMode) {
                spaceReq = 136 * 1024 * 1024;
            }
            builder.setMessage(context.getString((isSDCard ? R.string.rec_need_free_space_sd_card : R.string.rec_need_free_space_internal_storage),
                    (int)(spaceReq / (1024 * 1024)), context.getString(R.string.mb)));
        } else if(shortcutId.equals(ShortcutId.MTV_SHORTCUT_ID_CAPTURE)) {
            builder.setTitle(R.string.low_memory_warning_capture);
            builder.setMessage(context.getString((isSDCard ? R.string.gif_need_free_space_sd_card : R.string.gif_need_free_space_internal_storage),
                    Long.toString(spaceReq / (1024 * 1024)), context.getString(R.string.mb)));
        }
        // OK opens storage settings and logs an event; Cancel only logs, both choosing the SD-card
        // or phone-memory event from isSDCard.
        builder.setPositiveButton(R.string.ok, (dialog, which) -> openStorageSettings(isSDCard, dialog, which));

        builder.setNegativeButton(R.string.cancel, (dialog, which) -> SaLogger.sendEvent(isSDCard ?
                SaEvent.EVENT_DUMMY_SCREEN_REC_START_FAIL_SDCARD_CANCEL :
                SaEvent.EVENT_DUMMY_SCREEN_REC_START_FAIL_PHONE_MEMORY_CANCEL));
        builder.create().show();
    }

    /**
     * Maps display slots 0 to 3 to ShortcutId ordinals (capture, touch lock, mini mode, record);
     * any other index gives -1, for which getShortcut returns null.
     */
    public static int shortcutIdForIndex(int index) {
        ShortcutId shortcutId;
        if(index == 0) {
            shortcutId = ShortcutId.MTV_SHORTCUT_ID_CAPTURE;
        }
        else if(index == 1) {
            shortcutId = ShortcutId.MTV_SHORTCUT_ID_TOUCH_LOCK;
        }
        else if(index == 2) {
            shortcutId = ShortcutId.MTV_SHORTCUT_ID_MINI_MODE;
        }
        else if(index == 3) {
            shortcutId = ShortcutId.MTV_SHORTCUT_ID_RECORD;
        }
        else {
            shortcutId = null;
        }
        return shortcutId != null ? shortcutId.ordinal() : -1;
    }

    private void openStorageSettings(boolean isSDCard, DialogInterface dialog, int which) {
        try {
            Intent intent = new Intent("com.samsung.android.sm.ACTION_STORAGE");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK //Activity will be launched into a new task on its history stack.
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP//When starting activity , if it exists, then all of the activities on top of it will be closed.
                    | Intent.FLAG_ACTIVITY_FORWARD_RESULT);//Result target of the calling activity is passed on to the new one.

            // If no activity handles the action, only a log line is written; the analytics event
            // below is sent either way.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            DebugLog.debug("MtvShortCut", "No application can handle ACTION_STORAGE");
        }
        SaLogger.sendEvent((isSDCard ? SaEvent.EVENT_DUMMY_SCREEN_REC_START_FAIL_SDCARD_DELETE_SOME : SaEvent.EVENT_DUMMY_SCREEN_REC_START_FAIL_PHONE_MEMORY_DELETE_SOME));
    }

    public static void bindShortcutView(Context context, MtvController controller, Shortcut shortcut, ImageView view) {
        // A null shortcut or view is ignored, so a getShortcut miss can be passed straight in.
        if (shortcut == null || view == null) {
            return;
        }

        view.setImageResource(shortcut.getIconRes(controller, view));
        boolean shortcutEnabled = shortcut.isEnabled(controller, view);

        Resources res = context.getResources();
        // Alpha comes from integer resources; clickable and enabled both follow the same isEnabled
        // result.
        view.setImageAlpha(shortcutEnabled ? res.getInteger(R.integer.alpha_for_enabled_image) : res.getInteger(R.integer.alpha_for_disabled_image));
        view.setClickable(shortcutEnabled);
        view.setEnabled(shortcutEnabled);
    }

    public Shortcut getShortcut(int id) {
        return shortcuts.get(id);
    }

    public void setMediaEnabled(boolean mediaEnabled) {
        // Read on every isEnabled call, so views show the new value only after bindShortcutView
        // runs again.
        this.mediaEnabled = mediaEnabled;
    }
}
