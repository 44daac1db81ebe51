/*
 * Collects the app's device, settings, window, storage, formatting and sharing helpers, most of
 * them static and stateless. Sharing goes from shareFromBundle to sendSingleFile or
 * sendMultipleFiles, and from there to getContentUri, which looks the file up in MediaStore, asks
 * scanMediaFile to index it when it is missing, and retries. A single lazily built instance
 * (getInstance, cleared by releaseResources) holds the preferences and whether a light sensor
 * exists; it serves brightness control and the sort comparators, while its constructor fills the
 * static brightness range. When MtvFeatureConfig.isEnabled() holds, the package-visible cached
 * StatFs, File, Intent and ContentResolver fields replace the objects the helpers would otherwise
 * create.
 */
package com.samsung.android.app.dtv.sbtvd.system;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.display.DisplayManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SemSystemProperties;
import android.os.StatFs;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.widget.TextView;

import com.samsung.android.app.dtv.sbtvd.MTVApplication;
import com.samsung.android.app.dtv.sbtvd.R;
import com.samsung.android.app.dtv.sbtvd.common.AppPreferences;
import com.samsung.android.app.dtv.sbtvd.common.MtvFeatureConfig;
import com.samsung.android.app.dtv.sbtvd.common.MtvInterface;
import com.samsung.android.app.dtv.sbtvd.log.DebugLog;
import com.samsung.android.dtv.sbtvd.ServiceContext;
import com.samsung.android.emergencymode.SemEmergencyManager;
import com.samsung.android.hardware.display.SemMdnieManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Locale;
import java.util.Optional;

/**
 * Mixes static helpers with per-instance state; only setBrightness, getScreenBrightness,
 * isBrightnessModeAuto, getSortComparator and the comparators need the instance from getInstance.
 */
public class MtvServiceUtils {
    /**
     * Guarded by the synchronized getInstance, peekInstance and releaseResources, so these three
     * never race on it.
     */
    private static MtvServiceUtils instance;
    /**
     * Written only by handleBatteryChanged; it stays at its initial value until the first battery
     * intent arrives.
     */
    private static int batteryPlugged = 0;
    /**
     * Stays -1 until handleBatteryChanged runs, which tells "no reading yet" apart from any real
     * percentage from 0 to 100.
     */
    private static int batteryPercent = -1;
    /**
     * Values of zero or less mean no override, because getNavigationBarSize only uses it when it
     * is positive or larger than the platform value.
     */
    private static int overrideNavBarSize = -1;
    private final DisplayManager displayManager;
    private final AppPreferences settings;
    /**
     * Set once by the constructor; isBrightnessModeAuto reports manual mode on any device without
     * a light sensor.
     */
    private boolean hasLightSensor = false;

    /**
     * Static, yet filled from the framework's brightness setting range only when the first
     * instance is built; until then setBrightness clamps to 0..255.
     */
    static int maxBrightness = 255;
    static int minBrightness;

    /**
     * Each of these four is used only when MtvFeatureConfig.isEnabled() is true and it is
     * non-null; the same object is then handed out on every call, so a shared Intent keeps extras
     * and type from earlier shares.
     */
    static StatFs cachedStatFs = null;
    static File cachedStorageDir = null;
    static Intent cachedIntent = null;
    static ContentResolver cachedResolver = null;

    /**
     * Keyed by a one-byte genre code whose high nibble picks the group and low nibble the
     * subgenre; each value is a string resource id.
     */
    private static SparseArray<Integer> genreNames;

    static {
        // Sized for all 256 byte values, although codes 0xf4 to 0xff are never filled and get()
        // returns null for them.
        genreNames = new SparseArray<>(256);
        genreNames.put(0x00, R.string.genre_news);
        genreNames.put(0x01, R.string.genre_report);
        genreNames.put(0x02, R.string.genre_documentary);
        genreNames.put(0x03, R.string.genre_biography);

        // In this group only 0x00 to 0x03 have their own names; every other subgenre from 0x04 to
        // 0x0f falls back to one shared label.
        for (int i = 4; i <= 15; i++) {
            genreNames.put(i, R.string.genre_journal);
        }

        for (int i = 0; i <= 15; i++) {
            genreNames.put(0x10 + i, R.string.genre_sports);
        }

        for (int i = 0; i <= 15; i++) {
            genreNames.put(0x20 + i, R.string.genre_education);
        }

        for (int i = 0; i <= 15; i++) {
            genreNames.put(0x30 + i, R.string.genre_soap_opera);
        }

        for (int i = 0; i <= 15; i++) {
            genreNames.put(0x40 + i, R.string.genre_mini_series);
        }

        for (int i = 0; i <= 15; i++) {
            genreNames.put(0x50 + i, R.string.genre_series);
        }

        genreNames.put(0x60, R.string.genre_auditorium);
        genreNames.put(0x61, R.string.genre_show);
        genreNames.put(0x62, R.string.genre_musical);
        genreNames.put(0x63, R.string.genre_variety_show);
        genreNames.put(0x64, R.string.genre_feminine);
        genreNames.put(0x65, R.string.genre_game_show);

        // Codes 0x66 to 0x6f reuse the label of 0x63, so six named entries plus ten copies fill
        // the 0x60 group.
        for (int i = 6; i <= 15; i++) {
            genreNames.put(0x60 + i, R.string.genre_variety_show);
        }

        for (int i = 0; i <= 15; i++) {
            genreNames.put(0x70 + i, R.string.genre_reality_show);
        }

        genreNames.put(0x80, R.string.genre_cooking);
        genreNames.put(0x81, R.string.genre_fashion);
        genreNames.put(0x82, R.string.genre_country);
        genreNames.put(0x83, R.string.genre_health);
        genreNames.put(0x84, R.string.genre_travel);

        // 0x85 to 0x8f share a generic label, after the five named entries 0x80 to 0x84.
        for (int i = 5; i <= 15; i++) {
            genreNames.put(0x80 + i, R.string.genre_information);
        }

        for (int i = 0; i <= 15; i++) {
            genreNames.put(0x90 + i, R.string.genre_comical);
        }

        for (int i = 0; i <= 15; i++) {
            genreNames.put(0xa0 + i, R.string.genre_children);
        }

        for (int i = 0; i <= 15; i++) {
            genreNames.put(0xb0 + i, R.string.genre_erotic);
        }

        for (int i = 0; i <= 15; i++) {
            genreNames.put(0xc0 + i, R.string.genre_movie);
        }

        genreNames.put(0xd0, R.string.genre_raffle);
        genreNames.put(0xd1, R.string.genre_television_sales);
        genreNames.put(0xd2, R.string.genre_prizing);

        // 0xd3 to 0xdf get a combined label that covers the three named entries 0xd0 to 0xd2.
        for (int i = 3; i <= 15; i++) {
            genreNames.put(0xd0 + i, R.string.genre_raffle_television_sales_prizing);
        }

        genreNames.put(0xe0, R.string.genre_discussion);
        genreNames.put(0xe1, R.string.genre_interview);

        // 0xe2 to 0xef get a combined label that covers the two named entries 0xe0 and 0xe1.
        for (int i = 2; i <= 15; i++) {
            genreNames.put(0xe0 + i, R.string.genre_discussion_interview);
        }

        // Only four entries exist in the last group, unlike the full sixteen-entry groups above.
        genreNames.put(0xf0, R.string.genre_adult_cartoon);
        genreNames.put(0xf1, R.string.genre_interactive);
        genreNames.put(0xf2, R.string.genre_policy);
        genreNames.put(0xf3, R.string.genre_religion);
    }

    /**
     * Private, so getInstance alone builds it; it keeps no reference to the context, only the
     * preferences that AppPreferences.obtain returns.
     */
    private MtvServiceUtils(Context context) {
        DebugLog.debug("MtvServiceUtils", "MtvServiceUtils is created");

        this.settings = AppPreferences.obtain(context);

        // On eng builds the context must be an Activity, since it is cast unchecked before display
        // details are logged.
        if (Build.TYPE.equals("eng")) {
            logDisplayInfo((Activity)context);
        }

        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // The brightness range is read only when a power service exists; otherwise the static
        // defaults of 255 and 0 stay in place.
        if (powerManager != null) {
            maxBrightness = getBrightnessSetting("Maximum");
            minBrightness = getBrightnessSetting("Minimum");
        }

        displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);

        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            // Scans every sensor once and records only whether any of them is a light sensor.
            hasLightSensor = sensorManager.getSensorList(Sensor.TYPE_ALL)
                    .stream()
                    .anyMatch(sensor -> sensor.getType() == Sensor.TYPE_LIGHT);
        }
    }

    /**
     * NONE, MEDIUM and MAX are the levels getPowerSavingMode can return.
     */
    public enum PowerSavingMode {
        PowerSavingMode_NONE,
        PowerSavingMode_MEDIUM,
        PowerSavingMode_MAX,
    }

    /**
     * Checks emergency mode before the global low-power setting, so a device in both states
     * reports MAX; a null context reports NONE.
     */
    public static PowerSavingMode getPowerSavingMode(Context context) {
        if (context == null) {
            return PowerSavingMode.PowerSavingMode_NONE;
        }

        Context appContext = context.getApplicationContext();

        SemEmergencyManager mEmergencyManager = SemEmergencyManager.getInstance(appContext);
        // MAX needs an emergency manager, emergency mode being active, and the mode type the code
        // checks, all three at once.
        if (mEmergencyManager != null
                && SemEmergencyManager.isEmergencyMode(appContext)
                && mEmergencyManager.checkModeType(0x00000200)) {
            return PowerSavingMode.PowerSavingMode_MAX;
        }

        try {
            // A missing low_power setting throws, is logged, and ends in NONE rather than
            // propagating.
            if (Settings.Global.getInt(appContext.getContentResolver(), "low_power") == 1) {
                return PowerSavingMode.PowerSavingMode_MEDIUM;
            }
        } catch (Settings.SettingNotFoundException e) {
            DebugLog.error("MtvServiceUtils", " getPowerSavingMode " + e);
        }

        return PowerSavingMode.PowerSavingMode_NONE;
    }

    /**
     * Expects a battery-changed intent; every extra has a default, so a partial intent still
     * yields a percentage.
     */
    public static void handleBatteryChanged(Intent intent) {
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        batteryPlugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // A missing level defaults to the scale, which reads as 100 percent.
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, scale);
        DebugLog.verbose("MtvServiceUtils", "handleBatteryChanged : Level = " + level + "/" + scale + ", Status = " + status);
        // Integer percentage of the scale, truncated: level 45 on scale 50 gives 4500 / 50 = 90,
        // and level 1 on scale 3 gives 33.
        batteryPercent = (level * 100) / scale;
    }

    /**
     * Uses getRealSize, so the result includes the system bars, unlike getWindowHeight and
     * getScreenHeight, which use getSize.
     */
    public static int getRealHeight(Activity activity) {
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getRealSize(size);
        return size.y;
    }

    public static int getRealWidth(Activity activity) {
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getRealSize(size);
        return size.x;
    }

    public static void setDnieMode(Context context, int mode) {
        DebugLog.info("MtvServiceUtils", "DNIe mode = " + mode);
        // A host without the display engine hands out no mDNIe service.
        Optional.ofNullable((SemMdnieManager) context.getSystemService("mDNIe")).ifPresent(mdnie -> mdnie.setContentMode(mode));
    }

    /**
     * Stores the size that getNavigationBarSize may return on cutout-capable configurations; zero
     * or a negative value disables it.
     */
    public static void setNavBarSizeOverride(int size) {
        overrideNavBarSize = size;
    }

    /**
     * With no soft bar the result is 0 unless cutout support is on and an override above 0 exists;
     * with a soft bar the platform size is used, raised to the override when that is larger.
     */
    public static int getNavigationBarSize(Activity activity) {
        if (!MtvServiceUtils.hasSoftNavigationBar(activity)) {
            // Example: no soft bar, cutout supported and override 120 gives 120; with override -1
            // the result is 0.
            if (MtvFeatureConfig.displayCutoutSupported && overrideNavBarSize > 0) {
                return overrideNavBarSize;
            }
            return 0;
        }

        Resources resources = activity.getResources();
        // Portrait reads the platform's bar height and any other orientation its bar width,
        // because the bar sits along a different edge.
        boolean landscapeModeChecked = resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        int resourceId = resources.getIdentifier(
                landscapeModeChecked ? "navigation_bar_height" : "navigation_bar_width", "dimen", "android");
        int navigationBarSizeFromPlatform = 0;
        if (resourceId > 0) {
            navigationBarSizeFromPlatform = resources.getDimensionPixelSize(resourceId);
        }
        // The override only ever enlarges the result: platform 126 and override 150 give 150,
        // while platform 126 and override 100 give 126.
        if (MtvFeatureConfig.displayCutoutSupported && overrideNavBarSize > navigationBarSizeFromPlatform) {
            return overrideNavBarSize;
        }
        return navigationBarSizeFromPlatform;
    }

    /**
     * Caps the TextView's size at fontScale times its unscaled size, but only when the system font
     * scale exceeds the cap; a negative fontScale means 1.2, and a null view does nothing.
     */
    public static void setMaxFontScale(Context context, float fontScale, TextView textView) {
        if (fontScale < 0) {
            fontScale = 1.2F;
        }
        if (textView != null) {
            try {
                // Text size in pixels over scaledDensity gives the size in sp units; for example
                // 48 px with density 2 and system scale 1.5 gives 48 / 3 = 16, reset to 16 × 1.2 =
                // 19.2 dip, which is 38.4 px; a second call on the same view starts from 38.4 px
                // and shrinks it again.
                float scaleRatio = textView.getTextSize() / context.getResources().getDisplayMetrics().scaledDensity;
                if (context.getResources().getConfiguration().fontScale > fontScale) {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, scaleRatio * fontScale);
                }
            } catch (Exception e) {
                DebugLog.error("MtvServiceUtils", "setMaxFontScale" + e.toString());
            }
        }
    }

    /**
     * Short time format in the first locale of the current configuration, not the default JVM
     * locale.
     */
    public static String formatTime(Context context, long time) {
        DateFormat sdf = SimpleDateFormat.getTimeInstance(DateFormat.SHORT,
                context.getResources().getConfiguration().getLocales().get(0));
        return sdf.format(time);
    }

    /**
     * Needs a built instance, since it divides by the static maxBrightness; it sets the current
     * activity's window brightness before writing the system setting.
     */
    private void setSystemBrightnessLevel(Context context, int brightness) {
        // Maps the integer level to the 0..1 window range: 128 with a maximum of 255 gives about
        // 0.502.
        float brightnessFloat = (float) brightness / (float) maxBrightness;

        DebugLog.debug("MtvServiceUtils", "setSystemBrightnessLevel brightness = " + brightness + ", brightnessFloat = "
                + brightnessFloat);

        // The temporary level is the brightness of the app's own window, as far as AOSP goes.
        Optional.ofNullable(getApplicationActivity(context)).map(Activity::getWindow).ifPresent(window -> {
            WindowManager.LayoutParams params = window.getAttributes();
            params.screenBrightness = brightnessFloat;
            window.setAttributes(params);
        });

        // Writing this setting can throw SecurityException; setBrightness catches it, and by then
        // the window brightness has already been applied.
        android.provider.Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS,
                brightness);
    }

    /**
     * The application context must be an MTVApplication or the cast throws; the result can be null
     * when no activity is current, which callers such as setSystemBrightnessLevel allow for.
     */
    public static Activity getApplicationActivity(Context context) {
        return ((MTVApplication) context.getApplicationContext()).getCurrentActivity();
    }

    /**
     * Reads four optional keys from the bundle; a null bundle leaves them all null and nothing is
     * shared.
     */
    public static void shareFromBundle(Context context, Bundle additionalData) {
        String singleFilePath = null;
        String[] multiFilePaths = null;
        String mimeType = null;
        String shared_text = null;

        if (additionalData != null) {
            singleFilePath = additionalData.getString("single_file_path");
            multiFilePaths = additionalData.getStringArray("multi_file_paths");
            mimeType = additionalData.getString("mime_type");
            shared_text = additionalData.getString(Intent.EXTRA_TEXT, null);
        }

        // Priority order: a non-empty single path wins, then a non-empty path array, then text
        // only when mime_type is exactly "text/txt"; an empty single path falls through to the
        // array check.
        if (singleFilePath != null && singleFilePath.length() != 0) {
            MtvServiceUtils.sendSingleFile(context, singleFilePath, shared_text);
        } else if (multiFilePaths != null && multiFilePaths.length > 0) {
            MtvServiceUtils.sendMultipleFiles(context, multiFilePaths, shared_text);
        } else if (shared_text != null && "text/txt".equals(mimeType)) {
            MtvServiceUtils.sendText(context, shared_text);
        }
    }

    /**
     * Returns the process name of the first running process with foreground importance, or null
     * when the service, the list or such a process is absent.
     */
    public static String getForegroundProcessName(Context context) {
        return Optional.ofNullable(context.getSystemService(Context.ACTIVITY_SERVICE))
                .map(ActivityManager.class::cast)
                .map(ActivityManager::getRunningAppProcesses)
                .map(l -> l.stream()
                        .filter(app -> app.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND).findFirst()
                        .map(app -> app.processName).orElse(null))
                .orElse(null);
    }

    /**
     * Reverses or applies fullscreen on both the window flags and the decor view's system UI
     * visibility so the two stay consistent.
     */
    public static void setFullScreen(Activity activity, boolean useNavigation) {
        if (useNavigation) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            int tempRestoreFlags = activity.getWindow().getDecorView().getSystemUiVisibility();
            // Clears the fullscreen visibility bit only when it is set, sparing an extra
            // visibility call.
            if ((tempRestoreFlags & View.SYSTEM_UI_FLAG_FULLSCREEN) == View.SYSTEM_UI_FLAG_FULLSCREEN) {
                activity.getWindow().getDecorView().setSystemUiVisibility(
                        tempRestoreFlags & ~View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
            // Rereads the visibility after the possible change above so that clearing this extra
            // bit keeps the fullscreen bit cleared.
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    activity.getWindow().getDecorView().getSystemUiVisibility() & (~0x2000));
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            int tempRestoreFlags = activity.getWindow().getDecorView().getSystemUiVisibility();
            // Adds the fullscreen bit only when it is missing; this branch leaves the extra bit
            // from the other branch as it is.
            if ((tempRestoreFlags & View.SYSTEM_UI_FLAG_FULLSCREEN) != View.SYSTEM_UI_FLAG_FULLSCREEN) {
                activity.getWindow().getDecorView().setSystemUiVisibility(
                        tempRestoreFlags | View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
        }
    }

    /* get Window's height using width and height property. */
    public static int getWindowHeight(Activity activity) {
        // Explicit layout sizes are non-negative, while MATCH_PARENT and WRAP_CONTENT are
        // negative, so only a window with both sizes fixed returns its own height.
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        if (params.width >= 0 && params.height >= 0) {
            return params.height;
        }
        // for full screen
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point screenSize = new Point();
        display.getSize(screenSize);
        return screenSize.y;
    }

    /**
     * Shares plain text through a chooser; any failure in building or starting the intent is
     * logged and swallowed.
     */
    private static void sendText(Context context, String text) {
        try {
            Intent intent = createIntent(Intent.ACTION_SEND);
            DebugLog.info("MtvServiceUtils", "MtvUiSendAppListDialogActivity : selected text");
            intent.putExtra(Intent.EXTRA_TEXT, text);
            intent.setType("text/plain");
            context.startActivity(
                    Intent.createChooser(intent, context.getString(R.string.share)));
        } catch (Exception e) {
            DebugLog.error("MtvServiceUtils", "textSend-exception : " + e);
        }
    }

    /* get Window's width using width and height property. */
    public static int getWindowWidth(Activity activity) {
        // Mirrors getWindowHeight: both layout sizes must be fixed for the window's width to be
        // used, otherwise the display width from getSize comes back.
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        if (params.width >= 0 && params.height >= 0) {
            return params.width;
        }
        // for full screen
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point screenSize = new Point();
        display.getSize(screenSize);
        return screenSize.x;
    }

    /**
     * Sets the window flags and also calls setTurnScreenOn, so the activity wakes the screen
     * through both mechanisms.
     */
    public static void turnOnScreen(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        activity.setTurnScreenOn(true);
    }

    /**
     * Null context or resources count as no soft bar.
     */
    public static boolean hasSoftNavigationBar(Context context) {
        if (context == null) {
            return false;
        }
        Resources res = context.getResources();
        if (res == null) {
            return false;
        }

        // Prefers the framework's own boolean; getIdentifier returns 0 when the resource does not
        // exist.
        int resourceId = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (resourceId != 0) {
            boolean soft = res.getBoolean(resourceId);
            return soft;
        } else {
            // Fallback heuristic: a device with neither a permanent menu key nor a hardware back
            // key is taken to draw its keys on screen.
            boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
            boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            return (!hasMenuKey && !hasBackKey);
        }

    }

    /**
     * Reads the global airplane flag with a default of 0, so a missing setting means off.
     */
    public static boolean isAirplaneModeOn(Context context) {
        if (context == null) {
            return false;
        }

        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
    }

    public static boolean isAutoRotateOn(Context context) {
        int rotation = -1;
        try {
            rotation = Settings.System.getInt(context.getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION);
        } catch (Settings.SettingNotFoundException e) {
            DebugLog.error("MtvServiceUtils", "SettingNotFoundException : accelerometer_rotation");
        }
        // A missing setting leaves -1, which reports off, as does any value other than 1.
        return (rotation == 1) ? true : false;
    }

    /**
     * Reads the platform configuration field through reflection; where the field is absent it
     * reads 0 and desktop mode is off.
     */
    public static boolean isDesktopModeEnabled(Context context) {
        return 1 == getPlatformConfiguration(context, "semDesktopModeEnabled");
    }

    /**
     * The range of the brightness setting, which AOSP keeps in the framework's configuration
     * (config_screenBrightnessSettingMaximum and config_screenBrightnessSettingMinimum).
     */
    private static int getBrightnessSetting(String bound) {
        // getIdentifier returns 0 for a missing name, and getInteger then throws
        // Resources.NotFoundException, so the framework must define both bounds.
        Resources system = Resources.getSystem();
        return system.getInteger(system.getIdentifier("config_screenBrightnessSetting" + bound, "integer", "android"));
    }

    /**
     * A field the maker's platform adds to Configuration. AOSP has no such field, which reads as 0.
     */
    private static int getPlatformConfiguration(Context context, String field) {
        try {
            // Looks up a public int field by name on Configuration and reads it from the current
            // configuration; any reflection failure yields 0.
            return Configuration.class.getField(field).getInt(context.getResources().getConfiguration());
        } catch (ReflectiveOperationException e) {
            return 0;
        }
    }

    /**
     * Storage 0 is the SD card and storage 1 the phone (as defStorage is stored): true when the SD
     * card is present and not blocked. Its path is handed to the middleware on the way.
     */
    public static boolean isStorageAvailable(Context context) {
        return updateExternalSdPath(context);
    }

    /**
     * True when the phone's own storage (storage 1) has its media directory.
     */
    public static boolean isInternalStorageAvailable(Context context) {
        return getInternalMediaDir(context) != null;
    }

    /**
     * 10,485,760 bytes is 10 MiB; type 0 checks the SD card and any other value the phone's
     * storage.
     */
    public static boolean hasEnoughMemory(Context context, int type) {
        return getAvailableMemory(context, type) >= 10485760L;
    }

    /**
     * 142,606,336 bytes is 136 MiB, the larger margin required before media work.
     */
    public static boolean hasEnoughMemoryForMedia(Context context, int type) {
        return getAvailableMemory(context, type) >= 142606336L;
    }

    /**
     * Returns true when a non-blocked removable media directory exists; it pushes that path to
     * ServiceContext when forced or when it differs from the one already held there.
     */
    public static boolean updateExternalSdPath(Context context, boolean... isForce) {
        if (context == null) {
            return false;
        }
        // A blocked SD card reads as unavailable even when it is mounted.
        if (ServiceContext.isBlockExternalSD(context)) {
            return false;
        }

        String extPath = Optional.ofNullable(getExternalMediaDir(context))
                .map(File::getAbsolutePath).orElse(null);

        if (extPath == null) {
            return false;
        }

        boolean externalSDPathClone = false;
        // The varargs flag is optional: no argument, or false, means not forced.
        if (isForce != null && isForce.length > 0 && isForce[0]) {
            externalSDPathClone = true;
        }
        // Skips the middleware call when the path is unchanged, unless forced, so repeated
        // availability checks do not reset it.
        if (externalSDPathClone || !ServiceContext.ONESEG_TV_FILE_DIRECTORY_EXTERNAL_SD.equals(extPath)) {
            try {
                ServiceContext.changeExternalSDCardPath(extPath);
            } catch (Exception e) {
                DebugLog.error("MtvServiceUtils", "fail to changeExternalSDCardPath : " + extPath);
            }
        }

        // Still true when changeExternalSDCardPath failed, since the card itself was found.
        return true;
    }

    /**
     * Case-insensitive; a null MIME type gives false.
     */
    static boolean isJpegOrGifMime(String mime) {
        return "image/jpeg".equalsIgnoreCase(mime) || "image/gif".equalsIgnoreCase(mime);
    }

    public static boolean isLockTaskMode(Context context) {
        if (context == null) {
            return false;
        }

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            // Only pinned mode counts; the full lock-task mode does not.
            return activityManager.getLockTaskModeState() == ActivityManager.LOCK_TASK_MODE_PINNED;
        }

        return false;
    }

    /**
     * Checks the primary shared storage's state, not the removable card that getExternalMediaDir
     * looks for.
     */
    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static boolean isLandscape(Context context) {
        return (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    public static boolean isBatteryLow(Context context) {
        if (context == null) {
            return false;
        }

        boolean batteryLow = false;
        BatteryManager Battery = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        if (Battery != null) {
            int battery_level = Battery.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
            int battery_status = Battery.getIntProperty(BatteryManager.BATTERY_PROPERTY_STATUS);

            DebugLog.info("MtvServiceUtils", "battery level :  status : " + battery_status);
            // Low means 15 percent or less while not charging; a reading of 15 percent on the
            // charger is not low.
            if (battery_level <= 15 && battery_status != BatteryManager.BATTERY_STATUS_CHARGING) {
                batteryLow = true;
            }
        }
        return batteryLow;
    }

    /**
     * Checks the phone's own media storage: below 50 MiB (52,428,800 bytes) is low; 50 to 100 MiB
     * is logged but allowed; 80 MiB, for example, returns false.
     */
    public static boolean isLowMemory(Context context) {
        long memoryAvailable = MtvServiceUtils.getAvailableInternalMemory(context);
        if (memoryAvailable < 52428800L) {
            DebugLog.error("MtvServiceUtils", "isLowMemoryToLaunch: memory_available: " + memoryAvailable + " return:true");
            return true;
        } else if (memoryAvailable < 104857600L) {
            DebugLog.error("MtvServiceUtils", "isLowMemoryToLaunch: can launch but remained is too small-remained:" + memoryAvailable);
        }
        return false;
    }

    public static boolean isMiniModeServiceRunning(Context context) {
        if (context != null) {
            ActivityManager activityManager = (ActivityManager) (context.getSystemService(Context.ACTIVITY_SERVICE));
            // Matches any running service whose short class name contains the given text; a null
            // service list gives false.
            return Optional.ofNullable(activityManager.getRunningServices(Integer.MAX_VALUE))
                    .map(el -> el.stream()
                            .anyMatch(infomation -> infomation.service.getShortClassName().contains("MtvMiniModeService")))
                    .orElse(Boolean.FALSE);
        }
        return false;
    }

    /**
     * Before API 28 the answer is always false; API 29 and up reads the secure navigation mode,
     * where anything other than "0" counts as gestures; API 28 reads a global flag.
     */
    public static boolean isNavigationGestureEnabled(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        ContentResolver contentResolver = context.getContentResolver();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String response = Settings.Secure.getString(contentResolver, "navigation_mode");
            DebugLog.info("MtvServiceUtils", "isNavigationBarGestureEnabled : " + response);
            return !response.equals("0");
        } else {
            final int gestureNavEnabledInt = Settings.Global.getInt(contentResolver,
                    "navigation_bar_gesture_while_hidden", 0);
            DebugLog.info("MtvServiceUtils", "isNavigationBarGestureEnabled : " + gestureNavEnabledInt);
            return gestureNavEnabledInt == 1;
        }
    }

    public static boolean isDeviceSupported() {
        // resolveFile may return the cached directory in place of the device node path, and then
        // that directory's existence decides.
        if (!resolveFile("/dev/isdbt").exists()) {
            DebugLog.error("MtvServiceUtils", "not supported device : " + Build.DEVICE);
            return false;
        }
        return true;
    }

    /**
     * A missing setting leaves 0, which reports outdoor mode as off.
     */
    public static boolean isOutdoorMode(Context mContext) {
        int OutdoorMode = 0;
        try {
            OutdoorMode = Settings.System.getInt(mContext.getContentResolver(), "display_outdoor_mode");
        } catch (Settings.SettingNotFoundException e) {
            DebugLog.error("MtvServiceUtils", "SettingNotFoundException display_outdoor_mode");
        }
        DebugLog.debug("MtvServiceUtils", "isOutdoorBrightness Mode = " + OutdoorMode);
        return (OutdoorMode == 1);
    }

    /**
     * Returns the shared cached File when the feature flag and cache are set, whatever name was
     * asked for; otherwise a new File for the name.
     */
    private static File resolveFile(String fileName) {
        File targetFile;
        if (MtvFeatureConfig.isEnabled() && cachedStorageDir != null) {
            targetFile = cachedStorageDir;
        } else {
            targetFile = new File(fileName);
        }
        return targetFile;
    }

    /**
     * Any level other than NONE, MEDIUM or MAX, counts as power saving.
     */
    public static boolean isPowerSaving(Context context) {
        return MtvServiceUtils.getPowerSavingMode(context) == PowerSavingMode.PowerSavingMode_NONE ? false : true;
    }

    /**
     * Builds an intent for the action and the optional first URI; extra URIs are ignored.
     */
    private static Intent createIntent(String action, Uri... uri) {
        // The cached intent is returned as is, so the requested action and URI are ignored and
        // earlier extras stay on it.
        if (MtvFeatureConfig.isEnabled() && cachedIntent != null) {
            return cachedIntent;
        }

        // A null or empty varargs array gives an intent with no data URI.
        Uri targetUri = (uri == null || uri.length <= 0) ? null : uri[0];
        Intent intent;
        if (targetUri != null) {
            intent = new Intent(action, targetUri);
        } else {
            intent = new Intent(action);
        }
        return intent;
    }

    /**
     * True when the package manager knows the fixed package name; a NameNotFoundException is
     * logged and reported as false.
     */
    public static boolean isSamsungMembersInstalled(Context mContext) {
        final PackageManager pm = mContext.getPackageManager();
        try {
            pm.getPackageInfo("com.samsung.android.voc", PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            DebugLog.error("MtvServiceUtils", "Samsung Members Not installed");
            return false;
        }
        return true;
    }

    /**
     * Returns the cached StatFs when the feature flag and cache are set, ignoring the path;
     * otherwise new StatFs, which can throw for a bad path, so callers wrap it in try.
     */
    private static StatFs createStatFs(String absolutePath) {
        StatFs targetStatFs;
        if (MtvFeatureConfig.isEnabled() && cachedStatFs != null) {
            targetStatFs = cachedStatFs;
        } else {
            targetStatFs = new StatFs(absolutePath);
        }
        return targetStatFs;

    }

    /**
     * Null context means off; otherwise the platform configuration field must read exactly 1.
     */
    public static boolean isButtonShapeEnabled(Context context) {
        if (context == null) {
            return false;
        }
        return getPlatformConfiguration(context, "semButtonShapeEnabled") == 1;
    }

    /**
     * Divides by 1024 at most three times and labels the result, so sizes above 1024 GB stay in
     * GB: 1536 gives "1.5KB", 5,368,709,120 gives "5GB", 1023 gives "1,023B".
     */
    public static String formatFileSize(final long size) {
        double target_size = size;
        String unit_str;
        if (target_size >= 1024.0) {
            target_size /= 1024.0;
            if (target_size >= 1024.0) {
                target_size /= 1024.0;
                if (target_size >= 1024.0) {
                    target_size /= 1024.0;
                    unit_str = "GB";
                } else {
                    unit_str = "MB";
                }
            } else {
                unit_str = "KB";
            }
        } else {
            unit_str = "B";
        }

        // The pattern groups thousands and keeps at most two decimals, dropping trailing zeros, so
        // 1.25 MB prints "1.25MB" and 2.0 prints "2MB"; separators follow the default locale.
        return new DecimalFormat("###,###.##").format(target_size) + unit_str;
    }

    /**
     * A missing property reads as the empty string, which reports false.
     */
    public static boolean isTablet() {
        final String tabletConfig = "tablet";

        String characteristics = SemSystemProperties.get("ro.build.characteristics", "");
        return characteristics.contains(tabletConfig);
    }

    public static long getAvailableExternalMemory(Context context) {
        // Also refreshes the middleware's SD path when it changed, since the check is not forced.
        if (updateExternalSdPath(context, false)) {
            File externalDir = getExternalMediaDir(context);
            if (externalDir != null) {
                try {
                    StatFs statFs = createStatFs(externalDir.getPath());
                    long numAvailableBlocks = statFs.getAvailableBytes();
                    DebugLog.error("MtvServiceUtils", "getAvailableExternalMemorySize remained : " + numAvailableBlocks);
                    return numAvailableBlocks;
                } catch (Exception e) {
                    DebugLog.error("MtvServiceUtils", "getAvailableExternalMemorySize error " + e);
                }
            }
        }
        return 0L;
    }

    /**
     * True only while touch exploration is on and the first spoken-feedback service's label equals
     * the fixed text, ignoring case.
     */
    public static boolean isTalkBackOn(Context mContext) {
        AccessibilityManager am = (AccessibilityManager) mContext.getSystemService(
                Context.ACCESSIBILITY_SERVICE);
        if (am.isTouchExplorationEnabled()) {
            // Only the first enabled spoken-feedback service is checked; others are ignored.
            String reader = am.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_SPOKEN).stream()
                    .map(info -> info.getResolveInfo().loadLabel(mContext.getPackageManager()).toString())
                    .findFirst().orElse(null);
            DebugLog.debug("MtvServiceUtils", "isWhichTalkBackOn : reader name? " + reader);

            if ("TalkBack".equalsIgnoreCase(reader))
                return true;
        }
        return false;
    }

    /**
     * Free bytes available to the app on the phone's media directory; no directory or a StatFs
     * failure gives 0.
     */
    public static long getAvailableInternalMemory(Context context) {
        File internalDir = getInternalMediaDir(context);
        if (internalDir != null) {
            try {
                StatFs statFs = createStatFs(internalDir.getPath());
                long numAvailableBlocks = statFs.getAvailableBytes();
                DebugLog.info("MtvServiceUtils", "getAvailableInternalMemorySize : " + numAvailableBlocks);
                return numAvailableBlocks;
            } catch (Exception e) {
                DebugLog.error("MtvServiceUtils", "getAvailableInternalMemorySize " + e);
            }
        }
        return 0L;
    }

    /**
     * Case-insensitive; a null MIME type gives false.
     */
    static boolean isMp4Mime(String mime) {
        return "video/mp4".equalsIgnoreCase(mime);
    }

    /**
     * Type 0 selects the removable card and every other value the phone's storage, so an unknown
     * type counts as internal.
     */
    private static long getAvailableMemory(Context context, int type) {
        if (type == 0) {
            return getAvailableExternalMemory(context);
        } else {
            return getAvailableInternalMemory(context);
        }
    }

    /**
     * Returns null when the file cannot be opened or read; the stream is closed by
     * try-with-resources either way.
     */
    public static BitmapDrawable loadBitmapDrawable(Context context, String filepath) {
        BitmapDrawable bitmapDrawable = null;
        try (
                FileInputStream fileInputStream = new FileInputStream(filepath)) {
            bitmapDrawable = new BitmapDrawable(context.getResources(), fileInputStream);
        } catch (IOException e) {
            DebugLog.error("MtvServiceUtils", "getBitmapDrawble " + e);
        }
        return bitmapDrawable;

    }

    /**
     * Reads the framework's maximum on each call rather than the static field, and gives 0 when
     * there is no power service.
     */
    public static int getMaxScreenBrightness(Context context) {

        return Optional.ofNullable(context.getSystemService(Context.POWER_SERVICE))
                .map(PowerManager.class::cast)
                .map(pm -> getBrightnessSetting("Maximum"))
                .orElse(0);
    }

    /**
     * Same as the maximum lookup but for the lower bound; 0 when there is no power service.
     */
    public static int getMinScreenBrightness(Context context) {
        return Optional.ofNullable(context.getSystemService(Context.POWER_SERVICE))
                .map(PowerManager.class::cast)
                .map(pm -> getBrightnessSetting("Minimum"))
                .orElse(0);
    }

    /**
     * Starts from the locale's short date pattern and drops the year from it.
     */
    public static String formatDate(Context context, long time) {
        Locale originalLocale = context.getResources().getConfiguration().getLocales().get(0);
        SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getDateInstance(DateFormat.SHORT, originalLocale);

        String simpleFormat = sdf.toPattern()
                // remove the year field together with an adjacent separator
                .replaceAll("\\W?[Yy]+\\W?", "");

        // For example "M/d/yy" becomes "M/d", "dd.MM.yyyy" becomes "dd.MM" and "yyyy/MM/dd"
        // becomes "MM/dd".
        return new SimpleDateFormat(simpleFormat, originalLocale).format(time);
    }

    /**
     * Always shows date and year; the three flags add abbreviation, weekday and time.
     */
    public static String formatDateTime(Context context, long time, boolean abbrevMonth, boolean showWeekday,
            boolean showTime) {
        int dateTimeMode = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR;
        if (abbrevMonth) {
            dateTimeMode |= DateUtils.FORMAT_ABBREV_MONTH;
        }

        if (showWeekday) {
            dateTimeMode |= DateUtils.FORMAT_SHOW_WEEKDAY;
            // The weekday is abbreviated only when both a weekday and abbreviated months are asked
            // for.
            if (abbrevMonth) {
                dateTimeMode |= DateUtils.FORMAT_ABBREV_WEEKDAY;
            }
        }

        if (showTime) {
            dateTimeMode |= DateUtils.FORMAT_SHOW_TIME;
        }

        return DateUtils.formatDateTime(context, time, dateTimeMode);
    }

    /**
     * Needs an Activity for the window size lookups; it only logs, so it changes no state.
     */
    private void logDisplayInfo(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        String densityString = null;
        int density = dm.densityDpi;
        // Maps common densities to their bucket names; an unlisted density, such as 400, leaves
        // the string null and logs "null".
        switch (density) {
        case 120:
            densityString = "ldpi";
            break;
        case 160:
            densityString = "mdpi";
            break;
        case 213:
            densityString = "tvdpi";
            break;
        case 240:
            densityString = "hdpi";
            break;
        case 320:
            densityString = "xhdpi";
            break;
        case 480:
            densityString = "xxhdpi";
            break;
        case 560:
        case 640:
            densityString = "xxxhdpi";
            break;
        default:
            break;
        }

        // Width in scaled-density units truncated to an int: 1080 px with scaledDensity 3.0 logs
        // "sw360dp".
        float widthDensity = dm.widthPixels / dm.scaledDensity;
        String resourceName = "sw" + (int) widthDensity + "dp - " + densityString;

        Resources resources = activity.getResources();
        // The integer resource picks an entry from the folder-name array, which shows which
        // resource variant the system chose.
        String dimenValue = resources.getStringArray(R.array.resource_folder_name_array)[resources
                .getInteger(R.integer.dimen_value)];

        DebugLog.debug("MtvServiceUtils", "GUI Information : " + dm.densityDpi + " dpi  " + resourceName
                + " selected resource folder : " + dimenValue);
        DebugLog.debug("MtvServiceUtils",
                "GUI Information : total(include soft navi) - width  = " + MtvServiceUtils.getRealWidth(activity)
                        + " height = " + MtvServiceUtils.getRealHeight(activity));
        DebugLog.debug("MtvServiceUtils",
                "GUI Information : window - width  = " + MtvServiceUtils.getWindowWidth(activity)
                        + " height = " + MtvServiceUtils.getWindowHeight(activity));
        DebugLog.debug("MtvServiceUtils", "GUI Information : has soft navibar = "
                + MtvServiceUtils.hasSoftNavigationBar(activity));
        DebugLog.debug("MtvServiceUtils", "api version = " + Build.VERSION.SDK_INT);

    }

    public static int dpToPx(Context context, float dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Truncates toward zero: 10 dp at density 2.75 is 27.5 and returns 27.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
        return px;
    }

    /**
     * Returns the first media directory outside primary emulated storage, so only the removable
     * card's path is chosen.
     */
    public static File getExternalMediaDir(Context context) {
        File[] dirs = context.getExternalMediaDirs();
        for (File dir : dirs) {
            if (dir != null && !dir.getAbsolutePath().startsWith("/storage/emulated/0/Android/media")) {
                /*
                 * In case there is external sdcard, then it is returned.
                 * Otherwise, null is returned
                 */
                return dir;
            }
        }
        return null;
    }

    /**
     * Builds the instance on first call with that context; later contexts are ignored until
     * releaseResources clears it.
     */
    public static synchronized MtvServiceUtils getInstance(Context context) {
        if (instance == null)
            instance = new MtvServiceUtils(context);
        return instance;
    }

    /**
     * Starts the contact screen only when some activity resolves the intent; otherwise it logs and
     * does nothing.
     */
    public static void openSamsungMembers(Context mContext) {
        // With a cached intent this URI is dropped, and the extras below are added to the shared
        // instance.
        Intent intent = createIntent(Intent.ACTION_VIEW, Uri.parse("voc://view/contactUs"));
        intent.putExtra("packageName", mContext.getPackageName());
        intent.putExtra("appId", "YOUR_APP_ID");
        intent.putExtra("appName", "Contact us");

        if (intent.resolveActivity(mContext.getPackageManager()) != null) {
            mContext.startActivity(intent);
        } else {
            DebugLog.error("MtvServiceUtils", "startIntent_Samsung_Members : resolveActivity returns null !!!");
        }
    }

    /**
     * Returns the current instance without creating one, so it is empty before getInstance or
     * after releaseResources.
     */
    public static synchronized Optional<MtvServiceUtils> peekInstance() {
        return Optional.ofNullable(instance);
    }

    /**
     * Returns the MediaStore content URI for a JPEG, GIF or MP4 file, scanning and retrying up to
     * three times; other types and missing files give null.
     */
    static Uri getContentUri(Context context, String filePath) {
        Uri scanUri = null;

        DebugLog.info("MtvServiceUtils", "PATH = " + filePath);
        if (filePath == null) {
            return null;
        }
        // change internal storage path
        if (filePath != null && filePath.startsWith("/data/media/0")) {
            // The prefix is 13 characters, so "/data/media/0/DCIM/a.jpg" becomes the internal
            // directory plus "/DCIM/a.jpg".
            filePath = ServiceContext.ONESEG_TV_FILE_DIRECTORY_INTERNAL_SD + filePath.substring(13);
        }
        // map /mnt/media_rw paths to /storage
        else if (filePath != null && filePath.startsWith("/mnt/media_rw")){
            // "/mnt/media_rw" is also 13 characters, so "/mnt/media_rw/ABCD/a.mp4" becomes
            // "/storage/ABCD/a.mp4".
            filePath = "/storage" + filePath.substring(13);
        }

        // Existence is checked on resolveFile's result, which can be the cached directory in place
        // of this path.
        File file = resolveFile(filePath);

        if (!file.exists()) {
            DebugLog.error("MtvServiceUtils", filePath + " is not existed");
            return null;
        }

        // The MIME type comes from the extension only, and it decides both whether to query and
        // which collection to query.
        String mimeType = getMimeType(filePath);
        boolean jpegOrGifMime = isJpegOrGifMime(mimeType);
        boolean mp4Mime = isMp4Mime(mimeType);

        ContentResolver resolver;
        // The cached resolver is used only with the feature flag on; otherwise the context's
        // resolver.
        if (MtvFeatureConfig.isEnabled() && cachedResolver != null) {
            resolver = cachedResolver;
        } else {
            resolver = context.getContentResolver();
        }

        // Up to three passes; each miss starts a scan and sleeps 100 ms, so a file that never
        // appears blocks the caller for at least 300 ms, and other types pass through three scans
        // without any query.
        for (int i = 0; i < 3; i++) {
            if (jpegOrGifMime || mp4Mime) {
                try (
                        Cursor cur = resolver.query(
                                jpegOrGifMime ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                                        : MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                null, MediaStore.MediaColumns.DATA + " = ?", new String[] { filePath },
                                null)) {
                    if (cur != null) {
                        if (cur.getCount() > 0) {
                            cur.moveToFirst();
                            long id = cur.getLong(cur.getColumnIndex(MediaStore.MediaColumns._ID));
                            scanUri = Uri.parse((jpegOrGifMime
                                    ? "content://media/external/images/media/"
                                    : "content://media/external/video/media/")
                                            + id);
                        }
                    } else {
                        DebugLog.warn("MtvServiceUtils", "FileUtils : c is null");
                    }
                } catch (Exception e) {
                    DebugLog.error("MtvServiceUtils", "getContentUri query error " + e);
                }
            }

            // Stops at the first hit, so no scan or sleep follows a successful query.
            if (scanUri != null)
                break;

            DebugLog.error("MtvServiceUtils", "maybe not scanned yet. so try to scan");
            // Scanning is asynchronous; the sleep below gives it time before the next query, and a
            // scan still runs after the last failed pass.
            scanMediaFile(context, file.getPath(), mimeType);

            try {
                // An interrupt only cuts this wait short and is otherwise ignored.
                Thread.sleep(100);
            } catch (Exception e) {
            }
        }

        return scanUri;
    }

    /**
     * Returns the first media directory under primary emulated storage, skipping null entries for
     * volumes not mounted.
     */
    public static File getInternalMediaDir(Context context) {
        File[] dirs = context.getExternalMediaDirs();
        for (File dir : dirs) {
            if (dir == null) {
                continue;
            }
            if (dir.getAbsolutePath().startsWith("/storage/emulated/0/Android/media")) {
                return dir;
            }
        }
        return null;
    }

    /**
     * Only drops the reference; the static brightness range and caches keep their values, and the
     * next getInstance builds afresh.
     */
    public static synchronized void releaseResources() {
        DebugLog.debug("MtvServiceUtils", "releaseResources");
        instance = null;
    }

    /**
     * Uses getSize, so the height leaves out the system bars, unlike getRealHeight.
     */
    public static int getScreenHeight(final Context ctxt) {
        final WindowManager wm = (WindowManager) ctxt.getSystemService(Context.WINDOW_SERVICE);
        final Display display = wm.getDefaultDisplay();
        final Point p = new Point();
        display.getSize(p);
        return p.y;
    }

    /**
     * Runs the action at once on the main thread or posts it otherwise; a destroyed or finishing
     * activity drops it.
     */
    public static void runOnUiThreadSafely(Activity activity, Runnable action) {
        boolean runOnUiThread;
        try {
            // Any failure while checking the looper is treated as off the main thread, so the
            // action is posted.
            runOnUiThread = Looper.getMainLooper().isCurrentThread();
        } catch (Throwable ignored) {
            runOnUiThread = false;
        }

        // Checked before running or posting, not when a posted action later runs.
        if (!activity.isDestroyed() && !activity.isFinishing()) {
            if (runOnUiThread) {
                action.run();
            } else {
                activity.runOnUiThread(action);
            }
        }
    }

    /**
     * Width counterpart of getScreenHeight, also without the system bars.
     */
    public static int getScreenWidth(final Context ctxt) {
        final WindowManager wm = (WindowManager) ctxt.getSystemService(Context.WINDOW_SERVICE);
        final Display display = wm.getDefaultDisplay();
        final Point p = new Point();
        display.getSize(p);
        return p.x;
    }

    /**
     * Applies the same path rewrites as getContentUri and asks the media scanner to index the
     * file; completion is only logged.
     */
    public static void scanMediaFile(Context context, String filePath, String mimeType) {

        if (filePath == null) {
            return;
        }
        // change internal storage path
        if (filePath != null && filePath.startsWith("/data/media/0")) {
            // replace swaps every occurrence, though the startsWith check ensures the first is at
            // the start.
            filePath = filePath.replace("/data/media/0", ServiceContext.ONESEG_TV_FILE_DIRECTORY_INTERNAL_SD);
        }
        // map /mnt/media_rw paths to /storage
        else if (filePath != null && filePath.startsWith("/mnt/media_rw")) {
            filePath = "/storage" + filePath.substring(13);
        }
        String[] scanFilePath = { filePath };
        String[] scanFileType = { mimeType };

        // Returns at once; the file is indexed later on the scanner's thread, which is why
        // getContentUri sleeps and retries.
        MediaScannerConnection.scanFile(context, scanFilePath, scanFileType, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(final String path, final Uri uri) {
                DebugLog.info("MtvServiceUtils", "scanFile complete path:" + path + " uri : " + uri);
            }
        });
    }

    /**
     * Only JPEG, GIF and MP4 extensions get a type; no dot, an empty or null path, or another
     * extension gives null.
     */
    public static String getMimeType(String filePath) {
        String mimeType = null;
        if (filePath == null || filePath.length() == 0) {
            return null;
        }

        int index = filePath.lastIndexOf('.');
        if (index < 0) {
            return mimeType;
        }

        // Takes the text after the last dot: "clip.MP4" gives "MP4" and "a.b/c" gives "B/C", which
        // matches nothing.
        final String ext = filePath.substring(index + 1).toUpperCase(Locale.ENGLISH);

        // Compares ignoring case, so the upper-casing above does not affect matching; "agif" maps
        // to GIF as well.
        if ("jpg".equalsIgnoreCase(ext) || "jpeg".equalsIgnoreCase(ext)) {
            mimeType = "image/jpeg";
        } else if ("gif".equalsIgnoreCase(ext) || "agif".equalsIgnoreCase(ext)) {
            mimeType = "image/gif";
        } else if ("mp4".equalsIgnoreCase(ext)) {
            mimeType = "video/mp4";
        }

        return mimeType;
    }

    /**
     * Shares every path that resolves to a content URI; unresolved files are skipped silently and
     * at least one must remain.
     */
    private static void sendMultipleFiles(Context context, String[] filePaths, String shared_text) {
        try {
            Intent intent = createIntent(Intent.ACTION_SEND_MULTIPLE);
            ArrayList<Uri> uriList = new ArrayList<>();

            intent.setType(getMimeTypeForFiles(filePaths));
            // setFlags replaces any flags on the intent with read permission for the receiving
            // app.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // Each getContentUri call can scan and sleep, so a long list can block the caller for
            // several hundred milliseconds per unindexed file.
            for (String path : filePaths) {
                Uri uri = getContentUri(context, path);
                if (uri != null) {
                    uriList.add(uri);
                }
            }

            // Nothing is started when no file resolved, so the chooser never opens empty.
            if (uriList.isEmpty()) {
                DebugLog.error("MtvServiceUtils", "MtvUiSendAppListDialogActivity : selected list is empty!!");
                return;
            }

            if (shared_text != null && shared_text.length() > 0) {
                intent.putExtra(Intent.EXTRA_TEXT, shared_text);
            }
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);
            context.startActivity(
                    Intent.createChooser(intent, context.getString(R.string.share)));

        } catch (Exception e) {
            DebugLog.error("MtvServiceUtils", "sendMultipleFile-exception : " + e);
        }
    }

    /**
     * Combines the files' types into one chooser type: image bit 1, video bit 2.
     */
    static String getMimeTypeForFiles(String[] files) {
        int typeMask = 0;

        for (String file : files) {
            String mime = getMimeType(file);

            if ("image/jpeg".equals(mime) || "image/gif".equals(mime)) {
                typeMask |= 1;
            } else if ("video/mp4".equals(mime)) {
                typeMask |= 2;
            }
            // Both bits set means the answer is fixed, so the remaining files are not examined.
            if (typeMask == 3) {
                break;
            }
        }
        if (typeMask == 1) {
            return "image/*";
        } else if (typeMask == 2) {
            return "video/*";
        } else {
            return "*/*";
        }

    }

    /**
     * Shares one file with optional text; the file must resolve to a content URI or nothing
     * starts.
     */
    private static void sendSingleFile(Context context, String filePath, String shared_text) {
        try {
            Intent intent = createIntent(Intent.ACTION_SEND);
            DebugLog.info("MtvServiceUtils", "MtvUiSendAppListDialogActivity : selected file");

            // A null type from an unknown extension is set as is, but such a file also gets no
            // content URI and returns below.
            intent.setType(getMimeType(filePath));
            if (shared_text != null && shared_text.length() > 0) {
                intent.putExtra(Intent.EXTRA_TEXT, shared_text);
            }
            // May block for the scan-and-retry passes in getContentUri before the chooser opens.
            Uri uri = getContentUri(context, filePath);
            if (uri == null) {
                DebugLog.error("MtvServiceUtils", "MtvUiSendAppListDialogActivity : selected file is not available");
                return;
            }
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            context.startActivity(
                    Intent.createChooser(intent, context.getString(R.string.share)));

        } catch (Exception e) {
            DebugLog.error("MtvServiceUtils", "sendSingleFile-exception : " + e);
        }
    }

    /**
     * Clamps into the static range and applies it: with 1..255, 300 becomes 255 and 0 becomes 1; a
     * missing write permission is logged instead of thrown.
     */
    public void setBrightness(Context context, int brightness) {
        // The maximum is checked first, so a range whose minimum exceeds its maximum yields the
        // minimum for in-range values.
        if (brightness <= maxBrightness) {
            if (brightness < minBrightness) {
                brightness = minBrightness;
            }
        } else {
            brightness = maxBrightness;
        }

        DebugLog.debug("MtvServiceUtils", "setBrightness level = " + brightness);

        try {
            // Only SecurityException is caught; other runtime failures still reach the caller.
            setSystemBrightnessLevel(context, brightness);
        } catch (SecurityException e) {
            DebugLog.error("MtvServiceUtils", "setBrightnessHW. Security Exception " + e.getMessage());
        }
    }

    /**
     * Returns 0 when the chosen setting is missing.
     */
    public int getScreenBrightness(Context context) {
        int brightness = 0;
        try {
            // The secure marker is read only when the platform check, auto mode with a light
            // sensor, and auto-brightness support all hold.
            if (MtvFeatureConfig.isSemBelow2801() && isBrightnessModeAuto(context) && MtvFeatureConfig.autoBrightnessSupported) {
                // Defaults to the static maximum when the marker is absent, so this branch never
                // throws.
                brightness = Settings.Secure.getInt(context.getContentResolver(), "brightness_pms_marker_screen", MtvServiceUtils.maxBrightness);
            } else {
                // Throws SettingNotFoundException when absent, which the catch turns into 0.
                brightness = Settings.System.getInt(context.getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS);
            }
        } catch (Settings.SettingNotFoundException e) {
            DebugLog.error("MtvServiceUtils", "getScreenBrightness - SettingNotFoundException");
        }
        DebugLog.debug("MtvServiceUtils", "getScreenBrightness (brightness = " + brightness + ")");
        return brightness;
    }

    /**
     * Without a light sensor this always reports manual; otherwise a missing mode setting reads
     * -1, which is not automatic.
     */
    boolean isBrightnessModeAuto(Context context) {
        if (hasLightSensor) {
            int brightMode = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1);
            DebugLog.debug("MtvServiceUtils", "brightness mode = " + brightMode);
            return (brightMode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        } else {
            return false;
        }

    }

    /**
     * Returns the shared static value, which is the same for every instance.
     */
    public int getMaxBrightness() {
        return maxBrightness;
    }

    public int getMinBrightness() {
        return minBrightness;
    }

    // Sort algorithm start
    public Comparator<MtvInterface.MtvFile> getSortComparator() {
        // Sort type 1 sorts by channel, 2 by size, 3 by format; 0, any other value or missing
        // preferences fall back to newest first.
        int sortType = (settings != null) ? settings.getSortType() : 0;

        switch (sortType) {
        case 1:
            return channelNameOrder;
        case 2:
            return sizeOrder;
        case 3:
            return formatOrder;
        }

        return creationTimeOrder;
    }

    /**
     * Newest first: a file created before the other sorts after it; equal times compare as 0.
     */
    private final Comparator<MtvInterface.MtvFile> creationTimeOrder = (file1, file2) -> {
        if (file1.mCreationTime.before(file2.mCreationTime)) {
            // compare other object's creation time
            return 1;
        } else if (file1.mCreationTime.after(file2.mCreationTime)) {
            // other file is older than me, so I am smaller than him.
            return -1;
        } else {
            return 0;
        }
    };

    /**
     * Channel names descending, ignoring case, so "b" comes before "a"; equal channels compare
     * program names in the same descending order.
     */
    private final Comparator<MtvInterface.MtvFile> channelNameOrder = (file1, file2) -> {
        if (file1.mChName.compareToIgnoreCase(file2.mChName) > 0) {
            return -1;
        } else if (file1.mChName.compareToIgnoreCase(file2.mChName) < 0) {
            return 1;
        } else {
            // Integer.compare(0, x) flips the sign of x without negating it, so any magnitude
            // keeps the reversed order.
            return Integer.compare(0, file1.mProgramName.compareToIgnoreCase(file2.mProgramName));
        }
    };

    /**
     * Largest file first, because the arguments are swapped.
     */
    private final Comparator<MtvInterface.MtvFile> sizeOrder = (file1, file2) -> Long.compare(file2.mSize, file1.mSize);

    /**
     * Higher format value first; equal formats compare as 0, leaving their order to the sort.
     */
    private final Comparator<MtvInterface.MtvFile> formatOrder = (file1, file2) -> {
        if (file1.mFormat > file2.mFormat) {
            return -1;
        } else if (file1.mFormat < file2.mFormat) {
            return 1;
        } else {
            return 0;
        }
    };
}
