/*
 * Started by tapping a reminder notification, it opens the app. When the "app_running" preference
 * is true it brings MainActivity forward; otherwise it starts SplashActivity.
 */
package com.syrelio.ergo.service;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.syrelio.ergo.SplashActivity;
import com.syrelio.ergo.view.MainActivity;

/**
 * 
 * 
 * class define an IntentService use to relaunch the application when there is a
 * notification push to tray
 * 
 */
public class RelauchService extends IntentService {

	public RelauchService() {
		super("relauchService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		Intent startIntent;
		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(RelauchService.this);

		if (sharedPref.getBoolean("app_running", false)) {
			startIntent = new Intent(RelauchService.this, MainActivity.class);
			startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// FLAG_ACTIVITY_NEW_TASK is needed because the start comes from a service, not an
			// activity; CLEAR_TOP with SINGLE_TOP reuses a running MainActivity instead of
			// stacking a new one.
			startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		} else {
			startIntent = new Intent(RelauchService.this, SplashActivity.class);
			startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		startActivity(startIntent);
	}
}
