/*
 * Lists the leagues in a RecyclerView. onCreateView inflates the layout, shows the app-wide
 * progress dialog and asks Data for the leagues. When completedListLeagues fires, it hides the
 * dialog and builds the adapter, passing the host listener so a tapped row reaches the activity.
 * onAttach sets that listener and throws if the host does not implement the interface. onDetach
 * clears it.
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
import com.store.galaxygamehub.adapter.recyclerview.LeaguesRecyclerViewAdapter;
import com.store.galaxygamehub.data.Callback;
import com.store.galaxygamehub.data.Data;
import com.store.galaxygamehub.model.LeagueModel;

import java.util.List;

/**
 * Lists the leagues from the server. A tapped league goes to the host activity, which must
 * implement OnLeaguesFragmentInteractionListener.
 */
public class LeaguesFragment extends Fragment {

    private OnLeaguesFragmentInteractionListener mListener;
    /**
     * Kept as a field so the callback can still find the RecyclerView after onCreateView has
     * returned.
     */
    private View view;

    public LeaguesFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_leagues_list, container, false);

        // The dialog is shown before the request goes out. It is dismissed inside
        // completedListLeagues, which is the only other place this fragment touches it.
        MainApplication.getInstance().showProgressDialog(getActivity());
        Data.getInstance().ListLeagues(new Callback() {
            @Override
            public void completedListLeagues(List<LeagueModel> leagues) {
                MainApplication.getInstance().dismissProgressDialog();

                // Set the adapter
                Context context = view.getContext();
                RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.leagues_list);
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
                // The adapter gets whatever mListener holds when the reply arrives, so a reply
                // after onDetach hands it null.
                recyclerView.setAdapter(new LeaguesRecyclerViewAdapter(leagues, mListener));
            }
        });

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Failing fast here means every later use of mListener can assume the host type, as long
        // as the fragment is attached.
        if (context instanceof OnLeaguesFragmentInteractionListener) {
            mListener = (OnLeaguesFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnLeaguesFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnLeaguesFragmentInteractionListener {
        void onLeaguesFragmentInteractionListener(LeagueModel model);
    }
}
