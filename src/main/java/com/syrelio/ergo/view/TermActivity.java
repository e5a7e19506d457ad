/*
 * Shows the terms-acceptance screen. An underlined text opens TermsOfUseActivity, the logo opens
 * an external web page, and Next moves on to LoginActivity only when the checkbox is ticked. On
 * first launch, a preference flag triggers a one-time dialog and is then cleared. With the box
 * unticked, Next shows a dialog instead, and receiveNotify finishes the activity when it gets
 * action 4.
 */
package com.syrelio.ergo.view;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrelio.ergo.util.CommonDefine;
import com.syrelio.ergo.view.component.CustomDialog;
import com.syrelio.ergo2.R;

public class TermActivity extends Activity implements CommonDefine,
		View.OnClickListener, INotifyReceiver {

	private ImageView imgLogo;

	private TextView textClickable;

	private CheckBox checkBox;

	private Button btnNext;

	private SharedPreferences prefs;
	/**
	 * Read once in onCreate from the default preferences; it is false when the key was never
	 * written.
	 */
	private boolean isRequireEnableGPS;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.term_layout);
		imgLogo = (ImageView) findViewById(R.id.img_logo);
		imgLogo.setOnClickListener(this);
		prefs = PreferenceManager
		.getDefaultSharedPreferences(TermActivity.this);
	
		isRequireEnableGPS = prefs
		.getBoolean(
				"enable_gps_in_first_time",
				false);
	
		// Ask once to enable GPS, then clear the flag
		if (isRequireEnableGPS) {
			CustomDialog GPSDialog = new CustomDialog(
					this);
			GPSDialog.setDialogType(0,
					null);
			GPSDialog.show();
			// commit() writes synchronously, so the flag is already false when onCreate continues,
			// and any later launch reads false and skips the dialog.
			prefs.edit()
					.putBoolean(
							"enable_gps_in_first_time",
							false).commit();
	
		}

		textClickable = (TextView) findViewById(R.id.textClickable);
		String mystring = new String(getResources().getString(
				R.string.term_and_conditions));
		SpannableString content = new SpannableString(mystring);
		// Underlining the whole string, from 0 to its length, makes the text look like a link; the
		// click itself is handled in onClick.
		content.setSpan(new UnderlineSpan(), 0, mystring.length(), 0);
		textClickable.setText(content);
		textClickable.setOnClickListener(this);
		checkBox = (CheckBox) findViewById(R.id.checkBox);
		btnNext = (Button) findViewById(R.id.btnNext);
		btnNext.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_logo:
			Intent browse = new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://www.partner-site.example"));
			startActivity(browse);
			break;
		case R.id.textClickable:
			Intent intentTerms = new Intent(getApplicationContext(),
					com.syrelio.ergo.view.TermsOfUseActivity.class);
			startActivity(intentTerms);
			break;
		case R.id.btnNext:
			if (checkBox.isChecked()) {
				// Disabling the button keeps a fast second tap from starting LoginActivity again
				// before finish() takes effect. finish() also removes this screen, so Back from
				// login does not return here.
				btnNext.setClickable(false);
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				finish();

			} else if (!checkBox.isChecked()) {
				// This activity is passed twice; it also implements INotifyReceiver, whose
				// callback is receiveNotify below.
				CustomDialog exitDialog = new CustomDialog(this,
						TermActivity.this);
				exitDialog.setDialogType(1,
						null);
				exitDialog.show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void receiveNotify(IMessage msg) {
		// The cast assumes every notification is a Message; any other IMessage type throws
		// ClassCastException here.
		int action = ((Message) msg).getAction();
		((Message) msg).getParam1();
		((Message) msg).getParam3();

		switch (action) {
		// Action 4 closes this screen; every other action is ignored.
		case 4:
			finish();
			break;

		default:
			break;
		}
	}

}
