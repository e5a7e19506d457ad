/*
 * Every decode makes two passes over the same source. A bounds-only pass fills outWidth and
 * outHeight, sampled turns those same options into a real decode with the largest power-of-two
 * sample that keeps both sides at or above the request, and a second pass decodes. Streams and
 * URIs are first copied into a byte array because a stream cannot be read twice. getOrientation
 * and setImageBackGround are small helpers built on the content resolver and the resource decoder.
 */
package com.syrelio.ergo.util;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes images sampled down by a power of two so that they stay at least the requested size,
 * and marked with the device density (no density scaling).
 */
public class BitmapUtil {

	/**
	 * With inJustDecodeBounds the first pass returns null and allocates no pixels, only filling
	 * the image size into the options.
	 */
	private static BitmapFactory.Options boundsOptions() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		return options;
	}

	/**
	 * Turns bounds options into decode options for the requested size; res may be null.
	 */
	private static BitmapFactory.Options sampled(BitmapFactory.Options options, int reqWidth, int reqHeight, Resources res) {
		// Example: a 4000x3000 image asked at 1000x700 tries 2 (2000x1500 fits), then 4 (1000x750
		// fits), then stops at 8 because 500 is under 1000, so the result is 1000x750. A request
		// of 0 counts as 1, and an undecodable source leaves outWidth -1, so the loop never runs
		// and sample stays 1.
		int sample = 1;
		while (options.outWidth / (sample * 2) >= Math.max(reqWidth, 1)
				&& options.outHeight / (sample * 2) >= Math.max(reqHeight, 1)) {
			sample *= 2;
		}
		options.inSampleSize = sample;
		// Must be cleared, or the second pass would again return no bitmap.
		options.inJustDecodeBounds = false;
		if (res != null) {
			// Equal densities stop the decoder from scaling and mark the bitmap with the device
			// dpi; with null res, as for decodeSampledBitmapFromByteArray, the default densities
			// are kept.
			options.inDensity = options.inTargetDensity = res.getDisplayMetrics().densityDpi;
		}
		return options;
	}

	public static Bitmap decodeSampledBitmapFromFileInDeviceDensity(Resources res, String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = boundsOptions();
		BitmapFactory.decodeFile(path, options);
		// The same options object carries the first pass's size into sampled, so the two calls
		// must stay in this order.
		return BitmapFactory.decodeFile(path, sampled(options, reqWidth, reqHeight, res));
	}

	public static Bitmap decodeSampleBitmapFromResourceInDeviceDensity(Resources res, int resId, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = boundsOptions();
		BitmapFactory.decodeResource(res, resId, options);
		return BitmapFactory.decodeResource(res, resId, sampled(options, reqWidth, reqHeight, res));
	}

	public static Bitmap decodeSampledBitmapFromByteArray(byte[] data, int reqWidth, int reqHeight) {
		return decodeByteArray(data, reqWidth, reqHeight, null);
	}

	private static Bitmap decodeByteArray(byte[] data, int reqWidth, int reqHeight, Resources res) {
		BitmapFactory.Options options = boundsOptions();
		// data must not be null, since data.length is read before any decode.
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		return BitmapFactory.decodeByteArray(data, 0, data.length, sampled(options, reqWidth, reqHeight, res));
	}

	/**
	 * Reads the stream to its end and closes it.
	 */
	public static Bitmap decodeSampledBitmapFromInputStreamInDeviceDensity(InputStream in, int reqWidth, int reqHeight, Context context) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		try {
			// The stream is closed even when a read fails; that IOException then reaches the
			// caller.
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
		}
		// context is used only for its resources, which set the density.
		return decodeByteArray(out.toByteArray(), reqWidth, reqHeight, context.getResources());
	}

	public static Bitmap decodeSampledBitmapFromUriInDeviceDensity(Uri uri, int reqWidth, int reqHeight, Context context) throws FileNotFoundException {
		// FileNotFoundException from opening the URI reaches the caller, while read errors after
		// that return null.
		InputStream in = context.getContentResolver().openInputStream(uri);
		try {
			return decodeSampledBitmapFromInputStreamInDeviceDensity(in, reqWidth, reqHeight, context);
		} catch (IOException e) {
			// A read error decodes to nothing, as BitmapFactory does.
			return null;
		}
	}

	/**
	 * The rotation in degrees that the media store keeps for the image, or -1 when it has none.
	 */
	public static int getOrientation(Context context, Uri uri) {
		// Only the orientation column is asked for, so it is column 0 below.
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.Images.ImageColumns.ORIENTATION }, null, null, null);
		if (cursor == null)
			return -1;
		try {
			// A missing cursor and an empty result both give -1, while a stored 0 comes back as 0,
			// so no entry can be told from no rotation.
			return cursor.moveToFirst() ? cursor.getInt(0) : -1;
		} finally {
			cursor.close();
		}
	}

	/**
	 * Shows the drawable in the view, decoded at about the screen size.
	 */
	public static void setImageBackGround(ImageView view, Resources res, int resId) {
		// The metrics follow the current orientation, so a landscape screen asks for a wider,
		// shorter decode.
		DisplayMetrics dm = res.getDisplayMetrics();
		view.setImageBitmap(decodeSampleBitmapFromResourceInDeviceDensity(res, resId, dm.widthPixels, dm.heightPixels));
	}
}
