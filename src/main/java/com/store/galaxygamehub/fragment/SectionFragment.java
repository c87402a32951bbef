/*
 * Builds a home screen of fixed tiles that open the quiz, trivia and monthly-team screens, and
 * adds server-supplied campaign banner rows to the section_main container. onCreateView inflates
 * the layout and runs PrepCampaignView before any banner is built, because every banner row reuses
 * the layout params and subHeight it computes. The campaign request starts in one of two places:
 * from onCreateView when the fragment is already the visible menu page, or from setMenuVisibility
 * once a view exists. Monthly like and dislike totals are fetched when the tiles are set up and
 * again on every onResume, and they are written into likeText and dislikeText.
 */
package com.store.galaxygamehub.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.store.galaxygamehub.MainApplication;
import com.store.galaxygamehub.R;
import com.store.galaxygamehub.activity.MonthlyTeamActivity;
import com.store.galaxygamehub.activity.QuizActivity;
import com.store.galaxygamehub.activity.campaign.RankSegmentActivity;
import com.store.galaxygamehub.data.Callback;
import com.store.galaxygamehub.data.Data;
import com.store.galaxygamehub.data.LocalData;
import com.store.galaxygamehub.dialog.CampaignDialog;
import com.store.galaxygamehub.model.CampaignModel;
import com.store.galaxygamehub.model.MonthlyLeagueModel;
import com.store.galaxygamehub.util.DialogType;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tourguide.tourguide.Overlay;
import tourguide.tourguide.ToolTip;
import tourguide.tourguide.TourGuide;

/**
 * Home screen tiles for quiz, trivia and the monthly team. Campaign banners from the server are
 * added above them, and they are requested only once per fragment instance because
 * generateCampaign guards it.
 */
public class SectionFragment extends Fragment implements View.OnClickListener{
    /**
     * Root inflated in onCreateView; every findViewById in this class goes through it, so the
     * helper methods that read it can only run after onCreateView.
     */
    private View view;
    /**
     * Taken from the inflated view and reused inside callbacks that run later, to build banner
     * views and intents.
     */
    private Context context;
    /**
     * Assigned in LoadInitialView; the LoadMonthlyLikes callback writes the totals into them, so
     * that callback depends on LoadInitialView having run first.
     */
    private TextView likeText, dislikeText;
    /**
     * Receives one banner row per campaign, each inserted at index 0, so the last campaign in the
     * server list ends up first: for campaigns A, B, C the container starts with C, B, A, followed
     * by the children it already had.
     */
    private LinearLayout mainSection;
    /**
     * Shared by every banner row: mainParams sizes the row, subParams gives both the banner image
     * and its title the height subHeight, and rankParams makes a square icon pinned to the right
     * edge.
     */
    private RelativeLayout.LayoutParams mainParams, subParams, rankParams;
    /**
     * Banner height from getScale(150); it is also passed to Picasso as the target height of each
     * banner image.
     */
    private int subHeight;
    /**
     * This stays true until CheckCampaign has been requested. After that, neither onCreateView nor
     * setMenuVisibility requests the banners again.
     */
    private boolean generateCampaign = true;
    /**
     * A field rather than a local, so that the overlay click listener created inside the builder
     * chain can reach the tour and call cleanUp on it.
     */
    private TourGuide rankTour;
    private MonthlyLeagueModel monthlyLeagueModel;

    public SectionFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the returned view to
        // container itself.
        view = inflater.inflate(R.layout.fragment_section_list, container, false);
        context = view.getContext();

        // Must run before LoadCampaignView, whose callback reads mainSection and the three params
        // set here.
        PrepCampaignView();
        // isMenuVisible covers a fragment that is already the current page when it is created;
        // otherwise setMenuVisibility starts the load later.
        if(isMenuVisible() && generateCampaign) LoadCampaignView();

        LoadInitialView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches the totals each time the fragment resumes; on the first resume this repeats
        // the request already sent from LoadInitialView.
        LoadMonthlyLikes();
    }

    /**
     * Wires the three clickable tiles to onClick, loads the four tile images through Picasso and
     * fills the tile titles; the fourth tile gets no listener and only shows fixed texts.
     */
    private void LoadInitialView() {
        // Initiate the quiz (index = 1)
        View section1 = view.findViewById(R.id.section1);
        section1.setOnClickListener(this);
        // Initiate the Trivia (index = 2)
        View section2 = view.findViewById(R.id.section2);
        section2.setOnClickListener(this);
        // Initiate the MonthlyTeam (index = 3)
        View section3 = view.findViewById(R.id.section3);
        section3.setOnClickListener(this);

        // Every tile image gets the same height, getScale(150), which is the same value
        // PrepCampaignView uses for the banner height.
        int imageHeight = (int)MainApplication.getInstance().getScale(150);

        ImageView sectionImage1 = (ImageView) view.findViewById(R.id.sectionImage1);
        // The same background drawable serves as the placeholder while the image loads and as the
        // replacement if the load fails.
        Picasso.with(context)
                .load(R.drawable.quiz_image)
                .resize(sectionImage1.getMeasuredWidth(), imageHeight)
                .error(R.drawable.default_bola_bg)
                .placeholder(R.drawable.default_bola_bg)
                .into(sectionImage1);

        ImageView sectionImage2 = (ImageView) view.findViewById(R.id.sectionImage2);
        Picasso.with(context)
                .load(R.drawable.trivia)
                .resize(sectionImage2.getMeasuredWidth(), imageHeight)
                .error(R.drawable.default_bola_bg)
                .placeholder(R.drawable.default_bola_bg)
                .into(sectionImage2);

        ImageView sectionImage3 = (ImageView) view.findViewById(R.id.sectionImage3);
        Picasso.with(context)
                .load(R.drawable.teamofthemonth_image)
                .resize(sectionImage3.getMeasuredWidth(), imageHeight)
                .error(R.drawable.default_bola_bg)
                .placeholder(R.drawable.default_bola_bg)
                .into(sectionImage3);

        ImageView sectionImage4 = (ImageView) view.findViewById(R.id.sectionImage4);
        Picasso.with(context)
                .load(R.drawable.default_bola_bg)
                .resize(sectionImage4.getMeasuredWidth(), imageHeight)
                .error(R.drawable.default_bola_bg)
                .placeholder(R.drawable.default_bola_bg)
                .into(sectionImage4);

        TextView sectionText1 = (TextView) view.findViewById(R.id.sectionName1);
        sectionText1.setText(getString(R.string.quiz));

        TextView sectionText2 = (TextView) view.findViewById(R.id.sectionName2);
        sectionText2.setText(getString(R.string.trivia));

        TextView sectionText3 = (TextView) view.findViewById(R.id.sectionName3);
        sectionText3.setText(getString(R.string.monthly_team));
        likeText = (TextView) view.findViewById(R.id.monthly_team_likes);
        dislikeText = (TextView) view.findViewById(R.id.monthly_team_dislikes);

        // Called only after likeText and dislikeText are assigned on the lines above, because its
        // callback writes into them.
        LoadMonthlyLikes();

        TextView sectionText4 = (TextView) view.findViewById(R.id.sectionName4);
        // The fourth tile has no click listener, so it only displays these two fixed texts.
        sectionText4.setText("Akan Datang");

        TextView sectionText4_overlay = (TextView) view.findViewById(R.id.sectionName4_overlay);
        sectionText4_overlay.setText("Oktober 2016");
    }

    /**
     * Runs once per view creation and turns the values 5, 150, 50 and 10, through getScale, into
     * the integer margins, banner height and rank icon size.
     */
    private void PrepCampaignView(){
        mainSection = (LinearLayout) view.findViewById(R.id.section_main);

        mainParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int mainMargin = (int) MainApplication.getInstance().getScale(5);
        mainParams.setMargins(mainMargin, mainMargin, mainMargin, mainMargin);

        subHeight = (int) MainApplication.getInstance().getScale(150);
        subParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, subHeight);
        subParams.setMargins(mainMargin, mainMargin, mainMargin, mainMargin);

        int rankSize = (int) MainApplication.getInstance().getScale(50);
        int rankMargin = (int) MainApplication.getInstance().getScale(10);
        rankParams = new RelativeLayout.LayoutParams(rankSize, rankSize);
        rankParams.setMargins(rankMargin, rankMargin, rankMargin, rankMargin);
        // ALIGN_PARENT_RIGHT puts the icon at the row's right edge; because it is added to the row
        // last, it draws on top of the banner.
        rankParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    }

    /**
     * Sends the subscriber id to CheckCampaign; the callback builds one banner row per campaign,
     * and the click behaviour of each row depends on that campaign's isMaintenance value.
     */
    private void LoadCampaignView(){
        // The static subscriber is read two lines below, so getSubscriber is called first whenever
        // it is null.
        if(LocalData.subscriber == null) LocalData.getInstance().getSubscriber();

        // Dismissed at the top of the callback; after that, each banner shows its own dialog until
        // its image loads or fails.
        MainApplication.getInstance().showProgressDialog(getActivity());

        Map<String, String> inputParams = new HashMap<>();
        inputParams.put("SubscriberID", String.valueOf(LocalData.subscriber.subscriberID));
        // The version is sent as a fixed string rather than read from the installed package.
        inputParams.put("Version", "1.2.7");

        // Cleared before the request is sent, so a setMenuVisibility call that arrives while the
        // reply is pending cannot start a second request.
        generateCampaign = false;
        Data.getInstance().CheckCampaign(inputParams, new Callback() {
            @Override
            public void completedCheckCampaign(List<CampaignModel> models) {
                MainApplication.getInstance().dismissProgressDialog();

                // Each campaign becomes one RelativeLayout holding a banner, a hidden title and a
                // rank icon. An empty list adds nothing.
                for(final CampaignModel item : models) {
                    RelativeLayout layout = new RelativeLayout(context);
                    layout.setLayoutParams(mainParams);

                    // The title stays GONE; its colour changes to black only in the fallback
                    // failure path of onBitmapFailed.
                    final TextView text = new TextView(context);
                    text.setLayoutParams(subParams);
                    text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                    text.setGravity(Gravity.CENTER);
                    text.setText(item.Title);
                    text.setTextColor(Color.WHITE);
                    text.setVisibility(View.GONE);

                    final ImageView image = new ImageView(context);
                    image.setLayoutParams(subParams);
                    image.setScaleType(ImageView.ScaleType.FIT_XY);

                    // One dialog per campaign image; it is dismissed by onBitmapLoaded or
                    // onBitmapFailed, but not by onPrepareLoad.
                    MainApplication.getInstance().showProgressDialog(getActivity());
                    Target target = new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            image.setImageBitmap(bitmap);
                            MainApplication.getInstance().dismissProgressDialog();
                        }

                        @Override
                        public void onBitmapFailed(Drawable errorDrawable) {
                            // When Picasso fails, the banner URL is fetched a second time directly
                            // through URL.openConnection and decoded; if that attempt throws,
                            // Picasso's error drawable is shown and the title colour is set to
                            // black.
                            try {
                                URL newurl = new URL(item.Banner);
                                Bitmap b = BitmapFactory.decodeStream(newurl.openConnection().getInputStream());
                                image.setImageBitmap(b);
                            } catch(Exception ex) {
                                image.setImageDrawable(errorDrawable);
                                text.setTextColor(Color.BLACK);
                            }
                            MainApplication.getInstance().dismissProgressDialog();
                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {
                            image.setImageDrawable(placeHolderDrawable);
                        }
                    };
                    // Picasso holds a Target only weakly, so storing it as the image's tag keeps
                    // it reachable until the load calls back.
                    image.setTag(target);

                    // Because an error drawable is set here, onBitmapFailed receives that drawable
                    // as errorDrawable.
                    Picasso.with(context)
                            .load(item.Banner)
                            .resize(image.getMeasuredWidth(), subHeight)
                            .error(R.drawable.default_bola_bg)
                            .placeholder(R.drawable.default_bola_bg)
                            .into(target);

                    final ImageView rankImage = new ImageView(context);
                    rankImage.setLayoutParams(rankParams);
                    rankImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    rankImage.setImageDrawable(context.getResources().getDrawable(R.drawable.leaderboardicon_withcircle));

                    // The tooltip tour over the rank icon runs only while the
                    // key_campaign_tutorial preference is false; afterwards it is set to true, so
                    // later loads skip it.
                    if(!LocalData.getInstance().getBooleanSharedPreference("key_campaign_tutorial")){
                        try{
                            // If TourGuide throws IllegalStateException, the preference line is
                            // skipped, so the tutorial is attempted again on the next load.
                            rankTour = TourGuide.init(getActivity()).with(TourGuide.Technique.Click)
                                    .setToolTip(new ToolTip()
                                            .setTitle("Kempen Papan Juara")
                                            .setDescription("- Kedudukan di Papan Juara\n"+
                                                    "- Papan Juara Utama dan Mingguan\n"+
                                                    "- Klik disini untuk melihat Kempen Papan Juara")
                                            .setGravity(Gravity.BOTTOM | Gravity.LEFT)
                                            .setBackgroundColor(getResources().getColor(R.color.bola_button)))
                                    .setOverlay(new Overlay().setBackgroundColor(Color.parseColor("#CC000000"))
                                            .setStyle(Overlay.Style.Circle)
                                            .setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    rankTour.cleanUp();
                                                }
                                            })).playOn(rankImage);
                            LocalData.getInstance().newSharedPreference("key_campaign_tutorial", true);
                        }catch(IllegalStateException ex){
                            ex.printStackTrace();
                        }
                    }

                    // isMaintenance chooses the behaviour: 0 opens the campaign dialog and makes
                    // the rank icon open the rankings, 1 saves only this campaign and opens the
                    // Campaign dialog type, and 2 opens a web page. Any other value leaves the
                    // banner without a listener, and the rank icon has a listener only for 0.
                    if(item.isMaintenance == 0){
                        image.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                CampaignDialog cd = CampaignDialog.newInstance(item.CampaignID, false);
                                cd.onAttach(getActivity());
                                // Shown through the activity's framework FragmentManager, not the
                                // support manager that hosts this fragment.
                                cd.show(getActivity().getFragmentManager(), "Campaign Section Dialog");
                            }
                        });

                        rankImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(context, RankSegmentActivity.class);
                                // The campaign id goes to RankSegmentActivity as the CampaignID
                                // extra.
                                intent.putExtra("CampaignID", item.CampaignID);
                                startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
                            }
                        });
                    } else if (item.isMaintenance == 1){
                        image.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // This campaign is wrapped alone in a list and saved before
                                // nextDialog is called, so the save always comes first.
                                List<CampaignModel> showMaintenance = new ArrayList<>();
                                showMaintenance.add(item);
                                LocalData.getInstance().saveCampaigns(showMaintenance);
                                MainApplication.getInstance().nextDialog(DialogType.Campaign, getActivity());
                            }
                        });
                    } else if (item.isMaintenance == 2) {
                        image.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // ACTION_VIEW with an http URI hands the page to whichever app
                                // handles web links.
                                final Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse("http://portal.example"));
                                startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
                            }
                        });
                    }

                    // Adding the views in this order layers them: the title draws above the
                    // banner, and the rank icon draws above both.
                    layout.addView(image);
                    layout.addView(text);
                    layout.addView(rankImage);

                    mainSection.addView(layout, 0);
                }
            }
        });
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);

        // setMenuVisibility can be called before onCreateView; the getView check keeps
        // LoadCampaignView from running before view, mainSection and the layout params exist.
        if (this.getView() != null && menuVisible && generateCampaign) {
            LoadCampaignView();
        }
    }

    /**
     * Sends the subscriber id under the key UserID to ListMonthlyLeagues and writes the returned
     * like and dislike totals as plain numbers.
     */
    private void LoadMonthlyLikes(){
        Map<String, String> inputParams = new HashMap<>();
        inputParams.put("UserID", String.valueOf(LocalData.subscriber.subscriberID));

        Data.getInstance().ListMonthlyLeagues(inputParams, new Callback() {
            @Override
            public void completedListMonthlyLeagues(MonthlyLeagueModel model, int totalLikes, int totalDislikes) {
                monthlyLeagueModel = model;
                likeText.setText(String.valueOf(totalLikes));
                dislikeText.setText(String.valueOf(totalDislikes));
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void onDestroy() {
        // Closes any progress dialog that is still open, for example from a campaign request or a
        // banner image that never called back.
        MainApplication.getInstance().dismissProgressDialog();

        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Each tile id picks a target. Quiz and trivia both open QuizActivity and differ only in
        // the FragmentType extra, a Class passed as a Serializable. Ids other than the three tiles
        // do nothing.
        Intent intent;
        switch(v.getId()){
            case R.id.section1:
                intent = new Intent(getActivity(), QuizActivity.class);
                intent.putExtra("FragmentType", QuestionFragment.class);
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                break;
            case R.id.section2:
                intent = new Intent(getActivity(), QuizActivity.class);
                intent.putExtra("FragmentType", TriviaFragment.class);
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                break;
            case R.id.section3:
                intent = new Intent(getActivity(), MonthlyTeamActivity.class);
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                break;
        }
    }
}
