/*
 * Asks the user to confirm leaving the payment. Yes closes the prompt and reports failure with
 * "Canceled" through the callback held in XpPaymentUsage. No or back closes it and reopens
 * ShowPayActivity, so the pay screen and this prompt replace each other instead of stacking.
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

public class ShowConfirmCancelActivity extends AppCompatActivity {

    private ImageView logoImg;
    private TextView noTextView, yesTextView;

    static void start(Context context) {
        Intent starter = new Intent(context, ShowConfirmCancelActivity.class);

        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_confirm_cancel);

        logoImg = findViewById(R.id.ascc_img_logo);
        noTextView = findViewById(R.id.ascc_text_no);
        yesTextView = findViewById(R.id.ascc_text_yes);

        StaticFunction.changeLogoSize(logoImg);

        noTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        yesTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // No screen is reopened here, so this callback ends the whole flow.
                XpPaymentUsage.xpPaymentUsageCallback.paymentFail("Canceled");
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
        // Setting the fade right after finish makes the swap back to the pay screen look like one
        // dialog changing content.
        overridePendingTransition(R.anim.dialog_fade_in, R.anim.dialog_fade_out);
        ShowPayActivity.start(this);
    }
}
