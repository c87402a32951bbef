/*
 * Shows the top scorers of the league currently held in LocalData. Each onCreateView inflates the
 * layout and then requests the scorer list from the data layer. The inflated view is kept in a
 * field so the asynchronous callback can fill it. With results, a vertical list is shown; with
 * none, the list and its surrounding layout are hidden and an empty layout is shown instead.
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
import com.store.galaxygamehub.adapter.recyclerview.MatchScorerRecyclerViewAdapter;
import com.store.galaxygamehub.data.Callback;
import com.store.galaxygamehub.data.Data;
import com.store.galaxygamehub.data.LocalData;
import com.store.galaxygamehub.model.TeamscorerModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MatchScorerFragment extends Fragment {

    /**
     * Set in onCreateView before SetupInitialData runs, because the callback finds its widgets
     * through it.
     */
    private View view;

    public MatchScorerFragment() {
    }

    public static MatchScorerFragment newInstance(int columnCount) {
        MatchScorerFragment fragment = new MatchScorerFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_matchscorer_list, container, false);

        // Called after inflation because the request's callback relies on view already being
        // assigned; a fresh request is sent each time the view is created.
        SetupInitialData();

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void SetupInitialData() {
        // Shown before the request; the completion callback dismisses it before touching the
        // views.
        MainApplication.getInstance().showProgressDialog(getActivity());

        Map<String, String> inputParams = new HashMap<String, String>();
        // The league comes from LocalData, so a league model must already be selected there before
        // this screen opens.
        inputParams.put("LeagueID", String.valueOf(LocalData.getInstance().getLeagueModel().LeagueID));
        Data.getInstance().ListTopScorers(inputParams, new Callback() {
            @Override
            public void completedListTopScorers(List<TeamscorerModel> models) {
                MainApplication.getInstance().dismissProgressDialog();
                // Set the adapter
                Context context = view.getContext();
                RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.scorer_list);

                if (models.size() > 0) {
                    recyclerView.setLayoutManager(new LinearLayoutManager(context));
                    // Results are shown in the order the service returned them.
                    recyclerView.setAdapter(new MatchScorerRecyclerViewAdapter(models, context));
                } else {
                    recyclerView.setVisibility(View.GONE);
                    LinearLayout scorerLayout = (LinearLayout) view.findViewById(R.id.scorer_layout);
                    // The scorer_layout container is hidden as well, so only the empty layout
                    // remains visible.
                    scorerLayout.setVisibility(View.GONE);

                    RelativeLayout emptyText = (RelativeLayout) view.findViewById(R.id.scorer_emptyscorer);
                    emptyText.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
