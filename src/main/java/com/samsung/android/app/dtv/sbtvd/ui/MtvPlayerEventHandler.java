/*
 * Routes callbacks from the native player, for both live broadcast and recorded-file playback, to
 * one handler per event code. Each dispatch method logs the event and finds the enum constant
 * whose code matches it. It then checks that the screen and its controller are usable and posts
 * that constant's callback to the UI thread with the two int arguments and the object. The
 * callbacks are static lambdas that change the passed screen: they update OSD views, dialogs and
 * toasts, post numbered messages to the screen's handlers, and read or write its fields. As a
 * result, one event often sets state that a later event reads, such as the pending stop flag, the
 * stored record error code or the pending reservation id. Channel-scan progress lives in static
 * fields of the discovery enum and belongs to whichever screen last opened the scan dialog.
 */
package com.samsung.android.app.dtv.sbtvd.ui;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Lifecycle;

import com.samsung.android.app.dtv.sbtvd.R;
import com.samsung.android.app.dtv.sbtvd.common.AppPreferences;
import com.samsung.android.app.dtv.sbtvd.common.BaseTask;
import com.samsung.android.app.dtv.sbtvd.common.MtvController;
import com.samsung.android.app.dtv.sbtvd.common.MtvFeatureConfig;
import com.samsung.android.app.dtv.sbtvd.common.MtvInterface;
import com.samsung.android.app.dtv.sbtvd.common.Osd;
import com.samsung.android.app.dtv.sbtvd.common.WarningType;
import com.samsung.android.app.dtv.sbtvd.log.DebugLog;
import com.samsung.android.app.dtv.sbtvd.log.SaEventMap;
import com.samsung.android.app.dtv.sbtvd.log.SaLogger;
import com.samsung.android.app.dtv.sbtvd.provider.MtvChannelManager;
import com.samsung.android.app.dtv.sbtvd.provider.MtvProgramManager;
import com.samsung.android.app.dtv.sbtvd.provider.MtvProvider;
import com.samsung.android.app.dtv.sbtvd.provider.MtvReservationManager;
import com.samsung.android.app.dtv.sbtvd.system.MtvServiceUtils;
import com.samsung.android.app.dtv.sbtvd.system.NotificationHelper;
import com.samsung.android.app.dtv.sbtvd.system.ParentalLock;
import com.samsung.android.app.dtv.sbtvd.ui.osd.MtvUiOsdChannelGuidePortrait;
import com.samsung.android.app.dtv.sbtvd.ui.osd.MtvUiOsdMain;
import com.samsung.android.app.dtv.sbtvd.ui.osd.MtvUiOsdRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Optional;

/**
 * This class is responsible for all the events that's sent from the player, both for Mobile and File
 * playback.
 * Enums {@link PlayerNotifyEvent} and {@link FilePlayerNotifyEvent} have the callbacks for the
 * player events, if you're looking where the event handling is occurring, it may be better to
 * start tracking it from here.
 */
class MtvPlayerEventHandler {
	private static final String TAG = "MtvPlayerEventHandler";

	/**
	 * Validates the state is right for appropriate update while the OnPlayerEvent are received.
	 *
	 * @param uiPlayer {@link MtvUiPlayer} instance
	 * @return true if all the attributes to the player are properly loaded and player is active.
	 */
	private static boolean isPlayerReady(final MtvUiPlayer uiPlayer) {
		// All four conditions must hold for a live event to reach its handler: an OSD manager, a
		// controller, a total duration that is neither 1 nor 2, and a screen that is not
		// destroyed. The file-player dispatchers below take the opposite duration test and proceed
		// only when it is 1 or 2.
		return uiPlayer.getOsdManager().isPresent() && uiPlayer.player.isPresent()
				&& 1 != uiPlayer.player.get().getTotalDuration()
				&& 2 != uiPlayer.player.get().getTotalDuration() && !uiPlayer.isDestroyed();
	}

	/**
	 * Receive the buffering events for FilePlayer.
	 *
	 * @param uiPlayer  {@link MtvUiFilePlayer} instance
	 * @param event     event code
	 * @param playerArg1 arg1
	 */
	static boolean dispatchFilePlayerBuffering(final MtvUiFilePlayer uiPlayer, final int event, final int playerArg1) {
		// A screen that is being torn down drops the event, and the caller sees false.
		if (uiPlayer.isDestroyed() || uiPlayer.isFinishing()) {
			return false;
		}

		// The file player proceeds only when the controller exists and its total duration is
		// exactly 1 or 2; any other value, including 0, returns false.
		if (null == uiPlayer.player || (1 != uiPlayer.player.getTotalDuration()
				&& 2 != uiPlayer.player.getTotalDuration())) {
			return false;
		}

		DebugLog.info(TAG, "handleFilePlayerBufferingNotify what=" + Integer.toHexString(event) + " arg1=" + playerArg1);
		// Buffering codes are unique within the enum, so at most one constant matches. An unknown
		// code returns false here without an error log, unlike the notify dispatchers.
		final Optional<FilePlayerBufferingEvent> bufEvent = Arrays.stream(FilePlayerBufferingEvent.values())
				.filter(e -> e.code == event)
				.findAny();
		if (bufEvent.isEmpty()) {
			return false;
		}
		DebugLog.debug(TAG, "bufferingNotify handler = " + bufEvent.get());
		// The handler runs on the UI thread because it changes views. Buffering events carry no
		// object, so null is passed and the second int is 0.
		uiPlayer.runOnUiThread(() -> bufEvent.get().handler.handle(uiPlayer, event, playerArg1, 0, null));
		return true;
	}

	/**
	 * Listener for notifications from the content controller.
	 *
	 * @param uiPlayer       {@link MtvUiFilePlayer} instance
	 * @param event          event code
	 * @param currentTimeSec current time in seconds
	 * @param seekValue      seek value
	 * @param object         extra data
	 */
	static boolean dispatchFilePlayerNotify(final MtvUiFilePlayer uiPlayer, final int event, final int currentTimeSec,
											final int seekValue, final Object object) {
		if (uiPlayer.isDestroyed() || uiPlayer.isFinishing()) {
			return false;
		}

		if (null == uiPlayer.player || (1 != uiPlayer.player.getTotalDuration()
				&& 2 != uiPlayer.player.getTotalDuration())) {
			return false;
		}

		DebugLog.info(TAG, "handleFilePlayerNotifyEvent what=" + Integer.toHexString(event) + " arg1=" + currentTimeSec + " arg2=" + seekValue);
		final Optional<FilePlayerNotifyEvent> notifyEvent = Arrays.stream(FilePlayerNotifyEvent.values())
				.filter(e -> e.code == event)
				.findAny();

		if (notifyEvent.isEmpty()) {
			DebugLog.error(TAG, "playerNotify not found handler");
			return false;
		}
		DebugLog.debug(TAG, "playerNotify handler = " + notifyEvent.get());
		uiPlayer.runOnUiThread(
				() -> notifyEvent.get().handler.handle(uiPlayer, event, currentTimeSec, seekValue, object));
		return true;
	}

	/**
	 * Listener for buffering event from player.
	 *
	 * @param uiPlayer {@link MtvUiPlayer} instance
	 * @param event    event code
	 * @param playerArg1 arg1
	 */
	static boolean dispatchPlayerBuffering(final MtvUiPlayer uiPlayer, final int event, final int playerArg1) {
		// Unlike the file-player variant, this method does not check the destroyed or finishing
		// state before the lookup. That check is made later through isPlayerReady, after the code
		// is resolved.
		DebugLog.info(TAG, "handlePlayerBufferingNotify what=" + Integer.toHexString(event) + " arg1=" + playerArg1);
		final Optional<PlayerBufferingEvent> bufEvent = Arrays.stream(PlayerBufferingEvent.values())
				.filter(e -> e.code == event)
				.findAny();
		if (bufEvent.isEmpty()) {
			DebugLog.error(TAG, "onMtvPlayerBufferingNotify doesn't handle... check " + Integer.toHexString(event));
			return false;
		}
		DebugLog.debug(TAG, "bufferingNotify handler = " + bufEvent.get());

		// When the player is not ready the event is dropped silently, yet true is still returned.
		// The return value therefore reports only that the code is known, not that it was handled.
		if (isPlayerReady(uiPlayer)) {
			// The object argument is the boxed Integer -1 rather than null. None of the buffering
			// handlers read it.
			uiPlayer.runOnUiThread(() -> bufEvent.get().handler.handle(uiPlayer, event, playerArg1, 0, -1));
		}
		return true;
	}

	/**
	 * Dispatches scan (discovery) events. Unlike the other live dispatchers, it returns false when
	 * the screen is not ready, so the caller can tell a dropped event from a handled one.
	 */
	static boolean dispatchPlayerDiscovery(final MtvUiPlayer uiPlayer, final int code, final int playerArg1) {
		DebugLog.info(TAG, "handlePlayerDiscoveryNotify what=" + Integer.toHexString(code) + " arg1=" + playerArg1);
		final Optional<DiscoveryEvent> bufEvent = Arrays.stream(DiscoveryEvent.values())
				.filter(e -> e.code == code)
				.findAny();
		if (bufEvent.isEmpty()) {
			DebugLog.error(TAG, "onMtvPlayerDiscoveryNotify doesn't handle... check " + Integer.toHexString(code));
			return false;
		}
		DebugLog.debug(TAG, "DisvoeryNotify handler = " + bufEvent.get());
		// This readiness test differs from isPlayerReady. It skips the total-duration check, but
		// it adds the finishing state and MtvUiHelper.isPlayerActive.
		if (!uiPlayer.getOsdManager().isPresent() || !uiPlayer.player.isPresent() || uiPlayer.isDestroyed()
				|| uiPlayer.isFinishing() || !MtvUiHelper.isPlayerActive(uiPlayer)) {
			return false;
		}

		uiPlayer.runOnUiThread(() -> bufEvent.get().handler.handle(uiPlayer, code, playerArg1, 0, null));
		return true;
	}

	/**
	 * Listener for notifications from content controller.
	 *
	 * @param uiPlayer     {@link MtvUiPlayer} instance
	 * @param event        event code
	 * @param arg1         arg1
	 * @param arg2         arg2
	 * @param data         extra data
	 */
	static boolean dispatchPlayerNotify(final MtvUiPlayer uiPlayer, final int event, final int arg1,
										final int arg2, final Object data) {
		DebugLog.info(TAG, "handlePlayerNotifyEvent what=" + Integer.toHexString(event) + " arg1=" + arg1 + " arg2=" + arg2);
		final Optional<PlayerNotifyEvent> notifyEvent = Arrays.stream(PlayerNotifyEvent.values())
				.filter(e -> e.code == event)
				.findAny();
		if (notifyEvent.isEmpty()) {
			DebugLog.error(TAG, "onMtvPlayerNotify doesn't handle... check " + Integer.toHexString(event));
			return false;
		}
		DebugLog.debug(TAG, "playerNotify handler = " + notifyEvent.get());
		// Same contract as dispatchPlayerBuffering: the handler runs only when the player is
		// ready, but a known code returns true either way.
		if (isPlayerReady(uiPlayer)) {
			uiPlayer.runOnUiThread(() -> notifyEvent.get().handler.handle(uiPlayer, event, arg1, arg2, data));
		}
		return true;
	}

	/**
	 * Listener for update notifications from the player.
	 *
	 * @param uiPlayer {@link MtvUiPlayer} instance
	 * @param event    event code
	 * @param arg1     arg1
	 * @param arg2     arg2
	 * @param data     data
	 */
	static boolean dispatchPlayerUpdate(final MtvUiPlayer uiPlayer, final int event, final int arg1,
										final int arg2, final Object data) {
		DebugLog.info(TAG, "handlePlayerUpdateNotify what=" + Integer.toHexString(event) + " arg1=" + arg1 + " arg2=" + arg2);
		final Optional<PlayerUpdateEvent> updateEvent = Arrays.stream(PlayerUpdateEvent.values())
				.filter(e -> e.code == event)
				.findAny();

		if (updateEvent.isEmpty()) {
			DebugLog.error(TAG, "onMtvPlayerUpdateNotify doesn't handle... check " + Integer.toHexString(event));
			return false;
		}
		DebugLog.debug(TAG, "playerUpdateNotify handler = " + updateEvent.get());
		// Update events go through the same readiness gate. An update that arrives while the
		// player is not ready is lost rather than queued.
		if (isPlayerReady(uiPlayer)) {
			uiPlayer.runOnUiThread(() -> updateEvent.get().handler.handle(uiPlayer, event, arg1, arg2, data));
		}
		return true;
	}

	/**
	 * Common signature for every live-player handler: the screen, the raw event code, two int
	 * arguments and an optional object. Their meaning depends on the event and is noted on each
	 * handler.
	 */
	@FunctionalInterface
	interface PlayerCallback {
		void handle(MtvUiPlayer player, int eventCode, int intArg1, int intArg2, Object data);
	}

	/**
	 * Event code: 0x6001 ({@link DiscoveryEvent#DISCOVERY_STARTED}).<br>
	 * Hides the warnings and shows the scan progress dialog.
	 */
	private static final PlayerCallback discoveryStartedHandler = (player, what, arg1, arg2, data) -> {
		player.getOsdManager().ifPresent(osdCtrl -> {
			// The screen is locked to portrait while the scan dialog is up.
			player.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			// Active parental-lock and no-signal warnings are restored first, so the scan dialog
			// is not shown over a warning OSD.
			if (osdCtrl.getWarningEnable(WarningType.WARNING_TYPE_PARENTAL_LOCK)) {
				osdCtrl.restoreParentalLock();
			}
			if (osdCtrl.getWarningEnable(WarningType.WARNING_TYPE_NO_SIGNAL)) {
				osdCtrl.restoreNoSignal();
			}
			osdCtrl.onUpdate(12302, null);
			// The stored latest channel is set to -1, so no channel counts as last watched once a
			// scan has started.
			osdCtrl.getPreferences().setLatestChannel(-1);
			NotificationHelper.getInstance(player).showDefaultNotification();
			// The surface is hidden while the dialog is created and shown, then made visible
			// again.
			osdCtrl.getSurfaceView().setVisibility(View.INVISIBLE);
			osdCtrl.getLoadingView().hide();
			DiscoveryEvent.showProgressDialog(player);
			osdCtrl.getSurfaceView().setVisibility(View.VISIBLE);
			osdCtrl.setNoChannels(false);
		});
	};
	/**
	 * Event code: 0x6002 ({@link DiscoveryEvent#DISCOVERY_PROGRESS}).<br>
	 * Advances the scan progress and shows the number of channels found so far.
	 */
	@SuppressLint("SetTextI18n")
	private static final PlayerCallback discoveryProgressHandler = (player, what, arg1, arg2, data) -> {
		// A screen destroyed between posting and running would make the dialog code fail, so the
		// event is ignored.
		if (player.isDestroyed()) return;

		// When no dialog is showing, for example after it was dismissed, a progress event reopens
		// it. showProgressDialog restarts the bar and the percentage at 0.
		if ((player.dialog == null) || (!player.dialog.isShowing())) {
			DiscoveryEvent.showProgressDialog(player);
		}

		if (player.isDialogShowing()) {
			// The bar fields are null after resetProgress, so the step is skipped until a new
			// dialog is built.
			if (DiscoveryEvent.progressBar != null) {
				DiscoveryEvent.progressBar.incrementProgressBy(1);
				// Integer percentage of the bar against progressMax. With the default max of 56
				// and 28 steps done: 28 * 100 / 56 = 50, shown as "50%". Integer division
				// truncates, so 27 steps shows 48%.
				DiscoveryEvent.progressValue = (DiscoveryEvent.progressBar.getProgress() * 100) / DiscoveryEvent.progressMax;
				DiscoveryEvent.progressInfo.setText(DiscoveryEvent.progressValue + "%");
			}
			final int channelCount = MtvChannelManager.countVisibleChannels(player);
			// With no visible channels yet the title keeps its previous text. One channel uses the
			// singular string, and two or more use the formatted string with the count.
			if (channelCount <= 0) {
				return;
			} else if (channelCount <= 1) {
				DiscoveryEvent.progressTitle.setText(player.getString(R.string.channel_is_available));
			} else {
				DiscoveryEvent.progressTitle.setText(player.getString(R.string.channels_are_available, channelCount));
			}
		}
	};

	/**
	 * Event code: 0x6003 ({@link DiscoveryEvent#DISCOVERY_COMPLETED}).<br>
	 * intArg1: completion status; a negative value tunes to the first channel found.<br>
	 */
	private static final PlayerCallback discoveryCompletedHandler = (player, what, arg1, arg2, data) -> {
		player.getOsdManager().ifPresent(osd -> {
			DiscoveryEvent.showChannelCount(player);
			osd.getLoadingView().hide();
			// A completion status of 0 or more stops here, after the count toast and with the
			// loading view hidden. Only a negative status goes on to tune a channel.
			if (arg1 >= 0) return;

			// The second argument is 2 when seamless change is on and 1 otherwise. The first
			// channel is picked according to that value.
			final MtvProvider.MtvChannel channel =
					MtvChannelManager.getFirstChannel(player,
							osd.getPreferences().isSeamlessChangeOn() ? 2 : 1);
			if (channel != null) {
				player.player.ifPresent(controller -> {
					// Playback starts only when selecting the channel returns 0. Any other result
					// leaves the controller stopped.
					if (controller.selectChannel(channel.physicalChannel) == 0) {
						controller.start();
					}
				});
			}
		});
	};

	/**
	 * Channel discovery failure event.
	 */
	private static final PlayerCallback discoveryFailedHandler = (player, what, arg1, arg2, data) -> {
		// A pending 1285 message on the screen's handler skips all failure handling. The
		// fatal-error and record-end handlers post that message.
		if (player.eventHandler.hasMessages(1285)) return;
		DiscoveryEvent.showChannelCount(player);
		player.getOsdManager().ifPresent(ctl -> ctl.getLoadingView().hide());
	};

	/**
	 * Enum for processing OnPlayerDiscovery notification.<br>
	 * It has the handlers for the following as follows.
	 *  MTV_PCR_PLAYER_DISCOVERY_STARTED handled by {@link #discoveryStartedHandler}<br>
	 *  MTV_PCR_PLAYER_DISCOVERY_PROGRESS handled by {@link #discoveryProgressHandler}<br>
	 *  MTV_PCR_PLAYER_DISCOVERY_COMPLETED handled by {@link #discoveryCompletedHandler}<br>
	 *  MTV_PCR_PLAYER_DISCOVERY_FAILED handled by {@link #discoveryFailedHandler} <br>
	 */
	enum DiscoveryEvent {
		/**
		 * Each constant pairs a scan event code with its handler. The handler fields are read when
		 * this enum is first used, and reading them first initializes the outer class, so they are
		 * already assigned.
		 */
		DISCOVERY_STARTED(0x6001, discoveryStartedHandler),
		DISCOVERY_PROGRESS(0x6002, discoveryProgressHandler),
		DISCOVERY_COMPLETED(0x6003, discoveryCompletedHandler),
		DISCOVERY_FAILED(0x6004, discoveryFailedHandler);

		/**
		 * Not final, so a handler can be replaced at run time for every dispatch that uses this
		 * constant.
		 */
		PlayerCallback handler;
		final int code;

		/**
		 * Dialog widgets held statically so that progress events can update them. They are set by
		 * showProgressDialog and cleared to null by resetProgress.
		 */
		private static TextView progressTitle = null;
		private static TextView progressInfo = null;
		private static ProgressBar progressBar = null;
		private static int progressValue = 0;
		/**
		 * Number of steps that make up 100 percent. Each progress event adds one step, and
		 * setProgressMax can change this before the dialog is built.
		 */
		private static int progressMax = 56;

		DiscoveryEvent(final int code, final PlayerCallback handlerCallback) {
			this.code = code;
			this.handler = handlerCallback;
		}

		/**
		 * Closes any scan dialog on the screen and drops the widget references. Later progress
		 * events then see a null bar until a new dialog is shown.
		 */
		private static void resetProgress(final MtvUiPlayer player) {
			if (null != player.dialog) {
				if (player.dialog.isShowing()) {
					player.dialog.cancel();
				}
				// The field is cleared even when the dialog was not showing, so the progress
				// handler's null check reopens it.
				player.dialog = null;
			}
			progressTitle = null;
			progressInfo = null;
			progressBar = null;
		}

		/**
		 * Ends a scan from the user's side. It closes the dialog, flags the no-channels state,
		 * toasts the count and may open the storage dialog.
		 */
		private static void showChannelCount(final MtvUiPlayer player) {
			resetProgress(player);
			player.getOsdManager().ifPresent(osdCtrl -> {
				// Fewer than one stored channel switches the OSD into its no-channels state. The
				// flag is not cleared here when channels exist.
				if (MtvChannelManager.getChannelCount(player) < 1) {
					osdCtrl.setNoChannels(true);
				}

				progressValue = 0;
				final MtvProvider.MtvChannel[] channels = MtvChannelManager.getVisibleChannels(player);
				// The toast uses the plural resource with the visible channel count, both as the
				// quantity and as the format argument.
				if (null != channels) {
					Toast.makeText(player, player.getResources().getQuantityString(R.plurals.channel_available,
									channels.length, channels.length), Toast.LENGTH_SHORT).show();
				}

				// The storage dialog runnable runs only when channels exist, storage is available,
				// the change-storage preference is 0 and the default storage preference is 1.
				if ((MtvChannelManager.getChannelCount(player) > 0) && MtvServiceUtils.isStorageAvailable(player)) {
					if ((osdCtrl.getPreferences().getChangeStorageSettingDialog() == 0)
							&& (osdCtrl.getPreferences().getDefStorage() == 1)) {
						player.storageDialogRunnable.run();
					}
				}
			});
		}

		/**
		 * Not called in this class. Its value applies to the next dialog built, because
		 * showProgressDialog reads progressMax when it sets the bar's max.
		 */
		@SuppressWarnings("unused")
		public static void setProgressMax(final int max) {
			progressMax = max;
		}

		/**
		 * Builds and shows a fresh scan dialog. Any earlier one is closed first through
		 * resetProgress, so only one scan dialog is tracked per screen.
		 */
		private static void showProgressDialog(final MtvUiPlayer player) {
			resetProgress(player);
			player.getOsdManager().ifPresent(osdCtrl -> {
				osdCtrl.onUpdate(12293, null);
				progressValue = 0;
				final View progressView = LayoutInflater.from(player)
						.inflate(R.layout.ctrl_progress_popup, null);
				progressTitle = progressView.findViewById(R.id.progress_title);
				progressTitle.setVisibility(View.VISIBLE);
				progressInfo = progressView.findViewById(R.id.progress_info_txt);
				progressInfo.setText(progressValue + "%");
				progressBar = progressView.findViewById(R.id.progressbar);
				progressBar.setMax(progressMax);
				progressBar.setProgress(0);
				final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(player, R.style.MtvDialogTheme);
				// With automation testing on, the title shows the attempt as count + 1 over the
				// try count. For example, count 2 and try count 5 give "... 3/5"; otherwise the
				// plain scan title is used.
				dialogBuilder.setTitle((!osdCtrl.getPreferences().isAutomationTestEnabled()) ? osdCtrl.getContext().getString(R.string.scan_title) : osdCtrl.getContext().getResources().getString(R.string.automation_test) + " " + (osdCtrl.getPreferences().getAutomationTestCount() + 1) + "/" + osdCtrl.getPreferences().getAutomationTestTryCount())
						.setView(progressView)
						.setOnCancelListener(dialog -> player.player.ifPresent(MtvController::release))
						.setNegativeButton(R.string.cancel, (dialog, which) -> {
							player.player.ifPresent(MtvController::release);
							SaLogger.sendEvent(SaEventMap.SaEvent.EVENT_DUMMY_SCREEN_SCANNING_CANCEL);
						});
				// Cancelling the dialog and pressing its cancel button both release the
				// controller; only the button also sends the analytics event.
				player.dialog = dialogBuilder.create();
				// Touching outside does not cancel the scan, so it ends only through the cancel
				// paths or resetProgress.
				player.dialog.setCanceledOnTouchOutside(false);
				player.dialog.show();
			});
		}
	}

	/**
	 * Handle Player Notify Event.
	 */
	enum PlayerNotifyEvent {
		/**
		 * Maps player status codes to their handlers. Codes are unique here, but 0x4001 through
		 * 0x4015 also occur in FilePlayerNotifyEvent; the dispatcher chosen decides which handler
		 * runs.
		 */
		PLAYER_OPENED(0x4001, openedHandler),
		PLAYER_PLAYING(0x4003, playingHandler),
		PLAYER_START_CHECK(0x4007, startCheckHandler),
		PLAYER_IDLE(0x4000, idleHandler),
		PLAYER_PLAYING_FAILED(0x400A, playingFailedHandler),
		PLAYER_RECORDING_FAILED(0x400B, recordingFailedHandler),
		PLAYER_CAPTION_RECEIVED(0x400C, captionHandler),
		PLAYER_CAPTURE_RECEIVED(0x400E, captureHandler),
		PLAYER_RECORD_STARTED(0x400F, recordStartedHandler),
		PLAYER_RECORD_END(0x4010, recordEndHandler),
		PLAYER_CONTENTS_INFO(0x4015, contentsInfoHandler);

		/**
		 * Restarts playback on the shared controller. It calls start only when stop returns 0, and
		 * does nothing when there is no controller instance.
		 */
		static final Runnable recoverRunnable = () -> Optional.ofNullable(MtvController.getInstance())
				.ifPresent(p -> {
					if (p.stop() == 0) {
						p.start();
					}
				});

		final int code;
		PlayerCallback handler;

		PlayerNotifyEvent(final int code, final PlayerCallback h) {
			this.code = code;
			this.handler = h;
		}

		/**
		 * Lists the controller's saved files and asks for a media scan of the last one, with a
		 * MIME type derived from its path. It does nothing when there are no files.
		 */
		private static void playLastFile(final MtvUiPlayer player) {
			player.player.ifPresent(ctl -> {
				final MtvInterface.MtvFile[] captureFiles = ctl.listFiles(player);
				if ((captureFiles != null) && (captureFiles.length > 0)) {
					// The last array element is taken as the newest file. This assumes listFiles
					// returns files in that order.
					final String path = captureFiles[captureFiles.length - 1].mFilePath;
					MtvServiceUtils.scanMediaFile(player, path, MtvServiceUtils.getMimeType(path));
				}
			});
		}
	}

	/**
	 * Event code: 0x4001 ({@link PlayerNotifyEvent#PLAYER_OPENED}).<br>
	 * intArg1: 0 when opened in broadcast mode<br>
	 * intArg2: Channel<br>
	 */
	private static final PlayerCallback openedHandler = (player, what, arg1, arg2, data) -> {
		player.getOsdManager().ifPresent(osdCtrl -> {
			// Only a broadcast-mode open, with intArg1 equal to 0, does any work. Other modes fall
			// through without changes.
			if (arg1 == 0) {
				osdCtrl.itemIds.clear();
				// The channel that was opened becomes the latest channel. Later steps and other
				// handlers read it back through the preferences.
				osdCtrl.getPreferences().setLatestChannel(arg2);
				DebugLog.debug(TAG, "MTV_STAT_PLAYER_OPENED MTV_PLAYER_MODE_BROADCAST " + arg2);
				// Leftover dialogs from the previous channel, such as the unavailable-channel
				// alert and the signal error dialog, are closed so they do not cover the new one.
				if (null != player.alertDialog) {
					player.alertDialog.dismiss();
					player.alertDialog = null;
				}
				if (player.signalErrorDialog != null) {
					player.signalErrorDialog.dismissNow();
					player.signalErrorDialog = null;
				}
				osdCtrl.restoreNoSignal();
				osdCtrl.restoreParentalLock();
				player.isRecording = false;
				// The surface stays hidden while the OSD is refreshed. It is shown again below
				// only when playback is not parentally blocked.
				osdCtrl.getSurfaceView().setVisibility(View.INVISIBLE);
				osdCtrl.onUpdate(12293, null);
				osdCtrl.onUpdate(12302, null);
				Optional.ofNullable(osdCtrl.getMainOsd()).ifPresent(systemOsd -> systemOsd.onUpdate(12313, null));
				// The blocked flag is read before ParentalLock.reset so that the decision uses its
				// value from before the reset.
				final boolean isBlocked = ParentalLock.playbackBlocked;
				ParentalLock.reset();
				if (isBlocked) {
					player.updatePlayerState(false, true);
				} else {
					osdCtrl.getSurfaceView().setVisibility(View.VISIBLE);
				}
				// Re-tunes the OSD to the stored channel. This runs after the latest channel was
				// updated above.
				player.getOsdManager().ifPresent(ctl -> ctl.tuneToCurrentChannel());
				// Sets the controller's program name from the stored channel and the program
				// airing at the controller's last update time. An empty string is used when no
				// program is found.
				player.player.ifPresent(ctl -> Optional.ofNullable(MtvChannelManager.getByPhysicalChannel(player, osdCtrl.getPreferences().getLatestChannel()))
						.ifPresent(channel -> {
							final MtvProvider.MtvProgram currentPgm =
									MtvProgramManager.getCurrentProgram(player, channel.physicalChannel, ctl.getLastUpdateTime());
							ctl.setProgramName(channel.name, currentPgm != null ? currentPgm.mPgmName : "");
						}));
			}
		});
	};

	/**
	 * Event code: 0x4003 ({@link PlayerNotifyEvent#PLAYER_PLAYING}).<br>
	 */
	private static final PlayerCallback playingHandler = (player, what, arg1, arg2, data) -> {
		// A playing event means the signal is back, so the signal error dialog and the no-signal
		// warning are cleared.
		if (null != player.signalErrorDialog) {
			player.signalErrorDialog.dismissNow();
			player.signalErrorDialog = null;
		}
		player.getOsdManager().ifPresent(MtvUiBase::restoreNoSignal);
	};

	/**
	 * Event code: 0x4007 ({@link PlayerNotifyEvent#PLAYER_START_CHECK}).<br>
	 * intArg1: result of check (0 on success)<br>
	 * objArg3: channel image flag, if intArg1 is 0<br>.
	 */
	private static final PlayerCallback startCheckHandler = (player, what, arg1, arg2, data) -> {
		// The object is read only on success (intArg1 0), where it must be a Boolean. On failure
		// the flag is false.
		boolean bChannelImageFlag = (arg1 == 0) ? ((Boolean) data).booleanValue() : false;
		// Cancels any recovery runnable still pending from an earlier failed check, so at most one
		// is ever waiting.
		player.eventHandler.removeCallbacks(PlayerNotifyEvent.recoverRunnable);
		final boolean finalBChannelImageFlag = bChannelImageFlag;
		player.player.ifPresent(ctl -> {
			player.getOsdManager().ifPresent(osdCtrl -> {
				// The default notification is shown only when the channel image flag is set and
				// the controller reports a total duration of 0.
				if (finalBChannelImageFlag && 0 == ctl.getTotalDuration()) {
					NotificationHelper.getInstance(player).showDefaultNotification();
				}
				osdCtrl.onUpdate(12289, finalBChannelImageFlag);
				osdCtrl.getMainOsd().onUpdate(12289, finalBChannelImageFlag);
				osdCtrl.getChannelGuide().onUpdate(12289, finalBChannelImageFlag);
			});
		});

		// A result of 27 schedules a stop-and-start of the controller 5000 ms later. The next
		// start check cancels it if it has not run yet.
		if (arg1 == 27) {
			DebugLog.info(TAG, "MTV_STAT_PLAYER_START_CHECK SCHEDULE_FAILED post runnable mRunnableRecoverAirPlay");
			player.eventHandler.postDelayed(PlayerNotifyEvent.recoverRunnable, 5000L);
		}
	};
	/**
	 * Event code: 0x4000 ({@link PlayerNotifyEvent#PLAYER_IDLE}).<br>
	 */
	private static final PlayerCallback idleHandler = (player, what, arg1, arg2, data) -> {
		// Idle playback removes the ongoing notification.
		NotificationHelper.getInstance(player).hideNotification();
	};

	/**
	 * Event code: 0x400A ({@link PlayerNotifyEvent#PLAYER_PLAYING_FAILED}).<br>
	 * intArg1: error code<br>
	 * intArg2: error detail, checked when intArg1 is 16641<br>
	 */
	private static final PlayerCallback playingFailedHandler = (player, what, arg1, arg2, data) -> {
		// While a reservation is pending, the failure is reported through resetReservation
		// instead. Only code 16643 is passed through unchanged, and every other code becomes
		// 16394; all OSD handling below is skipped.
		if (player.pendingReservationId >= 0) {
			player.resetReservation((arg1 == 16643) ? 16643 : 16394);

			if (arg1 == 16643) {
				player.showSignalErrorDialog();
			}
			return;
		}
		player.player.ifPresent(ctl -> {
			player.getOsdManager().ifPresent(osdCtrl -> {
				// In state 16388 a 4109 message is put at the front of the handler queue, ahead of
				// anything already posted, before the error-specific handling runs.
				if (ctl.getState() == 16388) {
					player.eventHandler.sendMessageAtFrontOfQueue(player.eventHandler.obtainMessage(4109));
				}

				// For code 16643 the no-signal state is shown unless one of these applies: mini
				// mode is running, the dialog is already showing, an automation test is on, or the
				// controller is in state 24578.
				if (arg1 == 16643) {
					if (MtvFeatureConfig.miniModeTv && MtvServiceUtils.isMiniModeServiceRunning(player)) {
						DebugLog.info(TAG, "isMiniModeRunning no signal dialog popup is not create");
						return;
					}
					if ((player.signalErrorDialog != null)
							&& (player.signalErrorDialog.isShowing())) {
						DebugLog.info(TAG, "mNoSignalReservationAlertDialog != null && mNoSignalReservationAlertDialog.isShowing() == true Dialog is not create");
						return;
					}

					if (osdCtrl.getPreferences().isAutomationTestEnabled()) {
						DebugLog.info(TAG, "ignore weak signal while automation test");
						return;
					}

					if (ctl.getState() == 24578) {
						DebugLog.info(TAG, "now Scanning the channel. so ignore player fail event");
						return;
					}
					DebugLog.info(TAG, "Preparing to show AlertDialog for NoSignal event");
					osdCtrl.onUpdate(12295, false);
					// Setting the surface to GONE and back to VISIBLE forces a layout change of
					// the surface before the no-signal state is drawn.
					osdCtrl.getSurfaceView().setVisibility(View.GONE);
					osdCtrl.getSurfaceView().setVisibility(View.VISIBLE);
					osdCtrl.updateNoSignalState();
				} else if (arg1 == 16641) {
					// Only detail 17153 under code 16641 triggers recovery. Other details of that
					// code are ignored.
					if (arg2 == 17153) {
						DebugLog.error(TAG, "MtvPlayer crashed!!! Recovering player...");
						osdCtrl.getSurfaceView().setVisibility(View.GONE);
						osdCtrl.getSurfaceView().setVisibility(View.VISIBLE);
						if (ctl.getState() == 16388) {
							player.eventHandler.sendEmptyMessage(4109);
						}
						// Posts a 4102 message with the latest channel as arg1 and 100 as arg2 to
						// retune the current channel.
						player.eventHandler.sendMessage(player.eventHandler.obtainMessage(4102,
								osdCtrl.getPreferences().getLatestChannel(), 100));
						DebugLog.error(TAG, "MTV_STAT_PLAYER_PLAYING_FAILED ==> arg1 = MTV_ERROR_PLAYER_PLAYING_UNKNOWN so retry current channel");
					}
				} else if (arg1 == 16642) {
					DebugLog.error(TAG, "MTV_STAT_PLAYER_PLAYING_FAILED =====> arg1 = MTV_ERROR_PLAYER_PLAYING_CHANNEL_UNAVAILABLE");
				} else if (arg1 == 16644) {
					// Code 16644 shows a dialog offering to remove the channel, then closes the
					// controller at the end of this branch.
					player.isRecording = true;
					if (player.getLifecycle().getCurrentState() == Lifecycle.State.STARTED
							|| player.getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
						osdCtrl.getLoadingView().hide();
					}
					if ((player.alertDialog != null) && (player.alertDialog.isShowing())) {
						player.alertDialog.dismiss();
						player.alertDialog = null;
					}

					// The dialog cannot be cancelled, so it closes only through its cancel or
					// remove buttons. Its dismiss listener clears the screen's reference.
					final AlertDialog.Builder cSADBuilder = new AlertDialog.Builder(player,
							R.style.MtvDialogTheme);
					cSADBuilder.setMessage(R.string.SS_YOU_ARE_NOT_SUBSCRIBED_TO_THIS_CHANNEL_OR_IT_IS_NOT_SUPPORTED_BY_THIS_DEVICE_TAP_REMOVE_TO_REMOVE_MSG)
							.setCancelable(false)
							.setNegativeButton(R.string.cancel, (dialog, which) -> {
								final Osd osd = osdCtrl.peekUiOsd();
								// Cancel opens the main OSD in landscape, or the portrait channel
								// guide otherwise. It does this through a 1281 message, unless one
								// of those two is already on top of the OSD stack.
								if (!(osd instanceof MtvUiOsdMain) && !(osd instanceof MtvUiOsdChannelGuidePortrait)) {
									final Handler baseHandler = osdCtrl.getHandler();
									final Bundle pacrelBundle = new Bundle();
									String currentOSDName;

									if (MtvServiceUtils.isLandscape(player)) {
										currentOSDName = "MtvUiOsdMain";
									} else {
										currentOSDName = "MtvUiOsdChannelGuidePortrait";
									}
									pacrelBundle.putString("class", currentOSDName);
									pacrelBundle.putString("from", "NoSignalAlertDialog");
									baseHandler.sendMessage(baseHandler.obtainMessage(1281, pacrelBundle));
								}
							})
							.setPositiveButton(R.string.remove, (dialog, which) -> {
								// Remove deletes the latest channel and its programs. If no
								// channels remain the capture is reset; otherwise the replacement
								// channel is selected and started when selection returns 0.
								final MtvProvider.MtvChannel ch = MtvChannelManager.getByPhysicalChannel(player, osdCtrl.getPreferences().getLatestChannel());
								if (ch != null) {
									MtvProvider.MtvChannel replacement = MtvChannelManager.removeAndFindReplacement(player, ch);
									MtvProgramManager.deleteProgramsByChannel(player, ch.physicalChannel);
									if (MtvChannelManager.getChannelCount(player) < 1) {
										ctl.resetCapture();
									} else if (null != replacement) {
										if (ctl.selectChannel(replacement.physicalChannel) == 0) {
											ctl.start();
										}
									}
								}
							});
					cSADBuilder.setTitle(R.string.SS_UNABLE_TO_SHOW_CHANNEL_HEADER_ABB);
					player.alertDialog = cSADBuilder.create();
					player.alertDialog.setOnDismissListener(
							dialogInterface -> player.alertDialog = null);
					player.alertDialog.show();

					// Any pending 4108 message is dropped. When the controller is in state 16388,
					// a 4110 message is sent.
					player.eventHandler.removeMessages(4108);
					if (ctl.getState() == 16388) {
						player.eventHandler.sendEmptyMessage(4110);
					}
					// A reservation found for the pending id with program intent 2 is saved back
					// with intent 1.
					Optional.ofNullable(MtvReservationManager.readReservationById(player, player.pendingReservationId))
							.ifPresent(reservation -> {
								if (reservation.mPgmIntent == 2) {
									reservation.mPgmIntent = 1;
									MtvReservationManager.updateReservationProgram(player,
											reservation, reservation.m_id);
								}
							});
					ctl.close();
				}
			});
		});
	};

	/**
	 * Event code: 0x400B ({@link PlayerNotifyEvent#PLAYER_RECORDING_FAILED}).<br>
	 * intArg1: Record Error Code<br>
	 */
	private static final PlayerCallback recordingFailedHandler = (player, what, arg1, arg2, data) -> {
		// Codes 16898 and 16900 post 4109; codes 16899 and 16897 post 4110. Other codes post
		// nothing.
		if (arg1 == 16898 || arg1 == 16900) {
			player.eventHandler.sendEmptyMessage(4109);
		} else if (arg1 == 16899 || arg1 == 16897) {
			player.eventHandler.sendEmptyMessage(4110);
		}
		// The record error code is kept on the screen so that the record-end handler can choose
		// its toast. That handler resets it to 16896 afterwards.
		player.defaultWindowFlags = arg1;
	};

	/**
	 * Event code: 0x400C ({@link PlayerNotifyEvent#PLAYER_CAPTION_RECEIVED}).<br>
	 * objArg3: caption data<br>.
	 */
	private static final PlayerCallback captionHandler = (player, what, arg1, arg2, data) -> {
		// Captions are forwarded only when the loading view is hidden and the screen is at least
		// STARTED, so no caption is drawn over buffering or on a stopped screen.
		player.getOsdManager().ifPresent(osdCtrl -> {
			if (!osdCtrl.getLoadingView().isVisible()) {
				if (player.getLifecycle().getCurrentState() == Lifecycle.State.STARTED
						|| player.getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
					osdCtrl.onUpdate(12302, data);
				}
			}
		});
	};

	/**
	 * Event code: 0x400E ({@link PlayerNotifyEvent#PLAYER_CAPTURE_RECEIVED}).<br>
	 * intArg1 and intArg2 are passed on with the capture message.<br>.
	 */
	private static final PlayerCallback captureHandler = (player, what, arg1, arg2, data) -> {
		// A missing controller counts as no captured frames. The 4130 message carries intArg1 and
		// intArg2 unchanged.
		if (player.player.map(MtvController::hasCapturedFrames).orElse(Boolean.FALSE)) {
			player.eventHandler.sendMessage(player.eventHandler
					.obtainMessage(4130, arg1, arg2));
		}
	};

	/**
	 * Event code: 0x400F ({@link PlayerNotifyEvent#PLAYER_RECORD_STARTED}).<br>
	 */
	private static final PlayerCallback recordStartedHandler = (player, what, arg1, arg2, data) -> {
		DebugLog.debug(TAG, "MTV_STAT_PLAYER_RECORD_STARTED");
		// The record start is reported as a reservation result only while a reservation is
		// pending.
		if (player.pendingReservationId >= 0) {
			player.sendReservationResult(16399);
		}
	};

	/**
	 * Event code: 0x4010 ({@link PlayerNotifyEvent#PLAYER_RECORD_END}).<br>
	 * intArg1: 0 on success, -1 if recording failed, otherwise saving failed<br>
	 */
	private static final PlayerCallback recordEndHandler = (player, what, arg1, arg2, data) -> {
		player.getOsdManager().ifPresent(osdCtrl -> {
			// Immediately remove recorder OSD from the OSD manager.
			osdCtrl.getOsd(MtvUiOsdRecord.class.getSimpleName())
					.ifPresent(item -> osdCtrl.popUiOsd(item));

			// intArg1 selects the outcome: -1 shows the recording-failed toast, 0 is handled by
			// the pending count, and any other value shows saving failed.
			if (arg1 == -1) {
				Toast.makeText(player, R.string.recording_failed, Toast.LENGTH_SHORT).show();
			} else if (arg1 == 0) {
				// With a pending count of 4109, the toast is chosen from the error code saved by
				// recordingFailedHandler; 16898 picks its text from the default storage
				// preference. A pending count of 4110 shows either the SD-card-removed toast or
				// the cancelled toast.
				if (player.pendingCount == 4109) {
					final AppPreferences preferences = osdCtrl.getPreferences();
					switch (player.defaultWindowFlags) {
						case 16898:
							final int stringLocation = (preferences.getDefStorage() == 1) ? R.string.recording_stopped_internal_storage_full : R.string.recording_stopped_sd_card_full;
							Toast.makeText(player, stringLocation, Toast.LENGTH_SHORT).show();
							break;
						case 16899:
							Toast.makeText(player, R.string.sdcard_removed_while_recording, Toast.LENGTH_SHORT).show();
							break;
						case 16900:
							Toast.makeText(player, R.string.maximum_recording_file_size_reached, Toast.LENGTH_SHORT).show();
							break;
						default:
							break;
					}
					// A record format of 0 makes the newest saved file scan into the media store.
					if (preferences.getRecFormat() == 0) {
						PlayerNotifyEvent.playLastFile(player);
					}
					// The saved-in-library dialog appears until its OK button is pressed once,
					// which sets the preference. After that, a toast appears instead, and only
					// when no record error code was stored (still 16896).
					if (!preferences.isGuideSavedFileLocationDisplay()) {
						final AlertDialog.Builder builder = new AlertDialog.Builder(player, R.style.MtvDialogTheme);
						builder.setMessage(R.string.one_file_saved_info_in_library)
								.setCancelable(false)
								.setPositiveButton(R.string.ok, (dialog, which) -> {
									SaLogger.sendEvent(SaEventMap.SaEvent.EVENT_DUMMY_SCREEN_FILE_SAVED_IN_LIBRARY_OK);
									preferences.setGuideSavedFileLocationDisplay(true);
								});
						builder.setTitle(R.string.title_file_saved_in_library);
						builder.create().show();
					} else {
						if (player.defaultWindowFlags == 16896) {
							Toast.makeText(player, R.string.file_saved_in_library, Toast.LENGTH_SHORT).show();
						}
					}
					osdCtrl.newFileSaved();
				} else if (player.pendingCount == 4110) {
					if (player.defaultWindowFlags == 16899) {
						Toast.makeText(player, R.string.sdcard_removed_while_recording, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(player, R.string.recording_canceled, Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				Toast.makeText(player, R.string.saving_failed, Toast.LENGTH_SHORT).show();
			}
			// The channel guide receives true only when the recording ended with code 0.
			osdCtrl.getChannelGuide().onUpdate(2,
					(arg1 == 0));
			osdCtrl.getOsd(MtvUiOsdRecord.class.getSimpleName()).ifPresent(item -> {
				item.onUpdate(1, null);
			});

			Osd currentOsd = osdCtrl.peekUiOsd();
			if (currentOsd instanceof MtvUiOsdMain) {
				currentOsd.onUpdate(3, null);
			}

			// Restores the default error code, so the next recording starts as if no failure was
			// reported.
			player.defaultWindowFlags = 16896;
			// A set isCreated flag is consumed once here and turned into a 1285 message. That
			// message also makes discoveryFailedHandler return early while it is pending.
			if (player.isCreated) {
				player.isCreated = false;
				player.eventHandler.sendEmptyMessage(1285);
			}
		});
	};

	/**
	 * Event code: 0x4015 ({@link PlayerNotifyEvent#PLAYER_CONTENTS_INFO}).<br>
	 * intArg1: video width<br>
	 * intArg2: video height<br>
	 */
	private static final PlayerCallback contentsInfoHandler = (player, what, arg1, arg2, data) -> {
		DebugLog.info(TAG, "video resolution width : " + arg1 + " height : " + arg2);
		player.getOsdManager().ifPresent(osdCtrl -> {
				// Item ids become exactly [width, height]. For example, 1280 by 720 gives index 0
				// = 1280 and index 1 = 720, before the screen ratio is reset to 1.0.
				osdCtrl.itemIds.clear();
				osdCtrl.itemIds.add(arg1);
				osdCtrl.itemIds.add(arg2);
				player.setScreenRatio(1.0f, -1.0f, -1.0f);
				osdCtrl.onUpdate(12295, true);
				});
	};

	/**
	 * Event code 0x4001 ({@link FilePlayerNotifyEvent#FILE_PLAYER_PLAYER_OPENED}).<br>
	 */
	private static final FilePlayerCallback filePlayerOpenedHandler = (player, what, arg1, arg2, data) -> {
		// Progress updates are enabled, and the fileLoaded flag is set so the rest of the screen
		// knows the file is open.
		player.playbackController.enableProgressUpdate(true, "Open");
		player.fileLoaded = true;

		ParentalLock.reset();
	};

	/**
	 * Event code 0x400D ({@link FilePlayerNotifyEvent#FILE_PLAYER_PLAYER_END_OF_FILE}).<br>
	 */
	private static final FilePlayerCallback filePlayerEndOfFileHandler = (player, what, arg1, arg2, data) -> {
		DebugLog.info(TAG, "MTV_STAT_PLAYER_END_OF_FILE");
		// The clock jumps to the full duration and the bar to the file's duration before the
		// screen stops and finishes, so both read as complete.
		player.showCurrentTime(player.getDurationSeconds(player.currentFile));
		player.binding.videoControllerProgress.setProgress(player.currentFile.mDuration);
		player.stopAndFinish();
	};

	/**
	 * Event code 0x4003 ({@link FilePlayerNotifyEvent#FILE_PLAYER_PLAYER_PLAYING}).<br>
	 * intArg1: current play position(sec)<br>.
	 */
	private static final FilePlayerCallback filePlayerPlayingHandler = (player, what, arg1, arg2, data) -> {
		// The position arrives in seconds and is shown as a time before being scaled for the bar.
		player.seekValue = arg1;
		player.showCurrentTime(player.seekValue);
		// Seconds are multiplied by 1000 to match the bar's units. For example, 12 becomes 12000
		// as the bar value.
		player.seekValue *= 1000;
		player.binding.videoControllerProgress.setProgress(player.seekValue);
	};

	/**
	 * Event code 0x4007 ({@link FilePlayerNotifyEvent#FILE_PLAYER_PLAYER_START_CHECK}).<br>
	 */
	private static final FilePlayerCallback filePlayerStartCheckHandler = (player, what, arg1, arg2, data) -> {
		player.playbackController.enableProgressUpdate(true, "Player check");
	};

	/**
	 * Event code 0x4005 ({@link FilePlayerNotifyEvent#FILE_PLAYER_PLAYER_PAUSED}).<br>
	 */
	private static final FilePlayerCallback filePlayerPausedHandler = (player, what, arg1, arg2, data) -> {
		player.playbackController.enableProgressUpdate(true, "Pause");
		// A pause during buffering state 20482 feeds a 20483 buffering notification back into the
		// screen.
		if (20482 == player.player.getBufferingState()) {
			player.onMtvPlayerBufferingNotify(20483, 0);
		}
	};
	/**
	 * Event code 0x4008 ({@link FilePlayerNotifyEvent#FILE_PLAYER_PLAYER_RESUME}).<br>
	 */
	private static final FilePlayerCallback filePlayerResumeHandler = (player, what, arg1, arg2, data) -> {
		// Clears the temporary-pause flag whenever the player reports that playback has resumed.
		player.pausedTemporarily = false;
		player.playbackController.enableProgressUpdate(true, "Resume");
	};

	/**
	 * Event code 0x4012 ({@link FilePlayerNotifyEvent#FILE_PLAYER_PLAYER_SEEK}).<br>
	 */
	private static final FilePlayerCallback filePlayerSeekHandler = (player, what, arg1, arg2, data) -> {
		// Resumes after a seek only when the controller is in state 16402. In other states the
		// seek leaves playback as it was.
		if (player.playbackController.getState() == 16402) {
			player.playbackController.enableProgressUpdate(true, "Seek");
			player.playbackController.resume();
		}
	};

	/**
	 * Event code 0x400A ({@link FilePlayerNotifyEvent#FILE_PLAYER_PLAYER_PLAYING_FAILED}).<br>
	 * intArg1: error code; 16641 restarts the player, anything else shows the damaged file popup<br>.
	 * intArg2: error detail<br>.
	 */
	private static final FilePlayerCallback filePlayerPlayingFailedHandler = (player, what, arg1, arg2, data) -> {
		DebugLog.error(TAG, "MTV_STAT_PLAYER_PLAYING_FAILED  arg1 = " + arg1 + " arg2 = " + arg2);
		// Code 16641 asks the screen's handler to restart playback with message 3, where arg1 is 0
		// and arg2 is the error detail. Every other code shows the damaged-file dialog.
		if (arg1 == 16641) {
			DebugLog.error(TAG, "MtvPlayer crashed!!! Recovering player...");
			player.handler.sendMessage((player.handler.obtainMessage(3, 0,
					arg2)));
		} else {
			DebugLog.info(TAG, "Error make popup and exit ..");
			// The dialog cannot be cancelled, so pressing OK is the only way out, and it stops and
			// finishes the screen.
			new AlertDialog.Builder(player, R.style.MtvDialogTheme)
					.setMessage(R.string.popup_body_damaged_video_file_error)
					.setCancelable(false)
					.setPositiveButton(R.string.ok, (dialog, which) -> player.stopAndFinish())
					.setTitle(R.string.popup_title_damaged_file_error)
					.create()
					.show();
			SaLogger.sendEvent(SaEventMap.SaEvent.EVENT_FILE_PLAYER_VIDEO_ERROR);
		}
	};

	/**
	 * Event code 0x400C ({@link FilePlayerNotifyEvent#FILE_PLAYER_PLAYER_CAPTION_RECEIVED}).<br>
	 * objArg3: caption text<br>.
	 */
	private static final FilePlayerCallback filePlayerCaptionHandler = (player, what, arg1, arg2, data) -> {
		// A null or empty caption clears the text and makes its background transparent, which
		// hides the caption box.
		final String caption = (String) data;
		if ((null == caption) || (0 == caption.length())) {
			player.binding.playerCaption.setText("");
			player.binding.playerCaption.setBackgroundColor(player.getColor(R.color.transparent));
		} else {
			String finalCaption = caption;
			// Only one trailing line break is removed, either CRLF or LF. For example, "Hi\r\n"
			// becomes "Hi" and "Hi\n\n" becomes "Hi\n".
			if (finalCaption.endsWith("\n")) {
				finalCaption = finalCaption.substring(0, finalCaption.length() - (finalCaption.endsWith("\r\n") ? 2 : 1));
			}
			player.binding.playerCaption.setText(finalCaption);
			player.binding.playerCaption.setBackgroundResource(R.drawable.shape_caption_landscape);
			player.scheduleMenuHide();
		}
	};

	/**
	 * Event code 0x4017 ({@link FilePlayerNotifyEvent#FILE_PLAYER_PLAYER_CHANGE_AUDIO_FOCUS_STATE}).<br>
	 * intArg1: AudioManager focus change<br>.
	 */
	private static final FilePlayerCallback audioFocusHandler = (player, what, arg1, arg2, data) -> {
		switch (arg1) {
			case android.media.AudioManager.AUDIOFOCUS_GAIN:
				// Gaining focus resumes playback only when this handler paused it and the state is
				// still 16389. A pause made by the user stays in place.
				if (!player.autoPaused || player.playbackController.getState() != 16389) {
					return;
				}
				player.autoPaused = false;
				player.playbackController.resume();
				break;
			case android.media.AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
			case android.media.AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
				// A transient loss pauses playback only when the state is 16387, and records that
				// the pause was automatic.
				if (player.playbackController.getState() != 16387) {
					return;
				}
				player.autoPaused = true;
				player.playbackController.pause();
				break;
			// Any other focus change, including a permanent loss, returns without pausing or
			// showing the controls.
			default:
				return;
		}
		// Reached only after an automatic pause or resume, so the user can see the state change.
		player.showControls(true);
	};

	/**
	 * Event code 0x4015 ({@link FilePlayerNotifyEvent#FILE_PLAYER_PLAYER_CONTENTS_INFO}).<br>
	 * intArg1: Width of the current video stream in pixels<br>.
	 * intArg2: Height of the current video stream in pixels<br>.
	 */
	private static final FilePlayerCallback filePlayerContentsInfoHandler = (player, what, arg1, arg2, data) -> {
		DebugLog.info(TAG, "video resolution width : " + arg1 + " height : " + arg2);
		// The aspect ratio list becomes exactly [width, height] before the zoom is reset to 1.0.
		player.aspectRatio.clear();
		player.aspectRatio.add(arg1);
		player.aspectRatio.add(arg2);
		player.applyZoom(1.0f, -1.0f, -1.0f);
	};

	/**
	 * Event code: 0x7001 ({@link PlayerUpdateEvent#UPDATE_SIGNAL_QUALITY}).<br>
	 * intArg1: signal quality<br>
	 */
	private static final PlayerCallback signalQualityHandler = (player, what, arg1, arg2, data) -> {
		// Passes the signal quality in intArg1 straight to the OSD.
		player.getOsdManager().ifPresent(
				osdCtrl -> osdCtrl.onUpdate(12296, arg1));
	};

	/**
	 * Event code: 0x7002 ({@link PlayerUpdateEvent#UPDATE_CHANNEL}).<br>
	 * objArg3: ArrayList <MtvChannel>
	 */
	private static final PlayerCallback channelUpdateHandler = (player, what, arg1, arg2, data) -> {
		// Any object that is not an ArrayList is ignored. The list is stored later by a task
		// placed at the front of the screen's handler queue, not within this callback.
		if (data instanceof ArrayList<?>) {
			player.eventHandler.postAtFrontOfQueue(new BaseTask(data) {
				@Override
				public void run() {
					//noinspection unchecked
					ArrayList<MtvProvider.MtvChannel> channelList = (ArrayList<MtvProvider.MtvChannel>) target;

					// Channels already stored are updated one by one, otherwise the whole list is saved.
					boolean foundMatch = channelList.stream()
							.anyMatch(c -> MtvChannelManager.getByPhysicalChannel(player, c.physicalChannel) != null);
					// When none of the incoming channels is stored yet, the list is sorted by
					// CHANNEL_ORDER and saved in one call. Otherwise each channel is saved on its
					// own.
					if (!foundMatch) {
						MtvProvider.MtvChannel[] channels = channelList.stream()
								.sorted(MtvChannelManager.CHANNEL_ORDER)
								.toArray(MtvProvider.MtvChannel[]::new);
						MtvChannelManager.saveChannels(player, channels);
					} else {
						channelList.forEach(ch -> {
							MtvProvider.MtvChannel prevCh = MtvChannelManager.getByPhysicalChannel(player, ch.physicalChannel);
							if (prevCh != null) {
								// When a stored channel equals the incoming one and its favorite
								// state is FAVORITE_SET_NOT_FOUND, the incoming copy is marked
								// FAVORITE_SET before it replaces the stored one.
								if (prevCh.equals(ch)) {
									if (prevCh.getFavoriteState() == MtvProvider.MtvChannel.ChannelFavoriteState.FAVORITE_SET_NOT_FOUND) {
										ch.setFavoriteState(MtvProvider.MtvChannel.ChannelFavoriteState.FAVORITE_SET);
									}
								}
							}
							// Runs for every incoming channel, whether or not it was stored
							// already.
							MtvChannelManager.saveChannel(player, ch);
						});
					}
				}
			});
		}
	};

	/**
	 *  Event code: 0x7003 ({@link PlayerUpdateEvent#UPDATE_PROGRAMS}).<br>
	 */
	private static final PlayerCallback programsUpdateHandler = (player, what, arg1, arg2, data) -> {
		// Program lists are handed to the background thread for storage, rather than being written
		// on the UI thread.
		player.backgroundThread.submitPrograms((ArrayList<MtvProvider.MtvProgram>) data);
	};

	/**
	 * Event code: 0x7005 ({@link PlayerUpdateEvent#UPDATE_PARENTAL_CONTROL_FOUND}).<br>
	 * intArg1: must be 0 for the rating to be applied<br>
	 * intArg2: the age rate of a program<br>
	 */
	private static final PlayerCallback parentalControlHandler = (player, what, arg1, arg2, data) -> {
		DebugLog.info(TAG, "AGE = " + arg2);
		// A rating is applied only when intArg1 is 0 and the age in intArg2 is not 0.
		if ((arg2 != 0) && (arg1 == 0)) {
			player.applyQualityMode(arg2);
		}
	};

	/**
	 * Event code: 0x7007 ({@link PlayerUpdateEvent#UPDATE_NEW_SERVICE_FOUND_WHILE_WATCHING})
	 * and 0x7006 ({@link PlayerUpdateEvent#UPDATE_SEAMLESS_CHANGE}).<br>
	 * objArg3: the channel to change to <br>
	 */
	private static final PlayerCallback newServiceHandler = (player, what, arg1, arg2, data) -> {
		player.getOsdManager().ifPresent(osdCtrl -> {
			player.player.ifPresent(ctl -> {
				final MtvProvider.MtvChannel channel = (MtvProvider.MtvChannel) data;
				// Nothing happens without a channel object, during an automation test, or in
				// live-play mini mode.
				if ((null == channel) || (osdCtrl.getPreferences().isAutomationTestEnabled())
						|| (osdCtrl.getPreferences().isLivePlayMiniMode())) {
					return;
				}
				// 28679 is 0x7007, the new-service event. It is ignored while seamless change is
				// on and otherwise stops the controller first; the seamless-change event 0x7006
				// skips this step.
				if (what == 28679) {
					if (osdCtrl.getPreferences().isSeamlessChangeOn()) {
						return;
					} else {
						ctl.stop();
					}
				}
				// The change is requested only in state 16387 with no pending reservation.
				// isPendingStop is set so that the next buffering start shows the switch toast.
				if ((ctl.getState() == 16387) && (player.pendingReservationId < 0)) {
					DebugLog.debug(TAG, "Seamless change to " + channel.toString());
					player.isPendingStop = true;
					player.eventHandler.sendMessage(player.eventHandler.obtainMessage(4103,
							osdCtrl.getPreferences().isLivePlayMiniMode() ? 1 : 0, 0, channel));
				}
			});
		});
	};

	/**
	 * Event code: 0x4105 ({@link PlayerUpdateEvent#ERROR_PLAYER_FATAL}).<br>
	 */
	private static final PlayerCallback fatalErrorHandler = (player, what, arg1, arg2, data) -> {
		Toast.makeText(player, R.string.fatal_error, Toast.LENGTH_SHORT).show();
		// After the toast, a 1285 message is posted. While it is pending, discoveryFailedHandler
		// returns early.
		player.eventHandler.sendMessage(player.eventHandler.obtainMessage(1285));
	};

	/**
	 * Event code: 0x5001 ({@link PlayerBufferingEvent#BUFFERING_STARTED}).<br>
	 */
	private static final PlayerCallback bufferingStartedHandler = (player, what, arg1, arg2, data) -> {
		player.getOsdManager().ifPresent(osdCtrl -> {
			osdCtrl.getLoadingView().show();
			osdCtrl.onUpdate(12302, null);
			// The switch toast is shown only after a change requested by newServiceHandler, and
			// the flag is cleared so it appears once.
			if (!player.isPendingStop) {
				return;
			}
			player.isPendingStop = false;
			// A latest channel of type 1 gives a toast that names the switch from one segment to
			// full segment. Any other type, or a missing channel, names the reverse.
			final boolean isOneSeg = Optional.ofNullable(MtvChannelManager.getByPhysicalChannel(player,
							osdCtrl.getPreferences().getLatestChannel()))
					.map(c -> c.type == 1)
					.orElse(false);
			Toast.makeText(player,
					String.format(player.getResources().getString(R.string.toast_automatic_switch),
							isOneSeg ? player.getResources().getString(R.string.oneseg)
									: player.getResources().getString(R.string.fullseg),
							isOneSeg ? player.getResources().getString(R.string.fullseg)
									: player.getResources().getString(R.string.oneseg)),
					Toast.LENGTH_SHORT).show();
		});
	};

	/**
	 * Event code: 0x5002 ({@link PlayerBufferingEvent#BUFFERING_PROGRESS}).<br>
	 */
	private static final PlayerCallback bufferingProgressHandler = (player, what, arg1, arg2, data) -> {
		player.getOsdManager().ifPresent(osdCtrl -> {
			// Progress clears the pending stop flag. If progress arrives before buffering starts,
			// that start then shows no switch toast.
			player.isPendingStop = false;
			osdCtrl.getLoadingView().show();
		});
	};

	/**
	 * Event code: 0x5003 ({@link PlayerBufferingEvent#BUFFERING_COMPLETED}).<br>
	 */
	private static final PlayerCallback bufferingCompletedHandler = (player, what, arg1, arg2, data) -> {
		player.getOsdManager().ifPresent(osdCtrl -> {
			osdCtrl.getLoadingView().hide();
			// A pending reservation is reported as result 20483 once buffering completes on the
			// reserved channel, matched by mPch against the latest channel.
			if (player.pendingReservationId >= 0) {
				Optional.ofNullable(MtvReservationManager
						.readReservationById(player, player.pendingReservationId))
						.ifPresent(r -> {
							int channelNumber = osdCtrl.getPreferences().getLatestChannel();
							if (r.mPch == channelNumber) {
								player.sendReservationResult(20483);
							}
						});
			}
			// The top OSD gets its refresh updates. With no OSD showing, the main OSD is opened
			// instead, but only when there is no reservation alert, the screen is landscape and no
			// warning is active.
			Osd currentOsd = osdCtrl.peekUiOsd();
			if (null != currentOsd) {
				if (currentOsd instanceof MtvUiOsdMain) {
					currentOsd.onUpdate(1, null);
					currentOsd.onUpdate(2, 0);
				} else if (currentOsd instanceof MtvUiOsdChannelGuidePortrait) {
					currentOsd.onUpdate(12288, null);
				}
			} else  {
				if (osdCtrl.getPreferences().getReserveAlertId() == -1
						&& MtvServiceUtils.isLandscape(player)
						&& !osdCtrl.getWarningEnable(WarningType.WARNING_TYPE_NO_SIGNAL.getValue()
								| WarningType.WARNING_TYPE_PARENTAL_LOCK.getValue())) {
					Bundle bundle = new Bundle();
					bundle.putString("class", "MtvUiOsdMain");
					bundle.putString("from", "MTV_STAT_BUFFERING_COMPLETED");
					player.eventHandler.sendMessage(player.eventHandler.obtainMessage(
							1281, bundle));
				}
			}
			// A pending reservation alert id makes the reservation runnable run after the current
			// messages.
			if (osdCtrl.getPreferences().getReserveAlertId() != -1) {
				player.eventHandler.post(player.reservationRunnable);
			}
			// An interactive app URL that was waiting for playback is sent to the main handler as
			// message 4 and then cleared, so it is delivered once.
			if (MtvFeatureConfig.interactivityEnabled && player.pendingUrl != null) {
				DebugLog.debug(TAG,
						"App waiting to be shown and buffering got completed. Show app.");
				Message message = player.mainHandler
						.obtainMessage(4);
				message.getData()
						.putCharSequence(
								"com.samsung.dtv.extra.application_url",
								player.pendingUrl);
				player.mainHandler.sendMessage(message);
				player.pendingUrl = null;
			}
		});
	};
	/**
	 * Event code: 0x5004 ({@link PlayerBufferingEvent#BUFFERING_FAILED}).<br>
	 */
	private static final PlayerCallback bufferingFailedHandler = (player, what, arg1, arg2, data) -> {
		// A buffering failure only hides the loading view; no retry starts here.
		player.getOsdManager().ifPresent(osdCtrl -> osdCtrl.getLoadingView().hide());
	};

	/**
	 * MTV_PLAYER_INFO_FILE_BUFFERING_START<br>.
	 */
	private static final FilePlayerCallback fileBufferingStartedHandler = (player, what, arg1, arg2, data) -> {
		// Shows the spinner and hides the playback controls while the file buffers.
		player.binding.loadingProgress.setVisibility(View.VISIBLE);
		player.binding.fileplayerControlGroup.setVisibility(View.INVISIBLE);
	};

	/**
	 * MTV_PLAYER_INFO_FILE_BUFFERING_PROGRESS<br>.
	 */
	private static final FilePlayerCallback fileBufferingProgressHandler = (player, what, arg1, arg2, data) -> {
		// Each visibility is changed only when it differs, so repeated progress events leave the
		// views as they are.
		if (player.binding.fileplayerControlGroup.getVisibility() == View.VISIBLE) {
			player.binding.fileplayerControlGroup.setVisibility(View.INVISIBLE);
		}
		if (player.binding.loadingProgress.getVisibility() != View.VISIBLE) {
			player.binding.loadingProgress.setVisibility(View.VISIBLE);
		}
	};

	/**
	 * MTV_PLAYER_INFO_FILE_BUFFERING_END<br>.
	 */
	private static final FilePlayerCallback fileBufferingCompletedHandler = (player, what, arg1, arg2, data) -> {
		// Failure shares this handler. Both hide the spinner and restore the controls, except in
		// state 16385, where they stay as they were.
		if (player.playbackController.getState() != 16385) {
			player.binding.loadingProgress.setVisibility(View.GONE);
			player.binding.fileplayerControlGroup.setVisibility(View.VISIBLE);
		}
	};

	/**
	 * Maps update event codes to handlers. Codes 0x7006 and 0x7007 share newServiceHandler and are
	 * told apart inside it, and the fatal-error code 0x4105 is listed here rather than among the
	 * notify events.
	 */
	enum PlayerUpdateEvent {
		UPDATE_SIGNAL_QUALITY(0x7001, signalQualityHandler),
		UPDATE_CHANNEL(0x7002, channelUpdateHandler),
		UPDATE_PROGRAMS(0x7003, programsUpdateHandler),
		UPDATE_PARENTAL_CONTROL_FOUND(0x7005, parentalControlHandler),
		UPDATE_NEW_SERVICE_FOUND_WHILE_WATCHING(0x7007, newServiceHandler),
		UPDATE_SEAMLESS_CHANGE(0x7006, newServiceHandler),
		ERROR_PLAYER_FATAL(0x4105, fatalErrorHandler);

		final int code;
		PlayerCallback handler;

		PlayerUpdateEvent(final int code, final PlayerCallback h) {
			this.code = code;
			this.handler = h;
		}
	}

	/**
	 * Enum for processing OnPlayerBuffering notification.<br>
	 * It has the handlers for the following as follows.
	 *  BUFFERING_STARTED(0x5001, bufferingStartedHandler),
	 *  BUFFERING_PROGRESS(0x5002, bufferingProgressHandler),
	 *  BUFFERING_COMPLETED(0x5003, bufferingCompletedHandler),
	 *  BUFFERING_FAILED(0x5004, bufferingFailedHandler).
	 */
	enum PlayerBufferingEvent {
		/**
		 * Codes are unique in this enum, so the dispatcher's findAny finds at most one constant.
		 */
		BUFFERING_STARTED(0x5001, bufferingStartedHandler),
		BUFFERING_PROGRESS(0x5002, bufferingProgressHandler),
		BUFFERING_COMPLETED(0x5003, bufferingCompletedHandler),
		BUFFERING_FAILED(0x5004, bufferingFailedHandler);

		final int code;
		PlayerCallback handler;

		PlayerBufferingEvent(final int code, final PlayerCallback h) {
			this.code = code;
			this.handler = h;
		}
	}

	/**
	 * Handler for filePlayer.
	 */
	@SuppressWarnings("squid:S1610")
	@FunctionalInterface
	interface FilePlayerCallback {
		/**
		 * Same shape as PlayerCallback, but it receives the file-player screen, so handlers can
		 * reach its binding and playback controller.
		 */
		void handle(MtvUiFilePlayer player, int eventCode, int intArg1, int intArg2, Object data);
	}

	/**
	 * Enum for processing file player buffering notification.<br>
	 * It has the handlers for the following as follows.
	 *  FILE_PLAYER_BUFFERING_STARTED(0x5001, fileBufferingStartedHandler),
	 *  FILE_PLAYER_BUFFERING_PROGRESS(0x5002, fileBufferingProgressHandler),
	 *  FILE_PLAYER_BUFFERING_COMPLETED(0x5003, fileBufferingCompletedHandler),
	 *  FILE_PLAYER_BUFFERING_FAILED(0x5004, fileBufferingCompletedHandler).
	 */
	enum FilePlayerBufferingEvent {
		FILE_PLAYER_BUFFERING_STARTED(0x5001, fileBufferingStartedHandler),
		FILE_PLAYER_BUFFERING_PROGRESS(0x5002, fileBufferingProgressHandler),
		FILE_PLAYER_BUFFERING_COMPLETED(0x5003, fileBufferingCompletedHandler),
		/**
		 * A failed file buffer is treated like a completed one: the spinner is removed and the
		 * controls return.
		 */
		FILE_PLAYER_BUFFERING_FAILED(0x5004, fileBufferingCompletedHandler);

		final int code;
		FilePlayerCallback handler;

		FilePlayerBufferingEvent(final int code, final FilePlayerCallback h) {
			this.code = code;
			this.handler = h;
		}
	}

	/**
	 * Enum for processing OnFilePlayerNotify notification.<br>
	 * It has the handlers for the following as follows.
	 *  FILE_PLAYER_PLAYER_OPENED(0x4001, filePlayerOpenedHandler),
	 *  FILE_PLAYER_PLAYER_END_OF_FILE(0x400D, filePlayerEndOfFileHandler),
	 *  FILE_PLAYER_PLAYER_PLAYING(0x4003, filePlayerPlayingHandler),
	 *  FILE_PLAYER_PLAYER_START_CHECK(0x4007, filePlayerStartCheckHandler),
	 *  FILE_PLAYER_PLAYER_PAUSED(0x4005, filePlayerPausedHandler),
	 *  FILE_PLAYER_PLAYER_RESUME(0x4008, filePlayerResumeHandler),
	 *  FILE_PLAYER_PLAYER_SEEK(0x4012, filePlayerSeekHandler),
	 *  FILE_PLAYER_PLAYER_PLAYING_FAILED(0x400A, filePlayerPlayingFailedHandler),
	 *  FILE_PLAYER_PLAYER_CAPTION_RECEIVED(0x400C, filePlayerCaptionHandler),
	 *  FILE_PLAYER_PLAYER_CHANGE_AUDIO_FOCUS_STATE(0x4017, audioFocusHandler),
	 *  FILE_PLAYER_PLAYER_CONTENTS_INFO(0x4015, filePlayerContentsInfoHandler)
	 */
	enum FilePlayerNotifyEvent {
		/**
		 * These share numeric codes with PlayerNotifyEvent. Only dispatchFilePlayerNotify looks up
		 * this enum, so the file handlers never run for live events.
		 */
		FILE_PLAYER_PLAYER_OPENED(0x4001, filePlayerOpenedHandler),
		FILE_PLAYER_PLAYER_END_OF_FILE(0x400D, filePlayerEndOfFileHandler),
		FILE_PLAYER_PLAYER_PLAYING(0x4003, filePlayerPlayingHandler),
		FILE_PLAYER_PLAYER_START_CHECK(0x4007, filePlayerStartCheckHandler),
		FILE_PLAYER_PLAYER_PAUSED(0x4005, filePlayerPausedHandler),
		FILE_PLAYER_PLAYER_RESUME(0x4008, filePlayerResumeHandler),
		FILE_PLAYER_PLAYER_SEEK(0x4012, filePlayerSeekHandler),
		FILE_PLAYER_PLAYER_PLAYING_FAILED(0x400A, filePlayerPlayingFailedHandler),
		FILE_PLAYER_PLAYER_CAPTION_RECEIVED(0x400C, filePlayerCaptionHandler),
		FILE_PLAYER_PLAYER_CHANGE_AUDIO_FOCUS_STATE(0x4017, audioFocusHandler),
		FILE_PLAYER_PLAYER_CONTENTS_INFO(0x4015, filePlayerContentsInfoHandler);

		final int code;
		FilePlayerCallback handler;

		FilePlayerNotifyEvent(final int code, final FilePlayerCallback h) {
			this.code = code;
			this.handler = h;
		}
	}
}
