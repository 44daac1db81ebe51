package app;

/**
 * Configuration of the hit sender layer (tracking id, user version, anonymous user id and how hits
 * go out), and the static debug switch the web player reads.
 */
public class AppConfig {

  /** Turns on the web player's log. */
  public static boolean debug;

  private final String trackingId;
  private final String userVersion;
  private final String auid;

  public AppConfig(String trackingId, String userVersion, String auid) {
    this.trackingId = trackingId;
    this.userVersion = userVersion;
    this.auid = auid;
  }

  public String getTrackingId() {
    return trackingId;
  }

  public String getUserVersion() {
    return userVersion;
  }

  public String getAuid() {
    return auid;
  }

  // The analytics configuration sets only the three values above; the rest keep their defaults:
  // no app type, the IP address sent as it is, and hits handed to the device log collector.

  public int getAppType() {
    return 0;
  }

  public boolean isAnonymizeIp() {
    return false;
  }

  public String getOverrideIp() {
    return null;
  }

  public boolean isServerMode() {
    return false;
  }
}
