/*
 * Exercises reservation storage, validation, alarm scheduling and the rearrange pass under
 * Robolectric, with all times taken relative to one wall clock reading per test instance.
 * Reservations are saved through the manager and read back by start time, which serves as the
 * lookup key throughout. Alarms are inspected through the shadow alarm manager, and provider
 * change notifications through a content observer on the reservation URI.
 */
package com.samsung.android.app.dtv.sbtvd.provider;

import static com.samsung.android.app.dtv.sbtvd.provider.MtvReservationManager.ManualReserveResult.MANUAL_RESERVATION_FAIL_REASON_ALREADY_RESERVED;
import static com.samsung.android.app.dtv.sbtvd.provider.MtvReservationManager.ManualReserveResult.MANUAL_RESERVATION_FAIL_REASON_DURATION_IS_TOO_LONG;
import static com.samsung.android.app.dtv.sbtvd.provider.MtvReservationManager.ManualReserveResult.MANUAL_RESERVATION_FAIL_REASON_NONE;
import static com.samsung.android.app.dtv.sbtvd.provider.MtvReservationManager.ManualReserveResult.MANUAL_RESERVATION_FAIL_REASON_OVER_ONE_WEEK;
import static com.samsung.android.app.dtv.sbtvd.provider.MtvReservationManager.ManualReserveResult.MANUAL_RESERVATION_FAIL_REASON_START_TIME_OLD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;

import com.samsung.android.app.dtv.sbtvd.provider.MtvProvider.MtvReservation;
import com.samsung.android.app.dtv.sbtvd.provider.MtvProvider.MtvReservation.ReservationResult;
import com.samsung.android.app.dtv.sbtvd.provider.MtvReservationManager.AlarmAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MtvReservationManagerTest {
    /**
     * One hour in milliseconds, the unit all reservation times here use.
     */
    private static final long HOUR = 3600_000L;
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The clock is read once, so every time in a test shares one base; offsets of an hour or more
     * keep the checks clear of the few milliseconds the test itself takes.
     */
    private final long now = System.currentTimeMillis();
    /**
     * Shadow of the application's alarm manager, used to read what the manager scheduled or
     * cancelled.
     */
    private final ShadowAlarmManager alarms = shadowOf(context.getSystemService(AlarmManager.class));

    /**
     * Stores a reservation on channel 18 with the given range and result, then returns the copy
     * fetched back by start time, so callers see what the provider kept rather than the object
     * passed in.
     */
    private MtvReservation save(long start, long end, ReservationResult result) {
        MtvReservation reservation = new MtvReservation(18, 5, 0, start, end, "Film", "", 2);
        reservation.mResult = result;
        MtvReservationManager.saveReservation(context, reservation);
        return MtvReservationManager.getReservationByStartTime(context, start);
    }

    /**
     * Validates a new one-slot reservation on channel 18; edited is the stored reservation being
     * changed, or null for a fresh one.
     */
    private MtvReservationManager.ManualReserveResult validate(long start, long end, MtvReservation edited) {
        return MtvReservationManager.validateReservation(context, new MtvReservation(18, 5, 0, start, end, "New", "", 1), edited);
    }

    @Test
    public void validationRefusesPastFarLongAndClashingReservations() {
        // A start one hour in the past is refused as already old.
        assertEquals(MANUAL_RESERVATION_FAIL_REASON_START_TIME_OLD, validate(now - HOUR, now, null));
        // Eight days ahead is past the one-week limit.
        assertEquals(MANUAL_RESERVATION_FAIL_REASON_OVER_ONE_WEEK, validate(now + 8 * 24 * HOUR, now + 8 * 24 * HOUR + HOUR, null));
        // A five-hour span, from one to six hours ahead, is refused as too long, while the
        // one-hour and two-hour spans below pass.
        assertEquals(MANUAL_RESERVATION_FAIL_REASON_DURATION_IS_TOO_LONG, validate(now + HOUR, now + 6 * HOUR, null));

        // A live reservation from one to two hours ahead, against which the clash checks run.
        MtvReservation stored = save(now + HOUR, now + 2 * HOUR, ReservationResult.RESERV_NOT_EXPIRE);
        // The range 1.5 to 3 hours overlaps the stored 1 to 2 hours.
        assertEquals(MANUAL_RESERVATION_FAIL_REASON_ALREADY_RESERVED, validate(now + HOUR + HOUR / 2, now + 3 * HOUR, null));
        // Touching ranges do not clash, nor does the reservation being edited with itself.
        assertEquals(MANUAL_RESERVATION_FAIL_REASON_NONE, validate(now + 2 * HOUR, now + 3 * HOUR, null));
        // The start stays at one hour while the end moves from two to three hours, and it passes
        // because the stored reservation is passed in as the one being edited.
        assertEquals(MANUAL_RESERVATION_FAIL_REASON_NONE, validate(now + HOUR, now + 3 * HOUR, stored));
    }

    @Test
    public void alarmGoesToTheReservationReceiverAndIsRemoved() {
        long start = now + HOUR;
        save(start, start + HOUR, ReservationResult.RESERV_NOT_EXPIRE);
        // Arms the alarm for the stored reservation found by this start time on channel 18.
        MtvReservationManager.changeReservationAlarm(context, start, 18, AlarmAction.RESERVATION_ALARM_SET);

        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        // The alarm is due about five seconds before the start, checked within a one-second delta.
        assertEquals(start - 5000, alarm.getTriggerAtMs(), 1000);
        // The pending intent's saved intent carries the start time, the key the receiver uses to
        // find the reservation again.
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(start, intent.getLongExtra("startTime", 0));
        // Since API 26 only a broadcast aimed at the app reaches a receiver named in its manifest.
        assertEquals(context.getPackageName(), intent.getPackage());
        // Resolving the intent through the package manager shows that a receiver declared in the
        // manifest matches it.
        assertEquals("com.samsung.android.app.dtv.sbtvd.receiver.MtvReservationReceiver",
                context.getPackageManager().queryBroadcastReceivers(intent, 0).get(0).activityInfo.name);

        // Removal cancels the alarm and also deletes the stored reservation, so the lookup by
        // start time then returns null.
        MtvReservationManager.changeReservationAlarm(context, start, 18, AlarmAction.RESERVATION_ALARM_REMOVE);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertNull(MtvReservationManager.getReservationByStartTime(context, start));
    }

    @Test
    public void rearrangeFailsPastReservationsAndRearmsFutureOnes() {
        // A reservation that ended an hour ago but is still marked not expired.
        save(now - 2 * HOUR, now - HOUR, ReservationResult.RESERV_NOT_EXPIRE);
        // A future reservation that is already marked failed.
        save(now + HOUR, now + 2 * HOUR, ReservationResult.RESERV_FAIL);
        List<Uri> changes = new ArrayList<>();
        // Notification for descendants is on, so a change reported on any URI under the
        // reservation URI is recorded.
        context.getContentResolver().registerContentObserver(MtvReservation.CONTENT_URI, true, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                changes.add(uri);
            }
        });

        // The rearrange rewrites both results: the past reservation becomes failed and the future
        // one returns to not expired with a new alarm.
        MtvReservationManager.rearrangeReservations(context);
        assertEquals(ReservationResult.RESERV_FAIL, MtvReservationManager.getReservationByStartTime(context, now - 2 * HOUR).mResult);
        assertEquals(ReservationResult.RESERV_NOT_EXPIRE, MtvReservationManager.getReservationByStartTime(context, now + HOUR).mResult);
        // Only the future reservation gets an alarm; the past one gets none.
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(now + HOUR - 5000, alarms.getScheduledAlarms().get(0).getTriggerAtMs(), 1000);
        // Observers of the reservation URI are notified; which URIs were reported is not checked.
        assertTrue(!changes.isEmpty());
    }
}
