/*
 * Fills a grid of thumbnails for one offer, with as many cells as the counter given to the
 * constructor. Cell p loads picture number p+1 from the offer's folder under allthumb_url through
 * MainTab.imageLoader. The adapter is its own loading listener and hides the progress_cats_grid
 * view of the hosting Activity once any load completes, fails or is cancelled.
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import junit.framework.Assert;

public class ImgAdapter_CatalogGrid extends BaseAdapter implements ImageLoadingListener
{
	private Context context;
	private int counter;
	private String offer_id;
	private DisplayImageOptions options;

    public ImgAdapter_CatalogGrid(Context c, String offer_id, int counter, DisplayImageOptions options) 
    {
        context = c;
        this.counter = counter;
        this.offer_id = offer_id;
        this.options = options;
    }

    public int getCount() 
    {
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
		 View gridView = inflater.inflate(R.layout.img_list_catgrid, null); 

    		// Positions start at 0 but file names start at 1: for offer_id 42 and position 0 the
    		// address is the base followed by 42/1.jpg.
    		String url_string = context.getResources().getString(R.string.allthumb_url)+offer_id+"/"+(position+1)+".jpg";

    	ImageView imageView;
    	imageView = (ImageView)gridView.findViewById(R.id.grid_image_allphotos);
		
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
     * Looks up a drawable's resource id by name in the context's own package. Both arguments are
     * asserted non-null, and Android's getIdentifier returns 0 when no drawable has that name.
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
		((Activity) context).findViewById(R.id.progress_cats_grid).setVisibility(View.GONE);
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) 
	{
		((Activity) context).findViewById(R.id.progress_cats_grid).setVisibility(View.GONE);
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason arg2) 
	{
		((Activity) context).findViewById(R.id.progress_cats_grid).setVisibility(View.GONE);
	}

	/**
	 * Nothing happens when a load starts, so the progress view keeps whatever visibility it
	 * already has.
	 */
	@Override
	public void onLoadingStarted(String arg0, View arg1) 
	{
		
	}
}
