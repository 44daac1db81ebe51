/*
 * Draws rounded corners over RecyclerView items after they are drawn. For each attached child it
 * asks the ViewHolder for a round mode, sets it on one shared RoundDrawHelper and lets the helper
 * draw. Holders that do not implement RoundModeProvider are skipped.
 */
package com.samsung.android.app.dtv.sbtvd.ui.view;

import app.resources.drawing.RoundDrawHelper;

import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RoundedItemDecoration extends RecyclerView.ItemDecoration
{

    private RoundDrawHelper helper;

    public RoundedItemDecoration(RoundDrawHelper helper)
    {
        this.helper = helper;
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state)
    {
        super.onDrawOver(canvas, parent, state);

        // getChildCount covers only the children currently attached, so items that are off screen
        // are never visited.
        int childCount = parent.getChildCount();
        int i = 0;
        while (i < childCount)
        {
            View childAt = parent.getChildAt(i);
            RecyclerView.ViewHolder holder = parent.getChildViewHolder(childAt);
            if (holder instanceof RoundModeProvider)
            {
                int roundMode = ((RoundModeProvider)holder).getRoundMode();
                // Only the modes 3, 12 and 15 pass through unchanged; any other value becomes 0.
                // The helper is shared across children, so setRoundMode must come right before
                // each drawRounded.
                if (roundMode != 3)
                {
                    if (roundMode != 12)
                    {
                        if (roundMode != 15)
                        {
                            helper.setRoundMode(0);
                        }
                        else
                        {
                            helper.setRoundMode(15);
                        }
                    }
                    else
                    {
                        helper.setRoundMode(12);
                    }
                }
                else
                {
                    helper.setRoundMode(3);
                }

                helper.drawRounded(childAt, canvas);
            }
            ++i;
        }
    }

    /**
     * Implemented by ViewHolders that want this decoration to draw over them.
     */
    public static abstract interface RoundModeProvider
    {
        public abstract int getRoundMode();
    }

}
