/*
 * Lets the user switch between public and professional mode, taking a name and mail for
 * professional mode and saving the choice to default shared preferences, a local DataSource and a
 * remote profile service. initialView sets the toggle and panels from the stored flag,
 * onCheckedChanged swaps the panels as the toggle moves, and onClick checks the input before
 * starting SaveRoleTask. The task reads the toggle and fields, writes preferences, posts a profile
 * XML from getProfileXML through uploadData, and then returns MainActivity to tab 0, also
 * resetting that tab when the toggle is on or the user was professional before.
 */
package com.syrelio.ergo.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.syrelio.ergo.controller.DataManager;
import com.syrelio.ergo.controller.DataSource;
import com.syrelio.ergo.model.ProfileDTOes;
import com.syrelio.ergo.model.ResultModel;
import com.syrelio.ergo.model.UserModel;
import com.syrelio.ergo.util.URLUtil;
import com.syrelio.ergo.view.component.CustomDialog;
import com.syrelio.ergo2.R;

/**
 * Settings screen that switches between a public user and a professional user. The
 * "is_professional" preference decides which panel is shown and which path SaveRoleTask takes.
 */
public class SettingView extends BaseView implements CompoundButton.OnCheckedChangeListener,
		View.OnClickListener {

	private Context mContext;
	private Button btnNext;
	private TextView edtName, edtMail;
	private UserModel mUserModel;
	private ImageView imgLogo;
	private ToggleButton btn_user;
	private DataSource db;
	private SharedPreferences prefs;
	private LinearLayout linearLogin, linearContent;

	public SettingView(Context context) {
		super(context);
		mContext = context;
		initialView();
	}

	@Override
	public void initialView() {
		super.initialView();
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with a null root drops the layout root's own params, so the width and height
		// passed to addView below are the ones used.
		View view = inflater.inflate(R.layout.setting_layout, null);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		addView(view, param);

		btn_user = (ToggleButton) view.findViewById(R.id.btn_tg_user);
		btn_user.setOnCheckedChangeListener(this);

		btnNext = (Button) view.findViewById(R.id.btnNextSetting);
		btnNext.setOnClickListener(this);
		// These lookups search this container rather than the inflated view, and they find the
		// fields only because that view was added just above.
		edtName = (EditText) findViewById(R.id.edtName);
		edtMail = (EditText) findViewById(R.id.edtMail);

		imgLogo = (ImageView) view.findViewById(R.id.img_logo);
		imgLogo.setOnClickListener(this);

		linearLogin = (LinearLayout) view.findViewById(R.id.linearLogin);
		linearContent = (LinearLayout) view.findViewById(R.id.linear_content);

		// The flag defaults to false, so on first launch the public panel shows and the
		// professional panel is hidden.
		boolean isProfessional = PreferenceManager
				.getDefaultSharedPreferences(mContext).getBoolean(
						"is_professional", false);
		if (isProfessional) {
			// The listener is attached above, so each setChecked call that changes the state also
			// runs onCheckedChanged. When the new state is true, that call refills the name and
			// mail fields.
			btn_user.setChecked(true);
			linearContent.setVisibility(View.GONE);
			linearLogin.setVisibility(View.VISIBLE);
		} else {
			btn_user.setChecked(false);
			linearContent.setVisibility(View.VISIBLE);
			linearLogin.setVisibility(View.GONE);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			linearContent.setVisibility(View.GONE);
			linearLogin.setVisibility(View.VISIBLE);
			SharedPreferences pf = PreferenceManager
					.getDefaultSharedPreferences(mContext);
			edtMail.setText(pf.getString("user_mail", ""));
			edtName.setText(pf.getString("user_name", ""));
		} else {
			linearContent.setVisibility(View.VISIBLE);
			linearLogin.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		Message msg = null;
		switch (v.getId()) {
		case R.id.btnBack:
			msg = new Message(0, -1, "");
			if (receiver != null) {
				receiver.receiveNotify(msg);
			}
			break;
		case R.id.img_logo:
			if (receiver != null) {
				msg = new Message(6, 6, "");
				receiver.receiveNotify(msg);
			}
			break;
		case R.id.btnNextSetting:
			hideSoftWareInput();
			// prefs, db and mUserModel are assigned here before SaveRoleTask starts, because
			// doInBackground and onPostExecute read them.
			prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
			db = DataSource.getInstanceOfDataSource();
			mUserModel = new UserModel();

			if (btn_user.isChecked() == false) {
				new SaveRoleTask().execute();
			} else {
				// Professional mode saves nothing unless both fields are non-empty and
				// DataManager.isValidMail accepts the mail.
				if (!edtName.getText().toString().equals("")
						&& !edtMail.getText().toString().equals("")) {
					if (DataManager.isValidMail(edtMail.getText().toString()))
						new SaveRoleTask().execute();
					else
						Toast.makeText(mContext, R.string.msg_email_invalid,
								Toast.LENGTH_SHORT).show();
				} else {
					// The name is checked first. With both fields empty only the name-required
					// message appears, and the mail message shows only once a name is present.
					if ("".equals(edtName.getText().toString())) {
						Toast.makeText(mContext, R.string.msg_name_require,
								Toast.LENGTH_SHORT).show();
					} else
						Toast.makeText(mContext, R.string.msg_email_require,
								Toast.LENGTH_SHORT).show();
				}

			}
			break;
		}
	}

	/**
	 * onPreExecute and onPostExecute run on the UI thread around doInBackground, which does the
	 * preference, database and network work. A new instance is made for each save, so each save
	 * gets its own dialog.
	 */
	class SaveRoleTask extends AsyncTask<Void, Void, Void> {
		private CustomDialog dialog;
		// The role before doInBackground changes it, so leaving professional mode also resets the role.
		private boolean wasProfessional;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			wasProfessional = prefs.getBoolean("is_professional", false);

			if (dialog == null) {
				dialog = new CustomDialog(mContext);
				dialog.setDialogType(11,
						getResources().getString(R.string.dialog_loading));
			}
			dialog.show();
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}

			// Example: public to public leaves both values false and only switches to tab 0.
			// Professional to public has wasProfessional true, and public to professional has the
			// toggle on, so both of these take the full role-change path.
			if (btn_user.isChecked() || wasProfessional) {
				changeUserRole();
				MainActivity.getInstance().setCurrentTab(0);
				MainActivity.changeRoleFlag = true;
				MainActivity.getInstance().resetCurrentTabActvity();
			} else {
				MainActivity.getInstance().setCurrentTab(0);
			}
		}

		@Override
		protected Void doInBackground(Void... params) {

			if (btn_user.isChecked()) {
				mUserModel.setMail(edtMail.getText().toString());
				mUserModel.setName(edtName.getText().toString());

				prefs.edit().putBoolean("is_professional", true).commit();

				prefs.edit().putString("user_name", mUserModel.getName())
						.commit();

				prefs.edit().putString("user_mail", mUserModel.getMail())
						.commit();

				// The cursor's columns are read as follows: 0 is a match count, 1 the server user
				// id, 2 the local row id, and 3 a value that starts a new upload when it is 0.
				Cursor cursor = db.getUserExist(mUserModel.getMail(),
						mUserModel.getName());
				int exist = cursor.getInt(0);
				if (exist > 0) {

					prefs.edit().putInt("user_id", cursor.getInt(1)).commit();
					prefs.edit().putInt("user_id_local", cursor.getInt(2))
							.commit();

					if (cursor.getInt(3) == 0) {
						uploadData(prefs, cursor.getInt(2), true);
					}
					cursor.close();
				} else {
					// With no matching user the local row id is fixed at 1. The profile is
					// uploaded for that row, and then all profiles of the professional user are
					// fetched and stored.
					int row_Local = 1;
					prefs.edit().putInt("user_id_local", row_Local).commit();
					uploadData(prefs, row_Local, true);
					cursor.close();

					getAllDataOfProUser();
				}
			}else{
				// Leaving professional mode acts only when the stored flag is still true. A public
				// profile is posted for local row 1, and the flag is cleared after that upload.
				if (prefs.getBoolean("is_professional", false)) {
					mUserModel.setId(0);
					prefs.edit().putInt("user_id_local", 1).commit();
					uploadData(prefs, 1, false);

					prefs.edit().putBoolean("is_professional", false).commit();
				}
			}

			return null;
		}
	}

	/**
	 * Posts the profile XML to the create_professional endpoint. A non-null result whose status is
	 * not 1 counts as success, and its message is read as the server id. Example: message "42"
	 * stores user_id 42 and links local row row_id_local to id 42 in DataSource. Any other result
	 * changes nothing.
	 */
	private void uploadData(SharedPreferences prefs, int row_id_local,
			boolean pro) {

		String profileXML = "";
		profileXML = getProfileXML(pro);

		ResultModel result = DataManager.getProfressionalID(
				URLUtil.create_professional, profileXML, mContext);
		if (result != null && result.getStatus() != 1) {
			mUserModel.setIsUpdate(1);
			mUserModel.setId(Integer.parseInt(result.getMessage()));
			prefs.edit().putInt("user_id", Integer.parseInt(result.getMessage()))
					.commit();

			DataSource dab = DataSource.getInstanceOfDataSource();
			dab.updateUser(row_id_local, mUserModel.getId());
		}
	}

	/**
	 * Builds the XML sent by uploadData and getAllDataOfProUser. Public users get an empty name
	 * and mail, professionals get the escaped field text, and both carry the stored region, or
	 * "unknown" if none was saved.
	 */
	private String getProfileXML(boolean isProfessional) {
		String profileXML = "";
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		String region = prefs.getString("location_user", "unknown");

		if (!isProfessional) {
			profileXML = "<PROFESSIONAL>"
					+ "<ROLE>public_user</ROLE>"
					+ "<NAME></NAME>"
					+ "<EMAIL></EMAIL>"
					+ "<REGIONCODE>"
					+ region
					+ "</REGIONCODE>"
					+ "</PROFESSIONAL>";
		} else {
			String role = "professional";
			// user input is escaped so it cannot alter the XML structure
			String name = TextUtils.htmlEncode(edtName.getText().toString());
			String Email = TextUtils.htmlEncode(edtMail.getText().toString());
			// Example: a name typed as A&B goes into NAME as A&amp;B.
			profileXML = "<PROFESSIONAL>" + "<ROLE>" + role + "</ROLE>"
					+ "<NAME>" + name + "</NAME>" + "<EMAIL>" + Email
					+ "</EMAIL>" + "<REGIONCODE>" + region + "</REGIONCODE>"
					+ "</PROFESSIONAL>";
		}

		return profileXML;
	}

	/**
	 * Posts the professional profile again and, unless the result is null or has status 1, uses the
	 * returned message as the id for fetching profiles. An SQLiteException on insert is only logged.
	 */
	public void getAllDataOfProUser() {
		// get data from server
		ResultModel result = DataManager.getProfressionalID(
				URLUtil.create_professional, getProfileXML(true), mContext);
		if (result != null && result.getStatus() != 1) {
			ProfileDTOes profileDTOes = DataManager.getArrayProfile(Integer
					.parseInt(result.getMessage()));
			if (profileDTOes != null) {
				try {

					DataSource datasource = DataSource
							.getInstanceOfDataSource();
					datasource.insertListProfile(profileDTOes);

				} catch (SQLiteException e) {
					Log.d("Error : ", e.toString());
				}
			}
		}

	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
