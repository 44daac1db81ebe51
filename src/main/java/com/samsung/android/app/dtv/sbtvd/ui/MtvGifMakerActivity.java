/*
 * Builds an animated GIF from captured or decoded bitmap frames: the user picks a sub-range on a
 * thumbnail strip with two trim bars and a draggable center block, picks a play speed and
 * direction, and saves or saves-and-shares the result. Frames come from the shared MtvController,
 * after an existing GIF is decoded into it when one is passed in, and are copied into
 * capturedFrames, which this activity owns and recycles on destroy. Trim positions are held as
 * layout margins and turned into times and frame indices, and a main-thread Handler both loops the
 * preview and runs the save. Layout is recomputed after global layout passes, rotation and
 * navigation-mode changes, because the pixel-to-time mapping depends on the trim container's
 * width.
 */
package com.samsung.android.app.dtv.sbtvd.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quramsoft.agifDecoder.QuramAGIFDecoder;
import com.samsung.android.app.dtv.sbtvd.R;
import com.samsung.android.app.dtv.sbtvd.common.MtvController;
import com.samsung.android.app.dtv.sbtvd.common.AppPreferences;
import com.samsung.android.app.dtv.sbtvd.common.MtvInterface;
import com.samsung.android.app.dtv.sbtvd.log.DebugLog;
import com.samsung.android.app.dtv.sbtvd.log.SaEventMap;
import com.samsung.android.app.dtv.sbtvd.log.SaLogger;
import com.samsung.android.app.dtv.sbtvd.system.MtvServiceUtils;
import com.samsung.android.app.dtv.sbtvd.provider.MtvChannelManager;
import com.samsung.android.app.dtv.sbtvd.provider.MtvProgramManager;
import com.samsung.android.app.dtv.sbtvd.provider.MtvProvider;
import com.samsung.android.app.dtv.sbtvd.ui.view.MtvGifMakerCenterImageView;
import com.samsung.android.app.dtv.sbtvd.ui.view.MtvGifMakerTrimBarView;
import com.samsung.android.app.dtv.sbtvd.ui.view.GifThumbnailAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

/**
 * Trim bars and the preview share one coordinate system: containerWidth pixels span totalDuration
 * milliseconds, which is always frameCount * 200, whatever the chosen play speed.
 */
public class MtvGifMakerActivity extends BaseToolbarActivity implements ViewTreeObserver.OnGlobalLayoutListener {
    private static final String TAG = "MtvGifMakerActivity";

    enum PlaySpeed {
        DURATION_SPEED_1X, // 200 ms.
        DURATION_SPEED_2X, // 100 ms.
        DURATION_SPEED_0_5X, // 400 ms.
    }

    /**
     * Ordinals of these values are used as Message.what codes, so the order of the constants is
     * part of the protocol between the senders and handleMessage.
     */
    enum MessageType {
        HANDLE_MSG_SHOW_NEXT_FRAME,
        HANDLE_MSG_SAVE,
        HANDLE_MSG_SAVE_AND_SHARE
    }
    private RelativeLayout trimBarMainLayout = null;
    private ViewGroup bottomGroup;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager thumbnailLayoutManager;
    private GifThumbnailAdapter thumbnailAdapter;
    private ImageView previewImage;
    private ImageView rightBlurImage;
    private ImageView leftBlurImage;
    private MtvGifMakerTrimBarView leftTrimBar;
    private MtvGifMakerTrimBarView rightTrimBar;
    private MtvGifMakerCenterImageView centerImage;
    private TextView trimDurationText;
    private TextView gifPlaySpeedText;
    private ImageView reverseButtonImage;

    /**
     * Play speed and frameDelay must change together; every place that sets one also sets the
     * other (200, 100 or 400 ms).
     */
    private PlaySpeed playSpeed = PlaySpeed.DURATION_SPEED_1X;
    private boolean reverse = false;
    private int frameCount; // number of frames in original gif
    private int totalDuration; // original gif duration in milliseconds
    private int frameDelay = 200; // 200 ms per frame by default
    /**
     * startFrameIndex and endFrameIndex are inclusive indices into capturedFrames, recomputed from
     * the trim bars by updatePreview.
     */
    private int startFrameIndex; // start frame in frame sequence selected for final gif
    private int endFrameIndex;
    private int containerWidth = -1;
    /**
     * -1 means no frame has been shown yet by the playback loop.
     */
    private int currentFrameIndex = -1;
    /**
     * Trim times stay -1 until updatePreview first runs, which tells updateTrimBars to place the
     * bars at the full range rather than at stored times.
     */
    private float startTrimTime = -1;
    private float endTrimTime = -1;
    private OrientationEventListener orientationListener;
    private int lastRotation;
    private MtvController mtvController;
    private MtvInterface.MtvFile fileToEdit = null;
    private boolean savingInProgress = false;
    /**
     * Used by onGlobalLayout to detect when the bottom group's width has stopped changing in
     * landscape.
     */
    private int lastLayoutWidth = -1;
    private int stableLayoutCount = 0;
    private ContentObserver navigationModeObserver = null;
    /**
     * Set by the navigation-mode observer and consumed in onResume, which reruns the layout once
     * and clears it.
     */
    private boolean navigationModeChanged = false;
    private Dialog exitDialog = null;
    /**
     * Copies of the controller's frames; addFrame fills it, onDestroy recycles and clears it.
     */
    private ArrayList<Bitmap> capturedFrames = new ArrayList<>();
    /**
     * Handles both the looping preview and the save; it runs on the main looper, so the save work
     * also runs on the UI thread.
     */
    private Handler frameHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Each step reschedules itself after frameDelay, so removing this message type is
            // enough to pause the loop.
            if (msg.what == MessageType.HANDLE_MSG_SHOW_NEXT_FRAME.ordinal()) {
                // On the first tick the index starts at startFrameIndex and is then advanced, so
                // the first frame drawn by the loop is the one after it.
                if (currentFrameIndex < 0) {
                    currentFrameIndex = startFrameIndex;
                }
                // Wraps within the inclusive range; for start 2 and end 5, forward shows 3, 4, 5,
                // 2, 3 and reverse goes 5, 4, 3, 2, 5.
                if (reverse) {
                    if (currentFrameIndex != startFrameIndex)
                        currentFrameIndex--;
                    else
                        currentFrameIndex = endFrameIndex;
                } else {
                    if (currentFrameIndex != endFrameIndex)
                        currentFrameIndex++;
                    else
                        currentFrameIndex = startFrameIndex;
                }
                showFrame(currentFrameIndex);
                frameHandler.sendEmptyMessageDelayed(MessageType.HANDLE_MSG_SHOW_NEXT_FRAME.ordinal(), frameDelay);
            } else if (msg.what == MessageType.HANDLE_MSG_SAVE.ordinal() || msg.what == MessageType.HANDLE_MSG_SAVE_AND_SHARE.ordinal()) {
                Intent intent = new Intent();
                AppPreferences prefs = AppPreferences.obtain(MtvGifMakerActivity.this);
                // When the default storage is 0 and MtvServiceUtils reports it unavailable,
                // storage 1 is used instead.
                int storage = prefs.getDefStorage();
                if ((storage == 0) && !MtvServiceUtils.isStorageAvailable(MtvGifMakerActivity.this))
                    storage = 1;
                MtvInterface.MtvFile file = new MtvInterface.MtvFile();
                int chId = prefs.getLatestChannel();
                long tunerTime = mtvController.getLastUpdateTime();
                String programName = null;
                // Editing an existing GIF keeps its channel and program names; a fresh capture
                // looks them up from the latest channel and the tuner's last update time.
                if (fileToEdit != null && fileToEdit.mFilePath.length() > 0) {
                    file.mFormat = 3;
                    file.mChName = fileToEdit.mChName;
                    programName = fileToEdit.mProgramName;

                } else {
                    MtvProvider.MtvChannel channel = MtvChannelManager.getByPhysicalChannel(MtvGifMakerActivity.this, chId);
                    MtvProvider.MtvProgram program = MtvProgramManager.getCurrentProgram(MtvGifMakerActivity.this, chId, tunerTime);
                    file.mFormat = 3;
                    // Falls back to string resources when the channel or program is missing or the
                    // program has no name.
                    file.mChName = channel == null ? getString(R.string.unknown) : channel.name;
                    if (null != program) {
                        programName = program.mPgmName;
                        if (programName == null) {
                            programName = getString(R.string.default_capture_filename);
                        }
                    } else
                        programName = getString(R.string.default_capture_filename);
                }
                file.mProgramName = programName;
                file.mCreationTime = new Date();
                // The trimmed frame range, delay and direction are passed to the controller, which
                // returns the saved file's name or null on failure.
                String fileName = mtvController.buildFileName(MtvGifMakerActivity.this, storage, startFrameIndex, endFrameIndex, // represents last frame to save in gif
                        frameDelay, reverse, file);
                if (null != fileName) {
                    Toast.makeText(MtvGifMakerActivity.this, getString(R.string.DREAM_VIDEO_TPOP_GIF_SAVED_IN_PS, "/Pictures"), Toast.LENGTH_LONG).show();
                    // The new file is handed to the media scanner, and the caller gets its name
                    // plus whether sharing was requested.
                    MtvServiceUtils.scanMediaFile(MtvGifMakerActivity.this, fileName, MtvServiceUtils.getMimeType(fileName));
                    intent.putExtra("shareFileName", fileName);
                    intent.putExtra("share", msg.what == MessageType.HANDLE_MSG_SAVE_AND_SHARE.ordinal());
                } else {
                    Toast.makeText(MtvGifMakerActivity.this, getText(R.string.saving_failed), Toast.LENGTH_LONG).show();
                }
                // RESULT_OK is returned even when saving failed, in which case the intent carries
                // no extras.
                setResult(Activity.RESULT_OK, intent);
                MtvGifMakerActivity.this.finish();
            }
        }
    };
    /**
     * Both trim bars report through this one listener, so either bar's drag runs the same
     * recompute path.
     */
    private final MtvGifMakerTrimBarView.TrimBarListener trimBarListener = () -> onTrimChanged();
    private final MtvGifMakerCenterImageView.CenterImageListener centerImageListener = () -> onCenterDragUpdate();

    /**
     * Re-applying each blur image's own params requests a relayout of those views before the
     * center block is realigned to the trim bars.
     */
    private void syncImageLayoutParams() {
        leftBlurImage.setLayoutParams(leftBlurImage.getLayoutParams());
        rightBlurImage.setLayoutParams(rightBlurImage.getLayoutParams());
        updateCenterImageMargins();
    }

    /**
     * Hides the menu through onPrepareOptionsMenu, stops preview playback, then queues the save
     * message rather than saving inline, so the save runs after this method returns.
     */
    private void startSaving(boolean share) {
        savingInProgress = true;
        invalidateOptionsMenu();

        frameHandler.removeMessages(MessageType.HANDLE_MSG_SHOW_NEXT_FRAME.ordinal());
        progressBar.setVisibility(View.VISIBLE);
        frameHandler.sendEmptyMessage(share ? MessageType.HANDLE_MSG_SAVE_AND_SHARE.ordinal() : MessageType.HANDLE_MSG_SAVE.ordinal());
    }

    /**
     * Ignores indices outside capturedFrames and recycled or null bitmaps, so a stale index after
     * onDestroy or a trim change draws nothing instead of throwing.
     */
    private void showFrame(int frameIndex) {
        if (frameIndex >= 0 && frameIndex < capturedFrames.size()) {
            Bitmap bmp = capturedFrames.get(frameIndex);
            if ((bmp != null) && !bmp.isRecycled()) {
                previewImage.setImageDrawable(new BitmapDrawable(previewImage.getResources(), bmp));
            }
        }
    }

    /**
     * Cycles 1x to 2x to 0.5x to 1x, setting frameDelay to 100, 400 and 200 ms in turn; the
     * running loop picks up the new delay on its next reschedule.
     */
    private void onPlaySpeedClick(View v) {
        switch (playSpeed) {
            case DURATION_SPEED_2X:
                playSpeed = PlaySpeed.DURATION_SPEED_0_5X;
                gifPlaySpeedText.setText(getResources().getString(R.string.IDS_VPL_BUTTON_PSX_M_PLAYSPEED_ABB, "0.5"));
                frameDelay = 400;
                SaLogger.sendEvent(SaEventMap.SaEvent.EVENT_GIF_CAPTURE_SPEED.setDetail("1"));
                break;
            case DURATION_SPEED_0_5X:
                playSpeed = PlaySpeed.DURATION_SPEED_1X;
                gifPlaySpeedText.setText(getResources().getString(R.string.IDS_VPL_BUTTON_PSX_M_PLAYSPEED_ABB, "1.0"));
                frameDelay = 200;
                SaLogger.sendEvent(SaEventMap.SaEvent.EVENT_GIF_CAPTURE_SPEED.setDetail("0"));
                break;
            case DURATION_SPEED_1X:
                playSpeed = PlaySpeed.DURATION_SPEED_2X;
                gifPlaySpeedText.setText(getResources().getString(R.string.IDS_VPL_BUTTON_PSX_M_PLAYSPEED_ABB, "2.0"));
                frameDelay = 100;
                SaLogger.sendEvent(SaEventMap.SaEvent.EVENT_GIF_CAPTURE_SPEED.setDetail("2"));
                break;
        }
        updateContentDescriptions();
    }

    /**
     * Each bar's minimum margin comes from the other bar's current position less two bar widths,
     * so dragging one bar narrows how far the other may go.
     */
    private void updateTrimBarMinimumMargins() {
        RelativeLayout.LayoutParams leftTrimParams = (RelativeLayout.LayoutParams) leftTrimBar.getLayoutParams();
        RelativeLayout.LayoutParams rightTrimParams = (RelativeLayout.LayoutParams) rightTrimBar.getLayoutParams();
        int rightMargin = containerWidth - rightTrimParams.leftMargin - (leftTrimBar.getWidth() * 2);
        int leftMargin = containerWidth - leftTrimParams.rightMargin - (rightTrimBar.getWidth() * 2);
        leftTrimBar.setMinimumMargin(rightMargin);
        rightTrimBar.setMinimumMargin(leftMargin);
        updateTrimDurationText();
    }

    /**
     * Only flips the flag and its icon; the playback loop reads reverse on each tick, so the
     * direction changes without restarting.
     */
    private void onReverseClick(View v) {
        reverse = reverse ? false : true;
        reverseButtonImage.setImageResource(reverse ? R.drawable.video_view_btn_gif_prev : R.drawable.video_view_btn_gif_next);
        updateContentDescriptions();
        SaLogger.sendEvent(SaEventMap.SaEvent.EVENT_GIF_CAPTURE_FORWARD_REVERSE.setDetail(reverse ? "REVERSE" : "FORWARD"));
    }

    /**
     * Spans the center block between the trim bar centers: the left bar's right margin gives its
     * center x as containerWidth - rightMargin - width/2, and the right bar's center is measured
     * from the right edge the same way.
     */
    private void updateCenterImageMargins() {
        RelativeLayout.LayoutParams centerImageParams = (RelativeLayout.LayoutParams) centerImage.getLayoutParams();
        RelativeLayout.LayoutParams leftIconParams = (RelativeLayout.LayoutParams) leftTrimBar.getLayoutParams();
        RelativeLayout.LayoutParams rightIconParams = (RelativeLayout.LayoutParams) rightTrimBar.getLayoutParams();
        centerImageParams.setMargins(containerWidth - leftIconParams.rightMargin - (leftTrimBar.getWidth() / 2), 0,
                containerWidth - rightIconParams.leftMargin - (rightTrimBar.getWidth() / 2), 0);
        centerImage.setLayoutParams(centerImageParams);
    }

    /**
     * Rebuilt after speed or direction changes so accessibility labels match the current state.
     */
    private void updateContentDescriptions() {
        String direction = getString(reverse ? R.string.DREAM_VPL_BUTTON_BACKWARD_10 : R.string.DREAM_VPL_BUTTON_FORWARD_10);
        findViewById(R.id.gif_reverse_btn).setContentDescription(getString(R.string.IDS_VPL_BODY_BACKWARDS) +
                ", " + getString(R.string.IDS_COM_BODY_BUTTON_T_TTS) +
                " ," + direction);
        findViewById(R.id.gif_play_speed_btn).setContentDescription(getString(R.string.IDS_VPL_POP_SPEED) +
                ", " + getString(R.string.IDS_COM_BODY_BUTTON_T_TTS) + ", " + gifPlaySpeedText.getText());
    }

    @SuppressLint({"DefaultLocale", "SetTextI18n"})
    private void updateTrimDurationText() {
        RelativeLayout.LayoutParams leftTrimParams = (RelativeLayout.LayoutParams) leftTrimBar.getLayoutParams();
        RelativeLayout.LayoutParams rightTrimParams = (RelativeLayout.LayoutParams) rightTrimBar.getLayoutParams();
        // The selected span in pixels from the two bars' margins; with containerWidth 1000, bar
        // width 40 and both margins 960, it is 960 + 960 - 1000 + 80 = 1000, the whole strip.
        float duration = leftTrimParams.rightMargin + rightTrimParams.leftMargin - containerWidth + (leftTrimBar.getWidth() * 2);
        float ratio = duration / containerWidth;
        // Continuing that example with 20 frames, totalDuration is 4000 ms, ratio 1.0, and the
        // text reads 4.0s after rounding to one decimal.
        float size = ((float) totalDuration * ratio) / 1000f;
        trimDurationText.setText(String.format("%.1f", (Math.round(size * 10) / 10f)) + "s");
    }

    private void updatePreview() {
        RelativeLayout.LayoutParams leftTrimParams = (RelativeLayout.LayoutParams) leftTrimBar.getLayoutParams();
        RelativeLayout.LayoutParams rightTrimParams = (RelativeLayout.LayoutParams) rightTrimBar.getLayoutParams();
        // The left bar's inner edge and the right bar's outer edge, in pixels from the container's
        // left; with the margins of 960 and width 40 above they are 0 and 1000.
        int startTrimPixelPos = containerWidth - leftTrimParams.rightMargin - leftTrimBar.getWidth();
        int endTrimPixelPos = rightTrimParams.leftMargin + leftTrimBar.getWidth();
        startTrimTime = startTrimPixelPos * totalDuration / (float) containerWidth;
        endTrimTime = endTrimPixelPos * totalDuration / (float) containerWidth;
        // Pixels map to times and then to frame indices; for 0 and 4000 ms over 20 frames this
        // gives start 0 and end round(20) - 1 = 19, and the end is clamped to the last frame.
        startFrameIndex = Math.round(frameCount * startTrimTime / totalDuration);
        endFrameIndex = Math.round(frameCount * endTrimTime / totalDuration) - 1; // index from 0
        if (endFrameIndex >= frameCount) endFrameIndex = frameCount - 1;
        DebugLog.info(TAG, "updatePreview : start(" + startTrimTime + "ms - " + startFrameIndex + ") end(" + endTrimTime + "ms -" + endFrameIndex + ")");
        // The preview jumps to the new start only when the current frame falls outside the new
        // range, so playback isn't reset by small trim changes.
        if (currentFrameIndex < startFrameIndex || currentFrameIndex > endFrameIndex) {
            DebugLog.debug(TAG, "updatePreview");
            currentFrameIndex = startFrameIndex;
            showFrame(currentFrameIndex);
        }
    }

    /**
     * Inverse of updateCenterImageMargins: after the center block is dragged, its margins are
     * clamped to the recycler margin less the trim bar margin and the bars are moved so their
     * centers sit on the block's edges.
     */
    private void updateTrimBarImageViews() {
        RelativeLayout.LayoutParams centerImageParam = (RelativeLayout.LayoutParams) centerImage.getLayoutParams();
        int leftMargin = centerImageParam.leftMargin;
        int rightMargin = centerImageParam.rightMargin;
        int mtvMargin = MtvGifMakerActivity.this.getResources().getDimensionPixelSize(R.dimen.gif_recycler_view_left_right_margin);
        int imgMargin = MtvGifMakerActivity.this.getResources().getDimensionPixelSize(R.dimen.gif_trim_bar_left_right_margin);
        int minMargin = mtvMargin - imgMargin;
        leftMargin = leftMargin < minMargin ? minMargin : leftMargin;
        rightMargin = rightMargin < minMargin ? minMargin : rightMargin;
        RelativeLayout.LayoutParams leftTrimParams = (RelativeLayout.LayoutParams) leftTrimBar.getLayoutParams();
        leftTrimParams.rightMargin = containerWidth - leftMargin - leftTrimBar.getWidth() / 2;
        DebugLog.debug(TAG, "updateTrimBarImageView leftParams.rightMargin: " + leftTrimParams.rightMargin);
        RelativeLayout.LayoutParams rightTrimParams = (RelativeLayout.LayoutParams) rightTrimBar.getLayoutParams();
        rightTrimParams.leftMargin = containerWidth - rightMargin - rightTrimBar.getWidth() / 2;
        DebugLog.debug(TAG, "updateTrimBarImageView rightParams.leftMargin: " + rightTrimParams.leftMargin);
        rightTrimBar.setLayoutParams(rightTrimParams);
    }

    /**
     * Reads the platform's navigation_bar_width dimension by name and returns 0 when the resource
     * is not found.
     */
    private int getNavigationBarWidth() {
        int resId = getResources().getIdentifier("navigation_bar_width", "dimen", "android");
        if (resId > 0) {
            return getResources().getDimensionPixelSize(resId);
        }
        return 0;
    }

    /**
     * Called after layout, rotation or navigation-mode changes; skipped once the activity is
     * finishing or destroyed, since the views may be torn down.
     */
    private void updateLayoutForOrientation() {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        int orientation = getResources().getConfiguration().orientation;
        ViewGroup.LayoutParams layoutParams = bottomGroup.getLayoutParams();
        // In landscape with a soft navigation bar, a margin the width of the bar goes on the side
        // the bar occupies for the current rotation, and on the other side only when gesture
        // navigation is enabled.
        if (MtvServiceUtils.hasSoftNavigationBar(this)) {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE && layoutParams instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutParams;
                int rotation = getWindowManager().getDefaultDisplay().getRotation();
                if (rotation == Surface.ROTATION_270) {
                    params.leftMargin = MtvServiceUtils.isNavigationGestureEnabled(this) ? getNavigationBarWidth() : 0;
                    params.rightMargin = getNavigationBarWidth();
                } else if (rotation == Surface.ROTATION_90) {
                    params.leftMargin = getNavigationBarWidth();
                    params.rightMargin = MtvServiceUtils.isNavigationGestureEnabled(this) ? getNavigationBarWidth() : 0;
                }
                bottomGroup.setLayoutParams(params);
            }
        }
        // containerWidth must be refreshed before updateTrimBars, which converts the stored trim
        // times into pixels for the new width.
        containerWidth = trimBarMainLayout.getWidth();
        updateTrimBars();

        // Thumbnail widths depend on the recycler's measured width, so they are recomputed and the
        // layout manager re-set to force a fresh layout pass.
        thumbnailAdapter.computeThumbnailWidths(this, recyclerView.getWidth());
        recyclerView.setLayoutManager(thumbnailLayoutManager);
        thumbnailAdapter.notifyDataSetChanged();
        updatePreview();
        int[] recyclerViewLocation = new int[2];
        int[] gifPreviewLocation = new int[2];
        recyclerView.getLocationInWindow(recyclerViewLocation);
        trimBarMainLayout.getLocationInWindow(gifPreviewLocation);
        // Offsets the blur overlays by the horizontal gap between the thumbnail strip and the trim
        // container, so they line up with the strip's edges.
        int leftRightMargin = recyclerViewLocation[0] - gifPreviewLocation[0];
        RelativeLayout.LayoutParams paramsLeft = (RelativeLayout.LayoutParams) leftBlurImage.getLayoutParams();
        RelativeLayout.LayoutParams paramsRight = (RelativeLayout.LayoutParams) rightBlurImage.getLayoutParams();
        paramsLeft.leftMargin = leftRightMargin;
        paramsRight.rightMargin = leftRightMargin;
        leftBlurImage.setLayoutParams(paramsLeft);
        rightBlurImage.setLayoutParams(paramsRight);
    }

    private void updateTrimBars() {
        // With no stored trim times, both bars get margin containerWidth minus the trim bar width,
        // which places them at the two ends and selects the full range.
        if (startTrimTime < 0 || endTrimTime < 0) {
            int margin = (int) ((containerWidth - getResources().getDimensionPixelOffset(R.dimen.gif_trim_bar_width)) * 1.0f);
            RelativeLayout.LayoutParams leftTrimParams = (RelativeLayout.LayoutParams) leftTrimBar.getLayoutParams();
            leftTrimParams.rightMargin = margin;
            leftTrimBar.setLayoutParams(leftTrimParams);
            RelativeLayout.LayoutParams rightTrimParams = (RelativeLayout.LayoutParams) rightTrimBar.getLayoutParams();
            rightTrimParams.leftMargin = margin;
            rightTrimBar.setLayoutParams(rightTrimParams);
        } else {
            int trimBarWidth = getResources().getDimensionPixelOffset(R.dimen.gif_trim_bar_width);
            // Converts stored times back to pixels for the current width; a start of 0 ms and an
            // end of 4000 ms of 4000 on a 1000 px container gives right margin 1000 - 40 = 960 and
            // left margin 1000 - 40 = 960 for a 40 px bar, matching the full-range layout.
            int startTrimMargin = (int) ((startTrimTime * containerWidth) / totalDuration) + trimBarWidth;
            int endTrimMargin = (int) ((endTrimTime * containerWidth) / totalDuration) - trimBarWidth;
            RelativeLayout.LayoutParams leftTrimParams = (RelativeLayout.LayoutParams) leftTrimBar.getLayoutParams();
            leftTrimParams.rightMargin = containerWidth - startTrimMargin;
            leftTrimBar.setLayoutParams(leftTrimParams);
            RelativeLayout.LayoutParams rightTrimParams = (RelativeLayout.LayoutParams) rightTrimBar.getLayoutParams();
            rightTrimParams.leftMargin = endTrimMargin;
            rightTrimBar.setLayoutParams(rightTrimParams);
        }
        updateCenterImageMargins();
        updateTrimDurationText();
        // pixels that correspond to one second of the gif
        int minDurationPixel = (int) ((float) (containerWidth * 1000) / totalDuration);
        // With containerWidth 1000 and totalDuration 4000, each bar is told that 250 pixels make
        // one second.
        leftTrimBar.setMinimumDurationPixel(minDurationPixel);
        rightTrimBar.setMinimumDurationPixel(minDurationPixel);
    }

    /**
     * Order matters: layout params are reapplied and the center block realigned before the bars'
     * limits and the duration text are recomputed, and the frame range last.
     */
    private void onTrimChanged() {
        syncImageLayoutParams();
        updateTrimBarMinimumMargins();
        updatePreview();
    }

    private void onCenterDragUpdate() {
        updateTrimBarImageViews();
        updatePreview();
    }

    private void onSaveClicked(DialogInterface dialog, int which) {
        startSaving(false);
    }

    /**
     * Stops the preview and rotation tracking before finishing, and resumes the controller's
     * playback since nothing is saved.
     */
    private void onDeleteClicked(DialogInterface dialog, int which) {
        frameHandler.removeMessages(MessageType.HANDLE_MSG_SHOW_NEXT_FRAME.ordinal());
        if (orientationListener != null) orientationListener.disable();
        finish();
        mtvController.resumePlayback();
    }

    /**
     * Restarts the preview loop only if no save began, the activity is still resumed, the handler
     * exists and no tick is already queued, which avoids running two loops at once.
     */
    private void onDialogDismissed(DialogInterface dialog) {
        exitDialog = null;
        if (!savingInProgress && !isFinishing() && frameHandler != null
                && getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)
                && !frameHandler.hasMessages(MessageType.HANDLE_MSG_SHOW_NEXT_FRAME.ordinal())) {
            frameHandler.sendEmptyMessageDelayed(MessageType.HANDLE_MSG_SHOW_NEXT_FRAME.ordinal(), frameDelay);
        }
    }

    /**
     * Stores a mutable copy, so recycling in onDestroy only affects this activity's bitmaps and
     * not the controller's.
     */
    private void addFrame(Bitmap bitmap) {
        capturedFrames.add(bitmap.copy(bitmap.getConfig(), true));
    }

    @Override
    public void onBackPressed() {
        // Only one exit dialog is shown at a time; the field is cleared again when the dialog is
        // dismissed.
        if (exitDialog == null) {
            Dialog dialog = new AlertDialog.Builder(this,
                    R.style.MtvDialogTheme)
                    .setMessage(R.string.capture_save_or_not)
                    .setTitle(R.string.capture)
                    .setPositiveButton(R.string.save, (dialog1, which) -> onSaveClicked(dialog1, which))
                    .setNegativeButton(R.string.delete, (dialog2, which) -> onDeleteClicked(dialog2, which))
                    .setOnDismissListener((dialog3) -> onDialogDismissed(dialog3))
                    .create();
            // The dialog can't be closed by an outside touch, so leaving goes through save, delete
            // or back; the preview is paused while it is up.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            frameHandler.removeMessages(MessageType.HANDLE_MSG_SHOW_NEXT_FRAME.ordinal());
            exitDialog = dialog;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.mtvController = MtvController.getInstance();
        fileToEdit = getIntent().getParcelableExtra("fileToEdit");
        // When an existing GIF is passed in, each of its frames is decoded into a new ARGB_8888
        // bitmap and given to the controller, which then serves them as captured frames below.
        if (fileToEdit != null && fileToEdit.mFilePath.length() > 0) {
            mtvController.resumePlayback();
            File file = new File(fileToEdit.mFilePath);
            if (file.exists()) {
                QuramAGIFDecoder decoder = new QuramAGIFDecoder(fileToEdit.mFilePath);
                int frameCounter = 0;
                int frameCount = decoder.getNumOfFrame();
                int width = decoder.getWidth();
                int height = decoder.getHeight();
                // A GIF with no frames or zero size is rejected before any bitmap is allocated,
                // and the decoder is released before finishing.
                if (frameCount <= 0 || width == 0 || height == 0) {
                    Toast.makeText(MtvGifMakerActivity.this, MtvGifMakerActivity.this.getText(R.string.saving_failed), Toast.LENGTH_LONG).show();
                    decoder.finish();
                    finish();
                    return;
                }
                while (frameCounter < frameCount) {
                    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    decoder.decodeFrame(bitmap);
                    mtvController.saveBitmap(bitmap);
                    frameCounter++;
                }
                // Only delays of exactly 400 or 100 ms change the speed; any other delay keeps the
                // 1x default of 200 ms.
                int delay = decoder.getDelay();
                if (delay == 400) {
                    this.playSpeed = PlaySpeed.DURATION_SPEED_0_5X;
                    this.frameDelay = 400;
                } else if (delay == 100) {
                    this.playSpeed = PlaySpeed.DURATION_SPEED_2X;
                    this.frameDelay = 100;
                }
                decoder.finish();
            }
        }
        mtvController.getCapturedFrames().forEach((bitmap) -> {
            addFrame(bitmap);
        });

        setContentView(R.layout.activity_gif_maker);
        setToolbar(findViewById(R.id.toolbar));
        ActionBar actionBar = getToolbarActionBar();
        if (null != actionBar) {
            actionBar.setTitle("");
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // totalDuration assumes 200 ms per frame regardless of frameDelay, which keeps the
        // trim-bar time scale independent of play speed.
        frameCount = capturedFrames.size();
        totalDuration = frameCount * 200;
        startFrameIndex = 0;
        endFrameIndex = frameCount - 1;
        // With no frames the activity finishes before any views are looked up, and onResume and
        // onPrepareOptionsMenu check frameCount so they do nothing in that state.
        if (frameCount <= 0) {
            DebugLog.error(TAG, "no captured frames");
            Toast.makeText(this, R.string.fatal_error, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        if (savedInstanceState != null) {
            // The restored trim times make updateTrimBars place the bars from times, and the
            // restored speed's ordinal is mapped back to its delay; the keys must match those
            // written in onSaveInstanceState.
            startTrimTime = savedInstanceState.getFloat("startTrimTime", -1);
            endTrimTime = savedInstanceState.getFloat("endTrimeTime", -1);
            playSpeed = PlaySpeed.values()[savedInstanceState.getInt("speed", PlaySpeed.DURATION_SPEED_1X.ordinal())];
            frameDelay = playSpeed == PlaySpeed.DURATION_SPEED_2X ? 100 : (playSpeed == PlaySpeed.DURATION_SPEED_0_5X ? 400 : 200);
            reverse = savedInstanceState.getBoolean("reverse", false);
            DebugLog.info(TAG, " savedInstanceState mStartTime=" + startTrimTime + " mEndTime=mSpeed=" + playSpeed + " mIsReverse=" + reverse);
        }

        this.bottomGroup = findViewById(R.id.gif_bottom_group);
        // Layout work that needs measured widths is deferred to onGlobalLayout, since views have
        // no size yet during onCreate.
        bottomGroup.getViewTreeObserver().addOnGlobalLayoutListener(this);
        trimBarMainLayout = findViewById(R.id.trim_bar_main_layout);
        progressBar = findViewById(R.id.gif_progress_bar);
        recyclerView = findViewById(R.id.board_recycler_view);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, LinearLayoutManager.HORIZONTAL);
        dividerItemDecoration.setDrawable(getDrawable(R.drawable.gif_thumbnail_divider));
        recyclerView.addItemDecoration(dividerItemDecoration);
        thumbnailLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        // Fewer than 12 frames uses the adapter constructor that also takes the count.
        if (frameCount < 12)
            thumbnailAdapter = new GifThumbnailAdapter(capturedFrames, frameCount);
        else
            thumbnailAdapter = new GifThumbnailAdapter(capturedFrames);
        recyclerView.setAdapter(thumbnailAdapter);
        previewImage = findViewById(R.id.gif_preview);
        rightBlurImage = findViewById(R.id.right_blur_img);
        leftBlurImage = findViewById(R.id.left_blur_img);
        leftTrimBar = findViewById(R.id.left_trim_bar_img);
        leftTrimBar.setOnTrimBarViewListener(trimBarListener);
        leftTrimBar.bringToFront();
        rightTrimBar = findViewById(R.id.right_trim_bar_img);
        rightTrimBar.setOnTrimBarViewListener(trimBarListener);
        rightTrimBar.bringToFront();
        centerImage = findViewById(R.id.center_img);
        centerImage.setCenterImageListener(centerImageListener);
        trimDurationText = findViewById(R.id.gif_trim_duration_text);
        gifPlaySpeedText = findViewById(R.id.gif_play_speed_btn_text_view);
        // The speed label must reflect a speed restored from state or taken from a decoded GIF,
        // not only the default.
        switch (this.playSpeed) {
            case DURATION_SPEED_2X:
                gifPlaySpeedText.setText(getResources().getString(R.string.IDS_VPL_BUTTON_PSX_M_PLAYSPEED_ABB, "2.0"));
                break;
            case DURATION_SPEED_1X:
                gifPlaySpeedText.setText(getResources().getString(R.string.IDS_VPL_BUTTON_PSX_M_PLAYSPEED_ABB, "1.0"));
                break;
            case DURATION_SPEED_0_5X:
                gifPlaySpeedText.setText(getResources().getString(R.string.IDS_VPL_BUTTON_PSX_M_PLAYSPEED_ABB, "0.5"));
                break;
            default:
                gifPlaySpeedText.setText(getResources().getString(R.string.IDS_VPL_BUTTON_PSX_M_PLAYSPEED_ABB, "1.0"));
                break;
        }
        findViewById(R.id.gif_play_speed_btn).setOnClickListener((view) -> onPlaySpeedClick(view));
        reverseButtonImage = findViewById(R.id.gif_reverse_btn_image_view);
        reverseButtonImage.setImageResource(reverse ? R.drawable.video_view_btn_gif_prev : R.drawable.video_view_btn_gif_next);
        findViewById(R.id.gif_reverse_btn).setOnClickListener((view) -> onReverseClick(view));

        updateContentDescriptions();
        lastRotation = getWindowManager().getDefaultDisplay().getRotation();
        // Only rotations to 90 or 270 with gesture navigation off trigger a relayout, since those
        // are the cases where updateLayoutForOrientation moves the bar-side margins.
        orientationListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int orientation) {
                int currentRotation = getWindowManager().getDefaultDisplay().getRotation();
                if (lastRotation != currentRotation) {
                    lastRotation = currentRotation;
                    if (!MtvServiceUtils.isNavigationGestureEnabled(MtvGifMakerActivity.this) &&
                            (lastRotation == Surface.ROTATION_90 || lastRotation == Surface.ROTATION_270)) {
                        updateLayoutForOrientation();
                    }
                }
            }
        };
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= 28) {
            // The observer only raises a flag; the layout is redone in onResume. API 29 and later
            // watch the secure navigation_mode setting, API 28 a global gesture setting.
            navigationModeObserver = new ContentObserver(new Handler()) {
                @Override
                public void onChange(boolean selfChange) {
                    DebugLog.debug(TAG, "navigation mode changed");
                    navigationModeChanged = true;
                }
            };
            getContentResolver().registerContentObserver(sdk >= 29 ?
                            Settings.Secure.getUriFor("navigation_mode") : Settings.Global.getUriFor("navigation_bar_gesture_while_hidden"),
                    false, navigationModeObserver);
        }

        SaLogger.insertScreen(SaEventMap.SaScreen.SCREEN_GIF_CAPTURE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // All queued playback and save messages are dropped before the handler is nulled;
        // onDialogDismissed checks for null because of this.
        frameHandler.removeCallbacksAndMessages(null);
        if (orientationListener != null) {
            orientationListener.disable();
        }
        if (bottomGroup != null) {
            bottomGroup.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        if (recyclerView != null) {
            recyclerView.removeAllViewsInLayout();
            recyclerView.setLayoutManager(null);
            recyclerView.setAdapter(null);
        }
        thumbnailLayoutManager = null;
        thumbnailAdapter = null;
        frameHandler = null;
        // Only this activity's copies are recycled, then the list is cleared so showFrame finds
        // nothing afterwards.
        capturedFrames.forEach((bitmap) -> {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        });
        capturedFrames.clear();

        if (navigationModeObserver != null) {
            ContentResolver contentResolver = getContentResolver();
            if (contentResolver != null) {
                contentResolver.unregisterContentObserver(navigationModeObserver);
                navigationModeObserver = null;
            }
        }
    }

    @Override
    public void onGlobalLayout() {

        int orientation = getResources().getConfiguration().orientation;
        // In landscape with a soft navigation bar the width can settle over several passes, so
        // each change reruns the layout; listening stops once more than two passes in total have
        // reported an unchanged width, since the count is not reset on a change.
        if (MtvServiceUtils.hasSoftNavigationBar(this) && orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int currentWidth = bottomGroup.getWidth();
            if (currentWidth == lastLayoutWidth) {
                stableLayoutCount++;
            } else {
                lastLayoutWidth = currentWidth;
                updateLayoutForOrientation();
            }
            if (stableLayoutCount > 2) {
                bottomGroup.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        } else {
            // In all other cases a single layout pass is enough, so the listener is removed before
            // the update.
            bottomGroup.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            updateLayoutForOrientation();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                SaLogger.sendEvent(SaEventMap.SaEvent.EVENT_GIF_CAPTURE_BACK);
                onBackPressed();
                break;
            case R.id.save_gif:
            case R.id.save_and_share_gif:
                // Both save items share one path; the selected id decides whether the result
                // intent asks for sharing.
                SaLogger.sendEvent(id == R.id.save_and_share_gif ? SaEventMap.SaEvent.EVENT_GIF_CAPTURE_SAVE_AND_SHARED : SaEventMap.SaEvent.EVENT_GIF_CAPTURE_SAVE);
                startSaving(id == R.id.save_and_share_gif);
                break;
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the preview loop while the activity is not in the foreground; onResume restarts
        // it.
        frameHandler.removeMessages(MessageType.HANDLE_MSG_SHOW_NEXT_FRAME.ordinal());
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is rebuilt on every invalidation and left empty during a save, before the
        // activity is resumed, or with no frames.
        menu.clear();

        if (!savingInProgress && getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED) && this.frameCount > 0) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.gif_maker_menu, menu);
        }

        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (frameCount <= 0) {
            return;
        }

        orientationListener.enable();
        // On first resume the preview is sized from the first frame; in portrait it is widened to
        // at least the window width while keeping aspect, so a 320x240 frame on a 1080 px window
        // becomes 1080x810.
        if (previewImage.getDrawable() == null && !savingInProgress) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            Bitmap bitmap = capturedFrames.get(0);
            if (bitmap == null || bitmap.isRecycled()) {
                Toast.makeText(this, R.string.fatal_error, Toast.LENGTH_LONG).show();
                finish();
                return;
            }
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            float ratio = (float) height / width;

            int orientation = getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                width = Math.max(MtvServiceUtils.getWindowWidth(this), width);
                height = (int) (width * ratio);
                previewImage.getLayoutParams().height = height;
                previewImage.getLayoutParams().width = width;
            }
            DebugLog.debug(TAG, "thumbnail preview size width : " + width + " height : " + height);

            previewImage.setImageDrawable(new BitmapDrawable(previewImage.getResources(), bitmap));
        }

        // Starts the loop unless a save is running or a tick is already queued, so repeated
        // resumes don't stack loops.
        if (!savingInProgress && !frameHandler.hasMessages(MessageType.HANDLE_MSG_SHOW_NEXT_FRAME.ordinal())) {
            frameHandler.sendEmptyMessageDelayed(
                    MessageType.HANDLE_MSG_SHOW_NEXT_FRAME.ordinal(), frameDelay);
        }
        // Applies a navigation-mode change seen while the activity was in the background.
        if (navigationModeChanged) {
            updateLayoutForOrientation();
            navigationModeChanged = false;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Trim times rather than pixel margins are saved, so the selection survives a change of
        // container width after recreation.
        bundle.putFloat("startTrimTime", startTrimTime);
        bundle.putFloat("endTrimeTime", endTrimTime);
        bundle.putInt("speed", playSpeed.ordinal());
        bundle.putBoolean("reverse", reverse);
        DebugLog.debug(TAG, "onSaveInstanceState called");
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Rotation tracking is off while the activity is not visible and turned back on in
        // onResume.
        if (orientationListener != null) {
            orientationListener.disable();
        }
    }
}
