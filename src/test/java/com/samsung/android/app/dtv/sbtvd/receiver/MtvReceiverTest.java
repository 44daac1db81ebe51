/*
 * Drives the broadcast receivers directly with hand-made intents. The reservation alarm receiver
 * either opens the alert screen or marks the reservation failed, depending on whether the channel
 * is stored. The boot receiver fails past reservations and arms the future ones, and the retail
 * demo receiver wipes recordings. Each test builds its own state through the providers and the
 * file manager, then reads the results back from the shadow application, the alarm manager and the
 * file system.
 */
package com.samsung.android.app.dtv.sbtvd.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.provider.Settings;

import com.samsung.android.app.dtv.sbtvd.player.MtvFileManager;

import com.samsung.android.app.dtv.sbtvd.provider.MtvChannelManager;
import com.samsung.android.app.dtv.sbtvd.provider.MtvProvider;
import com.samsung.android.app.dtv.sbtvd.provider.MtvProvider.MtvReservation.ReservationResult;
import com.samsung.android.app.dtv.sbtvd.provider.MtvReservationManager;
import com.samsung.android.dtv.sbtvd.ServiceContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

/** The reservation alarm and the boot and clock broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class MtvReceiverTest {
    /**
     * The action the reservation alarm carries; the receiver is called directly, so no manifest
     * matching takes place here.
     */
    private static final String ALERT = "com.samsung.android.app.dtv.sbtvd.service.ACTION_RESERVATION_ALERT";
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Saves a one-hour reservation on channel 18 starting at start, with no result set.
     */
    private void reserve(long start) {
        MtvReservationManager.saveReservation(app, new MtvProvider.MtvReservation(18, 5, 0, start, start + 3600000L, "News", "", 1));
    }

    @Test
    public void alarmOpensTheAlertForAStoredReservation() {
        // Stores channel 18, so the reservation's channel exists when the alarm arrives.
        MtvChannelManager.saveChannels(app, new MtvProvider.MtvChannel[] {new MtvProvider.MtvChannel(5, 18, 1, -1, "TV Norte", "LatinESG", 1)});
        long start = System.currentTimeMillis() + 60000L;
        reserve(start);
        // startTime is the key the receiver uses to find the stored reservation.
        new MtvReservationReceiver().onReceive(app, new Intent(ALERT).putExtra("startTime", start));
        Intent alert = shadowOf(app).getNextStartedActivity();
        assertEquals("com.samsung.android.app.dtv.sbtvd.ui.MtvUiReservationAlert", alert.getComponent().getClassName());
        // The alert screen receives the same start time.
        assertEquals(start, alert.getLongExtra("startTime", -1));
    }

    @Test
    public void alarmForAChannelGoneMarksTheReservationFailed() {
        // No channel is saved in this test, so channel 18 is absent.
        long start = System.currentTimeMillis() + 60000L;
        reserve(start);
        new MtvReservationReceiver().onReceive(app, new Intent(ALERT).putExtra("startTime", start));
        // No alert screen opens, and the reservation is marked failed instead.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(ReservationResult.RESERV_FAIL, MtvReservationManager.getReservationByStartTime(app, start).mResult);
    }

    @Test
    public void bootFailsPastReservationsAndArmsTheOthers() {
        long now = System.currentTimeMillis();
        // One reservation two hours in the past and one two hours ahead.
        reserve(now - 7200000L);
        reserve(now + 7200000L);
        new MtvReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The past reservation is failed, while the future one stays not expired and gets an
        // alarm.
        assertEquals(ReservationResult.RESERV_FAIL, MtvReservationManager.getReservationByStartTime(app, now - 7200000L).mResult);
        assertEquals(ReservationResult.RESERV_NOT_EXPIRE, MtvReservationManager.getReservationByStartTime(app, now + 7200000L).mResult);
        assertNotNull(shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm());
    }

    @Test
    public void demoResetDeletesTheRecordings() throws Exception {
        // A recording on the SD card.
        ShadowEnvironment.addExternalDir("sdcard1");
        // This is called after the SD card directory is added, so the paths it sets up can point
        // at the card.
        MtvFileManager.initTvFiles(app);
        File video = new File(MtvFileManager.getVideosDir(), "OneSeg1.ets");
        video.getParentFile().mkdirs();
        // A 188-byte file is enough for the recording to exist on disk.
        Files.write(video.toPath(), new byte[188]);
        // The library row a finished recording leaves.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(ServiceContext.ONESEG_TV_FILE_DIRECTORY_EXTERNAL_SD + "/external_tvfiles_v2.db", null, SQLiteDatabase.OPEN_READWRITE);
        // The twelve values fill a row in column order; the third is the video's path.
        db.execSQL("INSERT INTO tvfiles_dbtable VALUES (?,?,?,?,?,?,?,?,?,?,?,?)",
                new Object[] {"TV Norte", "News", video.getPath(), 273, 274, 273, 0, 0L, 1000, 1, 188L, 1});
        db.close();
        // Marks the device as being in shop demo mode before the reset broadcast.
        Settings.Secure.putInt(app.getContentResolver(), "shopdemo", 1);
        new MtvRetailDemoReceiver().onReceive(app, new Intent("com.samsung.sea.rm.DEMO_RESET_STARTED"));
        // The reset deletes the recording file and leaves no library entries, so the
        // available-files lookup returns null rather than an empty list.
        assertFalse(video.exists());
        assertNull(MtvFileManager.getAvailableTvFiles(app));
    }
}
