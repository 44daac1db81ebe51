/*
 * Stand-in for the maker's rounded-corner helper (the one role the app names RoundDrawHelper,
 * RoundCorner, RoundedCorner and a.a.p.b_2). It paints the chosen corners of a view in a corner
 * colour, outside a quarter circle, so the view looks rounded on that background.
 */
package app.resources.drawing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

public class RoundDrawHelper {
    /** Corner bits: 1 top left, 2 top right, 4 bottom left, 8 bottom right. */
    private static final int CORNERS = 4;
    private static final float RADIUS_DP = 26f;

    private final float radius;
    private final int[] cornerColors = new int[CORNERS];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int roundMode = 15;

    /** The flag the callers pass (always true) selects nothing here. */
    public RoundDrawHelper(Context context, boolean flag) {
        radius = RADIUS_DP * context.getResources().getDisplayMetrics().density;
    }

    public void setCornerColor(int corners, int color) {
        for (int i = 0; i < CORNERS; i++) {
            if ((corners & (1 << i)) != 0) {
                cornerColors[i] = color;
            }
        }
    }

    public void setRoundMode(int roundMode) {
        this.roundMode = roundMode;
    }

    /** Draws the corners of the view, placed in its parent, on the parent's canvas. */
    public void drawRounded(View view, Canvas canvas) {
        float left = view.getLeft() + view.getTranslationX();
        float top = view.getTop() + view.getTranslationY();
        float right = left + view.getWidth();
        float bottom = top + view.getHeight();
        float d = 2 * radius;
        corner(canvas, 0, left, top, new RectF(left, top, left + d, top + d), 180);
        corner(canvas, 1, right, top, new RectF(right - d, top, right, top + d), 270);
        corner(canvas, 2, left, bottom, new RectF(left, bottom - d, left + d, bottom), 90);
        corner(canvas, 3, right, bottom, new RectF(right - d, bottom - d, right, bottom), 0);
    }

    private void corner(Canvas canvas, int index, float x, float y, RectF oval, float startAngle) {
        if ((roundMode & (1 << index)) == 0) {
            return;
        }
        path.reset();
        path.moveTo(x, y);
        path.arcTo(oval, startAngle, 90);
        path.close();
        paint.setColor(cornerColors[index]);
        canvas.drawPath(path, paint);
    }
}
