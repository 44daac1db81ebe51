package app.hit.mode;

import app.hit.sender.SenderFactory;

/**
 * The mode of the sender in use: the device log collector (DLC) unless a server or DMA sender
 * has been built.
 */
public class ModeProvider {
  private static SenderFactory.Mode mode = SenderFactory.Mode.DLC;

  public static SenderFactory.Mode getMode() {
    return mode;
  }

  public static void setMode(SenderFactory.Mode mode) {
    ModeProvider.mode = mode;
  }
}
