/*
 * Drives the parental lock singleton through its PIN dialogs in a host activity: setting the first
 * PIN, refusing a mismatched confirmation, changing a stored PIN, unlocking a rated programme and
 * choosing a new age level. Each test clears the lock and preferences singletons, builds the
 * activity and calls init with a handler that copies every message it gets, so the tests can check
 * which message numbers the lock sends back. Dialogs are taken as the latest one shown and driven
 * by filling their text fields and clicking buttons, with the main looper drained after each
 * click. A last test writes the PIN backup file and reads it back.
 */
package com.samsung.android.app.dtv.sbtvd.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.samsung.android.app.dtv.sbtvd.R;
import com.samsung.android.app.dtv.sbtvd.common.AppPreferences;
import com.samsung.android.app.dtv.sbtvd.common.w.AppPreferencesImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

@RunWith(RobolectricTestRunner.class)
public class ParentalLockTest {

    /** The lock answers only the player screens, which it knows by the name MtvUiPlayer. */
    public static class MtvUiPlayerHost extends AppCompatActivity {}

    /**
     * Copies of every message the handler received, in arrival order.
     */
    private final List<Message> messages = new ArrayList<>();
    /** The player's event handler; the lock holds it weakly. */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The message is copied because the looper recycles the original once handleMessage
            // returns.
            messages.add(Message.obtain(msg));
        }
    };
    private AppCompatActivity activity;
    private AppPreferences prefs;
    private ParentalLock lock;

    @Before
    public void setUp() throws Exception {
        // Both singletons are cleared so each test starts with fresh preferences and a lock built
        // by init; the lock's slot holds an Optional, so it is emptied rather than set to null.
        ReflectionHelpers.setStaticField(ParentalLock.class, "instance", Optional.empty());
        ReflectionHelpers.setStaticField(AppPreferencesImpl.class, "instance", null);
        // reset clears the static unlocked state a previous test may have left.
        ParentalLock.reset();
        // setup takes the activity through create, start and resume, so dialogs can be shown on
        // it.
        activity = Robolectric.buildActivity(MtvUiPlayerHost.class).setup().get();
        prefs = AppPreferences.obtain(activity);
        ParentalLock.init(activity, handler);
        lock = ParentalLock.getInstance().get();
    }

    private AlertDialog dialog() {
        // The lock's dialogs are appcompat AlertDialogs, and the latest one shown is the one under
        // test.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private EditText field(int id) {
        return dialog().findViewById(id);
    }

    private void confirm() {
        // Clicks OK and drains the main looper, so posted work such as handler messages or a
        // follow-up dialog runs before the checks.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<Integer> whats() {
        List<Integer> whats = new ArrayList<>();
        messages.forEach(m -> whats.add(m.what));
        return whats;
    }

    @Test
    public void firstPinIsSetWithNewAndConfirm() {
        // With no PIN stored, change mode shows only the new PIN and confirm fields.
        lock.checkPassword(ParentalLock.PinMode.CHANGE_PIN);

        assertEquals(View.GONE, field(R.id.parental_dialog_after_setting).getVisibility());
        assertEquals(View.GONE, field(R.id.parental_dialog_current_password_edit).getVisibility());
        // OK starts disabled and becomes enabled once both fields hold 1234.
        assertFalse(dialog().getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        field(R.id.parental_dialog_new_password_edit).setText("1234");
        field(R.id.parental_dialog_new_password_confirm_edit).setText("1234");
        assertTrue(dialog().getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        confirm();

        assertEquals("1234", prefs.getPin());
        assertEquals(activity.getString(R.string.saved), ShadowToast.getTextOfLatestToast());
        // The dialog closes after the PIN is saved.
        assertFalse(dialog().isShowing());
    }

    @Test
    public void wrongConfirmShowsTheErrorAndStoresNothing() {
        lock.checkPassword(ParentalLock.PinMode.CHANGE_PIN);
        field(R.id.parental_dialog_new_password_edit).setText("1234");
        field(R.id.parental_dialog_new_password_confirm_edit).setText("4321");
        confirm();

        TextView guide = dialog().findViewById(R.id.parental_dialog_guide_text);
        assertEquals(View.VISIBLE, guide.getVisibility());
        assertEquals(activity.getString(R.string.passwords_not_match), guide.getText().toString());
        // The mismatch empties the new PIN field and keeps the dialog open, and the stored PIN
        // stays empty.
        assertEquals("", field(R.id.parental_dialog_new_password_edit).getText().toString());
        assertEquals("", prefs.getPin());
        assertTrue(dialog().isShowing());
    }

    @Test
    public void changePinAsksForTheCurrentOne() {
        prefs.setPin("1234");
        lock.checkPassword(ParentalLock.PinMode.CHANGE_PIN);
        // With a PIN already stored, the current PIN field appears.
        assertEquals(View.VISIBLE, field(R.id.parental_dialog_current_password_edit).getVisibility());

        field(R.id.parental_dialog_current_password_edit).setText("9999");
        field(R.id.parental_dialog_new_password_edit).setText("5678");
        field(R.id.parental_dialog_new_password_confirm_edit).setText("5678");
        confirm();
        TextView guide = dialog().findViewById(R.id.parental_dialog_guide_text);
        // A wrong current PIN is refused and the stored PIN is kept; the dialog stays open, so the
        // fields are filled again on it.
        assertEquals(activity.getString(R.string.incorrect_password), guide.getText().toString());
        assertEquals("1234", prefs.getPin());

        field(R.id.parental_dialog_current_password_edit).setText("1234");
        field(R.id.parental_dialog_new_password_edit).setText("5678");
        field(R.id.parental_dialog_new_password_confirm_edit).setText("5678");
        confirm();
        assertEquals("5678", prefs.getPin());
        // Changing a PIN shows password_set, whereas setting the first PIN shows saved.
        assertEquals(activity.getString(R.string.password_set), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pinUnlocksARatedProgrammeAndCancelSends1290() {
        prefs.setPin("1234");
        // Level 3 maps to the age limit 14, so a rating of 14 is locked.
        prefs.setPlockLevel(3);
        assertTrue(lock.isLockedForAge(14));

        lock.checkPassword(ParentalLock.PinMode.CHECK_PIN_ON_PLAYING);
        // The playing check shows the single after-setting PIN field.
        assertEquals(View.VISIBLE, field(R.id.parental_dialog_after_setting).getVisibility());
        field(R.id.parental_dialog_after_setting).setText("1234");
        confirm();
        // The right PIN sends exactly one message to the player, 4146.
        assertEquals(List.of(4146), whats());
        assertTrue(ParentalLock.isUnlocked());
        // Once unlocked, even an 18 rating is let through.
        assertFalse(lock.isLockedForAge(18));

        // reset clears the unlock, so the next check asks for the PIN again.
        ParentalLock.reset();
        messages.clear();
        lock.checkPassword(ParentalLock.PinMode.CHECK_PIN_ON_PLAYING);
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancel sends 1290 and leaves the lock in place.
        assertEquals(List.of(1290), whats());
        assertFalse(ParentalLock.isUnlocked());
    }

    @Test
    public void ageLimitsAndTheAgeDialog() {
        // Level i locks ratings at or above limits[i]; for example, level 3 locks 14 but not 12.
        int[] limits = {0, 10, 12, 14, 16, 18};
        for (int i = 0; i < limits.length; i++) {
            assertEquals(limits[i], ParentalLock.getAgeLimitForIndex(i));
        }
        // Before any level is set, an 18 rating is not locked.
        assertFalse(lock.isLockedForAge(18));
        prefs.setPlockLevel(3);
        assertTrue(lock.isLockedForAge(14));
        assertFalse(lock.isLockedForAge(12));
        // The last rated age checked is what the setting is held against.
        assertFalse(lock.isLockedByAgeSetting());

        // The age dialog comes after the PIN; a new level goes to the player as message 1289.
        prefs.setPin("1234");
        lock.checkPassword(ParentalLock.PinMode.CHECK_PIN);
        field(R.id.parental_dialog_after_setting).setText("1234");
        confirm();
        AlertDialog ageDialog = dialog();
        // Six choices, one per age limit.
        assertEquals(6, ageDialog.getListView().getCount());
        shadowOf(ageDialog.getListView()).performItemClick(5);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, messages.size());
        assertEquals(1289, messages.get(0).what);
        // The chosen index travels in obj, so it is 5 rather than the age 18.
        assertEquals(5, messages.get(0).obj);
    }

    @Test
    public void backupIsWrittenAndReadBack() throws Exception {
        // Shared storage on a phone always holds Android/data.
        File backup = new File(Environment.getExternalStorageDirectory(), "Android/data/MTVParentalLock");
        // Creates Android/data so the backup has a directory to be written into.
        backup.getParentFile().mkdirs();
        prefs.setPin("4321");
        prefs.setPlockLevel(4);
        ParentalLock.ParentalLockBackup.backupParentalLockInfo(activity);

        String written = new String(Files.readAllBytes(backup.toPath()));
        // The file does not hold the PIN as typed.
        assertFalse(written.contains("4321"));
        assertNotEquals(-1, written.indexOf('\n'));
        // Reading the backup back gives the PIN and level stored before it was written.
        assertEquals("4321", ParentalLock.ParentalLockBackup.getBackupPin(true));
        assertEquals(4, ParentalLock.ParentalLockBackup.getBackupPage(false));
    }
}
