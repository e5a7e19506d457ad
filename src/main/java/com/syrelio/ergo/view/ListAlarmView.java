/*
 * Lists saved alarms in a ListView through AlarmAdapter and reacts to the adapter's toggle, edit
 * and delete callbacks. The constructor builds the adapter over list_alarm and then opens the
 * add-reminder screen at once. When that screen or the edit screen returns, LoadTask reads the
 * alarms on a worker thread and refills list_alarm on the UI thread. Toggling writes the alarm and
 * broadcasts a create or cancel intent from a new thread; deleting removes the row from the
 * database, cancels the alarm and drops it from the list.
 */
package com.syrelio.ergo.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.syrelio.ergo.controller.AlarmAdapter;
import com.syrelio.ergo.controller.DataSource;
import com.syrelio.ergo.interfaces.AlarmClickListener;
import com.syrelio.ergo.model.AlarmModel;
import com.syrelio.ergo.receiver.AlarmIntentReceiver;
import com.syrelio.ergo.view.component.CustomDialog;
import com.syrelio.ergo2.R;

import java.util.ArrayList;

public class ListAlarmView extends BaseView implements AlarmClickListener ,View.OnClickListener{
	private final String tag=getClass().getName();
	private Activity context;
	private ListView list_view_alarm;
	
	
	/**
	 * Request codes matched in onActivityForResult; any other code goes to the base view.
	 */
	private int ADD_NEW_REMIND		=101;
	private int EDIT_REMIND			=102;
	/**
	 * The adapter wraps this same list, so it is changed in place and followed by
	 * notifyDataSetChanged.
	 */
	private ArrayList<AlarmModel> list_alarm;
	private AlarmAdapter adapt;
	private DataSource ds;
	
	private String exercise_name;
	
	
	public ListAlarmView(Activity context,String _excerise_name) {
		super(context);
		this.context = context;
		 exercise_name=_excerise_name;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View view = inflater.inflate(R.layout.list_alarm_layout, null);
		addView(view);

		if(ds==null)
			ds=  DataSource.getInstanceOfDataSource();

	
		
		list_view_alarm = (ListView) view.findViewById(R.id.listView_alarm);	
		list_alarm=new ArrayList<AlarmModel>();
		adapt=new AlarmAdapter(this.context, list_alarm);
		adapt.setOnAlarmClickListener(this);
		list_view_alarm.setAdapter(adapt);
		
		
		ImageView img=(ImageView)view.findViewById(R.id.img_add_remind);
		img.setOnClickListener(this);
		
		Button btnBack = (Button)view.findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		
		addReminder();
	}

	protected void finalize() throws Throwable {
		list_view_alarm = null;
		list_alarm = null;
		adapt = null;
		context = null;
		ds = null;
		super.finalize();
	}
	
	
	@Override
	public void onActivityForResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == ADD_NEW_REMIND || requestCode == EDIT_REMIND) {
			loadRemindData();
		} else {
			super.onActivityForResult(requestCode, resultCode, data);
		}
	}
	
	private void loadRemindData() {
		new LoadTask().execute();
	}
	class LoadTask extends AsyncTask<Void, Void, ArrayList<AlarmModel>> {
		CustomDialog pd;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new CustomDialog(context);
			pd.setDialogType(11, R.string.dialog_loading);
			pd.show();
		}
		@Override
		protected ArrayList<AlarmModel> doInBackground(Void... params) {
			// Only read here: the list that the adapter shows is changed on the UI thread below.
			return ds.getAlarmListByExerciseName(null);
		}
		@Override
		protected void onPostExecute(ArrayList<AlarmModel> result) {
			super.onPostExecute(result);
			list_alarm.clear();
			list_alarm.addAll(result);
			adapt.notifyDataSetChanged();
			// An empty result hides the list view, and any result shows it again.
			if (list_alarm.size() == 0) {
				list_view_alarm.setVisibility(View.GONE);
			} else {
				list_view_alarm.setVisibility(View.VISIBLE);
			}
			// The loading dialog closes only after the list has been refilled.
			pd.dismiss();
		}
	}
	/**
	 * Opens the reminder screen to add a new alarm for the current exercise.
	 */
	private void addReminder() {
		
		// The exercise name travels as an extra, and the data source is closed after the screen is
		// launched.
		Intent add_intent = new Intent(context, SetReminderActivity.class);
		add_intent.putExtra("com.syrelio.ergo.reminder_exercise", exercise_name);
		context.startActivityForResult(add_intent, ADD_NEW_REMIND);
		ds.close();
	}
	
	
	
	
	/**
	 * The flag is set on the calling thread; the database write and broadcast run on a new thread.
	 */
	private void setAlarmOn(final AlarmModel am, boolean isOn) {
		am.setOn(isOn);
		new Thread(new Runnable() {
			@Override
				public void run() {
				ds.updateAlarm(am);
				Intent intent;
					// getOn() of 1 schedules the alarm; any other value cancels it.
					if (am.getOn() == 1) {
						intent = AlarmIntentReceiver.getAlarmIntent(am,AlarmIntentReceiver.Action.CREATE_ALARM);
					} else {
						intent = AlarmIntentReceiver.getAlarmIntent(am,AlarmIntentReceiver.Action.CANCEL_ALARM);
					}
					// Only receivers holding this permission get the broadcast.
					context.sendBroadcast(intent,"android.permission.ALLOW_BROADCAST");
			}
		}).start();
	}
	
	@Override
	public void onDeleteLayoutClick(View v, AlarmModel am, int position) {
		// position must match the index in list_alarm, since the row is removed by index after the
		// database delete and the cancel broadcast.
		ds.deleteALarm(am.getId());
			Intent intent = AlarmIntentReceiver.getAlarmIntent(am,AlarmIntentReceiver.Action.CANCEL_ALARM);
			context.sendBroadcast(intent,"android.permission.ALLOW_BROADCAST");
		list_alarm.remove(position);
		adapt.notifyDataSetChanged();
	}
	
	@Override
	public void onToggleLayoutClick(View v, ToggleButton toggleBtt, AlarmModel am,int position) {
		// toggle layout is clicked => switch the alarm on or off
		am.setOn(am.getOn() == 0);
		// isChecked reads the flag after it was flipped, and setAlarmOn sets the same value again
		// before saving it.
		boolean isChecked=am.getOn()==1?true:false;
		toggleBtt.setChecked(isChecked);
		setAlarmOn(am,isChecked);
	}
	
	@Override
	public void onEditLayoutClick(View v, AlarmModel am,int position) {
		// The edit screen's result comes back with EDIT_REMIND, which makes onActivityForResult
		// reload the list.
		ds.close();
		SetReminderActivity.startActivityForResultWithData(context, EDIT_REMIND,am);
	}
	
	@Override
	public void onClick(View v) {
		final int id = v.getId();
		switch (id) {
			
		case R.id.btnBack: 
			Message msg =new Message(0, -1,"");
			if(receiver!=null)
				receiver.receiveNotify(msg);
			break;
		case R.id.img_add_remind:
			// Opens the add screen again; its result reloads the list through ADD_NEW_REMIND.
			addReminder();
			break;
			}
		}
		
	}
