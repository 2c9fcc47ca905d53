package pico.com.pico.exhibition.connect.Activity;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import com.melvetix.activity.BaseFragmentActivity;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import pico.com.pico.exhibition.connect.R;

/**
 * Clicks on the title back button are handled through the View.OnClickListener it implements.
 */
public class WebViewActivity extends BaseFragmentActivity implements View.OnClickListener {

    private WebView webView;
    String url;

    private ProgressBar mPageLoadingProgressBar = null;

    @Override
    protected int initLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    protected void initView() {
        // Shows the URL from the "URL" intent extra in a Tencent X5 WebView with a progress bar
        // across the top. setData configures the WebView, then MyWebChromeClient moves the bar
        // until the page finishes loading. The back button only finishes the activity; it does not
        // step back through WebView history.
        fitStatusBar();
        webView = (WebView) findViewById(R.id.webview);
        mPageLoadingProgressBar = (ProgressBar) findViewById(R.id.progressBar1);
        // A maximum of 100 matches the 0–100 range that onProgressChanged reports, so newProgress
        // can be passed to setProgress without scaling.
        mPageLoadingProgressBar.setMax(100);
        mPageLoadingProgressBar.setProgressDrawable(this.getResources().getDrawable(R.drawable.color_progressbar));
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.title_back_function).setOnClickListener(this);
    }

    @Override
    protected void setData() {

        // The caller must supply the page address under the "URL" extra.
        url = getIntent().getStringExtra("URL");

        // Clearing the cache and history first keeps content left by an earlier page from showing
        // in this one.
        webView.clearCache(true);
        webView.clearHistory();
        WebSettings webSettings = webView.getSettings();
        // Enable JavaScript
        webSettings.setJavaScriptEnabled(true);
        // text size
        webSettings.setTextZoom(100);
        // Cache mode
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Whether the WebView can access file system data
        webSettings.setAllowFileAccess(true);
        // Disable the application cache
        webSettings.setAppCacheEnabled(false);
        // Mixed content mode (0: always allow)
        webSettings.setMixedContentMode(0);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Set webView supports HTML5 Storage
        webSettings.setDomStorageEnabled(true);
        // Enable the database storage API
        webSettings.setDatabaseEnabled(true);
        // Honour the viewport meta tag of the page
        webSettings.setUseWideViewPort(true);
        // Allow content URL access
        webSettings.setAllowContentAccess(true);
        // Hide the on-screen zoom controls but keep pinch zoom
        webSettings.setDisplayZoomControls(false);
        webSettings.setBuiltInZoomControls(true);
        // Support multiple windows
        webSettings.setSupportMultipleWindows(true);
        // Load pages zoomed out to fit the screen
         webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Expose the JS interface
        webView.addJavascriptInterface(new JsInteration(this), "jspico");
        // This method passes an implementation of the WebChromeClient class and overrides the onProgressChanged method to configure the progress bar accordingly.
        webView.setWebChromeClient(new MyWebChromeClient());
        // Use cached resources when available, otherwise load from the network
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // Load redirects inside this WebView instead of an external browser
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps every navigation inside this
                // WebView instead of passing it to another app.
                view.loadUrl(url);
                return true;
            }
        });
        // An empty extra falls back to a fixed default page.
        webView.loadUrl(url.equals("") ? "http://ss.vendor.example/tj/" : url);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_function:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Registered with the WebView under the name "jspico" and holds only the context it was given.
     */
    class JsInteration {

        private Context mcontext;

        public JsInteration(Context context) {
            this.mcontext = context;
        }
    }

    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // At 100 the page is done and the bar is hidden; any lower value shows the bar again,
            // so a new navigation makes it reappear.
            if (newProgress == 100) {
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
