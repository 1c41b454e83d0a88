/*
 * Builds the rows of a settings menu from a list of SettingMaster entries, each showing the
 * entry's icon and bold menu text. Sizes are set in pixels from the screen density, and only the
 * row at position 1 shows its toggle.
 */
package com.renlenia.audition.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.renlenia.audition.R;
import com.renlenia.audition.model.SettingMaster;

import java.util.ArrayList;

@SuppressLint("ViewHolder")
public class SettingsAdapter extends BaseAdapter {
	/**
	 * Pixels per density-independent pixel, used to size the icon and toggle.
	 */
	float density;
	Context context;
	LayoutInflater inflater;
	ArrayList<SettingMaster> objlist;
	Typeface typeface, typeface_1;

	public SettingsAdapter(Context c, ArrayList<SettingMaster> objlist) {
		this.context = c;
		this.objlist = objlist;
		density = context.getResources().getDisplayMetrics().density;
		typeface = Typeface.createFromAsset(context.getAssets(),
				"NirmalaS.ttf");
		typeface_1 = Typeface.createFromAsset(context.getAssets(),
				"NirmalaB.ttf");
	}

	private static class ViewHolder {
		ImageView icon;
		TextView menu;
		ToggleButton toggle_not;
	}

	@Override
	public int getCount() {

		return objlist.size();
	}

	@Override
	public Object getItem(int position) {

		// Always null with id 0, so callers must look rows up in objlist by position.
		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		final ViewHolder holder;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A fresh row is inflated each call and convertView is ignored; attachToRoot false lets
		// the list attach it.
		v = inflater.inflate(R.layout.setting_menu_layout,
				parent, false);

		// Passing false leaves the list free to intercept touches, e.g. for scrolling.
		parent.requestDisallowInterceptTouchEvent(false);

		holder = new ViewHolder();

		holder.icon = (ImageView) v.findViewById(R.id.icon);
		holder.menu = (TextView) v.findViewById(R.id.txtmenu);
		holder.toggle_not = (ToggleButton) v.findViewById(R.id.toggle_not);

		holder.menu.setTypeface(typeface, Typeface.BOLD);
		holder.menu.setText(objlist.get(position).menu);

		// Icon is 40 by 40 dp: at density 2.0 that is 80 by 80 pixels.
		holder.icon.getLayoutParams().height = (int) (40.0f * density);
		holder.icon.getLayoutParams().width = (int) (40.0f * density);

		// Toggle is 60 dp wide and 25 dp high, converted the same way.
		holder.toggle_not.getLayoutParams().height = (int) (25.0f * density);
		holder.toggle_not.getLayoutParams().width = (int) (60.0f * density);

		holder.icon.setImageResource(objlist.get(position).icon);

		if (position == 1) {
			holder.toggle_not.setVisibility(View.VISIBLE);

		} else {
			// INVISIBLE rather than GONE keeps the toggle's space, so every row's layout lines up.
			holder.toggle_not.setVisibility(View.INVISIBLE);

		}

		return v;

	}

}
