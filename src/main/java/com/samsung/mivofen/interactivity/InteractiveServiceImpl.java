/*
 * Client that starts, binds and talks to the interactive service, in a core mode or a UI mode. All
 * instances in a process share the static lock, connectionCount and serviceComponent. The first
 * connect looks up and starts the service, and the last disconnect stops it. Core clients use the
 * typed binder and Messengers and register in instances under their session id. UI clients keep
 * the raw binder, send transactions 3 and 4 to attach or detach, and reach the core client with
 * the same session id through sendToInstance, for example to pass a surface or a context.
 */
package com.samsung.mivofen.interactivity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;
import android.util.SparseArray;
import android.view.SurfaceView;

import java.util.List;

class InteractiveServiceImpl extends InteractiveServiceClient {
    private final static String TAG = "InteractiveServiceImpl";

    /**
     * Guards connectionCount, serviceComponent and each client's connect and disconnect steps
     * across all instances.
     */
    private static final Object lock = new Object();
    /**
     * Maps session ids to the core clients, so that UI clients can post messages to their
     * handlers; it uses its own monitor.
     */
    private static final SparseArray<InteractiveServiceImpl> instances = new SparseArray<InteractiveServiceImpl>();
    private InteractiveServiceBinder serviceBinder = null;
    private Messenger messenger = null;
    private Messenger uiMessenger = null;
    private IBinder remoteBinder = null;
    private static ComponentName serviceComponent;
    /**
     * Counts connected clients in the process; at 0 the next connect starts the service and a
     * disconnect stops it.
     */
    private static int connectionCount;
    private Boolean bound = false;
    /**
     * True while this client holds one unit of connectionCount.
     */
    private boolean counted = false;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.i(TAG, "Interactive service connected");

            // A UI client keeps the raw binder because setUiAttached calls transact on it
            // directly; serviceBinder stays null in this mode.
            if (uiMode) {
                remoteBinder = service;
                setUiAttached(true);
            } else {
                serviceBinder = InteractiveServiceBinder.InteractiveServiceBinderStub.asInterface(service);
                try {
                    if (serviceBinder != null) {
                        messenger = serviceBinder.getMessenger();
                        uiMessenger = serviceBinder.getControlMessenger();
                    }

                    // Once the messengers are fetched, message 7 passes the service a Messenger
                    // for the client's handler so it can post back.
                    Message msg = Message.obtain();
                    msg.what = 7;
                    Bundle bundle = msg.getData();
                    bundle.putParcelable("com.samsung.dtv.extra.service.messenger", new Messenger(getHandler()));
                    // The message is recycled only when it was not sent; on a successful send it
                    // is handed off.
                    if (!sendToService(msg))
                        msg.recycle();
                } catch (Exception e) {
                    Log.e(TAG, "Unable to get interactive service messenger");
                }
            }

            ConnectionListener listener = getListener();
            if (listener != null) {
                listener.onConnected(InteractiveServiceImpl.this);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            Log.i(TAG, "Interactive service disconnected");
            ConnectionListener listener = getListener();
            if (listener != null) {
                listener.onDisconnected(InteractiveServiceImpl.this);
            }
        }
    };

    /**
     * Guards setSurface; a core client gets an IllegalStateException.
     */
    private void ensureUi() {
        if (!uiMode) {
            throw new IllegalStateException("Client must be UI");
        }
    }

    /**
     * Internal use only. Do not call.
     * 
     * @param context
     * @param handler
     * @param sessionId
     * @param ui
     */
    public InteractiveServiceImpl(Context context, Handler handler, int sessionId, boolean ui) {
        super(context, handler, sessionId, ui);
    }

    /*
     * implements InteractiveServiceClient
     */

    @Override
    public void connect() throws PackageManager.NameNotFoundException, RemoteException {
        Context context = getContext();
        Log.v(TAG, "connectToService");

        Intent intent = new Intent();
        if (uiMode) {
            intent.setAction("com.samsung.dtv.action.INTERACTIVE_UI");
        }

        intent.putExtra("com.samsung.dtv.extra.interface_version",
                16777472);
        intent.putExtra("com.samsung.dtv.extra.service.isui", uiMode);

        // The lookup, the start, the bind and the count change happen under one lock, so that two
        // clients cannot both see a count of 0 and start the service twice.
        synchronized (lock) {
            if (connectionCount == 0) {
                String pkgName = null;
                String svcName = null;
                List<ResolveInfo> info = context.getPackageManager().queryIntentServices(
                        new Intent("com.samsung.dtv.action.INTERACTIVE_SERVICE"), 0);
                // When several services answer the action, the first one returned is used.
                if (info != null && info.size() > 0) {
                    pkgName = info.get(0).serviceInfo.packageName;
                    svcName = info.get(0).serviceInfo.name;
                } else {
                    throw new PackageManager.NameNotFoundException("No interactive service found");
                }

                // make sure the service is started
                Log.d(TAG, "Starting Interactive service");
                intent.setComponent(new ComponentName(pkgName, svcName));
                // startService returns null when no service could be started, and that becomes a
                // RemoteException.
                serviceComponent = context.startService(intent);
                if (serviceComponent == null) {
                    throw new RemoteException("Unable to start interactive server");
                }
            }

            // A core client that already holds serviceBinder returns early and takes no second
            // unit of the count.
            if (isServiceConnected()) {
                return; // already connected
            }

            if (serviceComponent != null) {
                intent.setComponent(serviceComponent);
                if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                    bound = true;
                } else {
                    Log.e(TAG, "Unable to bind interactive service");
                }

                // The unit is taken even if bindService failed; bound records whether
                // unbindService is needed, and counted lets disconnect release exactly this unit.
                connectionCount += 1;
                counted = true;

                // Only core clients with a session id of 0 or more register; a later put under the
                // same id replaces the earlier client.
                if (!uiMode && sessionId >= 0) {
                    synchronized (instances) {
                        instances.put(sessionId, this);
                    }
                }
            }
        }
    }

    @Override
    public void disconnect() {
        Context context = getContext();
        Log.v(TAG, "disconnectFromService");
        synchronized (lock) {
            // Runs only if this client took a unit of the count, so repeated calls decrement at
            // most once.
            if (serviceComponent != null && counted) {
                if (uiMode) {
                    // The detach transaction runs before the unbind, while remoteBinder can still
                    // carry it.
                    setUiAttached(false);
                }

                Intent intent = new Intent();
                intent.setComponent(serviceComponent);
                serviceBinder = null;
                messenger = null;
                uiMessenger = null;
                if (bound) {
                    context.unbindService(connection);
                    bound = false;
                }
                connectionCount -= 1;
                counted = false;

                if (!uiMode && sessionId >= 0) {
                    synchronized (instances) {
                        instances.remove(sessionId);
                    }
                }
                // The last client out stops the service and clears the component, so the next
                // connect looks it up again.
                if (connectionCount == 0) {
                    context.stopService(intent);
                    serviceComponent = null;
                }
            }
        }
    }

    @Override
    public void shutdown() throws RemoteException {
        if (serviceBinder != null) {
            serviceBinder.shutdown();
        }

    }

    @Override
    public int getState() throws RemoteException {
        // Returns -1 when no typed binder is held, for example before the connection arrives or on
        // a UI client.
        int state = -1;
        if (serviceBinder != null) {
            state = serviceBinder.getState();
        }

        return state;
    }

    @Override
    public boolean isActive() throws RemoteException {
        return serviceBinder != null && serviceBinder.isActive();
    }

    /*
     * helper functions
     */

    public boolean isServiceConnected() {
        return serviceBinder != null;
    }

    /**
     * Returns false, leaving the message for the caller to recycle, if there is no messenger or
     * the send throws.
     */
    public boolean sendToService(Message msg) {
        if (messenger == null)
            return false;

        try {
            messenger.send(msg);
            return true;
        } catch (RemoteException e) {
            Log.e(TAG, "sendMessage " + e);
            return false;
        }
    }

    Parcel transact(int code, Parcel param) {
        return transactRemote(code, param, 0);
    }

    /**
     * Any exception recycles the reply and yields null, so a caller recycles only a reply that is
     * not null.
     */
    Parcel transactRemote(int code, Parcel param, int flags) {
        Parcel reply = Parcel.obtain();
        try {
            remoteBinder.transact(code, param, reply, flags);
        } catch (Exception e) {
            reply.recycle();
            reply = null;
        }
        return reply;
    }

    /*
     * local interfaces for UI instance
     */

    private void setUiAttached(boolean attached) {
        Parcel p = Parcel.obtain();
        Parcel r;
        if (attached) {
            // The attach request carries a Messenger for uiHandler so the service can post
            // messages back to this UI client.
            p.writeParcelable(new Messenger(uiHandler), 0);
            r = transact(3, p);
            // Attach sends message 11 with the context, and detach sends message 12 with null, to
            // the core client's handler, but only for positive session ids.
            if (sessionId > 0) {
                sendToInstance(sessionId, 11, getContext(), 0, 0);
            }
        } else {
            r = transact(4, p);
            if (sessionId > 0) {
                sendToInstance(sessionId, 12, null, 0, 0);
            }
        }

        if (r != null)
            r.recycle();
        p.recycle();
    }

    private final Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "mUiHandler.handleMessage: " + msg.what);
            // Only message 4 is forwarded: it is copied into a message from the client's handler
            // with what set to 12. Nothing is forwarded if that handler has been garbage
            // collected.
            if (msg.what == 4) {
                Handler handler = getHandler();
                if (handler == null)
                    return;

                // forward message
                Message newMsg = handler.obtainMessage();
                newMsg.copyFrom(msg);
                newMsg.what = 12;
                handler.sendMessage(newMsg);
            }
        }
    };

    @Override
    public void setSurface(SurfaceView srf) {
        ensureUi();
        // Passes the surface as message 5 to the core client registered under this session id.
        if (sessionId >= 0) {
            sendToInstance(sessionId, 5, srf, 0, 0);
        }
    }

    /*
     * send a message to the registered client instance with a given session id
     */

    private static void sendToInstance(int id, int msgWhat, Object obj, int arg1, int arg2) {
        // The message is posted while the instances lock is held; it is dropped if no client is
        // registered or its handler is gone.
        synchronized (instances) {
            InteractiveServiceClient app = instances.get(id);
            if (app != null) {
                Handler handler = app.getHandler();
                if (handler == null)
                    return;
                Message msg = handler.obtainMessage(msgWhat, arg1, arg2, obj);
                handler.sendMessage(msg);
            }
        }
    }
}
