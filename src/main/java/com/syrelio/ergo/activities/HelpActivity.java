/*
 * Shows one of two image tutorials in a ViewPager. The lifting pages appear when the intent extra
 * "type" equals "lift", and the sitting pages in every other case, including a missing extra. A
 * row of dot indicators, one per page, marks the current page, and skipTutorial closes the screen.
 */
package com.syrelio.ergo.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syrelio.ergo.adapters.ViewPagerAdapter;
import com.syrelio.ergo2.R;

public class HelpActivity extends Activity {

	//Pages of the tutorial in drawable folder
	private final int[] TUTORIAL_PAGES_LIFT = {R.drawable.qt_5, R.drawable.qt_6, R.drawable.qt_7, R.drawable.qt_8, R.drawable.qt_9};
	private final int[] TUTORIAL_PAGES_SIT = {R.drawable.qt_1, R.drawable.qt_2, R.drawable.qt_3, R.drawable.qt_4};
	private ViewPager vp;
	
	//Two images that determine the page indicator of this activity
	private static final int SELECTED_INDICATOR = R.drawable.pagemaker_selected;
	private static final int NOT_SELECTED_INDICATOR = R.drawable.pagemaker_notselected;
	
	
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// When a launcher intent opens this activity on top of an existing task, it closes at once
		// so the existing task shows instead.
		if (!isTaskRoot() && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER) && getIntent().getAction() != null && getIntent().getAction().equals(Intent.ACTION_MAIN))
		{
		        finish(); 
		        return;
		}
		
		setContentView(R.layout.activity_help);
		ViewPagerAdapter adapter = new ViewPagerAdapter(this, TUTORIAL_PAGES_SIT);
		
		if(getIntent().hasExtra("type"))
		{
			Bundle b = getIntent().getExtras();
			String type= b.getString("type");
			Log.w("has extra", type);
			
			// Any other value keeps the sitting pages chosen above.
			if(type.equals("lift"))
				adapter = new ViewPagerAdapter(this, TUTORIAL_PAGES_LIFT);
		}
		else
		{
			Log.w("no extra", "1");
		}
		vp = (ViewPager) (findViewById(R.id.pager));
		vp.setAdapter(adapter);
		final LinearLayout indicatorLayout = (LinearLayout) findViewById(R.id.indicatorLayout);
		// One dot is added per adapter page, so lift gives 5 dots and sit gives 4, spaced by a
		// side_margin right margin. addView gives each dot LinearLayout params, which makes the
		// cast below valid.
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
			// Remembers the dot currently marked. On each selection it unmarks that dot and marks
			// the child whose index equals the new page index.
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
	
	/**
	 * Takes a View so it can act as a click handler, and simply closes the tutorial.
	 */
	public void skipTutorial(View v) {
		finish();
	}

}
