/*
 * Sends day entries to a backup server over asynchronous OkHttp calls and restores server data
 * into local storage. Each request carries a numeric code that routes its callback. On success,
 * code 3 imports account data, code 4 imports a serialized backup and code 2 clears a retried
 * entry. On failure, uploads (1) and deletes (6) are queued in the "backup_pending" preference, a
 * JSON array of [daykey, type] pairs. retryPendingBackups later replays that queue as code 2
 * requests, and only success removes a pair. Outcomes reach the UI as local broadcasts on
 * "account_event" and "import_event".
 */
package com.lanretia.ovulationcalendar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;

public abstract class CloudBackupSync {
  /**
   * Both times are seconds since the epoch.
   */
  protected static long lastSyncTime = 0, lastBackupTime = 0;
  /**
   * When set, sendRequestAsync reuses it. uploadLocalEntries sets it for one batch and clears it
   * afterwards.
   */
  protected static OkHttpClient httpClient = null;

  protected static void syncAccount() {
    try {
      lastSyncTime = System.currentTimeMillis() / 1000;
      ShopManager.isPinSet();
      sendRequestAsync("https://cycleapp.example/acc/app.php?ac=9&sid="+ShopManager.getSessionId()+AppUtils.buildParams(), 3, "");
    } catch (Exception e){}
  }

  /**
   * Synchronized with removePendingBackup, so their read-modify-write of the same preference
   * cannot interleave. A daykey already queued gets its type replaced rather than a second pair:
   * queueing ("k1",6) over [["k1",1]] gives [["k1",6]].
   */
  protected static synchronized void queuePendingBackup(String daykey, int recordtype){
    try{
      String stored = AppUtils.getPreference("backup_pending");
      JSONArray jsonArray = stored==null ? new JSONArray() : new JSONArray(stored);
      int len = jsonArray.length();
      boolean added = false;
      for (int i=0; i<len; i++){
        JSONArray ar = jsonArray.getJSONArray(i);
        if (ar.getString(0).equals(daykey)) {
          ar.put(1, recordtype);
          added = true;
          break;
        }
      }
      if (!added) {
        JSONArray ar = new JSONArray();
        ar.put(daykey);
        ar.put(recordtype);
        jsonArray.put(ar);
      }
      stored = jsonArray.toString();
      AppUtils.putPreference("backup_pending", stored);
    } catch(Exception e){}
  }

  /**
   * Errors are ignored, for example when there is no body.
   */
  protected static void closeResponse(Response response){
    try{
      response.body().close();
      response.close();
    } catch (Exception e){}
  }

  // request codes: 1 upload entry, 2 retry pending entry, 3 account sync, 4 token sync, 6 delete entry
  protected static void sendRequestAsync(final String url, final int request, final String daykey) {
    try{
      Request wr = new Request.Builder().url(url).build();
      OkHttpClient client = httpClient;
      // Without a shared client, each call builds its own client with a 3-second connect timeout
      // and 25-second read and write timeouts.
      if (client==null){
        client = new OkHttpClient.Builder()
            .connectTimeout(3000L, TimeUnit.MILLISECONDS).readTimeout(25000L, TimeUnit.MILLISECONDS)
            .writeTimeout(25000L, TimeUnit.MILLISECONDS).build();
      }
      client.newCall(wr).enqueue(new Callback() {
        @Override
        public void onResponse(Call call, Response response) throws IOException {
          // A status outside 200–299 is handled like a network failure.
          if (!response.isSuccessful()) {
            closeResponse(response);
            onRequestFailure(request, daykey);
            return;
          }
          // The body is read fully before the response is closed. This callback runs on an OkHttp
          // background thread, not the main thread.
          String html = response.body().string();
          onRequestSuccess(request, daykey, html);
          closeResponse(response);
        }

        @Override
        public void onFailure(Call call, IOException e) {
          e.printStackTrace();
          onRequestFailure(request, daykey);
        }
      });
    } catch (Exception e) {}
  }

  protected static void sendDayRequest(String daykey, int request) {
    try{
      boolean byPin = ShopManager.isPinSet();
      String mobid = Uri.encode(AppUtils.getDeviceId()), params = AppUtils.getAppVersionParams(), url;
      // With a PIN set, the request goes to the account endpoint with the session id; otherwise it
      // goes to the device-only backup endpoint.
      if (byPin) {
        url = "https://cycleapp.example/acc/app.php?ac=4"+
            "&sid="+ShopManager.getSessionId();
      } else url = "https://cycleapp.example/backups.php?ac=1";
      url += "&mobid="+mobid+
              "&daykey="+daykey+
              params;
      sendRequestAsync(url, request, daykey);
    } catch(Exception e) {}
  }
  protected static void sendEntryRequest(int day, String daykey, String events, String temperature, int request) {
    try{
      boolean byPin = ShopManager.isPinSet();
      String mobid = Uri.encode(AppUtils.getDeviceId()),
          notes = Uri.encode(OvulationCycleHelper.getNote(day)), symptoms = OvulationCycleHelper.getSymptoms(day);
      // A temperature of "0" is sent as empty.
      if ("0".equals(temperature)) temperature = "";
      String params = AppUtils.getAppVersionParams(), url;
      if (byPin) {
        url = "https://cycleapp.example/acc/app.php?ac=3"+
            "&sid="+ShopManager.getSessionId();
      } else url = "https://cycleapp.example/backups.php?ac=0";
      url += "&mobid="+mobid+
                          "&daykey="+daykey+
                          "&events="+events+
                          "&symptoms="+symptoms+
                          "&temp="+temperature+
                          "&note="+notes+
                          params;
      sendRequestAsync(url, request, daykey);
    } catch(Exception e) {}
  }

  /**
   * Returns the URL that was built, or null if building it threw. The reply comes back through
   * request code 4.
   */
  protected static String sendTokenRequest(){    
    String url = null;
    try{
      String mobid = Uri.encode(AppUtils.getDeviceId()), params = AppUtils.getAppVersionParams();

      url = "https://cycleapp.example/backups.php?ac=33&tokens=5"+
                          "&mobid="+mobid+params;
      sendRequestAsync(url, 4, "");
    } catch (Exception e){}
    return url;
  }

  protected static void notifyAccountSync(boolean addAlert){
    try{
      // Only addAlert false broadcasts result 1.
      if (!addAlert) broadcastAccountEvent(1, 0);
    } catch (Exception e){}
  }

  protected static String getPendingBackups(Activity act) {
    String stored = "";
    try{
      stored = AppUtils.getPreference("backup_pending");
      if (stored==null) stored = "";
    } catch (Exception e){}
    return stored;
  }

  protected static void importBackupData(String backup, boolean sync) {
    try{
      // Records are split on "<R>" and fields on "<:>". The -1 limit keeps trailing empty fields,
      // so "5<:>hi<:><:>x<:>" still yields five fields. Records with fewer than five fields are
      // skipped.
      String[] eachEvent = backup.split("<R>");
      boolean useSqlite = AppSettings.isUsingSqlite();
      // Future events are cleared first, rebuilt from the imported records and saved once after
      // the loop.
      OvulationCycleHelper.clearFutureEvents();
      String temperatureKey, events, note, noteKey, symptoms, symptomKey, temperature;
      int count = 0, daykeyInt;
      for (int i = 0, len = eachEvent.length; i<len; i++) {
        String[] arr = eachEvent[i].split("<:>", -1);
        if (arr.length >= 5) {
          String day = arr[0];
          note = arr[1];
          temperature = arr[2];
          events = arr[3];
          symptoms = arr[4];
          try{
            note = AppUtils.stripHtml(note);
          } catch (Exception e){
            note = "";
          }
          // The keys use t, n, s and d prefixes. day then holds the "d" form, which parseDateKey
          // expects.
          temperatureKey = "t" + day;
          noteKey = "n" + day;
          symptomKey = "s" + day;
          day = "d" + day;
          if (useSqlite) {
            // Blank notes, temperatures and symptoms do not overwrite stored values, but events
            // are always written, even when blank.
            if (!AppUtils.isBlank(note)) DayDataStore.saveValue(noteKey, note);
            if (!AppUtils.isBlank(temperature)) DayDataStore.saveValue(temperatureKey, temperature);
            if (!AppUtils.isBlank(symptoms)) DayDataStore.saveValue(symptomKey, arr[4]);
            DayDataStore.saveValue(day, events);
          } else {
            if (!AppUtils.isBlank(note)) AppUtils.putPreference(noteKey, note);
            if (!AppUtils.isBlank(temperature)) AppUtils.putPreference(temperatureKey, temperature);
            if (!AppUtils.isBlank(symptoms)) AppUtils.putPreference(symptomKey, arr[4]);
            AppUtils.putPreference(day, events);
          }
          count++;
          daykeyInt = OvulationCycleHelper.parseDateKey(day);
          if (OvulationCycleHelper.isFutureDate(daykeyInt)) OvulationCycleHelper.putFutureEvent(daykeyInt, events, false);
        }
      }
      OvulationCycleHelper.saveFutureEvents();      
      OvulationCycleHelper.logEvent(WebChannel.backupRestoreAction, "");
      // Only the account-sync path passes sync true and reports result 0 with the record count.
      // Serialized imports report through import_event instead.
      if (sync) broadcastAccountEvent(0, count);
      lastSyncTime = System.currentTimeMillis() / 1000;
      CalendarUtils.daysChanged = true;
      TimeSync.markSynced();
    } catch (OutOfMemoryError e){
      notifySyncError();
    } catch (Exception e){}
  }

  protected static void importSerialized(String backup){
    try{
      // The expected form is a count, then the separator, then backup data. The count is reported
      // even without data, and any parse failure reports 0.
      String[] split = backup.split(Pattern.quote(OvulationCycleHelper.separator));
      int total = split.length > 0 ? Integer.parseInt(split[0]) : 0;
      if (split.length>1) importBackupData(split[1], false);
      broadcastImportEvent(total);
    } catch (Exception e){ broadcastImportEvent(0); }
  }

  protected static void rebuildHttpClient(){
    try{
      httpClient = new OkHttpClient.Builder()
              .connectTimeout(3000L, TimeUnit.MILLISECONDS).readTimeout(25000L, TimeUnit.MILLISECONDS)
              .writeTimeout(25000L, TimeUnit.MILLISECONDS).build();
    } catch (Exception e){}
  }

  protected static void uploadLocalEntries(boolean addAlert) {
    try{
      HashMap<String, String> hash = OvulationCycleHelper.copyCacheByDate();
      if (hash == null) return;
      lastBackupTime = System.currentTimeMillis() / 1000;
      hash.size();

      // All entries in this batch share one client. Clearing it afterwards does not affect calls
      // already enqueued.
      rebuildHttpClient();

      Iterator<String> it = hash.keySet().iterator();
      String key, events, temperature;
      int day, count = 0;
      while(it.hasNext()){
        key = it.next();
        day = OvulationCycleHelper.parseDateKey(key);
        events = hash.get(key);
        temperature = OvulationCycleHelper.extractSecondaryValue(events);
        // Drops the one-character prefix, so "dX" becomes "X". retryPendingBackups adds "d" back
        // before parsing.
        key = key.substring(1);
        if (!AppUtils.isBlank(events)) {
          sendEntryRequest(day, key, events, temperature, 1);
          count++;
        }
      }
      httpClient = null;
      // Result 2 carries the number of requests sent, not the number the server confirmed.
      if (!addAlert) broadcastAccountEvent(2, count);
    } catch (Exception e){}
  }

  protected static void notifySyncError(){
    try{
      broadcastAccountEvent(3, 0);
    } catch (Exception e){}
  }

  /**
   * The response body is ignored: any successful retry removes the pair.
   */
  protected static void acknowledgePending(String str, final String daykey){
    try{
      removePendingBackup(daykey);
    } catch (Exception e){}
  }
  protected static synchronized void removePendingBackup(String daykey){
    try{
      String stored = AppUtils.getPreference("backup_pending");
      JSONArray jsonArray = stored==null ? new JSONArray() : new JSONArray(stored);
      int len = jsonArray.length();
      // An empty queue is not rewritten.
      if (len==0) return;
      JSONArray newArray = new JSONArray();
      JSONArray ar;
      for (int i=0; i<len; i++){
        ar = jsonArray.getJSONArray(i);
        if (!ar.getString(0).equals(daykey)) newArray.put(ar);
      }
      stored = newArray.toString();
      AppUtils.putPreference("backup_pending", stored);
    } catch (Exception e){}
  }

  protected static void onRequestFailure(int request, String daykey){
    // Code 2 has no branch here, so a failed retry keeps its pair queued for the next retry.
    if (request==1){
      try{
        queueEntryBackup(daykey);
      } catch (Exception e){}
    } else if (request==6){
      try{
        queuePendingBackup(daykey, 6);
      } catch (Exception e){}
    } else if (request==3){
      try {
        notifyAccountSync(false);
      } catch (Exception e){}
    } else if (request==4){
      try {
        broadcastImportEvent(0);
      } catch (Exception e){}
    }
  }

  /**
   * Success of codes 1 and 6 needs no action, because those entries are queued only on failure.
   */
  protected static void onRequestSuccess(int request, String daykey, String html){    
    if (request==3) {
      try{
        importBackupData(html, true);
      } catch (Exception e){}
    } else if (request==4) {
      try{
        importSerialized(html);
      } catch (Exception e){}
    } else if (request==2) {
      try{
        acknowledgePending(html, daykey);
      } catch (Exception e){}
    }
  }

  protected static void broadcastAccountEvent(final int result, final int total) {
    try{
      Context ctx = ActivityHolder.getInstance().getContext();
      Intent intent = new Intent("account_event");
      // Result codes: 0 means import done, 1 account sync failed, 2 upload batch sent and 3 out of
      // memory.
      intent.putExtra("result_code", result);
      intent.putExtra("import_size", total);
      LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
    } catch (Exception e){}
  }

  protected static void broadcastImportEvent(int total) {
    try{
      Context ctx = ActivityHolder.getInstance().getContext();
      Intent intent = new Intent("import_event");
      intent.putExtra("import_size", total);
      LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
    } catch (Exception e){}
  }

  protected static long secondsSinceLastBackup() {
    long result = 0;
    try{
      // With lastBackupTime still 0, this returns the full seconds since the epoch.
      result = System.currentTimeMillis() / 1000 - lastBackupTime;
    } catch (Exception e){}
    return result;
  }

  protected static long secondsSinceSync() {
    long result = 0;
    try{
      result = System.currentTimeMillis() / 1000 - lastSyncTime;
    } catch (Exception e){}
    return result;
  }
  
  protected static void queueEntryBackup(String daykey){
    try{
      queuePendingBackup(daykey, 1);
    } catch (Exception e){}
  }
  
  protected static void retryPendingBackups(Activity act){
    try{
      String stored = AppUtils.getPreference("backup_pending");
      JSONArray jsonArray = stored==null ? new JSONArray() : new JSONArray(stored);
      int len = jsonArray.length();
      if (len == 0) return;
      // Without a network, the queue is left untouched for a later call.
      if (!AppUtils.isNetworkConnected()) return;
      JSONArray ar;
      String daykey, events, temperature;
      int dayint;
      for (int i=0; i<len; i++){
        ar = jsonArray.getJSONArray(i);
        daykey = ar.getString(0);
        // Type 6 pairs are resent as day requests and type 1 pairs as entry requests, both under
        // code 2.
        if (ar.getInt(1)==6){
          sendDayRequest(daykey, 2);
        } else {
          dayint = OvulationCycleHelper.parseDateKey("d"+daykey);
          // Reads the current stored value, so the retry sends the latest data rather than the
          // data at queue time. A blank value sends nothing and stays queued.
          events = OvulationCycleHelper.readStoredValue(daykey);
          temperature = OvulationCycleHelper.extractSecondaryValue(events);
          if (!AppUtils.isBlank(events)) sendEntryRequest(dayint, daykey, events, temperature, 2);
        }
      }
    } catch (Exception e){}
  }
}
