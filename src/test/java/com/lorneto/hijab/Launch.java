/*
 * Starts SplashActivity through the application with a launcher Intent, then plays the
 * comma-separated taps from the taps property and reports each step. After every tap, settle runs
 * the main looper and draws the top screen, while follow turns Intents started inside the package
 * into ActivityControllers on the screens stack and closes finishing ones. show then prints
 * visible texts, new toasts and dialogs and Intents for other apps, and writes a PNG. A tap is
 * back, dialog:button text, push:JSON, a view id name to click, or id:n for item n of a list or
 * child n of a layout.
 */
package com.lorneto.hijab;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, not a test: runs the app in its host, Robolectric, from SplashActivity as the launcher
 * icon would, and follows it screen by screen, taking taps from the command line:
 * mvn -B test -Dtest=Launch -Dtaps=setting_save_layout,layout_main_offers,listView1:0,back
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch extends Harness {
    /**
     * follow drains started Intents from this application's shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /** The back stack, the current screen first. */
    private final LinkedList<ActivityController<? extends Activity>> screens = new LinkedList<>();
    /**
     * Descriptions of Intents meant for other packages, held until the next show prints and clears
     * them.
     */
    private final List<String> otherApps = new ArrayList<>();
    /**
     * toasts and dialogs count what show has already reported, so it prints only newer ones; step
     * numbers the reports and the PNG names.
     */
    private int toasts, dialogs, step;

    @Test
    public void run() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // An application context needs FLAG_ACTIVITY_NEW_TASK to start an Activity; follow then
        // picks the Intent up as the first screen.
        app.startActivity(launcher.setClass(app, SplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        settle();
        show("start");
        // Without the property, split gives one empty string, which the check below skips, so only
        // the start is reported.
        for (String tap : System.getProperty("taps", "").split(",")) {
            if (tap.trim().isEmpty()) continue;
            tap(tap.trim());
            settle();
            show(tap.trim());
        }
    }

    private void tap(String tap) {
        // The tap goes to the top screen; once all screens have closed, getFirst throws
        // NoSuchElementException.
        Activity screen = screens.getFirst().get();
        if (tap.equals("back")) {
            screen.onBackPressed();
            return;
        }
        // Splitting at the first colon only keeps any later colons in the rest, as in the JSON of
        // a push tap.
        String[] parts = tap.split(":", 2);
        if (parts[0].equals("dialog")) {
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            // Newest dialogs are searched first, and the first showing button whose text matches
            // is clicked.
            for (int i = shown.size() - 1; i >= 0; i--)
                if (shown.get(i).isShowing() && shown.get(i) instanceof AlertDialog)
                    for (Button button : buttons((AlertDialog) shown.get(i)))
                        if (button.getText().toString().equals(parts[1])) {
                            button.performClick();
                            return;
                        }
            System.out.println("no dialog button " + parts[1]);
            return;
        }
        if (parts[0].equals("push")) {
            app.sendBroadcast(new Intent(app.getPackageName() + ".action.PUSH_MESSAGE_RECEIVE").putExtra("pw_data_json_string", parts[1]));
            return;
        }
        // The id is looked up by its resource name, such as listView1.
        View view = screen.findViewById(screen.getResources().getIdentifier(parts[0], "id", screen.getPackageName()));
        if (view == null) {
            System.out.println("no view " + parts[0] + " on " + screen.getClass().getSimpleName());
        } else if (parts.length == 1) {
            view.performClick();
        } else if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            int n = Integer.parseInt(parts[1]);
            // An AdapterView holds children only for visible rows, so the child index is the
            // position less the first visible one: item 5 with row 3 first on screen is child 2.
            list.performItemClick(list.getChildAt(n - list.getFirstVisiblePosition()), n, list.getItemIdAtPosition(n));
        } else {
            ((ViewGroup) view).getChildAt(Integer.parseInt(parts[1])).performClick();
        }
    }

    /** Runs the main looper, following the app, until nothing has happened for a second (twenty at most). */
    private void settle() throws Exception {
        long end = System.currentTimeMillis() + 20000, quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 1000) {
            // Drawing every round lets loads that start on drawing, such as thumbnails, begin.
            if (!screens.isEmpty()) draw(screens.getFirst().get());
            // The non-short-circuit | makes follow run even when the looper has work; with ||
            // newly started screens would wait while it stays busy.
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle() | follow();
            // Advancing the clock 50 ms each round lets delayed posts come due, not only those
            // already due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (busy) quietSince = System.currentTimeMillis();
            // The real sleep gives background threads, such as network fetches, time to post their
            // results.
            Thread.sleep(50);
        }
    }

    /** Opens what the app started in its own package, notes intents for other apps, and closes finished screens. */
    private boolean follow() throws Exception {
        boolean changed = false;
        // The update changed = true runs after every drained Intent, including those skipped by
        // continue.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; changed = true) {
            ComponentName component = next.getComponent();
            // An Intent with no component or for another package, such as a chooser or a store
            // link, is only noted; EXTRA_INTENT adds the Intent a chooser wraps.
            if (component == null || !component.getPackageName().equals(app.getPackageName())) {
                otherApps.add(next.toString() + (next.hasExtra(Intent.EXTRA_INTENT) ? " " + next.getParcelableExtra(Intent.EXTRA_INTENT) : ""));
                continue;
            }
            // The covered screen is paused and stopped before the new one is set up, as Android
            // does when one Activity covers another.
            if (!screens.isEmpty()) screens.getFirst().pause().stop();
            Class<? extends Activity> screen = Class.forName(component.getClassName()).asSubclass(Activity.class);
            screens.addFirst(Robolectric.buildActivity(screen, next).setup());
            System.out.println("   opens " + screen.getSimpleName());
        }
        for (Iterator<ActivityController<? extends Activity>> i = screens.iterator(); i.hasNext(); ) {
            ActivityController<? extends Activity> screen = i.next();
            if (!screen.get().isFinishing()) continue;
            // Taken before removal, after which getFirst would give the next screen.
            boolean current = screen == screens.getFirst();
            System.out.println("   closes " + screen.get().getClass().getSimpleName() + ", showing: " + visibleTexts(screen.get()));
            // Only the top screen is resumed, so only it is paused and stopped before destroy;
            // screens below were stopped when covered.
            i.remove();
            (current ? screen.pause().stop() : screen).destroy();
            if (current && !screens.isEmpty()) screens.getFirst().restart().resume();
            changed = true;
        }
        return changed;
    }

    private void show(String label) throws Exception {
        step++;
        if (screens.isEmpty()) {
            System.out.println("== " + step + " " + label + ": no screen left, the app has closed");
            return;
        }
        Activity screen = screens.getFirst().get();
        System.out.println("== " + step + " " + label + ": " + screen.getClass().getSimpleName());
        System.out.println("   texts: " + visibleTexts(screen));
        // Only the latest toast is printed, and only if one was shown since the last step.
        if (ShadowToast.shownToastCount() > toasts) System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
        toasts = ShadowToast.shownToastCount();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Dialogs before index dialogs were reported in earlier steps.
        for (Dialog dialog : shown.subList(dialogs, shown.size()))
            if (dialog.isShowing() && dialog instanceof AlertDialog) {
                AlertDialog alert = (AlertDialog) dialog;
                StringBuilder buttons = new StringBuilder();
                for (Button button : buttons(alert)) buttons.append(" [").append(button.getText()).append(']');
                System.out.println("   dialog: " + shadowOf(alert).getTitle() + ": " + shadowOf(alert).getMessage() + buttons);
            }
        dialogs = shown.size();
        for (String intent : otherApps) System.out.println("   for another app: " + intent);
        otherApps.clear();
        // Named by step and screen, such as 03-MainTab.png; Locale.ROOT keeps the digits ASCII.
        File png = new File("target/screens/" + String.format(Locale.ROOT, "%02d-%s.png", step, screen.getClass().getSimpleName()));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            draw(screen).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   picture: " + png);
    }

    /** The dialog's visible buttons: positive, neutral, negative. */
    private static List<Button> buttons(AlertDialog alert) {
        List<Button> buttons = new ArrayList<>();
        // Kept in this order, so a dialog tap whose text fits more than one button clicks the
        // positive one first.
        for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE}) {
            Button button = alert.getButton(which);
            if (button != null && button.getVisibility() == View.VISIBLE) buttons.add(button);
        }
        return buttons;
    }

    private static String visibleTexts(Activity screen) {
        List<String> texts = new ArrayList<>();
        visibleTexts(screen.getWindow().getDecorView(), texts);
        return String.join(" | ", texts);
    }

    private static void visibleTexts(View view, List<String> texts) {
        // An invisible or gone view hides its whole subtree, so nothing under it is listed.
        if (view.getVisibility() != View.VISIBLE) return;
        // Texts are gathered depth-first in child order, leaving out empty ones.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) visibleTexts(((ViewGroup) view).getChildAt(i), texts);
    }
}
