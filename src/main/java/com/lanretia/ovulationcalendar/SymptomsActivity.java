/*
 * Edits the symptom ratings for one calendar day. There are 26 symptoms, each with three star
 * buttons, and the count of filled stars per symptom is stored as a comma-separated string through
 * OvulationCycleHelper. onCreate reads a day key and a has-note flag from the launching Intent,
 * loads any stored ratings into three boolean arrays, then wires and pre-fills the 78 buttons from
 * those arrays. Each tap flips one flag and one image. finish saves once if anything changed and
 * sets a result whose data is 1 when any star is set and 0 otherwise.
 */
package com.lanretia.ovulationcalendar;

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

import java.util.Arrays;

public class SymptomsActivity extends AppCompatActivity {
    /**
     * Stays 0 when the Intent's key is missing, cannot be parsed or is not positive. A value of 0
     * makes onCreate show a message and close.
     */
    protected int dayKey = 0;
    /**
     * changed is set by any star tap. saved stops a second store when finish runs more than once.
     */
    protected boolean saved = false, changed = false;
    /**
     * Static. It is set true in onCreate and false in onDestroy.
     */
    protected static boolean isVisible = false;
    /**
     * The three id arrays are parallel: index i in each holds the first, second and third star of
     * the same symptom, and that index is also each button's tag.
     */
    final int[] level1Ids = { ViewIds.star1Symptom1, ViewIds.star1Symptom2, ViewIds.star1Symptom3, ViewIds.star1Symptom4, ViewIds.star1Symptom5, ViewIds.star1Symptom6, ViewIds.star1Symptom7, ViewIds.star1Symptom8, ViewIds.star1Symptom9, ViewIds.star1Symptom10,
            ViewIds.star1Symptom11, ViewIds.star1Symptom12, ViewIds.star1Symptom13, ViewIds.star1Symptom14, ViewIds.star1Symptom15, ViewIds.star1Symptom16, ViewIds.star1Symptom17, ViewIds.star1Symptom18,
            ViewIds.star1Symptom19, ViewIds.star1Symptom20, ViewIds.star1Symptom21, ViewIds.star1Symptom22, ViewIds.star1Symptom23, ViewIds.star1Symptom24, ViewIds.star1Symptom25, ViewIds.star1Symptom26 };
    final int[] level2Ids = { ViewIds.star2Symptom1, ViewIds.star2Symptom2, ViewIds.star2Symptom3, ViewIds.star2Symptom4, ViewIds.star2Symptom5, ViewIds.star2Symptom6, ViewIds.star2Symptom7, ViewIds.star2Symptom8, ViewIds.star2Symptom9, ViewIds.star2Symptom10,
            ViewIds.star2Symptom11, ViewIds.star2Symptom12, ViewIds.star2Symptom13, ViewIds.star2Symptom14, ViewIds.star2Symptom15, ViewIds.star2Symptom16, ViewIds.star2Symptom17, ViewIds.star2Symptom18, ViewIds.star2Symptom19, ViewIds.star2Symptom20, ViewIds.star2Symptom21,
            ViewIds.star2Symptom22, ViewIds.star2Symptom23, ViewIds.star2Symptom24, ViewIds.star2Symptom25, ViewIds.star2Symptom26 };
    final int[] level3Ids = { ViewIds.star3Symptom1, ViewIds.star3Symptom2, ViewIds.star3Symptom3, ViewIds.star3Symptom4, ViewIds.star3Symptom5, ViewIds.star3Symptom6, ViewIds.star3Symptom7, ViewIds.star3Symptom8, ViewIds.star3Symptom9, ViewIds.star3Symptom10,
            ViewIds.star3Symptom11, ViewIds.star3Symptom12, ViewIds.star3Symptom13, ViewIds.star3Symptom14, ViewIds.star3Symptom15, ViewIds.star3Symptom16, ViewIds.star3Symptom17, ViewIds.star3Symptom18,
            ViewIds.star3Symptom19, ViewIds.star3Symptom20, ViewIds.star3Symptom21, ViewIds.star3Symptom22, ViewIds.star3Symptom23, ViewIds.star3Symptom24, ViewIds.star3Symptom25, ViewIds.star3Symptom26 };
    ImageButton[] level1Buttons = null, level2Buttons = null, level3Buttons = null;
    /**
     * Filled-star flags per level. They are allocated in loadSymptoms, and initButtons and
     * toggleStar both index them directly.
     */
    boolean[] level1Set = null, level2Set = null, level3Set = null;

    protected void closeScreen() {
        try {
            finish();
        } catch (Exception ex) { }
    }

    protected void initButtons() {
        try {
            //Create arrays
            level1Buttons = new ImageButton[26];
            level2Buttons = new ImageButton[26];
            level3Buttons = new ImageButton[26];

            // Each button's tag holds its index as a string, which toggleStar parses back to find
            // the flag it should flip.
            for (int i = 0; i < 26; i++) {
                int id1 = level1Ids[i];
                int id2 = level2Ids[i];
                int id3 = level3Ids[i];
                level1Buttons[i] = findViewById(id1);
                level2Buttons[i] = findViewById(id2);
                level3Buttons[i] = findViewById(id3);
                //set clicks
                level1Buttons[i].setOnClickListener(this::tapStar1);
                level2Buttons[i].setOnClickListener(this::tapStar2);
                level3Buttons[i].setOnClickListener(this::tapStar3);
                //SET TAG (use tag to determine which star is used)
                level1Buttons[i].setTag(String.valueOf(i));
                level2Buttons[i].setTag(String.valueOf(i));
                level3Buttons[i].setTag(String.valueOf(i));

                //prefill data
                if (level1Set[i]) {
                    level1Buttons[i].setImageResource(DrawableIds.starFull);
                    AppUtils.tintButton(level1Buttons[i]);
                }
                if (level2Set[i]) {
                    level2Buttons[i].setImageResource(DrawableIds.starFull);
                    AppUtils.tintButton(level2Buttons[i]);
                }
                if (level3Set[i]) {
                    level3Buttons[i].setImageResource(DrawableIds.starFull);
                    AppUtils.tintButton(level3Buttons[i]);
                }
            }
        } catch (Exception ex) { }
    }

    protected void loadSymptoms(boolean hasNote) {
        try {
            // The arrays are allocated before any early return, so a day without a note still gets
            // 26 unset flags per level.
            level1Set = new boolean[26];
            level2Set = new boolean[26];
            level3Set = new boolean[26];

            String symptomsAll = hasNote ? OvulationCycleHelper.getSymptoms(dayKey) : "";
            if (!hasNote) return;

            //From string to array
            String[] symptomCodes = symptomsAll.split(",");
            // A string with fewer than 26 values is treated as unusable, and all stars stay empty.
            if (symptomCodes.length < 26) return; //data was NOT saved like this, so data is not ok

            //Each value is the number of stars set for the symptom
            for (int i = 0; i < symptomCodes.length; i++) {
                int symptomValue = Integer.parseInt(symptomCodes[i]);
                if (symptomValue > 0) level1Set[i] = true;
                if (symptomValue > 1) level2Set[i] = true;
                if (symptomValue > 2) level3Set[i] = true;
            }
        } catch (Exception ex) { }
    }

    protected void setResultUri(String code) {
        try {
            //result
            Intent result = new Intent("OK", Uri.parse(code));
            // The result Intent has the action "OK" and a data URI made from the code text, which
            // is 0 or 1 when called from saveSymptoms.
            setResult(RESULT_OK, result);
        } catch (Exception ex) { }
    }

    protected void saveSymptoms() {
        try {
            // Nothing is written if no star was tapped, or if this instance has already saved.
            if (!changed) return;
            if (saved) return;
            //count stars
            int[] starsCount = new int[26];
            int hasStars = 0;
            for (int i = 0; i < 26; i++) {
                // Stars are counted, not read as a highest level. With only the third star set,
                // the count is 1, so on reload that symptom shows its first star instead.
                int theStarsCount = 0;
                if (level1Set[i]) theStarsCount++;
                if (level2Set[i]) theStarsCount++;
                if (level3Set[i]) theStarsCount++;
                starsCount[i] = theStarsCount;
                if (theStarsCount > 0) hasStars = 1;
            }

            Arrays.toString(starsCount);
            StringBuilder starsCountSB = new StringBuilder();
            for (int i = 0; i < 26; i++) {
                starsCountSB.append(starsCount[i]).append(",");
            }
            // Drops the trailing comma. For example, counts of 2 followed by twenty-five 0s become
            // "2,0,0,...,0", with 26 values and 25 commas.
            String starsCountStr = starsCountSB.substring(0, starsCountSB.length() - 1);
            starsCountStr = new StringBuilder(starsCountStr).toString();
            OvulationCycleHelper.storeSymptoms(dayKey, starsCountStr);

            //Set result
            String result = "0";
            // The result is set only when a save happens. Closing without changes leaves the
            // activity's default result.
            if (hasStars != 0) result = "1";
            setResultUri(result);
            saved = true;
        } catch (Exception ex) { }
    }

    protected void showMessage(int messageCode) {
        try {
            String message = "";
            // Only code 1 has a message. Any other code leaves the text empty, so the method
            // returns without a toast.
            switch (messageCode) {
                case 1:
                    message = getResources().getString(StringIds.noDaySelected);
                    break;
            }
            if (AppUtils.isBlank(message)) return;
            SymptomsActivity activity = this;
            String msg = message;
            //Show to UI
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception ex) { }
    }

    protected void toggleStar(View v, int level) {
        try {
            String tagText = v.getTag().toString();
            int idx = Integer.parseInt(tagText);
            if (idx < 0 || idx >= 26) return;

            boolean isSet = false;
            if (level == 1) {
                isSet = level1Set[idx];
                level1Set[idx] = !isSet;
            } else if (level == 2) {
                isSet = level2Set[idx];
                level2Set[idx] = !isSet;
            } else if (level == 3) {
                isSet = level3Set[idx];
                level3Set[idx] = !isSet;
            }
            // isSet holds the state before the flip. A star that was set turns empty and untinted;
            // a star that was unset turns full and is tinted.
            int resId = isSet ? DrawableIds.starEmpty : DrawableIds.starFull;
            ImageButton btn = (ImageButton) v;
            btn.setImageResource(resId);
            changed = true;
            if (!isSet) AppUtils.tintButton(btn);
        } catch (Exception ex) { }
    }

    @Override
    public void finish() {
        try {
            // Saving here means every exit path goes through saveSymptoms before closing: the back
            // button, the back gesture and the no-day check.
            saveSymptoms();
        } catch (Exception ignored) { }
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            //init and change theme
            AppUtils.setFullscreen(this);

            AppUtils.setThemeById(AppSettings.themeIndex, this);
            setContentView(ResourceIds.activitySymptoms);
            setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            isVisible = true;
            //Get parameters
            String dayTitle = getIntent().getStringExtra("day");
            String dayKeyStr = getIntent().getStringExtra("daykey");
            String hasNoteStr = getIntent().getStringExtra("hasnote");
            try {
                int parsedKey = Integer.parseInt(dayKeyStr);
                if (parsedKey > 0) dayKey = parsedKey;
            } catch (Exception ex) { }
            boolean hasNote = false;
            try {
                int hasNoteValue = Integer.parseInt(hasNoteStr);
                // Any positive number counts as having a note. A missing or non-numeric value
                // means no stored symptoms are read.
                if (hasNoteValue > 0) hasNote = true;
            } catch (Exception ex) { }

            //Set title
            TextView txtTitle = findViewById(ViewIds.symptomsTitle);
            if (dayTitle != null) txtTitle.setText(dayTitle);

            //Load saved symptoms
            loadSymptoms(hasNote);

            //Add events to buttons
            initButtons();

            // finish is called, but onCreate keeps running, so the back button and callback below
            // are still wired. saveSymptoms returns at once here because nothing has changed yet.
            if (dayKey == 0) {
                showMessage(1); //no day
                finish();
            }

            //Back Button
            ImageButton btnBack = findViewById(ViewIds.symptomsBack);
            btnBack.setOnClickListener(this::tapBack);

            //reverse arrow if rtl language
            Configuration config = getResources().getConfiguration();
            int layoutDirection = config.getLayoutDirection();
            if (layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                btnBack.setImageResource(DrawableIds.backArrowRtl);
            }
            // Register OnBackPressedCallback
            OnBackPressedCallback callback = new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    closeScreen();
                }
            };
            // Back is routed through closeScreen, so finish, and with it the save, runs on every
            // back press.
            getOnBackPressedDispatcher().addCallback(this, callback);
        } catch (Exception ex) { }
    }

    @Override
    public void onDestroy() {
        try {
            isVisible = false;
        } catch (Exception ignored) { }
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

    /*======= FUNCTIONS ========*/
    public void tapBack(View v) {
        closeScreen();
    }

    public void tapStar1(View v) {
        toggleStar(v, 1);
    }

    public void tapStar2(View v) {
        toggleStar(v, 2);
    }

    public void tapStar3(View v) {
        toggleStar(v, 3);
    }
}
