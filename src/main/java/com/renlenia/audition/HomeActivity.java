package com.renlenia.audition;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renlenia.audition.adapter.CityAdapter;
import com.renlenia.audition.common.Global;
import com.renlenia.audition.common.Singleton;
import com.renlenia.audition.fragments.AuditionFragment;
import com.renlenia.audition.fragments.CreateAuditionFragment;
import com.renlenia.audition.fragments.MyAuditionsFragment;
import com.renlenia.audition.fragments.SettingsFragment;
import com.renlenia.audition.model.AuditionMaster;

import java.util.LinkedHashSet;
import java.util.List;

public class HomeActivity extends AppCompatActivity
{
	private static final int MENU_SEARCH = 1, MENU_FILTER = 2;

	public static FragmentTabHost mTabHost;
	Typeface typeface;
	String age, city;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// no saved fragments: the framework can't make the tabs' inner fragments anew, so each tab starts afresh
		super.onCreate(null);
		setContentView(R.layout.activity_home);
		typeface = Typeface.createFromAsset(getAssets(), "NirmalaS.ttf");
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		mTabHost = (FragmentTabHost) findViewById(R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		mTabHost.addTab(mTabHost.newTabSpec("tab1").setIndicator(getTabIndicator("AUDITIONS")), AuditionFragment.class, null);
		mTabHost.addTab(mTabHost.newTabSpec("tab2").setIndicator(getTabIndicator("MY AUDITIONS")), MyAuditionsFragment.class, null);
		mTabHost.addTab(mTabHost.newTabSpec("tab3").setIndicator(getTabIndicator("CREATE")), CreateAuditionFragment.class, null);
		mTabHost.addTab(mTabHost.newTabSpec("tab4").setIndicator(getTabIndicator("SETTINGS")), SettingsFragment.class, null);
	}

	private View getTabIndicator(String title) {
		View view = LayoutInflater.from(this).inflate(R.layout.tab_layout, null);
		TextView main = (TextView) view.findViewById(R.id.txtmaintitle);
		main.setTypeface(typeface);
		main.setText(title);
		view.findViewById(R.id.txtsubtitle).setVisibility(View.GONE);
		return view;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_SEARCH, 0, "Search").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		menu.add(0, MENU_FILTER, 0, "Filter").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_SEARCH:
			startActivity(new Intent(this, SearchActivity.class));
			return true;
		case MENU_FILTER:
			showFilterDialog();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Age, gender and a city among the venues of the loaded auditions; each left unset is not
	 * filtered on.
	 */
	public void showFilterDialog() {
		final Context context = this;
		age = "";
		city = "";
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_filter, null);
		final TextView tvSelectAge = (TextView) view.findViewById(R.id.tvSelectAge);
		final TextView txtcity = (TextView) view.findViewById(R.id.txtcity);
		final RadioGroup rg_gender = (RadioGroup) view.findViewById(R.id.rg_gender);
		ListView list_city = (ListView) view.findViewById(R.id.list_city);

		LinkedHashSet<String> venues = new LinkedHashSet<String>();
		List<AuditionMaster> loaded = Singleton.GetInstance().getAllAuditionParse().list;
		if (loaded != null)
			for (AuditionMaster audition : loaded)
				venues.add(audition.venue);
		final CityAdapter adapter = new CityAdapter(context, venues.toArray(new String[0]));
		list_city.setAdapter(adapter);
		list_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				city = adapter.getItem(position);
				txtcity.setText("City: " + city);
			}
		});
		tvSelectAge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(context).setTitle("Select Age Option")
						.setItems(Global.AGES, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								age = Global.AGES[which];
								tvSelectAge.setText(age);
							}
						}).show();
			}
		});

		new AlertDialog.Builder(context).setTitle("Filter").setView(view)
				.setNegativeButton("Cancel", null)
				.setPositiveButton("Apply", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						int checked = rg_gender.getCheckedRadioButtonId();
						String gender = checked == R.id.rd_male ? "0" : checked == R.id.rd_female ? "1" : "";
						startActivity(new Intent(context, FilterResultActivity.class)
								.putExtra("age", age).putExtra("gender", gender).putExtra("city", city));
					}
				}).show();
	}
}
