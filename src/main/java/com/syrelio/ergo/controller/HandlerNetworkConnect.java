/*
 * Sends records saved locally while offline to the server once the network is back, with one
 * static method per record kind. Each method locks on the DataSource, opens it, reads the rows not
 * yet uploaded and sends each one through DataManager. When the server gives a usable answer, the
 * method writes back the server id or update flags so that row is skipped next time. The server
 * returns new ids as message text, which is parsed as an int. Histories read their profile's
 * server id, and pain items their history's server id, from the database, so uploading parents
 * first lets children carry those ids.
 */
package com.syrelio.ergo.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.syrelio.ergo.model.HistoryModel;
import com.syrelio.ergo.model.PictureEvaluationModel;
import com.syrelio.ergo.model.PictureModel;
import com.syrelio.ergo.model.ProfileModel;
import com.syrelio.ergo.model.ProfilePainItemModel;
import com.syrelio.ergo.model.ResultModel;
import com.syrelio.ergo.model.UserModel;
import com.syrelio.ergo.util.Base64Util;
import com.syrelio.ergo.util.CommonDefine;
import com.syrelio.ergo.util.URLUtil;

import java.io.File;
import java.util.ArrayList;

public class HandlerNetworkConnect {

	/*
	 * ----------------------------------------------------------------------------------------
	 * ---------------------------------Profession--------------------------------------------
	 * ---------------------------------------------------------------------------------------
	 * update all data user create when network connect
	 * 
	 * 
	 * @param context
	 * 
	 * @param db
	 */
	public static final void uploadUserWhenConnectAgain(Context context,
			DataSource db) {
		// Calls that lock the same DataSource run one at a time, so two passes can't upload the
		// same unsent rows together.
		synchronized (db) {
			db.open();
			ArrayList<UserModel> listUser = db.getAllUserNotUpdate();
			for (UserModel model : listUser) {
				String s;
				// A null name sends the public-user XML with an empty name and email; otherwise
				// the professional XML with both.
				if (model.getName() == null)
					s = getProfileXML(context, model, false);
				else
					s = getProfileXML(context, model, true);
				ResultModel result = DataManager.getProfressionalID(
						URLUtil.create_professional, s, context);
				if (result != null) {
					// Status 0 means success, and the message then holds the server id; a message
					// that isn't a number throws NumberFormatException.
					if (result.getStatus() == 0) {
						model.setId(Integer.parseInt(result.getMessage()));
						model.setIsUpdate(1);
						// Stores the server id against the local id so the user isn't returned as
						// not updated again.
						db.updateUser(model.getId_local(), model.getId());
					}
				}
			}
		}
	}

	/**
	 * ----------------------------------------------------------------------------
	 * --------------------------------------Profile
	 * ------------------------------
	 * ----------------------------------------------------------
	 * Upload data profile when network connect
	 * 
	 * @param context
	 * @param db
	 */
	public static final int uploadProfileWhenConnectAgain(Context context,
			DataSource db) {
		synchronized (db) {
			int rowCount = 0;
			db.open();
			ArrayList<ProfileModel> arrProfile = db.getAllProfileNotUpdate();
			for (ProfileModel profile : arrProfile) {
				// State 1 means the profile data is already on the server, so only the avatar is
				// retried. The avatar file is named by the local profile id and is uploaded under
				// the server id.
				if (profile.getState() == 1) {
					Bitmap bmAvatar = BitmapFactory.decodeFile(CommonDefine.PATH_PROFILE_AVATAR + File.separator + profile.getProfileIDLocal() + ".jpeg");
					boolean resultAvatar = DataManager
							.uploadImage(URLUtil.uploadAvatar,
									bmAvatar,
									profile.getProfileID()
											+ "");
					if (resultAvatar) {
						profile.setAvatarState(1);
						db.updateProfile(profile);
					}
					// Counts every profile attempted, whether or not its upload succeeded.
					rowCount++;
				} else {
					// Creates the profile first, because the avatar upload needs the server id it
					// returns.
					ResultModel result = DataManager.uploadDataByGetMethod(
							URLUtil.getCreate_profile(), profile.getXML(), context);
					if (result != null) {
						if (result.getStatus() == 0) {
							profile.setState(1);
							profile.setProfileID(Integer.parseInt(result
									.getMessage()));
							String path = CommonDefine.PATH_PROFILE_AVATAR + File.separator + profile.getProfileIDLocal() + ".jpeg";
							Bitmap bmAvatar = BitmapFactory.decodeFile(path);
							boolean resultAvatar = DataManager
									.uploadImage(URLUtil.uploadAvatar,
											bmAvatar,
											profile.getProfileID()
													+ "");
							if (resultAvatar) {
								profile.setAvatarState(1);
							}
							// Saved with state 1 even if the avatar failed, so the next pass takes
							// the avatar-only branch for this profile.
							db.updateProfile(profile);
						}
					}
					rowCount++;
				}
			}
			return rowCount;
		}
	}

	/*
	 * ---------------------------------------------------------------------------
	 * ------------------------------------------Update history when network
	 * connect
	 * --------------------------
	 * ----------------------------------------------------------
	 * @param context
	 * 
	 * @param db
	 */
	public static final int uploadHistoryWhenConnectAgain(Context context,
			DataSource db) {
		int rowcount = 0;
		synchronized (db) {
			db.open();
			ArrayList<HistoryModel> arrHistory = db.getHistoryNotUpdate();
			for (HistoryModel model : arrHistory) {
				// Swaps in the server profile id, looked up by local id, before the parameters are
				// built.
				model.setProfileID(db.getProfileID(model.getProfileIDLocal()));
				ResultModel result = DataManager.uploadDataByGetMethod(
						URLUtil.getCreate_history(), model.getparam(), context);
				// Success here is a nonzero id in the message, with no status check; unlike
				// profiles, only successes are counted.
				if (result != null
						&& Integer.parseInt(result.getMessage()) != 0) {
					model.setHistoryID(Integer.parseInt(result.getMessage()));
					model.setStateUpdate(1);
					db.updateHistory(model);
					rowcount++;
				}
			}
		}
		return rowcount;
	}

	/**
	 * ------------------------------------------------------------------------------------------
	 * ------------------------------Pain---------------------------------------------
	 * ------------------------------------------------------------------------------------------
	 * 
	 * @param context
	 * @param db
	 * @return
	 */

	public static final int uploadprofilePainWhenConnect(Context context,
			DataSource db) {
		synchronized (db) {
			db.open();
			ArrayList<ProfilePainItemModel> listPain = db.getAllPainNotUpdate();
			for (ProfilePainItemModel pain : listPain) {
				// The parameters carry the server history id, looked up from the id the pain item
				// stores.
				ResultModel resultPain = DataManager
						.postDataNotEncode64(
								pain.getParam(db.getHistoryID(pain
										.getHistoryID())),
								URLUtil.getCreateProfilePainURL(), context);
				if (resultPain != null) {
					if (Integer.parseInt(resultPain.getMessage()) != 0) {
						db.updatePain(pain.getId());
					}
				}
			}
			// Always 0, whatever was uploaded.
			return 0;
		}
	}

	/*
	 * ---------------------------------------------------------------------------
	 * -----------------------------------Picture
	 * --------------------------------------
	 * ---------------------------------------------------------------------------
	 * Update data picture when network connect
	 * 
	 * @param context
	 * 
	 * @param db
	 */
	public static final int uploadPicDataWhenConnect(Context context,
			DataSource db) {
		synchronized (db) {
			db.open();
			ArrayList<PictureModel> listPic = db.getAllPictureNotUpdate();
			for (PictureModel model : listPic) {
				/**
				 * Upload data picture
				 */
				if (model.getIsUpdateData() == 0) {
					ResultModel resultPicture = DataManager
							.uploadPictureByPostMethod(
									model.getXML(),
									Base64Util.encodeString(model
											.getSkeletonPoint()),
									URLUtil.getURLUpLoadPictureAnalysis(),
									context);
					if (resultPicture != null) {
						if (Integer.parseInt(resultPicture.getMessage()) != 0) {
							model.setId(Integer.parseInt(resultPicture
									.getMessage()));
							model.setIsUpdateData(1);
							String path = CommonDefine.PATH_ERGO_PICTURE
									+ File.separator + model.getId_local()
									+ ".jpeg";
							Bitmap bmAnalysis = BitmapFactory
									.decodeFile(path);
							// If the image file can't be decoded, the image flag is left as it
							// was, but the data flag is still saved below.
							if (bmAnalysis != null) {
								boolean isUpdatePic = DataManager.uploadImage(
										URLUtil.getURLUploadPictureData(),
										bmAnalysis,
										resultPicture.getMessage());
								// isUpdate tracks the image alone; isUpdateData tracks the
								// analysis data.
								model.setIsUpdate(isUpdatePic ? 1 : 0);
							}
						}
					}

				} else {
					/**
					 * Data already uploaded, upload only the picture image
					 */
					String path = CommonDefine.PATH_ERGO_PICTURE
							+ File.separator + model.getId_local() + ".jpeg";
					Bitmap bmAnalysis = BitmapFactory.decodeFile(path);
					if (bmAnalysis != null) {
						boolean isUpdatePic = DataManager.uploadImage(
								URLUtil.getURLUploadPictureData(), bmAnalysis, model.getId() + "");
						model.setIsUpdate(isUpdatePic ? 1 : 0);
					}
				}
				// Saved every iteration, so partial progress, such as data uploaded but image
				// failed, persists for the next pass.
				db.updatePic(model);
			}
			return 0;
		}
	}

	public static final void uploadEvalutionWhenConnect(Context context,
			DataSource db) {
		synchronized (db) {
			db.open();
			ArrayList<PictureEvaluationModel> listEvaluation = db
					.getAllEvalutionNotUpdate();
			for (PictureEvaluationModel model : listEvaluation) {
				ResultModel resultEvalution = DataManager
						.postDataNotEncode64(model.getXMLManual(),
								URLUtil.getURLuploadEvalution(), context);
				if (resultEvalution != null) {
					// A nonzero message is taken as the new server id.
					if (Integer.parseInt(resultEvalution.getMessage()) != 0) {
						model.setId(Integer.parseInt(resultEvalution
								.getMessage()));
						model.setIsUpdate(1);
						db.updateEvalution(model.getId(), model.getId_local());
					}
				}
			}
		}
	}

	/**
	 * Get string profile xml upload to server
	 * 
	 * @param context
	 * @param user
	 * @return
	 */
	private static String getProfileXML(Context context, UserModel user,
			boolean isProfessional) {
		// The region comes from the default preferences, falling back to "unknown", and goes into
		// the XML as stored.
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		String region = pref.getString("location_user",
				"unknown");
		String s;
		if (!isProfessional)
			s = "<PROFESSIONAL><ROLE>public_user</ROLE><NAME></NAME><EMAIL></EMAIL><REGIONCODE>"
					+ region + "</REGIONCODE></PROFESSIONAL>";
		else {
			String professional = "professional";
			s = "<PROFESSIONAL><ROLE>"
					+ professional
					+ "</ROLE><NAME>"
					+ escapeXml(user.getName())
					+ "</NAME><EMAIL>"
					+ escapeXml(user.getMail())
					+ "</EMAIL><REGIONCODE>" + region + "</REGIONCODE></PROFESSIONAL>";

		}
		return s;
	}

	/**
	 * Escape user text for use inside an XML element, null stays null
	 */
	private static String escapeXml(String text) {
		// htmlEncode turns characters such as <, > and & into entities so a name or email can't
		// break the XML.
		return text == null ? null : TextUtils.htmlEncode(text);
	}
}
