/*
 * Shows one company's logo, its offers fetched from the server, and an optional banner ad. The
 * market id and name come from intent extras, and the logo URL is built from the markets_url
 * resource and loaded through MainTab's shared image loader. The offer request goes through
 * ConnectionHandler and the reply lands in loadFinished. There each record becomes an Offer kept
 * in market_offer, with a main_offer_view added to the horizontal list. The banner follows the
 * activity lifecycle through onResume, onPause and onDestroy.
 */
package com.lorneto.hijab;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.lorneto.hijab.cusviews.main_offer_view;
import com.lorneto.hijab.processing.ConnectionHandler;
import com.lorneto.hijab.processing.ResponseHandler;
import com.lorneto.hijab.processing.Settings;
import com.lorneto.hijab.structure.Offer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.Vector;

public class CompOffersActivity extends Activity implements AdapterView.OnItemClickListener {
    ResponseHandler handler = new ResponseHandler(this, "comp_offers");

    DisplayImageOptions options;
    String market_id;
    String market_name;

    /**
     * Holds the parsed offers in arrival order; onItemClick indexes it by position to pass the
     * chosen Offer to OfferActivity.
     */
    Vector<Offer> market_offer = new Vector<Offer>();
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comp_offers);
        // Images are cached in memory only, not on disk, with corners rounded at radius 20.
        // ic_empty stands in for an empty URI and ic_error for a failed load.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error)
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(20))
                .build();
        //Init Views
        Intent myIntent = getIntent();
        market_id = myIntent.getStringExtra("market_id");
        market_name = myIntent.getStringExtra("market_name");

        ((TextView)findViewById(R.id.txt_title)).setTypeface(MainTab.custom_font);
        ((TextView)findViewById(R.id.txt_offer_from)).setTypeface(MainTab.custom_font);
        ((TextView)findViewById(R.id.txt_comp_name2)).setTypeface(MainTab.custom_font);

        ((TextView)findViewById(R.id.txt_comp_name2)).setText(market_name);

        //Img Load
        String market_url = getResources().getString(R.string.markets_url)+market_id+".jpg";
        ImageView imageView_market = (ImageView)findViewById(R.id.img_market);
        // A failure here is logged and ignored, so a bad logo load still lets the banner and offer
        // request below run.
        try {
            MainTab.imageLoader.displayImage(market_url, imageView_market, options);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //Ad Init
        if(Settings.enableBanners) initAndLoadMobAd();
        //Connection stuff
        new ConnectionHandler(handler).get(getResources().getString(R.string.url) + "/andr/comp_offers.php?md=" + market_id);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_comp_offers, menu);
        return true;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent detailsIntent = new Intent(this, OfferActivity.class);
        detailsIntent.putExtra("selected_offer", market_offer.get(position));
        startActivity(detailsIntent);
    }
    //Response
    //Recived data string
    public void loadFinished(String data){
        findViewById(R.id.progress_comp_offers).setVisibility(View.GONE);
        //#offer_id#market_id#market_name#views
        String[] offRec = data.split("#");
        // Records come after a leading empty field in groups of four, so j starts at 1 and steps
        // by 4. For example, "#7#3#Shop#12" gives one offer with id 7, market 3, name Shop, 12
        // views and thumbnail "7.jpg".
        for(int j=1; j<offRec.length; j+=4) {
            Offer temp = new Offer();
            temp.id = offRec[j];
            temp.market_id = offRec[j + 1];
            temp.market_name = offRec[j + 2];
            temp.thumb_name = temp.id+".jpg";
            temp.views = offRec[j + 3];
            market_offer.add(temp);
            main_offer_view offer_view = new main_offer_view(this, temp);
            // Each offer view is its own click listener.
            offer_view.setOnClickListener(offer_view);
            ((LinearLayout) this.findViewById(R.id.HSV_comOffers_linear)).addView(offer_view);
        }
        // The title becomes the cmpOffer_title string followed by the count in brackets, such as "
        // (2)" after two offers.
        String dynamic = this.getResources().getString(R.string.cmpOffer_title);
        ((TextView)findViewById(R.id.txt_title)).setText(dynamic+" ("+market_offer.size()+")");
    }
    //Setup Admob add
    private void initAndLoadMobAd() {
        // A banner is created only when Settings.bannersCounter is 0 and AdMob banners are
        // enabled. The finally block calls Settings.nextBanner on every attempt, so the counter
        // shared with the other screens advances each time one of them opens.
        LinearLayout layout = (LinearLayout) findViewById(R.id.layout_comp_off_list);
        try {
            if(Settings.bannersCounter==0 && Settings.enableAdMob_banner) {
                adView = new AdView(this);
                adView.setAdSize(AdSize.SMART_BANNER);
                adView.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
                layout.addView(adView);

                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            }
        }catch (Exception e){e.printStackTrace();}finally {
            Settings.nextBanner();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // adView stays null when no banner was created, hence the null checks in each lifecycle
        // method.
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    /** Called before the activity is destroyed. */
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
