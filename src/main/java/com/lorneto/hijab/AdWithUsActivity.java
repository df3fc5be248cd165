/*
 * Shows the advertise-with-us screen, applies the shared MainTab font to its text views, and opens
 * this app's store listing when the rate row is tapped. The store link first tries the market:
 * scheme and falls back to a web address when nothing handles it.
 */
package com.lorneto.hijab;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

public class AdWithUsActivity extends Activity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_with_us);
        ((TextView)findViewById(R.id.txt_adwith_title)).setTypeface(MainTab.custom_font);
        ((TextView)findViewById(R.id.txt_adwith_0)).setTypeface(MainTab.custom_font);
        ((TextView)findViewById(R.id.txt_adwith_1)).setTypeface(MainTab.custom_font);
        ((TextView)findViewById(R.id.txt_adwith_2)).setTypeface(MainTab.custom_font);
        ((TextView)findViewById(R.id.txt_adwith_3)).setTypeface(MainTab.custom_font);
        ((TextView)findViewById(R.id.txt_adwith_5)).setTypeface(MainTab.custom_font);
        ((TextView)findViewById(R.id.txt_adwith_6)).setTypeface(MainTab.custom_font);
        ((TextView)findViewById(R.id.txt_adwith_rate)).setTypeface(MainTab.custom_font);

        // Only the rate row gets a listener, so onClick has just that one id to handle.
        findViewById(R.id.layout_adwith_rate).setOnClickListener(this);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_ad_with_us, menu);
        return true;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.layout_adwith_rate:
                goToRatePage();
                break;
        }
    }

    /**
     * The listing id comes from getPackageName(), so the link points at whatever package this app
     * is installed as. When no installed app resolves the market: URI, startActivity throws
     * ActivityNotFoundException, and the same id is then opened as a play.google.com web page
     * instead.
     */
    private void goToRatePage(){
        String packageName = getPackageName();
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
