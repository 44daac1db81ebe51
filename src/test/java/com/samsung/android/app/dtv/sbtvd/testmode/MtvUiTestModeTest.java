/*
 * Starts the hidden test mode activity against a broadcast described by a temporary JSON file,
 * whose path is passed in the sbtvd.broadcast system property. The tests check the channel list,
 * tuning, the factory result, the version dialog and the noise sweep screen. The file gives two
 * services, on channels 20 and 30, and one signal block, and its chip value decides whether the
 * factory check passes. Each test gets a new player singleton and a fresh file in setUp. tearDown
 * finishes and destroys the started screen and clears the property, and the factory test also
 * calls it between its two runs.
 */
package com.samsung.android.app.dtv.sbtvd.testmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.samsung.android.app.dtv.sbtvd.MainLooper.waitFor;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.samsung.android.app.dtv.sbtvd.R;
import com.samsung.android.app.dtv.sbtvd.common.MtvController;
import com.samsung.android.app.dtv.sbtvd.player.MtvOneSegPlayer;
import com.samsung.android.app.dtv.sbtvd.service.MtvSignalService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** The hidden test mode, started as the settings screen and the factory tool start it. */
@RunWith(RobolectricTestRunner.class)
public class MtvUiTestModeTest {
    private Application app;
    private File dir;
    private ActivityController<MtvUiTestMode> screen;

    private void broadcast(String chip) throws Exception {
        // A name built from nanoTime gives each call its own file, so the second broadcast in one
        // test does not overwrite the first.
        File file = new File(dir, "broadcast" + System.nanoTime() + ".json");
        Files.write(file.toPath(), ("{\"area\": \"LatinESG\", \"middleware\": \"MW 2.5\","
                + " \"signal\": {\"chip\": \"" + chip + "\", \"layerA\": 70, \"layerB\": 55, \"rssi\": -61, \"noise\": -99},"
                + " \"services\": [" + service(20, "TV Sul") + "," + service(30, "TV Leste") + "]}").getBytes());
        System.setProperty("sbtvd.broadcast", file.getPath());
    }

    private static String service(int channel, String name) {
        // The channel number is used as both the remote key and the service id. Each service lists
        // three components, of types 1, 5 and 7, and two of them share pid 273.
        return "{\"remoteKeyId\": " + channel + ", \"serviceId\": " + channel + ", \"realServiceId\": 1, \"name\": \"" + name
                + "\", \"type\": 1, \"components\": [{\"type\": 1, \"pid\": 273}, {\"type\": 5, \"pid\": 274}, {\"type\": 7, \"pid\": 273}]}";
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private MtvUiTestMode start(Intent intent) {
        screen = Robolectric.buildActivity(MtvUiTestMode.class, intent).setup();
        return screen.get();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        dir = Files.createTempDirectory("testmode").toFile();
        // The process's one player, made anew for each test's application.
        ReflectionHelpers.setStaticField(MtvOneSegPlayer.class, "instance",
                ReflectionHelpers.callConstructor(MtvOneSegPlayer.class));
        broadcast("OK");
    }

    @After
    public void tearDown() {
        if (screen != null) {
            // finish() is called before destroy, so the activity is already finishing when its
            // pause, stop and destroy callbacks run.
            screen.get().finish();
            screen.pause().stop().destroy();
        }
        // Clears the broadcast path so that a later test must write its own.
        System.clearProperty("sbtvd.broadcast");
    }

    @Test
    public void listsPhysicalChannelsAndTappedOneTunesWithSignalLines() throws Exception {
        MtvUiTestMode activity = start(new Intent(app, MtvUiTestMode.class));
        ListView list = activity.findViewById(R.id.testmode_list);
        // Physical channels 14 through 69 give 69 - 14 + 1 = 56 rows.
        assertEquals(56, list.getAdapter().getCount());
        assertEquals("Channel 14", ((TextView) list.getAdapter().getView(0, null, list)).getText());
        assertEquals("Channel 69", ((TextView) list.getAdapter().getView(55, null, list)).getText());
        waitFor(MtvController.getInstance()::isBroadcastReady);

        // Row 6 is channel 14 + 6 = 20, the first service in the broadcast file.
        list.performItemClick(list.getAdapter().getView(6, null, list), 6, 6);
        waitFor(() -> text(activity, R.id.testmode_info).equals("Channel[20]"));

        // The overlay the screen starts draws the tuner's signal lines.
        Intent overlay = shadowOf(app).getNextStartedService();
        assertEquals(MtvSignalService.class.getName(), overlay.getComponent().getClassName());
        ShadowLog.clear();
        Robolectric.buildService(MtvSignalService.class, overlay).create();
        // The overlay's log line reports the tuned channel and the rssi of -61 from the file.
        assertTrue(ShadowLog.getLogsForTag("MtvSignalService").stream().anyMatch(l -> l.msg.startsWith("TV Signal : CH 20 RSSI -61dBm")));
    }

    private MtvUiTestMode factoryTest() throws Exception {
        MtvUiTestMode activity = start(new Intent(app, MtvUiTestMode.class).putExtra("fromFactoryTest", true));
        // In factory mode the screen tunes by itself; the wait ends once channel 30, the second
        // service, shows a result after the equals sign.
        waitFor(() -> text(activity, R.id.testmode_info).startsWith("Channel[30] = "));
        return activity;
    }

    @Test
    public void factoryTestPassesOnlyWhenTheChipStateIsOk() throws Exception {
        // The factory tool starts test mode on a phone whose tuner is up.
        MtvController tuner = MtvController.getSecondaryInstance();
        tuner.initialize(app);
        waitFor(tuner::isBroadcastReady);

        MtvUiTestMode activity = factoryTest();
        assertEquals("Channel[30] = PASS", text(activity, R.id.testmode_info));
        // RESULT_OK goes with PASS when the chip state is OK.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Finishes the first screen and clears the property before a second file, with chip FAIL,
        // is written.
        tearDown();

        broadcast("FAIL");
        activity = factoryTest();
        // A chip value of FAIL shows SCHEDULE_FAILED and ends with RESULT_CANCELED.
        assertEquals("Channel[30] = SCHEDULE_FAILED", text(activity, R.id.testmode_info));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        // This is the same call GifCapture.release makes on its controller, made here on the
        // secondary controller this test started.
        tuner.getSignalStrength(false);
    }

    @Test
    public void versionDialogShowsAppAndMiddlewareVersions() {
        MtvUiTestMode activity = start(new Intent(app, MtvUiTestMode.class));
        // Menu item id 2 opens the version dialog.
        shadowOf(activity).clickMenuItem(2);
        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(message.startsWith("App Version : 100000740\n"));
        assertTrue(message.contains("Major : 1, Minor : 0 \nPatch : 00, BranchVer : 00\nStandard : 7(OneSeg)\nResource Type : 4(LCD)"));
        // The middleware version comes from the middleware field of the broadcast file.
        assertTrue(message.endsWith("MiddleWare Version : MW 2.5"));
    }

    private static String cell(TableLayout table, int row, int column) {
        // Result rows sit at even child indices, so row r is child r * 2, and the child after each
        // row is skipped.
        return ((TextView) ((TableRow) table.getChildAt(row * 2)).getChildAt(column)).getText().toString();
    }

    @Test
    public void noiseTestSweepsTheRangeInStepsAndSavesOneRssiRowPerFrequency() throws Exception {
        Activity noise = Robolectric.buildActivity(MtvDbgNoiseTestActivity.class).setup().get();
        ((EditText) noise.findViewById(R.id.edit_start_freq)).setText("563143");
        ((EditText) noise.findViewById(R.id.edit_end_freq)).setText("575143");
        ((EditText) noise.findViewById(R.id.edit_freq_step)).setText("6000");
        ((EditText) noise.findViewById(R.id.edit_delay)).setText("10");
        // A sweep from 563143 to 575143 in steps of 6000 visits 563143, 569143 and 575143: three
        // frequencies, with a 10 ms delay.
        noise.findViewById(R.id.btn_test_start).performClick();
        waitFor(() -> text(noise, R.id.text_test_status).equals("Ready"));

        // Channel 30 carries a service; 29 and 31 give the noise floor.
        TableLayout table = noise.findViewById(R.id.table_test_result);
        // Row 0 plus three result rows, each followed by one more child, give 8 children. Row 1
        // holds the first frequency.
        assertEquals(8, table.getChildCount());
        // The frequency is shown divided by 1000, so 563143 reads as 563.143 beside its channel
        // number.
        assertEquals("CH29 563.143", cell(table, 1, 0));
        assertEquals("-99", cell(table, 1, 2));
        assertEquals("CH30 569.143", cell(table, 2, 0));
        assertEquals("-61", cell(table, 2, 2));
        assertEquals("-99", cell(table, 3, 2));

        // Save writes one file to the MtvNoiseTest folder on external storage: a delay line, then
        // one line per frequency, with the rssi and the label separated by two tabs.
        noise.findViewById(R.id.btn_test_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        File[] saved = new File(Environment.getExternalStorageDirectory(), "MtvNoiseTest").listFiles();
        assertEquals(1, saved.length);
        assertEquals(Arrays.asList("Delay : 10ms", "  -99\t\tCH29 563.143", "  -61\t\tCH30 569.143", "  -99\t\tCH31 575.143"),
                Files.readAllLines(saved[0].toPath()));

        // With Delay left empty, Start sweeps with the default delay.
        ((EditText) noise.findViewById(R.id.edit_end_freq)).setText("563143");
        ((EditText) noise.findViewById(R.id.edit_delay)).setText("");
        noise.findViewById(R.id.btn_test_start).performClick();
        // Runs the posted start work before the wait polls the status text.
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> text(noise, R.id.text_test_status).equals("Ready"));
        noise.findViewById(R.id.btn_test_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        saved = new File(Environment.getExternalStorageDirectory(), "MtvNoiseTest").listFiles();
        // Sorting by path gives a fixed order, since listFiles promises none. The second entry is
        // taken as the new file.
        Arrays.sort(saved);
        // With the end equal to the start, only one frequency is swept, and the empty Delay field
        // is saved as the 2000 ms default.
        assertEquals(Arrays.asList("Delay : 2000ms", "  -99\t\tCH29 563.143"), Files.readAllLines(saved[1].toPath()));
    }
}
