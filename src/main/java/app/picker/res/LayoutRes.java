package app.picker.res;

import com.samsung.android.app.dtv.sbtvd.R;

/**
 * The picker's layout resource ids, taken from the app's compiled resource table.
 */
public final class LayoutRes {
    public static final int sesl_time_picker_spinner_dialog = R.layout.sesl_time_picker_spinner_dialog;
}
