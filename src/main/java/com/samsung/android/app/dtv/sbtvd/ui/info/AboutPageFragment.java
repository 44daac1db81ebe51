/*
 * Runs the about page: it shows the current version, checks for an update on each resume and
 * renders the result as status text, a progress bar and one button that acts as either retry or
 * update. updateStatus is the shared state: onResume and the retry click set NOW_CHECKING and
 * request a check, onUpdateVersionChecked stores the outcome, and updateViews draws it through
 * rootView. The disclaimer and open-source buttons forward a view state to the listener the host
 * sets. Rapid taps on the app name toggle a test-menu preference. The update checker is obtained
 * in onCreate and released in onDestroy.
 */
package com.samsung.android.app.dtv.sbtvd.ui.info;

import android.app.Fragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.app.dtv.sbtvd.R;
import com.samsung.android.app.dtv.sbtvd.common.AboutViewState;
import com.samsung.android.app.dtv.sbtvd.common.AppPreferences;
import com.samsung.android.app.dtv.sbtvd.common.MtvFeatureConfig;
import com.samsung.android.app.dtv.sbtvd.log.DebugLog;
import com.samsung.android.app.dtv.sbtvd.log.SaEventMap;
import com.samsung.android.app.dtv.sbtvd.log.SaLogger;
import com.samsung.android.app.dtv.sbtvd.system.MtvServiceUtils;
import com.samsung.android.app.dtv.sbtvd.system.UpdateChecker;

import java.util.Locale;

/**
 * The Fragment to operate the about page.
 *
 */
public class AboutPageFragment extends Fragment implements UpdateChecker.Listener {
    private static final String TAG = AboutPageFragment.class.getSimpleName();
    /**
     * The initial value is overwritten in onResume before the first render.
     */
    private UpdateStatus updateStatus = UpdateStatus.NO_UPDATABLE_VERSION;
    private UpdateChecker updateChecker = null;
    /**
     * Keeps the Filipino font-scale cap applied at most once per fragment instance, however often
     * the view is re-rendered.
     */
    private boolean retryFontApplied = false;
    /**
     * Set in onCreateView; updateViews and adjustButtonWidths look up their views through it, so
     * they need the view to exist.
     */
    private View rootView = null;
    private ViewStateListener viewStateListener = null;
    /**
     * Counts taps on the app name; resetTestModeTask clears it one second after the last tap.
     */
    private int testModeCount = 0;

    private Runnable resetTestModeTask = () -> {
        resetTestModeCount();
    };

    /**
     * Registers this fragment as the listener before each request, so the result arrives in
     * onUpdateVersionChecked.
     */
    private void requestUpdateCheck() {
        updateChecker.setListener(this);
        updateChecker.checkForUpdate(getContext());
    }

    /**
     * Maps updateStatus to the visibility of the button, the spinner and the status text, plus the
     * status string. The base button width is 48% of the window width, or of half of it in
     * landscape: 1080 px in portrait gives 518, and 2400 px in landscape gives 1200*48/100 = 576.
     */
    private void updateViews() {
        int strResId = R.string.update;
        TextView versionStatus = (TextView) rootView.findViewById(R.id.version_status);
        Button retryButton = (Button) rootView.findViewById(R.id.app_update_button);
        ProgressBar progressBar = (ProgressBar) rootView.findViewById(R.id.about_version_loading);
        int btnWidth = MtvServiceUtils.isLandscape(getContext()) ?
                MtvServiceUtils.getWindowWidth(getActivity()) / 2 :
                MtvServiceUtils.getWindowWidth(getActivity());
        retryButton.setWidth(btnWidth * 48 / 100);
        switch (updateStatus) {
            case NOW_CHECKING:
                retryButton.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                versionStatus.setVisibility(View.INVISIBLE);
                // Returns early, so the status text stays hidden and keeps its old string.
                return;
            case NO_NETWORK_CONNECTION:
                strResId = R.string.unable_to_check_for_updates;
                retryButton.setText(R.string.retry);
                // for Filipino in the Philippines the retry button gets a larger font
                Locale locale = Locale.getDefault();
                if ("PH".equals(locale.getCountry()) && "fil".equals(locale.getLanguage())) {
                    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                    // Converts the width to dp and halves it in landscape. For example, 1080 px at
                    // density 3 gives 360 dp, which is at most 480, so the block applies with the
                    // 1.3 cap because 360 is above 320.
                    float widthDP = displayMetrics.widthPixels / displayMetrics.density;
                    if (MtvServiceUtils.isLandscape(getContext())) {
                        widthDP = widthDP / 2;
                    }
                    if (widthDP <= 480) {
                        DebugLog.debug(TAG, "apply upto large font for retry button..widthDP : " + widthDP);
                        // Overrides the 48% width set above, for example 0.28 * 2400 = 672 px in
                        // landscape.
                        int wtBtn = MtvServiceUtils.isLandscape(getContext()) ?
                                ((int) (0.28f * MtvServiceUtils.getWindowWidth(getActivity()))) :
                                MtvServiceUtils.getWindowWidth(getActivity()) / 2;
                        retryButton.setWidth(wtBtn); // 28% of full width in landscape, 50% otherwise
                        if (!retryFontApplied) { // the font scale is applied only once
                            if (widthDP <= 320) {
                                MtvServiceUtils.setMaxFontScale(getContext(), 1.2f, retryButton);
                            } else {
                                MtvServiceUtils.setMaxFontScale(getContext(), 1.3f, retryButton);
                            }
                            retryFontApplied = true;
                        }
                    }
                }
                retryButton.setVisibility(View.VISIBLE);
                // The click re-checks only when the network is connected: it sets NOW_CHECKING and
                // shows the spinner directly, without a re-render, so the old status text stays
                // visible until the result arrives. When offline, only a toast appears and the
                // state is unchanged.
                retryButton.setOnClickListener(v -> {
                    SaLogger.sendEventForScreen(SaEventMap.SaScreen.SCREEN_ABOUT_MOBILE_TV,
                            SaEventMap.SaEvent.EVENT_ABOUT_RETRY);
                    if (UpdateChecker.isNetworkConnected(getContext())) {
                        progressBar.setVisibility(View.VISIBLE);
                        updateStatus = UpdateStatus.NOW_CHECKING;
                        retryButton.setVisibility(View.INVISIBLE);
                        requestUpdateCheck();
                    } else {
                        Toast.makeText(getContext(), R.string.no_network_connection_found, Toast.LENGTH_SHORT).show();
                    }
                });
                progressBar.setVisibility(View.GONE);
                versionStatus.setVisibility(View.VISIBLE);
                break;
            case NO_UPDATABLE_VERSION:
                strResId = R.string.latest_already_installed;
                retryButton.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.GONE);
                versionStatus.setVisibility(View.VISIBLE);
                break;
            case EXIST_UPDATE:
                strResId = R.string.new_version_available;
                // The same button is reused as the update button. Its click starts the update and
                // then broadcasts the close action.
                retryButton.setText(R.string.update);
                retryButton.setOnClickListener(v -> {
                    SaLogger.sendEventForScreen(SaEventMap.SaScreen.SCREEN_ABOUT_MOBILE_TV,
                            SaEventMap.SaEvent.EVENT_ABOUT_UPDATE);
                    UpdateChecker.startUpdate(getContext());
                    Intent close = new Intent("com.samsung.android.app.dtv.sbtvd.CLOSE");
                    getContext().sendBroadcast(close);
                });
                retryButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                versionStatus.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        // Reached for every status except NOW_CHECKING.
        versionStatus.setText(strResId);
    }

    private void resetTestModeCount() {
        testModeCount = 0;
    }

    /**
     * Each tap raises the count, and the eleventh tap toggles the test-menu preference and resets
     * the count. Each tap also cancels and reposts the reset task, so a gap over 1000 ms starts
     * the count again; for example, eleven taps 500 ms apart toggle the menu.
     */
    private void onAppInfoClicked(View self, View v) {
        testModeCount++;
        DebugLog.debug(TAG, "test mode enable count : " + testModeCount);
        if (testModeCount > 10) {
            AppPreferences prefs = AppPreferences.obtain(getContext());
            // The message is chosen from the value before it is flipped, so it names the new
            // state.
            Toast.makeText(getContext(), prefs.isTestMenuEnabled() ? "Test mode disable" : "Test mode enabled",
                    Toast.LENGTH_LONG).show();
            prefs.setTestMenuEnabled(!prefs.isTestMenuEnabled());
            testModeCount = 0;
        }
        self.removeCallbacks(resetTestModeTask);
        self.postDelayed(resetTestModeTask, 1000);
    }

    private void onDisclaimerClicked(View v) {
        // Without a listener the click does nothing and no event is logged.
        if (viewStateListener != null) {
            SaLogger.sendEvent(SaEventMap.SaEvent.EVENT_ABOUT_DISCLAIMER);
            viewStateListener.onViewStateChanged(AboutViewState.ABOUT_VIEW_STATE_DISCLAIMER);
        }
    }

    private void onOpenSourceClicked(View view) {
        if (viewStateListener != null) {
            SaLogger.sendEvent(SaEventMap.SaEvent.EVENT_ABOUT_OPENSOURCE_LICENSE);
            viewStateListener.onViewStateChanged(AboutViewState.ABOUT_VIEW_STATE_OPENSOURCE);
        }
    }

    /**
     * Gives the four buttons the width of the widest, clamped to 61–75% of the screen width in
     * portrait or 30.5–37.5% in landscape. For example, in 1080 px portrait the range is 658–810,
     * so a widest button of 500 is set to 658. Before layout getWidth returns 0, which makes the
     * minimum apply.
     */
    private void adjustButtonWidths() {
        Resources resources = null;
        // getResources throws when the fragment is not attached; resources then stays null and the
        // resize below is skipped.
        try {
            resources = getResources();
        } catch (Exception e) {

        }

        int w = getContext().getResources().getDisplayMetrics().widthPixels;
        if (resources != null) {
            int maxWidth;
            int minWidth;
            if (resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                minWidth = (int) (0.61f * w);
                maxWidth = (int) (0.75f * w);
            } else {
                minWidth = (int) (0.305f * w);
                maxWidth = (int) (0.375f * w);
            }

            Button openSourceBtn = (Button) rootView.findViewById(R.id.opensource_license_btn);
            Button T_CBtn = (Button) rootView.findViewById(R.id.term_conditions_btn);
            Button disclaimerBtn = (Button) rootView.findViewById(R.id.disclaimer_btn);
            Button appUpdateBtn = (Button) rootView.findViewById(R.id.app_update_button);

            int btnWidth = Math.max(openSourceBtn.getWidth(), T_CBtn.getWidth());
            btnWidth = Math.max(btnWidth, disclaimerBtn.getWidth());
            btnWidth = Math.max(btnWidth, appUpdateBtn.getWidth());
            if (btnWidth < minWidth) {
                btnWidth = minWidth;
            } else if (btnWidth > maxWidth) {
                btnWidth = maxWidth;
            }
            // This call runs after updateViews in onResume, so it replaces the width updateViews
            // gave the update button.
            appUpdateBtn.setWidth(btnWidth);
            openSourceBtn.setWidth(btnWidth);
            T_CBtn.setWidth(btnWidth);
            disclaimerBtn.setWidth(btnWidth);
        }
    }

    @Override
    public void onUpdateVersionChecked(UpdateChecker.UpdateResult result) {
        if (result != null) {
            int code = result.getCode();
            String msg = result.getMessage();
            DebugLog.debug(TAG, "onUpdateVersionChecked code: " + code + " msg : " + msg);
            // Only code 2 sets EXIST_UPDATE. Any other code, or a null result, is resolved by
            // connectivity: connected gives NO_UPDATABLE_VERSION, otherwise NO_NETWORK_CONNECTION.
            if (code == 2) {
                updateStatus = UpdateStatus.EXIST_UPDATE;
                DebugLog.debug(TAG, "onUpdateVersionChecked new version : " + result.getNewVersion());
            } else {
                updateStatus = UpdateChecker.isNetworkConnected(getContext()) ? UpdateStatus.NO_UPDATABLE_VERSION :
                        UpdateStatus.NO_NETWORK_CONNECTION;
            }
        } else {
            updateStatus = UpdateChecker.isNetworkConnected(getContext()) ? UpdateStatus.NO_UPDATABLE_VERSION :
                    UpdateStatus.NO_NETWORK_CONNECTION;
        }

        updateViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Obtains the shared checker; the static release in onDestroy is its counterpart.
        updateChecker = UpdateChecker.getInstance(getActivity(), true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.about_page_fragment, container, false);
        View testBtn = rootView.findViewById(R.id.app_info_app_name);
        // The tapped view is also passed as self, so the reset task is posted and cancelled on the
        // same view.
        testBtn.setOnClickListener(v -> onAppInfoClicked(testBtn, v));
        TextView versionView = (TextView) rootView.findViewById(R.id.current_version);
        versionView.setText(UpdateChecker.getCurrentVersion());
        // The disclaimer button is shown and wired only when this flag is set; otherwise it keeps
        // its layout visibility.
        if (MtvFeatureConfig.disclaimerEnabled) {
            Button disclaimerBtn = (Button) rootView.findViewById(R.id.disclaimer_btn);
            disclaimerBtn.setVisibility(View.VISIBLE);
            disclaimerBtn.setOnClickListener(v -> onDisclaimerClicked(v));
        }
        Button openSourceBtn = (Button) rootView.findViewById(R.id.opensource_license_btn);
        openSourceBtn.setOnClickListener(v -> onOpenSourceClicked(v));
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UpdateChecker.release();
    }

    @Override
    public void onResume() {
        super.onResume();
        SaLogger.insertScreen(SaEventMap.SaScreen.SCREEN_ABOUT_MOBILE_TV);
        // Every resume starts a new check when connected; offline, it skips the check and renders
        // the retry state.
        if (UpdateChecker.isNetworkConnected(getContext())) {
            updateStatus = UpdateStatus.NOW_CHECKING;
            requestUpdateCheck();
        } else {
            updateStatus = UpdateStatus.NO_NETWORK_CONNECTION;
        }
        // Renders the status just set, which shows the spinner while checking, and then equalizes
        // the button widths.
        updateViews();
        adjustButtonWidths();
    }

    /**
     * Sets the listener for the change of about viewStates.
     * @param listener The listener to set.
     */
    public void setViewStateListener(ViewStateListener listener) {
        this.viewStateListener = listener;
    }

    /**
     * Each value selects one layout of the status area in updateViews.
     */
    enum UpdateStatus {
        NO_NETWORK_CONNECTION,
        NOW_CHECKING,
        NO_UPDATABLE_VERSION,
        EXIST_UPDATE
    }

    /**
     * Implemented by the host, which receives the detail view the user chose.
     */
    public interface ViewStateListener {
        /**
         * Called when about view state is changed.
         *
         * @param newState The new state.
         */
        void onViewStateChanged(AboutViewState newState);
    }

}
