/*
 * Turns touches on the TV player into channel changes, OSD toggling, pinch zoom, panning of the
 * zoomed picture, and vertical drags that set brightness (left half) or volume (right half).
 * dispatchTouchEvent feeds handleTouchAction, which tracks drags itself and then passes the event
 * to the tap detector while one finger is down, or to the scale detector otherwise. The detectors
 * call back into onFling, onSingleTapConfirmed, onDoubleTap and the scale methods. The player is
 * held weakly and every path goes through getPlayer or getUiController, so after destroy clears
 * the reference, callbacks do nothing. Per-touch state (start point, target, start value, step
 * size, last value, drag flag) is reset on ACTION_DOWN and read by the later MOVE and fling
 * handlers.
 */
package com.samsung.android.app.dtv.sbtvd.ui;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.android.app.dtv.sbtvd.common.MtvFeatureConfig;
import com.samsung.android.app.dtv.sbtvd.common.AudioController;
import com.samsung.android.app.dtv.sbtvd.common.MtvController;
import com.samsung.android.app.dtv.sbtvd.common.Osd;
import com.samsung.android.app.dtv.sbtvd.common.WarningType;
import com.samsung.android.app.dtv.sbtvd.log.DebugLog;
import com.samsung.android.app.dtv.sbtvd.log.SaEventMap;
import com.samsung.android.app.dtv.sbtvd.log.SaLogger;
import com.samsung.android.app.dtv.sbtvd.system.AudioVolumeController;
import com.samsung.android.app.dtv.sbtvd.system.MtvServiceUtils;
import com.samsung.android.app.dtv.sbtvd.ui.osd.MtvUiOsdChannelGuidePortrait;
import com.samsung.android.app.dtv.sbtvd.ui.osd.MtvUiOsdMain;
import com.samsung.android.app.dtv.sbtvd.ui.osd.MtvUiOsdRecord;
import com.samsung.android.app.dtv.sbtvd.ui.view.GesturePopup;
import com.samsung.android.app.dtv.sbtvd.ui.view.ZoomGuideView;

import java.lang.ref.WeakReference;
import java.util.Optional;

class MtvUiPlayerGestureHandler implements GestureDetector.OnGestureListener,
        GestureDetector.OnDoubleTapListener, ScaleGestureDetector.OnScaleGestureListener,
        ZoomGuideView.VisibleRectProvider {

    private static final String TAG = "MtvUiPlayerGesture";

    /**
     * Minimum horizontal travel for a fling to change channel: 100 dp converted to pixels in the
     * constructor.
     */
    private final int flickThreshold;
    private WeakReference<MtvUiPlayer> playerRef;
    private ZoomGuideView surfaceView;
    private GesturePopup volumePopup;
    private GesturePopup brightnessPopup;
    private AudioController audioController;
    private GestureDetector tapDetector;
    private ScaleGestureDetector scaleDetector;

    /**
     * Touch position at ACTION_DOWN. moveSurface moves it to the latest event after each pan step,
     * so pan deltas are incremental.
     */
    private float startX = 0.0f;
    private float startY = 0.0f;
    /**
     * Pinch focus, captured by beginScale only in landscape. In portrait, the previous values
     * (initially 0) are passed to setScreenRatio.
     */
    private float focusX;
    private float focusY;

    private final int minBrightness;
    private final int maxBrightness;
    /**
     * 90% of (maxBrightness + 1), rounded down; for example, a maximum of 255 gives 23040 / 100 =
     * 230.
     */
    private final int brightnessLimit;
    /**
     * True while the touch has one pointer. Once it goes false during a touch, it stays false
     * until the next ACTION_DOWN.
     */
    private boolean touchActive = false;
    /**
     * Set once a drag passes the hold count and has hidden the OSD. It also stops a vertical fling
     * in landscape from acting as a tap in handleFlick.
     */
    private boolean tapHandled;
    /**
     * Counts MOVE events; the first 20 of each touch are swallowed before a drag changes volume or
     * brightness.
     */
    private int holdCounter = 0;
    /**
     * Set by each pan step and cleared 50 ms after ACTION_UP. While set, handleSingleTap does
     * nothing, so ending a pan does not toggle the OSD.
     */
    private boolean panLocked;
    /**
     * 0 selects brightness and 1 selects volume, chosen from the touch x at ACTION_DOWN.
     */
    private int touchTarget;
    private int startValue;
    /**
     * Pixels per percent of the range, computed on the first drag step from the popup height; -1
     * means not yet computed.
     */
    private int stepScale;
    /**
     * Last value applied by a drag; -1 after ACTION_DOWN so the first step always applies.
     */
    private int lastValue;

    private final Runnable unlockRunnable = () -> unlockPan();

    /**
     * dx and dy are start minus end, so a finger moving right gives dx <= 0 and sends message
     * 4100, logged as channel up; moving left sends 4101. For example, start x 600 and end x 200
     * gives dx 400, which must reach flickThreshold. The 500 ms UI mutex timer makes handleFlick
     * ignore further horizontal flings until it expires, because isUiMutexLocked is checked first.
     */
    private void handleFlick(MtvUiPlayer player,
                             MotionEvent e1,
                             MotionEvent e2,
                             MtvUiBase ui,
                             Osd topOsd,
                             MtvController controller) {

        // Flings are ignored while the picture is zoomed.
        if (player.scaleRatio != 1.0) {
            return;
        }

        int dx = (int) (e1.getX() - e2.getX());
        int dy = (int) (e1.getY() - e2.getY());

        if (Math.abs(dx) > Math.abs(dy)) {
            if (player.pendingReservationId != -1
                    || Math.abs(dx) < flickThreshold
                    || ui.isUiMutexLocked()) {
                DebugLog.debug(TAG, "****************** not flick");
                return;
            }

            // The channel does not change while the controller state is 16388.
            if (controller.getState() != 16388) {
                DebugLog.debug(TAG, "****************** flick ******************");
                ui.startUiMutexTimer(500);
                SaEventMap.SaEvent saEvent;

                if (dx <= 0) {
                    DebugLog.info(TAG, "Channel up");
                    player.eventHandler.sendMessage(
                            player.eventHandler.obtainMessage(4100));
                    saEvent = (topOsd instanceof MtvUiOsdMain)
                            ? SaEventMap.SaEvent.EVENT_MAIN_CONTROLLER_NEXT_GESTURE
                            : SaEventMap.SaEvent.EVENT_PORTRAIT_CH_LIST_NEXT_GESTURE;
                } else {
                    DebugLog.info(TAG, "Channel down");
                    player.eventHandler.sendMessage(
                            player.eventHandler.obtainMessage(4101));
                    saEvent = (topOsd instanceof MtvUiOsdMain)
                            ? SaEventMap.SaEvent.EVENT_MAIN_CONTROLLER_PREVIOUS_GESTURE
                            : SaEventMap.SaEvent.EVENT_PORTRAIT_CH_LIST_PREVIOUS_GESTURE;
                }

                SaLogger.sendEvent(saEvent);
            }
        } else if (MtvServiceUtils.isLandscape(player) && !tapHandled) {
            // A vertical fling in landscape acts as a tap; an upward fling, for example start y
            // 800 and end y 500 giving dy 300, passes up = true.
            handleSingleTap(false, dy > 0);
        }
    }

    private void handleFling(MtvUiPlayer player,
                             MotionEvent e1,
                             MotionEvent e2,
                             MtvUiBase ui) {
        // Only flings made while the main OSD or the portrait channel guide is on top are handled.
        Osd topOsd = ui.peekUiOsd();
        if (topOsd instanceof MtvUiOsdMain
                || topOsd instanceof MtvUiOsdChannelGuidePortrait) {

            int rotation = player.getWindowManager()
                    .getDefaultDisplay().getRotation();
            int screenW = MtvServiceUtils.getRealWidth(player);
            int navBarW = MtvServiceUtils.getNavigationBarSize(player);
            // A fling starting within the navigation bar's width of the left edge when rotation is
            // 3, or of the right edge when rotation is 1, is dropped instead of changing channel.
            boolean cutoutLandscape = (rotation == 3 && e1.getX() <= navBarW)
                    || (rotation == 1 && e1.getX() >= (screenW - navBarW));

            if (cutoutLandscape) {
                if (ui.peekUiOsd() == null) {
                    Bundle args = new Bundle();
                    args.putString("class", "MtvUiOsdMain");
                    args.putString("from", "fling event");
                    ui.pushUiOsd(args);
                }
                DebugLog.debug(TAG, "ignore fling event");
                return;
            }

            player.player.ifPresent(controller ->
                    handleFlick(player, e1, e2, ui, topOsd, controller));
        }
    }

    private void handleTouchAction(int action,
                                   int pointerCount,
                                   MotionEvent event,
                                   MtvUiPlayer player,
                                   MtvUiBase ui) {
        // Locked touch or any tab other than 0 returns before the detectors, so no gesture is
        // recognised at all.
        if (ui.isTouchLocked()) {
            return;
        }
        if (ui.getCurrentTab() != 0) {
            return;
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // If more than one pointer is already down at ACTION_DOWN, the whole touch goes to
                // the scale detector and no drag or tap is tracked.
                touchActive = pointerCount < 2;
                if (touchActive) {
                    startX = event.getX();
                    startY = event.getY();
                    this.holdCounter = 0;

                    int touchX = (int) startX;
                    int screenW = MtvServiceUtils.getScreenWidth(playerRef.get());
                    int start;

                    // Left half of the screen controls brightness, right half volume.
                    if (touchX < screenW / 2) {
                        touchTarget = 0;
                        // The brightness start value comes from getDefaultVolume, or 0 when no
                        // MtvServiceUtils instance exists.
                        start = (Integer) MtvServiceUtils.peekInstance()
                                .map(this::getDefaultVolume).orElse(0);
                    } else {
                        touchTarget = 1;
                        start = audioController.getCurrentMicroVolume();
                    }

                    startValue = start;
                    stepScale = -1;
                    this.lastValue = -1;
                    tapHandled = false;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                int deltaX = (int) (event.getX() - startX);
                int deltaY = (int) (event.getY() - startY);
                touchActive = touchActive && pointerCount < 2;
                if (touchActive) {
                    // While zoomed, one-finger moves pan the picture and return early, so these
                    // events never reach either detector.
                    if (player.scaleRatio > 1.0f) {
                        panSurface(player, event, deltaX, deltaY);
                        return;
                    } else {
                        if (this.holdCounter < 20) {
                            this.holdCounter++;
                        } else {
                            if (!tapHandled) {
                                Osd topOsd = ui.peekUiOsd();
                                // The first move past the hold count hides the OSD once per touch.
                                // In portrait it sends update 12307 to the channel guide; in
                                // landscape it pops the main OSD if that is on top.
                                if (!MtvServiceUtils.isLandscape(playerRef.get())) {
                                    ui.getChannelGuide().onUpdate(12307, null);
                                } else if (topOsd instanceof MtvUiOsdMain) {
                                    ui.popUiOsd(topOsd);
                                }
                                tapHandled = true;
                            }
                            dragVolumeOrBrightness(deltaY);
                        }
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                touchActive = touchActive && pointerCount < 2;
                if (panLocked) {
                    // The delayed unlock keeps panLocked set while the detectors below still
                    // process this ACTION_UP.
                    player.eventHandler.postDelayed(unlockRunnable, 50);
                }
                volumePopup.dismissPopup();
                brightnessPopup.dismissPopup();
                // After the gesture popups close, the UI is asked to show its own volume display
                // if the bottom layout is visible.
                if (ui.binding.bottomLayout.getVisibility() == View.VISIBLE) {
                    ui.showVolumeOrBrightness(GesturePopup.PopupType.VOLUME_POPUP_TYPE_TV_PLAYER, -1);
                }
                break;

            // Any other action, such as cancel or a pointer going down or up, ends the one-finger
            // gesture, so later events go to the scale detector.
            default:
                touchActive = false;
                break;
        }

        // Split by pointer state: a one-finger touch goes to tap and fling detection, anything
        // else to pinch detection.
        if (touchActive) {
            tapDetector.onTouchEvent(event);
        } else {
            scaleDetector.onTouchEvent(event);
        }
    }

    private void dispatchFling(MotionEvent e1,
                               MotionEvent e2,
                               MtvUiPlayer player) {
        getUiController().ifPresent(ui -> {
            handleFling(player, e1, e2, ui);
        });
    }

    /**
     * Zoom applies only when the factor is not 1.0 and the controller's buffering state is 20483. The
     * focus comes from beginScale.
     */
    private void applyZoom(float factor, MtvUiPlayer player) {
        if (factor != 1.0) {
            player.player.ifPresent(controller -> {
                if (controller.getBufferingState() == 20483) {
                    player.setScreenRatio(factor, focusX, focusY);
                }
            });
        }
    }

    private void beginScale(ScaleGestureDetector detector,
                            MtvUiPlayer player) {
        // With no controller, the state counts as 16388.
        int re = player.player.isPresent()
                ? player.player.get().getState() : 16388;
        // Returning early only skips capturing the focus. onScaleBegin still returns true, so
        // onScale keeps calling applyZoom, which checks the buffering state on its own.
        if (re != 16388 && re != 16387) {
            return;
        }
        if (player.osdManager.getWarningEnable(
                WarningType.WARNING_TYPE_ANY)) {
            return;
        }
        if (MtvServiceUtils.isLandscape(playerRef.get())) {
            focusX = detector.getFocusX();
            focusY = detector.getFocusY();
        }
    }

    private void moveSurface(MotionEvent event,
                             MtvUiPlayer player, 
                             int deltaX, 
                             int deltaY,
                             MtvController controller) {

        // Until the first pan step of a touch, movement under 5 px on either axis is ignored. Once
        // panLocked is set, every move pans.
        if (!panLocked
                && (Math.abs(event.getX() - startX) < 5.0f
                || Math.abs(event.getY() - startY) < 5.0f)) {
            return;
        }

        int surfaceWidth = player.osdManager.getSurfaceView().getWidth();
        int surfaceHeight = player.osdManager.getSurfaceView().getHeight();

        Rect r = player.surfaceRect;
        int curLeft = r.left;
        int curRight = r.right;
        int curTop = r.top;
        int curBottom = r.bottom;

        int finalDX;
        int finalDY;

        // Clamp the pan so the zoomed picture stays inside the surface.
        if (curLeft - deltaX < 0) {
            finalDX = curLeft;
        } else if (curRight - deltaX > surfaceWidth) {
            finalDX = curRight - surfaceWidth;
        } else {
            finalDX = deltaX;
        }

        if (curTop - deltaY < 0) {
            finalDY = curTop;
        } else if (curBottom - deltaY > surfaceHeight) {
            finalDY = curBottom - surfaceHeight;
        } else {
            finalDY = deltaY;
        }

        // Each edge moves by the same clamped amount, so the rect keeps its size. For example,
        // with surface width 1000, left 100, right 900 and deltaX 150: 100 - 150 < 0, so finalDX
        // is 100 and the rect becomes 0..800.
        curLeft -= finalDX;
        r.left = curLeft;
        curTop -= finalDY;
        r.top = curTop;
        curRight -= finalDX;
        r.right = curRight;
        curBottom -= finalDY;
        r.bottom = curBottom;

        // The same Rect object is player.surfaceRect, which getVisibleRect returns, and it is also
        // pushed to the controller.
        controller.setDisplayRect(curLeft, curTop, curRight, curBottom, false);
        surfaceView.hide();
        // Rebasing the start point makes the next deltaX and deltaY relative to this event, not to
        // ACTION_DOWN.
        startX = event.getX();
        startY = event.getY();
        panLocked = true;
    }

    void releasePopups() {
        volumePopup.refresh();
        brightnessPopup.refresh();
    }

    void setSurfaceSize(int width, int height) {
        surfaceView.setSurfaceSize(width, height);
    }
    
    void dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int pointerCount = event.getPointerCount();
        getPlayer().ifPresent(player ->
            handleTouch(action, pointerCount, event, player));
    }

    void resetSurface() {
        surfaceView.hide();
    }

    @Override
    public Rect getVisibleRect() {
        // Returns the player's surfaceRect object itself, or null once the player is gone.
        return Optional.ofNullable(playerRef.get()).map(player -> player.surfaceRect)
            .orElse(null);
    }

    MtvUiPlayerGestureHandler(MtvUiPlayer player) {
        playerRef = new WeakReference<>(player);

        audioController = AudioVolumeController.getInstance(player);
        volumePopup = new GesturePopup(player,
                GesturePopup.PopupType.VOLUME_POPUP_TYPE_TV_PLAYER);
        brightnessPopup = new GesturePopup(player,
                GesturePopup.PopupType.BRIGHTNESS_POPUP_TYPE_TV_PLAYER);
        tapDetector = new GestureDetector(player.getApplicationContext(), this);
        scaleDetector = new ScaleGestureDetector(
                player.getApplicationContext(), this);
        // The zoom guide view is added over the player content with -1 width and height, and
        // starts invisible.
        surfaceView = new ZoomGuideView(player, player.eventHandler, this);
        player.addContentView(surfaceView,
                new ViewGroup.LayoutParams(-1, -1));
        surfaceView.setVisibility(View.INVISIBLE);

        flickThreshold = MtvServiceUtils.dpToPx(player.getApplicationContext(),
                100.0f);
        panLocked = false;
        minBrightness = MtvServiceUtils.getMinScreenBrightness(
                player.getApplicationContext());
        maxBrightness = MtvServiceUtils.getMaxScreenBrightness(
                player.getApplicationContext());
        brightnessLimit = ((maxBrightness + 1) * 90) / 100;
    }

    void destroy() {
        volumePopup.destroy();
        brightnessPopup.destroy();
        // After this, every callback finds no player and returns without acting.
        playerRef.clear();
    }

    void hidePopups() {
        volumePopup.dismissPopup();
        brightnessPopup.dismissPopup();
    }

    void hideSurfaceView() {
        if (surfaceView != null) {
            surfaceView.hide();
        }
    }

    int getSurfaceHeight() {
        return surfaceView.getSurfaceHeight();
    }

    int getSurfaceWidth() {
        return surfaceView.getSurfaceWidth();
    }

    boolean isPopupShowing() {
        return volumePopup.isPopupShowing()
                || brightnessPopup.isPopupShowing();
    }

    /**
     * Returns the current screen brightness; it is used as the start value for a left-half drag.
     */
    private Integer getDefaultVolume(MtvServiceUtils utils) {
        return utils.getScreenBrightness(playerRef.get());
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        getPlayer().ifPresent(player -> {
            // A double tap while zoomed restores the unzoomed picture rect.
            if (player.scaleRatio != 1.0f) {
                player.resetSurfaceRect();
            }
        });
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1,
                           MotionEvent e2,
                           float velocityX,
                           float velocityY) {
        // Returns true even when there is no player, so the fling counts as consumed.
        getPlayer().ifPresent(player -> dispatchFling(e1, e2, player));
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        DebugLog.info(TAG, "Gesture Detector onLongPress");
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float scaleFactor = detector.getScaleFactor();
        getPlayer().ifPresent(player -> applyZoom(scaleFactor, player));
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        getPlayer().ifPresent(player -> beginScale(detector, player));
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    @Override
    public boolean onScroll(MotionEvent e1,
                            MotionEvent e2,
                            float distanceX,
                            float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        DebugLog.debug(TAG, "onSingleTapConfirmed");
        // A tap confirmed as not part of a double tap is handled with up = false.
        handleSingleTap(true, false);
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    private Optional<MtvUiPlayer> getPlayer() {
        return Optional.ofNullable(playerRef.get());
    }

    private Optional<MtvUiBase> getUiController() {
        return Optional.ofNullable(playerRef.get())
            .map(player -> player.osdManager);
    }

    private void handleTouch(int action,
                             int pointerCount,
                             MotionEvent event,
                             MtvUiPlayer player) {
        getUiController().ifPresent(ui -> {
            handleTouchAction(action, pointerCount, event, player, ui);
        });
    }

    private void handleSingleTap(boolean fromSingleTap, boolean up) {
        // Ignored during a pan and for 50 ms after its ACTION_UP.
        if (panLocked) {
            return;
        }
        getPlayer().ifPresent(player -> showOsdOnTap(up, fromSingleTap, player));
    }

    private void panSurface(MtvUiPlayer player, MotionEvent event, int deltaX, int deltaY) {
        player.player.ifPresent(controller -> moveSurface(event, player, deltaX, deltaY, controller));
    }

    private void dragVolumeOrBrightness(int deltaY) {
        getPlayer().ifPresent(player -> adjustByDrag(deltaY, player));
    }

    private void unlockPan() {
        panLocked = false;
        DebugLog.debug(TAG, "mRunnableHandleOtherTouchEvent");
    }

    private void adjustByDrag(int deltaY, MtvUiPlayer player) {
        getUiController().ifPresent(ui -> {
            adjustVolumeOrBrightness(deltaY, player, ui);
        });
    }

    private void adjustVolumeOrBrightness(int deltaY,
                                          MtvUiPlayer player,
                                          MtvUiBase ui) {
        int newValueClamped;
        Osd topOsd = ui.peekUiOsd();

        // Runs only when the main, record or portrait guide OSD is on top, or there is no OSD.
        // Each step uses the total drag since ACTION_DOWN against startValue, so an upward drag
        // (negative deltaY) raises the value.
        if (topOsd instanceof MtvUiOsdMain
                || topOsd instanceof MtvUiOsdRecord
                || topOsd instanceof MtvUiOsdChannelGuidePortrait
                || topOsd == null) {

            if (touchTarget == 1) {
                GesturePopup vp = volumePopup;
                if (!vp.isPopupShowing()) {
                    vp.show();
                }
                if (stepScale < 0) {
                    stepScale = (int) (vp.getPopupHeight() / 100.0f);
                }
                // Example: popup height 500 gives stepScale 5. A drag of -100 px gives (int)(-120)
                // / 5 = -24, then -0.24 of maxMicVolume. With a maximum of 15 that is -3.6, cast
                // to -3, so volume rises by 3 before clamping to 0..maxMicVolume.
                int adjusted = (int) ((int) (deltaY * 1.2f) / stepScale / 100.0f
                        * AudioVolumeController.maxMicVolume);
                newValueClamped = Math.min(
                        Math.max(startValue - adjusted, 0),
                        AudioVolumeController.maxMicVolume);
                // An unchanged value returns before lastValue is written, so the volume is not set
                // again and the progress is not redrawn.
                if (lastValue == newValueClamped) {
                    return;
                }
                audioController.setVolume(newValueClamped);
                vp.updateProgress();
            } else {
                if (touchTarget != 0) {
                    return;
                }
                GesturePopup bp = brightnessPopup;
                if (!bp.isPopupShowing()) {
                    bp.show();
                }
                if (stepScale < 0) {
                    stepScale = (int) (bp.getPopupHeight()
                            / (float) (maxBrightness - minBrightness));
                    // The brightness step never drops below 1 pixel per percent.
                    if (stepScale == 0) {
                        stepScale = 1;
                    }
                }
                // Example: min 0, max 255, popup height 510 gives stepScale 2. A drag of -200 px
                // gives -200 / 2.5 / 2 = -40 percent, and -0.4 × 255 = -102, so brightness rises
                // by 102 from startValue.
                int deltaPct = (int) (deltaY / 2.5f / stepScale);
                int newBrightness = startValue - (int) (deltaPct / 100.0f
                        * (maxBrightness - minBrightness));
                // Clamped to the MtvServiceUtils minimum and maximum, or to 0 and 255 when no
                // instance exists.
                int clampedLow = Math.min(Math.max(newBrightness, MtvServiceUtils.peekInstance().map(utils -> utils.getMinBrightness()).orElse(0)),
                        (Integer) MtvServiceUtils.peekInstance().map(utils -> utils.getMaxBrightness()).orElse(255));

                // Under this platform check, with the warning preference on, brightness is capped
                // at brightnessLimit; otherwise a showing warning is dismissed once the value
                // drops below the limit.
                if (MtvFeatureConfig.isSemBelow2901()) {
                    if (ui.getPreferences().isShowGestureBrightnessWarning()
                            && clampedLow > brightnessLimit) {
                        clampedLow = brightnessLimit;
                    } else if (bp.isWarningShowing()
                            && clampedLow < brightnessLimit) {
                        bp.dismissWarning();
                    }
                }

                final int finalBrightness = clampedLow;
                if (lastValue == finalBrightness) {
                    return;
                }
                newValueClamped = finalBrightness;
                MtvServiceUtils.peekInstance().ifPresent(utils -> {
                    utils.setBrightness(player, finalBrightness);
                });
                bp.updateProgress();
            }
            lastValue = newValueClamped;
        }
    }

    private void showOsdOnTap(boolean up, boolean fromSingleTap, MtvUiPlayer player) {
        getUiController()
            .ifPresent(ui -> {
                // With the caption-link preference on, each tap first updates the channel list
                // button.
                if (ui.getPreferences().isCaptionLink()) {
                    ui.updateChannelListButton(true);
                }
                Osd topOsd = ui.peekUiOsd();
                // With no OSD, message 1281 carries the OSD to open (main in landscape with the up
                // flag, portrait guide otherwise) and which gesture asked for it.
                if (topOsd == null) {
                    Bundle args = new Bundle();
                    if (MtvServiceUtils.isLandscape(player)) {
                        args.putString("class", "MtvUiOsdMain");
                        args.putBoolean("isUp", up);
                    } else {
                        args.putString("class", "MtvUiOsdChannelGuidePortrait");
                    }
                    args.putString("from", fromSingleTap
                            ? "onSingleTapConfirmed" : "onFlingConfirmed");
                    player.eventHandler.sendMessage(
                            player.eventHandler.obtainMessage(
                                    1281, args));
                } else if (topOsd instanceof MtvUiOsdChannelGuidePortrait) {
                    ((MtvUiOsdChannelGuidePortrait) topOsd).toggleControl();
                } else if (topOsd instanceof MtvUiOsdMain && !fromSingleTap) {
                    // A fling-triggered tap over the main OSD switches its channel list in the
                    // fling direction instead of closing it.
                    ui.getMainOsd().switchChannelsList(up);
                } else {
                    // In every other case the OSD stack is popped unless the controller state is
                    // 16388; with no controller it is popped.
                    boolean playing = player.player
                        .map(controller -> controller.getState() != 16388)
                            .orElse(true);
                    if (playing) {
                        ui.popOsdStack();
                    }
                }
            });
    }
}
