/*
 * Shows a leaderboard of subscriber scores, optionally filtered by a keyword given to newInstance.
 * onCreate reads the keyword from the arguments, and onCreateView sends it together with the
 * current subscriber's email to ListSubscriberScores. The callback either fills the RecyclerView
 * or shows the empty-match layout. onAttach requires the host to implement the listener interface,
 * and the listener is handed to the adapter.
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

import com.store.galaxygamehub.MainApplication;
import com.store.galaxygamehub.R;
import com.store.galaxygamehub.adapter.recyclerview.SubscriberRankRecyclerViewAdapter;
import com.store.galaxygamehub.data.Callback;
import com.store.galaxygamehub.data.Data;
import com.store.galaxygamehub.data.LocalData;
import com.store.galaxygamehub.model.SubscriberModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the {@link OnSubscriberRankListFragmentInteractionListener}
 * interface.
 */
public class SubscriberRankFragment extends Fragment {

    private static final String ARG_SEARCH_KEYWORD = "search-keyword";

    /**
     * With the empty default, the callback takes the branch that shows the user's own rank line
     * instead of hiding it.
     */
    private String searchKeyword = "";

    /**
     * Set in onAttach and cleared in onDetach; the adapter receives whatever value it holds at the
     * moment the callback runs.
     */
    private OnSubscriberRankListFragmentInteractionListener mListener;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public SubscriberRankFragment() {
    }

    @SuppressWarnings("unused")
    public static SubscriberRankFragment newInstance(String keyword) {
        SubscriberRankFragment fragment = new SubscriberRankFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SEARCH_KEYWORD, keyword);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            searchKeyword = getArguments().getString(ARG_SEARCH_KEYWORD);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_subscriberrank_list, container, false);

        final Context context = view.getContext();
        // The subscriber's email is read below, so getSubscriber is called first whenever the
        // static field is null.
        if(LocalData.subscriber == null) LocalData.getInstance().getSubscriber();

        MainApplication.getInstance().showProgressDialog(getActivity());

        Map<String, String> inputParams = new HashMap<>();
        inputParams.put("SearchKeyword", searchKeyword);
        // The same email is used later in the callback to find the user's own row in the results.
        inputParams.put("Email", LocalData.subscriber.email);

        Data.getInstance().ListSubscriberScores(inputParams,  new Callback() {
            @Override
            public void completedListSubscriberScores(List<SubscriberModel> models) {
                MainApplication.getInstance().dismissProgressDialog();

                RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.subscriberrank_list);
                TextView rankView = (TextView) view.findViewById(R.id.subscriberrank_rank);

                // An empty result hides both the list and the rank line and shows the no-match
                // layout instead.
                if(models.size() > 0) {
                    recyclerView.setLayoutManager(new LinearLayoutManager(context));
                    recyclerView.setAdapter(new SubscriberRankRecyclerViewAdapter(models, mListener, context));

                    // The own-rank line appears only for an unfiltered list. The loop matches rows
                    // by email and writes that row's subscriberID after the label. If no row
                    // matches, the text keeps its layout value; if several match, the last one is
                    // written.
                    if(searchKeyword.isEmpty()) {
                        for(SubscriberModel model : models){
                            if(model.email.equals(LocalData.subscriber.email)){
                                rankView.setText("Kedudukan Anda : " + model.subscriberID);
                            }
                        }
                    } else {
                        rankView.setVisibility(View.GONE);
                    }
                } else {
                    recyclerView.setVisibility(View.GONE);
                    rankView.setVisibility(View.GONE);

                    RelativeLayout empty = (RelativeLayout) view.findViewById(R.id.subscriberrank_emptymatch);
                    empty.setVisibility(View.VISIBLE);
                }
            }
        });

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnSubscriberRankListFragmentInteractionListener) {
            mListener = (OnSubscriberRankListFragmentInteractionListener) context;
        } else {
            // Throws during attach, so a host that lacks the interface fails as soon as it adds
            // the fragment.
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnSubscriberRankListFragmentInteractionListener {
        void onSubscriberRankListFragmentInteraction(SubscriberModel item);
    }
}
