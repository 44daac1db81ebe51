/*
 * Stand-in for the maker's support-library time picker (androidx.picker.widget.SeslTimePicker),
 * which no registry serves. It wraps the platform's TimePicker and has only the members the app
 * calls.
 */
package androidx.picker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TimePicker;

import app.picker.callback.TimeoutListener;

public class SeslTimePicker extends FrameLayout {

    public interface OnTimeChangedListener {
        void onTimeChanged(SeslTimePicker view, int hourOfDay, int minute);
    }

    public interface OnEditTextModeChangedListener {
        void onEditTextModeChanged(SeslTimePicker view, boolean editTextMode);
    }

    private final TimePicker picker;
    private boolean editTextMode;
    private OnEditTextModeChangedListener editTextModeListener;

    public SeslTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        picker = new TimePicker(context);
        addView(picker, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public int getHour() {
        return picker.getHour();
    }

    public int getMinute() {
        return picker.getMinute();
    }

    public void setHour(int hour) {
        picker.setHour(hour);
    }

    public void setMinute(int minute) {
        picker.setMinute(minute);
    }

    public boolean is24HourView() {
        return picker.is24HourView();
    }

    public void setIs24HourView(boolean is24HourView) {
        picker.setIs24HourView(is24HourView);
    }

    public void setOnTimeChangedListener(OnTimeChangedListener listener) {
        picker.setOnTimeChangedListener(listener == null ? null
                : (view, hour, minute) -> listener.onTimeChanged(this, hour, minute));
    }

    /** Edit-text mode is typing the time in place of picking it. */
    public boolean isEditTextMode() {
        return editTextMode;
    }

    public void setEditTextMode(boolean editTextMode) {
        if (this.editTextMode == editTextMode) {
            return;
        }
        this.editTextMode = editTextMode;
        if (editTextModeListener != null) {
            editTextModeListener.onEditTextModeChanged(this, editTextMode);
        }
    }

    public void setOnEditTextModeChangedListener(OnEditTextModeChangedListener listener) {
        editTextModeListener = listener;
    }

    /** Calls the listener back once delayMillis have passed with the picker on screen. */
    public void startTimeout(int delayMillis, TimeoutListener listener) {
        postDelayed(listener::onTimeout, delayMillis);
    }
}
