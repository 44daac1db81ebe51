package app.picker.res;

import com.samsung.android.app.dtv.sbtvd.R;

/**
 * The picker's style resource ids, taken from the app's compiled resource table.
 */
public final class StyleRes {
    public static final int Theme_AppCompat_Light_PickerDialog_TimePicker = R.style.Theme_AppCompat_Light_PickerDialog_TimePicker;
    public static final int Theme_AppCompat_PickerDialog_TimePicker = R.style.Theme_AppCompat_PickerDialog_TimePicker;
}
