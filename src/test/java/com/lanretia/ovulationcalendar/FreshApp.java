package com.lanretia.ovulationcalendar;

import android.app.Application;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lanretia.stubs.StandInServer;

import java.util.HashMap;

import org.robolectric.RuntimeEnvironment;

/** Statics outlive a test class in Robolectric's sandbox: each test starts from a fresh install and a fresh server. */
final class FreshApp {

    private FreshApp() {
    }

    static void reset() {
        // The server is started first, then its state is cleared.
        StandInServer.start();
        StandInServer.reset();
        Application app = RuntimeEnvironment.getApplication();
        ActivityHolder.getInstance().setContext(app);
        ActivityHolder.getInstance().setActivity(null);
        AppUtils.initPrefs(app);
        AppSettings.themeIndex = 1;
        DayDataStore.database = null;
        DayDataStore.activity = null;
        OvulationCycleHelper.dayCache = new HashMap();
        OvulationCycleHelper.futureEvents = null;
        OvulationCycleHelper.averageDuration = null;
        OvulationCycleHelper.cycleMode = OvulationCycleHelper.maxCycleLength = OvulationCycleHelper.todayKey = 0;
        OvulationCycleHelper.averageWeight = 0;
        OvulationCycleHelper.pregnant = false;
        OvulationCycleHelper.settings = "";
        CalendarUtils.daysChanged = CalendarUtils.mondayFirst = CalendarUtils.monthLoaded = false;
        CalendarUtils.cachedCellWidth = 0;
        CloudBackupSync.lastSyncTime = CloudBackupSync.lastBackupTime = 0;
        CloudBackupSync.httpClient = null;
        Lanretia.webBridge = null;
        Lanretia.webReady = Stats.isActive = Stats.needsSync = false;
        Stats.jsBridge = null;
        SettingsActivity.welcomeShown = SettingsActivity.shopPending = SettingsActivity.recreatePending = false;
        BillingManager.disposeBilling();
        BillingManager.purchasesReady = false;
        ShopManager.currentActivity = null;
        ShopManager.sessionCount = 0;
        // The private ShopManager fields go through set(): pinSet gets false, the others null.
        for (String field : new String[] {"pinSet", "proPrice", "ovulationProPrice", "proYears", "pendingPurchaseToken"}) {
            set(ShopManager.class, field, "pinSet".equals(field) ? false : null);
        }
        // activities of earlier tests, never destroyed, would still get the app's local broadcasts
        set(LocalBroadcastManager.class, "mInstance", null);
    }

    /**
     * Writes a static field by reflection, with null as the instance. A missing field or refused
     * access becomes an IllegalStateException, so the test fails in setup.
     */
    private static void set(Class<?> type, String field, Object value) {
        try {
            java.lang.reflect.Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
