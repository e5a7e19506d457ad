/*
 * Shows the lifting tips from the Liftingtips string array resource as a text-only list. Loading
 * follows the same order as the exercise list. The constructor shows a loading dialog, and
 * initialView builds the hidden list and starts InitListExerciseTask. onPostExecute then attaches
 * the adapter, reveals the list and dismisses the dialog. A row tap reports the row's position to
 * the receiver, and the back button reports a fixed message.
 */
package com.syrelio.ergo.view;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.syrelio.ergo.controller.DataSource;
import com.syrelio.ergo.controller.ListAdapter;
import com.syrelio.ergo.model.ExerciseModel;
import com.syrelio.ergo.model.ItemListModel;
import com.syrelio.ergo.view.component.CustomDialog;
import com.syrelio.ergo2.R;

import java.util.ArrayList;

/**
 * The Class ListExerciseView2 represents list of lifting tips.
 */
public class ListExerciseView2 extends BaseView implements View.OnClickListener, AdapterView.OnItemClickListener{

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
	public ListExerciseView2(Context context) {
		super(context);
		this.context = context;
		dialog = new CustomDialog(getContext());
		dialog.setDialogType(11,"Loading...");
		dialog.show();
		// Called after the dialog is shown, so the dialog covers the whole load until
		// onPostExecute dismisses it.
		initialView();
	}
	
	/* (non-Javadoc)
	 * @see com.syrelio.ergo.view.BaseView#initialView()
	 */
	@Override
	public void initialView() {
		super.initialView();
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.listexerciseimprove, null);
		addView(view);
		
        //init view.
        btn_back_exercise = (Button)findViewById(R.id.btnBack);
        btn_back_exercise.setOnClickListener(this);        
        
        lv_exercise = (ListView)findViewById(R.id.lv_exercise);
        lv_exercise.setOnItemClickListener(this);
        // Kept invisible until onPostExecute has set the adapter.
        lv_exercise.setVisibility(View.INVISIBLE);
        
		// Started last so lv_exercise is already assigned when onPostExecute runs.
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
			
			getContext().getAssets();

	// One row is made per entry of this resource array; an empty array gives an empty list.
	String[] liftingTips = getResources().getStringArray(R.array.Liftingtips);
	String textOut;

		//Array length
		for (int index = 0; index < liftingTips.length; index++){

		//Index each position in array and retrieve text								  
	textOut = liftingTips[i];
	
	// No message is attached to these rows, so onItemClick cannot read an id from them and sends
	// the position instead.
	ItemListModel item = new ItemListModel(113,textOut,null);
			arrItem.add(item);
			i++;
		}
			// Built off the UI thread but attached in onPostExecute, where changing the ListView
			// is allowed.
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
		// The tapped row's position, which equals its index in the Liftingtips array, is sent as
		// the third argument.
		Message msgItemClick = new Message(1, 987654,postion);
		if(receiver != null)
		receiver.receiveNotify(msgItemClick);
	}	
	
	public String myStringArray(int index)
	{
	return null;
	}


	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btnBack:
			// Back sends the same message as the exercise list's back button: -1 as second
			// argument and an empty string.
			Message msg = new Message(0,-1,"");
			if(receiver != null)
			receiver.receiveNotify(msg);
			break;
		default:
			break;
		}		
	}

}
