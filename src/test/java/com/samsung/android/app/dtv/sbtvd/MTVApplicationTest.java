/*
 * Checks that the application tracks the resumed activity. It is set on resume and kept when an
 * older activity stops after a newer one has resumed. It is null once the current activity has
 * paused and stopped.
 */
package com.samsung.android.app.dtv.sbtvd;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MTVApplicationTest {

    public static class First extends Activity {}

    public static class Second extends Activity {}

    @Test
    public void currentActivityFollowsResumeAndStop() {
        // Robolectric creates the application class that the manifest names, so this holds only if
        // the manifest names MTVApplication.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MTVApplication);
        MTVApplication app = (MTVApplication) RuntimeEnvironment.getApplication();
        assertNull(app.getCurrentActivity());

        ActivityController<First> first = Robolectric.buildActivity(First.class).setup();
        assertSame(first.get(), app.getCurrentActivity());

        // The first opens the second: the new one resumes before the old one stops.
        first.pause();
        // setup creates, starts and resumes Second before First stops, the same order the platform
        // uses.
        ActivityController<Second> second = Robolectric.buildActivity(Second.class).setup();
        first.stop();
        assertSame(second.get(), app.getCurrentActivity());

        second.pause().stop();
        assertNull(app.getCurrentActivity());
    }
}
