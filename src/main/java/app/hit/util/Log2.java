package app.hit.util;

import android.util.Log;

/**
 * The hit layer's log.
 */
public class Log2 {

  public static void warn(String tag, String message) {
    Log.w(tag, message);
  }
}
