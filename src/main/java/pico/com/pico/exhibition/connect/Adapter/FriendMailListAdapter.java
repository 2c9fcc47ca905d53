/*
 * Fills a RecyclerView with exactly two expandable rows that carry no data: binding only wires
 * each row's two tab buttons and its expand toggle to the adapter's own onClick. Each wired view
 * keeps its holder and position under keyed tags, and onClick reads the holder back to find the
 * row it acts on. A row's state lives only in its views: which tab button is selected, and whether
 * both detail layouts are hidden (collapsed) or one of them is shown. addTextView and
 * addRelativeLayout build chip views and append them to a container that is passed in.
 */
package pico.com.pico.exhibition.connect.Adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvetix.fragment.BaseFragment;
import com.melvetix.util.CommonUtil;
import com.melvetix.view.FlowGroupView;

import pico.com.pico.exhibition.connect.R;
import pico.com.pico.exhibition.connect.View.TagView.TagContainerLayout;

public class FriendMailListAdapter extends RecyclerView.Adapter<FriendMailListAdapter.ViewHolder>
        implements View.OnClickListener {

    private Activity activity;
    private BaseFragment fragment;

    public FriendMailListAdapter(Activity activity, BaseFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mail_list, parent, false);
        // The holder is stored as the view's plain tag, which is separate from the keyed
        // tag_view_holder and tag_position tags set in onBindViewHolder.
        ViewHolder holder = (ViewHolder) view.getTag();
        if (holder == null) {
            holder = new ViewHolder(view);
            view.setTag(holder);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // One listener instance serves every row, so each clickable view carries its own holder
        // and position as keyed tags. onClick relies on tag_view_holder being set here before any
        // click reaches it.
        holder.itemMaterial.setOnClickListener(this);
        holder.itemMaterial.setTag(R.id.tag_view_holder, holder);
        holder.itemMaterial.setTag(R.id.tag_position, position);

        holder.itemTag.setOnClickListener(this);
        holder.itemTag.setTag(R.id.tag_view_holder, holder);
        holder.itemTag.setTag(R.id.tag_position, position);

        holder.switchDetail.setOnClickListener(this);
        holder.switchDetail.setTag(R.id.tag_view_holder, holder);
        holder.switchDetail.setTag(R.id.tag_position, position);
    }

    @Override
    public int getItemCount() {
        // The row count is fixed at two and does not depend on any data.
        return 2;
    }

    /**
     * Builds a grey chip with the shape_textback background and appends it to the given container.
     * The margins of 20 are passed as plain pixel values, while the padding goes through dpToPx
     * and the text size is 14 dip.
     */
    private void addTextView(ViewGroup view, String str) {
        final TextView textView = new TextView(activity);
        ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(
                RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
        marginLayoutParams.setMargins(20, 20, 20, 20);
        textView.setLayoutParams(marginLayoutParams);
        textView.setBackgroundResource(R.drawable.shape_textback);
        textView.setText(str);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        textView.setTextColor(activity.getResources().getColor(R.color.gray_a0));
        textView.setPadding(
                CommonUtil.dpToPx(10, activity),
                CommonUtil.dpToPx(5, activity),
                CommonUtil.dpToPx(10, activity),
                CommonUtil.dpToPx(5, activity)
        );
        initEvents(textView);
        view.addView(textView);
        // The container is asked to lay out again so that the newly added child gets measured and
        // placed.
        view.requestLayout();
    }

    private void addRelativeLayout(ViewGroup view, String str) {
        // The view is inflated with a null parent, so the root's XML layout params are not
        // applied. The wrap_content MarginLayoutParams set below take their place before the view
        // is added.
        final View childView = LayoutInflater.from(activity).inflate(R.layout.item_add_edit_tag, null);
        TextView showStr = (TextView) childView.findViewById(R.id.item_add_edit_show_str);
        showStr.setText(str);
        ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(
                RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
        childView.setLayoutParams(marginLayoutParams);
        view.addView(childView);
        view.requestLayout();
        childView.setOnClickListener(v -> {

        });
    }

    private void initEvents(TextView tv) {
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }

        });
    }

    /**
     * While a row is collapsed, the tab buttons only change which tab is selected, so the next
     * expand shows the chosen tab. While a row is expanded, they also swap which detail layout is
     * visible. The detail toggle either expands to the selected tab or collapses both layouts.
     */
    @Override
    public void onClick(View view) {
        ViewHolder holder;
        switch (view.getId()) {
            case R.id.item_material_btn:
                holder = (ViewHolder) view.getTag(R.id.tag_view_holder);
                if (holder != null) {
                    holder.itemMaterial.setSelected(true);
                    holder.itemTag.setSelected(false);
                    // Both layouts being GONE means the row is collapsed. Returning here keeps it
                    // collapsed and only records the new selection.
                    if (holder.itemMaterialLayout.getVisibility() == View.GONE &&
                            holder.itemTagLayout.getVisibility() == View.GONE) {
                        return;
                    }
                    holder.itemTagLayout.setVisibility(View.GONE);
                    holder.itemMaterialLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.item_tag_btn:
                holder = (ViewHolder) view.getTag(R.id.tag_view_holder);
                if (holder != null) {
                    holder.itemMaterial.setSelected(false);
                    holder.itemTag.setSelected(true);
                    if (holder.itemMaterialLayout.getVisibility() == View.GONE &&
                            holder.itemTagLayout.getVisibility() == View.GONE) {
                        return;
                    }
                    holder.itemTagLayout.setVisibility(View.VISIBLE);
                    holder.itemMaterialLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.item_switch_of_detail:
                holder = (ViewHolder) view.getTag(R.id.tag_view_holder);
                if (holder != null) {
                    // Example: if the row is collapsed and itemTag is selected, itemTagLayout
                    // becomes VISIBLE and the icon switches to more_up_icon. The next press hides
                    // both layouts and sets more_down_icon.
                    if (holder.itemTagLayout.getVisibility() == View.GONE &&
                            holder.itemMaterialLayout.getVisibility() == View.GONE) {
                        if (holder.itemMaterial.isSelected()) {
                            holder.itemMaterialLayout.setVisibility(View.VISIBLE);
                        } else if (holder.itemTag.isSelected()) {
                            holder.itemTagLayout.setVisibility(View.VISIBLE);
                        }
                        holder.switchDetail.setImageResource(R.mipmap.more_up_icon);
                    } else {
                        holder.itemMaterialLayout.setVisibility(View.GONE);
                        holder.itemTagLayout.setVisibility(View.GONE);
                        holder.switchDetail.setImageResource(R.mipmap.more_down_icon);
                    }
                }
                break;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TagContainerLayout tagView;
        private FlowGroupView flowGroupView;
        private FlowGroupView editFlowGroupView;
        private Button itemMaterial;
        private Button itemTag;
        private RelativeLayout itemTagLayout;
        private LinearLayout itemMaterialLayout;
        private ImageButton switchDetail;

        public ViewHolder(View view) {
            super(view);
            flowGroupView = (FlowGroupView) view.findViewById(R.id.history_fgv);
            editFlowGroupView = (FlowGroupView) view.findViewById(R.id.history_edit_fgv);
            itemMaterial = (Button) view.findViewById(R.id.item_material_btn);
            // Material is the default tab, so the first expand on a freshly created row shows
            // itemMaterialLayout.
            itemMaterial.setSelected(true);
            itemTag = (Button) view.findViewById(R.id.item_tag_btn);
            itemTagLayout = (RelativeLayout) view.findViewById(R.id.item_tag_layout);
            itemMaterialLayout = (LinearLayout) view.findViewById(R.id.item_material_layout);
            switchDetail = (ImageButton) view.findViewById(R.id.item_switch_of_detail);
        }
    }
}
