/*
 * Fills a grid with shop items and runs the purchase flow when a cell is tapped. getView binds an
 * AlatSukan's image, price and name to a cell and sets a click listener. A tap calls toGetAbility,
 * which asks for confirmation, and only a confirmation leads to buyAbility. buyAbility builds a
 * signed BuyTokenModel from the stored user id and email and sends it through Data.buyAbility. It
 * then answers with one of three dialogs chosen by status code, or with an error dialog if the
 * request fails.
 */
package com.store.galaxygamehub.activity.kedai;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.squareup.picasso.Picasso;
import com.store.galaxygamehub.R;
import com.store.galaxygamehub.data.Callback;
import com.store.galaxygamehub.data.Data;
import com.store.galaxygamehub.data.LocalData;
import com.store.galaxygamehub.model.BuyTokenModel;
import com.store.galaxygamehub.model.QuestionModel;
import com.store.galaxygamehub.model.TransactionModel;
import com.store.galaxygamehub.util.Utilities;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AlatSukanAdapter extends BaseAdapter {
    private Context mContext;
    private AlatSukan[] alatSukan;

    public AlatSukanAdapter(Context context, AlatSukan[] alatSukan) {
        this.mContext = context;
        this.alatSukan = alatSukan;
    }

    @Override
    public int getCount() {
        // One cell per array entry; the adapter keeps the array reference it was given.
        return alatSukan.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final AlatSukan alatSukanPos = alatSukan[position];

        // Recycled cells are reused as they are, and only a null convertView is inflated. It is
        // inflated with no parent, so the layout root's own layout params are not applied.
        if (convertView == null) {
            final LayoutInflater layoutInflater = LayoutInflater.from(mContext);
            convertView = layoutInflater.inflate(R.layout.token_layout2, null);
        }

        final ImageView numberView = (ImageView)convertView.findViewById(R.id.number);
        final ImageView secondNumberView = (ImageView)convertView.findViewById(R.id.second_number);
        final ImageView tokenType = (ImageView)convertView.findViewById(R.id.token_type);
        final TextView moneyAmount = (TextView)convertView.findViewById(R.id.money_button);
        final TextView tokenDescription = (TextView)convertView.findViewById(R.id.token_description);

        final ImageView thirdNumberView = (ImageView)convertView.findViewById(R.id.third_number);


        // Any Throwable from loading or binding is caught and ignored, so getView still returns
        // the cell.
        try{
            // The startsWith check matches both http and https URLs; any other value leaves the
            // image view untouched.
            if(alatSukanPos.httpImg.startsWith("http")){
                Picasso.with(mContext)
                        .load(alatSukanPos.httpImg)
                        .into(tokenType);
            }


            moneyAmount.setText(alatSukanPos.getMoneyAmount());
            tokenDescription.setText(alatSukanPos.getTokenDescription());
        }catch (Throwable tx) {}

        // A new listener is set on every bind, so a recycled cell buys the item at its current
        // position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toGetAbility(alatSukanPos);
            }
        });

        return convertView;
    }
    public void toGetAbility(final AlatSukan alatSukanPos) {
        String question = "Adakah anda ingin membeli '"+alatSukanPos.getTokenDescription()+"' ini?";
        Utilities.showForceAlertDialog(mContext, "Alat Sukan", question, "Teruskan", new Utilities.DialogListItemsResponse() {
            @Override
            public void getPosition(int items, String text) {
                // Only index 0 from the dialog starts the purchase; any other index sends nothing.
                if (items == 0) {
                    buyAbility(alatSukanPos);
                }
            }
        }, true, "");
    }
    public void buyAbility(final AlatSukan alatSukanPos){
        BuyTokenModel tokenReq = new BuyTokenModel();
        // Prefixing "" turns a null preference value into the text "null" instead of throwing.
        tokenReq.user_id = "" + LocalData.getInstance().getStringSharedPreference("global_user_id");
        tokenReq.email = ""+LocalData.getInstance().getStringSharedPreference("key_email");
        // Whole seconds since the epoch, truncated: 1234567 ms gives "1234".
        Long tsLong = System.currentTimeMillis() / 1000;
        String ts = tsLong.toString();
        tokenReq.timestamp = ts;
        // The token is the MD5 of the timestamp, a fixed string, the user id, a second fixed
        // string, the email, client_secret and client_id, joined in that order; changing any part
        // or its order changes the digest.
        tokenReq.token =  Utilities.MD5(tokenReq.timestamp + "ACCESS_KEY_PLACEHOLDER" + tokenReq.user_id + "SALT_PLACEHOLDER" + tokenReq.email+tokenReq.client_secret+tokenReq.client_id);
        tokenReq.transaction = new TransactionModel();

        tokenReq.transaction.item_id = alatSukanPos.item_id;
        // Each purchase is for a single unit.
        tokenReq.transaction.quantity = "1";

        // Formatted in the device's default time zone and locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String currentDateandTime = sdf.format(new Date());
        tokenReq.transaction.time = ""+currentDateandTime;

        Data.getInstance().buyAbility(tokenReq, new Callback() {
            @Override
            public void completedResponse(int statusCode , String msg) {
                Utilities.printLog("sss completedResponse...............");
                // Status 0 shows a success dialog with the server's message.
                if(statusCode == 0) {//no issue
                    Utilities.showForceAlertDialog(mContext, "Berjaya!", msg, "", new Utilities.DialogListItemsResponse() {
                        @Override
                        public void getPosition(int items, String text) {

                        }
                    }, true, "1");
                } else if(statusCode == 2){
                    // Status 2 shows the not-enough-tokens dialog. Choosing index 0 there switches
                    // KedaiSukan's main pager to its first page, and any Throwable raised while
                    // doing so is ignored.
                    Utilities.showTokenTakCukupDialog(mContext, "", new Utilities.DialogListItemsResponse() {
                        @Override
                        public void getPosition(int items, String text) {
                            if (items == 0) {
                                try{
                                    KedaiSukan.kedai.mainViewPager.setCurrentItem(0);
                                }catch(Throwable tx){
                                }
                            }
                        }
                    }, false);
                }else{
                    // Every other status shows only the message.
                    Utilities.showForceAlertDialog(mContext, msg, new Utilities.DialogListItemsResponse() {
                        @Override
                        public void getPosition(int items, String text) {

                        }
                    }, true);
                }

            }

            @Override
            public void completedListQuiz(List<QuestionModel> models) {
                Utilities.printLog("abc completedResponse...............");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // If the request fails, the Volley error's text is shown as the dialog message.
                Utilities.showForceAlertDialog(mContext, error.toString(), new Utilities.DialogListItemsResponse() {
                    @Override
                    public void getPosition(int items, String text) {

                    }
                }, true);
            }
        });
    }
}
