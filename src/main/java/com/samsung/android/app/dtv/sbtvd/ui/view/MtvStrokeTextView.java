package com.samsung.android.app.dtv.sbtvd.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.samsung.android.app.dtv.sbtvd.R;

public class MtvStrokeTextView extends TextView {

    private int strokeColor;
    private float strokeWidth = 0;

    public MtvStrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readStyleAttributes(context, attrs);
    }

    private void readStyleAttributes(Context context, AttributeSet attrs) {
        final TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.MtvStrokeTextView);
        // Styleable index 1 is the stroke width (default 0) and index 0 is the stroke colour
        // (default white).
        strokeWidth = a.getFloat(1, 0f);
        strokeColor = a.getColor(0, Color.WHITE);
        a.recycle();
    }

    /**
     * Draws the text twice with the shared paint: a stroke pass in strokeColor, then a fill pass
     * in the saved colours on top of it. The style must end as FILL for later draws.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        //save the normal color for later
        ColorStateList tc =	getTextColors();
        //to draw the stroke get the paint and changed style, set color
        Paint p = getPaint();
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(strokeWidth);
        setTextColor(strokeColor);
        //draw the text with this setup by calling the regular onDraw
        super.onDraw(canvas);
        //to make really draw fill the inner part by changing the
        //style and set color to normal
        p.setStyle(Paint.Style.FILL);
        setTextColor(tc);
        //redraw text for fill it inner part
        super.onDraw(canvas);

    }

}
