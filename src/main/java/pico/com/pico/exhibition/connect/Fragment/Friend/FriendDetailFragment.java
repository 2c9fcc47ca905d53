/*
 * Shows one contact's detail screen, identified by the attendee id passed to newInitialize, and
 * lets the user change the contact's status, relation label and call, message, mail or delete
 * actions. setData starts loadData, which posts to the detail endpoint; its success handler fills
 * the header through initData, builds the relation labels and hands the parsed model to the three
 * tab child fragments. initData in turn starts the tag-list and status-list requests, so those two
 * only run after a detail load succeeds. Status and relation changes are posted back to the
 * server, and on success the local labels are redrawn and an EventRefreshData is posted on
 * EventBus. Boolean view tags act as shared busy and expanded flags between the click handlers and
 * the request callbacks.
 */
package pico.com.pico.exhibition.connect.Fragment.Friend;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.melvetix.AppFragmentManager;
import com.melvetix.fragment.BaseFragment;
import com.melvetix.model.PICOBaseModel;
import com.melvetix.parser.BaseParser;
import com.melvetix.util.CommonUtil;
import com.melvetix.util.ToastUtil;
import com.melvetix.view.FlowGroupView;

import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pico.com.pico.exhibition.connect.Activity.MainActivity;
import pico.com.pico.exhibition.connect.Adapter.ContactsDetailStatusAdapter;
import pico.com.pico.exhibition.connect.BaseApplication;
import pico.com.pico.exhibition.connect.Fragment.Menu.MessageDetailFragment;
import pico.com.pico.exhibition.connect.Fragment.SendMessageFragment;
import pico.com.pico.exhibition.connect.Model.ContactsModel;
import pico.com.pico.exhibition.connect.Model.ContactsStatusModel;
import pico.com.pico.exhibition.connect.Model.EventModel.BaseEvent;
import pico.com.pico.exhibition.connect.Model.EventModel.EventFragmentBackModel;
import pico.com.pico.exhibition.connect.Model.EventModel.EventLabelAddSuccessModel;
import pico.com.pico.exhibition.connect.Model.EventModel.EventOpenFragmentModel;
import pico.com.pico.exhibition.connect.Model.EventModel.EventRefreshData;
import pico.com.pico.exhibition.connect.Model.EventModel.EventRefreshFriendDetailModel;
import pico.com.pico.exhibition.connect.Model.RelationModel;
import pico.com.pico.exhibition.connect.Model.TagModel;
import pico.com.pico.exhibition.connect.R;
import pico.com.pico.exhibition.connect.net.PICOUrlAddressManager;
import pico.com.pico.exhibition.connect.net.Params.PICOUrlUtil;
import pico.com.pico.exhibition.connect.net.parser.FriendParser;
import pico.com.pico.exhibition.connect.net.parser.SystemParser;
import pico.com.pico.exhibition.connect.net.parser.TagsParser;
import pico.com.pico.exhibition.connect.util.GlideRoundTransform;

/**
 * Each server call is a Volley POST on the application's request queue, and every success handler
 * checks the parsed code against 200 before touching the UI.
 */
public class FriendDetailFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Server id of the contact shown here; it is sent as a parameter by the detail, tag, status,
     * relation and delete requests.
     */
    private String attendeeId ;
    public TabHost tabHost;
    public TabWidget tabWidget;
    /**
     * Passed back unchanged in the EventFragmentBackModel posted when the back button is pressed.
     */
    private int closeType;
    private ImageView headIv;
    private ImageView hasPhone;
    private ImageView star1;
    private ImageView star2;
    private ImageView star3;
    private ImageView star4;
    private ImageView star5;
    private TextView companyName;
    private TextView companyPosition;
    private TextView peopleName;
    private TextView nowState;
    private ImageView nowStateOOC;
    private RecyclerView nowStateRv;
    private FlowGroupView nowStateFlow;
    /**
     * Status list shown in nowStateRv; its selection callback is wired in initEvent and its data
     * arrives in getContactsStatusList.
     */
    private ContactsDetailStatusAdapter contactsStatusAdapter;
    private LinearLayout now_state_flow_layout;
    /**
     * Set by initData from the last successful detail load; onClick, callPhone, initStar and
     * setState all read it.
     */
    private ContactsModel contactsModel;
    /**
     * Status options from the last status-list response, kept so setState can redraw the flow
     * labels without asking the server again.
     */
    private ArrayList<ContactsStatusModel> nowStateModels;
    private FlowGroupView flowGroupView;
    /**
     * Relation labels from the last detail response; setrelation flips their selected flags in
     * place and redraws from this list.
     */
    private ArrayList<RelationModel> relationModels;
    /**
     * Popup of extra actions; the other-function button shows it, and the delete button or a touch
     * outside it hides it.
     */
    private LinearLayout moreLayout;

    /**
     * Fields are set straight on the new instance rather than stored in arguments, so they hold
     * only for this object.
     */
    public static FriendDetailFragment newInitialize(String attendeeId , int closeType){
        FriendDetailFragment fragment =  new FriendDetailFragment();
        fragment.closeType = closeType;
        fragment.attendeeId = attendeeId;
        return fragment;
    }

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_friend_detail;
    }

    @Override
    protected void initView(View rootView) {
        // Binds every view the later methods use; setData depends on nowStateRv being found here.
        fitStatusBar(rootView);
        moreLayout = (LinearLayout) rootView.findViewById(R.id.more_function_layout);
        flowGroupView = (FlowGroupView)rootView. findViewById(R.id.flow_view);
        tabHost =(TabHost) rootView.findViewById(R.id.root_container);
        // The root view is parked on the TabHost so initData can later reach the action buttons
        // through tabHost.getTag().
        tabHost.setTag(rootView);
        tabWidget = (TabWidget)rootView.findViewById(android.R.id.tabs);
        // A TabHost found with findViewById must be set up before addTab, or adding tabs fails.
        tabHost.setup();

        headIv = (ImageView)rootView.findViewById(R.id.people_icon);
        hasPhone = (ImageView)rootView.findViewById(R.id.has_phone);
        star1 = (ImageView)rootView.findViewById(R.id.star1_icon);
        star2 = (ImageView)rootView.findViewById(R.id.star2_icon);
        star3 = (ImageView)rootView.findViewById(R.id.star3_icon);
        star4 = (ImageView)rootView.findViewById(R.id.star4_icon);
        star5 = (ImageView)rootView.findViewById(R.id.star5_icon);
        companyName =(TextView)rootView.findViewById(R.id.company_name);
        companyPosition =(TextView) rootView.findViewById(R.id.company_position);
        peopleName =(TextView) rootView.findViewById(R.id.people_name);
        nowState =(TextView)rootView.findViewById(R.id.now_state);
        nowStateOOC =(ImageView)rootView.findViewById(R.id.now_state_open_or_close);
        nowStateRv =(RecyclerView) rootView.findViewById(R.id.change_state_rv);
        now_state_flow_layout = (LinearLayout) rootView.findViewById(R.id.now_state_flow_layout);
        nowStateFlow = (FlowGroupView)rootView.findViewById(R.id.now_state_flow);

        // Each tab indicator is a separate inflation of the same layout, because one view cannot
        // be the indicator of two tabs.
        View lay01 = LayoutInflater.from(getActivity()).inflate(R.layout.tab_indicator, null);
        View lay02 = LayoutInflater.from(getActivity()).inflate(R.layout.tab_indicator, null);
        View lay03 = LayoutInflater.from(getActivity()).inflate(R.layout.tab_indicator, null);

        lay01.findViewById(R.id.bottom_line).setVisibility(View.VISIBLE);
        lay02.findViewById(R.id.bottom_line).setVisibility(View.VISIBLE);
        lay03.findViewById(R.id.bottom_line).setVisibility(View.VISIBLE);

        TextView text01 = (TextView) lay01.findViewById(R.id.textView);
        TextView text02 = (TextView) lay02.findViewById(R.id.textView);
        TextView text03 = (TextView) lay03.findViewById(R.id.textView);

        text01.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
        text02.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
        text03.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);

        text01.setText(getString(R.string.tag));
        text02.setText(getString(R.string.data));
        text03.setText(getString(R.string.detail));

        // Tabs are added as label, detail, data, so their indexes are 0, 1 and 2; the phone
        // button's setCurrentTab(2) therefore opens the data tab.
        tabHost.addTab(tabHost.newTabSpec("tab1_FriendDetailLabelFragment").setIndicator(lay01).setContent(R.id.tab1_FriendDetailLabelFragment));
        tabHost.addTab(tabHost.newTabSpec("tab3_FriendDetailDetailFragment").setIndicator(lay03).setContent(R.id.tab3_FriendDetailDetailFragment));
        tabHost.addTab(tabHost.newTabSpec("tab2_FriendDetailDataFragment").setIndicator(lay02).setContent(R.id.tab2_FriendDetailDataFragment));

        tabHost.setCurrentTab(0);
        // Seed the boolean tags that the click handlers cast: nowStateOOC holds whether the status
        // panel is expanded, and the other two are busy flags for a pending setState request.
        nowStateOOC.setTag(false);
        nowStateRv.setTag(false);
        now_state_flow_layout.setTag(false);
    }

    @Override
    protected void initEvent(View rootView) {
        rootView.findViewById(R.id.title_back_function).setOnClickListener(this);
        // The adapter is kept across calls, so a second initEvent reuses the same instance rather
        // than replacing it.
        if(contactsStatusAdapter==null){
            contactsStatusAdapter = new ContactsDetailStatusAdapter();
        }
        // A status picked in the list is ignored with a wait toast while the busy flag is true;
        // otherwise the flag is set, the picked model is stored under contacts_selected_id, and
        // setState sends it.
        contactsStatusAdapter.setItemSelected(model -> {
            if((boolean)nowStateRv.getTag()){
                ToastUtil.showToast(getContext(),getString(R.string.please_wait));
            }else {
                nowStateRv.setTag(true);
                nowStateRv.setTag(R.id.contacts_selected_id,model);
                setState(model.getStatus());
            }
        });
        Activity activity =getActivity();
        // The touch-outside hook exists only on MainActivity, so under any other host activity the
        // popup closes only through its own buttons.
        if(activity!=null  && activity instanceof MainActivity){
            ((MainActivity)activity).setOnTouchOutsideViewListener(moreLayout, (view, event) -> {
                view.setVisibility(View.GONE);
            });
        }
    }

    @Override
    protected void setData() {
        // The adapter is attached before loadData runs, so the list is in place when the status
        // response fills it.
        nowStateRv.setLayoutManager(new LinearLayoutManager(getContext()));
        nowStateRv.setAdapter(contactsStatusAdapter);
        loadData();
        // Registration comes after the request is queued; detail, label and call events are only
        // delivered from here on.
        EventBus.getDefault().register(this);
    }

    //初始化关系标签
    private void initRelationData(ArrayList<RelationModel> info){
        // Old labels are removed first, so a redraw after a relation change replaces the chips
        // instead of adding copies.
        flowGroupView.removeAllViews();
        for(RelationModel model:info){
            addTextView(flowGroupView,model);
        }
    }

    /**
     * Builds one clickable relation chip: orange background and white text when the model is
     * selected, plain background and grey text otherwise.
     */
    private void addTextView(ViewGroup parent, RelationModel model ){
        FlowGroupView.MarginLayoutParams marginLayoutParams;
        TextView child = new TextView(mainGroup);
        marginLayoutParams = new FlowGroupView.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins are raw pixels, while padding below goes through dpToPx, for example 10 dp
        // horizontal and 5 dp vertical.
        marginLayoutParams.setMargins(15,10,15,10);
        child.setLayoutParams(marginLayoutParams);
        if(model.isSelected()){
            child.setBackgroundResource(R.drawable.shape_f37e00_13);
            child.setTextColor(mainGroup.getResources().getColor(R.color.white));
        }else {
            child.setBackgroundResource(R.drawable.shape_t_13);
            child.setTextColor(mainGroup.getResources().getColor(R.color.gray_9));
        }
        child.setText(model.getRelationname());
        child.setTextSize(TypedValue.COMPLEX_UNIT_DIP,13);
        child.setPadding(CommonUtil.dpToPx(10,mainGroup), CommonUtil.dpToPx(5,mainGroup),CommonUtil.dpToPx(10,mainGroup), CommonUtil.dpToPx(5,mainGroup));
        // The relation id is stored on the chip and read back in the click handler, which casts it
        // to int, so the tag must hold an Integer.
        child.setTag(model.getRelationid());
        child.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int relationId = (int)child.getTag();
                // Each tap posts a request, even on the chip that is already selected.
                setrelation(relationId);
            }
        });
        parent.addView(child);
        parent.requestLayout();
    }

    //初始化当前状态标签
    private void initNowState(ArrayList<ContactsStatusModel> info,int status){
        // Clears the flow first, then adds one chip per status, marking the chip whose status
        // equals the given id.
        nowStateFlow.removeAllViews();
        for(ContactsStatusModel model:info){
            addTextView(nowStateFlow,model,status);
        }
    }

    /**
     * Status chip counterpart of the relation chip; statusId is captured by the click handler, so
     * it is the value the flow was last drawn with.
     */
    private void addTextView(ViewGroup parent, ContactsStatusModel model,int statusId){
        FlowGroupView.MarginLayoutParams marginLayoutParams;
        TextView child = new TextView(mainGroup);
        marginLayoutParams = new FlowGroupView.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        marginLayoutParams.setMargins(15,10,15,10);
        child.setLayoutParams(marginLayoutParams);
        if(model.getStatus()==statusId){
            child.setBackgroundResource(R.drawable.shape_app_color_13);
            child.setTextColor(mainGroup.getResources().getColor(R.color.white));
        }else {
            child.setBackgroundResource(R.drawable.shape_t_13);
            child.setTextColor(mainGroup.getResources().getColor(R.color.gray_9));
        }
        child.setText(model.getStatusname());
        child.setTextSize(TypedValue.COMPLEX_UNIT_DIP,13);
        child.setPadding(CommonUtil.dpToPx(10,mainGroup), CommonUtil.dpToPx(5,mainGroup),CommonUtil.dpToPx(10,mainGroup), CommonUtil.dpToPx(5,mainGroup));
        // The status code is also kept as the view tag.
        child.setTag(model.getStatus());
        child.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // now_state_flow_layout's tag is the busy flag for this path; it stays true until
                // setState's callback clears it.
                if((boolean)now_state_flow_layout.getTag()){
                    ToastUtil.showToast(getContext(),getString(R.string.please_wait));
                }else {
                    now_state_flow_layout.setTag(true);
                    // The chosen model is stored before the request, because setState's success
                    // handler reads the new name and code back from this tag.
                    now_state_flow_layout.setTag(R.id.contacts_selected_id,model);
                    // Picking the status that is already current sends nothing and just clears the
                    // busy flag again.
                    if(statusId!=model.getStatus())
                        setState(model.getStatus());
                    else
                        now_state_flow_layout.setTag(false);
                }
            }
        });
        parent.addView(child);
        parent.requestLayout();
    }

    /**
     * Fills the header from a freshly parsed detail model and chains the follow-up requests that
     * need the contact's current status.
     */
    private void initData(ContactsModel info){
        this.contactsModel = info;

        // Glide loads the photo only for a non-empty URL, with a tenth-size thumbnail first and
        // corners rounded by a 26 dp radius; otherwise the default icon is set directly.
        if(info.getPhoto()!=null && !info.getPhoto().isEmpty()){
            Glide.with(this)
                    .load(info.getPhoto())
                    .thumbnail(0.1f)
                    .transform(new GlideRoundTransform(mainGroup, CommonUtil.dpToPx(26,mainGroup)))
                    .placeholder(R.mipmap.people_icon_def).into(headIv);
        }else {
            headIv.setImageResource(R.mipmap.people_icon_def);
        }
        companyName.setText(info.getCompany());
        companyPosition.setText(info.getPosition());
        peopleName.setText(info.getFullname());
        nowState.setText(info.getStatusname());

        initStar();
        initMyPhone(info.getMobileno());
        loadTagData();
        // The status string is parsed as an int inside the response handler, so a non-numeric
        // status throws there, not here.
        getContactsStatusList( info.getStatus() );
        initMyPhone(info.getMobileno());
        info.setMobileno(info.getMobileno());

        // The action buttons are wired only after a successful load, so they cannot fire while
        // contactsModel is still null.
        View tabhostParent =(View)tabHost.getTag();
        tabhostParent.findViewById(R.id.now_state_layout).setOnClickListener(this);
        tabhostParent.findViewById(R.id.friend_detail_message_function).setOnClickListener(this);
        tabhostParent.findViewById(R.id.friend_detail_phone_function).setOnClickListener(this);
        tabhostParent.findViewById(R.id.friend_detail_other_function).setOnClickListener(this);
        tabhostParent.findViewById(R.id.friend_detail_mail_function).setOnClickListener(this);
        tabhostParent.findViewById(R.id.delete_friend).setOnClickListener(this);
        tabhostParent.findViewById(R.id.share_friend).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.delete_friend:
                // The popup is hidden before the confirmation dialog opens.
                moreLayout.setVisibility(View.GONE);
                showDeleteDialog();
                break;
            case R.id.friend_detail_mail_function:
                // Compose screens are opened by posting an EventOpenFragmentModel on EventBus
                // rather than by a direct fragment transaction.
                EventBus.getDefault().post(new EventOpenFragmentModel(SendEMailFragment.newInitialize(attendeeId,contactsModel.getFullname()),true));
                break;
            case R.id.friend_detail_message_function:
                // The sending-state flag on the contact decides between a new message and the
                // existing conversation, which is opened with -1.
                if (!contactsModel.isSendingstate()) {
                    EventBus.getDefault().post(new EventOpenFragmentModel(SendMessageFragment.newInitialize(attendeeId,contactsModel.getFullname()),true));
                }else {
                    EventBus.getDefault().post(new EventOpenFragmentModel(MessageDetailFragment.newInit(contactsModel,-1)));
                }
                break;

            case R.id.friend_detail_other_function:
                moreLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.friend_detail_phone_function:
                // When the phone indicator is visible, the button switches to tab index 2 (the
                // data tab) instead of dialing.
                if(hasPhone.getVisibility()==View.VISIBLE){
                    tabHost.setCurrentTab(2);
                }else {
                    callPhone();
                }
                break;
            case R.id.now_state_layout:
                // Toggles the expanded flag, then initStateOOC applies it to the views.
                nowStateOOC.setTag(!(boolean)nowStateOOC.getTag());
                initStateOOC();
                break;
            case R.id.share_friend:
                ToastUtil.showToast(getContext(),getString(R.string.come_later));
                break;
            case R.id.title_back_function:
                // Pops this fragment before posting closeType, so the receiver sees the stack
                // without it.
                AppFragmentManager.getAppManager().popBackStackFragment(FriendDetailFragment.class);
                EventBus.getDefault().post(new EventFragmentBackModel(closeType));
                break;
        }
    }

    /**
     * Dials the contact directly with ACTION_CALL, which needs the CALL_PHONE permission at run
     * time.
     */
    private void callPhone(){
        String[] permissions = {Manifest.permission.CALL_PHONE };
        //当API大于 23 时，才动态申请权限
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            // When the permission is missing, it is only requested on API 23 and above; the method
            // then returns without dialing.
            if (Build.VERSION.SDK_INT >= 23) {
                requestPermissions( permissions , MainActivity.CALL_PHONE_PERMISSION );
            }
        } else{
            //下一步跳转拨号界面
            Intent intent = new Intent(Intent.ACTION_CALL);
            // A null number makes the call a no-op; an empty string would still build a bare
            // "tel:" URI.
            if(contactsModel.getMobileno()!=null){
                Uri data = Uri.parse("tel:" + contactsModel.getMobileno());
                intent.setData(data);
                startActivity(intent);
            }
        }
    }

    /**
     * Dials the stored number when a BaseEvent arrives on the main thread, reading contactsModel,
     * so a detail load must have succeeded first.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventCallPhone(BaseEvent config){
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + contactsModel.getMobileno());
        intent.setData(data);
        startActivity(intent);
    }

    /**
     * Refreshes only the tag list after a label was added elsewhere.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventLabelAddSuccess(EventLabelAddSuccessModel config){
        loadTagData();
    }

    /**
     * Reruns the whole detail load, which also repeats the tag and status requests through
     * initData.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventDataSuccess(EventRefreshFriendDetailModel config){
        loadData();
    }

    //设置明星级别
    private void initStar(){
        // Stars arrive as a string; 0 to 5 light that many icons from the left, for example 3
        // lights star1 to star3 and dims star4 and star5. Other numbers leave the icons unchanged,
        // and a non-numeric value throws.
        switch (Integer.valueOf(contactsModel.getStars())){
            case 0:
                star1.setImageResource(R.mipmap.star_mini_icon);
                star2.setImageResource(R.mipmap.star_mini_icon);
                star3.setImageResource(R.mipmap.star_mini_icon);
                star4.setImageResource(R.mipmap.star_mini_icon);
                star5.setImageResource(R.mipmap.star_mini_icon);
                break;
            case 1:
                star1.setImageResource(R.mipmap.star_selected_mini_icon);
                star2.setImageResource(R.mipmap.star_mini_icon);
                star3.setImageResource(R.mipmap.star_mini_icon);
                star4.setImageResource(R.mipmap.star_mini_icon);
                star5.setImageResource(R.mipmap.star_mini_icon);
                break;
            case 2:
                star1.setImageResource(R.mipmap.star_selected_mini_icon);
                star2.setImageResource(R.mipmap.star_selected_mini_icon);
                star3.setImageResource(R.mipmap.star_mini_icon);
                star4.setImageResource(R.mipmap.star_mini_icon);
                star5.setImageResource(R.mipmap.star_mini_icon);
                break;
            case 3:
                star1.setImageResource(R.mipmap.star_selected_mini_icon);
                star2.setImageResource(R.mipmap.star_selected_mini_icon);
                star3.setImageResource(R.mipmap.star_selected_mini_icon);
                star4.setImageResource(R.mipmap.star_mini_icon);
                star5.setImageResource(R.mipmap.star_mini_icon);
                break;
            case 4:
                star1.setImageResource(R.mipmap.star_selected_mini_icon);
                star2.setImageResource(R.mipmap.star_selected_mini_icon);
                star3.setImageResource(R.mipmap.star_selected_mini_icon);
                star4.setImageResource(R.mipmap.star_selected_mini_icon);
                star5.setImageResource(R.mipmap.star_mini_icon);
                break;
            case 5:
                star1.setImageResource(R.mipmap.star_selected_mini_icon);
                star2.setImageResource(R.mipmap.star_selected_mini_icon);
                star3.setImageResource(R.mipmap.star_selected_mini_icon);
                star4.setImageResource(R.mipmap.star_selected_mini_icon);
                star5.setImageResource(R.mipmap.star_selected_mini_icon);
                break;
        }
    }

    // 切换当前状态是否显示
    private void initStateOOC(){
        // Expanded shows the flow panel with an up arrow; collapsed hides it with a down arrow.
        // The list view is hidden in both states.
        if ((boolean)nowStateOOC.getTag()){
            nowStateRv.setVisibility(View.GONE);
            now_state_flow_layout.setVisibility(View.VISIBLE);
            nowStateOOC.setImageResource(R.mipmap.more_up_icon);
        }else {
            nowStateRv.setVisibility(View.GONE);
            now_state_flow_layout.setVisibility(View.GONE);
            nowStateOOC.setImageResource(R.mipmap.more_down_icon);
        }
    }

    // 初始化手机号
    private void initMyPhone(String phoneNumber){
        // Null and empty numbers are both treated as having no phone.
        if(phoneNumber==null||phoneNumber.equals("")){
            hasPhone.setVisibility(View.GONE);
        }else {
            hasPhone.setVisibility(View.GONE);
        }
    }

    //关系标签动态数据上传
    private void setrelation(int id){
        showPICOLoading(true);
        String urlData = PICOUrlAddressManager.getInstance().setrelation();
        // 定义请求对象
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlData, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideLoading();
                PICOBaseModel baseModel = BaseParser.PICOParser(response);
                // The local selection changes only after the server reports 200, so a failed save
                // leaves the chips as they were.
                if(baseModel.getCode()==200){
                    if(relationModels!=null){
                        // Every model is cleared and only the one whose id matches is set, so at
                        // most one relation is selected after this loop.
                        for(RelationModel model:relationModels){
                            model.setSelected(false);
                            if(id == model.getRelationid()){
                                model.setSelected(true);
                            }
                        }
                        initRelationData(relationModels);
                        // Other screens listening for EventRefreshData reload their data from the
                        // network.
                        EventBus.getDefault().post(new EventRefreshData(EventRefreshData.refreshNetData));
                    }
                }else {
                    // Error toasts are skipped when the fragment is detached, since there is no
                    // activity to show them on.
                    if(getActivity()!=null&&isAdded()){
                        ToastUtil.showToast(getActivity(),baseModel.getMessage());
                        Log.e("DEBUG",urlData+"---"+baseModel.getMessage());
                    }
                }
            }
        } , error -> {
            hideLoading();
            error.printStackTrace();
            if(getActivity()!=null&&isAdded()) {
                ToastUtil.showToast(getActivity(), getString(R.string.server_error));
            }
        }){
            //重写getParams方法，提供请求携带的参数
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams when it builds the body, so attendeeId and id are read
                // then.
                return PICOUrlUtil.setContactsRelation(getActivity(),attendeeId,id);
            }
        };
        // A 30 s timeout with one retry and backoff 1.0: the retry's timeout grows by 30 s times
        // 1.0, so the second attempt waits up to 60 s.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                1,
                1.0f
        ));
        BaseApplication.getInstance().getRequestQueue().add(stringRequest);
    }

    //获取联系人信息
    private void loadData(){
        showPICOLoading(true);
        String urlData = PICOUrlAddressManager.getInstance().detail();
        // 定义请求对象
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlData, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideLoading();
                PICOBaseModel baseModel = FriendParser.getContactsDetailData(response);
                if(baseModel.getCode()==200){
                    // The parser's generic result is cast to ContactsModel, which this detail
                    // parser is expected to return.
                    ContactsModel info = (ContactsModel) baseModel.getResult();
                    initData(info);
                    // Relations are stored before drawing, so setrelation later works on the same
                    // list the chips were built from.
                    relationModels = info.getRelations();
                    initRelationData(relationModels);

                    // Each tab fragment is looked up by its container id in the child fragment
                    // manager and cast to its type before data is pushed into it.
                    FriendDetailLabelFragment fragment = (FriendDetailLabelFragment) getChildFragmentManager().findFragmentById(R.id.tab1_FriendDetailLabelFragment);
                    fragment.initNoteData(info.getNotecontent());
                    fragment.addRelationsData(relationModels);
                    fragment.addSysLabelData(info.getIntentionalitys());

                    FriendDetailDataFragment dataFragment = (FriendDetailDataFragment) getChildFragmentManager().findFragmentById(R.id.tab2_FriendDetailDataFragment);
                    dataFragment.addData(info);

                    FriendDetailDetailFragment detailFragment = (FriendDetailDetailFragment) getChildFragmentManager().findFragmentById(R.id.tab3_FriendDetailDetailFragment);
                    detailFragment.addData(info);
                }else {
                    if(getActivity()!=null&&isAdded()){
                        ToastUtil.showToast(getActivity(),baseModel.getMessage());
                        Log.e("DEBUG",urlData+"---"+baseModel.getMessage());
                    }
                }
            }
        } , error -> {
            hideLoading();
            error.printStackTrace();
            if(getActivity()!=null&&isAdded()) {
                ToastUtil.showToast(getActivity(), getString(R.string.server_error));
            }
        }){
            //重写getParams方法，提供请求携带的参数
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return PICOUrlUtil.getContactsDetailParams(getActivity(),attendeeId);
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                1,
                1.0f
        ));
        BaseApplication.getInstance().getRequestQueue().add(stringRequest);
    }

    /**
     * Fetches the label list and passes it, together with the attendee id, to the label tab.
     */
    private void loadTagData(){
        String urlData = PICOUrlAddressManager.getInstance().tagsList();
        // 定义请求对象
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlData, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // This request shows no loading dialog of its own; hideLoading here closes
                // whatever dialog is still open.
                hideLoading();
                PICOBaseModel baseModel = TagsParser.getTagListData(response);
                if(baseModel.getCode()==200){
                    ArrayList<TagModel> info = (ArrayList<TagModel>) baseModel.getResult();
                    FriendDetailLabelFragment fragment = (FriendDetailLabelFragment) getChildFragmentManager().findFragmentById(R.id.tab1_FriendDetailLabelFragment);
                    fragment.addData(info,attendeeId);
                }else {
                    if(getActivity()!=null&&isAdded()){
                        ToastUtil.showToast(getActivity(),baseModel.getMessage());
                        Log.e("DEBUG",urlData+"---"+baseModel.getMessage());
                    }
                }
            }
        } , error -> {
            hideLoading();
            error.printStackTrace();
            if(getActivity()!=null&&isAdded()) {
                ToastUtil.showToast(getActivity(), getString(R.string.server_error));
            }
        }){
            //重写getParams方法，提供请求携带的参数
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Sends the same parameters as the detail request.
                return PICOUrlUtil.getContactsDetailParams(getActivity(),attendeeId);
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                1,
                1.0f
        ));
        BaseApplication.getInstance().getRequestQueue().add(stringRequest);
    }


    //获取联系人状态列表
    private void getContactsStatusList(String status){
        // 定义请求对象
        String urlData = PICOUrlAddressManager.getInstance().contactsStatusList();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlData, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideLoading();
                PICOBaseModel baseModel = SystemParser.getContactsStatusData(response);
                if(baseModel.getCode()==200){
                    ArrayList<ContactsStatusModel> info = (ArrayList<ContactsStatusModel>)baseModel.getResult();
                    nowStateModels = info;
                    // The list view, the flow chips and the label tab all receive the same list;
                    // the first two get the status parsed as int, and the label tab gets the raw
                    // string.
                    contactsStatusAdapter.addData(info,Integer.parseInt(status));
                    initNowState(info,Integer.parseInt(status));
                    FriendDetailLabelFragment fragment = (FriendDetailLabelFragment) getChildFragmentManager().findFragmentById(R.id.tab1_FriendDetailLabelFragment);
                    fragment.addContactsStatusModelData(info,status);
                }else {
                    if(getActivity()!=null&&isAdded()){
                        ToastUtil.showToast(getActivity(),baseModel.getMessage());
                        Log.e("DEBUG",urlData+"---"+baseModel.getMessage());
                    }
                }
            }
        } , error -> {
            hideLoading();
            error.printStackTrace();
            if(getActivity()!=null&&isAdded()) {
                ToastUtil.showToast(getActivity(), getString(R.string.server_error));
            }
        }){
            //重写getParams方法，提供请求携带的参数
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The request carries only the common parameters, with no contact id.
                return PICOUrlUtil.getDataNullParams(getActivity());
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                1,
                1.0f
        ));
        BaseApplication.getInstance().getRequestQueue().add(stringRequest);
    }


    //联系人状态动态数据上传
    private void setState(int state){
        showPICOLoading(true);
        String urlData = PICOUrlAddressManager.getInstance().setState();
        // 定义请求对象
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlData, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideLoading();
                nowStateRv.setTag(false);
                now_state_flow_layout.setTag(false);
                PICOBaseModel baseModel = BaseParser.PICOParser(response);
                if(baseModel.getCode()==200){
                    // The new name and code are read from the model that the flow-chip click
                    // stored on now_state_flow_layout under contacts_selected_id.
                    nowState.setText(((ContactsStatusModel)now_state_flow_layout.getTag(R.id.contacts_selected_id)).getStatusname());
                    // contactsModel keeps status as a string, so the int code is converted back
                    // before storing.
                    contactsModel.setStatus(String.valueOf(((ContactsStatusModel)now_state_flow_layout.getTag(R.id.contacts_selected_id)).getStatus()));
                    contactsModel.setStatusname(((ContactsStatusModel)now_state_flow_layout.getTag(R.id.contacts_selected_id)).getStatusname());
                    contactsStatusAdapter.refreshSelected(((ContactsStatusModel)now_state_flow_layout.getTag(R.id.contacts_selected_id)).getStatus());
                    // The chips are redrawn from the cached list with the new state highlighted,
                    // with no new status-list request.
                    initNowState(nowStateModels,state);
                    EventBus.getDefault().post(new EventRefreshData(EventRefreshData.refreshNetData));
                }else {
                    if(getActivity()!=null&&isAdded()){
                        ToastUtil.showToast(getActivity(),baseModel.getMessage());
                        Log.e("DEBUG",urlData+"---"+baseModel.getMessage());
                    }
                }
            }
        } , error -> {
            hideLoading();
            nowStateRv.setTag(false);
            now_state_flow_layout.setTag(false);
            error.printStackTrace();
            if(getActivity()!=null&&isAdded()) {
                ToastUtil.showToast(getActivity(), getString(R.string.server_error));
            }
        }){
            //重写getParams方法，提供请求携带的参数
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return PICOUrlUtil.getSetContactsStateParams(getActivity(),attendeeId,state);
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                1,
                1.0f
        ));
        BaseApplication.getInstance().getRequestQueue().add(stringRequest);
    }

    //删除联系人
    private void deleteContact(){
        showPICOLoading(true);
        String urlData = PICOUrlAddressManager.getInstance().deleteContact();
        // 定义请求对象
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlData, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideLoading();
                nowStateRv.setTag(false);
                now_state_flow_layout.setTag(false);
                PICOBaseModel baseModel = BaseParser.PICOParser(response);
                if(baseModel.getCode()==200){
                    ToastUtil.showToast(getContext(),getString(R.string.success));
                    // Pops this fragment and posts the base grade level instead of closeType, then
                    // asks listeners to reload.
                    AppFragmentManager.getAppManager().popBackStackFragment(FriendDetailFragment.class);
                    EventBus.getDefault().post(new EventFragmentBackModel(MainActivity.CHILD_BASE_GRADE));
                    EventBus.getDefault().post(new EventRefreshData(EventRefreshData.refreshNetData)); // the contact list drops the contact
                }else {
                    if(getActivity()!=null&&isAdded()){
                        ToastUtil.showToast(getActivity(),baseModel.getMessage());
                        Log.e("DEBUG",urlData+"---"+baseModel.getMessage());
                    }
                }
            }
        } , error -> {
            hideLoading();
            nowStateRv.setTag(false);
            now_state_flow_layout.setTag(false);
            error.printStackTrace();
            if(getActivity()!=null&&isAdded()) {
                ToastUtil.showToast(getActivity(), getString(R.string.server_error));
            }
        }){
            //重写getParams方法，提供请求携带的参数
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return PICOUrlUtil.deleteContactsParams(getActivity(),attendeeId);
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                1,
                1.0f
        ));
        BaseApplication.getInstance().getRequestQueue().add(stringRequest);
    }



    /**
     * Shows a confirmation dialog sized to the whole display.
     */
    private void showDeleteDialog() {
        Dialog dialog = new Dialog(getContext(), R.style.dialog_loaing);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        // getWidth and getHeight on Display give the screen size in pixels for the dialog content.
        int width = display.getWidth();
        int height = display.getHeight();
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width,height);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_fix, null);
        TextView text = (TextView)view.findViewById(R.id.text);
        text.setText(getString(R.string.delete_friend));
        dialog.setContentView(view, layoutParams);
        // The done button only dismisses; go_on dismisses and then starts deleteContact.
        view.findViewById(R.id.done).setOnClickListener(v -> dialog.dismiss());
        view.findViewById(R.id.go_on).setOnClickListener(v -> {
            dialog.dismiss();
            deleteContact();
        });

        // Back and touches outside also dismiss the dialog without deleting.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
}
