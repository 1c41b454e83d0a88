/*
 * Runs the sign-in screen. A tap on the button reads the username and password and hides the
 * keyboard. If both are filled in, `Login` posts them from a worker thread and parses the JSON
 * reply with Gson. The worker hands the outcome to `mainHandler` as message 1 (success: the user
 * is saved in the session and `HomeActivity` opens) or message 0 (failure: an alert shows `msg`).
 * `msg` and `objuser` are written on the worker thread before the message is sent, so the handler
 * reads them after they are set.
 */
package com.renlenia.audition;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.renlenia.audition.common.EmptyAlertDialog;
import com.renlenia.audition.common.GSONParser;
import com.renlenia.audition.common.Global;
import com.renlenia.audition.common.SessionManager;
import com.renlenia.audition.model.UserMaster;
import com.renlenia.audition.model.UserParse;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SignInActivity extends AppCompatActivity implements View.OnClickListener
{

	/**
	 * Prefix for the log tag and for the setup-failure exception text.
	 */
	private String TAG=SignInActivity.class.getSimpleName();
	private Context context;
	/**
	 * Shown when `Login` starts and dismissed by the handler on both the success and the failure
	 * path.
	 */
	ProgressDialog pd;
	TextView txtsignin;
	EditText edit_pwd,edit_uname;
	Button btnsignin;
	EmptyAlertDialog alert = new EmptyAlertDialog();
	UserMaster objuser;
	/**
	 * Alert text for message 0: either the server's status string or `Global.REQUEST_FAILED`.
	 */
	String msg;
	SessionManager session;
	Typeface typeface;
	/**
	 * Display scale used to turn dp sizes into pixels.
	 */
	float density;

//---------------------------------------------------

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signin);
		// A setup failure does not crash the screen; it is only reported as a printed stack trace
		// of a new exception carrying `TAG`.
		try {
			initUIControls();
		}
		catch (Exception e) {
			try {
				throw new Exception(TAG + "Failed to initialize controls..");
			}
			catch (Exception e1) {
				e1.printStackTrace();
			}
		}

	}
	
	
	/**
	 * Must run after `setContentView`, because every `findViewById` here needs the inflated
	 * layout. `context` is assigned first since the dialog, session and typeface all use it.
	 */
	public void initUIControls()
	{
		context=this;
		pd=new ProgressDialog(context);
		pd.setMessage("Loading...");
		session=new SessionManager(context);
		typeface=Typeface.createFromAsset(context.getAssets(),"NirmalaS.ttf");
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		density = metrics.density;
		txtsignin=(TextView) findViewById(R.id.txtsignin);
		edit_uname=(EditText) findViewById(R.id.edit_username);
		edit_pwd=(EditText) findViewById(R.id.edit_password);
		btnsignin=(Button) findViewById(R.id.btnsignin);
		txtsignin.setTypeface(typeface);
		edit_uname.setTypeface(typeface);
		edit_pwd.setTypeface(typeface);
		btnsignin.setTypeface(typeface);
		btnsignin.setOnClickListener(this);
		// Sizes the button at 120 by 32 dp in pixels, for example 240 by 64 at density 2.0, by
		// editing its layout params in place.
		ViewGroup.LayoutParams layoutParams = btnsignin.getLayoutParams();
		layoutParams.width = (int) (120 * density);
		layoutParams.height = (int) (32 * density);


	}


	@Override
	public void onClick(View arg0) 
	{
		switch(arg0.getId())
		{
		case R.id.btnsignin:
			String username=edit_uname.getText().toString();
			String password=edit_pwd.getText().toString();
			// The keyboard is closed before validation, so it also closes when a field is empty.
			InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(edit_uname.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(edit_pwd.getWindowToken(), 0);

			// `TextUtils.isEmpty` is true for null or zero length; input made only of spaces still
			// passes to `Login`.
			if(!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password))
			{
				Login(username,password);	
			}
			else{
				Toast.makeText(context, "Username or password missing.!!", Toast.LENGTH_SHORT).show();
			}
			break;
		}

	}

	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
		// The Home key ends this app's process, and the key is reported as consumed.
		case KeyEvent.KEYCODE_HOME:
			android.os.Process.killProcess(android.os.Process.myPid());
			moveTaskToBack(false);
			System.exit(0);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Shows the progress dialog on the calling UI thread, then does the network call and parsing
	 * on a new thread so the UI thread is not blocked.
	 */
	public void Login(final String email,final String password)
	{
		pd.show();
		Thread thread=new Thread(new Runnable() 
		{

			@Override
			public void run()
			{
				try
				{
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("api", "signin"));
					params.add(new BasicNameValuePair("uname", email));
					params.add(new BasicNameValuePair("password", password));
					InputStream is=new GSONParser().makeHttpRequest("http://projects.example/audition/api.php", "POST", params);
					Gson gson=new Gson();
					InputStreamReader reader = new InputStreamReader(is);  
					UserParse response = gson.fromJson(reader, UserParse.class);
					reader.close();

					// A `success` of 1 takes the first user. Any other value shows the first
					// user's `status`. If `users` is empty, `get(0)` throws and the catch below
					// sets the generic failure text.
					if(response.success==1)
					{
						objuser=response.users.get(0);
						objuser.isLogin=true;
						// `isLogin` is set before the user is handed to the session, so the saved
						// copy is marked as logged in.
						session.createLoginSession(objuser);
						mainHandler.sendMessage(mainHandler.obtainMessage(1));
					}
					else{
						msg=response.users.get(0).status;
						mainHandler.sendMessage(mainHandler.obtainMessage(0));
					}
				}
				catch(Exception ex)
				{
					Log.i(TAG+" exceuting login service",ex.getMessage()+" ");
					ex.printStackTrace();
					msg=Global.REQUEST_FAILED;
					mainHandler.sendMessage(mainHandler.obtainMessage(0));
				}

			}
		});
		thread.start();

	}
	
	/**
	 * Built by the field initializer on the UI thread, so the no-argument `Handler` binds to the
	 * main looper and `handleMessage` may touch views.
	 */
	private Handler mainHandler = new Handler()
	{
		@Override
		public void handleMessage(Message message)
		{
			switch (message.what)
			{
			case 0:
				DisplayToast();
				break;
			case 1:
				pd.dismiss();
				// `NEW_TASK` together with `CLEAR_TASK` empties the back stack, so Back from
				// `HomeActivity` does not return to sign-in.
				startActivity(new Intent(context,HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
			}

		}

		public void DisplayToast()
		{
			pd.dismiss();
			alert.showAlertDialog(context, "Alert..!",msg);
		}

	};

}
