/*
 * Supplies ViewPager pages for one offer, each a zoomable WebView that renders a small HTML page
 * around the picture at offers_url plus offer_id and .jpg. That address does not depend on the
 * page position. The picture width comes from Settings.getWidth13 on Honeycomb MR2 and later, and
 * from getWidth before it. Each page's WebChromeClient drives the activity's progressBar1, showing
 * it while the page loads and hiding it when loading completes.
 */
package com.lorneto.hijab.adapters;

import android.os.Build;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.lorneto.hijab.CatalogActivity;
import com.lorneto.hijab.R;
import com.lorneto.hijab.processing.Settings;

public class ViewPagerAdapter extends PagerAdapter 
{
	int counter;
	String offer_id;
	
	CatalogActivity activity;
	/**
	 * This field is reassigned on every instantiateItem, and all pages look up the same bar by id.
	 */
	private ProgressBar proBar;

	public ViewPagerAdapter(CatalogActivity act, int counter, String offer_id) 
	{
		this.counter = counter;
		this.offer_id = offer_id;
		
		activity = act;
	}

	@Override
	public int getCount() 
	{
		return counter;
	}

	@Override
	public Object instantiateItem(View collection, int position) 
	{
		WebView view = new WebView(activity);

		view.getSettings().setBuiltInZoomControls(true);
		view.getSettings().setUseWideViewPort(true);

		String image_url = activity.getResources().getString(R.string.offers_url)+offer_id+".jpg";
		int width_int;

		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB_MR2)
		{
			width_int = Settings.getWidth13(activity);
		}
		else
		{
			width_int = Settings.getWidth(activity);
		}

		// Page that shows the offer image scaled to the screen width
		String html = "<html><head><title>Example</title><meta name=\"viewport\" content=\"width="+width_int+", initial-scale=0.65 \" /></head>";
		// The viewport and the image share one width, so at 720 the picture spans the 720-wide
		// viewport, and initial-scale 0.65 starts the page zoomed out.
		html+="<body><center><img width=\""+width_int+"\" src=\""+image_url+"\" /></center></body></html>";

		view.loadData(html, "text/html", null);

		proBar = (ProgressBar) activity.findViewById(R.id.progressBar1);
		proBar.setMax(100);

		((ViewPager) collection).addView(view, 0);

		
		view.setWebChromeClient(
				new WebChromeClient() 
				{
					public void onProgressChanged(WebView view, int progress) 
					{

						// At progress 40 with the bar hidden, the bar is shown and set to 40; at
						// 100 it is set to 100 and then hidden.
						if(progress < 100 && proBar.getVisibility() == ProgressBar.GONE)
						{
							proBar.setVisibility(ProgressBar.VISIBLE);
						}
						proBar.setProgress(progress);
						if(progress == 100) 
						{
							proBar.setVisibility(ProgressBar.GONE);
						}
						
					}
				}
		);
		

		return view;
	}

	@Override
	public void destroyItem(View container, int position, Object object) 
	{
		((ViewPager) container).removeView((View) object);

	}

	@Override
	public boolean isViewFromObject(View view, Object object) 
	{
		// instantiateItem returns the WebView itself as the page key, so a comparison by identity
		// is enough.
		return view == ((View)object);
	}

	@Override
	public Parcelable saveState() 
	{
		return null;
	}
}
