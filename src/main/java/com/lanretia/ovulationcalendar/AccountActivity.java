/*
 * Links the app to an email account in two server round trips, then lets the user back up local
 * entries or import them from the account. getCode validates the address and requestCode sends it
 * (request type 0); the emailed five-digit code goes through sendCode and submitCode (request type
 * 1). sendRequest runs each request on OkHttp's worker thread, and handleResponse or
 * showRequestError moves the result to the UI thread. Import and backup results come back as an
 * "account_event" local broadcast that schedules the result dialog. The busy flag is set by
 * showProgress and cleared by hideProgress, and it gates the back, skip, import and backup
 * buttons.
 */
package com.lanretia.ovulationcalendar;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.progressindicator.CircularProgressIndicator;

import java.io.IOException;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AccountActivity extends AppCompatActivity {

    /**
     * Looked up in setupViews; read by getCode and submitCode.
     */
    protected EditText emailField = null;

    /**
     * Looked up in setupViews; holds the code that sendCode checks.
     */
    protected EditText codeField = null;

    /**
     * Address of the last code request or code submission. handleResponse saves it to the "email"
     * preference when the server confirms it.
     */
    protected String email = "";

    /**
     * Code from the last submission. It is saved to the "pin" preference only after the server
     * accepts it with a positive response code.
     */
    protected String pin = "";

    /**
     * Read from the "onboarding" intent extra in onCreate before setupViews runs, because
     * setupViews uses it to show or hide the skip button.
     */
    protected boolean onboarding = false;

    /**
     * Parsed from the theme setting at the end of setupViews and applied to the progress indicator
     * in onCreate, which is why setupViews must run first.
     */
    private int themeColor = 0;

    /**
     * While true, back, skip, import and backup taps only show the please-wait toast.
     */
    protected boolean busy = false;

    /**
     * Set by showLinkedAccount; together with onboarding it decides whether leaving the screen
     * opens the calendar.
     */
    protected boolean readyToContinue = false;

    /**
     * Found in onCreate after setupViews and registerReceiver; until then showProgress and
     * hideProgress skip the view change.
     */
    private CircularProgressIndicator progressIndicator;

    /**
     * Receives the import or backup result posted under the "account_event" action; registered in
     * onCreate and unregistered in finish and onDestroy.
     */
    private final BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {

                // Missing extras default to 0, so a bare broadcast reaches scheduleResultDialog as
                // result 0 with size 0 and shows a zero-count import message.
                int result = intent.getIntExtra("result_code", 0);

                int size = intent.getIntExtra("import_size", 0);

                scheduleResultDialog(result, size);

            } catch( Exception ignore ) {
            }
        }
    };


    /**
     * Initialize activity view and controls
     * <p>
     * Called once during activity initialization
     */
    protected void setupViews() {
        try {

            ImageButton infoButton = findViewById(ViewIds.accountInfoButton);

            ImageButton closeButton = findViewById(ViewIds.backArrowButton);

            infoButton.setOnClickListener(this::tapInfo);

            closeButton.setOnClickListener(this::tapBack);

            // In right-to-left layouts the back button gets the right-pointing arrow so it still
            // points toward the leading edge.
            if( getResources().getConfiguration().getLayoutDirection() ==
                            View.LAYOUT_DIRECTION_RTL ) {

                closeButton.setImageResource(DrawableIds.arrowright);

            }

            emailField = findViewById(ViewIds.emailField);
            codeField = findViewById(ViewIds.codeField);

            Button codeButton = findViewById(ViewIds.requestCodeButton);
            Button sendButton = findViewById(ViewIds.linkAccountButton);
            Button importButton = findViewById(ViewIds.importButton);
            Button backupButton = findViewById(ViewIds.backupButton);
            Button skipButton = findViewById(ViewIds.skipButton);

            codeButton.setOnClickListener(this::getCode);
            sendButton.setOnClickListener(this::sendCode);

            importButton.setOnClickListener(this::tapImport);
            backupButton.setOnClickListener(this::tapBackup);

            skipButton.setOnClickListener(this::doSkip);

            // INVISIBLE rather than GONE keeps the button's space in the layout outside
            // onboarding.
            if( onboarding )
                skipButton.setVisibility(View.VISIBLE);
            else
                skipButton.setVisibility(View.INVISIBLE);

            // An account counts as linked only when both a stored code and a stored email are
            // non-blank.
            String storedPin = AppUtils.getPreference(this, "pin");
            String storedEmail = AppUtils.getPreference(this, "email");

            // If only an email is stored, it is put back into the field so the user can request or
            // enter a code without retyping it, and the backup section and linked label stay
            // hidden.
            if( !AppUtils.isBlank(storedPin) && !AppUtils.isBlank(storedEmail) ) {

                showLinkedAccount();

            } else {

                if( !AppUtils.isBlank(storedEmail) ) {

                    emailField.setText(storedEmail);

                }

                RelativeLayout requestLayout = findViewById(ViewIds.backupLayout);

                TextView statusLabel = findViewById(ViewIds.linkedAccountLabel);

                requestLayout.setVisibility(View.GONE);

                statusLabel.setVisibility(View.GONE);

            }

            // The same two drawables are shared by all four buttons to give pressed feedback by
            // hand.
            Drawable pressedDrawable = ContextCompat.getDrawable(this, DrawableIds.accountButtonPressed);

            Drawable normalDrawable = ContextCompat.getDrawable(this, DrawableIds.accountButtonNormal);

            codeButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch( event.getAction() ) {

                        case MotionEvent.ACTION_DOWN:
                            codeButton.setBackground(pressedDrawable);
                            break;

                        case MotionEvent.ACTION_UP:
                            codeButton.setBackground(normalDrawable);
                            break;

                    }
                    // Returning false leaves the event unconsumed, so the button's own touch
                    // handling still runs and the click listener set above still fires.
                    return false;
                }
            });

            sendButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch( event.getAction() ) {

                        case MotionEvent.ACTION_DOWN:
                            sendButton.setBackground(pressedDrawable);
                            break;

                        case MotionEvent.ACTION_UP:
                            sendButton.setBackground(normalDrawable);
                            break;

                    }
                    return false;
                }
            });

            importButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch( event.getAction() ) {

                        case MotionEvent.ACTION_DOWN:
                            importButton.setBackground(pressedDrawable);
                            break;

                        case MotionEvent.ACTION_UP:
                            importButton.setBackground(normalDrawable);
                            break;

                    }
                    return false;
                }
            });

            backupButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch( event.getAction() ) {

                        case MotionEvent.ACTION_DOWN:
                            backupButton.setBackground(pressedDrawable);
                            break;

                        case MotionEvent.ACTION_UP:
                            backupButton.setBackground(normalDrawable);
                            break;

                    }
                    return false;
                }
            });

            // parseColorSafe turns the configured theme color string into the int that onCreate
            // passes to the progress indicator.
            themeColor = AppUtils.parseColorSafe(AppSettings.getThemeColor());

        } catch( Exception ignore ) {
        }
    }


    /**
     * Initialize dialog
     */
    protected void showResultDialog(String title, String message) {
        // Builds a title-less dialog on a dark translucent window from the account result layout;
        // used both for server replies and for the linked-account confirmation.
        try {

            Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            int black = ContextCompat.getColor(this, ColorIds.colorDarkTranslucent);

            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(black));

            dialog.setContentView(ResourceIds.accountResultDialog);

            // A tap outside the dialog dismisses it, because this layout has no button wired up
            // here.
            dialog.setCanceledOnTouchOutside(true);

            TextView statusText = dialog.findViewById(ViewIds.titleLabel);
            TextView infoText = dialog.findViewById(ViewIds.resultMessage);

            statusText.setText(title);
            infoText.setText(message);

            dialog.show();

        } catch( Exception ignore ) {
        }
    }


    /**
     * Close server response body and response
     * <p>
     *
     * @param response OkHttp server response
     */
    protected void closeResponse(Response response) {
        try {

            // The body is closed first and then the response; any exception, such as a missing
            // body, is swallowed so the callback still finishes.
            response.body()
                    .close();

            response.close();

        } catch( Exception ignore ) {
        }
    }


    /**
     * Initialize and send asynchronous HTTP GET request
     *
     * @param url  String, encoded GET request URL
     * @param what Int, request type ID
     */
    protected void sendRequest(String url, final int what) {
        // The what value travels unchanged into handleResponse on success or showRequestError on
        // failure, where 0 means an email request and 1 means a code submission.
        try {

            Request request = new Request.Builder()
                            .url(url)
                            .build();

            // A new client is built for each request, and enqueue returns at once, so both
            // callbacks below run on an OkHttp worker thread instead of the UI thread.
            OkHttpClient httpClient = new OkHttpClient();

            httpClient.newCall(request)
                      .enqueue(new Callback() {
                          @Override
                          public void onResponse(Call call, Response response) throws IOException {

                              response.isSuccessful();

                              // string() reads the whole body into memory; handleResponse receives
                              // it before the response is closed.
                              String serverResponse = response.body()
                                                              .string();

                              handleResponse(what, serverResponse);

                              closeResponse(response);
                          }

                          @Override
                          public void onFailure(Call call, IOException e) {
                              e.printStackTrace();

                              // Transport failures reuse the request type, so a failed email
                              // request shows invalidEmail and a failed code submission shows
                              // invalidAccountCode, unless showRequestError finds no network.
                              showRequestError(what);

                          }
                      });
        } catch( Exception ignore ) {
        }
    }


    /**
     * Initialize and display dialog box view from result intent
     */
    protected void showImportDialog(int result, int size) {
        try {

            int messageId = 0;
            String message = "";

            // Results 0 and 2 prefix the count and choose a singular or plural string, for example
            // size 1 uses entryImported and size 5 gives "5 " plus entriesImported. Results 1 and 3
            // use a fixed string. Any other result shows the dialog with an empty message.
            switch( result ) {
                case 0: {
                    messageId = size == 1 ? StringIds.entryImported : StringIds.entriesImported;
                    message = String.valueOf(size) + " " + getString(messageId);
                    break;
                }
                case 1: {

                    messageId = StringIds.importFailed;

                    message = getString(messageId);
                    break;
                }
                case 2: {
                    messageId = size == 1 ? StringIds.entryBackedUp : StringIds.entriesBackedUp;
                    message = String.valueOf(size) + " " + getString(messageId);
                    break;
                }
                case 3: {

                    messageId = StringIds.syncOutOfMemory;

                    message = getString(messageId);
                    break;
                }

            }

            // The generic alert layout is reused, with the cancel button hidden so that OK is the
            // only way out besides the back key.
            Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            int black = ContextCompat.getColor(this, ColorIds.colorDarkTranslucent);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(black));
            dialog.setContentView(ResourceIds.alertDialog);

            TextView infoText = dialog.findViewById(ViewIds.alerttext);
            infoText.setText(message);

            Button noButton = dialog.findViewById(ViewIds.alertcancel);
            Button yesButton = dialog.findViewById(ViewIds.alertok);

            noButton.setVisibility(View.GONE);

            yesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        dialog.dismiss();

                    } catch( Exception ignore ) {
                    }
                }
            });

            dialog.show();

        } catch( Exception ignore ) {
        }
    }


    /**
     * Output import result dialog after a delay of 1 second per 20 entries, between 1 and 25 seconds
     */
    protected void scheduleResultDialog(final int result, final int size) {
        try {

            // size / 20 is integer division, so the floor changes nothing. For example, size 45
            // gives 2 and so 2000 ms, size 10 gives 0 and is raised to 1000 ms, and size 600 gives
            // 30 and is capped at 25000 ms.
            int dialogDelay = (int) Math.floor(size / 20);

            if( dialogDelay > 25 ) {
                dialogDelay = 25;
            }

            if( dialogDelay < 1 ) {
                dialogDelay = 1;
            }

            dialogDelay = dialogDelay * 1000;

            Runnable r = new Runnable() {
                public void run() {

                    hideProgress();

                    showImportDialog(result, size);
                }
            };

            // Posting to the main looper runs hideProgress and the dialog on the UI thread even
            // though the broadcast delivered the result elsewhere in time.
            new Handler(Looper.getMainLooper()).postDelayed(r, dialogDelay);

        } catch( Exception ignore ) {
        }
    }


    /**
     * Display busy message from string resource
     */
    protected void showBusyToast() {
        try {

            Resources res = getResources();

            String toastText = res.getString(StringIds.pleaseWait);

            Toast.makeText(this, toastText, Toast.LENGTH_LONG)
                 .show();
        } catch( Exception ignore ) {
        }
    }


    /**
     * Finish the screen, first opening the calendar screen when onboarding is ready to continue
     */
    protected void finishOrContinue() {
        try {

            // The calendar opens only during onboarding after showLinkedAccount has set
            // readyToContinue. The screen is finished in every case.
            if( onboarding && readyToContinue ) {

                // The onboarded mark is written before the calendar starts, so later launches can
                // skip this flow.
                ShopManager.markOnboarded();

                Intent startScreen =
                                new Intent(this, CalendarActivity.class);

                startActivity(startScreen);
            }

            finish();

        } catch( Exception ignore ) {
        }
    }


    /**
     * Show the account layout with the stored email address and hide the code request layouts
     */
    public void showLinkedAccount() {
        try {

            // The stored preference is read instead of the field, so the label shows the address
            // that was saved, not unsent text.
            String oldEmail = AppUtils.getPreference(this, "email");

            RelativeLayout hintLayout = findViewById(ViewIds.emailLayout);
            RelativeLayout codeLayout = findViewById(ViewIds.codeLayout);
            RelativeLayout requestLayout = findViewById(ViewIds.backupLayout);

            TextView statusLabel = findViewById(ViewIds.linkedAccountLabel);

            // Appends the address as a new line after the label's current text from the layout.
            String statusMessage = (String) statusLabel.getText() + "\n" + oldEmail;

            statusLabel.setText(statusMessage);

            statusLabel.setVisibility(View.VISIBLE);

            hintLayout.setVisibility(View.GONE);
            codeLayout.setVisibility(View.GONE);

            requestLayout.setVisibility(View.VISIBLE);

            // From here on, leaving during onboarding opens the calendar through finishOrContinue.
            readyToContinue = true;

        } catch( Exception ignore ) {
        }
    }


    /**
     * Initialize and display message dialog
     */
    protected void showInfoDialog() {
        try {

            Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            int black = ContextCompat.getColor(this, ColorIds.colorDarkTranslucent);

            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(black));

            dialog.setContentView(ResourceIds.accountInfoDialog);

            dialog.setCanceledOnTouchOutside(true);

            dialog.show();

        } catch( Exception ignore ) {
        }
    }


    /**
     * Register the local broadcaster that receives the import result
     */
    protected void registerReceiver() {
        try {

            // The action string must match the one used by whoever broadcasts the import and
            // backup results; a mismatch means the progress indicator is never hidden.
            IntentFilter filter =
                            new IntentFilter("account_event");

            LocalBroadcastManager.getInstance(this)
                                 .registerReceiver(resultReceiver, filter);
        } catch( Exception ignore ) {
        }
    }


    /**
     * Initialize and output message based on operation result
     *
     * @param reason
     *              Request type ID of the failed operation; replaced by 2 when
     *              the connectivity check fails
     */
    protected void showRequestError(final int reason) {
        try {
            final AccountActivity activity = this;

            // Request type 0 maps to invalidEmail, 1 to invalidAccountCode and 2 to
            // accountSyncInfo.
            int errorWhat = reason;

            // Without a connection the request type is ignored and the accountSyncInfo message is
            // shown instead, for example a failed code submission while offline.
            if( !AppUtils.isNetworkConnected() ) {
                errorWhat = 2;
            }

            final int what = errorWhat;

            // Posted to the UI thread because onFailure calls this from an OkHttp worker thread.
            runOnUiThread(new Runnable() {
                public void run() {

                    String toastText = "";

                    switch( what ) {
                        case 0: {

                            toastText = activity.getResources()
                                                .getString(StringIds.invalidEmail);

                            break;
                        }
                        case 1: {

                            toastText = activity.getResources()
                                                .getString(StringIds.invalidAccountCode);

                            break;
                        }
                        case 2: {

                            toastText = activity.getResources()
                                                .getString(StringIds.accountSyncInfo);

                            break;
                        }
                        // Any other type shows no toast at all.
                        default: {
                            return;
                        }
                    }

                    Toast.makeText(activity, toastText, Toast.LENGTH_LONG)
                         .show();

                }
            });
        } catch( Exception ignore ) {
        }
    }


    /**
     * Handle initial account email request or entered code submission response
     *
     * @param what Int, request type ID
     * @param response String, server response
     */
    protected void handleResponse(final int what, final String response) {
        try {

            final AccountActivity activity = this;

            // The server reply is handled on the UI thread because sendRequest delivers it on an
            // OkHttp worker thread.
            runOnUiThread(new Runnable() {
                public void run() {

                    switch( what ) {

                        case 0: {

                            int emailCount = 0;

                            try {

                                // The email request returns a count as plain text; anything that
                                // does not parse stays 0 and is treated as a failure.
                                emailCount = Integer.parseInt(response);

                            } catch( Exception ignore ) {
                            }

                            // For example, "1" saves the address and shows the code-sent dialog,
                            // while "0" or "abc" shows the invalidEmail toast through
                            // showRequestError.
                            if( emailCount > 0 ) {

                                if( !AppUtils.isBlank(AccountActivity.this.email) ) {

                                    AppUtils.putPreference(activity, "email", AccountActivity.this.email);
                                }

                                String statusText = activity.getResources()
                                                            .getString(StringIds.accountCodeSent);

                                String infoText = activity.getResources()
                                                          .getString(StringIds.checkEmailForCode);

                                showResultDialog(statusText, infoText);

                            } else {

                                showRequestError(what);
                            }

                            break;
                        }
                        case 1: {

                            // The separator is quoted so that it matches as literal text even if
                            // it holds regex characters, and the -1 limit keeps empty trailing
                            // fields.
                            String[] codeResponse =
                                            response.split(Pattern.quote(OvulationCycleHelper.separator), -1);

                            // Starts at -1 so that a first field that cannot be parsed lands in
                            // the server-error branch.
                            int responseCode = -1;

                            if( codeResponse.length > 0 ) {

                                try {

                                    responseCode = Integer.parseInt(codeResponse[0]);

                                } catch( Exception ignore ) {
                                }

                                // An unparseable or negative first field shows the serverError toast. A
                                // 0 shows an error dialog, using the server's second field as its
                                // text when present. A positive code completes the link.
                                if( responseCode >= 0 ) {

                                    if( responseCode == 0 ) {

                                        String errorText = activity.getResources()
                                                                   .getString(StringIds.account);

                                        String infoText = activity.getResources()
                                                                  .getString(StringIds.invalidAccountCode);

                                        if( codeResponse.length > 1 ) {
                                            infoText = codeResponse[1];
                                        }

                                        showResultDialog(errorText, infoText);

                                    } else {

                                        // The code is stored only now, after acceptance, which is
                                        // what setupViews later uses to show the linked state.
                                        if( !AppUtils.isBlank(AccountActivity.this.pin) ) {

                                            AppUtils.putPreference(activity, "pin", AccountActivity.this.pin);
                                        }

                                        String statusText = activity.getResources()
                                                                    .getString(StringIds.account);
                                        String infoText = activity.getResources()
                                                                  .getString(StringIds.accountSyncInfo);

                                        showResultDialog(statusText, infoText);

                                        // Hides the email and code layouts, shows the backup
                                        // section and sets readyToContinue.
                                        showLinkedAccount();

                                        // The busy flag set here stays on until hideProgress runs,
                                        // which in this class happens only after an
                                        // "account_event" broadcast reaches scheduleResultDialog.
                                        showProgress();

                                        ShopManager.sendAppStartPing();

                                        showBusyToast();

                                    }
                                } else {

                                    String toastText = activity.getResources()
                                                               .getString(StringIds.serverError);

                                    Toast.makeText(activity, toastText, Toast.LENGTH_LONG)
                                         .show();

                                }
                            }

                            break;
                        }
                    }
                }
            });

        } catch( Exception ignore ) {
        }
    }


    /**
     * Show the backup and import progress indicator to perform work in background
     *
     */
    protected void showProgress() {
        try {
            // When the indicator has not been found yet, busy is left unchanged as well, so the
            // buttons stay usable.
            if( progressIndicator == null ) {
                return;
            }

            busy = true;

            runOnUiThread(new Runnable() {
                public void run() {
                    progressIndicator.setVisibility(View.VISIBLE);
                }
            });
        } catch( Exception ignore ) {
        }
    }


    /**
     * Hide the backup and import progress indicator when work in background completes
     *
     */
    protected void hideProgress() {
        try {

            // busy is cleared before the null check, so it is reset even when there is no
            // indicator to hide.
            busy = false;

            if( progressIndicator == null ) {
                return;
            }

            runOnUiThread(new Runnable() {
                public void run() {
                    progressIndicator.setVisibility(View.GONE);
                }
            });
        } catch( Exception ignore ) {
        }

    }


    /**
     * Send pin submission request
     *
     * @param entryPin String, entered PIN code
     */
    protected void submitCode(final String entryPin) {
        try {

            // Kept in the field so handleResponse can save it if the server accepts it.
            pin = entryPin;

            email = String.valueOf(emailField.getText());

            // An empty field falls back to the stored address, because the email layout may be
            // hidden or empty when only the code is entered; with neither, the invalidEmail toast
            // is shown and nothing is sent.
            if( AppUtils.isBlank(email) ) {

                email = AppUtils.getPreference(this, "email");

                if( AppUtils.isBlank(email) ) {

                    showRequestError(0);

                    return;
                }
            }

            // The address is saved before the request is sent, whatever the server later answers.
            AppUtils.putPreference(this, "email", email);

            // Both the code and the address are URI-encoded so that characters such as '@' or '+'
            // do not break the query string.
            String enteredCode = Uri.encode(entryPin);

            String extraParams = AppUtils.buildParams();

            String appParams = AppUtils.getAppVersionParams();

            // The action parameter 2 marks a code submission, followed by the address, the code
            // and the shared parameters from AppUtils.
            String url = "https://cycle-account.example/acc/app.php?ac=2&eem=" +
                            Uri.encode(email) +
                            "&cod=" +
                            enteredCode +
                            extraParams +
                            appParams;

            // Type 1 routes the reply to the code branch of handleResponse.
            sendRequest(url, 1);

        } catch( Exception e ) {

        }
    }


    /**
     * Send email code request
     *
     * @param email String, entered email address
     */
    protected void requestCode(String email) {
        try {

            // Stored so handleResponse can save the address to preferences once the server
            // confirms it.
            this.email = email;

            String encodedEmail = Uri.encode(email);

            String extraParams = AppUtils.buildParams();

            String appParams = AppUtils.getAppVersionParams();

            String url = "https://cycle-account.example/acc/app.php?ac=1&eem=" +
                            encodedEmail +
                            extraParams +
                            appParams;

            // Action 1 with type 0 asks the server to email a code; its reply is a count read by
            // the email branch of handleResponse.
            sendRequest(url, 0);

        } catch( Exception ignore ) {
        }
    }


    /**
     * Unregister the local broadcaster
     */
    protected void unregisterReceiver() {
        try {

            // Called from both finish and onDestroy; any exception thrown by a second unregister
            // is swallowed here.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(resultReceiver);

        } catch( Exception ignore ) {
        }
    }


    /**
     * Show busy message when clicking while busy
     * <p>
     * Or open the calendar screen when clicking on skip button at first setup screen
     *
     * @param view onboarding/busy button view
     */
    public void doSkip(View view) {
        try {
            // The busy check comes first, so even during onboarding the skip button does nothing
            // but show the toast while work is running.
            if( busy ) {

                showBusyToast();

                return;
            }

            // Outside onboarding the button is invisible, and a call does nothing.
            if( !onboarding ) {
                return;
            }

            // Skipping marks onboarding as done without a linked account, so readyToContinue plays
            // no part here.
            ShopManager.markOnboarded();

            ShopManager.sendAppStartPing();

            Intent calendarIntent =
                            new Intent(this, CalendarActivity.class);

            startActivity(calendarIntent);

        } catch( Exception ignore ) {
        }
    }


    /**
     * Unregister the local broadcaster on activity finish
     */
    @Override
    public void finish() {
        try {

            // Runs before super.finish so the receiver is removed as soon as the screen starts
            // closing, not only at destroy.
            unregisterReceiver();

        } catch( Exception ignore ) {
        }

        super.finish();
    }


    /**
     * Perform email code request from account activity view
     * <p>
     * Called from request code button tap event listener
     *
     * @param view request code button view
     * @see               #requestCode(String)
     */
    public void getCode(View view) {
        try {

            String email = String.valueOf(emailField.getText());

            // Only addresses accepted by isValidEmail are sent; otherwise the invalidEmail toast is
            // shown.
            if( AppUtils.isValidEmail(email) ) {

                requestCode(email);

            } else {

                Resources res = getResources();

                String infoText = res.getString(StringIds.invalidEmail);

                Toast.makeText(this, infoText, Toast.LENGTH_LONG)
                     .show();
            }

        } catch( Exception ignore ) {
        }
    }


    /**
     * Called when the activity is first created
     * <p>
     * Activity initialization is performed including views and controls
     *
     * @param savedInstanceState last saved instance state
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {

            // Fullscreen and theme are applied before setContentView so that the inflated layout
            // picks up the theme.
            AppUtils.setFullscreen(this);

            AppUtils.setThemeById(AppSettings.themeIndex, this);

            setContentView(ResourceIds.activityAccount);

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            // Without extras, onboarding stays false and the skip button is hidden.
            Bundle extras = getIntent().getExtras();

            if( extras != null ) {

                onboarding = extras.getBoolean("onboarding");
            }

            // System back uses the same path as leaving the screen, so onboarding can continue to
            // the calendar once an account is linked.
            getOnBackPressedDispatcher().addCallback(this,
                                                     new OnBackPressedCallback(true) {
                                                         @Override
                                                         public void handleOnBackPressed() {

                                                             finishOrContinue();
                                                         }
                                                     });

            // Must follow the onboarding read and come before the progress color, because it sets
            // the skip button's visibility and themeColor.
            setupViews();

            registerReceiver();

            // A result broadcast that arrives before this line finds the indicator null, and
            // hideProgress then only clears busy.
            progressIndicator = findViewById(ViewIds.accountProgressIndicator);

            progressIndicator.setIndicatorColor(themeColor);

        } catch( Exception ignore ) {
        }
    }


    /**
     * Called before the activity is destroyed
     */
    @Override
    public void onDestroy() {
        // Unregistered again here so the receiver does not outlive the activity when it is
        // destroyed without finish being called.
        unregisterReceiver();
        super.onDestroy();
    }


    /**
     * Called when the activity is sent to background
     */
    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * Called when the activity is opened from background
     */
    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Perform code submission request from account activity view
     * <p>
     * Called from send code button tap event listener
     *
     * @param view send code button view
     * @see               #submitCode(String)
     */
    public void sendCode(View view) {
        try {

            // String.valueOf turns the Editable into a String for the checks below.
            String entryPin = String.valueOf(codeField.getText());

            // Exactly five characters, all accepted by isDigits: for example "04219" is submitted,
            // while "4219" or "4a219" clears the field and shows the five-digits toast.
            if( entryPin.length() == 5 &&
                            AppUtils.isDigits(entryPin) ) {

                submitCode(entryPin);

            } else {

                codeField.setText("");

                String toastText = getResources().getString(StringIds.invalidAccountCode) + ": " +
                                getResources().getString(StringIds.fiveDigits);

                Toast.makeText(this, toastText, Toast.LENGTH_LONG)
                     .show();

            }

        } catch( Exception ignore ) {
        }

    }


    /**
     * Show busy message when clicking while busy
     * <p>
     * Otherwise finish the screen
     *
     * @param view close/busy button view
     */
    public void tapBack(View view) {
        try {

            // While busy the screen stays open, because leaving mid-sync would drop the pending
            // result dialog.
            if( busy ) {

                showBusyToast();

            } else {

                finishOrContinue();
            }

        } catch( Exception ignore ) {
        }

    }


    /**
     * Show busy message when clicking while busy
     * <p>
     * Or start backup when more than 120 seconds passed since the last backup
     *
     * @param view backup button view
     */
    public void tapBackup(View view) {
        try {

            // Example: 120 seconds since the last backup is refused with the backupTooSoon toast, while
            // 121 starts an upload.
            long lastBackupSeconds = CloudBackupSync.secondsSinceLastBackup();

            if( busy ) {

                showBusyToast();

                return;
            }

            // The elapsed time is read before the busy check but used only once work is allowed to
            // start.
            if( lastBackupSeconds > 120 ) {

                // Sets busy before the upload starts, so further taps only show the toast until
                // the result broadcast arrives.
                showProgress();

                CloudBackupSync.uploadLocalEntries(false);

            } else {

                String toastText = getResources().getString(StringIds.backupTooSoon);

                Toast.makeText(this, toastText, Toast.LENGTH_LONG)
                     .show();
            }

        } catch( Exception ignore ) {
        }
    }


    /**
     * Show busy message when clicking while busy
     * <p>
     * Or start import when more than 90 seconds passed since the last sync
     *
     * @param view import button view
     */
    public void tapImport(View view) {
        try {

            long lastImportSeconds = CloudBackupSync.secondsSinceSync();

            if( busy ) {

                showBusyToast();

                return;
            }

            // An import starts only when more than 90 seconds have passed since the last sync;
            // otherwise the importTooSoon toast is shown.
            if( lastImportSeconds > 90 ) {

                // Progress goes up and busy is set before syncAccount is called, so a second tap
                // during the sync is turned away.
                showProgress();

                showBusyToast();

                // Completion is reported back through the "account_event" broadcast, which hides
                // the progress indicator and shows the import count.
                CloudBackupSync.syncAccount();

            } else {

                String toastText = getResources().getString(StringIds.importTooSoon);

                Toast.makeText(this, toastText, Toast.LENGTH_LONG)
                     .show();

            }

        } catch( Exception ignore ) {
        }
    }


    /**
     * Initialize info dialog view
     * <p>
     * Called from info button tap event listener
     *
     * @param view info button view
     * @see               #showInfoDialog()
     */
    public void tapInfo(View view) {
        try {

            getParentActivityIntent();

            // The info dialog closes on an outside tap, since setCanceledOnTouchOutside is enabled
            // in showInfoDialog.
            showInfoDialog();

        } catch( Exception ignore ) {
        }

    }

}
