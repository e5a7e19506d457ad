/*
 * Registers the reminders again with AlarmIntentReceiver after a clock change, a time-zone change
 * or boot. It reads the reminder list once and closes the data source. For clock and zone changes
 * it sends CANCEL_ALARM for each reminder that is on, and then, for every action, CREATE_ALARM for
 * each.
 */
package com.syrelio.ergo.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syrelio.ergo.controller.DataSource;
import com.syrelio.ergo.model.AlarmModel;

import java.util.ArrayList;

public class TimeChangeReceiver extends BroadcastReceiver {

	private final String tag = this.getClass().getName();

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action
				.equalsIgnoreCase(android.content.Intent.ACTION_TIME_CHANGED)
				|| action
						.equalsIgnoreCase(android.content.Intent.ACTION_TIMEZONE_CHANGED)
				|| action.equals(Intent.ACTION_BOOT_COMPLETED)) {
			DataSource ds = DataSource.getInstanceOfDataSource();
			ArrayList<AlarmModel> list_remind = ds
					.getAlarmListByExerciseName(null);
			ds.close();

			if (action.equalsIgnoreCase(android.content.Intent.ACTION_TIME_CHANGED)
					|| action
							.equalsIgnoreCase(android.content.Intent.ACTION_TIMEZONE_CHANGED)) {
				/**
				 * if action is change of time or change of timezone, then we
				 * have to cancel the old alarm
				 */
				for (AlarmModel am : list_remind) {
					if (am.getOn() == 1) {
						Intent alarm_intent = AlarmIntentReceiver
								.getAlarmIntent(am, AlarmIntentReceiver.Action.CANCEL_ALARM);
						context.sendBroadcast(alarm_intent,
								"android.permission.ALLOW_BROADCAST");
					}
				}
			}

			// On boot only this pass runs, since AlarmManager keeps no alarms across a restart;
			// CREATE_ALARM works out each start again from the current local time.
			for (AlarmModel am : list_remind) {
				if (am.getOn() == 1) {
					Intent alarm_intent = AlarmIntentReceiver.getAlarmIntent(am,
							AlarmIntentReceiver.Action.CREATE_ALARM);
					context.sendBroadcast(alarm_intent,
							"android.permission.ALLOW_BROADCAST");
				}
			}
		}
	}
}
