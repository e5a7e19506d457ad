/*
 * A scrollable chart view for posture evaluation results. It pages a profile's histories out of
 * DataSource ten at a time, using background tasks. Each loaded history becomes one column of
 * coloured result dots in Graph_View. Its short date label goes into Graph_Coor, which draws the
 * axes and row names and turns a tap on a date into an OnGraphClickListener callback. Older pages
 * are prepended and newer pages are appended, so full_date_list, the column list and the date
 * labels grow at the same ends. Dragging past either end starts the next load, and updateUI keeps
 * both children on the same horizontal offset.
 */
package com.syrelio.ergo.view.component;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.syrelio.ergo.controller.DataSource;
import com.syrelio.ergo.model.ChartHistoryModel;
import com.syrelio.ergo.model.ChartModel;
import com.syrelio.ergo.model.ChartPictureModel;
import com.syrelio.ergo.model.ChartPointModel;
import com.syrelio.ergo.model.HistoryModel;
import com.syrelio.ergo.model.PictureEvaluationModel;
import com.syrelio.ergo.model.PictureModel;
import com.syrelio.ergo.model.ProfileModel;
import com.syrelio.ergo.util.CommonUtil;
import com.syrelio.ergo2.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;

public class Graph_Layout extends RelativeLayout {

	private final String tag = this.getClass().getName();
	
	/**
	 * Starting sizes only: each child's onDraw overwrites both with the layout's current size, and
	 * text, hint and axis positions are measured from them.
	 */
	private int GRAPH_WITDH = 320;
	private int GRAPH_HEIGHT = 331;
	
	//Margin
	private final int GRAPH_VIEW_MARGIN_LEFT = 70;
	private final int GRAPH_VIEW_MARGIN_RIGHT = 30;
	private final int GRAPH_VIEW_MARGIN_TOP = 50;
	private final int GRAPH_VIEW_MARGIN_BOTTOM = 70;
														 
	private final int h_space_lift = 35;
	private final int w_space = 80;
	private final int col_width = 30;
	private final int GRAPHIC_MARGIN = 10;
	private final int r_circle = 7;
	/**
	 * Page size is 10 histories per load. When the list is scrolled to its newest end, the last 3
	 * columns stay on screen.
	 */
	private final int number_history_get = 10;
	private final int number_history_need_get = 3;
	private final int number_draw_point_sitting_posture = 7;
	private final int number_draw_point_lifting_posture = 5;
	
	/**
	 * Vertical distance between result rows. Each child's onDraw recomputes it as the plot height
	 * divided by the row count (7 for sitting, 5 for lifting). For example, a height of 680 with
	 * converted margins of 50 and 70 gives 560 / 7 = 80 for sitting.
	 */
	private float h_space = 25f;
	private int profile_id = 0;
	private int profile_server_id;
	private Graph_Coor gc;
	private Graph_View gv;
	
	private OnGraphClickListener graphClickListener;
	private CustomDialog pd;
	
	/**
	 * Set from ChartModel.getIsMore: haveMore means newer histories remain, and haveLess means
	 * older ones remain. Both are reset to true whenever the type changes.
	 */
	private boolean haveMore = true;
	private boolean haveLess = true;
	/**
	 * Loaded histories in draw order. A date tap is turned into an index into this list, so its
	 * order has to follow the drawn columns.
	 */
	private ArrayList<ChartHistoryModel> full_date_list = new ArrayList<ChartHistoryModel>();
	private int type = 0;  // 0: sitting 1: lifting
	/**
	 * Each flag is set inside its task's doInBackground and cleared in onPostExecute. The release
	 * branch of a drag checks them before starting another load.
	 */
	private boolean loadingNext = false;
	private boolean loadingPrev = false;
	/**
	 * Records which load the progress dialog is waiting for, so only that task's onPostExecute
	 * dismisses it.
	 */
	private ProgessDialogStatus pd_status = ProgessDialogStatus.DISMISS;
	private DataSource ds = DataSource.getInstanceOfDataSource();
	/**
	 * Shown after each updateUI and closed once both children have drawn, which clears both flags,
	 * or by the timer posted in showWaitInvalidateDlg.
	 */
	private CustomDialog waitDrawDlg;
	private boolean waitCoorInvalidate = false;
	private boolean waitContentInvalidate = false;
	
	/**
	 * Resolves the profile through DataSource, then builds the two child views. It does not load
	 * data; that starts when changeType or onResume is called.
	 */
	public Graph_Layout(Context context, int profile_id) {
		super(context);
		this.profile_id = profile_id;
		ProfileModel pm = ds.getProfileByID(profile_id);
		if(pm != null)
			profile_server_id = pm.getProfileID();
		init();
	}
	
	public void onResume(){
		changeType(type);
	}
	
	/**
	 * Only updates the ids. Histories already loaded stay on screen until changeType or onResume
	 * reloads them for the new profile.
	 */
	public void setProfileID(int _profile_id){
		profile_id = _profile_id;
		ProfileModel pm = ds.getProfileByID(profile_id);
		if(pm != null)
			profile_server_id = pm.getProfileID();
	}
	
	/**
	 * Full reload. The type is stored first, because Graph_View.changeType and
	 * Graph_Coor.changeType read it to pick the row count and names. All three lists are cleared,
	 * both paging flags are reset, the dialog is marked WAIT_PREV, and the newest page is loaded.
	 */
	public void changeType(int type){
		this.type =type;
		full_date_list = new ArrayList<ChartHistoryModel>();
		if(gv != null){
			gv.changeType();
			if(gc != null){
				gc.changeType();
			}
		}
		haveLess = true;
		haveMore = true;
		loadingNext = false;
		loadingPrev = false;
		showPD(false);
		// With full_date_list empty the anchor date is null, so loadFromDatabase starts at the end
		// of the history list and walks left.
		loadPreviousHistory();
	}
	
	/**
	 * Decodes the three dot bitmaps into the ResultColor constants. These are enum fields, so they
	 * are shared by every Graph_Layout, and each constructor decodes them again.
	 */
	private void init(){
		Resources r = getResources();
		Bitmap _bm = BitmapFactory.decodeResource(r, R.drawable.ico_chart_dot_green);
		ResultColor.RESULT_GOOD.setBitmap(_bm);
		_bm = BitmapFactory.decodeResource(r, R.drawable.ico_chart_dot_yellow);
		ResultColor.RESULT_NORMAL.setBitmap(_bm);
		_bm = BitmapFactory.decodeResource(r, R.drawable.ico_chart_dot_red);
		ResultColor.RESULT_BAD.setBitmap(_bm);
		
		WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);  
		Display display = wm.getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		// The screen size must reach CommonUtil before either child is created, because both
		// children's initValues call convertX and convertY.
		CommonUtil.setSreenRate(width, height);
		LayoutParams gc_params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		LayoutParams gv_params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		// Graph_View is inset by the same margins that Graph_Coor uses for its axes, so x = 0 in
		// Graph_View sits just right of the vertical axis.
		gv_params.topMargin = (int)CommonUtil.convertY(GRAPH_VIEW_MARGIN_TOP);
		gv_params.bottomMargin = (int)CommonUtil.convertY(GRAPH_VIEW_MARGIN_BOTTOM);
		gv_params.leftMargin = (int)CommonUtil.convertX(GRAPH_VIEW_MARGIN_LEFT);
		gv_params.rightMargin = (int)CommonUtil.convertX(GRAPH_VIEW_MARGIN_RIGHT);

		gc = new Graph_Coor(this.getContext());
		gv = new Graph_View(this.getContext());
		this.addView(gc, gc_params);
		// Added second, so Graph_View is drawn over Graph_Coor. Graph_Coor still receives touches
		// below Graph_View's bottom margin, where the dates are.
		this.addView(gv, gv_params);
		
		type = 0;
	}
	
	/**
	 * Runs on a worker thread. It finds the anchor history by time, takes up to 10 histories
	 * beyond it in the requested direction, and fills each one with its pictures. Each picture
	 * gets its evaluation points. isMore is set when histories remain past the page.
	 */
	private ChartModel loadFromDatabase(String startDate12h, boolean directionRight){
		ArrayList<ChartHistoryModel> chart_history_list = new ArrayList<ChartHistoryModel>();
		ArrayList<HistoryModel> history_list = ds.getHistoriesByProfileIdAndPostureType(profile_id, type);
		int start_idx = -1;
		
		// A null anchor becomes an empty string, which matches no history, so the page starts from
		// the list's end for the chosen direction.
		if(startDate12h == null)
			startDate12h = "";
			
		// Time strings are compared ignoring case, and the first match wins if several histories
		// share a time.
		for(int i = 0; i < history_list.size(); i++){
			if(startDate12h.equalsIgnoreCase(history_list.get(i).getTime())){
				start_idx = i;
				break;
			}
		}
		
		// An unmatched anchor puts the start just outside the list. That is -1 when going right,
		// so the first page is indexes 0 to 9, or size when going left, so the page ends at the
		// last index.
		if(start_idx == -1){
			if(directionRight)
				start_idx = -1;
			else
				start_idx = history_list.size();
		}
		
		boolean isMore = false;
		// Trace with 25 histories and anchor index 9: 25 > 20 sets isMore, end_idx is 19, and
		// indexes 10 to 19 load. With anchor 19, 25 > 30 fails, end_idx becomes 19 + 5 = 24, and
		// indexes 20 to 24 load.
		if(directionRight){
			if(history_list.size() > (start_idx+number_history_get+1))
				isMore = true;
			int len = history_list.size();
			int end_idx;
			if(len > start_idx + number_history_get)
				end_idx = start_idx + number_history_get;
			else
				end_idx = start_idx + (len - start_idx - 1);
			// The anchor itself is already loaded, so loading starts one past it.
			start_idx++;
			for(int i = start_idx; i <= end_idx; i++){
				HistoryModel history = history_list.get(i);
				ChartHistoryModel chartHistory = getChartHistoryFromHistory(history);
				chart_history_list.add(chartHistory);
			}
		} else if(!directionRight) {
			if((start_idx-number_history_get) > 0)
				isMore = true;
			// Walking left yields histories in descending index order, and updateHistory sorts
			// them again before they are drawn. For example, start_idx 25 gives end_idx 15 and loads
			// indexes 24 down to 15.
			int end_idx = (start_idx-number_history_get) >= 0 ? (start_idx-number_history_get) : 0;
			start_idx--;
			for(int i = start_idx; i >= end_idx; i--){
				HistoryModel history = history_list.get(i);
				ChartHistoryModel chartHistory = getChartHistoryFromHistory(history);
				chart_history_list.add(chartHistory);
			}
		}
		
		ChartModel ret = new ChartModel();
		ret.setIsMore(isMore?1:0);
		ret.setHistories(chart_history_list);
		// Every history gets its pictures and every picture gets its evaluation points, one
		// DataSource query per history and per picture.
		for(ChartHistoryModel item : chart_history_list){
			ArrayList<ChartPictureModel> chart_picture_list = new ArrayList<ChartPictureModel>();
			ArrayList<PictureModel> picture_list = ds.getPictureByHistoryId(item.getHistoryIDLocal());
			for(PictureModel pic : picture_list){
				ChartPictureModel chart_pic = getChartPictureFromPicture(pic);
				chart_picture_list.add(chart_pic);
			}
			// Pictures are sorted with their own compareTo before their points are attached.
			Collections.sort(chart_picture_list);
			for(ChartPictureModel pic : chart_picture_list){
				ArrayList<ChartPointModel> point_list = new ArrayList<ChartPointModel>();
				ArrayList<PictureEvaluationModel> picture_evaluation_list = ds.getPictureEvaluationByPictureId(pic.getPictureId());
				for(PictureEvaluationModel picEva : picture_evaluation_list){
					ChartPointModel point = getChartPointFromPictureEvaluation(picEva);
					point_list.add(point);
				}
				pic.setPoints(point_list);
			}
			item.setPictures(chart_picture_list);
		}
		
		return ret;
	}
	
	private ChartHistoryModel getChartHistoryFromHistory(HistoryModel history){
		ChartHistoryModel chartHistory = new ChartHistoryModel();
		chartHistory.setTime(history.getTime());
		chartHistory.setHistoryIDLocal(history.getHistoryIDLocal());
		return chartHistory;
	}
	
	private ChartPictureModel getChartPictureFromPicture(PictureModel picture){
		ChartPictureModel ret = new ChartPictureModel();
		ret.setIndex(picture.getIndexNumber());
		ret.setPictureId(picture.getId_local());
		return ret;
	}
	
	private ChartPointModel getChartPointFromPictureEvaluation(PictureEvaluationModel pic){
		ChartPointModel ret = new ChartPointModel();
		ret.setBodyname(pic.getBodyName());
		ret.setId(pic.getId());
		ret.setMatrixId(pic.getMatrixID());
		ret.setResult(pic.getResult());
		return ret;
	}
	
	public void setOnGraphicClickListener(OnGraphClickListener listener){
		graphClickListener = listener;
	}
	
	/**
	 * Each call starts a new task, even if an earlier one is still running.
	 */
	private void loadPreviousHistory(){
		new LoadPrevHistoryDataTask().execute();
	}
	
	private void loadNextHistory(){
		new LoadNextHistoryDataTask().execute();
	}
	
	/**
	 * Loads the page of histories older than the first loaded date and prepends it.
	 */
	class LoadPrevHistoryDataTask extends AsyncTask<Void, Void, Void>{
		@Override
		protected Void doInBackground(Void... params) {
			loadingPrev = true;
			String start_date = null;
			// Anchors on the first loaded history. The update of the previous page runs on the UI
			// thread before that task finishes, so this sees the dates that page added.
			if(full_date_list.size() != 0)
				start_date = full_date_list.get(0).getTime();
			
			ChartModel cm = loadFromDatabase(start_date, false);
			if(cm != null){
				if(cm.getIsMore() == 1)
					haveLess = true;
				else
					haveLess = false;
				if(cm.getHistories() != null && cm.getHistories().size() > 0){
					updateHistoryOnUiThread(cm, true);
				} else {
					// Nothing older was found, so the view is pinned back to its upper bound,
					// startDrawXMin.
					if(gv != null)
						gv.startDrawX = gv.startDrawXMin;
				}
			}
			
			return null;
		}
		
		@Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs on the UI thread after the prepend. It clears the flag, closes the dialog if it
            // was waiting on this direction, and redraws.
            loadingPrev = false;
            
            if(pd != null && pd.isShowing() && pd_status == ProgessDialogStatus.WAIT_PREV){  
            	pd_status = ProgessDialogStatus.DISMISS;
                pd.dismiss();
            }
            
            updateUI();
        }
		
	}
	
	/**
	 * Mirror of LoadPrevHistoryDataTask. It anchors on the last loaded date, walks right, appends,
	 * and pins the view to startDrawXMax when nothing newer exists.
	 */
	class LoadNextHistoryDataTask extends AsyncTask<Void, Void, Void>{
		@Override
		protected Void doInBackground(Void... params) {
			loadingNext = true;
			String start_date = null;
			if(full_date_list.size() != 0)
				start_date = full_date_list.get(full_date_list.size()-1).getTime();
			
			ChartModel cm = loadFromDatabase(start_date, true);
			if(cm != null){
				if(cm.getIsMore() == 1)
					haveMore = true;
				else
					haveMore = false;
				if(cm.getHistories() != null && cm.getHistories().size() > 0){
					updateHistoryOnUiThread(cm, false);
				} else {
					if(gv != null)
						gv.startDrawX = gv.startDrawXMax;
				}
			}
			
			return null;
		}
		
		@Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            loadingNext = false;
            
            if(pd != null && pd.isShowing() && pd_status == ProgessDialogStatus.WAIT_NEXT){
            	pd_status = ProgessDialogStatus.DISMISS;
                pd.dismiss();    
            }
            
            updateUI();
        }
		
	}
	
	/**
	 * Converts one loaded page into draw data. It gives one int[][] per history, with one row per
	 * picture, plus one short date label per history. It then adds the page to full_date_list, the
	 * Graph_View columns and the Graph_Coor labels, at the front when isInsert is true and at the
	 * back otherwise.
	 */
	private void updateHistory(ChartModel cm, boolean isInsert){
		if(cm.getHistories() != null){
			ArrayList<ChartHistoryModel> histories = cm.getHistories();
			// Sorted with ChartHistoryModel's own compareTo, so a page walked leftwards (in
			// descending index order) is put back in order before it is drawn.
			Collections.sort(histories);
			int len = histories.size();
			ArrayList<int[][]> _his = new ArrayList<int[][]>(len);
			ArrayList<String> _dates = new ArrayList<String>(len);
			ArrayList<ChartHistoryModel> _full_dates_temp = new ArrayList<ChartHistoryModel>();
			for(int i = 0; i < len; i++){
				ChartHistoryModel chm = histories.get(i);
				_full_dates_temp.add(chm);
				_dates.add(CommonUtil.convertFullDate2ShortDate(chm.getTime()));
				ArrayList<ChartPictureModel> pictures = chm.getPictures();
				if(pictures != null){
					// One slot per picture, filled at the picture's own index, so each index must
					// lie between 0 and the picture count minus one.
					int[][] base_arr = new int[pictures.size()][];
					for(ChartPictureModel pic : pictures){
						insertValuesIntoArr(base_arr, pic.getIndex(),pic.getPoints());
					}
					_his.add(base_arr);
				}
			}
			
			// The three lists are updated together on the UI thread. The tap index, the column
			// position and the label position therefore refer to the same history.
			setFullDates(_full_dates_temp, isInsert);
			if(gv != null){
				gv.setHistory(_his, isInsert);
				if(gc != null)
					gc.setDates(_dates, isInsert);
			}
		}
	}
	
	/**
	 * The UI thread draws and touches these lists, so a load's worker changes them there and
	 * waits, and a load queued after it anchors on the dates it added.
	 */
	private void updateHistoryOnUiThread(final ChartModel cm, final boolean isInsert){
		// The latch lets the worker thread wait until the posted update has run. Calling this from
		// the main thread itself would block forever, because the posted Runnable could never run.
		final CountDownLatch done = new CountDownLatch(1);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					updateHistory(cm, isInsert);
				} finally {
					done.countDown();
				}
			}
		});
		try {
			// If the worker is interrupted, this returns without waiting, and the update may still
			// be pending.
			done.await();
		} catch (InterruptedException e) {
		}
	}
	
	private void setFullDates(ArrayList<ChartHistoryModel> _dates_list, boolean isInsert){
		if(isInsert)
			full_date_list.addAll(0, _dates_list);
		else
			full_date_list.addAll(_dates_list);
	}
	
	/**
	 * Builds one picture's row of results. The row has 7 slots for sitting or 5 for lifting, and
	 * starts with every slot at RESULT_NULL (-1), which drawCirle skips. Each point's matrix id
	 * picks the slot that receives its result. When points is null, the slot in base_arr stays
	 * null.
	 */
	private void insertValuesIntoArr(int[][] base_arr, int insert_pos, ArrayList<ChartPointModel> points){
		if(points != null){
			int len;
			if(type == 0){
				len = number_draw_point_sitting_posture;
			} else {
				len = number_draw_point_lifting_posture;
			}
			int[] values = new int[len];
			
			for(int i = 0; i < len; i++)
				values[i] = ResultColor.RESULT_NULL.ret_value;
			for(ChartPointModel p : points){
				int id = convertMatrixId2DrawHistoryId(p.getMatrixId());
				if(id != -1)
					values[id] = p.getResult();
			}
			base_arr[insert_pos] = values;
		}
	}
	
	/**
	 * Several matrix ids share a slot. For example, 2, 11 and 13 all go to slot 1, and 4 and 8 go
	 * to slot 3. Any unlisted id returns -1, and its point is dropped. Slot i is drawn on the same
	 * row as arr_points_name[i].
	 */
	private int convertMatrixId2DrawHistoryId(int matrixID){
		int ret = -1;
		switch (matrixID) {
		case 1:
		case 9:
			ret = 0;
			break;
		case 2:
		case 11:
		case 13:
			ret = 1;
			break;
		case 3:
		case 14:
			ret = 2;
			break;
		case 4:
		case 8:
			ret = 3;
			break;
		case 5:
		case 12:
			ret = 4;
			break;
		case 6:
			ret = 5;
			break;
		case 7:
			ret = 6;
			break;
		default:
			break;
		}
		return ret;
	}
	
	/**
	 * Creates the dialog on first use. It records which direction's completion should close it,
	 * then shows it.
	 */
	private void showPD(boolean isLoadMore){
		if(pd == null){
			pd = new CustomDialog(getContext());
			pd.setDialogType(11, R.string.dialog_loading);
		}
		if(isLoadMore)
			pd_status = ProgessDialogStatus.WAIT_NEXT;
		else
			pd_status = ProgessDialogStatus.WAIT_PREV;
		pd.show();
	}
	
	/**
	 * Copies Graph_View's offset into Graph_Coor so the date labels move with the columns. It then
	 * requests a redraw and shows the wait dialog until both children have drawn.
	 */
	private void updateUI(){
		if(gv != null && gc != null)
			gc.changeViewPos(gv.startDrawX);
		
		invalidate();
		
		showWaitInvalidateDlg();
	}
	
	/**
	 * Sets both wait flags. Each child's onDraw clears its own flag, and the dialog closes only
	 * when both are clear.
	 */
	private void showWaitInvalidateDlg(){
		if(waitDrawDlg == null){
			waitDrawDlg = new CustomDialog(getContext());
			waitDrawDlg.setDialogType(11, R.string.loading);
		}
		waitCoorInvalidate = true;
		waitContentInvalidate = true;
		if(!waitDrawDlg.isShowing())
			waitDrawDlg.show();
		
		//force close the loading dialog after 5 seconds
		Handler handler = new Handler();
		// Each call posts its own timer, so a timer from an earlier call can close a dialog that a
		// later call showed.
		Runnable r = new Runnable() {
			@Override
			public void run() {
				waitDrawDlg.dismiss();
			}
		};
		handler.postDelayed(r, 5000);
	}
	
	/**
	 * Closes the dialog only when both children have drawn since the last showWaitInvalidateDlg.
	 */
	private void dismissWaitInvalidateDlg(){
		if(!waitContentInvalidate && !waitCoorInvalidate)
			if(waitDrawDlg != null && waitDrawDlg.isShowing())
				waitDrawDlg.dismiss();
	}
	
	enum ProgessDialogStatus{
		WAIT_NEXT, WAIT_PREV, DISMISS
	}
	
	/**
	 * ret_value matches the integers stored as evaluation results. RESULT_NULL (-1) marks an empty
	 * slot, and bm holds the dot bitmap that init assigns.
	 */
	enum ResultColor{
		RESULT_GOOD(0),
		RESULT_NORMAL(1),
		RESULT_BAD(2),
		RESULT_NULL(-1);
		
		int ret_value;
		Bitmap bm;
		
		ResultColor(int ret_val){
			ret_value = ret_val;
		}
		
		public void setBitmap(Bitmap _bm){
			bm = _bm;
		}
	}
	
	public interface  OnGraphClickListener{
		public void onDateClick(ChartHistoryModel chartHistory);
	}
	
	/**
	 * Full-size child that draws the hint text and both axes. The row names sit left of the
	 * vertical axis and the dates under the horizontal axis. It also turns a tap on a date into a
	 * listener callback.
	 */
	class Graph_Coor extends View{
		
		private final int arrow_len = 5;
		private String[] arr_points_name;
		
		private boolean touch_mode;
		private float textSize;
		private float verticalMarkHeight;
		private float verticalMarkWidth;
		/**
		 * Horizontal band in which dates are drawn and taps are accepted. endVisiableX is
		 * recomputed from the width on every draw.
		 */
		private float startVisiableX;
		private float endVisiableX;
		/**
		 * x of the first date, derived in drawHorizontalLine as start_pos + graph_dif and reused
		 * by onTouchEvent to find the tapped column.
		 */
		private float startDrawX;
		private float graph_dif;
		private float paint_width;
		private int lineColor = Color.BLUE;
		private int hintTextColor = Color.BLACK;
		private float start_pos = 0;
		private float real_w_space;
		float h_s;                          //base h_space for both type (sitting and lifting)
		private Typeface text_font;
		private float margin_left;
		private float margin_right;
		private float margin_bottom;
		private float margin_top;
		private float graph_marginY;
		private float graph_marginX;
		/**
		 * y of the horizontal axis from the last draw. Only touches at or below it count as date
		 * taps.
		 */
		private float end_line_Y = 0;
		private String graph_hint = "Tap on time to show analysis result";
		private ArrayList<String> dates = new ArrayList<String>();
		private boolean isTouching = false;
		
		private Graph_Coor (Context context){
			super(context);
			initValues();
		}
		
		private void initValues(){
			setPointsName();
			verticalMarkHeight = CommonUtil.convertY(1);
			verticalMarkWidth = CommonUtil.convertX(3);
			startVisiableX = CommonUtil.convertX(55);
			graph_dif = CommonUtil.convertX(85);
			startDrawX = CommonUtil.convertX(95);
			paint_width = 2;
			float textX = CommonUtil.convertX(12);
			float textY = CommonUtil.convertY(12);
			// Text size is the smaller of the two converted sizes, so labels keep their shape when
			// the x and y scale rates differ.
			textSize = (textX < textY)?textX:textY;
			real_w_space = CommonUtil.convertX(w_space);
			graph_marginX = CommonUtil.convertX(10);
			graph_marginY = CommonUtil.convertY(10);
			margin_left = CommonUtil.convertX(GRAPH_VIEW_MARGIN_LEFT);
			margin_right = CommonUtil.convertX(GRAPH_VIEW_MARGIN_RIGHT);
			margin_bottom = CommonUtil.convertY(GRAPH_VIEW_MARGIN_BOTTOM);
			margin_top = CommonUtil.convertY(GRAPH_VIEW_MARGIN_TOP);
			touch_mode = true;
			text_font = Typeface.DEFAULT_BOLD;
		}
		
		/**
		 * Copies the layout's h_space, which onDraw has just recomputed, into h_s. The value set
		 * in changeType is therefore replaced at the next draw.
		 */
		private void getBaseDrawValue(){
			endVisiableX = GRAPH_WITDH + CommonUtil.convertX(- 15f);
			h_s = h_space;
		}
		
		private void setDates(ArrayList<String> _dates, boolean isInsert){
			if(isInsert)
				dates.addAll(0, _dates);
			else
				dates.addAll(_dates);
		}
		
		/**
		 * Reads the outer type, so it must run after type is set. Index i names result slot i,
		 * which is drawn on the same row.
		 */
		private void setPointsName(){
			String[] points_name = {"Monitor", "Neck", "Eyes", "Elbow", "Wrist", "Back", "Knee"};
			if(type == 1)
				points_name = new String[]{"Object", "Upper Back", "Lower Back", "Hip", "Knee"};	
			arr_points_name = points_name;
		}
		
		private void changeViewPos(float _start_pos){
			start_pos = _start_pos;
		}
		
		/**
		 * Clears the date labels to match the cleared columns, and switches row names for the new
		 * type.
		 */
		private void changeType(){
			touch_mode = true;
			setPointsName();
			dates = new ArrayList<String>();
			if(type == 0)
				h_s = CommonUtil.convertY(h_space);
			else
				h_s = CommonUtil.convertY(h_space_lift);
		}
		
		/**
		 * Draws the vertical axis with an arrow at its top end. It then draws a tick and a name
		 * for each row, starting from the last name at the bottom and stepping up by h_s, which
		 * matches the order drawResult uses for the dots.
		 */
		private void drawVerticalLine(Canvas canvas, Paint p, float x_pos, float startY, float endY, String[] point_names){
			setPaintProperty(p, paint_width, textSize, lineColor ,Paint.Align.RIGHT);
			p.setStyle(Paint.Style.FILL_AND_STROKE);
			float a_l = CommonUtil.convertX(arrow_len);
			float[] arrow = {x_pos - a_l, startY + a_l, x_pos, startY, x_pos + a_l, startY + a_l};
	       	float[] vertical = {x_pos, startY, x_pos, endY};
	       	canvas.drawLines(vertical, p);
	        drawArrow(canvas, p, arrow);
	        
	        if(point_names != null){
	        	setPaintProperty(p, -1f, textSize, hintTextColor ,Paint.Align.LEFT);
		        int len = point_names.length;
		        float y = GRAPH_HEIGHT + CommonUtil.convertY(-80);
		        float x_text = CommonUtil.convertX(10);
		        for(int i = len - 1; i > -1; i--){
		        	drawMark(canvas, x_pos, y, p);
		        	if(point_names[i] != null)
		        		drawText(canvas, point_names[i], x_text, y + textSize/2, p);
		        	y -= h_s;
		        }
	        }
		}
		
		/**
		 * Splits the label on spaces and draws one word per line, 1.2 text sizes apart, with the
		 * block centred on y. For example, "Upper Back" (2 words) starts one text size above y,
		 * and its second line falls 0.2 text sizes below y.
		 */
		private void drawText(Canvas canvas, String text, float x, float y, Paint p){
			String [] names = text.trim().split(" ");
			
			int len = names.length;
			float dif = (textSize) * 1.2f;
			float startY = y;
			if((len % 2) == 1){
				startY -= ((len/2) * dif);
			} else {
				startY -= (textSize + ((len/2)-1) * dif);
			}
			
			for(int i = 0; i < len; i++){
				canvas.drawText(names[i], x, startY, p);
				startY += dif;
			}
		}
		
		private void drawMark(Canvas canvas, float x, float y, Paint p){
			canvas.drawRect(x - verticalMarkWidth, y - verticalMarkHeight, x, y + verticalMarkHeight, p);
		}
		
		private void drawArrow(Canvas canvas, Paint p, float[] points){
			if(points != null && points.length == 6){
				p.setStyle(Paint.Style.FILL_AND_STROKE);
				Path path = new Path();
		        path.moveTo(points[0], points[1]);
		        path.lineTo(points[2], points[3]);
		        path.lineTo(points[4], points[5]);
		        path.lineTo(points[0], points[1]);
		        canvas.drawPath(path, p);
			}
		}
				
		/**
		 * Draws the horizontal axis with an arrow at its right end, then the date labels one
		 * column spacing apart, starting at start_pos + graph_dif.
		 */
		private void drawHorizontalLine(Canvas canvas, Paint p, float y_pos, float startX, float endX, ArrayList<String> dates){
			setPaintProperty(p, paint_width, textSize, lineColor ,Paint.Align.CENTER);
			p.setStyle(Paint.Style.FILL_AND_STROKE);
			//draw line
			canvas.drawLine(startX, y_pos, endX, y_pos, p);
			
			//draw arrow
			int a_l = (int)CommonUtil.convertY(arrow_len);
			float[] arrow = {endX - a_l, y_pos - a_l, endX , y_pos, endX - a_l, y_pos + a_l};
			drawArrow(canvas, p, arrow);
			
			if(dates != null){
				setPaintProperty(p, -1f , textSize, hintTextColor ,Paint.Align.CENTER);
		        int len = dates.size();
		        float w_s = CommonUtil.convertX(w_space);          
		        startDrawX = start_pos + graph_dif;  
		        float x = startDrawX;                 								  
		        float text_s_y = GRAPH_HEIGHT + CommonUtil.convertY(-60);
		        float text_e_y = GRAPH_HEIGHT + CommonUtil.convertY(10);
		        float text_pos_y = (text_s_y + text_e_y)/2f;
		        // The two text rows sit a quarter of the span either side of its midpoint, that
		        // is, at one quarter and three quarters of the span.
		        float text_pos_y_dif = Math.abs(text_e_y - text_s_y)/4f;
		        text_s_y = text_pos_y - text_pos_y_dif;
		        text_e_y = text_pos_y + text_pos_y_dif;
		        p.setTextAlign(Paint.Align.CENTER);
		        for(int i = 0; i < len; i++){
		        	// Dates outside the visible band are skipped, but x still advances, so each
		        	// label stays aligned with its column.
		        	if(x >= startVisiableX && x <= endVisiableX && dates.get(i) != null){
		        		String[] date = dates.get(i).split("-");
		        		// A date is shown on two lines only when it splits into exactly two parts
		        		// on '-'. Any other form, or a time that did not convert, is skipped.
		        		if(date.length == 2){
		        			canvas.drawText(date[0], x, text_s_y, p);
		        			canvas.drawText(date[1], x, text_e_y, p);
		        		}
		        	}
		        	x += w_s;
		        }
			}
		}
		
		private void setPaintProperty(Paint p, float paintWidth, float textSize, int color, Paint.Align align){
			p.reset();
			if(paintWidth > 0)
				p.setStrokeWidth(paintWidth);
			p.setColor(color);
			p.setTextAlign(align);
			if(textSize > 0)
				p.setTextSize(textSize);
			p.setTypeface(text_font);
		}
		
		@Override
		protected void onDraw(Canvas canvas) {
			// The layout size is read at draw time, so the axes follow any resize.
			GRAPH_HEIGHT = Graph_Layout.this.getHeight();
			GRAPH_WITDH = Graph_Layout.this.getWidth();
			
			int number_draw_point = number_draw_point_sitting_posture;
			if(type == 1)
				number_draw_point = number_draw_point_lifting_posture;
			// Writes the shared h_space, which Graph_View's getBaseDrawValue later copies.
			h_space = (GRAPH_HEIGHT - CommonUtil.convertY(GRAPH_VIEW_MARGIN_TOP) - CommonUtil.convertY(GRAPH_VIEW_MARGIN_BOTTOM))/ number_draw_point;
			getBaseDrawValue();
			float marginX = margin_left - graph_marginX;
			float marginY_bottom = margin_bottom - graph_marginY;
			float marginY_top = margin_top - graph_marginY;
			
			Paint p = new Paint();
			
			setPaintProperty(p, paint_width, textSize, hintTextColor, Paint.Align.RIGHT);
			float hint_X = GRAPH_WITDH + CommonUtil.convertX(-10);
			float hint_Y = CommonUtil.convertY(30);
			canvas.drawText(graph_hint, hint_X, hint_Y, p);
			
			float startX = marginX;
			float startY = marginY_top;
			float endX = marginX;
			float endY = GRAPH_HEIGHT - marginY_bottom;
			end_line_Y = endY;
			drawVerticalLine(canvas, p, startX, startY, endY, arr_points_name);
			
			startX = marginX - paint_width  / 2;
			startY = endY;
			endX = GRAPH_WITDH - (margin_right - graph_marginX);
			drawHorizontalLine(canvas, p, startY, startX, endX, dates);
			
			// Marks this child as drawn and closes the wait dialog if Graph_View has also drawn.
			waitCoorInvalidate = false;
			dismissWaitInvalidateDlg();
		}
		
		/**
		 * Called by Graph_View to turn taps off while a drag is in progress. It also clears any
		 * half-finished tap.
		 */
		private void setDatesTouchable(boolean touch){
			touch_mode = touch;
			isTouching = false;
		}
		
		@Override
		public boolean onTouchEvent(MotionEvent event) {   
			float x = event.getX();   
	        float y = event.getY();   
	        // A tap needs an ACTION_DOWN inside the date band, which is consumed, followed by any
	        // later event of that touch. That event is read as the selection.
	        if(x >= startVisiableX && x <= endVisiableX && y >= end_line_Y && touch_mode){
	        	int action = event.getAction();
	        	switch(action){
	        	case MotionEvent.ACTION_DOWN:
	        		if(!isTouching){
	        			isTouching = true;
	        			return true;
	        		}
	        		break;
	        	default:
	        		break;
	        	}
	        	// any later event of a started touch selects the date under it
	        	if(isTouching){
	        		// Rounds the distance from the first date in column widths. For example, with
	        		// startDrawX 100 and spacing 80, x = 230 gives 1.625 + 0.5, which becomes
	        		// index 2. The int cast truncates toward zero, so results between -1 and 0
	        		// also give index 0.
	        		int pos = (int)((-startDrawX + x)/real_w_space + 0.5);
	        		onDatesTouch(pos);
	        		isTouching = false;
	        		return true;
	        	}
	        }
	        
			return super.onTouchEvent(event);
		}
		
		/**
		 * Indexes outside the loaded histories are ignored.
		 */
		private void onDatesTouch(int pos){
			if(pos > -1 && pos < full_date_list.size()){
				ChartHistoryModel chm = full_date_list.get(pos);
				if(graphClickListener != null){
					graphClickListener.onDateClick(chm);
				}
			}
		}
	}
	
	/**
	 * Inset child that draws one column per loaded history, w_space apart from startDrawX.
	 * Horizontal drags scroll the columns, and releasing past either end loads more histories or
	 * snaps back.
	 */
	class Graph_View extends View {

		private boolean can_touch = true;
		private float preX = 0;
		private float startDrawX;
		private float dx = 0;
		private float marginX;
		/**
		 * By the code, startDrawXMin is the largest allowed startDrawX (first column at the left)
		 * and startDrawXMax is the smallest (last columns at the right). Both are used as bounds
		 * when a drag ends.
		 */
		private float startDrawXMin;
		private float startDrawXMax;
		private float w_space;
		private float h_space;
		private float col_width;
		private float c_radius;
		private ArrayList<int[][]> history = new ArrayList<int[][]>();
		
		private Graph_View(Context context){
			super(context);
			initValues();
		}
		
		private void getBaseDrawValue(){
			h_space = Graph_Layout.this.h_space;
		}
		
		@Override
		protected void onDraw(Canvas canvas) {
			GRAPH_HEIGHT = Graph_Layout.this.getHeight();
			GRAPH_WITDH = Graph_Layout.this.getWidth();
			
			int number_draw_point = number_draw_point_sitting_posture;
			if(type == 1)
				number_draw_point = number_draw_point_lifting_posture;
			h_space = (GRAPH_HEIGHT - CommonUtil.convertY(GRAPH_VIEW_MARGIN_TOP) - CommonUtil.convertY(GRAPH_VIEW_MARGIN_BOTTOM))/ number_draw_point;
			// Replaces the value computed just above with the layout's shared h_space, which
			// Graph_Coor.onDraw sets with the same formula.
			getBaseDrawValue();
			
			Paint p = new Paint();
			if(history != null){
				float x = startDrawX;
				for(int[][] arr : history){
					drawResult(canvas, x, arr, p);
					x += w_space;
				}
			}
			
			// Marks this child as drawn, so the wait dialog can close once Graph_Coor has drawn
			// too.
			waitContentInvalidate = false;
			dismissWaitInvalidateDlg();
		}
		
		/**
		 * Clears the columns and scrolls back to the first-column position before the reload.
		 */
		private void changeType(){
			history = new ArrayList<int[][]>();
			startDrawX = startDrawXMin;
			if(type == 0)
				h_space = CommonUtil.convertY(Graph_Layout.this.h_space);
			else
				h_space = CommonUtil.convertY(h_space_lift);
		}
		
		private void initValues(){
			h_space = CommonUtil.convertY(Graph_Layout.this.h_space);
			w_space = CommonUtil.convertX(Graph_Layout.this.w_space);
			col_width = CommonUtil.convertX(Graph_Layout.this.col_width);
			float radiusX = CommonUtil.convertX(r_circle);
			float radiusY = CommonUtil.convertY(r_circle);
			c_radius = (radiusX < radiusY)?radiusX:radiusY;
			marginX = CommonUtil.convertX(GRAPHIC_MARGIN);
			// The first column starts at a converted offset of 17, which is also the upper scroll
			// bound.
			startDrawXMin = startDrawX = CommonUtil.convertX(17);
			setStartDrawXMax();
		}
		
		/**
		 * With fewer than 4 columns, both bounds are equal and there is no scrolling. Otherwise
		 * the last 3 columns end on screen. For example, with 10 columns, spacing 80 and marginX
		 * 10, the bound is -550, which puts column 7 at x = 10.
		 */
		private void setStartDrawXMax(){
			if(history != null)
				if(history.size() < number_history_need_get + 1){
					startDrawXMax = startDrawXMin;
				} else {
					startDrawXMax = -w_space * (history.size() - number_history_need_get) + marginX; 
				}
		}
		
		private void setHistory(ArrayList<int[][]> _his, boolean isInsert){
			if(isInsert){
				history.addAll(0,_his);
				setStartDrawXMax();
				// Prepending shifts every column right by the page width. If the view had been
				// dragged further right than the page is wide, it snaps to the first column.
				// Otherwise it moves left by the page width, so the columns already shown stay
				// where they were. For example, at min + 2 columns with 10 added, it goes to min -
				// 8 columns.
				if((startDrawX - startDrawXMin)/w_space > _his.size()){
					startDrawX = startDrawXMin;
				} else {
					if(history.size() > _his.size())
						startDrawX = startDrawX - _his.size() * w_space;
				}
					
			} else {
				history.addAll(_his);
				setStartDrawXMax();
				// After an append, a view left further beyond the new lower bound than the page is
				// wide is clamped to that bound.
				if((startDrawXMax - startDrawX)/w_space > _his.size())
					startDrawX = startDrawXMax;
			}
		}
		
		/**
		 * A history with one picture draws one column of dots at the column centre. A history with
		 * three pictures draws three columns, half a column width apart. Any other picture count
		 * draws nothing. Within a column, the last slot sits at the bottom and each earlier slot
		 * is h_space higher.
		 */
		private void drawResult(Canvas canvas, float x, int[][] his, Paint p){
			if(his != null){
				if(his.length == 1){
					float y = getHeight() - CommonUtil.convertY(10);
					float f = x + col_width/2;
					for(int i = his[0].length - 1; i > -1; i--){
						drawCirle(canvas, f, y, c_radius, his[0][i]);
						y -= h_space;
					}
				} else if (his.length == 3){
					for(int i = 0; i < 3; i++){
						float y = getHeight() - CommonUtil.convertY(10);
						float cx = x + i*(col_width/2);
						for(int j = his[i].length - 1; j > -1; j--){
							drawCirle(canvas, cx, y, c_radius, his[i][j]);
							y -= h_space;
						}
					}
				}
			}
		}
		
		/**
		 * Draws the matching dot bitmap at its own size, centred on the point. Results other than
		 * 0, 1 and 2 draw nothing, which leaves empty slots blank.
		 */
		private void drawCirle(Canvas canvas, float cx, float cy, float r, int ret_value){
			if(ret_value == ResultColor.RESULT_GOOD.ret_value){
				float w = ResultColor.RESULT_GOOD.bm.getWidth()/2f;
				float h = ResultColor.RESULT_GOOD.bm.getHeight()/2f;
				RectF rec = new RectF(cx - w, cy - h, cx + w, cy + h);
				canvas.drawBitmap(ResultColor.RESULT_GOOD.bm, null, rec, null);
			} else if (ret_value == ResultColor.RESULT_NORMAL.ret_value) {
				float w = ResultColor.RESULT_NORMAL.bm.getWidth()/2f;
				float h = ResultColor.RESULT_NORMAL.bm.getHeight()/2f;
				RectF rec = new RectF(cx - w, cy - h, cx + w, cy + h);
				canvas.drawBitmap(ResultColor.RESULT_NORMAL.bm, null, rec, null);
			} else if (ret_value == ResultColor.RESULT_BAD.ret_value) {
				float w = ResultColor.RESULT_BAD.bm.getWidth()/2f;
				float h = ResultColor.RESULT_BAD.bm.getHeight()/2f;
				RectF rec = new RectF(cx - w, cy - h, cx + w, cy + h);
				canvas.drawBitmap(ResultColor.RESULT_BAD.bm, null, rec, null);
			}
		}
		
		@Override
		public boolean onTouchEvent(MotionEvent event) {

			float x = event.getX();
			int action = event.getAction();
			
			switch(action){
			// can_touch blocks a second ACTION_DOWN until the current gesture has been released.
			case MotionEvent.ACTION_DOWN: {
				if(!can_touch)
					return false;
				if(gc != null)
					gc.setDatesTouchable(false);
				preX = x;
				can_touch = false;
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				// Each move shifts the columns by the finger's travel and redraws both children
				// through updateUI.
				dx = x - preX;
				if(history != null)
					startDrawX += dx;
				updateUI();
				preX = x;
				break;
			}
			default:
				// On release, a drag that went more than 3 columns past a bound starts loading
				// that side ahead of time.
				if(haveLess && startDrawX > (startDrawXMin + 3f * w_space)){
					loadPreviousHistory();
				} else if(haveMore && startDrawX < (startDrawXMax - 3f * w_space)){
					loadNextHistory();
				}
				// Past the upper bound, older histories are loaded behind a dialog. When none
				// remain, the view snaps back to the bound. The lower bound is handled the same
				// way for newer histories.
				if(startDrawX > startDrawXMin){
					if(haveLess){
						if(loadingPrev)
							showPD(false);
						else {
							showPD(false);
							loadPreviousHistory();
						}
					} else {
						startDrawX = startDrawXMin;
						updateUI();
					}
				} else if (startDrawX < startDrawXMax){
					if(haveMore){
						if(loadingNext)
							showPD(true);
						else {
							showPD(true);
							loadNextHistory();
						}
					} else {
						startDrawX = startDrawXMax;
						updateUI();
					}
				}
				// The gesture is over, so date taps and new drags are allowed again.
				if(gc != null)
					gc.setDatesTouchable(true);
				can_touch = true;
				break;
			}
			return true;
		}
	}
}
