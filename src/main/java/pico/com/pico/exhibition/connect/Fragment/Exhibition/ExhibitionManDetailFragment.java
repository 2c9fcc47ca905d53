/*
 * Shows one exhibitor's detail screen and reports the visit when the screen is destroyed. newInit
 * builds the fragment with an exhibitor id and a close type, and the chained setters add keywords
 * and an entry time. When the base fragment calls setData, loadData posts the id, and a successful
 * parse fills the name, venue, text, banner and collection icon. Taps on the back button, menu and
 * collection icon go through onClick; menu items post appointment, call-back or card requests, and
 * the icon toggles the collection on the server. Every request is a Volley POST on the
 * application's shared request queue.
 */
package pico.com.pico.exhibition.connect.Fragment.Exhibition;

import android.app.Dialog;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.melvetix.AppFragmentManager;
import com.melvetix.fragment.BaseFragment;
import com.melvetix.model.PICOBaseModel;
import com.melvetix.parser.BaseParser;
import com.melvetix.util.CommonUtil;
import com.melvetix.util.ToastUtil;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import pico.com.pico.exhibition.connect.BaseApplication;
import pico.com.pico.exhibition.connect.Model.EventModel.EventCollectionDataUpDataModel;
import pico.com.pico.exhibition.connect.Model.EventModel.EventExhibitionRefreshManModel;
import pico.com.pico.exhibition.connect.Model.EventModel.EventFragmentBackModel;
import pico.com.pico.exhibition.connect.Model.ExhibitionModel;
import pico.com.pico.exhibition.connect.R;
import pico.com.pico.exhibition.connect.net.PICOUrlAddressManager;
import pico.com.pico.exhibition.connect.net.Params.PICOUrlUtil;
import pico.com.pico.exhibition.connect.net.parser.ExhibitorsParser;

public class ExhibitionManDetailFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Holds the instance most recently created by newInit; being static, it is shared by every
     * instance of this class and replaced on each newInit call.
     */
    static ExhibitionManDetailFragment fragment;

    private TextView address;
    private TextView name;
    private TextView body;
    private ImageView bodyImg;
    private ImageView collection;

    /**
     * Exhibitor id sent by loadData, getExhibitorCard and exhibitorCollect.
     */
    private int exhibitionId;
    /**
     * Passed back unchanged in the EventFragmentBackModel posted when the back button is tapped.
     */
    private int closeType;
    /**
     * Chooses the tracking request in onDestroy: an empty string sends recommendaction, any other
     * non-null value sends searchaction, and null sends neither.
     */
    private String keywords;
    /**
     * Set when the appointment or call-back item is tapped with a model loaded, and reported in
     * the tracking request.
     */
    private boolean hasContact;
    /**
     * Mirrors the collection icon: set from the loaded model, flipped on each successful collect
     * request, and reported in the tracking request.
     */
    private boolean hasCollection;
    /**
     * Forwarded unchanged to the tracking request, where it is paired with an exit time in
     * seconds.
     */
    private String enterTime;
    /**
     * Null until loadData succeeds; the menu's appointment and call-back items need its contact
     * id.
     */
    private ExhibitionModel exhibitionModel;

    /**
     * Returns the static instance built by newInit rather than this, so a chain such as
     * newInit(...).setEnterTime(...) keeps referring to the object newInit just returned.
     */
    public ExhibitionManDetailFragment setEnterTime(String enterTime) {
        this.enterTime = enterTime;
        return fragment;
    }

    public ExhibitionManDetailFragment setKeywords(String keywords) {
        this.keywords = keywords;
        return fragment;
    }

    /**
     * Stores the new fragment in the static field as well, which is what the chained setters
     * return.
     */
    public static ExhibitionManDetailFragment newInit(int exhibitionId, int closeType) {
        fragment = new ExhibitionManDetailFragment();
        fragment.exhibitionId = exhibitionId;
        fragment.closeType = closeType;
        return fragment;
    }

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_exhibition_man_detail;
    }

    @Override
    protected void initView(View view) {
        fitStatusBar(view);
        name = (TextView) view.findViewById(R.id.name);
        bodyImg = (ImageView) view.findViewById(R.id.body_image);
        address = (TextView) view.findViewById(R.id.address);
        body = (TextView) view.findViewById(R.id.body);
        collection = (ImageView) view.findViewById(R.id.collection);
    }

    @Override
    protected void initEvent(View view) {
        view.findViewById(R.id.title_back_function).setOnClickListener(this);
        view.findViewById(R.id.menu).setOnClickListener(this);
        // Uses the cached collection field, so initView has to run before this method.
        collection.setOnClickListener(this);
    }

    @Override
    protected void setData() {
        // Data is fetched again each time the base fragment calls setData.
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if ("".equals(keywords)) {
            recommendaction();
        } else if (keywords != null) {
            searchaction();
        }
    }

    /**
     * 展示数据
     */
    private void initData(ExhibitionModel model) {
        name.setText(mainGroup.getString(R.string.title_) + model.getExhibitorname());
        address.setText(mainGroup.getString(R.string.venue_) + model.getVenue());
        body.setText(model.getContent());
        // hasCollection is reset from the server's flag on every load, so later toggles start from
        // the server's state.
        if (model.isCollection()) {
            hasCollection = true;
            collection.setImageResource(R.drawable.ic_s_1);
        } else {
            hasCollection = false;
            collection.setImageResource(R.drawable.ic_uns_1);
        }
        // The banner view is sized and loaded only when a banner address is present; otherwise it
        // keeps its layout size.
        if (!model.getExhibitorbanner().isEmpty()) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bodyImg.getLayoutParams();
            Display display = mainGroup.getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
            int width = display.getWidth();
            // Leaves a 24 dp margin, converted to pixels, out of the screen width.
            width = width - CommonUtil.dip2px(mainGroup, 24.0f);
            params.width = width;
            // Scales the height by the banner's aspect ratio; multiplying before dividing keeps
            // integer precision. Example: a 600 by 300 banner, a 1080 px screen and a 72 px margin
            // give width 1008 and height 300 * 1008 / 600 = 504.
            params.height = model.getBannerheight() * width / model.getBannerwidth();
            bodyImg.setLayoutParams(params);
            // Glide.with(this) ties the image load to this fragment's lifecycle.
            Glide.with(this).load(model.getExhibitorbanner()).into(bodyImg);
        }
    }

    /**
     * 查看菜单
     */
    private void showMenuDialog() {
        // A new dialog is built on every tap of the menu button.
        final Dialog menuDialog = new Dialog(mainGroup, R.style.dialog_loaing);
        Display display = mainGroup.getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
        int width = display.getWidth();
        int height = display.getHeight();
        // Sizes the content view to the full display width and height.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);
        View view = LayoutInflater.from(mainGroup).inflate(R.layout.dialog_bottom_menu, null);
        menuDialog.setContentView(view, layoutParams);
        // 预约服务
        view.findViewById(R.id.Appointment_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // exhibitionModel is only set after loadData succeeds; until then the tap only
                // closes the menu.
                if (exhibitionModel != null) {
                    getAppointment(exhibitionModel.getContactid());
                    // hasContact is set as soon as the request is queued, whatever its outcome.
                    hasContact = true;
                }
                menuDialog.dismiss();
            }
        });
        //回电服务
        view.findViewById(R.id.call_me_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (exhibitionModel != null) {
                    getContactme(exhibitionModel.getContactid());
                    hasContact = true;
                }
                menuDialog.dismiss();
            }
        });
        // 获取参展商资料
        view.findViewById(R.id.get_data_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works without a loaded model because the request uses exhibitionId.
                getExhibitorCard();
                menuDialog.dismiss();
            }
        });
        // 关闭
        view.findViewById(R.id.click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuDialog.dismiss();
            }
        });
        // Back press and a touch outside both close the menu without sending any request.
        menuDialog.setCancelable(true);
        menuDialog.setCanceledOnTouchOutside(true);
        menuDialog.show();
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // Shows the loading indicator; the success and error callbacks both hide it.
        showPICOLoading(true);
        final String urlData = PICOUrlAddressManager.getInstance().getExhibitorsDetail();
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                urlData,
                response -> {
                    hideLoading();
                    // ExhibitorsParser puts the detail model in getResult, which is read only when
                    // the code equals SUCCESS_CODE.
                    PICOBaseModel baseModel = ExhibitorsParser.getDetailData(response);
                    if (baseModel.getCode() == BaseParser.SUCCESS_CODE) {
                        ExhibitionModel model = (ExhibitionModel) baseModel.getResult();
                        // Kept for the menu items, which need its contact id.
                        exhibitionModel = model;
                        initData(model);
                    } else {
                        // isAdded guards the toast, so a failure that arrives after the fragment
                        // has left its activity shows nothing.
                        if (isAdded()) {
                            ToastUtil.showToast(mainGroup, baseModel.getMessage());
                            Log.e("DEBUG", urlData + "---" + baseModel.getMessage());
                        }
                    }
                },
                error -> {
                    hideLoading();
                    // Network and timeout errors reach only this callback; they show the generic
                    // server error.
                    error.printStackTrace();
                    if (isAdded()) {
                        ToastUtil.showToast(mainGroup, getString(R.string.server_error));
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams when it builds the POST body, so exhibitionId is read at
                // send time.
                return PICOUrlUtil.getExhibitorsDetailParams(mainGroup, exhibitionId);
            }
        };
        // 30 second timeout with one retry; with a backoff multiplier of 1.0 Volley raises the
        // retry's timeout to 60 seconds.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        BaseApplication.getInstance().getRequestQueue().add(stringRequest);
    }

    /**
     * 预约服务
     */

    private void getAppointment(int contactId) {
        showPICOLoading(true);
        final String urlData = PICOUrlAddressManager.getInstance().getAppointment();
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                urlData,
                response -> {
                    hideLoading();
                    // Only the code and message of the generic parse are used here.
                    PICOBaseModel baseModel = BaseParser.PICOParser(response);
                    if (baseModel.getCode() == BaseParser.SUCCESS_CODE) {
                        ToastUtil.showToast(mainGroup, getString(R.string.send_successful));
                    } else {
                        // The mainGroup check guards the failure toast; the success toast above is
                        // shown without it.
                        if (mainGroup != null) {
                            ToastUtil.showToast(mainGroup, baseModel.getMessage());
                            Log.e("DEBUG", urlData + "---" + baseModel.getMessage());
                        }
                    }
                },
                error -> {
                    hideLoading();
                    error.printStackTrace();
                    if (mainGroup != null) {
                        ToastUtil.showToast(mainGroup, getString(R.string.server_error));
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // contactId is captured from the caller, taken from the loaded model's contact id.
                return PICOUrlUtil.exhibitorsAppointment(mainGroup, contactId);
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        BaseApplication.getInstance().getRequestQueue().add(stringRequest);
    }

    /**
     * 回电服务
     */

    private void getContactme(int contactId) {
        showPICOLoading(true);
        final String urlData = PICOUrlAddressManager.getInstance().getContactme();
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                urlData,
                response -> {
                    hideLoading();
                    PICOBaseModel baseModel = BaseParser.PICOParser(response);
                    if (baseModel.getCode() == BaseParser.SUCCESS_CODE) {
                        ToastUtil.showToast(mainGroup, getString(R.string.send_successful));
                    } else {
                        if (mainGroup != null) {
                            ToastUtil.showToast(mainGroup, baseModel.getMessage());
                            Log.e("DEBUG", urlData + "---" + baseModel.getMessage());
                        }
                    }
                },
                error -> {
                    hideLoading();
                    error.printStackTrace();
                    if (mainGroup != null) {
                        ToastUtil.showToast(mainGroup, getString(R.string.server_error));
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The third argument is a fixed 0 passed straight to the parameter builder.
                return PICOUrlUtil.exhibitorsContactme(mainGroup, contactId, 0);
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        BaseApplication.getInstance().getRequestQueue().add(stringRequest);
    }

    /**
     * 获取参展商资料
     */

    private void getExhibitorCard() {
        showPICOLoading(true);
        final String urlData = PICOUrlAddressManager.getInstance().getExhibitorCard();
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                urlData,
                response -> {
                    hideLoading();
                    PICOBaseModel baseModel = BaseParser.PICOParser(response);
                    if (baseModel.getCode() == BaseParser.SUCCESS_CODE) {
                        // Success shows the card_add_to_mail_list message instead of the send
                        // confirmation used by the other two menu requests.
                        ToastUtil.showToast(mainGroup, getString(R.string.card_add_to_mail_list));
                    } else {
                        if (mainGroup != null) {
                            ToastUtil.showToast(mainGroup, baseModel.getMessage());
                            Log.e("DEBUG", urlData + "---" + baseModel.getMessage());
                        }
                    }
                },
                error -> {
                    hideLoading();
                    error.printStackTrace();
                    if (mainGroup != null) {
                        ToastUtil.showToast(mainGroup, getString(R.string.server_error));
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Sends the exhibitor id, not a contact id, unlike the appointment and call-back
                // requests.
                return PICOUrlUtil.getExhibitorCard(mainGroup, exhibitionId);
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        BaseApplication.getInstance().getRequestQueue().add(stringRequest);
    }

    /**
     * 搜索进入详情
     */

    private void searchaction() {
        final String urlData = PICOUrlAddressManager.getInstance().searchaction();
        // Both callbacks are empty, so the response and any failure are ignored, and no loading
        // indicator is shown.
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                urlData,
                response -> {
                },
                error -> {
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Shares its parameter builder with recommendaction; only the URL differs. The
                // exit time is whole Unix seconds, for example 5,250 ms becomes 5.
                return PICOUrlUtil.recommendaction(mainGroup, hasCollection, hasContact,
                        enterTime, String.valueOf(System.currentTimeMillis() / 1000L), keywords);
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        BaseApplication.getInstance().getRequestQueue().add(stringRequest);
    }

    /**
     * 推荐进入详情
     */

    private void recommendaction() {
        final String urlData = PICOUrlAddressManager.getInstance().recommendaction();
        // Sent when keywords is the empty string; like searchaction it ignores both the response
        // and errors.
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                urlData,
                response -> {
                },
                error -> {
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return PICOUrlUtil.recommendaction(mainGroup, hasCollection, hasContact,
                        enterTime, String.valueOf(System.currentTimeMillis() / 1000L), keywords);
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        BaseApplication.getInstance().getRequestQueue().add(stringRequest);
    }

    /**
     * 收藏参展商
     */

    private void exhibitorCollect() {
        final String urlData = PICOUrlAddressManager.getInstance().exhibitorcollect();
        // Sends only the exhibitor id, so the request carries no add or remove flag; the icon is
        // flipped locally once the server reports success.
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                urlData,
                response -> {
                    PICOBaseModel baseModel = BaseParser.PICOParser(response);
                    if (baseModel.getCode() == BaseParser.SUCCESS_CODE) {
                        // Flips hasCollection and the icon together so the next tap and the
                        // tracking request see the new state.
                        if (!hasCollection) {
                            hasCollection = true;
                            collection.setImageResource(R.drawable.ic_s_1);
                        } else {
                            hasCollection = false;
                            collection.setImageResource(R.drawable.ic_uns_1);
                        }
                        // Two events let subscribers elsewhere refresh exhibitor lists and
                        // collection data.
                        EventBus.getDefault().post(new EventExhibitionRefreshManModel());
                        EventBus.getDefault().post(new EventCollectionDataUpDataModel(null));
                    } else {
                        // On a failure code the flag and icon keep their previous state and the
                        // server's message is shown.
                        if (mainGroup != null) {
                            ToastUtil.showToast(mainGroup, baseModel.getMessage());
                            Log.e("DEBUG", urlData + "---" + baseModel.getMessage());
                        }
                    }
                },
                error -> {
                    hideLoading();
                    error.printStackTrace();
                    if (mainGroup != null) {
                        ToastUtil.showToast(mainGroup, getString(R.string.server_error));
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return PICOUrlUtil.setExhibitorCollect(mainGroup, exhibitionId);
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        BaseApplication.getInstance().getRequestQueue().add(stringRequest);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_function:
                // Pops this fragment first, then posts closeType in an EventFragmentBackModel for
                // subscribers.
                AppFragmentManager.getAppManager().popBackStackFragment(this);
                EventBus.getDefault().post(new EventFragmentBackModel(closeType));
                break;
            case R.id.menu:
                // The menu can open before loadData succeeds; the appointment and call-back items
                // then only close it.
                showMenuDialog();
                break;
            case R.id.collection:  // 参展商收藏/取消收藏
                // Each tap sends one collect request; the icon changes only after a successful
                // response.
                exhibitorCollect();
                break;
        }
    }
}
