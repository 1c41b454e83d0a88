/*
 * Adapts an array of city names to a list with one bold-font text row per name. Rows are inflated
 * from `city_cell` only when no recycled view is given, and a `MyViewHolder` is kept in each row's
 * tag. Item ids are the positions.
 */
package com.renlenia.audition.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renlenia.audition.R;

public class CityAdapter extends BaseAdapter{

	String[] CityArray,list;
	Typeface typeface;
	private LayoutInflater inflater;
	private Context context;

	/**
	 * `CityArray` and `list` both refer to the array passed in; `CityArray` drives the count, the
	 * items and the rows.
	 */
	public CityAdapter(Context context,String[] llCardArray) 
	{
		this.CityArray=llCardArray;
		this.list=llCardArray;
		this.context=context;
		this.typeface=Typeface.createFromAsset(context.getAssets(), "NirmalaB.ttf");
	}

	@Override
	public int getCount() {
		return CityArray.length;
	}

	@Override
	public String getItem(int position) {
		return CityArray[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		MyViewHolder mViewHolder;

		// A recycled row reuses its tagged holder, but the text view is still looked up again on
		// each call below.
		if(convertView==null)
		{
			inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.city_cell,null);
			mViewHolder = new MyViewHolder();
			convertView.setTag(mViewHolder);
		}
		else

			mViewHolder = (MyViewHolder) convertView.getTag();

		mViewHolder.tvCityName = (TextView) convertView.findViewById(R.id.tvCityName);
		String cityName=CityArray[position];
		mViewHolder.tvCityName.setText(cityName);
		mViewHolder.tvCityName.setTypeface(typeface);
		return convertView;

	}

	public class MyViewHolder
	{
		TextView tvCityName;
	}
}
