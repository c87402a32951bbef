/*
 * Lets the user pick a favourite team from a `TeamFragment` list and saves it to the server as the
 * subscriber's `teamName`. `onTeamListFragmentInteraction` records the chosen `TeamModel`, marks
 * it in the adapter, shows its logo and enables the submit button. Submitting sends the updated
 * subscriber through `Data.ChangeProfile`. On success it saves locally and opens
 * `ProfileActivity`, passing whether the user is new. On a first visit, a two-step overlay
 * tutorial points first at the list and then, after a pick, at the submit button.
 */
package com.store.galaxygamehub.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.store.galaxygamehub.MainApplication;
import com.store.galaxygamehub.R;
import com.store.galaxygamehub.adapter.recyclerview.TeamRecyclerViewAdapter;
import com.store.galaxygamehub.data.Data;
import com.store.galaxygamehub.data.LocalData;
import com.store.galaxygamehub.fragment.TeamFragment;
import com.store.galaxygamehub.model.TeamModel;

import tourguide.tourguide.Overlay;
import tourguide.tourguide.ToolTip;
import tourguide.tourguide.TourGuide;

/**
 * Team Activity:-
 * This is the team activity page of this application.
 * User will choose his/her favourite team to play game in this activity.
 */
public class ChooseTeamActivity extends AppCompatActivity implements View.OnClickListener, TeamFragment.OnTeamListFragmentInteractionListener {

    private FrameLayout frameLayout;
    private ImageView teamImage;
    private Button submitButton;

    /**
     * Holds the overlay currently shown, so `LoadTutorial` can clean it up before showing the next
     * step.
     */
    private TourGuide mTourGuideHandler;
    private boolean isTutorial;
    /**
     * Null until the first team is picked; `onClick` reads `TeamName` from it on submit.
     */
    private TeamModel teamModel;

    public ChooseTeamActivity() {
        // Evaluated when the activity object is constructed, before `onCreate`; the tutorial runs
        // unless the preference reads true.
        isTutorial = !LocalData.getInstance().getBooleanSharedPreference("key_choose_team_tutorial");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_team);

        ViewSetup();
        FragmentSetup();

        //load tutorial if this page the first time that the user interact
        if (isTutorial) {
            LoadTutorial(0);
        }
    }

    /**
     * Initialize all variable and setup main activity
     */
    private void ViewSetup() {
        teamImage = (ImageView) findViewById(R.id.chooseteam_image);
        frameLayout = (FrameLayout) findViewById(R.id.chooseteam_fragment);
        submitButton = (Button) findViewById(R.id.chooseteam_button);

        LinearLayout backButton = (LinearLayout) findViewById(R.id.chooseteam_backButton);
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    /**
     * setup fragment
     */
    private void FragmentSetup() {
        TeamFragment teamFragment = new TeamFragment();
        // The activity is passed to the fragment's `onAttach` directly before the add transaction
        // is committed.
        teamFragment.onAttach(this);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.chooseteam_fragment, teamFragment, "")
                .commit();
    }

    /**
     * Display tutorial
     *
     * @param position default 0 = choose team icon, 1 = tahniah
     */
    private void LoadTutorial(int position) {
        //clear previous TourGuideHandler
        if (mTourGuideHandler != null) {
            // Removes the previous overlay so the step-0 and step-1 overlays never show together.
            mTourGuideHandler.cleanUp();
        }

        //load new tutorial
        switch (position) {
            case 0:
                // Step 0 covers the fragment container with a dark rectangle overlay and a tooltip
                // above it.
                mTourGuideHandler = TourGuide.init(this).with(TourGuide.Technique.Click)
                        .setToolTip(new ToolTip()
                                .setTitle("Pilih Pasukan!")
                                .setDescription("Klik Kelab Kegemaran Anda")
                                .setGravity(Gravity.TOP)
                                .setBackgroundColor(getResources().getColor(R.color.bola_button))
                        )
                        .setOverlay(new Overlay()
                                .setBackgroundColor(Color.parseColor("#CC000000"))
                                .setStyle(Overlay.Style.Rectangle)
                        )
                        .playOn(frameLayout);
                break;
            case 1:
                // Step 1 targets the submit button, which the pick handler has just enabled.
                mTourGuideHandler = TourGuide.init(this).with(TourGuide.Technique.Click)
                        .setToolTip(new ToolTip()
                                .setTitle("Tahniah!")
                                .setDescription("Sila Klik Sahkan")
                                .setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL)
                                .setBackgroundColor(getResources().getColor(R.color.bola_button))
                        )
                        .setOverlay(new Overlay()
                                .setBackgroundColor(Color.parseColor("#CC000000"))
                        )
                        .playOn(submitButton);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.chooseteam_button) {
            // Populates the shared subscriber when null before `teamName` is written onto it.
            if(LocalData.subscriber==null)
                LocalData.getInstance().getSubscriber();
            // `teamModel` is set only in `onTeamListFragmentInteraction`, the same method that
            // enables this button.
            LocalData.subscriber.teamName = teamModel.TeamName;

            MainApplication.getInstance().showProgressDialog(this);
            Data.getInstance().ChangeProfile(LocalData.subscriber, new com.store.galaxygamehub.data.Callback() {
                @Override
                public void completedChangeProfileSuccess(String msg) {
                    MainApplication.getInstance().dismissProgressDialog();
                    // The team is saved locally only after the server accepts it.
                    LocalData.getInstance().saveSubscriber();

                    Intent intent = new Intent(ChooseTeamActivity.this, ProfileActivity.class);
                    // A missing `existingUser` extra reads as false, so `isNewUser` defaults to
                    // true.
                    intent.putExtra("isNewUser", !getIntent().getBooleanExtra("existingUser", false));
                    startActivity(intent);
                    overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
                    finish();
                }

                @Override
                public void completedChangeProfileFail(String msg) {
                    MainApplication.getInstance().dismissProgressDialog();
                    if(LocalData.subscriber==null)
                        LocalData.getInstance().getSubscriber();
                    Toast.makeText(ChooseTeamActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            });

        } else if (v.getId() == R.id.chooseteam_backButton) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes the activity through `super.onBackPressed()`; the custom animation and the
        // extra `finish()` follow.
        super.onBackPressed();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }

    /**
     * When team icon listener trigger, store the chosen team and show its logo
     */
    @Override
    public void onTeamListFragmentInteraction(TeamModel item, TeamRecyclerViewAdapter adapter) {
        // The latest pick replaces any earlier one; `chooseTeam` on the adapter receives it as
        // well.
        teamModel = item;
        adapter.chooseTeam(item);

        // The logo is resized to a square 150 units wide, scaled through `getScale`.
        int logoHeight = (int) MainApplication.getInstance().getScale(150);
        Picasso.with(this)
                .load(item.TeamImage)
                .resize(logoHeight, logoHeight)
                .into(teamImage);

        submitButton.setEnabled(true);
        submitButton.setBackground(getResources().getDrawable(R.drawable.rounded_button));

        // The preference is written on the first pick, so later visits skip the tutorial.
        // `isTutorial` stays true in this instance, though, so every further pick replays step 1.
        if (isTutorial) {
            LoadTutorial(1);
            LocalData.getInstance().newSharedPreference("key_choose_team_tutorial", true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Dismisses any progress dialog still showing from a pending submit before the activity is
        // destroyed.
        MainApplication.getInstance().dismissProgressDialog();
        super.onDestroy();
    }
}
