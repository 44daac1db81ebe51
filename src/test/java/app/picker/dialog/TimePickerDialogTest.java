/*
 * Tests the time picker dialog under Robolectric. Its positive button shows the picker's Done
 * text, and a Done click before the picker is ready is ignored. A later Done click reports the
 * picked hour and minute and closes the dialog, while Cancel closes it without calling the
 * listener.
 */
package app.picker.dialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;

import androidx.picker.widget.SeslTimePicker;

import com.samsung.android.app.dtv.sbtvd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TimePickerDialogTest {

    @Test
    public void doneReturnsThePickedTimeOnceThePickerIsReady() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Arrays hold the results because the lambda can only capture effectively final locals.
        int[] picked = new int[2];
        boolean[] called = {false};
        TimePickerDialog dialog = new TimePickerDialog(activity, 0, (view, hour, minute) -> {
            called[0] = true;
            picked[0] = hour;
            picked[1] = minute;
        }, 1, 25, true);
        dialog.show();
        assertEquals(activity.getString(R.string.sesl_picker_done),
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        SeslTimePicker picker = dialog.findViewById(R.id.timePicker);
        picker.setHour(2);
        picker.setMinute(40);
        // Before the picker calls back, Done is ignored and the dialog stays.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle runs the tasks already posted without moving the clock, so the ignored click is
        // checked with no time passed.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(called[0]);

        // In this test, moving the main looper's clock 283 ms ahead is what lets the next Done
        // click go through.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(283));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new int[] {2, 40}, picked);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void cancelReportsNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int[][] picked = {null};
        TimePickerDialog dialog = new TimePickerDialog(activity, 0,
                (view, hour, minute) -> picked[0] = new int[] {hour, minute}, 1, 25, true);
        dialog.show();
        // Cancel is clicked after the same wait, so the listener stays uncalled even at a point
        // where Done would have worked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(283));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(picked[0]);
        assertFalse(dialog.isShowing());
    }
}
