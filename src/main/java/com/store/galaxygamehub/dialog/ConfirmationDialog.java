/*
 * Asks the user a yes-or-no question. newInstance stores an image id and a message as arguments,
 * and onCreateView builds the view and hands both to SetupView. A yes tap calls the host
 * activity's onConfirmDialog and then closes the dialog. The host must implement
 * OnConfirmDialogListener: onAttach rejects any other activity, and onDetach drops the reference.
 */
package com.store.galaxygamehub.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.store.galaxygamehub.R;
import com.store.galaxygamehub.listener.OnConfirmDialogListener;

public class ConfirmationDialog extends DialogFragment implements OnClickListener{

	/**
	 * Set in onAttach and cleared in onDetach; the null check in onClick skips the callback once
	 * the dialog is detached.
	 */
	private OnConfirmDialogListener mListener;
	
	//Initialize view objects
	private ImageView background;
	private ImageView imageView;
	private TextView textView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState)
	{
		View view = inflater.inflate(R.layout.dialog_confirmation, null);
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		
		//Initialize buttons and set click listeners
		Button no = (Button)view.findViewById(R.id.dialogconfirmation_no);
		no.setOnClickListener(this);
		Button yes = (Button)view.findViewById(R.id.dialogconfirmation_yes);
		yes.setOnClickListener(this);
		
		//Initialize view objects
		background = (ImageView) view.findViewById(R.id.confirmation_background);
		imageView = (ImageView) view.findViewById(R.id.dialogconfirmation_image);
		textView = (TextView) view.findViewById(R.id.dialogconfirmation_text);
		
		//Setup the view depending on the image id
		SetupView(getArguments().getInt("image"), getArguments().getString("msg"));
		
		return view;
	}
	
	@Override
	public void onAttach(Activity activity){
		// The check runs before super.onAttach, so a host without the listener fails with a
		// RuntimeException before the fragment is attached.
		if(!(activity instanceof OnConfirmDialogListener)){			
			throw new RuntimeException(activity.toString() + " must implement OnConfirmDialogListener");
		}
		mListener = (OnConfirmDialogListener)activity;
		super.onAttach(activity);
	}
	
	@Override
	public void onDetach(){
		mListener = null;
		super.onDetach();
	}
	
	public static ConfirmationDialog newInstance(int imageid, String msg){
		ConfirmationDialog c = new ConfirmationDialog();
		
		Bundle args = new Bundle();
		args.putInt("image", imageid);
		args.putString("msg", msg);
		c.setArguments(args);
		
		return c;
	}
	
	public void SetupView(int imageid, String msg){
		// Only the logout drawable id selects the logout images. Any other id, including 0 from a
		// missing argument, shows the generic warning images.
		if(imageid == R.drawable.logout){
			background.setImageResource(R.drawable.logout_bg);
			imageView.setImageResource(R.drawable.logout_warning);
		}	
		else{
			background.setImageResource(R.drawable.warning_bg);
			imageView.setImageResource(R.drawable.warning);
		}
		textView.setText(msg);
	}

	@Override
	public void onClick(View v) {
		// No closes the dialog without telling the host; only yes calls onConfirmDialog.
		if(v.getId() == R.id.dialogconfirmation_no)
			dismiss();
		
		else if(v.getId() == R.id.dialogconfirmation_yes){
			if(mListener != null){
				mListener.onConfirmDialog();
			}
			dismiss();
		}
	}
}
