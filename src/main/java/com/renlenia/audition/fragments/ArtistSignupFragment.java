/*
 * Runs an artist signup form that collects profile text, a gender choice and three portfolio
 * images, then registers the account with a server. Tapping an image records its slot number in
 * IMAGE and offers camera or gallery. The picked picture is written to a file and passed to a crop
 * screen, and the cropped file's path is stored as that image view's tag. The signup button
 * validates every field and all three tags, then posts a multipart request on a worker thread. The
 * worker reports back through mainHandler, which either shows the server's message or saves
 * nothing further and opens the home screen.
 */
package com.renlenia.audition.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.renlenia.audition.HomeActivity;
import com.renlenia.audition.R;
import com.renlenia.audition.common.EmptyAlertDialog;
import com.renlenia.audition.common.FileUtils;
import com.renlenia.audition.common.GSONParser;
import com.renlenia.audition.common.Global;
import com.renlenia.audition.common.SessionManager;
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

public class ArtistSignupFragment extends Fragment implements View.OnClickListener{
	private String TAG = "ArtistSignupFragment";
	/**
	 * Portfolio slot (1 to 3) that the next picker or crop result is written into; it is -1 until
	 * an image is tapped, and in that case onActivityResult updates no view.
	 */
	private int IMAGE = -1;
	EmptyAlertDialog alert = new EmptyAlertDialog();
	View rootView;
	Typeface typeface;
	Context context;
	ProgressDialog pd;
	RadioButton rd_male, rd_female;
	EditText edit_name, edit_age, edit_contact, edit_email, edit_uname, edit_pwd, edit_cpwd, edit_city, edit_work;
	ImageView img_poerfolio_1, img_poerfolio_2, img_poerfolio_3;
	Button btnsignup;
	TextView txtgender, txtportfolio, txtwork_exp;
	/**
	 * Written by the worker thread just before it sends message 0, and read by DisplayToast on the
	 * main thread.
	 */
	String msg="";
	UserMaster objuser;
	/**
	 * Screen density, used to turn the button's 120 by 32 dp size into pixels.
	 */
	float density;

	SessionManager session;
	/**
	 * Gallery copy target, replaced by each call to getDownloadedFile.
	 */
	private File mFileTemp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		// attachToRoot is false because the fragment's container attaches the returned view
		// itself.
		rootView = inflater.inflate(R.layout.fragment_artist_signup, container, false);
		// Any failure while binding views is reported only as a printed stack trace carrying TAG,
		// and the inflated view is still returned.
		try{
			initUIControls();
		}catch(Exception e){
			try{
				throw new Exception(TAG+"Failed to initialize controls..");
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
		return rootView;
	}
	/**
	 * Must run after rootView is inflated and while the fragment has an activity, since every
	 * lookup goes through rootView and context comes from getActivity().
	 */
	public void initUIControls(){
		context = getActivity();
		pd = new ProgressDialog(context);
		pd.setMessage("Loading...");

		session = new SessionManager(context);

		// Throws if the font asset is missing, which the catch in onCreateView absorbs.
		typeface = Typeface.createFromAsset(context.getAssets(), "NirmalaS.ttf");

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		density = metrics.density;

		btnsignup = (Button)rootView.findViewById(R.id.btnsignup);

		rd_male = (RadioButton)rootView.findViewById(R.id.rd_male);
		rd_female = (RadioButton)rootView.findViewById(R.id.rd_female);

		edit_name = (EditText)rootView.findViewById(R.id.edit_name);
		edit_age = (EditText)rootView.findViewById(R.id.edit_age);
		edit_contact = (EditText)rootView.findViewById(R.id.edit_contact);
		edit_email = (EditText)rootView.findViewById(R.id.edit_email);
		edit_uname = (EditText)rootView.findViewById(R.id.edit_username);
		edit_pwd = (EditText)rootView.findViewById(R.id.edit_password);
		edit_cpwd = (EditText)rootView.findViewById(R.id.edit_cpassword);
		edit_city = (EditText)rootView.findViewById(R.id.edit_city);
		edit_work = (EditText)rootView.findViewById(R.id.edit_work_exp);

		txtgender = (TextView)rootView.findViewById(R.id.txtgender);
		txtportfolio = (TextView)rootView.findViewById(R.id.txtportfolio);
		txtwork_exp = (TextView)rootView.findViewById(R.id.txtwork_experience);

		img_poerfolio_1 = (ImageView)rootView.findViewById(R.id.img_portfolio1);
		img_poerfolio_2 = (ImageView)rootView.findViewById(R.id.img_portfolio2);
		img_poerfolio_3 = (ImageView)rootView.findViewById(R.id.img_portfolio3);

		btnsignup.setOnClickListener(this);
		img_poerfolio_1.setOnClickListener(this);
		img_poerfolio_2.setOnClickListener(this);
		img_poerfolio_3.setOnClickListener(this);

		btnsignup.setTypeface(typeface);
		rd_male.setTypeface(typeface);
		rd_female.setTypeface(typeface);

		edit_name.setTypeface(typeface);
		edit_age.setTypeface(typeface);
		edit_contact.setTypeface(typeface);
		edit_email.setTypeface(typeface);
		edit_uname.setTypeface(typeface);
		edit_pwd.setTypeface(typeface);
		edit_cpwd.setTypeface(typeface);
		edit_city.setTypeface(typeface);
		edit_work.setTypeface(typeface);

		txtgender.setTypeface(typeface);
		txtportfolio.setTypeface(typeface);
		txtwork_exp.setTypeface(typeface);

		// With a density of 2.0 the button becomes 240 by 64 pixels.
		btnsignup.getLayoutParams().width = (int) (density*120);
		btnsignup.getLayoutParams().height = (int) (density*32);
	}

	@Override
	public void onClick(View v) 
	{
		// Every value starts empty, so a portfolio slot with no tag stays "" and fails the empty
		// check below.
		String name="", age="", contact="", email="", uname="", pwd="", cpwd="", city="", work_exp="", 
				img1="", img2="", img3="";
		// Stays -1 when neither radio button is checked; if both were checked, the female check
		// runs last and sets 1.
		int gender=-1;

		switch (v.getId()) 
		{
		case R.id.btnsignup:
			name = edit_name.getText().toString();

			age = edit_age.getText().toString();

			contact = edit_contact.getText().toString();

			email = edit_email.getText().toString();
			uname = edit_uname.getText().toString();
			pwd = edit_pwd.getText().toString();
			cpwd = edit_cpwd.getText().toString();
			city = edit_city.getText().toString();
			work_exp = edit_work.getText().toString();

			// A tag holds the file path that onActivityResult stored for that slot, and it is null
			// until a picture has been chosen and processed.
			if(img_poerfolio_1.getTag()!=null){
				img1 = img_poerfolio_1.getTag().toString();
			}
			if(img_poerfolio_2.getTag()!=null){
				img2 = img_poerfolio_2.getTag().toString();
			}
			if(img_poerfolio_3.getTag()!=null){
				img3 = img_poerfolio_3.getTag().toString();
			}

			if(rd_male.isChecked())
				gender = 0;
			if(rd_female.isChecked())
				gender = 1;

			//************************ Hide KeyBoard *****************************//

			InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Keyboard is closed before any alert dialog or the progress dialog appears.
			imm.hideSoftInputFromWindow(edit_name.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(edit_age.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(edit_contact.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(edit_email.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(edit_cpwd.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(edit_city.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(edit_work.getWindowToken(), 0);

			imm.hideSoftInputFromWindow(edit_uname.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(edit_pwd.getWindowToken(), 0);

			//********************************************************************//

			if(!TextUtils.isEmpty(name) && !TextUtils.isEmpty(age) && !TextUtils.isEmpty(contact) &&
					!TextUtils.isEmpty(email) && !TextUtils.isEmpty(cpwd) && !TextUtils.isEmpty(city) &&
					!TextUtils.isEmpty(work_exp) && !TextUtils.isEmpty(uname) && !TextUtils.isEmpty(pwd) &&
					!TextUtils.isEmpty(img1) && !TextUtils.isEmpty(img2) && !TextUtils.isEmpty(img3))
			{
				// Checks run in a fixed order: all twelve strings non-empty, then a gender chosen,
				// then the email form, then matching passwords; only the first failure is shown.
				if(gender != -1)
				{
					// Only looks for an '@' and a '.' anywhere in the text, so "a.b@c" passes.
					if(email.contains("@") && email.contains("."))
					{
						if(pwd.equals(cpwd))
						{
							String name_e = name;
							// The confirmation password is sent, which equals pwd once this branch
							// is reached.
							String pwd_e = cpwd;
							String uname_e = uname;
							String contact_e = contact;
							String work_exp_e = work_exp;
							String city_e = city;

							// Returns at once after showing the progress dialog; the outcome
							// arrives later through mainHandler.
							ArtistSignup(name_e, String.valueOf(age), String.valueOf(gender), contact_e, uname_e, 
									email, pwd_e, city_e, work_exp_e);	
						}
						else
						{
							alert.showAlertDialog(context, "Mismatch..!", "Both password does not match..!");
						}
					}
					else{
						alert.showAlertDialog(context, "Invalid..!", "Invalid email address..!");
					}
				}
				else{
					alert.showAlertDialog(context, "Alert..!", "Select gender..!");
				}
			}
			else{
				alert.showAlertDialog(context, "Alert..!", "Please fill all details..!");
			}
			break;

		case R.id.img_portfolio1:
			IMAGE = 1;
			selectMediaDialog(context);
			break;

		case R.id.img_portfolio2:
			IMAGE = 2;
			selectMediaDialog(context);
			break;

		case R.id.img_portfolio3:
			IMAGE = 3;
			selectMediaDialog(context);
			break;

		default:
			break;
		}
	}
	/**
	 * Form-encoded signup through GSONParser.makeHttpRequest with the same fields and result
	 * handling as ArtistSignup, but without images; onClick calls ArtistSignup, not this method.
	 */
	public void SignUp(final String name, final String age, final String gender, final String contact, 
			final String uname, final String email, final String password, final String city, final String work_exp)
	{
		pd.show();
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try{
					List<NameValuePair> params =new ArrayList<NameValuePair>();
					// utype, address, company and stype are fixed values; only the remaining
					// fields come from the form.
					params.add(new BasicNameValuePair("api","signup"));
					params.add(new BasicNameValuePair("utype","0"));
					params.add(new BasicNameValuePair("name", name));
					params.add(new BasicNameValuePair("age", age));
					params.add(new BasicNameValuePair("gender", gender));
					params.add(new BasicNameValuePair("contact", contact));
					params.add(new BasicNameValuePair("email", email));
					params.add(new BasicNameValuePair("uname", uname));
					params.add(new BasicNameValuePair("password", password));
					params.add(new BasicNameValuePair("city", city));
					params.add(new BasicNameValuePair("wexp", work_exp));
					params.add(new BasicNameValuePair("address", "-"));
					params.add(new BasicNameValuePair("company", "-"));
					params.add(new BasicNameValuePair("stype", "3"));
					GSONParser signup=new GSONParser();
					InputStream in=signup.makeHttpRequest("http://audition.example/audition/api.php", "POST", params);

					Gson gson = new Gson();
					Reader reader = new InputStreamReader(in);
					// On success the first entry in users is the new account; on failure that
					// first entry's status becomes the message, and an empty list throws into the
					// catch below.
					final UserParse response = gson.fromJson(reader, UserParse.class);
					if(response.success == 1)
					{
						objuser = response.users.get(0);
						objuser.isLogin = true;
						// The session is stored before message 1 is sent, so it is already saved
						// when the handler opens the home screen.
						session.createLoginSession(objuser);
						mainHandler.sendMessage(mainHandler.obtainMessage(1));

					}
					else{
						msg = response.users.get(0).status;
						mainHandler.sendMessage(mainHandler.obtainMessage(0));
					}
				}catch(Exception e){
					Log.i(TAG+" exceuting login service", e.getMessage()+" ");
					e.printStackTrace();
					msg = Global.REQUEST_FAILED;
					mainHandler.sendMessage(mainHandler.obtainMessage(0));
				}//end of main Exception
			}
		});
		thread.start();
	}

	/**
	 * Multipart signup that sends the form fields as text parts and the three portfolio files as
	 * file parts, posting to a URL whose query names those files.
	 */
	public void ArtistSignup(final String name, final String age, final String gender, final String contact, 
			final String uname, final String email, final String password, final String city, final String work_exp)
	{
		pd.show();
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				
				// These tags are non-null here because onClick only calls this method after all
				// three were checked as non-empty.
				String img_port1 = img_poerfolio_1.getTag().toString();
				String img_port2 = img_poerfolio_2.getTag().toString();
				String img_port3 = img_poerfolio_3.getTag().toString();
				// Builds a query suffix from file base names; paths /a/x.png, /b/y.png and
				// /c/z.png give "&portf1=x.png&portf2=y.png&portf3=z.png". The portf1 key is
				// always present even if its value is not appended.
				String name_portf = "&portf1=";
				if(!TextUtils.isEmpty(img_port1)){
					name_portf = (name_portf + URLEncoder.encode(new File(img_port1).getName()));
				}
				if(!TextUtils.isEmpty(img_port2)){
					name_portf = (name_portf + "&portf2=" + URLEncoder.encode(new File(img_port2).getName()));
				}
				if(!TextUtils.isEmpty(img_port3)){
					name_portf = (name_portf + "&portf3=" + URLEncoder.encode(new File(img_port3).getName()));
				}
				
				// Only the api selector and the portfolio names travel in the query string; every
				// other field goes in the multipart body.
				String URL = "http://audition.example/audition/api.php?api=signup";
				try{
					URL = URL + name_portf;
					
					Log.i("url_post", URL);
					HttpClient httpClient = new DefaultHttpClient();

					HttpPost httpPost = new HttpPost(URL);
					MultipartEntity reqEntity = new MultipartEntity();
					// Names and values are passed as alternating arguments, giving eleven pairs.
					GSONParser.addTextParts(reqEntity, "utype", "0", "name", name, "age", age, "gender", gender,
							"contact", contact, "email", email, "uname", uname, "password", password, "city", city,
							"wexp", work_exp, "address", "-", "company", "-", "stype", "3");
					
					// Each non-empty path is attached as a file part under the same key used in
					// the query string.
					String img1 = img_poerfolio_1.getTag().toString();
					if(!TextUtils.isEmpty(img1)){
						File file = new File(img1);
						FileBody bin = new FileBody(file);
						reqEntity.addPart("portf1", bin);
					}
					
					String img2 = img_poerfolio_2.getTag().toString();
					if(!TextUtils.isEmpty(img2)){
						File file = new File(img2);
						FileBody bin = new FileBody(file);
						reqEntity.addPart("portf2", bin);
					}
					
					String img3 = img_poerfolio_3.getTag().toString();
					if(!TextUtils.isEmpty(img3)){
						File file = new File(img3);
						FileBody bin = new FileBody(file);
						reqEntity.addPart("portf3", bin);
					}
					
					httpPost.setEntity(reqEntity);
					HttpResponse response = httpClient.execute(httpPost);
					InputStream is = null;
					is = response.getEntity().getContent();
					
					Gson gson = new Gson();
					Reader reader = new InputStreamReader(is);
					final UserParse response_p = gson.fromJson(reader, UserParse.class);
					// The reader is closed and the client's connections are shut down before the
					// result is examined, so both the success and failure branches run after
					// release.
					reader.close();
					httpClient.getConnectionManager().shutdown();
					// Same success and failure handling as in SignUp: the session is saved before
					// message 1, or the server status becomes the message for message 0.
					if(response_p.success == 1)
					{
						objuser = response_p.users.get(0);
						objuser.isLogin = true;
						session.createLoginSession(objuser);
						mainHandler.sendMessage(mainHandler.obtainMessage(1));

					}
					else{
						msg = response_p.users.get(0).status;
						mainHandler.sendMessage(mainHandler.obtainMessage(0));
					}
				}catch(Exception e){
					// Errors from the request, the parsing or an empty users list all end up here
					// and are reported as REQUEST_FAILED.
					e.printStackTrace();
					msg = Global.REQUEST_FAILED;
					mainHandler.sendMessage(mainHandler.obtainMessage(0));
				}
			}
		});
		thread.start();
	}

	/************************ Image Related Function***************************/

	public void selectMediaDialog(Context c)
	{
		// List position 0 opens the camera with request code 1, and position 1 opens the gallery
		// with request code 0; the codes are the reverse of the list order.
		final String[] options = { "Take from Camera", "Select from Gallery"};
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(c,android.R.layout.select_dialog_item, options);
		AlertDialog.Builder builder = new AlertDialog.Builder(c);
		builder.setTitle("Select Option");
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				if(which==0)
				{
					openCameraForImage(1);
				}
				if(which==1)
				{
					openGalleryForImage(0);
				}
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	/**
	 * The chooser lets the user pick any app that can return an image; the result is handled in
	 * the requestCode 0 branch of onActivityResult.
	 */
	public void openGalleryForImage(int req_code)
	{
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(Intent.createChooser(intent, "Select file to upload "), req_code);
	}

	/**
	 * The camera returns its picture as a Bitmap in the "data" extra, which the requestCode 1
	 * branch reads.
	 */
	public void openCameraForImage(int req_code)
	{
		Intent cameraIntent = new 
				Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		cameraIntent.putExtra("return-data", true);
		startActivityForResult(cameraIntent, req_code); 
	}
	
	/*
	 * this utility function to crop the image 
	 */
	private void startCropImage(String image_url) 
	{
		// The crop screen gets the source path, a 1:1 aspect ratio and a 300 by 300 output, and
		// returns the cropped file's path as "image-path" under request code 3.
		Intent intent = new Intent(context, CropImage.class);
		intent.putExtra("image-path", image_url);
		intent.putExtra("scale", true);
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		startActivityForResult(intent, 3);
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1; neither stream is closed here, so the
	 * caller must close both.
	 */
	public static void copyStream(InputStream input, OutputStream output)
			throws IOException {

		byte[] buffer = new byte[1024];
		int bytesRead;
		while ((bytesRead = input.read(buffer)) != -1) {
			output.write(buffer, 0, bytesRead);
		}
	}

	/**
	 * Built with the looper of the thread that creates the fragment, so both workers' messages are
	 * handled there; message codes other than 0 and 1 are ignored.
	 */
	private Handler mainHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				DisplayToast();
				break;

			case 1:
				pd.dismiss();
				// NEW_TASK together with CLEAR_TASK removes the existing activities, so Back does
				// not return to this form.
				startActivity(new Intent(context, HomeActivity.class).
						setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
				break;
			}
		}
		// Dismisses the progress dialog and shows msg in an alert dialog.
		public void DisplayToast()
		{
			pd.dismiss();
			alert.showAlertDialog(context, "Alert..!", msg);
		}
	};
	/**
	 * Resolves a picked content URI to a file path: before KitKat it queries the MediaStore DATA
	 * column, and from KitKat on it delegates to FileUtils.getPath.
	 */
	public String getMediaURL(Intent data)
	{
		String picturePath = "";
		Uri media_uri = data.getData();
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) 
		{
			picturePath = getPath(media_uri);
		} 
		else
		{
			picturePath = FileUtils.getPath(context, media_uri);

		}
		return picturePath;
	}
	/**
	 * Returns the DATA column of the first row; getColumnIndexOrThrow throws if the provider has
	 * no such column.
	 */
	public String getPath(Uri uri)
	{
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = getActivity().managedQuery(uri, projection, null,
				null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Gallery result: the content URI's bytes are copied into a new local file, so the upload
		// works from a real path whatever kind of URI was returned.
		if (resultCode == getActivity().RESULT_OK && requestCode == 0) {
			try {

				Uri uri_img = data.getData();
				if (uri_img != null) {

					mFileTemp = getDownloadedFile();
					InputStream inputStream = context.getContentResolver()
							.openInputStream(uri_img);
					FileOutputStream fileOutputStream = new FileOutputStream(
							mFileTemp);
					copyStream(inputStream, fileOutputStream);
					fileOutputStream.close();
					inputStream.close();

					// The slot's tag is set to the uncropped copy before cropping, so the slot
					// still has a path if the crop is cancelled.
					if(IMAGE == 1){
						img_poerfolio_1.setScaleType(ImageView.ScaleType.CENTER_CROP);
						img_poerfolio_1.setTag(mFileTemp.getPath());
					}else if(IMAGE == 2){
						img_poerfolio_2.setScaleType(ImageView.ScaleType.CENTER_CROP);
						img_poerfolio_2.setTag(mFileTemp.getPath());
					}else if(IMAGE == 3){
						img_poerfolio_3.setScaleType(ImageView.ScaleType.CENTER_CROP);
						img_poerfolio_3.setTag(mFileTemp.getPath());
					}

					startCropImage(mFileTemp.getPath());

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Camera result: the bitmap is shown, saved as a PNG and sent to cropping. No tag is set
		// here, so the slot only gets a path once the crop returns.
		if (resultCode == getActivity().RESULT_OK && requestCode == 1) {
			try {
				Bundle extras = data.getExtras();
				if (extras != null) {

					Bitmap image = extras.getParcelable("data");

					Log.i("image",
							image.getWidth() + "..." + image.getHeight());
					if(IMAGE == 1){
						img_poerfolio_1.setScaleType(ImageView.ScaleType.CENTER_CROP);
						img_poerfolio_1.setImageBitmap(image);
					}else if(IMAGE == 2){
						img_poerfolio_2.setScaleType(ImageView.ScaleType.CENTER_CROP);
						img_poerfolio_2.setImageBitmap(image);
					}else if(IMAGE == 3){
						img_poerfolio_3.setScaleType(ImageView.ScaleType.CENTER_CROP);
						img_poerfolio_3.setImageBitmap(image);
					}

					// The Audition/Images folder under external storage is created on first use.
					String path = Environment.getExternalStorageDirectory() + "/Audition/Images/";
					if (!new File(path).exists()) {
						new File(path).mkdirs();
					}
					// Named by the current time in milliseconds, for example 1700000000000.png.
					String imagefile = path + System.currentTimeMillis()
							+ ".png";
					File file = new File(imagefile);
					file.createNewFile();
					FileOutputStream ostream = new FileOutputStream(file);
					// PNG is lossless, so the quality value 100 has no effect on the output.
					image.compress(Bitmap.CompressFormat.PNG, 100, ostream);
					ostream.close();

					// From KitKat on, only the new file is scanned; earlier versions broadcast
					// MEDIA_MOUNTED for the whole external storage root.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

						Intent mediaScanIntent = new Intent(
								Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
						Uri contentUri = Uri.fromFile(file);
						mediaScanIntent.setData(contentUri);
						context.sendBroadcast(mediaScanIntent);
					}

					else {

						context.sendBroadcast(new Intent(
								Intent.ACTION_MEDIA_MOUNTED, Uri
								.parse("file://"
										+ Environment
										.getExternalStorageDirectory())));

					}

					// Cropping starts only if the PNG actually exists on disk.
					if (new File(imagefile).exists()) {

						if(IMAGE == 1){
							img_poerfolio_1.setImageBitmap(image);
						}else if(IMAGE == 2){
							img_poerfolio_2.setImageBitmap(image);
						}else if(IMAGE == 3){
							img_poerfolio_3.setImageBitmap(image);
						}

						startCropImage(imagefile);

					}

				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		// Crop result: the cropped file is decoded and shown, and its path replaces the slot's
		// tag, so the cropped file is what gets uploaded.
		if (resultCode == getActivity().RESULT_OK && requestCode == 3) {
			try {

				String path = data
						.getStringExtra("image-path");
				if (path != null) {

					Bitmap bmp = BitmapFactory.decodeFile(path);
					if (IMAGE == 1) {
						img_poerfolio_1.setImageBitmap(bmp);
						img_poerfolio_1.setTag(path);
					} else if(IMAGE == 2) {
						img_poerfolio_2.setImageBitmap(bmp);
						img_poerfolio_2.setTag(path);
					} else if(IMAGE == 3) {
						img_poerfolio_3.setImageBitmap(bmp);
						img_poerfolio_3.setTag(path);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * When external storage is mounted, returns a file in its root named by the current time in
	 * milliseconds; otherwise returns the fixed name profile.png in app-private storage. The
	 * result is also stored in mFileTemp.
	 */
	public File getDownloadedFile() {
		String extState = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(extState)) {
			mFileTemp = new File(Environment.getExternalStorageDirectory(),
					String.valueOf(System.currentTimeMillis()) + ".png");
		} else {
			mFileTemp = new File(getActivity().getFilesDir(), "profile.png");
		}
		return mFileTemp;
	}
}
