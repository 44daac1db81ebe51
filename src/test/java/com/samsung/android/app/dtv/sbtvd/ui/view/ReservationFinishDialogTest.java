/*
 * Saves a reservation that began ten minutes ago and ends three seconds from now, and records its
 * id as the reserve alert id. ReservationFinishDialog must stay hidden before the end, show its
 * ended message once the end has passed, and send only message 1285 to the attached handler when
 * OK is pressed. The reference-counted instance is released in a finally block.
 */
package com.samsung.android.app.dtv.sbtvd.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.samsung.android.app.dtv.sbtvd.R;
import com.samsung.android.app.dtv.sbtvd.common.AppPreferences;
import com.samsung.android.app.dtv.sbtvd.provider.MtvProvider.MtvReservation;
import com.samsung.android.app.dtv.sbtvd.provider.MtvReservationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReservationFinishDialogTest {

    @Test
    public void endedAlertShowsWhenTheReservationEndsAndOkCloses() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The end is three real seconds away, so the test must really sleep past it as well as
        // advance the looper.
        long now = System.currentTimeMillis();
        MtvReservationManager.saveReservation(activity,
                new MtvReservation(18, 5, 0, now - 600_000L, now + 3_000L, "News", "", 1));
        // As the reservation alert leaves it for the player.
        AppPreferences.obtain(activity).setReserveAlertId(MtvReservationManager.getAllReservations(activity)[0].m_id);
        List<Integer> sent = new ArrayList<>();
        // The handler keeps only each message's what value.
        Handler handler = new Handler(Looper.getMainLooper(), msg -> sent.add(msg.what));

        // Paired with decreaseRefCount in finally, so the count drops even when an assertion
        // fails.
        ReservationFinishDialog finish = ReservationFinishDialog.getInstance(activity, true);
        try {
            finish.attachHandler(handler);
            // Starts the checks; the end is still ahead, so no dialog yet.
            finish.refreshTimer();
            assertFalse(finish.isDialogShowing());
            // The check runs each second near the end, against the wall clock.
            Thread.sleep(Math.max(0, now + 3_100L - System.currentTimeMillis()));
            // One looper second lets the next one-second check run after the end.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertTrue(finish.isDialogShowing());
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(activity.getString(R.string.scheduled_program_has_ended_mobile_tv_will_close),
                    ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Five more seconds let any later sends arrive, so the list shows whether OK sent
            // exactly one message.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertEquals(List.of(1285), sent);
        } finally {
            ReservationFinishDialog.decreaseRefCount();
        }
    }
}
