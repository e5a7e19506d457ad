/*
 * Screen choosing between sitting and lifting postures: it inflates choice_posture_view, makes the
 * lifting button visible, and on a press records the choice as "posture_type" in the default
 * shared preferences before notifying the receiver with a code for the next step.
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

public class ChoicePostureView extends BaseView implements View.OnClickListener{
	private Context context;
	private TextView lblTitle;
	private RelativeLayout btnSitting;
	private RelativeLayout btnLifting;
	private Button btnBack;
	
	public ChoicePostureView(Context context){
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
		
		// Forces the lifting option visible whatever visibility the layout gives it.
		this.btnLifting.setVisibility(View.VISIBLE);
	}
	@Override
	public void onClick(View arg0) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		
		final int id = arg0.getId();
		switch (id) {
		case R.id.btnBack:
			// msg is declared in this case but reused by the later cases, which share the switch's
			// scope.
			Message msg = new Message(0, -1,"");
			if(receiver != null){
				receiver.receiveNotify(msg);
			}
			break;
			
		case R.id.btnSitting:
			// commit writes synchronously, so the stored 0 is in place before the receiver gets
			// code 78.
			prefs.edit().putInt("posture_type", 0).commit();
			msg = new Message(1, 78,"");
			if(receiver != null){
				receiver.receiveNotify(msg);
			}
			break;
			
		case R.id.btnLifting:
			// Same order for lifting: value 1 is saved before code 61 goes out.
			prefs.edit().putInt("posture_type", 1).commit();
			msg = new Message(1, 61,"");
			if(receiver != null){
				receiver.receiveNotify(msg);
			}
			break;

		default:
			break;
		}
	}

}
