/*
 * Shows the offers kept in the shared Settings.all_offers list and opens an offer's details when a
 * row is tapped. It asks the server for offers only when that list is empty, because the list is
 * static and outlives this activity. onCreate either sends the request or builds the list at once.
 * loadFinished turns the '#'-separated reply into Offer objects and then builds the same list.
 * Bottom-bar buttons switch to other screens, and an optional banner is paused, resumed and
 * destroyed along with the activity.
 */
package com.lorneto.hijab;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.lorneto.hijab.adapters.ImgAdapter_OffersTabList;
import com.lorneto.hijab.processing.ConnectionHandler;
import com.lorneto.hijab.processing.ResponseHandler;
import com.lorneto.hijab.processing.Settings;
import com.lorneto.hijab.structure.Offer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class Offers_Tab extends Activity  implements View.OnClickListener {
	
	/**
	 * The handler holds this activity and the key "allOffers", and is handed to the
	 * ConnectionHandler that sends the offers request in onCreate.
	 */
	ResponseHandler handler = new ResponseHandler(Offers_Tab.this, "allOffers");
	private ListView listView;
	DisplayImageOptions options;
	private AdView adView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
       setContentView(R.layout.frag_offers__tab); 
    	   
           	// When Settings.showApplicationsIcon is false, the bar item is hidden and gets no
           	// listener, so onClick never receives its id.
           	if(!Settings.showApplicationsIcon){
        	   findViewById(R.id.layout_offers_bar_ourprog).setVisibility(View.GONE);
           }
           else{
           findViewById(R.id.layout_offers_bar_ourprog).setOnClickListener(this);
           }
          // An empty list means nothing has been loaded yet, so the request is sent and the
          // progress view stays until initListItems hides it. Otherwise the offers loaded by an
          // earlier instance are reused without a request.
          if(Settings.all_offers.size()==0){
        	  new ConnectionHandler(handler).get(getResources().getString(R.string.url)+"/andr/main_offers.php?t=a");
          }else{
        	  initListItems();
          }
          
          ((TextView)findViewById(R.id.txt_menu_ads)).setTypeface(MainTab.custom_font);
          ((TextView)findViewById(R.id.txt_menu_main)).setTypeface(MainTab.custom_font);
          ((TextView)findViewById(R.id.txt_menu_offers0)).setTypeface(MainTab.custom_font);
          
          findViewById(R.id.layout_home).setOnClickListener(this);
          findViewById(R.id.layout_ads).setOnClickListener(this);
          findViewById(R.id.layout_main_offers).setOnClickListener(this);
          // The banner is only attempted when banners are enabled; adView stays null otherwise,
          // which the lifecycle methods below check for.
          if(Settings.enableBanners){
        	  initAndLoadMobAd();
          }
	}


	public void loadFinished(String data){
		String[] offRec = data.split("#");
		Offer temp;
		// The first field, before the first '#', is skipped, and each offer then takes 8 fields in
		// a row. For example, 17 fields give two offers, from indexes 1 to 8 and 9 to 16. A
		// partial last record throws ArrayIndexOutOfBoundsException, and a count that is not a
		// number throws NumberFormatException. A response holds all offers, so it replaces those of
		// an earlier one, such as the answer to a second request sent before the first came back.
		Settings.all_offers.clear();
		for(int i=1;i<offRec.length;i=i+8){
			temp = new Offer();
			temp.id = offRec[i];
			temp.market_id = offRec[i+1];
			temp.market_name = offRec[i+2];
			temp.no_of_pics = Integer.parseInt(offRec[i+3]);
			temp.thumb_name = offRec[i+4];
			temp.title = offRec[i+5];
			temp.date = offRec[i+6];
			temp.views = offRec[i+7];
			Settings.all_offers.add(temp);
		}
		initListItems();
	}
	/**
	 * The adapter gets the shared list itself, so a row's position is also its index in
	 * Settings.all_offers, which the click listener relies on. Images show ic_empty for a missing
	 * URI and ic_error on failure, are cached in memory but not on disk, and are drawn with
	 * corners rounded to radius 10.
	 */
	private void initListItems(){
        options = new DisplayImageOptions.Builder()
        .showImageForEmptyUri(R.drawable.ic_empty)
        .showImageOnFail(R.drawable.ic_error)
        .cacheInMemory(true)
        .cacheOnDisk(false)
        .considerExifParams(true)
        .displayer(new RoundedBitmapDisplayer(10))
        .build();
		findViewById(R.id.progress_offers).setVisibility(View.GONE);
		listView = (ListView) findViewById(R.id.listView1);
		listView.setAdapter(new ImgAdapter_OffersTabList(this,Settings.all_offers,options));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		        @Override
		        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		        	
		        	Intent detailsIntent = new Intent(Offers_Tab.this, OfferActivity.class);
		        	// The offer is looked up by the clicked position in the same list the adapter
		        	// shows, and is passed under the key "selected_offer".
		        	detailsIntent.putExtra("selected_offer",Settings.all_offers.get(position));
		        	startActivity(detailsIntent);
		        }
		 }); 
		
	}
	@Override
	public void onClick(View v) {
		// layout_main_offers has a listener but no case here, so tapping it does nothing. The ads
		// and home buttons call finish() first so this tab does not stay behind the new screen,
		// while the programs button keeps it, so Back returns here.
		switch (v.getId()) {
		case R.id.layout_offers_bar_ourprog:
			Intent ourProgsIntent = new Intent(Offers_Tab.this,OurProgsActivity.class);
			Offers_Tab.this.startActivity(ourProgsIntent);
			break;
		case R.id.layout_ads:
			finish();
			Intent adsIntent = new Intent(Offers_Tab.this,E3lanTab.class);
			Offers_Tab.this.startActivity(adsIntent);
			break;
		case R.id.layout_home:
			finish();
			Intent mainIntent = new Intent(Offers_Tab.this,MainTab.class);
			Offers_Tab.this.startActivity(mainIntent);
			break;
		}
	}
	@Override
	public void onBackPressed() {
	    super.onBackPressed();
	}
	/**
	 * A banner is made only when Settings.bannersCounter is 0 and AdMob is enabled.
	 * Settings.nextBanner runs in finally, so it runs on every call, even when no banner is made
	 * or creating one throws. A caught exception is only printed, leaving adView null or not
	 * loaded.
	 */
	private void initAndLoadMobAd(){
		LinearLayout layout = (LinearLayout)this.findViewById(R.id.layout_offers_list);
		try{
			if(Settings.bannersCounter==0 && Settings.enableAdMob){
				adView = new AdView(this);
				adView.setAdSize(AdSize.SMART_BANNER);
				adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		 	    layout.addView(adView);
		 	    AdRequest adRequest = new AdRequest.Builder().build();
		 	    adView.loadAd(adRequest);
			  }
		}catch(Exception ex){
			ex.printStackTrace();
		}finally{
			Settings.nextBanner();
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// adView is null when no banner was made, so the ad lifecycle calls are skipped.
		if (adView != null) {
			adView.resume();
		}
	}

	@Override
	public void onPause() {
		// The banner is paused before super.onPause, the reverse of the order used in onResume.
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// The banner is destroyed before super.onDestroy, while the activity is still alive.
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}
}
