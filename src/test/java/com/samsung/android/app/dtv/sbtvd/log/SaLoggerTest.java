/*
 * Checks SaLogger's analytics hits end to end by pointing the app's collector at a temporary file
 * and parsing what is written there. setUp clears the sender singleton, gives Phone the file,
 * resets the screen stack and resumes logging. Each test then sends screens or events and reads
 * them back through hits, which first waits for the dispatcher to run a task queued after the
 * earlier sends. The collector connects only when the main looper runs, so hits sent before that
 * are held; hitsOnceConnected idles the looper first so they are written.
 */
package com.samsung.android.app.dtv.sbtvd.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.hit.sender.SenderFactory;
import app.hit.task.DispatcherFactory;

import com.samsung.android.app.dtv.sbtvd.Phone;
import com.samsung.android.app.dtv.sbtvd.log.SaEventMap.SaEvent;
import com.samsung.android.app.dtv.sbtvd.log.SaEventMap.SaScreen;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SaLoggerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * One tab-separated line per hit is appended to this file, which the rule makes fresh for each
     * test.
     */
    private File collected;

    @Before
    public void setUp() throws Exception {
        // As in a new process: the sender is built at the first hit and connects to the collector.
        ReflectionHelpers.setStaticField(SenderFactory.class, "instance", null);
        collected = folder.newFile();
        Phone.logCollector(collected);
        // Resetting the screen and resuming clear static logger state that an earlier test may
        // have changed, for example through pause or insertScreen.
        SaLogger.resetScreen();
        SaLogger.resume();
    }

    /** The hits in the collector's file once the sends so far are done; "type" is the hit's type. */
    private List<Map<String, String>> hits() throws Exception {
        // The latch task is queued on the same dispatcher as the sends, and the read waits up to
        // ten seconds for it to run.
        CountDownLatch done = new CountDownLatch(1);
        DispatcherFactory.getInstance().execute(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        List<Map<String, String>> hits = new ArrayList<>();
        for (String line : Files.readAllLines(collected.toPath())) {
            String[] fields = line.split("\t"); // tracking id, source, type, time, parameters
            Map<String, String> hit = new HashMap<>();
            // The parameters are split on "&" before each value is decoded, so an encoded "&"
            // inside a value stays in it: the detail "x&y" comes back whole.
            for (String pair : fields[4].split("&")) {
                // A limit of 2 keeps any later "=" as part of the value.
                String[] keyValue = pair.split("=", 2);
                hit.put(keyValue[0], URLDecoder.decode(keyValue[1], "UTF-8"));
            }
            hit.put("type", fields[2]);
            hits.add(hit);
        }
        return hits;
    }

    private List<Map<String, String>> hitsOnceConnected() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        return hits();
    }

    @Test
    public void eventScreenIsItsHundredsGroup() throws Exception {
        // An event's screen is the hundreds group of its id: 0101 falls in group 01, first access;
        // the tab event, 0001, has SCREEN_NONE; EVENT_MAX has no screen at all.
        assertEquals(SaScreen.SCREEN_FIRST_ACCESS, SaEventMap.screenForEvent(SaEvent.EVENT_FIRST_ACCESS_GET_STARTED));
        assertEquals(SaScreen.SCREEN_NONE, SaEventMap.screenForEvent(SaEvent.EVENT_HOME_TAB));
        assertEquals("0101", SaEvent.EVENT_FIRST_ACCESS_GET_STARTED.getIdString());
        assertNull(SaEventMap.screenForEvent(SaEvent.EVENT_MAX));

        SaLogger.sendEvent(SaEvent.EVENT_FIRST_ACCESS_GET_STARTED);
        List<Map<String, String>> hits = hitsOnceConnected();
        // Sending an event whose screen is first access logs that screen first, so there are two
        // hits: a page view for 001, then the event under the same page.
        assertEquals(2, hits.size());
        assertEquals("pv", hits.get(0).get("type"));
        assertEquals("001", hits.get(0).get("pn"));
        Map<String, String> event = hits.get(1);
        assertEquals("ev", event.get("type"));
        assertEquals("001", event.get("pn"));
        assertEquals("0101", event.get("en"));
        // BaseSender's defaults, less do, dm and v, which LocalHitSender removes.
        assertEquals("TRACKING_ID_PLACEHOLDER", event.get("tid"));
        assertEquals("10.1", event.get("uv"));
        for (String key : new String[] {"la", "auid", "av", "at", "fv", "tz"}) {
            assertTrue(key, event.containsKey(key));
        }
        for (String key : new String[] {"do", "dm", "v", "aip"}) {
            assertFalse(key, event.containsKey(key));
        }
    }

    @Test
    public void tabEventsAreCreditedToTheCurrentScreen() throws Exception {
        SaLogger.insertScreen(SaScreen.SCREEN_LIBRARY);
        // Inserting the same screen twice gives one page view, as the total of two hits with the
        // event shows.
        SaLogger.insertScreen(SaScreen.SCREEN_LIBRARY);
        SaLogger.sendEvent(SaEvent.EVENT_HOME_TAB.setDetail("x&y"));
        List<Map<String, String>> hits = hitsOnceConnected();
        assertEquals(2, hits.size());
        // The tab event has no screen of its own, so it goes out under the current screen, 007 for
        // the library.
        assertEquals("007", hits.get(1).get("pn"));
        assertEquals("0001", hits.get(1).get("en"));
        assertEquals("x&y", hits.get(1).get("cd_det"));
        // The detail is cleared after the send.
        assertNull(SaEvent.EVENT_HOME_TAB.getDetail());
        SaLogger.sendEvent(SaEvent.EVENT_DUMMY_SCREEN_NOTIFICATION_CLOSE_TV);
        hits = hits();
        // This event adds no page view and is also credited to 007, taking the count from two to
        // three.
        assertEquals(3, hits.size());
        assertEquals("007", hits.get(2).get("pn"));
        assertEquals("1801", hits.get(2).get("en"));

        SaLogger.pause();
        SaLogger.sendEvent(SaEvent.EVENT_FIRST_ACCESS_GET_STARTED);
        // After pause, sends are dropped, so the count stays at three.
        assertEquals(3, hits().size());
    }

    @Test
    public void hitsWaitForTheCollector() throws Exception {
        SaLogger.insertScreen(SaScreen.SCREEN_LIBRARY);
        // Before the main looper runs, the collector is not connected, so the library page view is
        // held and the file is still empty.
        assertTrue(hits().isEmpty());
        assertEquals(1, hitsOnceConnected().size());
        // Once connected, a hit goes at once.
        SaLogger.insertScreen(SaScreen.SCREEN_FIRST_ACCESS);
        assertEquals(2, hits().size());
    }
}
