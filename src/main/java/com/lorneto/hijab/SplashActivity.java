/*
 * The splash screen stores the device's ANDROID_ID in Settings, calls Settings.initSettings, and
 * shows a status line in a font loaded from the app's assets. It then asks the server for
 * configuration, telling it whether this is a first run. loadMainActivity closes the splash and
 * opens SettingsActivity in first-run mode, or MainTab otherwise. updateConnectionStatus changes
 * the status text.
 */
package com.lorneto.hijab;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.widget.TextView;

import com.lorneto.hijab.processing.ConnectionHandler;
import com.lorneto.hijab.processing.ResponseHandler;
import com.lorneto.hijab.processing.Settings;

public class SplashActivity extends Activity {

	ResponseHandler handler = new ResponseHandler(SplashActivity.this, "Settings");
	Typeface custom_font;
	TextView statusTextView;
	/**
	 * The static reference is set in onCreate, so other code can reach the live splash, for
	 * example to call loadMainActivity or updateConnectionStatus.
	 */
	public static SplashActivity instance;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		instance = this;
		Settings.android_id = android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
		// readSettings runs after this call and reads Settings.firstRun to build the request.
		Settings.initSettings(this);
		custom_font= Typeface.createFromAsset(getAssets(), "fonts/Motken.ttf");
		statusTextView = (TextView) findViewById(R.id.textView1);
		statusTextView.setTypeface(custom_font);
		readSettings();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_splash, menu);
		return true;
	}
	
	public void loadMainActivity() {
		finish();
		if(Settings.firstRun){
			// This flag makes SettingsActivity hide the notification options and go on to MainTab
			// after saving.
			SettingsActivity.hideNotification = true;
			Intent settings = new Intent(SplashActivity.this,SettingsActivity.class);
			SplashActivity.this.startActivity(settings);
		}else{
			Intent mainIntent = new Intent(SplashActivity.this,MainTab.class);
			SplashActivity.this.startActivity(mainIntent);
		}
	}
	
	private void readSettings() {
		int isNew = 0;
		if(Settings.firstRun)isNew=1;
		// n is 1 on a first run and 0 otherwise, and aid is the device id stored in onCreate.
		new ConnectionHandler(handler).get(getResources().getString(R.string.url)+"/andr/config.php?n="+isNew+"&aid="+Settings.android_id);
		
	}
	
	public void updateConnectionStatus(String status){
		// statusTextView is set in onCreate, so a call made before then does nothing.
		if(statusTextView!=null){
			statusTextView.setText(status);
		}
	}

}
