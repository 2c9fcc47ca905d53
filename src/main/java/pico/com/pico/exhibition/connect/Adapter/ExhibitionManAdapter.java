/*
 * Shows exhibitors as a list grouped under letter headers, and lets the user open an exhibitor or
 * toggle whether it is collected. addData takes a new list, rebuilds the letter-to-first-index map
 * in traverseList, then redraws. onBindViewHolder reads that map to decide which rows show a
 * header with rounded top corners and which close a group with rounded bottom corners. Taps go
 * through one shared onClick, which switches on the view id and reads the row position from the
 * view tag. A collection tap posts a request; on success it flips the model's flag and redraws
 * only that row.
 */
package pico.com.pico.exhibition.connect.Adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.melvetix.fragment.BaseFragment;
import com.melvetix.model.PICOBaseModel;
import com.melvetix.parser.BaseParser;
import com.melvetix.util.ToastUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import pico.com.pico.exhibition.connect.BaseApplication;
import pico.com.pico.exhibition.connect.Fragment.Exhibition.ExhibitionManDetailFragment;
import pico.com.pico.exhibition.connect.Model.EventModel.EventOpenFragmentModel;
import pico.com.pico.exhibition.connect.Model.ExhibitionModel;
import pico.com.pico.exhibition.connect.R;
import pico.com.pico.exhibition.connect.net.PICOUrlAddressManager;
import pico.com.pico.exhibition.connect.net.Params.PICOUrlUtil;

public class ExhibitionManAdapter extends RecyclerView.Adapter<ExhibitionManAdapter.ViewHolder> implements View.OnClickListener {

    /**
     * The list being shown. It stays null until addData is called, and getItemCount treats null as
     * zero rows. Models in it are changed in place when a collection toggle succeeds.
     */
    private ArrayList<ExhibitionModel> listData;
    /**
     * Host fragment, used for string resources, context, the loading indicator, and the isAdded
     * check made before toasting.
     */
    private BaseFragment fragment;
    /**
     * Maps each letter to the index of the first row with that letter, filled by traverseList.
     * Binding and getCurrentLetterPosition are only correct while it matches listData.
     */
    private Map<String, Integer> map;
    /**
     * Passed to the detail fragment as its keywords when a row is opened.
     */
    private String key;


    public ExhibitionManAdapter (BaseFragment fragment, String key) {
        this.fragment = fragment;
        this.key = key;
        map = new HashMap<>();
    }

    /**
     * Records, for each letter, the index of the first item with that letter, afresh for each new
     * list. Example: letters A, A, B, C, C give A→0, B→2, C→3.
     * getLetter() must not return null, since equals is called on it.
     */
    public void traverseList() {
        //首字母位置统计
        map.clear();
        if (listData != null && listData.size() > 0) {
            for (int i = 0; i < listData.size(); i++) {
                String currentLetter = listData.get(i).getLetter();
                boolean isExist = false;
                for (String lastLetter : map.keySet()) {
                    if (currentLetter.equals(lastLetter)) {
                        isExist = true;
                        break;
                    }
                }
                if (!isExist) {
                    map.put(currentLetter, i);
                }
            }
        }
    }

    /**
     * Returns the first row index for a letter, or -1 when no row has it. With letters A, A, B, C,
     * C, the letter C gives 3 and D gives -1.
     */
    public int getCurrentLetterPosition(String currentLetter) {
        return map.get(currentLetter) == null ? -1 : map.get(currentLetter);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_exhibition_man, parent, false);
        ViewHolder holder;
        //复用化
        if ((view.getTag()) == null) {
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        ExhibitionModel model = listData.get(position);
        if (model != null) {
            // A row whose index equals the first index stored for its letter begins a group. It
            // shows the letter header, hides the divider and gets rounded top corners.
            if ((map.get(model.getLetter()) != null) && (map.get(model.getLetter()).equals(position))) {
                holder.txtFirstLetter.setVisibility(View.VISIBLE);
                holder.lineView.setVisibility(View.GONE);
                holder.txtFirstLetter.setText(model.getLetter());
                holder.bg.setBackgroundResource(R.drawable.shape_white_top_6);
            } else {
                holder.txtFirstLetter.setVisibility(View.GONE);
                holder.lineView.setVisibility(View.VISIBLE);
                // A row sitting just before any group start ends the previous group and gets
                // rounded bottom corners; any other row is plain white. With starts A→0, B→2, C→3,
                // row 1 matches 2−1 and is rounded. Row 4 matches no start and stays white,
                // because nothing follows the last group.
                Collection<Integer> value = map.values();
                Iterator i = value.iterator();
                while (i.hasNext()) {
                    int num = (int)i.next();
                    if ((num - 1) == position) {
                        holder.bg.setBackgroundResource(R.drawable.shape_white_bottom_6);
                        break;
                    } else {
                        holder.bg.setBackgroundColor(Color.WHITE);
                    }
                }
            }
            holder.partyName.setText(model.getExhibitorname());
            holder.partyInfo.setText(model.getExhibitorintro());
            holder.partyAddress.setText(fragment.getString(R.string.venue_) + model.getVenue());
            holder.partyTime.setText(fragment.getString(R.string.time_) + model.getShowtime());
            if (model.isCollection()) {//已收藏
                holder.collection.setImageResource(R.drawable.ic_s_1);
            } else {
                holder.collection.setImageResource(R.drawable.ic_uns_1);
            }
            // The whole row and the collection icon both use this adapter as listener. Each
            // carries the bound position in its tag, which onClick reads back.
            holder.bg.setOnClickListener(this);
            holder.bg.setTag(position);
            holder.collection.setOnClickListener(this);
            holder.collection.setTag(position);
        }
    }

    @Override
    public int getItemCount() {
        return listData == null ? 0 : listData.size();
    }

    /**
     * Replaces the list by reference rather than appending to it. The letter map is rebuilt before
     * the redraw so that binding sees indices for the new list.
     */
    public void addData(ArrayList<ExhibitionModel> list) {
        listData = list;
        traverseList();
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // The tag holds the position stored at bind time. The view id tells a row tap from a
        // collection tap.
        int position = (int) v.getTag();
        ExhibitionModel model = listData.get(position);
        switch (v.getId()) {
            case R.id.exhibition_item_bg:
                // Opening goes through the event bus. The detail fragment gets the exhibitor id,
                // the current time in whole seconds, and this adapter's search key.
                EventBus.getDefault().post(new EventOpenFragmentModel(ExhibitionManDetailFragment.newInit(model.getExhibitorid(), -2).setEnterTime(String.valueOf(System.currentTimeMillis() / 1000)).setKeywords(key)));
                break;
            case R.id.item_collection:
                exhibitorCollect(position, model.getExhibitorid());
                break;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView txtFirstLetter, partyName, partyInfo, partyTime, partyAddress;
        private View lineView;
        private ImageView collection;
        private RelativeLayout bg;

        public ViewHolder(View itemView) {
            super(itemView);
            txtFirstLetter = (TextView) itemView.findViewById(R.id.exhibition_tag);
            partyName = (TextView) itemView.findViewById(R.id.party_name);
            partyInfo = (TextView) itemView.findViewById(R.id.party_info);
            partyTime = (TextView) itemView.findViewById(R.id.party_time);
            partyAddress = (TextView) itemView.findViewById(R.id.party_address);

            lineView = itemView.findViewById(R.id.line_view);
            collection = (ImageView) itemView.findViewById(R.id.item_collection);

            bg = (RelativeLayout) itemView.findViewById(R.id.exhibition_item_bg);

        }
    }

    /**
     * Posts the collect request for one exhibitor while the loading indicator is shown. On a
     * success code it flips the local flag instead of reading a state from the response, so the
     * icon switches between collected and not collected. Any other code, or a network error, shows
     * a toast instead.
     */
    private void exhibitorCollect(int position, int id) {
        fragment.showLoading(true);
        String urlData = PICOUrlAddressManager.getInstance().exhibitorcollect();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlData, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                fragment.hideLoading();
                PICOBaseModel model = BaseParser.PICOParser(s);
                if (model.getCode() == BaseParser.SUCCESS_CODE) {
                    // The position is the one captured when the tap happened. Only that row is
                    // redrawn, so the letter headers are not recomputed.
                    listData.get(position).setCollection(!listData.get(position).isCollection());
                    notifyItemChanged(position);
                } else {
                    if (fragment == null || !fragment.isAdded()) {
                        return;
                    }
                    ToastUtil.showToast(fragment.getContext(), model.getMessage());
                    Log.e("DEBUG", urlData + "---" + model.getMessage());
                }
            }
        }, error -> {
            fragment.hideLoading();
            error.printStackTrace();
            if (fragment == null || !fragment.isAdded()) {
                return;
            }
            ToastUtil.showToast(fragment.getContext(), fragment.getString(R.string.server_error));
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return PICOUrlUtil.setExhibitorCollect(fragment.getContext(), id);
            }
        };
        // Sets a 30-second initial timeout, at most one retry, and a backoff multiplier of 1.0.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        BaseApplication.getInstance().getRequestQueue().add(stringRequest);
    }

}
