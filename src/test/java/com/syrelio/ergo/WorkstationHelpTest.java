/*
 * Robolectric tests of MainActivity's tabs and the screens reached from them. They cover the
 * sitting and lifting advice under Home, help pages chosen by type, the quick tour, the FAQ page,
 * links that open a browser, the rate prompt and tab highlighting. Each test builds MainActivity
 * directly with is_login set, so no splash screen runs, then picks a tab with start or tab. tapTab
 * sends a real touch down and up to a tab view, and current reads the tab's activity through
 * LocalActivityManager. Almost every step ends with an idle so the main looper runs what the click
 * or touch posted.
 */
package com.syrelio.ergo;

import static com.syrelio.ergo.TestSupport.idle;
import static com.syrelio.ergo.TestSupport.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syrelio.ergo.activities.HelpActivity;
import com.syrelio.ergo.activities.QuickTourActivity;
import com.syrelio.ergo.view.BaseActivity;
import com.syrelio.ergo.view.ChoicePostureView2;
import com.syrelio.ergo.view.FAQView;
import com.syrelio.ergo.view.HomeView;
import com.syrelio.ergo.view.LiftingHelpView;
import com.syrelio.ergo.view.MainActivity;
import com.syrelio.ergo.view.Message;
import com.syrelio.ergo.view.MoreView;
import com.syrelio.ergo.view.sitting_area_detail;
import com.syrelio.ergo2.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class WorkstationHelpTest {
	/**
	 * Default shared preferences of the application, marked signed-in before each test.
	 */
	private SharedPreferences prefs;
	/**
	 * Set by start; the tab helpers read it, so start must run first in each test.
	 */
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		// Each test runs in a new application, so the database singleton is dropped first.
		TestSupport.newDatabase();
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		prefs.edit().putBoolean("is_login", true).commit();
	}

	@Test
	public void sittingPopupShowsTheAdviceOfTheTappedArea() throws Exception {
		BaseActivity home = start(0);
		click(home, R.id.btnimprvworkstn);
		assertTrue(top(home) instanceof ChoicePostureView2);
		click(home, R.id.btnSitting);
		assertTrue(top(home) instanceof sitting_area_detail);
		// The point is in the image view's own coordinates; the popup it opens is then read from
		// the application's shadow.
		tap(home.findViewById(R.id.image), 80, 195); // the colour map's magenta band
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		assertEquals("Knee", ((TextView) popup.getContentView().findViewById(R.id.textView1)).getText().toString());
		assertTrue(((TextView) popup.getContentView().findViewById(R.id.textView2)).getText().toString().contains("knees"));
	}

	@Test
	public void liftingTipOpensItsPages() throws Exception {
		BaseActivity home = start(0);
		click(home, R.id.btnimprvworkstn);
		click(home, R.id.btnLifting);
		ListView list = (ListView) home.findViewById(R.id.lv_exercise);
		// Waits until the list is shown and has six rows laid out, since they are not there right
		// after the click.
		TestSupport.waitFor(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() == 6);
		// getChildAt(3) is the row at position 3 only while the list shows its rows from the top.
		list.performItemClick(list.getChildAt(3), 3, 3);
		idle();
		assertTrue(top(home) instanceof LiftingHelpView);
		ViewPager pager = (ViewPager) home.findViewById(R.id.pager);
		assertEquals(8, pager.getAdapter().getCount());
		assertEquals(4, pager.getCurrentItem());
	}

	@Test
	public void helpByTypeShowsLiftingOrSittingPagesAndSkipCloses() throws Exception {
		BaseActivity home = start(0);
		// Types 3, 9 and 12 expect five pages, and 4, 10 and 11 expect four; the indicator must
		// hold one dot per page.
		for (int type : new int[] {3, 9, 12, 4, 10, 11}) {
			// getNextStartedActivity takes the intent off the queue, so each pass sees only the
			// one its own message started.
			home.receiveNotify(new Message(1, 91, Integer.valueOf(type)));
			Intent intent = shadowOf(home).getNextStartedActivity();
			assertEquals(HelpActivity.class.getName(), intent.getComponent().getClassName());
			HelpActivity help = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
			int pages = type == 3 || type == 9 || type == 12 ? 5 : 4;
			assertEquals(pages, ((ViewPager) help.findViewById(R.id.pager)).getAdapter().getCount());
			assertEquals(pages, ((LinearLayout) help.findViewById(R.id.indicatorLayout)).getChildCount());
			// The Skip control is found by its text, and clicking it must finish the activity.
			clickText(help, "Skip");
			assertTrue(help.isFinishing());
		}
	}

	@Test
	public void quickTourOpensFromItsTabAndFromMore() throws Exception {
		// The result is not used: start reads tab 2 through current, which gives null for an
		// activity that is not a BaseActivity, so the tour is read below directly.
		start(2);
		Activity tour = main.getLocalActivityManager().getActivity(main.getTabHost().getCurrentTabTag());
		assertTrue(tour instanceof QuickTourActivity);
		LinearLayout dots = (LinearLayout) tour.findViewById(R.id.indicatorLayout);
		assertEquals(10, dots.getChildCount());
		((ViewPager) tour.findViewById(R.id.pager)).setCurrentItem(1);
		idle();
		assertEquals(R.drawable.pagemaker_selected, shadowOf(((ImageView) dots.getChildAt(1)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.pagemaker_notselected, shadowOf(((ImageView) dots.getChildAt(0)).getDrawable()).getCreatedFromResId());

		BaseActivity more = tab(3);
		assertTrue(top(more) instanceof MoreView);
		// From the More tab the tour is only started as an intent; it is not built here.
		click(more, R.id.btnQuickTour);
		assertEquals(QuickTourActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void faqShowsThePageFromAssets() throws Exception {
		BaseActivity more = start(3);
		click(more, R.id.btnFAQ);
		assertTrue(top(more) instanceof FAQView);
		WebView web = (WebView) more.findViewById(R.id.webView);
		// The page is set through loadDataWithBaseURL, which may come after the click has
		// returned, so the test waits for the first such call.
		TestSupport.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertEquals("file:///android_asset/fag.html", shadowOf(web).getLastLoadDataWithBaseURL().baseUrl);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Frequently asked questions"));
	}

	@Test
	public void feedbackAndLogosOpenTheBrowser() throws Exception {
		BaseActivity more = start(3);
		click(more, R.id.btnFeedback);
		assertBrowser(more, "https://www.institute.example/survey/ergoappfeedback/public");
		click(more, R.id.img_logo);
		assertBrowser(more, "http://www.institute.example");
		BaseActivity home = tab(0);
		click(home, R.id.btnLeft);
		assertBrowser(home, "http://www.institute.example");
	}

	@Test
	public void ratePromptOnTheFourthHomeAndItsAnswers() throws Exception {
		// The prompt is expected when Home starts with applaunch at 3, and the counter must read 0
		// both while it shows and after the negative button.
		prefs.edit().putInt("applaunch", 3).commit();
		BaseActivity home = start(0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(0, prefs.getInt("applaunch", -1));
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertEquals(0, prefs.getInt("applaunch", -1));

		prefs.edit().putInt("applaunch", 3).commit();
		// Tapping the Home tab while it is already current must show a new prompt for the counter
		// set back to 3.
		tapTab(0);
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(again != dialog && again.isShowing());
		again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(8888, prefs.getInt("applaunch", -1));
		assertEquals("market:details?id=com.syrelio.ergo2&hl=en", shadowOf(home).getNextStartedActivity().getDataString());
	}

	@Test
	public void tabsHighlightTheSelectedOneAndATapOnItResetsIt() throws Exception {
		prefs.edit().putBoolean("is_professional", true).commit();
		BaseActivity home = start(0);
		click(home, R.id.btnimprvworkstn);
		assertTrue(top(home) instanceof ChoicePostureView2);
		// A tap on the tab that is already selected returns Home to its first screen.
		tapTab(0);
		assertTrue(top(home) instanceof HomeView);

		tapTab(1);
		assertEquals(1, main.getTabHost().getCurrentTab());
		View profile = main.getTabHost().getTabWidget().getChildAt(1);
		// Only the selected tab's title takes the selected text colour, and only its icon switches
		// to the hover drawable.
		assertEquals(main.getResources().getColor(R.color.tab_text_color_selected),
				((TextView) profile.findViewById(R.id.title)).getCurrentTextColor());
		assertEquals(R.drawable.ico_footer_home, icon(0));
		assertEquals(R.drawable.ico_footer_profile_hover, icon(1));
		assertEquals(R.drawable.ico_footer_tutorial, icon(2));
	}

	private int icon(int tab) {
		View t = main.getTabHost().getTabWidget().getChildAt(tab);
		// The resource id the icon's drawable was loaded from, as Robolectric's drawable shadow
		// records it.
		return shadowOf(((ImageView) t.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId();
	}

	private BaseActivity start(int tab) throws Exception {
		// A fresh MainActivity for each call, built without an intent; the idle lets the first
		// tab's start-up posts run.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		// Tab 0 is current after setup, so it is not tapped.
		return tab == 0 ? current() : tab(tab);
	}

	private BaseActivity tab(int index) {
		tapTab(index);
		return current();
	}

	private BaseActivity current() {
		Activity a = main.getLocalActivityManager().getActivity(main.getTabHost().getCurrentTabTag());
		// A tab whose activity is not a BaseActivity gives null, not an exception.
		return a instanceof BaseActivity ? (BaseActivity) a : null;
	}

	private void tapTab(int index) {
		View t = main.getTabHost().getTabWidget().getChildAt(index);
		// MotionEvent.obtain takes down time, event time, action, x, y and meta state. The point
		// (2, 2) lies inside the tab view, and the up event is what makes the view treat the touch
		// as a click.
		t.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 2, 2, 0));
		t.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 2, 2, 0));
		idle();
	}

	private static void click(Activity a, int id) {
		// Fails when the view has no click listener, as performClick then returns false.
		assertTrue(a.findViewById(id).performClick());
		idle();
	}

	private static void clickText(Activity a, String text) {
		java.util.ArrayList<View> found = new java.util.ArrayList<View>();
		// FIND_VIEWS_WITH_TEXT matches views whose text contains the string, ignoring case. The
		// first match in the window is clicked, and no match makes get(0) throw.
		a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		assertTrue(found.get(0).performClick());
		idle();
	}

	private static void tap(View v, int x, int y) {
		// Coordinates are relative to the view itself, since the events go straight to its
		// dispatchTouchEvent.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	private static void assertBrowser(Activity a, String url) {
		// Takes the next started intent off the queue, so two browser checks in a row each see
		// their own intent.
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(url, intent.getDataString());
	}
}
