/*
 * A first-access screen shown while airplane mode is on. Its button opens the system airplane-mode
 * settings. A receiver, registered in onViewCreated and unregistered in onDestroyView, watches
 * ACTION_AIRPLANE_MODE_CHANGED. When the broadcast reports the mode off, the host activity is
 * asked to move past the airplane screen, so the flow goes on to its battery and antenna checks.
 */
package com.samsung.android.app.dtv.sbtvd.ui.firstaccess;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.samsung.android.app.dtv.sbtvd.R;
import com.samsung.android.app.dtv.sbtvd.log.DebugLog;
import com.samsung.android.app.dtv.sbtvd.log.SaEventMap;
import com.samsung.android.app.dtv.sbtvd.log.SaLogger;
import com.samsung.android.app.dtv.sbtvd.system.MtvServiceUtils;

public class AirplaneModeFragment extends Fragment {

    private final BroadcastReceiver mAirplaneModeBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            DebugLog.debug("MtvUiAirPlaneModeFragment", "mAirplaneModeBroadcastReceiver onReceive: action = " + action);
            if (action != null && action.equals(Intent.ACTION_AIRPLANE_MODE_CHANGED)) {
                // The "state" extra is true when airplane mode turned on; a broadcast with no
                // extras is treated as mode off and also advances.
                boolean isAirplaneModeOff = (intent.getExtras() != null) ?
                        !intent.getExtras().getBoolean("state") : true;
                if (isAirplaneModeOff) {
                    returnToAirplaneScreen();
                }
            }
        }
    };

    /**
     * Advances to the screen after the airplane screen (low battery, antenna disclaimer or
     * features) rather than showing it again. Nothing happens when the fragment is detached or
     * hosted by another activity.
     */
    private void returnToAirplaneScreen() {
        FragmentActivity activity = getActivity();
        if (activity instanceof MtvUiFirstAccessActivity) {
            ((MtvUiFirstAccessActivity) activity).advanceToScreen(
                    MtvUiFirstAccessActivity.FirstAccessScreen.FIRST_ACCESS_SCREEN_TYPE_AIRPLANE_SCREEN);
        }
    }

    /**
     * Logs the event, then opens settings; the flow is moved on by the receiver when the mode
     * changes, not by the settings result.
     */
    private void openAirplaneSettings(View view) {
        SaLogger.sendEvent(SaEventMap.SaEvent.EVENT_FIRST_ACCESS_AIRPLANE_TURN_OFF);
        Intent airplaneSettings = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
        startActivityForResult(airplaneSettings, 0);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        IntentFilter airPlaneModeFilter = new IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        if (getContext() != null) {
            // Registration follows the view's lifetime and is matched by the unregister in
            // onDestroyView; both are skipped when there is no context.
            getContext().registerReceiver(mAirplaneModeBroadcastReceiver, airPlaneModeFilter);
        }

        Button buttonTurnOff = view.findViewById(R.id.turn_off_airplane_mode_button);
        buttonTurnOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                openAirplaneSettings(view);
            }
        });

        TextView firstAccessFeatureTitle = view.findViewById(R.id.first_access_feature_title);
        TextView firstAccessFeatureContent = view.findViewById(R.id.first_access_feature_content);

        MtvServiceUtils.setMaxFontScale(getContext(), -1, firstAccessFeatureTitle);
        MtvServiceUtils.setMaxFontScale(getContext(), -1, firstAccessFeatureContent);
        MtvServiceUtils.setMaxFontScale(getContext(), -1, buttonTurnOff);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_first_access_airplane_mode, viewGroup, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (getContext() != null) {
            getContext().unregisterReceiver(mAirplaneModeBroadcastReceiver);
        }
    }
}
