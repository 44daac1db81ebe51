/*
 * Shows a full-width popup holding a 0 to 100 seek bar that mirrors the current volume or screen
 * brightness, for the TV player or the file player. Each show() inflates a fresh layout and reads
 * the current level into the bar through updateProgress. It then records that level, adjusts for
 * display cutouts and centers the popup vertically on the player's surface view. dismissPopup
 * closes the popup and logs an event saying whether the level went up, went down or stayed the
 * same. For brightness, reaching 90 percent can raise a warning dialog that holds brightness at 90
 * percent of the maximum while it shows, until the user confirms it.
 */
package com.samsung.android.app.dtv.sbtvd.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.samsung.android.app.dtv.sbtvd.R;
import com.samsung.android.app.dtv.sbtvd.common.AppPreferences;
import com.samsung.android.app.dtv.sbtvd.common.AudioController;
import com.samsung.android.app.dtv.sbtvd.common.MtvFeatureConfig;
import com.samsung.android.app.dtv.sbtvd.log.DebugLog;
import com.samsung.android.app.dtv.sbtvd.log.SaEventMap;
import com.samsung.android.app.dtv.sbtvd.log.SaLogger;
import com.samsung.android.app.dtv.sbtvd.system.AudioVolumeController;
import com.samsung.android.app.dtv.sbtvd.system.MtvServiceUtils;

import java.lang.ref.WeakReference;

public class GesturePopup {

    public enum PopupType {
        VOLUME_POPUP_TYPE_TV_PLAYER,
        VOLUME_POPUP_TYPE_FILE_PLAYER,
        BRIGHTNESS_POPUP_TYPE_TV_PLAYER,
        BRIGHTNESS_POPUP_TYPE_FILE_PLAYER
    }

    /**
     * These are static, so each new instance overwrites the limits for all instances.
     * brightnessRange is the maximum minus the minimum and turns raw brightness into a percent.
     */
    private static int maxBrightness;
    private static int minBrightness;
    private static int brightnessRange;
    private final AudioController volumeHelper;
    private final LayoutInflater inflater;
    private SeekBar seekBar;
    private final PopupType popupType;
    private PopupWindow popupWindow;
    private View popupView = null;
    private final MtvServiceUtils displayUtils;
    private androidx.appcompat.app.AlertDialog warningDialog = null;
    /**
     * The bar position right after show(), compared in dismissPopup to pick the logged direction.
     */
    private int initialProgress;
    /**
     * Set only for brightness popups; volume popups leave it null and never reach the code that
     * reads it.
     */
    private AppPreferences brightnessSettings;
    private final WeakReference<Activity> activityRef;

    public int getPopupHeight() {
        return popupHeight;
    }

    /**
     * Set by initPopup from the portrait or landscape dimensions, and used for the window height
     * and for vertical centering.
     */
    private int popupHeight;

    private final SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Closes the popup once the activity no longer has window focus while the bar changes.
            if (activityRef.get().hasWindowFocus() == false) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    /**
     * For brightness, the system setting holds 1 once the warning was confirmed, which turns the
     * warning flag off. A missing setting reads as 0 and leaves the warning on.
     */
    public GesturePopup(Activity activity, PopupType type) {
        activityRef = new WeakReference<>(activity);
        popupType = type;

        if (!isVolumeType(type)) {
            brightnessSettings = AppPreferences.obtain(activity);
            brightnessSettings.setShowGestureBrightnessWarning(
                    Settings.System.getInt(activity.getContentResolver(), "shown_max_brightness_dialog", 0) != 1);
        }

        displayUtils = MtvServiceUtils.getInstance(activity);
        minBrightness = MtvServiceUtils.getMinScreenBrightness(activity);
        maxBrightness = MtvServiceUtils.getMaxScreenBrightness(activity);
        brightnessRange = MtvServiceUtils.getMaxScreenBrightness(activity) - minBrightness;

        volumeHelper = AudioVolumeController.getInstance(activity);
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        initPopup();
    }

    /**
     * Widens one side margin of the seek bar's parent by a cutout safe inset. A volume popup adds
     * the left inset to its right margin when the left inset is larger, and a brightness popup
     * adds the right inset to its left margin when the right inset is larger. With a left inset of
     * 80 and a right inset of 0, a volume bar's right margin grows by 80. The additions don't pile
     * up, because show() inflates fresh layout params first.
     */
    private void applyCutoutMargins() {
        DisplayCutout cutout;
        int leftMargin;
        int rightMargin;
        ViewGroup.MarginLayoutParams layoutParams;
        WindowInsets windowInsets;

        windowInsets = activityRef.get().getWindow().getDecorView().getRootWindowInsets();

        if (windowInsets == null || windowInsets.getDisplayCutout() == null) {
            return;
        }

        cutout = windowInsets.getDisplayCutout();
        leftMargin = cutout.getSafeInsetLeft();
        rightMargin = cutout.getSafeInsetRight();
        layoutParams = (RelativeLayout.LayoutParams) popupView.findViewById(R.id.gesture_seekbar_parent).getLayoutParams();

        if (isVolumeType(popupType)) {
            if (leftMargin > rightMargin) {
                layoutParams.rightMargin += leftMargin;
            }
        } else {
            if (leftMargin < rightMargin) {
                layoutParams.leftMargin += rightMargin;
            }
        }
    }

    /**
     * Works in screen coordinates: a surface at y 200 that is 1,000 high, with a 300 popup, gives
     * 200 + 350 = 550. Without the view it returns 0, the top of the screen.
     */
    private int computePopupY() {
        int[] coords;
        int y = 0;

        View parentView = (isFilePlayerType() == true
                ? activityRef.get().findViewById(R.id.file_player_surfaceview)
                : activityRef.get().findViewById(R.id.main_surface_view));

        if (parentView != null) {
            coords = new int[2];
            parentView.getLocationOnScreen(coords);
            y = coords[1] + (parentView.getHeight() - popupHeight) / 2;
        }

        return y;
    }

    private void initPopup() {

        // Inflates a new view on each call, so seekBar and popupView point to fresh objects after
        // every show or refresh.
        popupView = isVolumeType(popupType) == true
                ? inflater.inflate(R.layout.volume_popup, null)
                : inflater.inflate(R.layout.brightness_popup, null);

        seekBar = (SeekBar) popupView.findViewById(R.id.seekbar_popup);
        ViewGroup.LayoutParams seekbarLayoutParams = seekBar.getLayoutParams();

        // Portrait sizing applies only to the TV player; the file player always takes the
        // landscape dimensions.
        if (!MtvServiceUtils.isLandscape(activityRef.get())
                && isFilePlayerType() == false) {
            popupHeight = activityRef.get().getResources()
                    .getDimensionPixelSize(R.dimen.ctrl_gesture_popup_height_portrait);

            seekbarLayoutParams.width = activityRef.get().getResources()
                    .getDimensionPixelSize(R.dimen.ctrl_gesture_seekbar_height_portrait);

            ViewGroup.MarginLayoutParams seekbarMarginLayoutParams = (ViewGroup.MarginLayoutParams) seekBar.getLayoutParams();
            if (isVolumeType(popupType)) {
                seekbarMarginLayoutParams.rightMargin = activityRef.get()
                        .getResources()
                        .getDimensionPixelSize(R.dimen.gesture_seekbar_margin_broadcast);
            } else {
                seekbarMarginLayoutParams.leftMargin = activityRef.get()
                        .getResources()
                        .getDimensionPixelSize(R.dimen.gesture_seekbar_margin_broadcast);
            }

            seekBar.setLayoutParams(seekbarMarginLayoutParams);
        } else {
            popupHeight = activityRef.get().getResources()
                    .getDimensionPixelSize(R.dimen.ctrl_gesture_popup_height_landscape);
            seekbarLayoutParams.width = activityRef.get().getResources()
                    .getDimensionPixelSize(R.dimen.ctrl_gesture_seekbar_height_landscape);
        }

        seekBar.setLayoutParams(seekbarLayoutParams);
        seekBar.setPadding(0, 0, 0, 0);
        seekBar.setOnSeekBarChangeListener(seekBarListener);
        // A maximum of 100 makes progress a percentage in both the volume and the brightness math.
        seekBar.setMax(100);

        // The window is created once and reused, and only its content view is replaced.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(activityRef.get());
        }

        popupWindow.setContentView(popupView);

        popupWindow.setAnimationStyle(android.R.style.Animation_Toast);
    }

    private boolean isFilePlayerType() {
        return ((popupType == PopupType.BRIGHTNESS_POPUP_TYPE_FILE_PLAYER)
                || (popupType == PopupType.VOLUME_POPUP_TYPE_FILE_PLAYER));
    }

    public static boolean isVolumeType(PopupType type) {
        return ((type == PopupType.VOLUME_POPUP_TYPE_TV_PLAYER)
                || (type == PopupType.VOLUME_POPUP_TYPE_FILE_PLAYER));
    }

    /**
     * Turns the warning off for this session first and then stores that in the system setting the
     * constructor reads; a rejected write is only logged.
     */
    private void onWarningConfirmed(DialogInterface dialog, int which) {
        brightnessSettings.setShowGestureBrightnessWarning(false);

        try {
            Settings.System.putInt(activityRef.get().getContentResolver(),
                    "shown_max_brightness_dialog",
                    1);
        } catch (IllegalArgumentException e) {
            DebugLog.error("MtvGesturePopup", "fail putInt shown_max_brightness_dialog");
        }
    }

    /**
     * Clearing the field lets updateProgress stop pinning the bar at 90 once the warning closes.
     */
    private void onWarningDismissed(DialogInterface dialog) {
        if (warningDialog != null) {
            warningDialog = null;
        }
    }

    /**
     * Cancel closes the dialog without changing the flag, so the warning can come back on the next
     * high reading. Outside touches do not close it.
     */
    private void showBrightnessWarning() {
        String message = activityRef.get().getResources().getString(R.string.gesture_brightness_warning);

        warningDialog = new androidx.appcompat.app.AlertDialog.Builder(activityRef.get(),
                R.style.MtvDialogTheme).setMessage(message)
                .setPositiveButton(R.string.ok, (dialog, which) -> onWarningConfirmed(dialog, which))
                .setNegativeButton(R.string.cancel, null)
                .create();

        warningDialog.setOnDismissListener(dialog -> onWarningDismissed(dialog));
        warningDialog.setCanceledOnTouchOutside(false);
        warningDialog.show();
    }

    private void updateVolumeIcon(int progress) {
        // The warning tint changes only while the shock warning applies, but the icon level always follows
        // progress.
        if (volumeHelper.isAudioShockWarningEnabled() == true) {
            // The limit property times 6 gives the warning threshold, so the fallback limit of 10
            // gives 60.
            int maxMicVolume = android.os.SemSystemProperties.getInt("ear_protect_limit", 10) * 6;

            ((ImageView) popupView.findViewById(R.id.volume_gesture_img))
                    .setImageTintList(activityRef.get().getColorStateList(progress >= maxMicVolume
                            ? R.color.gesture_warning_level_color
                            : R.color.gesture_icon_color));
        }
        ((ImageView) popupView.findViewById(R.id.volume_gesture_img)).setImageLevel(progress);
    }

    /**
     * After clear, activityRef.get() returns null, so methods that use the activity can't be
     * called afterwards.
     */
    public void destroy() {
        dismissPopup();
        activityRef.clear();
    }

    /**
     * Does nothing unless the popup is showing, so repeated calls log only once.
     */
    public void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing() == true) {

            // Exceptions from dismissing are ignored, and the event is still sent.
            try {
                popupWindow.dismiss();
            } catch (IllegalStateException e) {
            } catch (IllegalArgumentException e2) {
            }

            SaEventMap.SaEvent saEvent;

            if (MtvServiceUtils.isLandscape(activityRef.get()) == true) {
                saEvent = isVolumeType(this.popupType) == true
                        ? SaEventMap.SaEvent.EVENT_MAIN_CONTROLLER_GESTURE_VOLUME
                        : SaEventMap.SaEvent.EVENT_MAIN_CONTROLLER_GESTURE_BRIGHTNESS;
            } else {
                saEvent = isVolumeType(this.popupType) == true
                        ? SaEventMap.SaEvent.EVENT_PORTRAIT_CH_LIST_GESTURE_VOLUME
                        : SaEventMap.SaEvent.EVENT_PORTRAIT_CH_LIST_GESTURE_BRIGHTNESS;
            }

            // A positive difference means the bar went down: starting at 40 and ending at 55 gives
            // -15, which is logged as "up".
            int progress = initialProgress - seekBar.getProgress();
            saEvent.setDetail(progress > 0
                    ? "down"
                    : (progress == 0 ? "not change" : "up"));

            SaLogger.sendEvent(saEvent);
        }
    }

    /**
     * Leaves the field set; onWarningDismissed clears it through the dismiss listener.
     */
    public void dismissWarning() {
        if (warningDialog != null) {
            if (warningDialog.isShowing() == true) {
                warningDialog.dismiss();
            }
        }
    }

    public boolean isWarningShowing() {
        if (warningDialog != null) {
            return warningDialog.isShowing();
        }

        return false;
    }

    public boolean isPopupShowing() {
        if (popupWindow != null) {
            return popupWindow.isShowing();
        }

        return false;
    }

    /**
     * Closes the popup and rebuilds its view for the current orientation without showing it again.
     */
    public void refresh() {
        dismissPopup();
        initPopup();
    }

    /**
     * initPopup must run first because it replaces the seek bar that updateProgress fills.
     * initialProgress must be read after updateProgress so it holds the real level.
     */
    public void show() {
        initPopup();
        updateProgress();
        initialProgress = seekBar.getProgress();

        applyCutoutMargins();

        // An already visible popup keeps its size and position and only takes the new content.
        if (isPopupShowing() == false) {
            popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(popupHeight);
            // Not focusable, so key focus stays with the activity behind the popup.
            popupWindow.setFocusable(false);
            popupWindow.setBackgroundDrawable(null);

            int posY = computePopupY();

            popupWindow.showAtLocation(popupView, Gravity.NO_GRAVITY, 0, posY);
        }
    }

    public void updateProgress() {
        int progress;

        if (isVolumeType(popupType) == true) {
            volumeHelper.mute();
            // Converts the micro volume to a truncated percentage of
            // AudioVolumeController.maxMicVolume, so 45 of 150 gives 30.
            progress = (int) ((volumeHelper.getCurrentMicroVolume()
                    / (float) AudioVolumeController.maxMicVolume) * 100);

            seekBar.setProgress(progress);

            updateVolumeIcon(progress);
        } else {
            progress = displayUtils.getScreenBrightness(activityRef.get());
            if (warningDialog != null) {
                if (warningDialog.isShowing() == true) {
                    // Hold the brightness at 90% while the warning is shown
                    seekBar.setProgress(90);
                    // setBrightness is called only when the brightness is not already at 90
                    // percent of the maximum.
                    if (progress != (maxBrightness * 90) / 100) {
                        displayUtils.setBrightness(activityRef.get(), (maxBrightness * 90) / 100);
                    }
                } else {
                    // Maps raw brightness into the min-to-max range as a percent: with min 1, max
                    // 255 and brightness 128, (127 / 254) * 100 gives 50.
                    progress = (int) (((progress - minBrightness) / (float) brightnessRange) * 100);
                    // Where isSemBelow2901 holds, reaching 90 percent while the warning flag is
                    // set shows the warning and clamps brightness to 90 percent of maxBrightness,
                    // for example 229 of 255.
                    if (MtvFeatureConfig.isSemBelow2901() == true
                            && (brightnessSettings.isShowGestureBrightnessWarning() == true
                            && progress >= 90) == true) {
                        showBrightnessWarning();
                        displayUtils.setBrightness(activityRef.get(), (maxBrightness * 90) / 100);
                        seekBar.setProgress(90);
                    } else {
                        seekBar.setProgress(progress);
                    }
                }
            } else {
                // Same mapping and warning check as the branch above, taken when no warning dialog
                // exists yet.
                progress = (int) (((progress - minBrightness) / (float) brightnessRange) * 100);
                if (MtvFeatureConfig.isSemBelow2901() == true
                        && (brightnessSettings.isShowGestureBrightnessWarning() == true
                        && progress >= 90) == true) {
                    showBrightnessWarning();
                    displayUtils.setBrightness(activityRef.get(), (maxBrightness * 90) / 100);
                    seekBar.setProgress(90);
                } else {
                    seekBar.setProgress(progress);
                }
            }

            ((ImageView) popupView.findViewById(R.id.brightness_gesture_img))
                    .setImageTintList(activityRef.get().getColorStateList(progress >= 90
                            ? R.color.gesture_warning_level_color
                            : R.color.gesture_icon_color));
        }
    }
}
