/*
 * Robolectric tests of the main screen: the strip of main offer cards and the programs badge, the
 * Intents the bar buttons start, the version dialog, and the turns of interstitials on back and of
 * banners on the offers list. Sharing, rating, the rate prompt and push messages are covered as
 * well. Harness resets the static Settings before each test, so values set at the top of a test
 * hold only for that test.
 */
package com.lorneto.hijab;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.lorneto.hijab.processing.Settings;
import com.lorneto.hijab.structure.Offer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainTabTest extends Harness {
    /**
     * The link that both the rate button and the version dialog's positive button are expected to
     * open.
     */
    private static final String STORE = "market://details?id=com.lorneto.hijab";

    @Test
    public void showsACardPerMainOfferTheBadgeAndBarButtonsThatOpenTheirScreens() throws Exception {
        // The badge shows the difference of these two counters: 3 minus 1 gives the "2" checked
        // below.
        Settings.ourProgsCounter = 3;
        Settings.lastOurProgs = 1;
        MainTab main = open(MainTab.class, null);
        LinearLayout strip = main.findViewById(R.id.HSV_linear);
        // stubs/data: offers 1, 2, 3 and 5 are on the main strip
        waitFor(() -> strip.getChildCount() == 4);
        draw(main);
        waitFor(() -> loaded(strip.getChildAt(0).findViewById(R.id.img_mainoffer)) && loaded(strip.getChildAt(3).findViewById(R.id.img_mainoffer)));
        assertEquals(Settings.main_offers.get(0).views + " " + main.getString(R.string.main_views),
                ((TextView) strip.getChildAt(0).findViewById(R.id.txt_views)).getText().toString());
        assertTrue(shown(main, R.id.layout_main_ourprog_noti));
        assertEquals("2", text(main, R.id.txt_main_ourprog_noti));

        // The fourth card is offer 5, since the strip holds offers 1, 2, 3 and 5 in that order.
        strip.getChildAt(3).performClick();
        assertEquals("5", ((Offer) started(main, OfferActivity.class).getSerializableExtra("selected_offer")).id);
        int[] bar = {R.id.layout_main_offers, R.id.layout_ads, R.id.layout_main_bar_ourprog, R.id.layout_main_bar_catgories,
                R.id.layout_main_bar_dis, R.id.layout_main_bar_settings, R.id.layout_main_bar_fav};
        Class<?>[] screens = {Offers_Tab.class, E3lanTab.class, OurProgsActivity.class, CompaniesActivity.class,
                AdWithUsActivity.class, SettingsActivity.class, FavActivity.class};
        // bar and screens are parallel arrays; each started call checks the class and takes the
        // Intent off the queue, so the next button's Intent is the one read.
        for (int i = 0; i < bar.length; i++) {
            main.findViewById(bar[i]).performClick();
            started(main, screens[i]);
        }
    }

    @Test
    public void versionDialogShowsOnlyForAnotherVersionAndNoClosesOnlyAnInvalidVersion() {
        open(MainTab.class, null);
        // Harness sets latestVersion to curVersion, so no dialog comes up here.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // A latest version other than the current one raises the dialog when MainTab opens.
        Settings.latestVersion = "2";
        MainTab valid = open(MainTab.class, null);
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(valid.isFinishing());
        // The positive button opens the store link, which the two-argument answer checks.
        answer(open(MainTab.class, null), AlertDialog.BUTTON_POSITIVE);
        Settings.isValidVersion = false;
        MainTab invalid = open(MainTab.class, null);
        answer(AlertDialog.BUTTON_NEGATIVE);
        // With an invalid version, No closes the screen, where a valid one kept it open.
        assertTrue(invalid.isFinishing());
    }

    private static void answer(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void answer(MainTab main, int button) {
        answer(button);
        assertEquals(STORE, shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void backShowsTheInterstitialByTurnAndBannersFollowTheirCounter() {
        Settings.enableStartApp = false;
        MainTab main = open(MainTab.class, null);
        // From the 0 that Harness sets, one back press leaves adsCounter at 2: the turn used plus
        // the turn skipped because that network is switched off.
        main.onBackPressed();
        assertTrue(main.isFinishing());
        // AdMob had its turn; StartApp is off, so AppFlood is next
        assertEquals(2, Settings.adsCounter);

        Offers_Tab offers = open(Offers_Tab.class, null);
        LinearLayout list = offers.findViewById(R.id.layout_offers_list);
        // The first Offers_Tab ends its list with a banner and moves bannersCounter from 0 to 1;
        // at 1, the next one leaves the banner out.
        assertTrue(list.getChildAt(list.getChildCount() - 1) instanceof AdView);
        assertEquals(1, Settings.bannersCounter);
        list = open(Offers_Tab.class, null).findViewById(R.id.layout_offers_list);
        assertFalse(list.getChildAt(list.getChildCount() - 1) instanceof AdView);
    }

    @Test
    public void shareOpensAChooserWithTheAppsLink() {
        MainTab main = open(MainTab.class, null);
        main.findViewById(R.id.layout_main_bar_share).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(main.getString(R.string.share_title), send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(main.getString(R.string.share_Body) + "   http://link.example/app", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateOpensTheStoreAppOrElseTheWebPage() {
        MainTab main = open(MainTab.class, null);
        main.findViewById(R.id.layout_main_rate).performClick();
        // By default the shadow records any started Intent, so the market link is taken as is.
        assertEquals(STORE, shadowOf(main).getNextStartedActivity().getDataString());

        // no app takes market: now, a browser takes the web address
        shadowOf(main.getApplication()).checkActivities(true);
        // With checkActivities on, starting an Intent that nothing resolves throws
        // ActivityNotFoundException, so the market link fails and only the web address, given a
        // browser below, can start.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.lorneto.hijab"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(web, browser);
        main.findViewById(R.id.layout_main_rate).performClick();
        assertEquals(web.getDataString(), shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void raterAsksOnTheThirdLoadOfOffersUnlessDeclined() throws Exception {
        Settings.enableRater = true;
        // Harness turns the rater off, so it is switched on here. Each pass checks that no dialog
        // exists yet, waits for the four main offers and clears them, so the next wait sees a
        // fresh load; the dialog first appears after the third load.
        for (int launch = 1; launch <= 3; launch++) {
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
            open(MainTab.class, null);
            waitFor(() -> Settings.main_offers.size() == 4);
            Settings.main_offers.clear();
        }
        answer(AlertDialog.BUTTON_NEGATIVE);
        // After No thanks the shadow's record is cleared, so the null check below would catch any
        // new dialog from the fourth load.
        ShadowAlertDialog.reset();
        open(MainTab.class, null);
        waitFor(() -> Settings.main_offers.size() == 4);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void pushRegistersAndShowsMessages() throws Exception {
        MainTab main = open(MainTab.class, null);
        // The broadcast is sent only after the registration toast, and the message comes back as a
        // toast with the raw JSON.
        waitFor(() -> ShadowToast.showedToast("register"));
        main.sendBroadcast(new Intent(main.getPackageName() + ".action.PUSH_MESSAGE_RECEIVE").putExtra("pw_data_json_string", "{\"title\":\"sale\"}"));
        waitFor(() -> ShadowToast.showedToast("push message is {\"title\":\"sale\"}"));
    }
}
