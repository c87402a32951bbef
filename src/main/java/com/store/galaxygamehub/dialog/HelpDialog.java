/*
 * Shows help in one of two layouts, chosen by the isCampaign argument. For a campaign, newInstance
 * carries the campaign as a JSON string. onCreateView turns it back into a CampaignModel with Gson
 * and lists each prize as a divider line, a heading and a description. Otherwise the layout's two
 * description texts are filled in when Data.GetHelpDialog calls back. Either back button closes
 * the dialog.
 */
package com.store.galaxygamehub.dialog;

import android.app.DialogFragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.store.galaxygamehub.MainApplication;
import com.store.galaxygamehub.R;
import com.store.galaxygamehub.data.Callback;
import com.store.galaxygamehub.data.Data;
import com.store.galaxygamehub.model.CampaignModel;
import com.store.galaxygamehub.model.PrizeModel;

public class HelpDialog extends DialogFragment implements OnClickListener{

	public static HelpDialog newInstance(boolean isCampaign, String inputModel) 
	{
		HelpDialog f = new HelpDialog();
		
		Bundle args = new Bundle();
		args.putBoolean("isCampaign", isCampaign);
		args.putString("CampaignExtra", inputModel);
		f.setArguments(args);
		
		return f;
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState) 
	{
		// Defaults to false, so a missing flag shows the general help layout.
		boolean isCampaign = getArguments().getBoolean("isCampaign", false);		
		
		View view = inflater.inflate(isCampaign ? R.layout.dialog_help_prize : R.layout.dialog_help, null);
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		
		// The two layouts use different back button ids, so the same flag picks the id here, and
		// onClick handles both.
		RelativeLayout backButton = (RelativeLayout) view.findViewById(isCampaign ? R.id.help_prize_backButton : R.id.help_backButton);
		backButton.setOnClickListener(this);
		
		if(isCampaign)
		{
			//Convert model from string -> object
			CampaignModel inputModel = new Gson().fromJson(getArguments().getString("CampaignExtra"), CampaignModel.class);
			
			LinearLayout mainLayout = (LinearLayout) view.findViewById(R.id.help_prize_mainlayout);
			
			//Layout params
			LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) MainApplication.getInstance().getScale(1));
			LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// setMargins takes pixels, so these margins are not scaled for screen density.
			titleParams.setMargins(10, 50, 10, 25);
			LinearLayout.LayoutParams descriptionParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			descriptionParams.setMargins(10, 10, 10, 10);
			
			//Generate the prize
			for(PrizeModel prize : inputModel.prizeModels)
			{
				//Title text
				TextView titleText = new TextView(getActivity());
				titleText.setLayoutParams(titleParams);
				titleText.setTypeface(Typeface.SERIF, Typeface.BOLD);
				titleText.setTextSize(18);
				// Positions 0, 1 and 2 each get a fixed heading; any other position leaves the
				// heading empty.
				switch(prize.Position)
				{
					case 0:
					{
						titleText.setText("Hadiah Utama");
						break;
					}
					case 1:
					{
						titleText.setText("Hadiah Bulanan");
						break;
					}
					case 2:
					{
						titleText.setText("Hadiah Mingguan");
						break;
					}
				}
				
				//Description text
				TextView descriptionText = new TextView(getActivity());
				descriptionText.setLayoutParams(descriptionParams);
				descriptionText.setText(prize.PrizeDescription);
				
				//Line
				View line = new View(getActivity());
				line.setLayoutParams(lineParams);
				line.setBackgroundColor(getResources().getColor(android.R.color.darker_gray));
				
				//Add view
				mainLayout.addView(line);
				mainLayout.addView(titleText);
				mainLayout.addView(descriptionText);
			}
		}
		else
		{
			final TextView rankScorerText = (TextView) view.findViewById(R.id.help_leaderboard_description);
			final TextView rankingText = (TextView) view.findViewById(R.id.help_ranking_description);
			// The texts keep whatever the layout gives them until this callback runs and replaces
			// them.
			Data.getInstance().GetHelpDialog(new Callback() {
				
				@Override
				public void completedGetHelpDialog(String rankScorerDescription, String rankingDescription) {
					rankScorerText.setText(rankScorerDescription);
					rankingText.setText(rankingDescription);
				}
			});
		}
		
        return view;
    }

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
			case R.id.help_backButton:
			case R.id.help_prize_backButton:
			{
				dismiss();
				break;
			}
			default:{
				break;
			}
		}
	}
}
