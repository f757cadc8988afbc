/*
 * Fetches a share code from a remote endpoint for the current session, stores it as the
 * "shared_code" preference, shows it in the screen's share container and lets the user copy it to
 * the clipboard. A tap on the get button builds the request URL and enqueues it with OkHttp. The
 * response callback runs on an OkHttp worker thread, so handleShareCode moves to the UI thread
 * before it saves the code, updates the views and opens the info dialog. A failure at most steps
 * ends in the same connection-error toast. The stored preference is the state that links fetching,
 * the display in onCreate and the copy button, so all three read or write the same key.
 */
package com.lanretia.ovulationcalendar;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ShareActivity extends AppCompatActivity {
    /**
     * Used as the close button's click handler. The view argument is not used, and any exception
     * thrown while dismissing is swallowed.
     */
    private static void dismissDialog(Dialog dialog, View v) {
        try { dialog.dismiss(); } catch (Exception ignored) { }
    }

    /**
     * Opens a title-less dialog filled with three resource strings. The fetched code does not
     * appear here; it goes into the activity's own layout.
     */
    protected void showShareDialog() {
        try {
            Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            int colorBkg = ContextCompat.getColor(this, ColorIds.dialogBackground);
            // requireNonNull turns a missing window into an exception, which the outer catch
            // absorbs, so no dialog is shown.
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(colorBkg));
            dialog.setContentView(ResourceIds.shareDialog);
            TextView txtTitle = dialog.findViewById(ViewIds.shareDialogTitle);
            TextView txtMsg = dialog.findViewById(ViewIds.shareDialogMessage);
            TextView txtCode = dialog.findViewById(ViewIds.dialogText);

            String title = getString(StringIds.shareTitle);
            String msg = getString(StringIds.shareMessage);
            String code = getString(StringIds.shareCodeText);
            // Keeps the resource text without its first two characters. A text shorter than two
            // characters throws here, and the dialog is never shown.
            code = code.substring(2);

            txtTitle.setText(title);
            txtMsg.setText(msg);
            txtCode.setText(code);

            //Tap to close
            Button btnToClose = dialog.findViewById(ViewIds.dialogClose);
            // The lambda captures this dialog instance, so each opened dialog dismisses only
            // itself.
            btnToClose.setOnClickListener(v -> dismissDialog(dialog, v));
            dialog.show();
        } catch (Exception ex) { }
    }

    /**
     * Closes the body first and then the response. If the body is null, requireNonNull throws and
     * the catch skips the second close.
     */
    protected void closeResponse(Response resShare) {
        try {
            //CLOSE response
            Objects.requireNonNull(resShare.body()).close();
            resShare.close();
        } catch (Exception ex) { }
    }

    /**
     * Builds a new OkHttpClient for each request and returns at once. The outcome arrives later
     * through the callback on an OkHttp worker thread, not on the caller's thread.
     */
    protected void fetchShareCode(String apiUrl) {
        try {
            Request request = new Request.Builder()
                    .url(apiUrl)
                    .build();

            OkHttpClient client = new OkHttpClient();
            Call call = client.newCall(request);

            call.enqueue(new Callback() {
                @Override
                public void onResponse(Call call, Response resShare) throws IOException {
                    // Any status outside 200 to 299 is treated like a network failure. The
                    // response is closed and the error toast is shown without reading the body.
                    if (!resShare.isSuccessful()) {
                        closeResponse(resShare);
                        showShareError();
                        return;
                    }
                    //Save resShare code content into prefs
                    String shareCode = Objects.requireNonNull(resShare.body()).string();

                    // Still on the worker thread here; handleShareCode moves the view work to the
                    // main thread itself.
                    handleShareCode(shareCode);
                    closeResponse(resShare);
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    // Reached when no response arrives at all, for example with no connectivity or
                    // a timeout. The user sees the same toast as for a bad status.
                    e.printStackTrace();
                    showShareError();
                }
            });
        } catch (Exception ex) { }
    }

    /**
     * Can be called from any thread. isNetworkConnected runs on the calling thread, and only the
     * toast goes to the UI thread.
     */
    protected void showShareError() {
        try {
            //show message for connection error
            AppUtils.isNetworkConnected();
            // The text is resolved before posting, so the Runnable only captures a final string
            // and the activity.
            String msg = getResources().getString(StringIds.connectionError);
            ShareActivity activity = this;

            //Show to UI
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception ex) { }
    }

    protected void handleShareCode(String shareCode) {
        try {
            // If AppUtils.isBlank reports the code as blank, it counts as an error. Nothing is
            // stored, and any earlier code stays in the preference.
            if (AppUtils.isBlank(shareCode)) {
                showShareError();
                return;
            }
            // Saving and showing both touch views, so they run on the UI thread. They run in this
            // order so the screen container is filled before the dialog opens on top of it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    saveSharedCode(shareCode);
                    showShareDialog();
                }
            });
        } catch (Exception ex) { }
    }

    /**
     * Overwrites any earlier code under the same key. It then refreshes the container from the
     * stored preference rather than from the argument.
     */
    protected void saveSharedCode(String shareCode) {
        try {
            //Set code
            AppUtils.putPreference(this, "shared_code", shareCode);

            //Show UI
            showSharedCode();
        } catch (Exception ex) { }
    }

    protected void showSharedCode() {
        try {
            String shared_code = AppUtils.getPreference(this, "shared_code");
            // The container keeps its layout visibility when no code is stored. This is the only
            // place the shown code changes it, and it only ever makes it visible.
            if (!AppUtils.isBlank(shared_code)) {
                RelativeLayout containerShare = findViewById(ViewIds.shareContainer);
                TextView txt = findViewById(ViewIds.sharedCodeText);
                containerShare.setVisibility(View.VISIBLE);
                txt.setText(shared_code);
            }
        } catch (Exception ex) { }
    }

    protected void copyToClipboard(String shareCode) {
        try {
            // A blank code is ignored silently, so tapping copy before any code has been fetched
            // does nothing.
            if (AppUtils.isBlank(shareCode)) return;
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) this.getSystemService(CLIPBOARD_SERVICE);
            String clipLabel = getResources().getString(StringIds.clipLabel);
            android.content.ClipData clip = ClipData.newPlainText(clipLabel, shareCode);
            // Without a clipboard service, both the copy and its confirmation toast are skipped.
            if (clipboard != null) {
                clipboard.setPrimaryClip(clip);
                String message = getResources().getString(StringIds.copiedMessage);
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) { }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            AppUtils.setFullscreen(this);
            AppUtils.setThemeById(AppSettings.themeIndex, this);
            setContentView(ResourceIds.activityShare);
            setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            //Back Button
            ImageButton btnBack = findViewById(ViewIds.shareBack);
            Button btnGet = findViewById(ViewIds.getCodeButton);
            Button btnCopy = findViewById(ViewIds.copyCodeButton);

            btnBack.setOnClickListener(this::tapBack);
            btnCopy.setOnClickListener(this::tapCopy);
            btnGet.setOnClickListener(this::tapGet);

            // The back key and back gesture both lead to finish, the same path the on-screen back
            // button takes.
            OnBackPressedCallback callback = new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    finish();
                }
            };
            getOnBackPressedDispatcher().addCallback(this, callback);

            //Show shared code if exists
            showSharedCode();

            //reverse arrow if rtl language
            Configuration config = getResources().getConfiguration();
            int layoutDirection = config.getLayoutDirection();
            if (layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                btnBack.setImageResource(DrawableIds.backArrowRtl);
            }
        } catch (Exception ex) { }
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

    /*======= FUNCTIONS ========*/
    public void tapBack(View v) {
        try {
            finish();
        } catch (Exception ex) { }
    }

    /*======= FUNCTIONS ========*/
    public void tapCopy(View v) {
        try {
            // Copies the stored preference rather than the text shown in the view, so it always
            // matches what was last saved.
            String shared_code = AppUtils.getPreference(this, "shared_code");
            copyToClipboard(shared_code);
        } catch (Exception ex) { }
    }

    public void tapGet(View v) {
        try {
            // Without a PIN, as ShopManager.isPinSet reports it, there is no session to send. The
            // user gets a toast and no request is made.
            if (!ShopManager.isPinSet()) {
                String msg = getResources().getString(StringIds.sessionMissing);
                Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
                return;
            }

            String sess = ShopManager.getSessionId();
            String params = AppUtils.buildParams();
            // The query holds the fixed action parameter, then the session id, then the result of
            // AppUtils.buildParams appended as is, with no separator added here.
            StringBuilder apiURL = new StringBuilder("https://backend.example/acc/app.php?ac=38");
            apiURL.append("&sid=").append(sess);
            apiURL.append(params);
            fetchShareCode(apiURL.toString());
        } catch (Exception ex) { }
    }
}
