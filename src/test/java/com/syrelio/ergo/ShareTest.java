/*
 * Tests the share screen reached from a saved sitting result: mailing a PDF report, sending the
 * picture and text to the Facebook app, posting to Twitter after an OAuth sign-in page, and the
 * feedback and OK buttons. setUp builds what the result screen reads: a profile, a history, a
 * picture with the sitting skeleton, one Neck evaluation, and the painted picture saved under the
 * picture id and kept in the Home tab's painted list. openShare sends the result message and
 * presses Done. Each test then clicks one icon and inspects the intent it starts, the files
 * written or what the backend recorded.
 */
package com.syrelio.ergo;

import static com.syrelio.ergo.TestSupport.tab;
import static com.syrelio.ergo.TestSupport.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.webkit.WebView;

import com.itextpdf.text.pdf.PRStream;
import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.syrelio.ergo.activities.TwitterActivity;
import com.syrelio.ergo.controller.DataManager;
import com.syrelio.ergo.controller.DataSource;
import com.syrelio.ergo.model.HistoryModel;
import com.syrelio.ergo.model.PictureEvaluationModel;
import com.syrelio.ergo.model.PictureModel;
import com.syrelio.ergo.model.ProfileModel;
import com.syrelio.ergo.util.Base64Util;
import com.syrelio.ergo.util.CommonDefine;
import com.syrelio.ergo.util.IOUtil;
import com.syrelio.ergo.view.BaseActivity;
import com.syrelio.ergo.view.HomeView;
import com.syrelio.ergo.view.MainActivity;
import com.syrelio.ergo.view.Message;
import com.syrelio.ergo2.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import stubs.BackendStandIn;

/** Issue 6: sharing a saved sitting result by mail (PDF), Facebook and Twitter, and the share screen's links. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest implements CommonDefine {
	/**
	 * The store link that both the mail body's links and the shared text must carry.
	 */
	private static final String PLAY_LINK = "https://play.google.com/store/apps/details?id=com.syrelio.ergo2&hl=en";
	/**
	 * Records what the app sent over HTTP (users, tweets, access tokens, callbacks) and serves the
	 * sign-in page on backend.port.
	 */
	private BackendStandIn backend;
	/**
	 * The activity that TestSupport.tab returns for the started MainActivity; the result and share
	 * screens are shown inside it.
	 */
	private BaseActivity home;
	/**
	 * Id of the inserted history row; openShare passes it as text in message 85 to open that
	 * result.
	 */
	private int historyId;

	/** The Home tab holding a saved sitting analysis, as ProfileReview leaves it: rows, picture file, painted bitmap. */
	@Before
	public void setUp() throws Exception {
		TestSupport.newDatabase();
		backend = TestSupport.backend();
		home = tab(Robolectric.buildActivity(MainActivity.class).setup().get());
		DataSource db = DataSource.getInstanceOfDataSource();
		ProfileModel profile = new ProfileModel();
		profile.setName("Alice");
		HistoryModel history = new HistoryModel();
		// insertProfile returns the new local id, which links the history to the profile whose
		// name the report prints.
		history.setProfileIDLocal(db.insertProfile(profile));
		history.setTime("2024-05-06 10:30");
		historyId = db.insertHistory(history);
		PictureModel picture = new PictureModel();
		picture.setSkeletonPoint(DataManager.getFileContent("skeleton_structure_sitting.xml"));
		int pictureId = db.insertPicture(picture, historyId);
		PictureEvaluationModel evaluation = new PictureEvaluationModel();
		evaluation.setPic_id_local(pictureId);
		evaluation.setBodyName("Neck");
		// Result 2 with this content is the line the report must list as "- Neck: Head bent
		// forward".
		evaluation.setResult(2);
		evaluation.setResultContent("Head bent forward");
		evaluation.setTip("Raise the screen");
		db.insertPictureEvaluation(evaluation, 0);
		// A solid 320x470 bitmap in one colour lets the PDF test find the picture by sampling its
		// centre (160, 235) against rgb(40, 120, 200).
		Bitmap painted = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
		new Canvas(painted).drawColor(Color.rgb(40, 120, 200));
		// The folder is created up front so that the save has somewhere to write; the file is
		// named after the picture id, which later tests rely on being 1.jpeg.
		new File(PATH_ERGO_PICTURE).mkdirs();
		IOUtil.saveImageToSdcard(painted, PATH_ERGO_PICTURE, String.valueOf(pictureId), home);
		home.getLstPaintedBitmap().add(painted);
	}

	/** Opens the result (message 85 with the history id, as after saving), presses Done: the share screen. */
	private View openShare() throws Exception {
		home.receiveNotify(new Message(1, 85, String.valueOf(historyId)));
		// The result view appears asynchronously, so the test waits for btnSave so that the click
		// lands on the result rather than on Home.
		TestSupport.waitFor(() -> home.findViewById(R.id.btnSave) != null);
		home.findViewById(R.id.btnSave).performClick();
		TestSupport.waitFor(() -> home.findViewById(R.id.imgEmail) != null);
		TestSupport.waitForTasks(); // the result's load and the move to the share screen
		return home.findViewById(android.R.id.content);
	}

	private Intent nextStarted() throws Exception {
		// peek leaves the intent queued, so getNextStartedActivity below returns the same one once
		// the background task has finished.
		TestSupport.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
		TestSupport.waitForTasks(); // the task that started it ends after it
		return shadowOf(home).getNextStartedActivity();
	}

	@Test
	public void mailAttachesPdfWithResultTextAndPicture() throws Exception {
		openShare().findViewById(R.id.imgEmail).performClick();
		Intent mail = nextStarted();
		assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
		assertEquals("Analysis Result from ergo@Institute", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// EXTRA_TEXT is a Spanned rather than a plain String, so its links can be checked as
		// URLSpans.
		Spanned text = (Spanned) mail.getCharSequenceExtra(Intent.EXTRA_TEXT);
		assertTrue(text.toString(), text.toString().contains("Analysis profile: Alice") && text.toString().contains("- Neck: Head bent forward"));
		// The store link must be the body's second URL span.
		assertEquals(PLAY_LINK, text.getSpans(0, text.length(), URLSpan.class)[1].getURL());
		ArrayList<Uri> stream = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		// The first attachment must be the file at PATH_RESULT, which the test then reads back as
		// a PDF.
		assertEquals(Uri.fromFile(new File(PATH_RESULT)), stream.get(0));

		PdfReader pdf = new PdfReader(PATH_RESULT);
		// Text is taken from page 1 only, so every listed line must fit on the first page.
		String pdfText = PdfTextExtractor.getTextFromPage(pdf, 1);
		for (String s : new String[] {"Analysis profile: Alice", "Report generated: 2024-05-06 10:30", "- Neck: Head bent forward",
				"Sent from the Ergo app.", "Android"})
			assertTrue(pdfText, pdfText.contains(s));
		ArrayList<Bitmap> images = new ArrayList<Bitmap>();
		// Every page's XObject resources are scanned because the picture could sit on any page; a
		// page without an XObject dictionary adds nothing.
		for (int p = 1; p <= pdf.getNumberOfPages(); p++) {
			PdfDictionary xobjects = pdf.getPageResources(p).getAsDict(PdfName.XOBJECT);
			for (PdfName name : xobjects == null ? new ArrayList<PdfName>() : xobjects.getKeys()) {
				PRStream s = (PRStream) PdfReader.getPdfObject(xobjects.get(name));
				if (PdfName.IMAGE.equals(s.get(PdfName.SUBTYPE))) {
					// The raw stream bytes are decoded as they stand, which works for a
					// JPEG-encoded image; a null decode would fail the pixel check below.
					byte[] jpeg = PdfReader.getStreamBytesRaw(s);
					images.add(BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length));
				}
			}
		}
		// Exactly one image means the painted picture is embedded once.
		assertEquals(1, images.size());
		int c = images.get(0).getPixel(160, 235);
		// Each channel may be off by up to 7 to allow for JPEG loss; (160, 235) is the centre of
		// the 320x470 bitmap.
		assertTrue(Math.abs(Color.red(c) - 40) < 8 && Math.abs(Color.green(c) - 120) < 8 && Math.abs(Color.blue(c) - 200) < 8);
	}

	@Test
	public void resultReadFromSettingsGoesOnToShare() throws Exception {
		home = TestSupport.startHome(); // the splash loads the tables that the analysis reads
		// The picture path and the Base64 skeleton are what the result reads when the message
		// carries no history id.
		PreferenceManager.getDefaultSharedPreferences(home).edit().putString("path_picture_1", PATH_ERGO_PICTURE + "/1.jpeg")
				.putString("sitting_skeleton", Base64Util.encodeString(DataManager.getFileContent("skeleton_structure_sitting.xml"))).commit();
		home.receiveNotify(new Message(1, 85, "")); // no saved history: the analysis left in the settings
		TestSupport.waitFor(() -> home.findViewById(R.id.btnSave) != null);
		home.findViewById(R.id.btnSave).performClick();
		TestSupport.waitFor(() -> home.findViewById(R.id.imgEmail) != null);
	}

	@Test
	public void facebookSendsPictureToFacebookAppThroughMediaStore() throws Exception {
		ComponentName facebook = new ComponentName("com.facebook.katana", "com.facebook.katana.ShareActivity");
		ShadowPackageManager pm = shadowOf(home.getPackageManager());
		pm.addActivityIfNotPresent(facebook);
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		filter.addDataType("image/*");
		pm.addIntentFilterForActivity(facebook, filter);

		openShare().findViewById(R.id.imgFacebook).performClick();
		// The started intent wraps the actual share in EXTRA_INTENT, which is the one checked.
		Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("com.facebook.katana", share.getPackage());
		assertEquals("image/jpeg", share.getType());
		String text = share.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.contains("- Neck: Head bent forward") && text.contains("ANDROID: " + PLAY_LINK));
		// The picture is first inserted into MediaStore's external images, and the share's stream
		// must be a content URI under that table, not a file path.
		ShadowContentResolver.InsertStatement insert = shadowOf(home.getContentResolver()).getInsertStatements().get(0);
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
		assertEquals("image/jpeg", insert.getContentValues().getAsString(MediaStore.Images.Media.MIME_TYPE));
		Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
		assertTrue(String.valueOf(image), image.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
	}

	@Test
	public void facebookSendsTheTextWhenThePictureFileIsGone() throws Exception {
		View share = openShare();
		// The picture is deleted after the share screen is open, so the share finds no file: it
		// must still send the text, with no stream extra.
		assertTrue(new File(PATH_ERGO_PICTURE, "1.jpeg").delete());
		share.findViewById(R.id.imgFacebook).performClick();
		Intent sent = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("- Neck: Head bent forward"));
		assertNull(sent.getExtras().get(Intent.EXTRA_STREAM));
	}

	/** Twitter from the share screen: the TwitterActivity that it starts. */
	private TwitterActivity openTwitter(View share) throws Exception {
		share.findViewById(R.id.imgTwitter).performClick();
		// Robolectric records started activities but does not launch them, so the TwitterActivity
		// is built from the intent the share screen started.
		return Robolectric.buildActivity(TwitterActivity.class, nextStarted()).setup().get();
	}

	/** Loads the sign-in page as the WebView would and returns the callback URL of its link (allow or deny). */
	private String signInLink(WebView web, String id) throws Exception {
		// The WebView's first load is the sign-in page, which the activity loads only after
		// fetching a request token, so the test waits for it.
		TestSupport.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		String page = shadowOf(web).getLastLoadedUrl();
		// The page must come from the backend's local port and carry an oauth_token in its query.
		assertTrue(page, page.startsWith("http://127.0.0.1:" + backend.port + "/twitter/oauth/authenticate?oauth_token="));
		// The shadow WebView does not render pages, so the page is fetched over real HTTP and the
		// link is found by its id attribute.
		try (InputStream in = new URL(page).openStream()) {
			Matcher m = Pattern.compile("id=\"" + id + "\" href=\"([^\"]+)\"").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			assertTrue(m.find());
			// The href comes from HTML, so &amp; is turned back into & before the callback URL is
			// used.
			return m.group(1).replace("&amp;", "&");
		}
	}

	@Test
	public void twitterSignsInAndPostsThenPostsWithSavedToken() throws Exception {
		View share = openShare();
		TwitterActivity twitter = openTwitter(share);
		WebView web = twitter.findViewById(R.id.webView);
		String callback = signInLink(web, "allow");
		assertTrue(callback, callback.startsWith("http://twittercallback.sg/?oauth_token=") && callback.contains("oauth_verifier="));
		// Handing the callback to the WebViewClient does what a real WebView would do on the
		// redirect after sign-in.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, callback);
		// Posting runs in the background; the activity finishes once the tweet has been sent.
		TestSupport.waitFor(() -> backend.tweets.size() == 1 && twitter.isFinishing());
		assertTrue(backend.tweets.get(0), backend.tweets.get(0).startsWith(twitter.getString(R.string.twitter_post_text) + " https://"));
		SharedPreferences prefs = twitter.getSharedPreferences("MyPref", 0);
		assertTrue(prefs.getBoolean("isTwitterLogedIn", false));
		// The stored secret must be the one the backend issued for the stored token, which shows
		// that the access token exchange was saved.
		assertEquals(backend.accessTokens.get(prefs.getString("oauth_token", "")), prefs.getString("oauth_token_secret", null));

		// On the second share the saved token is used: no page is loaded, the same text is posted,
		// and the backend has seen only the first sign-in callback.
		TwitterActivity again = openTwitter(share);
		TestSupport.waitFor(() -> backend.tweets.size() == 2 && again.isFinishing());
		assertEquals(backend.tweets.get(0), backend.tweets.get(1));
		assertNull(shadowOf((WebView) again.findViewById(R.id.webView)).getLastLoadedUrl());
		assertEquals(1, backend.callbacks.size());

		backend.accessTokens.clear(); // the token is revoked: the post fails, and the next share signs in again
		TwitterActivity refused = openTwitter(share);
		TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// The backend's refusal message is shown unchanged in an alert, and its positive button
		// closes the screen.
		assertEquals("Invalid or expired token.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// idle runs the dialog's click handler before the test checks that the activity is
		// finishing.
		TestSupport.idle();
		assertTrue(refused.isFinishing());
		// The refused post must have dropped the saved login, since the next share loads the
		// sign-in page again.
		signInLink(openTwitter(share).findViewById(R.id.webView), "allow");
	}

	@Test
	public void refusedTwitterSignInClosesScreen() throws Exception {
		TwitterActivity twitter = openTwitter(openShare());
		WebView web = twitter.findViewById(R.id.webView);
		// Following the deny link must finish the screen at once, with no tweet and no saved
		// login.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, signInLink(web, "deny"));
		assertTrue(twitter.isFinishing());
		assertTrue(backend.tweets.isEmpty());
		assertFalse(twitter.getSharedPreferences("MyPref", 0).getBoolean("isTwitterLogedIn", false));
	}

	@Test
	public void unreachableTwitterClosesScreenWithMessage() throws Exception {
		View share = openShare();
		// The default selector is kept so that finally can restore it for the rest of the JVM.
		ProxySelector normal = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() { // network down: every connection goes to a closed port
			@Override
			public List<Proxy> select(URI uri) {
				// Port 1 on loopback refuses connections, so every request, including those to the
				// backend, fails.
				return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
			}

			@Override
			public void connectFailed(URI uri, SocketAddress address, IOException e) {
			}
		});
		try {
			TwitterActivity twitter = openTwitter(share);
			TestSupport.waitFor(() -> twitter.isFinishing());
			// When the screen closes, its progress dialog must be gone and a toast starting with
			// "Failed" must have been shown.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Failed"));
		} finally {
			ProxySelector.setDefault(normal);
		}
	}

	@Test
	public void feedbackOpensSurveyAndOkGoesHome() throws Exception {
		View share = openShare();
		share.findViewById(R.id.imgFeedback).performClick();
		Intent browser = nextStarted();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		// The feedback icon opens a fixed survey page in a browser; OK then returns the tab to
		// HomeView.
		assertEquals("https://www.institute.example/survey/ergoappfeedback/public", browser.getDataString());
		share.findViewById(R.id.btnOK).performClick();
		assertTrue(top(home) instanceof HomeView);
	}
}
