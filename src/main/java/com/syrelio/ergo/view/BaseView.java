/*
 * Base LinearLayout for the app's screens: it holds one INotifyReceiver that subclasses notify
 * with Message objects, and offers empty hooks for data, lifecycle, activity results, destroy and
 * touch that subclasses override. Its background follows the boolean "is_professional" default
 * shared preference, read in the one-argument constructor and again on every measure pass. The
 * subclasses shown call super.initialView() first, which removes all children and sets top gravity
 * before they inflate their own layout.
 */
package com.syrelio.ergo.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.syrelio.ergo.util.CommonDefine;
import com.syrelio.ergo2.R;

public class BaseView extends LinearLayout implements CommonDefine, INotifySender{
	/**
	 * Stays -1 until setType is called; within this class only getType reads it.
	 */
	private int type = -1;
	private Context context;
	
	/**
	 * Set through setReceiver; sendNofity needs it to be non-null, whereas the subclasses check
	 * for null before each notify.
	 */
	protected INotifyReceiver receiver;
	
	public INotifyReceiver getReceiver() {
		return receiver;
	}

	@Override
	public void setReceiver(INotifyReceiver receiver) {
		this.receiver = receiver;
	}
	
	public BaseView(Context context){
		super(context);
		this.context = context;
		changeUserRole();
	}
	
	/**
	 * Used when inflated from XML; unlike the other constructor it does not set the background
	 * here, which onMeasure does on the first measure pass.
	 */
	public BaseView(Context context, AttributeSet attrs){
		super(context, attrs);
		this.context = context;
	}
	
	@Override
    protected Parcelable onSaveInstanceState()
	{
		Parcelable par = super.onSaveInstanceState();
		
		return par;
	}
	
	@Override
    protected void onRestoreInstanceState (Parcelable state)
	{
		super.onRestoreInstanceState(state);
	}
	
	public void restoreData(){
		
	}
	
	public void clearData(){
		
	}
	
	@Override
	public void sendNofity(IMessage message){
		receiver.receiveNotify(message);
	}

	public void initialView(){
		removeAllViews();
		setGravity(Gravity.TOP);
	}
	
	public void intialData(){
		
	}
	
	public void changeUserRole(){
		// A missing key counts as false, giving the public-user background.
		boolean isProfessional = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_professional", false);
		if(isProfessional) 
			this.setBackgroundResource(R.drawable.bg_all_nologo_professional);
		else
			this.setBackgroundResource(R.drawable.bg_all_nologo_public_user);
	}
	
	@Override
	protected void onAttachedToWindow(){
		super.onAttachedToWindow();
	}
	
	public void onActivityForResult(int request, int responseCode, Intent intent){
		
	}
	
	public void onReceiverDataByBackView(Object object){
		
	}
	
	public void prepareBeforeDestroy(){
		
	}
	
	@Override
	protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec){
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Re-reads the preference on each measure, so a role change saved elsewhere shows up at
		// the next layout pass even without a call to changeUserRole.
		boolean isProfessional = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_professional", false);
		if(isProfessional) 
			this.setBackgroundResource(R.drawable.bg_all_nologo_professional);
		else
			this.setBackgroundResource(R.drawable.bg_all_nologo_public_user);
	}
	
	public int getType(){
		return this.type;
	}
	
	public void setType(int type){
		this.type = type;
	}
	
	public void onResume(){
		
	}
	
	public void onPause(){
		
	}
	
	public void hideSoftWareInput(){
		// Casts context to Activity, so this requires the view to be created with an Activity
		// context; with no focused view nothing is hidden.
		InputMethodManager inputManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);   
		View focus = ((Activity)context).getCurrentFocus();
		if(focus != null)
			inputManager.hideSoftInputFromWindow(focus.getWindowToken(), 0); 
	}
	
	public boolean warningLostData(boolean isReset){
		return false;
	}
	
	public boolean onTouch(View v, MotionEvent event){
		return false;
	}
	
	public boolean onTouch(View v){
		return false;
	}
	
	

}
