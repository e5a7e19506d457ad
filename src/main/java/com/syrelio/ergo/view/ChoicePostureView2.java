/*
 * Variant of the posture choice screen over the same choice_posture_view layout, sending different
 * codes: sitting sends 116 and leaves the stored "posture_type" untouched, while lifting saves 1
 * under that key and sends 51.
 */
package com.syrelio.ergo.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrelio.ergo2.R;

public class ChoicePostureView2 extends BaseView implements View.OnClickListener{
	private Context context;
	private TextView lblTitle;
	private RelativeLayout btnSitting;
	private RelativeLayout btnLifting;
	private Button btnBack;
	
	public ChoicePostureView2(Context context){
		super(context);
		this.context = context;
		initialView();
	}
	
	@Override
	public void initialView() {
		super.initialView();
		LayoutInflater inflate = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		final View view = inflate.inflate(R.layout.choice_posture_view, null);
		addView(view);
		
		this.lblTitle = (TextView) view.findViewById(R.id.lblHeader);
		this.lblTitle.setText(this.getResources().getString(R.string.choose_activity_screen_header));
		this.btnBack = (Button) view.findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		
		this.btnSitting = (RelativeLayout) view.findViewById(R.id.btnSitting);
		this.btnLifting = (RelativeLayout) view.findViewById(R.id.btnLifting);
		this.btnSitting.setOnClickListener(this);
		this.btnLifting.setOnClickListener(this);
		
		// Shown explicitly, overriding the layout's own visibility for the lifting option.
		this.btnLifting.setVisibility(View.VISIBLE);
	}
	@Override
	public void onClick(View arg0) {
		// Fetched up front for every button, though only the lifting case writes to it.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		
		final int id = arg0.getId();
		Message msg;
		switch (id) {
		case R.id.btnBack:
			msg = new Message(0, -1,"");
			if(receiver != null){
				receiver.receiveNotify(msg);
			}
			break;
			
		case R.id.btnSitting:
			// Unlike ChoicePostureView, no preference is written, so any earlier "posture_type"
			// value stays as it was.
			msg = new Message(1, 116,"");
			if(receiver != null){
				receiver.receiveNotify(msg);
			}
			break;
			
		case R.id.btnLifting:
			// Saved with commit before the message so the value is in place when the receiver
			// handles code 51.
			prefs.edit().putInt("posture_type", 1).commit();
			msg = new Message(1, 51,"");
			if(receiver != null){
				receiver.receiveNotify(msg);
			}
			break;

		default:
			break;
		}
	}

}
