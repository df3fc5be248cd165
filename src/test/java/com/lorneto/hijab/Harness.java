package com.lorneto.hijab;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorneto.hijab.processing.Settings;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import server.WebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the tests share: the server stand-in on the address the URL strings name, the app's static state reset, waits. */
@RunWith(RobolectricTestRunner.class)
public abstract class Harness {
    static HttpServer server;

    static void serverUp() throws IOException {
        if (server == null) server = WebServer.start(8731, "stubs/data");
    }

    static void serverDown() {
        server.stop(0);
        server = null;
    }

    @Before
    public void resetApp() throws IOException {
        serverUp();
        Settings.showApplicationsIcon = Settings.enableAdMob = Settings.enableStartApp = Settings.enableAppFlood = true;
        Settings.enableAdMob_banner = Settings.enableStartApp_banner = Settings.enableAppFlood_banner = true;
        Settings.appflood_interstintial = Settings.isValidVersion = Settings.enableBanners = true;
        Settings.notificationSettings = Settings.english = Settings.firstRun = true;
        Settings.enableRater = false;
        Settings.ourProgsCounter = Settings.lastOurProgs = Settings.adsCounter = Settings.bannersCounter = 0;
        Settings.latestVersion = Settings.curVersion;
        Settings.prefs = null;
        Settings.favorites.clear();
        Settings.main_offers.clear();
        Settings.all_offers.clear();
        Settings.our_progs.clear();
        Settings.companies.clear();
        MainTab.instance = null;
        MainTab.imageLoader = null;
        MainTab.custom_font = null;
        SplashActivity.instance = null;
        SettingsActivity.hideNotification = false;
        if (ImageLoader.getInstance().isInited()) ImageLoader.getInstance().destroy();
    }

    /** Idles the main looper until done holds, ten seconds at most. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("waited ten seconds", done.getAsBoolean());
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The next Activity that the screen started, checked to be of the given class. */
    static Intent started(Activity from, Class<?> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Opens the next Activity that the screen started, as Android would. */
    static <T extends Activity> T follow(Activity from, Class<T> screen) {
        return open(screen, started(from, screen));
    }

    /** Draws the screen, as a device would: the offer cards load their thumbnails when drawn. */
    static Bitmap draw(Activity screen) {
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static boolean shown(Activity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Whether the image loader has set the picture of this ImageView. */
    static boolean loaded(View image) {
        return ((ImageView) image).getDrawable() != null;
    }
}
