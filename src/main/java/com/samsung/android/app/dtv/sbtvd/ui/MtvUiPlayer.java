/*
 * Runs the main TV player screen. It is an activity that owns the controller handle, the OSD
 * manager and the dialogs around live playback, and it routes most work through two Handlers into
 * MtvUiMessageHandler. Startup goes through onCreate, which counts the instance in refCount and
 * launches InitializeTvTask. That task polls until the controller reports isBroadcastReady and the
 * OSD manager is attached, then calls startTv, which passes permission, disclaimer and storage
 * checks before startChannelPlayback picks and tunes a channel. Controller callbacks go to
 * MtvPlayerEventHandler, and reservations move through performReservation, doReserveAction and
 * handleReservationResult, keyed by pendingReservationId. surfaceRect and scaleRatio hold the zoom
 * state, and onDestroy releases shared resources only once refCount falls to zero.
 */
package com.samsung.android.app.dtv.sbtvd.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.loader.app.LoaderManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.samsung.android.app.dtv.sbtvd.R;
import com.samsung.android.app.dtv.sbtvd.common.BaseOsd;
import com.samsung.android.app.dtv.sbtvd.common.BaseTask;
import com.samsung.android.app.dtv.sbtvd.common.AppPreferences;
import com.samsung.android.app.dtv.sbtvd.common.KeyEventListener;
import com.samsung.android.app.dtv.sbtvd.common.MenuHandler;
import com.samsung.android.app.dtv.sbtvd.common.MtvController;
import com.samsung.android.app.dtv.sbtvd.common.MtvFeatureConfig;
import com.samsung.android.app.dtv.sbtvd.common.MtvPlayerListener;
import com.samsung.android.app.dtv.sbtvd.common.OptionMenuItem;
import com.samsung.android.app.dtv.sbtvd.common.Osd;
import com.samsung.android.app.dtv.sbtvd.common.StartActivityRequest;
import com.samsung.android.app.dtv.sbtvd.common.WarningType;
import com.samsung.android.app.dtv.sbtvd.log.DebugLog;
import com.samsung.android.app.dtv.sbtvd.log.SaEventMap;
import com.samsung.android.app.dtv.sbtvd.log.SaLogger;
import com.samsung.android.app.dtv.sbtvd.system.KeyLockManager;
import com.samsung.android.app.dtv.sbtvd.system.LocationTracker;
import com.samsung.android.app.dtv.sbtvd.system.MtvServiceUtils;
import com.samsung.android.app.dtv.sbtvd.system.NotificationHelper;
import com.samsung.android.app.dtv.sbtvd.system.ParentalLock;
import com.samsung.android.app.dtv.sbtvd.system.RuntimePermissionUtils;
import com.samsung.android.app.dtv.sbtvd.system.UpdateChecker;
import com.samsung.android.app.dtv.sbtvd.provider.MtvChannelManager;
import com.samsung.android.app.dtv.sbtvd.provider.MtvProgramManager;
import com.samsung.android.app.dtv.sbtvd.provider.MtvProvider;
import com.samsung.android.app.dtv.sbtvd.provider.MtvReservationManager;
import com.samsung.android.app.dtv.sbtvd.service.MtvKillNotificationService;
import com.samsung.android.app.dtv.sbtvd.service.MtvSignalService;
import com.samsung.android.app.dtv.sbtvd.ui.firstaccess.MtvUiFirstAccessActivity;
import com.samsung.android.app.dtv.sbtvd.ui.miniTV.MtvMiniModeService;
import com.samsung.android.app.dtv.sbtvd.ui.osd.MtvUiOsdChannelGuidePortrait;
import com.samsung.android.app.dtv.sbtvd.ui.osd.MtvUiOsdLibrary;
import com.samsung.android.app.dtv.sbtvd.ui.osd.MtvUiOsdMain;
import com.samsung.android.app.dtv.sbtvd.ui.osd.MtvUiOsdRecord;
import com.samsung.android.app.dtv.sbtvd.ui.osd.MtvUiOsdSettings;
import com.samsung.android.app.dtv.sbtvd.ui.osd.MtvUiOsdTouchLock;
import com.samsung.android.app.dtv.sbtvd.ui.view.AutoDismissDialog;
import com.samsung.android.app.dtv.sbtvd.ui.view.GifCaptureSnackbar;
import com.samsung.android.app.dtv.sbtvd.ui.view.SleepTimerDialog;
import com.samsung.android.dtv.sbtvd.provider.ServiceProviderException;
import com.samsung.android.dtv.sbtvd.provider.ServiceProviderSelector;
import com.samsung.mivofen.interactivity.InteractiveServiceClient;

import java.util.ArrayList;
import java.util.Optional;

/**
 * Registers itself with the controller in setupPlayer and with LocationTracker in initializeUi, so
 * player callbacks and onAreaChanged arrive on this object; KeyEventListener delivers media keys
 * to onKeyEvent.
 */
public class MtvUiPlayer extends AppCompatActivity
        implements MtvPlayerListener, LocationTracker.AreaChangeListener, KeyEventListener {

    private static final String TAG = "MtvUiPlayer";

    /**
     * Static, so it is shared by every live instance: onCreate increments it and onDestroy
     * decrements it. Closing the controller, destroying the loader, hiding the notification,
     * clearing the running flag and terminating the broadcast all wait until it is zero or below.
     */
    private static int          refCount;
    /**
     * Empty until onCreate or InitializeTvTask.doInBackground obtains
     * MtvController.getSecondaryInstance(). detachPlayer and releasePlayerFully reset it to empty,
     * so every use goes through ifPresent or map.
     */
    Optional<MtvController>     player           = Optional.empty();
    MtvUiBase                   osdManager       = null;
    AutoDismissDialog           signalErrorDialog = null;
    // storage select dialog
    AlertDialog                 storageDialog    = null;
    private AppPreferences      preferences;
    LocationTracker             locationManager;
    private AutoDismissDialog   areaChangedDialog = null;
    EsgUpdateThread             backgroundThread;
    private Menu                optionsMenu;
    Dialog                      dialog           = null;
    private int                 orientation;
    boolean                     isRecording      = false;
    AlertDialog                 alertDialog      = null;
    /**
     * Static, so the last area reported by LocationTracker survives activity recreation.
     * handleLocationChange overwrites it before any dialog is built, and the area dialog callbacks
     * read it back when the user answers.
     */
    private static String       currentLocation;

    int                         pendingCount     = 0;

    private InitializeTvTask    initTask;
    int                         defaultWindowFlags = 16896;
    public boolean              isCreated        = false;
    /**
     * Id of the reservation whose outcome is still to be reported; -1 means none. onResume loads
     * it from the reserve-alert preference, and handleReservationResult and resetReservation put
     * it back to -1 once a result is recorded.
     */
    int                         pendingReservationId = -1;
    boolean                     isPendingStop          = false;
    /**
     * Accumulated zoom factor on the area of the picture, where 1 is unzoomed. setScreenRatio
     * multiplies it by scale squared and caps it at 4, and resetSurfaceRect sets it back to 1.
     */
    float                       scaleRatio             = 1;
    String                      pendingValue           = null;
    String                      pendingUrl             = null;
    String                      interactiveUrl         = null;
    Context                     appContext             = null;
    OrientationLocker           uiTimer          = null;
    /**
     * Crop rectangle handed to the controller through setDisplayRect. It is created at the end of
     * onCreate with the full screen size, and zooming narrows it in scaleSurfaceRect.
     */
    Rect                        surfaceRect      = null;
    /**
     * Becomes true once the antenna disclaimer has been shown or is not wanted. It is saved under
     * "mGenderPopupShown" so a recreated activity does not show the notice again.
     */
    private boolean             genderPopupShown = false;
    private AlertDialog         disclaimerDialog = null;
    Bitmap captureBitmap = null;
    private Optional<GifCaptureSnackbar> gifCaptureSnackbar = Optional.empty();
    InteractiveServiceClient interactivityService = null;

    @SuppressLint("HandlerLeak")
    final Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            MtvUiMessageHandler.dispatchInteractiveMessage(MtvUiPlayer.this, msg);
        }
    };

    @SuppressLint("HandlerLeak")
    final Handler eventHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            MtvUiMessageHandler.dispatchUiMessage(MtvUiPlayer.this, msg);
        }
    };

    /**
     * Kept as fields so the same instances can be passed to removeCallbacks. A fresh lambda each
     * time would not match the one that was posted.
     */
    final Runnable reservationRunnable = this::onReservationTimeout;
    final Runnable storageDialogRunnable = this::showStorageDialog;
    final Runnable signalErrorRunnable = this::dismissSignalError;

    /**
     * Posted 1000 ms after onCreate pauses SaLogger. onConfigurationChanged removes it and resumes
     * the logger directly when the orientation changes first.
     */
    private final Runnable displayCheckRunnable = this::refreshDisplayState;

    /**
     * Called from onActivityResult after the file player returns. The refresh code 12301 is sent
     * only when the library screen is on top; other screens ignore the extra.
     */
    private void notifyFileUpdated(Intent data) {
        if (data.getBooleanExtra("fileUpdated", false)) {
            Osd osd = osdManager.peekUiOsd();
            if (osd instanceof MtvUiOsdLibrary) {
                osd.onUpdate(12301, null);
            }
        }
    }

    /**
     * Used on a non-finishing destroy, such as a configuration recreation. Unlike
     * releasePlayerFully it does not close the controller and passes true to getSignalStrength, so
     * playback can be picked up by the next instance.
     */
    private void detachPlayer(MtvController controller) {
        controller.reset();
        controller.getChannelStatus(MtvUiPlayer.this);
        controller.getSignalStrength(true);
        player = Optional.empty();
    }

    private void launchDebugApp(Intent data) {
        String debugUrl = data.getStringExtra("com.samsung.mobiletv.debug.app_url");
        startInteractivityActivity(debugUrl);
    }

    /**
     * Final release used by releaseTv. The controller is closed only when the mini-mode service is
     * not running and no other instance is alive, so a floating player or a second activity keeps
     * the shared controller.
     */
    private void releasePlayerFully(MtvController controller) {
        controller.resumePlayback();
        controller.reset();
        controller.getChannelStatus(MtvUiPlayer.this);
        if (!MtvServiceUtils.isMiniModeServiceRunning(MtvUiPlayer.this) && refCount <= 0) {
            controller.close();
        }
        controller.getSignalStrength(false);
        player = Optional.empty();
    }

    /**
     * While the snackbar waits for an edit, pressing back moves it to auto-save instead of
     * resuming playback. In every other state, playback resumes. The snackbar is then dismissed
     * and its state reset to NONE.
     */
    private void handleGifCaptureBack(GifCaptureSnackbar gifCaptureSnackbar) {
        if (gifCaptureSnackbar.getCaptureState() == GifCaptureSnackbar.SnackbarState.GIF_CAPTURE_SNACKBAR_STATE_WAIT_FOR_EDIT) {
            gifCaptureSnackbar.updateSnackbarState(GifCaptureSnackbar.SnackbarState.GIF_CAPTURE_SNACKBAR_STATE_AUTO_SAVE);
        } else{
                player.ifPresent(MtvController::resumePlayback);
        }
        gifCaptureSnackbar.dismissSnackbar();
        gifCaptureSnackbar.setCaptureState(GifCaptureSnackbar.SnackbarState.GIF_CAPTURE_SNACKBAR_STATE_NONE);
    }

    /**
     * Skips the rectangle update in controller states 16390 and 16384. The true flag here differs
     * from the false passed by applyScaledRect during a pinch zoom.
     */
    private void applySurfaceRect(MtvController player) {
        int playerState = player.getState();
        if(playerState != 16390 && playerState != 16384) {
            player.setDisplayRect(surfaceRect.left, surfaceRect.top, surfaceRect.right, surfaceRect.bottom, true);
        }
    }

    private void initPlayerLocation(MtvController player) {
        player.setOutputPath(MtvUiPlayer.this.preferences.getChannelLocation());
    }

    private void applyScaledRect(MtvController player) {
        player.setDisplayRect(surfaceRect.left, surfaceRect.top, surfaceRect.right, surfaceRect.bottom, false);
    }

    private void onInvalidDeviceOk(DialogInterface dialog, int which) {
        finish();
    }

    /**
     * Checked once in onCreate: the OSD gets update 12295 only when the controller already reports
     * positive values in both of the first two pidList entries.
     */
    private void checkSurfaceSize(MtvController controller) {
        int[] pidList = controller.getPidList();
        if (pidList != null && pidList[0] > 0 && pidList[1] > 0) {
            osdManager.onUpdate(12295, true);
        }
    }

    /**
     * Cancels with interruption allowed, which wakes InitializeTvTask from Thread.sleep, and drops
     * the reference. Callers can then start a new task without waiting.
     */
    private void cancelAsyncInit() {
        Optional.ofNullable(initTask).ifPresent(t -> t.cancel(true));
        initTask = null;
    }

    /**
     * Copies the first two pidList entries into osdManager.itemIds, which setScreenRatio later
     * reads as video width and height. Both must be positive, otherwise the previous values stay.
     */
    private void applyResolution(MtvController player, int[] pidList) {
        if (pidList[0] > 0 && pidList[1] > 0) {
            // Cleared first so itemIds always holds exactly these two values, in width-then-height
            // order.
            osdManager.itemIds.clear();
            osdManager.itemIds.add(pidList[0]);
            osdManager.itemIds.add(pidList[1]);
            // The 12289 update is skipped when on-air playback is already running or the
            // controller is in state 16384. The 12295 update that follows is sent in both cases.
            if (!osdManager.isOnAirPlaying() && player.getState() != 16384) {
                osdManager.onUpdate(12289, true);
            }
            osdManager.onUpdate(12295, true);
        }
    }

    private boolean isUiAttached() {
        return osdManager != null && osdManager.canShowOsd();
    }

    /**
     * Turns off the antenna notice for the future only when the checkbox is ticked. Dismissing the
     * dialog in any way still triggers onDisclaimerDismiss, which restarts startTv.
     */
    private void onDisclaimerOk(CheckBox box, DialogInterface dialog, int which) {
        if (box.isChecked()) {
            MtvUiPlayer.this.preferences.setAntennaDialogRequired(false);
        }
    }

    /**
     * Runs after the previous-list choice has wiped the channel table. It closes the controller,
     * then looks up by name the channel that was playing in the new table. If it is found, that
     * channel becomes the latest channel; otherwise the latest channel is set to -1, so
     * startChannelPlayback falls back to the first channel.
     */
    private void onLocationChannelMatched(MtvController player, MtvProvider.MtvChannel currentChannel) {
        player.close();
        MtvProvider.MtvChannel matched;
        if (currentChannel == null || (matched = MtvChannelManager.getByName(this, currentChannel.name)) == null) {
            MtvUiPlayer.this.preferences.setLatestChannel(-1);
        } else {
            DebugLog.debug(TAG, "loacation changed matched channel : " + matched);
            MtvUiPlayer.this.preferences.setLatestChannel(matched.physicalChannel);
        }
        // startTv runs before the landscape main OSD request is queued, so playback restarts first
        // and the main screen is requested after it.
        startTv();
        Bundle args1 = new Bundle();
        if (MtvServiceUtils.isLandscape(this)) {
            args1.putString("class", MtvUiOsdMain.class.getSimpleName());
            args1.putString("from", "onLocationChanged2");
            eventHandler.sendMessage(eventHandler.obtainMessage(1281, args1));
        }
        areaChangedDialog.dismissNow();
    }

    /**
     * disclaimerDialog must be cleared before startTv, because startTv returns early while the
     * field is non-null.
     */
    private void onDisclaimerDismiss(DialogInterface dialog) {
        disclaimerDialog = null;
        startTv();
    }

    /**
     * which is the adapter position: 0 is the "use previous list" entry and 1 is the "scan" entry,
     * in the order handleLocationChange added them. Position 1 repeats onAreaChangeScan and also
     * closes the dialog. Position 0 reads the current channel before deleting the table, passes
     * mode 1, and posts the rematch so it runs after this callback returns.
     */
    private void onAreaChangeChoice(MtvController player, DialogInterface dialog, int which) {
        if (which == 1) {
            player.setParameter(MtvUiPlayer.currentLocation, 0);
            MtvUiPlayer.this.preferences.setChannelLocation(MtvUiPlayer.currentLocation);
            MtvChannelManager.deleteChannels(this, null);
            eventHandler.sendEmptyMessage(4097);
            locationManager.setCurrentArea(MtvUiPlayer.currentLocation);
            areaChangedDialog.dismissNow();
        } else if (which == 0) {
            MtvProvider.MtvChannel currentChannel = MtvChannelManager.getByPhysicalChannel(this,
                    MtvUiPlayer.this.preferences.getLatestChannel());
            MtvChannelManager.deleteChannels(this, null);
            player.setParameter(MtvUiPlayer.currentLocation, 1);
            MtvUiPlayer.this.preferences.setChannelLocation(MtvUiPlayer.currentLocation);
            locationManager.setCurrentArea(MtvUiPlayer.currentLocation);
            eventHandler.post(() -> onLocationChannelMatched(player, currentChannel));
        }
    }

    /**
     * Any disclaimer already showing is dismissed first, and genderPopupShown is set at once, so
     * the startTv that runs on dismiss goes past the disclaimer check instead of reopening it.
     */
    private void showDisclaimerDialog() {
        final Dialog openDialog = disclaimerDialog;
        if ((openDialog != null) && (openDialog.isShowing())) {
            disclaimerDialog.dismiss();
        }
        genderPopupShown = true;

        View dialogLayout = View.inflate(this, R.layout.disclaimer_dialog_popup, null);
        dialogLayout.findViewById(R.id.disclaimer_dialog_checkbox).setVisibility(View.VISIBLE);

        final CheckBox box = dialogLayout.findViewById(R.id.no_not_show_check);

        TextView textView = dialogLayout.findViewById(R.id.disclaimer_content);
        MtvServiceUtils.setMaxFontScale(this, -1, textView);

        AlertDialog.Builder builder =
                new AlertDialog.Builder(this,
                        R.style.MtvDialogTheme);

        disclaimerDialog = builder.setTitle(R.string.app_name)
                .setView(dialogLayout)
                .setPositiveButton(R.string.ok,
                        (dialog, which) -> onDisclaimerOk(box, dialog, which))
                .setOnDismissListener(this::onDisclaimerDismiss).show();
        // With outside touches ignored, the dialog closes only through its button or cancellation,
        // and each of those leads through onDismissListener back into startTv.
        disclaimerDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Called from onCreate after preferences are loaded and before the controller is obtained. It
     * builds the OSD manager, restores saved state, starts the ESG thread and wires location
     * tracking.
     */
    private void initializeUi(Bundle savedInstanceState) {
        DebugLog.debug(TAG, "initializeUi");
        MtvServiceUtils.getInstance(this);
        osdManager = new MtvUiBase(this, eventHandler);

        // Reads the same keys that onSaveInstanceState writes. Absent keys fall back to defaults,
        // so a partial bundle is fine.
        if (savedInstanceState != null) {
            genderPopupShown = savedInstanceState.getBoolean("mGenderPopupShown", false);

            int remainedSleepTime = savedInstanceState.getInt("remainedSleepTime", 0);
            if (remainedSleepTime > 0) {
                // The remaining sleep time in minutes is sent as message 1288 instead of
                // rebuilding the timer here, which lets the UI handler recreate it after onCreate.
                eventHandler.sendMessage(
                        eventHandler.obtainMessage(1288, remainedSleepTime));
            }

            int currentTab = savedInstanceState.getInt("currentTab", 0);
            if (currentTab != 0) {
                // Tab 1 reopens the library with the saved library type, defaulting to the
                // recorded-file ordinal. Tab 2 reopens settings. Any other non-zero value is
                // ignored.
                if (currentTab == 1) {
                    int libType = savedInstanceState.getInt("libType",
                            MtvUiOsdLibrary.LIBRARY_CONTENT_TYPE.LIBRARY_CONTENT_TYPE_RECORDED_FILE.ordinal());
                    osdManager.openLibrary(libType);
                } else if (currentTab == 2) {
                    osdManager.openSettings();
                }
            }
            if (savedInstanceState.getIntegerArrayList("resolution") != null) {
                restoreResolution(savedInstanceState.getIntegerArrayList("resolution"));
            }
        }

        orientation = getResources().getConfiguration().orientation;

        // Returning from mini mode marks the disclaimer as shown, so live playback is not
        // interrupted. The resolution is taken from the primary controller instance.
        if(preferences.isLivePlayMiniMode()) {
            genderPopupShown = true;
            applyPlayerResolution(MtvController.getInstance());
            // Posted, not called, so it runs after onCreate has finished, by which time
            // surfaceRect has been created.
            eventHandler.post(() -> this.resetScale());
        }

        backgroundThread = new EsgUpdateThread(this, eventHandler);
        backgroundThread.start();

        // The test longitude and latitude are zeroed on every launch, so a stale test location is
        // not reused.
        preferences.setLocationChangeTestLongitude(0);
        preferences.setLocationChangeTestLatitude(0);
        KeyLockManager.setHomeNeglect(this,
                osdManager.isTouchLocked());
        KeyLockManager.setAppSwitchNeglect(this,
                osdManager.isTouchLocked());
        osdManager.updateSoftNaviBarVisibility();

        currentLocation = preferences.getChannelLocation();
        locationManager = LocationTracker.getInstance(this);
        locationManager.setAreaChangeListener(this);
        locationManager.setCurrentArea(currentLocation);

        // Sets the discovery progress maximum to the number of channel ids, so each scanned
        // frequency counts as one step.
        MtvPlayerEventHandler.DiscoveryEvent.setProgressMax(MtvController.CHANNEL_IDS.length);

        // Marked running here and cleared in releaseTv only when no instance remains.
        preferences.setMobileTvRunning(true);
        startService(new Intent(this, MtvKillNotificationService.class));
        DebugLog.info(TAG, "MobileTV Version : " + UpdateChecker.getCurrentVersion());
    }

    private void onAreaChangeCancel(DialogInterface dialog, int which) {
        areaChangedDialog.dismissNow();
    }

    private void onSignalErrorOk(DialogInterface dialog, int which) {
        eventHandler.sendEmptyMessage(1285);
    }

    /**
     * Scan path: mode 0 is passed to the controller, the stored location is switched, every
     * channel is deleted and message 4097 is queued. The area tracker is updated last.
     */
    private void onAreaChangeScan(MtvController player, DialogInterface dialog, int which) {
        player.setParameter(MtvUiPlayer.currentLocation, 0);
        MtvUiPlayer.this.preferences.setChannelLocation(MtvUiPlayer.currentLocation);
        MtvChannelManager.deleteChannels(this, null);
        eventHandler.sendEmptyMessage(4097);
        locationManager.setCurrentArea(MtvUiPlayer.currentLocation);
    }

    /**
     * Records the outcome of the reservation with id pendingReservationId. Success codes delete
     * the reservation, failure codes save it with RESERV_FAIL, and any other code leaves it
     * untouched. For example, 20483 with intent 1 counts as success only if the latest channel is
     * the reserved one; otherwise the reservation is kept and stays pending.
     */
    private void handleReservationResult(int arg1,
                                         MtvProvider.MtvReservation pending) {
        // Intent 2 succeeds on 16399 alone, and intent 1 succeeds on 20483 alone. A mismatched
        // pair falls through to the failure test.
        if ((arg1 == 16399)
                && (pending.mPgmIntent == 2)) {
            DebugLog.info(TAG, "reservation success..TYPE_REC & RECORD_STARTED");
            pendingReservationId = -1;
            MtvReservationManager.deleteReservation(this, pending.mTimeStart,
                    pending.mPch);
        } else if ((arg1 == 20483)
                && (pending.mPgmIntent == 1)) {
            DebugLog.info(TAG, "reservation success..TYPE_PLAY & BUFFERING_COMPLETED");
            if (MtvUiPlayer.this.preferences.getLatestChannel() == pending.mPch) {
                pendingReservationId = -1;
                MtvReservationManager.deleteReservation(this, pending.mTimeStart,
                        pending.mPch);
            }
        } else if ((arg1 == 4147)
                || (arg1 == 1285) || (arg1 == 4101)
                || (arg1 == 4100)
                || (arg1 == 4103)
                || (arg1 == 16394)
                || (arg1 == 16643)
                || ((arg1 == 16395) && (
                pending.mPgmIntent == 2))) {
            // 16395 counts as a failure only for intent 2. The other listed codes fail any
            // reservation, including 4100 and 4101, which onKeyEvent sends for media next and
            // previous.
            DebugLog.info(TAG,
                    "save reservation result to fail.." + arg1);
            pendingReservationId = -1;
            pending.mResult = MtvProvider.MtvReservation.ReservationResult.RESERV_FAIL;
            MtvReservationManager.saveReservation(this, pending);
            eventHandler.removeMessages(1285);
            // A pending 1285 is removed first, so at most one is queued. 16394 re-sends it after
            // 1000 ms, 16395 with intent 2 sends it at once, and the other failure codes send
            // none.
            if (arg1 == 16394) {
                eventHandler.sendEmptyMessageDelayed(1285, 1000L);
            } else if ((arg1 == 16395) && (
                    pending.mPgmIntent == 2)) {
                eventHandler.sendEmptyMessage(1285);
            }
        }
    }

    /**
     * Cancel on the scan prompt keeps the existing list, passes mode 2 and adopts the new area
     * name without deleting channels.
     */
    private void onAreaChangeKeep(MtvController player, DialogInterface dialog, int which) {
        player.setParameter(currentLocation, 2);
        preferences.setChannelLocation(currentLocation);
        locationManager.setCurrentArea(currentLocation);
    }

    private void onSignalErrorDismiss(DialogInterface dialog) {
        signalErrorDialog = null;
    }

    private void onAreaDialogDismiss(DialogInterface dialog) {
        areaChangedDialog = null;
    }

    private void attachGifSnackbar(GifCaptureSnackbar gifCaptureSnackbar) {
        gifCaptureSnackbar.showCaptureSnackbar(captureBitmap);
    }

    /**
     * Called for each area report while a controller exists. currentLocation is updated before the
     * early returns, so even an ignored change is remembered for the next dialog.
     */
    private void handleLocationChange(String locationId, MtvController player) {
        if(preferences.isAutomationTestEnabled()) {
            return;
        }

        currentLocation = locationId;
        Optional.ofNullable(areaChangedDialog).ifPresent(AutoDismissDialog::dismissNow);

        // Reporting the stored area again closes any open area dialog and shows no new one.
        if (preferences.getChannelLocation().equals(locationId)) {
            DebugLog.debug(TAG, "onLocationChanged return to the current location again");
            return;
        }

        // States 24578 and 16388 suppress the prompt entirely, and the stored location stays
        // unchanged until a later report.
        int currentState = player.getState();

        if (currentState == 24578 || currentState == 16388) {
            return;
        }

        // While the stored location is still the "LatinESG" default, the new area is adopted
        // silently with mode 2, without prompting or deleting channels.
        if ("LatinESG".equals(preferences.getChannelLocation())) {
            DebugLog.debug(TAG, "esg name is default so just rename to " + currentLocation);
            player.setParameter(currentLocation, 2);
            preferences.setChannelLocation(currentLocation);
            locationManager.setCurrentArea(currentLocation);
            return;
        }

        AlertDialog.Builder builder;
        // When hasFile reports data for the new area, the user picks between the previous list and
        // a scan. Otherwise only a scan or keep prompt is shown, and it cannot be cancelled.
        if (player.hasFile(locationId)) {
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.simple_list_item);
            adapter.add(getString(R.string.area_changed_use_previous_list));
            adapter.add(getString(R.string.area_changed_scan));
            builder = new AlertDialog.Builder(this,
                    R.style.MtvDialogTheme);
            builder.setTitle(R.string.area_changed)
                    .setAdapter(adapter,
                            (dialog, which) -> onAreaChangeChoice(player, dialog, which))
                    .setNegativeButton(R.string.cancel, (dialog, which) -> onAreaChangeCancel(dialog, which));
        } else {
            builder = new AlertDialog.Builder(this,
                            R.style.MtvDialogTheme);
            builder.setTitle(R.string.area_changed)
                    .setMessage(R.string.area_changed_scan_q)
                    .setCancelable(false)
                    .setPositiveButton(R.string.scan,
                            (dialog, which) -> onAreaChangeScan(player, dialog, which))
                    .setNegativeButton(R.string.cancel,
                            (dialog, which) -> onAreaChangeKeep(player, dialog, which));
        }
        // Wrapped with the argument 10 and no expiry runnable. The dismiss listener clears
        // areaChangedDialog, so later calls see null and create a fresh dialog.
        areaChangedDialog = new AutoDismissDialog(builder.create(),
                10, null).setOnDismissListener(this::onAreaDialogDismiss);
        areaChangedDialog.show();
    }

    /**
     * Reached from startTv once every check has passed. It picks the channel, repairs the channel
     * database if needed, then tunes or hands off to a pending reservation, and finally applies
     * caption and audio settings.
     */
    private void startChannelPlayback(MtvController player) {
        player.prepareCapture();

        // Channel priority: the reserved program's channel during a scheduled program, then the
        // latest channel, then the first stored channel, else -1. For example, with no
        // reservation, latest -1 and a first channel of 27, the result is 27.
        int channelNumber = -1;
        if (preferences.isWhileScheduledProgram()
                && (preferences.getReserveAlertId() != -1)) {
            MtvProvider.MtvProgram program = MtvReservationManager.getReservationById(this,
                    preferences.getReserveAlertId());
            if (program != null) {
                channelNumber = program.mPch;
                preferences.setLatestChannel(channelNumber);
            } else {
                // A reserve-alert id whose program no longer exists is cleared, so later
                // reservation checks do not use it.
                preferences.setReserveAlertId(-1);
            }
        }
        if (channelNumber < 0) {
            channelNumber = preferences.getLatestChannel();
            if (channelNumber < 0) {
                channelNumber = (Integer) Optional
                        .ofNullable(MtvChannelManager.getFirstChannel(this))
                        .map(c -> c.physicalChannel).orElse(-1);
            }
        }

        // Swaps between linked channels to match the seamless setting. A type 2 channel becomes
        // its parent when seamless is off, and a type 1 channel becomes its sub channel when it is
        // on. If no link is found, the original number stays.
        if (channelNumber > 0) {
            MtvProvider.MtvChannel ch = MtvChannelManager
                    .getByPhysicalChannel(this, channelNumber);
            if (ch != null) {
                if ((ch.type == 2)
                        && (!preferences.isSeamlessChangeOn())) {
                    ch = MtvChannelManager.findParentChannel(this, ch);
                    if (ch != null) {
                        channelNumber = ch.physicalChannel;
                    }
                } else if ((ch.type == 1)
                        && (preferences.isSeamlessChangeOn())) {
                    ch = MtvChannelManager.findSubChannel(this, ch);
                    if (ch != null) {
                        channelNumber = ch.physicalChannel;
                    }
                }
            }
        }

        // An invalid provider flag wipes both channels and programs once, then sets the flag back
        // to true so the next start leaves them alone.
        if (!preferences.isMtvProviderValid()) {
            MtvChannelManager.deleteChannels(this, null);
            MtvProgramManager.deletePrograms(this, null);
            preferences.setMtvProviderValid(true);
        }

        if (preferences.isAutomationTestEnabled()) {
            MtvChannelManager.deleteChannels(this, null);
        }

        // Nothing is tuned when no visible channel exists. A pending reservation is posted to the
        // front of the queue instead of tuning, and start is called only when selectChannel
        // returns 0.
        if (MtvChannelManager.hasVisibleChannels(this)) {
            if (preferences.getReserveAlertId() != -1) {
                eventHandler.postAtFrontOfQueue(this::performReservation);
            } else {
                if (player.selectChannel(channelNumber) == 0) {
                    player.start();
                }
            }
        }
        // Captions or caption link switch the controller to audio-only. The stored audio mode is
        // then forwarded through applyTab to the controller's seekTo.
        player.setAudioOnly(preferences.isCaptionEnabled()
                || preferences.isCaptionLink());
        applyTab(preferences.getAudioMode());
    }

    /**
     * Runs the reservation once the controller is ready. Intent 2 handles recording and intent 1
     * handles playback. Playback is resumed first, so a frozen capture frame does not block the
     * channel change.
     */
    private void doReserveAction(MtvProvider.MtvReservation reservation,
                                 MtvController mPlayer) {
        mPlayer.resumePlayback();
        if (reservation.mPgmIntent == 2) {
            DebugLog.debug(TAG,
                    "MtvPlayer getState "
                            + Integer.toHexString(mPlayer.getState()));
            // Under intent 2, state 16388 only queues message 4109. The reserved channel is
            // handled on a later pass.
            if (mPlayer.getState() == 16388) {
                eventHandler.sendEmptyMessage(4109);
            } else if (mPlayer.getState() != 16388) {
                if (mPlayer.selectChannel(reservation.mPch) == 0) {
                    DebugLog.debug(TAG, "Reserve Record Change Channel");
                    mPlayer.start();
                    osdManager.getMainOsd().onUpdate(12290, true);
                    osdManager.getChannelGuide().onUpdate(12290, true);
                } else {
                    osdManager.getMainOsd().onUpdate(12290, false);
                    osdManager.getChannelGuide().onUpdate(12290, false);
                    // The storage, memory and isRecording checks run only in the branch where
                    // selectChannel did not return 0. A successful select starts playback and
                    // marks the reservation icon on the main and guide OSDs.
                    if (osdManager.isSettingStorageAvailable()) {
                        eventHandler.removeCallbacks(reservationRunnable);
                        int message;
                        // When memory is enough and isRecording is false, message 4108 is
                        // re-queued as a single copy, the finish timer starts, the record OSD is
                        // requested, and the method returns. Otherwise a toast is shown and result
                        // 16395 is reported, which handleReservationResult treats as a failure for
                        // intent 2.
                        if (MtvServiceUtils.hasEnoughMemoryForMedia(
                                this, preferences.getDefStorage())) {
                            if (!isRecording) {
                                DebugLog.debug(TAG,
                                        "Record start of reserve");
                                if (!MtvServiceUtils.isLandscape(this)) {
                                    osdManager.openHome();
                                }
                                eventHandler.removeMessages(4108);
                                eventHandler.sendMessage(eventHandler
                                        .obtainMessage(4108));
                                osdManager.startResevationFinishTimer();
                                Bundle bundle = new Bundle();
                                bundle.putString("class",
                                        MtvUiOsdRecord.class.getSimpleName());
                                bundle.putBoolean("overlay",
                                        osdManager.getChannelGuide().isShown());
                                bundle.putString("from", "doReserveAction");
                                eventHandler.sendMessage(eventHandler.obtainMessage(
                                        1281, bundle));
                                return;
                            } else {
                                message = R.string.recording_failed;
                            }
                        } else {
                            message = R.string.unable_to_record_not_enough_memory;
                        }
                        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                        sendReservationResult(16395);
                    } else {
                        osdManager.startResevationFinishTimer();
                        eventHandler.removeCallbacks(reservationRunnable);
                    }
                }
            }
        } else if (reservation.mPgmIntent == 1) {
            DebugLog.debug(TAG,
                    "doReserveAction reserve = play getState 0x"
                            + Integer.toHexString(mPlayer.getState()));
            // Under intent 1, a 16388 state queues 4109 but does not stop the channel change that
            // follows.
            if (mPlayer.getState() == 16388) {
                eventHandler.sendEmptyMessage(4109);
            }

            // If start fails, the method returns before the finish timer is started. Re-selecting
            // the same channel while buffering is already 20483 reports success at once, because
            // no new buffering event will follow.
            if (mPlayer.selectChannel(reservation.mPch) == 0) {
                DebugLog.debug(TAG, "Reserve Change Channel");
                if(mPlayer.start() != 0) {
                    return;
                }
            } else if (reservation.mPch == preferences.getLatestChannel()
                    && mPlayer.getBufferingState() == 20483) {
                sendReservationResult(20483);
            }
            osdManager.startResevationFinishTimer();
        }
    }

    Optional<MtvUiBase> getOsdManager() {
        return Optional.ofNullable(osdManager);
    }

    /**
     * When the top OSD cannot build a menu, the method walks the stack from index 1 upward and
     * returns the first shown MenuHandler, or null when it reaches the end. In
     * onOptionsItemSelected, a null result makes Optional.map empty, so the main OSD is used.
     */
    private Osd findFirstOptionsOsd(Osd top) {
        Osd o = top;
        if (!(top instanceof MenuHandler)) {
            o = osdManager.getOsdAt(1);
            for (int i = 1; o != null; ) {
                if (((BaseOsd) o).isShown() && (o instanceof MenuHandler)) {
                    break;
                }
                o = osdManager.getOsdAt(++i);
            }
        }
        return o;
    }

    /**
     * Teardown for a destroy that is not finishing. The OSD manager, ESG thread, snackbar and init
     * task are released, but the controller is only detached, not closed, and refCount-based
     * cleanup is skipped.
     */
    private void cleanupOnDestroy() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        Optional.ofNullable(osdManager).ifPresent(MtvUiBase::destroy);
        osdManager = null;
        Optional.ofNullable(backgroundThread).ifPresent(EsgUpdateThread::stopUpdate);
        gifCaptureSnackbar.ifPresent(GifCaptureSnackbar::releaseResources);
        cancelAsyncInit();
        player.ifPresent(MtvUiPlayer.this::detachPlayer);
    }

    /**
     * Restores the saved width and height pair and notifies the OSD with 12295, the same update
     * applyResolution sends.
     */
    private void restoreResolution(ArrayList<Integer> integerArrayList) {
        osdManager.itemIds.clear();
        osdManager.itemIds.addAll(integerArrayList);
        osdManager.onUpdate(12295, true);
    }

    /**
     * UI half of the finishing teardown, run before releaseTv in onDestroy. It resets the
     * reservation with 1285 unless mini mode keeps playing, and releases shared loader and service
     * resources only when this is the last instance.
     */
    private void releaseUi() {
        DebugLog.debug(TAG, "releaseUi");

        // Keep the reservation while the mini mode service goes on playing
        if (!(MtvFeatureConfig.miniModeTv && MtvServiceUtils.isMiniModeServiceRunning(this))) {
            resetReservation(1285);
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }

        Optional.ofNullable(osdManager).ifPresent(MtvUiBase::destroy);
        osdManager = null;
        RuntimePermissionUtils.dismissDialog();
        if (refCount <= 0) {
            LoaderManager.getInstance(this).destroyLoader(0);
            MtvServiceUtils.releaseResources();
        }
        Optional.ofNullable(backgroundThread).ifPresent(EsgUpdateThread::stopUpdate);
        Optional.ofNullable(captureBitmap).ifPresent(Bitmap::recycle);
        captureBitmap = null;
        gifCaptureSnackbar.ifPresent(GifCaptureSnackbar::releaseResources);

        // Hide default notification icon
        if (!MtvServiceUtils.isMiniModeServiceRunning(this) && refCount <= 0) { // do not hide notification if miniModeService is started
            NotificationHelper.getInstance(this).hideNotification();
        }

        MtvServiceUtils.setDnieMode(this, 0);
    }

    /**
     * The negative pivot makes setScreenRatio take its reset branch, which refits the surface and
     * clears the zoom.
     */
    private void resetScale() {
        setScreenRatio(1, -1, -1);
    }

    /**
     * Called in onResume. A parental block left from an earlier session replaces the surface
     * attach with applyQualityMode. The controller is then initialized and the resolution applied.
     */
    private void setupPlayer(MtvController controller) {
        controller.addListener(MtvUiPlayer.this);
        // A total duration of 1 or 2 resets the parental lock state before the blocked flag is
        // read.
        if (controller.getTotalDuration() == 1
                || controller.getTotalDuration() == 2) {
            ParentalLock.reset();
        }
        if (ParentalLock.playbackBlocked) {
            ParentalLock.playbackBlocked = false;
            applyQualityMode(ParentalLock.ratingAge);
        } else {
            controller.attachSurface(osdManager.getSurfaceView(), true);
        }
        controller.initialize(MtvUiPlayer.this);
        applyPlayerResolution(controller);
    }

    private void forwardPlayerUpdate(boolean blocked, boolean ratingAge, MtvController controller) {
        osdManager.applyParentalState(blocked, ratingAge, controller);
    }

    /**
     * Pinch zoom around the pivot. Each edge moves by its distance from the pivot times 1 -
     * 1/scale. For example, with scale 2, a pivot x of 400 and a width of 1600, the factor is 0.5,
     * the left edge moves in by 200 and the right edge by 600, leaving 800 px, half the width.
     * Only x is shifted into surface coordinates.
     */
    private void scaleSurfaceRect(float x, float y, float scale, Rect displayRect) {
        int left = displayRect.left;
        int top = displayRect.top;
        int bottom = displayRect.bottom;
        x = x - osdManager.getSurfaceView().getX();
        float gs = 1 - 1 / scale;
        int deltaLeft = Math.round(x * gs);
        int deltaRight = Math.round(
                (osdManager.getTouchHandler().map(MtvUiPlayerGestureHandler::getSurfaceWidth)
                        .orElse(0) - x) * gs);
        int deltaTop = Math.round(y * gs);
        int deltaBottom = Math.round(
                (osdManager.getTouchHandler().map(MtvUiPlayerGestureHandler::getSurfaceHeight)
                        .orElse(0) - y) * gs);
        // The rectangle changes only when both the left and top deltas are non-zero. The gesture
        // surface is reset in either case.
        if (deltaLeft != 0 && deltaTop != 0) {
            // If moving an edge would pass its bound, the opposite edge moves instead, so the
            // rectangle stays inside the display. A zoom-out with negative deltas at the left
            // bound grows the right edge, for example.
            if (surfaceRect.left + deltaLeft <= left) {
                surfaceRect.right = surfaceRect.right - deltaLeft;
            } else {
                surfaceRect.left = surfaceRect.left + deltaLeft;
            }
            if (surfaceRect.right - deltaRight >= osdManager.getTouchHandler().map(MtvUiPlayerGestureHandler::getSurfaceWidth).orElse(0)) {
                surfaceRect.left = surfaceRect.left + deltaRight;
            } else {
                surfaceRect.right = surfaceRect.right - deltaRight;
            }
            if (surfaceRect.top + deltaTop <= top) {
                surfaceRect.bottom = surfaceRect.bottom - deltaTop;
            } else {
                surfaceRect.top = surfaceRect.top + deltaTop;
            }
            if (surfaceRect.bottom - deltaBottom >= bottom) {
                surfaceRect.top = surfaceRect.top + deltaBottom;
            } else {
                surfaceRect.bottom = surfaceRect.bottom - deltaBottom;
            }
            player.ifPresent(MtvUiPlayer.this::applyScaledRect);
        }
        osdManager.getTouchHandler().ifPresent(MtvUiPlayerGestureHandler::resetSurface);
    }

    /**
     * Removes itself before running, so a copy posted more than once does not fire
     * performReservation again.
     */
    private void onReservationTimeout() {
        eventHandler.removeCallbacks(reservationRunnable);
        performReservation();
    }

    /**
     * Called from onResume when the OSD stack is empty. Landscape with visible channels gets the
     * main OSD, anything else the portrait guide. In state 16388 the record OSD is pushed on top,
     * as an overlay when the guide is underneath.
     */
    private void pushResumeOsd(MtvController controller) {
        String topOsdName = (MtvServiceUtils.isLandscape(this)
                && MtvChannelManager.hasVisibleChannels(MtvUiPlayer.this))
                ? MtvUiOsdMain.class.getSimpleName() : MtvUiOsdChannelGuidePortrait.class.getSimpleName();
        Bundle args1 = new Bundle();
        args1.putString("class", topOsdName);
        args1.putString("from", "onResume1");
        osdManager.pushUiOsd(args1);
        if (controller.getState() == 16388) {
            args1.putString("class", MtvUiOsdRecord.class.getSimpleName());
            args1.putBoolean("overlay",
                    osdManager.peekUiOsd() instanceof MtvUiOsdChannelGuidePortrait);
            osdManager.pushUiOsd(args1);
        }
    }

    /**
     * Resizes the surface and zoom. A negative pivot or a visible channel guide resets the zoom, a
     * scale other than 1 with a valid pivot zooms through scaleSurfaceRect, and scale 1 with a
     * valid pivot only refits the layout without clearing the crop rectangle.
     */
    void setScreenRatio(float scale, float pivotX, float pivotY) {
        int right = MtvServiceUtils.getRealWidth(MtvUiPlayer.this);
        int top = 0;
        int left = 0;
        int surfaceHeight = MtvServiceUtils.getWindowHeight(MtvUiPlayer.this);

        // Further zoom-in is ignored once the accumulated ratio reaches 4. Zoom-out is still
        // allowed.
        if (scale > 1 && scaleRatio >= 4.0F) {
            DebugLog.debug(TAG,"reach max scaling...mScaleRatio = " + scaleRatio);
            return;
        }

        boolean guideShown = osdManager.getChannelGuide().isShown();
        boolean needScale = false;
        boolean reset = false;

        // With the guide shown, the surface is confined to the portrait guide area taken from the
        // dimension resources, and any zoom is dropped.
        if (guideShown) {
            right = MtvServiceUtils.getWindowWidth(MtvUiPlayer.this);
            top = (int) getResources().getDimension(R.dimen.ch_guide_portrait_surfaceview_y_offset);
            surfaceHeight = top + (int) getResources().getDimension(R.dimen.ch_guide_portrait_surfaceview_height);
            reset = true;
        } else if (!(pivotX < 0 || pivotY < 0)) {
            if (scale == 1) {
                needScale = false;
            } else {
                // Clamps so that scaleRatio never exceeds 4. For example, with ratio 2 and scale
                // 1.5, 2.25 × 2 = 4.5 > 4, so scale becomes sqrt(2) ≈ 1.414 and the ratio lands at
                // 4. A resulting ratio of 1 or less resets instead of zooming.
                if (scale * scale * scaleRatio > 4.0F) {
                    scale = (float) Math.sqrt(4.0F / scaleRatio);
                }
                needScale = true;
                scaleRatio *= scale * scale;
                if (scaleRatio <= 1) {
                    reset = true;
                }
            }
        } else {
            reset = true;
        }

        if (needScale && !reset) {
            scaleSurfaceRect(pivotX, pivotY, scale, new Rect(left, top, right, surfaceHeight));
        } else {
            int width = right - left;
            int height = surfaceHeight - top;

            int viewMarginX = 0;
            int viewMarginY = 0;
            if (!guideShown) {
                int videoWidth;
                int videoHeight;

                // Without a stored width and height pair, the fit assumes 16:9.
                if (osdManager.itemIds.size() >= 2) {
                    videoWidth = osdManager.itemIds.get(0);
                    videoHeight = osdManager.itemIds.get(1);
                } else {
                    videoWidth = 16;
                    videoHeight = 9;
                }

                float originalRatio = width / (float) height;

                // Fits the video inside the area and centres it. For example, in a 2400×1080 area
                // with 16:9 video, 2.22 ≥ 1.78, so the width becomes 1080 × 16 / 9 = 1920, with a
                // left margin of (2400 − 1920) / 2 = 240.
                if (originalRatio >= videoWidth / (float) videoHeight) {
                    float resultWidth = (float) height * videoWidth / videoHeight;
                    viewMarginX = (int) ((width - resultWidth) / 2);
                    width = (int) resultWidth;
                } else {
                    float resultHeight = (float) width * videoHeight / videoWidth;
                    viewMarginY = (int) ((height - resultHeight) / 2);
                    height = (int) resultHeight;
                }
            }

            FrameLayout.LayoutParams surfaceViewParam = new FrameLayout.LayoutParams(width, height);
            surfaceViewParam.leftMargin = viewMarginX + left;
            surfaceViewParam.topMargin = viewMarginY + top;

            SurfaceView surfaceView = osdManager.getSurfaceView();
            FrameLayout.LayoutParams previousParam = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
            // Layout params are applied only when the margins or size differ, which avoids a
            // relayout on repeated calls. In landscape the gesture handler is given the new size
            // at the same time.
            if (!(previousParam.leftMargin == surfaceViewParam.leftMargin &&
                    previousParam.topMargin == surfaceViewParam.topMargin &&
                    previousParam.width == surfaceViewParam.width &&
                    previousParam.height == surfaceViewParam.height)) {
                DebugLog.info(TAG, "setScreenRatio update surfaceview layout");
                surfaceView.setLayoutParams(surfaceViewParam);

                if (MtvServiceUtils.isLandscape(MtvUiPlayer.this)) {
                    if (osdManager.getTouchHandler().isPresent()) {
                        final int gestureWidth = width;
                        final int gestureHeight = height;
                        osdManager.getTouchHandler().ifPresent(gesture -> {
                            gesture.setSurfaceSize(gestureWidth, gestureHeight);
                        });
                    }
                }
            }

            // The loading animation is positioned from the new top and height even when the layout
            // did not change.
            osdManager.updateLoadingAniPosition(viewMarginY + top, height);

            if (reset) {
                resetSurfaceRect(width, height);
            }
        }
    }

    /**
     * getPidList may return null before the stream is known; the update is then skipped.
     */
    private void applyPlayerResolution(MtvController player) {
        Optional.ofNullable(player.getPidList()).ifPresent(pidList -> applyResolution(player, pidList));
    }

    /**
     * OK sets the default storage to 0 and marks the prompt as answered (value 1). An open
     * settings screen is refreshed with 4148.
     */
    private void onStorageSettingsOk(DialogInterface dialog, int which) {
        preferences.setDefStorage(0);
        preferences.setChangeStorageSettingDialog(1);
        Osd osd = osdManager.peekUiOsd();
        if (osd instanceof MtvUiOsdSettings) {
            osd.onUpdate(4148, 1);
        }
    }

    /**
     * Only a portrait-only OSD forces portrait. Other OSDs leave the requested orientation as it
     * was.
     */
    private void applyOrientationLock(Osd osd) {
        if (osd.getSupportedOrientation()
                == Osd.SupportedOrientation.SUPPORT_PORTRAIT_ONLY) {
            setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * startTv can be reached from InitializeTvTask.doInBackground, so the dialog is handed to
     * MtvServiceUtils.runOnUiThreadSafely instead of being built on the calling thread.
     */
    private void showDisclaimerLater() {
        MtvServiceUtils.runOnUiThreadSafely(MtvUiPlayer.this, this::showDisclaimerDialog);
    }

    private void onStorageSettingsCancel(DialogInterface dialog, int which) {
        dialog.cancel();
        preferences.setChangeStorageSettingDialog(1);
    }

    /**
     * With a total duration of 0, state 16388 queues 4109 and any other state runs
     * performReservation at once. Otherwise the reserved channel is tuned directly and the screen
     * is woken.
     */
    private void handleResumeReservation(MtvProvider.MtvReservation reservation, MtvController controller) {
        if (controller.getTotalDuration() == 0) {
            if (controller.getState() == 16388) {
                DebugLog.debug(TAG, "stop previous Recording");
                eventHandler.sendEmptyMessage(4109);
            } else {
                performReservation();
            }
        } else {
            if (controller.selectChannel(reservation.mPch) == 0) {
                controller.start();
            }
            MtvServiceUtils.turnOnScreen(this);
        }
    }

    /**
     * Entry point for playback, called from InitializeTvTask, permission results, the disclaimer's
     * dismissal, the location rematch and onResume. Each check that fails returns, and a later
     * event calls it again.
     */
    private void startTv() {
        DebugLog.debug(TAG, "startTv");
        // Returns when MtvUiBase.isPrefsReady reports true (the same check that sends onCreate to
        // the first-access screen), when there are no visible channels, or while the disclaimer is
        // open.
        if (MtvUiBase.isPrefsReady(
                MtvUiPlayer.this.preferences)
                || !MtvChannelManager.hasVisibleChannels(this)
                || (disclaimerDialog != null)) {
            return;
        }

        // Request code 1 must match the branch in onRequestPermissionsResult that calls startTv
        // again once everything is granted. requestPending stops a second concurrent request.
        if (!RuntimePermissionUtils.checkAllGranted(this,
                RuntimePermissionUtils.getRequiredPermissions())) {
            RuntimePermissionUtils p = RuntimePermissionUtils.getInstance();
            if(!p.requestPending) {
                p.checkAndRequest(this, RuntimePermissionUtils
                                .filterDeniedPermissions(
                                        this, RuntimePermissionUtils.getRequiredPermissions())
                        , 1, null);
            }
            return;
        }

        // stays false only while the antenna notice may still be due
        genderPopupShown = !(MtvFeatureConfig.antennaGender && !genderPopupShown
                && !preferences.isWhileScheduledProgram()
                && preferences.getReserveAlertId() < 0);
        // Stops here when the notice is due and the preference still asks for it. The dialog's
        // dismissal calls startTv again with genderPopupShown already true.
        if (!genderPopupShown && preferences.isAntennaDialogRequired()) {
            showDisclaimerLater();
            return;
        }

        // When updateExternalSdPath reports true, the storage prompt is shown once, only if
        // channels exist, storage is 1 and the prompt has not been answered. When it reports false
        // and storage is 0, storage is switched to 1.
        if (MtvServiceUtils.updateExternalSdPath(this,true)) {
            if (MtvChannelManager.getChannelCount(this) > 0
                    && MtvUiPlayer.this.preferences.getDefStorage() == 1
                    && MtvUiPlayer.this.preferences.getChangeStorageSettingDialog() == 0) {
                MtvServiceUtils.runOnUiThreadSafely(this, storageDialogRunnable);
            }
        } else if (MtvUiPlayer.this.preferences.getDefStorage() == 0) {
            MtvUiPlayer.this.preferences.setDefStorage(1);
        }

        // Nothing plays without a controller. In that case the method ends after the checks above.
        player.ifPresent(MtvUiPlayer.this::startChannelPlayback);
    }

    /**
     * Not shown while the update checker's popup is visible, so the two dialogs do not stack. The
     * interactivity client is shut down but stays connected.
     */
    private void showStorageDialog() {

        if (Optional.ofNullable(UpdateChecker.getInstance(MtvUiPlayer.this, false))
                .map(UpdateChecker::isPopupShowing).orElse(Boolean.FALSE)) {
            return;
        }
        sendSignalStop(false);
        AlertDialog.Builder popupBuilder =
                new AlertDialog.Builder(this,
                        R.style.MtvDialogTheme);
        popupBuilder.setMessage(R.string.set_storage)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, (dialog, which) -> onStorageSettingsOk(dialog, which))
                .setNegativeButton(R.string.cancel, (dialog, which) -> onStorageSettingsCancel(dialog, which))
                .setTitle(R.string.default_storage)
                .setIcon(R.drawable.ic_dialog_alert);
        storageDialog = popupBuilder.show();
    }

    /**
     * Called from onResume with the stored reservation. It closes the timer dialog, pops the OSD
     * stack and sends 1300 to the guide before handling the reservation on the controller.
     */
    private void onReservationResume(MtvProvider.MtvReservation reservation) {
        DebugLog.verbose(TAG,
                "onResume reservation-" + reservation.toString());
        Optional.of(osdManager.getReservationTimer()).ifPresent(timer -> {
                    if (timer.isDialogShowing()) {
                        timer.dismissDialog();
                    }
                });
        osdManager.popOsdStack();
        osdManager.getChannelGuide().onUpdate(1300);
        player.ifPresent(controller -> handleResumeReservation(reservation, controller));
    }

    /**
     * Runs as the expiry action of the signal-error dialog. It sends 1285 only while
     * signalErrorDialog is still set, and onSignalErrorDismiss clears that field, so whichever
     * runs first decides whether 1285 goes out.
     */
    private void dismissSignalError() {
        if (signalErrorDialog != null) {
            signalErrorDialog = null;
            eventHandler.sendEmptyMessage(1285);
        }
    }

    /**
     * Calls startTv only for a non-zero duration and a state other than 24578, and only while no
     * init task is running, because that task calls startTv itself when it finishes.
     */
    private void restartTvIfNeeded(MtvController controller) {
        controller.releaseCapture();
        boolean initRunning = initTask != null && initTask.getStatus() != AsyncTask.Status.FINISHED;
        if (controller.getTotalDuration() != 0
                && controller.getState() != 24578
                && !initRunning) {
            startTv();
        }
    }

    /**
     * Resumes logging and notifies the screen only if the player is still active for the OSD's
     * context.
     */
    private void refreshDisplayState() {
        SaLogger.resume();
        Optional.ofNullable(osdManager).ifPresent(mtvUiBase -> {
            if (MtvUiHelper.isPlayerActive(mtvUiBase.getContext())) {
                MtvUiBase.notifyScreen(mtvUiBase, mtvUiBase.peekUiOsd());
            }
        });
    }

    /**
     * Shares the produced GIF only when the result asked for it, passing the path and the
     * "image/gif" MIME type.
     */
    private void shareGif(Intent data, String outputFilePath) {
        if (data.getBooleanExtra("share", false)) {
            Bundle bundle = new Bundle();
            bundle.putString("single_file_path", outputFilePath);
            bundle.putString("mime_type", "image/gif");
            MtvServiceUtils.shareFromBundle(this, bundle);
        }
    }

    /**
     * Runs from onStop, and only when this package is not the foreground process. Captured frames
     * are released and the controls hidden. For states 16384, 24577 or 24578, with channels
     * present, no static flag, no disclaimer, no missing permission and no locked scheduled
     * program, the notification is hidden and one 1285 is queued.
     */
    private void closeOnStop(boolean someDenied, boolean locked, MtvController controller) {
        if (!getApplicationContext().getPackageName()
                .equalsIgnoreCase(MtvServiceUtils.getForegroundProcessName(this))) {

            if (controller.hasCapturedFrames()) {
                controller.resumePlayback();
                gifCaptureSnackbar.ifPresent(GifCaptureSnackbar::dismissSnackbar);
            }

            osdManager.hideControls();

            int playerState = controller.getState();
            if (playerState == 16384
                    || playerState == 24577
                    || playerState == 24578) {
                if (MtvChannelManager.hasVisibleChannels(MtvUiPlayer.this)
                        && !MtvUiBase.isFlagSet()
                        && disclaimerDialog == null
                        && !someDenied && !locked) {
                    DebugLog.debug(TAG, "close TV application playerState = " + playerState);
                    // Only 24577 and 24578 release the controller here. State 16384 skips the
                    // release but still gets the notification and message steps.
                    if ((playerState == 24577) || (playerState == 24578)) {
                        controller.release();
                    }
                    NotificationHelper.getInstance(MtvUiPlayer.this).hideNotification();
                    if (!eventHandler.hasMessages(1285)) {
                        eventHandler.sendEmptyMessage(1285);
                    }
                }
            }
        }
    }

    /**
     * Nothing is recorded when no reservation matches pendingReservationId, for example while it
     * is -1.
     */
    void sendReservationResult(int result) {
        Optional.ofNullable(MtvReservationManager.readReservationById(MtvUiPlayer.this,
                pendingReservationId)).ifPresent(p -> handleReservationResult(result, p));
    }

    /**
     * When no ParentalLock instance exists, lockEnforced keeps its previous value, and that value
     * is what gets forwarded.
     */
    void applyQualityMode(int arg2) {
        ParentalLock.getInstance().ifPresent(l -> ParentalLock.lockEnforced = l.isLockedForAge(arg2));
        updatePlayerState(ParentalLock.lockEnforced, false);
    }

    /**
     * Creates the snackbar on first use and keeps it for later captures. It then shows the current
     * captureBitmap.
     */
    void ensureGifSnackbar() {
        if (!gifCaptureSnackbar.isPresent()) {
            gifCaptureSnackbar = Optional.of(new GifCaptureSnackbar(this));
        }
        gifCaptureSnackbar.ifPresent(MtvUiPlayer.this::attachGifSnackbar);
    }

    void performReservation() {
        // Reservations run only when the controller reports isBroadcastReady. A missing controller counts as
        // not busy.
        if (!player.map(MtvController::isBroadcastReady).orElse(Boolean.FALSE)) {
            return;
        }

        // Reads the reservation named by the reserve-alert preference. Both a missing row and an
        // id of -1 end the method before any state changes.
        MtvProvider.MtvReservation reservation = MtvReservationManager.readReservationById(
                MtvUiPlayer.this, preferences.getReserveAlertId());
        if (reservation == null) {
            DebugLog.debug(TAG, "doReserveAction Reservation is null");
            return;
        }
        if (preferences.getReserveAlertId() == -1) {
            DebugLog.debug(TAG, "doReserveAction Reservation Id is null");
            return;
        }

        // Marks the scheduled program before acting, so startChannelPlayback and onStop treat the
        // session as reserved. The finish timer is stopped and the screen woken.
        preferences.setWhileScheduledProgram(true);
        osdManager.stopReservationFinishTimer(true);
        MtvServiceUtils.turnOnScreen(MtvUiPlayer.this);
        // A reserved channel that is no longer stored is reported as 16394, which saves the
        // reservation as failed and queues 1285 after 1000 ms.
        if (MtvChannelManager.getByPhysicalChannel(this, reservation.mPch) == null) {
            sendReservationResult(16394);
        } else {
            player.ifPresent(controller -> doReserveAction(reservation, controller));
            return;
        }
    }

    /**
     * Shuts down an active interactivity session. Passing true also disconnects the client, as
     * onDestroy does. A RemoteException is swallowed, so callers continue their own teardown.
     */
    void sendSignalStop(boolean now) {
        Optional.ofNullable(interactivityService).ifPresent(client -> {
            try {
                if (client.isActive()) {
                    client.shutdown();
                }
                if (now) {
                    client.disconnect();
                }
            } catch (RemoteException e) {
            }
        });
    }

    /**
     * Parental state reaches the OSD only when both the OSD manager and the controller exist.
     * Otherwise the call has no effect.
     */
    void updatePlayerState(boolean blocked, boolean ratingAge) {
        if (osdManager != null) {
            player.ifPresent(controller -> forwardPlayerUpdate(blocked, ratingAge, controller));
        }
    }

    boolean isDialogShowing() {
        return (Boolean) Optional.ofNullable(dialog).map(Dialog::isShowing).orElse(Boolean.FALSE);
    }

    /**
     * On key down for media next or previous, the record OSD is replaced by the base screen and
     * 4109 is queued first. 4100 (next) or 4101 (previous) is then sent.
     */
    @Override
    public void onKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_NEXT ||
                    event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PREVIOUS) {
                Osd osd = osdManager.peekUiOsd();
                if (osd instanceof MtvUiOsdRecord) {
                    Bundle args1 = new Bundle();
                    String topOsdName = MtvServiceUtils.isLandscape(this)
                            ? MtvUiOsdMain.class.getSimpleName()
                            : MtvUiOsdChannelGuidePortrait.class.getSimpleName();
                    args1.putString("class", topOsdName);
                    args1.putString("from", "KEYCODE_MEDIA");
                    eventHandler.sendMessage(eventHandler.obtainMessage(1281, args1));
                    eventHandler.sendEmptyMessage(4109);
                }
                eventHandler.sendEmptyMessage(event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_NEXT ?
                        4100 : 4101);
            }
        }
    }

    /**
     * Controller half of the finishing teardown, run after releaseUi. The init task is cancelled
     * before the controller is released, so the task cannot restart playback.
     */
    void releaseTv() {
        DebugLog.debug(TAG, "releaseTv");
        cancelAsyncInit();
        player.ifPresent(MtvUiPlayer.this::releasePlayerFully);
        // close a pending playback PIN dialog
        ParentalLock.getInstance().ifPresent(l ->
                l.dismissPasswordDialog(ParentalLock.PinMode.CHECK_PIN_ON_PLAYING));
        if (refCount <= 0) {
            preferences.setMobileTvRunning(false);
        }
        // Detaching the listener stops area reports from reaching a finishing activity.
        Optional.ofNullable(locationManager).ifPresent(lm -> lm.setAreaChangeListener(null));
    }

    /**
     * Clears the reservation icon and finish timer, then the alert id and the scheduled-program
     * flag. The result code is reported only when an id was pending.
     */
    void resetReservation(int result) {
        DebugLog.debug(TAG, "resetReservation arg = " + result);
        if (osdManager != null) {
            osdManager.getMainOsd().onUpdate(12290, false);
            osdManager.getChannelGuide().onUpdate(12290, false);
            osdManager.stopReservationFinishTimer(true);
        }
        preferences.setReserveAlertId(-1);
        preferences.setWhileScheduledProgram(false);
        if (pendingReservationId >= 0) {
            sendReservationResult(result);
            pendingReservationId = -1;
        }
    }

    /**
     * Resets zoom to 1 and the crop to the given width and height, or to the surface view's
     * current size when fewer than two values are passed, as onStop does.
     */
    void resetSurfaceRect(int... params) {
        scaleRatio = 1;
        if (surfaceRect != null) {
            surfaceRect.left = 0;
            surfaceRect.top = 0;
            if (params != null && params.length >= 2) {
                surfaceRect.right = params[0];
                surfaceRect.bottom = params[1];
            } else {
                surfaceRect.right = osdManager.getSurfaceView().getWidth();
                surfaceRect.bottom = osdManager.getSurfaceView().getHeight();
            }
            player.ifPresent(MtvUiPlayer.this::applySurfaceRect);
        }
        osdManager.getTouchHandler().ifPresent(MtvUiPlayerGestureHandler::hideSurfaceView);
    }

    /**
     * Only the new id is used. Without a controller the change is dropped, and currentLocation is
     * not updated.
     */
    @Override
    public void onAreaChanged(String previousLocationId, String currentLocationId) {
        DebugLog.debug(TAG, "onLocationChanged prev = " + previousLocationId + " current = "
                + currentLocationId);

        player.ifPresent(controller -> handleLocationChange(currentLocationId, controller));
    }

    /**
     * Skipped in airplane mode or on low battery. Any running task is cancelled first, so at most
     * one polls.
     */
    void startInitTask() {
        if (MtvServiceUtils.isAirplaneModeOn(MtvUiPlayer.this)
                || MtvServiceUtils.isBatteryLow(MtvUiPlayer.this)) {
            return;
        }
        cancelAsyncInit();
        initTask = new InitializeTvTask();
        initTask.execute();
    }

    void applyTab(int index) {
        player.ifPresent(controller -> controller.seekTo(index));
    }

    /**
     * A settings tab that was open is reopened with clearDepth before the result is handled.
     * Request codes are StartActivityRequest ordinals.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DebugLog.info(TAG, "onActivityResult: requestCode=" + requestCode + ", resultCode"
                        + resultCode);

        int currentTab = preferences.getCurrentTab();
        if (currentTab == 2) {
            Bundle args = new Bundle();
            args.putString("class", MtvUiOsdSettings.class.getSimpleName());
            args.putString("from", "MtvUiOsdChannelGuideBase MENU");
            args.putBoolean("clearDepth", true);
            eventHandler.sendMessage(eventHandler.obtainMessage(1281, args));
        }

        // Leaving the first-access screen without RESULT_OK finishes the player.
        if (requestCode == StartActivityRequest.MTV_START_ACTIVITY_FIRST_ACCSSS_REQUEST_CODE.ordinal()) {
            if(resultCode != Activity.RESULT_OK) {
                finish();
            }
        } else if (requestCode == StartActivityRequest.MTV_START_ACTIVITY_LOCATION_SETTING.ordinal()) {
            osdManager.peekUiOsd().onUpdate(12314,
                    locationManager.isLocationEnabled());
        } else if(requestCode == StartActivityRequest.MTV_START_ACTIVITY_AGIF_MAKER.ordinal()) {
            if(resultCode == Activity.RESULT_OK) {
                Optional.ofNullable(data.getStringExtra("shareFileName"))
                        .ifPresent(o -> shareGif(data, o));
            }
            // Playback is resumed after the GIF maker whatever its result, because capture pauses
            // it.
            player.ifPresent(MtvController::resumePlayback);
        } else if (requestCode == StartActivityRequest.MTV_START_ACTIVITY_FILE_PLAYER_REQUEST_CODE.ordinal()) {
            // The file player may have taken the controller, so initialization restarts when none
            // is held. Message 4102 with the latest channel as arg1 is sent only when no
            // reservation is pending.
            if (!player.isPresent()) {
                startInitTask();
            }
            osdManager.onUpdate(12293, null);
            if (preferences.getReserveAlertId() < 0) {
                eventHandler.sendMessage(eventHandler.obtainMessage(
                        4102,
                        preferences.getLatestChannel(), 0));
            }
            Optional.ofNullable(data).ifPresent(this::notifyFileUpdated);
        } else if (requestCode == StartActivityRequest.MTV_START_ACTIVITY_INTERACTIVITY_REQUEST_CODE.ordinal()) {
            // A RESULT_OK from interactivity launches the debug app URL from the returned extras.
            if (resultCode == Activity.RESULT_OK) {
                Optional.ofNullable(data).ifPresent(this::launchDebugApp);
            }
        } else if (requestCode == StartActivityRequest.MTV_START_ACTIVITY_SCHEDULE.ordinal()
                    && resultCode == Activity.RESULT_OK) {
            Osd osd = osdManager.peekUiOsd();
            if (osd instanceof MtvUiOsdChannelGuidePortrait) {
                osd.onUpdate(12300, null);
            }
        }
    }

    /**
     * Order of precedence: an open GIF snackbar, a missing OSD manager, captured frames, an OSD
     * that consumes back, then the base screens. Any other OSD is just popped.
     */
    @Override
    public void onBackPressed() {
        DebugLog.debug(TAG, "onBackPressed");

        // Checked before the osdManager null test, so the snackbar still handles back after the UI
        // is released.
        if (gifCaptureSnackbar.map(GifCaptureSnackbar::isSnackbarShown).orElse(Boolean.FALSE)) {
            gifCaptureSnackbar.ifPresent(MtvUiPlayer.this::handleGifCaptureBack);
            return;
        }

        if (osdManager == null) {
            return;
        }

        if ((Boolean) player.map(MtvController::hasCapturedFrames).orElse(Boolean.FALSE)) {
            player.ifPresent(MtvController::resumePlayback);
            osdManager.hideControls();
            return;
        }

        boolean doScan = false;
        Osd osd = osdManager.peekUiOsd();
        if (osd != null) {
            if (osd.needToConsumeBackKey()) {
                osd.onBackPressed();
                return;
            } else if (osd instanceof MtvUiOsdMain
                    || osd instanceof MtvUiOsdChannelGuidePortrait
                    || osd instanceof MtvUiOsdSettings
                    || osd instanceof MtvUiOsdLibrary) {
                doScan = true;
            }
            if (!doScan) {
                osdManager.popUiOsd(null);
            }
        } else {
            doScan = true;
        }

        // On the base screens, back queues a single 1285 unless the activity is finishing or in
        // lock-task mode, where a toast is shown instead.
        if (doScan) {
            if (MtvServiceUtils.isLockTaskMode(this)) {
                Toast.makeText(this,
                        R.string.lock_to_app_recent_and_back_softkey, Toast.LENGTH_LONG).show();
            } else if (!eventHandler.hasMessages(1285) && !isFinishing()) {
                eventHandler.sendMessage(eventHandler.obtainMessage(1285));
            }
        }
    }

    /**
     * Handles locale and orientation changes without recreating the activity.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // osdManager is null once the UI has been released.
        if (osdManager == null) {
            return;
        }

        DebugLog.debug(TAG, "onConfigurationChanged : " + newConfig);

        boolean updated = false;

        // check that Locale is changed.
        if (!(BaseOsd.getLocale().toString().equalsIgnoreCase(newConfig.getLocales().get(0).toString()))) {
            DebugLog.debug(TAG, "Locale changed : " + BaseOsd.getLocale().toString());
            // Rebuilding the open signal-error dialog picks up strings in the new locale, since
            // showSignalErrorDialog dismisses the old one first.
            if (signalErrorDialog != null && signalErrorDialog.isShowing()) {
                showSignalErrorDialog();
            }
            updated = true;
        }

        // The orientation is saved before the OSD swap, because the branches below read the new
        // value.
        if (orientation != newConfig.orientation) {
            orientation = newConfig.orientation;
            eventHandler.removeCallbacks(this.displayCheckRunnable);
            SaLogger.resume();

            // close the option menu if it is open.
            Optional.ofNullable(optionsMenu).ifPresent(Menu::close);
            optionsMenu = null;
            gifCaptureSnackbar.ifPresent(GifCaptureSnackbar::updateSnackbarLayout);
            // Only the right and bottom are set to the new screen size. setScreenRatio at the end
            // resets the whole rectangle.
            surfaceRect.right = MtvServiceUtils.getScreenWidth(MtvUiPlayer.this);
            surfaceRect.bottom = MtvServiceUtils.getScreenHeight(MtvUiPlayer.this);
            // inform to ui for orientation clean-up

            osdManager.onConfigChanged(newConfig);
            Osd osd = osdManager.peekUiOsd();
            // An empty stack or main OSD is replaced by the screen for the new orientation. A
            // portrait guide becomes main in landscape. Touch-lock and record screens are rebuilt,
            // with the record OSD chosen when the controller is in state 16388, and pushed as an
            // overlay in portrait.
            if (osd == null || (osd instanceof MtvUiOsdMain)) {
                osdManager.popUiOsd(osd);

                Bundle args = new Bundle();
                String topOsdName = MtvServiceUtils.isLandscape(MtvUiPlayer.this) ?
                        MtvUiOsdMain.class.getSimpleName() : MtvUiOsdChannelGuidePortrait.class
                        .getSimpleName();
                args.putString("class", topOsdName);
                args.putString("from", "onConfigurationChanged1");
                osdManager.pushUiOsd(args);
            } else if (osd instanceof MtvUiOsdChannelGuidePortrait) {
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    osdManager.popOsdStack();
                    Bundle args = new Bundle();
                    args.putString("class", MtvUiOsdMain.class.getSimpleName());
                    args.putString("from", "onConfigurationChanged3");
                    osdManager.pushUiOsd(args);
                }
            } else if (osd instanceof MtvUiOsdTouchLock || osd instanceof MtvUiOsdRecord) {
                osdManager.popOsdStack();
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    Bundle args1 = new Bundle();
                    args1.putString("class",
                            MtvUiOsdChannelGuidePortrait.class.getSimpleName());
                    args1.putString("from", "onConfigurationChanged6");
                    osdManager.pushUiOsd(args1);
                }
                boolean recording = (Boolean) player.map(c -> c.getState() == 16388)
                        .orElse(Boolean.FALSE);
                Bundle args2 = new Bundle();
                if (recording) {
                    args2.putString("class", MtvUiOsdRecord.class.getSimpleName());
                    args2.putBoolean("overlay", orientation == Configuration.ORIENTATION_PORTRAIT);
                    args2.putString("from", "onConfigurationChanged7");
                } else {
                    args2.putString("class", osd.getName());
                    args2.putBoolean("overlay", orientation == Configuration.ORIENTATION_PORTRAIT);
                    args2.putString("from", "onConfigurationChanged8");
                }
                osdManager.pushUiOsd(args2);
            }
            // A negative pivot resets zoom and refits the surface for the new size.
            setScreenRatio(1, -1, -1);
        } else if (updated) {
            osdManager.onConfigChanged(newConfig);
        }
    }

    /**
     * refCount is counted before any early finish, as the existing comment says. The first-access
     * screen is started when isPrefsReady reports true, and in desktop mode the activity finishes
     * 2000 ms after a toast.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = AppPreferences.obtain(getApplicationContext());
        // Counted before any early finish, as onDestroy always takes it back.
        refCount++;
        if (MtvServiceUtils.isLowMemory(MtvUiPlayer.this)) {
            DebugLog.error(TAG, "Memory is low to Launch MobileTV... ");
            Toast.makeText(MtvUiPlayer.this, R.string.low_memory_to_launch,
                    Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        boolean isSupportedDevice = MtvServiceUtils.isDeviceSupported();
        if (isSupportedDevice && MtvUiBase.isPrefsReady(this.preferences)) {
            Intent intent = new Intent(this, MtvUiFirstAccessActivity.class);
            startActivityForResult(intent,
                    StartActivityRequest.MTV_START_ACTIVITY_FIRST_ACCSSS_REQUEST_CODE.ordinal());
        }
        setTranslucent(false);
        SaLogger.resetScreen();

        if (MtvServiceUtils.isDesktopModeEnabled(this)) {
            Toast.makeText(this, getString(R.string.unable_to_launch_in_dex_mode,
                    getString(R.string.app_name)), Toast.LENGTH_SHORT).show();
            eventHandler.postDelayed(this::finish, 2000);
        }

        ArrayList<String> locationPermission = new ArrayList<>();
        locationPermission.add("android.permission.ACCESS_FINE_LOCATION");
        // A location-change notification without fine-location permission is switched off, so
        // onResume does not try to track.
        if (this.preferences.isLocationChangeNotification()
                && !RuntimePermissionUtils.checkAllGranted(this, locationPermission)) {
            this.preferences.setLocationChangeNotification(false);
        }

        initializeUi(savedInstanceState);
        if (isSupportedDevice) {
            // The secondary instance is taken only once the primary exists. Otherwise player stays
            // empty and InitializeTvTask obtains it later. Unlike startInitTask, this start skips
            // the airplane and battery checks.
            if (MtvController.getInstance() != null) {
                player = Optional.ofNullable(MtvController.getSecondaryInstance());
            }
            player.ifPresent(this::initPlayerLocation);
            initTask = new InitializeTvTask();
            initTask.execute();
        } else {
            // On an unsupported device no task starts, and the only way out of the dialog is its
            // OK button, which finishes the activity.
            Dialog dialog = new AlertDialog.Builder(MtvUiPlayer.this,
                    R.style.MtvDialogTheme)
                    .setTitle(R.string.alert)
                    .setMessage(getString(R.string.invalid_device,
                            getString(R.string.app_name)))
                    .setCancelable(false)
                    .setPositiveButton(R.string.ok,
                            (dlg, which) -> onInvalidDeviceOk(dlg, which))
                    .create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            dialog.getWindow().addFlags(1024);
        }
        player.ifPresent(this::checkSurfaceSize);
        // Created after initializeUi, which is why the scale reset there is posted instead of
        // called.
        surfaceRect = new Rect(0, 0, MtvServiceUtils.getScreenWidth(MtvUiPlayer.this),
                MtvServiceUtils.getScreenHeight(MtvUiPlayer.this));
        SaLogger.pause();
        eventHandler.postDelayed(this.displayCheckRunnable, 1000);
        // Gets isUiAttached as a supplier, so it checks OSD availability at each use instead of
        // capturing it now.
        uiTimer = new OrientationLocker(this, this::isUiAttached);
    }

    /**
     * A finishing destroy also finishes every child started with a StartActivityRequest code from
     * UNKNOWN up to MAX, then runs releaseUi, releaseTv and the last-instance broadcast
     * termination. A destroy that is not finishing only runs cleanupOnDestroy.
     */
    @Override
    public void onDestroy() {
        refCount--;
        DebugLog.debug(TAG, "onDestroy... mThisRefCount = " + refCount);
        if (uiTimer != null) {
            uiTimer.release();
        }

        if (isFinishing()) {
            DebugLog.debug(TAG, "onDestroy...finish child activity");
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("FINISH_PARENT_ACTIVITY"));
            for (int j = StartActivityRequest.MTV_START_ACTIVITY_UNKNOWN
                    .ordinal(); j < StartActivityRequest.MTV_START_ACTIVITY_MAX_CODE
                    .ordinal(); j++) {
                finishActivity(j);
            }
            releaseUi();
            releaseTv();
            ParentalLock.reset();
            // The broadcast is terminated only by the last instance with mini mode stopped.
            // Failures are logged so the rest of the teardown still runs.
            if (refCount <= 0) {
                try {
                    if (!MtvServiceUtils.isMiniModeServiceRunning(this)) {
                        ServiceProviderSelector.terminateBroadcast();
                    }
                } catch (Exception e) {
                    DebugLog.error(TAG, "fail to terminateBroadcast e" + e);
                }
            }
            MtvSignalService.setServiceRunning(this, false);
            sendSignalStop(true);
            // Both handlers are cleared last, so messages queued by the release steps above are
            // dropped.
            eventHandler.removeCallbacksAndMessages(null);
            mainHandler.removeCallbacksAndMessages(null);
            stopService(new Intent(this, MtvKillNotificationService.class));
        } else {
            DebugLog.debug(TAG, "onDestroy not finishing");
            cleanupOnDestroy();
        }
        super.onDestroy();
    }

    /**
     * Headset hook is swallowed. Under touch lock, a key whose focus is not the lock view is sent
     * to the touch-lock OSD as 12306 and consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK) {
            DebugLog.debug(TAG, "onKeyDown KEYCODE_HEADSETHOOK is ignore");
            return true;
        }

        if (osdManager.isTouchLocked()) {
            View focused = getCurrentFocus();
            if((focused != null)
                    && (focused.getId() != R.id.touch_lock)) {
                Osd osd = osdManager.peekUiOsd();
                if(osd instanceof MtvUiOsdTouchLock) {
                    osd.onUpdate(12306, null);
                    return true;
                }
            }
        }

        if (keyCode == KeyEvent.KEYCODE_TAB) {
            if (osdManager.isTouchLocked()
                    || osdManager.getChannelGuide().isGifHelpGuideShown()) {
                return true;
            }
        }

        // Menu is consumed in every case. It reaches the OSD only when none of the no-signal,
        // low-battery or parental-lock warnings is enabled. An empty stack first gets the main
        // OSD.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (!osdManager.getWarningEnable(WarningType.WARNING_TYPE_NO_SIGNAL.getValue() |
                    WarningType.WARNING_TYPE_LOW_BATT.getValue() |
                    WarningType.WARNING_TYPE_PARENTAL_LOCK.getValue())) {
                Osd osd = osdManager.peekUiOsd();
                if (osd instanceof MenuHandler) {
                    osd.onUpdate(12305, null);
                } else if (osd == null) {
                    Bundle args = new Bundle();
                    args.putString("class", MtvUiOsdMain.class.getSimpleName());
                    args.putString("from", "KEYCODE_MENU");
                    osdManager.pushUiOsd(args);
                    osdManager.getMainOsd().onUpdate(12305, null);
                }
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_ENTER) {
            DebugLog.debug(TAG, "onKeyDown KEYCODE_ENTER");
            if (osdManager.peekUiOsd() == null) {
                Bundle args = new Bundle();
                args.putString("class", MtvUiOsdMain.class.getSimpleName());
                args.putString("from", "KEYCODE_ENTER");
                osdManager.pushUiOsd(args);
                return true;
            }
        }

        // Volume keys are consumed while the gesture handler shows a popup.
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) || (keyCode == KeyEvent.KEYCODE_VOLUME_UP)) {
            if ((Boolean) osdManager.getTouchHandler().map(MtvUiPlayerGestureHandler::isPopupShowing).orElse(Boolean.FALSE)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Under touch lock, long presses other than volume are consumed.
     */
    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        if (osdManager.isTouchLocked()
                && (keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN)) {
            DebugLog.debug(TAG, "onKeyLongPress isTouchLocked == true ");
            return true;
        }
        return super.onKeyLongPress(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK) {
            DebugLog.debug(TAG, "onKeyDown KEYCODE_HEADSETHOOK is ignore");
            return true;
        }
        // Under touch lock, only power and volume pass through.
        if (osdManager.isTouchLocked() && (keyCode != KeyEvent.KEYCODE_POWER &&
                keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN)) {
            DebugLog.debug(TAG, "onKeyUp isTouchLocked == true ");
            return true;
        }

        DebugLog.debug(TAG, "onKeyUp: keyCode=" + keyCode + ", event=" + event);
        // With an empty stack, Enter in landscape requests the main OSD through message 1281. On
        // the portrait guide, Enter with the surface focused is forwarded as 12315.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            Osd osd = osdManager.peekUiOsd();
            if (osd == null && MtvServiceUtils.isLandscape(this)) {
                Bundle args = new Bundle();
                if (MtvServiceUtils.isLandscape(this)) {
                    args.putString("class", MtvUiOsdMain.class.getSimpleName());
                }
                args.putString("from", "KEYCODE_ENTER");
                eventHandler.sendMessage(eventHandler.obtainMessage(1281, args));
            } else if (osd instanceof MtvUiOsdChannelGuidePortrait) {
                View currentFocus = getCurrentFocus();
                if (currentFocus != null
                        && (currentFocus.getId() == R.id.main_surface_view)) {
                    osd.onUpdate(12315, event);
                }
            }
        }
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) || (keyCode == KeyEvent.KEYCODE_VOLUME_UP)) {
            if ((Boolean) osdManager.getTouchHandler().map(MtvUiPlayerGestureHandler::isPopupShowing).orElse(Boolean.FALSE) == true){
                return true;
            }
        }
        // Key ups not consumed above reach the main OSD or the portrait guide as 12315.
        Osd osd = osdManager.peekUiOsd();
        if (osd instanceof MtvUiOsdMain
                || osd instanceof MtvUiOsdChannelGuidePortrait) {
            osd.onUpdate(12315, event);
        }

        return super.onKeyUp(keyCode, event);
    }

    /**
     * The four player callbacks are passed straight to MtvPlayerEventHandler with this activity as
     * context.
     */
    @Override
    public void onMtvPlayerBufferingNotify(int what, int percent) {
        MtvPlayerEventHandler.dispatchPlayerBuffering(this, what, percent);
    }

    @Override
    public void onMtvPlayerDiscoveryNotify(int nFreq, int nResult) {
        MtvPlayerEventHandler.dispatchPlayerDiscovery(this, nFreq, nResult);
    }

    @Override
    public void onMtvPlayerNotify(int nFreq, int nState, int nResult, Object ppPiexelBuffer) {
        MtvPlayerEventHandler.dispatchPlayerNotify(this, nFreq, nState, nResult, ppPiexelBuffer);
    }

    @Override
    public void onMtvPlayerUpdateNotify(int nType, int nItem, int nValue, Object pData) {
        MtvPlayerEventHandler.dispatchPlayerUpdate(this, nType, nItem, nValue, pData);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Osd want = Optional.ofNullable(osdManager.peekUiOsd())
                .map(this::findFirstOptionsOsd).orElse(osdManager.getMainOsd());

        if (want instanceof MenuHandler) {
            // In landscape with auto-rotate off, the contact-us, reservations, share and delete
            // items go to the OSD as update 12312 instead of onMenuSelected.
            if (MtvServiceUtils.isLandscape(this)
                    && !MtvServiceUtils.isAutoRotateOn(this)
                    && ((item.getItemId() == OptionMenuItem.MTV_OPTION_MENU_CONTACT_US.ordinal())
                        || (item.getItemId() == OptionMenuItem.MTV_OPTION_MENU_RESERVATIONS.ordinal())
                        || (item.getItemId() == OptionMenuItem.MTV_OPTION_MENU_SHARE.ordinal())
                        || (item.getItemId() == OptionMenuItem.MTV_OPTION_MENU_TVFILE_DELETE.ordinal()))) {
                want.onUpdate(12312, item);
                return true;
            }
            DebugLog.debug(TAG,
                    "onOptionsItemSelected: IOsdUiCtrl is instance of IOptionsMenu");
            // Returns false, leaving the item unhandled, when onMenuSelected reports false.
            if (((MenuHandler) want).onMenuSelected(item)) {
                return super.onOptionsItemSelected(item);
            }
        }
        return false;
    }

    @Override
    public void onOptionsMenuClosed(Menu menu) {
        optionsMenu = null;
    }

    /**
     * Closes the playback PIN dialog, lets the Home key act again, resets the controller and stops
     * location updates while the activity is hidden.
     */
    @Override
    public void onPause() {
        super.onPause();
        DebugLog.debug(TAG, "onPause");
        ParentalLock.getInstance().ifPresent(l ->
                l.dismissPasswordDialog(ParentalLock.PinMode.CHECK_PIN_ON_PLAYING));
        KeyLockManager.setHomeNeglect(this, false);

        player.ifPresent(MtvController::reset);
        Optional.ofNullable(locationManager).ifPresent(LocationTracker::stopLocationUpdate);
        MtvServiceUtils.setDnieMode(this, 0);
    }

    /**
     * Settings on top gets no menu. Other screens without a menu handler fall back to the first
     * shown MenuHandler lower in the stack, found the same way as in findFirstOptionsOsd, but here
     * with no main-OSD fallback.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        Osd want = null;
        menu.clear();

        want = osdManager.peekUiOsd();
        if (want == null) {
            want = osdManager.getMainOsd();
        } else if (want instanceof MtvUiOsdSettings) {
            return false;
        } else if (!(want instanceof MenuHandler)) {
            want = osdManager.getOsdAt(1);
            for (int count = 1; want != null; ) {
                if (((BaseOsd) want).isShown() &&  (want instanceof MenuHandler)) {
                    break;
                }
                want = osdManager.getOsdAt(++count);
            }
        }

        // The "more options" event is logged before it is known whether a menu will be built.
        SaLogger.sendEventForScreen(MtvUiBase.resolveScreen(osdManager, want), SaEventMap.SaEvent.EVENT_MORE_OPTION);

        if (want instanceof MenuHandler) {
            DebugLog.debug(TAG,
                    "onPrepareOptionsMenu: IOsdUiCtrl is instance of IOptionsMenu");
            menu.clear();
            // The menu is kept in optionsMenu only when the handler builds one, so orientation
            // changes and onStop can close it.
            if (((MenuHandler) want).onMenuCreate(menu) != null) {
                optionsMenu = menu;
                return super.onPrepareOptionsMenu(menu);
            }
        }
        return true;
    }

    /**
     * Each permission is recorded through setFlag. For request code 1, a single denial (result -1)
     * finishes the activity, and full success calls startTv again. Other codes go to the
     * registered listener.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        DebugLog.debug(TAG, "onRequestPermissionsResult.");
        for (String s : permissions) {
            preferences.setFlag(s);
        }
        RuntimePermissionUtils permissionUtils = RuntimePermissionUtils.getInstance();
        if (requestCode == 1) {
            permissionUtils.requestPending = false;
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == -1) {
                    DebugLog.error(TAG, "fail to grant permission [" + permissions[i] + "] ");
                    finish();
                    return;
                }
            }
            startTv();
        } else {
            Optional.ofNullable(permissionUtils.getListener())
                    .ifPresent(l ->
                            l.onPermissionResult(requestCode, permissions, grantResults));
        }
    }

    /**
     * Reapplies everything that onPause and onStop turned off, sets up the controller and OSD,
     * then resumes or restarts any reservation.
     */
    @Override
    public void onResume() {
        super.onResume();
        DebugLog.verbose(TAG, "onResume");

        preferences.setInteractivityDebugMode(preferences.isTestMenuEnabled());
        MtvSignalService.setServiceRunning(this, preferences.isShowSignalInfo());

        player.ifPresent(c -> c.getAudioTrack(true));
        sendBroadcast(new Intent("intent.stop.app-in-app"));

        ParentalLock.init(this, eventHandler);

        MtvUiBase.setStaticFlag(false);
        // Airplane mode cancels initialization and queues 4157. Playback setup still runs below.
        if (MtvServiceUtils.isAirplaneModeOn(MtvUiPlayer.this)) {
            cancelAsyncInit();
            eventHandler.sendMessage(eventHandler.obtainMessage(4157));
        }
        // On low battery, the pending reservation is failed with 4147 and 4147 is queued.
        // resetReservation also clears the alert id, so the lookup at the end of onResume reads
        // -1.
        if (MtvServiceUtils.isBatteryLow(this)) {
            pendingReservationId = preferences.getReserveAlertId();
            if (pendingReservationId >= 0) {
                resetReservation(4147);
            }
            eventHandler.sendEmptyMessage(4147);
        }
        // When location is off, the notification preference is turned off and the settings screen
        // is told with 12314. Otherwise updates restart.
        if (preferences.isLocationChangeNotification()) {
            if (!locationManager.isLocationEnabled()) {
                preferences.setLocationChangeNotification(false);
                locationManager.stopLocationUpdate();
                Osd osd = osdManager.peekUiOsd();
                if (osd instanceof MtvUiOsdSettings) {
                    osd.onUpdate(12314, Boolean.FALSE);
                }
            } else {
                locationManager.startLocationUpdate(false);
            }
        }

        // Coming back from mini mode stops that service and restores the normal notification. A
        // positive parental age passed by the service is applied after 500 ms through BaseTask's
        // target.
        if(preferences.isLivePlayMiniMode()) {
            stopService(new Intent(this, MtvMiniModeService.class));
            preferences.setLivePlayMiniMode(false);
            NotificationHelper.getInstance(this).showDefaultNotification();
            int age = getIntent().getIntExtra("ParentalLockAgeFromMiniMode",-1);
            if(age > 0) {
                eventHandler.postDelayed(new BaseTask(age) {
                    @Override
                    public void run() {
                        applyQualityMode((Integer) target);
                    }
                }, 500);
            }
        }

        // Runs after ParentalLock.init, because setupPlayer reads its static flags.
        player.ifPresent(this::setupPlayer);
        ParentalLock.getInstance().ifPresent(l -> {
            if (l.getCurrentMode() != ParentalLock.PinMode.NONE) {
                l.requestImeShow();
            }
        });

        if (osdManager.peekUiOsd() == null) {
            player.ifPresent(MtvUiPlayer.this::pushResumeOsd);
        }
        KeyLockManager.setHomeNeglect(this, osdManager.isTouchLocked());
        KeyLockManager.setAppSwitchNeglect(this, osdManager.isTouchLocked());
        if (uiTimer != null) {
            uiTimer.refreshFromSettings();
        }

        Optional.ofNullable(osdManager.peekUiOsd()).ifPresent(this::applyOrientationLock);
        MtvUiHelper.restoreSettings(this, osdManager);
        // With no pending id, the stored reservation is resumed if it exists. With an id already
        // pending, playback is only restarted when needed.
        if (pendingReservationId < 0) {
            pendingReservationId = preferences.getReserveAlertId();
            Optional.ofNullable(MtvReservationManager.getReservationById(this,
                    pendingReservationId))
                    .ifPresent(MtvUiPlayer.this::onReservationResume);
        } else {
            player.ifPresent(MtvUiPlayer.this::restartTvIfNeeded);
        }

        osdManager.refreshNavBar();
    }

    /**
     * Writes the keys that initializeUi reads back. The sleep time and tab are stored only when
     * non-zero, the library type only when the library is on top, and the resolution only when
     * both values exist.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("mGenderPopupShown", genderPopupShown);
        SleepTimerDialog.getInstance(null).ifPresent(d -> {
            int remainedSleepTime = d.getRemainTimeInMinute();
            if (remainedSleepTime != 0) {
                outState.putInt("remainedSleepTime", remainedSleepTime);
            }
        });

        int currentTab = preferences.getCurrentTab();
        if (currentTab != 0) {
            outState.putInt("currentTab", currentTab);
            if (currentTab == 1) {
                Osd osd = osdManager.peekUiOsd();
                if (osd instanceof MtvUiOsdLibrary) {
                    outState.putInt("libType", ((MtvUiOsdLibrary) osd).getLastTab().ordinal());
                }
            }
        }

        if (osdManager.itemIds.size() >= 2) {
            outState.putIntegerArrayList("resolution", osdManager.itemIds);
        }

        DebugLog.info(TAG, "onSaveInstanceState " + outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Optional.ofNullable(osdManager).ifPresent(u -> u.onStartUi(null));
    }

    /**
     * Resets zoom, notifies the OSD and closes the area dialog and the options menu. The locked
     * flag counts only during a scheduled program, so a locked screen during a reservation keeps
     * playback alive in closeOnStop.
     */
    @Override
    protected void onStop() {
        super.onStop();
        resetSurfaceRect();

        boolean someDenied = !RuntimePermissionUtils.checkAllGranted(this,
                RuntimePermissionUtils.getRequiredPermissions());

        osdManager.onStopUi();
        Optional.ofNullable(areaChangedDialog).ifPresent(AutoDismissDialog::dismissNow);

        boolean keyguardLocked = Optional.ofNullable((KeyguardManager) getSystemService("keyguard"))
                .map(KeyguardManager::isKeyguardLocked).orElse(Boolean.FALSE)
                && preferences.isWhileScheduledProgram();
        player.ifPresent(c -> closeOnStop(someDenied, keyguardLocked, c));

        Optional.ofNullable(optionsMenu).ifPresent(Menu::close);
        optionsMenu = null;
    }

    /**
     * Losing focus hides gesture popups. Regaining it reapplies full screen, with orientation 1
     * (Configuration.ORIENTATION_PORTRAIT) passed as true.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (!hasFocus) {
            osdManager.getTouchHandler().ifPresent(MtvUiPlayerGestureHandler::hidePopups);
        } else {
            MtvServiceUtils.setFullScreen(this, orientation == 1);
        }
    }

    /**
     * Replaces any open signal-error dialog. The wrapper gets 5 and signalErrorRunnable. OK queues
     * 1285 and Cancel only closes.
     */
    void showSignalErrorDialog() {
        Optional.ofNullable(signalErrorDialog).ifPresent(AutoDismissDialog::dismissNow);
        AlertDialog.Builder builder =
                new AlertDialog.Builder(this,
                        R.style.MtvDialogTheme);
        AlertDialog genericDialog = builder.setTitle(R.string.reservation_signal_error)
                .setMessage(getString(R.string.reservation_signal_error_dialog_message))
                .setPositiveButton(R.string.ok,
                        (dialog, which) -> onSignalErrorOk(dialog, which))
                .setNegativeButton(R.string.cancel, null).create();
        signalErrorDialog = new AutoDismissDialog(genericDialog, 5, signalErrorRunnable);
        signalErrorDialog.getWindow().ifPresent(w -> w.addFlags(1024));
        signalErrorDialog.setCanceledOnTouchOutside(false);
        signalErrorDialog.setOnDismissListener(this::onSignalErrorDismiss).show();
    }

    /**
     * Blocked while hasCapturedFrames is true. The URL and a Messenger for eventHandler travel as
     * extras, so the child activity can post back to this screen.
     */
    void startInteractivityActivity(String arg) {
        // Starts only with no controller or when hasCapturedFrames is false.
        if ((Boolean) player.map(c -> !c.hasCapturedFrames()).orElse(Boolean.TRUE)) {
            DebugLog.debug(TAG, "Starting Interactive Activity : " + arg);
            Intent interact = new Intent(MtvUiPlayer.this,
                    MtvUiInteractivityActivity.class);
            interact.putExtra("com.samsung.dtv.extra.application_url", arg);
            interact.putExtra("com.samsung.dtv.extra.mtvuiplayer.messenger", new Messenger(eventHandler));
            startActivity(interact);
        }
    }

    /**
     * Runs on AsyncTask. onPreExecute initializes the broadcast on the UI thread, doInBackground
     * polls until ready and then calls startTv, and onPostExecute clears initTask and queues 4128.
     */
    class InitializeTvTask extends AsyncTask<Void, Void, Void> {

        private void initController(MtvController controller) {
            controller.setOutputPath(
                    MtvUiPlayer.this.preferences.getChannelLocation());
            controller.getChannelState(MtvUiPlayer.this);
            controller.attachSurface(osdManager.getSurfaceView(), false);
        }

        @Override
        protected void onPreExecute() {
            try {
                // A failed initialization is only logged. The polling below then waits for
                // isBroadcastReady.
                ServiceProviderSelector.initializeBroadcast();
            } catch (ServiceProviderException e) {
                DebugLog.error(TAG, "fail to initializeBroadcast " + e);
            }
        }

        @Override
        protected Void doInBackground(Void... par) {
            // Obtains the controller if onCreate could not, then sets its output path and attaches
            // the surface without the flag that setupPlayer passes.
            if (!player.isPresent()) {
                player = Optional.ofNullable(MtvController.getSecondaryInstance());
            }
            player.ifPresent(this::initController);
            boolean outerInitialized = false;
            int attempt = 0;
            // Polls until the controller reports isBroadcastReady and the OSD manager is attached. 1302 is
            // sent once, on the first attached check.
            while (true) {
                boolean readyBool = (Boolean) player.map(MtvController::isBroadcastReady)
                        .orElse(Boolean.FALSE);
                boolean routerInitialized = osdManager.isAttached();
                if (routerInitialized && !outerInitialized) {
                    eventHandler.sendEmptyMessage(1302);
                    outerInitialized = true;
                }
                if (readyBool && routerInitialized) {
                    DebugLog.debug(TAG, "InitializeTvTask init complete");
                    MtvServiceUtils.updateExternalSdPath(MtvUiPlayer.this, true);
                    startTv();
                    return null;
                }
                DebugLog.info(TAG, readyBool ? "InitializeTvTask View not attached"
                        : "InitializeTvTask broadcast not ready tryCnt : " + attempt);
                // Waits 300 ms between checks for the first six attempts (0 to 5), then 100 ms. An
                // interrupted sleep does not advance attempt.
                long delay = attempt > 5 ? 100 : 300;
                try {
                    Thread.sleep(delay);
                    attempt++;
                } catch (InterruptedException ignored) {
                }
                // Stops polling once the activity is destroyed or finishing, returning without
                // calling startTv.
                if (isDestroyed()) {
                    break;
                } else if (isFinishing()) {
                    break;
                }
            }
            return null;
        }

        /**
         * Not called when the task is cancelled, since AsyncTask calls onCancelled then. In that
         * case cancelAsyncInit clears initTask itself.
         */
        @Override
        protected void onPostExecute(Void result) {
            initTask = null;
            if (!isFinishing()) {
                eventHandler.sendEmptyMessage(4128);
            }
        }
    }
}
