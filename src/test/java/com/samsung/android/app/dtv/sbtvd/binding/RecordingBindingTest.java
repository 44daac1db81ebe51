package com.samsung.android.app.dtv.sbtvd.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import com.samsung.android.app.dtv.sbtvd.R;
import com.samsung.android.app.dtv.sbtvd.ui.view.SleepTimerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

@RunWith(RobolectricTestRunner.class)
public class RecordingBindingTest {

    @Test
    public void recordOsdShowsTheSleepTimersRemainingTimeAsItCountsDown() throws Exception {
        // The singleton outlives a test's application: this test starts it anew.
        Field instance = SleepTimerDialog.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, Optional.empty());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SleepTimerDialog timer = SleepTimerDialog.getInstance(activity).get();
        Handler handler = new Handler(Looper.getMainLooper());
        timer.addHandler(handler);

        // As DataBinderMapperImpl builds it for the layout tagged layout/ctrl_record_0.
        View root = LayoutInflater.from(activity).inflate(R.layout.ctrl_record, null, false);
        RecordingBaseBinding binding = new RecordingBinding(null, root);
        List<View> clicked = new ArrayList<>();
        binding.setClickListener(clicked::add);
        binding.setControlModel(timer);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.recStopImageButton, binding.clickableContainer.getId());
        assertEquals(R.id.recordingTime, binding.titleText.getId());
        assertEquals(View.INVISIBLE, binding.timeText.getVisibility());

        timer.startTimer(90);
        assertNotEquals("01:30", binding.timeText.getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("01:30", binding.timeText.getText().toString());
        assertEquals(View.VISIBLE, binding.timeText.getVisibility());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals("01:29", binding.timeText.getText().toString());

        binding.clickableContainer.performClick();
        assertEquals(List.of(binding.clickableContainer), clicked);

        timer.startTimer(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, binding.timeText.getVisibility());
        timer.removeHandler(handler);
    }
}
