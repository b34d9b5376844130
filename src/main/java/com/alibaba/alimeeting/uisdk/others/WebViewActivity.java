/*
 * Opens a URL from its launch Intent in a WebView, with an optional toolbar and title. onCreate
 * binds the views, then initData reads the extras, then initViews sets up the page and starts
 * loading. If the URL is empty, the activity finishes without loading. When a post body is given,
 * the page is requested by POST with the body bytes; otherwise it is loaded by GET. The page's
 * file chooser requests are sent to a system picker, and the chosen URIs are handed back through a
 * stored callback in onActivityResult.
 */
package com.alibaba.alimeeting.uisdk.others;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.alibaba.alimeeting.uisdk.R;
import com.alibaba.alimeeting.uisdk.util.AMUISDKLogger;

import java.util.HashMap;

public class WebViewActivity extends AppCompatActivity {

    public static final String TAG = WebViewActivity.class.getSimpleName();

    /**
     * Intent extra keys that initData reads when the activity is created.
     */
    public static final String EXTRA_URL = "loadUrl";

    public static final String EXTRA_POST_BODY = "post_body";

    public static final String EXTRA_TITLE = "title";

    public static final String EXTRA_SHOW_TOOLBAR = "canShowToolbar";

    /**
     * Request code that lets onActivityResult pick out the file chooser result.
     */
    private static final int REQUEST_FILE = 107;

    /**
     * Defaults to true when the launch Intent does not carry the extra.
     */
    private boolean canShowToolbar;

    private String postBody;

    private String loadUrl;

    private String title;

    /**
     * Set only after the picker launches successfully; onActivityResult passes the picked URIs to
     * it.
     */
    private ValueCallback<Uri[]> fileCallback;

    Toolbar toolbar;
    View shadowLine;
    WebView webView;
    ProgressBar progressBarIndicator;

    /**
     * Subclasses may return another layout, but it must still contain the toolbar, shadow_line,
     * webView and progressBarIndicator ids looked up in onCreate.
     */
    @LayoutRes
    protected int provideContentLayout() {
        return R.layout.activity_meeting_webview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(provideContentLayout());
        toolbar = findViewById(R.id.toolbar);
        shadowLine = findViewById(R.id.shadow_line);
        webView = findViewById(R.id.webView);
        progressBarIndicator = findViewById(R.id.progressBarIndicator);
        // initData must run before initViews, because initViews reads loadUrl, title, postBody and
        // canShowToolbar.
        initData();
        initViews();
    }

    private void initData() {
        canShowToolbar = getIntent().getBooleanExtra(EXTRA_SHOW_TOOLBAR, true);
        loadUrl = getIntent().getStringExtra(EXTRA_URL);
        title = getIntent().getStringExtra(EXTRA_TITLE);
        postBody = getIntent().getStringExtra(EXTRA_POST_BODY);
        AMUISDKLogger.d(this, TAG, "loadUrl: " + loadUrl);
    }

    private void initViews() {
        // 不加载，直接finish
        if (TextUtils.isEmpty(loadUrl)) {
            finish();
            return;
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_meeting_light_back);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        // The toolbar is still set as the action bar when hidden, and the shadow line follows the
        // same flag.
        toolbar.setVisibility(canShowToolbar ? View.VISIBLE : View.GONE);
        shadowLine.setVisibility(canShowToolbar ? View.VISIBLE : View.GONE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                AMUISDKLogger.d(this, TAG, "url: " + url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView,
                                             ValueCallback<Uri[]> filePathCallback,
                                             WebChromeClient.FileChooserParams fileChooserParams) {
                // createIntent and parseResult need API 21, so older devices fall through to the
                // default handling.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Intent intent = fileChooserParams.createIntent();
                    try {
                        WebViewActivity.this.startActivityForResult(intent, REQUEST_FILE);
                        // The callback is stored only after the launch succeeds, so a failed
                        // launch falls through to super with nothing stored.
                        fileCallback = filePathCallback;
                        return true;
                    } catch (ActivityNotFoundException e) {
                        AMUISDKLogger.e(this, TAG, e, e);
                    }
                }
                // The default WebChromeClient implementation returns false, so the request is not
                // handled here.
                return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
            }

            @Override
            public void onProgressChanged(WebView view, int progress) {
                // For example, progress 0 shows 5, so the bar appears filled from the start, and
                // 95 shows 100; at 100 the bar is hidden.
                if (progress < 100) {
                    progressBarIndicator.setVisibility(View.VISIBLE);
                    progressBarIndicator.setProgress(progress + 5);
                } else {
                    progressBarIndicator.setVisibility(View.GONE);
                }
            }
        });

        // An empty header map is passed, so no extra request headers are added.
        HashMap<String, String> extraHeader = new HashMap<>();
        if (TextUtils.isEmpty(postBody)) {
            webView.loadUrl(loadUrl, extraHeader);
        } else {
            // The body is encoded with the platform default charset.
            webView.postUrl(loadUrl, postBody.getBytes());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker's request code is handled, and whatever parseResult returns is passed to
        // the stored callback.
        if (requestCode == REQUEST_FILE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Uri[] results = WebChromeClient.FileChooserParams.parseResult(resultCode,
                    data);
            if (fileCallback != null) {
                fileCallback.onReceiveValue(results);
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The page is blanked and the view is detached from its parent before destroy, so the
            // WebView is not destroyed while still attached.
            webView.loadUrl("about:blank");
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow first steps back through the WebView history and finishes only when there
        // is no earlier page; super is called in every case.
        if (item.getItemId() == android.R.id.home) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
