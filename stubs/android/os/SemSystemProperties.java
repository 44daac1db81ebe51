/*
 * Stand-in for the phone maker's platform class android.os.SemSystemProperties, which AOSP lacks.
 * The platform's configuration is read from Java system properties of the same names.
 */
package android.os;

public class SemSystemProperties {

    public static String get(String key, String def) {
        return System.getProperty(key, def);
    }
}
