/*
 * Custom view that fills a large circle in a solid colour, placed so only its bottom cap shows
 * across the top of the view. setColor changes the colour and redraws.
 */
package pico.com.pico.exhibition.connect.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.melvetix.util.CommonUtil;

public class HomeOvalView extends View {
    private Paint paint;
    private int r = 566;
    private String color = "";
    private Context context;

    public HomeOvalView(Context context) {
        super(context);
    }

    public HomeOvalView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeOvalView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public void setColor(String color) {
        this.color = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint = new Paint();
        // An empty string falls back to #11c0b3; otherwise color must be non-null and in a form
        // Color.parseColor accepts.
        paint.setColor(Color.parseColor(color.equals("")?"#11c0b3":color));
        paint.setAntiAlias(true);
        paint.setStrokeWidth(3);

        // Let D = dip2px(566) and H = dip2px(136). The bounds are a 2D-wide square centred
        // horizontally with its bottom at H, so only the lowest H pixels of the disc fall inside
        // the view.
        RectF rect = new RectF(getWidth() / 2 - CommonUtil.dip2px(getContext(), r), 0 - (2 * CommonUtil.dip2px(getContext(), r) - CommonUtil.dip2px(getContext(), 136.0F)), getWidth() / 2 + CommonUtil.dip2px(getContext(), r), CommonUtil.dip2px(getContext(), 136.0F));
        if (null != paint) {
            // A 360-degree sweep with useCenter draws the full disc.
            canvas.drawArc(rect, 360, 360, true, paint);
        }
    }
}
