/*
 * Watches the system auto-rotate setting. On each change it clears the given OrientationLocker's
 * manual override and re-enables or disables its sensing to match.
 */
package com.samsung.android.app.dtv.sbtvd.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

import com.samsung.android.app.dtv.sbtvd.log.DebugLog;

public class RotationObserverHelper {
	private ContentObserver rotationObserver = null;
	private OrientationLocker orientationLocker;

	/**
	 * Registers only once, so later calls while an observer exists are ignored and keep the first
	 * locker. new Handler() binds callbacks to the calling thread's Looper, so this must run on a
	 * thread that has one.
	 */
	void registerRotationObserver(Context context, OrientationLocker orientationLocker) {
		if (rotationObserver == null) {
			this.orientationLocker = orientationLocker;
			rotationObserver = new ContentObserver(new Handler()) {
				@Override
				public void onChange(boolean selfChange) {
					DebugLog.error("MtvUiFilePlayerContentObserver", "auto rotation setting...onChange()");
					if (RotationObserverHelper.this.orientationLocker != null) {
						RotationObserverHelper.this.orientationLocker.setManualOverride(false);
						RotationObserverHelper.this.orientationLocker.refreshFromSettings();
					}
				}
			};

			context.getContentResolver().registerContentObserver(Settings.System.getUriFor("accelerometer_rotation"),
					false, rotationObserver);

			DebugLog.error("MtvUiFilePlayerContentObserver", "registerContentObserver - mRotationObserver is registered");

		}
	}

	void unregisterRotationObserver(Context context) {
		ContentResolver cr = context.getContentResolver();
		if (cr != null && rotationObserver != null) {
			cr.unregisterContentObserver(rotationObserver);
			// Cleared so that a later register call can attach a fresh observer.
			rotationObserver = null;
			DebugLog.error("MtvUiFilePlayerContentObserver", "unregisterContentObserver - mRotationObserver is unregistered");
		}
	}
}
