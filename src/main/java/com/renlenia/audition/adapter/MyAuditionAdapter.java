/*
 * Shows a list of auditions grouped under date headings and narrows it by a text constraint.
 * Heading rows carry a yyyy-MM-dd title, and entry rows show an audition's title and times. The
 * constructor stores the given list in two static fields. The filter reads list as its source,
 * while getCount and getView show items, which publishResults replaces with each filter result.
 * Because both fields are static, every instance shares them. The filter also clears and refills
 * the month map in Singleton for CREATED or SAVED. The static isTitle flag decides whether other
 * text matches heading dates or entry titles.
 */
package com.renlenia.audition.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.renlenia.audition.R;
import com.renlenia.audition.common.Singleton;
import com.renlenia.audition.model.EntryItem;
import com.renlenia.audition.model.Item;
import com.renlenia.audition.model.SectionItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MyAuditionAdapter extends ArrayAdapter<Item> implements
		Filterable {
	private Context context;
	private LayoutInflater vi;
	TextView txtnodata;
	/**
	 * items holds the rows shown now and list the unfiltered rows the filter reads; a new adapter
	 * overwrites both for every other instance.
	 */
	public static ArrayList<Item> items, list;
	Typeface typeface, typeface_1;
	/**
	 * When true, constraints other than exact CREATED or SAVED match entry titles instead of
	 * heading dates.
	 */
	public static Boolean isTitle = false;
	/**
	 * sdf reads heading titles and today's date; format and day_format build the two heading
	 * labels, e.g. a Monday heading shows MON.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	SimpleDateFormat format = new SimpleDateFormat("MMMM dd");
	SimpleDateFormat day_format = new SimpleDateFormat("EE");

	public MyAuditionAdapter(Context context, ArrayList<Item> list,
			TextView nodata) {
		// Resource id 0 is passed because getView inflates its own layouts.
		super(context, 0, list);
		this.context = context;
		items = list;
		this.list = list;
		this.txtnodata = nodata;
		typeface = Typeface.createFromAsset(context.getAssets(), "NirmalaS.ttf");
		typeface_1 = Typeface.createFromAsset(context.getAssets(),
				"NirmalaB.ttf");
		vi = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {

		// Counts the static items rather than the list given to super, so each filter result sets
		// the row count; the empty label is hidden when rows exist and shown at zero.
		if (items.size() > 0)
			txtnodata.setVisibility(View.GONE);
		else
			txtnodata.setVisibility(View.VISIBLE);

		return items.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// A position past items returns convertView untouched, which may be null.
		if (position < items.size()) {
			final Item i = items.get(position);
			if (i != null) {
				if (i.isSection()) {
					SectionItem si = (SectionItem) i;
					// A new row is inflated on every call, so convertView is never reused here.
					v = vi.inflate(R.layout.list_item_section, null);

					// Heading rows lose their click handlers and long-click so they act only as
					// labels.
					v.setOnClickListener(null);
					v.setOnLongClickListener(null);
					v.setLongClickable(false);

					final TextView sectionView = (TextView) v
							.findViewById(R.id.title_section);

					final TextView section = (TextView) v
							.findViewById(R.id.title_section_2);
					final TextView day = (TextView) v
							.findViewById(R.id.title_section_3);
					sectionView.setTypeface(typeface, Typeface.BOLD);
					section.setTypeface(typeface_1);
					day.setTypeface(typeface, Typeface.BOLD);
					// The title must parse as yyyy-MM-dd; if it equals today's date, the middle
					// label reads TODAY. A title that fails to parse throws, the catch swallows it
					// and the date labels keep their layout text.
					try {

						String date = sdf.format(new Date());
						if (date.equalsIgnoreCase(si.getTitle())) {
							section.setText("TODAY");
						}
						Date d = sdf.parse(si.getTitle());
						day.setText(day_format.format(d).toUpperCase());
						sectionView.setText(format.format(d).toUpperCase());

					} catch (Exception e) {
					}
				} else {
					final EntryItem ei = (EntryItem) i;
					// Entry rows put the audition's title, time and time_ext on three labels.
					v = vi.inflate(R.layout.list_item_audition, null);
					TextView title = (TextView) v.findViewById(R.id.title);
					TextView subtitle = (TextView) v
							.findViewById(R.id.list_item_entry_summary);
					TextView txtam = (TextView) v.findViewById(R.id.txtam);
					title.setTypeface(typeface_1);
					subtitle.setTypeface(typeface_1);
					txtam.setTypeface(typeface, Typeface.BOLD);
					if (title != null) {
						title.setText(ei.audition.title);
					}
					if (subtitle != null) {
						subtitle.setText(ei.audition.time);
					}
					if (txtam != null) {
						txtam.setText(ei.audition.time_ext);
					}

				}
			}
		}
		return v;

	}

	@Override
	public Filter getFilter() {
		// The source list is captured when the filter is created
		final ArrayList<Item> array = list;
		Filter filter = new Filter() {
			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				// Only items changes, so the next filter still starts from the full source list.
				items = (ArrayList<Item>) results.values;
				notifyDataSetChanged();
			}

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				ArrayList<Item> FilteredArrayNames = new ArrayList<Item>();
				// Filter runs this on a background thread; the branch is chosen by the
				// constraint's exact text, its length and isTitle.
				constraint = constraint.toString();

				// section remembers the latest heading's index and isAdded whether it was copied,
				// so each heading is added once, just before its first match, and headings with no
				// match are dropped.
				int section = 0;
				Boolean isAdded = false;
				// Exact CREATED or SAVED keeps entries whose matching flag is 1 across all dates,
				// whatever isTitle is. Example: heading H, then saved A, unsaved B and saved C
				// gives H, A, C.
				if (constraint.equals("CREATED")
						|| constraint.equals("SAVED")) {

					// The month map is rebuilt only in this branch, one key per kept heading: the
					// date of its first matching entry, set to 1.
					Singleton.GetInstance().getEventsPerMonthMap().clear();

					for (int i = 0; i < array.size(); i++) {
						if (array.get(i).isSection()) {
							section = i;
							isAdded = false;
						} else {
							EntryItem entry = (EntryItem) array.get(i);
							if (constraint.toString().equalsIgnoreCase("SAVED")
									&& entry.audition.saved == 1) {

								if (!isAdded) {
									FilteredArrayNames.add(array.get(section));
									isAdded = true;
									Singleton
											.GetInstance()
											.getEventsPerMonthMap()
											.put(entry.audition.date, 1);
								}

								FilteredArrayNames.add(array.get(i));
							} else if (constraint.toString().equalsIgnoreCase(
									"CREATED") && entry.audition.created == 1) {
								if (!isAdded) {
									FilteredArrayNames.add(array.get(section));
									isAdded = true;
									Singleton
											.GetInstance()
											.getEventsPerMonthMap()
											.put(entry.audition.date, 1);
								}

								FilteredArrayNames.add(array.get(i));
							}

						}
					}

				} else if (!isTitle && (constraint.length() == 15
						|| constraint.length() == 17)) {
					// Date followed by "SAVED" or "CREATED"
					isAdded = false;
					section = 0;
					// Characters 0 to 9 must equal an entry's date, ignoring case, and the rest
					// must be SAVED or CREATED with that flag at 1. 10 + 5 = 15 and 10 + 7 = 17
					// give the two lengths. Entries with a null date are skipped.
					String date1 = constraint.toString().toLowerCase();
					for (int i = 0; i < array.size(); i++) {
						if (array.get(i).isSection()) {
							section = i;
							isAdded = false;
						} else {
							EntryItem entry = (EntryItem) array.get(i);

							if (entry.audition.date != null) {
								if (entry.audition.date
										.equalsIgnoreCase(date1.substring(0, 10))
										&& date1.substring(10, date1.length())
												.equalsIgnoreCase("SAVED")
										&& entry.audition.saved == 1) {

									if (!isAdded) {
										FilteredArrayNames.add(array
												.get(section));
										isAdded = true;
									}
									FilteredArrayNames.add(array.get(i));
								} else if (entry.audition.date
										.equalsIgnoreCase(date1.substring(0, 10))
										&& date1.substring(10, date1.length())
												.equalsIgnoreCase("CREATED")
										&& entry.audition.created == 1) {
									if (!isAdded) {
										FilteredArrayNames.add(array
												.get(section));
										isAdded = true;
									}
									FilteredArrayNames.add(array.get(i));
								}
							}

						}
					}
				} else if (!isTitle && constraint.length() == 10) {
					// A 10-character constraint such as a full yyyy-MM-dd keeps each heading whose
					// title starts with it, plus every entry under that heading.
					isAdded = false;

					for (int i = 0; i < array.size(); i++) {
						if (array.get(i).isSection()) {
							SectionItem item = (SectionItem) array.get(i);
							String dataNames = item.getTitle().toLowerCase();
							if (dataNames.startsWith(constraint.toString()
									.toLowerCase())) {
								isAdded = true;
								FilteredArrayNames.add(array.get(i));
							} else {
								isAdded = false;
							}
						} else {
							if (isAdded) {
								FilteredArrayNames.add(array.get(i));
							}

						}
					}
				} else {
					if (!isTitle) {

						// Same heading-prefix rule for any other length, so a yyyy-MM prefix keeps
						// all headings of that month with their entries.
						isAdded = false;

						for (int i = 0; i < array.size(); i++) {
							if (array.get(i).isSection()) {
								SectionItem item = (SectionItem) array.get(i);
								String dataNames = item.getTitle()
										.toLowerCase();
								if (dataNames.startsWith(constraint.toString()
										.toLowerCase())) {
									isAdded = true;
									FilteredArrayNames.add(array.get(i));
								} else {
									isAdded = false;
								}
							} else {
								if (isAdded) {
									FilteredArrayNames.add(array.get(i));
								}

							}
						}

					} else {
						// Entries are kept when their title starts with the constraint, ignoring
						// case, each run preceded once by its heading.
						isAdded = false;
						section = 0;

						for (int i = 0; i < array.size(); i++) {
							if (array.get(i).isSection()) {
								section = i;
								isAdded = false;
							} else {
								EntryItem entry = (EntryItem) array.get(i);
								String dataNames = entry.audition.title
										.toLowerCase();

								if (dataNames.startsWith(constraint.toString()
										.toLowerCase())) {
									if (!isAdded) {
										FilteredArrayNames
												.add(array.get(section));
										isAdded = true;
									}

									FilteredArrayNames.add(array.get(i));
								}

							}
						}
					}
				}

				// publishResults reads only values; count is kept equal for Filter's own use.
				results.count = FilteredArrayNames.size();

				results.values = FilteredArrayNames;
				return results;
			}
		};
		return filter;
	}

}
