/*
 * Runs the first-launch flow as a series of fragments swapped into first_access_fragment_holder.
 * showScreen creates and installs the fragment for a screen. Fragments call advanceToScreen with
 * their own screen, and getNextScreen maps it to the next one, skipping the airplane, low-battery
 * and antenna screens when their conditions don't hold. onResume keeps the window immersive and
 * requests missing runtime permissions, and a denied result closes the task. finishFirstAccess
 * records that first access is done and returns RESULT_OK, while back returns RESULT_CANCELED and
 * broadcasts a close action.
 */
package com.samsung.android.app.dtv.sbtvd.ui.firstaccess;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.samsung.android.app.dtv.sbtvd.R;
import com.samsung.android.app.dtv.sbtvd.common.AppPreferences;
import com.samsung.android.app.dtv.sbtvd.common.MtvFeatureConfig;
import com.samsung.android.app.dtv.sbtvd.log.DebugLog;
import com.samsung.android.app.dtv.sbtvd.log.SaEventMap;
import com.samsung.android.app.dtv.sbtvd.log.SaLogger;
import com.samsung.android.app.dtv.sbtvd.system.MtvServiceUtils;
import com.samsung.android.app.dtv.sbtvd.system.RuntimePermissionUtils;

import java.util.List;

public class MtvUiFirstAccessActivity extends FragmentActivity {

    public enum FirstAccessScreen {
        FIRST_ACCESS_SCREEN_TYPE_GET_STARTED_SCREEN,
        FIRST_ACCESS_SCREEN_TYPE_UNSUPPORTED_VHF_DISCLAIMER,
        FIRST_ACCESS_SCREEN_TYPE_AIRPLANE_SCREEN,
        FIRST_ACCESS_SCREEN_TYPE_LOW_BATTERY_SCREEN,
        FIRST_ACCESS_SCREEN_TYPE_INSERT_ANTENNA_DISCLAIMER,
        FIRST_ACCESS_SCREEN_TYPE_FEATURES_SCREEN,

        FIRST_ACCESS_SCREEN_TYPE_NO_CHANNELS_SCREEN,
    }

    AppPreferences appSettings;
    /**
     * The fragment last shown or restored; finishFirstAccess removes it, so it must be set before
     * that call.
     */
    private Fragment currentFragment = null;
    RuntimePermissionUtils permissionUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_access);

        if (savedInstanceState == null) {
            showScreen(FirstAccessScreen.FIRST_ACCESS_SCREEN_TYPE_GET_STARTED_SCREEN);
        } else {
            // On recreation the fragment manager has already restored the screen, so only the
            // reference is picked up instead of restarting the flow.
            currentFragment = getSupportFragmentManager().findFragmentById(R.id.first_access_fragment_holder);
        }

        permissionUtils = RuntimePermissionUtils.getInstance();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the pending flag so a later instance can request permissions again.
        if (permissionUtils != null) {
            permissionUtils.requestPending = false;
        }
    }

    /**
     * Loads the preferences on first use if onResume has not set the field yet.
     */
    public AppPreferences getAppSettings() {
        if (appSettings == null) {
            appSettings = AppPreferences.obtain(this);
        }
        return appSettings;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        DebugLog.debug("MtvUiFirstAccessActivity", "onRequestPermissionsResult");
        // Each permission in the result is recorded through setFlag, whether it was granted or
        // not.
        for (String permission : permissions) {
            appSettings.setFlag(permission);
        }
        // Code 1 is the request onResume makes. The pending flag is cleared, and the first denied
        // result sets RESULT_CANCELED and finishAffinity closes this activity and those below it
        // in the task.
        if (requestCode == 1) {
            permissionUtils.requestPending = false;
            for (String permission_at : permissions) {
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        DebugLog.error("MtvUiFirstAccessActivity", "fail to grant permission [" +
                                permissions[i] + "] ");
                        setResult(RESULT_CANCELED);
                        finishAffinity();
                        return;
                    }
                }
            }
            DebugLog.debug("MtvUiFirstAccessActivity", "pass all Permissions");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        SaLogger.resume();
        SaLogger.insertScreen(SaEventMap.SaScreen.SCREEN_FIRST_ACCESS);

        appSettings = AppPreferences.obtain(this);

        // Keeps the screen on and hides the status and navigation bars; sticky immersive mode
        // shows them only briefly on a swipe.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
        );

        // The check uses the SMS set when interactivity is enabled and the basic set otherwise,
        // but the request asks for getRequiredPermissions filtered to those still denied.
        // requestPending stops a second request while one is outstanding.
        if (!RuntimePermissionUtils.checkAllGranted(this,
                (MtvFeatureConfig.interactivityEnabled)
                        ? RuntimePermissionUtils.smsPermissions :
                        RuntimePermissionUtils.basicPermissions)) {
            if (!permissionUtils.requestPending) {
                List<String> permissionsNeedAccess = RuntimePermissionUtils
                        .filterDeniedPermissions(this, RuntimePermissionUtils.getRequiredPermissions());
                permissionUtils.checkAndRequest(
                        this, permissionsNeedAccess, 1, null);
            }
        }
    }

    /**
     * Each case either returns or falls through to the next check. From the VHF disclaimer, with
     * airplane mode off, the battery fine and no antenna disclaimer needed, the result is
     * FEATURES. Leaving LOW_BATTERY skips the battery check. Every other screen, FEATURES
     * included, maps to FEATURES, so NO_CHANNELS is only reached through showScreen.
     */
    private FirstAccessScreen getNextScreen(FirstAccessScreen currentScreen) {
        switch(currentScreen) {
            case FIRST_ACCESS_SCREEN_TYPE_GET_STARTED_SCREEN:
                return FirstAccessScreen.FIRST_ACCESS_SCREEN_TYPE_UNSUPPORTED_VHF_DISCLAIMER;
            case FIRST_ACCESS_SCREEN_TYPE_UNSUPPORTED_VHF_DISCLAIMER:
                if (MtvServiceUtils.isAirplaneModeOn(this)) {
                    return FirstAccessScreen.FIRST_ACCESS_SCREEN_TYPE_AIRPLANE_SCREEN;
                }
                // airplane mode is off: fall through to the battery check
            case FIRST_ACCESS_SCREEN_TYPE_AIRPLANE_SCREEN:
                if (MtvServiceUtils.isBatteryLow(this)) {
                    return FirstAccessScreen.FIRST_ACCESS_SCREEN_TYPE_LOW_BATTERY_SCREEN;
                }
                // battery is fine: fall through to the antenna disclaimer check
            case FIRST_ACCESS_SCREEN_TYPE_LOW_BATTERY_SCREEN:
                if (isAntennaDisclaimerRequired()) {
                    return FirstAccessScreen.FIRST_ACCESS_SCREEN_TYPE_INSERT_ANTENNA_DISCLAIMER;
                }
                // otherwise default to features screen
            default:
                return FirstAccessScreen.FIRST_ACCESS_SCREEN_TYPE_FEATURES_SCREEN;
        }
    }

    /**
     * True only when the antennaGender feature flag is on and preferences still ask for the
     * antenna dialog.
     */
    public boolean isAntennaDisclaimerRequired() {
        return MtvFeatureConfig.antennaGender && getAppSettings().isAntennaDialogRequired();
    }

    public void advanceToScreen(FirstAccessScreen screen) {
        showScreen(getNextScreen(screen));
    }

    public void showScreen(FirstAccessScreen screen) {
        DebugLog.debug("MtvUiFirstAccessActivity", "changeTo : " + screen);
        Fragment newScreen = null;
        switch(screen) {
            case FIRST_ACCESS_SCREEN_TYPE_GET_STARTED_SCREEN:
                newScreen = new GetStartedFragment();
                break;
            case FIRST_ACCESS_SCREEN_TYPE_UNSUPPORTED_VHF_DISCLAIMER:
                newScreen = new UnsupportedVhfFragment();
                break;
            case FIRST_ACCESS_SCREEN_TYPE_AIRPLANE_SCREEN:
                newScreen = new AirplaneModeFragment();
                break;
            case FIRST_ACCESS_SCREEN_TYPE_LOW_BATTERY_SCREEN:
                newScreen = new LowBatteryFragment();
                break;
            case FIRST_ACCESS_SCREEN_TYPE_INSERT_ANTENNA_DISCLAIMER:
                newScreen = new AntennaDisclaimerFragment();
                break;
            case FIRST_ACCESS_SCREEN_TYPE_FEATURES_SCREEN:
                newScreen = new FeaturesFragment();
                break;

            case FIRST_ACCESS_SCREEN_TYPE_NO_CHANNELS_SCREEN:
                newScreen = new NoChannelsFragment();
                break;
            default:
                break;
        }
        // Replaces whatever is in the holder; a screen with no case leaves both the shown fragment
        // and the reference unchanged.
        if (newScreen != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.first_access_fragment_holder, newScreen);
            transaction.commit();
            currentFragment = newScreen;
        }
    }

    /**
     * Removes the current fragment, stores that first access is finished and returns RESULT_OK to
     * the caller.
     */
    public void finishFirstAccess() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.remove(currentFragment);
        transaction.commit();

        getAppSettings().setFirstAccess(false);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * super is not called, so back does not finish the activity here; it sets RESULT_CANCELED and
     * sends the app's CLOSE broadcast.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);

        Intent intent = new Intent("com.samsung.android.app.dtv.sbtvd.CLOSE");
        sendBroadcast(intent);
    }
}
