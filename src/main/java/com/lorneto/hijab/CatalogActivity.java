/*
 * Pages through the pictures of one offer in a ViewPager, lets the user toggle that offer in the
 * shared favorites list, and may show an interstitial ad on leaving with back. The offer id,
 * picture count and start page arrive as intent extras and feed ViewPagerAdapter. Arrow visibility
 * is recomputed from the page position on creation and on each page change. The favorites and the
 * ad counter are static Settings state shared with other screens, and each favorite toggle is
 * persisted at once through Settings.saveFavorites.
 */
package com.lorneto.hijab;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.lorneto.hijab.adapters.ViewPagerAdapter;
import com.lorneto.hijab.processing.Settings;

public class CatalogActivity extends Activity implements ViewPager.OnPageChangeListener, View.OnClickListener{
    /**
     * Start page read from the "curPageIndex" extra; it is not updated as the user swipes.
     */
    public int curPageIndex;
    ViewPager myPager;
    private int noOfPics;
    private String offer_id;
    private InterstitialAd interstitial;
    AdRequest adRequest;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_catalog);

        // The interstitial and its request are built only when AdMob is enabled, and displayNextAd
        // checks the same flag before using them.
        if(Settings.enableAdMob)try{
            //Init Ad
            interstitial = new InterstitialAd(this);
            interstitial.setAdUnitId("ca-app-pub-0000000000000000/3333333333");
            adRequest = new AdRequest.Builder().build();

        }catch (Exception ex){ex.printStackTrace();}
        //Get Data
        Intent myIntent = getIntent();
        offer_id = myIntent.getStringExtra("offer_id");
        // Both numbers default to 0 when their extras are absent.
        noOfPics = myIntent.getIntExtra("noOfPics",0);
        curPageIndex = myIntent.getIntExtra("curPageIndex",0);
        //Init Components
        findViewById(R.id.img_cat_grid).setOnClickListener(this);
        findViewById(R.id.img_cat_left).setOnClickListener(this);
        findViewById(R.id.img_cat_right).setOnClickListener(this);
        // The icon shows what a tap would do: fav_rem when the offer is already saved, fav_add
        // otherwise.
        if(Settings.favorites.contains(offer_id)){
            ((ImageView)findViewById(R.id.img_cat_grid)).setImageResource(R.drawable.fav_rem);
        }else{
            ((ImageView)findViewById(R.id.img_cat_grid)).setImageResource(R.drawable.fav_add);
        }
        //Pager Init
        ViewPagerAdapter adapter = new ViewPagerAdapter(this, noOfPics, offer_id);
        myPager = (ViewPager) findViewById(R.id.myfivepanelpager);
        myPager.setOnPageChangeListener(this);
        myPager.setAdapter(adapter);
        myPager.setCurrentItem(curPageIndex);
        // The arrows are set directly for the starting page rather than waiting for a page-change
        // callback.
        this.showHideArrows(curPageIndex);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_catalog, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
    /**
     * The bound keeps the index within 0..noOfPics-1. With 5 pictures, next does nothing at index
     * 4, and previous does nothing at index 0.
     */
    public void nextPage(View btn) {
        if(myPager.getCurrentItem()<noOfPics-1)
        myPager.setCurrentItem(myPager.getCurrentItem()+1, true);
    }
    public void prevPage(View btn) {
        if(myPager.getCurrentItem()>0)
        myPager.setCurrentItem(myPager.getCurrentItem()-1, true);
    }

    @Override
    public void onBackPressed() {
        // The ad check runs before the activity finishes.
        this.displayNextAd();
        super.onBackPressed();
    }
    /**
     * Shows an interstitial only when Settings.adsCounter is 0 and AdMob is on. The finally block
     * calls Settings.nextAd on every back press, even when the check throws, so the shared counter
     * decides how often an ad appears.
     */
    private void displayNextAd() {

        try {
            if(Settings.adsCounter==0 && Settings.enableAdMob){
                displayInterstitial();
            }
        }catch (Exception e){e.printStackTrace();}finally {
            Settings.nextAd();
        }
    }
    //region implements ViewPager.OnPageChangeListener
    @Override
    public void onPageScrollStateChanged(int arg0) {}
    @Override
    public void onPageScrolled(int position, float arg1, int arg2) {
        // Also runs during a drag, where position is the page at the left edge, so the arrows can
        // change before the swipe settles.
        this.showHideArrows(position);
    }
    @Override
    public void onPageSelected(int position) {
        this.showHideArrows(position);
    }
    //endregion
    //Grid | Image View Onclick
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_cat_left:
                this.prevPage(v);
                break;
            case R.id.img_cat_right:
                this.nextPage(v);
                break;
            case R.id.img_cat_grid:
                this.addToFav();
                break;
        }
    }
    //Add current offer to favs
    private void addToFav() {
        // A saved id is removed and the icon goes back to fav_add; otherwise the id is added.
        // Either way the list is saved straight after.
        if(Settings.favorites.contains(offer_id)){
            Settings.favorites.remove(offer_id);
            ((ImageView)findViewById(R.id.img_cat_grid)).setImageResource(R.drawable.fav_add);
            Toast.makeText(this,getResources().getString(R.string.fav_removed) ,Toast.LENGTH_LONG).show();
        }else{
            Settings.favorites.add(offer_id);
            ((ImageView)findViewById(R.id.img_cat_grid)).setImageResource(R.drawable.fav_rem);
            Toast.makeText(this,getResources().getString(R.string.fav_saved) ,Toast.LENGTH_LONG).show();
        }
        Settings.saveFavorites(this);
    }

    //Hide | Show left & right arrow relative to page position
    private void showHideArrows(int position){
        if(position==0){
            this.findViewById(R.id.img_cat_left).setVisibility(View.GONE);
        }else{
            this.findViewById(R.id.img_cat_left).setVisibility(View.VISIBLE);
        }
        if(position==noOfPics-1){
            this.findViewById(R.id.img_cat_right).setVisibility(View.GONE);
        }else{
            this.findViewById(R.id.img_cat_right).setVisibility(View.VISIBLE);
        }
    }
    /**
     * Requests a fresh ad on each call and shows it from onAdLoaded, so it appears only once
     * loading completes.
     */
    public void displayInterstitial() {
        interstitial.loadAd(adRequest);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                interstitial.show();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onPause() {
        super.onPause();
    }
}
