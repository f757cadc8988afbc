/*
 * Settings screen for nine reminder alarms, indexed 0 to 8. Every index has an on/off switch, and
 * indexes 0 to 7 also have a collapsible row holding a time picker. At creation the enabled flags
 * are read from NotificationScheduler and the switches and pickers are restored from them. Each
 * switch change is written to preferences and posts or cancels its alarm at once. Picker moves
 * only update a per-index Date field through small listener classes; onPause compares those fields
 * with the stored times and, for enabled alarms that differ, saves the new time and re-posts the
 * alarm. The theme colour must be read before the views are built so switches and dials can be
 * tinted with it.
 */
package com.lanretia.ovulationcalendar;

import android.Manifest;
import android.app.AlarmManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import java.util.Calendar;
import java.util.Date;

public class NotifActivity extends AppCompatActivity
{

    /**
     * Latest time chosen on each picker, set only by the listener classes at the end of this
     * class. Null means the picker has not reported since creation: loadTime then falls back to
     * the stored time and isTimeChanged reports no change. Only the hour and minute of these Dates
     * are ever read.
     */
    protected Date breastTime;
    protected Date firstTime;
    protected Date secondTime;
    protected Date thirdTime;
    protected Date fourthTime;
    protected Date mammogramTime;
    protected Date papsmearTime;
    protected Date day7Time;

    // alarm switches

    protected MySwitch reminderSwitch0;
    protected MySwitch reminderSwitch1;
    protected MySwitch reminderSwitch2;
    protected MySwitch reminderSwitch3;
    protected MySwitch reminderSwitch4;
    protected MySwitch reminderSwitch5;
    protected MySwitch reminderSwitch6;
    protected MySwitch reminderSwitch7;
    /**
     * Alarm 8 has only this switch: no expandable row, no picker and no Date field, so
     * saveChangedTimes never re-posts it.
     */
    protected MySwitch reminderSwitch8;

    // timepickers

    protected Picker firstPicker;
    protected Picker secondPicker;
    protected Picker thirdPicker;
    protected Picker fourthPicker;
    /**
     * Alarm indexes: the first to fourth pickers are 0 to 3, breast is 4, mammogram 5, papsmear 6
     * and day7 7. loadTime, saveChangedTimes and the listener classes all rely on this same
     * mapping.
     */
    protected Picker breastPicker;
    protected Picker mammogramPicker;
    protected Picker papsmearPicker;
    protected Picker day7Picker;

    // expand rows

    protected int rowExpandPx;
    /**
     * A collapsed row is rowCollapsePx tall and an expanded one is rowCollapsePx + rowExpandPx.
     * Both are set in initViews before any header or switch listener can fire.
     */
    protected int rowCollapsePx;

    // other

    protected int themeId = 0;
    /**
     * Tint for switches and picker dials. It stays 0 unless applyTheme gets a non-zero colour, and
     * it must be set before initViews reads it.
     */
    protected int themeColor = 0;
    
    /**
     * Wires every row header, switch and picker inside one try block, so a missing view silently
     * stops all later wiring, including the pickers. The enabled flags are read once up front and
     * passed to the picker setup, which restores a stored time only for enabled alarms.
     */
    protected void initViews()
    {
        try
        {
            float density = AppUtils.getDensity(this);

            // expand rows

            rowCollapsePx  = (int) Math.round((double) getResources().getDimension( com.lanretia.ovulationcalendar.R.dimen.rowCollapsedHeight) );
            // 400 density-independent units in pixels, e.g. density 2.0 gives 800 px. The
            // collapsed height above comes from the rowCollapsedHeight dimension, which
            // getDimension already returns in pixels and which is then rounded.
            rowExpandPx = (int) ( density * 400 );

            // alarm 0

            LinearLayout
            row0  = findViewById(com.lanretia.ovulationcalendar.R.id.firstRow);
            LinearLayout
            rowHeader0   = findViewById(com.lanretia.ovulationcalendar.R.id.firstRowHeader);
            LinearLayout
            rowValue0   = findViewById(com.lanretia.ovulationcalendar.R.id.firstRowValue);

            // Tapping a header flips its row between collapsed and expanded without touching the
            // alarm state; rows 1 to 7 below repeat this pattern.
            rowHeader0.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v) { toggleRow(row0); }
            });


            // alarm 1

            LinearLayout
            row1  = findViewById(com.lanretia.ovulationcalendar.R.id.secondRow);
            LinearLayout
            rowHeader1   = findViewById(com.lanretia.ovulationcalendar.R.id.secondRowHeader);
            LinearLayout
            rowValue1   = findViewById(com.lanretia.ovulationcalendar.R.id.secondRowValue);

            rowHeader1.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v) { toggleRow(row1); }
            });


            // alarm 2

            LinearLayout
            row2  = findViewById(com.lanretia.ovulationcalendar.R.id.thirdRow);
            LinearLayout
            rowHeader2   = findViewById(com.lanretia.ovulationcalendar.R.id.thirdRowHeader);
            LinearLayout
            rowValue2   = findViewById(com.lanretia.ovulationcalendar.R.id.thirdRowValue);

            rowHeader2.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v) { toggleRow(row2); }
            });


            // alarm 3

            LinearLayout
            row3  = findViewById(com.lanretia.ovulationcalendar.R.id.fourthRow);
            LinearLayout
            rowHeader3   = findViewById(com.lanretia.ovulationcalendar.R.id.fourthRowHeader);
            LinearLayout
            rowValue3   = findViewById(com.lanretia.ovulationcalendar.R.id.fourthRowValue);

            rowHeader3.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v) { toggleRow(row3); }
            });


            // alarm 4
            LinearLayout
            row4  = findViewById(com.lanretia.ovulationcalendar.R.id.breastRow);
            LinearLayout
            rowHeader4   = findViewById(com.lanretia.ovulationcalendar.R.id.breastRowHeader);
            LinearLayout
            rowValue4   = findViewById(com.lanretia.ovulationcalendar.R.id.breastRowValue);

            rowHeader4.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v) { toggleRow(row4); }
            });


            // alarm 5

            LinearLayout
            row5  = findViewById(com.lanretia.ovulationcalendar.R.id.mammogramRow);
            LinearLayout
            rowHeader5   = findViewById(com.lanretia.ovulationcalendar.R.id.mammogramRowHeader);
            LinearLayout
            rowValue5   = findViewById(com.lanretia.ovulationcalendar.R.id.mammogramRowValue);

            rowHeader5.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v) { toggleRow(row5); }
            });


            // alarm 6

            LinearLayout
            row6  = findViewById(com.lanretia.ovulationcalendar.R.id.papsmearRow);
            LinearLayout
            rowHeader6   = findViewById(com.lanretia.ovulationcalendar.R.id.papsmearRowHeader);
            LinearLayout
            rowValue6   = findViewById(com.lanretia.ovulationcalendar.R.id.papsmearRowValue);

            rowHeader6.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v) { toggleRow(row6); }
            });


            // alarm 7

            LinearLayout
            row7  = findViewById(com.lanretia.ovulationcalendar.R.id.day7Row);
            LinearLayout
            rowHeader7   = findViewById(com.lanretia.ovulationcalendar.R.id.day7RowHeader);
            LinearLayout
            rowValue7   = findViewById(com.lanretia.ovulationcalendar.R.id.day7RowValue);

            rowHeader7.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v) { toggleRow(row7); }
            });


            // alarm flags

            boolean a0 = NotificationScheduler.isAlarmEnabled( 0, this);
            boolean a1 = NotificationScheduler.isAlarmEnabled( 1, this);
            boolean a2 = NotificationScheduler.isAlarmEnabled( 2, this);
            boolean a3 = NotificationScheduler.isAlarmEnabled( 3, this);
            boolean a4 = NotificationScheduler.isAlarmEnabled( 4, this);
            boolean a5 = NotificationScheduler.isAlarmEnabled( 5, this);
            boolean a6 = NotificationScheduler.isAlarmEnabled( 6, this);
            boolean a7 = NotificationScheduler.isAlarmEnabled( 7, this);
            boolean a8 = NotificationScheduler.isAlarmEnabled( 8, this);

            // alarm 0

            reminderSwitch0 = findViewById(com.lanretia.ovulationcalendar.R.id.firstSwitch);
            reminderSwitch0.setColor(themeColor);

            // setChecked runs before the listener is attached, so restoring a saved on state
            // neither re-posts the alarm nor animates the row. If the listener were attached
            // first, saveReminder would run for every enabled alarm on each launch.
            if ( a0 )
            {
                reminderSwitch0.setChecked( true );
            }

            reminderSwitch0.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged( CompoundButton buttonView, boolean isChecked )
                {
                    // Persists and schedules first, then opens the row when switched on or closes
                    // it when switched off.
                    saveReminder(0, isChecked);
                    animateRow(row0, isChecked);
                }
            });

            // alarm 1

            reminderSwitch1 = findViewById(com.lanretia.ovulationcalendar.R.id.secondSwitch);
            reminderSwitch1.setColor(themeColor);

            if ( a1 ) { reminderSwitch1.setChecked( true ); }

            reminderSwitch1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged( CompoundButton buttonView, boolean isChecked )
                {
                    saveReminder(1, isChecked);
                    animateRow(row1, isChecked);
                }
            });

            // alarm 2

            reminderSwitch2 = findViewById(com.lanretia.ovulationcalendar.R.id.thirdSwitch);
            reminderSwitch2.setColor(themeColor);

            if ( a2 ) { reminderSwitch2.setChecked( true ); }

            reminderSwitch2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged( CompoundButton buttonView, boolean isChecked )
                {
                    saveReminder(2, isChecked);
                    animateRow(row2, isChecked);
                }
            });

            // alarm 3

            reminderSwitch3 = findViewById(com.lanretia.ovulationcalendar.R.id.fourthSwitch);
            reminderSwitch3.setColor(themeColor);

            if ( a3 ) { reminderSwitch3.setChecked( true ); }

            reminderSwitch3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged( CompoundButton buttonView, boolean isChecked )
                {
                    saveReminder(3, isChecked);
                    animateRow(row3, isChecked);
                }
            });

            // alarm 4

            reminderSwitch4 = findViewById(com.lanretia.ovulationcalendar.R.id.breastSwitch);
            reminderSwitch4.setColor(themeColor);

            if ( a4 ) { reminderSwitch4.setChecked( true ); }

            reminderSwitch4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged( CompoundButton buttonView, boolean isChecked )
                {
                    saveReminder(4, isChecked);
                    animateRow(row4, isChecked);
                }
            });

            // alarm 5

            reminderSwitch5 = findViewById(com.lanretia.ovulationcalendar.R.id.mammogramSwitch);
            reminderSwitch5.setColor(themeColor);

            if ( a5 ) { reminderSwitch5.setChecked( true ); }

            reminderSwitch5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged( CompoundButton buttonView, boolean isChecked )
                {
                    saveReminder(5, isChecked);
                    animateRow(row5, isChecked);
                }
            });

            // alarm 6

            reminderSwitch6 = findViewById(com.lanretia.ovulationcalendar.R.id.papsmearSwitch);
            reminderSwitch6.setColor(themeColor);

            if ( a6 ) { reminderSwitch6.setChecked( true ); }

            reminderSwitch6.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged( CompoundButton buttonView, boolean isChecked )
                {
                    saveReminder(6, isChecked);
                    animateRow(row6, isChecked);
                }
            });

            // alarm 7

            reminderSwitch7 = findViewById(com.lanretia.ovulationcalendar.R.id.day7Switch);
            reminderSwitch7.setColor(themeColor);

            if ( a7 ) { reminderSwitch7.setChecked( true ); }

            reminderSwitch7.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged( CompoundButton buttonView, boolean isChecked )
                {
                    saveReminder(7, isChecked);
                    animateRow(row7, isChecked);
                }
            });

            // alarm 8 - no expandable row

            reminderSwitch8 = findViewById(com.lanretia.ovulationcalendar.R.id.alarm8Switch);
            reminderSwitch8.setColor(themeColor);

            if ( a8 ) { reminderSwitch8.setChecked( true ); }

            // Index 8 goes through the same saveReminder path. Since loadTime has no field for it,
            // its posted time always comes from NotificationScheduler.loadAlarmTime.
            reminderSwitch8.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged( CompoundButton buttonView, boolean isChecked )
                { saveReminder(8, isChecked); }
            });


            // Pickers are set up after the switches and receive the flags read above, so a
            // disabled alarm keeps its picker's own initial time instead of the stored one.
            initFirstPicker( a0 );
            initSecondPicker( a1 );
            initThirdPicker( a2 );
            initFourthPicker( a3 );
            initBreastPicker( a4 );
            initMammogramPicker( a5 );
            initPapsmearPicker( a6 );
            initDay7Picker( a7 );
        }
        catch (Exception e) { }
    }
    
    /**
     * Binds the picker for alarm 0: its listener feeds firstTime, the dial takes themeColor, and
     * an enabled alarm shows its stored hour and minute. firstTime is still null here, so loadTime
     * reads the stored value rather than a picker choice.
     */
    protected void initFirstPicker( boolean enabled )
    {
        try
        {
            firstPicker = findViewById(com.lanretia.ovulationcalendar.R.id.firstPicker );
            firstPicker.setTimeChangedListener( new FirstTimeListener() );
            firstPicker.setDialColor( themeColor );
            
            if ( enabled )
            {
                int[] tTime = loadTime( 0 );
                firstPicker.setTime(tTime[0], tTime[1]);
            }
            
        }
        catch (Exception e) { }
    }
    
    /**
     * Same steps as initFirstPicker, for alarm 1 and secondTime.
     */
    protected void initSecondPicker( boolean enabled )
    {
        try
        {
            secondPicker = findViewById(com.lanretia.ovulationcalendar.R.id.secondPicker );
            secondPicker.setTimeChangedListener( new SecondTimeListener() );
            secondPicker.setDialColor( themeColor );

            if ( enabled )
            {
                int[] tTime = loadTime( 1 );
                secondPicker.setTime(tTime[0], tTime[1]);
            }
            
        }
        catch (Exception e) { }
    }
    
    /**
     * Same steps as initFirstPicker, for alarm 2 and thirdTime.
     */
    protected void initThirdPicker( boolean enabled )
    {
        try
        {
            thirdPicker = findViewById(com.lanretia.ovulationcalendar.R.id.thirdPicker );
            thirdPicker.setTimeChangedListener( new ThirdTimeListener() );
            thirdPicker.setDialColor( themeColor );
            
            if ( enabled )
            {
                int[] tTime = loadTime( 2 );
                thirdPicker.setTime(tTime[0], tTime[1]);
            }
            
        }
        catch (Exception e) { }
    }
    
    /**
     * Alarm 3 picker. Here the stored time is applied before the listener is attached, the reverse
     * of the order used for the first three pickers.
     */
    protected void initFourthPicker( boolean enabled )
    {
        try
        {
            fourthPicker = findViewById(com.lanretia.ovulationcalendar.R.id.fourthPicker );

            if ( enabled )
            {
                int[] tTime = loadTime(3);
                fourthPicker.setTime(tTime[0], tTime[1]);
            }

            fourthPicker.setDialColor( themeColor );
            fourthPicker.setTimeChangedListener( new FourthTimeListener() );

        }
        catch (Exception e) { }
    }

    /**
     * Alarm 4 picker. For an enabled alarm it also appends " - " and the formatted day stored
     * under notif_breast_daykey to the row title, so a title "Title" becomes "Title - " followed
     * by that day. Each call appends again; it runs only from initViews, once per creation.
     */
    protected void initBreastPicker( boolean enabled )
    {
        try
        {
            breastPicker = findViewById(com.lanretia.ovulationcalendar.R.id.breastPicker );

            if ( enabled )
            {
                int[] tTime = loadTime(4);
                breastPicker.setTime(tTime[0], tTime[1]);

                String date =
                AppUtils.formatDate (  NotificationScheduler.getStoredDayKey(this, "notif_breast_daykey" ) ) ;

                TextView titleView = findViewById(R.id.breastTitle);
                titleView.setText ( titleView.getText()  + " - " + date );
            }

            breastPicker.setDialColor( themeColor );
            breastPicker.setTimeChangedListener( new BreastDateListener() );

        }
        catch (Exception e) { }
    }

    /**
     * Alarm 5 picker, built like initBreastPicker but taking the title suffix from
     * notif_mammogram_daykey.
     */
    protected void initMammogramPicker( boolean enabled )
    {
        try
        {
            mammogramPicker  = findViewById(com.lanretia.ovulationcalendar.R.id.mammogramPicker);

            if ( enabled )
            {
                int[] tTime = loadTime( 5 );
                mammogramPicker.setTime(tTime[0], tTime[1]);

                String date =
                AppUtils.formatDate (  NotificationScheduler.getStoredDayKey(this, "notif_mammogram_daykey" ) ) ;

                TextView titleView = findViewById(R.id.mammogramTitle);
                titleView.setText ( titleView.getText()  + " - " + date );
            }

            mammogramPicker.setDialColor( themeColor );
            mammogramPicker.setTimeChangedListener( new MammogramDateListener() );

        }
        catch (Exception e) { }
    }

    /**
     * Alarm 6 picker. For an enabled alarm it appends the day stored under notif_papsmear_daykey
     * to its title.
     */
    protected void initPapsmearPicker( boolean enabled )
    {
        try
        {
            papsmearPicker  = findViewById(com.lanretia.ovulationcalendar.R.id.papsmearPicker);

            if ( enabled )
            {
                String date =
                AppUtils.formatDate (  NotificationScheduler.getStoredDayKey(this, "notif_papsmear_daykey" ) ) ;

                int[] tTime = loadTime(6);
                papsmearPicker.setTime(tTime[0], tTime[1]);

                TextView titleView = findViewById(R.id.papsmearTitle);
                titleView.setText ( titleView.getText()  + " - " + date );
            }

            papsmearPicker.setDialColor( themeColor );
            papsmearPicker.setTimeChangedListener( new PapsmearDateListener() );


        }
        catch (Exception e) { }
    }

    /**
     * Alarm 7 picker. Unlike alarms 4 to 6, it adds no date to a title.
     */
    protected void initDay7Picker( boolean enabled )
    {
        try
        {
            day7Picker  = findViewById(com.lanretia.ovulationcalendar.R.id.day7Picker);

            if ( enabled )
            {
                int[] tTime = loadTime( 7 );
                day7Picker.setTime(tTime[0], tTime[1]);


            }

            day7Picker.setDialColor( themeColor );
            day7Picker.setTimeChangedListener( new Day7DateListener() );


        }
        catch (Exception e) { }
    }

    /**
     * Flips a row using its current layout height. Anything taller than the collapsed height
     * collapses it; anything else expands it to rowCollapsePx + rowExpandPx. With collapse 120 and
     * expand 800, a height of 120 animates to 920 and 920 animates back to 120. WRAP_CONTENT and
     * MATCH_PARENT heights are negative, so such a row expands.
     */
    protected void toggleRow(LinearLayout panel)
    {
        try
        {
            int targetPx = ( rowCollapsePx + rowExpandPx);

            int currentHeight = panel.getLayoutParams().height;


            int finalTargetPx = ( currentHeight > rowCollapsePx) ? rowCollapsePx : targetPx;
            AppUtils.animateHeight( panel, finalTargetPx, 400, false );

        }
        catch (Exception e) { }
    }

    /**
     * Sets the row to a fixed state instead of flipping it. After a switch change the row is open
     * when on and closed when off, whatever header taps did before. It passes the same 400
     * argument as toggleRow.
     */
    protected void animateRow( LinearLayout panel, boolean visible )
    {
        try
        {
            int targetPx = visible
                    ? (rowCollapsePx + rowExpandPx)
                    : rowCollapsePx;
            AppUtils.animateHeight(
                    panel,
                    targetPx,
                    400,
                    false
            );
        }
        catch (Exception e) { }
    }
    
    /**
     * Reads the "theme" intent extra as a decimal string; when present, it is stored in themeId
     * and applyTheme runs. A missing bundle or key leaves the defaults. A non-numeric value throws
     * inside the try, so applyTheme is skipped and themeId stays 0.
     */
    protected void readThemeExtra()
    {
        try
        {
            Bundle data = getIntent().getExtras();
            if (  data != null)
            {
                String themeKey  = data.getString( "theme" );
                if ( themeKey != null )
                {
                    themeId = Integer.parseInt( themeKey );
                    applyTheme( themeId ) ;
                }
            }
            
        }
        catch (Exception e) { }
    }

    /**
     * Colours the header view found by the "theheader" resource name and keeps the colour in
     * themeColor for later tinting. The colour comes from AppSettings.getThemeColor() through
     * parseColorSafe. A result of 0 returns early, leaving both the header and themeColor
     * unchanged.
     */
    protected void applyTheme ( int id )
    {
        try
        {
            View theHeader = findViewById ( AppUtils.getResourceId(this, "id", "theheader") );
            String colorString = AppSettings.getThemeColor();
            int color = AppUtils.parseColorSafe(colorString);
            if ( color == 0 ) { return; }
            theHeader.setBackgroundColor(color);
            themeColor = color;
        }
        catch (Exception e ) { }

    }
    
    /**
     * Returns {hour, minute} for an alarm. If that index's picker has reported a time, its hour
     * and minute are read in the default time zone, e.g. a Date at 07:30 local gives {7, 30}.
     * Otherwise the stored time from NotificationScheduler.loadAlarmTime is returned. Index 8, and
     * any index without a field, takes the stored path.
     */
    protected int[] loadTime(  int index )
    {
        // Fallback result. This array is returned as is if anything below throws, and it is filled
        // in place when a picker Date exists.
        int[] currentTime = NotificationScheduler.currentTime();
        try
        {
            String key = NotificationScheduler.getAlarmTimeKey(index );
            Date date = null;
            switch ( index )
            {
                case 0: { date = firstTime; break; }
                case 1: { date = secondTime; break; }
                case 2: { date = thirdTime; break; }
                case 3: { date = fourthTime; break; }
                case 4: { date = breastTime; break; }
                case 5: { date = mammogramTime; break; }
                case 6: { date = papsmearTime; break; }
                case 7: { date = day7Time; break; }
            }

            if ( date == null )
            {
                return NotificationScheduler.loadAlarmTime( index, this );
            }
            else
            {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime( date );
                currentTime[ 0 ] = calendar.get(Calendar.HOUR_OF_DAY);
                currentTime[ 1 ] = calendar.get(Calendar.MINUTE);
            }

        }
        catch (Exception e )
        {

        }
        
        return currentTime;
        
    }
    
    /**
     * Asks for POST_NOTIFICATIONS with request code 100 when it is not yet granted. onCreate calls
     * this only on API 33 and later, where that permission exists and must be requested at run
     * time.
     */
    protected void requestNotificationPermission()
    {
        try
        {
            boolean granted  = AppUtils.hasPermission( Manifest.permission.POST_NOTIFICATIONS, this );
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            alarmManager.canScheduleExactAlarms();
            if ( !granted ) {
                requestPermissions(
                        new String[]{Manifest.permission.POST_NOTIFICATIONS},
                        100
                );
            }
            
        }
        catch (Exception e) { }
    }
    
    /**
     * Forwards the result to the superclass; no switch or alarm on this screen changes in
     * response.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,  String[] permissions,  int[] grantResults )
    {
        super.onRequestPermissionsResult( requestCode, permissions, grantResults);
        try
        {
            AppUtils.hasPermission( Manifest.permission.POST_NOTIFICATIONS, this );
        }
        catch (Exception e) { }
    }
    
    /**
     * Stores the time loadTime gives for the index under that alarm's time key. This makes a moved
     * picker's hour and minute the value isTimeChanged later compares against.
     */
    protected void saveReminderTime( int index )
    {
        try
        {
            NotificationScheduler.saveTimeOfDay (
                    NotificationScheduler.getAlarmTimeKey( index ), loadTime( index ), this);
        }
        catch (Exception e) { }
    }
    
    // Save reminder change
    protected void saveReminder(int index, boolean enabled)
    {
        try
        {
            // The flag is stored as "1" or "0" before scheduling, so it is persisted even if
            // posting or cancelling throws. When switched on, the alarm is posted with loadTime's
            // hour and minute, which is the picker's current choice if any. The time itself is not
            // stored here; saveChangedTimes stores it on pause.
            AppUtils.putPreference(this,
                    NotificationScheduler.getAlarmPrefKey(index), enabled ?
                    	"1" : "0" );

            if (enabled)
            {
                int[] tTime = loadTime(index);
                NotificationScheduler.postAlarm(index, this, tTime );
            }
            else
            {
                NotificationScheduler.cancelAlarm(index, this);
            }
        }
        catch (Exception e) { }
    }
    
    /**
     * Saves before super.onPause, so picker changes are scheduled whenever the screen leaves the
     * foreground, including when it finishes.
     */
    @Override
    public void onPause()
    {
        saveChangedTimes();
        super.onPause();
    }
    
    /**
     * Enabled flags are read from storage, which saveReminder already updates on each switch
     * change. Each save is compared with the stored value, so a second pause with no further
     * picker moves posts nothing again.
     */
    protected void saveChangedTimes ()
    {
        try
        {
            // re-post enabled alarms whose picker time differs from the stored time

            boolean a0 = NotificationScheduler.isAlarmEnabled( 0, this);
            boolean a1 = NotificationScheduler.isAlarmEnabled( 1, this);
            boolean a2 = NotificationScheduler.isAlarmEnabled( 2, this);
            boolean a3 = NotificationScheduler.isAlarmEnabled( 3, this);
            boolean a4 = NotificationScheduler.isAlarmEnabled( 4, this);
            boolean a5 = NotificationScheduler.isAlarmEnabled( 5, this);
            boolean a6 = NotificationScheduler.isAlarmEnabled( 6, this);
            boolean a7 = NotificationScheduler.isAlarmEnabled( 7, this);

            // The time is saved before posting, and both steps read the same picker time through
            // loadTime.
            if ( a0 && isTimeChanged( 0, firstTime ) )
            {
                saveReminderTime( 0 );
                NotificationScheduler.postAlarm( 0, this, loadTime(0) );
            }

            if ( a1 && isTimeChanged( 1, secondTime ) )
            {
                saveReminderTime( 1 );
                NotificationScheduler.postAlarm( 1, this, loadTime(1) );
            }

            if ( a2 && isTimeChanged( 2, thirdTime ) )
            {
                saveReminderTime( 2 );
                NotificationScheduler.postAlarm( 2, this, loadTime(2) );
            }

            if ( a4 && isTimeChanged( 4, breastTime ) )
            {
                saveReminderTime( 4 );
                NotificationScheduler.postAlarm( 4, this, loadTime( 4 ) );
            }

            if ( a3 && isTimeChanged( 3, fourthTime ) )
            {
                saveReminderTime( 3 );
                NotificationScheduler.postAlarm( 3, this, loadTime( 3 ) );
            }

            if ( a5 && isTimeChanged( 5, mammogramTime ) )
            {
                saveReminderTime( 5 );
                NotificationScheduler.postAlarm( 5, this, loadTime( 5 ) );
            }

            if ( a6 && isTimeChanged( 6, papsmearTime ) )
            {
                saveReminderTime( 6 );
                NotificationScheduler.postAlarm( 6, this, loadTime( 6 ) );
            }

            if ( a7 && isTimeChanged( 7, day7Time ) )
            {
                saveReminderTime( 7 );
                NotificationScheduler.postAlarm( 7, this, loadTime( 7 ) );
            }


        }
        catch (Exception e) { }
    }
    
    /**
     * Compares the picker's hour and minute with the stored "hour-minute" string. Example: stored
     * "7-30" and a picked 08:15 give 8 != 7, so the result is true; a picked 07:30 gives false. A
     * null time means the picker never reported and returns false. No stored value returns true,
     * so the first chosen time is saved. A malformed stored value throws and yields false.
     */
    protected boolean isTimeChanged( int index, Date time )
    {
        boolean status = false;
        if ( time == null ) { return false; }
        try
        {
            String value = AppUtils.getPreference( this, NotificationScheduler.getAlarmTimeKey(index) );
            if (value == null) { return true; }

            String[] storedParts = value.split("-");
            int storedHour = Integer.parseInt(storedParts[0]);
            int storedMinute = Integer.parseInt(storedParts[1]);

            Calendar calendar = Calendar.getInstance();
            calendar.setTime( time );
            int newHour = calendar.get(Calendar.HOUR_OF_DAY);
            int newMin = calendar.get(Calendar.MINUTE);

            if ( storedHour != newHour || storedMinute != newMin )
            {
                status = true;
            }
            
        }
        catch (Exception e) { }
        return status;
    }

    /**
     * Each listener class only records the chosen Date in its alarm's field; nothing is saved or
     * scheduled until onPause.
     */
    private class FirstTimeListener implements DateListener
    {
        @Override
        public void onDateSelected( Date chosenDate )
        {
            firstTime = chosenDate;
        }
    }

    private class SecondTimeListener implements DateListener
    {
        @Override
        public void onDateSelected( Date chosenDate )
        {
            secondTime = chosenDate;
        }
    }

    private class ThirdTimeListener implements DateListener
    {
        @Override
        public void onDateSelected( Date chosenDate )
        {
            thirdTime = chosenDate;
        }
    }

    private class FourthTimeListener implements DateListener
    {
        @Override
        public void onDateSelected( Date chosenDate )
        {
            fourthTime = chosenDate;
        }
    }

    /**
     * Alarms 4 to 7 are filled the same way. Only the hour and minute of chosenDate are used
     * later.
     */
    private class BreastDateListener implements DateListener
    {
        @Override
        public void onDateSelected ( Date chosenDate )
        {
            breastTime = chosenDate;

        }
    }

    private class MammogramDateListener implements DateListener
    {
        @Override
        public void onDateSelected ( Date chosenDate )
        {
            mammogramTime = chosenDate;
        }
    }

    private class PapsmearDateListener implements DateListener
    {
        @Override
        public void onDateSelected ( Date chosenDate )
        {
            papsmearTime = chosenDate;
        }
    }

    private class Day7DateListener implements DateListener
    {
        @Override
        public void onDateSelected ( Date chosenDate )
        {
            day7Time = chosenDate;
        }
    }



    
    @Override
    public void onResume()  {  super.onResume();   }

    /**
     * Build order: theme and layout first, then readThemeExtra so themeColor is set before
     * initViews tints switches and dials, then the permission request on API 33+. Everything is in
     * one try, so a failure leaves the screen partly wired.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState )
    {
        super.onCreate(savedInstanceState);
        try
        {
            // set activity theme
            AppUtils.setFullscreen( this );

            AppUtils.setThemeById(AppSettings.themeIndex, this);
            setContentView( com.lanretia.ovulationcalendar.R.layout.notif_screen );
            readThemeExtra();
            initViews( );
            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU )
            {
                requestNotificationPermission();
            }

            // System back and the on-screen back button both just finish the activity. Changed
            // times are still saved, because onPause runs as the activity closes.
            getOnBackPressedDispatcher().addCallback( this,  new OnBackPressedCallback(true)
            {
                @Override
                public void handleOnBackPressed() { finish(); }
            } );


    		ImageButton backButton = findViewById(com.lanretia.ovulationcalendar.R.id.backButton);
    		backButton.setOnClickListener(this::tapBack);
            // In right-to-left layouts the back arrow is replaced with the back_arrow_rtl
            // drawable.
            boolean rtl = getResources().getConfiguration().getLayoutDirection() == android.util.LayoutDirection.RTL;
    		if ( rtl )
    		{
    		    backButton.setImageResource(com.lanretia.ovulationcalendar.R.drawable.back_arrow_rtl);
            }


        }
        catch (Exception e) { }
    }


    public void tapBack( View v ) { finish(); }
    
    @Override
    public void finish()
    {
        super.finish();
    }
    
    /**
     * Clears the picker references held in fields before the superclass teardown.
     */
    @Override
    public void onDestroy()
    {
        try
        {
            firstPicker = null;
            secondPicker = null;
            thirdPicker = null;
            breastPicker = null;
        }
        catch (Exception e ) {
        }
        super.onDestroy();
    }
    
}
