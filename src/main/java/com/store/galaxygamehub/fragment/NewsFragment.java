/*
 * Shows a paged list of news items fetched from the server for the signed-in subscriber, either
 * for a search keyword or, without one, for the subscriber's team name. onCreateView and onResume
 * both request a page through LoadMoreNews. The first non-empty response builds the RecyclerView's
 * layout manager and adapter, and only then attaches the scroll listener, which asks for more when
 * the list rests at its top or bottom. The counter field is the row count sent with every request
 * and advances only on calls with nextCounter set. The host activity must implement
 * OnNewsFragmentInteractionListener, which is handed to the adapter.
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

import com.store.galaxygamehub.MainApplication;
import com.store.galaxygamehub.R;
import com.store.galaxygamehub.adapter.recyclerview.NewsRecyclerViewAdapter;
import com.store.galaxygamehub.data.Callback;
import com.store.galaxygamehub.data.Data;
import com.store.galaxygamehub.data.LocalData;
import com.store.galaxygamehub.model.NewsModel;
import com.store.galaxygamehub.util.APIConstant;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsFragment extends Fragment {

    /**
     * Bundle key under which newInstance stores the keyword and onCreate reads it back.
     */
    private static final String ARG_SEARCH_KEYWORD = "search-keyword";

    private OnNewsFragmentInteractionListener mListener;

    private NewsRecyclerViewAdapter adapter;
    private RecyclerView recyclerView;

    private View view;
    /**
     * Null means no search: the request then sends isSearch 0 and the subscriber's team name as
     * keyword.
     */
    private String searchKeyword = null;
    /**
     * RowCount sent with each request. Starting at 1, the load from onCreateView sends 1 and moves
     * it to 2; the load from onResume then sends 2 without changing it.
     */
    int counter = 1;


    public NewsFragment() {
    }

    @SuppressWarnings("unused")
    public static NewsFragment newInstance(String keyword) {
        NewsFragment fragment = new NewsFragment();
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
        view = inflater.inflate(R.layout.fragment_news_list, container, false);
        LoadMoreNews(true);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener comes from the host rather than from a caller, so a host that lacks it
        // fails at attach time.
        if (context instanceof OnNewsFragmentInteractionListener) {
            mListener = (OnNewsFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    private void SetupScroll() {
        // Called only from the callback that first creates the adapter, because recyclerView is
        // assigned there, so the listener is added once.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Acts only once scrolling stops. At the top edge the current counter is requested
                // again; at the bottom edge it is requested and then advanced.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!recyclerView.canScrollVertically(-1)) {
                        LoadMoreNews(false);
                    } else if (!recyclerView.canScrollVertically(1)) {
                        LoadMoreNews(true);
                    }
                }
            }
        });
    }

    private void LoadMoreNews(boolean nextCounter){
        // Tries to restore the subscriber from local storage. If it is still missing, the logout
        // process is started and no news is requested.
        if (LocalData.subscriber == null) LocalData.getInstance().getSubscriber();
        if (LocalData.subscriber == null) {
            MainApplication.getInstance().LogoutProcess(getActivity());
            return;
        }

        Map<String, String> inputParams = new HashMap<>();
        inputParams.put("Version", "1.2.7");
        inputParams.put("RowCount", String.valueOf(counter));
        // With jovialServer set, UserID and SearchKeyword are fixed values instead of the
        // subscriber's own.
        if (APIConstant.jovialServer) inputParams.put("UserID", "11438");
        else inputParams.put("UserID", String.valueOf(LocalData.subscriber.subscriberID));
        inputParams.put("isSearch", (searchKeyword != null) ? "1" : "0");
        if (APIConstant.jovialServer) inputParams.put("SearchKeyword", "Malaysia");
        else inputParams.put("SearchKeyword", (searchKeyword != null) ? searchKeyword : LocalData.subscriber.teamName);
        // The counter is advanced after it was put in the map, so this request still carries the
        // old value.
        if (nextCounter) counter++;

        // Dismissed in completedListNews once the response arrives.
        MainApplication.getInstance().showProgressDialog(getActivity());
        Data.getInstance().ListNews(inputParams, new Callback() {
            @Override
            public void completedListNews(List<NewsModel> newsModels) {
                MainApplication.getInstance().dismissProgressDialog();

                recyclerView = view.findViewById(R.id.newslist);
                // An empty first response hides the list and shows the empty layout. An empty later
                // page leaves the news already shown.
                if (newsModels.size() > 0) {
                    // An existing adapter takes the new items through UpdateItems instead of being
                    // replaced, so the layout manager and scroll listener stay in place.
                    if (adapter != null) {
                        NewsRecyclerViewAdapter adapter = (NewsRecyclerViewAdapter) recyclerView.getAdapter();
                        adapter.UpdateItems(newsModels);
                    } else {
                        Context context = view.getContext();
                        recyclerView.setLayoutManager(new LinearLayoutManager(context));
                        adapter = new NewsRecyclerViewAdapter(newsModels, mListener, context);
                        recyclerView.setAdapter(adapter);

                        SetupScroll();
                    }
                } else if (adapter == null) {
                    recyclerView.setVisibility(View.GONE);
                    RelativeLayout empty = view.findViewById(R.id.news_emptynews);
                    empty.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onResume() {
        LoadMoreNews(false);
        super.onResume();
    }

    public interface OnNewsFragmentInteractionListener {
        void onNewsFragmentInteractionListener(NewsModel model);
    }

}
