/*
 * Base for connections that pass one notification on to every added callback, in order. Subclasses
 * supply connect, send and the register and unregister methods of CallbackRegistry.
 */
package app.net.callback;

import java.util.LinkedList;
import java.util.List;

import app.net.registry.CallbackRegistry;

public abstract class Connection implements CallbackRegistry {

    /**
     * Insertion order decides the order of notification, and a callback added twice is notified
     * twice.
     */
    private List<Callback> callbacks = new LinkedList<>();

    protected Connection() {

    }

    public final void onNotify() {
        for (Callback cb: callbacks)
            cb.onNotify();
    }

    public void dispose() {
        callbacks.clear();
        // After dispose the list is gone, so addCallback and onNotify must not be called again.
        callbacks = null;
    }

    public abstract void connect(String url);

    public abstract void send(String cmdId, String msg);

    /**
     * Takes the results of permission requests made for this connection; none are made here.
     */
    public void onPermissionsResult(String[] permissions, int[] grantResults) {
    }

    public final void addCallback(Callback cb) {
        callbacks.add(cb);
    }

}
