package app;

/**
 * Configuration of the app.* library; debug turns on the web player's log sink.
 */
public class AppConfig {

    public static boolean debug;

}
