/*
 * Lists the apps held in Settings.our_progs and opens the chosen app's store page. On creation it
 * records the current Settings.ourProgsCounter as the last count seen, both in preferences and in
 * Settings, and hides the notice view on the main tab. It then builds the list from the cached
 * static list, or requests the list when that is empty. loadFinished parses the comma-separated
 * reply into id and link pairs. A tap also sends a view request carrying the program's id.
 */
package com.lorneto.hijab;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorneto.hijab.adapters.ImgAdapter_OurProgs;
import com.lorneto.hijab.processing.ConnectionHandler;
import com.lorneto.hijab.processing.ResponseHandler;
import com.lorneto.hijab.processing.Settings;
import com.lorneto.hijab.structure.OurProgs;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class OurProgsActivity extends Activity implements AdapterView.OnItemClickListener {
	private ListView listView;
	ResponseHandler handler = new ResponseHandler(OurProgsActivity.this, "ourProgs");
	DisplayImageOptions options;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_our_progs);
		// Any failure in this block is only printed, for example when MainTab.instance is null,
		// and the list setup below still runs.
		try{
			   
			// Preferences are opened under "Hijab_Offers" here when no earlier screen has set
			// Settings.prefs.
			if(Settings.prefs==null){
				Settings.prefs = getSharedPreferences("Hijab_Offers",Activity.MODE_PRIVATE);
		    }
			SharedPreferences.Editor editor = Settings.prefs.edit();
			editor.putInt("lastOurProgs", Settings.ourProgsCounter);
			editor.commit();
			Settings.lastOurProgs = Settings.ourProgsCounter;
			MainTab.instance.findViewById(R.id.layout_main_ourprog_noti).setVisibility(View.GONE);
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
		((TextView)findViewById(R.id.txt_ourprogs_title)).setTypeface(MainTab.custom_font);
		listView = (ListView) findViewById(R.id.listView_ourprogs);
		listView.setOnItemClickListener(this);
		options = new DisplayImageOptions.Builder()
        .showImageForEmptyUri(R.drawable.ic_empty)
        .showImageOnFail(R.drawable.ic_error)
        .cacheInMemory(true)
        .cacheOnDisk(false)
        .considerExifParams(true)
        .displayer(new RoundedBitmapDisplayer(20))
        .build();
		// The static list is reused when it is already filled. The adapter gets only the count,
		// not the list.
		if(Settings.our_progs.size()==0){
			new ConnectionHandler(handler).get(getResources().getString(R.string.progs_general)+"/andr/ourprogs.php?pid=3");
		}else{
			findViewById(R.id.progress_ourprogs).setVisibility(View.GONE);
			listView.setAdapter(new ImgAdapter_OurProgs(this,Settings.our_progs.size(),options));
		}
		
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_our_progs, menu);
		return true;
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		String p = Settings.our_progs.get(position).link;
        // The market: URI opens a store app. When no app can handle it, ActivityNotFoundException
        // leads to the web URL for the same package instead.
        Uri uri = Uri.parse("market://details?id=" + p);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + p)));
        }
        try{
        	// Only a missing string resource is caught here. The view is reported by the program's
        	// id, not by its link.
        	new ConnectionHandler(handler).get(getResources().getString(R.string.progs_general)+"/andr/progviews.php?d="+Settings.our_progs.get(position).id);
        }catch(Resources.NotFoundException e){
        	e.printStackTrace();
        }
	}
	
	/**
	 * The first field, before the first comma, is skipped, and each entry then takes an id and a
	 * link. For example, "x,5,a.b,6,c.d" gives two entries: (5, a.b) and (6, c.d). An odd number
	 * of fields after the first throws ArrayIndexOutOfBoundsException. The list is not cleared
	 * first, so a second reply appends to the entries already there.
	 */
	public void loadFinished(String data){
		String[] progs;
		findViewById(R.id.progress_ourprogs).setVisibility(View.GONE);
		progs = data.split(",");
		OurProgs p;
		for(int i=1;i<progs.length;i=i+2){
			p = new OurProgs();
			p.id = progs[i];
			p.link = progs[i+1];
			Settings.our_progs.add(p);
		}
		listView.setAdapter(new ImgAdapter_OurProgs(this,Settings.our_progs.size(),options));
	}
}
