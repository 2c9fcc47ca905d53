/*
 * Shows a web page inside the app under a title bar with a back button. A factory stores the URL,
 * an optional title and the grade to report on back. setData clears the view's cache and history,
 * configures its settings, attaches a script object and the chrome and page clients, and then
 * loads the URL. Links load in the same view, the loading view hides at full progress, and back
 * pops the fragment and posts the stored grade.
 */
package pico.com.pico.exhibition.connect.Fragment;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melvetix.AppFragmentManager;
import com.melvetix.fragment.BaseFragment;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.greenrobot.eventbus.EventBus;

import pico.com.pico.exhibition.connect.Activity.MainActivity;
import pico.com.pico.exhibition.connect.Model.EventModel.EventFragmentBackModel;
import pico.com.pico.exhibition.connect.R;

public class WebViewFragment extends BaseFragment implements View.OnClickListener {
    /**
     * The grade is posted in EventFragmentBackModel when back is tapped. The title stays null here
     * and shows as empty text.
     */
    public static WebViewFragment newInit(String url,int close){
        WebViewFragment webViewFragment = new WebViewFragment();
        webViewFragment.close = close;
        webViewFragment.url = url;
        return webViewFragment;
    }

    public static WebViewFragment newInit(String url,String title,int close){
        WebViewFragment webViewFragment = new WebViewFragment();
        webViewFragment.close = close;
        webViewFragment.url = url;
        webViewFragment.title = title;
        return webViewFragment;
    }

    /**
     * Defaults the back grade to MainActivity.CHILD_BASE_GRADE.
     */
    public static WebViewFragment newInit(String url){
        return WebViewFragment.newInit(url,MainActivity.CHILD_BASE_GRADE);
    }

    private WebView webView;
    private int close;
    private String title;
    private TextView title_name_str;

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_webview;
    }

    private String url;

    @Override
    protected void initView(View view) {
        fitStatusBar(view);
        webView = (WebView)view.findViewById(R.id.webview);
        title_name_str = (TextView)view.findViewById(R.id.title_name_str);
    }

    @Override
    protected void initEvent(View view) {
        view.findViewById(R.id.title_back_function).setOnClickListener(this);
    }

    @Override
    protected void setData() {
        title_name_str.setText(title);
        webView.clearCache(true);
        // Clearing the cache and history before each load keeps earlier pages from showing or
        // staying in the back list.
        webView.clearHistory();
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setTextZoom(100);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(false);
        // 1: never allow mixed content
        webSettings.setMixedContentMode(1);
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
        webView.addJavascriptInterface(new JsInteration(mainGroup), "jspico");
        webView.setWebChromeClient(new MyWebChromeClient());
        // This later cache mode replaces the LOAD_NO_CACHE set above, so cached copies are used
        // when present and the network otherwise.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view,url);
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link loads in this view; returning true stops the system from opening it
                // elsewhere.
                view.loadUrl(url);
                return true;
            }
        });
        webView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_back_function:
                AppFragmentManager.getAppManager().popBackStackFragment(WebViewFragment.class);
                EventBus.getDefault().post(new EventFragmentBackModel(close));
                break;
        }
    }

    /**
     * Object exposed to page scripts as "jspico".
     */
    class JsInteration {

        private Context mcontext;
        public JsInteration(Context c) {
            mcontext = c;
        }
    }

    private class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Only full progress hides the loading view; partial updates leave it shown.
            if(newProgress == 100){
                hideLoading();
            }
        }

        @Override
        public void onReceivedTitle(WebView view,String webtitle) {
            super.onReceivedTitle(view,webtitle);

        }
    }
}
