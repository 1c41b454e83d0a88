/*
 * Lets a user finish or edit an industry profile. initUIControls binds the form and pre-fills
 * name, email and username from UpdateActivity.objuser, then locks them. onClick checks that every
 * field is filled before UpdateIndustry posts the form on a worker thread. A profile picture comes
 * from the camera (request 1) or the gallery (request 0), is written to a local file and then
 * cropped to 300x300 (request 3). The tag of img_profile carries the chosen file's path, and the
 * empty string means no picture; the worker thread reports back through mainHandler.
 */
package com.renlenia.audition.fragments;

import android.app.Activity;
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

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;

public class IndustryFragment extends Fragment implements View.OnClickListener {
	Context context;
	Button btnsignup;
	EditText edit_name, edit_address, edit_contact, edit_email, edit_city,
			edit_uname, edit_pwd, edit_cpwd,edit_work,edit_work_company;
	UserMaster objuser;
	View rootView;
	float density;
	private String TAG = "IndustryFragment";
	Typeface typeface;
	ImageView img_profile;
	private File mFileTemp;
	ProgressDialog pd;
	/**
	 * One dialog helper, reused for both the validation alert and the server or network failure
	 * alert.
	 */
	EmptyAlertDialog alert = new EmptyAlertDialog();

	RelativeLayout layout_pwd, layout_cpwd;
	SessionManager session;
	/**
	 * Written by the upload thread just before it posts message 0, then read on the handler's
	 * thread by DisplayToast, so it must be set before the message is sent.
	 */
	String msg = "";

	/**
	 * Created on the thread that builds the fragment, normally the main thread, so the upload
	 * thread can dismiss the progress dialog and show UI through it. Message 0 shows msg in an
	 * alert; message 1 opens HomeActivity.
	 */
	private Handler mainHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 0:
				DisplayToast();
				break;

			// NEW_TASK together with CLEAR_TASK empties the back stack, so pressing back from
			// HomeActivity cannot return to this form after a successful save.
			case 1:
				pd.dismiss();
				startActivity(new Intent(context, HomeActivity.class)
						.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
				break;
			}
		}

		public void DisplayToast() {
			pd.dismiss();
			alert.showAlertDialog(context, "Alert..!", msg);

		};
	};
	TextView txtaddress,txtportfolio,txtwork_exp,txtwork_company;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		rootView = inflater.inflate(R.layout.fragment_industry_signup,
				container, false);
		// A failure while binding controls is only printed, and the view is still returned,
		// possibly with some fields unbound.
		try {
			initUIControls();
		} catch (Exception e) {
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
		pd = new ProgressDialog(context);
		pd.setMessage("Loading...");
		session = new SessionManager(context);
		typeface = Typeface.createFromAsset(context.getAssets(),
				"NirmalaS.ttf");
		// Density turns the dp button size below into pixels; at density 2.0 the button becomes
		// 240 by 64 px.
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		density = metrics.density;

		UpdateActivity.objuser.user_type = 1;
		
		btnsignup = (Button) rootView.findViewById(R.id.btnsignup);
		edit_name = (EditText) rootView.findViewById(R.id.edit_name);
		edit_address = (EditText) rootView.findViewById(R.id.edit_address);
		edit_contact = (EditText) rootView.findViewById(R.id.edit_contact);
		edit_email = (EditText) rootView.findViewById(R.id.edit_email);
		edit_uname = (EditText) rootView.findViewById(R.id.edit_username);
		edit_pwd = (EditText) rootView.findViewById(R.id.edit_password);
		edit_cpwd = (EditText) rootView.findViewById(R.id.edit_cpassword);
		edit_city = (EditText) rootView.findViewById(R.id.edit_city);
		edit_work = (EditText) rootView.findViewById(R.id.edit_work_exp);
		edit_work_company = (EditText) rootView.findViewById(R.id.edit_work_company);
		txtaddress = (TextView) rootView.findViewById(R.id.txtaddress);
		txtportfolio = (TextView) rootView.findViewById(R.id.txtportfolio);
		txtwork_exp = (TextView) rootView.findViewById(R.id.txtwork_experience);
		txtwork_company = (TextView) rootView.findViewById(R.id.txtwork_company);
		img_profile = (ImageView) rootView.findViewById(R.id.img_profile);

		layout_pwd = (RelativeLayout) rootView
				.findViewById(R.id.layout_password);
		layout_cpwd = (RelativeLayout) rootView
				.findViewById(R.id.layout_cpassword);

		btnsignup.setOnClickListener(this);
		img_profile.setOnClickListener(this);
		btnsignup.setTypeface(typeface);
		edit_name.setTypeface(typeface);
		edit_address.setTypeface(typeface);
		edit_contact.setTypeface(typeface);
		edit_email.setTypeface(typeface);
		edit_uname.setTypeface(typeface);
		edit_pwd.setTypeface(typeface);
		edit_cpwd.setTypeface(typeface);
		edit_city.setTypeface(typeface);
		edit_work.setTypeface(typeface);
		txtaddress.setTypeface(typeface);
		txtportfolio.setTypeface(typeface);
		txtwork_exp.setTypeface(typeface);
		txtwork_company.setTypeface(typeface);
		btnsignup.getLayoutParams().width = (int) (120 * density);
		btnsignup.getLayoutParams().height = (int) (32 * density);

		// The empty tag marks "no picture yet". UpdateIndustry calls toString on the tag, so it
		// has to be non-null before the first save.
		img_profile.setTag("");

		// For an existing user, the identity fields are shown read-only and the password rows are
		// hidden, matching the empty password that onClick sends.
		if (UpdateActivity.objuser != null) {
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
			String name = edit_name.getText().toString();
			String address = edit_address.getText().toString();
			String contact = edit_contact.getText().toString();
			String email = edit_email.getText().toString();
			String username = edit_uname.getText().toString();
			String city = edit_city.getText().toString();
			String work_exp = edit_work.getText().toString();
			String company=edit_work_company.getText().toString();
		
			
			
			// Hide the keyboard
			InputMethodManager imm = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(edit_name.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(edit_address.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(edit_contact.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(edit_email.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(edit_city.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(edit_work.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(edit_uname.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(edit_work_company.getWindowToken(), 0);

			// True when any required field is empty. TextUtils.isEmpty tests only length, so a
			// field holding only spaces passes.
			boolean validate_add = (TextUtils.isEmpty(name)
					|| TextUtils.isEmpty(address)
					|| TextUtils.isEmpty(contact) || TextUtils.isEmpty(email)
					|| TextUtils.isEmpty(city) || TextUtils.isEmpty(work_exp)
					|| TextUtils.isEmpty(username) || TextUtils.isEmpty(company));

		
		

			if (!validate_add) {
		
				// The password argument is always the empty string here. Company is the third
				// argument, as in UpdateIndustry's signature, not the position the form order
				// suggests.
				UpdateIndustry(name, address,company, contact, username, email,"",city, work_exp);
				
			} else {
				alert.showAlertDialog(context, "Alert..!",
						"Please fill all details..!");
			}

			break;
		case R.id.img_profile:
			selectMediaDialog(context);
			break;
		default:
			break;
		}

	}

	/**
	 * Shows the progress dialog, then builds and sends a multipart POST on a new thread and parses
	 * the reply as UserParse. Every outcome ends by posting to mainHandler, which dismisses the
	 * dialog: 1 on success, 0 with msg set otherwise.
	 */
	public void UpdateIndustry(final String name,final String address,final String company, final String contact,
			final String uname, final String email, final String password,final String city,final String work_exp) {
		pd.show();
		new Thread(new Runnable() {
			@Override
			public void run() {

				// The path's file name is URL-encoded into the query string; a tag of
				// /x/profile.png gives &profilepic=profile.png. With no picture, the parameter is
				// sent with an empty value.
				String image = img_profile.getTag().toString();
				String imagename = "&profilepic=";
				if (!TextUtils.isEmpty(image)) {
					imagename += URLEncoder.encode(new File(image).getName());
				}

				String url = "http://api.example/audition/api.php?api=editProfile";

				try {
					url += imagename;


					HttpClient client = new DefaultHttpClient();

					HttpPost post = new HttpPost(url);

					// Text parts are added as name/value pairs; age and gender are always sent as
					// -1.
					MultipartEntity reqEntity = new MultipartEntity();

					// Add the parameters
					GSONParser.addTextParts(reqEntity, "uid", UpdateActivity.objuser.user_id,
							"name", name, "age", "-1", "gender", "-1", "contact",
							contact, "email", email, "uname", uname, "password",
							password, "city", city, "wexp", work_exp, "address",
							address, "company", company);

					String tagPath = img_profile.getTag().toString();

					// The file part is attached only when the tag holds a non-empty path, so the
					// upload is text only when no picture was chosen.
					if (tagPath != null && tagPath != "" && !tagPath.isEmpty()) {
						File tagFile = new File(tagPath);
						FileBody tagBody = new FileBody(tagFile);
						reqEntity.addPart("profilepic", tagBody);
					}
					post.setEntity(reqEntity);

					HttpResponse response1 = client.execute(post);

					HttpEntity resEntity = response1.getEntity();

					InputStream responseStream = resEntity.getContent();

					Gson gson = new Gson();

					Reader reader = new InputStreamReader(responseStream);

					UserParse response = gson
							.fromJson(reader, UserParse.class);
					reader.close();
					client.getConnectionManager().shutdown();

					// On success the first user in the reply is the updated record. It is marked
					// logged in and saved through SessionManager before message 1 is posted, so
					// HomeActivity starts with the new session.
					if (response.success == 1) {

						objuser = response.users.get(0);
						objuser.isLogin = true;
						session.createLoginSession(objuser);
						mainHandler.sendMessage(mainHandler.obtainMessage(1));

					} else {

						// On failure the server's explanation is taken from the status field of
						// the first returned user.
						msg = response.users.get(0).status;
						mainHandler.sendMessage(mainHandler.obtainMessage(0));

					}

				} catch (Exception e) {
					e.printStackTrace();
					// Any exception, whether from the network, the JSON parse or an empty user
					// list, falls back to the generic Global.REQUEST_FAILED text.
					msg = Global.REQUEST_FAILED;
					mainHandler.sendMessage(mainHandler.obtainMessage(0));
				}

			}
		}).start();
	}

	/**
	 * Position 0 starts the camera with request code 1, and position 1 opens the gallery with
	 * request code 0; onActivityResult branches on these codes.
	 */
	public void selectMediaDialog(Context c) {
		String rec[] = { "Take from Camera", "Select from Gallery", };
		ArrayAdapter<String> adapt = new ArrayAdapter<String>(c,
				android.R.layout.select_dialog_item, rec);
		AlertDialog.Builder builder = new AlertDialog.Builder(c);
		builder.setTitle("Select Option");
		builder.setAdapter(adapt, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					openCameraForImage(1);
				}
				if (which == 1) {
					openGalleryForImage(0);
				}
			}
		});
		final AlertDialog dialog = builder.create();
		dialog.show();
	}

	public void openGalleryForImage(int req_code) {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		// The chooser lets any app that returns image content answer; its result arrives under the
		// given request code, 0 from selectMediaDialog.
		startActivityForResult(Intent.createChooser(intent, "Select file to upload "),
				req_code);
	}

	public void openCameraForImage(int req_code) {
		Intent cameraIntent = new Intent(
				"android.media.action.IMAGE_CAPTURE");

		// No output file is given, so the camera returns only a small bitmap in the "data" extra,
		// which the request 1 branch reads.
		cameraIntent.putExtra("return-data", true);

		startActivityForResult(cameraIntent, req_code);
	}

	/**
	 * The crop screen uses a square 1:1 frame scaled to 300x300 and returns the cropped file's
	 * path in the "image-path" extra under request code 3.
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
	 * Copies in 1024-byte chunks until read returns -1. Neither stream is closed here; the caller
	 * closes both.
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
	 * Below KitKat the URI is resolved through the MediaStore DATA column by getPath; from KitKat
	 * on, resolution is delegated to FileUtils.getPath.
	 */
	public String getMediaURL(Intent data) {
		Uri media_uri = data.getData();
		String media_url = "";

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			media_url = getPath(media_uri);

		} else {
			media_url = FileUtils.getPath(context, media_uri);
		}

		return media_url;
	}

	/**
	 * Reads the file path from the DATA column of the first row of the query on the given URI.
	 */
	public String getPath(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };

		Cursor cursor = getActivity().managedQuery(uri, projection, null, null,
				null);

		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Gallery result: the picked content URI is copied into profile.png so that a real file
		// exists for cropping and upload. The tag points at the copy until the crop result
		// replaces it.
		if (resultCode == Activity.RESULT_OK && requestCode == 0) {

			try {

				Uri uri_img = data.getData();
				if (uri_img != null) {
					img_profile.setScaleType(ImageView.ScaleType.CENTER_CROP);
					img_profile.setImageURI(uri_img);
					// getDownloadedFile always names the file profile.png, so each gallery pick
					// overwrites the previous copy.
					mFileTemp = getDownloadedFile();
					InputStream inputStream = context.getContentResolver()
							.openInputStream(uri_img);
					FileOutputStream fileOutputStream = new FileOutputStream(
							mFileTemp);
					copyStream(inputStream, fileOutputStream);
					fileOutputStream.close();
					inputStream.close();
					img_profile.setScaleType(ImageView.ScaleType.CENTER_CROP);
					img_profile.setTag(mFileTemp.getPath());
					startCropImage(mFileTemp.getPath());
				}

			} catch (Exception e) {
				e.printStackTrace();

			}

		}

		// Camera result: the returned thumbnail is saved as a PNG named by the current millisecond
		// time, in a folder under external storage that is created when missing.
		if (resultCode == Activity.RESULT_OK && requestCode == 1) {
			try {

				Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap image = extras.getParcelable("data");

					Log.i("image", image.getWidth() + "..." + image.getHeight());
					img_profile.setScaleType(ImageView.ScaleType.CENTER_CROP);
					img_profile.setImageBitmap(image);

					String path = Environment.getExternalStorageDirectory()
							+ "/SimLike/Images/";

					if (!new File(path).exists()) {
						new File(path).mkdirs();
					}

					String imagefile = path + System.currentTimeMillis()
							+ ".png";

					File file = new File(imagefile);

					file.createNewFile();

					FileOutputStream ostream = new FileOutputStream(file);

					// PNG is lossless, so the quality value 100 has no effect on the output.
					image.compress(Bitmap.CompressFormat.PNG, 100, ostream);

					ostream.close();

					// From KitKat on, only the new file is scanned. Older versions broadcast
					// MEDIA_MOUNTED for the whole storage root instead, so the gallery lists the
					// saved image.
					if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						Intent mediaScanIntent = new Intent(
								Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
						Uri contentUri = Uri.fromFile(file);
						mediaScanIntent.setData(contentUri);
						context.sendBroadcast(mediaScanIntent);
					} else {
						context.sendBroadcast(new Intent(
								Intent.ACTION_MEDIA_MOUNTED, Uri
										.parse("file://"
												+ Environment
														.getExternalStorageDirectory())));
					}

					// The tag is set and cropping started only when the PNG actually exists on
					// disk after writing.
					if (new File(imagefile).exists()) {
						img_profile.setTag(imagefile);
						startCropImage(imagefile);

					}
				}

			} catch (Exception e) {

				e.printStackTrace();

			}

		}

		// Crop result: the cropped image is decoded and shown. Its path replaces the tag, so the
		// cropped file rather than the uncropped one is what gets uploaded.
		if (resultCode == Activity.RESULT_OK && requestCode == 3) {

			try {
				String path = data.getStringExtra("image-path");

				if (path != null) {

					Bitmap bmp = BitmapFactory.decodeFile(path);

					img_profile.setImageBitmap(bmp);
					img_profile.setTag(path);

				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Uses the external storage root when it is mounted, otherwise the app's private files
	 * directory. In both cases the result is stored in mFileTemp and returned.
	 */
	public File getDownloadedFile() {

		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			mFileTemp = new File(
					Environment.getExternalStorageDirectory(),
					"profile.png");

		} else {
			mFileTemp = new File(getActivity().getFilesDir(),
					"profile.png");

		}
		return mFileTemp;
	}

}
