/*
 * Collects an email address for a password reset. The send button shows a progress dialog and
 * passes the address to Data.ForgotPassword, and either callback clears the progress dialog and
 * toasts the returned message. On success the dialog also closes; on failure it stays open for
 * another try. The cancel button only closes it.
 */
package com.store.galaxygamehub.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.store.galaxygamehub.MainApplication;
import com.store.galaxygamehub.R;
import com.store.galaxygamehub.data.Callback;
import com.store.galaxygamehub.data.Data;

import java.util.HashMap;
import java.util.Map;

public class ForgetPasswordDialog extends DialogFragment implements OnClickListener{

	Button btn_batal,btn_hantar;
	EditText text_forgot_password;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState) 
	{
		View view = inflater.inflate(R.layout.dialog_forgotpassword, null);
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		
		btn_batal = (Button)view.findViewById(R.id.btn_batal);
		btn_batal.setOnClickListener(this);
		btn_hantar = (Button)view.findViewById(R.id.btn_hantar);
		btn_hantar.setOnClickListener(this);
		
		text_forgot_password = (EditText) view.findViewById(R.id.text_forgot_password);
		
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) 
		{
			case R.id.btn_hantar:
			{
				MainApplication.getInstance().showProgressDialog(getActivity());
				
				Map<String, String> params = new HashMap<String, String>();
				// The field's text is sent as is under the key Email, even when it is empty.
				params.put("Email", text_forgot_password.getText().toString());
				
				Data.getInstance().ForgotPassword(params, new Callback() {
					
					@Override
					public void completedForgotPasswordSuccess(String msg) {
						// The progress dialog is cleared before the isAdded check so that it
						// closes even when the form itself has already gone.
						MainApplication.getInstance().dismissProgressDialog();
						// A dialog no longer on its screen (closed, or the screen recreated) shows nothing more.
						if (!isAdded()) return;
						
						try
						{
							// dismiss can throw IllegalStateException once the host's state has
							// been saved. The exception is logged so that the toast below still
							// shows.
							dismiss();
						}
						catch(IllegalStateException ex)
						{
							ex.printStackTrace();
						}
						Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
					}
					
					@Override
					public void completedForgotPasswordFail(String msg) {
						MainApplication.getInstance().dismissProgressDialog();
						if (!isAdded()) return;
						Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
					}
				});
				
				break;
			}
			case R.id.btn_batal:
			{
				dismiss();
				break;
			}
		}
	}
}
