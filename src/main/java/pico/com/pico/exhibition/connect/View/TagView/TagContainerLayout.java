/*
 * Lays out TagView chips in a FlowGroupView and routes their clicks and long clicks to one
 * listener. Positions are looked up with indexOfChild when each event happens, so removing a chip
 * shifts the positions of the ones after it, and the listener sees the new index.
 */
package pico.com.pico.exhibition.connect.View.TagView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.melvetix.util.CommonUtil;
import com.melvetix.view.FlowGroupView;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of {@link TagView} chips in wrapping rows. A tag's position is its index among the
 * chips, the index the click listener reports and getTagView takes.
 */
public class TagContainerLayout extends FlowGroupView {

    /**
     * Null until setOnTagClickListener; events are ignored while it is null, and it can be set
     * before or after setTags because each event reads it at that moment.
     */
    private TagView.OnTagClickListener listener;

    public TagContainerLayout(Context context) {
        super(context);
    }

    public TagContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Adds a chip for each text after those already shown. */
    public void setTags(List<String> tags) {
        // 4dp on every side, so two neighbouring chips sit 8dp apart.
        int margin = CommonUtil.dpToPx(4, getContext());
        for (String text : tags) {
            TagView tag = new TagView(getContext(), text);
            MarginLayoutParams lp = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.setMargins(margin, margin, margin, margin);
            tag.setOnClickListener(this::click);
            tag.setOnLongClickListener(v -> {
                if (listener != null) {
                    listener.onTagLongClick(indexOfChild(v), ((TagView) v).getText().toString());
                }
                // Returning false when there is no listener leaves the long press unconsumed, so
                // the view may still treat the release as a normal click.
                return listener != null;
            });
            addView(tag, lp);
        }
    }

    private void click(View v) {
        if (listener != null) {
            listener.onTagClick(indexOfChild(v), ((TagView) v).getText().toString());
        }
    }

    public List<String> getTags() {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            texts.add(getTagView(i).getText().toString());
        }
        return texts;
    }

    public TagView getTagView(int position) {
        return (TagView) getChildAt(position);
    }

    public void removeTag(int position) {
        removeViewAt(position);
    }

    public void removeAllTags() {
        removeAllViews();
    }

    public void setOnTagClickListener(TagView.OnTagClickListener listener) {
        this.listener = listener;
    }
}
