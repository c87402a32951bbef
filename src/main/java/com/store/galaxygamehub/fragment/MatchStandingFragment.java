/*
 * Shows a league's standings table. It reads the cached league's LeagueID from LocalData and sends
 * it to Data.ListMatchStandings. The callback hides the progress dialog, then either fills the
 * RecyclerView or, for an empty reply, hides the list and its header and shows the empty layout.
 * The grouped flag is fixed at construction and passed to the adapter. The public no-arg
 * constructor gives a single table, and a subclass passes true for per-group tables. There is no
 * host listener and no onAttach check.
 */
package com.store.galaxygamehub.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.store.galaxygamehub.MainApplication;
import com.store.galaxygamehub.R;
import com.store.galaxygamehub.adapter.recyclerview.MatchStandingRecyclerViewAdapter;
import com.store.galaxygamehub.data.Callback;
import com.store.galaxygamehub.data.Data;
import com.store.galaxygamehub.data.LocalData;
import com.store.galaxygamehub.model.MatchstandingsModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fetches and shows the league table of the cached league, or with grouped set one table per
 * group of the cached cup, with an empty state when there is none. No host listener is needed.
 */
public class MatchStandingFragment extends Fragment {

    private View view;
    /**
     * Set only by the constructors. The framework recreates fragments through the public no-arg
     * constructor, so a subclass that wants true must call the protected one from its own no-arg
     * constructor.
     */
    private final boolean grouped;

    public MatchStandingFragment() {
        this(false);
    }

    protected MatchStandingFragment(boolean grouped) {
        this.grouped = grouped;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_matchstanding_list, container, false);

        // Called on each view creation, so the table is refetched whenever the view is rebuilt.
        SetupInitialData();

        return view;
    }

    private void SetupInitialData() {
        MainApplication.getInstance().showProgressDialog(getActivity());

        Map<String, String> inputParams = new HashMap<String, String>();
        // The league is read at request time, so the table follows whichever league is cached
        // then. For example, LeagueID 39 is sent as the string "39".
        inputParams.put("LeagueID", String.valueOf(LocalData.getInstance().getLeagueModel().LeagueID));
        Data.getInstance().ListMatchStandings(inputParams, new Callback() {
            @Override
            public void completedListMatchStandings(List<MatchstandingsModel> standings) {
                MainApplication.getInstance().dismissProgressDialog();
                // Set the adapter
                Context context = view.getContext();
                RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.standing_list);

                LinearLayout standingLayout = (LinearLayout) view.findViewById(R.id.standing_layout);
                // With rows present, the standing_layout header stays visible for a single table.
                // It is hidden only when grouped.
                if (standings.size() > 0) {
                    recyclerView.setLayoutManager(new LinearLayoutManager(context));
                    recyclerView.setAdapter(new MatchStandingRecyclerViewAdapter(standings, grouped));
                    // Each group's rows carry their own title.
                    if (grouped) standingLayout.setVisibility(View.GONE);
                } else {
                    // With no rows, both the list and the header are hidden so that only the empty
                    // layout remains.
                    recyclerView.setVisibility(View.GONE);
                    standingLayout.setVisibility(View.GONE);

                    RelativeLayout emptyText = (RelativeLayout) view.findViewById(R.id.standing_emptystanding);
                    emptyText.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
