/*
 * Lists the offers saved in Settings.favorites as a horizontal row of offer views, and shows a
 * "nothing" panel when the list is empty. Each favorite stores only an id, so the Offer built for
 * it carries just that id and a "<id>.jpg" thumbnail name. Tapping a view opens CatalogActivity
 * for that offer at page 0 with one picture. A banner may be added under the shared counter
 * scheme.
 */
package com.lorneto.hijab;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.lorneto.hijab.cusviews.main_offer_view;
import com.lorneto.hijab.processing.Settings;
import com.lorneto.hijab.structure.Offer;

import java.util.Enumeration;

public class FavActivity extends Activity implements View.OnClickListener{
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fav);
        //Init Fonts
        ((TextView)findViewById(R.id.txt_fav_title)).setTypeface(MainTab.custom_font);
        // This checks the raw list size, so blank ids that the loop below skips still count as
        // entries here.
        if(Settings.favorites.size()==0){
            ((TextView)findViewById(R.id.txt_fav_nothing)).setTypeface(MainTab.custom_font);
            findViewById(R.id.layout_fav_nothing).setVisibility(View.VISIBLE);
        }
        //ADD
        if(Settings.enableBanners) initAndLoadMobAd();
        //Create Favs Views
        Enumeration<String> e = Settings.favorites.elements();
        String id;
        while (e.hasMoreElements()) {
            id = e.nextElement();
            // Blank or whitespace-only ids are skipped, so no view is built for them.
            if(!id.trim().equals("")){
                Offer temp = new Offer();
                temp.id = id;
                temp.thumb_name = temp.id+".jpg";

                main_offer_view offer_view = new main_offer_view(this, temp);
                // The activity is the listener here, unlike CompOffersActivity, where each view
                // handles its own clicks; onClick reads the offer id back from the view.
                offer_view.setOnClickListener(this);
                ((LinearLayout) this.findViewById(R.id.HSV_fav_linear)).addView(offer_view);
            }
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_fav, menu);
        return true;
    }
    //Setup Admob add
    private void initAndLoadMobAd() {
        LinearLayout layout = (LinearLayout) findViewById(R.id.layout_fav_list);
        try {
            // Same gating as the other screens: a banner only at counter 0 with banners enabled,
            // and nextBanner always runs in finally.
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
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
    //Offers Views' OnClick
    @Override
    public void onClick(View v) {
        Intent catalogIntent = new Intent(this, CatalogActivity.class);
        // A favorite carries only its id, so one picture is passed. The catalog then shows a
        // single page with both arrows hidden.
        catalogIntent.putExtra("offer_id", ((main_offer_view)v).offer_id);
        catalogIntent.putExtra("noOfPics", 1);
        catalogIntent.putExtra("curPageIndex", 0);
        startActivity(catalogIntent);
    }
}
