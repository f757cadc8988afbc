/*
 * Hosts a JavaScript-enabled WebView that loads a bundled index page with a WebChannel bridge, and
 * shows purchase dialogs driven by local broadcasts. onCreate sets up the view, loads the page and
 * registers three receivers, then turns syncing on if a bridge exists. A price broadcast opens a
 * dialog whose two buttons start purchases, while purchase result and error broadcasts open
 * message dialogs. The static bridge reference and the isActive and needsSync flags are shared
 * across instances; onCreate sets them, and finish and onDestroy clear them. While syncing is on,
 * onPause tells the page to pause through the bridge.
 */
package com.lanretia.ovulationcalendar;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Objects;

public class Stats extends AppCompatActivity {
    /**
     * Static, so one reference is shared by every instance and can outlive any one of them. It is
     * set in loadIndexPage and set back to null in onDestroy.
     */
    protected static WebChannel jsBridge = null;

    /**
     * True from the end of a successful onCreate until finish. An exception earlier in onCreate
     * leaves it false.
     */
    protected static boolean isActive = false;
    protected static boolean needsSync = false; //use it to pause/resume js Syncing data
    /**
     * Passed to WebChannel together with bridgeMode when the bridge is built. This class never
     * changes either value from these defaults.
     */
    protected String userData = ""; //data passed to the js bridge
    protected String bridgeMode = "1";
    protected WebView webView = null;

    /*---- STATS PURCHASES ----*/
    protected void trackPrimaryAction() {
        try {
            // A purchase starts only after BillingManager reports it is ready. A tap before that
            // does nothing and shows nothing. This path passes 2 to startPurchase.
            if (BillingManager.purchasesReady) {
                BillingManager.startPurchase(2, this);
            }
        } catch (Exception ex) { }
    }

    protected void trackSecondaryAction() {
        try {
            if (BillingManager.purchasesReady) {
                // Same readiness rule as trackPrimaryAction, but it passes 3 to startPurchase.
                BillingManager.startPurchase(3, this);
            }
        } catch (Exception ex) { }
    }

    protected void setupWebView() {
        try {
            // The view id is looked up by name at run time through AppUtils.getResourceId, not
            // through a generated constant.
            webView = findViewById(AppUtils.getResourceId(this, "id", "webcontainer"));
            webView.requestFocusFromTouch();
            // Script has to be enabled for the page to call the bridge at all.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            // Pages loaded from file URLs keep the normal same-origin limits and cannot read
            // content from any origin.
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            webView.getSettings().setDatabaseEnabled(true);
        } catch (Exception ex) { }
    }

    protected void loadIndexPage() {
        try {
            String androidHtmlPage = AssetPaths.getAssetPath(this, "index.html", true);
            // If the asset path cannot be resolved, no bridge is made and nothing loads. That in
            // turn keeps updateSyncFlag from turning syncing on.
            if (androidHtmlPage != null) {
                jsBridge = new WebChannel(this, webView, userData, bridgeMode);
                // The page scripts reach the bridge under the name "ajb", so both sides must use
                // the same name. It is added before the page loads, as a WebView injects it then.
                webView.addJavascriptInterface(jsBridge, "ajb");
                webView.loadUrl(androidHtmlPage);
            }
        } catch (Exception ex) { }
    }

    protected void showPurchaseError(int errType, String errMsg) {
        try {
            String errTitle = getString(StringIds.purchaseErrorTitle);
            String errMsgExplain = getString(StringIds.purchaseErrorExplain);
            // Error type 2 replaces the generic title with the explanatory text. Every type then
            // gets the broadcast message on a second line, for example the explanation, a newline,
            // then the message.
            if (errType == 2) errTitle = errMsgExplain;
            errTitle += "\n" + errMsg;
            String okMsg = getString(StringIds.okButton);

            Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            int colorBkg = ContextCompat.getColor(this, ColorIds.dialogBackground);
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(colorBkg));
            dialog.setContentView(ResourceIds.messageDialog);

            Button btnToClose = dialog.findViewById(ViewIds.dialogOkButton);
            TextView txtMsg = dialog.findViewById(ViewIds.dialogMessage);
            btnToClose.setText(okMsg);
            txtMsg.setText(errTitle);

            //Tap to close
            btnToClose.setOnClickListener(v -> dismissErrorDialog(dialog, v));
            dialog.show();
        } catch (Exception ex) { }
    }

    private static void dismissErrorDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    protected void showPurchaseResult(int errCode) {
        // Only codes 100 and 101 open a dialog; 101 picks the alternative success text. Any other
        // code is ignored, including the 0 used when the extra is missing.
        if (errCode == 100 || errCode == 101) {
            try {
                int resTextId = StringIds.purchaseSuccess;
                if (errCode == 101) resTextId = StringIds.purchaseSuccessAlt;
                String errTitle = this.getString(StringIds.purchaseTitle);
                String msg = getString(resTextId);
                String completeMsg = errTitle + "\n" + msg;

                String okMsg = getString(StringIds.okButton);

                Dialog dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                int colorBkg = ContextCompat.getColor(this, ColorIds.dialogBackground);
                Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(colorBkg));
                dialog.setContentView(ResourceIds.messageDialog);

                Button btnToClose = dialog.findViewById(ViewIds.dialogOkButton);
                TextView txtMsg = dialog.findViewById(ViewIds.dialogMessage);
                btnToClose.setText(okMsg);
                txtMsg.setText(completeMsg);

                //Tap to close
                btnToClose.setOnClickListener(v -> dismissCodeDialog(dialog, v));
                dialog.show();
            } catch (Exception ex) { }
        }
    }

    /**
     * All three receivers go through LocalBroadcastManager, so only in-process broadcasts with
     * these exact actions arrive. unregisterReceivers must remove the same three objects.
     */
    protected void registerReceivers() {
        try {
            //register to available prices broadcast
            LocalBroadcastManager.getInstance(this).registerReceiver(pricesReceiver, new IntentFilter("shop_prices"));
            //register to events of buying
            LocalBroadcastManager.getInstance(this).registerReceiver(purchaseReceiver, new IntentFilter("shop_purchased"));
            //register to buying errors
            LocalBroadcastManager.getInstance(this).registerReceiver(failReceiver, new IntentFilter("shop_purchased_error"));
        } catch (Exception ex) { }
    }

    //Receivers of shop events
    private final BroadcastReceiver pricesReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Missing extras become empty strings, so the dialog shows the button labels with
                // no price instead of the word null.
                String yearsPrice = intent.getStringExtra("price_years");
                String yearPrice = intent.getStringExtra("price_year");
                if (yearsPrice == null) yearsPrice = "";
                if (yearPrice == null) yearPrice = "";
                showPrices(yearsPrice, yearPrice);
            } catch (Exception ex) { }
        }
    };

    private final BroadcastReceiver purchaseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // A missing product_code reads as 0, which showPurchaseResult ignores.
                int errCode = intent.getIntExtra("product_code", 0);
                showPurchaseResult(errCode);
            } catch (Exception ex) { }
        }
    };

    private final BroadcastReceiver failReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // The fail code picks the dialog title in showPurchaseError. A missing code reads
                // as 0 and gets the generic title.
                int errCode = intent.getIntExtra("shop_fail_code", 0);
                String errMsg = intent.getStringExtra("shop_fail_msg");
                showPurchaseError(errCode, errMsg);
            } catch (Exception ex) { }
        }
    };

    protected void showPrices(String yearsP, String yearP) {
        try {
            Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            int colorBkg = ContextCompat.getColor(this, ColorIds.dialogBackground);
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(colorBkg));
            dialog.setContentView(ResourceIds.pricesDialog);

            //current button lines
            Button btnYearsGuest = dialog.findViewById(ViewIds.buyYearsButton);
            String txtYearsGuest = (String) btnYearsGuest.getText();
            Button btnYearGuest = dialog.findViewById(ViewIds.buyYearButton);
            String txtYearGuest = (String) btnYearGuest.getText();
            String get3YearsBtnText = txtYearsGuest;
            String get1YearBtnText = txtYearGuest;
            String spaces1 = "  ";
            String spaces2 = "  ";
            // Labels longer than 19 characters get the price on a new line, and shorter ones get
            // two spaces before it. For example, an 8-character label is followed by two spaces
            // and the price on one line, while a 24-character label puts the price below it.
            if (get3YearsBtnText.length() > 19) spaces1 = "\n";
            if (get1YearBtnText.length() > 19) spaces2 = "\n";
            get3YearsBtnText += spaces1 + yearsP;
            get1YearBtnText += spaces2 + yearP;
            btnYearsGuest.setText(get3YearsBtnText);
            btnYearGuest.setText(get1YearBtnText);

            // The years button leads to the secondary action and startPurchase(3). The year button
            // leads to the primary action and startPurchase(2). Each tap also closes the dialog.
            btnYearsGuest.setOnClickListener(v -> onSecondaryTapped(dialog, v));
            btnYearGuest.setOnClickListener(v -> onPrimaryTapped(dialog, v));
            dialog.show();
        } catch (Exception ex) { }
    }
    /*---- STATS PURCHASED ----*/

    private void onSecondaryTapped(Dialog dialog, View v) {
        try {
            trackSecondaryAction();
            dialog.dismiss();
        } catch (Exception ex) { }
    }

    private void onPrimaryTapped(Dialog dialog, View v) {
        try {
            trackPrimaryAction();
            dialog.dismiss();
        } catch (Exception ex) { }
    }

    private static void dismissCodeDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    protected void updateSyncFlag() {
        try {
            // Syncing turns on only if a bridge exists by this point. Right after loadIndexPage,
            // that means the page asset was found.
            if (jsBridge != null) {
                //ok start js syncing
                needsSync = true;
            }
        } catch (Exception ex) { }
    }

    //unregister from local broadcast
    protected void unregisterReceivers() {
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(pricesReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(purchaseReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(failReceiver);
        } catch (Exception ex) { }
    }

    /*=== OVERRIDES ===*/
    @Override
    public void finish() {
        // The flags and receivers are cleared before super.finish. After this, no shop broadcast
        // can open a dialog on the closing screen, and the shared flags read as inactive.
        try {
            //finish sync
            needsSync = false;
            isActive = false;
            //Unregister broadcast
            unregisterReceivers();
        } catch (Exception ex) { }
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            AppUtils.setFullscreen(this);
            AppUtils.setThemeById(AppSettings.themeIndex, this);
            setContentView(ResourceIds.activityStats);
            setupWebView();
            loadIndexPage();
            registerReceivers();
            updateSyncFlag();
            //backpress
            OnBackPressedCallback callback = new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    finish();
                }
            };
            getOnBackPressedDispatcher().addCallback(this, callback);

            //set active
            isActive = true;
        } catch (Exception ex) {
            String msg = "onCreate ex=" + ex;
            Log.d("cal:core:StatsAct", msg);
        }
    }

    @Override
    public void onDestroy() {
        try {
            // The static bridge is dropped here rather than in finish, so it stays set until the
            // activity is actually destroyed.
            webView = null;
            jsBridge = null;
        } catch (Exception ignored) { }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Sends WebChannel.pauseAction with an empty argument to the page. If the bridge is
            // already null, the exception is caught and logged.
            if (needsSync) jsBridge.evaluateJs(WebChannel.pauseAction, "");
        } catch (Exception ex) {
            String msg = "onPause ex=" + ex;
            Log.d("cal:core:StatsAct", msg);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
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
