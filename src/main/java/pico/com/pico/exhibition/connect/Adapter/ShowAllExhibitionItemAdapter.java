/*
 * Shows search results of mixed kinds in a RecyclerView, limited to two rows until
 * setShowAll(true) asks for every row. onBindViewHolder fills each row from a
 * HomerSearchChildrenModel and makes the adapter the click listener for the row area and the
 * collection icon. It stores the row position as each view's tag. onClick reads that tag and then
 * either posts an EventOpenFragmentModel on EventBus to open a detail fragment picked by the
 * item's infotype, or sends a Volley POST that collects the item. A successful collect posts an
 * EventCollectionDataUpDataModel, and a failure shows a toast.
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
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.melvetix.activity.BaseFragmentActivity;
import com.melvetix.model.PICOBaseModel;
import com.melvetix.parser.BaseParser;
import com.melvetix.util.ToastUtil;

import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import pico.com.pico.exhibition.connect.BaseApplication;
import pico.com.pico.exhibition.connect.Fragment.Day.DayDetailFragment;
import pico.com.pico.exhibition.connect.Fragment.Exhibition.ExhibitionManDetailFragment;
import pico.com.pico.exhibition.connect.Fragment.Product.ProductModelDetailFragment;
import pico.com.pico.exhibition.connect.Fragment.Talker.TalkerDetailFragment;
import pico.com.pico.exhibition.connect.Model.EventModel.EventCollectionDataUpDataModel;
import pico.com.pico.exhibition.connect.Model.EventModel.EventOpenFragmentModel;
import pico.com.pico.exhibition.connect.Model.HomerSearchChildrenModel;
import pico.com.pico.exhibition.connect.Model.ScheduleCollectionResultModel;
import pico.com.pico.exhibition.connect.R;
import pico.com.pico.exhibition.connect.net.PICOUrlAddressManager;
import pico.com.pico.exhibition.connect.net.Params.PICOUrlUtil;
import pico.com.pico.exhibition.connect.net.parser.DayParser;

/**
 * 搜索全部展商
 */

public class ShowAllExhibitionItemAdapter extends RecyclerView.Adapter<ShowAllExhibitionItemAdapter.ViewHolder> implements View.OnClickListener {
    /**
     * Activity that shows and hides the loading indicator, shows toasts, supplies string resources
     * and is handed to the request parameter builders.
     */
    private BaseFragmentActivity context;
    /**
     * While false, getItemCount limits the list to its first two rows; setShowAll changes it and
     * refreshes the list.
     */
    boolean isShowAll = false;
    /**
     * Kept as the caller's own list, not a copy, so the caller's later changes show on the next
     * count or bind; row positions index straight into it.
     */
    private ArrayList<HomerSearchChildrenModel> dataList;
    /**
     * Used only when opening the exhibitor detail fragment for infotype 0, where it is passed on
     * through setKeywords.
     */
    private String keyWord;

    public ShowAllExhibitionItemAdapter(BaseFragmentActivity context, ArrayList<HomerSearchChildrenModel> childrendata, boolean isShowAll, String keyWord) {
        this.context = context;
        this.dataList = childrendata;
        this.isShowAll = isShowAll;
        this.keyWord = keyWord;
    }

    @Override
    public ShowAllExhibitionItemAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself; attaching here
        // as well would make RecyclerView throw when it adds the view.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_show_all_exhibition_child, parent, false));
    }

    @Override
    public void onBindViewHolder(ShowAllExhibitionItemAdapter.ViewHolder holder, int position) {

        // position is below getItemCount, and getItemCount never returns more than
        // dataList.size(), so this lookup stays inside the list even while it is collapsed to two
        // rows.
        HomerSearchChildrenModel mModel = dataList.get(position);
        if (mModel != null) {
            // The first row hides its line view, so a line shows only between rows. Both branches
            // set visibility because a recycled holder keeps whatever an earlier row left.
            if (position == 0) {
                holder.line.setVisibility(View.GONE);
            } else {
                holder.line.setVisibility(View.VISIBLE);
            }
            holder.title.setText(mModel.getTitle());
            holder.intro.setText(mModel.getIntro());
            // Infotype 3 rows show no venue or time. The else branch makes both views visible
            // again, because a holder last used for an infotype 3 row would otherwise keep them
            // hidden.
            if (mModel.getInfotype() == 3) {
                holder.address.setVisibility(View.GONE);
                holder.time.setVisibility(View.GONE);
            } else {
                holder.address.setVisibility(View.VISIBLE);
                holder.time.setVisibility(View.VISIBLE);
                holder.address.setText(mModel.getVenue());
                holder.time.setText(mModel.getShowtime());
            }
            // The icon shows isCollection as it stands at bind time. A collect request does not
            // change this icon itself, so the icon changes only when rows are bound again with
            // updated models.
            if (mModel.isCollection()) {
                holder.collection.setImageResource(R.drawable.ic_s_1);
            } else {
                holder.collection.setImageResource(R.drawable.ic_uns_1);
            }
            // Listener and tag are reset on every bind because a recycled holder may now stand for
            // a different position; onClick trusts the tag to find the item.
            holder.click.setOnClickListener(this);
            holder.click.setTag(position);
            holder.collection.setOnClickListener(this);
            holder.collection.setTag(position);
        }
    }

    /**
     * notifyDataSetChanged makes RecyclerView ask getItemCount again, so the list grows from two
     * rows to all rows, or shrinks back to two.
     */
    public void setShowAll(boolean showAll) {
        isShowAll = showAll;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Collapsed, the count is the smaller of the list size and 2: size 5 gives 2, size 1 gives
        // 1, size 0 gives 0. Expanded, size 5 gives 5. A null list gives 0.
        int count = 0;
        if (dataList == null) {
            count = 0;
        } else {
            if (isShowAll) {
                count = dataList.size();
            } else {
                if (dataList.size() < 2) {
                    count = dataList.size();
                } else {
                    count = 2;
                }
            }
        }
        return count;
    }

    @Override
    public void onClick(View v) {
        // The tag is the Integer boxed by setTag(position) in onBindViewHolder; the cast unboxes
        // it back to the row index.
        int position = (int) v.getTag();
        HomerSearchChildrenModel mModel = dataList.get(position);
        // One listener serves both the row area and the icon, so the view id decides whether this
        // click collects the item or opens it.
        switch (v.getId()) {
            case R.id.collection:
                // Only infotypes 0, 1 and 3 have a collect request here. Tapping the icon on an
                // infotype 2 row, or any other infotype, sends nothing.
                if (mModel.getInfotype() == 0) {
                    exhibitorCollect(mModel.getId());
                } else if (mModel.getInfotype() == 1) {
                    collectionDay(mModel.getId());
                } else if (mModel.getInfotype() == 3) {
                    productscollect(mModel.getId());
                }
                break;
            case R.id.click:
                switch (mModel.getInfotype()) {
                    case 0:
                        // Enter time is the current epoch time in whole seconds, turned into a
                        // string: 12345 ms gives "12".
                        EventBus.getDefault().post(new EventOpenFragmentModel(ExhibitionManDetailFragment.newInit(mModel.getId(), -2).setEnterTime(String.valueOf(System.currentTimeMillis()/1000)).setKeywords(keyWord)));
                        break;
                    case 1:
                        EventBus.getDefault().post(new EventOpenFragmentModel(DayDetailFragment.newInit(mModel.getId(), -2)));
                        break;
                    case 2:
                        EventBus.getDefault().post(new EventOpenFragmentModel(TalkerDetailFragment.newInit(mModel.getId(), -2)));
                        break;
                    case 3:
                        EventBus.getDefault().post(new EventOpenFragmentModel(ProductModelDetailFragment.newInit(mModel.getId(), -2)));
                        break;
                }
                break;
        }
    }

    /**
     * Looks up each child view once when the holder is created, so binding a recycled row needs no
     * further findViewById calls.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout click;
        private TextView title;
        private TextView intro;
        private TextView address;
        private TextView time;
        private View line;
        private ImageView collection;

        public ViewHolder(View itemView) {
            super(itemView);
            click = (RelativeLayout) itemView.findViewById(R.id.click);
            title = (TextView) itemView.findViewById(R.id.title);
            intro = (TextView) itemView.findViewById(R.id.intro);
            address = (TextView) itemView.findViewById(R.id.address);
            time = (TextView) itemView.findViewById(R.id.time);
            line = itemView.findViewById(R.id.line);
            collection = (ImageView) itemView.findViewById(R.id.collection);
        }
    }

    /**
     * 对于加号收藏展商的请求
     *
     * @param exhibitionId
     */
    private void exhibitorCollect(int exhibitionId) {
        // The loading indicator goes up before the request is queued; the success and error
        // listeners both call hideLoading, so it comes down on either outcome.
        context.showLoading(true);
        final String urlData = PICOUrlAddressManager.getInstance().exhibitorcollect();
        StringRequest request = new StringRequest(Request.Method.POST,
                urlData,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        context.hideLoading();
                        // BaseParser.PICOParser turns the raw body into a PICOBaseModel; only a
                        // code equal to BaseParser.SUCCESS_CODE counts as success, and any other
                        // code goes to the toast branch with the server's message.
                        PICOBaseModel picoBaseModel = BaseParser.PICOParser(response);
                        if (picoBaseModel.getCode() == BaseParser.SUCCESS_CODE) {
                            // The event carries no payload for an exhibitor collect; it only tells
                            // whoever is listening that collected data changed.
                            EventBus.getDefault().post(new EventCollectionDataUpDataModel(null));
                        } else {
                            if (context != null) {
                                ToastUtil.showToast(context, picoBaseModel.getMessage());
                                Log.e("DEBUG", urlData + "---" + picoBaseModel.getMessage());
                            }
                        }
                    }
                }, error -> {
            // Error path for network failures, timeouts and HTTP errors reported by Volley, as
            // opposed to a reply that parses with a non-success code.
            context.hideLoading();
            error.printStackTrace();
            if (context != null) {
                ToastUtil.showToast(context, context.getString(R.string.server_error));
            }
        }) {
            // Volley calls getParams while building the POST body and form-encodes the returned
            // map. The exhibitor id is captured from the method argument.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return PICOUrlUtil.setExhibitorCollect(context, exhibitionId);
            }
        };
        // 30 second initial timeout, at most one retry, backoff multiplier 1.0.
        request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1.0f));
        // Queued on the application-wide Volley queue. The request runs off the main thread, and
        // its listeners are delivered back on the main thread, where the views can be touched.
        BaseApplication.getInstance().getRequestQueue().add(request);
    }

    /**
     * interface-对于收藏日程的接口
     *
     * @param id
     */
    private void collectionDay(int id) {
        // Uses showPICOLoading rather than showLoading, but is closed by the same hideLoading call
        // in both listeners.
        context.showPICOLoading(true);
        final String urlData = PICOUrlAddressManager.getInstance().getScheduleCollection();
        StringRequest request = new StringRequest(Request.Method.POST,
                urlData,
                response -> {
                    context.hideLoading();
                    // DayParser reads the schedule collect reply. On success its result is cast to
                    // ScheduleCollectionResultModel and sent with the event, unlike the exhibitor
                    // and product collects, which post null.
                    PICOBaseModel picoBaseModel = DayParser.getScheduleCollectionResult(response);
                    if (picoBaseModel.getCode() == BaseParser.SUCCESS_CODE) {
                        ScheduleCollectionResultModel resultModel = (ScheduleCollectionResultModel) picoBaseModel.getResult();
                        EventBus.getDefault().post(new EventCollectionDataUpDataModel(resultModel));
                    } else {
                        if (context != null) {
                            ToastUtil.showToast(context, picoBaseModel.getMessage());
                            Log.e("DEBUG", urlData + "---" + picoBaseModel.getMessage());
                        }
                    }
                }, error -> {
            context.hideLoading();
            error.printStackTrace();
            ToastUtil.showToast(context, context.getString(R.string.server_error));
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return PICOUrlUtil.getScheduleCollection(context, id);
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1.0f));
        BaseApplication.getInstance().getRequestQueue().add(request);
    }

    /**
     * 产品收藏
     *
     * @param productid
     */
    private void productscollect(int productid) {
        // Product collect follows the same pattern as exhibitorCollect: show loading, POST with
        // params from PICOUrlUtil.setProductCollect, then post a null-payload event on success or
        // toast the message on failure.
        context.showLoading(true);
        final String urlData = PICOUrlAddressManager.getInstance().productscollect();
        StringRequest request = new StringRequest(Request.Method.POST,
                urlData,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        context.hideLoading();
                        PICOBaseModel picoBaseModel = BaseParser.PICOParser(response);
                        if (picoBaseModel.getCode() == BaseParser.SUCCESS_CODE) {
                            EventBus.getDefault().post(new EventCollectionDataUpDataModel(null));
                        } else {
                            if (context != null) {
                                ToastUtil.showToast(context, picoBaseModel.getMessage());
                                Log.e("DEBUG", urlData + "---" + picoBaseModel.getMessage());
                            }
                        }
                    }
                }, error -> {
            context.hideLoading();
            error.printStackTrace();
            ToastUtil.showToast(context, context.getString(R.string.server_error));
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return PICOUrlUtil.setProductCollect(context, productid);
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1.0f));
        BaseApplication.getInstance().getRequestQueue().add(request);
    }
}
