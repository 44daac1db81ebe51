package app.hit.sender.local;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import app.hit.Callback;
import app.hit.sender.Hit;

/**
 * Client of the device log collector (DLC), a system service of the phone: binds to it, calls the
 * callback once it is connected, and hands it one hit per call.
 */
public class Dispatcher implements ServiceConnection {
  static final String COLLECTOR_ACTION = "app.hit.action.COLLECT_LOG";
  static final String COLLECTOR_PACKAGE = "app.hit.collector";

  private final Context context;
  private final Callback<Void, Void> callback;
  private boolean bound;
  private volatile IBinder collector;

  public Dispatcher(Context context, Callback<Void, Void> callback) {
    this.context = context.getApplicationContext();
    this.callback = callback;
  }

  /** Binds to the collector unless a bind is already made or under way. */
  public void start() {
    if (!bound) {
      bound =
          context.bindService(
              new Intent(COLLECTOR_ACTION).setPackage(COLLECTOR_PACKAGE), this, Context.BIND_AUTO_CREATE);
    }
  }

  /** True while connected to the collector. */
  public boolean isRunning() {
    return collector != null;
  }

  public Callback<Void, Void> getCallback() {
    return callback;
  }

  /** Hands one hit to the collector; false when it is not connected or the call fails. */
  boolean send(String trackingId, Hit hit) {
    IBinder target = collector;
    if (target == null) return false;
    Parcel data = Parcel.obtain();
    try {
      data.writeString(trackingId);
      data.writeString(hit.getSource().getValue());
      data.writeString(hit.getType());
      data.writeLong(hit.getTimestamp());
      data.writeString(hit.getParams());
      return target.transact(IBinder.FIRST_CALL_TRANSACTION, data, null, IBinder.FLAG_ONEWAY);
    } catch (RemoteException e) {
      return false;
    } finally {
      data.recycle();
    }
  }

  @Override
  public void onServiceConnected(ComponentName name, IBinder service) {
    collector = service;
    if (service != null) callback.call(null);
  }

  @Override
  public void onServiceDisconnected(ComponentName name) {
    collector = null;
  }
}
