/*
 * Checks the order of the four shortcuts that ShortcutController returns by index, and how
 * bindShortcutView enables each button for a given player state. The helper binds each shortcut to
 * a fresh ImageView and reads back its enabled, clickable and alpha values, so one list of
 * booleans sums up a state. Playback comes from a GifCapture channel on air. The static
 * ParentalLock flag is shared, so it is reset after each test.
 */
package com.samsung.android.app.dtv.sbtvd.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.samsung.android.app.dtv.sbtvd.MainLooper;
import com.samsung.android.app.dtv.sbtvd.R;
import com.samsung.android.app.dtv.sbtvd.common.MtvController;
import com.samsung.android.app.dtv.sbtvd.ui.GifCapture;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The shortcut buttons the main controls and the channel guide show, in order, and when each works. */
@RunWith(RobolectricTestRunner.class)
public class ShortcutControllerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ShortcutController shortcuts = new ShortcutController(context, new Handler(Looper.getMainLooper()));
    private GifCapture onAir;

    /** Which of the four shortcuts take a tap, as bindShortcutView leaves their buttons. */
    private List<Boolean> enabled(MtvController player) {
        List<Boolean> result = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            ImageView button = new ImageView(context);
            ShortcutController.bindShortcutView(context, player, shortcuts.getShortcut(ShortcutController.shortcutIdForIndex(i)), button);
            // A disabled button is dimmed to alpha 102 out of 255, about 40 percent, and an
            // enabled one is fully opaque; any other pairing fails here.
            assertEquals(button.isEnabled() ? 255 : 102, button.getImageAlpha());
            // A shortcut counts as working only when its button is both enabled and clickable.
            result.add(button.isEnabled() && button.isClickable());
        }
        return result;
    }

    @After
    public void tearDown() {
        ParentalLock.playbackBlocked = false;
        if (onAir != null) {
            onAir.release();
        }
    }

    @Test
    public void shortcutsComeInOrderAndOnlyTouchLockWorksWithoutPlayback() {
        int[] titles = new int[4];
        for (int i = 0; i < 4; i++) {
            titles[i] = shortcuts.getShortcut(ShortcutController.shortcutIdForIndex(i)).getTitleRes();
        }
        assertEquals(List.of(R.string.capture, R.string.screen_lock, R.string.mini_mode, R.string.record),
                List.of(titles[0], titles[1], titles[2], titles[3]));
        // Index 4 is past the last shortcut and yields no shortcut.
        assertNull(shortcuts.getShortcut(ShortcutController.shortcutIdForIndex(4)));

        shortcuts.setMediaEnabled(true);
        // With a null player, and with the idle controller, only screen lock (index 1) works, even
        // with media enabled.
        assertEquals(List.of(false, true, false, false), enabled(null));
        assertEquals(List.of(false, true, false, false), enabled(MtvController.getInstance()));
    }

    @Test
    public void playingEnablesCaptureAndRecordOnceTheVideoIsReadyAndNotUnderParentalLock() throws Exception {
        onAir = new GifCapture(context);
        MtvController controller = onAir.controller;
        // Waits for the two state codes that this test's expectations assume before any button is
        // bound.
        MainLooper.waitFor(() -> controller.getState() == 16387 && controller.getBufferingState() == 20483);

        // Before media is enabled, only screen lock and mini mode work. Enabling media then turns
        // on capture and record as well.
        assertEquals(List.of(false, true, true, false), enabled(controller));
        shortcuts.setMediaEnabled(true);
        assertEquals(List.of(true, true, true, true), enabled(controller));
        // The shared parental flag turns off capture, mini mode and record, and leaves screen lock
        // on.
        ParentalLock.playbackBlocked = true;
        assertEquals(List.of(false, true, false, false), enabled(controller));
        ParentalLock.playbackBlocked = false;
        // While captured frames wait for the GIF, neither another capture nor the pop-up player.
        onAir.capture();
        assertEquals(List.of(false, true, false, true), enabled(controller));
    }
}
