/*
 * Builds list rows for a vector of offers handed in by the caller. The adapter keeps that same
 * vector, so its size and contents are read again at each call. Each row shows the offer's title,
 * view count and date in MainTab's custom font, plus a thumbnail loaded asynchronously by
 * MainTab.imageLoader from thumbs_url joined with the offer's thumb_name. As the loading listener,
 * the adapter hides the hosting Activity's progress_offers_list view when any thumbnail completes,
 * fails or is cancelled.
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
import com.lorneto.hijab.structure.Offer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.Vector;

import junit.framework.Assert;

public class ImgAdapter_OffersTabList extends BaseAdapter implements ImageLoadingListener
{
	private Context context;
	private DisplayImageOptions options;
	
	Vector<Offer> offers;

    	public ImgAdapter_OffersTabList(Context mContext, Vector<Offer> offers, DisplayImageOptions options2) 
    	{
        	context = mContext;
        	options = options2;
        	
        	this.offers = offers;
    	}

    	public int getCount() 
    	{
        return offers.size();
    	}

    	public Object getItem(int position) 
    	{
        return null;
    	}

    	public long getItemId(int position) 
    	{
        return 0;
    	}

    	public View getView(int position, View view, ViewGroup parent) 
    	{
    		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    		View gridView = inflater.inflate(R.layout.img_text_list_rimg, null); 
    		
    		TextView tv_title = ((TextView) gridView.findViewById(R.id.textView_title));
    		TextView tv_views = ((TextView) gridView.findViewById(R.id.textView_views));
    		
    		tv_title.setTypeface(MainTab.custom_font);
    		tv_views.setTypeface(MainTab.custom_font);
    		
    		tv_title.setText(offers.get(position).title);
    		// The count is followed by a space and a fixed escaped text, so an offer with 15 views
    		// shows 15, then a space, then that text.
    		tv_views.setText(offers.get(position).views+" "+"\u0645\u0634\u0627\u0647\u062f\u0647");
    		
			((TextView) gridView.findViewById(R.id.textView_date)).setTypeface(MainTab.custom_font);
			((TextView) gridView.findViewById(R.id.textView_date)).setText("\u0623\u0636\u064a\u0641 \u0641\u0649 "+offers.get(position).date);
			
			
    	        ImageView imageView;
    	        
    	        imageView = (ImageView)gridView.findViewById(R.id.grid_item_image);			

			// thumb_name is appended unchanged and must carry its own extension, unlike the other
			// adapters here, which add .jpg themselves.
			String url_string = context.getResources().getString(R.string.thumbs_url)+offers.get(position).thumb_name;
			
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
     * This is the same name-to-drawable lookup as in the catalog grid adapter: both inputs are
     * asserted non-null, and the result is 0 when the package has no drawable of that name.
     */
    public static int getDrawable(Context c,String name) 
    {
        Assert.assertNotNull(c);
        Assert.assertNotNull(name);
        return c.getResources().getIdentifier(name, "drawable", c.getPackageName());
    }

	/**
	 * The cast needs the context to be an Activity that contains progress_offers_list; the first
	 * finished, failed or cancelled load hides it.
	 */
	@Override
	public void onLoadingCancelled(String imageUri, View view) 
	{
		((Activity) context).findViewById(R.id.progress_offers_list).setVisibility(View.GONE);
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) 
	{
		((Activity) context).findViewById(R.id.progress_offers_list).setVisibility(View.GONE);
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason arg2) 
	{
		((Activity) context).findViewById(R.id.progress_offers_list).setVisibility(View.GONE);
	}

	@Override
	public void onLoadingStarted(String arg0, View arg1) 
	{
		
	}
}
