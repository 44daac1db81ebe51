/*
 * Routes Android Handler messages from the TV player activity, the file player activity and the
 * interactive service to static lambdas, keyed by the message's what code in the UiMessage,
 * LocalPlayerMessage and InteractiveMessage enums. Each dispatch method drops the message when its
 * activity is finishing or destroyed, then scans its own enum for a matching code and runs that
 * handler with the activity and the message. Handlers keep no state of their own. They read and
 * write fields on the passed activity and static ParentalLock flags. Many of them queue further
 * codes on the player's eventHandler, so one message can chain into another, as 4162 leads to
 * 4102.
 */
package com.samsung.android.app.dtv.sbtvd.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.text.format.DateFormat;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Lifecycle;

import com.samsung.android.app.dtv.sbtvd.R;
import com.samsung.android.app.dtv.sbtvd.common.AppPreferences;
import com.samsung.android.app.dtv.sbtvd.common.BaseOsd;
import com.samsung.android.app.dtv.sbtvd.common.MtvController;
import com.samsung.android.app.dtv.sbtvd.common.MtvFeatureConfig;
import com.samsung.android.app.dtv.sbtvd.common.Osd;
import com.samsung.android.app.dtv.sbtvd.common.StartActivityRequest;
import com.samsung.android.app.dtv.sbtvd.common.MtvInterface;
import com.samsung.android.app.dtv.sbtvd.log.DebugLog;
import com.samsung.android.app.dtv.sbtvd.log.SaEventMap;
import com.samsung.android.app.dtv.sbtvd.log.SaLogger;
import com.samsung.android.app.dtv.sbtvd.system.MtvServiceUtils;
import com.samsung.android.app.dtv.sbtvd.system.NotificationHelper;
import com.samsung.android.app.dtv.sbtvd.system.ParentalLock;
import com.samsung.android.app.dtv.sbtvd.provider.MtvProvider;
import com.samsung.android.app.dtv.sbtvd.provider.MtvChannelManager;
import com.samsung.android.app.dtv.sbtvd.provider.MtvProgramManager;
import com.samsung.android.app.dtv.sbtvd.provider.MtvReservationManager;
import com.samsung.android.app.dtv.sbtvd.ui.miniTV.MtvMiniModeService;
import com.samsung.android.app.dtv.sbtvd.ui.osd.MtvUiOsdChannelDeleteMode;
import com.samsung.android.app.dtv.sbtvd.ui.osd.MtvUiOsdChannelGuideBase;
import com.samsung.android.app.dtv.sbtvd.ui.osd.MtvUiOsdChannelGuidePortrait;
import com.samsung.android.app.dtv.sbtvd.ui.osd.MtvUiOsdLibrary;
import com.samsung.android.app.dtv.sbtvd.ui.osd.MtvUiOsdMain;
import com.samsung.android.app.dtv.sbtvd.ui.osd.MtvUiOsdRecord;
import com.samsung.android.app.dtv.sbtvd.ui.osd.MtvUiOsdSettings;
import com.samsung.android.app.dtv.sbtvd.ui.view.AudioLanguageDialogs;
import com.samsung.mivofen.interactivity.InteractiveServiceClient;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

/**
 * Maps handler message codes of the TV player, the file player and the interactive service to their actions.
 */
class MtvUiMessageHandler {

    private static final String TAG = "MtvUiMessageHandler";

    /**
     * Each TV-player lambda gets the activity and the raw Message, and reads what, arg1, arg2, obj
     * or the data Bundle as its code expects.
     */
    private interface PlayerHandler {
        void handleMessage(MtvUiPlayer player,  Message msg);
    }

    /**
     * Same contract for the file player activity; only LocalPlayerMessage uses it.
     */
    private interface FilePlayerHandler {
        void handleMessage(MtvUiFilePlayer player,  Message msg);
    }

    /**
     * Hands playback to the mini-mode service and leaves the full player. The preference is set
     * and the OSD stack popped before the service starts. Then the home screen is launched and
     * this activity finishes.
     */
    private static final PlayerHandler startMiniMode = (MtvUiPlayer player, Message msg) -> {
        player.getOsdManager().ifPresent(uiBase -> {
            uiBase.getPreferences().setLivePlayMiniMode(true);
            uiBase.popOsdStack();
        });

        Intent intent = new Intent("com.samsung.action.POPUP_PLAYER_SERVICE")
                .setComponent(new ComponentName(player, MtvMiniModeService.class));

        // Extras for the service: a start position of 60 on both axes; 1 when ParentalLock reports
        // unlocked, else 0; and whether the OSD manager reports on-air playback, false when there
        // is no manager.
        intent.putExtra("minimode_start_position_x", 60);
        intent.putExtra("minimode_start_position_y", 60);
        intent.putExtra("parental_already_check", ParentalLock.isUnlocked() ? 1 : 0);

        intent.putExtra("player_check", (Serializable) player.getOsdManager().map(MtvUiBase::isOnAirPlaying).orElse(false));
        player.startService(intent);

        Intent homeIntent = new Intent(Intent.ACTION_MAIN, null);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        // uiTimer can be null here, hence the check before its listener is turned off. Orientation
        // is forced to portrait before home is launched and the activity finishes.
        if (player.uiTimer != null) player.uiTimer.disableListener();

        player.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        player.startActivity(homeIntent);

        player.finish();
    };

    /**
     * Mapped to LOAD_CHANNEL_CURSOR (1302). It restarts the channel loader with false, whereas
     * seamlessChannelChange passes true to the same method.
     */
    private static final PlayerHandler clearPlayerLock = (MtvUiPlayer player, Message msg) -> {
        player.osdManager.restartChannelLoader(false);
    };

    /**
     * Mapped to PLAYER_CREATED (4128). It initialises the controller with this activity when one
     * exists, then calls connectInteractiveService. That method does nothing unless the feature
     * flag is on and the interactivity mode is 1.
     */
    private static final PlayerHandler stopPlayback = (MtvUiPlayer player, Message msg) -> {
        player.player.ifPresent(ctrl -> ctrl.initialize(player));
        UiMessage.connectInteractiveService(player);
    };

    /**
     * For CAPTURE (4106): shows the gesture bar, sends 12299 to the main OSD or portrait guide
     * when one of them is on top, and schedules CAPTURE_TIMEOUT (4107) six seconds later.
     * updateCaptureFrame removes that pending 4107 when frame 25 arrives, so the timeout fires
     * only when the capture has not completed within the delay.
     */
    private static final PlayerHandler startCapture = (MtvUiPlayer player, Message msg) -> {
        player.getOsdManager().ifPresent(uiBase -> {
            uiBase.showGestureBar();
            Osd osd = uiBase.peekUiOsd();

            if (osd instanceof MtvUiOsdMain || osd instanceof MtvUiOsdChannelGuidePortrait) {
                osd.onUpdate(12299, null);
            }

            player.player.ifPresent(MtvController::getCurrentPosition);
            player.eventHandler.sendEmptyMessageDelayed(4107, 6000L);
        });
    };

    /**
     * Runs only when both a controller and an OSD manager exist. The first check fails when the
     * storage setting is unavailable or a recording is already under way. The second fails when
     * the default storage lacks memory, and it also shows a toast. Either failure reports 16395
     * when pendingReservationId is zero or more, and removes the record OSD if it is on top.
     */
    private static final PlayerHandler startRecord = (MtvUiPlayer player, Message msg) -> {
        player.player.ifPresent(ctrl -> player.getOsdManager().ifPresent(uiBase -> {
            boolean isError = false;
            if (!uiBase.isSettingStorageAvailable() || player.isRecording) {
                isError = true;
                if (player.pendingReservationId >= 0) {
                    player.sendReservationResult(16395);
                }
            } else if (!MtvServiceUtils.hasEnoughMemoryForMedia(player, uiBase.getPreferences().getDefStorage())) {
                isError = true;
                    Toast.makeText(player, R.string.unable_to_record_not_enough_memory, Toast.LENGTH_SHORT).show();
                    if (player.pendingReservationId >= 0)
                        player.sendReservationResult(16395);
            }

            if (isError) {
                Osd osd = uiBase.peekUiOsd();
                if (osd instanceof MtvUiOsdRecord)
                    uiBase.popUiOsd(osd);
            } else {
                // Order for the file name: the reserved program's name when a reservation is
                // pending and a scheduled program is running; else the name of the program airing
                // now on the latest channel; else the default capture filename followed by the
                // current time as yyyy.MM.dd HH:mm.
                MtvProvider.MtvProgram pgmInfo = null;
                String recordFileName;
                if (player.pendingReservationId != -1) {
                    pgmInfo = MtvReservationManager.readReservationById(player, player.pendingReservationId);
                }

                MtvProvider.MtvProgram currentPgm = MtvProgramManager.getCurrentProgram(uiBase.getContext(), uiBase.getPreferences().getLatestChannel(), ctrl.getLastUpdateTime());
                if (pgmInfo != null && uiBase.getPreferences().isWhileScheduledProgram()) {
                    recordFileName = pgmInfo.mPgmName;
                } else if (currentPgm != null) {
                    recordFileName = currentPgm.mPgmName;
                } else {
                    recordFileName = player.getString(R.string.default_capture_filename) + DateFormat.format("yyyy.MM.dd HH:mm", System.currentTimeMillis());

                }

                AppPreferences prefs = uiBase.getPreferences();
                int storage = prefs.getDefStorage();

                // A stored storage value of 0 falls back to 1 when MtvServiceUtils reports storage
                // unavailable. Any other stored value is passed through unchanged.
                if (storage == 0 && !MtvServiceUtils.isStorageAvailable(player)) {
                    storage = 1;
                }

                // createRecording returns 0 on success. Any other status is logged and reports
                // 16395 to a pending reservation, without touching the OSDs.
                int status = ctrl.createRecording(recordFileName, prefs.getRecFormat(), storage);

                if (status != 0) {
                    DebugLog.debug(TAG, "Fail to start record");
                    if (player.pendingReservationId >= 0)
                        player.sendReservationResult(16395);
                } else {
                    // On success the record OSD gets update 1, the channel guide gets 1 and then
                    // 4108, and a record OSD is pushed. The top OSD is read before the push, so
                    // overlay is true only over the portrait guide. The analytics event is the
                    // main-controller one only from the main OSD, otherwise the portrait-list one.
                    uiBase.getOsd(MtvUiOsdRecord.class.getSimpleName()).ifPresent(osd -> {
                        osd.onUpdate(1, null);
                    });
                    uiBase.getChannelGuide().onUpdate(1, null);
                    uiBase.getChannelGuide().onUpdate(4108, null);
                    Osd osd = uiBase.peekUiOsd();

                    Bundle bundle = new Bundle();
                    bundle.putString("class", "MtvUiOsdRecord");
                    bundle.putBoolean("overlay", osd instanceof MtvUiOsdChannelGuidePortrait);
                    bundle.putString("from", "MtvUiPlayer");

                    uiBase.pushUiOsd(bundle);

                    SaLogger.sendEvent(
                            osd instanceof MtvUiOsdMain ? SaEventMap.SaEvent.EVENT_MAIN_CONTROLLER_RECORD : SaEventMap.SaEvent.EVENT_PORTRAIT_CH_LIST_RECORD
                    );
                }
            }
        }));
    };

    /**
     * Serves both RECORD_CANCEL_CANCEL (4110) and RECORD_CANCEL_STOP (4109), and stores the
     * arriving code in pendingCount. The direct get() relies on dispatchUiMessage having already
     * checked that the OSD manager is present.
     */
    private static final PlayerHandler stopRecord = (MtvUiPlayer player, Message msg) -> {
        player.pendingCount = msg.what;
        MtvUiBase uiBase = player.getOsdManager().get();
        // The record OSD receives 2 then 4, in that order. A non-null channel guide receives 4109
        // for either code.
        uiBase.getOsd(MtvUiOsdRecord.class.getSimpleName()).ifPresent(osd -> {
            osd.onUpdate(2, null);
            osd.onUpdate(4, null);
        });

        Optional.ofNullable(uiBase.getChannelGuide()).ifPresent(o -> {
            o.onUpdate(4109, null);
        });

        player.player.ifPresent(ctrl -> {
            // Code 4109 calls getFormat and 4110 calls getSignalQuality. Then, when a stored
            // reservation alert id is not -1, the reservation finish timer is started. Otherwise
            // the scheduled-program flag is cleared and the timer is stopped.
            if (msg.what == 4109) {
                ctrl.getFormat();
            } else {
                ctrl.getSignalQuality();
            }

            if (uiBase.getPreferences().getReserveAlertId() != -1) {
                player.osdManager.startResevationFinishTimer();
            } else {
                uiBase.getPreferences().setWhileScheduledProgram(false);
                uiBase.stopReservationFinishTimer(true);
            }
        });
    };

    /**
     * For CHANNEL_START (4102), an arg2 of 100 restarts the current channel: it stops the channel
     * and starts it again only if stop returned 0. While ParentalLock.playbackBlocked is set it
     * also requests the audio track with false. Any other arg2 tunes to the physical channel in
     * arg1 and starts when selectChannel returns 0. retrySignal posts 4102 with arg2 100, so it
     * takes the restart path and arg1 is not read.
     */
    private static final PlayerHandler startChannel = (MtvUiPlayer player, Message msg) -> {
            player.player.ifPresent(ctrl -> {
                if (msg.arg2 == 100) {
                    if (ctrl.stop() == 0) {
                        ctrl.start();
                    }
                    if (ParentalLock.playbackBlocked) ctrl.getAudioTrack(false);
                } else {
                    if (ctrl.selectChannel(msg.arg1) == 0) {
                        ctrl.start();
                    }
                }
            });
        };

    /**
     * Shared by CHANNEL_NEXT (4100) and CHANNEL_PREV (4101). The visible channels are sorted by
     * their natural order. The current channel is looked up from the latest physical channel. With
     * seamless change off, a type-2 channel is replaced by its parent, when one is found, before
     * its position is taken.
     */
    private static final PlayerHandler switchChannelStep = (MtvUiPlayer player, Message msg) ->
            player.player.ifPresent(ctrl -> player.getOsdManager().ifPresent(uiBase -> {
                Optional.ofNullable(MtvChannelManager.getVisibleChannels(player))
                        .ifPresent(channels -> {
                            int i;
                            MtvProvider.MtvChannel ch;
                            // Arrays.asList wraps the returned array, so sorting the list also
                            // reorders that array.
                            List<MtvProvider.MtvChannel> channelList = Arrays.asList(channels);
                            Collections.sort(channelList);

                            ch = MtvChannelManager.getByPhysicalChannel(player, uiBase.getPreferences().getLatestChannel());
                            if (!uiBase.getPreferences().isSeamlessChangeOn() && ch != null && ch.type == 2) {
                                MtvProvider.MtvChannel parent = MtvChannelManager.findParentChannel(player, ch);
                                if (parent != null) {
                                    ch = parent;
                                }
                            }

                            // Stepping wraps at both ends. With 5 channels, next from index 4
                            // gives 5, which wraps to 0, and previous from 0 gives -1, which wraps
                            // to 4. When the current channel is missing from the list, indexOf
                            // gives -1: next lands on 0, and previous gives -2, which wraps to the
                            // last entry. With no current channel the first sorted channel is
                            // used.
                            if (ch != null) {
                                i = channelList.indexOf(ch);
                                if (msg.what == 4100) {
                                    if (++i >= channelList.size()) {
                                        i = 0;
                                    }
                                } else {
                                    if (--i < 0) {
                                        i = channelList.size() - 1;
                                    }
                                }
                                ch = channelList.get(i);
                            } else ch = channelList.get(0);
                            DebugLog.info(TAG, "MTV_CTRL_CHANNEL_NEXT/MTV_CTRL_CHANNEL_PREV call..mMtvPlayer.open()");
                            // After a successful tune it sends signal stop false, queues
                            // resumePlayback and starts the controller. resetReservation(4101)
                            // runs whether or not the tune succeeded.
                            if (ch != null) {
                                if (ctrl.selectChannel(ch.physicalChannel) == 0) {
                                    DebugLog.debug(TAG, "MTV_CTRL_CHANNEL_NEXT/MTV_CTRL_CHANNEL_PREV call " + ch.physicalChannel);

                                    player.sendSignalStop(false);
                                    UiMessage.resumePlayback(player);
                                    ctrl.start();
                                }
                            }
                            player.resetReservation(4101);
                        });
            }));

    /**
     * For CHANNEL_MANUAL_SELECT (4103), msg.obj carries the MtvChannel, and nothing happens when
     * it is null. seamlessChannelChange posts this code with a channel and arg1 left at 0, so that
     * path also resets the reservation.
     */
    private static final PlayerHandler selectChannel = (MtvUiPlayer player, Message msg) ->
            Optional.ofNullable((MtvProvider.MtvChannel) msg.obj).ifPresent(ch -> {
                Optional<MtvController> mtvCtrl = player.player;
                if (mtvCtrl.isPresent()) {
                    if (mtvCtrl.get().selectChannel(ch.physicalChannel) == 0) {
                        UiMessage.resumePlayback(player);
                        player.sendSignalStop(false);
                        mtvCtrl.get().start();

                        Osd osd = player.getOsdManager().get().peekUiOsd();
                        if (osd instanceof MtvUiOsdChannelGuidePortrait) {
                            osd.onUpdate(4101, msg.obj);
                        }
                        // An arg1 of 1 skips resetReservation(4103); any other value resets it.
                        if (msg.arg1 != 1) {
                            player.resetReservation(4103);
                        }
                    } else {
                        // A failed tune clears isPendingStop and posts INVALIDATE_PARENTAL_LOCK
                        // (4153), which recomputes player state from the age-setting lock. Without
                        // a controller, only isPendingStop is cleared.
                        player.isPendingStop = false;
                        player.eventHandler.sendEmptyMessage(4153);
                    }
                } else {
                    player.isPendingStop = false;
                }
            });

    /**
     * SAVE_RESEVATION_RESULT (1298) forwards arg1 unchanged as the reservation result.
     */
    private static final PlayerHandler dispatchArg1 = (MtvUiPlayer player, Message msg) -> player.sendReservationResult(msg.arg1);

    /**
     * GOTO_SETTING (1299) pushes the settings OSD with clearDepth true in the bundle.
     */
    private static final PlayerHandler gotoSettings = (MtvUiPlayer player, Message msg) -> player.getOsdManager().ifPresent(uiBase -> {
        Bundle bundle = new Bundle();
        bundle.putString("class", "MtvUiOsdSettings");
        bundle.putString("from", "MTV_UI_GOTO_SETTING");
        bundle.putBoolean("clearDepth", true);
        uiBase.pushUiOsd(bundle);
    });

    /**
     * CHANNEL_SEARCH (4097) only calls resetCapture on the controller, when one exists.
     */
    private static final PlayerHandler stopChannelSearch = (MtvUiPlayer player, Message msg) -> player.player.ifPresent(MtvController::resetCapture);

    /**
     * SCREEN_MODE (4126) passes 1 and two values of -1 to setScreenRatio.
     */
    private static final PlayerHandler setScreenMode = (MtvUiPlayer player, Message msg) -> player.setScreenRatio(1.f, -1f, -1f);

    /**
     * msg.obj must be a non-null Boolean, because it is unboxed for updateChannelListButton.
     */
    private static final PlayerHandler setCaptionLink = (MtvUiPlayer player, Message msg) -> player.getOsdManager().ifPresent(uiBase -> uiBase.updateChannelListButton((Boolean) msg.obj));

    /**
     * AUDIO_LANGUAGE (4129) passes the index in arg1 to applyTab.
     */
    private static final PlayerHandler setAudioLanguage = (MtvUiPlayer player, Message msg) -> player.applyTab(msg.arg1);

    /**
     * PARENTAL_CONTROL_UNLOCKED (4146): msg.obj is an optional Boolean, read as false when null.
     * It is passed as the second argument of updatePlayerState, with false as the first. The top
     * OSD is then passed to notifyScreen.
     */
    private static final PlayerHandler onParentalUnlocked = (MtvUiPlayer player, Message msg) -> {
        player.updatePlayerState(false, msg.obj != null ? (Boolean) msg.obj : false);
        player.getOsdManager().ifPresent(uiBase -> MtvUiBase.notifyScreen(uiBase, uiBase.peekUiOsd()));
    };
    /**
     * Does nothing unless the controller reports captured frames; arg1 is the frame count.
     */
    private static final PlayerHandler updateCaptureFrame = (MtvUiPlayer player, Message msg) -> {
        player.player.ifPresent(ctrl -> {
            if (ctrl.hasCapturedFrames()) {
                player.getOsdManager().ifPresent(uiBase -> {
                    DebugLog.info(TAG, "captured frame count : " + msg.arg1);

                    // Frame 25 completes the capture. Every other frame count only advances the
                    // progress bar. Frames are ignored while none is kept.
                    if (msg.arg1 == 25) {
                        uiBase.hideControls();
                        player.eventHandler.removeMessages(4107);
                        // The previous capture bitmap is recycled and dropped before a new one is
                        // taken, so at most one is held. The thumbnail is copied as an immutable
                        // ARGB_8888 bitmap. When getThumbnail returns null, captureBitmap stays
                        // null and ensureGifSnackbar still runs.
                        if (player.captureBitmap != null) {
                            player.captureBitmap.recycle();
                            player.captureBitmap = null;
                        }

                        Optional.ofNullable(ctrl.getThumbnail(0)).ifPresent(bitmap -> player.captureBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false));
                        player.ensureGifSnackbar();
                    } else {
                        uiBase.incrementProgress();
                    }
                });
            }
        });
    };

    /**
     * Reached when startCapture's six-second delay expires before frame 25. Controls are hidden
     * first. When the activity is not at least RESUMED, playback is only resumed.
     */
    private static final PlayerHandler finishCaptureTimeout = (MtvUiPlayer player, Message msg) -> {
        player.getOsdManager().ifPresent(uiBase -> {
            Optional<MtvController> mtvPlayer = player.player;

            uiBase.hideControls();
            if (player.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                mtvPlayer.ifPresent((ctrl) -> {
                    // A video PID above 20 keeps a thumbnail and shows the snackbar, the same
                    // steps as frame 25 in updateCaptureFrame. A PID of 20 or less resumes
                    // playback and shows the low-signal toast instead.
                    if (ctrl.getVideoPid() > 20) {
                        if (player.captureBitmap != null) {
                            player.captureBitmap.recycle();
                            player.captureBitmap = null;
                        }
                        if (mtvPlayer.isPresent()) {
                            Optional.ofNullable(ctrl.getThumbnail(0)).ifPresent(bitmap -> player.captureBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false));
                        }
                        player.ensureGifSnackbar();
                    } else {
                        ctrl.resumePlayback();
                        Toast.makeText(player, R.string.cant_create_gif_lowtvsignal, Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                mtvPlayer.ifPresent(MtvController::resumePlayback);
            }
        });
    };

    /**
     * Shared by LOW_BATTERY (4147) and FLIGHT_MODE (4157). It returns at once when isPrefsReady
     * reports true for the preferences, the case the log calls first access. The rest runs when it
     * reports false or when there is no OSD manager.
     */
    private static final PlayerHandler handleLowBattery = (MtvUiPlayer player, Message msg) -> {
        DebugLog.error(TAG, "MTV_CTRL_LOW_BATTERY or MTV_CTRL_FLIGHT_MODE");
        if (player.getOsdManager().map(uiBase -> MtvUiBase.isPrefsReady(uiBase.getPreferences())).orElse (false)) {
            DebugLog.warn(TAG, "First access on low battery or flight mode, returning...");
            return;
        }
        // Lock task mode is left before any other step.
        if (MtvServiceUtils.isLockTaskMode(player)) player.stopLockTask();
        player.player.ifPresent(ctrl -> {
            // Controller state 16388 posts RECORD_CANCEL_STOP (4109) at the front of the queue,
            // ahead of messages already waiting, and pops the record OSD if it is shown. State
            // 24578 cancels a showing dialog and clears the reference. Other states skip this
            // step.
            int state = ctrl.getState();
            if (state == 16388) {
                DebugLog.debug(TAG, "stop recording for low battery");
                player.eventHandler.sendMessageAtFrontOfQueue(player.eventHandler.obtainMessage(4109));
                player.getOsdManager().ifPresent(uiBase -> uiBase.getOsd(MtvUiOsdRecord.class.getSimpleName()).ifPresent(osd -> {
                    if (((BaseOsd) osd).isShown()) {
                        uiBase.popUiOsd(osd);
                    }
                }));
            } else if (state == 24578) {
                DebugLog.debug(TAG, "cancel scanning for low battery");
                if (player.dialog != null) {
                    if (player.dialog.isShowing())
                        player.dialog.cancel();
                    player.dialog = null;
                }
            }
        });

        // CHANNEL_DELETE_MODE_OFF (4165) is queued here, so a delete-mode OSD on top is closed as
        // part of this shutdown. Helper and audio-language dialogs are dismissed too.
        player.sendSignalStop(false);
        player.eventHandler.sendMessage(player.eventHandler.obtainMessage(4165));
        MtvUiHelper.dismissDialog();
        AudioLanguageDialogs.dismissAudioDialog();

        player.getOsdManager().ifPresent(uiBase -> {
            // The warning on the channel guide follows the arriving code: 4147 shows the low
            // battery warning and 4157 shows the airplane mode warning.
            if (msg.what == 4147) {
                uiBase.getChannelGuide().showLowBatteryWarning();
            } else if (msg.what == 4157) {
                uiBase.getChannelGuide().showAirplaneModeWarning();
            }
        });

        player.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        NotificationHelper.getInstance(player).hideNotification();

        // releaseTv is posted two seconds later only when getTotalDuration returns 0 or -1. For
        // any other value the TV is not released here.
        player.player.ifPresent(ctrl -> {
            if (ctrl.getTotalDuration() == 0 || ctrl.getTotalDuration() == -1){
                player.eventHandler.postDelayed(player::releaseTv, 2000L);
            }
        });
    };
    /**
     * For EXTERNAL_MEMORY_CHANGED (4148), msg.obj must be a non-null Integer. A value of 0
     * forwards the change to a settings OSD on top and dismisses the storage dialog. A value of 1
     * runs storageDialogRunnable only when the change-storage-setting dialog preference is 0. A
     * library OSD on top gets 4148 for any value.
     */
    private static final PlayerHandler handleMemoryChange = (MtvUiPlayer player, Message msg) -> {
        MtvUiBase uiBase = player.getOsdManager().get();

        Osd osd = uiBase.peekUiOsd();
        if ((Integer) msg.obj == 0) {
            if (osd instanceof MtvUiOsdSettings) {
                osd.onUpdate(4148, msg.obj);
            }
            if (player.storageDialog != null) {
                player.storageDialog.dismiss();
            }
        } else if ((Integer) msg.obj == 1 &&
                uiBase.getPreferences().getChangeStorageSettingDialog() == 0) {
            player.storageDialogRunnable.run();
        }

        if (osd instanceof MtvUiOsdLibrary) {
            osd.onUpdate(4148, null);
        }
    };
    /**
     * COMPLETE_AUDIO_RESET_AFTER_CALL_END (4149) requests the audio track with true only while
     * playback is not blocked by the parental lock.
     */
    private static final PlayerHandler resetAudioAfterCall = (MtvUiPlayer player, Message msg) -> {
        if (!ParentalLock.playbackBlocked) {
            player.player.ifPresent(ctrl -> ctrl.getAudioTrack(true));
        }
    };
    /**
     * SEAMLESS_CHANGE (4151) restarts the channel loader with true, then acts only when a latest
     * channel (not -1) is stored and found. Mode 1 on a type-2 channel looks up its parent, and
     * mode 2 on a type-1 channel looks up its sub channel. Mode 0 retunes the current channel and
     * stops there.
     */
    private static final PlayerHandler seamlessChannelChange = (MtvUiPlayer player, Message msg) -> {
        MtvUiBase uiBase;

        player.osdManager.restartChannelLoader(true);
        uiBase = player.getOsdManager().get();
        if (uiBase.getPreferences().getLatestChannel() != -1) {
            Optional.ofNullable(MtvChannelManager.getByPhysicalChannel(uiBase.getContext(),
                        uiBase.getPreferences().getLatestChannel())).ifPresent(channel -> {
                MtvProvider.MtvChannel options = null;

                int seamlessChange = uiBase.getPreferences().getSeamlessChange();
                if (seamlessChange == 1
                        && channel.type == 2) {
                    options = MtvChannelManager.findParentChannel(player, channel);
                } else if (seamlessChange == 2
                        && channel.type == 1) {
                    options = MtvChannelManager.findSubChannel(player, channel);
                } else if (seamlessChange == 0) {
                    player.getOsdManager().ifPresent(MtvUiBase::tuneToCurrentChannel);
                    return;
                }

                // In every remaining case the controller's channel is cleared first. When no
                // parent or sub channel was found, or no mode case matched, the first channel of
                // type 2 (seamless on) or type 1 is used. The chosen channel is posted as
                // CHANNEL_MANUAL_SELECT (4103), which selectChannel handles.
                player.player.ifPresent(mController -> mController.setChannel(null));
                if (options == null) {
                    options = MtvChannelManager.getFirstChannel(player, uiBase.getPreferences().isSeamlessChangeOn() ? 2 : 1);
                }
                if (options != null) {
                    player.eventHandler.sendMessage(player.eventHandler.obtainMessage(
                            4103, options));
                }
            });
        }
    };
    /**
     * ROTATE (4152) sets the manual override on uiTimer before requesting the other orientation:
     * sensor landscape from portrait, and portrait from landscape.
     */
    private static final PlayerHandler rotateScreen = (MtvUiPlayer player, Message msg) -> {
        player.uiTimer.setManualOverride(true);

        player.setRequestedOrientation(
                        !MtvServiceUtils.isLandscape(player) ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        );
    };
    /**
     * INVALIDATE_PARENTAL_LOCK (4153): the first argument is true only when a ParentalLock
     * instance exists and reports a lock by age setting.
     */
    private static final PlayerHandler invalidateParentalLock = (MtvUiPlayer player, Message msg) -> {
        player.updatePlayerState(ParentalLock.getInstance().isPresent()
                && ParentalLock.getInstance().get().isLockedByAgeSetting(), false);
    };
    /**
     * INTERACTIVITY_ENTER (12308) opens the URL last stored by onApplicationDownloaded or
     * showInteractiveApplication.
     */
    private static final PlayerHandler enterInteractivity = (MtvUiPlayer player, Message msg) -> {
        player.startInteractivityActivity(player.interactiveUrl);
    };
    /**
     * INTERACTIVITY_DEBUG (1297): the request code is the ordinal of the interactivity request in
     * StartActivityRequest.
     */
    private static final PlayerHandler openInteractivityDebug = (MtvUiPlayer player, Message msg) -> {
        Intent intent = new Intent(player, MtvUiInteractivityDebug.class);
        player.startActivityForResult(intent, StartActivityRequest.MTV_START_ACTIVITY_INTERACTIVITY_REQUEST_CODE.ordinal());
    };
    /**
     * INTERACTIVE_SERVICE_FINISH (4159) hides the DSMCC icons and sends signal stop true.
     */
    private static final PlayerHandler finishInteractiveService = (MtvUiPlayer player, Message msg) -> {
        player.getOsdManager().ifPresent(uiBase -> {
            uiBase.updateDsmccIcons(false);
        });
        player.sendSignalStop(true);
    };
    /**
     * INTERACTIVE_SERVICE_START (4158) shows the DSMCC icons and runs connectInteractiveService.
     */
    private static final PlayerHandler startInteractiveService = (MtvUiPlayer player, Message msg) -> {
        player.getOsdManager().ifPresent(uiBase -> {
            uiBase.updateDsmccIcons(true);
        });
        UiMessage.connectInteractiveService(player);
    };
    private static final PlayerHandler resetZoom = (MtvUiPlayer player, Message msg) -> {
        player.resetSurfaceRect();
    };
    /**
     * For TRY_GET_SIGNAL_AGAIN (4162), controller state 16388 queues RECORD_CANCEL_STOP (4109)
     * first. With the feature on, the interactive service is shut down and any exception is
     * ignored, so the retry still goes ahead. It then posts CHANNEL_START (4102) with arg1 set to
     * the latest channel, or -1 without an OSD manager, and arg2 set to 100, which startChannel
     * treats as a restart.
     */
    private static final PlayerHandler retrySignal = (MtvUiPlayer player, Message msg) -> {
        player.player.ifPresent((MtvController mController) -> {
            if (mController.getState() == 16388) {
                player.eventHandler.sendEmptyMessage(4109);
            }
            if (MtvFeatureConfig.interactivityEnabled && player.interactivityService != null) {
                try {
                    player.interactivityService.shutdown();
                    player.sendSignalStop(false);
                } catch (Exception ignore) {

                }
            }
            player.eventHandler.sendMessage(player.eventHandler.obtainMessage(
                    4102,
                    player.getOsdManager().map(uiBase -> uiBase.getPreferences().getLatestChannel()).orElse (-1), 100));
        });
    };
    private static final PlayerHandler restartTv = (MtvUiPlayer player, Message msg) -> {
        player.startInitTask();
    };
    /**
     * Acts only when the portrait channel guide is on top. It queues OSD_CREATE (1281) for the
     * delete-mode OSD as an overlay. It switches the guide's list into delete mode at once, before
     * that OSD is pushed.
     */
    private static final PlayerHandler channelDeleteModeOn = (MtvUiPlayer player, Message msg) -> {
        player.getOsdManager().ifPresent(uiBase -> {
            Osd osd = uiBase.peekUiOsd();
            if (osd instanceof MtvUiOsdChannelGuidePortrait) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("overlay", true);
                bundle.putString("class", "MtvUiOsdChannelDeleteMode");
                bundle.putString("from", "MTV_CTRL_CHANNEL_DELETE_MODE_ON");
                player.eventHandler.sendMessage(player.eventHandler.obtainMessage(
                        1281, bundle));
                ((MtvUiOsdChannelGuideBase) osd).setChannelListDeleteMode(true);
            }
        });
    };
    /**
     * Acts only when the delete-mode OSD is on top. It queues OSD_DESTROY (1282) for that OSD and
     * turns delete mode off on the channel guide.
     */
    private static final PlayerHandler channelDeleteModeOff = (MtvUiPlayer player, Message msg) -> {
        player.getOsdManager().ifPresent(uiBase -> {
            Osd osd = uiBase.peekUiOsd();
            if (osd instanceof MtvUiOsdChannelDeleteMode) {
                player.eventHandler.sendMessage(player.eventHandler.obtainMessage(
                        1282, osd));
                uiBase.getChannelGuide().setChannelListDeleteMode(false);
            }
        });
    };
    /**
     * For NO_CHANNELS_WARNING (4166), the noChannels flag in the data Bundle, false when absent,
     * decides whether the orientation goes to portrait and the controller closes. The OSD manager
     * is told only when no dialog is showing.
     */
    private static final PlayerHandler showNoChannelsWarning = (MtvUiPlayer player, Message msg) -> {
        boolean shouldStop = msg.getData().getBoolean("noChannels", false);
        if (shouldStop) {
            player.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            player.player.ifPresent(MtvController::close);
        }

        if (!player.isDialogShowing()) {
            player.getOsdManager().ifPresent(uiBase -> uiBase.setNoChannels(shouldStop));
        }
    };
    /**
     * When not touch-locked: in landscape the whole OSD stack is popped unless the record OSD is
     * on top, and over the portrait guide the touch-lock OSD becomes an overlay. The touch-lock
     * OSD is then created through OSD_CREATE (1281).
     */
    private static final PlayerHandler toggleTouchLock = (MtvUiPlayer player, Message msg) -> {
        player.getOsdManager().ifPresent(uiBase -> {
            Message message;
            Bundle bundle;
            if (!uiBase.isTouchLocked()) {
                bundle = new Bundle();
                Osd osd = uiBase.peekUiOsd();
                if (MtvServiceUtils.isLandscape(player) && !(osd instanceof MtvUiOsdRecord)) {
                    uiBase.popOsdStack();
                } else if (osd instanceof MtvUiOsdChannelGuidePortrait) {
                    bundle.putBoolean("overlay", true);
                }

                bundle.putString("class", "MtvUiOsdTouchLock");
                bundle.putString("from", "toggleTouchLock2");
                message = player.eventHandler.obtainMessage(
                        1281, bundle);
                player.eventHandler.sendMessage(message);
            } else {
                // When touch-locked, the top OSD is removed through OSD_DESTROY (1282). The OSD at
                // index 1 is read before that queued message runs. If one exists nothing more is
                // done; otherwise the main OSD is queued for creation.
                Osd osd2nd = uiBase.getOsdAt(1);
                message = player.eventHandler.obtainMessage(1282,
                        uiBase.peekUiOsd());
                player.eventHandler.sendMessage(message);
                if (osd2nd != null) {
                    return;
                }

                bundle = new Bundle();
                bundle.putString("class", "MtvUiOsdMain");
                bundle.putString("from", "toggleTouchLock");
                message = player.eventHandler.obtainMessage(1281, bundle);
                player.eventHandler.sendMessage(message);
            }
        });
    };

    /**
     * PARENTAL_LOCK_CANCEL (1290) acts only when the record OSD is on top. When neither internal
     * storage nor mounted external storage is available it shows the storage error toast.
     * Otherwise it queues RECORD_CANCEL_STOP (4109).
     */
    private static final PlayerHandler cancelParentalLock = (MtvUiPlayer player, Message msg) -> {
        player.getOsdManager().ifPresent(uiBase -> {
            Osd currentFilter = uiBase.peekUiOsd();
            if (currentFilter instanceof MtvUiOsdRecord) {
                if (!MtvServiceUtils.isStorageAvailable(player) && !MtvServiceUtils.isExternalStorageMounted()) {
                    Toast.makeText(player, R.string.storage_err, Toast.LENGTH_SHORT).show();
                } else {
                    player.eventHandler.sendMessage(
                            player.eventHandler.obtainMessage(4109));
                }
            }
        });
    };

    /**
     * PARENTAL_LOCK_AGE_CHANGE (1289): msg.obj must be a non-null Integer. A settings OSD on top
     * is told first, and a value of 0 then marks the parental lock as not unlocked.
     */
    private static final PlayerHandler changeParentalAge = (MtvUiPlayer player, Message msg) -> {
        player.getOsdManager().ifPresent(uiBase -> {
            Osd osd = uiBase.peekUiOsd();
            if (osd instanceof MtvUiOsdSettings) {
                osd.onUpdate(1289, msg.obj);
                if ((int) msg.obj == 0) {
                    ParentalLock.getInstance().ifPresent(parentalLock -> parentalLock.setUnlocked(false));
                }
            }
        });
    };

    /**
     * SET_SLEEP_TIME (1288): msg.obj must be a non-null Integer. While a scheduled program runs, a
     * confirmation dialog is shown. OK stops the reservation finish timer, clears the scheduled
     * flag and passes the value to setVolumeValue; cancel changes nothing. Otherwise the value is
     * passed straight away.
     */
    private static final PlayerHandler setSleepTimer = (MtvUiPlayer player, Message msg) -> {
        player.getOsdManager().ifPresent(uiBase -> {
            int value = (int) msg.obj;
            if (uiBase.getPreferences().isWhileScheduledProgram()) {
                AlertDialog.Builder abuilder = new AlertDialog.Builder(player,
                        R.style.MtvDialogTheme)
                        .setTitle(R.string.alert)
                        .setMessage(R.string.sleep_timer_will_replace_the_scheduled_program_ending_time_activate_sleep_timer_anyway)
                        .setPositiveButton(R.string.ok, (dialog, which) -> {
                                uiBase.stopReservationFinishTimer(true);
                                uiBase.getPreferences().setWhileScheduledProgram(false);
                                uiBase.setVolumeValue(value);
                        })
                        .setNegativeButton(R.string.cancel, null);

                // The window is taken from the dialog that show returns, so FLAG_FULLSCREEN is
                // added only after the dialog is displayed.
                abuilder.show().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                uiBase.setVolumeValue(value);
            }
        });
    };

    /**
     * RESERVATION_CHANGED (1301) and UPDATE_PROGRAM (1286) both refresh program info. Only
     * UPDATE_PROGRAM passes false, which also sends 12293 to the OSD manager.
     */
    private static final PlayerHandler reservationChanged = (MtvUiPlayer player, Message msg) -> {
        UiMessage.invalidateProgram(player, true);
    };

    private static final PlayerHandler updateProgram = (MtvUiPlayer player, Message msg) -> {
        UiMessage.invalidateProgram(player, false);
    };

    /**
     * For ACTIVITY_FINISH (1285), controller state 16388 does not finish the activity here; it
     * sets isCreated and queues RECORD_CANCEL_STOP (4109) instead. Otherwise it leaves lock task
     * mode, resets the reservation with 1285, releases the TV and finishes the whole task
     * affinity.
     */
    private static final PlayerHandler finishActivity = (MtvUiPlayer player, Message msg) -> {
        Optional<MtvController> mtvCtrl = player.player;
        if (mtvCtrl.isPresent() && mtvCtrl.get().getState() == 16388) {
            player.isCreated = true;
            player.eventHandler.sendMessage(player.eventHandler.obtainMessage(4109));
        } else {
            if (MtvServiceUtils.isLockTaskMode(player)) {
                player.stopLockTask();
            }
            player.resetReservation(1285);
            player.releaseTv();
            player.finishAffinity();
        }
    };

    /**
     * For ACTIVITY_DESTROY (1284), msg.obj must be a Bundle. A main OSD on top is queued for
     * removal. Then the intent under the key intent, when present, is started for a result.
     */
    private static final PlayerHandler handleActivityResult = (MtvUiPlayer player, Message msg) -> {
        MtvUiBase uiBase = player.getOsdManager().get();
        Osd osd = uiBase != null ? uiBase.peekUiOsd() : null;
        if (osd instanceof MtvUiOsdMain) {
            player.eventHandler.sendMessage(player.eventHandler.obtainMessage(
                    1282, osd));
        }

        Optional.ofNullable((Intent) ((Bundle) msg.obj).getParcelable("intent")).ifPresent(intent -> {
            // The requestCode value indexes StartActivityRequest.values(), so it must be a valid
            // ordinal. A missing key falls back to the ordinal of MTV_START_ACTIVITY_UNKNOWN.
            StartActivityRequest requestCode = StartActivityRequest.values()[((Bundle) msg.obj).getInt("requestCode", StartActivityRequest.MTV_START_ACTIVITY_UNKNOWN.ordinal())];

            ((Activity) uiBase.getContext()).startActivityForResult(intent, requestCode.ordinal());
        });
    };

    /**
     * OSD_CREATE (1281): msg.obj is the Bundle naming the OSD class and its options. Several
     * handlers queue this code instead of pushing an OSD directly.
     */
    private static final PlayerHandler createOsd = (MtvUiPlayer player, Message msg) ->
            player.getOsdManager().ifPresent(uiBase -> uiBase.pushUiOsd((Bundle) msg.obj));

    /**
     * OSD_DESTROY (1282): msg.obj is the OSD to pop, and a null is ignored.
     */
    private static final PlayerHandler destroyOsd = (MtvUiPlayer player, Message msg) ->
            Optional.ofNullable((Osd) msg.obj).ifPresent(osd ->
                    player.getOsdManager().ifPresent(uiBase -> uiBase.popUiOsd(osd)));

    /**
     * Code table for the TV player, each code naming its lambda. The codes are distinct, and
     * dispatchUiMessage picks a constant with findAny, so a duplicated code would make the choice
     * unspecified. Some lambdas serve two codes and branch on msg.what.
     */
    enum UiMessage {
        OSD_CREATE(1281, createOsd),
        OSD_DESTROY(1282, destroyOsd),
        ACTIVITY_DESTROY(1284, handleActivityResult),
        ACTIVITY_FINISH(1285, finishActivity),
        UPDATE_PROGRAM(1286, updateProgram),
        RESERVATION_CHANGED(1301, reservationChanged),
        SET_SLEEP_TIME(1288, setSleepTimer),
        PARENTAL_LOCK_AGE_CHANGE(1289, changeParentalAge),
        PARENTAL_LOCK_CANCEL(1290, cancelParentalLock),
        TOUCH_LOCK_TOGGLE(1292, toggleTouchLock),
        MINIMODE_TV(1294, startMiniMode),
        LOAD_CHANNEL_CURSOR(1302, clearPlayerLock),
        PLAYER_CREATED(4128, stopPlayback),
        RECORD(4108, startRecord),
        RECORD_CANCEL_CANCEL(4110, stopRecord),
        RECORD_CANCEL_STOP(4109, stopRecord),
        CHANNEL_START(4102, startChannel),
        CHANNEL_NEXT(4100, switchChannelStep),
        CHANNEL_PREV(4101, switchChannelStep),
        CHANNEL_MANUAL_SELECT(4103, selectChannel),
        SAVE_RESEVATION_RESULT(1298, dispatchArg1),
        GOTO_SETTING(1299, gotoSettings),
        CHANNEL_SEARCH(4097, stopChannelSearch),
        SCREEN_MODE(4126, setScreenMode),
        CAPTION_LINK(4131, setCaptionLink),
        AUDIO_LANGUAGE(4129, setAudioLanguage),
        PARENTAL_CONTROL_UNLOCKED(4146, onParentalUnlocked),
        CAPTURE(4106, startCapture),
        CAPTURE_UPDATE(4130, updateCaptureFrame),
        CAPTURE_TIMEOUT(4107, finishCaptureTimeout),
        LOW_BATTERY(4147, handleLowBattery),
        FLIGHT_MODE(4157, handleLowBattery),
        EXTERNAL_MEMORY_CHANGED(4148, handleMemoryChange),
        COMPLETE_AUDIO_RESET_AFTER_CALL_END(4149, resetAudioAfterCall),
        SEAMLESS_CHANGE(4151, seamlessChannelChange),
        ROTATE(4152, rotateScreen),
        INVALIDATE_PARENTAL_LOCK(4153, invalidateParentalLock),
        INTERACTIVITY_ENTER(12308, enterInteractivity),
        INTERACTIVITY_DEBUG(1297, openInteractivityDebug),
        INTERACTIVE_SERVICE_FINISH(4159, finishInteractiveService),
        INTERACTIVE_SERVICE_START(4158, startInteractiveService),
        RESET_ZOOM(4161, resetZoom),
        TRY_GET_SIGNAL_AGAIN(4162, retrySignal),
        RESTART_TV(4163, restartTv),
        CHANNEL_DELETE_MODE_ON(4164, channelDeleteModeOn),
        CHANNEL_DELETE_MODE_OFF(4165, channelDeleteModeOff),
        NO_CHANNELS_WARNING(4166, showNoChannelsWarning);

        /**
         * Compared against Message.what by dispatchUiMessage; handler is the lambda run on a
         * match.
         */
        final int messageWhat;
        PlayerHandler handler;

        UiMessage(int messageWhat, PlayerHandler handler) {
            this.messageWhat = messageWhat;
            this.handler = handler;
        }

        /**
         * Stops when the latest channel is negative. The channel guide gets 12300 and the default
         * notification is shown. The controller's program name is then set from the channel name
         * and the current program's name, or an empty string when no program is found for the
         * controller's last update time.
         */
        static void invalidateProgram(MtvUiPlayer player, boolean updateOsd) {
            player.getOsdManager().ifPresent(uiBase -> {
                if (uiBase.getPreferences().getLatestChannel() < 0) {
                    DebugLog.error(TAG, "invalidateProgram: invalid channel");
                    return;
                }

                if (!updateOsd) {
                    uiBase.onUpdate(12293, null);
                }
                uiBase.getChannelGuide().onUpdate(12300, null);

                NotificationHelper.getInstance(player).showDefaultNotification();

                player.player.ifPresent(mtvController -> {
                    MtvProvider.MtvChannel ch = MtvChannelManager.getByPhysicalChannel(player, uiBase.getPreferences().getLatestChannel());
                    if (ch != null) {
                        MtvProvider.MtvProgram pgm = MtvProgramManager.getCurrentProgram(player, ch.physicalChannel, mtvController.getLastUpdateTime());
                        mtvController.setProgramName(ch.name, pgm != null ? pgm.mPgmName : "");
                    }
                });
            });
        }
        /**
         * Acts only with the interactivity feature on and interactivity mode 1. The old client
         * reference is cleared before a new client is created with mainHandler and 1, and the
         * listener clears it again on disconnect. A successful connect returns early.
         * RemoteException and NameNotFoundException set their own log text, while
         * IllegalStateException keeps the default text; the message is then logged.
         */
        private static void connectInteractiveService(MtvUiPlayer player) {
            if (MtvFeatureConfig.interactivityEnabled) {
                player.getOsdManager().ifPresent(uiBase -> {
                    if (uiBase.getPreferences().getInteractivityMode() == 1) {
                        player.interactivityService = null;
                        String message = "Not allowed to start service";
                        try {
                            DebugLog.debug(TAG, "Connecting to InteractiveService");
                            player.interactivityService = InteractiveServiceClient.createClient(player, player.mainHandler, 1);
                            player.interactivityService.setListener(new InteractiveServiceClient.ConnectionListener() {
                                // Only logs getState as hex; a failure there is logged and
                                // otherwise ignored.
                                @Override
                                public void onConnected(InteractiveServiceClient client) {
                                    try {
                                        DebugLog.info(TAG, String.format("Service interface version: %x",
                                                Integer.valueOf(client.getState())));
                                    } catch (Exception e) {
                                        DebugLog.error(TAG, "Unable to get interactive service interface version");
                                    }
                                }

                                @Override
                                public void onDisconnected(InteractiveServiceClient client) {
                                    player.interactivityService = null;
                                }
                            });

                            player.interactivityService.connect();
                            return;
                        } catch (RemoteException e) {
                            message = "Unable to connect to interactive service";
                        } catch (PackageManager.NameNotFoundException e) {
                            message = "No interactive service found";
                        } catch (IllegalStateException ignored) {
                        }
                        DebugLog.debug(TAG, message);
                    }
                });
            }
        }

        /**
         * The work is posted to eventHandler instead of being run inline, so it runs in a later
         * turn of that handler's queue. It clears the three static parental flags, closes PIN
         * dialogs of every mode and requests the audio track with true. It makes the surface
         * visible and attaches it only when MtvUiHelper reports the player active.
         */
        private static void resumePlayback(MtvUiPlayer player) {
            player.eventHandler.post(() -> {
                ParentalLock.lockEnforced = false;
                ParentalLock.playbackBlocked = false;
                ParentalLock.ratingAge = 0;
                ParentalLock.getInstance().ifPresent(parentalLock -> parentalLock.dismissPasswordDialog(ParentalLock.PinMode.ALL));
                player.player.ifPresent(ctrl -> ctrl.getAudioTrack(true));
                player.getOsdManager().ifPresent(uiBase -> {
                    uiBase.getSurfaceView().setVisibility(View.VISIBLE);
                    if (MtvUiHelper.isPlayerActive(player)) {
                        player.player.ifPresent(controller -> controller.attachSurface(uiBase.getSurfaceView(), true));
                    }
                });
            });
        }
    }

    /**
     * For PLAY_NEXT (1), the format of the file being left is read before moving on.
     * pendingAnimation becomes 0 when that format was 2 or 3, else -1. An image only refreshes the
     * action bar; anything else, including no file, shows the controls. loadFileTask runs in both
     * cases.
     */
    private static final FilePlayerHandler playNextFile = (MtvUiFilePlayer player, Message msg) -> {
        int currentFormat = player.currentFile != null ? player.currentFile.mFormat : -1;

        player.currentFile = LocalPlayerMessage.selectNextFile(player, true);
        player.pendingAnimation = (currentFormat == 2 || currentFormat == 3) ? 0 : -1;
        if (player.currentFile != null && player.currentFile.isImage()) {
            player.updateActionBar();
        } else {
            player.showControls(true);
        }
        player.loadFileTask.run();
    };

    /**
     * PLAY_PREV (2) mirrors playNextFile stepping backwards; pendingAnimation is 1 instead of 0
     * for formats 2 and 3.
     */
    private static final FilePlayerHandler playPrevFile = (MtvUiFilePlayer player, Message msg) -> {
        int currentFormat = player.currentFile != null ? player.currentFile.mFormat : -1;

        player.currentFile = LocalPlayerMessage.selectNextFile(player, false);
        player.pendingAnimation = (currentFormat == 2 || currentFormat == 3) ? 1 : -1;

        if (player.currentFile != null && player.currentFile.isImage()) {
            player.updateActionBar();
        } else {
            player.showControls(true);
        }
        player.loadFileTask.run();
    };

    /**
     * PLAY_CURRENT (3) stops the playback controller when one exists. With arg2 17153, the file
     * surface is set invisible and then visible again, reattached to the media controller, and
     * that controller is closed before startPlayback runs.
     */
    private static final FilePlayerHandler playCurrentFile = (MtvUiFilePlayer player, Message msg) -> {
        Optional.ofNullable(player.playbackController).ifPresent(MtvUiFilePlayer.PlaybackController::stop);

        if (msg.arg2 == 17153) {
            Optional.ofNullable(player.binding.filePlayerSurfaceView).ifPresent(surface -> {
                surface.setVisibility(View.INVISIBLE);
                surface.setVisibility(View.VISIBLE);
            });

            Optional.ofNullable(player.player).ifPresent(mediaCtrl -> {
                mediaCtrl.attachSurface(player.binding.filePlayerSurfaceView, true);
                mediaCtrl.close();
            });
        }

        player.startPlayback();
    };

    /**
     * ACTIVITY_FINISH (1285) on the file player only starts the stop thread. ACTIVITY_CREATE
     * (1284) below starts an activity for a result the same way handleActivityResult does, without
     * touching OSDs.
     */
    private static final FilePlayerHandler finishFilePlayer = (MtvUiFilePlayer player, Message msg) -> {
        player.startStopThread();
    };

    private static final FilePlayerHandler startFilePlayerActivity = (MtvUiFilePlayer player, Message msg) -> Optional.ofNullable((Intent) ((Bundle) msg.obj).getParcelable("intent")).ifPresent(intent -> {
        StartActivityRequest requestCode = StartActivityRequest.values()[((Bundle) msg.obj).getInt("requestCode", StartActivityRequest.MTV_START_ACTIVITY_UNKNOWN.ordinal())];
        player.startActivityForResult(intent, requestCode.ordinal());
    });

    /**
     * AUDIO_LANGUAGE (4129) on the file player passes arg1 to the media controller's seekTo, when
     * that controller exists.
     */
    private static final FilePlayerHandler setFileAudioLanguage = (MtvUiFilePlayer player, Message msg) ->
            Optional.ofNullable(player.player).ifPresent(mediaCtrl -> mediaCtrl.seekTo(msg.arg1));

    /**
     * HEADSET_STATE_CHANGE (1287) pauses only when no call is active and the controller state is
     * 16387. Controls are shown either way.
     */
    private static final FilePlayerHandler handleHeadsetChange = (MtvUiFilePlayer player, Message msg) -> {
        if (!player.callState.isCallActive() && player.playbackController.getState() == 16387)
            player.playbackController.pause();
        player.showControls(true);
    };

    /**
     * msg.obj must be a non-null Integer. A value of 0 stops and finishes the player and shows the
     * missing-card toast. The touch-lock OSD, when shown, gets 4148 with the value for any value.
     */
    private static final FilePlayerHandler handleFileMemoryChange = (MtvUiFilePlayer player, Message msg) -> {
        if ((int) msg.obj == 0) {
            player.stopAndFinish();
            Toast.makeText(player, R.string.no_inserted_sd_card, Toast.LENGTH_SHORT).show();
        }
        if (player.touchLockOsd.isShown()) {
            player.touchLockOsd.onUpdate(4148, msg.obj);
        }
    };

    /**
     * PARENTAL_CONTROL_UNLOCKED (4146) turns parental control off before playback resumes.
     */
    private static final FilePlayerHandler unlockFileParental = (MtvUiFilePlayer player, Message msg) -> {
        player.applyParentalControl(false);
        player.playbackController.resume();
    };

    /**
     * ROTATE (4152) for the file player does the same toggle as rotateScreen, setting the manual
     * override on playbackNotifier.
     */
    private static final FilePlayerHandler rotateFilePlayer = (MtvUiFilePlayer player, Message msg) -> {
        player.playbackNotifier.setManualOverride(true);

        player.setRequestedOrientation(
                !MtvServiceUtils.isLandscape(player) ?
                        ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        );
    };

    /**
     * INVALIDATE_PARENTAL_LOCK (4153) on the file player only logs the screen state.
     */
    private static final FilePlayerHandler invalidateFileParentalLock = (MtvUiFilePlayer player, Message msg) -> {
        player.logScreenState();
    };

    private static final FilePlayerHandler toggleFileTouchLock = (MtvUiFilePlayer player, Message msg) -> {
        player.toggleTouchLock();
    };

    private static final FilePlayerHandler handleCaptionState = (MtvUiFilePlayer player, Message msg) -> {
        player.updateCaptionLayout();
    };

    /**
     * Code table for the file player, matched only by dispatchLocalPlayerMessage. It reuses some
     * numbers from UiMessage, such as 1285 and 4148, but each enum is searched only by its own
     * dispatcher.
     */
    enum LocalPlayerMessage {
        PLAY_NEXT(1, playNextFile),
        PLAY_PREV(2, playPrevFile),
        PLAY_CURRENT(3, playCurrentFile),
        ACTIVITY_FINISH(1285, finishFilePlayer),
        ACTIVITY_CREATE(1284, startFilePlayerActivity),
        AUDIO_LANGUAGE(4129, setFileAudioLanguage),
        HEADSET_STATE_CHANGE(1287, handleHeadsetChange),
        EXTERNAL_MEMORY_CHANGED(4148, handleFileMemoryChange),
        PARENTAL_CONTROL_UNLOCKED(4146, unlockFileParental),
        INVALIDATE_PARENTAL_LOCK(4153, invalidateFileParentalLock),
        TOUCH_LOCK_TOGGLE(1292, toggleFileTouchLock),
        ROTATE(4152, rotateFilePlayer),
        CAPTION_STATE(12303, handleCaptionState);

        final int messageWhat;
        FilePlayerHandler handler;

        LocalPlayerMessage(int messageWhat, FilePlayerHandler handler) {
            this.messageWhat = messageWhat;
            this.handler = handler;
        }

        // Moves the current index one step forward or back, wrapping around the file list
        static MtvInterface.MtvFile selectNextFile(MtvUiFilePlayer player, boolean isNext) {
            // A null or empty list returns null and leaves currentFileIndex unchanged. With three
            // files, next from index 2 gives 3, which wraps to 0, and previous from 0 gives -1,
            // which wraps to 2.
            if (player.fileList == null || player.fileList.size() == 0) {
                return null;
            }
            player.currentFileIndex = isNext ? player.currentFileIndex + 1 : player.currentFileIndex - 1;
            if (player.currentFileIndex >= player.fileList.size()) {
                player.currentFileIndex = 0;
            } else if (player.currentFileIndex < 0) {
                player.currentFileIndex = player.fileList.size() - 1;
            }
            return player.fileList.get(player.currentFileIndex);
        }
    }

    /**
     * DOWNLOAD_PROGRESS (1): arg1 is the progress value; the state is set to DOWNLOADING and the
     * icons are shown.
     */
    private static final PlayerHandler handleDownloadProgress = (MtvUiPlayer player, Message msg) -> {
        player.getOsdManager().ifPresent(uiBase -> {
            uiBase.setDsmccProgress(msg.arg1);
            uiBase.setDsmccState(InteractiveServiceClient.DownloadState.DOWNLOADING);
            uiBase.updateDsmccIcons(true);
        });
    };

    /**
     * SURFACE_VIEW_READY (5): msg.obj must be the SurfaceView to attach to the controller.
     */
    private static final PlayerHandler onSurfaceReady = (MtvUiPlayer player, Message msg) -> {
        DebugLog.debug(TAG, "Player surface view is ready");
        player.player.ifPresent(ctrl -> ctrl.attachSurface((SurfaceView) msg.obj, true));
    };

    /**
     * APPLICATION_DOWNLOADED (3): the class loader is set on the data Bundle before it is read.
     * The URL is stored even when null, and the state moves to COMPLETE only for a non-null URL.
     */
    private static final PlayerHandler onApplicationDownloaded = (MtvUiPlayer player, Message msg) -> {
        DebugLog.debug(TAG, "Interactive application has been downloaded");
        msg.getData().setClassLoader(player.getClass().getClassLoader());
        player.interactiveUrl = msg.getData().getString("com.samsung.dtv.extra.application_url");
        if (player.interactiveUrl != null) {
            player.getOsdManager().ifPresent(uiBase -> {
                uiBase.setDsmccState(InteractiveServiceClient.DownloadState.COMPLETE);
                uiBase.updateDsmccIcons(true);
            });
        }
    };

    /**
     * SHOW_APPLICATION (4) stores the URL and marks the download complete as
     * onApplicationDownloaded does, then decides whether to launch now.
     */
    private static final PlayerHandler showInteractiveApplication = (MtvUiPlayer player, Message msg) -> {
        DebugLog.debug(TAG, "Interactive service asked to show application");
        player.interactiveUrl = msg.getData().getString("com.samsung.dtv.extra.application_url");
        if (player.interactiveUrl != null) {
            player.getOsdManager().ifPresent(uiBase -> {
                uiBase.setDsmccState(InteractiveServiceClient.DownloadState.COMPLETE);
                uiBase.updateDsmccIcons(true);
            });
            player.player.ifPresent(ctrl -> {
                // Until the buffering state reads 20483 the URL is kept in pendingUrl instead of being
                // launched.
                if (ctrl.getBufferingState() != 20483) {
                    DebugLog.debug(TAG, "Buffering is not completed. Application must wait to be shown.");
                    player.pendingUrl = player.interactiveUrl;
                } else if (!InteractiveMessage.canLaunchInteractive(player.getOsdManager().get()) || !player.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                    // Buffering is done, but canLaunchInteractive refuses or the activity is not
                    // resumed. The same data is sent to mainHandler with what 3, the code this
                    // table maps to onApplicationDownloaded, and nothing is launched.
                    Message message = player.mainHandler.obtainMessage(3);
                    message.setData(msg.getData());
                    message.sendToTarget();
                } else {
                    player.startInteractivityActivity(player.interactiveUrl);
                }
            });
        }
    };

    /**
     * APPLICATION_MISSING (8) resets the state to NONE and shows the icons; APPLICATION_ERROR (9)
     * below only logs.
     */
    private static final PlayerHandler onApplicationMissing = (MtvUiPlayer player, Message msg) -> {
        DebugLog.debug(TAG, "Interactive application download missing");
        player.getOsdManager().ifPresent(uiBase -> {
            uiBase.setDsmccState(InteractiveServiceClient.DownloadState.NONE);
            uiBase.updateDsmccIcons(true);
        });
    };

    private static final PlayerHandler onApplicationError = (MtvUiPlayer player, Message msg) -> {
        DebugLog.debug(TAG, "Interactive application error");
    };

    /**
     * Serves both KILL (10) and DESTROY (15): it resets the download state to NONE, shows the
     * icons and sends signal stop false.
     */
    private static final PlayerHandler onApplicationKill = (MtvUiPlayer player, Message msg) -> {
        DebugLog.debug(TAG, "Interactive application kill");
        player.getOsdManager().ifPresent(uiBase -> {
            uiBase.setDsmccState(InteractiveServiceClient.DownloadState.NONE);
            uiBase.updateDsmccIcons(true);
        });
        player.sendSignalStop(false);
    };

    /**
     * INTERACTIVITY_ON (11): msg.obj must be a Context, and it is kept in appContext while the
     * icons are hidden. INTERACTIVITY_OFF (12) clears it and shows the icons again.
     */
    private static final PlayerHandler onInteractivityOn = (MtvUiPlayer player, Message msg) -> {
        DebugLog.debug(TAG, "Interactivity Context: " + msg.obj);
        player.appContext = (Context) msg.obj;
        player.getOsdManager().ifPresent(uiBase -> {
            uiBase.updateDsmccIcons(false);
        });
    };

    private static final PlayerHandler onInteractivityOff = (MtvUiPlayer player, Message msg) -> {
        DebugLog.debug(TAG, "Interactivity is off");
        player.appContext = null;
        player.getOsdManager().ifPresent(uiBase -> {
            uiBase.updateDsmccIcons(true);
        });
    };

    /**
     * Code table for the interactive service, matched only by dispatchInteractiveMessage.
     */
    enum InteractiveMessage {
        INTERACTIVE_SERVICE_DOWNLOAD_PROGRESS(1, handleDownloadProgress),
        INTERACTIVE_SERVICE_PLAYER_SURFACE_VIEW_READY(5, onSurfaceReady),
        INTERACTIVE_SERVICE_APPLICATION_DOWNLOADED(3, onApplicationDownloaded),
        INTERACTIVE_SERVICE_SHOW_APPLICATION(4, showInteractiveApplication),
        INTERACTIVE_SERVICE_APPLICATION_MISSING(8, onApplicationMissing),
        INTERACTIVE_SERVICE_APPLICATION_ERROR(9, onApplicationError),
        INTERACTIVE_SERVICE_APPLICATION_KILL(10, onApplicationKill),
        INTERACTIVE_SERVICE_APPLICATION_DESTROY(15, onApplicationKill),
        INTERACTIVITY_ON(11, onInteractivityOn),
        INTERACTIVITY_OFF(12, onInteractivityOff);

        final int messageWhat;
        PlayerHandler handler;

        InteractiveMessage(int messageWhat, PlayerHandler handler) {
            this.messageWhat = messageWhat;
            this.handler = handler;
        }

        /**
         * Returns true only when there is an OSD manager, its top OSD is none, the main OSD or the
         * portrait channel guide, and ParentalLock.playbackBlocked is false. Every other case logs
         * and returns false.
         */
        private static boolean canLaunchInteractive(MtvUiBase uiBase) {
            if (uiBase == null)
                return false;

            Osd osd = uiBase.peekUiOsd();

            if (osd == null || osd instanceof MtvUiOsdMain || osd instanceof MtvUiOsdChannelGuidePortrait) {
                if (!ParentalLock.playbackBlocked) {
                    DebugLog.debug(TAG, "Valid state! We may launch interactivity app");
                    return true;
                }
            }
            DebugLog.debug(TAG, "Invalid state! We can't launch interactivity app");
            return false;
        }
    }

    /**
     * Drops the message when the activity is finishing or destroyed. Returns true only when a
     * matching code was found and its handler ran; an unmatched code is logged as an error and
     * returns false.
     */
    static boolean dispatchInteractiveMessage(MtvUiPlayer player, Message message){
        if (player.isFinishing() || player.isDestroyed()) {
            DebugLog.debug(TAG, "skip handle message what=" + Integer.toHexString(message.what));
        } else {
            Optional<InteractiveMessage> interactiveMessage = Arrays.stream(InteractiveMessage.values()).filter(m -> m.messageWhat == message.what).findAny();
            if (interactiveMessage.isPresent()) {
                DebugLog.debug(TAG, "mUiHandler.handleMessage what=" + Integer.toHexString(message.what));
                interactiveMessage.get().handler.handleMessage(player, message);
                return true;
            } else {
                DebugLog.error(TAG, "mInteractiveHandler doesn't handle... check Message : " + Integer.toHexString(message.what));
            }
        }
        return false;
    }
    /**
     * Same checks as dispatchInteractiveMessage, but an unmatched code returns false without
     * logging.
     */
    static boolean dispatchLocalPlayerMessage(MtvUiFilePlayer player, Message message) {
        if (player.isFinishing() || player.isDestroyed()) {
            DebugLog.debug(TAG, "skip handle message what=" + Integer.toHexString(message.what));
        } else {
            Optional<LocalPlayerMessage> uiMessage  = Arrays.stream(LocalPlayerMessage.values()).filter(m -> m.messageWhat == message.what).findAny();
            if (uiMessage.isPresent()) {
                DebugLog.debug(TAG, "handleLocalPlayerMessage handle what=" + Integer.toHexString(message.what));
                uiMessage.get().handler.handleMessage(player, message);
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Also skips when there is no OSD manager, which is why TV-player handlers may call
     * getOsdManager().get() directly. Codes are logged in hex, so 4109 appears as 100d.
     */
    static boolean dispatchUiMessage(MtvUiPlayer player, Message message){
        if (player.isFinishing() || player.isDestroyed() || !player.getOsdManager().isPresent()) {
            DebugLog.debug(TAG, "skip handle message what=" + Integer.toHexString(message.what));
        } else {
            Optional<UiMessage> uiMessage  = Arrays.stream(UiMessage.values()).filter(m -> m.messageWhat == message.what).findAny();
            if (uiMessage.isPresent()) {
                DebugLog.debug(TAG, "mUiHandler.handleMessage what=" + Integer.toHexString(message.what));
                uiMessage.get().handler.handleMessage(player, message);
                return true;
            } else {
                DebugLog.error(TAG, "mUiHandler doesn't handle... check Message : " + Integer.toHexString(message.what));
            }
        }
        return false;
    }

}
