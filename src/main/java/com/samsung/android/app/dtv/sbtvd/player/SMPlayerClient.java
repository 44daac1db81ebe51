/*
 * Client side of a binder link to a media player service, used to tune channels, control playback
 * and receive player callbacks. The constructor locates the "SMPlayer" service through
 * ServiceContext, retrying with help from a process-observer service, and registers an in-process
 * callback Binder with it. Request methods write the service's interface descriptor plus arguments
 * into a Parcel and send a numbered transaction, mostly one-way, returning 0 or -1 for send status
 * or an int read from the reply. The service calls back into callbackBinder, whose onTransact
 * decodes each code and forwards it to the static PlayerListener. That listener must be set before
 * callbacks arrive, since every handler calls it directly.
 */
package com.samsung.android.app.dtv.sbtvd.player;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.util.Log;
import android.util.SparseArray;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.samsung.android.dtv.sbtvd.ServiceContext;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Optional;

public class SMPlayerClient implements IBinder.DeathRecipient {

    private static final String TAG = "SMPlayer - Framework";

    /**
     * Set by suspend() and cleared by resume() on the caller's thread, but read by readFrameBitmap
     * on a binder thread; volatile makes the change visible there.
     */
    private volatile boolean stopped = false;
    private Surface surface;
    /**
     * Static, so one listener is shared by every SMPlayerClient instance and the latest
     * setListener call replaces it for all of them.
     */
    private static PlayerListener listener;
    /**
     * Maps callback transaction codes to the event numbers passed to onEvent; codes missing here
     * give -1 in dispatchEvent and are dropped.
     */
    private static SparseArray eventCodes = new SparseArray();
    /**
     * Maps buffering transaction codes 8, 9 and 10 to the bufferingStatus values 0, 2 and 1 passed
     * to onBuffering.
     */
    private static SparseArray bufferingCodes;

    /**
     * Holds the width in [0] and height in [1], filled by callback 12 and zeroed by setDataSource.
     */
    private int[] videoSize;
    /**
     * Descriptor read from the service binder in connect(); every request writes it first, so it
     * is only meaningful once connect() found the service.
     */
    private String interfaceToken;
    private IBinder binder;
    /**
     * Receives transactions from the service on binder threads; it is handed to the service in
     * connect() by transaction 1.
     */
    private final Binder callbackBinder = new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply,
                                     int flags) throws RemoteException {
            // Throws SecurityException unless the incoming Parcel starts with the "SMPlayerClient"
            // token, so callers must write exactly that token.
            data.enforceInterface("SMPlayerClient");

            switch (code) {
                case 1:
                case 2:
                case 6:
                case 15:
                case 16:
                case 17:
                case 18:
                case 19: {
                    // These codes carry one int argument that dispatchEvent reads after
                    // translating the code through eventCodes.
                    dispatchEvent(code, data);
                    break;
                }

                case 5:
                    Log.d(TAG, "Transaction received: SMPLAYER_TRANSACTION_SIGNAL_UPDATE");
                    // Both ints are read in the order the sender wrote them: previous level, then
                    // new level.
                    int oldSignal = data.readInt();
                    int currentSignal = data.readInt();
                    Log.d(TAG, "oldSignal: " + oldSignal + " currentSignal: " + currentSignal);
                    listener.onSignalChanged(SMPlayerClient.this, oldSignal, currentSignal);
                    break;
                case 14: {
                    Log.d(TAG, "Transaction received: SMPLAYER_TRANSACTION_END_OF_CONTENT");
                    listener.onEndOfContent(SMPlayerClient.this);
                    break;
                }
                case 3: {
                    Log.d(TAG, "Transaction received: SMPLAYER_TRANSACTION_CLOSEDCAPTION_TEXT");
                    listener.onClosedCaption(readClosedCaptionText(data));
                    break;
                }
                case 4: {
                    Log.d(TAG, "Transaction received: SMPLAYER_TRANSACTION_GET_FRAME_COMPLETE");
                    // readFrameBitmap returns null for invalid sizes, short reads or while
                    // suspended, so the listener is called only for a decoded bitmap.
                    Optional.ofNullable(readFrameBitmap(data)).ifPresent(bitmap -> deliverFrame(bitmap));
                    break;
                }
                case 7:
                    Log.d(TAG, "Transaction received: SMPLAYER_TRANSACTION_ERROR");
                    int errorCode = data.readInt();
                    // Both 0x20000 and 0x40000 bits must be set for a special error; for example
                    // 0x60005 gives special code 5, while 0x40005 goes to onError unchanged.
                    if ((errorCode & 0x60000) == 0x60000) {
                        int specialPlayerCode = errorCode & ~0x60000;
                        listener.onSpecialError(SMPlayerClient.this, specialPlayerCode);
                    } else {
                        listener.onError(SMPlayerClient.this, errorCode);
                    }
                    break;
                case 8:
                case 9:
                case 10: {
                    Log.d(TAG, "Transaction received: SMPLAYER_TRANSACTION_BUFFERING event code =" + code);
                    // bufferingCodes turns the code into a status: 8 gives 0, 10 gives 1, 9 gives
                    // 2; the following int is passed as the third argument.
                    int bufferingStatus = (int) bufferingCodes.get(code);
                    listener.onBuffering(SMPlayerClient.this, bufferingStatus, data.readInt());
                    break;
                }
                case 12: {
                    // Stored before notifying, so getVideoSize() already returns the new values
                    // inside onVideoSizeChanged.
                    videoSize[0] = data.readInt(); // width
                    videoSize[1] = data.readInt(); // height
                    Log.d(TAG, "Transaction received: SMPLAYER_TRANSACTION_VIDEO_TASK_STARTED: width = " + videoSize[0] + " height = " + videoSize[1]);
                    listener.onVideoSizeChanged(SMPlayerClient.this, videoSize[0], videoSize[1]);
                    break;
                }
                case 13: {
                    int elapsedTime = data.readInt();
                    Log.d(TAG, "Transaction received: SMPLAYER_TRANSACTION_ELAPSED_TIME: elapsedTime = " + elapsedTime);
                    listener.onElapsedTime(SMPlayerClient.this, elapsedTime);
                    break;
                }
                default:
                    // Unknown codes go to Binder's default handling, which covers the standard
                    // framework transactions and otherwise returns false.
                    return super.onTransact(code, data, reply, flags);
            }
            return true;
        }

        // Called from the lambda on the frame path so the listener receives the outer client as
        // the player argument.
        private void deliverFrame(Bitmap bitmap) {
            listener.onFrameReady(SMPlayerClient.this, bitmap);
        }
    };

    static {
        // Maps incoming transaction codes to listener event codes
        eventCodes.put(1, 39);
        eventCodes.put(2, 40);

        eventCodes.put(6, 8);
        eventCodes.put(15, 17);
        eventCodes.put(17, 9);
        eventCodes.put(18, 10);
        eventCodes.put(19, 11);
        eventCodes.put(16, 18);

        // Created here rather than at the declaration; the static block runs before any instance
        // can receive callbacks.
        bufferingCodes = new SparseArray();
        bufferingCodes.put(8, 0);
        bufferingCodes.put(10, 1);
        bufferingCodes.put(9, 2);
    }


    /**
     * Blocks in connect() until the service is found or the retries run out; when it is not found,
     * binder stays null and most requests return -1 or do nothing.
     */
    public SMPlayerClient() {
        this.videoSize = new int[2];
        this.videoSize[0] = 0;
        this.videoSize[1] = 1;

        connect();
    }

    /**
     * Returns 0 when the transaction was sent and -1 on RemoteException or SecurityException; it
     * never reads the reply, so callers read it themselves only after a 0.
     */
    private int transactSafely(int code, Parcel data, Parcel reply, int flags) {
        try {
            binder.transact(code, data, reply, flags);
        } catch (RemoteException remoteException) {
            Log.e(TAG, "RemoteException fail to transact code : " + code);
            return -1;
        } catch (SecurityException securityException) {
            Log.e(TAG, "SecurityException fail to transact code : " + code);
            return -1;
        }
        return 0;
    }

    /**
     * Reads width, height and depth ints, then a file descriptor holding raw pixels, and builds a
     * Bitmap; the descriptor and stream are closed on every path.
     */
    private Bitmap readFrameBitmap(Parcel data) {
        Bitmap bmp = null;
        boolean is16Bit = false;
        ParcelFileDescriptor fd;
        FileInputStream is;
        int bytesPerPixel;
        int size;
        int readSize = 0;
        byte[] bits = null;
        int width = data.readInt();
        int height = data.readInt();
        int depth = data.readInt();
        // Any nonzero depth selects 2 bytes per pixel; zero selects 4.
        if (depth != 0) {
            is16Bit = true;
        }
        // The product is computed in long so large sizes cannot overflow int: width 50000 by
        // height 50000 at 4 bytes is 10,000,000,000, above Integer.MAX_VALUE, so the frame is
        // rejected.
        boolean validSize = width > 0 && height > 0
                && (long) width * height * (is16Bit ? 2 : 4) <= Integer.MAX_VALUE;
        int pixelCount = validSize ? width * height : 0;

        // The descriptor is taken from the Parcel before the checks below so it is closed even
        // when the frame is rejected.
        fd = data.readFileDescriptor();
        is = new FileInputStream(fd.getFileDescriptor());

        if (!validSize) {
            Log.e(TAG, "Invalid frame size: width = " + width + " height = " + height);
        }

        // While suspended the frame is read off the Parcel but discarded.
        if (stopped || !validSize) {
            try {
                is.close();
                fd.close();
            } catch (IOException e) {
            }
            return null;
        }

        try {
            if (is16Bit) {
                bytesPerPixel = 2;
            } else {
                bytesPerPixel = 4;
            }
            // For example 320 by 240 at 4 bytes per pixel gives 76,800 pixels and a 307,200-byte
            // buffer.
            size = pixelCount * bytesPerPixel;
            bits = new byte[size];
            readSize = is.read(bits, 0, size);

            // A single read must fill the whole buffer; a shorter read drops the frame, and the
            // finally block still closes the descriptor.
            if (readSize != size) {
                Log.e(TAG, "Failed to read file. Read size = " + readSize);
                return null;
            }
            int[] pixels = new int[pixelCount];
            // Each pair of bytes is spread into an int with blue bits in the low byte, green in
            // the middle and red in bits 16 to 23, then handed to createBitmap as RGB_565.
            if (is16Bit) { // @16bit RGB565-16
                for (int i = 0, index = 0; i < pixels.length; i++, index += bytesPerPixel) {
                    pixels[i] = 0;
                    pixels[i] |= ((bits[index] & 0x1F) << 3);              // Blue
                    pixels[i] |= ((bits[index] << 5) & 0x001C00);          // Green (low bits)
                    pixels[i] |= ((bits[index + 1] << 13) & 0x00E000);     // Green (high bits)
                    pixels[i] |= ((bits[index + 1] & 0xF8) << 16);         // Red
                }
                bmp = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.RGB_565);
            } else {
                // Four bytes per pixel are read in blue, green, red, alpha order and packed into
                // one ARGB int; the masks undo sign extension from Java's signed byte.
                for (int i = 0, index = 0; i < pixels.length; i++, index += bytesPerPixel) {
                    pixels[i] = (bits[index] & 0xFF);                        // Blue
                    pixels[i] |= ((bits[index + 1] << 8) & 0xFF00);          // Green
                    pixels[i] |= ((bits[index + 2] << 16) & 0xFF0000);       // Red
                    pixels[i] |= ((bits[index + 3] << 24) & 0xFF000000);     // Alpha
                }
                bmp = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
            }
        } catch (IOException e) {
            Log.e(TAG, "SMPLAYER_TRANSACTION_GET_FRAME_COMPLETE IOException");
        } finally {
            try {
                is.close();
                fd.close();
            } catch (IOException e) {
            }
        }
        return bmp;
    }

    /**
     * Reads a byte length, then that many bytes, and decodes them as UTF-32LE; returns null on a
     * bad length or an unsupported charset.
     */
    private String readClosedCaptionText(Parcel data) {
        String text = null;
        int length = data.readInt();
        // The length must be non-negative and no larger than the unread bytes, so a bad value
        // cannot allocate a huge array.
        if (length < 0 || length > data.dataAvail()) {
            Log.e(TAG, "Invalid closed caption length: " + length);
            return null;
        }
        byte[] rawText = new byte[length];
        data.readByteArray(rawText);
        try {
            // UTF-32LE uses four bytes per character, so a length of 8 decodes to two characters.
            text = new String(rawText, "UTF-32LE");
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "Unsupported exception: " + e);
        }

        return text;
    }

    /**
     * Must finish before any request, since it sets binder and interfaceToken, which every request
     * method uses.
     */
    private void connect() {
        var isFirst = true;

        // The constructor waits in this loop until the "SMPlayer" service is found, for three
        // passes at most.
        for (int pass = 0; binder == null && pass < 3; pass++) {
            // checkService returns null while the service is not yet published, so each pass
            // starts with a direct lookup.
            binder = ServiceContext.checkService("SMPlayer");

            // check service alive
            IBinder smtcprocessObserver = ServiceContext.checkService("broadcast.ATSCMHProcessObserver");
            // When the service is missing, the process observer is asked for help and the service
            // is polled; the loop condition stops further passes once binder is set.
            if (binder == null) {

                boolean isTokenRetrieved = false;
                if (smtcprocessObserver != null) {
                    String token = null;
                    try {
                        token = smtcprocessObserver.getInterfaceDescriptor();
                        isTokenRetrieved = true;
                    } catch (RemoteException e) {
                    }

                    boolean retryToConnect = false;
                    // Transaction 6 goes to the observer only on the first pass that reaches it;
                    // later passes just poll again.
                    if (isTokenRetrieved && isFirst == true) {
                        Parcel src = Parcel.obtain();
                        try {
                            src.writeInterfaceToken(token);
                            smtcprocessObserver.transact(6, src, null, IBinder.FLAG_ONEWAY);
                            isFirst = false;
                            retryToConnect = true;
                        } catch (RemoteException | SecurityException remoteException) {
                            Log.e(TAG, "fail to get SMPlayer Service RemoteException | SecurityException");
                        } finally {
                            src.recycle();
                        }
                    } else if (isTokenRetrieved) {
                        retryToConnect = true;
                    }
                    // 100ms x 20 times = 2s
                    int tryCnt = 20;

                    // Polls every 100 ms for at most 20 tries, about two seconds per pass; an
                    // interrupted sleep just moves on to the next try.
                    while (tryCnt > 0 && retryToConnect) {
                        binder = ServiceContext.checkService("SMPlayer");

                        if (binder != null) {
                            Log.d(TAG, "SMPlayer Service found!!");
                            break;
                        }

                        Log.d(TAG, "SMPlayer Service is not found!! tryCnt = " + tryCnt);
                        tryCnt--;
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                        }
                    }
                }

                if (binder == null) {
                    Log.e(TAG, "SMPlayer Service was not published yet!");
                }
            } else {
                // This branch runs only when the service was found by the direct lookup at the
                // start of a pass; it then sends the observer transaction 2 with the ints 2 and 1.
                boolean isTokenRetrieved = false;
                if (smtcprocessObserver != null) {
                    String token = null;
                    try {
                        token = smtcprocessObserver.getInterfaceDescriptor();
                        isTokenRetrieved = true;
                    } catch (RemoteException e) {
                    }

                    if (isTokenRetrieved) {
                        Parcel src = Parcel.obtain();
                        src.writeInterfaceToken(token);
                        src.writeInt(2);
                        src.writeInt(1);
                        try {
                            smtcprocessObserver.transact(2, src, null, IBinder.FLAG_ONEWAY);
                            Log.d(TAG, "set SMPlayer Service alive!");
                        } catch (RemoteException | SecurityException remoteException) {
                            Log.e(TAG, "fail to set SMPlayer process statusRemoteException | SecurityException");
                        } finally {
                            src.recycle();
                        }
                    }
                }
            }
        }

        // With no service after three passes, nothing is registered and binder stays null.
        if (binder == null) {
            return;
        }
        Log.i(TAG, "SMPlayer Service is binded");
        try {
            // Registers this object so binderDied() runs if the service process dies.
            binder.linkToDeath(this, 0);

            // This descriptor is the token written into every later request Parcel.
            interfaceToken = binder.getInterfaceDescriptor();
            // Transaction 1 carries the callbackBinder so the service can send transactions back
            // to onTransact.
            Parcel src = Parcel.obtain();
            src.writeInterfaceToken(interfaceToken);
            src.writeStrongBinder(callbackBinder);
            // register the callback binder with the service
            transactSafely(1, src, null, IBinder.FLAG_ONEWAY);
            src.recycle();
        } catch (RemoteException e) {
            Log.e(TAG, " fail to register client");
        }
    }

    /**
     * Uses flag 0, a synchronous call, so the reply Parcel is filled before this returns.
     */
    private int transact(int code, Parcel src, Parcel reply) {
        return transactSafely(code, src, reply, 0);
    }

    /**
     * Sends the value one-way with transaction 20; the result shows only whether the send
     * succeeded.
     */
    public int setParameter(int value) {
        if (binder == null)
            return -1;

        Parcel src = Parcel.obtain();
        src.writeInterfaceToken(interfaceToken);
        src.writeInt(value);

        int ret = transactSafely(20, src, null, IBinder.FLAG_ONEWAY);

        src.recycle();
        return ret;
    }

    /**
     * Ignores its argument and always returns -1.
     */
    public int notSupported(int value) {
        return -1;
    }

    /**
     * Sends position, size and a 1 or 0 visibility flag with synchronous transaction 26; the reply
     * Parcel is discarded unread.
     */
    public void setVideoRect(int x, int y, int width, int height, boolean visible) {

        if (binder == null)
            return;

        Parcel src = Parcel.obtain();
        Parcel result = Parcel.obtain();
        src.writeInterfaceToken(interfaceToken);
        src.writeInt(x);
        src.writeInt(y);
        src.writeInt(width);
        src.writeInt(height);
        src.writeInt(visible ? 1 : 0);

        transact(26, src, result);

        src.recycle();
        result.recycle();
    }

    /**
     * Only display 0 stores the surface used later by setSurface(); a null holder clears it, and
     * other displays are only logged.
     */
    public void setDisplay(SurfaceHolder holder, int subDisplay) {
        if (subDisplay == 0) {
            if (holder == null) {
                surface = null;
            } else {
                surface = holder.getSurface();
                holder.setKeepScreenOn(true);
                if (surface != null) {
                    Log.w(TAG, "setDisplay : " + holder + "," + surface);
                }
            }
        } else {
            Log.e(TAG, "sub surface is not supported");
        }
    }

    /**
     * Replaces the static listener for all instances; it must be set before the service sends
     * callbacks.
     */
    public void setListener(PlayerListener playerListener) {
        listener = playerListener;
    }

    /**
     * Code 2 maps to transaction 18 and code 1 to transaction 17, each sending index and reading
     * an int reply; any other code returns -1 without contacting the service.
     */
    public int queryInt(int code, int index) {
        if (binder == null)
            return -1;

        Parcel src = Parcel.obtain(), dst = Parcel.obtain();
        int ret;

        src.writeInterfaceToken(interfaceToken);
        src.writeInt(index);
        // The reply is read only when the transaction succeeded; otherwise ret keeps the -1 from
        // transactSafely.
        switch (code) {
            case 2:
                ret = transact(18, src, dst);
                if (ret == 0) {
                    ret = dst.readInt();
                }
                break;
            case 1:
                ret = transact(17, src, dst);
                if (ret == 0) {
                    ret = dst.readInt();
                }
                break;
            default:
                ret = -1;
                break;
        }
        src.recycle();
        dst.recycle();

        return ret;
    }

    /**
     * Sends one-way transaction 2 with no arguments and does not reset binder or the local state.
     */
    public void close() {
        if (binder == null)
            return;

        Parcel src = Parcel.obtain();

        src.writeInterfaceToken(interfaceToken);
        transactSafely(2, src, null, IBinder.FLAG_ONEWAY);
        src.recycle();
    }

    /**
     * Starts playback of the opened content; the service answers with command 2 (START).
     */
    public int start() {
        // Returns only whether the one-way transaction 11 was sent.
        if (binder == null) {
            return -1;
        }
        Parcel src = Parcel.obtain();
        src.writeInterfaceToken(interfaceToken);
        int ret = transactSafely(11, src, null, IBinder.FLAG_ONEWAY);
        src.recycle();
        return ret;
    }

    /**
     * Tells the service to drop this client's callback, before unbind() drops the service.
     */
    public void unbind2(int reason) {
        // Sends the reason with one-way transaction 12; unbind() only clears the local reference
        // and sends nothing.
        if (binder == null)
            return;

        Parcel src = Parcel.obtain();
        src.writeInterfaceToken(interfaceToken);
        src.writeInt(reason);
        transactSafely(12, src, null, IBinder.FLAG_ONEWAY);
        src.recycle();
    }

    public int getState() {
        if (binder == null) {
            return -1;
        }
        Parcel src = Parcel.obtain();
        src.writeInterfaceToken(interfaceToken);
        int ret = transactSafely(3, src, null, IBinder.FLAG_ONEWAY);
        src.recycle();
        return ret;
    }

    /**
     * Runs on a binder thread after the service process dies; the listener must already be set.
     */
    @Override
    public void binderDied() {
        Log.w(TAG, "binderDied");
        listener.onBinderDied(this);
    }

    /**
     * Marks the client stopped before the binder check, so incoming frames are dropped even when
     * no service is bound.
     */
    public void suspend() {
        stopped = true;
        if (binder == null)
            return;

        Parcel src = Parcel.obtain();
        src.writeInterfaceToken(interfaceToken);
        transactSafely(29, src, null, IBinder.FLAG_ONEWAY);
        src.recycle();
    }

    /**
     * Sends the value one-way with transaction 21, mirroring setParameter but with a different
     * code.
     */
    public int setOption(int value) {
        if (binder == null)
            return -1;

        Parcel src = Parcel.obtain();
        src.writeInterfaceToken(interfaceToken);
        src.writeInt(value);

        int ret = transactSafely(21, src, null, IBinder.FLAG_ONEWAY);

        src.recycle();
        return ret;
    }

    public int getCurrentPosition() {

        if (binder == null) {
            return -1;
        }

        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(interfaceToken);
        int position = transact(8, data, null);
        data.recycle();

        return position;
    }

    /**
     * Synchronous transaction 24; returns the int from the reply on success, or -1 on send failure
     * or when unbound.
     */
    public int getStatus() {
        if (binder == null) {
            return -1;
        }

        Parcel src = Parcel.obtain();
        Parcel dst = Parcel.obtain();

        src.writeInterfaceToken(interfaceToken);
        int ret = transactSafely(24, src, dst, 0);
        if (ret == 0) {
            ret = dst.readInt();
        }
        src.recycle();
        dst.recycle();

        return ret;
    }

    /**
     * Clears the stopped flag first so frames are decoded again, then sends both ints one-way with
     * transaction 10.
     */
    public void resume(int imediateTerm, int isScramble) {
        stopped = false;
        if (binder == null)
            return;

        Parcel src = Parcel.obtain();
        src.writeInterfaceToken(interfaceToken);
        src.writeInt(imediateTerm);
        src.writeInt(isScramble);

        transactSafely(10, src, null, IBinder.FLAG_ONEWAY);
        src.recycle();
    }

    /**
     * Returns 0, not -1, when no service is bound; otherwise the reply int from synchronous
     * transaction 25, or -1 if sending failed.
     */
    public int getTotal() {

        if (binder == null) {
            return 0;
        }

        Parcel src = Parcel.obtain();
        Parcel dst = Parcel.obtain();

        src.writeInterfaceToken(interfaceToken);
        int ret = transactSafely(25, src, dst, 0);
        if (ret == 0) {
            ret = dst.readInt();
        }
        src.recycle();
        dst.recycle();

        return ret;
    }

    /**
     * Returns the internal array itself, so the caller sees later updates from callback 12 and
     * setDataSource.
     */
    public int[] getVideoSize() {
        return videoSize;
    }

    /**
     * Looks the code up in eventCodes, using -1 as the default so unmapped codes are ignored;
     * mapped codes pass one int read from the Parcel to onEvent.
     */
    void dispatchEvent(int code, Parcel parcel) {
        int event = (int) eventCodes.get(code, -1);
        if (event >= 0) {
            if (code == 16) {
                listener.onStateChanged(SMPlayerClient.this, event == 0 ? 1 : 0);
            }
            listener.onEvent(this, event, parcel.readInt());
        }
    }

    /**
     * Package-private view of the flag set by suspend() and resume().
     */
    boolean isStopped() {
        return stopped;
    }

    /**
     * Resets the stored video size to 0 by 0 before the binder check, then sends dmxId followed by
     * the dmx string one-way with transaction 7.
     */
    public int setDataSource(String dmx, int dmxId) {
        videoSize[0] = 0;
        videoSize[1] = 0;
        if (binder == null)
            return -1;

        Parcel src = Parcel.obtain();

        src.writeInterfaceToken(interfaceToken);
        src.writeInt(dmxId);
        src.writeString(dmx);

        int ret = transactSafely(7, src, null, IBinder.FLAG_ONEWAY);

        src.recycle();
        return ret;
    }

    /**
     * Returns only whether one-way transaction 4 was sent; frame bitmaps reach the listener
     * through callback code 4 in onTransact.
     */
    public int captureFrame() {
        if (binder == null)
            return -1;

        Parcel src = Parcel.obtain();

        src.writeInterfaceToken(interfaceToken);
        int ret = transactSafely(4, src, null, IBinder.FLAG_ONEWAY);

        src.recycle();
        return ret;
    }

    /**
     * Sends the surface stored by setDisplay() with synchronous transaction 9, so setDisplay must
     * be called first; a null surface is written as a null parcelable.
     */
    public int setSurface() {

        if (binder == null) {
            return -1;
        }

        Parcel data = Parcel.obtain(), reply = Parcel.obtain();

        data.writeInterfaceToken(interfaceToken);
        data.writeParcelable(surface, 0);
        int ret = transact(9, data, reply);
        if (ret == 0) {
            ret = reply.readInt();
        }
        data.recycle();
        reply.recycle();

        return ret;
    }

    /**
     * Sends the key string with synchronous transaction 13 and returns the reply int, or -1 on
     * failure or when unbound.
     */
    public int getProperty(String key) {

        if (binder == null) {
            return -1;
        }

        Parcel data = Parcel.obtain(), reply = Parcel.obtain();

        data.writeInterfaceToken(interfaceToken);
        data.writeString(key);
        int ret = transact(13, data, reply);
        if (ret == 0) {
            ret = reply.readInt();
        }
        data.recycle();
        reply.recycle();

        return ret;
    }

    /**
     * Sends the function number with synchronous transaction 14 and returns the reply int, or -1
     * on failure or when unbound.
     */
    public int getInfo(int function) {

        if (binder == null) {
            return -1;
        }

        Parcel data = Parcel.obtain(), reply = Parcel.obtain();

        data.writeInterfaceToken(interfaceToken);
        data.writeInt(function);
        int ret = transact(14, data, reply);
        if (ret == 0) {
            ret = reply.readInt();
        }
        data.recycle();
        reply.recycle();

        return ret;
    }

    /**
     * Clears the local reference only; afterwards every request method takes its early return, and
     * the death link set in connect() is left in place.
     */
    public void unbind() {
        binder = null;
    }

    /**
     * Returns only the send status of one-way transaction 5.
     */
    public int getSignalLevel() {
        if (binder == null)
            return -1;

        Parcel src = Parcel.obtain();

        src.writeInterfaceToken(interfaceToken);
        int ret = transactSafely(5, src, null, IBinder.FLAG_ONEWAY);

        src.recycle();
        return ret;
    }

    /**
     * Sends the id one-way with transaction 6 and returns 0 if sent or -1 on failure or when
     * unbound.
     */
    public int setChannel(int id) {
        if (binder == null)
            return -1;

        Parcel src = Parcel.obtain();

        src.writeInterfaceToken(interfaceToken);
        src.writeInt(id);
        int ret = transactSafely(6, src, null, IBinder.FLAG_ONEWAY);

        src.recycle();
        return ret;
    }

    /**
     * Every method is called from onTransact or binderDied on a binder thread, so implementations
     * run off the main thread.
     */
    static public interface PlayerListener {
        public void onSpecialError(SMPlayerClient player, int specialPlayerCode);

        public void onBuffering(SMPlayerClient player, int bufferingStatus, int resizedTime);

        public void onError(SMPlayerClient player, int errorCode);

        public void onSignalChanged(SMPlayerClient player, int oldSignal, int currentSignal);

        public void onStateChanged(SMPlayerClient player, int event);

        public void onBinderDied(SMPlayerClient player);

        public void onFrameReady(SMPlayerClient player, Object obj);

        public void onEvent(SMPlayerClient player, int event, int arg);

        public void onElapsedTime(SMPlayerClient player, int totalTime);

        public void onVideoSizeChanged(SMPlayerClient player, int width, int height);

        public void onEndOfContent(SMPlayerClient player);

        public void onClosedCaption(String closedCaption);
    }
}
