package pico.com.pico.exhibition.connect.Fragment.Day;

import android.content.Intent;
import android.net.Uri;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melvetix.fragment.BaseFragment;
import com.melvetix.util.AppUtil;
import com.melvetix.util.CommonUtil;
import com.melvetix.util.KeyboardUtils;
import com.melvetix.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pico.com.pico.exhibition.connect.Activity.MainActivity;
import pico.com.pico.exhibition.connect.Activity.ScanActivity;
import pico.com.pico.exhibition.connect.Model.EventModel.EventCardConnectState;
import pico.com.pico.exhibition.connect.Model.EventModel.EventCollectionDataUpDataModel;
import pico.com.pico.exhibition.connect.Model.EventModel.EventOpenFragmentModel;
import pico.com.pico.exhibition.connect.Model.EventModel.EventPhotoHeadModel;
import pico.com.pico.exhibition.connect.Model.EventModel.EventUnReadSysMessageNumModel;
import pico.com.pico.exhibition.connect.R;
import pico.com.pico.exhibition.connect.util.GlideRoundTransform;


/**
 * Schedule home: tabs, a search box that opens DaySearchFragment, the user's avatar, a connection
 * indicator and an unread-message badge.
 */
public class DayFragment extends BaseFragment implements View.OnClickListener {

    public TabHost tabHost;
    public TabWidget tabWidget;
    private SimpleDraweeView headView;
    private EditText input;
    private ImageView connect_state;
    private TextView unReadSysMessage;

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_day;
    }

    @Override
    protected void initView(View view) {
        fitStatusBar(view);
        tabHost = (TabHost) view.findViewById(R.id.root_container);
        tabWidget = (TabWidget) view.findViewById(android.R.id.tabs);
        input = (EditText) view.findViewById(R.id.input_view);
        unReadSysMessage = (TextView) view.findViewById(R.id.unread_num);
        headView = (SimpleDraweeView) view.findViewById(R.id.head_sim);
        connect_state = (ImageView) view.findViewById(R.id.connect_state);

        // setup() must run before addTab when the TabHost is found by id in a layout.
        tabHost.setup();

        //新建标签:分页标题按钮
        View lay01 = LayoutInflater.from(getActivity()).inflate(R.layout.tab_indicator, null);
        View lay02 = LayoutInflater.from(getActivity()).inflate(R.layout.tab_indicator, null);
        View lay03 = LayoutInflater.from(getActivity()).inflate(R.layout.tab_indicator, null);

        TextView text01 = (TextView) lay01.findViewById(R.id.textView);
        TextView text02 = (TextView) lay02.findViewById(R.id.textView);
        TextView text03 = (TextView) lay03.findViewById(R.id.textView);

        text01.setText(getString(R.string.party_schedule));
        text02.setText(getString(R.string.personalized_schedule));
        text03.setText(getString(R.string.sub_forum));

        text01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        text02.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        text03.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

        lay01.findViewById(R.id.bottom_line).setVisibility(View.VISIBLE);
        lay02.findViewById(R.id.bottom_line).setVisibility(View.VISIBLE);
        lay03.findViewById(R.id.bottom_line).setVisibility(View.VISIBLE);

        // Tab indices follow the order of addTab, not the tag names: 0 is the agenda, 1 the
        // sub-forum, 2 the personalized schedule.
        tabHost.addTab(tabHost.newTabSpec("tab1_AgendaMeetingFragment").setIndicator(lay01).setContent(R.id.tab1_AgendaMeetingFragment));
        tabHost.addTab(tabHost.newTabSpec("tab3_SubForumFragment").setIndicator(lay03).setContent(R.id.tab3_SubForumFragment));
        tabHost.addTab(tabHost.newTabSpec("tab2_AgendaPersonalityFragment").setIndicator(lay02).setContent(R.id.tab2_AgendaPersonalityFragment));

        tabHost.setCurrentTab(0);
    }

    @Override
    protected void initEvent(View view) {
        view.findViewById(R.id.title_menu_function).setOnClickListener(this);
        view.findViewById(R.id.title_menu_function_head).setOnClickListener(this);
        view.findViewById(R.id.title_message_function).setOnClickListener(this);
        input.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                KeyboardUtils.setHideInputMethod(mainGroup);
                // An empty query only shows a toast. A non-empty one opens a search page and
                // clears the box, so it is empty again on return.
                if (v.getText().toString().isEmpty()) {
                    ToastUtil.showToast(mainGroup, getString(R.string.search_null));
                } else {
                    EventBus.getDefault().post(new EventOpenFragmentModel(DaySearchFragment.newInit(v.getText().toString())));
                    input.setText("");
                }
                // Returning true consumes the search action. Other IME actions fall through to the
                // default handling.
                return true;
            }
            return false;
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in setData, which runs each time the view is made.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void setData() {
        // Registration is what lets the @Subscribe methods below receive avatar, connection and
        // unread-count events.
        EventBus.getDefault().register(this);
        // An empty string means the preference is unset. customer_u_photo wins over
        // customer_u_profile_photo, and if both are empty the avatar is left unchanged.
        if (!AppUtil.getParam("customer_u_photo", "").equals("")) {
            // thumbnail(0.1f) first shows a preview at 10% of full size. The 30 dp radius is
            // converted to pixels for the current screen.
            Glide.with(this).load(AppUtil.getParam("customer_u_photo", ""))
                    .thumbnail(0.1f)
                    .transform(new GlideRoundTransform(mainGroup, CommonUtil.dpToPx(30, mainGroup)))
                    .into(headView);
        } else if (!AppUtil.getParam("customer_u_profile_photo", "").equals("")) {
            Uri uri = Uri.parse(AppUtil.getParam("customer_u_profile_photo", ""));
            headView.setImageURI(uri);
            headView.getHierarchy().setRoundingParams(RoundingParams.asCircle());
        }
    }

    /**
     * 通知重新取得数据
     */
    public void refreshLoad() {
        // The payload is null. Subscribers that only reload on this event, such as
        // DaySearchFragment.collectionDay, do not read it.
        EventBus.getDefault().post(new EventCollectionDataUpDataModel(null));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_menu_function:
            case R.id.title_menu_function_head:
                // Only MainActivity has the menu, so the click is ignored under any other host
                // activity.
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).menuClick();
                }
                break;
            case R.id.title_message_function:
                //跳转到扫描页
                startActivity(new Intent(mainGroup, ScanActivity.class));
                break;
        }
    }

    /**
     * 更新头像
     */
    @Subscribe
    public void upDataHead(EventPhotoHeadModel model) {
        // Same avatar choice as setData, run again when the photo changes.
        if (!AppUtil.getParam("customer_u_photo", "").equals("")) {
            Glide.with(this).load(AppUtil.getParam("customer_u_photo", ""))
                    .thumbnail(0.1f)
                    .transform(new GlideRoundTransform(mainGroup, CommonUtil.dpToPx(30, mainGroup)))
                    .into(headView);
        } else if (!AppUtil.getParam("customer_u_profile_photo", "").equals("")) {
            Uri uri = Uri.parse(AppUtil.getParam("customer_u_profile_photo", ""));
            headView.setImageURI(uri);
            headView.getHierarchy().setRoundingParams(RoundingParams.asCircle());
        }
    }

    /**
     * 设置标题的连接状态
     */
    @Subscribe
    public void eventConnectState(EventCardConnectState state) {
        if (state.isConnect()) {
            connect_state.setImageResource(R.drawable.shape_3af66b_4);
        } else {
            connect_state.setImageResource(R.drawable.shape_df2b2b_4);
        }
    }

    /**
     * 未读消息数更新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventUnReadSysMessage(EventUnReadSysMessageNumModel config) {
        // Delivered on the main thread because it changes views. The badge is shown only for a
        // count above zero.
        if (config.getNoreadtotal() > 0) {
            unReadSysMessage.setVisibility(View.VISIBLE);
        } else {
            unReadSysMessage.setVisibility(View.GONE);
        }
        // The count is concatenated to a String so setText does not treat the int as a resource
        // id. The text is set even while hidden, so it is correct when the badge reappears.
        unReadSysMessage.setText("" + config.getNoreadtotal());
    }
}
