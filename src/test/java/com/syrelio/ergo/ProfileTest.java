/*
 * Robolectric tests of the profiles tab. They cover creating, editing, refusing, removing and
 * searching profiles, the history list and the chart, the result screen, the low-storage cleanup
 * and what each action sends to the backend. setUp gives every test a new database and backend,
 * mounted storage and a signed-in user. Most tests first insert rows directly through DataSource
 * with profile() and saveAnalysis(), then drive the UI from startProfiles(): it moves MainActivity
 * to tab 1, and every helper then works on the screen on top of that tab. dots() draws that screen
 * into a bitmap and counts the pixels of one chart-dot colour, which is how the chart tests see
 * what was drawn.
 */
package com.syrelio.ergo;

import static com.syrelio.ergo.TestSupport.click;
import static com.syrelio.ergo.TestSupport.count;
import static com.syrelio.ergo.TestSupport.find;
import static com.syrelio.ergo.TestSupport.idle;
import static com.syrelio.ergo.TestSupport.startMain;
import static com.syrelio.ergo.TestSupport.tab;
import static com.syrelio.ergo.TestSupport.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.syrelio.ergo.controller.DataSource;
import com.syrelio.ergo.model.HistoryModel;
import com.syrelio.ergo.model.PictureEvaluationModel;
import com.syrelio.ergo.model.PictureModel;
import com.syrelio.ergo.model.ProfileModel;
import com.syrelio.ergo.util.CommonDefine;
import com.syrelio.ergo.util.CommonUtil;
import com.syrelio.ergo.view.AllProfileView;
import com.syrelio.ergo.view.AnalysisResultView;
import com.syrelio.ergo.view.BaseActivity;
import com.syrelio.ergo.view.MainActivity;
import com.syrelio.ergo.view.ProfileDiscomfort;
import com.syrelio.ergo.view.ProfileView;
import com.syrelio.ergo.view.SegmentView;
import com.syrelio.ergo.view.component.AnalysisSkeletonView;
import com.syrelio.ergo.view.component.Graph_Layout;
import com.syrelio.ergo.view.component.IndexScroller;
import com.syrelio.ergo2.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import stubs.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
	private BackendStandIn backend;

	@Before
	public void setUp() throws Exception {
		TestSupport.newDatabase();
		backend = TestSupport.backend();
		TestSupport.mountStorage();
		TestSupport.signIn();
	}

	@Test
	public void createWithDiscomfortAndAvatar() throws Exception {
		BaseActivity a = startProfiles();
		click(a, R.id.btnAdd);
		assertTrue(top(a) instanceof ProfileView);
		type(a, R.id.edtName, "Ann");
		type(a, R.id.edtRemark, "desk <3");
		((ViewGroup) ((ViewGroup) top(a).findViewById(R.id.linearLayoutList)).getChildAt(0)).getChildAt(0).performClick();
		idle();
		assertTrue(top(a) instanceof ProfileDiscomfort);
		ViewGroup part = (ViewGroup) ((ViewGroup) top(a).findViewById(R.id.discomfortList)).getChildAt(0);
		part.performClick();
		part.getChildAt(1).performClick();
		String chosen = ((TextView) part.findViewById(R.id.tvGroup)).getText().toString(); // "Neck: Pain, "
		click(a, R.id.btnSave);
		assertTrue(top(a) instanceof ProfileView);
		// ProfileView shows the part's text with its trailing ", " replaced by ". ", so "Neck:
		// Pain, " is expected as "Neck: Pain. ".
		assertEquals(chosen.substring(0, chosen.length() - 2) + ". ", text(a, R.id.tvSymptom));

		click(a, R.id.imgAvatar);
		ShadowDialog.getLatestDialog().findViewById(R.id.imgPhotoAlbum).performClick();
		ShadowActivity.IntentForResult album = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(34, album.requestCode);
		// A 200×200 red JPEG in the cache folder is returned as the album's answer through its
		// file Uri.
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
			b.eraseColor(Color.RED);
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(a).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		click(a, R.id.btnSave);
		TestSupport.waitFor(() -> top(a) instanceof AllProfileView);

		// The first profile created gets id 1 on the backend; AGERANGE "1" is what is sent when
		// the age spinner is left untouched.
		Map<String, String> sent = backend.profiles.get(1);
		assertEquals("Ann", sent.get("NAME"));
		assertEquals("1", sent.get("AGERANGE"));
		assertEquals("desk <3", sent.get("REMARK"));
		// PROFILEPAIN travels Base64-encoded; decoded, it must name DISCOMFORT and must equal the
		// profilePain value stored in the local row.
		String pain = new String(Base64.getDecoder().decode(sent.get("PROFILEPAIN")), "UTF-8");
		assertTrue(pain.contains("DISCOMFORT"));
		assertEquals(1, count("SELECT * FROM Profile WHERE profilePain = ?", pain));
		assertTrue(backend.images.containsKey("data.dir.profile/1"));
		// The local row keeps the server id 1 and avatarState 1, and the avatar file is named
		// after that id.
		assertEquals(1, count("SELECT * FROM Profile WHERE name = 'Ann' AND profile_ID = 1 AND avatarState = 1 AND ageRange = 1"));
		assertTrue(new File(CommonDefine.PATH_PROFILE_AVATAR, "1.jpeg").exists());
		ViewGroup list = top(a).findViewById(R.id.allProfileList);
		// The list is grouped by first letter: each group's child 0 is the letter title and its
		// rows start at child 1.
		assertEquals("A", ((TextView) list.getChildAt(0).findViewById(R.id.tvGroup)).getText().toString());
		View row = ((ViewGroup) list.getChildAt(0)).getChildAt(1);
		assertEquals("Ann", ((TextView) row.findViewById(R.id.tvItem)).getText().toString());
		assertTrue(((ImageView) row.findViewById(R.id.imgChildLeft)).getDrawable() instanceof BitmapDrawable);

		open(a, "Ann");
		// On the review screen, the same part text ends with two line breaks instead of ", ".
		// Gender shows "Female" though none was chosen.
		assertEquals(chosen.substring(0, chosen.length() - 2) + "\n\n", text(a, R.id.tvDiscomfort));
		assertEquals("desk <3", text(a, R.id.tvRemark));
		assertEquals("Female", text(a, R.id.tvGender));
		assertTrue(((ImageView) top(a).findViewById(R.id.imgAvatar)).getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void serverDownKeepsProfileToSendLater() throws Exception {
		backend.stop();
		try {
			BaseActivity a = startProfiles();
			create(a, "Ann");
			// Saving with the backend stopped shows the error toast but still stores the row
			// locally with profileState 0, ready for a later upload.
			assertEquals("Unexpected error occured", ShadowToast.getTextOfLatestToast());
			assertEquals(1, count("SELECT * FROM Profile WHERE name = 'Ann' AND profileState = 0"));
		} finally {
			// TestSupport's private static backend field is cleared by reflection before backend()
			// is called again, so later tests do not reuse the stopped instance.
			Field f = TestSupport.class.getDeclaredField("backend");
			f.setAccessible(true);
			f.set(null, null);
			TestSupport.backend(); // up again for the next tests
		}
	}

	@Test
	public void nameThatBreaksTheRuleIsRefused() throws Exception {
		BaseActivity a = startProfiles();
		click(a, R.id.btnAdd);
		// A name beginning with a digit is refused: the screen stays, an alert is shown, and
		// nothing is stored locally or sent.
		type(a, R.id.edtName, "1Ann");
		click(a, R.id.btnSave);
		assertTrue(top(a) instanceof ProfileView);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals(0, count("SELECT * FROM Profile"));
		assertTrue(backend.profiles.isEmpty());
	}

	@Test
	public void editIsSentAndReviewShowsIt() throws Exception {
		BaseActivity a = startProfiles();
		create(a, "Ann");
		open(a, "Ann");
		assertEquals("Ann", text(a, R.id.tvName));
		click(a, R.id.btnEdit);
		assertTrue(top(a) instanceof ProfileView);
		assertEquals("Ann", text(a, R.id.edtName));
		type(a, R.id.edtName, "Anna");
		((Spinner) top(a).findViewById(R.id.ageSpiner)).setSelection(2);
		tickNeckSymptom(a, 2);
		click(a, R.id.btnSave);
		TestSupport.waitFor(() -> top(a) instanceof SegmentView);
		assertEquals("Anna", backend.profiles.get(1).get("NAME"));
		assertEquals("3", backend.profiles.get(1).get("AGERANGE"));
		assertEquals("Anna", text(a, R.id.tvName));
		String[] ages = a.getResources().getStringArray(R.array.age_range);
		assertTrue(text(a, R.id.tvAgeRange).startsWith(ages[2]));

		click(a, R.id.btnEdit);
		// Row 2 was ticked in the first edit and row 1 now, so both symptoms are listed, in row
		// order.
		tickNeckSymptom(a, 1);
		assertEquals("Neck: Pain, Stiffness. ", text(a, R.id.tvSymptom));
	}

	@Test
	public void removeDeletesProfileAndHistories() throws Exception {
		int ann = profile("Ann");
		saveAnalysis(ann, 0, "2024/03/01 10:00:00 AM", 0);
		BaseActivity a = startProfiles();
		open(a, "Ann");
		click(a, R.id.btnRemove);
		// btnLeft confirms the removal dialog; the profile's history rows must go with it.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnLeft).performClick();
		idle();
		assertTrue(top(a) instanceof AllProfileView);
		assertEquals(0, ((ViewGroup) top(a).findViewById(R.id.allProfileList)).getChildCount());
		assertEquals(0, count("SELECT * FROM Profile"));
		assertEquals(0, count("SELECT * FROM history"));
	}

	@Test
	public void searchKeepsLetterThenPrefixAndIndexJumps() throws Exception {
		for (String n : new String[] {"Ann", "Amy", "Bob", "Cid", "Dan", "Eve", "Fay", "Gus", "Hal", "Ida", "Jo", "Kim", "Tom"})
			profile(n);
		BaseActivity a = startProfiles();
		ViewGroup list = top(a).findViewById(R.id.allProfileList);
		// 13 names make 12 groups, because Ann and Amy share the letter A.
		assertEquals(12, list.getChildCount());

		IndexScroller index = top(a).findViewById(R.id.indexScroller);
		index.draw(new Canvas(Bitmap.createBitmap(index.getWidth(), index.getHeight(), Bitmap.Config.ARGB_8888)));
		// The index's height is split into 28 steps; 'T' is at position 20 of the letter string,
		// so the touch lands 21 steps down plus 5 px, e.g. 425 for a height of 560.
		float step = index.getHeight() / 28f, y = step * ("#ABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf('T') + 1) + 5;
		index.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
		// T is the last of the 12 groups. The scroll stops at the group's top or at the end of the
		// list, whichever comes first.
		View t = list.getChildAt(11);
		assertEquals("T", ((TextView) t.findViewById(R.id.tvGroup)).getText().toString());
		ScrollView scroll = top(a).findViewById(R.id.scrollView1);
		assertEquals(Math.min(t.getTop(), list.getHeight() - scroll.getHeight()), scroll.getScrollY());
		assertTrue(scroll.getScrollY() > 0);

		// setText runs the search field's text watchers as typing would. "a" keeps the A group
		// with both names, "an" keeps only Ann, and an empty query brings back all 12 groups.
		type(a, R.id.edtSearch, "a");
		assertEquals(Arrays.asList("A", "Amy", "Ann"), names(list));
		type(a, R.id.edtSearch, "an");
		assertEquals(Arrays.asList("A", "Ann"), names(list));
		type(a, R.id.edtSearch, "");
		assertEquals(12, list.getChildCount());
	}

	@Test
	public void namesOfBothCasesShareTheirLetter() throws Exception {
		for (String n : new String[] {"ann", "Bob", "Amy"})
			profile(n);
		BaseActivity a = startProfiles();
		ViewGroup list = top(a).findViewById(R.id.allProfileList);
		// Grouping and sorting ignore case: lowercase "ann" falls under "A" and sorts after "Amy".
		assertEquals(Arrays.asList("A", "Amy", "ann", "B", "Bob"), names(list));
		type(a, R.id.edtSearch, "a");
		assertEquals(Arrays.asList("A", "Amy", "ann"), names(list));
	}

	@Test
	public void historyListsAnalysesAndOpensResult() throws Exception {
		int ann = profile("Ann");
		saveAnalysis(ann, 0, "2024/03/02 09:30:00 AM", 0);
		int first = saveAnalysis(ann, 0, "2024/03/01 04:15:00 PM", 2);
		saveAnalysis(ann, 1, "2024/03/03 11:00:00 AM", 1);
		BaseActivity a = startProfiles();
		open(a, "Ann");
		click(a, R.id.btn_History);
		ListView list = top(a).findViewById(R.id.lv_history);
		idle();
		// Only sitting analyses (mode 0) are listed first, oldest time at the top, whatever the
		// insert order. btnPosture switches to the one lifting analysis and back.
		assertEquals(Arrays.asList("01 Mar 2024 04:15 PM", "02 Mar 2024 09:30 AM"), rows(list));
		click(a, R.id.btnPosture);
		assertEquals(Arrays.asList("03 Mar 2024 11:00 AM"), rows(list));
		click(a, R.id.btnPosture);
		assertEquals(first, list.getItemIdAtPosition(0));
		// The shared connection is opened here and taken from DataSource's static field, so the
		// check after the result screen opens shows it was left open.
		DataSource.getInstanceOfDataSource().open(); // as a write on another thread opens the shared connection
		Field shared = DataSource.class.getDeclaredField("database");
		shared.setAccessible(true);
		SQLiteDatabase writing = (SQLiteDatabase) shared.get(null);
		list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
		assertResultShown(a, 85);
		assertTrue("the result screen closed the connection a write was using", writing.isOpen());
	}

	@Test
	public void historyAndChartShowAnAnalysisWhoseTimeDoesNotParse() throws Exception {
		int ann = profile("Ann");
		// The dash form fails the app's time parse; the list must still show both rows, with the
		// parsed one formatted as row 1.
		saveAnalysis(ann, 0, "2024-03-01 16:15", 2); // a time not in the app's own form
		saveAnalysis(ann, 0, "2024/03/02 09:30:00 AM", 0);
		BaseActivity a = startProfiles();
		open(a, "Ann");
		click(a, R.id.btn_History);
		ListView list = top(a).findViewById(R.id.lv_history);
		idle();
		assertEquals(2, list.getChildCount());
		assertEquals("02 Mar 2024 09:30 AM", rows(list).get(1));
		click(a, R.id.btn_Chart);
		TestSupport.waitFor(() -> dots(a, R.drawable.ico_chart_dot_green) > 0);
		TestSupport.waitForTasks(); // the chart's load ends after it has drawn
	}

	@Test
	public void lowStorageFreesSpaceFromTheOldestAnalysis() throws Exception {
		int ann = profile("Ann");
		saveAnalysis(ann, 0, "2024-03-01 16:15", 2); // a time not in the app's own form counts as oldest
		int kept = saveAnalysis(ann, 0, "2024/03/02 09:30:00 AM", 0);
		BaseActivity a = startProfiles();
		// The registered stats give 100 blocks with just one free and available, so saving a new
		// profile reports low storage. Confirming with btnLeft must delete one history, and the
		// one with the parsed time is kept.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 1, 1);
		click(a, R.id.btnAdd);
		type(a, R.id.edtName, "Bob");
		click(a, R.id.btnSave);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnLeft).performClick();
		TestSupport.waitFor(() -> count("SELECT * FROM history") == 1);
		TestSupport.waitForTasks();
		assertEquals(1, count("SELECT * FROM history WHERE history_id_local = ?", String.valueOf(kept)));
	}

	@Test
	public void resultWithNoPictureLeavesForTheHistory() throws Exception {
		HistoryModel h = new HistoryModel();
		h.setProfileIDLocal(profile("Ann"));
		h.setTime("2024/03/01 10:00:00 AM");
		// A history with no picture: opening it leaves for the review screen with a toast instead
		// of showing a result.
		DataSource.getInstanceOfDataSource().insertHistory(h);
		BaseActivity a = startProfiles();
		open(a, "Ann");
		click(a, R.id.btn_History);
		ListView list = top(a).findViewById(R.id.lv_history);
		idle();
		list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
		TestSupport.waitFor(() -> top(a) instanceof SegmentView);
		assertEquals("Data for this analyst result is not enough.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void chartDrawsDotsPerHistoryAndDateOpensResult() throws Exception {
		int ann = profile("Ann");
		saveAnalysis(ann, 0, "2024/03/01 10:00:00 AM", 0, 1, 2); // Monitor green, Neck yellow, Eyes red
		saveAnalysis(ann, 1, "2024/03/03 11:00:00 AM", 2);
		BaseActivity a = startProfiles();
		open(a, "Ann");
		click(a, R.id.btn_Chart);
		Graph_Layout graph = find(top(a), Graph_Layout.class);
		TestSupport.waitFor(() -> dots(a, R.drawable.ico_chart_dot_green) > 0);
		assertTrue(dots(a, R.drawable.ico_chart_dot_yellow) > 0);
		assertTrue(dots(a, R.drawable.ico_chart_dot_red) > 0);

		click(a, R.id.btnPosture);
		// After btnPosture only the lifting analysis is charted, whose one result gives red dots
		// and no green or yellow.
		TestSupport.waitFor(() -> dots(a, R.drawable.ico_chart_dot_green) == 0 && dots(a, R.drawable.ico_chart_dot_red) > 0);
		assertEquals(0, dots(a, R.drawable.ico_chart_dot_yellow));
		View dates = graph.getChildAt(0);
		// The date strip is tapped as DOWN then UP at one point, placed in screen pixels through
		// CommonUtil.convertX and convertY.
		float x = CommonUtil.convertX(17 + 85), y = dates.getHeight() - CommonUtil.convertY(25);
		dates.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		dates.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		idle();
		assertResultShown(a, 86);
	}

	@Test
	public void chartDraggedPastFirstDateLoadsOlderHistories() throws Exception {
		int ann = profile("Ann");
		// Eleven sitting analyses: the oldest has red results and the ten later ones green, so red
		// appears only once older histories load.
		saveAnalysis(ann, 0, "2024/03/01 10:00:00 AM", 2, 2);
		for (int day = 2; day <= 11; day++)
			saveAnalysis(ann, 0, "2024/03/" + (day < 10 ? "0" : "") + day + " 10:00:00 AM", 0, 0);
		BaseActivity a = startProfiles();
		open(a, "Ann");
		click(a, R.id.btn_Chart);
		TestSupport.waitFor(() -> dots(a, R.drawable.ico_chart_dot_green) > 0 && !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, dots(a, R.drawable.ico_chart_dot_red)); // the ten latest are loaded
		View columns = find(top(a), Graph_Layout.class).getChildAt(1);
		// The drag moves right by convertX(160), toward older dates, and is sent as DOWN, MOVE, UP
		// on the columns view.
		float x = CommonUtil.convertX(100), y = CommonUtil.convertY(100), past = x + CommonUtil.convertX(2 * 80);
		columns.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		columns.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, past, y, 0));
		columns.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, past, y, 0));
		TestSupport.waitFor(() -> dots(a, R.drawable.ico_chart_dot_red) > 0);
		TestSupport.waitForTasks();
	}

	private void assertResultShown(BaseActivity a, int type) throws Exception {
		// The result screen counts as shown only once its skeleton view exists; its type is then
		// compared.
		TestSupport.waitFor(() -> top(a) instanceof AnalysisResultView && find(top(a), AnalysisSkeletonView.class) != null);
		assertEquals(type, ((AnalysisResultView) top(a)).getType());
	}

	/** Pixels of a chart dot's colour on the screen. */
	private static int dots(BaseActivity a, int dot) {
		Bitmap d = BitmapFactory.decodeResource(a.getResources(), dot);
		// The dot's colour is read from the centre pixel of its drawable; every screen pixel of
		// exactly that colour is counted, so 0 means no dot of that colour was drawn.
		int color = d.getPixel(d.getWidth() / 2, d.getHeight() / 2), n = 0;
		Bitmap b = Bitmap.createBitmap(top(a).getWidth(), top(a).getHeight(), Bitmap.Config.ARGB_8888);
		top(a).draw(new Canvas(b));
		for (int px : pixels(b))
			if (px == color)
				n++;
		return n;
	}

	private static int[] pixels(Bitmap b) {
		int[] px = new int[b.getWidth() * b.getHeight()];
		b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		return px;
	}

	/** A profile of the signed-in user, as ProfileView saves it. */
	private static int profile(String name) {
		ProfileModel p = new ProfileModel();
		p.setName(name);
		p.setAgeRange(2);
		p.setUserIdLocal(1);
		// Age range 2 and local user 1; returns the new local profile id.
		return DataSource.getInstanceOfDataSource().insertProfile(p);
	}

	/** A saved analysis, as ProfileReview stores it: history, its pictures (one sitting, three lifting) with their files, and an evaluation per result. */
	private static int saveAnalysis(int profile, int mode, String time, int... results) throws Exception {
		DataSource ds = DataSource.getInstanceOfDataSource();
		HistoryModel h = new HistoryModel();
		h.setProfileIDLocal(profile);
		h.setType(mode);
		h.setTime(time);
		int history = ds.insertHistory(h);
		// Mode 0 gets one picture with the sitting skeleton; any other mode gets three, with
		// lifting skeletons 1 to 3.
		for (int i = 0; i < (mode == 0 ? 1 : 3); i++) {
			PictureModel pic = new PictureModel();
			pic.setIndexNumber(i);
			String asset = mode == 0 ? "skeleton_structure_sitting.xml" : "skeleton_structure_lifting" + (i + 1) + ".xml";
			try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(asset)) {
				pic.setSkeletonPoint(new String(in.readAllBytes(), "UTF-8"));
			}
			int local = ds.insertPicture(pic, history);
			new File(CommonDefine.PATH_ERGO_PICTURE).mkdirs();
			// Each picture's file is named by its local picture id in the picture folder, as the
			// result and history screens expect.
			try (FileOutputStream out = new FileOutputStream(new File(CommonDefine.PATH_ERGO_PICTURE, local + ".jpeg"))) {
				Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
			}
			// One evaluation per result, with matrix ids counted from 1: results 0, 1, 2 give
			// matrix ids 1, 2, 3 on each picture.
			for (int r = 0; r < results.length; r++) {
				PictureEvaluationModel e = new PictureEvaluationModel();
				e.setPic_id_local(local);
				e.setMatrixID(r + 1);
				e.setBodyName("Neck");
				e.setResult(results[r]);
				e.setResultContent("");
				e.setTip("");
				ds.insertPictureEvaluation(e, 0);
			}
		}
		return history;
	}

	private static void create(BaseActivity a, String name) throws Exception {
		click(a, R.id.btnAdd);
		type(a, R.id.edtName, name);
		click(a, R.id.btnSave);
		// Saving is finished once the list screen is back.
		TestSupport.waitFor(() -> top(a) instanceof AllProfileView);
	}

	/** On the profile screen: opens the discomfort list, ticks the given row of the first body part and saves. */
	private static void tickNeckSymptom(BaseActivity a, int row) {
		((ViewGroup) ((ViewGroup) top(a).findViewById(R.id.linearLayoutList)).getChildAt(0)).getChildAt(0).performClick();
		idle();
		ViewGroup part = (ViewGroup) ((ViewGroup) top(a).findViewById(R.id.discomfortList)).getChildAt(0);
		part.performClick();
		part.getChildAt(row).performClick();
		click(a, R.id.btnSave);
	}

	/** Taps the name in the list: the review of the profile. */
	private static void open(BaseActivity a, String name) {
		ViewGroup list = top(a).findViewById(R.id.allProfileList);
		for (int g = 0; g < list.getChildCount(); g++)
			for (int i = 1; i < ((ViewGroup) list.getChildAt(g)).getChildCount(); i++) {
				View row = ((ViewGroup) list.getChildAt(g)).getChildAt(i);
				if (name.equals(((TextView) row.findViewById(R.id.tvItem)).getText().toString()))
					row.performClick();
			}
		idle();
		assertTrue(top(a) instanceof SegmentView);
	}

	/** Group titles, each followed by its names. */
	private static List<String> names(ViewGroup list) {
		List<String> names = new ArrayList<>();
		for (int g = 0; g < list.getChildCount(); g++) {
			ViewGroup group = (ViewGroup) list.getChildAt(g);
			names.add(((TextView) group.findViewById(R.id.tvGroup)).getText().toString());
			for (int i = 1; i < group.getChildCount(); i++)
				names.add(((TextView) group.getChildAt(i).findViewById(R.id.tvItem)).getText().toString());
		}
		return names;
	}

	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++)
			rows.add(((TextView) list.getChildAt(i).findViewById(R.id.tvHistory)).getText().toString());
		return rows;
	}

	private static BaseActivity startProfiles() throws Exception {
		// Tab 1 holds the profiles; the returned activity is the one hosted in that tab, whose top
		// screen the helpers read.
		MainActivity main = startMain().get();
		main.getTabHost().setCurrentTab(1);
		idle();
		return tab(main);
	}

	private static void type(BaseActivity a, int id, String text) {
		((EditText) top(a).findViewById(id)).setText(text);
	}

	private static String text(BaseActivity a, int id) {
		return ((TextView) top(a).findViewById(id)).getText().toString();
	}
}
