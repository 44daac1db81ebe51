/*
 * Runs a floating mini TV window as a service. onCreate builds the window view, onStartCommand
 * starts the secondary MtvController, and closeAndFinish or onDestroy tear both down. Player
 * callbacks arrive through the MtvPlayerListener methods and are ignored unless the live mini-mode
 * preference is set; the rest become uiHandler messages or posted tasks, so view changes run on
 * the main looper. uiHandler drives parental locking, control visibility, the foreground
 * notification and shutdown, while stateReceiver and two settings observers close or hand off the
 * window on system events. Touch input is split between dragging, tap gestures and pinch resizing,
 * which share the pivot and scaling fields.
 */
package com.samsung.android.app.dtv.sbtvd.ui.miniTV;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.app.dtv.sbtvd.R;
import com.samsung.android.app.dtv.sbtvd.common.AppPreferences;
import com.samsung.android.app.dtv.sbtvd.common.KeyEventListener;
import com.samsung.android.app.dtv.sbtvd.common.MtvController;
import com.samsung.android.app.dtv.sbtvd.common.MtvPlayerListener;
import com.samsung.android.app.dtv.sbtvd.log.DebugLog;
import com.samsung.android.app.dtv.sbtvd.log.SaEventMap;
import com.samsung.android.app.dtv.sbtvd.log.SaLogger;
import com.samsung.android.app.dtv.sbtvd.system.MtvServiceUtils;
import com.samsung.android.app.dtv.sbtvd.system.NotificationHelper;
import com.samsung.android.app.dtv.sbtvd.system.ParentalLock;
import com.samsung.android.app.dtv.sbtvd.provider.MtvProvider;
import com.samsung.android.app.dtv.sbtvd.provider.MtvChannelManager;
import com.samsung.android.app.dtv.sbtvd.ui.MtvUiPlayer;
import com.samsung.android.app.dtv.sbtvd.ui.view.ReservationFinishDialog;
import com.samsung.android.app.dtv.sbtvd.ui.view.SleepTimerDialog;
import com.samsung.android.dtv.sbtvd.provider.ServiceProviderException;
import com.samsung.android.dtv.sbtvd.provider.ServiceProviderSelector;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@SuppressLint("StringFormatInvalid")
public class MtvMiniModeService extends FloatingWindowService implements MtvPlayerListener, View.OnClickListener, KeyEventListener {
    private Context appContext = null;
    private GestureDetector gestureDetector = null;
    private ScaleGestureDetector scaleDetector;
    /**
     * Window position captured when a pinch starts; while scaling is true, applyPivot moves the
     * window back here so resizing keeps the window anchored.
     */
    private int pivotX = 0, pivotY = 0;
    /**
     * Set in onScaleBegin and cleared 200 ms after onScaleEnd; touch events read it through
     * applyPivot.
     */
    private boolean scaling = false;
    private MtvController player = null;
    private SurfaceView surfaceView = null;
    /**
     * Preference store obtained in onCreate; each of the three player callbacks tests
     * isLivePlayMiniMode on it before acting.
     */
    private AppPreferences providerHelper = null;
    private RelativeLayout surfaceLayout;
    private View parentalLockLayout = null;
    private ViewGroup buttonGroup = null;
    private TextView lockTextView = null;
    private ProgressBar loadingView;
    private TextView captionView;
    /**
     * Latest caption text, set in onMtvPlayerNotify and applied to the view by showCaption on
     * uiHandler.
     */
    private String currentCaption;
    /**
     * Last seen orientation and locale, compared in onConfigurationChanged so the size and the
     * lock text are only redone on an actual change.
     */
    private int lastOrientation;
    private Locale locale;
    /**
     * True when the start intent passed a nonzero parental_already_check; it skips the age check
     * until the next channel-open event clears it.
     */
    private boolean parentalUnlocked = false;
    /**
     * Rating age of the current program, or -1 when none is known; openMainPlayer forwards it to
     * the full player.
     */
    private int parentalAge = -1;
    private boolean backgroundCleared = false; // background removed

    /**
     * Set by the first double tap and never cleared in this class, so only one double tap per
     * service instance opens the full player.
     */
    private boolean doubleTapHandled = false;
    /**
     * Window position from the start intent, applied 100 ms after onStartCommand by
     * applyStartPosition.
     */
    private int startPositionX;
    private int startPositionY;

    /**
     * Main-looper handler for internal message codes and delayed tasks; onCreate also hands it to
     * the sleep timer and reservation dialogs, and onDestroy removes everything still queued on
     * it.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper()) {
        // Shared shutdown path: release the player and the broadcast, then stop the service.
        private void closeService() {
            closeAndFinish();
            stopSelf();
        }

        // Only a remaining time of exactly zero minutes acts: a toast is shown and the service
        // closes 3 seconds later, so the toast appears before the window goes.
        private void handleSleepTimer(SleepTimerDialog sleepDialog) {
            if (sleepDialog.getRemainTimeInMinute() == 0) {
                Toast.makeText(MtvMiniModeService.this,
                        getResources().getString(R.string.sleep_timer_elapsed), Toast.LENGTH_LONG).show();
                uiHandler.postDelayed(() -> closeService(), 3000L);
            }
        }

        @Override
        @SuppressLint("SetTextI18n")
        public void handleMessage(Message msg) {
            DebugLog.info("MtvMiniModeService", "receive message : what = " + Integer.toHexString(msg.what));
            switch (msg.what) {
                // Codes 2 and 3 both re-evaluate the parental lock; 2 is sent when a rating age is
                // reported, and 3 when a channel opens with parentalAge already reset to -1, so
                // that check passes.
                case 2:
                case 3: {
                    if (parentalUnlocked == false) {
                        // Blocked: the video is hidden by shrinking the surface, audio is switched
                        // through getAudioTrack(false), and the block is recorded in
                        // ParentalLock's static fields.
                        if (isParentalLocked(parentalAge)) {
                            parentalLockLayout.setVisibility(View.VISIBLE);
                            lockTextView.setText(getResources().getString(R.string.program_for_over, ParentalLock.getAgeLimitForIndex(providerHelper.getPlockLevel())));
                            player.getAudioTrack(false);

                            // Zero-size layout params hide the picture while the surface stays in
                            // the layout.
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(0, 0);
                            surfaceView.setLayoutParams(layoutParams);

                            loadingView.setVisibility(View.GONE); // reset progress view

                            ParentalLock.playbackBlocked = true;
                            ParentalLock.ratingAge = parentalAge;
                        } else {
                            // Not blocked: parentalAge goes back to -1, so a later openMainPlayer
                            // passes no age, and the surface is restored to match-parent (-1, -1)
                            // and reattached.
                            parentalLockLayout.setVisibility(View.INVISIBLE);
                            player.getAudioTrack(true);
                            parentalAge = -1;
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
                            surfaceView.setLayoutParams(layoutParams);
                            player.attachSurface(surfaceView, true);
                        }
                    } else {
                        parentalLockLayout.setVisibility(View.INVISIBLE);
                        player.getAudioTrack(true);
                        parentalAge = -1;
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
                        surfaceView.setLayoutParams(layoutParams);
                        player.attachSurface(surfaceView, true);
                        ParentalLock.reset();
                    }
                    break;
                }
                // msg.obj must be a Boolean; true promotes the service to foreground with the
                // default notification, false removes the notification and detaches foreground
                // while the service keeps running.
                case 5: {
                    Notification notification;
                    boolean isAlreadyRatingLimitOver = (Boolean) msg.obj;

                    if (isAlreadyRatingLimitOver) {
                        notification = NotificationHelper.getInstance(appContext).showDefaultNotification();
                        if (notification != null) {
                            // startPlayer uses the same notification id, so both calls refer to
                            // one notification.
                            MtvMiniModeService.this.startForeground(5067862, notification);
                        }
                    } else {
                        NotificationHelper.getInstance(appContext).hideNotification();
                        stopForeground(Service.STOP_FOREGROUND_DETACH);
                    }
                    break;
                }
                // openMainPlayer sends 4 after it starts the full player activity; 1285 is handled
                // the same way.
                case 4: {
                    stopSelf();
                    break;
                }
                case 1285: {
                    stopSelf();
                    break;
                }
                // Auto-hide for the control buttons, first scheduled 5 seconds after message 1.
                case 22: {
                    // With isTalkBackOn false the buttons hide, and the return skips the
                    // reschedule below.
                    if (!MtvServiceUtils.isTalkBackOn(appContext)) {
                        buttonGroup.setVisibility(View.GONE);
                        return;
                    }
                    // controls stay shown while TalkBack is on
                    sendEmptyMessageDelayed(22, 5000L);
                    break;
                }
                // Shows the buttons and restarts the 5-second hide timer; removing any pending 22
                // first keeps only one hide queued.
                case 1: {
                    buttonGroup.setVisibility(View.VISIBLE);
                    removeMessages(22);
                    sendEmptyMessageDelayed(22, 5000L);
                    break;
                }
                // Checked on each such message; handleSleepTimer acts only when the dialog
                // instance exists and reports zero minutes.
                case 1295: {
                    SleepTimerDialog.getInstance(MtvMiniModeService.this.appContext).ifPresent(k -> handleSleepTimer(k));
                    break;
                }
            }
        }

    };
    /**
     * Settings observers created in registerContentObservers; null means not registered, and both
     * registration and unregistration rely on that.
     */
    private ContentObserver talkbackObserver = null, powerObserver = null;
    /**
     * Reservation dialog instance taken in onCreate with a reference count that onDestroy
     * decrements; switchChannel and closeAndFinish stop its finish timer.
     */
    private ReservationFinishDialog playerHelper;
    /**
     * Registered by registerIntents; any action without a case here falls to default and is
     * ignored.
     */
    private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                DebugLog.debug("MtvMiniModeService", "minimode reciver action is null ");
                return;
            }
            DebugLog.debug("MtvMiniModeService", "minimode reciver action = " + action);
            switch (action) {
                // Low battery always hands off to the full player. Airplane mode does so only when
                // the state extra is true, and a missing extras bundle counts as off.
                case "android.intent.action.BATTERY_LOW":
                case "android.intent.action.AIRPLANE_MODE":
                    if (action.equals("android.intent.action.AIRPLANE_MODE")) {
                        boolean on = false;
                        if (intent.getExtras() != null) {
                            on = intent.getExtras().getBoolean("state");
                        }
                        if (!on) {
                            return;
                        }
                    }
                    openMainPlayer();
                    break;
                // closeAndFinish runs only when the foreground process name is not this app's
                // package; stopSelf runs in both cases. closeAndFinish itself sends the first of
                // these actions.
                case "com.samsung.android.app.dtv.sbtvd.CLOSE":
                case "com.samsung.android.app.dtv.sbtvd.CLOSE.NOTIFICATION":
                case "intent.stop.app-in-app":
                    String calledActivity = MtvServiceUtils.getForegroundProcessName(context);
                    if (!"com.samsung.android.app.dtv.sbtvd".equalsIgnoreCase(calledActivity)) {
                        closeAndFinish();
                        stopSelf();
                    } else {
                        stopSelf();
                    }
                    break;
                // Audio focus loss, emergency state change and shutdown always close fully.
                case "com.samsung.android.app.dtv.sbtvd.audiofocus_loss":
                case "com.samsung.intent.action.EMERGENCY_STATE_CHANGED":
                case Intent.ACTION_SHUTDOWN:
                    closeAndFinish();
                    stopSelf();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * direction 0 moves to the next channel and any other value to the previous one, and the list
     * wraps at both ends. Example with 5 channels: next from index 4 gives 0, previous from index
     * 0 gives 4.
     */
    private void switchChannel(int direction) {
        if (player == null) {
            return;
        }

        // Clears any lock recorded for the old channel before tuning.
        ParentalLock.reset();

        // The current channel is looked up from the physical channel stored in preferences; null
        // means no stored channel matched.
        final MtvProvider.MtvChannel selected = MtvChannelManager.getByPhysicalChannel(appContext, providerHelper.getLatestChannel());

        final int seamlessChange = providerHelper.getSeamlessChange();
        MtvProvider.MtvChannel next;

        if (selected != null) {
            List<MtvProvider.MtvChannel> channels = Arrays.asList(MtvChannelManager.getVisibleChannels(this));
            // Sorting by MtvChannel's natural order fixes the stepping sequence; Arrays.asList is
            // backed by the returned array, so the sort reorders that array in place.
            Collections.sort(channels);
            MtvProvider.MtvChannel node = selected;
            // Unless seamlessChange is 2, a type-2 channel steps from its parent's position when
            // findParentChannel finds one.
            if (seamlessChange != 2 && selected.type == 2) {
                MtvProvider.MtvChannel temp = MtvChannelManager.findParentChannel(this, selected);
                if (temp != null) {
                    node = temp;
                }
            }

            // If node is not in the list, indexOf returns -1: next then lands on index 0, and
            // previous drops to -2 and wraps to the last index.
            int index = channels.indexOf(node);
            if (direction == 0) {
                if (++index >= channels.size()) {
                    index = 0;
                }
            } else {
                if (--index < 0) {
                    index = channels.size() - 1;
                }
            }
            next = channels.get(index);
        } else {
            // With no current channel, tuning starts at the first channel of type 1, or of type 2
            // when seamlessChange is 2.
            int firstType;
            if (seamlessChange != 2) {
                firstType = 1;
            } else {
                firstType = 2;
            }
            next = MtvChannelManager.getFirstChannel(appContext, firstType);
        }

        // The player starts and the stored channel and reservation timer change only when
        // selectChannel returns 0; any other result leaves the stored channel as it was.
        if (next != null && player.selectChannel(next.physicalChannel) == 0) {
            DebugLog.debug("MtvMiniModeService", "MTV_CTRL_CHANNEL_NEXT call " + next.physicalChannel);
            player.start();
            providerHelper.setLatestChannel(next.physicalChannel);

            if (playerHelper != null) {
                playerHelper.stopFinishTimer(false);
            }
        }
    }

    /**
     * Returns true only when the user has not already unlocked, the configured limit is positive
     * and age reaches it. Example: a limit of 14 blocks ages 14 and 16 but not 12; a limit of 0
     * never blocks, and age -1 never blocks.
     */
    private boolean isParentalLocked(int age) {
        if (parentalUnlocked) {
            DebugLog.info("MtvMiniModeService", "checkParentalLock - User already unlocked.");
            return false;
        }
        int ageLimitLevel = ParentalLock.getAgeLimitForIndex(providerHelper.getPlockLevel());
        return ageLimitLevel > 0 && age >= ageLimitLevel;
    }

    /**
     * Clears the live mini-mode flag first, so the player callbacks, which check it, stop acting
     * while the player is torn down. player is then nulled, so a second call skips the player
     * block.
     */
    private void closeAndFinish() {
        providerHelper.setLivePlayMiniMode(false);
        NotificationHelper.getInstance(appContext).hideNotification();
        if (player != null) {
            player.reset();
            player.getChannelStatus(MtvMiniModeService.this);

            player.close();
            player.getSignalStrength(false);
            player = null;
        }
        if (playerHelper != null) {
            playerHelper.stopFinishTimer(true);
        }

        // A failure to end the broadcast is logged and does not stop the close broadcast below.
        try {
            ServiceProviderSelector.terminateBroadcast();
        } catch (ServiceProviderException e) {
            DebugLog.error("MtvMiniModeService", "closeTVAndFinishMiniMode.. fail terminateBroadcast" + e);
        }

        // stateReceiver also listens for this action, so while it is still registered this service
        // receives the broadcast and takes its close path again, this time with player already
        // null.
        sendBroadcast(new Intent("com.samsung.android.app.dtv.sbtvd.CLOSE"));
    }

    private void clearCaption() {
        captionView.setText("");
    }

    /**
     * Polls every 200 ms while the player reports no captured frames. Once getCaptureCount is
     * positive the placeholder background becomes transparent, and backgroundCleared stops further
     * polls until a channel-open event resets it.
     */
    private void applyVideoBackground() {
        if (player != null && !backgroundCleared) {
            if (player.getCaptureCount() > 0) {
                surfaceView.setBackgroundColor(0x00000000); // remove background
                backgroundCleared = true;
            } else {
                uiHandler.postDelayed(this.hideLoadingTask, 200);
            }
        }
    }


    /**
     * Lets the sleep timer dialog post to uiHandler; onDestroy undoes this through
     * unregisterPlayerListener.
     */
    private void registerPlayerListener(SleepTimerDialog sleepDialog) {
        sleepDialog.addHandler(uiHandler);
    }

    private void unregisterPlayerListener(SleepTimerDialog sleepDialog) {
        sleepDialog.removeHandler(uiHandler);
    }

    /**
     * The visibility check avoids repeated setVisibility calls when buffering events repeat.
     */
    private void showLoading() {
        if (loadingView.getVisibility() != View.VISIBLE) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * captionView is null only before onCreate assigns it; each call restarts the 5-second clear
     * timer.
     */
    private void showCaption() {
        if (captionView != null) {
            captionView.setText(currentCaption);

            scheduleCaptionHide();
        }
    }

    private void applyStartPosition() {
        moveWindowTo(startPositionX, startPositionY);
    }

    /**
     * Gets the secondary controller, subscribes this service to its callbacks and attaches the
     * surface; the hideLoadingTask posted 1 s later starts the background poll. Broadcast
     * receivers are registered even when no controller is returned.
     */
    private void startPlayer() {
        player = MtvController.getSecondaryInstance();
        if (player != null) {
            player.addListener(this);

            player.initialize(MtvMiniModeService.this);

            player.getChannelState(this);
            player.attachSurface(surfaceView, true);

            uiHandler.postDelayed(this.hideLoadingTask, 1000);

            // Foreground is entered here only if a notification is already active; otherwise
            // message 5 decides later.
            if (NotificationHelper.getInstance(this.appContext).getActiveNotification() != null) {
                this.startForeground(5067862, NotificationHelper.getInstance(this.appContext).getActiveNotification());
            }
        }
        registerIntents();
    }

    /**
     * Each observer is created and registered only if its field is null, so repeated calls do not
     * register it twice.
     */
    private void registerContentObservers() {
        if (null == talkbackObserver) {
            talkbackObserver = new ContentObserver(new Handler()) {
                @Override
                public void onChange(boolean selfChange) {
                    DebugLog.debug("MtvMiniModeService", "talkback enabled stop popup player");
                    // Fires on any change to the enabled accessibility services list; only when
                    // isTalkBackOn is true does it unregister both observers and close the window.
                    if (MtvServiceUtils.isTalkBackOn(MtvMiniModeService.this)) {
                        unregisterObservers();
                        Toast.makeText(MtvMiniModeService.this, getString(R.string.close_popup_by_voiceassistance), Toast.LENGTH_SHORT).show();
                        closeAndFinish();
                        stopSelf();
                    }
                }
            };
            ContentResolver r = getContentResolver();
            r.registerContentObserver(Settings.Secure.getUriFor(
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES), false,
                    talkbackObserver);
            DebugLog.debug("MtvMiniModeService", "registerTalkbackContentObserver");
        }

        if (null == powerObserver) {
            powerObserver = new ContentObserver(new Handler()) {
                @Override
                public void onChange(boolean selfChange) {
                    // Watches the global low_power setting and closes the window when
                    // isPowerSaving reports true.
                    if (MtvServiceUtils.isPowerSaving(MtvMiniModeService.this)) {
                        unregisterObservers();
                        Toast.makeText(MtvMiniModeService.this, getString(R.string.close_popup), Toast.LENGTH_SHORT).show();
                        closeAndFinish();
                        stopSelf();
                    }
                }
            };
            ContentResolver r = getContentResolver();
            r.registerContentObserver(Settings.Global.getUriFor(
                    "low_power"), false, powerObserver);
            DebugLog.debug("MtvMiniModeService", "registerPowerModeContentObserver");
        }
    }

    /**
     * The switch in stateReceiver dispatches these actions; the two platform constants equal the
     * strings it tests.
     */
    private void registerIntents() {
        DebugLog.debug("MtvMiniModeService", "registerIntents: entered ");
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_BATTERY_LOW);
        intentFilter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        intentFilter.addAction("intent.stop.app-in-app");
        intentFilter.addAction(Intent.ACTION_SHUTDOWN);
        intentFilter.addAction("com.samsung.android.app.dtv.sbtvd.audiofocus_loss");
        intentFilter.addAction("MtvMiniModeService.change.channel");
        intentFilter.addAction("com.samsung.android.app.dtv.sbtvd.CLOSE");
        intentFilter.addAction("com.samsung.android.app.dtv.sbtvd.CLOSE.NOTIFICATION");
        intentFilter.addAction("com.samsung.intent.action.EMERGENCY_STATE_CHANGED");
        this.registerReceiver(stateReceiver, intentFilter);
    }

    /**
     * Scales the window width by factor, derives the height from the appWidth:appHeight ratio,
     * clamps to the minimum size and to the shorter screen side, then sizes the caption. Growing
     * is refused once the width already reaches that side. Example with appWidth 320 and appHeight
     * 180: width 400 at factor 1.2 gives 480 by 270; on a 1080 by 2340 screen a result of 1200 is
     * capped to 1080 by 607.
     */
    private synchronized void resizeByScale(float factor) {
        ViewGroup.LayoutParams dotLp = surfaceLayout.getLayoutParams();
        int tempWidth = dotLp.width;

        int screenWidth = MtvServiceUtils.getScreenWidth(appContext);
        int screenHeight = MtvServiceUtils.getScreenHeight(appContext);
        int tempMaxWidth = Math.min(screenWidth, screenHeight);
        if (tempWidth >= tempMaxWidth && factor >= 1.0f) {
            return;
        }

        int nextWidth = (int) (factor * tempWidth);
        // Height follows width through the base ratio before the two separate minimum clamps,
        // which can leave a different ratio at small sizes.
        int nextHeight = (int) ((float) appHeight * nextWidth / appWidth);

        if (nextWidth < minWidth) {
            nextWidth = minWidth;
        }
        if (nextHeight < minHeight) {
            nextHeight = minHeight;
        }

        final int maxWidth = Math.min(screenWidth, screenHeight);
        if (nextWidth > maxWidth) {
            nextHeight = (int) ((float) appHeight * maxWidth / appWidth);
            nextWidth = maxWidth;
        }

        dotLp.width = nextWidth;
        dotLp.height = nextHeight;
        surfaceLayout.setLayoutParams(dotLp);

        // captionSize
        int captionSize = (13 * dotLp.width) / appWidth;
        if (captionSize > 20) {
            captionSize = 20;
        } else if (captionSize < 13) {
            captionSize = 13;
        }
        captionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, captionSize);
    }

    /**
     * Removing the pending task first means only the latest caption's 5-second timer clears the
     * text.
     */
    private void scheduleCaptionHide() {
        uiHandler.removeCallbacks(hideCaptionTask);
        uiHandler.postDelayed(hideCaptionTask, 5000L);
    }

    /**
     * Called on every touch; while a pinch is active it pins the window to the position where the
     * pinch began.
     */
    private void applyPivot() {
        if (scaling) {
            moveWindowTo(pivotX, pivotY);
        }
    }

    /**
     * Leaves foreground, opens MtvUiPlayer as a fresh task carrying the current rating age, then
     * sends message 4 so the service stops itself after starting the activity.
     */
    private void openMainPlayer() {
        stopForeground(Service.STOP_FOREGROUND_DETACH);

        final Intent intent = new Intent(appContext, MtvUiPlayer.class);

        intent.putExtra("ParentalLockAgeFromMiniMode", parentalAge);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        appContext.startActivity(intent);
        uiHandler.sendEmptyMessage(4);
    }

    /**
     * unregisterReceiver throws IllegalArgumentException when the receiver is not registered, for
     * example when onDestroy follows a start that returned early; the exception is ignored.
     */
    private void unregisterIntents() {
        DebugLog.debug("MtvMiniModeService", "unRegisterIntents");

        try {
            unregisterReceiver(stateReceiver);
        } catch (IllegalArgumentException ignored) {
        }
    }

    /**
     * A field is nulled only when a resolver was available, so a null resolver leaves the observer
     * recorded as registered.
     */
    private void unregisterObservers() {
        if (null != talkbackObserver) {
            ContentResolver contentResolver = getContentResolver();
            if (contentResolver != null) {
                contentResolver.unregisterContentObserver(talkbackObserver);
                talkbackObserver = null;
            }
            DebugLog.debug("MtvMiniModeService", "unregisterTalkbackContentObserver");
        }
        if (null != powerObserver) {
            ContentResolver contentResolver = getContentResolver();
            if (contentResolver != null) {
                contentResolver.unregisterContentObserver(powerObserver);
                powerObserver = null;
            }
            DebugLog.debug("MtvMiniModeService", "unregisterPowerModeContentObserver");
        }
    }

    /**
     * Only key-down media next and previous switch channels; next maps to direction 0 and previous
     * to 1, as switchChannel expects.
     */
    @Override
    public void onKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_NEXT || event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PREVIOUS)) {
            switchChannel(event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_NEXT ? 0 : 1);
        }
    }

    /**
     * keyCode 1 is reported as consumed; any other code uses the base class rule.
     */
    @Override
    protected boolean isKeyConsumed(int keyCode) {
        if (keyCode == 1) {
            return true;
        }
        return super.isKeyConsumed(keyCode);
    }

    /**
     * Each handled button sends one SaLogger event after its action; unknown ids return before
     * logging.
     */
    @Override
    public void onClick(View v) {
        SaEventMap.SaEvent event;
        switch (v.getId()) {
            case R.id.mini_video_exit_img:
                closeAndFinish();
                stopSelf();
                event = SaEventMap.SaEvent.EVENT_POPUP_PLAY_CLOSE;
                break;
            case R.id.mini_mode_go_to_main:
                // Dropping a pending message 1 stops the buttons from reappearing during the
                // handoff.
                uiHandler.removeMessages(1);
                buttonGroup.setVisibility(View.GONE);
                openMainPlayer();
                event = SaEventMap.SaEvent.EVENT_POPUP_PLAY_SWITCH_FULL;
                break;
            case R.id.mini_mode_prev_ch:
                switchChannel(1);
                event = SaEventMap.SaEvent.EVENT_POPUP_PLAY_PREVIOUS_CHANNEL;
                break;
            case R.id.mini_mode_next_ch:
                switchChannel(0);
                event = SaEventMap.SaEvent.EVENT_POPUP_PLAY_NEXT_CHANNEL;
                break;
            default:
                return;
        }
        SaLogger.sendEvent(event);
    }

    /**
     * Posted by scheduleCaptionHide and on channel open to blank the caption.
     */
    private final Runnable hideCaptionTask = () -> clearCaption();

    /**
     * Runs applyVideoBackground, which reposts this same task every 200 ms until frames arrive.
     */
    private final Runnable hideLoadingTask = () -> applyVideoBackground();

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // In desktop mode the window is closed with a toast; stopSelf is not called here, and the
        // orientation and locale checks below still run.
        if (MtvServiceUtils.isDesktopModeEnabled(this)) {
            DebugLog.debug("MtvMiniModeService", "exit mini mode when enter samsung dex");
            Toast.makeText(this, getResources().getString(R.string.exit_tv_by_dex, getResources().getString(R.string.app_name)), Toast.LENGTH_LONG).show();

            closeAndFinish();
        }

        // Factor 1.0 re-applies the clamps for the new screen shape without changing the requested
        // scale, then updateWindowLayout is called.
        if (lastOrientation != newConfig.orientation) {
            lastOrientation = newConfig.orientation;

            // reset scaling in minimode
            resizeByScale(1.0f);
            updateWindowLayout();
        }

        // The lock text is rebuilt from resources only when the lock is showing; message 2 sets it
        // again whenever the lock next appears.
        if (!locale.equals(newConfig.getLocales().get(0))) {
            locale = newConfig.getLocales().get(0);
            if (parentalLockLayout.getVisibility() == View.VISIBLE) {
                lockTextView.setText(getResources().getString(R.string.program_for_over, ParentalLock.getAgeLimitForIndex(providerHelper.getPlockLevel())));
            }
        }
    }

    /**
     * Must run before onStartCommand uses the views: reads the base and minimum sizes, inflates
     * and installs the window view, wires the buttons and touch listeners, and connects the
     * dialogs and observers.
     */
    @Override
    public void onCreate() {
        DebugLog.debug("MtvMiniModeService", "onCreate: entered ");
        super.onCreate();
        locale = getResources().getConfiguration().getLocales().get(0);
        appContext = getApplicationContext();
        lastOrientation = getResources().getConfiguration().orientation;

        // These pixel sizes feed resizeByScale; appWidth and appHeight set the window's aspect
        // ratio.
        appWidth = (int) appContext.getResources().getDimension(R.dimen.app_in_app_width);
        appHeight = (int) appContext.getResources().getDimension(R.dimen.app_in_app_height);
        minWidth = (int) appContext.getResources().getDimension(R.dimen.app_in_app_min_width);
        minHeight = (int) appContext.getResources().getDimension(R.dimen.app_in_app_min_height);

        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating against a throwaway RelativeLayout with attach set to false gives the root its
        // layout params without adding it to any parent.
        View view = layoutInflater.inflate(R.layout.mini_tv_main, new RelativeLayout(this), false);

        this.setWindowView(view);

        // getInstance may return null, in which case no reservation timer is attached and later
        // null checks skip it.
        playerHelper = ReservationFinishDialog.getInstance(this, true);
        if (playerHelper != null) {
            playerHelper.attachHandler(uiHandler);
            playerHelper.refreshTimer();
        }

        surfaceLayout = view.findViewById(R.id.miniTVSurfacefaceLayout);
        // One listener instance serves both the surface and the lock layout, so dragging and
        // gestures behave the same whether or not the lock is shown.
        MiniModeTouchListener touchListener = new MiniModeTouchListener();

        surfaceView = view.findViewById(R.id.mini_surface_view);
        surfaceView.setOnTouchListener(touchListener);
        surfaceView.setBackgroundColor(getResources().getColor(R.color.minimode_background, null));

        buttonGroup = view.findViewById(R.id.mini_mode_button_group);
        ImageButton closeBtn = view.findViewById(R.id.mini_video_exit_img);
        closeBtn.setOnClickListener(this);

        ImageButton mainSizeBtn = view.findViewById(R.id.mini_mode_go_to_main);
        mainSizeBtn.setOnClickListener(this);

        ImageButton nextBtn = view.findViewById(R.id.mini_mode_next_ch);
        ImageButton prevBtn = view.findViewById(R.id.mini_mode_prev_ch);

        // Prev and next are enabled only when more than one channel is visible; otherwise both are
        // dimmed through the disabled alpha and made unclickable.
        boolean hasVisibleChannel = MtvChannelManager.countVisibleChannels(appContext) > 1;
        nextBtn.setOnClickListener(this);
        prevBtn.setOnClickListener(this);
        final int integerId = hasVisibleChannel ? R.integer.alpha_for_enabled_image : R.integer.alpha_for_disabled_image;
        prevBtn.setImageAlpha(appContext.getResources().getInteger(integerId));
        nextBtn.setImageAlpha(appContext.getResources().getInteger(integerId));
        prevBtn.setClickable(hasVisibleChannel);
        prevBtn.setEnabled(hasVisibleChannel);
        nextBtn.setClickable(hasVisibleChannel);
        nextBtn.setEnabled(hasVisibleChannel);

        // The player callbacks and onDestroy use providerHelper without a null check, so it must
        // be set here.
        if (providerHelper == null) {
            providerHelper = AppPreferences.obtain(getApplicationContext());
        }

        captionView = view.findViewById(R.id.minimode_caption);
        if (providerHelper.isCaptionEnabled()) {
            captionView.setVisibility(View.VISIBLE);
        } else {
            captionView.setVisibility(View.GONE);
        }

        parentalLockLayout = view.findViewById(R.id.mini_parental_lock_layout);
        parentalLockLayout.setOnTouchListener(touchListener);

        lockTextView = view.findViewById(R.id.mini_lock_text);
        loadingView = view.findViewById(R.id.mini_loading);
        // The spinner starts hidden; buffering codes from the player show and hide it.
        loadingView.setVisibility(View.GONE);

        // Both detectors are fed by MiniModeTouchListener, which picks one of them per event.
        scaleDetector = new ScaleGestureDetector(appContext, new ScaleListener());
        gestureDetector = new GestureDetector(appContext, new GestureListener());


        // Nothing is registered when no sleep timer dialog exists.
        SleepTimerDialog.getInstance(appContext).ifPresent(k -> registerPlayerListener(k));

        this.registerContentObservers();

        SaLogger.insertScreen(SaEventMap.SaScreen.SCREEN_POPUP_PLAY);  // sa screen log
    }

    /**
     * Unlike closeAndFinish, this path resets the player but does not close it, and it neither
     * ends the broadcast nor sends the close broadcast.
     */
    @Override
    public void onDestroy() {
        DebugLog.debug("MtvMiniModeService", "minimode onDestroy");

        providerHelper.setLivePlayMiniMode(false);
        // Dropping all queued messages and tasks keeps delayed posts, such as the background poll
        // and the caption clear, from touching views after teardown.
        uiHandler.removeCallbacksAndMessages(null);

        stopForeground(Service.STOP_FOREGROUND_DETACH);

        if (playerHelper != null) {
            // Releases the reference taken by getInstance in onCreate.
            ReservationFinishDialog.decreaseRefCount();
            playerHelper = null;
        }

        unregisterIntents();
        unregisterObservers();

        if (player != null) {
            player.reset();
            player.getChannelStatus(MtvMiniModeService.this);
            player.getSignalStrength(false);
            player = null;
        }

        SleepTimerDialog.getInstance(appContext).ifPresent(k -> unregisterPlayerListener(k));

        super.onDestroy();
    }

    /**
     * Codes 20481 and 20482 show the spinner unless the lock screen is up, and 20483 hides it;
     * views change only through uiHandler posts.
     */
    @Override
    public void onMtvPlayerBufferingNotify(int buffer, int level) {
        if (!providerHelper.isLivePlayMiniMode()) {
            return;
        }

        DebugLog.debug("MtvMiniModeService", "onMtvPlayerBufferingNotify = what" + buffer);

        switch (buffer) {
            case 20481:
            case 20482: {
                if (parentalLockLayout.getVisibility() != View.VISIBLE) {
                    uiHandler.post(this::showLoading);
                }
                break;
            }
            case 20483: {
                uiHandler.post(this::hideLoading);
                break;
            }
        }
    }

    @Override
    public void onMtvPlayerNotify(int event, int data, int subData, Object obj) {
        if (!providerHelper.isLivePlayMiniMode()) {
            return;
        }
        switch (event) {
            // Caption text arrives in obj and must be a String; it is blanked while the lock is
            // showing or obj is null, and showCaption then runs on uiHandler.
            case 16396: {
                if (obj != null && parentalLockLayout.getVisibility() != View.VISIBLE) {
                    currentCaption = (String) obj;
                } else {
                    currentCaption = "";
                }

                uiHandler.post(this::showCaption);
                break;
            }
            // A newly opened channel clears the earlier unlock and rating, sends message 3 to
            // restore the picture, puts back the black placeholder and restarts the background
            // poll.
            case 16385: {
                DebugLog.debug("MtvMiniModeService", "MTV_STAT_PLAYER_OPENED channel = " + subData);
                parentalUnlocked = false;
                parentalAge = -1;
                uiHandler.sendEmptyMessage(3);
                backgroundCleared = false;
                surfaceView.setBackgroundResource(R.color.black);

                uiHandler.post(this.hideLoadingTask);

                currentCaption = "";
                uiHandler.removeCallbacks(this.hideCaptionTask);
                // Posting at the front of the queue blanks the old caption before other pending
                // posts, and the removeCallbacks above drops any delayed clear.
                uiHandler.postAtFrontOfQueue(this.hideCaptionTask);//clear caption when channel changed
                break;
            }
        }
    }

    @Override
    public void onMtvPlayerUpdateNotify(int statusCode, int errorCode, int errorParam, Object obj) {
        if (!providerHelper.isLivePlayMiniMode()) {
            return;
        }
        switch (statusCode) {
            // A rating is used only when errorParam is nonzero and errorCode is 0; message 2 then
            // decides whether to block.
            case 28677: {
                DebugLog.debug("MtvMiniModeService", "MTV_STAT_UPDATE_PARENTAL_CONTROL_FOUND age = " + errorParam);
                if (errorParam != 0 && errorCode == 0) {
                    parentalAge = errorParam;
                    uiHandler.sendEmptyMessage(2);
                }
                break;
            }
            case 16391: {
                // obj is unboxed only when errorCode is 0, because && stops at a false left side,
                // so in that case obj must be a non-null Boolean.
                boolean object = errorCode == 0 && (boolean) obj;
                uiHandler.obtainMessage(5, object).sendToTarget();
                break;
            }
            // Always leaves foreground through message 5 with false.
            case 16384: {
                uiHandler.obtainMessage(5, false).sendToTarget();
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or action does nothing, and START_NOT_STICKY asks the system not to
        // recreate the service for it.
        if (intent == null || intent.getAction() == null) {
            return START_NOT_STICKY;
        }

        // super runs before startPlayer, and its return value is passed back unchanged.
        int retStartCommand = super.onStartCommand(intent, flags, startId);

        // register & receive extra
        startPlayer();

        Bundle extras = intent.getExtras();
        if (extras != null) {
            // A nonzero parental_already_check skips the age check, and a missing key reads 0,
            // clearing the flag; only a null extras bundle keeps the previous value.
            parentalUnlocked = extras.getInt("parental_already_check") != 0;
        }

        startPositionX = intent.getIntExtra("minimode_start_position_x", 0);
        startPositionY = intent.getIntExtra("minimode_start_position_y", 0);
        // The start position is applied 100 ms later through uiHandler rather than immediately.
        uiHandler.postDelayed(this::applyStartPosition, 100);

        return retStartCommand;
    }

    /**
     * Base and minimum window sizes in pixels from dimension resources, set in onCreate.
     */
    private int appWidth, appHeight, minWidth, minHeight;

    /**
     * Each touch first goes to the base listener, then pins the window during a pinch, and finally
     * goes to either the tap detector or the scale detector.
     */
    private class MiniModeTouchListener extends FloatingWindowService.WindowTouchListener {
        /**
         * True only while every event since ACTION_DOWN had fewer than two pointers; while it is
         * true, events go to gestureDetector, otherwise to scaleDetector.
         */
        private boolean twoFingerGesture = false;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            super.onTouch(v, event);

            int action = event.getAction();
            int pointerNum = event.getPointerCount();

            applyPivot();

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    twoFingerGesture = pointerNum < 2;
                    break;
                case MotionEvent.ACTION_MOVE:
                    twoFingerGesture = twoFingerGesture && pointerNum < 2;
                    break;
                case MotionEvent.ACTION_UP:
                    twoFingerGesture = twoFingerGesture && pointerNum < 2;
                    break;
                // getAction is not masked, so pointer down and pointer up events carry index bits
                // and land here, as does cancel, which routes the rest of the gesture to the scale
                // detector.
                default:
                    twoFingerGesture = false;
                    break;
            }

            // A drag consumed by handleWindowDrag ends handling, so no detector sees that event.
            if (handleWindowDrag(event, getWindowPosition().x, getWindowPosition().y)) {
                return true;
            }

            return twoFingerGesture ? gestureDetector.onTouchEvent(event) : scaleDetector.onTouchEvent(event);
        }
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Returning true keeps the detector tracking, so taps and double taps can be recognised.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            DebugLog.debug("MtvMiniModeService", "SimpleGestureListener. onDown");
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            DebugLog.debug("MtvMiniModeService", "SimpleGestureListener. onDoubleTap");

            if (!doubleTapHandled) {
                doubleTapHandled = true;
                uiHandler.removeMessages(1);
                buttonGroup.setVisibility(View.GONE);
                openMainPlayer();
            }
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            DebugLog.debug("MtvMiniModeService", "SimpleGestureListener. onSingleTapConfirmed");
            // A tap toggles the controls: visible ones hide at once, hidden ones appear through
            // message 1 after 300 ms, which also arms the 5-second auto-hide.
            if (buttonGroup.getVisibility() == View.VISIBLE) {
                buttonGroup.setVisibility(View.GONE);
            } else {
                uiHandler.removeMessages(1);
                uiHandler.sendEmptyMessageDelayed(1, 300);
            }
            return true;
        }

    }

    /**
     * Tracks the span between the fingers; each applied scale step is relative to the previous
     * applied span, so small steps compound. Example: a span of 200 followed by 220 calls
     * resizeByScale(1.1).
     */
    private final class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {
        private float startSpan = 0.0f;
        private long lastEventTime = 0L;

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Events arriving less than 15 ms after the last applied one are skipped without
            // resizing.
            final long currentEventTime = detector.getEventTime();
            if (currentEventTime - lastEventTime < 15L) {
                return true;
            }
            lastEventTime = currentEventTime;

            float myScale = detector.getCurrentSpan() / startSpan;
            startSpan = detector.getCurrentSpan();
            resizeByScale(myScale);
            return false;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Hides the controls and records the window position that applyPivot uses for the
            // whole pinch.
            buttonGroup.setVisibility(View.GONE);
            startSpan = detector.getCurrentSpan();
            pivotX = getWindowPosition().x;
            pivotY = getWindowPosition().y;
            scaling = true;
            return true;
        }

        private void endScaling() {
            scaling = false;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            // scaling stays true for 200 ms after the pinch ends, so trailing touch events still
            // pin the window to the pivot.
            uiHandler.postDelayed(this::endScaling, 200);
        }
    }

}
