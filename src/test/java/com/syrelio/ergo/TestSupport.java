/*
 * Helpers shared by the Robolectric tests. They keep one local HTTP server for the whole JVM and
 * empty it per test, clear the app's database singleton, and pump the main looper while the app's
 * own threads and AsyncTasks run. They also launch and drive the app's screens. waitFor is the
 * core: the launch helpers, waitForTasks and the tests call it after starting work that ends on
 * another thread, and most driving helpers end with idle so posted work runs.
 */
package com.syrelio.ergo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.syrelio.ergo.controller.DataSource;
import com.syrelio.ergo.controller.MySQLiteHelper;
import com.syrelio.ergo.util.CommonUtil;
import com.syrelio.ergo.view.BaseActivity;
import com.syrelio.ergo.view.MainActivity;
import com.syrelio.ergo.view.PagerExerciseAdapter;

import java.lang.reflect.Field;
import java.net.URI;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import stubs.BackendStandIn;

/** Shared by the tests: the backend stand-in, a fresh database, waiting for the app's threads, and driving its screens. */
public final class TestSupport {
	/**
	 * Static, so the server and its port outlive single tests and are shared by every test class
	 * in the JVM.
	 */
	private static BackendStandIn backend;

	private TestSupport() {
	}

	/** The stand-in on the port of the ergo.server.url setting, started once; what it holds is cleared. */
	public static synchronized BackendStandIn backend() throws Exception {
		if (backend == null)
			backend = BackendStandIn.start(URI.create(System.getProperty("ergo.server.url")).getPort(), null);
		// Every public Map or List field is cleared by reflection, so records, images, tokens and
		// posted texts from an earlier test are gone; the int field port is neither and stays.
		for (Field f : BackendStandIn.class.getFields())
			if (f.get(backend) instanceof java.util.Map)
				((java.util.Map<?, ?>) f.get(backend)).clear();
			else if (f.get(backend) instanceof java.util.List)
				((java.util.List<?>) f.get(backend)).clear();
		return backend;
	}

	/** Runs the action while the stand-in refuses (status 1, id 0) each new record of that table past the first kept ones. */
	public static void refusing(String table, int kept, Callable<?> action) throws Exception {
		// table is the name of one of the server's public map fields, such as profiles.
		Field f = BackendStandIn.class.getField(table);
		f.setAccessible(true);
		Object held = f.get(backend);
		// The replacement starts empty and refuses a put once it holds kept records. With kept 1,
		// the first record added during the action gets id 1, and the next put throws, which the
		// server's catch answers with status 1 and id 0. Records held before are not seen during
		// the action.
		f.set(backend, new ConcurrentHashMap<Integer, Map<String, String>>() {
			@Override
			public Map<String, String> put(Integer id, Map<String, String> record) {
				if (size() >= kept)
					throw new IllegalStateException("refused");
				return super.put(id, record);
			}
		});
		try {
			action.call();
		} finally {
			f.set(backend, held);
		}
	}

	/** Each test runs in a new Robolectric application: the database singleton is dropped, as a new process would have it. */
	public static void newDatabase() throws Exception {
		// Passing null as the target of set works only because these fields are static.
		for (String name : new String[] {"me", "dbHelper", "database"}) {
			Field f = DataSource.class.getDeclaredField(name);
			f.setAccessible(true);
			f.set(null, null);
		}
	}

	/** Runs the main looper until the condition holds (the app's own threads work meanwhile), for at most 15 s. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// The 15-second limit is wall-clock time, since the app's background threads run in real
		// time.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			idle();
			if (condition.call())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			// The sleep gives background threads real time to work; idleFor then moves the
			// looper's clock 100 ms on, so delayed posts come due.
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		}
	}

	/** Waits until every AsyncTask that the app has started has ended and its onPostExecute has run. */
	public static void waitForTasks() throws Exception {
		AtomicBoolean reached = new AtomicBoolean();
		// SERIAL_EXECUTOR runs one task at a time in queue order, so this marker runs only after
		// doInBackground of every task queued before it.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> reached.set(true)); // runs after the tasks queued before it
		waitFor(reached::get);
		// A task's onPostExecute is posted to the main looper when its work ends, which can be
		// just before the marker sets the flag; this last idle runs it.
		idle();
	}

	/** Stops the animation of an exercise's pages, which posts frames until it is stopped, and shows its last frames. */
	public static void stopAnimation(ViewPager pages) throws Exception {
		((PagerExerciseAdapter) pages.getAdapter()).stopAnimationView();
		Thread.sleep(300); // the animation's thread ends after its current pass of 100 ms
		idle();
	}

	/** A mounted SD card with room, as the app checks before it saves pictures. */
	public static void mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers block counts for the card's directory, so the app finds free space there.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
	}

	/** The preferences of a signed-in user: server and local id 1. */
	public static void signIn() {
		// commit writes synchronously, so an activity built right after sees the values.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("is_login", true).putInt("user_id", 1).putInt("user_id_local", 1).commit();
	}

	/** Launches the app: SplashActivity, then the MainActivity that it starts. */
	public static ActivityController<MainActivity> startMain() throws Exception {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		// MainActivity is built from the very intent the splash screen sent, so anything it
		// carries reaches the new activity.
		return Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
	}

	/** The Home tab of a launched app, once the screen size is set. */
	public static BaseActivity startHome() throws Exception {
		BaseActivity home = tab(startMain().get());
		// BASE_VIEW_HEIGHT is a static field that stays 0 until the app sets it, so this waits for
		// it, for up to 15 s.
		waitFor(() -> CommonUtil.BASE_VIEW_HEIGHT > 0);
		return home;
	}

	/** The activity of the current tab. */
	public static BaseActivity tab(MainActivity main) {
		// LocalActivityManager, under TabShadows, returns the activity built for the current tab's
		// tag; a tab whose activity is not a BaseActivity makes this cast throw.
		return (BaseActivity) main.getLocalActivityManager().getActivity(main.getTabHost().getCurrentTabTag());
	}

	/** The screen shown on top of an activity. */
	public static View top(Activity a) {
		// The first child of the content frame, where the app puts its current screen view.
		return ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** Clicks the view with that id on the top screen, then idles; true if it had a click listener. */
	public static boolean click(Activity a, int id) {
		// Only the top screen is searched, so a view with the same id elsewhere is not clicked; a
		// missing id makes this throw a NullPointerException.
		boolean clicked = top(a).findViewById(id).performClick();
		idle();
		return clicked;
	}

	/** Runs what is queued on the main looper. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The first view of that type in a view tree, or null. */
	public static <T extends View> T find(View v, Class<T> type) {
		// Depth-first, parent before children, so a match on an earlier branch wins over one
		// nearer the root on a later branch.
		if (type.isInstance(v))
			return type.cast(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = find(((ViewGroup) v).getChildAt(i), type);
				if (t != null)
					return t;
			}
		return null;
	}

	/** The number of rows that the query returns. */
	public static int count(String sql, String... args) {
		MySQLiteHelper db = new MySQLiteHelper(RuntimeEnvironment.getApplication());
		Cursor c = db.getReadableDatabase().rawQuery(sql, args);
		// getCount counts the returned rows, so a query such as SELECT count(*) gives 1.
		int n = c.getCount();
		c.close();
		// A new helper is opened and closed per call, so nothing stays open between counts.
		db.close();
		return n;
	}
}
