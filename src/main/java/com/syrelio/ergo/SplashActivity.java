/*
 * Startup screen that picks its background from the "is_professional" preference, then loads the
 * reference data on a worker thread. The download runs only while the
 * "download_data_text_when_start" preference is true, which is its default on a fresh install.
 * DataManager fetches the data and DataSource stores it. The result is kept in isFirstTime, which
 * finishPrepare writes back on the UI thread. After a failure the flag stays true, so the next
 * launch retries, and an error dialog appears whose action 4 closes the screen. After success the
 * user is sent, after one second, to MainActivity when logged in or to TermActivity otherwise.
 */
package com.syrelio.ergo;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.syrelio.ergo.controller.DataManager;
import com.syrelio.ergo.controller.DataSource;
import com.syrelio.ergo.controller.DownloadService;
import com.syrelio.ergo.model.AgeRangeDTOes;
import com.syrelio.ergo.model.BodyDTOes;
import com.syrelio.ergo.model.ExerciseDTOes;
import com.syrelio.ergo.model.ExerciseDetailDTOes;
import com.syrelio.ergo.model.ExerciseDetailModel;
import com.syrelio.ergo.model.ExerciseModel;
import com.syrelio.ergo.model.ImageIllustrateDTOes;
import com.syrelio.ergo.model.IndustryDTOes;
import com.syrelio.ergo.model.MatrixDTOes;
import com.syrelio.ergo.model.OccupationDTOes;
import com.syrelio.ergo.model.ScreenVideoDTOes;
import com.syrelio.ergo.model.SymptomDTOes;
import com.syrelio.ergo.model.VideoDTOes;
import com.syrelio.ergo.util.CommonDefine;
import com.syrelio.ergo.util.IOUtil;
import com.syrelio.ergo.view.IBaseActivity;
import com.syrelio.ergo.view.IMessage;
import com.syrelio.ergo.view.INotifyReceiver;
import com.syrelio.ergo.view.MainActivity;
import com.syrelio.ergo.view.Message;
import com.syrelio.ergo.view.TermActivity;
import com.syrelio.ergo.view.component.CustomDialog;
import com.syrelio.ergo2.R;

import java.io.File;

public class SplashActivity extends Activity implements IBaseActivity, CommonDefine {
	
	/**
	 * True means the reference data still has to be loaded. The worker thread sets it and
	 * finishPrepare reads it on the UI thread.
	 */
	private boolean isFirstTime = true;
	private RelativeLayout main;
	@Override
    public void onCreate(Bundle b) {
		super.onCreate(b);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.main);
	    main = (RelativeLayout)findViewById(R.id.relativeMain);
	    SharedPreferences prefence = PreferenceManager.getDefaultSharedPreferences(this);
	    if(prefence.getBoolean("is_professional",false) == true){
	    	main.setBackgroundResource(R.drawable.ergo_flash);
	    }else{
	    	main.setBackgroundResource(R.drawable.ergo_flash_public);
	    }
	    // Assigned before prepareData starts the worker thread that calls DataManager.
	    DataManager.context = this;
	    prepareData();
	}
	
	
	private void prepareData(){
		createAppData();
		// Read after the media folders are prepared. It defaults to true, so the first launch
		// always downloads.
		isFirstTime = PreferenceManager.getDefaultSharedPreferences(this).
				getBoolean("download_data_text_when_start", true);
		Thread prepareThread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				getDataBasefromServer();
			}
		});
		prepareThread.start();
		
	}
	
	private void createAppData(){
		IOUtil.createNoMedia(PATH_PROFILE_AVATAR);
		IOUtil.createNoMedia(PATH_ERGO_PICTURE);
		// Unlike the two folders above, the saved-photo folder has any .nomedia marker removed, so
		// the Android media scanner indexes those photos.
		File f = new File(PATH_SAVED_PHOTO,".nomedia");
		if(f.exists())
			f.delete();
	}

	private void getDataBasefromServer() {
		// Tracks success. It stays true when no download is needed, so a skipped load also counts
		// as success.
		boolean b = true;
		if(isFirstTime == true){
			
			MatrixDTOes matrixDTOes = DataManager.getArrayMatrix();
			IndustryDTOes industryDTOes = DataManager.getArrayIndustry();
			OccupationDTOes occupationDTOes = DataManager.getArrayOccupation();
			BodyDTOes bodyDTOes = DataManager.getArrayBody();
			ExerciseDTOes exerciseDTOes = DataManager.getArrayExercise();
			VideoDTOes videoDTOes = DataManager.getArrayVideo();
			AgeRangeDTOes ageRangeDTOes = DataManager.getArrayAgeRange();
			ScreenVideoDTOes screenVideoDTOes = DataManager.getArrayScreenVideo();
			SymptomDTOes symptomDTOes = DataManager.getArraySymptom();
			// All nine lists must arrive before anything is written, so a failed fetch at this
			// level leaves the stored data untouched.
			if(matrixDTOes != null && industryDTOes != null && occupationDTOes != null
					&& bodyDTOes != null && exerciseDTOes != null && videoDTOes != null 
					&& ageRangeDTOes != null && screenVideoDTOes != null && symptomDTOes != null
				){
				try {
					DataSource datasource = DataSource.getInstanceOfDataSource();
					// From here, any exception sets b to false, so the preference stays true and
					// the next launch clears and reloads everything again.
					datasource.clearDataForFirstTimeRun();
					datasource.insertListMatrix(matrixDTOes);
					datasource.insertListIndustry(industryDTOes);
					datasource.insertListOccupation(occupationDTOes);
					datasource.insertListBody(bodyDTOes);
					datasource.insertListVideo(videoDTOes);
					datasource.insertListAgeRange(ageRangeDTOes);
					datasource.insertListScreenVideo(screenVideoDTOes);
					datasource.insertListSymptom(symptomDTOes);
					datasource.insertListExercise(exerciseDTOes);
					
					// Details are fetched per exercise and illustrations per detail, and a null at
					// either level aborts the load. For example, 3 exercises with 2 details each
					// cost 3 detail requests and 6 illustration requests.
					for(ExerciseModel exs : exerciseDTOes.getArrayExercise()){
						ExerciseDetailDTOes exerciseDetailDTOes = DataManager.getArrayExerciseDetail(exs.getId());
						if(exerciseDetailDTOes != null){
							datasource.insertListExerciseDetail(exerciseDetailDTOes);
							for(ExerciseDetailModel exsDetail : exerciseDetailDTOes.getArrExerciseDetail()){
								ImageIllustrateDTOes imgIllusDTOes = DataManager.getArrayImgIllustrare(exsDetail.getId());
								if(imgIllusDTOes != null){
									datasource.insertListImageIllustrate(imgIllusDTOes);
								}else{
									throw new Exception("null Point when get data");
								}
							}
						}
						else{
							throw new Exception("null Point when get data");
						}
					}
					// Started only after every insert, so the service receives the IDs of all
					// stored images.
					Intent intentDownload = new Intent(this, DownloadService.class);
					intentDownload.putExtra("imageID", datasource.getAllImageID());
					startService(intentDownload);
				} catch (Exception e) {
					Log.d("Error : ", e.toString());
					b = false;
				}
			}
			else{
				b = false;
			}
		}
		// Leaves isFirstTime as the inverse of b: success clears it and any failure sets it again.
		if(b == false){
			this.isFirstTime = true;
		}else{
			this.isFirstTime = false;
		}
		// finishPrepare touches preferences, dialogs and handlers, so it is posted to the main
		// thread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				finishPrepare();
			}
		});
	}
	
	private void finishPrepare(){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this); 
		SharedPreferences.Editor edit = prefs.edit();
		// Persisting the flag is what makes a failed launch retry the download next time.
		edit.putBoolean("download_data_text_when_start", this.isFirstTime);
		edit.commit();
		if(isFirstTime){
			// showMessage always opens dialog type 103 with the receiver below, whatever type is
			// passed.
			showMessage(103, "Can not get data. Please check your connection and try again. Use wifi for best result");
		} else{
			boolean isLogin = prefs.getBoolean("is_login", false);
			if(isLogin){
				// The Handler is created on the UI thread. WelcomeScreen starts the next screen
				// after 1000 ms and finishes the splash so Back does not return to it.
				Handler h  = new Handler();
				Intent itentTermActivity = new Intent(getApplication(), MainActivity.class);
				h.postDelayed(new WelcomeScreen(itentTermActivity), 1000);
			}else{
				Handler h  = new Handler();
				Intent intentMain = new Intent(getApplication(),TermActivity.class);
				h.postDelayed(new WelcomeScreen(intentMain), 1000);
			}
		} 
	}
		
	
	private INotifyReceiver reciever = new INotifyReceiver() {
		
		@Override
		public void receiveNotify(IMessage msg) {
			if(msg instanceof Message){
				Message ms = ((Message)msg);
				int action = ms.getAction();
				switch(action){
				// Only action 4 from the dialog is handled. It closes the splash, and every other
				// action is ignored.
				case 4:
					finish();
				}
			}
		}

		
	};

	@Override
	public void showMessage(int messageType, String messageContent) {
		CustomDialog dialog = new CustomDialog(this,reciever);
		dialog.setDialogType(103, messageContent);
		dialog.show();
	}

	@Override
	public void showConfirm(int confirmCode, String confirmMessage) {
		// The confirm code is ignored, and the message is only shown briefly as a toast.
		Toast.makeText(this, confirmMessage, Toast.LENGTH_SHORT).show();
	}
	
	private class WelcomeScreen implements Runnable{
		private Intent myIntent;

		public WelcomeScreen(Intent intent) {
			myIntent = intent;
		}

		@Override
		public void run() {
			startActivity(myIntent);
			finish();
		}
		
	}


    
}
