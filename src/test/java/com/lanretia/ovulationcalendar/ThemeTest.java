/*
 * Checks theme choice from Settings, starting each test from a reset app. Choosing a free theme
 * stores it, flags the settings and calendar screens to be recreated, and makes a new Settings
 * screen draw with the theme's colour and icon. Choosing a paid theme leaves the index at 1 and
 * offers an upgrade that ends at the info screen with the shop requested.
 */
package com.lanretia.ovulationcalendar;

import static com.lanretia.ovulationcalendar.SettingsFlow.dialogText;
import static com.lanretia.ovulationcalendar.SettingsFlow.follow;
import static com.lanretia.ovulationcalendar.SettingsFlow.openSettings;
import static com.lanretia.ovulationcalendar.SettingsFlow.openSettingsController;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** ThemeActivity from Settings; themes 1-3 for everyone, 4-8 only when paid. */
@RunWith(RobolectricTestRunner.class)
public class ThemeTest {

    @Before
    public void setUp() {
        FreshApp.reset();
    }

    @Test
    public void freeThemeIsAppliedAndTheScreensUseIt() {
        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.themeLabel).performClick();
        ThemeActivity themes = follow(settings, ThemeActivity.class);

        // Option 3 is one of the free themes.
        themes.findViewById(ViewIds.themeOption3).performClick();

        assertEquals(3, AppSettings.themeIndex);
        assertEquals("3", AppUtils.getPreference(themes, "curr_theme"));
        // Both flags mark screens that are already open to be rebuilt with the new theme.
        assertTrue(SettingsActivity.recreatePending);
        assertTrue(CalendarActivity.recreateNeeded);
        // A newly built Settings screen picks up the theme, so its primary colour and nav icon
        // reflect it.
        SettingsActivity redrawn = openSettings();
        assertEquals(0xff38a3b3, AppUtils.resolveAttrData(redrawn, R.attr.colorPrimary));
        ImageButton icon = redrawn.findViewById(R.id.navSettingsButton);
        assertEquals(R.drawable.theme_icon_3, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void paidThemeIsRefusedAndTheUpgradeLeadsToTheShop() {
        // The controller is kept so that Settings can be paused and resumed later.
        ActivityController<SettingsActivity> settings = openSettingsController();
        settings.get().findViewById(R.id.themeArrow).performClick();
        ThemeActivity themes = follow(settings.get(), ThemeActivity.class);

        themes.findViewById(ViewIds.themeOption5).performClick();

        // The index stays at its reset value, 1.
        assertEquals(1, AppSettings.themeIndex);
        assertEquals("Upgrade", dialogText(ViewIds.dialogTitle));
        ShadowDialog.getLatestDialog().findViewById(ViewIds.dialogButton).performClick();
        // The upgrade button closes the theme screen.
        assertTrue(themes.isFinishing());
        settings.pause().resume();
        // On resume, Settings starts Info with launch_shop set to "1" and finishes itself.
        assertEquals("1", follow(settings.get(), InfoActivity.class).getIntent().getStringExtra("launch_shop"));
        assertTrue(settings.get().isFinishing());
    }
}
