/*
 * Web view client that keeps one start URL. It logs page starts and load errors, dismisses the
 * app-wide progress dialog when any page finishes, and sends the view back to the start URL after
 * a page whose address mentions logout or success.
 */
package com.store.galaxygamehub.extension;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.store.galaxygamehub.MainApplication;

public class DisqusWebView extends WebViewClient {

    /**
     * The start URL given at construction; it is reloaded after logout or success pages and is
     * also logged by the newer error callback.
     */
    private String myUrl;

    public DisqusWebView(String _myURL) {
        myUrl = _myURL;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Log.i("Page started", url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Log.i("Disqus error", "failed: " + failingUrl + ", error code: " + errorCode + " [" + description + "]");
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // This overload logs the stored start URL, not the address of the failed request.
        Log.i("Disqus error", "failed: " + myUrl + ", error code: " + error.getErrorCode() + " [" + error.getDescription() + "]");
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        MainApplication.getInstance().dismissProgressDialog();
        // indexOf > -1 and contains are the same substring test, so a finished URL ending in
        // "/logout" reloads myUrl.
        if (url.indexOf("logout") > -1 || url.contains("success"))
            view.loadUrl(myUrl);
    }
}
