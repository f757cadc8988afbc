/*
 * Portrait start screen offering two choices: one image opens the new-user setup and the other
 * opens restore. Fullscreen and theme are applied before the layout is set. Back press closes the
 * whole task rather than returning to an earlier screen.
 */
package com.lanretia.ovulationcalendar;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

public class OnboardActivity extends AppCompatActivity
{

    @Override
    public void finish()
    {
        super.finish();
    }

    /**
     * Opens OnboardNewActivity on top of this screen; a failure to start it is swallowed.
     */
    public void tapNew( View v )  
    {
        try
        {
            startActivity ( new Intent( this, OnboardNewActivity.class ) );
        } 
        catch (Exception e) { }
    }
    
    /**
     * Opens OnboardRestoreActivity and, like tapNew, leaves this activity running underneath.
     */
    public void tapOld( View v )  
    {
        try
        {
            startActivity ( new Intent( this, OnboardRestoreActivity.class ) );
        } 
        catch (Exception e) { }
    }

    @Override
    public void onDestroy()  { super.onDestroy(); }
    @Override
    public void onResume()  { super.onResume(); }
    @Override
    public void onPause()  { super.onPause(); }


    /**
     * All setup is in one try, so if a view is missing, the later click handlers and the back
     * callback are never registered.
     */
    @Override
    protected void onCreate ( Bundle instance)
    {
        super.onCreate( instance );
        try
        {
            AppUtils.setFullscreen( this );

            AppUtils.setThemeById(AppSettings.themeIndex, this);

            setContentView( com.lanretia.ovulationcalendar.R.layout.onboard_screen  );
            setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );

            ImageView ivNew  = findViewById(com.lanretia.ovulationcalendar.R.id.onboardNew);
            ivNew.setOnClickListener(this::tapNew);

            ImageView ivOld  = findViewById(com.lanretia.ovulationcalendar.R.id.onboardRestore);
            ivOld.setOnClickListener(this::tapOld);

            getOnBackPressedDispatcher().addCallback( this, new OnBackPressedCallback( true)
            {
                @Override
                public void handleOnBackPressed()
                {
                    finishAffinity(); // Closes all activities in this task
                    finish();        // Closes current activity
                }
            });

        }
        catch (Exception e) { }
    }
}
