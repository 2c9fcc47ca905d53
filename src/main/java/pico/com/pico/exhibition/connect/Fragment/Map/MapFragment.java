/*
 * Shows a web page inside an embedded WebView, with a header bar that mirrors account state pushed
 * over EventBus. setData queues a request for the page address. On success loadMapData stores it
 * in mapUrl and initWebView configures the view and loads it; after that, setWebUrl, reLoadUrl and
 * a tap on the progress bar only reload. MyWebChromeClient drives the progress bar while a page
 * loads. The subscriber methods update the avatar, the connection dot and the unread badge; they
 * are registered in setData and unregistered in onDestroyView, so events reach them only between
 * those two points.
 */
package pico.com.pico.exhibition.connect.Fragment.Map;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melvetix.fragment.BaseFragment;
import com.melvetix.model.PICOBaseModel;
import com.melvetix.parser.BaseParser;
import com.melvetix.util.AppUtil;
import com.melvetix.util.CommonUtil;
import com.melvetix.util.ToastUtil;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pico.com.pico.exhibition.connect.Activity.MainActivity;
import pico.com.pico.exhibition.connect.Activity.ScanActivity;
import pico.com.pico.exhibition.connect.BaseApplication;
import pico.com.pico.exhibition.connect.Model.EventModel.EventCardConnectState;
import pico.com.pico.exhibition.connect.Model.EventModel.EventPhotoHeadModel;
import pico.com.pico.exhibition.connect.Model.EventModel.EventReLoadUrlModel;
import pico.com.pico.exhibition.connect.Model.EventModel.EventUnReadSysMessageNumModel;
import pico.com.pico.exhibition.connect.Model.MapUrlModel;
import pico.com.pico.exhibition.connect.R;
import pico.com.pico.exhibition.connect.net.PICOUrlAddressManager;
import pico.com.pico.exhibition.connect.net.Params.PICOUrlUtil;
import pico.com.pico.exhibition.connect.net.parser.MapParser;
import pico.com.pico.exhibition.connect.util.GlideRoundTransform;

public class MapFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Assigned in initView, so every method that touches it needs the view to exist first.
     */
    private WebView mapWeb;
    /**
     * Empty until a page address is known; the empty check in setWebUrl and reLoadUrl chooses
     * between a first load and a reload.
     */
    private String mapUrl="";
    private SimpleDraweeView headView;
    private TextView unReadSysMessage;
    private ImageView connect_state;
    private ProgressBar mPageLoadingProgressBar = null;
    /**
     * The first call, while mapUrl is empty, keeps the address and builds the view. Every later
     * call ignores url and reloads the current page, so setWebUrl(a) then setWebUrl(b) still shows
     * a. Both branches use views assigned in initView.
     */
    public void  setWebUrl(String url){
        if (mapUrl.equals("")) {
            mapUrl = url;
            initWebView(url);
        } else {
            // The bar restarts from 0 so the reload shows fresh progress rather than the last
            // value.
            mPageLoadingProgressBar.setProgress(0);
            mapWeb.reload();
        }
    }

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_map;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPageLoadingProgressBar.setProgress(0);
        // Pairs with the registration in setData, which runs each time the view is made.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initView(View view) {
        fitStatusBar(view);
        headView = view.findViewById(R.id.head_sim);
        connect_state = view.findViewById(R.id.connect_state);
        unReadSysMessage = view.findViewById(R.id.unread_num);
        mapWeb = view.findViewById(R.id.map_webView);
        initProgressBar(view);
    }

    @Override
    protected void initEvent(View view) {
        view.findViewById(R.id.title_menu_function).setOnClickListener(this);
        view.findViewById(R.id.title_menu_function_head).setOnClickListener(this);
        view.findViewById(R.id.title_message_function).setOnClickListener(this);
        mPageLoadingProgressBar.setOnClickListener(this);
    }

    @Override
    protected void setData() {
        loadMapData();
        // Runs each time the view is made and is paired with onDestroyView; EventBus throws if the
        // same object is registered twice without unregistering in between.
        EventBus.getDefault().register(this);
        // A stored photo address wins and is drawn by Glide with a 30 dp rounded transform.
        // Otherwise a profile photo address is shown by Fresco as a circle. When both are empty,
        // nothing is loaded.
        if (!AppUtil.getParam("customer_u_photo", "").equals("")) {
            Glide.with(this).load(AppUtil.getParam("customer_u_photo", "")).thumbnail(0.1f).transform(new GlideRoundTransform(mainGroup, CommonUtil.dpToPx(30, mainGroup))).into(headView);
        } else if (!AppUtil.getParam("customer_u_profile_photo", "").equals("")) {
            Uri uri = Uri.parse(AppUtil.getParam("customer_u_profile_photo", ""));
            headView.setImageURI(uri);
            headView.getHierarchy().setRoundingParams(RoundingParams.asCircle());
        }
    }
    /**
     * Clears the view's cache and history, enables script, DOM storage and database support,
     * attaches the two clients and loads url.
     */
    void initWebView(final String url){
        mapWeb.clearCache(true);
        mapWeb.clearHistory();
        //清除缓存和历史记录
        mapWeb.clearCache(true);
        mapWeb.clearHistory();
        WebSettings webSettings = mapWeb.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Fixed at 100 so page text does not scale with the system font size.
        webSettings.setTextZoom(100);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(false);
        // 0: 始终允许混合内容
        webSettings.setMixedContentMode(0);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mapWeb.addJavascriptInterface(new JsInteration(mainGroup), "jspico");//设置js调用方法
        mapWeb.setWebChromeClient(new MyWebChromeClient());
        // This replaces the LOAD_NO_CACHE set above, so a cached copy is used when one exists and
        // the network otherwise.
        mapWeb.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        mapWeb.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }
            // Every link followed in the page loads in this same view; returning true stops the
            // default handling from passing the URL elsewhere.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        mapWeb.loadUrl(url);

    }
    /**
     * A range of 0 to 100 matches the percentages that MyWebChromeClient receives.
     */
    private void initProgressBar(View view) {
        mPageLoadingProgressBar=view.findViewById(R.id.progressBar1);
        mPageLoadingProgressBar.setMax(100);
        mPageLoadingProgressBar.setProgress(0);
        mPageLoadingProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.color_progressbar));
    }

    @Override
    public void onClick(View v) {
        // Tapping the bar restarts the page. Both menu ids call menuClick only when the host is
        // MainActivity, so any other host ignores them. The message id opens ScanActivity.
        switch (v.getId()){
            case R.id.progressBar1:
                mPageLoadingProgressBar.setProgress(0);
                mapWeb.reload();
                break;
            case R.id.title_menu_function:
            case R.id.title_menu_function_head:
                if (getActivity()instanceof MainActivity) {
                    ((MainActivity) getActivity()).menuClick();
                }
                break;
            case R.id.title_message_function:
                startActivity(new Intent(mainGroup, ScanActivity.class));
                break;
        }
    }
    /**
     * Only keeps the context it is built with; initWebView hands an instance to page script under
     * the name jspico.
     */
    class JsInteration {
        private Context mcontext;

        public JsInteration(Context context) {
            mcontext = context;

        }
    }

    /**
     * The default thread mode runs this on the posting thread, and it touches views, so the event
     * has to be posted from the main thread.
     */
    @Subscribe
    public void upDataHead(EventPhotoHeadModel photoModel) {
        // Same avatar choice as in setData, rerun when a photo change is posted.
        if (!AppUtil.getParam("customer_u_photo", "").equals("")) {
            Glide.with(this).load(AppUtil.getParam("customer_u_photo", "")).thumbnail(0.1f).transform(new GlideRoundTransform(mainGroup, CommonUtil.dpToPx(30, mainGroup))).into(headView);
        } else if (!AppUtil.getParam("customer_u_profile_photo", "").equals("")) {
            Uri uri = Uri.parse(AppUtil.getParam("customer_u_profile_photo", ""));
            headView.setImageURI(uri);
            headView.getHierarchy().setRoundingParams(RoundingParams.asCircle());
        }
    }

    /**
     * With no address yet, because the map request failed or has not answered, this asks for it
     * again; otherwise the loaded page reloads.
     */
    @Subscribe
    public void reLoadUrl(EventReLoadUrlModel config) {

        if (mapUrl.equals(""))
            loadMapData();
        else
            mapWeb.reload();
    }

    /**
     * Shows one of two drawables depending on whether the card reports a connection; it is
     * delivered on the posting thread, as upDataHead is.
     */
    @Subscribe
    public void eventConnectState(EventCardConnectState connectState) {
        if (connectState.isConnect())
            connect_state.setImageResource(R.drawable.shape_3af66b_4);
        else
            connect_state.setImageResource(R.drawable.shape_df2b2b_4);
    }

    /**
     * Delivered on the main thread whatever thread posts it. A total of 3 shows the badge with the
     * text "3"; a total of 0 or less hides it, though the text is still set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventUnReadSysMessage(EventUnReadSysMessageNumModel config) {
        if (config.getNoreadtotal() > 0) {
            unReadSysMessage.setVisibility(View.VISIBLE);
        } else
            unReadSysMessage.setVisibility(View.GONE);
        unReadSysMessage.setText(config.getNoreadtotal() + "");
    }

    /**
     * Asks the server for the page address, with form fields from PICOUrlUtil.getPosterParams.
     * Volley delivers both callbacks on the main thread.
     */
    private void loadMapData() {
        String urlData = PICOUrlAddressManager.getInstance().getMap();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlData, response -> {
            hideLoading();
            PICOBaseModel baseModel = MapParser.mapParser(response);
            if (baseModel.getCode() == BaseParser.SUCCESS_CODE) {
                // The cast relies on MapParser placing a MapUrlModel in the result when the code
                // is SUCCESS_CODE.
                MapUrlModel model = (MapUrlModel) baseModel.getResult();
                // Storing the address before initWebView means later setWebUrl and reLoadUrl calls
                // take the reload branch.
                mapUrl = model.getUrl();
                initWebView(model.getUrl());
            } else {
                if (isAdded())
                    ToastUtil.showToast(mainGroup, baseModel.getMessage());
            }
        }, error -> {
            // This path leaves mapUrl empty, so a later EventReLoadUrlModel sends the request
            // again.
            hideLoading();
            error.printStackTrace();
            // isAdded guards the toast, because the reply can come after the fragment has left its
            // activity.
            if (isAdded())
                ToastUtil.showToast(mainGroup, getString(R.string.server_error));
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return PICOUrlUtil.getPosterParams(mainGroup, "");
            }
        };
        // The first attempt waits 30 s, with one retry. With multiplier 1.0, Volley doubles the
        // timeout for the retry, so the second attempt may wait 60 s.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        BaseApplication.getInstance().getRequestQueue().add(stringRequest);
    }

    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

            // At 100 the bar is filled and then hidden. Any lower value, such as 45, shows the bar
            // at 45, so each new load brings it back.
            if (newProgress == 100) {
                mPageLoadingProgressBar.setProgress(newProgress);
                mPageLoadingProgressBar.setVisibility(View.GONE);
            } else {
                mPageLoadingProgressBar.setVisibility(View.VISIBLE);
                mPageLoadingProgressBar.setProgress(newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String webtitle) {
            super.onReceivedTitle(view, webtitle);
        }
    }
}
