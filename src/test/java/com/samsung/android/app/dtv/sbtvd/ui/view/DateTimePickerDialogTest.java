/*
 * Checks the two-tab date and time picker dialog, where the same date and time picker views serve
 * both the Start and End tabs. Setting the start past the end and then switching to the End tab
 * moves the end to one hour after the start. The positive button passes 0 to its listener and
 * dismisses the dialog, and the picked start and end stay readable afterwards. The test runs with
 * the Phone tab host and tab spec shadows.
 */
package com.samsung.android.app.dtv.sbtvd.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TabHost;

import androidx.picker.widget.SeslDatePicker;
import androidx.picker.widget.SeslTimePicker;

import com.samsung.android.app.dtv.sbtvd.Phone;
import com.samsung.android.app.dtv.sbtvd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Date;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Phone.PlatformTabHost.class, Phone.PlatformTabSpec.class})
public class DateTimePickerDialogTest {

    // GregorianCalendar months count from zero, so 4 is May; the date is built in the default time
    // zone, as the dialog's dates are compared with it.
    private static Date at(int day, int hour, int minute) {
        return new GregorianCalendar(2030, 4, day, hour, minute).getTime();
    }

    @Test
    public void returnsTheStartAndEndPickedOnItsTwoTabs() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Starts at -1, so the later check for 0 shows the listener ran and what it received; a
        // one-element array lets the lambda write it.
        int[] which = {-1};
        DateTimePickerDialog dialog = new DateTimePickerDialog.DateTimePickerBuilder(activity)
                .setStartDate(at(10, 20, 0))
                .setEndDate(at(10, 21, 0))
                .setPositiveButton(R.string.done, (d, w) -> {
                    which[0] = w;
                    d.dismiss();
                })
                .setNegativeButton(R.string.cancel, (d, w) -> d.dismiss())
                .build();
        dialog.show();
        // Runs the posts queued by show so the picker views are laid out before they are looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        SeslDatePicker datePicker = dialog.findViewById(R.id.datePicker);
        SeslTimePicker timePicker = dialog.findViewById(R.id.timePicker);

        // Start tab: the next day at 21:15, which passes the end.
        datePicker.updateDate(2030, 4, 11);
        timePicker.setHour(21);
        timePicker.setMinute(15);
        // The End tab then moves the end to one hour after the start, and its time is picked.
        TabHost tabs = dialog.findViewById(R.id.date_picker_tab_host);
        tabs.getTabWidget().getChildTabViewAt(1).performClick();
        // Worked case: the start became the 11th at 21:15, past the old end of the 10th at 21:00,
        // so the end moves to the 11th at 22:15.
        assertEquals(at(11, 22, 15), dialog.getEndDate());
        timePicker.setHour(23);
        timePicker.setMinute(30);

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The listener receives 0, not DialogInterface.BUTTON_POSITIVE, which is -1.
        assertEquals(0, which[0]);
        assertFalse(dialog.isShowing());
        // The getters still return the picked values after the dialog has been dismissed.
        assertEquals(at(11, 21, 15), dialog.getStartDate());
        assertEquals(at(11, 23, 30), dialog.getEndDate());
    }
}
