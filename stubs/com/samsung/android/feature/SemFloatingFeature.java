/*
 * Stand-in for the phone maker's device feature table
 * (com.samsung.android.feature.SemFloatingFeature). Each feature is read from the Java system
 * property of the same name; a phone without the feature gives the empty string or the default.
 */
package com.samsung.android.feature;

public class SemFloatingFeature {
    private static final SemFloatingFeature instance = new SemFloatingFeature();

    public static SemFloatingFeature getInstance() {
        return instance;
    }

    public String getString(String feature) {
        return System.getProperty(feature, "");
    }

    public int getInt(String feature, int def) {
        return Integer.getInteger(feature, def);
    }

    public boolean getBoolean(String feature, boolean def) {
        return Boolean.parseBoolean(System.getProperty(feature, String.valueOf(def)));
    }
}
