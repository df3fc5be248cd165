/*
 * Robolectric tests of the offer screens: the full offers list and its bar, one offer's details
 * and buttons along with the view it counts, the catalog pager and its arrows, and favourites
 * saved to preferences and shown as cards. Each test reads the data that the server Harness starts
 * serves from stubs/data.
 */
package com.lorneto.hijab;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorneto.hijab.processing.Settings;
import com.lorneto.hijab.structure.Offer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OffersTest extends Harness {
    @Test
    public void allOffersListsRowsThatOpenTheirOfferAndABar() throws Exception {
        open(MainTab.class, null);
        Offers_Tab tab = open(Offers_Tab.class, null);
        ListView list = tab.findViewById(R.id.listView1);
        waitFor(() -> list.getAdapter() != null);
        // Five offers in all, against the four on the main strip.
        assertEquals(5, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Silk scarves sale", ((TextView) row.findViewById(R.id.textView_title)).getText().toString());
        // The views text begins with the offer's count and a space, and the date text ends with
        // the date itself.
        assertTrue(((TextView) row.findViewById(R.id.textView_views)).getText().toString().startsWith(Settings.all_offers.get(1).views + " "));
        assertTrue(((TextView) row.findViewById(R.id.textView_date)).getText().toString().endsWith(" 2026-06-10"));
        waitFor(() -> loaded(row.findViewById(R.id.grid_item_image)));

        // Row 1 is the second offer, id 2.
        list.performItemClick(row, 1, 0);
        assertEquals("2", ((Offer) started(tab, OfferActivity.class).getSerializableExtra("selected_offer")).id);
        tab.findViewById(R.id.layout_offers_bar_ourprog).performClick();
        started(tab, OurProgsActivity.class);
        tab.findViewById(R.id.layout_home).performClick();
        started(tab, MainTab.class);
        // Home starts MainTab and finishes this screen rather than leaving it underneath.
        assertTrue(tab.isFinishing());
    }

    @Test
    public void offerShowsItsDetailsCountsAViewAndOpensItsScreens() throws Exception {
        open(MainTab.class, null);
        // Both lists are waited for so that all_offers.get(2) below is filled.
        waitFor(() -> Settings.main_offers.size() == 4);
        Offers_Tab tab = open(Offers_Tab.class, null);
        waitFor(() -> Settings.all_offers.size() == 5);
        ((ListView) tab.findViewById(R.id.listView1)).performItemClick(null, 2, 0);
        // Row 2 is offer 3, the id that the favourite checks below expect.
        OfferActivity offer = follow(tab, OfferActivity.class);
        // The list's count from before this opening; the main strip at the end must show one more.
        int views = Integer.parseInt(Settings.all_offers.get(2).views);
        assertEquals("Salma Fashion", text(offer, R.id.txt_comp_name));
        assertTrue(text(offer, R.id.txt_offerd_views).startsWith(views + " "));
        waitFor(() -> shown(offer, R.id.img_offer_zoom) && loaded(offer.findViewById(R.id.img_offerd_market)));

        offer.findViewById(R.id.watch_layout).performClick();
        // Offer 3 has four pictures, which are passed on to the catalog.
        assertEquals(4, started(offer, CatalogActivity.class).getIntExtra("noOfPics", 0));
        offer.findViewById(R.id.layout_offers).performClick();
        assertEquals("2", started(offer, CompOffersActivity.class).getStringExtra("market_id"));
        offer.findViewById(R.id.aboutComp_layout).performClick();
        assertEquals("2", started(offer, ComDetailsActivity.class).getStringExtra("market_id"));
        offer.findViewById(R.id.share_layout).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(offer).getNextStartedActivity().getAction());
        // The first click adds "3" to favorites, swaps the icon to fav_rem and shows a toast; the
        // second click removes it.
        offer.findViewById(R.id.fav_layout).performClick();
        assertTrue(Settings.favorites.contains("3"));
        assertEquals(R.drawable.fav_rem, shadowOf(((ImageView) offer.findViewById(R.id.img_fav)).getDrawable()).getCreatedFromResId());
        assertTrue(ShadowToast.showedToast(offer.getString(R.string.fav_saved)));
        offer.findViewById(R.id.fav_layout).performClick();
        assertFalse(Settings.favorites.contains("3"));

        // the view counted when the offer opened shows in the next main list
        tab.findViewById(R.id.layout_home).performClick();
        MainTab main = follow(tab, MainTab.class);
        LinearLayout strip = main.findViewById(R.id.HSV_linear);
        waitFor(() -> strip.getChildCount() == 4);
        // Offer 3 is strip child 2, since the strip holds offers 1, 2, 3 and 5.
        assertTrue(((TextView) strip.getChildAt(2).findViewById(R.id.txt_views)).getText().toString().startsWith((views + 1) + " "));
    }

    @Test
    public void catalogShowsAPagePerPictureWithArrowsThatHideAtTheEnds() {
        Intent intent = new Intent().putExtra("offer_id", "3").putExtra("noOfPics", 4).putExtra("curPageIndex", 0);
        CatalogActivity catalog = open(CatalogActivity.class, intent);
        ViewPager pager = catalog.findViewById(R.id.myfivepanelpager);
        assertEquals(4, pager.getAdapter().getCount());
        assertFalse(shown(catalog, R.id.img_cat_left));
        // Each page is a WebView given HTML whose image source is built from the offer id and the
        // server's port.
        String html = shadowOf((WebView) pager.getChildAt(0)).getLastLoadData().data;
        assertTrue(html.contains("src=\"http://localhost:8731/images/offers/3.jpg\""));
        assertTrue(html.contains("<meta name=\"viewport\" content=\"width="));
        // Four clicks from page 0 of four pages end on page 3, so a click on the last page leaves
        // it there, and the right arrow hides.
        for (int page = 1; page <= 4; page++) catalog.findViewById(R.id.img_cat_right).performClick();
        assertEquals(3, pager.getCurrentItem());
        assertFalse(shown(catalog, R.id.img_cat_right));
        assertTrue(shown(catalog, R.id.img_cat_left));
        // Back to page 0 the same way, where the left arrow hides.
        for (int page = 1; page <= 4; page++) catalog.findViewById(R.id.img_cat_left).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertFalse(shown(catalog, R.id.img_cat_left));
        assertTrue(shown(catalog, R.id.img_cat_right));

        catalog.findViewById(R.id.img_cat_grid).performClick();
        // The grid button stores the catalog's offer id as "fav" in the Hijab_Offers preferences.
        assertEquals("3", catalog.getSharedPreferences("Hijab_Offers", 0).getString("fav", null));
    }

    @Test
    public void favouritesComeBackFromPrefsAsCardsThatOpenTheCatalog() {
        // With no favourites the empty-state layout shows.
        assertTrue(shown(open(FavActivity.class, null), R.id.layout_fav_nothing));
        Context app = RuntimeEnvironment.getApplication();
        Settings.initSettings(app);
        Settings.favorites.add("2");
        Settings.favorites.add("5");
        Settings.saveFavorites(app);
        // Favourites are saved joined by '#', in the order they were added.
        assertEquals("2#5", Settings.prefs.getString("fav", null));

        // a later start, here in the same process, reads them back once
        Settings.initSettings(app);
        FavActivity fav = open(FavActivity.class, null);
        assertFalse(shown(fav, R.id.layout_fav_nothing));
        LinearLayout cards = fav.findViewById(R.id.HSV_fav_linear);
        assertEquals(2, cards.getChildCount());
        // Card 1 is offer 5, which has a single picture.
        cards.getChildAt(1).performClick();
        Intent catalog = started(fav, CatalogActivity.class);
        assertEquals("5", catalog.getStringExtra("offer_id"));
        assertEquals(1, catalog.getIntExtra("noOfPics", 0));
    }
}
