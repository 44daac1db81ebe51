package com.samsung.android.app.dtv.sbtvd;

import android.app.Activity;
import android.app.Application;
import android.app.LocalActivityManager;
import android.app.Service;
import android.app.TabActivity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.IBinder;
import android.provider.MediaStore;
import android.view.Window;
import android.widget.TabHost;

import com.samsung.android.app.dtv.sbtvd.common.MtvFeatureConfig;
import com.samsung.android.app.dtv.sbtvd.player.MtvFileManager;
import com.samsung.android.app.dtv.sbtvd.system.MtvServiceUtils;
import com.samsung.android.app.dtv.sbtvd.system.RuntimePermissionUtils;

import hit.peer.LogCollector;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * The phone that hosts the app, for the start and the player's tests: setUp does what a phone
 * has done before the app's first screen, and the shadows do what Robolectric leaves out.
 * Robolectric's context has no media folder on the phone's own storage, which the app knows by its
 * path (under /storage/emulated/0/Android/media) and whose free space it checks before it starts:
 * here it is a new folder there, which tearDown deletes. Beside it an SD card for the recordings
 * (storage 0). Each has 1 GB free. The phone's storage is mounted, with its Android/data folder.
 * A service of the app that the app binds is created at its first bind and hands over what its
 * onBind returns for that intent; stopped with no bind left, it ends, and the next bind creates it
 * anew. The device's log collector is the stand-in LogCollector.
 */
@Implements(className = "android.app.ContextImpl")
public class Phone extends ShadowContextImpl {
    private static final Path MEDIA = Paths.get("/storage/emulated/0/Android/media");
    private static File[] dirs;
    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private static final Set<Intent.FilterComparison> bound = new HashSet<>();
    private static final Map<ServiceConnection, ComponentName> connections = new HashMap<>();

    @RealObject
    private Object context;

    @ForType(className = "android.app.ContextImpl")
    interface ContextImplReflector {
        @Direct
        File[] getExternalMediaDirs();
    }

    /** The platform's own TabHost and TabSpec: Robolectric's shadow calls the listener on every set, even to the current tab, and has no tab widgets. */
    @Implements(TabHost.class)
    public static class PlatformTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class PlatformTabSpec {
    }

    /** The platform's own TabActivity: Robolectric's shadow gives it a bare TabHost, not the one of its content. */
    @Implements(TabActivity.class)
    public static class PlatformTabActivity extends ShadowActivityGroup {
    }

    /** A tab activity's manager: each tab's activity runs, created and resumed, and its window goes to the tab host; they end with the group. */
    @Implements(LocalActivityManager.class)
    public static class TabActivities {
        private final Map<String, ActivityController<? extends Activity>> tabs = new HashMap<>();

        @Implementation
        protected Window startActivity(String id, Intent intent) {
            Class<? extends Activity> type = ReflectionHelpers.loadClass(Phone.class.getClassLoader(), intent.getComponent().getClassName()).asSubclass(Activity.class);
            return tabs.computeIfAbsent(id, tab -> Robolectric.buildActivity(type, intent).create().start().postCreate(null).resume()).get().getWindow();
        }

        @Implementation
        protected void dispatchDestroy(boolean finishing) {
            tabs.values().forEach(tab -> tab.pause().stop().destroy());
            tabs.clear();
        }
    }

    /** The phone's media store: its scanner is idle, so the volume it scans is none. */
    @Implements(ContentResolver.class)
    public static class MediaStoreResolver extends ShadowContentResolver {
        @Implementation
        @Override
        protected Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return uri.equals(MediaStore.getMediaScannerUri()) ? new MatrixCursor(projection)
                    : super.query(uri, projection, selection, selectionArgs, sortOrder);
        }
    }

    /** The phone's media scanner: a scanned file that is gone leaves the media store. */
    @Implements(MediaScannerConnection.class)
    public static class MediaScanner {
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes, MediaScannerConnection.OnScanCompletedListener callback) {
            ContentResolver resolver = context.getContentResolver();
            Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            for (String path : paths) {
                try (Cursor entry = resolver.query(images, new String[] {"_id"}, "_data=?", new String[] {path}, null)) {
                    while (!new File(path).exists() && entry.moveToNext()) {
                        resolver.delete(ContentUris.withAppendedId(images, entry.getLong(0)), null, null);
                    }
                }
            }
        }
    }

    /**
     * The phone as the app's process starts: the tuner's device node through the code's own hook,
     * the storage, a charged battery, the permissions the user grants, the log collector (on the
     * file that the system property dlc.file names, else a temporary one), the app's providers,
     * and the TV files, which the engine leaves to whoever sets the hook.
     */
    public static void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(MtvFeatureConfig.class, "enabled", true);
        ReflectionHelpers.setStaticField(MtvServiceUtils.class, "cachedStorageDir", new File("stubs/broadcast/isdbt"));
        File phone = Files.createTempDirectory(Files.createDirectories(MEDIA), "com.samsung.android.app.dtv.sbtvd").toFile();
        File card = new File(ShadowEnvironment.addExternalDir("sdcard1"), "Android/media/com.samsung.android.app.dtv.sbtvd");
        card.mkdirs();
        for (File dir : new File[] {phone, card}) {
            ShadowStatFs.registerStats(dir, 262144, 262144, 262144);
        }
        dirs = new File[] {phone, card};
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new File(Environment.getExternalStorageDirectory(), "Android/data").mkdirs();
        shadowOf(app.getSystemService(BatteryManager.class)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 80);
        shadowOf(app).grantPermissions(RuntimePermissionUtils.getRequiredPermissions().toArray(new String[0]));
        String collected = System.getProperty(LogCollector.FILE);
        logCollector(collected != null ? new File(collected) : File.createTempFile("collector", ".log"));
        for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            app.getContentResolver().acquireContentProviderClient(provider.authority).close();
        }
        MtvFileManager.initTvFiles(app);
    }

    /** The device's log collector that the app's hit sender binds, appending each hit to the file. */
    public static void logCollector(File file) {
        System.setProperty(LogCollector.FILE, file.getPath());
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("app.hit.action.COLLECT_LOG").setPackage("app.hit.collector"),
                new ComponentName("app.hit.collector", "LogCollector"), new LogCollector());
    }

    /** The process ends: its services go, and Robolectric's own storage is back for the tests that follow. */
    public static void tearDown() throws IOException {
        services.values().forEach(ServiceController::destroy);
        services.clear();
        bound.clear();
        connections.clear();
        try (Stream<Path> files = Files.walk(dirs[0].toPath())) {
            files.sorted(Comparator.reverseOrder()).forEach(file -> file.toFile().delete());
        }
        dirs = null;
        ReflectionHelpers.setStaticField(MtvFeatureConfig.class, "enabled", false);
        ReflectionHelpers.setStaticField(MtvServiceUtils.class, "cachedStorageDir", null);
        System.clearProperty(LogCollector.FILE);
    }

    @Implementation
    protected File[] getExternalMediaDirs() {
        return dirs != null ? dirs : reflector(ContextImplReflector.class, context).getExternalMediaDirs();
    }

    @Implementation
    @Override
    protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName name = intent.getComponent();
        if (name != null && name.getPackageName().equals(app.getPackageName()) && bound.add(new Intent.FilterComparison(intent))) {
            ServiceController<? extends Service> service = services.computeIfAbsent(name.getClassName(), type ->
                    Robolectric.buildService(ReflectionHelpers.loadClass(Phone.class.getClassLoader(), type).asSubclass(Service.class), intent).create());
            IBinder binder = service.get().onBind(intent);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, name, binder);
        }
        connections.put(connection, name);
        return super.bindService(intent, connection, flags);
    }

    @Implementation
    @Override
    protected void unbindService(ServiceConnection connection) {
        connections.remove(connection);
        super.unbindService(connection);
    }

    /** The app stops a service once it has unbound it: it ends unless another bind is left. */
    @Implementation
    @Override
    protected boolean stopService(Intent intent) {
        ComponentName name = intent.getComponent();
        if (name != null && !connections.containsValue(name) && services.containsKey(name.getClassName())) {
            services.remove(name.getClassName()).destroy();
            bound.removeIf(filter -> name.equals(filter.getIntent().getComponent()));
        }
        return super.stopService(intent);
    }
}
