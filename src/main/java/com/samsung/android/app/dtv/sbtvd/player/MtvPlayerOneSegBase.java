package com.samsung.android.app.dtv.sbtvd.player;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.samsung.android.app.dtv.sbtvd.common.MtvController;
import com.samsung.android.app.dtv.sbtvd.common.MtvFeatureConfig;
import com.samsung.android.app.dtv.sbtvd.common.MtvPlayerListener;
import com.samsung.android.app.dtv.sbtvd.log.DebugLog;
import com.samsung.android.app.dtv.sbtvd.provider.MtvProvider;
import com.samsung.android.dtv.sbtvd.ServiceContext;
import com.samsung.android.dtv.sbtvd.ServiceContextListener;
import com.samsung.android.dtv.sbtvd.esg.Program;
import com.samsung.android.dtv.sbtvd.esg.ProgramComponent;
import com.samsung.android.dtv.sbtvd.esg.Service;
import com.samsung.android.dtv.sbtvd.esg.ServiceGuide;
import com.samsung.android.dtv.sbtvd.esg.ServiceGuideListener;
import com.samsung.android.dtv.sbtvd.provider.ServiceProviderException;
import com.samsung.android.dtv.sbtvd.provider.ServiceProviderSelector;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class MtvPlayerOneSegBase implements
        ServiceContextListener,
        ServiceGuideListener,
        SMPlayerClient.PlayerListener {

    /**
     * Holds the code, data and type of a media event; refreshServices treats code 0 with type 2 as
     * carrying an int physical channel in data, and the guide event handlers read code.
     */
    static class PlayerStatus {
        public final Object data;

        final int type;
        final int code;

        PlayerStatus(int code, Object data, int type) {
            this.code = code;
            this.data = data;
            this.type = type;
        }
    }

    /**
     * Receives recording and frame-capture results; every call in this class passes 0 as
     * channelNo, and onFrameReady gives it the raw frame instead of keeping a thumbnail.
     */
    interface ResultListener {
        void onRecordStarted(int code, int channelNo);

        void onRecordError(int code, int channelNo);

        void onRecordEnded(int code, int channelNo);

        void onFrameCaptured(int code, int channelNo, Object data);
    }

    static int pendingAction = 0;
    /**
     * Static, so it is shared by all instances; initBroadcast sets it on success and keeps
     * retrying while it is false, and releasePlayer clears it.
     */
    static boolean broadcastReady = false;
    /**
     * Area key passed to ServiceProviderSelector in configureArea and stamped on every channel
     * built by toMtvChannel.
     */
    public static String areaName = "LatinESG";

    /**
     * Indexed directly by the guide event type, so the order must match the event numbers: index 2
     * is UPDATE_COMPLETED, 16 BULK_CHANGED and 20 UNKNOWN_ERROR.
     */
    private static final String[] serviceGuideEventNames = {"SERVICE_GUIDE_EVENT_UPDATE_STARTED",
            "SERVICE_GUIDE_EVENT_UPDATE_PROGRESS", "SERVICE_GUIDE_EVENT_UPDATE_COMPLETED",
            "SERVICE_GUIDE_EVENT_UPDATE_FAILED", "SERVICE_GUIDE_EVENT_SERVICE_ADDED",
            "SERVICE_GUIDE_EVENT_SERVICE_REMOVED", "SERVICE_GUIDE_EVENT_SERVICE_UPDATED",
            "SERVICE_GUIDE_EVENT_PROGRAM_ADDED", "SERVICE_GUIDE_EVENT_PROGRAM_REMOVED",
            "SERVICE_GUIDE_EVENT_PROGRAM_UPDATED", "SERVICE_GUIDE_EVENT_PROGRAM_COMPONENT_ADDED",
            "SERVICE_GUIDE_EVENT_PROGRAM_COMPONENT_REMOVED",
            "SERVICE_GUIDE_EVENT_PROGRAM_COMPONENT_UPDATED",
            "SERVICE_GUIDE_EVENT_PURCHASE_OBJECT_ADDED",
            "SERVICE_GUIDE_EVENT_PURCHASE_OBJECT_REMOVED",
            "SERVICE_GUIDE_EVENT_PURCHASE_OBJECT_UPDATED", "SERVICE_GUIDE_EVENT_BULK_CHANGED",
            "SERVICE_GUIDE_EVENT_INVALIDATED", "SERVICE_GUIDE_EVENT_PARENTAL_CONTROL_FOUNDED",
            "SERVICE_GUIDE_EVENT_BML_DATA_READY", "SERVICE_GUIDE_EVENT_UNKNOWN_ERROR"
    };

    /**
     * Holds the context event codes (100-105) and the reason codes (110-116) in one table, and
     * serviceContextUpdate looks up both in it; an unmapped code returns null, which is simply
     * logged.
     */
    private static final SparseArray<String> serviceContextEventNames = new SparseArray<>();

    static {
        serviceContextEventNames.put(100, "SERVICE_CONTEXT_STOPPED");
        serviceContextEventNames.put(101, "SERVICE_CONTEXT_INITIATED");
        serviceContextEventNames.put(102,
                "SERVICE_CONTEXT_COMPONENT_IDENTIFIED");
        serviceContextEventNames.put(103,
                "SERVICE_CONTEXT_ACQUIRING_RIGHTS");
        serviceContextEventNames.put(104,
                "SERVICE_CONTEXT_NETWORK_ID_CHANGED");
        serviceContextEventNames.put(105,
                "SERVICE_CONTEXT_PLAYBACK_READY");
        serviceContextEventNames.put(110,
                "SERVICE_CONTEXT_REASON_SUCCESS");
        serviceContextEventNames.put(111,
                "SERVICE_CONTEXT_REASON_SERVICE_UNAVAILABLE");
        serviceContextEventNames.put(112,
                "SERVICE_CONTEXT_REASON_NO_ACCESS_INFO");
        serviceContextEventNames.put(113,
                "SERVICE_CONTEXT_REASON_STOP_FAILED");
        serviceContextEventNames.put(114,
                "SERVICE_CONTEXT_REASON_NO_RIGHTS");
        serviceContextEventNames.put(115,
                "SERVICE_CONTEXT_REASON_NETWORK_ERROR");
        serviceContextEventNames.put(116,
                "SERVICE_CONTEXT_REASON_OTHERS");
    }

    /**
     * Used only to label onEvent log lines; a command with no entry logs as null.
     */
    private static final SparseArray<String> asyncCommandNames = new SparseArray<>();

    static {
        asyncCommandNames.put(1, "SMPLAYER_ASYNC_CMD_OPEN");
        asyncCommandNames.put(5, "SMPLAYER_ASYNC_CMD_START");
        asyncCommandNames.put(8, "SMPLAYER_ASYNC_CMD_STOP");
        asyncCommandNames.put(9, "SMPLAYER_ASYNC_CMD_PAUSE");
        asyncCommandNames.put(10, "SMPLAYER_ASYNC_CMD_RESUME");
        asyncCommandNames.put(11, "SMPLAYER_ASYNC_CMD_SEEK");
        asyncCommandNames.put(17, "SMPLAYER_ASYNC_CMD_RECORD_START");
        asyncCommandNames.put(18, "SMPLAYER_ASYNC_CMD_RECORD_STOP");
        asyncCommandNames.put(19, "SMPLAYER_ASYNC_CMD_RECORD_PAUSE");
        asyncCommandNames.put(20,
                "SMPLAYER_ASYNC_CMD_RECORD_RESUME");
        asyncCommandNames.put(33,
                "SMPLAYER_ASYNC_CMD_TIMESHIFT_CREATE");
        asyncCommandNames.put(34,
                "SMPLAYER_ASYNC_CMD_TIMESHIFT_DESTROY");
        asyncCommandNames.put(35,
                "SMPLAYER_ASYNC_CMD_TIMESHIFT_PAUSE");
        asyncCommandNames.put(36,
                "SMPLAYER_ASYNC_CMD_TIMESHIFT_RESUME");
        asyncCommandNames.put(37,
                "SMPLAYER_ASYNC_CMD_TIMESHIFT_FORWARD");
        asyncCommandNames.put(38,
                "SMPLAYER_ASYNC_CMD_TIMESHIFT_BACKWARD");
        asyncCommandNames.put(39, "SMPLAYER_ASYNC_CMD_OPEN_MOBILETV");
        asyncCommandNames.put(40,
                "SMPLAYER_ASYNC_CMD_START_MOBILETV");
    }

    /**
     * Kept in a field because each evaluation of a method reference makes a new object, and
     * removeCallbacks in initBroadcast only matches the same instance that was posted.
     */
    final Runnable initRunnable = this::initBroadcast;
    /**
     * Stored for the same reason as initRunnable, so that stopSignalTimer can cancel the exact
     * runnable startSignalTimer posted.
     */
    private final Runnable noSignalRunnable = this::notifyNoSignal;

    private HandlerThread mHandlerThread = null;

    /**
     * Latest result of findServices; the values in mChannelToIndex are indexes into this array, so
     * the two must be refreshed together.
     */
    private Service[] mServices = null;

    /**
     * Null until initHandler runs; everything that posts or removes messages, releasePlayer
     * included, relies on it being set.
     */
    protected Handler handler = null;

    /**
     * Volatile so a write from another thread is seen on the handler thread; it gates closed
     * captions and parental-control updates.
     */
    protected volatile boolean stopped = false;
    /**
     * Replaced by createPlayer under stateLock and set to null by releasePlayer.
     */
    SMPlayerClient mPlayer = null;

    ServiceGuide mServiceGuide = null;
    ServiceContext serviceContext = null;

    /**
     * Last context event type, starting at 100 (SERVICE_CONTEXT_STOPPED); scheduleEpgUpdate only
     * queues an EPG refresh while this is 102.
     */
    int serviceContextState = 100;
    /**
     * Set by onBuffering to 20481, 20482 or 20483 and reset to 20480 by setChannel; notifyInitial
     * reads it for late listeners.
     */
    int mPlayerBufferingState = 20480;

    /**
     * Maps a physical channel number to its index in mServices; get with a default of -1 is how
     * callers tell an unmapped channel.
     */
    SparseIntArray mChannelToIndex = new SparseIntArray();

    /**
     * The channel key selectChannel looks up in mChannelToIndex; -1 means none is set, and any
     * value above 0 makes notifyDiscovery drop most events.
     */
    int mChannelIndex = -1;
    /**
     * Service picked by selectChannel; its programs feed the EPG message and its name goes into
     * the media URI.
     */
    Service mChannelService = null;

    /**
     * Static, so one monitor is shared by every instance for listener lists, the result listener
     * and player creation.
     */
    protected static final Object stateLock = new Object();

    /**
     * Static and volatile; the volatile covers only the reference, and the list itself is changed
     * on the handler thread while listeners receive clones.
     */
    private static volatile ArrayList<MtvProvider.MtvProgram> programList = new ArrayList<>();
    /**
     * Static; buildUri rewrites it on each call.
     */
    protected static String mediaUri = null;
    /**
     * Static list of only the audio components (types 0, 5 and 6) of the last URI built;
     * audioComponentIndex points into it.
     */
    static ArrayList<ProgramComponent> componentList = new ArrayList<>();
    /**
     * Position in componentList of the audio stream chosen by buildUri; setChannel resets it to
     * -1.
     */
    static int audioComponentIndex = -1;
    /**
     * Written into every media URI as the audioMode parameter.
     */
    static int audioMode = 0x00;

    SurfaceHolder mSurfaceHolder = null;
    SurfaceView mSurfaceView   = null;
    /**
     * Must be true for onClosedCaption to pass caption text on.
     */
    boolean mCaptionEnabled = false;
    /**
     * Set by restartScan so the next completed scan reports each new channel as it is found;
     * discoverServices and selectChannel clear it.
     */
    boolean mScanRunning = false;

    /**
     * Read by refreshServices and the guide events 16 and 18; when it is null, those events do
     * nothing.
     */
    PlayerStatus mLastMediaEvent = null;
    List<MtvPlayerListener> listeners = new ArrayList<>();

    /**
     * True from startSignalTimer until stopSignalTimer; the no-signal runnable does not clear it,
     * so after a timeout the next non-2 signal state still sends 16387.
     */
    boolean signalTimerActive = false;

    /**
     * Only creates the thumbnail list; initHandler must be called afterwards before any method
     * that uses handler.
     */
    MtvPlayerOneSegBase() {
        DebugLog.debug("MtvPlayerOneSeg", "MtvPlayerOneSegBase constructor called");

        thumbnails = new ArrayList<>();
    }

    /**
     * Guarded by its own monitor; onFrameReady takes it inside stateLock and releasePlayer takes
     * it alone, so new code should never take stateLock while holding it.
     */
    final ArrayList<Bitmap> thumbnails;

    /**
     * Fits the longer side to scaleSize while keeping the aspect ratio and never enlarges:
     * 1280x720 at 640 gives a ratio of 0.5 and 640x360, 720x1280 gives 360x640, and 320x240 stays
     * 320x240. A square image takes the height branch.
     */
    private static Bitmap scaleBitmap(Bitmap bitmap, int scaleSize) {
        Bitmap oldBitmap = bitmap;

        int oldCanvasWidth = oldBitmap.getWidth();
        int oldCanvasHeight = oldBitmap.getHeight();

        int scaledWidth, scaledHeight;
        if (oldCanvasWidth > oldCanvasHeight) {
            if (scaleSize < oldCanvasWidth) {
                float rating = (float)scaleSize / (float)oldCanvasWidth;
                scaledWidth = scaleSize;
                scaledHeight = (int)((float)oldCanvasHeight * rating);
            } else {
                scaledWidth = oldCanvasWidth;
                scaledHeight = oldCanvasHeight;
            }
        } else {
            if (scaleSize < oldCanvasHeight) {
                float rating = (float)scaleSize / (float)oldCanvasHeight;
                scaledWidth = (int)((float)oldCanvasWidth * rating);
                scaledHeight = scaleSize;
            } else {
                scaledWidth = oldCanvasWidth;
                scaledHeight = oldCanvasHeight;
            }
        }

        return Bitmap.createScaledBitmap(oldBitmap, scaledWidth, scaledHeight, true);
    }

    /**
     * Drops any queued EPG message first so a pending refresh cannot refill the list just after it
     * is cleared.
     */
    private void clearPrograms() {
        this.handler.removeMessages(1);
        programList.clear();
    }

    /**
     * Copies a guide program into an MtvProgram field by field; a missing value leaves its field
     * at the default, and for multi-valued keys only the first entry is used.
     */
    private static MtvProvider.MtvProgram toMtvProgram(Program epg) {
        final MtvProvider.MtvProgram program = new MtvProvider.MtvProgram();

        Optional.of(epg.getStringValue("SERVICE_ID")).ifPresent(value -> program.mPch = Integer.valueOf(value));
        Optional.ofNullable(epg.getStringValue("PROGRAM_ID")).ifPresent(value -> program.mEventID = Integer.parseInt(value));
        // An empty name array gives an empty string rather than leaving the field unset.
        Optional.ofNullable(epg.getStringValues("PROGRAM_NAME")).ifPresent(value -> program.mPgmName = ((value.length > 0) ? value[0] : ""));
        Optional.ofNullable(epg.getStringValues("PROGRAM_DESCRIPTION")).ifPresent(value -> program.mPgmDetail = ((value.length > 0) ? value[0] : ""));
        // The first rating value is parsed as an integer, and -1 is used when the array is empty.
        Optional.ofNullable(epg.getStringValues("PROGRAM_PARENTAL_RATING")).ifPresent(value -> program.mLock = ((value.length > 0) ? Integer.valueOf(value[0]) : -1));
        // Start and end are stored as epoch milliseconds from Date.getTime, or -1 when the array
        // is empty.
        Optional.ofNullable(epg.getDateValues("PROGRAM_PRESENTATION_START_TIME")).ifPresent(value -> program.mTimeStart = ((value.length > 0) ? value[0].getTime() : -1));
        Optional.ofNullable(epg.getDateValues("PROGRAM_PRESENTATION_END_TIME")).ifPresent(value -> program.mTimeEnd = ((value.length > 0) ? value[0].getTime() : -1));
        // Every non-null language is followed by a semicolon, so {"por", null, "eng"} becomes
        // "por;eng;"; an empty array leaves the field unset.
        Optional.ofNullable(epg.getStringValues("PROGRAM_AUDIO_LANGUAGES")).ifPresent(value -> {
            if (value.length > 0) {
                StringBuilder langListSb = new StringBuilder();
                for (String lang : value) {
                    if (lang == null) continue;
                    langListSb.append(lang).append(";");
                }
                program.mAudioLanguage = langListSb.toString();
                DebugLog.debug("MtvPlayerOneSeg", "audioLang = " + langListSb);
            }
        });
        // A genre that is not an integer, or an empty array, gives -1.
        Optional.ofNullable(epg.getStringValues("PROGRAM_GENRE")).ifPresent(value -> {
            if (value.length > 0) {
                try {
                    program.mGenre = Integer.parseInt(value[0]);
                } catch (NumberFormatException exception) {
                    program.mGenre = -1;
                }
            } else {
                program.mGenre = -1;
            }
        });

        return program;
    }

    /**
     * Builds a channel from a guide service, parsing SERVICE_ID and REAL_SERVICE_ID as integers
     * and taking the first SERVICE_NAME, or an empty string when there is none.
     */
    private static MtvProvider.MtvChannel toMtvChannel(Service ch) {
        int channelNumber = (int)ch.getLongValue("SERVICE_REMOTE_KEY_ID");
        String[] serviceName = ch.getStringValues("SERVICE_NAME");
        int serviceID = Integer.parseInt(ch.getStringValue("SERVICE_ID"));
        int realServiceID = Integer.parseInt(ch.getStringValue("REAL_SERVICE_ID"));

        String[] radioSubtitle = ch.getStringValues("SERVICE_TYPE");

        // Type 1 is the default when SERVICE_TYPE is absent or empty; otherwise a first value of
        // "1" gives 1 and anything else gives 2.
        int channelType = 1;
        if (radioSubtitle != null && radioSubtitle.length >= 1) {
            channelType = "1".equals(radioSubtitle[0]) == true ? 1 : 2;
        }

        return new MtvProvider.MtvChannel(channelNumber, serviceID, realServiceID, -1, serviceName == null ? "" : serviceName[0], areaName, channelType);
    }

    /**
     * If no other signal state arrives within 10 seconds, noSignalRunnable reports 16394 with
     * 16643.
     */
    private void startSignalTimer() {
        this.signalTimerActive = true;
        this.handler.postDelayed(this.noSignalRunnable, 10000L);
    }

    private void stopSignalTimer() {
        // Notify listeners only if the signal timer was running
        if (this.signalTimerActive) {
            notifyListeners(16387, 0, 0, null);
        }
        // The removal runs even when the timer was not active, which is harmless and keeps the
        // flag and the queue consistent.
        this.handler.removeCallbacks(this.noSignalRunnable);
        this.signalTimerActive = false;
    }

    /**
     * Queues a single EPG refresh one second later while components are identified (state 102),
     * and skips it when one is already pending; in any other state a pending refresh is cancelled.
     */
    private void scheduleEpgUpdate() {
        if (this.serviceContextState == 102) {
            if (!this.handler.hasMessages(1)) {
                this.handler.sendEmptyMessageDelayed(1, 1000L);
            }
        } else {
            this.handler.removeMessages(1);
        }
    }

    /**
     * Types 0 and 1 give a Record_ prefix with .mp4 or .ts, type 2 gives Capture_ with .jpg, type
     * 3 gives Thumb with no underscore and .thm, and type 4 gives Capture_ with .gif.
     */
    static String buildFileName(int type, Date date) {
        String prefix = "Capture_";
        String postfix = null;
        switch (type) {
            case 0:
                postfix = ".mp4";
                prefix = "Record_";
                break;
            case 1:
                postfix = ".ts";
                prefix = "Record_";
                break;
            case 2:
                postfix = ".jpg";
                break;
            case 3:
                prefix = "Thumb";
                postfix = ".thm";
                break;
            case 4:
                postfix = ".gif";
                break;
            default:
                prefix = null;
                break;
        }

        // The timestamp uses the pattern yyyyMMdd_HHmmss in the default locale and time zone, so
        // two files of one type made within the same second get the same name.
        return prefix +
                new SimpleDateFormat("yyyyMMdd_HHmmss").format(date) +
                postfix;
    }

    private static String buildUri(Service channelInfo, ProgramComponent[] components) {
        // Slot n holds the PID of the first component whose type is n, and -1 means that type was
        // not found.
        int avArray[] = { -1, -1, -1, -1, -1, -1, -1, -1 };

        // Only the audio component types are kept here, so audioComponentIndex counts positions
        // among audio streams only.
        componentList.clear();
        Arrays.stream(components)
                .filter(component -> component.type == 5 ||
                        component.type == 0 ||
                        component.type == 6)
                .forEach(component -> componentList.add(component));

        boolean IS_MPEG2AUDIO = false;
        boolean IS_LATMAUDIO = false;

        // Only the first PID of each type is kept; a second audio stream of the same type is
        // skipped.
        for (ProgramComponent component : components) {
            // fill array in order.
            int typeIndex = component.type;
            if (avArray[typeIndex] == -1) {
                avArray[typeIndex] = component.pid;
            }
        }

        // This default is used when there is no service or its first name is null.
        mediaUri = "MTV://" + "NOSERVICENAME" + "/?";

        if (channelInfo != null) {
            String [] serviceNames = channelInfo.getStringValues("SERVICE_NAME");
            if (serviceNames != null && serviceNames[0] != null) {
                // '#', '/' and '?' are removed because each one would end the authority part of
                // the URI early.
                serviceNames[0] = serviceNames[0].replaceAll("#", "");
                serviceNames[0] = serviceNames[0].replaceAll("/", "");
                serviceNames[0] = serviceNames[0].replaceAll("\\?", "");
                mediaUri = "MTV://" + serviceNames[0] + "/?";
            }
        }

        int componentSize = componentList.size();

        if (avArray[1] != -1) {
            mediaUri += "videoPid=" + avArray[1] + ";";
        }

        // Audio is picked by priority: type 5 (sets IsLATMAudio), then type 0 (neither flag), then
        // type 6 (sets isMPEG2Audio).
        if (avArray[5] != -1) {
            mediaUri += "audioPid=" + avArray[5] + ";";
            IS_LATMAUDIO = true;
            IS_MPEG2AUDIO = false;

            // The matching PID's position in the audio-only componentList becomes
            // audioComponentIndex.
            for (int i = 0; i < componentSize; i++) {
                if (componentList.get(i).pid == avArray[5]) {
                    audioComponentIndex = i;
                    break;
                }
            }

        } else if (avArray[0] != -1) {
            mediaUri += "audioPid=" + avArray[0] + ";";
            IS_LATMAUDIO = false;
            IS_MPEG2AUDIO = false;

            for (int i = 0; i < componentSize; i++) {
                if (componentList.get(i).pid == avArray[0]) {
                    audioComponentIndex = i;
                    break;
                }
            }

        } else if (avArray[6] != -1) {
            mediaUri += "audioPid=" + avArray[6] + ";";
            IS_LATMAUDIO = false;
            IS_MPEG2AUDIO = true;

            for (int i = 0; i < componentSize; i++) {
                if (componentList.get(i).pid == avArray[6]) {
                    audioComponentIndex = i;
                    break;
                }
            }

        } else {
            // With no audio component, audioComponentIndex keeps its earlier value; setChannel is
            // what resets it.
            IS_LATMAUDIO = false;
            IS_MPEG2AUDIO = false;
        }

        if (avArray[7] != -1) {
            mediaUri += "pcrPid=" + avArray[7] + ";";
        }

        if (avArray[3] != -1) {
            mediaUri += "subtitlePid=" + avArray[3] + ";";
        }

        // The three flags are appended on every call, even when no video or audio PID was found.
        mediaUri += "audioMode=" + audioMode + ";";
        mediaUri += "IsLATMAudio=" + (IS_LATMAUDIO ? 1 : 0) + ";";
        mediaUri += "isMPEG2Audio=" + (IS_MPEG2AUDIO ? 1 : 0) + ";";

        DebugLog.debug("MtvPlayerOneSeg", "URI=" + mediaUri);

        return mediaUri;
    }

    /**
     * Storage type 1 selects the internal directory, and any other value the external one.
     */
    static String getVideoDir(int storageType) {
        return storageType == 1 ? getInternalVideoDir() : getExternalVideoDir();
    }

    static String getThumbDir(int storageType) {
        return storageType == 1 ? getInternalThumbDir() : getExternalThumbDir();
    }

    static String buildRecordUri(Service channelInfo, String programName, int recType, int storageType, Date date) {
        String recordUri = "File://" + getVideoDir(storageType) + buildFileName(recType, date);

        recordUri += "?";
        recordUri += "recType=" + recType;
        recordUri += "; CPRM=" + 0;

        if (channelInfo != null) {
            String[] channelName = channelInfo.getStringValues("SERVICE_NAME");
            if (channelName != null) {
                recordUri += "; channelName=" + channelName[0];
            }
        }

        recordUri += "; creationTime=" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(date);
        recordUri += "; storageType=" + storageType;
        recordUri += "; programName=" + programName;
        recordUri += ";";

        DebugLog.debug("MtvPlayerOneSeg", "RECORD URI=" + recordUri);

        return recordUri;
    }

    /**
     * Builds the worker thread and its handler, then posts initRunnable, so broadcast setup and
     * every later handler message run on this one thread in posting order.
     */
    void initHandler() {
        this.mHandlerThread = new HandlerThread("MtvPlayerOneSeg");
        this.mHandlerThread.start();
        this.handler = new Handler(this.mHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message 1 is the EPG refresh queued by scheduleEpgUpdate; it needs both a
                // context and a selected service, and it does not queue itself again.
                if (msg.what == 1 && MtvPlayerOneSegBase.this.serviceContext != null && MtvPlayerOneSegBase.this.mChannelService != null) {
                    Program[] epgs = null;
                    // A NullPointerException from getPrograms is treated as no programs, so
                    // nothing is updated.
                    try {
                        epgs = MtvPlayerOneSegBase.this.mChannelService.getPrograms();
                    } catch (NullPointerException e) {
                        // Do nothing.
                    }

                    if (epgs != null && epgs.length > 0) {
                        int chValue;

                        int channelIndex = 0;
                        // The SparseIntArray default of -1 marks an unmapped channel. The value
                        // stamped on every program is the virtual channel of the mapped service's channel,
                        // or mChannelIndex when there is no usable mapping.
                        if (MtvPlayerOneSegBase.this.mChannelToIndex.get(MtvPlayerOneSegBase.this.mChannelIndex, -1) != -1) {
                            channelIndex = MtvPlayerOneSegBase.this.mChannelToIndex.get(MtvPlayerOneSegBase.this.mChannelIndex);
                            if (channelIndex >= 0) {
                                // mChannelToIndex and mServices come from the same scan, so this
                                // index refers to the array that produced the mapping.
                                final MtvProvider.MtvChannel channel = MtvPlayerOneSegBase.toMtvChannel(MtvPlayerOneSegBase.this.mServices[channelIndex]);
                                chValue = channel.virtualChannel;
                            } else {
                                chValue = MtvPlayerOneSegBase.this.mChannelIndex;
                            }
                        } else {
                            chValue = MtvPlayerOneSegBase.this.mChannelIndex;
                        }

                        final int chvalueFinal = chValue;
                        // Every program in the batch is stamped with the same channel value chosen
                        // above.
                        List<MtvProvider.MtvProgram> updatedPrograms = Arrays.stream(epgs).map(epg -> {
                            MtvProvider.MtvProgram program = MtvPlayerOneSegBase.toMtvProgram(epg);
                            program.mVch = chvalueFinal;
                            return program;
                        }).collect(Collectors.toList());

                        MtvProvider.MtvProgram lastProgramOfList = null;
                        if (!programList.isEmpty()) {
                            lastProgramOfList = programList.get(programList.size() - 1);
                        }

                        // Only the start time of the last program is compared, so a batch whose
                        // last program starts at the same time as the stored one is taken as
                        // unchanged, even if earlier entries differ.
                        if (lastProgramOfList == null || lastProgramOfList.mTimeStart != updatedPrograms.get(updatedPrograms.size() -1).mTimeStart) {
                            DebugLog.debug("MtvPlayerOneSeg", "EPG updated count=" + updatedPrograms.size());
                            programList.clear();
                            programList.addAll(updatedPrograms);
                            // ArrayList.clone is a shallow copy, so listeners get a list that
                            // later clear and addAll calls here do not change, although the
                            // program objects are shared.
                            MtvPlayerOneSegBase.this.notifyUpdateListeners(28675, 0, 0, MtvPlayerOneSegBase.programList.clone());
                        }
                    }
                }
            }
        };
        // Setup runs on the new thread rather than the caller's.
        this.handler.post(this.initRunnable);
    }

    /**
     * Selects the broadcast standard, area, guide, context and player in that order; any exception
     * leaves broadcastReady false, and the finally block posts another try 100 ms later.
     */
    private void initBroadcast() {
        ServiceContext.setSupportScopedStorage();

        try {
            // A failure here is only logged and setup continues.
            ServiceProviderSelector.setBroadcastStandard(2);
        } catch (ServiceProviderException e) {
            DebugLog.error("MtvPlayerOneSeg", "fail setBroadcastStandard " + e);
        }
        try {
            configureArea(0);
            this.mServiceGuide = ServiceGuide.getInstance();
            this.mServiceGuide.checkLooper();
            this.mServiceGuide.addListener(this);
            this.serviceContext = ServiceContext.getInstance();
            this.serviceContext.addListener(this);
            createPlayer(false);
            broadcastReady = true;
        } catch (Exception e) {
            DebugLog.error("MtvPlayerOneSeg", " fail to init broadcast " + e);
        } finally {
            // The earlier post is removed first so that retries never pile up more than one
            // pending initRunnable.
            if (!broadcastReady) {
                this.handler.removeCallbacks(this.initRunnable);
                this.handler.postDelayed(this.initRunnable, 100L);
            }
        }
    }

    /**
     * Runs 10 seconds after startSignalTimer unless stopSignalTimer cancels it first.
     */
    private void notifyNoSignal() {
        notifyListeners(16394, 16643, 0, null);
    }

    /**
     * The bulk-change event only triggers an EPG refresh when the last media event had code 0.
     */
    private void scheduleEpgIfReady(PlayerStatus player) {
        if (player.code == 0) {
            this.scheduleEpgUpdate();
        }
    }

    /**
     * eventData must be an Integer, since it is cast to int; nothing is sent once stopped is set.
     */
    private void notifyEventUpdate(Object eventData, PlayerStatus player) {
        if (!this.stopped) {
            this.notifyUpdateListeners(28677, player.code, (int)eventData, null);
        }
    }

    /**
     * The external and internal paths differ only in the base directory from ServiceContext.
     */
    static String getExternalVideoDir() {
        return ServiceContext.ONESEG_TV_FILE_DIRECTORY_EXTERNAL_SD + "/MobileTV/Videos/";
    }

    static String getExternalThumbDir() {
        return ServiceContext.ONESEG_TV_FILE_DIRECTORY_EXTERNAL_SD + "/MobileTV/Videos/thumbnails/";
    }

    /**
     * Without force an existing client is kept; onBinderDied passes true to replace a client whose
     * binder has died, and the new one starts with no display.
     */
    private void createPlayer(boolean force) {
        DebugLog.debug("MtvPlayerOneSeg", "MtvPlyaerOneSegBase: makePlayer()");

        synchronized (MtvPlayerOneSegBase.stateLock) {
            if (this.mPlayer == null || force == true) {
                this.mPlayer = new SMPlayerClient();
                this.mPlayer.setListener(this);
                this.mPlayer.setDisplay(null, 0);
            }
        }
    }

    public static String getInternalVideoDir() {
        return ServiceContext.ONESEG_TV_FILE_DIRECTORY_INTERNAL_SD + "/MobileTV/Videos/";
    }

    /**
     * Listener callbacks run while stateLock is held, so a listener must not wait on another
     * thread that needs the lock.
     */
    private void notifyBuffering(int subCode, int arg1) {
        synchronized (MtvPlayerOneSegBase.stateLock) {
            this.listeners.forEach(listener -> Optional.ofNullable(listener).ifPresent(Valuelistener -> Valuelistener.onMtvPlayerBufferingNotify(subCode, arg1)));
        }
    }

    public static String getInternalThumbDir() {
        return ServiceContext.ONESEG_TV_FILE_DIRECTORY_INTERNAL_SD + "/MobileTV/Videos/thumbnails/";
    }

    /**
     * Once a channel above 0 is set, only subCode 24580 reaches listeners; for example with
     * mChannelIndex 20, a 24579 event is only logged. With a channel of 0 or -1, every event is
     * delivered.
     */
    private void notifyDiscovery(int subCode, int arg1) {
        if (subCode != 24580 && this.mChannelIndex > 0) {
            DebugLog.error("MtvPlayerOneSeg", "notifyDiscovery not executed what=" + subCode + ", arg1=" + arg1);
        } else {
            synchronized (MtvPlayerOneSegBase.stateLock) {
                this.listeners.forEach(listener -> Optional.ofNullable(listener).ifPresent(Valuelistener -> Valuelistener.onMtvPlayerDiscoveryNotify(subCode, arg1)));
            }

        }
    }

    /**
     * Null and duplicate listeners are ignored, so attaching the same listener twice gives it one
     * copy of each event.
     */
    final void attachListener(MtvPlayerListener listener) {
        synchronized (MtvPlayerOneSegBase.stateLock) {
            if (listener != null && !this.listeners.contains(listener)) {
                this.listeners.add(listener);

                this.listeners.forEach(remainedListener -> DebugLog.verbose("MtvPlayerOneSeg", "attach remained listener = " + remainedListener.toString()));
            }

        }
    }

    /**
     * The PHL target area gets the shorter channel list, and every other area gets CHANNEL_IDS.
     */
    void configureArea(int areaCode) {
        ServiceProviderSelector.setArea(areaName, areaCode);
        if ("PHL".equalsIgnoreCase(MtvFeatureConfig.targetArea)) {
            ServiceProviderSelector.setAreaChannelNumbers(areaName, MtvController.CHANNEL_IDS_SHORT);
        } else {
            ServiceProviderSelector.setAreaChannelNumbers(areaName, MtvController.CHANNEL_IDS);
        }
    }

    /**
     * Returns -1 when no channel is mapped, when a rescan is started, or when select throws; it
     * returns 0 when select is attempted or the channel is not in the map.
     */
    int selectChannel() {
        mScanRunning = false;
        int result = -1;
        // An empty map means the last scan found nothing, so the discovery failure is reported
        // instead of selecting.
        if (this.mChannelToIndex.size() == 0) {
            DebugLog.error("MtvPlayerOneSeg", "no services are available");
            this.notifyDiscovery(24580, 24834);
        } else {
            this.notifyDiscovery(24579, this.mChannelIndex);
            // A map without a services array cannot be resolved, so a fresh scan is started and
            // the selection happens when it completes.
            if (this.mServices == null) {
                this.restartScan();
            } else {
                int index;
                if (this.mChannelToIndex.get(this.mChannelIndex, -1) != -1) {
                    DebugLog.info("MtvPlayerOneSeg", " + startChannel : channel(" + this.mChannelIndex + ") found");
                    index = this.mChannelToIndex.get(this.mChannelIndex);
                    // A negative index leaves mChannelService as it was, which is null after
                    // setChannel.
                    if (index >= 0) {
                        this.mChannelService = this.mServices[index];
                    }
                    if (this.mPlayer != null) {
                        // The surface is attached before select, because the data source arrives
                        // later through serviceContextUpdate and the player must already have its
                        // display then.
                        this.mPlayer.setDisplay(this.mSurfaceHolder, 0);
                        this.mPlayer.getState();
                    }
                    try {
                        DebugLog.info("MtvPlayerOneSeg", "mServiceContext.select(mChannelService) call.. mChannelService = " + this.mChannelService);
                        if (this.serviceContext != null && this.mChannelService != null) {
                            this.serviceContext.select(this.mChannelService);
                        }

                        // Result 0 is also returned when the context or the service is null and
                        // select was skipped.
                        result = 0;
                    } catch (Exception e) {
                        DebugLog.error("MtvPlayerOneSeg", "fail to ServiceContext select");
                    }
                    this.notifyListeners(16386, 0, 0, null);
                } else {
                    // The channel is missing from the map, so listeners get 16394 with 16642 and
                    // no select call is made.
                    DebugLog.info("MtvPlayerOneSeg", " + discoverAndSelect mode: channel[" + this.mChannelIndex + "] not found");
                    notifyListeners(16394, 16642, 0, null);
                    result = 0;
                }
            }

        }

        return result;
    }

    /**
     * Tears down in a fixed order: unbind the player, drop listeners, clear the handler queue and
     * stop its thread, detach from the guide and context, then recycle thumbnails. initHandler
     * must have run first, because handler is used without a null check.
     */
    void releasePlayer() {
        DebugLog.debug("MtvPlayerOneSeg", "MtvPlyaerOneSegBase: deletePlayer()");

        if (this.mPlayer != null) {
            this.mPlayer.unbind2(1);
            this.mPlayer.unbind();
            this.mPlayer = null;
        }

        mSurfaceView = null;
        mSurfaceHolder = null;

        synchronized (MtvPlayerOneSegBase.stateLock) {
            this.listeners.clear();
        }

        // Clearing the queue before quitting makes sure no queued EPG refresh, retry or signal
        // timeout runs after release.
        this.handler.removeCallbacksAndMessages(null);
        if (this.mHandlerThread != null) {
            this.mHandlerThread.quit();
            this.mHandlerThread = null;
        }

        if (this.mServiceGuide != null) {
            this.mServiceGuide.removeListener(this);
            this.mServiceGuide.flushMessageQueue();
            this.mServiceGuide = null;
            broadcastReady = false;
        }
        if (this.serviceContext != null) {
            this.serviceContext.removeListener(this);
        }

        // Each bitmap is recycled before the list is cleared, so none of them may be drawn after
        // release.
        synchronized (this.thumbnails) {
            this.thumbnails.forEach(Bitmap::recycle);
            this.thumbnails.clear();
        }
    }

    /**
     * Logs the listeners that remain after the removal; removing a listener that was never
     * attached changes nothing.
     */
    final void detachListener(MtvPlayerListener listener) {
        synchronized (MtvPlayerOneSegBase.stateLock) {
            this.listeners.remove(listener);

            if (!this.listeners.isEmpty()) {
                this.listeners.forEach(remainedListener -> DebugLog.verbose("MtvPlayerOneSeg", "detach remained listener = " + remainedListener.toString()));
            } else {
                DebugLog.verbose("MtvPlayerOneSeg", "detach remained no listener");
            }

        }
    }

    /**
     * The map is cleared and the scan flag set before the completion handler runs, so
     * discoverServices reports each channel it finds and waits 50 ms before selecting.
     */
    void restartScan() {
        mChannelToIndex.clear();

        mScanRunning = true;

        serviceGuideUpdate(2, null);
    }

    // ---------------------------------------------
    // Interface implementation : PlayerListener - start
    // ---------------------------------------------

    @Override
    public void onSpecialError(SMPlayerClient mp, int errorCode) {
        DebugLog.error("MtvPlayerOneSeg", "onRecordingErr err=" + errorCode);
        // Error 1 maps to 16898, 2 to 16899, 4 to 16900, and any other code to 16897; the same
        // value goes to listeners and to the result listener.
        final int recError = errorCode == 1 ? 16898 : errorCode == 2 ? 16899 : errorCode == 4 ? 16900 : 16897;
        this.notifyListeners(16395, recError, 0, null);
        synchronized (MtvPlayerOneSegBase.stateLock) {
            if (this.resultListener != null) {
                this.resultListener.onRecordError(recError, 0);
            }
        }
    }

    @Override
    public void onBuffering(SMPlayerClient mp, int what, int percent) {
        // States 0, 1 and 2 become 20481, 20482 and 20483, and only progress passes its percentage
        // on; any other value is ignored and the state is left unchanged.
        switch (what) {
            case 0:
                DebugLog.info("MtvPlayerOneSeg", "onBufferingBegin");
                this.mPlayerBufferingState = 20481;
                this.notifyBuffering(20481, 0);
                return;
            case 1:
                DebugLog.info("MtvPlayerOneSeg", "onBuffering progress_in_percent=" + percent);
                this.mPlayerBufferingState = 20482;
                this.notifyBuffering(20482, percent);
                return;
            case 2:
                DebugLog.info("MtvPlayerOneSeg", "onBufferingEnd");
                this.mPlayerBufferingState = 20483;
                this.notifyBuffering(20483, 0);
                return;
        }
    }

    @Override
    public void onError(SMPlayerClient mp, int errorCode) {
        DebugLog.error("MtvPlayerOneSeg", "onError errorcode=" + errorCode);
        // Error code 135171 is reported with 16644 and every other code with 16641; the raw code
        // goes along as the second value.
        this.notifyListeners(16394, errorCode == 135171 ? 16644 : 16641, errorCode, null);
    }

    @Override
    public void onSignalChanged(SMPlayerClient mp, int previous, int current) {
        DebugLog.debug("MtvPlayerOneSeg", "onSignalStatusChanged pre=" + previous + ", now=" + current);
        // State 2 starts the 10-second no-signal timer once, and any other state cancels it.
        if (current == 2) {
            if (!this.signalTimerActive) {
                this.startSignalTimer();
            }
        } else {
            this.stopSignalTimer();
        }
    }

    @Override
    public void onStateChanged(SMPlayerClient mp, int completionStatus) {
        // The completion status goes to listeners as 16400 and to the result listener as a
        // finished recording.
        DebugLog.error("MtvPlayerOneSeg", "onRecordingEnd success=" + completionStatus);
        this.notifyListeners(16400, completionStatus, 0, null);
        synchronized (MtvPlayerOneSegBase.stateLock) {
            if (this.resultListener != null) {
                this.resultListener.onRecordEnded(completionStatus, 0);
            }
        }
    }

    @Override
    public void onBinderDied(SMPlayerClient mp) {
        DebugLog.error("MtvPlayerOneSeg", "onMediaSMPlayerError call...");
        // A new client is created in place of the dead one, and listeners are then sent the
        // no-signal error 16394 with 16641 and 17153.
        this.createPlayer(true);

        DebugLog.info("MtvPlayerOneSeg", "notify MTV_ERROR_PLAYER_PLAYING_NO_SIGNAL");
        notifyListeners(16394, 16641, 17153, null);
    }

    @Override
    public void onFrameReady(SMPlayerClient mp, Object data) {
        // With a result listener set, the raw frame goes only to it; otherwise the frame is scaled
        // and kept as a thumbnail, and listeners get the new thumbnail count.
        synchronized (MtvPlayerOneSegBase.stateLock) {
            if (this.resultListener != null) {
                this.resultListener.onFrameCaptured(0, 0, data);
            } else {
                synchronized (this.thumbnails) {
                    // Frames that arrive after the player has stopped are dropped and are not
                    // recycled.
                    if (!this.mPlayer.isStopped()) {
                        Bitmap bitmap = (Bitmap)data;
                        Bitmap scaledBitmap = scaleBitmap(bitmap, 640);
                        // createScaledBitmap can return the source itself when the size is
                        // unchanged, so the original is recycled only when a separate bitmap came
                        // back.
                        if (!bitmap.equals(scaledBitmap)) {
                            bitmap.recycle();
                        }

                        this.thumbnails.add(scaledBitmap);

                        this.notifyListeners(16398, this.thumbnails.size(), 0, null);
                    }
                }
            }
        }
    }

    @Override
    public void onEvent(SMPlayerClient smPlayerClient, int command, int result) {
        // Turns finished player commands into listener events; commands not listed below are only
        // logged.
        String commandName = asyncCommandNames.get(command);
        DebugLog.debug("MtvPlayerOneSeg", "onAsyncCmdComplete command=" + command + " [" + commandName + "], result=" + result);

        switch (command) {
            case 1:
            case 39:
                // Commands 1 and 39 are the OPEN variants. Position is reset, playback starts on
                // result 0 or the player is closed otherwise, and 16391 carries false to tell an open from a
                // start.
                mPlayerPlaybackPosition = 0;

                if (result == 0) {
                    this.mPlayer.start();
                } else {
                    this.mPlayer.close();
                }

                notifyListeners(16391, result, 0, false);

                // Holds this callback thread for 300 ms after an open completes before later
                // callbacks can run on it.
                try {
                    Thread.sleep(300L);
                } catch (InterruptedException ex) {
                }
                break;
            case 5:
                // The START commands (5 and 40) send 16391 with true, while the open commands send
                // false.
                notifyListeners(16391, result, 0, true);
                break;
            case 9:
                this.notifyListeners(16389, 0, result, null);
                break;
            case 17:
                DebugLog.info("MtvPlayerOneSeg", "SMPLAYER_ASYNC_CMD_RECORD_START: result=" + result);
                this.notifyListeners(16399, 0, result, null);
                synchronized (MtvPlayerOneSegBase.stateLock) {
                    if (this.resultListener != null) {
                        this.resultListener.onRecordStarted(result, 0);
                    }
                }
                break;
            case 8:
                this.notifyListeners(16384, 0, 0, null);
                break;
            case 10:
                // After RESUME, listeners are first given the last stored position and then the
                // command result.
                this.notifyListeners(16387, this.mPlayerPlaybackPosition, 0, null);
                this.notifyListeners(16392, 0, result, null);
                break;
            case 40:
                notifyListeners(16391, result, 0, true);
                break;
            case 11:
                // The seek result is divided by 1000 with integer division before it is stored and
                // sent, so 65999 becomes 65, the seconds scale onElapsedTime uses.
                this.notifyListeners(16402, this.mPlayerPlaybackPosition = result / 1000, 0, null);
                break;
        }

    }

    // ---------------------------------------------
    // Interface implementation : PlayerListener - end
    // ---------------------------------------------

    // -----------------------------------------------------------------------------------------
    // Interface implementation : onElapsedTime
    // -----------------------------------------------------------------------------------------
    private int mPlayerPlaybackPosition = 0;

    /**
     * The reported second is stored so that a later RESUME can report it again.
     */
    @Override
    public void onElapsedTime(SMPlayerClient smPlayerClient, int sec) {
        DebugLog.verbose("MtvPlayerOneSeg", "onTime sec=" + sec);
        this.notifyListeners(16387, sec, 0, null);

        mPlayerPlaybackPosition = sec;
    }

    // -----------------------------------------------------------------------------------------
    // Interface implementation : onVideoSizeChanged
    // -----------------------------------------------------------------------------------------
    @Override
    public void onVideoSizeChanged(SMPlayerClient mp, int width, int height) {
        DebugLog.info("MtvPlayerOneSeg", "onStartVideoTask");
        this.notifyListeners(16405, width, height, null);
    }

    // -----------------------------------------------------------------------------------------
    // Interface implementation : onEndOfContent
    // -----------------------------------------------------------------------------------------
    @Override
    public void onEndOfContent(SMPlayerClient mp) {
        DebugLog.info("MtvPlayerOneSeg", "onEndOfContent");
        this.notifyListeners(16397, 0, 0, null);
    }

    // -----------------------------------------------------------------------------------------
    // Interface implementation : onClosedCaption for Closed Caption
    // -----------------------------------------------------------------------------------------
    @Override
    public void onClosedCaption(String text) {
        // Captions reach listeners only while captions are enabled and the player is not stopped.
        if (mCaptionEnabled && !stopped) {
            DebugLog.info("MtvPlayerOneSeg", "onClosedCaption call");
            this.notifyListeners(16396, 0, 0, text);
        }
    }

    /**
     * Records the event type first so that scheduleEpgUpdate sees the new state, then reacts to
     * STOPPED, INITIATED and COMPONENT_IDENTIFIED; any other event only updates the state.
     */
    public void serviceContextUpdate(ServiceContext bcServiceContext, int eventType, int reason, Object eventData) {
        String serviceContextEventName = serviceContextEventNames.get(eventType);
        String serviceContextReasonName = serviceContextEventNames.get(reason);
        DebugLog.debug("MtvPlayerOneSeg", "serviceContextUpdate event=" + eventType + " [" + serviceContextEventName + "], code=" + reason + " [" + serviceContextReasonName + "]");

        this.serviceContextState = eventType;
        switch (eventType) {
            case 100:
                DebugLog.info("MtvPlayerOneSeg", "ServiceGuide.flushMessageQueue() call...");
                // Flushing the guide queue on stop drops guide events that were queued for the
                // service that has just stopped.
                this.mServiceGuide.flushMessageQueue();
                this.notifyListeners(12290, reason, 0, null);
                break;
            case 102:
                switch (reason) {
                    case 116:
                    case 111:
                    case 113:
                        this.notifyListeners(16394, 16641, 0, null);
                        break;
                    case 110:
                        // On SERVICE_CONTEXT_REASON_SUCCESS the event data must be the component
                        // array; it is handed back to the context and then turned into the
                        // player's data source.
                        ProgramComponent[] components = (ProgramComponent[])eventData;
                        if (this.serviceContext != null) {
                            this.serviceContext.setComponent(components);
                        }
                        final String dataSource = buildUri(this.mChannelService, components);

                        // mPlayer is used without a null check, so a player must exist when
                        // components are identified.
                        this.mPlayer.setDataSource(dataSource, 5);
                        break;
                    case 112:
                        notifyListeners(16394, 16642, 0, null);
                        break;
                }
                break;

            case 101:
                this.notifyListeners(12289, 0, 0, null);
                break;
        }

    }

    /**
     * Handles scan and guide events by index: 0 starts a scan, 1 reports progress, 2 completes it,
     * 3 fails it, 16 and 18 use the last media event, and 20 forces a stop. Other events are only
     * logged.
     */
    public void serviceGuideUpdate(int eventType, Object eventData) {
        DebugLog.info("MtvPlayerOneSeg", "serviceGuideUpdate event=" + eventType + " [" + serviceGuideEventNames[eventType] + "]");
        switch (eventType) {
            case 0:
                // A new scan starts with an empty channel map, so channels from an earlier scan
                // cannot be selected.
                this.mChannelToIndex.clear();
                this.notifyDiscovery(24577, 0);
                break;
            case 19:
                DebugLog.debug("MtvPlayerOneSeg", "SERVICE_GUIDE_EVENT_BML_DATA_READY received but eventData is null");
                break;

            case 1:
                // For progress the event data must be an Integer; a negative value is taken as a
                // full refresh by refreshServices.
                this.refreshServices((Integer) eventData);
                break;

            case 2:
                this.discoverServices();
                break;

            case 3:
                this.mScanRunning = false;
                this.notifyDiscovery(24580, 24833);
                break;
            case 20:
                try {
                    // The 16645 update is sent even if stopForce throws.
                    this.serviceContext.stopForce();
                } catch (Exception e) {
                    DebugLog.error("MtvPlayerOneSeg", "fail ServiceContext.stopForce " + e);
                }
                this.notifyUpdateListeners(16645, 0, 0, null);
                break;
            case 18:
                // Parental-control data is passed on only when a media event has been recorded.
                Optional.ofNullable(MtvPlayerOneSegBase.this.mLastMediaEvent).ifPresent(mediaEvent -> notifyEventUpdate(eventData, mediaEvent));
                break;
            case 16:
                Optional.ofNullable(MtvPlayerOneSegBase.this.mLastMediaEvent).ifPresent(mediaEvent -> scheduleEpgIfReady(mediaEvent));

                break;
        }

    }

    /**
     * Maps each physical channel to the first service index that carries it, so services on
     * channels 20, 20 and 21 map to {20:0, 21:2}, and then posts selectChannel. A null result
     * reports the discovery failure and selects nothing.
     */
    private void discoverServices() {
        // The scan flag is read and cleared first, so only the scan started by restartScan gets
        // reports for each channel.
        boolean isServiceExisting = this.mScanRunning;
        this.mScanRunning = false;
        try {
            this.mServices = this.mServiceGuide.findServices(null);
            if (this.mServices == null) {
                this.notifyDiscovery(24580, 24834);
                return;
            }

            int count = 0;
            for (int i = 0; i < this.mServices.length; ++i) {
                final MtvProvider.MtvChannel channel = toMtvChannel(this.mServices[i]);
                // The first service for a given physical channel wins, and later services with the same one are
                // skipped.
                if (this.mChannelToIndex.get(channel.physicalChannel, -1) == -1) {
                    this.mChannelToIndex.put(channel.physicalChannel, i);
                    // After restartScan cleared the map, three new channels are sent one at a time
                    // with counts 1, 2 and 3.
                    if (isServiceExisting) {
                        List<MtvProvider.MtvChannel> list = new ArrayList<>(1);
                        list.add(channel);

                        final int channelCount = mChannelToIndex.size();
                        this.notifyUpdateListeners(28674, channelCount, 0, list);
                        // The selection waits 50 ms when channel updates were sent and runs at
                        // once otherwise.
                        count = 50;
                    }
                    DebugLog.verbose("MtvPlayerOneSeg", "Service[" + i + "]=" + channel.toString() + " found.. delay : " + count);
                }
            }

            // Posting instead of calling keeps selectChannel behind the updates already queued on
            // the handler thread.
            this.handler.postDelayed(this::selectChannel, count);
        } catch (Exception e) {
            DebugLog.error("MtvPlayerOneSeg", "Exception occured while SERVICE_GUIDE_EVENT_UPDATE_COMPLETED " + e);
        }
    }

    /**
     * Handles progress during a scan; only channels not yet in the map are added and sent in one
     * batch. For example, a scan at 30% that finds channels 20 and 21 sends both with count 2, and
     * at 60% finding 20, 21 and 22 sends only 22 with count 3.
     */
    private void refreshServices(int percentage) {
        try {
            this.mServices = this.mServiceGuide.findServices(null);
            if (this.mServices != null && this.mServices.length != 0) {
                int selectedIndex = -1;
                MtvProvider.MtvChannel selectedChannel = null;

                // A last media event with code 0 carries the selected physical channel as an
                // Integer in data.
                if (this.mLastMediaEvent != null && this.mLastMediaEvent.code == 0) {
                    selectedIndex = (int)this.mLastMediaEvent.data;
                }

                List<MtvProvider.MtvChannel> list = new ArrayList<>();
                // A negative percentage means a full refresh: the map is rebuilt and every channel
                // is sent again.
                if (percentage < 0) {
                    this.mChannelToIndex.clear();
                }
                for (int i = 0; i < this.mServices.length; ++i) {
                    final MtvProvider.MtvChannel channel = toMtvChannel(this.mServices[i]);
                    if (percentage < 0) {
                        // During a full refresh, a type-1 channel matching a type-2 media event is
                        // reported separately as 28679.
                        if (this.mLastMediaEvent != null && this.mLastMediaEvent.type == 2 && selectedIndex == channel.physicalChannel && channel.type == 1) {
                            selectedChannel = channel;
                        }
                    }
                    if (this.mChannelToIndex.get(channel.physicalChannel, -1) == -1) {
                        this.mChannelToIndex.put(channel.physicalChannel, i);
                        list.add(channel);
                        DebugLog.verbose("MtvPlayerOneSeg", "Service[" + i + "]=" + channel.toString());
                    }
                }

                if (list.size() > 0) {
                    this.notifyUpdateListeners(28674, this.mChannelToIndex.size(), 0, list);
                }
                if (selectedChannel != null) {
                    this.notifyUpdateListeners(28679, 0, 0, selectedChannel);
                }
                // Progress is reported only for percentages of 0 or more, while the empty case
                // below reports it for any value.
                if (percentage >= 0) {
                    this.notifyDiscovery(24578, percentage);
                }
            } else {
                this.notifyDiscovery(24578, percentage);
                DebugLog.error("MtvPlayerOneSeg", "no services are available");
            }
        } catch (Exception e) {
            DebugLog.error("MtvPlayerOneSeg", "Exception SERVICE_GUIDE_EVENT_UPDATE_PROGRESS " + e);
        }
    }

    /**
     * Delivers to every non-null listener while holding stateLock; ArrayList.forEach checks for
     * changes made during the loop, so a callback must not attach or detach listeners.
     */
    final void notifyListeners(int eventCode, int code1, int code2, Object eventData) {
        synchronized (MtvPlayerOneSegBase.stateLock) {
            this.listeners.forEach(listener -> Optional.ofNullable(listener).ifPresent(Valuelistener -> Valuelistener.onMtvPlayerNotify(eventCode, code1, code2, eventData)));
        }
    }

    /**
     * Same locking and null skipping as notifyListeners, but calls the update callback.
     */
    final void notifyUpdateListeners(int subCode, int arg1, int arg2, Object obj) {
        synchronized (MtvPlayerOneSegBase.stateLock) {
            this.listeners.forEach(listener -> Optional.ofNullable(listener).ifPresent(Valuelistener -> Valuelistener.onMtvPlayerUpdateNotify(subCode, arg1, arg2, obj)));
        }
    }

    /**
     * Lets a listener attached during buffering catch up: both begin (20481) and progress (20482)
     * are replayed as a single begin with 0.
     */
    final void notifyInitial(MtvPlayerListener listener) {
        if (this.mPlayerBufferingState == 20481 || this.mPlayerBufferingState == 20482) {
            DebugLog.debug("MtvPlayerOneSeg", "notifyInitial: mPlayerBufferingState=" + this.mPlayerBufferingState);
            listener.onMtvPlayerBufferingNotify(20481, 0);
        }
    }

    void setResultListener(ResultListener listener) {
        synchronized (MtvPlayerOneSegBase.stateLock) {
            this.resultListener = listener;
        }
    }

    /**
     * Clears only when the caller passes the current listener, so a stale removal cannot drop a
     * listener set later.
     */
    void removeResultListener(ResultListener listener) {
        synchronized (MtvPlayerOneSegBase.stateLock) {
            if (listener == this.resultListener) {
                this.resultListener = null;
            }
        }
    }

    /**
     * Read under stateLock by the recording and frame callbacks.
     */
    private ResultListener resultListener = null;

    /**
     * Resets per-channel state before the next selectChannel: buffering, service, audio
     * components, the signal timer and the EPG data. stopSignalTimer can send 16387 if the timer
     * was running.
     */
    final void setChannel(int channel) {
        mPlayerBufferingState = 20480;
        mChannelIndex = channel;
        mChannelService = null;
        componentList.clear();
        audioComponentIndex = -1;
        stopSignalTimer();
        clearPrograms();
    }
}
