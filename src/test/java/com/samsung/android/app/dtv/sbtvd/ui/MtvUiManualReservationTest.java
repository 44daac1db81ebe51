/*
 * Tests the manual reservation screen over a store holding one channel. Each test opens the screen
 * empty or with a reservation to edit, then drives it through its list rows, their dialogs and the
 * Save menu item. Results are read back from the reservation store, the shadow alarm manager,
 * toasts, the activity's result code and the date picker's messages. setUp drops the preferences
 * singleton, so every test gets new preferences that mark mobile TV as running, and it stores the
 * single channel. All times in a test are offsets from the one instant taken when the test
 * instance is built.
 */
package com.samsung.android.app.dtv.sbtvd.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.picker.widget.SeslDatePicker;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.app.dtv.sbtvd.Phone;
import com.samsung.android.app.dtv.sbtvd.R;
import com.samsung.android.app.dtv.sbtvd.common.AppPreferences;
import com.samsung.android.app.dtv.sbtvd.common.w.AppPreferencesImpl;
import com.samsung.android.app.dtv.sbtvd.provider.MtvChannelManager;
import com.samsung.android.app.dtv.sbtvd.provider.MtvProvider.MtvChannel;
import com.samsung.android.app.dtv.sbtvd.provider.MtvProvider.MtvReservation;
import com.samsung.android.app.dtv.sbtvd.provider.MtvReservationManager;
import com.samsung.android.app.dtv.sbtvd.system.MtvServiceUtils;
import com.samsung.android.app.dtv.sbtvd.ui.view.DateTimePickerDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class MtvUiManualReservationTest {
    /**
     * One hour in milliseconds: the expected default length of a reservation and the unit of the
     * offsets in the refusal table.
     */
    private static final long HOUR = 3600_000L;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Taken once per test instance, so every offset in a test is measured from the same instant.
     */
    private final long now = System.currentTimeMillis();
    /**
     * Shadow of the application's alarm manager: the saves below are checked by the alarms they
     * schedule, or fail to schedule.
     */
    private final ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));

    @Before
    public void setUp() throws Exception {
        // Clearing the static instance makes AppPreferences.obtain build new preferences over this
        // test's application instead of reusing those of an earlier test.
        ReflectionHelpers.setStaticField(AppPreferencesImpl.class, "instance", null);
        AppPreferences.obtain(app).setMobileTvRunning(true);
        // The only channel, with physical channel 18: it is row 0 of the channel dialog, which is
        // why the first test expects mPch 18.
        MtvChannelManager.saveChannels(app, new MtvChannel[] {new MtvChannel(5, 18, 118, -1, "Globo", "Brazil", 1)});
    }

    /** Opened from the schedule list: empty to add, with the reservation to edit. */
    private MtvUiManualReservation start(MtvReservation edited) {
        Intent intent = new Intent(app, MtvUiManualReservation.class);
        if (edited != null) {
            intent.putExtra("MtvReservation", edited);
        }
        // setup() runs the activity through create, start, resume and visible; idling the looper
        // afterwards runs the work the screen posted while starting.
        MtvUiManualReservation activity = Robolectric.buildActivity(MtvUiManualReservation.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Rows are found by the item's ordinal, so the enum's order must match the list's order.
     */
    private static void clickRow(MtvUiManualReservation activity, MtvUiManualReservation.ReservationItem item) {
        RecyclerView list = activity.findViewById(R.id.manual_reservation_list);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the row
        // is scrolled into view and laid out first.
        list.scrollToPosition(item.ordinal());
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(item.ordinal()).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void save(MtvUiManualReservation activity) {
        // Save is clicked through the activity's options menu; the idle that follows lets the
        // refusal dialog, toast or finish it posts take place.
        shadowOf(activity).clickMenuItem(R.id.manual_reservation_save);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * getAllReservations can give null when nothing is stored, which counts here as 0.
     */
    private int stored() {
        MtvReservation[] all = MtvReservationManager.getAllReservations(app);
        return all == null ? 0 : all.length;
    }

    @Test
    public void validReservationIsSavedWithItsAlarm() {
        // Only the channel and name are set, so the start and end are the screen's own defaults.
        MtvUiManualReservation activity = start(null);
        clickRow(activity, MtvUiManualReservation.ReservationItem.MANUAL_RESERVATION_ITEM_CHANNEL);
        // Row 0 of the channel dialog is the one stored channel.
        dialog().getListView().performItemClick(null, 0, 0);
        clickRow(activity, MtvUiManualReservation.ReservationItem.MANUAL_RESERVATION_ITEM_PROGRAM_NAME);
        ((EditText) dialog().findViewById(R.id.program_name_edit)).setText("News");
        // OK on the name dialog commits the typed name; the idle lets the list show it before
        // Save.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        save(activity);

        MtvReservation saved = MtvReservationManager.getAllReservations(app)[0];
        assertEquals("News", saved.mPgmName);
        assertEquals(18, saved.mPch);
        assertEquals(1, saved.mPgmIntent);
        // With the times left as offered, the end is one hour after the start.
        assertEquals(saved.mTimeStart + HOUR, saved.mTimeEnd);
        // The alarm is due five seconds before the start, checked to within one second.
        assertEquals(saved.mTimeStart - 5000, alarms.getScheduledAlarms().get(0).getTriggerAtMs(), 1000);
        assertEquals(activity.getString(R.string.saved), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    private static String rowText(MtvUiManualReservation activity, MtvUiManualReservation.ReservationItem item) {
        RecyclerView list = activity.findViewById(R.id.manual_reservation_list);
        list.scrollToPosition(item.ordinal());
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) list.findViewHolderForAdapterPosition(item.ordinal()).itemView
                .findViewById(R.id.manual_reservation_description)).getText().toString();
    }

    /**
     * A refusal of 0 means Done should be accepted. Otherwise the newest dialog is the refusal,
     * whose message must equal that string, and the picker must stay open so the time can be
     * changed.
     */
    private static void pickDone(DateTimePickerDialog picker, int refusal) {
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        if (refusal != 0) {
            TextView message = dialog().findViewById(android.R.id.message);
            assertEquals(picker.getContext().getString(refusal), message.getText().toString());
            assertTrue(picker.isShowing());
        }
    }

    @Test
    @Config(shadows = {Phone.PlatformTabHost.class, Phone.PlatformTabSpec.class})
    public void pickerRefusesAPastStartOrAnEarlyEndAndSetsValidTimes() {
        MtvUiManualReservation activity = start(null);
        // The start as first shown, kept to prove the refused picks change nothing.
        String shownStart = rowText(activity, MtvUiManualReservation.ReservationItem.MANUAL_RESERVATION_ITEM_START_DATE);
        clickRow(activity, MtvUiManualReservation.ReservationItem.MANUAL_RESERVATION_ITEM_START_DATE);
        DateTimePickerDialog picker = (DateTimePickerDialog) dialog();
        Calendar start = Calendar.getInstance();
        // The calendar starts from the date the picker offers, so each change below is relative to
        // it.
        start.setTime(picker.getStartDate());
        SeslDatePicker date = picker.findViewById(R.id.datePicker);

        // One day before the offered date puts the start in the past, so Done must be refused with
        // the current-time message.
        start.add(Calendar.DATE, -1);
        date.updateDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DATE));
        pickDone(picker, R.string.start_time_should_be_set_after_current_time);
        // A day later than first offered, the start passes the end, which has stayed.
        start.add(Calendar.DATE, 2);
        date.updateDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DATE));
        pickDone(picker, R.string.end_time_should_be_set_after_start_time);
        // Neither refusal reaches the row: it still shows the first start.
        assertEquals(shownStart, rowText(activity, MtvUiManualReservation.ReservationItem.MANUAL_RESERVATION_ITEM_START_DATE));

        // The End tab moves the end to an hour after the start.
        ((TabHost) picker.findViewById(R.id.date_picker_tab_host)).getTabWidget().getChildTabViewAt(1).performClick();
        pickDone(picker, 0);
        assertFalse(picker.isShowing());
        // The start is now the offered date plus one day; the rows show it and, after the End tab
        // moved the end, one hour later.
        long startTime = start.getTimeInMillis();
        assertEquals(MtvServiceUtils.formatDateTime(activity, startTime, true, false, true),
                rowText(activity, MtvUiManualReservation.ReservationItem.MANUAL_RESERVATION_ITEM_START_DATE));
        assertEquals(MtvServiceUtils.formatDateTime(activity, startTime + HOUR, true, false, true),
                rowText(activity, MtvUiManualReservation.ReservationItem.MANUAL_RESERVATION_ITEM_END_DATE));
    }

    /**
     * Each refused save must show its own message, leave the dialog over an unfinished screen,
     * store nothing and schedule no alarm.
     */
    @Test
    public void eachRefusalShowsItsOwnMessageAndSavesNothing() {
        // A stored reservation from 10 to 11 hours ahead, for the overlap case to collide with.
        MtvReservationManager.saveReservation(app, new MtvReservation(18, 5, 0, now + 10 * HOUR, now + 11 * HOUR, "Booked", "", 1));
        // Rows in order: a start in the past; an end before the start; a start eight days ahead;
        // five hours long; a start at 10.5 hours, inside the stored reservation.
        long[][] times = {
                {now - HOUR, now},
                {now + 2 * HOUR, now + HOUR},
                {now + 8 * 24 * HOUR, now + 8 * 24 * HOUR + HOUR},
                {now + HOUR, now + 6 * HOUR},
                {now + 10 * HOUR + HOUR / 2, now + 12 * HOUR}};
        // Paired by index with the rows of times.
        int[] messages = {
                R.string.start_time_should_be_set_after_current_time,
                R.string.end_time_should_be_set_after_start_time,
                R.string.set_starting_time_within_1_week,
                R.string.the_maximum_watching,
                R.string.program_already_scheduled_cancel_existing_one_first};
        for (int i = 0; i < times.length; i++) {
            // Each case opens a new screen editing a reservation with those times on physical
            // channel 18.
            MtvUiManualReservation activity = start(new MtvReservation(18, 5, 0, times[i][0], times[i][1], "Film", "", 1));
            save(activity);

            TextView message = dialog().findViewById(android.R.id.message);
            // The 4 is a format argument for any message that has a placeholder; String.format
            // ignores surplus arguments, so the other messages compare unchanged.
            assertEquals(activity.getString(messages[i], 4), message.getText().toString());
            assertFalse(activity.isFinishing());
            // Only the reservation stored before the loop remains, whichever case refused.
            assertEquals(1, stored());
            assertTrue(alarms.getScheduledAlarms().isEmpty());
        }
    }
}
