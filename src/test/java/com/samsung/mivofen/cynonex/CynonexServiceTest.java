/*
 * Writes a broadcast JSON file describing an interactive app named "quiz" with its NCL text, and
 * points the "sbtvd.broadcast" system property at it. The test then binds CynonexService under
 * Robolectric and connects a client whose handler records each message's what and application URL.
 * After running the main looper, it expects two messages, 1 then 3, the second naming a quiz.ncl
 * file that holds the same NCL.
 */
package com.samsung.mivofen.cynonex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.samsung.mivofen.interactivity.InteractiveServiceClient;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CynonexServiceTest {

    /**
     * Each test gets a fresh directory, deleted once the test ends.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private InteractiveServiceClient client;
    private ServiceController<CynonexService> service;

    @After
    public void tearDown() {
        // System properties are shared by the whole JVM, so the broadcast path is cleared to keep
        // it out of later tests.
        if (client != null) client.disconnect();
        if (service != null) service.destroy();
        System.clearProperty("sbtvd.broadcast");
    }

    @Test
    public void downloadReachesTheCoreClientAsDownloaded() throws Exception {
        String ncl = "<ncl id=\"quiz\" xmlns=\"http://www.ncl.org.br/NCL3.0/EDTVProfile\"><body/></ncl>";
        File broadcast = folder.newFile("broadcast.json");
        // JSONObject.quote escapes the quotes inside the NCL, so the embedded string stays valid
        // JSON.
        Files.write(broadcast.toPath(), ("{\"interactive\": {\"name\": \"quiz\", \"ncl\": "
                + org.json.JSONObject.quote(ncl) + "}}").getBytes(StandardCharsets.UTF_8));
        System.setProperty("sbtvd.broadcast", broadcast.getPath());

        Application app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(CynonexService.class).create();
        Intent bind = new Intent().putExtra("com.samsung.dtv.extra.interface_version", 16777472);
        IBinder binder = service.get().onBind(bind);
        // A bindService call for this component now receives the binder returned above.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, CynonexService.class), binder);

        List<Integer> whats = new ArrayList<>();
        List<String> urls = new ArrayList<>();
        // Messages are recorded only while the main looper runs; returning true marks each as
        // handled.
        Handler core = new Handler(Looper.getMainLooper(), msg -> {
            whats.add(msg.what);
            urls.add(msg.getData().getString("com.samsung.dtv.extra.application_url"));
            return true;
        });
        client = InteractiveServiceClient.createClient(app, core, 1);
        client.connect();
        // Runs the tasks already queued, then advances the clock two seconds so delayed ones run
        // too.
        ShadowLooper.idleMainLooper();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(List.of(1, 3), whats);
        // The second message's URL is read as a local file path.
        File downloaded = new File(urls.get(1));
        assertEquals("quiz.ncl", downloaded.getName());
        assertEquals(ncl, new String(Files.readAllBytes(downloaded.toPath()), StandardCharsets.UTF_8));
    }
}
