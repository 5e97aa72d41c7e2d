/*
 * Sets up the main screen: three action bar tabs kept in step with a ViewPager, a double-Back exit
 * prompt, file trimming on pause and the repeating GradingService alarm. Selecting a tab moves the
 * pager, and selecting a page moves the tab and calls update() on that page's fragment when it
 * implements UpdateableFragment. Back exits only on a second press within two seconds, and only
 * when the fragment back stack is empty; otherwise it goes to the default handling.
 */
package com.syvelin.android;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;

import java.io.File;

public class MainActivity extends SherlockFragmentActivity {

	private static final String TAG = "MainActivity";
	private ViewPager mPager;
	ActionBar.Tab Tab1, Tab2, Tab3;
	Utility mUtil;
	/**
	 * Set by the first Back press and cleared either 2000 ms later or on resume.
	 */
	private boolean doubleBackToExitPressedOnce = false;
	
	@Override
	protected void onResume() {
		super.onResume();
		doubleBackToExitPressedOnce = false;
	}
	
	@Override
	public void onBackPressed() {		
		// With entries on the back stack this goes straight to super, which pops a fragment
		// instead of prompting.
		if (!doubleBackToExitPressedOnce && !(getSupportFragmentManager().getBackStackEntryCount()>0)) {	       
	        this.doubleBackToExitPressedOnce = true;
	        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

	        // The Handler is created on the main thread, so the reset runs there too.
	        new Handler().postDelayed(new Runnable() {
	            @Override
	            public void run() {
	                doubleBackToExitPressedOnce=false;                       
	            }
	        }, 2000);
	    } else {
	   		super.onBackPressed();
	    }    
	}	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}	
	
	public static void trimCache(Context context) {
		try {
			File dir = context.getFilesDir();
			// 24 * 60 * 60 * 1000 = 86,400,000 ms fits in an int, so each file whose last
			// modification is more than one day old is deleted.
			for (File child : dir.listFiles()) {
				if(child.lastModified() + (24 * 60 * 60 * 1000) < System.currentTimeMillis())
					child.delete();
			}
		} catch (Exception e) {
			Log.d(TAG, e.toString());		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		
		mUtil = new Utility(getApplicationContext());
		
		setContentView(R.layout.base_fragment_container);
		
		final ActionBar actionBar = getSupportActionBar();
		
		actionBar.show();
		actionBar.setDisplayShowHomeEnabled(true); 
		actionBar.setDisplayShowTitleEnabled(true);

		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);	

		mPager = (ViewPager) findViewById(R.id.pager);
		FragmentManager fm = getSupportFragmentManager();
		final ViewPagerAdapter mVPAdapter = new ViewPagerAdapter(fm);
		mPager.setAdapter(mVPAdapter);
		// A limit of 2 keeps two pages on each side of the current one alive, which with three
		// pages keeps all of them.
		mPager.setOffscreenPageLimit(2);
		ViewPager.SimpleOnPageChangeListener ViewPagerListener = new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				super.onPageSelected(position);
				// Keeps the tab in step when the user swipes; the tab listener then sets the pager
				// to the page it is already on.
				actionBar.setSelectedNavigationItem(position);

				// The adapter's instantiateItem is asked for the selected page's item, and
				// update() is called only when that item implements UpdateableFragment.
				if (mVPAdapter.instantiateItem(mPager, position) instanceof UpdateableFragment){
					UpdateableFragment fragment = (UpdateableFragment)mVPAdapter.instantiateItem(mPager, position);
					if (fragment != null)
						fragment.update();
				}					
			}			
			
		};
		mPager.setOnPageChangeListener(ViewPagerListener);
		
		ActionBar.TabListener tabListener = new ActionBar.TabListener() {
			
			@Override
			public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {}
			
			@Override
			public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
				mPager.setCurrentItem(tab.getPosition());
			}
			
			@Override
			public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {}
		};
		
		Tab1 = actionBar.newTab();
		Tab2 = actionBar.newTab();
		Tab3 = actionBar.newTab();
			
		Tab1.setTabListener(tabListener);
		Tab2.setTabListener(tabListener);
		Tab3.setTabListener(tabListener);
			
		actionBar.addTab(Tab1);
		actionBar.addTab(Tab2);
		actionBar.addTab(Tab3);	
		
		// Indexed by tab position, so the array must hold at least as many names as tabs added
		// above, in the same order.
		String[] tabNames = { "ODDS", "TRACKER", "HELP"};	
		for (int i = 0; i < actionBar.getTabCount(); i++){
			View customView = LayoutInflater.from(this).inflate(R.layout.tab_title, null);
			TextView titleTV = (TextView) customView.findViewById(R.id.action_custom_title);
			titleTV.setText(tabNames[i]);
			titleTV.setTypeface(mUtil.getApplicationFont());
			
			actionBar.getTabAt(i).setCustomView(customView);
		}				
				
	    // Schedule the grading service
		GradingService.setServiceAlarm(this, true);  
	}
	
	@Override
	public void onPause() {
		super.onPause();
		try {
			// Runs on every pause, so stale files are removed whenever the screen leaves the
			// foreground.
			trimCache(MainActivity.this);
		} catch (Exception e) {
			Log.d(TAG, e.toString());
		}
	}
}
