/*
 * Runs a three-page intro pager with next and back buttons, a page indicator and looping launch
 * music. The currPage field is shared. The buttons advance or rewind it and move the pager. The
 * page-change listener set on the indicator copies the selected position back, starts that page's
 * animation and updates button visibility. Next on the last page opens IntroActivity as the root
 * of a fresh task. Pausing finishes the screen, destruction stops and releases the player, and the
 * system back key does nothing.
 */
package com.store.galaxygamehub.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.store.galaxygamehub.R;
import com.store.galaxygamehub.dialog.InfoDialog;
import com.store.galaxygamehub.fragment.IntroFragment;
import com.store.galaxygamehub.util.CirclePageIndicator;
import com.store.galaxygamehub.util.Utilities;

import java.util.ArrayList;
import java.util.List;

public class IntroSplashActivity extends FragmentActivity {
	
	InfoDialog dialog;
	MediaPlayer mPlayer;

	/**
	 * Index of the shown page, 0 to 2; the button handlers read it to decide the next move and
	 * push it to the pager.
	 */
	int currPage = 0;
	ViewPager pager = null;
	IntroFragment intro1 = null;
	IntroFragment intro2 = null;
	IntroFragment intro3 = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_introsplash);
		Log.e("devtrace", "IntroSplashActivity.................");
		
		// Page 0 has nothing before it, so back starts hidden; the page-change listener shows it
		// again on pages 1 and 2.
		findViewById(R.id.btn_back).setVisibility(View.GONE);
		currPage = 0;
		
		findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.e("devtrace", "IntroS next");

				// Each press moves one page forward, for example from 0 to 1; on page 2 it leaves
				// the intro instead.
				if(currPage == 0) {
					currPage = 1;
					pager.setCurrentItem(currPage);
				} else if(currPage == 1) {
					currPage = 2;
					pager.setCurrentItem(currPage);
				} else if(currPage == 2) {
					Intent intent = new Intent(IntroSplashActivity.this, IntroActivity.class);
					// NEW_TASK with CLEAR_TASK clears the existing task, so back from
					// IntroActivity cannot return to this screen.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_down, R.anim.slide_up);
				}
			}
		});
		
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// On page 0 back does nothing.
				if(currPage == 1) {
					currPage = 0;
					pager.setCurrentItem(currPage);
					
				} else if(currPage == 2) {
					currPage = 1;
					pager.setCurrentItem(currPage);
				}
			}
		});
		
		pager = (ViewPager) findViewById(R.id.viewpager_intro);
		IntroPageAdapter mAdapter = new IntroPageAdapter(getSupportFragmentManager(), initIntroFragments());
		pager.setAdapter(mAdapter);
		pager.setCurrentItem(currPage);
		
		CirclePageIndicator mIndicator = (CirclePageIndicator)findViewById(R.id.indicator_intro);
		mIndicator.setViewPager(pager);
		
		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				
				// Keeps currPage in step when the user swipes instead of pressing the buttons.
				currPage = position;
				
				if(position == 0) {
					// intro1 to intro3 are already set here, because initIntroFragments runs
					// before this listener is registered.
					intro1.startAnimation();
					findViewById(R.id.btn_back).setVisibility(View.GONE);
					findViewById(R.id.btn_next).setVisibility(View.VISIBLE);
				}
				
				if(position == 1) {
					intro2.startAnimation();
					findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
					findViewById(R.id.btn_next).setVisibility(View.VISIBLE);
				}
				
				if(position == 2) {
					intro3.startAnimation();
					findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
					findViewById(R.id.btn_next).setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			
			@Override
			public void onPageScrollStateChanged(int state) {}
		});
		
		pager.setAdapter(mAdapter);
		
		try {
			// MediaPlayer.create returns null when the resource cannot be prepared. The exception
			// that follows is swallowed, mPlayer stays null and the intro runs silent.
			mPlayer = MediaPlayer.create(IntroSplashActivity.this, R.raw.launch);
			mPlayer.setLooping(true);
			// Playback starts only if the Utilities music setting allows it, but the player is
			// created either way so onDestroy has one to release.
			if (Utilities.checkMuzikOnOff(IntroSplashActivity.this)) {
				mPlayer.start();
			}
		} catch (Throwable t) {}
	}
	
	/**
	 * List order fixes page order: the fragment at index n is shown at pager position n and is the
	 * one onPageSelected animates for n.
	 */
	private List<Fragment> initIntroFragments() {
		List<Fragment> fragments = new ArrayList<Fragment>();
		intro1 =  IntroFragment.newInstance(0);
		intro2 =  IntroFragment.newInstance(1);
		intro3 =  IntroFragment.newInstance(2);
		fragments.add(intro1);
		fragments.add(intro2);
		fragments.add(intro3);
		return fragments;
	}
	
	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		return super.onCreateView(name, context, attrs);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Finishing on pause keeps the intro out of the back stack; any move away, including the
		// final next press, ends it.
		this.finish();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		try {
			// The catch also covers a null mPlayer left by a failed create.
			mPlayer.stop();
			mPlayer.release();
		} catch (Throwable t) {}
	};
	
	// back is ignored on the intro screens
	@Override
	public void onBackPressed() {
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

    public class IntroPageAdapter extends FragmentPagerAdapter {
		private List<Fragment> fragments;
		
		public IntroPageAdapter(FragmentManager fm, List<Fragment> fragments){
			super(fm);
			this.fragments = fragments;
		}
		
		@Override
		public Fragment getItem(int position) {
			// Hands back the prebuilt fragment for the position; getCount bounds positions to the
			// list size, here 3.
			return this.fragments.get(position);
		}
	
		@Override
		public int getCount() {
			return this.fragments.size();
		}
	}

    
}
