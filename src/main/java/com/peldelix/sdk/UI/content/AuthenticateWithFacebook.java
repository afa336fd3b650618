/*
 * Facebook sign-in in a WebView: it loads Facebook's OAuth dialog with a token response type and
 * watches the URLs the page reaches. When a URL starts with the redirect address, handleUrl pulls
 * the access token out of it and sends an AuthenticateUserWithFacebook operation. Success closes
 * the view; a failed operation or a page-load error posts an error notification and goes back
 * through previous(). A progress listener drives the loading indicator and also passes the current
 * URL to handleUrl as a second source, and handleUrl skips any repeated URL.
 */
package com.peldelix.sdk.UI.content;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.peldelix.sdk.UI.ContentView;
import com.peldelix.sdk.UI.notification.NotificationManager;
import com.peldelix.sdk.UI.notifications.ErrorNotification;
import com.peldelix.sdk.observers.OperationObserver;
import com.peldelix.sdk.operation.OperationBase;
import com.peldelix.sdk.operations.AuthenticateUserWithFacebook;
import com.peldelix.sdk.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("ViewConstructor")
public class AuthenticateWithFacebook extends ContentView {

    private static final String CLIENT_ID =
            "YOUR_FACEBOOK_APP_ID";
    private static final String REDIRECT_URI =
            "http://www.sdkhome.example/";

    /**
     * The last URL handled. It starts empty so the first real URL is processed, and it lets
     * handleUrl ignore the same URL when both callbacks report it.
     */
    private String currentUrl = "";
    private WebView webView;
    /**
     * The latest progress value, which the delayed task reads to decide whether loading should
     * stay on.
     */
    private int progress = 0;

    public AuthenticateWithFacebook(Context context) {
        super(context);

        setTitle("");

        CookieSyncManager.createInstance(getContext());
        // Removing every WebView cookie means the dialog loads without any Facebook session
        // cookies stored earlier.
        CookieManager.getInstance().removeAllCookie();

        webView = new WebView(getContext());
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        webView.setLayoutParams(
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT));
        // With response_type=token, the token comes back inside the redirect URL itself, which
        // handleUrl then parses. The redirect address is URI-encoded because it is passed as a
        // query value.
        webView.loadUrl(
                "https://www.facebook.com/dialog/oauth" +
                "?scope=email" +
                "&response_type=token" +
                "&client_id="+CLIENT_ID +
                "&redirect_uri=" + Uri.encode(REDIRECT_URI));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view,
                                        int errorCode, String description, String failingUrl) {
                NotificationManager.getInstance().add(new ErrorNotification(
                        "Uh oh!",
                        "Could not connect to Facebook!"));
                previous();
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                handleUrl(url);
                // handleUrl runs first; returning true for a redirect URL stops the WebView from
                // loading it, and every other URL loads normally.
                return url.startsWith(REDIRECT_URI);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progress = newProgress;
                if (newProgress < 100) {
                    setLoading(true);
                } else {
                    // When progress reaches 100, the view scrolls by one pixel now and back after
                    // 100 ms. The delayed task checks progress again, so a load that began in the
                    // meantime keeps the loading state on.
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            webView.scrollTo(0, 1);
                        }
                    });
                    webView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            webView.scrollTo(0, 0);
                            setLoading(progress != 100);
                        }
                    }, 100);
                }
                handleUrl(webView.getUrl());
            }
        });

        addStaticView(webView);
    }

    private void handleUrl(String url) {
        if (url == null || url.equals(currentUrl))
            return;

        currentUrl = url;
        if (url.startsWith(REDIRECT_URI)) {
            // Blanking the WebView keeps the redirect page from being shown while the token is
            // sent.
            webView.loadData("", "text/plain", null);

            // A lazy run of non-space characters ending at the first '&' that follows. For
            // example, "…#access_token=AB12&expires_in=5" yields "AB12", while a token at the very
            // end of the URL with no '&' after it does not match.
            Pattern pattern = Pattern.compile(
                    "access_token=(\\S+?)&");
            Matcher url_matcher = pattern.matcher(url);
            if (url_matcher.find()) {
                AuthenticateUserWithFacebook operation =
                        new AuthenticateUserWithFacebook();
                operation.fbtoken = url_matcher.group(1);
                operation.setObserver(new OperationObserver(true) {
                    @Override
                    protected void onSuccess(OperationBase operation) {
                        close();
                    }

                    @Override
                    protected void onFailure(OperationBase operation) {
                        NotificationManager.getInstance().add(
                                new ErrorNotification(
                                        "Uh oh!",
                                        "Could not connect to Facebook!"));
                        previous();
                    }
                });

                operationHandler.sendOperation(operation);
            } else {
                // On the no-match path no operation is sent, and the view stays on the blank page.
                Log.wtf(
                        "matcher error",
                        url);
            }
        }
    }
}
