/*
 * Lists matches that are handed in before the view is built, or shows a configurable empty message
 * when there are none. The host activity must implement the nested listener; onAttach checks this,
 * and the adapter receives the listener for item interaction. SetupInitialData only swaps the list
 * reference, so data passed after onCreateView appears only when the view is created again.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.store.galaxygamehub.R;
import com.store.galaxygamehub.adapter.recyclerview.MatchRecyclerViewAdapter;
import com.store.galaxygamehub.model.MatchLeagueModel;

import java.util.ArrayList;
import java.util.List;

public class MatchFragment extends Fragment {

    private OnMatchListFragmentInteractionListener mListener;
    private static final String ARG_EMPTY_WORD = "empty-word";
    private String emptyWord;
    private View view;
    /**
     * Starts empty, so a fragment that is given no data shows the empty message.
     */
    private List<MatchLeagueModel> models = new ArrayList<MatchLeagueModel>();

    public MatchFragment() {
    }

    public static MatchFragment newInstance(String emptyWord) {
        MatchFragment fragment = new MatchFragment();
        Bundle args = new Bundle();
        args.putString(ARG_EMPTY_WORD, emptyWord);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // When arguments exist, the word comes from them. The string resource is used only
            // when there are no arguments at all.
            emptyWord = getArguments().getString(ARG_EMPTY_WORD);
        } else
            emptyWord = getString(R.string.no_match);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_match_list, container, false);

        // Set the adapter
        Context context = view.getContext();
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.match_list);
        if (models.size() > 0) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            // mListener was set in onAttach, which runs before onCreateView, so the adapter gets
            // the host activity as its listener.
            recyclerView.setAdapter(new MatchRecyclerViewAdapter(models, mListener, context));
        } else {
            recyclerView.setVisibility(View.GONE);
            RelativeLayout emptyText = (RelativeLayout) view.findViewById(R.id.match_emptymatch);
            emptyText.setVisibility(View.VISIBLE);
            TextView text = (TextView) view.findViewById(R.id.match_emptytext);
            // Shows the word chosen in onCreate inside the empty layout.
            text.setText(emptyWord);
        }


        return view;
    }

    public void SetupInitialData(List<MatchLeagueModel> models) {
        this.models = models;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener fails at attach time with a
        // RuntimeException.
        if (context instanceof OnMatchListFragmentInteractionListener) {
            mListener = (OnMatchListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the detached fragment holds no reference to the activity.
        mListener = null;
    }

    public interface OnMatchListFragmentInteractionListener {
        void onMatchListFragmentInteraction(MatchLeagueModel model);
    }
}
