/*
 * Keeps the app's local SQLite data and maps it to and from model objects through one process-wide
 * instance of this class. Bulk insert methods copy lists of reference data into their tables,
 * while the startup methods chain profile, history, pain, picture and evaluation inserts, each
 * keyed by the local row id of the row inserted just before it. Read methods walk cursors into
 * models, and the "NotUpdate" queries select rows whose state column is 0. Update and delete
 * methods change those state columns or remove rows together with their image files. Every query
 * goes through the static database field, which open() or a direct helper call must assign first,
 * and many methods synchronize on the shared lock string.
 */
package com.syrelio.ergo.controller;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.util.Log;

import com.syrelio.ergo.Ergo;
import com.syrelio.ergo.model.AgeRangeDTOes;
import com.syrelio.ergo.model.AgeRangeModel;
import com.syrelio.ergo.model.AlarmModel;
import com.syrelio.ergo.model.AnalystResult;
import com.syrelio.ergo.model.BodyDTOes;
import com.syrelio.ergo.model.BodyModel;
import com.syrelio.ergo.model.BodyPartModel;
import com.syrelio.ergo.model.ExerciseDTOes;
import com.syrelio.ergo.model.ExerciseDetailDTOes;
import com.syrelio.ergo.model.ExerciseDetailModel;
import com.syrelio.ergo.model.ExerciseModel;
import com.syrelio.ergo.model.HistoryDTOes;
import com.syrelio.ergo.model.HistoryModel;
import com.syrelio.ergo.model.ImageIllustrateDTOes;
import com.syrelio.ergo.model.ImageIllustrateModel;
import com.syrelio.ergo.model.IndustryDTOes;
import com.syrelio.ergo.model.IndustryModel;
import com.syrelio.ergo.model.ItemListModel;
import com.syrelio.ergo.model.MatrixDTOes;
import com.syrelio.ergo.model.MatrixModel;
import com.syrelio.ergo.model.OccupationDTOes;
import com.syrelio.ergo.model.OccupationModel;
import com.syrelio.ergo.model.PictureDTOes;
import com.syrelio.ergo.model.PictureEvaluationDTOes;
import com.syrelio.ergo.model.PictureEvaluationModel;
import com.syrelio.ergo.model.PictureModel;
import com.syrelio.ergo.model.ProfileDTOes;
import com.syrelio.ergo.model.ProfileModel;
import com.syrelio.ergo.model.ProfilePainDTOes;
import com.syrelio.ergo.model.ProfilePainModel;
import com.syrelio.ergo.model.ProfilePainItemModel;
import com.syrelio.ergo.model.ScreenVideoDTOes;
import com.syrelio.ergo.model.ScreenVideoModel;
import com.syrelio.ergo.model.SkeletonModel;
import com.syrelio.ergo.model.SymptomDTOes;
import com.syrelio.ergo.model.SymptomModel;
import com.syrelio.ergo.model.UserModel;
import com.syrelio.ergo.model.VideoDTOes;
import com.syrelio.ergo.model.VideoModel;
import com.syrelio.ergo.service.DownloadImageService;
import com.syrelio.ergo.util.Base64Util;
import com.syrelio.ergo.util.CommonDefine;
import com.syrelio.ergo.util.CommonUtil;
import com.syrelio.ergo.util.URLUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class DataSource {

	
	/**
	 * The one handle every query in this class uses; open() and most read methods reassign it from
	 * the helper just before querying, so its value is whatever the last caller fetched.
	 */
	private static SQLiteDatabase database;
	/**
	 * Created only when null, so it outlives clearInstance: a DataSource built after clearInstance
	 * reuses this same helper object.
	 */
	private static MySQLiteHelper dbHelper;
	/**
	 * Holds the singleton; assigned both by the constructor and by getInstanceOfDataSource, and
	 * reset to null only in clearInstance.
	 */
	private static DataSource me ;
	/**
	 * Monitor for the synchronized blocks below; being a public string literal, it is interned, so
	 * any class that synchronizes on the literal "dbLock" shares this same monitor.
	 */
	public static final String lock = "dbLock";
	/**
	 * Application context from Ergo; used only to start the download service and cleared by
	 * clearInstance.
	 */
	private Context mContext; 
       
    /**
     * A single Intent reused for every download request; each caller overwrites its three extras
     * before startService, which is why the callers do so while holding lock.
     */
    private Intent intentServiceDownload;
	/**=======================Constructors=====================**/	
	
	
	private DataSource(){
		// The helper is static, so only the first construction creates it.
		if (dbHelper == null)
                    dbHelper = new MySQLiteHelper(Ergo.getAppContext());
		
                // The application context is taken instead of an activity context, so the instance
                // does not hold on to any screen.
                mContext = Ergo.getAppContext();
                // The target service class is fixed here; only extras change per request.
                intentServiceDownload = new Intent(mContext,
                                 DownloadImageService.class);
        
		// Redundant with getInstanceOfDataSource, but it also makes a bare constructor call
		// register itself as the singleton.
		me = this;
	}

	
	/**
	 * Creates the instance on the first call and returns that same object on every later call
	 * until clearInstance resets it.
	 */
	public static final DataSource getInstanceOfDataSource(){
		// This check is not synchronized, so callers are expected to reach it first from one
		// thread.
		if (me == null)
			me = new DataSource();
		return me;
	}
	
        /**
         * Closes the shared helper and drops the instance so the next getInstanceOfDataSource call
         * builds a fresh one; when no instance exists only the reset of me happens.
         */
        public static final void clearInstance(){
            if (me != null){
                /*Close opened database*/
                dbHelper.close();
                // Clearing these on the old instance stops any stale reference to it from starting
                // the service.
                me.mContext = null;
                me.intentServiceDownload = null;
            }
            // Runs even when me was already null, so repeated calls are harmless.
            me = null;
        }
	
	
	/**=======================Functions=====================**/
	
	public void open () throws SQLException{
		// Assigns the shared static handle; close() does not undo this, so the handle stays usable
		// after a method's open/close pair.
		database = dbHelper.getWritableDatabase();
	}
	
	/**
	 * Leaves the shared connection open. Methods pair open() with close(), but only clearInstance
	 * closes the helper.
	 */
	public void close (){
            //nothing here
	}
        //for first time run  => delete all the data
        public void clearDataForFirstTimeRun(){
            // Empties eleven reference tables in one locked block; a null where clause deletes
            // every row, and Profile, history, Picture, pictureEvaluation, profile_pain, alarm and
            // user keep their rows.
            synchronized (lock)
                {
                    open();
                    //delete all the data
                    database.delete("Matrix", null, null);
                    database.delete("Industry", null, null);
                    database.delete("Occupation", null, null);
                    database.delete("Body", null, null);
                    database.delete("Video", null, null);
                    database.delete("AgeRange", null, null);
                    database.delete("ScreenVideoHelp", null, null);
                    database.delete("Symptom", null, null);
                    database.delete("Exercise", null, null);	
                    database.delete("ExerciseDetail", null, null);
                    database.delete("ImageIllustrate", null, null);
                    close();
                }
        }
       /**
        * Inserts one Matrix row per list item, each insert committing on its own; a null
        * listMatrix or null array throws before anything is written, and a row that insert rejects
        * gives -1 silently while the loop continues.
        */
       public  void insertListMatrix (MatrixDTOes listMatrix){
           synchronized (lock)
               {
                   open();
                   MatrixModel matrix;
                   ContentValues values;
                   for (int iMatrix = 0;iMatrix < listMatrix.getArrayMatrix().size(); iMatrix++)
                   {
                       matrix = listMatrix.getArrayMatrix().get(iMatrix);
                       values = new ContentValues();
                       // The server-side matrix id is stored as matrix_ID, which getExIDByMatrix
                       // later looks up.
                       values.put("matrix_ID", matrix.getId());
                       values.put("bodyPartName", matrix.getBodyPart());
                       values.put("exerciseID", matrix.getExerciseId());
                       values.put("good", matrix.getGood());
                       values.put("normal", matrix.getNormal());
                       // The three point codes go into point1 to point3; querryMatrix does not
                       // read these columns back.
                       values.put("point1", matrix.getPointCode1());
                       values.put("point2", matrix.getPointCode2());
                       values.put("point3", matrix.getPointCode3());
                       values.put("postureType", matrix.getPostureType());
                       values.put("resultBad", matrix.getResultBad());
                       values.put("resultGood", matrix.getResultGood());
                       values.put("resultNormal", matrix.getResultNormal());
                       values.put("tipBad", matrix.getTipBad());
                       values.put("tipGood", matrix.getTipGood());
                       values.put("tipNormal", matrix.getTipNormal());
                       values.put("type", matrix.getType());
                       database.insert("Matrix", null, values);
                   }
                   close();
               }		
       }
       /**
        * One Industry row per item with only id and name; getAllIndustry reads them back by column
        * position, id first.
        */
       public  void insertListIndustry(IndustryDTOes listIndustry){
           synchronized (lock)
               {
                   open();
                   IndustryModel industry;
                   ContentValues values;
                   for (int iIndustry = 0;iIndustry < listIndustry.getArrayIndustry().size();iIndustry++){
                           industry = listIndustry.getArrayIndustry().get(iIndustry);
                           values = new ContentValues();
                           values.put("industry_ID", industry.getId());
                           values.put("name", industry.getName());

                           database.insert("Industry", null, values);
                   }
                   close();
           }		
           
       }
       /**
        * Same pattern as insertListIndustry for the Occupation table, read back positionally by
        * getAllOccupation.
        */
       public  void insertListOccupation(OccupationDTOes listOccupation){
           synchronized (lock)
               {
                   open();

                   OccupationModel Occupation;
                   ContentValues values;
                   for (int iOccupation = 0;iOccupation < listOccupation.getArrayOccupation().size();iOccupation++){
                           Occupation = listOccupation.getArrayOccupation().get(iOccupation);
                           values = new ContentValues();
                           values.put("occupation_ID", Occupation.getId());
                           values.put("name", Occupation.getName());
                           database.insert("Occupation", null, values);
                   }
                   close();
           }		
           
       }
       /**
        * Body rows written here supply the body-part order and names that getDiscomfort builds its
        * labels from.
        */
       public  void insertListBody(BodyDTOes listBody){
           synchronized (lock)
               {
                   open();

                   BodyModel body;
                   ContentValues values;
                   for (int iBody = 0;iBody < listBody.getArrayBody().size();iBody++){
                           body = listBody.getArrayBody().get(iBody);
                           values = new ContentValues();
                           values.put("body_ID", body.getId());
                           values.put("name", body.getName());
                           database.insert("Body", null, values);
                   }

                   close();
           }		
           
       }
       /**
        * Stores id, name and tip; getAllExercise reads them positionally in that order.
        */
       public  void insertListExercise(ExerciseDTOes listExercise){
           synchronized (lock)
               {
                   open();
                   ExerciseModel Exercise;
                   ContentValues values;
                   for (int iExercise = 0;iExercise < listExercise.getArrayExercise().size();iExercise++){
                           Exercise = listExercise.getArrayExercise().get(iExercise);
                           values = new ContentValues();
                           values.put("exercise_ID", Exercise.getId());
                           values.put("name", Exercise.getName());
                           values.put("tip", Exercise.getTip());

                           database.insert("Exercise", null, values);
                   }
                   close();
           }		
           
       }
       /**
        * Each detail row carries its exercise id, which getExerciseDetailByExerID filters on.
        */
       public  void insertListExerciseDetail(ExerciseDetailDTOes listExerciseDetail){
           synchronized (lock)
               {
                   open();
                   ExerciseDetailModel ExerciseDetail;
                   ContentValues values;
                   for (int iExerciseDetail = 0;iExerciseDetail < listExerciseDetail.getArrExerciseDetail().size();iExerciseDetail++){
                           ExerciseDetail = listExerciseDetail.getArrExerciseDetail().get(iExerciseDetail);
                           values = new ContentValues();
                           values.put("detail_ID", ExerciseDetail.getId());
                           values.put("exercise_ID", ExerciseDetail.getExerciseID());
                           values.put("description", ExerciseDetail.getDescription());

                           database.insert("ExerciseDetail", null, values);
                   }
                   close();
           }
           
       }
       /**
        * Video rows are read back by getAllVideoID, getAllVideoHelp and getVideoByType; type is
        * the column getVideoByType matches.
        */
       public  void insertListVideo(VideoDTOes listVideo){
           synchronized (lock)
               {
                   open();
                   VideoModel Video;
                   ContentValues values;
                   for (int iVideo = 0;iVideo < listVideo.getArrayVideo().size();iVideo++){
                           Video = listVideo.getArrayVideo().get(iVideo);
                           values = new ContentValues();
                           values.put("video_ID", Video.getId());
                           values.put("name", Video.getName());
                           values.put("path", Video.getPath());
                           values.put("type", Video.getType());

                           database.insert("Video", null, values);
                   }
                   close();
           }
		
       }
       /**
        * Age bounds are stored as given; getAllAge reads them back as strings.
        */
       public  void insertListAgeRange(AgeRangeDTOes listAgeRange){
           synchronized (lock)
               {
                   open();
                   AgeRangeModel ageRange;
                   ContentValues values;
                   for (int iAge = 0;iAge < listAgeRange.getArrayAgeRange().size();iAge++){
                           ageRange = listAgeRange.getArrayAgeRange().get(iAge);
                           values = new ContentValues();
                           values.put("AgeRange_ID", ageRange.getId());
                           values.put("ageBegin", ageRange.getAgeBegin());
                           values.put("ageEnd", ageRange.getAgeEnd());
                           database.insert("AgeRange", null, values);
                   }
                   close();
           }
		
       }
       /**
        * Rows go to the ScreenVideoHelp table, which only clearDataForFirstTimeRun touches again
        * in this class.
        */
       public  void insertListScreenVideo(ScreenVideoDTOes listScreenVideo){
           synchronized (lock)
               {
                   open();
                   ScreenVideoModel ScreenVideo;
                   ContentValues values;
                   for (int iScreen = 0;iScreen < listScreenVideo.getArrayScreenVideo().size();iScreen++){
                           ScreenVideo = listScreenVideo.getArrayScreenVideo().get(iScreen);
                           values = new ContentValues();
                           // The screen id, not a row id, becomes the ScreenVideoID column.
                           values.put("ScreenVideoID", ScreenVideo.getScreenID());
                           values.put("videoID", ScreenVideo.getVideoID());
                           values.put("ScreenName", ScreenVideo.getScreenName());

                           database.insert("ScreenVideoHelp", null, values);
                   }
                   close();
           }
           
       }
       /**
        * Inserts each profile, starts an avatar download for it, then pulls and inserts its
        * histories keyed by the new local id. Returns the local id of the last profile handled, 0
        * for an empty list, or -1 if that last insert failed. The lock is held only around each
        * insert, not the whole loop.
        */
       public  int insertListProfile(ProfileDTOes listProfile){
           int local_id = 0;
           PreferenceManager.getDefaultSharedPreferences(mContext);
           for(ProfileModel item : listProfile.getArrayProfile())
           {        
               // These setters change only the passed-in model; the row below is written with its
               // own literal state values.
               item.setState(1);
               item.setAvatarState(2);
               ContentValues values = new ContentValues();
				values.put("ageRange", item.getAgeRange());
				values.put("beginWork", item.getBeginWork());
				values.put("gender", item.getGender());
				values.put("industryID", item.getIndustryID());
				values.put("name", item.getName());
				values.put("occupation", item.getOccupationID());
				values.put("regionCode", item.getRegionCode());
				values.put("remark", item.getRemark());
				values.put("profile_ID", item.getProfileID());
				// Every profile inserted here gets profileState 3 regardless of the model's state,
				// unlike insertProfile, which copies the model's value.
				values.put("profileState", 3);
				values.put("avatarState", 2);
				//insert profile pain
				String strProfilePain = "";
				
				// The profile pain arrives Base64 encoded; if decoding throws, the row keeps the
				// empty string set above.
				try {
					strProfilePain = Base64Util.decodeString(item.getProfilePain());
				} catch (UnsupportedEncodingException e) {
					Log.d("Error", "Exception e  = " + e.toString());
				}
				
				values.put("profilePain", strProfilePain);
                                // The insert and the startService call share one lock hold so no
                                // other locked caller can overwrite the shared intent's extras in
                                // between.
                                synchronized (lock)
                                {
                                    open();
                                    local_id = (int)database.insert("Profile", null, values);
                                    // SQLiteDatabase.insert returns -1 on failure, and then no
                                    // download is requested.
                                    if(local_id!=-1)
                                    {
                                        // Action code 200 is the value this method passes;
                                        // insertPictureStartApp passes 201 for pictures.
                                        intentServiceDownload.putExtra("action_download", 200);
                                        // The new local row id is passed as the image name, so the
                                        // avatar is tied to profile_ID_Local rather than the
                                        // server id.
                                        intentServiceDownload.putExtra("name_image_download", local_id);
                                        intentServiceDownload.putExtra("url_download_image",URLUtil.getURLDownloadAvatar(item.getProfileID()));
                                        this.mContext.startService(intentServiceDownload);
                                    }

                                    close();	
                                }

				//add new data from remote
				
				HistoryDTOes historyDTOes = DataManager.getAllHistoryByProfileID(item.getProfileID());
				// A null result skips history import; note that local_id is passed on even when it
				// is -1.
				if(historyDTOes!=null)
				{
                                    insertListHistory(historyDTOes, local_id);
				}
           }

            // Only the last loop iteration's id survives; earlier profiles' ids are not returned.
            return local_id;
            
	}
       /**
        * Inserts a single profile without taking lock, copying every field from the model,
        * including state, avatar state and the still-encoded pain string; returns the new local id
        * or -1.
        */
       public int insertProfile(ProfileModel profile){
           int id_local;
           open();
           ContentValues values = new ContentValues();
           values.put("ageRange", profile.getAgeRange());
           values.put("beginWork", profile.getBeginWork());
           values.put("gender", profile.getGender());
           values.put("industryID", profile.getIndustryID());
           values.put("name", profile.getName());
           values.put("occupation", profile.getOccupationID());
           // The model's userID lands in the professtionalID column, which getCountProfile filters
           // on.
           values.put("professtionalID", profile.getUserID());
           values.put("professtionalIDLocal", profile.getUserIdLocal());
           values.put("regionCode", profile.getRegionCode());
           values.put("remark", profile.getRemark());
           values.put("profilePain", profile.getProfilePain());
           values.put("profile_ID", profile.getProfileID());
           values.put("profileState", profile.getState());
           values.put("avatarState", profile.getAvatarState());
           id_local = (int) database.insert("Profile", null, values);
           close();
           return id_local;
               
	}
        /**
         *Insert symptom to local database
         * @param listSymptom
         */
       public  void insertListSymptom(SymptomDTOes listSymptom){

           // One Symptom row per item; Symptom_BodyID is the column getSymptomNameByBodyID filters
           // on.
           synchronized (lock)
               {
                   open();
                   SymptomModel Symptom;
                   ContentValues values;
                   for (int iSymptom = 0;iSymptom < listSymptom.getArrSymptomModel().size();iSymptom++){
                           Symptom = listSymptom.getArrSymptomModel().get(iSymptom);
                           values = new ContentValues();
                           values.put("SymptomID", Symptom.getId());
                           values.put("SymptomName", Symptom.getName());
                           values.put("Symptom_BodyID", Symptom.getBodyID());
                           database.insert("Symptom", null, values);
                   }
                   close();
           }

           
       }

		/**
		 * For each history, inserts a row under the given local profile id, then imports that
		 * history's pains and pictures keyed by the new local history id. Returns the last
		 * history's local id, 0 for an empty list or -1 if that last insert failed.
		 */
		public int insertListHistory(HistoryDTOes histories, int profile_ID_Local){
			int pass = 0;
			HistoryModel item;
			for(int i = 0; i < histories.getArrHistoryModel().size(); i++){
				//get history item
				item = histories.getArrHistoryModel().get(i);
				//set values for history model
				ContentValues values = new ContentValues();
				values.put("history_id", item.getHistoryID());
				values.put("mode", item.getType());
				values.put("profile_id_Local", profile_ID_Local);
				// 3 is written here and by the other startup inserts, while getHistoryNotUpdate
				// selects only is_update 0, so imported histories never appear in that query.
				values.put("is_update", 3);
				values.put("is_flip", 0);
				values.put("time", item.getTime());
				values.put("weight", item.getWeight());
				
				// The nested insert methods synchronize on lock again; Java monitors are
				// reentrant, so the same thread re-enters without blocking, but other lock users
				// wait through the remote calls below.
				synchronized(lock){
					open();
					//insert history
					pass = (int)database.insert("history", null, values);
					close();
					//update profile_pain
					ProfilePainDTOes arrProfilePain = DataManager.getPainByHistory(item.getHistoryID());
					// Both the DTO and its list may be null, in which case no pain rows are added
					// for this history.
					if(arrProfilePain != null && arrProfilePain.getArrPain() != null){						
						for(ProfilePainItemModel pain : arrProfilePain.getArrPain())
						{
							insertListPainInStartApp(pain, pass);
						}
					}
					//Insert picture and picture evaluation
					PictureDTOes arrPictures = DataManager.getAllPictureByHistoryID(item.getHistoryID());
					// Each picture is linked to this history through pass, its new local id.
					if(arrPictures != null && arrPictures.getArrPicture() != null){
						for (PictureModel pic : arrPictures.getArrPicture()){
							insertPictureStartApp(pic, pass);
						}
					}
				}
            }
            return pass;
		}
		
       /**
        * Inserts one picture with fixed state values 2 and 3, starts its image download, then
        * imports its evaluations linked to the new local picture id. Returns that local id or -1.
        */
       public int insertPictureStartApp(PictureModel picture, int history_id_local){
    	   int pass;
				//set values for picture model
			ContentValues values = new ContentValues();
			// If decoding the skeleton throws, the values already put (id through historyID_Local)
			// are kept and the row is inserted without skeleton_point.
			try {
				values.put("id", picture.getId());
				values.put("img_index", picture.getIndexNumber());
				values.put("is_update_picture", 2);
				values.put("is_update_data", 3);
				// The stored file name uses the server picture id, while getListPicturePath builds
				// paths from id_local.
				values.put("img_name", picture.getId()+".jpeg");
				values.put("historyID_Local", history_id_local);
				// The skeleton point arrives Base64 encoded and is stored decoded, as the XML that
				// getListSkeleton later parses.
				String strSkeletonPoint = Base64Util.decodeString(picture.getSkeletonPoint());
				values.put("skeleton_point", strSkeletonPoint);			
			} catch (UnsupportedEncodingException e) {
				Log.d("Error", "Exception e  = " + e.toString());
			}
			
			// The insert, service start and evaluation imports run under one lock hold for the
			// same shared-intent reason as insertListProfile.
			synchronized(lock){				
				open();
				//insert picture model to database
				pass = (int)database.insert("Picture", null, values);
		        // Since insert returns a row id or -1, this is the same test as pass != -1.
		        if(pass>-1){
					intentServiceDownload.putExtra("action_download", 201);
				     intentServiceDownload.putExtra("name_image_download", pass);
				     intentServiceDownload.putExtra("url_download_image",URLUtil.getURLDownPicture(picture.getId()));
				     this.mContext.startService(intentServiceDownload);
		        }
				close();
				// insert the evaluations of this picture from remote
				PictureEvaluationDTOes arrEvalution = DataManager.getAllEvaluationByPictureID(picture.getId());
				// A null DTO or list means the picture is stored with no evaluations.
				if(arrEvalution != null && arrEvalution.getArrPictureEvaluation() != null)
				{
					
					for(PictureEvaluationModel evalution : arrEvalution.getArrPictureEvaluation())
					{
						// Evaluations point at the local picture id; pass is used as is, so they
						// are still inserted when the picture insert gave -1.
						evalution.setPic_id_local(pass);
						evalution.setPictureID(picture.getId());
						// Only evaluations with result 0 get their exercise from the local Matrix
						// table; the rest keep the exercise id they arrived with.
						if(evalution.getResult() == 0)
						{
							evalution.setExerciseID(getExIDByMatrix(evalution.getMatrixID()));
						}
						// Status 3 goes into Evaluation_isupdate, so getAllEvalutionNotUpdate,
						// which selects 0, skips these rows.
						insertPictureEvaluation(evalution, 3);
					}					
				}
			}
           return pass;
       }
      
           /**
            * Looks up the exerciseID of the first Matrix row with this matrix_ID; the cursor is
            * read right after moveToFirst, so a matching row must exist.
            */
           private int getExIDByMatrix(int matrixID) {
               int exerciseID = -1;
               synchronized (lock)
               {
                   open();
                   Cursor mCursor = database.query("Matrix", 
                                                   new String[]{"exerciseID"} ,
                                                   "matrix_ID= ?",
                                                   new String[] {String.valueOf(matrixID)}, 
                                                   null,
                                                   null,
                                                   null    
                                                   );
                   // moveToFirst must precede getInt because a fresh cursor sits before the first
                   // row.
                   mCursor.moveToFirst();
                   if (mCursor != null) {
                       
                       exerciseID = mCursor.getInt(0);
                   }
                   mCursor.close();
                   close();
               }
              
               return exerciseID;
       }



       /**
        * insert 1 Picture to local database => after posting to server => then be updated state
        * @param picture
        * @param history_id
        * @return
        */
       public int insertPicture(PictureModel picture, int history_id){
           // Inserts one picture under lock with state values taken from the model; unlike the
           // startup path the skeleton point is stored as given, with no decoding and no download
           // request. Returns the local id or -1.
           int pass;
           synchronized (lock)
               {
                   //set values for picture model
                   ContentValues values = new ContentValues();
                   values.put("id", picture.getId());
                   values.put("img_index", picture.getIndexNumber());
                   values.put("is_update_picture", picture.getIsUpdate());
                   values.put("is_update_data", picture.getIsUpdateData());
                   values.put("img_name", picture.getId()+".jpeg");
                   values.put("historyID_Local", history_id);
                   // Stored exactly as the model holds it.
                   values.put("skeleton_point", picture.getSkeletonPoint());
                   open();
                   //insert picture model to database
                   pass = (int)database.insert("Picture", null, values);
                   close();
           }		
           return pass;
      }
       /**
        * insert a evaluation result to local
        * @return
        */
       public int insertPictureEvaluation(PictureEvaluationModel evalution, int status){
           // Inserts one evaluation under lock, with the caller's status written into
           // Evaluation_isupdate; returns the new row id or -1.
           int pass ;
           synchronized (lock)
               {
                   ContentValues values = new ContentValues();
                   values.put("id", evalution.getId());
                   values.put("Evaluation_pictureID_server", evalution.getPictureID());
                   values.put("Evaluation_bodyname", evalution.getBodyName());
                   values.put("Evaluation_exerciseID", evalution.getExerciseID());
                   // Callers choose the state: insertPictureStartApp passes 3, and a 0 makes the
                   // row visible to getAllEvalutionNotUpdate.
                   values.put("Evaluation_isupdate", status);
                   values.put("Evaluation_matrix_id", evalution.getMatrixID());
                   // Evaluation_pictureID holds the local picture id, which getListAnalystResult
                   // and getPictureEvaluationByPictureId match on; the server id goes in
                   // Evaluation_pictureID_server.
                   values.put("Evaluation_pictureID", evalution.getPic_id_local());
                   values.put("Evaluation_result", evalution.getResult());
                   values.put("Evaluation_result_content", evalution.getResultContent());
                   values.put("Evaluation_tip", evalution.getTip());	


                   open();
                   pass = (int)database.insert("pictureEvaluation", null, values);
                   close();
           }
		
           return pass;
       }
       
       /**
        * Inserts one history without taking lock, copying its state from the model and always
        * setting is_flip to 0; returns the local id or -1.
        */
       public int insertHistory(HistoryModel history){
           int pass ;
           open();
           ContentValues values = new ContentValues();
           values.put("history_id", history.getHistoryID());
           values.put("mode", history.getType());
           values.put("profile_id_Local", history.getProfileIDLocal());
           values.put("is_update", history.getStateUpdate());
           values.put("time", history.getTime());
           values.put("is_flip", 0);
           values.put("weight", history.getWeight());
           pass = (int)database.insert("history", null, values);
           close();
           return pass;
      }

       /**
        * Insert one profile_pain row for each symptom of each body part
        * @param pain
        * @param historyID
        * @param postSuccess
        */
       public void insertProfilePain(ProfilePainModel pain, int historyID, boolean postSuccess){
           // Writes one profile_pain row per symptom of each body part, reusing a single
           // ContentValues so history_id stays fixed while the ids are overwritten. Example: two
           // body parts with symptoms [3, 5] and [7] give three rows. A null pain, a null or empty
           // body-part list, or a body part with no symptoms adds nothing, and no lock is taken.
           ContentValues values = new ContentValues();
           values.put("history_id", historyID);
           if (pain != null && pain.getArrBodyPart() != null && pain.getArrBodyPart().size() > 0)
           {
               // bodypart_id is overwritten for each body part before its symptoms are written.
               for (BodyPartModel bodymodel : pain.getArrBodyPart())
               {
                   values.put("bodypart_id", bodymodel.getId());
                   // Each symptom gets its own open/insert/close, so a failure partway leaves the
                   // earlier rows in place.
                   for (Integer symptomID : bodymodel.getArrSymptomId())
                   {
                       values.put("sysptom_id", symptomID.intValue());
                       // A Boolean is bound as 1 or 0, so a false postSuccess stores 0, the value
                       // getAllPainNotUpdate selects.
                       values.put("is_update", postSuccess);
                       open();
                       database.insert("profile_pain", null, values);
                       close();
                   }
               }
           }
       }

       /**
        * Get all picture evaluations which are not posted to server
        * @return
        */
       public ArrayList<PictureEvaluationModel> getAllEvalutionNotUpdate(){
           // Returns every evaluation whose Evaluation_isupdate is 0, with the server picture id
           // looked up per row through getPicID; no lock is taken.
           ArrayList<PictureEvaluationModel> listEvaluation = new ArrayList<PictureEvaluationModel>();
           open();
           Cursor cur = database.query("pictureEvaluation", null,
                   "Evaluation_isupdate = ?", new String[]{Integer.toString(0)},
                   null, null, null);
           // On an empty cursor moveToFirst fails and isAfterLast is already true, so the loop
           // adds nothing and an empty list is returned.
           if (cur != null){
               cur.moveToFirst();
               int col_id = cur.getColumnIndex("id");
               int col_exID = cur.getColumnIndex("Evaluation_exerciseID");
               // idLocal is read into id_local, which is the key updateEvalution later matches.
               int col_idLocal = cur.getColumnIndex("idLocal");
               int col_body = cur.getColumnIndex("Evaluation_bodyname");
               int col_isupdate = cur.getColumnIndex("Evaluation_isupdate");
               int col_matrix = cur.getColumnIndex("Evaluation_matrix_id");
               int col_picLocal = cur.getColumnIndex("Evaluation_pictureID");
               int col_result = cur.getColumnIndex("Evaluation_result");
               int col_resultcontent = cur.getColumnIndex("Evaluation_result_content");
               int col_tip = cur.getColumnIndex("Evaluation_tip");
               while(!cur.isAfterLast())
               {
                   PictureEvaluationModel model = new PictureEvaluationModel();
                   model.setId(cur.getInt(col_id));
                   model.setId_local(cur.getInt(col_idLocal));
                   model.setExerciseID(cur.getInt(col_exID));
                   model.setBodyName(cur.getString(col_body));
                   model.setIsUpdate(cur.getInt(col_isupdate));
                   model.setMatrixID(cur.getInt(col_matrix));
                   model.setPic_id_local(cur.getInt(col_picLocal));
                   // getPicID runs a second query and reassigns the shared handle while this
                   // cursor is still open; it yields -1 when no Picture row has that local id.
                   model.setPictureID(getPicID(model.getPic_id_local()));
                   model.setResult(cur.getInt(col_result));
                   model.setResultContent(cur.getString(col_resultcontent));
                   model.setTip(cur.getString(col_tip));
                   listEvaluation.add(model);
                   cur.moveToNext();
               }
               cur.close();
           }
           close();
           return listEvaluation;
       }

       /**
        * Get all profile pains which are not posted to server
        * @return
        */
       public ArrayList<ProfilePainItemModel> getAllPainNotUpdate(){
           // Returns every profile_pain row with is_update 0, keeping the column's id and the
           // history_id as stored; no lock is taken.
           ArrayList<ProfilePainItemModel> listPain = new ArrayList<ProfilePainItemModel>();
           open();
           Cursor cur = database.query("profile_pain", null,
                   "is_update = ?", new String[]{Integer.toString(0)},
                   null, null, null);
           if (cur != null){
               cur.moveToFirst();
               int col_id = cur.getColumnIndex("id");
               int col_body = cur.getColumnIndex("bodypart_id");
               int col_history = cur.getColumnIndex("history_id");
               int col_sysptom = cur.getColumnIndex("sysptom_id");
               while(!cur.isAfterLast())
               {
                   ProfilePainItemModel pain = new ProfilePainItemModel();
                   pain.setBodyID(cur.getInt(col_body));
                   pain.setHistoryID(cur.getInt(col_history));
                   pain.setId(cur.getInt(col_id));
                   pain.setSymptomID(cur.getInt(col_sysptom));
                   listPain.add(pain);
                   cur.moveToNext();
               }
               cur.close();
           }
           close();
           return listPain;
       }

       /**
        * Insert a pain downloaded from server at app start
        * @param pain
        * @param hisIDLocal
        */
       public void insertListPainInStartApp(ProfilePainItemModel pain, int hisIDLocal){
           // Inserts one downloaded pain under lock, keeping its server id in the id column and
           // linking it to the local history id.
           synchronized (lock)
           {
               open();
               ContentValues values = new ContentValues();
               // The id column here holds the server-side id, which updatePain later matches.
               values.put("id", pain.getId());
               values.put("bodypart_id", pain.getBodyID());
               values.put("sysptom_id", pain.getSymptomID());
               values.put("history_id", hisIDLocal);
               // Same 3 as the other startup inserts, so getAllPainNotUpdate never returns this
               // row.
               values.put("is_update", 3);
               database.insert("profile_pain", null, values);
               close();
           }
       }

       /**
        * Get all ID of a Video in Table Video
        * @return
        */
       public ArrayList<Integer> getAllVideoID(){
    	   // Lists every video_ID in query order; an empty table returns an empty list.
    	   ArrayList<Integer> listVideoID = new ArrayList<Integer>();
           database = dbHelper.getReadableDatabase();
    	  
           Cursor mCursor = database.query("Video", 
        		   new String[]{"video_ID"} , 
        		   null,
        		   null, 
        		   null,
        		   null,
        		   null    
        		   );
           mCursor.moveToFirst();
           while(!mCursor.isAfterLast())
           {
        	   
        	   listVideoID.add(mCursor.getInt(0));	
        	   mCursor.moveToNext();
           }
           mCursor.close();
           return listVideoID;
       };

       /**
        * Returns the symptoms stored for one body id, read by column position, so it relies on the
        * Symptom table's column order.
        */
       public ArrayList<SymptomModel> getSymptomNameByBodyID(int bodyID){
    	   ArrayList<SymptomModel> listSymptomName = new ArrayList<SymptomModel>();
           database = dbHelper.getReadableDatabase();
           // Only 11 is kept; any other body id, such as 5, is queried as 0, so every other body
           // part shares the symptoms stored under body id 0.
           if (bodyID == 11)
        	   bodyID = 11;
           else
        	   bodyID = 0;
           // The id is bound as a parameter rather than joined into the SQL text.
           Cursor mCursor = database.rawQuery("select * from Symptom where Symptom_BodyID= ?",
    		   			            new String[] {Integer.toString(bodyID)});
		  
           mCursor.moveToFirst();
           while(!mCursor.isAfterLast())
           {
        	   SymptomModel symptom = new SymptomModel();
        	   symptom.setId(mCursor.getInt(0));
        	   symptom.setName(mCursor.getString(1));
        	   symptom.setBodyID(mCursor.getInt(2));
        	   listSymptomName.add(symptom);	
        	   mCursor.moveToNext();
           }
           mCursor.close();
           return listSymptomName;
       };
           
    /**
     * Returns the name of the first Symptom row with this id; the cursor is read straight after
     * moveToFirst, so a matching row must exist.
     */
    public String getSymptomName(int sysID) {
        database = dbHelper.getReadableDatabase();
        String sysName;
        Cursor mCursor = database.query("Symptom", 
                                        new String[]{"SymptomName"} ,
                                        "SymptomID = ?",
                                        new String[] {Integer.toString(sysID)}, 
                                        null,
                                        null,
                                        null    
                                        );
        // Position 0 is the only selected column, SymptomName.
        mCursor.moveToFirst();
        sysName = mCursor.getString(0);
        mCursor.close();
        close();
        return sysName;
           
       }
       
       /**
        * Builds one "BodyName: symptom,symptom," label per body part that has pain rows in this
        * history, in bodypart_id order. Example: Body rows Neck (1) and Back (2) with pain rows
        * (1,a), (1,b), (2,a) give "Neck: a,b," and "Back: a,". The trailing comma is kept, and a
        * history with no pain rows returns an empty list.
        */
       public ArrayList<String> getDiscomfort(String historyID)
       {
    	   synchronized (lock){
    		ArrayList<Integer> index_selected = new ArrayList<Integer>();
    		// The Body table's row order fixes each body part's slot in arrBody and arrIndex.
    		ArrayList<BodyModel> bodyModel = getAllBody();
   		 	ArrayList<Integer> arrIndex = new ArrayList<Integer>();
    		int lenght = bodyModel.size();
    		int currBodyID = -1;

    		// arrBody is indexed in parallel with arrIndex, which holds the body ids, so
    		// indexOf(bodyID) finds a body part's label slot.
    		String [] arrBody = new String[lenght];
 			for(int i = 0;i<lenght;i++)
 			{
 				// Each label starts as "Name: " and grows as symptoms are appended; labels of body
 				// parts with no rows are never returned.
 				arrBody[i] = bodyModel.get(i).getName() + ": ";
 				arrIndex.add(bodyModel.get(i).getId());
 			}
    	    // Reassigns the shared handle to the writable database after getAllBody set it to the
    	    // readable one.
    	    open();
            // Ordering by bodypart_id puts all rows of one body part together, which the
            // currBodyID check relies on to record each body part only once.
            Cursor mCursor = database.query(
            		"profile_pain", 
            		null,
            		"history_id =  ?", 
            		new String[] {historyID},
            		null, 
            		null, 
            		"bodypart_id");
            if (mCursor!= null)
            {
           	    mCursor.moveToFirst();
           	    int col_bodyID = mCursor.getColumnIndex("bodypart_id");
           	    int col_symptemID = mCursor.getColumnIndex("sysptom_id");
           	    while (mCursor.isAfterLast() == false) 
                {
                	int bodyID = mCursor.getInt(col_bodyID);
                	// A change in body id starts a new group, and its slot is recorded so the
                	// output keeps the order in which groups appear.
                	if (currBodyID != bodyID)
                	{
                		currBodyID = bodyID;
                		index_selected.add(arrIndex.indexOf(bodyID));
                	}
                	int symptemID = mCursor.getInt(col_symptemID);
            		// Every bodypart_id must exist in Body; otherwise indexOf gives -1 and the
            		// array access throws.
            		String s = arrBody[arrIndex.indexOf(bodyID)];
                	arrBody[arrIndex.indexOf(bodyID)] =s+ getSymptomName(symptemID)+",";
                	
                	mCursor.moveToNext(); 
                	
                }
                mCursor.close();
            }
            close();
            ArrayList<String> dis = new ArrayList<String>();
            // Only slots recorded in index_selected are returned, in query order.
            for(Integer index : index_selected)
            {
            	dis.add(arrBody[index]);
            }
           
           return dis;
    	   }
       }
       /*
        * get name of sysmptom with the arrID
        */
       public ArrayList<String> getArrSysmptomName(ArrayList<Integer> arrID){
    	   // Returns the names of the Symptom rows whose ids appear in arrID, in the order the
    	   // query returns them; an id listed twice still yields one name.
    	   ArrayList<String> arrName = new ArrayList<String>();
    	   String arridString = "";
    	   for(Integer id : arrID)
    	   {
    		   arridString += id +",";
    	   }
    	   // Drops the trailing comma, e.g. "4,7," becomes "4,7"; an empty arrID leaves an empty
    	   // string, and substring(0, -1) then throws, so at least one id is required.
    	   arridString = arridString.substring(0, arridString.length()-1);
    	   database = dbHelper.getReadableDatabase();
           // The ids are joined into the SQL text rather than bound, which works because they are
           // Integers and render as digits only.
           Cursor mCursor = database.rawQuery("select * from Symptom where SymptomID in (" + arridString+")",null);
        		  
           mCursor.moveToFirst();
           while(!mCursor.isAfterLast())
           {
        	   arrName.add(mCursor.getString(1));
        	   mCursor.moveToNext();
           }
           mCursor.close();
           return arrName;
       }
       
       /**
        * Get All Industry
        * 
        */
       public ArrayList<IndustryModel> getAllIndustry(){
      	 	// Reads every Industry row positionally, id first then name; an empty table gives an
      	 	// empty list.
      	 	ArrayList<IndustryModel> listIndustryModel = new ArrayList<IndustryModel>();
                database = dbHelper.getReadableDatabase();
           
                Cursor mCursor = database.query("Industry", 
                                null, 
                                null,
                                null, 
                                null,
                                null,
                                null    
                                );
                mCursor.moveToFirst();
                while(!mCursor.isAfterLast())
                {
                   IndustryModel model = new IndustryModel();
                   model.setId(mCursor.getInt(0));
                   model.setName(mCursor.getString(1));
                   listIndustryModel.add(model);
                    mCursor.moveToNext();
                }
                mCursor.close();
                return listIndustryModel;
       }  
       
       /**
        * Returns a model filled from the first matching row, or a default model with unset fields
        * when none match.
        */
       public IndustryModel getIndustryByID(int id)
       {
    	   IndustryModel model = new IndustryModel();
           database = dbHelper.getReadableDatabase();
           Cursor mCursor = database.rawQuery("Select * from Industry where industry_ID=?",
			            new String[] {Integer.toString(id)});   
           mCursor.moveToFirst();
           // The count test keeps the positional reads off an empty cursor.
           if (mCursor.getCount() > 0)       
           {
        	   model.setId(mCursor.getInt(0));
        	   model.setName(mCursor.getString(1));
           }
           mCursor.close();
           return model;
       }
       
       /**
        * Get all Occupation
        * 
        */
       public ArrayList<OccupationModel> getAllOccupation(){
    	   // Reads every Occupation row positionally, id then name.
    	   ArrayList<OccupationModel> listOccupationModel = new ArrayList<OccupationModel>();
           database = dbHelper.getReadableDatabase();
           
           Cursor mCursor = database.query("Occupation", 
        		   null, 
        		   null,
        		   null, 
        		   null,
        		   null,
        		   null    
        		   );
           mCursor.moveToFirst();
           while(!mCursor.isAfterLast())
           {
        	   OccupationModel model = new OccupationModel();
        	   model.setId(mCursor.getInt(0));
        	   model.setName(mCursor.getString(1));
        	   listOccupationModel.add(model);
        	   mCursor.moveToNext();
           }
           mCursor.close();
           return listOccupationModel;
       }  
       
       /**
        * Same lookup as getIndustryByID for occupations; a missing id gives an empty model.
        */
       public OccupationModel getOccupationByID(int id)
       {
    	   OccupationModel model = new OccupationModel();
           database = dbHelper.getReadableDatabase();
           Cursor mCursor = database.rawQuery("Select * from Occupation where occupation_ID=?",
   			            new String[] {Integer.toString(id)});
           // moveToFirst runs only when a row exists, so an empty result never reaches getInt.
           if (mCursor.getCount() >0) {
               mCursor.moveToFirst();
               model.setId(mCursor.getInt(0));
               model.setName(mCursor.getString(1));
           }
           mCursor.close();
           return model;
       }
       /**
        * Get all profile
        * @return
        */
       public ArrayList<ProfileModel> getAllProfile(){
    	   // Maps every Profile row to a model by column name, so the order of columns in the
    	   // table does not matter.
    	   ArrayList<ProfileModel> ret = new ArrayList<ProfileModel>();
    	   open();
           Cursor mCursor = database.rawQuery(
        		   "select * from Profile",null);
            if (mCursor!= null){
            	mCursor.moveToFirst();
            	int col_age = mCursor.getColumnIndex("ageRange");
            	int col_avatar_state = mCursor.getColumnIndex("avatarState");
            	int col_beginwork = mCursor.getColumnIndex("beginWork");
            	int col_gender = mCursor.getColumnIndex("gender");
            	int col_id = mCursor.getColumnIndex("profile_ID");
            	int col_id_local = mCursor.getColumnIndex("profile_ID_Local");
            	int col_industry = mCursor.getColumnIndex("industryID");
            	int col_name = mCursor.getColumnIndex("name");
            	int col_occupation = mCursor.getColumnIndex("occupation");
            	int col_userid = mCursor.getColumnIndex("professtionalID");
            	int col_useridLocal = mCursor.getColumnIndex("professtionalIDLocal");
            	int col_region = mCursor.getColumnIndex("regionCode");
            	int col_remark = mCursor.getColumnIndex("remark");
            	int col_state = mCursor.getColumnIndex("profileState");
            	int col_pain = mCursor.getColumnIndex("profilePain");
            	while (!mCursor.isAfterLast())
            	{
            		ProfileModel model = new ProfileModel();
                		model.setAgeRange(mCursor.getInt(col_age));
                		model.setAvatarState(mCursor.getInt(col_avatar_state));
                		model.setBeginWork(mCursor.getString(col_beginwork));
                		// The device field is not stored; every model read back here is labelled
                		// "Android".
                		model.setDevice("Android");
                		model.setGender(mCursor.getInt(col_gender));
                		model.setIndustryID(mCursor.getInt(col_industry));
                		model.setName(mCursor.getString(col_name));
                		model.setOccupationID(mCursor.getInt(col_occupation));
                		model.setProfileID(mCursor.getInt(col_id));
                		model.setProfileIDLocal(mCursor.getInt(col_id_local));
                		model.setUserID(mCursor.getInt(col_userid));
                		model.setUserIdLocal(mCursor.getInt(col_useridLocal));
                		model.setProfilePain(mCursor.getString(col_pain));
                		model.setState(mCursor.getInt(col_state));
                		model.setRegionCode(mCursor.getString(col_region));
                		model.setRemark(mCursor.getString(col_remark));
                		ret.add(model);
                		mCursor.moveToNext();
            	}
            	
            }
            
            
            mCursor.close();
            close();
        return ret;
       }
       /**
        * get profile model by ID
        * @param id
        * @return
        */
       public ProfileModel getProfileByID(int id){
    	   // Fills one model from the profile row with this local id; a missing id returns a model
    	   // with default fields.
    	   ProfileModel model = new ProfileModel();
           database = dbHelper.getReadableDatabase();
           Cursor mCursor = database.rawQuery(
        		   "select * from Profile where profile_ID_Local = ?",new String[]{Integer.toString(id)});
            if (mCursor!= null){
            	mCursor.moveToFirst();
            	int col_age = mCursor.getColumnIndex("ageRange");
            	int col_avatar_state = mCursor.getColumnIndex("avatarState");
            	int col_beginwork = mCursor.getColumnIndex("beginWork");
            	int col_gender = mCursor.getColumnIndex("gender");
            	int col_id = mCursor.getColumnIndex("profile_ID");
            	int col_id_local = mCursor.getColumnIndex("profile_ID_Local");
            	int col_industry = mCursor.getColumnIndex("industryID");
            	int col_name = mCursor.getColumnIndex("name");
            	int col_occupation = mCursor.getColumnIndex("occupation");
            	int col_userid = mCursor.getColumnIndex("professtionalID");
            	int col_useridLocal = mCursor.getColumnIndex("professtionalIDLocal");
            	int col_region = mCursor.getColumnIndex("regionCode");
            	int col_remark = mCursor.getColumnIndex("remark");
            	int col_state = mCursor.getColumnIndex("profileState");
            	int col_pain = mCursor.getColumnIndex("profilePain");
            	// The same model is overwritten on each pass, so if several rows matched the last
            	// one would win.
            	while (!mCursor.isAfterLast())
            	{
	            	model.setAgeRange(mCursor.getInt(col_age));
	        		model.setAvatarState(mCursor.getInt(col_avatar_state));
	        		model.setBeginWork(mCursor.getString(col_beginwork));
	        		model.setDevice("Android");
	        		model.setGender(mCursor.getInt(col_gender));
	        		model.setIndustryID(mCursor.getInt(col_industry));
	        		model.setName(mCursor.getString(col_name));
	        		model.setOccupationID(mCursor.getInt(col_occupation));
	        		model.setProfileID(mCursor.getInt(col_id));
	        		model.setProfileIDLocal(mCursor.getInt(col_id_local));
	        		model.setUserID(mCursor.getInt(col_userid));
	        		model.setUserIdLocal(mCursor.getInt(col_useridLocal));
	        		model.setProfilePain(mCursor.getString(col_pain));
	        		model.setState(mCursor.getInt(col_state));
	        		model.setRegionCode(mCursor.getString(col_region));
	        		model.setRemark(mCursor.getString(col_remark));
                    mCursor.moveToNext();
            	}
            	
            }
            
            
            mCursor.close();
            
        return model;
    	   
       }
       
       /**
        * Reports whether any profile row has this local id.
        */
       public boolean checkProfileExistByID(int id){
    	   boolean ret = false;
           database = dbHelper.getReadableDatabase();
           
           // count(*) always yields exactly one row, so reading position 0 after moveToFirst is
           // valid even with no matches.
           Cursor mCursor = database.rawQuery(
        		   "select count(*) from Profile where profile_ID_Local = ?",new String[]{Integer.toString(id)});
            if (mCursor!= null){
            	mCursor.moveToFirst();
            	if (mCursor.getInt(0)>0){
            		ret = true;
            	}
            	mCursor.close();
            }
        return ret;
       }
       /**
        * get id profileID by ID local
        * @param id
        * @return
        * -1 if no profile is selected or no profile is exits
        */
       public int getProfileID(int id){
    	   // Maps a local profile id to the server profile_ID, or -1 when no row has that local
    	   // id.
    	   int profileID = -1;
           database = dbHelper.getReadableDatabase();
           
           Cursor mCursor = database.rawQuery(
        		   "select profile_ID from Profile where profile_ID_Local = ?",new String[]{Integer.toString(id)});
           mCursor.moveToFirst();
            if (mCursor!= null && mCursor.getCount() > 0){
            	profileID = mCursor.getInt(0);	
            }
            mCursor.close();
            close();
        return profileID;
       }
       
       /**
        * Maps a local user id to the server id column of the user table, or -1 when the user is
        * absent; getAllProfileNotUpdate uses it to fill each profile's userID.
        */
       public int getUserID(int id){
    	   int userID = -1;
           database = dbHelper.getReadableDatabase();
           
           Cursor mCursor = database.rawQuery(
        		   "select id from user where id_local = ?",new String[]{Integer.toString(id)});
           mCursor.moveToFirst();
            if (mCursor!= null && mCursor.getCount() > 0){
            	userID = mCursor.getInt(0);	
            }
            mCursor.close();
            close();
        return userID;
       }
       /**
        *Get pictureID by local ID
        * @param idLocal
        * @return : id == -1 if there is no selected picture exits in database
        */
       public int getPicID(int idLocal){
    	   // Maps a local picture id to its server id, or -1 when no Picture row matches;
    	   // getAllEvalutionNotUpdate calls it once per evaluation.
    	   int picID = -1;
           database = dbHelper.getReadableDatabase();
           
           Cursor mCursor = database.rawQuery(
        		   "select id from Picture where id_local = ?",new String[]{Integer.toString(idLocal)});
           mCursor.moveToFirst();
            if (mCursor!= null && mCursor.getCount() > 0){
            	picID = mCursor.getInt(0);	
            }
            mCursor.close();
            close();
        return picID;
       }
       /**
        *Get historyID by local ID
        * @param idLocal
        * @return : id == -1 if there is no selected history exits in database
        */
       public int getHistoryID(int idLocal){
    	   // Maps a local history id to its server history_id, or -1 when the history row is
    	   // absent.
    	   int hisID = -1;
           database = dbHelper.getReadableDatabase();
           
           Cursor mCursor = database.rawQuery(
        		   "select history_id from history where history_id_local = ?",new String[]{Integer.toString(idLocal)});
           mCursor.moveToFirst();
            if (mCursor!= null && mCursor.getCount() > 0){
            	hisID = mCursor.getInt(0);	
            }
            mCursor.close();
            close();
        return hisID;
       }
       /**
        * get info for share report
        * @param historyID
        * @return
        */
       public String[] getInfoForShare(String historyID ){
    	   // Returns {profileName, time} for one local history id; both are empty strings when the
    	   // history row is missing.
    	   String  time = "";
    	   String profileName = "";
    	   database = dbHelper.getReadableDatabase();
           Cursor cursor = database.query("history",
    		    new String[] {"time", "profile_id_Local"}, 
    		    "history_id_local=?", 
    		    new String[] {historyID}, 
    		    null,
    		    null,
    		    null    	
    		    );		    
    	   // The history's profile_id_Local links to the Profile row whose name is shown.
    	   if (cursor!= null && cursor.getCount() > 0){
    		   cursor.moveToFirst();
    		   time = cursor.getString(0);
    		   int profileID = cursor.getInt(1);
    		   // The profile cursor is read after moveToFirst without a count check, so the linked
    		   // Profile row must exist.
    		   Cursor cursor_profile = database.query("Profile",
    				   new String[] {"name"}, 
      		    "profile_ID_Local=?", 
      		    new String[] {String.valueOf(profileID)}, 
      		    null,
      		    null,
      		    null);
    		   if (cursor_profile != null){
    			   cursor_profile.moveToFirst();
    		   }
    		  profileName = cursor_profile.getString(0);
    		  cursor_profile.close();
    	   }
    	   cursor.close();
    	   // Name comes first and time second in the returned pair.
    	   return new String[]{profileName, time};
    	   
       }
       
       /**
        * Get Cursor from sql query
        * @param query
        * @return
        */
       public Cursor getDataByQuery(String query){
           // Runs arbitrary SQL and hands back a cursor already on its first row; the caller owns
           // the cursor and must close it.
           database = dbHelper.getReadableDatabase();
            Cursor mCursor = database.rawQuery(query, null);
            mCursor.moveToFirst();
            return mCursor;
       }
       
       

       /**
        * Get All Body part
        *
        */
       public ArrayList<BodyModel> getAllBody(){
    	   // Reads every Body row positionally, id then name, in query order; getDiscomfort
    	   // depends on this order for its label slots.
    	   ArrayList<BodyModel> listBodyModel = new ArrayList<BodyModel>();
    	   database = dbHelper.getReadableDatabase();
	   
           Cursor mCursor = database.query("Body", 
        		   null, 
        		   null,
        		   null, 
        		   null,
        		   null,
        		   null    
        		   );
           mCursor.moveToFirst();
           while(!mCursor.isAfterLast())
           {
        	   BodyModel model = new BodyModel();
        	   model.setId(mCursor.getInt(0));
          	   model.setName(mCursor.getString(1));
          	   listBodyModel.add(model);
        	   mCursor.moveToNext();
           }
           mCursor.close();
        return listBodyModel;
       }  
     
       /**
        * Get all AgeRange
        *
        */
       public ArrayList<AgeRangeModel> getAllAge(){
    	   // Reads age bounds by position as strings, in query order.
    	   ArrayList<AgeRangeModel> listAgeModel = new ArrayList<AgeRangeModel>();
           database = dbHelper.getReadableDatabase();
           
           Cursor mCursor = database.query("AgeRange", 
        		   null, 
        		   null,
        		   null, 
        		   null,
        		   null,
        		   null    
        		   );
           mCursor.moveToFirst();
           while(!mCursor.isAfterLast())
           {
        	   AgeRangeModel model = new AgeRangeModel();
        	   model.setId(mCursor.getInt(0));
        	   model.setAgeBegin(mCursor.getString(1));
        	   model.setAgeEnd(mCursor.getString(2));
        	   listAgeModel.add(model);
        	   mCursor.moveToNext();
           }
           mCursor.close();
        return listAgeModel;
       };  
       
       
       /**
        * Get body name by body ID
        *
        */
       public String getBodyName(int id){
        	// Returns the name of the body row with this id; the cursor is read directly after
        	// moveToFirst, so the id must exist.
        	String s ;
            database = dbHelper.getReadableDatabase();
           Cursor mCursor = database.query("Body", 
        		   new String[]{"name"}, 
        		   "body_ID = ? ",
        		   new String[]{String.valueOf(id)}, 
        		   null,
        		   null,
        		   null    
        		   );
           mCursor.moveToFirst();
                      
                      s= mCursor.getString(0);
                      mCursor.close();     
         return s;
       };


       /**
        * Get all video help info from table
        * @return list of all video
        */
   	public List<VideoModel> getAllVideoHelp() {

		// getting all video help info
		List<VideoModel> allvideohelp = new ArrayList<VideoModel>();

		// Selects all columns, which are then read by position 0 to 3 as id, name, path and type.
		String selectQuery = "SELECT * FROM Video";

		database = dbHelper.getWritableDatabase();
		Cursor c = database.rawQuery(selectQuery, null);
		// looping through all rows and adding to list
		if (c.moveToFirst()) {
			// Entering only when moveToFirst succeeds makes an empty table return an empty list
			// without a positional read.
			do {
				VideoModel videoModel = new VideoModel();
				videoModel.setId(c.getInt(0));
				videoModel.setName(c.getString(1));
				videoModel.setPath(c.getString(2));
				videoModel.setType(c.getString(3));
				// adding to video list
				allvideohelp.add(videoModel);
			} while (c.moveToNext());
		}
		c.close();
		close();
		// return  list
		return allvideohelp;

	}
	       
       
       
       /**
        * get all video file by type
        *
        */
       public ArrayList<VideoModel> getVideoByType(String type)
       {
    	   // Returns every video whose type equals the argument, read by position as in
    	   // getAllVideoHelp.
    	   ArrayList<VideoModel> listVideo = new ArrayList<VideoModel>();
           database = dbHelper.getReadableDatabase();
    	  
           Cursor cursor = database.query("Video", 
        		   null, 
        		   "type=?", 
        		   new String[] {type}, 
        		   null,
        		   null,
        		   null    
        		   );			
			  		  
           cursor.moveToFirst();
           while(!cursor.isAfterLast())
           {
        	   VideoModel video = new VideoModel();
        	   video.setId(cursor.getInt(0));
        	   video.setName(cursor.getString(1));
        	   video.setPath(cursor.getString(2));
        	   video.setType(cursor.getString(3));
        	   listVideo.add(video);	
               cursor.moveToNext();
           }
           cursor.close();
           return listVideo;
           
         
       }
       /**
        * get history items of a profile by posture type, sorted by time
        */
       public ArrayList<ItemListModel> getItemHistoryModel(int profileID,int postureType){
    	   // Returns one list item per history of this local profile and mode, with the local
    	   // history id as the item id and the time string as its text, sorted by parsed time from
    	   // earliest to latest.
    	   ArrayList<ItemListModel> listModel = new ArrayList<ItemListModel>();
 		   database = dbHelper.getReadableDatabase();
           //using table history to get all history
           Cursor cursor = database.query("history",
                   null,
		    "profile_id_Local = ?  and mode = ? ", new String[] {Integer.toString(profileID),Integer.toString(postureType)} ,
		    null,null,null);
		    cursor.moveToFirst();	
		    // The local id, not the server history_id, becomes the item id, which fits
		    // getListPicturePath and getListSkeleton, both keyed by local history id.
		    int col_hisID = cursor.getColumnIndex("history_id_local");
			int col_time = cursor.getColumnIndex("time");
	        while(!cursor.isAfterLast())
		    {
	        	ItemListModel model = new ItemListModel();
	        	model.setId(cursor.getInt(col_hisID));
	        	model.setText(cursor.getString(col_time));
	        	listModel.add(model);
		    	cursor.moveToNext();
		    }
			cursor.close();
	        // sort items
	        Collections.sort(listModel,new Comparator<ItemListModel>() {
				// Collections.sort is stable, so items whose times both fail to parse compare as
				// equal and keep their query order.
				@Override
				public int compare(ItemListModel item1, ItemListModel item2) {
					Date time1 = CommonUtil.convertDateString12h2Date(item1.getText());
					Date time2 = CommonUtil.convertDateString12h2Date(item2.getText());
					// A time that does not parse sorts before every date.
					return time1 != null && time2 != null ? time1.compareTo(time2) : Boolean.compare(time1 != null, time2 != null);
				}
			});
	        
	        return listModel;
		   
	   }
       /**
        * get all picture by historyID -> and get path picture of history_id
        */
       public synchronized ArrayList<String> getListPicturePath(int hisID){
    	   // Builds one file path per picture of a local history, using id_local as the file name;
    	   // this method locks the instance monitor, not lock.
    	   ArrayList<String> arrPath = new ArrayList<String>();
    	   open();
           Cursor cursor = database.query("Picture",
        		   new String[]{"id_local"}, 
        		   "historyID_Local = ?", 
        		   new String[] {Integer.toString(hisID)}, 
        		   null, 
        		   null, 
        		   null    
        		   );			
			    		
		   cursor.moveToFirst();
	       while(!cursor.isAfterLast())
		   {
			  // Example: id_local 12 gives PATH_ERGO_PICTURE + separator + "12.jpeg", independent
			  // of the img_name column, which the inserts fill from the server id.
			  arrPath.add(CommonDefine.PATH_ERGO_PICTURE + File.separator + cursor.getString(0) + ".jpeg");    	
			  cursor.moveToNext();
		   }
	       cursor.close();
	       close();
	       return arrPath;
       }

       /**
   	 * get a list of skeleton point base on historyID
   	 * 
   	 * 
   	 * @param hisID
   	 */
   	public  synchronized ArrayList<SkeletonModel> getListSkeleton(int hisID) {
   		// Parses each stored skeleton_point of a local history as XML into a SkeletonModel, so the
   		// result can be shorter than the picture count.
   		ArrayList<SkeletonModel> arrSkeletonModels = new ArrayList<SkeletonModel>();
   		database = dbHelper.getReadableDatabase();
   		// get list skeletonModels
		Cursor cursor = database.query(
				"Picture",
				new String[] { "skeleton_point" },
				"historyID_Local = ?",
				new String[] { Integer.toString(hisID) }, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			SkeletonModel skeletonModel = new SkeletonModel();
         	// Simple XML's Persister builds the object from the stored XML string; a new
         	// serializer is made for each row.
         	Serializer serial = new Persister();
         	try {
				// A row whose XML does not parse is logged and skipped instead of stopping the
				// list.
				skeletonModel = serial.read(SkeletonModel.class, cursor.getString(0));
				arrSkeletonModels.add(skeletonModel);
			} catch (Exception e) {
				Log.d("Error", "Exception e  = " + e.toString());
			} 
			// and add it to list of models
			cursor.moveToNext();
		}
		cursor.close();
		close();
		return  arrSkeletonModels;
   	}

	/**
	 * Returns one inner list of evaluation results per picture of a local history, in picture
	 * query order, so index i of the outer list matches the i-th picture.
	 */
	public synchronized  ArrayList<ArrayList<AnalystResult>> getListAnalystResult(int hisID)
	
	{
		// Evaluation_result indexes this array: 0 gives Green, 1 Yellow, 2 Red; any other value
		// throws ArrayIndexOutOfBoundsException.
		String[] color={"Green","Yellow","Red"};
		ArrayList<ArrayList<AnalystResult>> arrList = new ArrayList<ArrayList<AnalystResult>>();
	   	database = dbHelper.getReadableDatabase();
		Cursor cursor = database.query("Picture",
				new String[]{"id_local"}, 
				"historyID_Local = ?", 
				new String[] {Integer.toString(hisID)}, 
				null, 
				null, 
				null    
				);		
			    		
		 cursor.moveToFirst();
	       while(!cursor.isAfterLast())
		   {
	    	 ArrayList<AnalystResult> listAna = new ArrayList<AnalystResult>();
	    	 	// Evaluations are matched by the local picture id, the value
	    	 	// insertPictureEvaluation stores in Evaluation_pictureID.
	    	 	Cursor cur_result = database.query("pictureEvaluation",
						null,
						"Evaluation_pictureID = ?", 
						new String[] {Integer.toString(cursor.getInt(0))}, 
						null, 
						null, 
						null    
						);
	    	 	//get cursor result
	    	 	cur_result.moveToFirst();
	    	 	int col_matrxID = cur_result.getColumnIndex("Evaluation_matrix_id");
	    	 	int col_bodyname = cur_result.getColumnIndex("Evaluation_bodyname");
	    	 	int col_color = cur_result.getColumnIndex("Evaluation_result");
	    	 	int col_tips = cur_result.getColumnIndex("Evaluation_tip");
	    	 	int col_resultcontent = cur_result.getColumnIndex("Evaluation_result_content");
	    	 	int col_exercise = cur_result.getColumnIndex("Evaluation_exerciseID");
	    	 	while(!cur_result.isAfterLast())
	    	 	{
	    	 		AnalystResult an_result = new AnalystResult();
	    	 		an_result.setAnalystResult(cur_result.getString(col_resultcontent));
	    	 		an_result.setBodyName(cur_result.getString(col_bodyname));
	    	 		an_result.setColor(color[cur_result.getInt(col_color)]);
	    	 		// The exercise id is passed on as its decimal string, e.g. 14 becomes "14".
	    	 		an_result.setExercise(String.valueOf(cur_result.getInt(col_exercise)));
	    	 		an_result.setId(cur_result.getInt(col_matrxID));
	    	 		an_result.setTips(cur_result.getString(col_tips));
	    	 		listAna.add(an_result);
	    	 		cur_result.moveToNext();
	    	 	}
	    	 	cur_result.close();
		    	arrList.add(listAna); 
	        	cursor.moveToNext();
		   }				
	       cursor.close();
		   return arrList;
	}

      
       /**
        * Get All Exercise from database
        */
    	public ArrayList<ExerciseModel> getAllExercise(){
    		// Reads every Exercise row by position as id, name and tip.
    		ArrayList<ExerciseModel> listExercise = new ArrayList<ExerciseModel>();
            database = dbHelper.getReadableDatabase();
            
            Cursor mCursor = database.query("Exercise", 
                    null, 
                    null,
                    null, 
                    null,
                    null,
                    null    
                    );
            mCursor.moveToFirst();
            while(!mCursor.isAfterLast())
            {
         	   ExerciseModel exercise = new ExerciseModel();
         	   exercise.setId(mCursor.getInt(0));
         	   exercise.setName(mCursor.getString(1));
         	   exercise.setTip(mCursor.getString(2));
         	   listExercise.add(exercise);
            	mCursor.moveToNext();
            }
            mCursor.close();
    		return listExercise;
    	}
        /**
     * Get all rows of the matrix table
     * @return
     */
    public ArrayList<MatrixModel> querryMatrix(){
    	// Returns every Matrix row under lock; point codes, postureType and type are not copied
    	// into the models.
    	ArrayList<MatrixModel> ret;
        synchronized (lock){
            ret = new ArrayList<MatrixModel>();
            database = dbHelper.getReadableDatabase();
            Cursor cursor = database.query("Matrix", 
                                   null, 
                                   null,
                                   null, 
                                   null,    
                                   null,
                                   null    
                                   );
            if (cursor!=null){
                int id_idx = cursor.getColumnIndex("matrix_ID");
                int body_idx = cursor.getColumnIndex("bodyPartName");
                int eid_idx = cursor.getColumnIndex("exerciseID");
                int good_idx = cursor.getColumnIndex("good");
                int normal_idx = cursor.getColumnIndex("normal");
                int r_bad_idx = cursor.getColumnIndex("resultBad");
                int r_good_idx = cursor.getColumnIndex("resultGood");
                int r_normal_idx = cursor.getColumnIndex("resultNormal");
                int tip_bad_idx = cursor.getColumnIndex("tipBad");
                int tip_good_idx = cursor.getColumnIndex("tipGood");
                int tip_normal_idx = cursor.getColumnIndex("tipNormal");

                // A fresh cursor sits before the first row, so looping on moveToNext visits every
                // row, including the first.
                while(cursor.moveToNext()){
                    MatrixModel mm = new MatrixModel();
                    mm.setId(cursor.getInt(id_idx));
                    // The exercise id is read as a string here, while getExIDByMatrix reads the
                    // same column as an int.
                    mm.setExerciseId(cursor.getString(eid_idx));
                    mm.setGood(cursor.getString(good_idx));
                    mm.setNormal(cursor.getString(normal_idx));
                    mm.setResultBad(cursor.getString(r_bad_idx));
                    mm.setResultGood(cursor.getString(r_good_idx));
                    mm.setResultNormal(cursor.getString(r_normal_idx));
                    mm.setTipBad(cursor.getString(tip_bad_idx));
                    mm.setTipGood(cursor.getString(tip_good_idx));
                    mm.setTipNormal(cursor.getString(tip_normal_idx));
                    mm.setBodyPart(cursor.getString(body_idx));
                    ret.add(mm);
                }
                cursor.close();
            }
        }
        return ret;
    }

    //Function for Alarm
    //=====*==Start==*====
    /** Get Alarm list to show in list view if exercise equal null 
     * 					get list of all alarm of all exercises
     * @param name
     * @return
     */
    public ArrayList<AlarmModel> getAlarmListByExerciseName(String name) {
        // A null name returns every alarm; otherwise only alarms whose exercise_name matches
        // exactly. Both are ordered by start_time.
        ArrayList<AlarmModel> ret = new ArrayList<AlarmModel>();
        Cursor c;
        database = dbHelper.getReadableDatabase();
        // Passing null instead of a where clause is what makes the query cover all rows.
        if (name == null){
            c = database.query("alarm", 
                                null, 
                                null, 
                                null, 
                                null, 
                                null, 
                                "start_time");
        }
        else{
            c = database.query("alarm", 
                                null, 
                                "exercise_name = ?", 
                                new String[] {name}, 
                                null, 
                                null, 
                                "start_time");
        }
        if (c != null){
        	//get id of column
        	int id_idx = c.getColumnIndex("alarm_id");
        	int start_idx = c.getColumnIndex("start_time");
        	int end_idx = c.getColumnIndex("end_time");
        	int repeat_idx = c.getColumnIndex("repeat_times");
        	int daily_idx = c.getColumnIndex("daily_remind");
        	int sound_idx = c.getColumnIndex("sound");
        	int uri_idx = c.getColumnIndex("uri_string");
        	int on_idx = c.getColumnIndex("alarm_on");
        	int exercise_idx = c.getColumnIndex("exercise_name");
        	while (c.moveToNext()){
        		AlarmModel am = new AlarmModel(c.getInt(id_idx)
        				, c.getString(start_idx)
        				, c.getString(end_idx)
        				, c.getInt(repeat_idx)
        				, c.getInt(daily_idx)
        				, c.getString(sound_idx)
        				, c.getString(uri_idx)
        				, c.getInt(on_idx)
        				, c.getString(exercise_idx));
        		ret.add(am);
        	}
        	c.close();
        }
        return ret;
    }
    /**
     * insert a alarm to  table
     * @param am
     * @return
     */
    public int insertAlarm(AlarmModel am){
        // Writes every alarm field except alarm_id, the column that deleteALarm and updateAlarm
        // match on.
        ContentValues cv = new ContentValues();
        cv.put("start_time" , am.getStartTime());
        cv.put("end_time" , am.getEndTime());
        cv.put("repeat_times" , am.getRepeatTime());
        cv.put("daily_remind" , am.getDailyRemind());
        cv.put("sound" , am.getSound());
        cv.put("uri_string" , am.getUriString());
        cv.put("alarm_on" , am.getOn());
        cv.put("exercise_name" , am.getExercise());
        database = dbHelper.getWritableDatabase();
        // A row that breaks a constraint is dropped, and the call returns -1 instead of a new id.
        return (int) database.insertWithOnConflict("alarm", null, cv, SQLiteDatabase.CONFLICT_IGNORE);
    }
    /**
     * Insert user to local
     * @param um
     * @return
     */
    public int insertUser(UserModel um){
        // Adds a user with state 0 so getAllUserNotUpdate picks it up until updateUser sets state
        // 1; a conflicting row is skipped and the call returns -1.
        ContentValues cv = new ContentValues();
        cv.put("id", um.getId());
        cv.put("mail", um.getMail());
        cv.put("name", um.getName());
        cv.put("state", 0);
        database = dbHelper.getWritableDatabase();
        
        return (int) database.insertWithOnConflict("user", null, cv, SQLiteDatabase.CONFLICT_IGNORE);
    }
    /**
     * delete an alarm by alarm id
     * @param alarm_id
     */
    public void deleteALarm(int alarm_id){
        // Removes the alarm with this id; an unknown id deletes nothing and reports nothing.
        database = dbHelper.getWritableDatabase();
        database.delete("alarm", "alarm_id = ?", new String[] {Integer.toString(alarm_id)});
    }
    /**
     * update an alarm by alarm id
     * @param am
     */
    public void updateAlarm(AlarmModel am){
        // Overwrites every stored field of the alarm whose alarm_id equals the model's id; no
        // matching row means no change.
        ContentValues cv = new ContentValues();
        cv.put("start_time" , am.getStartTime());
        cv.put("end_time" , am.getEndTime());
        cv.put("repeat_times" , am.getRepeatTime());
        cv.put("daily_remind" , am.getDailyRemind());
        cv.put("sound" , am.getSound());
        cv.put("uri_string" , am.getUriString());
        cv.put("alarm_on" , am.getOn());
        cv.put("exercise_name" , am.getExercise());
        database = dbHelper.getWritableDatabase();
        database.update("alarm", cv ,"alarm_id = ?", new String[] {Integer.toString(am.getId())});
    }
    
    /**
     * Stores the server id for a local user and marks it state 1, which drops it from
     * getAllUserNotUpdate.
     */
    public void updateUser(int idLocal , int id){
        synchronized(lock){
                database = dbHelper.getWritableDatabase();
                // Both values are ints, so the concatenated SQL holds only digits; for example id
                // 42 and idLocal 3 give "update  user set id = 42,state = 1 where id_local = 3".
                String queryUpdate = "update  user set id = "+id+",state = 1 where id_local = "+idLocal;
                database.execSQL(queryUpdate);
        }
        
    }
    //=====*==End==*====
    
    //Functions for profile
    //=====*==Start==*====
    /**
     * Update a profile object
     * 
     */
    public int updateProfile(ProfileModel profile){
        // Rewrites the profile row whose profile_ID_Local equals the model's local id and returns
        // the number of rows changed, 0 when none match. professtionalIDLocal is not part of the
        // update.
        int rowCount;
        synchronized (lock)
        {
            ContentValues values = new ContentValues();
            values.put("ageRange", profile.getAgeRange());
            values.put("beginWork", profile.getBeginWork());
            values.put("gender", profile.getGender());
            values.put("industryID", profile.getIndustryID());
            values.put("name", profile.getName());
            values.put("occupation", profile.getOccupationID());
            values.put("professtionalID", profile.getUserID());
            values.put("regionCode", profile.getRegionCode());
            values.put("remark", profile.getRemark());
            values.put("profilePain", profile.getProfilePain());
            values.put("profile_ID", profile.getProfileID());
            values.put("profileState", profile.getState());
            values.put("avatarState", profile.getAvatarState());
            open();
            rowCount = database.update("Profile", values,
                            "profile_ID_Local = ?", new String[] {Integer.toString(profile.getProfileIDLocal())});
            close();
        }
        return rowCount;
    }

    /*
     * Update a picture record.
     * 
     */
    public int updatePic(PictureModel pic) {
        // Rewrites the picture row with the model's id_local and returns the rows changed.
        int rowCount;
        synchronized (lock)
        {
            ContentValues values = new ContentValues();
            values.put("id", pic.getId());
            values.put("historyID_Local", pic.getHistoryIDLocal());
            values.put("id_local", pic.getId_local());
            values.put("img_index", pic.getIndexNumber());
            values.put("is_update_picture", pic.getIsUpdate());
            values.put("is_update_data", pic.getIsUpdateData());
            // The file name here is built from id_local, whereas the insert methods build it from
            // the server id.
            values.put("img_name", pic.getId_local()+".jpeg");
            values.put("skeleton_point", pic.getSkeletonPoint());
            open();
            rowCount = database.update("Picture", values,
                            "id_local = ?", new String[] {Integer.toString(pic.getId_local())});
            close();
        }
        return rowCount;
    }
    
    /**
     * Marks one pain row with is_update 1, dropping it from getAllPainNotUpdate.
     */
    public void updatePain(int idLocal)
    {
        synchronized (lock)
        {
            database = dbHelper.getWritableDatabase();
            // The argument is matched against the id column, the value getAllPainNotUpdate returns
            // as each item's id.
            String queryUpdate = "update  profile_pain set is_update = 1 where id = "+idLocal;
            database.execSQL(queryUpdate);
        }
        
    }
    
    /*
     * Update all History model.
     * 
     */
    public int updateHistory(HistoryModel history) {
            // Rewrites the history with this local id from the model, resetting is_flip to 0, and
            // returns the rows changed.
            int rowCount;
            synchronized (lock)
            {
                    ContentValues values = new ContentValues();
                    values.put("history_id", history.getHistoryID());
                    values.put("mode", history.getType());
                    values.put("profile_id_Local", history.getProfileIDLocal());
                    values.put("is_update", history.getStateUpdate());
                    values.put("time", history.getTime());
                    values.put("is_flip", 0);
                    values.put("weight",history.getWeight());
                    open();
                    rowCount = database.update("history", values,
                                    "history_id_local = ?", new String[] {Integer.toString(history.getHistoryIDLocal())});
    				close();
            }
            return rowCount;
    }
    /*
     * Update Pic evaluation model.
     * 
     */
    public void updateEvalution(int id , int idLocal)
    {
        // Stores the server id on a local evaluation and sets Evaluation_isupdate to 1, removing
        // it from getAllEvalutionNotUpdate.
        synchronized (lock)
        {
            open();
            // idLocal matches the idLocal column, the value getAllEvalutionNotUpdate puts into
            // each model's id_local.
            String query = "update  pictureEvaluation set id = "+id+",Evaluation_isupdate = 1 where idLocal = "+idLocal;
            database.execSQL(query);
            close();
        }
    }
    
    /**
     * Sets avatarState for one local profile; any value other than 0 removes the profile from
     * getAllProfileNotUpdate.
     */
    public void updateStateAvatar(int state , int idLocal)
    {
        synchronized (lock)
        {
            open();
            String query = "update  Profile set avatarState = "+state+
                                            " where profile_ID_Local = "+idLocal;
            database.execSQL(query);
            close();
        }
    }
    
    /**
     * Sets is_update_picture for one local picture; a value other than 0 removes it from
     * getAllPictureNotUpdate.
     */
    public void updateStatePicture(int state , int idLocal)
    {
            synchronized (lock)
        {
            open();
            String query = "update  Picture set is_update_picture = "+state+
                                            " where id_local = "+idLocal;
            database.execSQL(query);
            close();
        }
    }
    //=====*==End==*====
    //functions for imgIllutrate and exerciseDetail
    //==*========Start===*==========
    /**
     * get all ExerciseDetail ID
     * 
     */
    public ArrayList<Integer> getAllExDetailID(){
        // Lists every detail_ID in query order.
        ArrayList<Integer> listExDetail = new ArrayList<Integer>();
        database = dbHelper.getReadableDatabase();
        
        Cursor cursor = database.query("ExerciseDetail", 
                        new String[]{ "detail_ID"},
                        null, 
                        null, 
                        null,
                        null,
                        null
                        );
        cursor.moveToFirst();
        while(!cursor.isAfterLast())
        {
               listExDetail.add(cursor.getInt(0));
               cursor.moveToNext();
        }
        cursor.close();
        return listExDetail;
    };      
    
    /**
         * Insert ImageIllustrate to Database
         * 
         */
    public  void insertListImageIllustrate(ImageIllustrateDTOes listImgIllustrate){
            // Inserts every image of one DTO under lock, after stamping each with the DTO's own id
            // as its exercise detail id.
            synchronized (lock)
               {
                       open();
                       ImageIllustrateModel imgModel;
                       ContentValues values;
                       for (int iImage = 0;iImage < listImgIllustrate.getArrImageIllus().size();iImage++){
	                  imgModel = listImgIllustrate.getArrImageIllus().get(iImage);
                          // The model's own detail id is replaced, so all images in one DTO end up
                          // linked to the same exercise detail.
                          imgModel.setExDetailID(listImgIllustrate.getId());
                          values = new ContentValues();
                          values.put("img_illustrate_id", imgModel.getId());
                          values.put("exr_detail_id", imgModel.getExDetailID());
                          values.put("img_index", imgModel.getIndex());
                          // The file name is the image id plus ".png", e.g. id 30 gives "30.png".
                          values.put("img_name", imgModel.getId()+".png");
        
                          database.insert("ImageIllustrate", null, values);
                        }
                  close();
              }		
    }
    
    /**
         * Get all image ID
         * 
         */
    public ArrayList<Integer> getAllImageID(){
               // Lists every img_illustrate_id in query order.
               ArrayList<Integer> listImage = new ArrayList<Integer>();
               database = dbHelper.getReadableDatabase();
               
               Cursor cursor = database.query("ImageIllustrate", 
                               new String[]{ "img_illustrate_id"},
                               null, 
                               null, 
                               null,
                               null,
                               null
                               );
               cursor.moveToFirst();
               while(!cursor.isAfterLast())
               {
                      listImage.add(cursor.getInt(0));
                      cursor.moveToNext();
               }
               cursor.close();
               return listImage;
    }; 
    
    /**
     * Get All Exercise detail item based on exercise ID
     */
    
	public ArrayList<ExerciseDetailModel> getExerciseDetailByExerID(
			int exerciseID) {

		// Returns every detail row of one exercise, read by position as id, exercise id and
		// description.
		ArrayList<ExerciseDetailModel> listDetailExer = new ArrayList<ExerciseDetailModel>();
		database = dbHelper.getReadableDatabase();

		Cursor cursor = database.query("ExerciseDetail",
				null, "exercise_ID = ?",
				new String[] { Integer.toString(exerciseID) }, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			ExerciseDetailModel model = new ExerciseDetailModel();
			model.setId(cursor.getInt(0));
			model.setExerciseID(cursor.getInt(1));
			model.setDescription(cursor.getString(2));
			listDetailExer.add(model);
			cursor.moveToNext();
		}

		cursor.close();
		return listDetailExer;
	}
    /**
     * Get exercise name by exerciseID
     */
	public String  getExerciseNameByID(int exerciseID) {

		// Returns the name of the exercise with this id; the cursor is read after moveToFirst
		// without a check, so the id must exist.
		String  exerciseName ;
		database = dbHelper.getReadableDatabase();

		Cursor cursor = database.query("Exercise",
				new String[]{"name"}, "exercise_ID = ?",
				new String[] { Integer.toString(exerciseID) }, null, null, null);
		cursor.moveToFirst();
		exerciseName = cursor.getString(0);
		cursor.close();
		return exerciseName;
	}

	 /**
     * Get All Image illustrate based on Exercise Detail ID
     */
    
	public ImageIllustrateDTOes getListImgIllustrateByDetailID(
			int ExerDetailID) {
		// Builds a DTO of the images for one exercise detail, ordered by img_index, read by column
		// position.
		ImageIllustrateDTOes listImgIllustrate = new ImageIllustrateDTOes();

		ArrayList<ImageIllustrateModel> listImageModel = new ArrayList<ImageIllustrateModel>();
		database = dbHelper.getReadableDatabase();

		Cursor cursor = database.query("ImageIllustrate",
				null, "exr_detail_id = ?",
				new String[] { Integer.toString(ExerDetailID) }, null, null,
				"img_index");
		// The DTO id takes column 0 of the first row, the same column each image's id comes from;
		// with no rows it stays unset and the list is empty.
		if (cursor.moveToFirst())
			listImgIllustrate.setId(cursor.getInt(0));
		while (!cursor.isAfterLast()) {
			ImageIllustrateModel model = new ImageIllustrateModel();
			model.setId(cursor.getInt(0));
			model.setExDetailID(cursor.getInt(1));
			model.setName(cursor.getString(2));
			model.setIndex(cursor.getInt(3));
			listImageModel.add(model);
			cursor.moveToNext();
		}
		cursor.close();
		listImgIllustrate.setArrImageIllus(listImageModel);
		return listImgIllustrate;
	};
    //==*=====================End=====*==========
    //==*=====================Get History=====*==========
    /**
     * Get histories with profileID and posture type
     * @param profile_local_id : is profileIDLocal
     * @param posture_type : is type of history
     * @return arrayList<HistoryModel>
     */
	public ArrayList<HistoryModel> getHistoriesByProfileIdAndPostureType(int profile_local_id, int posture_type){
		// Returns the histories of one local profile and mode, sorted with HistoryModel's natural
		// ordering after the query.
		ArrayList<HistoryModel> ret = new ArrayList<HistoryModel>();
		open();
		Cursor c = database.query("history", null,
				"profile_id_Local = ?  and mode = ? ", new String[] {Integer.toString(profile_local_id),
				String.valueOf(posture_type)} ,
			    null,null,null
				);
		if (c!=null){
			int local_id_idx = c.getColumnIndex("history_id_local");
			int id_idx = c.getColumnIndex("history_id");
			int mode_idx = c.getColumnIndex("mode");
			int state_idx = c.getColumnIndex("is_update");
			int profile_id_local_idx = c.getColumnIndex("profile_id_Local");
			int time_idx = c.getColumnIndex("time");
			int weight_idx = c.getColumnIndex("weight");
			// A fresh cursor starts before the first row, so moveToNext visits every row.
			while (c.moveToNext()){
		        HistoryModel item = new HistoryModel();
		        item.setHistoryID(c.getInt(id_idx));
		        item.setHistoryIDLocal(c.getInt(local_id_idx));
		        item.setProfileIDLocal(c.getInt(profile_id_local_idx));
		        item.setStateUpdate(c.getInt(state_idx));
		        item.setTime(c.getString(time_idx));
		        item.setType(c.getInt(mode_idx));
		        item.setWeight(c.getInt(weight_idx));
		        ret.add(item);
			}
			c.close();
		}
		close();
		//sort for time
		Collections.sort(ret);
		// Both the query and the sort finish before the list is returned, so callers see it
		// already ordered.
		return ret;
	}
	/**
	 * Returns every picture of a local history, with historyIDLocal taken from the argument rather
	 * than the row; this method locks the instance monitor.
	 */
	public synchronized ArrayList<PictureModel> getPictureByHistoryId(int history_id_local){
		ArrayList<PictureModel> ret = new ArrayList<PictureModel>();
		open();
		Cursor c = database.query("Picture", 
				null, 
				"historyID_Local = ?", 
				new String[] {Integer.toString(history_id_local)}, 
				null, 
				null, 
				null);
		if (c!=null){
			int id_idx = c.getColumnIndex("id");
			int id_local_idx = c.getColumnIndex("id_local");
			int index_idx = c.getColumnIndex("img_index");
			int is_update_data_idx = c.getColumnIndex("is_update_data");
			int is_update_idx = c.getColumnIndex("is_update_picture");
			int skeleton_idx = c.getColumnIndex("skeleton_point");
			while (c.moveToNext()){
				PictureModel pic = new PictureModel();
				pic.setId(c.getInt(id_idx));
				pic.setId_local(c.getInt(id_local_idx));
				pic.setIndexNumber(c.getInt(index_idx));
				pic.setIsUpdate(c.getInt(is_update_idx));				
				pic.setIsUpdateData(c.getInt(is_update_data_idx));
				pic.setSkeletonPoint(c.getString(skeleton_idx));
		        pic.setHistoryIDLocal(history_id_local);
				ret.add(pic);
			}
			c.close();
		}
		close();
		return ret;
	}
	/**
	 * Returns the evaluations stored for one local picture id.
	 */
	public ArrayList<PictureEvaluationModel> getPictureEvaluationByPictureId(int picture_id){
		ArrayList<PictureEvaluationModel> ret = new ArrayList<PictureEvaluationModel>();
		open();
		Cursor c = database.query("pictureEvaluation", 
				null, 
				"Evaluation_pictureID = ?", 
				new String[] {Integer.toString(picture_id)}, 
				null, 
				null, 
				null);
		if (c!=null){
			int bodyname_idx = c.getColumnIndex("Evaluation_bodyname");
			int exercise_idx = c.getColumnIndex("Evaluation_exerciseID");
			int id_idx = c.getColumnIndex("id");
			int is_update_idx = c.getColumnIndex("Evaluation_isupdate");
			int matrix_id_idx = c.getColumnIndex("Evaluation_matrix_id");
			int result_idx = c.getColumnIndex("Evaluation_result");
			int result_content_idx = c.getColumnIndex("Evaluation_result_content");
			int tip_idx = c.getColumnIndex("Evaluation_tip");
			while(c.moveToNext()){
				PictureEvaluationModel pic = new PictureEvaluationModel();
				pic.setBodyName(c.getString(bodyname_idx));
				pic.setExerciseID(c.getInt(exercise_idx));
				pic.setId(c.getInt(id_idx));
				pic.setIsUpdate(c.getInt(is_update_idx));
				pic.setMatrixID(c.getInt(matrix_id_idx));
				// The pictureID set here is the local id passed in, not the server id kept in
				// Evaluation_pictureID_server.
				pic.setPictureID(picture_id);
				pic.setResult(c.getInt(result_idx));
				pic.setResultContent(c.getString(result_content_idx));
				pic.setTip(c.getString(tip_idx));
				ret.add(pic);
			}
			c.close();
		}
		close();
		return ret;
	}
	//=========Delete All function=============
	public int deleteQuery(String table , String field, int ID){
		// Deletes the rows of a table where a named column equals ID and returns how many rows
		// went.
		int pass = 0;
		open();
		// Table and field are joined into the SQL text, so they must be real names; only ID is
		// bound.
		pass = database.delete(
				table, 
				field + " = ?", 
				new String[]{Integer.toString(ID)});
		close();
		return pass;
	}
	
	/**
	 * Deletes every row whose field is in id_list in one statement; no lock is taken.
	 */
	public int deleteQueryMutiInput(String table , String field, ArrayList<Integer> id_list){
		int pass = 0;
		open();
		StringBuilder bld = new StringBuilder();
		
		for(Integer i : id_list){
			// Example: [4, 9] builds "4, 9, ", and the trailing ", " is removed below to give "4,
			// 9".
			bld.append(String.valueOf(i)).append(", ");
		}
		// The length check keeps the trim away from an empty builder when id_list is empty.
		if (bld.length()>2)
			bld.delete(bld.length()-2, bld.length());
		database.delete(
				table, 
				field + " in(" + bld.toString()+")", 
				null);
		close();
		return pass;
	}
	/**
	 * Deletes one profile row and, only if that removed something, its history rows; pictures,
	 * pain rows and files are left.
	 */
	public int deleteProfile(int ID){
		int passProfile = deleteQuery("Profile", "profile_ID_Local", ID);
		if (passProfile != 0){
			deleteQuery("history", "profile_id_Local", ID);
		}
		return passProfile;
	}
	
	/**
	 * For each profile, deletes its mode 0 and mode 1 histories with their pictures and pain, then
	 * its avatar file; the profile rows themselves go last in one statement.
	 */
	public void deleteProfilesFully(ArrayList<ProfileModel> delete_list){
		ArrayList<Integer> delete_id_list = new ArrayList<Integer>();
		//delete for each profile
		for(ProfileModel i : delete_list){
			Integer id = i.getProfileIDLocal();
			delete_id_list.add(id);
			//delete for history 0
			ArrayList<HistoryModel> histories = getHistoriesByProfileIdAndPostureType(id, 0);
			// Only modes 0 and 1 are gathered, so histories stored under any other mode are not
			// deleted here.
			histories.addAll(getHistoriesByProfileIdAndPostureType(id, 1));
			ArrayList<Integer> histories_id = new ArrayList<Integer>();
			for(HistoryModel history: histories){
				histories_id.add(history.getHistoryIDLocal());
			}
			//delete history fully
			deleteHistories(histories_id);
			//delete for profile's avatar
			File avatar_file = new File(CommonDefine.PATH_PROFILE_AVATAR + File.separator + String.valueOf(id)+ ".jpeg");
			// The avatar file is named by the local profile id, matching the name passed to the
			// download service in insertListProfile.
			if(avatar_file.exists()){
				avatar_file.delete();
			}
		}
		
		// Profile rows are removed after their histories so the per-profile lookups above still
		// find their data.
		deleteQueryMutiInput("Profile", "profile_ID_Local", delete_id_list);
	}
	
	/*
	 * Delete histories fully include deleting all pain, pictures, pictures evaluation, files
	 * @param histories_id: is list id of histories (historyIDLocal - not historyID)
	 */
	public void deleteHistories(ArrayList<Integer> histories_id){
		// Pictures go first because their rows are needed to find the files and evaluations; pain
		// and history rows are then removed in one statement each.
		for(Integer i : histories_id){
			//delete for pictures and all of pictures
			deleteHistoriesPictureFully(i);
		}
		//delete profile pain
		deleteQueryMutiInput("profile_pain", "history_id", histories_id);
		//delete profile histories
		deleteQueryMutiInput("history", "history_id_local", histories_id);
	}
	/*
	 * Delete all pictures, pictureEvaluations included file .jpeg
	 */
	public void deleteHistoriesPictureFully(int hisoty_id_local){
		//delete all picture files
		ArrayList<PictureModel> pic_list = getPictureByHistoryId(hisoty_id_local);
		// Files and evaluations are removed while the Picture rows still exist, since deleting the
		// rows first would leave this list empty and the files behind.
		for(PictureModel pic: pic_list){
			deletePicturesEvaluationFully(pic.getId_local());//delete all picture evaluation first
			// Picture files are named by id_local, the same scheme getListPicturePath uses.
			File pic_file = new File(CommonDefine.PATH_ERGO_PICTURE + File.separator + String.valueOf(pic.getId_local()) + ".jpeg");
			if (pic_file.exists()){
				pic_file.delete();
			}
		}
		//delete sql
		deleteQuery("Picture", "historyID_Local", hisoty_id_local);
	}
	
	/*
	 * Delete all pictures evaluation fully
	 */
	public void deletePicturesEvaluationFully(int picture_id_local){
		// Removes every evaluation linked to this local picture id.
		deleteQuery("pictureEvaluation", "Evaluation_pictureID", picture_id_local);
	}
	
	/*
	 * get all history, ordered by time, and limit with 300
	 */
	public ArrayList<HistoryModel> getHistoriesOrderByTimeAndLimit(){
		// Returns up to 300 histories of all profiles ordered by the time column's stored value,
		// so with more rows only the 300 lowest values come back.
		ArrayList<HistoryModel> ret = new ArrayList<HistoryModel>();
		open();
		// Passing the limit as a string adds a LIMIT clause of 300 to the query.
		Cursor c = database.query("history", null, 
				null, 
				null, 
				null, 
				null, 
				"time", 
				String.valueOf(300));
		if (c!=null){
			int local_id_idx = c.getColumnIndex("history_id_local");
			int id_idx = c.getColumnIndex("history_id");
			int mode_idx = c.getColumnIndex("mode");
			int state_idx = c.getColumnIndex("is_update");
			int profile_id_local_idx = c.getColumnIndex("profile_id_Local");
			int time_idx = c.getColumnIndex("time");
			int weight_idx = c.getColumnIndex("weight");
			while (c.moveToNext()){
				HistoryModel item = new HistoryModel();
		        item.setHistoryID(c.getInt(id_idx));
		        item.setHistoryIDLocal(c.getInt(local_id_idx));
		        item.setProfileIDLocal(c.getInt(profile_id_local_idx));
		        item.setStateUpdate(c.getInt(state_idx));
		        item.setTime(c.getString(time_idx));
		        item.setType(c.getInt(mode_idx));
		        item.setWeight(c.getInt(weight_idx));
		        ret.add(item);
			}
			c.close();
		}
		close();
		return ret;
	}
	
        /**
        * Get All Profile model with status is not updated 
        * => then be updated
        * @return
        */
       public ArrayList<ProfileModel> getAllProfileNotUpdate(){
    	   // Returns every profile whose avatarState is 0, each with its server user id resolved
    	   // from the user table.
    	   ArrayList<ProfileModel> arrModel  = new ArrayList<ProfileModel>();
    	   open();
    	   // The condition is written into the SQL literally instead of being bound.
    	   Cursor cursor  = database.query("Profile", null,
    			   "avatarState = 0", null, null, null, null); 
    	   cursor.moveToFirst();
    	   if (cursor != null)
    	   {
	        	int col_age = cursor.getColumnIndex("ageRange");
	        	int col_avatar_state = cursor.getColumnIndex("avatarState");
	        	int col_beginwork = cursor.getColumnIndex("beginWork");
	        	int col_gender = cursor.getColumnIndex("gender");
	        	int col_id = cursor.getColumnIndex("profile_ID");
	        	int col_id_local = cursor.getColumnIndex("profile_ID_Local");
	        	int col_industry = cursor.getColumnIndex("industryID");
	        	int col_name = cursor.getColumnIndex("name");
	        	int col_occupation = cursor.getColumnIndex("occupation");
	        	int col_useridLocal = cursor.getColumnIndex("professtionalIDLocal");
	        	int col_region = cursor.getColumnIndex("regionCode");
	        	int col_remark = cursor.getColumnIndex("remark");
	        	int col_state = cursor.getColumnIndex("profileState");
	        	int col_pain = cursor.getColumnIndex("profilePain");
	        	while(!cursor.isAfterLast())
	        	{
                                ProfileModel model = new ProfileModel();
	                        model.setAgeRange(cursor.getInt(col_age));
	                        model.setAvatarState(cursor.getInt(col_avatar_state));
	                        model.setBeginWork(cursor.getString(col_beginwork));
	                        model.setDevice("Android");
	                        model.setGender(cursor.getInt(col_gender));
	                        model.setIndustryID(cursor.getInt(col_industry));
	                        model.setName(cursor.getString(col_name));
	                        model.setOccupationID(cursor.getInt(col_occupation));
	                        model.setProfileIDLocal(cursor.getInt(col_id_local));
	                        model.setProfileID(cursor.getInt(col_id));
							model.setUserIdLocal(cursor.getInt(col_useridLocal));
							// getUserID reruns a query on the shared handle per row and gives -1
							// when the local user is missing.
							model.setUserID(getUserID(model.getUserIdLocal()));
	                        model.setProfilePain(cursor.getString(col_pain));
	                        model.setState(cursor.getInt(col_state));
	                        model.setRegionCode(cursor.getString(col_region));
	                        model.setRemark(cursor.getString(col_remark));
	                        arrModel.add(model);
	                        cursor.moveToNext();
	        	}
	            cursor.close();
        	   
    	   }
    	   close();
    	   return arrModel;
       }
       /**
        * Get All User model with status is not updated 
        * => then be updated
        * @return
        */
       public ArrayList<UserModel> getAllUserNotUpdate(){
    	   // Returns every user row with state 0, the state insertUser writes.
    	   ArrayList<UserModel> listUser = new ArrayList<UserModel>();
           open();
           Cursor cur = database.query("user", null, 
        		   "state = ? ", new String[]{String.valueOf(0)},
        		   null, null, null);  
           if (cur != null){
        	   cur.moveToFirst();
        	   int col_id =  cur.getColumnIndex("id");
        	   int col_idLocal =  cur.getColumnIndex("id_local");
        	   int col_mail = cur.getColumnIndex("mail");
        	   int col_name = cur.getColumnIndex("name");
        	   int col_state = cur.getColumnIndex("state");
        	   while(!cur.isAfterLast())
        	   {
        		   UserModel model = new UserModel();
        		   model.setId(cur.getInt(col_id));
        		   model.setId_local(cur.getInt(col_idLocal));
        		   model.setMail(cur.getString(col_mail));
        		   model.setName(cur.getString(col_name));
        		   model.setIsUpdate(cur.getInt(col_state));
        		   listUser.add(model);
        		   cur.moveToNext();
        	   }
        	   cur.close();
           }
           close();
        return listUser;
       }
       
       /**
        * Returns every history with is_update 0; the server history_id is not copied into these
        * models.
        */
       public ArrayList<HistoryModel> getHistoryNotUpdate(){
    	   ArrayList<HistoryModel> arrModel  = new ArrayList<HistoryModel>();
    	   open();
    	   // Histories from the startup import hold 3, so only rows inserted by insertHistory with
    	   // a state of 0 appear here.
    	   Cursor cursor = database.query("history", null,
    			   "is_update = 0", null, null, null, null);
    	   cursor.moveToFirst();
    	   if (cursor != null)
                {
                        int col_IdLocal = cursor.getColumnIndex("history_id_local");
                        int col_mode = cursor.getColumnIndex("mode");
                        int col_profileLocal = cursor.getColumnIndex("profile_id_Local");
                        int col_state = cursor.getColumnIndex("is_update");
                        int col_time = cursor.getColumnIndex("time");
                        int col_weight = cursor.getColumnIndex("weight");
                        while(!cursor.isAfterLast())
                        {
                                HistoryModel model = new HistoryModel();
                                model.setHistoryIDLocal(cursor.getInt(col_IdLocal));
                                model.setProfileIDLocal(cursor.getInt(col_profileLocal));
                                model.setStateUpdate(cursor.getInt(col_state));
                                model.setTime(cursor.getString(col_time));
                                model.setWeight(cursor.getInt(col_weight));
                                model.setType(cursor.getInt(col_mode));
                                arrModel.add(model);
                                cursor.moveToNext();
                        }
                cursor.close();

                }
           close();
    	   
    	   return arrModel;
	     }
       
       /**
        * Each picture's server history id comes from getHistoryID, which gives -1 once the history
        * row is gone.
        */
       public ArrayList<PictureModel> getAllPictureNotUpdate(){
    	   // Rows from insertPictureStartApp hold is_update_picture 2, so only pictures stored
    	   // through insertPicture or updatePic with a state of 0 appear.
    	   ArrayList<PictureModel> ret = new ArrayList<PictureModel>();
    	   open();
           Cursor c = database.query("Picture", null, 
   				"is_update_picture = ? ", new String[]{String.valueOf(0)}, 
   				null, 
   				null, 
   				null);
   		if (c!=null){
   			int id_idx = c.getColumnIndex("id");
   			int id_local_idx = c.getColumnIndex("id_local");
   			int index_idx = c.getColumnIndex("img_index");
   			int is_update_data_idx = c.getColumnIndex("is_update_data");
   			int is_update_idx = c.getColumnIndex("is_update_picture");
   			int skeleton_idx = c.getColumnIndex("skeleton_point");
                        int hisLocal = c.getColumnIndex("historyID_Local");
   			while (c.moveToNext()){
   				PictureModel pic = new PictureModel();
   				pic.setId(c.getInt(id_idx));
   				pic.setId_local(c.getInt(id_local_idx));
   				pic.setIndexNumber(c.getInt(index_idx));
   				pic.setIsUpdate(c.getInt(is_update_idx));				
   				pic.setIsUpdateData(c.getInt(is_update_data_idx));
   				pic.setSkeletonPoint(c.getString(skeleton_idx));
                                pic.setHistoryIDLocal(c.getInt(hisLocal));
                                // The server history id is looked up per picture through the
                                // history table.
                                pic.setHistoryID(getHistoryID(pic.getHistoryIDLocal()));
   				ret.add(pic);
   			}
   			c.close();
   		}
   		close();
    	   return ret;
       }
       /**
        * Get user exists in table user by mail and name
        * @param mail
        * @param name
        * @return
        */
       public Cursor getUserExist(String mail, String name){
           // Returns a cursor on its first row whose column 0 counts users matching both mail and
           // name; the caller must close it.
           open();
           Cursor cursor = database.rawQuery("Select count(id_local),id,id_local,state from user where mail = ? and name = ? ",
                   new String[] {mail, name});
           cursor.moveToFirst();
           // close() does nothing, so the returned cursor stays readable.
           close();
           return cursor;
       }
       /*
        * Get Count profile by userID
        */
       public boolean getCountProfile(int userID){
           // Returns true when at least one profile's professtionalID equals userID, otherwise
           // false.
           boolean check = true;
           open();
           Cursor cursor = database.rawQuery("Select count(profile_ID_Local) from Profile where professtionalID = ?",
                   new String[] {String.valueOf(userID)});
           cursor.moveToFirst();
           // A count query always yields one row, so column 0 is always readable here.
           if (cursor != null && cursor.getInt(0) > 0){
                   cursor.close();
                   close();
           }else{
                   cursor.close();
                   close();
                   check = false;
           }
           return check;
       }
       

}
