/*
 * Drives the one-seg player engine through MtvController as the UI does, against broadcast
 * descriptions written as JSON files and named by the sbtvd.broadcast system property. The shared
 * listener turns each callback into a short string in a synchronized list, and also saves scanned
 * channels and programmes as the app would. Tests wait on those strings through
 * MainLooper.waitFor. setUp replaces the player singleton, adds an SD card, writes a two-service
 * broadcast and waits until the controller reports it ready. scan and play build on that state,
 * and tearDown calls getChannelStatus with the listener and getSignalStrength(false), then clears
 * the property.
 */
package com.samsung.android.app.dtv.sbtvd.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.samsung.android.app.dtv.sbtvd.MainLooper;
import com.samsung.android.app.dtv.sbtvd.common.AppPreferences;
import com.samsung.android.app.dtv.sbtvd.common.MtvController;
import com.samsung.android.app.dtv.sbtvd.common.MtvInterface;
import com.samsung.android.app.dtv.sbtvd.common.MtvPlayerListener;
import com.samsung.android.app.dtv.sbtvd.provider.MtvChannelManager;
import com.samsung.android.app.dtv.sbtvd.provider.MtvProgramManager;
import com.samsung.android.app.dtv.sbtvd.provider.MtvProvider;
import com.samsung.android.app.dtv.sbtvd.provider.MtvWatchLogProvider;
import com.samsung.android.app.dtv.sbtvd.service.MtvKillNotificationService;
import com.samsung.android.app.dtv.sbtvd.system.NotificationHelper;
import com.samsung.android.dtv.sbtvd.ServiceContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The engine as the UI drives it, on broadcast descriptions the tests write. */
@RunWith(RobolectricTestRunner.class)
public class MtvOneSegPlayerTest {
    /**
     * The list is synchronized because callbacks can arrive while the test thread reads it; has
     * holds the list's lock while it streams, as iterating a synchronizedList requires.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private final MtvPlayerListener listener = new MtvPlayerListener() {
        @Override
        public void onMtvPlayerNotify(int event, int arg1, int arg2, Object data) {
            // Each entry starts with a letter for the callback kind, then the event code and
            // arguments, so tests match on prefixes such as "N 16391 0 0 true".
            events.add("N " + event + " " + arg1 + " " + arg2 + " " + data);
        }

        @Override
        public void onMtvPlayerUpdateNotify(int event, int arg1, int arg2, Object data) {
            // Update entries keep only the event code and arg1, so tests match them by "U" and the
            // code alone.
            events.add("U " + event + " " + arg1);
            if (event == 28674) {
                // As the first-access scan saves what it finds.
                MtvChannelManager.saveChannels(app, ((List<MtvProvider.MtvChannel>) data).toArray(new MtvProvider.MtvChannel[0]));
            } else if (event == 28675) {
                // As the guide's update thread stores the programmes.
                MtvProgramManager.savePrograms(app, (ArrayList<MtvProvider.MtvProgram>) data);
            }
        }

        @Override
        public void onMtvPlayerDiscoveryNotify(int event, int arg1) {
            events.add("D " + event + " " + arg1);
        }

        @Override
        public void onMtvPlayerBufferingNotify(int event, int arg1) {
            events.add("B " + event + " " + arg1);
        }
    };

    private Application app;
    private File dir;
    private MtvController controller;

    private static String service(int remoteKey, int serviceId, String name, int type) {
        // Builds one service entry: remote key, service id, name and type, a 160 by 90 video,
        // three components and one programme titled "News on" plus the name. The scan turns the
        // service id into the physical channel and the remote key into the virtual channel.
        return "{\"remoteKeyId\": " + remoteKey + ", \"serviceId\": " + serviceId + ", \"realServiceId\": 1, \"name\": \"" + name
                + "\", \"type\": " + type + ", \"video\": {\"width\": 160, \"height\": 90},"
                + " \"components\": [{\"type\": 1, \"pid\": 273}, {\"type\": 5, \"pid\": 274}, {\"type\": 7, \"pid\": 273}],"
                + " \"programs\": [{\"id\": 7, \"name\": \"News on " + name + "\", \"start\": -10, \"end\": 50}]}";
    }

    private void broadcast(String... services) throws Exception {
        // nanoTime gives each call its own file name, so a second call within a test writes a new
        // file and moves the property to it.
        File file = new File(dir, "broadcast" + System.nanoTime() + ".json");
        Files.write(file.toPath(), ("{\"area\": \"LatinESG\", \"signal\": {\"layerA\": 70, \"layerB\": 50, \"rssi\": -60},"
                + " \"services\": [" + String.join(",", services) + "]}").getBytes());
        System.setProperty("sbtvd.broadcast", file.getPath());
    }

    private boolean has(String prefix) {
        synchronized (events) {
            return events.stream().anyMatch(e -> e.startsWith(prefix));
        }
    }

    private void waitFor(BooleanSupplier condition) throws Exception {
        MainLooper.waitFor(condition, events::toString);
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        dir = Files.createTempDirectory("engine").toFile();
        // The process's one player, made anew for each test's application.
        ReflectionHelpers.setStaticField(MtvOneSegPlayer.class, "instance", ReflectionHelpers.callConstructor(MtvOneSegPlayer.class));
        // An SD card (storage 0) for the recordings: Robolectric's phone storage has no media folder.
        ShadowEnvironment.addExternalDir("sdcard1");
        // Two services: TV Norte on physical channel 18 with virtual channel 5, and Canal
        // Educativo on 33 with virtual channel 9.
        broadcast(service(5, 18, "TV Norte", 1), service(9, 33, "Canal Educativo", 1));
        controller = MtvController.getSecondaryInstance();
        controller.initialize(app);
        controller.getChannelState(listener);
        // Tests begin only once the controller reports the broadcast ready, so every scan and play
        // reads the file written above.
        waitFor(controller::isBroadcastReady);
    }

    @After
    public void tearDown() {
        controller.getChannelStatus(listener);
        controller.getSignalStrength(false);
        System.clearProperty("sbtvd.broadcast");
    }

    private void scan() throws Exception {
        controller.resetCapture();
        // The scan counts as done when discovery event 24579 arrives; by then the scan test also
        // sees 24577 with 0 and 24578 with 100.
        waitFor(() -> has("D 24579"));
    }

    private void play(int pch) throws Exception {
        // Clearing first means the waits and order checks that follow see only this channel's
        // playback events.
        events.clear();
        assertEquals(0, controller.selectChannel(pch));
        controller.start();
        // play returns only when both hold: the start notify has been seen and getState reports
        // 16387.
        waitFor(() -> has("N 16391 0 0 true") && controller.getState() == 16387);
    }

    @Test
    public void scanStoresTheBroadcastsServicesAsChannels() throws Exception {
        scan();
        assertTrue(has("D 24577 0"));
        assertTrue(has("D 24578 100"));
        // Both services became channels: 18 is named TV Norte, and 33 has virtual channel 9, taken
        // from its remote key.
        MtvProvider.MtvChannel[] channels = MtvChannelManager.getAllChannels(app);
        assertEquals(2, channels.length);
        assertEquals("TV Norte", MtvChannelManager.getByPhysicalChannel(app, 18).name);
        assertEquals(9, MtvChannelManager.getByPhysicalChannel(app, 33).virtualChannel);
    }

    @Test
    public void selectedChannelPlaysThroughTheBufferingEvents() throws Exception {
        scan();
        play(33);
        List<String> order = new ArrayList<>(events);
        // Buffering event 20481 must be recorded before 20483.
        assertTrue(order.indexOf("B 20481 0") < order.indexOf("B 20483 0"));
        // Notify 16405 carries the video size written in the broadcast file, 160 by 90.
        assertTrue(has("N 16405 160 90"));
        assertEquals(-60, controller.getCurrentTime());
    }

    @Test
    public void notificationShowsChannelAndProgrammeAndClosesTheApp() throws Exception {
        scan();
        play(18);
        // Waiting for update 28675 means the listener has saved the programmes, including "News on
        // TV Norte", before the notification is built.
        waitFor(() -> has("U 28675"));
        AppPreferences.obtain(app).setLatestChannel(18);
        NotificationHelper.getInstance(app).showDefaultNotification();
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertTrue(shadowOf(notification).getContentTitle().toString().endsWith("TV Norte"));
        assertEquals("News on TV Norte", shadowOf(notification).getContentText().toString());
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // Sending the first action's PendingIntent and idling the looper delivers the close
        // broadcast checked next.
        notification.actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent sent = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("com.samsung.android.app.dtv.sbtvd.CLOSE.NOTIFICATION", sent.getAction());
        // The notification goes when the kill-notification service ends (no mini mode running).
        Robolectric.buildService(MtvKillNotificationService.class).create().destroy();
        assertNull(NotificationHelper.getInstance(app).getActiveNotification());
    }

    private MtvInterface.MtvFile record() throws Exception {
        scan();
        play(18);
        // 0 is success here; the quotes in the name check that it is stored and read back
        // unchanged.
        assertEquals(0, controller.createRecording("News \"Live\"", 1, 0));
        waitFor(() -> has("N 16399"));
        for (int i = 0; i < 3; i++) {
            // Three one-second steps of the looper's clock, each with a short real sleep, let the
            // recording grow. The stream test then needs at least 4 × 266 × 188 = 200,032 bytes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(100);
        }
        controller.getFormat();
        waitFor(() -> has("N 16400"));
        // The library row is written in the background.
        for (int i = 0; i < 50 && controller.listFiles(app) == null; i++) {
            Thread.sleep(100);
        }
        return controller.listFiles(app)[0];
    }

    @Test
    public void recordingLeavesStreamCompanionAndLibraryRow() throws Exception {
        MtvInterface.MtvFile file = record();
        // The recording lands under the external SD directory because setUp added an SD card.
        assertTrue(file.mFilePath.startsWith(ServiceContext.ONESEG_TV_FILE_DIRECTORY_EXTERNAL_SD + "/MobileTV/Videos/FullSeg"));
        File ets = new File(file.mFilePath);
        // The stream's length must be a whole multiple of 188.
        assertEquals(0, ets.length() % 188);
        assertTrue(ets.length() >= 4 * 266 * 188);
        // The companion file has the same path with ".ets" replaced by ".pco", and it must not be
        // empty.
        assertTrue(new File(file.mFilePath.replace(".ets", ".pco")).length() > 0);
        assertEquals("TV Norte", file.mChName);
        assertEquals("News \"Live\"", file.mProgramName);
        assertEquals(273, file.mVideoPid);
    }

    @Test
    public void recordingPlaysPausesAndResumes() throws Exception {
        MtvInterface.MtvFile file = record();
        events.clear();
        assertEquals(0, controller.getFileStatus(file));
        controller.start();
        // Polls at most 300 times, 10 ms apart, for the start notify without failing if it never
        // comes; getErrorCode must still be 0.
        for (int i = 0; i < 300 && !has("N 16391 0 0 true"); i++) {
            Thread.sleep(10);
        }
        assertEquals(0, controller.getErrorCode());
        waitFor(() -> has("N 16389"));
        assertEquals(16389, controller.getState());
        // While the recording plays, getChannelCount returns 0.
        assertEquals(0, controller.getChannelCount());
        waitFor(() -> has("N 16392"));
        // After notify 16392 the state is back to 16387, the value play waits for on a live
        // channel.
        assertEquals(16387, controller.getState());
    }

    @Test
    public void capturedFramesMakeAGifOfTheChosenRange() throws Exception {
        scan();
        play(18);
        assertEquals(0, controller.getCurrentPosition());
        // The test goes on only once getVideoPid reports 25; after the GIF is built it is back to
        // 0.
        waitFor(() -> controller.getVideoPid() == 25);
        MtvInterface.MtvFile output = new MtvInterface.MtvFile();
        output.mFormat = 3;
        output.mChName = "TV Norte";
        output.mProgramName = "News";
        String path = controller.buildFileName(app, 1, 5, 14, 100, false, output);
        assertNotNull(path);
        byte[] gif = Files.readAllBytes(new File(path).toPath());
        assertEquals("GIF89a", new String(gif, 0, 6));
        int frames = 0;
        // Counts frames by the GIF89a graphic control extension marker, bytes 0x21 then 0xF9,
        // which comes before each frame's image; ten are expected.
        for (int i = 0; i + 1 < gif.length; i++) {
            if ((gif[i] & 0xFF) == 0x21 && (gif[i + 1] & 0xFF) == 0xF9) {
                frames++;
            }
        }
        assertEquals(10, frames);
        assertEquals(0, controller.getVideoPid());
    }

    @Test
    public void serviceNoLongerBroadcastEndsInChannelNotFound() throws Exception {
        // This broadcast, without service 18, replaces setUp's; after scanning it, selecting 18
        // must end in notify 16394 with 16642.
        broadcast(service(9, 33, "Canal Educativo", 1));
        scan();
        events.clear();
        controller.selectChannel(18);
        controller.start();
        waitFor(() -> has("N 16394 16642"));
    }

    @Test
    public void aMinuteWatchedIsLoggedOnTodaysDate() throws Exception {
        // Android creates the app's providers as its process starts, Robolectric when first asked.
        app.getContentResolver().query(MtvWatchLogProvider.WatchingLogColumns.CONTENT_URI, null, null, null, null).close();
        // The query is closed at once; it serves only to create the provider before the watch log
        // is written.
        scan();
        play(18);
        // Started a minute ago, by the wall clock the player reads.
        long started = ReflectionHelpers.getField(controller, "openStartTime");
        // openStartTime is in wall-clock milliseconds. Moving it back 61000 ms makes close see 61
        // seconds watched, which the log stores as a duration of 1.
        ReflectionHelpers.setField(controller, "openStartTime", started - 61000L);
        controller.close();
        try (Cursor log = app.getContentResolver().query(MtvWatchLogProvider.WatchingLogColumns.CONTENT_URI, null,
                "ch_pch=18 AND ch_name=?", new String[] {"TV Norte"}, null)) {
            assertEquals(1, log.getCount());
            log.moveToFirst();
            assertEquals(1, log.getInt(log.getColumnIndexOrThrow("duration")));
            Calendar today = Calendar.getInstance();
            // Midnight of the current day in local time, to the millisecond; the row's date must
            // equal it.
            today.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
            today.set(Calendar.MILLISECOND, 0);
            assertEquals(today.getTimeInMillis(), log.getLong(log.getColumnIndexOrThrow("date")));
        }
    }
}
