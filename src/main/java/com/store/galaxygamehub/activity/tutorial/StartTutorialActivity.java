/*
 * Shows the intro tutorial prompt on the first launch only. The start button stores Tutor as ON
 * and the textView6 element stores CANCEL, which StartGuideActivity.showGuide reads to stop every
 * guide. Both handlers then finish the activity, and the back key is consumed.
 */
package com.store.galaxygamehub.activity.tutorial;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.store.galaxygamehub.R;

import data.util.Utils;

public class StartTutorialActivity extends Activity implements View.OnClickListener {
	
	public static boolean DEBUG_MODE=false;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tutorial_activity);
		
		findViewById(R.id.btn_start_tutorial).setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	// A failed save is ignored so that the prompt still closes.
		    	try{
		    		Utils.saveData("Tutor", "ON",StartTutorialActivity.this);
		    	}catch( Throwable e){
    				
		    	}
		    	finish();
		    }
		});
		
		findViewById(R.id.textView6).setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	try{
		    		Utils.saveData("Tutor", "CANCEL",StartTutorialActivity.this);
		    	}catch( Throwable e){
    				
		    	}
		    	finish();
		    }
		});
		
		String introState=Utils.loadData("Intro_Tutor_Once", StartTutorialActivity.this);
        String tutorState=Utils.loadData("Tutor", StartTutorialActivity.this);
		// The first run marks the intro DONE and keeps the prompt open; any later run, including
		// one after resetAllTutor, finishes straight away.
		if(!introState.equalsIgnoreCase("DONE")){
			Utils.saveData("Intro_Tutor_Once", "DONE", StartTutorialActivity.this);
		}else{
            if(tutorState.equalsIgnoreCase("ON")) {
            }
            finish();

		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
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
