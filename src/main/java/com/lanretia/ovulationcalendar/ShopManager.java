/*
 * Runs the app's server check-in and purchase bookkeeping through static state and AppUtils
 * preferences. sendAppStartPing opens a session and fires an asynchronous OkHttp request tagged 0,
 * and sendPurchaseVerification fires one tagged 35. dispatchResponse routes each successful reply
 * by that tag to handleServerResponse or handleTokenConsumed, on OkHttp's worker thread.
 * handleServerResponse rewrites payment and feature preferences, starts account sync and ends in
 * openPurchaseScreen, which either starts billing or reuses the prices that applyProductPrices
 * caches. parsePurchaseResponse records a purchase and may start verification. Results reach
 * screens as LocalBroadcastManager intents, and most methods catch and drop their own exceptions.
 */
package com.lanretia.ovulationcalendar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.IOException;
import java.util.regex.Pattern;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class ShopManager {

    /**
     * Activity whose resources and context applyProductPrices uses. It is set by
     * openPurchaseScreen and set back to null only after applyProductPrices gets through its
     * parsing, not on its early error returns.
     */
    static Activity currentActivity;
    /**
     * Launch count as of the latest startNewSession: the stored lanretia_session value plus one,
     * or 0 if reading the stored count threw.
     */
    static int sessionCount;

    /**
     * Cached store prices by product. startNewSession clears them to null and applyProductPrices
     * fills them, with "" where a product was absent from the store reply; a blank proPrice is
     * what makes openPurchaseScreen ask billing again.
     */
    private static String ovulationProPrice;
    private static String proPrice;
    private static String proYears;

    /**
     * Cache of isPinSet, stored by handleServerResponse. Because isPinSet returns true at once
     * when this is true, it stays true for the life of the process once set.
     */
    private static boolean pinSet;
    /**
     * Purchase token from the latest sendPurchaseVerification. It is held until a reply of exactly
     * "1" lets handleTokenConsumed pass it to BillingManager.consumeIfNeeded and clear it.
     */
    private static String pendingPurchaseToken;

    /**
     * Epoch seconds at the latest startNewSession; elapsedSessionSeconds measures from this base.
     */
    private static long sessionStartSeconds;

    /**
     * Tells in-app receivers of "shop_purchased" which pay code was just recorded;
     * LocalBroadcastManager delivers only inside this process. If ActivityHolder gives no usable
     * context, the exception is swallowed and nothing is sent.
     */
    protected static void broadcastPurchased(int productCode) {

        try {
            Context context = ActivityHolder.getInstance().getContext();
            Intent intent = new Intent("shop_purchased");
            intent.putExtra("product_code", productCode);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

        } catch (Exception e) {}
    }

    /**
     * Error codes sent from this class are 1 for a server-supplied message, which may be empty,
     * and 2 for a generic failure with an empty message.
     */
    protected static void broadcastPurchaseError(int errorCode, String errorMsg) {

        try {
            Context context = ActivityHolder.getInstance().getContext();
            Intent intent = new Intent("shop_purchased_error");
            intent.putExtra("shop_fail_code", errorCode);
            intent.putExtra("shop_fail_msg", errorMsg);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        } catch (Exception e) {}
    }

    /**
     * Mind the key names: as applyProductPrices and openPurchaseScreen pass them, price_years
     * carries the com_lanretia_pro4 price and price_year the com_lanretia_pro price. The given
     * activity serves as the context instead of ActivityHolder.
     */
    protected static void broadcastPrices(String proYears, String proPrice, Activity activity) {

        try {
            Intent intent = new Intent("shop_prices");
            intent.putExtra("price_years", proYears);
            intent.putExtra("price_year", proPrice);
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        } catch (Exception e) {}
    }

    /**
     * Handler for a failed app-start request. It does nothing, so a failed ping leaves all
     * preferences and cached state as they were.
     */
    protected static void emptyCallback() {}

    protected static long elapsedSessionSeconds() {

        long elapsedSeconds = 0;

        try {

            // Truncates to whole seconds: a start of 1000 and a clock of 1065500 ms give 1065 -
            // 1000 = 65.
            elapsedSeconds = (System.currentTimeMillis() / 1000) - sessionStartSeconds;

        } catch (Exception e) {}

        return elapsedSeconds;
    }

    /**
     * Returns stored session time in seconds, folding in any legacy millisecond total once. Any
     * unparsable value stops the work and returns what was summed before it.
     */
    protected static long loadTotalSession() {

        long totalSession = 0;

        try {

            String otsString = AppUtils.getPreference("total_session");
            if (!AppUtils.isBlank(otsString)) totalSession = Long.parseLong(otsString);

            // legacy total is stored in milliseconds
            otsString = AppUtils.getPreference("lanretia_total_session");
            if (!AppUtils.isBlank(otsString)) {
                // Legacy milliseconds become seconds and are added: total "120" and legacy "45900"
                // give 120 + 45 = 165. That sum is written back under total_session as the legacy
                // key is removed, so the fold-in runs only once.
                totalSession += (Long.parseLong(otsString) / 1000);
                AppUtils.removePreference("lanretia_total_session");
                AppUtils.putPreference("total_session", String.valueOf(totalSession));
            }

        } catch (Exception e) {}

        return totalSession;
    }

    /**
     * Returns "" unless both email and pin are non-blank. Otherwise the string starts with "&",
     * ready to append to a URL that already has parameters; email and pin are URL-encoded, and
     * didpay is sent as stored, or "false" when blank.
     */
    protected static String buildAccountQuery() {
        String qAccount = "";

        try {
            String emailString = AppUtils.getPreference("email");
            String pinCodeString = AppUtils.getPreference("pin");
            String didPayString = AppUtils.getPreference("didpay");
            if (AppUtils.isBlank(didPayString)) didPayString = "false";
            if (!AppUtils.isBlank(pinCodeString) && !AppUtils.isBlank(emailString))
                qAccount = "&eem=" + Uri.encode(emailString) +
                        "&cod=" + Uri.encode(pinCodeString) +
                        "&prover=" + didPayString;

        } catch (Exception e) { }

        return qAccount;
    }

    /**
     * Closes the body first, then the response; a null response or a close failure is swallowed.
     */
    protected static void closeResponse(Response response) {
        try {
            if (response.body() != null) response.body().close();
            response.close();
        } catch (Exception e) {}
    }

    /**
     * Fires an asynchronous GET and returns at once. status is the tag that dispatchResponse and
     * handleRequestFailure use to route the outcome: 0 for the app-start ping, 35 for purchase
     * verification. If OkHttp rejects the URL, it throws here and the exception is dropped, so
     * neither callback runs.
     */
    protected static void sendRequest(String strUrl, int status) {

        try {

            Request request = new Request.Builder().url(strUrl).build();
            // Makes a fresh client for each request; both callbacks below run on an OkHttp worker
            // thread, not the main thread.
            OkHttpClient client = new OkHttpClient();
            client.newCall(request).enqueue(new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {

                    e.printStackTrace();
                    handleRequestFailure(status);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    // Treats non-2xx replies as failures: the response is closed and the body is
                    // never read.
                    if (!response.isSuccessful()) {
                        closeResponse(response);
                        handleRequestFailure(status);
                        return;
                    }

                    ResponseBody responseBody = response.body();
                    // string() reads the whole body into memory before dispatch; the response is
                    // closed only after the handler returns.
                    String strResponse = responseBody.string();

                    dispatchResponse(status, strResponse);
                    closeResponse(response);
                }
            });

        } catch (Exception e) {}
    }

    protected static void broadcastGenericError() { try { broadcastPurchaseError(2, ""); } catch (Exception e) {} }

    protected static void broadcastErrorMessage(String errMessage) { try { broadcastPurchaseError(1, errMessage); } catch (Exception e) {} }

    /**
     * Reads a purchase reply of "<:>"-separated fields: product code, pay code, message, available
     * value, consume token and verification code.
     */
    protected static void parsePurchaseResponse(String response) {

        try {

            // String.split drops trailing empty strings, so "7<:>103<:>ok<:><:><:>" yields only
            // three parts and takes the short-reply branch below. An empty reply yields one part
            // and returns silently.
            String[] holders = response.split("<:>");
            // the error reply "-1<:>n" is shorter than a purchase reply
            if (holders.length <= 4) {
                if ("-1".equals(holders[0])) broadcastErrorMessage("");
                return;
            }
            String productCode = holders[0];
            String privateCode = holders[1];

            int productCodeInt = -1;
            try { productCodeInt = Integer.parseInt(productCode); } catch (Exception e) {}

            // An unparsable pay code stays 0, so it is handled below as a 365-day time-limited
            // purchase.
            int payCode = 0;
            try { payCode = Integer.parseInt(privateCode); } catch (Exception e) {}

            int verificationCode = 0;
            // A five-part reply passes the length check but has no index 5. The exception is
            // caught here and leaves verificationCode at 0, so no verification request is sent.
            try { verificationCode = Integer.parseInt(holders[5]); } catch (Exception e) {}

            String errorDescription = holders[2];
            String availableString = holders[3];
            String consumeToken = holders[4];

            // An unparsable product code also lands here as -1, and the message field becomes the
            // error text.
            if (productCodeInt <= -1) {

                broadcastErrorMessage(errorDescription);
                return;
            }

            // 101: lifetime purchase, 100: ads removal, anything else: time-limited purchase
            if (payCode == 101) {

                // Code 101 only sets didpay and returns before the shop_purchased broadcast and
                // any verification request; code 100 below does the same with ads_removed.
                AppUtils.putPreference("didpay", "1");
                return;
            }

            if (payCode == 100) {

                AppUtils.putPreference("ads_removed", "1");
                return;
            }

            int todayNum = OvulationCycleHelper.getToday(false);
            int dayLimit = 365;

            if (payCode == 103) {

                // Code 103 extends the window to 1460 days, four times the default 365.
                dayLimit = 1460;
            }

            // Gets the expiry day number by applying addDays to getToday(false) and the chosen
            // limit; it is stored under yearpaydate next to didyearpay.
            int paymentDate = OvulationCycleHelper.addDays(todayNum, dayLimit);

            AppUtils.putPreference("yearpaydate", String.valueOf(paymentDate));
            AppUtils.putPreference("didyearpay", "1");

            broadcastPurchased(payCode);

            // Verification receives the verification code as its state, the pay code as purchase
            // id, today's day number as date, the consume token, and the message field, which is
            // sent as paoid.
            if (verificationCode > 0) sendPurchaseVerification(verificationCode, payCode, todayNum, consumeToken, errorDescription);

        } catch (Exception e) {}
    }

    /**
     * Turns a store reply of alternating product ids and prices into the cached price fields. An
     * errorString of "1" stores the prices silently, suppressing both toasts and the price
     * broadcast.
     */
    protected static void applyProductPrices(String errorString, String storeString) {
        try {

            // Uses the activity set by openPurchaseScreen. If it is null, the toast paths throw
            // and are dropped, and broadcastPrices swallows its own failure.
            Activity activity = currentActivity;

            boolean errorOccured = "1".equals(errorString);

            if (AppUtils.isBlank(storeString)) {

                String strErrorMessage = activity.getResources().getString(StringIds.shopError);
                if (!errorOccured) Toast.makeText(activity, strErrorMessage, Toast.LENGTH_SHORT).show();
                return;
            }

            // product ids and prices alternate: product, price, product, price, ...
            String[] prices = storeString.split("<:>");
            // Reads only whole pairs, up to four: three parts give just pair A, and parts past the
            // eighth are ignored.
            if (prices.length < 2) {

                String strErrorMessage = activity.getResources().getString(StringIds.billingError);
                if (!errorOccured) Toast.makeText(activity, strErrorMessage, Toast.LENGTH_SHORT).show();
                return;
            }

            String productA = prices[0];
            String priceA = prices[1];
            String productB = "";
            String priceB = "";
            if (prices.length > 3) {

                productB = prices[2];
                priceB = prices[3];
            }

            String productC = "";
            String priceC = "";
            if (prices.length > 5) {

                productC = prices[4];
                priceC = prices[5];
            }

            String productD = "";
            String priceD = "";
            if (prices.length > 7) {

                productD = prices[6];
                priceD = prices[7];
            }

            String resOvulPricePro = "";
            String resPricePro = "";
            String resYears = "";

            // Each lookup takes the first pair whose id matches exactly, and an id missing from
            // the reply leaves its price "". Example:
            // "com_lanretia_pro<:>A<:>com_lanretia_pro4<:>B" sets proPrice to A, proYears to B and
            // ovulationProPrice to "".
            String productStringOvulProPrice = "com_lanretia_ovulationcalendar_pro";
            if (productStringOvulProPrice.equals(productA)) resOvulPricePro = priceA;
            else if (productStringOvulProPrice.equals(productB)) resOvulPricePro = priceB;
            else if (productStringOvulProPrice.equals(productC)) resOvulPricePro = priceC;
            else if (productStringOvulProPrice.equals(productD)) resOvulPricePro = priceD;

            String productStringProPrice = "com_lanretia_pro";
            if (productStringProPrice.equals(productA)) resPricePro = priceA;
            else if (productStringProPrice.equals(productB)) resPricePro = priceB;
            else if (productStringProPrice.equals(productC)) resPricePro = priceC;
            else if (productStringProPrice.equals(productD)) resPricePro = priceD;

            String productStringYears = "com_lanretia_pro4";
            if (productStringYears.equals(productA)) resYears = priceA;
            else if (productStringYears.equals(productB)) resYears = priceB;
            else if (productStringYears.equals(productC)) resYears = priceC;
            else if (productStringYears.equals(productD)) resYears = priceD;

            // Overwrites the cache even with "", so a missing com_lanretia_pro price makes the
            // next openPurchaseScreen start billing again.
            proPrice = resPricePro;
            ovulationProPrice = resOvulPricePro;
            proYears = resYears;

            if (!errorOccured) broadcastPrices(resYears, resPricePro, activity);

            currentActivity = null;

        } catch (Exception e) {}
    }

    protected static void checkYearPayDate() {

        try {

            String yearpayDate = AppUtils.getPreference("yearpaydate");
            if (yearpayDate == null) return;
            int yearpayDateInt = Integer.parseInt(yearpayDate);
            int todayInt = OvulationCycleHelper.getToday(false);

        } catch (Exception e) { }
    }

    /**
     * Prices come from the cache when proPrice is set, otherwise from BillingManager.initBilling,
     * which receives the delay flag. With verificationDelayed true and a cache present, nothing is
     * broadcast.
     */
    protected static void openPurchaseScreen(boolean verificationDelayed, Activity currentActivity) {

        try {

            // The parameter shadows the static field, so the class name is needed here. Without
            // it, the assignment would only change the parameter and applyProductPrices would see
            // the old activity.
            ShopManager.currentActivity = currentActivity;
            if (AppUtils.isBlank(proPrice)) BillingManager.initBilling(currentActivity, verificationDelayed);
            else { if (!verificationDelayed) broadcastPrices(proYears, proPrice, currentActivity); }

        } catch (Exception e) {}
    }

    protected static void scheduleBackupSync() {

        try {

           // Uploads local entries before syncing the account, in that order, five seconds later
           // on the main looper. It therefore runs on the main thread even when scheduled from an
           // OkHttp callback.
           Runnable runnable = new Runnable() {

               @Override
               public void run() {

                   CloudBackupSync.uploadLocalEntries(true);
                   CloudBackupSync.syncAccount();
               }
           };
           Handler handler = new Handler(Looper.getMainLooper());
           handler.postDelayed(runnable, 5000);

        } catch (Exception e) {}
    }

    protected static void flushSessionTime() {

        accumulateSessionTime();
    }

    protected static void markOnboarded() {

        try {

            AppUtils.putPreference("lady_onboarded", "1");

        } catch (Exception e) {}
    }

    /**
     * Returns "0" when no session id is stored; handleServerResponse treats that value as the
     * no-session state.
     */
    protected static String getSessionId() {

        String sessionIdString = "0";
        try {

            String sessionPreference = AppUtils.getPreference("sessionid");
            if (!AppUtils.isBlank(sessionPreference)) sessionIdString = sessionPreference;

        } catch (Exception e) {}

        return sessionIdString;
    }

    /**
     * Returns true straight from the pinSet cache when it is set, else whether the pin preference
     * is non-blank; an exception gives false.
     */
    protected static boolean isPinSet() {

        boolean pinIsSet = false;
        try {
            if (pinSet) return true;
            pinIsSet = !AppUtils.isBlank(AppUtils.getPreference("pin"));

        } catch (Exception e) {}

        return pinIsSet;
    }

    /**
     * Paid means didpay is "1" or "true", or didyearpay is exactly "1"; any other value, including
     * a missing one, gives false.
     */
    protected static boolean isPaidUser() {

        boolean isPaidUser = false;

        try {
            String didPay = AppUtils.getPreference("didpay");
            String didYearPay = AppUtils.getPreference("didyearpay");
            boolean didFullPay = "1".equals(didPay) || "true".equals(didPay);
            boolean didYearpay = "1".equals(didYearPay);
            if (didFullPay || didYearpay) isPaidUser = true;

        } catch (Exception e) {}

        return isPaidUser;
    }

    /**
     * Opens a session: clears cached prices so the next purchase screen queries billing again,
     * bumps the stored launch count and stamps the start time. A stored "4" writes and returns 5;
     * a missing or unparsable count counts as 0 and writes 1.
     */
    protected static int startNewSession() {

        // Reset before the try, so a failure while reading the stored count returns 0 rather than
        // an earlier count.
        sessionCount = 0;

        try {

            ovulationProPrice = null;
            proPrice = null;
            proYears = null;

            String previousSessionString = AppUtils.getPreference("lanretia_session");
            try { if (!AppUtils.isBlank(previousSessionString)) sessionCount = Integer.parseInt(previousSessionString); } catch (Exception e) {}
            AppUtils.putPreference("lanretia_session", String.valueOf(++sessionCount));

            sessionStartSeconds = System.currentTimeMillis() / 1000;

        } catch (Exception e) {}

        return sessionCount;
    }

    protected static void markPayExpired() {

        try {

            AppUtils.putPreference("payexpired", "1");

        } catch (Exception e) {}
    }

    /**
     * Runs startNewSession first, so the count and start time belong to this launch before the
     * ping goes out.
     */
    protected static void sendAppStartPing() {

        try {

            startNewSession();

            String qAccount = buildAccountQuery();
            long maxMem = AppUtils.getMaxMemory();
            long freeMem = AppUtils.getFreeMemory();
            long nhFree = AppSettings.getNativeHeapFree();
            String qParams = AppUtils.buildParams();
            String qDeviceName = "&dname=" + Uri.encode(AppUtils.getDeviceName());
            String qOs = "&os=" + Uri.encode(AppUtils.getSdkVersion());
            String qAppVersion = AppUtils.getAppVersionParams();
            // Sends memory as three comma-separated numbers: max, free, then native heap free.
            String qMem = "&mem=" + maxMem + "," + freeMem + "," + nhFree;
            String strUrl = "https://app-service.example/acc/app.php?ac=0&pid=1" + qAppVersion + qAccount + qParams + qOs + qDeviceName + qMem;

            // Tag 0 routes a successful reply to handleServerResponse and a failure to the no-op
            // handler.
            sendRequest(strUrl, 0);

        } catch (Exception e) {}
    }

    /**
     * Applies the app-start reply in order: payment state, update notice, setup preferences,
     * session id and sync, feature preferences, then a quiet price refresh.
     */
    protected static void handleServerResponse(String response) {

        try {

            if (AppUtils.isEmptyOrZero(response)) return;

            // Pattern.quote makes the separator literal, and limit -1 keeps trailing empty fields,
            // so blank values still count toward the thirteen required.
            String[] holders = response.split(Pattern.quote(OvulationCycleHelper.separator), -1);
            if (holders.length < 13) return;

            // Field layout: 0 internal version, 1 calendar message, 2 pay flag, 3 and 4 setup
            // values, 5 app version, 6 session id, 7 device id, 8 manual flag, 9 pin, 11 robot
            // flag, 12 gender flag, and optional 13, which defaults to "1" when absent.
            String internalVersionString = holders[0];
            String calendarEvent = holders[1];
            String payString = holders[2];

            String setupQuiz = holders[3];
            String setupBlog = holders[4];

            String appVersionString = holders[5];
            String sessionIdString = holders[6];
            String deviceIdString = holders[7];
            String proditString = holders[8];
            String pinString = holders[9];

            String robotString = holders[11];
            String genderString = holders[12];
            String cronString = "1";

            if (holders.length > 13) {

                cronString = holders[13];
            }

            int appVersionCodeInt = AppUtils.getBuildNumber();
            pinSet = isPinSet();
            boolean newSession = false;
            boolean expiredPayment = false;

            // With a pin, the server's pay flag overrides both local flags; without one, only the
            // local year-pay date is consulted.
            if (pinSet) {

                if ("1".equals(payString) || "true".equals(payString)) {

                    AppUtils.putPreference("didpay", "1");
                    AppUtils.putPreference("didyearpay", "1");
                } else {

                    // Must be read before the overwrite below: only a user whose didyearpay was
                    // "1" gets payexpired when the server reports unpaid.
                    expiredPayment = "1".equals(AppUtils.getPreference("didyearpay"));
                    AppUtils.putPreference("didpay", "0");
                    AppUtils.putPreference("didyearpay", "0");

                    if (expiredPayment) markPayExpired();
                }
            } else {

                checkYearPayDate();
            }

            int httpInternalVersionInt = 0;

            try {httpInternalVersionInt = Integer.parseInt(internalVersionString);} catch (Exception e) {}
            // Build 40 with a server value of "42" broadcasts the calendar message. An unparsable
            // value becomes 0 and never triggers it, and neither does a build number of 0.
            if (appVersionCodeInt > 0 && appVersionCodeInt < httpInternalVersionInt) {
                broadcastCalendarEvent(calendarEvent);
            }

            AppUtils.putPreference("setup_quiz", setupQuiz);
            AppUtils.putPreference("setup_blog", setupBlog);

            int appVersionInt = 0;
            try {appVersionInt = Integer.parseInt(appVersionString);} catch (Exception e) {}
            // True when the server app version parses above 0 and TimeSync.syncStatus returns
            // exactly 0 for it.
            boolean syncCheck = appVersionInt > 0 && !(TimeSync.syncStatus(appVersionInt) != 0);

            // The stored id must be read before the new one is written below. A stored "0" and a
            // non-"0" reply mark this as the first session, which gets the delayed backup sync
            // instead of an immediate one.
            boolean sessionCheck = "0".equals(getSessionId()) && !"0".equals(sessionIdString);

            if (sessionCheck) newSession = true;
            AppUtils.putPreference("sessionid", sessionIdString);

            Activity activity = ActivityHolder.getInstance().getActivity();

            if (newSession) {

                scheduleBackupSync();
            } else {

                if (syncCheck && pinSet) {

                    // Runs on the OkHttp thread here, unlike the main-thread sync scheduled above.
                    CloudBackupSync.syncAccount();
                } else if (pinSet) {

                    // Nothing to import: ends the busy state AccountActivity keeps until this event.
                    CloudBackupSync.broadcastAccountEvent(0, 0);
                }
            }

            AppUtils.putPreference("manualenabled", proditString);
            AppUtils.putPreference("roboenabled", robotString);
            AppUtils.putPreference("genderenabled", genderString);
            AppUtils.putPreference("statsenabled", cronString);

           // Passes true so cached prices are not broadcast again; without cached prices, billing
           // is started with the delay flag and the activity ActivityHolder gave above.
           openPurchaseScreen(true, activity);

        } catch (Exception e) {}

    }

    /**
     * Onboarded once lady_onboarded is non-blank. Before that, the result is true only from the
     * second launch counted by startNewSession, and the flag is then set so later calls skip the
     * count. First launch (count 1) gives false, the second (count 2) true; an exception also
     * gives true.
     */
    protected static boolean isOnboarded() {

        try {
            String onboarded = AppUtils.getPreference("lady_onboarded");
            String sessionCountRead = AppUtils.getPreference("lanretia_session");
            int sessionCountInt = 0;
            try { if (!AppUtils.isBlank(sessionCountRead)) sessionCountInt = Integer.parseInt(sessionCountRead); } catch (Exception e) {}
            if (AppUtils.isBlank(onboarded)) {
                if (sessionCountInt > 1) markOnboarded(); else return false;
            }
        } catch (Exception e) {}
        return true;
    }

    /**
     * Asks the server, with action 35, to check a purchase, and keeps the token for
     * handleTokenConsumed.
     */
    protected static void sendPurchaseVerification(int verifyState, int purchaseId, int purchaseDate, String verificationToken, String acceptString) {

        try {

            String sAccount = buildAccountQuery();
            String sPurchaseParams = AppUtils.buildParams();
            String sQuantity = "&paqua=" + verifyState;
            String sProdCode = "&paoid=" + Uri.encode(acceptString);
            String sSessionQuery = "&sid=" + getSessionId();
            String sPurchaseidQuery = "&pacode=" + purchaseId;
            String sPurchaseDate = "&padate=" + purchaseDate;
            String sPaToken = "&patok=" + Uri.encode(verificationToken);
            String pInfoUrl = "https://app-service.example/acc/app.php?ac=35&pid=1" + sAccount + sQuantity + sPurchaseidQuery + sProdCode + sPurchaseDate + sPaToken + sPurchaseParams + sSessionQuery;
            sendRequest(pInfoUrl, 35);

            pendingPurchaseToken = verificationToken;

        } catch (Exception e) {}
    }

    protected static void handleTokenConsumed(String response) {

        try {

            // Only a reply of exactly "1" consumes the purchase; any other reply leaves the token
            // stored.
            if ("1".equals(response)) {

                BillingManager.consumeIfNeeded(pendingPurchaseToken);
                pendingPurchaseToken = null;
            }

        } catch (Exception e) {}
    }

    /**
     * Only status 0 reaches a handler, and that handler is a no-op. A failed verification request
     * (35) leaves pendingPurchaseToken in place.
     */
    protected static void handleRequestFailure(int status) {

        if (status == 0) {
            try {
                emptyCallback();
            } catch (Exception e) {}
        }
    }

    /**
     * Ignores unknown status tags.
     */
    protected static void dispatchResponse(int status, String response) {
        try {
            if (status == 0) {
                handleServerResponse(response);
            } else if (status == 35) {
                handleTokenConsumed(response);
            }
        } catch (Exception e) {}
    }

    /**
     * Adds this session's elapsed seconds to total_session: a stored "300" with 65 elapsed writes
     * "365". A missing total counts as 0, while a non-numeric one throws and nothing is written.
     */
    protected static void accumulateSessionTime() {
        try {
            long sessionDuration = elapsedSessionSeconds();
            String currentTotal = AppUtils.getPreference("total_session");
            long currentTotalLong = 0;
            if (currentTotal != null) currentTotalLong = Long.parseLong(currentTotal);
            AppUtils.putPreference("total_session", String.valueOf(currentTotalLong + sessionDuration));

        } catch (Exception e) {}
    }

    /**
     * Broadcasts "cal_event" with the server's message. Only handleServerResponse sends it, when
     * the server's internal version is newer than this build.
     */
    protected static void broadcastCalendarEvent(String strMessage) {

        try {

            Context context = ActivityHolder.getInstance().getContext();
            Intent intent = new Intent("cal_event");
            intent.putExtra("cal_message", strMessage);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

        } catch (Exception e) {}
    }
}
