/*
 * A ContentView with a title that displays one URL in a full-size WebView with JavaScript enabled.
 * It clears all WebView cookies before loading. If a load error is reported, it posts an error
 * notification and closes itself.
 */
package com.peldelix.sdk.UI.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.peldelix.sdk.UI.ContentView;
import com.peldelix.sdk.UI.notification.NotificationManager;
import com.peldelix.sdk.UI.notifications.ErrorNotification;

@SuppressLint("ViewConstructor")
public class FloatingWebView extends ContentView {
    private WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    public FloatingWebView(Context context, String title, String URL) {
        super(context);
        setTitle(title);
        // CookieSyncManager must exist before CookieManager is used on older platform levels.
        // removeAllCookie clears cookies for every WebView in the app, not just this one.
        CookieSyncManager.createInstance(getContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        webView = new WebView(getContext());
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        webView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        webView.loadUrl(URL);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Any load error reported through this callback posts a generic failure notice and
                // closes the view, whatever the error code.
                NotificationManager.getInstance().add(new ErrorNotification("Uh oh!", "Failed to connect!"));
                close();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

        });
        addStaticView(webView);
    }
}
