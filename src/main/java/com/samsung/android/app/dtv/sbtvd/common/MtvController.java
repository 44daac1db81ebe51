/*
 * Declares the player-control contract: surface attachment, channel selection, start and stop,
 * recording, frame capture, saved-file handling, seeking and signal queries. The static
 * getInstance and getSecondaryInstance both delegate to MtvOneSegPlayer, so callers obtain an
 * implementation through the interface without naming the player class. Key listeners are attached
 * through addListener, and the channel tables below are shared constants.
 */
package com.samsung.android.app.dtv.sbtvd.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.SurfaceView;

import com.samsung.android.app.dtv.sbtvd.player.MtvOneSegPlayer;
import com.samsung.android.app.dtv.sbtvd.provider.MtvProvider;

import java.util.ArrayList;

public interface MtvController {
    /**
     * Lists the 56 channel numbers 14 through 69 in ascending order, each one greater than the
     * previous.
     */
    public static final int[] CHANNEL_IDS = {14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 58, 59, 60, 61, 62, 63, 64, 65, 66, 67, 68, 69};
    /**
     * The same sequence stopped at 51, giving 38 entries; it is a prefix of CHANNEL_IDS.
     */
    public static final int[] CHANNEL_IDS_SHORT = {14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51};

    int attachSurface(SurfaceView surfaceView, boolean visible);

    void clearBuffers();

    int close();

    int createRecording(String path, int channel, int mode);

    String getFileDisplayName(MtvInterface.MtvFile mtvFile);

    boolean hasFile(String path);

    int setAudioOnly(boolean audioOnly);

    void setLte28Config(Lte28SwitchConfig lte28SwitchConfig);

    void setProgramName(String channelName, String programName);

    ArrayList<Bitmap> getCapturedFrames();

    MtvInterface.MtvFile[] listFiles(Context context);

    void deleteFile(MtvInterface.MtvFile mtvFile);

    int getAudioTrack(boolean current);

    int getBitrate();

    int getCaptureCount();

    int getChannelCount();

    int getChannelState(MtvPlayerListener mtvPlayerListener);

    int getChannelStatus(MtvPlayerListener mtvPlayerListener);

    long getCurrentTime();

    int getErrorCode();

    int getFileStatus(MtvInterface.MtvFile mtvFile);

    int getFormat();

    long getLastUpdateTime();

    int getProgramIndex(int channel);

    int getSignalQuality();

    int getSignalStrength(boolean current);

    int getState();

    int getVideoPid();

    boolean hasCapturedFrames();

    void initialize(Context context);

    boolean isActive();

    boolean isBroadcastReady();

    boolean isChannelSupported(int channel);

    boolean isPaused();

    boolean isRunning();

    void showOsd(Context context, int type);

    String buildFileName(Context context, int format, int width, int height, int index, boolean isCapture, MtvInterface.MtvFile mtvFile);

    void prepareCapture();

    void reset();

    void resetCapture();

    void resumePlayback();

    Bitmap getThumbnail(int index);

    /**
     * Returns whatever MtvOneSegPlayer.getInstance supplies; the interface holds no instance of
     * its own.
     */
    static MtvController getInstance() {
        return MtvOneSegPlayer.getInstance();
    }

    /**
     * Delegates to MtvOneSegPlayer.getSecondaryInstance instead of getInstance.
     */
    static MtvController getSecondaryInstance() {
        return MtvOneSegPlayer.getSecondaryInstance();
    }

    int getDisplayMode();

    int getBufferingState();

    int[] getPidList();

    boolean isRecording();

    void release();

    void releaseCapture();

    void setChannel(MtvProvider.MtvChannel mtvChannel);

    int getCurrentPosition();

    int getTotalDuration();

    void seekTo(int position);

    void addListener(KeyEventListener keyEventListener);

    void setOutputPath(String path);

    void setParameter(String key, int value);

    int start();

    int stop();

    int selectChannel(int channel);

    void setDisplayRect(int left, int top, int right, int bottom, boolean fullScreen);

    boolean saveBitmap(Bitmap bitmap);
}
