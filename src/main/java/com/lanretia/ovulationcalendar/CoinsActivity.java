/*
 * Keeps a coin balance in the app's stored preferences. Coins are earned by watching AppLovin MAX
 * rewarded ads and spent to unlock stats, themes or a phone feature, or to donate. onCreate reads
 * the launch extras, colours the header, shows the balance in the status label and wires each
 * button. It then starts the SDK, whose init callback loads the first rewarded ad, and the
 * listener methods reload ads and credit rewards. Each spend or earn path changes the stored
 * balance through updateCoins, refreshes status, reports the amount to SERVER with a
 * fire-and-forget request, and then shows a dialog or toast.
 */
package com.lanretia.ovulationcalendar;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class CoinsActivity extends AppCompatActivity implements MaxRewardedAdListener{
    /**
     * Costs and rewards are in coins: each SPEND_ value is taken once per unlock, or once per tap
     * for donations. EARN_WATCH is credited per rewarded ad. The PICK_ values choose the dialog
     * texts and the EARNED and ERR_NO_ADS values choose the toast text.
     */
    protected static final int
    TEST_COINS = 1,
    EARNED = 1,SPENT = 2,
    PICK_STATS = 0,PICK_THEME = 1,PICK_DONATE = 2, PICK_PHONE = 3,
    ERR_NO_ADS = 0,
    SPEND_PHONE = 1,
    SPEND_STATS = 5,
    SPEND_THEMES = 4,
    SPEND_DONATE = 1,
    EARN_BUY = 1000,
    EARN_BUY_MAX = 1000*5,
    EARN_WATCH = 1,             // watch an ad
    EARN_INVITER = 500,     // inviter earned
    EARN_INVITEE = 100;     // invitee
    /**
     * Query fragments appended after SERVER and the user params, each followed by the coin amount,
     * for example PARAM_COINS_STATS followed by 5 for a stats unlock.
     */
    protected static final String
    TRUE = "1",
    PARAM_COINS_STATS ="&coistats=",
    PARAM_COINS_THEMES ="&coithem=",
    PARAM_COINS_DONATE ="&coidona=",
    PARAM_COINS_PHONE ="&coifone=",
    PARAM_COINS_EARNED ="&coiearn=";

    /**
     * Balance label, assigned in onCreate; methods that write to it before then throw and are
     * silenced by their own catch.
     */
    protected TextView status = null;
    /**
     * Index into themecolors, taken from the theme launch extra; an out-of-range value makes the
     * colouring calls throw inside their try blocks, so no colour is applied.
     */
    protected int theme = 0;
    protected int themecolor = 0;
    protected String language = "en";

    /**
     * Keys of the string extras read by fetchParams; every value is read with getString, so
     * numbers must be passed as strings.
     */
    protected static final String
    LAUNCH_PARAM_LANG = "lang",
    LAUNCH_PARAM_THEME = "theme",
    LAUNCH_PARAM_PHONE = "phone",
    SERVER = "https://coins.example/acc/app.php?ac=17",
    TAG = "Lady:Coins";
    protected static final boolean
    MAXDEBUG = true,
    ADSDEBUG = false,
    ADEBUG = false,
    PHONE_UNLOCK = false;
    protected static final boolean TEST_UNLOCK = false;
    /**
     * Static, so it is shared by every instance of this activity: set in onCreate, cleared in
     * onDestroy, and checked by the ad callbacks before they start another load.
     */
    protected static boolean alive = false;
    private MaxRewardedAd rewardedAd;
    protected static final String APPLOVIN_REWARD = "YOUR_APPLOVIN_AD_UNIT_ID";

    /**
     * Background colours in #rrggbb form, chosen by theme; valid indexes run from 0 to 7.
     */
    protected static String themecolors[] = new String[]{
            "#ea1d4c",
            "#f15e43",
            "#38a3b3",
            "#f77273",
            "#bf44d2",
            "#2e83da",
            "#98291b",
            "#588428"
    };
    /**
     * Number of consecutive failed ad loads; it drives the backoff delay and is reset to 0 on a
     * successful load.
     */
    protected int retryAttempt = 0;

    /**
     * Reads the balance stored under "coins" as text; a missing value, a non-numeric value or any
     * error yields 0.
     */
    protected static int getCoins(Activity a){
        int result = 0;
        try{
            String n = AppUtils.getPreference(a,"coins");
            if(n!=null)
                result = Integer.parseInt(n);
        } catch(Exception ex){
        }
        return result;
    }

    /**
     * Adds n, which may be negative, to the stored balance and clamps the result at 0, so a
     * balance of 3 with n = -5 stores and returns 0. A sum that overflows int wraps negative and
     * is also stored as 0. If writing the preference throws, the computed sum is still returned.
     */
    protected static int updateCoins(int n,Activity a){
        int result = 0;
        try{
            int cur = getCoins(a);
            result = cur + n;
            if(result<0) result = 0;
            AppUtils.putPreference(a,"coins",String.valueOf(result));
        }
        catch(Exception ex){
        }
        return result;
    }

    // Ad

    void loadRewardedAd() {
        try {
            // Gets the rewarded ad for the unit id, registers this activity as its listener so the
            // callbacks below fire, and starts loading; the ad can only be shown once onAdLoaded
            // has run.
            this.rewardedAd = MaxRewardedAd.getInstance(APPLOVIN_REWARD, this);
            this.rewardedAd.setListener(this);
            this.rewardedAd.loadAd();
        } catch (Exception ex) {
        }
    }

    /**
     * Starts the SDK with MAX mediation. The first rewarded ad is requested only from the
     * initialization callback, which logs how many milliseconds initialization took.
     */
    protected void initApplovin(){
        try {
            final long start =System.currentTimeMillis();
            AppLovinSdk.getInstance(this).setMediationProvider("max");
            AppLovinSdk.getInstance(this).getSettings().setVerboseLogging(false);
            AppLovinSdk.initializeSdk(this, new AppLovinSdk.SdkInitializationListener() {
                public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                    Log.i(TAG,"initApplovin onSdkInit time ms="+(System.currentTimeMillis()-start));
                    loadRewardedAd();
                }
            } );
        }
        catch(Exception ex){
        }

    }

    /**
     * Only drops the reference; the ad callbacks treat a null rewardedAd as a cue to build a new
     * one through loadRewardedAd.
     */
    protected  void destroyAd(){
        try {
            rewardedAd = null;
        }
        catch(Exception ex){
        }
    }


    // End Ads

    protected boolean fetchParams(){
        // Returns true only when the phone extra equals TRUE. With extras present but no lang
        // extra, the language comes from AppUtils.getLanguageCode(); with no extras at all it
        // keeps "en". A non-numeric theme extra throws, and because the phone extra is read
        // afterwards, that case returns false.
        boolean result = false;
        try{
            Bundle bundle = getIntent().getExtras();
            if(bundle!=null){
                String lang = bundle.getString(LAUNCH_PARAM_LANG);
                if(lang!=null){
                    language = lang;
                }
                else
                    language = AppUtils.getLanguageCode();
                String t = bundle.getString(LAUNCH_PARAM_THEME);
                if(t!=null){
                    theme = Integer.parseInt(t) ;
                }
                String p = bundle.getString(LAUNCH_PARAM_PHONE);
                if(p!=null&&p.equals(TRUE)){
                    result = TRUE.equals(p);
                }
            }
        } catch(Exception ex){

        }
        return result;
    }
    /**
     * Closes the body and then the response so OkHttp can release the connection; an exception
     * from either call is swallowed.
     */
    protected void asyncClose(final Response response){
        try{
            response.body().close();
            response.close();
        }
        catch(Exception ex){
        }
    }
    /**
     * Sends a GET to url asynchronously with a new OkHttpClient per call. The caller does not
     * wait: success only closes the response, and failure only prints the stack trace, so the
     * local balance change is never rolled back.
     */
    protected void asyncRequest(String url){
        try{
            Request request = new Request.Builder().url(url).build();
            new OkHttpClient().newCall(request)
                    .enqueue(new Callback() {
                        @Override public void onResponse(final Call call, final Response response) {
                            response.isSuccessful();
                            asyncClose(response);
                        }

                        @Override public void onFailure(Call call, IOException e) {
                            e.printStackTrace();
                        }
                    });
        }
        catch(Exception ex){
        }
    }
    protected void checkNewReferrals(){
    }

    /**
     * Asks about the phone feature when the activity is launched with the phone extra. With at
     * least SPEND_PHONE coins the dialog shows the unlock prompt and its button runs unlockPhone.
     * With fewer coins it shows the earn prompt and the button runs watchEarn, so a rewarded ad is
     * offered first.
     */
    protected void phonePrompt(int coins){
        try {
            boolean canAfford = coins>=SPEND_PHONE;
            CoinsActivity me = this;
            String ask = getResources().getString(StringIds.phone_title);
            final Dialog dialog = new Dialog(me);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(AppUtils.getResourceId(me, "layout", "coord_unlock"));

            final RelativeLayout thetop = (RelativeLayout) dialog.findViewById(ViewIds.unlock_layout);
            TextView thetw = (TextView) dialog.findViewById(ViewIds.title_text);
            TextView therw = (TextView)dialog.findViewById(ViewIds.unlock_content);
            Button thebuy = (Button)dialog.findViewById(ViewIds.unlock_button);

            final String invite = getResources().getString(StringIds.phone_earn_prompt);
            final String earnext = getResources().getString(StringIds.phone_unlock_prompt);
            // The chosen prompt is upper-cased through AppUtils before being placed in the dialog
            // body.
            final String res = AppUtils.toUpper(canAfford?earnext:invite);
            if(therw!=null){
                therw.setText(res);
            }
            if(thetw!=null){
                thetw.setText(ask);
            }

            // A separate try so that a missing body view only skips the text size instead of
            // aborting the whole dialog.
            try{
                therw.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            }
            catch(Exception ex){}

            thebuy.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View mytip) {
                    dialog.dismiss();
                    // Without enough coins, offer an ad to earn them first
                    if(!canAfford)
                        watchEarn();
                    else
                        unlockPhone();
                }
            });
            // Colours the dialog header and the button with the current theme colour before the
            // dialog is shown.
            setTheme(thetop);
            setTheme(thebuy);
            dialog.show();
        }
        catch(Exception ex){
        }
    }

    /**
     * Paints view with the theme colour; a parsed value of 0 returns early and leaves the view's
     * existing background unchanged.
     */
    protected void setTheme(View view){
        try {
            int c = AppUtils.parseColorSafe(this.themecolors[this.theme]);
            if(c==0) return;
            view.setBackgroundColor(c);
        } catch (Exception e) {
        }
    }


    /**
     * Shows the outcome of a spend. The title comes from pick: stats is the default, and theme,
     * donate and phone override it. The body depends on whether the cost mustEarn fits in
     * stmCoins. For example, stats costing 5 with 3 coins shows the balance line "= 3", the coins
     * label, a new line and the earn-more text. With 7 coins it shows the stats-unlocked text
     * instead.
     */
    protected void showDialog(final int mustEarn, final int stmCoins,final int pick){
        try {
            int toast = StringIds.stats_title;
            if(pick == PICK_THEME)
                toast = StringIds.themes_title;
            else if(pick == PICK_DONATE)
                toast = StringIds.donate_title;
            else if(pick == PICK_PHONE)
                toast = StringIds.phone_title;
            String toastal = getResources().getString(toast);
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(AppUtils.getResourceId(this,"layout","coord_unlock"));

            final RelativeLayout thetop = (RelativeLayout) dialog.findViewById(ViewIds.unlock_layout);
            TextView thetw = (TextView) dialog.findViewById(ViewIds.title_text);
            TextView therw = (TextView)dialog.findViewById(ViewIds.unlock_content);
            Button okbut = (Button)dialog.findViewById(ViewIds.unlock_button);

            boolean canspend = true;
            // Equal cost and balance still counts as affordable, so 5 coins buys a 5-coin unlock.
            if(mustEarn>stmCoins) canspend=false;
            getResources().getString(StringIds.spend);
            final String spendmore = getResources().getString(StringIds.balance);
            final String donexW = getResources().getString(StringIds.earn_more);
            final String yourcoins = getResources().getString(StringIds.coins);
            String res = "";
            if(!canspend){
                // Not enough coins: show the balance and ask to earn more
                res = spendmore+" = "+stmCoins+" "+yourcoins+"\n"+donexW+" ! ";
            }else{
                // The themes-unlocked text is the default here, so PICK_THEME and any unlisted
                // pick both end up with it.
                toast = StringIds.themes_unlocked;
                if(pick == PICK_STATS)
                    toast = StringIds.stats_unlocked;
                else if(pick == PICK_PHONE)
                    toast = StringIds.phone_unlocked;
                else if(pick == PICK_DONATE)
                    toast = StringIds.donate_thanks;
                res = getResources().getString(toast);
            }
            if(therw!=null) therw.setText(res);
            if(thetw!=null) thetw.setText(toastal);
            okbut.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View mytip) {
                    dialog.dismiss();
                }
            });
            setTheme(thetop);
            setTheme(okbut);
            dialog.show();
        }
        catch(Exception ex){
        }
    }

    protected static void referredUserCoins(String name, Activity ma) {
    }

    protected static void gotRewardInvites(int n, CoinsActivity ma) {
    }

    /**
     * Credits n coins after a rewarded ad. The label is set through runOnUiThread so the update
     * reaches the main thread whichever thread delivers the callback. A positive n also shows the
     * earned toast and reports PARAM_COINS_EARNED with the amount. For example, a balance of 4 and
     * n = 1 stores and shows 5, then sends the earned parameter with 1.
     */
    protected void gotReward(int n){
        try{
            int icoins = updateCoins(n,this);
            int earned = 0;
            String qry = "";
            final CoinsActivity b = this;
            final int toCoins = icoins;
            runOnUiThread(new Runnable() {
                public void run() {
                    status.setText(String.valueOf(toCoins));
                }
            });
            earned = n;
            qry = PARAM_COINS_EARNED+earned;
            if(n>0)
                showToast(EARNED,n,CoinsActivity.this);
            if(earned>0){
                asyncRequest(SERVER + AppUtils.buildUserParams() + qry);
            }
        }
        catch(Exception ex){
        }
    }

    // Called when the rewarded ad is loaded.
    @Override
    public void onAdLoaded(MaxAd maxAd) {
        // Reset retry attempt
        retryAttempt = 0;
        // A fresh ad is now ready for watchEarn, and the next failure series starts again at a
        // 2-second delay.
        Log.i(TAG,"onAdLoaded ad="+maxAd);
    }

    // Called when the rewarded ad has failed to load.
    @Override
    public void onAdLoadFailed(String adUnitId, MaxError loadAdError) {
        try {
            Log.i(TAG, "onAdLoadFailed alive=" + alive);
            // A destroyed activity stops the retry chain here, so no further loads are scheduled.
            if (!alive) return;
            // Retry with exponential backoff, capped at 64 seconds
            retryAttempt++;
            // The delay is 2 raised to the attempt count, capped at exponent 6: attempt 1 waits 2
            // s, attempt 3 waits 8 s, and attempt 6 or later waits 64 s.
            long delayMillis = TimeUnit.SECONDS
                    .toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));

            new Handler(Looper.getMainLooper())
                    .postDelayed(
                            new Runnable() {
                                @Override
                                public void run() {
                                    Log.i(TAG, "onAdLoadFailed run rewardedAd=" + rewardedAd);
                                    // A null reference, as left by onBackPressed, means the ad
                                    // object must be rebuilt and its listener set again, not just
                                    // reloaded.
                                    if (rewardedAd == null) loadRewardedAd();
                                    else rewardedAd.loadAd();
                                }
                            },
                            delayMillis);
        } catch (Exception ex) {
        }
    }

    @Override
    public void onAdDisplayFailed(final MaxAd maxAd, final MaxError error) {

        try {
            // After a failed display, a new ad is loaded so the earn button can work on the next
            // tap.
            if (!alive) return;
            if(rewardedAd==null) loadRewardedAd();
            else rewardedAd.loadAd();
        } catch (Exception ex) {
        }
    }

    @Override public void onUserRewarded(final MaxAd maxAd, final MaxReward reward) {
        try {
            // Each completed reward adds EARN_WATCH coins, whatever amount the MAX reward itself
            // carries.
            gotReward(EARN_WATCH);
        } catch (Exception ex) {
        }
    }

    @Override public void onAdDisplayed(final MaxAd maxAd) {}

    @Override public void onAdClicked(final MaxAd maxAd) {}

    @Override public void onAdHidden(final MaxAd maxAd)
    {
        try {
            // A rewarded ad is consumed once shown, so the next one is loaded as soon as this one
            // closes.
            if (!alive) return;
            if(rewardedAd==null) loadRewardedAd();
            else rewardedAd.loadAd();
        } catch (Exception ex) {
        }
    }

    @Override public void onRewardedVideoStarted(final MaxAd maxAd) {}

    @Override public void onRewardedVideoCompleted(final MaxAd maxAd) {}

    // End Applovin rewarded ad

    protected void watchEarn(){
        try{
            // Shows the ad only after a completed load; otherwise the user gets the no-ads toast
            // and nothing is charged or credited.
            if(rewardedAd != null && rewardedAd.isReady()){
                rewardedAd.showAd();
            } else {
                showToast(ERR_NO_ADS,0,this);
            }
        }
        catch(Exception ex){
        }
    }


    /**
     * Builds a toast from two parts, of which at most one is filled in: the no-ads text when err
     * is ERR_NO_ADS, or "earned: n coins" when err is EARNED. Any other code shows an empty toast.
     * The toast is posted through runOnUiThread so it can be called from ad callbacks.
     */
    protected void showToast(int err, int earn, final Activity main){
        try{
            String ins = "";
             if(err==ERR_NO_ADS)
             ins = main.getResources().getString(StringIds.no_ads);
            final String no_inet = ins;
            ins = "";
            if(err==EARNED)
                ins = main.getResources().getString(StringIds.earned)+": "+earn+" "+main.getResources().getString(StringIds.coins);
            final String done = ins;
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(main, (no_inet+done), Toast.LENGTH_LONG).show();
                }
            });
        }
        catch(Exception ex){
        }
    }

    /**
     * Charges SPEND_STATS only on the first affordable unlock, recorded by the
     * earned_stats_unlocked flag. The flag is written before the balance is cut. The dialog
     * receives the balance as it was before the charge, so 7 coins become 2 and the dialog still
     * reports the unlock. Later taps with the flag set are not charged, and their dialog depends
     * only on the current balance.
     */
    protected void unlockStats(){
        try{
            int stmCoins = getCoins(this);
            boolean ok = stmCoins>=SPEND_STATS;
            if(ok&&!TRUE.equals(AppUtils.getPreference(this,"earned_stats_unlocked"))){
                AppUtils.putPreference(this,"earned_stats_unlocked",TRUE);
                int nowCoins = updateCoins(-SPEND_STATS,this);
                status.setText(String.valueOf(nowCoins));
                asyncRequest(SERVER + AppUtils.buildUserParams() + PARAM_COINS_STATS +SPEND_STATS);
            }
            showDialog(SPEND_STATS,stmCoins,PICK_STATS);
        }
        catch(Exception ex){
        }
    }

    /**
     * Follows the same one-time charge as unlockStats but uses the earned_themes_unlocked flag and
     * SPEND_THEMES.
     */
    protected void unlockThemes(){
        try{
            int stmCoins = getCoins(this);
            boolean ok = stmCoins>=SPEND_THEMES;
            if(ok&&!TRUE.equals(AppUtils.getPreference(this,"earned_themes_unlocked"))){
                AppUtils.putPreference(this,"earned_themes_unlocked",TRUE);
                int nowCoins = updateCoins(-SPEND_THEMES,this);
                status.setText(String.valueOf(nowCoins));
                asyncRequest(SERVER + AppUtils.buildUserParams() + PARAM_COINS_THEMES +SPEND_THEMES);
            }
            showDialog(SPEND_THEMES,stmCoins,PICK_THEME);
        }
        catch(Exception ex){
        }
    }

    /**
     * Has no unlocked flag, so every affordable tap takes SPEND_DONATE coins and sends another
     * donate report.
     */
    protected void donation(){
        try{
            int stmCoins = getCoins(this);
            boolean ok = stmCoins>=SPEND_DONATE;
            if(ok){
                int nowCoins = updateCoins(-SPEND_DONATE,this);
                status.setText(String.valueOf(nowCoins));
                asyncRequest(SERVER + AppUtils.buildUserParams() + PARAM_COINS_DONATE +SPEND_DONATE);
            }
            showDialog(SPEND_DONATE,stmCoins,PICK_DONATE);
        }
        catch(Exception ex){
        }
    }

    /**
     * Follows the same one-time charge as unlockStats but uses the earned_phone_unlocked flag and
     * SPEND_PHONE; it is also reached from the affordable branch of phonePrompt.
     */
    protected void unlockPhone(){
        try{
            int stmCoins = getCoins(this);
            boolean ok = stmCoins>=SPEND_PHONE;
            if(ok&&!TRUE.equals(AppUtils.getPreference(this,"earned_phone_unlocked"))){
                AppUtils.putPreference(this,"earned_phone_unlocked",TRUE);
                int nowCoins = updateCoins(-SPEND_PHONE,this);
                status.setText(String.valueOf(nowCoins));
                asyncRequest(SERVER + AppUtils.buildUserParams() + PARAM_COINS_PHONE +SPEND_PHONE);
            }
            showDialog(SPEND_PHONE,stmCoins, PICK_PHONE);
        }
        catch(Exception ex){
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // The ad is released only after the normal back handling. A null rewardedAd makes
            // destroy throw, which is caught here.
            super.onBackPressed();
            rewardedAd.destroy();
            rewardedAd = null;
        } catch (Exception ex) {
        }
    }

    @Override
    public void finish(){
        super.finish();
    }

    /**
     * Takes a View so it matches the signature a layout onClick attribute needs, and routes the
     * header back button through the same ad teardown as the system back key.
     */
    public void tapBack(View view){
        try{
            onBackPressed();
        }
        catch(Exception ex){
        }
    }

    /**
     * Colours the header view with the theme colour and keeps the parsed int in themecolor; a
     * parsed value of 0 leaves both unchanged.
     */
    protected void initTheme(){
        try{
            View therw = findViewById(AppUtils.getResourceId(this,"id","theheader"));
            int colorint = AppUtils.parseColorSafe(themecolors[theme]);
            if(colorint==0) return;
            therw.setBackgroundColor(colorint);
            this.themecolor = colorint;
        }
        catch(Exception ex){
        }
    }

    @Override
    public void onDestroy(){
        try{
            // Clearing the shared flag stops later ad-failure and ad-hidden callbacks from queuing
            // new loads for this dead screen.
            alive = false;
        }
        catch(Exception ex){
        }
        super.onDestroy();
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    public void onPause(){
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
            AppUtils.setFullscreen(this);
            setContentView(AppUtils.getResourceId(this, "layout", "coord_coins"));
            // fetchParams has to run before initTheme, because it sets the theme index that
            // initTheme reads.
            boolean req_phone = fetchParams();
            initTheme();
            // Set before the SDK starts so that early load failures are retried.
            alive = true;
            final int coins = getCoins(this);
            // status must be assigned here, before any click or ad callback, because every balance
            // change writes to it.
            status = (TextView)findViewById(ViewIds.coins_status);
            status.setText(String.valueOf(coins));
            final String earn = getResources().getString(StringIds.earn);
            final String spend = getResources().getString(StringIds.spend);
            final String coinsLabel = getResources().getString(StringIds.coins);
            final String earnInfo = AppUtils.stripHtml(getResources().getString(StringIds.earn_info));
            final String spendInfo = AppUtils.stripHtml(getResources().getString(StringIds.spend_info));
            final String statsTitle = AppUtils.stripHtml(getResources().getString(StringIds.stats_title));
            final String themesTitle = AppUtils.stripHtml(getResources().getString(StringIds.themes_title));
            final String donateTitle = AppUtils.stripHtml(getResources().getString(StringIds.donate_title));
            final String phoneTitle = AppUtils.stripHtml(getResources().getString(StringIds.phone_title));
            final TextView titleText = findViewById(ViewIds.title_text);
            final TextView earnText = findViewById(ViewIds.earn_text);
            final TextView spendText = findViewById(ViewIds.spend_text);
            final TextView statsText = findViewById(ViewIds.stats_text);
            final TextView themesText = findViewById(ViewIds.themes_text);
            final TextView donateText = findViewById(ViewIds.donate_text);
            final TextView phoneText = findViewById(ViewIds.phone_text);

            titleText.setText(coinsLabel);
            earnText.setText(earnInfo);
            spendText.setText(spendInfo);
            statsText.setText(statsTitle);
            themesText.setText(themesTitle);
            donateText.setText(donateTitle);
            phoneText.setText(phoneTitle);


            View assistbtn = findViewById(ViewIds.earn_button);
            // Each button label is upper-cased and includes its amount, for example the earn text
            // followed by 1 for watching an ad.
            final String earning =  AppUtils.toUpper(earn +" "+EARN_WATCH);
            final TextView assistar = (TextView) findViewById(ViewIds.earn_label);
            assistar.setText(earning);


            View statsbtn = findViewById(ViewIds.stats_button);
            final String unlockstats =   AppUtils.toUpper(spend+" "+SPEND_STATS);
            final TextView statsar = (TextView) findViewById(ViewIds.stats_label);
            statsar.setText(unlockstats);
            
            View themesbtn = findViewById(ViewIds.themes_button);
            final String unlockthemes =   AppUtils.toUpper(spend+" "+SPEND_THEMES);
            final TextView themesar = (TextView) findViewById(ViewIds.themes_label);
            themesar.setText(unlockthemes);

            View donatebtn = findViewById(ViewIds.donate_button);
            final String unlockdonat =   AppUtils.toUpper(spend+" "+SPEND_DONATE);
            final TextView donationar = (TextView) findViewById(ViewIds.donate_label);
            donationar.setText(unlockdonat);

            View phonebtn = findViewById(ViewIds.phone_button);
            final String unlockphone =   AppUtils.toUpper(spend+" "+SPEND_PHONE);
            final TextView phonear = (TextView) findViewById(ViewIds.phone_label);
            phonear.setText(unlockphone);

            assistbtn.setOnClickListener(new View.OnClickListener() {
                                             @Override
                                             public void onClick(View view) {
                                                 watchEarn();
                                             }
                                         });

            statsbtn.setOnClickListener(new View.OnClickListener() {

                                             @Override
                                             public void onClick(View view) {
                                                 unlockStats();
                                             }
                                         });


            themesbtn.setOnClickListener(new View.OnClickListener() {

                                            @Override
                                            public void onClick(View view) {
                                                unlockThemes();
                                            }
                                        });


            donatebtn.setOnClickListener(new View.OnClickListener() {

                                             @Override
                                             public void onClick(View view) {
                                                 donation();
                                             }
                                         });


            phonebtn.setOnClickListener(new View.OnClickListener() {

                                            @Override
                                            public void onClick(View view) {
                                                unlockPhone();
                                            }
                                        });

            // The SDK starts only after the buttons are wired, and the first ad becomes available
            // only once its initialization callback has run.
            initApplovin();

            // With PHONE_UNLOCK false, the phone button and its spacer are removed from the
            // layout.
            if(!PHONE_UNLOCK){ // phone disabled
                phonebtn.setVisibility(View.GONE);
                View pad = findViewById(ViewIds.phone_spacer);
                pad.setVisibility(View.GONE);
            }

            // Runs last so the prompt opens over a fully built screen, using the balance read at
            // startup.
            if(req_phone)
                phonePrompt(coins);
        }
        catch(Exception ex){
        }
    }
}
