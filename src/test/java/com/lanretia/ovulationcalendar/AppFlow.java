package com.lanretia.ovulationcalendar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Shared steps of the start, onboarding, passcode, account, backup and phone tests: a fresh app and server, following started screens, waiting for answers. */
abstract class AppFlow {

    @Before
    public void freshApp() {
        FreshApp.reset();
    }

    /** The next screen of this type the app started, started as the system would; null when none was. */
    static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (intent != null && !intent.getComponent().getClassName().equals(type.getName())) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return intent == null ? null : Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lets the servers answer (OkHttp's threads) and the main thread run what that posts, until done (at most 20 s). */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static String dialogText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog == null ? null : dialog.findViewById(id);
        return view == null ? null : ((TextView) view).getText().toString();
    }

    static void online(boolean up) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(up ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }
}
