package app.hit.sender.store;

import android.content.Context;

import app.AppConfig;
import app.hit.sender.Hit;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Keeps hits in memory, in the order added, until a sender drains them.
 */
public class HitStore {
  private Queue<Hit> hits = new ArrayDeque<>();

  private HitStore() {}

  public static HitStore create(Context context, AppConfig config) {
    return new HitStore();
  }

  public synchronized void add(Hit hit) {
    hits.add(hit);
  }

  /** Takes every stored hit; the store is empty afterwards. */
  public synchronized Queue<Hit> drain() {
    Queue<Hit> drained = hits;
    hits = new ArrayDeque<>();
    return drained;
  }
}
