/*
 * Shows a ten-page image tour in a ViewPager with a row of dot indicators, one per page. The
 * marked dot follows the page the user swipes to. When launched from the launcher on top of an
 * existing task, it closes immediately.
 */
package com.syrelio.ergo.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syrelio.ergo.adapters.ViewPagerAdapter;
import com.syrelio.ergo2.R;

public class QuickTourActivity extends Activity {

	//Pages of the tutorial in drawable folder
	private final int[] TUTORIAL_PAGES = {R.drawable.qt_1, R.drawable.qt_2, R.drawable.qt_3, R.drawable.qt_4, R.drawable.qt_5, R.drawable.qt_6, R.drawable.qt_7, R.drawable.qt_8, R.drawable.qt_9, R.drawable.qt_10};
	private ViewPager vp;
	
	//Two images that determine the tab bar of the Quick Tour activity
	private static final int SELECTED_INDICATOR = R.drawable.pagemaker_selected;
	private static final int NOT_SELECTED_INDICATOR = R.drawable.pagemaker_notselected;
	
	
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A launcher intent that lands above an existing task finishes this instance, so the
		// earlier task is shown instead.
		if (!isTaskRoot() && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER) && getIntent().getAction() != null && getIntent().getAction().equals(Intent.ACTION_MAIN))
		{
		        finish(); 
		        return;
		}
		setContentView(R.layout.activity_quick_tour);
		ViewPagerAdapter adapter = new ViewPagerAdapter(this, TUTORIAL_PAGES);
		final LinearLayout indicatorLayout = (LinearLayout) findViewById(R.id.indicatorLayout);
		// Ten pages produce ten dots. addView assigns LinearLayout params, so the cast is valid
		// before the right margin is set for spacing.
		for (int i=0; i<adapter.getCount(); i++) {
			ImageView indicator = new ImageView(this);
			indicator.setImageResource(NOT_SELECTED_INDICATOR);
			indicatorLayout.addView(indicator);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)indicator.getLayoutParams();
			params.setMargins(0, 0, (int) this.getResources().getDimension(R.dimen.side_margin), 0);
			indicator.setLayoutParams(params);
			
		}
		//set the first indicator to be chosen
		if (indicatorLayout.getChildCount() > 0) {
			((ImageView)indicatorLayout.getChildAt(0)).setImageResource(SELECTED_INDICATOR);
		}
		
		vp = (ViewPager) (findViewById(R.id.pager));
		vp.setAdapter(adapter);
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// Holds the dot marked last. Each page selection unmarks it and marks the child at the
			// same index as the new page.
			ImageView indicatePos = (ImageView)indicatorLayout.getChildAt(0);
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}

			@Override
			public void onPageSelected(int position) {
				indicatePos.setImageResource(NOT_SELECTED_INDICATOR);
				indicatePos = (ImageView)indicatorLayout.getChildAt(position);
				indicatePos.setImageResource(SELECTED_INDICATOR);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}

}
