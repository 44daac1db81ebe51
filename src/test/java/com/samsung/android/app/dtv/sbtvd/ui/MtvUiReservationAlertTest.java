/*
 * Robolectric tests drive the reservation alert activity through its reminder and finish types and
 * check what each dialog button or timeout leads to. setUp resets the preferences singleton and
 * stores one reservation that starts five seconds ahead. Each test launches the activity with
 * start(), then either presses a dialog button through click() or advances the main looper. It
 * then inspects the next started activity, the stored alert id, the reservation's result, or the
 * close broadcasts counted by closes(). The preferences and the reservation store persist across
 * the launches within one test.
 */
package com.samsung.android.app.dtv.sbtvd.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.samsung.android.app.dtv.sbtvd.R;
import com.samsung.android.app.dtv.sbtvd.common.AppPreferences;
import com.samsung.android.app.dtv.sbtvd.common.ReservationAlertType;
import com.samsung.android.app.dtv.sbtvd.common.w.AppPreferencesImpl;
import com.samsung.android.app.dtv.sbtvd.provider.MtvProvider.MtvReservation;
import com.samsung.android.app.dtv.sbtvd.provider.MtvProvider.MtvReservation.ReservationResult;
import com.samsung.android.app.dtv.sbtvd.provider.MtvReservationManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MtvUiReservationAlertTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Computed once per test instance, so the saved reservation, the startTime extra and every
     * lookup by start time share the same key.
     */
    private final long start = System.currentTimeMillis() + 5000;
    private AppPreferences prefs;
    private MtvReservation reservation;

    @Before
    public void setUp() throws Exception {
        // Static fields outlive each test, so clearing the singleton makes obtain build fresh
        // preferences and keeps one test's alert id from leaking into the next.
        ReflectionHelpers.setStaticField(AppPreferencesImpl.class, "instance", null);
        prefs = AppPreferences.obtain(app);
        // The reservation ends one hour (3600_000 ms) after it starts.
        MtvReservationManager.saveReservation(app, new MtvReservation(18, 5, 0, start, start + 3600_000L, "Film", "", 1));
        // Reading the reservation back gives the instance carrying the store's id, which the tests
        // compare with the saved alert id.
        reservation = MtvReservationManager.getReservationByStartTime(app, start);
    }

    /** Started as MtvReservationReceiver (reminder) or ReservationFinishDialog (finish) start it. */
    private MtvUiReservationAlert start(ReservationAlertType type) {
        Intent intent = new Intent().setComponent(new ComponentName(app, MtvUiReservationAlert.class))
                .putExtra("type", type.ordinal());
        if (type == ReservationAlertType.RESERVATION_ALERT_TYPE_REMINDER) {
            intent.putExtra("startTime", start);
        }
        // setup() runs create, start and resume, so the dialog already exists when the activity is
        // returned.
        return Robolectric.buildActivity(MtvUiReservationAlert.class, intent).setup().get();
    }

    private void click(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Idling runs the work the click posted, so assertions see its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String playerOf(MtvUiReservationAlert alert) {
        // getNextStartedActivity yields null when nothing was started, which playerOf passes on as
        // null.
        Intent next = shadowOf(alert).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void reminderOkOrTimeoutStartsThePlayer() {
        MtvUiReservationAlert alert = start(ReservationAlertType.RESERVATION_ALERT_TYPE_REMINDER);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals("com.samsung.android.app.dtv.sbtvd.ui.MtvUiPlayer", playerOf(alert));
        assertEquals(reservation.m_id, prefs.getReserveAlertId());
        assertTrue(alert.isFinishing());

        // Resetting the id to -1 means the second check proves the timeout path stores it again.
        prefs.setReserveAlertId(-1);
        alert = start(ReservationAlertType.RESERVATION_ALERT_TYPE_REMINDER);
        // Five seconds of looper time lets the reminder's own timeout act without any click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("com.samsung.android.app.dtv.sbtvd.ui.MtvUiPlayer", playerOf(alert));
        assertEquals(reservation.m_id, prefs.getReserveAlertId());
    }

    @Test
    public void dismissingTheReminderFailsTheReservation() {
        MtvUiReservationAlert alert = start(ReservationAlertType.RESERVATION_ALERT_TYPE_REMINDER);
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(ReservationResult.RESERV_FAIL, MtvReservationManager.getReservationByStartTime(app, start).mResult);
        assertEquals(-1, prefs.getReserveAlertId());
        assertNull(playerOf(alert));
        assertTrue(alert.isFinishing());
    }

    @Test
    public void reminderOfAReservationDeletedMeanwhileStillShows() {
        // Deleting first means the lookup by startTime finds no reservation, yet the dialog must
        // still show and the negative button must still finish.
        MtvReservationManager.deleteReservation(app, start, reservation.mPch);
        MtvUiReservationAlert alert = start(ReservationAlertType.RESERVATION_ALERT_TYPE_REMINDER);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        click(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(alert.isFinishing());
    }

    @Test
    public void finishAlertOkOrTimeoutSendsClose() {
        MtvUiReservationAlert alert = start(ReservationAlertType.RESERVATION_ALERT_TYPE_RESERVATION_FINISH);
        assertEquals(alert.getString(R.string.scheduled_program_has_ended_mobile_tv_will_close),
                ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, closes());
        assertTrue(alert.isFinishing());

        start(ReservationAlertType.RESERVATION_ALERT_TYPE_RESERVATION_FINISH);
        // Seven seconds covers the finish alert's timeout, and the count reaches 2 because
        // broadcasts from both launches accumulate on the application.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(2, closes());
    }

    private long closes() {
        // Every CLOSE broadcast sent during the test is counted, not only those from the latest
        // activity.
        return shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "com.samsung.android.app.dtv.sbtvd.CLOSE".equals(i.getAction())).count();
    }
}
