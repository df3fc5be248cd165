/*
 * Holds the app's shared state as static fields: flags read from a comma-separated server config,
 * the loaded offer, program and company lists, the favorites list and the language choice.
 * parseConfig fills the flags and then asks the splash screen to open the main activity;
 * initSettings loads stored preferences and applies the locale, and saveFavorites writes favorites
 * back. nextAd and nextBanner rotate counters over the indices 0 to 2, each tied to one enable
 * flag, skipping those whose flags are off.
 */
package com.lorneto.hijab.processing;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import com.lorneto.hijab.SplashActivity;
import com.lorneto.hijab.structure.Company;
import com.lorneto.hijab.structure.Offer;
import com.lorneto.hijab.structure.OurProgs;

import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

public class Settings {
	public Bitmap[] OurProgsImgs;
	public static boolean showApplicationsIcon = true ; 
	/**
	 * Config field 1; a non-numeric value sets it to 0.
	 */
	static public int ourProgsCounter = 0 ;
	static public boolean enableAdMob = true ;
	static public boolean enableStartApp = true ;
	static public boolean enableAppFlood = true ;
	static public boolean enableAdMob_banner = true ;
	static public boolean enableStartApp_banner = true ;
	static public boolean enableAppFlood_banner = true ;
	static public boolean appflood_interstintial = true ;
	static public boolean isValidVersion = true ;
	public static boolean enableBanners = true ;
	public static boolean enableRater = false ;
	/**
	 * Config field 12, kept as the trimmed raw string.
	 */
	public static String latestVersion = "1" ;
	/**
	 * Index 0, 1 or 2 stepped by nextAd; it reaches 1 only with enableStartApp, 2 only with
	 * enableAppFlood, 0 only with enableAdMob.
	 */
	public static int adsCounter = 0 ;
	public static String curVersion = "1" ;
	/**
	 * Favorite ids, persisted under "fav" joined by '#'.
	 */
	public static Vector<String> favorites = new Vector<String>() ;
	public static Vector<Offer> main_offers = new Vector<Offer>() ;
	public static Vector<Offer> all_offers = new Vector<Offer>() ;
	static public Vector<OurProgs> our_progs = new Vector<OurProgs>() ;
	static public Vector<Company> companies = new Vector<Company>() ;
	
	public static boolean notificationSettings = true , english = true ;
	public static String android_id ;
	public static String[] ourProgsURls ;
	public static int lastOurProgs = 0 ;
	public static boolean firstRun = true ;
	public static int bannersCounter = 0 ;
	/**
	 * Opened by initSettings, or by saveFavorites when still null.
	 */
	public static SharedPreferences prefs ;

	public Settings()
	{
	}
	/**
	 * Fields are read by position after splitting on commas; each flag changes only on exactly "0"
	 * or "1" after trimming, and missing trailing fields keep their current values. For example
	 * "0,3,1,0" sets showApplicationsIcon false, ourProgsCounter 3, enableAdMob true and
	 * enableStartApp false, leaving the rest as they were.
	 */
	public boolean parseConfig(String response, SplashActivity parent)
	{
		boolean success = true;
		try
		{
			String values[] = response.split(",");
			// The else binds to the inner if, so the "1" test runs only when the field exists.
			if (values != null && values.length > 0 && values[0] != null) if (values[0].trim().equals("0")) showApplicationsIcon = false;
			else if (values[0].trim().equals("1")) showApplicationsIcon = true;
			
			if (values != null && values.length > 1 && values[1] != null)  try{Settings.ourProgsCounter = Integer.parseInt(values[1].trim()) ;}catch(Exception e1){Settings.ourProgsCounter = 0 ;}
			
			if (values != null && values.length > 2 && values[2] != null) if (values[2].trim().equals("0")) enableAdMob = false;
			else if (values[2].trim().equals("1")) enableAdMob = true;
			
			if (values != null && values.length > 3 && values[3] != null) if (values[3].trim().equals("0")) enableStartApp = false;
			else if (values[3].trim().equals("1")) enableStartApp = true;
			
			if (values != null && values.length > 4 && values[4] != null) if (values[4].trim().equals("0")) enableAppFlood = false;
			else if (values[4].trim().equals("1")) enableAppFlood = true;
			
			if (values != null && values.length > 5 && values[5] != null) if (values[5].trim().equals("0")) enableAdMob_banner = false;
			else if (values[5].trim().equals("1")) enableAdMob_banner = true;

			if (values != null && values.length > 6 && values[6] != null) if (values[6].trim().equals("0")) enableStartApp_banner = false;
			else if (values[6].trim().equals("1")) enableStartApp_banner = true;
			
			if (values != null && values.length > 7 && values[7] != null) if (values[7].trim().equals("0")) enableAppFlood_banner = false;
			else if (values[7].trim().equals("1")) enableAppFlood_banner = true;
			
			if (values != null && values.length > 8 && values[8] != null) if (values[8].trim().equals("0")) appflood_interstintial = false;
			else if (values[8].trim().equals("1")) appflood_interstintial = true;
			
			if (values != null && values.length > 9 && values[9] != null) if (values[9].trim().equals("0")) isValidVersion = false;
			else if (values[9].trim().equals("1")) isValidVersion = true;
			
            if (values != null && values.length > 10 && values[10] != null)
                if (values[10].trim().equals("0")) enableBanners = false;
                else if (values[10].trim().equals("1")) enableBanners = true;

			if (values != null && values.length > 11 && values[11] != null)
                if (values[11].trim().equals("0")) enableRater = false;
                else if (values[11].trim().equals("1")) enableRater = true;
            
			if (values != null && values.length > 12 && values[12] != null)
                latestVersion = values[12].trim();

            // Inside the try, so an exception from loadMainActivity also returns false, as does a
            // null response.
            parent.loadMainActivity();
		}
		catch (Exception e)
		{
			// Shows a fixed error message on the splash status instead of opening the main
			// activity.
			parent.updateConnectionStatus("عفوا, مشكله فى التحميل , حاول مره أخرى");
			success = false;
		}
		return success;
	}

    /**
     * On first run only defaults are written and the static fields keep their initial values, so
     * firstRun stays true; later runs read the stored values.
     */
    public static void initSettings(Context parent) {
		prefs = parent.getSharedPreferences("Hijab_Offers", Context.MODE_PRIVATE);
		if (prefs.getBoolean("firstRun", true)) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("firstRun", false);
			editor.putBoolean("notification", true);
			editor.putBoolean("english", true);
			editor.putInt("lastOurProgs", 0);
			editor.putString("fav", "");
			editor.commit();
		} else {
			notificationSettings = prefs.getBoolean("notification",
					true);
			english = prefs.getBoolean("english", true);
			lastOurProgs = prefs.getInt("lastOurProgs", 0);
			loadFavorites(prefs.getString("fav", ""));
			firstRun = false;
		}

		initLanguage(parent);
    }
	private static void loadFavorites(String all) {
		// A later start reads the saved ids afresh, and an empty string holds none. Favorite ids
		// must not contain '#'.
		favorites.clear();
		// For example "#12##40" splits into "", "12", "", "40", and only "12" and "40" are kept.
		String temp[] = all.split("#") ;
		if(temp != null)
		{
			for (int i = 0; i < temp.length; i++) {
				if (temp[i].length() > 0)
					favorites.add(temp[i]) ;
			}
		}
	}
	
	public static void saveFavorites (Context parent)
	{
		String all = "";
		// i is the 1-based position, so every item but the last gets a trailing '#': ["12","40"]
		// gives "12#40" and an empty list gives an empty string.
		int i = 1 ;
		for (Enumeration<String> e = favorites.elements(); e.hasMoreElements();) {
			String item = e.nextElement() ;
			if(i <favorites.size())
			all += item + "#" ;
			else
				all += item ;
			i++ ;
		}
		if(prefs == null)
			prefs = parent.getSharedPreferences("Hijab_Offers", Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("fav", all);
		editor.commit();
	}
	
	/**
	 * Reads the static english flag, so call it after initSettings has loaded it; it sets the JVM
	 * default locale and updates the application context's resources, so later resource lookups
	 * use the chosen language.
	 */
	public static void initLanguage (Context parent) {
		if (english) {
			Locale locale = new Locale("en_US");
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			parent.getApplicationContext().getResources().updateConfiguration(
					config, null);
		} else {
			Locale locale = new Locale("ar");
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			parent.getApplicationContext().getResources().updateConfiguration(
					config, null);
		}
	}

	/**
	 * Display.getSize needs API 13; returns the default display's width in pixels.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	public static int getWidth13(Activity parent) {
		WindowManager wm = (WindowManager) parent
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		return size.x;
	}


	public static int getWidth(Activity parent) {
		WindowManager wm = (WindowManager) parent
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		return display.getWidth();
	}
	/**
	 * Checks the next index first, then the one after. E.g. at 0 with enableStartApp off and
	 * enableAppFlood on it moves to 2; if neither candidate flag is set, or the counter is outside
	 * 0 to 2, it stays unchanged.
	 */
	public static void nextAd () 
	{
		if (adsCounter == 0)
		{
			if (enableStartApp) adsCounter = 1 ; 
			else if (enableAppFlood) adsCounter = 2 ; 
		}
		else if (adsCounter == 1)
		{
			if (enableAppFlood) adsCounter = 2 ; 
			else if (enableAdMob) adsCounter = 0 ; 
		}
		else if (adsCounter == 2)
		{
			if (enableAdMob) adsCounter = 0  ; 
			else if (enableStartApp) adsCounter = 1 ;
		}
	}
	
	/**
	 * Same rotation as nextAd over bannersCounter, using the three banner flags.
	 */
	public static void nextBanner () 
	{
		if (bannersCounter == 0)
		{
			if (enableStartApp_banner) bannersCounter = 1 ; 
			else if (enableAppFlood_banner) bannersCounter = 2 ; 
		}
		else if (bannersCounter == 1)
		{
			if (enableAppFlood_banner) bannersCounter = 2 ; 
			else if (enableAdMob_banner) bannersCounter = 0 ; 
		}
		else if (bannersCounter == 2)
		{
			if (enableAdMob_banner) bannersCounter = 0  ; 
			else if (enableStartApp_banner) bannersCounter = 1 ;
		}
	}

}
