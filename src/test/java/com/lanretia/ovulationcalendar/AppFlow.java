package com.lanretia.ovulationcalendar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lanretia.stubs.StandInServer;

import java.time.Duration;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Shared steps of part A's tests: a fresh app and server, following started screens, waiting for answers. */
abstract class AppFlow {

    Application app;

    @Before
    public void freshApp() {
        StandInServer.start();
        StandInServer.reset();
        app = RuntimeEnvironment.getApplication();
        ActivityHolder.getInstance().setContext(app);
        AppUtils.initPrefs(app);
        DayDataStore.database = null;
        OvulationCycleHelper.dayCache.clear();
        CloudBackupSync.lastSyncTime = CloudBackupSync.lastBackupTime = 0;
        Lanretia.webBridge = null;
        Lanretia.webReady = false;
    }

    /** The screen the app started last, as the system would start it; null when none was started. */
    static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (intent != null && !intent.getComponent().getClassName().equals(type.getName())) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return intent == null ? null : Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lets the servers answer (OkHttp's threads) and runs what that posts to the main thread. */
    static void waitFor(int ms) throws InterruptedException {
        for (int i = 0; i < ms / 100; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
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
