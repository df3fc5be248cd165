/*
 * Lets the user turn notifications on or off and choose Arabic or English, and saves both to the
 * "Hijab_Offers" preferences. The static hideNotification flag switches the screen into a
 * first-run mode. In that mode the notification options are hidden, and saving applies the
 * language and moves on to MainTab. Otherwise saving shows a toast and stays on this screen.
 */
package com.lorneto.hijab;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lorneto.hijab.processing.Settings;

public class SettingsActivity extends Activity implements View.OnClickListener{

	/**
	 * The flag is static, so it stays true across screens until saveSettings resets it after the
	 * first save.
	 */
	public static boolean hideNotification = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		((TextView)findViewById(R.id.txt_settings_notif)).setTypeface(MainTab.custom_font);
		((TextView)findViewById(R.id.txt_settings_title)).setTypeface(MainTab.custom_font);
		((TextView)findViewById(R.id.txt_settings_lang)).setTypeface(MainTab.custom_font);
		((RadioButton)findViewById(R.id.radioB_settings_on)).setTypeface(MainTab.custom_font);
		((RadioButton)findViewById(R.id.radioB_settings_off)).setTypeface(MainTab.custom_font);
		((RadioButton)findViewById(R.id.radioB_settings_ar)).setTypeface(MainTab.custom_font);
		((RadioButton)findViewById(R.id.radioB_settings_en)).setTypeface(MainTab.custom_font);
		((TextView)findViewById(R.id.txt_settings_save)).setTypeface(MainTab.custom_font);
		findViewById(R.id.setting_save_layout).setOnClickListener(this);
		if(hideNotification){
			findViewById(R.id.layout_settings_noti).setVisibility(View.INVISIBLE);
			findViewById(R.id.txt_settings_restart).setVisibility(View.INVISIBLE);
		}
		if(Settings.prefs==null)
	    	Settings.prefs = getSharedPreferences("Hijab_Offers",Activity.MODE_PRIVATE);
		// A missing "notification" key counts as true, so a fresh install shows "on" as checked.
		if(Settings.prefs.getBoolean("notification", true)){
			((RadioButton)findViewById(R.id.radioB_settings_on)).setChecked(true);
		}else{
			((RadioButton)findViewById(R.id.radioB_settings_off)).setChecked(true);
		}
		if(Settings.english){
			((RadioButton)findViewById(R.id.radioB_settings_en)).setChecked(true);
	    }else{
	    	((RadioButton)findViewById(R.id.radioB_settings_ar)).setChecked(true);
	    }
		
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_settings, menu);
		return true;
	}
	@Override
	public void onBackPressed() {
	    super.onBackPressed();
	}
	@Override
	public void onClick(View v) {
		saveSettings();
	}
	
	public void saveSettings(){
		SharedPreferences.Editor editor;
		// The language group is always read. The notification group is read only when it is
		// visible.
		int lang_selectedId = ((RadioGroup)findViewById(R.id.radioG_settings_lang)).getCheckedRadioButtonId();
		if(!hideNotification){
			int selectedId = ((RadioGroup)findViewById(R.id.radioG_settings_notif)).getCheckedRadioButtonId();
			// Preferences are written only when the choice differs from the stored value. If "on"
			// is checked while false is stored, true is committed and FullRegister runs. If "off"
			// is checked while true or nothing is stored, false is committed,
			// Settings.notificationSettings is cleared, and FullUnRegister runs. A choice equal to
			// the stored value writes nothing.
			if(selectedId==R.id.radioB_settings_on && !Settings.prefs.getBoolean("notification", true)){	
				editor = Settings.prefs.edit();
				editor.putBoolean("notification", true);
				editor.commit();
				MainTab.instance.FullRegister();
				
			}else if(selectedId==R.id.radioB_settings_off && Settings.prefs.getBoolean("notification", true)){
				editor = Settings.prefs.edit();
				editor.putBoolean("notification", false);
				editor.commit();
				Settings.notificationSettings = false;
				MainTab.instance.FullUnRegister();
			}

		}
		// The "english" preference is mirrored in Settings.english. Each branch fires only when
		// the checked button differs from the current value, so at most one of the two runs.
		if(lang_selectedId==R.id.radioB_settings_ar && Settings.english){
			editor = Settings.prefs.edit();
			editor.putBoolean("english", false);
			editor.commit();
			Settings.english = false;
		}
		if(lang_selectedId==R.id.radioB_settings_en && !Settings.english){
			editor = Settings.prefs.edit();
			editor.putBoolean("english", true);
			editor.commit();
			Settings.english = true;
		}
		// On the first-run path the flag is reset so later visits show the full screen. The chosen
		// language is then applied with Settings.initLanguage, and this screen is replaced by
		// MainTab. The toast is shown only on the normal path.
		if(hideNotification){
			hideNotification = false;
			Settings.initLanguage(this);
			finish();
			Intent mainIntent = new Intent(SettingsActivity.this,MainTab.class);
			SettingsActivity.this.startActivity(mainIntent);
		}else{
			Toast toast = Toast.makeText(this, getResources().getString(R.string.settings_saved), Toast.LENGTH_LONG);
	        toast.show();
		}
	}
}
