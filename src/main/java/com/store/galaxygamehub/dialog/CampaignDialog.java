/*
 * Loads a campaign from the server into a dialog and runs the paid or promo-code join. The prize
 * and join buttons stay disabled until CheckMaintenance delivers the campaign. Joining is a chain
 * of asynchronous callbacks: CreateTransaction stores transactionID, then either CheckPromo runs,
 * or the billing purchase runs followed by consumption. Each branch ends in StartCampaign or a
 * failure toast, and each of these outcomes dismisses the progress dialog that JoinCampaign
 * showed. The fields campaign, transactionID, mHelper and isJoined carry state between these
 * callbacks. StartCampaign sets isJoined, so onDismiss can tell a completed join apart from a
 * plain close.
 */
package com.store.galaxygamehub.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.store.galaxygamehub.MainApplication;
import com.store.galaxygamehub.R;
import com.store.galaxygamehub.data.Callback;
import com.store.galaxygamehub.data.Data;
import com.store.galaxygamehub.data.LocalData;
import com.store.galaxygamehub.model.CampaignModel;
import com.store.galaxygamehub.util.payment.IabHelper;
import com.store.galaxygamehub.util.payment.IabResult;
import com.store.galaxygamehub.util.payment.Purchase;

import java.util.HashMap;
import java.util.Map;

/**
 * Entry to a campaign: shows the campaign and its prizes, and on "Sertai" opens a transaction on the
 * server, settles it with a promo code or a Play purchase (request code 10001, whose result the host
 * forwards here), then starts the countdown. Created with isCompleted (from the result dialog),
 * closing it without joining also finishes the host activity.
 */
public class CampaignDialog extends DialogFragment implements OnClickListener {

    /**
     * Product bought on each paid join; it is consumed right after purchase so it can be bought
     * again next time.
     */
    private static final String ITEM_SKU = "inikan.bola.vaganza";
    /**
     * Tags the purchase result among activity results; the result only reaches mHelper if it is
     * routed to this fragment's onActivityResult.
     */
    private static final int REQUEST_CODE = 10001;

    /**
     * Used for toasts and for showing ReadyDialog, including after this fragment is dismissed.
     */
    private Activity callingActivity = null;
    private CampaignModel campaign;
    private EditText promoText;
    private IabHelper mHelper;
    /**
     * Zero until CreateTransaction succeeds; then sent with the promo check, used as purchase
     * payload and passed to ReadyDialog.
     */
    private int transactionID = 0;
    private boolean isJoined = false;

    /**
     * On failure the join stops with a toast; on success the item is consumed. consumeAsync throws
     * if the helper is busy with another async operation, which is also reported as a payment
     * failure.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            if (result.isFailure()) {
                PaymentFailed();
            } else {
                try {
                    mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    e.printStackTrace();
                    PaymentFailed();
                }
            }
        }
    };

    /**
     * The campaign starts only after consumption succeeds, so a purchase that cannot be consumed
     * counts as failed.
     */
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            if (result.isSuccess()) {
                MainApplication.getInstance().dismissProgressDialog();
                StartCampaign();
            } else {
                PaymentFailed();
            }
        }
    };

    /**
     * Arguments go in the Bundle so they survive the fragment being recreated.
     */
    public static CampaignDialog newInstance(int campaignID, boolean isCompleted) {
        CampaignDialog f = new CampaignDialog();
        Bundle args = new Bundle();
        args.putInt("CampaignID", campaignID);
        args.putBoolean("isCompleted", isCompleted);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_campaign, null);
        // Title removed and window made transparent so only the inflated layout's own background
        // shows.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        callingActivity = getActivity();

        final TextView titleText = (TextView) view.findViewById(R.id.campaign_dialog_title);
        final TextView infoText = (TextView) view.findViewById(R.id.campaign_dialog_info);
        promoText = (EditText) view.findViewById(R.id.campaign_dialog_promo);
        final View prizeButton = view.findViewById(R.id.campaign_dialog_prize);
        final View joinButton = view.findViewById(R.id.campaign_dialog_join);
        view.findViewById(R.id.campaign_dialog_close).setOnClickListener(this);
        prizeButton.setOnClickListener(this);
        joinButton.setOnClickListener(this);
        // Nothing to show or join until the campaign has arrived.
        prizeButton.setEnabled(false);
        joinButton.setEnabled(false);

        // Billing setup runs asynchronously alongside the campaign load.
        SetupPayment();

        MainApplication.getInstance().showProgressDialog(getActivity());
        Map<String, String> inputParams = new HashMap<>();
        inputParams.put("CampaignID", String.valueOf(getArguments().getInt("CampaignID")));
        Data.getInstance().CheckMaintenance(inputParams, new Callback() {
            @Override
            public void completedCheckMaintenance(CampaignModel model) {
                MainApplication.getInstance().dismissProgressDialog();

                campaign = model;
                titleText.setText(model.Title);
                // Only the type "Quiz" is translated; e.g. Type "Quiz" with NumType 10 shows "Kuiz
                // : 10 soalan", and any other type shows as-is.
                infoText.setText(("Quiz".equals(model.Type) ? "Kuiz" : model.Type) + " : " + model.NumType + " soalan");
                prizeButton.setEnabled(true);
                joinButton.setEnabled(true);
            }
        });

        return view;
    }

    private void SetupPayment() {
        String base64PublicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAs9YDBkMiCyqf6sNVmG0ZeG0Lbj1NLRbA9XFwaQaN75GTUOj1RnHR8ZlL/E3VR7GvIP/ugwZNg8/9LZcnwCgaScgKrmmPKYFjK/GjoZ2LAwOWCt9nIZhpnFktcaIm7NBjJzDjoxT0zAVGR7Grz/cLKIGpGzEwJGdeJcfI03vTWiNzmk6loIBQLHkkrCxMmJdiFnFsoJkJuPkgXYODq6fhBnv5/sOM2fg6iFm2/6+hZGgJDwd3u1zzE1rKAvL+iAGByKuOWPcx8FoOskBpaWJjdFE8mytxyxDYLI1ZGYcGbgBg6v3KHVDH/fpAC/E304wDUNItp7E0yLLLWl0BCdShLwIDAQAB";

        mHelper = new IabHelper(getActivity(), base64PublicKey);
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                // A failed setup leaves mHelper null: Purchase then throws into its catch and
                // reports a payment failure, and onActivityResult falls through to the default
                // handling.
                if (!result.isSuccess())
                    mHelper = null;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.campaign_dialog_close: {
                dismiss();
                break;
            }
            case R.id.campaign_dialog_prize: {
                // campaign is non-null here because this button is enabled only after it loads; it
                // is passed as JSON.
                HelpDialog dialog = HelpDialog.newInstance(true, new Gson().toJson(campaign));
                dialog.show(getFragmentManager(), "Campaign Prize Dialog");
                break;
            }
            case R.id.campaign_dialog_join: {
                JoinCampaign();
                break;
            }
        }
    }

    private void JoinCampaign() {
        // Reloads the stored subscriber into the static field; the lines below require it to be
        // non-null afterwards.
        if (LocalData.subscriber == null)
            LocalData.getInstance().getSubscriber();

        MainApplication.getInstance().showProgressDialog(getActivity());

        Map<String, String> inputParams = new HashMap<>();
        inputParams.put("SubscriberID", String.valueOf(LocalData.subscriber.subscriberID));
        inputParams.put("CampaignID", String.valueOf(campaign.CampaignID));

        Data.getInstance().CreateTransaction(inputParams, new Callback() {
            @Override
            public void completedTransactionResponse(int resultCode, String message, int transactionID) {
                // Any non-zero result code is a refusal; the server's message is shown and nothing
                // is charged.
                if (resultCode != 0) {
                    MainApplication.getInstance().dismissProgressDialog();
                    Toast.makeText(callingActivity, message, Toast.LENGTH_SHORT).show();
                    return;
                }

                // Stored before branching so both the promo and the purchase path send the same
                // transaction.
                CampaignDialog.this.transactionID = transactionID;
                // Trimmed, so a code of only spaces counts as empty and leads to the purchase.
                String promoCode = promoText.getText().toString().trim();
                if (!promoCode.isEmpty())
                    CheckPromo(promoCode);
                else
                    Purchase();
            }
        });
    }

    /**
     * A valid promo code settles the transaction without any purchase; an invalid one leaves the
     * dialog open for another try.
     */
    private void CheckPromo(String promoCode) {
        Map<String, String> inputParams = new HashMap<>();
        inputParams.put("PromoCode", promoCode);
        inputParams.put("TransactionID", String.valueOf(transactionID));
        inputParams.put("SubscriberID", String.valueOf(LocalData.subscriber.subscriberID));
        inputParams.put("CampaignID", String.valueOf(campaign.CampaignID));

        Data.getInstance().CheckPromo(inputParams, new Callback() {
            @Override
            public void completedCheckPromoSuccess() {
                MainApplication.getInstance().dismissProgressDialog();
                StartCampaign();
            }

            @Override
            public void completedCheckPromoFail(String msg) {
                MainApplication.getInstance().dismissProgressDialog();
                Toast.makeText(callingActivity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Catching Throwable also covers a busy helper and a helper left null by failed setup.
     */
    private void Purchase() {
        try {
            // The server's transaction id rides along as the developer payload.
            mHelper.launchPurchaseFlow(getActivity(), ITEM_SKU, REQUEST_CODE, mPurchaseFinishedListener, String.valueOf(transactionID));
        } catch (Throwable e) {
            e.printStackTrace();
            PaymentFailed();
        }
    }

    /**
     * The dialog stays open, so the user can tap join again; that starts a new CreateTransaction.
     */
    private void PaymentFailed() {
        MainApplication.getInstance().dismissProgressDialog();
        Toast.makeText(callingActivity, getString(R.string.campaign_payment_failed), Toast.LENGTH_SHORT).show();
    }

    private void StartCampaign() {
        // Set before dismiss so onDismiss does not finish the host activity.
        isJoined = true;
        LocalData.getInstance().saveCurrentRunningCampaign(campaign);

        ReadyDialog dialog = ReadyDialog.newInstance(getArguments().getBoolean("isCompleted", false), transactionID, campaign.CampaignID);
        // Shown through the activity's fragment manager because this fragment is dismissed on the
        // next line.
        dialog.show(callingActivity.getFragmentManager(), "Campaign Ready Dialog");
        dismiss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When the helper consumes the result, mPurchaseFinishedListener is called; other request
        // codes go to the default handling.
        if (mHelper == null || !mHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // From the result dialog, leaving without joining ends the finished campaign's screen.
        if (!isJoined && getArguments().getBoolean("isCompleted", false) && callingActivity != null) {
            callingActivity.finish();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept so the callbacks and onDismiss can still reach the activity after getActivity()
        // has become null.
        callingActivity = activity;
    }
}
