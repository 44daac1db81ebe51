/*
 * Holds the observable values that overlay layouts bind to: program title, start and end times,
 * progress percentage, signal level, caption text and visibility flags. updateChannelProgram fills
 * most of them from the latest channel in preferences and that channel's current program.
 * setCaption and setSignalStrength normalize their input before storing it. The static
 * setCaptionBG and setSignalDrawable helpers take a view and a value and style that view;
 * setSignalDrawable indexes the same drawable table that setSignalStrength clamps to.
 */
package com.samsung.android.app.dtv.sbtvd.ui.osd;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import com.samsung.android.app.dtv.sbtvd.R;
import com.samsung.android.app.dtv.sbtvd.common.AppPreferences;
import com.samsung.android.app.dtv.sbtvd.common.MtvController;
import com.samsung.android.app.dtv.sbtvd.provider.MtvChannelManager;
import com.samsung.android.app.dtv.sbtvd.provider.MtvProgramManager;
import com.samsung.android.app.dtv.sbtvd.provider.MtvProvider;

import java.util.Optional;

public class MtvUiOsdViewModel {

	/**
	 * Five drawables indexed by signal level 0 to 4; setSignalStrength keeps stored levels within
	 * this range.
	 */
	private static final int[] RSRC_SIGNAL_LEVEL = new int[] {
			R.drawable.controller_tv_signal_null,
			R.drawable.controller_tv_signal_01,
			R.drawable.controller_tv_signal_02,
			R.drawable.controller_tv_signal_03,
			R.drawable.controller_tv_signal_04
	};

	// Program Name
	public ObservableField<String> mProgramName;
	public ObservableInt mProgramNameVisiblity;

	// Time Info
	public ObservableField<String> mStartTime;
	public ObservableField<String> mEndTime;
	public ObservableInt mStartTimeVisiblity;
	public ObservableInt mEndTimeVisiblity;

	// SeekBar
	public ObservableInt mSeekbarVisiblity;
	public ObservableInt mSeekbarPercentage;

	// Signal / Caption
	public ObservableInt mSignalStrength;
	public ObservableField<String> mCaptionString;

	public ObservableBoolean mAppUpdateExist;
	public ObservableBoolean mVideoReady;

	/**
	 * Expects the clicked view's tag to hold a Handler, and sends that handler empty message 1297.
	 */
	public View.OnClickListener mGingDebugClickListener;

	/*************************************************************************
	 * Public Methods
	 ************************************************************************/

	public MtvUiOsdViewModel() {

		mProgramName = new ObservableField<>();
		mProgramNameVisiblity = new ObservableInt();
		mStartTime = new ObservableField<>();
		mEndTime = new ObservableField<>();
		mStartTimeVisiblity = new ObservableInt();
		mEndTimeVisiblity = new ObservableInt();
		mSeekbarVisiblity = new ObservableInt();
		mSeekbarPercentage = new ObservableInt();
		mSignalStrength = new ObservableInt();
		mCaptionString = new ObservableField<>();
		mAppUpdateExist = new ObservableBoolean();
		mVideoReady = new ObservableBoolean();

		mGingDebugClickListener = v -> {
			Handler handler = (Handler) v.getTag();
			handler.sendEmptyMessage(1297);
		};
	}

	public static void setCaptionBG(TextView tv, String captionString) {

		// Null and empty captions both get a transparent background; equals is called on the
		// literal, so a null caption is handled without an exception.
		if ("".equals(captionString) || captionString == null) {

			int color = tv.getResources().getColor(R.color.transparent, null);
			tv.setBackgroundColor(color);

		} else {

			// Non-empty captions use a shaped background in landscape and a 30 percent black fill
			// in portrait.
			if (tv.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				tv.setBackgroundResource(R.drawable.shape_caption_landscape);
			} else {

				int color = tv.getResources().getColor(R.color.black_opacity_30, null);
				tv.setBackgroundColor(color);
			}
		}
	}

	public static void setSignalDrawable(ImageView iv, int level) {
		// level is used directly as the table index; the clamping to 0..4 happens in
		// setSignalStrength.
		Drawable drawable = iv.getResources().getDrawable(RSRC_SIGNAL_LEVEL[level], null);
		iv.setBackground(drawable);
	}

	public void setCaption(String captionString) {
		if (captionString.length() > 0) {
			// Drops at most one trailing newline: "a", newline, "b", newline becomes "a", newline,
			// "b", while text ending in two newlines keeps one.
			int last_index = captionString.lastIndexOf('\n');
			if (last_index == captionString.length() - 1)
				captionString = captionString.substring(0,  captionString.length() - 1);
		}
		mCaptionString.set(captionString);
	}

	public void setSignalStrength(int level) {

		// Out-of-range levels are clamped: 7 becomes 4 and -2 becomes 0.
		if(level >= RSRC_SIGNAL_LEVEL.length){
			level = RSRC_SIGNAL_LEVEL.length - 1;
		} else if (level < 0) {
			level = 0;
		}

		mSignalStrength.set(level);
	}

	public void updateChannelProgram(Context context, AppPreferences preferences) {
		// Nothing is updated when the controller singleton is null.
		Optional.ofNullable(MtvController.getInstance()).ifPresent(controller -> {
			MtvProvider.MtvChannel nChannel;
			nChannel = MtvChannelManager.getByPhysicalChannel(context, preferences.getLatestChannel());

			StringBuilder sb = new StringBuilder();
			if (nChannel != null) {
				mProgramNameVisiblity.set(View.VISIBLE);

				// Channels of type 2 show their physical channel number and all others show the
				// formatted display number; either is followed by a space and the channel name.
				sb.append((nChannel.type == 2) ? Integer.toString(nChannel.physicalChannel):MtvProvider.MtvChannel.getDisplayNumber(nChannel));
				sb.append(" ").append(nChannel.name);

				MtvProvider.MtvProgram mtvChannelProgram = MtvProgramManager.getCurrentProgram(context, nChannel.physicalChannel, controller.getLastUpdateTime());

				// Without a current program, the times are cleared and hidden along with the seek
				// bar, and the title is just the number and the name.
				if (mtvChannelProgram == null) {
					mStartTime.set("");
					mEndTime.set("");
					mStartTimeVisiblity.set(View.INVISIBLE);
					mEndTimeVisiblity.set(View.INVISIBLE);
					mSeekbarVisiblity.set(View.INVISIBLE);
				} else {
					sb.append(" - ").append(mtvChannelProgram.mPgmName);
					mStartTime.set(DateUtils.formatDateTime(context, mtvChannelProgram.mTimeStart, DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_TIME));
					mEndTime.set(DateUtils.formatDateTime(context, mtvChannelProgram.mTimeEnd, DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_TIME));
					mStartTimeVisiblity.set(View.VISIBLE);
					mEndTimeVisiblity.set(View.VISIBLE);

					long updateTime = MtvController.getInstance().getLastUpdateTime();
					int percentage = 0;
					// Progress is clamped to 0..100. For example, start 1000, end 2000 and update
					// 1500 give 500 / 1000 * 100 = 50; the float cast keeps the division from
					// truncating to 0.
					if (updateTime >= mtvChannelProgram.mTimeEnd)
						percentage = 100;
					else if (updateTime <= mtvChannelProgram.mTimeStart)
						percentage = 0;
					else
						percentage = (int) (((float) (updateTime - mtvChannelProgram.mTimeStart) / (mtvChannelProgram.mTimeEnd - mtvChannelProgram.mTimeStart)) * 100);

					// A zero percentage hides the seek bar; otherwise the bar is shown except
					// while the controller state is 16388.
					if (percentage != 0) {
						mSeekbarVisiblity.set(
								(controller.getState() != 16388) ? View.VISIBLE : View.INVISIBLE);
						mSeekbarPercentage.set(percentage);
					} else {
						mSeekbarVisiblity.set(View.INVISIBLE);
					}
				}

				mProgramName.set(sb.toString());

			} else {
				// When no channel is found, only the title visibility changes; the earlier title,
				// times and seek bar values are left as they were.
				mProgramNameVisiblity.set(View.INVISIBLE);
			}
		});
	}
}
