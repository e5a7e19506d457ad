/*
 * A bound service that saves camera frames and reports back to its client. The client binds with a
 * Messenger in the intent extras, gets this instance through LocalBinder and calls saveImage for
 * each frame. Each call rotates the NV21 data by 90 degrees, passes it to IOUtil.saveData and
 * counts it. onfinish sends a message with arg1 500 to the stored Messenger.
 */
package com.syrelio.ergo.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.YuvImage;
import android.os.Binder;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.widget.Toast;

import com.syrelio.ergo.util.CommonDefine;
import com.syrelio.ergo.util.IOUtil;

public class LocalService extends Service {

	private final IBinder mBinder = new LocalBinder();

	private Messenger mMessenger;

	@Override
	public IBinder onBind(Intent intent) {
		// The bind intent must carry extras with a "messenger" entry; onfinish sends through
		// whatever is stored here.
		mMessenger = (Messenger) intent.getExtras().get("messenger");
		return mBinder;
	}

	public class LocalBinder extends Binder {
		public LocalService getService() {
			// Return this instance of LocalService so clients can call public
			// methods
			return LocalService.this;
		}
	}

	private static final int NUM = 14;
	private int count = 0;

	public void saveImage(byte[] data, String name, int w, int h) {
		Matrix matrix = new Matrix();
		matrix.preRotate(90);
		YuvImage yuvimage = new YuvImage(data, ImageFormat.NV21, w, h, null);
		IOUtil.createNoMedia(CommonDefine.PATH_LIFTING_SHOT);
		IOUtil.saveData(yuvimage, CommonDefine.PATH_LIFTING_SHOT, name, matrix,
				this);
		count += 1;
	}

	public void test() {
		while (true) {
		}
	}

	public void onfinish() {
		Message msg = new Message();
		msg.arg1 = 500;
		try {
			mMessenger.send(msg);
		} catch (RemoteException e) {
			Toast.makeText(getApplicationContext(), "Unexpected error occured",
					Toast.LENGTH_SHORT).show();
		}
	}

	public boolean isFinish() {
		// True only when exactly 14 frames have been saved.
		return count == NUM ? true : false;
	}

}
