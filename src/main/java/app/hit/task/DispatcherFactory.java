package app.hit.task;

/**
 * Hands out the one TaskDispatcher of the process.
 */
public class DispatcherFactory {
  private static TaskDispatcher instance;

  private DispatcherFactory() {}

  public static synchronized TaskDispatcher getInstance() {
    if (instance == null) instance = new TaskDispatcher();
    return instance;
  }
}
