/*
 * Lets the signed-in user replace the stored phone number on `LocalData.subscriber` and send the
 * changed profile to the server through `Data.ChangeProfile`. `SetupView` shows the current number
 * and prefills the new-number field. `onClick` checks the length, normalises the input to a
 * 60-prefixed digit string, writes it and any detected telco ID onto the shared subscriber, and
 * then submits. The callback saves the subscriber locally only on success and calls
 * `getSubscriber` again on failure.
 */
package com.store.galaxygamehub.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.store.galaxygamehub.MainApplication;
import com.store.galaxygamehub.R;
import com.store.galaxygamehub.data.Data;
import com.store.galaxygamehub.data.LocalData;
import com.store.galaxygamehub.dialog.InfoDialog;
import com.store.galaxygamehub.listener.OnConfirmDialogListener;
import com.store.galaxygamehub.util.TelcoType;
import com.store.galaxygamehub.util.Utilities;

public class ChangeTelephoneActivity extends AppCompatActivity implements View.OnClickListener,OnConfirmDialogListener {

    /**
     * Field the user types the new number into; both the focus listener and the submit handler
     * read it.
     */
    private EditText newTelephone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_telephone);

        SetupView();
    }

    /**
     * Initialize all variable and setup main activity
     */
    private void SetupView(){
        // Populates the shared subscriber when it is still null, because the next lines read
        // `telephoneNo` from it.
        if(LocalData.subscriber==null)
            LocalData.getInstance().getSubscriber();

        findViewById(R.id.changetelephone_backButton).setOnClickListener(this);
        findViewById(R.id.changetelephone_submitbutton).setOnClickListener(this);

        TextView oldTelephone = (TextView) findViewById(R.id.changetelephone_oldtelephone);
        // Every '+' is removed before one '+' is put in front, so "60123456789" and "+60123456789"
        // both display as "+60123456789".
        oldTelephone.setText("+"+(LocalData.subscriber.telephoneNo.startsWith("+")?LocalData.subscriber.telephoneNo.replace("+",""):LocalData.subscriber.telephoneNo));

        newTelephone = (EditText) findViewById(R.id.changetelephone_newtelephone);
        newTelephone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                // Prefills only an empty field, so text the user has already typed is never
                // overwritten. The cursor then goes to the end, after "+60".
                if(hasFocus && newTelephone.length()==0){
                    //display default string on focus of the empty field
                    newTelephone.setText("+60");
                    newTelephone.setSelection(newTelephone.length());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.changetelephone_backButton:
                onBackPressed();
                break;

            case R.id.changetelephone_submitbutton:
                //check if new telephone field is at satisfied length
                if(newTelephone.length()<11 || newTelephone.length()>20){
                    try {
                        InfoDialog dialog = InfoDialog.newInstance(false,"Nombor Telefon Tidak Sah.");
                        // The activity is attached to the dialog before it is shown. If `show`
                        // throws `IllegalStateException`, the same message appears as a toast
                        // instead.
                        dialog.onAttach(this);
                        dialog.show(getSupportFragmentManager(), "Info Dialog");
                    }catch (IllegalStateException e){
                        Toast.makeText(ChangeTelephoneActivity.this, "Nombor Telefon Tidak Sah.", Toast.LENGTH_SHORT).show();
                    }
                }
                else {
                    if(LocalData.subscriber==null)
                        LocalData.getInstance().getSubscriber();
                    //process remove format
                    String telephoneNo = newTelephone.getText().toString().trim().replace("+60", "");
                    telephoneNo = "60" + telephoneNo.replaceFirst("^0+(?!$)", "");
                    //set new telephone
                    LocalData.subscriber.telephoneNo = telephoneNo;

                    //set telco id
                    TelcoType telcoType = Utilities.CheckTelcoID(this);
                    // The existing `telcoID` is kept when `CheckTelcoID` returns null.
                    if(telcoType!=null)
                        LocalData.subscriber.telcoID = telcoType.getValue();

                    MainApplication.getInstance().showProgressDialog(this);
                    Data.getInstance().ChangeProfile(LocalData.subscriber, new com.store.galaxygamehub.data.Callback() {
                        @Override
                        public void completedChangeProfileSuccess(String msg) {
                            MainApplication.getInstance().dismissProgressDialog();
                            // Local storage is written only after the server accepts the change.
                            LocalData.getInstance().saveSubscriber();
                            Toast.makeText(ChangeTelephoneActivity.this, msg, Toast.LENGTH_SHORT).show();
                            onBackPressed();
                        }

                        @Override
                        public void completedChangeProfileFail(String msg) {
                            MainApplication.getInstance().dismissProgressDialog();
                            LocalData.getInstance().getSubscriber();
                            Toast.makeText(ChangeTelephoneActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    public void onConfirmDialog() {

    }
}
