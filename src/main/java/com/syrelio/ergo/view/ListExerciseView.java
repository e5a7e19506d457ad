/*
 * Shows every exercise from the data source as a list whose rows carry a name and a thumbnail. The
 * constructor shows a loading dialog, and initialView builds the hidden list and starts
 * InitListExerciseTask. That task's background step builds the rows and the adapter, and its
 * onPostExecute attaches the adapter, reveals the list and dismisses the dialog. The fields
 * arrItem and adapter are written on the background thread and read afterwards on the UI thread.
 * Row taps and the back button are reported to the receiver as Message objects.
 */
package com.syrelio.ergo.view;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.syrelio.ergo.controller.DataSource;
import com.syrelio.ergo.controller.ListAdapter;
import com.syrelio.ergo.model.ExerciseModel;
import com.syrelio.ergo.model.ItemListModel;
import com.syrelio.ergo.util.BitmapUtil;
import com.syrelio.ergo.view.component.CustomDialog;
import com.syrelio.ergo2.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * The Class ListExerciseView represents list of all execise.
 */
public class ListExerciseView extends BaseView implements View.OnClickListener, AdapterView.OnItemClickListener{

	/** The btn_back_exercise. */
	private Button btn_back_exercise;	
	
	/** The adapter. */
	private ListAdapter adapter;
	
	/** The arr item. */
	private ArrayList<ItemListModel> arrItem;	
	
	/** The data source. */
	private DataSource dataSource;
	
	/** The listexercise model. */
	private ArrayList<ExerciseModel> listExercisemodel;
	
	/** The lv_exercise. */
	private ListView lv_exercise;
	
	/** The dialog. */
	private CustomDialog dialog;
	
	/** The context. */
	private Context context;
	
	/**
	 * Instantiates a new list exercise view.
	 *
	 * @param context the context
	 */
	public ListExerciseView(Context context) {
		// The dialog is created and shown before initialView so it stays on screen for the whole
		// load; only onPostExecute dismisses it.
		super(context);
		this.context = context;
		dialog = new CustomDialog(getContext());
		dialog.setDialogType(11,"Loading...");
		dialog.show();
		initialView();
	}
	
	/* (non-Javadoc)
	 * @see com.syrelio.ergo.view.BaseView#initialView()
	 */
	@Override
	public void initialView() {
		super.initialView();
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.listexercise, null);
		addView(view);
		
        //init view.
        btn_back_exercise = (Button)findViewById(R.id.btnBack);
        btn_back_exercise.setOnClickListener(this);        
        
        lv_exercise = (ListView)findViewById(R.id.lv_exercise);
        lv_exercise.setOnItemClickListener(this);
        // The list stays invisible until onPostExecute has set its adapter, so a half-built list
        // is never shown.
        lv_exercise.setVisibility(View.INVISIBLE);
        
		// Started last, after lv_exercise is assigned, because onPostExecute uses both it and the
		// dialog on the UI thread.
		new InitListExerciseTask().execute();
	}
	
	/**
	 * The Class InitListExerciseTask.
	 */
	private class InitListExerciseTask extends AsyncTask<Void, Void, Void>{

		/* (non-Javadoc)
		 * @see android.os.AsyncTask#doInBackground(Params[])
		 */
		@Override
		protected Void doInBackground(Void... params) {
			dataSource = DataSource.getInstanceOfDataSource();
	        listExercisemodel = new ArrayList<ExerciseModel>();
	        listExercisemodel = dataSource.getAllExercise();		
			arrItem = new ArrayList<ItemListModel>();
			int i = 0;
			
			//Decode bitmap from assets.
			AssetManager assetManager = getContext().getAssets();
			
			// Thumbnails are matched by loop position, not exercise id: the third exercise
			// returned (i = 2) reads exercise/thumbnailexercise/2.png, so the asset files must
			// follow the order getAllExercise returns.
			for(ExerciseModel em : listExercisemodel){				
				// The exercise id goes in as the message's second argument, which onItemClick
				// reads back through getParam1.
				Message msgid = new Message(0, em.getId(),"");
				ItemListModel item = new ItemListModel(1,em.getName(),msgid);
				Bitmap bm = null;

				String path = "exercise/thumbnailexercise/"+i+".png";
				item.setPath(path);	
				InputStream istr;
				try {
					istr = assetManager.open(path);					
					// The stream is decoded at a requested size of 400 by 400 for the device
					// density.
					bm = BitmapUtil.decodeSampledBitmapFromInputStreamInDeviceDensity(istr, 400, 400,getContext());
				} catch (IOException e) {
					//toasts must be shown on the UI thread.
					post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(context, "Unexpected error occured", Toast.LENGTH_SHORT).show();
						}
					});
				}
				
				//set default avatar bitmap.
				if(bm == null ){
					bm = BitmapFactory.decodeResource(getResources(), R.drawable.img_noavatar);
				}
				item.setBitmap(bm);
				arrItem.add(item);
				i++;
			}
			// Built here but attached only in onPostExecute, since the ListView may only be
			// changed on the UI thread.
			adapter = new ListAdapter(context, arrItem);
			return null;
		}
		
	     @Override
	     protected void onPostExecute(Void result) {
	    	 lv_exercise.setAdapter(adapter);
	    	 lv_exercise.setVisibility(View.VISIBLE);
	    	 dialog.dismiss();
	    	 super.onPostExecute(result);
	     }
	}


	/* (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int postion, long id) {
		// The position indexes arrItem directly, which holds because the adapter was built from
		// this same list in the same order.
		ItemListModel item = arrItem.get(postion);
		int idEX = ((Message)item.getMsg()).getParam1();
		
		// The exercise id read from the tapped row is passed on as the message's third argument.
		Message msgItemClick = new Message(1, 58,idEX);
		if(receiver != null)
		receiver.receiveNotify(msgItemClick);
	}	


	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btnBack:
			// Back sends -1 as the second argument with an empty string, leaving the receiver to
			// handle leaving this view.
			Message msg = new Message(0,-1,"");
			if(receiver != null)
			receiver.receiveNotify(msg);
			break;
		default:
			break;
		}		
	}

}
