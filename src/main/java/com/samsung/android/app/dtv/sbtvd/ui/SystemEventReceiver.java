/*
 * Routes system and app broadcasts to the host screen's handler between register and unregister.
 * register attaches two receivers together: one for close, shutdown, emergency, audio-focus,
 * battery, call-end, airplane-mode and desktop-mode actions, and one for storage volume state
 * changes. Most branches post a message code for the host's handler, some after showing a toast.
 * The registered flag and synchronized methods keep each receiver attached at most once, and
 * unregister detaches both and drops the host.
 */
package com.samsung.android.app.dtv.sbtvd.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.Toast;

import com.samsung.android.app.dtv.sbtvd.R;
import com.samsung.android.app.dtv.sbtvd.common.MtvController;
import com.samsung.android.app.dtv.sbtvd.log.DebugLog;
import com.samsung.android.app.dtv.sbtvd.log.SaEventMap;
import com.samsung.android.app.dtv.sbtvd.log.SaLogger;
import com.samsung.android.app.dtv.sbtvd.system.MtvServiceUtils;

public class SystemEventReceiver {
    /**
     * Both filters are built once in static blocks and shared by every instance.
     */
    private static final IntentFilter systemFilter;
    private static final IntentFilter mediaFilter;

    static {
        systemFilter = new IntentFilter();
        systemFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        systemFilter.addAction("com.samsung.android.app.dtv.sbtvd.audiofocus_loss");
        systemFilter.addAction(Intent.ACTION_SHUTDOWN);
        systemFilter.addAction("com.android.phone.COMPLETE_AUDIO_RESET_AFTER_CALL_END");
        systemFilter.addAction("com.samsung.android.app.dtv.sbtvd.CLOSE");
        systemFilter.addAction("com.samsung.android.app.dtv.sbtvd.CLOSE.NOTIFICATION");
        systemFilter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        systemFilter.addAction("com.samsung.intent.action.EMERGENCY_STATE_CHANGED");
        systemFilter.addAction("android.app.action.ENTER_KNOX_DESKTOP_MODE");
    }

    static {
        mediaFilter = new IntentFilter();
        mediaFilter.addAction("android.os.storage.action.VOLUME_STATE_CHANGED");
    }

    protected boolean registered;
    private MtvUiBase host;
    private final BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // After unregister clears host, a broadcast still being delivered returns here without
            // touching the host.
            if (action == null || host == null) {
                return;
            }
            DebugLog.debug("MtvUiBaseReceiver", "mIntentReceiver onReceive: action=" + action);
            switch (action) {
                // The two close actions fall through to the shutdown case, so all four post
                // message 1285. Only the notification variant logs an analytics event first.
                case "com.samsung.android.app.dtv.sbtvd.CLOSE":
                case "com.samsung.android.app.dtv.sbtvd.CLOSE.NOTIFICATION":
                    if (action.equals("com.samsung.android.app.dtv.sbtvd.CLOSE.NOTIFICATION")) {
                        SaLogger.sendEvent(SaEventMap.SaEvent.EVENT_DUMMY_SCREEN_NOTIFICATION_CLOSE_TV);
                    }
                    // falls through
                case Intent.ACTION_SHUTDOWN:
                case "com.samsung.intent.action.EMERGENCY_STATE_CHANGED":
                    host.getHandler().sendEmptyMessage(1285);
                    break;
                case "com.samsung.android.app.dtv.sbtvd.audiofocus_loss":
                    // Audio focus loss shows a long toast before posting the same 1285 as the
                    // close actions.
                    Toast.makeText(host.getContext(), R.string.mobiletv_will_close_to_open_app, Toast.LENGTH_LONG).show();
                    host.getHandler().sendEmptyMessage(1285);
                    break;
                case Intent.ACTION_BATTERY_CHANGED:
                    // handleBatteryChanged runs before isBatteryLow. While the battery reads low,
                    // 4147 is posted on every battery broadcast, not just once.
                    MtvServiceUtils.handleBatteryChanged(intent);
                    final boolean lowBattery = MtvServiceUtils.isBatteryLow(host.getContext());
                    if (lowBattery) {
                        host.getHandler().sendEmptyMessage(4147);
                    }
                    break;
                case "com.android.phone.COMPLETE_AUDIO_RESET_AFTER_CALL_END":
                    host.getHandler().sendEmptyMessage(4149);
                    break;
                case Intent.ACTION_AIRPLANE_MODE_CHANGED:
                    // Missing extras count as airplane mode off, so f stays false and the warning
                    // is hidden. A true state posts 4157 instead.
                    boolean f = false;
                    if (intent.getExtras() != null) {
                        f = intent.getExtras().getBoolean("state");
                    }
                    if (f) {
                        host.getHandler().sendEmptyMessage(4157);
                    } else {
                        host.getChannelGuide().hideAirplaneModeWarning();
                    }
                    break;
                case "android.app.action.ENTER_KNOX_DESKTOP_MODE":
                    // The toast text embeds the app name. The same 1285 as the close actions is
                    // posted afterwards.
                    Toast.makeText(context,
                        context.getResources().getString(R.string.unable_to_launch_in_dex_mode,
                        context.getResources().getString(R.string.app_name)), Toast.LENGTH_SHORT).show();
                    host.getHandler().sendEmptyMessage(1285);
                    break;
                default:
                    break;
            }
        }
    };
    private final BroadcastReceiver mediaReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A missing extra gives -1, which falls to the default case and is ignored.
            int state = intent.getIntExtra("android.os.storage.extra.VOLUME_STATE", -1);

            DebugLog.debug("MtvUiBaseReceiver", "mMediaReceiver onReceive: action=" + action + " state = " + state);

            // numeric volume states carried by the storage broadcast
            switch (state) {
                // For state 2, message 4148 with obj 1 is posted unless the extras flag
                // For_MediaScan is true. updateExternalSdPath is then called with true.
                case 2:
                    Bundle extras = intent.getExtras();
                    if (extras == null || !extras.getBoolean("For_MediaScan")) {
                        host.getHandler().sendMessage(host.getHandler().obtainMessage(4148, 1));
                    }
                    MtvServiceUtils.updateExternalSdPath(context, true);
                    break;
                case 0:
                case 4:
                case 5:
                case 7:
                    MtvController controller = MtvController.getInstance();
                    // This check runs for all four states: in controller state 16388,
                    // getSignalQuality is called and the removal toast is shown.
                    if (controller.getState() == 16388) {
                        controller.getSignalQuality();
                        Toast.makeText(context, R.string.sdcard_removed_while_recording, Toast.LENGTH_SHORT).show();
                    }

                    // Only state 0 also sets default storage to 1 and posts 4148 with obj 0, the
                    // counterpart of state 2's obj 1.
                    if (state == 0) {
                        host.getPreferences().setDefStorage(1);
                        host.getHandler().sendMessage(host.getHandler().obtainMessage(4148, 0));
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * A null host or an existing registration makes this a no-op, so the first host stays until
     * unregister.
     */
    synchronized void register(MtvUiBase host) {
        if (!this.registered && host != null) {
            this.host = host;
            host.getContext().registerReceiver(actionReceiver, systemFilter);
            host.getContext().registerReceiver(mediaReceiver, mediaFilter);
            this.registered = true;
            DebugLog.debug("MtvUiBaseReceiver", "register receiver");
        }
    }

    synchronized void unregister() {
        if (this.registered && this.host != null) {
            // Both receivers are detached together, matching register, which always attaches both.
            this.host.getContext().unregisterReceiver(actionReceiver);
            this.host.getContext().unregisterReceiver(mediaReceiver);
            this.registered = false;
            this.host = null;
            DebugLog.debug("MtvUiBaseReceiver", "unregister receiver");
        }
    }
}
