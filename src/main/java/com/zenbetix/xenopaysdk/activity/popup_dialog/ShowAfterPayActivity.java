/*
 * Shows the closing screen after a successful point payment. It reads the paid XP, the refreshed
 * profile and the transaction id that ShowPayActivity left in XpPaymentUsage's static fields, so
 * it must only start after those are set. The OK button and back press both close the screen and
 * report the transaction id through the stored callback.
 */
package com.zenbetix.xenopaysdk.activity.popup_dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbetix.xenopaysdk.R;
import com.zenbetix.xenopaysdk.util.StaticFunction;

import java.util.Locale;

public class ShowAfterPayActivity extends AppCompatActivity {

    private ImageView logoImg;
    private TextView descTextView, remainingBalanceTextView, okTextView;

    static void start(Context context) {
        Intent starter = new Intent(context, ShowAfterPayActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_after_pay);

        logoImg = findViewById(R.id.asap_img_logo);
        descTextView = findViewById(R.id.asap_text_desc);
        remainingBalanceTextView = findViewById(R.id.asap_text_remaining_balance);
        okTextView = findViewById(R.id.asap_text_ok);

        StaticFunction.changeLogoSize(logoImg);

        // The balance arrives as a string, and convertPointToAmount turns it into a currency
        // value. Locale.US makes the two-decimal output use a dot separator.
        double userAmount = StaticFunction.convertPointToAmount(XpPaymentUsage.userProfile.getPointBalance());

        descTextView.setText("You have successful paid " + Integer.toString(XpPaymentUsage.payXp) + " XP with your Zenbetix.");
        remainingBalanceTextView.setText(XpPaymentUsage.userProfile.getPointBalance() + " XP / MYR " + String.format(Locale.US, "%.2f", userAmount));

        okTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
        // Success is reported only here, so OK and back end the flow with the same callback.
        XpPaymentUsage.xpPaymentUsageCallback.paymentSuccess(XpPaymentUsage.transactionId);
    }
}
