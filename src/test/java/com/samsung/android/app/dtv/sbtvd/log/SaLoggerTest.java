package com.samsung.android.app.dtv.sbtvd.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.samsung.android.app.dtv.sbtvd.log.SaEventMap.SaEvent;
import com.samsung.android.app.dtv.sbtvd.log.SaEventMap.SaScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class SaLoggerTest {

    @Before
    public void setUp() {
        SaLogger.resetScreen();
        SaLogger.resume();
        ShadowLog.clear();
    }

    private static List<String> hits() {
        return ShadowLog.getLogsForTag("AnalyticsTracker").stream().map(l -> l.msg)
                .collect(Collectors.toList());
    }

    @Test
    public void eventScreenIsItsHundredsGroup() {
        assertEquals(SaScreen.SCREEN_FIRST_ACCESS, SaEventMap.screenForEvent(SaEvent.EVENT_FIRST_ACCESS_GET_STARTED));
        assertEquals(SaScreen.SCREEN_NONE, SaEventMap.screenForEvent(SaEvent.EVENT_HOME_TAB));
        assertEquals("0101", SaEvent.EVENT_FIRST_ACCESS_GET_STARTED.getIdString());
        assertNull(SaEventMap.screenForEvent(SaEvent.EVENT_MAX));

        SaLogger.sendEvent(SaEvent.EVENT_FIRST_ACCESS_GET_STARTED);
        List<String> hits = hits();
        assertEquals(2, hits.size());
        assertTrue(hits.get(0), hits.get(0).contains("t=pv") && hits.get(0).contains("pn=001"));
        assertTrue(hits.get(1), hits.get(1).contains("t=ev") && hits.get(1).contains("pn=001")
                && hits.get(1).contains("en=0101"));
    }

    @Test
    public void tabEventsAreCreditedToTheCurrentScreen() {
        SaLogger.insertScreen(SaScreen.SCREEN_LIBRARY);
        SaLogger.insertScreen(SaScreen.SCREEN_LIBRARY);
        SaLogger.sendEvent(SaEvent.EVENT_HOME_TAB.setDetail("x"));
        List<String> hits = hits();
        assertEquals(2, hits.size());
        assertTrue(hits.get(1), hits.get(1).contains("pn=007") && hits.get(1).contains("en=0001")
                && hits.get(1).contains("cd_det=x"));
        // The detail is cleared after the send.
        assertNull(SaEvent.EVENT_HOME_TAB.getDetail());
        SaLogger.sendEvent(SaEvent.EVENT_DUMMY_SCREEN_NOTIFICATION_CLOSE_TV);
        assertEquals(3, hits().size());
        assertTrue(hits().get(2), hits().get(2).contains("pn=007") && hits().get(2).contains("en=1801"));

        SaLogger.pause();
        SaLogger.sendEvent(SaEvent.EVENT_FIRST_ACCESS_GET_STARTED);
        assertEquals(3, hits().size());
    }
}
