package sun.recover.im.web;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import sun.recover.im.R;
import sun.recover.im.act.BaseActivity;
import sun.recover.module.BaseStack;
import sun.recover.utils.ActJumpUtils;

/**
 * In-app browser for H5 apps: shows the page of the ImWebBean it was started with, titled with the
 * app's name. Links open inside; the back arrow and key go back through the page history first.
 */
public class ImWebView extends BaseActivity {
    WebView webView;

    /** Starts the browser from the current activity. */
    public static void startImWebView(ImWebBean imWebBean) {
        ActJumpUtils.nextAct(BaseStack.newIntance().currentActivity(), ImWebView.class, imWebBean);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imui_webview);
        hideRightActive();
        ImWebBean imWebBean = getIntent().getParcelableExtra(ImWebView.class.getSimpleName());
        webView = findViewById(R.id.imWebView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        if (imWebBean != null) {
            setHeadleftTitle(imWebBean.getName() == null ? "" : imWebBean.getName());
            if (imWebBean.getUrl() != null) {
                webView.loadUrl(imWebBean.getUrl());
            }
        }
    }

    @Override
    public void goBack(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
