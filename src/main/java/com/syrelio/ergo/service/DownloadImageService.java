/*
 * Downloads an image in the background and marks it in the data source when that succeeds.
 * onHandleIntent reads an action code, a URL and a numeric name from the extras, picks the target
 * folder by the code and calls IOUtil.createNoMedia on it. It then uses downloadFile to write
 * <name>.jpeg there; only a completed download updates the stored state for that id.
 */
package com.syrelio.ergo.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.syrelio.ergo.controller.DataSource;
import com.syrelio.ergo.util.CommonDefine;
import com.syrelio.ergo.util.IOUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadImageService extends IntentService {

	private String DEBUG = this.getClass().getName();

	public DownloadImageService() {
		super("DownloadImage Service");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null || intent.getExtras() == null)
			return;
		// Missing ints read as 0, which matches neither case, so the intent does nothing; a
		// missing URL reaches downloadFile as null and returns false.
		final int action = intent.getExtras().getInt(
				"action_download");
		final String urlString = intent.getExtras().getString(
				"url_download_image");
		final int nameID = intent.getExtras().getInt(
				"name_image_download");

		DataSource db = DataSource.getInstanceOfDataSource();
		switch (action) {
		case 200: // download avatar
			IOUtil.createNoMedia(CommonDefine.PATH_PROFILE_AVATAR);
			boolean isOK = DownloadImageService.downloadFile(urlString,
					CommonDefine.PATH_PROFILE_AVATAR + File.separator + nameID
							+ ".jpeg");
			if (isOK) {
				db.updateStateAvatar(3, nameID);
			}

			break;

		case 201: // download ergo picture
			IOUtil.createNoMedia(CommonDefine.PATH_ERGO_PICTURE);
			boolean isOKPic = DownloadImageService.downloadFile(urlString,
					CommonDefine.PATH_ERGO_PICTURE + File.separator + nameID
							+ ".jpeg");
			if (isOKPic) {
				db.updateStatePicture(3, nameID);
			}

			break;
		}

	}

	/**
	 * Returns true only when the whole stream has been copied to the file. Null arguments, a
	 * failed connection or any exception during the copy are logged and give false, and the
	 * finally block closes whichever streams were opened.
	 */
	public static final boolean downloadFile(String urlString,
			String destinationPath) {
		boolean ret = false;
		if (urlString != null && destinationPath != null) {
			InputStream is = null;
			FileOutputStream outStream = null;
			try {
				URL url = new URL(urlString);
				long startTime = System.currentTimeMillis();
				
				URLConnection ucon = url.openConnection();
				// A read that stalls for 5 seconds, or a connect that takes over 60 seconds,
				// throws and lands in the catch.
				ucon.setReadTimeout(5000);
				ucon.setConnectTimeout(60000);

				is = ucon.getInputStream();
				if (is != null) {

					BufferedInputStream inStream = new BufferedInputStream(is,
							1024 * 2);
					outStream = new FileOutputStream(
							destinationPath);
					byte[] buff = new byte[1024 * 2];

					// Read bytes (and store them) until there is nothing more
					// to read(-1)
					int len;
					// Copies 2 KB at a time until read returns -1 at the end of the stream.
					while ((len = inStream.read(buff)) != -1) {
						outStream.write(buff, 0, len);
					}

					// clean up
					outStream.flush();
					outStream.close();
					inStream.close();
					ret = true;
				}

			} catch (Exception e) {
				Log.i("DownloadImageService", "error");
			} finally {
				try {
					if (outStream != null)
						outStream.close();
					if (is != null)
						is.close();
				} catch (IOException e) {
				}
			}
		}
		return ret;
	}
}
