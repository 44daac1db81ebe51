/*
 * Bridges the broadcast interactivity engine reached through GingaManager to two kinds of bound
 * clients. A non-UI client gets serviceBinder and registers its Messenger by sending what 7 to
 * handlerMessenger; a UI activity binds with the isui extra and gets ActivityBinder. Engine
 * download and stream-event callbacks update the shared NCLCynonexApplication singleton and are
 * turned into Messages for the client Messenger. The UI binder's transactions pass the surface and
 * remote binder on to the client and set activityRunning, which mutes the download callbacks. The
 * manager is acquired in onCreate and onRebind, and released in onDestroy and in a non-UI
 * onUnbind.
 */
package com.samsung.mivofen.cynonex;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcel;
import android.util.Log;
import android.view.Surface;

import com.samsung.android.dtv.sbtvd.ginga.GingaEventListener;
import com.samsung.android.dtv.sbtvd.ginga.GingaManager;
import com.samsung.mivofen.cynonex.application.ApplicationStateHandler.State;
import com.samsung.mivofen.cynonex.application.NCLCynonexApplication;
import com.samsung.mivofen.cynonex.application.NCLCynonexApplicationHolder;
import com.samsung.mivofen.interactivity.InteractiveServiceBinder;

public class CynonexService extends Service {

    private static final String TAG = "CynonexService";

    /**
     * Obtained in onCreate and onRebind and set to null by a non-UI onUnbind, so onDestroy and
     * onUnbind check it for null before releasing.
     */
    private GingaManager cynonexManager = null;
    /**
     * Set only by an incoming what 7 message; until then every send to the client fails and the
     * message is recycled.
     */
    private Messenger clientMessenger = null;
    /**
     * Volatile because binder transactions write these fields while engine callbacks and
     * serviceBinder methods read them.
     */
    private volatile Messenger uiMessenger = null;
    private volatile boolean activityRunning = false;
    /**
     * Filled by UI transaction 2 and handed to the non-UI client through getBinder; null until the
     * UI has sent it.
     */
    private IBinder remoteBinder = null;
    /**
     * Started in onCreate and quit in onDestroy; it supplies the looper for internalMessenger.
     */
    private HandlerThread internalThread = null;

    /**
     * The no-argument Handler constructor binds to the looper of the thread that constructs the
     * service.
     */
    private final Handler incomingHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            Log.d(TAG, "handleMessage msg.what: " + msg.what);

            switch (msg.what) {

                // The client's Messenger comes in the message Bundle under this key; every other
                // what value is only logged.
                case 7:
                    clientMessenger = msg.getData().getParcelable("com.samsung.dtv.extra.service.messenger");
                    break;
            }
        }
    }; // End incomingHandler

    private final IBinder uiBinder = new ActivityBinder();

    private final GingaEventListener eventListener = new GingaEventListener() {

        @Override
        public void notifyDownloadComplete(
                String arg_url,
                int code,
                int arg_userData,
                int arg_sessionId) {
            
            Log.d(TAG, "notifyDownloadComplete - URL: " + arg_url + ", controlcode: " + code);
            
            // While the UI activity runs, download callbacks are dropped entirely: no state change
            // and no message.
            if (activityRunning) {
               return; 
            }

            NCLCynonexApplication app = NCLCynonexApplicationHolder.getInstance();
            app.setManager(cynonexManager);
            app.setAppUrl(arg_url);
            // DOWNLOADED is provisional, because buildMessage may overwrite it; code 1, for
            // example, moves the state to RUNNING and sends what 4.
            app.updateState(State.DOWNLOADED);
            app.setCounter(code);
            app.setLevel(arg_userData);
            app.setSessionId(arg_sessionId);

            Message msg = buildMessage(code, app);
            // Only codes 1 to 4 and 7 give a positive what; any other code leaves what at 0, so
            // nothing is sent.
            if (msg != null && msg.what > 0) {
                if (!sendToClient(msg)) {
                    msg.recycle();
                }
            }
        }

        @Override
        public void notifyDownloadMissing() {
            
            Log.d(TAG, "notifyDownloadMissing");
            
            if (activityRunning) {
               return; 
            }

            NCLCynonexApplication app = NCLCynonexApplicationHolder.getInstance();
            app.updateState(State.TIMEOUT);

            Message msg = Message.obtain();
            // what 8 tells the client the download went missing; the state was just set to
            // TIMEOUT.
            msg.what = 8;

            if (!sendToClient(msg)) {
                msg.recycle();
            }
        }

        @Override
        public void notifyDownloadProgress(int progress, int arg_sessionId) {
            
            Log.d(TAG, "downloadProgress: " + progress);
            
            if (activityRunning) {
               return; 
            }

            NCLCynonexApplication app = NCLCynonexApplicationHolder.getInstance();
            State state = app.getState();
            // Progress arriving in any state other than DOWNLOADING marks a new download, so the
            // application data is reset first.
            if (!state.equals(State.DOWNLOADING)) {
                app.reset();
            }
            app.updateState(State.DOWNLOADING);
            app.setSessionId(arg_sessionId);
            // Progress travels in arg1 of a what 1 message.
            postToClient(1, progress, 0);
        }

        @Override
        public void notifyDownloadUpdate(
                String arg_url,
                boolean arg_isProfileChanged,
                int arg_userData,
                int arg_sessionId) {
            
            Log.d(TAG, "notifyDownloadUpdate: " + arg_url);
            
            if (activityRunning) {
               return; 
            }

            // Updates the URL, level and session only; the state stays as it is and the client
            // gets no message.
            NCLCynonexApplication app = NCLCynonexApplicationHolder.getInstance();
            app.setAppUrl(arg_url);
            app.setLevel(arg_userData);
            app.setSessionId(arg_sessionId);
        }

        @Override
        public void notifyReceivedSITable(byte[] table) {
            Log.d(TAG, "notifyReceivedSITable");
        }

        @Override
        public void notifyStreamEvent(int eventId) {
            // Unlike the download callbacks, stream events are handled even while the UI activity
            // runs.
            Log.d(TAG, "notifyStreamEvent: " + eventId);

            NCLCynonexApplication app = NCLCynonexApplicationHolder.getInstance();
            app.setCounter(eventId);

            Message msg = buildMessage(eventId, app);
            if (msg != null && msg.what > 0) {
                if (!sendToClient(msg)) {
                    msg.recycle();
                }
            }
        }
    }; // eventListener

    /**
     * Handed to non-UI clients by getMessenger so they can register their own Messenger with what
     * 7.
     */
    private final Messenger handlerMessenger = new Messenger(incomingHandler);

    private Messenger internalMessenger = null;


    /**
     * Returned to non-UI clients from onBind. getState returns the interface version constant,
     * isUiMode is always false, and shutdown asks the UI activity to stop.
     */
    private final InteractiveServiceBinder.InteractiveServiceBinderStub serviceBinder = new InteractiveServiceBinder.InteractiveServiceBinderStub() {

        @Override
        public Messenger getMessenger() {
            return handlerMessenger;
        }

        @Override
        public Messenger getControlMessenger() {
            return internalMessenger;
        }

        @Override
        public boolean isActive() {
            return activityRunning;
        }

        @Override
        public boolean isUiMode() {
            return false;
        }

        @Override
        public int getState() {
            return CynonexService.getInterfaceVersion();
        }

        @Override
        public IBinder getBinder() {
            return remoteBinder;
        }

        @Override
        public void shutdown() {
            sendStopToUi();
        }
    };

    /**
     * Logged in hex next to the client's version in onBind; the only check on the client's version
     * is that it is present.
     */
    private static int getInterfaceVersion() {
        return 16777474;
    }

    /**
     * Maps an engine code to a state change and a client message. Codes 1, 2 and 7 break out of
     * the switch and get the current URL attached; for example, event 7 sets PRESENTED, what 3 and
     * the URL. Codes 3 and 4 return early without the URL, and code 4 also deletes the app files
     * and clears the URL. Any other code returns a message whose what is 0.
     */
    private Message buildMessage(int arg_eventId, NCLCynonexApplication app) {

        Message msg = Message.obtain();
        switch (arg_eventId) {

            case 1:
                app.updateState(State.RUNNING);
                msg.what = 4;
                break;

            case 2:
            case 7:
                app.updateState(State.PRESENTED);
                msg.what = 3;
                break;

            case 3:
                app.updateState(State.DOWNLOADED);
                msg.what = 15;
                return msg;

            case 4:
                app.updateState(State.IDLE);
                app.deleteAppFiles();
                app.setAppUrl(null);
                msg.what = 10;
                return msg;

            default:
                return msg;
        }
        // Add the URL to the message
        msg.getData().putCharSequence("com.samsung.dtv.extra.application_url", app.getAppUrl());
        return msg;
    }

    /**
     * Sends what 4 to the UI Messenger; when no UI is registered the target is null and the
     * message is recycled.
     */
    private void sendStopToUi() {

        sendToMessengerWithData(uiMessenger,
                4,
                null, 0, 0);
    }

    private boolean postToClient(int what, int value, int extra) {
        return postToClientWithObject(what, null, value, extra);
    }

    /**
     * Returns false and recycles the message when the client is missing or the send throws, so the
     * caller keeps no reference to a pooled message.
     */
    private boolean postToClientWithObject(int what, Object obj, int value, int extra) {

        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = obj;
        msg.arg1 = value;
        msg.arg2 = extra;
        if (!sendToClient(msg)) {
            msg.recycle();
            return false;
        }
        return true;
    }

    private boolean sendToClient(Message msg) {
        return sendToMessenger(clientMessenger, msg);
    }

    private boolean sendToMessengerWithData(Messenger target,
            int what,
            Object obj,
            int value,
            int extra) {

        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = obj;
        msg.arg1 = value;
        msg.arg2 = extra;
        if (!sendToMessenger(target, msg)) {
            msg.recycle();
            return false;
        }
        return true;
    }

    /**
     * A null target and any exception from send, such as a RemoteException from a dead process,
     * both give false; the caller then owns the message and must recycle it.
     */
    private boolean sendToMessenger(Messenger target, Message msg) {

        if (target != null) {
            try {
                target.send(msg);
                return true;
            } catch (Exception e) {
                Log.e(TAG, "sendToMessenger error " + e);
            }
        }
        return false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind: " + this);
        // UI clients are recognised by this extra and skip the version check.
        if (intent.getBooleanExtra("com.samsung.dtv.extra.service.isui", false)) {
            Log.d(TAG, "Client is UI");
            return uiBinder;
        }
        int clientVersion = intent.getIntExtra("com.samsung.dtv.extra.interface_version", -1);
        // A non-UI client without a version extra makes bind fail with a RuntimeException.
        if (clientVersion == -1) {
            throw new RuntimeException("Invalid interface version");
        }
        Log.d(TAG, String.format("Interface Version - remote: 0x%x local: 0x%x",
                clientVersion, getInterfaceVersion()));
        return serviceBinder;
    }

    @Override
    public void onCreate() {
        Log.d(TAG, "InteractiveService created");
        
        internalThread = new HandlerThread("CynonexServiceInternal");
        internalThread.start();
        
        // Messages sent to internalMessenger are handled on internalThread, not on the main
        // thread.
        InternalHandler handler = new InternalHandler(internalThread.getLooper());
        internalMessenger = new Messenger(handler);
        
        // getInstance takes eventListener, so engine callbacks reach this service from here on.
        cynonexManager = GingaManager.getInstance(eventListener);
        cynonexManager.setIsCynonexOn(true);
    }

    @Override
    public void onDestroy() {
        
        // The UI is told to stop before the manager is released.
        if (activityRunning) {
            Log.d(TAG, "CynonexActivity is still running -- finish it");
            sendStopToUi();
        }
        if (cynonexManager != null) {
            cynonexManager.release(eventListener);
            cynonexManager.setIsCynonexOn(false);
        }
        internalThread.quit();
        Log.d(TAG, "InteractiveService destroyed");
    }

    @Override
    public void onRebind(Intent intent) {
        Log.d(TAG, "onRebind");
        // Needed because a non-UI onUnbind set cynonexManager to null.
        cynonexManager = GingaManager.getInstance(eventListener);
        // Switches the engine mode back on after a non-UI onUnbind switched it off.
        cynonexManager.setIsCynonexOn(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        
        // After the process is killed, the system does not recreate the service for this start
        // alone.
        return START_NOT_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        
        Log.d(TAG, "onUnbind");

        // Only a non-UI unbind releases the manager and drops the client Messenger; returning true
        // makes the next bind go through onRebind, which acquires the manager again.
        if (!intent.getBooleanExtra("com.samsung.dtv.extra.service.isui", false)) {

            if (cynonexManager != null) {
                cynonexManager.release(eventListener);
                cynonexManager.setIsCynonexOn(false);
                cynonexManager = null;
            }
            clientMessenger = null;
            return true;
        }
        // A UI unbind leaves the manager and client untouched and asks for no onRebind.
        return false;
    }

    /**
     * Bound to internalThread's looper through its constructor.
     */
    private final class InternalHandler extends Handler {

        public InternalHandler(Looper looper) {
            super(looper);
        }
    }

    /**
     * Returned to the UI activity from onBind; the UI calls it through raw transaction codes 1 to
     * 4.
     */
    public class ActivityBinder extends Binder {

        private void sendMessageToClient(int what, Object obj, int val1, int val2) {

            // With no registered client this does nothing.
            if (clientMessenger != null) {
                Message msg = Message.obtain();
                msg.what = what;
                msg.obj = obj;
                msg.arg1 = val1;
                msg.arg2 = val2;
                try {
                    clientMessenger.send(msg);
                } catch (Exception e) {
                    Log.e(TAG, "sendToClient error " + e);
                }
            }
        }

        public void setSurface(Surface arg_surface) {

            Log.d(TAG, "ActivityBinder.setSurface: " + arg_surface);

            // The Surface goes to the client as the obj of a what 2 message.
            sendMessageToClient(2,
                    arg_surface, 0, 0);
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            
            Log.d(TAG, "ActivityBinder.onTransact: " + code);
            
            switch (code) {

                case 1: // setSurface
                    Log.d(TAG, "onTransact: setSurface");
                    // A null class loader makes readParcelable use the default loader.
                    Surface surface = data.readParcelable(null);
                    setSurface(surface);
                    break;

                case 2: // setBinder
                    remoteBinder = data.readStrongBinder();
                    // what 5 tells the client that getBinder now returns the UI's binder.
                    sendMessageToClient(5, null, 0, 0);
                    break;

                case 3: // setMessenger
                    NCLCynonexApplication app = NCLCynonexApplicationHolder.getInstance();
                    // Registering the UI Messenger marks the application RUNNING and sets
                    // activityRunning, which from then on mutes the download callbacks.
                    app.updateState(State.RUNNING);
                    uiMessenger = data.readParcelable(null);
                    activityRunning = true;
                    break;

                case 4: // uiStopped
                    app = NCLCynonexApplicationHolder.getInstance();
                    // When the UI stops, the state goes back to PRESENTED, the download callbacks
                    // apply again, and the UI Messenger is dropped.
                    app.updateState(State.PRESENTED);
                    activityRunning = false;
                    uiMessenger = null;
                    Message msg = Message.obtain();
                    // This message carries 4 in arg1 and leaves what at its default.
                    msg.arg1 = 4;
                    if (!sendToMessenger(internalMessenger, msg)) {
                        msg.recycle();
                    }
                    break;

                default:
                    // Unknown codes report success but write no reply.
                    return true;
            }
            // Each handled code writes a single 0 into the reply.
            reply.writeInt(0); // reply
            return true;
        }
    } // End ActivityBinder

} // End CynonexService
