/*
 * Shows one audition's details and lets the user save it to their list or share it on Facebook or
 * Twitter. initUIControls inflates views, applies fonts, wires the click listeners, then fills the
 * views from the AuditionMaster held by the shared Singleton. Saving runs on a worker thread,
 * which parses the JSON reply with Gson, writes the user-facing text into the msg field, and posts
 * what 1 for success or 0 for failure to mainHandler. mainHandler dismisses the progress dialog
 * and shows a toast or an alert. Twitter sharing depends on a login flag read from shared
 * preferences; while it is unset, a login screen is started with request code 2001, and the flag
 * is read again when that screen returns OK.
 */
package com.renlenia.audition;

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
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.google.gson.Gson;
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

public class DetailsActivity extends AppCompatActivity{
    private String TAG = "DetailsActivity";
    /**
     * Text shown after a save attempt; the worker thread in saveAudition writes it just before
     * posting to mainHandler, which reads it on the main thread.
     */
    String msg = "";
    EmptyAlertDialog alert = new EmptyAlertDialog();
    CallbackManager callbackManager;
    ShareDialog shareDialog;
    Toolbar toolbar;
    Context context;
    ImageView btnfb,btntwitter;
    TextView btnsave_my_auditions;
    TextView txt_title,txt_role,txt_venue,txt_date,txt_time,txtrequ,txtaudition_for,txtage,txtgender,tvGender,txtapp_for,audition_for,age,app_for,txtdetails,txt_details,txtcontact,txtcontact_name,txtcontact_number;
    Typeface typeface,typeface_1;
    TextView tvTitleToolbar;
    SessionManager session;
    ImageView img_thumb;
    ImageLoader imgLoader;
    UserMaster objuser;
    AuditionMaster _audition;
    AuditionParse objAudition;
    ProgressDialog pd;
    /**
     * Display format for the date: sdf1 parses the stored year-month-day string and this one
     * renders it as a short month name and day number in the default locale, so day 05 shows as 5
     * without its leading zero.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("MMM d");
    SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
    // Shared Preferences
    private static SharedPreferences mSharedPreferences;

    /**
     * Keys of the shared preference file; this class reads only the Twitter login flag and the
     * OAuth token and secret.
     */
    private static final String PREF_NAME = "AuditionApp_pref";
    private static final String PREF_KEY_OAUTH_TOKEN = "oauth_token";
    private static final String PREF_KEY_OAUTH_SECRET = "oauth_token_secret";
    private static final String PREF_KEY_TWITTER_LOGIN = "is_twitter_loggedin";
    private static final String PREF_USER_NAME = "twitter_user_name";
    private static final String PREF_UNAME = "twitter_name";
    private static final String PREF_USER_PROFILE = "twitter_user_profile";
    /**
     * Overwritten from preferences in initUIControls before any click can read it, and read again
     * after a successful Twitter login result.
     */
    Boolean isLoggedIn = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        // All view setup and data binding happen here, so the layout must be inflated first.
        initUIControls();
    }

    public void initUIControls() {
        // The SDK is initialized before the CallbackManager and ShareDialog are created below.
        FacebookSdk.sdkInitialize(DetailsActivity.this);
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);
        context=this;
        session = new SessionManager(context);
        // Logged-in user; its user_id is sent with each save request.
        objuser = session.getUserDetails();

        imgLoader = new ImageLoader(context);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");

        // Non-cancelable dialog shown during the save request; mainHandler dismisses it for both
        // outcomes.
        pd = new ProgressDialog(context);
        pd.setMessage("Loading..");
        pd.setCanceledOnTouchOutside(false);
        pd.setCancelable(false);

        // Regular and bold typefaces from assets; typeface_1 is used for the title, date and time.
        typeface = Typeface.createFromAsset(context.getAssets(), "NirmalaS.ttf");
        typeface_1 = Typeface.createFromAsset(context.getAssets(), "NirmalaB.ttf");

        img_thumb = (ImageView)findViewById(R.id.img_thumb);
        btnfb=(ImageView)findViewById(R.id.btnfb);
        btntwitter = (ImageView)findViewById(R.id.btntwitter);

        tvTitleToolbar = (TextView)findViewById(R.id.tvTitleToolbar);
        btnsave_my_auditions = (TextView)findViewById(R.id.txtsave_my_audition);
        txt_title= (TextView) findViewById(R.id.title);
        txt_role = (TextView) findViewById(R.id.txtrole_name);
        txt_venue = (TextView) findViewById(R.id.txtvenue);
        txt_date = (TextView) findViewById(R.id.txtdate);
        txt_time = (TextView) findViewById(R.id.txttime);
        txtrequ = (TextView) findViewById(R.id.txtrequired);
        txtaudition_for = (TextView) findViewById(R.id.txtaudition_for);
        txtage = (TextView) findViewById(R.id.txtage);
        txtgender = (TextView) findViewById(R.id.txtgender);
        tvGender = (TextView) findViewById(R.id.tvGender);
        txtapp_for = (TextView) findViewById(R.id.txtapplication_for);
        audition_for = (TextView) findViewById(R.id.audition_for);
        age = (TextView) findViewById(R.id.age);
        app_for = (TextView) findViewById(R.id.application_for);
        txtdetails = (TextView) findViewById(R.id.txtdetails);
        txt_details = (TextView) findViewById(R.id.txt_details);
        txtcontact = (TextView) findViewById(R.id.txtcontact);
        txtcontact_name = (TextView) findViewById(R.id.txtcontact_name);
        txtcontact_number = (TextView) findViewById(R.id.txtcontact_num);

        btnsave_my_auditions.setTypeface(typeface, Typeface.BOLD);
        tvTitleToolbar.setTypeface(typeface);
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

        // Opened here and again in onActivityResult; shareOnTwitter later reads the stored OAuth
        // token and secret through this static field.
        mSharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        isLoggedIn = mSharedPreferences.getBoolean(PREF_KEY_TWITTER_LOGIN, false);

        // The listener reads _audition only when clicked, so assigning it a few lines below is
        // enough.
        btnsave_my_auditions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAudition(_audition.audition_id);
            }
        });

        // The audition to show is handed over through the shared Singleton, so it must be set
        // there before this activity starts.
        _audition = Singleton.GetInstance().getAuditionMaster();

        // These fields must be non-null, because toUpperCase is called on each.
        txt_title.setText(_audition.title.toUpperCase());
        txt_role.setText("ROLE: " + _audition.audition_for.toUpperCase());
        txt_venue.setText("VENUE: " + _audition.venue.toUpperCase());
        txt_time.setText(_audition.time.toUpperCase());
        // On a parse failure the stack trace is printed and txt_date keeps its layout text.
        try {
            Date d = sdf1.parse(_audition.date);
            txt_date.setText(sdf.format(d));
        } catch (ParseException e) {
            e.printStackTrace();
        }


        txt_details.setText(_audition.details);
        txtcontact_name.setText(_audition.contact_name);
        txtcontact_number.setText(_audition.contact_number);
        audition_for.setText(_audition.audition_for.toUpperCase());
        age.setText(_audition.age.toUpperCase());
        // Gender code "0" shows MALE; any other value shows FEMALE.
        if(_audition.gender.equalsIgnoreCase("0")){
            tvGender.setText("MALE");
        }
        else{
            tvGender.setText("FEMALE");
        }

        app_for.setText(_audition.applied_for.toUpperCase());

        // The thumbnail address is the fixed thumbs folder plus the audition's image name, passed
        // to ImageLoader with the target view.
        imgLoader.DisplayImage("http://media.example/audition/thumbs/" + _audition.image, img_thumb);

        btnfb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share text holds lines for title, role and the raw stored date, and goes
                // only to the clipboard; the Facebook content built below carries just the photo.
                String share_data = "\n Title :"+_audition.title+"\nRole :"+_audition.audition_for+"\nDate :"+_audition.date;

                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("label",share_data);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(context, "Text copied to clipboard", Toast.LENGTH_LONG).show();

                // If the dialog cannot show photo content, the click does nothing beyond the
                // clipboard copy.
                if (ShareDialog.canShow(SharePhotoContent.class)) {

                    // Downloaded on the calling thread; a null result, from a failed request or
                    // undecodable data, stops the share with a failure toast.
                    Bitmap image = getBitmapFromURL("http://media.example/audition/thumbs/" + _audition.image);
                    if (image == null) {
                        Toast.makeText(context, Global.REQUEST_FAILED, Toast.LENGTH_LONG).show();
                        return;
                    }

                    SharePhoto sharePhoto = new SharePhoto.Builder().setBitmap(image).build();
                    ShareContent shareContent =
                            new SharePhotoContent.Builder().addPhoto(sharePhoto).build();

                    shareDialog.show(shareContent, ShareDialog.Mode.AUTOMATIC);

                }
            }
        });

        btntwitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context,"Tweeting your audition...",Toast.LENGTH_LONG).show();
                // Without a stored login the tweet is not sent on this tap: the login screen
                // returns to onActivityResult, which only refreshes isLoggedIn, so the user taps
                // again to post.
                if (!isLoggedIn) {

                    // User is not logged in, open the Twitter login screen
                    Intent i = new Intent(context, TwitterLoginActivity.class);
                    startActivityForResult(i, 2001);
                } else {
                    // User is already logged in
                    shareTwitter(_audition);
                }
            }
        });


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the Facebook SDK can handle the results of its own dialogs.
        callbackManager.onActivityResult(requestCode, resultCode, data);

        // 2001 is the request code used for the Twitter login screen; other codes or a cancelled
        // login leave isLoggedIn unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == 2001 ) {
            mSharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            isLoggedIn = mSharedPreferences.getBoolean(PREF_KEY_TWITTER_LOGIN, false);
        }
    }

    /**
     * Checks the login flag again and posts only when it is set; any exception ends in a toast.
     */
    public void shareTwitter(AuditionMaster obj){
        try {

            if (isLoggedIn) {
                shareOnTwitter(obj);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "Unable to get access token.", Toast.LENGTH_LONG).show();
        }

    }


    /**
     * Blocking download that decodes the response body into a bitmap; returns null when an
     * IOException occurs or when BitmapFactory cannot decode the stream.
     */
    public static Bitmap getBitmapFromURL(String src) {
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


    /**
     * Function to update status
     */
    public void shareOnTwitter(AuditionMaster obj) {

        try {
            // The consumer key and secret come from string resources and the user token and secret
            // from preferences; absent preference entries become empty strings.
            ConfigurationBuilder builder = new ConfigurationBuilder();

            builder.setOAuthConsumerKey(getResources().getString(R.string.twitter_consumer_key));
            builder.setOAuthConsumerSecret(getResources().getString(R.string.twitter_consumer_secret));

            String access_token = mSharedPreferences.getString(PREF_KEY_OAUTH_TOKEN, "");
            String access_token_secret = mSharedPreferences.getString(PREF_KEY_OAUTH_SECRET, "");

            AccessToken accessToken = new AccessToken(access_token, access_token_secret);
            Twitter twitter = new TwitterFactory(builder.build()).getInstance(accessToken);

            // Update status
            String url = "http://media.example/audition/thumbs/" + obj.image;

            // Only spaces are encoded, so an image name like "a b.jpg" becomes "a%20b.jpg"; other
            // characters pass through unchanged.
            if(url.contains(" ")){
                url = url.replace(" ","%20");
            }

            String share_data = "\n Title :"+obj.title+"\nRole :"+obj.audition_for+"\nDate :"+obj.date;

            // Tweet text, laid out the same way as the Facebook clipboard text.
            StatusUpdate status = new StatusUpdate(share_data);
            InputStream media = new URL(url).openStream();
            // The share text doubles as the media name sent with the image stream.
            status.setMedia(share_data, media);

            // Posts synchronously; the image stream is closed only after the update returns.
            twitter.updateStatus(status);
            media.close();


            msg = "Your Audition tweeted.";
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, Global.REQUEST_FAILED, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the Up button is handled here, by finishing the activity; other items go to the
        // superclass.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the progress dialog, then runs the request off the main thread; the outcome comes back
     * only through mainHandler, which dismisses the dialog.
     */
    public void saveAudition(final String aud_id) {
        pd.show();
        Thread thread = new Thread(new Runnable() {
            public void run() {
                try // Since we are using internet we must have
                {// this to catch if no internet is available

                    // Create new instance of the ArrayList that will hold
                    // the account service parameters
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                      /* Api Name */
                    params.add(new BasicNameValuePair("api", "saveaud"));

                     /* Audition id */
                    params.add(new BasicNameValuePair("audid", aud_id));

                    /* User id */
                    params.add(new BasicNameValuePair("uid", objuser.user_id));

                    // The request is a GET to the API with api=saveaud, the audition id and the
                    // user id as parameters.
                    GSONParser par = new GSONParser();

                    // pass request to the server with the method type GET
                    InputStream in = par.makeHttpRequest("http://media.example/audition/api.php", "GET", params);

                    Gson gson = new Gson();
                        /* Input stream Reader */
                    Reader reader1 = new InputStreamReader(in);

                    // The reply is parsed into UserParse; success 1 means saved, and any other
                    // value takes the server's message from the first entry of users.
                    UserParse u = gson.fromJson(reader1, UserParse.class);
                    reader1.close();

                    if(u.success == 1){
                        msg = "Audition Saved";
                        mainHandler.sendMessage(mainHandler.obtainMessage(1));

                    }
                    else {
                        // An empty or null users list throws here, and the catch below turns it
                        // into the generic failure.
                        msg = u.users.get(0).status;
                        mainHandler.sendMessage(mainHandler.obtainMessage(0));
                    }

                } catch (Exception e) {
                    // Any failure, such as no connection, a null reply or bad JSON, sets the
                    // generic failure text and takes the error path.
                    Log.i(TAG.toString() + " exceuting login service", e.getMessage() + " ");
                    e.printStackTrace();
                    msg = Global.REQUEST_FAILED;
                    mainHandler.sendMessage(mainHandler.obtainMessage(0));
                }
                // end catch
            }
        });
        thread.start();

    }

    // 0: show the error message in an alert, 1: show the success message as a toast
    private Handler mainHandler = new Handler() {
        // Runs on the thread that created the handler, here the main thread during activity
        // construction, so it can update dialogs and toasts.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    DisplayToast();
                    break;
                case 1:
                    pd.dismiss();
                    // The parameter msg hides the activity's field, so the text is read through
                    // DetailsActivity.this.
                    Toast toast = Toast.makeText(context, DetailsActivity.this.msg, Toast.LENGTH_SHORT);
                    toast.show();
                    break;
                default:
                    break;
            }
        }

        public void DisplayToast() {
            pd.dismiss();
            // This method has no msg parameter, so msg here is the activity's text field.
            alert.showAlertDialog(context, "Alert..!", msg);

        }
    };
}
