/*
 * Shows the screen reached when a scan ends without channels, with one button to scan again.
 * Pressing it logs an analytics event and calls the hosting MtvUiFirstAccessActivity's showScreen
 * with the features screen type, rather than advanceToScreen. The title, description and button
 * receive the same font-scale setting. There are no lifecycle checks, so the screen stays until
 * the button is pressed.
 */
package com.samsung.android.app.dtv.sbtvd.ui.firstaccess;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.samsung.android.app.dtv.sbtvd.R;
import com.samsung.android.app.dtv.sbtvd.log.SaEventMap;
import com.samsung.android.app.dtv.sbtvd.log.SaLogger;
import com.samsung.android.app.dtv.sbtvd.system.MtvServiceUtils;

public class NoChannelsFragment extends Fragment
{
	public NoChannelsFragment() {}

	//---------------------------------------
	private void onScanAgainClicked(View v)
	{
		// The event is sent before the activity is looked up, so it is logged even when the
		// activity is null.
		SaLogger.sendEvent(SaEventMap.SaEvent.EVENT_FIRST_ACCESS_NO_CHANNEL_TRY_AGAIN);
		MtvUiFirstAccessActivity mVmpFirstAccessActivity = (MtvUiFirstAccessActivity)getActivity();
		if (mVmpFirstAccessActivity != null)
		{
			// Requests the features screen by type through showScreen, which is the same call
			// FeaturesFragment uses to reach this screen.
			mVmpFirstAccessActivity.showScreen(MtvUiFirstAccessActivity.FirstAccessScreen.FIRST_ACCESS_SCREEN_TYPE_FEATURES_SCREEN);
		}
	}

	//---------------------------------------
	//// OVERRIDES
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.fragment_first_access_no_channels, container, false);
		return v;
	}

	@Override
	public void onViewCreated(@NonNull View view, Bundle savedInstanceState)
	{
		Button scanAgainButton = view.findViewById(R.id.scan_for_channels_button);
		scanAgainButton.setOnClickListener((v) -> onScanAgainClicked(v));

		TextView title = view.findViewById(R.id.first_access_feature_title);
		TextView desc = view.findViewById(R.id.first_access_feature_content);
		// All three text views get the same setMaxFontScale call.
		MtvServiceUtils.setMaxFontScale(getContext(), -1.0F, title);
		MtvServiceUtils.setMaxFontScale(getContext(), -1.0F, desc);
		MtvServiceUtils.setMaxFontScale(getContext(), -1.0F, scanAgainButton);
	}

	@Override
	public void onAttach(@NonNull Context context)
	{
		// Only calls super; nothing runs on attach.
		super.onAttach(context);
	}
}
