/*
 * Onboarding screen for restoring data, either through an account or from another device. A device
 * restore shows a spinner and sets restoreInProgress, so both restore buttons ignore further taps.
 * It then registers a local receiver for "import_event" and sends a token request through
 * CloudBackupSync. When the broadcast arrives with an item count, the spinner is hidden after a
 * delay scaled to that count and a dialog reports the count. Either dialog button broadcasts
 * WebChannel.initEvent and opens the calendar a second later; the receiver is removed in finish
 * and onDestroy.
 */
package com.lanretia.ovulationcalendar;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.progressindicator.CircularProgressIndicator;

public class OnboardRestoreActivity extends AppCompatActivity
{
    private CircularProgressIndicator progressIndicator;
    /**
     * Read by tapAccount and tapDevice; set by showProgress and cleared by hideProgress just
     * before the result dialog appears.
     */
    protected boolean restoreInProgress = false;

    protected void showRestoreDoneDialog(int count) {
        try {
            // singular or plural label depending on the count
            int resourceId = (count == 1) ? StringIds.importedItemSingular : StringIds.importedItemsPlural;

            // With count 3 the title is "3 " followed by the plural string. Only exactly 1 uses
            // the singular string, so 0 also reads as plural.
            String title = String.valueOf(count) + " " + getResources().getString(resourceId);
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            int backgroundColor = ContextCompat.getColor(this, ColorIds.dialogBackground);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(backgroundColor));
            dialog.setContentView(LayoutIds.importDoneDialog);
            // Touches outside do not dismiss the dialog, so it can only be left through one of the
            // two buttons, and both run finishRestore.
            dialog.setCanceledOnTouchOutside(false);

            TextView titleView = dialog.findViewById(ViewIds.dialogTitle);
            titleView.setText(title);

            Button saveButton = dialog.findViewById(ViewIds.dialogSaveButton);
            Button goToCalendarButton = dialog.findViewById(ViewIds.dialogCalendarButton);

            // Both buttons behave the same way: they dismiss the dialog, then start finishRestore.
            saveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            dialog.dismiss();
                            OnboardRestoreActivity.this.finishRestore();
                        } catch (Exception e) {
                        }
                    }
                });

            goToCalendarButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            dialog.dismiss();
                            OnboardRestoreActivity.this.finishRestore();
                        } catch (Exception e) {
                        }
                    }
                });

            dialog.show();
        } catch (Exception e) {
        }
    }

    protected void finishRestore() {
        try {
            // The init broadcast goes out first, and the calendar opens 1000 ms later on the main
            // thread rather than at once.
            Intent intent = new Intent(WebChannel.initEvent);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            Runnable openTask = new Runnable() {
                @Override
                public void run() {
                    openCalendar();
                }
            };
            new Handler(Looper.getMainLooper()).postDelayed(openTask, 1000);
        } catch (Exception e) {
        }
    }

    private BroadcastReceiver importReceiver = new BroadcastReceiver() 
    {
        @Override
        public void onReceive(Context context, Intent intent) 
        {
            try {
                // A missing "import_size" extra counts as 0 items.
                int items = intent.getIntExtra("import_size", 0);
                onImportSizeReceived(items);
            } catch (Exception e) {
            }
        }
        
    };

    protected void onImportSizeReceived(int size)  {
        try {
            // The wait is one second per 20 items, using integer division, clamped to 1..30 s. For
            // example, 5 items give 0 and become 1 s, 100 items give 5 s, and 1000 items give 50
            // and become 30 s.
            int delaySec = (size / 20);
            if (delaySec > 30) {
                delaySec = 30;
            }
            if (delaySec < 1) {
                delaySec = 1;
            }
            int delayMs = delaySec * 1000;
            Runnable showTask = new Runnable() {
                @Override
                public void run() {
                    OnboardRestoreActivity.this.hideProgress();
                    OnboardRestoreActivity.this.showRestoreDoneDialog(size);
                }
            };
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(showTask, delayMs);
        } catch (Exception e) {
        }
    }

    protected void openCalendar() {
        try {
            // Onboarding is marked before the calendar starts, so the mark stays even if the start
            // throws.
            ShopManager.markOnboarded();
            startActivity(new Intent(this, CalendarActivity.class));
        } catch (Exception e) {
        }
    }

    protected void registerImportReceiver() {
        try {
            // Unregistered first, so a second device tap does not get a second dialog.
            unregisterImportReceiver();
            LocalBroadcastManager.getInstance(this).registerReceiver(importReceiver, new IntentFilter("import_event"));
        } catch (Exception e) {    
        }    
    }

    protected void showProgress() {
        try {
            // restoreInProgress is set only when an indicator exists.
            if (progressIndicator == null) {
                return;
            }
            restoreInProgress = true;
            // Posted through runOnUiThread, so the visibility change lands on the UI thread
            // whichever thread calls this.
            runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressIndicator.setVisibility(View.VISIBLE);
                    }
                });
        } catch (Exception e) {
        }
    }

    protected void hideProgress() {
        try {
            // The flag is cleared before the null check, so taps are re-enabled even when there is
            // no indicator.
            restoreInProgress = false;
            if (progressIndicator == null) {
                return;
            }
            runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressIndicator.setVisibility(View.GONE);
                    }
                });
                
        } catch (Exception e) {
        }
    }

    protected void unregisterImportReceiver() {
        try {
            // Also called before each registration; removing a receiver that LocalBroadcastManager
            // does not hold has no effect.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(importReceiver);
        } catch (Exception e) {    
        }  
    }

    @Override
    public void finish() {
        try {
            // Unregistering here stops import callbacks as soon as back or tapBack closes the
            // screen, not only at onDestroy.
            unregisterImportReceiver();
        } catch (Exception e) {    
        }    
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            AppUtils.setFullscreen(this);
            AppUtils.setThemeById(AppSettings.themeIndex, this);
            setContentView(LayoutIds.activityOnboardRestore);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            Button backButton = findViewById(ViewIds.backButton);
            Button accountButton = findViewById(ViewIds.accountButton);
            Button deviceButton = findViewById(ViewIds.deviceButton);
            backButton.setOnClickListener(this::tapBack);
            accountButton.setOnClickListener(this::tapAccount);
            deviceButton.setOnClickListener(this::tapDevice);

            getTheme();
            // Both drawables are shared by the two touch listeners below.
            final Drawable normalDrawable = ContextCompat.getDrawable(this, DrawableIds.buttonNormal);
            final Drawable pressedDrawable = ContextCompat.getDrawable(this, DrawableIds.buttonPressed);

            accountButton.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                accountButton.setBackground(pressedDrawable);
                                break;
                            case MotionEvent.ACTION_UP:
                                accountButton.setBackground(normalDrawable);
                                break;
                        }
                        // Returning false lets the touch carry on to the click listener, so
                        // tapAccount still fires after the background swap.
                        return false;
                    }
                });

            deviceButton.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                deviceButton.setBackground(pressedDrawable);
                                break;
                            case MotionEvent.ACTION_UP:
                                deviceButton.setBackground(normalDrawable);
                                break;
                        }
                        return false;
                    }
                });
            
            // If this view is missing, showProgress and hideProgress skip the visibility change.
            progressIndicator = findViewById(ViewIds.progressIndicator);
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
        unregisterImportReceiver();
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

    public void tapAccount(View view) {
        try {
            // Account restore is refused while a device restore is still waiting for its result.
            if (restoreInProgress) {
                return;
            }
            Intent intent = new Intent(this, AccountActivity.class);
            intent.putExtra("onboarding", true);
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    public void tapBack(View view) {
        try {
            finish();
        } catch (Exception e) {
        }
    }

    public void tapDevice(View view) {
        try {
            if (restoreInProgress) {
                return;
            }
            // The order matters: the spinner and flag come first, and the receiver is registered
            // before the token request is sent, so it is already listening for an import broadcast
            // that follows the request.
            showProgress();
            registerImportReceiver();
            CloudBackupSync.sendTokenRequest();
        } catch (Exception e) {
        }
    }
}
