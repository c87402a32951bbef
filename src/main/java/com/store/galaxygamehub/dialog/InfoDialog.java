/*
 * Shows a one-button notice in one of two modes, depending on which newInstance is used. The plain
 * mode shows a message with a success or neutral icon. The locked mode is built from a URL and a
 * version and shows an HTML notice whose link opens that URL. The host activity must implement
 * OnConfirmDialogListener. Closing through the button notifies it, and in locked mode a cancel
 * does too.
 */
package com.store.galaxygamehub.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.store.galaxygamehub.R;
import com.store.galaxygamehub.listener.OnConfirmDialogListener;

public class InfoDialog extends DialogFragment implements OnClickListener {

	/**
	 * Set in onAttach and cleared in onDetach, so the null checks skip the callback once the
	 * dialog is detached.
	 */
	private OnConfirmDialogListener mListener;
	
	//Initialize view objects
	private ImageView background;
	private ImageView imageView;
	private TextView textView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState) {
		
		View view = inflater.inflate(R.layout.dialog_info2, null);
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// The transparent window background lets the layout's own background images show without
		// the default dialog backdrop.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		//Initialize button and set click listener
		View dialog_batal = view.findViewById(R.id.dialoginfo_batal);
		dialog_batal.setOnClickListener(this);
		
		//Initialize view objects
		background = (ImageView) view.findViewById(R.id.info_background);
		imageView = (ImageView) view.findViewById(R.id.dialoginfo_image);
		textView = (TextView) view.findViewById(R.id.dialoginfo_text);
		
		//Get the passed in string
		SetupView(getArguments().getBoolean("success"), getArguments().getString("msg"));
		
		return view;
	}
	
	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);
		if(!(activity instanceof OnConfirmDialogListener)){			
			throw new RuntimeException(activity.toString() + " must implement OnConfirmDialogListener");
		}
		mListener = (OnConfirmDialogListener)activity;		
	}
	
	@Override
	public void onDetach(){
		mListener = null;
		super.onDetach();
	}
	
	public static InfoDialog newInstance(boolean success, String msg){
		InfoDialog r = new InfoDialog();
		
		Bundle args = new Bundle();
		// isLocked is the flag that SetupView and onCancel test to tell the two modes apart.
		args.putBoolean("isLocked", false);
		args.putBoolean("success", success);
		args.putString("msg", msg);
		r.setArguments(args);
		
		return r;
	}
	
	public static InfoDialog newInstance(String URL, String version){
		InfoDialog r = new InfoDialog();
		
		Bundle args = new Bundle();
		args.putBoolean("isLocked", true);
		args.putBoolean("success", false);
		// In locked mode msg holds the link target rather than text to show.
		args.putString("msg", URL);
		args.putString("version", version);
		r.setArguments(args);
		
		return r;
	}
	
	//Placing the correct icon and text(Success/Default value)
	public void SetupView(boolean success, String msg){
		// success only chooses the icon; the locked factory always passes false.
		if(success)
			imageView.setImageResource(R.drawable.card_success);
		else
			imageView.setImageResource(R.drawable.card_yellow);
		
		// LinkMovementMethod makes the anchor produced by Html.fromHtml respond to taps. The
		// version and URL are inserted into the HTML exactly as given.
		if(getArguments().getBoolean("isLocked", false))
		{
			textView.setClickable(true);
			textView.setMovementMethod(LinkMovementMethod.getInstance());
			String text = "KAPTEN!! Kami menpunyai Stadium Maya yang baru. Untuk menaik taraf ke Stadium Maya Version " + getArguments().getString("version") +" sila klik link ini <a href='" + msg + "'>Inikan Bola</a>. Terima Kasih.";
			textView.setText(Html.fromHtml(text));
		}
		else
		{
			textView.setText(msg);
		}
	}
	
	@Override
	public void onClick(View v) {
		try
		{
			if(v.getId() == R.id.dialoginfo_batal)
			{
				// In locked mode onCancel also calls the listener, for the back press or a touch
				// outside; dismiss() does not cancel, so the host is told once.
				if(mListener != null){
					mListener.onConfirmDialog();
				}				
				dismiss();
			}
		}
		catch(IllegalStateException ex)
		{
			ex.printStackTrace();
		}
	}
	
	@Override
	public void onCancel(DialogInterface dialog)
	{
		super.onCancel(dialog);
		// A locked notice also notifies the host when it is cancelled by back press or a touch
		// outside, since the dialog stays cancelable.
		if(getArguments().getBoolean("isLocked", false))
		{
			if(mListener != null){
				mListener.onConfirmDialog();
			}			
		}
	}
}
