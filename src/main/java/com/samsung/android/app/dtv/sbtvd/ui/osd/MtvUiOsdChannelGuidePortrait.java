/*
 * Runs the portrait channel-guide screen: it shows and auto-hides a layer of playback controls
 * over the video, keeps the video surface aligned with a collapsing app bar, and shows a warning
 * footer for low battery, airplane mode or no channels. The constructor wires click handlers and
 * the app-bar offset listener, and onStart and onStop attach and detach that listener. onUpdate
 * receives events from the UI host and routes them first to the base class, then to the
 * interactivity handler, then to its own switch. A 5-second self-hide runnable and the
 * mIsOnViewlayoutShown flag together decide whether the control layer is visible. An optional help
 * overlay, inflated on first use, blocks auto-hide while it is shown.
 */
package com.samsung.android.app.dtv.sbtvd.ui.osd;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.databinding.Observable;

import com.google.android.material.appbar.AppBarLayout;
import com.samsung.android.app.dtv.sbtvd.R;
import com.samsung.android.app.dtv.sbtvd.binding.OsdBinding;
import com.samsung.android.app.dtv.sbtvd.common.BaseOsd;
import com.samsung.android.app.dtv.sbtvd.common.MtvFeatureConfig;
import com.samsung.android.app.dtv.sbtvd.common.MtvInterface;
import com.samsung.android.app.dtv.sbtvd.common.Osd;
import com.samsung.android.app.dtv.sbtvd.common.WarningType;
import com.samsung.android.app.dtv.sbtvd.log.DebugLog;
import com.samsung.android.app.dtv.sbtvd.log.SaEventMap;
import com.samsung.android.app.dtv.sbtvd.log.SaLogger;
import com.samsung.android.app.dtv.sbtvd.provider.MtvProgramManager;
import com.samsung.android.app.dtv.sbtvd.system.MtvServiceUtils;
import com.samsung.android.app.dtv.sbtvd.system.ShortcutController;

public class MtvUiOsdChannelGuidePortrait extends MtvUiOsdChannelGuideBase {

    private static final String TAG = "MtvUiOsdChannelGuidePortrait";

    /**
     * Delay in milliseconds before mRunnableSelfDestroy hides the controls; startDestroyTimer
     * restarts it on each call.
     */
    private static final int SELF_INVISIBLE_CONTROL_TIME = 5000;
    /**
     * False only when MtvFeatureConfig.product equals this one product string; in that case the
     * hide paths leave mMainCtrlBottom visible.
     */
    private static final boolean SUPPORT_SELF_INVISIBLE_CONTROL = !"degaswifidtv".equals(
            MtvFeatureConfig.product);


    /**
     * The two record update codes are the values 1 and 2 and arrive through onUpdate like the
     * numeric message codes.
     */
    public static final int UPDATE_RECORD_START = 1;
    public static final int UPDATE_RECORD_END = 1 << 1;

    /**
     * Requested visibilities for the interactivity enter button and progress layout. They are kept
     * even while the controls are hidden so that showControl can reapply them.
     */
    private int mInteractivityEnterButtonVisibility = View.GONE;
    private int mInteractivityProgressVisibility = View.GONE;

    private OsdBinding mChGuideOsdBinding;

    private ViewGroup mInteractivityProgressLayout;
    private TextView mInteractivityProgressAnnun;

    private AppBarLayout.OnOffsetChangedListener mOffsetChangedListener;

    /**
     * Starts true, so the controls count as shown until the first hide path runs.
     */
    private boolean mIsOnViewlayoutShown = true;

    /**
     * Inflated from a ViewStub the first time the help guide is requested, and null until then.
     */
    private View mGifGuideView = null;

    public MtvUiOsdChannelGuidePortrait(MtvInterface.IMtvUiBase uiBase) {
        super(uiBase, R.layout.ctrl_channel_guide_portrait, false);

        mChGuideOsdBinding = (OsdBinding) mBinding;

        // Tapping the record image sends handler message 4152 and logs the portrait channel-list
        // rotate event.
        mChGuideOsdBinding.recordImage.setOnClickListener(view -> {
            mUiHandler.get().sendEmptyMessage(4152);
            SaLogger.sendEvent(SaEventMap.SaEvent.EVENT_PORTRAIT_CH_LIST_ROTATE);
        });
        mInteractivityProgressLayout = mView.findViewById(R.id.progress_interactivity_layout);
        mInteractivityProgressAnnun = mView.findViewById(R.id.annun_buff_interactivity);
        // Applies the initial GONE/GONE state, so the interactivity group starts hidden.
        setInteractivityGroupVisibility();
        mChGuideOsdBinding.lockImage.setOnClickListener(
                (View v) -> {
                    mUiHandler.get().sendEmptyMessage(12308);
                    SaLogger.sendEvent(SaEventMap.SaEvent.EVENT_PORTRAIT_CH_LIST_INTERACTIVE);
                });

        // This layout-params object is shared, and the show and hide paths change its bottomMargin
        // in place.
        mCaptionMarginParam = (ViewGroup.MarginLayoutParams) mChGuideOsdBinding.channelNameText.getLayoutParams();
        mOffsetChangedListener = (AppBarLayout appBarLayout, int verticalOffset) -> {

            SurfaceView surfaceView = mMtvUiBase.getSurfaceView();
            FrameLayout.LayoutParams layoutParams= (FrameLayout.LayoutParams)surfaceView.getLayoutParams();

            // The surface follows the app bar only while the offset is inside its scroll range.
            // For example, with a y-offset dimension of 200 px and a verticalOffset of -50,
            // topMargin becomes 150. Once |offset| goes past the total scroll range, the margin
            // drops to 0.
            layoutParams.topMargin = Math.abs(verticalOffset) <= appBarLayout.getTotalScrollRange()
                    ? (mContext.getResources().
                            getDimensionPixelOffset(R.dimen.ch_guide_portrait_surfaceview_y_offset)+ verticalOffset):0;

            DebugLog.debug(TAG, "OffsetChangedListener offset ; " + verticalOffset);

            surfaceView.setLayoutParams(layoutParams);
            // The loading animation is repositioned with the same margin and height so it stays
            // over the moved surface.
            mMtvUiBase.updateLoadingAniPosition(layoutParams.topMargin, layoutParams.height);

            invalidateProgramListHeight(verticalOffset);

        };

        // Registered here and removed only in onDestroy, so it spans the whole OSD lifetime and
        // not just start to stop.
        mMtvUiBase.getViewModel().mVideoReady.addOnPropertyChangedCallback(mVideoReadyStateObserver);

    }

    /**
     * Cancels any pending self-hide. It has no effect if none is queued.
     */
    private void finishDestroyTimer() {
        mUiHandler.get().removeCallbacks(mRunnableSelfDestroy);
    }

    /**
     * Returns true when the code is one of the three interactivity events and has been consumed,
     * so onUpdate stops there. Obj must be a boxed Integer for all three codes.
     */
    private boolean handleInteractivityEvent(int what, Object obj) {

        switch (what) {
        // For 12304 and 12310 the value is stored unconditionally but applied only while the
        // controls are shown, so hidden controls are not made visible again by this event.
        case 12304:
            mInteractivityEnterButtonVisibility = (int) obj;
            if (mIsOnViewlayoutShown)
                setInteractivityGroupVisibility();

            return true;

        case 12310:
            mInteractivityProgressVisibility = (int) obj;
            if (mIsOnViewlayoutShown)
                setInteractivityGroupVisibility();
            return true;

        case 12311:
            // Obj is a percentage, so 42 displays as "42%".
            mInteractivityProgressAnnun.setText(String.format("%d%%", (int) obj));
            return true;
        }
        return false;
    }

    /**
     * Enter on key-up reveals hidden controls. A D-pad key while the help guide is visible pulls
     * focus back to its OK button and does nothing else. Any other key, or a D-pad key without the
     * guide, restarts the auto-hide timer, but only when the controls are shown and one of them
     * holds focus.
     */
    private void handleKeyEvent(KeyEvent keyEvent) {
        if ((keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) && (keyEvent.getAction() == KeyEvent.ACTION_UP)) {
            if (!mIsOnViewlayoutShown) {
                showControl();
            }
        } else {
            if ((keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP)
                    || (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN)
                    || (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT)
                    || (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT)) {
                if (mGifGuideView != null && mGifGuideView.getVisibility() == View.VISIBLE) {
                    mGifGuideView.findViewById(R.id.gif_guide_ok).requestFocus();
                    return;
                }
            }
            if (isShownControl() && hasFocusOnControls()) {
                startDestroyTimer();
            }
        }
    }

    /**
     * findFocus searches the controls layout and its descendants, so this is true when any control
     * inside it is focused.
     */
    private boolean hasFocusOnControls() {
        View ctrlFocusView = mChGuideOsdBinding.controlsLayout.findFocus();
        return ctrlFocusView != null;
    }

    /**
     * Does nothing while the help guide is visible, so the guide and its controls stay together.
     * Otherwise it dismisses the popup menu, hides the control layers, clears the flag and moves
     * the caption to its lower margin.
     */
    private void hideControl() {
        if(isGifHelpGuideShown())
            return;

        mPopupMenu.dismiss();
        mChGuideOsdBinding.bottomLayout.setVisibility(View.INVISIBLE);
        mChGuideOsdBinding.topLayout.setVisibility(View.GONE);

        if (SUPPORT_SELF_INVISIBLE_CONTROL) {
            mMainCtrlBottom.setVisibility(View.INVISIBLE);
        }

        // A transparent background is used here, and showControl restores the 30 percent black
        // background.
        mChGuideOsdBinding.controlsLayout.setBackgroundColor(
                ContextCompat.getColor(mContext, R.color.transparent));

        mChGuideOsdBinding.listLayout.setVisibility(View.GONE);

        mIsOnViewlayoutShown = false;

        mCaptionMarginParam.bottomMargin = (int) mContext.getResources().getDimension(R.dimen.caption_margin_portrait_bottom);
        mChGuideOsdBinding.channelNameText.setLayoutParams(mCaptionMarginParam);
        setCaptionViewState();

        mMtvUiBase.setSurfaceLayoutsetContentDescription();
    }

    /**
     * Clears only the low-battery bit, then recomputes footer and content visibility from the
     * flags that remain.
     */
    private void hideLowBatteryWarning() {
        mMtvUiBase.setWarningState(WarningType.WARNING_TYPE_LOW_BATT, false);
        updateWarningStackVisibility();
    }

    /**
     * Sets the button, title and body text for the footer. Any type other than low battery or
     * airplane mode falls through to the no-channel strings.
     */
    private void invalidateWarningText(WarningType warningType) {
        Button button = mChGuideOsdBinding.footerLayout.findViewById(R.id.warning_button);
        button.setText(
                warningType == WarningType.WARNING_TYPE_LOW_BATT ? R.string.try_again
                        : warningType == WarningType.WARNING_TYPE_FLIGHT_MODE ? R.string.turn_off_airplane_mode
                                : R.string.scan_channels);
        button.setAllCaps(true);
        TextView warningTitle = mChGuideOsdBinding.footerLayout.findViewById(R.id.warning_title);
        warningTitle.setText(warningType == WarningType.WARNING_TYPE_LOW_BATT ? R.string.low_battery
                : warningType == WarningType.WARNING_TYPE_FLIGHT_MODE ? R.string.airplane_mode_on
                        : R.string.no_signal_area);
        TextView warningText = mChGuideOsdBinding.footerLayout.findViewById(R.id.warning_text);
        warningText
                .setText(warningType == WarningType.WARNING_TYPE_LOW_BATT ? R.string.low_battery_warning_message
                        : warningType == WarningType.WARNING_TYPE_FLIGHT_MODE ? R.string.warning_airplane_mode_on
                                : R.string.warning_no_channels);
    }

    /**
     * With bFull true, pushes the app bar to fully collapsed (offset = -y-offset dimension), but
     * only if it is less collapsed than that. With a 300 px dimension, an offset of -100 becomes
     * -300, while -400 is left unchanged. With bFull false, the app bar is fully expanded to 0.
     * The method does nothing when the layout has no AppBarLayout.Behavior.
     */
    private void setAppbarScroll(boolean bFull) {
        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) mChGuideOsdBinding.appBarLayout.getLayoutParams()).getBehavior();

        if(behavior != null) {
            DebugLog.info(TAG, "setAppbarScroll " + (bFull ? "scroll fully" : "scroll restore"));
            if (bFull) {
                // Only scroll further up, never back down
                if (behavior.getTopAndBottomOffset() > -mContext.getResources().
                        getDimensionPixelOffset(R.dimen.ch_guide_portrait_surfaceview_y_offset)) {
                    behavior.setTopAndBottomOffset(-mContext.getResources().
                            getDimensionPixelOffset(R.dimen.ch_guide_portrait_surfaceview_y_offset));
                }
            } else {
                behavior.setTopAndBottomOffset(0);
            }

            // The program list height is recomputed on a later handler turn, from whatever offset
            // the behavior reports then.
            mUiHandler.get().post(() -> { invalidateProgramListHeight(behavior.getTopAndBottomOffset()); });
        }
    }

    private void setCaptionViewState() {
        // The caption keeps its layout space (INVISIBLE rather than GONE) when captions are turned
        // off in preferences.
        mChGuideOsdBinding.channelNameText.setVisibility(mPreferences.isCaptionEnabled() ? View.VISIBLE : View.INVISIBLE);
    }

    private void setChannelListVisibility(boolean visibility) {
        // The fragment may not exist yet, so this call is a no-op until it does.
        if (mChannelListFragment != null) {
            mChannelListFragment.setVisible(visibility);
        }
    }

    /**
     * The controls and program parts each still force themselves hidden under a no-signal or
     * parental-lock warning, whatever value is passed here.
     */
    private void setContentVisibility(boolean visibility) {
        setChannelListVisibility(visibility);
        setControlsGroupVisibility(visibility);
        setGuideProgramVisibility(visibility);
    }

    /**
     * Applies the stored visibilities. The outer list layout is VISIBLE when either child is
     * VISIBLE, and GONE otherwise, so INVISIBLE children still collapse it. For example, enter
     * VISIBLE with progress GONE shows the list layout.
     */
    private void setInteractivityGroupVisibility() {
        if (mChGuideOsdBinding.listLayout != null &&
                mChGuideOsdBinding.lockImage != null &&
                mInteractivityProgressLayout != null) {

            int interactivitylayoutVisibility = View.GONE;

            if (mInteractivityEnterButtonVisibility == View.VISIBLE ||
                    mInteractivityProgressVisibility == View.VISIBLE) {
                interactivitylayoutVisibility = View.VISIBLE;
            }

            mChGuideOsdBinding.lockImage.setVisibility(mInteractivityEnterButtonVisibility);
            mInteractivityProgressLayout.setVisibility(mInteractivityProgressVisibility);
            mChGuideOsdBinding.listLayout.setVisibility(interactivitylayoutVisibility);
        }
    }

    /**
     * Returns without any change while the player reports captured frames.
     */
    private void showControl() {
        if (mMtvPlayer.hasCapturedFrames()) {
            return;
        }
        // Brought to front so the bottom controls draw above sibling views in the same parent.
        mChGuideOsdBinding.bottomLayout.bringToFront();
        mChGuideOsdBinding.bottomLayout.setVisibility(View.VISIBLE);
        mChGuideOsdBinding.topLayout.setVisibility(View.VISIBLE);

        mMainCtrlBottom.setVisibility(View.VISIBLE);

        mChGuideOsdBinding.controlsLayout.setBackgroundColor(
                ContextCompat.getColor(mContext, R.color.black_opacity_30));
        setInteractivityGroupVisibility();
        mIsOnViewlayoutShown = true;

        // The caption is raised to the control-bar margin so it is not covered while the controls
        // are shown.
        mCaptionMarginParam.bottomMargin = (int) mContext.getResources().getDimension(R.dimen.caption_margin_portrait_bottom_ctrl);
        mChGuideOsdBinding.channelNameText.setLayoutParams(mCaptionMarginParam);
        setCaptionViewState();
        // Restart the auto-hide timer
        finishDestroyTimer();

        startDestroyTimer();

        // Shortcut icons are rebound each time the controls appear, so their images and
        // descriptions match the current player state.
        updateShortCut();

        mMtvUiBase.setSurfaceLayoutsetContentDescription();
    }

    /**
     * Content is hidden while low battery, airplane mode or no channels is set. When none of those
     * is set, content is shown again unless no signal or parental lock is set, in which case
     * content visibility is left as it was. The footer shows one warning in priority order: low
     * battery first, then airplane mode, then no channels.
     */
    private void updateWarningStackVisibility() {
        if (mMtvUiBase
                .getWarningEnable(WarningType.WARNING_TYPE_LOW_BATT.getValue()
                        | WarningType.WARNING_TYPE_FLIGHT_MODE.getValue()
                        | WarningType.WARNING_TYPE_NO_CHANNEL.getValue())) {
            // Hide the content while a low battery, airplane mode or no channels warning is shown.
            setContentVisibility(false);
        } else if (!mMtvUiBase.getWarningEnable(WarningType.WARNING_TYPE_NO_SIGNAL.getValue()
                | WarningType.WARNING_TYPE_PARENTAL_LOCK.getValue())) {
            setContentVisibility(true);
        }

        if (mMtvUiBase.getWarningEnable(WarningType.WARNING_TYPE_LOW_BATT)) {
            mChGuideOsdBinding.footerLayout.setVisibility(View.VISIBLE);
            ((ImageView) mChGuideOsdBinding.footerLayout.findViewById(R.id.warning_image))
                    .setImageResource(R.drawable.ic_low_battery);
            mChGuideOsdBinding.footerLayout.findViewById(R.id.warning_button)
                    .setOnClickListener((View view) -> {
                        // Retry clears the warning only once the battery is no longer reported
                        // low. Otherwise the tap does nothing.
                        if (!MtvServiceUtils.isBatteryLow(mContext) && mUiHandler != null) {
                            hideLowBatteryWarning();
                            mUiHandler.get().sendEmptyMessage(4163);
                        }
                    });

            invalidateWarningText(WarningType.WARNING_TYPE_LOW_BATT);
        } else if (mMtvUiBase.getWarningEnable(WarningType.WARNING_TYPE_FLIGHT_MODE)) {
            mChGuideOsdBinding.footerLayout.setVisibility(View.VISIBLE);
            ((ImageView) mChGuideOsdBinding.footerLayout.findViewById(R.id.warning_image))
                    .setImageResource(R.drawable.ic_airplane_mode);
            mChGuideOsdBinding.footerLayout.findViewById(R.id.warning_button)
                    .setOnClickListener((View view) -> mContext
                            .startActivity(new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS)));

            invalidateWarningText(WarningType.WARNING_TYPE_FLIGHT_MODE);
        } else if (mMtvUiBase.getWarningEnable(WarningType.WARNING_TYPE_NO_CHANNEL)) {
            mChGuideOsdBinding.footerLayout.setVisibility(View.VISIBLE);
            ((ImageView) mChGuideOsdBinding.footerLayout.findViewById(R.id.warning_image))
                    .setImageResource(R.drawable.ic_icon_no_signal);
            mChGuideOsdBinding.footerLayout.findViewById(R.id.warning_button)
                    .setOnClickListener((View view) -> onScanClick());

            invalidateWarningText(WarningType.WARNING_TYPE_NO_CHANNEL);
        } else {
            mChGuideOsdBinding.footerLayout.setVisibility(View.GONE);
        }

        // The host refreshes its main view only after the footer state is final, and the channel
        // list is then set again from the same three-flag mask.
        mMtvUiBase.updateMainViewVisibility();
        setChannelListVisibility(!mMtvUiBase
                .getWarningEnable(WarningType.WARNING_TYPE_LOW_BATT.getValue()
                        | WarningType.WARNING_TYPE_FLIGHT_MODE.getValue()
                        | WarningType.WARNING_TYPE_NO_CHANNEL.getValue()));
    }

    /**
     * Turns keyboard focus on or off for the three tabs together.
     */
    public void enableTabFocus(boolean enable) {
        mView.findViewById(R.id.tab_home).setFocusable(enable);
        mView.findViewById(R.id.tab_library).setFocusable(enable);
        mView.findViewById(R.id.tab_settings).setFocusable(enable);
    }

    @Override
    public Osd.SupportedOrientation getSupportedOrientation() {
        return Osd.SupportedOrientation.SUPPORT_PORTRAIT_ONLY;
    }

    /**
     * Clears the airplane-mode flag. It sends message 4163 unless the player's getTotalDuration
     * returns 1 or 2, and then recomputes the warning layout.
     */
    public void hideAirplaneModeWarning() {
        mMtvUiBase.setWarningState(WarningType.WARNING_TYPE_FLIGHT_MODE, false);

        if (mUiHandler != null) {
            int ret = mMtvPlayer.getTotalDuration();
            if (ret != 1 && ret != 2) {
                mUiHandler.get().sendEmptyMessage(4163);
            }
        }

        updateWarningStackVisibility();
    }

    public void hideNoChannelsWarning() {
        mMtvUiBase.setWarningState(WarningType.WARNING_TYPE_NO_CHANNEL, false);
        updateWarningStackVisibility();
    }

    /**
     * True only after the guide has been inflated and while it is VISIBLE.
     */
    public boolean isGifHelpGuideShown(){
        return mGifGuideView != null && mGifGuideView.getVisibility() == View.VISIBLE;
    }

    public boolean isShownControl() {
        return mIsOnViewlayoutShown;
    }

    /**
     * Collapses the app bar fully when folding, except while the player is in state 16388.
     */
    @Override
    protected void onExpandProgram(boolean bFolding) {
        if(bFolding && mMtvPlayer.getState() != 16388) {
            setAppbarScroll(true);
        }
    }

    /**
     * The back key is claimed only while the help guide is open, so onBackPressed can close it.
     */
    @Override
    public boolean needToConsumeBackKey() {
        return isGifHelpGuideShown();
    }

    /**
     * Closes the help guide if it is open. Otherwise it queues message 1285 once, skipping it when
     * one is already pending or the activity is finishing. This assumes mContext is an Activity.
     */
    @Override
    public void onBackPressed() {
        if(isGifHelpGuideShown())
            updateGifHelpGuide(false);
        else if (!mUiHandler.get().hasMessages(1285) && !((Activity) mContext).isFinishing()) {
            mUiHandler.get().sendMessage(
                    mUiHandler.get().obtainMessage(1285));
        }
    }

    @Override
    public boolean onConfigurationChanged(Configuration newConfig) {
        // Text set from resource IDs is not refreshed on a locale change, so the active warning
        // (in the same priority order as the footer) and the help guide labels are set again.
        if (BaseOsd.isLocaleChanged(newConfig)) {
            if (mMtvUiBase.getWarningEnable(WarningType.WARNING_TYPE_LOW_BATT)) {
                invalidateWarningText(WarningType.WARNING_TYPE_LOW_BATT);
            } else if (mMtvUiBase.getWarningEnable(WarningType.WARNING_TYPE_FLIGHT_MODE)) {
                invalidateWarningText(WarningType.WARNING_TYPE_FLIGHT_MODE);
            } else if (mMtvUiBase.getWarningEnable(WarningType.WARNING_TYPE_NO_CHANNEL)) {
                invalidateWarningText(WarningType.WARNING_TYPE_NO_CHANNEL);
            }

            if(mGifGuideView != null) {
                TextView title_text = mGifGuideView.findViewById(R.id.gif_guide_text);
                title_text.setText(mContext.getResources().getString(R.string.gif_btn_help));

                TextView ok_text = mGifGuideView.findViewById(R.id.gif_guide_ok);
                ok_text.setText(mContext.getResources().getString(R.string.ok));
            }
        }

        return super.onConfigurationChanged(newConfig);
    }

    /**
     * Also removes the offset listener in case onStop did not run, and unregisters the video-ready
     * callback added in the constructor.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mChGuideOsdBinding.appBarLayout.removeOnOffsetChangedListener(mOffsetChangedListener);
        mMtvUiBase.getViewModel().mVideoReady.removeOnPropertyChangedCallback(mVideoReadyStateObserver);
    }

    /**
     * Item id 3 hides the control layers before the base class handles the item. Unlike
     * hideControl, this path leaves mIsOnViewlayoutShown unchanged. The item is always reported as
     * handled.
     */
    @Override
    public boolean onMenuSelected(MenuItem item) {
        DebugLog.debug(TAG, "onSelected item=" + item);
        if (item.getItemId() == 3) {
            if (SUPPORT_SELF_INVISIBLE_CONTROL) {
                mMainCtrlBottom.setVisibility(View.INVISIBLE);
            }
            mChGuideOsdBinding.controlsLayout.setBackgroundColor(
                    ContextCompat.getColor(mContext, R.color.transparent));
            mChGuideOsdBinding.bottomLayout.setVisibility(View.INVISIBLE);
            mChGuideOsdBinding.topLayout.setVisibility(View.GONE);
            mChGuideOsdBinding.listLayout.setVisibility(View.GONE);
        }
        super.onMenuSelected(item);
        return true;
    }

    /**
     * Another OSD covering this one hides the controls. hideControl itself skips this while the
     * help guide is visible.
     */
    @Override
    public void onOverlayed() {
        hideControl();
    }

    /**
     * Each resume starts with the app bar fully expanded.
     */
    @Override
    public void onResume() {
        super.onResume();
        setAppbarScroll(false);
    }

    /**
     * The help guide is shown only when extras carries showGifHelp set to true. The listener
     * attached here is removed in onStop.
     */
    @Override
    public void onStart(Bundle extras) {
        super.onStart(extras);

        updateGifHelpGuide(extras != null && extras.getBoolean("showGifHelp", false));

        mChGuideOsdBinding.appBarLayout.addOnOffsetChangedListener(mOffsetChangedListener);

        startDestroyTimer();
        setChannelNaviDimState();

        // In player state 16388, the timer is cancelled and every control layer is hidden at once.
        // While a channel is loading or a no-signal or parental-lock warning is set, only the
        // auto-hide timer is cancelled, so the controls stay up.
        if (mMtvPlayer != null && mMtvPlayer.getState() == 16388) {
            finishDestroyTimer();
            mChGuideOsdBinding.bottomLayout.setVisibility(View.INVISIBLE);
            mMainCtrlBottom.setVisibility(View.INVISIBLE);
            mChGuideOsdBinding.controlsLayout.setBackgroundColor(
                    ContextCompat.getColor(mContext, R.color.transparent));
            mChGuideOsdBinding.topLayout.setVisibility(View.GONE);
            mChGuideOsdBinding.listLayout.setVisibility(View.GONE);
        } else if (mMtvUiBase.isChannelLoaing() || mMtvUiBase
                .getWarningEnable(WarningType.WARNING_TYPE_NO_SIGNAL.getValue()
                        | WarningType.WARNING_TYPE_PARENTAL_LOCK.getValue())) {
            finishDestroyTimer();
        }

        setCaptionViewState();
    }

    @Override
    public void onStop() {
        super.onStop();
        mChGuideOsdBinding.appBarLayout.removeOnOffsetChangedListener(mOffsetChangedListener);
        finishDestroyTimer();
    }

    /**
     * DefaultLocale is suppressed because the percent text is formatted with the default locale.
     */
    @SuppressLint("DefaultLocale")
    @Override
    public void onUpdate(int what, Object obj) {
        // The base class and the interactivity handler get first claim on each code. The switch
        // below runs only for codes neither one consumed.
        if (super.handleOnUpdate(what, obj)) {
            return;
        }
        if (handleInteractivityEvent(what, obj)) {
            return;
        }

        DebugLog.debug(TAG, "onUpdate: what=0x" + Integer.toHexString(what));

        switch (what) {
        // Hides all control layers, notifies the host with 12293, and leaves channel-list delete
        // mode. mIsOnViewlayoutShown itself is not changed here.
        case UPDATE_RECORD_START:
            mChGuideOsdBinding.bottomLayout.setVisibility(View.INVISIBLE);
            mChGuideOsdBinding.topLayout.setVisibility(View.GONE);
            mMainCtrlBottom.setVisibility(View.INVISIBLE);
            mMtvUiBase.onUpdate(12293, null);
            mChGuideOsdBinding.controlsLayout.setBackgroundColor(
                    ContextCompat.getColor(mContext, R.color.transparent));
            mChGuideOsdBinding.listLayout.setVisibility(View.GONE);
            setChannelListDeleteMode(false);
            break;
        case 12289:
        case 12290:
            setChannelNaviDimState();
            break;
        case 12303:
            setCaptionViewState();
            break;
        case 12306:
            // Obj true makes the home, settings and library buttons unfocusable. The app bar is
            // then fully expanded either way.
            boolean invisible = (boolean) obj;
            mView.findViewById(R.id.home_btn).setFocusable(!invisible);
            mView.findViewById(R.id.settings_btn).setFocusable(!invisible);
            mView.findViewById(R.id.library_btn).setFocusable(!invisible);
            setAppbarScroll(false);
            break;
        case UPDATE_RECORD_END:
            // Obj true only marks the controls as hidden and does not change any view. The host is
            // notified with 12293 only when the program manager has program data for the latest
            // channel.
            if ((boolean) obj) {
                mIsOnViewlayoutShown = false;
            }
            if (MtvProgramManager.hasProgram(mContext, mMtvPlayer.getLastUpdateTime(),
                    mPreferences.getLatestChannel())) {
                mMtvUiBase.onUpdate(12293, null);
            }
            setChannelNaviDimState();
            break;
        case 12305:
            // Ignored while recording. Otherwise it closes an open popup menu, or shows the
            // controls and opens the menu 200 ms later.
            if (!checkRecording()) {
                if (mPopupMenu.isMenuShowing()) {
                    mPopupMenu.dismiss();
                } else {
                    showControl();
                    mUiHandler.get().postDelayed(() -> mPopupMenu.showMenu(), 200);
                }
            }
            break;
        case 12299:
        case 12307:
            hideControl();
            break;
        case 12315:
            handleKeyEvent((KeyEvent) obj);
            break;
        case 12301:
            invalidateLibraryTab();
            break;
        }
    }

    /**
     * The scroll flag is turned off while no signal or parental lock is set, while the player is
     * paused, or while the no-program view is visible. Layout params are written back only when
     * the flag actually changes.
     */
    public void setChannelListScrollingBehavior() {
        boolean shouldBeScrollable = !(mMtvUiBase.getWarningEnable(
                WarningType.WARNING_TYPE_NO_SIGNAL.getValue()
                        | WarningType.WARNING_TYPE_PARENTAL_LOCK.getValue())
                || mMtvPlayer.isPaused() || getNoProgramView().getVisibility() == View.VISIBLE);
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) mView.findViewById(
                R.id.collapsing_app_bar).getLayoutParams();
        // Flag 1 is the scroll flag of the collapsing app bar
        boolean isScrollable = (params.getScrollFlags() & 1) != 0;
        if (isScrollable != shouldBeScrollable) {
            DebugLog.info(TAG,
                    "setChannelListScrollingBehavior " + shouldBeScrollable);
            // Only bit 1 is toggled, and the other scroll flags are kept.
            int flags = shouldBeScrollable ? params.getScrollFlags() | 1
                    : params.getScrollFlags() & ~1;
            params.setScrollFlags(flags);
            mView.findViewById(R.id.collapsing_app_bar).setLayoutParams(params);
        }
    }

    /**
     * A parental-lock or no-signal warning forces GONE whatever value the caller passes.
     */
    public void setControlsGroupVisibility(boolean visibility) {
        visibility = !(mMtvUiBase.getWarningEnable(
                WarningType.WARNING_TYPE_PARENTAL_LOCK.getValue()
                        | WarningType.WARNING_TYPE_NO_SIGNAL.getValue())) && visibility;
        mChGuideOsdBinding.controlsLayout.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    public void setGuideProgramVisibility(boolean visibility) {
        // Skipped when the binding has no center layout.
        if (mChGuideOsdBinding.centerLayout != null) {
            visibility = !(mMtvUiBase.getWarningEnable(
                    WarningType.WARNING_TYPE_PARENTAL_LOCK.getValue()
                            | WarningType.WARNING_TYPE_NO_SIGNAL.getValue())) && visibility;
            mChGuideOsdBinding.centerLayout.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }
    }

    public void showAirplaneModeWarning() {
        mMtvUiBase.setWarningState(WarningType.WARNING_TYPE_FLIGHT_MODE, true);
        updateWarningStackVisibility();
    }

    /**
     * The long-click dialog is closed after the footer is updated.
     */
    public void showLowBatteryWarning() {
        mMtvUiBase.setWarningState(WarningType.WARNING_TYPE_LOW_BATT, true);
        updateWarningStackVisibility();
        closeLongClickDialog();
    }

    public void showNoChannelsWarning() {
        mMtvUiBase.setWarningState(WarningType.WARNING_TYPE_NO_CHANNEL, true);
        updateWarningStackVisibility();
    }

    /**
     * Clears any pending run before posting, so repeated calls extend the hide deadline instead of
     * stacking runnables.
     */
    @Override
    protected void startDestroyTimer() {
        mUiHandler.get().removeCallbacks(mRunnableSelfDestroy);
        mUiHandler.get().postDelayed(mRunnableSelfDestroy, SELF_INVISIBLE_CONTROL_TIME);
    }

    /**
     * Does nothing in player state 16388. The timer is restarted after either branch, including
     * after hiding.
     */
    public void toggleControl() {
        if (mMtvPlayer != null && mMtvPlayer.getState() == 16388)
            return;

        if (mIsOnViewlayoutShown) {
            hideControl();
        } else {
            showControl();
        }
        finishDestroyTimer();
        startDestroyTimer();
    }

    /**
     * Runs 5 seconds after the last startDestroyTimer. It does nothing while the help guide is
     * shown. It reschedules while the popup menu is open. With TalkBack on it keeps the controls,
     * refreshes shortcuts and reschedules. Otherwise it hides the control layers the same way
     * hideControl does.
     */
    private final Runnable mRunnableSelfDestroy = () -> {
        if(isGifHelpGuideShown())
            return;

        if (mPopupMenu.isMenuShowing()) {
            startDestroyTimer();
        } else {
            if (mIsOnViewlayoutShown) {
                if(MtvServiceUtils.isTalkBackOn(mContext)) {
                    updateShortCut();
                    startDestroyTimer();
                    return;
                }

                mChGuideOsdBinding.listLayout.setVisibility(View.GONE);
                mChGuideOsdBinding.bottomLayout.setVisibility(View.INVISIBLE);
                mChGuideOsdBinding.topLayout.setVisibility(View.GONE);
                if (SUPPORT_SELF_INVISIBLE_CONTROL) {
                    mMainCtrlBottom.setVisibility(View.INVISIBLE);
                }
                mChGuideOsdBinding.controlsLayout.setBackgroundColor(
                        ContextCompat.getColor(mContext, R.color.transparent));

                mIsOnViewlayoutShown = false;

                mCaptionMarginParam.bottomMargin = (int) mContext.getResources().getDimension(R.dimen.caption_margin_portrait_bottom);
                mChGuideOsdBinding.channelNameText.setLayoutParams(mCaptionMarginParam);
                setCaptionViewState();

                mMtvUiBase.setSurfaceLayoutsetContentDescription();
            }
        }
    };

    /**
     * Pairs each shortcut button with the entry at the same index, so mShortCutList must have at
     * least as many entries as mArrayShorCutMenuBtn, and every button must be an ImageView.
     */
    @Override
    protected void updateShortCut() {
        int nSize = mArrayShorCutMenuBtn.size();
        for (int i = 0; i < nSize; i++) {
            ImageView imageView = (ImageView) mArrayShorCutMenuBtn.get(i);

            ShortcutController.bindShortcutView(mContext, mMtvPlayer, mShortCutList.get(i), imageView);
            imageView.setContentDescription(mContext.getResources().getString(mShortCutList.get(i).getTitleRes()));
        }
    }

    /**
     * Media shortcuts are enabled or disabled to match video readiness, then rebound so the icons
     * reflect the change.
     */
    private Observable.OnPropertyChangedCallback mVideoReadyStateObserver = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int what) {
            mShorCutManager.setMediaEnabled(mMtvUiBase.getViewModel().mVideoReady.get());
            updateShortCut();
        }
    };

    /**
     * Any active warning forces the guide hidden. The ViewStub can be inflated only once, so the
     * inflated view is cached and reused. Hiding restarts the auto-hide timer, and showing also
     * shows the controls and moves focus to the OK button.
     */
    public void updateGifHelpGuide(boolean bVisible) {
        if(mMtvUiBase.getWarningEnable(WarningType.WARNING_TYPE_ANY))
            bVisible = false;

        if (bVisible && mGifGuideView == null) {
            ViewStub viewStub = mView.findViewById(R.id.capture_help_viewstub);
            mGifGuideView = viewStub.inflate();
            mGifGuideView.findViewById(R.id.gif_guide_ok).setOnClickListener((View view) -> updateGifHelpGuide(false));
        }

        if (mGifGuideView != null)
            mGifGuideView.setVisibility(bVisible ? View.VISIBLE : View.GONE);

        if(!bVisible) {
            startDestroyTimer();
        } else {
            showControl();
            // Focus is requested even when showControl returned early because captured frames
            // exist.
            mView.findViewById(R.id.gif_guide_ok).requestFocus();
        }
    }
}
