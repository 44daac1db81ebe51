/*
 * Stand-in for the device's "SMPlayer" binder service, the player behind the phone's ISDB-T tuner
 * (a device; see Broadcast). It answers the transactions SMPlayerClient sends and sends back the
 * callbacks it reads: open (7) answers 1, start (11) buffers (8, 10, 9), answers 2 and gives the
 * video size (12); stop (3) answers 6, pause (4) 17, resume (5) 18, seek (6) 19, record start
 * (13) 15 and record stop (14) 16. While playing it ticks each second: elapsed time (13) and end
 * of content (14) for a file, caption lines (3) and signal changes (5) for a live service, and the
 * TS packets of a recording written to the descriptors handed to ServiceContext. Frame capture
 * (10) hands back plain frames (4) through a file descriptor.
 */
package com.samsung.android.dtv.sbtvd;

import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;

import com.samsung.android.dtv.sbtvd.esg.ProgramComponent;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

final class SMPlayerService extends Binder {
    private static final String TAG = "SMPlayer";
    private static final int IDLE = 0;
    private static final int OPENED = 2;
    private static final int PLAYING = 3;
    private static final int PAUSED = 4;
    /** One second of a one-seg stream, about 400 kbit/s, in 188-byte TS packets. */
    private static final int PACKETS_PER_SECOND = 266;

    private final Handler handler;
    private final Object tick = new Object();
    private final Object capture = new Object();
    /**
     * Frame descriptors the client has read and closed. A binder would hand it a duplicate; here
     * it gets the same number, so the streams stay reachable and their cleaner never closes it
     * a second time.
     */
    private final List<FileInputStream> handedOver = new ArrayList<>();

    private IBinder client;
    private int state = IDLE;
    /** The live service played, or null for a file. */
    private JSONObject service;
    private long duration;
    private int elapsed;
    private int signalStatus;
    private boolean audio = true;
    private int audioPid = -1;
    private FileOutputStream recordTs;
    private int continuity;
    private int captionIndex;
    private int frameIndex;

    SMPlayerService() {
        attachInterface(null, "SMPlayer");
        HandlerThread thread = new HandlerThread("SMPlayer");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    boolean isAlive() {
        return handler.getLooper().getThread().isAlive();
    }

    @Override
    protected synchronized boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        data.enforceInterface("SMPlayer");
        switch (code) {
            case 1:
                client = data.readStrongBinder();
                break;
            case 12:
                client = null;
                halt();
                break;
            case 2:
            case 8:
                halt();
                break;
            case 3:
                if (state != IDLE) {
                    halt();
                    callback(6, 0);
                }
                break;
            case 4:
                callback(17, change(PLAYING, PAUSED));
                break;
            case 5:
                callback(18, change(PAUSED, PLAYING));
                break;
            case 6:
                int position = data.readInt();
                elapsed = position / 1000;
                callback(19, position);
                break;
            case 7:
                int mode = data.readInt();
                open(data.readString(), mode);
                break;
            case 9:
                reply.writeInt(0);
                break;
            case 10:
                int count = data.readInt();
                captureFrames(count, data.readInt());
                break;
            case 11:
                start();
                break;
            case 13:
                reply.writeInt(startRecording(data.readString()));
                break;
            case 14:
                reply.writeInt(stopRecording(data.readInt()));
                break;
            case 17:
            case 18:
                data.readInt();
                reply.writeInt(0);
                break;
            case 20:
                audio = data.readInt() == 1;
                break;
            case 21:
                audioPid = data.readInt();
                break;
            case 24:
                reply.writeInt(frameRate());
                break;
            case 25:
                reply.writeInt(state);
                break;
            case 26:
                break;
            case 29:
                handler.removeCallbacksAndMessages(capture);
                break;
            default:
                return false;
        }
        return true;
    }

    private int change(int from, int to) {
        if (state != from) {
            return -1;
        }
        state = to;
        return 0;
    }

    private void halt() {
        state = IDLE;
        service = null;
        recordTs = null;
        handler.removeCallbacksAndMessages(tick);
        handler.removeCallbacksAndMessages(capture);
    }

    /** "MTV://<name>/?..." plays the tuned service, "FILE://<path>/?..." the file handed over. */
    private void open(String uri, int mode) {
        halt();
        boolean found;
        if (uri.startsWith("MTV://")) {
            service = Broadcast.selected;
            found = service != null;
            duration = 0;
        } else if (uri.startsWith("FILE://")) {
            found = Broadcast.tsFd != null && Broadcast.tsFd.valid();
            duration = Broadcast.fileDuration;
        } else {
            found = new File(uri).isFile();
            duration = 0;
        }
        Log.d(TAG, "open mode " + mode + " " + uri + (found ? "" : " not found"));
        elapsed = 0;
        state = found ? OPENED : IDLE;
        callback(1, found ? 0 : -1);
    }

    private void start() {
        if (state != OPENED) {
            callback(2, -1);
            return;
        }
        callback(8, 0);
        callback(10, 50);
        callback(10, 100);
        callback(9, 0);
        state = PLAYING;
        callback(2, 0);
        JSONObject video = video();
        callback(12, video.optInt("width", 320), video.optInt("height", 240));
        updateSignal();
        handler.postAtTime(this::tick, tick, SystemClock.uptimeMillis() + 1000);
    }

    private JSONObject video() {
        JSONObject video = service == null ? null : service.optJSONObject("video");
        return video == null ? new JSONObject() : video;
    }

    /** Status 2 while the service's layer has no signal, 1 otherwise; changes are reported. */
    private void updateSignal() {
        int status = service == null || ServiceContext.getSignalQuality() > 0 ? 1 : 2;
        if (status != signalStatus) {
            callback(5, signalStatus, status);
            signalStatus = status;
        }
    }

    private int frameRate() {
        return state == PLAYING && (service == null || ServiceContext.getSignalQuality() > 0)
                ? video().optInt("frameRate", 30) : 0;
    }

    private synchronized void tick() {
        if (state == IDLE || state == OPENED) {
            return;
        }
        if (state == PLAYING) {
            elapsed++;
            writePackets();
            if (service == null) {
                callback(13, elapsed);
                if (duration > 0 && elapsed * 1000L >= duration) {
                    callback(14);
                    halt();
                    return;
                }
            } else {
                updateSignal();
                JSONArray captions = service.optJSONArray("captions");
                if (captions != null && captions.length() > 0 && elapsed % 2 == 0) {
                    byte[] text = captions.optString(captionIndex++ % captions.length()).getBytes(Charset.forName("UTF-32LE"));
                    handler.post(() -> send(3, p -> {
                        p.writeInt(text.length);
                        p.writeByteArray(text);
                    }));
                }
            }
        }
        handler.postAtTime(this::tick, tick, SystemClock.uptimeMillis() + 1000);
    }

    private int startRecording(String uri) {
        if (state != PLAYING || service == null || Broadcast.tsFd == null) {
            return -1;
        }
        Log.d(TAG, "record " + uri);
        // The descriptors stay the app's: they are written, never closed, and dropped when the
        // recording stops.
        recordTs = new FileOutputStream(Broadcast.tsFd);
        if (Broadcast.pcoFd != null) {
            StringBuilder table = new StringBuilder();
            for (ProgramComponent component : ServiceContext.getInstance().components) {
                table.append(component.type).append(' ').append(component.pid).append('\n');
            }
            try {
                new FileOutputStream(Broadcast.pcoFd).write(table.toString().getBytes());
            } catch (IOException e) {
                Log.e(TAG, "pco " + e);
            }
        }
        writePackets();
        callback(15, 0);
        return 0;
    }

    private int stopRecording(int save) {
        if (recordTs == null) {
            return -1;
        }
        recordTs = null;
        callback(16, save);
        return 0;
    }

    /** One second of TS packets, taking turns on the service's component pids. */
    private void writePackets() {
        if (recordTs == null) {
            return;
        }
        ProgramComponent[] components = ServiceContext.getInstance().components;
        byte[] packets = new byte[188 * PACKETS_PER_SECOND];
        for (int i = 0; i < PACKETS_PER_SECOND; i++) {
            int pid = components.length == 0 ? 0x1FFF : components[i % components.length].pid;
            int at = i * 188;
            packets[at] = 0x47;
            packets[at + 1] = (byte) ((pid >> 8) & 0x1F);
            packets[at + 2] = (byte) pid;
            packets[at + 3] = (byte) (0x10 | (continuity++ & 0x0F));
            Arrays.fill(packets, at + 4, at + 188, (byte) 0xFF);
        }
        try {
            recordTs.write(packets);
        } catch (IOException e) {
            Log.e(TAG, "record " + e);
            recordTs = null;
            callback(7, 0x60001);
        }
    }

    private void captureFrames(int count, int interval) {
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < count; i++) {
            handler.postAtTime(this::sendFrame, capture, now + (long) i * interval);
        }
    }

    /** A plain frame in the video's size: one colour of the channel, a shade brighter each time. */
    private void sendFrame() {
        int width;
        int height;
        int color;
        synchronized (this) {
            if (state != PLAYING) {
                return;
            }
            width = video().optInt("width", 320);
            height = video().optInt("height", 240);
            color = (service == null ? 0x406080 : service.optString("name").hashCode()) + 0x080808 * (frameIndex++ % 16);
        }
        byte[] pixels = new byte[width * height * 4];
        for (int i = 0; i < pixels.length; i += 4) {
            pixels[i] = (byte) color;
            pixels[i + 1] = (byte) (color >> 8);
            pixels[i + 2] = (byte) (color >> 16);
            pixels[i + 3] = (byte) 0xFF;
        }
        try {
            File file = File.createTempFile("frame", ".bgra");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(pixels);
            }
            FileInputStream in = new FileInputStream(file);
            handedOver.add(in);
            send(4, p -> {
                p.writeInt(width);
                p.writeInt(height);
                p.writeInt(0);
                try {
                    p.writeFileDescriptor(in.getFD());
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            });
            file.delete();
        } catch (IOException e) {
            Log.e(TAG, "frame " + e);
        }
    }

    private void callback(int code, int... values) {
        handler.post(() -> send(code, p -> {
            for (int value : values) {
                p.writeInt(value);
            }
        }));
    }

    private void send(int code, Consumer<Parcel> payload) {
        IBinder target;
        synchronized (this) {
            target = client;
        }
        if (target == null) {
            return;
        }
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken("SMPlayerClient");
        payload.accept(parcel);
        try {
            target.transact(code, parcel, null, FLAG_ONEWAY);
        } catch (RemoteException e) {
            Log.e(TAG, "callback " + code + " " + e);
        } finally {
            parcel.recycle();
        }
    }
}
