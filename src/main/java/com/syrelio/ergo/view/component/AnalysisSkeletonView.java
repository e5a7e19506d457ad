/*
 * Draws one frame of a posture analysis: a photo scaled into a zoom and pan box, a white skeleton
 * of line chains, and body-part markers coloured from analysis results matched by name. The
 * constructor rescales the selected skeleton's points and radii in place from a 320 by 480
 * reference frame to the display width and the base view height. onDraw and drawBitmap share the
 * same draw helpers and screen mapping. A touch is hit-tested against each marker's action radius:
 * a hit opens a result popup with tips and exercise links, and a miss closes the popup or toggles
 * the menu bar. Popup actions and forwarded notifications go to the parent receiver set by
 * setViewParent.
 */
package com.syrelio.ergo.view.component;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.syrelio.ergo.model.AnalystResult;
import com.syrelio.ergo.model.CenterPoint;
import com.syrelio.ergo.model.SkeletonModel;
import com.syrelio.ergo.model.SkeletonPointModel;
import com.syrelio.ergo.util.CommonDefine;
import com.syrelio.ergo.util.CommonUtil;
import com.syrelio.ergo.view.IMessage;
import com.syrelio.ergo.view.INotifyReceiver;
import com.syrelio.ergo.view.MainActivity;
import com.syrelio.ergo.view.Message;
import com.syrelio.ergo2.R;

import java.util.ArrayList;

public class AnalysisSkeletonView extends View implements CommonDefine,
		View.OnTouchListener, INotifyReceiver {

	private String TAG = this.getClass().getName();
	private Context context;
	/**
	 * Images by frame, read at the same index as arrSkeleton.
	 */
	private ArrayList<Bitmap> arrImg;
	private ArrayList<SkeletonModel> arrSkeleton;
	private int postureType;
	/**
	 * One result list per frame, parallel to arrSkeleton and read at index.
	 */
	private ArrayList<ArrayList<AnalystResult>> arrResult;
	/**
	 * width is the display width and height is CommonUtil.BASE_VIEW_HEIGHT; their halves give the
	 * centre of the zoom box.
	 */
	private int width, height;
	private INotifyReceiver parent;
	private int index = 0;
	private PopupWindow pw;

	/**
	 * The smaller of the two axis ratios, used for radii so that markers stay round when the axes
	 * scale differently.
	 */
	private float ratio;
	/**
	 * Zoom factor applied to every drawn coordinate and to hit tests; nothing in this class
	 * reassigns it, so at 1.0f the zoom box covers exactly width by height.
	 */
	private float mScaleFactor = 1.0f;

	/**
	 * Set to 0 when a touch hits a marker so that a popup is pending, and back to -1 once
	 * drawResult has shown it or the touch missed.
	 */
	private int adjustStatus = -1;
	/**
	 * Index into the current skeleton's point list of the last touched marker, or -1 when the
	 * touch hit nothing.
	 */
	private int slectedPoint = -1;

	/**
	 * Pan offsets added to every drawn coordinate and hit test; they stay 0 in this class.
	 */
	private int offsetX = 0;
	private int offsetY = 0;
	/**
	 * Touch position saved on a hit so that onDraw can place the popup again.
	 */
	private int showPointX = 0, showPointY = 0;

	private boolean isShowTabbar = true;

	/**
	 * A point named "upper back" matches results named either "upper back 1" or "upper back 2".
	 */
	private final String UPPER_BACK = "upper back";
	private final String UPPER_BACK_1 = "upper back 1";
	private final String UPPER_BACK_2 = "upper back 2";

	public AnalysisSkeletonView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AnalysisSkeletonView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * For sitting posture, the Y distance between point 15 and point 13 of the first skeleton,
	 * measured after scaling.
	 */
	private float monitorHeight = 0f;

	/**
	 * Each row is a chain of point indices joined by consecutive lines; {3, 10, 11, 12} draws
	 * 3-10, 10-11 and 11-12, and point 3 also belongs to the first chain.
	 */
	private int[][] arrSitting = { { 1, 2, 3, 4, 5, 6, 7, 8, 9 }, { 3, 10, 11, 12 }, { 13, 14, 15 } };
	/**
	 * The single-element row {8} draws no line, because a chain needs at least two points.
	 */
	private int[][] arrLifting = { { 0, 1, 2, 3, 4, 5, 6, 7 }, { 8 } };

	/**
	 * Only the skeleton at position index is rescaled and coloured. Coordinates and radii are
	 * multiplied in place on the shared models, so each construction over the same list scales
	 * that skeleton again.
	 */
	public AnalysisSkeletonView(Context context, ArrayList<Bitmap> arrImage,
			ArrayList<SkeletonModel> arrSkeletons,
			ArrayList<ArrayList<AnalystResult>> arrResults, int postureType,
			int index) {
		super(context);

		this.context = context;
		this.arrImg = arrImage;
		this.postureType = postureType;
		this.index = index;
		this.arrResult = arrResults;
		this.arrSkeleton = arrSkeletons;

		WindowManager wm = (WindowManager) this.context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();

		wm.getDefaultDisplay().getMetrics(metrics);

		Rect rectgle = new Rect();
		Window window = MainActivity.getInstance().getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
		window.findViewById(android.R.id.content).getTop();

		width = display.getWidth();
		height = CommonUtil.BASE_VIEW_HEIGHT;

		// Example: width 720 and height 960 give xAxisRatio 2.25, yAxisRatio 2.0 and ratio 2.0, so
		// a point at (100, 200) moves to (225, 400) and a radius of 10 becomes 20.
		float xAxisRatio = (float) width / (float) 320;
		float yAxisRatio = (float) height / (float) 480;

		ratio = Math.min(xAxisRatio, yAxisRatio);

		try {

			for (int n = 0; n < arrSkeletons.size(); n++) {

				if (n == index) {
					SkeletonModel skeleton = arrSkeletons.get(n);
					// re-calculate coordinate

					ArrayList<AnalystResult> arrResult = this.arrResult.get(n);
					for (int i = 0; i < skeleton.getArrPoint().size(); i++) {
						SkeletonPointModel bodyPart = skeleton.getArrPoint()
								.get(i);

						CenterPoint point = skeleton.getArrPoint().get(i)
								.getCenter();
						point.setX(point.getX() * xAxisRatio);
						point.setY(point.getY() * yAxisRatio);

						bodyPart.setDisplayRadius(bodyPart.getDisplayRadius()
								* ratio);
						bodyPart.setActionRadius(bodyPart.getActionRadius()
								* ratio);

						// Every result is checked, so when several results match, the last
						// matching colour wins. A colour other than Green, Yellow or Red leaves
						// the existing normal colour in place.
						for (int j = 0; j < arrResult.size(); j++) {

							// Points without a full name keep their default colour.
							if (bodyPart.getFullName() != null
									&& isPointNameMatchBodypartName(bodyPart
											.getFullName().trim(), arrResult
											.get(j).getBodyName())) {

								if (arrResult.get(j).getColor()
										.equals("Green")) {
									bodyPart.setNormalColor("#00FF00");
								}
								if (arrResult.get(j).getColor()
										.equals("Yellow")) {
									bodyPart.setNormalColor("#FFD42A");
								}
								if (arrResult.get(j).getColor()
										.equals("Red")) {
									bodyPart.setNormalColor("#FF0000");
								}

							}

						}

					}

				}
			}

			// Indices 13 and 15 are read from skeleton 0 whatever index is, and those points are
			// rescaled only when index is 0. A skeleton with fewer than 16 points throws here and
			// ends up in the catch below.
			if (this.postureType == 0) {
				monitorHeight = arrSkeletons.get(0).getArrPoint().get(15).getCenter().getY()
						- arrSkeletons.get(0).getArrPoint().get(13).getCenter().getY();
			}

		} catch (Exception e) {
			// Any failure above empties the skeleton list and shows a toast instead of
			// propagating. The view then draws and hits no skeleton.
			arrSkeletons.clear();
			((Activity) context).runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(context, "Unexpected error occured",
							Toast.LENGTH_SHORT).show();
				}
			});
		}

		this.setOnTouchListener(this);
	}

	/**
	 * The first clause is a case-insensitive exact match. Because && binds tighter than ||, the
	 * upper-back clause applies only when the point name itself is "upper back". Callers trim the
	 * point name; the result name is not trimmed.
	 */
	private boolean isPointNameMatchBodypartName(String point_full_name, String matrix_body_part_name) {
		return point_full_name.equalsIgnoreCase(matrix_body_part_name) ||
			UPPER_BACK.equalsIgnoreCase(point_full_name)
				&& (UPPER_BACK_1.equalsIgnoreCase(matrix_body_part_name) || UPPER_BACK_2
					.equalsIgnoreCase(matrix_body_part_name));

	}

	/**
	 * Renders the current frame off screen at CommonUtil.BASE_VIEW_WIDTH by BASE_VIEW_HEIGHT, with
	 * the same mapping and zoom as onDraw. A null image gives a blank ARGB_8888 canvas. Lines are
	 * drawn before points so that markers cover the line ends.
	 */
	public Bitmap drawBitmap() {

		Bitmap oribitmap = arrImg.get(index);

		int sizeWidth = CommonUtil.BASE_VIEW_WIDTH;
		int sizeHeight = CommonUtil.BASE_VIEW_HEIGHT;

		Bitmap ret;

		if (oribitmap != null) {
			ret = Bitmap.createScaledBitmap(oribitmap, sizeWidth, sizeHeight,
					false);
		} else {
			ret = Bitmap.createBitmap(sizeWidth, sizeHeight,
					Bitmap.Config.ARGB_8888);
		}

		Canvas canvas = new Canvas(ret);

		// The constructor clears the skeleton list on failure, so this guard leaves only the
		// image.
		if (index < arrSkeleton.size()) {
			drawSkeletonLines(canvas, arrSkeleton.get(index));
			drawSkeletonPoints(canvas, arrSkeleton.get(index));
		}

		return ret;

	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Draws in layers: image, then lines, then markers. A pending hit, shown by adjustStatus
		// 0, opens the popup at the saved touch point.
		if (arrSkeleton != null && index < arrSkeleton.size()) {
			drawImage(canvas, arrImg.get(index));
			drawSkeletonLines(canvas, arrSkeleton.get(index));
			drawSkeletonPoints(canvas, arrSkeleton.get(index));

			if (adjustStatus == 0) {
				drawResult(slectedPoint, showPointX, showPointY);
			}

		}

	}

	/**
	 * The image bounds are a box centred at (offsetX + width / 2, offsetY + height / 2) with half
	 * extents (width / 2) * mScaleFactor, using integer halves. Example: width 720, height 960 and
	 * scale 1 give (0, 0, 720, 960), and scale 2 gives (-360, -480, 1080, 1440).
	 */
	private void drawImage(Canvas canvas, Bitmap img) {

		Drawable drawable = new BitmapDrawable(getResources(), img);

		int zoomControlerX = (int) ((width / 2) * mScaleFactor);
		int zoomControlerY = (int) ((height / 2) * mScaleFactor);

		drawable.setBounds(offsetX + width / 2 - zoomControlerX, offsetY
				+ height / 2 - zoomControlerY, offsetX + width / 2
				+ zoomControlerX, offsetY + height / 2 + zoomControlerY);
		drawable.draw(canvas);

	}

	/**
	 * An exception such as an index past the point list is logged, and it ends the drawing of all
	 * remaining lines in that call.
	 */
	private void drawSkeletonLines(Canvas canvas, SkeletonModel skeleton) {

		try {
			ArrayList<SkeletonPointModel> arrPoint = skeleton.getArrPoint();

			// Posture 0 uses the sitting chains; any other value uses the lifting chains.
			if (postureType == 0) {
				for (int i = 0; i < arrSitting.length; i++) {

					for (int j = 0; j < arrSitting[i].length - 1; j++) {
						drawLine(canvas, arrPoint.get(arrSitting[i][j]),
								arrPoint.get(arrSitting[i][j + 1]));
					}
				}
			} else {
				for (int i = 0; i < arrLifting.length; i++) {

					for (int j = 0; j < arrLifting[i].length - 1; j++) {
						drawLine(canvas, arrPoint.get(arrLifting[i][j]),
								arrPoint.get(arrLifting[i][j + 1]));
					}
				}
			}
		} catch (Exception e) {
			Log.d("Error : ", e.toString());
			Log.i(TAG, e.getMessage());
		}

	}

	/**
	 * A "circle" point draws a filled disc of 1.5 times its display radius and a white ring at the
	 * radius, with a stroke of 0.25 radius; with radius 20 that is a disc of 30, a ring of 20 and
	 * a stroke of 5. A "diamond" point draws a filled square of side 2r and a white inner square
	 * of side r, with a stroke of 0.15r. Any other type draws nothing.
	 */
	private void drawSkeletonPoints(Canvas canvas, SkeletonModel skeleton) {

		for (int i = 0; i < skeleton.getArrPoint().size(); i++) {
			SkeletonPointModel point = skeleton.getArrPoint().get(i);
			String pointType = point.getType();

			Paint paint = new Paint();
			paint.setAntiAlias(true);
			// Color.parseColor throws IllegalArgumentException for text it cannot parse, and this
			// method does not catch it.
			paint.setColor(Color.parseColor(point.getNormalColor()));

			// Screen X is offsetX + width / 2 - zoomControlerX + x * mScaleFactor, which reduces
			// to x when the scale is 1 and the offset is 0; Y works the same way. The same mapping
			// is used in drawImage, drawLine and getPointBeHit.
			int zoomControlerX = (int) ((width / 2) * mScaleFactor);
			int zoomControlerY = (int) ((height / 2) * mScaleFactor);

			if (pointType.equals("circle")) {

				canvas.drawCircle(offsetX + width / 2 - zoomControlerX + point.getCenter().getX() * mScaleFactor,
						offsetY + height / 2 - zoomControlerY + point.getCenter().getY() * mScaleFactor,
						point.getDisplayRadius() * mScaleFactor * 1.5f, paint);
				paint.setStyle(Paint.Style.STROKE);
				paint.setColor(Color.WHITE);
				paint.setStrokeWidth((float) (point.getDisplayRadius() * mScaleFactor * 0.25));
				canvas.drawCircle(
						offsetX + width / 2 - zoomControlerX + point.getCenter().getX() * mScaleFactor,
						offsetY + height / 2 - zoomControlerY + point.getCenter().getY() * mScaleFactor,
						(int) (point.getDisplayRadius() * mScaleFactor),
						paint);

			} else if (pointType.equals("diamond")) {

				RectF rect = new RectF(
						offsetX + width / 2 - zoomControlerX
								+ (point.getCenter().getX() - point.getDisplayRadius()) * mScaleFactor,
						offsetY + height / 2 - zoomControlerY
								+ (point.getCenter().getY() - point.getDisplayRadius()) * mScaleFactor,
						offsetX + width / 2 - zoomControlerX
								+ (point.getCenter().getX() + point.getDisplayRadius()) * mScaleFactor,
						offsetY + height / 2 - zoomControlerY
								+ (point.getCenter().getY() + point.getDisplayRadius()) * mScaleFactor);
				canvas.drawRect(rect, paint);

				paint.setStyle(Paint.Style.STROKE);
				paint.setColor(Color.WHITE);
				paint.setStrokeWidth((float) (point.getDisplayRadius() * mScaleFactor * 0.15));

				RectF rect1 = new RectF(
						offsetX + width / 2 - zoomControlerX
								+ (point.getCenter().getX() - point.getDisplayRadius() * 0.5f) * mScaleFactor,
						offsetY + height / 2 - zoomControlerY
								+ (point.getCenter().getY() - point.getDisplayRadius() * 0.5f) * mScaleFactor,
						offsetX + width / 2 - zoomControlerX
								+ (point.getCenter().getX() + point.getDisplayRadius() * 0.5f) * mScaleFactor,
						offsetY + height / 2 - zoomControlerY
								+ (point.getCenter().getY() + point.getDisplayRadius() * 0.5f) * mScaleFactor);
				canvas.drawRect(rect1, paint);
			}
		}
	}

	/**
	 * The line width comes only from the first point's display radius.
	 */
	private void drawLine(Canvas canvas, SkeletonPointModel point1,
			SkeletonPointModel point2) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(point1.getDisplayRadius());
		paint.setColor(Color.WHITE);

		int zoomControlerX = (int) ((width / 2) * mScaleFactor);
		int zoomControlerY = (int) ((height / 2) * mScaleFactor);

		canvas.drawLine(offsetX + width / 2 - zoomControlerX + point1.getCenter().getX() * mScaleFactor,
				offsetY + height / 2 - zoomControlerY + point1.getCenter().getY() * mScaleFactor,
				offsetX + width / 2 - zoomControlerX + point2.getCenter().getX() * mScaleFactor,
				offsetY + height / 2 - zoomControlerY + point2.getCenter().getY() * mScaleFactor, paint);
	}

	/**
	 * Back closes an open popup, and the event still goes to the default handler.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (getPw() != null && getPw().isShowing()) {
				getPw().dismiss();
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	private boolean touchable = true;

	public void setTouchable(boolean touchable) {
		synchronized (this) {
			this.touchable = touchable;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false lets the event reach other handlers.
		if (!touchable) {
			return false;
		}
		int action = event.getAction();
		int actionCode = action & MotionEvent.ACTION_MASK;

		// Only single-pointer ACTION_DOWN does anything. Other single-pointer events are consumed
		// without effect, and multi-touch events are consumed too.
		if (event.getPointerCount() == 1) {

			switch (actionCode) {
			case MotionEvent.ACTION_DOWN:

				// getResult point body if any
				slectedPoint = getPointBeHit(event.getX(), event.getY());
				// Hits on points 13 and 15 are handled like a miss, so those markers never open a
				// popup.
				if (slectedPoint == -1 || slectedPoint == 13
						|| slectedPoint == 15) {

					adjustStatus = -1;
					showPointX = 0;
					showPointY = 0;

					// A miss first closes an open popup. Only when none is showing does it send
					// Message(8, -1, "") to the parent and toggle the menu bar and isShowTabbar.
					if (pw != null && pw.isShowing()) {
						pw.dismiss();
					} else {

						if (parent != null) {
							Message msg = new Message(8, -1, "");
							parent.receiveNotify(msg);
						}
						MainActivity.getInstance().hideShowMenuBar();
						isShowTabbar = !isShowTabbar;
					}

				} else {
					adjustStatus = 0;
					showPointX = (int) event.getX();
					showPointY = (int) event.getY();

					drawResult(slectedPoint, event.getX(), event.getY());
				}

				break;
			}
		}
		return true;

	}

	/**
	 * Finds the result whose body name matches the selected point, with the last match winning. An
	 * exception, such as selectPoint -1 reaching get(-1), is logged and leaves result null, so no
	 * popup appears.
	 */
	private void drawResult(int selectPoint, float x, float y) {

		AnalystResult result = null;

		try {
			for (int i = 0; i < arrResult.get(index).size(); i++) {
				if (isPointNameMatchBodypartName(arrSkeleton
						.get(index)
						.getArrPoint()
						.get(selectPoint)
						.getFullName()
						.trim(), arrResult.get(index).get(i).getBodyName())) {
					result = arrResult.get(index).get(i);
				}
			}
		} catch (Exception e) {
			Log.d("Error : ", e.toString());
		}

		if (result != null) {

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.analysis_result_popup, null,
					false);
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			view.setPadding(5, 5, 5, 5);

			ImageView icResult = (ImageView) view.findViewById(R.id.imgResult);
			ImageView icTips = (ImageView) view.findViewById(R.id.imgTips);
			TextView lblBodyPart = (TextView) view
					.findViewById(R.id.lblBodyPart);
			TextView lblResult = (TextView) view.findViewById(R.id.lblResult);
			TextView lblTips = (TextView) view.findViewById(R.id.lblTips);
			TextView lblExercise = (TextView) view
					.findViewById(R.id.lblExercise);
			
			// Results with id 5, 7 or 3 show fixed tip text; all other ids show the result's own
			// tips.
			if(result.getId()==5){
				lblTips.setText("Adjust distance and height of mouse or keyboard angle to keep wrist straight. For typing tasks, maintain keyboard at elbow level.");
			}else if(result.getId()==7){
				lblTips.setText("Raise/ lower seat such that knees are about same height as the seat, thigh is at horizontal level, and feet rest flat on the floor or foot rest. Ensure no pressure at the back of knee.");
			}else if(result.getId()==3){
				lblTips.setText("Adjust monitor height or tilt the screen so that the top of the screen is around eye level and centre of screen is around 30° below eye level.");
			}else {
				lblTips.setText(result.getTips());
			}
			

			// Green results hide both the tips text and its icon.
			if (result.getColor().equals("Green")) {
				icResult.setImageResource(R.drawable.ico_result_good);
				lblTips.setVisibility(View.GONE);
				icTips.setVisibility(View.GONE);
			}
			if (result.getColor().equals("Yellow")) {
				icResult.setImageResource(R.drawable.ico_result_normal);
			}
			if (result.getColor().equals("Red")) {
				icResult.setImageResource(R.drawable.ico_result_bad);
			}

			lblResult.setText(result.getAnalystResult());
			lblBodyPart
					.setText(arrSkeleton.get(index).getArrPoint()
							.get(selectPoint).convertFullNameToDisPlay());

			// The exercise text is parsed only when clicked, so a non-numeric value throws
			// NumberFormatException then; a valid one is sent as Message(1, 58, id).
			final String excercise = result.getExercise();
			lblExercise.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					int exerciseId = Integer.valueOf(excercise);
					Message msgItemClick = new Message(1, 58, exerciseId);

					if (pw != null && pw.isShowing()) {
						pw.dismiss();
					}

					if (parent != null) {
						parent.receiveNotify(msgItemClick);
					}

				}
			});

			// The improve link sends code 51 for posture 1 and 116 for any other posture.
			if (postureType == 1) {

				TextView lblImprove = (TextView) view
						.findViewById(R.id.lblImprove);
				lblImprove.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						Integer.valueOf(excercise);
						Message msgItemClick = new Message(1, 51, "");

						if (pw != null && pw.isShowing()) {
							pw.dismiss();
						}

						if (parent != null) {
							parent.receiveNotify(msgItemClick);
						}

					}

				});
			} else {

				TextView lblImprove = (TextView) view
						.findViewById(R.id.lblImprove);
				lblImprove.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						Integer.valueOf(excercise);
						Message msgItemClick = new Message(1, 116, "");

						if (pw != null && pw.isShowing()) {
							pw.dismiss();
						}

						if (parent != null) {
							parent.receiveNotify(msgItemClick);
						}

					}

				});
			}

			try {

				// The popup opens only while a hit is pending, and adjustStatus is reset so that
				// later redraws do not open another one. Without a pending hit, an open popup is
				// dismissed.
				if (adjustStatus == 0) {
					pw = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT, true);

					pw.showAtLocation(this, Gravity.NO_GRAVITY, (int) x,
							(int) y);

					pw.setTouchable(true);
					pw.setFocusable(true);
					pw.setOutsideTouchable(true);

					// A tap anywhere on the popup content closes it.
					view.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							pw.dismiss();
						}
					});
					adjustStatus = -1;
				} else {
					if (pw != null && pw.isShowing()) {
						pw.dismiss();
					}
				}

			} catch (Exception e) {

				Log.d("Error : ", e.toString());

			}
		}
	}

	/**
	 * A linear scan returns the first point whose action circle, mapped with the same zoom and
	 * offsets as the drawing, contains the touch, so list order decides between overlapping
	 * markers. It returns -1 when nothing is hit, when the list is empty or when index is out of
	 * range.
	 */
	private int getPointBeHit(float x, float y) {
		boolean isHit = false;
		int count = 0;

		int zoomControlerX = (int) ((width / 2) * mScaleFactor);
		int zoomControlerY = (int) ((height / 2) * mScaleFactor);

		while (!isHit && index < arrSkeleton.size() && count < arrSkeleton.get(index).getArrPoint().size()) {
			SkeletonPointModel point = arrSkeleton.get(index).getArrPoint()
					.get(count);
			if (pointInCircle(x, y, offsetX + width / 2 - zoomControlerX + point.getCenter().getX() * mScaleFactor,
					offsetY + height / 2 - zoomControlerY + point.getCenter().getY() * mScaleFactor,
					(point.getActionRadius() * mScaleFactor))) {
				return count;
			}
			count++;
		}

		return -1;

	}

	private boolean pointInCircle(float x, float y, float centerX,
			float centerY, float radius) {
		// The test uses strict less-than, so a touch exactly on the rim misses: centre (100, 100),
		// radius 10 and touch (106, 108) give 36 + 64 = 100, which is not less than 100.
		return Math.pow((x - centerX), 2) + Math.pow((y - centerY), 2) < Math.pow(radius, 2);
	}

	public PopupWindow getPw() {
		return pw;
	}

	public void setPw(PopupWindow pw) {
		this.pw = pw;
	}

	@Override
	public void receiveNotify(IMessage message) {
		// Passes the message to the parent unchanged, so setViewParent must come first or this
		// call throws NullPointerException.
		parent.receiveNotify(message);
	}

	public void setViewParent(INotifyReceiver parent) {
		// Touch and popup handlers check this receiver for null and skip notifying when it is
		// unset.
		this.parent = parent;
	}
}
