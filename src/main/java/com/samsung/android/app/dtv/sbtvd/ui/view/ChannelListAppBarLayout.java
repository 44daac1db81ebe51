/*
 * Pins the app bar to a fixed portrait height on every measure pass. Each call clears padding,
 * forces the bar expanded and sets the layout height from a dimension resource.
 */
package com.samsung.android.app.dtv.sbtvd.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.samsung.android.app.dtv.sbtvd.R;

public class ChannelListAppBarLayout extends AppBarLayout {

    public ChannelListAppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected void applyPortraitLayout() {
        setPadding(0, 0, 0, 0);
        setExpanded(true);

        // The cast requires the parent to be a CoordinatorLayout; any other parent's layout params
        // would throw ClassCastException here.
        ViewGroup.MarginLayoutParams params = (CoordinatorLayout.LayoutParams) getLayoutParams();
        params.height = getResources()
                .getDimensionPixelSize(R.dimen.ch_guide_portrait_surfaceview_y_offset);
        setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is applied after the normal measurement, so the dimension value replaces
        // whatever height the layout asked for.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        applyPortraitLayout();
    }
}
