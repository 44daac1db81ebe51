/*
 * Tests ParentalBaseActivity through a small subclass that sets the parental block layout. setUp
 * replaces the ParentalLock and preferences singletons by reflection, resets the lock and marks TV
 * as running. tearDown resets the lock again because its state is static. One test blocks playback
 * with a PIN and level set, checks the overlay, enters the PIN, and expects the lock unlocked and
 * a message with what 4146 delivered to the test handler. The others check that the overlay stays
 * hidden when nothing is blocked, and that the activity finishes on a local broadcast or when TV
 * is not running at creation.
 */
package com.samsung.android.app.dtv.sbtvd.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.samsung.android.app.dtv.sbtvd.R;
import com.samsung.android.app.dtv.sbtvd.common.AppPreferences;
import com.samsung.android.app.dtv.sbtvd.common.w.AppPreferencesImpl;
import com.samsung.android.app.dtv.sbtvd.system.ParentalLock;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

@RunWith(RobolectricTestRunner.class)
public class ParentalBaseActivityTest {

    /**
     * The lock blocks only the player screens, which it knows by name; of them the file player is
     * the one built on ParentalBaseActivity, with the block layout in its own.
     */
    public static class MtvUiFilePlayerHost extends ParentalBaseActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Gives findViewById the overlay, warning text and password button that the tests look
            // up.
            setContentView(R.layout.parental_control_layout);
        }
    }

    /**
     * Collects the what of each message the test handler receives, in delivery order.
     */
    private final List<Integer> messages = new ArrayList<>();
    /**
     * Tied to the main looper, so messages arrive only when a test idles that looper.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {
            messages.add(msg.what);
        }
    };
    private AppPreferences prefs;

    @Before
    public void setUp() throws Exception {
        // The app's singletons outlive a test's application: each test starts them anew.
        ReflectionHelpers.setStaticField(ParentalLock.class, "instance", Optional.empty());
        ReflectionHelpers.setStaticField(AppPreferencesImpl.class, "instance", null);
        // Reset runs after the instance is cleared, so the lock starts each test from its reset
        // state.
        ParentalLock.reset();
        prefs = AppPreferences.obtain(RuntimeEnvironment.getApplication());
        prefs.setMobileTvRunning(true);
    }

    @After
    public void tearDown() {
        // Clears the static state the first test sets, such as the blocked flag, so it cannot leak
        // into later tests.
        ParentalLock.reset();
    }

    @Test
    public void blockedProgrammeShowsTheOverlayAndThePinUnlocksIt() {
        prefs.setPin("1234");
        prefs.setPlockLevel(5);
        // Set before the activity is built, so creation already sees the programme as blocked and
        // shows the overlay.
        ParentalLock.playbackBlocked = true;
        MtvUiFilePlayerHost activity = Robolectric.buildActivity(MtvUiFilePlayerHost.class).setup().get();
        // The lock gets the live activity and the recording handler, which is where the unlock
        // message is expected.
        ParentalLock.init(activity, handler);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.parental_control_layout).getVisibility());
        assertEquals(activity.getString(R.string.warning_parental_control, 18),
                ((TextView) activity.findViewById(R.id.less_than_age_text_view)).getText().toString());

        activity.findViewById(R.id.password_button).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.parental_dialog_after_setting)).setText("1234");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the messages posted by the unlock before the assertions read them.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ParentalLock.isUnlocked());
        assertTrue(messages.contains(4146));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void unblockedProgrammeKeepsTheOverlayHidden() {
        MtvUiFilePlayerHost activity = Robolectric.buildActivity(MtvUiFilePlayerHost.class).setup().get();
        // Nothing in this test sets the blocked flag, so after setUp's reset the overlay stays
        // gone.
        assertEquals(View.GONE, activity.findViewById(R.id.parental_control_layout).getVisibility());
    }

    @Test
    public void finishesWhenThePlayerClosesOrTvIsNotRunning() {
        MtvUiFilePlayerHost activity = Robolectric.buildActivity(MtvUiFilePlayerHost.class).setup().get();
        assertFalse(activity.isFinishing());
        // Sent through LocalBroadcastManager, so only receivers registered there, such as the
        // activity's, see it.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("FINISH_PARENT_ACTIVITY"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        prefs.setMobileTvRunning(false);
        // A fresh activity created while TV is not running finishes during its own setup.
        assertTrue(Robolectric.buildActivity(MtvUiFilePlayerHost.class).setup().get().isFinishing());
    }
}
