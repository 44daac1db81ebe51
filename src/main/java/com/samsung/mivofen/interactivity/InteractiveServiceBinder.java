/*
 * Defines the binder contract for the interactive service: a client fetches messengers, queries
 * state and activity, and can request a shutdown. InteractiveServiceBinderStub runs on the service
 * side, and its onTransact maps each transaction code to one abstract method. Its private proxy
 * runs on the client side and turns each method call into a call to remote.transact. asInterface
 * picks between the local object and a proxy. Both sides must agree on the descriptor string and
 * the code numbers: 1 getMessenger, 2 getControlMessenger, 3 isUiMode, 4 isActive, 5 shutdown, 6
 * getState, 7 getBinder.
 */
package com.samsung.mivofen.interactivity;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Messenger;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder for interactive implementation retrieved internally by the client.
 */
public interface InteractiveServiceBinder extends android.os.IInterface {
    /**
     * Sent as code 1; the proxy returns null when the service wrote a 0 marker in place of a
     * Messenger.
     */
    Messenger getMessenger() throws RemoteException;

    /**
     * Sent as code 2; it is marshalled the same way as getMessenger.
     */
    Messenger getControlMessenger() throws RemoteException;

    /**
     * Sent as code 5; the reply carries only a possible exception and no value.
     */
    void shutdown() throws RemoteException;

    int getState() throws RemoteException;

    boolean isActive() throws RemoteException;

    /**
     * Handled by the stub as code 3, but the proxy answers locally with false and makes no call.
     */
    boolean isUiMode();

    /**
     * Handled by the stub as code 7 and written as a strong binder, which may be null; the proxy
     * answers locally with null.
     */
    IBinder getBinder();

    /**
     * Service-side base class: a subclass supplies the methods, and this class decodes incoming
     * transactions and writes their replies.
     */
    static abstract class InteractiveServiceBinderStub extends Binder implements InteractiveServiceBinder {
        /**
         * Client-side marshaller that wraps a remote IBinder; each method writes the interface
         * token, calls transact with the agreed code, then reads the reply.
         */
        private static class InteractiveServiceBinderProxy implements InteractiveServiceBinder {
            private IBinder remote;
            /**
             * Fallback used by every proxy method when transact returns false; the proxy methods
             * then call this object in place of reading the reply.
             */
            public static InteractiveServiceBinder sDefaultImpl;

            InteractiveServiceBinderProxy(IBinder binder) {
                remote = binder;
            }

            public IBinder asBinder() {
                return remote;
            }

            public Messenger getMessenger() throws android.os.RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token must match the descriptor that onTransact checks with
                    // enforceInterface, otherwise the stub rejects the call.
                    data.writeInterfaceToken("com.samsung.mivofen.interactivity.InteractiveServiceBinder");
                    boolean status = remote.transact(1, data, reply, 0);
                    // When the call was handled, or there is no fallback, the reply is read;
                    // readException rethrows any exception the stub recorded before the result.
                    if (status || getDefaultImpl() == null) {
                        reply.readException();
                        // Reads the 1 or 0 marker that onTransact wrote before the Messenger, so a
                        // null result on the service side comes back as null here.
                        return reply.readInt() != 0 ? Messenger.CREATOR.createFromParcel(reply) : null;
                    } else {
                        return getDefaultImpl().getMessenger();
                    }
                } finally {
                    // The finally block recycles both parcels on every path, including delegation
                    // to the fallback and thrown exceptions.
                    reply.recycle();
                    data.recycle();
                }
            }

            public Messenger getControlMessenger() throws android.os.RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.samsung.mivofen.interactivity.InteractiveServiceBinder");
                    boolean status = remote.transact(2, data, reply, 0);
                    if (status || getDefaultImpl() == null) {
                        reply.readException();
                        return reply.readInt() != 0 ? Messenger.CREATOR.createFromParcel(reply) : null;
                    } else {
                        return getDefaultImpl().getControlMessenger();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public boolean isActive() throws android.os.RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                // Starts as false, so a path that sets nothing returns false.
                boolean result = false;
                try {
                    data.writeInterfaceToken("com.samsung.mivofen.interactivity.InteractiveServiceBinder");
                    boolean status = remote.transact(4, data, reply, 0);
                    if (status || getDefaultImpl() == null) {
                        reply.readException();
                        // Any nonzero int counts as true, matching the 1 or 0 the stub writes for
                        // code 4.
                        result = (0 != reply.readInt());
                    } else {
                        result = getDefaultImpl().isActive();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            public int getState() throws android.os.RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.samsung.mivofen.interactivity.InteractiveServiceBinder");
                    boolean status = remote.transact(6, data, reply, 0);
                    if (status || getDefaultImpl() == null) {
                        reply.readException();
                        return reply.readInt();
                    } else {
                        return getDefaultImpl().getState();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void shutdown() throws android.os.RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.samsung.mivofen.interactivity.InteractiveServiceBinder");
                    boolean status = remote.transact(5, data, reply, 0);
                    if (status || getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        getDefaultImpl().shutdown();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            // Not used through the proxy.
            public boolean isUiMode() {
                return false;
            }

            // Not used through the proxy.
            public IBinder getBinder() {
                return null;
            }
        }

        public InteractiveServiceBinderStub() {
            // Registers this object under the descriptor so that queryLocalInterface finds it when
            // the client lives in the same process.
            attachInterface(this, "com.samsung.mivofen.interactivity.InteractiveServiceBinder");
        }

        /**
         * Returns null for a null binder; otherwise it returns the local object if the binder
         * belongs to this process, else a new proxy.
         */
        public static InteractiveServiceBinder asInterface(IBinder obj) {
            if (obj == null)
                return null;
            IInterface iface = obj.queryLocalInterface("com.samsung.mivofen.interactivity.InteractiveServiceBinder");
            // The instanceof check stops a local interface of a different type from being cast.
            if (iface != null && iface instanceof InteractiveServiceBinder)
                return (InteractiveServiceBinder) iface;
            return new InteractiveServiceBinderProxy(obj);
        }

        public static InteractiveServiceBinder getDefaultImpl() {
            return InteractiveServiceBinderProxy.sDefaultImpl;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Each known code checks the interface token, calls the matching method, writes "no
         * exception" and then any result, and returns true to mark the call as handled.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
            case 1: {
                data.enforceInterface("com.samsung.mivofen.interactivity.InteractiveServiceBinder");
                Messenger _result = getMessenger();
                reply.writeNoException();
                reply.writeInt(_result != null ? 1 : 0);
                // The Messenger is written only after a 1 marker, which is the layout the proxy's
                // createFromParcel step expects.
                if (_result != null)
                    _result.writeToParcel(reply, 1);
                return true;
            }
            case 2: {
                data.enforceInterface("com.samsung.mivofen.interactivity.InteractiveServiceBinder");
                Messenger _result = getControlMessenger();
                reply.writeNoException();
                reply.writeInt(_result != null ? 1 : 0);
                if (_result != null)
                    _result.writeToParcel(reply, 1);
                return true;
            }
            case 3: {
                data.enforceInterface("com.samsung.mivofen.interactivity.InteractiveServiceBinder");
                boolean _result = isUiMode();
                reply.writeNoException();
                reply.writeInt((_result) ? 1 : 0);
                return true;
            }
            case 4: {
                data.enforceInterface("com.samsung.mivofen.interactivity.InteractiveServiceBinder");
                boolean _result = isActive();
                reply.writeNoException();
                reply.writeInt((_result) ? 1 : 0);
                return true;
            }
            case 5:
                data.enforceInterface("com.samsung.mivofen.interactivity.InteractiveServiceBinder");
                this.shutdown();
                reply.writeNoException();
                return true;
            case 6: {
                data.enforceInterface("com.samsung.mivofen.interactivity.InteractiveServiceBinder");
                int _result = getState();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case 7: {
                data.enforceInterface("com.samsung.mivofen.interactivity.InteractiveServiceBinder");
                IBinder _result = getBinder();
                reply.writeNoException();
                reply.writeStrongBinder(_result);
                return true;
            }
            // Replies with the descriptor string and skips enforceInterface, so a caller can learn
            // the interface name without sending a token.
            case 1598968902:
                reply.writeString("com.samsung.mivofen.interactivity.InteractiveServiceBinder");
                return true;
            default:
                // Unknown codes go to the Binder base class, which decides whether to handle them.
                return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
