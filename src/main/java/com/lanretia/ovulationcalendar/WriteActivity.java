package com.lanretia.ovulationcalendar;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

/** Full screen activity to take personal notes. */
public class WriteActivity extends AppCompatActivity {

  /** True while activity open. */
  protected static boolean editorActive;

  /** Note was deleted. */
  protected boolean noteDeleted = false;

  /** Date as day key. */
  protected int dayKey = 0;

  /** Setup listeners for main buttons, including default button tap settings. */
  protected void bindButtons() {
    try {
      // view ids & listeners for clicks on buttons
      Button done = findViewById(ViewIds.saveNoteButton);
      done.setOnClickListener(new View.OnClickListener() {

        @Override public void onClick(View v) {
          saveNote(true);
        }
      });
      Button delete = findViewById(ViewIds.deleteNoteButton);
      delete.setOnClickListener(new View.OnClickListener() {

        @Override public void onClick(View v) {
          deleteNote();
        }
      });
    }
    catch (Exception ex) {
    }
  }

  /** Delete note: UI, storage, return value. */
  protected void deleteNote() {
    try {
      // clear user interface
      EditText contentView = findViewById(ViewIds.noteField);
      // Sets noteDeleted before returnResult so the blank result is sent as RESULT_FIRST_USER, not
      // RESULT_OK.
      contentView.setText("");
      noteDeleted = true;
      // store empty note
      OvulationCycleHelper.storeNote(dayKey, "");
      // prepare result 
      returnResult("");
      finish();
    }
    catch (Exception ex) {
    }
  }

  /** Read note text from editor. */
  protected String readNoteText() {
    String result = null;
    try {
      // get note text from user interface
      EditText contentView = findViewById(ViewIds.noteField);
      result = contentView.getText().toString();
    }
    catch (Exception ex) {
    }
    return result;
  }

  /** Set intent with result parameter. */
  protected void returnResult(String result) {
    try {
      // prepare result 
      Intent data = new Intent("OK", Uri.parse(result));
      // RESULT_FIRST_USER only after delete. A blank note saved through the back button still
      // returns RESULT_OK.
      if (AppUtils.isBlank(result) && noteDeleted) {
        setResult(Activity.RESULT_FIRST_USER, data);
      }
      else {
        setResult(Activity.RESULT_OK, data);
      }
    }
    catch (Exception ex) {
    }
  }

  /** Store note text from input field. */
  protected void saveNote(boolean showEmptyMessage) {
    try {
      // get note text from user interface
      String noteText = readNoteText();
      // show empty note warning on "done" 
      if (showEmptyMessage && noteText.length() == 0) {
        showMessage(1);
        return;
      }
      // store note
      OvulationCycleHelper.storeNote(dayKey, noteText);
      // set intent return parameter
      returnResult(noteText);
      finish();
    }
    catch (Exception ex) {
    }
  }

  /** Show text message to user. */
  protected void showMessage(final int id) {
    try {
      String message = "";
      // Only id 1 has a message; any other id returns without showing anything.
      if (id == 1) {
        message = getResources().getString(StringIds.noteEmpty);
      }
      if (AppUtils.isBlank(message)) {
        return;
      }
      final Activity activity = this;
      final String text = message;
      // show toast on the UI thread
      runOnUiThread(new Runnable() {

        public void run() {
          Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
        }
      });
    }
    catch (Exception ex) {
    }
  }

  /** Activity lifecycle: finish. */
  @Override public void finish() {
    super.finish();
  }

  /** Activity lifecycle: create. */
  @Override protected void onCreate(Bundle savedInstanceState) {
    // Called outside the try so the base activity is always created.
    super.onCreate(savedInstanceState);
    try {
      // full screen
      AppUtils.setFullscreen(this);
      // set theme
      AppUtils.setThemeById(AppSettings.themeIndex, this);
      setContentView(ResourceIds.activityWrite);
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      // set active
      editorActive = true;
      // button listeners
      bindButtons();
      // date passed from calendar activity
      String day = getIntent().getStringExtra("day");
      // key passed from calendar activity
      String dayKeyStr = getIntent().getStringExtra("daykey");
      // whether a note exists for the day
      String hasNoteStr = getIntent().getStringExtra("hasnote");
      // key passed from calendar activity
      try {
        // Only a positive key replaces the default 0.
        int parsedKey = Integer.parseInt(dayKeyStr);
        if (parsedKey > 0) {
          this.dayKey = parsedKey;
        }
      }
      catch (Exception ex) {
      }
      // read existing note text
      String note = "";
      int hasNote = 0;
      try {
        hasNote = Integer.parseInt(hasNoteStr);
      }
      catch (Exception ex) {
      }
      // The note is loaded only when "hasnote" parses to a positive number; otherwise the editor
      // starts empty.
      if (hasNote > 0) {
        // get note text
        note = OvulationCycleHelper.getNote(this.dayKey);
      }
      TextView dayView = findViewById(ViewIds.titleLabel);
      // A missing day keeps the layout's own text.
      if (day != null) {
        dayView.setText(day);
      }
      // set date and note into UI
      EditText contentView = findViewById(ViewIds.noteField);
      contentView.setText(note);
      // view ids & listeners for clicks on buttons
      ImageButton backButton = findViewById(ViewIds.backArrowButton);
      backButton.setOnClickListener(this::tapBack);
      // check for RTL write direction -- change backButton image
      Configuration config = getResources().getConfiguration();
      int dir = config.getLayoutDirection();
      if (dir == View.LAYOUT_DIRECTION_RTL) {
        backButton.setImageResource(DrawableIds.arrowright);
      }
      // back press saves and closes the editor, as the back button does
      OnBackPressedCallback bcall = new OnBackPressedCallback(true) {

        @Override public void handleOnBackPressed() {
          saveNote(false);
        }
      };
      getOnBackPressedDispatcher().addCallback(this, bcall);
    }
    catch (Exception ex) {
    }
  }

  /** Activity lifecycle: destroy. */
  @Override public void onDestroy() {
    try {
      // set flag for update on return
      editorActive = false;
    }
    catch (Exception ex) {
    }
    // Runs outside the try so the base cleanup always happens.
    super.onDestroy();
  }

  /** Activity lifecycle: pause. */
  @Override public void onPause() {
    super.onPause();
  }

  /** Activity lifecycle: resume. */
  @Override public void onResume() {
    super.onResume();
  }

  /** Back button tapped: save without empty note warning. */
  public void tapBack(View v) {
    // Saves even an empty text, which overwrites the stored note for dayKey.
    saveNote(false);
  }
}
