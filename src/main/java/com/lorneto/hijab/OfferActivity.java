/*
 * Shows one offer passed in the intent as a serializable Offer under "selected_offer". It reports
 * a view to the server, loads the offer thumbnail and the market logo through MainTab's shared
 * image loader, fills the labels and sets the favourite icon. Its buttons open the market's
 * offers, the market details or the catalogue from the first picture, share the app link, or
 * toggle the offer in Settings.favorites, which is saved straight away. As the thumbnail's loading
 * listener, it hides the progress indicator when loading ends and shows the zoom icon on success.
 */
package com.lorneto.hijab;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorneto.hijab.processing.ConnectionHandler;
import com.lorneto.hijab.processing.ResponseHandler;
import com.lorneto.hijab.processing.Settings;
import com.lorneto.hijab.structure.Offer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class OfferActivity extends Activity implements ImageLoadingListener, View.OnClickListener {

	public int comp_id;
	/**
	 * Set once in onCreate from the launching intent and read by every handler below.
	 */
	private Offer curOffer;
	/**
	 * Rounded corners of radius 20, memory cache only, and placeholder images for an empty URI and
	 * for a failed load.
	 */
	DisplayImageOptions options;
	/**
	 * Handler for the view-count request, labelled "OfferViews".
	 */
	ResponseHandler handler = new ResponseHandler(this, "OfferViews");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offer);

		// Has to come first, because the views request, loadImgs and the labels all read its
		// fields.
		curOffer = (Offer) getIntent().getSerializableExtra("selected_offer");
		// Update views
		(new ConnectionHandler(handler)).get(getResources().getString(R.string.url) + "/andr/offviews.php?d=" + curOffer.id);

		// Built before loadImgs because both image loads pass these options.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
				.cacheOnDisk(false).considerExifParams(true).displayer(new RoundedBitmapDisplayer(20)).build();

		loadImgs();

		// Applies the shared font from MainTab; any failure is printed and the rest of the setup
		// continues.
		try {
			((TextView) findViewById(R.id.txt_comp_offers)).setTypeface(MainTab.custom_font);
			((TextView) findViewById(R.id.txt_watch)).setTypeface(MainTab.custom_font);
			((TextView) findViewById(R.id.txt_share)).setTypeface(MainTab.custom_font);
			((TextView) findViewById(R.id.txt_title)).setTypeface(MainTab.custom_font);
			((TextView) findViewById(R.id.txt_offer_from)).setTypeface(MainTab.custom_font);
			((TextView) findViewById(R.id.txt_aboutComp)).setTypeface(MainTab.custom_font);
			((TextView) findViewById(R.id.txt_comp_name)).setTypeface(MainTab.custom_font);
			((TextView) findViewById(R.id.txt_offerd_views)).setTypeface(MainTab.custom_font);
			((TextView) findViewById(R.id.txt_offerd_prc)).setTypeface(MainTab.custom_font);
			((TextView) findViewById(R.id.txt_offerd_code)).setTypeface(MainTab.custom_font);
		} catch (Exception e) {
			e.printStackTrace();
		}

		((TextView) findViewById(R.id.txt_comp_name)).setText(curOffer.market_name);
		((TextView) findViewById(R.id.txt_offerd_views)).setText(curOffer.views + " " + "مشاهده");
		((TextView) findViewById(R.id.txt_offerd_prc)).setText("السعر :  " + curOffer.price);
		((TextView) findViewById(R.id.txt_offerd_code)).setText("كود الفستان :  " + curOffer.code);
		findViewById(R.id.img_offerd_thumb).setOnClickListener(this);
		findViewById(R.id.watch_layout).setOnClickListener(this);
		findViewById(R.id.layout_offers).setOnClickListener(this);
		findViewById(R.id.share_layout).setOnClickListener(this);
		findViewById(R.id.fav_layout).setOnClickListener(this);
		findViewById(R.id.aboutComp_layout).setOnClickListener(this);

		// The icon shows what a tap will do: remove when the offer is already a favourite, add
		// otherwise.
		if (Settings.favorites.contains(curOffer.id)) {
			((ImageView) findViewById(R.id.img_fav)).setImageResource(R.drawable.fav_rem);
		} else {
			((ImageView) findViewById(R.id.img_fav)).setImageResource(R.drawable.fav_add);
		}

	}

	/**
	 * The thumbnail URL is thumbs_url plus thumb_name, for example 12.jpg for offer id 12. The
	 * logo URL is markets_url plus the market id and ".jpg". Only the thumbnail load reports to
	 * this activity's listener, so the progress and zoom views follow the thumbnail alone. Each
	 * load has its own try block, so a failure in one still lets the other run.
	 */
	private void loadImgs() {
		String url = getResources().getString(R.string.thumbs_url) + curOffer.thumb_name;
		String market_url = getResources().getString(R.string.markets_url) + curOffer.market_id + ".jpg";
		ImageView imageView = ((ImageView) findViewById(R.id.img_offerd_thumb));
		ImageView imageView_market = ((ImageView) findViewById(R.id.img_offerd_market));
		try {
			MainTab.imageLoader.displayImage(url, imageView, options, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			MainTab.imageLoader.displayImage(market_url, imageView_market, options);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_offer, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_offers:
			Intent detailsIntent = new Intent(OfferActivity.this, CompOffersActivity.class);
			detailsIntent.putExtra("market_id", curOffer.market_id);
			detailsIntent.putExtra("market_name", curOffer.market_name);
			OfferActivity.this.startActivity(detailsIntent);

			break;
		case R.id.aboutComp_layout:
			Intent aboutIntent = new Intent(OfferActivity.this, ComDetailsActivity.class);
			aboutIntent.putExtra("market_id", curOffer.market_id);
			OfferActivity.this.startActivity(aboutIntent);
			break;
		// Tapping the thumbnail and tapping the watch button both open the catalogue at page 0.
		case R.id.img_offerd_thumb:
		case R.id.watch_layout:
			Intent catalogIntent = new Intent(OfferActivity.this, CatalogActivity.class);
			catalogIntent.putExtra("offer_id", curOffer.id);
			catalogIntent.putExtra("noOfPics", curOffer.no_of_pics);
			// first
			catalogIntent.putExtra("curPageIndex", 0);
			OfferActivity.this.startActivity(catalogIntent);
			break;
		case R.id.share_layout:
			share();
			break;
		case R.id.fav_layout:
			addToFav();
			break;
		}
	}

	/**
	 * Toggles the offer id in the favourites list, updates the icon and shows a toast, then saves
	 * the whole list on every tap.
	 */
	private void addToFav() {
		if (Settings.favorites.contains(curOffer.id)) {
			Settings.favorites.remove(curOffer.id);
			((ImageView) findViewById(R.id.img_fav)).setImageResource(R.drawable.fav_add);
			Toast.makeText(OfferActivity.this, getResources().getString(R.string.fav_removed), Toast.LENGTH_LONG).show();

		} else {
			Settings.favorites.add(curOffer.id);
			((ImageView) findViewById(R.id.img_fav)).setImageResource(R.drawable.fav_rem);
			Toast.makeText(OfferActivity.this, getResources().getString(R.string.fav_saved), Toast.LENGTH_LONG).show();
		}
		Settings.saveFavorites(OfferActivity.this);

	}

	public void share() {

		String link_to_app = "http://link.example/app";
		// create the send intent
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		// set the type
		shareIntent.setType("text/plain");
		// add a subject
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_title));
		// build the body of the message to be shared
		String shareMessage = getResources().getString(R.string.share_Body) + "   " + link_to_app;
		// add the message
		shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
		// start the chooser for sharing
		startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.main_share)));

	}

	/**
	 * Retries the image loads when the screen returns and the thumbnail view is still empty.
	 */
	@Override
	public void onResume() {
		super.onResume();
		ImageView imageView = ((ImageView) findViewById(R.id.img_offerd_thumb));
		if (imageView.getDrawable() == null) {
			loadImgs();
		}
	}

	/**
	 * A cancelled thumbnail load hides the progress indicator but leaves the zoom icon hidden.
	 */
	@Override
	public void onLoadingCancelled(String arg0, View arg1) {
		findViewById(R.id.progress_offer_details).setVisibility(View.GONE);

	}

	/**
	 * The zoom icon appears only after the thumbnail has loaded successfully.
	 */
	@Override
	public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
		findViewById(R.id.progress_offer_details).setVisibility(View.GONE);
		findViewById(R.id.img_offer_zoom).setVisibility(View.VISIBLE);

	}

	/**
	 * On failure only the progress indicator is hidden, and the failure image from options takes
	 * the thumbnail's place.
	 */
	@Override
	public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
		findViewById(R.id.progress_offer_details).setVisibility(View.GONE);

	}

	/**
	 * No action: the progress view is changed only when loading ends.
	 */
	@Override
	public void onLoadingStarted(String arg0, View arg1) {
	}

}
