/*
 * Presents a browsable list of auditions with a detail view and sharing, all inside one host
 * fragment. The host sets up shared fonts, the session and a date filter radio group, then swaps
 * two inner fragments into its frame through selectItem: page 0 lists auditions, page 1 shows the
 * one picked. The list is fetched on a worker thread, parsed with Gson and handed to mainHandler,
 * which builds a date-filter adapter and a text-search adapter over it. The inner fragments write
 * the outer fields (list views, search box, list_pos, SearchType) that the host and the details
 * page then read.
 */
package com.renlenia.audition.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.google.gson.Gson;
import com.renlenia.audition.HomeActivity;
import com.renlenia.audition.R;
import com.renlenia.audition.TwitterLoginActivity;
import com.renlenia.audition.adapter.AuditionsListAdapter;
import com.renlenia.audition.adapter.AuditionsListInnreFilterAdapter;
import com.renlenia.audition.common.EmptyAlertDialog;
import com.renlenia.audition.common.GSONParser;
import com.renlenia.audition.common.Global;
import com.renlenia.audition.common.SessionManager;
import com.renlenia.audition.common.Singleton;
import com.renlenia.audition.imageloader.ImageLoader;
import com.renlenia.audition.model.AuditionMaster;
import com.renlenia.audition.model.AuditionParse;
import com.renlenia.audition.model.UserMaster;
import com.renlenia.audition.model.UserParse;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * ValidFragment is suppressed because the two page fragments below are non-static inner classes
 * that depend on this instance's fields.
 */
@SuppressLint({ "NewApi", "ValidFragment" })
public class AuditionFragment extends Fragment implements OnCheckedChangeListener{

	// Container whose child selectItem replaces; being static, it holds the frame of the most
	// recently built host.
	public static FrameLayout frame;

	// txtnodata is assigned by the list page and btnsave_my_auditions by the details page, not by
	// the host.
	TextView txttitle,btnsave_my_auditions,txtnodata;
	RadioGroup rd_group_filter;
	RadioButton rd_recent,rd_today,rd_previous;
	// Both lists live in the list page layout but are kept here so onCheckedChanged and
	// mainHandler can reach the current page's views.
	ListView list_auditions,list_auditions_filter;

	private String TAG = "AuditionFragment";
	View rootView;	

	// Latest parsed list response, written either by the worker in getAuditions or from the
	// Singleton cache before message 1 is sent.
	AuditionParse objAudition;
	AuditionsListAdapter adp;
	Context context;
	Typeface typeface,typeface_1;

	String msg = "";
	SessionManager session;
	UserMaster objuser;
	ProgressDialog pd;	
	// Server dates arrive as yyyy-MM-dd (sdf1) and the details page shows them as abbreviated
	// month and day without a leading zero (sdf).
	SimpleDateFormat sdf = new SimpleDateFormat("MMM d");
	SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
	// Row position tapped on the list page; -1 until a tap, then used as an index into the static
	// objlist of the adapter chosen by SearchType.
	int list_pos = -1;
	EmptyAlertDialog alert = new EmptyAlertDialog();
	RelativeLayout layout_aaudition;
	float density;
	// 0 while the list page is shown, 1 on the details page; the back key handler uses it to
	// decide where to go.
	int page_position = 0;
	AuditionsListInnreFilterAdapter innreAdp;
	// 0 means the date-filtered main list is in use, 1 means the text search list is; the details
	// page picks its source list from this value.
	int SearchType = -1;
	EditText edit_audition_filter;

	CallbackManager callbackManager;//fb

	ImageLoader imgLoader;

	// Preference flag recording whether a Twitter login has been stored; read at host setup and
	// again when the login activity returns.
	private static final String PREF_KEY_TWITTER_LOGIN = "is_twitter_loggedin";
	/* Social Media defination*/
	private static final String PREF_NAME = "AuditionApp_pref";
	private static final String PREF_USER_NAME = "twitter_user_name";
	// The stored OAuth token and secret together form the AccessToken used in shareOnTwitter.
	private static final String PREF_KEY_OAUTH_TOKEN = "oauth_token";
	private static final String PREF_KEY_OAUTH_SECRET = "oauth_token_secret";
	private static final String PREF_USER_PROFILE = "twitter_user_profile";
	private static final String PREF_UNAME = "twitter_name";
	private static SharedPreferences mSharedPreferences;

	// Starts true but initUIControls overwrites it with the stored flag, which defaults to false,
	// so before any login the Twitter button opens the login screen.
	Boolean isLoggedIn = true;
	
	// shareDialog and callbackManager are created by the details page, and the host's
	// onActivityResult forwards results to callbackManager.
	ShareDialog shareDialog;//fb

	// Inflates the host layout, sets the thread policy, wires controls and installs a back key
	// handler on the root view.
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_frame, container, false);	
		// permitAll lifts StrictMode checks on this thread, so the network calls made directly
		// from click handlers (the Twitter post and the Facebook bitmap download) can run on the
		// UI thread.
		if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy); 
		}		
		// A failure during setup is only printed; the view is still returned, possibly with some
		// controls unwired.
		try {
			initUIControls();
		}catch(Exception e){			
			try {
				throw(new Exception(TAG + "Failed to initialize controls.."));
			} catch (Exception e1) {
				e1.printStackTrace();
			}		
		}

		// The root must be focusable and focused to receive key events for the listener below.
		rootView.setFocusableInTouchMode(true);
		rootView.requestFocus();
		rootView.setOnKeyListener( new View.OnKeyListener() {        

			@Override
			public boolean onKey( View v, int keyCode, KeyEvent event ) {        
				boolean b = false;
				// Only the down event of the back key is consumed; every other key, and the back
				// key's up event, returns false.
				if( keyCode == KeyEvent.KEYCODE_BACK ) 
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						// Checking Recent fires onCheckedChanged, which clears the search box and
						// re-filters the main list.
						rd_recent.setChecked(true);
						// From the list page the user leaves for HomeActivity with CLEAR_TOP; from
						// the details page they return to the list page instead.
						if(page_position == 0){
							startActivity(new Intent(context, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
						}else{
							selectItem(0);	
						}

						b = true;
					} else {
						b = false;
					}
				return b;
			}
		} );
		return rootView;

	}
	
	// Must run before selectItem, because both page fragments use the fonts, image loader, session
	// user and frame set up here.
	public void initUIControls(){
		context = getActivity();
		// The dialog cannot be cancelled by the user, so only mainHandler dismisses it once a
		// request finishes.
		pd = new ProgressDialog(context);
		pd.setMessage("Loading..");
		pd.setCanceledOnTouchOutside( false );
		pd.setCancelable( false );

		session = new SessionManager(context);
		objuser = session.getUserDetails();
		imgLoader = new ImageLoader(context);

		/* Social Media Setup*/		
		Singleton.GetInstance().getAllAuditionParse().list = null;
		// The cached list is cleared just before this, so each newly built host fetches auditions
		// again, while moving between pages of one host reuses the cache.
		mSharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		isLoggedIn = mSharedPreferences.getBoolean(PREF_KEY_TWITTER_LOGIN, false);

		typeface = Typeface.createFromAsset(context.getAssets(), "NirmalaS.ttf");
		typeface_1 = Typeface.createFromAsset(context.getAssets(), "NirmalaB.ttf");

		// Density converts dp to pixels: at density 2.0 the 85 dp radio width becomes 170 px and
		// the 132 dp header height becomes 264 px.
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		density = metrics.density;

		frame = (FrameLayout) rootView.findViewById(R.id.layout_frame);	

		txttitle = (TextView) rootView.findViewById(R.id.txttitle);	
		rd_group_filter = (RadioGroup) rootView.findViewById(R.id.rd_filter);	
		rd_recent = (RadioButton) rootView.findViewById(R.id.rd_recent);	
		rd_today = (RadioButton) rootView.findViewById(R.id.rd_today);	
		rd_previous = (RadioButton) rootView.findViewById(R.id.rd_previous);	
		layout_aaudition = (RelativeLayout) rootView.findViewById(R.id.layout_auditions);	

		txttitle.setTypeface(typeface,Typeface.BOLD);	
		rd_previous.setTypeface(typeface,Typeface.BOLD);	
		rd_recent.setTypeface(typeface,Typeface.BOLD);	
		rd_today.setTypeface(typeface,Typeface.BOLD);	

		rd_recent.getLayoutParams().width = (int)(85 * density);
		rd_today.getLayoutParams().width = (int)(85 * density);
		rd_previous.getLayoutParams().width = (int)(85 * density);

		layout_aaudition.getLayoutParams().height = (int)(132 * density);


		// The listener is attached only after all radio fields are set, and before the first page
		// is shown.
		rd_group_filter.setOnCheckedChangeListener(this);

		// on first time display view for first nav item
		selectItem(0);
	}	

	// Each choice shows the main list, empties the search box, returns to SearchType 0 and filters
	// the main adapter by the keyword; before the list has loaded adp is null and the choice is
	// not applied.
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		switch (checkedId) {
		case R.id.rd_recent:			
			list_auditions.setVisibility(View.VISIBLE);
			// Setting empty text fires the search box TextWatcher, which resets the search
			// adapter's filter to an empty query.
			edit_audition_filter.setText("");	
			SearchType = 0;
			if(adp != null){
				adp.getFilter().filter("Recent");	
			}
			
			break;

		case R.id.rd_today:
			list_auditions.setVisibility(View.VISIBLE);
			edit_audition_filter.setText("");
			SearchType = 0;
			if(adp != null){
				adp.getFilter().filter("Today");
			}
			
			break;

		case R.id.rd_previous:
			list_auditions.setVisibility(View.VISIBLE);
			edit_audition_filter.setText("");
			SearchType = 0;
			if(adp != null){
				adp.getFilter().filter("Previous");
			}
			
			break;

		}
	}

	// Replaces the frame's child with a fresh page fragment and adds it to the back stack; any
	// page other than 0 or 1 commits an empty transaction.
	public void selectItem(int page) {

		FragmentManager frgManager = getChildFragmentManager();				
		FragmentTransaction ft = frgManager.beginTransaction();

		switch (page) {
		case 0:
			page_position = 0;
			SearchType = 0;
			rd_group_filter.setEnabled(true);
			Fragment objfrg = new AllAuditionsFragment();
			ft.replace(frame.getId(), objfrg ).addToBackStack(null);		

			break;
		case 1:	
			page_position = 1;
			// The filter group is disabled on the details page, whose content does not depend on
			// it.
			rd_group_filter.setEnabled(false);
			Fragment objprofilefrg = new AuditionDetailsFragment();
			ft.replace(frame.getId(), objprofilefrg ).addToBackStack(null);
			break;												
		}		

		// commitAllowingStateLoss does not throw when called after the state is saved, as can
		// happen when this runs from the key or click handlers.
		ft.commitAllowingStateLoss();
	}	

	// The details page starts the Twitter login through AuditionFragment.this, so its result
	// arrives here under request code 2001.
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		/************************ fb*****************************/
		callbackManager.onActivityResult(requestCode, resultCode, data);
		

		/************************ end fb*****************************/


		// Pick up the activity results
		if (resultCode ==Activity.RESULT_OK && requestCode == 2001) {
			/* Twitter login*/						
			mSharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
			// Only the login flag is refreshed; the tweet itself is not sent here, so the user
			// taps the Twitter button again after logging in.
			isLoggedIn = mSharedPreferences.getBoolean(PREF_KEY_TWITTER_LOGIN, false);

		}
	}


	/*****************************************************************
	 * 
	 * Share on Twitter.
	 ******************************************************************************/
	public void shareTwitter(AuditionMaster obj) {

		try {
			// With the flag false nothing is posted; the button handler sends the user to login
			// before calling this.
			if(isLoggedIn) {

				shareOnTwitter(obj);
			}	

		} catch (Exception e) {
			// Check log for login errors
			e.printStackTrace();
			Toast.makeText(context, "Unable to get access token.", Toast.LENGTH_LONG)
			.show();

		}
	} 

	/***
	 * Method to convert remote url string to bitmap.
	 * It has to be run in non-ui thread . Returns null if there is a problem.
	 ***/

	public static Bitmap getBitmapFromURL(String src) {
		// Returns null when the URL is malformed, the connection fails, or BitmapFactory cannot
		// decode the stream; runs on the calling thread.
		Bitmap bitmap = null;
		try {
			URL url = new URL(src);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			bitmap = BitmapFactory.decodeStream(input);
			input.close();
			connection.disconnect();

		} catch (IOException e) {
			// Log exception
			e.printStackTrace();
		}

		return bitmap;
	}

	// Builds a twitter4j client from the consumer key and secret in string resources plus the
	// stored OAuth pair (empty strings if none), downloads the audition thumbnail and posts it
	// with a text status, all on the calling thread; any failure shows the request failed toast.
	public void shareOnTwitter(AuditionMaster obj) {

		try {
			ConfigurationBuilder builder = new ConfigurationBuilder();

			// Set your own application details.
			builder.setOAuthConsumerKey(getResources().getString(
					R.string.twitter_consumer_key));
			builder.setOAuthConsumerSecret(getResources().getString(
					R.string.twitter_consumer_secret));

			String access_token = mSharedPreferences.getString(PREF_KEY_OAUTH_TOKEN, "");
			String access_token_secret = mSharedPreferences.getString(PREF_KEY_OAUTH_SECRET, "");

			AccessToken accessToken = new AccessToken(access_token, access_token_secret);

			Twitter twitter = new TwitterFactory(builder.build()).getInstance(accessToken);

			String url = "http://projects.example/audition/thumbs/"+obj.image;
			String message = ""; 

			// Only spaces are escaped, so an image named with a space, e.g. "a b.jpg", is
			// requested as "a%20b.jpg"; other characters pass unchanged.
			if (url.contains(" ")) {
				url = url.replace(" ", "%20");
			}

			// The same title, role and date text is used for the Facebook clipboard copy.
			message = "\n Title :" + obj.title + "\nRole :" + obj.audition_for + "\nDate :" + obj.date;
			StatusUpdate status = new StatusUpdate(message);	

			InputStream media = new URL(url).openStream();
			// The message string also serves as the name given to the attached media.
			status.setMedia(message, media);
			twitter.updateStatus(status);
			media.close();

			// msg is shared with the worker threads and the handler, so this overwrites whatever
			// text was pending there.
			msg = "Your Audition tweeted.";

			Toast.makeText(context, msg,  Toast.LENGTH_LONG).show();						
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, Global.REQUEST_FAILED, Toast.LENGTH_LONG).show();
		}

	}	

	// Shows the dialog, then on a worker thread requests all auditions for the session user and
	// parses them into AuditionParse; success sends message 1, a failure status or any exception
	// sends message 0, and each path ends with the handler dismissing the dialog.
	public void getAuditions(){
		pd.show();
		new Thread(new Runnable() {
			public void run() {	

				try{		

					ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("api", "allAudition"));
					// objuser comes from the session read during host setup, so getAuditions
					// relies on initUIControls having run.
					params.add(new BasicNameValuePair("uid", objuser.user_id));

					GSONParser parser = new GSONParser();
					InputStream is = parser.makeHttpRequest("http://projects.example/audition/api.php", "GET", params);

					Gson gson = new Gson();	        	
					Reader reader = new InputStreamReader(is);

					AuditionParse response = gson.fromJson(reader, AuditionParse.class);					
					reader.close();
					if (response.success == 1) {
						// objAudition is written on the worker before the message is posted, so
						// the handler sees it when it processes message 1.
						objAudition = response;
						mainHandler.sendMessage(mainHandler.obtainMessage(1));
					}else{
						// On failure the server's status text is taken from the first list entry
						// and shown in the alert.
						msg = response.list.get(0).status;
						mainHandler.sendMessage(mainHandler.obtainMessage(0));
					}

				} catch(Exception e){
					Log.i(TAG + " exceuting login service",e.getMessage() + " ");
					e.printStackTrace();
					msg = Global.REQUEST_FAILED;
					mainHandler.sendMessage(mainHandler.obtainMessage(0));
				}
			}
		}).start();


	}

	// Same request pattern as getAuditions for saving one audition to the user's list, but parsed
	// as UserParse; success sends message 2 (a toast), failure sends message 0 (an alert).
	public void saveAudition(final String aud_id){
		pd.show();
		new Thread(new Runnable() {
			public void run() {	

				try{		

					ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("api", "saveaud"));
					params.add(new BasicNameValuePair("audid", aud_id));
					params.add(new BasicNameValuePair("uid", objuser.user_id));

					GSONParser parser = new GSONParser();
					InputStream is = parser.makeHttpRequest("http://projects.example/audition/api.php", "GET", params);

					Gson gson = new Gson();	        	
					Reader reader = new InputStreamReader(is);

					UserParse response = gson.fromJson(reader, UserParse.class);					
					reader.close();
					if (response.success == 1) {
						msg = "Audition Saved";
						mainHandler.sendMessage(mainHandler.obtainMessage(2));
					}else{
						// The failure text is the status of the first user entry in the response.
						msg = response.users.get(0).status;
						mainHandler.sendMessage(mainHandler.obtainMessage(0));
					}

				} catch(Exception e){
					Log.i(TAG + " exceuting login service",e.getMessage() + " ");
					e.printStackTrace();
					msg = Global.REQUEST_FAILED;
					mainHandler.sendMessage(mainHandler.obtainMessage(0));
				}
			}
		}).start();


	}

	/*************************** Handler Code ****************************/
	private Handler mainHandler = new Handler() {

		// Created without an explicit Looper on the thread that builds the fragment, so worker
		// messages run here on the UI thread: 0 shows an alert with msg, 1 binds the loaded list,
		// 2 toasts msg.
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			/***** on server problem **/
			case 0:
				DisplayToast();
				break;
			/***** on successfully response from API **/
			case 1:		
				pd.dismiss();  		
				// An empty list only shows the no-data label; a non-empty one is cached in
				// Singleton and backs both adapters, so the date filter and text search work on
				// the same items.
				if(objAudition.list.size() > 0){
					Singleton.GetInstance().setAllAuditionParse(objAudition);
					adp = new AuditionsListAdapter(context, objAudition.list, txtnodata);
					innreAdp = new AuditionsListInnreFilterAdapter(context, objAudition.list, txtnodata);
					list_auditions.setAdapter(adp);
					list_auditions_filter.setAdapter(innreAdp);	
					txtnodata.setVisibility(View.GONE);
				}else{
					txtnodata.setVisibility(View.VISIBLE);
				}
				break;
			case 2:		
				pd.dismiss();  		
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				break;
			}
		}

		// Despite its name this dismisses the dialog and shows an alert dialog rather than a
		// toast.
		public void DisplayToast() {
			pd.dismiss();
			alert.showAlertDialog(context, "Alert..!", msg);
		}
	};
	/*************************** End Handler Code ****************************/

	public class AllAuditionsFragment extends Fragment implements OnItemClickListener{
		private String TAG = "AllAuditionsFragment";
		Context context;
		View rootView;	


		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			rootView = inflater.inflate(R.layout.fragment_all_auditions, container, false);
			try {
				initUIControls();
			}catch(Exception e){			
				try {
					throw(new Exception(TAG + "Failed to initialize controls.."));
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			return rootView;
		}


		/**
		 * Stores this page's views in the host's fields; a new page is built on each
		 * selectItem(0), so those fields always point at the newest views.
		 */
		public void initUIControls(){					
			context = getActivity();			

			list_auditions = (ListView) rootView.findViewById(R.id.list_auditions);
			txtnodata = (TextView) rootView.findViewById(R.id.txtnodata);

			edit_audition_filter = (EditText) rootView.findViewById(R.id.edit_audition_filter);
			list_auditions_filter = (ListView) rootView.findViewById(R.id.list_auditions_filter);

			list_auditions.setOnItemClickListener(this);
			list_auditions_filter.setOnItemClickListener(this);

			// Tapping the search box enters search mode: SearchType becomes 1 and the main list is
			// hidden, leaving the search list visible until a radio choice restores it.
			edit_audition_filter.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					SearchType = 1;
					list_auditions.setVisibility(View.GONE);
				}
			});

			edit_audition_filter.addTextChangedListener(new TextWatcher() {			

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					String search = edit_audition_filter.getText().toString();
					// the filter adapter only exists once auditions have been loaded
					if(innreAdp != null){
						innreAdp.getFilter().filter(search);	
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			} );

			// A cached list is bound by posting message 1 rather than directly, so it goes through
			// the same handler path; it is processed after this view has been returned.
			if(Singleton.GetInstance().getAllAuditionParse().list != null){
				objAudition = Singleton.GetInstance().getAllAuditionParse();				
				mainHandler.sendMessage(mainHandler.obtainMessage(1));
			}else{
				getAuditions();
			}
		}	

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Both lists share this listener; the position is relative to whichever list was
			// tapped, and SearchType tells the details page which adapter's list to index.
			list_pos = position;			
			selectItem(1);		
		}

	}

	// Shows the audition picked on the list page and offers saving it plus sharing to Facebook and
	// Twitter.
	public class AuditionDetailsFragment extends Fragment implements OnClickListener,OnItemClickListener{
		private String TAG = "AuditionDetailsFragment";
		Context context;
		View rootView;	
		TextView txt_title,txt_role,txt_venue,txt_date,txt_time,txtrequ,txtgender,tvGender;
		TextView txtaudition_for,audition_for,txtage,age,txtapp_for,app_for,txtdetails,txt_details,txtcontact,txtcontact_name,txtcontact_number;

		AuditionMaster _audition;
		ImageView img_thumb,btnfb,btntwitter;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			rootView = inflater.inflate(R.layout.fragment_audition_details, container, false);
			try {
				initUIControls();
			}catch(Exception e){			
				try {
					throw(new Exception(TAG + "Failed to initialize controls.."));
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			return rootView;
		}

		/**
		 * Initialises the Facebook SDK before creating the callback manager and share dialog, then
		 * fills the page from the chosen audition.
		 */
		public void initUIControls(){					
			context = getActivity();

			//facebook
			FacebookSdk.sdkInitialize(getActivity());

			// Stored in the host's field, so the host's onActivityResult can forward results only
			// once a details page has been built.
			callbackManager = CallbackManager.Factory.create();
			shareDialog = new ShareDialog(AuditionDetailsFragment.this);

			img_thumb = (ImageView) rootView.findViewById(R.id.img_thumb);

			btnsave_my_auditions = (TextView) rootView.findViewById(R.id.txtsave_my_audition);

			btnfb = (ImageView) rootView.findViewById(R.id.btnfb);
			btntwitter = (ImageView) rootView.findViewById(R.id.btntwitter);

			txt_title = (TextView) rootView.findViewById(R.id.title);
			txt_role = (TextView) rootView.findViewById(R.id.txtrole_name);
			txt_venue = (TextView) rootView.findViewById(R.id.txtvenue);
			txt_date = (TextView) rootView.findViewById(R.id.txtdate);
			txt_time = (TextView) rootView.findViewById(R.id.txttime);
			txtrequ = (TextView) rootView.findViewById(R.id.txtrequired);

			txtaudition_for = (TextView) rootView.findViewById(R.id.txtaudition_for);
			txtage = (TextView) rootView.findViewById(R.id.txtage);
			txtapp_for = (TextView) rootView.findViewById(R.id.txtapplication_for);
			audition_for = (TextView) rootView.findViewById(R.id.audition_for);
			age = (TextView) rootView.findViewById(R.id.age);
			app_for = (TextView) rootView.findViewById(R.id.application_for);

			txtdetails = (TextView) rootView.findViewById(R.id.txtdetails);
			txt_details = (TextView) rootView.findViewById(R.id.txt_details);

			txtcontact = (TextView) rootView.findViewById(R.id.txtcontact);
			txtgender = (TextView) rootView.findViewById(R.id.txtgender);
			tvGender = (TextView) rootView.findViewById(R.id.tvGender);
			txtcontact_name = (TextView) rootView.findViewById(R.id.txtcontact_name);
			txtcontact_number = (TextView) rootView.findViewById(R.id.txtcontact_num);

			btnsave_my_auditions.setTypeface(typeface, Typeface.BOLD);

			txt_title.setTypeface(typeface_1);
			txt_role.setTypeface(typeface);
			txt_venue.setTypeface(typeface);
			txt_date.setTypeface(typeface_1);
			txt_time.setTypeface(typeface_1);
			txtrequ.setTypeface(typeface, Typeface.BOLD);

			txtaudition_for.setTypeface(typeface);
			txtage.setTypeface(typeface);
			txtgender.setTypeface(typeface);
			tvGender.setTypeface(typeface);
			txtapp_for.setTypeface(typeface);

			audition_for.setTypeface(typeface);
			age.setTypeface(typeface);
			app_for.setTypeface(typeface);

			txtdetails.setTypeface(typeface, Typeface.BOLD);
			txt_details.setTypeface(typeface);

			txtcontact.setTypeface(typeface, Typeface.BOLD);
			txtcontact_name.setTypeface(typeface);
			txtcontact_number.setTypeface(typeface);

			btnsave_my_auditions.setOnClickListener(this);

			// SearchType 0 reads the main adapter's static list, anything else reads the search
			// adapter's list, both at list_pos.
			if(SearchType == 0){
				_audition = AuditionsListAdapter.objlist.get(list_pos);
			}else{
				_audition = AuditionsListInnreFilterAdapter.objlist.get(list_pos);
			}


			// A null field in the audition throws here; onCreateView catches it, leaving the
			// remaining views unfilled.
			txt_title.setText(_audition.title.toUpperCase());
			txt_role.setText("ROLE: " + _audition.audition_for.toUpperCase());
			txt_venue.setText("VENUE: " + _audition.venue.toUpperCase());
			txt_time.setText(_audition.time.toUpperCase());			

			Date d;
			try {
				// If the date does not match yyyy-MM-dd the exception is printed and the date view
				// keeps its layout text.
				d = sdf1.parse(_audition.date);
				txt_date.setText(sdf.format(d));
			} catch (ParseException e) {
				e.printStackTrace();
			}			

			txt_details.setText(_audition.details);
			txtcontact_name.setText(_audition.contact_name);
			txtcontact_number.setText(_audition.contact_number);

			audition_for.setText(_audition.audition_for.toUpperCase());
			age.setText(_audition.age.toUpperCase());

			// "0" shows MALE; any other value, including an unexpected one, shows FEMALE.
			if (_audition.gender.equalsIgnoreCase("0")) {
				tvGender.setText("MALE");
			} else {	
				tvGender.setText("FEMALE");
			}
			app_for.setText(_audition.applied_for.toUpperCase());					

			imgLoader.DisplayImage("http://projects.example/audition/thumbs/"+_audition.image, img_thumb);			

			/*************************************** Social Media Setup ****************************************/


			/**************************** Share on Facebook********************************/
			btnfb.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The photo content built below carries no text, so the title, role and date
					// are copied to the clipboard for the user to paste.
					final String share_data = "\n Title :" + _audition.title + "\nRole :" + _audition.audition_for + "\nDate :" + _audition.date;

					ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE);
					ClipData clip = ClipData.newPlainText("label", share_data);
					clipboard.setPrimaryClip(clip);
					Toast.makeText(context, "Text copied to clipboard", Toast.LENGTH_LONG).show();										
					// If the dialog cannot show photo content, the clipboard copy is the only
					// effect of the tap.
					if (ShareDialog.canShow(SharePhotoContent.class)) {

						// The thumbnail is downloaded synchronously on the UI thread, which the
						// host's thread policy allows.
						Bitmap image = getBitmapFromURL("http://projects.example/audition/thumbs/"+_audition.image);
						// A failed download or decode ends the share with the request failed toast
						// and no dialog.
						if (image == null) {
							Toast.makeText(context, Global.REQUEST_FAILED, Toast.LENGTH_LONG).show();
							return;
						}
						SharePhoto sharePhoto = new SharePhoto.Builder().setBitmap(image).build();
						ShareContent shareContent = new SharePhotoContent.Builder()
						.addPhoto(sharePhoto)
						.build();

						// AUTOMATIC lets the SDK pick how the dialog is presented.
						shareDialog.show(shareContent, ShareDialog.Mode.AUTOMATIC);
					}
				}
			});



			/**************************** Share on Twitter********************************/
			btntwitter.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Not logged in, the login activity is started and the tweet waits for another
					// tap; logged in, the tweet is posted right away on the UI thread.
					Toast.makeText(context, "Tweeting your audition...", Toast.LENGTH_LONG).show();
					/* Twitter Setup*/
					if(!isLoggedIn) {
						// user not logged into twitter yet
						Intent in = new Intent(context, TwitterLoginActivity.class);
						// Started on the host rather than this page so the result reaches the
						// host's onActivityResult under code 2001.
						AuditionFragment.this.startActivityForResult(in, 2001);						
					}else{
						shareTwitter(_audition);
					}
				}

			});
		}

		/**
		 * Only the save label has this listener, so its id is the single case handled.
		 */
		@Override
		public void onClick(View v) {
			switch (v.getId()) {		
			case R.id.txtsave_my_audition:
				// Saving runs on the host, which reports the outcome through mainHandler.
				saveAudition(_audition.audition_id);			
				break;

			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			list_pos = position;			
			selectItem(1);	
		}			
	}

}
