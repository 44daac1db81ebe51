/*
 * Asks SemWindowManager to change how the recent-apps and home system keys are delivered for the
 * given activity's component. The neglect flag is passed through unchanged for each key.
 */
package com.samsung.android.app.dtv.sbtvd.system;

import android.app.Activity;
import android.view.KeyEvent;

import com.samsung.android.app.dtv.sbtvd.log.DebugLog;
import com.samsung.android.view.SemWindowManager;

public class KeyLockManager {
    public static void setAppSwitchNeglect(Activity activity, boolean neglect) {
        DebugLog.info("MtvKeylockManager", "setAppSwitchNeglect " + neglect);
        SemWindowManager.getInstance().requestSystemKeyEvent(KeyEvent.KEYCODE_APP_SWITCH,
                activity.getComponentName(), neglect);
    }

    public static void setHomeNeglect(Activity activity, boolean neglect) {
        DebugLog.info("MtvKeylockManager", "setHomeNeglect " + neglect);
        SemWindowManager.getInstance().requestSystemKeyEvent(KeyEvent.KEYCODE_HOME,
                activity.getComponentName(), neglect);
    }
}
