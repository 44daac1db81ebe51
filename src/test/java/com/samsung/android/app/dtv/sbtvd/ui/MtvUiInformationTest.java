/*
 * Starts the about screen under Robolectric and checks its store version check, the update popup,
 * the disclaimer and licence pages, and the tap toggle for the test menu. The store's answer is
 * steered by the system properties "sbtvd.store.version", "sbtvd.store.size" and
 * "sbtvd.store.required". tearDown clears these, along with the static disclaimer flag, so no test
 * sees another's settings. The answer arrives asynchronously, so awaitCheck polls the loading
 * indicator while idling the main looper. Every test opens the screen through start, which keeps
 * the controller for tearDown.
 */
package com.samsung.android.app.dtv.sbtvd.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.samsung.android.app.dtv.sbtvd.R;
import com.samsung.android.app.dtv.sbtvd.common.AppPreferences;
import com.samsung.android.app.dtv.sbtvd.common.MtvFeatureConfig;
import com.samsung.android.app.dtv.sbtvd.system.UpdateChecker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.time.Duration;

/** The about screen, started as the settings OSD starts it. */
@RunWith(RobolectricTestRunner.class)
public class MtvUiInformationTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set by start in every test and used by tearDown to end the activity's lifecycle.
     */
    private ActivityController<MtvUiInformation> controller;

    @After
    public void tearDown() {
        // Pauses, stops and destroys in lifecycle order so the activity's own cleanup runs before
        // the next test.
        controller.pause().stop().destroy();
        System.clearProperty("sbtvd.store.version");
        System.clearProperty("sbtvd.store.size");
        System.clearProperty("sbtvd.store.required");
        // A static flag that would otherwise stay on for later tests in the same run.
        MtvFeatureConfig.disclaimerEnabled = false;
    }

    private MtvUiInformation start(Intent intent) {
        controller = Robolectric.buildActivity(MtvUiInformation.class, intent).setup();
        // Runs what the activity posted while starting, such as the start of the version check.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private MtvUiInformation startFromSettings() {
        return start(new Intent(context, MtvUiInformation.class));
    }

    /** Waits for the store's answer, which arrives on the main thread. */
    private static void awaitCheck(MtvUiInformation activity) throws InterruptedException {
        View loading = activity.findViewById(R.id.about_version_loading);
        // Polls up to 500 times at 10 ms, about five seconds, while the loading view is visible.
        // On timeout it returns silently, and the following assertions then fail on the unchanged
        // status.
        for (int i = 0; i < 500 && loading.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String text(MtvUiInformation activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aboutPageOffersTheStoresNewerVersion() throws Exception {
        // A store version of 1.2 is above the installed 1.0, so an update is offered.
        System.setProperty("sbtvd.store.version", "1.2");
        System.setProperty("sbtvd.store.size", "5242880");
        MtvUiInformation activity = startFromSettings();
        awaitCheck(activity);

        assertEquals("1.0", text(activity, R.id.current_version));
        assertEquals(context.getString(R.string.new_version_available), text(activity, R.id.version_status));
        TextView update = activity.findViewById(R.id.app_update_button);
        assertEquals(View.VISIBLE, update.getVisibility());
        assertEquals(context.getString(R.string.update), update.getText().toString());
        assertTrue(UpdateChecker.isUpdateAvailable(context));
        // The update size from the property is stored in the app's preferences as given.
        assertEquals(5242880, AppPreferences.obtain(context).getUpdateSize());

        update.performClick();
        // Update opens the store's details page for this package through a market URI and also
        // broadcasts the app's CLOSE action.
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + context.getPackageName(), store.getDataString());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "com.samsung.android.app.dtv.sbtvd.CLOSE".equals(i.getAction())));
    }

    @Test
    public void aboutPageSaysTheInstalledVersionIsTheLatest() throws Exception {
        // Equal versions count as no update, and the update button is hidden but keeps its space.
        System.setProperty("sbtvd.store.version", "1.0");
        MtvUiInformation activity = startFromSettings();
        awaitCheck(activity);

        assertEquals(context.getString(R.string.latest_already_installed), text(activity, R.id.version_status));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.app_update_button).getVisibility());
        assertFalse(UpdateChecker.isUpdateAvailable(context));
    }

    @Test
    public void withoutNetworkTheAboutPageSaysSoAndRetries() throws Exception {
        System.setProperty("sbtvd.store.version", "1.2");
        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        // The current network is kept so it can be restored later; null active network info makes
        // the device look offline.
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MtvUiInformation activity = startFromSettings();

        // There is no awaitCheck: while offline, the status is already set once startup has run.
        assertEquals(context.getString(R.string.unable_to_check_for_updates), text(activity, R.id.version_status));
        TextView retry = activity.findViewById(R.id.app_update_button);
        assertEquals(context.getString(R.string.retry), retry.getText().toString());
        // A retry while still offline only shows a toast and does not ask the store.
        retry.performClick();
        assertEquals(context.getString(R.string.no_network_connection_found), ShadowToast.getTextOfLatestToast());

        // Back online, a retry asks the store.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        retry.performClick();
        awaitCheck(activity);
        assertEquals(context.getString(R.string.new_version_available), text(activity, R.id.version_status));
    }

    @Test
    public void requiredUpdatePopsUpUntilPutOff() throws Exception {
        System.setProperty("sbtvd.store.version", "2.0");
        // Marks the store's version as required, which makes the checker pop up on its own.
        System.setProperty("sbtvd.store.required", "true");
        MtvUiInformation activity = startFromSettings();
        awaitCheck(activity);

        AlertDialog popup = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(popup);
        // The checker obtained for this activity reports the popup until its negative button puts
        // it off.
        assertTrue(UpdateChecker.getInstance(activity, false).isPopupShowing());
        popup.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(UpdateChecker.getInstance(activity, false).isPopupShowing());
    }

    @Test
    public void disclaimerPageOpensFromTheAboutPageAndBackKeyReturns() {
        // Enables the disclaimer button on the about page; tearDown turns it off again.
        MtvFeatureConfig.disclaimerEnabled = true;
        MtvUiInformation activity = startFromSettings();
        activity.findViewById(R.id.disclaimer_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(context.getString(R.string.about_page_disclaimer), activity.getSupportActionBar().getTitle());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.about_mtv_disclaimer_opensource).getVisibility());
        assertTrue(text(activity, R.id.about_policy_detail_text).startsWith(context.getString(R.string.disclaimer_content)));

        // Back from the disclaimer returns to the about page instead of closing the screen, and
        // the version views are there again.
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.about_page_nestedScroll).getVisibility());
        assertNotNull(activity.findViewById(R.id.current_version));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void showDisclaimerOpensTheDisclaimerWithItsGifPart() {
        // With this extra the screen opens straight on the disclaimer, skipping the about page.
        MtvUiInformation activity = start(new Intent(context, MtvUiInformation.class).putExtra("showDisclaimer", true));

        String disclaimer = text(activity, R.id.about_policy_detail_text);
        assertTrue(disclaimer.startsWith(context.getString(R.string.disclaimer_content)));
        // Opened this way, the text ends with the GIF part, and the about page's version view is
        // never inflated.
        assertTrue(disclaimer.endsWith(context.getString(R.string.gif_disclaimer)));
        assertNull(activity.findViewById(R.id.current_version));

        // Opened for the disclaimer, back closes the screen.
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void licencesPageLoadsTheNotice() throws Exception {
        MtvUiInformation activity = startFromSettings();
        activity.findViewById(R.id.opensource_license_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(context.getString(R.string.opensource_licenses), activity.getSupportActionBar().getTitle());
        WebView web = activity.findViewById(R.id.lisenceweb);
        // The WebView's load data is URL-encoded, so it is decoded before searching the notice for
        // plain text.
        String page = URLDecoder.decode(shadowOf(web).getLastLoadData().data, "utf-8");
        assertTrue(page.contains("androidx.appcompat:appcompat"));
        assertTrue(page.contains("Apache License"));
    }

    @Test
    public void elevenQuickTapsOnTheAppNameSwitchTheTestMenu() {
        MtvUiInformation activity = startFromSettings();
        AppPreferences prefs = AppPreferences.obtain(context);
        // Expectations are relative to this starting value, so the test holds whatever the stored
        // preference was.
        boolean before = prefs.isTestMenuEnabled();
        View name = activity.findViewById(R.id.app_info_app_name);

        // A pause of a second starts the count again.
        for (int i = 0; i < 10; i++) {
            name.performClick();
        }
        // Waiting a full second after 10 taps resets the count, so the 11th tap starts a new count
        // and nothing changes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        name.performClick();
        assertEquals(before, prefs.isTestMenuEnabled());

        for (int round = 1; round <= 2; round++) {
            for (int i = 0; i < 11; i++) {
                name.performClick();
                // 900 ms between taps stays under the one-second reset, so all 11 taps count.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
            }
            // Round 1 flips the setting (before ^ true) and round 2 flips it back (before ^
            // false), each flip showing its own toast.
            boolean on = before ^ (round == 1);
            assertEquals(on, prefs.isTestMenuEnabled());
            assertEquals(on ? "Test mode enabled" : "Test mode disable", ShadowToast.getTextOfLatestToast());
        }
    }
}
