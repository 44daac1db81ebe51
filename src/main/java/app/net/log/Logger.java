/*
 * Static logging front end that forwards every call to one process-wide LogSink. While no sink is
 * set, calls are dropped without output.
 */
package app.net.log;

public class Logger {

    /**
     * Shared by all callers: setSink replaces it for everyone, and clearSink turns logging off.
     */
    private static LogSink sink;

    public static void debug(String tag, String message) {
        if (sink != null)
            sink.debug(tag, message);
    }

    public static void error(String tag, String message, Throwable error) {
        if (sink != null)
            sink.error(tag, message, error);
    }

    public static void info(String tag, String message) {
        if (sink != null)
            sink.info(tag, message);
    }

    public static void verbose(String tag, String message) {
        if (sink != null)
            sink.verbose(tag, message);
    }

    public static void warning(String tag, String message) {
        if (sink != null)
            sink.warning(tag, message);
    }

    public static void setSink(LogSink sink) {
        Logger.sink = sink;
    }

    public static void clearSink() {
        sink = null;
    }

}
