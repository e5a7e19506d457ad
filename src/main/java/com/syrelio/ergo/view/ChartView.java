/*
 * History chart screen: it inflates chart_view, puts a Graph_Layout for the given profile into its
 * graph area, and relays user actions to the receiver as Message objects. A posture toggle
 * switches the graph between two types, and tapping a date in the graph sends that history
 * record's local id with a code that depends on the current type.
 */
package com.syrelio.ergo.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.syrelio.ergo.model.ChartHistoryModel;
import com.syrelio.ergo.view.component.CustomDialog;
import com.syrelio.ergo.view.component.Graph_Layout;
import com.syrelio.ergo2.R;

public class ChartView extends BaseView implements View.OnClickListener, Graph_Layout.OnGraphClickListener{
	private Context context;
	private Graph_Layout gl;
	private final int profile_id;
	/**
	 * Either 0 or 1; flipped by the posture button and forwarded to the graph with changeType.
	 */
	private int posture_type = 0;
	
	public ChartView(Context context, int profile_id) {
		super(context);
		this.context = context;
		this.profile_id = profile_id;
		initialView();
	}
	
	@Override
	public void initialView() {
		super.initialView();
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View view = inflater.inflate(R.layout.chart_view, null);
		Button btnBack = (Button)view.findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		Button btnHelp = (Button)view.findViewById(R.id.btnHelp);
		btnHelp.setOnClickListener(this);
		Button btnPosture = (Button)view.findViewById(R.id.btnPosture);
		btnPosture.setOnClickListener(this);
		
		//add graph
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		gl = new Graph_Layout(context, profile_id);
		gl.setOnGraphicClickListener(this);
		((LinearLayout)view.findViewById(R.id.graphLayout)).addView(gl, param);
		this.addView(view);
	}
	
	@Override
	public void onClick(View v) {
		final int id = v.getId();
		switch (id) {
		case R.id.btnBack:
			Message msg = new Message(0, -1,"");
			if(receiver != null){
				receiver.receiveNotify(msg);
			}
			break;
			
		case R.id.btnHelp:
			CustomDialog helpDlg = new CustomDialog(getContext());
			// Dialog type 12 with no text; what it shows is decided by CustomDialog.
			helpDlg.setDialogType(12, null); 
			helpDlg.show();
			break;
		
		case R.id.btnPosture:
			if(posture_type == 0){
				posture_type = 1;
				((Button)v).setText(R.string.history_type_lifting);
			}
			else{
				posture_type = 0;
				((Button)v).setText(R.string.history_type_sitting);
			}
			gl.changeType(posture_type);
			break;
		
		default:
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// gl is created in the constructor through initialView, so it exists by the time onResume
		// can run.
		gl.onResume();
	}

	@Override
	public void onDateClick(ChartHistoryModel chm) {
		Message msg;
		// Type 0 sends code 85, type 1 sends 86; e.g. a date with local history id 42 while on
		// type 1 gives Message(1, 86, "42").
		if(posture_type == 0)
			msg = new Message(1, 85, String.valueOf(chm.getHistoryIDLocal()));
		else
			msg = new Message(1, 86, String.valueOf(chm.getHistoryIDLocal()));
		
		// The loading dialog only appears when hosted by a BaseActivity, and it is shown before
		// the receiver is notified.
		if(context instanceof BaseActivity)
			((BaseActivity)context).showDialog(11, getResources().getString(R.string.loading));
		
		if(receiver != null){
			receiver.receiveNotify(msg);
		}
	}
		
}
