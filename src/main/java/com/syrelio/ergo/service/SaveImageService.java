/*
 * Saves one camera frame per intent. The extras carry NV21 bytes, a width/height pair and a frame
 * number. The frame is rotated 90 degrees and written to the lifting-shot folder, with the number
 * as its name. IntentService handles intents one at a time in the order they arrive.
 */
package com.syrelio.ergo.service;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.YuvImage;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.widget.Toast;

import com.syrelio.ergo.util.CommonDefine;
import com.syrelio.ergo.util.IOUtil;

public class SaveImageService extends IntentService {
	
	public SaveImageService() {
		super("SaveImageService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		
		if(intent.getExtras() != null){
			byte[] data = intent.getExtras().getByteArray("data");
			int[] size = intent.getExtras().getIntArray("size");
			int count = intent.getExtras().getInt("count");
			
			Matrix matrix = new Matrix();
			matrix.preRotate(90);
			YuvImage yuvimage = new YuvImage(data, ImageFormat.NV21, size[0], size[1], null);
			IOUtil.createNoMedia(CommonDefine.PATH_LIFTING_SHOT);
			IOUtil.saveData(yuvimage, CommonDefine.PATH_LIFTING_SHOT, count + "", matrix, this);
			// Only frame number 29 sends the reply with arg1 500 to the Messenger in its extras,
			// so other frames need no messenger.
			if(count == 29){
				Messenger m = (Messenger) intent.getExtras().get("messenger");
				Message msg = new Message();
				msg.arg1 = 500;
				try {
					m.send(msg);
				} catch (RemoteException e) {
					Toast.makeText(getApplicationContext(),
							"Unexpected error occured", Toast.LENGTH_SHORT)
							.show();
				}
			}
		}
	}
}
