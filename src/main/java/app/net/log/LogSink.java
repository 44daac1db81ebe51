/*
 * Backend that Logger forwards to, with one method per severity, each taking a tag and a message.
 */
package app.net.log;

public interface LogSink {

    void debug(String tag, String message);

    void error(String tag, String message, Throwable error);

    void info(String tag, String message);

    void verbose(String tag, String message);

    void warning(String tag, String message);
}
