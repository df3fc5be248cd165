/*
 * Receives network results as Messages and routes them by a string tag to the screen that asked
 * for them. A what of 2 carries a String response passed to that screen's loadFinished, or to
 * Settings.parseConfig for the "Settings" tag; 1 carries an Exception reported as a status or
 * toast; 0 only updates the splash status.
 */
package com.lorneto.hijab.processing;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.lorneto.hijab.ComDetailsActivity;
import com.lorneto.hijab.CompOffersActivity;
import com.lorneto.hijab.CompaniesActivity;
import com.lorneto.hijab.MainTab;
import com.lorneto.hijab.Offers_Tab;
import com.lorneto.hijab.OurProgsActivity;
import com.lorneto.hijab.R;
import com.lorneto.hijab.SplashActivity;

public class ResponseHandler extends Handler
{
	Activity parent;
	Fragment parentFragment;
	/**
	 * Must match the parent's type, e.g. "MainTab" needs a MainTab parent, or the cast in
	 * onSuccess throws ClassCastException.
	 */
	String con_tag;
	Object info_object ; 
	int info_int ;
	public ResponseHandler(Activity act, String tag) {
		parent = act;
		con_tag = tag;
	}
	public ResponseHandler(Fragment act, String tag , int in , Object obj) {
		parentFragment = act;
		con_tag = tag;
		info_int = in ; 
		info_object = obj ;
	}
	
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what)
		{
			case 2 :
				onSuccess(msg);
				break;
			case 1 :
				onFail(msg);
				break;
			case 0 :
				if (con_tag.equals("Settings")) ((SplashActivity) parent).updateConnectionStatus(parent.getResources().getString(R.string.connection));
				break;
			default:
				break;
		}
	}
	public void onSuccess (Message msg)
	{
		// Unknown tags are dropped silently; a new Settings instance does the parsing, and its
		// results land in static fields.
		if (con_tag.equals("Settings")) (new Settings()).parseConfig((String) msg.obj, (SplashActivity) parent);
		else if (con_tag.equals("MainTab")) ((MainTab) parent).loadFinished((String) msg.obj);
		else if (con_tag.equals("allOffers")) ((Offers_Tab) parent).loadFinished((String) msg.obj);
		else if (con_tag.equals("ourProgs")) ((OurProgsActivity) parent).loadFinished((String) msg.obj);
		else if (con_tag.equals("companies")) ((CompaniesActivity) parent).loadFinished((String) msg.obj);
		else if (con_tag.equals("comp_offers")) ((CompOffersActivity) parent).loadFinished((String) msg.obj);
		else if (con_tag.equals("compDetails")) ((ComDetailsActivity) parent).loadFinished((String) msg.obj);
	}
	
	public void onFail (Message msg)
	{
		Exception e = (Exception) msg.obj;
		// "OfferViews" failures show nothing beyond the stack trace; msg.obj must be a non-null
		// Exception.
		if (con_tag.equals("Settings")) ((SplashActivity) parent).updateConnectionStatus(parent.getResources().getString(R.string.con_fail));
		else if (!con_tag.equals("OfferViews")) Toast.makeText(parent, R.string.con_fail, Toast.LENGTH_LONG).show();
		e.printStackTrace();
	}
}
