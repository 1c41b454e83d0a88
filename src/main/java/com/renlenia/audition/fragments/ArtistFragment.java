/*
 * Runs the artist profile form: fields are prefilled from UpdateActivity.objuser, three portfolio
 * images are picked by camera or gallery and cropped, and a multipart request is posted on a
 * background thread. The picking flow is a chain of activity results: request code 0 (gallery) or
 * 1 (camera) produces a file, which goes to the cropper under request code 3. The cropped file's
 * path is kept in the tapped ImageView's tag, and the field IMAGE records which of the three slots
 * the chain belongs to. The worker thread hands its outcome to mainHandler, using the shared field
 * msg for error text; message 1 opens HomeActivity and message 0 shows an alert.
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
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.renlenia.audition.HomeActivity;
import com.renlenia.audition.R;
import com.renlenia.audition.UpdateActivity;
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

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;

public class ArtistFragment extends Fragment implements OnClickListener {

	View rootView;
	Context context;
	ProgressDialog pd;
	Typeface typeface;
	float density;
	Button btnsignup;
	EditText edit_name,edit_age,edit_contact,edit_email,edit_uname,edit_pwd,edit_cpwd,edit_city,edit_work;
	TextView txtgender,txtportfolio,txtwork_exp;
	RadioButton rd_male,rd_female;
	/**
	 * Each ImageView's tag holds the local file path of its chosen image; submit validation and
	 * the upload both read these tags.
	 */
	ImageView img_poerfolio_1,img_poerfolio_2,img_poerfolio_3;
	RelativeLayout layout_pwd,layout_cpwd;
	/**
	 * Filled from the first user in a successful server response and then stored in the session.
	 */
	UserMaster objuser;
	private String TAG = "ArtistFragment";
	SessionManager session;
	/**
	 * Which portfolio slot, 1 to 3, the current camera, gallery or crop result belongs to; it
	 * stays -1 until a portfolio image is tapped.
	 */
	private int IMAGE = -1;
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_artist_signup, container, false);              
        // Any exception during setup is caught and only logged as a new exception with TAG in its
        // message, so the view is still returned, possibly with listeners unbound.
        try{
            initUIControls();
        }
        catch(Exception ex){
            try {
                throw new Exception(TAG+"Failed to initialize controls..");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    
        return rootView;
    }

	EmptyAlertDialog alert = new EmptyAlertDialog();
	public void initUIControls(){
		// The fragment must already be attached, because getActivity() supplies the context for
		// the dialog, session and asset loading.
		context = getActivity();
		pd = new ProgressDialog(context);
		pd.setMessage("Loading...");
		session = new SessionManager(context);
		// The font is loaded from the app's assets, and a missing file throws, which lands in
		// onCreateView's catch.
		typeface = Typeface.createFromAsset(context.getAssets(), "NirmalaS.ttf");
		DisplayMetrics metrics = getResources().getDisplayMetrics();
        density = metrics.density; 
        // Marks the shared user object as type 0 before the form is built.
        UpdateActivity.objuser.user_type = 0;
        btnsignup = (Button) rootView.findViewById(R.id.btnsignup);
        
        rd_male = (RadioButton) rootView.findViewById(R.id.rd_male);
        rd_female = (RadioButton) rootView.findViewById(R.id.rd_female);
        
        edit_name = (EditText) rootView.findViewById(R.id.edit_name);
        edit_age = (EditText) rootView.findViewById(R.id.edit_age);
        edit_contact = (EditText) rootView.findViewById(R.id.edit_contact);
        edit_email = (EditText) rootView.findViewById(R.id.edit_email);
        edit_uname = (EditText) rootView.findViewById(R.id.edit_username);
        edit_pwd = (EditText) rootView.findViewById(R.id.edit_password);
        edit_cpwd = (EditText) rootView.findViewById(R.id.edit_cpassword);
        edit_city = (EditText) rootView.findViewById(R.id.edit_city);
        edit_work = (EditText) rootView.findViewById(R.id.edit_work_exp);
        
        txtgender = (TextView) rootView.findViewById(R.id.txtgender);
        txtportfolio = (TextView) rootView.findViewById(R.id.txtportfolio);
        txtwork_exp = (TextView) rootView.findViewById(R.id.txtwork_experience);
        
        img_poerfolio_1 = (ImageView) rootView.findViewById(R.id.img_portfolio1);
        img_poerfolio_2 = (ImageView) rootView.findViewById(R.id.img_portfolio2);
        img_poerfolio_3 = (ImageView) rootView.findViewById(R.id.img_portfolio3);
        
        layout_pwd = (RelativeLayout) rootView.findViewById(R.id.layout_password);
        layout_cpwd = (RelativeLayout) rootView.findViewById(R.id.layout_cpassword);
        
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
 
        // Sizes are given in dp and converted to pixels; at density 2.0 the button becomes 240 by
        // 64 pixels.
        btnsignup.getLayoutParams().width=(int)(120*density);
        btnsignup.getLayoutParams().height=(int)(32*density);
        
        // The email, name and username come from the existing user and are locked, and the
        // password rows are hidden, so only the other fields can be edited.
        if(UpdateActivity.objuser != null){
        edit_email.setText(UpdateActivity.objuser.email);
        edit_name.setText(UpdateActivity.objuser.name);
        edit_uname.setText(UpdateActivity.objuser.username);
        
        edit_email.setEnabled(false);
        edit_name.setEnabled(false);
        edit_uname.setEnabled(false);
        
        layout_pwd.setVisibility(View.GONE);
        layout_cpwd.setVisibility(View.GONE);
        }
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnsignup:
			// -1 means no gender was chosen; the checks below set 0 for male and 1 for female, and
			// if both report checked, the female check runs last and wins.
			int gender = -1;
			String img1 = "";
			String img2 = "";
			String img3 = "";
			String name = edit_name.getText().toString();
			String age = edit_age.getText().toString();
			String contact = edit_contact.getText().toString();
			String email = edit_email.getText().toString();
			String username = edit_uname.getText().toString();
			String city = edit_city.getText().toString();
			String work_exp = edit_work.getText().toString();
			
			// An untouched slot keeps a null tag and is read as the empty string, so it fails the
			// completeness check below.
			if(img_poerfolio_1.getTag() != null){
				img1 =img_poerfolio_1.getTag().toString(); 
			}
			if(img_poerfolio_2.getTag() != null){
				img2 =img_poerfolio_2.getTag().toString(); 
			}
			if(img_poerfolio_3.getTag() != null){
				img3 =img_poerfolio_3.getTag().toString(); 
			}
			
			if(rd_male.isChecked()){
				gender  = 0;
			}
			if(rd_female.isChecked()){
				gender = 1;
			}
			
			// The keyboard is hidden from each field's window so the alert or progress dialog that
			// follows is not covered.
			InputMethodManager imm = (InputMethodManager) context.getSystemService(
				      Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(edit_name.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(edit_age.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(edit_contact.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(edit_email.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(edit_cpwd.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(edit_city.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(edit_work.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(edit_uname.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(edit_pwd.getWindowToken(), 0);
			// Every text field and all three image tags must be non-empty before the request is
			// sent. The gender check runs only after that, so an incomplete form always gets the
			// fill-all-details alert first.
			if(!TextUtils.isEmpty(name) && !TextUtils.isEmpty(age) && !TextUtils.isEmpty(contact) && 
					!TextUtils.isEmpty(email) && 
					!TextUtils.isEmpty(city) && !TextUtils.isEmpty(work_exp) && !TextUtils.isEmpty(username) && 
					!TextUtils.isEmpty(img1) && !TextUtils.isEmpty(img2) && !TextUtils.isEmpty(img3)){
				if(gender != -1){
				// The password is sent as an empty string, because its fields are hidden in this
				// form.
				UpdateArtist(name, String.valueOf(age), String.valueOf(gender), contact, username, email, "", city, work_exp);
				}else{
					alert.showAlertDialog(context, "Alert..!", "Select gender..!");	
				}
			}else{
				alert.showAlertDialog(context, "Alert..!", "Please fill all details..!");
			}
			break;
			
		// Each portfolio image records its slot in IMAGE before the picker opens, so the later
		// activity results know which view to update.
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
	
	public void UpdateArtist(final String name,final String age,final String gender,final String contact,final String uname,final String email,final String password,
			final String city,final String work_exp){
		// The progress dialog stays up until mainHandler dismisses it in either outcome branch.
		pd.show();
		 new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Reads the tags again on the worker thread; onClick has already checked that all
				// three are set and non-empty.
				String image1 = img_poerfolio_1.getTag().toString();
				String image2 =  img_poerfolio_2.getTag().toString();
				String image3 = img_poerfolio_3.getTag().toString();
		
				// Builds a query string of the files' base names. For example, a tag of
				// /sdcard/123.png adds &portf1=123.png. The &portf1= key is added even when the
				// first path is empty, while portf2 and portf3 are added only when present.
				String imagename = "&portf1=";
				if(!TextUtils.isEmpty(image1)){
					imagename += URLEncoder.encode(new File(image1).getName());
				}
				if(!TextUtils.isEmpty(image2)){
					imagename += "&portf2=" + URLEncoder.encode(new File(image2).getName());
				}
				if(!TextUtils.isEmpty(image3)){
					imagename += "&portf3=" + URLEncoder.encode(new File(image3).getName());
				}
				String url = "http://api.example/audition/api.php?api=editProfile";
				try{
					// The query string goes on the endpoint inside the try, so any failure from
					// here on is reported through the catch as Global.REQUEST_FAILED.
					url+=imagename;
				Log.i("url_post",url);
				HttpClient client = new DefaultHttpClient();
				HttpPost post = new HttpPost(url);
				
				MultipartEntity reqEntity = new MultipartEntity();
				// The text fields are sent as name/value pairs; uid comes from the shared user
				// object, and address and company are fixed to "-" for an artist.
				GSONParser.addTextParts(reqEntity, "uid", UpdateActivity.objuser.user_id, "name", name, "age", age, "gender", gender,
						"contact", contact, "email", email, "uname", uname, "password", password, "city", city, "wexp", work_exp,
						"address", "-", "company", "-");
				// The same non-empty tags are attached as file parts under the names used in the
				// query string.
				String name1 = img_poerfolio_1.getTag().toString();
				if(!TextUtils.isEmpty(name1)){
					File f1 = new File(name1);
					FileBody bin1 = new FileBody(f1);
				reqEntity.addPart("portf1", bin1);
				}
				
				String name2 =  img_poerfolio_2.getTag().toString();
				if(!TextUtils.isEmpty(name2)){
					File f2 = new File(name2);
					FileBody bin2 = new FileBody(f2);
					reqEntity.addPart("portf2", bin2);
				}	
				
				String name3 = img_poerfolio_3.getTag().toString();
				if(!TextUtils.isEmpty(name3)){
					File f3 = new File(name3);
					FileBody bin3 = new FileBody(f3);
					reqEntity.addPart("portf3", bin3);
				}
				
				post.setEntity(reqEntity);
				
				// The response body is parsed straight from the stream into UserParse with Gson;
				// the reader is closed and the connection manager shut down before the result is
				// checked.
				InputStream is = client.execute(post).getEntity().getContent();
				Gson gson = new Gson();
				Reader reader = new InputStreamReader(is);
				UserParse response = gson.fromJson(reader,UserParse.class);
				reader.close();
				client.getConnectionManager().shutdown();
				// Success 1 stores the first returned user as logged in and sends message 1. Any
				// other value takes the first user's status as the alert text and sends message 0.
				if(response.success == 1){
					objuser = response.users.get(0);
					objuser.isLogin = true;
					session.createLoginSession(objuser);
					mainHandler.sendMessage(mainHandler.obtainMessage(1));
				}else{
					// msg is written before the message is sent, because the handler reads this
					// field when it shows the alert.
					msg = response.users.get(0).status;
					mainHandler.sendMessage(mainHandler.obtainMessage(0));
				}
				}
				catch (Exception e) {
					e.printStackTrace();
					msg = Global.REQUEST_FAILED;
					mainHandler.sendMessage(mainHandler.obtainMessage(0));
				}
			}
		}).start();
	}
	
	public void selectMediaDialog(Context c) {
			// The list position picks the source: position 0 (camera) launches with request code
			// 1, and position 1 (gallery) with request code 0.
			final String items[] = {"Take from Camera", "Select from Gallery"};
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(c, android.R.layout.select_dialog_item,items);
			AlertDialog.Builder builder = new AlertDialog.Builder(c);

			builder.setTitle("Select Option");
			builder.setAdapter( adapter, new DialogInterface.OnClickListener() {
				public void onClick( DialogInterface dialog, int item ) {
					// request code 1: camera capture, 0: gallery pick
					if(item == 0){
						openCameraForImage(1);
					}
					if(item == 1){
						openGalleryForImage(0);
					}
				}
			} );

			final AlertDialog dialog = builder.create();
			dialog.show();
	    }
	public void openGalleryForImage(int requestCode){
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			// The chooser lets any app that returns image content answer; the result arrives in
			// onActivityResult under the given request code.
			startActivityForResult(Intent.createChooser(intent, "Select file to upload "), requestCode );
	    }
	
	public void openCameraForImage(int requestCode){
	    	Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
	    	// Asks the camera to return the bitmap in the result's "data" extra, which the
	    	// request-code-1 branch reads.
	    	cameraIntent.putExtra("return-data", true);
	    	startActivityForResult(cameraIntent, requestCode);
	    }
	/**
	 * Opens the cropper on the given file with a 1:1 aspect ratio and a 300 by 300 output; its
	 * result returns under request code 3 with the path in "image-path".
	 */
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
	/**
	 * Copies in chunks of up to 1024 bytes until read returns -1, writing only the bytes actually
	 * read. Neither stream is closed here; the caller closes both.
	 */
	public static void copyStream(InputStream input, OutputStream output)
			throws IOException{
		byte[] buffer = new byte[1024]; // Adjust if you want
		int bytesRead;
		while ((bytesRead = input.read(buffer)) != -1)
		{
			output.write(buffer, 0, bytesRead);
		}
	}

	
	/**
	 * Resolves a picked content URI to a file path: before KitKat through a MediaStore query, and
	 * on KitKat or later through FileUtils.getPath.
	 */
	public String getMediaURL(Intent data){
		Uri media_uri = data.getData();
		String url = "";
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
			url = getPath(media_uri);
		}
		else{
			url = FileUtils.getPath(context, media_uri);
		}
		return url;
	}
	/**
	 * Takes the DATA column of the first row; moveToFirst's result is not checked, so an empty
	 * cursor fails on getString.
	 */
	public String getPath(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = getActivity().managedQuery(uri, projection, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
	  super.onActivityResult(requestCode, resultCode, data);
	  // All three branches compare against the activity's RESULT_OK, so a cancelled pick or crop
	  // changes nothing.
	  FragmentActivity activity = getActivity();
		// gallery pick: copy the picked image locally, then crop it
		if(resultCode == activity.RESULT_OK && requestCode == 0){
			try
			{
				Uri uri_img = data.getData();
				if (uri_img != null) {
					// The picked content is copied into a new timestamped file, because a content
					// URI may have no direct file path for the cropper or the upload.
					mFileTemp = getDownloadedFile();
					InputStream inputStream = context.getContentResolver().openInputStream(uri_img);
					FileOutputStream fileOutputStream = new FileOutputStream(mFileTemp);
					copyStream(inputStream, fileOutputStream);
					fileOutputStream.close();
					inputStream.close();
					// The tag first points at the uncropped copy, so the slot already has a valid
					// path even if cropping is cancelled; a successful crop replaces it.
					if(IMAGE == 1){
						img_poerfolio_1.setScaleType(ScaleType.CENTER_CROP);
						img_poerfolio_1.setTag(mFileTemp.getPath());
					}else if(IMAGE == 2){
						img_poerfolio_2.setScaleType(ScaleType.CENTER_CROP);
						img_poerfolio_2.setTag(mFileTemp.getPath());
					}
					else if(IMAGE == 3){
						img_poerfolio_3.setScaleType(ScaleType.CENTER_CROP);
						img_poerfolio_3.setTag(mFileTemp.getPath());
					}
					startCropImage(mFileTemp.getPath());
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}

		// camera capture: save the thumbnail as PNG, then crop it
		if(resultCode == activity.RESULT_OK && requestCode == 1){
			try
			{
				// A missing extras bundle skips this branch, leaving the slot's tag unchanged.
				Bundle extras = data.getExtras();
				if (extras != null){
					Bitmap image = extras.getParcelable("data");
					Log.i("image", image.getWidth()+"..."+image.getHeight());
					if(IMAGE == 1){
						img_poerfolio_1.setScaleType(ScaleType.CENTER_CROP);
						img_poerfolio_1.setImageBitmap(image);
					}else if(IMAGE == 2){
						img_poerfolio_2.setScaleType(ScaleType.CENTER_CROP);
						img_poerfolio_2.setImageBitmap(image);
					}
					else if(IMAGE == 3){
						img_poerfolio_3.setScaleType(ScaleType.CENTER_CROP);
						img_poerfolio_3.setImageBitmap(image);
					}
					// The thumbnail is written as a PNG under Audition/Images on external storage,
					// and the folder is created if needed. The file is named by the current time
					// in milliseconds, so repeated captures get distinct names.
					String path = Environment.getExternalStorageDirectory()+ "/Audition/Images/";
					if(!new File(path).exists()){
						new File(path).mkdirs();
					}
					String imagefile = path + System.currentTimeMillis()+".png" ;
					File file = new File(imagefile);
					file.createNewFile();
					FileOutputStream ostream = new FileOutputStream(file);
					// PNG is lossless, so the quality argument of 100 has no effect.
					image.compress(Bitmap.CompressFormat.PNG, 100, ostream);
					ostream.close();
					// From KitKat on, only the new file is announced to the media scanner; older
					// versions receive a media-mounted broadcast for the whole external storage
					// directory.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						Intent mediaScanIntent = new Intent(
								Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
						Uri contentUri = Uri.fromFile(file);
						mediaScanIntent.setData(contentUri);
						context.sendBroadcast(mediaScanIntent);
					} else {
						context.sendBroadcast(new Intent(
								Intent.ACTION_MEDIA_MOUNTED,
								Uri.parse("file://"
										+ Environment.getExternalStorageDirectory())));
					}
					// Cropping starts only if the PNG was actually written. The camera path sets
					// no tag here, so the slot gets a path only from a successful crop.
					if(new File(imagefile).exists()){
						if(IMAGE == 1){
							img_poerfolio_1.setImageBitmap(image);
						}else if(IMAGE == 2){
							img_poerfolio_2.setImageBitmap(image);
						}
						else if(IMAGE == 3){
							img_poerfolio_3.setImageBitmap(image);
						}
						startCropImage(imagefile);
					}
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		// crop result
		if(resultCode == activity.RESULT_OK && requestCode == 3){
			try
			{
				// The cropper returns its output path; a null path leaves the slot's image and tag
				// as they were.
				String path = data.getStringExtra("image-path");
				if(path != null){
					Bitmap bmp = BitmapFactory.decodeFile(path);
					if(IMAGE == 1){
						img_poerfolio_1.setImageBitmap(bmp);
						img_poerfolio_1.setTag(path);
					}else if(IMAGE == 2){
						img_poerfolio_2.setImageBitmap(bmp);
						img_poerfolio_2.setTag(path);
					}else if(IMAGE == 3){
						img_poerfolio_3.setImageBitmap(bmp);
						img_poerfolio_3.setTag(path);
					}
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	private File mFileTemp;
	/**
	 * Picks external storage when it is mounted and the app's private files directory otherwise,
	 * naming the file by the current time in milliseconds with a .png suffix. The result is also
	 * kept in mFileTemp.
	 */
	public File getDownloadedFile()
	{
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			mFileTemp = new File(Environment.getExternalStorageDirectory(), String.valueOf(System.currentTimeMillis()) + ".png");
		}
		else {
			mFileTemp = new File(getActivity().getFilesDir(), String.valueOf(System.currentTimeMillis()) + ".png");
		}
		return mFileTemp;
	}
	String msg = "";
	/**
	 * The Handler is created with the fragment, so it runs on the looper of the thread that
	 * constructs the fragment. That lets the worker thread's messages touch the dialogs and start
	 * activities.
	 */
	private Handler mainHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				DisplayToast();
				break;

			case 1:
				pd.dismiss();
				// The flags clear the current task, so back navigation does not return to this
				// form after a successful update.
				startActivity(new Intent(context,HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
				break;
			}
		};

		// Dismisses the progress dialog and shows the error text that the worker thread stored in
		// the fragment's msg field.
		public void DisplayToast()
		{
			pd.dismiss();
			alert.showAlertDialog(context, "Alert..!", msg);
		}
	};
}
