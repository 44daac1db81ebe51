/*
 * Runs the PIN dialogs and age-rating lock for TV playback, and backs the PIN and lock level up to
 * a file in external storage. One shared instance, created by init(), holds the application
 * context, a weak handler and the current password dialog. checkPassword() dismisses any open
 * password dialog and builds a new one for the requested PinMode. The dialog's confirm handler
 * checks the typed digits against AppPreferences, then stores a new PIN, opens the age-level
 * dialog, or marks playback unlocked and messages the handler. The static flags unlocked,
 * lockEnforced and ratingAge carry the lock state between the dialogs and the age checks until
 * reset() clears them.
 */
package com.samsung.android.app.dtv.sbtvd.system;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;

import com.samsung.android.app.dtv.sbtvd.R;
import com.samsung.android.app.dtv.sbtvd.common.AppPreferences;
import com.samsung.android.app.dtv.sbtvd.log.DebugLog;
import com.samsung.android.app.dtv.sbtvd.log.SaEventMap.SaEvent;
import com.samsung.android.app.dtv.sbtvd.log.SaLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Optional;

public class ParentalLock {
    private static final String TAG = "MtvUtilParentalCtrlLock";
    /**
     * Line prefixes for the backup file; readBackupFile() expects each key at the start of a
     * decoded line, e.g. "PPIN:1234" and "PAGE:3".
     */
    private static final String PARENTAL_PIN_KEY = "PPIN:";
    private static final String PARENTAL_PAGE_KEY = "PAGE:";
    /**
     * Delay in milliseconds between retries of showImeRunnable when the soft keyboard refuses to
     * open.
     */
    private static final int IME_POST_INTERVAL = 100;
    /**
     * Empty until init() is called with a non-null activity; after that the same object is reused
     * and only its handler is replaced.
     */
    private static Optional<ParentalLock> instance = Optional.empty();
    /**
     * Set to true by isLockedByAgeSetting() when the stored level blocks ratingAge; only reset()
     * clears it.
     */
    public static boolean lockEnforced = false;
    /**
     * Cleared by reset(); no other method shown here reads or writes it.
     */
    public static boolean playbackBlocked = false;
    /**
     * Last rating age passed to isLockedForAge(); isLockedByAgeSetting() compares it against the
     * stored level without taking an argument.
     */
    public static int ratingAge = 0;
    /**
     * True after the PIN is entered correctly in a verify mode other than CHECK_PIN, or after
     * setUnlocked(true). While it is true, both lock checks return false, until reset() runs.
     */
    private static boolean unlocked = false;
    /**
     * Chooses Base64 or plain bytes for both writing and reading the backup file, so writer and
     * reader must see the same value.
     */
    static boolean encodeBackup = true;
    /**
     * Application context, so the long-lived singleton does not hold on to an activity.
     */
    private Context context;
    /**
     * Held weakly so this singleton does not keep the handler alive; init() swaps it when a new
     * handler arrives.
     */
    private WeakReference<Handler> handler;
    private AlertDialog passwordDialog = null;
    private AlertDialog ageDialog = null;
    private View dialogView;
    /**
     * Field that last gained focus; it is used to hide the keyboard on confirm or cancel, and
     * showImeRunnable focuses it.
     */
    private AppCompatEditText focusedEditText;
    /**
     * Mode of the open password dialog, or NONE once it is dismissed; getCurrentMode() resets it
     * when no dialog is showing.
     */
    private PinMode currentMode = PinMode.NONE;
    /**
     * Only one toast is kept so a new message or a successful entry can cancel the previous one.
     */
    private Toast toast = null;
    /**
     * The four PIN fields of the current dialog, filled in after show() and read by pinTextWatcher
     * to enable the positive button.
     */
    private EditText[] passwordFields;

    /**
     * Private so that instances come only from init(), which keeps a single shared instance.
     */
    private ParentalLock(Context context, Handler handler) {
        this.context = context.getApplicationContext();
        this.handler = new WeakReference<>(handler);
    }

    /**
     * Dismiss listener of the age dialog; it drops the reference so invalidateDialog() treats the
     * dialog as gone.
     */
    private void clearAgeDialog(DialogInterface p) {
        this.ageDialog = null;
    }

    /**
     * This listener and the other focus listeners below only record the field as focusedEditText,
     * whether it gains or loses focus.
     */
    private void onNewPasswordFocus(View v, boolean hasFocus) {
        focusedEditText = (AppCompatEditText) v;
    }

    private void onConfirmFocus(View v, boolean hasFocus) {
        focusedEditText = (AppCompatEditText) v;
    }

    /**
     * Runs in place of the positive button's default click, so the dialog stays open on an error.
     * It reads all four fields, including hidden ones, and branches on whether a PIN is stored.
     * With no PIN it saves a new one. In CHANGE_PIN it replaces the stored PIN. Otherwise it
     * compares the single field with the stored PIN.
     */
    private void onPasswordDialogConfirm(Activity activity, AppPreferences settings, PinMode pinMode, View v) {

        String currentPin = ((EditText) dialogView.findViewById(R.id.parental_dialog_current_password_edit)).getText().toString();
        String newPin = ((EditText) dialogView.findViewById(R.id.parental_dialog_new_password_edit)).getText().toString();
        String confirmPin = ((EditText) dialogView.findViewById(R.id.parental_dialog_new_password_confirm_edit)).getText().toString();
        String message = null;
        InputMethodManager im = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean error = false;

        // The keyboard is hidden before validation so it does not remain over the error message or
        // linger after the dialog closes.
        if (focusedEditText != null) {
            im.hideSoftInputFromWindow(focusedEditText.getWindowToken(), 0);
        }

        // password already set
        if (settings.getPin().length() != 0) {

            // Change requires the right current PIN and a 4-digit new PIN typed twice. Errors are
            // reported in that order: a wrong current PIN wins over a mismatch, and a mismatch
            // wins over the length check. For example, current "1111" against stored "2222" gives
            // incorrect_password even if the new PINs differ.
            if (pinMode == PinMode.CHANGE_PIN) {
                if (currentPin.equals(settings.getPin())
                        && newPin.equals(confirmPin)
                        && confirmPin.equals(newPin)
                        && newPin.length() == 4) {
                    settings.setPin(newPin);
                    ParentalLockBackup.backupParentalLockInfo(activity);
                    Toast.makeText(activity, activity.getString(R.string.password_set), Toast.LENGTH_SHORT).show();
                } else {
                    // At least one of these three branches holds whenever the combined check above
                    // fails, so message is never left null here.
                    if (!currentPin.equals(settings.getPin())) {
                        error = true;
                        message = activity.getString(R.string.incorrect_password);
                    } else if (!newPin.equals(confirmPin)) {
                        error = true;
                        message = activity.getString(R.string.passwords_not_match);
                    } else if (newPin.length() != 4) {
                        error = true;
                        message = activity.getString(R.string.password_should_be);
                    }
                }
            } else {

                // Verify modes show only this field; the other three are GONE and stay empty.
                EditText afterSetting = dialogView.findViewById(R.id.parental_dialog_after_setting);
                String pass = afterSetting.getText().toString();

                if (pass.equals(settings.getPin())) {
                    // In CHECK_PIN a correct PIN opens the age-level selection instead of
                    // unlocking. It is opened before the password dialog is dismissed below; that
                    // dismissal leaves ageDialog untouched.
                    if (pinMode == PinMode.CHECK_PIN) {
                        showAgeDialog();
                    } else {
                        // Any other verify mode, such as CHECK_PIN_ON_PLAYING, unlocks for the
                        // session and sends message 4146 to the handler.
                        unlocked = true;
                        handler.get().sendEmptyMessage(4146);
                        if (pinMode == PinMode.CHECK_PIN_ON_PLAYING) {
                            SaLogger.sendEvent(SaEvent.EVENT_DUMMY_SCREEN_PARENTAL_LOCK_PASSWORD_CONFIRM);
                        }
                    }
                } else {
                    error = true;
                    message = activity.getString(R.string.incorrect_password);
                }
            }
        } else {
            // First-time setup: the PIN is saved and backed up only when both entries are 4
            // characters and equal. In CHECK_PIN the flow continues straight into the age dialog.
            if (newPin.length() == 4 && newPin.equals(confirmPin) && confirmPin.equals(newPin)) {
                settings.setPin(newPin);
                ParentalLockBackup.backupParentalLockInfo(activity);
                Toast.makeText(activity, activity.getString(R.string.saved), Toast.LENGTH_SHORT).show();
                if (pinMode == PinMode.CHECK_PIN) {
                    showAgeDialog();
                }
            } else {
                error = true;
                // A wrong length is reported before a mismatch, e.g. "12" and "34" gives
                // password_should_be.
                if (newPin.length() != 4) {
                    message = activity.getString(R.string.password_should_be);
                } else if (!newPin.equals(confirmPin)) {
                    message = activity.getString(R.string.passwords_not_match);
                }
            }
        }

        // On any error all four fields are emptied and tinted with the error color. Because they
        // are empty, pinTextWatcher disables the positive button again until the visible fields
        // are refilled.
        if (error) {
            // Clear all fields and show the error message
            EditText afterSetting = dialogView.findViewById(R.id.parental_dialog_after_setting);
            Resources resources = activity.getResources();
            afterSetting.getText().clear();
            afterSetting.getBackground().setColorFilter(resources.getColor(R.color.edit_text_wrong_color, null),
                    PorterDuff.Mode.SRC_IN);

            EditText currentSetting = dialogView.findViewById(R.id.parental_dialog_current_password_edit);
            currentSetting.getText().clear();
            currentSetting.getBackground().setColorFilter(resources.getColor(R.color.edit_text_wrong_color, null),
                    PorterDuff.Mode.SRC_IN);

            EditText newSetting = dialogView.findViewById(R.id.parental_dialog_new_password_edit);
            newSetting.getText().clear();
            newSetting.getBackground().setColorFilter(resources.getColor(R.color.edit_text_wrong_color, null),
                    PorterDuff.Mode.SRC_IN);

            EditText confirmSetting = dialogView.findViewById(R.id.parental_dialog_new_password_confirm_edit);
            confirmSetting.getText().clear();
            confirmSetting.getBackground().setColorFilter(resources.getColor(R.color.edit_text_wrong_color, null),
                    PorterDuff.Mode.SRC_IN);

            TextView messageView = dialogView.findViewById(R.id.parental_dialog_guide_text);
            messageView.setText(message);
            messageView.setVisibility(View.VISIBLE);

        } else {
            // Success closes the dialog with ALL, which removes the dismiss listener and then
            // clears the same state itself.
            if (pinMode == PinMode.CHANGE_PIN) {
                SaLogger.sendEvent(SaEvent.EVENT_MORE_SETTINGS_SET_PASSWORD_SET);
            }
            dismissPasswordDialog(PinMode.ALL);
        }
    }

    /**
     * Every field shares one TextWatcher. The filter trims whitespace from each inserted chunk and
     * caps the text at 4 characters, so a pasted " 12345" becomes "1234".
     */
    private void attachPinFilters(EditText editText) {
        editText.addTextChangedListener(pinTextWatcher);
        editText.setFilters(new InputFilter[]{(source, start, end, dest, dstart, dend) -> source.toString().trim(),
                new InputFilter.LengthFilter(4)});
    }

    /**
     * Builds and shows the password dialog for CHECK_PIN, CHANGE_PIN or CHECK_PIN_ON_PLAYING.
     * Field visibility follows two rules: whether a PIN is stored, and whether the mode is
     * CHANGE_PIN. It does nothing unless the activity is one of the player screens.
     */
    private void showPinDialog(PinMode pinMode, Activity activity) {

        // The dialog is only shown over activities whose class names match
        // isParentalLockActivity().
        if (!isParentalLockActivity(activity)) {
            return;
        }

        AlertDialog.Builder builder = createDialogBuilder(activity);
        AppPreferences settings = AppPreferences.obtain(context);

        // check if password is set or not.
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh view is inflated each time; dismissPasswordDialog() later uses its window token
        // to hide the keyboard.
        dialogView = inflater.inflate(R.layout.ctrl_parental_age, null);

        ColorStateList primaryColor =
                activity.getResources().getColorStateList(R.color.primary_color, null);

        ((AppCompatEditText) dialogView.findViewById(R.id.parental_dialog_after_setting))
                .setSupportBackgroundTintList(primaryColor);
        ((AppCompatEditText) dialogView.findViewById(R.id.parental_dialog_current_password_edit))
                .setSupportBackgroundTintList(primaryColor);
        ((AppCompatEditText) dialogView.findViewById(R.id.parental_dialog_new_password_edit))
                .setSupportBackgroundTintList(primaryColor);
        ((AppCompatEditText) dialogView.findViewById(R.id.parental_dialog_new_password_confirm_edit))
                .setSupportBackgroundTintList(primaryColor);

        // No stored PIN: whatever the mode, only the new and confirm fields are visible, and the
        // new-PIN field gets initial keyboard focus.
        if (settings.getPin().length() == 0) {
            // password is not set.

            dialogView.findViewById(R.id.parental_dialog_after_setting).setVisibility(View.GONE);
            dialogView.findViewById(R.id.parental_dialog_current_password_edit).setVisibility(View.GONE);
            dialogView.findViewById(R.id.parental_dialog_message).setVisibility(View.VISIBLE);

            focusedEditText = dialogView.findViewById(R.id.parental_dialog_new_password_edit);
            focusedEditText.setVisibility(View.VISIBLE);
            focusedEditText.setOnFocusChangeListener(this::onNewPasswordFocus);

            EditText confirm = dialogView.findViewById(R.id.parental_dialog_new_password_confirm_edit);
            confirm.setVisibility(View.VISIBLE);
            confirm.setOnFocusChangeListener(this::onConfirmFocus);
        } else {
            // A PIN is stored and the mode only verifies it: a single entry field is shown and the
            // rest are hidden.
            if (pinMode != PinMode.CHANGE_PIN) {
                // verify pin.
                focusedEditText = dialogView.findViewById(R.id.parental_dialog_after_setting);
                focusedEditText.setVisibility(View.VISIBLE);
                focusedEditText.setOnFocusChangeListener(this::onAfterSettingFocus);

                dialogView.findViewById(R.id.parental_dialog_current_password_edit).setVisibility(View.GONE);
                dialogView.findViewById(R.id.parental_dialog_message).setVisibility(View.GONE);
                dialogView.findViewById(R.id.parental_dialog_new_password_edit).setVisibility(View.GONE);
                dialogView.findViewById(R.id.parental_dialog_new_password_confirm_edit).setVisibility(View.GONE);

                // When playback is being blocked, a toast explains that the channel lock is
                // enforced; any earlier toast is cancelled first so they do not queue.
                if (pinMode == PinMode.CHECK_PIN_ON_PLAYING) {
                    if (toast != null) {
                        toast.cancel();
                    }
                    toast = Toast.makeText(activity, R.string.toast_message_Channel_lock_is_forced, Toast.LENGTH_SHORT);
                    toast.show();
                }
            } else {
                // change.
                dialogView.findViewById(R.id.parental_dialog_after_setting).setVisibility(View.GONE);

                focusedEditText = dialogView.findViewById(R.id.parental_dialog_current_password_edit);
                focusedEditText.setVisibility(View.VISIBLE);
                focusedEditText.setOnFocusChangeListener(this::onCurrentPasswordFocus);

                dialogView.findViewById(R.id.parental_dialog_message).setVisibility(View.GONE);

                EditText newPw = dialogView.findViewById(R.id.parental_dialog_new_password_edit);
                newPw.setVisibility(View.VISIBLE);
                newPw.setOnFocusChangeListener(this::onChangeNewPasswordFocus);
                EditText confirm = dialogView.findViewById(R.id.parental_dialog_new_password_confirm_edit);
                confirm.setVisibility(View.VISIBLE);
                confirm.setOnFocusChangeListener(this::onConfirmFieldFocus);
            }
        }
        // The title and positive label read "password"/"ok" for CHECK_PIN_ON_PLAYING, or for
        // CHECK_PIN with a stored PIN. Every other case, such as CHANGE_PIN or a first-time PIN,
        // reads "set_password"/"button_set".
        builder.setView(dialogView);
        // Set title and button
        int title = (pinMode == PinMode.CHECK_PIN_ON_PLAYING)
                ? R.string.password
                : (pinMode != PinMode.CHECK_PIN || settings.getPin().length() <= 0)
                ? R.string.set_password
                : R.string.password;

        int button = (pinMode == PinMode.CHECK_PIN_ON_PLAYING)
                ? R.string.ok
                : (pinMode != PinMode.CHECK_PIN || settings.getPin().length() <= 0) ? R.string.button_set : R.string.ok;

        // The positive button gets a null listener here; its real click handler is set after
        // show(), so the default auto-dismiss never runs.
        builder.setTitle(title)
                .setPositiveButton(button, null)
                .setNegativeButton(R.string.cancel, (dialog, which) -> onPasswordDialogCancel(activity, pinMode, dialog, which))
                .setOnKeyListener((dialog, keyCode, event) -> onPasswordDialogKey(dialog, keyCode, event));

        passwordDialog = builder.create();
        // Set before show() so the cancel, key and shown listeners see the right mode.
        currentMode = pinMode;
        passwordDialog.setOnShowListener(this::onPasswordDialogShown);
        passwordDialog.setOnDismissListener(this::onPasswordDialogDismissed);

        passwordDialog.setCanceledOnTouchOutside(false);
        passwordDialog.show();

        // AlertDialog creates its buttons only once it is shown, so getButton() must follow
        // show().
        Button button1 = passwordDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        button1.setOnClickListener(v -> onPasswordDialogConfirm(activity, settings, pinMode, v));

        // Starts disabled; pinTextWatcher enables it once every visible field holds exactly 4
        // characters.
        button1.setEnabled(false);

        // Hidden fields are listed too; pinTextWatcher skips any field that is not VISIBLE.
        passwordFields = new EditText[]{
                dialogView.findViewById(R.id.parental_dialog_after_setting),
                dialogView.findViewById(R.id.parental_dialog_current_password_edit),
                dialogView.findViewById(R.id.parental_dialog_new_password_edit),
                dialogView.findViewById(R.id.parental_dialog_new_password_confirm_edit)
        };

        // Filters and the watcher are attached only after passwordFields is assigned, so the
        // watcher never runs against a null array.
        Arrays.stream(passwordFields).forEach(this::attachPinFilters);
    }

    private void onCurrentPasswordFocus(View v, boolean hasFocus) {
        focusedEditText = (AppCompatEditText) v;
    }

    private void onChangeNewPasswordFocus(View v, boolean hasFocus) {
        focusedEditText = (AppCompatEditText) v;
    }

    private void onConfirmFieldFocus(View v, boolean hasFocus) {
        focusedEditText = (AppCompatEditText) v;
    }

    private void onAfterSettingFocus(View v, boolean hasFocus) {
        focusedEditText = (AppCompatEditText) v;
    }

    /**
     * currentMode is read before dismissPasswordDialog() resets it to NONE. The CHANGE_PIN event
     * uses the captured pinMode, because by then currentMode is already NONE.
     */
    private void onPasswordDialogCancel(Activity activity, PinMode pinMode, DialogInterface dialog, int which) {
        // Cancelling the on-playing check sends message 1290 to the handler and logs the cancel.
        if (currentMode == PinMode.CHECK_PIN_ON_PLAYING) {
            handler.get().sendEmptyMessage(1290);
            SaLogger.sendEvent(SaEvent.EVENT_DUMMY_SCREEN_PARENTAL_LOCK_PASSWORD_CANCEL);
        }
        // close IME
        InputMethodManager im = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focusedEditText != null) {
            im.hideSoftInputFromWindow(focusedEditText.getWindowToken(), 0);
        }
        // Dismisses with the listener removed; the state it clears matches
        // onPasswordDialogDismissed().
        dismissPasswordDialog(PinMode.ALL);
        if (pinMode == PinMode.CHANGE_PIN) {
            SaLogger.sendEvent(SaEvent.EVENT_MORE_SETTINGS_SET_PASSWORD_CANCEL);
        }
    }

    /**
     * Back key only: it mirrors the cancel button for CHECK_PIN_ON_PLAYING and consumes the event.
     * Other keys return false so normal input reaches the fields.
     */
    private boolean onPasswordDialogKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (currentMode == PinMode.CHECK_PIN_ON_PLAYING) {
                handler.get().sendEmptyMessage(1290);
                SaLogger.sendEvent(SaEvent.EVENT_DUMMY_SCREEN_PARENTAL_LOCK_PASSWORD_CANCEL);
            }
            // This dismissal keeps the dismiss listener attached, so onPasswordDialogDismissed()
            // clears the state.
            dialog.dismiss();
            return true;
        }
        return false;
    }

    /**
     * Keyboard display is deferred through requestImeShow(), since the field may not accept input
     * at the moment the dialog is shown.
     */
    private void onPasswordDialogShown(DialogInterface dialog) {
        requestImeShow();
    }

    /**
     * Clears the same state as dismissPasswordDialog() for dismissals that do not go through it,
     * such as the back key.
     */
    private void onPasswordDialogDismissed(DialogInterface dialog) {
        passwordDialog = null;
        passwordFields = null;
        focusedEditText = null;
        currentMode = PinMode.NONE;
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

    /**
     * Matches on substrings of the activity's local class name, so any class whose name contains
     * either string qualifies.
     */
    public static boolean isParentalLockActivity(Activity activity) {
        return (activity.getLocalClassName().contains("MtvUiPlayer")
                || (activity.getLocalClassName().contains("MtvUiFilePlayer")));
    }

    /**
     * Clears the session unlock and all lock flags, so the next age checks use the stored level
     * again.
     */
    public static void reset() {
        unlocked = false;
        lockEnforced = false;
        playbackBlocked = false;
        ratingAge = 0;
    }

    /**
     * Shows the single-choice list of age levels, with the stored level index pre-selected. It
     * runs on the application activity from MtvServiceUtils and returns silently when there is
     * none.
     */
    private void showAgeDialog() {

        // The activity comes from MtvServiceUtils rather than a parameter, because this is also
        // called from posted runnables.
        Activity app = MtvServiceUtils.getApplicationActivity(context);
        if (app == null) {
            return;
        }

        // If dialog is already showing, remove it
        if (ageDialog != null) {
            // The old dialog's dismiss listener is detached first so clearAgeDialog() cannot null
            // the field once it points at the replacement.
            if (ageDialog.isShowing()) {
                ageDialog.setOnDismissListener(null);
                ageDialog.dismiss();
            }
            ageDialog = null;
        }

        AppPreferences settings = AppPreferences.obtain(context);
        // The list item index doubles as the stored lock level, and getAgeLimitForIndex() maps it
        // to an age.
        ageDialog = createDialogBuilder(app)
                .setTitle(R.string.parental_ctrlage)
                .setSingleChoiceItems(R.array.ParentalControlAge, settings.getPlockLevel(),
                        (dialog, which) -> onAgeSelected(settings, app, dialog, which))
                .setOnKeyListener((dialog, keyCode, event) -> {
                    // Key code 4 dismisses the dialog, but false is returned so the key event is
                    // not consumed.
                    if (keyCode == 4) {
                        dialog.dismiss();
                    }
                    return false;
                })
                .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss())
                .setOnDismissListener(this::clearAgeDialog)
                .create();

        // The fullscreen window flag is added before show().
        ageDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ageDialog.show();
    }

    /**
     * Rebuilds whatever parental dialog is open, through posts on the given handler. With no
     * password dialog (NONE) or during CHECK_PIN_ON_PLAYING, only an existing age dialog is
     * re-shown. Otherwise the password dialog is closed and reopened in the same mode.
     */
    public static void invalidateDialog(Handler mHandler) {
        getInstance().ifPresent(lock -> {
            PinMode mode = lock.getCurrentMode();
            // getCurrentMode() returns NONE whenever no password dialog is showing, so a stale
            // mode cannot pick the else branch.
            if (mode == PinMode.NONE || mode == PinMode.CHECK_PIN_ON_PLAYING) {
                if (lock.ageDialog != null) {
                    DebugLog.debug(TAG, "checkAndInvalidateDialog");
                    mHandler.post(() -> lock.showAgeDialog());
                }
            } else {
                // Dismissed right away but re-created on a later pass of the handler's queue,
                // after the caller's current work finishes.
                lock.dismissPasswordDialog(mode);
                mHandler.post(() -> lock.checkPassword(mode));
            }
        });
    }

    /**
     * Level index to minimum blocked age: 1→10, 2→12, 3→14, 4→16, 5→18. Any other index, including
     * 0 or out-of-range values, gives 0, which both lock checks treat as no lock.
     */
    public static int getAgeLimitForIndex(int selectedPos) {
        int reqAge = 0;
        switch (selectedPos) {
            case 1:
                reqAge = 10;
                break;
            case 2:
                reqAge = 12;
                break;
            case 3:
                reqAge = 14;
                break;
            case 4:
                reqAge = 16;
                break;
            case 5:
                reqAge = 18;
                break;
            default:
                break;
        }
        return reqAge;
    }

    /**
     * Empty until init() has been called with a non-null activity.
     */
    public static Optional<ParentalLock> getInstance() {
        return instance;
    }

    /**
     * Session flag set by a successful on-playing PIN or setUnlocked(); cleared by reset().
     */
    public static boolean isUnlocked() {
        return unlocked;
    }

    /**
     * The first call with a non-null activity creates the instance from its application context.
     * Later calls only replace the handler; the context is never changed.
     */
    public static void init(Activity activity, Handler handler) {
        if (getInstance().isPresent()) {
            getInstance().get().handler = new WeakReference<>(handler);
        } else if (activity != null) {
            // With no instance and a null activity nothing is created, and getInstance() stays
            // empty.
            instance = Optional.of(new ParentalLock(activity, handler));
        }
    }

    /**
     * Choosing the level already stored does nothing, and the dialog stays open.
     */
    private void onAgeSelected(AppPreferences settings, Activity app, DialogInterface dialog, int which) {
        if (settings.getPlockLevel() != which) {
            // The new index travels as the message object of code 1289; this method does not write
            // it to AppPreferences.
            handler.get().sendMessage(handler.get().obtainMessage(1289, which));

            dialog.dismiss();
            Toast.makeText(app, app.getString(R.string.toast_message_Parental_control_set), Toast.LENGTH_SHORT).show();

            // Analytics label for the chosen index, matching getAgeLimitForIndex(); index 0 or
            // anything unmatched is logged as "Free".
            String levelText = "Free";
            switch (which) {
                case 1:
                    levelText = "10";
                    break;
                case 2:
                    levelText = "12";
                    break;
                case 3:
                    levelText = "14";
                    break;
                case 4:
                    levelText = "16";
                    break;
                case 5:
                    levelText = "18";
                    break;
                default:
                    break;
            }
            SaLogger.sendEvent(SaEvent.EVENT_MORE_SETTINGS_AGE_RESTRICTION.setDetail(levelText));
        }
    }

    /**
     * Shared by all four PIN fields; only afterTextChanged does any work.
     */
    private final TextWatcher pinTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        // Runs on every edit in any field and rechecks all visible fields, not just the edited
        // one.
        @Override
        public void afterTextChanged(Editable i) {
            if (passwordDialog != null) {
                boolean enabled = true;
                // Example: in change mode with fields "1234", "5678", "567", the third has 3
                // characters, so the button stays disabled.
                for (EditText field : passwordFields) {
                    if (field.getVisibility() == View.VISIBLE && field.getText().length() != 4) {
                        enabled = false;
                        break;
                    }
                }
                // Once all visible fields are complete, any pending toast such as the forced-lock
                // notice is cancelled.
                passwordDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(enabled);
                if (enabled && toast != null) {
                    toast.cancel();
                    toast = null;
                }
            }
        }
    };

    /**
     * Writes the static flag, so it affects every caller of isUnlocked().
     */
    public void setUnlocked(boolean value) {
        unlocked = value;
    }

    /**
     * Restarts the keyboard attempts from zero; removing pending callbacks first keeps two retry
     * chains from running together.
     */
    public void requestImeShow() {
        // The initial delay is the same 100 ms as IME_POST_INTERVAL.
        handler.get().removeCallbacks(showImeRunnable);
        imeTryCount = 0;
        handler.get().postDelayed(showImeRunnable, 100L);
    }

    /**
     * Attempts made by the current showImeRunnable chain; requestImeShow() resets it.
     */
    private int imeTryCount;

    /**
     * Tries to show the soft keyboard for the focused PIN field, rescheduling itself while the
     * request is refused.
     */
    private final Runnable showImeRunnable = new Runnable() {
        @Override
        public void run() {
            // Stops quietly once the dialog is gone or unfocused, so a posted retry after
            // dismissal does nothing.
            if (passwordDialog != null && passwordDialog.isShowing() && focusedEditText != null) {
                if (!focusedEditText.isFocused()) {
                    focusedEditText.requestFocus();
                }
                Activity activity = MtvServiceUtils.getApplicationActivity(context);
                if (activity != null) {
                    InputMethodManager im = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (im != null) {
                        WindowInsets insets = focusedEditText.getRootWindowInsets();
                        // No request is made when the window already reports the IME as visible.
                        // Null insets count as not visible.
                        if (insets == null || !insets.isVisible(WindowInsets.Type.ime())) {
                            if (!im.showSoftInput(focusedEditText, InputMethodManager.SHOW_IMPLICIT)) {
                                // Up to five retries follow the first attempt, each 100 ms apart,
                                // so attempts run at about 100 ms through 600 ms after
                                // requestImeShow().
                                if (imeTryCount < 5) {
                                    imeTryCount++;
                                    DebugLog.debug(TAG, "mShowIMETryCount = " + imeTryCount);
                                    handler.get().postDelayed(showImeRunnable, IME_POST_INTERVAL);
                                }
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Records the content's rating age in ratingAge on every call, even when unlocked, so
     * isLockedByAgeSetting() can re-evaluate it later.
     */
    public boolean isLockedForAge(int age) {
        // Stored before the unlock check so it is current for later calls to
        // isLockedByAgeSetting().
        ratingAge = age;
        // No lock once the user has unlocked.
        if (ParentalLock.isUnlocked()) {
            DebugLog.info(TAG, "checkParentalLock - User already unlocked.");
            return false;
        }

        AppPreferences settings = AppPreferences.obtain(context);

        // Get rating age limit
        int reqAge = getAgeLimitForIndex(settings.getPlockLevel());

        // Example: stored level 3 gives 14, so age 14 or 16 is locked and age 12 is not; level 0
        // gives 0 and locks nothing.
        return reqAge > 0 && age >= reqAge;
    }

    /**
     * Same rule as isLockedForAge() but applied to the saved ratingAge. It also sets lockEnforced
     * when the content is blocked, and leaves it unchanged otherwise.
     */
    public boolean isLockedByAgeSetting() {
        if (ParentalLock.unlocked) { // No lock once the user has unlocked.
            DebugLog.info(TAG, "checkParentalLockSettingValue - User already unlocked.");
            return false;
        }

        AppPreferences settings = AppPreferences.obtain(context);

        int reqAge = getAgeLimitForIndex(settings.getPlockLevel());

        // Example: ratingAge 16 with stored level 4 (limit 16) sets lockEnforced and returns true.
        if (reqAge > 0 && ParentalLock.ratingAge >= reqAge) {
            lockEnforced = true;
            return true;
        }
        return false;
    }

    /**
     * Closes any open password dialog, then opens a new one only for the modes between CHECK_PIN
     * and CHECK_PIN_ON_PLAYING. NONE, ALL_EXCEPT_PIN_ON_PLAYING and ALL only close.
     */
    @SuppressLint("RestrictedApi")
    public void checkPassword(ParentalLock.PinMode pinMode) {

        DebugLog.info(TAG, "checkPassword Dialog=" + passwordDialog);
        // The dismiss listener is removed so the old dialog's callback cannot clear state
        // belonging to the dialog built next.
        if (passwordDialog != null) {
            passwordDialog.setOnDismissListener(null);
            dismissPasswordDialog(PinMode.ALL);
        }

        // The range check depends on the declaration order of PinMode, which puts exactly
        // CHECK_PIN, CHANGE_PIN and CHECK_PIN_ON_PLAYING between these bounds.
        if (pinMode.ordinal() >= ParentalLock.PinMode.CHECK_PIN.ordinal()
                && pinMode.ordinal() <= ParentalLock.PinMode.CHECK_PIN_ON_PLAYING.ordinal()) {
            // With no application activity available, nothing is shown.
            Optional.ofNullable(MtvServiceUtils.getApplicationActivity(context))
                    .ifPresent(it -> showPinDialog(pinMode, it));
        }
    }

    /**
     * Closes the password dialog only if the filter allows it. ALL always closes it, a specific
     * mode closes it only when it matches currentMode, and ALL_EXCEPT_PIN_ON_PLAYING closes only a
     * CHECK_PIN or CHANGE_PIN dialog.
     */
    public void dismissPasswordDialog(PinMode pinMode) {

        // Example: ALL_EXCEPT_PIN_ON_PLAYING while currentMode is CHECK_PIN_ON_PLAYING returns
        // here and leaves the playback lock dialog up.
        if (pinMode != PinMode.ALL && pinMode != currentMode) {
            if (pinMode != PinMode.ALL_EXCEPT_PIN_ON_PLAYING
                    || (currentMode != PinMode.CHECK_PIN && currentMode != PinMode.CHANGE_PIN)) {
                return;
            }
        }

        if (passwordDialog != null && passwordDialog.isShowing()) {
            // dismiss() can throw IllegalArgumentException when the window is already detached; it
            // is swallowed so the cleanup below still runs.
            try {
                passwordDialog.setOnDismissListener(null);
                passwordDialog.dismiss();
            } catch (IllegalArgumentException e) {
                // ignore
            }
        }
        // State is cleared even when no dialog was showing, as long as the mode filter above
        // passed.
        passwordFields = null;
        focusedEditText = null;
        currentMode = PinMode.NONE;
        passwordDialog = null;
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        // Uses the token of the most recently inflated dialog view, since dialogView itself is
        // never cleared.
        Optional.ofNullable((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                .ifPresent(im -> im.hideSoftInputFromWindow(dialogView == null ? null : dialogView.getWindowToken(), 0));
    }

    /**
     * Shared by both dialogs so they use the same theme.
     */
    AlertDialog.Builder createDialogBuilder(Activity activity) {
        return new AlertDialog.Builder(activity, R.style.MtvDialogTheme);
    }

    /**
     * Also resets currentMode to NONE when the dialog is missing or hidden, so callers never see a
     * stale mode.
     */
    public PinMode getCurrentMode() {
        if (passwordDialog != null && passwordDialog.isShowing()) {
            return currentMode;
        } else {
            currentMode = PinMode.NONE;
            return currentMode;
        }
    }

    /**
     * Declaration order matters: checkPassword() tests an ordinal range from CHECK_PIN to
     * CHECK_PIN_ON_PLAYING. ALL and ALL_EXCEPT_PIN_ON_PLAYING are dismissal filters only.
     */
    public enum PinMode {
        NONE, CHECK_PIN, CHANGE_PIN, CHECK_PIN_ON_PLAYING, ALL_EXCEPT_PIN_ON_PLAYING, ALL
    }

    /**
     * Saves and restores the PIN and lock level in a fixed file under external storage. Values
     * read back are cached in static fields shared by both getters.
     */
    public static class ParentalLockBackup {
        /**
         * Stays 0 and null until readBackupFile() finds matching lines; a failed read keeps the
         * earlier values.
         */
        private static int backupPage;
        private static String backupPin;

        /**
         * Rewrites the whole file from current AppPreferences. For PIN "1234" and level 3 it
         * writes the bytes of "PPIN:1234", a newline, then "PAGE:3", each line Base64-encoded on
         * its own when encodeBackup is set.
         */
        public static void backupParentalLockInfo(Context context) {
            FileOutputStream fos = null;

            // Both the writer and the reader build this same path, so the two must change
            // together.
            File destFile = new File(Environment.getExternalStorageDirectory(), "/Android/data/MTVParentalLock");

            // The old file is deleted and recreated, so no older content survives a successful
            // write.
            if (destFile.exists()) {
                destFile.delete();
            }

            try {
                destFile.createNewFile();
                StringBuilder builder = new StringBuilder(100);
                AppPreferences settings = AppPreferences.obtain(context);

                fos = new FileOutputStream(destFile);

                builder.append(PARENTAL_PIN_KEY);
                builder.append(settings.getPin());
                // NO_WRAP keeps each encoded record on one line, so readLine() returns whole
                // records. The default charset is used both here and when reading.
                byte[] backupData = encodeBackup ?
                        Base64.encode(builder.toString().getBytes(), Base64.NO_WRAP | Base64.NO_PADDING)
                        : builder.toString().getBytes();
                fos.write(backupData);
                // The newline goes between the two records only; the file has no trailing newline.
                fos.write("\n".getBytes());
                builder.delete(0, builder.length());

                // The builder was emptied above, so this record holds only the level.
                builder.append(PARENTAL_PAGE_KEY);
                builder.append(settings.getPlockLevel());
                byte[] backupData1 = encodeBackup ?
                        Base64.encode(builder.toString().getBytes(), Base64.NO_WRAP | Base64.NO_PADDING)
                        : builder.toString().getBytes();
                fos.write(backupData1);
            } catch (IOException e) {
                DebugLog.error(TAG, "backupParentalLockInfo " + e);
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException ignored) {/*ignored*/
                    }
                }
            }
        }

        /**
         * Reads the file again only when isFirstCall is true. Otherwise it returns the cached
         * level, 0 if nothing has been read yet.
         */
        public static int getBackupPage(boolean isFirstCall) {
            if (isFirstCall) {
                readBackupFile();
            }

            return backupPage;
        }

        /**
         * Parses each line into the cached fields. The later of duplicate lines wins, and a
         * missing file leaves the cache untouched.
         */
        private static void readBackupFile() {
            File destFile = new File(Environment.getExternalStorageDirectory(), "/Android/data/MTVParentalLock");
            String line;

            if (destFile.exists()) {
                try (BufferedReader br = new BufferedReader(new FileReader(destFile))) {
                    while ((line = br.readLine()) != null) {
                        if (encodeBackup) {
                            try {
                                // A line that fails to decode is logged and then parsed as it
                                // stands.
                                byte[] data = Base64.decode(line.getBytes(), Base64.NO_WRAP | Base64.NO_PADDING);
                                line = new String(data);
                            } catch (IllegalArgumentException e) {
                                DebugLog.error(TAG, "Broken parental lock backup");
                            }
                        }
                        // The PIN key is tested first, so a line containing both keys only updates
                        // the PIN.
                        if (line.contains(PARENTAL_PIN_KEY)) {
                            int startIndex = line.indexOf(PARENTAL_PIN_KEY);
                            if (startIndex < 0) {
                                continue;
                            }
                            // Takes everything after the first five characters, so the key must
                            // begin the line.
                            backupPin = line.substring(PARENTAL_PIN_KEY.length());
                        } else if (line.contains(PARENTAL_PAGE_KEY)) {
                            int startIndex = line.indexOf(PARENTAL_PAGE_KEY);
                            if (startIndex < 0) {
                                continue;
                            }

                            // Integer.decode also accepts forms such as "0x3"; unparsable text
                            // leaves the previous backupPage.
                            String subStr = line.substring(PARENTAL_PAGE_KEY.length());
                            try {
                                backupPage = Integer.decode(subStr);
                            } catch (NumberFormatException ignored) {/*ignored*/
                            }
                        }
                    }
                } catch (IOException e) {
                    DebugLog.error(TAG, "getParentalPinFromBackupFile " + e);
                }
            }
        }

        /**
         * Rereads the file only on the first call; otherwise returns the cached PIN, which is null
         * until a PIN line has been read.
         */
        public static String getBackupPin(boolean isFirstCall) {
            if (isFirstCall) {
                readBackupFile();
            }

            return backupPin;
        }
    }
}
