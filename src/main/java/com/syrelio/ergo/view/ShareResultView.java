/*
 * Offers sharing of an analysis result, made of its HTML text and image file paths, by mail,
 * feedback, Facebook and a Twitter helper. Back, OK, feedback and mail clicks become Message
 * objects for receiver, and initialView builds the mail text from string resources and the store
 * links saved in preferences. The Facebook click shows a CustomDialog, decodes the images on a
 * background task, and hands them on the UI thread to a share chooser. dialog_handler is the only
 * code that dismisses that dialog, and it toasts any String passed in msg.obj.
 */
package com.syrelio.ergo.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.syrelio.ergo.util.BitmapUtil;
import com.syrelio.ergo.util.ShareTwitter;
import com.syrelio.ergo.util.Util;
import com.syrelio.ergo.view.component.CustomDialog;
import com.syrelio.ergo2.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class ShareResultView extends BaseView implements View.OnClickListener {
	public static final String MAIL_FEEDBACK_SEND_TO = "feedback@mail.example";
	public static final String MAIL_FEEDBACK_SUBJECT = "Feedback Ergo App";
	public static final String MAIL_FEEDBACK_FIRST = "Hi Ergo,";

	private Context context;
	private String resultAnalysis;
	private String[] pathToAnalysisResult;
	private Button btnBack;
	private Button btnOK;
	private ImageView imgEmail, imgFeedBack;
	/**
	 * A value of 0 shows back, OK and feedback. Any other value hides OK and the feedback
	 * controls, and OK clicks are then ignored.
	 */
	private int parentType;

	private CustomDialog dialog;
	/**
	 * These are the codes read by dialog_handler: STOP_DIALOG dismisses the progress dialog and
	 * START_DIALOG shows it.
	 */
	private final int STOP_DIALOG = 1002;
	private final int START_DIALOG = 1001;

	private String MAIL_ABOUT_ERGO;
	private String MAIL_APPEND_FIRST;
	private String MAIL_APPEND_LAST;
	private String FACEBOOK_ABOUT_ERGO;
	private String IOS_LINK, ANDROID_LINK;

	public ShareResultView(Context context, int parentType, String result,
			String[] path) {
		super(context);

		this.context = context;
		this.parentType = parentType;
		pathToAnalysisResult = path;
		resultAnalysis = result;

		initialView();

	}

	@SuppressWarnings("deprecation")
	@Override
	public void initialView() {
		super.initialView();
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		// An unset link reads as empty text, which gives an empty href in the mail and a bare
		// label in the Facebook text.
		IOS_LINK = prefs.getString("appstore_link", "");
		ANDROID_LINK = prefs.getString("googleplay_link", "");
		Resources r = getResources();
		MAIL_APPEND_FIRST = "<br><font>" + r.getString(R.string.mail_append_first) + "</font><br>";				
		MAIL_ABOUT_ERGO = "<a href=\""+IOS_LINK+"\">iOS</a><br><a href=\""+ANDROID_LINK+"\">Android</a><p>" + r.getString(R.string.mail_about_ergo) + "</p>";
		MAIL_APPEND_LAST = "<br><font>" + r.getString(R.string.mail_append_last)
				+ "</font><a href=\"http://www.info-site.example\">http://www.info-site.example</a><br>";
		
		// facebookInitFunction passes this through Html.fromHtml, so the br tags become line
		// breaks and the links stay visible as plain text after their labels.
		FACEBOOK_ABOUT_ERGO = r.getString(R.string.face_book_about_ergo) 
								+ "<br>" + "iOS: "+ IOS_LINK
								+ "<br>" + "ANDROID: " + ANDROID_LINK + "<br>" ;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.share_result, null);
		addView(view);

		imgFeedBack = (ImageView) view.findViewById(R.id.imgFeedback);
		imgFeedBack.setOnClickListener(this);

		imgEmail = (ImageView) view.findViewById(R.id.imgEmail);
		imgEmail.setOnClickListener(this);

		if (parentType == 0) {
			btnBack = (Button) view.findViewById(R.id.btnBack);
			btnBack.setOnClickListener(this);
			btnOK = (Button) view.findViewById(R.id.btnOK);
			btnOK.setOnClickListener(this);
		} else {
			btnBack = (Button) view.findViewById(R.id.btnBack);
			btnBack.setOnClickListener(this);
			btnOK = (Button) view.findViewById(R.id.btnOK);
			// INVISIBLE keeps the space of OK in the layout, while GONE removes the feedback icon
			// and the first text line entirely.
			btnOK.setVisibility(View.INVISIBLE);

			imgFeedBack.setVisibility(View.GONE);
			TextView txtFirst = (TextView) view.findViewById(R.id.txtFirst);
			txtFirst.setVisibility(View.GONE);
		}

		view.findViewById(R.id.imgFacebook)
				.setOnClickListener(this);
		view.findViewById(R.id.imgTwitter)
				.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Message msg = null;

		switch (v.getId()) {

		case R.id.btnBack:
			msg = new Message(0, -1, "");
			break;
		case R.id.btnOK:

			// Outside parentType 0, msg stays null, so an OK click notifies no one.
			if (parentType == 0) {
				msg = new Message(94, -1, "");
			}
			break;
		case R.id.imgFeedback:
			msg = new Message(1, 103, null,
					null);
			break;
		// With a non-Activity context this click does nothing. The later runOnUiThread and
		// startActivity calls rely on that check.
		case R.id.imgFacebook:
			// send fb
			if (context instanceof Activity) {
				// The dialog is created once and reused, and dialog_handler dismisses it when
				// sharing ends or fails.
				if (dialog == null) {
					dialog = new CustomDialog(context);
					dialog.setDialogType(11,
							R.string.dialog_loading);
				}
				dialog.show();

				// Image decoding and the network check run off the UI thread.
				new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {
						facebookInitFunction();

						return null;
					}
				}.execute();

			} 
			break;
		case R.id.imgTwitter:
			// send Twitter
			if (context instanceof Activity) {
				ShareTwitter.shareImageTwitter((Activity) context, null);
			}
			break;
		case R.id.imgEmail:
			// The body is resultAnalysis, then MAIL_APPEND_FIRST, MAIL_ABOUT_ERGO and
			// MAIL_APPEND_LAST, in that order.
			String mailContent = resultAnalysis + MAIL_APPEND_FIRST
					+ MAIL_ABOUT_ERGO + MAIL_APPEND_LAST;
			msg = new Message(1,
					96, mailContent,
					pathToAnalysisResult);

			break;
		}

		// Facebook and Twitter leave msg null and report nothing to receiver.
		if (msg != null) {
			receiver.receiveNotify(msg);
		}
	}

	/**
	 * Runs on the background task. Without a connection it toasts and stops the dialog. With no
	 * image paths it stops the dialog silently. Otherwise it decodes every path with a 320 by 480
	 * request and passes the text and bitmaps to externalFacebook on the UI thread.
	 */
	private void facebookInitFunction() {
		// get image from list of image
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// The offline branch casts context to Activity, which holds because onClick starts this
		// task only for an Activity context.
		if (Util.isNetworkConnected(cm)) {
			// Html.fromHtml turns the result plus FACEBOOK_ABOUT_ERGO into plain text for the
			// share extra.
			final String description = Html
					.fromHtml(
							resultAnalysis + "<br>"
									+ FACEBOOK_ABOUT_ERGO).toString();

			if (pathToAnalysisResult == null
					|| pathToAnalysisResult.length <= 0) {
				dialog_handler.sendEmptyMessage(STOP_DIALOG);
				return;
			}

			final Bitmap[] bitmaps = new Bitmap[pathToAnalysisResult.length];

			for (int i = 0; i < pathToAnalysisResult.length; i++) {
				bitmaps[i] = BitmapUtil
						.decodeSampledBitmapFromFileInDeviceDensity(
								getResources(), pathToAnalysisResult[i], 320,
								480);

			}

			if (bitmaps != null && context instanceof Activity) {
				((Activity) context).runOnUiThread(new Runnable() {
					public void run() {
						externalFacebook(description, bitmaps);
					}
				});
			}
		} else
			((Activity) context).runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(
							context,
							"Please check your internet connection and try again.",
							Toast.LENGTH_SHORT).show();

					android.os.Message msg = new android.os.Message();
					msg.what = STOP_DIALOG;
					dialog_handler.sendMessage(msg);
				}
			});
	}

	/**
	 * The handler is created during construction, so it handles messages on the thread that built
	 * the view. STOP dismisses only a dialog that is showing, so a second STOP has no effect.
	 */
	private Handler dialog_handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg != null) {
				if (msg.what == STOP_DIALOG) {
					if (dialog != null && dialog.isShowing()) {
						if (msg.obj != null && msg.obj instanceof String) {
							String message = (String) msg.obj;
							Toast.makeText(context, message, Toast.LENGTH_LONG)
									.show();
						}
						dialog.dismiss();
					}
				} else if (msg.what == START_DIALOG) {
					if (dialog == null) {
						dialog = new CustomDialog(context);
						dialog.setDialogType(11,
								"Sharing...");
					}
					dialog.show();
				}

			}

		}
	};

	/**
	 * Registers a login callback that calls postImages again once login succeeds and stops the
	 * dialog on cancel or error. It then tries postImages at once, which starts that login when no
	 * token or publish permission exists.
	 */
	public void shareFacebook(final String descriptions,
			final Bitmap[] bitmaps) {

		LoginManager.getInstance().registerCallback(
				((BaseActivity) context).callbackManager,
				new FacebookCallback<LoginResult>() {
					@Override
					public void onSuccess(LoginResult loginResult) {
						postImages(descriptions, bitmaps);
					}

					@Override
					public void onCancel() {
						android.os.Message msg = new android.os.Message();
						msg.what = STOP_DIALOG;
						dialog_handler.sendMessage(msg);
						Log.w("fb cancel", "-");
					}

					@Override
					public void onError(FacebookException e) {
						android.os.Message msg = new android.os.Message();
						msg.what = STOP_DIALOG;
						dialog_handler.sendMessage(msg);
						Log.w("fb error", e.getMessage());
					}
				});

		postImages(descriptions, bitmaps);
	}

	private void externalFacebook(final String description, Bitmap[] bitmaps) {
		Intent shareIntent = new Intent();
		// ACTION_SEND carries one Uri; several pictures (lifting) go as ACTION_SEND_MULTIPLE.
		shareIntent.setAction(bitmaps.length > 1 ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);
		shareIntent.putExtra(Intent.EXTRA_TEXT, description);
		shareIntent.setType("image/jpeg");

		ArrayList<Uri> uris = new ArrayList<Uri>();

		for (Bitmap bmp : bitmaps) {
			String path = MediaStore.Images.Media.insertImage(
					context.getContentResolver(), bmp, "Image", null);
			// null when the picture did not decode or could not be stored: it is left out
			if (path != null)
				uris.add(Uri.parse(path));
		}

		List<ResolveInfo> matches = context.getPackageManager()
				.queryIntentActivities(shareIntent, 0);
		// Among the apps that can take the intent, one whose package starts with the given prefix
		// becomes the target. If several match, the last one wins, and if none match, the chooser
		// lists all of them.
		for (ResolveInfo info : matches) {
			Log.w("pack name", info.activityInfo.packageName.toLowerCase());
			if (info.activityInfo.packageName.toLowerCase().startsWith(
					"com.facebook.katana")) {
				shareIntent.setPackage(info.activityInfo.packageName);
			}
		}
		shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		// The extra matches the action, which follows the number of pictures.
		if (bitmaps.length == 1 && uris.size() == 1)
			shareIntent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
		else if (!uris.isEmpty())
			shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
		// Example: one stored bitmap gives ACTION_SEND with a single Uri. Three bitmaps with one
		// failed store give ACTION_SEND_MULTIPLE with a list of two. A lone bitmap that failed to
		// store gets no stream at all.
		context.startActivity(Intent.createChooser(shareIntent, "Share to"));

		// The dialog is stopped as soon as the chooser starts, without waiting for the user's
		// choice.
		android.os.Message msg = new android.os.Message();
		msg.what = STOP_DIALOG;
		dialog_handler.sendMessage(msg);
	}

	/**
	 * With a token holding publish_actions, it shares every bitmap as a photo captioned with the
	 * description. With a token lacking that permission, it asks for it, and with no token it
	 * starts a read login. In both login branches the progress dialog stays up until a login
	 * callback, if one is registered, stops it.
	 */
	private void postImages(String description, Bitmap[] bitmaps) {
		Log.w("post img", "1");
		if (AccessToken.getCurrentAccessToken() != null) {
			Log.w("token no null", "2");
			Set<String> permissions = AccessToken.getCurrentAccessToken()
					.getPermissions();
			Set<String> deniedPermissions = AccessToken.getCurrentAccessToken()
					.getDeclinedPermissions();

			for (String s : permissions) {
				Log.w("perm", s);
			}

			for (String s : deniedPermissions) {
				Log.w("denied perm", s);
			}

			if (permissions.contains("publish_actions")) {
				Log.w("share img", "1");

				List<SharePhoto> spList = new ArrayList<>();

				for (Bitmap bmp : bitmaps) {
					SharePhoto sp = new SharePhoto.Builder().setBitmap(bmp)
							.setCaption(description).build();
					spList.add(sp);
				}

				SharePhotoContent spc = new SharePhotoContent.Builder()
						.addPhotos(spList).build();

				// On success the success text goes in msg.obj, so dialog_handler toasts it while
				// dismissing. Cancel only dismisses.
				ShareApi.share(spc, new FacebookCallback<Sharer.Result>() {
					@Override
					public void onSuccess(Sharer.Result result) {
						android.os.Message msg = new android.os.Message();
						msg.what = STOP_DIALOG;
						msg.obj = context
								.getString(R.string.facebook_success_msg);
						dialog_handler.sendMessage(msg);
					}

					@Override
					public void onCancel() {
						android.os.Message msg = new android.os.Message();
						msg.what = STOP_DIALOG;
						dialog_handler.sendMessage(msg);
					}

					@Override
					public void onError(FacebookException e) {
						android.os.Message msg = new android.os.Message();
						msg.what = STOP_DIALOG;
						dialog_handler.sendMessage(msg);

						// After the progress dialog is stopped, the error message is shown in an
						// alert with a single OK button.
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
								context);
						alertDialogBuilder
								.setMessage(e.getMessage())
								.setPositiveButton(
										"OK",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												dialog.dismiss();
											}
										});

						AlertDialog alertDialog = alertDialogBuilder.create();
						alertDialog.show();

					}
				});

			} else {
				Log.w("perm denied", "3");
				LoginManager.getInstance().logInWithPublishPermissions(
						(Activity) context,
						Arrays.asList("publish_actions"));
			}
		} else {
			Log.w("token null", "1");
			LoginManager.getInstance().logInWithReadPermissions(
					(Activity) context, null);
		}
	}
}
