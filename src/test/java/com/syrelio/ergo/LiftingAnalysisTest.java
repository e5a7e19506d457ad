package com.syrelio.ergo;

import static com.syrelio.ergo.TestSupport.idle;
import static com.syrelio.ergo.TestSupport.startMain;
import static com.syrelio.ergo.TestSupport.tab;
import static com.syrelio.ergo.TestSupport.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.syrelio.ergo.controller.DataSource;
import com.syrelio.ergo.controller.MySQLiteHelper;
import com.syrelio.ergo.model.AnalystResult;
import com.syrelio.ergo.model.CenterPoint;
import com.syrelio.ergo.model.SkeletonModel;
import com.syrelio.ergo.service.SaveService;
import com.syrelio.ergo.util.AnalystUtil;
import com.syrelio.ergo.util.CommonDefine;
import com.syrelio.ergo.util.CommonUtil;
import com.syrelio.ergo.view.AdjustPostureView;
import com.syrelio.ergo.view.AllProfileView;
import com.syrelio.ergo.view.AnalysisResultView;
import com.syrelio.ergo.view.BaseActivity;
import com.syrelio.ergo.view.ChoicePostureSourceView;
import com.syrelio.ergo.view.ChoicePostureView;
import com.syrelio.ergo.view.MainActivity;
import com.syrelio.ergo.view.PhotoPreview;
import com.syrelio.ergo.view.PhotoTakingActivity;
import com.syrelio.ergo.view.ProfileReview;
import com.syrelio.ergo.view.ProfileView;
import com.syrelio.ergo.view.WeightView;
import com.syrelio.ergo.view.component.SkeletonView;
import com.syrelio.ergo2.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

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
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.simpleframework.xml.core.Persister;

import stubs.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LiftingAnalysisTest.Yuv.class)
public class LiftingAnalysisTest {
	/** Robolectric has no JPEG encoder for camera frames: this one encodes the frame's grey levels. */
	@Implements(YuvImage.class)
	public static class Yuv {
		@RealObject
		YuvImage real;

		@Implementation
		protected boolean compressToJpeg(Rect r, int quality, OutputStream out) {
			// The frame is a 4:2:0 buffer of width*height*3/2 bytes, and its first width*height
			// bytes are the luminance plane read here.
			int[] c = new int[real.getWidth() * real.getHeight()];
			for (int i = 0; i < c.length; i++)
				c[i] = 0xff000000 | (real.getYuvData()[i] & 0xff) * 0x010101;
			return Bitmap.createBitmap(c, real.getWidth(), real.getHeight(), Bitmap.Config.ARGB_8888)
					.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
	}

	/**
	 * Step i's image view; the picture rows saved later carry img_index i in the same order.
	 */
	private static final int[] STEPS = {R.id.imgStep1, R.id.imgStep2, R.id.imgStep3};
	private MainActivity main;
	private BaseActivity home;

	@Before
	public void setUp() throws Exception {
		TestSupport.newDatabase();
		TestSupport.mountStorage();
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("is_login", true).commit();
		main = startMain().get();
		home = tab(main);
	}

	@Test
	public void recordingPathScoresThreeFramesWithTheWeight() throws Exception {
		BackendStandIn backend = TestSupport.backend();
		chooseLifting("25");
		click(R.id.btnCamera);
		record();
		assertTrue(top(home) instanceof PhotoPreview);
		for (int i = 0; i < 3; i++) {
			click(STEPS[i]);
			GridView grid = (GridView) top(home).findViewById(R.id.gridViewImageRecord);
			// Recording leaves 30 frames. Step i picks frame i*14, so frames 0, 14 and 28 are
			// used.
			assertEquals(30, grid.getAdapter().getCount());
			grid.performItemClick(null, i * 14, grid.getAdapter().getItemId(i * 14));
			assertTrue(top(home) instanceof PhotoPreview);
			// Each picked step must add exactly one shadow view to the preview.
			assertEquals(1, ((ViewGroup) top(home).findViewById(R.id.layoutShadow)).getChildCount());
		}
		adjustAndSave();
		TestSupport.waitFor(() -> top(home) instanceof ProfileView);
		((EditText) top(home).findViewById(R.id.edtName)).setText("Lee Lifter");
		((Spinner) top(home).findViewById(R.id.ageSpiner)).setSelection(2);
		click(R.id.btnSave);
		TestSupport.waitFor(() -> top(home) instanceof ProfileReview);
		checkSavedResult(backend, 25, "Red Load too heavy.");
		// Saving removes the folder of recorded shots.
		assertTrue(!new File(CommonDefine.PATH_LIFTING_SHOT).exists());
	}

	@Test
	public void albumPathFillsEachStepAndPicksTheProfile() throws Exception {
		BackendStandIn backend = TestSupport.backend();
		// Tab 1 holds the profiles; one is created there first so that the later save offers it
		// for choosing.
		main.getTabHost().setCurrentTab(1);
		BaseActivity profiles = tab(main);
		profiles.findViewById(R.id.btnAdd).performClick();
		View create = top(profiles);
		((EditText) create.findViewById(R.id.edtName)).setText("Ann Album");
		((Spinner) create.findViewById(R.id.ageSpiner)).setSelection(1);
		create.findViewById(R.id.btnSave).performClick();
		TestSupport.waitFor(() -> top(profiles) instanceof AllProfileView);
		assertEquals(1, backend.profiles.size());
		main.getTabHost().setCurrentTab(0);
		chooseLifting("8");
		click(R.id.btnAlbum);
		for (int i = 0; i < 3; i++) {
			click(STEPS[i]);
			ShadowActivity.IntentForResult picker = shadowOf(home).getNextStartedActivityForResult();
			// The album picker is started for result with request code 32, and the image file's
			// Uri is passed back as its data.
			assertEquals(32, picker.requestCode);
			shadowOf(home).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image(i))));
			assertTrue(((ImageView) top(home).findViewById(STEPS[i])).getDrawable() != null);
			assertEquals(1, ((ViewGroup) top(home).findViewById(R.id.layoutShadow)).getChildCount());
		}
		adjustAndSave();
		TestSupport.waitFor(() -> top(home) instanceof AllProfileView);
		((View) top(home).findViewById(R.id.tvItem).getParent()).performClick();
		assertEquals("Ann Album", ((TextView) top(home).findViewById(R.id.tvName)).getText().toString());
		checkSavedResult(backend, 8, "Green Light load.");
	}

	@Test
	public void albumStepsGetTheirShadowsWithNoStoredCameraSize() throws Exception {
		// A stored camera width of 0 checks that album steps still get one shadow each and that OK
		// still opens the posture adjustment.
		PreferenceManager.getDefaultSharedPreferences(home).edit().putInt("camera_width", 0).commit();
		chooseLifting("8");
		click(R.id.btnAlbum);
		for (int i = 0; i < 3; i++) {
			click(STEPS[i]);
			ShadowActivity.IntentForResult picker = shadowOf(home).getNextStartedActivityForResult();
			shadowOf(home).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image(i))));
			assertEquals(1, ((ViewGroup) top(home).findViewById(R.id.layoutShadow)).getChildCount());
		}
		click(R.id.btnOK);
		assertTrue(top(home) instanceof AdjustPostureView);
	}

	@Test
	public void laterPicturesTheServerRefusesKeepNoIdOfTheFirst() throws Exception {
		BackendStandIn backend = TestSupport.backend();
		chooseLifting("8");
		click(R.id.btnAlbum);
		for (int i = 0; i < 3; i++) {
			click(STEPS[i]);
			ShadowActivity.IntentForResult picker = shadowOf(home).getNextStartedActivityForResult();
			shadowOf(home).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image(i))));
		}
		adjustAndSave();
		TestSupport.waitFor(() -> top(home) instanceof ProfileView);
		((EditText) top(home).findViewById(R.id.edtName)).setText("Lee");
		click(R.id.btnSave);
		TestSupport.waitFor(() -> top(home) instanceof ProfileReview);
		TestSupport.refusing("pictures", 1, () -> {
			click(R.id.btnNext);
			TestSupport.waitFor(() -> top(home) instanceof AnalysisResultView);
			return null;
		});
		// Only the first picture keeps a server id and its update flags; the two refused ones stay
		// at 0 0 0.
		assertEquals(Arrays.asList("1 1 1", "0 0 0", "0 0 0"), query("SELECT id, is_update_picture, is_update_data FROM Picture ORDER BY img_index"));
		assertEquals(5, backend.evaluations.size());
	}

	@Test
	public void previewKeepsItsThreeStepsWhenRecreated() throws Exception {
		// BaseActivity is built through its own controller so recreate can be called on it;
		// type_view 0 selects the same screens as the home tab.
		ActivityController<BaseActivity> c = Robolectric.buildActivity(BaseActivity.class,
				new Intent(main, BaseActivity.class).putExtra("type_view", 0)).setup();
		home = c.get();
		chooseLifting("8");
		click(R.id.btnAlbum);
		for (int i = 0; i < 3; i++) {
			click(STEPS[i]);
			ShadowActivity.IntentForResult picker = shadowOf(home).getNextStartedActivityForResult();
			shadowOf(home).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image(i))));
		}
		// After recreation the preview must still hold all three steps, so OK can go on to the
		// posture adjustment.
		c.recreate();
		home = c.get();
		assertTrue(top(home) instanceof PhotoPreview);
		click(R.id.btnOK);
		assertTrue(top(home) instanceof AdjustPostureView);
	}

	@Test
	public void theWeightChangesTheLiftingScore() throws Exception {
		SkeletonModel start = new Persister().read(SkeletonModel.class,
				RuntimeEnvironment.getApplication().getAssets().open("skeleton_structure_lifting1.xml"));
		// Same skeleton and third argument, weights 5 and 25: only the result with id 9 changes,
		// from the light load to too heavy.
		ArrayList<AnalystResult> light = new AnalystUtil().analyze(home, start, 1, 5);
		ArrayList<AnalystResult> heavy = new AnalystUtil().analyze(home, start, 1, 25);
		assertEquals(5, light.size());
		for (int i = 0; i < light.size(); i++)
			if (light.get(i).getId() == 9) {
				assertEquals("Green Light load.", light.get(i).getColor() + " " + light.get(i).getAnalystResult());
				assertEquals("Red Load too heavy.", heavy.get(i).getColor() + " " + heavy.get(i).getAnalystResult());
			} else {
				assertEquals(light.get(i).getColor(), heavy.get(i).getColor());
			}
		// With third argument 3 and weight 15, the second result is Yellow.
		assertEquals("Yellow", new AnalystUtil().analyze(home, start, 3, 15).get(1).getColor());
	}

	@Test
	public void weightBackReturnsToThePostureChoice() {
		click(R.id.btnAnalysis);
		click(R.id.btnLifting);
		assertTrue(top(home) instanceof WeightView);
		click(R.id.btnBack);
		assertTrue(top(home) instanceof ChoicePostureView);
	}

	/** Home → Analysis → Lifting → the load's weight → Next, to the photo source. */
	private void chooseLifting(String kg) {
		click(R.id.btnAnalysis);
		click(R.id.btnLifting);
		((EditText) top(home).findViewById(R.id.edtWeight)).setText(kg);
		click(R.id.btnNext);
		// Next must store the typed weight as the int preference "weight".
		assertEquals(Integer.parseInt(kg), PreferenceManager.getDefaultSharedPreferences(home).getInt("weight", 0));
		assertTrue(top(home) instanceof ChoicePostureSourceView);
	}

	/** PhotoTakingActivity in mode 1: the camera shadow gives the preview frames, SaveService writes them. */
	private void record() throws Exception {
		Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
		// The camera button starts PhotoTakingActivity for result with mode_camera 1.
		assertEquals(1, intent.getIntExtra("mode_camera", -1));
		SaveService service = Robolectric.buildService(SaveService.class).create().get();
		// Registers the built SaveService's binder, so the camera activity's bindService connects
		// to this instance.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(home, SaveService.class), service.onBind(null));
		PhotoTakingActivity camera = Robolectric.buildActivity(PhotoTakingActivity.class, intent).setup().get();
		SurfaceView surface = (SurfaceView) camera.findViewById(R.id.surfaceViewPhotoTaking);
		// The fake surface holder only records callbacks, so surfaceCreated is called on each one
		// by hand to start the camera setup.
		for (SurfaceHolder.Callback cb : shadowOf(surface).getFakeSurfaceHolder().getCallbacks())
			cb.surfaceCreated(surface.getHolder());
		idle();
		camera.findViewById(R.id.btnStart).performClick();
		// The activity's camera is held in a private field, read by reflection to reach its
		// shadow.
		Field f = PhotoTakingActivity.class.getDeclaredField("mCamera");
		f.setAccessible(true);
		Camera cam = (Camera) f.get(camera);
		Camera.Size size = cam.getParameters().getPreviewSize();
		// Preview frames are 4:2:0, so a frame needs width*height*3/2 bytes; the constant fill
		// makes every shot flat grey.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(frame, (byte) 120);
		shadowOf(cam).invokePreviewCallback(frame);
		TestSupport.waitFor(camera::isFinishing);
		// Waits for the thirtieth shot file, which shows that all 30 shots were written.
		TestSupport.waitFor(() -> new File(CommonDefine.PATH_LIFTING_SHOT, "Ergo30.jpeg").exists());
		Intent result = shadowOf(camera).getResultIntent();
		// The result carries TYPE_VIEW 84, and it is handed back to home as the camera's answer.
		assertEquals(84, result.getIntExtra("TYPE_VIEW", 0));
		shadowOf(home).receiveResult(intent, Activity.RESULT_OK, result);
	}

	/** OK with three shots: three skeletons, one a step, then Save. */
	private void adjustAndSave() {
		click(R.id.btnOK);
		assertTrue(top(home) instanceof AdjustPostureView);
		ViewGroup layout = (ViewGroup) top(home).findViewById(R.id.layoutSkeleton);
		// Each step click must show a separate SkeletonView, so the set ends with three distinct
		// objects.
		HashSet<View> skeletons = new HashSet<View>();
		for (int step : STEPS) {
			click(step);
			assertTrue(layout.getChildAt(0) instanceof SkeletonView);
			skeletons.add(layout.getChildAt(0));
		}
		assertEquals(3, skeletons.size());
		click(R.id.btnSave);
	}

	/** ProfileReview's Next: the rows, the three pictures, what the stand-in received, the three result pages. */
	private void checkSavedResult(BackendStandIn backend, int weight, String weightResult) throws Exception {
		click(R.id.btnNext);
		TestSupport.waitFor(() -> top(home) instanceof AnalysisResultView && ((ViewGroup) top(home)).getChildCount() > 0);
		// The history row holds the weight, then mode 1 and is_update 1, joined as for example "25
		// 1 1".
		assertEquals(weight + " 1 1", query("SELECT weight, mode, is_update FROM history").get(0));
		ArrayList<String> pictures = query("SELECT id_local, img_index FROM Picture ORDER BY img_index");
		assertEquals(3, pictures.size());
		for (int i = 0; i < 3; i++) {
			assertTrue(pictures.get(i).endsWith(" " + i));
			// Each picture row's id_local names a .jpeg file in the picture folder.
			assertTrue(new File(CommonDefine.PATH_ERGO_PICTURE, pictures.get(i).split(" ")[0] + ".jpeg").exists());
		}
		assertEquals("12", query("SELECT count(*) FROM pictureEvaluation WHERE Evaluation_isupdate = 1").get(0));
		assertEquals(String.valueOf(weight), backend.histories.get(1).get("WEIGHT"));
		assertEquals("1", backend.histories.get(1).get("TYPE"));
		assertEquals(3, backend.pictures.size());
		assertEquals(3, backend.images.size());
		assertEquals(12, backend.evaluations.size());

		ViewPager pager = (ViewPager) ((ViewGroup) top(home).findViewById(R.id.layoutSkeleton)).getChildAt(0);
		assertEquals(3, pager.getAdapter().getCount());
		ArrayList<SkeletonModel> saved = DataSource.getInstanceOfDataSource().getListSkeleton(1);
		String[] hip = {"Red Lift starts near the floor.", null, "Green Lift ends at a good height."};
		for (int page = 0; page < 3; page++) {
			// Point 8 shows the weight result on every page. Point 5's result differs by page, and
			// page 1 opens no popup for it.
			assertEquals(weightResult, tap(pager, page, saved.get(page), 8));
			assertEquals(hip[page], tap(pager, page, saved.get(page), 5));
		}
	}

	/** Taps a point of a result page, as shown: its colour and the popup's result, or null when no popup opens. */
	private String tap(ViewPager pager, int page, SkeletonModel skeleton, int point) {
		// setCurrentItem without smooth scrolling, then idle, so the page is in place before it is
		// drawn.
		pager.setCurrentItem(page, false);
		idle();
		CenterPoint c = skeleton.getArrPoint().get(point).getCenter();
		// Skeleton points use a 320 by 480 reference. On a 480 px wide display, x 160 becomes 160
		// * 480 / 320 = 240.
		float x = c.getX() * home.getWindowManager().getDefaultDisplay().getWidth() / 320f;
		float y = c.getY() * CommonUtil.BASE_VIEW_HEIGHT / 480f;
		View shown = null;
		// The page on screen is the child whose left edge equals the pager's scroll position.
		for (int i = 0; i < pager.getChildCount(); i++)
			if (pager.getChildAt(i).getLeft() == pager.getScrollX())
				shown = ((ViewGroup) pager.getChildAt(i)).getChildAt(0);
		Bitmap b = Bitmap.createBitmap(shown.getWidth(), shown.getHeight(), Bitmap.Config.ARGB_8888);
		shown.draw(new Canvas(b));
		int pixel = b.getPixel((int) x, (int) y);
		// Only exact opaque red, green or the yellow 0xffffd42a count as a colour; any other pixel
		// gives an empty colour.
		String colour = pixel == 0xffff0000 ? "Red" : pixel == 0xff00ff00 ? "Green" : pixel == 0xffffd42a ? "Yellow" : "";
		PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		shown.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// A popup counts only if the touch produced a new one that is showing; otherwise the
		// result is null.
		if (pw == before || !pw.isShowing())
			return null;
		pw.dismiss();
		return colour + " " + ((TextView) pw.getContentView().findViewById(R.id.lblResult)).getText();
	}

	/** An album image made by the test. */
	private File image(int i) throws Exception {
		Bitmap b = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);
		// Each step adds 0x202020, giving greys 0xff404040, 0xff606060 and 0xff808080, so the
		// three images differ.
		b.eraseColor(0xff404040 + i * 0x202020);
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album" + i + ".jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	private ArrayList<String> query(String sql) {
		ArrayList<String> rows = new ArrayList<String>();
		Cursor c = new MySQLiteHelper(RuntimeEnvironment.getApplication()).getReadableDatabase().rawQuery(sql, null);
		// Joins each row's columns with single spaces in select order, so "SELECT id_local,
		// img_index" gives for example "5 0".
		while (c.moveToNext()) {
			String row = c.getString(0);
			for (int i = 1; i < c.getColumnCount(); i++)
				row += " " + c.getString(i);
			rows.add(row);
		}
		c.close();
		return rows;
	}

	private void click(int id) {
		// Looks the id up in the view on top of home's current stack, not in the whole window.
		top(home).findViewById(id).performClick();
	}
}
