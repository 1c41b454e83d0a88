/*
 * Builds a screen for creating an audition: a form for title, role, venue, date, time, an age
 * option, gender, details and a contact name and phone number, plus a picked image, which it
 * checks and then sends as one multipart POST on a background thread. The image goes through a
 * chain of activity results: the media dialog starts the gallery (request 0) or the camera
 * (request 1), the image is written to a file, and the crop activity (request 3) then replaces it.
 * At each step the current file path is kept in the tag of img_icon, which the submit path reads
 * later. The upload thread reports back through mainHandler and the shared msg field. It opens
 * HomeActivity on success and shows an alert on failure. The date and time pickers are inner
 * dialog fragments that write straight into edit_date and edit_time.
 */
package com.renlenia.audition.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.gson.Gson;
import com.renlenia.audition.HomeActivity;
import com.renlenia.audition.R;
import com.renlenia.audition.common.EmptyAlertDialog;
import com.renlenia.audition.common.FileUtils;
import com.renlenia.audition.common.GSONParser;
import com.renlenia.audition.common.Global;
import com.renlenia.audition.common.SessionManager;
import com.renlenia.audition.model.AuditionParse;
import com.renlenia.audition.model.UserMaster;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Acts as the click listener for the image, date, time and create views and routes them by view id
 * in onClick.
 */
public class CreateAuditionFragment extends Fragment implements View.OnClickListener{

	/**
	 * Used only to build the message when control setup fails in onCreateView.
	 */
	private String TAG = "CreateAuditionFragment";
	View rootView;
	/**
	 * Screen density set in initUIControls and used to turn dp sizes into pixels; at density 2.0
	 * the button becomes 290 by 68 pixels.
	 */
	float density;
	Typeface typeface;
	/**
	 * The host activity, captured in initUIControls; the dialogs, handler, pickers and file code
	 * all use it, so it is null until onCreateView has run.
	 */
	Context context;
	
	SessionManager session;
	UserMaster objuser;
	
	Button btncreate;
	
	TextView txttitle,txtaudition_title,txtrole,txtvenue,txtdate,txttime,txtrequirement,
			 txtage,txtdetails,txtcontact,txtname,txtnumber,txtGender;
	
	EditText edit_title,edit_role,edit_venue,edit_age,edit_age_max,edit_details,edit_name,edit_phone;
	ImageView img_icon;
	
	TextView edit_date,edit_time;
	
	RelativeLayout layout_create;
	
	Spinner spin_age,spin_audition_for;
	
	RadioGroup rgGender;
	RadioButton rBtnMale,rBtnFemale;
	
	/**
	 * Shows the age option picked in selectAgeDialog; its text is the "age" value sent, and empty
	 * text blocks submission.
	 */
	TextView tvSelectAge;
	EmptyAlertDialog alert=new EmptyAlertDialog();
	
	/**
	 * Written by the upload thread just before it posts a message, and read by mainHandler when it
	 * shows the toast or alert.
	 */
	String msg="";
	ProgressDialog pd;
	/**
	 * "0" for male and "1" for female, empty until a radio button is checked; an empty value
	 * blocks submission.
	 */
	String gender = "";
	
	public CreateAuditionFragment() {

		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Inflated with attachToRoot false because the fragment manager attaches the returned view
		// itself.
		rootView=inflater.inflate(R.layout.fragment_create_audition, container, false);
		
			try{
				// If control setup throws, only a stack trace is printed and the view is still
				// returned.
				initUIControls();
			}
			catch(Exception e){
				try {
					throw new Exception(TAG + "Failed to initialize controls..");
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			
//			To code for calling Back button of mobile to move on previous page
			rootView.setFocusableInTouchMode(true);
			// The view must be focusable and focused, or the key listener below never receives the
			// back key.
			rootView.requestFocus();
			rootView.setOnKeyListener(new View.OnKeyListener() {
			    @Override
			    public boolean onKey( View v, int keyCode, KeyEvent event )   {
			        // Reacting only to ACTION_DOWN stops the matching up event from starting a
			        // second launch, and returning true consumes the back press so default back
			        // handling does not run.
			        if( keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN ){
			        	// CLEAR_TOP clears any activities above an existing HomeActivity in the
			        	// task, so back returns to home instead of stacking another screen.
			        	startActivity(new Intent(context,HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			            return true;
			        }
			        return false;
			    }
			} );
		
		return rootView;
	}
	
	/**
	 * Must run after rootView is inflated, because every lookup goes through it; context is set
	 * first because everything after it depends on it.
	 */
	public void initUIControls(){
		context = getActivity();
		
		// One progress dialog, shown by createAudition and dismissed by mainHandler on both
		// outcomes.
		pd=new ProgressDialog(context);
		pd.setMessage("Loading..."); 
		
		session=new SessionManager(context);
		// The stored user's user_id is sent as the "uid" part of the upload.
		objuser=session.getUserDetails();
		
		// The font is loaded from assets; if it fails, the exception ends setup and is caught in
		// onCreateView.
		typeface=Typeface.createFromAsset(context.getAssets(), "NirmalaS.ttf");		
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		density = metrics.density;
		
		rgGender=(RadioGroup) rootView.findViewById(R.id.rgGender);
		rBtnMale=(RadioButton) rootView.findViewById(R.id.rBtnMale);
		rBtnFemale=(RadioButton) rootView.findViewById(R.id.rBtnFemale);
		
		img_icon=(ImageView) rootView.findViewById(R.id.img_icon);
		
		txttitle=(TextView) rootView.findViewById(R.id.txttitle);
		txttitle.setTypeface(typeface,Typeface.BOLD);
		
		btncreate=(Button)rootView.findViewById(R.id.btncreate);
		
		txtaudition_title=(TextView) rootView.findViewById(R.id.txtaudition_title);
		txtrole=(TextView)rootView.findViewById(R.id.txtrole);
		txtvenue=(TextView) rootView.findViewById(R.id.txtaudition_venue);
		txtdate=(TextView) rootView.findViewById(R.id.txtdate);
		txttime=(TextView) rootView.findViewById(R.id.txttime);
		txtrequirement=(TextView) rootView.findViewById(R.id.txtrequirement);
		txtage=(TextView) rootView.findViewById(R.id.txtage);
		txtdetails=(TextView)rootView.findViewById(R.id.txtdetails);
		txtcontact=(TextView)rootView.findViewById(R.id.txtcontact);
		txtname=(TextView)rootView.findViewById(R.id.txtname);
		txtnumber=(TextView)rootView.findViewById(R.id.txtphone);
		tvSelectAge=(TextView) rootView.findViewById(R.id.tvSelectAge);
		txtGender=(TextView) rootView.findViewById(R.id.txtGender);
		
		
		edit_title=(EditText)rootView.findViewById(R.id.edit_audition_title);
		edit_role=(EditText)rootView.findViewById(R.id.edit_role);
		edit_venue=(EditText)rootView.findViewById(R.id.edit_audition_venue);
		edit_time=(TextView)rootView.findViewById(R.id.edit_time);
		edit_date=(TextView)rootView.findViewById(R.id.edit_date);
		edit_time=(TextView)rootView.findViewById(R.id.edit_time);
		edit_age=(EditText)rootView.findViewById(R.id.edit_age);
		edit_age_max=(EditText)rootView.findViewById(R.id.edit_age_max);
		edit_details=(EditText)rootView.findViewById(R.id.edit_details);
		edit_name=(EditText)rootView.findViewById(R.id.edit_name);
		edit_phone=(EditText)rootView.findViewById(R.id.edit_phone);
		layout_create=(RelativeLayout)rootView.findViewById(R.id.layout_create);
		
		spin_age=(Spinner)rootView.findViewById(R.id.spin_age);
		spin_audition_for=(Spinner)rootView.findViewById(R.id.spin_audition_for);
		
		
		btncreate.setTypeface(typeface);
		txtaudition_title.setTypeface(typeface,Typeface.BOLD);
		txtrole.setTypeface(typeface,Typeface.BOLD);
		txtvenue.setTypeface(typeface,Typeface.BOLD);
		txtdate.setTypeface(typeface,Typeface.BOLD);
		txttime.setTypeface(typeface,Typeface.BOLD);
		txtrequirement.setTypeface(typeface,Typeface.BOLD);
		txtage.setTypeface(typeface,Typeface.BOLD);
		txtdetails.setTypeface(typeface,Typeface.BOLD);
		txtcontact.setTypeface(typeface,Typeface.BOLD);
		txtname.setTypeface(typeface,Typeface.BOLD);
		txtnumber.setTypeface(typeface,Typeface.BOLD);
		txtGender.setTypeface(typeface,Typeface.BOLD);
		
		edit_title.setTypeface(typeface);
		edit_role.setTypeface(typeface);
		edit_venue.setTypeface(typeface);
		edit_date.setTypeface(typeface);
		edit_time.setTypeface(typeface);
		edit_age.setTypeface(typeface);
		edit_age_max.setTypeface(typeface);
		edit_details.setTypeface(typeface);
		edit_name.setTypeface(typeface);
		edit_phone.setTypeface(typeface);
		edit_title.setTypeface(typeface);

		rBtnMale.setTypeface(typeface);
		rBtnFemale.setTypeface(typeface);
		tvSelectAge.setTypeface(typeface);
		
		// Sets a fixed size of 145 by 34 dp, converted to pixels with density.
		btncreate.getLayoutParams().width=(int) (density*145);
		btncreate.getLayoutParams().height=(int) (density*34);
		
		layout_create.getLayoutParams().height=(int) (density*120);
		
		btncreate.setOnClickListener(this);
		img_icon.setOnClickListener(this);
		edit_date.setOnClickListener(this);
		edit_time.setOnClickListener(this);
		
		
		// Keeps gender in step with later changes; the two checks below cover a button that is
		// already checked from the layout, since this listener fires only on changes.
		rgGender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch(checkedId)
				{
				case R.id.rBtnMale:
					gender = "0";
					break;
				case R.id.rBtnFemale:
					gender = "1";
					break;
				}
			}
		});
		
		if(rBtnMale.isChecked()) {
			gender = "0";
		}
		
		if(rBtnFemale.isChecked()) {
			gender = "1";
		}
		Log.d("Gender set: ", gender);
		
		tvSelectAge.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectAgeDialog();
			}
		});
		
	}
	
	
	@Override
	public void onClick(View v) {
		// Each case matches one of the four views given this listener in initUIControls.
		switch (v.getId()) {
		case R.id.img_icon:
			selectMediaDialog(context);
			
			break;
			
		case R.id.edit_date:					
			// The picker fragments are inner classes, so they can use this fragment's context and
			// write the chosen value into edit_date or edit_time.
			DialogFragment newFragment = new DatePickerFragment();
		    newFragment.show(getFragmentManager(), "datepicker");
		    
			break;
		case R.id.edit_time:				
			DialogFragment newFragment2 = new TimePickerFragment();
		    newFragment2.show(getFragmentManager(), "timepicker");
			break;
		case R.id.btncreate:
			
			// Takes the field values at the moment of the click and passes them by value into
			// createAudition.
			final String title=edit_title.getText().toString();
			final String role=edit_role.getText().toString();
			final String venue=edit_venue.getText().toString();
			final String time=edit_time.getText().toString();
			final String date=edit_date.getText().toString();
			final String age=tvSelectAge.getText().toString();
			final String details=edit_details.getText().toString();
			final String name=edit_name.getText().toString();
			final String number=edit_phone.getText().toString();
			// The tag holds the path set in onActivityResult; an empty value means no image has
			// been picked.
			String image="";
			if(img_icon.getTag()!=null)
				image=img_icon.getTag().toString();
			String aud_for=spin_audition_for.getSelectedItem().toString();
			String app_for=spin_age.getSelectedItem().toString();
			
			// Hides the soft keyboard for every input before any alert or error is shown.
			InputMethodManager imm=(InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(edit_title.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(edit_role.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(edit_venue.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(edit_time.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(edit_date.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(edit_age.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(edit_age_max.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(edit_details.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(edit_name.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(edit_phone.getWindowToken(), 0);
			
			
			// All ten text values and gender must be non-empty before the phone and image checks
			// run; the spinner choices are not checked here.
			if(!TextUtils.isEmpty(title) && !TextUtils.isEmpty(role)
					&& !TextUtils.isEmpty(venue) && !TextUtils.isEmpty(time)
					&& !TextUtils.isEmpty(date) && !TextUtils.isEmpty(age)
					&& !TextUtils.isEmpty(gender) && !TextUtils.isEmpty(details)
					&& !TextUtils.isEmpty(name) && !TextUtils.isEmpty(number)){
				
				// Checks only the length: "9876543210" passes, while "98765 43210" has 11
				// characters and is rejected.
				if(number.length()==10){
					// The upload needs an image; without a tag path it stops and shows an alert.
					if(!TextUtils.isEmpty(image))
						createAudition(title,role,venue,date,time,details,name,number,age,gender,app_for,aud_for);
					else
						alert.showAlertDialog(context, "Alert..!", "Select image then proceed");
				}
				
				else
				{
					edit_phone.setError("Invalid Number");
					alert.showAlertDialog(context, "Invalid..!", "Enter valid phone number..!");
						
				}
			}
			else
			{
				// Only the first empty field, in this order, gets an error marker, and the toast
				// below is shown in every case; name is checked before details here, the reverse
				// of the order read above.
				if(TextUtils.isEmpty(title))
					edit_title.setError("Enter Title");
				else if(TextUtils.isEmpty(role))
					edit_role.setError("Enter Role");
				else if(TextUtils.isEmpty(venue))
					edit_venue.setError("Enter Venue");
				else if(TextUtils.isEmpty(date))
					edit_date.setError("Select date");
				else if(TextUtils.isEmpty(time))
					edit_time.setError("Select Time");

				else if(TextUtils.isEmpty(age))
					alert.showAlertDialog(context, "Alert..!", "Please select Age..!");
				else if(gender.equalsIgnoreCase(""))
					alert.showAlertDialog(context, "Alert..!", "Please select Gender..!");	
					
				else if(TextUtils.isEmpty(name))					
					edit_name.setError("Enter Name");
				else if(TextUtils.isEmpty(details))					
					edit_details.setError("Enter Details");
				
				else if(TextUtils.isEmpty(number))					
					edit_phone.setError("Enter Number");
				
				Toast.makeText(getActivity(), "Please fill all details..!", Toast.LENGTH_SHORT).show();
			}
				
			break;

		default:
			break;
		}
	}
	
	public void selectAgeDialog()
	{
		// Options come from Global.AGES; the index the dialog returns picks the entry that is
		// written into tvSelectAge.
		final String[] option=Global.AGES;
		ArrayAdapter<String> adapter=new ArrayAdapter<String>(getActivity(),
				android.R.layout.select_dialog_item,option);
		AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
		builder.setTitle("Select Age Option");
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				tvSelectAge.setText(option[which]);
			}
		});
		final AlertDialog dialog=builder.create();
		dialog.show();
	}

	/**
	 * Created while the fragment is built on the main thread, so handleMessage runs on the UI
	 * thread; the upload thread sends 0 for failure, which shows an alert, and 1 for success,
	 * which shows a toast and opens home.
	 */
	private Handler mainHandler=new Handler()
	{
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case 0:
				DisplayToast();
				break;
			case 1:
				pd.dismiss();			
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				// Starts HomeActivity with NEW_TASK after a successful upload.
				startActivity(new Intent(context,HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			break;
			}
			
		}
		
		 // Dismisses the progress dialog before showing the alert, so the two are not stacked.
		 public void DisplayToast()
		    {    	
			 pd.dismiss();
			alert.showAlertDialog(context, "Alert..!", msg);
		    }
	};
	
	
	
	/**
	 * Shows progress, then does the network work on a new thread because Android forbids network
	 * calls on the main thread; each parameter becomes a text part of the request.
	 */
	@SuppressLint("NewApi")
	public void createAudition(final String title,final String role,final String venue,
							   final String date,final String time,final String details,
							   final String cname,final String cnumber,final String age,
							   final String gender,final String app_for,final String aud_for){
		pd.show();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String imagePath=img_icon.getTag().toString();
				// The image file name is URL-encoded and added as a query parameter, so a tag of
				// /sdcard/profile.png adds "&thumb=profile.png"; with an empty path only "&thumb="
				// is added.
				String imagename="&thumb=";
				if(!TextUtils.isEmpty(imagePath))
				{
					imagename+=URLEncoder.encode(new File(imagePath).getName());
				}
			    String url = "http://backend.example/audition/api.php?api=new_audition";
				try {
					
					url+=imagename;
					
					Log.i("url_post", url);
					
					// A new client is made for each request, and its connection manager is shut
					// down once the response has been read.
					HttpClient client=new DefaultHttpClient();
					HttpPost post=new HttpPost(url);
					MultipartEntity reqEntity=new MultipartEntity();
					// The arguments are given as part name followed by value, in pairs, with the
					// user id first.
					GSONParser.addTextParts(reqEntity, "uid", objuser.user_id, "title", title, "role", role, "venue", venue,
							"date", date, "time", time, "details", details, "cname", cname, "cnumber", cnumber, "age", age,
							"gender", gender, "app_for", app_for, "aud_for", aud_for);
					
					// attach the selected image as the "thumb" part
					String thumbPath=img_icon.getTag().toString();
					// The same tag path that named the thumb parameter is attached as the file
					// part "thumb".
					if(!TextUtils.isEmpty(thumbPath)){
						
						File thumbFile=new File(thumbPath);
						
						FileBody thumbBody=new FileBody(thumbFile);
						reqEntity.addPart("thumb", thumbBody);
						
						
					}
					post.setEntity(reqEntity);
					HttpResponse resp=client.execute(post);
					InputStream res_entity=resp.getEntity().getContent();
					Gson gson=new Gson();
					Reader reader=new InputStreamReader(res_entity);
					// The JSON body is parsed into AuditionParse; success equal to 1 means
					// success, and otherwise the status text of the first list entry becomes the
					// alert message.
					AuditionParse response=gson.fromJson(reader, AuditionParse.class);
					reader.close();
					client.getConnectionManager().shutdown();
					if(response.success==1)
					{
						msg="Added Successfully";
						mainHandler.sendMessage(mainHandler.obtainMessage(1));
					}
					else
					{
						 msg=response.list.get(0).status;
						 mainHandler.sendMessage(mainHandler.obtainMessage(0));
					}
					
					
				} catch (Exception e) {
					
					// Any failure along the way, whether network, parsing or a missing list entry,
					// ends here and reports Global.REQUEST_FAILED through message 0.
					e.printStackTrace();
					msg=Global.REQUEST_FAILED;
					mainHandler.sendMessage(mainHandler.obtainMessage(0));
				}	
				
				
			}
		}).start();
	}
	/**
	 * this function will open media dialog for selecting image.
	 * this dialog have option for selecting image from camera and from gallery.
	 */	
	public void selectMediaDialog(Context ctx)
	{
		// Index 0 starts the camera with request code 1 and index 1 the gallery with request code
		// 0; onActivityResult matches on these codes.
		final String[] option={"Take from Camera","Select from Gallery"};
		ArrayAdapter<String> adapter=new ArrayAdapter<String>(ctx,
				android.R.layout.select_dialog_item,option);
		AlertDialog.Builder builder=new AlertDialog.Builder(ctx);
		builder.setTitle("Select Option");
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				if(which==0)
				{
					openCameraForImage(1);
				}
				if (which==1) {
					openGalleryForImage(0);
				}
				
			}
		});
		final AlertDialog dialog=builder.create();
		dialog.show();
	}

	
	/**
	 * this will open gallery for selecting image
	 */
	public void openGalleryForImage(int req_code)
	{
		Intent intent=new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		// Wraps the pick intent in a chooser so the user can choose any app that returns image
		// content.
		startActivityForResult(Intent.createChooser(intent, "Select file to upload "), req_code);
	}

	/**
	 * this function will open camera for capturing images...
	 */
	public void openCameraForImage(int req_code)
	{
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With no output location given, the camera returns a small bitmap in the "data" extra,
		// which the request-1 branch of onActivityResult reads.
		cameraIntent.putExtra("return-data", true);
		startActivityForResult(cameraIntent,
				req_code);}
	
	/**
	 * Asks CropImage for a 3:2 crop scaled to 300 by 200, passing the source path in the
	 * "image-path" extra; the result comes back as request 3.
	 */
	private void startCropImage(String image_url) {
		Intent intent = new Intent(context, CropImage.class);
		intent.putExtra("image-path", image_url);
		intent.putExtra("scale", true);
		intent.putExtra("aspectX", 3);
		intent.putExtra("aspectY", 2);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 200);
		startActivityForResult(intent, 3);
	}
	
	/**
	 * Copies in 1024-byte chunks until read returns -1; the caller closes both streams.
	 */
	public static void copyStream(InputStream input, OutputStream output)
			throws IOException {
		byte[] buffer = new byte[1024]; // Adjust if you want
		int bytesRead;
		while ((bytesRead = input.read(buffer)) != -1) {
			output.write(buffer, 0, bytesRead);
		}
	}
	/**
	 * Below KitKat the path comes from a media-store query in getPath; from KitKat on,
	 * FileUtils.getPath resolves it.
	 */
	public String getMediaURL(Intent data)
	{
		Uri media_uri=data.getData();
		String url=null;
		
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
			url=getPath(media_uri);
		else
			url=FileUtils.getPath(context, media_uri);
		
		return url; 

	}
	
	/**
	 * Looks up the media-store DATA column for the URI and returns the value from the first row.
	 */
	public String getPath(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = getActivity().managedQuery(uri, projection, null, null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	/**
	 * Handles an image picked from the gallery (0), captured by the camera (1)
	 * or returned by the cropper (3).
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Gallery result: the content is copied into the fixed file from getDownloadedFile, so
		// each new pick overwrites the last one, and the tag is set before cropping so a file path
		// is ready even without a crop result.
		if (resultCode == getActivity().RESULT_OK && requestCode == 0) {
			
			try {
				
				final Uri uri_img = data.getData();

				if (uri_img != null) {
					
					img_icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
					img_icon.setImageURI(uri_img);
					
					// Stores the target in mFileTemp, which getDownloadedFile also sets.
					mFileTemp = getDownloadedFile();
					
					InputStream inputStream = context.getContentResolver()
							.openInputStream(uri_img);
					FileOutputStream fileOutputStream = new FileOutputStream(
							mFileTemp);
					copyStream(inputStream, fileOutputStream);
					fileOutputStream.close();
					inputStream.close();

					img_icon
							.setScaleType(ImageView.ScaleType.CENTER_CROP);
					img_icon.setTag(mFileTemp.getPath());

					startCropImage(mFileTemp.getPath());
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Camera result: the returned bitmap is saved as a PNG under a timestamp name on external
		// storage and then sent to the crop activity.
		if (resultCode == getActivity().RESULT_OK && requestCode == 1) {
			Bitmap image;
			try {
				Bundle extras = data.getExtras();
				if (extras != null) {

					image = extras.getParcelable("data");
					Log.i("image",
							image.getWidth() + "..." + image.getHeight());
					img_icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
					img_icon.setImageBitmap(image);
					String path = Environment.getExternalStorageDirectory()
							+ "/SimLike/Images/";
					// Creates the folder on the first capture; mkdirs also creates any missing
					// parent folders.
					if (!(new File(path).exists()))
						(new File(path)).mkdirs();
					// Naming by currentTimeMillis gives each capture its own file, for example a
					// time of 1700000000000 gives 1700000000000.png.
					String imagefile = path + System.currentTimeMillis()
							+ ".png";
					File file = new File(imagefile);
					file.createNewFile();
					FileOutputStream ostream = new FileOutputStream(file);
					// PNG is lossless, so the quality value of 100 has no effect on the output.
					image.compress(Bitmap.CompressFormat.PNG, 100, ostream);
					ostream.close();
					// A media scan broadcast makes the new file visible to gallery apps; below
					// KitKat a MEDIA_MOUNTED broadcast for the whole storage root is sent instead.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						Intent mediaScanIntent = new Intent(
								Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);

						Uri contentUri = Uri.fromFile(file);
						mediaScanIntent.setData(contentUri);
						context.sendBroadcast(mediaScanIntent);
					} else {
						context.sendBroadcast(new Intent(
								Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://"
										+ Environment.getExternalStorageDirectory())));
					}

					// The tag is set and cropping started only after the file is confirmed to
					// exist.
					if ((new File(imagefile)).exists()) {
						img_icon.setTag(imagefile);
						startCropImage(imagefile);
					}						
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Crop result: the cropped file path comes back in "image-path" and replaces both the
		// preview and the tag, so the upload sends the cropped image.
		if (resultCode == getActivity().RESULT_OK && requestCode == 3) {

			try
			{
				String path = data.getStringExtra("image-path");
				if (path != null) {
					Bitmap bmp = BitmapFactory.decodeFile(path);
					img_icon.setImageBitmap(bmp);
					img_icon.setTag(path);
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Target file for the gallery copy; getDownloadedFile sets it again on every call.
	 */
	private File mFileTemp;

	/**
	 * Uses the root of external storage when it is mounted and the app's internal files folder
	 * otherwise; the name profile.png is always the same.
	 */
	public File getDownloadedFile() {
		String state = android.os.Environment.getExternalStorageState();
		if (android.os.Environment.MEDIA_MOUNTED.equals(state)) {
			mFileTemp = new File(Environment.getExternalStorageDirectory(),
					"profile.png");
		} else {
			mFileTemp = new File(getActivity().getFilesDir(), "profile.png");
		}
		return mFileTemp;
	}
	
	/**
	 * Declared as an inner class so it can use the fragment's context and edit_date directly.
	 */
	@SuppressLint("ValidFragment")
	public class DatePickerFragment extends DialogFragment
	    implements DatePickerDialog.OnDateSetListener {

	    @Override
	    public Dialog onCreateDialog(Bundle savedInstanceState) {

	    	// Use the current date as the default date in the picker
	    	final Calendar c = Calendar.getInstance();
	    	// The picker starts on today's date.
	    	int year = c.get(Calendar.YEAR);
	    	int month = c.get(Calendar.MONTH);
	    	int day = c.get(Calendar.DAY_OF_MONTH);

	    	// Create a new instance of DatePickerDialog and return it
	    	return new DatePickerDialog(context, this, year, month, day);
	    }

	    public void onDateSet(DatePicker view, int year, int monthOfYear,
	                          int dayOfMonth) {
	    
	    	// Calendar months start at zero, so one is added: a monthOfYear of 0 is written as
	    	// month 1 after Global.pad.
	    	edit_date.setText(year + "-"+Global.pad((monthOfYear + 1))+ "-"+ Global.pad(dayOfMonth));
	    }
	}
	
	
	@SuppressLint("ValidFragment")
	public class TimePickerFragment extends DialogFragment
	        implements TimePickerDialog.OnTimeSetListener {

	    @Override
	    public Dialog onCreateDialog(Bundle savedInstanceState) {

	        // Use the current time as the default values for the picker
	        final Calendar c = Calendar.getInstance();
	        // The picker starts at the current hour and minute, in 24-hour mode if the device uses
	        // it.
	        int hour = c.get(Calendar.HOUR_OF_DAY);
	        int minute = c.get(Calendar.MINUTE);

	        // Create a new instance of TimePickerDialog and return it
	        return new TimePickerDialog(context, this, hour, minute,
	                DateFormat.is24HourFormat(context));
	    }

	    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
	    	 // "hh:mma" gives a 12-hour time with an AM/PM marker, so hourOfDay 14 and minute 5
	    	 // become "02:05PM" in an English locale, whatever mode the dialog used.
	    	 SimpleDateFormat sf=new SimpleDateFormat("hh:mma");
	    	 Calendar cal=Calendar.getInstance();
	    	 cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
	    	 cal.set(Calendar.MINUTE, minute);
	    	 
	    	 edit_time.setText(sf.format(cal.getTime()).toUpperCase());
	    }
	}

	
}
