/*
 * Onboarding screen where the user sets a cycle length and then moves on to account setup. Tapping
 * the length button opens the number picker with request code 9 and the current length.
 * onActivityResult parses the returned value, shows it on the button and stores it in preferences.
 * The button text is refreshed only after a picker result, not in onCreate. The next button opens
 * AccountActivity flagged as onboarding, and back simply finishes.
 */
package com.lanretia.ovulationcalendar;

import android.app.ActivityOptions;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

public class OnboardNewActivity extends AppCompatActivity
{
    protected Button cycleLengthButton = null;
    /**
     * This is the value handed to the picker until the user accepts one; each accepted picker
     * result replaces it.
     */
    protected int cycleLength = 28;

    protected void launchWithAnimation(Intent intent) {
        try {
            // onActivityResult checks for request code 9 before accepting a result. Any Throwable
            // from the launch is dropped, so a failed start leaves the screen unchanged.
            startActivityForResult(intent, 9, ActivityOptions.makeCustomAnimation(this, TransitionAnims.enterAnim, TransitionAnims.exitAnim).toBundle());
        } catch (Throwable e) {
        }
    }

    protected void showNumberPicker(String number) {
        try {
            String yesText = getResources().getString(StringIds.pickerYes);
            String titleText = getResources().getString(StringIds.cycleLengthTitle);
            String noText = getResources().getString(StringIds.pickerNo);
            String color = AppSettings.getThemeColor();
            Intent intent = new Intent(this, ViposNumberPicker.class);
            // The same code 9 also goes in the "which" extra, next to the request code used by
            // launchWithAnimation.
            intent.putExtra("which", String.valueOf(9));
            intent.putExtra("title", titleText);
            intent.putExtra("yes", yesText);
            intent.putExtra("no", noText);
            // The current length as text, e.g. "28" on first use, so the picker opens on that
            // value.
            intent.putExtra("number", number);
            intent.putExtra("fraction", "0");
            intent.putExtra("color", color);
            launchWithAnimation(intent);
        } catch (Exception e) {
        }
    }

    protected void showCycleLength() {
        try {
            cycleLengthButton.setText(String.valueOf(cycleLength));
        } catch (Exception e) {
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // Cancellation is worked out before the try but acted on inside it, after the data string
        // has been read.
        boolean cancel = resultCode == RESULT_CANCELED;
        try {
            String data = "";
            if (result != null) {
                data = result.getDataString();
            }
            if (cancel) {
                return;
            }
            if (requestCode != 9) {
                return;
            }
            // The picker returns its value as the intent's data string, which is parsed as a float
            // and truncated, so "28.0" and "28.7" both give 28. A missing or non-numeric string
            // throws, and the catch leaves the previous length and both preferences unchanged.
            cycleLength = (int)Float.parseFloat(data);
            showCycleLength();
            // Kept as the manual cycle length, as CycletipsActivity stores it.
            AppUtils.putPreference(this, "cycle", String.valueOf(cycleLength));
            // Written right after "cycle" on every accepted result, so the two preferences always
            // change together.
            AppUtils.putPreference(this, "ladycalc", "0");
        } catch (Exception e) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            AppUtils.setFullscreen(this);
            AppUtils.setThemeById(AppSettings.themeIndex, this);
            setContentView(LayoutIds.activityOnboardNew);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            cycleLengthButton = findViewById(ViewIds.cycleLengthButton);
            Button nextButton = findViewById(ViewIds.nextButton);
            // Method references send the clicks to the public tap handlers below.
            cycleLengthButton.setOnClickListener(this::tapPicker);
            nextButton.setOnClickListener(this::tapNext);
            // onBackPressed override via OnBackPressedDispatcher
            getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() { finish(); }
            });
        } catch (Exception e) {
        }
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
    public void onResume() {
        super.onResume();
    }

    public void tapNext(View view) {
        try {
            // The onboarding extra goes to AccountActivity, and this screen is not finished, so it
            // stays on the back stack.
            startActivity(new Intent(this, AccountActivity.class).putExtra("onboarding", true));
        } catch (Exception e) {
        }
    }

    public void tapPicker(View view) {
        try {
            showNumberPicker(String.valueOf(cycleLength));
        } catch (Exception e) {
        }
    }
}
