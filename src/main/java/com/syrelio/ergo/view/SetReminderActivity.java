/*
 * Runs the screen that creates or edits a reminder alarm: start and end time, number of repeats, a
 * daily toggle and a notification sound. Callers launch it with startActivityForResultWithData,
 * which packs an AlarmModel into intent extras, and onCreate binds the views before
 * loadRemindDataFromIntent fills them in, or applies defaults when no id is passed. Times live
 * only as "h:mm AM" text in TextViews. convertStringTime2Hod turns that text into hour and minute
 * for the picker and the validation, and convertTimePickerReturn turns the picker's result back
 * into text. Saving checks the times, then SaveAlarmTask writes to DataSource off the UI thread,
 * broadcasts a create-alarm intent, and finishes with RESULT_OK.
 */
package com.syrelio.ergo.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.syrelio.ergo.controller.DataSource;
import com.syrelio.ergo.model.AlarmModel;
import com.syrelio.ergo.receiver.AlarmIntentReceiver;
import com.syrelio.ergo.util.CommonDefine;
import com.syrelio.ergo.util.CommonUtil;
import com.syrelio.ergo.view.component.CustomDialog;
import com.syrelio.ergo2.R;

/**
 * A single onClick handles every row and button by view id, and a single onTimeSet serves both
 * time fields, with currentMode telling it which field to write.
 */
public class SetReminderActivity extends Activity implements View.OnClickListener,
		CommonDefine, TimePickerDialog.OnTimeSetListener {
	private String tag = getClass().getName();

	private Button btn_back;
	private Button btn_done;

	private RelativeLayout end_time_layout;

	private TextView startTime;
	private TextView endTime;
	private TextView repeatTime;

	/**
	 * Repeat labels indexed by repeat count; updateNumberRepeat indexes this directly, so
	 * repeat_times must stay within its length.
	 */
	private String[] numberOfAlarm;
	private RelativeLayout layout_daily_reminder;
	private ToggleButton daily_reminder_toggle;
	private TextView selected_sound;

	private String soundUri;
	boolean daily_repeat;
	int repeat_times;

	private String[] sounds_name;
	/**
	 * Request code for the ringtone picker, matched in onActivityResult.
	 */
	private final int SELECT_SOUND = 1001;
	private final int SELECT_REPEAT = 1002;

	// Database support
	private DataSource dataSource;
	/**
	 * -1 means a new reminder; otherwise it is the stored alarm's id, and after an insert it holds
	 * the id the database returned.
	 */
	private int alarmID =-1;

	String[] am_pm_array = { "AM", "PM" };

	// For wheel handle
	private TimePickerDialog tpd;

	// is this start time or end time
	private Mode currentMode = Mode.START_TIME;
	
	/**
	 * Set by each row click; onTimeSet acts only on START_TIME and END_TIME and ignores the other
	 * two.
	 */
	enum Mode {
		START_TIME, END_TIME, REPEAT_TIMES, UNKNOWN
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_new_reminder);
		// Needs the layout already inflated, since it looks up containLayout.
		setbackground();

		// Load all strings from string resource
		Resources r = getResources();
		numberOfAlarm = r.getStringArray(R.array.reminder_repeat_times);
		sounds_name = r.getStringArray(R.array.reminder_sound_name);

		btn_back = (Button) findViewById(R.id.btn_back_reminder);
		btn_back.setOnClickListener(this);

		btn_done = (Button) findViewById(R.id.btn_done_reminder);
		btn_done.setOnClickListener(this);
		
		// start time
		RelativeLayout start_time = (RelativeLayout) findViewById(R.id.startTime_layout);
		start_time.setOnClickListener(this);
		// Each row has its own child with id right_text, so the lookup is scoped to the row to get
		// that row's value label.
		startTime = (TextView) start_time.findViewById(R.id.right_text);

		// end time
		end_time_layout = (RelativeLayout) findViewById(R.id.endTime_layout);
		end_time_layout.setOnClickListener(this);
		endTime = (TextView) end_time_layout.findViewById(R.id.right_text);

		// Repeat times
		RelativeLayout repeat_layout = (RelativeLayout) findViewById(R.id.repeatTimes_layout);
		repeat_layout.setOnClickListener(this);
		repeatTime = (TextView) repeat_layout.findViewById(R.id.right_text);

		// Daily repeat
		layout_daily_reminder = (RelativeLayout) findViewById(R.id.daily_reminder_layout);
		layout_daily_reminder.setOnClickListener(this);
		daily_reminder_toggle = (ToggleButton) layout_daily_reminder
				.findViewById(R.id.reminder_toggle);

		// Choose sound reminder
		RelativeLayout select_sound = (RelativeLayout) findViewById(R.id.select_sound_layout);
		select_sound.setOnClickListener(this);
		selected_sound = (TextView) select_sound.findViewById(R.id.right_text);

		// for start time and end time
		initWheel();
		
		// Load data from intent
		loadRemindDataFromIntent();
	}

	/**
	 * Does nothing for a null model. The extra keys must match the ones loadRemindDataFromIntent
	 * reads, which expects the daily flag as an int where 1 means on.
	 */
	public static final void startActivityForResultWithData(Activity act, int requestCode, AlarmModel am)
	{
		if(am==null){
			return;
		}
		
		Intent intent = new Intent(act, SetReminderActivity.class);
		intent.putExtra("com.syrelio.ergo.reminder_id", am.getId());
		intent.putExtra("com.syrelio.ergo.reminder_start", am.getStartTime());
		intent.putExtra("com.syrelio.ergo.reminder_end", am.getEndTime());
		intent.putExtra("com.syrelio.ergo.reminder_sound", am.getSound());
		intent.putExtra("com.syrelio.ergo.reminder_uri_string", am.getUriString());
		
		intent.putExtra("com.syrelio.ergo.reminder_daily", am.getDailyRemind());
		intent.putExtra("com.syrelio.ergo.reminder_repeat", am.getRepeatTime());
		intent.putExtra("com.syrelio.ergo.reminder_exercise", am.getExercise());
		act.startActivityForResult(intent, requestCode);

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == SELECT_SOUND) {

			if (resultCode == RESULT_OK && data != null) {
				Uri uri = (Uri) data.getExtras().get(
						RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
				// updateSound stores the URI string and shows a display name derived from it.
				updateSound(uri.toString());
			}
		}
	}
	
	private void setbackground(){
		// A missing preference counts as false, which selects the public-user background.
		boolean is_professional = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_professional", false);
		
		View containLayout = findViewById(R.id.containLayout);
		if (is_professional) {
			containLayout
					.setBackgroundResource(R.drawable.bg_all_nologo_professional);
		} else {
			containLayout
					.setBackgroundResource(R.drawable.bg_all_nologo_public_user);
		}
	}

	/**
	 * if there is no intent - finish.
	 */
	private void loadRemindDataFromIntent() {
		// Check extra data from intent
		String start_str;
		Intent intent = this.getIntent();
		if (intent == null) {
			finish();
		} else {
			exercise_name = intent.getStringExtra("com.syrelio.ergo.reminder_exercise");
			alarmID = intent.getIntExtra("com.syrelio.ergo.reminder_id", -1);
			// An id of -1 means create mode, so the header keeps its default text and the fields
			// get defaults.
			if(alarmID != -1){
				
				TextView lbl = (TextView) findViewById(R.id.lblHeader);
				lbl.setText(R.string.title_edit_reminder);
				
				start_str = intent.getStringExtra("com.syrelio.ergo.reminder_start");
				startTime.setText(start_str);

				String end_str = intent.getStringExtra("com.syrelio.ergo.reminder_end");
				endTime.setText(end_str);

				// A missing repeat count reads as 0, which hides the end-time row.
				repeat_times = intent.getIntExtra("com.syrelio.ergo.reminder_repeat", 0);
				updateNumberRepeat(repeat_times);

				int temp = intent.getIntExtra("com.syrelio.ergo.reminder_daily", 0);

				// Only 1 turns the toggle on; 0 or any other value leaves it off.
				boolean daily_remind = (temp == 1);

				daily_reminder_toggle.setChecked(daily_remind);

				String display_name = intent.getStringExtra("com.syrelio.ergo.reminder_sound");
				selected_sound.setText(display_name);

				// Only edit mode sets soundUri, so a new reminder keeps it null until a sound is
				// picked.
				soundUri = intent.getStringExtra("com.syrelio.ergo.reminder_uri_string");

			}
			else{
				// Initialzing start time and end time
				startTime.setText("6:30 AM");
				// An end time equal to the start passes saveAlarm's check, because only a start
				// strictly later than the end is rejected.
				endTime.setText("6:30 AM");
				repeat_times = 2;
				updateNumberRepeat(repeat_times);
			}
			
		}
	}

	private void initWheel(){
		// A placeholder at midnight, in 12-hour mode. Each click on a time row builds a fresh
		// dialog from that field's current value and replaces this one.
		tpd = new TimePickerDialog(SetReminderActivity.this, SetReminderActivity.this, 0, 0, false);
	}
	
	private void updateNumberRepeat(int repeat_time) {
		
		repeat_times = repeat_time;
		// With zero repeats the end time is hidden, and saveAlarm also skips the end-time check.
		if(repeat_times==0){
			end_time_layout.setVisibility(View.GONE);
		}else{
			end_time_layout.setVisibility(View.VISIBLE);	
		}
		// The count doubles as the label index, so a count of 2 shows the third label.
		repeatTime.setText(numberOfAlarm[repeat_times]);
	}

	private void updateSound(String uriString){
		
		soundUri = uriString;
		String sound_name = CommonUtil.getDisplayNameFromUri(this, soundUri);
		selected_sound.setText(sound_name);
		
	}
	
	// Collect all string and transform to int[2] {hour,minute}
	private int[] convertStringTime2Hod(String input) {

		int[] ret = new int[2]; // hour of day and minute

		// Synch with am_pm_array => there are only two value in here
		if (input == null || input.length() < 7) {
			// Returns {0,0} for null or anything shorter than "h:mm AM" (7 characters).
			return ret;
		}

		// input format (including space)
		// hh:mm XM ; display hh first to read better

		int len = input.length();
		// parse am/pm
		String am = input.substring(len - 2);

		// parse minute
		int minute = Integer.parseInt(input.substring(len - 5, len - 3));

		// parse hour 0-23
		int hour = Integer.parseInt(input.substring(0, len - 6));

		// Fields are read from the end. For "10:05 PM" (length 8) the marker is "PM", the minute
		// is "05" and the hour is "10", giving 22:05. For "12:15 AM" the hour becomes 24, and the
		// modulo below turns it into 0. Non-digit text throws NumberFormatException.
		if (am.equalsIgnoreCase(am_pm_array[0]) && hour == 12) {
			hour += 12;
		} else if (am.equalsIgnoreCase(am_pm_array[1]) && hour != 12) {
			hour += 12;
		}
		hour %= 24;

		ret[0] = hour; // return value
		ret[1] = minute;

		return ret;
	}

	// hourOfDay in 24h format
	private String convertTimePickerReturn(int hourOfDay, int minute) {

		StringBuilder bld = new StringBuilder();
		int isAM = 0; // default index input of am_pm_array
		// Converts 24-hour time to 12-hour: 14:30 becomes "2:30 PM", 12 stays 12 PM, and 0:05
		// becomes "12:05 AM". Minutes are padded to two digits while the hour is not, which
		// matches the parser's layout counted from the end.
		if (hourOfDay > 12) {
			isAM = 1;
			hourOfDay -= 12;
		} else if (hourOfDay == 12) {
			isAM = 1;
		} else if (hourOfDay == 0) {
			hourOfDay = 12;
		}
		bld.append(hourOfDay).append(":")
				.append(minute < 10 ? "0" + minute : minute).append(" ")
				.append(am_pm_array[isAM]);

		return bld.toString();

	}

	private void changeMode(Mode newMode) {
		currentMode = newMode;
	}

	private String exercise_name;

	/**
	 * Shows the saving dialog on the UI thread, does the database write and broadcast in the
	 * background, then dismisses and returns to the caller.
	 */
	class SaveAlarmTask extends AsyncTask<Void, Void, Void> {
		CustomDialog pd;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(pd==null){
				pd = new CustomDialog(SetReminderActivity.this);
				pd.setDialogType(11,R.string.dialog_saving);
			}
			
			pd.show();
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			
			dataSource = DataSource.getInstanceOfDataSource();
			// Builds the model from the on-screen text and fields; daily_repeat was refreshed from
			// the toggle in saveAlarm before this task started.
			AlarmModel am = new AlarmModel(alarmID, (String) startTime.getText(),
					(String) endTime.getText(), repeat_times, daily_repeat,
					(String) selected_sound.getText(), soundUri, true,
					exercise_name);

			if (alarmID != -1) {
				dataSource.updateAlarm(am);
			} else {

				// The returned id is put on the model so the broadcast alarm intent carries it.
				alarmID = dataSource.insertAlarm(am);
				am.setId(alarmID);
				
			}
			Log.w(tag, String.valueOf(alarmID));

			// We get now all the data => going to set the alarm
			Intent intent = AlarmIntentReceiver.getAlarmIntent(am,
					AlarmIntentReceiver.Action.CREATE_ALARM);

			// Broadcast the intent to the alarm receiver
			sendBroadcast(intent);
			
			// close data source after finish it
			dataSource.close();
	        
	        return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// viewListAlarm sets RESULT_OK and finishes, so the caller reloads its list only after
			// the write is done.
			pd.dismiss();
			viewListAlarm();
		}

	}
	
	private void saveAlarm(){
		int[] start_arr = convertStringTime2Hod((String) startTime.getText());
		// Reads the toggle here so the background task sees its current state.
		daily_repeat = daily_reminder_toggle.isChecked();

		

		// Save data to database
		int[] end_arr;
		end_arr = convertStringTime2Hod((String) endTime.getText());
		if (repeat_times != 0) {
			// Compares the hour first, then the minute, in 24-hour form. Start 9:00 AM (9,0)
			// against end 8:30 AM (8,30) is rejected. A span across midnight, such as 10 PM to 1
			// AM, is also rejected.
			if ((start_arr[0] > end_arr[0])
					|| (start_arr[0] == end_arr[0]
							&& start_arr[1] > end_arr[1])) {
				Toast.makeText(
						SetReminderActivity.this,
						R.string.msg_add_reminder_end_time_error,
						Toast.LENGTH_SHORT).show();
				
				return;
			}
		}

		// Reached only when there are no repeats or the times are in order.
		new SaveAlarmTask().execute();
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_back_reminder:
			viewListAlarm();
			break;
		case R.id.btn_done_reminder:
			saveAlarm();
			break;
		case R.id.startTime_layout:
			
			changeMode(Mode.START_TIME);
			int[] time = convertStringTime2Hod((String) startTime.getText());
			// Opens at the field's current value, in 12-hour display; onTimeSet writes the choice
			// back.
			tpd = new TimePickerDialog(SetReminderActivity.this, SetReminderActivity.this, time[0], time[1], false);
			tpd.show();
			
			break;
		case R.id.endTime_layout:
			changeMode(Mode.END_TIME);
			time = convertStringTime2Hod((String) endTime.getText());
			tpd = new TimePickerDialog(SetReminderActivity.this, SetReminderActivity.this, time[0], time[1], false);
			tpd.show();
			break;

		case R.id.repeatTimes_layout:
			changeMode(Mode.REPEAT_TIMES);
			// The Activity's managed-dialog mechanism builds this through onCreateDialog.
			showDialog(SELECT_REPEAT);
			break;
		case R.id.daily_reminder_layout:
			changeMode(Mode.UNKNOWN);
			// A click anywhere on the row flips the toggle and keeps daily_repeat in step with it.
			daily_repeat = !daily_reminder_toggle.isChecked();
			daily_reminder_toggle.setChecked(daily_repeat);
			break;
		case R.id.select_sound_layout:
			changeMode(Mode.UNKNOWN);
			
			// Lists notification sounds with the silent and default entries hidden; the pick comes
			// back through onActivityResult.
			Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE,
					RingtoneManager.TYPE_NOTIFICATION);
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, false);

			startActivityForResult(intent, SELECT_SOUND);
			break;

		default:
			changeMode(Mode.UNKNOWN);
			break;
		}
	}

	private void viewListAlarm(){
		// Returns RESULT_OK on back as well as after a save, so the caller handles both the same
		// way.
		setResult(Activity.RESULT_OK);
		finish();
	}
	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog dialog = null;
		switch (id) {
		case SELECT_SOUND:
			AlertDialog.Builder sound_builder = new AlertDialog.Builder(this);
			sound_builder.setTitle("Select sound");
			sound_builder.setSingleChoiceItems(sounds_name, 0,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							soundUri = sounds_name[item];
							selected_sound.setText(soundUri);
							dialog.dismiss();
						}
					});
			sound_builder.setCancelable(true);
			dialog = sound_builder.create();
			break;
		case SELECT_REPEAT:
			AlertDialog.Builder repeat_builder = new AlertDialog.Builder(this);
			repeat_builder.setTitle(getString(R.string.repeat));
			repeat_builder.setSingleChoiceItems(numberOfAlarm, 0,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							// The chosen index becomes the repeat count directly, in step with the
							// label index.
							updateNumberRepeat(item);
							dialog.dismiss();
						}
					});
			repeat_builder.setCancelable(true);
			dialog = repeat_builder.create();
			break;
		}

		return dialog;
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		
		String ret_Str = convertTimePickerReturn(hourOfDay, minute);
		// currentMode was set by the row click just before the picker opened, which routes the
		// result to the right field.
		switch (currentMode) {
		case START_TIME:
			// set start time
			startTime.setText(ret_Str);
	
			break;
		case END_TIME:
			// set end time
			endTime.setText(ret_Str);
	
			break;
		default:
			break;
		}
	}
}
