/*
 * Runs the app's main calendar screen: a snapping list of month grids plus buttons that open the
 * diary, history, cycles, chat, info and settings screens. onCreate themes the window, picks the
 * paid or free layout and builds the list through initViews. It then registers three local
 * broadcast receivers and, for free users only, queues ad set-up on adHandler. The static
 * CalendarUtils flags daysChanged and monthLoaded tell onResume and the data_ready receiver to
 * rebuild the list and the header. The diary round-trips through onActivityResult with request
 * code 1, and request code 0 can preset the month row the list opens on.
 */
package com.lanretia.ovulationcalendar;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lanretia.ladychat.ChatActivity;

import java.util.Objects;

public class CalendarActivity extends AppCompatActivity {

    protected ListView calendarList = null;
    protected CalendarAdapter adapter = null;
    /**
     * cellSize is the width of one day cell, and gridWidth and gridHeight cover 7 by 6 cells.
     * lastScrollState starts at -1 so the first idle state cannot trigger a snap.
     */
    protected  int cellSize = 0, gridWidth = 0, gridHeight = 0, lastScrollState  = -1;
    /**
     * True while a snap animation runs, so a second snap is not started on top of it.
     */
    protected boolean  isSnapping = false;
    /**
     * Checked in onResume, where it is cleared and the activity is recreated.
     */
    protected static boolean  recreateNeeded = false;
    /**
     * selectedPosition 0 means use the current month; any other value is the list row to open on.
     */
    protected int padding = 0, spacing = 0, selectedPosition = 0;
    /**
     * True from the end of onCreate until onDestroy.
     */
    protected static boolean  isRunning = false;
    protected Adsmedia ads = null;
    /** Runs the delayed ad set-up; onDestroy drops what is still pending. */
    protected final Handler adHandler = new Handler(Looper.getMainLooper());

    /**
     * Example: a cell width of 50 gives a 350 by 300 grid.
     */
    protected  void computeCellSize() {
        try {
            cellSize  = CalendarUtils.getCellWidth(this);
            gridWidth = cellSize * 7;
            gridHeight = cellSize * 6;
        } catch (Exception e){}
    }
    protected  void startWithAnimation(Intent intent) {  // start activity with a custom transition
        try {
            ActivityOptions options = ActivityOptions .makeCustomAnimation(this, TransitionAnims.enterAnim, TransitionAnims.exitAnim);
            startActivity(intent,options.toBundle());
        } catch (Throwable localThrowable) { }
    }
    /**
     * Passes every setting to the chat screen as string extras; pro is "1" for paid users and "0"
     * otherwise.
     */
    protected  void openChat() {
        try {
            String lang = AppUtils.getLanguageCode();
            String pro = (ShopManager.isPaidUser()) ? "1" : "0";
            String theme = String.valueOf(AppSettings.getThemeIndex());
            String version = String.valueOf("6.0");
            String allowpost = "1";
            String sound = "0";
            String eparam = "";
            Intent intent = new Intent(this, ChatActivity.class);
            intent.putExtra("eparam",  eparam);
            intent.putExtra("sound",  sound);
            intent.putExtra("theme",  theme);
            intent.putExtra("lang",  lang);
            intent.putExtra("pro",  pro);
            intent.putExtra("allowpost",  allowpost );
            intent.putExtra("appversion",  version);

            startActivity(intent);
        } catch (Exception e){}
    }
    protected void bindButtons() {
        try {
            ImageButton    themeBtn    = findViewById(ViewIds.themeButton);
            ImageButton    settingsBtn = findViewById(ViewIds.settingsButton);
            ImageButton    infoBtn     = findViewById(ViewIds.infoButton);
            ImageButton chatBtn        = findViewById(ViewIds.chatButton);

            infoBtn.setOnClickListener(this::tapInfo);
            settingsBtn.setOnClickListener(this::tapSettings);
            chatBtn.setOnClickListener(this::tapChat);

            themeBtn.setImageResource(this.getThemeIcon());
            TextView  settingsLabel = findViewById(ViewIds.settingsLabel);
            // The label color comes from a theme attribute, so it follows the theme set in
            // onCreate.
            settingsLabel.setTextColor(AppUtils.resolveAttrData(this, AttrIds.labelColor));
        } catch (Exception e){}
    }


    /**
     * Maps theme indexes 1 to 8 to their icons; any other index returns 0.
     */
    protected int getThemeIcon() {
        int icon = 0;
        try {
            switch(AppSettings.themeIndex) {
                case 1: icon = DrawableIds.themeIcon1; break;
                case 2: icon = DrawableIds.themeIcon2; break;
                case 3: icon = DrawableIds.themeIcon3; break;
                case 4: icon = DrawableIds.themeIcon4; break;
                case 5: icon = DrawableIds.themeIcon5; break;
                case 6: icon = DrawableIds.themeIcon6; break;
                case 7: icon = DrawableIds.themeIcon7; break;
                case 8: icon = DrawableIds.themeIcon8; break;
            }
        } catch (Exception e) {}

        return icon;
    }


    /**
     * Type 0 sets up the banner, 1 loads an interstitial and 2 shows it; other types do nothing.
     * Nothing happens unless SessionGate allows ads, and the Adsmedia instance is fetched once and
     * then reused.
     */
    protected void showAd(int type) {
        try {
            if (!SessionGate.isEligible())  return;
            if (ads==null) ads = Adsmedia.getInstance(this);
            switch(type) {
                case 0:  ads.initBanner(); break;
                case 1:  ads.initInter(); break;
                case 2:  ads.showInter(); break;
            }
        } catch (Exception e){}

    }


    protected void showInfoDialog() {
        try {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(ResourceIds.calendarInfoDialog);
            dialog.show();
        } catch (Exception e) {}
    }
    /**
     * Hands the stored cycle settings, language, theme and pregnancy flag to the cycles screen.
     */
    protected void openCycles()  {
        try {
            String data = OvulationCycleHelper.settings;
            String lang = AppUtils.getLanguageCode();
            String theme = String.valueOf(AppSettings.themeIndex);
            String preg = (OvulationCycleHelper.pregnant) ? "1" : "0";
            int    err    = OvulationCycleHelper.cycleMode;
            // A positive cycleMode is an error code and is reported before the data is checked, so
            // an error takes precedence over missing data.
            if (err>0) { showError(err); return; }

            if (AppUtils.isBlank(data)) {
                AppUtils.makeToast(getResources().getString(StringIds.noCycleData), this);
                return;
            }
            Intent i = new Intent(this, CyclesActivity.class);
            i.putExtra("theme", theme);
            i.putExtra("lang", lang);
            i.putExtra("preg", preg);
            i.putExtra("data", data);
            startWithAnimation(i);
        } catch (Exception e){}
    }
    /**
     * Position is the month passed to the diary, and 0 opens nothing. xpos is a third of the
     * screen width and ypos is 40 pixels above the bottom. Request code 1 routes the diary's
     * answer to onActivityResult.
     */
    public void openDiary(int position)  {
        try {
            int    xpos    = (int)(AppUtils.getScreenWidth(this) * 0.33);
            int    ypos    = AppUtils.getScreenHeight(this) - 40;

            if (position == 0) return;
            Intent i = new Intent(this, DiaryActivity.class);
            i.putExtra("xpos", xpos);
            i.putExtra("ypos", ypos);
            i.putExtra("month", position);
            startActivityForResult(i, 1);
        } catch (Exception e){}
    }

    /**
     * Shows a dialog with a header, subtitle and message on the dialog background color. When
     * restart is true, the OK button opens the app store page before dismissing.
     */
    protected void showMessageDialog(String header, String subtitle, String text, boolean restart) {
        try {
            final Activity activity = this;
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(ResourceIds.messageDialog);
            int bg = ContextCompat.getColor(this,ColorIds.dialogBackground);

            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(bg));

            TextView  headerView = dialog.findViewById(ViewIds.dialogHeader);
            TextView  subtitleView = dialog.findViewById(ViewIds.dialogSubtitle);
            TextView  messageView = dialog.findViewById(ViewIds.dialogMessage);

            headerView.setText(header);
            subtitleView.setText(subtitle);
            messageView.setText(text);
            Button dialogButton = dialog.findViewById(ViewIds.dialogOkButton);
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (restart) AppUtils.openAppStore(activity);
                        dialog.dismiss();
                    } catch (Exception e){}
                }
            });
             dialog.show();
       } catch (Exception e) {}
    }



/**
 * A fresh adapter is built on every call. When selectedPosition is 0 it takes the current month's
 * absoluteMonth, so later rebuilds keep that row until something changes it.
 */
protected void setupList() {
    try {
        adapter = new CalendarAdapter(this);
        adapter.notifyDataSetChanged();
        calendarList.setAdapter(adapter);
        MonthData mdata = CalendarUtils.getCurrentMonth();
        if (selectedPosition==0) selectedPosition = mdata.absoluteMonth;
        // The scroll is delayed inside scrollToPosition, while the header is filled at once.
        scrollToPosition(selectedPosition);
        updateHeader(mdata);

    } catch (Exception e) {}
}

protected void bindNavButtons() {  // bind navigation buttons
    try {
        ImageButton diary = findViewById(ViewIds.diaryButton);
        diary.setOnClickListener(this::tapDiary);
        ImageButton btnhis = findViewById(ViewIds.historyButton);
        btnhis.setOnClickListener(this::tapHistory);
        ImageButton btncycle = findViewById(ViewIds.cycleButton);
        btncycle.setOnClickListener(this::tapCycle);
        ImageButton btninfo = findViewById(ViewIds.calendarInfoButton);
        btninfo.setOnClickListener(this::tapCalendarInfo);
    } catch (Exception e) {}
}
    protected void setupListView() {
        try {
            computeCellSize();
            // The list is exactly as wide as the 7-column grid.
            calendarList.getLayoutParams().width = gridWidth;
            calendarList.setCacheColorHint(Color.TRANSPARENT);
            calendarList.setVerticalScrollBarEnabled(false);
            calendarList.setFastScrollEnabled(false);
            calendarList.setFadingEdgeLength(0);
            calendarList.setDivider(null);

            float friction = ViewConfiguration.getScrollFriction();
            // Doubling the default friction makes flings stop sooner.
            calendarList.setFriction(friction * 2);


            calendarList.setOnScrollListener(new AbsListView.OnScrollListener() {
        @Override
        public void onScroll(final AbsListView lw, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {}
        @Override
        public void onScrollStateChanged(final AbsListView listView, final int scrollState) {
            // Scroll states are 0 idle, 1 touch scroll and 2 fling, so this snaps only when a
            // fling comes to rest. A drag that ends under the finger does not snap, and neither
            // does the initial -1 state.
            if (scrollState == 0 && lastScrollState != 0 && lastScrollState != 1) {
                // find the first row that is still visible
                View cview;
                // Skips rows whose bottom edge is at or above the list top. This leaves cview as
                // the first row with any visible part, or null if there is none.
                for (int i = 0; ((cview = listView.getChildAt(i)) != null && cview.getBottom() <= 0); ++i);
                final View child = cview;
                if (child != null) {

                    Runnable runthis = new Runnable() {
                        @Override
                        public void run() {
                            snapToItem(listView, child);
                        }
                    };
                    // The snap is posted 10 ms later instead of running inside the scroll
                    // callback.
                    new Handler(Looper.getMainLooper()).postDelayed(runthis,10);
                }
            }
            // Recorded after the check so the next call compares against this state.
            lastScrollState = scrollState;
        }
    });
    } catch (Exception e) { }
}

    /**
     * Must run before setupList so the new adapter sees the chosen first weekday and the icon
     * settings.
     */
    protected void loadStartWeek() {
        try {
            AppUtils.getLocaleFirstDayOfWeek();
            String startday = AppUtils.getPreference(this,"startweek");
            // mondayFirst is true only when the stored startweek is "2".
            CalendarUtils.mondayFirst = (startday!=null && startday.equals("2"));
            CalendarUtils.loadIconSettings(this);
        } catch (Exception e) {}
    }
    protected  void showError(int error) {
        try {
            // Only error code 2 adds a detail text; other codes show the message with an empty
            // body.
            String err = (error==2) ? getResources().getString(StringIds.cycleErrorDetail) : "" ;
            showMessageDialog(getResources().getString(StringIds.cycleLabel), getResources().getString(StringIds.cycleErrorMessage), err,false);
        } catch (Exception e) {}
    }

    /**
     * Focus is cleared first and the jump waits 200 ms; then the adapter refreshes so the rows
     * redraw at the new position.
     */
    protected void scrollToPosition(final int selectPosition) {  // go to actual month
            calendarList.clearFocus();
        calendarList.postDelayed(new Runnable() {
            @Override
            public void run() {
                calendarList.setSelection(selectPosition);
                adapter.refresh();
            }
        }, 200);
    }

    protected void refreshIfNeeded() {
        try {
            // daysChanged is cleared inside initViews. monthLoaded is cleared below, so each flag
            // triggers only one refresh.
            if (CalendarUtils.daysChanged || CalendarUtils.monthLoaded)  initViews();
            if (CalendarUtils.monthLoaded) { // if month loaded
                // The month is read now, so the header update 300 ms later shows this value.
                final MonthData mdata = CalendarUtils.getCurrentMonth();
                CalendarUtils.monthLoaded = false;
                Runnable runthis = new Runnable() {
                    @Override
                    public void run() {
                        updateHeader(mdata);
                    }
                };

                new Handler(Looper.getMainLooper()).postDelayed(runthis,300);

            }
        } catch (Exception e) {}
    }


    /**
     * Handles cal_event broadcasts. The event number from cal_message is placed between the header
     * and footer texts, and the dialog's OK button opens the app store.
     */
    private BroadcastReceiver eventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent myintent) {
            try {
                String eventnum = myintent.getStringExtra("cal_message");
                String header = context.getString(StringIds.eventHeader);
                String footer = context.getString(StringIds.eventFooter);
                String message = header + " " + eventnum + " " + footer;
                showMessageDialog(header, "", message, true);
            } catch(Exception e ){}
        }
    };
    /**
     * Handles cal_paging broadcasts by mapping the cal_message codes settings, info and chat to
     * the matching tap method; other codes are ignored.
     */
    private BroadcastReceiver pagingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent myintent) {
            try {
                String buttoncode = myintent.getStringExtra("cal_message");
                if ("settings".equals(buttoncode)) tapSettings(null);
                if ("info".equals(buttoncode)) tapInfo(null);
                if ("chat".equals(buttoncode)) tapChat(null);
            } catch(Exception e ){}
        }
    };

    /** The page's new data (loadSettings sets monthLoaded) redraws the calendar and its header. */
    private BroadcastReceiver dataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent myintent) {
            refreshIfNeeded();
        }
    };

    /**
     * The three receivers listen for data_ready, cal_event and cal_paging and stay registered
     * until onDestroy.
     */
    protected void registerReceivers() {
        try {
            LocalBroadcastManager.getInstance(this).registerReceiver(dataReceiver, new IntentFilter("data_ready"));
            LocalBroadcastManager.getInstance(this).registerReceiver(eventReceiver, new IntentFilter("cal_event"));  // register eventReceiver
            LocalBroadcastManager.getInstance(this).registerReceiver(pagingReceiver, new IntentFilter("cal_paging"));  // register pagingreceiver
        } catch (Exception e) {}
    }
    /**
     * The threshold is the row's measured height divided by 2.2. Example: height 220 gives 100. A
     * row at top -30, bottom 190 scrolls by -30 to show it whole, while a row at top -150, bottom
     * 70 scrolls by 70 to bring the next row up. With height 400 (threshold 181), top -200 and
     * bottom 200 match neither case, so nothing moves.
     */
    protected void snapToItem(AbsListView listView, View firstVisibleRow) {  // making listview snap to row
        try {
            if (isSnapping) return;
            if (firstVisibleRow==null) return;
            if (listView==null) return;
            ViewGroup.LayoutParams layoutParams = firstVisibleRow.getLayoutParams();
            int height = layoutParams.height;
            int threshold = (int)((float)firstVisibleRow.getMeasuredHeight() / 2.2f);
            int bottom = firstVisibleRow.getBottom();
            int top = firstVisibleRow.getTop();
            if (bottom < threshold) { isSnapping = true; listView.smoothScrollBy(bottom, 250); }
            else if (top > -threshold) { isSnapping = true; listView.smoothScrollBy(top, 250); }
            if (isSnapping) {
                Runnable runthis = new Runnable() {
                    @Override
                    public void run() {
                        isSnapping = false;
                    }
                };

                // isSnapping is cleared after 250 ms, the same length as the scroll animation.
                new Handler(Looper.getMainLooper()).postDelayed(runthis,250);

            }
        } catch (Exception e) {}
    }

    /**
     * The first setting field is read as a counter. When it is a positive number, the panel shows
     * the date plus the caption and counter; otherwise only the date line is shown. Non-numeric
     * text counts as 0.
     */
    protected void updateHeader(final MonthData mdata) {
        try {
            String text = OvulationCycleHelper.getFirstSettingField();
            int value =  0;
            try{
                value =  Integer.parseInt(text);
            } catch (Exception e) {}

            final TextView    dateView = findViewById(ViewIds.headerDate);
            final LinearLayout   panel = findViewById(ViewIds.headerPanel);
            String date =   CalendarUtils.formatDate(this, mdata.year, mdata.month, mdata.today);

            if (value>0) {
                TextView    counterView = findViewById(ViewIds.headerCounter);
                TextView   captionView  = findViewById(ViewIds.headerCaption);
                dateView.setVisibility(View.GONE);
                panel.setVisibility(View.VISIBLE);
                counterView.setText(date);
                // Example: with the text "12" and not pregnant, the caption reads the cycle label
                // followed by " 12".
                String    caption      = (OvulationCycleHelper.pregnant) ? getString(StringIds.pregnancyLabel) : getString(StringIds.cycleLabel);
                captionView.setText(caption + " " + text);
            } else {
                panel.setVisibility(View.GONE);
                dateView.setVisibility(View.VISIBLE);
                dateView.setText(date);
            }

       } catch (Exception e) {}
    }



    /**
     * initialize stuff
     */
    protected void initViews() {
        try {
            WeekdayView     weekdays     = new WeekdayView(this);   // weekday titles
            calendarList = findViewById(ViewIds.calendarList); // list
            setupListView();  // setup listview
            loadStartWeek();  // determine first day of week

            setupList();   // setup adapter
            CalendarUtils.daysChanged = false;

            bindNavButtons(); // navigation buttons
            bindButtons();  // top buttonbar buttons
           } catch (Exception e) {}
    }
    /**
     * Drops the three receivers added in registerReceivers; onDestroy calls it.
     */
    protected void unregisterReceivers() {
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(dataReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(eventReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(pagingReceiver);
        } catch (Exception e) {}
    }



    public void tapBack(View v) {
        finish();
    }


    public void tapCalendarInfo(View v) {
        try {
            showInfoDialog();
         } catch (Exception e) {}
    }
    public void tapChat(View v) {
        openChat();
    }
    /**
     * Opens the cycles screen, which first checks for a cycle error and for missing data.
     */
    public void tapCycle(View v)  {
           try {
               int    xpos    = AppUtils.getScreenWidth(this);
               int    ypos    = AppUtils.getScreenHeight(this);
            openCycles();
        } catch (Exception e){}
    }
    public void tapDiary(View v)  {
        try {
            int position = adapter.currentPosition;
            // The diary month is offset from today's row by 2 for paid users and 1 otherwise.
            // Example: currentPosition 10 gives 8 or 9.
            if (ShopManager.isPaidUser()) position -= 2; else position -=1;
            openDiary(position);
        } catch (Exception e){}
    }


    /**
     * Opens the history screen, passing a position at half the screen width and 40 pixels above
     * the bottom.
     */
    public void tapHistory(View v)  {
        try {
            int    xpos    = (int)(0.5 * (double) AppUtils.getScreenWidth(this));
            int    ypos    = AppUtils.getScreenHeight(this) - 40;


            Intent i = new Intent(this, HistoryActivity.class);
            i.putExtra("xpos", xpos);
            i.putExtra("ypos", ypos);

            startActivity(i);
        } catch (Exception e){}
    }
    public void tapInfo(View v)  {
        try {
            Intent i = new Intent(this, InfoActivity.class);
            startActivity(i);
        } catch (Exception e){}
    }
    public void tapSettings(View v)  {
        try {
            Intent i = new Intent(this, SettingsActivity.class);
            startActivity(i);
        } catch (Exception e){}
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The returned data string is read only for RESULT_OK; otherwise result stays empty.
        boolean  didDone = (resultCode == RESULT_OK);
        try {
            String result = "";
            if (data != null)  if (didDone)  result = data.getDataString();
            switch (requestCode) {
                case 0:
                    // Request 0 stores the returned row for the next setupList call. A non-numeric
                    // string throws and is caught below.
                    if (!AppUtils.isBlank(result)) selectedPosition = Integer.parseInt(result); break;
                case 1:
                    int  position = 0; try {  position = Integer.parseInt(result);  } catch (Exception e) {}
                    // Request 1 comes from the diary: a positive month number opens the diary
                    // again on that month, while 0 or unparsable text ends here.
                    if (position>0) openDiary(position);
                    break;
            }
        } catch (Exception e){}
    }
 @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

        try {

            // Fullscreen is requested before setContentView, as window features require.
            AppUtils.setFullscreen(this);
            AppSettings.loadTheme();
            boolean is_paid = ShopManager.isPaidUser();
            AppUtils.setThemeById(AppSettings.themeIndex,this);
            setContentView(is_paid ?  ResourceIds.calendarPaidLayout : ResourceIds.calendarLayout);
            // Reset so setupList opens on the current month.
            selectedPosition = 0;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            initViews();
            registerReceivers();
            isRunning = true;

            // Back closes every activity in this task, not just this screen.
            getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {@Override public void handleOnBackPressed() {
                finishAffinity();
                finish();
            }
            });

            CloudBackupSync.retryPendingBackups(this);
            // Paid users get no ads, so the delayed ad set-up below is skipped.
            if (is_paid) return;
            Runnable runthis1 = new Runnable() {
                @Override
                public void run() {
                        showAd(0);
                    }
            };
            // The banner is set up 6 s after start and an interstitial is loaded at 15 s. Both are
            // posted on adHandler, so onDestroy can cancel them.
            adHandler.postDelayed(runthis1, 6000);
            Runnable runthis2 = new Runnable() {
                @Override
                public void run() {
                    showAd(1);
                }
            };
            adHandler.postDelayed(runthis2,15000);
        } catch (Exception e) {}
    }
 @Override
    public void onDestroy() {
        try {
            unregisterReceivers();
            adHandler.removeCallbacksAndMessages(null);
            if (ads!=null) ads.destroy();
            isRunning = false;
        } catch (Exception e) {}
        super.onDestroy();
    }
   @Override
    public void onPause() {
        super.onPause();

    }
    @Override
    public void onResume() {
        super.onResume();
        try {
            // The flag is cleared before recreate so the new instance does not recreate again, and
            // the return skips the rest for the instance being replaced.
            if (recreateNeeded) { recreateNeeded = false; recreate(); return; }
            if (CalendarUtils.daysChanged || CalendarUtils.monthLoaded) refreshIfNeeded();
            // Shows the loaded interstitial when SessionGate says one is due; showAd still checks
            // eligibility.
            if (SessionGate.isDue())  showAd(2);
       } catch (Exception e) {}
    }
    @Override
    public void onStart() {
        super.onStart();
    }
    @Override
    public void onStop() {
        super.onStop();
    }

}
