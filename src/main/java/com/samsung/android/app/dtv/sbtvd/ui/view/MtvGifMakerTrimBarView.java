/*
 * A trim handle that the user drags sideways within a RelativeLayout. A styled attribute fixes it
 * as the left or the right handle. The left handle moves by changing its right margin; the right
 * handle moves by changing its left margin. Each margin is clamped between a caller-set minimum
 * and the parent width minus the handle width. Callers set minimumDurationPixel first and then
 * setMinimumMargin, since the second reads the first. Touch events drive begin, move and end,
 * which notify the listener. The end step also logs an analytics event for the side.
 */
package com.samsung.android.app.dtv.sbtvd.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.samsung.android.app.dtv.sbtvd.R;
import com.samsung.android.app.dtv.sbtvd.log.DebugLog;
import com.samsung.android.app.dtv.sbtvd.log.SaEventMap;
import com.samsung.android.app.dtv.sbtvd.log.SaLogger;

/*
 * Left or right trim bar that can be dragged horizontally.
 */
public class MtvGifMakerTrimBarView extends ImageView {
    private static final String TAG = MtvGifMakerTrimBarView.class.getSimpleName();

    public enum TrimBarSide {
        LEFT, RIGHT
    }

    private TrimBarSide side;
    /**
     * Read only by setMinimumMargin, so changing it later has no effect until that method is
     * called again.
     */
    protected int minimumDurationPixel;
    private int minMargin;
    protected TrimBarListener listener;

    // Callbacks for dragging the trim bar
    public interface TrimBarListener {
        void onTrimMove();

        default void onTrimStart() {}

        default void onTrimEnd() {}
    }

    public MtvGifMakerTrimBarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray theme = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.MtvGifMakerTrimBarView, 0, 0);
        try {
            // The first styleable attribute is used as the enum ordinal: 0 is LEFT and 1 is RIGHT.
            // A missing attribute defaults to LEFT. Any other value throws
            // ArrayIndexOutOfBoundsException.
            side = TrimBarSide.values()[theme.getInteger(0, 0)];
        } finally {
            // Recycled in finally so the TypedArray is returned even if the lookup throws.
            theme.recycle();
        }
        setOnTouchListener(touchListener);
    }

    public void setMinimumDurationPixel(int minimumDurationPixel) {
        this.minimumDurationPixel = minimumDurationPixel;
    }

    // Given width plus the minimum duration in pixels
    public void setMinimumMargin(int centerImageWidth) {
        // Example: a 120 px centre image and a 60 px minimum duration keep each handle at least
        // 180 px from the opposite edge.
        minMargin = centerImageWidth + minimumDurationPixel;
    }

    public void setOnTrimBarViewListener(TrimBarListener listener) {
        this.listener = listener;
    }

    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        float downX = 0, lastX = 0, movingSize = 0;
        // This is 0 at construction and is replaced by the real width in beginDrag.
        int viewWidth = getWidth();
        // Tracks whether a drag has begun, so an ACTION_MOVE that arrives without a preceding
        // ACTION_DOWN starts a drag instead of using a stale downX.
        boolean dragging = false;

        private void beginDrag(View v, MotionEvent event) {
            dragging = true;
            downX = event.getRawX();
            // The listener must be set before touches arrive; every callback is called without a
            // null check.
            listener.onTrimStart();
            viewWidth = v.getWidth();
        }

        // A positive movingSize means the finger went left. The left handle's right margin grows
        // and the right handle's left margin shrinks, so either handle moves left. Example: a
        // right margin of 200 and a movingSize of 15 give 215, then the value is clamped to the
        // range minMargin to maxMargin.
        private void moveTrimBar(View v, float movingSize, int maxMargin) {
            RelativeLayout.LayoutParams params =
                    (RelativeLayout.LayoutParams) v.getLayoutParams();
            if (side == TrimBarSide.LEFT) {
                params.rightMargin = Math.round(params.rightMargin
                        + movingSize);
                if (params.rightMargin < minMargin)
                    params.rightMargin = minMargin;
                if (params.rightMargin > maxMargin) params.rightMargin = maxMargin;
                DebugLog.debug(TAG, "changeTrimBarPosition params.rightMargin: "
                        + params.rightMargin);
            } else {
                params.leftMargin = Math.round(params.leftMargin
                        - movingSize);
                if (params.leftMargin < minMargin) params.leftMargin = minMargin;
                if (params.leftMargin > maxMargin) params.leftMargin = maxMargin;
                DebugLog.debug(TAG, "changeTrimBarPosition params.leftMargin: "
                        + params.leftMargin);
            }
            v.setLayoutParams(params);
        }

        private void endDrag() {
            dragging = false;
            listener.onTrimEnd();
            // Logs which side was trimmed each time a drag ends, including cancelled drags.
            SaLogger.sendEvent(side == TrimBarSide.LEFT
                    ? SaEventMap.SaEvent.EVENT_GIF_CAPTURE_TRIM_BAR_LEFT
                    : SaEventMap.SaEvent.EVENT_GIF_CAPTURE_TRIM_BAR_RIGHT);
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int parentLayoutWidth = ((ViewGroup) v.getParent()).getWidth();
            DebugLog.debug(TAG, "onTouch parentLayoutWidth: " + parentLayoutWidth);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    DebugLog.debug(TAG, "onTouchdown event.getX()" + event.getX());
                    beginDrag(v, event);
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (!dragging) {
                        beginDrag(v, event);
                        // The late-start move only records the start point; the handle first moves
                        // on the next event.
                        break;
                    }
                    lastX = event.getRawX();
                    movingSize = downX - lastX;
                    // Moving the reference point keeps each step incremental, so travel is never
                    // counted twice.
                    downX = lastX;

                    DebugLog.debug(TAG, "onTouchdown move movingSize: " + movingSize);

                    // Example: a 1000 px parent and a 40 px handle allow a margin of at most 960,
                    // which keeps the handle inside the parent.
                    int maxMargin = parentLayoutWidth - viewWidth;
                    moveTrimBar(v, movingSize, maxMargin);
                    listener.onTrimMove();
                    break;

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    endDrag();
                    break;
            }
            // Returns true for every action so that the rest of the gesture keeps coming to this
            // handle.
            return true;
        }
    };
}
