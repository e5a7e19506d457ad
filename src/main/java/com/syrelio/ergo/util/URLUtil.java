/*
 * Builds the server endpoint addresses from one base URL, fixed when the class loads, with a
 * loopback default. Most endpoints are constant strings returned by getters unchanged. A few
 * getters append an id, and the draw-chart and download-count getters assemble slash-separated
 * paths from their arguments. getURLDownloadAvatar and getURLDownPicture also store their result
 * in public static fields, so those fields hold the last URL built.
 */
package com.syrelio.ergo.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class URLUtil implements CommonDefine{
	/**
	 * Joins the parts of paths built at run time; getSeperate exposes it.
	 */
	private static final String SEPERATE = "/";
	/**
	 * The paths below are basicURL plus a suffix. The server address is the ergo.server.url setting.
	 */
	public static final String basicURL = System.getProperty("ergo.server.url", "http://127.0.0.1:8080/");
	/**
	 * These carry a leading slash, so uploadAvatar ends in "upload/image/data.dir.profile".
	 */
	public static final String typeProfile = SEPERATE + "data.dir.profile";
	public static final String typePicHis = SEPERATE + "data.dir.history";
	/**
	 * Suffixes have no leading slash, so basicURL must end with one; a property value without it
	 * would fuse host and path.
	 */
	public static final String matrix = basicURL + "matrix/getall/";
	public static final String downloadVideo = basicURL + "file/get/video/";
	public static final String downloadThumbnailVideo = basicURL + "file/get/imagehelpvideo/";
	public static final String downloadThumbnailExercise = basicURL + "file/get/exercise/";
	public static final String downloadImageExercise = basicURL + "file/get/illustrate/";
	public static final String industry = basicURL + "industry/getall/";
	public static final String occupation = basicURL + "occupation/getall/";
	public static final String body = basicURL + "body/getall/";
	public static final String exercise = basicURL + "exercise/getall/";
	/**
	 * Same address as exercise; all_image_illustration likewise repeats downloadImageExercise, and
	 * file_video repeats downloadVideo.
	 */
	public static final String exercise_detail = basicURL + "exercise/getall/";
	public static final String image_exercise = basicURL + "exercise/getexercisedetail/";
	public static final String all_image_exercise_illustration = basicURL + "exercise/getdetail/";
	public static final String all_image_illustration = basicURL + "file/get/illustrate/";
	public static final String posture = basicURL + "posture/getall/";
	public static final String video = basicURL + "video/getall/";
	public static final String file_video = basicURL + "file/get/video/";
	public static final String create_professional = basicURL + "professional/create/";
	public static final String agerange = basicURL + "agerange/getall/";
	public static final String screen_video_help = basicURL + "profile/getscreenvideohelp/";
	public static final String create_profile = basicURL + "profile/create/";
	public static final String edit_profile = basicURL + "profile/edit/";
	public static final String create_history = basicURL + "history/create/";
	public static final String AllProfile = basicURL + "profile/getall/";
	public static final String AllSymptom = basicURL + "symptom/getall/";
	public static final String uploadAvatar = basicURL + "upload/image" + typeProfile;
	public static final String historyOfProfile = basicURL + "profile/getallhistory/";
	public static final String create_profile_pain = basicURL + "profilepain/create/";
	public static final String send_feedback = basicURL + "mail/sendfeedback/";
	public static final String pictureByHistoryID = basicURL + "picture/getpictures/";
	public static final String uploadPictureAnalysis = basicURL + "picture/uploadhistoryimage/";
	/**
	 * Unlike uploadAvatar, this ends with a slash after the history suffix.
	 */
	public static final String uploadPictureData = basicURL + "upload/image" + typePicHis + "/";
	public static final String uploadEvalution = basicURL + "pictureevaluation/create/";
	public static final String getEvalutionByPicID = basicURL + "profile/getPictureEvaluation/";
	public static final String deleteProfile = basicURL + "profile/remove/";
	public static final String getImage = basicURL + "upload/getimage/";
	
	/**
	 * Overwritten by each setURLDownloadAvatar call; getURLDownloadAvatar sets it first, so
	 * reading it directly gives the id requested last.
	 */
	public static String getURLAvatar= "";
	public static String getPicHistory= "";
	/**
	 * These three have no trailing slash, unlike the getall paths above.
	 */
	public static final String like_report = basicURL + "profile/like/android";
	public static final String countlike_report = basicURL + "profile/countLike/android";
	public static final String appdetail = basicURL + "profile/appdetail";
	
	public static final String getProfilePainByHistory = basicURL + "profilepain/history/";
	
	/**
	 * Private, reachable only through getDownloadDrawChart and getDownloadCountServiceURL
	 * respectively.
	 */
	private static final String downloadDrawChart = basicURL + "profile/drawchart";
	private static final String downloadCountService = basicURL + "profile/download/android/";
	
	public static final String getLikeReport(){
		return like_report;
	}
	
	public static final String getCountLikeReport(){
		return countlike_report;
	}
	
	public static final String getAppDetail(){
		return appdetail;
	}
	
	public static final String getURLGetPainByHistory(){
		return getProfilePainByHistory;
	}
	
	
	public static void setURLDownloadAvatar(int profileID){
		// Id 42 gives basicURL + "upload/getimage/42/data.dir.profile"; the id sits before the
		// suffix.
		getURLAvatar = getImage + profileID + typeProfile;
	}
	
	public final static void setURLDownloadPicHis(int hisID){
		// Id 9 gives basicURL + "upload/getimage/9/data.dir.history".
		getPicHistory = getImage + hisID + typePicHis;
	}
	
	public static final String getURLDownloadAvatar(int profileid){
		setURLDownloadAvatar(profileid);
		return getURLAvatar;
	}
	
	public static final String getURLDownPicture(int hisid){
		setURLDownloadPicHis(hisid);
		return getPicHistory;
	}
	
	
	
	public static final String getURLDeleteProfile(){
		return deleteProfile;
	}
	
	public static final String getURLDownloadEvalution(){
		return getEvalutionByPicID;
	}
	
	public static final String getURLuploadEvalution(){
		return uploadEvalution;
	}
	
	public static final String getSend_feedback(){
		return send_feedback;
	}
	
	public static final String getURLUploadPictureData(){
		return uploadPictureData;
	}
	
	public static final String getURLUpLoadPictureAnalysis(){
		return uploadPictureAnalysis;
	}
	
	public static final String getPictureByHistoryID(){
		return pictureByHistoryID;
	}
	
	public static final String getExercise_detail(){
		return exercise_detail;
	}
	
	public static final String getCreateProfilePainURL(){
		return create_profile_pain;
	}
	
	public static final String getHistoryByProfile(){
		return historyOfProfile;
	}
	
	public static final String getMatrixURL(){
		return matrix;
	}

	/**
	 * Id 7 gives basicURL + "file/get/exercise/7"; getImageExerciseURL and the video getters
	 * append ids the same way.
	 */
	public static final String getExerciseThumbnailURL(int id){
		String url  = downloadThumbnailExercise + String.valueOf(id);
		return url;
	}
	
	public static final String getImageExerciseURL(int id){
		String url = downloadImageExercise + String.valueOf(id);
		return url;
	}
	
	public static final String getIndustryURL(){
		return industry;
	}
	
	public static final String getSeperate(){
		return SEPERATE;
	}
	
	/**
	 * basicURL as resolved at class load, the property value or the loopback default.
	 */
	public static final String getBasicURL(){
		return basicURL;
	}
	
	public static final String getOccupation(){
		return occupation;
		
	}
	public static final String getBody(){
		return body;
	}
	
	public static final String getExercise(){
		return exercise;
	}
	
	public static final String getImage_exercise(){
		return image_exercise;
	}
	
	public static final String getAll_image_exercise_illustration(){
		return all_image_exercise_illustration;
	}
	
	public static final String getAll_image_illustration(){
		return all_image_illustration;
	}
	
	public static final String getPosture(){
		return posture;
	}
	
	public static final String getVideo(){
		return video;
	}
	
	public static final String getFile_video(){
		return file_video;
	}
	
	public static final String getCreate_professional(){
		return create_professional;
	}
	
	public static final String getAgerange(){
		return agerange;
	}
	
	public static final String getScreen_video_help(){
		return screen_video_help;
	}
	
	public static final String getCreate_profile(){
		return create_profile;
	}
	
	public static final String getEdit_profile(){
		return edit_profile;
	}
	
	public static final String getCreate_history(){
		return create_history;
	}
	
	public static final String getAllProfile(){
		return AllProfile;
	}
	
	/**
	 * Video 12 gives basicURL + "file/get/video/12", the same path file_video names.
	 */
	public static final String getVideoURL(int videoId){
		return downloadVideo  + String.valueOf(videoId);
	}
	
	public static final String getVideoThumbnailURL(int videoId){
		return downloadThumbnailVideo + String.valueOf(videoId);
	}
	
	public static final String getSymptomURL(){
		return AllSymptom;
	}
	
	public static final String getUploadAvatar(){
		return uploadAvatar;
	}
	public final static String getDownloadDrawChart(int profile_id,int posture_type,Date date,int number,boolean directionRight){
		// Formats the date in 24-hour form under Locale.US, which keeps digits and separators the
		// same on every device, then hands off to the String overload.
		SimpleDateFormat sdf = new SimpleDateFormat ("yyyy/MM/dd HH:mm:ss", java . util . Locale . US);
		String full_date_24h = sdf.format(date);
		return getDownloadDrawChart(profile_id, posture_type, full_date_24h, number, directionRight);
	}
	
	/**
	 * downloadDrawChart has no trailing slash, so each part is preceded by one. Profile 5, posture
	 * 2, number 3 and right true give ".../profile/drawchart/5/2/", then what
	 * Base64Util.encodeString returns for the date, then "/3/true".
	 */
	public final static String getDownloadDrawChart(int profile_id,int posture_type,String full_date_24h,int number,boolean directionRight){
		StringBuilder ret = new StringBuilder(downloadDrawChart);
		ret.append(SEPERATE).append(profile_id).append(SEPERATE).append(posture_type).append(SEPERATE).append(Base64Util.encodeString(full_date_24h));
		ret.append(SEPERATE).append(number).append(SEPERATE).append(directionRight);
		
		return ret.toString();
	}
	
	/**
	 * A null location becomes "unknown"; the value is appended as given, so "home" gives
	 * ".../profile/download/android/home".
	 */
	public static final String getDownloadCountServiceURL(String location){
		if(location == null) location = "unknown";
		return downloadCountService + location;
	}
}
