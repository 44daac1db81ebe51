/*
 * Stand-in for the phone maker's platform class android.os.SemSystemProperties, which AOSP lacks.
 * The platform's configuration is read from Java system properties of the same names.
 */
package android.os;

public class SemSystemProperties {

    public static String get(String key) {
        return get(key, "");
    }

    public static String get(String key, String def) {
        return System.getProperty(key, def);
    }

    public static int getInt(String key, int def) {
        return Integer.getInteger(key, def);
    }

    public static void set(String key, String value) {
        System.setProperty(key, value);
    }

    /** The country the phone is set up for; empty on a phone set up for none. */
    public static String getCountryCode() {
        return get("country_code");
    }
}
