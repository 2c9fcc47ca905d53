/*
 * Lists contacts for a search key page by page in a MailListAdapter, with swipe-to-refresh,
 * load-more, deletion and a details callback. The parent search screen calls reLoadData with each
 * new key, which resets page and hasMore and requests page 1. Load-more then asks for later pages
 * until an empty page clears hasMore. Each request captures its key and page, and a reply is
 * dropped when the key has changed since, so only the newest search fills the list. Deleting goes
 * through a confirm dialog, a delete request, a broadcast refresh event and a reload from page 1,
 * and the adapter's detail callback posts an event to open FriendDetailFragment.
 */
package pico.com.pico.exhibition.connect.Fragment.Friend;

import android.app.Dialog;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.melvetix.fragment.BaseFragment;
import com.melvetix.model.PICOBaseModel;
import com.melvetix.parser.BaseParser;
import com.melvetix.util.ToastUtil;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import pico.com.pico.exhibition.connect.Adapter.MailListAdapter;
import pico.com.pico.exhibition.connect.BaseApplication;
import pico.com.pico.exhibition.connect.Interface.SeeContactsDetailInterface;
import pico.com.pico.exhibition.connect.Model.ContactsModel;
import pico.com.pico.exhibition.connect.Model.EventModel.EventOpenFragmentModel;
import pico.com.pico.exhibition.connect.Model.EventModel.EventRefreshData;
import pico.com.pico.exhibition.connect.R;
import pico.com.pico.exhibition.connect.net.PICOUrlAddressManager;
import pico.com.pico.exhibition.connect.net.Params.PICOUrlUtil;
import pico.com.pico.exhibition.connect.net.parser.FriendParser;

public class FriendSearchMailListFragment extends BaseFragment implements OnMoreListener, SwipeRefreshLayout.OnRefreshListener {
    private SuperRecyclerView myFriendRv;
    /**
     * Next page to request, counting from 1; advanced only after a non-empty reply for the current
     * key.
     */
    private int page = 1;
    private MailListAdapter adapter;
    /**
     * Set to false after an empty page; load-more then sends nothing until reLoadData, onRefresh
     * or a successful delete sets it back.
     */
    private boolean hasMore = true;
    /**
     * Current search key, null until the first reLoadData; TextUtils.equals treats two nulls as
     * equal, so a load made before any key is set is still shown.
     */
    private String key;

    @Override
    protected int initLayoutId() {
        return R.layout.only_recycle_super;
    }

    @Override
    protected void initView(View view) {
        myFriendRv = (SuperRecyclerView) view.findViewById(R.id.only_recycler);
    }

    @Override
    protected void initEvent(View view) {
        myFriendRv.setLayoutManager(new LinearLayoutManager(mainGroup));
        // The adapter is created here, and setData attaches its listeners to it, so setData
        // depends on this having run first.
        adapter = new MailListAdapter(mainGroup);
        myFriendRv.setAdapter(adapter);
        myFriendRv.setOnMoreListener(this);
        myFriendRv.setRefreshListener(this);
    }

    @Override
    protected void setData() {
        // Delete callback: asks for confirmation in a dialog before any request is sent.
        adapter.setListener(new MailListAdapter.DeleteFriendListener() {
            @Override
            public void delete(ContactsModel model) {

                Dialog dialog = new Dialog(getContext(), R.style.dialog_loaing);
                Display display = mainGroup.getWindowManager().getDefaultDisplay();
                int width = display.getWidth();
                int height = display.getHeight();
                // The dialog's content is sized to the whole default display.
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);
                View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_fix, null);
                TextView text = (TextView) view.findViewById(R.id.text);
                text.setText(getString(R.string.delete_friend));
                dialog.setContentView(view, layoutParams);
                // The done button only closes the dialog; nothing is deleted.
                view.findViewById(R.id.done).setOnClickListener(v -> {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                });
                // The go_on button closes the dialog and then sends the delete for this row's
                // contact.
                view.findViewById(R.id.go_on).setOnClickListener(v -> {
                    if (dialog != null) {
                        dialog.dismiss();
                        deleteContact(model);
                    }
                });
                // A back press or a touch outside also closes the dialog without deleting.
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
            }
        });
        adapter.setSeeContactsDetailInterface(new SeeContactsDetailInterface() {
            @Override
            public void seeDetail(ContactsModel model) {
                // Passes the contact's attendee id and -2 to FriendDetailFragment.newInitialize
                // and leaves opening it to whoever handles EventOpenFragmentModel.
                EventBus.getDefault().post(new EventOpenFragmentModel(FriendDetailFragment.newInitialize(model.getAttendeeid(),-2)));

            }
        });
    }

    /**
     * Entry point for a new search: paging is reset, so the reply is added as page 1 and load-more
     * is enabled again.
     */
    public void reLoadData(String key) {
        page = 1;
        hasMore = true;
        this.key = key;
        loadData();
    }

    public void loadData() {
        showPICOLoading(true);
        final String urlData = PICOUrlAddressManager.getInstance().contactsList();
        // The key and page this request asks for, whatever is sent after it.
        final String askedKey = key;
        final int asked = page;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlData, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideLoading();
                // Spinners are hidden before the key check, so even a dropped reply stops them.
                myFriendRv.hideMoreProgress();
                myFriendRv.hideProgress();
                // Example: a search for "a" is sent, then one for "ab" before the first reply; the
                // reply for "a" arrives with askedKey "a" while key is "ab", so it is ignored.
                if (!TextUtils.equals(askedKey, key)) {
                    return; // an earlier search's reply: the newer search fills the list
                }
                PICOBaseModel baseModel = FriendParser.getContactsListData(response);
                if (baseModel.getCode() == BaseParser.SUCCESS_CODE) {
                    ArrayList<ContactsModel> info = (ArrayList<ContactsModel>) baseModel.getResult();
                    // Example: page 1 returns 20 contacts, so they go in as page 1 and page
                    // becomes 2; an empty page 2 then sets hasMore false and page stays 2.
                    if (info != null && info.size() != 0) {
                        adapter.addData(asked, info);
                        page = asked + 1;
                    } else {
                        hasMore = false;
                        // An empty first page still reaches the adapter, with the empty or null
                        // list, so a search with no matches is passed on; empty later pages are
                        // not.
                        if (asked == 1 ){
                            adapter.addData(asked,info);
                        }
                    }
                } else {
                    if (isAdded()) {
                        ToastUtil.showToast(mainGroup, baseModel.getMessage());
                        Log.e("DEBUG", urlData + "---" + baseModel.getMessage());
                    }
                }
            }
        }, error -> {
            // A failure leaves page, hasMore and the list as they were, so the same page is asked
            // for on the next load.
            hideLoading();
            error.printStackTrace();
            if (isAdded()) {
                ToastUtil.showToast(mainGroup, getString(R.string.server_error));
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Uses the captured key and page, so a Volley retry of this request posts the same
                // values even if a newer search has changed the fields.
                return PICOUrlUtil.getContactsListParams(mainGroup, askedKey, "-1", "-1", "", "0", -1, asked);
            }
        };
        // Volley policy: 30000 ms timeout and one retry whose timeout grows to 60000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1f));
        BaseApplication.getInstance().getRequestQueue().add(stringRequest);
    }


    /**
     * Posts the contact's attendee id to the delete endpoint; on failure only a toast appears and
     * the list is left as it was.
     */
    private void deleteContact(ContactsModel model) {
        showPICOLoading(true);
        final String urlData = PICOUrlAddressManager.getInstance().deleteContact();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlData, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideLoading();
                PICOBaseModel baseModel = BaseParser.PICOParser(response);
                if (baseModel.getCode() == BaseParser.SUCCESS_CODE) {
                    if (isAdded()) {
                        ToastUtil.showToast(getContext(), getString(R.string.success));
                    }
                    // refreshNetData is broadcast so other screens can reload, then this list
                    // reloads from page 1 so the deleted row goes away.
                    EventBus.getDefault().post(new EventRefreshData(EventRefreshData.refreshNetData));
                    page = 1;
                    hasMore = true;
                    loadData();
                } else {
                    if (isAdded()) {
                        ToastUtil.showToast(mainGroup, baseModel.getMessage());
                        Log.e("DEBUG", urlData + "---" + baseModel.getMessage());
                    }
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
                return PICOUrlUtil.deleteContactsParams(mainGroup, model.getAttendeeid());
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1f));
        BaseApplication.getInstance().getRequestQueue().add(stringRequest);
    }

    @Override
    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
        // The footer spinner is hidden straight away; a request is sent only while hasMore holds.
        myFriendRv.hideMoreProgress();
        if (hasMore) {
            loadData();
        }
    }

    @Override
    public void onRefresh() {
        // Keeps the current key, so a refresh reloads page 1 of the same search.
        page = 1;
        hasMore = true;
        loadData();
    }
}
