/*
 * Stand-in for the phone's ISDB-T tuner middleware's service context (a device; see Broadcast):
 * it tunes to a service of the broadcast description and reports the events 101 (initiated), 102
 * (components identified, or the service unavailable) and 100 (stopped); it looks up the device's
 * binder services and keeps the media storage roots.
 */
package com.samsung.android.dtv.sbtvd;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.os.Parcel;
import android.util.Log;

import com.samsung.android.app.dtv.sbtvd.player.MtvFileManager;
import com.samsung.android.dtv.sbtvd.esg.Program;
import com.samsung.android.dtv.sbtvd.esg.ProgramComponent;
import com.samsung.android.dtv.sbtvd.esg.Service;
import com.samsung.android.dtv.sbtvd.esg.ServiceGuide;
import com.samsung.android.dtv.sbtvd.esg.TvFile;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileDescriptor;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;

public class ServiceContext {
    private static final String TAG = "ServiceContext";

    /** The phone's own shared storage, where the middleware keeps recordings on storage 1. */
    public static String ONESEG_TV_FILE_DIRECTORY_INTERNAL_SD = Environment.getExternalStorageDirectory().getPath();
    /** The SD card directory handed over by the app; empty until one is handed over. */
    public static String ONESEG_TV_FILE_DIRECTORY_EXTERNAL_SD = "";

    private static ServiceContext instance;
    private static SMPlayerService player;
    private static Binder processObserver;
    private static Binder demux;
    private static TvFile[] listedFiles = new TvFile[0];
    private static String imei;
    static boolean b28Mode;
    static boolean recoveryPaused;
    static boolean debugMode;

    private final List<ServiceContextListener> listeners = new CopyOnWriteArrayList<>();
    ProgramComponent[] components = new ProgramComponent[0];

    public static synchronized ServiceContext getInstance() {
        if (instance == null) {
            instance = new ServiceContext();
        }
        return instance;
    }

    /** The device's binder services: the player, its process observer and the demux. */
    public static synchronized IBinder checkService(String name) {
        switch (name) {
            case "SMPlayer":
                if (player == null || !player.isAlive()) {
                    player = new SMPlayerService();
                }
                return player;
            case "broadcast.ATSCMHProcessObserver":
                if (processObserver == null) {
                    processObserver = new Binder() {
                        @Override
                        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                            data.enforceInterface(name);
                            // 6 asks to start the player, 2 reports its process state.
                            Log.d(TAG, "process observer: " + (code == 6 ? "start SMPlayer" : "state " + data.readInt() + "," + data.readInt()));
                            if (code == 6) {
                                checkService("SMPlayer");
                            }
                            return true;
                        }
                    };
                    processObserver.attachInterface(null, name);
                }
                return processObserver;
            case "broadcast.OneSegTsDemux_ltn":
                if (demux == null) {
                    demux = new Binder() {
                        @Override
                        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                            data.enforceInterface(name);
                            if (code != 101) {
                                return false;
                            }
                            data.readStrongBinder();
                            b28Mode = data.readInt() == 1;
                            return true;
                        }
                    };
                    demux.attachInterface(null, name);
                }
                return demux;
            default:
                return null;
        }
    }

    public void addListener(ServiceContextListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ServiceContextListener listener) {
        listeners.remove(listener);
    }

    private void notify(int eventType, int reason, Object data) {
        Broadcast.post(this, () -> listeners.forEach(l -> l.serviceContextUpdate(this, eventType, reason, data)));
    }

    /** Tunes to the service; it must still be on air in the description. */
    public void select(Service service) {
        notify(101, 110, null);
        Broadcast.post(this, () -> {
            JSONObject onAir = Broadcast.onAir(Integer.parseInt(service.getStringValue("SERVICE_ID")));
            Broadcast.selected = onAir;
            Broadcast.testFrequency = -1;
            if (onAir == null) {
                listeners.forEach(l -> l.serviceContextUpdate(this, 102, 111, null));
                return;
            }
            JSONArray array = onAir.optJSONArray("components");
            ProgramComponent[] found = new ProgramComponent[array == null ? 0 : array.length()];
            for (int i = 0; i < found.length; i++) {
                found[i] = new ProgramComponent(array.optJSONObject(i).optInt("type"), array.optJSONObject(i).optInt("pid"));
            }
            listeners.forEach(l -> l.serviceContextUpdate(this, 102, 110, found));
            // The guide now holds the service's programmes; a rated one in the air is reported.
            ServiceGuide.getInstance().deliver(16, null);
            long now = System.currentTimeMillis();
            for (Program program : service.getPrograms()) {
                String[] rating = program.getStringValues("PROGRAM_PARENTAL_RATING");
                if (program.getDateValues("PROGRAM_PRESENTATION_START_TIME")[0].getTime() <= now
                        && program.getDateValues("PROGRAM_PRESENTATION_END_TIME")[0].getTime() > now
                        && rating != null && Integer.parseInt(rating[0]) > 0) {
                    ServiceGuide.getInstance().deliver(18, Integer.parseInt(rating[0]));
                }
            }
        });
    }

    public void setComponent(ProgramComponent[] components) {
        this.components = components;
    }

    public void stop() {
        Broadcast.post(this, () -> {
            Broadcast.selected = null;
            listeners.forEach(l -> l.serviceContextUpdate(this, 100, 110, null));
        });
    }

    public void stopForce() {
        Broadcast.handler().removeCallbacksAndMessages(this);
        stop();
    }

    /** Hands over the recording's (or the played file's) stream and its companion file. */
    public void setFdForTvFile(FileDescriptor ts, FileDescriptor pco, boolean oneSeg, int pcrPid, int duration) {
        Broadcast.tsFd = ts;
        Broadcast.pcoFd = pco;
        Broadcast.fileDuration = duration;
    }

    public static void setPlaybackItem(int index) {
        if (Broadcast.tsFd == null) {
            throw new BroadcastServiceException("no file handed over for item " + index);
        }
        Broadcast.playbackItem = index;
    }

    public static void removePlaybackItem() {
        if (Broadcast.playbackItem == -1) {
            throw new BroadcastServiceException("no playback item");
        }
        Broadcast.playbackItem = -1;
        Broadcast.tsFd = null;
        Broadcast.pcoFd = null;
    }

    /** Quality of the layer the tuned service is carried on, 0 when nothing is tuned. */
    public static int getSignalQuality() {
        JSONObject tuned = Broadcast.tunedService();
        if (tuned == null) {
            return 0;
        }
        return Broadcast.signal().optInt(tuned.optInt("type") == 1 ? "layerB" : "layerA");
    }

    public static Date getStreamTime() {
        return new Date();
    }

    public static void saveIMIE(String value) {
        imei = value;
    }

    /** Tunes the test receiver to a frequency in kHz; only the UHF band can be tuned. */
    public static boolean tunnerTestSetFreq(int frequency) {
        if (frequency < 470000 || frequency > 806000) {
            return false;
        }
        Broadcast.testFrequency = frequency;
        return true;
    }

    public static void recoveryService() {
        recoveryPaused = false;
    }

    public static void pauseRecovery() {
        recoveryPaused = true;
    }

    /** The media root becomes the app's own media folder on the primary storage. */
    public static void setSupportScopedStorage() {
        Application app = ActivityThread.currentApplication();
        File[] dirs = app == null ? new File[0] : app.getExternalMediaDirs();
        if (dirs.length > 0 && dirs[0] != null) {
            ONESEG_TV_FILE_DIRECTORY_INTERNAL_SD = dirs[0].getAbsolutePath();
        }
    }

    /** Whether the platform blocks the SD card for this app (Java system property "block_external_sd"). */
    public static boolean isBlockExternalSD(Context context) {
        return Boolean.getBoolean("block_external_sd");
    }

    public static void changeExternalSDCardPath(String path) {
        ONESEG_TV_FILE_DIRECTORY_EXTERNAL_SD = path;
    }

    public static void changeModeForDebug() {
        debugMode = true;
    }

    /** The recorded files, from the same databases the app keeps. */
    public static TvFile[] getAvailableTvFiles(Context context) {
        listedFiles = Optional.ofNullable(MtvFileManager.getAvailableTvFiles(context)).orElse(new TvFile[0]);
        return listedFiles;
    }

    public static void deleteTvFile(int index) {
        for (TvFile file : listedFiles) {
            if (file.index == index) {
                MtvFileManager.deleteTvFile(file.filePath, index);
            }
        }
    }
}
