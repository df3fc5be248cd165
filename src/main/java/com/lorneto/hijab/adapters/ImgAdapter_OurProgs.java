/*
 * Fills a grid of program pictures, one for each position up to the counter passed to the
 * constructor. Each picture is fetched asynchronously by MainTab.imageLoader from ourprogs_url
 * plus the id of the matching Settings.our_progs entry and .jpg. The adapter listens to its own
 * loads and hides the hosting Activity's progress_ourprogs view when any of them completes, fails
 * or is cancelled.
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

import com.lorneto.hijab.MainTab;
import com.lorneto.hijab.R;
import com.lorneto.hijab.processing.Settings;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import junit.framework.Assert;

public class ImgAdapter_OurProgs extends BaseAdapter implements ImageLoadingListener
{
	private Context context;
	private int counter;
	private DisplayImageOptions options;
	
    	public ImgAdapter_OurProgs(Context c, int counter, DisplayImageOptions options2) 
    	{
        	context = c;
        	this.counter = counter;
        	options = options2;
    	}

    	public int getCount() 
    	{
        // The count comes from the constructor, not from Settings.our_progs, so the counter must
        // not exceed that list's size or getView asks for an entry that does not exist.
        return this.counter;
    	}

    	public Object getItem(int position) 
    	{
        return null;
    	}

    	public long getItemId(int position) 
    	{
        return 0;
    	}

    	public View getView(int position, View convertView, ViewGroup parent) 
    	{
    		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    	View gridView = inflater.inflate(R.layout.img_list_ourprogs, null); 
		
			// With ourprogs_url B and an entry id of 3, the address is B3.jpg.
			String url_string = context.getResources().getString(R.string.ourprogs_url)+Settings.our_progs.get(position).id+".jpg";
    		ImageView imageView;
    		imageView = (ImageView)gridView.findViewById(R.id.img_list_ourprogs);
			
			try
			{
				MainTab.imageLoader.displayImage(url_string, imageView, options, this);
			} 
			catch (Exception e)
			{
				
				e.printStackTrace();
			}

    		return gridView;
    }
    
    
    /**
     * Resolves a drawable's resource id from its name in the context's package after asserting
     * that both inputs are non-null; an unknown name yields 0.
     */
    public static int getDrawable(Context c,String name) 
    {
        Assert.assertNotNull(c);
        Assert.assertNotNull(name);
        return c.getResources().getIdentifier(name, "drawable", c.getPackageName());
    }
    

	@Override
	public void onLoadingCancelled(String imageUri, View view) 
	{
		((Activity) context).findViewById(R.id.progress_ourprogs).setVisibility(View.GONE);
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) 
	{
		((Activity) context).findViewById(R.id.progress_ourprogs).setVisibility(View.GONE);
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason arg2) 
	{
		((Activity) context).findViewById(R.id.progress_ourprogs).setVisibility(View.GONE);
	}

	/**
	 * The start of a load is ignored, and the progress view changes only when a load ends.
	 */
	@Override
	public void onLoadingStarted(String arg0, View arg1) 
	{
		
	}
}
