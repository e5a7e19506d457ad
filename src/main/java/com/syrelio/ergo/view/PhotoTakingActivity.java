/*
 * Runs a portrait camera screen that either takes one photo or records a short burst of preview
 * frames, then hands the result back to the calling activity. The surface callback opens the
 * camera in startVideo and releases it in stopVideo, and the start button picks the path from the
 * mode_camera extra: mode 0 calls takePicture and writes a JPEG, while mode 1 sends a frame every
 * 200 ms to the bound SaveService as a one-second timer counts the recording time. Either the
 * frame limit or the time limit stops the camera. If SaveService.count has not yet reached
 * NUM_IMG, a WaitTask polls it until it does, and only then are setResult and finish called. The
 * chosen preview size, the flip state and the static SaveService counter are shared across these
 * steps.
 */
package com.syrelio.ergo.view;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;
import android.widget.Toast;

import com.syrelio.ergo.activities.HelpActivity;
import com.syrelio.ergo.service.SaveService;
import com.syrelio.ergo.util.BitmapUtil;
import com.syrelio.ergo.util.CommonDefine;
import com.syrelio.ergo.view.component.CustomDialog;
import com.syrelio.ergo2.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements CommonDefine so its constants, such as PATH_ERGO_PICTURE used for the photo file, are
 * visible unqualified; the same instance is the click listener for every button.
 */
public class PhotoTakingActivity extends Activity implements View.OnClickListener, CommonDefine
{

	private Button btnStart;
	private Button btnBack;
	private Button btnHelp;
	private Button btnFlip;
	private Button btnCance;
	private Intent intentSendImage;
	private TextView tvTime;
	private TextView tvSecond;
	private TextView tvMin;
	/**
	 * Number of frame ticks already run in recording mode; it is compared with NUM_IMG before
	 * being incremented, so the ticks with count 0 through 29 each try to send a frame, 30 in all.
	 */
	private int count = 0;
	private ImageView imgPic;
	/**
	 * True while the silhouette overlay faces its default way; stored as is_flip in the default
	 * shared preferences and returned as the flip extra of a photo.
	 */
	private boolean isRight = true;
	/**
	 * Cleared once capture starts so the flip button can no longer change the overlay.
	 */
	private boolean flipable = true;
	/**
	 * Frame target: recording stops after the tick where count equals this, and WaitTask waits
	 * until SaveService.count reaches it.
	 */
	public static final int NUM_IMG = 29;
	/**
	 * Recording time limit in seconds; the seventh one-second tick exceeds it and ends the
	 * recording.
	 */
	private final long RECORD_SECONDS = 6;
	/**
	 * Message code that asks the main-thread handler to start WaitTask.
	 */
	private final int MSG_WAIT_SAVE = 10002;
	/**
	 * One-second recording clock; a java.util.Timer cannot be scheduled again after cancel, so
	 * each of these timers serves only one recording per activity instance.
	 */
	private Timer timer = new Timer();
	/**
	 * Fires every 200 ms to send the newest preview frame to SaveService.
	 */
	private Timer timerFPS = new Timer();
	/**
	 * Elapsed recording seconds, changed only on the main thread through handler.post.
	 */
	private int second = 0;
	// Create the Handler object (on the main thread by default)
	private Handler handler;
	private TimerTask timerTask;
	private TimerTask taskFPS;
	Camera mCamera;
	SurfaceView mVideoCaptureView;
	private int typeMode;
	Messenger mService = null;
	boolean mBound = false;
	/**
	 * Set only after startPreview succeeds and cleared by back, cancel or an unsupported camera;
	 * the handler ignores MSG_WAIT_SAVE while it is false.
	 */
	private boolean cameraRunning = false;
	/**
	 * Preview size picked in startVideo; reused as the decode target of the photo and as arg1/arg2
	 * of every frame message, even when a fallback picture size was applied.
	 */
	private Camera.Size size;

	/**
	 * Runs when takePicture in mode 0 delivers JPEG bytes: they are decoded through BitmapUtil
	 * with the preview size as target, re-encoded at quality 80 over temp.jpeg, and the path, flip
	 * state and surface size go back to the caller before finish.
	 */
	Camera.PictureCallback jpegPictureCallBack = new Camera.PictureCallback()
	{
		public void onPictureTaken(byte[] data, Camera camera)
		{

			String filePath = PATH_ERGO_PICTURE + File.separator + "temp.jpeg";

			Bitmap bm = BitmapUtil.decodeSampledBitmapFromByteArray(data, size.width, size.height);
			try
			{
				FileOutputStream fos = new FileOutputStream(filePath);
				bm.compress(Bitmap.CompressFormat.JPEG, 80, fos);
				fos.flush();
				fos.close();
			} catch (FileNotFoundException e)
			{
				// On FileNotFoundException nothing is written, but the steps below still return
				// the path.
				Log.d("FileNotFoundException : ", e.toString());
			} catch (IOException ex)
			{
				Toast.makeText(getApplicationContext(), ex.toString(), 
						Toast.LENGTH_SHORT).show();
			}
			// intentSendImage is the intent that started this activity, so its original extras
			// travel back along with these.
			intentSendImage.putExtra("dataPath", filePath);
			intentSendImage.putExtra("flip", isRight);
			// SIZE holds the on-screen surface width and height, not the picture size.
			intentSendImage.putExtra("SIZE", new int[] { mVideoCaptureView.getWidth(), mVideoCaptureView.getHeight() });

			setResult(RESULT_OK, intentSendImage);
			
			finish();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// A window feature has to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.photo_taking);
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = prefs.edit();
		// Resets the stored is_flip to true on every launch so it matches the initial isRight.
		editor.putBoolean("is_flip", isRight);
		editor.commit();
		intentSendImage = getIntent();
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

		btnStart = (Button) findViewById(R.id.btnStart);
		btnStart.setOnClickListener(this);
		btnBack = (Button) this.findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		btnHelp = (Button) this.findViewById(R.id.btnHelp);
		btnHelp.setOnClickListener(this);
		btnFlip = (Button) this.findViewById(R.id.btnFlip);
		btnFlip.setOnClickListener(this);
		btnCance = (Button) this.findViewById(R.id.btnCance);
		btnCance.setOnClickListener(this);
		tvSecond = (TextView)findViewById(R.id.tvSecond);
		tvMin = (TextView)findViewById(R.id.tvMin);
		tvTime = (TextView)findViewById(R.id.tvTime);
		imgPic = (ImageView) findViewById(R.id.imgFlip);
		imgPic.setScaleType(ScaleType.FIT_XY);
		
	
		mVideoCaptureView = (SurfaceView) findViewById(R.id.
				surfaceViewPhotoTaking);
		// Value 0 sets up single-photo mode; any other value gets the recording layout, though
		// only 1 starts a recording in onClick.
		typeMode = getIntent().getExtras().getInt("mode_camera");
		switch (typeMode)
		{
		case 0:
			BitmapUtil.setImageBackGround(imgPic, 
					getResources(), R.drawable.shadow);
			imgPic.setScaleType(ScaleType.FIT_XY);
			tvTime.setVisibility(View.GONE);
			tvMin.setVisibility(View.GONE);
			tvSecond.setVisibility(View.GONE);
			btnStart.setBackgroundResource(R.drawable.btn_camera);
			btnCance.setVisibility(View.GONE);

			break;
		default:
			BitmapUtil.setImageBackGround(imgPic, 
					getResources(), R.drawable.shadow_1);
			imgPic.setScaleType(ScaleType.FIT_XY);

			btnBack.setVisibility(View.GONE);
			// Recording mode shows a hint dialog on entry and hides back, leaving cancel as the
			// way out.
			CustomDialog dlg = new CustomDialog(PhotoTakingActivity.this);
			dlg.setDialogType(109,
					R.string.msg_camera_record_hint);
			dlg.show();
			break;
		}

		handler = new Handler()
		{

			@Override
			public void handleMessage(Message msg)
			{
				// Ignored once back or cancel has cleared cameraRunning, so no saving dialog
				// starts for an abandoned capture.
				if (msg != null && msg.what == MSG_WAIT_SAVE && cameraRunning)
				{
					new WaitTask().execute();
				} else
				{
					super.handleMessage(msg);
				}
			}
		};
		// The clock task is built here but scheduled only when the first preview frame arrives.
		initTimerTask();
		SurfaceHolder mVideoCaptureViewHolder = mVideoCaptureView.getHolder();
		mVideoCaptureViewHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// The camera follows the surface lifetime: opened when the surface is created and released
		// when it is destroyed, so a newly created surface opens it again.
		mVideoCaptureViewHolder.addCallback(new SurfaceHolder.Callback()
		{
			@Override
			public void surfaceDestroyed(SurfaceHolder holder)
			{
				stopVideo();
			}
			
			@Override
			public void surfaceCreated(SurfaceHolder holder)
			{				
				startVideo();
			}
			
			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int w, int h)
			{
			}
		});
	}

	/**
	 * Starts recording mode: resets the static SaveService.count and installs a preview callback
	 * whose first frame starts both timers, so timing begins with real frame data rather than with
	 * the button press.
	 */
	private void setPreviewCallBackFrame()
	{
		SaveService.count = 0;
		mCamera.setPreviewCallback(
				new Camera.PreviewCallback()
		{
			// Newest frame from the camera; the 200 ms task sends whatever array is here, so one
			// frame can be sent twice if no newer one arrived.
			private byte[] lastFrame;
			private boolean isFirst = true;
			
			protected void finalize() throws Throwable
			{
				lastFrame = null;
				super.finalize();
			}
			
			@Override
			public synchronized void onPreviewFrame(byte[] data, Camera camera)
			{
				try
				{
					lastFrame = data;
					if (isFirst)
					{
						// Sends frames through saveData; on the tick where count equals NUM_IMG it
						// cancels both timers, releases the camera and calls callPhotoPreview, all
						// on the Timer thread.
						taskFPS = new TimerTask()
						{
							@Override
							public void run()
							{
								saveData(lastFrame);
								
								if (count == NUM_IMG)
								{
									timerFPS.cancel();
									timer.cancel();
									stopVideo();
									callPhotoPreview();
								}
								count++;
							}
						};
						
						// Frames every 200 ms from now and the clock every 1000 ms after 50 ms:
						// the 30th frame falls at about 5800 ms, before the seventh clock tick at
						// 6050 ms, so at nominal timing the frame limit ends recording first.
						timerFPS.schedule(taskFPS, 0, 200);
						timer.schedule(timerTask, 50, 1000);
						// Cleared so later frames only update lastFrame.
						isFirst = false;
					}
				} catch (Exception ex)
				{
					Log.e("CameraTest", "addCallbackBuffer error "+ ex.getMessage());
				}
			}
		});
	}

	/**
	 * Opens the default camera, sets preview size, picture size and portrait orientation with up
	 * to three attempts, then attaches the surface and starts the preview. If opening or starting
	 * the preview fails, mCamera stays null, which the start button checks.
	 */
	private void startVideo() 
	{
		
		SurfaceHolder mVideoCaptureViewHolder = null;
		try 
		{
			mCamera = Camera.open(); // utilize the default camera that
			// is available
		} catch (RuntimeException e)
		{
			Log.e("CameraTestFail", e.getMessage());
			return;
		}
		mCamera.setErrorCallback(new Camera.ErrorCallback()
		{
			@Override
			public void onError(int error, Camera camera)
			{
			}
		});
		Camera.Parameters parameters = mCamera.getParameters();
		List<Size> sizes = parameters.getSupportedPreviewSizes();
		Size optimalSize = getOptimalPreviewSize(sizes, 
				mVideoCaptureView.getWidth(),
				mVideoCaptureView.getHeight());
		final int[] parametersSize = new int[] { optimalSize.width, optimalSize.height };
		try
		{
			size = optimalSize;
			// First attempt: picture size equal to the preview size.
			parameters.setPictureSize(optimalSize.width, optimalSize.height);
			parameters.setPictureFormat(ImageFormat.JPEG);
			parameters.setPreviewSize(parametersSize[0], parametersSize[1]);
			parameters.set("orientation", "portrait");
			mCamera.setDisplayOrientation(90);
			mCamera.setParameters(parameters);
		} catch (RuntimeException e1)
		{
			// Second attempt replaces the picture size with 1280x720; the preview size set above
			// is still in parameters.
			try
			{
				size = optimalSize;
				parameters.setPictureSize(optimalSize.width, optimalSize.height);
				parameters.setPictureSize(1280, 720);
				parameters.setPictureFormat(ImageFormat.JPEG);
				parameters.set("orientation", "portrait");
				mCamera.setDisplayOrientation(90);
				mCamera.setParameters(parameters);
			} catch (RuntimeException e2)
			{
				// Third attempt uses 1920x1080; size keeps the optimal preview size in every
				// attempt.
				try
				{
					size = optimalSize;
					parameters.setPictureSize(optimalSize.width, optimalSize.height);
					parameters.setPictureSize(1920, 1080);
					parameters.setPictureFormat(ImageFormat.JPEG);
					parameters.set("orientation", "portrait");
					mCamera.setDisplayOrientation(90);
					mCamera.setParameters(parameters);
				}
				catch (RuntimeException e3)
				{
					// No attempt was accepted: the controls are disabled, the camera released and
					// the screen closed.
					cameraRunning = false;
					btnFlip.setEnabled(false);
					btnHelp.setEnabled(false);
					btnStart.setEnabled(false);
					Toast.makeText(this,
							"Your camera is not supported by this app",
							Toast.LENGTH_SHORT).show();
					stopVideo();
					finish();
					return;
				}
			}
		}
		
		if(mVideoCaptureView != null)
		{
			mVideoCaptureViewHolder = mVideoCaptureView.getHolder();
		}
		try
		{
			// A failure here is only shown as a toast; the preview is still started below.
			mCamera.setPreviewDisplay(mVideoCaptureViewHolder);
		}
		catch (Throwable ex) 
		{
			Toast.makeText(getApplicationContext(), ex.toString(),
					Toast.LENGTH_SHORT).show();
		}
		
		try
		{
			mCamera.startPreview();
			cameraRunning = true;
		} 
		catch (Throwable ex)
		{
		
			// Preview could not start: releasing and nulling mCamera leaves cameraRunning false
			// and makes btnStart do nothing.
			mCamera.release();
			mCamera = null;
			
		}
		
	}
	/**
	 * Picks a preview size for the portrait view: first a size whose landscape ratio is within
	 * 0.05 of the view's height over width and whose height is closest to the view width, else the
	 * widest size not wider than the view height, else the widest not wider than the view width;
	 * null when sizes is null or nothing fits.
	 */
	private Size getOptimalPreviewSize(List<Camera.Size> sizes, int w,
										int h)
	{
		final double ASPECT_TOLERANCE = 0.05;
		// The camera's sizes are landscape and the portrait view is turned 90 degrees, so a size's
		// width is matched to the view's height. Example: a 1080x1920 view and a 1920x1080 size
		// both give a ratio of about 1.78.
		double targetRatio = (double) h / w;
		if (sizes == null)
		{
			return null;
		}

		Size optimalSize = null;
		double minDiff = Double.MAX_VALUE;

		int targetHeight = w;

		// Try to find an size match aspect ratio and size
		for (Size size : sizes)
		{
			double ratio = (double) size.width / size.height;
			if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE)
			{
				continue;
			}
			// Among sizes whose ratio matches, the one whose height is closest to the view width
			// wins.
			if (Math.abs(size.height - targetHeight) < minDiff)
			{
				optimalSize = size;
				minDiff = Math.abs(size.height - targetHeight);
			}
		}

		// Cannot find the one match the aspect ratio, ignore the requirement
		if (optimalSize == null)
		{
			// Sorts the caller's list in place, widest first, so each loop below takes the largest
			// width within its bound. Example: a 1080x1920 view offered only 2048x1536 and
			// 1600x1200 gets 1600x1200, the first width not above 1920.
			Collections.sort(sizes, new Comparator<Size>() {
				@Override
				public int compare(Size s1, Size s2)
				{
					Integer w1 = s1.width;
					Integer w2 = s2.width;
					return w2.compareTo(w1);
				}
			});
			for (Size size : sizes)
			{
				if (size.width <= h)
				{
					optimalSize = size;
					break;
				}
			}
			if (optimalSize == null)
			{
				for (Size size : sizes)
				{
					if (size.width <= w)
					{
						optimalSize = size;
						break;
					}
				}
			}
		}
		return optimalSize;
	}
	
	
	/**
	 * Calls Camera.setDisplayOrientation through reflection, looked up at run time; any lookup or
	 * invocation exception is shown as a toast instead of being thrown.
	 */
	protected void setDisplayOrientation(Camera camera, int angle) {
		       Method downPolymorphic;
		       try
		       {
		           downPolymorphic = camera.getClass().getMethod("setDisplayOrientation", new Class[] { int.class });
		           if (downPolymorphic != null)
		               downPolymorphic.invoke(camera, new Object[] { angle });
		       }
		       catch (Exception e1)
		       {
		    	   Toast.makeText(getApplicationContext(), e1.toString(),
		    			   Toast.LENGTH_SHORT).show();
		       }
	   }
	
	/**
	 * Stops the preview, detaches the callback and surface, then releases the camera; mCamera is
	 * nulled even when setPreviewDisplay throws IOException, so repeated calls from buttons,
	 * timers and the surface callback do nothing.
	 */
	private void stopVideo()
	{
		if (mCamera != null) 
		{
			try
			{
				mCamera.stopPreview();
				mCamera.setPreviewCallbackWithBuffer(null);
				mCamera.setPreviewDisplay(null);
				mCamera.release();
			} catch (IOException ioe)
			{
				Toast.makeText(getApplicationContext(), ioe.toString(),
						Toast.LENGTH_SHORT).show();
				Log.v("DEBUG", ioe.getMessage());
			}
			mCamera = null;
		}
	}
	
	@Override
	public void onClick(View v) 
	{
		Intent intentHelp = null;
		switch (v.getId())
		{
			// Back is shown only in photo mode; the buttons are disabled first so no further taps
			// reach a released camera.
			case R.id.btnBack:
				cameraRunning = false;
				btnFlip.setEnabled(false);
				btnHelp.setEnabled(false);
				btnStart.setEnabled(false);
				stopVideo();
				finish();
				break;
			case R.id.btnHelp:
				intentHelp = new Intent(this, HelpActivity.class);
				if (typeMode == 0)
				{
					intentHelp.putExtra("type", "sit");
					startActivity(intentHelp);
					Log.w("put sit", "1");

				} else
				{
					intentHelp.putExtra("type", "lift");
					startActivity(intentHelp);
					Log.w("put lift", "1");
				}
				break;
	
			case R.id.btnStart:
				// No camera when it could not be opened (busy) or its preview failed to start.
				if (mCamera == null)
				{
					break;
				}
				// Capture can start only once: flip and help are locked, and btnStart stops taking
				// clicks in both modes.
				flipable = false;
				btnFlip.setEnabled(false);
				btnHelp.setEnabled(false);
				switch (typeMode)
				{
					case 0:
						btnStart.setClickable(false);
						btnStart.setBackgroundResource(R.drawable.btn_camera);
						// No shutter or raw callback is passed; the result arrives only through
						// jpegPictureCallBack.
						mCamera.takePicture(null, null, jpegPictureCallBack);
						break;
						
					case 1:
						btnStart.setClickable(false);
						btnStart.setBackgroundResource(R.drawable.btn_record_bright);
						// Recording waits for the first preview frame, whose callback starts the
						// timers.
						setPreviewCallBackFrame();
						break;
				}
				break;
			// Toggles the overlay between the default and mirrored silhouette for the current mode
			// and stores the new state as is_flip.
			case R.id.btnFlip:
				if (flipable)
				{
					isRight = !isRight;
					if (isRight)
					{
						if (typeMode == 0)
						{
							BitmapUtil.setImageBackGround(imgPic,
									getResources(), R.drawable.shadow);
							imgPic.setScaleType(ScaleType.FIT_XY);
						} else
						{
							BitmapUtil.setImageBackGround(imgPic,
									getResources(), R.drawable.shadow_1);
							imgPic.setScaleType(ScaleType.FIT_XY);
						}
					} else
					{
						if (typeMode == 0)
						{
							BitmapUtil.setImageBackGround(imgPic,
									getResources(), R.drawable.shadow_flip);
							imgPic.setScaleType(ScaleType.FIT_XY);
						} else
						{
							BitmapUtil.setImageBackGround(imgPic,
									getResources(), R.drawable.shadow_1_flip);
							imgPic.setScaleType(ScaleType.FIT_XY);
						}
					}
					SharedPreferences prefs = PreferenceManager
							.getDefaultSharedPreferences(this);
					SharedPreferences.Editor editor = prefs.edit();
					editor.putBoolean("is_flip", isRight);
					editor.commit();
				}
				break;
			// Cancel exists only in recording mode; it cancels both timers too so no tick runs
			// after the camera is released.
			case R.id.btnCance:
				cameraRunning = false;
				btnFlip.setEnabled(false);
				btnHelp.setEnabled(false);
				btnStart.setEnabled(false);
				timerFPS.cancel();
				timer.cancel();
				stopVideo();
				finish();
				break;
		}
	}

	/**
	 * Called when recording ends by frame count or by time. If SaveService.count has already
	 * reached NUM_IMG the result is returned at once; otherwise the main-thread handler is asked
	 * to start WaitTask.
	 */
	private void callPhotoPreview() 
	{
		if(SaveService.count < NUM_IMG)
		{
			Message msg = Message.obtain(null,MSG_WAIT_SAVE);
			if(handler != null)
			{
				handler.sendMessage(msg);
			}
		}
		else
		{
			setActivityResult();
		} 
	}
	
	/**
	 * Returns the calling intent, with the two extras added, as an OK result and closes the
	 * screen.
	 */
	private void setActivityResult() 
	{
		intentSendImage.putExtra("ACTION_ADD_VIEW", 1);
		intentSendImage.putExtra("TYPE_VIEW", 
									84);
		setResult(RESULT_OK, intentSendImage);
		finish();
	}

	/**
	 * Builds the one-second clock: Timer threads must not touch views, so each tick posts its work
	 * to handler, which runs on the main thread.
	 */
	private void initTimerTask() 
	{
		timerTask = new TimerTask() 
		{	
			@Override
			public void run()
			{
				handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						// Count the elapsed recording seconds and stop once the limit is passed
						second+=1;
						// tvSecond shows 01 to 06. Tick 7 passes RECORD_SECONDS and stops recording.
						if(second <= RECORD_SECONDS)
						{
							tvSecond.setText(String.format("%02d", second));
						}
						else
						{
							timerFPS.cancel();
							timer.cancel();
							stopVideo();
							callPhotoPreview();
						}
					}
				});
			}
		};
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
	    // Bind to SaveService
	    Intent intentService = new Intent(this, SaveService.class);
		// Binding creates or connects to SaveService; frames are delivered only after
		// onServiceConnected sets mBound.
		bindService(intentService, mConnection, Context.BIND_AUTO_CREATE);
	}
	
	@Override
	protected void onStop() 
	{
		super.onStop();
		// After unbinding, later frame ticks find mBound false and drop their frames.
		if (mBound) 
		{
	          unbindService(mConnection);
	          mBound = false;
	    }
	}
	
	private ServiceConnection mConnection = new ServiceConnection() 
	{
		
	    public void onServiceConnected(ComponentName className,
	            IBinder service)
	    {
	        // Wraps the service binder so frames can be sent as Messages.
	        mService = new Messenger(service);
	        mBound = true;
	    }

	    public void onServiceDisconnected(ComponentName name) 
	    {
	        mBound = false;
	    }
	};
	
	/**
	 * Sends one frame to SaveService as what 1, arg1 width, arg2 height and the raw bytes as obj;
	 * returns without sending while not bound.
	 */
	private void saveData(byte[] mData)
	{
		if (!mBound)
		{
			return;
		}
		
		Message msg = Message.obtain(null, 1, size.width, size.height);
		msg.obj = mData;
        try
		{
			mService.send(msg);	
		}catch (RemoteException e)
		{
			Toast.makeText(getApplicationContext(), e.toString(),
					Toast.LENGTH_SHORT).show();
		}
		
	}
	
    /**
     * Shows a saving dialog, polls SaveService.count every 100 ms off the main thread until it
     * reaches NUM_IMG, then dismisses the dialog and returns the result.
     */
    private class WaitTask extends AsyncTask<Void, Void, Void>
	{
		
		private CustomDialog dlg;
		@Override
		protected void onPreExecute()
		{
			if(dlg == null)
			{
				dlg = new CustomDialog(PhotoTakingActivity.this);
				dlg.setDialogType(11,
								  R.string.dialog_saving);
			}
			dlg.show();
			super.onPreExecute();
		}
		
		@Override
		protected Void doInBackground(Void... params)
		{
			// There is no timeout: the loop ends only when SaveService.count reaches NUM_IMG.
			while (SaveService.count < NUM_IMG)
			{
				try
				{
					Thread.sleep(100);
				}
				catch (InterruptedException ex)
				{
					Toast.makeText(getApplicationContext(), ex.toString(),
							Toast.LENGTH_SHORT).show();
				}
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			if(dlg != null && dlg.isShowing())
			{
				dlg.dismiss();
			}
			setActivityResult();
		}
	}

}
