/*
 * Hosts a three-tab TabHost whose pages are child fragment containers, a search field, and a
 * header with the user's photo, a connection dot and an unread system-message count. The
 * overridden BaseFragment hooks build the views, wire the listeners, and register with EventBus.
 * After registration the @Subscribe methods update the header and badges from events posted
 * elsewhere. A search posts an EventOpenFragmentModel that carries the query and the current tab
 * index. refreshLoad reaches the three child fragments by their container ids.
 */
package pico.com.pico.exhibition.connect.Fragment.Friend;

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
import pico.com.pico.exhibition.connect.Model.EventModel.EventOpenFragmentModel;
import pico.com.pico.exhibition.connect.Model.EventModel.EventPhotoHeadModel;
import pico.com.pico.exhibition.connect.Model.EventModel.EventUnReadMessage;
import pico.com.pico.exhibition.connect.Model.EventModel.EventUnReadSysMessageNumModel;
import pico.com.pico.exhibition.connect.R;
import pico.com.pico.exhibition.connect.util.GlideRoundTransform;

/**
 * The contacts tab: recommended attendees, the contact list and the conversations, each a tab
 * (0, 1, 2), under the header the other main tabs have and a search box that opens the contact
 * search on the current tab. The conversations tab shows a dot while messages are unread.
 */
public class FriendFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Public fields. The current tab index of tabHost is what a search forwards.
     */
    public TabHost tabHost;
    public TabWidget tabWidget;
    private SimpleDraweeView headView;
    private EditText input;
    /**
     * Shows one of two shape drawables, chosen by eventConnectState.
     */
    private ImageView connect_state;
    private TextView unReadSysMessage;
    /**
     * This view sits inside the third tab's indicator, not the fragment layout, so it is looked up
     * in lay03.
     */
    private ImageView unReadMessage;

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_friend;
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

        // setup must run before addTab, because this TabHost is found by id and is not used inside
        // a TabActivity.
        tabHost.setup();
        // Each tab inflates its own indicator, because one view cannot have two parents. With a
        // null root, the layout params from the item's root are dropped.
        View lay01 = LayoutInflater.from(getActivity()).inflate(R.layout.tab_indicator, null);
        View lay02 = LayoutInflater.from(getActivity()).inflate(R.layout.tab_indicator, null);
        View lay03 = LayoutInflater.from(getActivity()).inflate(R.layout.tab_indicator, null);
        TextView text01 = (TextView) lay01.findViewById(R.id.textView);
        TextView text02 = (TextView) lay02.findViewById(R.id.textView);
        TextView text03 = (TextView) lay03.findViewById(R.id.textView);
        text01.setText(getString(R.string.friend_recommend));
        text02.setText(getString(R.string.mail_list));
        text03.setText(getString(R.string.message));
        text01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        text02.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        text03.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        lay01.findViewById(R.id.bottom_line).setVisibility(View.VISIBLE);
        lay02.findViewById(R.id.bottom_line).setVisibility(View.VISIBLE);
        lay03.findViewById(R.id.bottom_line).setVisibility(View.VISIBLE);
        unReadMessage = (ImageView) lay03.findViewById(R.id.indicator_icon);

        // The order of addTab fixes the indexes 0, 1 and 2 that getCurrentTab later returns. Each
        // content id names a view already present in fragment_friend.
        tabHost.addTab(tabHost.newTabSpec("tab1_FriendRecommendFragment").setIndicator(lay01).setContent(R.id.tab1_FriendRecommendFragment));
        tabHost.addTab(tabHost.newTabSpec("tab2_MailListFragment").setIndicator(lay02).setContent(R.id.tab2_MailListFragment));
        tabHost.addTab(tabHost.newTabSpec("tab3_FriendMessageFragment").setIndicator(lay03).setContent(R.id.tab3_FriendMessageFragment));
        tabHost.setCurrentTab(0);
    }

    @Override
    protected void initEvent(View view) {
        view.findViewById(R.id.title_menu_function).setOnClickListener(this);
        view.findViewById(R.id.title_menu_function_head).setOnClickListener(this);
        view.findViewById(R.id.title_message_function).setOnClickListener(this);
        // Only the keyboard's search action is handled and consumed with true. Any other action
        // returns false, so the default handling still runs.
        input.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // The keyboard is hidden before either branch, so it also closes on an empty
                // query.
                KeyboardUtils.setHideInputMethod(mainGroup);
                // The query is not trimmed, so a query of only spaces counts as non-empty and is
                // searched.
                if (v.getText().toString().isEmpty()) {
                    ToastUtil.showToast(mainGroup, getString(R.string.search_null));
                } else {
                    // The tab index travels with the query. A search typed while the contact list
                    // tab is showing passes 1 to FriendSearchFragment.newInit.
                    EventBus.getDefault().post(new EventOpenFragmentModel(FriendSearchFragment.newInit(v.getText().toString(), tabHost.getCurrentTab())));
                    // The box is cleared only after the post, so the next search starts empty.
                    input.setText("");
                }
                return true;
            }
            return false;
        });
    }

    @Override
    protected void setData() {
        // Registration comes first, so subscriber methods can fire from here on. Events posted
        // before this call are not delivered to this fragment.
        EventBus.getDefault().register(this);
        // A direct call with null draws the saved photo at once; upDataHead never reads its
        // argument.
        upDataHead(null);
    }

    /** Reloads the three lists. */
    public void refreshLoad() {
        ((FriendRecommendFragment) getChildFragmentManager().findFragmentById(R.id.tab1_FriendRecommendFragment)).onRefresh();
        ((FriendMailListFragment) getChildFragmentManager().findFragmentById(R.id.tab2_MailListFragment)).onRefresh();
        ((FriendMessageFragment) getChildFragmentManager().findFragmentById(R.id.tab3_FriendMessageFragment)).onRefresh();
    }

    @Override
    public void onClick(View v) {
        // Both menu ids, including the header photo, open the side menu.
        switch (v.getId()) {
            case R.id.title_menu_function:
            case R.id.title_menu_function_head:
                // The instanceof check turns the tap into a no-op when the fragment sits in
                // another activity.
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).menuClick();
                }
                break;
            case R.id.title_message_function:
                // mainGroup serves as the context for starting ScanActivity.
                startActivity(new Intent(mainGroup, ScanActivity.class));
                break;
        }
    }

    /**
     * With no thread mode, EventBus calls this on the thread that posted the event. Any
     * EventPhotoHeadModel, or null from setData, simply reloads the photo from saved params.
     */
    @Subscribe
    public void upDataHead(EventPhotoHeadModel model) {
        // customer_u_photo wins. customer_u_profile_photo is used only when the first is empty.
        // With both empty, the head view keeps whatever it showed before.
        if (!AppUtil.getParam("customer_u_photo", "").equals("")) {
            // Glide first shows a thumbnail at a tenth of full size, and GlideRoundTransform
            // receives 30 dp converted to pixels for this screen.
            Glide.with(this).load(AppUtil.getParam("customer_u_photo", ""))
                    .thumbnail(0.1f)
                    .transform(new GlideRoundTransform(mainGroup, CommonUtil.dpToPx(30, mainGroup)))
                    .into(headView);
        } else if (!AppUtil.getParam("customer_u_profile_photo", "").equals("")) {
            // This branch loads through the view's own Fresco pipeline and asks its hierarchy for
            // circular rounding instead of the Glide transform.
            headView.setImageURI(Uri.parse(AppUtil.getParam("customer_u_profile_photo", "")));
            headView.getHierarchy().setRoundingParams(RoundingParams.asCircle());
        }
    }

    /**
     * Also delivered on the posting thread. The flag picks between two shape drawables for the
     * connect_state dot.
     */
    @Subscribe
    public void eventConnectState(EventCardConnectState state) {
        connect_state.setImageResource(state.isConnect() ? R.drawable.shape_3af66b_4 : R.drawable.shape_df2b2b_4);
    }

    /**
     * Delivered on the main thread. A count of zero or less hides the badge, and the text is set
     * either way, so 3 shows "3".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventUnReadSysMessage(EventUnReadSysMessageNumModel config) {
        unReadSysMessage.setVisibility(config.getNoreadtotal() > 0 ? View.VISIBLE : View.GONE);
        unReadSysMessage.setText("" + config.getNoreadtotal());
    }

    /** The unread total of the conversations, posted by their list. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventUnReadMessage(EventUnReadMessage config) {
        // A positive count shows the shape drawable, and resource id 0 clears the image, so the
        // dot disappears at zero.
        unReadMessage.setImageResource(config.getNum() > 0 ? R.drawable.shape_df2b2b_4 : 0);
    }
}
