/*
 * Shows the unsupported-VHF disclaimer with a confirm button. The body text is chosen when the
 * view is created, based on MtvFeatureConfig.b28AntSwitch. Confirming logs an analytics event and
 * asks the hosting MtvUiFirstAccessActivity to advance from this disclaimer. Each resume puts
 * focus back on the confirm button.
 */
package com.samsung.android.app.dtv.sbtvd.ui.firstaccess;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.samsung.android.app.dtv.sbtvd.R;
import com.samsung.android.app.dtv.sbtvd.common.MtvFeatureConfig;
import com.samsung.android.app.dtv.sbtvd.log.SaEventMap;
import com.samsung.android.app.dtv.sbtvd.log.SaLogger;
import com.samsung.android.app.dtv.sbtvd.system.MtvServiceUtils;

public class UnsupportedVhfFragment extends Fragment
{
	public UnsupportedVhfFragment()
	{
	}

	//---------------------------------------
	private void onConfirmClicked(View v)
	{
		// The event is logged before navigation, so it is recorded even if the activity is null.
		SaLogger.sendEvent(SaEventMap.SaEvent.EVENT_FIRST_ACCESS_DISCLAIMER_COFIRM);
		MtvUiFirstAccessActivity mVmpFirstAccessActivity = (MtvUiFirstAccessActivity)getActivity();
		if (mVmpFirstAccessActivity != null)
		{
			mVmpFirstAccessActivity.advanceToScreen(MtvUiFirstAccessActivity.FirstAccessScreen.FIRST_ACCESS_SCREEN_TYPE_UNSUPPORTED_VHF_DISCLAIMER);
		}
	}

	//---------------------------------------
	//// OVERRIDES
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.fragment_first_access_unsupport_vhf, container, false);
		return v;
	}

	@Override
	public void onViewCreated(@NonNull View view, Bundle savedInstanceState)
	{
		Button confirmButton = view.findViewById(R.id.confirm_btn);
		confirmButton.setOnClickListener((v) -> onConfirmClicked(v));

		TextView disclaimerTitle = view.findViewById(R.id.disclaimer_title);

		TextView disclaimerText = view.findViewById(R.id.disclaimer_text);
		// With b28AntSwitch set, disclaimer_content2 is shown; otherwise disclaimer_content is
		// shown. The text is chosen once per view creation.
		CharSequence returnStr = getResources().getText(MtvFeatureConfig.b28AntSwitch ? R.string.disclaimer_content2 :
						   R.string.disclaimer_content);
		disclaimerText.setText(returnStr);

		// The title, body and button get the same setMaxFontScale call.
		MtvServiceUtils.setMaxFontScale(getContext(), -1.0F, disclaimerTitle);
		MtvServiceUtils.setMaxFontScale(getContext(), -1.0F, disclaimerText);
		MtvServiceUtils.setMaxFontScale(getContext(), -1.0F, confirmButton);

	}

	@Override
	public void onResume()
	{
		super.onResume();
		// onResume always follows onViewCreated, so getView() returns the inflated layout here.
		// The confirm button regains focus on every resume.
		getView().findViewById(R.id.confirm_btn).requestFocus();
	}
}
