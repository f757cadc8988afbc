/*
 * Lets the user pick one of eight colour themes for the app. onCreate reads the paid status once,
 * inflates the full or limited layout from it, and binds each option view to the tap method with
 * the same number. Themes 1 to 3 apply for everyone, while 4 to 8 apply only when isPaid is true
 * and otherwise open the upgrade dialog. Applying a theme updates the shared static index, stores
 * it as a preference, raises recreate flags on SettingsActivity and CalendarActivity, and
 * recreates this screen.
 */
package com.lanretia.ovulationcalendar;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

/**
 * @description A screen to pick color scheme (theme) of the app.
 */
public class ThemeActivity extends AppCompatActivity {

    // Whether the user has the paid version
    private boolean isPaid = false;

    // Detect free build variant
    private boolean isFreeVariant() {
        // Returns true only when the package name matches the free package and the "roboenabled"
        // preference is not exactly "1". A missing preference or any exception gives false, which
        // keeps all theme rows visible.
        try {
            String robo = AppUtils.getPreference(ThemeActivity.this, "roboenabled");
            boolean isRoboActive = "1".equals(robo);
            String pkg = AppUtils.getPackageNameOf(ThemeActivity.this);
            if (pkg != null && "com.lanretia.ovulationfree".equals(pkg) && !isRoboActive) {
                return true;
            }
        } catch (Exception e) { }
        return false;
    }

    /**
     * Finishes the activity before dismissing the dialog, so the upgrade button closes both the
     * dialog and this screen.
     */
    private void closeDialog(Dialog d, View v) {
        try {
            finishWithSettings();
            d.dismiss();
        } catch (Exception e) { }
    }

    // Show dialog
    protected void showUpgradeDialog() {
        // Builds a custom dialog with no title bar, a solid background colour and the upgrade
        // layout. The message is the two upgrade strings joined by one space.
        try {
            final String message;
            final String title;

            title = getResources().getString(StringIds.upgradeTitle);
            message = getResources().getString(StringIds.upgradeMessageStart) + " " + getResources().getString(StringIds.upgradeMessage);

            final Dialog dialog = new Dialog(ThemeActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // set up the custom dialog components
            int colorBg = ContextCompat.getColor(this, ColorIds.dialogBackground);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(colorBg));
            dialog.setContentView(LayoutIds.upgradeDialog);
            TextView text = (TextView) dialog.findViewById(ViewIds.dialogText);
            TextView textTitle = (TextView) dialog.findViewById(ViewIds.dialogTitle);
            TextView textBtn = (TextView) dialog.findViewById(ViewIds.dialogButtonText);
            text.setText(message);
            textTitle.setText(title);
            // The title size is the screen density times 10, truncated to an int. For example,
            // density 2.75 gives 27.
            textTitle.setTextSize((int)(AppUtils.getDensity(ThemeActivity.this)*10));
            Button dialogButton = (Button) dialog.findViewById(ViewIds.dialogButton);
            // if button is clicked, close the custom dialog
            dialogButton.setOnClickListener(v -> {
                closeDialog(dialog, v);
            });
            dialog.show();
        }
        catch (Exception e) { }
    }

    /**
     * The static SettingsActivity.shopPending flag is set before finish(), so it is already true
     * once this screen starts closing.
     */
    protected void finishWithSettings() {
        try {
            SettingsActivity.shopPending = true;
            finish();
        } catch (Exception e) { }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        // Every setup step shares this one try block, so an exception at any step skips all of the
        // wiring after it.
        try {
            AppUtils.setFullscreen(this);

            // The stored theme index is applied before setContentView, so the layout is inflated
            // after the theme call has run.
            AppUtils.setThemeById(AppSettings.themeIndex, this);
            // Determine paid status early for theme options
            isPaid = ShopManager.isPaidUser();
            // The layout is chosen from the paid status: full for paid users, limited for everyone
            // else.
            int layoutId = isPaid ? LayoutIds.themeFull : LayoutIds.themeLimited;
            setContentView(layoutId);

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            // back button
            ImageButton ib = findViewById(ViewIds.backButton);
            ib.setOnClickListener( this::tapBack );
            // In right-to-left layouts the back button gets the mirrored arrow image.
            Configuration config = getResources().getConfiguration();
            if (config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                ib.setImageResource(DrawableIds.backArrowRtl);
            }

            ImageView view1 = findViewById(ViewIds.themeOption1);
            ImageView view2 = findViewById(ViewIds.themeOption2);
            ImageView view3 = findViewById(ViewIds.themeOption3);
            ImageView view4 = findViewById(ViewIds.themeOption4);
            ImageView view5 = findViewById(ViewIds.themeOption5);
            ImageView view6 = findViewById(ViewIds.themeOption6);
            ImageView view7 = findViewById(ViewIds.themeOption7);
            ImageView view8 = findViewById(ViewIds.themeOption8);
            // Option view N calls tapN, which stores theme index N.
            view1.setOnClickListener( this::tap1);
            view2.setOnClickListener( this::tap2);
            view3.setOnClickListener( this::tap3);
            view4.setOnClickListener( this::tap4);
            view5.setOnClickListener( this::tap5);
            view6.setOnClickListener( this::tap6);
            view7.setOnClickListener( this::tap7);
            view8.setOnClickListener( this::tap8);

            // The back key or gesture closes the screen
            getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    finish();
                }
            });

            // Hide rows for free build
            if (isFreeVariant()) {
                LinearLayout rowThree = (LinearLayout) findViewById(ViewIds.themeRowThree);
                LinearLayout rowFour = (LinearLayout) findViewById(ViewIds.themeRowFour);
                rowThree.setVisibility(View.GONE);
                rowFour.setVisibility(View.GONE);
            }

        } catch (Exception e) { }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume( ) {
        super.onResume();
    }

    // closes activity
    public void tapBack(View v) {
        try {
            finish();
        } catch (Exception e) { }
    }

    /**
     * Applies theme 1 with no paid check. The steps are: set the static index, persist it as the
     * string "1", apply it, flag the settings and calendar screens, then recreate this screen.
     */
    public void tap1(View v) {
        try {
            AppSettings.themeIndex = 1;
            AppUtils.putPreference("curr_theme", String.valueOf(1));
            AppUtils.setThemeById(AppSettings.themeIndex, ThemeActivity.this);
            SettingsActivity.recreatePending = true;
            CalendarActivity.recreateNeeded = true;
            recreate();
        }
        catch (Exception ae) { }
    }

    /**
     * Same steps as tap1, but for theme index 2.
     */
    public void tap2(View v) {
        try {
            AppSettings.themeIndex = 2;
            AppUtils.putPreference("curr_theme", String.valueOf(2));
            AppUtils.setThemeById(AppSettings.themeIndex, ThemeActivity.this);
            SettingsActivity.recreatePending = true;
            CalendarActivity.recreateNeeded = true;
            recreate();
        }
        catch (Exception ae) { }
    }

    /**
     * Same steps as tap1, but for theme index 3.
     */
    public void tap3(View v) {
        try {
            AppSettings.themeIndex = 3;
            AppUtils.putPreference("curr_theme", String.valueOf(3));
            AppUtils.setThemeById(AppSettings.themeIndex, ThemeActivity.this);
            SettingsActivity.recreatePending = true;
            CalendarActivity.recreateNeeded = true;
            recreate();
        }
        catch (Exception ae) { }
    }

    /**
     * Unpaid users get the upgrade dialog and return early, so the index, the preference and the
     * flags stay unchanged.
     */
    public void tap4(View v) {
        try {
            if (!isPaid) {
                showUpgradeDialog();
                return;
            }
            AppSettings.themeIndex = 4;
            AppUtils.putPreference("curr_theme", String.valueOf(4));
            AppUtils.setThemeById(AppSettings.themeIndex, ThemeActivity.this);
            SettingsActivity.recreatePending = true;
            CalendarActivity.recreateNeeded = true;
            recreate();
        }
        catch (Exception ae) { }
    }

    /**
     * Paid-only like tap4, storing theme index 5.
     */
    public void tap5(View v) {
        try {
            if (!isPaid) {
                showUpgradeDialog();
                return;
            }
            AppSettings.themeIndex = 5;
            AppUtils.putPreference("curr_theme", String.valueOf(5));
            AppUtils.setThemeById(AppSettings.themeIndex, ThemeActivity.this);
            SettingsActivity.recreatePending = true;
            CalendarActivity.recreateNeeded = true;
            recreate();
        }
        catch (Exception ae) { }
    }

    /**
     * Paid-only like tap4, storing theme index 6.
     */
    public void tap6(View v) {
        try {
            if (!isPaid) {
                showUpgradeDialog();
                return;
            }
            AppSettings.themeIndex = 6;
            AppUtils.putPreference("curr_theme", String.valueOf(6));
            AppUtils.setThemeById(AppSettings.themeIndex, ThemeActivity.this);
            SettingsActivity.recreatePending = true;
            CalendarActivity.recreateNeeded = true;
            recreate();
        }
        catch (Exception ae) { }
    }

    /**
     * Paid-only like tap4, storing theme index 7.
     */
    public void tap7(View v) {
        try {
            if (!isPaid) {
                showUpgradeDialog();
                return;
            }
            AppSettings.themeIndex = 7;
            AppUtils.putPreference("curr_theme", String.valueOf(7));
            AppUtils.setThemeById(AppSettings.themeIndex, ThemeActivity.this);
            SettingsActivity.recreatePending = true;
            CalendarActivity.recreateNeeded = true;
            recreate();
        }
        catch (Exception ae) { }
    }

    /**
     * Paid-only like tap4, storing theme index 8.
     */
    public void tap8(View v) {
        try {
            if (!isPaid) {
                showUpgradeDialog();
                return;
            }
            AppSettings.themeIndex = 8;
            AppUtils.putPreference("curr_theme", String.valueOf(8));
            AppUtils.setThemeById(AppSettings.themeIndex, ThemeActivity.this);
            SettingsActivity.recreatePending = true;
            CalendarActivity.recreateNeeded = true;
            recreate();
        }
        catch (Exception ae) { }
    }

}
