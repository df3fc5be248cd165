/*
 * Runs the splash screen against the local web server and checks what it does with the config
 * answer. It covers the status text while loading, which screen follows on the first and a later
 * run, and the message when no server answers. Results come after the screen opens, so each check
 * polls with waitFor. serverDown is called before a screen opens so that no server answers its
 * request.
 */
package com.lorneto.hijab;

import android.widget.TextView;

import com.lorneto.hijab.processing.Settings;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashActivityTest extends Harness {
    @Test
    public void statusShowsConnectionWhileConfigLoads() throws Exception {
        // serverDown comes first so that port 8731, WebServer's default, is free for the silent
        // socket below.
        serverDown();
        // a server that takes the request and never answers keeps the config load under way
        try (ServerSocket silent = new ServerSocket(8731, 50, InetAddress.getLoopbackAddress())) {
            SplashActivity splash = open(SplashActivity.class, null);
            TextView status = splash.findViewById(R.id.textView1);
            // The status starts as the app name. Since no answer ever ends the load, its first
            // change must be to the connection text.
            waitFor(() -> !status.getText().equals(splash.getString(R.string.app_name)));
            assertEquals(splash.getString(R.string.connection), status.getText().toString());
        }
    }

    @Test
    public void configFromServerOpensSettingsOnFirstRunAndMainTabLater() throws Exception {
        SplashActivity splash = open(SplashActivity.class, null);
        // The splash finishes itself once the config is read and the next screen started, so
        // finishing marks the end of the load.
        waitFor(splash::isFinishing);
        // stubs/data: two programs, rater off, latest version 1
        assertEquals(2, Settings.ourProgsCounter);
        assertFalse(Settings.enableRater);
        assertEquals("1", Settings.latestVersion);
        assertEquals(SettingsActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // A first run goes to SettingsActivity with its notification section hidden. A second
        // splash, opened after the first one finished, goes to MainTab instead.
        assertTrue(SettingsActivity.hideNotification);

        SplashActivity later = open(SplashActivity.class, null);
        waitFor(later::isFinishing);
        assertEquals(MainTab.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void serverDownShowsConFail() throws Exception {
        serverDown();
        SplashActivity splash = open(SplashActivity.class, null);
        waitFor(() -> text(splash, R.id.textView1).equals(splash.getString(R.string.con_fail)));
        // On failure the splash stays open, leaving the message on screen.
        assertFalse(splash.isFinishing());
        // the other screens tell of it too
        MainTab main = open(MainTab.class, null);
        waitFor(() -> ShadowToast.showedToast(main.getString(R.string.con_fail)));
    }
}
