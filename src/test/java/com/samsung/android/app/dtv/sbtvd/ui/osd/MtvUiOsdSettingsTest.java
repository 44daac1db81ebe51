/*
 * Tests the settings OSD inside an AppCompatActivity without an action bar, opened through an
 * IMtvUiBase that supplies the test's context, handler and preferences and reports no locks.
 * open() builds settings, lays its view over the activity, starts it with clearDepth and idles.
 * rows() renders every adapter row to read its title, and a row without a title reads as "card".
 * The tests cover the top-level rows with and without an update version and test menu, the rows
 * dropped during a recording, and going into More settings and back. tearDown restores the static
 * interactivity flag and releases any recording capture.
 */
package com.samsung.android.app.dtv.sbtvd.ui.osd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.samsung.android.app.dtv.sbtvd.MainLooper;
import com.samsung.android.app.dtv.sbtvd.R;
import com.samsung.android.app.dtv.sbtvd.common.AppPreferences;
import com.samsung.android.app.dtv.sbtvd.common.MtvFeatureConfig;
import com.samsung.android.app.dtv.sbtvd.common.MtvInterface;
import com.samsung.android.app.dtv.sbtvd.common.Osd;
import com.samsung.android.app.dtv.sbtvd.common.w.AppPreferencesImpl;
import com.samsung.android.app.dtv.sbtvd.ui.GifCapture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The settings list: which rows each level and state shows, and moving between the levels. */
@RunWith(RobolectricTestRunner.class)
public class MtvUiOsdSettingsTest {
    private AppCompatActivity activity;
    private AppPreferences preferences;
    private MtvUiOsdSettings settings;
    private GifCapture onAir;
    /**
     * Captured when the test object is made, so tearDown can restore the value the last test
     * overwrites.
     */
    private final boolean interactivity = MtvFeatureConfig.interactivityEnabled;

    @Before
    public void setUp() throws ReflectiveOperationException {
        // The preferences singleton outlives a test's application: each test starts it anew.
        ReflectionHelpers.setStaticField(AppPreferencesImpl.class, "instance", null);
        // The theme has to be set on the activity before setup() creates its window.
        ActivityController<AppCompatActivity> screen = Robolectric.buildActivity(AppCompatActivity.class);
        // The player's screen has no action bar of its own: the OSDs set their toolbars as it.
        screen.get().setTheme(R.style.Theme_AppCompat_DayNight_NoActionBar);
        activity = screen.setup().get();
        preferences = AppPreferences.obtain(activity);
    }

    @After
    public void tearDown() {
        MtvFeatureConfig.interactivityEnabled = interactivity;
        if (onAir != null) {
            onAir.release();
        }
    }

    /** Opens settings as the player does: built for its host, put over the screen, started at the top level. */
    private void open() {
        settings = new MtvUiOsdSettings(new MtvInterface.IMtvUiBase() {
            private final Handler handler = new Handler(Looper.getMainLooper());

            public Context getContext() { return activity; }
            public Handler getHandler() { return handler; }
            public AppPreferences getPreferences() { return preferences; }
            public SurfaceView getSurfaceView() { return null; }
            public boolean isTouchLocked() { return false; }
            public boolean isUiMutexLocked() { return false; }
            // Reports the settings under test as the topmost OSD.
            public Osd peekUiOsd() { return settings; }
            public void startUiMutexTimer(int timeout) { }
            public void updateSoftNaviBarVisibility() { }
        });
        // Full-size layout params so the settings view covers the activity's content.
        activity.addContentView(settings.getView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Bundle bundle = new Bundle();
        bundle.putBoolean("clearDepth", true);
        settings.onStart(bundle);
        // Lets the settings post their list before rows() reads the adapter.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The rows' titles; the update card has none. */
    private List<String> rows() {
        ListView list = settings.getView().findViewById(R.id.setting_list);
        ListAdapter adapter = list.getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is inflated with a null convertView, so the titles do not depend on what
            // the ListView has laid out.
            TextView title = adapter.getView(i, null, list).findViewById(R.id.items);
            titles.add(title == null ? "card" : title.getText().toString());
        }
        return titles;
    }

    private List<String> titles(int... ids) {
        List<String> titles = new ArrayList<>();
        for (int id : ids) {
            titles.add(title(id));
        }
        return titles;
    }

    private String title(int id) {
        return activity.getString(id);
    }

    @Test
    public void topLevelShowsTheUpdateCardAndTestModeOnlyWhenThereIsOne() {
        open();
        assertEquals(titles(R.string.scan_for_channels, R.string.broadcast_mode, R.string.parental_ctrlage,
                R.string.set_password, R.string.sleep_timer, R.string.save_to, R.string.IDS_ST_HEADER_MORE_SETTINGS), rows());

        // Stopped before reopening. open() builds a new settings object, which reads the changed
        // preferences.
        settings.onStop();
        // Any update version puts the card first, and the enabled test menu adds launch test mode
        // as the last row.
        preferences.setUpdateVersion("99.0");
        preferences.setTestMenuEnabled(true);
        open();
        List<String> rows = rows();
        assertEquals("card", rows.get(0));
        assertEquals(title(R.string.launch_test_mode), rows.get(rows.size() - 1));
        // A value chosen elsewhere reaches its row while the card, a row of another kind, is on screen.
        settings.onUpdate(1289, 2);
        assertEquals(2, preferences.getPlockLevel());
    }

    @Test
    public void whileRecordingParentalAndStorageRowsAreLeftOut() throws Exception {
        // Adds a second external directory and picks storage 0 before the recording starts.
        ShadowEnvironment.addExternalDir("sdcard1");
        preferences.setDefStorage(0);
        onAir = new GifCapture(activity);
        onAir.controller.createRecording("News", 1, 0);
        // The settings are built only once the recording reports state 16388. The parental age,
        // password and storage rows then drop out.
        MainLooper.waitFor(() -> onAir.controller.getState() == 16388);
        open();
        assertEquals(titles(R.string.scan_for_channels, R.string.broadcast_mode, R.string.sleep_timer,
                R.string.IDS_ST_HEADER_MORE_SETTINGS), rows());
    }

    @Test
    public void moreSettingsOpensTheSecondLevelAndBackReturns() {
        open();
        ListView list = settings.getView().findViewById(R.id.setting_list);
        // Found by title, so the click does not depend on how many rows come before it.
        int more = rows().indexOf(title(R.string.IDS_ST_HEADER_MORE_SETTINGS));
        // performItemClick needs a row view, so the row is inflated from the adapter at that
        // position.
        list.performItemClick(list.getAdapter().getView(more, null, list), more, more);
        assertEquals(titles(R.string.audio_language, R.string.caption, R.string.caption_link,
                R.string.area_change_notification, R.string.about_mobile_tv), rows());
        // At the second level the settings take the back key, and after going back they no longer
        // do.
        assertTrue(settings.needToConsumeBackKey());

        settings.onBackPressed();
        assertEquals(title(R.string.scan_for_channels), rows().get(0));
        assertFalse(settings.needToConsumeBackKey());

        // The interactivity row comes with the device's interactivity feature.
        MtvFeatureConfig.interactivityEnabled = true;
        list.performItemClick(list.getAdapter().getView(more, null, list), more, more);
        assertEquals(title(R.string.interactivity_mode_on), rows().get(3));
    }
}
