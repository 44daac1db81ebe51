/*
 * Sends screen and event records through i.c(), keeping the last screen sent in shared static
 * state so that a screen is only sent again when it changes. Events tagged SCREEN_OTHERS or
 * SCREEN_NONE are filed under the current screen. When an event needs a different screen, that
 * screen is sent first and the event after it. While paused, nothing is sent and the values of any
 * event passed in are cleared.
 */
package com.samsung.android.app.dtv.sbtvd.log;

import android.app.Application;

import c.b.a.a.a.c_2;
import c.b.a.a.a.f;
import c.b.a.a.a.h;
import c.b.a.a.a.i;

import com.samsung.android.app.dtv.sbtvd.log.SaEventMap.SaEvent;
import com.samsung.android.app.dtv.sbtvd.log.SaEventMap.SaScreen;

import java.util.HashMap;
import java.util.Map;

public class SaLogger {

	/**
	 * Holds the last screen sent by insertScreen. SCREEN_NONE means none yet, and resetScreen puts
	 * it back there.
	 */
	private static SaScreen currentScreen = SaScreen.SCREEN_NONE;
	private static boolean paused = false;

	public static void pause() {
		paused = true;
	}

	public static void resume() {
		paused = false;
	}

	public static void resetScreen() {
		currentScreen = SaScreen.SCREEN_NONE;
	}

	public static void init(Application app) {
        i.g(app, new c_2()
                .s("TRACKING_ID_PLACEHOLDER")
                .u("10.1").a());

	    i.c().b();
		DebugLog.debug("MtvSALogUtils",
				"init: setSAConfiguration ExceptionLogging: "
						+ i.c().e());
		DebugLog.debug("MtvSALogUtils", "init: setSAConfiguration");
	}

	public static void sendEvent(SaEvent e) {
		if (paused) {
			// Values are cleared even when nothing is sent, the same as after a normal send.
			e.clearValues();
			return;
		}

		SaScreen scrID = SaEventMap.screenForEvent(e);

		// An event with no mapped screen is dropped, with an error log.
		if (scrID == null) {
			DebugLog.error("MtvSALogUtils", "null matched scrID");
			e.clearValues();
			return;
		}
		sendEventForScreen(scrID, e);
	}

	public static void insertScreen(SaScreen screen) {
		if (paused) {
			return;
		}

		// Repeats of the current screen are skipped, but SCREEN_NONE is never treated as a repeat.
		if( (currentScreen != SaScreen.SCREEN_NONE) && (currentScreen.equals(screen)) ) {
			return;
		}

		currentScreen = screen;
		DebugLog.debug("MtvSALogUtils",
				"insertSALog Screen ID = " + screen.toString());
        i.c().f(new h().f(screen.getCode()).a());
	}

	public static void sendEventForScreen(SaScreen screen, SaEvent event) {
		if (paused) {
			event.clearValues();
			return;
		}

		// unknown case
		SaScreen targetScr = screen;
		// Example: if currentScreen is a real screen, an event tagged SCREEN_OTHERS is logged
		// under it with no new screen record; if currentScreen is still SCREEN_NONE, the event
		// goes under SCREEN_NONE.
		if (targetScr == SaScreen.SCREEN_OTHERS
				|| targetScr == SaScreen.SCREEN_NONE) {
			targetScr = currentScreen;
		}

		if (targetScr != currentScreen) {
			insertScreen(targetScr);
		}

		DebugLog.debug("MtvSALogUtils",
				"insertSALog Screen ID = " + targetScr.toString()
						+ " SAEventID = " + event.toString());
		insertEventLog(targetScr, event);
	}

	private static void insertEventLog(SaScreen scrID, SaEvent e) {
		f sb = new f()
				.f(scrID.getCode())
				.h(e.getIdString());

		// Value and detail are both optional; the detail goes in a one-entry map under the key
		// det.
		if (e.hasValue()) {
			sb.i(e.getValue());
		}

		if (e.hasDetail()) {
			Map<String, String> detailMap = new HashMap<String, String>();
			detailMap.put("det", e.getDetail());
			sb.e(detailMap);
		}

        i.c().f(sb.a());
		// Clearing after sending means the next use of this event starts with no value or detail.
		e.clearValues();

	}

}
