/*
 * Shows the list of system notifications and lets the user mark them all read. setData registers
 * the fragment on the EventBus, queues the list request and attaches the adapter. Any
 * EventReLoadSysMsgModel posted later repeats the request through reLoad. The all-read button
 * sends one request, and on success the list is reloaded and an unread count of zero is posted.
 * Replies are parsed by SystemParser, and only a SUCCESS_CODE reply adds rows to the adapter;
 * other codes and network errors end in a toast.
 */
package pico.com.pico.exhibition.connect.Fragment.Menu;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.melvetix.AppFragmentManager;
import com.melvetix.fragment.BaseFragment;
import com.melvetix.model.PICOBaseModel;
import com.melvetix.parser.BaseParser;
import com.melvetix.util.ToastUtil;

import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import pico.com.pico.exhibition.connect.Activity.MainActivity;
import pico.com.pico.exhibition.connect.Adapter.SysMessageAdapter;
import pico.com.pico.exhibition.connect.BaseApplication;
import pico.com.pico.exhibition.connect.Model.EventModel.EventFragmentBackModel;
import pico.com.pico.exhibition.connect.Model.EventModel.EventReLoadSysMsgModel;
import pico.com.pico.exhibition.connect.Model.EventModel.EventUnReadSysMessageNumModel;
import pico.com.pico.exhibition.connect.Model.SysMessageModel;
import pico.com.pico.exhibition.connect.R;
import pico.com.pico.exhibition.connect.net.PICOUrlAddressManager;
import pico.com.pico.exhibition.connect.net.Params.PICOUrlUtil;
import pico.com.pico.exhibition.connect.net.parser.SystemParser;

/**
 * 系统通知
 */
public class SysMessageFragment extends BaseFragment implements View.OnClickListener{
    private RecyclerView show;
    private SysMessageAdapter adapter;

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_sys_message;
    }

    @Override
    protected void initView(View view) {
        fitStatusBar(view);
        ((TextView)view.findViewById(R.id.title_name_str)).setText(getString(R.string.notification_ist));
        show = (RecyclerView) view.findViewById(R.id.only_recycler);
    }

    @Override
    protected void initEvent(View view) {
        view.findViewById(R.id.title_back_function).setOnClickListener(this);
        view.findViewById(R.id.all_read).setOnClickListener(this);
    }

    @Override
    protected void setData() {
        // reLoad is a subscriber method, so it is only called once the fragment is registered
        // here.
        EventBus.getDefault().register(this);
        loadData();
        // The adapter is assigned after loadData queues its request. The reply is handled later,
        // and addData needs the adapter to exist by then.
        adapter = new SysMessageAdapter(mainGroup);
        show.setLayoutManager(new LinearLayoutManager(mainGroup));
        show.setAdapter(adapter);
    }

    @Subscribe
    public void reLoad(EventReLoadSysMsgModel model){
        loadData();
    }


    private void loadData(){
        showPICOLoading(true);
        final String urlData = PICOUrlAddressManager.getInstance().sysMessageList();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlData, response -> {
            hideLoading();
            PICOBaseModel baseModel = SystemParser.getSysMessage(response);
            // Only a SUCCESS_CODE reply is cast to a list of SysMessageModel; any other code
            // carries a server message that is shown instead.
            if(baseModel.getCode() == BaseParser.SUCCESS_CODE){
                ArrayList<SysMessageModel> info = (ArrayList<SysMessageModel>) baseModel.getResult();
                adapter.addData(info);
            }else {
                // A reply can arrive after the fragment has left its activity, so the message is
                // shown only while it is still attached.
                if (getActivity() != null && isAdded()) {
                    ToastUtil.showToast(mainGroup, baseModel.getMessage());
                    Log.e("DEBUG", urlData + "---" + baseModel.getMessage());
                }
            }
        }, error -> {
            hideLoading();
            // The adapter redraws with the data it already holds; no rows are added or removed.
            adapter.notifyDataSetChanged();
            error.printStackTrace();
            if (getActivity() != null && isAdded()) {
                ToastUtil.showToast(getActivity(), getString(R.string.server_error));
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this when it builds the POST body, so the form fields are read at
                // send time.
                return PICOUrlUtil.getDataNullParams(getActivity());
            }
        };
        // Sets a 30 s first timeout and one retry. With a multiplier of 1.0 the retry's timeout
        // grows by 30 s, to 60 s, so an unreachable server is reported after about 90 s.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1.0f));
        BaseApplication.getInstance().getRequestQueue().add(stringRequest);
    }

    /**
     * On success the loading view stays up, and the loadData call it makes shows and then hides
     * its own; any other reply hides it.
     */
    private void allRead(){
        showPICOLoading(true);
        final String urlData = PICOUrlAddressManager.getInstance().sysMessageAllread();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlData, response -> {
            PICOBaseModel baseModel = SystemParser.getSysMessage(response);
            if(baseModel.getCode() == BaseParser.SUCCESS_CODE){
                // The list is reloaded so that it shows the read state the server now holds, and
                // the unread badges drop to none.
                loadData();
                EventBus.getDefault().post(new EventUnReadSysMessageNumModel(0));
            }else {
                hideLoading();
                if (getActivity() != null && isAdded()) {
                    ToastUtil.showToast(mainGroup, baseModel.getMessage());
                    Log.e("DEBUG", urlData + "---" + baseModel.getMessage());
                }
            }
        }, error -> {
            hideLoading();
            adapter.notifyDataSetChanged();
            error.printStackTrace();
            if (getActivity() != null && isAdded()) {
                ToastUtil.showToast(getActivity(), getString(R.string.server_error));
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return PICOUrlUtil.getDataNullParams(getActivity());
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1.0f));
        BaseApplication.getInstance().getRequestQueue().add(stringRequest);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_back_function:
                // Removes this fragment from the app's back stack, then posts an
                // EventFragmentBackModel carrying MainActivity.CHILD_BASE_GRADE so subscribers can
                // react to the step back.
                AppFragmentManager.getAppManager().popBackStackFragment(SysMessageFragment.class);
                EventBus.getDefault().post(new EventFragmentBackModel(MainActivity.CHILD_BASE_GRADE));
                break;
            case R.id.all_read:
                // Only the server call starts here; the list reload and the badge reset wait for
                // its success callback.
                allRead();
                break;
        }
    }
}
