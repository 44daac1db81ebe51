package app.hit.sender.local;

import app.AppConfig;
import app.hit.Callback;
import app.hit.sender.Hit;

/**
 * Hands one stored hit to the device log collector, then tells the callback, if there is one,
 * whether it went.
 */
public class SendTask implements Runnable {
  private final Dispatcher dispatcher;
  private final AppConfig config;
  private final Hit hit;
  private final Callback<Boolean, Void> callback;

  public SendTask(Dispatcher dispatcher, AppConfig config, Hit hit, Callback<Boolean, Void> callback) {
    this.dispatcher = dispatcher;
    this.config = config;
    this.hit = hit;
    this.callback = callback;
  }

  @Override
  public void run() {
    boolean sent = dispatcher.send(config.getTrackingId(), hit);
    if (callback != null) callback.call(sent);
  }
}
