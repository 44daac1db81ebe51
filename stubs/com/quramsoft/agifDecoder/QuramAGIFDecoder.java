/*
 * Stand-in for the proprietary animated GIF decoder com.quramsoft.agifDecoder.QuramAGIFDecoder:
 * the members the app calls, over the served decoder com.github.bumptech.glide:gifdecoder.
 * A file that cannot be read or parsed has no frames.
 */
package com.quramsoft.agifDecoder;

import android.graphics.Bitmap;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public class QuramAGIFDecoder {
    private final StandardGifDecoder decoder = new StandardGifDecoder(new GifDecoder.BitmapProvider() {
        @Override
        public Bitmap obtain(int width, int height, Bitmap.Config config) {
            return Bitmap.createBitmap(width, height, config);
        }

        @Override
        public void release(Bitmap bitmap) {
        }

        @Override
        public byte[] obtainByteArray(int size) {
            return new byte[size];
        }

        @Override
        public void release(byte[] bytes) {
        }

        @Override
        public int[] obtainIntArray(int size) {
            return new int[size];
        }

        @Override
        public void release(int[] array) {
        }
    });

    public QuramAGIFDecoder(String path) {
        byte[] data;
        try {
            data = Files.readAllBytes(Paths.get(path));
        } catch (IOException e) {
            data = new byte[0];
        }
        decoder.read(data);
    }

    public int getNumOfFrame() {
        return decoder.getFrameCount();
    }

    public int getWidth() {
        return decoder.getWidth();
    }

    public int getHeight() {
        return decoder.getHeight();
    }

    /** Decodes the next frame into the given bitmap of the file's size. */
    public boolean decodeFrame(Bitmap bitmap) {
        decoder.advance();
        Bitmap frame = decoder.getNextFrame();
        if (frame == null) {
            return false;
        }
        int width = Math.min(frame.getWidth(), bitmap.getWidth());
        int height = Math.min(frame.getHeight(), bitmap.getHeight());
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return true;
    }

    /** The delay of the first frame in milliseconds, taken as the file's. */
    public int getDelay() {
        return decoder.getFrameCount() > 0 ? decoder.getDelay(0) : 0;
    }

    public void finish() {
        decoder.clear();
    }
}
