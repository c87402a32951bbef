/*
 * Pay screen of the flow: it shows the amount due and the user's point balance from
 * XpPaymentUsage, and enables paying only when the balance covers payXp. onCreate fills the views
 * from the stored profile. onResume then fetches a fresh profile and redraws, which also picks up
 * a balance topped up in the app opened by the reload button. Paying chains three requests: make
 * the payment, read the newest transaction for its id, then reload the profile. Only after all
 * three does it open ShowAfterPayActivity, and the isPaying flag stops onResume from refetching
 * while the chain runs.
 */
package com.zenbetix.xenopaysdk.activity.popup_dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zenbetix.xenopaysdk.R;
import com.zenbetix.xenopaysdk.data.ApiRequest;
import com.zenbetix.xenopaysdk.data.SpData;
import com.zenbetix.xenopaysdk.data.StaticData;
import com.zenbetix.xenopaysdk.model.Transaction;
import com.zenbetix.xenopaysdk.model.UserProfile;
import com.zenbetix.xenopaysdk.util.StaticFunction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class ShowPayActivity extends AppCompatActivity {

    private ImageView logoImg, moreDetailsImage;
    private LinearLayout detailsLl, reloadLl, payLl;
    private TextView amountTextView, descTextView, balanceTextView, warningTextView, needXpTextView, oweXpTextView, reloadTextView, payTextView;

    /**
     * Set when the pay chain starts and cleared on each failure in it; on success it stays set
     * because the screen finishes.
     */
    private boolean isPaying = false;

    static void start(Context context) {
        Intent starter = new Intent(context, ShowPayActivity.class);
        starter.putExtra("xp_pay", 11);

        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_pay);

        logoImg = findViewById(R.id.asp_img_logo);
        amountTextView = findViewById(R.id.asp_text_amount);
        moreDetailsImage = findViewById(R.id.asp_img_more_details);
        descTextView = findViewById(R.id.asp_text_desc);
        balanceTextView = findViewById(R.id.asp_text_balance);
        warningTextView = findViewById(R.id.asp_text_warning);
        detailsLl = findViewById(R.id.asp_ll_details);
        needXpTextView = findViewById(R.id.asp_text_need_xp);
        oweXpTextView = findViewById(R.id.asp_text_owe_xp);
        reloadLl = findViewById(R.id.asp_ll_reload);
        payLl = findViewById(R.id.asp_ll_pay);
        reloadTextView = findViewById(R.id.asp_text_reload);
        payTextView = findViewById(R.id.asp_text_pay);

        StaticFunction.changeLogoSize(logoImg);

        // Draws at once with the cached profile; onResume follows with a fresh fetch and redraws.
        refreshData();

        moreDetailsImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the details panel and swaps the arrow icon to match its new state.
                if (detailsLl.getVisibility() == View.GONE) {
                    moreDetailsImage.setImageResource(R.drawable.sdk_ic_up_blue);
                    detailsLl.setVisibility(View.VISIBLE);
                }else {
                    moreDetailsImage.setImageResource(R.drawable.sdk_ic_down_blue);
                    detailsLl.setVisibility(View.GONE);
                }
            }
        });

        reloadTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // If the package is not installed, getLaunchIntentForPackage returns null. The
                    // next line then throws, and the catch turns that into the install toast.
                    Intent i = getPackageManager().getLaunchIntentForPackage("com.zenbetix.xp");
                    i.putExtra(StaticData.EXTRA_FROM_OTHER_APP, "1");

//                    Specify flags to open called app in new task
                    i.addCategory(Intent.CATEGORY_LAUNCHER);
                    // NEW_TASK with CLEAR_TASK starts the other app in its own fresh task rather
                    // than on top of this dialog.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

//                    Start called app
                    startActivity(i);
                }catch (Exception e){
                    Toast.makeText(ShowPayActivity.this, "Please install Zenbetix app to reload.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back does not cancel directly: it swaps this screen for the confirm prompt, which can
        // bring the user back here.
        finish();
        overridePendingTransition(R.anim.dialog_fade_in, R.anim.dialog_fade_out);
        ShowConfirmCancelActivity.start(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Skipped while a payment is running, so a resume during the chain does not redraw or
        // rebind the pay button mid-request.
        if (!isPaying) {
            StaticFunction.showProgressDialog(ShowPayActivity.this);

            ApiRequest.getInstance().getUserProfile(ShowPayActivity.this, XpPaymentUsage.userProfile.getId(), new ApiRequest.GetUserProfileCallback() {
                @Override
                public void getUserProfileSuccess(UserProfile result) {
                    StaticFunction.dismissProgressDialog();

                    XpPaymentUsage.userProfile = result;
                    refreshData();
                }

                @Override
                public void getUserProfileFail(String message) {
                    StaticFunction.dismissProgressDialog();
                    Toast.makeText(ShowPayActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void refreshData() {
        // parseInt throws NumberFormatException if the balance string is not a plain integer.
        int userXp = Integer.parseInt(XpPaymentUsage.userProfile.getPointBalance());
        double userAmount = StaticFunction.convertPointToAmount(XpPaymentUsage.userProfile.getPointBalance());

        amountTextView.setText("MYR " + String.format(Locale.US, "%.2f", XpPaymentUsage.payAmount));
        descTextView.setText("Zenbetix (" + XpPaymentUsage.userProfile.getEmail() + ")");
        balanceTextView.setText(XpPaymentUsage.userProfile.getPointBalance() + " XP / MYR " + String.format(Locale.US, "%.2f", userAmount));
        needXpTextView.setText(Integer.toString(XpPaymentUsage.payXp) + " XP");
        // Owed XP first shows the whole balance, and both branches below overwrite it with the
        // real figure.
        oweXpTextView.setText(XpPaymentUsage.userProfile.getPointBalance() + " XP");

        // Example: a balance of 150 with payXp 100 takes this branch, showing 0 XP owed and an
        // active pay button.
        if (userXp >= XpPaymentUsage.payXp) {
            warningTextView.setVisibility(View.GONE);
            oweXpTextView.setText("0 XP");
            reloadLl.setVisibility(View.INVISIBLE);
            payTextView.setTextColor(ContextCompat.getColor(this, R.color.sdk_white_color));
            payLl.setBackgroundResource(R.drawable.sdk_bg_no_border_solid_primary);
            payTextView.setOnClickListener(payClickListener);
        }else {
            // Example: a balance of 40 with payXp 100 gives oweXp 60. The button keeps its
            // outlined look, and its listener is removed so taps do nothing.
            int oweXp = XpPaymentUsage.payXp - userXp;

            warningTextView.setVisibility(View.VISIBLE);
            oweXpTextView.setText(Integer.toString(oweXp) + " XP");
            reloadLl.setVisibility(View.VISIBLE);
            payTextView.setTextColor(ContextCompat.getColor(this, R.color.sdk_primary_color));
            payLl.setBackgroundResource(R.drawable.sdk_bg_border_primary);
            payTextView.setOnClickListener(null);
        }
    }

    /**
     * Attached to the pay text only when the balance suffices; refreshData removes it otherwise.
     */
    private View.OnClickListener payClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            isPaying = true;

            StaticFunction.showProgressDialog(ShowPayActivity.this);

            Gson gson = new Gson();
            // The merchant profile is read from shared preferences as JSON, and its id is sent as
            // the payee.
            String merchantProfileString = SpData.getInstance(ShowPayActivity.this).loadStringData("sdk_key_merchant_profile");
            UserProfile merchantProfile = gson.fromJson(merchantProfileString, UserProfile.class);

            HashMap<String, String> inputParams = new HashMap<>();
            inputParams.put("merchant_id", merchantProfile.getId());
            // payAmount is the currency value derived from payXp in the XpPaymentUsage
            // constructor. It is sent in Double.toString form, not as the two-decimal display
            // text.
            inputParams.put("amount", Double.toString(XpPaymentUsage.payAmount));
            inputParams.put("point", Integer.toString(XpPaymentUsage.payXp));
            inputParams.put("status", "1");
            inputParams.put("description", XpPaymentUsage.desc);
            // The caller's own reference from the XpPaymentUsage constructor goes in
            // transaction_no.
            inputParams.put("transaction_no", XpPaymentUsage.inAppTransactionId);

            ApiRequest.getInstance().postMakePaymentPoint(ShowPayActivity.this, inputParams, XpPaymentUsage.userProfile.getId(), new ApiRequest.PostMakePaymentPointCallback() {
                @Override
                public void postMakePaymentPointSuccess() {
                    // Success carries no transaction id, so the id is read back from history
                    // before the result screen is shown.
                    getTransactionList();
                }

                @Override
                public void postMakePaymentPointFail(String message) {
                    StaticFunction.dismissProgressDialog();
                    isPaying = false;
                    Toast.makeText(ShowPayActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    };

    private void getTransactionList() {
        int method = 3;

        ApiRequest.getInstance().getTransactionHistory(ShowPayActivity.this, XpPaymentUsage.userProfile.getId(), method, 1, new ApiRequest.GetTransactionHistoryCallback() {
            @Override
            public void getTransactionHistorySuccess(ArrayList<Transaction> resultList, boolean hasMoreItems) {
                // The first entry of page 1 is taken as the payment just made, and its id is the
                // one later reported on success.
                Transaction latestTransaction = resultList.get(0);

                XpPaymentUsage.transactionId = latestTransaction.getTxId();

                getUserProfile();
            }

            @Override
            public void getTransactionHistoryFail(String message) {
                StaticFunction.dismissProgressDialog();
                isPaying = false;
                Toast.makeText(ShowPayActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void getUserProfile() {
        ApiRequest.getInstance().getUserProfile(ShowPayActivity.this, XpPaymentUsage.userProfile.getId(), new ApiRequest.GetUserProfileCallback() {
            @Override
            public void getUserProfileSuccess(UserProfile result) {
                // The refreshed profile is stored before finishing because ShowAfterPayActivity
                // prints the remaining balance from it.
                XpPaymentUsage.userProfile = result;
                StaticFunction.dismissProgressDialog();
                finish();
                overridePendingTransition(R.anim.dialog_fade_in, R.anim.dialog_fade_out);
                ShowAfterPayActivity.start(ShowPayActivity.this);
            }

            @Override
            public void getUserProfileFail(String message) {
                StaticFunction.dismissProgressDialog();
                isPaying = false;
                Toast.makeText(ShowPayActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
