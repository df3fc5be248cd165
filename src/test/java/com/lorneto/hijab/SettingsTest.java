/*
 * Checks the Settings class's config parser and its two ad-rotation counters. parseConfig takes a
 * comma-separated line, with a SplashActivity as its context, and its fields fill static flags in
 * a fixed order. nextAd and nextBanner step static counters across ad networks according to the
 * enable flags. These values live in statics, so each call sees what the call before it left.
 */
package com.lorneto.hijab;

import android.content.res.Configuration;

import com.lorneto.hijab.processing.Settings;

import org.junit.Test;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SettingsTest extends Harness {
    @Test
    public void parseConfigTakesOnlyZeroOrOneFlagsAndKeepsMissingFields() {
        SplashActivity splash = open(SplashActivity.class, null);
        // Fields follow the order WebServer writes its config keys. " x" is not a count, so
        // ourProgsCounter stays 0. The 0 and 1 flags land on admob, startapp, startapp_banner,
        // valid_version, banners and rater as asserted, and " 7" comes back as "7".
        assertTrue(new Settings().parseConfig("0, x,0,1,0,1,0,1,0,0,0,1, 7", splash));
        assertFalse(Settings.showApplicationsIcon);
        assertEquals(0, Settings.ourProgsCounter);
        assertFalse(Settings.enableAdMob);
        assertTrue(Settings.enableStartApp);
        assertFalse(Settings.enableStartApp_banner);
        assertFalse(Settings.isValidVersion);
        assertFalse(Settings.enableBanners);
        assertTrue(Settings.enableRater);
        assertEquals("7", Settings.latestVersion);

        // A three-field line still parses. apps_icon 1 and our_progs 4 are taken, and 2 for admob
        // is neither 0 nor 1, so enableAdMob stays false. rater and latestVersion keep the values
        // from the line before.
        assertTrue(new Settings().parseConfig("1,4,2", splash));
        assertTrue(Settings.showApplicationsIcon);
        assertEquals(4, Settings.ourProgsCounter);
        assertFalse(Settings.enableAdMob);
        assertTrue(Settings.enableRater);
        assertEquals("7", Settings.latestVersion);

        // A null line fails and the status shows con_fail in Arabic. The expected string is
        // therefore read through a configuration set to the ar locale.
        assertFalse(new Settings().parseConfig(null, splash));
        Configuration arabic = new Configuration(splash.getResources().getConfiguration());
        arabic.setLocale(new Locale("ar"));
        assertEquals(splash.createConfigurationContext(arabic).getString(R.string.con_fail), text(splash, R.id.textView1));
    }

    @Test
    public void adCountersStepToTheNextEnabledNetworkOrStayPut() {
        // With startapp off, the counter steps to 2 and then wraps to 0. Once appflood is off too,
        // 0 is the only stop left: the counter stays there, and a counter set to 1 also returns to
        // 0.
        Settings.enableStartApp = false;
        Settings.nextAd();
        assertEquals(2, Settings.adsCounter);
        Settings.nextAd();
        assertEquals(0, Settings.adsCounter);
        Settings.enableAppFlood = false;
        Settings.nextAd();
        assertEquals(0, Settings.adsCounter);
        Settings.adsCounter = 1;
        Settings.nextAd();
        assertEquals(0, Settings.adsCounter);

        // With the admob banner off, banners alternate between 2 and 1. Turning off the appflood
        // banner leaves 1 as the only stop.
        Settings.enableAdMob_banner = false;
        Settings.bannersCounter = 2;
        Settings.nextBanner();
        assertEquals(1, Settings.bannersCounter);
        Settings.nextBanner();
        assertEquals(2, Settings.bannersCounter);
        Settings.enableAppFlood_banner = false;
        Settings.nextBanner();
        assertEquals(1, Settings.bannersCounter);
        Settings.nextBanner();
        assertEquals(1, Settings.bannersCounter);
    }
}
