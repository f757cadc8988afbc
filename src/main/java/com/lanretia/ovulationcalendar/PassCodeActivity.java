/*
 * Loads the stored "passcode" preference in onCreate and listens to a PassCodeView, checking each
 * change only when the entry is exactly 4 characters long. A mismatch puts the view in its error
 * state and the user stays on this screen; back simply finishes.
 */
package com.lanretia.ovulationcalendar;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Lock screen: the entry is checked once it reaches 4 characters. A match starts Lanretia with
 * the code as an extra.
 */
public class PassCodeActivity extends AppCompatActivity
{
    private PassCodeView passCodeView;
    /**
     * Loaded in onCreate after the listener is attached and compared with equals, so a null value
     * never matches any entry.
     */
    private String savedPasscode = null;

    private void setupPasscodeListener()
    {
        passCodeView.setOnTextChangeListener(new PassCodeView.OnTextChangeListener()
            {
                @Override
                public void onTextChanged(String code)
                {
                    try 
                    {
                        // Entries of any other length are ignored.
                        if (code.length() == 4)
                        {
                            if (code.equals(savedPasscode))
                            {
                                Intent intent = new Intent(PassCodeActivity.this, Lanretia.class);
                                intent.putExtra("passcode", savedPasscode);
                                startActivity(intent);
                                // Finishing keeps back from Lanretia from returning to this
                                // screen.
                                finish();
                            }
                            else
                            {
                                // Only the error state is set; the activity stays open for another
                                // try.
                                passCodeView.setError(true);
                            }
                        }
                    }
                    catch (Exception e)
                    {
                    }
                }
            });
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try 
        {
            AppUtils.setFullscreen(this);
            AppUtils.setThemeById(AppSettings.themeIndex, this);
            setContentView(LayoutIds.activityPassCode);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            passCodeView = findViewById(ViewIds.passCodeView);
            String text = AppUtils.toUpper(getResources().getString(StringIds.enterPasscodePrompt));
            TextView textView = findViewById(ViewIds.passCodePrompt);
            textView.setText(text);
            int keyColor = AppUtils.getColor(this, ColorIds.passCodeText);
            passCodeView.setKeyTextColor(keyColor);
            // The prompt and the keys share the single ColorIds.passCodeText colour.
            textView.setTextColor(keyColor);
            setupPasscodeListener();
            savedPasscode = AppUtils.getPreference(this, "passcode");
            // onBackPressed override via OnBackPressedDispatcher
            getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() { finish(); }
            });
        } 
        catch (Exception e) 
        {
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
}
