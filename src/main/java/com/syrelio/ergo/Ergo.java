/*
 * Application subclass that publishes itself as a static context, creates the Wi-Fi and
 * data-source singletons at startup and releases them in reverse order on termination. It also
 * replaces the default uncaught-exception handler so that a crash on any thread relaunches the
 * splash screen and then ends the process.
 */
package com.syrelio.ergo;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.syrelio.ergo.controller.DataSource;
import com.syrelio.ergo.util.WifiManagement;

public class Ergo extends Application{
	
	private static Context AppContext;
	public static final Context getAppContext(){
		return AppContext;
	}
	
	@Override
	public void onCreate(){
		super.onCreate();
		AppContext = this;
		WifiManagement.getInstance(this);
		DataSource.getInstanceOfDataSource();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			
			@Override
			public void uncaughtException(Thread thread, Throwable throwable) {
				Intent intent = new Intent(Ergo.this, SplashActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// NEW_TASK is required here because the activity is started from the application
				// context, not from an activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				System.exit(0);
			}
		});
	}
	
	@Override
	public void onTerminate(){
		DataSource.clearInstance();
		WifiManagement.clearInstance();
		AppContext = null;
		super.onTerminate();
	}

}
