/*
 * Shows one cell per schedule day, with its weekday and date, and highlights the day whose model
 * is flagged selected. The selection lives in the ScheduleModel objects themselves: setSelected
 * clears every flag, sets one and redraws the whole list. A tap reports the position to the
 * registered IndicatorSelectedListener and then moves the highlight. Data arrives through addData,
 * and the list shows nothing until then.
 */
package pico.com.pico.exhibition.connect.Adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvetix.activity.BaseFragmentActivity;

import java.util.ArrayList;

import pico.com.pico.exhibition.connect.Model.ScheduleModel;
import pico.com.pico.exhibition.connect.R;

public class AgendaMeetingIndicatorAdapter extends RecyclerView.Adapter<AgendaMeetingIndicatorAdapter.ViewHolder> {

    private ArrayList<ScheduleModel> dataList;
    /**
     * Used only to resolve colour resources while binding.
     */
    BaseFragmentActivity activity;
    IndicatorSelectedListener listener;

    public void setIndicatorSelectedListener(IndicatorSelectedListener listener) {
        this.listener = listener;
    }

    public AgendaMeetingIndicatorAdapter(BaseFragmentActivity context) {
        this.activity = context;
    }

    /**
     * Returns the adapter's own list reference, so callers see and can change the same selection
     * flags.
     */
    public ArrayList<ScheduleModel> getDataList() {
        return dataList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_agenda_meeting_indicator, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        ScheduleModel model = dataList.get(position);
        if (model != null) {
            holder.week.setText(model.getScheduleweek());
            holder.day.setText(model.getScheduledate());

            if (model.isSelected()) {
                // A selected cell gets white 15 sp text on the app-colour shape, with the bottom
                // marker shown. The else branch resets all four properties because holders are
                // recycled.
                holder.day.setTextColor(activity.getResources().getColor(R.color.white));
                holder.day.setBackgroundResource(R.drawable.shape_app_color_12);
                holder.day.setTextSize(15);
                holder.bottom.setVisibility(View.VISIBLE);
            } else {
                holder.day.setTextColor(activity.getResources().getColor(R.color.gray_6));
                // Color.alpha is static, and alpha(0) returns 0, which gives a fully transparent
                // background.
                holder.day.setBackgroundColor(new Color().alpha(0));
                holder.day.setTextSize(13);
                holder.bottom.setVisibility(View.GONE);
            }

            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a listener a tap changes nothing, not even the highlight. The
                    // listener runs before setSelected, so during the callback the flags still
                    // mark the old day.
                    if (listener != null) {
                        listener.onSelected(position);
                        setSelected(position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * Takes the caller's list as is, replacing any earlier one, and redraws every cell. Selection
     * flags already set in the models are kept.
     */
    public void addData(ArrayList<ScheduleModel> data) {
        this.dataList = data;
        notifyDataSetChanged();
    }

    /**
     * A position outside 0..size-1 leaves every day unselected. When the list is null, nothing is
     * changed or redrawn.
     */
    public void setSelected(int position) {
        if (dataList != null) {
            for (int i = 0; i < dataList.size(); i++) {
                ScheduleModel model = dataList.get(i);
                model.setSelected(false);
                if (i == position) {
                    model.setSelected(true);
                }
            }
            notifyDataSetChanged();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private View view;
        private TextView week, day;
        private ImageView bottom;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            week = (TextView) view.findViewById(R.id.week_tv);
            day = (TextView) view.findViewById(R.id.day_tv);
            bottom = (ImageView) view.findViewById(R.id.bottom_view);
        }
    }

    /**
     * Called with the adapter position of the tapped day.
     */
    public interface IndicatorSelectedListener {
        void onSelected(int position);
    }
}
