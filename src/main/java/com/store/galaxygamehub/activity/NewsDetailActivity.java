/*
 * Shows one news item and lets the user like, dislike, comment on or share it. The item comes from
 * LocalData, or from a GetNotifiedNews request when the intent carries a NewsID. InitNews fills
 * the header views and turns the item's bracket-tagged body into a column of text, image and video
 * views, with an ad drawn in after one randomly chosen entry. The news field is shared state:
 * onCreate and onResume reload it from LocalData, the fetch and vote callbacks save it back, and
 * onBackPressed clears it. ProcessLike uses newslikeId and the stored status to choose between a
 * vote request and an undo request.
 */
package com.store.galaxygamehub.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.store.galaxygamehub.MainApplication;
import com.store.galaxygamehub.R;
import com.store.galaxygamehub.data.Callback;
import com.store.galaxygamehub.data.Data;
import com.store.galaxygamehub.data.LocalData;
import com.store.galaxygamehub.model.NewsLikeModel;
import com.store.galaxygamehub.model.NewsModel;
import com.store.galaxygamehub.model.NewstaggerModel;
import com.store.galaxygamehub.util.APIConstant;
import com.store.galaxygamehub.util.Utilities;
import com.thefinestartist.ytpa.enums.Quality;
import com.thefinestartist.ytpa.utils.YouTubeThumbnail;
import com.thefinestartist.ytpa.utils.YouTubeUrlParser;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.StringTokenizer;

import org.adxify.type.AdxRequestResponds;
import org.adxify.type.AdxView;

/**
 * Handles clicks for the back, like, dislike, chat and share controls through the single onClick
 * switch below.
 */
public class NewsDetailActivity extends AppCompatActivity implements View.OnClickListener {

    private LinearLayout backButton;
    private Button likeButton;
    private Button disLikeButton;
    private Button chatButton;
    private Button shareButton;

    private LinearLayout contentLayout;
    private TextView tag;
    private TextView title;
    private TextView publishDate;
    private TextView source;
    private TextView category;
    private ImageView image;
    private ImageView featured;

    /**
     * Id of the current user's vote record, where 0 means no vote. InitNews sets it from the
     * model, a successful vote sets it to the server's likeId, and an undo resets it to 0.
     * ProcessLike reads it to choose between LikeNews and UnLikeNews.
     */
    private int newslikeId = 0;

    /**
     * Stays null until a stored or fetched model is available, so the share and vote handlers
     * check it before use.
     */
    private NewsModel news;

    /**
     * Assigned only in InitNews, so it is still null when no item was shown; onBackPressed checks
     * for that.
     */
    private WebView webDisqus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);

        // Asks LocalData to load the subscriber when the static field is still empty; the fetch
        // below and ProcessLike read subscriberID from it.
        if(LocalData.subscriber == null)
            LocalData.getInstance().getSubscriber();

        Utilities.printLog("NewsDetailActivity.....................");

        ToolbarSetup();

        // Must run before InitNews, which writes into the views bound here.
        ViewSetup();

        news = LocalData.getInstance().getNewsModel();

        // A NewsID extra always forces a fetch, even when a model is stored. With no stored model
        // and no NewsID, the fetch is sent with NewsID 0, the getIntExtra default.
        if ((news != null) && !getIntent().hasExtra("NewsID")) {
            InitNews();
        } else {
            Map<String, String> inputParams = new HashMap<String, String>();
            // When APIConstant.jovialServer is set, a fixed UserID is sent in place of the
            // subscriber's id.
            if (APIConstant.jovialServer) {
                inputParams.put("UserID", "11438");
            } else {
                inputParams.put("UserID", String.valueOf(LocalData.subscriber.subscriberID));
            }
            inputParams.put("NewsID", String.valueOf(getIntent().getIntExtra("NewsID", 0)));

            // The result is saved to LocalData even when it is null, which overwrites any stored
            // model; the screen is only filled for a non-null result.
            Data.getInstance().GetNotifiedNews(inputParams, new Callback() {
                @Override
                public void completedGetNotifiedNews(NewsModel newsModel) {
                    MainApplication.getInstance().dismissProgressDialog();
                    news = newsModel;
                    LocalData.getInstance().saveNewsModel(news);
                    if (newsModel != null) {
                        InitNews();
                    }
                }
            });
        }
    }

    /**
     * The title is hidden because the layout's own views show the heading.
     */
    private void ToolbarSetup() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.newsdetail_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    private void ViewSetup() {
        backButton = (LinearLayout) findViewById(R.id.newsdetail_backButton);
        backButton.setOnClickListener(this);

        likeButton = (Button) findViewById(R.id.newsdetail_likeButton);
        likeButton.setOnClickListener(this);

        disLikeButton = (Button) findViewById(R.id.newsdetail_disLikeButton);
        disLikeButton.setOnClickListener(this);

        chatButton = (Button) findViewById(R.id.newsdetail_chatButton);
        chatButton.setOnClickListener(this);

        shareButton = (Button) findViewById(R.id.newsdetail_shareButton);
        shareButton.setOnClickListener(this);

        contentLayout = (LinearLayout) findViewById(R.id.newsdetail_contentlayout);

        tag = (TextView) findViewById(R.id.newsdetail_tag);
        title = (TextView) findViewById(R.id.newsdetail_title);
        publishDate = (TextView) findViewById(R.id.newsdetail_publishdate);
        source = (TextView) findViewById(R.id.newsdetail_source);
        category = (TextView) findViewById(R.id.newsdetail_category);

        image = (ImageView) findViewById(R.id.newsdetail_image);
        featured = (ImageView) findViewById(R.id.newsdetail_featured);
    }

    /**
     * Requires news to be non-null. Fills the header, rebuilds NewsContent from NewsContent2 and
     * appends one view per entry to contentLayout, so calling it twice would duplicate the body.
     */
    private void InitNews() {
        if(news.newsLikeModel != null) {
            newslikeId = news.newsLikeModel.LikeId;
            // Status 1 marks the like button and 0 marks the dislike button; any other value, such
            // as -1 after an undo, leaves both buttons unselected.
            if(news.newsLikeModel.Status == 1) {
                likeButton.setBackgroundResource(R.mipmap.like_selected);
            } else if(news.newsLikeModel.Status == 0) {
                disLikeButton.setBackgroundResource(R.mipmap.dislike_selected);
                disLikeButton.setRotation(0);
            }
        }

        // Shows the first tag whose name contains "Liga" or "Piala" and hides the tag view when
        // none matches.
        String tagName = "";
        if (news.newstagger != null) {
            for (NewstaggerModel item : news.newstagger) {
                if(item.tag != null) {
                    if(item.tag.TagName.contains("Liga") ||
                            item.tag.TagName.contains("Piala")) {
                        tagName = item.tag.TagName;
                        break;
                    }
                }
            }
        }
        if(!tagName.isEmpty()) {
            tag.setText(tagName);
        } else {
            tag.setVisibility(View.GONE);
        }
        title.setText(news.NewsTitle);
        try {
            // Reformats the date from viewDateTimeFormat to viewDateFormat; if parsing fails, the
            // raw string is shown after the label.
            Date date = Utilities.viewDateTimeFormat.parse(news.PublishDate);
            publishDate.setText(getString(R.string.publishdate) + Utilities.viewDateFormat.format(date));
        } catch (ParseException e) {
            e.printStackTrace();
            publishDate.setText(getString(R.string.publishdate) + news.PublishDate);
        }
        source.setText(getString(R.string.source) + news.Source);

        // Featured 0 hides the badge and any other value shows it; only value 2 also swaps in the
        // logo and shows the first tag's name as the category.
        featured.setVisibility((news.Featured == 0) ? View.GONE : View.VISIBLE);
        if (news.Featured == 2) {
            if (news.newstagger != null) {
                if (news.newstagger.length > 0 && news.newstagger[0].tag != null) {
                    featured.setImageDrawable(getResources().getDrawable(R.drawable.semuanya_bola_logo_min));
                    category.setVisibility(View.VISIBLE);
                    category.setText(getString(R.string.category) + news.newstagger[0].tag.TagName);
                }
            }
        }

        int size = (int) MainApplication.getInstance().getScale(200);

        Picasso.with(this)
                .load(news.NewsPicture)
                .resize(image.getMeasuredWidth(), size)
                .error(R.drawable.default_bola_bg)
                .placeholder(R.drawable.default_bola_bg)
                .into(image);

        int margin = (int) MainApplication.getInstance().getScale(16);
        int marginvertical = (int) MainApplication.getInstance().getScale(4);

        // Picks a random ad slot in 0..length-1 of the server's NewsContent. A null or empty array
        // makes nextInt throw; the catch then sets NewsContent to the single entry NewsContent2
        // and leaves the slot at 1.
        int showAdsLocation = 1;
        try {
            showAdsLocation = new Random().nextInt(news.NewsContent.length);
        } catch (Throwable t) {
            news.NewsContent = new String[1];
            news.NewsContent[0] = news.NewsContent2;
        }

        // Splits NewsContent2 at each '['. A token that starts with "img ", "youtube " or
        // "facebook " holds a link up to ']'; any text after ']' longer than 5 chars is added as a
        // Text entry before the media entry. Example: "intro [img pic.jpg]a caption" gives
        // Text=>intro, Text=>a caption, Image=>pic.jpg. A tagged token with no ']' throws, and the
        // outer catch keeps NewsContent as it was.
        try {
            ArrayList<String> newsArray = new ArrayList<>();
            StringTokenizer str = new StringTokenizer(news.NewsContent2, "[");

            while (str.hasMoreTokens()) {
                String temp = str.nextToken();

                if (temp.startsWith("img ")) {
                    Utilities.printLog("******* " + temp.substring(4, temp.indexOf("]")));
                    try {
                        String t1 = temp.substring(temp.indexOf("]") + 1);
                        Utilities.printLog("******* " + t1);
                        if (t1.length() > 5) {
                            newsArray.add("Text=>" + temp.substring(temp.indexOf("]") + 1));
                        }
                    } catch (Throwable t) {
                    }
                    newsArray.add("Image=>" + temp.substring(4, temp.indexOf("]")));
                } else if (temp.startsWith("youtube ")) {
                    Utilities.printLog("******* " + temp.substring(8, temp.indexOf("]")));
                    try {
                        String t1 = temp.substring(temp.indexOf("]") + 1);
                        Utilities.printLog("******* " + t1);
                        if (t1.length() > 5) {
                            newsArray.add("Text=>" + temp.substring(temp.indexOf("]") + 1));
                        }
                    } catch (Throwable t) {
                    }
                    newsArray.add("Video=>" + temp.substring(8, temp.indexOf("]")));
                } else if (temp.startsWith("facebook ")) {
                    Utilities.printLog("******* " + temp.substring(8, temp.indexOf("]")));
                    try {
                        String t1 = temp.substring(temp.indexOf("]") + 1);
                        Utilities.printLog("******* " + t1);
                        if (t1.length() > 5) {
                            newsArray.add("Text=>" + temp.substring(temp.indexOf("]") + 1));
                        }
                    } catch (Throwable t) {
                    }
                    newsArray.add("Video=>" + temp.substring(8, temp.indexOf("]")));
                } else {
                    newsArray.add("Text=>" + temp);
                }
            }
            // Replaces the server's array with the parsed entries, which the loop below renders.
            news.NewsContent = new String[newsArray.size()];
            for (int i = 0; i < news.NewsContent.length; i++) {
                news.NewsContent[i] = "" + newsArray.get(i);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // The slot was drawn against the old array length, so it is moved back by one only when it
        // equals the new length. Example: old length 5, new length 3 and slot 4 means no entry
        // matches and no ad is requested.
        if (showAdsLocation == news.NewsContent.length) showAdsLocation--;
        // Each entry's prefix picks the view type. Any entry without an Image=> or Video=> prefix,
        // including unparsed server entries, is rendered as HTML text.
        for (int i = 0; i < news.NewsContent.length; i++) {
            String content = news.NewsContent[i];
            if (content.startsWith("Image=>")) {
                content = content.replace("Image=>", "").trim();

                // Media views get a fixed height of 200 scaled units, 16-unit side margins and a
                // 4-unit bottom margin.
                LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        (int) MainApplication.getInstance().getScale(200));
                linearLayoutParams.setMargins(margin, 0, margin, marginvertical);

                ImageView imagecontent = new ImageView(this);
                imagecontent.setLayoutParams(linearLayoutParams);

                Picasso.with(this)
                        .load(content)
                        .resize(image.getMeasuredWidth(), size)
                        .error(R.drawable.default_bola_bg)
                        .placeholder(R.drawable.default_bola_bg)
                        .into(imagecontent);

                contentLayout.addView(imagecontent);
            } else if (content.startsWith("Video=>")) {
                content = content.replace("Video=>", "").trim();

                LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        (int) MainApplication.getInstance().getScale(200));
                linearLayoutParams.setMargins(margin, 0, margin, marginvertical);

                // Stacks the thumbnail and a play overlay in one RelativeLayout; the overlay is
                // added second, so it is drawn on top.
                RelativeLayout videoLayout = new RelativeLayout(this);
                videoLayout.setLayoutParams(linearLayoutParams);
                videoLayout.setPadding(0, marginvertical, 0, marginvertical);
                videoLayout.requestLayout();

                ImageView videoplay = new ImageView(this);
                videoplay.setLayoutParams(linearLayoutParams);
                // Semi-transparent black, so the thumbnail shows through behind the play icon.
                videoplay.setBackgroundColor(Color.parseColor("#80000000"));
                videoplay.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                Picasso.with(this)
                        .load(R.drawable.play)
                        .error(R.drawable.default_bola_bg)
                        .placeholder(R.drawable.default_bola_bg)
                        .into(videoplay);

                ImageView videocontent = new ImageView(this);
                videocontent.setLayoutParams(linearLayoutParams);
                videocontent.setScaleType(ImageView.ScaleType.CENTER_CROP);

                // The id is captured once, so the click opens VideoActivity with the same video
                // whose thumbnail is loaded below.
                final String videoID = YouTubeUrlParser.getVideoId(content);
                videocontent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(NewsDetailActivity.this, VideoActivity.class);
                        intent.putExtra("VideoID", videoID);
                        startActivity(intent);
                        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    }
                });

                Picasso.with(this)
                        .load(YouTubeThumbnail.getUrlFromVideoId(videoID, Quality.HIGH))
                        .resize(image.getMeasuredWidth(), size)
                        .error(R.drawable.default_bola_bg)
                        .placeholder(R.drawable.default_bola_bg)
                        .into(videocontent);

                videoLayout.addView(videocontent);
                videoLayout.addView(videoplay);

                contentLayout.addView(videoLayout);
            } else {
                content = content.replace("Text=>", "").trim();

                LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                linearLayoutParams.setMargins(margin, 0, margin, marginvertical);

                TextView textcontent = new TextView(this);
                // Renders the entry's markup; LinkMovementMethod makes links inside it tappable.
                textcontent.setText(Html.fromHtml(content));
                textcontent.setMovementMethod(LinkMovementMethod.getInstance());
                textcontent.setTextColor(getResources().getColor(R.color.text_title));
                textcontent.setLayoutParams(linearLayoutParams);
                textcontent.setLineSpacing(MainApplication.getInstance().getScale(10), (float) 1.0);

                contentLayout.addView(textcontent);
            }

            // nextInt(101) yields 0..100, and 0 is excluded, so the ad is requested when the roll
            // falls in 1..key_ads_chance. Example: a chance of 30 succeeds on 30 of 101 outcomes.
            // loadAdx appends the ad at the end of contentLayout at the moment it runs, and a
            // failed load adds nothing.
            if (i == showAdsLocation) {
                int showAds = new Random().nextInt(100 + 1);
                if ((showAds != 0) && (showAds <= LocalData.getInstance().getIntSharedPreference("key_ads_chance"))) {

                    AdxView.requestAdx(
                            this,
                            1,
                            getString(R.string.adxify_api_placement),
                            new AdxRequestResponds() {
                                @Override
                                public void loadAdx(View v) {
                                    contentLayout.addView(v);
                                }

                                @Override
                                public void failedLoaded(String errorMessage) {

                                }
                            });
                }
            }
        }

        // Created with JavaScript and built-in zoom enabled and given the same margins as the text
        // views.
        webDisqus = new WebView(this);
        WebSettings webSettings = webDisqus.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);

        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.setMargins(margin, 0, margin, marginvertical);
        webDisqus.setLayoutParams(linearLayoutParams);
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id; every control registered in ViewSetup has a case here.
        switch (view.getId()) {
            case R.id.newsdetail_backButton:
                onBackPressed();
                break;

            case R.id.newsdetail_likeButton :
                ProcessLike(true);
                break;

            case R.id.newsdetail_disLikeButton :
                ProcessLike(false);
                break;

            // Reads the item from LocalData rather than from an intent extra.
            case R.id.newsdetail_chatButton :
                // ChatActivity shows the comments of the news item held in LocalData.
                startActivity(new Intent(this, ChatActivity.class));
                break;

            case R.id.newsdetail_shareButton :
                // Nothing to share until an item is shown.
                if (news == null) break;
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, news.NewsTitle);
                // The shared text carries the item's NewsID so the link points to this item.
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Sila Kongsikan Berita Sensasi Ini. http://www.newsportal.example/app.php?ActivityType=News&AppID=" + news.NewsID);
                startActivity(Intent.createChooser(sendIntent, "Share link!"));
                break;
        }
    }

    /**
     * Clears the stored item, then goes back to MainActivity if the intent set MainPage, and
     * always finishes with a slide-out animation.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Ensures a later NewsDetailActivity started without a NewsID does not reuse this item and
        // fetches instead.
        LocalData.getInstance().saveNewsModel(null);
        if (webDisqus != null) {
            webDisqus.loadUrl("about:blank");
        }
        if(getIntent().getBooleanExtra("MainPage", false)) {
            Intent intent = new Intent(this, MainActivity.class);
            // NEW_TASK with CLEAR_TASK makes MainActivity the only activity in a fresh task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        finish();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Overwrites news with whatever LocalData holds now, including null. A pending
        // GetNotifiedNews callback replaces it again when it arrives.
        news = LocalData.getInstance().getNewsModel();
        // The daily bonus check is skipped when APIConstant.jovialServer is set, matching the
        // fixed UserID in onCreate.
        if (!APIConstant.jovialServer) {
            MainApplication.getInstance().CheckDailyBonus(this, getFragmentManager());
        }
    }

    @Override
    public void onDestroy() {
        // Closes any progress dialog left open by a request still pending when the activity goes
        // away.
        MainApplication.getInstance().dismissProgressDialog();
        super.onDestroy();
    }

    /**
     * The like argument is true for the like button and false for the dislike button, and becomes
     * Status 1 or 0 in the request.
     */
    private void ProcessLike(final boolean like) {
        if(LocalData.subscriber == null)
            LocalData.getInstance().getSubscriber();
        // The item can still be unset here, so it is reloaded from LocalData. With no item there is
        // nothing to vote on.
        if(news == null)
            news = LocalData.getInstance().getNewsModel();
        if(news == null)
            return;

        final NewsLikeModel inputModel = new NewsLikeModel();
        inputModel.LikeId = newslikeId;
        inputModel.NewsID = news.NewsID;
        inputModel.UserID = LocalData.subscriber.subscriberID;
        inputModel.Status = (like ? 1 : 0);
        // A new vote is sent when none is recorded or when the stored status differs from the
        // tapped button; tapping the currently selected button undoes the vote instead. Example:
        // stored Status 1, tapping like sends UnLikeNews, while tapping dislike sends LikeNews
        // with Status 0.
        if ((newslikeId == 0) || (news.newsLikeModel != null && news.newsLikeModel.Status != inputModel.Status)) {
            Data.getInstance().LikeNews(inputModel, new Callback() {
                @Override
                public void completedLikeNewsSuccess(String msg, int likeId) {
                    MainApplication.getInstance().dismissProgressDialog();
                    // Adopts the server's likeId and creates the stored vote from the request when
                    // there was none, then saves the model so other screens see the vote.
                    newslikeId = likeId;
                    if(news.newsLikeModel == null) {
                        news.newsLikeModel = inputModel;
                    }
                    news.newsLikeModel.LikeId = newslikeId;
                    news.newsLikeModel.Status = (like ? 1 : 0);
                    LocalData.getInstance().saveNewsModel(news);
                    // Selects the tapped button and deselects the other. The unselected dislike
                    // button uses the like artwork rotated 180 degrees.
                    if (like) {
                        likeButton.setBackgroundResource(R.mipmap.like_selected);
                        disLikeButton.setBackgroundResource(R.mipmap.like_unselected);
                        disLikeButton.setRotation(180);
                    } else {
                        likeButton.setBackgroundResource(R.mipmap.like_unselected);
                        disLikeButton.setBackgroundResource(R.mipmap.dislike_selected);
                        disLikeButton.setRotation(0);
                    }
                }

                @Override
                public void completedLikeNewsFail(String msg) {
                    // On failure only the server message is shown; newslikeId, the model and the
                    // buttons keep their previous state.
                    MainApplication.getInstance().dismissProgressDialog();
                    Toast.makeText(NewsDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Data.getInstance().UnLikeNews(inputModel, new Callback() {
                @Override
                public void completedUnLikeNewsSuccess(String msg) {
                    MainApplication.getInstance().dismissProgressDialog();
                    // Resets the id to 0 and the status to -1, so the next tap sends a new vote
                    // and InitNews selects neither button.
                    newslikeId = 0;
                    news.newsLikeModel.Status = -1;
                    LocalData.getInstance().saveNewsModel(news);
                    // Only the tapped button is reset, because an undo is only sent when it was
                    // the selected one.
                    if (like) {
                        likeButton.setBackgroundResource(R.mipmap.like_unselected);
                    } else {
                        disLikeButton.setBackgroundResource(R.mipmap.like_unselected);
                        disLikeButton.setRotation(180);
                    }
                }

                @Override
                public void completedUnLikeNewsFail(String msg) {
                    MainApplication.getInstance().dismissProgressDialog();
                    Toast.makeText(NewsDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
