/*
 * Sends a support message built from the subject and message fields, together with the cached
 * subscriber's id and email, through Data.SendSupportEmail. An empty message is stopped before any
 * request, and an InfoDialog reports the outcome. The last dialog is kept in a field so that
 * onConfirmDialog can tell, from its "success" argument, whether to leave the page. A progress
 * dialog covers the request and is also dismissed in onDestroy.
 */
package com.store.galaxygamehub.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.store.galaxygamehub.MainApplication;
import com.store.galaxygamehub.R;
import com.store.galaxygamehub.data.Callback;
import com.store.galaxygamehub.data.Data;
import com.store.galaxygamehub.data.LocalData;
import com.store.galaxygamehub.dialog.InfoDialog;
import com.store.galaxygamehub.listener.OnConfirmDialogListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Support page: sends the user's message to the support team through Data.SendSupportEmail.
 */
public class SupportActivity extends AppCompatActivity implements View.OnClickListener, OnConfirmDialogListener {

    private EditText subject;
    private EditText message;
    /**
     * Replaced with each new dialog; onConfirmDialog reads the most recent one.
     */
    private InfoDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);

        findViewById(R.id.support_backButton).setOnClickListener(this);
        findViewById(R.id.support_sendbutton).setOnClickListener(this);
        subject = (EditText) findViewById(R.id.support_subject);
        message = (EditText) findViewById(R.id.support_message);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.support_backButton:
                onBackPressed();
                break;

            case R.id.support_sendbutton:
                // The message is required after trimming, so "   " is refused; the subject may be
                // left empty.
                if (message.getText().toString().trim().isEmpty()) {
                    dialog = InfoDialog.newInstance(false, "Mesej Tidak Boleh Kosong.");
                    dialog.show(getSupportFragmentManager(), "Info Dialog");
                    // break leaves the switch before the subscriber lookup and the request.
                    break;
                }

                // The id and email below come from LocalData.subscriber, so getSubscriber is
                // called first when the cache is empty.
                if (LocalData.subscriber == null)
                    LocalData.getInstance().getSubscriber();

                // The four keys are sent with the subject and message trimmed, so " Hi " goes as
                // "Hi".
                Map<String, String> inputParams = new HashMap<String, String>();
                inputParams.put("SubscriberID", String.valueOf(LocalData.subscriber.subscriberID));
                inputParams.put("Email", LocalData.subscriber.email);
                inputParams.put("Subject", subject.getText().toString().trim());
                inputParams.put("Message", message.getText().toString().trim());

                MainApplication.getInstance().showProgressDialog(this);
                Data.getInstance().SendSupportEmail(inputParams, new Callback() {
                    @Override
                    public void completedSendSupportEmailSuccess(String msg) {
                        MainApplication.getInstance().dismissProgressDialog();
                        // Created with true, so closing this dialog takes the user back out of the
                        // page.
                        dialog = InfoDialog.newInstance(true, msg);
                        dialog.show(getSupportFragmentManager(), "Info Dialog");
                    }

                    @Override
                    public void completedSendSupportEmailFail(String msg) {
                        MainApplication.getInstance().dismissProgressDialog();
                        // Created with false, so the page and its typed text stay for another try.
                        dialog = InfoDialog.newInstance(false, msg);
                        dialog.show(getSupportFragmentManager(), "Info Dialog");
                    }
                });
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    public void onDestroy() {
        MainApplication.getInstance().dismissProgressDialog();
        super.onDestroy();
    }

    /**
     * Closing the dialog after a sent message leaves the page; after an error the user stays.
     */
    @Override
    public void onConfirmDialog() {
        // getBoolean defaults to false, so a dialog without the flag keeps the user on the page.
        if (dialog != null && dialog.getArguments().getBoolean("success", false)) {
            onBackPressed();
        }
    }
}
