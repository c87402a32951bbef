/*
 * Shows a five-day daily bonus track. The value passed to newInstance decides which day boxes are
 * ticked and which is highlighted, and the same value is shown as the points earned.
 * SetupDialogView looks up each day's view ids by name through reflection on R.id. Any dismissal
 * runs onDismiss, which asks MainApplication for the next dialog, of type Rank.
 */
package com.store.galaxygamehub.dialog;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.store.galaxygamehub.MainApplication;
import com.store.galaxygamehub.R;
import com.store.galaxygamehub.util.DialogType;

public class DailyBonusDialog extends DialogFragment implements OnClickListener
{
	/**
	 * Kept so that SetupDialogView can find the day views, which means it must run after the
	 * inflate in onCreateView.
	 */
	private View view;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState) {
		view = inflater.inflate(R.layout.dialog_dailybonus, null);
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setFormat(PixelFormat.TRANSLUCENT);
		getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		
		//Set on click listener for the back button
		TextView backButton = (TextView) view.findViewById(R.id.dailybonus_back);
		backButton.setOnClickListener(this);
		
		//Setup all the view depending on the bonus value
		SetupDialogView();
		
		return view;
	}
	
	//Setup all the view depending on the bonus value
	private void SetupDialogView()
	{
		try
		{
			// The value doubles as the day number, and 10 counts as day 5. A value of 3 ticks days
			// 1 and 2 and highlights day 3. A value of 10 ticks days 1 to 4, highlights day 5 and
			// whitens the plus-5 label, while the header still reads +10. A value of 0 or below
			// styles no day.
			int limit = getArguments().getInt("bonusValue", 0);
			if(limit == 10)
				limit = 5;
			for(int i = 1; i < (limit + 1); i++)
			{
				//Look up the view ids by field name
				int mainLayoutID = R.id.class.getField("dailybonus_layout" + i).getInt(0);
				int dayID = R.id.class.getField("dailybonus_day" + i).getInt(0);
				int dayLayoutID = R.id.class.getField("dailybonus_marks_layout" + i).getInt(0);
				int marksID = R.id.class.getField("dailybonus_marks" + i).getInt(0);
				int markswordID = R.id.class.getField("dailybonus_marks_word" + i).getInt(0);
				int completedID = R.id.class.getField("dailybonus_tick" + i).getInt(0);
				
				//Initiate the view objects
				LinearLayout mainLayout = (LinearLayout) view.findViewById(mainLayoutID);
				TextView day = (TextView) view.findViewById(dayID);
				LinearLayout dayLayout = (LinearLayout) view.findViewById(dayLayoutID);
				TextView marks = (TextView) view.findViewById(marksID);
				TextView marksword = (TextView) view.findViewById(markswordID);
				ImageView completed = (ImageView) view.findViewById(completedID);
				
				// Earlier days swap their marks for the tick, and days after the current one keep
				// the layout's default look.
				if(i < limit)
				{
					day.setTextColor(getResources().getColor(R.color.white));
					dayLayout.setVisibility(View.GONE);
					completed.setVisibility(View.VISIBLE);
				}
				else if(i == limit) // Selected container
				{
					mainLayout.setBackgroundColor(getResources().getColor(R.color.bonusselected));
					day.setTextColor(getResources().getColor(R.color.white));
					marks.setTextColor(getResources().getColor(R.color.white));
					marksword.setTextColor(getResources().getColor(R.color.white));
				}
			}
			if(limit == 5)
			{
				TextView plusword = (TextView) view.findViewById(R.id.dailybonus_marks_plus5);
				plusword.setTextColor(getResources().getColor(R.color.white));
			}
			
			TextView mainDailyBonus = (TextView) view.findViewById(R.id.dailybonus_bonus_get);
			mainDailyBonus.setText("+" + getArguments().getInt("bonusValue", 0));
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	//Initiate the dialog
	public static DailyBonusDialog newInstance(int bonusValue) 
	{
		DailyBonusDialog dailyBonusDialog = new DailyBonusDialog();
		
		Bundle args = new Bundle();
		args.putInt("bonusValue", bonusValue);
		dailyBonusDialog.setArguments(args);
		
		return dailyBonusDialog;
	}

	//On click listener for the back button
	@Override
	public void onClick(View v) 
	{
		if(v.getId() == R.id.dailybonus_back)
		{
			dismiss();
		}
	}
	
	@Override
	public void onDismiss(DialogInterface dialog)
	{
		super.onDismiss(dialog);
		// Runs on every dismissal, including a cancel, so the dialog chain moves on to the rank
		// dialog however this one was closed.
		MainApplication.getInstance().nextDialog(DialogType.Rank, getActivity());
	}
}
