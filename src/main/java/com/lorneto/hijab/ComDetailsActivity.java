/*
 * Fetches a company's Facebook and web links from the server and shows each row only when the
 * server supplies a link. The market id comes from the intent, and the request goes through
 * ConnectionHandler with a ResponseHandler bound to this activity. The reply arrives in
 * loadFinished, which hides the progress spinner and fills the rows.
 */
package com.lorneto.hijab;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.lorneto.hijab.processing.ConnectionHandler;
import com.lorneto.hijab.processing.ResponseHandler;

public class ComDetailsActivity extends Activity {
    /**
     * Created as a field initializer, so it exists before onCreate starts the request that needs
     * it.
     */
    ResponseHandler handler = new ResponseHandler(this, "compDetails");
    private String market_id = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_com_details);
        // Replaces the "0" default. If the extra is missing, the value is null and string
        // concatenation puts "md=null" into the request URL.
        market_id = getIntent().getStringExtra("market_id");
        //Init Views
        ((TextView)findViewById(R.id.txt_cdetails_face1)).setTypeface(MainTab.custom_font);
        ((TextView)findViewById(R.id.txt_cdetails_face2)).setTypeface(MainTab.custom_font);
        ((TextView)findViewById(R.id.txt_cdetails_web1)).setTypeface(MainTab.custom_font);
        ((TextView)findViewById(R.id.txt_cdetails_web2)).setTypeface(MainTab.custom_font);
        ((TextView)findViewById(R.id.txt_aboutcomp_title)).setTypeface(MainTab.custom_font);
        //Connection stuff
        new ConnectionHandler(handler).get(getResources().getString(R.string.url)+"/andr/cdetails.php?md="+market_id);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_com_details, menu);
        return true;
    }

    //Response
    //Recived data string
    public void loadFinished(String data) {
        //#fb_link#web_link
        findViewById(R.id.progress_cdetails).setVisibility(View.GONE);
        // The expected format is "#fb_link#web_link". The leading '#' makes links[0] empty, so the
        // links are at 1 and 2. "#fb/x#none" gives ["", "fb/x", "none"].
        String[] links = data.split("#");
        // Replies with fewer than three fields leave both rows hidden. A "none" in either slot
        // hides just that row.
        if(links!=null&&links.length>=3){
            if(!links[1].equals("none")){
                ((TextView)findViewById(R.id.txt_cdetails_face2)).setText(links[1]);
                findViewById(R.id.txt_cdetails_face1).setVisibility(View.VISIBLE);
                findViewById(R.id.layout_cdetails_face).setVisibility(View.VISIBLE);
            }
            if(!links[2].equals("none")){
                ((TextView)findViewById(R.id.txt_cdetails_web2)).setText(links[2]);
                findViewById(R.id.txt_cdetails_web1).setVisibility(View.VISIBLE);
                findViewById(R.id.layout_cdetails_web).setVisibility(View.VISIBLE);
            }
        }
    }
}
