/*
 * Runs the app's home screen. On creation it applies the language settings, optionally registers
 * for push notifications, requests the main offers list from the server, prepares an interstitial
 * ad, the shared image loader and the font, and wires the menu buttons. The server reply goes to
 * loadFinished, which parses it into Offer objects, appends them to Settings.main_offers and adds
 * one view per offer to a horizontal list. The static fields instance, custom_font and imageLoader
 * are set here and read by other screens such as OfferActivity. Push broadcast receivers are
 * registered on resume and unregistered on pause, and incoming push events are shown as toasts.
 */
package com.lorneto.hijab;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.arellomobile.android.push.BasePushMessageReceiver;
import com.arellomobile.android.push.PushManager;
import com.arellomobile.android.push.utils.RegisterBroadcastReceiver;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.lorneto.hijab.cusviews.main_offer_view;
import com.lorneto.hijab.processing.AppRater;
import com.lorneto.hijab.processing.ConnectionHandler;
import com.lorneto.hijab.processing.ResponseHandler;
import com.lorneto.hijab.processing.Settings;
import com.lorneto.hijab.structure.Offer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class MainTab extends Activity implements View.OnClickListener {
	/**
	 * Created in onCreate, but loaded and shown only through displayInterstitial, which runs from
	 * the back-press path.
	 */
	private InterstitialAd interstitial;
	/**
	 * Holds the most recently created MainTab; the update dialog's No button closes the screen
	 * through this reference.
	 */
	public static MainTab instance;

	/**
	 * Loaded from assets in onCreate and read by other activities for their labels.
	 */
	public static Typeface custom_font;
	/**
	 * Shared image loader singleton, assigned only after intializeImageLoader initialises it
	 * without an exception.
	 */
	public static ImageLoader imageLoader;
	/**
	 * Passed to each ConnectionHandler request made here, labelled with this activity's name.
	 */
	ResponseHandler handler = new ResponseHandler(this, "MainTab");

	/**
	 * Built once in onCreate and reused for every interstitial load.
	 */
	AdRequest adRequest;
	ImageView selectedImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Runs before the layout is set and before Settings.english is read for the offers
		// request.
		Settings.initLanguage(this);

		// Assigned early so the update dialog shown later in onCreate can finish this screen
		// through it.
		instance = MainTab.this;

		// FullRegister also registers the broadcast receivers, so push events can be received from
		// the moment the screen is created.
		if (Settings.notificationSettings)
			FullRegister();
		
		setContentView(R.layout.fragment_main);

		// Both branches call the same endpoint; only the lang parameter differs, en or ar.
		if (Settings.english) {
			(new ConnectionHandler(handler)).get(getResources().getString(R.string.url) + "/andr/main_offers.php?t=v&v=1&lang=en");
		} else {
			(new ConnectionHandler(handler)).get(getResources().getString(R.string.url) + "/andr/main_offers.php?t=v&v=1&lang=ar");
		}
		// Create the interstitial ad.
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

		// Create an ad request.
		adRequest = new AdRequest.Builder().build();

		// Runs before any offer view or later screen displays an image through the shared loader.
		intializeImageLoader();

		custom_font = Typeface.createFromAsset(getAssets(), "fonts/Motken.ttf");

		// When the flag is off the button is hidden and gets no click listener, so its onClick
		// case cannot fire.
		if (Settings.showApplicationsIcon) {
			findViewById(R.id.layout_main_bar_ourprog).setOnClickListener(this);
		} else {
			findViewById(R.id.layout_main_bar_ourprog).setVisibility(View.GONE);
		}
		// set font
		((TextView) findViewById(R.id.txt_lbl1)).setTypeface(custom_font);
		((TextView) findViewById(R.id.txt_ourprog)).setTypeface(custom_font);
		((TextView) findViewById(R.id.txt_main_share)).setTypeface(custom_font);
		((TextView) findViewById(R.id.txt_e3red)).setTypeface(custom_font);
		((TextView) findViewById(R.id.txt_main_settings)).setTypeface(custom_font);
		((TextView) findViewById(R.id.txt_title)).setTypeface(custom_font);

		((TextView) findViewById(R.id.txt_menu_ads)).setTypeface(custom_font);
		((TextView) findViewById(R.id.txt_menu_main)).setTypeface(custom_font);
		((TextView) findViewById(R.id.txt_menu_offers0)).setTypeface(custom_font);

		((TextView) findViewById(R.id.txt_main_rate)).setTypeface(custom_font);
		((TextView) findViewById(R.id.txt_main_fav)).setTypeface(custom_font);

		// set click listeners
		findViewById(R.id.layout_home).setOnClickListener(this);
		findViewById(R.id.layout_ads).setOnClickListener(this);
		findViewById(R.id.layout_main_offers).setOnClickListener(this);
		findViewById(R.id.layout_main_bar_catgories).setOnClickListener(this);
		findViewById(R.id.layout_main_bar_dis).setOnClickListener(this);
		findViewById(R.id.layout_main_bar_settings).setOnClickListener(this);
		findViewById(R.id.layout_main_bar_share).setOnClickListener(this);
		findViewById(R.id.layout_main_rate).setOnClickListener(this);
		findViewById(R.id.layout_main_bar_fav).setOnClickListener(this);

		// The badge uses custom_font, so this call has to follow the font load and setContentView.
		ourProgsNotification();
		versionChecker();

		// Closes the splash screen once the home screen is set up, so it no longer sits behind
		// this one.
		if (SplashActivity.instance != null)
			SplashActivity.instance.finish();

		initAdNetworks();
	}

	private void initAdNetworks() {
	}

	/**
	 * Shows a badge with the number of new entries: for example, ourProgsCounter 7 and
	 * lastOurProgs 4 give the text "3". When the counter is not above the last seen value, the
	 * badge's visibility is left as the layout defines it.
	 */
	private void ourProgsNotification() {
		// Our Progs notification
		if (Settings.ourProgsCounter > Settings.lastOurProgs) {
			findViewById(R.id.layout_main_ourprog_noti).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.txt_main_ourprog_noti)).setTypeface(custom_font);
			String t = (Settings.ourProgsCounter - Settings.lastOurProgs) + "";
			((TextView) findViewById(R.id.txt_main_ourprog_noti)).setText(t);
		}
	}

	@Override
	public void onBackPressed() {
		// Halts pending image loads before the screen closes.
		imageLoader.stop();

		// The ad check runs before super.onBackPressed finishes the activity.
		displayNextAd();
		super.onBackPressed();
	}

	/**
	 * Shows an interstitial only when the ad counter is 0 and AdMob is enabled. The finally block
	 * calls Settings.nextAd on every back press, even when the try block returns early after an
	 * exception, so the counter always advances.
	 */
	private void displayNextAd() {
		try {
			if (Settings.adsCounter == 0 && Settings.enableAdMob) {
				displayInterstitial();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		} finally {

			// move to next ad
			Settings.nextAd();
		}
	}

	@Override
	public void onClick(View v) {
		// Routes each menu button to its screen or action; ids with no case here, such as
		// layout_home, do nothing.
		switch (v.getId()) {

		case R.id.layout_main_offers:
			Intent offersIntent = new Intent(MainTab.this, Offers_Tab.class);
			MainTab.this.startActivity(offersIntent);
			break;

		case R.id.layout_ads:
			Intent adsIntent = new Intent(MainTab.this, E3lanTab.class);
			MainTab.this.startActivity(adsIntent);
			break;
		case R.id.layout_main_bar_ourprog:
			Intent ourProgsIntent = new Intent(MainTab.this, OurProgsActivity.class);
			MainTab.this.startActivity(ourProgsIntent);
			break;
		case R.id.layout_main_bar_catgories:
			Intent companiesIntent = new Intent(MainTab.this, CompaniesActivity.class);
			MainTab.this.startActivity(companiesIntent);
			break;
		case R.id.layout_main_bar_dis:
			Intent adWithUsIntent = new Intent(MainTab.this, AdWithUsActivity.class);
			MainTab.this.startActivity(adWithUsIntent);
			break;
		case R.id.layout_main_rate:

			goToRatePage();

			break;
		case R.id.layout_main_bar_share:
			share();
			break;
		case R.id.layout_main_bar_settings:
			Intent settingsIntent = new Intent(MainTab.this, SettingsActivity.class);
			MainTab.this.startActivity(settingsIntent);
			break;
		case R.id.layout_main_bar_fav:
			Intent favIntent = new Intent(MainTab.this, FavActivity.class);
			MainTab.this.startActivity(favIntent);
			break;

		}
	}

	/**
	 * Opens the store app through a market URI. If no activity can handle it, falls back to the
	 * Play Store web page for the same package.
	 */
	private void goToRatePage() {
		String packageName = getPackageName();
		Uri uri = Uri.parse("market://details?id=" + packageName);
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		try {
			startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
		}
	}

	/**
	 * The listener shows the ad as soon as loading finishes, so it appears over whatever is on
	 * screen at that moment.
	 */
	public void displayInterstitial() {
		// Begin loading your interstitial.
		interstitial.loadAd(adRequest);

		// Set the AdListener.
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				interstitial.show();
			}
		});
	}

	/**
	 * Sends the localized share text followed by a fixed app link through the system chooser.
	 */
	public void share() {
		String link_to_app = "http://link.example/app";
		// create the send intent
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		// set the type
		shareIntent.setType("text/plain");

		// add a subject
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_title));

		// build the body of the message to be shared
		String shareMessage = getResources().getString(R.string.share_Body) + "   " + link_to_app;

		// add the message
		shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);

		// start the chooser for sharing
		startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.main_share)));
	}

	/**
	 * Errors during setup are printed and swallowed, and imageLoader then keeps its previous
	 * value.
	 */
	private void intializeImageLoader() {
		try {
			// ImageLoader config
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).build();
			ImageLoader.getInstance().init(config);
			imageLoader = ImageLoader.getInstance();
		} catch (Exception e1) {
			e1.printStackTrace();
		}

	}

	/**
	 * Hides the progress indicator, then turns the '#'-separated reply into offers. Element 0 is
	 * skipped, and records of four fields start at index 1. For example, "x#12#5#Shop#30" splits
	 * into five elements and yields one offer with id 12, market 5, name Shop, 30 views and
	 * thumbnail 12.jpg. The id must parse as an int for the view constructor.
	 */
	public void loadFinished(String data) {
		findViewById(R.id.progress_main).setVisibility(View.GONE);
		int i = Settings.main_offers.size();
		String tmpData[] = data.split("#");

		// records of four fields: id, market id, market name, views
		for (int j = 1; j < tmpData.length; j += 4) {
			Offer temp = new Offer();
			temp.id = tmpData[j];
			temp.market_id = tmpData[j + 1];
			temp.market_name = tmpData[j + 2];
			// The thumbnail file name is derived from the offer id, not taken from the reply.
			temp.thumb_name = temp.id + ".jpg";
			temp.views = tmpData[j + 3];

			Settings.main_offers.add(temp);

			// i is the offer's position in Settings.main_offers, after the offers of earlier loads.
			main_offer_view offer_view = new main_offer_view(this, Integer.parseInt(temp.id), i);

			// Each offer view handles its own clicks.
			offer_view.setOnClickListener(offer_view);
			((LinearLayout) (findViewById(R.id.HSV_linear))).addView(offer_view);

			i++;
		}

		// The rating prompt is only considered after the offers have arrived.
		if (Settings.enableRater)
			AppRater.app_launched(this);
	}

	/**
	 * Compares the versions by string inequality, so any difference, not only an older version,
	 * brings up the prompt. The dialog cannot be cancelled, so the user must choose. Yes opens the
	 * store page in the same way as goToRatePage, and No closes the dialog and also finishes this
	 * screen when Settings.isValidVersion is false.
	 */
	private void versionChecker() {
		if (!Settings.curVersion.equals(Settings.latestVersion)) {

			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

			// set title
			alertDialogBuilder.setTitle("تحديث");

			// set dialog message
			alertDialogBuilder.setMessage("هذه ليست أحدث  نسخه  من البرنامج , هل تريد تحميل النسخه الأحدث ؟").setCancelable(false)
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {

							String packageName = getPackageName();
							Uri uri = Uri.parse("market://details?id=" + packageName);
							Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
							try {
								startActivity(goToMarket);
							} catch (ActivityNotFoundException e) {
								startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
							}
						}
					}).setNegativeButton("No", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
							// if version code is not valid then finish
							// activity otherwise continue
							if (!Settings.isValidVersion)
								MainTab.instance.finish();
						}
					});

			// create alert dialog
			AlertDialog alertDialog = alertDialogBuilder.create();

			// show it
			alertDialog.show();
		}
	}

	/**
	 * Receives the push library's registration broadcasts and reports the event carried in the
	 * intent.
	 */
	BroadcastReceiver mBroadcastReceiver = new RegisterBroadcastReceiver() {
		@Override
		public void onRegisterActionReceive(Context context, Intent intent) {
			checkMessage(intent);
		}
	};

	/**
	 * Shows each received push message's payload as a toast.
	 */
	private BroadcastReceiver mReceiver = new BasePushMessageReceiver() {
		@Override
		protected void onMessageReceive(Intent intent) {
			// "pw_data_json_string" holds the JSON payload of the push notification.
			showMessage("push message is " + intent.getExtras().getString("pw_data_json_string"));
		}
	};

	/**
	 * Both actions are prefixed with the package name. Called from onResume and from FullRegister.
	 */
	public void registerReceivers() {
		IntentFilter intentFilter = new IntentFilter(getPackageName() + ".action.PUSH_MESSAGE_RECEIVE");

		registerReceiver(mReceiver, intentFilter);

		registerReceiver(mBroadcastReceiver, new IntentFilter(getPackageName() + "." + "com.arellomobile.android.push.REGISTER_BROAD_CAST_ACTION"));
	}

	/**
	 * Each unregister has its own try block, so a receiver that is not registered, which makes
	 * unregisterReceiver throw, does not stop the other one from being removed.
	 */
	public void unregisterReceivers() {
		// Unregister receivers
		try {
			unregisterReceiver(mReceiver);
		} catch (Exception e) {
			// pass.
		}

		try {
			unregisterReceiver(mBroadcastReceiver);
		} catch (Exception e) {
			// pass through
		}
	}

	/**
	 * A null intent does nothing. Otherwise it shows a toast for the first event extra found,
	 * checked in this order, and then clears that event from the activity's own intent.
	 */
	private void checkMessage(Intent intent) {
		if (null != intent) {
			if (intent.hasExtra("PUSH_RECEIVE_EVENT")) {
				showMessage("push message is " + intent.getExtras().getString("PUSH_RECEIVE_EVENT"));
			} else if (intent.hasExtra("REGISTER_EVENT")) {
				showMessage("register");
			} else if (intent.hasExtra("UNREGISTER_EVENT")) {
				showMessage("unregister");
			} else if (intent.hasExtra("REGISTER_ERROR_EVENT")) {
				showMessage("register error");
			} else if (intent.hasExtra("UNREGISTER_ERROR_EVENT")) {
				showMessage("unregister error");
			}

			resetIntentValues();
		}
	}

	/**
	 * Will check main Activity intent and if it contains any PushWoosh data, will clear it
	 */
	private void resetIntentValues() {
		// Removes only the first matching extra, using the same order as checkMessage, so an event
		// already reported is not reported again when getIntent is read later.
		Intent mainAppIntent = getIntent();

		if (mainAppIntent.hasExtra("PUSH_RECEIVE_EVENT")) {
			mainAppIntent.removeExtra("PUSH_RECEIVE_EVENT");
		} else if (mainAppIntent.hasExtra("REGISTER_EVENT")) {
			mainAppIntent.removeExtra("REGISTER_EVENT");
		} else if (mainAppIntent.hasExtra("UNREGISTER_EVENT")) {
			mainAppIntent.removeExtra("UNREGISTER_EVENT");
		} else if (mainAppIntent.hasExtra("REGISTER_ERROR_EVENT")) {
			mainAppIntent.removeExtra("REGISTER_ERROR_EVENT");
		} else if (mainAppIntent.hasExtra("UNREGISTER_ERROR_EVENT")) {
			mainAppIntent.removeExtra("UNREGISTER_ERROR_EVENT");
		}

		// Stores the modified intent back as the activity's current intent.
		setIntent(mainAppIntent);
	}

	private void showMessage(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Makes the new intent current first, so resetIntentValues clears extras from this intent
		// rather than the old one.
		setIntent(intent);
		checkMessage(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Receivers are active only while the screen is in the foreground, and onPause removes
		// them again.
		registerReceivers();
	}

	@Override
	public void onPause() {
		super.onPause();
		unregisterReceivers();
	}

	/**
	 * Registers the receivers, starts the push manager and requests push registration, then
	 * reports any push event carried by the launching intent. If onStartup throws, the error is
	 * ignored and registration is still requested.
	 */
	public void FullRegister() {
		// Register receivers for push notifications
		registerReceivers();

		// Create and start push manager
		PushManager pushManager = PushManager.getInstance(this);
		// Start push manager
		try {
			pushManager.onStartup(this);
		} catch (Exception e) {
		}
		// Register for push!
		pushManager.registerForPushNotifications();

		// Reset and reload main Activity intent
		checkMessage(getIntent());
	}

	/**
	 * Reverses FullRegister by removing the receivers and unregistering from push notifications.
	 */
	public void FullUnRegister() {
		unregisterReceivers();

		PushManager pushManager = PushManager.getInstance(this);
		pushManager.unregisterForPushNotifications();

	}

}
