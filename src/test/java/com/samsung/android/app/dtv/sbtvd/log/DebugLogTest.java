/*
 * Checks that DebugLog's debug switch is stored by setDebugMessage but takes effect only when
 * loadDebugPreference reads it back. With the switch stored on and loaded, one message is logged
 * at info level. After the switch is stored off, messages keep passing until the next load, so of
 * the two later calls only the first is logged.
 */
package com.samsung.android.app.dtv.sbtvd.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DebugLogTest {

    @Test
    public void storedSwitchLetsMessagesThroughOnceLoaded() {
        Context context = RuntimeEnvironment.getApplication();
        DebugLog.setDebugMessage(context, true);
        // Clearing here drops anything logged while the switch was stored, so the count below
        // starts from zero.
        ShadowLog.clear();
        DebugLog.loadDebugPreference(context);
        DebugLog.debug("T", "on");
        assertEquals(1, ShadowLog.getLogsForTag("T").size());
        // A ship build gives the message at info level.
        assertEquals(Log.INFO, ShadowLog.getLogsForTag("T").get(0).type);

        DebugLog.setDebugMessage(context, false);
        DebugLog.debug("T", "still on until loaded");
        DebugLog.loadDebugPreference(context);
        DebugLog.debug("T", "off");
        // Two lines in all, "on" and "still on until loaded"; "off" is dropped once the reload has
        // read the stored false.
        assertEquals(2, ShadowLog.getLogsForTag("T").size());
        assertTrue(ShadowLog.getLogsForTag("T").get(1).msg.startsWith("still"));
    }
}
