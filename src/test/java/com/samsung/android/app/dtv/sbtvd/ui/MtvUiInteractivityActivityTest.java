/*
 * Starts the interactivity activity under Robolectric on an NCL document written into a temporary
 * app folder. The tests check how it builds and loads the page, refuses invalid NCL, forwards
 * remote and keypad input to the page, and serves the page's TCP and SMS requests. A shadow
 * WebView records in static lists the key events dispatched to the page and the scripts evaluated
 * in it; setUp clears both before each test. Answers to the page are found by searching the
 * recorded scripts for a call prefix and a JSON fragment. waitFor handles asynchronous work by
 * idling the main looper until a condition holds or five seconds pass.
 */
package com.samsung.android.app.dtv.sbtvd.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;
import android.telephony.SmsManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.Button;

import app.cynonex.webplayer.WebViewPlayer;

import com.samsung.android.app.dtv.sbtvd.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The Config applies RecordingWebView to every WebView created in every test here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MtvUiInteractivityActivityTest.RecordingWebView.class)
public class MtvUiInteractivityActivityTest {

    /** The page's side: the keys the WebView receives and the scripts run in it. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        /**
         * Copy-on-write lists, because the activity's background work may add to them while the
         * test thread iterates or polls them.
         */
        static final List<KeyEvent> keys = new CopyOnWriteArrayList<>();
        static final List<String> scripts = new CopyOnWriteArrayList<>();

        @Implementation
        protected boolean dispatchKeyEvent(KeyEvent event) {
            keys.add(event);
            // Reports every key as handled, and only records it.
            return true;
        }

        @Override
        @Implementation
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            // Escaped quotes are unescaped before recording, so answered can match plain JSON
            // fragments such as "sent":true.
            scripts.add(script.replace("\\\"", "\""));
            // Calling super keeps ShadowWebView's own handling of the script and callback.
            super.evaluateJavascript(script, callback);
        }
    }

    /**
     * A minimal document whose port names the media "title"; invalidNclIsRefused removes that id
     * so the port's component no longer resolves.
     */
    static final String NCL = "<ncl id=\"quiz\" xmlns=\"http://www.ncl.org.br/NCL3.0/EDTVProfile\"><body>"
            + "<port id=\"entry\" component=\"title\"/><media id=\"title\" src=\"title.png\"/></body></ncl>";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ActivityController<MtvUiInteractivityActivity> controller;
    private String appDir;

    @Before
    public void setUp() {
        RecordingWebView.keys.clear();
        RecordingWebView.scripts.clear();
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
    }

    private MtvUiInteractivityActivity start(String ncl) throws Exception {
        File app = folder.newFolder("quiz");
        // The trailing slash matters: the expected base URL and load script both end with it.
        appDir = app.getPath() + "/";
        File main = new File(app, "quiz.ncl");
        Files.write(main.toPath(), ncl.getBytes(StandardCharsets.UTF_8));
        // The activity takes the NCL path and a messenger on the main looper from these extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MtvUiInteractivityActivity.class)
                .putExtra("com.samsung.dtv.extra.application_url", main.getPath())
                .putExtra("com.samsung.dtv.extra.mtvuiplayer.messenger",
                        new Messenger(new Handler(Looper.getMainLooper())));
        controller = Robolectric.buildActivity(MtvUiInteractivityActivity.class, intent).setup();
        return controller.get();
    }

    private static WebView page(Activity activity) {
        return (WebView) ((ViewGroup) activity.findViewById(R.id.interactivity_placeholder)).getChildAt(0);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls every 20 ms, idling the main looper each time, and fails with "timed out" once
        // five seconds have passed.
        for (long end = System.currentTimeMillis() + 5000; !done.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
        }
    }

    private static boolean answered(String prefix, String part) {
        // True when any recorded script is a call starting with prefix that also contains the
        // fragment part.
        return RecordingWebView.scripts.stream().anyMatch(s -> s.startsWith(prefix) && s.contains(part));
    }

    private static void touch(View view, int action) {
        // Uses zero times and the point (1,1), inside any laid-out view.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
    }

    @Test
    public void validNclIsLoadedIntoThePageWhenItFinishes() throws Exception {
        Activity activity = start(NCL);
        WebView web = page(activity);
        ShadowWebView.LoadDataWithBaseURL loaded = shadowOf(web).getLastLoadDataWithBaseURL();
        assertEquals("file:///" + appDir, loaded.baseUrl);
        for (String script : new String[] {"lib/lodash.custom.min.js", "lib/parser.js", "nuginga.js", "nclua.js"}) {
            assertTrue(script, loaded.data.contains("<script src='file:///android_asset/" + script + "'>"));
        }
        DisplayMetrics screen = Resources.getSystem().getDisplayMetrics();
        int width = activity.getResources().getInteger(R.integer.target_width);
        // The page height keeps the screen's aspect at the target width. For example, a 1280
        // target on a 1080 by 1920 screen gives 1280 × 1920 / 1080 = 2275.6, rounded to 2276.
        int height = Math.round(width * ((1.0f * screen.heightPixels) / screen.widthPixels));
        assertTrue(loaded.data, loaded.data.contains("content=\"width=" + width + ", height=" + height + "\""));

        // Robolectric loads no page, so the client's onPageFinished is called by hand; that is
        // what sends the app-loading script.
        shadowOf(web).getWebViewClient().onPageFinished(web, loaded.baseUrl);
        ShadowLooper.idleMainLooper();
        // Exactly one script, so nothing runs in the page before it has finished loading.
        assertEquals(List.of("NuCynonexApi.loadAppByRawNCL('quiz.ncl', '" + appDir + "');"), RecordingWebView.scripts);
    }

    @Test
    public void invalidNclIsRefused() throws Exception {
        Activity activity = start(NCL.replace("<media id=\"title\"", "<media"));
        assertTrue(activity.isFinishing());
        assertEquals("The NCL application is invalid!", ShadowToast.getTextOfLatestToast());
        // Invalid NCL finishes the activity before any WebView is added to the placeholder.
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.interactivity_placeholder)).getChildCount());
    }

    @Test
    public void remoteKeyPressAndReleaseReachThePage() throws Exception {
        WebView web = page(start(NCL));
        // Reveals the on-screen remote inside the WebView's layout.
        web.findViewById(R.id.remote_control_show_button).performClick();
        View up = web.findViewById(R.id.Rc_Btn_up);
        touch(up, MotionEvent.ACTION_DOWN);
        touch(up, MotionEvent.ACTION_UP);

        // Each touch phase is forwarded as a key event of its own: down, then up.
        assertEquals(2, RecordingWebView.keys.size());
        assertEquals(KeyEvent.ACTION_DOWN, RecordingWebView.keys.get(0).getAction());
        assertEquals(KeyEvent.ACTION_UP, RecordingWebView.keys.get(1).getAction());
        for (KeyEvent key : RecordingWebView.keys) assertEquals(KeyEvent.KEYCODE_DPAD_UP, key.getKeyCode());
    }

    @Test
    public void keypadMultiTapCommitsTheChosenCharacter() throws Exception {
        WebView web = page(start(NCL));
        web.findViewById(R.id.remote_control_show_button).performClick();
        web.findViewById(R.id.Btn_slideRight).performClick();
        View two = web.findViewById(R.id.Rc_Btn_two).findViewById(R.id.cynonex_keypad_button);
        // Two taps on the 2 key select its second character without sending anything yet.
        for (int tap = 0; tap < 2; tap++) {
            touch(two, MotionEvent.ACTION_DOWN);
            touch(two, MotionEvent.ACTION_UP);
        }
        Button second = web.findViewById(R.id.feedback_2);
        assertEquals("B", second.getText().toString());
        assertTrue(second.isSelected());
        assertTrue(RecordingWebView.keys.isEmpty());

        // The choice is committed later without another tap, as a down and up of KEYCODE_B, and
        // the feedback row is hidden.
        waitFor(() -> RecordingWebView.keys.size() == 2);
        assertEquals(KeyEvent.ACTION_DOWN, RecordingWebView.keys.get(0).getAction());
        assertEquals(KeyEvent.ACTION_UP, RecordingWebView.keys.get(1).getAction());
        for (KeyEvent key : RecordingWebView.keys) assertEquals(KeyEvent.KEYCODE_B, key.getKeyCode());
        assertEquals(View.INVISIBLE, web.findViewById(R.id.cynonex_keypad_feedback).getVisibility());
    }

    @Test
    public void tcpRequestsFromThePageTalkToThePeer() throws Exception {
        // Granted first so the page's TCP request is allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        WebViewPlayer.JsBridge js = (WebViewPlayer.JsBridge) shadowOf(page(start(NCL)))
                .getJavascriptInterface("PlatformInterface");
        // A loopback server on a free port with a backlog of 1 plays the peer; its timeouts keep a
        // broken exchange from hanging the test.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            server.setSoTimeout(5000);
            js.sendTCPMessage("1", "{\"class\":\"tcp\",\"type\":\"connect\",\"host\":\"127.0.0.1\",\"port\":"
                    + server.getLocalPort() + ",\"timeout\":0}");
            try (Socket peer = server.accept()) {
                peer.setSoTimeout(5000);
                BufferedReader in = new BufferedReader(new InputStreamReader(peer.getInputStream(), StandardCharsets.UTF_8));
                // The connect answer goes to request id '1' and names connection "0", which the
                // later data and disconnect requests use.
                waitFor(() -> answered("NuCynonexApi.sendTCPAnswer('1', ", "\"type\":\"connect\""));
                assertTrue(answered("NuCynonexApi.sendTCPAnswer('1', ", "\"connection\":\"0\""));

                js.sendTCPMessage("2", "{\"class\":\"tcp\",\"type\":\"data\",\"connection\":\"0\",\"value\":\"vote 2\",\"timeout\":2000}");
                assertEquals("vote 2", in.readLine());
                new PrintWriter(peer.getOutputStream(), true).println("thanks");
                // The peer's reply is reported under '1', the id of the request that opened the
                // connection, not under the data request's '2'.
                waitFor(() -> answered("NuCynonexApi.sendTCPAnswer('1', ", "\"value\":\"thanks\""));

                js.sendTCPMessage("3", "{\"class\":\"tcp\",\"type\":\"disconnect\",\"connection\":\"0\"}");
                // A null read means the disconnect request closed the socket.
                assertNull(in.readLine());
            }
        }
    }

    @Test
    public void smsWaitsForThePermissionThenReportsSent() throws Exception {
        MtvUiInteractivityActivity activity = start(NCL);
        WebViewPlayer.JsBridge js = (WebViewPlayer.JsBridge) shadowOf(page(activity))
                .getJavascriptInterface("PlatformInterface");
        js.sendSMSMessage("7", "{\"class\":\"sms\",\"type\":\"send\",\"to\":\"5550100\",\"value\":\"vote 2\",\"id\":\"m1\"}");
        // Without the permission, the activity first requests SEND_SMS and holds the message.
        waitFor(() -> shadowOf(activity).getLastRequestedPermission() != null);
        assertEquals(List.of(Manifest.permission.SEND_SMS),
                List.of(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        assertNull(sms.getLastSentTextMessageParams());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
        // Delivers the grant by hand, as the system would after the user accepts.
        activity.onRequestPermissionsResult(0, new String[] {Manifest.permission.SEND_SMS},
                new int[] {PackageManager.PERMISSION_GRANTED});
        waitFor(() -> sms.getLastSentTextMessageParams() != null);
        assertEquals("5550100", sms.getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("vote 2", sms.getLastSentTextMessageParams().getText());
        // The message is out, but it is not reported as sent until its sent intent fires.
        assertFalse(answered("NuCynonexApi.sendSMSAnswer('7', ", "\"sent\""));

        // Firing the sent PendingIntent with RESULT_OK plays the radio's confirmation, which turns
        // into the page's sent answer carrying the message id.
        sms.getLastSentTextMessageParams().getSentIntent().send(Activity.RESULT_OK);
        waitFor(() -> answered("NuCynonexApi.sendSMSAnswer('7', ", "\"sent\":true"));
        assertTrue(answered("NuCynonexApi.sendSMSAnswer('7', ", "\"id\":\"m1\""));
    }
}
