package app.hit.util;

import app.hit.sender.HitSource;

/**
 * Where a hit comes from, by its type "t": screen views ("pv") and events ("ev") come from the
 * user's interaction, any other hit (such as an exception, "ex") from the device.
 */
public class HitTypes {

  public static HitSource parse(String type) {
    return "pv".equals(type) || "ev".equals(type) ? HitSource.UIX : HitSource.DEVICE;
  }
}
