/*
 * Lists collected materials, each with actions to view the material, ask the exhibitor to get in
 * touch, open the attendee's profile, or open a more menu handled by a listener. Button taps go
 * through one onClick, which reads the position from the view tag and switches on the view id. A
 * long press on a row hands its model to an optional delete listener. Viewing and contact requests
 * are Volley POSTs on the application's request queue, and their results are reported as toasts
 * through the activity.
 */
package pico.com.pico.exhibition.connect.Adapter;

import android.annotation.SuppressLint;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.melvetix.activity.BaseFragmentActivity;
import com.melvetix.fragment.BaseFragment;
import com.melvetix.model.PICOBaseModel;
import com.melvetix.parser.BaseParser;
import com.melvetix.util.ToastUtil;

import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import pico.com.pico.exhibition.connect.BaseApplication;
import pico.com.pico.exhibition.connect.Fragment.Friend.FriendDetailFragment;
import pico.com.pico.exhibition.connect.Fragment.Menu.MyInfoFragment;
import pico.com.pico.exhibition.connect.Fragment.WebViewFragment;
import pico.com.pico.exhibition.connect.Model.EventModel.EventOpenFragmentModel;
import pico.com.pico.exhibition.connect.Model.MaterialModel;
import pico.com.pico.exhibition.connect.R;
import pico.com.pico.exhibition.connect.net.PICOUrlAddressManager;
import pico.com.pico.exhibition.connect.net.Params.PICOUrlUtil;

public class FriendDetailDataAdapter extends RecyclerView.Adapter<FriendDetailDataAdapter.ViewHolder> implements View.OnClickListener{

    /**
     * Supplies the context for toasts, strings and request parameters, plus the loading indicator
     * used by the contact request.
     */
    private BaseFragmentActivity activity;
    private ArrayList<MaterialModel> dataList;
    /**
     * Used only to decide whether the open-profile button shows: it appears when the host is a
     * MyInfoFragment.
     */
    private BaseFragment fragment;
    /**
     * Both listeners are optional. Without a delete listener, long presses are not consumed;
     * without a show listener, the more button does nothing.
     */
    private DeleteItemListener listener;
    private ShowMoreLayoutListener showListener;

    public FriendDetailDataAdapter(BaseFragmentActivity activity, BaseFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public void setDeleteListener(DeleteItemListener listener) {
        this.listener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout click;
        private TextView name, detail, time, exhibitoName, show, callMe, callExhibition;
        private ImageView more;

        @SuppressLint("WrongViewCast")
        public ViewHolder(View itemView) {
            super(itemView);
            click = (LinearLayout) itemView.findViewById(R.id.click);
            name = (TextView) itemView.findViewById(R.id.material_name);
            detail = (TextView) itemView.findViewById(R.id.detail);
            time = (TextView) itemView.findViewById(R.id.sort_get_time_end);
            exhibitoName = (TextView) itemView.findViewById(R.id.exhibitor_name);
            show = (TextView) itemView.findViewById(R.id.show_detail);
            callMe = (TextView) itemView.findViewById(R.id.call_me);
            callExhibition = (TextView) itemView.findViewById(R.id.call_exhibition);
            more = (ImageView) itemView.findViewById(R.id.more_function);
        }
    }

    @Override
    public FriendDetailDataAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_friend_data_adapter, parent, false);
        FriendDetailDataAdapter.ViewHolder holder;
        // The holder is stored as the view's tag, and a view that already carries one reuses it.
        if (view.getTag() == null) {//复用化
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (FriendDetailDataAdapter.ViewHolder) view.getTag();
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(FriendDetailDataAdapter.ViewHolder holder, int position) {

        MaterialModel model = dataList.get(position);
        if (model != null) {
            // Visibility is set on every bind, because recycled holders keep whatever state the
            // previous row left.
            if (fragment instanceof MyInfoFragment) {
                holder.callExhibition.setVisibility(View.VISIBLE);
            } else {
                holder.callExhibition.setVisibility(View.GONE);
            }
            holder.name.setText(model.getMaterialname());
            holder.time.setText(model.getGettime());
            holder.exhibitoName.setText(model.getExhibitor());
            holder.show.setOnClickListener(this);
            holder.show.setTag(position);
            holder.callMe.setOnClickListener(this);
            holder.callMe.setTag(position);
            holder.callExhibition.setOnClickListener(this);
            holder.callExhibition.setTag(position);
            holder.more.setOnClickListener(this);
            holder.more.setTag(position);
            // The listener receives the model captured at this bind, not one looked up by position
            // later. Returning true only when a listener exists lets the long press fall through
            // otherwise.
            holder.click.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null) {
                        listener.delete(model);
                        return true;
                    } else {
                        return false;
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
     * Replaces the list by reference and redraws every row.
     */
    public void addData(ArrayList<MaterialModel> list) {
        dataList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        switch (v.getId()) {
            case R.id.show_detail:
                // Marks the material read and opens its file in a web view at the same moment,
                // without waiting for the read request to answer. The web view gets the file path
                // and the material name as its title.
                setRead(dataList.get(position).getMaterialid());
                EventBus.getDefault().post(new EventOpenFragmentModel(WebViewFragment.newInit(dataList.get(position).getFilepath(), dataList.get(position).getMaterialname(), -2)));
                break;
            case R.id.call_me:
                // The exhibitor id is held as a string and must be a decimal integer, because
                // Integer.parseInt throws otherwise.
                getContactme(Integer.parseInt(dataList.get(position).getExhibitorid()), dataList.get(position).getMaterialid());
                break;
            case R.id.call_exhibition:
                // Opens the attendee's profile through the event bus, the same way the material
                // view is opened.
                EventBus.getDefault().post(new EventOpenFragmentModel(FriendDetailFragment.newInitialize(dataList.get(position).getAttendeeid(), -2)));
                break;
            case R.id.more_function:
                if (showListener != null) {
                    showListener.show(dataList.get(position));
                }
                break;
        }
    }

    /**
     * Sends the read mark silently: no loading indicator is shown, and success does nothing. Only
     * a server message or a network error is toasted, and only while the activity reference is
     * set.
     */
    private void setRead(int id) {

        String urlData = PICOUrlAddressManager.getInstance().getMaterialsSetread();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlData, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                PICOBaseModel model = BaseParser.PICOParser(s);
                if (model.getCode() == BaseParser.SUCCESS_CODE) {
                    return;
                } else {
                    if (activity == null) {
                        return;
                    }
                    ToastUtil.showToast(activity, model.getMessage());
                    Log.e("DEBUG", urlData + "---" + model.getMessage());
                }
            }
        }, error -> {
            error.printStackTrace();//网络报错信息
            if (activity == null) {
                return;
            }
            ToastUtil.showToast(activity, activity.getString(R.string.server_error));
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return PICOUrlUtil.setMaterialsSetread(activity, id);
            }
        };
        // Same policy as the contact request: a 30-second initial timeout, at most one retry, and
        // a backoff multiplier of 1.0.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        BaseApplication.getInstance().getRequestQueue().add(stringRequest);
    }


    /**
     * Sends a contact request for the exhibitor and the material while the loading indicator is
     * shown. It toasts a success message, the server's message, or a generic server error. Both
     * the response path and the error path hide the indicator first.
     */
    private void getContactme(int exhibitionId, int materialId) {
        activity.showPICOLoading(true);
        String urlData = PICOUrlAddressManager.getInstance().getContactme();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlData, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                activity.hideLoading();
                PICOBaseModel model = BaseParser.PICOParser(s);
                if (model.getCode() == BaseParser.SUCCESS_CODE) {
                    ToastUtil.showToast(activity, activity.getString(R.string.send_successful));
                } else {
                    if (activity == null) {
                        return;
                    }
                    ToastUtil.showToast(activity, model.getMessage());
                    Log.e("DEBUG", urlData + "---" + model.getMessage());
                }
            }
        }, error -> {
            activity.hideLoading();
            error.printStackTrace();//网络报错信息
            if (activity == null) {
                return;
            }
            ToastUtil.showToast(activity, activity.getString(R.string.server_error));
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Parameters are built when Volley asks for them, which is when the request is
                // sent, using the ids captured at the tap.
                return PICOUrlUtil.exhibitorsContactme(activity, exhibitionId, materialId);
            }

        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        BaseApplication.getInstance().getRequestQueue().add(stringRequest);
    }

    /**
     * Implemented by the host to act on a long-pressed material. The adapter itself removes
     * nothing from its list.
     */
    public interface DeleteItemListener {
        void delete(MaterialModel model);
    }

    /**
     * Implemented by the host to show further actions for the material whose more button was
     * tapped.
     */
    public interface ShowMoreLayoutListener {
        void show(MaterialModel model);
    }

    public void setShowMoreListener(ShowMoreLayoutListener listener) {
        showListener = listener;
    }

}
