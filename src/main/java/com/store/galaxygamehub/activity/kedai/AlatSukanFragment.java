/*
 * Shows the shop's item grid, filled from a list fetched from the server. onCreateView inflates
 * the layout, starts Data.getKedaiAbilityList with the stored user id and email, and returns the
 * view at once. The grid gets an adapter only later, once the callback reports status 0 and
 * KedaiSukan.abilityList is non-empty. Each list entry becomes an AlatSukan with fixed drawables
 * plus its price, name, id and image URL. The resulting array replaces the static alatSukan, which
 * every instance of the fragment shares.
 */
package com.store.galaxygamehub.activity.kedai;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.store.galaxygamehub.R;
import com.store.galaxygamehub.data.Callback;
import com.store.galaxygamehub.data.Data;
import com.store.galaxygamehub.data.LocalData;
import com.store.galaxygamehub.model.QuestionModel;
import com.store.galaxygamehub.model.QuizModel;
import com.store.galaxygamehub.util.Utilities;

import java.util.Arrays;
import java.util.List;

public class AlatSukanFragment extends Fragment {
    /**
     * Root view set in onCreateView; it is null before that call.
     */
    public View view = null;

    GridView gridView;

    /**
     * Static, so the array that a fetch puts here is shared by every instance of this fragment.
     * These fixed entries use the six-argument constructor and therefore have no item_id or
     * httpImg.
     */
    private static AlatSukan[] alatSukan = new AlatSukan[]{
            new AlatSukan(R.drawable.five_yellow, R.drawable.empty, R.drawable.pegun_tiadahad, "5", "Pegun Tiada Had", R.drawable.empty),
            new AlatSukan(R.drawable.one_yellow, R.drawable.zero_yellow, R.drawable.one_two, "5", "One-Two", R.drawable.empty),
            new AlatSukan(R.drawable.five_yellow, R.drawable.empty, R.drawable.supermohd, "5", "SuperMokh", R.drawable.empty),
            new AlatSukan(R.drawable.two_yellow, R.drawable.zero_yellow, R.drawable.hint, "5", "Hint", R.drawable.empty),
            new AlatSukan(R.drawable.two_yellow, R.drawable.zero_yellow, R.drawable.fifty_fifty, "5", "50-50", R.drawable.empty),
            new AlatSukan(R.drawable.five_yellow, R.drawable.zero_yellow, R.drawable.setelkan, "5", "Setelkan!", R.drawable.empty),
            new AlatSukan(R.drawable.one_yellow, R.drawable.zero_yellow, R.drawable.tukar_ah, "5", "Tukar Ah!", R.drawable.zero_yellow),
            new AlatSukan(R.drawable.two_yellow, R.drawable.zero_yellow, R.drawable.pengu_5seconds, "5", "Pegun - 5 saat", R.drawable.empty),
            new AlatSukan(R.drawable.five_yellow, R.drawable.zero_yellow, R.drawable.pengu_10seconds, "5", "Pegun - 5 saat", R.drawable.empty),
            new AlatSukan(R.drawable.one_yellow, R.drawable.zero_yellow, R.drawable.pegun_20seconds, "5", "Pegun - 20 saat", R.drawable.zero_yellow)
    };

    private static AlatSukan[] alatSukanOriginal = new AlatSukan[]{
            new AlatSukan(R.drawable.five_yellow, R.drawable.empty, R.drawable.pegun_tiadahad, "5", "Pegun Tiada Had", R.drawable.empty),
            new AlatSukan(R.drawable.one_yellow, R.drawable.zero_yellow, R.drawable.one_two, "5", "One-Two", R.drawable.empty),
            new AlatSukan(R.drawable.five_yellow, R.drawable.empty, R.drawable.supermohd, "5", "SuperMokh", R.drawable.empty),
            new AlatSukan(R.drawable.two_yellow, R.drawable.zero_yellow, R.drawable.hint, "5", "Hint", R.drawable.empty),
            new AlatSukan(R.drawable.two_yellow, R.drawable.zero_yellow, R.drawable.fifty_fifty, "5", "50-50", R.drawable.empty),
            new AlatSukan(R.drawable.five_yellow, R.drawable.zero_yellow, R.drawable.setelkan, "5", "Setelkan!", R.drawable.empty),
            new AlatSukan(R.drawable.one_yellow, R.drawable.zero_yellow, R.drawable.tukar_ah, "5", "Tukar Ah!", R.drawable.zero_yellow),
            new AlatSukan(R.drawable.two_yellow, R.drawable.zero_yellow, R.drawable.pengu_5seconds, "5", "Pegun - 5 saat", R.drawable.empty),
            new AlatSukan(R.drawable.five_yellow, R.drawable.zero_yellow, R.drawable.pengu_10seconds, "5", "Pegun - 5 saat", R.drawable.empty),
            new AlatSukan(R.drawable.one_yellow, R.drawable.zero_yellow, R.drawable.pegun_20seconds, "5", "Pegun - 20 saat", R.drawable.zero_yellow)
    };



    @Override

    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_alat_sukan, container, false);
        gridView = (GridView)view.findViewById(R.id.alat_sukan_gridview);


        // Here the request model carries only the user id and email.
        QuizModel tokenReq = new QuizModel();
        tokenReq.user_id = "" + LocalData.getInstance().getStringSharedPreference("global_user_id");
        tokenReq.email = ""+LocalData.getInstance().getStringSharedPreference("key_email");
        // The callbacks below run after onCreateView has returned, so the grid starts out without
        // an adapter.
        Data.getInstance().getKedaiAbilityList(tokenReq, new Callback() {
            @Override
            public void completedResponse(int statusCode , String msg) {
                Utilities.printLog("sss completedResponse...............");
                if(statusCode == 0) {//no issue
                    // An empty list leaves the grid as it is, with no new adapter set.
                    if(KedaiSukan.abilityList.length() > 0) {
                        alatSukan = new AlatSukan[KedaiSukan.abilityList.length()];
                        // An entry that lacks a field is left out, so no cell is empty.
                        int count = 0;
                        for(int i=0;i < KedaiSukan.abilityList.length();i++) {
                            try{
                                // The drawable ids are the same for every entry; what the adapter
                                // actually shows comes from "image", "price" and "name". getString
                                // throws when a key is missing, which lands in the catch below.
                                alatSukan[count] = new AlatSukan(R.drawable.five_yellow, R.drawable.empty, R.drawable.pegun_tiadahad, ""+KedaiSukan.abilityList.getJSONObject(i).getString("price"), ""+KedaiSukan.abilityList.getJSONObject(i).getString("name"), R.drawable.empty,
                                        ""+KedaiSukan.abilityList.getJSONObject(i).getString("id"), ""+KedaiSukan.abilityList.getJSONObject(i).getString("image"));
                                // count advances only after a successful build, so kept entries
                                // stay packed at the front of the array.
                                count++;
                            }catch(Throwable tx){

                            }
                        }
                        // Trims the unused tail. With 5 entries of which one lacks "image", count
                        // ends at 4 and the array shrinks from 5 slots to 4.
                        alatSukan = Arrays.copyOf(alatSukan, count);


                        // getActivity() supplies the context used to inflate cells and to show the
                        // purchase dialogs.
                        AlatSukanAdapter alatSukanAdapter = new AlatSukanAdapter(getActivity(), alatSukan);

                        gridView.setAdapter(alatSukanAdapter);
                    }
                }
            }

            @Override
            public void completedListQuiz(List<QuestionModel> models) {
                Utilities.printLog("abc completedResponse...............");
            }
        }, new Response.ErrorListener() {
            // Request errors are not reported, and the grid gets no adapter from this request.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        return view;
    }

    /**
     * Creates the fragment with an empty arguments Bundle; onCreateView reads nothing from it.
     */
    public static AlatSukanFragment newInstance() {
        AlatSukanFragment fragment = new AlatSukanFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }
}
