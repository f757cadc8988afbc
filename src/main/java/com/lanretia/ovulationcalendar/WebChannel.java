/*
 * Exposes native actions to the page in a WebView. The page calls the annotated methods to open
 * other screens, read and write key/value storage, query device and network state, start
 * purchases, share text and manage a repeating alarm. Screen openers build an Intent, fill in
 * defaults for null arguments and go through startWithTransition. Storage reads flatten records
 * into key=value pairs joined by the pair separator. Native code answers the page through
 * evaluateJs, which posts an ajbCallback call onto the UI thread. Most bridge methods catch their
 * own exceptions, so a failure returns a default value or does nothing.
 */
package com.lanretia.ovulationcalendar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lanretia.ladychat.ChatActivity;

import java.util.regex.Pattern;

import org.json.JSONArray;

/**
 * Bridge object exposed to WebView JavaScript.
 * @JavascriptInterface methods are called from HTML/JS to perform native actions:
 * - WhatsApp sharing
 * - Preference storage
 * - Child activities (Faq, Blog, etc.)
 * - Alarm/notification management
 * - Network and device info
 */

public class WebChannel {

    protected Activity activity;
    protected WebView webView;
    protected SharedPreferences prefs;
    /**
     * Launch strings given to the constructor and handed back unchanged to the page by
     * getAppLaunch and getInternLaunch.
     */
    protected String appLaunch, internLaunch;
    /**
     * Set to true once showPicker has tried to start a picker; nothing in this class sets it back
     * to false.
     */
    protected boolean pickerOpen;

    /**
     * Time in milliseconds of the last whatsApp launch attempt, stamped just before the activity
     * starts; it is 0 until the first attempt.
     */
    protected long _prevWACall;

    protected final long pollIntervalMs = 60000;
    /**
     * Used both as the delay before the first message alarm and as its repeat interval: 43,200,000
     * ms is 12 hours.
     */
    protected final long repeatIntervalMs = 43200000; // 12 * 60 * 60 * 1000

    protected Adsmedia adsMedia;

    /**
     * Markers for the page protocol. evaluateJs wraps calls as ajbCallback('method','param'),
     * storage results use key=value pairs joined by |, and getPeriodHistory splits its input on
     * <:>.
     */
    protected static String
          callbackPrefix = "javascript:ajbCallback('"
        , callbackSeparator = "','"
        , callbackSuffix = "')"
        , pairSeparator = "|"
        , recordSeparator = "<:>"
        , keyValueSeparator = "="
        , initEvent = "webinit"
        , readyEvent = "webready"
        , pauseAction = "a_pause"
        , resumeAction = "a_resume"
        , saveDayAction = "a_save_day"
        , deleteDayAction = "a_delete_day"
        , backupRestoreAction = "a_backup_restore"
        , recomputeAction = "a_recompute"
    ;

    /**
     * Counts applyPairs calls on this instance; the second call switches storage to SQLite mode.
     */
    protected int _batchCount = 0;

    // Overrides
    protected void onInit(){
    }

    /**
     * Opens the private lady_prefs file, which getPermanent and the bulk preference read use.
     * onInit runs last, so a subclass override can rely on every field being set.
     */
    WebChannel(Activity activity, WebView webView, String appLaunch, String internLaunch){
        this.activity = activity;
        this.webView = webView;
        this.appLaunch = appLaunch;
        this.internLaunch = internLaunch;
        pickerOpen = false;
        _prevWACall = 0;
        prefs = activity.getSharedPreferences("lady_prefs", Context.MODE_PRIVATE);
        adsMedia = null;
        onInit();
    }

    /**
     * bit must parse as an int; otherwise the exception is swallowed and nothing is queued.
     */
    @JavascriptInterface
    public void addPendingBackup(String param, String bit){
        try {
            CloudBackupSync.queuePendingBackup(param, Integer.parseInt(bit));
        }
        catch(Exception ex){
        }
    }

    /**
     * btnId must be an integer. If purchases are not ready yet, the billing error is broadcast for
     * that button instead of starting a purchase.
     */
    @JavascriptInterface
    public void billingBuy(String btnId){
        try {
            final int btnIndex = Integer.parseInt(btnId);
            if (BillingManager.purchasesReady) {
                BillingManager.startPurchase(btnIndex, this.activity);
            }
            else {
                BillingManager.broadcastBillingError(btnIndex);
            }
        }
        catch(Exception ex){
        }
    }

    /**
     * Re-arms the repeating message alarm from the current time on every call.
     */
    @JavascriptInterface
    public void checkMessages(){
        try {
            scheduleMessages();
        }
        catch (final Exception ex){
        }
    }

    @JavascriptInterface
    public void childBrowser(String url){
        try {
            Intent intent = new Intent(activity, ChildView.class);
            intent.putExtra("url", url);
            startWithTransition(intent);
        }
        catch (Exception ex){
        }
    }

    /**
     * Nothing opens without client data. Other null arguments become defaults: theme 0, empty
     * language, mode 0. mode is passed under the extra key preg and client under data.
     */
    @JavascriptInterface
    public void cycleView(String theme, String lang, String mode, String client) {
        if (client == null){
            return;
        }
        try {
            if (theme == null){
                theme = "0";
            }
            if (lang == null){
                lang = "";
            }
            if (mode == null){
                mode = "0";
            }
            Intent intent = new Intent(activity, CyclesActivity.class);
            intent.putExtra("theme", theme);
            intent.putExtra("lang", lang);
            intent.putExtra("preg", mode);
            intent.putExtra("data", client);
            startWithTransition(intent);
        }
        catch (Exception ex){
        }
    }

    /**
     * Like the other two device getters, this returns an empty string if the helper throws.
     */
    @JavascriptInterface
    public String deviceMobid(){
        try {
            return AppUtils.getDeviceId();
        }
        catch(Exception ex){
        }
        return "";
    }

    @JavascriptInterface
    public String deviceModel(){
        try {
            return AppUtils.getDeviceName();
        }
        catch(Exception ex){
        }
        return "";
    }

    @JavascriptInterface
    public String deviceVersion(){
        try {
            return AppUtils.getSdkVersion();
        }
        catch(Exception ex){
        }
        return "";
    }

    /**
     * Null arguments get defaults: theme 0, empty language and blog number 0.
     */
    @JavascriptInterface
    public void doBlog(String theme, String lang, String blogNum){
        try {
            if (lang == null){
                lang = "";
            }
            if (blogNum == null){
                blogNum = "0";
            }
            Intent intent = new Intent(activity, Blog.class);
            intent.putExtra("theme", theme != null ? theme : "0");
            intent.putExtra("lang", lang);
            intent.putExtra("blog_num", blogNum);
            startWithTransition(intent);
        }
        catch(Exception ex){
        }
    }

    /**
     * Null arguments become defaults: sound 0, theme 0, pro 0, empty language, allowPost 1 and
     * empty eparam. appVersion is passed as is and may be null.
     */
    @JavascriptInterface
    public void doChat(String eparam, String sound, String theme, String appVersion, String lang, String pro,
                       String allowPost){
        try {
            if (sound == null){
                sound = "0";
            }
            if (theme == null){
                theme = "0";
            }
            if (pro == null){
                pro = "0";
            }
            if (lang == null){
                lang = "";
            }
            if (allowPost == null){
                allowPost = "1";
            }
            Intent intent = new Intent(activity, ChatActivity.class);
            intent.putExtra("eparam", eparam != null ? eparam : "");
            intent.putExtra("sound", sound);
            intent.putExtra("theme", theme);
            intent.putExtra("appversion", appVersion);
            intent.putExtra("lang", lang);
            intent.putExtra("pro", pro);
            intent.putExtra("allowpost", allowPost);
            startWithTransition(intent);
        }
        catch(Exception ex){
        }
    }

    /**
     * A null theme becomes 0 and a null language becomes empty, the same as in doQuiz and doRobo.
     */
    @JavascriptInterface
    public void doFaq(String theme, String lang){
        try {
            if (lang == null){
                lang = "";
            }
            Intent intent = new Intent(activity, Faq.class);
            intent.putExtra("theme", theme != null ? theme : "0");
            intent.putExtra("lang", lang);
            startWithTransition(intent);
        }
        catch(Exception ex){
        }
    }

    /**
     * Passes only the language; this screen gets no theme extra.
     */
    @JavascriptInterface
    public void doLadyquiz(String lang){
        try {
            if (lang == null){
                lang = "";
            }
            Intent intent = new Intent(activity, Ladyquiz.class);
            intent.putExtra("lang", lang);
            startWithTransition(intent);
        }
        catch(Exception ex){
        }
    }

    /**
     * theme is passed unchanged, unlike the other screen openers, which replace a null theme with
     * 0.
     */
    @JavascriptInterface
    public void doNotifications(String theme){
        try {
            Intent intent = new Intent(activity, NotifActivity.class);
            intent.putExtra("theme", theme);
            startWithTransition(intent);
        }
        catch(Exception ex){
        }
    }

    @JavascriptInterface
    public void doPhoneLogin(String redirect){
    }

    @JavascriptInterface
    public void doQuiz(String theme, String lang){
        try {
            if (lang == null){
                lang = "";
            }
            Intent intent = new Intent(activity, Quiz.class);
            intent.putExtra("theme", theme != null ? theme : "0");
            intent.putExtra("lang", lang);
            startWithTransition(intent);
        }
        catch(Exception ex){
        }
    }

    @JavascriptInterface
    public void doRobo(String theme, String lang){
        try {
            if (lang == null){
                lang = "";
            }
            Intent intent = new Intent(activity, Robo.class);
            intent.putExtra("theme", theme != null ? theme : "0");
            intent.putExtra("lang", lang);
            startWithTransition(intent);
        }
        catch(Exception ex){
        }
    }

    /**
     * Hands the link text to the shared text-share helper; any error is swallowed.
     */
    @JavascriptInterface
    public void doShare(String link){
        try {
            AppUtils.shareText(this.activity, link);
        }
        catch(Exception ex){
        }
    }


    /**
     * Finishes the hosting activity, which also ends the page it shows.
     */
    @JavascriptInterface
    public void exitApp(){
        try {
            activity.finish();
        }
        catch(final Exception ex){
        }
    }

    @JavascriptInterface
    public String getAppLaunch(){
        return appLaunch;
    }

    /**
     * Queries the day store, with the flag set when returnAll is "1", and joins each row's key and
     * value as key=value with | between pairs. For example, rows (a,1) and (b,2) give a=1|b=2 once
     * the trailing separator is trimmed. Unless Stats is active, the same string also feeds the
     * cycle helper. On failure, whatever was built so far is returned.
     */
    @JavascriptInterface
    public String getBulkSql(String returnAll){
        StringBuilder recs = new StringBuilder("");
        try {
            JSONArray main = DayDataStore.queryRecent(20000, "1".equals(returnAll));
            int count = 0;
            for(int i = 0; i < main.length(); i++){
                JSONArray row = main.getJSONArray(i);
                String key = row.getString(0);
                String value = row.getString(1);
                recs.append(key + keyValueSeparator + value);
                recs.append(pairSeparator);
                count++;
            }
            // The trim runs only when something was appended, so an empty result stays an empty
            // string.
            if (count > 0) {
                recs = new StringBuilder(AppUtils.trimTrailingChar(recs.toString()));
            }
            if (!Stats.isActive){
                OvulationCycleHelper.loadDayData(recs.toString());
            }
        }
        catch(Exception ex){
        }
        return recs.toString();
    }

    @JavascriptInterface
    public String getInternLaunch(){
        return internLaunch;
    }

    /**
     * Falls back to en if the language lookup throws.
     */
    @JavascriptInterface
    public String getLanguage(){
        String lang = "en";
        try {
            lang = AppUtils.getLanguageCode();
        }
        catch(Exception ex){
        }
        return lang;
    }

    @JavascriptInterface
    public String getPackage(){
        String packageName = "";
        try {
            packageName = activity.getPackageName();
        }
        catch(Exception ex){
        }
        return packageName;
    }

    /**
     * Returns an empty string if reading the pending backups fails.
     */
    @JavascriptInterface
    public String getPendingBackup(){
        String res = "";
        try {
            res = CloudBackupSync.getPendingBackups(this.activity);
        }
        catch(Exception ex){
        }
        return res;
    }

    /**
     * Splits params on <:> and passes up to five fields to the cycle helper, using empty strings
     * for missing ones. For example, "28<:>5" gives 28, 5 and three empty strings. Fields after
     * the fifth are ignored, and a null params throws and does nothing.
     */
    @JavascriptInterface
    public void getPeriodHistory(String params) {
        try {
            String[] ces = params.split(recordSeparator);
            int len = ces.length;
            OvulationCycleHelper.loadSettings(
                len > 0 ? ces[0] : ""
                , len > 1 ? ces[1] : ""
                , len > 2 ? ces[2] : ""
                , len > 3 ? ces[3] : ""
                , len > 4 ? ces[4] : ""
            );
        }
        catch(final Exception ex){
        }
    }

    /**
     * Reads from lady_prefs; a missing key gives an empty string.
     */
    @JavascriptInterface
    public String getPermanent(String key){
        String res = "";
        try {
            res = prefs.getString(key, "");
        }
        catch(Exception ex){
        }
        return res;
    }

    @SuppressLint("SuspiciousIndentation")
    @JavascriptInterface
    public void showToast(String text){
        try {
            AppUtils.showToast(text, activity);
        }
        catch(final Exception ex){
        }
    }

    /**
     * keys is a comma list whose first entry also acts as a flag: if it starts with t, all records
     * are requested. In SQLite mode the whole result comes from getBulkSql, and the key list is
     * used only for that flag. Otherwise each key with a non-empty preference is emitted as
     * key=value, joined by |. For example, "x,d1,d2" with only d1 set to 5 gives d1=5.
     */
    @JavascriptInterface
    public String getPermanentBulk(String keys){
        StringBuilder recs = new StringBuilder("");
        try {
            long start = System.currentTimeMillis();
            String key = null;
            String[] params = keys.split(",");
            int len = params.length;
            boolean getAll = ((len > 0 ? params[0] : "").startsWith("t")) ? true : false;
            // Fast path: with SQLite storage on, the data comes straight from SQLite
            if (AppSettings.isUsingSqlite()) {
                return getBulkSql(getAll ? "1" : "0");
            }
            int counter = 0;
            for (int i = 0; i < len; i++) {
                key = params[i];
                String val = prefs.getString(key, null);
                if (val == null || "".equals(val)) {
                    continue;
                }
                counter++;
                recs.append(key + keyValueSeparator + val);
                recs.append(pairSeparator);
            }
            if (counter > 0) {
                String origRecs = recs.toString();
                // Finally, remove last pairSeparator
                recs = new StringBuilder(AppUtils.trimTrailingChar(origRecs));
            }
            long finish = System.currentTimeMillis();
            if (!Stats.isActive){
                OvulationCycleHelper.loadDayData(recs.toString());
            }
            // Copies the pairs just read into the day store. The second such batch turns on SQLite
            // mode, after which calls to this method return through the fast path above.
            applyPairs(recs.toString());
        }
        catch(Exception ex){
        }
        return recs.toString();
    }

    /**
     * Returns an empty string if the day store lookup throws.
     */
    @JavascriptInterface
    public String getPermanentSql(String key) {
        String res = "";
        try {
            res = DayDataStore.getValue(key);
        }
        catch (Exception ex) {
        }
        return res;
    }

    @JavascriptInterface
    public void goAds(String postUI){
        try {
            Integer.parseInt(postUI);
        }
        catch(Exception ex){
        }
    }

    /**
     * Returns "1" when that package is installed, and "0" when it is not or when the check fails.
     */
    @JavascriptInterface
    public String gotWhatsApp(){
        String rVal = "0";
        try {
            if (AppUtils.isPackageInstalled("com.whatsapp", this.activity)){
                rVal = "1";
            }
        }
        catch(Exception ex){
        }
        return rVal;
    }

    @JavascriptInterface
    public void hideKeyboard(){
        try {
            AppUtils.hideKeyboard(this.activity, webView);
        }
        catch(Exception ex){
        }
    }

    /**
     * An isDebug value of "1" turns on debug billing. This also records the activity as
     * ShopManager's current activity.
     */
    @JavascriptInterface
    public void initBilling(String initData, String isDebug){
        try {
            boolean isDbg = "1".equals(isDebug) ? true : false;
            BillingManager.initBilling(activity, isDbg);
            ShopManager.currentActivity = activity;
        }
        catch(Exception ex){
        }
    }

    /**
     * Starts the activity with the custom enter/exit animations.
     */
    protected void startWithTransition(Intent intent) {

        // Uses the shared enter and exit animation IDs. Any Throwable, including a target activity
        // that cannot be found, is swallowed, so the page call does not fail.
        try {
            android.app.ActivityOptions options =
                    android.app.ActivityOptions.makeCustomAnimation(
                            activity,
                            TransitionAnims.enterAnim,
                            TransitionAnims.exitAnim
                    );
            activity.startActivity(intent, options.toBundle());
        }
        catch (Throwable ignored) {}
    }


    @JavascriptInterface
    public void launchStore(String cmd){
        try {
            String packName = activity.getPackageName();
            String urlT = cmd + (cmd.contains("amazon") || cmd.contains("huawei") ? "" : packName);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlT));
            startWithTransition(intent); // Use the unified transition
        }
        catch(Exception ex){
        }
    }

    /**
     * Returns "1" or "0" as text; a failed check counts as "0".
     */
    @JavascriptInterface
    public String networkUp(){
        String ok = "0";
        try {
            if (AppUtils.isNetworkConnected()){
                ok = "1";
            }
        }
        catch(Exception ex){
        }
        return ok;
    }

    @JavascriptInterface
    public void playVideo(String url){
        try {
            AppUtils.openVideo(url, this.activity);
        }
        catch(Exception ex){
        }
    }

    /**
     * Removes the queued backup for that date key; errors are swallowed.
     */
    @JavascriptInterface
    public void removePendingBackup(String dateKey){
        try {
            CloudBackupSync.removePendingBackup(dateKey);
        }
        catch(Exception ex){
        }
    }

    /**
     * Writes through AppUtils rather than through the prefs field held here.
     */
    @JavascriptInterface
    public void savePermanent(String key, String val){
        try {
            AppUtils.putPreference(this.activity, key, val);
        }
        catch(Exception ex){
        }
    }

    /**
     * The email intent goes through the same animated start as the screen openers.
     */
    @JavascriptInterface
    public void sendEmail(String email, String subject, String text){
        try {
            Intent intent = AppUtils.createEmailIntent(email, subject, text);
            startWithTransition(intent);
        }
        catch(Exception ex){
        }
    }

    @JavascriptInterface
    public void showKeyboard(){
        try {
            AppUtils.showKeyboard(this.activity);
        }
        catch(Exception ex){
        }
    }

    /**
     * Opens a picker dialog (ViposPicker or ViposNumberPicker) for selection.
     * Starts it with the custom enter/exit animations.
     */
    @JavascriptInterface
    public void showPicker(String which, String title, String yes, String no, String number, String fraction, String color){
        try {
            // ViposNumberPicker is used when AppUtils.isEnabled() is true and the model is not
            // "htcone" (case-insensitive); otherwise ViposPicker. which must parse, or nothing
            // opens. It serves as both the request code and an extra.
            boolean isHighDpi = AppUtils.isEnabled();
            int code = Integer.parseInt(which);
            boolean isHtcOne = isHighDpi && AppUtils.equalsIgnoreCase("htcone", AppUtils.getDeviceModel());
            Intent intent;
            if (isHighDpi && !isHtcOne) {
                intent = new Intent(this.activity, ViposNumberPicker.class);
            }
            else {
                intent = new Intent(this.activity, ViposNumberPicker.class);
            }
            intent.putExtra("which", which);
            intent.putExtra("title", title);
            intent.putExtra("yes", yes);
            intent.putExtra("no", no);
            intent.putExtra("number", number);
            intent.putExtra("fraction", fraction);
            intent.putExtra("color", color);
            try {
                android.app.ActivityOptions options =
                        android.app.ActivityOptions.makeCustomAnimation(
                                activity,
                                TransitionAnims.enterAnim,
                                TransitionAnims.exitAnim
                        );
                activity.startActivityForResult(intent, code, options.toBundle());
            }
            catch (Throwable ignored) {}
            // Set even if starting the activity threw, because that failure is caught just above.
            this.pickerOpen = true;
        }
        catch(final Exception ex){
        }
    }

    @JavascriptInterface
    public void systemSound(){
        try {
            AppUtils.playClickSound(this.activity);
        }
        catch(Exception ex){
        }
    }

    @JavascriptInterface
    public void tellFriends(String message, String which){
        whatsApp(message, which);
    }

    @JavascriptInterface
    public void updateNotifications(String cycleDays, String periodDays, String nextPeriod){
        try {
            NotificationScheduler.updateCycleDays(cycleDays, periodDays, nextPeriod, this.activity);
        }
        catch(Exception ex){
        }
    }

    @JavascriptInterface
    public void webDebug(String msg){
    }

    /**
     * Broadcasts the readyEvent locally; called from JS once the page is ready.
     */
    @JavascriptInterface
    public void webReady(){
        // Receivers registered with LocalBroadcastManager for the webready action in this process
        // get this broadcast.
        try {
            Intent intent = new Intent(readyEvent);
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        }
        catch(Exception ex){
        }
    }

    /**
     * which must parse as an int and becomes the request code. _prevWACall is stamped before the
     * launch, so it records the attempt even if startActivityForResult throws.
     */
    @JavascriptInterface
    public void whatsApp(String message, String which){
        try {
            int code = Integer.parseInt(which);
            String urlT = "whatsapp://send?text=" + message;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlT));
            _prevWACall = System.currentTimeMillis();
            activity.startActivityForResult(intent, code);
        }
        catch(Exception ex){
        }
    }

    /**
     * Saves each key=value pair to the day store. The | separator is quoted because it is a regex
     * operator. Blank input yields no pairs, because splitting an empty string still gives one
     * empty entry. For example, "a=1|b=x=y" saves a as 1 and b as x=y.
     */
    protected void applyPairs(String pairs){
        try {
            String[] keyValues = pairs.split(Pattern.quote(pairSeparator));
            int len = keyValues.length;
            len = (AppUtils.isBlank(pairs) ? 0 : len);
            for(int i = 0; i < len; i++){
                String[] kv = keyValues[i].split(keyValueSeparator, 2);
                // An entry without "=" is saved with an empty value; a value keeps its own "=".
                DayDataStore.saveValue(kv[0], kv.length > 1 ? kv[1] : "");
            }
            // Counted even when no pairs were saved; an exception while saving skips the count and
            // the mode switch.
            ++_batchCount;
            // From the second batch on, switch to SQLite mode
            if (_batchCount > 1) {
                AppSettings.markUsingSqlite();
            }
        }
        catch(Exception ex){
        }
    }

    /**
     * Calls the page's ajbCallback with the given method name and parameter on the UI thread.
     * @param method The method name passed as the first argument.
     * @param param1 The second argument; null becomes an empty string.
     */
    protected void evaluateJs(String method, String param1){
        try {
            if (param1 == null){
                param1 = "";
            }
            String js = (callbackPrefix + method + callbackSeparator + param1 + callbackSuffix);
            WebView webView = this.webView;
            // Skips the call while the activity is finishing. The runnable uses the local copy of
            // webView taken just above.
            if (!activity.isFinishing()){
                // Run on UI Thread
                activity.runOnUiThread(
                    new Runnable(){
                        @Override
                        public void run() {
                            webView.loadUrl(js);
                        }
                    }
                );
            }
        }
        catch(final Exception ex){
        }
    }

    /**
     * Cancels first so that only one repeating alarm is set. The first alarm fires 12 hours from
     * now and then roughly every 12 hours, inexactly, and may wake the device.
     */
    protected void scheduleMessages(){
        try {
            // Cancel any existing scheduled messages first
            cancelMessages();
            long firstTimeMs = System.currentTimeMillis() + repeatIntervalMs;
            Intent intent = new Intent(activity, MessagingAlarmReceiver.class);
            // FLAG_IMMUTABLE is added only from API 23, where it exists. cancelMessages builds its
            // PendingIntent with the same receiver, request code 0 and flags.
            int flag = Build.VERSION.SDK_INT >= 23
                    ? (PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE) // Android 6.0 and above
                    : PendingIntent.FLAG_CANCEL_CURRENT; // Android below 6.0
            final PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, 0, intent, flag);
            AlarmManager alarmManager = (AlarmManager)activity.getSystemService(Context.ALARM_SERVICE);
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, firstTimeMs, repeatIntervalMs, pendingIntent);
        }
        catch (final Exception ex){
            Log.i("Ladi:Vipos:WebChannel", " scheduleService ex=" + ex);
        }
    }

    /**
     * Builds a PendingIntent with the same receiver, request code and flags as scheduleMessages
     * and passes it to AlarmManager.cancel; failures are only logged.
     */
    protected void cancelMessages(){
        try {
            Intent intent = new Intent(activity, MessagingAlarmReceiver.class);
            int flag = Build.VERSION.SDK_INT >= 23
                    ? (PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE) // Android 6.0 and above
                    : PendingIntent.FLAG_CANCEL_CURRENT; // Android below 6.0
            final PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, 0, intent, flag);
            AlarmManager alarmManager = (AlarmManager)activity.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);
        }
        catch (final Exception ex){
            Log.i("Ladi:Vipos:WebChannel", " stopService ex=" + ex);
        }
    }

}
