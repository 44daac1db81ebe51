/*
 * Shows the first-access welcome screen with a single "get started" button. Pressing it logs an
 * analytics event and asks the hosting MtvUiFirstAccessActivity to advance from the get-started
 * screen. The title, subtitle and button receive the same font-scale setting when the view is
 * created. The fragment has no skip logic of its own, so it stays on screen until the button is
 * pressed.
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

public class GetStartedFragment extends Fragment
{
	public GetStartedFragment() {}

	//---------------------------------------
	private void onGetStartedClicked(View v)
	{
		// The event is logged first, so it is recorded even if the fragment is already detached
		// and navigation is skipped.
		SaLogger.sendEvent(SaEventMap.SaEvent.EVENT_FIRST_ACCESS_GET_STARTED);
		MtvUiFirstAccessActivity mVmpFirstAccessActivity = (MtvUiFirstAccessActivity)getActivity();
		if (mVmpFirstAccessActivity != null)
		{
			// Passes this screen's own type to advanceToScreen.
			mVmpFirstAccessActivity.advanceToScreen(MtvUiFirstAccessActivity.FirstAccessScreen.FIRST_ACCESS_SCREEN_TYPE_GET_STARTED_SCREEN);
		}
	}

	//---------------------------------------
	//// OVERRIDES
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.fragment_first_access_get_started, container, false);
		return v;
	}

	@Override
	public void onViewCreated(@NonNull View view, Bundle savedInstanceState)
	{
		Button getStarted = view.findViewById(R.id.first_access_button);
		getStarted.setOnClickListener((v) -> onGetStartedClicked(v));

		TextView title = view.findViewById(R.id.first_access_get_started_title);
		TextView subtitle = view.findViewById(R.id.first_access_get_started_content);
		// All three text views get the same setMaxFontScale call.
		MtvServiceUtils.setMaxFontScale(getContext(), -1.0F, title);
		MtvServiceUtils.setMaxFontScale(getContext(), -1.0F, subtitle);
		MtvServiceUtils.setMaxFontScale(getContext(), -1.0F, getStarted);
	}

	@Override
	public void onAttach(@NonNull Context context)
	{
		// Only calls super. Unlike the battery and antenna screens, no skip check runs on attach.
		super.onAttach(context);
	}
}
