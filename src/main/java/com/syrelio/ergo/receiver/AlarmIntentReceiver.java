/*
 * Schedules, fires and cancels exercise reminders through AlarmManager with one broadcast action
 * whose extras carry the whole reminder and an Action code. onReceive rebuilds an AlarmModel from
 * the extras with readIntentData. CREATE_ALARM schedules the next start. ALARM_RAISE plays the
 * sound, posts a notification and may reschedule or cancel. Any other code cancels. Every
 * PendingIntent is keyed by the reminder id, so one reminder can be scheduled or cancelled without
 * touching the others.
 */
package com.syrelio.ergo.receiver;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import com.syrelio.ergo.controller.DataSource;
import com.syrelio.ergo.model.AlarmModel;
import com.syrelio.ergo.service.RelauchService;
import com.syrelio.ergo.util.CommonUtil;
import com.syrelio.ergo2.R;

import java.util.Calendar;

public class AlarmIntentReceiver extends BroadcastReceiver {

	/**
	 * Intent EXTRAs.
	 */
	public static final String EXTRA_REMINDER_ID = "com.syrelio.ergo.reminder_id";
	public static final String EXTRA_REMINDER_START_TIME = "com.syrelio.ergo.reminder_start";
	public static final String EXTRA_REMINDER_END_TIME = "com.syrelio.ergo.reminder_end";
	public static final String EXTRA_REMINDER_DAILY = "com.syrelio.ergo.reminder_daily";
	public static final String EXTRA_REMINDER_REPEAT = "com.syrelio.ergo.reminder_repeat";
	public static final String EXTRA_REMINDER_SOUND = "com.syrelio.ergo.reminder_sound";
	public static final String EXTRA_REMINDER_URI_STRING = "com.syrelio.ergo.reminder_uri_string";
	public static final String EXTRA_REMINDER_EXERCISE = "com.syrelio.ergo.reminder_exercise";
	public static final String EXTRA_ACTION = "com.syrelio.ergo.reminder_action";
	/**
	 * Static, so it lasts across onReceive calls in the process; playSound sets it while a sound
	 * plays, and the completion listener clears it.
	 */
	private static boolean alarmPlaying = false;

	public static enum Action {
		CANCEL_ALARM(-1), CREATE_ALARM(0), ALARM_RAISE(1);
		final int id;

		private Action(int _id) {
			id = _id;
		}

		/**
		 * Maps 0 to CREATE_ALARM and 1 to ALARM_RAISE; any other value, including the -1 used when
		 * the extra is missing, becomes CANCEL_ALARM. It is an instance method, so callers reach
		 * it through CANCEL_ALARM.
		 */
		private Action getActionByID(int _id) {
			Action ret = Action.CANCEL_ALARM;
			switch (_id) {
			case 0:
				ret = Action.CREATE_ALARM;
				break;
			case 1:
				ret = Action.ALARM_RAISE;
				break;
			}
			return ret;
		}
	};

	private final String tag = this.getClass().getName();
	private Context context;
	private AlarmModel alarm_model;
	private Action action;
	private final int NOTIFICATION_REQUEST_CODE = 1000;
	private final long delay_time = 0;
	/**
	 * One hour in milliseconds; a repeat time of 3 gives a 10,800,000 ms interval, and because
	 * this is a long the product cannot overflow int.
	 */
	private final long repeat_space = 60 * 60 * 1000;

	/**
	 * A missing id becomes -1 and missing strings become null, and onReceive checks for both;
	 * missing daily and repeat values become 0.
	 */
	private void readIntentData(Intent i) {

		int alarmID = i.getIntExtra(EXTRA_REMINDER_ID, -1);
		String startTime = i.getStringExtra(EXTRA_REMINDER_START_TIME);
		String endTime = i.getStringExtra(EXTRA_REMINDER_END_TIME);
		int dailyRemind = i.getIntExtra(EXTRA_REMINDER_DAILY, 0);
		int repeatTime = i.getIntExtra(EXTRA_REMINDER_REPEAT, 0);

		String notifySound = i.getStringExtra(EXTRA_REMINDER_SOUND);
		String uriString = i.getStringExtra(EXTRA_REMINDER_URI_STRING);
		String exerciseName = i.getStringExtra(EXTRA_REMINDER_EXERCISE);
		action = Action.CANCEL_ALARM.getActionByID(i.getIntExtra(EXTRA_ACTION,
				-1));
		alarm_model = new AlarmModel(alarmID, startTime, endTime, repeatTime,
				dailyRemind, notifySound, uriString, 1, exerciseName);

	}

	/**
	 * A repeat time of 0 means a one-shot reminder, so it counts as expired at once. Otherwise it
	 * expires when the next repeat would pass the end time: with repeat 2, now 16:30 and end
	 * 18:00, next_occur is 18:30, which is later, so it expires.
	 */
	private boolean isAlarmExpired() {
		boolean ret = false;
		if (alarm_model.getRepeatTime() == 0)
			ret = true;// daily only one time
		else {
			long next_occur = System.currentTimeMillis()
					+ alarm_model.getRepeatTime() * repeat_space - delay_time;
			Calendar ca = CommonUtil.getTimeinCurrentDayFromString(alarm_model
					.getEndTime());
			long real_end = ca.getTimeInMillis();
			if (real_end < next_occur) {
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * Removes the reminder from AlarmManager. Only an expired one (from ALARM_RAISE) is saved as
	 * off here; a CANCEL_ALARM broadcast leaves the row as its sender stored it, so the time-change
	 * pass that cancels and then creates again keeps it on. Extras take no part in
	 * PendingIntent matching, so this CANCEL_ALARM intent still matches the one registered with
	 * ALARM_RAISE, by action and reminder id.
	 */
	private void cancelAlarm(AlarmManager am) {
		alarm_model.setOn(false);
		boolean expired = action == Action.ALARM_RAISE;
		action = Action.CANCEL_ALARM;
		DataSource ds = DataSource.getInstanceOfDataSource();
		if (expired)
			ds.updateAlarm(alarm_model);
		ds.close();
		PendingIntent pi = getPendingIntent();
		am.cancel(pi);
	}

	/**
	 * At raise time today's start has already passed, so startAlarm moves it to tomorrow: a
	 * reminder that started at 08:00 is set again for 08:00 the next day.
	 */
	private void renewAlarm(AlarmManager am) {
		action = Action.ALARM_RAISE;
		startAlarm(am);
	}

	private void startAlarm(AlarmManager am) {

		Calendar current = Calendar.getInstance();
		Calendar start = CommonUtil.getTimeinCurrentDayFromString(alarm_model
				.getStartTime());
		// A start already passed today moves to tomorrow: at 09:15 a start of 08:00 goes to the
		// next day, while 10:00 stays today.
		if (start.before(current)) {
			start.add(Calendar.DATE, 1);
		}

		// Calendar.MONTH is zero-based.
		Log.w(tag, " set alarm " + alarm_model.getId() + " " + start.get(Calendar.MONTH)
				+ " " + start.get(Calendar.DAY_OF_MONTH) + " " + start.get(Calendar.HOUR) + " "
				+ start.get(Calendar.MINUTE) + " " + start.get(Calendar.AM_PM));

		long startTime = start.getTimeInMillis();
		action = Action.ALARM_RAISE;
		PendingIntent pi = getPendingIntent();

		// With repeat 0 the alarm wakes once; otherwise it repeats every repeat-time hours, and
		// the ALARM_RAISE branch decides when the series ends.
		if (alarm_model.getRepeatTime() == 0) {
			am.set(AlarmManager.RTC_WAKEUP, startTime, pi);
		} else
			am.setRepeating(AlarmManager.RTC_WAKEUP, startTime,
					alarm_model.getRepeatTime() * repeat_space, pi);
	}

	/**
	 * The request code is the reminder id, and FLAG_CANCEL_CURRENT drops any earlier PendingIntent
	 * for that id, so the new one carries the current extras.
	 */
	private PendingIntent getPendingIntent() {
		Intent intent = getAlarmIntent(alarm_model, action);
		PendingIntent pi = PendingIntent.getBroadcast(context,
				alarm_model.getId(), intent, PendingIntent.FLAG_CANCEL_CURRENT);
		return pi;
	}

	/**
	 * Create an {@link Intent} used with this broadcast receiver.
	 * 
	 * @param am
	 *            the reminder to be added to the intent's extras.
	 * @param action
	 *            the action to be added to the intent's extras.
	 * @return the intent.
	 */
	public static final Intent getAlarmIntent(AlarmModel am, Action action) {
		// The keys written here must match readIntentData one for one; a key present on only one
		// side arrives as null or as the default.
		Intent intent = new Intent("com.syrelio.ergo.start_alarm");
		intent.putExtra(EXTRA_REMINDER_ID, am.getId());
		intent.putExtra(EXTRA_REMINDER_START_TIME, am.getStartTime());
		intent.putExtra(EXTRA_REMINDER_END_TIME, am.getEndTime());
		intent.putExtra(EXTRA_REMINDER_DAILY, am.getDailyRemind());
		intent.putExtra(EXTRA_REMINDER_REPEAT, am.getRepeatTime());
		intent.putExtra(EXTRA_REMINDER_SOUND, am.getSound());
		intent.putExtra(EXTRA_REMINDER_URI_STRING, am.getUriString());
		intent.putExtra(EXTRA_REMINDER_EXERCISE, am.getExercise());
		intent.putExtra(EXTRA_ACTION, action.id);
		return intent;
	}

	private void alarm() {
		playSound();
		setNotify();
	};

	private void setNotify() {
		NotificationManager notifyManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		int icon = R.drawable.ic_launcher;
		long when = System.currentTimeMillis();

		Resources r = context.getResources();

		@SuppressWarnings("deprecation")
		Notification notification = new Notification(icon, r.getString(R.string.reminder_notify_ticker_text), when);

		// Tapping starts RelauchService; because the request code is fixed, every reminder shares
		// this one PendingIntent.
		Intent intent = new Intent(context, RelauchService.class);

		String conten_text = alarm_model.getExercise();
		PendingIntent pendingIntent = PendingIntent.getService(
				context,
				NOTIFICATION_REQUEST_CODE,
				intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(context,
				r.getString(R.string.reminder_notify_text), conten_text,
				pendingIntent);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// The reminder id serves as the notification id, so a later raise of the same reminder
		// replaces its earlier notification.
		notifyManager.notify(alarm_model.getId(), notification);
	}

	/**
	 * No URI string, or a URI that MediaPlayer.create cannot open, means no sound. While
	 * alarmPlaying is set, a new player is released without playing.
	 */
	private void playSound() {
		Uri uri = null;
		if (alarm_model.getUriString() != null) {
			uri = Uri.parse(alarm_model.getUriString());
			if (uri != null) {
				MediaPlayer mp = MediaPlayer.create(context, uri);
				AudioManager audioManager = (AudioManager) context
						.getSystemService(Context.AUDIO_SERVICE);
				int volume = audioManager
						.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
				if (mp != null) {
					mp.setVolume(volume, volume);
					mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							mp.release();
							alarmPlaying = false;
						}
					});

					if (!alarmPlaying) {
						alarmPlaying = true;
						mp.start();
					} else {
						mp.release();
					}
				}

			}
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		this.context = context;

		readIntentData(intent);
		// Returns early when the extras lack a reminder id or a start time, since scheduling needs
		// both.
		if (alarm_model.getId() == -1 || alarm_model.getStartTime() == null)
			return;

		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);

		switch (action) {

		case CREATE_ALARM:
			action = Action.ALARM_RAISE;
			startAlarm(am);
			break;
		case ALARM_RAISE:
			alarm();
			// A repeating reminder that has not expired needs nothing more here, because
			// AlarmManager keeps repeating it. An expired one is cancelled when daily remind is 0
			// and moved to tomorrow otherwise.
			if (isAlarmExpired()) {
				if (alarm_model.getDailyRemind() == 0)// only remind one time
					cancelAlarm(am);
				else
					renewAlarm(am);
			}
			break;

		default:
			cancelAlarm(am);
			break;
		}
	}

}
