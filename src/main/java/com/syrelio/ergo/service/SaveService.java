/*
 * A bound service that queues camera frames arriving by Messenger and saves them on its own
 * thread. Clients send MSG_SAVE_FRAME with the width in arg1, the height in arg2 and NV21 bytes in
 * obj. The handler copies each message into msgStack under its lock. The thread started in
 * onCreate takes frames from the front, sleeps 100 ms when the list is empty, and stops once
 * onDestroy clears continueWaitLoop.
 */
package com.syrelio.ergo.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.YuvImage;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.widget.Toast;

import com.syrelio.ergo.util.CommonDefine;
import com.syrelio.ergo.util.IOUtil;

import java.util.ArrayList;

public class SaveService extends Service{
	/**
	 * Static, so numbering carries on across service instances for the life of the process;
	 * saveImage raises it after each write.
	 */
	public static int count = 0;

	public static final int MSG_SAVE_FRAME = 1;

	private ArrayList<Message> msgStack;
	private volatile boolean continueWaitLoop;
	private Thread saveThread;

	@Override
	public void onCreate() {
		super.onCreate();
		msgStack = new ArrayList<Message>();
		continueWaitLoop=true;
		synchronized (msgStack) {
			msgStack=new ArrayList<Message>();
		}
		
		initSaveThread();
		saveThread.start();
	}
	
	@Override
	public void onDestroy() {
		continueWaitLoop = false;
		super.onDestroy();
	}

	final Messenger mMessenger = new Messenger(new IncomingHandler());

	class IncomingHandler extends Handler { // Handler of incoming messages from
											// clients.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SAVE_FRAME:
				synchronized (msgStack) {
					// A copy is queued because the incoming Message is recycled once handleMessage
					// returns.
					Message newMsg=Message.obtain(null, MSG_SAVE_FRAME, msg.arg1, msg.arg2,
							msg.obj);
					
					msgStack.add(newMsg);
				}
				break;
			default:
				super.handleMessage(msg);
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mMessenger.getBinder();
	}

	private void initSaveThread(){
		saveThread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				while(continueWaitLoop){
					if(!msgStack.isEmpty()){
						Message saveMsg;
						synchronized (msgStack) {
							saveMsg = msgStack.get(0);
							msgStack.remove(0);
						}
						if(saveMsg!=null){
							byte[] data = (byte[])saveMsg.obj;
							// The name is count plus one, padded to two digits: with count 4 the
							// file is saved as Ergo05.
							String name = String.format("%02d", count + 1);
							saveImage(data, name, saveMsg.arg1, saveMsg.arg2);
						}
					}
					else
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						Toast.makeText(getApplicationContext(),
								"Unexpected error occured", Toast.LENGTH_SHORT)
								.show();
					}
				}
			}
		});
	}
	public void saveImage(byte[] data, String name, int w, int h) {
		Matrix matrix = new Matrix();
		matrix.preRotate(90);
		YuvImage yuvimage = new YuvImage(data, ImageFormat.NV21, w, h, null);
		IOUtil.createNoMedia(CommonDefine.PATH_LIFTING_SHOT);
		IOUtil.saveData(yuvimage, CommonDefine.PATH_LIFTING_SHOT, "Ergo"
				+ name, matrix, this);
		count += 1;
	}
}
