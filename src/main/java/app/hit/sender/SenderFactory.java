/*
 * Builds a single process-wide HitSender, choosing local, server or DMA sending by mode, with
 * double-checked locking on a volatile field.
 */
package app.hit.sender;

import android.content.Context;

import app.AppConfig;
import app.hit.sender.dma.DmaHitSender;
import app.hit.sender.local.LocalHitSender;
import app.hit.sender.server.ServerHitSender;

public class SenderFactory {

  private static volatile HitSender instance;

  private SenderFactory() {}

  public static HitSender getSender(Context context, Mode mode, AppConfig appConfig) {
    // With no mode given, the config's server flag picks DLS, and otherwise DLC.
    if (mode == null) {
      if (appConfig.isServerMode()) {
        mode = Mode.DLS;
      } else {
        mode = Mode.DLC;
      }
    }

    // Only the first call's mode counts. Later calls return the same instance whatever mode or
    // config they pass.
    if (instance == null) {
      synchronized (SenderFactory.class) {
        if (instance == null) {
          if (mode.equals(Mode.DLC)) instance = new LocalHitSender(context, appConfig);
          else if (mode.equals(Mode.DLS)) instance = new ServerHitSender(context, appConfig);
          else if (mode.equals(Mode.DMA)) instance = new DmaHitSender(context, appConfig);
        }
      }
    }
    return instance;
  }

  public enum Mode {
    DLC,
    DLS,
    DMA
  }
}
