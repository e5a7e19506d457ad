/*
 * Scores posture for a skeleton of numbered 2D points, either sitting or one of three lifting
 * phases, against threshold rows read from the local database. analyze stores the points, type and
 * load weight in instance fields and computes a reference body length. It then loads the matrix
 * rows, sets the horizontal sign and picks the AnalystInput table for the type. calRawValues
 * writes each input's calResult, and getAnalystResults turns each one into a Green, Yellow or Red
 * AnalystResult. Each analyze call overwrites this per-call state, including the calResult fields
 * of the shared input objects, so one instance should not run two analyses at once.
 */
package com.syrelio.ergo.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.syrelio.ergo.controller.DataSource;
import com.syrelio.ergo.model.AnalystResult;
import com.syrelio.ergo.model.CenterPoint;
import com.syrelio.ergo.model.MatrixModel;
import com.syrelio.ergo.model.SkeletonModel;
import com.syrelio.ergo.model.SkeletonPointModel;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class AnalystUtil {

	private static final String tag = "AnalystUtil";
	
	/*************************************************
	 *  Value Define for detection rules
	 *************************************************/
	
	enum CalType 
	{
		/**
		 * Selects which geometric formula calAnalyzeResult applies to an input's point ids;
		 * UNKNOWN falls to the default branch, which returns the load weight instead of a
		 * measurement.
		 */
		CAL_2_POINT_DISTANCE, 
		CAL_2_POINT_ANGLE_VERTICAL_POSITVITE_NORMAL,
		CAL_2_POINT_ANGLE_VERTICAL_POSITVITE_COUNTER, 
		CAL_2_POINT_ANGLE_HORIZONTAL_POSITIVE_UP,
		CAL_2_POINT_ANGLE_HORIZONTAL_POSITIVE_DOWN, 
		CAL_3_POINT_ANGLE,
		CAL_DISTANCE_2_GROUND,
		CAL_DISTANCE_FROM_POINT_2_LINE,
		UNKNOWN,
	}
	
	/**
	 * Each constant's id is the MatrixModel id that findMatrixById looks up to get the thresholds
	 * and texts for that measurement.
	 */
	enum ReturnType 
	{
		SIT_MONITOR_DISTANCE(1),
		SIT_NECK_POSTURE(2),
		SIT_VIEW_ANGLE(3), 
		SIT_KEYBOARD_POS(4), 
		SIT_MOUSE_POS(5), 
		SIT_BACK_POSTURE(6), 
		SIT_SEAT_HEIGHT(7),
		LIFT_LOAD_DISTANCE(8), 
		LIFT_WEIGHT_LOAD(9), 		
		LIFT_BACK_POSTURE_L1(14),
		LIFT_BACK_POSTURE_L2(14),
		LIFT_START_POS(11), 
		LIFT_KNEE_BENT(12), 
		LIFT_END_POS(13);
			
		int id;
		
		ReturnType(int _id){
			this.id = _id;
		}
	}
	
	/*************************************************
	 *  Value Define for Lifting body parts
	 *************************************************/
	private static final int[] arr_lifting_ht = {
		0,
		1,
		2,
		3,
		4,
		5,
		6,
		7,
	};
	
	
	/*************************************************
	 *  Value Define for sitting body parts analysis
	 *************************************************/
	private static int[] arr_shoulder_elbow = {
		1,
		2,
		3,
		4,
		5,
		6,
		7,
		8,
	};
	
	/**
	 * Point ids compared by setPositiveX to find which way a sitting subject faces.
	 */
	private final int[] sit_positiveX = {
			0,
			14,
	};

	/*************************************************
	 *  Value Define
	 *************************************************/
	private int type = 0;
	/**
	 * Sign multiplier of 1 or -1 applied only by cal2PointAngleVertical, so vertical angles read
	 * the same whichever way the sitting subject faces.
	 */
	private int positiveX = 1;
	
	/**
	 * Summed segment length along points 0 through 7, used by getCalRate to scale lifting
	 * distances; it is only recomputed for non-sitting types and otherwise keeps its last value.
	 */
	private float ht_length = 0;
	/**
	 * Summed segment length along points 1 through 8, used to scale the sitting monitor distance;
	 * it is only recomputed when type is 0.
	 */
	private float biceps_length = 0;
	private float loadWeight = 0;
	
	/*************************************************
	 *  Value Define for input
	 *************************************************/
	private  ArrayList<SkeletonPointModel> arr_point ;
	
	/**
	 * Threshold rows loaded from DataSource on every analyze call and searched by findMatrixById.
	 */
	private  ArrayList<MatrixModel> arr_matrix;

	
	/**
	 * Binds a formula, the matrix row to judge against and the skeleton point ids to measure;
	 * calValue order matters because the formulas are not symmetric in their arguments.
	 */
	class AnalystInput
	{
		CalType calType;
		ReturnType retType;
		int[] calValue;
		/**
		 * Raw measurement written by calAnalyzeResult; -1 when the ids are missing from the
		 * skeleton or have the wrong count.
		 */
		float calResult;
		
		public AnalystInput(CalType _calType, ReturnType _retType, int[] _calValue) {
			this.calType = _calType;
			this.retType = _retType;
			this.calValue = _calValue;
		}
	}
	
	
	/*************************************************
	 *  Value Define for sitting
	 *************************************************/
	
	private final AnalystInput monitor_distance = new AnalystInput(CalType.CAL_2_POINT_DISTANCE, 
			ReturnType.SIT_MONITOR_DISTANCE, 
			new int[]{0, 14});
	
	private final AnalystInput neck_posture = new AnalystInput(CalType.CAL_2_POINT_ANGLE_VERTICAL_POSITVITE_NORMAL, 
			ReturnType.SIT_NECK_POSTURE, 
			new int[]{1, 3});
	
	private final AnalystInput view_angle = new AnalystInput(CalType.CAL_2_POINT_ANGLE_HORIZONTAL_POSITIVE_DOWN, 
			ReturnType.SIT_VIEW_ANGLE, 
			new int[]{14, 0});
	
	private final AnalystInput keyboard_position = new AnalystInput(CalType.CAL_3_POINT_ANGLE, 
			ReturnType.SIT_KEYBOARD_POS, 
			new int[]{3, 10, 11});
	
	private final AnalystInput mouse_postion = new AnalystInput(CalType.CAL_2_POINT_ANGLE_HORIZONTAL_POSITIVE_UP, 
			ReturnType.SIT_MOUSE_POS, 
			new int[]{12, 11});
	
	private final AnalystInput sit_back_posture = new AnalystInput(CalType.CAL_3_POINT_ANGLE, 
			ReturnType.SIT_BACK_POSTURE, 
			new int[]{3, 6, 7});
	
	private final AnalystInput seat_height = new AnalystInput(CalType.CAL_3_POINT_ANGLE, 
			ReturnType.SIT_SEAT_HEIGHT, 
			new int[]{6, 7, 8});
	
	private final AnalystInput[] sitting_input = new AnalystInput[] {
			monitor_distance,
			neck_posture,
			view_angle,
			keyboard_position,
			mouse_postion,
			sit_back_posture,
			seat_height,
	};
	
	
	/*************************************************
	 *  Value Define for lifting
	 *************************************************/
	private final AnalystInput load_distance = new AnalystInput(CalType.CAL_DISTANCE_FROM_POINT_2_LINE, 
			ReturnType.LIFT_LOAD_DISTANCE, 
			new int[]{1, 5, 8});
	
	/**
	 * No point ids: the UNKNOWN type makes calAnalyzeResult store loadWeight directly as the
	 * result.
	 */
	private final AnalystInput weight_load = new AnalystInput(CalType.UNKNOWN, 
			ReturnType.LIFT_WEIGHT_LOAD, 
			null);
	
	private final AnalystInput lift_back_posture_l2 = new AnalystInput(CalType.CAL_DISTANCE_FROM_POINT_2_LINE, 
			ReturnType.LIFT_BACK_POSTURE_L2, 
			new int[]{2, 5, 4});
	
	private final AnalystInput lift_start_pos = new AnalystInput(CalType.CAL_DISTANCE_2_GROUND, 
			ReturnType.LIFT_START_POS, 
			new int[]{7, 8});
	
	private final AnalystInput lift_knee_bent = new AnalystInput(CalType.CAL_3_POINT_ANGLE, 
			ReturnType.LIFT_KNEE_BENT, 
			new int[]{5, 6, 7,});
	
	private final AnalystInput lift_end_pos = new AnalystInput(CalType.CAL_DISTANCE_2_GROUND, 
			ReturnType.LIFT_END_POS, 
			new int[]{7, 8});
	
	/**
	 * The three lifting tables share their first three inputs; only the start and end phases add a
	 * height-to-ground check, and only the start phase adds the three-point angle on points 5, 6
	 * and 7.
	 */
	private final AnalystInput[] lifting_input_start = new AnalystInput[] {
			load_distance,
			weight_load,
			lift_back_posture_l2,
			lift_start_pos,
			lift_knee_bent,
	};
	
	private final AnalystInput[] lifting_input_normal = new AnalystInput[] {
			load_distance,
			weight_load,
			lift_back_posture_l2,
	};
	
	private final AnalystInput[] lifting_input_end = new AnalystInput[] {
			load_distance,
			weight_load,
			lift_back_posture_l2,
			lift_end_pos,
	};

	/*************************************************
	 *  Define of API
	 *************************************************/
	
	public static final void testFunction(Context context)
	{
		// Runs analyze on bundled sample skeleton assets and discards the results; a file that
		// fails to parse is skipped.
		AnalystUtil au = new AnalystUtil();
		Serializer serializer = new Persister();
		
		// sitting
		for (int i = 0; i < 2; i++) {
			String fileName = "";
			if (i == 0) {
				fileName = "skeleton_structure_sitting.xml";
			} else {
				fileName = "skeleton_structure_sitting_flip.xml";
			}
			String strSkeleton = au.readSampleSkeleton(context, fileName);

			SkeletonModel skeleton;
			try {
				skeleton = serializer.read(SkeletonModel.class, strSkeleton);
			} catch (Exception e) {
				Log.e(tag, "got exception");
				continue;
			}

			au.analyze(context, skeleton.getArrPoint(), 0, 0);
		}
		
		// lifting1
		for (int i = 0; i < 2; i++) {
			String fileName = "";
			if (i == 0) {
				fileName = "skeleton_structure_lifting1.xml";
			} else {
				fileName = "skeleton_structure_lifting1_flip.xml";
			}
			String strSkeleton = au.readSampleSkeleton(context, fileName);
			
			SkeletonModel skeleton;
			try {
				skeleton = serializer.read(SkeletonModel.class, strSkeleton);
			} catch (Exception e) {
				continue;
			}

			// Type 1 with load weights 0 and 5 for the plain and flipped samples.
			au.analyze(context, skeleton.getArrPoint(), 1, i*5);
		}
		
		// lifting2/3
		for (int i = 2; i < 4; i++) {
			String fileName = "";
			if (i == 2) {
				fileName = "skeleton_structure_lifting2.xml";
			} else {
				fileName = "skeleton_structure_lifting3.xml";
			}
			String strSkeleton = au.readSampleSkeleton(context, fileName);
			
			SkeletonModel skeleton;
			try {
				skeleton = serializer.read(SkeletonModel.class, strSkeleton);
			} catch (Exception e) {
				continue;
			}

			// Types 2 and 3 with load weights 10 and 15.
			au.analyze(context, skeleton.getArrPoint(), i, i*5);
		}
		
	}

	
	private String readSampleSkeleton(Context context, String fileName) {

		String str_data = null;
		
		byte[] buffer = null;
		try {
			InputStream is = context.getAssets().open(fileName);

			// The whole asset is read in a single call into a buffer sized by available(); on
			// IOException a toast is shown and the method returns null.
			int size = is.available();

			buffer = new byte[size];

			is.read(buffer);

			is.close();
		} catch (IOException e) {
			Toast.makeText(context, "Unexpected error occured", Toast.LENGTH_SHORT).show();
		}

		// Decodes the bytes with the platform default charset; null when the asset could not be read.
		if (buffer != null)
			str_data = new String(buffer);
		return str_data;
	}
	
	public AnalystUtil() {
	}
	
	public ArrayList<AnalystResult> analyze(Context context, SkeletonModel skeleton, int _type, float load_weight) {
		return analyze(context, skeleton.getArrPoint(), _type, load_weight);
	}

	public ArrayList<AnalystResult> analyze(Context context, ArrayList<SkeletonPointModel> _arr_point, int _type, float load_weight) {
		// save input skeleton points
		this.arr_point = _arr_point;
		
		// save type;
		this.type = _type;
		
		// save weight load
		loadWeight = load_weight;
		
		// The reference length must be computed before getCalRate runs in getAnalystResults, since
		// every scaled distance is divided by it.
		if (this.type == 0) {
			biceps_length = this.calTotalLength(arr_shoulder_elbow);
		} else {
			ht_length = this.calTotalLength(arr_lifting_ht);	
		}
		
		// get matrix from data source
		DataSource ds = DataSource.getInstanceOfDataSource();
		// Thresholds are re-read from the database on every call.
		ds.open();
		arr_matrix = ds.querryMatrix();
		ds.close();
		
		// set positiveX
		setPositiveX();
		
		// get target points:
		AnalystInput[] input = getAnalystInputs();
		
		// classify and find out the values needed by calculation
		calRawValues(input);
		
		// analyze raw results and generate result models
		ArrayList<AnalystResult> ret = getAnalystResults();
		
		return ret;
	}
	
	/**
	 * Resets the sign to 1 and flips it to -1 for sitting when point 0 lies to the right of point
	 * 14; for lifting, or when either point is missing, it stays 1. This must run before
	 * calRawValues, because the vertical angle reads positiveX.
	 */
	private void setPositiveX() {
		this.positiveX = 1;
		
		if (this.type == 0) {
			CenterPoint[] cps = this.getPointArr(this.sit_positiveX);
			// cps is null when a reference point is missing
			if (cps != null && cps[0].getX() - cps[1].getX() > 0) {
				this.positiveX = -1;
			}
		}
	}
	
	private void calRawValues(AnalystInput[] input) {
		for (int i = 0; i < input.length; i++) {
			calAnalyzeResult(input[i]);
		}
	}
	
	
	/**********************************************************
	 * 
	 * Calculation functions
	 * 1, calculate actual X,Y value of point
	 * 2, do the calcualtion and get the result	 * 
	 *
	 **********************************************************/
	private void calAnalyzeResult(AnalystInput input) {
		// Default of -1 remains when the id count check fails or getPointArr cannot find every id.
		float ret = -1;
		int[] _calValue = input.calValue;
		switch (input.calType) {
		case CAL_2_POINT_DISTANCE:
			if (checkInputArr(_calValue, 2)) {
				CenterPoint[] cp = getPointArr(_calValue);
				if (cp != null) {
					ret = cal2PointDistance(cp[0], cp[1]);
				}
			}
			break;
		case CAL_2_POINT_ANGLE_VERTICAL_POSITVITE_NORMAL:
			if (checkInputArr(_calValue, 2)) {
				CenterPoint[] cp = getPointArr(_calValue);
				if (cp != null) {
					ret = cal2PointAngleVertical(cp[0], cp[1]);
				}
			}
			break;
		case CAL_2_POINT_ANGLE_VERTICAL_POSITVITE_COUNTER:
			if (checkInputArr(_calValue, 2)) {
				CenterPoint[] cp = getPointArr(_calValue);
				if (cp != null) {
					ret = cal2PointAngleVertical(cp[0], cp[1]) * -1;
				}
			}
			break;
		case CAL_2_POINT_ANGLE_HORIZONTAL_POSITIVE_UP:
			if (checkInputArr(_calValue, 2)) {
				CenterPoint[] cp = getPointArr(_calValue);
				if (cp != null) {
					ret = cal2PointAngleHorizontal(cp[0], cp[1]) * -1;
				}
			}
			break;
		case CAL_2_POINT_ANGLE_HORIZONTAL_POSITIVE_DOWN:
			if (checkInputArr(_calValue, 2)) {
				CenterPoint[] cp = getPointArr(_calValue);
				if (cp != null) {
					ret = cal2PointAngleHorizontal(cp[0], cp[1]);
				}
			}
			break;
		case CAL_3_POINT_ANGLE:
			if (checkInputArr(_calValue, 3)) {
				CenterPoint[] cp = getPointArr(_calValue);
				if (cp != null) {
					ret = cal3PointAngle(cp[0], cp[1], cp[2]);
				}
			}
			break;
		case CAL_DISTANCE_2_GROUND:
			if (checkInputArr(_calValue, 2)) {
				CenterPoint[] cp = getPointArr(_calValue);
				if (cp != null) {
					ret = calDistance2Ground(cp[0], cp[1]);
				}
			}
			break;
		case CAL_DISTANCE_FROM_POINT_2_LINE:
			if (checkInputArr(_calValue, 3)) {
				CenterPoint[] cp = getPointArr(_calValue);
				if (cp != null) {
					ret = calDistanceFromPoint2Line(cp[0], cp[1], cp[2]);
				}
			}
			break;
		// Reached only by UNKNOWN, whose result is the caller's load weight, unscaled by
		// getCalRate.
		default:
			ret = loadWeight;
			break;
		}
		input.calResult = ret;
	}
	
	
	private boolean checkInputArr(int[] input_arr, int number) {
		return (input_arr != null && input_arr.length == number)? true:false;
	}
	
	/**
	 * Resolves each id by comparing its decimal string to SkeletonPointModel ids ignoring case,
	 * taking the first match. Returns null unless every id was found; for example, ids {3, 10, 11}
	 * with point 10 absent gives count 2 of 3, so null.
	 */
	private CenterPoint[] getPointArr(int[] input_arr) {
		int length = input_arr.length;
		int count = 0;

		CenterPoint[] ret = new CenterPoint[length];
		for (int i = 0; i < length; i++) {
			for (SkeletonPointModel sp : arr_point) {
				if (sp.getId().equalsIgnoreCase(""+input_arr[i])) {
					ret[i] = sp.getCenter();
					count++;
					break;
				}
			}
		}
		if (count != length) {
			ret = null;
		}
			
		return ret;
	}
	
	private float calTotalLength(int[] arr_points) {
		float ret = 0;
		CenterPoint[] cps = getPointArr(arr_points);
		if (cps != null) {
			ret = calTotalLength(cps);
		}
		return ret;
	}
	
	/**
	 * Sums the distances between consecutive points, a polyline length; one point or none gives 0.
	 */
	private float calTotalLength(CenterPoint[] arr_points) {
		float ret = 0;
		int len = arr_points.length - 1;
		for (int i = 0; i < len; i++) {
			ret += cal2PointDistance(arr_points[i], arr_points[i+1]);
		}
		return ret;
	}
	
	/**********************************************************
	 * calculate the distrance between two points
	 * @param c1 first point
	 * @param c2 second point
	 * @return float distance 
	 *
	 **********************************************************/
	private float cal2PointDistance (CenterPoint c1, CenterPoint c2) {
		return (float) Math.sqrt(Math.pow(c1.getX() - c2.getX(), 2) + Math.pow(c1.getY() - c2.getY(), 2));
	}

	/**
	 * Returns the angle at c2 in degrees, from 0 to 180, by the law of cosines. If c1 or c3
	 * coincides with c2 the divisor is zero and the result is NaN, which then matches no range in
	 * compareValues and ends up Red.
	 */
	private float cal3PointAngle (CenterPoint c1, CenterPoint c2, CenterPoint c3) {
		// P1P2^2 = (x1-x2)^2 +  (y1-y2)^2
		double P12_2 = Math.pow(c1.getX() - c2.getX(), 2) + Math.pow(c1.getY() - c2.getY(), 2);
		// P1P3^2 = (x1-x3)^2 +  (y1-y3)^2
		double P13_2 = Math.pow(c1.getX() - c3.getX(), 2) + Math.pow(c1.getY() - c3.getY(), 2);		
		// P2P3^2 = (x3-x2)^2 +  (y3-y2)^2
		double P23_2 = Math.pow(c3.getX() - c2.getX(), 2) + Math.pow(c3.getY() - c2.getY(), 2);

		// angle at P2 by the law of cosines
		double ret_d = Math.acos((P12_2 + P23_2 - P13_2) / (2 * Math.sqrt(P12_2) * Math.sqrt(P23_2)));
		return (float) Math.toDegrees(ret_d);
	}
	
	/**
	 * Angle at c2 between the segment to c1 and the vertical through c2, using helper point (x2,
	 * y1). For example, c1=(3,0) and c2=(0,4) give helper (0,0): cos = 16/(5*4) = 0.8, about 36.87
	 * degrees, and it stays positive because c1 is not left of c2. It is negated when c1 is left
	 * of c2, then multiplied by positiveX.
	 */
	private float cal2PointAngleVertical (CenterPoint c1, CenterPoint c2) {
		// create a vertical middle point
		CenterPoint cv = new CenterPoint();
		cv.setX(c2.getX());
		cv.setY(c1.getY());
		
		float ret = cal3PointAngle(c1, c2, cv);
		
		// reverse value
		if (c1.getX() < c2.getX()) {
			ret *= -1;
		}
		
		return positiveX * ret;
	}
	
	/**
	 * Angle at c2 between the segment to c1 and the horizontal through c2, using helper point (x1,
	 * y2); it is negated when c1 has the smaller y. positiveX is not applied here.
	 */
	private float cal2PointAngleHorizontal (CenterPoint c1, CenterPoint c2) {
		// create a horizontal middle point
		CenterPoint ch = new CenterPoint();
		ch.setX(c1.getX());
		ch.setY(c2.getY());
		
		float ret = cal3PointAngle(c1, c2, ch);
		
		// reverse value
		if (c1.getY() < c2.getY()) {
			ret *= -1;
		}
		
		return ret;
	}
	
	/**
	 * Perpendicular distance from c3 to the line through c1 and c2, as twice the triangle area
	 * divided by the base length. For example, c1=(0,0), c2=(4,0), c3=(1,3) gives |4*(0-3) -
	 * (0-1)*0| / 4 = 3. If c1 and c2 coincide the base is zero and 0 is returned.
	 */
	private float calDistanceFromPoint2Line (CenterPoint c1, CenterPoint c2, CenterPoint c3) {
		float ret = 0;
		
		// ret = |(x2-x1) * (y1 - y3) - (x1 - x3) * (y2 - y1)|
		double ret1 = Math.abs((c2.getX() - c1.getX()) * (c1.getY() - c3.getY()) - (c1.getX() - c3.getX()) * (c2.getY() - c1.getY()));
		
		// ret2 = sqrt((x2 - x1)^2 + (y2 - y1)^2)
		double ret2 = Math.sqrt(Math.pow(c2.getX() - c1.getX(), 2) + Math.pow(c2.getY() - c1.getY(), 2));
		if (ret2 != 0) {
			ret = (float) (ret1 / ret2);
		}
		
		return ret;
	}
	
	/**
	 * Only the vertical gap between the two points counts; horizontal offset is ignored.
	 */
	private float calDistance2Ground (CenterPoint ankle, CenterPoint load) {
		return Math.abs(load.getY() - ankle.getY());
	}
	

	
	/**********************************************************
	 * 
	 * Value calculation related functions
	 * 1, classify
	 * 2, analyze
	 * 3, return datas
	 *
	 **********************************************************/

	private ArrayList<AnalystResult> getAnalystResults() {
		ArrayList<AnalystResult> ret = new ArrayList<AnalystResult>();
		// Uses the same table as calRawValues, so every calResult read here was written during
		// this analyze call.
		AnalystInput[] input = getAnalystInputs();
		
		for (int i = 0; i < input.length; i++) {
				AnalystResult as = analyzeResult(input[i]);
				ret.add(as);
		}
		
		return ret;
	}
	
	/**
	 * Type 0 is sitting; 1, 2 and 3 are the lifting start, normal and end phases.
	 */
	private AnalystInput[] getAnalystInputs() {
		AnalystInput[] input = null;
		
		switch (this.type) {
		case 0:
			input = sitting_input;
			break;
		case 1:
			input = lifting_input_start;
			break;
		case 2:
			input = lifting_input_normal;
			break;
		case 3:
			input = lifting_input_end;
			break;
		}
		
		return input;
	}
	
	/**
	 * Makes distances relative to body size by dividing by the stored reference length. For
	 * example, a monitor distance of 150 with a reference length of 300 gives 0.5. Angles and the
	 * load weight keep a base of 1, and a zero reference length yields 0.
	 */
	private float getCalRate(float ori_value, ReturnType type) {
		float base_value = 1;
		switch (type) {
		case SIT_MONITOR_DISTANCE:
			base_value = biceps_length;
			break;
		case LIFT_LOAD_DISTANCE:
		case LIFT_BACK_POSTURE_L1:
		case LIFT_BACK_POSTURE_L2:
		case LIFT_START_POS:
		case LIFT_END_POS:
			base_value = ht_length;
			break;
		}
		
		return (base_value != 0)? (ori_value / base_value) : 0;
	}
	
	private AnalystResult analyzeResult(AnalystInput input) {
		
		AnalystResult ret = new AnalystResult();
		int check_values = 0;
 		
		// get data from local DB
		MatrixModel mm = findMatrixById(input.retType.id);
		
		float cal_ret = getCalRate(input.calResult, input.retType);
		
		// find which case return value belongs to
		check_values = compareValues(cal_ret, mm.getGood());
		
		String _color;
		String _analyst_ret;
		String _tip;
		String _eid;
		
		// Ranges are tried in order: the Good ranges first, then the Normal ranges, and otherwise
		// Red. The matched range index picks the corresponding "--" segment of the result and tip
		// texts.
		if (check_values != -1) {
			// GREEN
			_color = "Green";
			_analyst_ret = getMatchString(check_values, mm.getResultGood());
			_tip = getMatchString(check_values, mm.getTipGood());
			_eid = mm.getExerciseId();
			
			ret.setResult(mm.getId(), _color, _analyst_ret, _tip, _eid);
			ret.setBodyName(mm.getBodyPart());
		} else {
			// Check if generate YELLOW
			check_values = compareValues(cal_ret, mm.getNormal());
			
			if (check_values != -1) {
				_color = "Yellow";
				_analyst_ret = getMatchString(check_values, mm.getResultNormal());
				_tip = getMatchString(check_values, mm.getTipNormal());
				_eid = mm.getExerciseId();
				
				ret.setResult(mm.getId(), _color, _analyst_ret, _tip, _eid);
				ret.setBodyName(mm.getBodyPart());
			} else {
				// RED
				// convert String to float[][] for good case
				float[][] good_limit = convertString2CompareValues(mm.getGood());
				
				// For Red, text index 1 is used when the value is above the lower bound of the
				// first Good range, and 0 otherwise. For example, with Good "80-100", 120 picks
				// index 1 and 50 picks index 0.
				check_values = 0;
				if (good_limit != null && good_limit.length == 2 && good_limit[0] != null) {
					if ( cal_ret > good_limit[0][0]) {
						check_values = 1;
					}
				}
				
				_color = "Red";
				_analyst_ret = getMatchString(check_values, mm.getResultBad());
				_tip = getMatchString(check_values, mm.getTipBad());
				_eid = mm.getExerciseId();
				
				ret.setResult(mm.getId(), _color, _analyst_ret, _tip, _eid);
				ret.setBodyName(mm.getBodyPart());
			}
		}

		return ret;
	}
	
	
	private String getMatchString(int idx, String ori_string) {
		String s;
		
		if (ori_string != null) {
			// Texts hold one variant per range, separated by "--"; an index outside that count
			// falls back to the first variant, and a null text gives an empty string.
			String[] split = ori_string.split("--");
			
			if (idx < split.length && idx >= 0) {
				s = split[idx];
			} else {
				s = split[0];
			}
		} else {
			s = "";
		}
		return s;
	}
	
	/**
	 * Returns the index of the first range whose inclusive bounds contain the value, or -1. For
	 * example, 25 against "10-20,21-30" returns 1.
	 */
	private int compareValues(float check_value, String input_str) {
		int ret = -1;
		
		float[][] base_values = convertString2CompareValues(input_str);
		
		if (base_values != null) {
			for (int i = 0; i < base_values.length; i++) {
				if (base_values[i] != null && base_values[i].length == 2) {
					if (check_value >= base_values[i][0] && check_value <= base_values[i][1]) {
						ret = i;
						break;
					}
				}
			}
		}
		return ret;
	}
	
	/**
	 * Parses "lo-hi,lo-hi" into at most two float pairs; for example, "10-20,30-40" gives
	 * {{10,20},{30,40}}. With a single range, the second slot stays null.
	 */
	private float[][] convertString2CompareValues(String input_str) {
		if (input_str != null) {
			float[][] ret;
			ret = new float[2][];
			String[] sub_str = input_str.split(",");
			
			for (int i = 0; i < sub_str.length; i++) {
				String[] value_str = sub_str[i].split("-");
				float[] sub_ret = new float[value_str.length];
				try {
					for (int j = 0; j < sub_ret.length; j++) {
						sub_ret[j] = Float.parseFloat(value_str[j]);
					}
					ret[i] = sub_ret;
				} catch (Exception e) {
					// A non-numeric part, or a third comma-separated range that overflows the two
					// slots, throws here and makes the whole result null, so no range can match.
					ret = null;
					break;
				}
			}
			return ret;
		} else {
			return null;
		}
	}
	
	/**
	 * Linear search that returns the first row with the id, or null when none matches.
	 */
	private MatrixModel findMatrixById(int id) {
		MatrixModel ret = null;
		
		for (MatrixModel mm : arr_matrix) {
			if (mm.getId() == id) {
				ret = mm;
				break;
			}
		}
		return ret;
	}

}
