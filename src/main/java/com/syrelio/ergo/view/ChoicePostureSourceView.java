/*
 * Screen to pick where a posture capture comes from, camera or album: it inflates
 * choose_photo_source, relabels the camera button for type 79, and turns each button press into a
 * Message for the receiver whose code depends on the type given to the constructor.
 */
package com.syrelio.ergo.view;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrelio.ergo2.R;

public class ChoicePostureSourceView extends BaseView implements View.OnClickListener{
	private Context context;
	private TextView lblTitle;
	private RelativeLayout btnCamera;
	private RelativeLayout btnAlbum;
	/**
	 * Separate from BaseView's private type field, so getType() does not return this value.
	 */
	private int type;
	private Button btnBack;
	
	public ChoicePostureSourceView(Context context, int type){
		super(context);
		this.context = context;
		this.type = type;
		initialView();
	}
	
	@Override
	public void initialView() {
		super.initialView();
		LayoutInflater inflate = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		final View view = inflate.inflate(R.layout.choose_photo_source, null);
		addView(view);
		
		this.lblTitle = (TextView) view.findViewById(R.id.lblHeader);
		this.lblTitle.setText(this.getResources().getString(R.string.choose_source_activity_screen_header));
		
		this.btnBack = (Button) view.findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		this.btnCamera = (RelativeLayout) view.findViewById(R.id.btnCamera);
		this.btnAlbum = (RelativeLayout) view.findViewById(R.id.btnAlbum);
		
		// video source: the camera button records a video
		if(type == 79){
			TextView lblCamera = (TextView) btnCamera.findViewById(R.id.lblCamera);
			lblCamera.setText(context.getResources().getString(R.string.record_video));
		}
		
		this.btnCamera.setOnClickListener(this);
		this.btnAlbum.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View arg0) {
		
		PreferenceManager.getDefaultSharedPreferences(context);
		
		final int id = arg0.getId();
		switch (id) {
		case R.id.btnBack:
			// Code 0 with -1 is the same back message the other screens here send.
			Message msg = new Message(0, -1,"");
			if(receiver != null){
				receiver.receiveNotify(msg);
			}
			break;
			
		case R.id.btnCamera:
			if(receiver != null){
				// Type 78 maps the camera to code 64; every other type, 79 included, gives 66.
				Message message = new Message(1, type == 78 ? 64 : 66,"");
				receiver.receiveNotify(message);
			}
			break;
			
		case R.id.btnAlbum:
			if(receiver != null){
				// Same split for the album: 65 for type 78, 83 otherwise.
				Message message = new Message(1, type == 78 ? 65 : 83,"");
				receiver.receiveNotify(message);
			}
			break;

		default:
			break;
		}
		
	}
}
