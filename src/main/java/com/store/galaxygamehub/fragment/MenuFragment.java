/*
 * Builds the drawer menu. It fills a ListView from the nav_drawer_items string array through an
 * ArrayAdapter. A tap sends the label at the tapped position to the host. onAttach sets the host
 * listener and throws if the host does not implement the interface. onDetach clears it, so taps
 * after detaching are dropped by the null check.
 */
package com.store.galaxygamehub.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.store.galaxygamehub.R;

/**
 * The drawer menu: lists the labels of nav_drawer_items and hands the tapped label to the host,
 * which must implement OnMenuListFragmentInteractionListener.
 */
public class MenuFragment extends Fragment {

    private OnMenuListFragmentInteractionListener mListener;

    public MenuFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menu_list, container, false);

        // Final so the click listener can index it. The adapter wraps this same array, so row
        // positions match indices: tapping the third row sends items[2].
        final String[] items = getResources().getStringArray(R.array.nav_drawer_items);
        ListView listView = (ListView) view.findViewById(R.id.menu_list);
        // menu_item_text is the TextView inside fragment_menu_item that the ArrayAdapter writes
        // each string into.
        listView.setAdapter(new ArrayAdapter<>(view.getContext(), R.layout.fragment_menu_item, R.id.menu_item_text, items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // Null after onDetach. A late tap is ignored rather than delivered.
                if (mListener != null) {
                    mListener.onMenuListFragmentInteraction(items[position]);
                }
            }
        });
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnMenuListFragmentInteractionListener) {
            mListener = (OnMenuListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnMenuListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnMenuListFragmentInteractionListener {
        void onMenuListFragmentInteraction(String selectedItem);
    }
}
