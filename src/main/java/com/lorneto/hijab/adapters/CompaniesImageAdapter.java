/*
 * Feeds a grid with one cell per entry of the shared Settings.companies list. Each cell shows the
 * entry's name in MainTab's custom font and a picture fetched asynchronously through
 * MainTab.imageLoader. The adapter passes itself as the loading listener, so it hides the
 * progress_comps_grid view of the hosting screen once any picture finishes, fails or is cancelled.
 * For that reason the context given to the constructor must be an Activity.
 */
package com.lorneto.hijab.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorneto.hijab.MainTab;
import com.lorneto.hijab.R;
import com.lorneto.hijab.processing.Settings;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class CompaniesImageAdapter extends BaseAdapter implements ImageLoadingListener
{
	private Context context;
	DisplayImageOptions options;
	public CompaniesImageAdapter(Context mContext, DisplayImageOptions options2)
	{
		context = mContext;
		options = options2;
	}

	@Override
	public int getCount() 
	{
		// The count is read live, so getView positions index straight into Settings.companies, and
		// the list must not shrink while the grid is shown.
		return Settings.companies.size();
	}

	@Override
	public Object getItem(int arg0) 
	{
		return null;
	}

	@Override
	public long getItemId(int position) 
	{
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) 
	{
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        View gridView = inflater.inflate(R.layout.categories_grid_item, null); 
	        ImageView imageView;
	        
	        imageView = (ImageView)gridView.findViewById(R.id.grid_item_image);
	        // A failure while setting the label is printed and swallowed, so the cell is still
	        // returned and its picture is still requested.
	        try
	        {
	        	((TextView) gridView.findViewById(R.id.txt_category)).setTypeface(MainTab.custom_font);
	        	((TextView) gridView.findViewById(R.id.txt_category)).setText(Settings.companies.get(position).name);
	        }
	        catch(Exception ex)
	        {
	        	ex.printStackTrace();
	        }
	        
			// No separator is added here: with comps_url B and id 7 the address is B7.jpg, so the
			// resource must end with its own path separator.
			String url_string = context.getResources().getString(R.string.comps_url)+Settings.companies.get(position).id+".jpg";
	    		
	    	try
			{
				MainTab.imageLoader.displayImage(url_string, imageView, options, this);
	    	}
				
	    	catch(Exception e)
	    	{
	    		e.printStackTrace();
	    	}
	    	
	        return gridView;
	}

	/**
	 * The cast needs the context to be an Activity that holds progress_comps_grid; the first load
	 * to end in any way hides it.
	 */
	@Override
	public void onLoadingCancelled(String imageUri, View view) 
	{
		((Activity) context).findViewById(R.id.progress_comps_grid).setVisibility(View.GONE);
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) 
	{
		((Activity) context).findViewById(R.id.progress_comps_grid).setVisibility(View.GONE);
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason arg2) 
	{
		((Activity) context).findViewById(R.id.progress_comps_grid).setVisibility(View.GONE);
	}

	@Override
	public void onLoadingStarted(String arg0, View arg1) 
	{
		
	}	
}
