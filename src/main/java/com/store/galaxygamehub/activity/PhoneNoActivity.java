/*
 * Checks the typed number's length, turns it into the 60-prefixed form, and saves it on the cached
 * subscriber. It then replaces itself with VerifyActivity. A number that is too short or too long
 * shows an info dialog, and the user stays on this page to correct it.
 */
package com.store.galaxygamehub.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.store.galaxygamehub.R;
import com.store.galaxygamehub.data.LocalData;
import com.store.galaxygamehub.dialog.InfoDialog;
import com.store.galaxygamehub.listener.OnConfirmDialogListener;

/**
 * Phone number page: takes the user's number into the subscriber and opens VerifyActivity, which
 * sends the SMS code to it.
 */
public class PhoneNoActivity extends AppCompatActivity implements View.OnClickListener, OnConfirmDialogListener {

    private EditText telephone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_no);

        SetupView();
    }

    private void SetupView() {
        findViewById(R.id.phoneno_backButton).setOnClickListener(this);
        findViewById(R.id.phoneno_submitbutton).setOnClickListener(this);

        telephone = (EditText) findViewById(R.id.phoneno_telephone);
        telephone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                // Fills in +60 only when the field is empty, so a number that is already typed is
                // never overwritten.
                if (hasFocus && telephone.length() == 0) {
                    //display default string on focus
                    telephone.setText("+60");
                    telephone.setSelection(telephone.length());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.phoneno_backButton:
                onBackPressed();
                break;

            case R.id.phoneno_submitbutton:
                //check if telephone field is at satisfied length
                if (telephone.length() < 11 || telephone.length() > 20) {
                    try {
                        InfoDialog dialog = InfoDialog.newInstance(false, "Nombor Telefon Tidak Sah.");
                        dialog.show(getSupportFragmentManager(), "Info Dialog");
                    } catch (IllegalStateException e) {
                        // If the dialog cannot be committed, a toast shows the same message
                        // instead.
                        Toast.makeText(PhoneNoActivity.this, "Nombor Telefon Tidak Sah.", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }

                if (LocalData.subscriber == null)
                    LocalData.getInstance().getSubscriber();
                //process remove format, as ChangeTelephoneActivity stores it
                String telephoneNo = telephone.getText().toString().trim().replace("+60", "");
                // Trace: "+600123456789" becomes "0123456789" and then "123456789", because the
                // regex strips leading zeros but keeps a lone 0. The saved result is
                // "60123456789".
                telephoneNo = "60" + telephoneNo.replaceFirst("^0+(?!$)", "");
                LocalData.subscriber.telephoneNo = telephoneNo;
                LocalData.getInstance().saveSubscriber();

                // VerifyActivity sends the code to this number and marks the account verified
                Intent intent = new Intent(PhoneNoActivity.this, VerifyActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                // Finishing here means the back button on VerifyActivity does not return to this
                // page.
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The reverse slide matches the one this page opened with.
        finish();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    public void onConfirmDialog() {

    }
}
