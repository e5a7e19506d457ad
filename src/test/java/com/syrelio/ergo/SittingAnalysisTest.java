/*
 * Runs the sitting posture analysis end to end. A photo from the camera or the album goes through
 * preview, skeleton adjustment, profile choice and review to the result screen. Each test then
 * checks the local rows, what the backend received, and the colours and popups the result draws.
 * Two shadows replace the platform: the camera returns a preset photo or fails while busy, and the
 * toast throws when made off a looper thread, as a device does. setUp gives each test a fresh
 * database, mounted storage and a signed-in user. The helpers convert points in the 320x480 base
 * to view pixels, drag skeleton points, tap result areas and render views to bitmaps for pixel
 * checks.
 */
package com.syrelio.ergo;

import static com.syrelio.ergo.TestSupport.click;
import static com.syrelio.ergo.TestSupport.count;
import static com.syrelio.ergo.TestSupport.find;
import static com.syrelio.ergo.TestSupport.startHome;
import static com.syrelio.ergo.TestSupport.tab;
import static com.syrelio.ergo.TestSupport.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.syrelio.ergo.controller.DataManager;
import com.syrelio.ergo.controller.DataSource;
import com.syrelio.ergo.model.AnalystResult;
import com.syrelio.ergo.model.ProfileModel;
import com.syrelio.ergo.model.SkeletonModel;
import com.syrelio.ergo.util.AnalystUtil;
import com.syrelio.ergo.util.Base64Util;
import com.syrelio.ergo.util.CommonDefine;
import com.syrelio.ergo.util.CommonUtil;
import com.syrelio.ergo.view.AllProfileView;
import com.syrelio.ergo.view.AnalysisResultView;
import com.syrelio.ergo.view.BaseActivity;
import com.syrelio.ergo.view.DetailExercise;
import com.syrelio.ergo.view.MainActivity;
import com.syrelio.ergo.view.Message;
import com.syrelio.ergo.view.PhotoPreview;
import com.syrelio.ergo.view.PhotoTakingActivity;
import com.syrelio.ergo.view.ProfileReview;
import com.syrelio.ergo.view.ProfileView;
import com.syrelio.ergo.view.sitting_area_detail;
import com.syrelio.ergo.view.component.AnalysisSkeletonView;
import com.syrelio.ergo.view.component.SkeletonView;
import com.syrelio.ergo2.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.simpleframework.xml.core.Persister;

import stubs.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {SittingAnalysisTest.PhotoCamera.class, SittingAnalysisTest.LooperToast.class})
public class SittingAnalysisTest {

	/** The device camera: Robolectric's camera, whose picture is the photo the test holds up to it. */
	@Implements(Camera.class)
	public static class PhotoCamera extends ShadowCamera {
		/**
		 * The bytes that takePicture hands to the JPEG callback; each test sets them before
		 * pressing Start.
		 */
		static byte[] photo;
		/**
		 * While set, open throws as the platform does when the camera cannot be reached; it is
		 * static, so tests reset it in finally.
		 */
		static boolean busy;

		@Implementation
		protected static Camera open() {
			if (busy)
				throw new RuntimeException("Fail to connect to camera service");
			return ShadowCamera.open();
		}

		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
			// Only the JPEG callback is called, synchronously on the caller's thread; the shutter
			// and raw callbacks are never used.
			jpeg.onPictureTaken(photo, null);
		}
	}

	/** Robolectric's Toast leaves out the platform's check: a toast made on a thread without a looper throws. */
	@Implements(Toast.class)
	public static class LooperToast extends ShadowToast {
		@Implementation
		protected void __constructor__(android.content.Context context) {
			// Checking the calling thread's looper makes a toast raised from a background task
			// fail here as it would on a device.
			if (Looper.myLooper() == null)
				throw new RuntimeException("Can't toast on a thread that has not called Looper.prepare()");
		}
	}

	private BackendStandIn backend;

	@Before
	public void setUp() throws Exception {
		TestSupport.newDatabase();
		backend = TestSupport.backend();
		// Storage is mounted because the flow writes photos and painted pictures under the
		// CommonDefine paths.
		TestSupport.mountStorage();
		TestSupport.signIn();
	}

	@Test
	public void cameraPhotoIsScoredSavedUnderNewProfileAndShown() throws Exception {
		BaseActivity home = startHome();
		click(home, R.id.btnAnalysis);
		click(home, R.id.btnSitting);
		click(home, R.id.btnCamera);
		// The camera screen is started for a result, so its intent is taken here and the screen is
		// built by hand.
		Intent camera = shadowOf(home).getNextStartedActivityForResult().intent;
		// A solid 480x640 JPEG in one colour is what the camera returns, so the saved file can be
		// checked by a single pixel.
		PhotoCamera.photo = photo(480, 640, Color.rgb(40, 90, 160), Bitmap.CompressFormat.JPEG);
		Activity taking = Robolectric.buildActivity(PhotoTakingActivity.class, camera).setup().get();
		SurfaceView surface = taking.findViewById(R.id.surfaceViewPhotoTaking);
		// The fake surface never calls its callbacks itself; calling surfaceCreated gives the
		// screen a ready surface before Start is pressed.
		for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks())
			c.surfaceCreated(surface.getHolder());
		taking.findViewById(R.id.btnStart).performClick();
		// The camera screen's result is passed back to Home by hand, and Home then shows
		// PhotoPreview.
		shadowOf(home).receiveResult(camera, shadowOf(taking).getResultCode(), shadowOf(taking).getResultIntent());
		assertTrue(top(home) instanceof PhotoPreview);

		click(home, R.id.btnSave);
		File saved = new File(CommonDefine.PATH_SAVED_PHOTO);
		// the save ends with a media scan of the new file
		TestSupport.waitFor(() -> saved.listFiles() != null && saved.listFiles().length == 1 && shadowOf(home.getApplication()).getBroadcastIntents()
				.stream().anyMatch(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())));
		// Pixel (5, 5) lies inside the solid photo; assertColor tolerates JPEG loss.
		assertColor(Color.rgb(40, 90, 160), BitmapFactory.decodeFile(saved.listFiles()[0].getPath()).getPixel(5, 5));

		click(home, R.id.btnOK);
		SkeletonView skeleton = find(top(home), SkeletonView.class);
		drag(skeleton, 135, 115, 160, 120); // head bent forward
		drag(skeleton, 272, 150, 235, 150); // monitor brought close
		click(home, R.id.btnSave);
		// No profile exists yet, so saving the adjusted skeleton leads to the new-profile form.
		TestSupport.waitFor(() -> top(home) instanceof ProfileView);
		((EditText) top(home).findViewById(R.id.edtName)).setText("Ann");
		click(home, R.id.btnSave);
		TestSupport.waitFor(() -> top(home) instanceof ProfileReview);
		click(home, R.id.btnNext);
		AnalysisSkeletonView result = waitForResult(home);

		// Seven evaluations are written for the sitting skeleton: Neck at 2, Monitor at 1 and the
		// other five at 0, all marked as uploaded.
		assertEquals(1, count("SELECT * FROM history WHERE mode = 0 AND is_update = 1"));
		assertEquals(1, count("SELECT * FROM Picture WHERE is_update_picture = 1 AND id = 1"));
		assertEquals(7, count("SELECT * FROM pictureEvaluation WHERE Evaluation_isupdate = 1 AND id > 0"));
		assertEquals(1, count("SELECT * FROM pictureEvaluation WHERE Evaluation_bodyname = 'Neck' AND Evaluation_result = 2"));
		assertEquals(1, count("SELECT * FROM pictureEvaluation WHERE Evaluation_bodyname = 'Monitor' AND Evaluation_result = 1"));
		assertEquals(5, count("SELECT * FROM pictureEvaluation WHERE Evaluation_result = 0"));
		// The new profile has no discomforts, so neither the local profile_pain table nor the
		// backend gets any pain rows.
		assertEquals(0, count("SELECT * FROM profile_pain"));
		assertEquals("Ann", backend.profiles.get(1).get("NAME"));
		assertEquals("1", backend.histories.get(1).get("PROFILEID"));
		assertEquals("0", backend.pictures.get(1).get("TYPE"));
		assertTrue(backend.pictures.get(1).get("SKELETONPOINT").length() > 0);
		assertEquals(7, backend.evaluations.size());
		Map<String, String> neck = backend.evaluations.values().stream().filter(e -> "Neck".equals(e.get("BODYNAME"))).findFirst().get();
		assertEquals("2", neck.get("RESULT"));
		assertEquals("Head bent too far forward.", neck.get("ANALYSIS_RESULT"));
		// The painted picture must have been uploaded under history 1's key.
		assertTrue(backend.images.containsKey("data.dir.history/1"));
		assertTrue(backend.pains.isEmpty());

		// draw renders the result view into a base-size bitmap, and px and py turn base points
		// into that bitmap's pixels.
		Bitmap shown = draw(result);
		assertEquals(0xFFFF0000, shown.getPixel(px(result, 130), py(150))); // Neck: red
		assertEquals(0xFFFFD42A, shown.getPixel(px(result, 235), py(150))); // Monitor: yellow
		assertEquals(0xFF00FF00, shown.getPixel(px(result, 150), py(120))); // Eyes: green
		assertEquals(0xFF00AEEF, shown.getPixel(px(result, 120), py(220))); // Upper back: no measure
		// Tapping the neck area opens its popup with the evaluation text and tip; the exercise
		// link then opens DetailExercise.
		View popup = tap(result, 130, 150);
		assertEquals("Neck", text(popup, R.id.lblBodyPart));
		assertEquals("Head bent too far forward.", text(popup, R.id.lblResult));
		assertEquals("Bring the screen closer and keep the head over the shoulders.", text(popup, R.id.lblTips));
		popup.findViewById(R.id.lblExercise).performClick();
		assertTrue(top(home) instanceof DetailExercise);
		TestSupport.waitFor(() -> find(top(home), ViewPager.class).getAdapter() != null); // its loading ends within the test
		TestSupport.stopAnimation(find(top(home), ViewPager.class));
	}

	@Test
	public void startWithTheCameraBusyKeepsTheCameraScreen() throws Exception {
		// With the camera unavailable, Start must leave the camera screen open rather than finish
		// with a result.
		PhotoCamera.busy = true;
		try {
			Activity taking = camera(startHome());
			taking.findViewById(R.id.btnStart).performClick();
			assertFalse(taking.isFinishing());
		} finally {
			PhotoCamera.busy = false;
		}
	}

	@Test
	public void photoThatCannotBeWrittenReportsTheError() throws Exception {
		BaseActivity home = startHome();
		PhotoCamera.photo = photo(480, 640, Color.GRAY, Bitmap.CompressFormat.JPEG);
		Activity taking = camera(home);
		taking.findViewById(R.id.btnStart).performClick();
		// The photo goes back to Home, which shows the preview whose Save writes under
		// PATH_SAVED_PHOTO.
		shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, shadowOf(taking).getResultCode(),
				shadowOf(taking).getResultIntent());
		File folder = new File(CommonDefine.PATH_SAVED_PHOTO); // a file stands where the folder goes
		// Any earlier folder and its files are removed so that createNewFile can put a plain file
		// at the folder's path, which makes the save's write fail.
		for (File f : folder.isDirectory() ? folder.listFiles() : new File[0])
			f.delete();
		folder.delete();
		folder.getParentFile().mkdirs();
		assertTrue(folder.createNewFile());
		try {
			click(home, R.id.btnSave);
			// The save shows a progress dialog; once it is dismissed, the toast must carry the
			// IOException's text.
			TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
			assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("java.io.IOException"));
		} finally {
			// The blocking file is removed so that later tests can create the folder.
			folder.delete();
		}
	}

	@Test
	public void painsTheServerRefusesAreKeptToSendLater() throws Exception {
		ProfileModel bea = new ProfileModel();
		bea.setName("Bea");
		bea.setAgeRange(2);
		bea.setUserIdLocal(1);
		bea.setProfileID(1);
		// One body part with one symptom: the single pain row the review writes for this history.
		bea.setProfilePain("<DISCOMFORTS><BODYPART><ID>1</ID><SYMPTOMID>1</SYMPTOMID></BODYPART></DISCOMFORTS>");
		int local = DataSource.getInstanceOfDataSource().insertProfile(bea);
		// The backend is given a profile with id 1 to match setProfileID(1).
		backend.profiles.put(1, new HashMap<>(Map.of("NAME", "Bea")));
		BaseActivity home = startHome();
		// What Save on the adjust screen leaves: the skeleton and the painted photo; then Bea chosen.
		PreferenceManager.getDefaultSharedPreferences(home).edit().putInt("posture_type", 0).putString("sitting_skeleton",
				Base64Util.encodeString(DataManager.getFileContent("skeleton_structure_sitting.xml"))).commit();
		home.getLstPaintedBitmap().add(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
		// Message 76 carries the local profile id, taking the place of choosing the profile in the
		// list.
		home.receiveNotify(new Message(1, 76, local));
		// TestSupport.refusing has the backend refuse pains uploads while the Next click and the
		// wait for the result run.
		TestSupport.refusing("pains", 0, () -> {
			click(home, R.id.btnNext);
			return waitForResult(home);
		});
		assertTrue(ShadowToast.showedToast("not update profile pain"));
		// The refused pain stays local with is_update 0, to be sent later, while the picture
		// upload still succeeded.
		assertEquals(1, count("SELECT * FROM profile_pain WHERE history_id = 1 AND is_update = 0"));
		assertEquals(1, count("SELECT * FROM Picture WHERE is_update_picture = 1"));
	}

	@Test
	public void albumPhotoIsScoredFlippedSavedUnderChosenProfileAndShown() throws Exception {
		ProfileModel bea = new ProfileModel();
		bea.setName("Bea");
		bea.setAgeRange(2);
		bea.setUserID(1);
		bea.setUserIdLocal(1);
		bea.setProfileID(1);
		bea.setProfilePain("<DISCOMFORTS><BODYPART><ID>1</ID><SYMPTOMID>1</SYMPTOMID><SYMPTOMID>2</SYMPTOMID></BODYPART></DISCOMFORTS>");
		DataSource.getInstanceOfDataSource().insertProfile(bea);
		backend.profiles.put(1, new HashMap<>(Map.of("NAME", "Bea")));
		BaseActivity home = startHome();
		click(home, R.id.btnAnalysis);
		click(home, R.id.btnSitting);
		click(home, R.id.btnAlbum);
		// The album is started for a result, and the picked file's Uri goes back as the result
		// data.
		Intent album = shadowOf(home).getNextStartedActivityForResult().intent;
		File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "desk.png");
		// A PNG covers an album file that is not JPEG; its solid colour is checked in the skeleton
		// view and again in the reopened result.
		Files.write(picked.toPath(), photo(300, 450, Color.rgb(200, 180, 20), Bitmap.CompressFormat.PNG));
		shadowOf(home).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		assertTrue(top(home) instanceof PhotoPreview);
		click(home, R.id.btnFlip);

		// The activity is recreated: the preview comes back with its photo and direction.
		ActivityController<?> controller = ReflectionHelpers.getField(shadowOf(home), "controller");
		controller.recreate();
		BaseActivity again = (BaseActivity) controller.get();
		assertTrue(top(again) instanceof PhotoPreview);

		click(again, R.id.btnOK);
		SkeletonView skeleton = find(top(again), SkeletonView.class);
		// PNG is lossless, so the colour must match exactly here, unlike the JPEG checks that use
		// assertColor.
		assertEquals(Color.rgb(200, 180, 20), draw(skeleton).getPixel(5, 5));
		drag(skeleton, 105, 243, 105, 253); // flipped hand bent down
		click(again, R.id.btnSave);
		// A profile exists, so saving leads to the profile list instead of the new-profile form.
		TestSupport.waitFor(() -> top(again) instanceof AllProfileView);
		// withText returns the row to click: the parent of the TextView that holds the profile's
		// name.
		withText(top(again), "Bea").performClick();
		assertTrue(top(again) instanceof ProfileReview);
		click(again, R.id.btnNext);
		AnalysisSkeletonView result = waitForResult(again);

		assertEquals(1, count("SELECT * FROM history WHERE profile_id_Local = 1 AND is_update = 1"));
		assertEquals(7, count("SELECT * FROM pictureEvaluation"));
		assertEquals(1, count("SELECT * FROM pictureEvaluation WHERE Evaluation_bodyname = 'Wrist' AND Evaluation_result = 2"));
		// Two symptoms on body part 1 become two pain rows, both uploaded, so the backend also
		// holds two pains.
		assertEquals(2, count("SELECT * FROM profile_pain WHERE history_id = 1 AND bodypart_id = 1 AND is_update = 1"));
		assertEquals(2, backend.pains.size());
		assertEquals("1", backend.pains.get(1).get("BODYPARTID"));
		assertEquals(7, backend.evaluations.size());
		// The result lists the profile's discomfort: body part 1 is shown as Neck with both
		// symptom names.
		assertTrue(text(top(again), R.id.lblDiscomfort).startsWith("Neck: Pain,Stiffness,"));

		assertEquals(0xFFFF0000, draw(result).getPixel(px(result, 125), py(245))); // Wrist: red
		View popup = tap(result, 125, 245);
		assertEquals("Wrist", text(popup, R.id.lblBodyPart));
		assertEquals("Wrist bent down.", text(popup, R.id.lblResult));
		popup.findViewById(R.id.lblImprove).performClick();
		assertTrue(top(again) instanceof sitting_area_detail);

		// Opened again from the profile's history, with the local picture gone: it is fetched from the backend.
		File painted = new File(CommonDefine.PATH_ERGO_PICTURE, "1.jpeg");
		// Deleting the painted picture forces the reopened result to fetch it from the backend,
		// after which the file must exist again.
		assertTrue(painted.delete());
		MainActivity main = MainActivity.getInstance();
		// After switching to tab 1, tab(main) returns that tab's activity, whose profile list
		// leads to the history.
		main.getTabHost().setCurrentTab(1);
		BaseActivity profiles = tab(main);
		withText(top(profiles), "Bea").performClick();
		click(profiles, R.id.btn_History);
		ListView history = top(profiles).findViewById(R.id.lv_history);
		// performItemClick needs the row's view, position and id, all taken from the list's
		// adapter.
		history.performItemClick(history.getAdapter().getView(0, null, history), 0, history.getAdapter().getItemId(0));
		AnalysisSkeletonView reopened = waitForResult(profiles);
		assertTrue(painted.exists());
		assertColor(Color.rgb(200, 180, 20), draw(reopened).getPixel(5, 5));
		assertEquals(0xFFFF0000, draw(reopened).getPixel(px(reopened, 125), py(245)));
		assertEquals("Wrist bent down.", text(tap(reopened, 125, 245), R.id.lblResult));
	}

	@Test
	public void neckIsScoredGreenYellowOrRedByItsAngle() throws Exception {
		startHome();
		// An x of 135 is green, 150 yellow, 180 red (bent forward) and 115 red (tilted back), so
		// leaving the range in either direction is red.
		String[][] cases = {{"135", "Green", "Neck upright."}, {"150", "Yellow", "Head slightly bent forward."},
				{"180", "Red", "Head bent too far forward."}, {"115", "Red", "Head tilted back."}};
		for (String[] c : cases) {
			// The skeleton is read fresh from the asset for each case, so an earlier case's edit
			// never carries over.
			SkeletonModel s = new Persister().read(SkeletonModel.class,
					RuntimeEnvironment.getApplication().getAssets().open("skeleton_structure_sitting.xml"));
			// Only point 1's x changes between cases, so that x alone decides the Neck result.
			s.getArrPoint().get(1).getCenter().setX(Float.parseFloat(c[0]));
			// Index 1 of analyze's results is checked by name as Neck before its colour and text
			// are compared.
			AnalystResult neck = new AnalystUtil().analyze(RuntimeEnvironment.getApplication(), s, 0, 0).get(1);
			assertEquals("Neck", neck.getBodyName());
			assertEquals(c[1], neck.getColor());
			assertEquals(c[2], neck.getAnalystResult());
		}
	}

	/** Home → Analysis → Sitting → Camera: the camera screen, its preview surface created. */
	private static Activity camera(BaseActivity home) {
		click(home, R.id.btnAnalysis);
		click(home, R.id.btnSitting);
		click(home, R.id.btnCamera);
		Activity taking = Robolectric.buildActivity(PhotoTakingActivity.class, shadowOf(home).peekNextStartedActivityForResult().intent)
				.setup().get();
		SurfaceView surface = taking.findViewById(R.id.surfaceViewPhotoTaking);
		for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks())
			c.surfaceCreated(surface.getHolder());
		return taking;
	}

	private static byte[] photo(int w, int h, int color, Bitmap.CompressFormat format) {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Quality 90 affects only JPEG; PNG is lossless and ignores it.
		b.compress(format, 90, out);
		return out.toByteArray();
	}

	/** Drags a skeleton point, given in the 320x480 base, to a new place. */
	private static void drag(View v, float x, float y, float toX, float toY) {
		// x is scaled by BASE_VIEW_WIDTH/320 and y by BASE_VIEW_HEIGHT/480, so the base point
		// (320, 480) maps to the view's far corner.
		float sx = CommonUtil.BASE_VIEW_WIDTH / 320f, sy = CommonUtil.BASE_VIEW_HEIGHT / 480f;
		long t = SystemClock.uptimeMillis();
		// All three events share one timestamp, so the point is picked up, moved and dropped with
		// no time passing.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x * sx, y * sy, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, toX * sx, toY * sy, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, toX * sx, toY * sy, 0));
	}

	/** Taps a point of the result (320x480 base) and returns the popup that it opens. */
	private static View tap(AnalysisSkeletonView v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// A single down event makes the view open its popup, which is read back through getPw.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, px(v, x), py(y), 0));
		return v.getPw().getContentView();
	}

	private static AnalysisSkeletonView waitForResult(BaseActivity a) throws Exception {
		// The wait ends only when the result screen is on top and already holds its skeleton view,
		// which find then returns.
		TestSupport.waitFor(() -> top(a) instanceof AnalysisResultView && find(top(a), AnalysisSkeletonView.class) != null);
		return find(top(a), AnalysisSkeletonView.class);
	}

	private static View withText(View v, String text) {
		// The search is depth-first and returns the parent of the first TextView whose text
		// matches, so clicking it clicks the whole row; it returns null if there is no match.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return (View) v.getParent();
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View t = withText(((ViewGroup) v).getChildAt(i), text);
				if (t != null)
					return t;
			}
		return null;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static Bitmap draw(View v) {
		// The bitmap has the base view size, matching the pixel coordinates that py produces.
		Bitmap b = Bitmap.createBitmap(CommonUtil.BASE_VIEW_WIDTH, CommonUtil.BASE_VIEW_HEIGHT, Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b;
	}

	private static void assertColor(int expected, int actual) {
		// The sum of absolute channel differences must stay under 12: an error of 3 on each
		// channel passes (9), while 4 on each fails (12).
		assertTrue(Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
				+ Math.abs(Color.blue(expected) - Color.blue(actual)) < 12);
	}

	/** The result screen's x and y of a point in the 320x480 base. */
	private static int px(View v, float x) {
		// x is scaled by the display width, not by BASE_VIEW_WIDTH, so px needs the view's
		// resources; for example, 160 on a display 480 pixels wide gives 240.
		return (int) (x * v.getResources().getDisplayMetrics().widthPixels / 320f);
	}

	private static int py(float y) {
		// Unlike px, py scales by BASE_VIEW_HEIGHT/480 and needs no view; for example, 240 becomes
		// half of BASE_VIEW_HEIGHT.
		return (int) (y * CommonUtil.BASE_VIEW_HEIGHT / 480f);
	}
}
