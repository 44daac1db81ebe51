/*
 * Shows an About screen that switches between a main About page and one detail page, which holds
 * either the disclaimer or the open-source licenses. Each switch goes through showViewState, which
 * swaps the two fragments, toggles which container is visible, sets the toolbar title and
 * refreshes the options menu. The current state lives in viewState, survives recreation as an enum
 * ordinal in the saved bundle, and can be forced to the disclaimer by an intent extra. Back and Up
 * return from a detail page to the About page, unless the activity was opened straight into the
 * disclaimer; then they close it.
 */
package com.samsung.android.app.dtv.sbtvd.ui;

import static com.samsung.android.app.dtv.sbtvd.common.AboutViewState.ABOUT_VIEW_STATE_ABOUT;
import static com.samsung.android.app.dtv.sbtvd.common.AboutViewState.ABOUT_VIEW_STATE_DISCLAIMER;
import static com.samsung.android.app.dtv.sbtvd.common.AboutViewState.ABOUT_VIEW_STATE_OPENSOURCE;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.LauncherApps;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Process;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import com.samsung.android.app.dtv.sbtvd.R;
import com.samsung.android.app.dtv.sbtvd.common.AboutViewState;
import com.samsung.android.app.dtv.sbtvd.log.SaEventMap;
import com.samsung.android.app.dtv.sbtvd.log.SaLogger;
import com.samsung.android.app.dtv.sbtvd.system.MtvServiceUtils;
import com.samsung.android.app.dtv.sbtvd.ui.info.AboutDetailFragment;
import com.samsung.android.app.dtv.sbtvd.ui.info.AboutPageFragment;

public class MtvUiInformation extends BaseToolbarActivity {
    /**
     * Built lazily by showViewState. It is cleared on a configuration change while on the About
     * page, so the next showViewState builds a new instance.
     */
    private AboutPageFragment aboutFragment = null;
    private AboutDetailFragment disclaimerFragment = null;
    private RelativeLayout disclaimerContainer;
    /**
     * Starts on the About page. It is stored by ordinal in onSaveInstanceState and read back in
     * onCreate, so the enum order must stay stable across recreation.
     */
    private AboutViewState viewState = ABOUT_VIEW_STATE_ABOUT;
    private static String SHOW_DISCLAIMER_EXTRA = "showDisclaimer";
    /**
     * True when the intent asked for the disclaimer. From then on, Back and Up finish the activity
     * instead of going back to the About page.
     */
    private boolean launchedForDisclaimer = false;
    private NestedScrollView scrollView;

    /**
     * Handed to the About fragment so it can ask for a detail page; this routes back into
     * showViewState.
     */
    private final AboutPageFragment.ViewStateListener stateListener = this::showViewState;

    /**
     * Any state other than the three handled here changes no views or fragments, but is still
     * stored and still refreshes the menu.
     */
    private void showViewState(final AboutViewState state) {
        viewState = state;
        if (state == ABOUT_VIEW_STATE_ABOUT) {
            getSupportActionBar().setTitle("");
            scrollView.setVisibility(View.VISIBLE);
            disclaimerContainer.setVisibility(View.GONE);

            // The fragment for the other page is removed before the new one replaces the
            // container, so only one page's fragment stays attached.
            if (disclaimerFragment != null)
                getFragmentManager().beginTransaction().remove(disclaimerFragment).commit();
            if (aboutFragment == null)
                aboutFragment = new AboutPageFragment();

            aboutFragment.setViewStateListener(stateListener);
            getFragmentManager().beginTransaction().replace(R.id.about_mtv_fragment_container, aboutFragment, MtvUiInformation.class.getSimpleName()).commit();
            // Nested scrolling stays on only in portrait. A detail page always turns it off.
            scrollView.setNestedScrollingEnabled(!MtvServiceUtils.isLandscape(this));
        } else if (state == ABOUT_VIEW_STATE_DISCLAIMER || state == ABOUT_VIEW_STATE_OPENSOURCE) {
            // Both detail states share one AboutDetailFragment; setViewState tells it which text
            // to show.
            getSupportActionBar().setTitle(state == ABOUT_VIEW_STATE_DISCLAIMER ? R.string.about_page_disclaimer : R.string.opensource_licenses);
            scrollView.setVisibility(View.GONE);
            disclaimerContainer.setVisibility(View.VISIBLE);

            if (aboutFragment != null)
                getFragmentManager().beginTransaction().remove(aboutFragment).commit();
            if (disclaimerFragment == null)
                disclaimerFragment = new AboutDetailFragment();

            disclaimerFragment.setViewState(state);
            getFragmentManager().beginTransaction().replace(R.id.about_mtv_disclaimer_opensource, disclaimerFragment, MtvUiInformation.class.getSimpleName()).commit();
            scrollView.setNestedScrollingEnabled(false);
        }

        // Makes onPrepareOptionsMenu run again, so the app-info item follows the new state.
        invalidateOptionsMenu();
    }

    /**
     * Always closes the activity, whatever page is showing. The key-up and Up-button handlers
     * below step back to the About page first.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the About page is rebuilt. Dropping aboutFragment forces a new fragment, and the
        // nested-scrolling flag is worked out again for the new orientation. A detail page is left
        // as it is.
        if (viewState == ABOUT_VIEW_STATE_ABOUT) {
            aboutFragment = null;
            showViewState(viewState);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        scrollView = (NestedScrollView) findViewById(R.id.about_page_nestedScroll);
        disclaimerContainer = (RelativeLayout) findViewById(R.id.about_mtv_disclaimer_opensource);
        setSupportActionBar(toolbar);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
        }

        // The default ordinal 0 is used when the key is missing. An out-of-range ordinal would
        // throw from values()[ordinal].
        if (savedInstanceState != null) {
            final int ordinal = savedInstanceState.getInt("ABOUT_VIEW_STATE", 0);
            viewState = AboutViewState.values()[ordinal];
        }

        // Checked after the saved state, so the extra wins. A restored About state still opens on
        // the disclaimer.
        launchedForDisclaimer = getIntent().getBooleanExtra(SHOW_DISCLAIMER_EXTRA, false);
        if (launchedForDisclaimer)
            viewState = ABOUT_VIEW_STATE_DISCLAIMER;

        showViewState(viewState);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_about_page, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: opened normally and now on the licenses page, Back goes to the About page.
            // Opened for the disclaimer, Back closes the activity.
            if (viewState == ABOUT_VIEW_STATE_ABOUT || launchedForDisclaimer)
                finish();
            else
                showViewState(ABOUT_VIEW_STATE_ABOUT);
        }
        // Returns true for every key code, not only Back, so every key-up is reported as handled.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int id = item.getItemId();
        if (id == android.R.id.home) {
            // Only closing from the Up button is logged as an About close event; going back to the
            // About page logs nothing.
            if (viewState == ABOUT_VIEW_STATE_ABOUT || launchedForDisclaimer) {
                SaLogger.sendEvent(SaEventMap.SaEvent.EVENT_ABOUT_CLOSE);
                finish();
            } else {
                showViewState(ABOUT_VIEW_STATE_ABOUT);
            }
        } else if (id == R.id.app_info) {
            // Opens the system app-details screen for this package as the current user, through
            // LauncherApps.
            final LauncherApps launcher = (LauncherApps) getApplicationContext().getSystemService(Context.LAUNCHER_APPS_SERVICE);
            launcher.startAppDetailsActivity(new ComponentName(getPackageName(), MtvUiInformation.class.getName()), Process.myUserHandle(), null, null);
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        // The app-info item shows only on the About page and is hidden on both detail pages.
        menu.findItem(R.id.app_info).setVisible(viewState == ABOUT_VIEW_STATE_ABOUT);
        return true;
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        // Written before the super call, under the same key that onCreate reads.
        outState.putInt("ABOUT_VIEW_STATE", viewState.ordinal());
        super.onSaveInstanceState(outState);
    }
}
