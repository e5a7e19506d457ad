/*
 * Robolectric tests that drive the exercise and reminder screens through the main activity's first
 * tab, with a fresh database for each test. setUp stores the logged-in flag before starting
 * MainActivity, and home is the tab's activity. Helpers chain the screens: openExercises,
 * openDetail, openReminder, pickTime and pickRepeat, then done. done presses Done and calls
 * showList, which hands RESULT_OK back to home and waits for the reload. The tests check the list
 * rows, the AlarmModel rows read through DataSource, and the shadow AlarmManager's alarms and
 * posted notifications.
 */
package com.syrelio.ergo;

import static com.syrelio.ergo.TestSupport.idle;
import static com.syrelio.ergo.TestSupport.startMain;
import static com.syrelio.ergo.TestSupport.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.syrelio.ergo.controller.DataSource;
import com.syrelio.ergo.model.AlarmModel;
import com.syrelio.ergo.model.ItemListModel;
import com.syrelio.ergo.service.RelauchService;
import com.syrelio.ergo.view.BaseActivity;
import com.syrelio.ergo.view.MainActivity;
import com.syrelio.ergo.view.SetReminderActivity;
import com.syrelio.ergo2.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExerciseReminderTest {
	private static final long HOUR = 60 * 60 * 1000L;
	private Application app;
	private ActivityController<MainActivity> main;
	private BaseActivity home;
	private ShadowAlarmManager alarms;
	private ViewPager pages;

	@Before
	public void setUp() throws Exception {
		TestSupport.newDatabase();
		app = RuntimeEnvironment.getApplication();
		alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// Committed before startMain, so the flag is already stored when MainActivity starts.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("is_login", true).commit();
		main = startMain();
		home = tab(main.get());
	}

	/** The exercise's animation is stopped before the next test. */
	@After
	public void stopAnimation() throws Exception {
		if (pages != null)
			TestSupport.stopAnimation(pages);
	}

	@Test
	public void exerciseListAndDetail() throws Exception {
		ListView list = openExercises();
		assertEquals(3, list.getAdapter().getCount());
		ItemListModel row = (ItemListModel) list.getAdapter().getItem(1);
		assertEquals("Shoulder roll", row.getText());
		assertNotNull(row.getBitmap());
		openDetail(list);
		// A null latest toast means no toast was shown while the detail opened.
		assertNull("an asset failed to open", ShadowToast.getTextOfLatestToast());
		ViewPager pager = (ViewPager) home.findViewById(R.id.viewPager_excercise);
		assertEquals(2, pager.getAdapter().getCount());
		ViewGroup dots = (ViewGroup) home.findViewById(R.id.layout_pageControler);
		assertEquals(2, dots.getChildCount());
		ImageView frame = (ImageView) ((ViewGroup) pager.getChildAt(0).findViewById(R.id.layout_illustrated_exercise)).getChildAt(0);
		Bitmap first = ((BitmapDrawable) frame.getDrawable()).getBitmap();
		// Waits until the first frame's bitmap is replaced, which shows the exercise animation is
		// advancing.
		TestSupport.waitFor(() -> ((BitmapDrawable) frame.getDrawable()).getBitmap() != first);
		pager.setCurrentItem(1);
		// Moving to page 1 must give dot 1 the selected drawable.
		assertEquals(R.drawable.circle_controler_select, shadowOf(((ImageView) dots.getChildAt(1)).getDrawable()).getCreatedFromResId());
		home.findViewById(R.id.btnBack).performClick();
	}

	@Test
	public void addReminderStoresRowAndSchedulesAlarm() throws Exception {
		SetReminderActivity set = openReminder();
		pickTime(set, R.id.startTime_layout, 7, 15);
		// Repeat item 2 is the one shown as "Every 2 hours" and scheduled with a two-hour
		// interval.
		pickRepeat(set, 2);
		pickTime(set, R.id.endTime_layout, 19, 0);
		ListView list = done(set);
		View row = list.getChildAt(0);
		assertEquals("7:15 AM - 7:00 PM", ((TextView) row.findViewById(R.id.lblAlarmTime)).getText().toString());
		assertEquals("Every 2 hours", ((TextView) row.findViewById(R.id.lblRepeatTime)).getText().toString());
		assertEquals("Neck stretch", ((TextView) row.findViewById(R.id.lblDetail)).getText().toString());
		assertTrue(((ToggleButton) row.findViewById(R.id.toggleBttRemindOn)).isChecked());
		ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(2 * HOUR, alarm.getIntervalMs());
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.getTriggerAtMs());
		assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
		assertEquals(15, at.get(Calendar.MINUTE));
		// The first trigger must be the next 7:15 to come, somewhere in the following 24 hours.
		long ahead = alarm.getTriggerAtMs() - System.currentTimeMillis();
		assertTrue(ahead > 0 && ahead <= 24 * HOUR);
	}

	@Test
	public void endTimeBeforeStartIsRefused() throws Exception {
		SetReminderActivity set = openReminder();
		pickTime(set, R.id.startTime_layout, 10, 0);
		pickTime(set, R.id.endTime_layout, 9, 0);
		set.findViewById(R.id.btn_done_reminder).performClick();
		idle();
		// Ending at 9:00 after a 10:00 start must show the error toast, keep the screen open, and
		// neither store nor schedule anything.
		assertEquals(set.getString(R.string.msg_add_reminder_end_time_error), ShadowToast.getTextOfLatestToast());
		assertFalse(set.isFinishing());
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		assertTrue(DataSource.getInstanceOfDataSource().getAlarmListByExerciseName(null).isEmpty());
	}

	@Test
	public void firingPostsNotificationThatRelaunchesTheApp() throws Exception {
		SetReminderActivity set = openReminder();
		// Item 0 makes a one-off reminder, which the firing check below relies on.
		pickRepeat(set, 0);
		done(set);
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		idle();
		List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals(1, posted.size());
		assertEquals("Neck stretch", posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// a one-off reminder has expired: its alarm is gone and it is stored as off
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		assertEquals(0, DataSource.getInstanceOfDataSource().getAlarmListByExerciseName(null).get(0).getOn());
		// While MainActivity is alive the notification leads back to it; after it is destroyed, it
		// leads to SplashActivity.
		assertEquals(MainActivity.class.getName(), tap(posted.get(0)));
		main.pause().stop().destroy();
		assertEquals(SplashActivity.class.getName(), tap(posted.get(0)));
	}

	@Test
	public void toggleAndDelete() throws Exception {
		ListView list = done(openReminder());
		View row = list.getChildAt(0);
		row.findViewById(R.id.toggleLayout).performClick();
		// The toggle's alarm change completes asynchronously, so the test waits for it instead of
		// asserting at once.
		TestSupport.waitFor(() -> alarms.getScheduledAlarms().isEmpty());
		assertFalse(((ToggleButton) row.findViewById(R.id.toggleBttRemindOn)).isChecked());
		assertEquals(0, storedAlarm().getOn());
		row.findViewById(R.id.toggleLayout).performClick();
		TestSupport.waitFor(() -> alarms.getScheduledAlarms().size() == 1);
		assertEquals(1, storedAlarm().getOn());
		// The row must be checked before Delete removes it from the list, the alarm manager and
		// the database.
		row.findViewById(R.id.checkLayout).performClick();
		row.findViewById(R.id.btnDelete).performClick();
		idle();
		assertEquals(0, list.getAdapter().getCount());
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		assertTrue(DataSource.getInstanceOfDataSource().getAlarmListByExerciseName(null).isEmpty());
	}

	@Test
	public void timeChangeKeepsRemindersOn() throws Exception {
		done(openReminder());
		// After the time-change broadcast the reminder must still have exactly one scheduled
		// alarm.
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
		idle();
		assertEquals(1, alarms.getScheduledAlarms().size());
		home.findViewById(R.id.img_add_remind).performClick();
		IntentForResult add = shadowOf(home).getNextStartedActivityForResult();
		// Opening the reminder screen and going back must still leave the row's toggle on.
		Robolectric.buildActivity(SetReminderActivity.class, add.intent).setup().get().findViewById(R.id.btn_back_reminder).performClick();
		ListView list = showList();
		assertTrue(((ToggleButton) list.getChildAt(0).findViewById(R.id.toggleBttRemindOn)).isChecked());
	}

	@Test
	public void listReloadLeavesShownRowsAloneUntilItReturns() throws Exception {
		ListView list = done(openReminder());
		home.findViewById(R.id.img_add_remind).performClick();
		SetReminderActivity set = Robolectric.buildActivity(SetReminderActivity.class, shadowOf(home).getNextStartedActivityForResult().intent).setup().get();
		set.findViewById(R.id.btn_done_reminder).performClick();
		TestSupport.waitFor(() -> set.isFinishing());
		// the reload's background part runs, then the list on the main thread: until the result is
		// posted back, the adapter must hold the rows that the list shows (ListView throws otherwise)
		List<Runnable> background = new ArrayList<>();
		// AsyncTask work is collected instead of run, so the test controls when the reload's
		// background part executes.
		ShadowPausedAsyncTask.overrideExecutor(background::add);
		shadowOf(home).receiveResult(new Intent(home, SetReminderActivity.class), Activity.RESULT_OK, null);
		background.get(0).run();
		// After only the background part has run, the adapter must still report as many rows as
		// the list shows.
		assertEquals(list.getCount(), list.getAdapter().getCount());
		// Idling delivers the reload result, and the list then holds both reminders.
		idle();
		assertEquals(2, list.getAdapter().getCount());
	}

	private ListView openExercises() throws Exception {
		home.findViewById(R.id.btnExercise).performClick();
		ListView list = (ListView) home.findViewById(R.id.lv_exercise);
		TestSupport.waitFor(() -> list.getVisibility() == View.VISIBLE);
		return list;
	}

	private void openDetail(ListView list) throws Exception {
		// Clicks item 0, which is the exercise titled "Neck stretch", and waits until the detail
		// screen shows that title.
		shadowOf(list).performItemClick(0);
		TestSupport.waitFor(() -> home.findViewById(R.id.lblTitle_detail_exercise) != null
				&& "Neck stretch".equals(((TextView) home.findViewById(R.id.lblTitle_detail_exercise)).getText().toString()));
		pages = (ViewPager) home.findViewById(R.id.viewPager_excercise);
	}

	/** Exercises, the first one, its bell: the reminder list opens the reminder screen. */
	private SetReminderActivity openReminder() throws Exception {
		openDetail(openExercises());
		home.findViewById(R.id.img_add_remind).performClick();
		IntentForResult add = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(SetReminderActivity.class.getName(), add.intent.getComponent().getClassName());
		return Robolectric.buildActivity(SetReminderActivity.class, add.intent).setup().get();
	}

	private void pickTime(SetReminderActivity set, int row, int hour, int minute) {
		set.findViewById(row).performClick();
		// The row click opens a TimePickerDialog, which is the latest dialog; OK on it applies the
		// time.
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(hour, minute);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private void pickRepeat(SetReminderActivity set, int item) {
		set.findViewById(R.id.repeatTimes_layout).performClick();
		// The repeat row opens a list dialog, and clickOnItem picks one of its entries by
		// position.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
	}

	/** Done, then the list shows what the reminder screen stored. */
	private ListView done(SetReminderActivity set) throws Exception {
		set.findViewById(R.id.btn_done_reminder).performClick();
		TestSupport.waitFor(() -> set.isFinishing());
		return showList();
	}

	/** The reminder screen returns: the list reloads, and the reload ends. */
	private ListView showList() throws Exception {
		shadowOf(home).receiveResult(new Intent(home, SetReminderActivity.class), Activity.RESULT_OK, null);
		ListView list = (ListView) home.findViewById(R.id.listView_alarm);
		// The reload runs as background tasks, so those finish first, and then the list must be
		// visible with at least one row.
		TestSupport.waitForTasks();
		TestSupport.waitFor(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() > 0);
		return list;
	}

	private AlarmModel storedAlarm() {
		// Returns the first stored alarm, which is the only one in these tests.
		return DataSource.getInstanceOfDataSource().getAlarmListByExerciseName(null).get(0);
	}

	/** Taps the notification and runs the service it starts; returns the activity that service opens. */
	private String tap(Notification notification) throws Exception {
		// Clearing first ensures the service and activity read below are the ones started by this
		// tap.
		shadowOf(app).clearStartedServices();
		shadowOf(app).clearNextStartedActivities();
		notification.contentIntent.send();
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(RelauchService.class.getName(), service.getComponent().getClassName());
		// The started service is built and run by hand, because Robolectric only records the
		// start.
		Robolectric.buildService(RelauchService.class, service).create().startCommand(0, 1);
		TestSupport.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
	}
}
