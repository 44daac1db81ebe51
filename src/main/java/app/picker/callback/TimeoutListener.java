/*
 * Single-method callback that TimePickerDialog hands to SeslTimePicker.startTimeout to unlock its
 * Done button.
 */
package app.picker.callback;

public interface TimeoutListener {
    void onTimeout();
}
