/*
 * Singleton controller for a one-seg broadcast player that opens either a live physical channel or
 * a recorded TS file, starts and stops it through the service context and the player client, and
 * records the live stream into an .ets/.pco file pair with a JPEG thumbnail. Callers must open
 * content first (selectChannel or getFileStatus), which stores it in mLastMediaEvent, and then
 * call start; stop, close and the posted runnables all read that same field. Live playback starts
 * a signal poll that re-posts itself every 2 seconds on the shared handler; it also feeds the
 * frame-rate and antenna-level windows that decide a seamless channel change. Other parts gather
 * captured frames into an animated GIF, manage audio focus and a media session, and report LTE
 * band 28 camping to a demux service. A reference count, raised by getSecondaryInstance and
 * lowered by getSignalStrength, decides when the shared resources are torn down.
 */
package com.samsung.android.app.dtv.sbtvd.player;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaMetadata;
import android.media.MediaRouter;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.SemSystemProperties;
import android.provider.Settings;
import android.telephony.CellIdentityLte;
import android.telephony.CellInfo;
import android.telephony.CellInfoLte;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.quramsoft.agifEncoder.QuramAGIFEncoder;
import com.samsung.android.app.dtv.sbtvd.R;
import com.samsung.android.app.dtv.sbtvd.common.MtvInterface;
import com.samsung.android.app.dtv.sbtvd.common.AppPreferences;
import com.samsung.android.app.dtv.sbtvd.common.AudioController;
import com.samsung.android.app.dtv.sbtvd.common.KeyEventListener;
import com.samsung.android.app.dtv.sbtvd.common.Lte28SwitchConfig;
import com.samsung.android.app.dtv.sbtvd.common.MtvController;
import com.samsung.android.app.dtv.sbtvd.common.MtvFeatureConfig;
import com.samsung.android.app.dtv.sbtvd.common.MtvPlayerListener;
import com.samsung.android.app.dtv.sbtvd.log.DebugLog;
import com.samsung.android.app.dtv.sbtvd.system.AudioVolumeController;
import com.samsung.android.app.dtv.sbtvd.system.ParentalLock;
import com.samsung.android.app.dtv.sbtvd.provider.MtvProvider;
import com.samsung.android.app.dtv.sbtvd.provider.MtvWatchLogProvider;
import com.samsung.android.app.dtv.sbtvd.provider.MtvChannelManager;
import com.samsung.android.dtv.sbtvd.BroadcastServiceException;
import com.samsung.android.dtv.sbtvd.ServiceContext;
import com.samsung.android.dtv.sbtvd.esg.ProgramComponent;
import com.samsung.android.dtv.sbtvd.esg.ServiceGuide;
import com.samsung.android.dtv.sbtvd.esg.TvFile;
import com.samsung.android.dtv.sbtvd.provider.ServiceProviderException;
import com.samsung.android.dtv.sbtvd.provider.ServiceProviderSelector;
import com.samsung.android.dtv.sbtvd.signal.SignalService;
import com.samsung.android.dtv.sbtvd.signal.SignalValue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.Executor;

/**
 * Many interface methods do something other than their names say (for example getSignalStrength
 * releases a reference and getFormat ends a recording), so callers must be matched against the
 * bodies below, not the names.
 */
public class MtvOneSegPlayer
    extends MtvPlayerOneSegBase
    implements MtvController
{
    private static final String TAG = "MtvPlayerOneSeg";

    /**
     * Created eagerly, so getInstance never returns null; instanceLock also guards the
     * pendingAction reference count.
     */
    private static MtvOneSegPlayer instance = new MtvOneSegPlayer();
    private static final Object instanceLock = new Object();
    /**
     * saveImeiIfMissing only proceeds while no file exists at this path.
     */
    static String imeiFlagPath = "/data/one-seg/ahrh.dat";

    /**
     * The recording or playback TS file; it is opened together with pcoFile, which shares its base
     * name, and the two are closed and cleared together.
     */
    private MtvFileManager.TvFileHandler recordFile;
    private MtvFileManager.TvFileHandler pcoFile;
    /**
     * Built and started in initialize, and released in the teardown branch of getSignalStrength.
     */
    private AudioTrack audioTrack;
    private MediaRouter.Callback routeCallback;

    /**
     * Null means no listener is registered; prepareCapture registers one only in that case and the
     * teardown unregisters and clears it.
     */
    private PhoneStateListener cellStateListener = null;
    /**
     * Last band-28 result pushed to the demux service; it is compared before pushing, so the
     * service is told only when the value flips.
     */
    private boolean lteB28Active = false;
    private AppPreferences prefs = null;

    private MediaSession mediaSession = null;
    private Bitmap albumArt = null;

    private KeyEventListener keyListener = null;
    /**
     * Replaced in initialize by the value stored in preferences when the band-28 switch feature is
     * on.
     */
    private Lte28SwitchConfig switchConfig = Lte28SwitchConfig.LTE28_SWITCH_CONFIG_AUTO;

    /**
     * Set by startInternal; closeInternal subtracts it from the current time to get the whole
     * minutes watched for the watch log.
     */
    private long openStartTime;
    /**
     * When non-null, pollSignal fills the two sample windows and checkSeamlessChange may announce
     * this channel; setChannel(MtvChannel) with null clears the windows.
     */
    private MtvProvider.MtvChannel seamlessChannel;

    /**
     * The three runnables are posted to the handler by resetCapture, getErrorCode and
     * getChannelCount respectively, each after removing any pending copy, so at most one of each
     * is queued.
     */
    private final Runnable searchRunnable = () -> notifyNoSignal();
    private final Runnable pauseRunnable = () -> pauseOrMute();
    private final Runnable resumeRunnable = () -> resumePlayback2();

    /**
     * Shifted by the zone and DST offsets in createRecording; buildTvFile applies the same shift
     * to the current time so the difference is plain elapsed time.
     */
    private Date recordStartTime = null;
    private Bitmap capturedFrame = null;
    private String recordProgramName = null;
    /**
     * Recording mode passed to createRecording; stopRecordingInternal turns 1 into thumbnail
     * format 1 and every other value into 0.
     */
    private int recordFormat = 2;
    private int recordChannel = 0;
    /**
     * True only between a successful record start and stopRecordingInternal; getState uses it to
     * report 16388 instead of 16387.
     */
    private boolean recording = false;

    private Context appContext = null;
    private AudioController audioFocusController = null;
    /**
     * Set from the result of requestAudioFocus; close and stop unmute and clear it only when it is
     * true.
     */
    private boolean hasAudioFocus = false;

    /**
     * Channel recorded for the watch log; it is -1 unless logging is enabled when a live channel
     * starts, and closeInternal writes a log entry only when it is above zero.
     */
    private int watchChannelNumber = -1;

    /**
     * Registered on every holder taken by attachSurface or registerSurfaceCallback; when the
     * surface appears later it binds the player to it, which is how attachSurface without
     * immediate enabling gets a display.
     */
    private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            DebugLog.debug(TAG, "surfaceChanged format=" + format + ", width=" + width + ", height=" + height);
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            DebugLog.debug(TAG, "surfaceCreated");
            if (mPlayer != null) {
                mPlayer.setDisplay(holder, 0);
                mPlayer.setSurface();
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            DebugLog.debug(TAG, "surfaceDestroyed");
        }
    };

    @Override
    public int attachSurface(SurfaceView surfaceView, boolean enableSurfaceImmediately) {
        // Null views and the holder already in use return 0 without re-registering, so the same
        // callback is not added twice for one holder.
        if (surfaceView == null || surfaceView.getHolder().equals(mSurfaceHolder))
        {         //skip register newView
            return 0;
        }

        this.mSurfaceView = surfaceView;
        DebugLog.info(TAG, "registerSurfaceview SurfaceView = " + this.mSurfaceView.toString());
        mSurfaceHolder = this.mSurfaceView.getHolder();
        mSurfaceHolder.addCallback(this.surfaceCallback);

        // With enableSurfaceImmediately false the player is bound only when surfaceCreated fires
        // for this holder.
        if (enableSurfaceImmediately && (mPlayer != null))
        {
            mPlayer.setDisplay(mSurfaceHolder, 0);
            mPlayer.setSurface();
        }
        return 0;
    }

    /**
     * Posted by release(); it aborts a running service guide update.
     */
    private final Runnable cancelSearchRunnable = () -> {
        DebugLog.info(TAG, "mRunnableCancelSearch: area=" + MtvPlayerOneSegBase.areaName);

        ServiceGuide.abortUpdate();
    };

    /**
     * Posted by clearBuffers after closeInternal.
     */
    private final Runnable searchAndStartRunnable = () -> runSearchAndStart();

    /**
     * Registered by createRecording before the record start; on end or error it removes itself,
     * and stopRecordingInternal also removes it in case neither callback came.
     */
    private final ResultListener recordListener = new ResultListener()
    {
        @Override
        public void onFrameCaptured(int frame, int total, Object img)
        {
            DebugLog.debug(TAG, "IRecordListener:OnCaptureFrame arg1=" + frame + ", arg2=" + total);
            // Kept until stopRecordingInternal, which writes it as the recording thumbnail when
            // the recording completes.
            capturedFrame = (Bitmap) img;
        }

        @Override
        public void onRecordEnded(int reason, int total)
        {
            removeResultListener(this);
        }

        @Override
        public void onRecordError(int reason, int total)
        {
            removeResultListener(this);
        }

        @Override
        public void onRecordStarted(int type, int total)
        {
            DebugLog.debug(TAG, "IRecordListener:OnRecordingStart arg1=" + type + ", arg2=" + total);
            // Derives the thumbnail base name from the open record file, for example
            // ".../OneSeg1234.ets" gives "OneSeg1234"; saveThumbnail refuses format 1 thumbnails
            // while this is still null.
            recordProgramName = Optional.ofNullable(recordFile)
                    .map(f -> new File(f.path).getName().replace(".ets", "")).orElse(null);
        }
    };

    /**
     * Private so that the eager instance is the only one.
     */
    private MtvOneSegPlayer()
    {
        DebugLog.debug(TAG, "MtvPlayerOneSeg constructor called");
    }

    /**
     * Used as the executor for cell-state callbacks so they run first on the player handler; with
     * no handler the command is dropped.
     */
    private void postToFront(Runnable r)
    {
        Optional.ofNullable(super.handler).ifPresent(h -> h.postAtFrontOfQueue(r));
    }

    /**
     * Opens a broadcast channel and records it in mLastMediaEvent. It does not start playback. Returns
     * -1 with no player or context, or in airplane mode, and -3 when the same channel is already
     * playing or buffering.
     */
    private synchronized int openChannelInternal(int channel)
    {
        // Becomes the third PlayerStatus value, later read as mLastMediaEvent.type; it stays 1
        // when the channel manager does not know the physical channel.
        int duration = 1;
        DebugLog.debug(TAG, "openInternal: channel=" + channel);

        if ((this.mPlayer == null) || (this.appContext == null))
        {
            DebugLog.error(TAG, "mSMPlayer or mAppContext is null");

            return -1;
        }
        
        // A global airplane-mode value of 1 blocks opening a broadcast channel.
        int airplaneMode = Settings.Global.getInt(this.appContext.getContentResolver(),"airplane_mode_on", 0);
        if (airplaneMode == 1)
        {
            DebugLog.error(TAG, "fail open...airplane mode");
            return -1;
        }

        // Reopening the channel already described by a code 0 event is refused with -3 while the
        // player is in state 3 or in buffering state 20481 or 20482; otherwise the same channel is
        // closed and opened again.
        if ((this.mLastMediaEvent != null) && (this.mLastMediaEvent.code == 0) &&
            (channel == ((Integer) this.mLastMediaEvent.data)))
        {
            if (this.mPlayer.getTotal() == 3) {
                DebugLog.error(TAG, "openInternal: open same channel");
                return -3;
            }
            if ((this.mPlayerBufferingState == 20481) || (this.mPlayerBufferingState == 20482))
            {
                DebugLog.error(TAG, "openInternal: open same channel");
                return -3;
            }
        }

        // When a stop or close already ran, stopPending is set and closing again is skipped;
        // clearing the flag here makes the next open close normally.
        if (!this.stopPending)
        {
            closeInternal();
        }
        else
        {
            this.stopPending = false;
        }
        MtvProvider.MtvChannel ch = MtvChannelManager.getByPhysicalChannel(this.appContext, channel);
        if (ch != null)
        {
            duration = ch.type;
        }
        // Replacing mLastMediaEvent is what startInternal later acts on; code 0 selects its
        // live-channel branch.
        this.mLastMediaEvent = new PlayerStatus(0, channel, duration);
        setChannel(channel);

        DebugLog.info(TAG, "System.currentTimeMillis() = " + System.currentTimeMillis());

        // Listeners get notification 16385 with mode 0 and the channel number as arguments.
        notifyListeners(16385, 0, channel, null);

        return 0;
    }

    /**
     * Opens a recorded file for playback without starting it. A repeat open of the same path
     * (compared case-insensitively) under event code 1 is refused with -3 while the player is in
     * state 3 or buffering; otherwise the previous content is released first.
     */
    private synchronized int openFileInternal(MtvInterface.MtvFile param)
    {
        DebugLog.debug(TAG, "openInternal: file=" + param);
        if ((this.mLastMediaEvent != null) && (this.mLastMediaEvent.code == 1) &&
            (param.mFilePath.equalsIgnoreCase(((MtvInterface.MtvFile) this.mLastMediaEvent.data).mFilePath)))
        {

            if (this.mPlayer.getTotal() == 3) {
                DebugLog.error(TAG, "openInternal: open same file");
                return -3;
            }

            if ((this.mPlayerBufferingState == 20481) || (this.mPlayerBufferingState == 20482))
            {
                DebugLog.error(TAG, "openInternal: open same file");
                return -3;
            }

        }

        // After a stop, closeInternal is skipped, so the record and pco handles still open from
        // the previous file are closed here instead.
        if (!this.stopPending)
        {
            closeInternal();
        }
        else
        {
            this.stopPending = false;
            Optional.ofNullable(this.recordFile).ifPresent(f -> f.close(false));
            Optional.ofNullable(this.pcoFile).ifPresent(f -> f.close(false));
        }

        // Both files are opened read-only; the pco path swaps the extension, so "/v/OneSeg1.ets"
        // pairs with "/v/OneSeg1.pco".
        recordFile = MtvFileManager.openTvFileHandler(param.mFilePath, "r");
        pcoFile = MtvFileManager.openTvFileHandler(param.mFilePath.replace(".ets", ".pco"), "r");
        DebugLog.debug(TAG, "openInternal " + param.mFilePath + ", pco : " + pcoFile.path);
        String fileName = new File(param.mFilePath).getName();
        // The third argument is true when the file name starts with "oneseg" in any letter case,
        // as files named by createRecording for non-type-1 channels do.
        serviceContext.setFdForTvFile(recordFile.getFileDescriptor(), pcoFile.getFileDescriptor(), fileName.toLowerCase().startsWith("oneseg"),
                param.mPCRPid, param.mDuration);
        int watchChannel = 0;
        // Format 0 is stored as mLastMediaEvent code 2, and anything else as code 1. startInternal
        // chooses its branch by this code.
        if (param.mFormat == 0) {
            watchChannel = 2;
        } else {
            watchChannel = 1;
        }
        this.mLastMediaEvent = new PlayerStatus(watchChannel, param, 1);
        // Channel -1 and watchChannelNumber -1 keep closeInternal from writing a watch-log entry
        // for file playback.
        setChannel(-1);
        watchChannelNumber = -1;

        // Notification 16385 carries the event code (1 or 2) as its first argument, unlike the
        // channel open, which sends 0 and the channel.
        notifyListeners(16385, watchChannel, 0, null);
        return 0;
    }

    /**
     * Builds a media/movie AudioTrack with 16-bit stereo PCM at sample rate 4000 and a 100-byte
     * buffer, then starts it at once; initialize calls it only while creating the media session.
     */
    private void initAudioTrack()
    {
        AudioFormat.Builder aBuilder;
        AudioAttributes.Builder builder = new AudioAttributes.Builder();
        builder.setUsage(AudioAttributes.USAGE_MEDIA);
        builder.setContentType(AudioAttributes.CONTENT_TYPE_MOVIE);
        AudioAttributes attr = builder.build();

        AudioTrack.Builder bTrack = new AudioTrack.Builder();
        bTrack.setAudioAttributes(attr);
        aBuilder = new AudioFormat.Builder();
        aBuilder.setEncoding(AudioFormat.ENCODING_PCM_16BIT);
        aBuilder.setSampleRate(4000);
        aBuilder.setChannelMask(AudioFormat.CHANNEL_OUT_STEREO);
        AudioFormat aFormat = aBuilder.build();

        bTrack.setAudioFormat(aFormat);
        bTrack.setBufferSizeInBytes(100);
        this.audioTrack = bTrack.build();
        if (audioTrack != null) {
            audioTrack.play();
        }
    }

    /**
     * Re-attaches the surface callback to the current view's holder; onAudioFocusChanged calls it
     * when focus is regained without a parental block.
     */
    private void registerSurfaceCallback()
    {
        if (mSurfaceView != null)
        {
            DebugLog.info(TAG, "OneSeg registerSurfaceview SurfaceView = " + mSurfaceView.toString());
            mSurfaceHolder = mSurfaceView.getHolder();
            mSurfaceHolder.addCallback(surfaceCallback);
        }
    }

    /**
     * Returns the eager instance without touching the reference count; getSecondaryInstance is the
     * path that counts users.
     */
    public static MtvController getInstance() {
        synchronized (instanceLock) {
            return instance;
        }
    }

    /**
     * Writes a JPEG thumbnail named after recordProgramName into the channel's thumbnail directory
     * and returns true on success. Only format 1 is written; format 1 with no program name
     * recycles the bitmap and returns false, and other formats are logged and return false without
     * recycling.
     */
    private boolean saveThumbnail(int channel, Bitmap thumbnail, MtvInterface.MtvFile output)
    {
        boolean result = false;
        if (thumbnail == null) {
            return false;
        }

        if ((output.mFormat == 1) && (recordProgramName == null)) {
            thumbnail.recycle();
            return false;
        }

        if (output.mFormat == 1)
        {
            String fileName = recordProgramName + ".thm";
            File thmDir = new File(MtvPlayerOneSegBase.getThumbDir(channel));
            if (!thmDir.exists())
            {
                thmDir.mkdirs();
            }
            File file = new File(thmDir, fileName);

            DebugLog.debug(TAG, "saveImage: filePath=" + thmDir + ", fileName=" + fileName);
            try
            {
                // An existing thumbnail with the same name is deleted first so the new image
                // replaces it.
                if (file.exists())
                {
                    file.delete();
                }
                file.createNewFile();
            }
            catch (IOException e)
            {
                DebugLog.error(TAG, "saveFile File creation fail [" + e + "]");
            }
            try
            {
                try (FileOutputStream fos = new FileOutputStream(file)){
                	Bitmap newImg = null;
                	// Wider images are scaled to width 160 keeping the aspect ratio, so 320x240
                	// gives a ratio of 0.75 and a 160x120 result; images 160 wide or narrower are
                	// written unscaled.
                	if (thumbnail.getWidth() > 160)
                	{
                		float widthOverHeight = (float) thumbnail.getHeight() / thumbnail.getWidth();
                		if (widthOverHeight > 0)
                		{
                			newImg = scaleBitmap(thumbnail, 160, (int) (widthOverHeight * 160));
                		}
                	}
                	if (newImg == null)
                	{
                		newImg = thumbnail;
                	}
                	// Quality 100 is the highest JPEG setting.
                	newImg.compress(Bitmap.CompressFormat.JPEG, 100, fos);

                	// Both bitmaps are recycled after writing, so the caller must not use the
                	// thumbnail afterwards.
                	thumbnail.recycle();
                	newImg.recycle();
                }
                result = true;
            }
            catch (IOException eio)
            {
                DebugLog.error(TAG, "saveFile FileNotFoundException [" + eio + "]");
            }
        } else {
            DebugLog.error(TAG, "saveImage: format("+ output.mFormat +") is not valid");
        }
        return result;
    }

    /**
     * Starts whatever mLastMediaEvent describes: code 0 is a live channel, 1 is a recorded TS file, 2 is
     * a plain file path. Live playback also starts the signal poll.
     */
    private synchronized int startInternal()
    {
        // Every branch below reads mLastMediaEvent as set by openChannelInternal or
        // openFileInternal, so an open must come first or -1 is returned.
        int ret = 0;
        if ((this.mLastMediaEvent == null) || (this.mPlayer == null)) {
            DebugLog.error(TAG, "startInternal: invalid content");
            return -1;
        }
        this.openStartTime = System.currentTimeMillis();

        DebugLog.debug(TAG, "startInternal: mode=" + this.mLastMediaEvent.code);

        this.mPlayer.queryInt(1, 200);

        switch (this.mLastMediaEvent.code)
        {
            case 0:
                try
                {
                    // If the current channel index has no mapping yet, the service guide discovers
                    // and selects on its own; otherwise the mapped channel is selected directly.
                    if ((this.mChannelToIndex.size() == 0) || (this.mChannelToIndex.get(this.mChannelIndex, -1) == -1))
                    {
                        ServiceGuide.discoverAndSelect();
                    }
                    else
                    {
                        ret = selectChannel();

                        if (MtvWatchLogProvider.loggingEnabled)
                        {
                            this.watchChannelNumber = this.mChannelIndex;
                        }
                    }
                }
                catch ( NullPointerException|IllegalArgumentException e)
                {
                    DebugLog.error(TAG, "fail to start: channel number =" + this.mChannelIndex);
                    ret = -1;
                }
                break;
            case 1:
                MtvInterface.MtvFile f = (MtvInterface.MtvFile) this.mLastMediaEvent.data;
                String uri = "FILE://" + f.mFilePath + "/?";
                uri = uri + "videoPid=" + f.mVideoPid + ";";
                uri = uri + "audioPid=" + f.mAudioPid + ";";
                uri = uri + "pcrPid=" + f.mPCRPid + ";";
                uri = uri + "subtitlePid=" + f.mCCPid + ";";
                uri = uri + "audioMode=0;";
                // mIsLATMAudio 0 adds IsLATMAudio=1 and 2 adds isMPEG2Audio=1; any other value
                // adds no audio flag, and buildTvFile maps those three cases back to 0, 2 and 1.
                if (f.mIsLATMAudio == 0) {
                    uri = uri + "IsLATMAudio=1;";
                } else if (f.mIsLATMAudio == 2)
                {
                    uri = uri + "isMPEG2Audio=1;";
                }
                try
                {
                    ServiceContext.setPlaybackItem(f.mIndex);
                    // Files of 1024 bytes or less are treated as having no frames; the thrown
                    // exception reaches the catch below, which sends notification 16394 with
                    // argument 16403.
                    if(f.mSize <= 1024) {
                        throw new BroadcastServiceException("TS file without frames");
                    }
                    try {
                        // A null pointer from the player here is only logged and does not change
                        // the return value.
                        this.mPlayer.setDataSource(uri, 5);
                    } catch(NullPointerException e) {
                        DebugLog.error(TAG, "NullPointerException... fail to SMPlayer.open ");
                    }
                    DebugLog.info(TAG, "mRunnableStartInternal: setPlaybackItem completed");
                }
                catch (BroadcastServiceException e)
                {
                    DebugLog.error(TAG, "mRunnableStartInternal: setPlaybackItem failed");
                    notifyListeners(16394, 16403, 0, null);
                }
                break;
            case 2: 
                // Code 2 hands the bare path to the player with type 0 and skips the playback-item
                // registration.
                this.mPlayer.setDataSource(((MtvInterface.MtvFile) this.mLastMediaEvent.data).mFilePath,0);
                break;

        }
        // Cleared so the next open closes this content before opening new content.
        this.stopPending = false;
        // Only a live channel that did not fail starts the signal poll; removing before posting
        // keeps a single 2-second chain running.
        if (ret != -1) {
            if (this.mLastMediaEvent.code == 0)
            {
                this.handler.removeCallbacks(this.signalPollRunnable);
                this.handler.post(this.signalPollRunnable);
            }
        }
        return ret;
    }

    /**
     * Stops the current content but keeps mLastMediaEvent, so a later start can replay it; returns
     * -1 when nothing was opened and 0 otherwise.
     */
    private synchronized int stopInternal()
    {
        int ret = 0;
        if (this.mLastMediaEvent == null) {
            DebugLog.error(TAG, "stopInternal: invalid content");
            return -1;
        }
        // The signal poll stops first and listeners get level 0 through the same 28673
        // notification the poll uses.
        this.handler.removeCallbacks(this.signalPollRunnable);

        notifyUpdateListeners(28673, 0, 0, null);

        DebugLog.info(TAG, "stopInternal: executed (" + this.serviceContextState + ")");

        if (this.mPlayer != null)
        {
            ret = this.mPlayer.getTotal();
            DebugLog.info(TAG, "stopInternal: player status=" + ret);
            if ((ret == 3) || (ret == 2) || (ret == 4))
            {
                this.mPlayer.getState();
            }
        }
        this.signalTimerActive = false;
        try
        {
            // A code 1 file drops its playback item, a live channel waits for the service context
            // to stop, and code 2 needs neither.
            if (this.mLastMediaEvent.code == 1) {
                ServiceContext.removePlaybackItem();
            } else if (this.mLastMediaEvent.code == 0) {
                stopServiceContext();
            }
        }
        catch ( BroadcastServiceException e)
        {
            DebugLog.error(TAG, "stopInternal: removePlaybackItem failed");
        }

        // Tells the next open to skip closeInternal; openFileInternal then closes the leftover
        // file handles itself.
        this.stopPending = true;

        DebugLog.info(TAG, "stopInternal: finished");
        return 0;
    }

    /**
     * Ends a recording and returns the player's getInfo result for 1 (complete) or 0 (abandoned),
     * or -1 with no player. A completed recording with a captured frame also gets a thumbnail, the
     * file pair is closed with the inverse of isComplete, and the record is inserted into the file
     * store.
     */
    private int stopRecordingInternal(boolean isComplete)
    {
        DebugLog.debug(TAG, "stopRecordInternel");
        recording = false;
        Optional.ofNullable(mPlayer).ifPresent(SMPlayerClient::suspend);
        handler.removeCallbacks(recordPollRunnable);
        removeResultListener(recordListener);
        int result = Optional.ofNullable(this.mPlayer).map(p -> p.getInfo(isComplete ? 1 : 0)).orElse(-1);
        if (isComplete && (capturedFrame != null)) {
            MtvInterface.MtvFile mFile = new MtvInterface.MtvFile();
            mFile.mCreationTime = recordStartTime;
            // recordFormat 1 gives thumbnail format 1; anything else gives 0, which saveThumbnail
            // rejects.
            mFile.mFormat = recordFormat == 1 ? 1 : 0;
            saveThumbnail(recordChannel, capturedFrame, mFile);
        }
        Optional.ofNullable(recordFile).ifPresent(mediaFile -> mediaFile.close(!isComplete));
        Optional.ofNullable(pcoFile).ifPresent(mediaFile -> mediaFile.close(!isComplete));
        // Must run before recordFile is cleared below, because buildTvFile returns null without it
        // or without mediaUri.
        MtvFileManager.insertTvFile(buildTvFile());

        pcoFile = null;
        recordFile = null;
        capturedFrame = null;
        recordStartTime = null;
        recordProgramName = null;
        
        return result;
    }

    /**
     * State 100 is treated as stopped; otherwise the context is told to stop and the calling
     * thread sleeps in 100 ms steps until the state reaches 100 or eight sleeps have passed (j
     * counts 0 to 7, about 0.8 s), holding the caller's lock meanwhile.
     */
    private void stopServiceContext() {
        if (serviceContext != null) {
            if (serviceContextState != 100) {
                try
                {
                    serviceContext.stop();
                }
                catch (Exception e)
                {
                    DebugLog.error(TAG, "fail to stop ServiceContext " + e);
                }
                DebugLog.info(TAG, "RunnableStopInternal: preparing");
                int j = 0;
                while (serviceContextState != 100) {
                    DebugLog.info(TAG, "stopInternal: waiting [" + serviceContextState + "]");
                    try {
                        Thread.sleep(100);
                    } catch (Exception e) {
                    }
                    if (j++ >= 7) {
                        break;
                    }
                }
            }
        }
    }

    /**
     * Builds the file-store record for the file being recorded by parsing mediaUri for the channel
     * name and stream PIDs, with the program name taken from the record handle's label and the
     * duration computed from recordStartTime. It returns null when recordFile or mediaUri is
     * missing; recordStartTime must already be set by createRecording.
     */
    private TvFile buildTvFile()
    {
        if ((recordFile == null) || (mediaUri == null))
        {
            DebugLog.error(TAG, "buildTvFile can't make TvFile mFile1 : " + recordFile + " mOpenedUri : " + mediaUri);
            return null;
        }
        TvFile tFile = new TvFile();
        tFile.filePath = recordFile.path;
        tFile.fileSize = recordFile.getLength();
        tFile.fileFormat = 1;
        // The channel name is the text from index 6 up to "/?videoPid"; a URI without that marker,
        // or with it at index 0, gives "Unknown".
        int indexChar = mediaUri.indexOf("/?videoPid");
        if (indexChar > 0) {
            tFile.channelName = mediaUri.substring(6, indexChar);
        } else {
            tFile.channelName = "Unknown";
        }
        tFile.creationTime = recordStartTime;

        tFile.isLATM = 1;

        // Parsing starts at the last "videoPid=", or at the start of the URI when absent, and the
        // string is split on semicolons, so "videoPid=256;audioPid=257" yields pidOfVideo 256 and
        // pidOfAudio 257.
        int startIndex = mediaUri.lastIndexOf("videoPid=");
        if (startIndex < 0) {
            startIndex = 0;
        }


        String[] fileOptionsStrings = mediaUri.substring(startIndex).split(";");
        for (int i = 0; i < fileOptionsStrings.length; i++)
        {
            try
            {
                if (fileOptionsStrings[i].startsWith("videoPid="))
                {
                    // Each substring offset equals the length of its key, for example 9 for
                    // "videoPid=" and 12 for "subtitlePid=".
                    tFile.pidOfVideo = Integer.parseInt(fileOptionsStrings[i].substring(9));
                } else if (fileOptionsStrings[i].startsWith("audioPid=")) {
                    tFile.pidOfAudio = Integer.parseInt(fileOptionsStrings[i].substring(9));
                } else if (fileOptionsStrings[i].startsWith("subtitlePid=")) {
                    tFile.pidOfCC = Integer.parseInt(fileOptionsStrings[i].substring(12));
                } else if (fileOptionsStrings[i].startsWith("pcrPid=")) {
                    tFile.pidOfPCR = Integer.parseInt(fileOptionsStrings[i].substring(7));
                } else if (fileOptionsStrings[i].startsWith("IsLATMAudio=")) {
                    if (Integer.parseInt(fileOptionsStrings[i].substring(12)) == 1) {
                        tFile.isLATM = 0;
                    }
                } else if ((fileOptionsStrings[i].startsWith("isMPEG2Audio=")) &&
                        (Integer.parseInt(fileOptionsStrings[i].substring(13)) == 1)) {
                    tFile.isLATM = 2;
                }
            }
            catch (NumberFormatException e)
            {
                DebugLog.error(TAG, "buildTvFile need check Uri : " + mediaUri);
            }
        }

        tFile.programName = Optional.ofNullable(recordFile).map(f -> f.label).orElse("");
        Calendar cal = Calendar.getInstance();
        // The current time gets the same zone and DST shift as recordStartTime; a negative
        // difference is clamped to 0 so the duration never goes below zero.
        Date now = new Date(new Date().getTime() - cal.get(Calendar.ZONE_OFFSET) - cal.get(Calendar.DST_OFFSET));
        long tmpDuration = now.getTime() - recordStartTime.getTime();
        tFile.durationOfRecording = ((int) Math.max(tmpDuration, 0L));

        return tFile;
    }

    /**
     * Counts users of the singleton; the first user (count 0) also restarts the system service if
     * needed and initializes the handler. getSignalStrength decrements the same count and tears
     * down at zero.
     */
    public static MtvController getSecondaryInstance() {
        synchronized (instanceLock) {
            if (pendingAction == 0) {
                recoverSystemService();
                instance.initHandler();
            }

            pendingAction += 1;
            DebugLog.debug(TAG, "createPlayer: ref=" + pendingAction);

            return getInstance();
        }
    }

    /**
     * Returns a file in the directory that does not exist yet by adding _1, _2 and so on before
     * the last dot, so "OneSeg5.ets" becomes "OneSeg5_1.ets" and then "OneSeg5_2.ets"; a name
     * without a dot gets the suffix at its end.
     */
    private static File uniqueFile(File container, String fname) {
        File file = new File(container, fname);
        String name = file.getName();
        int lastDot = name.lastIndexOf(".");
        int endPoint = name.length();
        if (lastDot < 0) {
            lastDot = endPoint;
        }
        int i = 1;
        while (file.exists()) {
            String newname = String.valueOf(name.toCharArray(), 0, lastDot) +
                    "_" + i +
                    String.valueOf(name.toCharArray(), lastDot, endPoint - lastDot);
            file = new File(container, newname);
            i++;
        }
        return file;
    }

    /**
     * Hands slot 0's IMEI to the service context when the flag file is absent and the feature
     * config is off; any failure, including a missing permission, is only logged.
     */
    @SuppressLint("MissingPermission")
    private static void saveImeiIfMissing(Context context)
    {
        if (!new File(MtvOneSegPlayer.imeiFlagPath).exists() && !MtvFeatureConfig.isEnabled()) {
            try {
                Optional.ofNullable((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                        .ifPresent(t -> ServiceContext.saveIMIE(t.getImei(0)));
            } catch (Exception e) {
                DebugLog.error(TAG, "fail to save IMEI e" + e.toString());
            }
        }
    }

    /**
     * If the observer binder is not registered, a vendor system property is set to "recovery" and
     * cleared again 100 ms later; errors are logged and the method does not wait for the service
     * to come back.
     */
    public static void recoverSystemService()
    {
        IBinder binder = ServiceContext.checkService("broadcast.ATSCMHProcessObserver");
        if (binder == null)
        {
            DebugLog.debug(TAG, "checkDTVSystemServerAndRecovery : broadcast.ATSCMHProcessObserver is not alive. try to recover");
            try
            {
                SemSystemProperties.set("vendor.sbtvd.service.recovery", "recovery");
                try
                {
                    Thread.sleep(100L);
                }
                catch (Exception ignored) {}
                SemSystemProperties.set("vendor.sbtvd.service.recovery", "");
            }
            catch (Exception e)
            {
                DebugLog.error(TAG, "checkDTVSystemServerAndRecovery fail to restart service");
            }
        }
    }

    /**
     * Ends the current content. It writes a watch-log entry for live channels watched at least one
     * minute, releases playback files, stops the service context and clears mLastMediaEvent. stopPending
     * is set afterwards, so the next open does not close again.
     */
    private synchronized void closeInternal() {
        // stopped stays true for the whole close and is reset at the end, and also on the early
        // return when nothing is open.
        DebugLog.info(TAG, "closeInternal: executed (" + this.serviceContextState + ")");
        this.stopped = true;
        setProgramName(null, null);
        Optional.ofNullable(this.frameRateQueue).ifPresent(LinkedList::clear);

        Optional.ofNullable(this.antennaLevelQueue).ifPresent(LinkedList::clear);

        if (this.mLastMediaEvent == null) {
            DebugLog.error(TAG, "closeInternal: invalid content");
            this.stopped = false;
            return;
        }
        if ((this.watchChannelNumber > 0) && (this.mLastMediaEvent.code == 0))
        {
            MtvProvider.MtvChannel ch = MtvChannelManager.getByPhysicalChannel(this.appContext, this.watchChannelNumber);
            this.watchChannelNumber = -1;
            long curTime = System.currentTimeMillis();
            // Whole minutes only: 150000 ms gives 2 and is logged, while 59 seconds gives 0 and
            // writes no entry.
            int duration = (int) ((curTime - this.openStartTime) / 60000L);
            if ((duration >= 1) && (ch != null))
            {

                // The log entry is keyed to local midnight of the current day, built from the
                // formatted year, month (zero-based for the calendar) and day.
                GregorianCalendar cal = new GregorianCalendar(Integer.parseInt(DateFormat.format("yyyy", curTime).toString()), Integer.parseInt(DateFormat.format("MM", curTime).toString()) - 1, Integer.parseInt(DateFormat.format("dd", curTime).toString()), 0, 0);

                MtvWatchLogProvider.WatchingLogUpserter.upsertWatchingLog(this.appContext,
                        new MtvWatchLogProvider.WatchingLogColumns(ch.physicalChannel, ch.name, cal.getTimeInMillis(), duration));
            }
        }
        Optional.ofNullable(this.mPlayer).ifPresent(SMPlayerClient::getCurrentPosition);

        if (this.mLastMediaEvent.code == 1)
        {
            try
            {
                ServiceContext.removePlaybackItem();
            }
            catch (BroadcastServiceException e)
            {
                DebugLog.error(TAG, "closeInternal: removePlaybackItem failed");
            }
        }
        // Both file modes release the handles, so a following openFileInternal starts with none
        // open.
        if ((this.mLastMediaEvent.code == 1) || (this.mLastMediaEvent.code == 2))
        {
            Optional.ofNullable(this.recordFile).ifPresent(f -> f.close(false));

            Optional.ofNullable(this.pcoFile).ifPresent(f -> f.close(false));

            recordFile = null;
            pcoFile = null;
        }
        stopServiceContext();

        DebugLog.info(TAG, "closeInternal: finished");
        this.handler.removeCallbacks(this.signalPollRunnable);
        this.stopped = false;
        this.stopPending = true;
        // Clearing the event makes stop, start, pause and resume calls fail with -1 until the next
        // open.
        this.mLastMediaEvent = null;
    }

    
    /**
     * Announces seamlessChannel (notification 28678) once both windows hold 5 samples that all
     * agree. For a type 1 event every frame rate must be 5 or less and every level 0 or less; for
     * other types every frame rate must be at least 25 and every level at least 1. The windows are
     * then emptied, so another announcement needs 5 fresh polls, about 10 seconds.
     */
    private void checkSeamlessChange()
    {
        LinkedList<Integer> frameRateQueue = this.frameRateQueue;
        LinkedList<Integer> antennalevelQueue = this.antennaLevelQueue;
        if ((frameRateQueue == null) || (antennalevelQueue == null)) {
            return;
        }
        if ((frameRateQueue.size() != 5) || (antennalevelQueue.size() != 5)) {
            return;
        }
        if (this.mLastMediaEvent.type == 1) {
            if (this.frameRateQueue.stream().anyMatch(f -> f > 5)) {
                return;
            }
            if (this.antennaLevelQueue.stream().anyMatch(a -> a > 0)) {
                return;
            }
        } else {
            if (this.frameRateQueue.stream().anyMatch(f -> f < 25)) {
                return;
            }
            if (this.antennaLevelQueue.stream().anyMatch(a -> a < 1)) {
                return;
            }
        }
        notifyUpdateListeners(28678, 0, 0, this.seamlessChannel);
        this.frameRateQueue.clear();
        this.antennaLevelQueue.clear();
    }

    /**
     * Scales by separate x and y factors, so the aspect ratio is kept only if the caller passes a
     * matching height.
     */
    private static Bitmap scaleBitmap(Bitmap origin, int dstWidth, int dstHeight)
    {
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale((float) dstWidth / width, (float) dstHeight / height);
        return Bitmap.createBitmap(origin, 0, 0, width, height, matrix, false);
    }

    /**
     * Decides whether the device is camped on LTE band 28. The feature flag and the two forced
     * configs decide first; otherwise a null cell list is fetched from telephony when the network
     * type is 13, and outside the test-auto config only with an active or connecting data network.
     * The first registered LTE cell in either EARFCN range returns true, for example 9300, while
     * 9700 does not match.
     */
    @SuppressLint("MissingPermission")
    private boolean isLteB28Band(Context context, List<CellInfo> cellInfos)
    {
        if (!MtvFeatureConfig.b28AntSwitch) {
            return false;
        }
        if (this.switchConfig == Lte28SwitchConfig.LTE28_SWITCH_CONFIG_FORCE_LTEB28) {
            return true;
        }
        if (this.switchConfig == Lte28SwitchConfig.LTE28_SWITCH_CONFIG_FORCE_NO_LTEB28) {
            return false;
        }
        if (cellInfos == null) {
            TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            ConnectivityManager conManager = (ConnectivityManager) context.getSystemService("connectivity");
            if ((telManager != null) && (conManager != null) && (telManager.getNetworkType() == 13)) {
                if (this.switchConfig != Lte28SwitchConfig.LTE28_SWITCH_CONFIG_TEST_AUTO) {
                    NetworkInfo activeNetwork = conManager.getActiveNetworkInfo();
                    if ((activeNetwork != null) && (activeNetwork.isConnectedOrConnecting())) {
                        cellInfos = telManager.getAllCellInfo();
                    }
                } else {
                    cellInfos = telManager.getAllCellInfo();
                }
            }
        }
        if (cellInfos != null) {
            for (CellInfo cellInfo : cellInfos) {
                if ((cellInfo.isRegistered()) && ((cellInfo instanceof CellInfoLte))) {
                    CellIdentityLte identity = ((CellInfoLte) cellInfo).getCellIdentity();
                    int earfcn = identity.getEarfcn();
                    // EARFCN ranges of LTE band 28
                    if ((earfcn >= 9210 && earfcn <= 9659) || (earfcn >= 27210 && earfcn <= 27659))
                    {
                        DebugLog.info(TAG, "LTE B28 fcn : " + earfcn);
                        return true;
                    }
                    DebugLog.info(TAG, "not LTE B28 fcn : " + earfcn);
                }
            }
        }
        return false;
    }

    /**
     * Re-runs the band-28 check on cell changes and pushes a new mode only when the result differs
     * from lteB28Active.
     */
    private class CellStateListener
            extends PhoneStateListener
    {
        CellStateListener() {}

        CellStateListener(Executor executor)
        {
            super(executor);
        }

        private void checkLteB28Band(List<CellInfo> cellInfos)
        {
            Optional.ofNullable(MtvOneSegPlayer.this.appContext).ifPresent(c -> {
                boolean isLteB28 = isLteB28Band(c, cellInfos);
                if (MtvOneSegPlayer.this.lteB28Active != isLteB28) {
                    DebugLog.info("MtvPlayerOneSeg", "update LTE Band28 state : " + isLteB28);
                    MtvOneSegPlayer.this.lteB28Active = isLteB28;
                    MtvOneSegPlayer.this.setLteB28Mode(MtvOneSegPlayer.this.lteB28Active);
                }
            });
        }

        @Override
        public void onCellInfoChanged(List<CellInfo> cellInfos)
        {
            super.onCellInfoChanged(cellInfos);
            DebugLog.info("MtvPlayerOneSeg", "onCellInfoChanged called need to check LTEB28");
            checkLteB28Band(cellInfos);
        }

        /**
         * No cell list comes with a location change, so null makes isLteB28Band query telephony
         * itself.
         */
        @Override
        public void onCellLocationChanged(CellLocation location)
        {
            DebugLog.info("MtvPlayerOneSeg", "onCellLocationChanged called need to check LTEB28");
            checkLteB28Band(null);
        }
    }

    /**
     * True when a running service's short class name contains "MtvSignalService"; pollSignal then
     * reads the cached signal value instead of querying again.
     */
    private boolean isSignalServiceRunning(Context context)
    {
        if (context != null) {
            return Optional.ofNullable(((ActivityManager) context.getSystemService("activity"))
                    .getRunningServices(Integer.MAX_VALUE))
                    .map(s -> s.stream().anyMatch(f -> f.service.getShortClassName().contains("MtvSignalService")))
                    .orElse(false);
        }
        return false;
    }

    /**
     * Posted by resetCapture to start a full channel scan: the area is configured with 0, the
     * guide is forced to update, and the channel index is reset so a pending runSearchAndStart
     * does nothing. Exceptions are logged and leave the flags unchanged.
     */
    private void notifyNoSignal()
    {
        DebugLog.info(TAG, "mRunnableSearch: area=" + MtvPlayerOneSegBase.areaName);
        try
        {

            this.configureArea(0);

            if (this.mServiceGuide != null)
            {
                this.mServiceGuide.forceUpdate();
            }
            // getState reports the scan state until mScanRunning is cleared.
            this.mScanRunning = true;
            this.mChannelIndex = -1;
        }
        catch (IllegalStateException | ServiceProviderException e)
        {
            DebugLog.error("MtvPlayerOneSeg", "mRunnableSearch Exception " + e);
        }
    }

    /**
     * Live channels are muted through getAudioTrack(false); file playback in state 3 calls
     * captureFrame instead.
     */
    private void pauseOrMute()
    {
        if (this.mLastMediaEvent != null) {
            if (this.mLastMediaEvent.code == 0)
            {
                getAudioTrack(false);
            }
            else if ((this.mPlayer != null) && (this.mPlayer.getTotal() == 3))
            {
                this.mPlayer.captureFrame();
            }
        }
    }

    /**
     * Posted once, 2 seconds after a recording starts; it resumes the player with 1 and 200 while
     * in state 3 and does not post itself again.
     */
    private void pollPlayback()
    {
        if ((this.mPlayer != null) && (this.mPlayer.getTotal() == 3)) {
            this.mPlayer.resume(1, 200);
        }
    }

    /**
     * Live channels get audio back through getAudioTrack(true), which still honours the parental
     * lock and call state; file playback calls getSignalLevel in state 4 or sends notification
     * 16392 in state 3.
     */
    private void resumePlayback2()
    {
        if (this.mLastMediaEvent != null) {
            if (this.mLastMediaEvent.code == 0)
            {
                getAudioTrack(true);
            }
            else if (this.mPlayer != null) {
                switch (this.mPlayer.getTotal())
                {
                    case 4:
                        this.mPlayer.getSignalLevel();
                        break;
                    case 3:
                        notifyListeners(16392, 0, 0, null);
                        break;
                }
            }
        }
    }

    /**
     * Restricts the area to the single current channel and forces a guide update; a negative
     * index, as left by close or notifyNoSignal, skips it.
     */
    private void runSearchAndStart()
    {
        DebugLog.debug(TAG, "mRunnableSearchAndStart: channel=" + this.mChannelIndex);
        if (this.mChannelIndex < 0) return;
        try
        {
            int[] channels = new int[1];
            channels[0] = this.mChannelIndex;
            ServiceProviderSelector.setAreaChannelNumbers(MtvPlayerOneSegBase.areaName, channels);
            this.mServiceGuide.forceUpdate();
        }
        catch (Exception e)
        {
            DebugLog.error(TAG, " fail mRunnableSearchAndStart :" + e);
        }
    }

    /**
     * Starts at -1 so the first non-live poll differs from any real quality and is always
     * reported.
     */
    private int signalLevel = -1;

    /**
     * Sliding windows of the last 5 samples each, filled only while seamlessChannel is set; the
     * oldest entry is removed before a sixth is added.
     */
    private LinkedList<Integer> frameRateQueue = new LinkedList<>();
    private LinkedList<Integer> antennaLevelQueue = new LinkedList<>();

    final Runnable signalPollRunnable = () -> pollSignal();

    /**
     * Runs every 2 seconds on the handler. For a live channel in state 3 it reads layer B quality
     * for type 1 and layer A otherwise and reports it every time, clamped to 0; in other cases it
     * reports the service context quality only when it changes. A null service context returns
     * before re-posting, which ends the chain.
     */
    private void pollSignal()
    {
        if (this.serviceContext == null) return;
        int level;
        if ((this.mLastMediaEvent != null) && (this.mLastMediaEvent.code == 0) && (this.mPlayer.getTotal() == 3)) {
            SignalValue sv;
            if (isSignalServiceRunning(this.appContext)) {
                sv = SignalService.getSignalValueFromCache();
            } else {
                sv = SignalService.getSignalValue();
            }
            if (sv != null)
            {
                int aLevel = sv.getSingalQualityLayerA();
                int bLevel = sv.getSingalQualityLayerB();
                if (this.mLastMediaEvent.type == 1) {
                    this.signalLevel = bLevel;
                } else {
                    this.signalLevel = aLevel;
                }
                
                if (this.seamlessChannel != null)
                {
                    if ((this.frameRateQueue != null) && (this.frameRateQueue.size() >= 5)) {
                        this.frameRateQueue.remove();
                    }
                    if (this.frameRateQueue != null) {
                        // The player status goes into the frame-rate window, while the antenna
                        // window gets layer B whatever the event type.
                        this.frameRateQueue.add(Integer.valueOf(this.mPlayer.getStatus()));
                    }
                    if ((this.antennaLevelQueue != null) && (this.antennaLevelQueue.size() >= 5)) {
                        this.antennaLevelQueue.remove();
                    }
                    if (this.antennaLevelQueue != null) {
                        this.antennaLevelQueue.add(Integer.valueOf(bLevel));
                    }
                    DebugLog.debug(TAG, "mQueueFrameRate = " + this.frameRateQueue + " mQueueAntennalLevel=" + this.antennaLevelQueue);

                    checkSeamlessChange();
                }
                else
                {
                    DebugLog.debug(TAG, "mSeamlessChangeCh is null");
                }
            }
            else
            {
                // A missing signal value is reported as level 0.
                this.signalLevel = 0;
            }
            level = Math.max(this.signalLevel, 0);

            notifyUpdateListeners(28673, level, 0, null);
        }
        else
        {
            level = ServiceContext.getSignalQuality();
            if (this.signalLevel != level) {
                DebugLog.verbose(TAG, "update signal quality=" + level);
                this.signalLevel = level;
                
                notifyUpdateListeners(28673, level, 0, null);
            }
        }
        // Re-posting keeps the chain alive; stopInternal, closeInternal, startInternal and the
        // teardown remove it.
        this.handler.postDelayed(this.signalPollRunnable, 2000L);
    }

    /**
     * Set by stopInternal and closeInternal, cleared by startInternal and by the next open.
     */
    private boolean stopPending = false;

    private final AudioManager.OnAudioFocusChangeListener audioFocusListener = focusChange -> onAudioFocusChanged(focusChange);

    /**
     * Listeners hear about every focus change first, through notification 16407 under the shared
     * state lock, before the player reacts. Permanent loss broadcasts an intent and does not touch
     * audio, transient loss with or without ducking mutes, and gain unmutes and re-registers the
     * surface unless playback is blocked by the parental lock.
     */
    private void onAudioFocusChanged(int focusChange)
    {
        synchronized (MtvPlayerOneSegBase.stateLock) {
            listeners.forEach(l -> l.onMtvPlayerNotify(16407, focusChange, 0, null));
        }

        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS:
                DebugLog.debug(TAG, "AudioFocus: received AUDIOFOCUS_LOSS");
                appContext.sendBroadcast(new Intent("com.samsung.android.app.dtv.sbtvd.audiofocus_loss"));
                break;

            case AudioManager.AUDIOFOCUS_GAIN:
                DebugLog.debug(TAG, "AudioFocus: received AUDIOFOCUS_GAIN");
                if (!ParentalLock.playbackBlocked) {
                    getAudioTrack(true);
                    registerSurfaceCallback();
                }
                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                DebugLog.debug(TAG, "AudioFocus: received AUDIOFOCUS_LOSS_TRANSIENT");
                getAudioTrack(false);
                break;

            default:
                DebugLog.error(TAG, "Unknown audio focus change code," + focusChange);
        }
    }

    private final Runnable recordPollRunnable = () -> pollPlayback();

    @Override
    public boolean isChannelSupported(int frequency)
    {
        return ServiceContext.tunnerTestSetFreq(frequency);
    }

    /**
     * Removes the listener that getChannelState attached.
     */
    @Override
    public int getChannelStatus(MtvPlayerListener listener)
    {
        detachListener(listener);
        return 0;
    }

    /**
     * Returns the one-seg RSSI from a fresh signal read, or -1 when no value is available.
     */
    @Override
    public long getCurrentTime() {
        return Optional.ofNullable(SignalService.getSignalValue()).map(SignalValue::getRSSIforOneSeg).orElse(-1L);
    }

    /**
     * Returns the open content's event code (0 live, 1 TS file, 2 plain file) or -1 when nothing
     * is open.
     */
    @Override
    public int getTotalDuration() {
        return mLastMediaEvent == null ? -1 : mLastMediaEvent.code;
    }

    /**
     * Drops all captured frames, then in state 3 suspends the player and resumes it with 25 and
     * 200, returning 0; in other states it returns -1 after the frames are dropped.
     */
    @Override
    public int getCurrentPosition() {
        synchronized (thumbnails)
        {
            thumbnails.forEach(Bitmap::recycle);
            thumbnails.clear();
        }

        if ((mPlayer != null) && (this.mPlayer.getTotal() == 3))
        {
            mPlayer.suspend();
            mPlayer.resume(25, 200);
            return 0;
        }

        return -1;
    }

    /**
     * Releases one reference taken by getSecondaryInstance and returns the remaining count. When
     * the count reaches 0 and playback need not continue, it closes content, releases the player,
     * unregisters the cell listener, stops the signal poll and frees the audio track, media
     * session, key listener and album art. Because mediaSession becomes null, the next initialize
     * builds them again.
     */
    @Override
    public int getSignalStrength(boolean playbackActive)
    {
        synchronized (instanceLock) {
            pendingAction -= 1;
            DebugLog.debug(TAG, "destroyPlayer: ref=" + pendingAction + " keepPlaying=" + playbackActive);
            if ((!playbackActive) && (pendingAction == 0))
            {
                if (instance != null) {
                    handler.removeCallbacks(initRunnable);
                    
                    close();
                    instance.releasePlayer();
                    if ((appContext != null) && (this.cellStateListener != null))
                    {
                        TelephonyManager tManager = (TelephonyManager) appContext.getSystemService("phone");
                        if (tManager != null)
                        {
                            tManager.listen(this.cellStateListener, PhoneStateListener.LISTEN_NONE);
                            this.cellStateListener = null;
                            DebugLog.debug("MtvPlayerOneSeg", "unregister cell location change listener");
                        }
                    }
                }
                handler.removeCallbacks(signalPollRunnable);
                
                Optional.ofNullable(audioTrack).ifPresent(AudioTrack::release);
                audioTrack = null;
                
                Optional.ofNullable(mediaSession).ifPresent(MediaSession::release);
                mediaSession = null;
                keyListener = null;
                
                Optional.ofNullable(albumArt).ifPresent(Bitmap::recycle);
                albumArt = null;
            }
            return pendingAction;
        }
    }

    /**
     * Reports the last band-28 result, not a recording state.
     */
    @Override
    public boolean isRecording()
    {
        return this.lteB28Active;
    }

    /**
     * Registers the cell listener once when the band-28 feature is on. The initial state is pushed
     * to the demux service only if it is true, because the service has not yet been told anything.
     * With the feature config off, callbacks run through postToFront on the player handler;
     * otherwise the listener uses its default executor.
     */
    @Override
    public void prepareCapture()
    {
        if (MtvFeatureConfig.b28AntSwitch) {
            if (this.appContext == null) {
                DebugLog.error(TAG, "startToCheckLTEB28 mApplicationContext = null");
                return;
            }
            if ((MtvFeatureConfig.b28AntSwitch) && (this.cellStateListener == null)) {
                this.lteB28Active = isLteB28Band(this.appContext, null);
                if (this.lteB28Active) {
                    setLteB28Mode(true);
                }
                DebugLog.debug("MtvPlayerOneSeg", "initial LTEB28 state : " + this.lteB28Active);
                TelephonyManager tManager = (TelephonyManager) this.appContext.getSystemService("phone");
                if (tManager != null)
                {
                    if (MtvFeatureConfig.isEnabled())
                    {
                        this.cellStateListener = new CellStateListener();
                    }
                    else
                    {
                        this.cellStateListener = new CellStateListener(command -> postToFront(command));
                    }
                    // cell location and data activity events
                    tManager.listen(this.cellStateListener, 144);
                }
                DebugLog.debug("MtvPlayerOneSeg", "register cell location change listener");
            }
        }
    }

    // Tells the demux service whether the device is camped on LTE band 28.
    private void setLteB28Mode(boolean b28mode) {
        if (MtvFeatureConfig.b28AntSwitch) {
            IBinder svc = ServiceContext.checkService("broadcast.OneSegTsDemux_ltn");
            if (svc != null)
            {
                String ifName = null;
                try
                {
                    ifName = svc.getInterfaceDescriptor();
                }
                catch (RemoteException ignored) {}
                if (ifName != null)
                {
                    // The parcel holds the interface token, a null binder and 1 or 0 for the mode;
                    // transaction 101 is sent with flags 1 and no reply parcel, and remote errors
                    // are ignored.
                    Parcel data = Parcel.obtain();
                    data.writeInterfaceToken(ifName);
                    data.writeStrongBinder(null);
                    data.writeInt(b28mode ? 1 : 0);
                    try
                    {
                        svc.transact(101, data, null, 1);
                    }
                    catch (RemoteException ignored) {}
                    data.recycle();
                }
            }
        }
    }

    /**
     * Asks the service context to recover and only logs state or service exceptions.
     */
    @Override
    public void releaseCapture()
    {
        try
        {
            ServiceContext.recoveryService();
        }
        catch ( IllegalStateException|BroadcastServiceException ise) {
            DebugLog.error(TAG, "recoveryService Exception");
        }
    }

    @Override
    public void setDisplayRect(int left, int top, int width, int height, boolean zoom)
    {
        Optional.ofNullable(mPlayer).ifPresent(p -> p.setVideoRect(left, top, width, height, zoom));
    }

    /**
     * Sets the channel that checkSeamlessChange may announce; null also empties both sample
     * windows so stale samples never count toward a later channel.
     */
    @Override
    public void setChannel(MtvProvider.MtvChannel param)
    {
        this.seamlessChannel = param;
        if (param == null) {
            this.frameRateQueue.clear();
            this.antennaLevelQueue.clear();
        }
    }

    /**
     * Suspends the player and recycles and clears every captured frame.
     */
    @Override
    public void resumePlayback()
    {
        DebugLog.debug(TAG, "cancelCapture called");
        Optional.ofNullable(mPlayer).ifPresent(SMPlayerClient::suspend);
        synchronized (this.thumbnails)
        {
            thumbnails.forEach(Bitmap::recycle);
            thumbnails.clear();
        }
    }

    /**
     * Uses the broadcast stream time once the broadcast is ready, and the device clock before
     * that.
     */
    @Override
    public long getLastUpdateTime()
    {
        return broadcastReady ? ServiceContext.getStreamTime().getTime() : System.currentTimeMillis();
    }

    /**
     * Returns the live shared list, not a copy; the lock is released on return, so callers
     * iterating it should synchronize on the list as this class does.
     */
    @Override
    public ArrayList<Bitmap> getCapturedFrames()
    {
        synchronized (this.thumbnails) {
            return this.thumbnails;
        }
    }

    /**
     * Maps the language choice to an audio mode, 0 to 1, 1 to 2 and 2 to 0, with any other value
     * giving 1. The mode is sent to the player only in state 3; otherwise it is just kept in
     * audioMode.
     */
    @Override
    public void seekTo(int audioLocale)
    {
        switch (audioLocale) {
            case 0:
                audioMode = 1;
                break;
            case 1:
                audioMode = 2;
                break;
            case 2:
                audioMode = 0;
                break;
            default:
                audioMode = 1;
        }
        
        if (mPlayer != null)
        {
            if (mPlayer.getTotal() == 3)
            {
                mPlayer.notSupported(audioMode);
                DebugLog.info(TAG, "setAudioLanguage=" + audioMode);
            }
        }
    }

    /**
     * Returns the number of captured frames.
     */
    @Override
    public int getVideoPid()
    {
        synchronized (this.thumbnails)
        {
            return this.thumbnails.size();
        }
    }

    /**
     * Reports whether the area exists; a provider exception is logged and yields false.
     */
    @Override
    public boolean hasFile(String path) {
        boolean exist = false;
        try
        {
            exist = ServiceProviderSelector.checkArea(path);
            DebugLog.debug(TAG, "checkArea(" + path + ") exist? : " + exist);
        }
        catch (ServiceProviderException e)
        {
            DebugLog.error(TAG, e.toString());
        }
        return exist;
    }

    @Override
    public int getProgramIndex(int channelIndex)
    {
        return mPlayer.setChannel(channelIndex);
    }

    /**
     * Queues resumePlayback2 on the handler, replacing any pending copy; returns -1 when nothing
     * is open.
     */
    @Override
    public int getChannelCount()
    {
        if (this.mLastMediaEvent == null) {
            DebugLog.error(TAG, "resumeIntenal: invalid content");
            return -1;
        }
        this.handler.removeCallbacks(this.resumeRunnable);
        this.handler.post(this.resumeRunnable);
        return 0;
    }

    /**
     * A null channel name deactivates the session and clears its metadata. Otherwise the title is
     * the program name, or the channel name when the program name is null or empty, the artist is
     * the channel name, the duration is -1 and the launcher icon is the art. Nothing happens
     * before initialize has created the session.
     */
    @Override
    public void setProgramName(String chName, String programName)
    {
        if (mediaSession == null) {
            return;
        }
        if (chName == null)
        {
            DebugLog.debug(TAG, "setMetaData deactive metadata");
            mediaSession.setActive(false);
            mediaSession.setMetadata(null);
            return;
        }

        DebugLog.info(TAG, "setMetaData chName : " + chName + " programName : " + programName);

        mediaSession.setActive(true);

        MediaMetadata.Builder sessionMeta = new MediaMetadata.Builder();

        sessionMeta.putString("android.media.metadata.TITLE", programName == null || programName.length() <= 0 ? chName : programName);
        sessionMeta.putString("android.media.metadata.ARTIST", chName);
        sessionMeta.putLong("android.media.metadata.DURATION", -1L);
        sessionMeta.putBitmap("android.media.metadata.ALBUM_ART", albumArt);

        mediaSession.setMetadata(sessionMeta.build());
    }

    /**
     * Lists recorded files newest first, reading them through appContext rather than the passed
     * context, and returns null when there are none. Formats 0 to 3 are copied as they are, and
     * any other format becomes 4.
     */
    @Override
    public MtvInterface.MtvFile[] listFiles(Context context)
    {

        TvFile[] list = MtvFileManager.getAvailableTvFiles(this.appContext);
        if ((list == null) || (list.length == 0)) return null;
        ArrayList<MtvInterface.MtvFile> mList = new ArrayList<MtvInterface.MtvFile>();

        Arrays.stream(list).sorted(fileComparator).forEach(file -> {
            MtvInterface.MtvFile f = new MtvInterface.MtvFile();
            f.mIndex = file.getIndex();
            f.mChName = file.getChannelName();
            f.mProgramName = file.getProgramName();
            f.mCreationTime = file.getCreationTime();
            f.mDuration = file.getDurationOfRecording();
            f.mIsLATMAudio = file.getIsLATM();
            switch (file.getFileFormat()) {
                case 2:
                    f.mFormat = 2;
                    break;
                case 0:
                    f.mFormat = 0;
                    break;
                case 1:
                    f.mFormat = 1;
                    break;
                case 3:
                    f.mFormat = 3;
                    break;
                default:
                    f.mFormat = 4;
            }

            f.mSize = file.getFileSize();
            f.mFilePath = file.getFilePath();
            f.mVideoPid = file.getPidOfVideo();
            f.mAudioPid = file.getPidOfAudio();
            f.mPCRPid = file.getPidOfPCR();
            f.mCCPid = file.getPidOfCC();
            mList.add(f);
        });
        return (MtvInterface.MtvFile[]) mList.toArray(new MtvInterface.MtvFile[0]);
    }

    /**
     * Configures the area with the action, stores the path as the area name, and restarts the scan
     * only for action 1; any exception is logged and stops the remaining steps.
     */
    @Override
    public void setParameter(String path, int action) {
        try {

            configureArea(action);

            MtvPlayerOneSegBase.areaName = path;
            if (action == 1) {
                restartScan();
            }
        }
        catch (Exception e)
        {
            DebugLog.error(TAG, " fail to changeArea " + e);
        }
    }

    @Override
    public boolean isBroadcastReady()
    {
        return MtvPlayerOneSegBase.broadcastReady;
    }

    @Override
    public void addListener(KeyEventListener listener)
    {
        this.keyListener = listener;
    }

    /**
     * Finishes the recording as complete, keeping its files, adding the thumbnail and inserting
     * the record.
     */
    @Override
    public int getFormat() {
        return stopRecordingInternal(true);
    }

    @Override
    public synchronized int close()
    {
        // Audio is unmuted and focus released before closing. mChannelIndex is reset, so a pending
        // search-and-start does nothing.
        if ((this.audioFocusController != null) && this.hasAudioFocus)
        {
            this.audioFocusController.unmute();
            this.hasAudioFocus = false;
        }
        closeInternal();
        this.mLastMediaEvent = null;
        this.mChannelIndex = -1;
        return 0;
    }

    /**
     * Returns the index last chosen by showOsd.
     */
    @Override
    public int getDisplayMode()
    {
        return audioComponentIndex;
    }

    @Override
    public void reset()
    {
        DebugLog.info(TAG, "ServiceContext.pauseRecovery() call...");
        ServiceContext.pauseRecovery();
    }

    /**
     * Ends the recording as not complete: no thumbnail is saved and the files are closed with
     * true.
     */
    @Override
    public int getSignalQuality() {
        return stopRecordingInternal(false);
    }

    /**
     * Selects the audio component at the given index by passing its PID to the player; an index
     * past the end of the component list is ignored.
     */
    @Override
    public void showOsd(Context context, int no)
    {
        if ((componentList.size() > 0) && (componentList.size() > no))
        {
            audioComponentIndex = no;
            ProgramComponent component = componentList.get(no);


            this.mPlayer.setOption(component.pid);
            DebugLog.debug(TAG, "setAudioComponent index=" + no + " audioPid : " + component.pid);
        }
    }

    /**
     * A running scan takes precedence over the player state. Otherwise state 3 gives 16388 while
     * recording and 16387 if not, 2 gives 16390, 4 gives 16389, and anything else, including no
     * player, gives 16384.
     */
    @Override
    public int getState() {
        if (this.mScanRunning) {
            return 24578;
        }
        if (this.mPlayer != null) {
            switch (this.mPlayer.getTotal()) {
                case 3:
                    if (recording) {
                        return 16388;
                    }
                    return 16387;
                case 2:
                    return 16390;
                case 4:
                    return 16389;
            }
        }
        return 16384;
    }

    /**
     * Attaches the listener and sends it the current state at once.
     */
    @Override
    public int getChannelState(MtvPlayerListener listener)
    {
        attachListener(listener);

        notifyInitial(listener);
        return 0;
    }

    /**
     * Starts recording the live stream into a new .ets/.pco pair. It returns -1 unless the player
     * is in state 3, and otherwise the player's start result, where 0 means recording. The start
     * time, mode and channel are stored before the check, so they change even when no recording
     * starts.
     */
    @Override
    public int createRecording(String path, int mode, int filePid)
    {
        if (!MtvFeatureConfig.isEnabled()) {
            MtvFileManager.initTvFiles(this.appContext);
        }
        int ret = -1;
        Calendar cal = Calendar.getInstance();
        this.recordFormat = mode;
        this.recordStartTime = new Date(new Date().getTime() - cal.get(Calendar.ZONE_OFFSET) - cal.get(Calendar.DST_OFFSET));
        this.recordChannel = filePid;
        this.recording = false;

        String videoDirWithEnd = MtvPlayerOneSegBase.getVideoDir(filePid);
        // The directory string ends with a separator, which is cut off before creating the
        // directory and joining names.
        String videoDir = videoDirWithEnd.substring(0, videoDirWithEnd.length() - 1);
        File videoDirFile = new File(videoDir);
        if (!videoDirFile.exists()) {
            videoDirFile.mkdirs();
        }

        if ((this.mPlayer != null) && (this.mPlayer.getTotal() == 3)) {
            String record_uri = MtvPlayerOneSegBase.buildRecordUri(this.mChannelService, path, mode, filePid, this.recordStartTime);
            setResultListener(this.recordListener);
            // Files are named FullSeg for type 1 channels and OneSeg otherwise, plus the current
            // milliseconds, and uniqueFile adds a suffix on a name clash.
            String fname = (this.mLastMediaEvent.type != 1 ? "OneSeg" : "FullSeg") + System.currentTimeMillis();
            File file = uniqueFile(new File(videoDir), fname + ".ets");
            String pcoPath = videoDir + "/" + file.getName().replace(".ets", ".pco");
            DebugLog.debug(TAG, "Recording Start uri=[" + record_uri + "] path : " + file.getPath() + ", " + pcoPath);
            this.recordFile = MtvFileManager.openTvFileHandler(file.getPath(), "rws").withLabel(path);
            this.pcoFile = MtvFileManager.openTvFileHandler(pcoPath, "rws");

            // The third argument is true only for type 2 channels.
            this.serviceContext.setFdForTvFile(this.recordFile.getFileDescriptor(), this.pcoFile.getFileDescriptor(), this.mLastMediaEvent.type == 2, -1, 0);
            ret = this.mPlayer.getProperty(record_uri);
            // On success the recording flag is set and one player poll is scheduled 2 seconds
            // later; on failure the listener is removed and both new files are closed with true
            // and cleared.
            if (ret == 0)
            {
                this.recording = true;
                this.handler.postDelayed(this.recordPollRunnable, 2000L);
            } else {
                removeResultListener(this.recordListener);
                this.recordFile.close(true);
                this.pcoFile.close(true);
                this.recordFile = null;
                this.pcoFile = null;
            }
        }
        return ret;
    }

    /**
     * Stores the config both in memory and in preferences by ordinal, then re-evaluates the band
     * and pushes the mode only if it changed; prefs is created in initialize under the same
     * feature flag.
     */
    @Override
    public void setLte28Config(Lte28SwitchConfig config) {
        if (MtvFeatureConfig.b28AntSwitch) {
            this.switchConfig = config;
            this.prefs.setLetB28SwConfig(config.ordinal());
            boolean active = isLteB28Band(this.appContext, null);
            if (this.lteB28Active != active)
            {
                this.lteB28Active = active;
                setLteB28Mode(this.lteB28Active);
            }
        }
    }

    /**
     * Closes the current content and queues notifyNoSignal, which starts a full scan.
     */
    @Override
    public void resetCapture()
    {

        DebugLog.debug(TAG, "search");
        setChannel(-1);
        closeInternal();
        this.handler.removeCallbacks(this.searchRunnable);
        this.handler.post(this.searchRunnable);
    }

    @Override
    public int getBitrate()
    {
        return componentList.size();
    }

    /**
     * Returns the player status, the same value pollSignal stores as a frame-rate sample, only
     * when no scan runs and the player is in state 3; otherwise -1.
     */
    @Override
    public int getCaptureCount()
    {
        return (!mScanRunning) && Optional.ofNullable(mPlayer).map(p -> p.getTotal() == 3).orElse(false) ?
                mPlayer.getStatus() : -1;
    }

    /**
     * Queues pauseOrMute on the handler, replacing any pending copy; returns -1 when nothing is
     * open.
     */
    @Override
    public int getErrorCode()
    {
        if (this.mLastMediaEvent == null) {
            DebugLog.error(TAG, "pauseIntenal: invalid content");
            return -1;
        }
        this.handler.removeCallbacks(this.pauseRunnable);
        this.handler.post(this.pauseRunnable);
        return 0;
    }

    /**
     * Unlike close, closeInternal leaves mChannelIndex as it is, so the queued search-and-start
     * still scans for the current channel.
     */
    @Override
    public void clearBuffers()
    {
        closeInternal();
        this.handler.removeCallbacks(this.searchAndStartRunnable);
        this.handler.post(this.searchAndStartRunnable);
    }

    /**
     * Orders newer creation times first; equal times compare as 0.
     */
    private final Comparator<TvFile> fileComparator = (left, right) -> {
        if (left.creationTime.before(right.creationTime)) {
            return 1;
        }
        if (left.creationTime.after(right.creationTime)) {
            return -1;
        }
        return 0;
    };

    /**
     * Builds an animated GIF from the captured frames between idxStart and idxEnd in the temp
     * directory and returns the media store result, or null. A missing context returns null before
     * touching the frames; every other path recycles and clears all captured frames, so they can
     * be used for one GIF only.
     */
    @Override
    public String buildFileName(Context context, int seq, int idxStart, int idxEnd, int delay, boolean reverse, MtvInterface.MtvFile output)
    {
        if (context == null) {
            return null;
        }
        File tempDir = context.getExternalFilesDir(".temp");
        if (!tempDir.exists())
        {
            tempDir.mkdir();
        }

        File gif = new File(tempDir, "temp.gif");
        if (gif.exists())
        {
            gif.delete();
        }

        synchronized (this.thumbnails)
        {
            int capturedImgSize = this.thumbnails.size();
            // Refuses when there are no frames, the output format is not 3, the range is reversed,
            // or idxStart is past the last frame.
            if ((capturedImgSize == 0) || (output.mFormat != 3) ||
                (idxStart > idxEnd) || (idxStart > capturedImgSize - 1))
            {
                DebugLog.error(TAG, "can't save gif capturedImgSize:" + capturedImgSize + " foramt:" + output.mFormat + " idxStart:" + idxStart + " idxEnd:" + idxEnd);

                this.thumbnails.forEach(Bitmap::recycle);
                this.thumbnails.clear();
                return null;
            }
            // The range is clamped to the list, so with 10 frames, idxStart -2 and idxEnd 30
            // become 0 and 9.
            int start = Math.max(0, idxStart);
            int end = Math.min(capturedImgSize - 1, idxEnd);
            
            QuramAGIFEncoder agifEngine = QuramAGIFEncoder.newInstance();
            
            agifEngine.setRepeat(0);
            // The GIF canvas takes the size of the first frame.
            agifEngine.setGlobalSize(this.thumbnails.get(0).getWidth(), this.thumbnails.get(0).getHeight());
            
            agifEngine.setSize(this.thumbnails.get(0).getWidth(), this.thumbnails.get(0).getHeight());
            
            agifEngine.setMaxTaskTP(3);
            
            agifEngine.setDither(1);
            
            agifEngine.start(gif.getAbsolutePath());
            // Reverse walks from the end index down; a negative delay uses 200, and a frame the
            // encoder rejects is logged and skipped.
            if (reverse)
            {
                for (int i = end; i >= start; i--) {
                    agifEngine.setDelay(delay < 0 ? 200 : delay);
                    agifEngine.setDispose(0);
                    agifEngine.setPosition(0, 0);
                    if (!agifEngine.addFrameTP(this.thumbnails.get(i)))
                    {
                        DebugLog.error(TAG, "fail to add frame to agif engine");
                    }
                }
            }
            else
            {
                for (int i = start; i <= end; i++) {
                    agifEngine.setDelay(delay < 0 ? 200 : delay);
                    agifEngine.setDispose(0);
                    agifEngine.setPosition(0, 0);
                    if (!agifEngine.addFrameTP(this.thumbnails.get(i)))
                    {
                        DebugLog.error(TAG, "fail to add frame to agif engine");
                    }
                }
            }
            agifEngine.setDelay(200);

            this.thumbnails.forEach(Bitmap::recycle);
            this.thumbnails.clear();
            // The frames are already recycled at this point, so a failed finish cannot be retried
            // with them.
            if (agifEngine.finish())
            {
                DebugLog.info(TAG, "success to make agif image");
                return MtvFileManager.saveGifToMediaStore(context, gif, output, seq);
            }

            DebugLog.error(TAG, "fail to make agif image");
        }
        return null;
    }

    /**
     * The context, preferences and audio controller are set only while the context or audio
     * controller is still missing, while the media session block runs only while no session
     * exists, which is the case again after the teardown in getSignalStrength. The IMEI save is
     * tried on every call once the broadcast is ready.
     */
    @Override
    public void initialize(Context context)
    {
        if ((this.appContext == null) || (this.audioFocusController == null)) {
            this.appContext = context.getApplicationContext();

            if (MtvFeatureConfig.b28AntSwitch) {
                this.prefs = AppPreferences.obtain(this.appContext);
                this.switchConfig = Lte28SwitchConfig.values()[this.prefs.getLetB28SwConfig()];
            }

            this.audioFocusController = AudioVolumeController.getInstance(this.appContext);
        }

        if (broadcastReady) {
            saveImeiIfMissing(this.appContext);
        }

        if (this.mediaSession == null) {
            MediaRouter mediaRouter = (MediaRouter) context.getSystemService(Context.MEDIA_ROUTER_SERVICE);
            if (this.routeCallback == null) {
            	routeCallback = new MediaRouter.Callback() {
            		@Override
            		public void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo info) {
            		}

            		@Override
            		public void onRouteChanged(MediaRouter router, MediaRouter.RouteInfo info) {
            		}

            		@Override
            		public void onRouteGrouped(MediaRouter router, MediaRouter.RouteInfo info, MediaRouter.RouteGroup group, int index) {
            		}

            		@Override
            		public void onRouteRemoved(MediaRouter router, MediaRouter.RouteInfo info) {
            		}

            		@Override
            		public void onRouteSelected(MediaRouter router, int type, MediaRouter.RouteInfo info) {
            		}

            		@Override
            		public void onRouteUngrouped(MediaRouter router, MediaRouter.RouteInfo info, MediaRouter.RouteGroup group) {
            		}

            		@Override
            		public void onRouteUnselected(MediaRouter router, int type, MediaRouter.RouteInfo info) {
            		}

            		@Override
            		public void onRouteVolumeChanged(MediaRouter router, MediaRouter.RouteInfo info) {
            		}
            	};
            }
            // The route callback is added here and removed again at the end of this block, so it
            // is registered only while the session is being built.
            mediaRouter.addCallback(1, this.routeCallback);

            initAudioTrack();

            this.mediaSession = new MediaSession(this.appContext, MtvOneSegPlayer.class.getPackage().getName());

            this.mediaSession.setCallback(new MediaSession.Callback()
            {
                @Override
                public boolean onMediaButtonEvent(Intent mediaButtonIntent)
                {
                    // Media button key events are forwarded to the listener set by addListener;
                    // the default handling still runs afterwards.
                    if ((MtvOneSegPlayer.this.mediaSession != null) && ("android.intent.action.MEDIA_BUTTON".equals(mediaButtonIntent.getAction())))
                    {
                        KeyEvent keyEvent = (KeyEvent) mediaButtonIntent.getParcelableExtra("android.intent.extra.KEY_EVENT");
                        DebugLog.error("MtvPlayerOneSeg", "onMediaButtonEvent Keyevent : " + keyEvent);
                        if ((keyEvent != null) && (MtvOneSegPlayer.this.keyListener != null))
                        {
                            MtvOneSegPlayer.this.keyListener.onKeyEvent(keyEvent);
                        }
                    }
                    return super.onMediaButtonEvent(mediaButtonIntent);
                }
            });
            PlaybackState.Builder sessionState = new PlaybackState.Builder();
            sessionState.setActions(567L);
            sessionState.setState(8, 0L, 0.0F);
            this.mediaSession.setPlaybackState(sessionState.build());

            // The session starts inactive with no metadata; setProgramName activates it once a
            // channel name is known.
            this.mediaSession.setActive(false);
            this.mediaSession.setMetadata(null);

            mediaRouter.removeCallback(this.routeCallback);
            this.routeCallback = null;

            this.albumArt = BitmapFactory.decodeResource(this.appContext.getResources(), R.mipmap.ic_launcher_mobile_tv);
        }
    }

    /**
     * Turns player audio on or off and returns the player's result, or -1 with no player. Enabling
     * is refused with -1 under the parental lock and is turned into disabling while the call state
     * is not 0.
     */
    @Override
    public int getAudioTrack(boolean enable) {
        DebugLog.debug(TAG, "setAudioEnable: enable=" + enable);
        if (ParentalLock.playbackBlocked && enable)
        {
            DebugLog.error(TAG, "can't enable audio while parental lock");
            return -1;
        }
        if ((enable) && (this.appContext != null))
        {
            TelephonyManager tManager = (TelephonyManager) this.appContext.getSystemService("phone");
            if (tManager.getCallState() != 0)
            {
                DebugLog.error(TAG, "setAudioEnable enable while calling");
                enable = false;
            }
        }
        boolean enableAudio = enable;
        return Optional.ofNullable(this.mPlayer).map(p -> p.setParameter(enableAudio ? 1 : 0)).orElse(-1);
    }

    /**
     * Only opens the channel; start must still be called to play it.
     */
    @Override
    public int selectChannel(int filePid)
    {
        return openChannelInternal(filePid);
    }

    /**
     * True only for an open live channel whose type is 1.
     */
    @Override
    public boolean isActive()
    {
        return (this.mLastMediaEvent != null) && (this.mLastMediaEvent.code == 0) && (this.mLastMediaEvent.type == 1);
    }

    @Override
    public void deleteFile(MtvInterface.MtvFile f)
    {
        MtvFileManager.deleteTvFile(f.mFilePath, f.mIndex);
    }

    /**
     * True only while a recording is running in player state 3.
     */
    @Override
    public boolean isPaused() {
        return getState() == 16388;
    }

    @Override
    public void setOutputPath(String param)
    {
        MtvPlayerOneSegBase.areaName = param;
    }

    @Override
    public int getBufferingState() {
        return this.mPlayerBufferingState;
    }

    /**
     * Returns the player's video size only when no scan runs and the player is in state 3;
     * otherwise null.
     */
    @Override
    public int[] getPidList()
    {
        return (!this.mScanRunning) && Optional.ofNullable(this.mPlayer).map(p -> p.getTotal() == 3).orElse(false) ?
                this.mPlayer.getVideoSize() : null;
    }

    /**
     * Holds at most 25 frames; the 26th is refused with false and not recycled, so the caller
     * keeps ownership of it.
     */
    @Override
    public boolean saveBitmap(Bitmap param) {
        synchronized (this.thumbnails)
        {
            if (this.thumbnails.size() >= 25) return false;
            this.thumbnails.add(param);
            return true;
        }
    }

    @Override
    public int setAudioOnly(boolean audioOnly) {
        this.mCaptionEnabled = audioOnly;
        return 0;
    }

    /**
     * Audio focus is requested first, but playback starts whether or not focus was granted.
     */
    @Override
    public synchronized int start()
    {
        if (this.audioFocusController != null)
        {
            this.hasAudioFocus = this.audioFocusController.requestAudioFocus(this.audioFocusListener);
            DebugLog.debug(TAG, "requestAudioFocus " + (this.hasAudioFocus ? "Success" : "fail"));
        }
        return startInternal();
    }

    /**
     * Focus is given up and audio unmuted before stopping, and only if focus was held.
     */
    @Override
    public synchronized int stop()
    {
        if (this.hasAudioFocus)
        {
            if (this.audioFocusController != null) {
                this.audioFocusController.unmute();
                this.hasAudioFocus = false;
            }
        }
        return stopInternal();
    }

    /**
     * Opens the recorded file for playback without starting it.
     */
    @Override
    public int getFileStatus(MtvInterface.MtvFile info)
    {
        return openFileInternal(info);
    }

    /**
     * Gives the thumbnail path for format 1 files, for example an internal "Rec1.ets" maps to the
     * internal thumbnail directory plus "Rec1.thm"; files under neither video directory get no
     * directory part.
     */
    @Override
    public String getFileDisplayName(MtvInterface.MtvFile info)
    {
        String extension = null;
        String path = info.mFilePath;
        switch (info.mFormat) {
            case 1:
                extension = ".thm";
                break;
            default:
                extension = null;
        }
        String dir = null;
        if (extension != null) {
            if (path.contains(MtvPlayerOneSegBase.getInternalVideoDir())) {
                dir = MtvPlayerOneSegBase.getInternalThumbDir();
            } else if (path.contains(MtvPlayerOneSegBase.getExternalVideoDir())) {
                dir = MtvPlayerOneSegBase.getExternalThumbDir();
            }
        }

        String fname = null;
        if (extension != null) {
            int start = path.lastIndexOf("/");
            int end = path.lastIndexOf(".");
            if ((start > 0) && (end > 0)) {
                fname = path.substring(start + 1, end) + extension;
            }
        }
        DebugLog.info(TAG, "getPreviewThumbnailPath = " + dir + fname);
        return dir + fname;
    }

    /**
     * Re-requests audio focus while the player is in state 3 and returns the stored focus flag
     * either way.
     */
    @Override
    public synchronized boolean isRunning()
    {
        if ((this.mPlayer != null) && (this.mPlayer.getTotal() == 3))
        {
            this.hasAudioFocus = ((this.audioFocusController != null) && (this.audioFocusController.requestAudioFocus(this.audioFocusListener)));
        }
        return this.hasAudioFocus;
    }

    /**
     * Returns the frame at the index, or null when the index is past the end.
     */
    @Override
    public Bitmap getThumbnail(int index)
    {
        synchronized (this.thumbnails) {
            return this.thumbnails.size() - 1 >= index ? this.thumbnails.get(index) : null;
        }
    }

    @Override
    public boolean hasCapturedFrames()
    {
        synchronized (this.thumbnails) {
            return this.thumbnails.size() > 0;
        }
    }

    /**
     * Queues the guide-update abort on the handler, replacing any pending copy.
     */
    @Override
    public void release()
    {
        DebugLog.debug(TAG, "cancel search");
        this.handler.removeCallbacks(this.cancelSearchRunnable);
        this.handler.post(this.cancelSearchRunnable);
    }
}
