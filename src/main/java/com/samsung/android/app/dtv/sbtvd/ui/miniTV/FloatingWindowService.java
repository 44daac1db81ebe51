package com.samsung.android.app.dtv.sbtvd.ui.miniTV;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * A service that shows one view in a floating window over other apps. The window wraps its
 * content, starts at the top left, can be moved and dragged, and stays inside the screen after a
 * layout change. It is removed when the service is destroyed.
 */
public abstract class FloatingWindowService extends Service {
    private WindowManager windowManager;
    private View windowView;
    private final WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams(
            WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
            PixelFormat.TRANSLUCENT);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Shows view in the floating window, in place of any view shown before. */
    protected void setWindowView(View view) {
        windowManager = getSystemService(WindowManager.class);
        removeWindowView();
        FrameLayout root = new FrameLayout(this) {
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                return isKeyConsumed(event.getKeyCode()) || super.dispatchKeyEvent(event);
            }
        };
        root.addView(view);
        windowParams.gravity = Gravity.TOP | Gravity.START;
        windowManager.addView(root, windowParams);
        windowView = root;
    }

    /** Whether the window keeps a key from its views; none is kept here. */
    protected boolean isKeyConsumed(int keyCode) {
        return false;
    }

    protected Point getWindowPosition() {
        return new Point(windowParams.x, windowParams.y);
    }

    protected void moveWindowTo(int x, int y) {
        windowParams.x = x;
        windowParams.y = y;
        updateWindowLayout();
    }

    /** Lays the window out again, moved back inside the screen where it sticks out. */
    protected void updateWindowLayout() {
        if (windowView == null) {
            return;
        }
        DisplayMetrics screen = getResources().getDisplayMetrics();
        windowParams.x = Math.max(0, Math.min(windowParams.x, screen.widthPixels - windowView.getWidth()));
        windowParams.y = Math.max(0, Math.min(windowParams.y, screen.heightPixels - windowView.getHeight()));
        windowManager.updateViewLayout(windowView, windowParams);
    }

    private void removeWindowView() {
        if (windowView != null) {
            windowManager.removeView(windowView);
            windowView = null;
        }
    }

    @Override
    public void onDestroy() {
        removeWindowView();
        super.onDestroy();
    }

    /** Moves the window with a one-finger drag that goes beyond the touch slop. */
    protected class WindowTouchListener implements View.OnTouchListener {
        private float downX;
        private float downY;
        private int downWindowX;
        private int downWindowY;
        private boolean dragging;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downX = event.getRawX();
                downY = event.getRawY();
            }
            return false;
        }

        /** Returns true when the event is part of a drag, which has moved the window. */
        protected boolean handleWindowDrag(MotionEvent event, int windowX, int windowY) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downWindowX = windowX;
                    downWindowY = windowY;
                    dragging = false;
                    return false;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - downX;
                    float dy = event.getRawY() - downY;
                    if (event.getPointerCount() > 1 || (!dragging
                            && Math.hypot(dx, dy) < ViewConfiguration.get(FloatingWindowService.this).getScaledTouchSlop())) {
                        return false;
                    }
                    dragging = true;
                    moveWindowTo(downWindowX + (int) dx, downWindowY + (int) dy);
                    return true;
                case MotionEvent.ACTION_UP:
                    boolean dragged = dragging;
                    dragging = false;
                    return dragged;
                default:
                    dragging = false;
                    return false;
            }
        }
    }
}
