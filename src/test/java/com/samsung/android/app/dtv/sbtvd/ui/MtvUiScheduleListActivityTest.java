/*
 * Tests the schedule list screen against one stored channel and two stored one-hour reservations:
 * "News" starts two hours before the test clock and "Film" one hour after it. setUp rebuilds the
 * preferences singleton, marks TV as running and saves the channel and both reservations, arming
 * an alarm for each. It then builds the activity and idles the main looper so the list binds its
 * rows. Helpers read bound rows by adapter position, check and accept the latest alert dialog, and
 * count stored reservations. The tests cover opening rows, adding a reservation, deleting selected
 * rows and deleting expired ones.
 */
package com.samsung.android.app.dtv.sbtvd.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.app.dtv.sbtvd.R;
import com.samsung.android.app.dtv.sbtvd.common.AppPreferences;
import com.samsung.android.app.dtv.sbtvd.common.OptionMenuItem;
import com.samsung.android.app.dtv.sbtvd.common.w.AppPreferencesImpl;
import com.samsung.android.app.dtv.sbtvd.provider.MtvChannelManager;
import com.samsung.android.app.dtv.sbtvd.provider.MtvProvider.MtvChannel;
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
public class MtvUiScheduleListActivityTest {
    /**
     * One hour in milliseconds. Every saved reservation lasts exactly this long, and both start
     * times are offsets of it from now.
     */
    private static final long HOUR = 3600_000L;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Read once per test instance so saved times and asserted times agree. For example, Film
     * starts at now + 3,600,000, and the edit intent must carry that same mTimeStart.
     */
    private final long now = System.currentTimeMillis();
    private MtvUiScheduleListActivity activity;
    private RecyclerView list;

    /**
     * Saves a one-hour reservation from start with the given result. Only RESERV_NOT_EXPIRE ones
     * also get an alarm, which the delete test later expects to see cleared.
     */
    private void save(long start, String name, int intent, ReservationResult result) {
        MtvReservation reservation = new MtvReservation(18, 5, 0, start, start + HOUR, name, "", intent);
        reservation.mResult = result;
        MtvReservationManager.saveReservation(app, reservation);
        if (result == ReservationResult.RESERV_NOT_EXPIRE) {
            MtvReservationManager.changeReservationAlarm(app, start, 18, MtvReservationManager.AlarmAction.RESERVATION_ALARM_SET);
        }
    }

    @Before
    public void setUp() throws Exception {
        // Clears the preferences singleton so AppPreferences.obtain rebuilds it on this test's
        // application.
        ReflectionHelpers.setStaticField(AppPreferencesImpl.class, "instance", null);
        AppPreferences.obtain(app).setMobileTvRunning(true);
        MtvChannelManager.saveChannels(app, new MtvChannel[] {new MtvChannel(5, 18, 118, -1, "Globo", "Brazil", 1)});
        // Saved as not expired although its hour ended an hour before now. The list reports it as
        // failed, and the delete-expired action removes it.
        save(now - 2 * HOUR, "News", 1, ReservationResult.RESERV_NOT_EXPIRE);
        save(now + HOUR, "Film", 2, ReservationResult.RESERV_NOT_EXPIRE);
        // Opened from the player's options menu.
        activity = Robolectric.buildActivity(MtvUiScheduleListActivity.class).setup().get();
        list = activity.findViewById(R.id.schedule_listview);
        // Gives posted work 200 ms of simulated time so the list binds its rows before any helper
        // reads view holders.
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private View row(int position) {
        // Works only for rows that are bound. A position that is not laid out yields a null
        // holder, and this throws.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    /**
     * Checks that the latest dialog shows the expected message before accepting it, then idles so
     * the deletion and list refresh finish before the caller asserts.
     */
    private void confirm(int message) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(message), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private int stored() {
        MtvReservation[] all = MtvReservationManager.getAllReservations(app);
        // A null result from the manager counts as zero stored reservations.
        return all == null ? 0 : all.length;
    }

    @Test
    public void listShowsStoredReservationsOpensThemAndAddsOne() {
        // The one that started while nobody watched has failed.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("News", text(0, R.id.reserve_title));
        assertEquals(activity.getString(R.string.reservation_notify_error), text(0, R.id.reserve_state));
        assertEquals("Film", text(1, R.id.reserve_title));
        assertEquals(activity.getString(R.string.record), text(1, R.id.reserve_state));
        // The date line starts with the channel's number and name from setUp, so the row is joined
        // to that channel.
        assertTrue(text(1, R.id.reserve_date).startsWith("05.1 Globo"));

        // A reservation still to come opens the manual reservation editor, carrying the
        // reservation as an extra.
        row(1).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(MtvUiManualReservation.class.getName(), edit.getComponent().getClassName());
        assertEquals(now + HOUR, edit.<MtvReservation>getParcelableExtra("MtvReservation").mTimeStart);

        // The failed reservation shows a detail popup fragment instead of opening the editor.
        row(0).performClick();
        idle();
        assertNotNull(activity.getFragmentManager().findFragmentByTag("DETAIL_POPUP_TYPE_RESERVATION"));

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Toolbar menu item ids are OptionMenuItem ordinals. performIdentifierAction returns true
        // only if the item exists and handles the action.
        assertTrue(toolbar.getMenu().performIdentifierAction(OptionMenuItem.MTV_OPTION_MENU_MANUAL_RESERVE.ordinal(), 0));
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals(MtvUiManualReservation.class.getName(), add.getComponent().getClassName());
        // Adding from the menu starts the same editor but with no reservation extra.
        assertFalse(add.hasExtra("MtvReservation"));
    }

    @Test
    public void selectedReservationsAreDeletedAfterConfirming() {
        // A long click enters selection mode with this row selected, which shows the remove bar.
        row(1).performLongClick();
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.actionmode_remove).getVisibility());
        activity.findViewById(R.id.actionbar_remove_btn).performClick();
        confirm(R.string.schedules_will_be_canceled);

        assertNull(MtvReservationManager.getReservationByStartTime(app, now + HOUR));
        // Film was the only future reservation, so removing it leaves no scheduled alarm.
        assertTrue(shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms().isEmpty());
        assertEquals(1, stored());
        // The list refreshes after the confirmed delete, leaving only News.
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void expiredReservationsAreDeletedAfterConfirming() {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        int deleteExpired = OptionMenuItem.MTV_OPTION_MENU_DELETE_EXPIRED.ordinal();
        assertTrue(toolbar.getMenu().performIdentifierAction(deleteExpired, 0));
        // Only News had ended by now, so confirming leaves Film as the single stored and listed
        // reservation.
        confirm(R.string.delete_all_expired);

        assertEquals(1, stored());
        assertEquals("Film", text(0, R.id.reserve_title));
        assertEquals(1, list.getAdapter().getItemCount());
        // Nothing expired is left to delete.
        assertNull(toolbar.getMenu().findItem(deleteExpired));
    }
}
