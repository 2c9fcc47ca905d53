/*
 * Runs a contact search screen with a text box, an export action and a TabHost whose three tabs
 * hold child fragments of the types FriendSearchRecommendFragment, FriendSearchMailListFragment
 * and FriendSearchMessageFragment. newInit stores the starting key and tab before the fragment is
 * shown. setData copies the key into the box and pushes it to the children, and each search
 * submitted from the keyboard does the same. loadData only forwards the key; each child found by
 * its container id runs its own reLoadData. The export action posts a separate request, and cancel
 * pops this fragment off the back stack and posts a back event on EventBus.
 */
package pico.com.pico.exhibition.connect.Fragment.Friend;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.melvetix.AppFragmentManager;
import com.melvetix.fragment.BaseFragment;
import com.melvetix.model.PICOBaseModel;
import com.melvetix.parser.BaseParser;
import com.melvetix.util.KeyboardUtils;
import com.melvetix.util.ToastUtil;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import pico.com.pico.exhibition.connect.Activity.MainActivity;
import pico.com.pico.exhibition.connect.BaseApplication;
import pico.com.pico.exhibition.connect.Model.EventModel.EventFragmentBackModel;
import pico.com.pico.exhibition.connect.R;
import pico.com.pico.exhibition.connect.net.PICOUrlAddressManager;
import pico.com.pico.exhibition.connect.net.Params.PICOUrlUtil;

public class FriendSearchFragment extends BaseFragment implements View.OnClickListener {

    private EditText input;
    private ImageView clean;
    public TabHost tabHost;
    public TabWidget tabWidget;

    /**
     * Search text sent to the child fragments; empty unless newInit set it, and updated only when
     * a search is submitted, not on each keystroke.
     */
    private String key = "";
    /**
     * Zero-based index of the tab selected in initView; the default 1 opens the second tab.
     */
    private int position = 1;
    /**
     * Fills key and position directly on the new instance; example: newInit("", 0) opens the first
     * tab with an empty search box.
     */
    public static FriendSearchFragment newInit(String key,int position){
        FriendSearchFragment fragment = new FriendSearchFragment();
        fragment.key = key;
        fragment.position = position;
        return fragment;
    }
    @Override
    protected int initLayoutId() {
        return R.layout.fragment_friend_search;
    }

    @Override
    protected void initView(View view) {
        fitStatusBar(view);
        input = (EditText) view.findViewById(R.id.input_view);
        clean = (ImageView) view.findViewById(R.id.clean_title);
        tabHost = (TabHost) view.findViewById(R.id.root_container);
        tabWidget = (TabWidget) view.findViewById(android.R.id.tabs);

        // Each tab gets its own inflated indicator view, since a view can have only one parent.
        View lay01 = LayoutInflater.from(mainGroup).inflate(R.layout.tab_indicator, null);
        View lay02 = LayoutInflater.from(mainGroup).inflate(R.layout.tab_indicator, null);
        View lay03 = LayoutInflater.from(mainGroup).inflate(R.layout.tab_indicator, null);
        // A TabHost obtained through findViewById needs setup() before addTab, or adding tabs
        // fails.
        tabHost.setup();
        lay01.findViewById(R.id.bottom_line).setVisibility(View.VISIBLE);
        lay02.findViewById(R.id.bottom_line).setVisibility(View.VISIBLE);
        lay03.findViewById(R.id.bottom_line).setVisibility(View.VISIBLE);
        TextView text01 = (TextView) lay01.findViewById(R.id.textView);
        TextView text02 = (TextView) lay02.findViewById(R.id.textView);
        TextView text03 = (TextView) lay03.findViewById(R.id.textView);
        ImageView i1 = (ImageView) lay01.findViewById(R.id.indicator_icon);
        ImageView i2 = (ImageView) lay02.findViewById(R.id.indicator_icon);
        ImageView i3 = (ImageView) lay03.findViewById(R.id.indicator_icon);
        // One WRAP_CONTENT params object is shared by the three icons, sizing each to its own
        // content.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        i1.setLayoutParams(params);
        i2.setLayoutParams(params);
        i3.setLayoutParams(params);

        text01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        text02.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        text03.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        text01.setText(getString(R.string.friend_recommend));
        text02.setText(getString(R.string.mail_list));
        text03.setText(getString(R.string.message));
        // Each tab's content is the container with the given id; loadData later finds the child
        // fragments by these same ids.
        tabHost.addTab(tabHost.newTabSpec("tab1_FriendSearchRecommendFragment").setIndicator(lay01).setContent(R.id.tab1_FriendSearchRecommendFragment));
        tabHost.addTab(tabHost.newTabSpec("tab2_FriendSearchMailListFragment").setIndicator(lay02).setContent(R.id.tab2_FriendSearchMailListFragment));
        tabHost.addTab(tabHost.newTabSpec("tab3_FriendSearchMessageFragment").setIndicator(lay03).setContent(R.id.tab3_FriendSearchMessageFragment));
        // Comes after the addTab calls so the index refers to a tab that exists.
        tabHost.setCurrentTab(position);

    }

    @Override
    protected void initEvent(View view) {
        view.findViewById(R.id.title_cancel).setOnClickListener(this);
        view.findViewById(R.id.show_sort_click).setOnClickListener(this);
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled: the keyboard is hidden, the typed
                // text becomes the key and all tabs reload; true consumes the action, while other
                // actions return false and keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    KeyboardUtils.setHideInputMethod(mainGroup);
                    key = v.getText().toString();
                    loadData();
                    return true;
                }
                return false;
            }
        });
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is shown only while the box holds text; the setText calls in
                // setData and in the clear click both pass through here.
                if(s.length() > 0){
                    clean.setVisibility(View.VISIBLE);
                }else {
                    clean.setVisibility(View.GONE);
                }
            }
        });
        clean.setOnClickListener(this);
    }

    @Override
    protected void setData() {
        // Setting the text fires the watcher, so a non-empty starting key also shows the clear
        // icon.
        input.setText(key);
        loadData();
    }

    private void loadData() {
        // Children are looked up in the child fragment manager by container id; a tab whose
        // fragment is not found is skipped, so the key reaches only the children present.
        FriendSearchRecommendFragment fragment1 = (FriendSearchRecommendFragment) getChildFragmentManager().findFragmentById(R.id.tab1_FriendSearchRecommendFragment);
        FriendSearchMailListFragment fragment2 = (FriendSearchMailListFragment) getChildFragmentManager().findFragmentById(R.id.tab2_FriendSearchMailListFragment);
        FriendSearchMessageFragment fragment3 = (FriendSearchMessageFragment) getChildFragmentManager().findFragmentById(R.id.tab3_FriendSearchMessageFragment);
        if (fragment1 != null) {
            fragment1.reLoadData(key);
        }
        if (fragment2 != null) {
            fragment2.reLoadData(key);
        }
        if (fragment3 != null) {
            fragment3.reLoadData(key);
        }
    }

    /**
     * Posts an export request with the params from getDataNullParams and reports the outcome in a
     * toast; the tab lists are not changed.
     */
    private void exportContacts() {
        showPICOLoading(true);
        final String urlData = PICOUrlAddressManager.getInstance().exportContacts();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlData, response -> {
            hideLoading();
            PICOBaseModel baseModel = BaseParser.PICOParser(response);
            if (baseModel.getCode() == BaseParser.SUCCESS_CODE) {
                // isAdded guards the getString and toast calls, since getString needs the fragment
                // attached to an activity, which may no longer hold when the reply arrives.
                if (isAdded()) {
                    ToastUtil.showToast(getContext(), getString(R.string.export_success));
                }
            } else {
                if (isAdded()) {
                    ToastUtil.showToast(mainGroup, baseModel.getMessage());
                    Log.e("DEBUG", urlData + "---" + baseModel.getMessage());
                }
            }
        }, error -> {
            hideLoading();
            error.printStackTrace();
            if (isAdded()) {
                ToastUtil.showToast(mainGroup, getString(R.string.server_error));
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return PICOUrlUtil.getDataNullParams(getContext());
            }
        };
        // Volley policy: 30000 ms timeout and one retry whose timeout grows to 60000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1f));
        BaseApplication.getInstance().getRequestQueue().add(stringRequest);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_cancel:
                // Removes this fragment through the app's fragment manager, then posts
                // EventFragmentBackModel carrying MainActivity.CHILD_BASE_GRADE to EventBus
                // subscribers.
                AppFragmentManager.getAppManager().popBackStackFragment(FriendSearchFragment.class);
                EventBus.getDefault().post(new EventFragmentBackModel(MainActivity.CHILD_BASE_GRADE));
                break;
            case R.id.clean_title:
                // Clearing the box hides the clear icon through the watcher but leaves key and the
                // tab lists as they were until the next search.
                input.setText("");
                break;
            case R.id.show_sort_click:
                // The show_sort_click view triggers the contacts export.
                exportContacts();
                break;
        }
    }
}
