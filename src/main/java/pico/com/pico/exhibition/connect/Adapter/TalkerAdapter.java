/*
 * Lists speakers with photo, name, company, position and a collected icon, and supports paged
 * loading through addData. Clicks on the row or on the icon reach onClick with the position taken
 * from the view tag. The row posts an open-fragment event for the speaker's detail on the
 * EventBus, and the icon sends a POST to the speaker-collect address. A successful collect
 * response flips that speaker's own flag and redraws only that row. A BaseFragment supplies the
 * context, the loading indicator and the Glide lifecycle.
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
import com.bumptech.glide.Glide;
import com.melvetix.fragment.BaseFragment;
import com.melvetix.model.PICOBaseModel;
import com.melvetix.parser.BaseParser;
import com.melvetix.util.CommonUtil;
import com.melvetix.util.ToastUtil;

import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import pico.com.pico.exhibition.connect.BaseApplication;
import pico.com.pico.exhibition.connect.Fragment.Talker.TalkerDetailFragment;
import pico.com.pico.exhibition.connect.Model.EventModel.EventOpenFragmentModel;
import pico.com.pico.exhibition.connect.Model.SpeakerDetailModel;
import pico.com.pico.exhibition.connect.R;
import pico.com.pico.exhibition.connect.net.PICOUrlAddressManager;
import pico.com.pico.exhibition.connect.net.Params.PICOUrlUtil;
import pico.com.pico.exhibition.connect.util.GlideRoundTransform;

public class TalkerAdapter extends RecyclerView.Adapter<TalkerAdapter.ViewHolder> implements View.OnClickListener{

    private ArrayList<SpeakerDetailModel> dataList;
    private BaseFragment fragment;

    public TalkerAdapter(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public TalkerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_talker_adapter, parent, false);
        // The holder is cached in the inflated view's tag, and a new one is built only when the
        // tag holds none.
        TalkerAdapter.ViewHolder holder = (TalkerAdapter.ViewHolder) view.getTag();
        if(holder == null) {
            holder = new TalkerAdapter.ViewHolder(view);
            view.setTag(holder);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(TalkerAdapter.ViewHolder holder, int position) {
        SpeakerDetailModel model = dataList.get(position);
        if (model != null) {
            // Glide.with(fragment) ties the load to the fragment's lifecycle. The photo is
            // center-cropped and preceded by a 10% thumbnail. It is then passed through
            // GlideRoundTransform with 35 dp converted to pixels for the device's density. The
            // default people icon shows while loading and on failure.
            Glide.with(fragment)
                    .load(model.getPhoto())
                    .centerCrop()
                    .thumbnail(0.1f)
                    .transform(new GlideRoundTransform(fragment.getContext(), CommonUtil.dpToPx(35, fragment.getContext())))
                    .placeholder(R.mipmap.people_icon_def)//占位符
                    .error(R.mipmap.people_icon_def)//失败
                    .into(holder.head);
            holder.name.setText(model.getSpeakername());
            holder.company.setText(model.getCompanyname());
            holder.position.setText(model.getPosition());
            if (model.isCollection()) {
                holder.collection.setImageResource(R.drawable.ic_s_1);
            } else{
                holder.collection.setImageResource(R.drawable.ic_uns_1);
            }
            // The position tag is set on both views, because onClick reads it from whichever one
            // was tapped.
            holder.click.setTag(position);
            holder.click.setOnClickListener(this);
            holder.collection.setTag(position);
            holder.collection.setOnClickListener(this);
        }
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * Page 1, or any call while no list exists yet, replaces the list, and later pages are
     * appended. For example, page 1 with 10 speakers and then page 2 with 10 gives 20 rows, while
     * another page 1 returns it to 10. The adapter keeps the list object it is handed, so later
     * pages are added into the list the caller first passed in.
     */
    public void addData(ArrayList<SpeakerDetailModel> info, int pageIndex) {
        if (dataList == null) {
            dataList = info;
        } else {
            if (pageIndex == 1) {
                dataList = info;
            } else {
                dataList.addAll(info);
            }

        }
        // The whole list is redrawn, even when only one page was appended.
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        // The Integer tag set in onBindViewHolder gives the position for both branches below.
        int position = (int) view.getTag();
        switch (view.getId()) {
            case R.id.collection:
                int speakersId = dataList.get(position).getSpeakerid();
                speakersCollect(position, speakersId);
                break;
            case R.id.click:
                //talker详情
                TalkerDetailFragment talkerDetailFragment = TalkerDetailFragment.newInit(dataList.get(position).getSpeakerid(), -2);
                EventOpenFragmentModel openFragmentModel = new EventOpenFragmentModel(talkerDetailFragment);
                EventBus.getDefault().post(openFragmentModel);
                break;
        }
    }

    //收藏
    private void speakersCollect(int position, int speakersId) {
        // The loading indicator is shown before the request and hidden again in both the success
        // and error listeners.
        fragment.showLoading(true);

        final String urlData = PICOUrlAddressManager.getInstance().speakerscollect();
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                urlData,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        fragment.hideLoading();
                        // Parsed with the generic BaseParser, since only the result code and
                        // message are used here.
                        PICOBaseModel baseModel = BaseParser.PICOParser(response);
                        if (baseModel.getCode() == BaseParser.SUCCESS_CODE) {
                            // On success the flag is inverted locally rather than read from the
                            // response. notifyItemChanged then rebinds just that row to swap the
                            // icon. The position is the one captured at click time, so the list
                            // must still hold the same speaker there when the response arrives.
                            dataList.get(position).setCollection(!dataList.get(position).isCollection());
                            notifyItemChanged(position);
                        } else {
                            // The toast uses fragment.getContext(), so it is shown only while the
                            // fragment is added.
                            if (fragment != null && fragment.isAdded()) {
                                ToastUtil.showToast(fragment.getContext(), baseModel.getMessage());
                                Log.e("DEBUG", urlData + "---" + baseModel.getMessage());
                            }
                        }
                    }
                },
                error -> {
                    // Any network or server error hides the loader, and the generic server_error
                    // text is shown only while the fragment is attached.
                    fragment.hideLoading();
                    error.printStackTrace();
                    if (fragment != null && fragment.isAdded()) {
                        ToastUtil.showToast(fragment.getContext(), fragment.getString(R.string.server_error));
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this while building the POST body, and the speaker id captured from
                // the click is sent as form fields.
                return PICOUrlUtil.setSpeakerCollect(fragment.getContext(), speakersId);
            }
        };
        // Sets a 30 s timeout with a single retry. A multiplier of 1.0 makes the retry's timeout
        // 30000 + 30000 × 1.0 = 60000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        BaseApplication.getInstance().getRequestQueue().add(stringRequest);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView head;
        private TextView name;
        private ImageView collection;
        private TextView company;
        private RelativeLayout click;
        private TextView position;


        public ViewHolder(View itemView) {
            super(itemView);
            head = (ImageView) itemView.findViewById(R.id.talker_head);
            name = (TextView) itemView.findViewById(R.id.talker_name);
            collection = (ImageView) itemView.findViewById(R.id.collection);
            company = (TextView) itemView.findViewById(R.id.talker_company);
            position = (TextView) itemView.findViewById(R.id.talker_position);
            click = (RelativeLayout) itemView.findViewById(R.id.click);
        }
    }
}
