/*
 * Exercises the shop and the paid features, starting each test from a reset app. Opening the shop
 * from the info screen shows the prices. A purchase attempt and a broadcast billing error both end
 * in the same failure dialog. The didpay preference unlocks paid themes and hides the shop row.
 * Whether ads show depends on the session count and on the paid state.
 */
package com.lanretia.ovulationcalendar;

import static com.lanretia.ovulationcalendar.SettingsFlow.dialogText;
import static com.lanretia.ovulationcalendar.SettingsFlow.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

/** The shop through the billing stand-in (answers unpaid), the paid gates, and ads. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ShopTest {

    @Before
    public void setUp() {
        FreshApp.reset();
    }

    /** Lanretia stays open behind the calendar: it turns billing events into shop events. */
    private static InfoActivity openInfo() {
        // Only setup is called and the controller is dropped, which leaves Lanretia created behind
        // the calendar.
        Robolectric.buildActivity(Lanretia.class).setup();
        CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class).setup().get();
        calendar.findViewById(ViewIds.infoButton).performClick();
        return follow(calendar, InfoActivity.class);
    }

    @Test
    public void shopShowsPricesAndAPurchaseEndsUnpaidWithTheErrorDialog() throws Exception {
        InfoActivity info = openInfo();
        info.findViewById(R.id.text_shop).performClick();
        // The price dialog appears asynchronously, so the wait looks for the year button for up to
        // about five seconds.
        SettingsFlow.waitFor(() -> SettingsFlow.dialogHas(R.id.button_price_year));
        assertEquals("1 year  USD 9.99", dialogText(R.id.button_price_year));

        ShadowDialog.getLatestDialog().findViewById(R.id.button_price_year).performClick();
        SettingsFlow.waitFor(() -> SettingsFlow.dialogHas(R.id.dialog_text));

        // The trailing newline is part of the dialog text, and the assertion fails without it.
        assertEquals("Purchase failed\n", dialogText(R.id.dialog_text));
        // The failed purchase leaves the user unpaid.
        assertFalse(ShopManager.isPaidUser());
    }

    @Test
    public void billingNotReadyReplyReachesTheErrorDialog() throws Exception {
        InfoActivity info = openInfo();
        // The shop button opens the same price dialog as the text row in the test above.
        info.findViewById(R.id.button_shop).performClick();
        SettingsFlow.waitFor(() -> SettingsFlow.dialogHas(R.id.button_price_year));
        // The price dialog is closed so that the next dialog comes from the broadcast alone.
        ShadowDialog.getLatestDialog().dismiss();

        // This error code leads to the same failure text as the failed purchase.
        BillingManager.broadcastBillingError(2);
        SettingsFlow.waitFor(() -> SettingsFlow.dialogHas(R.id.dialog_text));

        assertEquals("Purchase failed\n", dialogText(R.id.dialog_text));
    }

    @Test
    public void paidStateSetByATestUnlocksPaidThemesAndHidesTheShop() {
        // Setting didpay directly marks the user as paid without going through billing.
        AppUtils.putPreference("didpay", "1");
        SettingsActivity settings = SettingsFlow.openSettings();
        settings.findViewById(R.id.themeLabel).performClick();
        ThemeActivity themes = follow(settings, ThemeActivity.class);
        themes.findViewById(ViewIds.themeOption5).performClick();

        // Theme 5 is applied and no upgrade dialog appears.
        assertEquals(5, AppSettings.themeIndex);
        assertFalse(SettingsFlow.dialogHas(ViewIds.dialogButton));
        // openInfo builds a new info screen, which hides the shop row for a paid user.
        assertEquals(View.GONE, openInfo().findViewById(R.id.row_shop).getVisibility());
    }

    @Test
    public void adsAreDecidedBySessionGateAndNeverShownToPaidUsers() {
        // Three sessions make a free user eligible, as asserted below.
        ShopManager.sessionCount = 3;
        CalendarActivity free = Robolectric.buildActivity(CalendarActivity.class).setup().get();
        free.showAd(0);
        assertTrue(SessionGate.isEligible());
        // ads is non-null once showAd has run for a free user.
        assertNotNull(free.ads);

        // didyearpay, a different preference from didpay, also counts as paid here.
        AppUtils.putPreference("didyearpay", "1");
        CalendarActivity paid = Robolectric.buildActivity(CalendarActivity.class).setup().get();
        paid.showAd(1);
        assertFalse(SessionGate.isEligible());
        assertFalse(SessionGate.isDue());
        // A paid user is neither eligible nor due, so ads stays null.
        assertNull(paid.ads);
    }
}
