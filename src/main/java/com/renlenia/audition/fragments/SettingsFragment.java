/*
 * Builds a settings screen that swaps one child page at a time into a shared frame: a profile
 * menu, account editing, about, contact, privacy and an embedded web page. selectItem performs
 * each swap and records page_position, which the back-key handler reads to either return home or
 * go back to the profile menu. The inner page classes are non-static and read the outer fragment's
 * shared state: fonts, density, the session user, the image loader, the progress dialog and the
 * alert helper. The contact, password and profile calls run on worker threads, store their result
 * text in msg and post code 1 or 0 to mainHandler, which closes the dialog and shows the result.
 * Portfolio pictures go through camera or gallery, then a crop screen, and each chosen file path
 * is kept as the image view's tag so updateProfile can upload it.
 */
package com.renlenia.audition.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.renlenia.audition.HomeActivity;
import com.renlenia.audition.R;
import com.renlenia.audition.adapter.SettingsAdapter;
import com.renlenia.audition.common.EmptyAlertDialog;
import com.renlenia.audition.common.FileUtils;
import com.renlenia.audition.common.GSONParser;
import com.renlenia.audition.common.Global;
import com.renlenia.audition.common.SessionManager;
import com.renlenia.audition.imageloader.ImageLoader;
import com.renlenia.audition.model.AuditionParse;
import com.renlenia.audition.model.SettingMaster;
import com.renlenia.audition.model.UserMaster;
import com.renlenia.audition.model.UserParse;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Suppresses the lint check for API levels and the fragment check that flags the public non-static
 * inner Fragment classes declared below.
 */
@SuppressLint({ "NewApi", "ValidFragment" }) 
public class SettingsFragment extends Fragment{

	View rootView;
	RelativeLayout layout_setting;
	// Static, so every instance shares it; selectItem uses its id as the container for each child
	// page, so initUIControls must assign it before any selectItem call.
	public static FrameLayout frame;
	TextView txttitle;
	// Pixels per dp from the display metrics; sizes below multiply dp values by it, e.g. 120 dp at
	// density 2.0 gives a 240 px height.
	float density;
	private String TAG = "SettingsFragment";
	Typeface typeface,typeface_1;
	Context context;
	SessionManager session;
	UserMaster objuser;
	ProgressDialog pd;
	// Assigned by ProfileFragment and filled by getMenus, so it holds the menu list of whichever
	// profile page was built last.
	ListView list;
	ArrayList<SettingMaster> list_setting;
	ImageLoader imgLoader;
	// img_profile is assigned by AccountFragment, while ProfileFragment shadows it with its own
	// field; the img_port tiles carry local file paths in their tags for updateProfile.
	ImageView img_profile,img_port1,img_port2,img_port3;
	// Which portfolio tile (1, 2 or 3) the next camera, gallery or crop result goes to; it stays
	// -1 until a tile is tapped, and while -1 a result updates no tile.
	private int IMAGE=-1;
	// Temporary copy of a gallery pick, set through getDownloadedFile.
	private File mFileTemp;
	// Result text written by worker threads and read by mainHandler after the matching message is
	// posted.
	String msg="";
	EmptyAlertDialog alert=new EmptyAlertDialog();
	// 0 while the profile menu is shown and 1 for every other child page; the back-key handler
	// branches on it.
	int page_position = 0;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        // Above API level 9 this permits every operation on the current thread, so StrictMode does
        // not flag disk or network work done on the UI thread.
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = 
                    new StrictMode.ThreadPolicy.Builder().permitAll().build();
                    StrictMode.setThreadPolicy(policy);
            }
		
        // Any setup exception is swallowed here: the original is dropped, a new one carrying TAG
        // is thrown and caught at once, only its stack trace is printed, and the possibly
        // half-built view is still returned.
        try{
        	initUIControls();
        }catch(Exception e){
        	try {
				throw new Exception(TAG + "Failed to initialize controls..");
				
			} catch (Exception e1) {
				e1.printStackTrace();
			}
        }
		// The root view must be focusable and hold focus to receive key events, including the back
		// key handled below.
		rootView.setFocusableInTouchMode(true);
		rootView.requestFocus();
		rootView.setOnKeyListener( new View.OnKeyListener()
		{
		    @Override
		    public boolean onKey( View v, int keyCode, KeyEvent event )
		    {
		        if( keyCode == KeyEvent.KEYCODE_BACK )
		        {
		        	// On the profile menu, back restarts HomeActivity with CLEAR_TOP, which
		        	// removes activities above an existing home instance; on any other page it
		        	// returns to the profile menu. Returning true consumes the key so default back
		        	// handling does not run, and other keys return false.
		        	if(page_position==0) {
		        		startActivity(new Intent(context,HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		        	} else {
		        		selectItem(0);
		        	}
		            return true;
		        }
		        return false;
		    }
		});
		
        return rootView;
    }

	// The order matters: context, dialog, session user, loader, fonts and density are set before
	// selectItem(0), because the profile page built next reads all of them.
	public void initUIControls(){
		context=getActivity();
		pd = new ProgressDialog(context);
		pd.setMessage("Loading..");
		// Neither outside touches nor back can cancel it, so only mainHandler's dismiss closes it.
		pd.setCanceledOnTouchOutside(false);pd.setCancelable(false);
		session=new SessionManager(context);
		objuser = session.getUserDetails();
		imgLoader = new ImageLoader(context);
		// Both fonts load from the app's asset folder; only typeface is applied in the code shown.
		typeface=Typeface.createFromAsset(context.getAssets(),"NirmalaS.ttf");	
		typeface_1=Typeface.createFromAsset(context.getAssets(),"NirmalaB.ttf");	
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		density=metrics.density;
		frame = (FrameLayout) rootView.findViewById(R.id.layout_frame);
		txttitle=(TextView)rootView.findViewById(R.id.txttitle);
		layout_setting=(RelativeLayout)rootView.findViewById(R.id.layout_settings);
		txttitle.setTypeface(typeface, Typeface.BOLD);
		// 120 dp header height converted to pixels with the stored density.
		layout_setting.getLayoutParams().height=(int) (120*density);
		
		selectItem(0);
	}
	
	// Each call builds a new page instance, replaces whatever frame holds and adds the swap to the
	// child back stack; an unknown position commits an empty transaction.
	public void selectItem(int position) {
		FragmentManager fm = getChildFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		
		switch(position){
		case 0:
			// Only position 0 sets page_position to 0; cases 1 to 5 all set it to 1.
			page_position = 0;
			ft.replace(frame.getId(), new ProfileFragment()).addToBackStack(null);
			break;
		case 1:
			page_position = 1;
			ft.replace(frame.getId(), new AccountFragment()).addToBackStack(null);
			break;
		case 2:
			page_position = 1;
			ft.replace(frame.getId(), new AboutFragment()).addToBackStack(null);
			break;
		case 3:
			page_position = 1;
			ft.replace(frame.getId(), new ContactFragment()).addToBackStack(null);
			break;
		case 4:
			page_position = 1;
			ft.replace(frame.getId(), new PrivacyFragment()).addToBackStack(null);
			break;
		case 5:
			page_position = 1;
			ft.replace(frame.getId(), new MemberOfArtistFragment()).addToBackStack(null);
			break;
		default:
			break;
		}
		// Allows the commit even after state has been saved, e.g. when mainHandler calls this
		// later, at the cost that the change may not survive a state restore.
		ft.commitAllowingStateLoss();
	}
	
	// Profile menu page: shows the user's name, type and picture, lists the settings menu and maps
	// row clicks to selectItem positions or to sharing.
	public class ProfileFragment extends Fragment implements AdapterView.OnItemClickListener{
		
		View rootView;
		LinearLayout layout_profile;
		TextView username,usertype;
		ImageView img_profile;
		Context context;
		private String TAG = "ProfileFragment";
		
		@Override
	    public void onCreate(Bundle savedInstanceState)
	    {
	        super.onCreate(savedInstanceState);

	    }

		@Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	            Bundle savedInstanceState) {

			rootView = inflater.inflate(R.layout.fragment_profile, container, false);
			
			try{
	        	initUIControls();
	        }catch(Exception e){
	        	try {
					throw new Exception(TAG + "Failed to initialize controls..");
					
				} catch (Exception e1) {
					e1.printStackTrace();
				}
	        }
			
	        return rootView;
	    }

		public void initUIControls() {
			context = getActivity();
			layout_profile=(LinearLayout)rootView.findViewById(R.id.layout_profile);
			// Writes the outer list field, which getMenus then fills.
			list=(ListView)rootView.findViewById(R.id.list_settings);
			username=(TextView)rootView.findViewById(R.id.txtusername);
			usertype=(TextView)rootView.findViewById(R.id.txtusertype);
			img_profile=(ImageView)rootView.findViewById(R.id.img_profile);
			
			list.setOnItemClickListener(this);
			
			// 130 dp header height.
			layout_profile.getLayoutParams().height=(int) (130*density);
			username.setTypeface(typeface, Typeface.BOLD);
			usertype.setTypeface(typeface, Typeface.BOLD);
			
			// A null username throws here, and the exception ends at the catch in onCreateView.
			username.setText(objuser.username.toUpperCase());
			// user_type 0 is shown as an artist with the first portfolio image as picture; any
			// other value is shown as media industry with the profile image name.
			if(objuser.user_type==0) {
				usertype.setText("ARTIST");
				imgLoader.CropeDisplayImage("http://server.example/audition/portfolio/"+objuser.portfolio_1, img_profile);
				
			} else {
				usertype.setText("MEDIA INDUSTRY");
				imgLoader.CropeDisplayImage("http://server.example/audition/profile/"+objuser.image, img_profile);
			}
			// getMenus uses the outer context set by the outer initUIControls, not this page's own
			// context field.
			getMenus();
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {		
			// Row indexes follow the order of the setting_menu array: 0 account, 2 share, 4 about,
			// 5 contact, 6 privacy, 7 artist web page; rows 1 and 3 and any others do nothing.
			switch(position){				
			case 0:
				selectItem(1);
				break;
			case 2:
				// Shares an empty text body.
				shareApp("");
				break;
			case 4:
				selectItem(2);
				break;
			case 5:
				selectItem(3);
				break;
			case 6:
				selectItem(4);
				break;
			case 7:
				selectItem(5);
				break;
			default:				
				break;
			}
			
		}			
	}

	// Pairs each string of the setting_menu array with the icon at the same index and sets a fresh
	// adapter on list; the icon array has eight entries, so the menu array must not have more.
	public void getMenus() {
		list_setting=new ArrayList<SettingMaster>();
		
		String menu_items[]=getResources().getStringArray(R.array.setting_menu);
		// Icons in menu order; the last two rows use the same privacy icon.
		int menu_images[]=new int[]{
				R.drawable.icon_account,
				R.drawable.icon_notifications,
				R.drawable.icon_share,
				R.drawable.icon_press,
				R.drawable.icon_about,
				R.drawable.icon_contact_ud,
				R.drawable.icon_privacy,
				R.drawable.icon_privacy,
		};
		for(int i=0;i<menu_items.length;i++){
			list_setting.add(new SettingMaster(menu_items[i], menu_images[i]));
		}
		list.setAdapter(new SettingsAdapter(context, list_setting));
		
	}
	// Opens the system chooser for a plain-text send intent with a fixed subject; the parameter
	// msg, not the msg field, becomes the body.
	public void shareApp(String msg) {
		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Subject Here");
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT,msg);
		startActivity(Intent.createChooser(sharingIntent, "Share via "+getResources().getString(R.string.app_name)));
	}
	
	// Account page: shows the user's details read-only and lets the user unlock fields, pick
	// portfolio images and change the password. Its button handlers validate input and then call
	// the outer network methods.
	public class AccountFragment extends Fragment implements View.OnClickListener{
		
		View rootView;
		ImageView icon;
		LinearLayout layout_profile,layout_change;
		TextView txtmenu,txtname,txtage,txtgender,txtcontact,
		txtemail,txtuname,txtcity,txtwork_exp,txtcompany,txtaddress,username,usertype,name,txtchange_pwd;
		Button btnupdate,btnchange;
		EditText edit_uname,edit_email,edit_age,edit_contact,
		edit_city,edit_work_exp,edit_company,edit_address,edit_old,edit_new,edit_cnew;
		RadioGroup rd_group;
		RadioButton rd_male,rd_female;
		Context context;
		TextView btnedit;
		
		private String TAG = "AccountFragment";
		
		@Override
	    public void onCreate(Bundle savedInstanceState)
	    {
	        super.onCreate(savedInstanceState);

	    }

	    @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container, 
	            Bundle savedInstanceState)
	    {
	       
	    	rootView = inflater.inflate(R.layout.fragment_account, container, false);
	        try{
	        	initUIControls();
	        }catch(Exception e){
	        	try {
					throw new Exception(TAG + "Failed to initialize controls..");
					
				} catch (Exception e1) {
					e1.printStackTrace();
				}
	        }
	        
	        return rootView;
	    }
	    
	    public void initUIControls(){
	    	context=getActivity();
			icon=(ImageView)rootView.findViewById(R.id.icon);
			txtmenu=(TextView)rootView.findViewById(R.id.txtmenu);
			
			btnupdate=(Button)rootView.findViewById(R.id.btnupdate);
			btnchange=(Button)rootView.findViewById(R.id.btnchange);
			
			layout_profile=(LinearLayout)rootView.findViewById(R.id.layout_profile);
			layout_change=(LinearLayout)rootView.findViewById(R.id.layout_change_pwd);
			
			username=(TextView)rootView.findViewById(R.id.txtusername);
			usertype=(TextView)rootView.findViewById(R.id.txtusertype);
			// Assigns the outer img_profile field, because this class declares no field of that
			// name.
			img_profile=(ImageView)rootView.findViewById(R.id.img_profile);
			img_port1=(ImageView)rootView.findViewById(R.id.img_port1);
			img_port2=(ImageView)rootView.findViewById(R.id.img_port2);
			img_port3=(ImageView)rootView.findViewById(R.id.img_port3);
			
			txtname=(TextView)rootView.findViewById(R.id.txtname);
			txtage=(TextView)rootView.findViewById(R.id.txtage);
			txtgender=(TextView)rootView.findViewById(R.id.txtgender);
			txtcontact=(TextView)rootView.findViewById(R.id.txtcontact);
			txtemail=(TextView)rootView.findViewById(R.id.txtemail);
			
			txtuname=(TextView)rootView.findViewById(R.id.txtuname);
			txtcity=(TextView)rootView.findViewById(R.id.txtcity);
			txtwork_exp=(TextView)rootView.findViewById(R.id.txtworkexperience);
			txtaddress=(TextView)rootView.findViewById(R.id.txtaddress);
			txtcompany=(TextView)rootView.findViewById(R.id.txtcompany);
			
			name=(TextView)rootView.findViewById(R.id.name);
			edit_uname=(EditText)rootView.findViewById(R.id.uname);
			edit_age=(EditText)rootView.findViewById(R.id.age);
			edit_contact=(EditText)rootView.findViewById(R.id.contact);
			edit_email=(EditText)rootView.findViewById(R.id.email);
			edit_city=(EditText)rootView.findViewById(R.id.city);
			edit_work_exp=(EditText)rootView.findViewById(R.id.work_experience);
			txtchange_pwd=(TextView)rootView.findViewById(R.id.txtchange_pwd);
			
			edit_old=(EditText)rootView.findViewById(R.id.edit_old);
			edit_new=(EditText)rootView.findViewById(R.id.edit_new);
			edit_cnew=(EditText)rootView.findViewById(R.id.edit_cnew);
			
			edit_address=(EditText)rootView.findViewById(R.id.address);
			edit_company=(EditText)rootView.findViewById(R.id.company);
			
			rd_group=(RadioGroup)rootView.findViewById(R.id.rd_gender);
			rd_male=(RadioButton)rootView.findViewById(R.id.rd_male);
			rd_female=(RadioButton)rootView.findViewById(R.id.rd_female);
			
			btnedit=(TextView)rootView.findViewById(R.id.btnedit);
			
			layout_profile.getLayoutParams().height=(int) (130*density);
			
			txtmenu.setTypeface(typeface, Typeface.BOLD);
			username.setTypeface(typeface, Typeface.BOLD);
			usertype.setTypeface(typeface, Typeface.BOLD);
			txtname.setTypeface(typeface, Typeface.BOLD);
			txtage.setTypeface(typeface, Typeface.BOLD);
			txtgender.setTypeface(typeface, Typeface.BOLD);
			txtcontact.setTypeface(typeface, Typeface.BOLD);
			txtemail.setTypeface(typeface, Typeface.BOLD);
			txtuname.setTypeface(typeface, Typeface.BOLD);
			txtcity.setTypeface(typeface, Typeface.BOLD);
			txtwork_exp.setTypeface(typeface, Typeface.BOLD);
			txtchange_pwd.setTypeface(typeface, Typeface.BOLD);
			edit_age.setTypeface(typeface, Typeface.BOLD);
			edit_contact.setTypeface(typeface, Typeface.BOLD);
			edit_email.setTypeface(typeface, Typeface.BOLD);
			edit_uname.setTypeface(typeface, Typeface.BOLD);
			edit_city.setTypeface(typeface, Typeface.BOLD);
			edit_work_exp.setTypeface(typeface, Typeface.BOLD);
			edit_old.setTypeface(typeface, Typeface.BOLD);
			edit_new.setTypeface(typeface, Typeface.BOLD);
			edit_cnew.setTypeface(typeface, Typeface.BOLD);
			txtcompany.setTypeface(typeface, Typeface.BOLD);
			txtaddress.setTypeface(typeface, Typeface.BOLD);
			edit_company.setTypeface(typeface, Typeface.BOLD);
			edit_address.setTypeface(typeface, Typeface.BOLD);
			name.setTypeface(typeface, Typeface.BOLD);
			btnedit.setTypeface(typeface, Typeface.BOLD);
			btnupdate.setTypeface(typeface);
			btnchange.setTypeface(typeface);
			
			// The password form starts hidden; tapping txtchange_pwd toggles it.
			layout_change.setVisibility(View.GONE);
			
			btnchange.setOnClickListener(this);
			btnupdate.setOnClickListener(this);
			txtchange_pwd.setOnClickListener(this);
			btnedit.setOnClickListener(this);
			img_port1.setOnClickListener(this);
			img_port2.setOnClickListener(this);
			img_port3.setOnClickListener(this);
			
			icon.getLayoutParams().width=(int) (40*density);
			icon.getLayoutParams().height=(int) (40*density);
			img_port1.getLayoutParams().height=(int) (50*density);
			img_port2.getLayoutParams().height=(int) (50*density);
			img_port3.getLayoutParams().height=(int) (50*density);
			btnupdate.getLayoutParams().width=(int) (120*density);
			btnupdate.getLayoutParams().height=(int) (32*density);
			btnchange.getLayoutParams().width=(int) (160*density);
			btnchange.getLayoutParams().height=(int) (32*density);
			
			username.setText(objuser.username.toUpperCase());
			name.setText(objuser.name.toUpperCase());
			edit_uname.setText(objuser.username.toUpperCase());
			edit_email.setText(objuser.email);
			edit_contact.setText(objuser.contact);
			edit_city.setText(objuser.city);
			edit_work_exp.setText(objuser.work_exp);
			
			// All fields start disabled; the btnedit case enables some of them.
			edit_address.setEnabled(false);
			edit_age.setEnabled(false);
			edit_city.setEnabled(false);
			edit_company.setEnabled(false);
			edit_contact.setEnabled(false);
			edit_email.setEnabled(false);
			edit_uname.setEnabled(false);
			edit_work_exp.setEnabled(false);
			
			// Artist layout: the picture and first tile show portfolio_1, tiles 2 and 3 show the
			// other portfolio images, address and company are hidden, gender 0 checks male and any
			// other value female, and age is filled.
			if(objuser.user_type==0) {
				
				usertype.setText("ARTIST");
				imgLoader.CropeDisplayImage("http://server.example/audition/portfolio/"+objuser.portfolio_1, img_profile);
				imgLoader.CropeDisplayImage("http://server.example/audition/portfolio/"+objuser.portfolio_1, img_port1);
				imgLoader.CropeDisplayImage("http://server.example/audition/portfolio/"+objuser.portfolio_2, img_port2);
				imgLoader.CropeDisplayImage("http://server.example/audition/portfolio/"+objuser.portfolio_3, img_port3);
				
				txtaddress.setVisibility(View.GONE);
				edit_address.setVisibility(View.GONE);
				txtcompany.setVisibility(View.GONE);
				edit_company.setVisibility(View.GONE);
				
				if(objuser.gender==0) {
					rd_male.setChecked(true);
				}
				else {
					rd_female.setChecked(true);
				}
				
				edit_age.setText(""+objuser.age);
				
			} else {
				
				// Media layout: the profile image fills the picture and the first tile, gender and
				// age are hidden, and tiles 2 and 3 become invisible, keeping their space in the
				// row.
				usertype.setText("MEDIA INDUSTRY");
				imgLoader.CropeDisplayImage("http://server.example/audition/profile/"+objuser.image, img_profile);
				imgLoader.CropeDisplayImage("http://server.example/audition/profile/"+objuser.image, img_port1);
				
				txtgender.setVisibility(View.GONE);
				rd_group.setVisibility(View.GONE);
				edit_age.setVisibility(View.GONE);
				txtage.setVisibility(View.GONE);
				img_port2.setVisibility(View.INVISIBLE);
				img_port3.setVisibility(View.INVISIBLE);
				
				edit_company.setText(objuser.work_company);
				edit_address.setText(objuser.address);
			}
	    }

		@Override
		public void onClick(View v) {
			// Tile taps store the tile number in the outer IMAGE before opening the chooser, so
			// onActivityResult knows which tile to update.
			switch(v.getId()){
			case R.id.img_port1:
				IMAGE=1;
				selectMediaDialog(context);
				break;
			case R.id.img_port2:
				IMAGE=2;
				selectMediaDialog(context);
				break;
			case R.id.img_port3:
				IMAGE=3;
				selectMediaDialog(context);
				break;
			// Enables address, age, city, company, contact and work experience; username and email
			// stay disabled.
			case R.id.btnedit:
				edit_address.setEnabled(true);
				edit_age.setEnabled(true);
				edit_city.setEnabled(true);
				edit_company.setEnabled(true);
				edit_contact.setEnabled(true);
				edit_work_exp.setEnabled(true);
				break;
			case R.id.txtchange_pwd:
				
				// Toggles the password form between visible and gone.
				if(layout_change.getVisibility()==View.VISIBLE) {
					layout_change.setVisibility(View.GONE);
				} else {
					layout_change.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.btnchange:
				
				String old=edit_old.getText().toString();
				String newpwd=edit_new.getText().toString();
				String cnewpwd=edit_cnew.getText().toString();
				
				// Hides the keyboard for each password field before validating.
				InputMethodManager imm1 = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm1.hideSoftInputFromWindow(edit_old.getWindowToken(), 0);
				imm1.hideSoftInputFromWindow(edit_new.getWindowToken(), 0);
				imm1.hideSoftInputFromWindow(edit_cnew.getWindowToken(), 0);
				
				// All three fields must be non-empty and the new password must equal its
				// confirmation, or an alert is shown and nothing is sent; e.g. new "abc1" with
				// confirm "abc2" gives the mismatch alert.
				if(!TextUtils.isEmpty(old)&&!TextUtils.isEmpty(newpwd)&&!TextUtils.isEmpty(cnewpwd)) {
					
					if(newpwd.equals(cnewpwd)) {
						// New password first and old second, matching the parameter order of
						// changePassword.
						changePassword(newpwd, old);
					} else {
						alert.showAlertDialog(context, "Mismatch..!", "Both password does not match..!");
					}
				} else {
					alert.showAlertDialog(context, "Alert..!", "Please fill all details..!");
				}
				
				break;
			case R.id.btnupdate:
				
				// Starts from the stored gender; a checked radio overrides it, male giving 0 and
				// female 1.
				int gender=objuser.gender;
				String age=edit_age.getText().toString();
				String contact=edit_contact.getText().toString();
				String city=edit_city.getText().toString();
				String work_exp=edit_work_exp.getText().toString();
				
				String address=edit_address.getText().toString();
				String company=edit_company.getText().toString();
				
				if(rd_male.isChecked()) {
					gender=0;
				}
				if(rd_female.isChecked()) {
					gender=1;
				}
				
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(edit_age.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(edit_contact.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(edit_city.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(edit_address.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(edit_company.getWindowToken(), 0);
				
				// Artists must fill age, contact, city and work experience, and address and
				// company are sent as "-". Media users must fill contact, city, address, company
				// and work experience, and age is sent without a check.
				if(objuser.user_type==0) {
					
					if(!TextUtils.isEmpty(age)&&!TextUtils.isEmpty(contact)&&!TextUtils.isEmpty(city)&&!TextUtils.isEmpty(work_exp)) {
						updateProfile(String.valueOf(age), contact, String.valueOf(gender),"-","-",city, work_exp);
					} else {
						alert.showAlertDialog(context, "Alert..!", "Please fill all details..!");
					}
					
				} else {
					
					if(!TextUtils.isEmpty(contact)&&!TextUtils.isEmpty(city)&&!TextUtils.isEmpty(address)&&!TextUtils.isEmpty(company)&&!TextUtils.isEmpty(work_exp)) {
						updateProfile(String.valueOf(age), contact, String.valueOf(gender), address, company, city, work_exp);
					} else {
						alert.showAlertDialog(context, "Alert..!", "Please fill all details..!");
					}
					
				}
				
				break;
			default:
				break;
			}	
		}
	}
	
	// About page that only applies fonts and sizes the icon; its text comes from the layout.
	public class AboutFragment extends Fragment {
	
		View rootView;
		ImageView icon;
		TextView txtmenu,txtwhat,txtwhy,txtwho,who,what,why;
		Context context;
		
		private String TAG = "AboutFragment";
		
		@Override
	    public void onCreate(Bundle savedInstanceState)
	    {
	        super.onCreate(savedInstanceState);

	    }

	    @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container, 
	            Bundle savedInstanceState)
	    {
	       
	    	rootView = inflater.inflate(R.layout.fragment_about, container, false);
	        try{
	        	initUIControls();
	        }catch(Exception e){
	        	try {
					throw new Exception(TAG + "Failed to initialize controls..");
					
				} catch (Exception e1) {
					e1.printStackTrace();
				}
	        }
	        
	        return rootView;
	    }
	    
	    public void initUIControls(){
			context=getActivity();
			icon=(ImageView)rootView.findViewById(R.id.icon);
			txtmenu=(TextView)rootView.findViewById(R.id.txtmenu);
			txtwhat=(TextView)rootView.findViewById(R.id.txtwhat);
			txtwho=(TextView)rootView.findViewById(R.id.txtwho);
			txtwhy=(TextView)rootView.findViewById(R.id.txtwhy);
			what=(TextView)rootView.findViewById(R.id.what);
			why=(TextView)rootView.findViewById(R.id.why);
			who=(TextView)rootView.findViewById(R.id.who);
			
			txtmenu.setTypeface(typeface, Typeface.BOLD);
			txtwhat.setTypeface(typeface, Typeface.BOLD);
			txtwhy.setTypeface(typeface, Typeface.BOLD);
			txtwho.setTypeface(typeface, Typeface.BOLD);
			what.setTypeface(typeface, Typeface.BOLD);
			why.setTypeface(typeface, Typeface.BOLD);
			who.setTypeface(typeface, Typeface.BOLD);
			
			icon.getLayoutParams().width=(int) (40*density);
			icon.getLayoutParams().height=(int) (40*density);
	    }
		
	}
	

	// Contact form that prefills name and phone from the user record and sends the three fields
	// through contactUS.
	public class ContactFragment extends Fragment implements View.OnClickListener{
		
		View rootView;
		ImageView icon;
		TextView txtmenu,txtname,txtphone,txtconcern,txtcontact_title;
		EditText edit_name,edit_phone,edit_concern;
		Button btnsend;
		Context context;
		
		private String TAG = "ContactFragment";
		
		@Override
	    public void onCreate(Bundle savedInstanceState)
	    {
	        super.onCreate(savedInstanceState);

	    }

	    @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container, 
	            Bundle savedInstanceState)
	    {
	       
	    	rootView = inflater.inflate(R.layout.fragment_contact_us, container, false);
	        try{
	        	initUIControls();
	        }catch(Exception e){
	        	try {
					throw new Exception(TAG + "Failed to initialize controls..");
					
				} catch (Exception e1) {
					e1.printStackTrace();
				}
	        }
	        
	        return rootView;
	    }
	    
	    public void initUIControls(){
			context=getActivity();
			icon=(ImageView)rootView.findViewById(R.id.icon);
			txtmenu=(TextView)rootView.findViewById(R.id.txtmenu);
			txtcontact_title=(TextView)rootView.findViewById(R.id.txtcontact_title);
			txtname=(TextView)rootView.findViewById(R.id.txtname);
			txtphone=(TextView)rootView.findViewById(R.id.txtphone);
			txtconcern=(TextView)rootView.findViewById(R.id.txtconcern);
			
			edit_name=(EditText)rootView.findViewById(R.id.edit_name);
			edit_phone=(EditText)rootView.findViewById(R.id.edit_phone);
			edit_concern=(EditText)rootView.findViewById(R.id.edit_concern);
			
			btnsend=(Button)rootView.findViewById(R.id.btnsend);
			
			txtmenu.setTypeface(typeface, Typeface.BOLD);
			txtcontact_title.setTypeface(typeface, Typeface.BOLD);
			txtname.setTypeface(typeface, Typeface.BOLD);
			txtphone.setTypeface(typeface, Typeface.BOLD);
			txtconcern.setTypeface(typeface, Typeface.BOLD);
			
			edit_name.setTypeface(typeface, Typeface.BOLD);
			edit_phone.setTypeface(typeface, Typeface.BOLD);
			edit_concern.setTypeface(typeface, Typeface.BOLD);
			
			btnsend.setTypeface(typeface);
			btnsend.setOnClickListener(this);
			
			icon.getLayoutParams().width=(int) (40*density);
			icon.getLayoutParams().height=(int) (40*density);
			
			btnsend.getLayoutParams().width=(int) (120*density);
			btnsend.getLayoutParams().height=(int) (32*density);
			
			// Only non-empty stored values are copied, so an empty value leaves the field as the
			// layout defines it.
			if(!TextUtils.isEmpty(objuser.name)) {
				edit_name.setText(objuser.name);
			}
			
			if(!TextUtils.isEmpty(objuser.contact)) {
				edit_phone.setText(objuser.contact);
			}
			
	    }

		@Override
		public void onClick(View v) {
			
			switch(v.getId()){
			case R.id.btnsend:
				
				String name=edit_name.getText().toString();
				String phone=edit_phone.getText().toString();
				String concern=edit_concern.getText().toString();
				
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(edit_name.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(edit_phone.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(edit_concern.getWindowToken(), 0);
				
				// All three fields are required; otherwise an alert is shown and no request is
				// made.
				if(!TextUtils.isEmpty(name)&&!TextUtils.isEmpty(phone)&&!TextUtils.isEmpty(concern)) {
					contactUS(name, phone, concern);
				} else {
					alert.showAlertDialog(context, "Alert..!!", "Please fill all details");
				}
				
				break;
			default:
				break;
			}
			
		}
		
	}
	
	// Privacy page, built the same way as the about page from its own layout.
	public class PrivacyFragment extends Fragment{
		
		View rootView;
		ImageView icon;
		TextView txtmenu,txtwhat,txtwhy,txtwho,who,what,why;
		Context context;
		
		private String TAG = "PrivacyFragment";
		
		@Override
	    public void onCreate(Bundle savedInstanceState)
	    {
	        super.onCreate(savedInstanceState);

	    }

	    @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container, 
	            Bundle savedInstanceState)
	    {
	       
	    	rootView = inflater.inflate(R.layout.fragment_privacy, container, false);
	        try{
	        	initUIControls();
	        }catch(Exception e){
	        	try {
					throw new Exception(TAG + "Failed to initialize controls..");
					
				} catch (Exception e1) {
					e1.printStackTrace();
				}
	        }
	        
	        return rootView;
	    }
	    
	    public void initUIControls(){
			context=getActivity();
			icon=(ImageView)rootView.findViewById(R.id.icon);
			txtmenu=(TextView)rootView.findViewById(R.id.txtmenu);
			txtwhat=(TextView)rootView.findViewById(R.id.txtwhat);
			txtwho=(TextView)rootView.findViewById(R.id.txtwho);
			txtwhy=(TextView)rootView.findViewById(R.id.txtwhy);
			what=(TextView)rootView.findViewById(R.id.what);
			why=(TextView)rootView.findViewById(R.id.why);
			who=(TextView)rootView.findViewById(R.id.who);
			
			txtmenu.setTypeface(typeface, Typeface.BOLD);
			txtwhat.setTypeface(typeface, Typeface.BOLD);
			txtwhy.setTypeface(typeface, Typeface.BOLD);
			txtwho.setTypeface(typeface, Typeface.BOLD);
			what.setTypeface(typeface, Typeface.BOLD);
			why.setTypeface(typeface, Typeface.BOLD);
			who.setTypeface(typeface, Typeface.BOLD);
			
			icon.getLayoutParams().width=(int) (40*density);
			icon.getLayoutParams().height=(int) (40*density);
	    }
		
	}
	
	// Page that loads a fixed web address in a WebView with JavaScript on; the lint suppression
	// covers that setting.
	@SuppressLint("SetJavaScriptEnabled")
	public class MemberOfArtistFragment extends Fragment {
	
		View rootView;
		ImageView icon;
		TextView txtmenu;
		WebView wvArtist;
		Context context;
		
		private String TAG = "MemberOfArtistFragment";
		/**
		 * Loaded by initUIControls each time the view is created.
		 */
		String url = "http://www.cintaa.net/";
		
		@Override
	    public void onCreate(Bundle savedInstanceState)
	    {
	        super.onCreate(savedInstanceState);

	    }

	    @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container, 
	            Bundle savedInstanceState)
	    {
	       
	    	rootView = inflater.inflate(R.layout.fragment_member_of_artist, container, false);
	        try{
	        	initUIControls();
	        }catch(Exception e){
	        	try {
					throw new Exception(TAG + "Failed to initialize controls..");
					
				} catch (Exception e1) {
					e1.printStackTrace();
				}
	        }
	        
	        return rootView;
	    }
	    
	    public void initUIControls(){
			context=getActivity();
			wvArtist = (WebView)rootView.findViewById(R.id.wvArtist);
			icon=(ImageView)rootView.findViewById(R.id.icon);
			txtmenu=(TextView)rootView.findViewById(R.id.txtmenu);
			
			txtmenu.setTypeface(typeface, Typeface.BOLD);
			icon.getLayoutParams().width=(int) (40*density);
			icon.getLayoutParams().height=(int) (40*density);
			
			wvArtist.getSettings().setLoadsImagesAutomatically(true);
			wvArtist.getSettings().setJavaScriptEnabled(true);
			// Scrollbars are drawn over the content inside the padding.
			wvArtist.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
			wvArtist.loadUrl(url);
	    }
		
	}
	
	// Shows the progress dialog and sends a contactus POST from a new thread; name and message are
	// URL-encoded before being added as form values, while contact is sent as is. If success is 1,
	// the first list entry's status goes to msg with message 1, and any other value sends that
	// status with message 0. Any exception, including an empty list or an unreadable response,
	// sets Global.REQUEST_FAILED and sends 0, so each path posts a message that closes the dialog.
	public void contactUS(final String name,final String contact,final String concern) {
		
		pd.show();
		Thread thread=new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				try{
					
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("api", "contactus"));
					params.add(new BasicNameValuePair("uid", objuser.user_id));
					params.add(new BasicNameValuePair("name", URLEncoder.encode(name)));
					params.add(new BasicNameValuePair("contact", contact));
					params.add(new BasicNameValuePair("message", URLEncoder.encode(concern)));
					
					GSONParser gsonParser = new GSONParser();
					InputStream ins = gsonParser.makeHttpRequest("http://server.example/audition/api.php", "POST", params);
					
					Gson gson = new Gson();
					Reader reader = new InputStreamReader(ins);
					AuditionParse response_parse = gson.fromJson(reader, AuditionParse.class);
					int success = response_parse.success;
					
					if(success==1){
						msg=response_parse.list.get(0).status;
						mainHandler.sendMessage(mainHandler.obtainMessage(1));
					} else {
						msg=response_parse.list.get(0).status;
						mainHandler.sendMessage(mainHandler.obtainMessage(0));
					}
				} catch(Exception e){
					Log.i(TAG+" exceuting login service",e.getMessage()+" ");
					e.printStackTrace();
					msg=Global.REQUEST_FAILED;
					mainHandler.sendMessage(mainHandler.obtainMessage(0));
				}
				
			}
		});
		thread.start();
		
	}
	
	// Same request-and-post pattern as contactUS, using api cpass; opass carries the old password
	// and npass the new one, both URL-encoded. The first parameter is the new password.
	public void changePassword(final String newpassword,final String oldnewpassword) {
		
		pd.show();
		Thread thread=new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				try{
					
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("api", "cpass"));
					params.add(new BasicNameValuePair("uid", objuser.user_id));
					params.add(new BasicNameValuePair("opass", URLEncoder.encode(oldnewpassword)));
					params.add(new BasicNameValuePair("npass", URLEncoder.encode(newpassword)));
					
					GSONParser gsonParser = new GSONParser();
					InputStream ins = gsonParser.makeHttpRequest("http://server.example/audition/api.php", "POST", params);
					
					Gson gson = new Gson();
					Reader reader = new InputStreamReader(ins);
					AuditionParse response_parse = gson.fromJson(reader, AuditionParse.class);
					int success = response_parse.success;
					
					if(success==1){
						msg=response_parse.list.get(0).status;
						mainHandler.sendMessage(mainHandler.obtainMessage(1));
					} else {
						msg=response_parse.list.get(0).status;
						mainHandler.sendMessage(mainHandler.obtainMessage(0));
					}
				} catch(Exception e){
					Log.i(TAG+" exceuting login service",e.getMessage()+" ");
					e.printStackTrace();
					msg=Global.REQUEST_FAILED;
					mainHandler.sendMessage(mainHandler.obtainMessage(0));
				}
				
			}
		});
		thread.start();
		
	}
	
	// Sends a multipart POST to editProfile, with the user id and picture file names in the query
	// string and the text fields and picture files in the body. It does not show the progress
	// dialog, although mainHandler dismisses it on both outcomes.
	public void updateProfile(final String age,final String contact,final String gender,final String address,final String company,final String city,final String work_exp) {
		
		Thread thread=new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				// Paths come from the tile tags, which only a gallery pick or a finished crop
				// sets; an untouched tile has no tag and its path stays empty. These view tags are
				// read on the worker thread.
				String path1="";
				String path2="";
				String path3="";
				
				if(img_port1.getTag()!=null) {
					path1=img_port1.getTag().toString();
				}
				if(img_port2.getTag()!=null) {
					path2=img_port2.getTag().toString();
				}
				if(img_port3.getTag()!=null) {
					path3=img_port3.getTag().toString();
				}
				
				// The first picture's query key depends on user type: portf1 for artists,
				// profilepic otherwise. That key is added even with no file, e.g. an artist with
				// only tile 3 set to /x/9.png gives "&portf1=&portf3=9.png".
				String param="";
				if(objuser.user_type==0) {
					param="&portf1=";
				} else {
					param="&profilepic=";
				}
				
				if(!TextUtils.isEmpty(path1)) {
					param=param+URLEncoder.encode(new File(path1).getName());
				}
				if(!TextUtils.isEmpty(path2)) {
					param=param+"&portf2="+URLEncoder.encode(new File(path2).getName());
				}
				if(!TextUtils.isEmpty(path3)) {
					param=param+"&portf3="+URLEncoder.encode(new File(path3).getName());
				}
				
				try{
					
					String url="http://server.example/audition/api.php?api=editProfile";
					// With uid 42 and the param above, the url ends in
					// api=editProfile&uid=42&portf1=&portf3=9.png.
					url=url+"&uid="+objuser.user_id+param;
					Log.i("url_post",url);
					HttpClient client = new DefaultHttpClient();
					HttpPost post = new HttpPost(url);
					
					MultipartEntity reqEntity = new MultipartEntity();
					// Text parts go in as name and value pairs; name comes from the stored user
					// record, not from an edit field.
					GSONParser.addTextParts(reqEntity, "name", objuser.name, "age", age, "gender", gender,
							"contact", contact, "city", city, "wexp", work_exp, "address", address, "company", company);
					// File parts mirror the query: tile 1 goes under portf1 or profilepic by user
					// type, and tiles 2 and 3 go under portf2 and portf3, each only when its tag
					// holds a non-empty path.
					if(img_port1.getTag()!=null) {
						String c=img_port1.getTag().toString();
						if(!TextUtils.isEmpty(c)) {
							File f1=new File(c);
							FileBody bin1 = new FileBody(f1);
							if(objuser.user_type==0) {
								reqEntity.addPart("portf1",bin1);
							} else {
								reqEntity.addPart("profilepic",bin1);
							}
						}
					}
					if(img_port2.getTag()!=null) {
						String c=img_port2.getTag().toString();
						if(!TextUtils.isEmpty(c)) {
							File f2=new File(c);
							FileBody bin2 = new FileBody(f2);
							reqEntity.addPart("portf2",bin2);
						}
					}
					if(img_port3.getTag()!=null) {
						String c=img_port3.getTag().toString();
						if(!TextUtils.isEmpty(c)) {
							File f3=new File(c);
							FileBody bin3 = new FileBody(f3);
							reqEntity.addPart("portf3",bin3);
						}
					}
					post.setEntity(reqEntity);
					HttpResponse response = client.execute(post);
					
					InputStream ins = response.getEntity().getContent();
					Gson gson = new Gson();
					Reader reader = new InputStreamReader(ins);
					
					UserParse response_parse = gson.fromJson(reader, UserParse.class);
					
					int success = response_parse.success;
					
					// On success the returned user replaces the session record. isLogin is set
					// true, and login_type and user_type are copied from the current user; session
					// and objuser are then rebuilt so later pages read the new values.
					if(success==1){
						msg=response_parse.users.get(0).status;
						
						UserMaster userMaster = response_parse.users.get(0);
						userMaster.isLogin = true;
						userMaster.login_type=objuser.login_type;
						userMaster.user_type=objuser.user_type;
						session.createLoginSession(userMaster);
						session = new SessionManager(context);
						objuser = session.getUserDetails();
						
						mainHandler.sendMessage(mainHandler.obtainMessage(1));
					} else {
						msg=response_parse.users.get(0).status;
						mainHandler.sendMessage(mainHandler.obtainMessage(0));
					}
					
				}catch(Exception e){
					e.printStackTrace();
					msg=Global.REQUEST_FAILED;
					mainHandler.sendMessage(mainHandler.obtainMessage(0));
				}
			}
		});
		
		thread.start();
	}
	
	// Bound to the looper of the thread that creates the fragment, so worker posts run there. what
	// 1 dismisses the dialog, toasts msg and returns to the profile menu; what 0 dismisses the
	// dialog and shows msg in an alert; other codes are ignored.
	private Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
            case 0:
              DisplayToast();
          	  break;
            case 1:
            	pd.dismiss();
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            	selectItem(0);
            	break;
            default:
            	break;
            }
        }

        public void DisplayToast(){
        	pd.dismiss();
        	
        	alert.showAlertDialog(context, "Alert..!",msg);
        }
      };
      
      // Two-row chooser: row 0 opens the camera with request code 1 and row 1 the gallery with
      // request code 0; onActivityResult dispatches on these codes.
      public void selectMediaDialog(Context c) {
  		
  		String[] option={"Take from Camera","Select from Gallery"};
  		ArrayAdapter<String> adapter=new ArrayAdapter<String>(c, android.R.layout.select_dialog_item, option);
  		AlertDialog.Builder builder=new AlertDialog.Builder(c);
  		builder.setTitle("Select Option");
  		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
  			
  			@Override
  			public void onClick(DialogInterface dialog, int which) {
  				if (which == 0) {
  					
  					openCameraForImage(1);
  				}
  				if (which == 1) {
  					
  					openGalleryForImage(0);
  				}
  			}
  		});
  		AlertDialog dialog = builder.create();
  		dialog.show();
  		
  	}
  	// Lets the user pick any image through a chooser; the result arrives under req_code with a
  	// content URI as its data.
  	public void openGalleryForImage(int req_code){
  		
  		Intent intent = new Intent();
	    intent.setType("image/*");
	    intent.setAction(Intent.ACTION_GET_CONTENT);
	    startActivityForResult(Intent.createChooser(intent,"Select file to upload "), req_code);
  		
  	}
  	public void openCameraForImage(int req_code){
  		
  		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	    // Asks the camera to return the picture as a bitmap extra, which onActivityResult reads
	    // under the key "data".
	    cameraIntent.putExtra("return-data", true);
	    startActivityForResult(cameraIntent, req_code);
  		
  	}
  	
  	// Opens the crop screen on a file path with a 1:1 aspect and a scaled 300 by 300 output; its
  	// result comes back with code 3 and an "image-path" extra.
  	private void startCropImage(String image_url) {

        Intent intent = new Intent(context, CropImage.class);
        intent.putExtra("image-path", image_url);
        intent.putExtra("scale", true);

        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        startActivityForResult(intent, 3);
    }
  	
  	// Copies in 1024-byte chunks until read returns -1, writing only bytesRead bytes each time so
  	// a short last chunk is not padded; neither stream is closed here, so callers must close them.
  	public static void copyStream(InputStream input, OutputStream output) throws IOException {
		
		byte[] buffer = new byte[1024];
		int bytesRead;
		while ((bytesRead = input.read(buffer)) != -1) {
			output.write(buffer, 0, bytesRead);
		}
	}
  	
  	// Turns the URI in a result intent into a file path: before KitKat by querying its DATA
  	// column, from KitKat on through FileUtils.getPath.
  	public String getMediaURL(Intent data) {
  			
  			String url="";
  			Uri media_uri=data.getData();
  			
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
				url=getPath(media_uri);
	        } else {
				url=FileUtils.getPath(context, media_uri);
	        }
  			return url;
  	}
  		
  	public String getPath(Uri uri) {
  	        String[] projection = { MediaStore.Images.Media.DATA };
  	        // managedQuery ties the cursor to the activity's lifecycle; getColumnIndexOrThrow
  	        // throws if the DATA column is absent, and the value comes from the first row.
  	        Cursor cursor = getActivity().managedQuery(uri, projection, null, null, null);
  	        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
  	        cursor.moveToFirst();
  	        return cursor.getString(column_index);
  	}
  	
  	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
  		
		super.onActivityResult(requestCode, resultCode, data);
		
		getActivity();
		// Gallery result (code 0): copies the picked content into a new temp file, tags the
		// selected tile with its path and then opens the crop screen on that file.
		if (resultCode == Activity.RESULT_OK && requestCode == 0) {
			try {
				Uri uri_img = data.getData();
						        		      		        		
				if (uri_img != null) {
					
					// getDownloadedFile also stores the same file in mFileTemp.
					mFileTemp=getDownloadedFile();
					
					InputStream inputStream = context.getContentResolver().openInputStream(uri_img);
					FileOutputStream fileOutputStream = new FileOutputStream(mFileTemp);
					copyStream(inputStream, fileOutputStream);
						
					fileOutputStream.close();
						
					inputStream.close();
	
					if (IMAGE == 1) {
						img_port1.setScaleType(ScaleType.CENTER_CROP);
						img_port1.setTag(mFileTemp.getPath());
					} else if (IMAGE == 2) {
						img_port2.setScaleType(ScaleType.CENTER_CROP);
						img_port2.setTag(mFileTemp.getPath());
					} else if (IMAGE == 3) {
						img_port3.setScaleType(ScaleType.CENTER_CROP);
						img_port3.setTag(mFileTemp.getPath());
					}
					startCropImage(mFileTemp.getPath());
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		} 
		getActivity();
		// Camera result (code 1): the bitmap from the "data" extra is shown in the selected tile
		// and written as a PNG under Audition/Images, named by the current time in milliseconds.
		// The file is then announced to the media scanner and cropped; the tile's tag is set only
		// when the crop returns.
		if(resultCode == Activity.RESULT_OK && requestCode == 1) {
			try {
				Bundle extras = data.getExtras();
			    if(extras != null ) {
			    	Bitmap image = extras.getParcelable("data");
			    	Log.i("image", image.getWidth()+"..."+image.getHeight());
			    	
			    	if (IMAGE == 1) {
						img_port1.setScaleType(ScaleType.CENTER_CROP);
						img_port1.setImageBitmap(image);
					} else if (IMAGE == 2) {
						img_port2.setScaleType(ScaleType.CENTER_CROP);
						img_port2.setImageBitmap(image);
					} else if (IMAGE == 3) {
						img_port3.setScaleType(ScaleType.CENTER_CROP);
						img_port3.setImageBitmap(image);
					}
					
					String path = Environment.getExternalStorageDirectory()+"/Audition/Images/";// be sure to end the path with a forward slash
					// Creates the folder and any missing parents on first use.
					if(!new File(path).exists()){new File(path).mkdirs();}
					String imagefile=path + System.currentTimeMillis() + ".png";
					
					File file = new File(imagefile);
					file.createNewFile();
					FileOutputStream ostream = new FileOutputStream(file);
					image.compress(CompressFormat.PNG, 100, ostream);
					ostream.close();
					
					// KitKat and later scan the single new file; older versions broadcast
					// MEDIA_MOUNTED for the whole external storage root.
					if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
	
						Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					    Uri contentUri = Uri.fromFile(file);
					    mediaScanIntent.setData(contentUri);
					    context.sendBroadcast(mediaScanIntent);
						
					} else {
						context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
					}
						
					// Cropping starts only if the PNG was actually written.
					if(new File(imagefile).exists()){
						if (IMAGE ==1) {
							img_port1.setImageBitmap(image);
						} else if (IMAGE == 2) {
							img_port2.setImageBitmap(image);
						} else if (IMAGE == 3) {
							img_port3.setImageBitmap(image);
						} 
						
						startCropImage(imagefile);
					}
			    }
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		getActivity();
		// Crop result (code 3): decodes the cropped file, shows it in the selected tile and tags
		// the tile with that path, which updateProfile then uploads.
		if (resultCode == Activity.RESULT_OK && requestCode == 3) {
			try {
				String path = data.getStringExtra("image-path");
				if (path != null) {
					
					Bitmap bmp = BitmapFactory.decodeFile(path);
					if (IMAGE == 1) {
						img_port1.setImageBitmap(bmp);
						img_port1.setTag(path);
					} else if (IMAGE == 2) {
						img_port2.setImageBitmap(bmp);
						img_port2.setTag(path);
					} else if (IMAGE == 3) {
						img_port3.setImageBitmap(bmp);
						img_port3.setTag(path);
					} 
	            }
	        } catch(Exception e){
				e.printStackTrace();
			}
		}
						
	}
  	
  	// Uses the external storage root when it is mounted, otherwise the app's private files
  	// directory, naming the file by the current time in milliseconds plus .png. The file is not
  	// created here; the FileOutputStream in onActivityResult creates it. The result is also stored
  	// in mFileTemp.
  	public File getDownloadedFile() {

		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			mFileTemp = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".png");
		} else {
			mFileTemp = new File(getActivity().getFilesDir(), System.currentTimeMillis() + ".png");
		}

		return mFileTemp;
	}

}
