/*
 * Saves one reservation starting an hour ahead, opens the reservation detail popup on the stored
 * copy, and checks that the negative button deletes it and reports true through the result
 * listener.
 */
package com.samsung.android.app.dtv.sbtvd.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.samsung.android.app.dtv.sbtvd.provider.MtvProvider.MtvReservation;
import com.samsung.android.app.dtv.sbtvd.provider.MtvReservationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DetailPopupFragmentTest {

    @Test
    public void deleteRemovesTheReservationAndReportsTheChange() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        long start = System.currentTimeMillis() + 3_600_000L;
        MtvReservationManager.saveReservation(activity,
                new MtvReservation(20, 2, 0, start, start + 1_800_000L, "News", "", 2));
        // Read back from the store, so the popup receives the record as the manager holds it.
        MtvReservation stored = MtvReservationManager.getAllReservations(activity)[0];

        // A one-element array lets the listener lambda record the reported value.
        boolean[] changed = {false};
        DetailPopupFragment popup = new DetailPopupFragment(activity,
                DetailPopupFragment.DetailPopupType.DETAIL_POPUP_TYPE_RESERVATION, stored);
        popup.setResultListener(c -> changed[0] = c);
        popup.show(activity.getFragmentManager(), "DETAIL_POPUP_TYPE_RESERVATION");
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) popup.getDialog();
        // The reservation detail list shows six rows.
        assertEquals(6, dialog.getListView().getAdapter().getCount());

        // On this popup type the negative button deletes the reservation.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MtvReservation[] left = MtvReservationManager.getAllReservations(activity);
        // The store may return null or an empty array once nothing is left, and either counts as
        // deleted.
        assertTrue(left == null || left.length == 0);
        assertTrue(changed[0]);
    }
}
