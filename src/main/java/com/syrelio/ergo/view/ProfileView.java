/*
 * Builds the profile create and edit screen from a form with an avatar, name, age spinner, gender
 * toggle, remark and an expandable list of headers. Professional users get four headers (industry,
 * occupation, duration, discomfort); other users get only discomfort. Type mode 40 starts an empty
 * profile, and any other mode fills the form from the stored profile. Selections and dialog
 * results write straight into the shared profileModel field. Save validates that model, checks
 * free storage, then runs SaveProfileTask, which uploads to the server, writes the local database
 * and stores the avatar file.
 */
package com.syrelio.ergo.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.syrelio.ergo.controller.DataManager;
import com.syrelio.ergo.controller.DataSource;
import com.syrelio.ergo.model.BodyPartModel;
import com.syrelio.ergo.model.HistoryModel;
import com.syrelio.ergo.model.IndustryModel;
import com.syrelio.ergo.model.ListProfileModel;
import com.syrelio.ergo.model.ModelItemProfile;
import com.syrelio.ergo.model.OccupationModel;
import com.syrelio.ergo.model.ProfileModel;
import com.syrelio.ergo.model.ProfilePainModel;
import com.syrelio.ergo.model.ResultModel;
import com.syrelio.ergo.util.Base64Util;
import com.syrelio.ergo.util.BitmapUtil;
import com.syrelio.ergo.util.CommonUtil;
import com.syrelio.ergo.util.IOUtil;
import com.syrelio.ergo.util.URLUtil;
import com.syrelio.ergo.view.component.CustomDialog;
import com.syrelio.ergo.view.component.ExpandListInScroll;
import com.syrelio.ergo.wheel.widget.WheelView;
import com.syrelio.ergo.wheel.widget.adapters.NumericWheelAdapter;
import com.syrelio.ergo2.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * Every listener and background task here reads and writes the single profileModel field, so its
 * state is whatever the form last wrote into it.
 */
public class ProfileView extends BaseView implements View.OnClickListener {
	/**
	 * Header indexes match the order in which loadData adds the groups, and both list callbacks
	 * switch on these values.
	 */
	private static final int INDUSTRY = 0;
	private static final int OCCUPATION = 1;
	private static final int DURATION = 2;
	private static final int DISCOMFORT = 3;
	/**
	 * Must be built by loadData or loadDataPublic before initialView creates the
	 * ExpandListInScroll from it.
	 */
	private ArrayList<ListProfileModel> arrProfileModel;
	private ImageView imgAvatar;
	private Spinner ageSpiner;
	private EditText edtName, edtRemark;
	private ToggleButton btnGener;
	/**
	 * A non-null avatar is uploaded and saved locally by SaveProfileTask.
	 */
	private Bitmap myBitmap = null;
	/**
	 * Mode 40 creates a new profile and 41 edits one; initialView treats any mode other than 40 as
	 * an edit.
	 */
	private int typeMode;
	private LinearLayout linearLayoutList;
	/**
	 * Stops a second duration dialog from opening until Done on the first one resets this flag.
	 */
	private boolean clickDuration = false;
	private Button btnSave, btnBack;
	private TextView tvSymptom;
	private ProfilePainModel pain;
	private ProfileModel profileModel;
	/**
	 * A value of 80 changes the message sent after saving and the handling of the back warning.
	 */
	private int from;
	private Context context;
	private int profileIDLocal;
	private boolean isProfessional;

	public ProfileView(Context context, int type, int from, int profileID) {
		super(context);
		this.context = context;
		this.typeMode = type;
		this.from = from;
		this.profileIDLocal = profileID;
		// Read before initialView runs, because initialView picks the header set from this flag.
		isProfessional = PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean("is_professional", false);
		initialView();
	}

	/**
	 * Replaces the blank model made in initialView with the stored row, so later edits keep its
	 * ids for the update.
	 */
	private void fillData(int ProfileID) {
		DataSource db = DataSource.getInstanceOfDataSource();
		profileModel = db.getProfileByID(ProfileID);
		// The parsed pain is what the discomfort header hands to the picker.
		pain = ProfilePainModel.getProfilePain(profileModel.getProfilePain());
		// load avatar:
		File imgFile = new File(PATH_PROFILE_AVATAR + File.separator + profileModel.getProfileIDLocal() + ".jpeg");
		// The avatar file is named after the local profile id, the same name SaveProfileTask
		// passes when saving the image.
		if (imgFile.exists()) {
			Resources res = context.getResources();
			Bitmap bm = BitmapUtil.decodeSampledBitmapFromFileInDeviceDensity(res, imgFile.getPath(), (int) res
					.getDimension(R.dimen.avatar_detail_width), (int) res.getDimension(R.dimen.avatar_detail_height));
			imgAvatar.setImageBitmap(bm);
		}
		// load name and age range
		edtName.setText(profileModel.getName());
		// Age range is stored 1-based while the spinner is 0-based, so a stored 3 selects item 2,
		// matching onItemSelected's +1.
		ageSpiner.setSelection(profileModel.getAgeRange() - 1);
		// Gender 1 shows the toggle checked, mirroring the save path that writes 1 for checked.
		btnGener.setChecked(profileModel.getGender() == 1 ? true : false);
		String timeWork = "";
		if (isProfessional) {
			SimpleDateFormat formater = new SimpleDateFormat("dd/MM/yyyy");

			try {
				// Begin work 14 months ago gives {1, 2} and the text "Worked time is : 1 year 2
				// month". With zero years, the year part is only a space.
				if (profileModel.getBeginWork().toString().trim().length() > 0) {
					timeWork = "Worked time is : ";
					Date beginWork = formater.parse(profileModel.getBeginWork());
					Date now = new Date(System.currentTimeMillis());
					int[] date = getTimeWork(beginWork, now);
					timeWork = timeWork + (date[0] == 0 ? " " : date[0] + " year ");
					timeWork = timeWork + "" + date[1] + " month";
				}
			} catch (ParseException e) {
				Toast.makeText(context, "Unexpected error occured", Toast.LENGTH_SHORT).show();
			}
		}

		// Professional headers show the stored industry name, occupation name and worked time in
		// place of the blank-form labels.
		if (isProfessional) // user professional
			loadData(db.getIndustryByID(profileModel.getIndustryID()).getName(), db.getOccupationByID(
					profileModel.getOccupationID()).getName(), timeWork, "Any discomfort experienced");
		else
			loadDataPublic("Any discomfort experienced");

		// load pain
		if (profileModel.getProfilePain() != "") {
			// The stored XML is parsed again so body part and symptom names can be looked up in
			// the database for display.
			Serializer serial = new Persister();
			ProfilePainModel pain = new ProfilePainModel();
			try {
				if (profileModel.getProfilePain().toString().trim().length() > 0) {
					pain = serial.read(ProfilePainModel.class, profileModel.getProfilePain());
					for (BodyPartModel bodymodel : pain.getArrBodyPart()) {
						bodymodel.setBodyName(db.getBodyName(bodymodel.getId()));
						bodymodel.setArrName(db.getArrSysmptomName(bodymodel.getArrSymptomId()));
					}
				}
				// With blank XML, pain stays a new empty model, and the text comes out empty when
				// it has no body-part list.
				tvSymptom.setText(getProfilePainText(pain));
			} catch (Exception e) {
				// Any failure in parsing or lookup leaves the symptom text unchanged and only
				// shows a toast.
				Toast.makeText(context, "Unexpected error occured", Toast.LENGTH_SHORT).show();
			}
		}
		edtRemark.setText(profileModel.getRemark());
	}

	@Override
	public void initialView() {
		super.initialView();
		// Avatar state 4 marks a new profile with no picture chosen; choosing one sets it to 0.
		profileModel = new ProfileModel();
		profileModel.setAvatarState(4);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.create_profile_layout, null);
		LinearLayout.LayoutParams pram = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		addView(view, pram);
		// find view by id
		imgAvatar = (ImageView) view.findViewById(R.id.imgAvatar);
		imgAvatar.setOnClickListener(this);
		btnSave = (Button) view.findViewById(R.id.btnSave);
		btnSave.setOnClickListener(this);
		btnBack = (Button) view.findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		tvSymptom = (TextView) view.findViewById(R.id.tvSymptom);
		btnGener = (ToggleButton) view.findViewById(R.id.btnGener);
		edtName = (EditText) view.findViewById(R.id.edtName);
		edtRemark = (EditText) view.findViewById(R.id.edtRemark);
		// Found through this view rather than the inflated one, which works only because addView
		// has already attached that layout.
		ageSpiner = (Spinner) findViewById(R.id.ageSpiner);

		ArrayAdapter<CharSequence> age_adapter = ArrayAdapter.createFromResource(context, R.array.age_range,
				android.R.layout.simple_spinner_item);
		age_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		ageSpiner.setAdapter(age_adapter);
		ageSpiner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Keeps the model's age range 1-based, so the first item is stored as 1.
				profileModel.setAgeRange(position + 1);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				profileModel.setAgeRange(0);
			}
		});
		// load list in here
		linearLayoutList = (LinearLayout) findViewById(R.id.linearLayoutList);
		// load data, 40 = create profile
		if (typeMode == 40) {
			if (isProfessional)
				loadData("Industry/business", "Occupation", "Duration in current job", "Any discomfort experienced");
			else
				loadDataPublic("Any discomfort experienced");
		} else {
			fillData(profileIDLocal);
		}
		// The list is built from arrProfileModel, so the loadData, loadDataPublic or fillData call
		// above must come first.
		ExpandListInScroll expandList = new ExpandListInScroll(context, linearLayoutList, arrProfileModel);
		expandList.setOnClickResultListener(new ExpandListInScroll.OnClickItemResultListener() {
			@Override
			public void getTextHeader(int indexHeader, int idChild, String textHeader) {
				switch (indexHeader) {
				case INDUSTRY:
					profileModel.setIndustryID(idChild);
					break;
				case OCCUPATION:
					profileModel.setOccupationID(idChild);
					break;
				case DURATION:
					break;
				default:
					break;
				}

			}

			@Override
			public void OnClickHeader(ViewGroup parentView, View childView, int indexHeader) {
				switch (indexHeader) {
				case INDUSTRY:
					break;
				case OCCUPATION:
					break;
				case DURATION:
					// Opens the wheel dialog only once until its Done button clears clickDuration.
					if (clickDuration == false)
						initTimeView(parentView, indexHeader);
					clickDuration = true;
					break;
				case DISCOMFORT:
					hideSoftWareInput();
					// Sends the current pain to the receiver; the picker's result returns through
					// onReceiverDataByBackView.
					Message msg = new Message(1, 68, pain);
					if (receiver != null)
						receiver.receiveNotify(msg);
					break;
				default:
					break;
				}
			}
		});
		expandList.initExpandList();
		switch (typeMode) {
		case 40:
			break;
		default:
			break;
		}
	}

	/**
	 * Decodes the chosen image sampled to the avatar size, then rotates it by the stored
	 * orientation in degrees.
	 */
	public void setImageAvatar(Uri uri) {
		try {
			Resources res = context.getResources();
			Bitmap bmp = BitmapUtil.decodeSampledBitmapFromUriInDeviceDensity(uri, (int) res
					.getDimension(R.dimen.avatar_detail_width), (int) res.getDimension(R.dimen.avatar_detail_height), context);
			if (bmp != null) {
				int orient = BitmapUtil.getOrientation(context, uri);
				// For an orientation of 90, a new bitmap is made with width and height swapped.
				if (orient > 0) { // rotation needed
					Matrix matrix = new Matrix();
					matrix.postRotate(orient);
					bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
				}
				myBitmap = bmp;
			}
		} catch (FileNotFoundException e) {
			Toast.makeText(context, "Unexpected error occured", Toast.LENGTH_SHORT).show();
		}
		if (profileModel != null)
			profileModel.setAvatarState(0);
		if (myBitmap != null)
			imgAvatar.setImageBitmap(myBitmap);
	}

	public void setImageAvatar(Bitmap bm) {
		if (bm == null)
			return;
		// The image view must already be laid out, because createScaledBitmap rejects a zero width
		// or height.
		Bitmap resizedBitmap = Bitmap.createScaledBitmap(bm, imgAvatar.getWidth(), imgAvatar.getHeight(), true);
		if (resizedBitmap != null) {
			imgAvatar.setImageBitmap(resizedBitmap);
			if (profileModel != null)
				profileModel.setAvatarState(0);
			myBitmap = resizedBitmap;
		}
	}

	public void loadDataPublic(String... header) {
		// Public users get a single group, tagged DISCOMFORT, with no child items.
		ListProfileModel model4 = new ListProfileModel(DISCOMFORT, header[0], null);

		arrProfileModel = new ArrayList<ListProfileModel>();

		arrProfileModel.add(model4);
	}

	/**
	 * Expects four header strings in the order industry, occupation, duration, discomfort; fewer
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public void loadData(String... header) {
		DataSource db = DataSource.getInstanceOfDataSource();
		// get industry
		ArrayList<IndustryModel> arrIndustry = db.getAllIndustry();
		ArrayList<ModelItemProfile> IndustryList = new ArrayList<ModelItemProfile>();
		ModelItemProfile content;
		// Each industry and occupation row becomes an id and name child item, so the picked
		// child's id reaches getTextHeader.
		for (IndustryModel model : arrIndustry) {
			content = new ModelItemProfile(model.getId(), model.getName());
			IndustryList.add(content);
		}
		// get occupation
		ArrayList<OccupationModel> arrOccupation = db.getAllOccupation();
		ArrayList<ModelItemProfile> OccupationList = new ArrayList<ModelItemProfile>();
		for (OccupationModel model : arrOccupation) {
			content = new ModelItemProfile(model.getId(), model.getName());
			OccupationList.add(content);
		}
		ListProfileModel model1 = new ListProfileModel(INDUSTRY, header[0], IndustryList);
		ListProfileModel model2 = new ListProfileModel(OCCUPATION, header[1], OccupationList);
		ListProfileModel model3 = new ListProfileModel(DURATION, header[2], null);
		ListProfileModel model4 = new ListProfileModel(DISCOMFORT, header[3], null);

		arrProfileModel = new ArrayList<ListProfileModel>();
		arrProfileModel.add(model1);
		arrProfileModel.add(model2);
		arrProfileModel.add(model3);
		arrProfileModel.add(model4);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			if (receiver != null) {
				// Back sends a message with no payload data, leaving the receiver to handle
				// leaving the screen.
				Message msg = new Message(0, -1, "");
				receiver.receiveNotify(msg);
			}
			break;
		case R.id.imgAvatar:
			// The dialog gets the receiver, so the chosen picture is delivered outside this view.
			CustomDialog dialog = new CustomDialog(context, receiver);
			dialog.setDialogType(5, 8);
			dialog.show();
			break;
		case R.id.btnSave:
			hideSoftWareInput();
			// Requires a letter followed by at least one letter, digit or space. "Bob 2" passes,
			// while "A" and "2Bob" fail.
			if(!edtName.getText().toString().trim().matches("^[a-zA-Z][a-zA-Z0-9 ]+"))
			{
				AlertDialog alertDialog = new AlertDialog.Builder(context).create();
				alertDialog.setTitle("Profile name invalid!");
				alertDialog.setMessage("Profile name has to begin with a character and can contain only characters and numbers.");
				alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				alertDialog.show();
				// The break leaves onClick without copying any field or saving.
				break;
			}
			profileModel.setName(edtName.getText().toString().trim());
			profileModel.setGender(btnGener.isChecked() ? 1 : 0);
			profileModel.setRemark(edtRemark.getText().toString());
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			// User and region values come from shared preferences, with "unknown" and -1 as
			// defaults when they are missing.
			profileModel.setRegionCode(prefs.getString("location_user", "unknown"));
			profileModel.setUserID(prefs.getInt("user_id", -1));
			profileModel.setUserIdLocal(prefs.getInt("user_id_local", -1));
			// If the storage dialog returns false, saving may still happen later through
			// dialog_reciver and DeleteOldDataTask.
			if (isFillFullInfo()) {
				// check storage memory before saving the profile
				if (CommonUtil.showFreeMemmoryDialog(context, dialog_reciver, 20, 40)) {
					// save profile
					saveData();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Checks the fields in a fixed order, shows a toast for only the first missing one and returns
	 * false.
	 */
	private boolean isFillFullInfo() {
		if (!isProfessional) // public user
		{
			if (profileModel.getName().equals("")) {
				Toast.makeText(context, "Please, input Name !", Toast.LENGTH_SHORT).show();
			} else if (profileModel.getAgeRange() == -1) {
				Toast.makeText(context, "Please, input Age !", Toast.LENGTH_SHORT).show();
			} else {
				return true;
			}
		} else // professional
		{
			// Professional users must also supply industry, occupation and a begin-work date.
			if (profileModel.getName().equals("")) {
				Toast.makeText(context, "Please, input Name !", Toast.LENGTH_SHORT).show();
			} else if (profileModel.getAgeRange() == -1) {
				Toast.makeText(context, "Please, input Age !", Toast.LENGTH_SHORT).show();
			} else if (profileModel.getIndustryID() == -1) {
				Toast.makeText(context, "Please, input Industry !", Toast.LENGTH_SHORT).show();
			} else if (profileModel.getOccupationID() == -1) {
				Toast.makeText(context, "Please, input Occupation !", Toast.LENGTH_SHORT).show();
			} else if (profileModel.getBeginWork().equals("")) {
				Toast.makeText(context, "Please, input duration in current job !", Toast.LENGTH_SHORT).show();
			} else {
				return true;
			}
		}
		return false;
	}

	/**
	 * The upload and database work run off the UI thread in the task.
	 */
	private void saveData() {
		(new SaveProfileTask()).execute();
	}

	// dialog time
	private void initTimeView(ViewGroup parentView, int indexHeader) {
		// Year wheel offers 0 to 50 and month wheel 0 to 11, with months wrapping around.
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View TimeView = inflater.inflate(R.layout.date_time_layout, null);
		final Dialog dialogTime = new Dialog(context);
		dialogTime.setContentView(TimeView);
		final WheelView year = (WheelView) TimeView.findViewById(R.id.wheelYear);
		year.setViewAdapter(new NumericWheelAdapter(context, 0, 50, "%02d"));
		final WheelView month = (WheelView) TimeView.findViewById(R.id.wheelmonth);
		month.setViewAdapter(new NumericWheelAdapter(context, 0, 11, "%02d"));
		month.setCyclic(true);
		Button btnDone = (Button) TimeView.findViewById(R.id.btnDone_datetime);
		btnDone.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				clickDuration = false;
				DateFormat format = new SimpleDateFormat("dd/MM/yyyy");
				// The begin date is approximated with 365-day years and 30-day months, so 2 years
				// 3 months means 820 days ago. The L suffixes keep the sum in long, since 50 years
				// in milliseconds is larger than an int can hold.
				long time = year.getCurrentItem() * 365L * 24L * 60L * 60L * 1000L + month.getCurrentItem() * 30L * 24L * 60L
						* 60L * 1000L;
				long beginTime = System.currentTimeMillis() - time;
				Date begin = new Date(beginTime);
				profileModel.setBeginWork(format.format(begin));
				// The group's header text is reached through the holder tagged on the clicked
				// header view.
				ExpandListInScroll.GroupHolder group = (ExpandListInScroll.GroupHolder) parentView.getTag();
				if (year.getCurrentItem() != 0)
					group.tvGroup.setText("Worked time is: " + year.getCurrentItem() + " year "
							+ month.getCurrentItem() + " month");
				else
					group.tvGroup.setText("Worked time is: " + month.getCurrentItem() + " month");
				dialogTime.dismiss();
			}
		});
		dialogTime.show();
	}

	/**
	 * Runs upload, then the local write, then the navigation message, with a saving dialog shown
	 * meanwhile.
	 */
	class SaveProfileTask extends AsyncTask<Void, Void, Void> {
		private CustomDialog dialog;

		@Override
		protected void onPreExecute() {
			// onPreExecute runs on the UI thread, so the dialog can be shown before the background
			// work starts.
			dialog = new CustomDialog(context);
			dialog.setDialogType(11, R.string.dialog_saving);
			dialog.show();
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Void result) {
			if (dialog.isShowing())
				dialog.dismiss();
			Message msg;
			// After a save that started from 80, the new local id is passed on; otherwise the id
			// given to the constructor is returned.
			if (from == 80) {
				msg = new Message(1, 76, profileModel.getProfileIDLocal());
			} else {
				msg = new Message(0, -1, profileIDLocal);
			}
			if (receiver != null)
				receiver.receiveNotify(msg);
			super.onPostExecute(result);
		}

		@Override
		protected Void doInBackground(Void... params) {
			ResultModel result;
			// 41 = edit profile, otherwise create
			if (typeMode == 41) {
				result = DataManager.uploadDataByGetMethod(URLUtil.getEdit_profile(), getParam(profileModel), context);
			} else {
				result = DataManager.uploadDataByGetMethod(URLUtil.getCreate_profile(), getParam(profileModel), context);
			}
			// Status 0 marks a successful upload and sets state 1; in create mode the server's
			// message is parsed as the new server id.
			if (result != null && result.getStatus() == 0) {
				profileModel.setState(1);
				if (typeMode == 40)
					profileModel.setProfileID(Integer.parseInt(result.getMessage()));
				if (myBitmap != null) {
					// The avatar is uploaded under the result message as its name, and its state
					// becomes 1 only if that upload succeeds.
					boolean resultAvatar = DataManager.uploadImage(URLUtil.uploadAvatar, myBitmap, String.valueOf(result.getMessage()));
					if (resultAvatar)
						profileModel.setAvatarState(1);
				}
			}
			// The local write happens even when the upload failed, so the profile keeps whatever
			// state it had.
			DataSource db = DataSource.getInstanceOfDataSource();
			if (typeMode == 40) {
				// The inserted row number becomes the local id, which also names the saved avatar
				// file.
				int row = db.insertProfile(profileModel);
				profileModel.setProfileIDLocal(row);
			} else {
				db.updateProfile(profileModel);
			}
			// save avatar in app
			IOUtil.createNoMedia(PATH_PROFILE_AVATAR);
			// The avatar is saved locally after the row is written, since its file name needs the
			// local id.
			if (myBitmap != null) {
				IOUtil.saveImageToSdcard(myBitmap, PATH_PROFILE_AVATAR, String.valueOf(profileModel.getProfileIDLocal()), context);
			}
			return null;
		}
	}

	private String getParam(ProfileModel profileModel) {
		// The pain XML is Base64-encoded so its tags cannot break the surrounding request XML.
		String pain = Base64Util.encodeString(profileModel.getProfilePain());
		// Only the remark is escaped; the name passed validation and so holds only letters, digits
		// and spaces.
		String param = "<PROFILE><ID>" + profileModel.getProfileID() + "</ID><NAME>" + profileModel.getName() + "</NAME><AGERANGE>"
				+ profileModel.getAgeRange() + "</AGERANGE><GENDER>" + String.valueOf(profileModel.getGender())
				+ " </GENDER><BEGINWORK>" + profileModel.getBeginWork() + "</BEGINWORK><REGIONCODE>"
				+ profileModel.getRegionCode() + "</REGIONCODE><INDUSTRYID>" + profileModel.getIndustryID()
				+ "</INDUSTRYID><OCCUPATIONID>" + profileModel.getOccupationID() + "</OCCUPATIONID>" + "<REMARK>"
				+ escapeXml(profileModel.getRemark()) + "</REMARK><PROFESSIONALID>" + profileModel.getUserID() + "</PROFESSIONALID>"
				+ "<PROFILEPAIN>" + pain + "</PROFILEPAIN><DEVICETYPE>android</DEVICETYPE></PROFILE>";
		return param;
	}

	// escape free text before putting it into the request XML
	private static String escapeXml(String text) {
		// "a<b & c" becomes "a&lt;b &amp; c". Quotes are left as they are, which element text
		// allows.
		if (text == null)
			return null;
		// The ampersand is replaced first; replacing it later would turn the "&lt;" and "&gt;"
		// just produced into "&amp;lt;" and "&amp;gt;".
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	@Override
	public void onReceiverDataByBackView(Object object) {
		// A null result keeps the previous pain. A result without a body-part list shows "None"
		// and is still stored as XML for the next save.
		if (object != null) {
			pain = (ProfilePainModel) object;
			if (pain.getArrBodyPart() != null) {
				tvSymptom.setText(getProfilePainText(pain));
			} else {
				tvSymptom.setText("None");
			}
			profileModel.setProfilePain(ProfilePainModel.getXML(pain));
		}
	}

	/**
	 * Builds text such as "Neck: ache, stiff. Back: pain. ".
	 */
	public String getProfilePainText(ProfilePainModel pain) {
		String text = "";
		if (pain == null || pain.getArrBodyPart() == null)
			return text;
		for (int i = 0; i < pain.getArrBodyPart().size(); i++) {
			text = text + pain.getArrBodyPart().get(i).getBodyName() + ": ";
			for (int j = 0; j < pain.getArrBodyPart().get(i).getArrName().size(); j++) {
				text = text + pain.getArrBodyPart().get(i).getArrName().get(j) + ", ";
			}
			// Removes the trailing ", ". For a body part with no symptoms it removes ": " instead,
			// giving "Neck. ".
			text = text.substring(0, text.length() - 2);
			text = text + ". ";
		}

		return text;
	}

	// get time
	public int[] getTimeWork(Date begin, Date now) {
		// Counts calendar-month boundaries and ignores days. A begin in November and a now in
		// February two years later give 27 months, so {2, 3}.
		int monthsBegin = begin.getYear() * 12 + begin.getMonth();
		int monthsNow = now.getYear() * 12 + now.getMonth();
		int moths = monthsNow - monthsBegin;
		int yearWork = moths / 12;
		int monthWork = moths % 12;
		return new int[] { yearWork, monthWork };
	}

	// warning lost data
	@Override
	public boolean warningLostData(boolean isReset) {
		// Only a reset that started from 80 asks for confirmation; returning true tells the caller
		// the dialog has taken over.
		if (from == 80 && isReset)
		{
			CustomDialog dialog = new CustomDialog(context, receiver);
			dialog.setDialogType(13, context.getString(R.string.dialog_confirm_back));
			dialog.setResetFromHome(isReset);
			dialog.show();
			return true;
		} else {
			return super.warningLostData(isReset);
		}
	}

	private INotifyReceiver dialog_reciver = new INotifyReceiver() {

		@Override
		public void receiveNotify(IMessage message) {
			if (message != null) {
				// Action 9 from the storage dialog starts deleting old history, after which the
				// save is tried again.
				if (((Message) message).getAction() == 9) {
					(new DeleteOldDataTask()).execute();
				}
			}
		}
	};

	/**
	 * this class implement task for deleting old data, it will only delete old data when user confirm to delete data from storage dialog
	 * 
	 */
	class DeleteOldDataTask extends AsyncTask<Void, Void, Boolean> {
		/**
		 * Created once per task instance, because an AsyncTask instance can be executed only once.
		 */
		CustomDialog cd;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (cd == null) {
				cd = new CustomDialog(context);
				cd.setDialogType(11, "Deleting...");
			}
			cd.show();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			DataSource ds = DataSource.getInstanceOfDataSource();
			ArrayList<Integer> delete_list = new ArrayList<Integer>();
			ArrayList<HistoryModel> histories = ds.getHistoriesOrderByTimeAndLimit();
			if (histories.size() > 0) {
				Collections.sort(histories);
				// Deletes one third plus one of the sorted histories, so 10 histories lose 4, and
				// 1 or 2 histories lose 1.
				int delete_size = histories.size() / 3 + 1;
				for (int i = 0; i < delete_size; i++) {
					delete_list.add(histories.get(i).getHistoryIDLocal());
				}
			}

			// An empty history list returns false, which shows the no-old-history toast instead of
			// saving.
			if (delete_list.size() == 0)
				return false;
			else {
				// do delete
				ds.deleteHistories(delete_list);
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			if (cd != null && cd.isShowing()) {
				cd.dismiss();
			}

			if (Boolean.TRUE.equals(result)) {
				// Storage is checked again against the same threshold of 20 before saving, because
				// deleting may not have freed enough.
				if (CommonUtil.isExternalStorageAvailable(20)) {
					saveData();
				} else {
					Toast.makeText(context, R.string.msg_memory_still_low, Toast.LENGTH_LONG).show();
				}
			} else {
				// can not delete old history
				Toast.makeText(context, R.string.msg_no_old_history, Toast.LENGTH_LONG).show();
			}

		}
	}

	/**
	 * compare profile model by id
	 */
	class ProfileComparator implements Comparator<ProfileModel> {

		/**
		 * Orders profiles by ascending local id and treats a null on either side as equal.
		 */
		@Override
		public int compare(ProfileModel object1, ProfileModel object2) {
			if (object1 == null || object2 == null)
				return 0;
			return object1.getProfileIDLocal() - object2.getProfileIDLocal();
		}

	}

}
