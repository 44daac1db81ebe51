/*
 * Drives the SleepTimerDialog singleton through restoreState, with a handler that keeps copies of
 * every message. A preset row sends 1288 with 30 as its obj. The custom row opens a time picker,
 * and 1 hour 25 minutes there sends 85. The expiry popup sends 1285 with the timer as obj after
 * its five-second countdown, or with a null obj when OK is pressed. setUp resets the singleton and
 * turns on touch mode; tearDown dismisses the dialogs and detaches the handler.
 */
package com.samsung.android.app.dtv.sbtvd.ui.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.picker.widget.SeslTimePicker;

import com.samsung.android.app.dtv.sbtvd.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

@RunWith(RobolectricTestRunner.class)
public class SleepTimerDialogTest {
    /**
     * Copies of sent messages, since the looper recycles each original after dispatch.
     */
    private final List<Message> sent = new ArrayList<>();
    private Handler handler;
    private SleepTimerDialog timer;

    @Before
    public void setUp() throws Exception {
        // The singleton outlives a test's application: each test starts it anew.
        ReflectionHelpers.setStaticField(SleepTimerDialog.class, "instance", Optional.empty());
        // A phone is in touch mode, where the picker's fields do not take focus.
        new Instrumentation().setInTouchMode(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Message.obtain(msg) copies what and obj before the dispatched message is recycled and
        // cleared.
        handler = new Handler(Looper.getMainLooper(), msg -> sent.add(Message.obtain(msg)));
        // getInstance returns an Optional, and get throws if it is empty.
        timer = SleepTimerDialog.getInstance(activity).get();
        timer.addHandler(handler);
    }

    @After
    public void tearDown() {
        timer.dismissDialogs();
        timer.removeHandler(handler);
    }

    /** Opens the chooser as the settings row does and picks the given entry. */
    private void choose(int which) {
        // An empty bundle opens the chooser, which must list six entries.
        timer.restoreState(new Bundle());
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(6, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(which, null, list), which, which);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Exactly one message, with both its what and obj checked.
     */
    private void assertSent(int what, Object obj) {
        assertEquals(1, sent.size());
        assertEquals(what, sent.get(0).what);
        assertEquals(obj, sent.get(0).obj);
    }

    @Test
    public void presetSendsItsMinutes() {
        // Row 2 is the 30-minute preset.
        choose(2);
        assertSent(1288, 30);
    }

    @Test
    public void customEntrySendsThePickedTime() {
        choose(5);
        // The custom row sends nothing until the picker is confirmed.
        assertEquals(0, sent.size());
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        SeslTimePicker time = picker.findViewById(R.id.timePicker);
        time.setHour(1);
        time.setMinute(25);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(283));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // 1 hour and 25 minutes gives 60 + 25 = 85 minutes.
        assertSent(1288, 85);
    }

    @Test
    public void expiryPopupFinishesAfterItsCountdownOrOnOk() {
        Bundle expire = new Bundle();
        expire.putBoolean("expire", true);
        timer.restoreState(expire);
        // At 4900 ms nothing has been sent; the next 100 ms reaches the five-second mark, when the
        // timer itself is sent as obj.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertEquals(0, sent.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertSent(1285, timer);

        sent.clear();
        // A second expiry popup, this time closed with OK; five more seconds then show the
        // countdown adds no second message.
        timer.restoreState(expire);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertSent(1285, null);
    }
}
