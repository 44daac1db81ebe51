/*
 * Stand-in for the maker's support-library date picker (androidx.picker.widget.SeslDatePicker),
 * which no registry serves. It wraps the platform's DatePicker and has only the members the app
 * calls.
 */
package androidx.picker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.DatePicker;
import android.widget.FrameLayout;

public class SeslDatePicker extends FrameLayout {

    public interface OnDateChangedListener {
        void onDateChanged(SeslDatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    /** The platform picker has no typing mode, so this listener is kept but never called. */
    public interface OnEditTextModeChangedListener {
        void onEditTextModeChanged(SeslDatePicker view, boolean editTextMode);
    }

    private final DatePicker picker;

    public SeslDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        picker = new DatePicker(context);
        addView(picker, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void init(int year, int monthOfYear, int dayOfMonth, OnDateChangedListener listener) {
        picker.init(year, monthOfYear, dayOfMonth, listener == null ? null
                : (view, y, m, d) -> listener.onDateChanged(this, y, m, d));
    }

    public void updateDate(int year, int monthOfYear, int dayOfMonth) {
        picker.updateDate(year, monthOfYear, dayOfMonth);
    }

    public void setOnEditTextModeChangedListener(OnEditTextModeChangedListener listener) {
    }
}
