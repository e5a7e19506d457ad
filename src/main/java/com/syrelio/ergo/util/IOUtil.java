/*
 * Writes files to external folders. createNoMedia prepares a folder, and saveData turns a YUV
 * camera frame into a bitmap and hands it to saveImageToSdcard, which does the JPEG write.
 * Failures are logged and not thrown, so callers get no sign that a write did not happen.
 */
package com.syrelio.ergo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Folder and image file helpers. Images are written as folder/name.jpeg.
 */
public class IOUtil {

	/**
	 * Creates the folder if needed and an empty .nomedia file in it, so the media scanner skips it.
	 */
	public static void createNoMedia(String folder) {
		File dir = new File(folder);
		// The result is not checked: an existing folder is fine, and if creation fails the
		// createNewFile below throws and is logged.
		dir.mkdirs();
		try {
			// createNewFile leaves an existing .nomedia untouched and just returns false.
			new File(dir, ".nomedia").createNewFile();
		} catch (IOException e) {
			Log.d("IOUtil", e.toString());
		}
	}

	/**
	 * Writes a camera preview frame as folder/name.jpeg, turned by matrix.
	 */
	public static void saveData(YuvImage yuvImage, String folder, String name, Matrix matrix, Context context) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// YuvImage gives no Bitmap directly, so the frame is compressed to JPEG at quality 80 and
		// decoded again.
		yuvImage.compressToJpeg(new Rect(0, 0, yuvImage.getWidth(), yuvImage.getHeight()), 80, out);
		byte[] data = out.toByteArray();
		Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length);
		if (bm == null)
			return;
		// The matrix applies to the whole frame with filtering; a 90 degree rotation swaps width
		// and height.
		bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
		saveImageToSdcard(bm, folder, name, context);
	}

	/**
	 * Writes bitmap as folder/name.jpeg, replacing any earlier file.
	 */
	public static void saveImageToSdcard(Bitmap bitmap, String folder, String name, Context context) {
		try {
			// The folder must already exist, since nothing here creates it; a missing folder ends
			// in a logged FileNotFoundException.
			FileOutputStream fos = new FileOutputStream(new File(folder, name + ".jpeg"));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
			fos.close();
		} catch (IOException e) {
			Log.d("IOUtil", e.toString());
		}
	}
}
