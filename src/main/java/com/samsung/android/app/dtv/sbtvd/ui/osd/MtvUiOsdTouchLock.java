/*
 * Shows the touch-lock overlay: a lock icon near the top right that blinks when the locked screen
 * is touched, and a control that sends the unlock message. While the overlay is started,
 * KeyLockManager neglects the home and app-switch keys; onStop turns that off again. A delayed
 * runnable hides the icon after 3000 ms, but it is scheduled only in landscape, so in portrait the
 * icon stays visible. When the controller state is 16388, the overlay also drives the record
 * overlay: on start it shows that overlay's info and disables its stop button, and on stop it
 * hides the info.
 */
package com.samsung.android.app.dtv.sbtvd.ui.osd;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;

import com.samsung.android.app.dtv.sbtvd.R;
import com.samsung.android.app.dtv.sbtvd.binding.LayoutPairBaseBinding;
import com.samsung.android.app.dtv.sbtvd.common.BaseOsd;
import com.samsung.android.app.dtv.sbtvd.common.MtvController;
import com.samsung.android.app.dtv.sbtvd.common.MtvFeatureConfig;
import com.samsung.android.app.dtv.sbtvd.common.MtvInterface;
import com.samsung.android.app.dtv.sbtvd.log.SaEventMap;
import com.samsung.android.app.dtv.sbtvd.log.SaLogger;
import com.samsung.android.app.dtv.sbtvd.system.KeyLockManager;
import com.samsung.android.app.dtv.sbtvd.system.MtvServiceUtils;

/************************************************************************
 * <p>class description.
 * - Control Touch Lock Panel
 ************************************************************************/

public class MtvUiOsdTouchLock extends BaseOsd implements
		View.OnClickListener {

	/**
	 * Delay in milliseconds before the lock icon is hidden in landscape.
	 */
	private static final int TOUCH_LOCK_ICON_HIDE_TIME = 3000;

	/*************************************************************************
	 * Member Variables
	 ************************************************************************/
	private AlphaAnimation mblinkingAnimation;
	private final MtvInterface.IMtvUiBase mMtvUiBase;
	private ViewGroup mTouchImg;
	/**
	 * Set through setFromFilePlayer. It changes the icon's right margin and its portrait top
	 * margin, which are applied on the next onStart or configuration change.
	 */
	private boolean mFromFilePlayer = false;

	private Runnable mRunnableHideLockImage = () -> hideLockImage();

	/*************************************************************************
	 * Public Methods
	 ************************************************************************/
	public MtvUiOsdTouchLock(MtvInterface.IMtvUiBase mtvFrame) {
		super(mtvFrame.getContext(), R.layout.ctrl_touch_lock, true);
		((LayoutPairBaseBinding) mBinding).setClickListener(this);
		mMtvUiBase = mtvFrame;
		mTouchImg = (ViewGroup) mView.findViewById(R.id.touch_lock);
		// Fades from fully transparent to opaque over 300 ms; warnningLockState sets the repeat
		// count.
		mblinkingAnimation = new AlphaAnimation(0.0F, 1.0F);
		mblinkingAnimation.setDuration(300L);
	}

	private void adjustLockIconPostion() {
		Activity activity = (Activity) mMtvUiBase.getContext();
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTouchImg.getLayoutParams();
		Resources res = activity.getResources();
		int shotcut_width = res.getDimensionPixelSize(R.dimen.shortcut_size);
		int shortcut_margin = res.getDimensionPixelSize(R.dimen.shortcut_left_right_margin);

		params.rightMargin = res.getDimensionPixelSize(R.dimen.upper_group_side_padding);
		// Reserves room for shortcut buttons: one slot when the feature flag is on and
		// mFromFilePlayer is set, two slots otherwise. For example, width 40 and margin 8 add 48
		// or 96 pixels to the side padding.
		params.rightMargin += (MtvFeatureConfig.isMarsFeatureOn && mFromFilePlayer)? (shotcut_width + shortcut_margin) : (shotcut_width + shortcut_margin)*2;

		if( MtvServiceUtils.isLandscape(activity)) {
			// Landscape also adds the navigation bar size to the right margin.
			params.rightMargin += MtvServiceUtils.getNavigationBarSize((Activity) mContext);

			params.topMargin = (int) activity.getResources()
					.getDimension(R.dimen.lock_landscape_margin_top);

			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		} else {
			if (mFromFilePlayer) {
				params.topMargin = (int) activity.getResources().getDimension(R.dimen.fileplayer_top_margin_portrait);
			} else {
				params.topMargin = (int) activity.getResources().getDimension(R.dimen.ch_guide_portrait_surfaceview_y_offset);
				params.topMargin += (int) activity.getResources().getDimension(R.dimen.lock_portrait_padding_top);
			}
			params.leftMargin = 0;
			params.bottomMargin = 0;

			// Portrait pins the icon to the top right and drops any bottom alignment, so the top
			// margin alone sets its vertical position.
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		}


		mTouchImg.setLayoutParams(params);
		mTouchImg.requestLayout();
	}

	private void hideLockImage() {
		mTouchImg.setVisibility(View.INVISIBLE);
	}

	private void warnningLockState() {
		mView.bringToFront();
		mTouchImg.clearAnimation();
		// A repeat count of 3 plays the fade four times in all. The clearAnimation call above
		// restarts it from the beginning if it was already running.
		mblinkingAnimation.setRepeatCount(3);
		mTouchImg.setVisibility(View.VISIBLE);
		mTouchImg.setAnimation(mblinkingAnimation);
		mTouchImg.startAnimation(mblinkingAnimation);
		mTouchImg.requestFocus();
		// Cancelling the pending hide means each new touch restarts the 3000 ms window in
		// landscape and leaves the icon showing in portrait.
		mMtvUiBase.getHandler().removeCallbacks(mRunnableHideLockImage);
		if( MtvServiceUtils.isLandscape(mMtvUiBase.getContext())) {
			mMtvUiBase.getHandler().postDelayed(mRunnableHideLockImage, TOUCH_LOCK_ICON_HIDE_TIME);
		}
	}


	/*************************************************************************
	 * Event Process
	 ************************************************************************/
	@Override
	public void onClick(View v) {

		// A click on the video area only triggers the warning blink; a click on any other view
		// sends message 1292 to the host handler and logs an unlock event.
		if (v.getId() == R.id.videoholdLayout) {
			warnningLockState();
		} else {
			Handler handler = mMtvUiBase.getHandler();
			handler.sendMessage(handler.obtainMessage(1292,
					(Object) null));
            SaLogger.sendEvent(SaEventMap.SaEvent.EVENT_LOCK_UNLOCK);
		}
	}

	@Override
	public boolean onConfigurationChanged(Configuration newConfig) {
		adjustLockIconPostion();

		if (this.isShown()) {
			// When the overlay is shown, rotating to landscape with the icon visible restarts the
			// hide timer; every other case cancels the timer and makes the icon visible.
			if ((newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
					&& (mTouchImg.getVisibility() == View.VISIBLE)) {
				mMtvUiBase.getHandler().removeCallbacks(mRunnableHideLockImage);
				mMtvUiBase.getHandler().postDelayed(mRunnableHideLockImage, TOUCH_LOCK_ICON_HIDE_TIME);
			}
			else {
				mMtvUiBase.getHandler().removeCallbacks(mRunnableHideLockImage);
				mTouchImg.setVisibility(View.VISIBLE);
			}
		}
		return false;
	}

	@Override
	public void onUpdate(int command, Object param) {
		// Blink the lock icon as a warning
		warnningLockState();
	}

	@Override
	public void onStart(Bundle savedInstanceState) {
		// while recording, show the record info and disable its stop button
		if( MtvController.getInstance().getState() == 16388) {
			mMtvUiBase.getOsd(MtvUiOsdRecord.class.getSimpleName()).ifPresent(osd -> {
				osd.onUpdate(MtvUiOsdRecord.RECORD_INFO_VISIBLE, null);
				osd.onUpdate(MtvUiOsdRecord.RECORD_DISABLE_STOP, null);
			});
		}
		// Home and app-switch keys are neglected for as long as the lock is started; onStop turns
		// both back off.
		KeyLockManager.setHomeNeglect((Activity) mContext, true);
		KeyLockManager.setAppSwitchNeglect((Activity) mContext, true);

		adjustLockIconPostion();
		mTouchImg.setVisibility(View.VISIBLE);
		mMtvUiBase.getHandler().removeCallbacks(mRunnableHideLockImage);
		if( MtvServiceUtils.isLandscape(mMtvUiBase.getContext())) {
			mMtvUiBase.getHandler().postDelayed(mRunnableHideLockImage, TOUCH_LOCK_ICON_HIDE_TIME);
		}
		super.onStart(savedInstanceState);
		mTouchImg.requestFocus();
	}

	@Override
	public void onStop() {
		if( MtvController.getInstance().getState() == 16388) {
			mMtvUiBase.getOsd(MtvUiOsdRecord.class.getSimpleName()).ifPresent(osd->osd.onUpdate(MtvUiOsdRecord.RECORD_INFO_INVISIBLE, null));
		}
		KeyLockManager.setHomeNeglect((Activity)mContext, false);
		KeyLockManager.setAppSwitchNeglect((Activity)mContext, false);
		// Also passes 12306 with Boolean.FALSE to the portrait channel guide overlay, if one is
		// present.
		mMtvUiBase.getOsd(MtvUiOsdChannelGuidePortrait.class.getSimpleName()).ifPresent(osd -> osd.onUpdate(12306, Boolean.FALSE));
		mMtvUiBase.getHandler().removeCallbacks(mRunnableHideLockImage);
		super.onStop();
	}

	public void setFromFilePlayer(boolean bval) {
		mFromFilePlayer = bval;
	}

}
