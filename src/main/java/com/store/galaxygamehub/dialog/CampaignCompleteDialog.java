/*
 * Shows the end-of-campaign summary. The factory packs the results into arguments, onCreateView
 * fills in the title, result text and points, and the three buttons decide what happens to the
 * host screen. The isDismiss flag ties onClick to onDismiss. While it is true, dismissing finishes
 * the calling activity, first starting MainActivity if that activity is the task root. The ranking
 * button clears the flag and finishes the activity itself after starting the ranking screen. The
 * back button opens a campaign dialog on top and freezes this one until onResume restores touch
 * and cancelling.
 */
package com.store.galaxygamehub.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.store.galaxygamehub.MainApplication;
import com.store.galaxygamehub.R;
import com.store.galaxygamehub.activity.MainActivity;
import com.store.galaxygamehub.activity.campaign.RankSegmentActivity;
import com.store.galaxygamehub.util.Utilities;

public class CampaignCompleteDialog extends DialogFragment implements OnClickListener{

	/**
	 * Read in onDismiss. It is true by default, so a back press, an outside touch or the back
	 * button also closes the host screen; only the ranking button sets it to false.
	 */
	public boolean isDismiss = true;
	
	/**
	 * Stored in both onAttach and onCreateView so that onDismiss has a host activity to finish and
	 * to launch MainActivity from.
	 */
	private Activity callingActivity = null;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
		View view = inflater.inflate(R.layout.dialog_campaign_complete, null);
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setFormat(PixelFormat.TRANSLUCENT);
		getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		
		view.findViewById(R.id.campaign_complete_backButton).setOnClickListener(this);
		view.findViewById(R.id.campaign_complete_ranking).setOnClickListener(this);
		view.findViewById(R.id.campaign_complete_back).setOnClickListener(this);
		
		callingActivity = getActivity();
		
		String title = getArguments().getString("CampaignTitle");
		TextView completeText = (TextView) view.findViewById(R.id.campaign_complete_title);
		// The layout's text carries the token InikanBolaVaganza, which is replaced by the campaign
		// title; a null title becomes "ini".
		String s = completeText.getText().toString();
		if(title == null)
			title = "ini";
		s = s.replace("InikanBolaVaganza", title);
		completeText.setText(s);
		
		int numWin = getArguments().getInt("TotalWin");
		
		// This is integer division: TotalWin 30 with Multiplier 3 passes 10 to
		// GenerateCompleteText, while the points line below still shows +30. A Multiplier of 0
		// throws ArithmeticException.
		String result = Utilities.GenerateCompleteText(getActivity(), getArguments().getFloat("PercentWin"),
				numWin / getArguments().getInt("Multiplier"),
				getArguments().getInt("TotalQuestion"), getArguments().getLong("Time"));
		TextView resultText = (TextView) view.findViewById(R.id.campaign_complete_result);
		resultText.setText(result);
		
		TextView pointText = (TextView) view.findViewById(R.id.campaign_complete_get);
		pointText.setText("+" + String.valueOf(numWin));
		
        return view;
    }

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
			case R.id.campaign_complete_backButton:
			{
				isDismiss = true;
				dismiss();
				break;
			}
			case R.id.campaign_complete_ranking:
			{
				// Cleared so that onDismiss skips its own finish and transition, because this
				// branch starts RankSegmentActivity and then finishes the host itself.
				isDismiss = false;
				MainApplication.getInstance().showProgressDialog(getActivity());
				dismiss();
				
				Intent rankSegmentIntent = new Intent(getActivity(), RankSegmentActivity.class);
				rankSegmentIntent.putExtra("CampaignID", getArguments().getInt("CampaignID"));
				getActivity().startActivity(rankSegmentIntent);
				getActivity().overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
				
				MainApplication.getInstance().dismissProgressDialog();
				getActivity().finish();
				
				break;
			}
			case R.id.campaign_complete_back:
			{
				// The campaign dialog opens over this one. Until onResume puts both back, this
				// dialog cannot be cancelled and ignores touches, so taps reach only the dialog on
				// top.
				setCancelable(false);
				CampaignDialog dialog = CampaignDialog.newInstance(getArguments().getInt("CampaignID"), true);
				dialog.onAttach(getActivity());
				dialog.show(getActivity().getFragmentManager(), "Campaign New Dialog");
				getDialog().getWindow().setFlags(
				        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, 
				        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
				break;
			}
		}
	}
	
	//new complete dialog
	public static CampaignCompleteDialog newInstance(float percentWin, int totalWin, int totalQuestion, int multiplier, long time, String campaignTitle, int CampaignID) 
	{
		CampaignCompleteDialog f = new CampaignCompleteDialog();
		
		Bundle args = new Bundle();
		args.putFloat("PercentWin", percentWin);
		args.putInt("TotalWin", totalWin);
		args.putInt("TotalQuestion", totalQuestion);
		args.putInt("Multiplier", multiplier);
		args.putLong("Time", time);
		args.putString("CampaignTitle", campaignTitle);
		args.putInt("CampaignID", CampaignID);
		f.setArguments(args);
		
		return f;
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		setCancelable(true);
		getDialog().getWindow().clearFlags(
		        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
	}
	
	@Override
	public void onDismiss(DialogInterface dialog)
	{
		super.onDismiss(dialog);
		if(isDismiss)
		{
			MainApplication.getInstance().dismissProgressDialog();
			callingActivity.overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
			// Finishing the task's root activity would leave no screen behind, so MainActivity is
			// started first in that case.
			if(callingActivity.isTaskRoot())
			{
				Intent intent = new Intent(callingActivity, MainActivity.class);
				callingActivity.startActivity(intent);
			}
			callingActivity.finish();
		}
	}
	
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		callingActivity = activity;
	}
}
