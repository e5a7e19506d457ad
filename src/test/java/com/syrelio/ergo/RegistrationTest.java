/*
 * Drives registration through the real screens under Robolectric: the terms screen, then the login
 * screen it starts, then the main screen. Each test starts from an empty database and runs the
 * same flow through acceptTermsAndRegister. It then checks three places: the users the backend
 * recorded, the default shared preferences and the local user table. With a network, the server's
 * new user id must appear in all three. With both connection types removed, no user is created and
 * no user_id preference is written.
 */
package com.syrelio.ergo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.widget.CheckBox;

import com.syrelio.ergo.controller.MySQLiteHelper;
import com.syrelio.ergo.view.LoginActivity;
import com.syrelio.ergo.view.MainActivity;
import com.syrelio.ergo.view.TermActivity;
import com.syrelio.ergo2.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

	@Before
	public void setUp() throws Exception {
		// A fresh database per test means the user row with id_local 1 can only come from this
		// test's registration.
		TestSupport.newDatabase();
	}

	@Test
	public void acceptingTermsRegistersUserAndOpensMain() throws Exception {
		BackendStandIn backend = TestSupport.backend();
		acceptTermsAndRegister();
		assertEquals(1, backend.users.size());
		// The backend holds exactly one user at this point, so the first key is the id it handed
		// out.
		int id = backend.users.keySet().iterator().next();
		assertEquals("public_user", backend.users.get(id).get("ROLE"));
		assertEquals(id, PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getInt("user_id", -1));
		// Column 0 is the server id and column 1 the state, in the SELECT's order; the local row
		// must carry the same id the preferences hold.
		Cursor c = new MySQLiteHelper(RuntimeEnvironment.getApplication()).getReadableDatabase()
				.rawQuery("SELECT id, state FROM user WHERE id_local = 1", null);
		c.moveToFirst();
		assertEquals(id, c.getInt(0));
		assertEquals(1, c.getInt(1));
		c.close();
	}

	@Test
	public void withoutNetworkMainOpensWithNoUserId() throws Exception {
		BackendStandIn backend = TestSupport.backend();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null network info for both mobile and wifi makes the connectivity manager report no
		// connection, so the login screen must still move on to MainActivity without reaching the
		// backend.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		acceptTermsAndRegister();
		assertTrue(backend.users.isEmpty());
		assertFalse(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).contains("user_id"));
	}

	/** Ticks the terms box, taps Next, runs the login screen it opens, and checks that MainActivity comes next. */
	private static void acceptTermsAndRegister() throws Exception {
		Activity terms = Robolectric.buildActivity(TermActivity.class).setup().get();
		((CheckBox) terms.findViewById(R.id.checkBox)).setChecked(true);
		terms.findViewById(R.id.btnNext).performClick();
		Intent login = shadowOf(terms).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		Activity loginActivity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
		// The login screen starts its next activity asynchronously, so the test polls for it
		// instead of checking at once.
		TestSupport.waitFor(() -> shadowOf(loginActivity).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(loginActivity).getNextStartedActivity().getComponent().getClassName());
	}
}
