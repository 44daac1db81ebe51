/*
 * Shows one library file and steps through the others of its kind. onCreate reads the file from
 * the intent, lists the files of the same kind and finds its place among them, then loadFile
 * either draws an image (with an optional slide) or sets up the seek bar and times and starts
 * playback through PlaybackController. PlaybackController's state code is what the play/pause
 * button, the seek bar, the long-press seek and the control auto-hide all check. Handler messages
 * and player callbacks go to MtvUiMessageHandler and MtvPlayerEventHandler, which work on this
 * activity's package-visible fields and methods. onDestroy stops and closes the player after
 * unregistering the rotation observer.
 */
package com.samsung.android.app.dtv.sbtvd.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.MenuItem;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.samsung.android.app.dtv.sbtvd.R;
import com.samsung.android.app.dtv.sbtvd.binding.FilePlayerBinding;
import com.samsung.android.app.dtv.sbtvd.common.AppPreferences;
import com.samsung.android.app.dtv.sbtvd.common.MtvController;
import com.samsung.android.app.dtv.sbtvd.common.MtvInterface;
import com.samsung.android.app.dtv.sbtvd.common.MtvPlayerListener;
import com.samsung.android.app.dtv.sbtvd.common.Osd;
import com.samsung.android.app.dtv.sbtvd.common.StartActivityRequest;
import com.samsung.android.app.dtv.sbtvd.log.DebugLog;
import com.samsung.android.app.dtv.sbtvd.log.SaEventMap.SaEvent;
import com.samsung.android.app.dtv.sbtvd.log.SaEventMap.SaScreen;
import com.samsung.android.app.dtv.sbtvd.log.SaLogger;
import com.samsung.android.app.dtv.sbtvd.ui.osd.MtvUiOsdTouchLock;
import com.samsung.android.app.dtv.sbtvd.ui.view.SleepTimerDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * Plays a recording, or shows a captured image, from the library (extra "MtvFile"). Previous and
 * next step through the files of the same kind; a recording can be paused, resumed and sought, and
 * shows its captions. The controls hide after 5 s. The player's events reach MtvPlayerEventHandler
 * and the messages of {@link #handler} MtvUiMessageHandler, as on the live player.
 */
public class MtvUiFilePlayer extends AppCompatActivity implements MtvPlayerListener, MtvInterface.IMtvUiBase {
    private static final String TAG = "MtvUiFilePlayer";
    /** A long press on previous or next seeks this far. */
    private static final int SEEK_STEP_MS = 10000;

    /**
     * The shared controller. onCreate finishes before building anything when it is null, so later
     * code uses it without a null check.
     */
    MtvController player;
    PlaybackController playbackController;
    FilePlayerBinding binding;
    MtvInterface.MtvFile currentFile;
    /**
     * Built once in onCreate from the library's list, keeping only files whose isImage matches the
     * opened file.
     */
    List<MtvInterface.MtvFile> fileList;
    /**
     * Stays 0 when the opened file's path is not found in fileList.
     */
    int currentFileIndex;
    /** 0 slides the next image in from the right, 1 from the left, -1 shows it at once. */
    int pendingAnimation = -1;
    /** The position last reported by the player, in ms. */
    int seekValue;
    /**
     * applyZoom reads width at index 0 and height at index 1 and does nothing unless both exist
     * and are positive.
     */
    final List<Integer> aspectRatio = new ArrayList<>();
    boolean autoPaused;
    boolean pausedTemporarily;
    boolean fileLoaded;
    /**
     * Every message on the main thread goes to MtvUiMessageHandler together with this activity,
     * and its boolean answer tells the Handler whether the message was handled.
     */
    final Handler handler = new Handler(Looper.getMainLooper(),
            msg -> MtvUiMessageHandler.dispatchLocalPlayerMessage(this, msg));
    /**
     * Kept as one Runnable instance, so a posted copy can be removed with removeCallbacks using
     * the same reference.
     */
    final Runnable loadFileTask = this::loadFile;
    final CallState callState = new CallState();
    MtvUiOsdTouchLock touchLockOsd;
    OrientationLocker playbackNotifier;
    private final RotationObserverHelper rotationObserver = new RotationObserverHelper();
    /**
     * A single instance, so removeCallbacks in showControls and scheduleMenuHide cancels the hide
     * that is already pending.
     */
    private final Runnable hideControls = () -> showControls(false);

    /**
     * Tracks the file's playback with the player's state codes: 16384 stopped, 16385 opening,
     * 16387 playing, 16389 paused, 16402 paused for a seek (the seek's answer resumes).
     */
    class PlaybackController {
        /**
         * Starts stopped, so the stop in the first loadFile does not call player.stop.
         */
        private int state = 16384;

        int getState() {
            return state;
        }

        /**
         * The state reads opening while the surface is attached and the file queried; a start
         * result of -1 puts it back to stopped, and any other result marks it playing.
         */
        void start() {
            state = 16385;
            player.attachSurface(binding.filePlayerSurfaceView, true);
            player.getFileStatus(currentFile);
            state = player.start() == -1 ? 16384 : 16387;
        }

        void pause() {
            if (player.getErrorCode() == 0) {
                state = 16389;
            }
        }

        void resume() {
            if (player.getChannelCount() == 0) {
                state = 16387;
            }
        }

        /** Pauses while the seek bar is dragged; the seek's answer resumes playback. */
        void holdForSeek() {
            // Only a playing file is held; a drag that starts while paused leaves the state
            // paused.
            if (state == 16387) {
                pause();
                state = 16402;
            }
        }

        void seekTo(int positionMs) {
            // Clamps to 0 through mDuration: with a 60000 ms file, 55000 + 10000 asks for 60000,
            // and 5000 - 10000 asks for 0.
            player.getProgramIndex(Math.max(0, Math.min(positionMs, currentFile.mDuration)));
        }

        void stop() {
            // Calls player.stop only when not already stopped, so loadFile, stopAndFinish and
            // onDestroy can each call this without stopping twice.
            if (state != 16384) {
                player.stop();
            }
            state = 16384;
            enableProgressUpdate(false, "Stop");
        }

        void enableProgressUpdate(boolean enable, String reason) {
            DebugLog.debug(TAG, "progress update " + enable + " (" + reason + ")");
            // Posted to the UI thread because startStopThread calls stop from its own thread; the
            // play button shows selected only while playing.
            runOnUiThread(() -> {
                binding.videoControllerProgress.setEnabled(enable);
                binding.progressLayout.setSelected(state == 16387);
            });
        }
    }

    /** Whether a phone call is ringing or going on. */
    class CallState {
        boolean isCallActive() {
            TelephonyManager telephony = getSystemService(TelephonyManager.class);
            // Any state other than idle counts, so ringing counts as well as a call in progress.
            return telephony != null && telephony.getCallState() != TelephonyManager.CALL_STATE_IDLE;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no file or no controller the activity finishes before binding is set, which is why
        // onDestroy returns early when binding is null.
        currentFile = getIntent().getParcelableExtra("MtvFile");
        player = MtvController.getInstance();
        if (currentFile == null || player == null) {
            finish();
            return;
        }
        binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.activity_file_player, null, false);
        setContentView(binding.getRoot());
        binding.setFilePlayer(this);
        SleepTimerDialog.getInstance(null).ifPresent(binding::setPlaybackViewModel);
        // A tap on the picture hides visible controls and shows hidden ones.
        binding.filePlayerRootView.setOnClickListener(v -> showControls(controls().getVisibility() != View.VISIBLE));
        binding.rotateButtonImage.setOnClickListener(this::onClick);
        binding.videoControllerProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Progress is in ms and the clock in whole seconds, so a drag to 83500 shows
                    // 83 s.
                    showCurrentTime(progress / 1000);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Cancels the pending auto-hide so the controls stay on screen while the bar is
                // dragged.
                handler.removeCallbacks(hideControls);
                playbackController.holdForSeek();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks to where the thumb was let go, then restarts the 5 s hide timer.
                playbackController.seekTo(seekBar.getProgress());
                scheduleMenuHide();
                SaLogger.sendEvent(SaEvent.EVENT_FILE_PLAYER_PROGRESSBAR_SEEK);
            }
        });

        touchLockOsd = new MtvUiOsdTouchLock(this);
        touchLockOsd.setFromFilePlayer(true);
        addContentView(touchLockOsd.getView(), new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        playbackNotifier = new OrientationLocker(this, null);
        rotationObserver.registerRotationObserver(this, playbackNotifier);

        // The other files of the same kind, oldest first as the library lists them.
        fileList = Arrays.stream(Optional.ofNullable(player.listFiles(this)).orElse(new MtvInterface.MtvFile[0]))
                .filter(f -> f.isImage() == currentFile.isImage())
                .collect(Collectors.toList());
        // The loop has no break, so if several entries share the path, the last one sets the
        // index.
        for (int i = 0; i < fileList.size(); i++) {
            if (fileList.get(i).mFilePath.equals(currentFile.mFilePath)) {
                currentFileIndex = i;
            }
        }
        // Must exist before loadFileTask runs, since loadFile calls stop on it at once.
        playbackController = new PlaybackController();
        player.getChannelState(this);
        loadFileTask.run();
        showControls(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause, which turns the notifier's listener off while the screen is hidden.
        playbackNotifier.refreshFromSettings();
        logScreenState();
    }

    @Override
    protected void onPause() {
        super.onPause();
        playbackNotifier.disableListener();
        // Leaving the screen pauses playback; coming back leaves it paused.
        if (playbackController.getState() == 16387) {
            playbackController.pause();
        }
    }

    /** A GIF saved in the GIF maker is a new file: the library reloads when the result says so. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is the enum's ordinal; only a result carrying shareFileName marks the
        // library as changed.
        if (requestCode == StartActivityRequest.MTV_START_ACTIVITY_AGIF_MAKER.ordinal()
                && data != null && data.getStringExtra("shareFileName") != null) {
            setResult(RESULT_OK, new Intent().putExtra("fileUpdated", true));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null binding means onCreate finished early and registered nothing, so there is nothing
        // to undo.
        if (binding == null) {
            return;
        }
        // Drops the pending hide and any queued messages so none runs against the destroyed
        // activity.
        handler.removeCallbacksAndMessages(null);
        rotationObserver.unregisterRotationObserver(this);
        playbackNotifier.release();
        player.getChannelStatus(this);
        // Playback is stopped before the controller is closed.
        playbackController.stop();
        player.close();
    }

    private void loadFile() {
        if (currentFile == null) {
            finish();
            return;
        }
        // Cleared for the new file, and the previous file's playback is stopped before the views
        // switch over.
        fileLoaded = false;
        playbackController.stop();
        updateActionBar();
        boolean image = currentFile.isImage();
        binding.imageViewLayout.setVisibility(image ? View.VISIBLE : View.GONE);
        binding.videoPlayerLayout.setVisibility(image ? View.GONE : View.VISIBLE);
        binding.fileplayerTimeGroup.setVisibility(image ? View.GONE : View.VISIBLE);
        binding.fileplayerTimeInfoGroup.setVisibility(image ? View.GONE : View.VISIBLE);
        if (image) {
            // When loadGif reports false, the file is shown as a plain image from its path.
            if (!binding.capturedImage1.loadGif(currentFile.mFilePath)) {
                binding.capturedImage1.setImageURI(android.net.Uri.fromFile(new File(currentFile.mFilePath)));
            }
            if (pendingAnimation >= 0) {
                // Slides from one parent width to the right (1f) or to the left (-1f) into place
                // over 300 ms.
                Animation slide = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, pendingAnimation == 0 ? 1f : -1f,
                        Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f);
                slide.setDuration(300L);
                binding.capturedImage1.startAnimation(slide);
            }
            // Reset so a later load shows its image at once unless a direction is set again.
            pendingAnimation = -1;
            return;
        }
        pendingAnimation = -1;
        seekValue = 0;
        // The bar's max is the duration in ms, so the bar, seekValue and seekTo all use the same
        // unit.
        binding.videoControllerProgress.setMax(currentFile.mDuration);
        binding.videoControllerProgress.setProgress(0);
        // A 95000 ms file shows 95 s as its total time.
        binding.totalTime.setText(MtvUiHelper.formatClock(getDurationSeconds(currentFile)));
        showCurrentTime(0);
        updateCaptionLayout();
        startPlayback();
    }

    void startPlayback() {
        playbackController.start();
        // Selected only when start reached playing; a failed start leaves the button unselected.
        binding.progressLayout.setSelected(playbackController.getState() == 16387);
    }

    int getDurationSeconds(MtvInterface.MtvFile file) {
        // Integer division drops the remainder: 95999 ms gives 95 s.
        return file.mDuration / 1000;
    }

    void showCurrentTime(int seconds) {
        String current = MtvUiHelper.formatClock(seconds);
        binding.currentTime.setText(current);
        binding.fileplayerTimeGroup.setContentDescription(MtvUiHelper.describeTimeRange(this, current,
                MtvUiHelper.formatClock(getDurationSeconds(currentFile))));
    }

    void stopAndFinish() {
        playbackController.stop();
        finish();
    }

    /** Stops and closes the player off the UI thread, then finishes. */
    void startStopThread() {
        // Stopping and closing run on their own thread; finish is posted back to the UI thread
        // once both return.
        new Thread(() -> {
            playbackController.stop();
            player.close();
            runOnUiThread(this::finish);
        }, "FilePlayerStop").start();
    }

    void showControls(boolean show) {
        handler.removeCallbacks(hideControls);
        // INVISIBLE rather than GONE, so hiding the controls does not change the layout.
        controls().setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        if (show) {
            scheduleMenuHide();
        }
    }

    /** The title bar and the control group over the picture. */
    private View controls() {
        return (View) binding.appBarLayout.getParent();
    }

    void scheduleMenuHide() {
        handler.removeCallbacks(hideControls);
        // While paused no hide is scheduled, so the controls stay up until playback resumes or the
        // user taps.
        if (playbackController.getState() != 16389) {
            handler.postDelayed(hideControls, 5000L);
        }
    }

    /** Fits the video into the screen at its aspectRatio, times scale; x and y below 0 centre it. */
    void applyZoom(float scale, float x, float y) {
        View root = binding.filePlayerRootView;
        if (aspectRatio.size() < 2 || aspectRatio.get(0) <= 0 || aspectRatio.get(1) <= 0) {
            return;
        }
        // Before layout the root reports 0, and the display size is used in its place.
        int rootWidth = root.getWidth() > 0 ? root.getWidth() : getResources().getDisplayMetrics().widthPixels;
        int rootHeight = root.getHeight() > 0 ? root.getHeight() : getResources().getDisplayMetrics().heightPixels;
        // On a 1920x1080 root with ratio 4:3 and scale 1, fit is min(480, 360) = 360, giving
        // 1440x1080 with a left margin of (1920 - 1440) / 2 = 240.
        float fit = Math.min((float) rootWidth / aspectRatio.get(0), (float) rootHeight / aspectRatio.get(1)) * scale;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                (int) (aspectRatio.get(0) * fit), (int) (aspectRatio.get(1) * fit));
        params.leftMargin = (int) (x < 0 ? (rootWidth - params.width) / 2f : x);
        params.topMargin = (int) (y < 0 ? (rootHeight - params.height) / 2f : y);
        binding.filePlayerSurfaceView.setLayoutParams(params);
    }

    void applyParentalControl(boolean locked) {
        binding.parentalControlLayout.setVisibility(locked ? View.VISIBLE : View.GONE);
        // INVISIBLE keeps the video area's space while the lock layout covers it.
        binding.videoPlayerLayout.setVisibility(locked ? View.INVISIBLE : View.VISIBLE);
    }

    void logScreenState() {
        SaLogger.insertScreen(SaScreen.SCREEN_FILE_PLAYER);
    }

    void toggleTouchLock() {
        if (touchLockOsd.isShown()) {
            touchLockOsd.onStop();
        } else {
            // The controls are hidden before the lock screen is shown.
            showControls(false);
            touchLockOsd.onStart(null);
        }
    }

    /** Captions show only while the caption setting is on. */
    void updateCaptionLayout() {
        boolean captions = getPreferences().isCaptionEnabled();
        player.setAudioOnly(captions);
        binding.playerCaption.setVisibility(captions ? View.VISIBLE : View.GONE);
    }

    /** The title, and for a GIF an Edit item that opens it in the GIF maker. */
    void updateActionBar() {
        // Falls back to the file name when the program name is null or empty.
        binding.titleText.setText(currentFile.mProgramName != null && !currentFile.mProgramName.isEmpty()
                ? currentFile.mProgramName : new File(currentFile.mFilePath).getName());
        // The menu is cleared on each load, so the Edit item is not kept when the next file is of
        // another format.
        binding.toolbar.getMenu().clear();
        if (currentFile.mFormat == 3) {
            binding.toolbar.getMenu().add(R.string.edit).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)
                    .setOnMenuItemClickListener(item -> {
                        startActivityForResult(new Intent(this, MtvGifMakerActivity.class).putExtra("fileToEdit", currentFile),
                                StartActivityRequest.MTV_START_ACTIVITY_AGIF_MAKER.ordinal());
                        return true;
                    });
        }
    }

    /** The bound click targets: previous, play/pause, next, touch lock, captions, rotate. */
    public void onClick(View view) {
        if (view == binding.topLayout) {
            // Previous and next are queued on the handler and are not handled here.
            handler.sendEmptyMessage(2);
            SaLogger.sendEvent(SaEvent.EVENT_FILE_PLAYER_PREVIOUS_FILE);
        } else if (view == binding.bottomLayout) {
            handler.sendEmptyMessage(1);
            SaLogger.sendEvent(SaEvent.EVENT_FILE_PLAYER_NEXT_FILE);
        } else if (view == binding.progressLayout) {
            // Playing pauses; stopped starts from the beginning through startPlayback; any other
            // state resumes.
            if (playbackController.getState() == 16387) {
                playbackController.pause();
                SaLogger.sendEvent(SaEvent.EVENT_FILE_PLAYER_PAUSE);
            } else if (playbackController.getState() == 16384) {
                startPlayback();
            } else {
                playbackController.resume();
                SaLogger.sendEvent(SaEvent.EVENT_FILE_PLAYER_PLAY);
            }
            binding.progressLayout.setSelected(playbackController.getState() == 16387);
            showControls(true);
        } else if (view == binding.menuButton) {
            handler.sendEmptyMessage(1292);
            SaLogger.sendEvent(SaEvent.EVENT_FILE_PLAYER_LOCK);
        } else if (view == binding.headerLayout) {
            MtvUiHelper.showOnOffDialog(this, this);
            SaLogger.sendEvent(SaEvent.EVENT_FILE_PLAYER_CLOSED_CAPTION);
        } else if (view == binding.rotateButtonImage) {
            handler.sendEmptyMessage(4152);
            SaLogger.sendEvent(SaEvent.EVENT_FILE_PLAYER_ROTATE);
        } else {
            showControls(true);
        }
    }

    /** A long press on previous or next seeks back or forward. */
    public boolean onSeekButtonTouch(View view) {
        // Returns false for images and stopped files, so the long press is not consumed.
        if (currentFile.isImage() || playbackController.getState() == 16384) {
            return false;
        }
        boolean forward = view == binding.bottomLayout;
        // The step is taken from the last position the player reported, and seekTo clamps the
        // target to the file.
        playbackController.seekTo(seekValue + (forward ? SEEK_STEP_MS : -SEEK_STEP_MS));
        SaLogger.sendEvent(forward ? SaEvent.EVENT_FILE_PLAYER_FAST_FORWARD : SaEvent.EVENT_FILE_PLAYER_FAST_REWIND);
        return true;
    }

    @Override
    public void onMtvPlayerNotify(int event, int arg1, int arg2, Object data) {
        // Player events are handed on together with this activity and are not handled here.
        MtvPlayerEventHandler.dispatchFilePlayerNotify(this, event, arg1, arg2, data);
    }

    @Override
    public void onMtvPlayerBufferingNotify(int event, int arg1) {
        MtvPlayerEventHandler.dispatchFilePlayerBuffering(this, event, arg1);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    @Override
    public AppPreferences getPreferences() {
        return AppPreferences.obtain(this);
    }

    @Override
    public SurfaceView getSurfaceView() {
        return binding.filePlayerSurfaceView;
    }

    @Override
    public boolean isTouchLocked() {
        return touchLockOsd != null && touchLockOsd.isShown();
    }

    @Override
    public boolean isUiMutexLocked() {
        // The file player never reports the UI mutex as locked, and the timer and navigation-bar
        // hooks below do nothing here.
        return false;
    }

    @Override
    public Osd peekUiOsd() {
        return touchLockOsd;
    }

    @Override
    public void startUiMutexTimer(int timeout) {
    }

    @Override
    public void updateSoftNaviBarVisibility() {
    }
}
