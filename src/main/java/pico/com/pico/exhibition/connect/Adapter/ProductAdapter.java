/*
 * Shows products in a RecyclerView grouped under letter headers, and lets the user open a product
 * or toggle whether it is collected. addData replaces the list and calls traverseList, which
 * rebuilds the map from each letter to the first row that holds it. onBindViewHolder reads that
 * map to show a header only on that first row, and getCurrentLetterPosition reads it for callers.
 * Clicks on a row and on its heart go through the one onClick, using the row position stored as
 * the view tag. A toggle sends a Volley POST and, on success, flips the model's flag in place and
 * rebinds just that row.
 */
package pico.com.pico.exhibition.connect.Adapter;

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
import com.android.volley.toolbox.StringRequest;
import com.melvetix.fragment.BaseFragment;
import com.melvetix.model.PICOBaseModel;
import com.melvetix.parser.BaseParser;
import com.melvetix.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import pico.com.pico.exhibition.connect.BaseApplication;
import pico.com.pico.exhibition.connect.Fragment.Product.ProductModelDetailFragment;
import pico.com.pico.exhibition.connect.Model.EventModel.EventOpenFragmentModel;
import pico.com.pico.exhibition.connect.Model.ProductsModel;
import pico.com.pico.exhibition.connect.R;
import pico.com.pico.exhibition.connect.net.PICOUrlAddressManager;
import pico.com.pico.exhibition.connect.net.Params.PICOUrlUtil;

public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ViewHolder> implements View.OnClickListener {
    private ArrayList<ProductsModel> listData;
    private String key = "";
    private BaseFragment fragment;
    /**
     * Maps each letter to the first row index that holds it; only traverseList fills it, so it
     * matches listData only when the list was set through addData.
     */
    private Map<String, Integer> map;

    public ProductAdapter(BaseFragment fragment, String key) {
        this.fragment = fragment;
        this.key = key;
        this.map = new HashMap<String, Integer>();
    }

    //遍历list集合,将首字母第一次出现位置存到map中，方便后期使用
    public void traverseList() {
        // Records the first index of each letter in list order, afresh for each new list, so
        // letters A, A, B, C, C give {A:0, B:2, C:3}.
        map.clear();
        // A null or empty list leaves the map empty, so no row shows a header and every lookup
        // returns -1.
        if (listData != null && listData.size() > 0) {
            String current = listData.get(0).getLetter();
            for (int i = 0; i < listData.size(); i++) {
                current = listData.get(i).getLetter();
                boolean has = false;
                // This scan over the keys already stored works as a containsKey check, so a letter
                // seen again later in the list never replaces its first index.
                for (String key : map.keySet()) {
                    if (current.equals(key)) {
                        has = true;
                        break;
                    }
                }
                if (!has) {
                    map.put(current, i);
                }
            }
        }
    }

    //获取字母对应位置，由于是recycleview的adapter所以要根据position来找到数值
    public int getCurrentLetterPosition(String currentLetter) {
        // Gives -1 for a letter no row has; with {A:0, B:2}, B returns 2 and D returns -1.
        return map.get(currentLetter) != null ? map.get(currentLetter) : -1;
    }

    @Override
    public ProductAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ProductAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_exhibition_man, parent, false));
    }

    @Override
    public void onBindViewHolder(final ProductAdapter.ViewHolder holder, int position) {
        ProductsModel model = listData.get(position);
        if (model != null) {
            // The header and divider appear only on the first row of each letter; with {A:0, B:2},
            // row 2 shows B while rows 1 and 3 hide theirs. Both branches set visibility because a
            // recycled holder keeps whatever state it had last.
            if (map.get(model.getLetter()) != null && map.get(model.getLetter()).equals(position)) {
                holder.txtFirstLetter.setVisibility(View.VISIBLE);
                holder.lineView.setVisibility(View.VISIBLE);
                holder.txtFirstLetter.setText(model.getLetter());
            } else {
                holder.txtFirstLetter.setVisibility(View.GONE);
                holder.lineView.setVisibility(View.GONE);
            }
            holder.partyName.setText(model.getProductname());
            holder.partyInfo.setText(model.getBrief());
            // Address and time are blanked and hidden for every product row, and only name and
            // brief are filled.
            holder.partyAddress.setText("");
            holder.partyAddress.setVisibility(View.GONE);
            holder.partyTime.setText("");
            holder.partyTime.setVisibility(View.GONE);
            // The heart icon reflects the model's collection flag, which the POST below flips.
            if(model.isCollection()){
                holder.collection.setImageResource(R.drawable.ic_s_1);
            }else{
                holder.collection.setImageResource(R.drawable.ic_uns_1);
            }
            // One listener serves both views, and the tag carries the position so onClick can find
            // the model. The tags are rewritten on each bind, so a recycled holder points at its
            // current row.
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
     * Keeps the caller's list reference and rebuilds the letter map before notifying, so headers
     * are correct on the next bind.
     */
    public void addData(ArrayList<ProductsModel> productsModels) {
        this.listData = productsModels;
        traverseList();
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // The tag holds the bound position as an Integer, which is unboxed here.
        int index = (int) v.getTag();
        ProductsModel model = listData.get(index);
        switch (v.getId()) {
            case R.id.exhibition_item_bg:
                // Opening a product is handed off over EventBus as a ready-built detail fragment
                // for the product id.
                EventBus.getDefault().post(new EventOpenFragmentModel(ProductModelDetailFragment.newInit(model.getProductid(), -2)));
                break;
            case R.id.item_collection :
                // The index goes along so the response can update the same row.
                exhibitorCollect(index,model.getProductid());
                break;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView txtFirstLetter;
        private TextView partyName;
        private TextView partyInfo;
        private TextView partyTime;
        private TextView partyAddress;
        private View lineView;
        private ImageView collection;
        private RelativeLayout bg;

        public ViewHolder(View itemView) {
            super(itemView);
            txtFirstLetter = itemView.findViewById(R.id.exhibition_tag);
            partyName = itemView.findViewById(R.id.party_name);
            partyInfo = itemView.findViewById(R.id.party_info);
            partyTime = itemView.findViewById(R.id.party_time);
            partyAddress = itemView.findViewById(R.id.party_address);
            lineView = itemView.findViewById(R.id.line_view);
            collection = itemView.findViewById(R.id.item_collection);
            bg = itemView.findViewById(R.id.exhibition_item_bg);
        }
    }


    //添加收藏和取消收藏
    private void exhibitorCollect(final int position, final int productid) {
        // The loading indicator is shown before sending and hidden first in both callbacks.
        fragment.showLoading(true);
        String urlData = PICOUrlAddressManager.getInstance().productscollect();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlData,
                response -> {
                    fragment.hideLoading();
                    PICOBaseModel baseModel = BaseParser.PICOParser(response);
                    // After the server confirms, the local flag is inverted rather than reloaded,
                    // and only that row is rebound.
                    if (baseModel.getCode() == BaseParser.SUCCESS_CODE) {
                        listData.get(position).setCollection(!listData.get(position).isCollection());
                        notifyItemChanged(position);
                    } else {
                        // The toast is skipped when the fragment is null or detached, because it
                        // needs the fragment's activity.
                        if (fragment == null || !fragment.isAdded()) {
                            return;
                        } else {
                            ToastUtil.showToast(fragment.getActivity(), baseModel.getMessage());
                            Log.e("DEBUG", urlData + "---" + baseModel.getMessage());
                        }
                    }
                },
                error -> {
                    fragment.hideLoading();
                    error.printStackTrace();
                    if (fragment == null || !fragment.isAdded()) {
                        return;
                    } else {
                        ToastUtil.showToast(fragment.getActivity(), fragment.getString(R.string.server_error));
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The form body is built when Volley sends the request, from the fragment's
                // context and the product id.
                return PICOUrlUtil.setProductCollect(fragment.getContext(), productid);
            }
        };
        // 30 s timeout and one retry; with a backoff multiplier of 1.0, Volley raises the retry's
        // timeout to 30000 + 30000 × 1.0 = 60000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        BaseApplication.getInstance().getRequestQueue().add(stringRequest);
    }

}
