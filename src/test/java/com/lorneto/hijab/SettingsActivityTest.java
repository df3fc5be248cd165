/*
 * Checks the settings screen on two paths. On first run, saving a language moves on to the main
 * tab. The notification switch sends push register or unregister broadcasts when saved. The save
 * helper clicks a choice and then the save row. pushEvents counts the broadcasts the application
 * has sent that carry a given event extra, which is how PushManager here marks each register or
 * unregister call.
 */
package com.lorneto.hijab;

import android.widget.RadioButton;

import com.lorneto.hijab.processing.Settings;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsActivityTest extends Harness {
    @Test
    public void firstRunSavesArabicAndOpensMainTabInArabic() throws Exception {
        // hideNotification is set before the screen opens, so the notification section must stay
        // hidden from the start.
        SettingsActivity.hideNotification = true;
        SettingsActivity settings = open(SettingsActivity.class, null);
        assertFalse(shown(settings, R.id.layout_settings_noti));
        save(settings, R.id.radioB_settings_ar);
        // getBoolean defaults to true here, so false can only come from a stored value, which
        // means the Arabic choice was written.
        assertFalse(settings.getSharedPreferences("Hijab_Offers", 0).getBoolean("english", true));
        assertTrue(settings.isFinishing());

        MainTab main = follow(settings, MainTab.class);
        // The offers arrive after the main tab opens, so the test waits for all four before
        // reading the first one's Arabic market name.
        waitFor(() -> Settings.main_offers.size() == 4);
        // the request carried lang=ar and the screen reads res/values-ar
        assertEquals("نور للحجاب", Settings.main_offers.get(0).market_name);
        assertEquals("أحدث العروض", text(main, R.id.txt_title));
    }

    @Test
    public void notificationSwitchRegistersOrUnregistersOnlyOnARealChange() {
        open(MainTab.class, null);
        SettingsActivity settings = open(SettingsActivity.class, null);
        assertTrue(((RadioButton) settings.findViewById(R.id.radioB_settings_on)).isChecked());
        save(settings, R.id.radioB_settings_on);
        assertTrue(ShadowToast.showedToast(settings.getString(R.string.settings_saved)));
        assertEquals(1, pushEvents(settings, "REGISTER_EVENT"));

        // Saving off twice must give a single UNREGISTER in total, because the second save is no
        // change.
        save(settings, R.id.radioB_settings_off);
        save(settings, R.id.radioB_settings_off);
        assertEquals(1, pushEvents(settings, "UNREGISTER_EVENT"));
        assertFalse(Settings.notificationSettings);
        assertFalse(Settings.prefs.getBoolean("notification", true));

        save(settings, R.id.radioB_settings_on);
        // Broadcast counts add up over the whole test, so 2 means switching back on sent exactly
        // one new REGISTER.
        assertEquals(2, pushEvents(settings, "REGISTER_EVENT"));
    }

    /**
     * The choice is clicked before the save row so that the save acts on the new choice.
     */
    private static void save(SettingsActivity settings, int choice) {
        settings.findViewById(choice).performClick();
        settings.findViewById(R.id.setting_save_layout).performClick();
    }

    private static long pushEvents(SettingsActivity settings, String event) {
        // Counts every broadcast sent so far, not just the latest, keeping those whose Intent has
        // the event name as an extra key.
        return shadowOf(settings.getApplication()).getBroadcastIntents().stream().filter(i -> i.hasExtra(event)).count();
    }
}
