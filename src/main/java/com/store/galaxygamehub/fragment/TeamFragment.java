/*
 * Lists teams from ListTeams in a RecyclerView. onCreateView inflates the layout, shows a progress
 * dialog and starts the request; the callback dismisses the dialog and installs a
 * TeamRecyclerViewAdapter that holds the listener set in onAttach. The host must implement
 * OnTeamListFragmentInteractionListener, otherwise onAttach throws.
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

import com.store.galaxygamehub.MainApplication;
import com.store.galaxygamehub.R;
import com.store.galaxygamehub.adapter.recyclerview.TeamRecyclerViewAdapter;
import com.store.galaxygamehub.data.Callback;
import com.store.galaxygamehub.data.Data;
import com.store.galaxygamehub.model.TeamModel;

import java.util.List;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the {@link OnTeamListFragmentInteractionListener}
 * interface.
 */
public class TeamFragment extends Fragment {

    private OnTeamListFragmentInteractionListener mListener;
    /**
     * Kept as a field because the callback reads it after onCreateView has returned.
     */
    private View view;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public TeamFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_team_list, container, false);

        MainApplication.getInstance().showProgressDialog(getActivity());
        Data.getInstance().ListTeams(new Callback() {
            @Override
            public void completedListTeams(List<TeamModel> models) {
                MainApplication.getInstance().dismissProgressDialog();

                // Set the adapter
                if (view instanceof RecyclerView) {
                    Context context = view.getContext();
                    RecyclerView recyclerView = (RecyclerView) view;
                    recyclerView.setLayoutManager(new LinearLayoutManager(context));
                    recyclerView.setAdapter(new TeamRecyclerViewAdapter(models, mListener));
                }
            }
        });

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnTeamListFragmentInteractionListener) {
            mListener = (OnTeamListFragmentInteractionListener) context;
        } else {
            // Throws during attach, so a host without the interface fails immediately instead of
            // leaving mListener null.
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the detached fragment holds no reference to the activity; an adapter created
        // earlier still keeps its own copy.
        mListener = null;
    }

    public interface OnTeamListFragmentInteractionListener {
        void onTeamListFragmentInteraction(TeamModel item, TeamRecyclerViewAdapter adapter);
    }
}
