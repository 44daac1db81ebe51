package app.picker.res;

import com.samsung.android.app.dtv.sbtvd.R;

/**
 * The picker's id resource ids, taken from the app's compiled resource table.
 */
public final class IdRes {
    public static final int timePicker = R.id.timePicker;
}
