/*
 * Draws a filled triangle over the rectangle from lineRect, using the paint from paint, and reuses
 * one Path for every frame.
 */
package pico.com.pico.exhibition.connect.DEBUG;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

/**
 * The personal agenda's mark under the selected date: a small triangle pointing up at the title,
 * its base where the line indicator would draw its line.
 */
public class TrianglePagerIndicator extends LinePagerIndicator {

    /**
     * Kept as a field and reset on each draw, so onDraw allocates no new path.
     */
    private final Path path = new Path();

    public TrianglePagerIndicator(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF line = lineRect();
        // When there is no rectangle there is nothing to draw this frame, so the method returns
        // before touching the path.
        if (line == null) {
            return;
        }
        path.reset();
        path.moveTo(line.left, line.bottom);
        // The apex sits above the centre of the bottom edge by half the rectangle's width. A
        // rectangle 20 px wide gives a triangle 10 px tall whose base runs along the bottom edge.
        path.lineTo(line.centerX(), line.bottom - line.width() / 2);
        path.lineTo(line.right, line.bottom);
        path.close();
        canvas.drawPath(path, paint());
    }
}
