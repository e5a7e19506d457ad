/*
 * Defines the app's on-device SQLite schema as a SQLiteOpenHelper. Public constants give the table
 * and column names that callers use to build queries and ContentValues, and private strings join
 * those names into one CREATE TABLE statement per table. The Android framework calls onCreate when
 * the database file has no schema yet, and onUpgrade when the stored version is lower than
 * DATABASE_VERSION. onUpgrade drops each table by name and then calls onCreate again, so an
 * upgrade discards all stored rows. No foreign keys or indexes are declared, so links between
 * tables exist only in the code that reads and writes them.
 */
package com.syrelio.ergo.controller;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MySQLiteHelper extends SQLiteOpenHelper {

	/**
	 * Each CREATE statement below is built from these table names, but onUpgrade drops tables
	 * using its own string literals, so renaming a constant here also means changing the matching
	 * literal there. SQLite matches table names without regard to case, so the mixed
	 * capitalisation has no effect on lookups.
	 */
	public static final String TABLE_USER = "user";
	public static final String TABLE_INDUSTRY = "Industry";
	public static final String TABLE_OCCUPATION = "Occupation";
	public static final String TABLE_BODY = "Body";
	public static final String TABLE_EXERCISE = "Exercise";
	public static final String TABLE_MATRIX = "Matrix";
	public static final String TABLE_VIDEO = "Video";
	public static final String TABLE_AGERANGE = "AgeRange";
	public static final String TABLE_SCREENVIDEO = "ScreenVideoHelp";
	public static final String TABLE_PROFILE = "Profile";
	public static final String TABLE_SYSMPTOM = "Symptom";
	public static final String TABLE_ALARM = "alarm";
	public static final String TABLE_HISTORY = "history";
	public static final String TABLE_PROFILE_PAIN = "profile_pain";
	public static final String TABLE_EXERCISE_DETAIL = "ExerciseDetail";
	public static final String TABLE_IMAGE_ILLUSTRATE = "ImageIllustrate";
	public static final String TABLE_PICTURE = "Picture";
	public static final String TABLE_PICTURE_EVALUATION = "pictureEvaluation";

	// user table
	public static final String USER_ID = "id";
	/**
	 * The user table is keyed by id_local, declared INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite
	 * assigns that value and never reuses it, even after deletes. The id column is an ordinary
	 * integer with no unique or not-null rule, so it can be empty or repeated.
	 */
	public static final String USER_ID_LOCAL = "id_local";
	public static final String USER_NAME = "name";
	public static final String USER_MAIL = "mail";
	public static final String USER_STATE = "state";

	// Industry table
	public static final String INDUSTRY_ID = "industry_ID";
	/**
	 * Industry, Occupation, Body, Exercise, Video and Profile all use the column name "name". A
	 * query that joins two of them must prefix the column with its table, or SQLite rejects it as
	 * ambiguous.
	 */
	public static final String INDUSTRY_NAME = "name";

	// Occupation table
	public static final String OCCUPATION_ID = "occupation_ID";
	public static final String OCCUPATION_NAME = "name";

	// Body table
	public static final String BODY_ID = "body_ID";
	public static final String BODY_NAME = "name";

	// Exercise table
	public static final String EXERCISE_ID = "exercise_ID";
	public static final String EXERCISE_NAME = "name";
	public static final String EXERCISE_TIP = "tip";

	// Exercise_detail table
	public static final String EXERCISE_DETAIL_ID = "detail_ID";
	/**
	 * This holds the same string as EXERCISE_ID, so Exercise and ExerciseDetail share the column
	 * name exercise_ID and a join between them needs table prefixes. The column is declared int
	 * rather than integer, which SQLite treats alike: any declared type containing INT gets
	 * integer affinity.
	 */
	public static final String EXERCISE_DETAIL_EXID = "exercise_ID";
	public static final String EXERCISE_DETAIL_DESCRIPTION = "description";

	// image_illustrate table
	public static final String IMG_ILLUSTRATE_ID = "img_illustrate_id";
	/**
	 * ImageIllustrate declares no primary key or constraint. The same holds for Industry,
	 * Occupation, Body, Exercise, ExerciseDetail, Video, AgeRange, ScreenVideoHelp, Matrix and
	 * Symptom. In all eleven, inserting the same id twice yields two rows rather than an error.
	 */
	public static final String IMG_ILLUSTRATE_DETAIL_ID = "exr_detail_id";
	public static final String IMG_ILLUSTRATE_NAME = "img_name";
	public static final String IMG_ILLUSTRATE_INDEX = "img_index";

	// Matrix table
	public static final String MATRIX_ID = "matrix_ID";
	/**
	 * Every Matrix column except matrix_ID is declared text, which gives it TEXT affinity, so
	 * numbers written there are stored as text. SQL comparisons and ORDER BY on them then work on
	 * strings, for example "10" sorts before "9", unless the query casts the value.
	 */
	public static final String MATRIX_BODYNAME = "bodyPartName";
	public static final String MATRIX_EXERCISE_ID = "exerciseID";
	public static final String MATRIX_GOOD = "good";
	public static final String MATRIX_NORMAL = "normal";
	public static final String MATRIX_POINT1 = "point1";
	public static final String MATRIX_POINT2 = "point2";
	public static final String MATRIX_POINT3 = "point3";
	public static final String MATRIX_POSTURE_TYPE = "postureType";
	public static final String MATRIX_RESULT_BAD = "resultBad";
	public static final String MATRIX_RESULT_GOOD = "resultGood";
	public static final String MATRIX_RESULT_NORMAL = "resultNormal";
	public static final String MATRIX_TIP_BAD = "tipBad";
	public static final String MATRIX_TIP_GOOD = "tipGood";
	public static final String MATRIX_TIP_NORMAL = "tipNormal";
	public static final String MATRIX_TYPE = "type";
	public static final String MATRIX_WEIGHT_GOOD = "weightGood";
	public static final String MATRIX_WEIGHT_NORMAL = "weightNormal";

	// Video table
	public static final String VIDEO_ID = "video_ID";
	public static final String VIDEO_NAME = "name";
	public static final String VIDEO_PATH = "path";
	public static final String VIDEO_TYPE = "type";

	// AgeRange table
	public static final String AGERANGE_ID = "AgeRange_ID";
	/**
	 * ageBegin and ageEnd are also text, so a range test done in SQL compares strings. A stored
	 * ageBegin of "5" counts as greater than 18, because the literal is turned into the text "18"
	 * before the comparison.
	 */
	public static final String AGERANGE_BEGIN = "ageBegin";
	public static final String AGERANGE_END = "ageEnd";

	// ScreenVideo table
	public static final String SCREEN_ID = "ScreenVideoID";
	/**
	 * ScreenVideoHelp is created with its columns in the order videoID, ScreenName, ScreenVideoID,
	 * so ScreenVideoID is the last column. Code that reads cursor columns by position rather than
	 * through getColumnIndex must follow that order.
	 */
	public static final String SCREENVIDEO_ID = "videoID";
	public static final String SCREENVIDEO_NAME = "ScreenName";

	// Profile table
	public static final String PROFILE_ID = "profile_ID";
	/**
	 * profile_ID_Local is INTEGER PRIMARY KEY without AUTOINCREMENT. SQLite still fills it when
	 * the value is omitted, normally with one more than the largest key present, so once the
	 * highest row is deleted its id can be handed out again. The user, alarm, history,
	 * profile_pain, Picture and pictureEvaluation tables use autoincrement keys instead.
	 */
	public static final String PROFILE_ID_LOCAL = "profile_ID_Local";
	public static final String PROFILE_AGERANGE = "ageRange";
	public static final String PROFILE_BEGINWORK = "beginWork";
	public static final String PROFILE_GENDER = "gender";
	public static final String PROFILE_INDUSTRYID = "industryID";
	public static final String PROFILE_NAME = "name";
	public static final String PROFILE_OCCUPATION = "occupation";
	public static final String PROFILE_REGIONCODE = "regionCode";
	public static final String PROFILE_PROFESSIONALID = "professtionalID";
	public static final String PROFILE_PROFESSIONALID_LOCAL = "professtionalIDLocal";
	public static final String PROFILE_PROFILEPAIN = "profilePain";
	public static final String PROFILE_REMARK = "remark";
	public static final String PROFILE_AVATAR_STATE = "avatarState";
	public static final String PROFILE_STATE = "profileState";

	// symptom table
	public static final String SYMPTOM_ID = "SymptomID";
	public static final String SYMPTOM_NAME = "SymptomName";
	public static final String SYMPTOM_BODYID = "Symptom_BodyID";

	// alarm table
	public static final String ALARM_ID = "alarm_id";
	/**
	 * Start and end times are text columns, so SQLite applies no time checks or arithmetic to
	 * them; their format is whatever the writing code stores.
	 */
	public static final String ALARM_START_TIME = "start_time";
	public static final String ALARM_END_TIME = "end_time";
	public static final String ALARM_REPEAT_TIMES = "repeat_times";
	public static final String ALARM_DAILY_REMIND = "daily_remind";
	public static final String ALARM_SOUND = "sound";
	public static final String ALARM_URI_STRING = "uri_string";
	public static final String ALARM_EXERCISE = "exercise_name";
	public static final String ALARM_ON = "alarm_on";

	// history table
	public static final String HISTORY_ID_LOCAL = "history_id_local";
	/**
	 * This column differs from Profile's profile_ID_Local only in letter case, and SQLite column
	 * names ignore case, so a join of history with Profile must prefix it with its table.
	 */
	public static final String HISTORY_PROFILEIDLOCAL = "profile_id_Local";
	public static final String HISTORY_ID = "history_id";
	public static final String HISTORY_WEIGHT = "weight";
	public static final String HISTORY_IS_FLIP = "is_flip";
	public static final String HISTORY_MODE = "mode";
	public static final String HISTORY_TIME = "time";
	/**
	 * PROFILE_PAIN_STATE uses the same column name, is_update, so a query touching both history
	 * and profile_pain needs table prefixes here.
	 */
	public static final String HISTORY_STATE_UPDATE = "is_update";

	// profile_pain table
	public static final String PROFILE_PAIN_ID = "id";
	/**
	 * This column has the same name as history's plain integer history_id, not history's
	 * autoincrement key history_id_local. Nothing in the schema ties the two together, so the
	 * value stored here is whatever the inserting code supplies.
	 */
	public static final String PROFILE_PAIN_HISTORY = "history_id";
	public static final String PROFILE_PAIN_STATE = "is_update";
	public static final String PROFILE_PAIN_BODYPART = "bodypart_id";
	public static final String PROFILE_PAIN_SYSPTOM = "sysptom_id";

	// picture table
	public static final String PICTURE_ID = "id";
	/**
	 * Picture, like user, is keyed by an autoincrement id_local and keeps id as a separate
	 * unconstrained integer. skeleton_point is free text, so any structure inside it is parsed
	 * outside SQLite.
	 */
	public static final String PICTURE_ID_LOCAL = "id_local";
	public static final String PICTURE_NAME = "img_name";
	public static final String PICTURE_INDEX = "img_index";
	public static final String PICTURE_IS_UPDATE_DATA = "is_update_data";
	public static final String PICTURE_IS_UPDATE = "is_update_picture";
	public static final String PICTURE_HISTORYIDLOCAL = "historyID_Local";
	public static final String PICTURE_SKELETON = "skeleton_point";

	// pictureEvaluation table
	public static final String PICTURE_EVALUATION_ID = "id";
	/**
	 * pictureEvaluation spells its key idLocal, unlike id_local in user and Picture, so reads by
	 * column name must use this constant.
	 */
	public static final String PICTURE_EVALUATION_ID_LOCAL = "idLocal";
	public static final String PICTURE_EVALUATION_BODY_NAME = "Evaluation_bodyname";
	public static final String PICTURE_EVALUATION_RESULT_CONTENT = "Evaluation_result_content";
	public static final String PICTURE_EVALUATION_RESULT = "Evaluation_result";
	public static final String PICTURE_EVALUATION_ISUPDATE = "Evaluation_isupdate";
	public static final String PICTURE_EVALUATION_MATRIX_ID = "Evaluation_matrix_id";
	/**
	 * This constant maps to the column Evaluation_pictureID, while Evaluation_pictureID_server is
	 * a separate column. Both are plain integers, so either stays null when a row is inserted
	 * without it.
	 */
	public static final String PICTURE_EVALUATION_PICTURE_ID_LOCAL = "Evaluation_pictureID";
	public static final String PICTURE_EVALUATION_PICTURE_ID_SERVER = "Evaluation_pictureID_server";
	public static final String PICTURE_EVALUATION_EXERCISE_ID = "Evaluation_exerciseID";
	public static final String PICTURE_EVALUATION_TIP = "Evaluation_tip";

	/**
	 * This is the file name passed to SQLiteOpenHelper. Android keeps the file in the app's
	 * private databases directory, and every helper built with this name opens the same file.
	 */
	private static final String DATABASE_NAME = "ergo_android.db";
	/**
	 * The version is stored in the database file, and raising this value makes the framework call
	 * onUpgrade on the next open, which wipes every table. Lowering it below the stored value
	 * makes opening throw, because the default onDowngrade is not overridden.
	 */
	private static final int DATABASE_VERSION = 1;

	// user table
	private static final String DATABASE_CREATE_USER = "create table "
			+ TABLE_USER + "(" + USER_ID_LOCAL
			+ " integer primary key autoincrement, " + USER_ID
			+ " integer , " + USER_MAIL + " text , " + USER_NAME
			+ " text ," + USER_STATE + " integer );";

	// alarm table
	private static final String DATABASE_CREATE_ALARM = "create table "
			+ TABLE_ALARM + " (" + ALARM_ID
			+ " integer primary key autoincrement, " + ALARM_START_TIME
			+ " text, " + ALARM_END_TIME + " text, " + ALARM_REPEAT_TIMES
			+ " int, " + ALARM_DAILY_REMIND + " int, " + ALARM_SOUND
			+ " text, " + ALARM_URI_STRING + " text, " + ALARM_EXERCISE
			+ " text, " + ALARM_ON + " int);";

	// history table
	private static final String DATABASE_CREATE_HISTORY = "create table "
			+ TABLE_HISTORY + " (" + HISTORY_ID_LOCAL
			+ " integer primary key autoincrement, " + HISTORY_ID
			+ " int, " + HISTORY_PROFILEIDLOCAL + " int, " + HISTORY_MODE
			+ " int, " + HISTORY_IS_FLIP + " int, " + HISTORY_WEIGHT
			+ " int, " + HISTORY_TIME + " text, " + HISTORY_STATE_UPDATE
			+ " int);";

	// profile pain table
	private static final String DATABASE_CREATE_PROFILE_PAIN = "create table "
			+ TABLE_PROFILE_PAIN + "(" + PROFILE_PAIN_ID
			+ " integer primary key autoincrement, " + PROFILE_PAIN_SYSPTOM
			+ " integer , " + PROFILE_PAIN_HISTORY + " integer , "
			+ PROFILE_PAIN_BODYPART + " integer," + PROFILE_PAIN_STATE
			+ " integer);";

	// picture table
	private static final String DATABASE_CREATE_PICTURE = "create table "
			+ TABLE_PICTURE + "(" + PICTURE_ID_LOCAL
			+ " integer primary key autoincrement, " + PICTURE_ID
			+ " integer , " + PICTURE_NAME + " text , " + PICTURE_INDEX
			+ " integer," + PICTURE_IS_UPDATE_DATA + " integer,"
			+ PICTURE_IS_UPDATE + " integer," + PICTURE_HISTORYIDLOCAL
			+ " integer," + PICTURE_SKELETON + " text" + ");";

	// picture evaluation table
	private static final String DATABASE_CREATE_PICTURE_EVULATION = "create table "
			+ TABLE_PICTURE_EVALUATION + "(" + PICTURE_EVALUATION_ID_LOCAL
			+ " integer primary key autoincrement, " + PICTURE_EVALUATION_ID
			+ " integer , " + PICTURE_EVALUATION_BODY_NAME + " text , "
			+ PICTURE_EVALUATION_RESULT_CONTENT + " text , "
			+ PICTURE_EVALUATION_RESULT + " integer,"
			+ PICTURE_EVALUATION_ISUPDATE + " integer,"
			+ PICTURE_EVALUATION_MATRIX_ID + " integer,"
			+ PICTURE_EVALUATION_PICTURE_ID_LOCAL + " integer,"
			+ PICTURE_EVALUATION_PICTURE_ID_SERVER + " integer,"
			+ PICTURE_EVALUATION_EXERCISE_ID + " integer," + ""
			+ PICTURE_EVALUATION_TIP + " text" + ");";

	// industry table
	private static final String DATABASE_CREATE_INDUSTRY = "create table "
			+ TABLE_INDUSTRY + "(" + INDUSTRY_ID + " integer , "
			+ INDUSTRY_NAME + " text" + ");";

	// occupation table
	private static final String DATABASE_CREATE_OCCUPATION = "create table "
			+ TABLE_OCCUPATION + "(" + OCCUPATION_ID + " integer , "
			+ OCCUPATION_NAME + " text" + ");";

	// body table
	private static final String DATABASE_CREATE_BODY = "create table "
			+ TABLE_BODY + "(" + BODY_ID + " integer , " + BODY_NAME + " text"
			+ ");";

	// exercise table
	private static final String DATABASE_CREATE_EXERCISE = "create table "
			+ TABLE_EXERCISE + "(" + EXERCISE_ID + " integer , "
			+ EXERCISE_NAME + " text," + EXERCISE_TIP + " text" + ");";

	// exercise detail table
	private static final String DATABASE_CREATE_EXERCISE_DETAIL = "create table "
			+ TABLE_EXERCISE_DETAIL + "(" + EXERCISE_DETAIL_ID
			+ " integer , " + EXERCISE_DETAIL_EXID + " int,"
			+ EXERCISE_DETAIL_DESCRIPTION + " text" + ");";

	// video table
	private static final String DATABASE_CREATE_VIDEO = "create table "
			+ TABLE_VIDEO + "(" + VIDEO_ID + " integer , " + VIDEO_NAME
			+ " text," + VIDEO_PATH + " text," + VIDEO_TYPE + " text" + ");";

	// image_illustrate table
	private static final String DATABASE_CREATE_IMG_ILLUSTRATE = "create table "
			+ TABLE_IMAGE_ILLUSTRATE
			+ "("
			+ IMG_ILLUSTRATE_ID
			+ " integer , "
			+ IMG_ILLUSTRATE_DETAIL_ID
			+ " int,"
			+ IMG_ILLUSTRATE_NAME
			+ " text,"
			+ IMG_ILLUSTRATE_INDEX
			+ " int" + ");";

	// AgeRange table
	private static final String DATABASE_CREATE_AGERANGE = "create table "
			+ TABLE_AGERANGE + "(" + AGERANGE_ID + " integer , "
			+ AGERANGE_BEGIN + " text," + AGERANGE_END + " text" + ");";

	// ScreenVideoHelp table
	private static final String DATABASE_CREATE_SCREENVIDEO = "create table "
			+ TABLE_SCREENVIDEO + "(" + SCREENVIDEO_ID + " integer , "
			+ SCREENVIDEO_NAME + " text," + SCREEN_ID + " integer" + ");";

	// profile table
	private static final String DATABASE_CREATE_PROFILE = "create table "
			+ TABLE_PROFILE + "(" + PROFILE_ID_LOCAL + " INTEGER PRIMARY KEY , "
			+ PROFILE_ID + " integer , " + PROFILE_AGERANGE + " text,"
			+ PROFILE_BEGINWORK + " text," + PROFILE_GENDER + " text,"
			+ PROFILE_INDUSTRYID + " integer," + PROFILE_NAME + " text,"
			+ PROFILE_OCCUPATION + " integer," + PROFILE_REGIONCODE + " text,"
			+ PROFILE_PROFESSIONALID + " integer , "
			+ PROFILE_PROFESSIONALID_LOCAL + " integer , "
			+ PROFILE_PROFILEPAIN + " text," + PROFILE_REMARK + " text,"
			+ PROFILE_AVATAR_STATE + " integer , " + PROFILE_STATE
			+ " integer" + ");";

	// Matrix table
	private static final String DATABASE_CREATE_MATRIX = "create table "
			+ TABLE_MATRIX + "(" + MATRIX_ID + " integer , " + MATRIX_BODYNAME
			+ " text," + MATRIX_EXERCISE_ID + " text," + MATRIX_GOOD + " text,"
			+ MATRIX_NORMAL + " text," + MATRIX_POINT1 + " text,"
			+ MATRIX_POINT2 + " text," + MATRIX_POINT3 + " text,"
			+ MATRIX_POSTURE_TYPE + " text," + MATRIX_RESULT_BAD + " text,"
			+ MATRIX_RESULT_GOOD + " text," + MATRIX_RESULT_NORMAL + " text,"
			+ MATRIX_TIP_BAD + " text," + MATRIX_TIP_GOOD + " text,"
			+ MATRIX_TIP_NORMAL + " text," + MATRIX_TYPE + " text,"
			+ MATRIX_WEIGHT_GOOD + " text," + MATRIX_WEIGHT_NORMAL + " text" + ");";

	// symptom table
	private static final String DATABASE_CREATE_SYMPTOM = "create table "
			+ TABLE_SYSMPTOM + "(" + SYMPTOM_ID + " integer , " + SYMPTOM_NAME
			+ " text," + SYMPTOM_BODYID + " integer" + ");";

	/**
	 * Opening is lazy. The superclass only records the name and version, and the file is created
	 * or upgraded on the first getReadableDatabase or getWritableDatabase call. The null factory
	 * selects the default cursor class.
	 */
	public MySQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Runs inside a transaction that the framework opens. If any statement throws, every table
	 * created so far is rolled back and no version is recorded, so the next open starts again from
	 * an empty schema.
	 */
	@Override
	public void onCreate(SQLiteDatabase database) {
		// No table references another through a foreign key, so these eighteen statements could
		// run in any order with the same result.
		database.execSQL(DATABASE_CREATE_MATRIX);
		database.execSQL(DATABASE_CREATE_INDUSTRY);
		database.execSQL(DATABASE_CREATE_OCCUPATION);
		database.execSQL(DATABASE_CREATE_BODY);
		database.execSQL(DATABASE_CREATE_EXERCISE);
		database.execSQL(DATABASE_CREATE_VIDEO);
		database.execSQL(DATABASE_CREATE_AGERANGE);
		database.execSQL(DATABASE_CREATE_SCREENVIDEO);
		database.execSQL(DATABASE_CREATE_PROFILE);
		database.execSQL(DATABASE_CREATE_SYMPTOM);
		database.execSQL(DATABASE_CREATE_ALARM);
		database.execSQL(DATABASE_CREATE_HISTORY);
		database.execSQL(DATABASE_CREATE_PROFILE_PAIN);
		database.execSQL(DATABASE_CREATE_EXERCISE_DETAIL);
		database.execSQL(DATABASE_CREATE_IMG_ILLUSTRATE);
		database.execSQL(DATABASE_CREATE_PICTURE);
		database.execSQL(DATABASE_CREATE_PICTURE_EVULATION);
		database.execSQL(DATABASE_CREATE_USER);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// drop every table and recreate the schema from scratch
		db.execSQL("DROP TABLE IF EXISTS " + "Matrix");
		// IF EXISTS keeps each drop from failing when a table is absent. These literals must spell
		// the same names as the TABLE_ constants; otherwise the old table survives and onCreate
		// then fails with "table already exists".
		db.execSQL("DROP TABLE IF EXISTS " + "Industry");
		db.execSQL("DROP TABLE IF EXISTS " + "Occupation");
		db.execSQL("DROP TABLE IF EXISTS " + "Body");
		db.execSQL("DROP TABLE IF EXISTS " + "Exercise");
		db.execSQL("DROP TABLE IF EXISTS " + "Video");
		db.execSQL("DROP TABLE IF EXISTS " + "AgeRange");
		db.execSQL("DROP TABLE IF EXISTS " + "ScreenVideoHelp");
		db.execSQL("DROP TABLE IF EXISTS " + "Profile");
		db.execSQL("DROP TABLE IF EXISTS " + "Symptom");
		db.execSQL("DROP TABLE IF EXISTS " + "alarm");
		db.execSQL("DROP TABLE IF EXISTS " + "history");
		db.execSQL("DROP TABLE IF EXISTS " + "profile_pain");
		db.execSQL("DROP TABLE IF EXISTS " + "ExerciseDetail");
		db.execSQL("DROP TABLE IF EXISTS " + "ImageIllustrate");
		db.execSQL("DROP TABLE IF EXISTS " + "Picture");
		db.execSQL("DROP TABLE IF EXISTS " + "pictureEvaluation");
		db.execSQL("DROP TABLE IF EXISTS " + "user");
		// Recreating only after every drop has run means no create statement meets a leftover
		// table. Because the framework wraps this method in one transaction, a failure here also
		// restores the dropped tables and their rows.
		onCreate(db);
	}
}
