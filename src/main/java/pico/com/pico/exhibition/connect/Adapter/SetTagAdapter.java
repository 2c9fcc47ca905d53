/*
 * Shows a questionnaire as one row per question plus a final confirm row, with each question's
 * options laid out as tags. Tag selection writes straight into the option models held in dataList,
 * so getDataList returns the answers as they are selected. Single-choice questions (qtype 1) clear
 * the other options first, while the rest toggle. Tapping confirm checks that every question has a
 * selected option, and only then calls the activity's qasubmit.
 */
package pico.com.pico.exhibition.connect.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvetix.util.ToastUtil;

import java.util.ArrayList;

import pico.com.pico.exhibition.connect.Activity.SetTagActivity;
import pico.com.pico.exhibition.connect.Model.QuestionnaireModel;
import pico.com.pico.exhibition.connect.Model.TagOptionsModel;
import pico.com.pico.exhibition.connect.R;
import pico.com.pico.exhibition.connect.View.TagView.TagContainerLayout;
import pico.com.pico.exhibition.connect.View.TagView.TagView;

public class SetTagAdapter extends RecyclerView.Adapter<SetTagAdapter.ViewHolder> implements View.OnClickListener {

    /**
     * Null until addData; the confirm row is counted only once this is set.
     */
    private ArrayList<QuestionnaireModel> dataList;
    private Context context;
    private SetTagActivity activity;

    public SetTagAdapter(SetTagActivity activity, Context context) {
        this.context = context;
        this.activity = activity;
    }

    @Override
    public SetTagAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SetTagAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_set_tag, parent, false));
    }

    @Override
    public void onBindViewHolder(final SetTagAdapter.ViewHolder holder, int position) {
        // A position equal to the list size is the extra confirm row added by getItemCount; with 3
        // questions, rows 0-2 are questions and row 3 is confirm.
        if (position == dataList.size()) {
//   最后一个item：确认按钮
            holder.item.setVisibility(View.GONE);
            holder.confirm.setVisibility(View.VISIBLE);
            holder.confirm.setOnClickListener(this);
        } else {
//      问题item
            final QuestionnaireModel model = dataList.get(position);
            holder.item.setVisibility(View.VISIBLE);
            holder.confirm.setVisibility(View.GONE);
            // The title joins sort number and question text, so sort 2 gives "2. " followed by the
            // title.
            holder.title.setText(model.getSort() + ". " + model.getQtitle());
//          options子项的标签
            ArrayList<String> selfLabelStr = new ArrayList<>();
            for (TagOptionsModel s : model.getOptions()) {
                selfLabelStr.add(s.getOptionname());
            }
//            清空标签
            holder.options.removeAllTags();
//            填充数据
            holder.options.setTags(selfLabelStr);
            // Tag views match options one-to-one by index, since the tags were built from the
            // options in the same order.
            for (int i = 0; i < model.getOptions().size(); i++) {
//              设置选中状态
                holder.options.getTagView(i).setSelected(model.getOptions().get(i).isSelected());
                if (holder.options.getTagView(i).isSelected()) {
//                    选中是白色
                    holder.options.getTagView(i).setTagTextColor(context.getResources().getColor(R.color.white));
                } else {
//                    没有，就是灰色
                    holder.options.getTagView(i).setTagTextColor(context.getResources().getColor(R.color.gray_3));
                }
            }
//          options子项的监听器
            holder.options.setOnTagClickListener(new TagView.OnTagClickListener() {
                @Override
                public void onTagClick(int position, String text) {

                    // For qtype 1, every option is deselected and greyed, then the tapped one is
                    // selected; tapping a selected option again keeps it selected.
                    if (model.getQtype() == 1) {
                        //is radio 单选
                        for (int i = 0; i < model.getOptions().size(); i++) {
                            holder.options.getTagView(i).setSelected(false);
                            model.getOptions().get(i).setSelected(false);
                            holder.options.getTagView(i).setTagTextColor(context.getResources().getColor(R.color.gray_3));
                        }
                        holder.options.getTagView(position).setSelected(true);
                        model.getOptions().get(position).setSelected(true);
                    } else {
                        //not a radio
                        holder.options.getTagView(position).setSelected(!holder.options.getTagView(position).isSelected());
                        model.getOptions().get(position).setSelected(holder.options.getTagView(position).isSelected());
                    }

                    // The colour is set after either branch: white when selected, grey when not.
                    if (holder.options.getTagView(position).isSelected()) {
//                    选中是白色
                        holder.options.getTagView(position).setTagTextColor(context.getResources().getColor(R.color.white));
                    } else {
//                    没有，就是灰色
                        holder.options.getTagView(position).setTagTextColor(context.getResources().getColor(R.color.gray_3));
                    }


                }

                @Override
                public void onTagLongClick(int position, String text) {

                }

                @Override
                public void onSelectedTagDrag(int position, String text) {

                }

                @Override
                public void onTagCrossClick(int position) {

                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // Adds one item for the confirm button; with no data the count is 0, so confirm is not
        // shown either.
        return dataList == null ? 0 : dataList.size() + 1;
    }

    public void addData(ArrayList<QuestionnaireModel> model) {
        dataList = model;
        notifyDataSetChanged();
    }

    public ArrayList<QuestionnaireModel> getDataList() {
        return dataList;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirm:
                // qasubmit is called only when every question has an answer; otherwise
                // hasMandatory has already shown a toast.
                if(hasMandatory()){
                    activity.qasubmit();
                }

                break;
            default:
                break;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView title;
        private LinearLayout item;
        private RecyclerView show;
        private Button confirm;
        private TagContainerLayout options;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            item = itemView.findViewById(R.id.item1);
            show = itemView.findViewById(R.id.show);
            confirm = itemView.findViewById(R.id.confirm);
            options = itemView.findViewById(R.id.tag_options);
        }
    }

    private boolean hasMandatory(){
        // Stops at the first question with no selected option, including one with no options at
        // all, shows one toast and returns false. An empty list passes and returns true.
        for(QuestionnaireModel model: dataList){
            boolean hasSelected=false;
            for(TagOptionsModel tagModel:model.getOptions()){
                if(tagModel.isSelected()){
                    hasSelected=true;
                    break;
                }
            }
            if(!hasSelected){
                ToastUtil.showToast(context, context.getString(R.string.everything_required));
                return false;
            }


        }
        return true;
    }
}
