/*
 * Opens the test mode's debug settings tab activity and checks that its two tabs write their
 * choices to files and restore them when the activity is opened again. Before each test the
 * settings store's static folder is pointed at a temporary folder, so read() finds what the
 * screens wrote there. The log tab's choices are read after its save button is pressed. The config
 * tab's switches and nation field are found in OneSeg_Config.cfg without any save step.
 */
package com.samsung.android.app.dtv.sbtvd.testmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TabActivity;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;

import com.samsung.android.app.dtv.sbtvd.Phone;
import com.samsung.android.app.dtv.sbtvd.R;
import com.samsung.android.app.dtv.sbtvd.log.DebugLog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Phone.PlatformTabHost.class, Phone.PlatformTabSpec.class, Phone.PlatformTabActivity.class, Phone.TabActivities.class})
public class DebugSettingsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The tuner's settings folder /data/one-seg/ is not on this machine: the store writes to a folder here. */
    @Before
    public void pointSettingsFolderHere() {
        ReflectionHelpers.setStaticField(DebugSettingsStore.class, "dataDir", folder.getRoot().getPath() + "/");
    }

    /** The debug settings as the test mode's menu opens them. */
    private static TabActivity open() {
        // Each call builds a new activity, so a second call shows what was read back from the
        // saved files.
        return Robolectric.buildActivity(MtvDbgSettingTabs.class).setup().get();
    }

    /** A tap on the indicator of the tab of that index shows its page, the one with that view. */
    private static View show(TabActivity tabs, int index, int id) {
        tabs.getTabWidget().getChildTabViewAt(index).performClick();
        View page = tabs.getTabHost().getCurrentView();
        // Fails unless the tab click made the page visible and the page holds the expected view;
        // that view is what tells the two tabs apart.
        assertTrue(page.isShown() && page.findViewById(id) != null);
        return page;
    }

    private String read(String name) throws Exception {
        return new String(Files.readAllBytes(new File(folder.getRoot(), name).toPath()), StandardCharsets.UTF_8);
    }

    private static void click(View page, int id) {
        page.findViewById(id).performClick();
    }

    @Test
    public void logTabSavesLevelAndModulesAndAppLogTurnsDebugLogOn() throws Exception {
        View logTab = show(open(), 1, R.id.debug_save_btn);
        ((Spinner) logTab.findViewById(R.id.err_level_spinner)).setSelection(3);
        // The spinner reports a new selection through a posted callback, so the looper is idled
        // before the save reads it.
        shadowOf(Looper.getMainLooper()).idle();
        click(logTab, R.id.esg_check);
        // One tap on the all box sets DsmccDC, DsmccOC and InteractivityAppMgr together.
        click(logTab, R.id.interactivity_all_check);
        click(logTab, R.id.debug_save_btn);

        String saved = read("debug_ltn.ini");
        assertTrue(saved.contains("Error=1\nHigh=1\nMid=1\nLow=0\n"));
        // Common was never tapped, so it stays at 0.
        assertTrue(saved.contains("Common=0\n"));
        assertTrue(saved.contains("ESG=1\n"));
        assertTrue(saved.contains("DsmccDC=1\nDsmccOC=1\nInteractivityAppMgr=1\n"));

        View again = show(open(), 1, R.id.debug_save_btn);
        assertEquals(3, ((Spinner) again.findViewById(R.id.err_level_spinner)).getSelectedItemPosition());
        assertTrue(((CheckBox) again.findViewById(R.id.esg_check)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.dsmccoc_check)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.common_check)).isChecked());

        // Turning on the app log makes DebugLog.info emit exactly one entry under the caller's
        // tag.
        click(again, R.id.app_log);
        ShadowLog.clear();
        DebugLog.info("DebugSettingsTest", "app log on");
        assertEquals(1, ShadowLog.getLogsForTag("DebugSettingsTest").size());
    }

    @Test
    public void configTabSavesItsSwitchesAndReadsThemBack() throws Exception {
        View config = show(open(), 0, R.id.stream_capture_switch);
        click(config, R.id.stream_capture_switch);
        click(config, R.id.show_signal_info_switch);
        ((EditText) config.findViewById(R.id.support_nation)).setText("ARG");

        // The file is read right after the taps, with no save button pressed, so each switch
        // change and the nation text are written at once. The file simul switch was not touched
        // and stays 0.
        String saved = read("OneSeg_Config.cfg");
        assertTrue(saved.contains("CONFIG_TSCAPTURE=1\nCONFIG_TSFILESIMUL=0\nCONFIG_SUPPORT_NATION=ARG\n"));

        TabActivity tabs = open();
        View logTab = show(tabs, 1, R.id.debug_save_btn);
        View again = show(tabs, 0, R.id.stream_capture_switch);
        // Showing tab 0 hides the log page that was opened just before it.
        assertFalse(logTab.isShown());
        assertTrue(((Switch) again.findViewById(R.id.stream_capture_switch)).isChecked());
        assertFalse(((Switch) again.findViewById(R.id.file_simul_switch)).isChecked());
        assertTrue(((Switch) again.findViewById(R.id.show_signal_info_switch)).isChecked());
        assertEquals("ARG", ((EditText) again.findViewById(R.id.support_nation)).getText().toString());
    }
}
