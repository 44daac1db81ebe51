package com.samsung.mivofen.interactivity;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.RemoteException;
import android.view.SurfaceView;

import java.lang.ref.WeakReference;

/**
 * Both factories return InteractiveServiceImpl. The ui flag decides whether the client acts as the
 * core client or the UI client, and which operations then work.
 */
public abstract class InteractiveServiceClient {

    /**
     * Current download state
     */
    public enum DownloadState {
        NONE,
        DOWNLOADING,
        COMPLETE,
        FAILED
    };

    /**
     * Listener interface for service connect/disconnect
     */
    public interface ConnectionListener {
        /**
         * Called when connected to interactive service.
         * 
         * @param app
         */
        void onConnected(InteractiveServiceClient app);

        /**
         * Called when disconnects from interactive service.
         * 
         * @param app
         */
        void onDisconnected(InteractiveServiceClient app);
    }

    protected int sessionId;
    protected boolean uiMode;
    /**
     * The handler is held weakly so that this client does not keep it alive. After it is
     * collected, getHandler returns null.
     */
    private WeakReference<Handler> handlerRef;
    private Context context;
    private ConnectionListener listener = null;

    /**
     * Only a UI client may set the surface. The core client throws IllegalStateException.
     */
    public abstract void setSurface(SurfaceView srf);

    /**
     * Internal use. Do not call.
     * 
     * @param context
     * @param handler
     * @param sessionId
     * @param ui
     */
    protected InteractiveServiceClient(Context context, Handler handler, int sessionId, boolean ui) {
        handlerRef = new WeakReference<Handler>(handler);
        this.context = context;
        this.sessionId = sessionId;
        uiMode = ui;
    }

    /**
     * Factory function to create an interactive client. Use for the "core"
     * client.
     * 
     * @param context
     * @param handler
     * @param sessionId
     * @return InteractiveServiceClient
     */
    public static InteractiveServiceClient createClient(Context context, Handler handler, int sessionId) {
        // This is the core client: uiMode is false. It registers under its session id so that UI
        // clients with the same id can reach its handler.
        return new InteractiveServiceImpl(context, handler, sessionId, false);
    }

    /**
     * Factory function to create an interactive client. Use for the UI client.
     * 
     * @param context
     * @param handler
     * @param sessionId
     * @return InteractiveServiceClient
     */
    public static InteractiveServiceClient createUiClient(Context context, Handler handler, int sessionId) {
        // This is the UI client: uiMode is true. It talks to the service through raw binder
        // transactions instead of the typed interface.
        return new InteractiveServiceImpl(context, handler, sessionId, true);
    }

    /**
     * Connect to interactive service. Must be called before any other API calls
     * are invoked.
     * 
     * @throws PackageManager.NameNotFoundException
     */
    public abstract void connect() throws PackageManager.NameNotFoundException, RemoteException;

    /**
     * Disconnect from interactive service. Must be called when all interactive
     * related activity has ceased.
     */
    public abstract void disconnect();

    /**
     * Shut down the interactive server
     * 
     * @throws RemoteException
     */
    public abstract void shutdown() throws RemoteException;

    /**
     * @throws RemoteException
     * @return state of current active app, or -1 if not connected
     */
    public abstract int getState() throws RemoteException;

    /**
     * @throws RemoteException
     * @return true if an application is being hosted
     */
    public abstract boolean isActive() throws RemoteException;

    /**
     * Getter for handler
     * 
     * @return Handler
     */
    protected final Handler getHandler() {
        // This can be null once the handler has been garbage collected.
        return handlerRef.get();
    }

    /**
     * Getter for context
     * 
     * @return Context
     */
    protected final Context getContext() {
        return context;
    }

    /**
     * Getter for connection listener
     * 
     * @return ConnectionListener
     */
    protected final ConnectionListener getListener() {
        return listener;
    }

    /**
     * Setter for the connection listener
     * 
     * @param listener
     */
    public final void setListener(ConnectionListener listener) {
        // A null listener is allowed; connect and disconnect callbacks are then skipped.
        this.listener = listener;
    }
}
