/*
 * Drives three secondary screens through Robolectric: the programs list reached from the main
 * tab's bar, the advertise-with-us screen and the ads tab. Each test sets static Settings values
 * before opening a screen. It checks what is shown, and also checks the Intent a click hands on,
 * which it reads from the shadow's queue of started activities.
 */
package com.lorneto.hijab;

import android.view.View;
import android.widget.ListView;

import com.google.android.gms.ads.AdView;
import com.lorneto.hijab.processing.Settings;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OtherScreensTest extends Harness {
    @Test
    public void ourProgramsListsTheirImagesMarksTheBadgeSeenAndARowOpensTheStore() throws Exception {
        // The main tab's badge check relies on this counter being set before the tab opens. After
        // the bar is clicked, the same 2 must be stored under lastOurProgs and the badge must be
        // hidden.
        Settings.ourProgsCounter = 2;
        MainTab main = open(MainTab.class, null);
        assertTrue(shown(main, R.id.layout_main_ourprog_noti));
        main.findViewById(R.id.layout_main_bar_ourprog).performClick();
        OurProgsActivity progs = follow(main, OurProgsActivity.class);
        assertFalse(shown(main, R.id.layout_main_ourprog_noti));
        assertEquals(2, Settings.prefs.getInt("lastOurProgs", 0));

        ListView list = progs.findViewById(R.id.listView_ourprogs);
        // The adapter is set only after the screen opens, so the test polls before counting rows.
        // Row 1 is the second program, and its image is awaited before the click.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        View image = list.getAdapter().getView(1, null, list).findViewById(R.id.img_list_ourprogs);
        waitFor(() -> loaded(image));
        list.performItemClick(null, 1, 0);
        // Clicking position 1 must start a market: URI built from that program's package id.
        assertEquals("market://details?id=com.example.recipes", shadowOf(progs).getNextStartedActivity().getDataString());
    }

    @Test
    public void advertiseWithUsRateRowOpensTheStorePage() {
        AdWithUsActivity adWithUs = open(AdWithUsActivity.class, null);
        assertEquals(adWithUs.getString(R.string.adwith_0), text(adWithUs, R.id.txt_adwith_0));
        adWithUs.findViewById(R.id.layout_adwith_rate).performClick();
        assertEquals("market://details?id=com.lorneto.hijab", shadowOf(adWithUs).getNextStartedActivity().getDataString());
    }

    @Test
    public void adsTabHoldsItsBanner() {
        assertTrue(open(E3lanTab.class, null).findViewById(R.id.e3lan_adView) instanceof AdView);
    }
}
