/*
 * Shows ten toggle buttons for the pills of one day and hands their states back to the caller as a
 * digit string. onCreate reads a day label, the pill digits and a day key from the launching
 * intent, and loadPills parses the digits into pillStates and wires each button to togglePill.
 * Toggling flips a state between 0 and 1 and sets changed. The back gesture, the back button and
 * the forced exits on bad input all go through finish, which calls sendPillResult so the result is
 * set before the activity closes.
 */
package com.lanretia.ovulationcalendar;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

public class PillActivity extends AppCompatActivity {
    /**
     * Static, so it is shared by all instances; set in onCreate and cleared in onDestroy.
     */
    protected static boolean active = false;

    protected int pillCount = 0;
    protected int pillCountChanged = 0;
    /**
     * Makes sendPillResult set the result at most once even if finish runs more than once.
     */
    protected boolean resultSent = false;
    protected boolean changed = false;
    /**
     * Stays 0 unless the intent's daykey parses to a positive int; 0 makes onCreate show the data
     * error and finish.
     */
    protected int dayKey = 0;

    /**
     * Button ids in pill order: index i here matches digit i of the pill string and the tag set in
     * loadPills.
     */
    final int[] pillViewIds = new int[]{ViewIds.pillButton1, ViewIds.pillButton2, ViewIds.pillButton3, ViewIds.pillButton4, ViewIds.pillButton5, ViewIds.pillButton6, ViewIds.pillButton7, ViewIds.pillButton8, ViewIds.pillButton9, ViewIds.pillButton10};

    protected ImageButton[] pillButtons = null;

    protected int[] pillStates = null;


    protected void loadPills(String pillDataStr) {
        try {
            pillButtons = new ImageButton[10];
            pillStates = OvulationCycleHelper.parseDigits(pillDataStr);
            // finish() does not return from this method, so the loop below still runs over
            // whatever was parsed.
            if (pillStates == null || pillStates.length < 10) {
                showMessage(1);
                finish();
            }
            for (int i = 0; i < pillStates.length; i++) {
                int pillViewId = pillViewIds[i];
                pillButtons[i] = findViewById(pillViewId);
                pillButtons[i].setOnClickListener(this::togglePill);
                // The index is stored as a string tag so togglePill can map the clicked view back
                // to its slot in pillStates.
                pillButtons[i].setTag(String.valueOf(i));
                if (pillStates[i] > 0) {
                    pillButtons[i].setImageResource(DrawableIds.pillTaken);
                    AppUtils.tintButton(pillButtons[i]);
                }
            }
        } catch (Exception e) {
        }
    }

    protected void returnResult(String pillDataStr) {
        try {
            // The digit string is carried as the Intent's data Uri, with the action string OK.
            setResult(Activity.RESULT_OK, new Intent("OK", Uri.parse(pillDataStr)));
        } catch (Exception e) {
        }
    }

    /**
     * Example: states 1,0,0,0,0,0,0,0,0,1 produce 1000000001. If no pill was toggled no result is
     * set, so the activity keeps its default result.
     */
    protected void sendPillResult() {
        try {
            if (!changed) return;
            if (resultSent) return;
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < pillStates.length; i++) {
                sb.append(pillStates[i]);
            }
            returnResult(sb.toString());
            resultSent = true;
        } catch (Exception e) {
        }
    }

    protected void showMessage(int messageCode) {
        try {
            // Only code 1 maps to a message; any other code leaves str empty and nothing is shown.
            String str = "";
            if (messageCode == 1) str = getResources().getString(StringIds.pillDataError);
            if (AppUtils.isBlank(str)) return;
            Activity activity = this;
            String message = str;
            // Posted through runOnUiThread so the toast is shown on the UI thread whichever thread
            // called.
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
        }
    }


    protected void togglePill(View v) {
        try {
            // The tag set in loadPills gives the index; the range check keeps it within the ten
            // buttons.
            int pillIndex = Integer.parseInt(v.getTag().toString());
            if (pillIndex < 10 && pillIndex >= 0) {
                boolean pillWasOn = pillStates[pillIndex] > 0;
                // Any positive stored value counts as taken, so a digit of 2 toggles to 0 and a 0
                // toggles to 1.
                pillStates[pillIndex] = pillWasOn ? 0 : 1;
                int imageResId = pillWasOn ? DrawableIds.pillNotTaken : DrawableIds.pillTaken;
                ImageButton btn = ((ImageButton) v);
                btn.setImageResource(imageResId);
                // Only the taken image gets the tint; the not-taken image is shown untinted.
                if (!pillWasOn) AppUtils.tintButton(btn);
                changed = true;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sets the result before super.finish so it goes out with the closing activity.
     */
    public void finish() {
        try {
            sendPillResult();
        } catch (Exception e) {
        }
        super.finish();
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        try {
            AppUtils.setFullscreen(this);
            AppUtils.setThemeById(AppSettings.themeIndex, this);
            setContentView(ResourceIds.pillLayout);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            active = true;

            String dateStr = getIntent().getStringExtra("day");
            String pillDataStr = getIntent().getStringExtra("pills");
            try {
                // A missing or non-numeric daykey throws here and is swallowed, leaving dayKey at
                // 0.
                int parsedDayKey = Integer.parseInt(getIntent().getStringExtra("daykey"));
                if (parsedDayKey > 0) dayKey = parsedDayKey;
            } catch (Exception e) {
            }

            TextView dateLabel = findViewById(ViewIds.dayLabel);
            if (dateStr != null) dateLabel.setText(dateStr);
            loadPills(pillDataStr);
            // This check runs after loadPills, so finish can be reached twice when both inputs are
            // bad; resultSent and changed keep the result from being built more than once.
            if (dayKey == 0) {
                showMessage(1);
                finish();
            }
            // Routes the system back action through finish so the pill result is set.
            getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true)  {
                @Override
                public void handleOnBackPressed() {
                    finish();
                }
            });
            ImageButton backBtn = findViewById(ViewIds.backButton);
            backBtn.setOnClickListener(this::tapBack);
            Configuration config = getResources().getConfiguration();
            // In right-to-left layouts the back button gets the RTL arrow drawable.
            if (config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) backBtn.setImageResource(DrawableIds.backArrowRtl);
        } catch (Exception e) {
        }
    }

    public void onDestroy() {
        try {
            active = false;
        } catch (Exception e) {
        }
        super.onDestroy();
    }


    public void onPause() {
        super.onPause();
    }

    public void onResume() {
        super.onResume();
    }

    public void tapBack(View view) {
        finish();
    }


}
