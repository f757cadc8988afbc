package com.lanretia.ovulationcalendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Shared steps of the info-menu screen tests: server, fresh prefs, navigation. */
abstract class InfoScreens {

    Context app;

    @Before
    public void fresh() {
        FreshApp.reset();
        app = RuntimeEnvironment.getApplication();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        SettingsFlow.waitFor(done);
    }

    /** The server's start-ping flags (setup_blog, manualenabled, ...), as the app's start fetches them. */
    static void serverFlags() throws InterruptedException {
        ShopManager.sendAppStartPing();
        waitFor(() -> AppUtils.getPreference("manualenabled") != null);
    }

    /** The next screen `from` started, which must be `type`, built as Android would. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        return SettingsFlow.follow(from, type);
    }

    /** The calendar's info button → the info menu. */
    static InfoActivity infoMenu() {
        CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class).setup().get();
        calendar.findViewById(ViewIds.infoButton).performClick();
        return next(calendar, InfoActivity.class);
    }

    /** The single view under root showing this text or content description. */
    static View byText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertEquals(text, 1, found.size());
        return found.get(0);
    }

    static View byText(Activity a, String text) {
        return byText(a.getWindow().getDecorView(), text);
    }

    static int id(Activity a, String name) {
        return AppUtils.getResourceId(a, "id", name);
    }

    /** The text a chooser (share) started by `from` carries. */
    static String shared(Activity from) {
        Intent chooser = shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }
}
