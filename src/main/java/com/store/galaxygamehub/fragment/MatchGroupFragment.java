/*
 * Grouped counterpart of the match list. It shows match groups handed in through SetupInitialData,
 * or an empty layout when the list is null or empty. The host activity must implement the nested
 * listener, which onAttach checks and the adapter receives. The data is read only in onCreateView,
 * so it must be set before the view is built.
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

import com.store.galaxygamehub.R;
import com.store.galaxygamehub.adapter.recyclerview.MatchGroupRecyclerViewAdapter;
import com.store.galaxygamehub.model.MatchLeagueModel;

import java.util.List;

public class MatchGroupFragment extends Fragment {

    private OnMatchGroupListFragmentInteractionListener mListener;
    private View view;
    /**
     * Null until SetupInitialData runs; onCreateView treats null the same as an empty list.
     */
    private List<MatchLeagueModel> models;

    public MatchGroupFragment() {
    }

    public static MatchGroupFragment newInstance(int columnCount) {
        MatchGroupFragment fragment = new MatchGroupFragment();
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
        view = inflater.inflate(R.layout.fragment_matchgroup_list, container, false);

        // Set the adapter
        Context context = view.getContext();
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.matchgroup_list);
        if (models != null && models.size() > 0) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            // mListener was set in onAttach before this point, so the adapter gets the host
            // activity.
            recyclerView.setAdapter(new MatchGroupRecyclerViewAdapter(models, mListener, context));
        } else {
            recyclerView.setVisibility(View.GONE);
            RelativeLayout emptyText = (RelativeLayout) view.findViewById(R.id.matchgroup_emptymatch);
            emptyText.setVisibility(View.VISIBLE);
        }

        return view;
    }

    public void SetupInitialData(List<MatchLeagueModel> models) {
        this.models = models;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without the listener interface fails at attach time with a RuntimeException.
        if (context instanceof OnMatchGroupListFragmentInteractionListener) {
            mListener = (OnMatchGroupListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference keeps the detached fragment from holding on to the activity.
        mListener = null;
    }

    public interface OnMatchGroupListFragmentInteractionListener {
        void onMatchGroupListFragmentInteraction(MatchLeagueModel model);
    }
}
