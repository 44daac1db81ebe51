/*
 * Sets up a single-service broadcast from a temporary JSON file, brings up the secondary
 * controller on it, scans, then tunes service 18 and starts playback. At each step it blocks on a
 * wait that its own listener callbacks release. capture() then waits until the controller holds 25
 * frames and returns a copy of the first. release() makes two more controller calls and clears the
 * broadcast property. The static helpers read saved GIF paths from the media store and decode them
 * with the app's GIF decoder so tests can check them.
 */
package com.samsung.android.app.dtv.sbtvd.ui;


import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.quramsoft.agifDecoder.QuramAGIFDecoder;
import com.samsung.android.app.dtv.sbtvd.MainLooper;
import com.samsung.android.app.dtv.sbtvd.common.AppPreferences;
import com.samsung.android.app.dtv.sbtvd.common.MtvController;
import com.samsung.android.app.dtv.sbtvd.common.MtvPlayerListener;
import com.samsung.android.app.dtv.sbtvd.player.MtvOneSegPlayer;
import com.samsung.android.app.dtv.sbtvd.player.MtvPlayerOneSegBase;
import com.samsung.android.app.dtv.sbtvd.provider.MtvChannelManager;
import com.samsung.android.app.dtv.sbtvd.provider.MtvProvider;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.util.ReflectionHelpers;

/**
 * A channel on air, tuned and captured as the capture shortcut leaves it: the controller holds
 * the 25 frames the tuner handed back. Saved GIFs are read back with the app's decoder.
 */
public final class GifCapture implements MtvPlayerListener {
    public final MtvController controller;
    private final Context context;
    /**
     * Set by the discovery callback and read by the constructor's wait; it is only ever turned on.
     */
    private boolean scanned;
    /**
     * Set by the player callback on event 16391; the constructor waits on it before returning.
     */
    private boolean playing;

    public GifCapture(Context context) throws Exception {
        this.context = context;
        // The process's one player, made anew for each test's application.
        ReflectionHelpers.setStaticField(MtvOneSegPlayer.class, "instance", ReflectionHelpers.callConstructor(MtvOneSegPlayer.class));
        // A fresh engine starts from no references, whatever an earlier test left.
        ReflectionHelpers.setStaticField(MtvPlayerOneSegBase.class, "pendingAction", 0);
        // Each instance writes its own temporary file and hands over its path through the
        // sbtvd.broadcast system property.
        File broadcast = Files.createTempFile("broadcast", ".json").toFile();
        // One service, with service id 18 and remote key 5, a 32 by 18 video and one program
        // running from -10 to 50.
        Files.write(broadcast.toPath(), ("{\"area\": \"LatinESG\", \"services\": [{\"remoteKeyId\": 5, \"serviceId\": 18,"
                + " \"realServiceId\": 1, \"name\": \"TV Norte\", \"type\": 1, \"video\": {\"width\": 32, \"height\": 18},"
                + " \"components\": [{\"type\": 1, \"pid\": 273}, {\"type\": 7, \"pid\": 273}],"
                + " \"programs\": [{\"id\": 7, \"name\": \"News\", \"start\": -10, \"end\": 50}]}]}").getBytes());
        System.setProperty("sbtvd.broadcast", broadcast.getPath());
        // The latest channel is set to 18 to match the only service in the file.
        AppPreferences.obtain(context).setLatestChannel(18);
        controller = MtvController.getSecondaryInstance();
        controller.initialize(context);
        // Passes this object to the controller; the waits on scanned and playing depend on its
        // callbacks arriving.
        controller.getChannelState(this);
        MainLooper.waitFor(controller::isBroadcastReady);
        // Starts the scan. Its channel list reaches onMtvPlayerUpdateNotify and is stored before
        // channel 18 is selected.
        controller.resetCapture();
        MainLooper.waitFor(() -> scanned);
        controller.selectChannel(18);
        controller.start();
        MainLooper.waitFor(() -> playing);
    }

    /** The capture shortcut: 25 frames, the first one as the thumbnail. */
    public Bitmap capture() throws Exception {
        controller.getCurrentPosition();
        // Polls until the controller reports 25, the frame count given in the method's comment.
        MainLooper.waitFor(() -> controller.getVideoPid() == 25);
        // copy makes a new immutable ARGB_8888 bitmap, so the caller does not hold the
        // controller's own frame.
        return controller.getThumbnail(0).copy(Bitmap.Config.ARGB_8888, false);
    }

    public void release() {
        controller.getChannelStatus(this);
        controller.getSignalStrength(false);
        // Clears the property so that the next test's broadcast file is the one that gets read.
        System.clearProperty("sbtvd.broadcast");
    }

    /** The GIFs saved to the media store, oldest first. */
    public static List<String> savedGifs(Context context) {
        List<String> paths = new ArrayList<>();
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {"_data"}, null, null, null)) {
            // A null cursor leaves the list empty, and the try block closes the cursor either way.
            while (cursor != null && cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
        }
        return paths;
    }

    /** The frames of a GIF file. */
    public static List<Bitmap> decode(String path) {
        QuramAGIFDecoder decoder = new QuramAGIFDecoder(path);
        List<Bitmap> frames = new ArrayList<>();
        for (int i = 0; i < decoder.getNumOfFrame(); i++) {
            // Each frame gets its own full-size bitmap, so the list holds every frame rather than
            // one reused buffer.
            Bitmap frame = Bitmap.createBitmap(decoder.getWidth(), decoder.getHeight(), Bitmap.Config.ARGB_8888);
            decoder.decodeFrame(frame);
            frames.add(frame);
        }
        // Releases the decoder after the last frame; a file with zero frames gives an empty list.
        decoder.finish();
        return frames;
    }

    public static int delay(String path) {
        // Reads the delay value from a fresh decoder opened on the file.
        return new QuramAGIFDecoder(path).getDelay();
    }

    @Override
    public void onMtvPlayerNotify(int event, int arg1, int arg2, Object data) {
        // The or-assignment keeps playing true once event 16391 has arrived, whatever events
        // follow.
        playing |= event == 16391;
    }

    @Override
    public void onMtvPlayerUpdateNotify(int event, int arg1, int arg2, Object data) {
        if (event == 28674) {
            // As the channel scan stores what it finds.
            MtvChannelManager.saveChannels(context, ((List<MtvProvider.MtvChannel>) data).toArray(new MtvProvider.MtvChannel[0]));
        }
    }

    @Override
    public void onMtvPlayerDiscoveryNotify(int event, int arg1) {
        // Once event 24579 arrives, scanned stays true.
        scanned |= event == 24579;
    }

    @Override
    public void onMtvPlayerBufferingNotify(int event, int arg1) {
    }
}
