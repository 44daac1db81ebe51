/*
 * Holds process-wide feature switches as mutable static fields. They start at hard-coded defaults,
 * and loadFeatures overwrites some of them when the class is first loaded. loadFeatures reads the
 * CSC feature store for interactivity and target area. It reads the floating feature store for
 * antenna, auto-brightness, disclaimer, band-28 switch and display cutout support. If either store
 * instance is null, its fields keep their defaults. Other classes read the fields directly, so the
 * values they see can differ from the initializers shown here.
 */
package com.samsung.android.app.dtv.sbtvd.common;

import android.os.Build;
import android.util.Log;

import com.samsung.android.feature.SemCscFeature;
import com.samsung.android.feature.SemFloatingFeature;

import java.util.Optional;

public class MtvFeatureConfig {
    public static boolean antennaGender = false;
    public static boolean autoBrightnessSupported = false;
    public static boolean b28AntSwitch = false;
    public static boolean defaultFlag = true;
    public static boolean disclaimerEnabled = false;
    private static boolean enabled = false;
    public static boolean interactivityEnabled = true;
    public static boolean isMarsFeatureOn = false;
    public static boolean miniModeTv = true;
    public static final String product = Build.PRODUCT;
    public static String targetArea = "LTN";
    public static boolean displayCutoutSupported = false;

    static {
        // Runs after every field initializer above, so values written here override those
        // defaults.
        loadFeatures();
    }

    public static boolean isSemBelow2801() {
        // True only below API 28: on API 27 this returns true, on API 28 false.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.P;
    }

    public static boolean isSemBelow2901() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
    }

    public static void loadFeatures() {
        SemCscFeature semCscFeature = SemCscFeature.getInstance();
        Optional.ofNullable(semCscFeature).ifPresent(cscFeature -> {
            // This contains check is case-sensitive, unlike the target-area and floating-feature
            // checks, which upper-case the value first.
            interactivityEnabled = cscFeature.getString("CscFeature_MobileTV_EnableServiceAs").contains("CYNONEX");
            // Any value containing PHL in any letter case yields "PHL"; everything else yields
            // "LTN".
            targetArea = !cscFeature.getString("CscFeature_MobileTV_EnableServiceAs").toUpperCase().contains("PHL") ? "LTN" : "PHL";
        });
        Optional.ofNullable(SemFloatingFeature.getInstance()).ifPresent(floatingFeature -> {
            boolean cutoutSupported = false;
            antennaGender = floatingFeature.getString("SEC_FLOATING_FEATURE_COMMON_CONFIG_MOBILE_TV").toUpperCase().contains("ANTENNA_GENDER");
            // The default 2 applies when the key is missing, and 2 is below 3, so a missing key
            // leaves auto brightness unsupported.
            autoBrightnessSupported = floatingFeature.getInt("SEC_FLOATING_FEATURE_LCD_CONFIG_CONTROL_AUTO_BRIGHTNESS", 2) >= 3;
            disclaimerEnabled = floatingFeature.getString("SEC_FLOATING_FEATURE_COMMON_CONFIG_MOBILE_TV").toUpperCase().contains("DISCLAIMER");
            b28AntSwitch = floatingFeature.getString("SEC_FLOATING_FEATURE_COMMON_CONFIG_MOBILE_TV").toUpperCase().contains("B28ANTSWITCH");
            // Fetches SemFloatingFeature.getInstance again instead of using the lambda parameter.
            // The flag stays false when the key is absent.
            if (SemFloatingFeature.getInstance().getBoolean("SEC_FLOATING_FEATURE_COMMON_SUPPORT_DISPLAY_CUTOUT", false)) {
                cutoutSupported = true;
            }
            displayCutoutSupported = cutoutSupported;
        });
        Log.i(MtvFeatureConfig.class.getSimpleName(), "INTERACTIVITY_ENABLED=" + interactivityEnabled + " CONFIG_MINIMODE_TV=" + miniModeTv + " CONFIG_TARGET_AREA=" + targetArea);
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
