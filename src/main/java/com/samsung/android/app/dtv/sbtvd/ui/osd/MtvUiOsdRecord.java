/*
 * Shows the recording control overlay from the ctrl_record layout: an elapsed-time label, a record
 * indicator image and a stop button container. A runnable on the host handler reposts itself. On
 * each tick it advances a static seconds counter and redraws the label once per second. onStart
 * begins the tick, onConfigurationChanged restarts it, and onStop and onDestroy cancel it. The
 * stop click and the back key are not acted on here; they are forwarded to the host handler as
 * messages 4109 and 4110. Other overlays change which views are visible by calling onUpdate with
 * the public command constants.
 */
package com.samsung.android.app.dtv.sbtvd.ui.osd;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.samsung.android.app.dtv.sbtvd.R;
import com.samsung.android.app.dtv.sbtvd.binding.RecordingBaseBinding;
import com.samsung.android.app.dtv.sbtvd.common.BaseOsd;
import com.samsung.android.app.dtv.sbtvd.common.MtvInterface;
import com.samsung.android.app.dtv.sbtvd.common.WarningType;
import com.samsung.android.app.dtv.sbtvd.log.DebugLog;
import com.samsung.android.app.dtv.sbtvd.log.SaEventMap;
import com.samsung.android.app.dtv.sbtvd.log.SaLogger;
import com.samsung.android.app.dtv.sbtvd.system.MtvServiceUtils;
import com.samsung.android.app.dtv.sbtvd.ui.view.SleepTimerDialog;

public class MtvUiOsdRecord extends BaseOsd implements View.OnClickListener {
	private static final String TAG = "MtvUiOsdRecord";

	/**
	 * Commands accepted by onUpdate; any other id falls through the switch and is ignored.
	 */
	public static final int RECORD_RESET_START_TIME = 1;
	public static final int RECORD_DISABLE_STOP = 2;
	static final int RECORD_INFO_VISIBLE = 3;
	public static final int RECORD_INFO_INVISIBLE = 4;


	/**
	 * Bit masks for setVisibility. Each uses its own hex digit, so they can be ORed:
	 * RECORD_VIEW_RECORD_IMAGE | RECORD_VIEW_TIME_TEXT is 0x0FF0, which matches both of those
	 * checks and leaves the stop container untouched.
	 */
	private static final int RECORD_VIEW_STOP_ICON = 0x000F;
	private static final int RECORD_VIEW_RECORD_IMAGE = 0x00F0;
	private static final int RECORD_VIEW_TIME_TEXT = 0x0F00;

	/*************************************************************************
	 * Member Variables
	 ************************************************************************/
	@SuppressLint("DefaultLocale")
	private final Runnable mRunnableUpdateRecTime = () -> updateRecTime();

	/**
	 * Elapsed seconds shown in the label. It is static, so every instance shares it and its value
	 * survives recreating this overlay. Only RECORD_RESET_START_TIME sets it back to 0.
	 */
	private static int mRecTime = 0;
	private static boolean mStopPreviousTimer = false;

	private MtvInterface.IMtvUiBase mMtvUiBase;
	/**
	 * Field initializers run after the superclass constructor returns, so mBinding must already
	 * hold the inflated ctrl_record binding when this cast runs.
	 */
	private RecordingBaseBinding mRecordOsdBinding = (RecordingBaseBinding) mBinding;

	/*************************************************************************
	 * Public Methods
	 ************************************************************************/

	public MtvUiOsdRecord(MtvInterface.IMtvUiBase mtvFrame) {
		super(mtvFrame.getContext(), R.layout.ctrl_record, true);
		mRecordOsdBinding.setClickListener(this);
		mRecordOsdBinding.setControlModel(SleepTimerDialog.getInstance(null).get());
		mMtvUiBase = mtvFrame;
	}

	/*************************************************************************
	 * Override Methods
	 ************************************************************************/

	@Override
	public boolean needToConsumeBackKey()
	{
		return true;
	}
	@Override
	public void onBackPressed() {
		// Back is always consumed (needToConsumeBackKey returns true) and is turned into message
		// 4110 for the host handler to act on.
		mMtvUiBase.getHandler().sendMessage(mMtvUiBase.getHandler().obtainMessage(4110));
	}

	/*************************************************************************
	 * Private Methods
	 ************************************************************************/

	private void updateRecTime() {

		// Previous Timer should stop
		if (mStopPreviousTimer) {
			mStopPreviousTimer = false;
			return;
		}

		DebugLog.debug(TAG, "mRunnableUpdateRecTime: time=" + mRecTime);
		// Splits the counter into hours, minutes and seconds. For example, 3725 gives hour 1, min
		// 62 - 60 = 2 and sec 5, so the label reads 01:02:05; 125 gives hour 0 and the short form
		// 02:05.
		int hour = mRecTime/3600;
		int min = (mRecTime/60) - (hour*60);
		int sec = mRecTime%60;

		if( hour > 0) {
			mRecordOsdBinding.titleText.setText(String.format("%02d:%02d:%02d", hour, min, sec));
		} else {
			mRecordOsdBinding.titleText.setText(String.format("%02d:%02d", min, sec));
		}
		// The counter advances after drawing, so the first tick shows 00:00 and each later tick
		// shows one second more.
		mRecTime++;

		// Reposts itself, so the tick keeps running until a caller removes this runnable from the
		// handler.
		mMtvUiBase.getHandler().postDelayed(mRunnableUpdateRecTime, 1000);
	}

	/**
	 * Tests each mask bit on its own, so one call can change any combination of the three views.
	 * Hidden views use INVISIBLE, so they keep their layout space.
	 */
	private void setVisibility(int flag, boolean visible) {
		if ((flag & RECORD_VIEW_STOP_ICON) != 0) {
			if (visible) {
				mRecordOsdBinding.clickableContainer.setVisibility(View.VISIBLE);
			} else {
				mRecordOsdBinding.clickableContainer.setVisibility(View.INVISIBLE);
			}
		}

		if ((flag & RECORD_VIEW_RECORD_IMAGE) != 0) {
			if (visible) {
				mRecordOsdBinding.secondaryIcon.setVisibility(View.VISIBLE);
			} else {
				mRecordOsdBinding.secondaryIcon.setVisibility(View.INVISIBLE);
			}
		}

		if ((flag & RECORD_VIEW_TIME_TEXT) != 0) {
			if (visible) {
				mRecordOsdBinding.titleText.setVisibility(View.VISIBLE);
			} else {
				mRecordOsdBinding.titleText.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Repositions the overlay for the current orientation and for whether the no-signal or
	 * parental-lock warning is active. It edits the existing layout params objects in place and
	 * relies on a later layout pass to apply them.
	 */
	public void adjustLayout() {

		ViewGroup.MarginLayoutParams params_root = (ViewGroup.MarginLayoutParams)getView().getLayoutParams();
		LinearLayout center_container = (LinearLayout) mView.findViewById(R.id.record_view_group);
		LinearLayout filling_container = (LinearLayout) mView.findViewById(R.id.wrapper);

		ImageView imgBlending = (ImageView) mView.findViewById(R.id.blending);

		Resources res = mContext.getResources();

		if (MtvServiceUtils.isLandscape(mContext)) {

			// In landscape the root gets equal left and right margins, each the size of the
			// navigation bar.
			params_root.leftMargin = params_root.rightMargin = MtvServiceUtils.getNavigationBarSize((Activity) mContext);

			filling_container.setGravity(Gravity.CENTER_VERTICAL | Gravity.BOTTOM);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) center_container
					.getLayoutParams();
			params.weight = 0;
			ViewGroup.MarginLayoutParams params_fi = (ViewGroup.MarginLayoutParams) filling_container
					.getLayoutParams();
			params_fi.topMargin = res
					.getDimensionPixelSize(R.dimen.rec_top_margin);
			params_fi.bottomMargin = 0;
			// -1 is MATCH_PARENT, so the wrapper fills the height below its top margin.
			params_fi.height = -1;
			// The two warning values are ORed into one mask for a single query; the blending image
			// is shown only when neither warning is enabled.
			if(!mMtvUiBase.getWarningEnable(WarningType.WARNING_TYPE_NO_SIGNAL.getValue() | WarningType.WARNING_TYPE_PARENTAL_LOCK.getValue())) {
				imgBlending.setVisibility(View.VISIBLE);
				FrameLayout.LayoutParams blendingParams = (FrameLayout.LayoutParams)imgBlending.getLayoutParams();
				blendingParams.topMargin = 0;
				blendingParams.gravity = Gravity.BOTTOM;
			} else {
				imgBlending.setVisibility(View.GONE);
			}
		} else {

			params_root.rightMargin = params_root.leftMargin =0;
			filling_container.setGravity(Gravity.BOTTOM);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) center_container
					.getLayoutParams();
			params.weight = 1;
			ViewGroup.MarginLayoutParams params_fi = (ViewGroup.MarginLayoutParams) filling_container
					.getLayoutParams();
			if(!mMtvUiBase.getWarningEnable(WarningType.WARNING_TYPE_NO_SIGNAL.getValue() | WarningType.WARNING_TYPE_PARENTAL_LOCK.getValue())) {
				params_fi.topMargin = res.getDimensionPixelSize(R.dimen.ch_guide_portrait_surfaceview_y_offset);
				params_fi.bottomMargin = 0;
				params_fi.height = res.getDimensionPixelSize(R.dimen.ch_guide_portrait_surfaceview_height);

				imgBlending.setVisibility(View.VISIBLE);
				ViewGroup.MarginLayoutParams blendingParams = (ViewGroup.MarginLayoutParams)imgBlending.getLayoutParams();
				// Places the blending strip so its bottom edge meets the bottom of the portrait
				// video area: top = video y offset + video height - strip height.
				blendingParams.topMargin = res.getDimensionPixelSize(R.dimen.ch_guide_portrait_surfaceview_y_offset)
						+ res.getDimensionPixelSize(R.dimen.ch_guide_portrait_surfaceview_height)
						- res.getDimensionPixelSize(R.dimen.ctrl_main_bottom_blending_height);
				// This is the same params object as above, cast again so the FrameLayout gravity
				// can be set.
				FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams)imgBlending.getLayoutParams();
				flp.gravity = Gravity.TOP;

			} else {
				params_fi.topMargin = res.getDimensionPixelSize(R.dimen.ch_guide_portrait_surfaceview_y_offset);
				// With a warning shown, the wrapper stretches from the video top offset down to a
				// bottom margin that clears the tab height plus the record bottom margin.
				params_fi.bottomMargin = res.getDimensionPixelSize(R.dimen.tab_height) + res.getDimensionPixelSize(R.dimen.rec_bottom_margin);
				params_fi.height = -1;
				imgBlending.setVisibility(View.GONE);
			}

		}
	}

	/*************************************************************************
	 * Event Process
	 ************************************************************************/
	@Override
	public void onClick(View v) {
		if( v.getId() == R.id.recStopImageButton) {
			DebugLog.debug(TAG, "Stop Recording");
			DebugLog.info("REORDTIME", " RECORDSTART TIME");
			// Stop is ignored until the counter passes 3, that is, during the first few ticks
			// after the counter starts.
			if( mRecTime <= 3) {
				return;
			}

			// Stop goes ahead if internal storage is available or external storage is mounted; if
			// neither holds, a toast is shown and nothing is sent.
			if (!MtvServiceUtils.isStorageAvailable(mContext) && !MtvServiceUtils.isExternalStorageMounted()) {
				Toast.makeText(mContext, R.string.storage_err, Toast.LENGTH_SHORT).show();
				return;
			}
			// The actual stop is left to the host handler through message 4109; the analytics
			// event is sent after the message is queued.
			mMtvUiBase.getHandler().sendMessage(mMtvUiBase.getHandler().obtainMessage(4109));
            SaLogger.sendEvent(SaEventMap.SaEvent.EVENT_RECORD_STOP);
		}
	}



	/*************************************************************************
	 * Override Methods
	 ************************************************************************/
	@Override
	public boolean onConfigurationChanged(Configuration newConfig) {

		adjustLayout();

		/* restart the record time update after the orientation change */
		mMtvUiBase.getHandler().removeCallbacks(mRunnableUpdateRecTime);
		// Removing the runnable first keeps only one tick chain alive. The repost waits 1000 ms,
		// so the counter does not advance early, and it happens only while the overlay is started.
		if (mOsdStarted)
		{
			mMtvUiBase.getHandler().postDelayed(mRunnableUpdateRecTime, 1000);
		}
		return false;
	}

	@Override
	public void onUpdate(int id, Object param) {

		DebugLog.debug(TAG, "onUpdate: what=" + id);
		switch (id) {
		case RECORD_RESET_START_TIME:
			// Only the counter is reset; the label keeps its old text until the next tick redraws
			// it.
			mRecTime = 0;
			break;
		case RECORD_DISABLE_STOP:
			setVisibility(RECORD_VIEW_STOP_ICON, false);
			break;
			case RECORD_INFO_VISIBLE:
				setVisibility(RECORD_VIEW_RECORD_IMAGE | RECORD_VIEW_TIME_TEXT, true);
				break;
			case RECORD_INFO_INVISIBLE:
				setVisibility(RECORD_VIEW_RECORD_IMAGE | RECORD_VIEW_TIME_TEXT, false);
				break;
			}
	}

	@Override
	public void onStart(Bundle bundle) {
		// Cancels any pending tick before posting one to run at once, so repeated onStart calls
		// never leave two chains incrementing the counter.
		mMtvUiBase.getHandler().removeCallbacks(mRunnableUpdateRecTime);
		mMtvUiBase.getHandler().postDelayed(mRunnableUpdateRecTime, 0);

		adjustLayout();
		super.onStart(bundle);
		// Start makes all three views visible, undoing any earlier RECORD_DISABLE_STOP or
		// RECORD_INFO_INVISIBLE.
		setVisibility(RECORD_VIEW_STOP_ICON | RECORD_VIEW_RECORD_IMAGE | RECORD_VIEW_TIME_TEXT, true);
		mMtvUiBase.onOsdStateUpdate(this, false);
		mRecordOsdBinding.clickableContainer.requestFocus();
	}

	@Override
	public void onStop() {
		DebugLog.info(TAG, "onStop call...");
		// Removing the tick freezes the counter without resetting it, so a later onStart continues
		// from the same value unless RECORD_RESET_START_TIME arrives first.
		mMtvUiBase.getHandler().removeCallbacks(mRunnableUpdateRecTime);
		super.onStop();
		mMtvUiBase.onOsdStateUpdate(this, false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mMtvUiBase.getHandler().removeCallbacks(mRunnableUpdateRecTime);
	}

	@Override
	public void onPause() {
		// Pause only hides the views; the tick keeps running and the counter keeps increasing.
		setVisibility(RECORD_VIEW_STOP_ICON | RECORD_VIEW_RECORD_IMAGE | RECORD_VIEW_TIME_TEXT, false);
	}

	@Override
	public void onResume() {
		setVisibility(RECORD_VIEW_STOP_ICON | RECORD_VIEW_RECORD_IMAGE | RECORD_VIEW_TIME_TEXT, true);
	}
}
