package com.lanretia.ovulationcalendar;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

/** Picker activity for number entry with a whole and a fractional wheel. */
public class ViposNumberPicker extends Activity {

  /**
   * Both wheels are assigned in onCreate after the accept listener is attached; that listener
   * reads them only on tap.
   */
  protected android.widget.NumberPicker wholeNumberPicker;
  protected android.widget.NumberPicker fractionNumberPicker;

  /** Hide title and status bar. */
  protected void makeFullscreen(Activity activity) {
    try {
      Window window = activity.getWindow();
      // Window features must be requested before a content view is set, so this runs ahead of
      // setContentView in onCreate. A failure here is ignored and the picker still opens.
      window.requestFeature(android.view.Window.FEATURE_NO_TITLE);
      window.setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN, android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
    catch (Throwable ex) {
    }
  }

  /** Dismiss on back press. */
  @Override public void onBackPressed() {
    try {
      super.onBackPressed();
    }
    catch (Exception ex) {
    }
  }

  /** Activity lifecycle: create. */
  @Override public void onCreate(Bundle savedInstanceState) {
    try {
      super.onCreate(savedInstanceState);
      // starts a full screen activity
      makeFullscreen(this);
      AppUtils.setThemeById(AppSettings.themeIndex, this);
      // handle intent
      Intent intent = getIntent();
      // which picker from calling activity
      String which = intent.getStringExtra("which"); // list picker id specified by calling activity
      String title = AppUtils.toUpper(intent.getStringExtra("title")); // picker title text
      String yesText = AppUtils.toUpper(intent.getStringExtra("yes")); // OK button text
      String noText = AppUtils.toUpper(intent.getStringExtra("no")); // cancel button text
      // whole part of number
      String number = "0";
      try {
        number = intent.getStringExtra("number");
      }
      catch (Exception e) {
      }
      // fractional part of number
      String fraction = "0";
      try {
        fraction = intent.getStringExtra("fraction");
        // A single digit is read as tenths: "3" becomes "30" on the two-digit wheel. A missing
        // extra leaves fraction null; the parse below then fails and ifraction stays 0.
        if (fraction.length() == 1) {
          fraction = fraction.concat("0");
        }
      }
      catch (Exception e) {
      }
      // handle color passed by caller
      String color = intent.getStringExtra("color");
      AppUtils.parseColorSafe(color);
      AppUtils.setHexColor(color);
      // read value from string to integer values
      int inumber = 0;
      int ifraction = 0;
      try {
        // A missing or non-numeric value leaves 0. The range check below decides whether 0 is
        // shown or replaced by the preset start value.
        inumber = Integer.parseInt(number);
      }
      catch (Exception e) {
      }
      try {
        ifraction = Integer.parseInt(fraction);
      }
      catch (Exception e) {
      }
      // set picker layout
      setContentView(ResourceIds.activityNumberPicker);
      // define picker ranges by instruction
      int min = 0;
      int max = 100;
      int defaultWhole = 0;
      int fmax = 99;
      int defaultFraction = 0;
      // rejects a non-numeric picker id
      Integer.parseInt(which);
      // Each id sets the whole range min..max, the whole start value used when the passed number
      // is out of range, the fractional maximum and its fallback. Any other numeric id keeps
      // 0..100 and 0..99.
      if ("1".equals(which)) {
        min = 1;
        max = 600;
        defaultWhole = 120;
        fmax = 99;
      }
      else
        if ("2".equals(which)) {
          min = 1;
          max = 300;
          defaultWhole = 60;
          fmax = 99;
        }
        else
          if ("3".equals(which)) {
            min = 94;
            max = 101;
            defaultWhole = 98;
            fmax = 99;
          }
          else
            if ("4".equals(which)) {
              min = 34;
              max = 41;
              defaultWhole = 37;
              fmax = 99;
            }
            else
              // time: hours and minutes
              if ("5".equals(which)) {
                // Hours 0..23 and minutes 0..59; hour 7 and minute 5 return "7.05".
                min = 0;
                max = 23;
                defaultWhole = 0;
                fmax = 59;
                defaultFraction = 30;
              }
              else
                if ("6".equals(which)) {
                  min = 0;
                  max = 23;
                  defaultWhole = 8;
                  fmax = 59;
                  defaultFraction = 0;
                }
                else
                  if ("7".equals(which)) {
                    // The second wheel reaches 250 here, so the part after the point can have
                    // three digits: 120 and 150 give "120.150".
                    min = 0;
                    max = 250;
                    defaultWhole = 120;
                    fmax = 250;
                    defaultFraction = 80;
                  }
                  else
                    if ("8".equals(which)) {
                      min = 0;
                      max = 23;
                      defaultWhole = 7;
                      fmax = 59;
                      defaultFraction = 0;
                    }
                    else
                      if ("9".equals(which)) {
                        min = 20;
                        max = 59;
                        defaultWhole = 28;
                        fmax = 99;
                        defaultFraction = 00;
                      }
      // display texts - title, yes, no
      TextView titleView = findViewById(ViewIds.pickerTitle);
      titleView.setText(title);
      Button yesButton = findViewById(ViewIds.pickerOkButton);
      Button noButton = findViewById(ViewIds.pickerCancelButton);
      yesButton.setText(yesText);
      noButton.setText(noText);
      // set dismiss OnClickListener
      noButton.setOnClickListener(new View.OnClickListener() {

        @Override public void onClick(View v) {
          try {
            // return empty intent here
            Intent result = new Intent();
            // Cancel returns an intent without data or extras.
            setResult(Activity.RESULT_CANCELED, result);
            finish();
          }
          catch (Exception ex) {
          }
        }
      });
      // set accept OnClickListener
      yesButton.setOnClickListener(new View.OnClickListener() {

        @Override public void onClick(View v) {
          try {
            // combine results from the two wheels
            int wholeValue = wholeNumberPicker.getValue(); // whole part
            int fractionValue = fractionNumberPicker.getValue(); // fractional part
            // Values below 10 get a leading zero, so 12 and 5 give "12.05". This matches the
            // two-digit fraction the caller passes in.
            String sepa = fractionValue < 10
                ? ".0"
                : "."; // separator
            String all = String.valueOf(wholeValue) + sepa + String.valueOf(fractionValue);
            // prepare result and return
            Intent result = new Intent("OK", Uri.parse(all));
            result.putExtra("data", all);
            setResult(Activity.RESULT_OK, result);
            finish();
          }
          catch (Throwable ex) {
          }
        }
      });
      // get number picker references 
      wholeNumberPicker = findViewById(ViewIds.wholeNumberPicker);
      fractionNumberPicker = findViewById(ViewIds.fractionNumberPicker);
      // hide fractional picker for picker 9
      if ("9".equals(which)) {
        // The hidden wheel still feeds the result. Unless a fraction was passed in, it returns
        // e.g. "28.00".
        fractionNumberPicker.setVisibility(View.GONE);
      }
      // whole part range
      wholeNumberPicker.setMinValue(min);
      wholeNumberPicker.setMaxValue(max);
      // parsed value inside defined range
      if (inumber >= min && inumber <= max) {
        wholeNumberPicker.setValue(inumber);
      }
      else {
        wholeNumberPicker.setValue(defaultWhole);
      }
      // read back current value (result not used)
      wholeNumberPicker.getValue();
      // Without wrapping, scrolling stops at min and max instead of cycling.
      wholeNumberPicker.setWrapSelectorWheel(false);
      // set basic properties of fractional picker
      fractionNumberPicker.setMinValue(0);
      fractionNumberPicker.setMaxValue(fmax);
      // parsed value inside defined range
      if (ifraction >= 0 && ifraction <= fmax) {
        fractionNumberPicker.setValue(ifraction);
      }
      else {
        fractionNumberPicker.setValue(defaultFraction);
      }
      // read back current value (result not used)
      fractionNumberPicker.getValue();
      fractionNumberPicker.setWrapSelectorWheel(false);
      // formatter for fractional part to allow "09" instead of just "9"
      fractionNumberPicker.setFormatter(new android.widget.NumberPicker.Formatter() {

        @Override final public String format(int value) {
          String tmpStr = "0";
          try {
            tmpStr = String.valueOf(value);
            if (value < 10) {
              tmpStr = "0" + tmpStr;
            }
          }
          catch (Exception ex) {
          }
          return tmpStr;
        }
      });
      // formatter for whole part
      wholeNumberPicker.setFormatter(new android.widget.NumberPicker.Formatter() {

        @Override final public String format(int value) {
          String tmpStr = "0";
          try {
            tmpStr = String.valueOf(value);
          }
          catch (Exception ex) {
          }
          return tmpStr;
        }
      });
      // view ids & listeners for clicks on buttons
      ImageButton backButton = findViewById(ViewIds.pickerBackButton);
      backButton.setOnClickListener(this::tapBack);
      // check for RTL write direction -- change button image
      Configuration config = getResources().getConfiguration();
      int dir = config.getLayoutDirection();
      if (dir == View.LAYOUT_DIRECTION_RTL) {
        backButton.setImageResource(DrawableIds.arrowright);
      }
    }
    catch (Throwable ex) {
    }
  }

  /** Activity lifecycle: pause. */
  @Override public void onPause() {
    super.onPause();
  }

  /** Activity lifecycle: resume. */
  @Override public void onResume() {
    super.onResume();
  }

  /** Back button clicked. */
  public void tapBack(View v) {
    // Goes through onBackPressed, so no result is set and the caller sees the default
    // RESULT_CANCELED.
    onBackPressed();
  }
}
