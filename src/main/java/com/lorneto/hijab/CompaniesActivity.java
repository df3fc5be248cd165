/*
 * Shows a grid of companies and opens a company's offers when a cell is tapped. The company list
 * is static in Settings.companies, so it is fetched only while that list is empty and reused
 * afterwards. The language of the request is chosen by Settings.english. Both paths end by setting
 * a CompaniesImageAdapter on the grid. Grid positions index Settings.companies directly to pass
 * the id and name to CompOffersActivity. A banner may be added under the same shared counter as
 * the other screens.
 */
package com.lorneto.hijab;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.lorneto.hijab.adapters.CompaniesImageAdapter;
import com.lorneto.hijab.processing.ConnectionHandler;
import com.lorneto.hijab.processing.ResponseHandler;
import com.lorneto.hijab.processing.Settings;
import com.lorneto.hijab.structure.Company;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class CompaniesActivity extends Activity{
    ResponseHandler handler = new ResponseHandler(this, "companies");

    GridView gridView;
    DisplayImageOptions options;
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categories_grid);
        //Init Grid
        gridView = (GridView) findViewById(R.id.gridView_categories);
        ((TextView)findViewById(R.id.txt_compgrid_title)).setTypeface(MainTab.custom_font);
        // Position is used directly as an index into Settings.companies, so the grid order must
        // match the list order.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent offersIntent = new Intent(CompaniesActivity.this, CompOffersActivity.class);
                // Both extras are read by CompOffersActivity: the id builds the logo and offers
                // URLs, and the name is shown as the company title.
                offersIntent.putExtra("market_id", Settings.companies.get(position).id); // index = Position
                offersIntent.putExtra("market_name", Settings.companies.get(position).name); // market name
                startActivity(offersIntent);
            }
        });
        //Init Image Downloader Options
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error)
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(7))
                .build();
        //Ad Init
        if(Settings.enableBanners) initAndLoadMobAd();
        //Connection stuff
        if(Settings.companies.size()==0){
            // The lang parameter is "en" or "ar", chosen by the Settings.english flag.
            if (Settings.english) {
                new ConnectionHandler(handler).get(getResources().getString(R.string.url) + "/andr/companies.php?lang=en");
            } else {
                new ConnectionHandler(handler).get(getResources().getString(R.string.url) + "/andr/companies.php?lang=ar");
            }

        }else{
            findViewById(R.id.progress_companies).setVisibility(View.GONE);
            gridView.setAdapter(new CompaniesImageAdapter(this, options));
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_categories_grid, menu);
        return true;
    }
    //Response
    //Recived data string
    public void loadFinished(String data) {
        findViewById(R.id.progress_companies).setVisibility(View.GONE);
        // The reply is comma-separated id,name pairs after a leading field. ",4,Shop A,9,Shop B"
        // adds two companies, and names can't contain commas. They replace those of an earlier reply.
        Settings.companies.clear();
        String[] compRec = data.split(",");
        // i starts at 1 and steps by 2, pairing each id with the field after it.
        for(int i=1;i<compRec.length;i+=2){
            Company company = new Company();
            company.id = compRec[i];
            company.name = compRec[i+1];
            Settings.companies.add(company);
        }
        //Init Grid
        gridView.setAdapter(new CompaniesImageAdapter(this, options));
    }
    //Setup Admob add
    public void initAndLoadMobAd() {
        // The try also covers the layout lookup. The finally block calls Settings.nextBanner
        // whether or not a banner was shown, or an exception was thrown.
        try {
            LinearLayout layout = (LinearLayout) findViewById(R.id.layout_comps_grid);
            if(Settings.bannersCounter==0 && Settings.enableAdMob_banner) {
                adView = new AdView(this);
                adView.setAdSize(AdSize.SMART_BANNER);
                adView.setAdUnitId("ca-app-pub-0000000000000000/2222222222");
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
        // adView is null when no banner was created, so each lifecycle call is guarded.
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
