/*
 * Shows a list of VoteModel titles in a RecyclerView and turns a row tap into an EventBus post of
 * that model. addData swaps in the list and redraws every row. Each bound row stores its position
 * as its view tag. The adapter is the single click listener for all rows and reads that tag back
 * to pick the model to post.
 */
package pico.com.pico.exhibition.connect.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import pico.com.pico.exhibition.connect.Model.VoteModel;
import pico.com.pico.exhibition.connect.R;

/**
 * The votes or the surveys, one title a row. A tap posts the row's VoteModel, and MainActivity
 * opens its page.
 */
public class SurveyQuestionnaireAdapter extends RecyclerView.Adapter<SurveyQuestionnaireAdapter.ViewHolder> implements View.OnClickListener {
    /**
     * Null until addData runs; getItemCount then reports zero, so binding never reads it before a
     * list is set.
     */
    private ArrayList<VoteModel> dataList;

    /**
     * The context is not kept; inflation takes its context from the parent view instead.
     */
    public SurveyQuestionnaireAdapter(Context context) {
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_survey_questionnaire, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.title.setText(dataList.get(position).getTitle());
        // The tag is the position at bind time, and onClick casts it back to int to index
        // dataList, so it must stay an Integer.
        holder.itemView.setOnClickListener(this);
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    public void addData(ArrayList<VoteModel> info) {
        // The caller's list is held by reference, not copied, so the caller's later changes show
        // up at the next bind.
        dataList = info;
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Posts the element object itself, so the subscriber receives the same instance that
        // dataList holds.
        EventBus.getDefault().post(dataList.get((int) v.getTag()));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView title;

        public ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
        }
    }
}
