/*
 * Gives the app's screens one static entry point for data: it reads bundled XML assets and calls
 * HTTP services, and turns the XML that comes back into model objects with Simple XML's Persister.
 * Most network methods first check WifiManagement.checkStatusWifi(), then build an Apache
 * DefaultHttpClient with a 5000 ms connect timeout and a 60000 ms read timeout. They read the
 * response body byte by byte into a String and then deserialize it. The static context field must
 * be set before getContent, getFileContent, GetApplicationLink, uploadImage or
 * postDownloadCountService can use it for broadcasts, assets or Toasts. Failures come back as null
 * or false, reported by a log entry, a Toast or a broadcast depending on the method.
 */
package com.syrelio.ergo.controller;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.syrelio.ergo.model.AgeRangeDTOes;
import com.syrelio.ergo.model.ApplicationLink;
import com.syrelio.ergo.model.BodyDTOes;
import com.syrelio.ergo.model.ExerciseDTOes;
import com.syrelio.ergo.model.ExerciseDetailDTOes;
import com.syrelio.ergo.model.HistoryDTOes;
import com.syrelio.ergo.model.ImageIllustrateDTOes;
import com.syrelio.ergo.model.IndustryDTOes;
import com.syrelio.ergo.model.MatrixDTOes;
import com.syrelio.ergo.model.OccupationDTOes;
import com.syrelio.ergo.model.PictureDTOes;
import com.syrelio.ergo.model.PictureEvaluationDTOes;
import com.syrelio.ergo.model.ProfileDTOes;
import com.syrelio.ergo.model.ProfilePainDTOes;
import com.syrelio.ergo.model.ResultModel;
import com.syrelio.ergo.model.ScreenVideoDTOes;
import com.syrelio.ergo.model.SymptomDTOes;
import com.syrelio.ergo.model.VideoDTOes;
import com.syrelio.ergo.util.Base64Util;
import com.syrelio.ergo.util.CommonDefine;
import com.syrelio.ergo.util.URLUtil;
import com.syrelio.ergo.util.WifiManagement;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.ByteArrayBuffer;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * All members are static, so callers use the class directly and never make an instance.
 */
public class DataManager implements CommonDefine{
	
	/** Lookup context of the activity that calls this controller class  */
	public static Context context;		
	/**
	 * Scratch holder for the broadcast Intent; each getContent error branch replaces it with a new
	 * Intent before sending.
	 */
	private static Intent intent;	

	/**
	 * 
	 * @param url : represents the URL address of desired service
	 * @return : represents the content return from the service
	 */
	public static final String getContent(String url) {
		// Connect to Internet First
		String result = null;
		// When the check returns false, null is returned without any broadcast or Toast, so
		// callers cannot tell this case apart from an empty response.
		boolean b = WifiManagement.checkStatusWifi();
		if (b == false)
			return result;
		HttpClient client = null;
		try {
			HttpParams httpParameters = new BasicHttpParams();
			// The connect timeout is 5000 ms and the read timeout is 60000 ms, the same as in the
			// other methods; the linger and 2048-byte socket buffer settings are made only here.
			int timeoutConnection = 5000;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			int timeoutSocket = 60000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			HttpConnectionParams.setLinger(httpParameters, 2000);
			HttpConnectionParams.setSocketBufferSize(httpParameters, 2048);

			client = new DefaultHttpClient(httpParameters);	
			HttpGet getRequest = new HttpGet(url);
			// Send data

			HttpResponse response = client.execute(getRequest);
			// A missing response or entity leaves result null with no broadcast, just like the
			// not-connected case.
			if (response != null && response.getEntity() != null) {
				InputStream in = response.getEntity().getContent();
				BufferedInputStream bstream = new BufferedInputStream(in);
				ByteArrayBuffer baf1 = new ByteArrayBuffer(1024);
				int current = 0;
				// The body is read one byte at a time into a buffer that starts at 1024 bytes and
				// grows as needed; new String then decodes the bytes with the platform default
				// charset.
				while ((current = bstream.read()) != -1) {
					baf1.append((byte) current);
				}
				result = new String(baf1.toByteArray());
			}
		} catch (ConnectTimeoutException e) {
			// ConnectTimeoutException, SocketTimeoutException and ClientProtocolException are all
			// IOException subclasses, so these narrower catches must stay above the IOException
			// catch. Each sends its own action, and only receivers holding
			// android.permission.ALLOW_BROADCAST get it.
			intent = new Intent();
			intent.setAction("com.syrelio.ergo.timeout_connection_exception");
			context.sendBroadcast(intent, "android.permission.ALLOW_BROADCAST");
			result = null;
		} catch (SocketTimeoutException e) {
			intent = new Intent();
			intent.setAction("com.syrelio.ergo.timeout_socket_exception");
			context.sendBroadcast(intent, "android.permission.ALLOW_BROADCAST");
			result = null;
		} catch (ClientProtocolException e) {
			intent = new Intent();
			intent.setAction("com.syrelio.ergo.timeout_client_protocol_exception");
			context.sendBroadcast(intent, "android.permission.ALLOW_BROADCAST");
			result = null;
			// Protocol errors both broadcast and show a Toast; the two timeout cases only
			// broadcast.
			showError(context);
		} catch (IOException e) {						
			// Any other I/O failure shows the Toast first and then broadcasts the general
			// all_exception action.
			showError(context);
			intent = new Intent();
			intent.setAction("com.syrelio.ergo.all_exception");
			context.sendBroadcast(intent, "android.permission.ALLOW_BROADCAST");
			result = null;			
		} finally {
			// Releases the connection, and the response stream with it, whatever happened.
			if (client != null)
				client.getConnectionManager().shutdown();
		}
		// Null here means one of three things: not connected, no entity, or a caught failure.
		return result;
	}

	/**
	 * Shows the error Toast on the main thread: the requests run on worker threads, where a Toast
	 * cannot be made.
	 */
	private static void showError(final Context toastContext) {
		// Each call makes a new main-looper Handler. post() returns at once, so the Toast appears
		// after the caller has gone on, usually after it has already returned null.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(toastContext, "Unexpected error occured", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Returns a new client with the same two timeouts as getContent but without the linger or
	 * buffer settings; the caller owns the client and its connection manager.
	 */
	public static final HttpClient getDefaultHttpClient() {
		HttpParams httpParameters = new BasicHttpParams();
		int timeoutConnection = 5000;
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		int timeoutSocket = 60000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		HttpClient client = new DefaultHttpClient(httpParameters);
		return client;
	}

	/**
	 * Get information from webservice
	 * @param uRL : represents web service's address
	 * @param ID : represents the user's ID which is parsed to webservice to process
	 * @param activity : represents the Activity context of the activity that calls this function
	 * @return : the result model parsed from the service response
	 */
	public static final ResultModel getProfressionalID(String uRL, String ID, Context activity) {
		// Connect to Internet First
		ResultModel returnModel = null;
		// When the check returns false, the method returns null with no message.
		boolean b = WifiManagement.checkStatusWifi();
		if (b == false)
			return null;
		else {
			String xmlData = null;			
			try {
				HttpParams httpParameters = new BasicHttpParams();
				int timeoutConnection = 5000;
				HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
				int timeoutSocket = 60000;
				HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
				HttpClient client = new DefaultHttpClient(httpParameters);
				// The encoded ID is appended with no separator, so uRL must already end exactly
				// where the value belongs.
				String vl_ID = Base64Util.encodeString(ID);
				String temp_URL = uRL + vl_ID;
				HttpResponse response = client.execute(new HttpGet(temp_URL));
				// Get response			
				InputStream in = response.getEntity().getContent();
				BufferedInputStream bstream = new BufferedInputStream(in);
				ByteArrayBuffer baf = new ByteArrayBuffer(50);
				int current = 0;
				while ((current = bstream.read()) != -1) {
					baf.append((byte) current);
				}				
				xmlData = new String(baf.toByteArray());								
			} catch (ConnectTimeoutException e) {				 				
				// Connect and read timeouts are only logged at info level; the user sees nothing.
				Log.i("DataManager", e.toString());				
				return null;
			} catch (SocketTimeoutException e) {				 				
				Log.i("DataManager", e.toString());				
				return null;
			} catch (ClientProtocolException e) {				 	
				// Protocol and other I/O failures show the shared error Toast on the given
				// activity.
				showError(activity);				
				return null;
			} catch (IOException e) {								
				showError(activity);								
				return null;
			}
			// The body is parsed as XML into ResultModel. A parse error
			// shows a Toast on the given activity and returns null.
			Serializer serializer = new Persister();
			try {
				returnModel = serializer.read(ResultModel.class, xmlData);
				if (returnModel != null) {				
					return returnModel;
				}
			} catch (Exception e) {
				showError(activity);								
				return null;
			}

			// Reached only if read() returned null instead of throwing.
			return null;
		}
	}

	/**
	 * Loads a bundled asset as text through the static context. It returns an empty string, never
	 * null, when the asset cannot be opened or read.
	 */
	public static final String getFileContent(String fileName) {
		String lines = "";

		AssetManager assetManager = context.getAssets();
		try {
			InputStream is = assetManager.open(fileName);
			// The buffer is sized by available() and filled by a single read(), so the string
			// holds exactly the bytes that call returned.
			int size = is.available();
			// Read the entire asset into a local byte buffer.
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			lines = new String(buffer);
		} catch (IOException e) {
			// Unlike showError, this makes the Toast on the calling thread, which must have a
			// Looper for Toast.makeText to work.
			Toast.makeText(context, "Unexpected error occured", Toast.LENGTH_SHORT).show();
		}
		return lines;
	}

	/**
	 * Every asset loader below follows this pattern: read the named asset, parse it when it is not
	 * blank, and return null otherwise.
	 */
	public static final MatrixDTOes getArrayMatrix() {
		String file_Content = getFileContent("matrix.xml");
		MatrixDTOes emps = null;
		Serializer serializer = new Persister();
		// A missing asset comes back as "", so parsing is skipped and null is returned.
		if (file_Content != null && file_Content.trim().length() > 0) {
			try {
				emps = serializer.read(MatrixDTOes.class, file_Content);
			} catch (Exception ex) {
				// Parse failures are only logged at debug level; callers get the same null as for
				// a missing asset.
				Log.d("DataManager", ex.toString());
			}
		}
		return emps;
	}

	/**
	 * Same load-and-parse steps as getArrayMatrix, reading industries.xml into IndustryDTOes.
	 */
	public static final IndustryDTOes getArrayIndustry() {
		String file_Content = getFileContent("industries.xml");
		Serializer serializer = new Persister();
		IndustryDTOes ids = null;
		if (file_Content != null && file_Content.trim().length() > 0) {
			try {
				ids = serializer.read(IndustryDTOes.class, file_Content);
			} catch (Exception ex) {
				Log.d("DataManager : ", ex.toString());
			}
		}
		return ids;
	}
	/**
	 * Same steps, reading occupations.xml into OccupationDTOes.
	 */
	public static final OccupationDTOes getArrayOccupation() {
		String file_Content = getFileContent("occupations.xml");
		OccupationDTOes emps = null;
		Serializer serializer = new Persister();
		if (file_Content != null && file_Content.trim().length() > 0) {
			try {
				emps = serializer.read(OccupationDTOes.class, file_Content);
			} catch (Exception ex) {
				Log.d("Error : ", ex.toString());
			}
		}
		return emps;
	}
	/**
	 * Same steps, reading bodies.xml into BodyDTOes.
	 */
	public static final BodyDTOes getArrayBody() {
		String file_Content = getFileContent("bodies.xml");
		BodyDTOes emps = null;
		Serializer serializer = new Persister();
		if (file_Content != null && file_Content.trim().length() > 0) {
			try {
				emps = serializer.read(BodyDTOes.class, file_Content);
			} catch (Exception ex) {
				Log.d("Error : ", ex.toString());
			}
		}
		return emps;
	}	

	/**
	 * Fetches a profile's history from the network instead of from an asset; the ID is appended to
	 * the base address, so ID 42 adds the text "42".
	 */
	public static final HistoryDTOes getAllHistoryByProfileID(int ID){
		String uRL = URLUtil.getHistoryByProfile();
		uRL += ID;
		// getContent has already reported any network failure by broadcast or Toast; here it only
		// yields null.
		String xmlData = getContent(uRL);
		HistoryDTOes emps = null;
		Serializer serializer = new Persister();
		// A null or blank body skips parsing, and parse errors are only logged, so every failure
		// ends in a null return.
		if (xmlData != null && xmlData.trim().length() > 0) {
			try {
				emps = serializer.read(HistoryDTOes.class, xmlData);
			} catch (Exception ex) {
				Log.d("Error : ", ex.toString());
			}
		}
		return emps;
	}
	/**
	 * Same fetch-and-parse steps as getAllHistoryByProfileID, with the history ID appended to the
	 * picture address.
	 */
	public static final PictureDTOes getAllPictureByHistoryID(int historyID){
		String uRL = URLUtil.getPictureByHistoryID();
		uRL += historyID;
		String xmlData = getContent(uRL);
		PictureDTOes emps = null;
		Serializer serializer = new Persister();
		if (xmlData != null && xmlData.trim().length() > 0) {
			try {
				emps = serializer.read(PictureDTOes.class, xmlData);
			} catch (Exception ex) {
				Log.d("Error : ", ex.toString());
			}
		}
		return emps;
	}
	/**
	 * Same steps, with the history ID appended to the pain address and the result parsed into
	 * ProfilePainDTOes.
	 */
	public static final ProfilePainDTOes getPainByHistory(int historyID){
		String uRL = URLUtil.getURLGetPainByHistory();
		uRL += historyID;
		String xmlData = getContent(uRL);
		ProfilePainDTOes emps = null;
		Serializer serializer = new Persister();
		if (xmlData != null && xmlData.trim().length() > 0) {
			try {
				emps = serializer.read(ProfilePainDTOes.class, xmlData);
			} catch (Exception ex) {
				Log.d("Error : ", ex.toString());				
			}
		}
		return emps;
	}
	/**
	 * Same steps, with the picture ID appended to the evaluation address.
	 */
	public static final PictureEvaluationDTOes getAllEvaluationByPictureID(int pictureID){
		String uRL = URLUtil.getURLDownloadEvalution();
		uRL += pictureID;
		String xmlData = getContent(uRL);
		PictureEvaluationDTOes emps = null;
		Serializer serializer = new Persister();
		if (xmlData != null && xmlData.trim().length() > 0) {
			try {
				emps = serializer.read(PictureEvaluationDTOes.class, xmlData);
			} catch (Exception ex) {
				Log.d("Error : ", ex.toString());
			}
		}
		return emps;
	}
	/**
	 * Asset loader for exercises.xml, following the getArrayMatrix pattern.
	 */
	public static final ExerciseDTOes getArrayExercise() {
		String file_Content = getFileContent("exercises.xml");
		ExerciseDTOes emps = null;
		Serializer serializer = new Persister();
		if (file_Content != null && file_Content.trim().length() > 0) {
			try {
				emps = serializer.read(ExerciseDTOes.class, file_Content);
			} catch (Exception ex) {
				Log.d("Error : ", ex.toString());
			}
		}
		return emps;
	}
	public static final ExerciseDetailDTOes getArrayExerciseDetail(int ID){
		// The asset name is built from the ID, so ID 3 reads e_instruct_3.xml; an ID with no
		// matching asset shows a Toast in getFileContent and returns null.
		String file_Content = getFileContent("e_instruct_"+ID+".xml");
		ExerciseDetailDTOes emps = null;
		Serializer serializer = new Persister();
		if (file_Content != null && file_Content.trim().length() > 0) {
			try {
				emps = serializer.read(ExerciseDetailDTOes.class, file_Content);
			} catch (Exception ex) {
				Log.d("Error : ", ex.toString());
			}
		}
		return emps;
	}
	public static final ImageIllustrateDTOes getArrayImgIllustrare(int ID){
		// ID 12 reads e12.xml; the same missing-asset handling applies.
		String file_Content = getFileContent("e"+ID+".xml");
		ImageIllustrateDTOes emps = null;
		Serializer serializer = new Persister();
		if (file_Content != null && file_Content.trim().length() > 0) {
			try {
				emps = serializer.read(ImageIllustrateDTOes.class, file_Content);
			} catch (Exception ex) {
				Log.d("Error : ", ex.toString());
			}
		}
		return emps;
	}
	/**
	 * Asset loader for videos.xml.
	 */
	public static final VideoDTOes getArrayVideo(){
		String file_Content = getFileContent("videos.xml");
		VideoDTOes emps = null;
		Serializer serializer = new Persister();
		if (file_Content != null && file_Content.trim().length() > 0) {
			try {
				emps = serializer.read(VideoDTOes.class, file_Content);
			} catch (Exception ex) {
				Log.d("Error : ", ex.toString());
			}
		}
		return emps;
	}
	/**
	 * Asset loader for agerange.xml.
	 */
	public static final AgeRangeDTOes getArrayAgeRange(){
		String file_Content = getFileContent("agerange.xml");
		AgeRangeDTOes emps = null;
		Serializer serializer = new Persister();
		if (file_Content != null && file_Content.trim().length() > 0) {
			try {
				emps = serializer.read(AgeRangeDTOes.class, file_Content);
			} catch (Exception ex) {
				Log.d("Error : ", ex.toString());
			}
		}
		return emps;
	}

	/**
	 * Asset loader for getscreenvideohelp.xml.
	 */
	public static final ScreenVideoDTOes getArrayScreenVideo() {
		String file_Content = getFileContent("getscreenvideohelp.xml");
		ScreenVideoDTOes emps = null;
		Serializer serializer = new Persister();
		if (file_Content != null && file_Content.trim().length() > 0) {
			try {
				emps = serializer.read(ScreenVideoDTOes.class, file_Content);
			} catch (Exception ex) {
				Log.d("Error : ", ex.toString());
			}
		}
		return emps;
	}
	
	/**
	 * Checks the whole string against a simple address pattern, with letter case ignored.
	 */
	public static final boolean isValidMail(String email){
		boolean check;
		Pattern p;
		Matcher m;

		String EMAIL_STRING = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";

		p = Pattern.compile(EMAIL_STRING, Pattern.CASE_INSENSITIVE);
		// A null email makes Pattern.matcher throw NullPointerException, so callers must pass a
		// string.
		m = p.matcher(email);
		check = m.matches();

		return check;
	}
	/**
	 * Downloads the profiles of the given user.
	 * @param userID : the user's ID appended to the profile service address
	 * @return : the parsed profiles, or null on failure
	 */
	public static final ProfileDTOes getArrayProfile(int userID) {
		String uRL = URLUtil.getAllProfile();
		uRL += userID;

		// A null from getContent or a parse error both give a null result; parse errors are only
		// logged.
		String xmlData = getContent(uRL);
		ProfileDTOes emps = null;
		Serializer serializer = new Persister();
		if (xmlData != null && xmlData.trim().length() > 0) {
			try {
				emps = serializer.read(ProfileDTOes.class, xmlData);
			} catch (Exception ex) {
				Log.d("Error : ", ex.toString());
			}
		}
		return emps;
	}

	/**
	 * Asset loader for symptoms.xml.
	 */
	public static final SymptomDTOes getArraySymptom() {
		String file_Content = getFileContent("symptoms.xml");
		SymptomDTOes emps = null;
		Serializer serializer = new Persister();
		if (file_Content != null && file_Content.trim().length() > 0) {
			try {
				emps = serializer.read(SymptomDTOes.class, file_Content);
			} catch (Exception ex) {
				Log.d("Error : ", ex.toString());
			}
		}
		return emps;
	}	

	/**
	 * Posts one encoded form field and parses the reply as a ResultModel; it returns null on any
	 * failure.
	 */
	public static final ResultModel uploadDataByPostMethod(String Param, String URL,Context activity) {
		// Connect to Internet First
		ResultModel returnModel = null;
		boolean b = WifiManagement.checkStatusWifi();
		if (b == false)
			return null;
		else {
			String xmlData = null;			
			try {
				HttpParams httpParameters = new BasicHttpParams();
				int timeoutConnection = 5000;
				HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
				int timeoutSocket = 60000;
				HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
				HttpClient client = new DefaultHttpClient(httpParameters);
				HttpPost httppost = new HttpPost(URL);
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
				// The single field is named "param" and holds Param after Base64Util.encodeString;
				// the entity sends it URL-encoded in the request body.
				nameValuePairs.add(new BasicNameValuePair("param", Base64Util.encodeString(Param)));
				// UrlEncodedFormEntity can throw UnsupportedEncodingException, which is an
				// IOException, so it ends in the Toast-and-null branch.
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

				HttpResponse response = client.execute(httppost);
				// A reply with no entity returns null with no Toast.
				if (response.getEntity() == null) {
					return null;
				}
				InputStream in = response.getEntity().getContent();
				BufferedInputStream bstream = new BufferedInputStream(in);
				ByteArrayBuffer baf = new ByteArrayBuffer(50);
				int current = 0;
				while ((current = bstream.read()) != -1) {
					baf.append((byte) current);
				}				
				xmlData = new String(baf.toByteArray());								
			} catch (ConnectTimeoutException e) {				 				
				Log.i("DataManager", e.toString());				
				return null;
			} catch (SocketTimeoutException e) {				 				
				Log.i("DataManager", e.toString());				
				return null;
			} catch (ClientProtocolException e) {				 				
				showError(activity);				
				return null;
			} catch (IOException e) {								
				showError(activity);								
				return null;
			}
			Serializer serializer = new Persister();
			try {
				returnModel = serializer.read(ResultModel.class, xmlData);
				if (returnModel != null) {				
					return returnModel;
				}
			} catch (Exception e) {
				showError(activity);								
				return null;
			}
			return null;
		}
	}
	
	
	/**
	 * Sends a GET and parses the reply, but unlike the upload methods it takes no activity;
	 * network failures are only logged.
	 */
	public static final ResultModel postDownloadCountService(String URL) {
		ResultModel returnModel = null;
		boolean b = WifiManagement.checkStatusWifi();
		if (b == false)
			return null;
		else {							
			String xmlData = null;			
			// The client comes from getDefaultHttpClient, so it has the same 5000 ms and 60000 ms
			// timeouts.
			HttpClient client = getDefaultHttpClient();
			HttpGet getRequest = new HttpGet(URL);
			try {
				// Send data			
				HttpResponse response = client.execute(getRequest);
				if (response.getEntity() == null) {
					return null;
				}
				// Get response			
				InputStream in = response.getEntity().getContent();
				BufferedInputStream bstream = new BufferedInputStream(in);
				ByteArrayBuffer baf = new ByteArrayBuffer(50);
				int current = 0;
				while ((current = bstream.read()) != -1) {
					baf.append((byte) current);
				}
				xmlData = new String(baf.toByteArray());								
			} catch (ConnectTimeoutException e) {				 				
				// All four network failure types are only logged here, so nothing is shown to the
				// user for them.
				Log.i("DataManager", e.toString());				
				return null;
			} catch (SocketTimeoutException e) {				 				
				Log.i("DataManager", e.toString());				
				return null;
			} catch (ClientProtocolException e) {				 				
				Log.i("DataManager", e.toString());				
				return null;
			} catch (IOException e) {								
				Log.i("DataManager", e.toString());				
				return null;
			}
			Serializer serializer = new Persister();
			try {
				returnModel = serializer.read(ResultModel.class, xmlData);
				if (returnModel != null) {				
					return returnModel;
				}
			} catch (Exception e) {
				// Only a parse failure shows the Toast, and it uses the static context because no
				// activity is passed in.
				showError(context);								
				return null;
			}
			return null;
		}
	}
	
	public static final ResultModel uploadPictureByPostMethod(String Param, String skeletonpoint, String URL, Context activity) {
		ResultModel returnModel = null;
		boolean b = WifiManagement.checkStatusWifi();
		if (b == false)
			return null;
		else {
			String xmlData = null;			
			try {
				HttpParams httpParameters = new BasicHttpParams();
				int timeoutConnection = 5000;
				HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
				int timeoutSocket = 60000;
				HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
				HttpClient client = new DefaultHttpClient(httpParameters);
				HttpPost httppost = new HttpPost(URL);
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
				// Param is sent unchanged, while skeletonpoint goes through
				// Base64Util.decodeString, the opposite direction to the encoding done in
				// uploadDataByPostMethod.
				nameValuePairs.add(new BasicNameValuePair("param", Param));
				nameValuePairs.add(new BasicNameValuePair("skeletonpoint", Base64Util.decodeString(skeletonpoint)));				
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				HttpResponse response = client.execute(httppost);
				// A reply with no entity returns null without a Toast.
				if (response.getEntity() == null) {
					return null;
				}
				// Get response			
				InputStream in = response.getEntity().getContent();
				BufferedInputStream bstream = new BufferedInputStream(in);
				ByteArrayBuffer baf = new ByteArrayBuffer(50);
				int current = 0;
				while ((current = bstream.read()) != -1) {
					baf.append((byte) current);
				}
				xmlData = new String(baf.toByteArray());								
			} catch (ConnectTimeoutException e) {				 				
				Log.i("DataManager", e.toString());				
				return null;
			} catch (SocketTimeoutException e) {				 				
				Log.i("DataManager", e.toString());				
				return null;
			} catch (ClientProtocolException e) {				 				
				showError(activity);				
				return null;
			} catch (IOException e) {								
				showError(activity);								
				return null;
			}
			Serializer serializer = new Persister();
			try {
				returnModel = serializer.read(ResultModel.class, xmlData);
				if (returnModel != null) {					
					return returnModel;
				}
			} catch (Exception e) {
				showError(activity);					
				return null;
			}
			return null;
		}
	}

	/**
	 * Same request and error handling as uploadDataByPostMethod, except that param goes into the
	 * "param" field as given, without encodeString.
	 */
	public static final ResultModel postDataNotEncode64(String param, String URL, Context activity) {
		// Connect to Internet First
		ResultModel returnModel = null;
		boolean b = WifiManagement.checkStatusWifi();
		if (b == false)
			return null;
		else {
			String xmlData = null;			
			try {
				HttpParams httpParameters = new BasicHttpParams();
				int timeoutConnection = 5000;
				HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
				int timeoutSocket = 60000;
				HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
				HttpClient client = new DefaultHttpClient(httpParameters);
				HttpPost httppost = new HttpPost(URL);
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
				nameValuePairs.add(new BasicNameValuePair("param", param));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

				HttpResponse response = client.execute(httppost);
				if (response.getEntity() == null) {
					return null;
				}
				InputStream in = response.getEntity().getContent();
				BufferedInputStream bstream = new BufferedInputStream(in);
				ByteArrayBuffer baf = new ByteArrayBuffer(50);
				int current = 0;
				while ((current = bstream.read()) != -1) {
					baf.append((byte) current);
				}				
				xmlData = new String(baf.toByteArray());								
			} catch (ConnectTimeoutException e) {				 				
				Log.i("DataManager", e.toString());				
				return null;
			} catch (SocketTimeoutException e) {				 				
				Log.i("DataManager", e.toString());				
				return null;
			} catch (ClientProtocolException e) {				 				
				showError(activity);				
				return null;
			} catch (IOException e) {								
				showError(activity);							
				return null;
			}
			Serializer serializer = new Persister();
			try {
				returnModel = serializer.read(ResultModel.class, xmlData);
				if (returnModel != null) {				
					return returnModel;
				}
			} catch (Exception e) {
				showError(activity);					
				return null;
			}
			return null;
		}
	}
	/**
	 * Sends a bitmap as a multipart upload and returns false for no connection, a null bitmap, a
	 * missing entity or a caught failure.
	 */
	public static final boolean uploadImage(final String URL, Bitmap bm, String filename) {

		boolean b = WifiManagement.checkStatusWifi();
		if (b == false)
			return false;
		else {
			// A null bitmap returns false before any network work is done.
			if (bm == null)
				return false;
			HttpParams httpParameters = new BasicHttpParams();
			int timeoutConnection = 5000;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			int timeoutSocket = 60000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			try {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				// The bitmap is compressed to JPEG at quality 75 in memory, and those bytes become
				// the upload body.
				bm.compress(Bitmap.CompressFormat.JPEG, 75, bos);
				byte[] data = bos.toByteArray();

				DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
				HttpPost postRequest = new HttpPost(URL);
				// The part is named "image", and its file name adds ".jpg" to the given name, so
				// "p7" is sent as p7.jpg.
				ByteArrayBody bab = new ByteArrayBody(data, filename + ".jpg");
				// BROWSER_COMPATIBLE mode writes the multipart headers in the form that ordinary
				// HTML form uploads use.
				MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
				reqEntity.addPart("image", bab);
				postRequest.setEntity(reqEntity);
				HttpResponse response = httpClient.execute(postRequest);

				if (response.getEntity() == null) {
					return false;
				}
				// Get response			
				InputStream in = response.getEntity().getContent();
				BufferedInputStream bstream = new BufferedInputStream(in);
				ByteArrayBuffer baf = new ByteArrayBuffer(50);
				int current = 0;
				while ((current = bstream.read()) != -1) {
					baf.append((byte) current);
				}
				String str = new String(baf.toByteArray());

			} catch (ConnectTimeoutException e) {				 				
				Log.i("DataManager", e.toString());				
				return false;
			} catch (SocketTimeoutException e) {				 				
				Log.i("DataManager", e.toString());				
				return false;
			} catch (ClientProtocolException e) {				 				
				// Error Toasts use the static context because this method takes no activity.
				showError(context);				
				return false;
			} catch (IOException e) {								
				showError(context);								
				return false;
			}
		}
		// True means the request finished and its body was read to the end; what the body contains
		// does not affect the result.
		return true;
	}

	public static final ResultModel uploadDataByGetMethod(String URL, String param, Context activity) {
		ResultModel returnModel = null;
		boolean b = WifiManagement.checkStatusWifi();
		if (b == false)
			return null;
		else {
			String xmlData = null;			
			try {
				HttpParams httpParameters = new BasicHttpParams();
				int timeoutConnection = 5000;
				HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
				int timeoutSocket = 60000;
				HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
				HttpClient client = new DefaultHttpClient(httpParameters);
				// Works like getProfressionalID: the encoded param is appended directly to URL,
				// with no separator added.
				String vl_ID = Base64Util.encodeString(param);
				String temp_URL = URL + vl_ID;
				HttpResponse response = client.execute(new HttpGet(temp_URL));

				// Get response			
				InputStream in = response.getEntity().getContent();
				BufferedInputStream bstream = new BufferedInputStream(in);
				ByteArrayBuffer baf = new ByteArrayBuffer(50);
				int current = 0;
				while ((current = bstream.read()) != -1) {
					baf.append((byte) current);
				}								
				xmlData = new String(baf.toByteArray());								
			} catch (ConnectTimeoutException e) {				 				
				Log.i("DataManager", e.toString());				
				return null;
			} catch (SocketTimeoutException e) {				 				
				Log.i("DataManager", e.toString());				
				return null;
			} catch (ClientProtocolException e) {				 				
				showError(activity);							
				return null;
			} catch (IOException e) {								
				showError(activity);									
				return null;
			}
			Serializer serializer = new Persister();
			try {
				returnModel = serializer.read(ResultModel.class, xmlData);
				if (returnModel != null) {					
					return returnModel;
				}
			} catch (Exception e) {
				showError(activity);					
				return null;
			}
			return null;
		}
	}

	/**
	 * Unlike the other network methods, it does not call checkStatusWifi and always attempts the
	 * request.
	 */
	public static final ResultModel uploadDataByGetMethodNotBase64(String URL, String param, Context activity) {
		String xmlData = null;
		try {
			HttpParams httpParameters = new BasicHttpParams();
			int timeoutConnection = 5000;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			int timeoutSocket = 60000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			HttpClient client = new DefaultHttpClient(httpParameters);
			// param is concatenated as given; HttpGet parses the result as a URI, so param must
			// already be valid in a URI.
			String temp_URL = URL + param;
			HttpResponse response = client.execute(new HttpGet(temp_URL));

			// Get response			
			InputStream in = response.getEntity().getContent();
			BufferedInputStream bstream = new BufferedInputStream(in);
			ByteArrayBuffer baf = new ByteArrayBuffer(50);
			int current = 0;
			while ((current = bstream.read()) != -1) {
				baf.append((byte) current);
			}							
			xmlData = new String(baf.toByteArray());					
		} catch (ConnectTimeoutException e) {				 				
			Log.i("DataManager", e.toString());				
			return null;
		} catch (SocketTimeoutException e) {				 				
			Log.i("DataManager", e.toString());				
			return null;
		} catch (ClientProtocolException e) {				 				
			showError(activity);							
			return null;
		} catch (IOException e) {								
			showError(activity);									
			return null;
		}
		Serializer serializer = new Persister();
		ResultModel returnModel;
		try {
			returnModel = serializer.read(ResultModel.class, xmlData);
			if (returnModel != null) {	
				return returnModel;
			}
		} catch (Exception e) {
			showError(activity);				
			return null;
		}

		return null;
	}

	/**
	 * Parses the bundled appdetail.xml asset into an ApplicationLink, but only when the
	 * connectivity check passes.
	 */
	public static final ApplicationLink GetApplicationLink() {		
		// The asset is read before the check, yet a false check still returns null even though the
		// data is local.
		String file_Content = DataManager.getFileContent("appdetail.xml");
		boolean b = WifiManagement.checkStatusWifi();
		if (b == false)
			return null;
		else {
			Serializer serializer = new Persister();
			ApplicationLink returnModel;
			try {
				// There is no blank check here, unlike the getArray loaders, so an empty string
				// from a missing asset goes straight to the parser.
				returnModel = serializer.read(ApplicationLink.class, file_Content);
				if (returnModel != null) {				
					return returnModel;
				}
			} catch (Exception e) {
				// The Toast is made directly on the calling thread with the static context, not
				// through showError.
				Toast.makeText(context, "Unexpected error occured", Toast.LENGTH_SHORT).show();
			}
			return null;
		}		
	}
}
