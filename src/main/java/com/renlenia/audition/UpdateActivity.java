/*
 * Shows a two-tab `FragmentTabHost` with `ArtistFragment` and `IndustryFragment`. Each tab has a
 * custom indicator with a title and subtitle. The user passed in the `"user"` intent extra is kept
 * in the static `objuser`, and its `user_type` picks the tab that opens first.
 */
package com.renlenia.audition;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.renlenia.audition.common.SessionManager;
import com.renlenia.audition.fragments.ArtistFragment;
import com.renlenia.audition.fragments.IndustryFragment;
import com.renlenia.audition.model.UserMaster;

public class UpdateActivity extends AppCompatActivity

{

	private String TAG=UpdateActivity.class.getSimpleName();
	private Context context;
	ProgressDialog pd;
	Typeface typeface;
	float density;
    /**
     * Static, so it holds the last user passed to any instance; each `onCreate` overwrites it.
     */
    public static UserMaster objuser;
	TextView txtsignup;
	SessionManager session;
	private FragmentTabHost mTabHost;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signup);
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
	
    public void initUIControls()
    {
    	context=this;
    	pd=new ProgressDialog(context);
    	pd.setMessage("Loading...");
    	typeface=Typeface.createFromAsset(context.getAssets(),"NirmalaS.ttf");
    	DisplayMetrics metrics = getResources().getDisplayMetrics();
    	density = metrics.density;
    	 // Needs the `"user"` extra. Without it `objuser` is null, the `user_type` check throws,
    	 // and the `onCreate` catch prints it after the tabs are already added.
    	 objuser=(UserMaster)getIntent().getSerializableExtra("user");
    	txtsignup=(TextView) findViewById(R.id.txtsignup);
    	txtsignup.setTypeface(typeface);
    	mTabHost = (FragmentTabHost)findViewById(R.id.tabhost);
    	// `setup` must come before `addTab`; `realtabcontent` is the container the selected
    	// fragment is placed in.
    	mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
    	mTabHost.addTab(mTabHost.newTabSpec("tab1").setIndicator(getTabIndicator(mTabHost.getContext(), R.string.tab_title_1,R.string.sub1)),ArtistFragment.class,null);
    	mTabHost.addTab(mTabHost.newTabSpec("tab2").setIndicator(getTabIndicator(mTabHost.getContext(), R.string.tab_title_2,R.string.tab_subtext)),IndustryFragment.class,null);
    	 // A `user_type` of 0 opens the first tab; any other value, such as 1, opens the second.
    	 if(objuser.user_type==0)
    		 mTabHost.setCurrentTab(0);
    	 else
    		 mTabHost.setCurrentTab(1);
    	
     }
    
    /**
     * Builds one tab header from string resources. The subtitle size is 10 raw pixels, so it is
     * not scaled by density.
     */
    private View getTabIndicator(Context context, int title,int sub) {
    	View view = LayoutInflater.from(context).inflate(R.layout.tab_layout, null);
    	TextView main=(TextView) view.findViewById(R.id.txtmaintitle);
    	TextView subtext=(TextView) view.findViewById(R.id.txtsubtitle);
    	main.setTypeface(typeface);
    	subtext.setTypeface(typeface);
    	subtext.setTextSize(TypedValue.COMPLEX_UNIT_PX,10);
    	main.setText(title);
    	subtext.setText(sub);
    	return view;
    }

	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
		// Same Home key handling as sign-in: the process is ended and the key is consumed.
		case KeyEvent.KEYCODE_HOME:
			android.os.Process.killProcess(android.os.Process.myPid());
			moveTaskToBack(false);
			System.exit(0);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


}
