/*
 * Shows a monthly team of eleven players with their jerseys, a like/dislike vote and a comment
 * page in a WebView. onCreate wires the toolbar and views, then SetupLike requests the league
 * data. Its callback fills the names, jerseys, period and web page, and only then attaches the
 * vote listeners, so ProcessLike never runs before inputLikeModel exists. inputLikeModel is the
 * vote to send and loadedLikeModel mirrors what the server last reported. ProcessLike compares the
 * two to choose between a like request and an unlike request.
 */
package com.store.galaxygamehub.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.store.galaxygamehub.MainApplication;
import com.store.galaxygamehub.R;
import com.store.galaxygamehub.data.Callback;
import com.store.galaxygamehub.data.Data;
import com.store.galaxygamehub.data.LocalData;
import com.store.galaxygamehub.extension.DisqusWebView;
import com.store.galaxygamehub.extension.ImageTarget;
import com.store.galaxygamehub.model.MonthlyLeagueModel;
import com.store.galaxygamehub.model.MonthlyLikeModel;
import com.store.galaxygamehub.model.MonthlyTeamModel;
import com.store.galaxygamehub.util.Utilities;

import java.util.HashMap;
import java.util.Map;

public class MonthlyTeamActivity extends AppCompatActivity implements View.OnClickListener
{

    private    Button            likeButton, disLikeButton;
    private    TextView          period;
    /**
     * Vote sent to the server, rebuilt on every league load; its Status is set by ProcessLike just
     * before each request.
     */
    private    MonthlyLikeModel  inputLikeModel;
    /**
     * Last known server vote, or null when the league response carried none; replaced on each
     * league load and updated after each successful request.
     */
    private    MonthlyLikeModel  loadedLikeModel;
    private    TextView[]        monthlyText;
    private    ImageView[]       monthlyImage;
    private    WebView           webDisqus;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monthly_team);
        // SetupLike reads LocalData.subscriber.subscriberID, so the subscriber has to be loaded
        // before it runs.
        if (LocalData.subscriber == null)
            LocalData.getInstance().getSubscriber();
        ToolbarSetup();
        ViewSetup();
        // onResume follows onCreate and calls SetupLike as well, so the league request is sent on
        // every resume, including the first.
        SetupLike();
    }

    private void ToolbarSetup()
    {
        Toolbar toolbar = (Toolbar) findViewById(R.id.monthly_team_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    private void ViewSetup()
    {
        //find
        findViewById(R.id.monthly_team_backButton).setOnClickListener(this);
        disLikeButton = (Button) findViewById(R.id.monthly_team_disLikeButton);
        likeButton = (Button) findViewById(R.id.monthly_team_likeButton);
        period = (TextView) findViewById(R.id.monthly_team_period);
        //images
        monthlyImage = new ImageView[11];
        monthlyImage[0] = (ImageView) findViewById(R.id.monthly_team_goalkeeperimage);
        monthlyImage[1] = (ImageView) findViewById(R.id.monthly_team_defenderimage1);
        monthlyImage[2] = (ImageView) findViewById(R.id.monthly_team_defenderimage2);
        monthlyImage[3] = (ImageView) findViewById(R.id.monthly_team_defenderimage3);
        monthlyImage[4] = (ImageView) findViewById(R.id.monthly_team_defenderimage4);
        monthlyImage[5] = (ImageView) findViewById(R.id.monthly_team_midimage1);
        monthlyImage[6] = (ImageView) findViewById(R.id.monthly_team_midimage2);
        monthlyImage[7] = (ImageView) findViewById(R.id.monthly_team_midimage3);
        monthlyImage[8] = (ImageView) findViewById(R.id.monthly_team_midimage4);
        monthlyImage[9] = (ImageView) findViewById(R.id.monthly_team_forwardimage1);
        monthlyImage[10] = (ImageView) findViewById(R.id.monthly_team_forwardimage2);
        //ImageView End
        //TextView Start
        monthlyText = new TextView[11];
        monthlyText[0] = (TextView) findViewById(R.id.monthly_team_goalkeepertext);
        monthlyText[1] = (TextView) findViewById(R.id.monthly_team_defendertext1);
        monthlyText[2] = (TextView) findViewById(R.id.monthly_team_defendertext2);
        monthlyText[3] = (TextView) findViewById(R.id.monthly_team_defendertext3);
        monthlyText[4] = (TextView) findViewById(R.id.monthly_team_defendertext4);
        monthlyText[5] = (TextView) findViewById(R.id.monthly_team_midtext1);
        monthlyText[6] = (TextView) findViewById(R.id.monthly_team_midtext2);
        monthlyText[7] = (TextView) findViewById(R.id.monthly_team_midtext3);
        monthlyText[8] = (TextView) findViewById(R.id.monthly_team_midtext4);
        monthlyText[9] = (TextView) findViewById(R.id.monthly_team_forwardtext1);
        monthlyText[10] = (TextView) findViewById(R.id.monthly_team_forwardtext2);
        //TextView End
        webDisqus = (WebView) findViewById(R.id.monthly_team_webview);
        WebSettings webSettings = webDisqus.getSettings();
        // JavaScript is turned on for the comment page loaded by LoadWebView.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
    }

    private void SetupLike()
    {
        Map<String, String> inputParams;
        inputParams = new HashMap<>();
        // The request is keyed by the subscriber, so the response can carry this user's own vote
        // in monthlyLike.
        inputParams.put("UserID", String.valueOf(LocalData.subscriber.subscriberID));
        MainApplication.getInstance().showProgressDialog(MonthlyTeamActivity.this);
        Data.getInstance().ListMonthlyLeagues(inputParams, new Callback()
        {
            @Override
            public void completedListMonthlyLeagues(MonthlyLeagueModel monthlyLeagues, int likes, int dislikes)
            {
                loadedLikeModel = monthlyLeagues.monthlyLike;
                LoadLike(monthlyLeagues.monthlyLike, monthlyLeagues.MonthlyID);
                period.setText(Utilities.ParseDateToMalay(monthlyLeagues.Period));
                LoadMonthlyView(monthlyLeagues.teams);
                LoadWebView(monthlyLeagues.MonthlyDisqus);
                MainApplication.getInstance().dismissProgressDialog();
                // The vote buttons become clickable only once LoadLike has built inputLikeModel
                // and loadedLikeModel holds the server's vote.
                likeButton.setOnClickListener(MonthlyTeamActivity.this);
                disLikeButton.setOnClickListener(MonthlyTeamActivity.this);
            }
        });
    }

    private void LoadLike(MonthlyLikeModel likeModel, int monthlyID)
    {
        if (LocalData.subscriber == null)
            LocalData.getInstance().getSubscriber();
        inputLikeModel = new MonthlyLikeModel();
        inputLikeModel.MonthlyID = monthlyID;
        inputLikeModel.UserID = LocalData.subscriber.subscriberID;
        // Placeholder status; ProcessLike replaces it with 1 or 0 before anything is sent.
        inputLikeModel.Status = -2;
        // With no earlier vote, LikeID keeps its default and both buttons keep their layout
        // images.
        if (likeModel != null)
        {
            inputLikeModel.LikeID = likeModel.LikeID;
            // Status 1 marks a like and 0 a dislike; the dislike image is shown at rotation 0,
            // while the unselected dislike is the like image turned 180 degrees.
            if (likeModel.Status == 1)
                likeButton.setBackgroundResource(R.mipmap.like_selected);
            else if (likeModel.Status == 0)
            {
                disLikeButton.setBackgroundResource(R.mipmap.dislike_selected);
                disLikeButton.setRotation(0);
            }
        }
    }

    private void LoadMonthlyView(MonthlyTeamModel[] teams)
    {
        // The value from getScale(30), cast to int, serves as both width and height, so jerseys
        // are resized to a square.
        int scale = (int) MainApplication.getInstance().getScale(30);
        //Iterate array of monthlyTeamModel
        for (int i = 0; i < teams.length; i++)
        {
            monthlyText[i].setText(teams[i].Name);
            ImageTarget target = new ImageTarget(monthlyImage[i], teams[i].JerseyImage);
            // Picasso keeps only a weak reference to a Target, so storing it as the view's tag
            // keeps it alive until the image arrives.
            monthlyImage[i].setTag(target);
            Picasso.with(MonthlyTeamActivity.this)
                    .load(teams[i].JerseyImage)
                    .resize(scale, scale)
                    .error(R.drawable.inikanbola_jersey)
                    .placeholder(R.drawable.inikanbola_jersey)
                    .into(target);
        }

    }

    private void LoadWebView(String monthlyDisqus)
    {
        // The league callback can arrive after the activity is destroyed; the page is then not
        // loaded.
        if (!isDestroyed())
        {
            MainApplication.getInstance().showProgressDialog(MonthlyTeamActivity.this);
            // The WebViewClient is given the same URL that is loaded below, built from the
            // league's comment id.
            webDisqus.setWebViewClient(new DisqusWebView("http://www.football-portal.example/CMS/index.php?r=subscribers/monthlyComment&disqusID="
                    + monthlyDisqus));
            webDisqus.setWebChromeClient(new WebChromeClient());
            webDisqus.loadUrl("http://www.football-portal.example/CMS/index.php?r=subscribers/monthlyComment&disqusID="
                    + monthlyDisqus);
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.monthly_team_backButton:
                onBackPressed();
                break;
            case R.id.monthly_team_disLikeButton:
                ProcessLike(false);
                break;
            case R.id.monthly_team_likeButton:
                ProcessLike(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed()
    {
        finish();
        // The transition call must follow finish() to replace the default exit animation with a
        // slide to the right.
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        SetupLike();
        MainApplication.getInstance().CheckDailyBonus(this, getFragmentManager());
    }

    @Override
    public void onDestroy()
    {
        // Dismissed before super so a dialog shown for a request still in flight does not outlive
        // the activity.
        MainApplication.getInstance().dismissProgressDialog();
        super.onDestroy();
    }

    private void ProcessLike(final boolean like)
    {
        inputLikeModel.Status = like ? 1 : 0;
        MainApplication.getInstance().showProgressDialog(MonthlyTeamActivity.this);

        // A like request is sent when there is no stored vote or the press differs from the server
        // vote; pressing the same button again sends an unlike. Example: loaded Status 1 with
        // LikeID 5; pressing like gives Status 1, LikeID 5, no difference, so unlike; pressing
        // dislike gives 0 against 1, so a like request with Status 0 switches the vote.
        if (inputLikeModel.LikeID == 0 || inputLikeModel.Status != loadedLikeModel.Status)
            Data.getInstance().LikeMonthlyLeague(inputLikeModel, new Callback()
            {
                @Override
                public void completedLikeMonthlyLeagueSuccess(String msg, int likeID)
                {
                    MainApplication.getInstance().dismissProgressDialog();
                    // The returned id is kept in both models, so a later press of the same button
                    // finds a non-zero LikeID and equal statuses and takes the unlike branch.
                    inputLikeModel.LikeID = likeID;
                    if (loadedLikeModel == null)
                        loadedLikeModel = new MonthlyLikeModel();
                    loadedLikeModel.LikeID = likeID;
                    loadedLikeModel.Status = like ? 1 : 0;
                    if (like)
                    {
                        likeButton.setBackgroundResource(R.mipmap.like_selected);
                        // The unselected dislike button reuses the like image turned 180 degrees;
                        // the selected dislike image is shown upright.
                        disLikeButton.setBackgroundResource(R.mipmap.like_unselected);
                        disLikeButton.setRotation(180);
                    }
                    else
                    {
                        likeButton.setBackgroundResource(R.mipmap.like_unselected);
                        disLikeButton.setBackgroundResource(R.mipmap.dislike_selected);
                        disLikeButton.setRotation(0);
                    }
                }

                @Override
                public void completedLikeMonthlyLeagueFail(String msg)
                {
                    MainApplication.getInstance().dismissProgressDialog();
                    Toast.makeText(MonthlyTeamActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            });
        else
            Data.getInstance().UnlikeMonthlyLeague(inputLikeModel, new Callback()
            {
                @Override
                public void completedUnlikeMonthlyLeagueSuccess(String msg)
                {
                    MainApplication.getInstance().dismissProgressDialog();
                    // Clearing both sides means the next press of either button fails the status
                    // comparison and goes through the like branch as a fresh vote.
                    inputLikeModel.LikeID = 0;
                    // -1 matches neither 1 nor 0, so any next press counts as a change.
                    loadedLikeModel.Status = -1;
                    if (like)
                    {
                        // Only the pressed button is reset, because an unlike is sent only when
                        // the press matches the current vote, leaving the other button already
                        // unselected.
                        likeButton.setBackgroundResource(R.mipmap.like_unselected);
                    }
                    else
                    {
                        disLikeButton.setBackgroundResource(R.mipmap.like_unselected);
                        disLikeButton.setRotation(180);
                    }
                }

                @Override
                public void completedUnlikeMonthlyLeagueFail(String msg)
                {
                    MainApplication.getInstance().dismissProgressDialog();
                    Toast.makeText(MonthlyTeamActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            });
    }

}
