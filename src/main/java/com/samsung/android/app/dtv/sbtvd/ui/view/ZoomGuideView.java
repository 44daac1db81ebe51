/*
 * Draws a small guide in the top-right corner: a white outline standing for the whole video
 * surface, and inside it a red rectangle for the part that rectProvider reports as visible, scaled
 * from surface coordinates. show brings the view forward, redraws it and schedules hide on the
 * given handler after 1.5 seconds, pushing back any earlier pending hide. setSurfaceSize must have
 * set non-zero sizes before a draw for the scaling to give finite values.
 */
package com.samsung.android.app.dtv.sbtvd.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;

import com.samsung.android.app.dtv.sbtvd.R;
import com.samsung.android.app.dtv.sbtvd.system.MtvServiceUtils;

import java.lang.ref.WeakReference;

public class ZoomGuideView extends View {
    public interface VisibleRectProvider {
        Rect getVisibleRect();
    }

    private WeakReference<Handler> handler;
    private final Runnable hideRunnable = this::hide;

    private final float fullRectWidth;
    private final float fullRectHeight;
    private final float fullRectRightMargin;
    private final float fullRectTopMargin;

    private VisibleRectProvider rectProvider;
    private Paint whitePaint;
    private Paint redPaint;
    private float rectLeft;
    private float rectTop;
    private float surfaceWidth;
    private float surfaceHeight;

    public ZoomGuideView(Context context, Handler handler, VisibleRectProvider rectProvider) {
        super(context);
        this.handler = new WeakReference<>(handler);
        this.rectProvider = rectProvider;
        redPaint = new Paint();
        redPaint.setStyle(Paint.Style.STROKE);
        redPaint.setStrokeWidth(2);
        redPaint.setColor(Color.RED);

        whitePaint = new Paint();
        whitePaint.setStyle(Paint.Style.STROKE);
        whitePaint.setStrokeWidth(2);
        whitePaint.setColor(Color.WHITE);

        fullRectWidth = context.getResources().getDimension(R.dimen.zoom_guide_full_rect_width);
        fullRectHeight = context.getResources().getDimension(R.dimen.zoom_guide_full_rect_height);
        fullRectRightMargin = context.getResources().getDimension(R.dimen.zoom_guide_full_rect_right_margin);
        fullRectTopMargin = context.getResources().getDimension(R.dimen.zoom_guide_full_rect_top_margin);

        // The context is cast to Activity, so the view must be built with one.
        float width = MtvServiceUtils.getRealWidth((Activity) context);
        float height = MtvServiceUtils.getRealHeight((Activity) context);
        // The larger screen side is taken as the width, so the horizontal position is computed as
        // for landscape even when built in portrait.
        if (width >= height) {
            rectLeft = width - fullRectWidth - fullRectRightMargin;
        } else {
            rectLeft = height - fullRectWidth - fullRectRightMargin;
        }
        rectTop = fullRectTopMargin;
    }

    public void hide() {
        setVisibility(View.INVISIBLE);
    }

    public void setSurfaceSize(int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
    }

    public void show() {
        bringToFront();
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }
        invalidate();
        // Removing first keeps only one pending hide, so repeated calls keep the guide up until
        // 1.5 seconds after the last one.
        handler.get().removeCallbacks(hideRunnable);
        handler.get().postDelayed(hideRunnable, 1500);
    }

    public int getSurfaceHeight() {
        return (int) (surfaceHeight);
    }

    public int getSurfaceWidth() {
        return (int) (surfaceWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(rectLeft, rectTop, rectLeft + fullRectWidth, rectTop + fullRectHeight, whitePaint);
        Rect rect = rectProvider.getVisibleRect();

        // Example: a surface 1920 wide, a 192-wide box and a visible rect from 480 to 1440 give
        // left at rectLeft plus 48 and a red width of 96.
        float left = rectLeft + rect.left * fullRectWidth / surfaceWidth;
        float right = left + (rect.right - rect.left) * fullRectWidth / surfaceWidth;
        float top = rectTop + rect.top * fullRectHeight / surfaceHeight;
        float bottom = top + (rect.bottom - rect.top) * fullRectHeight / surfaceHeight;
        canvas.drawRect(left, top, right, bottom, redPaint);
    }
}
