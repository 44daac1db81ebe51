/*
 * Shows and hides a loading view group found inside a given view by posting the change onto that
 * view's own Handler instead of setting it directly. show and hide store the requested state in
 * one shared Runnable, drop any post still pending and post again, so only the latest request is
 * applied when the message loop runs. updateLayout moves and resizes the same view through its
 * margin layout parameters. Each public method does nothing when the view group is missing.
 */
package com.samsung.android.app.dtv.sbtvd.ui.view;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.android.app.dtv.sbtvd.R;
import com.samsung.android.app.dtv.sbtvd.log.DebugLog;

public class LoadingAnimation
{

    private final View loadingView;
    private VisibilityAnimator animator;

    public LoadingAnimation(View view)
    {
        // findViewById returns null when the given view has no loading group, which is why each
        // method checks loadingView first.
        this.loadingView = view.findViewById(R.id.loading_view_group);
        animator = new VisibilityAnimator(loadingView);
    }

    /**
     * INVISIBLE keeps the view's layout space. Hiding is skipped when the view is already
     * invisible and no show is pending.
     */
    public void hide()
    {
        if (loadingView != null)
        {
            if (loadingView.getVisibility() != View.INVISIBLE || animator.visible)
            {
                DebugLog.info("MtvUiProcAnimation", "animation stop");
                animator.scheduleVisibility(false);
            }
        }
    }

    public boolean isVisible()
    {
        // Reports the applied visibility, so it stays false between show() and the moment the
        // posted runnable actually runs.
        return loadingView != null && loadingView.getVisibility() == View.VISIBLE;
    }

    public void show()
    {
        if (loadingView != null)
        {
            // Scheduled when the view is not yet VISIBLE, or when the last request was a hide that
            // may still be queued and would otherwise win.
            if (loadingView.getVisibility() != View.VISIBLE || !animator.visible)
            {
                DebugLog.info("MtvUiProcAnimation", "animation start");
                animator.scheduleVisibility(true);
            }
        }
    }

    public void updateLayout(int topMargin, int leftMargin, int height)
    {
        if (loadingView == null)
        {
            return;
        }
        else
        {
            // The cast requires the parent to supply margin-capable params, or it throws
            // ClassCastException; setLayoutParams is what makes the edited fields take effect in a
            // new layout pass.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)this.loadingView
                    .getLayoutParams();
            params.topMargin = topMargin;
            params.leftMargin = leftMargin;
            params.height = height;
            this.loadingView.setLayoutParams(params);
            return;
        }
    }

    /**
     * One instance is reused as the posted Runnable, so removeCallbacks(this) can find and cancel
     * an earlier post.
     */
    private class VisibilityAnimator implements Runnable
    {
        boolean visible = false;
        private View view;

        VisibilityAnimator(View view)
        {
            this.view = view;
        }

        @Override
        public void run()
        {
            if (view != null)
            {
                view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            }
        }

        void scheduleVisibility(boolean targetOn)
        {
            if (view != null)
            {
                // getHandler is null while the view is not attached to a window; the request is
                // then dropped and visible keeps its old value.
                Handler handler = view.getHandler();
                if (handler != null)
                {
                    // Removing first keeps at most one post pending, and setting visible before
                    // posting means run always sees the newest target.
                    handler.removeCallbacks(this);
                    visible = targetOn;
                    handler.post(this);
                }
            }
        }
    }

}
