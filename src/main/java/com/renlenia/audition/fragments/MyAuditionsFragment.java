/*
 * Shows the signed-in user's auditions as a month calendar above a list grouped by date, plus a
 * detail view for one entry. The outer fragment hosts two inner fragments in a child frame:
 * selectItem(0) shows the calendar-and-list fragment and selectItem(1) shows the details fragment.
 * The back key returns to the list, or leaves the app from the list on the first tab. Audition
 * data is fetched on a background thread, cached in Singleton, and passed to mainHandler, which
 * builds section and entry rows and installs MyAuditionAdapter. The inner fragments, the calendar
 * GridCellAdapter and the handler all read and write the outer fields directly, chiefly the
 * selected day, the shown month, saveOrCreated, adp and list_pos.
 */
package com.renlenia.audition.fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.renlenia.audition.HomeActivity;
import com.renlenia.audition.R;
import com.renlenia.audition.adapter.MyAuditionAdapter;
import com.renlenia.audition.common.EmptyAlertDialog;
import com.renlenia.audition.common.GSONParser;
import com.renlenia.audition.common.Global;
import com.renlenia.audition.common.SessionManager;
import com.renlenia.audition.common.Singleton;
import com.renlenia.audition.common.Utility;
import com.renlenia.audition.imageloader.ImageLoader;
import com.renlenia.audition.model.AuditionMaster;
import com.renlenia.audition.model.AuditionParse;
import com.renlenia.audition.model.EntryItem;
import com.renlenia.audition.model.Item;
import com.renlenia.audition.model.SectionItem;
import com.renlenia.audition.model.UserMaster;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint({
   "NewApi", "ValidFragment"
})
public
class MyAuditionsFragment extends Fragment implements OnCheckedChangeListener {
	// Calendar grid adapter; it is replaced by a new instance each time the shown month changes in
	// setGridCellAdapterToDate.
	private GridCellAdapter adapter;
	Calendar c;
	private Calendar _calendar;
	// month and year are the month shown in the grid, with month 1-based and changed by the
	// prev/next buttons; m, y and d hold today's date captured at list init, and printMonth
	// compares against m and y to mark today.
	private int month, year, date, d, m, y;
	private static final String dateTemplate = "MMMM yyyy";
	private String TAG = "MyAuditionsFragment";
	View rootView;
	public static FrameLayout frame;
	Context context;
	TextView txttitle, txtnodata;
	ListView list_auditions;
	AuditionParse objAudition;
	// Index into adp.items of the tapped entry, read by AuditionDetailsFragment; it stays -1 until
	// an entry is tapped.
	int list_pos = -1;
	// sdf is the display format and sdf1 the server format; the details view parses with sdf1 and
	// reformats with sdf.
	SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
	SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
	Typeface typeface, typeface_1;
	MyAuditionAdapter adp;
	RadioGroup rd_group_filter;
	RadioButton rd_previous, rd_recent, rd_today;
	// Text for DisplayToast; the fetch thread writes it before posting message 0.
	String msg = "";
	ProgressDialog pd;
	ImageLoader imgLoader;
	float density;
	ImageView btnprev, btnnext, btnsearch, btncal;
	private GridView calendarView;
	TextView txtcurrent_month, txtsun, txtmon, txttues, txtwed, txtthu, txtfri, txtsat;
	RelativeLayout layout_my, layout_aaudition;
	ArrayList<Item> items;
	UserMaster objuser;
	// Selected calendar day with a 1-based month, set to today at list init and changed by tapping
	// a cell; the date filters and the grid highlight are built from these.
	private int s_month, s_year, s_date;
	SessionManager session;
	EmptyAlertDialog alert = new EmptyAlertDialog();
	// Keyed by zero-padded "yyyy-MM-dd" strings; getView colours a cell pink when its key is
	// present, and the map is published to Singleton by each GridCellAdapter.
	HashMap<String, Integer> eventsPerMonthMap = new HashMap<String, Integer>();
	// Which child fragment is shown: 0 for the list and 1 for the details; the back key handler
	// reads it.
	int FPosition = -1;
	// Keyword appended to every date filter, switched by the radio group; it starts as "SAVED",
	// which matches the label given to rd_recent.
	String saveOrCreated = "SAVED";


	// Inflates the frame layout, sets up the controls and the child list fragment, and installs
	// the back key handling on the root view.
	@Override public
	View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		rootView = inflater.inflate(R.layout.fragment_frame, container, false);

		// permitAll lifts the thread policy, so StrictMode does not flag disk or network access
		// made on the main thread.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}


		// A failure in initUIControls is replaced by a new exception carrying TAG, and only its
		// stack trace is printed; the root view is still returned, possibly only partly set up.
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

		// The root view must be focusable and hold focus in touch mode to receive key events;
		// without this onKey is not called for back.
		rootView.setFocusableInTouchMode(true);
		rootView.requestFocus();
		rootView.setOnKeyListener(new OnKeyListener() {


			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					// Every back press first selects the SAVED filter button, which fires
					// onCheckedChanged if the selection changes.
					rd_recent.setChecked(true);
					// From the list on tab 0, back sends a home intent, moves the task to the back
					// and ends the process; in every other case it shows a fresh list fragment
					// through selectItem(0).
					if (FPosition == 0) {
						// Back on the list of the first tab leaves the app
						if (HomeActivity.mTabHost.getCurrentTab() == 0) {
							Intent startMain = new Intent(Intent.ACTION_MAIN);
							startMain.addCategory(Intent.CATEGORY_HOME);
							startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
									| Intent.FLAG_ACTIVITY_CLEAR_TASK);
							MyAuditionsFragment.this.startActivity(startMain);
							getActivity().moveTaskToBack(false);
							android.os.Process.killProcess(android.os.Process.myPid());
							System.exit(0);
						}
						else {
							selectItem(0);
						}
					}
					else {
						selectItem(0);
					}
					// Returning true consumes the back press, so the activity does not also handle
					// it.
					return true;
				}
				return false;
			}
		});
		return rootView;
	}


	// Sets up shared resources (progress dialog, session user, image loader, fonts, screen
	// density) and the filter buttons, then shows the list fragment; the inner fragments rely on
	// these fields being set first.
	public
	void initUIControls() {
		context = getActivity();
		pd = new ProgressDialog(context);
		pd.setMessage("Loading..");
		pd.setCanceledOnTouchOutside(false);
		pd.setCancelable(false);
		session = new SessionManager(context);
		objuser = session.getUserDetails();
		imgLoader = new ImageLoader(context);
		// Clearing the cached list makes the first list fragment after this outer fragment is
		// created fetch from the server instead of reusing the Singleton copy.
		Singleton.GetInstance().getMyAuditionParse().list = null;
		typeface = Typeface.createFromAsset(context.getAssets(), "NirmalaS.ttf");
		typeface_1 = Typeface.createFromAsset(context.getAssets(), "NirmalaB.ttf");

		// Sizes below are in dp and multiplied by density to get pixels; for example 85 dp at
		// density 2.0 gives 170 px.
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		density = metrics.density;

		frame = (FrameLayout) rootView.findViewById(R.id.layout_frame);

		txttitle = (TextView) rootView.findViewById(R.id.txttitle);
		rd_group_filter = (RadioGroup) rootView.findViewById(R.id.rd_filter);
		rd_recent = (RadioButton) rootView.findViewById(R.id.rd_recent);
		rd_today = (RadioButton) rootView.findViewById(R.id.rd_today);
		rd_previous = (RadioButton) rootView.findViewById(R.id.rd_previous);
		layout_aaudition = (RelativeLayout) rootView.findViewById(R.id.layout_auditions);

		txttitle.setTypeface(typeface, Typeface.BOLD);
		rd_previous.setTypeface(typeface, Typeface.BOLD);
		rd_recent.setTypeface(typeface, Typeface.BOLD);
		rd_today.setTypeface(typeface, Typeface.BOLD);

		rd_recent.getLayoutParams().width = (int) (85 * density);
		rd_today.getLayoutParams().width = (int) (85 * density);
		rd_previous.getLayoutParams().width = (int) (85 * density);
		layout_aaudition.getLayoutParams().height = (int) (132 * density);

		rd_group_filter.setOnCheckedChangeListener(this);
		txttitle.setText("MY AUDITIONS");
		// The today button is hidden, so only two filter buttons show; onCheckedChanged maps
		// rd_recent to SAVED and rd_previous to CREATED, matching the labels set next.
		rd_today.setVisibility(View.GONE);

		rd_previous.setText("CREATED");
		rd_recent.setText("SAVED");

		// Must run after frame and rd_group_filter are bound, since selectItem uses both.
		selectItem(0);
	}


	// Sets saveOrCreated and filters the list twice, first by the keyword alone and then by the
	// selected date joined with the keyword, then redraws the calendar; if adp is still null
	// nothing changes, not even saveOrCreated.
	@Override public
	void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
			case R.id.rd_recent:
				if (adp != null) {
					saveOrCreated = "SAVED";
					adp.getFilter().filter(saveOrCreated);
					adp.getFilter().filter(s_year + "-" + Global.pad(s_month) + "-" + Global.pad(s_date) + saveOrCreated);
					adapter.notifyDataSetChanged();
				}
				break;
			case R.id.rd_previous:
				if (adp != null) {
					saveOrCreated = "CREATED";
					adp.getFilter().filter(saveOrCreated);
					adp.getFilter().filter(s_year + "-" + Global.pad(s_month) + "-" + Global.pad(s_date) + saveOrCreated);
					adapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
		}
	}


	// Replaces the child frame with a new fragment instance on each call and pushes the change on
	// the child back stack; any position other than 0 or 1 commits an empty transaction.
	public
	void selectItem(int position) {

		FragmentTransaction ft = getChildFragmentManager().beginTransaction();

		switch (position) {
			case 0:
				FPosition = 0;
				rd_group_filter.setEnabled(true);
				ft.replace(frame.getId(), new AllAuditionsFragment()).addToBackStack(null);
				break;
			case 1:
				FPosition = 1;
				rd_group_filter.setEnabled(false);
				ft.replace(frame.getId(), new AuditionDetailsFragment()).addToBackStack(null);
				break;
			default:
				break;
		}
		// commitAllowingStateLoss does not throw if the fragment's state has already been saved,
		// unlike commit.
		ft.commitAllowingStateLoss();
	}


	// Non-static inner fragment for the calendar and grouped list; it uses the outer fragment's
	// fields and methods directly.
	public
	class AllAuditionsFragment extends Fragment implements OnItemClickListener, OnClickListener,
	TextWatcher {
		View rootView;
		Context context;
		private String TAG = "AllAuditionsFragment";
		EditText edit_search;
		ImageView btncancel;
		RelativeLayout layout_search, layout_button;


		@Override public
		void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		}


		@Override public
		View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// Inflate the layout for this fragment
			rootView = inflater.inflate(R.layout.fragment_my_auditions, container, false);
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
			return rootView;
		}


		public
		void initUIControls() {
			// Binds the list layout views, resets the calendar to today and loads the list from
			// the cache or the server.
			context = getActivity();
			// This reassigns the outer txttitle to the title inside the list layout.
			txttitle = (TextView) rootView.findViewById(R.id.txttitle);
			list_auditions = (ListView) rootView.findViewById(R.id.list_auditions);
			btnprev = (ImageView) rootView.findViewById(R.id.btnprev_month);
			btnnext = (ImageView) rootView.findViewById(R.id.btnnext_month);
			btnsearch = (ImageView) rootView.findViewById(R.id.btnsearch);
			btncal = (ImageView) rootView.findViewById(R.id.btncal);
			calendarView = (GridView) rootView.findViewById(R.id.calendar);
			txtcurrent_month = (TextView) rootView.findViewById(R.id.currentMonth);
			txtsun = (TextView) rootView.findViewById(R.id.txtsun);
			txtmon = (TextView) rootView.findViewById(R.id.txtmon);
			txttues = (TextView) rootView.findViewById(R.id.txttues);
			txtwed = (TextView) rootView.findViewById(R.id.txtwed);
			txtthu = (TextView) rootView.findViewById(R.id.txtthu);
			txtfri = (TextView) rootView.findViewById(R.id.txtfri);
			txtsat = (TextView) rootView.findViewById(R.id.txtsat);
			txtnodata = (TextView) rootView.findViewById(R.id.txtnodata);
			layout_my = (RelativeLayout) rootView.findViewById(R.id.layout_myaudition);
			layout_search = (RelativeLayout) rootView.findViewById(R.id.layout_search);
			layout_button = (RelativeLayout) rootView.findViewById(R.id.layout_buttons);
			edit_search = (EditText) rootView.findViewById(R.id.edit_search);
			btncancel = (ImageView) rootView.findViewById(R.id.btncancel);

			btnprev.setOnClickListener(this);
			btnnext.setOnClickListener(this);
			btncal.setOnClickListener(this);
			btnsearch.setOnClickListener(this);
			btncancel.setOnClickListener(this);

			list_auditions.setOnItemClickListener(this);
			edit_search.addTextChangedListener(this);

			txttitle.setTypeface(typeface, Typeface.BOLD);
			txtcurrent_month.setTypeface(typeface, Typeface.BOLD);
			txtsun.setTypeface(typeface, Typeface.BOLD);
			txtmon.setTypeface(typeface, Typeface.BOLD);
			txttues.setTypeface(typeface, Typeface.BOLD);
			txtwed.setTypeface(typeface, Typeface.BOLD);
			txtthu.setTypeface(typeface, Typeface.BOLD);
			txtfri.setTypeface(typeface, Typeface.BOLD);
			txtsat.setTypeface(typeface, Typeface.BOLD);
			txtnodata.setTypeface(typeface, Typeface.BOLD);
			edit_search.setTypeface(typeface, Typeface.BOLD);

			// The shown month and the selected day both reset to today each time a list fragment
			// is created, so returning from the details opens on today.
			c = Calendar.getInstance();
			_calendar = Calendar.getInstance(Locale.getDefault());
			Singleton.GetInstance().set_calendar(_calendar);
			m = month = _calendar.get(Calendar.MONTH) + 1;
			y = year = _calendar.get(Calendar.YEAR);
			d = date = _calendar.get(Calendar.DATE);
			s_month = _calendar.get(Calendar.MONTH) + 1;
			s_year = _calendar.get(Calendar.YEAR);
			s_date = _calendar.get(Calendar.DATE);

			String current_month = DateFormat.format(dateTemplate, _calendar.getTime()).toString();
			txtcurrent_month.setText(current_month.toUpperCase());

			// d, m and y are passed in, but the constructor builds cells only from the month and
			// year.
			adapter = new GridCellAdapter(context, R.id.calendar_day_gridcell, d, m, y);
			Singleton.GetInstance().setDateadapter(adapter);

			// set an adapter to grid view
			adapter.notifyDataSetChanged();
			calendarView.setAdapter(adapter);

			calendarView.getLayoutParams().height = (int) (240 * density);
			layout_my.getLayoutParams().height = (int) (120 * density);


			/* parse objects from Singleton */
			if (Singleton.GetInstance().getMyAuditionParse().list != null) {
				objAudition = Singleton.GetInstance().getMyAuditionParse();
				mainHandler.sendMessage(mainHandler.obtainMessage(1));
			}
			else {
				getMyAuditions();
			}
		}


		/**
		 * Handles search, month navigation and cancel; the search bar only opens once a list
		 * adapter exists.
		 */
		@Override public
		void onClick(View v) {
			switch (v.getId()) {
				case R.id.btnsearch:
					if (adp != null) {
						adp.isTitle = true;
						layout_button.setVisibility(View.GONE);
						layout_search.setVisibility(View.VISIBLE);
					}
					break;
				// January wraps to December of the previous year, for example 1/2024 becomes
				// 12/2023; other months step back by one.
				case R.id.btnprev_month:
					if (month <= 1) {
						month = 12;
						year--;
					}
					else {
						month--;
					}

					// The grid is rebuilt for the new month, but the list filter joins that month
					// with the previously selected day number, and s_month and s_year stay
					// unchanged.
					setGridCellAdapterToDate(-1, month, year);
					if (adp != null) {
						adp.getFilter().filter(year + "-" + Global.pad(month) + "-" + Global.pad(s_date) + saveOrCreated);
					}
					// adapter now refers to the instance just created by setGridCellAdapterToDate.
					adapter.notifyDataSetChanged();
					break;

				case R.id.btnnext_month:
					// December (12) wraps to January of the next year; other months step forward
					// by one.
					if (month > 11) {
						month = 1;
						year++;
					}
					else {
						month++;
					}
					setGridCellAdapterToDate(-1, month, year);
					if (adp != null) {
						adp.getFilter().filter(year + "-" + Global.pad(month) + "-" + Global.pad(s_date) + saveOrCreated);
					}
					adapter.notifyDataSetChanged();
					break;

				// With an empty search field, cancel closes the search bar and restores the
				// buttons; with text, it only clears the text and resets the filter.
				case R.id.btncancel:
					if (TextUtils.isEmpty(edit_search.getText().toString())) {
						if (adp != null) {
							adp.isTitle = false;
							layout_search.setVisibility(View.GONE);
							layout_button.setVisibility(View.VISIBLE);
						}
					}

					else {
						edit_search.setText("");
						// An explicit empty filter is needed here because onTextChanged ignores
						// empty text, so clearing the field alone would leave the old search
						// results.
						adp.getFilter().filter("");
					}
					break;

				default:
					break;
			}
		}


		/**
		 * Positions index adp.items; section headers are refused with a toast, and an entry's
		 * position is stored in list_pos before the details fragment reads it.
		 */
		@Override public
		void onItemClick(AdapterView<?> lv, View v, int position, long id) {
			if (!adp.items.get(position).isSection()) {
				list_pos = position;
				selectItem(1);
			}
			else {
				Toast.makeText(context, "Not clickable", Toast.LENGTH_SHORT).show();
			}
		}


		@Override
		public
		void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}


		/**
		 * Only non-empty text is filtered, so deleting the last character leaves the previous
		 * results until cancel is pressed.
		 */
		@Override public
		void onTextChanged(CharSequence s, int start, int before, int count) {
			String search = edit_search.getText().toString();
			if (!TextUtils.isEmpty(search)) {
				if (adp != null) {
					adp.getFilter().filter(search);
				}
			}
		}


		@Override
		public
		void afterTextChanged(Editable s) {
		}
	}


	// Builds a fresh grid adapter for the given 1-based month and year and updates the header from
	// _calendar set to day 1 of that month; Calendar months are 0-based, hence month - 1, so month
	// 3 of 2024 shows "MARCH 2024" in an English locale.
	private
	void setGridCellAdapterToDate(int date, int month, int year) {
		adapter = new GridCellAdapter(context, R.id.calendar_day_gridcell, date, month, year);

		_calendar.set(year, month - 1, 1);
		String current_month = DateFormat.format(dateTemplate, _calendar.getTime()).toString();
		txtcurrent_month.setText(current_month.toUpperCase());
		adapter.notifyDataSetChanged();
		calendarView.setAdapter(adapter);
	}


	// Created with the no-argument Handler constructor while the fragment is built on the main
	// thread, so it binds to that thread's looper; the fetch thread posts 0 for an error and 1 for
	// a loaded list.
	@SuppressLint("HandlerLeak") private Handler mainHandler = new Handler() {
		@Override
		public
		void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					DisplayToast();
					break;
				case 1:
					pd.dismiss();
					String title = "";
					items = new ArrayList<Item>();

					// Group the auditions under a section per date
					for (int i = 0; i < objAudition.list.size(); i++) {
						if (!TextUtils.isEmpty(title)) {
							if (title.equalsIgnoreCase(objAudition.list.get(i).date)) {
								items.add(new EntryItem(objAudition.list.get(i).title, objAudition.list.get(i).time,
									objAudition.list.get(i).time_ext, objAudition.list.get(i)));
							}
							else {
								title = objAudition.list.get(i).date;
								items.add(new SectionItem(title));
								items.add(new EntryItem(objAudition.list.get(i).title,
									objAudition.list.get(i).time,
									objAudition.list.get(i).time_ext, objAudition.list.get(i)));
							}
						}
						else {
							title = objAudition.list.get(i).date;
							items.add(new SectionItem(title));
							items.add(new EntryItem(objAudition.list.get(i).title, objAudition.list.get(i).time,
								objAudition.list.get(i).time_ext,
								objAudition.list.get(i)));
						}
					}

					// Set the adapter for the ListView
					if (items.size() > 0) {
						adp = new MyAuditionAdapter(context, items, txtnodata);
						list_auditions.setAdapter(adp);
						Utility.setListViewHeight(list_auditions);
						txtnodata.setVisibility(View.GONE);
					}
					else {
						txtnodata.setVisibility(View.VISIBLE);
					}
					// Applies the current keyword and the selected day (today on first load), so
					// the list opens filtered to that day.
					if (adp != null) {
						adp.getFilter().filter(saveOrCreated);
						adp.getFilter().filter(s_year + "-" + Global.pad(s_month) + "-" + Global.pad(s_date) + saveOrCreated);
						adapter.notifyDataSetChanged();
					}


					break;
				default:
					break;
			}
		}


		// Dismisses the progress dialog and shows msg as a long toast.
		public
		void DisplayToast() {
			pd.dismiss();
			Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
		}
	};


	// Shows the progress dialog and runs the request on a new thread, sending the api name and the
	// session user's id as GET parameters and reading the JSON reply with Gson.
	public
	void getMyAuditions() {
		pd.show();
		new Thread(new Runnable() {
			@Override
			public
			void run() {

				try {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("api", "myAudition"));
					params.add(new BasicNameValuePair("uid", objuser.user_id));
					InputStream inputStream = new GSONParser().makeHttpRequest("http://audition.example/audition/api.php",
							"GET", params);
					Gson gson = new Gson();
					Reader reader = new InputStreamReader(inputStream);
					AuditionParse response = gson.fromJson(reader, AuditionParse.class);
					reader.close();
					// On success the response is kept in objAudition and in Singleton for later
					// list fragments; otherwise the status of the first list entry becomes the
					// toast text.
					if (response.success == 1) {
						objAudition = response;
						Singleton.GetInstance().setMyAuditionParse(objAudition);
						mainHandler.sendMessage(mainHandler.obtainMessage(1));
					}
					else {
						pd.dismiss();
						msg = response.list.get(0).status;
						mainHandler.sendMessage(mainHandler.obtainMessage(0));
					}

				}
				catch (Exception e) {
					Log.i(TAG + " exceuting login service", e.getMessage() + " ");
					e.printStackTrace();
					msg = Global.REQUEST_FAILED;
					mainHandler.sendMessage(mainHandler.obtainMessage(0));
				}
			}

		}).start();
	}

	// Non-static inner fragment that shows the fields of the entry at list_pos.
	public
	class AuditionDetailsFragment extends Fragment implements OnItemClickListener {
		View rootView;
		Context context;
		TextView txt_title, txt_details, txt_venue, txtdetails, txt_time, txtrequ, txt_date, txt_role, txtaudition_for, txtage,
		txtapp_for,
		age, audition_for, app_for, txtcontact, txtcontact_name, txtcontact_number;
		private String TAG = "AuditionDetailsFragment";
		TextView btnsave_my_auditions;
		ImageView img_thumb;


		@Override public
		void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		}


		@Override public
		View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// Inflate the layout for this fragment
			rootView = inflater.inflate(R.layout.fragment_audition_details, container, false);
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
			return rootView;
		}


		public
		void initUIControls() {
			context = getActivity();
			img_thumb = (ImageView) rootView.findViewById(R.id.img_thumb);
			btnsave_my_auditions = (TextView) rootView.findViewById(R.id.txtsave_my_audition);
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
			txtapp_for.setTypeface(typeface);
			audition_for.setTypeface(typeface);
			age.setTypeface(typeface);
			app_for.setTypeface(typeface);
			txtdetails.setTypeface(typeface, Typeface.BOLD);
			txt_details.setTypeface(typeface);
			txtcontact.setTypeface(typeface, Typeface.BOLD);
			txtcontact_name.setTypeface(typeface);
			txtcontact_number.setTypeface(typeface);

			// The save button is hidden in this view.
			btnsave_my_auditions.setVisibility(View.GONE);


			// Precondition: list_pos indexes an EntryItem in adp.items; a section there would make
			// this cast fail, which the list's onItemClick guards against.
			EntryItem ei = (EntryItem) adp.items.get(list_pos);
			AuditionMaster _audition = ei.audition;
			txt_title.setText(_audition.title.toUpperCase());
			txt_role.setText("ROLE: " + _audition.audition_for.toUpperCase());
			txt_venue.setText("VENUE: " + _audition.venue.toUpperCase());
			txt_time.setText(_audition.time.toUpperCase());

			// The server date "yyyy-MM-dd" is shown as "dd-MM-yyyy", for example "2024-03-05"
			// becomes "05-03-2024"; if parsing fails the date text keeps its layout value.
			try {
				Date d = sdf1.parse(_audition.date);
				txt_date.setText(sdf.format(d));
			}
			catch (ParseException e) {
				e.printStackTrace();
			}

			txt_details.setText(_audition.details);
			txtcontact_name.setText(_audition.contact_name);
			txtcontact_number.setText(_audition.contact_number);

			audition_for.setText(_audition.audition_for.toUpperCase());
			age.setText(_audition.age.toUpperCase());
			app_for.setText(_audition.applied_for.toUpperCase());

			// The thumbnail address is a fixed base path joined with the audition's image name,
			// loaded into img_thumb by ImageLoader.
			imgLoader.DisplayImage("http://audition.example/audition/thumbs/" + _audition.image, img_thumb);


		}


		/**
		 * Stores the tapped position and opens a new details fragment for it.
		 */
		@Override
		public
		void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			list_pos = position;
			selectItem(1);
		}
	}


	// Builds the calendar cells as strings "day-COLOR-MonthName-year", for example
	// "5-WHITE-March-2024"; getView splits each cell on "-" to get its text, colour, tag and
	// highlight.
	public
	class GridCellAdapter extends BaseAdapter {

		private static final String tag = "GridCellAdapter";
		private final Context _context;
		private final List<String> list;
		List<String> listFullDatemonth;
		private final String[] weekdays = new String[]{
			"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"
		};
		private final String[] months = {
			"January", "February", "March", "April", "May", "June", "July", "August", "September", "October",
			"November", "December"
		};
		/**
		 * February is listed with 28 days; printMonth adds the leap day.
		 */
		private final int[] daysOfMonth = {
			31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31
		};

		private int daysInMonth;
		private int currentDayOfMonth;
		private int currentWeekDay;
		private TextView num_events_per_day;
		private Button gridcell;
		private final SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);


		/**
		 * Records today's day of month and weekday, fills the cell list for the 1-based month and
		 * year, then publishes the outer eventsPerMonthMap to Singleton.
		 */
		public
		GridCellAdapter(Context context, int textViewResourceId, int date, int month, int year) {
			super();
			_context = context;
			this.list = new ArrayList<String>();
			listFullDatemonth = new ArrayList<String>();
			Log.d(tag, "==> Passed in Date FOR Month: " + month + " Year: " + year);

			// Print Month
			Calendar calendar = Calendar.getInstance();
			setCurrentDayOfMonth(calendar.get(Calendar.DAY_OF_MONTH));
			setCurrentWeekDay(calendar.get(Calendar.DAY_OF_WEEK));
			printMonth(month, year);
			Singleton.GetInstance().setEventsPerMonthMap(eventsPerMonthMap);

		}


		/**
		 * Takes a 0-based month index.
		 */
		private
		String getMonthAsString(int i) {
			return months[i];
		}


		private
		String getWeekDayAsString(int i) {
			return weekdays[i];
		}


		private
		int getNumberOfDaysOfMonth(int i) {
			return daysOfMonth[i];
		}


		public
		String getItem(int position) {
			return list.get(position);
		}


		public
		int getCount() {
			return list.size();
		}


		/**
		 * Fills the cell list for the given month, padded with days of the
		 * neighbouring months.
		 */
		private
		void printMonth(int mm, int yy) {
			Log.d(tag, "==> printMonth: mm: " + mm + " yy: " + yy);
			int trailingSpaces = 0;
			int daysInPrevMonth = 0;
			int prevMonth = 0;
			int prevYear = 0;
			int nextMonth = 0;
			int nextYear = 0;

			// mm is 1-based; currentMonth is 0-based for the arrays and GregorianCalendar.
			int currentMonth = mm - 1;
			String currentMonthName = getMonthAsString(currentMonth);
			daysInMonth = getNumberOfDaysOfMonth(currentMonth);

			Log.d(tag, "Current Month:  " + currentMonthName + " having " + daysInMonth + " days.");

			GregorianCalendar cal = new GregorianCalendar(yy, currentMonth, 1);
			Log.d(tag, "Gregorian Calendar:= " + cal.getTime().toString());

			// December's previous month is November of the same year and its next is January of yy
			// + 1; January's previous is December of yy - 1; any other month has both neighbours
			// in yy.
			if (currentMonth == 11) {
				prevMonth = currentMonth - 1;
				daysInPrevMonth = getNumberOfDaysOfMonth(prevMonth);
				nextMonth = 0;
				prevYear = yy;
				nextYear = yy + 1;
				Log.d(tag, "*->PrevYear: " + prevYear + " PrevMonth:" + prevMonth + " NextMonth: " + nextMonth
						+ " NextYear: " + nextYear);
			}
			else if (currentMonth == 0) {
				prevMonth = 11;
				prevYear = yy - 1;
				nextYear = yy;
				daysInPrevMonth = getNumberOfDaysOfMonth(prevMonth);
				nextMonth = 1;
				Log.d(tag, "**--> PrevYear: " + prevYear + " PrevMonth:" + prevMonth + " NextMonth: " + nextMonth
						+ " NextYear: " + nextYear);
			}
			else {
				prevMonth = currentMonth - 1;
				nextMonth = currentMonth + 1;
				nextYear = yy;
				prevYear = yy;
				daysInPrevMonth = getNumberOfDaysOfMonth(prevMonth);
				Log.d(tag, "***---> PrevYear: " + prevYear + " PrevMonth:" + prevMonth + " NextMonth: " + nextMonth
						+ " NextYear: " + nextYear);
			}

			// DAY_OF_WEEK runs 1 (Sunday) to 7, so subtracting 1 gives the number of padding cells
			// before day 1 and puts it under its weekday column; a month starting on Wednesday
			// gets 3.
			int currentWeekDay = cal.get(Calendar.DAY_OF_WEEK) - 1;
			trailingSpaces = currentWeekDay;

			Log.d(tag, "Week Day:" + currentWeekDay + " is " + getWeekDayAsString(currentWeekDay));
			Log.d(tag, "No. Trailing space to Add: " + trailingSpaces);
			Log.d(tag, "No. of Days in Previous Month: " + daysInPrevMonth);

			// In a leap year February gets 29 days, and March takes its padding from 29; for March
			// 2024, which starts on Friday, 5 cells show February 25 to 29, since 29 - 5 + 1 = 25.
			if (cal.isLeapYear(cal.get(Calendar.YEAR))) {
				if (mm == 2) {
					++daysInMonth;
				}
				else if (mm == 3) {
					++daysInPrevMonth;
				}
			}

			// Trailing Month days
			for (int i = 0; i < trailingSpaces; i++) {
				Log.d(tag, "PREV MONTH:= " + prevMonth + " => " + getMonthAsString(prevMonth) + " "
						+ String.valueOf((daysInPrevMonth - trailingSpaces + 1) + i));

				list.add(String
					.valueOf((daysInPrevMonth - trailingSpaces + 1) + i) + "-GREY" + "-"
						+ getMonthAsString(prevMonth) + "-" + prevYear);

			}

			// Current Month Days
			for (int i = 1; i <= daysInMonth; i++) {
				Log.d(currentMonthName, String.valueOf(i) + " " + getMonthAsString(currentMonth) + " " + yy);
				// The cell is BLUE only for today's day in the month and year captured as m and y
				// at list init.
				if (i == getCurrentDayOfMonth() && mm == m && yy == y) {
					list.add(String.valueOf(i) + "-BLUE" + "-" + getMonthAsString(currentMonth) + "-" + yy);
				}
				else {
					list.add(String.valueOf(i) + "-WHITE" + "-" + getMonthAsString(currentMonth) + "-" + yy);
				}
			}

			// Leading Month days
			for (int i = 0; i < list.size() % 7; i++) {
				Log.d(tag, "NEXT MONTH:= " + getMonthAsString(nextMonth));
				list.add(String.valueOf(i + 1) + "-GREY" + "-" + getMonthAsString(nextMonth) + "-" + nextYear);
			}
		}


		/**
		 * Matches a full month name ignoring case and returns it 1-based; an unknown name returns
		 * 0.
		 */
		public
		int getMonth(String cmonth) {
			int m = 0;
			for (int i = 0; i < months.length; i++) {

				if (cmonth.equalsIgnoreCase(months[i])) {
					m = i + 1;
					break;
				}
			}

			return m;
		}


		/**
		 * Returns a new empty map.
		 */
		private
		HashMap<String, Integer> findNumberOfEventsPerMonth(int year, int month) {
			HashMap<String, Integer> map = new HashMap<String, Integer>();

			return map;
		}


		@Override
		public
		long getItemId(int position) {
			return position;
		}


		/**
		 * Reuses convertView when given and attaches a new click listener on every call, since
		 * recycled rows can belong to other cells.
		 */
		@Override public
		View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;

			if (row == null) {
				LayoutInflater inflater = (LayoutInflater) _context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflater.inflate(R.layout.screen_gridcell, parent, false);
			}

			gridcell = (Button) row.findViewById(R.id.calendar_day_gridcell);
			num_events_per_day = (TextView) row.findViewById(R.id.num_events_per_day);
			gridcell.setTypeface(typeface);
			final ImageView imgbg = (ImageView) row.findViewById(R.id.imgbg);
			gridcell.setOnClickListener(new OnClickListener() {
				@Override
				public
				void onClick(View v) {
					// The tag "day-MonthName-year" parses with "dd-MMM-yyyy" in English, because
					// SimpleDateFormat accepts full month names when parsing; "5-March-2024"
					// becomes 5 March 2024.
					String date_month_year = (String) v.getTag();

					try {
						Date parsedDate = dateFormatter.parse(date_month_year);
						Log.d(tag, "Parsed Date: " + parsedDate.toString());

						Calendar _cal = Calendar.getInstance();
						_cal.setTime(parsedDate);

						// Tapping a grey cell selects that day in the neighbouring month without
						// changing the shown month.
						s_date = _cal.get(Calendar.DATE);
						s_month = _cal.get(Calendar.MONTH) + 1;
						s_year = _cal.get(Calendar.YEAR);

						if (adp != null) {
							adp.getFilter().filter(s_year + "-" + Global.pad(s_month) + "-" + Global.pad(s_date) + saveOrCreated);
						}
					}
					catch (ParseException e) {
						e.printStackTrace();
					}
					// Redraws the grid so the selection highlight moves to the tapped cell.
					notifyDataSetChanged();
				}
			});

			/* Check day */
			Log.d(tag, "Current Day: " + getCurrentDayOfMonth());
			// Fields are day, colour, month name and year, in that order.
			String[] day_color = list.get(position).split("-");
			String theday = day_color[0];
			String themonth = day_color[2];
			String theyear = day_color[3];

			gridcell.setText(theday);// set calendar days
			gridcell.setTag(theday + "-" + themonth + "-" + theyear);
			Log.d(tag, "Setting GridCell " + theday + "-" + themonth + "-" + theyear);

			// Later checks override earlier ones: the colour sets the base text colour, the
			// selected-day check turns it black with a background, and an event-map hit turns it
			// pink with a different background.
			if (day_color[1].equals("GREY")) {
				gridcell.setTextColor(getResources().getColor(R.color.grey));
			}
			if (day_color[1].equals("WHITE")) {
				gridcell.setTextColor(getResources().getColor(R.color.white));
			}
			if (day_color[1].equals("BLUE")) {
				gridcell.setTextColor(getResources().getColor(R.color.colorPrimary));
				imgbg.setVisibility(View.VISIBLE);
				imgbg.setImageResource(R.drawable.cell_bg);
			}
			else {
				// Rows are recycled, so non-BLUE cells clear the star and hide the background left
				// by an earlier cell.
				num_events_per_day.setText("");
				imgbg.setVisibility(View.GONE);
			}

			if (s_year == Integer.parseInt(theyear) && s_month == getMonth(themonth) && s_date == Integer.parseInt(theday)) {
				gridcell.setTextColor(getResources().getColor(R.color.black));
				imgbg.setVisibility(View.VISIBLE);
				imgbg.setImageResource(R.drawable.cell_bg);
			}

			// The key is built from a zero-padded day and month, so day "5" of "March" 2024 looks
			// up "2024-03-05"; the star appears only when that day is also the selected one.
			if ((!eventsPerMonthMap.isEmpty()) && (eventsPerMonthMap != null)) {
				String ddd, mmm;
				if (Integer.parseInt(theday) < 10) {
					ddd = "0" + theday;
				}
				else {
					ddd = "" + theday;
				}
				if (getMonth(themonth) < 10) {
					mmm = "0" + getMonth(themonth);
				}
				else {
					mmm = "" + getMonth(themonth);
				}

				if (eventsPerMonthMap.containsKey(theyear + "-" + (mmm) + "-" + ddd)) {
					gridcell.setTextColor(getResources().getColor(R.color.pink));
					imgbg.setVisibility(View.VISIBLE);
					imgbg.setImageResource(R.drawable.cell_bg1);
					if (s_year == Integer.parseInt(theyear) && s_month == getMonth(themonth)
							&& s_date == Integer.parseInt(theday)) {
						num_events_per_day.setText("*");
					}
				}
			}

			return row;
		}


		/**
		 * Day of month captured when the adapter was built; printMonth uses it to mark today.
		 */
		public
		int getCurrentDayOfMonth() {
			return currentDayOfMonth;
		}


		private
		void setCurrentDayOfMonth(int currentDayOfMonth) {
			this.currentDayOfMonth = currentDayOfMonth;
		}


		public
		void setCurrentWeekDay(int currentWeekDay) {
			this.currentWeekDay = currentWeekDay;
		}


		public
		int getCurrentWeekDay() {
			return currentWeekDay;
		}
	}
}
