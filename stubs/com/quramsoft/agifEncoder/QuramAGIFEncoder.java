/*
 * Stand-in for the proprietary animated GIF encoder com.quramsoft.agifEncoder.QuramAGIFEncoder:
 * the members the app calls, over the served encoder com.squareup:gifencoder. Frames are
 * encoded as they are added and the file is written by finish().
 */
package com.quramsoft.agifEncoder;

import android.graphics.Bitmap;

import com.squareup.gifencoder.DisposalMethod;
import com.squareup.gifencoder.FloydSteinbergDitherer;
import com.squareup.gifencoder.GifEncoder;
import com.squareup.gifencoder.ImageOptions;
import com.squareup.gifencoder.NearestColorDitherer;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

public class QuramAGIFEncoder {
    private int repeat;
    private int globalWidth;
    private int globalHeight;
    private int width;
    private int height;
    private int dither;
    private int delay;
    private int dispose;
    private int left;
    private int top;
    private OutputStream out;
    private GifEncoder encoder;

    public static QuramAGIFEncoder newInstance() {
        return new QuramAGIFEncoder();
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    public void setGlobalSize(int width, int height) {
        globalWidth = width;
        globalHeight = height;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** The number of encoding threads; frames are encoded one at a time here. */
    public void setMaxTaskTP(int tasks) {
    }

    public void setDither(int dither) {
        this.dither = dither;
    }

    public void start(String path) {
        try {
            out = new FileOutputStream(path);
            encoder = new GifEncoder(out, globalWidth, globalHeight, repeat);
        } catch (IOException e) {
            encoder = null;
        }
    }

    public void setDelay(int milliseconds) {
        delay = milliseconds;
    }

    public void setDispose(int dispose) {
        this.dispose = dispose;
    }

    public void setPosition(int left, int top) {
        this.left = left;
        this.top = top;
    }

    /** Scales the frame to the set size and adds it with the set delay, disposal and position. */
    public boolean addFrameTP(Bitmap frame) {
        if (encoder == null || frame == null) {
            return false;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(frame, width, height, true);
        int[] pixels = new int[width * height];
        scaled.getPixels(pixels, 0, width, 0, 0, width, height);
        ImageOptions options = new ImageOptions()
                .setDelay(delay, TimeUnit.MILLISECONDS)
                .setLeft(left)
                .setTop(top)
                .setDisposalMethod(DisposalMethod.values()[Math.min(dispose, 3)])
                .setDitherer(dither != 0 ? FloydSteinbergDitherer.INSTANCE : NearestColorDitherer.INSTANCE);
        try {
            encoder.addImage(pixels, width, options);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public boolean finish() {
        if (encoder == null) {
            return false;
        }
        try {
            encoder.finishEncoding();
            out.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
