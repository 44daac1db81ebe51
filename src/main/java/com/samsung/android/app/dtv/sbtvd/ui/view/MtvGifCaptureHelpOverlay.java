/*
 * Dims the whole view and cuts a transparent circle out of the dimmed layer, so the content
 * underneath shows through at one spot. The layer is drawn into a cached bitmap that dispatchDraw
 * builds lazily. Each layout drops the cache, so the next draw rebuilds it at the new size. The
 * overlay is drawn after the children, so it covers them.
 */
package com.samsung.android.app.dtv.sbtvd.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.samsung.android.app.dtv.sbtvd.R;

/**
 * This Overlay guides how to use gif capture feature by highlighting a circle on a dimmed background.
 */
public class MtvGifCaptureHelpOverlay extends LinearLayout {
    /**
     * Cached dimmed layer with the circle cut out. Null means it must be rebuilt on the next draw.
     */
    private Bitmap overlayBitmap;

    public MtvGifCaptureHelpOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isInEditMode() {
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Set the overlayBitmap to null, it will cause recreate the overlay
        overlayBitmap = null;
    }

    /**
     * Sizes the bitmap from the current width and height, so it must run after layout.
     * Bitmap.createBitmap throws IllegalArgumentException if either is zero.
     */
    protected void createOverlay() {
        overlayBitmap = Bitmap.createBitmap(getWidth(), getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlayBitmap);
        RectF rectF = new RectF(0, 0, getWidth(),
                getHeight());

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(getResources().getColor(R.color.gif_help_bg, null));
        canvas.drawRect(rectF, paint);

        paint.setColor(Color.TRANSPARENT);
        // SRC_OUT with a fully transparent source clears every pixel the circle covers. The dim
        // colour is removed there instead of being painted over.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        float focusRadius = this.getResources()
                .getDimensionPixelSize(R.dimen.gif_help_focus_radius);
        float shortcutSize = this.getResources().getDimensionPixelSize(R.dimen.shortcut_size);
        // Focus circle x position
        float captureX = getWidth() -
                (getResources().getDimensionPixelSize(R.dimen.upper_group_side_padding))
                - shortcutSize * 3 / 2
                - this.getResources().getDimensionPixelSize(R.dimen.shortcut_left_right_margin);
        // Focus circle y position
        float captureY =
                getResources().getDimensionPixelSize(R.dimen.ch_guide_portrait_surfaceview_y_offset)
                        + getResources().getDimensionPixelSize(R.dimen.lock_portrait_padding_top)
                        + shortcutSize / 2;
        canvas.drawCircle(captureX, captureY, focusRadius, paint);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Recreate the overlay when dispatchDraw and overlayBitmap is null
        if (overlayBitmap == null) {
            createOverlay();
        }
        // Drawn after super.dispatchDraw, so the dim layer lies on top of every child view.
        canvas.drawBitmap(overlayBitmap, 0, 0, null);
    }

}
