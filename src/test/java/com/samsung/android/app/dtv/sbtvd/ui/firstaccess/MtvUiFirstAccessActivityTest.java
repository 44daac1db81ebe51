/*
 * Drives the first-access wizard the way the player launches it, via startActivityForResult.
 * Channel data comes from a temporary JSON file whose path is stored in the "sbtvd.broadcast"
 * system property. setUp replaces the preferences and permission singletons, installs a new
 * MtvOneSegPlayer, sets the battery to 80 and writes two services. tearDown ends the wizard and
 * restores the static antenna flag and the property. Each test passes the two opening disclaimers,
 * checks which step the fragment holder shows, and then checks the result code, stored channels or
 * preferences after finishing, going back or refusing permission.
 */
package com.samsung.android.app.dtv.sbtvd.ui.firstaccess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.provider.Settings;

import androidx.fragment.app.Fragment;

import com.samsung.android.app.dtv.sbtvd.MainLooper;
import com.samsung.android.app.dtv.sbtvd.R;
import com.samsung.android.app.dtv.sbtvd.common.AppPreferences;
import com.samsung.android.app.dtv.sbtvd.common.MtvFeatureConfig;
import com.samsung.android.app.dtv.sbtvd.common.StartActivityRequest;
import com.samsung.android.app.dtv.sbtvd.common.w.AppPreferencesImpl;
import com.samsung.android.app.dtv.sbtvd.player.MtvOneSegPlayer;
import com.samsung.android.app.dtv.sbtvd.provider.MtvChannelManager;
import com.samsung.android.app.dtv.sbtvd.system.RuntimePermissionUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/** The first-access wizard as the player starts it, on broadcast descriptions the tests write. */
@RunWith(RobolectricTestRunner.class)
public class MtvUiFirstAccessActivityTest {
    private Application app;
    private ActivityController<MtvUiFirstAccessActivity> started;
    private MtvUiFirstAccessActivity wizard;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The process's singletons, made anew for each test's application.
        ReflectionHelpers.setStaticField(AppPreferencesImpl.class, "instance", null);
        ReflectionHelpers.setStaticField(RuntimePermissionUtils.class, "instance", null);
        // Builds the player through its constructor by reflection and installs it as the instance,
        // so no test reuses the player of a previous one.
        ReflectionHelpers.setStaticField(MtvOneSegPlayer.class, "instance", ReflectionHelpers.callConstructor(MtvOneSegPlayer.class));
        // At 80 the wizard passes its battery step. The low-battery test shows 10 is held and 40
        // passes.
        battery(80);
        broadcast("{\"remoteKeyId\": 5, \"serviceId\": 18, \"name\": \"TV Norte\", \"type\": 1},"
                + " {\"remoteKeyId\": 9, \"serviceId\": 33, \"name\": \"Canal Educativo\", \"type\": 1}");
    }

    @After
    public void tearDown() {
        // Ends the scan screen, which hands the tuner back.
        if (started != null) {
            // Drives the wizard through pause, stop and destroy so it does not outlive the test.
            started.pause().stop().destroy();
        }
        // Static flags and system properties outlive a test, so both are put back here.
        MtvFeatureConfig.antennaGender = false;
        System.clearProperty("sbtvd.broadcast");
    }

    private void battery(int level) {
        // Sets the capacity that BatteryManager reports as its battery property.
        shadowOf(app.getSystemService(BatteryManager.class)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, level);
    }

    /**
     * Writes a document with a fixed area and the given services inside the array, so an empty
     * string gives an empty services list. Each call makes a new temp file and points the property
     * at it, so a later call replaces what the next scan reads.
     */
    private void broadcast(String services) throws Exception {
        File file = File.createTempFile("broadcast", ".json");
        Files.write(file.toPath(), ("{\"area\": \"LatinESG\", \"services\": [" + services + "]}").getBytes());
        System.setProperty("sbtvd.broadcast", file.getPath());
    }

    /** As MtvUiPlayer.onCreate starts it, with the permissions granted or not. */
    private void start(boolean granted) {
        if (granted) {
            // Grants exactly the permissions the utility lists as required. With granted false,
            // none are granted and the wizard has to request them.
            shadowOf(app).grantPermissions(RuntimePermissionUtils.getRequiredPermissions().toArray(new String[0]));
        }
        // A plain activity launches the wizard for a result, giving it a caller whose request code
        // and result can be read.
        Activity player = Robolectric.buildActivity(Activity.class).setup().get();
        player.startActivityForResult(new Intent(player, MtvUiFirstAccessActivity.class),
                StartActivityRequest.MTV_START_ACTIVITY_FIRST_ACCSSS_REQUEST_CODE.ordinal());
        // Builds the wizard from the intent the launcher recorded, then runs its lifecycle up to
        // resumed.
        started = Robolectric.buildActivity(MtvUiFirstAccessActivity.class, shadowOf(player).getNextStartedActivity()).setup();
        wizard = started.get();
    }

    private Fragment screen() {
        // The current wizard step is whichever fragment sits in the holder.
        return wizard.getSupportFragmentManager().findFragmentById(R.id.first_access_fragment_holder);
    }

    private void click(int id) {
        wizard.findViewById(id).performClick();
        // Runs the fragment transaction started by the click at once, so screen() already returns
        // the next step.
        wizard.getSupportFragmentManager().executePendingTransactions();
    }

    /** Get started, then the VHF disclaimer. */
    private void pastDisclaimers() {
        click(R.id.first_access_button);
        click(R.id.confirm_btn);
    }

    private void waitFor(BooleanSupplier condition) throws Exception {
        // Waits through MainLooper until condition holds. The second argument names the step shown
        // at that moment.
        MainLooper.waitFor(condition, () -> "on " + screen());
    }

    @Test
    public void scanStoresTheBroadcastsChannelsAndEndsFirstAccess() throws Exception {
        start(true);
        assertTrue(screen() instanceof GetStartedFragment);
        pastDisclaimers();
        assertTrue(screen() instanceof FeaturesFragment);

        // With granted permissions, full battery and two services, the scan runs on from the
        // features step and the wizard finishes by itself.
        waitFor(wizard::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(wizard).getResultCode());
        assertFalse(AppPreferences.obtain(app).isFirstAccess());
        // Sorted because the order of stored channels is not part of what is checked.
        assertEquals(Arrays.asList("Canal Educativo", "TV Norte"), Arrays.stream(MtvChannelManager.getAllChannels(app))
                .map(channel -> channel.name).sorted().collect(Collectors.toList()));
    }

    @Test
    public void airplaneModeHoldsTheWizardUntilItTurnsOff() throws Exception {
        // Turned on before start, so the wizard stops at the airplane step right after the
        // disclaimers.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        start(true);
        pastDisclaimers();
        assertTrue(screen() instanceof AirplaneModeFragment);

        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0);
        // The setting changes first and the broadcast follows, so the wizard reads airplane mode
        // as off when the broadcast arrives.
        app.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED).putExtra("state", false));
        waitFor(wizard::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(wizard).getResultCode());
    }

    @Test
    public void lowBatteryHoldsTheWizardUntilTheBatteryRecovers() {
        battery(10);
        start(true);
        pastDisclaimers();
        assertTrue(screen() instanceof LowBatteryFragment);
        // Trying again while the level is still 10 keeps the low-battery step.
        click(R.id.try_again_button);
        assertTrue(screen() instanceof LowBatteryFragment);

        battery(40);
        click(R.id.try_again_button);
        assertTrue(screen() instanceof FeaturesFragment);
    }

    @Test
    public void antennaDisclaimerShowsWhileRequiredAndCanBeTurnedOff() {
        MtvFeatureConfig.antennaGender = true;
        start(true);
        pastDisclaimers();
        assertTrue(screen() instanceof AntennaDisclaimerFragment);

        // Checking "do not show" before continuing clears the antenna preference as well as moving
        // on.
        click(R.id.no_not_show_check);
        click(R.id.continue_button);
        assertTrue(screen() instanceof FeaturesFragment);
        assertFalse(AppPreferences.obtain(app).isAntennaDialogRequired());
    }

    @Test
    public void emptyBroadcastLeadsToNoChannelsAndScanAgainRescans() throws Exception {
        broadcast("");
        start(true);
        pastDisclaimers();
        // With an empty services array the scan ends on the no-channels step, and the wizard stays
        // open instead of finishing.
        waitFor(() -> screen() instanceof NoChannelsFragment);
        assertFalse(wizard.isFinishing());

        broadcast("{\"remoteKeyId\": 5, \"serviceId\": 18, \"name\": \"TV Norte\", \"type\": 1}");
        // The rescan reads the one-service file written just above, so exactly one channel is
        // stored.
        click(R.id.scan_for_channels_button);
        assertTrue(screen() instanceof FeaturesFragment);
        waitFor(wizard::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(wizard).getResultCode());
        assertEquals(1, MtvChannelManager.getAllChannels(app).length);
    }

    @Test
    public void backCancelsAndClosesTheApp() {
        start(true);
        wizard.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(wizard).getResultCode());
        // Going back also sends the app's close action, and it is the first broadcast sent in this
        // test.
        assertEquals("com.samsung.android.app.dtv.sbtvd.CLOSE", shadowOf(app).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void refusedPermissionCancels() {
        start(false);
        String[] asked = shadowOf(wizard).getLastRequestedPermission().requestedPermissions;
        int[] answers = new int[asked.length];
        // Denying only the first answer is enough to cancel. The remaining answers stay 0, which
        // is PERMISSION_GRANTED.
        answers[0] = PackageManager.PERMISSION_DENIED;
        wizard.onRequestPermissionsResult(1, asked, answers);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(wizard).getResultCode());
        assertTrue(wizard.isFinishing());
    }
}
