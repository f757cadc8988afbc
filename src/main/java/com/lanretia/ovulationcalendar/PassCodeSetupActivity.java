/*
 * Sets a new 4-character passcode in two rounds. The first complete entry is kept, the prompt
 * switches to a repeat request and the pad is reset. A matching second entry is saved to the
 * "passcode" preference, CalendarUtils.dirty is set and the screen finishes; a mismatch shows an
 * error and waits for the repeat again. The layout opens with a reveal from the "xpos"/"ypos"
 * extras. The first back press starts the hide animation and, 400 ms later, presses back again,
 * which then exits.
 */
package com.lanretia.ovulationcalendar;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class PassCodeSetupActivity extends AppCompatActivity
{
    private PassCodeView passCodeView;
    /**
     * Null until the first full entry. A mismatched repeat keeps it, so only the confirmation has
     * to be entered again.
     */
    private String firstCode = null;
    private Activity hostActivity = null;
    
    private String confirmPrompt = null;
    private TextView promptView = null;

    protected View revealLayout = null;
    /**
     * Decides whether back exits at once or runs the hide animation first.
     */
    protected boolean exitReady = false;
    protected int originX = 0;
    protected int originY = 0;

    private void setupPasscodeListener() {
        passCodeView.setOnTextChangeListener(new PassCodeView.OnTextChangeListener() {
            @Override
            public void onTextChanged(String code) {
                try {
                    if (code.length() == 4) {
                        if (firstCode == null) {
                            // remember the first entry and ask to repeat it
                            firstCode = code;
                            promptView.setText(confirmPrompt);
                            passCodeView.reset();

                            // The prompt is shaken over 1000 so the changed text is noticed.
                            AppUtils.shakeView(promptView, 1000);

                        } else {
                            if (code.equals(firstCode)) {
                                AppUtils.putPreference(hostActivity, "passcode", firstCode);
                                CalendarUtils.dirty = true;
                                // Finishing here skips the hide animation that back runs.
                                finish();
                            } else {
                                passCodeView.setError(true);
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    protected void hidePopupAndExit() 
    {
        Runnable exitTask = new Runnable()
        {
            @Override
            public void run()
            {
                try 
                {
                    // Runs after the 400 ms delay; exitReady is true by then, so this back press
                    // reaches super.onBackPressed and closes the screen.
                    revealLayout.setVisibility(View.INVISIBLE);
                    onBackPressed();
                }
                catch (Exception e)
                {
                }
            }

        };
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(exitTask, 400);
        // Set immediately rather than in the task, so a back press during the 400 ms exits at
        // once.
        exitReady = true;
    }

    protected void showAtOrigin() 
    {
        try 
        {
            revealLayout = findViewById(ViewIds.revealLayout);
            revealLayout.setVisibility(View.VISIBLE);
            originX = getIntent().getIntExtra("xpos", 0);
            originY = getIntent().getIntExtra("ypos", 0);
            // Below API 22 there is no reveal, so back may exit directly.
            if (Build.VERSION.SDK_INT < 22) 
            {
                exitReady = true;
            }
            else 
            {
                AppUtils.revealView(revealLayout, originX, originY);
            }
        } 
        catch (Exception e) 
        {
        }
    }

    @Override
    public void finish() 
    {
        super.finish();
    }

    @Override
    public void onBackPressed()
    {
        try 
        {
            if (exitReady) 
            {
                super.onBackPressed();
            } 
            else 
            {
                // Hides toward the same origin that the reveal used.
                AppUtils.hideView(revealLayout, originX, originY);
                hidePopupAndExit();
            }
        } 
        catch (Exception e) 
        {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        try 
        {
            AppUtils.setFullscreen(this);
            AppUtils.setThemeById(AppSettings.themeIndex, this);
            // Kept as the context for storing the passcode from inside the listener.
            hostActivity = this;
            setContentView(LayoutIds.activityPassCodeSetup);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // Runs right after setContentView so that revealLayout can be found.
            showAtOrigin();
            passCodeView = findViewById(ViewIds.passCodeView);
            promptView = findViewById(ViewIds.passCodePrompt);
            String title = AppUtils.toUpper(getResources().getString(StringIds.newPasscodePrompt));
            confirmPrompt = AppUtils.toUpper(getResources().getString(StringIds.repeatPasscodePrompt));
            promptView.setText(title);
            int keyColor = AppUtils.getColor(this, ColorIds.passCodeSetupText);
            passCodeView.setKeyTextColor(keyColor);
            promptView.setTextColor(keyColor);
            setupPasscodeListener();
        } 
        catch (Exception e) 
        {
        }
    }

    @Override
    public void onDestroy() 
    {
        super.onDestroy();
    }

    @Override
    public void onPause() 
    {
        super.onPause();
    }

    @Override
    public void onResume() 
    {
        super.onResume();
    }
}
