/*
 * Stand-in for MagicIndicator's LinePagerIndicator (net.lucode.hackware.magicindicator, not served
 * by any registry): a line at the bottom of the strip under the selected title, moving with the
 * page position. In MODE_EXACTLY the line is lineWidth wide and centred under the title; otherwise
 * it is as wide as the title.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.Collections;
import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {

    public static final int MODE_EXACTLY = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float lineHeight;
    private int mode;
    private float lineWidth;
    private int[] colors = {0xFFFFFFFF};
    private List<View> titles = Collections.emptyList();
    private int position;
    private float positionOffset;

    public LinePagerIndicator(Context context) {
        super(context);
        lineHeight = 3 * context.getResources().getDisplayMetrics().density;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setColors(int... colors) {
        this.colors = colors;
    }

    @Override
    public void onPositionDataProvide(List<View> titles) {
        this.titles = titles;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset) {
        this.position = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    /** Where the line goes now, between the current title and the next; null with no titles. */
    protected RectF lineRect() {
        if (titles.isEmpty()) {
            return null;
        }
        View from = titles.get(Math.max(0, Math.min(position, titles.size() - 1)));
        View to = titles.get(Math.max(0, Math.min(position + 1, titles.size() - 1)));
        // Moves both ends linearly; the library eases them through its start and end
        // interpolators.
        float left = left(from) + (left(to) - left(from)) * positionOffset;
        float right = right(from) + (right(to) - right(from)) * positionOffset;
        return new RectF(left, getHeight() - lineHeight, right, getHeight());
    }

    protected Paint paint() {
        // Picks one colour per page; the library blends this and the next page's colours as the
        // pager scrolls.
        paint.setColor(colors[Math.max(0, position) % colors.length]);
        return paint;
    }

    private float left(View title) {
        return mode == MODE_EXACTLY ? (title.getLeft() + title.getRight() - lineWidth) / 2 : title.getLeft();
    }

    private float right(View title) {
        return mode == MODE_EXACTLY ? (title.getLeft() + title.getRight() + lineWidth) / 2 : title.getRight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF line = lineRect();
        if (line != null) {
            // Rounded to half the height; the library's roundRadius defaults to 0, giving square
            // ends.
            canvas.drawRoundRect(line, lineHeight / 2, lineHeight / 2, paint());
        }
    }
}
