/*
 * Lists auditions as rows with a thumbnail, title, role, venue, date and time, and filters them by
 * date. The static `objitems` holds the full list and the static `objlist` holds the list shown.
 * Both start as the constructor's list, and `publishResults` replaces `objlist` with the filter's
 * result. `getCount` shows the "no data" label whenever the shown list is empty. Because the
 * fields are static, a new adapter instance replaces the lists for every instance.
 */
package com.renlenia.audition.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renlenia.audition.R;
import com.renlenia.audition.imageloader.ImageLoader;
import com.renlenia.audition.model.AuditionMaster;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

@SuppressLint("ViewHolder")
public class AuditionsListAdapter extends BaseAdapter implements Filterable {

	Context context;
	LayoutInflater inflater;
	/**
	 * The list currently shown; the filter swaps it out.
	 */
	public static ArrayList<AuditionMaster> objlist;
	  /**
	   * The unfiltered source that every filter pass reads from.
	   */
	  public static ArrayList<AuditionMaster> objitems;
	  /**
	   * `sdf1` parses stored year-month-day strings, and `sdf` turns them into a short month name
	   * and day for display.
	   */
	  SimpleDateFormat sdf=new SimpleDateFormat("MMM d");
	  SimpleDateFormat sdf1=new SimpleDateFormat("yyyy-MM-dd");
	TextView nodata;
    ImageLoader imgLoader;
    float density;
    Typeface typeface,typeface_1;
    
	public AuditionsListAdapter(Context c,ArrayList<AuditionMaster> obj,TextView txtnodata) 
	{
		this.context = c;
		this.objlist =obj;
		objitems=this.objlist;
		imgLoader = new ImageLoader(context);
		this.nodata=txtnodata;
		this.density =context.getResources().getDisplayMetrics().density;;
		this.typeface=Typeface.createFromAsset(context.getAssets(), "NirmalaS.ttf");
		this.typeface_1=Typeface.createFromAsset(context.getAssets(), "NirmalaB.ttf");
	
	}
	
	
	private static class ViewHolder
	{
	    ImageView img;
	    TextView txttitle,txtrole_name,txtdate,txttime,txtvenue;
	    
	}

	/**
	 * Also toggles the `nodata` label as a side effect, so the label follows each data change,
	 * including filter results.
	 */
	@Override
	public int getCount() 
	{
		if(objlist.size()>0)
			nodata.setVisibility(View.GONE);
		else
			nodata.setVisibility(View.VISIBLE);
		return objlist.size();
	}

	/**
	 * Returns null for every position and an id of 0 for every row, so no item data is available
	 * through the adapter.
	 */
	@Override
	public Object getItem(int arg0) 
	{
		return null;
	}

	@Override
	public long getItemId(int arg0)
	{
		return 0;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(final int position, View v, ViewGroup parent)
	{
		// Inflates a new row on every call; `v` is not reused and `holder` is never stored on the
		// row.
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout ll=(LinearLayout) inflater.inflate(R.layout.audition_row, parent,false);
			parent.requestDisallowInterceptTouchEvent(false);
			AuditionsListAdapter.ViewHolder holder= new AuditionsListAdapter.ViewHolder();
			holder.img=(ImageView) ll.findViewById(R.id.img_thumb);
			holder.txttitle=(TextView) ll.findViewById(R.id.title);
			holder.txtrole_name=(TextView) ll.findViewById(R.id.txtrole_name);
			
			holder.txtdate=(TextView) ll.findViewById(R.id.txtdate);
			holder.txtvenue=(TextView) ll.findViewById(R.id.txtvenue);
			holder.txttime=(TextView) ll.findViewById(R.id.txttime);
		
			holder.txttitle.setTypeface(typeface_1);
			holder.txtrole_name.setTypeface(typeface);
			holder.txtvenue.setTypeface(typeface);
			holder.txtdate.setTypeface(typeface_1);
			holder.txttime.setTypeface(typeface_1);
		
			// The thumbnail is 135 by 92 dp, for example 405 by 276 pixels at density 3.0.
			holder.img.getLayoutParams().width=(int) (135*density);
			holder.img.getLayoutParams().height=(int) (92*density);

		// `title`, `time`, `venue` and `audition_for` must be non-null, since `toUpperCase` is
		// called on each.
		holder.txttitle.setText(objlist.get(position).title.toUpperCase());
		holder.txttime.setText(objlist.get(position).time.toUpperCase());
		holder.txtvenue.setText("VENUE: "+objlist.get(position).venue.toUpperCase());
		holder.txtrole_name.setText("ROLE: "+objlist.get(position).audition_for.toUpperCase());
		
		// If the date does not parse, the exception is caught and the date view keeps its layout
		// text.
		try {
			Date d=sdf1.parse(objlist.get(position).date);
			holder.txtdate.setText(sdf.format(d));
			} catch (ParseException e) 
			{
				e.printStackTrace();
			}
		
		// The item's image name is appended to the thumbnail base address, and `ImageLoader` loads
		// it into the row.
		imgLoader.DisplayImage("http://projects.example/audition/thumbs/"+objlist.get(position).image,holder.img);
		return ll;
	}

	@Override
	public Filter getFilter() 
	{
		// Captures `objitems` as it is when `getFilter` is called; later passes of this filter
		// read that list.
		final ArrayList<AuditionMaster> array=this.objitems;
	    
	    Filter filter = new Filter() {
	      
			@SuppressWarnings("unchecked")
	      @Override
	      //INVOKED IN THE MAIN THREAD
	      protected void publishResults(CharSequence constraint, FilterResults results) {
	      
	        // Replaces the shown list with the filtered one and redraws, which also reruns
	        // `getCount` and its label toggle.
	        objlist= (ArrayList<AuditionMaster>) results.values;
	        notifyDataSetChanged();
	        
	      }

	      @Override
	      protected FilterResults performFiltering(CharSequence constraint) {
	       
	        FilterResults results = new FilterResults();
	        // A local formatter is used here because `performFiltering` runs on a worker thread.
	        SimpleDateFormat sdf1=new SimpleDateFormat("yyyy-MM-dd");
	        
	        //CREATE LIST WHICH WILL HOLD FILTERED RESULTS IF ANY
	        ArrayList<AuditionMaster> FilteredArrayNames = new ArrayList<AuditionMaster>();
	
	        // `constraint` must be non-null; `toString` on null throws.
	        String s=constraint.toString();
	        //"Today" KEEPS TODAY'S AUDITIONS, "Previous" PAST ONES, ANYTHING ELSE ALL
	        for (int i = 0; i < array.size(); i++) {
	          String dataNames = array.get(i).date;
	          
	          // Today is formatted in the same pattern as the stored dates, so the plain string
	          // equality used for "Today" works.
	          String d=sdf1.format(new Date());
	          if(s.equals("Today"))
	          {
	        	  if(dataNames.equalsIgnoreCase(d))
	        		  FilteredArrayNames.add(array.get(i));
	          }
	          else if(s.equals("Previous"))
	          {
	        	  try {
	        		  
	        		  // Both dates parse to midnight. `compareTo` greater than 0 means the
	        		  // audition is strictly before today, so today's auditions are not in
	        		  // "Previous". An item whose date does not parse is skipped.
	        		  Date dt=sdf1.parse(d);
	        		  Date dt1=sdf1.parse(dataNames);
	        		  
	        		  if(dt.compareTo(dt1)>0)
	        	            FilteredArrayNames.add(array.get(i));
			    	} catch (Exception e) {
			    		e.printStackTrace();
			    	}
	          }
	          else
	        	  FilteredArrayNames.add(array.get(i));
	        }
	     
	        //SET THE FILTERED RESULTS TO FILTER LIST
	        results.count = FilteredArrayNames.size();
	        results.values = FilteredArrayNames;
	       
	        
	        return results;
	      }
	    }; 
	    
	  return filter;  
	    

	}

}
