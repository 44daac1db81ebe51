/*
 * Hosts ProgramListAdapter in a RecyclerView inside a real activity and feeds it three one-hour
 * programmes on channel 18: one current, one starting in an hour and one in two hours. Tapping
 * reminder on row 1 and record on row 2 must show their toasts and save reservations with intent
 * values 1 and 2. Each reservation must also get an alarm about five seconds before its start.
 */
package com.samsung.android.app.dtv.sbtvd.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.app.dtv.sbtvd.R;
import com.samsung.android.app.dtv.sbtvd.provider.MtvProvider.MtvProgram;
import com.samsung.android.app.dtv.sbtvd.provider.MtvProvider.MtvReservation;
import com.samsung.android.app.dtv.sbtvd.provider.MtvReservationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProgramListAdapterTest {

    /**
     * Every programme lasts exactly one hour on physical 18, virtual 5, and only the start, name
     * and current flag vary.
     */
    private static MtvProgram program(String name, long start, boolean current) {
        MtvProgram program = new MtvProgram();
        program.mPch = 18;
        program.mVch = 5;
        program.mChnName = "TV Norte";
        program.mPgmName = name;
        program.mTimeStart = start;
        program.mTimeEnd = start + 3_600_000L;
        program.mIsCurrent = current;
        return program;
    }

    @Test
    public void reminderAndRecordSaveAReservationWithItsAlarm() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // The list is put in the activity's content view so it is laid out and holders exist for
        // the taps.
        FrameLayout root = new FrameLayout(activity);
        root.addView(list);
        activity.setContentView(root);
        ProgramListAdapter adapter = new ProgramListAdapter(new ProgramListAdapter.ProgramListener() {
            public void onExpandedProgramDetail(boolean isExpanded) {}
            public void onStartRecordingCurrentProgram(int position, MtvProgram program) {}
        });
        list.setAdapter(adapter);
        long now = System.currentTimeMillis();
        List<MtvProgram> programs = new ArrayList<>();
        programs.add(program("News", now - 600_000L, true));
        programs.add(program("Novela", now + 3_600_000L, false));
        programs.add(program("Futebol", now + 7_200_000L, false));
        adapter.setPrograms(programs);
        // Runs the layout passes so findViewHolderForAdapterPosition returns holders rather than
        // null.
        shadowOf(Looper.getMainLooper()).idle();

        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.reminder_icon).performClick();
        assertEquals(activity.getString(R.string.reminder_scheduled), ShadowToast.getTextOfLatestToast());
        // Taps are refused for a second after an action.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.record_icon).performClick();
        assertEquals(activity.getString(R.string.recording_scheduled), ShadowToast.getTextOfLatestToast());

        // Looked up by the exact start times given to the programmes, so each tap must save that
        // programme's start.
        MtvReservation reminder = MtvReservationManager.getReservationByStartTime(activity, now + 3_600_000L);
        MtvReservation record = MtvReservationManager.getReservationByStartTime(activity, now + 7_200_000L);
        assertEquals(1, reminder.mPgmIntent);
        assertEquals("Novela", reminder.mPgmName);
        assertEquals(2, record.mPgmIntent);
        List<ShadowAlarmManager.ScheduledAlarm> alarms =
                shadowOf(activity.getSystemService(AlarmManager.class)).getScheduledAlarms();
        // One alarm for each reservation and no more.
        assertEquals(2, alarms.size());
        // Each alarm goes off five seconds, counted in whole seconds, before its programme starts.
        for (MtvReservation reservation : new MtvReservation[] {reminder, record}) {
            // The window of 4000 to 6000 ms around a 5000 ms lead absorbs the sub-second part
            // dropped by whole-second counting: a start at 12:00:00.700 counted down to 12:00:00
            // and moved back 5 s gives a gap of 5700 ms.
            assertTrue(alarms.stream().anyMatch(alarm -> reservation.mTimeStart - alarm.getTriggerAtMs() > 4000
                    && reservation.mTimeStart - alarm.getTriggerAtMs() <= 6000));
        }
    }
}
