/*
 * Static helpers shared by the app: server address constants, date and time text reformatting and
 * a relative posted-time label. It also abbreviates like counts, reads a JSON reply from a stream,
 * checks strings, crops bitmaps to circles and copies streams. The helpers keep no state. Only
 * getDate and getclip call other helpers: getDate splits its work between getTimeinFormat and
 * getDateinFormat, and getclip hands off to getCroppedBitmap. Global extends Application but
 * defines no lifecycle code here.
 */
package com.renlenia.audition.common;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.Log;
import android.widget.EditText;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class Global extends Application {

	public static final String SITEURL = "http://app.example/audition/api.php";
	public static final String forgotPwdURL = "http://app.example/audition/forgotpass.php";
	public static final String productListURL = "http://app.example/audition/product_list.php";
	public static final String categoriesURL = "http://app.example/audition/category_list.php";

	/**
	 * Unlike the constants above, these hold bare words rather than full addresses.
	 */
	public static final String signupURL = "signup";
	public static final String loginURL = "signin";
	public static final String createAuditionURL = "new_audition";
	public static final String myAuditionURL = "myAudition";
	public static final String editProfileURL = "editProfile";
	public static final String allAuditionURL = "allAudition";
	public static final String searchURL = "search";
	public static final String saveAuditionURL = "saveaud";
	public static final String changePwdURL = "cpass";
	public static final String contactUsURL = "contactus";

	public static final String THUMB_URL = "http://app.example/audition/thumbs/";
	public static final String IMAGE_URL = "http://app.example/audition/profile/";
	public static final String PORTFOLIO_IMAGEURL = "http://app.example/audition/portfolio/";

	/** The age ranges an audition is for: chosen when creating one, and filtered on. */
	public static final String[] AGES = {"0-10years","11-20years","21-30years","31-40years","41-50years","51-60years"};

	/** Shown when a request fails or its reply can't be read. */
	public static final String REQUEST_FAILED = "Could not complete the request. Please try again.";

	public static int getEditTextLength(EditText e) {
		return e.getText().length();
	}

	/**
	 * Parses the text in UTC, then formats the date and date-time in the device zone and returns
	 * time then date as HH:mm:ss dd/MM/yy. If any step throws, the input comes back unchanged.
	 */
	public static String getDate(String date) {

		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd");
			SimpleDateFormat sdf1 = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
			sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
			sdf1.setTimeZone(TimeZone.getTimeZone("UTC"));

			Date d = sdf.parse(date);
			Date d2 = sdf1.parse(date);

			sdf.setTimeZone(TimeZone.getDefault());
			sdf1.setTimeZone(TimeZone.getDefault());

			String dd = sdf.format(d);
			String dd1 = sdf1.format(d2);

			String time = getTimeinFormat(dd1);
			String date1 = getDateinFormat(dd);

			date = time + " " + date1;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return date;
	}

	public static String getDateinFormat(String date) {
		// Expects three dash-separated parts and reverses them, so yy-MM-dd becomes dd/MM/yy;
		// fewer than three parts throws ArrayIndexOutOfBoundsException.
		String arr[] = date.split("-");
		date = arr[2] + "/" + arr[1] + "/" + arr[0].trim();

		return date;
	}

	public static String getTimeinFormat(String time) {
		// Returns the second space-separated token, the time part of a date-time; text without a
		// space throws.
		String arr[] = time.split(" ");
		time = arr[1];

		return time;
	}

	public static String getweekDay(int day) {
		String weekDay = "";
		// Numbers follow Calendar's day-of-week order, 1 being Sunday; any other value gives an
		// empty string.
		switch (day) {
		case 1:
			weekDay = "Sun";
			break;
		case 2:
			weekDay = "Mon";
			break;
		case 3:
			weekDay = "Tue";
			break;
		case 4:
			weekDay = "Wed";
			break;
		case 5:
			weekDay = "Thur";
			break;
		case 6:
			weekDay = "Fri";
			break;
		case 7:
			weekDay = "Sat";
			break;
		}

		return weekDay;
	}

	public static String getFormattedDate_Post(int valueH, int valueM,
			int valueS) {
		int minVal = 0, hourVal = 0;

		// Only the current hour and minute are used, and valueS plays no part.
		Date d = new Date();

		SimpleDateFormat fmt = new SimpleDateFormat("HH:mm");

		String dd = fmt.format(d);
		String[] dd1 = dd.split(":");
		String[] tt = dd1[1].split(" ");
		int h = Integer.parseInt(dd1[0]);
		int m = Integer.parseInt(tt[0]);

		// hourVal stays 0 when valueH is 0; a negative difference wraps by 24. At 14:05, valueH 20
		// gives -6 + 24 = 18, so 18 hour ago.
		if (valueH != 0) {
			hourVal = h - valueH;
		}
		if (hourVal < 0) { // posted the day before
			hourVal += 24;
		}

		String valh = String.valueOf(hourVal);

		String val = valh + " hour ago";
		// Within the same hour the label is in minutes: at 14:05 with valueH 14 and valueM 0 it
		// reads 5 minute ago. If valueH is 0, 60 is added first, so at 14:05 with valueM 0 it
		// reads 65 minute ago.
		if (hourVal == 0) {
			if (valueH == 0) {
				minVal = (m + 60) - valueM;
				String value = String.valueOf(minVal);
				val = value + " minute ago";

			} else {
				minVal = m - valueM;
				String value = String.valueOf(minVal);
				val = value + " minute ago";

			}

		} else if ((m < valueM && hourVal == 0)) {
			minVal = (m + 60) - valueM;
			if (minVal <= 60) {
				String value = String.valueOf(minVal);
				val = value + " minute ago";
			}
		}
		return val;
	}

	public static String pad(int c) {
		// 7 gives 07 and 12 gives 12.
		return c >= 10 ? String.valueOf(c) : "0" + String.valueOf(c);
	}

	public static String getLikes(String numValue) {
		// Non-numeric text throws NumberFormatException. Values up to 100 come back as given;
		// above that they snap to bands, e.g. 250 gives 100+, 1000 gives 1k and 4999 gives 1k+.
		int value = Integer.parseInt(numValue);

		String likes = "";
		if (value <= 100) {
			likes = numValue;
		} else if (value > 100 && value < 1000) {
			likes = "100+";
		} else if (value == 1000) {
			likes = "1k";
		} else if (value > 1000 && value < 5000) {
			likes = "1k+";
		} else if (value == 5000) {
			likes = "5k";
		} else if (value > 5000 && value < 10000) {
			likes = "5k+";
		} else if (value == 10000) {
			likes = "10k";
		} else if (value > 10000 && value < 20000) {
			likes = "10k+";
		} else if (value == 20000) {
			likes = "20k";
		} else if (value > 20000 && value < 50000) {
			likes = "20k+";
		} else if (value == 50000) {
			likes = "50k";
		} else if (value > 50000) {
			likes = "50k+";
		}
		return likes;
	}

	public static JSONObject getJSONObject(InputStream is) {
		String json = null;
		JSONObject jObj = null;
		try {
			// Reads the whole stream as ISO-8859-1 through an 8-character buffer, adding a newline
			// after each line, then closes the reader.
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is, "iso-8859-1"), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			reader.close();
			json = sb.toString();

		} catch (Exception e) {
			Log.e("Buffer Error", "Error converting result " + e.toString());
			// Returns null both when reading fails and when the text is not a JSON object.
			return jObj;
		}

		try {
			Log.i("response ", json);
			jObj = new JSONObject(json);
		} catch (JSONException e) {
			Log.e("JSON Parser", "Error parsing data " + e.toString());
		}

		return jObj;
	}

	public static Boolean isEmpty(String val) {
		Boolean bool = true;
		// True for null or zero-length text; whitespace-only text counts as not empty.
		if (val == null || val == "" || val.isEmpty()) {
			bool = true;
		} else {
			bool = false;
		}

		return bool;
	}

	public static Boolean isMatch(String val1, String val2) {
		Boolean bool = true;
		// Case-insensitive equality; val1 must not be null.
		if (val1.equalsIgnoreCase(val2)) {
			bool = true;
		} else {
			bool = false;
		}

		return bool;
	}

	public static Bitmap getclip(Bitmap bitmap) {
		// The mutable ARGB_8888 copy is used only for its size: if either side is under 300 it is
		// tripled. Example: 200 by 150 becomes 600 by 450, so the original is scaled to 600 by 600
		// and cropped.
		Bitmap bmp = bitmap.copy(Bitmap.Config.ARGB_8888, true);

		if (bmp.getWidth() < 300 || bmp.getHeight() < 300) {

			bmp = Bitmap.createScaledBitmap(bmp, bmp.getWidth() * 3,
					bmp.getHeight() * 3, true);
		}

		Bitmap roundBitmap = Global.getCroppedBitmap(bitmap, bmp.getWidth());

		Canvas c = new Canvas();
		c.drawBitmap(roundBitmap, 0, 0, null);

		return roundBitmap;
	}

	public static Bitmap getCroppedBitmap(Bitmap bmp, int radius) {
		Bitmap sbmp;

		// radius is used as the side length: the input is stretched to a radius by radius square
		// unless it already is one.
		if (bmp.getWidth() != radius || bmp.getHeight() != radius) {
			sbmp = Bitmap.createScaledBitmap(bmp, radius, radius, false);
		} else

			sbmp = bmp;
		Bitmap output = Bitmap.createBitmap(sbmp.getWidth(), sbmp.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, sbmp.getWidth(), sbmp.getHeight());

		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setDither(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(Color.parseColor("#BAB399"));
		// The circle spans about the full width and serves as an opaque mask. SRC_IN then keeps
		// the bitmap's pixels only where the circle was drawn, leaving the corners transparent.
		canvas.drawCircle(sbmp.getWidth() / 2 + 0.7f, sbmp.getHeight() / 2
				+ 0.7f, sbmp.getWidth() / 2 + 0.1f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(sbmp, rect, rect, paint);
		return output;
	}

	public static void copyStream(InputStream input, OutputStream output)
			throws IOException {
		// Copies in 1 KB chunks until read returns -1; neither stream is closed or flushed here.
		byte[] buffer = new byte[1024];
		int bytesRead;
		while ((bytesRead = input.read(buffer)) != -1) {
			output.write(buffer, 0, bytesRead);
		}
	}
}
