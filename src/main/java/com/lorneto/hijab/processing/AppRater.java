/*
 * Counts calls in the "apprater" preferences and, from the third call on, shows a rating dialog on
 * every call until the user picks Rate or No thanks. Both buttons set "dontshowagain", after which
 * each call returns at once without counting. Later leaves the flag alone, so the dialog comes
 * back on the next call.
 */
package com.lorneto.hijab.processing;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Asks the user to rate the app once it has been launched a few times, unless the user declined.
 */
public class AppRater {
	private final static int LAUNCHES_UNTIL_PROMPT = 3;

	public static void app_launched(final Context context) {
		final SharedPreferences prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
		if (prefs.getBoolean("dontshowagain", false))
			return;
		// The count is saved before the threshold test: calls one and two save 1 and 2 and return,
		// and call three saves 3 and shows the dialog.
		int launches = prefs.getInt("launch_count", 0) + 1;
		prefs.edit().putInt("launch_count", launches).commit();
		if (launches < LAUNCHES_UNTIL_PROMPT)
			return;

		new AlertDialog.Builder(context).setTitle("Rate").setMessage("If you like the app, please rate it.")
				.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						prefs.edit().putBoolean("dontshowagain", true).commit();
						String packageName = context.getPackageName();
						try {
							context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
						} catch (ActivityNotFoundException e) {
							// Taken when no installed app handles the market: scheme.
							context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
						}
					}
				}).setNeutralButton("Later", null)
				.setNegativeButton("No thanks", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						prefs.edit().putBoolean("dontshowagain", true).commit();
					}
				}).show();
	}
}
