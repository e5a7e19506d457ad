/*
 * Robolectric tests of app start-up. They cover a first launch through SplashActivity that fills
 * the local tables and leads to TermActivity, and TermActivity's location prompt. They also cover
 * a launch with is_login set that leads to MainActivity and its tabs, and the default
 * uncaught-exception handler, which restarts at SplashActivity. Each test first drops the
 * DataSource singleton. The launch tests pump the main looper through TestSupport until the splash
 * screen has started its next activity, then build that activity from the very intent it sent.
 */
package com.syrelio.ergo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;

import com.syrelio.ergo.view.MainActivity;
import com.syrelio.ergo.view.TermActivity;
import com.syrelio.ergo2.R;

import java.io.File;
import java.io.FileOutputStream;
import java.security.Permission;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() throws Exception {
		// Without this the DataSource static fields could still hold the database of an earlier
		// test's application.
		TestSupport.newDatabase();
	}

	@Test
	public void firstStartLoadsTablesAndShowsTerms() throws Exception {
		// The local HTTP server is started once per JVM, or emptied if already running, before the
		// splash screen runs.
		TestSupport.backend();
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// peekNextStartedActivity leaves the intent queued, so the next line can still take it
		// with getNextStartedActivity.
		TestSupport.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(TermActivity.class.getName(), next.getComponent().getClassName());
		// Each listed table must hold at least one row; a new MySQLiteHelper is opened per table
		// and only its cursor is closed.
		for (String table : new String[] {"Matrix", "Exercise", "Body", "Symptom", "AgeRange", "ImageIllustrate"}) {
			Cursor c = new com.syrelio.ergo.controller.MySQLiteHelper(RuntimeEnvironment.getApplication())
					.getReadableDatabase().rawQuery("SELECT count(*) FROM " + table, null);
			c.moveToFirst();
			assertTrue(table, c.getInt(0) > 0);
			c.close();
		}
		// Writes a PNG of the terms screen; no assertion reads it, so the test passes or fails on
		// the checks above.
		screenshot(Robolectric.buildActivity(TermActivity.class, next).setup().get(), new File("target/start.png"));
	}

	@Test
	public void termsLocationPromptClosesOnOkAndOnCancel() throws Exception {
		// Runs once for each of the prompt's two buttons, and both must close it.
		for (int button : new int[] {R.id.btnLeft, R.id.btnRight}) {
			// The flag is written again before each launch, so both launches start with it set,
			// whatever the first launch did to it.
			PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
					.putBoolean("enable_gps_in_first_time", true).commit();
			Robolectric.buildActivity(TermActivity.class).setup();
			// The latest dialog Robolectric saw, which here is the one the just-created
			// TermActivity showed.
			Dialog prompt = ShadowDialog.getLatestDialog();
			prompt.findViewById(button).performClick();
			assertFalse(prompt.isShowing());
		}
	}

	@Test
	public void launchWhenLoggedInOpensMainWithFourTabs() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("is_login", true).commit();
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		TestSupport.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		// Four tabs on the real TabHost, which the shadows in TabShadows let run.
		assertEquals(4, main.getTabHost().getTabWidget().getTabCount());
		TestSupport.waitForTasks(); // the Home tab's start task
	}

	@Test
	public void uncaughtExceptionRestartsFromSplash() throws Exception {
		// Kept so the finally block can put back whatever manager was installed before.
		SecurityManager none = System.getSecurityManager();
		// Installing a security manager needs a JVM that still allows it; from Java 18 on that
		// takes -Djava.security.manager=allow. Every permission is granted, so only exit is
		// refused, and restoring the old manager later is not blocked.
		System.setSecurityManager(new SecurityManager() { // the handler's System.exit would end the test run
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			// Calls the default handler on a plain, unstarted thread; it must start SplashActivity
			// and then exit, which the manager turns into a SecurityException.
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(new Thread(), new IllegalStateException());
			// fail throws an AssertionError, which the catch below does not take, so a handler
			// that returns without exiting fails the test.
			fail("no exit");
		} catch (SecurityException exit) {
		} finally {
			System.setSecurityManager(none);
		}
		// The restart intent is read from the application's shadow, not an activity's, since no
		// activity is involved here.
		assertEquals(SplashActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	private static void screenshot(Activity activity, File file) throws Exception {
		android.view.View root = activity.getWindow().getDecorView();
		// The decor view must already be laid out: a width or height of 0 makes createBitmap
		// throw.
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality argument 100 has no effect.
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
