package app.hit.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the hit layer's tasks one after another, in the order given, on one background thread.
 */
public class TaskDispatcher {
  private final ExecutorService executor = Executors.newSingleThreadExecutor();

  public void execute(Runnable task) {
    executor.execute(task);
  }
}
