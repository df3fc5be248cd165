/*
 * Shows an ad screen: it sets the shared font on the title and loads a banner into the AdView
 * declared in the layout, logging and ignoring any exception thrown while doing so.
 */
package com.lorneto.hijab;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Random;

public class E3lanTab extends Activity {
    private static final String TAG = "e3lan-Fragment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_e3lan);
        //Inflte Views
        ((TextView)findViewById(R.id.txt_e3lan_title)).setTypeface(MainTab.custom_font);

        //ADDs
        Random random = new Random();
        // random.nextInt(2) + 1 yields either 1 or 2.
        int randomE3lan = random.nextInt(2) + 1;

        try {
            // The AdView is taken from the layout, so no size or unit id is set in code here,
            // unlike the banners built in the other screens.
            AdView adView = (AdView) this.findViewById(R.id.e3lan_adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
