/*
 * Shows the terms-of-use HTML bundled in the app assets inside a WebView. onCreate picks a
 * background from a preference, shows a loading dialog, then starts LoadDatafromAssetsTask. The
 * task reads the asset off the UI thread, and onPostExecute loads the text into the WebView and
 * dismisses the dialog. Both dialog and webView must be set before the task starts, because
 * onPostExecute uses them. Back just finishes the activity.
 */
package com.syrelio.ergo.view;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Toast;

import com.syrelio.ergo.util.CommonDefine;
import com.syrelio.ergo.view.component.CustomDialog;
import com.syrelio.ergo2.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class TermsOfUseActivity extends Activity implements CommonDefine, View.OnClickListener{
	
	private WebView webView;
	
	private Button btnBack;
	
	private CustomDialog dialog;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.terms_of_use);	
		setbackground();
		dialog = new CustomDialog(this);
		dialog.setDialogType(11, "Loading...");
		dialog.show();
		
		webView = (WebView) findViewById(R.id.webView);
		
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		
		new LoadDatafromAssetsTask().execute();
		
	}
	/**
	 * Chooses between two background drawables by the is_professional preference; a missing key
	 * counts as false, so the public-user background is the default.
	 */
	private void setbackground() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		boolean isProfessional = prefs.getBoolean(
				"is_professional",
				false);
		View containLayout = findViewById(R.id.containLayout);
		if (isProfessional) {
			containLayout.setBackgroundResource(R.drawable.bg_all_nologo_professional);
		} else {
			containLayout.setBackgroundResource(R.drawable.bg_all_nologo_public_user);
		}
	}
	@Override
	public void onClick(View arg0) {
		int id = arg0.getId();
		switch (id) {
		case R.id.btnBack:
			finish();
			break;

		default:
			break;
		}
	}
	
	
	// Reads the terms of use page from the assets
	private class LoadDatafromAssetsTask extends AsyncTask<Void, Void, String>{

		@Override
		protected String doInBackground(Void... arg0) {
			// Stays empty when opening or reading fails, so the WebView then gets an empty page
			// and the loading dialog is still dismissed.
			String s = "";
			
			try {
				InputStream iS = getAssets().open("TermsOfUse.html");
				ByteArrayOutputStream oS = new ByteArrayOutputStream();				
				try {
					byte[] buffer = new byte[iS.available()];
					iS.read(buffer);
					oS.write(buffer);
					oS.close();
				} catch (IOException e) {
					// A Toast must be shown on the UI thread, so both error paths post it with
					// runOnUiThread from this background thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getApplicationContext(), "Unexpected error occured", Toast.LENGTH_SHORT).show();
						}
					});
				} finally {
					// The finally block closes the asset stream whether or not the copy succeeded.
					iS.close();
				}				
				// ByteArrayOutputStream.toString() decodes the bytes with the platform default
				// charset.
				s = oS.toString();
				
				
			} catch (IOException e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(), "Unexpected error occured", Toast.LENGTH_SHORT).show();
					}
				});
			}
			
			return s;
			
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// onPostExecute runs on the UI thread, so the WebView can be touched here; the string
			// is handed over as HTML declared as UTF-8.
			webView.loadData(result, "text/html", "UTF-8");
			dialog.dismiss();
			
					

		}
		
	}

}
