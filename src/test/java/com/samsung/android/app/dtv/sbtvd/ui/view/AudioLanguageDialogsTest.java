/*
 * Drives the secondary controller over a broadcast read from a temporary JSON file named by the
 * "sbtvd.broadcast" system property, with one service whose programme lists "por" and "eng" audio.
 * setUp waits in stages: broadcast ready, then discovery event 24579 after resetCapture, then
 * channel 18 selected and started until the programme list is stored and the state is 16387. The
 * listener logs every callback into events and persists the channel and programme lists as they
 * arrive. The test opens the audio dialog and checks that picking its second row moves the
 * controller's display mode from 0 to 1.
 */
package com.samsung.android.app.dtv.sbtvd.ui.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.samsung.android.app.dtv.sbtvd.MainLooper;
import com.samsung.android.app.dtv.sbtvd.R;
import com.samsung.android.app.dtv.sbtvd.common.AppPreferences;
import com.samsung.android.app.dtv.sbtvd.common.MtvController;
import com.samsung.android.app.dtv.sbtvd.common.MtvPlayerListener;
import com.samsung.android.app.dtv.sbtvd.player.MtvOneSegPlayer;
import com.samsung.android.app.dtv.sbtvd.provider.MtvChannelManager;
import com.samsung.android.app.dtv.sbtvd.provider.MtvProgramManager;
import com.samsung.android.app.dtv.sbtvd.provider.MtvProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The audio language choice on a channel the tuner stand-in plays with two audio tracks. */
@RunWith(RobolectricTestRunner.class)
public class AudioLanguageDialogsTest {
    /**
     * One string per callback, prefixed N, U or D; waitFor's conditions search it, and it is
     * synchronized so appends and reads stay consistent if callbacks arrive on another thread.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private final MtvPlayerListener listener = new MtvPlayerListener() {
        @Override
        public void onMtvPlayerNotify(int event, int arg1, int arg2, Object data) {
            events.add("N " + event + " " + arg1 + " " + arg2 + " " + data);
        }

        @Override
        public void onMtvPlayerUpdateNotify(int event, int arg1, int arg2, Object data) {
            events.add("U " + event);
            if (event == 28674) {
                // As the scan saves what it finds and the guide stores the programmes.
                MtvChannelManager.saveChannels(app, ((List<MtvProvider.MtvChannel>) data).toArray(new MtvProvider.MtvChannel[0]));
            } else if (event == 28675) {
                // The casts take the data's type from the event number; data of another type would
                // throw ClassCastException inside the callback.
                MtvProgramManager.savePrograms(app, (ArrayList<MtvProvider.MtvProgram>) data);
            }
        }

        @Override
        public void onMtvPlayerDiscoveryNotify(int event, int arg1) {
            events.add("D " + event);
        }

        @Override
        public void onMtvPlayerBufferingNotify(int event, int arg1) {
        }
    };
    private Application app;
    private MtvController controller;

    /**
     * Passes the event log's text as a supplier alongside the condition, so it can be read while
     * waiting rather than fixed at the call.
     */
    private void waitFor(BooleanSupplier condition) throws Exception {
        MainLooper.waitFor(condition, events::toString);
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // A fresh temporary directory gives each run its own broadcast file.
        File file = new File(Files.createTempDirectory("audio").toFile(), "broadcast.json");
        Files.write(file.toPath(), ("{\"area\": \"LatinESG\", \"signal\": {\"layerA\": 70, \"layerB\": 50, \"rssi\": -60},"
                + " \"services\": [{\"remoteKeyId\": 5, \"serviceId\": 18, \"realServiceId\": 1, \"name\": \"TV Norte\", \"type\": 1,"
                + " \"components\": [{\"type\": 1, \"pid\": 273}, {\"type\": 5, \"pid\": 274}, {\"type\": 5, \"pid\": 276}, {\"type\": 7, \"pid\": 273}],"
                + " \"programs\": [{\"id\": 7, \"name\": \"Futebol\", \"audio\": [\"por\", \"eng\"], \"start\": -10, \"end\": 50}]}]}").getBytes());
        // Set before the player is rebuilt and before any controller call, so the file is named by
        // the time the controller is initialised.
        System.setProperty("sbtvd.broadcast", file.getPath());
        // The process's one player, made anew for this test's application.
        ReflectionHelpers.setStaticField(MtvOneSegPlayer.class, "instance", ReflectionHelpers.callConstructor(MtvOneSegPlayer.class));
        controller = MtvController.getSecondaryInstance();
        controller.initialize(app);
        controller.getChannelState(listener);
        // Each wait must finish before the next step: capture is reset only once the broadcast is
        // ready, and selection starts only after discovery event 24579 has been logged.
        waitFor(controller::isBroadcastReady);
        controller.resetCapture();
        waitFor(() -> events.contains("D 24579"));
        // selectChannel returns 0 here; the test stops at this point if selection fails.
        assertEquals(0, controller.selectChannel(18));
        controller.start();
        // Both must hold: update event 28675 means the listener has saved the programme list, and
        // the controller reports state 16387.
        waitFor(() -> events.contains("U 28675") && controller.getState() == 16387);
        AppPreferences.obtain(app).setLatestChannel(18);
    }

    @After
    public void tearDown() {
        controller.getChannelStatus(listener);
        controller.getSignalStrength(false);
        // Cleared so a later test does not pick up this test's broadcast file.
        System.clearProperty("sbtvd.broadcast");
    }

    @Test
    public void choiceSelectsThatAudioComponent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AudioLanguageDialogs.showAudioDialog(activity);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        // Two rows, one for each language in the programme's audio array, with English second.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(activity.getString(R.string.iso693_eng), list.getAdapter().getItem(1));
        // Display mode starts at 0 before any choice is made.
        assertEquals(0, controller.getDisplayMode());

        // Clicks row 1 with id 1, the English entry, the same way a tap would.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals(1, controller.getDisplayMode());
    }
}
