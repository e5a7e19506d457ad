package com.syrelio.ergo.view;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.syrelio.ergo.util.CommonUtil;
import com.syrelio.ergo.view.component.CustomDialog;
import com.syrelio.ergo2.R;

/**
 * Home screen with analysis, exercise and workstation buttons plus the logo. Each tap is forwarded
 * to the receiver as a Message, and taps are dropped while no receiver is set.
 */
public class HomeView extends BaseView implements View.OnClickListener{
	private RelativeLayout btnAnalysis;
	private RelativeLayout btnExercise;
	private RelativeLayout btnimproveworkstn;
	private ImageView imgLogo;
	private Context context;
	public HomeView(Context context) {
		super(context);
		this.context = context;
		initialView();
	}
	
	@Override
	public void initialView() {
		super.initialView();

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.home_view, null);
		addView(view);
		
		btnAnalysis = (RelativeLayout) view.findViewById(R.id.btnAnalysis);
		btnExercise = (RelativeLayout) view.findViewById(R.id.btnExercise);
		btnimproveworkstn = (RelativeLayout) view.findViewById(R.id.btnimprvworkstn);
		
		btnAnalysis.setOnClickListener(this);
		btnExercise.setOnClickListener(this);
		btnimproveworkstn.setOnClickListener(this);
		
		imgLogo = (ImageView) view.findViewById(R.id.btnLeft);
		imgLogo.setOnClickListener(this);
		intialData();
		
		
			// Get shared preferences that will let us keep track of whether the app has been launched before and if so which launch is it
	        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
	        // Get the executed times count
	        int appLaunchCount = prefs.getInt("applaunch", 0);
	        // check if launchCount has reached 3. if so, then rate the app
	        // if launchCount has reached 8888, then we don't have to ask the user to rate the app anymore.
	        if(appLaunchCount != 8888){
		        // This counts constructions of this view, not true app launches. Reads 0, 1 and 2
		        // are each incremented and stored. The fourth construction reads 3 and shows the
		        // prompt. The value 8888 stops both the prompt and the counting for good.
		        if(appLaunchCount==3){
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
							context);
		 
					// set dialog message
					alertDialogBuilder
						.setMessage("If you enjoy using this app, would you mind taking a moment to rate it?It won't take more than a minute. Thanks for your support!")
						.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
						    // When click Yes, then rate the app,i.e. goto the market to allow user to rate the app
							public void onClick(DialogInterface dialog,int id) {
								// set the launchCount to 8888, meaning the user agreed to rate; we don't have to ask anymore
								SharedPreferences.Editor PrefEditor = prefs.edit();
                                // A later Yes overwrites the 0 written after show(), so the prompt
                                // never returns once the user agrees.
                                PrefEditor.putInt("applaunch", 8888);
                                PrefEditor.commit();
								// Go the market to allow the user to rate the application, it will open the google play store if market application is not installed, else goto market application
								try {
							        // The market: scheme needs an installed store app. When
							        // nothing handles it, the web page on the Play Store is opened
							        // instead.
							        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market:details?id=com.syrelio.ergo2&hl=en")));
							    } catch (ActivityNotFoundException anfe) {
							        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.syrelio.ergo2&hl=en")));
							    }
							}
						}).setNegativeButton("No",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
								// Not now, just cancel this dialogue box
								dialog.cancel();
							}
						});
		 
					    // create alert dialog
					    AlertDialog alertDialog = alertDialogBuilder.create();
		 
					    // show it
					    alertDialog.show();
					    // reset the app launch counter to zero
					    SharedPreferences.Editor PrefEditor = prefs.edit();
						// This runs as soon as the dialog is shown, before any button is pressed.
						// After No or a dismissal the stored 0 stands, so the cycle starts again
						// and the prompt returns three constructions later.
						PrefEditor.putInt("applaunch", 0);
						PrefEditor.commit();
				}
				else{
					// Increment app launch counter
                    SharedPreferences.Editor PrefEditor = prefs.edit();
                    PrefEditor.putInt("applaunch", ++appLaunchCount);
                    PrefEditor.commit();
				}
		        
	        }
	        
	}

	@Override
	public void intialData() {
		
	}

	@Override
	public void setReceiver(INotifyReceiver receiver) {
		this.receiver = receiver;
	}
	private void setBaseSize() {
		new InitStartTask().execute();
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// The base size is static and shared by all views. It is only restored or measured when
		// the in-memory value is unknown. A 0 in either dimension, in memory or in prefs, counts
		// as unknown.
		if (CommonUtil.BASE_VIEW_WIDTH == 0 || CommonUtil.BASE_VIEW_HEIGHT == 0) {
			// Get saved width height
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			int width = prefs.getInt("base_view_width", 0);
			int height = prefs.getInt("base_view_height", 0);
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
			case R.id.btnLeft: 
				if (receiver != null) {
					Message message = new Message(6, 6, ""); 
					receiver.receiveNotify(message);
				}
				break;
			case R.id.btnAnalysis:
					Message msg =new Message(1, 3,"");
					if(receiver!=null)
						receiver.receiveNotify(msg);
					break;
					
			case R.id.btnExercise:
				Message msg1 =new Message(1, 57,"");
				if(receiver!=null)
					receiver.receiveNotify(msg1);
				break;
			
			case R.id.btnimprvworkstn:
				Message msg2 =new Message(1, 4,"");
				if(receiver!=null)
					receiver.receiveNotify(msg2);
				break;		
		
		}
	}
	private class InitStartTask extends AsyncTask<Void, Void, Void> {
		CustomDialog dlg;
		@Override
		protected void onPreExecute() {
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
			// Polls every 50 ms until layout has given this view a nonzero width and height.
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
			// Stored sizes are always in portrait order. For example, a landscape 1280x720 view is
			// saved as width 720 and height 1280.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				// that mean view model is landscape
				// swap width- height
				int temp = width;
				width = height;
				height = temp;
			}
			CommonUtil.setBaseViewSize(width, height);
			
			// save width-height base view for next time
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			// Each dimension is written in its own commit. Both keys must be nonzero for onResume
			// to use them.
			prefs.edit().putInt("base_view_width", width).commit();
			prefs.edit().putInt("base_view_height", height).commit();

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The dialog may already be gone, for example if the window closed, so it is only
			// dismissed while still showing.
			if (dlg != null && dlg.isShowing()) {
				dlg.dismiss();
			}
		}
	}
	
}
