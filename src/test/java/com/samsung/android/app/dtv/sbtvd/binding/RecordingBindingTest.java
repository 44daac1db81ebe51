/*
 * Checks the data-binding classes the app's mapper returns for its layouts, and checks that the
 * record OSD's binding follows the sleep timer. The first test pairs each layout with its expected
 * binding class. It then walks every final View field from the binding class up to
 * ViewDataBinding, so a view missing from a layout shows up as a null field named in the failure
 * message. The second test inflates the record layout, sets a click listener and the timer as
 * control model, and advances the main looper to watch the remaining time count down.
 */
package com.samsung.android.app.dtv.sbtvd.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.samsung.android.app.dtv.sbtvd.R;
import com.samsung.android.app.dtv.sbtvd.ui.view.SleepTimerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

@RunWith(RobolectricTestRunner.class)
public class RecordingBindingTest {

    @Test
    public void eachLayoutGivesItsBindingWithEveryViewBound() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The two arrays are parallel: layout i must inflate to the class at index i of bindings,
        // so a new layout needs its class added at the same position.
        int[] layouts = {R.layout.activity_file_player, R.layout.capture_complete_popup, R.layout.ctrl_channel_guide_portrait,
                R.layout.ctrl_main, R.layout.ctrl_record, R.layout.ctrl_touch_lock, R.layout.main};
        Class<?>[] bindings = {FilePlayerBindingImpl.class, SnackbarBindingImpl.class, MtvOsdBindingImpl.class,
                MainOsdBinding.class, RecordingBinding.class, LayoutPairBinding.class, MtvUiOsdBinding.class};
        for (int i = 0; i < layouts.length; i++) {
            ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(activity), layouts[i], null, false);
            assertEquals(bindings[i], binding.getClass());
            // The walk stops at ViewDataBinding, so only fields declared by the generated classes
            // and their app-side bases are checked, not the library's own.
            for (Class<?> type = binding.getClass(); type != ViewDataBinding.class; type = type.getSuperclass()) {
                for (Field field : type.getDeclaredFields()) {
                    // Only final View-typed fields must be non-null; setAccessible lets private
                    // ones be read.
                    if (View.class.isAssignableFrom(field.getType()) && Modifier.isFinal(field.getModifiers())) {
                        field.setAccessible(true);
                        assertNotNull(bindings[i].getSimpleName() + "." + field.getName(), field.get(binding));
                    }
                }
            }
        }
    }

    @Test
    public void recordOsdShowsTheSleepTimersRemainingTimeAsItCountsDown() throws Exception {
        // The singleton outlives a test's application: this test starts it anew.
        ReflectionHelpers.setStaticField(SleepTimerDialog.class, "instance", Optional.empty());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // getInstance returns an Optional, and get() throws if it is empty, so the test fails
        // early if no timer is made for this activity.
        SleepTimerDialog timer = SleepTimerDialog.getInstance(activity).get();
        Handler handler = new Handler(Looper.getMainLooper());
        // The timer posts its updates through this main-looper handler, so they run only when the
        // test idles the looper; the handler is removed again at the end.
        timer.addHandler(handler);

        // As BaseOsd inflates it, through the app's binding mapper.
        RecordingBaseBinding binding = DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.ctrl_record, null, false);
        List<View> clicked = new ArrayList<>();
        binding.setClickListener(clicked::add);
        binding.setControlModel(timer);
        // Idling applies the pending bindings, so the ids and the text's starting INVISIBLE state
        // below reflect the bound views.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.recStopImageButton, binding.clickableContainer.getId());
        assertEquals(R.id.recordingTime, binding.titleText.getId());
        assertEquals(View.INVISIBLE, binding.timeText.getVisibility());

        // A value of 90 is shown as "01:30", and one minute later as "01:29", so the timer counts
        // whole minutes and the view prints hours:minutes.
        timer.startTimer(90);
        // The new text has not reached the view yet; it appears only after the main looper runs.
        assertNotEquals("01:30", binding.timeText.getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("01:30", binding.timeText.getText().toString());
        assertEquals(View.VISIBLE, binding.timeText.getVisibility());

        // Moving the looper's clock on by one minute lets the timer's tick run, taking 90 down to
        // 89, shown as "01:29".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals("01:29", binding.timeText.getText().toString());

        binding.clickableContainer.performClick();
        assertEquals(List.of(binding.clickableContainer), clicked);

        // Starting the timer with 0 hides the remaining time again once the looper runs.
        timer.startTimer(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, binding.timeText.getVisibility());
        timer.removeHandler(handler);
    }
}
