/*
 * Stand-in for the phone maker's carrier feature table (com.samsung.android.feature.SemCscFeature).
 * Each feature is read from the Java system property of the same name; a phone without the
 * feature gives the empty string.
 */
package com.samsung.android.feature;

public class SemCscFeature {
    private static final SemCscFeature instance = new SemCscFeature();

    public static SemCscFeature getInstance() {
        return instance;
    }

    public String getString(String feature) {
        return System.getProperty(feature, "");
    }
}
