package com.renlenia.audition;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterLoginActivity extends AppCompatActivity {

	private String TAG = TwitterLoginActivity.class.getSimpleName();
	public static final String CALLBACK_URL = "oauth://audition";

	private static final String PREF_NAME = "AuditionApp_pref";
	private static final String PREF_KEY_OAUTH_TOKEN = "oauth_token";
	private static final String PREF_KEY_OAUTH_SECRET = "oauth_token_secret";
	private static final String PREF_KEY_TWITTER_LOGIN = "is_twitter_loggedin";
	private static final String PREF_USER_NAME = "twitter_user_name";

	WebView webView;
	Twitter twitter;
	RequestToken requestToken;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new WebView(this);
		setContentView(webView);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith(CALLBACK_URL)) {
					getAccessToken(Uri.parse(url).getQueryParameter("oauth_verifier"));
					return true;
				}
				return false;
			}
		});

		ConfigurationBuilder builder = new ConfigurationBuilder();
		builder.setOAuthConsumerKey(getResources().getString(R.string.twitter_consumer_key));
		builder.setOAuthConsumerSecret(getResources().getString(R.string.twitter_consumer_secret));
		twitter = new TwitterFactory(builder.build()).getInstance();

		new Thread(new Runnable() {
			public void run() {
				try {
					requestToken = twitter.getOAuthRequestToken(CALLBACK_URL);
					mainHandler.sendMessage(mainHandler.obtainMessage(1));
				} catch (Exception e) {
					Log.i(TAG, e.getMessage() + " ");
					mainHandler.sendMessage(mainHandler.obtainMessage(0));
				}
			}
		}).start();
	}

	public void getAccessToken(final String verifier) {
		new Thread(new Runnable() {
			public void run() {
				try {
					AccessToken accessToken = twitter.getOAuthAccessToken(requestToken, verifier);
					SharedPreferences.Editor e = getSharedPreferences(PREF_NAME, MODE_PRIVATE).edit();
					e.putString(PREF_KEY_OAUTH_TOKEN, accessToken.getToken());
					e.putString(PREF_KEY_OAUTH_SECRET, accessToken.getTokenSecret());
					e.putBoolean(PREF_KEY_TWITTER_LOGIN, true);
					e.putString(PREF_USER_NAME, accessToken.getScreenName());
					e.commit();
					mainHandler.sendMessage(mainHandler.obtainMessage(2));
				} catch (Exception e) {
					Log.i(TAG, e.getMessage() + " ");
					mainHandler.sendMessage(mainHandler.obtainMessage(0));
				}
			}
		}).start();
	}

	// 0: failed, 1: request token ready -> show the authorize page, 2: logged in -> return
	private Handler mainHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(TwitterLoginActivity.this, "Twitter login failed", Toast.LENGTH_LONG).show();
				finish();
				break;
			case 1:
				webView.loadUrl(requestToken.getAuthorizationURL());
				break;
			case 2:
				setResult(RESULT_OK, new Intent().putExtra("login", true));
				finish();
				break;
			}
		}
	};
}
