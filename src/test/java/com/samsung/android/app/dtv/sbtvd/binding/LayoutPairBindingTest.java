/*
 * Checks that the touch-lock layout's binding holds the right view in each of its two layout
 * fields, and that a click listener set on the binding reaches both views only after the main
 * looper runs. The test inflates the layout with no parent and wraps it in the binding directly,
 * then drains the looper and clicks left and right, recording view ids.
 */
package com.samsung.android.app.dtv.sbtvd.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import com.samsung.android.app.dtv.sbtvd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LayoutPairBindingTest {

    @Test
    public void touchLockLayoutsReachTheListenerOnceBound() {
        View root = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.ctrl_touch_lock, null, false);
        // The binding is built from the root with a null first argument, so DataBindingUtil's
        // mapper is not used; the two id checks confirm which view each field was given.
        LayoutPairBinding binding = new LayoutPairBinding(null, root);
        assertEquals(R.id.videoholdLayout, binding.rightLayout.getId());
        assertEquals(R.id.touch_lock, binding.leftLayout.getId());

        List<Integer> clicked = new ArrayList<>();
        binding.setClickListener(v -> clicked.add(v.getId()));
        // The listener reaches the views on the UI thread's next turn, not at once.
        assertFalse(binding.leftLayout.hasOnClickListeners());
        // Idling runs the deferred binding pass, and hasPendingBindings being false afterwards
        // shows nothing is left queued.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(binding.hasPendingBindings());

        binding.leftLayout.performClick();
        binding.rightLayout.performClick();
        // The list keeps click order, left then right, so if the two fields were swapped the ids
        // would come out reversed and this check would fail.
        assertEquals(List.of(R.id.touch_lock, R.id.videoholdLayout), clicked);
    }
}
