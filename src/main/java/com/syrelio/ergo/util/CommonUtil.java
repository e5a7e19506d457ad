/*
 * Static helpers used across the app's screens. They scale coordinates against a 320x480 reference
 * layout, convert 12-hour "yyyy/MM/dd hh:mm:ss aa" strings to other formats, parse "h:mm AM"
 * times, look up content-URI titles and render views to bitmaps. They also check external storage
 * and show a dialog when space is short, record first use of view ids in default
 * SharedPreferences, do anchored substring matching and convert dp to pixels. The scale factors
 * are static state, so setSreenRate must run before convertX or convertY return scaled values.
 */
package com.syrelio.ergo.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.syrelio.ergo.view.INotifyReceiver;
import com.syrelio.ergo.view.component.CustomDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CommonUtil
{

    public final static String RESET_FROM_PHOTO_VIEW_KEY = "resetfromPhoto";
    public final static String RESET_FROM_PHOTO_VIEW_POSTURE_KEY = "postureType";
    public final static String RESET_FROM_PHOTO_VIEW_SOURCE_KEY = "to";

    /**
     * Scale factors against a 320x480 reference; both stay 1 until setSreenRate gets two positive
     * sizes, so convertX and convertY return their input unchanged before then.
     */
    private static float SCREEN_WIDTH_RATE = 1;
    private static float SCREEN_HEIGHT_RATE = 1;
    public static int BASE_VIEW_WIDTH ;
    public static int BASE_VIEW_HEIGHT ;

	/**
	 * A 640x960 screen gives rates 2.0 and 2.0, so convertX(100) returns 200; if either size is
	 * zero or negative the call is ignored and earlier rates stay.
	 */
	public static final void setSreenRate(float width, float height){
    	if(width > 0 && height > 0){
	    	SCREEN_WIDTH_RATE  = width/320;
	    	SCREEN_HEIGHT_RATE = height/480;
    	}
    }

    public static float convertX(float x){
    	return x * SCREEN_WIDTH_RATE;
    }

    public static float convertY(float y){
    	return y * SCREEN_HEIGHT_RATE;
    }


	public static final void setBaseViewSize(int width , int height){
    	BASE_VIEW_WIDTH = width;
    	BASE_VIEW_HEIGHT = height;
    }

	/**
	 * Parses with the default locale, so the AM/PM marker must match the device language. Any
	 * failure, null included, is caught and yields the current time instead. An input time of
	 * "01:05:00 PM" comes out as "13:05:00".
	 */
	public static final String convertFullDate2DateFormat24h(String dateTime12h){
    	final SimpleDateFormat SDF = new SimpleDateFormat ("yyyy/MM/dd hh:mm:ss aa", java.util.Locale.getDefault());
    	final SimpleDateFormat sdf_24h = new SimpleDateFormat ("yyyy/MM/dd HH:mm:ss", java.util.Locale.getDefault());
    	String ret;
    	try{
    		ret = sdf_24h.format(SDF.parse(dateTime12h));
    	}catch(Exception e){
    		ret = sdf_24h.format(new Date(System.currentTimeMillis()));
    	}

    	return ret;
    }

    /**
     * Reads the 12-hour pattern in US locale and writes day, short month name and year, then a
     * hyphen and the 12-hour time; unparseable input is logged and gives null.
     */
    public static final String convertFullDate2ShortDate(String date_str){
    	String ret = null;
    	final SimpleDateFormat SDF = new SimpleDateFormat ("yyyy/MM/dd hh:mm:ss aa", java . util . Locale.US);
    	final SimpleDateFormat SDF_SHORT_DATE = new SimpleDateFormat("dd MMM yyyy-hh:mm aa" , java.util.Locale.US);
		try {
			ret = SDF_SHORT_DATE.format(SDF.parse(date_str));
		} catch (ParseException e) {
			Log.d("Error : ", e.toString());
		}

    	return ret;
    }

    public static final String convertFullDate2ShortDateTime(String date_str){
    	String ret = null;
    	final SimpleDateFormat SDF = new SimpleDateFormat ("yyyy/MM/dd hh:mm:ss aa", java . util . Locale.US);
    	final SimpleDateFormat SDF_SHORT_DATE = new SimpleDateFormat("dd MMM yyyy hh:mm aa" , java.util.Locale.US);
		try {
			ret = SDF_SHORT_DATE.format(SDF.parse(date_str));
		} catch (ParseException e) {
			Log.d("Error : ", e.toString());
		}

    	return ret;
    }

    /**
     * Returns null when the string does not match the 12-hour US pattern, so callers must check
     * before use.
     */
    public static final Date convertDateString12h2Date( String date_str_12h ){
    	Date ret = null;

    	final SimpleDateFormat SDF = new SimpleDateFormat ("yyyy/MM/dd hh:mm:ss aa", java . util . Locale . US);

    	try{
    		ret = SDF.parse(date_str_12h);

    	}catch(ParseException e){
    		Log.d("Error" , "Exception e  = " + e.toString());
    	}

    	return ret;
    }

    @SuppressLint({ "SimpleDateFormat", "SimpleDateFormat" })
	public static final String getStringLongTimeFromNow( ) {
    	Date date = new Date(System.currentTimeMillis());
    	final SimpleDateFormat SDF = new SimpleDateFormat ("yyyy/MM/dd hh:mm:ss aa", java . util . Locale . US);
    	return SDF.format(date);
    }

    /**
     * Calendar.HOUR runs 0 to 11 and nothing is zero-padded, so 13:05 in the default time zone
     * gives "1:5 PM" and 12:30 gives "0:30 PM".
     */
    public static final String getHHMMfromTimeInMilis(long time) {

        StringBuilder ret = new StringBuilder();
        Calendar ca = Calendar.getInstance();
        ca.setTimeInMillis(time);
        int hh = ca.get(Calendar.HOUR);
        int mm = ca.get(Calendar.MINUTE);
        int am_pm = ca.get(Calendar.AM_PM);
        ret.append(hh).append(":").append(mm).append(" ").append((am_pm==Calendar.AM) ? "AM" : "PM");
        return ret.toString();
    }

    /**
     * Reads from the end: the last two characters are the marker, the two before the space are
     * minutes, and everything before the colon is the hour, so "9:30 PM" and "10:30 PM" both work.
     * Null or shorter than 7 characters gives {0, 0}.
     */
    public static final int[] convertStringTime2HHMM(String time_str){
        int ret [] = new int [2];

        if(time_str == null || time_str.length() < 7)return ret;

        int len = time_str.length();
        String am = time_str.substring(len-2);
        String minute = time_str.substring(len - 5, len - 3);
        String hour = time_str.substring(0, len - 6);

        try{
            int temp = Integer.parseInt(minute);
            ret[1] = temp;
            temp = Integer.parseInt(hour);
            // PM under 12 adds 12, so "1:15 PM" gives {13, 15} while "12:30 PM" stays 12; "12:xx
            // AM" becomes 24 rather than 0.
            if(am.equalsIgnoreCase("PM") && temp < 12){
                temp += 12;
            }else if(am.equalsIgnoreCase("AM") && temp == 12){
                temp = 24;
            }
            ret[0] = temp;
        }catch(NumberFormatException e){
            Log.d("CommonUtil" , " parse time error");
        }

        return ret;
    }

    /**
     * Keeps today's date and replaces the time of day; Calendar is lenient by default, so the hour
     * 24 produced for 12 AM rolls over to midnight of the next day.
     */
    public static final Calendar getTimeinCurrentDayFromString(String  input ){

    	int int_arr [] = convertStringTime2HHMM(input);
        Calendar ret = Calendar.getInstance();
        ret.set(Calendar.HOUR_OF_DAY, int_arr[0]);
        ret.set(Calendar.MINUTE, int_arr[1]);
        ret.set(Calendar.SECOND, 0);
        ret.set(Calendar.MILLISECOND, 0);

        return ret;
    }

    /**
     * Only the "title" column of the first row is read; a null or empty cursor gives null, and the
     * cursor is closed in both cases.
     */
    public static final String getDisplayNameFromUri(Context context , String uriString){
    	Uri content = Uri.parse(uriString);
    	Cursor c= context.getContentResolver().query(content,null, null, null, null);

    	String ret = null;

	    if (c != null && c.moveToNext()) {
	       int idx= c.getColumnIndex("title");
	       ret= c.getString(idx);

	    }
	    if(c!=null){

	    	c.close();
	    }
    	return ret;
    }

    /**
     * The layout params must hold explicit positive pixel sizes, because they size both the bitmap
     * and the forced layout at the origin.
     */
    public final static Bitmap loadBitmapFromView(View v) {
        Bitmap b = Bitmap.createBitmap( v.getLayoutParams().width, v.getLayoutParams().height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.layout(0, 0, v.getLayoutParams().width, v.getLayoutParams().height);
        v.draw(c);
        return b;
    }



    public final static boolean isExternalStorageAvailable(double minimum_mem_MB ){

    	boolean ret = false;

    	String media_state = Environment.getExternalStorageState();
    	if(Environment.MEDIA_MOUNTED.equals(media_state)){

    		StatFs memory_stat = new StatFs(Environment.getExternalStorageDirectory().getPath());

        	// Both sides are in kilobytes: free blocks times block size over 1024, against
        	// megabytes times 1024. With 4096-byte blocks and 5000 free, 20000 KB meets a 10 MB
        	// (10240 KB) minimum. Unmounted storage gives false.
        	double avaiable_memory = memory_stat.getAvailableBlocks() * (memory_stat.getBlockSize()/1024.0);
        	double minimum_mem_B = minimum_mem_MB * 1024.0;
        	if(avaiable_memory >= minimum_mem_B)ret  = true;
    	}

    	return ret;
    }


    /**
     * Returns the storage check result; the dialog, which gets the receiver, appears only when
     * space is short.
     */
    public final static boolean showFreeMemmoryDialog(Context context , INotifyReceiver receiver , double minimum_mem_MB , int viewType){
    	boolean ret = isExternalStorageAvailable(minimum_mem_MB);

    	if(!ret){
			CustomDialog dialog = new CustomDialog(context, receiver);
			dialog.setDialogType(16, viewType);
			dialog.show();
		}

    	return ret;
    }


    /**
     * Also records the id on first sight, so the first call for an id returns false and every
     * later call true. Ids are kept in one comma-terminated string such as "3,7," and compared as
     * whole tokens.
     */
    public final static boolean isViewUsed(Context context , int viewId ){

    	boolean ret = false;

    	SharedPreferences sharedPreferences= PreferenceManager.getDefaultSharedPreferences(context);
		StringBuilder used_str_bld = new StringBuilder( sharedPreferences.getString("used_view_list", ""));
		String used_arr [] = used_str_bld.toString().split(",");

		String viewId_str = String.valueOf(viewId);

		for(String viewID : used_arr){
			if(viewId_str.equalsIgnoreCase(viewID)){
				ret = true;
				break;
			}
		}

		if(ret == false){
			used_str_bld.append(viewId_str).append(",");
			SharedPreferences.Editor edit = sharedPreferences.edit();
			edit.remove("used_view_list");
			edit.putString("used_view_list",used_str_bld.toString() );
			edit.commit();
		}

    	return ret;
    }

   public static final void showFirstTimeUsedPopup(Context context , int messageResId , int viewsId []){

	   if(viewsId == null) return;

	   boolean isUsed = false;
	   // The || short-circuits, so once one id is found used the remaining ids are not checked and
	   // therefore not recorded.
	   for(int i = 0 ; i < viewsId.length ; i++){
		   isUsed = isUsed || isViewUsed(context,viewsId[i]);
	   }

	   // The popup shows only when none of the ids were seen before, and by then every id has been
	   // recorded.
	   if(!isUsed){
		   CustomDialog dlg = new CustomDialog(context);
		   dlg.setDialogType(109, messageResId);
		   dlg.show();
	   }

   }

   /**
    * Case-sensitive. Matching starts at the first occurrence of the keyword's first character and
    * is never retried further on, so "ab" is not found in "aab". Null input, or a keyword longer
    * than value, returns false; an empty keyword returns true.
    */
   public final static boolean match(String value, String keyword) {
       boolean ret = false;
       if (value == null || keyword == null) {
           return ret;
       }
       int i = 0, j = 0;
       // not enough characters to match
       if (keyword.length() > value.length()) {
           return ret;
       }
       // Trace for "ab" in "xab": x mismatches while j is 0, so i moves to 1. Then a and b match,
       // j reaches 2 and the result is true.
       while (j < keyword.length()) {
           if (keyword.charAt(j) == value.charAt(i)) {
               i++;
               j++;
           } else {
               if (j > 0) {
                   break;
               }
               i++;
           }
           if (i == value.length() || j == keyword.length()) {
               break;
           }
       }
       if (j == keyword.length()) {
           ret = true;
       } else {
           ret = false;
       }
       return ret;
   }
   
   /**
   This method converts dp unit to equivalent device specific value in pixels. 
   
   @param dp A value in dp (Device independent pixels). Which we need to convert into pixels
   @param context  Context to get resources and device specific display metrics
   @return A float value to represent Pixels equivalent to dp depending on device density
   
   **/
   public static float convertDipToPixel(int dp, Context context) {
	    Resources resources = context.getResources();
	    DisplayMetrics metrics = resources.getDisplayMetrics();
	    // densityDpi over 160 is the scale factor; 24 dp at 480 dpi gives 72.0 px, unrounded.
	    float px = dp *	(metrics.densityDpi/160f);
	    return px;
	}
}
