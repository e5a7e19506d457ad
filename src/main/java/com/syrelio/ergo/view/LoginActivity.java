/*
 * Runs the sign-in screen, registers the device user with a server, then opens MainActivity.
 * onCreate builds the screen with the user toggle off and at once calls skipPageSettings. That
 * method creates the picture and avatar folders, sets is_login and starts RegisterUserTask as a
 * public user. The toggle swaps between the two panels and records is_professional, and the Next
 * button validates name and email for a professional user before starting the same task. In the
 * background the task saves local row id 1, and uploadData inserts the user, posts an XML profile
 * built by getProfileXML and stores the returned id. The professional path then also fetches and
 * saves profiles, and when the task ends it opens MainActivity and finishes this activity.
 */
package com.syrelio.ergo.view;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.syrelio.ergo.controller.DataManager;
import com.syrelio.ergo.controller.DataSource;
import com.syrelio.ergo.model.ProfileDTOes;
import com.syrelio.ergo.model.ResultModel;
import com.syrelio.ergo.model.UserModel;
import com.syrelio.ergo.util.CommonDefine;
import com.syrelio.ergo.util.URLUtil;
import com.syrelio.ergo.view.component.CustomDialog;
import com.syrelio.ergo2.R;

import java.io.File;

public class LoginActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{
	private EditText edtName, edtMail;
	private Button btnNext ,btnBack;	
	private LinearLayout linearLogin, linearContent;
	/**
	 * Reassigned in several methods and also written from RegisterUserTask's background thread.
	 */
	private SharedPreferences prefs ;
	private DataSource db ;
	/**
	 * Recreated before each task start and filled in by RegisterUserTask and uploadData.
	 */
	private UserModel mUserModel;
	private ImageView imgLogo ;
	private ToggleButton btn_user ; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; Android rejects a window feature requested after the
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login_layout);
		linearLogin = (LinearLayout) findViewById(R.id.linearLogin);
		linearContent = (LinearLayout) findViewById(R.id.linear_content);
		// set state layout
		linearContent.setVisibility(View.VISIBLE);
		linearLogin.setVisibility(View.GONE);
		edtName = (EditText) findViewById(R.id.edtName);
		edtMail = (EditText) findViewById(R.id.edtMail);
		btnNext = (Button) findViewById(R.id.btnNext);		
		btnNext.setOnClickListener(this);
				
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		
		btn_user = (ToggleButton) findViewById(R.id.btn_tg_user);
		btn_user.setOnCheckedChangeListener(this);
		// The listener is attached first, so if the layout starts checked this call runs
		// onCheckedChanged and records is_professional as false.
		btn_user.setChecked(false);
		
		imgLogo = (ImageView) findViewById(R.id.img_logo);
		imgLogo.setOnClickListener(this);
		
		// Registration starts straight from onCreate as a public user, because the toggle was just
		// unchecked; the task then opens MainActivity and finishes this screen.
		skipPageSettings();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-enables Next on every return to this screen, undoing the disable done when Next
		// starts a task.
		btnNext.setClickable(true);
	}
	
	private void skipPageSettings(){
		// tao thu muc luu hinh anhs
				File ergo_picture = new File(CommonDefine.PATH_ERGO_PICTURE);
				// The result is ignored; mkdirs returns false both on failure and when the folder
				// already exists.
				ergo_picture.mkdirs() ;
				File ergo_avatar = new File(CommonDefine.PATH_PROFILE_AVATAR);
				ergo_avatar.mkdirs();
				
				prefs = PreferenceManager.getDefaultSharedPreferences(this);
				// commit writes synchronously, so is_login is stored before the task starts.
				prefs.edit().putBoolean("is_login", true).commit();
				db = DataSource.getInstanceOfDataSource();
				mUserModel = new UserModel();
				new RegisterUserTask().execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:

			// Back opens TermActivity and finishes this activity.
			Intent intentTerms = new Intent(this, TermActivity.class);
			startActivity(intentTerms);
			finish();
			break;
		case R.id.btnCancel:

			Intent intent = new Intent(this, TermActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.btnNext: {
			// Disabled at once so a second tap cannot start a second registration task; it is
			// turned back on below only when no task was started.
			btnNext.setClickable(false);

			// tao thu muc luu hinh anhs
			File ergo_picture = new File(CommonDefine.PATH_ERGO_PICTURE);
			ergo_picture.mkdirs() ;
			File ergo_avatar = new File(CommonDefine.PATH_PROFILE_AVATAR);
			ergo_avatar.mkdirs();
			
			prefs = PreferenceManager.getDefaultSharedPreferences(this);
			prefs.edit().putBoolean("is_login", true).commit();
			db = DataSource.getInstanceOfDataSource();
			mUserModel = new UserModel();
			boolean isDlgShow = false;

			// check = false -> public user
			if (!btn_user.isChecked()) {
				new RegisterUserTask().execute();
				isDlgShow = true;

			}
			// check = true -> professional user
			else {
				// Both fields must be non-empty; text made only of spaces counts as filled in.
				if (!edtName.getText().toString().equals("")
						&& !edtMail.getText().toString().equals("")) {
					// Only an address that DataManager.isValidMail accepts starts the task.
					if(DataManager.isValidMail(edtMail.getText().toString())){
						new RegisterUserTask().execute();
						isDlgShow = true;
					}
					else{
						Toast.makeText(this, R.string.msg_email_invalid, Toast.LENGTH_SHORT).show();
					}
				} else {
					// The name is checked first, so when both fields are empty only the name
					// message appears.
					if("".equals(edtName.getText().toString())){
						Toast.makeText(this, R.string.msg_name_require, Toast.LENGTH_SHORT).show();
					}
					else{
						Toast.makeText(this, R.string.msg_email_require, Toast.LENGTH_SHORT).show();
					}
				}
			}
			
			if(!isDlgShow){
				btnNext.setClickable(true);
			}
			break;
		}
		case R.id.img_logo:
			// The logo opens a web page in the browser.
			Intent browse = new Intent( Intent.ACTION_VIEW , Uri.parse( "http://www.sample-org.example" ) );
			startActivity( browse );
			break;
		}
	}
	/***
	 * Requests the professional id from the server and stores it locally.
	 * 
	 * @param prefs
	 * @param row_id_local
	 * @param pro
	 */
	private void uploadData(SharedPreferences prefs, int row_id_local, boolean pro) {
		
		/*
		 * Get Professional ID from server.
		 */
		db.insertUser(mUserModel);
		//get profile xml.

		String requestContent = getProfileXML(pro);

		// get result from server.
		ResultModel result = DataManager.getProfressionalID(
				URLUtil.create_professional, requestContent, this);

		// no professional id received.
		if ((result == null) || (result.getStatus() == 1)) {
			// A null result or status 1 returns here after the local insert, so no server id is
			// stored and isUpdate is left unset.
			return;
		}
		// update user model.
		mUserModel.setIsUpdate(1);
		// The message must be a decimal integer string holding the server id; any other text makes
		// parseInt throw a NumberFormatException.
		mUserModel.setId(Integer.parseInt(result.getMessage()));

		// save user id to SharedPreferences (key = user_id)
		prefs.edit()
				.putInt("user_id", Integer.parseInt(result.getMessage()))
				.commit();

		// update user model to local database.
		DataSource dab = DataSource.getInstanceOfDataSource();
		// Links the local row, passed in as 1 by both task paths, to the server id.
		dab.updateUser(row_id_local, mUserModel.getId());
	}
	
	/**
	 * get String for request profile.
	 * @param isProfressional if isProfressional = true then requester = proffresional. else requester = public_user 
	 * @return string to request.
	 */
	private String getProfileXML(boolean isProfressional){		
		// The region falls back to unknown when location_user was never stored.
		String region = PreferenceManager.getDefaultSharedPreferences(LoginActivity.this).getString("location_user","unknown");
		String str;
		if(!isProfressional){
			// A public user is sent with empty NAME and EMAIL elements.
			str ="<PROFESSIONAL>" +
					"<ROLE>public_user</ROLE>" +
					"<NAME></NAME>" +
					"<EMAIL></EMAIL>" +
					"<REGIONCODE>"+region+"</REGIONCODE>" +
					"</PROFESSIONAL>";		
		}
		else{
			String professional = "professional";						
			// Name and mail are escaped with htmlEncode so characters such as & or < in them do
			// not break the XML markup.
			String name = TextUtils.htmlEncode(edtName.getText().toString());
			String mail = TextUtils.htmlEncode(edtMail.getText().toString());
			str = 	"<PROFESSIONAL>" +																						
					"<ROLE>"+professional+"</ROLE>" +
					"<NAME>"+ name+"</NAME>" +
					"<EMAIL>"+ mail +"</EMAIL>" +
					"<REGIONCODE>"+region+"</REGIONCODE>" +
					"</PROFESSIONAL>";	
		}
		
		return str;
	}

	public void getAllDataOfProUser(){
		/*
		 * Get Professional ID from server, then get all data of service and save to local.
		 */
		//get profile xml.

		String requestContent = getProfileXML(true);

		// get result from server.
		ResultModel result = DataManager.getProfressionalID(
				URLUtil.create_professional, requestContent, this);
		if(result != null && result.getStatus() != 1){
			// As in uploadData, a null result or status 1 fetches nothing; otherwise the message is
			// parsed as the professional id.
			ProfileDTOes profileDTOes = DataManager.getArrayProfile(Integer.parseInt(result.getMessage()));
			// A database error while saving the fetched profiles is logged and dropped, so the
			// task still goes on to open MainActivity.
			try{
				if (profileDTOes != null) {
					DataSource datasource = DataSource.getInstanceOfDataSource();
					datasource.insertListProfile(profileDTOes);				
				}
			}catch (SQLiteException e) {
				Log.d("Error : ", e.toString());
			}		
		}
		
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checking shows the login panel prefilled with any saved name and mail, and unchecking
		// returns to the content panel; either way is_professional records the new state.
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		if(isChecked){
			linearContent.setVisibility(View.GONE);
			linearLogin.setVisibility(View.VISIBLE);	
			
			SharedPreferences pf = PreferenceManager.getDefaultSharedPreferences(this);
			
			//show infomation user if logged.
			String mail = pf.getString("user_mail", "");
			String name = pf.getString("user_name", "");

			edtMail.setText(mail);
			edtName.setText(name);
			
			prefs.edit().putBoolean("is_professional", true).commit();
		}
		else{
			linearContent.setVisibility(View.VISIBLE);
			linearLogin.setVisibility(View.GONE);	
			prefs.edit().putBoolean("is_professional", false).commit();
		}	
	
	}
	
	class RegisterUserTask extends AsyncTask<Void, Void, Void>{
		private CustomDialog dialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The loading dialog is created once per task instance.
			if(dialog == null){
				dialog = new CustomDialog(LoginActivity.this);
				dialog.setDialogType(11, getResources().getString(R.string.dialog_loading));
			}		
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
				
			// The toggle state picks the path: unchecked registers a public user with id 0,
			// checked registers a professional with the typed details.
			if (!btn_user.isChecked()) {
				mUserModel.setId(0);
				int row_id_local = 1;
				prefs.edit().putInt("user_id_local",row_id_local).commit();
				uploadData(prefs , row_id_local,false);
			}
			// check = true -> professional user
			else {
				mUserModel.setMail(edtMail.getText().toString());
				mUserModel.setName(edtName.getText().toString());

				// save user information to preferences.
				prefs.edit().putString("user_name", mUserModel.getName()).commit();
				prefs.edit().putString("user_mail", mUserModel.getMail()).commit();
				int row_Local = 1;
				prefs.edit().putInt("user_id_local",row_Local).commit();
				uploadData(prefs , row_Local,true);
				
				//get data from server, save to local;
				getAllDataOfProUser();
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Dismissed only while still showing.
			if(dialog != null && dialog.isShowing()){
				dialog.dismiss();
			}	
			// MainActivity opens whatever the server returned, including when no id was received.
			Intent in = new Intent(LoginActivity.this,
					MainActivity.class);
			startActivity(in);
			finish();
		
		}
	}
}
