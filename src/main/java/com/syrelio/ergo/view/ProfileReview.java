/*
 * Screen view that shows one stored profile and lets the user go back, edit it, delete it, or
 * start an analysis from it. The constructor loads the profile from DataSource and fills the
 * labels, and onClick reports navigation to the parent through messages to receiver. Deletion runs
 * only after the confirm dialog sends action 9 to dialogReceiver. The Next button starts
 * SaveHistoryTask, which creates a history record on the server and in the local database, then
 * stores profile pain, pictures and their analysis results, uploading each only after the earlier
 * server step succeeded. mHistoryModel, mProfileEdit and mProfilePain are shared state filled in
 * that order and read by the later steps.
 */
package com.syrelio.ergo.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syrelio.ergo.controller.DataManager;
import com.syrelio.ergo.controller.DataSource;
import com.syrelio.ergo.model.AnalystResult;
import com.syrelio.ergo.model.BodyPartModel;
import com.syrelio.ergo.model.HistoryModel;
import com.syrelio.ergo.model.PictureEvaluationModel;
import com.syrelio.ergo.model.PictureModel;
import com.syrelio.ergo.model.ProfileModel;
import com.syrelio.ergo.model.ProfilePainModel;
import com.syrelio.ergo.model.ResultModel;
import com.syrelio.ergo.model.SkeletonModel;
import com.syrelio.ergo.util.AnalystUtil;
import com.syrelio.ergo.util.Base64Util;
import com.syrelio.ergo.util.BitmapUtil;
import com.syrelio.ergo.util.CommonUtil;
import com.syrelio.ergo.util.URLUtil;
import com.syrelio.ergo.view.component.CustomDialog;
import com.syrelio.ergo2.R;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class ProfileReview extends BaseView implements View.OnClickListener {

	private TextView tvAgeRange;
	private TextView tvDiscomfort;
	private TextView tvGender;
	private TextView tvIndustry;
	private TextView tvName;
	private TextView tvOccupation;
	private TextView tvRemark;
	private TextView tvWorkingTime;
	private Button btnBack;
	private Button btnEdit;
	private Button btnRemove;
	private Button btnNext;
	private ImageView imgAvatar;
	/**
	 * Screen code passed in by the caller; 80 switches the layout to the analysis header and hides
	 * the remove button, and picks the edit and back-dialog behaviour.
	 */
	private int from;
	/**
	 * Reused for every picture in one save, so fields set for one picture stay on the object for
	 * the next unless overwritten.
	 */
	private PictureModel mPictureModel;
	/**
	 * Replaced by setPictureEvalutionByPicture for each analysis result and then read, uploaded
	 * and inserted by uploadMyPictureModel.
	 */
	private PictureEvaluationModel mPictureEvalutionModel;
	private Context context;
	/**
	 * Filled step by step during a save: getparam sets time, type, weight and profile ids, the
	 * task sets the server id, state and local id, and picture upload reads them all.
	 */
	private HistoryModel mHistoryModel;
	private ProfileModel mProfileEdit = null;
	/**
	 * Stays null when the stored profile has no pain XML; getProfilePainText, getParamProfilePain
	 * and the task all check for null.
	 */
	private ProfilePainModel mProfilePain;
	private LinearLayout linearProfessional;
	/**
	 * Holds the boxed int profile id and is cast back to Integer wherever the database is queried.
	 */
	private Object profileIDLocal;
	private boolean isProfessional;
	String[] ageRanges;
	private RelativeLayout relativeHeaderBar;
	private ArrayList<Integer> arrEvalutionIDLocal;
	/**
	 * Receives the result of the delete confirmation dialog created in onClick; any other action
	 * is ignored.
	 */
	private INotifyReceiver dialogReceiver = new INotifyReceiver() {
		
		@Override
		public void receiveNotify(IMessage message) {
			if (message instanceof Message) {
				switch (((Message) message).getAction()) {
				case 9:
					//delete profile.
					deleteProfile();
					break;
				default:
					break;
				}
			}

		}
	};
	/**
	 * isProfessional and ageRanges must be set before initialView and fillData run, because both
	 * read them.
	 */
	public ProfileReview(Context context, int from, int profileID) {
		super(context);
		this.context = context;
		this.profileIDLocal = profileID;
		this.from = from;
		this.isProfessional = PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean("is_professional", false);
		this.ageRanges = getResources().getStringArray(R.array.age_range);
		this.mHistoryModel = new HistoryModel();
		initialView();
		fillData(profileID);
	}

	/**
	 * Drops the view and model references before the superclass finalizer runs.
	 */
	@Override
	protected void finalize() throws Throwable {
		btnRemove = null;
		btnNext = null;
		btnEdit = null;
		btnBack = null;
		tvWorkingTime = null;
		tvRemark = null;
		tvOccupation = null;
		tvName = null;
		tvIndustry = null;
		tvGender = null;
		tvDiscomfort = null;
		tvAgeRange = null;
		imgAvatar = null;
		linearProfessional = null;
		relativeHeaderBar = null;
		mHistoryModel = null;
		mPictureEvalutionModel = null;
		mPictureModel = null;
		mProfileEdit = null;
		mProfilePain = null;
		ageRanges = null;
		super.finalize();
	}

	@Override
	public void initialView() {
		super.initialView();
		// The inflated layout is added under this view with full width and centred horizontally.
		View view = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.profile_review, null);
		LinearLayout.LayoutParams pram = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		pram.gravity = Gravity.CENTER_HORIZONTAL;
		addView(view, pram);
		tvAgeRange = (TextView) view.findViewById(R.id.tvAgeRange);
		tvDiscomfort = (TextView) view.findViewById(R.id.tvDiscomfort);
		tvGender = (TextView) view.findViewById(R.id.tvGender);
		tvIndustry = (TextView) view.findViewById(R.id.tvProfessional);
		tvName = (TextView) view.findViewById(R.id.tvName);
		tvOccupation = (TextView) view.findViewById(R.id.tvOccupation);
		tvRemark = (TextView) view.findViewById(R.id.tvRemark);
		tvWorkingTime = (TextView) view.findViewById(R.id.tvWorkTime);
		btnEdit = (Button) view.findViewById(R.id.btnEdit);
		btnEdit.setOnClickListener(this);
		btnRemove = (Button) view.findViewById(R.id.btnRemove);
		btnRemove.setOnClickListener(this);
		btnNext = (Button) view.findViewById(R.id.btnNext);
		btnNext.setOnClickListener(this);
		btnBack = (Button) view.findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		TextView lbheader = (TextView) view.findViewById(R.id.lblHeader);
		imgAvatar = (ImageView) view.findViewById(R.id.imgAvatar);
		linearProfessional = (LinearLayout) view.findViewById(R.id.linearProfessional);
		// Looked up on this view rather than the inflated layout, so it can come from the layout
		// BaseView already holds.
		relativeHeaderBar = (RelativeLayout) this.findViewById(R.id.relative_headerbar);
		if (this.from == 80) {
			btnRemove.setVisibility(View.INVISIBLE);
			lbheader.setText(R.string.profile_review_header_analysis);
			relativeHeaderBar.setVisibility(View.VISIBLE);
		} else {
			btnRemove.setVisibility(View.VISIBLE);
			relativeHeaderBar.setVisibility(View.GONE);
			lbheader.setText(R.string.title_profile_review_screen);
		}
		// The industry, occupation and working-time block is shown only when the preference
		// is_professional is true.
		if (isProfessional == false) {
			linearProfessional.setVisibility(View.GONE);
		} else {
			linearProfessional.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Reads the profile row by id and fills every label; the avatar is decoded only when a JPEG
	 * named after the local profile id exists.
	 */
	public void fillData(int ProfileID) {
		DataSource db = DataSource.getInstanceOfDataSource();
		mProfileEdit = db.getProfileByID(ProfileID);
		//set avatar
		File imgFile = new File(PATH_PROFILE_AVATAR + File.separator + mProfileEdit.getProfileIDLocal() + ".jpeg");
		if (imgFile.exists()) {
			Resources res = context.getResources();
	    	Bitmap bm = BitmapUtil.decodeSampledBitmapFromFileInDeviceDensity(res, imgFile.getPath(), (int)res.getDimension(R.dimen.avatar_detail_width), (int)res.getDimension(R.dimen.avatar_detail_height));
			imgAvatar.setImageBitmap(bm);
		}
		tvName.setText(mProfileEdit.getName());
		// Age range is stored 1-based, so range 1 shows ageRanges[0] followed by the localized
		// years suffix.
		tvAgeRange.setText(ageRanges[mProfileEdit.getAgeRange()-1].toString() + " " + getResources().getString(R.string.profile_age_year_old));
		tvGender.setText((mProfileEdit.getGender() == 1) ? "Male" : "Female");
		if (isProfessional == true) {
			SimpleDateFormat formater = null;
			Date beginWork = null, now;
			// Start-of-work dates are stored as day/month/year text; a parse failure only shows a
			// toast and leaves the working-time label empty.
			formater = new SimpleDateFormat("dd/MM/yyyy");
			String timeWork = "";
			try {
				if (mProfileEdit.getBeginWork().toString().trim().length() > 0) {
					timeWork = "Worked time is : ";
					beginWork = formater.parse(mProfileEdit.getBeginWork());
					now = new Date(System.currentTimeMillis());
					int[] date = this.getTimeWork(beginWork, now);
					// The year part is left out when it is zero, so 0 years 5 months gives "Worked
					// time is :  5 month".
					timeWork += ((date[0] == 0 ? " " : date[0] + " year"));
					timeWork += (date[1] + " month");
				}
			} catch (ParseException e) {
				Toast.makeText(context, "Unexpected error occured", Toast.LENGTH_SHORT).show();
			}
			tvIndustry.setText(db.getIndustryByID(mProfileEdit.getIndustryID()).getName());
			tvOccupation.setText(db.getOccupationByID(mProfileEdit.getOccupationID()).getName());
			tvWorkingTime.setText(timeWork);
		}
		// The pain XML is parsed with Simple XML, then each body part gets its display name and
		// symptom names from the database before the text is built.
		if (mProfileEdit.getProfilePain().equals("") == false) {
			Serializer serial = new Persister();
			mProfilePain = new ProfilePainModel();
			try {
				mProfilePain = serial.read(ProfilePainModel.class,
						mProfileEdit.getProfilePain());
				for (BodyPartModel bodymodel : mProfilePain.getArrBodyPart()) {
					bodymodel.setBodyName(db.getBodyName(bodymodel.getId()));
					bodymodel.setArrName(db.getArrSysmptomName(bodymodel
							.getArrSymptomId()));
				}
				tvDiscomfort.setText(this.getProfilePainText(mProfilePain));
			} catch (Exception e) {
				Toast.makeText(context, "Unexpected error occured", Toast.LENGTH_SHORT).show();
			}
		}
		tvRemark.setText(mProfileEdit.getRemark());
	}
	/**
	 * Counts whole calendar months between the two dates, ignoring days, and splits them into
	 * years and months.
	 */
	public int[] getTimeWork (Date begin, Date now) {  
		
        // The year and month offsets cancel in the difference: year 120 month 2 gives 1442, year
        // 123 month 0 gives 1476, so 34 months becomes {2, 10}.
        int monthsBegin = begin.getYear() * 12 + begin.getMonth();  
          
        int monthsNow = now.getYear() * 12 + now.getMonth();  
        int months = monthsNow - monthsBegin;  
        
        int yearWork = months / 12;
        int monthWork = months % 12;
        return new int[] {yearWork, monthWork};
    }  
	/**
	 * Builds one paragraph per body part, as "name: symptom1, symptom2" followed by a blank line.
	 */
	public String getProfilePainText(ProfilePainModel pain) {
		String text = "";
		if (pain != null) {
			for (int i = 0; i < pain.getArrBodyPart().size(); i++) {
				text += pain.getArrBodyPart().get(i).getBodyName() + ": ";
				for (int j = 0; j < pain.getArrBodyPart().get(i).getArrName()
						.size(); j++) {
					text += pain.getArrBodyPart().get(i).getArrName().get(j)
							+ ", ";
				}
				// Cuts the trailing ", " after the last symptom; with no symptoms it cuts the ": "
				// instead, leaving only the body name.
				text = text.substring(0, text.length() - 2) + "\n";
				text += "\n";
			}
		}
		return text;
	}

	/**
	 * Builds the XML body for creating a history on the server and, as a side effect, fills
	 * mHistoryModel with the current time, posture type, weight and profile ids.
	 */
	private String getparam() {
		SharedPreferences prefs = PreferenceManager
        		.getDefaultSharedPreferences(context);
		mHistoryModel.setTime(CommonUtil.getStringLongTimeFromNow());
		mHistoryModel.setType(prefs.getInt("posture_type", -1));
		mHistoryModel.setWeight(prefs.getInt("weight",
				0));
		if (mProfileEdit != null) {
			DataSource db = DataSource.getInstanceOfDataSource();
			// Reloads the profile so the ids sent come from the current database row.
			mProfileEdit = db.getProfileByID((Integer) profileIDLocal);
		}
		mHistoryModel.setProfileIDLocal(mProfileEdit.getProfileIDLocal());
		mHistoryModel.setProfileID(mProfileEdit.getProfileID());

		return "<HISTORY><PROFILEID>" + mHistoryModel.getProfileID()
				+ "</PROFILEID><TYPE>" + mHistoryModel.getType()
				+ "</TYPE><TIME>" + mHistoryModel.getTime()
				+ "</TIME><ISFLIP>0</ISFLIP><WEIGHT>"
				+ mHistoryModel.getWeight() + "</WEIGHT></HISTORY>";
	}

	/**
	 * Returns one PROFILEPAIN XML string per body part and symptom pair, so two parts with two and
	 * one symptoms give three strings; null input gives an empty list.
	 */
	private ArrayList<String> getParamProfilePain(ProfilePainModel pain,
			int historyID) {
		ArrayList<String> arrParam = new ArrayList<String>();
		if (pain != null && pain.getArrBodyPart() != null) {
			for (BodyPartModel bodymodel : pain.getArrBodyPart()) {
				if (bodymodel != null) {

					for (int symptomID : bodymodel.getArrSymptomId()) {
						String param = "<PROFILEPAIN><HISTORYID>" + historyID
								+ "</HISTORYID><BODYPARTID>" + bodymodel.getId()
								+ "</BODYPARTID><SYMPTOMID>" + symptomID
								+ "</SYMPTOMID ></PROFILEPAIN>";
						arrParam.add(param);
					}
				}
			}
			return arrParam;
		}
		return arrParam;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btnBack:
			backAction();
			break;
		// The task runs asynchronously, so the button is enabled again as soon as execute returns,
		// while the save is still in progress.
		case R.id.btnNext:
			synchronized (btnNext) {
				btnNext.setEnabled(false);
			}
			// The profile may have been deleted elsewhere; in that case a toast is shown and the
			// view navigates back.
			if (checkProfileExist()) {
				new SaveHistoryTask().execute();
			} else {
				profileExistNoMoreAction();
			}
			btnNext.setEnabled(true);
			break;
		case R.id.btnRemove:
			synchronized (btnRemove) {
				btnRemove.setEnabled(false);
			}
			CustomDialog dlg = new CustomDialog(context, dialogReceiver);
			// Confirming this dialog reaches dialogReceiver with action 9, which performs the
			// deletion.
			dlg.setDialogType(18, R.string.msg_confirm_delete_profile);
			dlg.show();
			btnRemove.setEnabled(true);
			break;
		case R.id.btnEdit:
			if (checkProfileExist()) {
				Message msg;
				// The edit action code sent to the parent depends on which screen opened this
				// view.
				if (from == 80) {
					msg = new Message(1,
							71, profileIDLocal);
				} else {
					msg = new Message(1,
							77, profileIDLocal);
				}
				if (receiver != null) {
					receiver.receiveNotify(msg);
				}
			} else {
				profileExistNoMoreAction();
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Sends a message with action -1 to the parent to leave this view.
	 */
	private void backAction() {
		Message msgBack = new Message(0, -1, "");
		if (receiver != null) {
			receiver.receiveNotify(msgBack);
		}
	}
	
	private boolean checkProfileExist() {
		DataSource ds = DataSource.getInstanceOfDataSource();
		return ds.checkProfileExistByID((Integer) profileIDLocal);
	}
	
	private void profileExistNoMoreAction() {
		Toast.makeText(context, R.string.msg_profile_not_exist, Toast.LENGTH_SHORT).show();
		backAction();
	}
	
	/**
	 * Edit and Next are disabled first so the deleted profile cannot be edited or analysed from
	 * this screen.
	 */
	private void deleteProfile() {
		btnEdit.setClickable(false);
		btnEdit.setEnabled(false);
		btnNext.setClickable(false);
		btnNext.setEnabled(false);
		DataSource database = DataSource.getInstanceOfDataSource();
	    File profileImg = new File(PATH_PROFILE_AVATAR + File.separator + mProfileEdit.getProfileIDLocal() + ".jpeg");
	    if (profileImg.exists()) {
	    		profileImg.delete();
	    }
	    // Asks the media scanner to rescan the avatar path so the media index reflects the deleted
	    // file.
	    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(profileImg)));
		int pass = database.deleteProfile(mProfileEdit.getProfileIDLocal());
		if (pass > 0) {
			Toast.makeText(context, "Profile has deleted succesfull!",
					Toast.LENGTH_SHORT).show();
		}
		if (receiver != null) {
			// Sent even when the database delete removed no rows, so the parent always leaves this
			// view.
			Message msgb = new Message(0, -1,
					new Object());
			receiver.receiveNotify(msgb);
		}
	}

	/**
	 * Stores each captured skeleton as a picture row, uploading the picture data and painted
	 * bitmap only when the history exists on the server; returns the image-upload flag of the last
	 * picture handled.
	 */
	private boolean uploadMyPictureModel() {
		String skeletonpoints[] = getSkeletonpoint();
		String[] paths = new String[]{"path_picture_1","path_picture_2","path_picture_3"};
		
		ResultModel resultPicture;
		Bitmap bmAnalysis;
		boolean isUpdatePic = false;
		int index = 0;
		SharedPreferences prefs = PreferenceManager
        		.getDefaultSharedPreferences(context);
		mPictureModel = new PictureModel();
		// The server history id links every uploaded picture to the history created by
		// SaveHistoryTask.
		mPictureModel.setHistoryID(mHistoryModel.getHistoryID());
		for (String skeleton : skeletonpoints) {
			mPictureModel.setType(prefs.getInt("posture_type", 0));
			mPictureModel.setIndexNumber(index);
			if (mHistoryModel.getStateUpdate() == 1) {
				resultPicture = DataManager.uploadPictureByPostMethod(
						mPictureModel.getXML(), skeleton,
						URLUtil.getURLUpLoadPictureAnalysis(), context);
				
				if (resultPicture != null
						&& Integer.parseInt(resultPicture.getMessage()) != 0) {
					BaseActivity ba = (BaseActivity) context;
					// The painted bitmap at the same index as the skeleton is sent as the image
					// for that server picture id.
					bmAnalysis = ba.getLstPaintedBitmap().get(index);
					if (bmAnalysis != null) {
						isUpdatePic = DataManager.uploadImage(URLUtil.getURLUploadPictureData(), 
								bmAnalysis, String.valueOf(resultPicture.getMessage()));
					}
					mPictureModel.setId(Integer.parseInt(resultPicture
							.getMessage()));
					mPictureModel.setIsUpdate(isUpdatePic ? 1 : 0);
					mPictureModel.setIsUpdateData(1);

				} else {
					// not on the server: no id, and no upload, of an earlier picture is kept
					mPictureModel.setId(0);
					mPictureModel.setIsUpdate(0);
					mPictureModel.setIsUpdateData(0);
				}
			}
			// insert to database
			DataSource db = DataSource.getInstanceOfDataSource();
			String skeleton_decode;
			try {
				// Skeletons are stored Base64-encoded in preferences and decoded here before being
				// saved and parsed.
				skeleton_decode = Base64Util.decodeString(skeleton);
				mPictureModel.setSkeletonPoint(skeleton_decode);
				int picRowIDLocal = db.insertPicture(mPictureModel,
						mHistoryModel.getHistoryIDLocal()); 
				
				// The temporary capture file for this index is renamed to the new local picture
				// row id, and that path is stored under path_picture_1 to path_picture_3.
				File oldFile = new File(PATH_ERGO_PICTURE + File.separator + FILE_NAME_PICTURE_TEMP[index] + ".jpeg");
				File newFile = new File(PATH_ERGO_PICTURE + File.separator + picRowIDLocal + ".jpeg");
				oldFile.renameTo(newFile);
				oldFile.renameTo(newFile);
				
				prefs.edit().putString(paths[index], PATH_ERGO_PICTURE + File.separator + picRowIDLocal + ".jpeg").commit();
				
				SkeletonModel skeletonModel = getSkeletonModel(skeleton_decode);
				AnalystUtil analystUtil = new AnalystUtil();
				int posture=0;
				// For posture type 1 the picture index 0, 1, 2 maps to analysis posture 1, 2, 3;
				// other types analyse with posture 0.
				if(mPictureModel.getType()==1)
					{
						switch (index) {
						case 0:
							posture=1;
							break;
						case 1:
							posture=2;
							break;
						case 2:
							posture=3;
							break;
						default:
							break;
						}
					}
				ArrayList<AnalystResult> arrAnalyst  =analystUtil.analyze(context, skeletonModel, posture, mHistoryModel.getWeight());
				this.arrEvalutionIDLocal = new ArrayList<Integer>();
				for (AnalystResult analyst : arrAnalyst) {
					// set piclocalID and picID to matrixresultpicture.
					setPictureEvalutionByPicture(picRowIDLocal, mPictureModel.getId(), analyst);
					// upload matrix result picture to internet.
					if (mPictureModel.getIsUpdate() == 1) {
						ResultModel resultEvalution = DataManager
								.postDataNotEncode64(
										mPictureEvalutionModel.getXMLManual(),
										URLUtil.getURLuploadEvalution(), context);
						// upload result.
						if (resultEvalution != null
								&& Integer.parseInt(resultEvalution.getMessage()) != 0) {
							mPictureEvalutionModel.setId(Integer
									.parseInt(resultEvalution.getMessage()));
							mPictureEvalutionModel.setIsUpdate(1);
						}
					}
					// The local row id of each evaluation is collected in arrEvalutionIDLocal,
					// which is recreated for each picture.
					int rowidlocal = db.insertPictureEvaluation(mPictureEvalutionModel, mPictureEvalutionModel.getIsUpdate());
					this.arrEvalutionIDLocal.add(rowidlocal);
				}
				index++;
			} catch (UnsupportedEncodingException e) {
				Toast.makeText(context, "Unexpected error occured", Toast.LENGTH_SHORT).show();
			}
		}
		return isUpdatePic;
	}
	/**
	 * get picture skeleton point.
	 * @return a string skeleton point.
	 */
	private String[] getSkeletonpoint() {
		SharedPreferences prefs = PreferenceManager
        		.getDefaultSharedPreferences(context);
		// Type 0 yields one sitting skeleton; any other value, including the -1 default, yields
		// three lifting skeletons, and a missing entry becomes an empty string.
		int postureType = prefs.getInt("posture_type", -1);
		if(postureType==0)
		return new String[] {
				prefs.getString("sitting_skeleton", "") };
		else
		return new String[] {
				prefs.getString("lifting_skeleton_1", ""),
				prefs.getString("lifting_skeleton_2", ""),
				prefs.getString("lifting_skeleton_3", "")};
	}
	/**
	 * 
	 * @return a boolean whether all profile pain entries were uploaded.
	 */
	private boolean uploadMyProfilePain() {
		// Each symptom is posted separately with the server history id; an empty list leaves the
		// result true.
		ArrayList<String> arrParam = getParamProfilePain(mProfilePain,
				mHistoryModel.getHistoryID());
		ResultModel resultPain;
		boolean isUpdate = true;
		for (String param : arrParam) {
			resultPain = DataManager.postDataNotEncode64(param,
					URLUtil.getCreateProfilePainURL(), context);
			if (resultPain != null
					&& Integer.parseInt(resultPain.getMessage()) != 0) {
				isUpdate = true;
			} else {
				// The first failed post stops the loop, so later entries are not sent.
				isUpdate = false;
				// called from SaveHistoryTask's worker thread: the toast is shown on the main thread
				((Activity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(context, "not update profile pain",
								Toast.LENGTH_SHORT).show();
					}
				});
				break;
			}
		}
		return isUpdate;
	}

	private void setPictureEvalutionByPicture(int picIDLocal, int picID,
			AnalystResult analystResult) {
		// Builds a new evaluation for one analysis result, linked to both the local and the server
		// picture id.
		mPictureEvalutionModel = new PictureEvaluationModel();
		mPictureEvalutionModel.setBodyName(analystResult.getBodyName());
		mPictureEvalutionModel.setExerciseID(Integer.parseInt(analystResult.getExercise()));
		mPictureEvalutionModel.setMatrixID(analystResult.getId());		
		mPictureEvalutionModel.setPictureID(picID);
		mPictureEvalutionModel.setPic_id_local(picIDLocal);
		mPictureEvalutionModel.setTip(analystResult.getTips());
		mPictureEvalutionModel.setResultContent(analystResult.getAnalystResult());
		String color = analystResult.getColor();
		// Colour maps to a result level: Red is 2, Yellow is 1, and any other colour is 0.
		if (color.equals("Red")) {
			mPictureEvalutionModel.setResult(2);
		} else if (color.equals("Yellow")) {
			mPictureEvalutionModel.setResult(1);
		} else {
			mPictureEvalutionModel.setResult(0);
		}
	}

	/**
	 * Parses the decoded skeleton XML; on failure it returns null and shows a toast.
	 */
	private SkeletonModel getSkeletonModel(String string) {
		Serializer serial = new Persister();
		SkeletonModel skeletonModel;
		try {
			skeletonModel = serial.read(SkeletonModel.class, string);
		} catch (Exception e) {
			// called from SaveHistoryTask's worker thread: the toast is shown on the main thread
			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, "Unexpected error occured", Toast.LENGTH_SHORT).show();
				}
			});
			skeletonModel = null;
		}
		return skeletonModel;
	}

	
	
	@Override
	public void onReceiverDataByBackView(Object object) {
		super.onReceiverDataByBackView(object);
	}

	@Override
	public boolean warningLostData(boolean isReset) {
		boolean result ;
		// Leaving the analysis screen during a reset asks for confirmation first, and the dialog
		// reports to the parent receiver.
		if (this.from == 80 && isReset == true) {
			result = true;
			CustomDialog dialog = new CustomDialog(this.context, receiver);
			dialog.setDialogType(13, context.getString(R.string.dialog_confirm_back));
			dialog.setResetFromHome(isReset);
			dialog.show();
		} else {
			result = super.warningLostData(isReset);
		}
		return result;
	}
	/**
	 * Deletes the tree bottom-up; when listFiles returns null the path itself is left and true is
	 * returned, and a missing path returns false.
	 */
	private boolean deleteDirectory(File path) {
		if(path.exists()) {
			File[] files = path.listFiles();
			if (files == null) {
				return true;
			}
		    for(int i=0; i<files.length; i++) {
		       if(files[i].isDirectory()) {
		         deleteDirectory(files[i]);
		       }
		       else {
		         files[i].delete();
		       }
		    }
		  }
		  return(path.delete());
	}
	class SaveHistoryTask extends AsyncTask<Void, Void, Void> {

		private CustomDialog dialog;

		@Override
		protected void onPreExecute() {
			try {
				dialog = new CustomDialog(context);
				// Shown on the main thread while the background save runs, and dismissed in
				// onPostExecute.
				dialog.setDialogType(11, R.string.dialog_analyzing);
				dialog.show();
				super.onPreExecute();
			} catch (Exception e) {
				Log.d("Error : ", e.toString());
				Toast.makeText(context, "Please Use another image",
						Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// Creates the history on the server first, because its id is needed by the profile
			// pain and picture uploads that follow.
			ResultModel result = DataManager.uploadDataByGetMethod(URLUtil.getCreate_history(),
					getparam(), context);
			boolean postSuccess = false;
			// A nonzero reply is the server history id; state 1 lets the picture uploads run, and
			// profile pain is sent only in this case.
			if (result != null && Integer.parseInt(result.getMessage()) != 0) {
				// set id to history
				mHistoryModel.setHistoryID(Integer.parseInt(result.getMessage()));
				mHistoryModel.setStateUpdate(1);
				// update profile pain.
				postSuccess = uploadMyProfilePain();
			}else {
				mHistoryModel.setStateUpdate(0);
			}
			// insert to database
			DataSource db = DataSource.getInstanceOfDataSource();
			// The history is always inserted locally, whether or not the server call succeeded.
			int historyIDLocal = db.insertHistory(mHistoryModel);
			mHistoryModel.setHistoryIDLocal(historyIDLocal);
			// Parses the pain XML again when the model exists but has no body-part list, then
			// resolves the names as fillData does.
			if (mProfilePain != null && mProfilePain.getArrBodyPart() == null) {
				Serializer serial = new Persister();
				try {
					mProfilePain = serial.read(ProfilePainModel.class, mProfileEdit.getProfilePain());
					for (BodyPartModel bodymodel : mProfilePain.getArrBodyPart()) {
						bodymodel.setBodyName(db.getBodyName(bodymodel.getId()));
						bodymodel.setArrName(db.getArrSysmptomName(bodymodel.getArrSymptomId()));
					}
				} catch (Exception e) {
					Toast.makeText(context, "Unexpected error occured", Toast.LENGTH_SHORT).show();
				}
			}

			// postSuccess records whether all pain entries reached the server.
			db.insertProfilePain(mProfilePain, mHistoryModel.getHistoryIDLocal(), postSuccess);
			uploadMyPictureModel();
			//Delete all Lifting Shot.
			deleteDirectory(new File(PATH_LIFTING_SHOT));
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			int postureType = PreferenceManager
	        		.getDefaultSharedPreferences(context).getInt("posture_type", 0);
			Message msgs;
			// Sitting (type 0) and lifting results are sent with different action codes, each
			// carrying the local history id as text.
			if(postureType==0)
				msgs = new Message(1,
						85, String.valueOf(mHistoryModel.getHistoryIDLocal()));
			else
				msgs = new Message(1,
						86, String.valueOf(mHistoryModel.getHistoryIDLocal()));
			if (receiver != null) {
				receiver.receiveNotify(msgs);
			}

			super.onPostExecute(result);
		}
	}

}
