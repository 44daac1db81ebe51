/*
 * Drive the player activity end to end over a broadcast that the tests describe in JSON. Each
 * description goes to a temp file named by the system property "sbtvd.broadcast", and the tests
 * store channels, launch the player with the launcher intent, and wait for the tuner's state or
 * for text in the window. Helpers build touches, drags and flings from MotionEvents, walk the
 * settings list and its dialogs, and follow each started activity with a controller of its own.
 * setUp resets singletons and the player engine. tearDown finishes the player, closes the
 * controller, clears the system properties, reloads the feature config and restores the default
 * time zone, so no test's state reaches the next.
 */
package com.samsung.android.app.dtv.sbtvd.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.format.DateUtils;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.app.dtv.sbtvd.MainLooper;
import com.samsung.android.app.dtv.sbtvd.Phone;
import com.samsung.android.app.dtv.sbtvd.R;
import com.samsung.android.app.dtv.sbtvd.common.AppPreferences;
import com.samsung.android.app.dtv.sbtvd.common.MtvController;
import com.samsung.android.app.dtv.sbtvd.common.MtvFeatureConfig;
import com.samsung.android.app.dtv.sbtvd.common.MtvInterface;
import com.samsung.android.app.dtv.sbtvd.common.OptionMenuItem;
import com.samsung.android.app.dtv.sbtvd.common.w.AppPreferencesImpl;
import com.samsung.android.app.dtv.sbtvd.player.MtvOneSegPlayer;
import com.samsung.android.app.dtv.sbtvd.player.MtvPlayerOneSegBase;
import com.samsung.android.app.dtv.sbtvd.provider.MtvChannelManager;
import com.samsung.android.app.dtv.sbtvd.provider.MtvProgramManager;
import com.samsung.android.app.dtv.sbtvd.provider.MtvProvider;
import com.samsung.android.app.dtv.sbtvd.provider.MtvWatchLogProvider;
import com.samsung.android.app.dtv.sbtvd.report.TestReport;
import com.samsung.android.app.dtv.sbtvd.system.AudioVolumeController;
import com.samsung.android.app.dtv.sbtvd.system.LocationTracker;
import com.samsung.android.app.dtv.sbtvd.system.MtvServiceUtils;
import com.samsung.android.app.dtv.sbtvd.system.NotificationHelper;
import com.samsung.android.app.dtv.sbtvd.system.ParentalLock;
import com.samsung.android.app.dtv.sbtvd.system.RuntimePermissionUtils;
import com.samsung.android.app.dtv.sbtvd.system.ThumbnailLoader;
import com.samsung.android.app.dtv.sbtvd.system.UpdateChecker;
import com.samsung.android.app.dtv.sbtvd.testmode.MtvDbgSettingTabs;
import com.samsung.android.app.dtv.sbtvd.testmode.MtvUiTestMode;
import com.samsung.android.app.dtv.sbtvd.ui.firstaccess.MtvUiFirstAccessActivity;
import com.samsung.android.app.dtv.sbtvd.ui.miniTV.MtvMiniModeService;
import com.samsung.android.app.dtv.sbtvd.ui.osd.MtvUiOsdChannelDeleteMode;
import com.samsung.android.app.dtv.sbtvd.ui.osd.MtvUiOsdSettings;
import com.samsung.android.app.dtv.sbtvd.ui.osd.MtvUiOsdTouchLock;
import com.samsung.android.app.dtv.sbtvd.ui.view.ReservationFinishDialog;
import com.samsung.android.app.dtv.sbtvd.ui.view.SleepTimerDialog;

import hit.peer.LogCollector;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

/**
 * The player screen started from the launcher's intent, on broadcast descriptions the tests write:
 * first start, watching and changing channels, the guide, the shortcuts, mini mode, no signal and
 * Back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Phone.class, Phone.PlatformTabHost.class, Phone.PlatformTabSpec.class, Phone.PlatformTabActivity.class,
        Phone.TabActivities.class, Phone.MediaStoreResolver.class, Phone.MediaScanner.class})
public class MtvUiPlayerTest {
    // Set in setUp; every helper and description file hangs off this application and the temp
    // directory below.
    private Application app;
    private File dir;
    // Set by launch() or by the wizard test; tearDown finishes the player only when these are set
    // and the player is not yet destroyed.
    private ActivityController<MtvUiPlayer> started;
    private MtvUiPlayer player;

    // One service of the description: its remote key, service id and name, video 160x90, three
    // components and one programme with id 7 whose start and end are -10 and 50.
    private static String service(int remoteKey, int serviceId, String name, String programme) {
        return "{\"remoteKeyId\": " + remoteKey + ", \"serviceId\": " + serviceId + ", \"realServiceId\": 1, \"name\": \"" + name
                + "\", \"type\": 1, \"video\": {\"width\": 160, \"height\": 90},"
                + " \"components\": [{\"type\": 1, \"pid\": 273}, {\"type\": 5, \"pid\": 274}, {\"type\": 7, \"pid\": 273}],"
                + " \"programs\": [{\"id\": 7, \"name\": \"" + programme + "\", \"start\": -10, \"end\": 50}]}";
    }

    // The usual signal: quality 70 on both layers.
    private void broadcast(String... services) throws Exception {
        broadcast(70, services);
    }

    // Writes the description to a new file under dir, named by nanoTime, and points the property
    // at it. Earlier files stay, so a later call replaces the description without touching the old
    // file. The area "LatinESG" matches the area of the channels that channels() stores.
    private void broadcast(int quality, String... services) throws Exception {
        File file = new File(dir, "broadcast" + System.nanoTime() + ".json");
        Files.write(file.toPath(), ("{\"area\": \"LatinESG\", \"signal\": {\"layerA\": " + quality + ", \"layerB\": " + quality + ", \"rssi\": -60},"
                + " \"services\": [" + String.join(",", services) + "]}").getBytes());
        System.setProperty("sbtvd.broadcast", file.getPath());
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        dir = Files.createTempDirectory("player").toFile();
        // Dropping these instances makes the next obtain build them anew over this test's
        // application.
        ReflectionHelpers.setStaticField(AppPreferencesImpl.class, "instance", null);
        ReflectionHelpers.setStaticField(RuntimePermissionUtils.class, "instance", null);
        // The engine gets a fresh instance, built through reflection, so no tuning state from the
        // last test remains.
        ReflectionHelpers.setStaticField(MtvOneSegPlayer.class, "instance", ReflectionHelpers.callConstructor(MtvOneSegPlayer.class));
        ReflectionHelpers.setStaticField(MtvPlayerOneSegBase.class, "pendingAction", 0);
        Phone.setUp();
        // The usual broadcast: service 18 "TV Norte" and 33 "Canal Educativo", the same two that
        // channels() stores.
        broadcast(service(5, 18, "TV Norte", "Jornal"), service(9, 33, "Canal Educativo", "Ciência Hoje"));
    }

    @After
    public void tearDown() throws Exception {
        // The app closes as on Back: a finishing player releases the engine.
        if (started != null && !player.isDestroyed()) {
            player.finish();
            started.pause().stop().destroy();
        }
        // The tuner's engine goes with its test: a retune still queued does nothing, and the next
        // engine starts from no references.
        MtvController.getInstance().close();
        ReflectionHelpers.setStaticField(MtvPlayerOneSegBase.class, "pendingAction", 0);
        Phone.tearDown();
        // The app's singletons hold this test's activity: the tests that follow start them anew.
        for (Class<?> type : new Class<?>[] {ReservationFinishDialog.class, TestReport.class, NotificationHelper.class,
                MtvServiceUtils.class, UpdateChecker.class, AudioVolumeController.class, ThumbnailLoader.class,
                LocationTracker.class, AppPreferencesImpl.class}) {
            ReflectionHelpers.setStaticField(type, "instance", null);
        }
        // These two hold an Optional rather than a nullable instance, so they go back to empty.
        ReflectionHelpers.setStaticField(SleepTimerDialog.class, "instance", Optional.empty());
        ReflectionHelpers.setStaticField(ParentalLock.class, "instance", Optional.empty());
        // Properties set by some tests; clearing them, then reloading the features, puts the
        // default configuration back for the next test.
        System.clearProperty("sbtvd.broadcast");
        System.clearProperty("CscFeature_MobileTV_EnableServiceAs");
        System.clearProperty("SEC_FLOATING_FEATURE_COMMON_CONFIG_MOBILE_TV");
        MtvFeatureConfig.loadFeatures();
        // Restores the JVM's default zone after the capture test moved it to Sydney.
        TimeZone.setDefault(null);
    }

    // Hands MainLooper.waitFor the condition together with texts(), the window's visible text at
    // the time.
    private void waitFor(BooleanSupplier condition) throws Exception {
        MainLooper.waitFor(condition, this::texts);
    }

    // Visible texts in tree order, joined by " | "; the parental test matches across that
    // separator.
    private String texts() {
        List<String> found = new ArrayList<>();
        collect(player.getWindow().getDecorView(), found);
        return String.join(" | ", found);
    }

    private static void collect(View view, List<String> found) {
        // A view that is not visible hides its whole subtree, so only text the user could see is
        // collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews add nothing, so no empty entries sit between separators.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    // The launcher intent must resolve to the player first, so the test starts the app as the home
    // screen would. setup() then runs create, start, resume and visible.
    private void launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        assertEquals(MtvUiPlayer.class.getName(), found.get(0).activityInfo.name);
        started = Robolectric.buildActivity(MtvUiPlayer.class, main).setup();
        player = started.get();
    }

    // Stores the two channels of the usual broadcast, turns first access off so no wizard opens,
    // and makes 33 the latest channel.
    private void channels() {
        AppPreferences prefs = AppPreferences.obtain(app);
        prefs.setFirstAccess(false);
        MtvChannelManager.saveChannel(app, new MtvProvider.MtvChannel(5, 18, 1, -1, "TV Norte", "LatinESG", 1));
        MtvChannelManager.saveChannel(app, new MtvProvider.MtvChannel(9, 33, 1, -1, "Canal Educativo", "LatinESG", 1));
        prefs.setLatestChannel(33);
    }

    private AppPreferences prefs() {
        return AppPreferences.obtain(app);
    }

    // Reports the latest channel only while the controller is in state 16387; any other state, or
    // no controller, gives -1.
    private int tuned() {
        MtvController controller = MtvController.getInstance();
        return controller != null && controller.getState() == 16387 ? prefs().getLatestChannel() : -1;
    }

    /** Waits until the channel plays, then lets the UI's 500 ms channel-change lock pass. */
    private void waitTuned(int channel) throws Exception {
        waitFor(() -> tuned() == channel);
        // One second of looper time covers the 500 ms lock twice over.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // The latest channel is set before launch because the player tunes it on start; the test then
    // waits for tuning and for the OSD to report playing.
    private void startWatching(int channel) throws Exception {
        channels();
        prefs().setLatestChannel(channel);
        launch();
        waitTuned(channel);
        waitFor(() -> ui().isOnAirPlaying());
    }

    @Test
    public void laterStartTunesTheLatestChannelAndShowsItsProgramme() throws Exception {
        // 33 is the latest channel, so it is tuned, and its programme's title is shown.
        startWatching(33);
        waitFor(() -> texts().contains("Ciência Hoje"));
        assertTrue(texts().contains("Canal Educativo"));
        // The ongoing notification names the programme.
        Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("Ciência Hoje", shadowOf(shown).getContentText().toString());
    }

    @Test
    public void channelButtonsFlingAndMediaKeysChangeChannel() throws Exception {
        startWatching(18);
        // With two channels, up from 18 gives 33 and down from 33 gives 18.
        tap(player.findViewById(R.id.Btn_ChannelUpImg));
        waitTuned(33);
        tap(player.findViewById(R.id.Btn_ChannelDownImg));
        waitTuned(18);

        // A swipe from x 250 to x 50, right to left, goes up to 33; the reverse swipe goes back
        // down to 18.
        fling(250, 50);
        waitTuned(33);
        fling(50, 250);
        waitTuned(18);

        // The media keys reach the player through the engine's key listener.
        player.onKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT));
        waitTuned(33);
        player.onKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS));
        waitTuned(18);
    }

    /** A quick horizontal swipe over the picture, from x to x. */
    private void fling(int fromX, int toX) {
        View surface = player.findViewById(R.id.main_surface_view);
        long now = SystemClock.uptimeMillis();
        surface.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, toX, 100, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MtvUiBase ui() {
        return player.getOsdManager().get();
    }

    private View find(int id) {
        return player.findViewById(id);
    }

    /** The channel strip's button of the named channel, scrolled into view. */
    private View stripItem(String name) {
        RecyclerView strip = player.findViewById(R.id.channel_horizontal_list);
        for (int position = 0; position < strip.getAdapter().getItemCount(); position++) {
            strip.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < strip.getChildCount(); i++) {
                TextView label = strip.getChildAt(i).findViewById(R.id.channel_name);
                if (label != null && name.contentEquals(label.getText())) {
                    return strip.getChildAt(i);
                }
            }
        }
        throw new AssertionError("no " + name + " in " + texts());
    }

    @Test
    public void channelStripTunesTheTappedChannelAndALongPressEntersDeleteMode() throws Exception {
        startWatching(18);
        tap(stripItem("Canal Educativo"));
        waitTuned(33);
        // A long press on a channel of the strip opens delete mode, which then lies on top of the
        // OSD stack.
        stripItem("TV Norte").performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ui().peekUiOsd() instanceof MtvUiOsdChannelDeleteMode);

        // Its delete mark, confirmed, removes the channel from the list and the strip.
        tap(stripItem("TV Norte").findViewById(R.id.channel_delete));
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        // No channel remains with physical channel 18 once the delete is confirmed.
        assertEquals(null, MtvChannelManager.getByPhysicalChannel(app, 18));
        // The strip drops it when it is next drawn.
        waitFor(() -> !texts().contains("TV Norte"));
    }

    @Test
    public void touchLockSwallowsTouchesAndKeysUntilUnlocked() throws Exception {
        startWatching(18);
        // The second shortcut locks touch.
        tap(find(R.id.btn_shortcut_menu2));
        assertTrue(ui().isTouchLocked());
        // A swipe over the screen and Enter reach the lock, not the player.
        View root = player.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 250, 300, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 50, 300, 0));
        // true means the activity consumed Enter.
        assertTrue(player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After two seconds the swipe from x 250 to x 50, which changes channel while unlocked,
        // has left 18 playing, and the lock is still on top.
        assertEquals(18, tuned());
        assertTrue(ui().peekUiOsd() instanceof MtvUiOsdTouchLock);

        // The lock's own view unlocks it.
        tap(find(R.id.touch_lock));
        assertFalse(ui().isTouchLocked());
    }

    @Test
    public void miniModeOpensTheFloatingWindowWhoseFullScreenButtonReturnsToThePlayer() throws Exception {
        startWatching(18);
        // Cleared so the next started service is the one the shortcut starts.
        shadowOf(app).clearStartedServices();
        // The third shortcut starts the mini mode service and finishes the player.
        tap(find(R.id.btn_shortcut_menu3));
        assertTrue(player.isFinishing());
        Intent service = shadowOf(player).getNextStartedService();
        assertEquals(MtvMiniModeService.class.getName(), service.getComponent().getClassName());
        // The player is torn down before the service runs, as it would be once it finishes.
        started.pause().stop().destroy();

        // The service is created and started with the intent the player sent.
        ServiceController<MtvMiniModeService> mini =
                Robolectric.buildService(MtvMiniModeService.class, service).create().startCommand(0, 1);
        WindowManager windows = app.getSystemService(WindowManager.class);
        List<View> shown = ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews();
        // The mini window is whichever view added to the window manager holds the mini surface.
        View window = shown.stream().filter(v -> v.findViewById(R.id.mini_surface_view) != null).findAny().get();
        // It opens at its own size (240x135dp) where the player puts it; a drag moves it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        WindowManager.LayoutParams at = (WindowManager.LayoutParams) window.getLayoutParams();
        // The starting size and the position where the player placed the window.
        assertEquals("240x135 at 60,60", window.getWidth() + "x" + window.getHeight() + " at " + at.x + "," + at.y);
        long now = SystemClock.uptimeMillis();
        touch(window, now, now, MotionEvent.ACTION_DOWN, 100, 50);
        touch(window, now, now + 20, MotionEvent.ACTION_MOVE, 110, 150);
        touch(window, now, now + 40, MotionEvent.ACTION_UP, 110, 150);
        // A drag of 10 across and 100 down moves the window from 60,60 to 70,160.
        assertEquals("70,160", at.x + "," + at.y);
        // Two fingers apart make it larger, up to the screen's shorter side (320 px), at its ratio.
        now = SystemClock.uptimeMillis();
        // The fingers start 100 px apart and end 300 px apart. Three times 240 would be 720 wide,
        // so the width stops at the 320 px cap and the height follows the ratio: 320 × 135 / 240 =
        // 180.
        touch(window, now, now, MotionEvent.ACTION_DOWN, 70, 60);
        touch(window, now, now + 10, MotionEvent.ACTION_POINTER_2_DOWN, 70, 60, 170, 60);
        for (int i = 1; i <= 10; i++) {
            touch(window, now, now + 10 + 20 * i, MotionEvent.ACTION_MOVE, 70 - 10 * i, 60, 170 + 10 * i, 60);
        }
        touch(window, now, now + 250, MotionEvent.ACTION_POINTER_2_UP, -30, 60, 270, 60);
        touch(window, now, now + 260, MotionEvent.ACTION_UP, -30, 60);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("320x180 at 0,160", window.getWidth() + "x" + window.getHeight() + " at " + at.x + "," + at.y);
        // Cleared so the next started activity is the one the full screen button starts.
        shadowOf(app).clearNextStartedActivities();
        window.findViewById(R.id.mini_mode_go_to_main).performClick();
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(MtvUiPlayer.class.getName(), back.getComponent().getClassName());
        mini.destroy();
    }

    /** One touch event on a window: a finger at each x, y pair. */
    private static void touch(View window, long down, long time, int action, float... xy) {
        MotionEvent.PointerProperties[] fingers = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < fingers.length; i++) {
            fingers[i] = new MotionEvent.PointerProperties();
            fingers[i].id = i;
            fingers[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xy[2 * i];
            at[i].y = xy[2 * i + 1];
        }
        // Meta and button state 0, precision 1 on both axes, device 0, no edge flags, touchscreen
        // source and no flags; the looper then runs what the touch posted.
        window.dispatchTouchEvent(MotionEvent.obtain(down, time, action, fingers.length, fingers, at,
                0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity that one started, of that type, as the phone runs it. */
    private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    @Test
    public void automationRunScansTwiceThenSwapsChannelsAndMailsBothReports() throws Exception {
        // The test menu is enabled before launch, which the launch test mode row below relies on.
        prefs().setTestMenuEnabled(true);
        startWatching(18);
        // Settings › Test mode › menu › Debug settings, on its Configuration tab: automation on, two
        // scans; then back to the player.
        tap(find(R.id.tab_settings));
        setting(R.string.launch_test_mode, -1);
        // The player pauses and stops as test mode comes over it.
        started.pause().stop();
        ActivityController<MtvUiTestMode> testMode = next(player, MtvUiTestMode.class);
        tap(testMode.get().findViewById(R.id.testmode_menu_btn));
        // Menu item id 3 is the Debug settings entry of the test mode menu.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(3, 0);
        testMode.pause().stop();
        ActivityController<MtvDbgSettingTabs> tabs = next(testMode.get(), MtvDbgSettingTabs.class);
        // The tab shown when the debug settings open is its Configuration tab.
        View config = tabs.get().getTabHost().getCurrentView();
        tap(config.findViewById(R.id.automation_test_switch));
        ((EditText) config.findViewById(R.id.automation_test_count)).setText("2");
        // The debug settings and test mode close, and the player comes back through restart and
        // resume, as when the activities above it finish.
        tabs.pause().stop().destroy();
        testMode.get().finish();
        testMode.destroy();
        started.restart().resume();
        tap(find(R.id.tab_settings));
        setting(R.string.scan_for_channels, -1);
        // The scan's progress, its found channels and percentage, reads dark on the light dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.progress_info_txt) != null);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertDark(progress.findViewById(R.id.progress_title), progress.findViewById(R.id.progress_info_txt));
        // The mail is started on the application once both runs are over.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        // Two attachments: the scan report and the swap report.
        assertEquals(2, mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        File reports = app.getExternalFilesDir(null);
        File scan = reports.listFiles((folder, name) -> name.startsWith("ScanTest_"))[0];
        // Two found on average: the description carries two services.
        assertTrue(new String(Files.readAllBytes(scan.toPath())).contains("Average found# : 2.00"));
        File swap = reports.listFiles((folder, name) -> name.startsWith("SwapTest_"))[0];
        String swapped = new String(Files.readAllBytes(swap.toPath()));
        // The swap report names both channels it swapped between.
        assertTrue(swapped.contains("TV Norte") && swapped.contains("Canal Educativo"));
    }

    @Test
    public void backOnTheTopOsdClosesTheApp() throws Exception {
        startWatching(18);
        player.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isFinishing());
    }

    @Test
    public void firstStartOpensTheWizardWhoseOkStartsTheTv() throws Exception {
        // The wizard covers the player from its start: the player's window shows only after it.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Only create and start: the player must not resume while the wizard is over it.
        started = Robolectric.buildActivity(MtvUiPlayer.class, main).create().start();
        player = started.get();
        // The player starts the wizard for a result, which the test reads here.
        ShadowActivity.IntentForResult asked = shadowOf(player).getNextStartedActivityForResult();
        assertEquals(MtvUiFirstAccessActivity.class.getName(),
                asked.intent.getComponent().getClassName());
        ActivityController<MtvUiFirstAccessActivity> wizard =
                Robolectric.buildActivity(MtvUiFirstAccessActivity.class, asked.intent).setup();
        tap(wizard.get().findViewById(R.id.first_access_button));
        tap(wizard.get().findViewById(R.id.confirm_btn));
        waitFor(wizard.get()::isFinishing);
        // Robolectric does not carry a result between controllers, so the wizard's code and intent
        // are delivered to the player by hand.
        shadowOf(player).receiveResult(asked.intent, shadowOf(wizard.get()).getResultCode(), shadowOf(wizard.get()).getResultIntent());
        // The wizard pauses, the player resumes and becomes visible, then the wizard stops and is
        // destroyed: the order Android uses when one activity returns to another.
        wizard.pause();
        started.resume().visible();
        wizard.stop().destroy();
        waitFor(() -> tuned() == 18);
        // The wizard's screen view reached the device's log collector.
        waitFor(() -> collected().lines().anyMatch(hit -> hit.contains("\tpv\t") && hit.contains("pn=001")));
    }

    /** The hits in the device's log collector's file. */
    private static String collected() {
        try {
            return new String(Files.readAllBytes(Paths.get(System.getProperty(LogCollector.FILE))), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Each text is drawn dark, so it reads on a light dialog. */
    private static void assertDark(TextView... texts) {
        for (TextView text : texts) {
            // Color.luminance runs from 0 for black to 1 for white; below 0.5 counts as dark.
            assertTrue(Color.luminance(text.getCurrentTextColor()) < 0.5f);
        }
    }

    @Test
    public void antennaNoticeShowsTheDisclaimerWhoseOkStartsTheTv() throws Exception {
        // A phone whose mobile TV needs the antenna adapter.
        System.setProperty("SEC_FLOATING_FEATURE_COMMON_CONFIG_MOBILE_TV", "ANTENNA_GENDER");
        MtvFeatureConfig.loadFeatures();
        channels();
        launch();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog disclaimer = (AlertDialog) ShadowDialog.getLatestDialog();
        CheckBox box = disclaimer.findViewById(R.id.no_not_show_check);
        assertDark(disclaimer.findViewById(R.id.disclaimer_content), box);
        // Nothing is tuned while the disclaimer is open.
        assertEquals(-1, tuned());

        // With "do not show" ticked, OK must both start the TV on the latest channel, 33, and
        // clear the need for the dialog.
        tap(box);
        tap(disclaimer.getButton(AlertDialog.BUTTON_POSITIVE));
        waitTuned(33);
        assertFalse(prefs().isAntennaDialogRequired());
    }

    @Test
    public void noSignalShowsTryAgainWhichRetunes() throws Exception {
        // Quality 0 on both layers, so tuning 18 finds no signal.
        broadcast(0, service(5, 18, "TV Norte", "Jornal"), service(9, 33, "Canal Educativo", "Ciência Hoje"));
        channels();
        prefs().setLatestChannel(18);
        launch();
        waitFor(() -> find(R.id.try_again_button).isShown());
        // A new description with quality 70 is in place before Try again.
        broadcast(service(5, 18, "TV Norte", "Jornal"), service(9, 33, "Canal Educativo", "Ciência Hoje"));
        tap(find(R.id.try_again_button));
        // The button must hide and 18 must play again.
        waitFor(() -> !find(R.id.try_again_button).isShown() && tuned() == 18);
    }

    @Test
    @Config(shadows = MtvGifMakerActivityTest.NoFileDecoder.class)
    public void captureFromTheShortcutSavesAGifAfterItsSnackbarAndTheCapturedTabOpens() throws Exception {
        // Outside UTC, and in summer time there.
        TimeZone.setDefault(TimeZone.getTimeZone("Australia/Sydney"));
        startWatching(18);
        // The first shortcut captures.
        tap(find(R.id.btn_shortcut_menu1));
        waitFor(() -> find(R.id.snackbar_info_text) != null && find(R.id.snackbar_info_text).isShown());
        // The first save asks for the disclaimer, and saves once it is accepted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(app.getString(R.string.file_saved_in_library), ShadowToast.getTextOfLatestToast());
        tap(find(R.id.tab_library));
        // Tab 1 of the library is its captured list.
        tap(((TabHost) find(R.id.list_tab_host)).getTabWidget().getChildTabViewAt(1));
        // It lists the GIF at the time it was saved: a tap opens it in the file player, whose Edit
        // opens it in the GIF maker.
        waitFor(() -> texts().contains("TV Norte Jornal"));
        // The time the media store holds for the GIF must appear in the list as formatTime shows
        // it.
        try (Cursor saved = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {"datetaken"}, null, null, null)) {
            saved.moveToFirst();
            assertTrue(texts().contains(MtvServiceUtils.formatTime(app, saved.getLong(0))));
        }
        RecyclerView list = (RecyclerView) find(R.id.library_listview);
        // The first row opens the file player; its intent is followed by hand.
        tap(list.getChildAt(0));
        Intent open = shadowOf(player).getNextStartedActivity();
        ActivityController<MtvUiFilePlayer> files = Robolectric.buildActivity(MtvUiFilePlayer.class, open).setup();
        Menu menu = files.get().binding.toolbar.getMenu();
        // The first item of the file player's toolbar is Edit, which starts the GIF maker.
        assertTrue(menu.performIdentifierAction(menu.getItem(0).getItemId(), 0));
        Intent edit = shadowOf(files.get()).getNextStartedActivity();
        assertEquals(MtvGifMakerActivity.class.getName(), edit.getComponent().getClassName());
        // Saved there, and the file player closed, the library lists the new GIF at once.
        MtvGifMakerActivity maker = Robolectric.buildActivity(MtvGifMakerActivity.class, edit).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((Toolbar) maker.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.save_gif, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The maker's result goes to the file player, which finishes, and the file player's result
        // then goes back to the player.
        shadowOf(files.get()).receiveResult(edit, Activity.RESULT_OK, shadowOf(maker).getResultIntent());
        files.get().finish();
        files.pause().stop().destroy();
        shadowOf(player).receiveResult(open, shadowOf(files.get()).getResultCode(), shadowOf(files.get()).getResultIntent());
        // The capture and the new GIF from the maker.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Back in the library once its 800 ms lock against a second start has passed. Delete mode
        // removes a GIF, its file and its media store entry, and its row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The path of the first row's file, checked on disk after the delete.
        String gif = ((MtvInterface.MtvFile) list.getChildAt(0).getTag()).mFilePath;
        list.getChildAt(0).performLongClick();
        tap(find(R.id.actionbar_remove_btn));
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertFalse(new File(gif).exists());
        // One saved GIF is left of the two.
        assertEquals(1, GifCapture.savedGifs(app).size());
    }

    @Test
    public void aMinuteWatchedIsInTheWatchLogOnceTheChannelChanges() throws Exception {
        // 33 is watched for a minute after the change up; the entry is written when the change
        // back to 18 ends that watch.
        startWatching(18);
        tap(find(R.id.Btn_ChannelUpImg));
        waitTuned(33);
        // A minute on the engine's clock, which is the machine's.
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; Thread.sleep(100)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        tap(find(R.id.Btn_ChannelDownImg));
        waitTuned(18);
        try (Cursor log = app.getContentResolver().query(MtvWatchLogProvider.WatchingLogColumns.CONTENT_URI, null, null, null, null)) {
            assertEquals(1, log.getCount());
            log.moveToFirst();
            // The log holds only the channel watched for the minute, with duration 1.
            assertEquals(33, log.getInt(log.getColumnIndexOrThrow("ch_pch")));
            assertEquals(1, log.getInt(log.getColumnIndexOrThrow("duration")));
        }
    }

    @Test
    public void interactiveApplicationOfTheBroadcastShowsItsIconWhichOpensIt() throws Exception {
        // A carrier whose phones run interactive applications, and a broadcast that carries one.
        System.setProperty("CscFeature_MobileTV_EnableServiceAs", "CYNONEX");
        MtvFeatureConfig.loadFeatures();
        // All runtime permissions the app asks for are granted first.
        shadowOf(app).grantPermissions(RuntimePermissionUtils.getRequiredPermissions().toArray(new String[0]));
        // The description is edited in place to carry an interactive application named "quiz",
        // with the NCL of the interactivity activity's test.
        File description = new File(System.getProperty("sbtvd.broadcast"));
        JSONObject broadcast = new JSONObject(new String(Files.readAllBytes(description.toPath()), StandardCharsets.UTF_8));
        broadcast.put("interactive", new JSONObject().put("name", "quiz").put("ncl", MtvUiInteractivityActivityTest.NCL));
        Files.write(description.toPath(), broadcast.toString().getBytes(StandardCharsets.UTF_8));
        startWatching(18);
        View enter = find(R.id.btn_enter_interactivity);
        waitFor(enter::isShown);
        tap(enter);
        Intent asked = shadowOf(player).getNextStartedActivity();
        assertEquals(MtvUiInteractivityActivity.class.getName(), asked.getComponent().getClassName());
        ActivityController<MtvUiInteractivityActivity> interactivity = Robolectric.buildActivity(MtvUiInteractivityActivity.class, asked).setup();
        assertFalse(interactivity.get().isFinishing());
        // The interactivity screen stays open and puts one view in its placeholder.
        assertEquals(1, ((ViewGroup) interactivity.get().findViewById(R.id.interactivity_placeholder)).getChildCount());
        interactivity.pause().stop().destroy();

        // The broadcast starts another application. Interactivity off and on again in More settings
        // ends the service and starts it anew, which downloads that one in a second. Home shows the
        // channel guide, whose icon comes with its controls at a tap on the picture, and opens it.
        broadcast.put("interactive", new JSONObject().put("name", "vote").put("ncl", MtvUiInteractivityActivityTest.NCL));
        Files.write(description.toPath(), broadcast.toString().getBytes(StandardCharsets.UTF_8));
        tap(find(R.id.tab_settings));
        setting(R.string.IDS_ST_HEADER_MORE_SETTINGS, -1);
        // The first tap turns interactivity off and the second on again, which ends and restarts
        // the service.
        setting(R.string.interactivity_mode_on, -1);
        setting(R.string.interactivity_mode_on, -1);
        tap(ui().peekUiOsd().getView().findViewById(R.id.tab_home));
        // Two seconds cover the one-second download of "vote".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View icon = ui().peekUiOsd().getView().findViewById(R.id.btn_enter_interactivity);
        long now = SystemClock.uptimeMillis();
        // A tap on the picture brings the controls, and with them the icon.
        touch(now, now, MotionEvent.ACTION_DOWN, 160, 100);
        touch(now, now + 30, MotionEvent.ACTION_UP, 160, 100);
        waitFor(icon::isShown);
        tap(icon);
        // The URL passed on names "vote", the application the restart downloaded, under the JVM's
        // temp directory.
        assertEquals(new File(System.getProperty("java.io.tmpdir"), "ginga/vote/vote.ncl").getPath(),
                shadowOf(player).getNextStartedActivity().getStringExtra("com.samsung.dtv.extra.application_url"));
    }

    @Test
    public void recordFromTheShortcutEndsInALibraryEntryTheFilePlayerPlaysPausesAndResumes() throws Exception {
        startWatching(18);
        // Recording starts from its option menu entry; the controller then moves to state 16388.
        ui().doOptionMenu(OptionMenuItem.MTV_OPTION_MENU_RECORD.ordinal());
        waitFor(() -> MtvController.getInstance().getState() == 16388);
        // Six seconds, on the clock the recording's length is taken from.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        tap(find(R.id.recStopImageButton));
        // listFiles returns non-null once the stopped recording has been written.
        waitFor(() -> MtvController.getInstance().listFiles(app) != null);

        // The recorded tab of the library lists the recording; a tap on its row starts the file player.
        tap(find(R.id.tab_library));
        RecyclerView list = player.findViewById(R.id.library_listview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        tap(list.getChildAt(0).findViewById(R.id.file_item));
        // The file player is started for a result; its intent is followed by hand.
        Intent asked = shadowOf(player).getNextStartedActivityForResult().intent;
        ActivityController<MtvUiFilePlayer> filePlayer = Robolectric.buildActivity(MtvUiFilePlayer.class, asked).setup();
        MtvUiFilePlayer files = filePlayer.get();
        // Waits until the file player's seekValue reaches 2000 before pausing.
        waitFor(() -> files.seekValue >= 2000);
        View playPause = files.binding.progressLayout;
        // A tap on the progress area pauses; the controller then reports state 16389.
        tap(playPause);
        waitFor(() -> MtvController.getInstance().getState() == 16389);
        int paused = files.seekValue;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Three seconds while paused leave seekValue where it stopped.
        assertEquals(paused, files.seekValue);
        // Under a minute, the time is read out in seconds alone.
        String said = files.binding.fileplayerTimeGroup.getContentDescription().toString();
        // For example "3 seconds of 6 seconds", or "1 second of 6 seconds", which the optional "s"
        // allows.
        assertTrue(said, said.matches("\\d+ seconds? of \\d+ seconds"));
        // A second tap resumes, and seekValue moves past where it paused.
        tap(playPause);
        waitFor(() -> files.seekValue > paused);
        filePlayer.pause().stop().destroy();
    }

    /** Taps the settings row of that title, then the choice of that index in its dialog, if any. */
    private void setting(int title, int choice) {
        ListView list = player.findViewById(R.id.setting_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView label = row.findViewById(R.id.items);
            if (label != null && player.getString(title).contentEquals(label.getText())) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                // The list takes no other tap for half a second, as against a double tap.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                if (choice >= 0) {
                    choose(choice);
                }
                return;
            }
        }
        throw new AssertionError("no setting " + player.getString(title) + " in " + texts());
    }

    /** Taps the choice of that index in the dialog on top. */
    private void choose(int choice) {
        // The choice's view is built from the dialog's adapter and clicked at that position, with
        // the position as its id.
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        choices.performItemClick(choices.getAdapter().getView(choice, null, choices), choice, choice);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settingsSetTheBroadcastMode() throws Exception {
        startWatching(18);
        tap(find(R.id.tab_settings));
        assertTrue(ui().peekUiOsd() instanceof MtvUiOsdSettings);
        // Choice 1 of the broadcast mode dialog stores 1 as the seamless change setting.
        setting(R.string.broadcast_mode, 1);
        assertEquals(1, prefs().getSeamlessChange());
    }

    @Test
    public void moreSettingsTurnCaptionsOnAndOffAndChooseTheAudioLanguage() throws Exception {
        // Two audio components, pids 274 and 276, matching the programme's two languages, and one
        // caption text.
        broadcast("{\"remoteKeyId\": 5, \"serviceId\": 18, \"realServiceId\": 1, \"name\": \"TV Norte\", \"type\": 1,"
                + " \"components\": [{\"type\": 1, \"pid\": 273}, {\"type\": 5, \"pid\": 274}, {\"type\": 5, \"pid\": 276}, {\"type\": 7, \"pid\": 273}],"
                + " \"programs\": [{\"id\": 7, \"name\": \"Futebol\", \"audio\": [\"por\", \"eng\"], \"start\": -10, \"end\": 50}],"
                + " \"captions\": [\"Gol!\"]}");
        startWatching(18);
        tap(find(R.id.tab_settings));
        setting(R.string.IDS_ST_HEADER_MORE_SETTINGS, -1);
        TextView caption = ui().binding.titleView;
        // The caption row toggles: the first tap turns captions on and shows the broadcast's text,
        // the second turns them off and hides it.
        setting(R.string.caption, -1);
        assertTrue(prefs().isCaptionEnabled());
        waitFor(() -> caption.getVisibility() == View.VISIBLE && "Gol!".contentEquals(caption.getText()));
        setting(R.string.caption, -1);
        assertFalse(prefs().isCaptionEnabled());
        assertEquals(View.INVISIBLE, caption.getVisibility());

        // Choice 1 of the audio language dialog sets display mode 1 on the controller.
        setting(R.string.audio_language, 1);
        assertEquals(1, MtvController.getInstance().getDisplayMode());
    }

    /** Types the PIN into each field the password dialog shows, then confirms it. */
    private void enterPin(String pin) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int id : new int[] {R.id.parental_dialog_after_setting, R.id.parental_dialog_current_password_edit,
                R.id.parental_dialog_new_password_edit, R.id.parental_dialog_new_password_confirm_edit}) {
            TextView field = dialog.findViewById(id);
            if (field.getVisibility() == View.VISIBLE) {
                field.setText(pin);
            }
        }
        tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
    }

    @Test
    public void settingsStartTheSleepTimerSetTheAgeBehindThePinAndChooseTheStorage() throws Exception {
        startWatching(18);
        tap(find(R.id.tab_settings));
        // Choice 2 of the sleep timer starts 30 minutes; one minute of looper time leaves 29.
        setting(R.string.sleep_timer, 2);
        SleepTimerDialog timer = SleepTimerDialog.getInstance(null).get();
        assertEquals(30, timer.getRemainTimeInMinute());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals(29, timer.getRemainTimeInMinute());

        setting(R.string.set_password, -1);
        enterPin("1234");
        assertEquals("1234", prefs().getPin());
        // The PIN also goes to the backup that the parental test restores from.
        assertEquals("1234", ParentalLock.ParentalLockBackup.getBackupPin(true));
        setting(R.string.parental_ctrlage, -1);
        // A wrong PIN leaves the age level at 0; the right one then opens the age choice, where
        // choice 3 sets level 3.
        enterPin("4321");
        assertEquals(0, prefs().getPlockLevel());
        enterPin("1234");
        choose(3);
        assertEquals(3, prefs().getPlockLevel());

        // Choice 0 of Save to sets storage 0.
        setting(R.string.save_to, 0);
        assertEquals(0, prefs().getDefStorage());
    }

    /** Rewrites the description's layer B quality, as the full-seg layer fails or returns. */
    private void layerB(String from, String to) throws Exception {
        File file = new File(System.getProperty("sbtvd.broadcast"));
        Files.write(file.toPath(), new String(Files.readAllBytes(file.toPath())).replace("\"layerB\": " + from, "\"layerB\": " + to).getBytes());
    }

    @Test
    public void automaticBroadcastModeSwitchesTheFullSegToItsOneSegTwinWhileLayerBFailsAndBack() throws Exception {
        // A second service with the same remote key, service id 274, type 2 and realServiceId 2,
        // stored as a channel too so it can be tuned.
        broadcast(service(5, 18, "TV Norte", "Jornal"), "{\"remoteKeyId\": 5, \"serviceId\": 274, \"realServiceId\": 2, \"name\": \"TV Norte 1seg\", \"type\": 2,"
                + " \"components\": [{\"type\": 1, \"pid\": 385}, {\"type\": 5, \"pid\": 386}, {\"type\": 7, \"pid\": 385}]}");
        MtvChannelManager.saveChannel(app, new MtvProvider.MtvChannel(5, 274, 2, -1, "TV Norte 1seg", "LatinESG", 2));
        startWatching(18);
        layerB("70", "0");
        // With layer B at 0, the full-seg 18 gives way to 274, which becomes the latest channel;
        // at 70 it comes back to 18.
        waitTuned(274);
        waitFor(() -> "Switched from Full-seg to One-seg.".equals(ShadowToast.getTextOfLatestToast()));
        layerB("0", "70");
        waitTuned(18);
        waitFor(() -> "Switched from One-seg to Full-seg.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void parentalLockComesBackFromItsBackupAfterTheDataIsClearedAndHoldsBackTheRatedProgramme() throws Exception {
        broadcast("{\"remoteKeyId\": 5, \"serviceId\": 18, \"realServiceId\": 1, \"name\": \"TV Norte\", \"type\": 1,"
                + " \"components\": [{\"type\": 1, \"pid\": 273}, {\"type\": 5, \"pid\": 274}, {\"type\": 7, \"pid\": 273}],"
                + " \"programs\": [{\"id\": 7, \"name\": \"Filme\", \"rating\": 16, \"start\": -10, \"end\": 50}]}");
        startWatching(18);
        tap(find(R.id.tab_settings));
        setting(R.string.set_password, -1);
        enterPin("1234");
        setting(R.string.parental_ctrlage, -1);
        enterPin("1234");
        // Choice 4 of the age dialog stores level 4.
        choose(4);
        // The player closes fully so that startWatching below launches it anew and replaces
        // started and player.
        player.finish();
        started.pause().stop().destroy();

        // The app's data is cleared: its settings, which keep the PIN and the age; the backup stays.
        app.getSharedPreferences("com.samsung.android.app.dtv.sbtvd.preferences", 0).edit().clear().commit();
        // startWatching calls channels(), which turns first access off and stores the channels
        // again after the clear.
        startWatching(18);
        // The cleared settings get the PIN and level 4 back from the backup.
        assertEquals("1234", prefs().getPin());
        assertEquals(4, prefs().getPlockLevel());
        // The programme rated 16 is held back behind the lock screen, titled, with its PIN button.
        waitFor(find(R.id.parental_control_warning_group)::isShown);
        // The title and the button are separate texts, hence the " | " of texts() on either side.
        assertTrue(texts().contains("Age-restricted content | ") && texts().contains(" | Enter PIN"));
    }

    /** One touch event on the player's window: a finger at each x, y pair. */
    private void touch(long down, long time, int action, float... xy) {
        touch(player.getWindow().getDecorView(), down, time, action, xy);
    }

    /** A slow vertical drag at x, from y to y; the finger stays down until lift. */
    private long drag(int x, int fromY, int toY) {
        long now = SystemClock.uptimeMillis();
        touch(now, now, MotionEvent.ACTION_DOWN, x, fromY);
        for (int i = 1; i <= 30; i++) {
            touch(now, now + 20 * i, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 30);
        }
        return now;
    }

    @Test
    public void dragsSetVolumeAndBrightnessAPinchZoomsAndADoubleTapResets() throws Exception {
        // Landscape from the start, before the player launches.
        RuntimeEnvironment.setQualifiers("+land");
        startWatching(18);
        // The player's window has the focus, as on a phone: the popups close when it goes.
        started.windowFocusChanged(true);
        // The controls, which take drags over their channel strip, hide after five seconds untouched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        View window = player.getWindow().getDecorView();
        int width = window.getWidth();
        AudioManager audio = app.getSystemService(AudioManager.class);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 10, 0);
        // Up on the right half raises the volume from where it was, in its popup.
        long down = drag(width * 3 / 4, 200, 150);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        assertTrue(volume > 10);
        SeekBar level = popup.getContentView().findViewById(R.id.seekbar_popup);
        // The bar shows the volume as a percentage of the maximum, with integer division: 11 of 15
        // would give 73.
        assertEquals(volume * 100 / audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), level.getProgress());
        touch(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, width * 3 / 4, 150);
        // Lifting the finger closes the popup.
        assertFalse(popup.isShowing());

        // Down on the left half dims the window, in the brightness popup.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 200);
        down = drag(width / 4, 100, 200);
        popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertTrue(popup.getContentView().findViewById(R.id.brightness_gesture_img) != null);
        touch(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, width / 4, 200);
        float brightness = player.getWindow().getAttributes().screenBrightness;
        // The window's brightness runs from 0 to 1; below 200/255 means the drag down dimmed it
        // from the system level.
        assertTrue(brightness > 0 && brightness < 200 / 255f);

        // Two fingers apart zoom into the picture, one pans it, a double tap shows it whole again.
        int x = width / 2;
        int y = window.getHeight() / 2;
        long now = SystemClock.uptimeMillis();
        // Around the middle, the fingers start 100 px apart and end 300 px apart.
        touch(now, now, MotionEvent.ACTION_DOWN, x - 50, y);
        touch(now, now + 10, MotionEvent.ACTION_POINTER_2_DOWN, x - 50, y, x + 50, y);
        for (int i = 1; i <= 10; i++) {
            touch(now, now + 10 + 20 * i, MotionEvent.ACTION_MOVE, x - 50 - 10 * i, y, x + 50 + 10 * i, y);
        }
        touch(now, now + 250, MotionEvent.ACTION_POINTER_2_UP, x - 150, y, x + 150, y);
        touch(now, now + 260, MotionEvent.ACTION_UP, x - 150, y);
        View surface = find(R.id.main_surface_view);
        Rect zoomed = new Rect(player.surfaceRect);
        // The zoom leaves surfaceRect smaller than the surface on both axes.
        assertTrue(zoomed.width() < surface.getWidth() && zoomed.height() < surface.getHeight());
        now = SystemClock.uptimeMillis();
        touch(now, now, MotionEvent.ACTION_DOWN, x, y);
        touch(now, now + 20, MotionEvent.ACTION_MOVE, x + 30, y + 20);
        touch(now, now + 40, MotionEvent.ACTION_UP, x + 30, y + 20);
        // A finger moving 30 right and 20 down moves surfaceRect by -30, -20, against the finger.
        zoomed.offset(-30, -20);
        assertEquals(zoomed, player.surfaceRect);
        now = SystemClock.uptimeMillis();
        // Two taps 100 ms apart make a double tap, which sets surfaceRect back to the whole
        // surface.
        for (int i = 0; i < 2; i++) {
            touch(now + 100 * i, now + 100 * i, MotionEvent.ACTION_DOWN, x, y);
            touch(now + 100 * i, now + 100 * i + 30, MotionEvent.ACTION_UP, x, y);
        }
        assertEquals(new Rect(0, 0, surface.getWidth(), surface.getHeight()), player.surfaceRect);
    }

    @Test
    public void landscapeControlsShowTheProgrammeOfferTheMoreMenuRotateAndHide() throws Exception {
        RuntimeEnvironment.setQualifiers("+land");
        startWatching(18);
        View controls = ui().getMainOsd().getView();
        // The main controls are on top of the OSD stack once playing.
        assertSame(ui().getMainOsd(), ui().peekUiOsd());
        // The programme, its times and progress; the signal after its first reading.
        waitFor(() -> texts().contains("5.1 TV Norte - Jornal"));
        MtvProvider.MtvProgram programme = MtvProgramManager.getCurrentProgram(app, 18, System.currentTimeMillis());
        int shown = DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_TIME;
        assertTrue(texts().contains(DateUtils.formatDateTime(app, programme.mTimeStart, shown) + " | "
                + DateUtils.formatDateTime(app, programme.mTimeEnd, shown)));
        SeekBar progress = (SeekBar) ((ViewGroup) controls.findViewById(R.id.seekbar_layout)).getChildAt(0);
        // The bounds fit the programme's start of -10 and end of 50 in service(): 10 of the 60
        // between them is about 16.7 percent.
        assertTrue(progress.isShown() && progress.getProgress() >= 16 && progress.getProgress() <= 17);
        View signal = ((ViewGroup) ((ViewGroup) controls.findViewById(R.id.main_ctrl_upper)).getChildAt(0)).getChildAt(0);
        // The signal icon starts as the null drawable and changes with the first reading.
        waitFor(() -> shadowOf(signal.getBackground()).getCreatedFromResId() != R.drawable.controller_tv_signal_null);
        for (int id : new int[] {R.id.btn_shortcut_menu1, R.id.btn_shortcut_menu2, R.id.btn_shortcut_menu3}) {
            assertTrue(controls.findViewById(id).isShown());
        }

        // Five seconds untouched hide them; a tap on the picture brings them back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(controls.isShown());
        // Hiding pops the controls, leaving nothing on the OSD stack.
        assertEquals(null, ui().peekUiOsd());
        long now = SystemClock.uptimeMillis();
        touch(now, now, MotionEvent.ACTION_DOWN, 200, 150);
        touch(now, now + 30, MotionEvent.ACTION_UP, 200, 150);
        // 400 ms lets the tap count as a single tap before the controls show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(controls.isShown());

        // More lists what the playing channel offers; Captions opens its choice.
        tap(controls.findViewById(R.id.btn_popup_menu));
        Menu more = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < more.size(); i++) {
            items.add(more.getItem(i).getTitle().toString());
        }
        // What channel 18 offers, in order, which puts Captions at index 1.
        assertEquals(List.of("Audio language", "Captions", "Record"), items);
        more.performIdentifierAction(more.getItem(1).getItemId(), 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Choice 1 of the caption dialog turns captions on.
        choose(1);
        assertTrue(prefs().isCaptionEnabled());

        tap(controls.findViewById(R.id.btn_rotate));
        // Rotating from landscape asks for portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
    }
}
