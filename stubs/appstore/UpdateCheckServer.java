/*
 * Stand-in for the app store's update-check server, which UpdateChecker asks over the network.
 * It answers from its configuration, the Java system properties
 *   sbtvd.store.version   the newest version of the app that the store offers (none: not offered)
 *   sbtvd.store.size      that version's download size in bytes
 *   sbtvd.store.required  true when that version is a required update
 * and compares the offered version with the installed one, as the store would.
 */
package appstore;

public class UpdateCheckServer {
    /** The store does not offer the app. */
    public static final int NOT_OFFERED = 0;
    /** The installed version is the newest one. */
    public static final int LATEST = 1;
    /** A newer version can be downloaded. */
    public static final int UPDATE_AVAILABLE = 2;

    /** The store's answer to one check. */
    public static final class Answer {
        public final int code;
        public final String message;
        public final String version;
        public final int size;
        public final boolean required;
        public final String pageUrl;

        Answer(int code, String message, String version, int size, boolean required, String pageUrl) {
            this.code = code;
            this.message = message;
            this.version = version;
            this.size = size;
            this.required = required;
            this.pageUrl = pageUrl;
        }
    }

    public static Answer check(String packageName, String installedVersion) {
        String offered = System.getProperty("sbtvd.store.version", "");
        String pageUrl = "market://details?id=" + packageName;
        if (offered.isEmpty()) {
            return new Answer(NOT_OFFERED, "application not found", "", 0, false, pageUrl);
        }
        if (compare(offered, installedVersion) <= 0) {
            return new Answer(LATEST, "latest version installed", offered, 0, false, pageUrl);
        }
        return new Answer(UPDATE_AVAILABLE, "update available", offered,
                Integer.parseInt(System.getProperty("sbtvd.store.size", "0")),
                Boolean.parseBoolean(System.getProperty("sbtvd.store.required")), pageUrl);
    }

    /** Compares dotted versions part by part as numbers: 1.10 is newer than 1.9. */
    static int compare(String a, String b) {
        String[] x = a.split("\\D+");
        String[] y = b.split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
            long q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (p != q) {
                return Long.compare(p, q);
            }
        }
        return 0;
    }
}
