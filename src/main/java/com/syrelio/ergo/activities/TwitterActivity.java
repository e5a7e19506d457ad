/*
 * Posts a fixed promotional tweet through twitter4j. When the stored login flag is set, it posts
 * at once using the token pair saved in "MyPref". Otherwise it fetches an OAuth request token and
 * loads the sign-in page in a WebView. It then intercepts the redirect to the callback URL,
 * exchanges the verifier for an access token, saves that token and posts. Denial, a login error or
 * a failed network step closes the activity with a message, and tapping the main view also closes
 * it. Network calls run in AsyncTasks, while dialogs and results are handled on the UI thread.
 */
package com.syrelio.ergo.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.syrelio.ergo.util.CommonDefine;
import com.syrelio.ergo.util.DialogUtils;
import com.syrelio.ergo2.R;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterActivity extends Activity implements CommonDefine{

	private static String TWITTER_CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
	private static String TWITTER_CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";
	
	/**
	 * These addresses are never loaded. They only serve as prefixes matched in
	 * shouldOverrideUrlLoading.
	 */
	private static final String TWITTER_CALLBACK_URL = "http://twittercallback.sg/";
	private static final String TWITTER_CALLBACK_DENIED_URL = "http://twittercallback.sg/?denied";
	private static final String TWITTER_LOGIN_FAIL_URL = "https://api.twitter.com/login/error?";
	
	// Twitter oauth query parameter
	private static final String URL_TWITTER_OAUTH_VERIFIER = "oauth_verifier";
	
	// Preference Constants
	private static final String PREF_KEY_OAUTH_TOKEN = "oauth_token";
	private static final String PREF_KEY_OAUTH_SECRET = "oauth_token_secret";
	private static final String PREF_KEY_TWITTER_LOGIN = "isTwitterLogedIn";
	
	/**
	 * Assigned in onCreate before isTwitterAuthenticated reads it, and shared by every AsyncTask
	 * below.
	 */
	private static SharedPreferences mSharedPreferences;
	/**
	 * Static, so the token obtained in authenticateUser is still available when the callback
	 * redirect arrives. It is written on the UI thread and read by the exchange task.
	 */
	private static RequestToken requestToken;
	
	private WebView myWebView;
	private Dialog prog;
	private Configuration configuration;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// There is no return here, so the else branch alone keeps setup from running after finish.
		if (!isTaskRoot() && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER) && getIntent().getAction() != null && getIntent().getAction().equals(Intent.ACTION_MAIN))
		{
		        finish(); 
		}
		else 
		{
			setContentView(R.layout.activity_twitter);
			prog = DialogUtils.getProgressBar(this);
			myWebView = (WebView) findViewById(R.id.webView);
			ConfigurationBuilder builder = new ConfigurationBuilder();
			builder.setOAuthConsumerKey(TWITTER_CONSUMER_KEY);
			builder.setOAuthConsumerSecret(TWITTER_CONSUMER_SECRET);
			configuration = builder.build();
			
			// Set WebViewClient to handle url
			myWebView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, final String url) {
		
					// log the url without its query, which may carry oauth tokens
					Log.w("url", url.split("\\?", 2)[0]);
					
					// The denied prefix starts with the callback prefix, so it must be checked
					// first; otherwise a refusal would be treated as a successful sign-in.
					if (url.startsWith(TWITTER_CALLBACK_DENIED_URL)) {
						//user refused to login
						finish();
					} else if (url.startsWith(TWITTER_LOGIN_FAIL_URL)) {
						Toast.makeText(TwitterActivity.this, "Failed to authenticate, please check your Username" +
								" and Password and try again.", Toast.LENGTH_SHORT).show();
						finish();
					} else
					//callback contains the oauth_verifier
					if (url != null && url.startsWith(TWITTER_CALLBACK_URL)) {
						prog.show();
						new AsyncTask<Void, Void, AccessToken> () {
							
							@Override
							protected AccessToken doInBackground(Void... params) {
								TwitterFactory tf;
								AccessToken accessToken = null;
								try {
									tf = new TwitterFactory(configuration);
									Twitter twitter = tf.getInstance();
									if (twitter != null && requestToken != null) {
										// The verifier comes from the oauth_verifier query
										// parameter of the callback. Without a request token, the
										// result stays null and the failure toast follows.
										accessToken = twitter.getOAuthAccessToken(
												requestToken, Uri.parse(url).getQueryParameter(URL_TWITTER_OAUTH_VERIFIER));
									}
								} catch (TwitterException e) {

								}
								
								return accessToken;
							}
							@Override
							protected void onPostExecute(AccessToken accessToken) {
								prog.dismiss();
								if (accessToken != null) {
									// Token, secret and login flag are saved before postTweet,
									// which reads them back from preferences.
									SharedPreferences.Editor e = mSharedPreferences.edit();
									e.putString(PREF_KEY_OAUTH_TOKEN, accessToken.getToken());
									e.putString(PREF_KEY_OAUTH_SECRET, accessToken.getTokenSecret());
									e.putBoolean(PREF_KEY_TWITTER_LOGIN, true);
									e.commit();
									postTweet();
								} else {
									Toast.makeText(TwitterActivity.this, "Failed to sign in to Twitter, please try again.", Toast.LENGTH_SHORT).show();
									finish();
								}
							}
						}.execute();
					} else {
						//normal url, load it to the WebView
						view.loadUrl(url);
					}
			        // Returning true for every URL stops the WebView from navigating on its own.
			        // Ordinary pages are loaded explicitly above, and callback URLs never load.
			        return true;
				}
				
				@Override
				public void onPageFinished(WebView view, String url) {
				    // Hides the progress dialog after each page load, including the sign-in page
				    // started by authenticateUser.
				    prog.dismiss();
				}
			});
			mSharedPreferences = getApplicationContext().getSharedPreferences(
					"MyPref", MODE_PRIVATE);
			// Shown here and dismissed by a finished page load or by the result of whichever task
			// runs.
			prog.show();
			if (isTwitterAuthenticated()) {
				postTweet();
			} else {
				authenticateUser();
			}
			
			findViewById(R.id.main).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();					
				}
			});
		}
	}
	
	private void authenticateUser() {
		// The WebView is visible only during sign-in, and postTweet hides it again.
		myWebView.setVisibility(View.VISIBLE);
		new AsyncTask<Void, Void, RequestToken>() {

			@Override
			protected RequestToken doInBackground(Void... params) {
				RequestToken requestToken = null;
				try {
					TwitterFactory twf = new TwitterFactory(configuration);
					Twitter twitter = twf.getInstance();
					requestToken = twitter
							.getOAuthRequestToken(TWITTER_CALLBACK_URL);
				} catch (TwitterException te) {
				}
				return requestToken;
			}

			@Override
			protected void onPostExecute(RequestToken result) {
				if (result != null) {
					// Stored in the static field read later by the verifier exchange.
					TwitterActivity.requestToken = result;
					myWebView.loadUrl(result.getAuthenticationURL());
				} else {
					prog.dismiss();
					Toast.makeText(TwitterActivity.this, "Failed to connect to Twitter, please try again.", Toast.LENGTH_SHORT).show();
					finish();
				}
			}
		}.execute();
	}
	
	private void postTweet() {
		myWebView.setVisibility(View.GONE);
		new AsyncTask<Void, Void, twitter4j.Status> () {

			@Override
			protected twitter4j.Status doInBackground(Void... params) {
				twitter4j.Status resultStatus = null;
				try {
					TwitterFactory twf = new TwitterFactory(configuration);
					Twitter twitter = twf.getInstance(new AccessToken(mSharedPreferences.getString(PREF_KEY_OAUTH_TOKEN, ""), 
							mSharedPreferences.getString(PREF_KEY_OAUTH_SECRET, "")));
					
					//Tweet
					String text = getString(R.string.twitter_post_text);
					String ios_link = "https://itunes.apple.com/sg/app/ergo-wsh/id556877197?mt=8";
					String android_link = "https://play.google.com/store/apps/details?id=com.syrelio.ergo2&hl=en";
					// The tweet text is the string resource followed by two store links, each
					// preceded by a space.
					text += " " + ios_link + " " + android_link;
					
					StatusUpdate statusUpdate = new StatusUpdate(text);
					resultStatus = twitter.updateStatus(statusUpdate);
				} catch (final TwitterException e) {
					prog.dismiss();
					// A rejected token is forgotten, so the next share signs in again.
					if (e.getStatusCode() == 401)
						mSharedPreferences.edit().putBoolean(PREF_KEY_TWITTER_LOGIN, false).commit();
					
					// The dialog must be built on the UI thread because doInBackground runs off
					// it. Pressing OK finishes the activity.
					runOnUiThread(new Runnable() {
					    public void run() {
							// 1. Instantiate an AlertDialog.Builder with its constructor
							AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(TwitterActivity.this);

							// 2. Chain together various setter methods to set the dialog characteristics
							alertDialogBuilder.setMessage(e.getErrorMessage())
								   .setPositiveButton("OK", new DialogInterface.OnClickListener() {
									   public void onClick(DialogInterface dialog, int id) {
									       //End the activity when ok is selected
										   finish();
									   }
								   });

							// 3. Get the AlertDialog from create()
							AlertDialog alertDialog = alertDialogBuilder.create();
							alertDialog.show();
					    }
					});
				}
				return resultStatus;
			}
			
			@Override
			protected void onPostExecute(twitter4j.Status result) {
				prog.dismiss();
				// On failure the result is null, so the activity stays open and the error dialog
				// decides when it closes.
				if (result != null) {
					finish();
					Toast.makeText(TwitterActivity.this, "Share tweet successful", Toast.LENGTH_SHORT).show();
				}
			}
		}.execute();
	}
	
	/**
	 * Only the saved flag is checked, not whether the stored token is still valid.
	 */
	private boolean isTwitterAuthenticated() {
		// return twitter login status from Shared Preferences
		return mSharedPreferences.getBoolean(PREF_KEY_TWITTER_LOGIN, false);
	}
}
