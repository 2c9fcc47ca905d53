/*
 * Shows the user's contacts as a paged list with sort, relation, status and label filters, loading
 * pages from the server with Volley and adding locally stored history rows. initView binds the
 * views, initEvent wires the listeners and creates the adapters, and setData attaches those
 * adapters and sends the first requests, so setData relies on initEvent having run. Filter state
 * lives partly in fields (status, relationid) and partly in the views: the selected state of
 * sortNew, the Boolean tag on sortRecommend and the selected label tags. loadData's request reads
 * all of it when it is sent. Every filter change, refresh, push event or deletion resets pageNum
 * to 1 and hasMore to true before calling loadData.
 */
package pico.com.pico.exhibition.connect.Fragment.Friend;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pico.com.pico.exhibition.connect.Activity.MainActivity;
import pico.com.pico.exhibition.connect.Adapter.BusinessAdapter;
import pico.com.pico.exhibition.connect.Adapter.ContactsStatusAdapter;
import pico.com.pico.exhibition.connect.Adapter.MailListAdapter;
import pico.com.pico.exhibition.connect.BaseApplication;
import pico.com.pico.exhibition.connect.DB.ContactsHistoryUtil;
import pico.com.pico.exhibition.connect.Model.ContactsLabelModel;
import pico.com.pico.exhibition.connect.Model.ContactsModel;
import pico.com.pico.exhibition.connect.Model.ContactsStatusModel;
import pico.com.pico.exhibition.connect.Model.EventModel.EventHintNewFriendModel;
import pico.com.pico.exhibition.connect.Model.EventModel.EventPushModel;
import pico.com.pico.exhibition.connect.Model.EventModel.EventRefreshData;
import pico.com.pico.exhibition.connect.Model.RelationModel;
import pico.com.pico.exhibition.connect.R;
import pico.com.pico.exhibition.connect.View.TagView.TagContainerLayout;
import pico.com.pico.exhibition.connect.View.TagView.TagView;
import pico.com.pico.exhibition.connect.net.PICOUrlAddressManager;
import pico.com.pico.exhibition.connect.net.Params.PICOUrlUtil;
import pico.com.pico.exhibition.connect.net.parser.FriendParser;
import pico.com.pico.exhibition.connect.net.parser.SystemParser;

/**
 * 好友-通信录
 */
public class FriendMailListFragment extends BaseFragment implements View.OnClickListener, OnMoreListener, SwipeRefreshLayout.OnRefreshListener {
    private SuperRecyclerView myFriendRv;
    private MailListAdapter mailListAdapter;
    private ContactsStatusAdapter contactsStatusAdapter;
    private BusinessAdapter businessAdapter;
    /**
     * The next page loadData asks for. A reply with rows moves it past the page it asked for; a
     * failed or empty reply leaves it unchanged.
     */
    private int pageNum = 1;
    /**
     * Cleared when a reply comes back empty, which stops onMoreAsked from loading further pages
     * until something resets paging.
     */
    private boolean hasMore = true;
    private TextView sortBusiness, sortNew, sortRecommend, sortSwitch;
    private TagContainerLayout tagView, showStateContent;
    private RecyclerView showState, showBusiness;
    private RelativeLayout sortView;//筛选标签
    private LinearLayout showBusinessLayout;
    /**
     * -1 means no filter for either. status is set by the ContactsStatusAdapter callback or a
     * status tag click. relationid's -1 matches the "All" entry that loadRelationListData puts
     * first.
     */
    private int status = -1,relationid=-1;//联系人状态标签
    private CopyOnWriteArraySet<Integer> tags = new CopyOnWriteArraySet<Integer>();
    /**
     * Rebuilt from scratch inside loadData's getParams on every send, so nothing from an earlier
     * request carries over.
     */
    private StringBuffer tagsBuffer = new StringBuffer();


    @Override
    protected int initLayoutId() {
        return R.layout.fragment_mail_list;
    }

    //初始化控件
    @Override
    protected void initView(View view) {
        showBusinessLayout = (LinearLayout) view.findViewById(R.id.more_function_layout);
        myFriendRv = (SuperRecyclerView) view.findViewById(R.id.my_friend_list);
        showState = (RecyclerView) view.findViewById(R.id.show_state_content);
        showStateContent = (TagContainerLayout) view.findViewById(R.id.show_state_content_layout);
        showBusiness = (RecyclerView) view.findViewById(R.id.show_sort_business);
        sortNew = (TextView) view.findViewById(R.id.sort_new_btn);
        sortRecommend = (TextView) view.findViewById(R.id.sort_recommend_end);
        sortBusiness = (TextView) view.findViewById(R.id.sort_business_end);
        sortSwitch = (TextView) view.findViewById(R.id.screen_switch_btn);
        sortView = (RelativeLayout) view.findViewById(R.id.friend_screen_layout);
        tagView = (TagContainerLayout) view.findViewById(R.id.sys_container_layout);
    }

    @Override
    protected void initEvent(View view) {
        // Registers for eventPush and refreshData; both reset paging and reload.
        EventBus.getDefault().register(this);
        view.findViewById(R.id.sort_new_click).setOnClickListener(this);
        view.findViewById(R.id.sort_recommend_click).setOnClickListener(this);
        view.findViewById(R.id.sort_business_click).setOnClickListener(this);
        view.findViewById(R.id.screen_switch_click).setOnClickListener(this);
        view.findViewById(R.id.pack_up).setOnClickListener(this);
        view.findViewById(R.id.view_cancel).setOnClickListener(this);
        view.findViewById(R.id.sort_cancel).setOnClickListener(this);
        view.findViewById(R.id.sort_submit).setOnClickListener(this);
        myFriendRv.setOnMoreListener(this);
        myFriendRv.setRefreshListener(this);
        contactsStatusAdapter = new ContactsStatusAdapter();
        // The chosen status is only stored here; it reaches the server the next time loadData
        // sends a request.
        contactsStatusAdapter.setItemSelected(statusId -> {
            status = statusId;
        });
        // The null check lets this method and getMailListAdapter share the same instance,
        // whichever runs first.
        if (businessAdapter==null) {
            businessAdapter = new BusinessAdapter(mainGroup);
        }
        businessAdapter.setListener(new BusinessAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RelationModel relationModel) {
                // Picking a relation restarts paging from page 1 with the new relationid, then
                // closes the dropdown and turns its arrow back down.
                relationid=relationModel.getRelationid();
                pageNum=1;
                hasMore=true;
                loadData();
                showBusinessLayout.setVisibility(View.GONE);
                Drawable drawable = getResources().getDrawable(R.mipmap.sort_label_down);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                sortBusiness.setCompoundDrawables(null, null, drawable, null);
            }
        });
        // Lazily created, as in getMailListAdapter, so a caller that fetched the adapter earlier
        // keeps the same instance.
        if (mailListAdapter==null) {
            mailListAdapter = new MailListAdapter(getContext());
        }
        mailListAdapter.setListener(new MailListAdapter.DeleteFriendListener() {
            @Override
            public void delete(ContactsModel contactsModel) {
                // Builds a confirmation dialog sized to the full screen width and height. "done"
                // only closes it, while "go_on" closes it and then sends the delete request.
                Dialog dialog = new Dialog(getContext(), R.style.dialog_loaing);
                Display display = getActivity().getWindowManager().getDefaultDisplay();
                int width = display.getWidth(); // 屏幕宽度
                int height = display.getHeight(); // 屏幕高度
                ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(width,
                        height);
                View view = LayoutInflater.from(getContext()).inflate(
                        R.layout.dialog_fix, null);
                TextView text = (TextView) view.findViewById(R.id.text);
                text.setText(getString(R.string.delete_friend));
                dialog.setContentView(view, p);
                view.findViewById(R.id.done).setOnClickListener(v -> {
                    if (null != dialog) {
                        dialog.dismiss();
                    }
                });
                view.findViewById(R.id.go_on).setOnClickListener(v -> {
                    if (null != dialog) {
                        dialog.dismiss();
                        deleteContact(contactsModel);
                    }
                });
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
            }
        });

        tagView.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, String text) {
                // Toggles the label's selection and shows it as white text when selected and gray
                // when not. The selected flag itself is what loadData's getParams reads to build
                // the label filter, so nothing is sent until a reload.
                tagView.getTagView(position).setSelected(!tagView.getTagView(position).isSelected());
                if (tagView.getTagView(position).isSelected()) {
                    tagView.getTagView(position).setTagTextColor(getResources().getColor(R.color.white));
                } else {
                    tagView.getTagView(position).setTagTextColor(getResources().getColor(R.color.gray_3));
                }
            }

            @Override
            public void onTagLongClick(int position, String text) {

            }

            @Override
            public void onSelectedTagDrag(int position, String text) {

            }

            @Override
            public void onTagCrossClick(int position) {

            }
        });
        showStateContent.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, String text) {
                showStateContent.getTagView(position).setSelected(!showStateContent.getTagView(position).isSelected());
                // The list stored as this layout's tag by addStateData. Tag position i maps to
                // info.get(i) because both were built from the same list in the same order.
                ArrayList<ContactsStatusModel> info= (ArrayList<ContactsStatusModel>) showStateContent.getTag();
                if (showStateContent.getTagView(position).isSelected()) {
                    showStateContent.getTagView(position).setTagTextColor(getResources().getColor(R.color.white));
                    // Holds a single status id: selecting a tag replaces any earlier value, and
                    // deselecting any tag sets it back to -1 (no status filter).
                    status=info.get(position).getStatus();
                } else {
                    showStateContent.getTagView(position).setTagTextColor(getResources().getColor(R.color.gray_3));
                    status = -1;
                }
            }

            @Override
            public void onTagLongClick(int position, String text) {

            }

            @Override
            public void onSelectedTagDrag(int position, String text) {

            }

            @Override
            public void onTagCrossClick(int position) {

            }
        });
        Activity activity = getActivity();
        // Only a MainActivity host gets the listener that hides the relation dropdown when a touch
        // lands outside it.
        if (activity != null && activity instanceof MainActivity) {
            ((MainActivity) activity).setOnTouchOutsideViewListener(
                    showBusinessLayout,
                    (view1, event) -> view1.setVisibility(View.GONE)
            );
        }
    }

    @Override
    protected void setData() {
        // The default sort is newest, so the first request sends recommend "-1". sortRecommend's
        // tag starts true, which means arrow down and "0" once it is chosen.
        sortNew.setSelected(true);
        sortNew.setTag(true);
        sortRecommend.setSelected(false);
        sortRecommend.setTag(true);
        sortSwitch.setSelected(false);
        showState.setLayoutManager(new LinearLayoutManager(getContext()));
        myFriendRv.setLayoutManager(new LinearLayoutManager(getContext()));
        showBusiness.setLayoutManager(new LinearLayoutManager(getContext()));
        // Uses the adapters created in initEvent; if setData ran first, these would be null.
        showState.setAdapter(contactsStatusAdapter);
        myFriendRv.setAdapter(mailListAdapter);
        showBusiness.setAdapter(businessAdapter);
        // Sends four requests at once. Each reply calls hideLoading, so the first reply to arrive
        // hides the single loading indicator.
        initRecommendSort();
        loadRelationListData();
        showPICOLoading(true);
        loadData();
        getContactsStatusList();
        getContactsLabelList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventPush(EventPushModel eventPushModel) {

        // Only the "CONTACTS" key acts: it reloads the list from page 1 and refetches the status
        // and label sets; any other key is ignored.
        if ("CONTACTS".equals(eventPushModel.getKey())) {
            pageNum = 1;
            hasMore = true;
            loadData();
            getContactsStatusList();
            getContactsLabelList();
        }
    }

    /**
     * No thread mode is given, so EventBus calls this on the posting thread. refreshHostData
     * appends the local history rows and refreshNetData reloads from page 1; other types are
     * ignored.
     */
    @Subscribe
    public void refreshData(EventRefreshData event) {
        switch (event.getType()) {
            case EventRefreshData.refreshHostData:
                addHostData();
                break;
            case EventRefreshData.refreshNetData:
                pageNum = 1;
                hasMore = true;
                loadData();
                break;
        }
    }

    public void addHostData() {
        // Adds the rows ContactsHistoryUtil stores for mainGroup, passing -1 rather than a server
        // page number.
        mailListAdapter.addData(-1, ContactsHistoryUtil.queryData(mainGroup));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sort_new_click:
                // Only acts when newest is not already chosen, so a repeat tap sends no request.
                if (!sortNew.isSelected()) {
                    pageNum = 1;
                    hasMore = true;
                    sortNew.setSelected(true);
                    sortRecommend.setSelected(false);
                    initRecommendSort();
                    showPICOLoading(true);
                    loadData();
                }
                break;
            case R.id.sort_recommend_click:
                // A tap while recommend is already chosen flips the direction; a tap from newest
                // selects it pointing down. Example: the first tap sends "0", the second flips the
                // tag to false and sends "1", and the third sends "0" again.
                if (sortRecommend.isSelected()) {
                    sortRecommend.setTag(!(boolean) sortRecommend.getTag());
                } else {
                    sortRecommend.setSelected(true);
                    sortRecommend.setTag(true);
                }
                pageNum = 1;
                hasMore = true;
                sortNew.setSelected(false);
                initRecommendSort();
                showPICOLoading(true);
                loadData();
                break;
            case R.id.sort_business_click:
                // Toggles the relation dropdown and switches the arrow to match: up while open,
                // down while closed.
                if (showBusinessLayout.getVisibility() == View.VISIBLE) {
                    showBusinessLayout.setVisibility(View.GONE);
                    Drawable drawable = getResources().getDrawable(R.mipmap.sort_label_down);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    sortBusiness.setCompoundDrawables(null, null, drawable, null);
                } else {
                    showBusinessLayout.setVisibility(View.VISIBLE);
                    Drawable drawable = getResources().getDrawable(R.mipmap.sort_label_up);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    sortBusiness.setCompoundDrawables(null, null, drawable, null);
                }
                break;
            case R.id.screen_switch_click:
                // Opens or closes the filter panel. The panel's visibility follows the switch's
                // selected state.
                sortSwitch.setSelected(!sortSwitch.isSelected());
                if (sortSwitch.isSelected()) {
                    sortView.setVisibility(View.VISIBLE);
                } else {
                    sortView.setVisibility(View.GONE);
                }
                break;
            case R.id.pack_up:
            case R.id.sort_cancel:
            case R.id.view_cancel:
                // Closes the panel without reloading. Label and status choices made in it are not
                // undone, so the next loadData still sends them.
                sortView.setVisibility(View.GONE);
                sortSwitch.setSelected(false);
                break;
            case R.id.sort_submit:
                // Applies the panel's current choices by reloading from page 1.
                sortView.setVisibility(View.GONE);
                pageNum = 1;
                hasMore = true;
                showPICOLoading(true);
                loadData();
                sortSwitch.setSelected(false);
                break;
        }
    }

    @Override
    public void onMoreAsked(final int overallItemsCount, final int ItemsBeforeMore, final int maxLastVisiblePosition) {
        // The footer spinner is hidden at once; loading is shown by the full-screen indicator
        // instead. The three count arguments are not used, and only hasMore decides whether to
        // load.
        myFriendRv.hideMoreProgress();
        if (hasMore) {
            showPICOLoading(true);
            loadData();
        }
    }

    /**
     * Pull to refresh restarts paging, posts EventHintNewFriendModel, then reloads page 1 from the
     * server, whose reply adds the local history rows (added before it, they made a short list
     * ask for "more" of page 1 while page 1 was loading).
     */
    @Override
    public void onRefresh() {
        pageNum = 1;
        hasMore = true;
        EventBus.getDefault().post(new EventHintNewFriendModel());
        showPICOLoading(true);
        loadData();
    }

    public MailListAdapter getMailListAdapter() {
        // Creates the adapter if needed, so another class can hold it before initEvent runs;
        // initEvent then keeps that same instance.
        if (mailListAdapter==null) {
            mailListAdapter = new MailListAdapter(getContext());
        }
        return mailListAdapter;
    }

    /**
     * 处理综合排序初始UI
     */
    private void initRecommendSort() {
        // The tag picks the arrow: true shows down (request "0") and false shows up (request "1").
        // When recommend is not chosen, the arrow is always down and the tag is reset to true, so
        // choosing it again starts at "0".
        if (sortRecommend.isSelected()) {
            if ((boolean) sortRecommend.getTag()) {
                Drawable drawable = getResources().getDrawable(R.mipmap.sort_label_down);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                sortRecommend.setCompoundDrawables(null, null, drawable, null);
            } else {
                Drawable drawable = getResources().getDrawable(R.mipmap.sort_label_up);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                sortRecommend.setCompoundDrawables(null, null, drawable, null);
            }
        } else {
            Drawable drawable = getResources().getDrawable(R.mipmap.sort_label_down);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            sortRecommend.setCompoundDrawables(null, null, drawable, null);
            sortRecommend.setTag(true);
        }

    }

    /**
     * 联系人列表展示保存用户联系人标签
     */
    private void addLabelData(ArrayList<ContactsLabelModel> info) {
        // Label names become the tag texts, and the full model list is kept as the layout's tag.
        // loadData looks up each selected label's id by the same index.
        ArrayList<String> strList = new ArrayList<String>();
        for (ContactsLabelModel tagInfo : info) {
            strList.add(tagInfo.getTagname());
        }
        // Replaces the previous tags, so a refetch after a push event does not pile up duplicates
        // in this layout.
        tagView.removeAllTags();
        tagView.setTags(strList);
        tagView.setTag(info);
    }

    /**
     * 联系人列表展示保存用户联系人状态
     */
    private void addStateData(ArrayList<ContactsStatusModel> info) {
        // Same pattern as addLabelData: names for display, with the model list stored as the tag
        // so a click can turn a position into a status id.
        ArrayList<String> strList = new ArrayList<String>();
        for (ContactsStatusModel tagInfo : info) {
            strList.add(tagInfo.getStatusname());
        }
        showStateContent.removeAllTags();
        showStateContent.setTags(strList);
        showStateContent.setTag(info);
    }

    /**
     * 获取用户的关系类型
     */
    private void loadRelationListData(){
        showPICOLoading(true);
        final String urlData = PICOUrlAddressManager.getInstance().relationlist();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlData,
                response -> {
                    hideLoading();
                    PICOBaseModel baseModel = FriendParser.getrelationlistDetailData(response);
                    if (baseModel.getCode() == HttpURLConnection.HTTP_OK) {
                        ArrayList<RelationModel> info = (ArrayList<RelationModel>) baseModel.getResult();
                        // An "All" entry with relationid -1 is put first and marked selected,
                        // matching the field's default, so clearing the relation filter is just
                        // another item click.
                        RelationModel model=new RelationModel();
                        model.setSelected(true);
                        model.setRelationid(-1);
                        model.setRelationname(getString(R.string.all));
                        info.add(0,model);
                        businessAdapter.addData(info);
                    } else if (getActivity() != null && isAdded()) {
                        ToastUtil.showToast(getActivity(), baseModel.getMessage());
                        Log.e("DEBUG", urlData + "---" + baseModel.getMessage());
                    }
                },
                error -> {
                    hideLoading();
                    error.printStackTrace();
                    if (getActivity() != null && isAdded()) {
                        ToastUtil.showToast(getActivity(), getString(R.string.server_error));
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return PICOUrlUtil.getDataNullParams(getActivity());
            }
        };
        // 30-second timeout, one retry and a backoff multiplier of 1.0, used the same way by every
        // request in this class.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        BaseApplication.getInstance().getRequestQueue().add(stringRequest);
    }

    /**
     * 获取联系人列表
     */
    public void loadData() {
        final String urlData = PICOUrlAddressManager.getInstance().contactsList();
        final int page = pageNum; // the page this request asks for, however many are in flight
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlData,
                response -> {
                    hideLoading();
                    // Hides both the footer and the pull-to-refresh spinners on any reply, whether
                    // it succeeded or not.
                    myFriendRv.hideMoreProgress();
                    myFriendRv.hideProgress();
                    PICOBaseModel baseModel = FriendParser.getContactsListData(response);
                    if (baseModel.getCode() == HttpURLConnection.HTTP_OK) {
                        ArrayList<ContactsModel> info = (ArrayList<ContactsModel>) baseModel.getResult();
                        // A non-empty page goes to the adapter as the page it asked for, and pageNum
                        // moves past it, so the next loadData asks for the following page.
                        if (info != null && info.size() != 0) {
                            mailListAdapter.addData(page, info);
                            if (page == 1) {
                                addHostData(); // a new first page keeps the offline-scanned contacts on top
                            }
                            pageNum = page + 1;
                        } else {
                            // An empty or null page ends paging. Only on page 1 is it still passed
                            // to the adapter and followed by the history rows; an empty later page
                            // changes nothing else.
                            hasMore = false;
                            if (page == 1) {
                                mailListAdapter.addData(page, info);
                                addHostData();
                            }
                        }
                    }  else if (getActivity() != null && isAdded()) {
                        ToastUtil.showToast(getActivity(), baseModel.getMessage());
                        Log.e("DEBUG", urlData + "---" + baseModel.getMessage());
                    }
                },
                error -> {
                    hideLoading();
                    error.printStackTrace();
                    if (getActivity() != null && isAdded()) {
                        ToastUtil.showToast(getActivity(), getString(R.string.server_error));
                    }
                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Runs when Volley builds the request body, so the filters are read at send time,
                // not when loadData was called; the page is the one loadData took. Selected label
                // ids are collected by index: index i in tagView matches dataList because
                // addLabelData fills both from the same list in the same order.
                tagsBuffer = new StringBuffer();
                if (tagView != null && tagView.getTag() != null) {
                    ArrayList<ContactsLabelModel> dataList = (ArrayList<ContactsLabelModel>) tagView.getTag();
                    for (int i = 0; i < tagView.getTags().size(); i++) {
                        if (tagView.getTagView(i).isSelected()) {
                            tagsBuffer.append(dataList.get(i).getTagid() + ",");
                        }
                    }
                }
                // Drops the trailing comma. Example: selected ids 3 and 7 give "3,7," and then
                // "3,7"; with no selection the string stays empty.
                if (tagsBuffer.length() > 0) {
                    tagsBuffer.deleteCharAt(tagsBuffer.length() - 1);
                }
                String recommend;
                // Newest sends "-1". Otherwise sortRecommend's tag decides: true sends "0" and
                // false sends "1", as set by the onClick toggle.
                if (sortNew.isSelected()) {
                    recommend = "-1";
                } else {
                    if ((boolean) sortRecommend.getTag()) {
                        recommend = "0";
                    } else {
                        recommend = "1";
                    }
                }
                return PICOUrlUtil.getContactsListParams(mainGroup, "", recommend, String.valueOf(status),
                        tagsBuffer.toString(), "0", relationid,page);
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        BaseApplication.getInstance().getRequestQueue().add(stringRequest);
    }

    /**
     * 获取联系人状态集合
     */
    private void getContactsStatusList() {
        final String urlData = PICOUrlAddressManager.getInstance().contactsStatusList();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlData,
                response -> {
                   hideLoading();
                    PICOBaseModel baseModel = SystemParser.getContactsStatusData(response);
                    if (baseModel.getCode() == HttpURLConnection.HTTP_OK) {
                        ArrayList<ContactsStatusModel> info = (ArrayList<ContactsStatusModel>) baseModel.getResult();
                        // The same status list feeds both the ContactsStatusAdapter rows and the
                        // tag layout, so either one can set status.
                        contactsStatusAdapter.addData(info);
                        addStateData(info);

                    } else if (getActivity() != null && isAdded()) {
                        ToastUtil.showToast(getActivity(), baseModel.getMessage());
                        Log.e("DEBUG", urlData + "---" + baseModel.getMessage());
                    }
                },
                error -> {
                    hideLoading();
                    error.printStackTrace();
                    if (getActivity() != null && isAdded()) {
                        ToastUtil.showToast(getActivity(), getString(R.string.server_error));
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return PICOUrlUtil.getDataNullParams(mainGroup);
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        BaseApplication.getInstance().getRequestQueue().add(stringRequest);
    }

    /**
     * 获取联系人标签集合
     */
    private void getContactsLabelList() {
        final String urlData = PICOUrlAddressManager.getInstance().contactsLabelList();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlData,
                response -> {
                    hideLoading();
                    PICOBaseModel baseModel = SystemParser.getContactsLabelData(response);
                    if (baseModel.getCode() == HttpURLConnection.HTTP_OK) {
                        ArrayList<ContactsLabelModel> info = (ArrayList<ContactsLabelModel>) baseModel.getResult();
                        // Fills the label tags that the filter panel shows and that loadData reads
                        // selections from.
                        addLabelData(info);
                    } else if (getActivity() != null && isAdded()) {
                        ToastUtil.showToast(getActivity(), baseModel.getMessage());
                        Log.e("DEBUG", urlData + "---" + baseModel.getMessage());
                    }
                },
                error -> {
                    hideLoading();
                    error.printStackTrace();
                    if (getActivity() != null && isAdded()) {
                        ToastUtil.showToast(getActivity(), getString(R.string.server_error));
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return PICOUrlUtil.getDataNullParams(mainGroup);
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        BaseApplication.getInstance().getRequestQueue().add(stringRequest);
    }

    /**
     * 删除好友
     */
    private void deleteContact(ContactsModel contact) {
        showPICOLoading(true);
        final String urlData = PICOUrlAddressManager.getInstance().deleteContact();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlData,
                response -> {
                    hideLoading();
                    PICOBaseModel baseModel = BaseParser.PICOParser(response);
                    if (baseModel.getCode() == HttpURLConnection.HTTP_OK) {
                        // After a successful delete the whole list reloads from page 1 rather than
                        // removing one row, so paging restarts.
                        if (isAdded()) {
                            ToastUtil.showToast(getContext(), getString(R.string.success));
                        }
                        pageNum = 1;
                        hasMore = true;
                        showPICOLoading(true);
                        loadData();
                    } else if (getActivity() != null && isAdded()) {
                        ToastUtil.showToast(getActivity(), baseModel.getMessage());
                        Log.e("DEBUG", urlData + "---" + baseModel.getMessage());
                    }
                },
                error -> {
                    hideLoading();
                    error.printStackTrace();
                    if (getActivity() != null && isAdded()) {
                        ToastUtil.showToast(getActivity(), getString(R.string.server_error));
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The contact is identified to the server only by its attendee id.
                return PICOUrlUtil.deleteContactsParams(getActivity(), contact.getAttendeeid());
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        BaseApplication.getInstance().getRequestQueue().add(stringRequest);
    }
}
