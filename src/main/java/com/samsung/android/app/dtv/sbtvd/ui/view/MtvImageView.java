package com.samsung.android.app.dtv.sbtvd.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;

/* Image view used to display animated GIF files. */
public class MtvImageView extends ImageView {

    public MtvImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Load and animate the GIF file from storage.
     *
     * @param filePath path of the GIF file
     * @return Image is loaded and animated Successfully or not
     */
    public boolean loadGif(String filePath) {
        // filePath must name an animated image. Only IOException is turned into false, and the
        // decoded drawable is cast to AnimatedImageDrawable.
        File file = new File(filePath);
        ImageDecoder.Source source = ImageDecoder.createSource(file);
        try {
            AnimatedImageDrawable file_image = (AnimatedImageDrawable) ImageDecoder.decodeDrawable(source);
            // Loops forever and starts at once. setVisibility stops it and startAnimation resumes
            // it.
            file_image.setRepeatCount(AnimatedImageDrawable.REPEAT_INFINITE);
            setImageDrawable(file_image);
            file_image.start();
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    /**
     * Start the animation of the GIF
     */
    public void startAnimation() {
        Drawable drawable = getDrawable();
        // Does nothing when no drawable is set or the drawable is not animated.
        if (drawable != null && drawable instanceof AnimatedImageDrawable) {
            ((AnimatedImageDrawable) drawable).start();
        }
    }

    /**
     * Stop the animation of the GIF
     */
    public void stopAnimation() {
        Drawable drawable = getDrawable();
        if (drawable != null && drawable instanceof AnimatedImageDrawable) {
            ((AnimatedImageDrawable) drawable).stop();
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // stop the animation when it becomes invisible
        if (visibility != View.VISIBLE) {
            Drawable drawable = getDrawable();
            if (drawable != null && drawable instanceof AnimatedImageDrawable) {
                ((AnimatedImageDrawable) drawable).stop();
            }
        }
    }
}
