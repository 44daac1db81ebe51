/*
 * Sends hits from the device. Each hit is stored first, then the store is drained and every hit is
 * handed to the task dispatcher as a SendTask. A Dispatcher started in the constructor runs the
 * same flush through its callback, and sendAsync starts it again if it is not running.
 */
package app.hit.sender.local;

import android.content.Context;

import app.AppConfig;
import app.hit.Callback;
import app.hit.util.Log2;
import app.hit.sender.BaseSender;
import app.hit.sender.Hit;

import java.util.Map;
import java.util.Queue;

public class LocalHitSender extends BaseSender {

  private Dispatcher dispatcher;

  public LocalHitSender(Context context, AppConfig appConfig) {
    super(context, appConfig);
    dispatcher =
        new Dispatcher(
            context,
            new Callback<Void, Void>() {
              @Override
              public Void call(Void input) {
                flushQueue();
                return null;
              }
            });
    dispatcher.start();
  }

  private void flushQueue() {
    Queue<Hit> queue = hitStore.drain();
    while (!queue.isEmpty()) {
      taskDispatcher.execute(new SendTask(dispatcher, config, queue.poll(), null));
    }
  }

  @Override
  public int sendSync(Map<String, String> params) {
    // Sync sending is not offered, so the hit takes the async path and -100 is returned in place
    // of 0.
    Log2.warn("DLCLogSender", "not support sync api");
    sendAsync(params);
    return -100;
  }

  @Override
  public int sendAsync(Map<String, String> params) {
    sendHit(params);
    if (dispatcher.isRunning()) {
      // When the dispatcher is stopped, the hit stays in the store instead of being flushed here.
      if (dispatcher.getCallback() != null) flushQueue();
    } else {
      dispatcher.start();
    }

    return 0;
  }

  @Override
  @SuppressWarnings("WeakerAccess")
  protected Map<String, String> addDefaults(Map<String, String> params) {
    // Removes the OS, model and version keys from the shared defaults, so local hits leave them
    // out.
    final Map<String, String> defaults = super.addDefaults(params);
    defaults.remove("do");
    defaults.remove("dm");
    defaults.remove("v");
    return defaults;
  }
}
