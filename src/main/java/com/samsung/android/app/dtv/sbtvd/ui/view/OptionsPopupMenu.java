/*
 * Shows the host activity's options menu as a themed popup anchored to a view. Before each show,
 * showMenu rebuilds the items through the activity's panel callbacks. Item clicks go to the
 * activity's onOptionsItemSelected. Dismissal clears the showing flag and then notifies an
 * optional listener.
 */
package com.samsung.android.app.dtv.sbtvd.ui.view;

import androidx.appcompat.view.ContextThemeWrapper;

import android.app.Activity;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.samsung.android.app.dtv.sbtvd.R;

public class OptionsPopupMenu extends PopupMenu implements PopupMenu.OnMenuItemClickListener, PopupMenu.OnDismissListener {
    private Activity activity;
    private OnDismissListener dismissListener = null;
    private boolean menuShown = false;

    public OptionsPopupMenu(Activity activity, View view) {
        super(new ContextThemeWrapper(activity, R.style.DarkMtvToolbarTheme), view);
        this.activity = activity;
        setOnMenuItemClickListener(item -> forwardItemSelected(item));
    }

    private boolean forwardItemSelected(MenuItem item) {
        this.activity.onOptionsItemSelected(item);
        return false;
    }

    public boolean isMenuShowing() {
        return this.menuShown;
    }

    public void setDismissListener(OnDismissListener listener) {
        this.dismissListener = listener;
    }

    public void showMenu() {
        // Clearing first keeps repeated shows from stacking duplicate items. Feature id 0 is the
        // options panel, and the activity's prepare step may then adjust the items.
        getMenu().clear();
        this.activity.onCreatePanelMenu(0, getMenu());
        this.activity.onPreparePanel(0, null, getMenu());
        setOnDismissListener(this);
        show();
        this.menuShown = true;
    }

    @Override
    public void onDismiss(PopupMenu menu) {
        // The flag drops before the listener runs, so the listener sees isMenuShowing as false.
        this.menuShown = false;
        if (this.dismissListener != null) {
            this.dismissListener.onDismiss(menu);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return false;
    }
}
