/*
 * Inflates the token tab, checks the radio button that matches the host activity's
 * current_payment_method and writes each later choice back to it, then asks the Data singleton for
 * the token list with the stored user id and email. On status 0 with a non-empty
 * KedaiSukan.tokenList, each JSON entry becomes a KedaiSukanToken carrying a price label, item id,
 * image URL and the Google Play product id found by price. The grid then gets a new adapter over
 * those tokens. The host activity must be a KedaiSukan, since it is cast directly.
 */
package com.store.galaxygamehub.activity.kedai;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RadioGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.store.galaxygamehub.R;
import com.store.galaxygamehub.data.Callback;
import com.store.galaxygamehub.data.Data;
import com.store.galaxygamehub.data.LocalData;
import com.store.galaxygamehub.model.QuizModel;
import com.store.galaxygamehub.util.Utilities;

import java.util.Locale;

/**
 * The "Token" tab: the token packages from the server, and the choice of how to pay for them
 * (Google Play or the XP wallet), kept in KedaiSukan.current_payment_method.
 */
public class KedaiSukanTokenFragment extends Fragment {
    public View view = null;

    GridView gridView;
    RadioGroup paymentMethod;

    /**
     * Static, so every instance of this fragment shares the array from the latest loaded list; it
     * stays empty until a response arrives.
     */
    private static KedaiSukanToken[] kedaiSukanToken = new KedaiSukanToken[0];

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_kedai_sukan_token, container, false);
        gridView = (GridView) view.findViewById(R.id.kedai_token_gridview);
        paymentMethod = (RadioGroup) view.findViewById(R.id.kedai_token_payment_method);

        final KedaiSukan kedai = (KedaiSukan) getActivity();
        // Any stored value other than "1" checks the XP button, so exactly one choice is checked
        // from the start.
        paymentMethod.check(kedai.current_payment_method.equals("1") ? R.id.kedai_token_pay_google : R.id.kedai_token_pay_xp);
        paymentMethod.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // "1" pays through Google Play, "2" through the XP wallet.
                kedai.current_payment_method = checkedId == R.id.kedai_token_pay_google ? "1" : "2";
            }
        });

        QuizModel tokenReq = new QuizModel();
        // Joining with "" turns a missing preference into the text "null" rather than a null field
        // in the request.
        tokenReq.user_id = "" + LocalData.getInstance().getStringSharedPreference("global_user_id");
        tokenReq.email = "" + LocalData.getInstance().getStringSharedPreference("key_email");
        Data.getInstance().getKedaiTokenList(tokenReq, new Callback() {
            @Override
            public void completedResponse(int statusCode, String msg) {
                Utilities.printLog("token list completedResponse " + statusCode);
                // A non-zero status or an empty list leaves the grid as it was, and the error
                // listener below does nothing either.
                if (statusCode == 0 && KedaiSukan.tokenList.length() > 0) {
                    // The array is sized to the whole list before parsing, so an entry that throws
                    // keeps its slot null while the other entries still load.
                    kedaiSukanToken = new KedaiSukanToken[KedaiSukan.tokenList.length()];
                    for (int i = 0; i < KedaiSukan.tokenList.length(); i++) {
                        try {
                            String price = KedaiSukan.tokenList.getJSONObject(i).getString("price");
                            String name = KedaiSukan.tokenList.getJSONObject(i).getString("name");
                            KedaiSukanToken token = new KedaiSukanToken(R.drawable.five_yellow, R.drawable.empty, R.drawable.empty,
                                    String.format(Locale.US, "RM %.2f", Double.parseDouble(price)), name, R.drawable.empty, 0);
                            token.item_id = KedaiSukan.tokenList.getJSONObject(i).getString("item_id");
                            token.price = price;
                            token.name = name;
                            token.httpImg = KedaiSukan.tokenList.getJSONObject(i).getString("image");
                            // Null when the price matches no entry in KedaiSukan.pricetag.
                            token.googleProductId = googleProductId(Double.parseDouble(price));
                            kedaiSukanToken[i] = token;
                        } catch (Throwable tx) {
                            Utilities.printLog("token " + i + ": " + tx);
                        }
                    }
                    gridView.setAdapter(new KedaiSukanTokenAdapter(getActivity(), kedaiSukanToken));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        return view;
    }

    /**
     * The Google Play product of a price, from KedaiSukan's price list.
     */
    private static String googleProductId(double price) {
        // This is a linear scan with exact double equality where the first match wins, and
        // pricetag and priceid must share indexes. For example, "5.0" parses to 5.0 and matches a
        // pricetag of 5.0, but "4.999" matches nothing and gives null.
        for (int i = 0; i < KedaiSukan.pricetag.length; i++) {
            if (KedaiSukan.pricetag[i] == price) {
                return KedaiSukan.priceid[i];
            }
        }
        return null;
    }

    public static KedaiSukanTokenFragment newInstance() {
        KedaiSukanTokenFragment fragment = new KedaiSukanTokenFragment();
        // The arguments bundle stays empty, and onCreateView reads nothing from it.
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }
}
