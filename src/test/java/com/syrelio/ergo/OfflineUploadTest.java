/*
 * Robolectric tests that check data recorded with no network is kept in the local tables and
 * reaches the backend once Wi‑Fi returns. That data is the user row, a profile with its avatar and
 * discomfort, and an analysis history with its picture, pains and evaluations. setUp gives every
 * test a new database and backend, mounted storage, signed-in local user 1 and no network.
 * reconnect() switches the shadow connectivity to Wi‑Fi, sends the supplicant broadcast and then
 * runs every UploadServiceWhenConnectAgain intent the app started, because Robolectric only
 * records service starts. unsent() counts pending rows in the database and sent() takes a snapshot
 * of the backend's record counts, so a test compares both sides before and after.
 */
package com.syrelio.ergo;

import static org.junit.Assert.assertEquals;
import static com.syrelio.ergo.TestSupport.click;
import static com.syrelio.ergo.TestSupport.count;
import static com.syrelio.ergo.TestSupport.idle;
import static com.syrelio.ergo.TestSupport.startHome;
import static com.syrelio.ergo.TestSupport.top;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.EditText;

import com.syrelio.ergo.controller.DataSource;
import com.syrelio.ergo.controller.DownloadService;
import com.syrelio.ergo.model.HistoryModel;
import com.syrelio.ergo.model.PictureModel;
import com.syrelio.ergo.model.ProfileModel;
import com.syrelio.ergo.model.UserModel;
import com.syrelio.ergo.service.UploadServiceWhenConnectAgain;
import com.syrelio.ergo.util.Base64Util;
import com.syrelio.ergo.util.CommonDefine;
import com.syrelio.ergo.util.IOUtil;
import com.syrelio.ergo.view.AnalysisResultView;
import com.syrelio.ergo.view.BaseActivity;
import com.syrelio.ergo.view.Message;
import com.syrelio.ergo.view.ProfileReview;
import com.syrelio.ergo.view.ProfileView;
import com.syrelio.ergo2.R;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class OfflineUploadTest {
	private Application app;
	private BackendStandIn backend;

	@Before
	public void setUp() throws Exception {
		TestSupport.newDatabase();
		backend = TestSupport.backend();
		app = RuntimeEnvironment.getApplication();
		TestSupport.mountStorage();
		// The login flag and local user id 1 let the screens start signed in; the profiles the
		// tests insert use the same user id 1.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("is_login", true).putInt("user_id_local", 1).commit();
		// Both mobile and Wi‑Fi start disconnected with no active network, so everything saved
		// before reconnect() stays in the local tables.
		network(false);
		// Registration with no network leaves the user row unsent.
		DataSource.getInstanceOfDataSource().insertUser(new UserModel());
	}

	@Test
	public void profileAndAnalysisSavedOfflineAreSentOnceWifiIsBack() throws Exception {
		BaseActivity home = startHome();
		// What the adjust screen's Save leaves for ProfileReview: the sitting skeleton and the painted photo.
		try (InputStream in = app.getAssets().open("skeleton_structure_sitting.xml")) {
			PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("posture_type", 0)
					.putString("sitting_skeleton", Base64Util.encodeString(new String(in.readAllBytes(), "UTF-8"))).commit();
		}
		// The picture folder gets its no-media marker before temp picture 0 is written into it;
		// ProfileReview reads that picture together with the skeleton stored in preferences.
		IOUtil.createNoMedia(CommonDefine.PATH_ERGO_PICTURE);
		IOUtil.saveImageToSdcard(bitmap(), CommonDefine.PATH_ERGO_PICTURE, CommonDefine.FILE_NAME_PICTURE_TEMP[0], app);
		home.receiveNotify(new Message(1, 70, "")); // no profile yet: create one
		idle();

		assertTrue(click(home, R.id.imgAvatar));
		ShadowDialog.getLatestDialog().findViewById(R.id.imgCamera).performClick();
		idle();
		Intent camera = shadowOf(home).getNextStartedActivityForResult().intent;
		// The camera result is faked: the intent the screen started is answered with RESULT_OK and
		// a bitmap under the "data" extra.
		shadowOf(home).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", bitmap()));
		((EditText) top(home).findViewById(R.id.edtName)).setText("Ann");
		((EditText) top(home).findViewById(R.id.edtRemark)).setText("desk <3 & chair");
		// The first header opens the discomfort screen; on it the first body part is expanded and
		// its child 1, the first symptom row after the part's own title, is ticked.
		ViewGroup headers = top(home).findViewById(R.id.linearLayoutList);
		((ViewGroup) headers.getChildAt(0)).getChildAt(0).performClick(); // discomfort
		idle();
		ViewGroup body = top(home).findViewById(R.id.discomfortList);
		body.getChildAt(0).performClick();
		((ViewGroup) body.getChildAt(0)).getChildAt(1).performClick();
		// The first Save closes the discomfort screen back to ProfileView; the second saves the
		// profile and moves on to ProfileReview.
		assertTrue(click(home, R.id.btnSave));
		assertTrue(top(home) instanceof ProfileView);
		assertTrue(click(home, R.id.btnSave));
		TestSupport.waitFor(() -> top(home) instanceof ProfileReview);
		assertTrue(click(home, R.id.btnNext));
		TestSupport.waitFor(() -> top(home) instanceof AnalysisResultView);
		// 12 pending rows: one user, one profile (counted once even with both its flags at 0), one
		// history, one pain, one picture and seven evaluations.
		assertEquals(1 + 1 + 1 + 1 + 1 + 7, unsent());
		assertEquals("[0, 0, 0, 0, 0, 0, 0]", sent());

		reconnect();
		assertEquals(0, unsent());
		assertEquals("[1, 1, 1, 1, 1, 7, 2]", sent());
		// Each record on the backend names the id the backend gave its parent, so the chain user →
		// profile → history → pain and picture is followed through idOf, which also requires
		// exactly one record per map.
		int user = backend.users.keySet().iterator().next();
		int profile = idOf(backend.profiles, "PROFESSIONALID", user);
		assertEquals("Ann", backend.profiles.get(profile).get("NAME"));
		assertEquals("desk <3 & chair", backend.profiles.get(profile).get("REMARK"));
		assertTrue(backend.images.containsKey("data.dir.profile/" + profile));
		int history = idOf(backend.histories, "PROFILEID", profile);
		idOf(backend.pains, "HISTORYID", history);
		int picture = idOf(backend.pictures, "HISTORYID", history);
		assertTrue(backend.images.containsKey("data.dir.history/" + picture));
		for (Map<String, String> e : backend.evaluations.values())
			assertEquals(String.valueOf(picture), e.get("PICTUREID"));

		// reconnect() still requires an upload run here; unchanged counts show that the run sends
		// no duplicates.
		reconnect(); // nothing is left to send
		assertEquals("[1, 1, 1, 1, 1, 7, 2]", sent());
	}

	@Test
	public void avatarOfAProfileAlreadySentIsSentOnReconnect() throws Exception {
		// As ProfileView leaves a profile whose data reached the server (id 7) but whose avatar did not.
		ProfileModel sent = new ProfileModel();
		sent.setName("Bea");
		sent.setState(1);
		sent.setProfileID(7);
		sent.setUserIdLocal(1);
		int local = DataSource.getInstanceOfDataSource().insertProfile(sent);
		IOUtil.createNoMedia(CommonDefine.PATH_PROFILE_AVATAR);
		IOUtil.saveImageToSdcard(bitmap(), CommonDefine.PATH_PROFILE_AVATAR, String.valueOf(local), app);
		startHome();
		reconnect();
		assertTrue(backend.images.containsKey("data.dir.profile/7"));
		// avatarState 1 means the avatar no longer counts in unsent().
		assertEquals(1, count("SELECT * FROM Profile WHERE avatarState = 1"));
	}

	@Test
	public void analysisOfARemovedProfileDoesNotStopTheUpload() throws Exception {
		// Saved offline, then the profile removed on its review screen: the picture stays, its history goes.
		ProfileModel ann = new ProfileModel();
		ann.setName("Ann");
		ann.setUserIdLocal(1);
		DataSource ds = DataSource.getInstanceOfDataSource();
		int local = ds.insertProfile(ann);
		HistoryModel h = new HistoryModel();
		h.setProfileIDLocal(local);
		PictureModel pic = new PictureModel();
		pic.setSkeletonPoint("<SKELETON/>");
		ds.insertPicture(pic, ds.insertHistory(h));
		ds.deleteProfile(local);
		startHome();
		reconnect();
		// Only the user arrives: the picture whose history and profile are gone is not sent, and
		// it does not stop the rest of the upload.
		assertEquals("[1, 0, 0, 0, 0, 0, 0]", sent());
	}

	@Test
	public void wifiBackKeepsExerciseImagesAndOtherBroadcastsStartNoUpload() throws Exception {
		startHome();
		runStarted(DownloadService.class); // the first start's run marks every image group as done
		// One-byte files stand in the exercise thumbnail and image folders so the test can see
		// whether the Wi‑Fi broadcast removes them.
		File thumb = new File(Environment.getExternalStorageDirectory() + CommonDefine.THUMBNAIL_EXERCISE_FOLDER, "1.png");
		File image = new File(Environment.getExternalStorageDirectory() + CommonDefine.IMAGES_EXERCISE_FOLDER, "1.png");
		Files.write(thumb.toPath(), new byte[] {1});
		Files.write(image.toPath(), new byte[] {1});
		network(true);
		app.sendBroadcast(new Intent(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION)
				.putExtra(WifiManager.EXTRA_SUPPLICANT_CONNECTED, true), "android.permission.ALLOW_BROADCAST");
		idle();
		// The supplicant broadcast with connected set starts DownloadService exactly once more,
		// and the files written above survive that run.
		assertEquals(1, runStarted(DownloadService.class));
		assertTrue(thumb.exists() && image.exists());
		// The recorded starts are cleared so the next check sees only what the
		// NETWORK_STATE_CHANGED broadcast starts.
		shadowOf(app).clearStartedServices();
		app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION), "android.permission.ALLOW_BROADCAST");
		idle();
		assertEquals(null, shadowOf(app).getNextStartedService());
	}

	/** Runs each started intent of that service; returns how many there were. */
	private int runStarted(Class<? extends IntentService> service) {
		// Drains the shadow's whole queue of started services: intents of other services are taken
		// off and dropped, so a later call no longer sees them. Each matching intent is run on the
		// test thread through create() and handleIntent().
		int runs = 0;
		for (Intent started; (started = shadowOf(app).getNextStartedService()) != null;)
			if (started.getComponent().getClassName().equals(service.getName())) {
				Robolectric.buildIntentService(service, started).create().handleIntent();
				runs++;
			}
		return runs;
	}

	/** Wi-Fi comes back: the platform's broadcast, then the upload service each listening screen started. */
	private void reconnect() throws Exception {
		network(true);
		app.sendBroadcast(new Intent(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION)
				.putExtra(WifiManager.EXTRA_SUPPLICANT_CONNECTED, true), "android.permission.ALLOW_BROADCAST");
		idle();
		// A reconnect that started no upload service fails the test, including the second
		// reconnect of the first test.
		assertTrue(runStarted(UploadServiceWhenConnectAgain.class) > 0);
	}

	private void network(boolean wifi) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Trace: with wifi false, both types are set disconnected and the active network is set to
		// null. With wifi true, mobile stays disconnected and is skipped by the active-network
		// branch, and Wi‑Fi is connected and made active.
		for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
			boolean up = wifi && type == ConnectivityManager.TYPE_WIFI;
			NetworkInfo info = ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
					type, 0, true, up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
			shadowOf(cm).setNetworkInfo(type, info);
			if (up || !wifi)
				shadowOf(cm).setActiveNetworkInfo(up ? info : null);
		}
	}

	/** What the stand-in holds: users, profiles, histories, pains, pictures, evaluations, images. */
	private String sent() {
		// The order of counts matches the strings asserted in the tests: users, profiles,
		// histories, pains, pictures, evaluations, images.
		return Arrays.asList(backend.users.size(), backend.profiles.size(), backend.histories.size(), backend.pains.size(),
				backend.pictures.size(), backend.evaluations.size(), backend.images.size()).toString();
	}

	/** Rows still waiting to be sent, over every table that the reconnect sends. */
	private static int unsent() {
		// Each row is counted once even when several of its flags are 0, because each table's
		// flags are joined by OR in one query.
		return count("SELECT * FROM user WHERE state = 0") + count("SELECT * FROM Profile WHERE profileState = 0 OR avatarState = 0")
				+ count("SELECT * FROM history WHERE is_update = 0") + count("SELECT * FROM profile_pain WHERE is_update = 0")
				+ count("SELECT * FROM Picture WHERE is_update_picture = 0 OR is_update_data = 0")
				+ count("SELECT * FROM pictureEvaluation WHERE Evaluation_isupdate = 0");
	}

	/** The id of the one record whose parent element names the given id. */
	private static int idOf(Map<Integer, Map<String, String>> records, String parent, int id) {
		// Requires exactly one record in the map; its parent field must equal the given id as
		// text, and its key is the id the backend gave it.
		assertEquals(1, records.size());
		Map.Entry<Integer, Map<String, String>> e = records.entrySet().iterator().next();
		assertEquals(String.valueOf(id), e.getValue().get(parent));
		return e.getKey();
	}

	private static Bitmap bitmap() {
		// A small opaque bitmap of a single colour, used as the camera photo, the painted picture
		// and the avatar.
		Bitmap b = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xff3366aa);
		return b;
	}
}
