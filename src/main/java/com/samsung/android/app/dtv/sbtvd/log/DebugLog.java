/*
 * Decides which Android log calls actually print, based on the build type and on a switch stored
 * in shared preferences. The static block sets debugEnabled once per process. debugMessageOn
 * starts false and changes only when loadDebugPreference reads what setDebugMessage saved, so a
 * newly saved value takes effect only after the next load. Error logging is never gated. Debug and
 * verbose messages fall back to info level on release builds when the switch is on.
 */
package com.samsung.android.app.dtv.sbtvd.log;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SemSystemProperties;
import android.util.Log;

public class DebugLog {

	private static boolean isEngBuild;
	private static boolean isUserDebugBuild;
	private static boolean isShipBuild;
	private static boolean debugEnabled;
	private static boolean debugMessageOn;
	private static final String LOG_PREF = "sbtvd.preferences.log";
	private static final String KEY_OPT_ON = "pref_debug_message";

	static {
		// A missing property counts as a ship build, so only the build type can then enable debug
		// output.
		isShipBuild = "true".equals(SemSystemProperties.get(
				"ro.product_ship", "true"));
		isEngBuild = "eng".equals(Build.TYPE);
		isUserDebugBuild = "userdebug".equals(Build.TYPE);
		// Example: a user build with ro.product_ship set to false still gets debugEnabled true.
		debugEnabled = isEngBuild || isUserDebugBuild || !isShipBuild;
		debugMessageOn = false;
	}

	public static void debug(String tag, String msg) {
		if (debugEnabled) {
			Log.d(tag, msg);
		} else {
			// On non-debug builds the message is raised to info level, since only then is it
			// printed at all.
			if (debugMessageOn) {
				Log.i(tag, msg);
			}
		}
	}

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void errorWithThrowable(String tag, String msg, Throwable t) {
		Log.e(tag, msg, t);
	}

	@SuppressLint("CommitPrefEdits")
	public static void setDebugMessage(Context ctx, boolean setOn) {
		SharedPreferences sp = ctx.getSharedPreferences(LOG_PREF,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(KEY_OPT_ON, setOn);
		// commit writes synchronously, so the value is stored before this method returns.
		editor.commit();
	}

	public static boolean getDebugMessage(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(LOG_PREF,
				Context.MODE_PRIVATE);
		// With nothing stored, the default follows the build, so loading on an eng or userdebug
		// build turns the switch on.
		return sp.getBoolean(KEY_OPT_ON, debugEnabled);
	}

	public static void info(String tag, String msg) {
		if (debugEnabled || debugMessageOn) {
			Log.i(tag, msg);
		}
	}

	public static void loadDebugPreference(Context ctx) {
		debugMessageOn = getDebugMessage(ctx);
	}

	public static void logStackTrace(String tag) {

		StringBuilder sb = new StringBuilder();
		// The new Exception captures the current call stack, with this method as its first frame.
		Exception e = new Exception();

		for (StackTraceElement el : e.getStackTrace()) {
			sb.append(el.toString());
			sb.append("");
		}

		Log.e("SBTVD", tag + " " + sb.toString());
	}

	public static void verbose(String tag, String msg) {
		if (debugEnabled) {
			Log.v(tag, msg);
		} else {
			if (debugMessageOn) {
				Log.i(tag, msg);
			}
		}
	}

	public static void warn(String tag, String msg) {
		if (debugEnabled || debugMessageOn) {
			Log.w(tag, msg);
		}
	}
}
