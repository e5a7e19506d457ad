/*
 * Runs on the IntentService worker thread. It first prepares the app folders on external storage,
 * then advances download counters kept in the default SharedPreferences. If any folder cannot be
 * created, all later steps are skipped. Exercise thumbnails are processed on every intent.
 * Exercise images and video help thumbnails are processed only when the intent carries an
 * "imageID" integer list. Each group stores a running count and a completed flag, so a later
 * intent resumes from the stored count. The per-item steps shown here only advance and commit
 * those counters.
 */
package com.syrelio.ergo.controller;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.syrelio.ergo.util.CommonDefine;
import com.syrelio.ergo.util.IOUtil;

import java.io.File;
import java.util.ArrayList;

public class DownloadService extends IntentService {

	private String TAG = getClass().getName();

	public DownloadService() {
		// The name passed to IntentService labels its worker thread.
		super(".controller.DownloadService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		// A false result means a mkdirs call failed, and then no counter changes at all.
		boolean result = this.createAppFolder();
		if (result) {

			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());

			this.downloadThumbnailExercise(prefs);
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				// The size of this list sets how many exercise-image steps count as complete.
				ArrayList<Integer> arrImageID = intent.getExtras().getIntegerArrayList("imageID");
				if (arrImageID != null) {
					this.downloadImageExercise(prefs, arrImageID);
					this.downloadThumbnailVideoHelp(prefs);
				}
			}

		}
	}

	private boolean createAppFolder() {
		// Create folder data
		File ergoDir = new File(CommonDefine.APP_FOLDER);
		// Every folder follows the same rule: an existing folder is kept, and a failed mkdirs
		// returns false at once without trying the folders after it.
		if (!ergoDir.exists()) {
			boolean result = ergoDir.mkdirs();
			if (!result) {
				return false;
			}
		}

		// Create folder video help
		String videoHelpPath = Environment.getExternalStorageDirectory() + CommonDefine.VIDEO_HELP_FOLDER;
		File videoHelpDir = new File(videoHelpPath);
		if (!videoHelpDir.exists()) {
			boolean result = videoHelpDir.mkdirs();
			if (!result) {
				return false;
			}
		}
		// Create no-media file
		IOUtil.createNoMedia(videoHelpPath);
		// Create folder thumbnail video
		String thumbnailVideoHelpPath = Environment.getExternalStorageDirectory()
				+ CommonDefine.THUMBNAIL_VIDEO_HELP_FOLDER;
		File thumbnailVideoHelpDir = new File(thumbnailVideoHelpPath);
		if (!thumbnailVideoHelpDir.exists()) {
			boolean result = thumbnailVideoHelpDir.mkdirs();
			if (!result) {
				return false;
			}
		}
		// A no-media file is written into each folder once that folder is known to exist.
		IOUtil.createNoMedia(thumbnailVideoHelpPath);
		// Create folder thumbnail exercise
		String thumbnailExercisePath = Environment.getExternalStorageDirectory()
				+ CommonDefine.THUMBNAIL_EXERCISE_FOLDER;
		File thumbnailExerciseDir = new File(thumbnailExercisePath);
		if (!thumbnailExerciseDir.exists()) {
			boolean result = thumbnailExerciseDir.mkdirs();
			if (!result) {
				return false;
			}
		} else if (PreferenceManager.getDefaultSharedPreferences(this).getInt("number_thumbnail_exercise_downloaded", 0) == 0) {
			// Existing exercise thumbnails and images are emptied only while their group has no
			// download counted yet. The video help folders keep their files.
			for (File file : thumbnailExerciseDir.listFiles()) {
				file.delete();
			}
		}
		IOUtil.createNoMedia(thumbnailExercisePath);
		// Create folder images exercise
		String imageExercisePath = Environment.getExternalStorageDirectory() + CommonDefine.IMAGES_EXERCISE_FOLDER;
		File imageExerciseDir = new File(imageExercisePath);
		if (!imageExerciseDir.exists()) {
			boolean result = imageExerciseDir.mkdirs();
			if (!result) {
				return false;
			}
		} else if (PreferenceManager.getDefaultSharedPreferences(this).getInt("number_image_exercise_downloaded", 0) == 0) {
			for (File file : imageExerciseDir.listFiles()) {
				file.delete();
			}
		}
		IOUtil.createNoMedia(imageExercisePath);
		return true;
	}

	private void downloadThumbnailExercise(SharedPreferences prefs) {
		boolean isDownloadAllThumbnailExercise = prefs.getBoolean("completed_download_thumbnai_excercise_image",
				false);
		if (!isDownloadAllThumbnailExercise) {
			// Only the size of this list matters below, so six ids means the thumbnail group
			// finishes at a count of 6.
			ArrayList<Integer> arrImageId = new ArrayList<Integer>();
			arrImageId.add(1);
			arrImageId.add(2);
			arrImageId.add(3);
			arrImageId.add(4);
			arrImageId.add(6);
			arrImageId.add(7);
			int index = prefs.getInt("number_thumbnail_exercise_downloaded", 0);
			if (index < arrImageId.size()) {
				boolean result = true;
				// result never becomes false, so the loop runs until the count reaches the list
				// size. For example, a stored count of 2 commits 3, 4, 5 and 6, and at 6 it also
				// sets the completed flag.
				while (result && index < arrImageId.size()) {
					if (result) {
						index++;
						SharedPreferences.Editor editor = prefs.edit();
						editor.putInt("number_thumbnail_exercise_downloaded", index);
						if (index == arrImageId.size()) {
							editor.putBoolean("completed_download_thumbnai_excercise_image", true);
						}
						// Each step is committed on its own, so an interrupted run keeps the
						// progress it has made.
						editor.commit();
					}
				}
			}
		}
	}

	/**
	 * The target size comes from the caller's list. Once the completed flag is set, a later intent
	 * with a longer list does nothing.
	 */
	private void downloadImageExercise(SharedPreferences prefs, ArrayList<Integer> arrImageId) {
		boolean isDownloadAllImageExercise = prefs.getBoolean("completed_download_excercise_image", false);
		if (!isDownloadAllImageExercise) {
			int index = prefs.getInt("number_image_exercise_downloaded", 0);
			// A stored count already at or above the list size, for example after a shorter list,
			// writes nothing and leaves the flag unset.
			if (index < arrImageId.size()) {
				boolean result = true;
				while (result && index < arrImageId.size()) {
					if (result) {
						index++;
						SharedPreferences.Editor editor = prefs.edit();
						editor.putInt("number_image_exercise_downloaded", index);
						if (index == arrImageId.size()) {
							editor.putBoolean("completed_download_excercise_image", true);
						}
						editor.commit();
					}
				}
			}
		}
	}

	private void downloadThumbnailVideoHelp(SharedPreferences prefs) {
		boolean isDownloadAllVideos = prefs.getBoolean("completed_download_thumbnai_help_image", false);
		if (!isDownloadAllVideos) {
			ArrayList<Integer> arrImageId = new ArrayList<Integer>();
			// Produces eleven ids, 1 to 11, so this group completes at a count of 11.
			for (int i = 1; i < 12; i++) {
				arrImageId.add(i);
			}
			int index = prefs.getInt("number_thumbnail_video_help_downloaded", 0);
			if (index < arrImageId.size()) {
				boolean result = true;
				while (result && index < arrImageId.size()) {
					if (result) {
						index++;
						SharedPreferences.Editor editor = prefs.edit();
						editor.putInt("number_thumbnail_video_help_downloaded", index);
						if (index == arrImageId.size()) {
							editor.putBoolean("completed_download_thumbnai_help_image", true);
						}
						editor.commit();
					}
				}
			}
		}
	}
}
