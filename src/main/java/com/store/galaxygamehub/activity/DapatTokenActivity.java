/*
 * Shows the token screen. Its back button closes the screen, and its verify-phone button closes it
 * and opens PhoneNoActivity. It also has a click dispatcher keyed on view id that can open
 * MainActivity, sign in with the email and password fields, show the forgot-password dialog, or go
 * back. Sign-in stores the returned subscriber in LocalData, registers the push notification id
 * afterwards, and routes by verification state and team name. The progress dialog is dismissed on
 * success, failure and network error alike.
 */
package com.store.galaxygamehub.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.onesignal.OneSignal;
import com.store.galaxygamehub.MainApplication;
import com.store.galaxygamehub.R;
import com.store.galaxygamehub.data.Callback;
import com.store.galaxygamehub.data.Data;
import com.store.galaxygamehub.data.LocalData;
import com.store.galaxygamehub.dialog.ForgetPasswordDialog;
import com.store.galaxygamehub.dialog.InfoDialog;
import com.store.galaxygamehub.listener.OnConfirmDialogListener;
import com.store.galaxygamehub.model.SubscriberModel;
import com.store.galaxygamehub.util.Utilities;

public class DapatTokenActivity extends FragmentActivity implements View.OnClickListener, OnConfirmDialogListener{
	private EditText edt_password;
	private EditText edt_email;
	private Button login_Button;
	private ImageView icon_password;
	private ImageView icon_email;
	private View view_password ;
	private View view_email ;
 
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_token);
		
		
	    findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	    
	    findViewById(R.id.btn_verify_phone).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// finish() only schedules this activity to close, so the startActivity call after
				// it still runs and PhoneNoActivity opens without this screen left beneath it.
				finish();
				Intent intent = new Intent(DapatTokenActivity.this, PhoneNoActivity.class);
				startActivity(intent);
			}
		});
	    

	}

	// menyambung ke controller class
	@Override
	public void onClick(View v) {

		// Dispatches on the clicked view's id; an id with no case is ignored.
		switch (v.getId()) {
		
		case R.id.ruangan_taktikal:
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			break;


		case R.id.login_button:
			
			// The progress dialog shown here is dismissed by whichever of the success, failure or
			// network-error callbacks runs.
			MainApplication.getInstance().showProgressDialog(this);
			SubscriberModel inputModel = new SubscriberModel();
			inputModel.email =  edt_email.getText().toString();
			inputModel.password = edt_password.getText().toString();
			Data.getInstance().Login(inputModel, new Callback() {
				
				@Override
				public void completedLoginSuccess(SubscriberModel result) {
					MainApplication.getInstance().dismissProgressDialog();
					
					// These preferences and the saved subscriber are written before the
					// verification check, so they are stored even for an unverified account that
					// stays on this screen.
					LocalData.getInstance().newSharedPreference("key_isuserlogin", Boolean.TRUE);
					LocalData.getInstance().newSharedPreference("key_memid", Utilities.getIMEI(DapatTokenActivity.this));
					LocalData.getInstance().newSharedPreference("key_username", result.username);
					LocalData.getInstance().newSharedPreference("key_email", result.email);
					
					
					LocalData.subscriber = result;
					LocalData.getInstance().saveSubscriber();
					
					
					// The notification id arrives asynchronously, so once it is known the
					// subscriber is saved again and sent with ChangeProfile, possibly after the
					// routing below has already run.
					OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
						
						@Override
						public void idsAvailable(String userId, String registrationId) {
							LocalData.subscriber.notificationID = userId;
							LocalData.subscriber.iMEI = Utilities.getIMEI(DapatTokenActivity.this);
							
							LocalData.getInstance().saveSubscriber();
							Data.getInstance().ChangeProfile(LocalData.subscriber, new Callback());
						}
					});
					

					
					Intent intent = null;
					// Verification is tested before team name, so an unverified account stays here
					// even if it has a team; a verified account with a null or empty team name
					// goes to ChooseTeamActivity, otherwise to MainActivity.
					if(LocalData.subscriber.verified == 0) {
						// unverified accounts stay here and get a notice below
					} else if(LocalData.subscriber.teamName == null || LocalData.subscriber.teamName.isEmpty()) {
						intent = new Intent(DapatTokenActivity.this, ChooseTeamActivity.class);
					} else {
						intent = new Intent(DapatTokenActivity.this, MainActivity.class);
					}
					
					
					// A null intent marks the unverified case: the user gets a toast and this
					// activity stays open.
					if(intent == null) {
						Toast.makeText(DapatTokenActivity.this, "Emel belum disahkan. Pengesahan pautan telah dikirim ke emel anda.", Toast.LENGTH_SHORT).show();
					} else {
						startActivity(intent);
						DapatTokenActivity.this.overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
						finish();
					}
				}
				
				@Override
				public void completedLoginFail(String msg) {
					// show() can throw IllegalStateException once the activity's state has been
					// saved, so the message falls back to a toast.
					try {
						InfoDialog dialog = InfoDialog.newInstance(false,msg);
						
						dialog.onAttach(DapatTokenActivity.this);
						dialog.show(getSupportFragmentManager(), "Info Dialog");
					} catch (IllegalStateException e) {
						Toast.makeText(DapatTokenActivity.this, msg, Toast.LENGTH_SHORT).show();
					}
					MainApplication.getInstance().dismissProgressDialog();
				}
			},  new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// Every Volley error, not only a timeout, ends here with the same message.
					MainApplication.getInstance().dismissProgressDialog();
					Toast.makeText(DapatTokenActivity.this, "Network timeout", Toast.LENGTH_SHORT).show();
				}
			}) ;
			
			
			
			
			
			break;

		case R.id.lupa_desc:
			FragmentManager fm = getSupportFragmentManager();
			ForgetPasswordDialog msgDialog = new ForgetPasswordDialog();
			msgDialog.show(fm, "Input Dialog");
			break;

		case R.id.login_backButton:
			onBackPressed();
		break;
		}
	}

	@Override
	public void onConfirmDialog() {
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
