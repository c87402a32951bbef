/*
 * Signs a user in with email and password and routes them onward. Focus listeners restyle each
 * field, and a press-and-hold icon reveals the password while touched. The login button sends the
 * credentials through Data.Login. Success stores the subscriber in LocalData and shared
 * preferences and registers the push notification id in the background. It then opens
 * ChooseTeamActivity or MainActivity, or stays with a toast for an unverified account. Failure
 * shows the server message in a dialog, network errors show a toast, and back returns to
 * IntroActivity.
 */
package com.store.galaxygamehub.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.InputType;
import android.view.MotionEvent;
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

public class LoginActivity extends FragmentActivity implements View.OnClickListener, OnConfirmDialogListener{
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
		setContentView(R.layout.activity_login);
		
		icon_email = (ImageView) findViewById(R.id.icon_email);
		icon_password = (ImageView) findViewById(R.id.icon_password);
		
		
		edt_password = (EditText) findViewById(R.id.edt_password);		
		// Serif is set here and again after each input-type change in the touch handler, because
		// setInputType can replace the typeface; this keeps one font in hidden and shown modes.
		edt_password.setTypeface(Typeface.SERIF);
		edt_email = (EditText) findViewById(R.id.edt_email);
		
		view_password = findViewById(R.id.second_view_password);
		view_email = findViewById(R.id.second_view_email);
		
		edt_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// On focus the underline view appears and the icon, hint and text switch to the
				// accent colour; losing focus reverses all four.
				if (hasFocus) {
					view_password.setVisibility(View.VISIBLE);
					icon_password.setImageResource(R.mipmap.pass_focus);
					edt_password.setHintTextColor(getResources().getColor(R.color.bola_button));
					edt_password.setTextColor(getResources().getColor(R.color.bola_button));
					
				} else {
					view_password.setVisibility(View.GONE);
					icon_password.setImageResource(R.mipmap.pass_notfocus);
					edt_password.setHintTextColor(getResources().getColor(R.color.white));
					edt_password.setTextColor(getResources().getColor(R.color.white));
				}
			}
		});
		
		edt_email.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Same styling rule as the password field, using the email icons.
				if (hasFocus) {
					view_email.setVisibility(View.VISIBLE);
					icon_email.setImageResource(R.mipmap.email_selected);
					edt_email.setHintTextColor(getResources().getColor(R.color.bola_button));
					edt_email.setTextColor(getResources().getColor(R.color.bola_button));
				} else {
					view_email.setVisibility(View.GONE);	
					icon_email.setImageResource(R.mipmap.email_unselected);
					edt_email.setHintTextColor(getResources().getColor(R.color.white));
					edt_email.setTextColor(getResources().getColor(R.color.white));
				}
			}
		});
		
		login_Button = (Button)findViewById(R.id.login_button);
		login_Button.setOnClickListener(this);
		
		final ImageView password_watcher = (ImageView) findViewById(R.id.password_watcher);
		password_watcher.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean result = false;
				// Returning true on ACTION_DOWN keeps the touch stream coming to this view, so the
				// matching UP or CANCEL arrives to mask the password again; other actions return
				// false.
				switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					password_watcher.setImageResource(R.mipmap.showpassword);
					// The visible-password variation shows the characters only while the finger is
					// down.
					edt_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					edt_password.setTypeface(Typeface.SERIF);
				
					result = true;
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					password_watcher.setImageResource(R.mipmap.showpassword);
					// Release and cancel both restore the masked variation, so an interrupted
					// touch still hides the text.
					edt_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					edt_password.setTypeface(Typeface.SERIF);
									
					result = true;
					break;
				}
				return result;
			}
		});
		
		findViewById(R.id.lupa_desc).setOnClickListener(this);
	

		findViewById(R.id.login_backButton).setOnClickListener(this);

	}

	// menyambung ke controller class
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		
		case R.id.login_button:
			// The progress dialog shown here is dismissed by whichever of the success, failure or
			// network-error callbacks runs.
			MainApplication.getInstance().showProgressDialog(this);
			SubscriberModel inputModel = new SubscriberModel();
			// Credentials are sent as typed, with no trimming or checks here, so blank fields
			// reach the server as empty strings.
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
					LocalData.getInstance().newSharedPreference("key_memid", Utilities.getIMEI(LoginActivity.this));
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
							LocalData.subscriber.iMEI = Utilities.getIMEI(LoginActivity.this);
							LocalData.getInstance().saveSubscriber();
							Data.getInstance().ChangeProfile(LocalData.subscriber, new Callback());
						}
					});

					Intent intent =  null;
				
					// Verification is tested before team name, so an unverified account stays here
					// even if it has a team. A verified account with a null or empty team name
					// goes to ChooseTeamActivity; one with a team goes to MainActivity.
					if(LocalData.subscriber.verified == 0) {
						// unverified accounts stay here and get a notice below
					} else if(LocalData.subscriber.teamName == null || LocalData.subscriber.teamName.isEmpty()) {
						intent = new Intent(LoginActivity.this, ChooseTeamActivity.class);
					} else {
						intent = new Intent(LoginActivity.this, MainActivity.class);
					}
								
					// A null intent marks the unverified case: the user gets a toast and this
					// activity stays open.
					if(intent == null) {
						Toast.makeText(LoginActivity.this, "Emel belum disahkan. Pengesahan pautan telah dikirim ke emel anda.", Toast.LENGTH_SHORT).show();
					} else {
						startActivity(intent);
						// The animation pair slides the next screen in from the right, and
						// finish() keeps the login screen out of the back stack.
						LoginActivity.this.overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
						finish();
					}	
				}
				
				@Override
				public void completedLoginFail(String msg) {		
				try {
					// show() can throw IllegalStateException once the activity's state has been
					// saved, so the message falls back to a toast.
					InfoDialog dialog = InfoDialog.newInstance(false,msg);
					
					dialog.onAttach(LoginActivity.this);
					dialog.show(getSupportFragmentManager(), "Info Dialog");
				} catch (IllegalStateException e) {
					Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
				}
					// Runs after either the dialog or the toast, so the progress dialog closes on
					// both paths.
					MainApplication.getInstance().dismissProgressDialog();
				}
			},  new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// Every Volley error, not only a timeout, ends here with the same message.
					MainApplication.getInstance().dismissProgressDialog();
					Toast.makeText(LoginActivity.this, "Network timeout", Toast.LENGTH_SHORT).show();
				}
			}) ;
			break;

		case R.id.lupa_desc:
			FragmentManager fm = getSupportFragmentManager();
			ForgetPasswordDialog msgDialog = new ForgetPasswordDialog();
			msgDialog.show(fm, "Input Dialog");
			break;

		case R.id.login_backButton:
			// Going through onBackPressed gives this button and the system back key the same route
			// to IntroActivity.
			onBackPressed();
		break;
		}
	}

	@Override
	public void onConfirmDialog() {
		
	}
	
	@Override
	public void onBackPressed() {
		// Starts IntroActivity explicitly rather than relying on the back stack, then finishes,
		// with left-side animations mirroring the forward transition.
		Intent intent = new Intent(this, IntroActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
		finish(); 
	}
	
	@Override
	public void onDestroy() {
		// Dismissing here keeps the progress dialog held by MainApplication from outliving this
		// activity if it is destroyed while a login request is pending.
		MainApplication.getInstance().dismissProgressDialog();
		super.onDestroy();
	}
}
