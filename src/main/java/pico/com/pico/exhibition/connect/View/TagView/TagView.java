/*
 * A TextView styled as a chip on construction: centred 13sp text in gray_3, the selector_tag
 * background and 10dp by 5dp padding. TagContainerLayout calls only onTagClick and onTagLongClick
 * of the nested listener, but implementers must still provide all four methods.
 */
package pico.com.pico.exhibition.connect.View.TagView;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.melvetix.util.CommonUtil;

import pico.com.pico.exhibition.connect.R;

/**
 * One tag chip of a {@link TagContainerLayout}. Its selection is the view's own selected state,
 * which picks the chip's background; the callers set the text colour to match.
 */
public class TagView extends TextView {

    public TagView(Context context, String text) {
        super(context);
        setText(text);
        setGravity(Gravity.CENTER);
        // Set in sp, so the size follows the user's font scale.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        setTextColor(context.getResources().getColor(R.color.gray_3));
        setBackgroundResource(R.drawable.selector_tag);
        setPadding(CommonUtil.dpToPx(10, context), CommonUtil.dpToPx(5, context),
                CommonUtil.dpToPx(10, context), CommonUtil.dpToPx(5, context));
    }

    public void setTagTextColor(int color) {
        setTextColor(color);
    }

    public interface OnTagClickListener {
        void onTagClick(int position, String text);

        void onTagLongClick(int position, String text);

        void onSelectedTagDrag(int position, String text);

        void onTagCrossClick(int position);
    }
}
