/*
 * Shows a terms page in a WebView, with MainApplication's shared progress dialog shown before each
 * load and dismissed by the WebViewClient when a page finishes. onCreate sets up the WebView,
 * loads a blank page, then posts one load that runs after onCreate returns and a second one one
 * second later. Back, from either the system key or the layout's back button routed through
 * onClick, opens SettingsActivity unless the screen was started with the isSignUp extra set to
 * true. In both cases the screen then finishes with a slide animation.
 */
package com.store.galaxygamehub.activity.settings;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.store.galaxygamehub.MainApplication;
import com.store.galaxygamehub.R;
import com.store.galaxygamehub.activity.SettingsActivity;

public class TermConditionActivity  extends AppCompatActivity implements View.OnClickListener {

    /**
     * Read from the "isSignUp" intent extra, defaulting to false; when true, leaving only finishes
     * this screen and opens no other.
     */
    private boolean isSignUp=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_term_condition);

        isSignUp=getIntent().getBooleanExtra("isSignUp", false);

        LinearLayout backButton=(LinearLayout) findViewById(R.id.termcondition_backButton);
        backButton.setOnClickListener(this);

        final WebView browser = (WebView) findViewById(R.id.termcondition_webview);
        browser.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        browser.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        browser.getSettings().setLayoutAlgorithm(
                WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        browser.getSettings().setJavaScriptEnabled(
                true);
        // A transparent background lets the layout behind show through until page content is
        // drawn.
        browser.setBackgroundColor(Color.TRANSPARENT);
        browser.loadUrl("about:blank");

        // Each page that finishes loading closes the shared progress dialog, which ends the
        // spinner shown before each posted load.
        browser.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                MainApplication.getInstance().dismissProgressDialog();

            }

        });


        // Posting defers the dialog and the load until the current message is done, so they run
        // after onCreate has returned.
        browser.post(new Runnable() {
            public void run() {
                MainApplication.getInstance().showProgressDialog(TermConditionActivity.this);
                browser.loadUrl("https://www.terms-portal.example/termasyarat.php");
            }
        });

        // Loads the same URL again 1000 ms later and shows the dialog again, unless the screen was
        // left meanwhile. onPageFinished dismisses it each time.
        browser.postDelayed(new Runnable() {
            public void run() {
                if (isFinishing()) return;
                MainApplication.getInstance().showProgressDialog(TermConditionActivity.this);
                browser.loadUrl("https://www.terms-portal.example/termasyarat.php");
            }
        }, 1000);


    }
    @Override
    public void onBackPressed() {

        // Outside the sign-up flow, back goes to SettingsActivity explicitly instead of relying on
        // the back stack.
        if(!isSignUp) {

            Intent i = new Intent(TermConditionActivity.this, SettingsActivity.class);
            startActivity(i);

        }
        // Called just before finish so that the slide animation is used for this exit.
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }

    @Override
    protected void onResume(){
        super.onResume();

    }

    @Override
    public void onClick(View v) {
        // Only the back button's id is handled; clicks from any other view do nothing.
        switch(v.getId()){
            case R.id.termcondition_backButton:
                onBackPressed();
                break;
        }
    }
}
