/*
 * Shows the signed-in subscriber's profile: username, score, favourite team, rank with progress
 * toward the next rank, and links to rankings, team choice, the shop and several dialogs.
 * LoadProfile reads the cached subscriber from LocalData and logs out if there is none. Otherwise
 * it fills the text fields at once, then asks Data for team and rank details, whose callbacks fill
 * the images and the rank bar. It runs on create and again on each resume. A first-visit tour
 * highlights three views in a fixed order and stores its completion in a shared preference, while
 * the implemented listener methods react to dialog results.
 */
package com.store.galaxygamehub.activity;

import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.store.galaxygamehub.MainApplication;
import com.store.galaxygamehub.R;
import com.store.galaxygamehub.data.Data;
import com.store.galaxygamehub.data.LocalData;
import com.store.galaxygamehub.dialog.HelpDialog;
import com.store.galaxygamehub.dialog.InfoDialog;
import com.store.galaxygamehub.dialog.SubscriptionDialog;
import com.store.galaxygamehub.dialog.TrialDialog;
import com.store.galaxygamehub.dialog.UsernameDialog;
import com.store.galaxygamehub.listener.OnConfirmDialogListener;
import com.store.galaxygamehub.model.RankingModel;
import com.store.galaxygamehub.model.TeamModel;
import com.store.galaxygamehub.util.Utilities;

import java.text.ParseException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import tourguide.tourguide.Overlay;
import tourguide.tourguide.ToolTip;
import tourguide.tourguide.TourGuide;
import com.store.galaxygamehub.activity.kedai.KedaiSukan;

/**
 * isTutorial is read from the "key_profile_tutorial" preference when the instance is built. The
 * tour therefore runs only until its last step stores true; later instances then start with the
 * flag false, and the current instance clears it itself.
 */
public class ProfileActivity extends AppCompatActivity implements View.OnClickListener, UsernameDialog.OnUsernameDialogListener, OnConfirmDialogListener, SubscriptionDialog.OnSubscriptionDialogListener {
    // Data
    private boolean isTutorial = !LocalData.getInstance().getBooleanSharedPreference("key_profile_tutorial");
    /**
     * Filled from the "isNewUser" intent extra in onCreate. When true, the screen shows the
     * main-page button, which opens the trial dialog, in place of the back button.
     */
    private boolean isFirstRegister = false;

    // Tutorial
    private TourGuide mTourGuideHandler;
    /**
     * Views the tour highlights: markLayout in the first step, subscriberRank in the rank step and
     * subscriberTeam in the team step.
     */
    private LinearLayout subscriberRank;
    private LinearLayout subscriberTeam;
    private LinearLayout markLayout;

    // UI
    private TextView profileUsername;
    private TextView profileScore;
    private TextView subscriptionStatus;
    private TextView teamAlias;
    private ImageView rankImage;
    private TextView rankType;
    private ProgressBar rankProgress;
    private TextView rankNext;
    private ImageView teamImage;
    private TextView teamName;
    private ImageView profileImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        // Must be read before SetupView, which uses it to choose between the main-page button and
        // the back button.
        isFirstRegister = getIntent().getBooleanExtra("isNewUser", false);

        // SetupView has to run before LoadProfile, because LoadProfile and its callbacks write
        // into the views that SetupView looks up.
        SetupView();
        LoadProfile();
        // The tour starts at step 0 only while the preference is unset.
        if (isTutorial)
            LoadTutorial(0);
    }

    private void SetupView() {
        profileUsername = (TextView) findViewById(R.id.profile_username);
        profileScore = (TextView) findViewById(R.id.profile_scores);

        teamAlias = (TextView) findViewById(R.id.profile_teamalias);

        rankImage = (ImageView) findViewById(R.id.profile_rankimage);
        rankType = (TextView) findViewById(R.id.profile_ranktype);
        rankProgress = (ProgressBar) findViewById(R.id.profile_rank_progress);
        rankProgress.getProgressDrawable().setColorFilter(getResources().getColor(R.color.bola_button), PorterDuff.Mode.SRC_IN);
        rankNext = (TextView) findViewById(R.id.profile_next_rank);

        teamImage = (ImageView) findViewById(R.id.profile_teamimage);
        teamName = (TextView) findViewById(R.id.profile_teamname);
        // A click on the team name opens team choice, but onClick ignores it while the tour is
        // running.
        teamName.setOnClickListener(this);

        subscriberRank = (LinearLayout) findViewById(R.id.profile_subscriberrank);
        subscriberTeam = (LinearLayout) findViewById(R.id.profile_subscriberteam);

        LinearLayout mainPage = (LinearLayout) findViewById(R.id.profile_mainpage);
        LinearLayout backButton = (LinearLayout) findViewById(R.id.profile_backButton);
        if (isFirstRegister) {
            mainPage.setOnClickListener(this);
            mainPage.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.GONE);
        } else {
            backButton.setOnClickListener(this);
            mainPage.setVisibility(View.GONE);
            backButton.setVisibility(View.VISIBLE);
        }

        markLayout = (LinearLayout) findViewById(R.id.profile_marks_layout);
        markLayout.setOnClickListener(this);

        profileImage = (ImageView) findViewById(R.id.profile_image);
        profileImage.setOnClickListener(this);
        ImageView usernameEdit = (ImageView) findViewById(R.id.profile_usernameedit);
        usernameEdit.setOnClickListener(this);

        RelativeLayout rankScorer = (RelativeLayout) findViewById(R.id.profile_rankscorer);
        rankScorer.setOnClickListener(this);
        RelativeLayout ranking = (RelativeLayout) findViewById(R.id.profile_ranking);
        ranking.setOnClickListener(this);

        subscriptionStatus = (TextView) findViewById(R.id.profile_subscription_status);
        subscriptionStatus.setOnClickListener(this);

        ImageView helpImage = (ImageView) findViewById(R.id.profile_help);
        helpImage.setOnClickListener(this);
    }

    private void LoadProfile() {
        // Reloads the cached subscriber when the static copy is empty. If it is still null
        // afterwards, the else branch logs out.
        if (LocalData.subscriber == null)
            LocalData.getInstance().getSubscriber();

        if (LocalData.subscriber != null) {
            // Update Profile
            profileUsername.setText(LocalData.subscriber.username);
            profileScore.setText(String.valueOf(LocalData.subscriber.score));

            // Check Team
            Map<String, String> inputParams = new HashMap<String, String>();
            // Team and rank names are sent from the cached subscriber. The callback returns the
            // team's display name and image.
            inputParams.put("TeamName", LocalData.subscriber.teamName);
            inputParams.put("RankName", LocalData.subscriber.ranking);
            inputParams.put("Version", "1.2.7");

            Data.getInstance().SubscriberTeam(inputParams, new com.store.galaxygamehub.data.Callback() {
                @Override
                public void completedSubscriberTeam(TeamModel model) {
                    // The profile picture is loaded only once the team reply arrives, at a size
                    // scaled from 140 by 139. A null or empty URL loads the app logo instead.
                    int sizewidth = (int) MainApplication.getInstance().getScale(140);
                    int sizeheight = (int) MainApplication.getInstance().getScale(139);
                    if (LocalData.subscriber.profileImage != null && !LocalData.subscriber.profileImage.isEmpty())
                        Picasso.with(ProfileActivity.this).load(LocalData.subscriber.profileImage).resize(sizewidth, sizeheight).error(R.drawable.logo_bola).placeholder(R.drawable.logo_bola).into(profileImage);
                    else
                        Picasso.with(ProfileActivity.this).load(R.drawable.logo_bola).resize(sizewidth, sizeheight).error(R.drawable.logo_bola).placeholder(R.drawable.logo_bola).into(profileImage);

                    teamName.setText(model.TeamName);
                    // The alias line shows the subscriber's email.
                    teamAlias.setText(LocalData.subscriber.email);

                    int size = (int) MainApplication.getInstance().getScale(25);
                    // The team badge is drawn as a square scaled from 25, with a ball image while
                    // loading and on error.
                    Picasso.with(ProfileActivity.this).load(model.TeamImage).resize(size, size).error(R.drawable.ball).placeholder(R.drawable.ball).into(teamImage);
                }
            });

            // Check Ranking
            Data.getInstance().CheckSubscriberRank(LocalData.subscriber, new com.store.galaxygamehub.data.Callback() {
                @Override
                public void completedCheckSubscriberRankSuccess(RankingModel model, int nextRank, int currentXP) {
                    // Reloads the subscriber in case the static copy was cleared while the request
                    // was pending.
                    if (LocalData.subscriber == null)
                        LocalData.getInstance().getSubscriber();

                    // The server's rank name replaces a missing or different stored one.
                    if (LocalData.subscriber.ranking == null || !LocalData.subscriber.ranking.equals(model.RankName))
                        LocalData.subscriber.ranking = model.RankName;

                    // The server's experience and rank are written back and saved, so other
                    // screens that read LocalData see the new values.
                    LocalData.subscriber.experience = currentXP;
                    LocalData.getInstance().saveSubscriber();

                    Picasso.with(ProfileActivity.this).load(model.RankImage).error(R.drawable.logo_bola).placeholder(R.drawable.logo_bola).into(rankImage);
                    rankType.setText(LocalData.subscriber.ranking);

                    rankProgress.setVisibility(View.VISIBLE);
                    // Percent toward the next rank, using integer division. For example,
                    // experience 30 with nextRank 120 gives 30*100/120 = 25. Zero experience gives
                    // 0 without dividing.
                    rankProgress.setProgress(LocalData.subscriber.experience != 0 ? (LocalData.subscriber.experience * 100 / nextRank) : 0);
                    // ProgressBar's default maximum is already 100, so calling setMax after
                    // setProgress does not change the value shown.
                    rankProgress.setMax(100);

                    // Shows raw points against the threshold, for example "30/120".
                    rankNext.setText(LocalData.subscriber.experience + "/" + String.valueOf(nextRank));
                }

                @Override
                public void completedCheckSubscriberRankFail(String msg) {
                    // A failed rank check only shows the server message, and the rank views keep
                    // what they had.
                    Toast.makeText(ProfileActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            });

            try {
                Calendar endDate = Calendar.getInstance();

                if (LocalData.subscriber.endDate != null) {
                    // TryParseDate tests the full date-time format first. If it does not fit, the
                    // date-only format is parsed, and a ParseException from that is only printed.
                    if (Utilities.TryParseDate(Utilities.databaseDateTimeFormat, LocalData.subscriber.endDate))
                        endDate.setTime(Utilities.databaseDateTimeFormat.parse(LocalData.subscriber.endDate));
                    else
                        endDate.setTime(Utilities.databaseDateFormat.parse(LocalData.subscriber.endDate));
                }
            } catch (ParseException pEx) {
                pEx.printStackTrace();
            }

        } else {
            // With no stored subscriber there is nothing to show, so the app logs out.
            MainApplication.getInstance().LogoutProcess(this);
        }
    }

    /**
     * Each step builds a tooltip over one view and, when its overlay is clicked, calls this method
     * with the next key: 0, then the rank-type id, then the team-name id, then 99. The view ids
     * serve only as step keys, and the highlighted views are markLayout, subscriberRank and
     * subscriberTeam.
     */
    private void LoadTutorial(int position) {
        // Removes the previous step's overlay before the next one is built.
        if (mTourGuideHandler != null)
            mTourGuideHandler.cleanUp();

        switch (position) {
            case 0:
                mTourGuideHandler = TourGuide.init(ProfileActivity.this)
                        .with(TourGuide.Technique.Click)
                        .setToolTip(new ToolTip()
                                .setTitle("Markah")
                                .setDescription("- Kedudukan di Papan Juara\n- " +
                                        "Berpeluang memenangi hadiah menarik\n- " +
                                        "Cara meningkatkan markah sila ke halaman GOL!!! dan jawab kuiz")
                                .setGravity(Gravity.LEFT | Gravity.TOP)
                                .setBackgroundColor(getResources().getColor(R.color.bola_button)))
                        .setOverlay(new Overlay()
                                .setBackgroundColor(Color.parseColor("#CC000000"))
                                .setStyle(Overlay.Style.Circle)
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        LoadTutorial(R.id.profile_ranktype);
                                    }
                                }))
                        .playOn(markLayout);
                break;
            case R.id.profile_ranktype:
                mTourGuideHandler = TourGuide.init(ProfileActivity.this)
                        .with(TourGuide.Technique.Click)
                        .setToolTip(new ToolTip()
                                .setDescription("Kedudukan semasa anda.")
                                .setGravity(Gravity.TOP)
                                .setBackgroundColor(getResources().getColor(R.color.bola_button)))
                        .setOverlay(new Overlay()
                                .setBackgroundColor(Color.parseColor("#CC000000"))
                                .setStyle(Overlay.Style.Rectangle)
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        LoadTutorial(R.id.profile_teamname);
                                    }
                                }))
                        .playOn(subscriberRank);
                break;
            case R.id.profile_teamname:
                mTourGuideHandler = TourGuide.init(ProfileActivity.this)
                        .with(TourGuide.Technique.Click)
                        .setToolTip(new ToolTip()
                                .setTitle("Pasukan Kegemaran Anda")
                                .setDescription("Klik jika mahu menukar pasukan.")
                                .setGravity(Gravity.BOTTOM)
                                .setBackgroundColor(getResources().getColor(R.color.bola_button)))
                        .setOverlay(new Overlay()
                                .setBackgroundColor(Color.parseColor("#CC000000"))
                                .setStyle(Overlay.Style.Rectangle)
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        LoadTutorial(99);
                                    }
                                }))
                        .playOn(subscriberTeam);
                break;
            case 99:
                // Storing true makes later instances start with isTutorial false. Clearing the
                // field here also unlocks the team-name click.
                LocalData.getInstance().newSharedPreference("key_profile_tutorial", true);
                isTutorial = false;
                mTourGuideHandler.cleanUp();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Refreshes the cached subscriber before any handler runs.
        if (LocalData.subscriber == null)
            LocalData.getInstance().getSubscriber();

        FragmentManager fragmentManager = getFragmentManager();

        switch (v.getId()) {
            case R.id.profile_backButton: // PROFILE
                onBackPressed();
                break;
            case R.id.profile_mainpage: // PROFILE - First Register Only
                // Reached only for new users, since the main-page button gets its listener only
                // when isFirstRegister is true.
                TrialDialog trialdialog = TrialDialog.newInstance(R.layout.dialog_trial);
                trialdialog.onAttach(this);
                trialdialog.show(fragmentManager, "Trial Dialog");
                break;
            case R.id.profile_usernameedit:
                UsernameDialog inputNameDialog = new UsernameDialog();
                inputNameDialog.onAttach(ProfileActivity.this);
                inputNameDialog.show(fragmentManager, "Input Dialog");
                break;
            case R.id.profile_teamname:
                // Blocked during the tour, so a click there does not leave the screen
                // mid-tutorial.
                if (!isTutorial) {
                    Intent intent = new Intent(ProfileActivity.this, ChooseTeamActivity.class);
                    intent.putExtra("existingUser", true);
                    startActivity(intent);
                    overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
                }
                break;
            case R.id.profile_subscription_status:
                SubscriptionDialog dialog = new SubscriptionDialog();
                dialog.onAttach(ProfileActivity.this);
                dialog.show(fragmentManager, "Subscription Dialog");
                break;
            case R.id.profile_rankscorer:
                Intent intent = new Intent(this, RankActivity.class);
                // The scorer entry opens RankActivity with isSubscriber true, and the ranking
                // entry below opens it with false.
                intent.putExtra("isSubscriber", true);
                startActivity(intent);
                overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
                break;
            case R.id.profile_ranking:
                Intent rank_intent = new Intent(this, RankActivity.class);
                rank_intent.putExtra("isSubscriber", false);
                startActivity(rank_intent);
                overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
                break;
            case R.id.profile_help:
                // The help dialog is created with false and no extra data.
                HelpDialog.newInstance(false, null).show(fragmentManager, "Help Dialog");
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back always goes to MainActivity and finishes this activity, rather than returning to
        // whatever opened the profile.
        Intent intent = new Intent(ProfileActivity.this, MainActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to the screen, so changes made in activities opened from here
        // show up. On the first start this follows the load done in onCreate.
        LoadProfile();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Dismisses the progress dialog shown during a username change, so it is not left open
        // after this activity is destroyed.
        MainApplication.getInstance().dismissProgressDialog();
        super.onDestroy();
    }

    @Override
    public void onUsernameDialog(String username) {
        if (LocalData.subscriber == null)
            LocalData.getInstance().getSubscriber();

        // An empty name is ignored and no request is sent.
        if (!username.isEmpty()) {
            // The new name is set on the cached subscriber before the request so that
            // ChangeProfile sends it. The old name is kept for rollback.
            final String oldUsername = LocalData.subscriber.username;
            LocalData.subscriber.username = username;

            MainApplication.getInstance().showProgressDialog(this);
            Data.getInstance().ChangeProfile(LocalData.subscriber, new com.store.galaxygamehub.data.Callback() {
                @Override
                public void completedChangeProfileSuccess(String msg) {
                    MainApplication.getInstance().dismissProgressDialog();

                    profileUsername.setText(LocalData.subscriber.username);
                    // The subscriber is saved to local storage only after the server accepts the
                    // change.
                    LocalData.getInstance().saveSubscriber();
                }

                @Override
                public void completedChangeProfileFail(String msg) {
                    MainApplication.getInstance().dismissProgressDialog();

                    // On failure the in-memory name is restored, and the profile text was never
                    // changed.
                    LocalData.subscriber.username = oldUsername;
                    InfoDialog dialog = InfoDialog.newInstance(false, "Sila Cuba Lagi.");
                    dialog.onAttach(ProfileActivity.this);
                    dialog.show(getSupportFragmentManager(), "Info Dialog");
                }
            });
        }
    }

    @Override
    public void onConfirmDialog() {
        // Marks the ranking tutorial as done before leaving for MainActivity.
        LocalData.getInstance().newSharedPreference("key_ranking_tutorial", true);
        onBackPressed();
    }

    /**
     * Subscribing is paid for in the shop, so it opens KedaiSukan on its Token tab.
     */
    @Override
    public void onSubscribeDialog() {
        KedaiSukan.tabID = 1;
        Intent intent = new Intent(this, KedaiSukan.class);
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
    }
}
