/*
 * Shows a modal dialog around a SeslTimePicker that starts at a given hour, minute and 12/24-hour
 * mode, with Done and Cancel buttons. Both buttons report to the dialog's own onClick. Done passes
 * the picker's current hour and minute to an OnTimeSetListener, hides the soft keyboard and
 * dismisses. Cancel hides the keyboard and cancels. onCreate locks Done until the picker's timeout
 * callback clears the lock, and the picker's state is saved and restored under the keys "hour",
 * "minute" and "is24hour".
 */
package app.picker.dialog;

import app.picker.res.IdRes;
import app.picker.res.LayoutRes;
import app.picker.res.StringRes;
import app.picker.res.StyleRes;
import app.picker.callback.TimeoutListener;
import app.resources.util.ThemeUtils;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AlertDialog;
import androidx.picker.widget.SeslTimePicker;

public class TimePickerDialog extends AlertDialog implements DialogInterface.OnClickListener, SeslTimePicker.OnTimeChangedListener {
    /**
     * Attached to both buttons in onCreate. Gaining focus while the picker is in edit-text mode
     * switches that mode off. Losing focus, or gaining it outside edit-text mode, changes nothing.
     */
    private final View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean z) {
            if (!TimePickerDialog.this.timePicker.isEditTextMode() || !z) {
                return;
            }
            TimePickerDialog.this.timePicker.setEditTextMode(false);
        }
    };
    /**
     * False until onCreate sets it, and false again once the timeout callback runs. It gates only
     * the Done branch of onClick, so Cancel works at any time.
     */
    private boolean inputLocked;
    private final int initialHour;
    private final int initialMinute;
    private InputMethodManager inputMethodManager;
    private final boolean is24Hour;
    private final OnTimeSetListener timeSetListener;
    private final SeslTimePicker timePicker;

    public TimePickerDialog(Context context, int i, OnTimeSetListener onTimeSetListener, int i2, int i3, boolean z) {
        // resolveTheme must be static because it runs inside the super call, before the instance
        // is set up.
        super(context, resolveTheme(context, i));
        this.timeSetListener = onTimeSetListener;
        this.initialHour = i2;
        this.initialMinute = i3;
        this.is24Hour = z;
        Context context2 = getContext();
        View inflate = LayoutInflater.from(context2).inflate(LayoutRes.sesl_time_picker_spinner_dialog, null);
        setView(inflate);
        // -1 and -2 are the positive and negative button codes, and both buttons deliver their
        // clicks to this object's onClick.
        setButton(-1, context2.getString(StringRes.sesl_picker_done), this);
        setButton(-2, context2.getString(StringRes.sesl_picker_cancel), this);
        SeslTimePicker seslTimePicker = (SeslTimePicker) inflate.findViewById(IdRes.timePicker);
        this.timePicker = seslTimePicker;
        seslTimePicker.setIs24HourView(z);
        seslTimePicker.setHour(i2);
        seslTimePicker.setMinute(i3);
        seslTimePicker.setOnTimeChangedListener(this);
        setTitle(StringRes.sesl_time_picker_set_title);
        // Looked up once here; onClick checks it for null before hiding the keyboard.
        this.inputMethodManager = (InputMethodManager) getContext().getSystemService("input_method");
    }

    /**
     * A theme of 0 asks for the default: a light context gets the light picker style and any other
     * gets the dark one. A nonzero value such as 5 comes back unchanged.
     */
    static int resolveTheme(Context context, int i) {
        if (i == 0) {
            return ThemeUtils.isLightTheme(context) ? StyleRes.Theme_AppCompat_Light_PickerDialog_TimePicker : StyleRes.Theme_AppCompat_PickerDialog_TimePicker;
        }
        return i;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if (i == -2) {
            InputMethodManager inputMethodManager2 = this.inputMethodManager;
            if (inputMethodManager2 != null) {
                inputMethodManager2.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            }
            cancel();
        } else if (i != -1 || this.inputLocked) {
        } else {
            // With no listener the time is not reported, but the keyboard is still hidden and the
            // dialog is still dismissed.
            if (this.timeSetListener != null) {
                this.timePicker.clearFocus();
                OnTimeSetListener onTimeSetListener = this.timeSetListener;
                SeslTimePicker seslTimePicker = this.timePicker;
                onTimeSetListener.onTimeSet(seslTimePicker, seslTimePicker.getHour(), this.timePicker.getMinute());
            }
            InputMethodManager inputMethodManager = this.inputMethodManager;
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            }
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // getButton returns the buttons only after super.onCreate has built the dialog's views, so
        // these calls must come after it.
        getButton(-1).setOnFocusChangeListener(this.focusChangeListener);
        getButton(-2).setOnFocusChangeListener(this.focusChangeListener);
        // The positive button is ignored until the picker calls back.
        this.inputLocked = true;
        this.timePicker.startTimeout(283, new TimeoutListener() {
            @Override
            public void onTimeout() {
                TimePickerDialog.this.inputLocked = false;
            }
        });
    }

    @Override
    public void onTimeChanged(SeslTimePicker seslTimePicker, int i, int i2) {
    }

    @Override
    public void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        // getInt and getBoolean return 0 and false for a missing key, so a bundle without these
        // entries restores hour 0, minute 0 and the 12-hour view.
        int i = bundle.getInt("hour");
        int i2 = bundle.getInt("minute");
        this.timePicker.setIs24HourView(bundle.getBoolean("is24hour"));
        this.timePicker.setHour(i);
        this.timePicker.setMinute(i2);
    }

    @Override
    public Bundle onSaveInstanceState() {
        // The keys written here must match the ones onRestoreInstanceState reads.
        Bundle onSaveInstanceState = super.onSaveInstanceState();
        onSaveInstanceState.putInt("hour", this.timePicker.getHour());
        onSaveInstanceState.putInt("minute", this.timePicker.getMinute());
        onSaveInstanceState.putBoolean("is24hour", this.timePicker.is24HourView());
        return onSaveInstanceState;
    }

    /**
     * onTimeSet receives the picker itself, followed by the hour and minute read from it when Done
     * is pressed.
     */
    public interface OnTimeSetListener {
        void onTimeSet(SeslTimePicker seslTimePicker, int i, int i2);
    }
}
