/*
 * Watches device tilt through an OrientationEventListener and, once the angle has sat in a
 * landscape or portrait window for enough readings, pins the activity's requested orientation to
 * sensor landscape or portrait. refreshFromSettings turns sensing on or off according to
 * MtvServiceUtils.isAutoRotateOn. setManualOverride pauses pinning until the requested orientation
 * next matches the sensed one. After release, disableListener and refreshFromSettings do nothing.
 */
package com.samsung.android.app.dtv.sbtvd.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

import com.samsung.android.app.dtv.sbtvd.system.MtvServiceUtils;

import java.lang.ref.WeakReference;
import java.util.Optional;

public class OrientationLocker {
    private final int MAX_ROTATE_ATTEMPTS = 5;
    private WeakReference<Activity> activityRef;

    /**
     * One count is shared by the landscape and portrait branches, so mixed readings add to the
     * same total. It resets on an unknown angle or when the requested orientation already matches.
     */
    private int rotateAttempts = 0;
    private OrientationEventListener orientationListener;
    /**
     * While true, readings that disagree with the requested orientation are ignored rather than
     * counted. It is cleared once they agree, or by the rotation-setting observers.
     */
    private Boolean manualOverride = false;
    private EnabledCheck enabledCheck;

    public OrientationLocker(Activity Activity, EnabledCheck enabledCheck) {
        activityRef = new WeakReference<>(Activity);
        this.enabledCheck = enabledCheck;
        orientationListener = new OrientationEventListener(Activity) {

            // The windows exclude their edges. Landscape is 81 to 99 or 261 to 279, and portrait
            // is 351 to 360 or 0 to 9. Angles outside them leave the count untouched.
            private boolean isLandscapeAngle(int a) {
                return (a > 80 && a < 100);
            }

            private boolean isReverseLandscapeAngle(int a) {
                return (a > 260 && a < 280);
            }

            private boolean isPortraitAngle(int a) {
                return (a > 350 && a <= 360) || (a >= 0 && a < 10);
            }

            @Override
            public void onOrientationChanged(int orientation) {
                // A null EnabledCheck counts as enabled.
                boolean enabled = Optional.ofNullable(OrientationLocker.this.enabledCheck)
                        .map(ec -> ec.isEnabled()).orElse(true);
                if (!enabled) {
                    return;
                }
                // Negative values mean the angle is unknown, such as when the device lies flat,
                // and they restart the count.
                if (orientation < 0) {
                    rotateAttempts = 0;
                    return;
                }
                if (isLandscapeAngle(orientation) || isReverseLandscapeAngle(orientation)) {
                    int currentOrientation = (activityRef.get()).getRequestedOrientation();
                    if (currentOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                        manualOverride = false;
                        rotateAttempts = 0;
                        return;
                    } else if (manualOverride)
                        return;
                    // Starting from zero, readings one to five return below. The sixth brings the
                    // count to 6 and pins the orientation, so the next reading matches and resets
                    // it.
                    rotateAttempts++;
                    if (rotateAttempts <= MAX_ROTATE_ATTEMPTS) {
                        return;
                    }
                    (activityRef.get())
                            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                } else if (isPortraitAngle(orientation)) {
                    int currentOrientation = (activityRef.get()).getRequestedOrientation();
                    if (currentOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                        manualOverride = false;
                        rotateAttempts = 0;
                        return;
                    } else if (manualOverride)
                        return;
                    rotateAttempts++;
                    if (rotateAttempts <= MAX_ROTATE_ATTEMPTS) {
                        return;
                    }
                    (activityRef.get())
                            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        };
    }

    public void release() {
        disableListener();
        orientationListener = null;
        activityRef.clear();
    }

    public void disableListener() {
        if (orientationListener != null) {
            orientationListener.disable();
        }
    }

    public void setManualOverride(boolean manualOverride) {
        this.manualOverride = manualOverride;
    }

    public void refreshFromSettings() {
        if (orientationListener != null) {
            if (MtvServiceUtils.isAutoRotateOn(activityRef.get())) {
                orientationListener.enable();
            } else {
                orientationListener.disable();
            }
        }
    }

    public interface EnabledCheck {
        boolean isEnabled();
    }
}
