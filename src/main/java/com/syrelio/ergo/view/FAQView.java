/*
 * Shows the FAQ HTML bundled in the assets in a WebView, below a header and a back button.
 * initialView inflates the layout, starts LoadDataTask and then adds the view. The task shows a
 * loading dialog, reads the asset on a background thread, then loads the text into the WebView on
 * the UI thread and dismisses the dialog. Back sends a Message to the receiver.
 */
package com.syrelio.ergo.view;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrelio.ergo.view.component.CustomDialog;
import com.syrelio.ergo2.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

public class FAQView extends BaseView implements OnClickListener {
	private Context mContext;
	private Button btnBack;
	private WebView mWebView;

	public FAQView(Context context) {
		super(context);
		mContext = context;
		initialView();
	}

	@Override
	public void initialView() {
		super.initialView();
		LayoutInflater inflate = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View currentView = inflate.inflate(R.layout.terms_of_use, null);
		TextView title = ((TextView) currentView
				.findViewById(R.id.lblHeader));
		title.setText(R.string.more_menu_ergo_faq);
		
		btnBack = (Button) currentView.findViewById(R.id.btnBack);
		btnBack.setText(R.string.btn_back);
		btnBack.setOnClickListener(this);
		
		mWebView = (WebView) currentView.findViewById(R.id.webView);
		// mWebView is assigned before the task starts, so onPostExecute, which runs later on the
		// UI thread, can use it.
		new LoadDataTask().execute();
		// Reuses this view's own layout params when it has some, which the cast requires to be
		// LinearLayout params; otherwise it makes fill-parent params, and in both cases the
		// content is centred.
		LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) getLayoutParams();
		if (param == null) {
			param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
		}
		param.gravity = Gravity.CENTER;
		addView(currentView, param);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btnBack:
			Message msg = new Message(0, -1, "");
			if (receiver != null)
				receiver.receiveNotify(msg);
			break;

		}
	}

	private class LoadDataTask extends AsyncTask<Void, Void, String> {
		private CustomDialog dlg;

		@Override
		protected void onPreExecute() {
			// Each execute uses a new task instance, so the dialog is created once per load.
			if (dlg == null) {
				dlg = new CustomDialog(mContext);
				dlg.setDialogType(11, R.string.loading);
			}
			dlg.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			// Stays empty when the asset cannot be opened, so no HTML is returned.
			String html = "";
			InputStream iS = null;
			try {
				iS = getResources().getAssets().open("fag.html");
			} catch (IOException e1) {
				Log.d("IOException", "IOException e  = " + e1.toString());
			}
			if (iS != null) {
				Reader reader = null;
				try {
					reader = new BufferedReader(new InputStreamReader(iS, "UTF8"));
				} catch (UnsupportedEncodingException e) {
					Log.d("Error", "Exception e  = " + e.toString());
				}
				// Reads in 1024-char chunks until read returns -1; for example, a 2500-char file
				// appends 1024, 1024 and 452.
				char[] buffer = new char[1024];
				StringBuilder out = new StringBuilder();
				int read = -1;
				do {
					try {
						read = reader.read(buffer, 0, buffer.length);
					} catch (IOException e) {
						Log.d("Error", "Exception e  = " + e.toString());
					}
					if (read > 0) {
						out.append(buffer, 0, read);
					}
				} while (read >= 0);
				html = out.toString();
				try {
					reader.close();
				} catch (IOException e) {
					Log.d("Error", "Exception e  = " + e.toString());
				}
			}

			return html;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != "") {
				// JavaScript and zoom are enabled before loading, and the asset base URL makes
				// relative links in the page resolve against the assets folder.
				mWebView.getSettings().setJavaScriptEnabled(true);
				mWebView.getSettings().setBuiltInZoomControls(true);
				mWebView.loadDataWithBaseURL("file:///android_asset/fag.html",
						result, "text/html", "UTF-8", null);
			}
			// Dismissed on both paths, so the loading dialog closes even when nothing was loaded.
			if (dlg != null && dlg.isShowing())
				dlg.dismiss();
		}

	}
}
