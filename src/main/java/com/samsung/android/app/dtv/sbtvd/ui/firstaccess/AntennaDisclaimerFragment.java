/*
 * Shows the antenna disclaimer step of first access, with a "do not show again" checkbox and a
 * continue button. It only works when hosted by MtvUiFirstAccessActivity, because getActivity() is
 * cast to that type. Both onAttach and onResume ask the activity whether the disclaimer is still
 * required, and if it is not they skip ahead without waiting for the user. Pressing continue logs
 * an analytics event and, if the box is checked, clears the activity's antenna-dialog setting. It
 * then advances from this screen.
 */
package com.samsung.android.app.dtv.sbtvd.ui.firstaccess;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.samsung.android.app.dtv.sbtvd.R;
import com.samsung.android.app.dtv.sbtvd.log.DebugLog;
import com.samsung.android.app.dtv.sbtvd.log.SaEventMap;
import com.samsung.android.app.dtv.sbtvd.log.SaLogger;
import com.samsung.android.app.dtv.sbtvd.system.MtvServiceUtils;

public class AntennaDisclaimerFragment extends Fragment
{
	/**
	 * Log tag used by onContinueClicked.
	 */
	protected static final String TAG = "MtvUiExternalAntennaDisclaimerFragment";
	/**
	 * Assigned in onViewCreated. onContinueClicked and onResume dereference it, so both depend on
	 * the view having been created first.
	 */
	private CheckBox noShowAgainCheck;

	public AntennaDisclaimerFragment() {
	}

	//---------------------------------------
	private void onOkClicked(View v)
	{
		// The analytics event is sent before navigation, so it is recorded even if the activity
		// has already gone.
		SaLogger.sendEvent(SaEventMap.SaEvent.EVENT_FIRST_ACCESS_ANTENNA_OK);
		onContinueClicked();
	}

	//---------------------------------------
	//// OVERRIDES
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.fragment_first_access_antenna_disclaimer, container, false);
		return v;
	}

	@Override
	public void onViewCreated(@NonNull View view, Bundle savedInstanceState)
	{
		noShowAgainCheck = view.findViewById(R.id.no_not_show_check);
		// Each toggle is only logged here; the checked state is written to settings only when
		// continue is pressed.
		noShowAgainCheck.setOnCheckedChangeListener((buttonView, isChecked) ->
			{
				// The detail reflects the new state: checking the box sends the event with detail
				// ON, and unchecking sends OFF.
				SaEventMap.SaEvent saEvent = SaEventMap.SaEvent.EVENT_FIRST_ACCESS_ANTENNA_DO_NOT_SHOW_AGAIN.setDetail(isChecked ? "ON" : "OFF");
				SaLogger.sendEvent(saEvent);
			});

		Button ok = view.findViewById(R.id.continue_button);
		ok.setOnClickListener((v) -> onOkClicked(v));

		TextView title = view.findViewById(R.id.first_access_feature_title);
		TextView desc = view.findViewById(R.id.first_access_feature_content);
		// The title, description, checkbox and button all get the same setMaxFontScale call, so
		// text sizing stays consistent across the screen.
		MtvServiceUtils.setMaxFontScale(getContext(), -1.0F, title);
		MtvServiceUtils.setMaxFontScale(getContext(), -1.0F, desc);
		MtvServiceUtils.setMaxFontScale(getContext(), -1.0F, noShowAgainCheck);
		MtvServiceUtils.setMaxFontScale(getContext(), -1.0F, ok);
	}

	@Override
	public void onAttach(@NonNull Context context)
	{
		super.onAttach(context);
		// Checking at attach time lets the screen be skipped before the user ever sees it.
		MtvUiFirstAccessActivity mVmpFirstAccessActivity = (MtvUiFirstAccessActivity)getActivity();
		if (mVmpFirstAccessActivity != null && !mVmpFirstAccessActivity.isAntennaDisclaimerRequired())
		{
			mVmpFirstAccessActivity.advanceToScreen(MtvUiFirstAccessActivity.FirstAccessScreen.FIRST_ACCESS_SCREEN_TYPE_INSERT_ANTENNA_DISCLAIMER);
		}
	}

	//// Non Overrides
	public void onContinueClicked()
	{
		DebugLog.debug(TAG, "onContinueClicked clicked");
		MtvUiFirstAccessActivity mVmpFirstAccessActivity = (MtvUiFirstAccessActivity)getActivity();
		// The setting is written only when the box is checked. Leaving it unchecked keeps whatever
		// value the settings already held.
		if ((noShowAgainCheck.isChecked()) && (mVmpFirstAccessActivity != null))
		{
			mVmpFirstAccessActivity.getAppSettings().setAntennaDialogRequired(false);
		}
		if (mVmpFirstAccessActivity != null)
		{
			// Passes the antenna disclaimer screen type, the same value used by the skip checks in
			// onAttach and onResume.
			mVmpFirstAccessActivity.advanceToScreen(MtvUiFirstAccessActivity.FirstAccessScreen.FIRST_ACCESS_SCREEN_TYPE_INSERT_ANTENNA_DISCLAIMER);
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Focus goes to the checkbox each time the screen resumes.
		noShowAgainCheck.requestFocus();
		MtvUiFirstAccessActivity mVmpFirstAccessActivity = (MtvUiFirstAccessActivity)getActivity();
		// Repeating the attach-time check on resume also covers a requirement that changed while
		// the fragment was paused.
		if (mVmpFirstAccessActivity != null && !mVmpFirstAccessActivity.isAntennaDisclaimerRequired())
		{
			mVmpFirstAccessActivity.advanceToScreen(MtvUiFirstAccessActivity.FirstAccessScreen.FIRST_ACCESS_SCREEN_TYPE_INSERT_ANTENNA_DISCLAIMER);
		}
	}
}
