/*
 * Draws a vertical strip of index strings, one per equal-height slot, and reports which string the
 * finger is over while it is pressed or dragged. The list starts as a single "#" entry and is
 * replaced through setLetter, which re-runs measuring and drawing; setLetter swaps a null or empty
 * list for "#", so index 0 exists for measuring. Touch Y is mapped to a slot by the same
 * height-over-count division that onDraw uses, so the reported string matches the drawn slot.
 */
package com.melvetix.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.melvetix.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AZSidebar extends View{
    /**
     * Fallback content used at construction and whenever setLetter receives null or an empty list.
     */
    private String[] letterStrings = new String[]{"#"};
    private List<String> letter;
    private Paint paint;
    /**
     * Extra pixels added to the measured text width; it affects wrap-content measuring only, not
     * drawing.
     */
    private int letterSpace = 0;
    private boolean isLetterUpper = true;

    public AZSidebar(Context context) {
        this(context, null);
    }

    public AZSidebar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AZSidebar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (letter == null) {
            letter = new ArrayList<>();
            letter=Arrays.asList(letterStrings);
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AZSideBar, defStyleAttr, 0);
        // Reads the two custom attributes; letter space defaults to 0 and upper-casing to true
        // when the layout omits them.
        letterSpace=typedArray.getInt(R.styleable.AZSideBar_SB_Letter_Space,0);
        isLetterUpper=typedArray.getBoolean(R.styleable.AZSideBar_SB_Is_Letter_Upper,true);
        typedArray.recycle();

        paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        paint.setTextSize(30);

        paint.setColor(Color.parseColor("#444444"));
    }

    public void setLetter(List<String> letter) {
        if (letter ==null ||0==letter.size()) {
            this.letter =Arrays.asList(letterStrings);
        }else {
            this.letter=letter;
        }
        // requestLayout is needed because the wrap-content height depends on the list size;
        // invalidate redraws the new strings.
        requestLayout();
        invalidate();
    }

    private OnCurrentLetterListener onCurrentLetterListener;

    public void setOnCurrentLetterListener(OnCurrentLetterListener onCurrentLetterListener) {
        this.onCurrentLetterListener = onCurrentLetterListener;
    }

    private int x, y;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int width = 0;
        int height = 0;

        // Slot size is the width of the first string plus letterSpace, used as both the column
        // width and each row's height; e.g. a 17px "#" with space 10 gives 27, so three entries
        // wrap to 81px plus padding.
        float sizeTextWidthAndHeight = paint.measureText(letter.get(0))+letterSpace;
        if (widthMode == MeasureSpec.EXACTLY) {
            width = MeasureSpec.getSize(widthMeasureSpec);
        } else if (widthMode == MeasureSpec.AT_MOST) {
            width = (int) sizeTextWidthAndHeight + getPaddingLeft() + getPaddingRight();
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        } else if (heightMode == MeasureSpec.AT_MOST) {
            height = (int) sizeTextWidthAndHeight * (letter.size()) + getPaddingBottom() + getPaddingTop();
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each string gets an equal share of the actual height, rounded down by integer division.
        y = getHeight() / letter.size();
        for (int i = 0; i < letter.size(); i++) {
            // With height 270 and three strings, y is 90; for i=1 the slot spans 90 to 180, and
            // with top -28 and bottom 8 the baseline is (90+90+90+28-8)/2 = 145.
            Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
            // Centers each string horizontally by its own measured width.
            x = getWidth() / 2 - (int) paint.measureText(letter.get(i)) / 2;
            // baseline that centers the text vertically within its slot
            int baseline=(y*i+y+y*i-fontMetricsInt.bottom-fontMetricsInt.top)/2;
            // Case is applied only when drawing; the listener receives the string as stored.
            canvas.drawText(isLetterUpper?letter.get(i).toUpperCase():letter.get(i).toLowerCase(), x, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float touchY = event.getY();
        // Maps the touch to a fractional slot index; e.g. touchY 200 on a 270px view with three
        // strings gives 2.22, read as index 2.
        float newIndex = touchY / getHeight() * letter.size();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (onCurrentLetterListener!= null) {
                    // Keeps drags above or below the view on the first or last string; touchY 300
                    // in the example gives 3.33, clamped to 2.
                    if (newIndex >= letter.size()) {
                        newIndex = letter.size() - 1;
                    } else if (newIndex < 0) {
                        newIndex = 0;
                    }
                    onCurrentLetterListener.showCurrentLetter(letter.get((int) newIndex));
                }
                break;
            case MotionEvent.ACTION_UP:
                if (onCurrentLetterListener!= null) {
                    onCurrentLetterListener.hideCurrentLetter();
                }
                break;
        }
        // Returning true keeps the view receiving the later MOVE and UP events of the gesture.
        return true;
    }

    /**
     * show is called on every down and move, even when the slot has not changed; hide is called on
     * lift.
     */
    public interface OnCurrentLetterListener {
        void hideCurrentLetter();
        void showCurrentLetter(String letter);
    }
}
