/*
 * Builds an options menu and handles selection of its items.
 */
package com.samsung.android.app.dtv.sbtvd.common;

import android.view.Menu;
import android.view.MenuItem;

public interface MenuHandler {
    Menu onMenuCreate(Menu menu);

    boolean onMenuSelected(MenuItem menuItem);
}
