/*
 * Shows one of two leaderboards, chosen by the boolean "isSubscriber" extra. In subscriber mode a
 * SubscriberRankFragment is placed in rank_framelayout and replaced with a new keyword each time
 * the user searches. Otherwise the search bar and fragment frame are hidden, and rank_list is
 * filled row by row from Data.ListRankings. The list mode reads the cached LocalData.subscriber to
 * find and colour the user's own rank. A progress dialog shown before the request is dismissed in
 * the callback, and again in onDestroy.
 */
package com.store.galaxygamehub.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.store.galaxygamehub.MainApplication;
import com.store.galaxygamehub.R;
import com.store.galaxygamehub.data.Callback;
import com.store.galaxygamehub.data.Data;
import com.store.galaxygamehub.data.LocalData;
import com.store.galaxygamehub.fragment.SubscriberRankFragment;
import com.store.galaxygamehub.model.RankingModel;
import com.store.galaxygamehub.model.SubscriberModel;

import java.util.List;

/**
 * The profile's two leaderboards. "isSubscriber" true: the subscribers' score ranking with a
 * search by name; false: the list of ranks a player climbs, the user's own marked.
 */
public class RankActivity extends AppCompatActivity implements SubscriberRankFragment.OnSubscriberRankListFragmentInteractionListener {

    /**
     * Assigned only in subscriber mode; both search listeners read it when they fire.
     */
    private EditText searchText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank);

        findViewById(R.id.rank_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // A missing extra defaults to false, so the activity opens in rank-list mode.
        boolean isSubscriber = getIntent().getBooleanExtra("isSubscriber", false);
        TextView title = (TextView) findViewById(R.id.rank_title);

        if (isSubscriber) {
            title.setText("Papan Pendahulu");
            // The ranking comes from the fragment in rank_framelayout, so the scroll that holds
            // rank_list is not needed here.
            findViewById(R.id.rank_scroll).setVisibility(View.GONE);

            searchText = (EditText) findViewById(R.id.rank_search_text);
            searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Only the keyboard's search action runs a search; returning false for any
                    // other action leaves it to the default handling.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        // Trimming means "  ann " searches for "ann", and input of only spaces
                        // becomes "", which shows the whole ranking.
                        ShowRankScorer(searchText.getText().toString().trim());
                        return true;
                    }
                    return false;
                }
            });
            findViewById(R.id.rank_search_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShowRankScorer(searchText.getText().toString().trim());
                }
            });

            // The first load uses an empty keyword, before the user has typed anything.
            ShowRankScorer("");
        } else {
            title.setText("Kedudukan");
            // Both the search row and the fragment frame are hidden, leaving only the scrollable
            // rank_list.
            findViewById(R.id.rank_search_layout).setVisibility(View.GONE);
            findViewById(R.id.rank_framelayout).setVisibility(View.GONE);

            LoadRankings();
        }
    }

    /**
     * An empty keyword shows the whole ranking with the user's own place.
     */
    private void ShowRankScorer(String keyword) {
        // replace, not add, so each new search swaps out the previous fragment instead of stacking
        // a new one on top of it.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.rank_framelayout, SubscriberRankFragment.newInstance(keyword), "Subscriber-Rank")
                .commit();
    }

    private void LoadRankings() {
        // The highlight check below compares against LocalData.subscriber, so getSubscriber is
        // called first when the cache is empty.
        if (LocalData.subscriber == null) LocalData.getInstance().getSubscriber();

        MainApplication.getInstance().showProgressDialog(this);
        Data.getInstance().ListRankings(new Callback() {
            @Override
            public void completedListRankings(List<RankingModel> rankingModels) {
                MainApplication.getInstance().dismissProgressDialog();

                LinearLayout rankList = (LinearLayout) findViewById(R.id.rank_list);
                // Cleared first so that a repeated callback does not append a second copy of every
                // row.
                rankList.removeAllViews();
                LayoutInflater inflater = LayoutInflater.from(RankActivity.this);
                // Picasso's resize takes pixels, so the scaled value of 48 becomes both the width
                // and the height of every rank image.
                int size = (int) MainApplication.getInstance().getScale(48);

                for (RankingModel model : rankingModels) {
                    // Inflated with attachToRoot false, so the row takes rankList's layout params
                    // but is added only by addView at the end of the loop.
                    View row = inflater.inflate(R.layout.item_ranking, rankList, false);

                    ImageView rankImage = (ImageView) row.findViewById(R.id.ranking_item_image);
                    // logo_bola is shown while the image loads and stays if the load fails.
                    Picasso.with(RankActivity.this).load(model.RankImage).resize(size, size)
                            .error(R.drawable.logo_bola).placeholder(R.drawable.logo_bola).into(rankImage);

                    TextView name = (TextView) row.findViewById(R.id.ranking_item_name);
                    TextView experience = (TextView) row.findViewById(R.id.ranking_item_experience);
                    TextView bonus = (TextView) row.findViewById(R.id.ranking_item_bonus);
                    name.setText(model.RankName);
                    experience.setText(model.MinExperience + " XP");
                    bonus.setText("+ " + model.BonusScore + " Markah");

                    // The user's current rank
                    if (LocalData.subscriber != null && model.RankName != null && model.RankName.equals(LocalData.subscriber.ranking)) {
                        // Only the row whose RankName exactly equals the subscriber's ranking gets
                        // white text on the bola_button background. A null name or a missing
                        // subscriber leaves every row plain.
                        int white = getResources().getColor(R.color.white);
                        row.setBackgroundColor(getResources().getColor(R.color.bola_button));
                        name.setTextColor(white);
                        experience.setTextColor(white);
                        bonus.setTextColor(white);
                    }

                    rankList.addView(row);
                }
            }
        });
    }

    /**
     * A row of the ranking opens nothing.
     */
    @Override
    public void onSubscriberRankListFragmentInteraction(SubscriberModel item) {
    }

    @Override
    protected void onDestroy() {
        // Covers the case where the activity closes before ListRankings has called back.
        MainApplication.getInstance().dismissProgressDialog();
        super.onDestroy();
    }
}
