/*
 * Shows a web comment page for the current news item inside a `WebView`, with a toolbar title, a
 * back button and a refresh button. The page URL is built from `LocalData`'s news model `DisqusID`
 * on every load, so it follows whatever news item is current at that moment. `onResume` also runs
 * the application's daily-bonus check each time the screen comes back to the foreground.
 */
package com.store.galaxygamehub.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.store.galaxygamehub.MainApplication;
import com.store.galaxygamehub.R;
import com.store.galaxygamehub.data.LocalData;
import com.store.galaxygamehub.extension.DisqusWebView;

public class ChatActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Kept as a field so the refresh button can reload the same view.
     */
    private WebView webDisqus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        LinearLayout backButton = (LinearLayout) findViewById(R.id.chat_backButton);
        backButton.setOnClickListener(this);

        LinearLayout refreshButton = (LinearLayout) findViewById(R.id.chat_refreshButton);
        refreshButton.setOnClickListener(this);

        ToolbarSetup();
        WebviewSetup();
    }

    /**
     * Setting up toolbar title and options menu
     */
    private void ToolbarSetup() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.chat_toolbar);
        TextView toolbarTitle = ((TextView) toolbar.findViewById(R.id.chat_title));
        toolbarTitle.setText("Ruangan Sembang");

        setSupportActionBar(toolbar);
        // Hides the default action-bar title, so only the custom `TextView` in the toolbar shows a
        // title.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    private void WebviewSetup() {
        webDisqus = (WebView) findViewById(R.id.chat_webview);
        WebSettings webSettings = webDisqus.getSettings();
        // JavaScript is enabled so the loaded page's scripts can run.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webDisqus.requestFocusFromTouch();
        // The progress dialog is shown before the page starts loading; this class never dismisses
        // it itself.
        MainApplication.getInstance().showProgressDialog(ChatActivity.this);

        // The same URL string, built from the current news model, is used here for the client, for
        // the first load and for each refresh.
        DisqusWebView disqusWebView = new DisqusWebView("http://www.news-portal.example/CMS/index.php?r=subscribers/newsComment&disqusID=" + LocalData.getInstance().getNewsModel().DisqusID);
        webDisqus.setWebViewClient(disqusWebView);
        webDisqus.setWebChromeClient(new WebChromeClient());
        webDisqus.loadUrl("http://www.news-portal.example/CMS/index.php?r=subscribers/newsComment&disqusID=" + LocalData.getInstance().getNewsModel().DisqusID);
    }

    /**
     * Flag all onclick event for this activity
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chat_backButton:
                onBackPressed();
                break;

            case R.id.chat_refreshButton:
                // The progress dialog is shown again for each refresh, matching the first load.
                MainApplication.getInstance().showProgressDialog(ChatActivity.this);
                webDisqus.loadUrl("http://www.news-portal.example/CMS/index.php?r=subscribers/newsComment&disqusID=" + LocalData.getInstance().getNewsModel().DisqusID);
                break;
        }
    }

    /**
     * Flag all onbackpressed event in this activity (including toolbar action back)
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, the first one included, and passes the framework fragment manager
        // rather than the support one.
        MainApplication.getInstance().CheckDailyBonus(this, getFragmentManager());
    }
}
