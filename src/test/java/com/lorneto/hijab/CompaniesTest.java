/*
 * Robolectric tests of the companies grid, of its reuse of loaded companies once the server is
 * gone, of one company's offers and of the company details screen. They run against the server
 * Harness starts on stubs/data.
 */
package com.lorneto.hijab;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CompaniesTest extends Harness {
    @Test
    public void companiesAreKeptForLaterVisitsAndACellOpensThatCompanysOffers() throws Exception {
        open(MainTab.class, null);
        CompaniesActivity companies = open(CompaniesActivity.class, null);
        GridView grid = companies.findViewById(R.id.gridView_categories);
        waitFor(() -> grid.getAdapter() != null);
        assertEquals(3, grid.getAdapter().getCount());
        View cell = grid.getAdapter().getView(2, null, grid);
        assertEquals("Amira Scarves", ((TextView) cell.findViewById(R.id.txt_category)).getText().toString());
        waitFor(() -> loaded(cell.findViewById(R.id.grid_item_image)));

        // With the server stopped, a second visit still lists three companies, so they must come
        // from what the first visit kept in the process.
        serverDown();
        CompaniesActivity later = open(CompaniesActivity.class, null);
        assertEquals(3, ((GridView) later.findViewById(R.id.gridView_categories)).getAdapter().getCount());
        // Restarted so that the company offers screen opened below can load its cards.
        serverUp();

        // The click goes to the first screen's grid, and follow opens the Intent it started.
        grid.performItemClick(null, 1, 0);
        CompOffersActivity offers = follow(companies, CompOffersActivity.class);
        LinearLayout cards = offers.findViewById(R.id.HSV_comOffers_linear);
        waitFor(() -> cards.getChildCount() == 2);
        // The title carries the card count in parentheses, here two.
        assertEquals(offers.getString(R.string.cmpOffer_title) + " (2)", text(offers, R.id.txt_title));
        assertEquals("Salma Fashion", text(offers, R.id.txt_comp_name2));
        waitFor(() -> loaded(offers.findViewById(R.id.img_market)));
    }

    @Test
    public void companyDetailsShowTheWebRowAndKeepAMissingFacebookRowHidden() throws Exception {
        ComDetailsActivity details = open(ComDetailsActivity.class, new Intent().putExtra("market_id", "3"));
        // The progress view hides once the details have loaded, so the rows below are checked only
        // after that.
        waitFor(() -> !shown(details, R.id.progress_cdetails));
        assertTrue(shown(details, R.id.layout_cdetails_web));
        assertTrue(shown(details, R.id.txt_cdetails_web1));
        assertEquals("https://amira.example", text(details, R.id.txt_cdetails_web2));
        assertFalse(shown(details, R.id.layout_cdetails_face));
    }
}
