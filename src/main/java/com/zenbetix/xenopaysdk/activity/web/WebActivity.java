/*
 * start() opens this screen for a result, passing a title and an address as extras. onCreate shows
 * the title, loads the address into a WebView and checks each navigation the page starts. The
 * caller's onActivityResult then gets RESULT_OK with the "user_id" extra, or no result when the
 * user backs out.
 */
package com.zenbetix.xenopaysdk.activity.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbetix.xenopaysdk.R;

/**
 * Shows one page of the wallet's web site (sign-up, password reset). When the site sends the
 * browser to an address carrying "user_id" (a finished sign-up), the screen closes with RESULT_OK
 * and that id.
 */
public class WebActivity extends AppCompatActivity {
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_URL = "url";

    public static void start(Activity activity, String title, String url, int requestCode) {
        Intent starter = new Intent(activity, WebActivity.class);
        starter.putExtra(EXTRA_TITLE, title);
        starter.putExtra(EXTRA_URL, url);

        // The caller receives the outcome in onActivityResult under this requestCode.
        activity.startActivityForResult(starter, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        TextView titleTextView = findViewById(R.id.aw_text_title);
        ImageView backImg = findViewById(R.id.aw_img_back);
        WebView webView = findViewById(R.id.aw_web_view);

        titleTextView.setText(getIntent().getStringExtra(EXTRA_TITLE));
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow behaves like the system back key and closes the screen without
                // setting a result, so the caller sees RESULT_CANCELED.
                onBackPressed();
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any address with a non-empty user_id query parameter ends the screen; for
                // example, a query of user_id=42 returns "42" to the caller.
                String userId = Uri.parse(url).getQueryParameter("user_id");
                if (userId != null && !userId.isEmpty()) {
                    Intent result = new Intent();
                    result.putExtra("user_id", userId);
                    setResult(Activity.RESULT_OK, result);
                    finish();
                    // Returning true stops the WebView from loading that address, since the screen
                    // is closing.
                    return true;
                }
                // Returning false lets every other address load inside this WebView rather than
                // being handed to an outside app.
                return false;
            }
        });
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}
