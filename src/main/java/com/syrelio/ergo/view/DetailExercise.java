/*
 * Shows one exercise as a swipeable set of pages with a row of dot indicators. Construction shows
 * a loading dialog and builds the shell; an AsyncTask then reads the exercise name and its detail
 * steps from DataSource and decodes each step's illustration images from assets in the background,
 * and on the main thread installs a PagerExerciseAdapter, creates one dot per page and dismisses
 * the dialog. A PageListener keeps the selected dot in step with the pager, and the back button
 * and destroy hook stop the adapter's animation.
 */
package com.syrelio.ergo.view;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syrelio.ergo.controller.DataSource;
import com.syrelio.ergo.model.ExerciseDetailModel;
import com.syrelio.ergo.model.ImageIllustrateDTOes;
import com.syrelio.ergo.model.ImageIllustrateModel;
import com.syrelio.ergo.util.BitmapUtil;
import com.syrelio.ergo.util.WifiManagement;
import com.syrelio.ergo.view.component.CustomDialog;
import com.syrelio.ergo2.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class DetailExercise extends BaseView implements View.OnClickListener {

	private TextView lblTitle_detail_exercise;
	private Button back_detail_exercise;
	private ImageView imgReminder;
	private ArrayList<ImageView> arrCircleControler;
	private LinearLayout layout_pageControler;
	private Context context;

	private ArrayList<MyExerciseView> arrExerciseView;

	/**
	 * Shown in the constructor before initialView starts loading, and dismissed only at the end of
	 * onPostExecute.
	 */
	private CustomDialog dialog;

	private int exerciseID;
	private ViewPager viewPager;
	/**
	 * Null until the background load finishes; the back case of onClick and prepareBeforeDestroy
	 * both use it.
	 */
	private PagerExerciseAdapter pagerAdapter;
	/**
	 * Filled in the background and sent as the text of the reminder message with code 81.
	 */
	private String exerciseName = "";

	public DetailExercise(Context context, int exerciseID) {
		super(context);
		this.context = context;
		this.exerciseID = exerciseID;
		dialog = new CustomDialog(getContext());
		dialog.setDialogType(11, "Loading...");
		dialog.show();
		initialView();
	}
	
	@Override
	protected void finalize() throws Throwable {
		// Drops references to views, adapter and context before the superclass finalizer runs.
		dialog = null;
		lblTitle_detail_exercise = null;
		arrCircleControler = null;
		layout_pageControler = null;
		arrExerciseView = null;
		imgReminder = null;
		pagerAdapter = null;
		viewPager = null;
		context = null;
		back_detail_exercise = null;
		super.finalize();
		
	}

	@Override
	public void initialView() {
		super.initialView();
		// Shown before inflating; MainActivity.getInstance() must already exist.
		MainActivity.getInstance().showMenuBar();
		LayoutInflater inflate = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflate.inflate(R.layout.detail_exercise, null);
		addView(view);
		lblTitle_detail_exercise = (TextView) this
				.findViewById(R.id.lblTitle_detail_exercise);
		back_detail_exercise = (Button) view.findViewById(R.id.btnBack);
		back_detail_exercise.setOnClickListener(this);
		imgReminder = (ImageView) view.findViewById(R.id.img_add_remind);
		imgReminder.setOnClickListener(this);
		layout_pageControler = (LinearLayout) view
				.findViewById(R.id.layout_pageControler);

		viewPager = (ViewPager) this.findViewById(R.id.viewPager_excercise);
		viewPager.setOnPageChangeListener(new PageListener());
		// Loading starts only after viewPager, the title and the dot container are found, since
		// onPostExecute writes into all three.
		new initDataExercise().execute();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		Message msg;
		switch (id) {
		case R.id.btnBack:
			pagerAdapter.stopAnimationView();
			msg = new Message(0, -1,
					"");
			if (receiver != null) {
				receiver.receiveNotify(msg);
			}
			break;
		case R.id.img_add_remind:
			msg = new Message(1,
					81, exerciseName);
			if (receiver != null) {
				receiver.receiveNotify(msg);
			}
			break;
		default:
			break;
		}

	}

	private String getExerciseNamebyID(int id) {
		DataSource dataSource = DataSource.getInstanceOfDataSource();
		return dataSource.getExerciseNameByID(id);
	}

	private ArrayList<MyExerciseView> getListExerciseView(int idEX) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.item_detail_exercise, null);
		LinearLayout layout_exercise = (LinearLayout) view
				.findViewById(R.id.layout_illustrated_exercise);

		// The item layout's declared width and height are reused as the decode target for every
		// image, without measuring the layout.
		int width = layout_exercise.getLayoutParams().width;
		int height = layout_exercise.getLayoutParams().height;

		ArrayList<MyExerciseView> arrExerciseView = new ArrayList<MyExerciseView>();
		ArrayList<ExerciseDetailModel> arrDetailEx;
		DataSource dataSource = DataSource.getInstanceOfDataSource();
		
		//get list detail exercise by idEX
		arrDetailEx = dataSource.getExerciseDetailByExerID(idEX);
		int id;
		String path;
		ArrayList<ImageIllustrateModel> arrImage;
		boolean resumeDownload = false;
		AssetManager assetManager = getContext().getAssets();
		// One MyExerciseView per detail step, in the order DataSource returns them; each step's
		// images become its list of bitmaps.
		for (ExerciseDetailModel ex : arrDetailEx) {
			id = ex.getId();
			ImageIllustrateDTOes imageDTO = dataSource.getListImgIllustrateByDetailID(id); 
			arrImage = imageDTO.getArrImageIllus();
			ArrayList<Bitmap> arrBitmap = new ArrayList<Bitmap>();
			for (ImageIllustrateModel imageModel : arrImage) {
				path = "exercise/imagesexercise/" + imageModel.getName();
				Bitmap bitmap = null;
				try {
		            InputStream istr = assetManager.open(path);
		            bitmap = BitmapUtil.decodeSampledBitmapFromInputStreamInDeviceDensity(istr, width, height, getContext());
		        }
		        catch (IOException e) {
		        	// runs on a background thread, so the toast is posted to the main thread
		        	new Handler(Looper.getMainLooper()).post(new Runnable() {
		        		@Override
		        		public void run() {
		        			Toast.makeText(context, "Unexpected error occured", Toast.LENGTH_SHORT).show();
		        		}
		        	});
		        }
				
				if(new File(path).exists()==false && !resumeDownload){ //check the wifi status
					WifiManagement.checkStatusWifi();
				}
				
				// Added even when decoding failed and bitmap is still null, so each image model
				// keeps one slot.
				arrBitmap.add(bitmap);
			}
			
			// Detail 1 of exercise 1 gets 2 as the last constructor argument; every other step
			// gets 10.
			if(idEX==1 && id==1){
				arrExerciseView.add(new MyExerciseView(context, ex.getDescription(), arrBitmap, 2));
			}
			else arrExerciseView.add(new MyExerciseView(context,
					ex.getDescription(), arrBitmap, 10));
		}
		return arrExerciseView;
	}

	private class PageListener extends ViewPager.SimpleOnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			// Clears every dot before highlighting the one at position, so exactly one dot is
			// selected; e.g. moving to page 2 of 4 leaves dots 0, 1 and 3 plain.
			for (ImageView view : arrCircleControler) {
				view.setImageResource(R.drawable.circle_controler);
			}
			arrCircleControler.get(position).setImageResource(
					R.drawable.circle_controler_select);
		}
	}

	private class initDataExercise extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			// The database reads and image decoding run here, off the main thread; onPostExecute
			// then reads these fields.
			exerciseName = getExerciseNamebyID(exerciseID);
			arrExerciseView = getListExerciseView(exerciseID);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			lblTitle_detail_exercise.setText(exerciseName);
			pagerAdapter = new PagerExerciseAdapter(getContext(),
					arrExerciseView);
			viewPager.setAdapter(pagerAdapter);
			viewPager.setCurrentItem(0);
			arrCircleControler = new ArrayList<ImageView>();
			for (int i = 0; i < arrExerciseView.size(); i++) {
				ImageView img = new ImageView(context);
				img.setImageResource(R.drawable.circle_controler);
				img.setPadding(2, 0, 2, 0);
				layout_pageControler.addView(img);
				arrCircleControler.add(img);
			}
			// Expects at least one step, since dot 0 is selected without a size check.
			arrCircleControler.get(0).setImageResource(
					R.drawable.circle_controler_select);
			// Dismissal comes last so the loading dialog covers the whole setup.
			dialog.dismiss();
			super.onPostExecute(result);
		}
	}
	
	
	
	@Override
	public void prepareBeforeDestroy(){
		pagerAdapter.stopAnimationView();
	}

}
