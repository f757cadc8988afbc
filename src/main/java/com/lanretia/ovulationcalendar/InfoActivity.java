/*
 * Runs the information menu screen: it builds a list of menu rows whose visibility depends on the
 * language id, stored preferences, paid status and package name, and sends each tap to another
 * activity, an in-app web page, a share or email intent, a network fetch or the shop. In the shop
 * flow, tapShop registers three local-broadcast receivers before it opens the purchase screen.
 * Those receivers show price, purchase-result or failure dialogs unless Stats.isActive is set, and
 * the price dialog's buttons start purchase 3 or 2 through BillingManager. Receivers are
 * unregistered on finish and on destroy, guarded by shopReceiversRegistered. onResume may show an
 * interstitial ad and a one-time payment-expired dialog. Almost every method wraps its body in a
 * try that discards exceptions, so a failing step ends that method quietly.
 */
package com.lanretia.ovulationcalendar;

import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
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
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lanretia.ladychat.ChatActivity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class InfoActivity extends AppCompatActivity {
    /**
     * Set true by registerShopReceivers only after all three receivers are registered. It stops a
     * second registration there and stops unregisterShopReceivers from removing receivers that
     * were never added.
     */
    protected boolean shopReceiversRegistered = false;
    /**
     * Created on first use by showAdAction and reused on later calls.
     */
    protected Adsmedia adsManager = null;
    /**
     * Receives "shop_purchased" broadcasts. A missing product_code reads as 0, which
     * showPurchaseResultDialog ignores. No dialog is shown while Stats.isActive is true.
     */
    private final BroadcastReceiver shopPurchasedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                int productCode = intent.getIntExtra("product_code", 0);
                if (!Stats.isActive) {
                    showPurchaseResultDialog(productCode);
                }
            } catch (Exception e) { }
        }
    };
    /**
     * Receives "shop_purchased_error" broadcasts. A missing code reads as 0, and a missing message
     * stays null and is passed on unchanged.
     */
    private final BroadcastReceiver shopFailReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                int errorCode = intent.getIntExtra("shop_fail_code", 0);
                String errorMessage = intent.getStringExtra("shop_fail_msg");
                if (!Stats.isActive) {
                    showShopFailDialog(errorCode, errorMessage);
                }
            } catch (Exception e) { }
        }
    };
    /**
     * Receives "shop_prices" broadcasts. Missing prices become empty strings, so the price dialog
     * shows the caption and separator without a price instead of the text null.
     */
    private final BroadcastReceiver shopPricesReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String yearsPrice = intent.getStringExtra("price_years");
                String yearPrice = intent.getStringExtra("price_year");
                if (yearsPrice == null) yearsPrice = "";
                if (yearPrice == null) yearPrice = "";
                if (!Stats.isActive) {
                    showPriceDialog(yearsPrice, yearPrice);
                }
            } catch (Exception e) { }
        }
    };

    // ===== Helper methods =====

    private void dismissDialogThenShop(Dialog dialog, View v) {
        try {
            tapShop(null);
            dialog.dismiss();
        } catch (Exception e) { }
    }

    private static void dismissPurchaseResultDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    private static void dismissShopFailDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Button action of the like dialog: the app-store page opens, then the dialog closes.
     */
    private void openAppStoreFromDialog(Dialog dialog, View v) {
        try {
            openAppStore();
            dialog.dismiss();
        } catch (Exception e) { }
    }

    /**
     * Bound to the price dialog's button_price_years button. It starts purchase 3 and then closes
     * the dialog.
     */
    private void startFlowStepThreeFromDialog(Dialog dialog, View v) {
        try {
            startFlowStepThree();
            dialog.dismiss();
        } catch (Exception e) { }
    }

    /**
     * Bound to the price dialog's button_price_year button. It starts purchase 2 and then closes
     * the dialog.
     */
    private void startFlowStepTwoFromDialog(Dialog dialog, View v) {
        try {
            startFlowStepTwo();
            dialog.dismiss();
        } catch (Exception e) { }
    }

    /**
     * All three receivers share one flag, so they are removed together or not at all.
     */
    protected void unregisterShopReceivers() {
        try {
            if (shopReceiversRegistered) LocalBroadcastManager.getInstance(this).unregisterReceiver(shopPricesReceiver);
            if (shopReceiversRegistered) LocalBroadcastManager.getInstance(this).unregisterReceiver(shopPurchasedReceiver);
            if (shopReceiversRegistered) LocalBroadcastManager.getInstance(this).unregisterReceiver(shopFailReceiver);
        } catch (Exception e) { }
    }

    /**
     * Opens the page through an ACTION_VIEW intent with the shared transition. If no app can
     * handle it, startActivityWithAnimation absorbs the failure.
     */
    protected void openAppStore() {
        try {
            String url = "https://cyclehelper.example/android/appstore.html";
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivityWithAnimation(browserIntent);
        } catch (Exception e) { }
    }

    /**
     * Each screen opened through this method uses the same enter and exit animation pair from
     * TransitionAnims.
     */
    protected void startActivityWithAnimation(Intent intent) {
        try {
            ActivityOptions options = ActivityOptions.makeCustomAnimation(this, TransitionAnims.enterAnim, TransitionAnims.exitAnim);
            startActivity(intent, options.toBundle());
        } catch (Throwable t) {
            // Ignore launch failures
        }
    }

    /**
     * Called on both the error path and the success path of fetchRemoteContent once the response
     * is no longer needed. The body is closed before the response itself.
     */
    protected void closeResponse(Response response) {
        try {
            response.body().close();
            response.close();
        } catch (Exception e) { }
    }

    /**
     * Enqueues an asynchronous GET on a new OkHttpClient, so this method returns at once. The
     * outcome arrives later in the callback on OkHttp's worker thread.
     */
    protected void fetchRemoteContent(String url, int requestCode) {
        try {
            okhttp3.Request request = new okhttp3.Request.Builder().url(url).build();
            new OkHttpClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // A status outside 200–299 closes the response and posts the load-error toast
                    // to the UI thread, because a Toast cannot be shown from the callback thread.
                    if (!response.isSuccessful()) {
                        closeResponse(response);
                        runOnUiThread(InfoActivity.this::showLoadError);
                        return;
                    }

                    // The whole body is read into a string before it is passed on. This read and
                    // openVideoList both run on the callback thread, not the UI thread.
                    String responseBody = response.body().string();
                    openVideoList(responseBody);
                    closeResponse(response);
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                    runOnUiThread(InfoActivity.this::showLoadError);
                }
            });
        } catch (Exception e) { }
    }

    /**
     * Starts purchase flow 2, used by the button_price_year button. It does nothing while
     * BillingManager.purchasesReady is false.
     */
    protected void startFlowStepTwo() {
        try {
            if (BillingManager.purchasesReady) {
                BillingManager.startPurchase(2, this);
            }
        } catch (Exception e) { }
    }

    /**
     * Starts purchase flow 3, used by the button_price_years button. Like flow 2, it is skipped
     * until BillingManager.purchasesReady is true.
     */
    protected void startFlowStepThree() {
        try {
            if (BillingManager.purchasesReady) {
                BillingManager.startPurchase(3, this);
            }
        } catch (Exception e) { }
    }

    /**
     * The page is loaded inside the ChildView activity, passed as the "url" extra, rather than in
     * an external browser.
     */
    protected void openWebPage(String url) {
        try {
            Intent intent = new Intent(this, ChildView.class);
            intent.putExtra("url", url);
            startActivityWithAnimation(intent);
        } catch (Exception e) { }
    }

    /**
     * Picks a blog number for the current language from the setup_blog preference and opens Blog
     * with it. If the preference is missing, the method returns without opening anything.
     */
    public void openBlog() {
        try {
            String blogsInfo = AppUtils.getPreference(this, "setup_blog");
            int languageId = AppUtils.getLanguageId();
            String langCode = AppUtils.getLanguageCode();

            if (blogsInfo == null) return;

            // The string is trimmed before splitting, so leading spaces do not shift the
            // per-language positions.
            blogsInfo = blogsInfo.trim();
            String[] splitItems = new String[blogsInfo.length()];
            for (int i = 0; i < blogsInfo.length(); i++) {
                splitItems[i] = blogsInfo.substring(i, i+1);
            }

            // One character per language: a digit is the blog number, "x" disables it
            String blogNum = splitItems[languageId];
            // For the preference "12x": language id 1 reads "2" and sends blog_num "2", and id 2
            // reads "x" and sends "-1". A non-digit such as "a" fails to parse and leaves 0. A
            // language id past the end of the string throws, and the outer catch returns without
            // opening Blog.
            int keyNumber = 0;
            if ("x".equals(blogNum)) {
                keyNumber = -1;
            } else {
                try {
                    int parsed = Integer.parseInt(blogNum);
                    if (parsed >= 0) keyNumber = parsed;
                } catch (Exception e) { }
            }

            String lang = String.valueOf(langCode);
            String keyNum = String.valueOf(keyNumber);

            Intent intent = new Intent(this, Blog.class);
            intent.putExtra("theme", "0");
            intent.putExtra("lang", lang);
            intent.putExtra("blog_num", keyNum);
            startActivityWithAnimation(intent);

        } catch (Exception e) { }
    }

    /**
     * Opens ChatActivity with string extras: pro is "1" for paid users, theme is the theme index
     * as text, eparam is empty, sound is off and posting is allowed. Unlike most screens here, it
     * starts without the custom animation.
     */
    public void openChat() {
        try {
            String lang = AppUtils.getLanguageCode();
            String pro = ShopManager.isPaidUser() ? "1" : "0";
            String themeStr = String.valueOf(AppSettings.getThemeIndex());
            String ep = "";
            String sound = "0";

            Intent intent = new Intent(this, ChatActivity.class);
            intent.putExtra("eparam", ep);
            intent.putExtra("sound", sound);
            intent.putExtra("theme", themeStr);
            intent.putExtra("lang", lang);
            intent.putExtra("pro", pro);
            intent.putExtra("allowpost", "1");
            intent.putExtra("appversion", "6.0");
            startActivity(intent);
        } catch (Exception e) { }
    }

    public void openFaq(String theme, String param2) {
        try {
            String lang = AppUtils.getLanguageCode();
            Intent intent = new Intent(this, Faq.class);
            // A null theme is sent as "0", which is what tapFaq produces by passing null.
            intent.putExtra("theme", theme == null ? "0" : theme);
            intent.putExtra("lang", lang);
            startActivityWithAnimation(intent);
        } catch (Exception e) { }
    }

    /**
     * Shown for fetch failures. Callers on background threads must post it with runOnUiThread, as
     * fetchRemoteContent does.
     */
    protected void showLoadError() {
        try {
            Toast.makeText(this, getResources().getString(R.string.toast_load_failed), Toast.LENGTH_LONG).show();
        } catch (Exception e) { }
    }

    /**
     * Uses the shared z_general dialog to show the expiry message. Its single button is labelled
     * with the close_button string, and tapping it opens the shop before dismissing.
     */
    protected void showPaymentExpiredDialog() {
        try {
            String infoTitle = getString(R.string.close_button);
            String infoMsg = getString(R.string.paid_info_expired_msg);

            Dialog expiredDialog = new Dialog(this);
            expiredDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            int bgColor = ContextCompat.getColor(this, R.color.dialog_background);
            expiredDialog.getWindow().setBackgroundDrawable(new ColorDrawable(bgColor));
            expiredDialog.setContentView(R.layout.z_general);

            Button closeBtn = expiredDialog.findViewById(R.id.dialog_button);
            TextView textElement = expiredDialog.findViewById(R.id.dialog_text);

            closeBtn.setText(infoTitle);
            textElement.setText(infoMsg);

            closeBtn.setOnClickListener(v -> dismissDialogThenShop(expiredDialog, v));

            expiredDialog.show();
            // Removing payexpired after the dialog is shown means onResume shows it once each time
            // the flag is set, not on every resume.
            AppUtils.removePreference("payexpired");
        } catch (Exception e) { }
    }

    /**
     * Any string value under "launch_shop", even an empty one, opens the shop. If the key is
     * absent or does not hold a String, getString returns null and nothing happens.
     */
    protected void handleLaunchIntent() {
        try {
            Bundle extras = getIntent().getExtras();
            if (extras == null) return;

            String launchShopVal = extras.getString("launch_shop");
            if (launchShopVal != null) {
                tapShop(null);
            }
        } catch (Exception e) { }
    }

    /**
     * Attaches the calendar, settings and chat handlers. The theme button only gets its icon here;
     * no click listener is set for it in this method.
     */
    protected void setupTopButtons() {
        try {
            ImageButton calBtn = findViewById(R.id.top_calendar);
            ImageButton settBtn = findViewById(R.id.top_settings);
            ImageButton themeBtn = findViewById(R.id.top_theme);
            ImageButton chatBtn = findViewById(R.id.top_chat);

            calBtn.setOnClickListener(this::tapCalendar);
            settBtn.setOnClickListener(this::tapSettings);
            chatBtn.setOnClickListener(this::tapChat);

            int iconRes = getThemeIconResource();
            themeBtn.setImageResource(iconRes);

            TextView titleText = findViewById(R.id.top_title);
            // The title color is read from the current theme's titleTextColor attribute, so it
            // follows the theme applied in onCreate.
            int themeColor = AppUtils.resolveAttrData(this, R.attr.titleTextColor);
            titleText.setTextColor(themeColor);
        } catch (Exception e) { }
    }

    /**
     * Maps AppSettings.themeIndex values 1 to 8 to an icon. Any other index, including 0, returns
     * 0.
     */
    protected int getThemeIconResource() {
        int iconRes = 0;
        try {
            int themeIdx = AppSettings.themeIndex;
            switch (themeIdx) {
                case 1: iconRes = R.drawable.theme_icon_1; break;
                case 2: iconRes = R.drawable.theme_icon_2; break;
                case 3: iconRes = R.drawable.theme_icon_3; break;
                case 4: iconRes = R.drawable.theme_icon_4; break;
                case 5: iconRes = R.drawable.theme_icon_5; break;
                case 6: iconRes = R.drawable.theme_icon_6; break;
                case 7: iconRes = R.drawable.theme_icon_7; break;
                case 8: iconRes = R.drawable.theme_icon_8; break;
            }
        } catch (Exception e) { }
        return iconRes;
    }

    /**
     * adType 1 prepares an interstitial and 2 shows one. Any other value only makes sure the
     * manager exists.
     */
    protected void showAdAction(int adType) {
        try {
            if (adsManager == null) {
                adsManager = Adsmedia.getInstance(this);
            }
            if (adType == 1) {
                adsManager.initInter();
            }
            if (adType == 2) {
                adsManager.showInter();
            }
        } catch (Exception e) { }
    }

    /**
     * If OvulationCycleHelper.settings is blank, a toast is shown and CyclesActivity is not
     * opened. Otherwise the settings string, the pregnancy flag ("1" or "0"), the theme index and
     * the language code go to CyclesActivity as string extras.
     */
    protected void openCycles() {
        try {
            String setData = OvulationCycleHelper.settings;
            String lang = AppUtils.getLanguageCode();
            String theme = String.valueOf(AppSettings.themeIndex);
            String preg = OvulationCycleHelper.pregnant ? "1" : "0";

            if (AppUtils.isBlank(setData)) {
                String ml = getResources().getString(R.string.toast_cycle_data_missing);
                AppUtils.makeToast(ml, this);
                return;
            }

            Intent intent = new Intent(this, CyclesActivity.class);
            intent.putExtra("theme", theme);
            intent.putExtra("lang", lang);
            intent.putExtra("preg", preg);
            intent.putExtra("data", setData);
            startActivityWithAnimation(intent);
        } catch (Exception e) { }
    }

    /**
     * Each row's arrow button and label share one tap handler. Rows are then hidden (GONE) by
     * language id, preferences, paid status and package name, and the menu title is set last.
     */
    protected void setupMainMenu() {
        try {
            ImageButton cycleButton = findViewById(R.id.button_cycle);
            ImageButton historyButton = findViewById(R.id.button_history);
            ImageButton statsButton = findViewById(R.id.button_stats);
            ImageButton shopButton = findViewById(R.id.button_shop);
            ImageButton roboButton = findViewById(R.id.button_robo);
            ImageButton gameButton = findViewById(R.id.button_game);
            ImageButton smartButton = findViewById(R.id.button_smart);
            ImageButton blogButton = findViewById(R.id.button_blog);
            ImageButton faqButton = findViewById(R.id.button_faq);
            ImageButton videosButton = findViewById(R.id.button_videos);
            ImageButton facebookButton = findViewById(R.id.button_facebook);
            ImageButton appsButton = findViewById(R.id.button_apps);
            ImageButton friendsButton = findViewById(R.id.button_friends);
            ImageButton demoButton = findViewById(R.id.button_demo);
            ImageButton newsButton = findViewById(R.id.button_news);
            ImageButton contactButton = findViewById(R.id.button_contact);
            ImageButton privacyButton = findViewById(R.id.button_privacy);
            ImageButton helpButton = findViewById(R.id.button_help);
            ImageButton likeButton = findViewById(R.id.button_like);

            TextView cycleText = findViewById(R.id.text_cycle);
            TextView historyText = findViewById(R.id.text_history);
            TextView statsText = findViewById(R.id.text_stats);
            TextView shopText = findViewById(R.id.text_shop);
            TextView roboText = findViewById(R.id.text_robo);
            TextView gameText = findViewById(R.id.text_game);
            TextView smartText = findViewById(R.id.text_smart);
            TextView blogText = findViewById(R.id.text_blog);
            TextView faqText = findViewById(R.id.text_faq);
            TextView videosText = findViewById(R.id.text_videos);
            TextView facebookText = findViewById(R.id.text_facebook);
            TextView appsText = findViewById(R.id.text_apps);
            TextView friendsText = findViewById(R.id.text_friends);
            TextView demoText = findViewById(R.id.text_demo);
            TextView newsText = findViewById(R.id.text_news);
            TextView contactText = findViewById(R.id.text_contact);
            TextView helpText = findViewById(R.id.text_help);
            TextView privacyText = findViewById(R.id.text_privacy);
            TextView likeText = findViewById(R.id.text_like);

            // In right-to-left layouts every row's arrow is replaced with the mirrored drawable.
            // Left-to-right layouts keep the layout's own image.
            boolean isRTL = getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
            if (isRTL) {
                int rtlArrow = R.drawable.arrow_rtl;
                cycleButton.setImageResource(rtlArrow);
                historyButton.setImageResource(rtlArrow);
                statsButton.setImageResource(rtlArrow);
                shopButton.setImageResource(rtlArrow);
                roboButton.setImageResource(rtlArrow);
                gameButton.setImageResource(rtlArrow);
                smartButton.setImageResource(rtlArrow);
                blogButton.setImageResource(rtlArrow);
                faqButton.setImageResource(rtlArrow);
                videosButton.setImageResource(rtlArrow);
                facebookButton.setImageResource(rtlArrow);
                appsButton.setImageResource(rtlArrow);
                friendsButton.setImageResource(rtlArrow);
                demoButton.setImageResource(rtlArrow);
                newsButton.setImageResource(rtlArrow);
                contactButton.setImageResource(rtlArrow);
                privacyButton.setImageResource(rtlArrow);
                helpButton.setImageResource(rtlArrow);
                likeButton.setImageResource(rtlArrow);
            }

            // Click listeners for main menu items
            cycleButton.setOnClickListener(this::tapCycle);
            cycleText.setOnClickListener(this::tapCycle);

            statsButton.setOnClickListener(this::tapStats);
            statsText.setOnClickListener(this::tapStats);

            historyButton.setOnClickListener(this::tapHistory);
            historyText.setOnClickListener(this::tapHistory);

            roboButton.setOnClickListener(this::tapRobo);
            roboText.setOnClickListener(this::tapRobo);

            gameButton.setOnClickListener(this::tapGame);
            gameText.setOnClickListener(this::tapGame);

            smartButton.setOnClickListener(this::tapSmart);
            smartText.setOnClickListener(this::tapSmart);

            blogButton.setOnClickListener(this::tapBlog);
            blogText.setOnClickListener(this::tapBlog);

            faqButton.setOnClickListener(this::tapFaq);
            faqText.setOnClickListener(this::tapFaq);

            videosButton.setOnClickListener(this::tapVideos);
            videosText.setOnClickListener(this::tapVideos);

            facebookButton.setOnClickListener(this::tapFacebook);
            facebookText.setOnClickListener(this::tapFacebook);

            appsButton.setOnClickListener(this::tapApps);
            appsText.setOnClickListener(this::tapApps);

            friendsButton.setOnClickListener(this::tapFriends);
            friendsText.setOnClickListener(this::tapFriends);

            demoButton.setOnClickListener(this::tapDemo);
            demoText.setOnClickListener(this::tapDemo);

            newsButton.setOnClickListener(this::tapNews);
            newsText.setOnClickListener(this::tapNews);

            contactButton.setOnClickListener(this::tapContact);
            contactText.setOnClickListener(this::tapContact);

            helpButton.setOnClickListener(this::tapHelp);
            helpText.setOnClickListener(this::tapHelp);

            privacyButton.setOnClickListener(this::tapPrivacy);
            privacyText.setOnClickListener(this::tapPrivacy);

            likeButton.setOnClickListener(this::tapLike);
            likeText.setOnClickListener(this::tapLike);

            RelativeLayout cloudLayout = findViewById(R.id.row_cloud);
            // The cloud row is hidden in every case.
            cloudLayout.setVisibility(View.GONE);

            // roboEnabled is also used below in the package check for the shop and stats rows.
            boolean roboEnabled = "1".equals(AppUtils.getPreference(this, "roboenabled"));
            if (!roboEnabled) {
                RelativeLayout robotLayout = findViewById(R.id.row_robo);
                robotLayout.setVisibility(View.GONE);
            }

            int languageId = AppUtils.getLanguageId();
            // The FAQ row is kept only for language id 0.
            if (languageId > 0) {
                RelativeLayout faqLayout = findViewById(R.id.row_faq);
                faqLayout.setVisibility(View.GONE);
            }

            // Per-language flags, indexed by language id
            int[] videoMap = new int[]{1, 1, 0, 0, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
            // Language id 0 keeps both the videos and blog rows. Id 2 hides videos (videoMap[2] is
            // 0) but keeps the blog (blogEnabled[2] is 1), and id 3 hides both. An id past the end
            // of either array throws, and the catch skips every later step, including the shop
            // listener and the menu title.
            boolean showVideos = (videoMap[languageId] != 0);
            if (!showVideos) {
                RelativeLayout videosLayout = findViewById(R.id.row_videos);
                videosLayout.setVisibility(View.GONE);
            }

            int[] blogEnabled = new int[]{1, 1, 1, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
            boolean showBlog = (blogEnabled[languageId] != 0);
            if (!showBlog) {
                RelativeLayout blogLayout = findViewById(R.id.row_blog);
                blogLayout.setVisibility(View.GONE);
            }

            boolean isPaid = ShopManager.isPaidUser();
            // True only when the package name equals the one value written here and the robo
            // preference is not "1".
            boolean isFreePackage = "com.lanretia.ovulationfree".equals(AppUtils.getPackageNameOf(this)) && !roboEnabled;

            String statsEnabled = AppUtils.getPreference(this, "statsenabled");
            boolean hideStats = !"1".equals(statsEnabled);

            // The shop row is hidden for paid users and in that package. Its tap handlers are
            // attached only when the row stays visible.
            if (isPaid || isFreePackage) {
                RelativeLayout shopLayout = findViewById(R.id.row_shop);
                shopLayout.setVisibility(View.GONE);
            } else {
                shopButton.setOnClickListener(this::tapShop);
                shopText.setOnClickListener(this::tapShop);
            }

            // The stats row needs statsenabled to be exactly "1" and the package check above to be
            // false.
            if (isFreePackage || hideStats) {
                RelativeLayout statsLayout = findViewById(R.id.row_stats);
                statsLayout.setVisibility(View.GONE);
            }

            String versionName = AppUtils.getVersionName();
            // For paid users the title shows the lifetime text, otherwise menu_full, followed by a
            // space and the version name.
            String paidText = isPaid ? getResources().getString(R.string.lifetime) : getResources().getString(R.string.menu_full);
            TextView titleText = findViewById(R.id.menu_title);
            titleText.setText(paidText + " " + versionName);
        } catch (Exception e) { }
    }

    /**
     * Maps code 101 to lifetime, 102 to oneyear and 103 to threemonths. Any other code, including
     * the 0 from a missing extra, returns without a dialog. The message is purchased_title, a line
     * break, then the product name.
     */
    protected void showPurchaseResultDialog(int code) {
        try {
            int resId = 0;
            if (code == 101) resId = R.string.lifetime;
            if (code == 102) resId = R.string.oneyear;
            if (code == 103) resId = R.string.threemonths;

            if (resId == 0) return;

            String title = getString(R.string.purchased_title);
            String message = title + "\n" + getString(resId);
            String closeBtnTxt = getString(R.string.close_button);

            Dialog purchaseDialog = new Dialog(this);
            purchaseDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            int bgColor = ContextCompat.getColor(this, R.color.dialog_background);
            purchaseDialog.getWindow().setBackgroundDrawable(new ColorDrawable(bgColor));
            purchaseDialog.setContentView(R.layout.z_general);

            Button closeButton = purchaseDialog.findViewById(R.id.dialog_button);
            TextView textView = purchaseDialog.findViewById(R.id.dialog_text);
            closeButton.setText(closeBtnTxt);
            textView.setText(message);

            closeButton.setOnClickListener(v -> dismissPurchaseResultDialog(purchaseDialog, v));
            purchaseDialog.show();
        } catch (Exception e) { }
    }

    protected void showShopFailDialog(int errorCode, String errorMessage) {
        try {
            String title = getString(R.string.shop_error);
            String codeMsg = getString(R.string.code_prefix);
            // Error code 2 uses the code_prefix string as the heading instead of shop_error. The
            // message follows on the next line, and a null message appears as the text null
            // through string concatenation.
            String resultTitle = (errorCode == 2) ? codeMsg : title;
            resultTitle = resultTitle + "\n" + errorMessage;
            String closeButtonTxt = getString(R.string.close_button);

            Dialog errorDialog = new Dialog(this);
            errorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            int bgColor = ContextCompat.getColor(this, R.color.dialog_background);
            errorDialog.getWindow().setBackgroundDrawable(new ColorDrawable(bgColor));
            errorDialog.setContentView(R.layout.z_general);

            Button closeButton = errorDialog.findViewById(R.id.dialog_button);
            TextView infoView = errorDialog.findViewById(R.id.dialog_text);

            closeButton.setText(closeButtonTxt);
            infoView.setText(resultTitle);

            closeButton.setOnClickListener(v -> dismissShopFailDialog(errorDialog, v));
            errorDialog.show();
        } catch (Exception e) { }
    }

    /**
     * Only the button's listener is set here; the dialog's text and button label are whatever
     * z_general defines.
     */
    protected void showLikeDialog() {
        try {
            Dialog likeDialog = new Dialog(this);
            likeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            int bgColor = ContextCompat.getColor(this, R.color.dialog_background);
            likeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(bgColor));
            likeDialog.setContentView(R.layout.z_general);

            Button storeBtn = likeDialog.findViewById(R.id.dialog_button);
            storeBtn.setOnClickListener(v -> openAppStoreFromDialog(likeDialog, v));

            likeDialog.show();
        } catch (Exception e) { }
    }

    /**
     * The receivers are registered with LocalBroadcastManager, so only broadcasts sent through it
     * inside this process reach them. The early return keeps repeated shop taps from registering
     * them twice.
     */
    protected void registerShopReceivers() {
        try {
            if (shopReceiversRegistered) return;

            LocalBroadcastManager.getInstance(this).registerReceiver(shopPricesReceiver, new IntentFilter("shop_prices"));
            LocalBroadcastManager.getInstance(this).registerReceiver(shopPurchasedReceiver, new IntentFilter("shop_purchased"));
            LocalBroadcastManager.getInstance(this).registerReceiver(shopFailReceiver, new IntentFilter("shop_purchased_error"));

            shopReceiversRegistered = true;
        } catch (Exception e) { }
    }

    /**
     * Reached from fetchRemoteContent's success path on the network callback thread.
     */
    protected void openVideoList(String data) {
        try {
            AppUtils.openVideo(data, this);
        } catch (Exception e) {}
    }

    /**
     * Sends a local "cal_paging" broadcast with the page id under "cal_message". tapSettings sends
     * "settings" this way and then finishes.
     */
    protected void sendPagingBroadcast(String pageId) {
        try {
            Intent intent = new Intent("cal_paging");
            intent.putExtra("cal_message", pageId);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        } catch (Exception e) { }
    }

    /**
     * Uses the z_yearly layout and appends the received prices to the button captions defined in
     * that layout.
     */
    protected void showPriceDialog(String yearsPrice, String yearPrice) {
        try {
            Dialog priceDialog = new Dialog(this);
            priceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            int bgColor = ContextCompat.getColor(this, R.color.dialog_background);
            priceDialog.getWindow().setBackgroundDrawable(new ColorDrawable(bgColor));
            priceDialog.setContentView(R.layout.z_yearly);

            Button threeMonthsButton = priceDialog.findViewById(R.id.button_price_years);
            String captionThreeMo = (String) threeMonthsButton.getText();

            Button oneYearButton = priceDialog.findViewById(R.id.button_price_year);
            String captionOneYear = (String) oneYearButton.getText();

            // Long captions put the price on a new line
            String defThreeMo = captionThreeMo.length() > 19 ? "\n" : "  ";
            String defOneYear = captionOneYear.length() > 19 ? "\n" : "  ";

            // A 6-character caption gives the caption, two spaces and the price on one line. A
            // 20-character caption gives the price on a second line.
            String threeWithPrice = captionThreeMo + defThreeMo + yearsPrice;
            String oneYearWithPrice = captionOneYear + defOneYear + yearPrice;

            threeMonthsButton.setText(threeWithPrice);
            oneYearButton.setText(oneYearWithPrice);

            threeMonthsButton.setOnClickListener(v -> startFlowStepThreeFromDialog(priceDialog, v));
            oneYearButton.setOnClickListener(v -> startFlowStepTwoFromDialog(priceDialog, v));

            String pkgName = AppUtils.getPackageNameOf(this);
            // In the package named here, the button_price_year option is removed, leaving only
            // purchase flow 3.
            if ("com.lanretia.ovulationfree".equals(pkgName)) {
                oneYearButton.setVisibility(View.GONE);
            }

            priceDialog.show();
        } catch (Exception e) { }
    }

    // ===== Override lifecycle methods =====
    @Override
    public void finish() {
        // The receivers are removed before the activity finishes. The back button, calendar, chat
        // and settings taps all end here.
        try {
            unregisterShopReceivers();
        } catch (Exception e) { }
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs outside the try, so the activity is still created if any setup step
        // fails.
        super.onCreate(savedInstanceState);
        try {
            // Fullscreen mode and the theme are applied before the layout is set.
            AppUtils.setFullscreen(this);
            AppUtils.setThemeById(AppSettings.themeIndex, this);

            setContentView(R.layout.activity_info);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            setupMainMenu();
            setupTopButtons();

            // Back presses go through finish, so receivers are unregistered on that path too.
            getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    finish();
                }
            });

            // This runs after the menus are built, so a launch_shop request opens the shop over a
            // finished screen.
            handleLaunchIntent();
        } catch (Exception e) { }
    }

    @Override
    public void onDestroy() {
        // A second unregister point for destruction that does not pass through finish.
        unregisterShopReceivers();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        try {
            // An interstitial is shown when SessionGate.isDue returns true. A "payexpired"
            // preference of "1" then shows the expiry dialog, which clears the flag.
            // super.onResume runs after the try, whatever happens inside it.
            if (SessionGate.isDue()) {
                showAdAction(2);
            }

            String paymentExpired = AppUtils.getPreference("payexpired");
            if ("1".equals(paymentExpired)) {
                showPaymentExpiredDialog();
            }
        } catch (Exception e) {}
        super.onResume();
    }

    // ===== Click listeners =====

    public void tapApps(View v) {
        try {
            // Opens the app catalog inside ChildView. The query carries project id 1 and the
            // numeric language id, not the language code.
            int langId = AppUtils.getLanguageId();
            int projectId = 1;
            String url = "https://appcatalog.example/apps/index.php?pid=" + projectId + "&lang=" + langId;
            openWebPage(url);
        } catch (Exception e) { }
    }

    public void tapBlog(View v) {
        openBlog();
    }

    /**
     * Only finishes this screen, returning to the activity below it in the back stack.
     */
    public void tapCalendar(View v) {
        try {
            InfoActivity.this.finish();
        } catch (Exception e) { }
    }

    public void tapChat(View v) {
        try {
            // Chat is started before finish, so the chat screen comes up while this one closes.
            openChat();
            InfoActivity.this.finish();
        } catch (Exception e) { }
    }

    /**
     * Opens AccountActivity without the custom animation.
     */
    public void tapCloud(View v) {
        try {
            Intent intent = new Intent(this, AccountActivity.class);
            startActivity(intent);
        } catch (Exception e) { }
    }

    public void tapContact(View v) {
        try {
            // The mail body has the form "id:<android id> version:<sdk> model:<device>". It is
            // passed to AppUtils.createEmailIntent together with a fixed recipient and the app
            // version name.
            String androidId = AppUtils.getAndroidId(this);
            String deviceName = AppUtils.getDeviceName();
            String infoBody = "id:" + androidId + " version:" + AppUtils.getSdkVersion() + " model:" + deviceName;
            String emailTo = "android@cyclehelper.example";

            Intent intentEmail = AppUtils.createEmailIntent(emailTo, AppUtils.getVersionName(), infoBody);
            startActivityWithAnimation(intentEmail);
        } catch (Exception e) { }
    }

    public void tapCycle(View v) {
        openCycles();
    }

    public void tapDemo(View v) {
        try {
            // The tap only starts the request. The list opens later if the fetch succeeds;
            // otherwise a load-error toast appears.
            int langId = AppUtils.getLanguageId();
            String url = "https://cyclehelper.example/videolist.php?lang=" + langId;
            // The fetched body is passed on to AppUtils.openVideo through openVideoList.
            fetchRemoteContent(url, 0);
        } catch (Exception e) { }
    }

    /**
     * The fixed page is loaded in ChildView like other web rows.
     */
    public void tapFacebook(View v) {
        try {
            String url = "https://touch.facebook.com/pages/SampleApp/10000000001";
            openWebPage(url);
        } catch (Exception e) { }
    }

    public void tapFaq(View v) {
        openFaq(null, null);
    }

    public void tapFriends(View v) {
        try {
            // The site address is shared as plain text through AppUtils.shareText.
            String message = "https://cyclehelper.example";
            AppUtils.shareText(this, message);
        } catch (Exception e) { }
    }

    public void tapGame(View v) {
        // Opens Ladyquiz with the language code and without the custom animation.
        try {
            String lang = AppUtils.getLanguageCode();
            Intent intent = new Intent(this, Ladyquiz.class);
            intent.putExtra("lang", lang);
            startActivity(intent);
        } catch (Exception e) { }
    }

    public void tapHelp(View v) {}

    public void tapHistory(View v) {
        // With a width of 1080 and a height of 1920, xpos is 540 and ypos is 1880. That is the
        // horizontal middle, 40 above the bottom of the reported height; the cast truncates odd
        // halves, so 1081 gives 540.
        try {
            int screenWidth = AppUtils.getScreenWidth(this);
            int xPos = (int) (screenWidth * 0.5);
            int topOffset = -40;
            int screenHeight = AppUtils.getScreenHeight(this);
            int yPos = screenHeight + topOffset;

            Intent intent = new Intent(this, HistoryActivity.class);
            intent.putExtra("xpos", xPos);
            intent.putExtra("ypos", yPos);
            InfoActivity.this.startActivity(intent);
        } catch (Exception e) { }
    }

    public void tapLike(View v) {
        try {
            showLikeDialog();
        } catch (Exception e) { }
    }

    public void tapNews(View v) {
        try {
            // Each tap builds a new random bbs value, so the URL differs between taps. The built
            // parameter string is appended after it.
            String rnd = AppUtils.randomId();
            String paramsStr = AppUtils.buildParams();
            String url = "https://cyclehelper.example/news?bbs=" + rnd + paramsStr;
            openWebPage(url);
        } catch (Exception e) { }
    }

    public void tapPrivacy(View v) {
        try {
            // The privacy URL carries a new random bbs value and the numeric language id.
            String rnd = AppUtils.randomId();
            int lang = AppUtils.getLanguageId();
            String url = "https://cyclehelper.example/privacy?bbs=" + rnd + "&lang=" + lang;
            openWebPage(url);
        } catch (Exception e) { }
    }

    public void tapRobo(View v) {
        // Robo is reachable from the menu only when the roboenabled preference is "1".
        try {
            Intent intent = new Intent(this, Robo.class);
            startActivity(intent);
        } catch (Exception e) { }
    }

    public void tapSettings(View v) {
        // The page request is broadcast before this screen finishes.
        try {
            String pageId = "settings";
            sendPagingBroadcast(pageId);
            InfoActivity.this.finish();
        } catch (Exception e) { }
    }

    public void tapShop(View v) {
        // The receivers are registered before the purchase screen opens, so the price, result and
        // error broadcasts that follow reach this activity.
        try {
            registerShopReceivers();
            ShopManager.openPurchaseScreen(false, this);
        } catch (Exception e) { }
    }

    public void tapSmart(View v) {
        // Opens Quiz with theme "0" and the language code, without the custom animation.
        try {
            String lang = AppUtils.getLanguageCode();
            Intent intent = new Intent(this, Quiz.class);
            intent.putExtra("theme", "0");
            intent.putExtra("lang", lang);
            startActivity(intent);
        } catch (Exception e) { }
    }

    public void tapStats(View v) {
        // While Stats.isActive is true, this activity's shop receivers show no dialogs.
        try {
            Intent intent = new Intent(this, Stats.class);
            startActivity(intent);
        } catch (Exception e) { }
    }

    public void tapVideos(View v) {
        // Opens the education page in ChildView with a new random bbs value followed by the built
        // parameter string.
        try {
            String paramsStr = AppUtils.buildParams();
            String rnd = AppUtils.randomId();
            String url = "https://cyclehelper.example/edu?bbs=" + rnd + paramsStr;
            openWebPage(url);
        } catch (Exception e) { }
    }
}
