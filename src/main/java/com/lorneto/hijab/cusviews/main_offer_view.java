/*
 * Shows one offer as an inflated layout with a view-count label and a rounded thumbnail, taking
 * the offer directly or by index from Settings.main_offers. The thumbnail is fetched on draw
 * through the shared MainTab.imageLoader, with this view as listener, whose callbacks hide the
 * progress bar and, after a successful load, show a zoom icon. A click handler opens OfferActivity
 * with the offer.
 */
package com.lorneto.hijab.cusviews;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorneto.hijab.MainTab;
import com.lorneto.hijab.OfferActivity;
import com.lorneto.hijab.R;
import com.lorneto.hijab.processing.Settings;
import com.lorneto.hijab.structure.Offer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class main_offer_view extends LinearLayout implements ImageLoadingListener, View.OnClickListener
{

	ImageView  offerImg;
	private DisplayImageOptions options;
	public String offer_id = "2";
	public int offer_index = 0;
	boolean viewZoom = false;
	private Offer cur_offer ;
	/**
	 * The offer comes from Settings.main_offers at index, which must already hold index+1 entries
	 * or init throws; the int id only becomes offer_id, e.g. 7 gives "7".
	 */
	public main_offer_view(Context context , int offer_id , int index) {
		super(context);
		this.offer_id = offer_id + "";
		this.offer_index = index ; 
		viewZoom = true ;
		init();
	}

	/**
	 * Neither this nor the next constructor calls init, so no layout is inflated and cur_offer
	 * stays null.
	 */
	public main_offer_view(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public main_offer_view(Context context) {
		super(context);
	}

	public main_offer_view(Context context, Offer off)
	{
		super(context);
		cur_offer = off ;
		offer_id = off.id;
		viewZoom = true ;
		init();
	}
	
	private void init()
	{
		// LinearLayout skips onDraw by default; clearing this flag lets onDraw run, and onDraw is
		// where the thumbnail load starts.
		this.setWillNotDraw(false);
		inflate(getContext(), R.layout.main_offer_view, this);
		// Rounded corners of radius 20 and no memory or disk caching, so each load goes to the
		// network.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.ic_empty)
		.showImageOnFail(R.drawable.ic_error)
		.cacheInMemory(false)
		.cacheOnDisk(false)
		.considerExifParams(true)
		.displayer(new RoundedBitmapDisplayer(20))
		.build() ;
		
		if (cur_offer == null) {
			cur_offer = Settings.main_offers.get(offer_index);
		}
		
		// an offer without a thumbnail name takes the one its id gives, as the screens set it
		if (cur_offer.thumb_name == null)
			cur_offer.thumb_name = cur_offer.id + ".jpg";

		((TextView) findViewById(R.id.txt_views)).setTypeface(MainTab.custom_font);
		// A null count hides the label; otherwise, e.g., views 15 shows "15 " followed by the
		// main_views string.
		if(cur_offer.views != null)
		((TextView) findViewById(R.id.txt_views)).setText(cur_offer.views + " "+getResources().getString(R.string.main_views));
		else
		findViewById(R.id.txt_views).setVisibility(View.GONE);

	}
	/**
	 * Runs on every draw but starts a load only while the image view has no drawable; the URL is
	 * the thumbs_url resource followed by thumb_name, such as "12.jpg".
	 */
	private void intializeImgs()
	{
		offerImg = (ImageView) this.findViewById(R.id.img_mainoffer);

		if (offerImg.getDrawable() == null)
		{
			String url = getResources().getString(R.string.thumbs_url) + cur_offer.thumb_name;
			try
			{
				MainTab.imageLoader.displayImage(url, offerImg, options, this);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
	}

	@Override
	public void onLoadingCancelled(String arg0, View arg1) {
		View pr = findViewById(R.id.progressBar1);
		pr.setVisibility(View.GONE);
	}

	@Override
	public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
		View pr = findViewById(R.id.progressBar1);
		pr.setVisibility(View.GONE);
		if (viewZoom)
			findViewById(R.id.img_customv_zoom).setVisibility(View.VISIBLE);
	}

	@Override
	public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
		View pr = findViewById(R.id.progressBar1);
		pr.setVisibility(View.GONE);
	}

	@Override
	public void onLoadingStarted(String arg0, View arg1) {

	}

	@Override
	public void onClick(View vv) {
		Intent detailsIntent = new Intent(getContext(), OfferActivity.class);
		detailsIntent.putExtra("selected_offer", cur_offer);
		getContext().startActivity(detailsIntent);		

	}
	@Override
    protected void onDraw(Canvas canvas) {
		intializeImgs();
        super.onDraw(canvas);
    }

}
