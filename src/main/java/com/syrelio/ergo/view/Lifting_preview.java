/*
 * Shows a photo preview for three lifting steps and wires back, save, help, OK and three step
 * images to one click handler. Tapping a step image posts a choose-image message carrying that
 * step number to the receiver, which is expected to return a photo through setImageBackground.
 * That method only records, per step, that a photo has arrived.
 */
package com.syrelio.ergo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.syrelio.ergo2.R;

public class Lifting_preview extends BaseView implements View.OnClickListener{
	private Context context;
	private ImageView imgBackground, imgStep1, imgStep2, imgStep3;
	private Button btnOk;
	private Button btnHelp;
	private Button btnBack;
	private Button btnSave;
	/**
	 * Step numbers sent in choose-image messages and accepted by setImageBackground.
	 */
	public static final int STEP1 = 1, STEP2 = 2, STEP3 = 3;
	/**
	 * Holds the last choose-image message; each step tap replaces it.
	 */
	private Message messageChooseImage;
	private int currentFocus = 0;
	
	/**
	 * Once set to true, these flags are not cleared anywhere in this class.
	 */
	private boolean isHasStep1 = false, isHasStep2 = false, isHasStep3 = false;
	
	public Lifting_preview(Context context) {
		super(context);
		this.context = context;
		initialView();
	}
	
	@Override
	public void initialView() {
		super.initialView();

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.lifting_photo_preview, null);
		addView(view);
		
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		btnSave = (Button) findViewById(R.id.btnSave);
		btnSave.setOnClickListener(this);
		btnHelp = (Button)findViewById(R.id.btnHelp);
		btnHelp.setOnClickListener(this);
		btnOk =(Button)findViewById(R.id.btnOK);
		btnOk.setOnClickListener(this);
		imgBackground = (ImageView) findViewById(R.id.imgBackground);
		imgStep1 = (ImageView) findViewById(R.id.imgStep1);
		imgStep1.setOnClickListener(this);
		imgStep2 = (ImageView) findViewById(R.id.imgStep2);
		imgStep2.setOnClickListener(this);
		imgStep3 = (ImageView) findViewById(R.id.imgStep3);
		imgStep3.setOnClickListener(this);
	}

	// only records that the given step has a photo; the bitmap itself is not shown
	public void setImageBackground(Bitmap bm, int step){
		// Example: step 2 sets isHasStep2, and a repeat call leaves it true; any value other than
		// 1, 2 or 3 falls to default and changes nothing.
		switch (step) {
		case STEP1:
			if(!isHasStep1){
				isHasStep1 = true;
			}
			break;

		case STEP2:
			if(!isHasStep2){
				isHasStep2 = true;
			}
			break;
			
		case STEP3:
			if(!isHasStep3){
				isHasStep3 = true;
			}
			break;

		default:
			break;
		}
			
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			// Posts nothing when no receiver has been set.
			Message msg =new Message(0, -1,"");
			if(receiver!=null)
				receiver.receiveNotify(msg);
			break;
			
		case R.id.imgStep1:
			// The fourth argument tells the receiver which step the chosen photo belongs to.
			messageChooseImage = new Message(6, 5, true, STEP1);
			if (receiver != null) {
				receiver.receiveNotify(messageChooseImage);
			}
			break;
			
		case R.id.imgStep2:
			messageChooseImage = new Message(6, 5, true, STEP2);
			if (receiver != null) {
				receiver.receiveNotify(messageChooseImage);
			}
			break;
			
		case R.id.imgStep3:
			messageChooseImage = new Message(6, 5, true, STEP3);
			if (receiver != null) {
				receiver.receiveNotify(messageChooseImage);
			}
			break;

		default:
			break;
		}
	}


}
