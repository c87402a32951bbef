/*
 * Shows each tutorial guide once. showGuide records every tracking id in a "|"-separated list
 * under TUTORIAL_STRING. Unless that id is already DONE or the Tutor key is CANCEL, it copies its
 * arguments into the static fields and starts this activity, whose onCreate passes targetView to a
 * CustomShowcaseView that fills bg_highlight. The static fields are the only channel to the
 * overlay, so the latest showGuide call decides what is drawn. resetAllTutor clears each recorded
 * id so that the guides appear again.
 */
package com.store.galaxygamehub.activity.tutorial;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.store.galaxygamehub.R;

import data.util.Utils;

import java.util.StringTokenizer;

public class StartGuideActivity extends Activity implements View.OnClickListener {
	
	/**
	 * A null value makes the overlay treat the adjust values as a pixel rectangle instead of dp
	 * offsets from a view.
	 */
	public static View targetView=null;
	public static int adjustX=0;
	public static int adjustY=0;
	public static int adjustW=0;
	public static int adjustH=0;
	public static int msgUpOrDown=0;
	public static String TargetUqinueId="";
	public static String TargetMethod="";
	public static String tracking_id="";
	public static String msgTips="";
    public static boolean showMobileNo=false;


	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.guide_activity);
		
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
	    ((RelativeLayout)this.findViewById(R.id.bg_highlight)).addView(new CustomShowcaseView(StartGuideActivity.this, targetView), layoutParams);
		
	}
	
	
	public static void showGuide(Context act,View view,int adjustX,int adjustY,int adjustW,int adjustH,String displayMsg,int upOrDown,String tracking_id){
		
		try{
			String allString=Utils.loadData("TUTORIAL_STRING", act);
			
			// contains is a substring test, so an id that appears inside one already listed is not
			// added.
			if(!allString.contains(tracking_id)){
				// An empty or "0" value starts a new list; otherwise the id is appended only if a
				// "|" is already present. For example, "" becomes "TUTOR_AVATAR|", which becomes
				// "TUTOR_AVATAR|TUTOR_NEWS|".
				if(allString.equalsIgnoreCase("")||allString.equalsIgnoreCase("0")){
					Utils.saveData("TUTORIAL_STRING",tracking_id+"|", act);
				}else if(allString.contains("|")){

					Utils.saveData("TUTORIAL_STRING",allString+ tracking_id+"|", act);
				}
			}
		}catch(Throwable e){
			
		}
		// Each id is shown once: its own key is set to DONE right after the activity is started.
		// None is shown after the intro prompt was cancelled.
		String guideState=Utils.loadData(tracking_id, act);
		String tutorState=Utils.loadData("Tutor", act);
		if(guideState.equalsIgnoreCase("DONE")||tutorState.equalsIgnoreCase("CANCEL")){
			
		}else{
			targetView=view;
			 StartGuideActivity.adjustX=adjustX;
	    	 StartGuideActivity.adjustY=adjustY;
	    	 StartGuideActivity.adjustW=adjustW;
	    	 StartGuideActivity.adjustH=adjustH;
	    	 msgTips=displayMsg;
	    	 msgUpOrDown=upOrDown;
	    	 StartGuideActivity.tracking_id=tracking_id;
			Intent intent=(new Intent(act,StartGuideActivity.class));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			
			act.startActivity(intent);
			Utils.saveData(tracking_id, "DONE",act);
		}
	}
	
	/**
	 * Empties the key of every id in the list so that none reads DONE, sets Tutor to ON, which
	 * lifts a CANCEL, and marks the intro done so that StartTutorialActivity finishes at once.
	 */
	public static void resetAllTutor(Context act){
		String allString=Utils.loadData("TUTORIAL_STRING", act);
		
		 StringTokenizer tempToken=new StringTokenizer(allString,"|");
		 while(tempToken.hasMoreElements()){
		
			 Utils.saveData(""+tempToken.nextElement(), "" ,act);
		 }
		 
			Utils.saveData("Tutor", "ON", act);
			Utils.saveData("Intro_Tutor_Once", "DONE", act);
		 
	
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming back means the guide closes only through the tip's click handlers.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		
		}
	}
}
