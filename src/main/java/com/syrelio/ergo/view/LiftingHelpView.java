/*
 * Shows a swipeable lifting tutorial whose eight pages come from a fixed drawable list, opening at
 * a page chosen from the constructor argument. The back button posts a message to the receiver
 * held by the base view. On resume it makes sure CommonUtil holds a base view size: it reuses one
 * saved in shared preferences, or runs a background task that waits for this view to be laid out,
 * measures it and saves the result for later.
 */
package com.syrelio.ergo.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.syrelio.ergo.adapters.ViewPagerAdapter;
import com.syrelio.ergo.util.CommonUtil;
import com.syrelio.ergo.view.component.CustomDialog;
import com.syrelio.ergo2.R;

public class LiftingHelpView extends BaseView implements View.OnClickListener{
	/**
	 * Page order follows array index, so pager item 0 shows lift_1 and item 7 shows lift_8.
	 */
	private final int[] TUTORIAL_PAGES_IMP_LIFT = { R.drawable.lift_1,R.drawable.lift_2, R.drawable.lift_3, R.drawable.lift_4,R.drawable.lift_5,R.drawable.lift_6, R.drawable.lift_7, R.drawable.lift_8};
	private Context context;
	private ViewPager vp;
	/**
	 * Requested entry point; initialView turns it into a pager item.
	 */
	private int initialPage;
	
	public LiftingHelpView(Context context,int initialPage) {
		super(context);
		this.context = context;
		this.initialPage = initialPage;
		initialView();
	}
	
	@Override
	public void initialView() {
		super.initialView();

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.lifting_help_view, null);
		addView(view);
		
		ViewPagerAdapter adapter = new ViewPagerAdapter(context , TUTORIAL_PAGES_IMP_LIFT);
		vp = (ViewPager) findViewById(R.id.pager);
		vp.setAdapter(adapter);
		// map the requested topic to its first tutorial page
		if(initialPage == 2)
		{
			// Example: initialPage 2 opens item 3 (lift_4), and initialPage 5 opens item 7
			// (lift_8), the last page.
			vp.setCurrentItem(3);
		}else if(initialPage == 3){
			vp.setCurrentItem(4);

		}else if(initialPage == 4){
			vp.setCurrentItem(5);

		}else if(initialPage == 5){
			vp.setCurrentItem(7);

		}else
		{
			// Values 0 and 1, and any value not mapped above, are used directly as the pager
			// index.
			vp.setCurrentItem(initialPage);
		}
		
		View btnBack = view.findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
	}

	@Override
	public void intialData() {
		
	}

	@Override
	public void setReceiver(INotifyReceiver receiver) {
		// onClick uses this receiver; until it is set, a back tap posts nothing.
		this.receiver = receiver;
	}
	
	private void setBaseSize() {
		new InitStartTask().execute();
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// A zero in either dimension means no base size is known yet in this process.
		if (CommonUtil.BASE_VIEW_WIDTH == 0 || CommonUtil.BASE_VIEW_HEIGHT == 0) {
			// Get saved width height
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			int width = prefs.getInt("base_view_width", 0);
			int height = prefs.getInt("base_view_height", 0);
			// A zero here is the getInt default, so no size has been saved before.
			if (width == 0 || height == 0) {
				// try to measure base size again
				setBaseSize();
			} else {
				// has Base view size
				CommonUtil.setBaseViewSize(width, height);
			}
		}
	}
	
	// =============================================================//
	// onClick //
	// =============================================================//
	@Override
	public void onClick(View v) {
		final int id = v.getId();
		switch (id) {
		
		case R.id.btnBack: 
			Message msg =new Message(0, -1,"");
			if(receiver!=null)
				receiver.receiveNotify(msg);
			break;

		}
	}
	private class InitStartTask extends AsyncTask<Void, Void, Void> {
		CustomDialog dlg;
		@Override
		protected void onPreExecute() {
			// The loading dialog is built on first use and shown on the UI thread before measuring
			// starts.
			if (dlg == null) {
				dlg = new CustomDialog(context);
				dlg.setDialogType(11,R.string.dialog_loading);
			}
			dlg.show();
			super.onPreExecute();
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			int width = 0, height = 0;
			// Polls every 50 ms until layout gives both a non-zero width and height; this runs on
			// the worker thread, so the UI thread is not blocked.
			while (width == 0 || height == 0) {
				try {
					Thread.sleep(50);
				} catch (Exception e) {
					Log.d("Error : ", e.toString());
				}
				// Get width height of this view
				width = getWidth();
				height = getHeight();
			}
			// In landscape the pair is swapped, so the measured height is saved as the width.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				// that mean view model is landscape
				// swap width- height
				int temp = width;
				width = height;
				height = temp;
			}
			// The size is set for this run and saved, so the next onResume can read it instead of
			// measuring.
			CommonUtil.setBaseViewSize(width, height);
			
			// save width-height base view for next time
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			prefs.edit().putInt("base_view_width", width).commit();
			prefs.edit().putInt("base_view_height", height).commit();

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Dismisses only if the dialog is still showing when measuring ends.
			if (dlg != null && dlg.isShowing()) {
				dlg.dismiss();
			}
		}
	}
}
