/*
 * An image that the user drags sideways inside a RelativeLayout by shifting its left and right
 * margins in opposite directions. Each ACTION_MOVE converts the finger's horizontal travel since
 * the last event into a margin change. Both margins are clamped between a fixed minimum and a
 * maximum taken from the parent and view widths. Start, move and end are reported to the listener.
 */
package com.samsung.android.app.dtv.sbtvd.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.samsung.android.app.dtv.sbtvd.R;
import com.samsung.android.app.dtv.sbtvd.log.DebugLog;

/**
 * Center image view that can be dragged horizontally.
 */
public class MtvGifMakerCenterImageView extends ImageView {

    private static final String TAG = MtvGifMakerCenterImageView.class.getSimpleName();
    /**
     * Must be set before the first touch, because onTouch calls it without a null check.
     */
    private CenterImageListener listener;

    // Callbacks for dragging the center image
    public interface CenterImageListener {
        void onDragMove();

        default void onDragStart() {}

        default void onDragEnd() {}
    }

    public MtvGifMakerCenterImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnTouchListener(touchListener);
    }

    public void setCenterImageListener(CenterImageListener listener) {
        this.listener = listener;
    }

    /**
     * This initializer runs before the constructor body. At that point getWidth() returns 0, so
     * viewWidth stays 0 until ACTION_DOWN stores the real width.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        float downX = 0, lastX = 0, movingSize = 0;
        int viewWidth = getWidth();
        // The smallest margin allowed on either side: the recycler view margin minus the trim bar
        // margin.
        final int minMargin =
                getResources().getDimensionPixelSize(R.dimen.gif_recycler_view_left_right_margin) -
                        getResources().getDimensionPixelSize(
                                R.dimen.gif_trim_bar_left_right_margin);

        // A positive movingSize means the finger moved left. The left margin shrinks and the right
        // margin grows by the same amount, each clamped to the range minMargin to maxMargin.
        // Example: left 100, right 200 and movingSize 30 give left 70 and right 230.
        private void moveCenterImage(View v, float movingSize, int maxMargin) {
            RelativeLayout.LayoutParams params =
                    (RelativeLayout.LayoutParams) v.getLayoutParams();
            params.leftMargin = Math.round(params.leftMargin
                    - movingSize);
            if (params.leftMargin < minMargin) params.leftMargin = minMargin;
            if (params.leftMargin > maxMargin) params.leftMargin = maxMargin;
            params.rightMargin = Math.round(
                    params.rightMargin + movingSize);
            if (params.rightMargin < minMargin) params.rightMargin = minMargin;
            if (params.rightMargin > maxMargin) params.rightMargin = maxMargin;
            v.setLayoutParams(params);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int parentLayoutWidth = ((ViewGroup) v.getParent()).getWidth();
            DebugLog.debug(TAG, "parentLayoutWidth: " + parentLayoutWidth);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    DebugLog.debug(TAG, "onTouchdown event.getX()" + event.getX());
                    // Raw screen X is used because it does not shift as the view moves under the
                    // finger.
                    downX = event.getRawX();
                    DebugLog.debug(TAG, "downGetRawX: " + downX);
                    listener.onDragStart();
                    viewWidth = v.getWidth();
                    break;
                case MotionEvent.ACTION_MOVE:
                    lastX = event.getRawX();
                    movingSize = downX - lastX;

                    // Resetting the reference point makes each move apply only the travel since
                    // the previous event.
                    downX = lastX;
                    DebugLog.debug(TAG, "onTouchdown move movingSize: " + movingSize);
                    // Example: parent 1000, view 200 and minMargin 20 give a maximum of 780, so
                    // the view keeps at least minMargin on each side.
                    int maxMargin = parentLayoutWidth - viewWidth - minMargin;
                    moveCenterImage(v, movingSize, maxMargin);
                    listener.onDragMove();
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    listener.onDragEnd();
                    break;
            }
            // Consuming every event keeps the MOVE and UP events of the gesture coming to this
            // view.
            return true;
        }
    };
}
