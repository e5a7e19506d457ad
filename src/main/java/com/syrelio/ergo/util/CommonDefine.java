/*
 * Collects the app's shared file locations, temporary picture names and per-body icons as
 * interface constants, which are implicitly public, static and final. Full paths build on
 * APP_FOLDER, while the folder names are relative to the storage root.
 */
package com.syrelio.ergo.util;

import android.os.Environment;

import com.syrelio.ergo2.R;

/**
 * Paths and lists shared by the app. Folder paths have no trailing separator: callers add
 * File.separator themselves. The *_FOLDER names are appended to the external storage directory.
 */
public interface CommonDefine {
	/**
	 * Evaluated once, when the interface is first initialised, from the external storage directory
	 * at that moment.
	 */
	String APP_FOLDER = Environment.getExternalStorageDirectory() + "/Ergo";
	// Each is emptied by DownloadService, so none of them holds another folder.
	String VIDEO_HELP_FOLDER = "/Ergo/VideoHelp";
	String THUMBNAIL_VIDEO_HELP_FOLDER = "/Ergo/ThumbnailVideoHelp";
	String THUMBNAIL_EXERCISE_FOLDER = "/Ergo/ThumbnailExercise";
	String IMAGES_EXERCISE_FOLDER = "/Ergo/ImagesExercise";

	/**
	 * Unlike the folder names above, these are full paths because they start from APP_FOLDER.
	 */
	String PATH_PROFILE_AVATAR = APP_FOLDER + "/Avatar";
	String PATH_ERGO_PICTURE = APP_FOLDER + "/Picture";
	// Deleted as a whole once a lifting analysis is saved.
	String PATH_LIFTING_SHOT = APP_FOLDER + "/LiftingShot";
	// Has no .nomedia, so the media scanner lists saved photos.
	String PATH_SAVED_PHOTO = APP_FOLDER + "/SavedPhoto";
	// The PDF attached to the result mail.
	String PATH_RESULT = APP_FOLDER + "/Result.pdf";

	// Painted pictures before they are saved, one per shot (sitting uses the first).
	String[] FILE_NAME_PICTURE_TEMP = {"picture_temp_1", "picture_temp_2", "picture_temp_3"};

	// Group icon per body part, in the order of the Body table (assets bodies.xml): at least one
	// entry per body.
	int[] LIST_IMG_DISCOMFORT = {R.drawable.body_neck, R.drawable.body_back, R.drawable.body_eyes};
}
