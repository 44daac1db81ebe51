/*
 * Holds first access on a low-battery screen until the battery is no longer reported low.
 * checkBatteryAndNavigate advances past the screen when hasBatteryPower returns true. It runs at
 * attach, on every resume, and when Try again is pressed. While the battery stays low, none of
 * these calls does anything, so the user stays on this screen.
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

public class LowBatteryFragment extends Fragment
{
	public LowBatteryFragment()
	{
	}

	//---------------------------------------
	private void checkBatteryAndNavigate()
	{
		// There is no else branch: with a low battery the call returns and the screen stays.
		if (hasBatteryPower())
		{
			MtvUiFirstAccessActivity mVmpFirstAccessActivity = (MtvUiFirstAccessActivity)getActivity();
			if (mVmpFirstAccessActivity != null)
			{
				mVmpFirstAccessActivity.advanceToScreen(MtvUiFirstAccessActivity.FirstAccessScreen.FIRST_ACCESS_SCREEN_TYPE_LOW_BATTERY_SCREEN);
			}
		}
	}

	private boolean hasBatteryPower()
	{
		// Returns the negation of isBatteryLow. If isBatteryLow is true, this returns false and
		// navigation is skipped.
		boolean isLowPower = MtvServiceUtils.isBatteryLow(getContext());
		isLowPower = !isLowPower;
		return isLowPower;
	}

	private void onTryAgainClicked(View v)
	{
		// The retry is logged whether or not the battery check then passes.
		SaLogger.sendEvent(SaEventMap.SaEvent.EVENT_FIRST_ACCESS_LOW_BATT_RETRY);
		checkBatteryAndNavigate();
	}

	//---------------------------------------
	//// OVERRIDES
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.fragment_first_access_low_battery, container, false);
		return v;
	}

	@Override
	public void onViewCreated(@NonNull View view, Bundle savedInstanceState)
	{
		Button tryAgainButton = view.findViewById(R.id.try_again_button);
		tryAgainButton.setOnClickListener((v) -> onTryAgainClicked(v));

		TextView titleView = view.findViewById(R.id.first_access_feature_title);
		TextView descriptionView = view.findViewById(R.id.first_access_feature_content);
		MtvServiceUtils.setMaxFontScale(getContext(), -1.0F, titleView);
		MtvServiceUtils.setMaxFontScale(getContext(), -1.0F, descriptionView);
		MtvServiceUtils.setMaxFontScale(getContext(), -1.0F, tryAgainButton);
	}

	@Override
	public void onAttach(@NonNull Context context)
	{
		super.onAttach(context);
		// Checking at attach lets a device with enough battery skip this screen entirely.
		checkBatteryAndNavigate();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// The resume check advances automatically if the battery is no longer low when the user
		// returns, for example after charging.
		checkBatteryAndNavigate();
	}
}
