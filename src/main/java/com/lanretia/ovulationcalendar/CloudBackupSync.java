package com.lanretia.ovulationcalendar;

import broadcast.LocalBroadcaster;

import http.HttpCall;
import http.HttpCallback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;

public abstract class CloudBackupSync {
  protected static long lastSyncTime = 0, lastBackupTime = 0;
  protected static OkHttpClient httpClient = null;

  protected static void syncAccount() {
    try {
      lastSyncTime = System.currentTimeMillis() / 1000;
      ShopManager.isPinSet();
      sendRequestAsync("https://cycleapp.example/acc/app.php?ac=9&sid="+ShopManager.getSessionId()+LadyUtil.buildParams(), 3, "");
    } catch (Exception e){}
  }

  protected static void queuePendingBackup(String daykey, int recordtype){
    try{
      String stored = LadyUtil.getPreference("backup_pending");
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
      LadyUtil.putPreference("backup_pending", stored);
    } catch(Exception e){}
  }

  protected static void closeResponse(Response response){
    try{
      response.body().close();
      response.close();
    } catch (Exception e){}
  }

  // request codes: 1 upload entry, 2 retry pending entry, 3 account sync, 4 token sync
  protected static void sendRequestAsync(final String url, final int request, final String str) {
    try{
      Request wr = new Request.Builder().g(url).a();
      OkHttpClient client = httpClient;
      if (client==null){
        client = new OkHttpClient.Builder()
            .b(3000L, TimeUnit.SECONDS).d(25000L, TimeUnit.SECONDS)
            .c(25000L, TimeUnit.SECONDS).a();
      }
      client.newCall(wr).enqueue(new HttpCallback() {
        @Override
        public void onResponse(HttpCall call, Response response) throws IOException {
          response.isSuccessful();
          String html = response.body().string();
          onRequestSuccess(request, str, html);
          closeResponse(response);
        }

        @Override
        public void onFailure(HttpCall call, IOException e) {
          e.printStackTrace();
          onRequestFailure(request, str);
        }
      });
    } catch (Exception e) {}
  }

  protected static void sendDayRequest(String daykey, int request) {
    try{
      boolean byPin = ShopManager.isPinSet();
      String mobid = Uri.encode(LadyUtil.getDeviceId()), params = LadyUtil.getAppVersionParams(), url;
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
      String mobid = Uri.encode(LadyUtil.getDeviceId()),
          notes = Uri.encode(OvulationCycleHelper.getNote(day)), symptoms = OvulationCycleHelper.getSymptoms(day);
      if ("0".equals(temperature)) temperature = "";
      String params = LadyUtil.getAppVersionParams(), url;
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

  protected static String sendTokenRequest(){    
    String url = null;
    try{
      String mobid = Uri.encode(LadyUtil.getDeviceId()), params = LadyUtil.getAppVersionParams();

      url = "https://cycleapp.example/backups.php?ac=33&tokens=5"+
                          "&mobid="+mobid+params;
      sendRequestAsync(url, 4, "");
    } catch (Exception e){}
    return url;
  }

  protected static void notifyAccountSync(boolean addAlert){
    try{
      if (!addAlert) broadcastAccountEvent(1, 0);
    } catch (Exception e){}
  }

  protected static String getPendingBackups(Activity act) {
    String stored = "";
    try{
      stored = LadyUtil.getPreference("backup_pending");
      if (stored==null) stored = "";
    } catch (Exception e){}
    return stored;
  }

  protected static void importBackupData(String backup, boolean sync) {
    try{
      String[] eachEvent = backup.split("<R>");
      boolean useSqlite = AppSettings.isUsingSqlite();
      OvulationCycleHelper.clearFutureEvents();
      String key, daykey, note, comma, symptoms, symptomKey, temperature;
      int count = 0, daykeyInt;
      for (int i = 0, len = eachEvent.length; i<len; i++) {
        String[] arr = eachEvent[i].split("<:>", -1);
        if (arr.length >= 5) {
          String day = arr[0];
          note = arr[1];
          temperature = arr[2];
          daykey = arr[3];
          symptoms = arr[4];
          try{
            note = LadyUtil.stripHtml(note);
          } catch (Exception e){
            note = "";
          }
          key = "t" + day;
          comma = "n" + day;
          symptomKey = "s" + day;
          day = "d" + day;
          if (useSqlite) {
            if (!LadyUtil.isBlank(note)) AnalyticsHelper.saveValue(comma, arr[1]);
            if (!LadyUtil.isBlank(temperature)) AnalyticsHelper.saveValue(key, temperature);
            if (!LadyUtil.isBlank(symptoms)) AnalyticsHelper.saveValue(symptomKey, arr[4]);
            AnalyticsHelper.saveValue(day, daykey);
          } else {
            if (!LadyUtil.isBlank(note)) LadyUtil.putPreference(comma, arr[1]);
            if (!LadyUtil.isBlank(temperature)) LadyUtil.putPreference(key, temperature);
            if (!LadyUtil.isBlank(symptoms)) LadyUtil.putPreference(symptomKey, arr[4]);
            LadyUtil.putPreference(day, daykey);
          }
          count++;
          daykeyInt = OvulationCycleHelper.parseDateKey(day);
          if (OvulationCycleHelper.isFutureDate(daykeyInt)) OvulationCycleHelper.putFutureEvent(daykeyInt, daykey, false);
        }
      }
      OvulationCycleHelper.saveFutureEvents();      
      OvulationCycleHelper.logEvent(WebBridge.backupRestoreAction, "");
      if (sync) broadcastAccountEvent(0, count);
      lastSyncTime = System.currentTimeMillis() / 1000;
      MonthData.iconsLoaded = true;
      TimeSync.markSynced();
    } catch (OutOfMemoryError e){
      notifySyncError();
    } catch (Exception e){}
  }

  protected static void importSerialized(String backup){
    try{
      String[] split = backup.split(Pattern.quote(OvulationCycleHelper.separator));
      int total = split.length > 0 ? Integer.parseInt(split[0]) : 0;
      if (split.length>1) importBackupData(split[1], false);
      broadcastImportEvent(total);
    } catch (Exception e){}
  }

  protected static void rebuildHttpClient(){
    try{
      httpClient = new OkHttpClient.Builder()
              .b(3000L, TimeUnit.SECONDS).d(25000L, TimeUnit.SECONDS)
              .c(25000L, TimeUnit.SECONDS).a();
    } catch (Exception e){}
  }

  protected static void uploadLocalEntries(boolean addAlert) {
    try{
      HashMap<String, String> hash = OvulationCycleHelper.copyCacheByDate();
      if (hash == null) return;
      lastBackupTime = System.currentTimeMillis() / 1000;
      hash.size();

      rebuildHttpClient();

      Iterator<String> it = hash.keySet().iterator();
      String key, str, symptoms;
      int in, count = 0;
      while(it.hasNext()){
        key = it.next();
        in = OvulationCycleHelper.parseDateKey(key);
        str = hash.get(key);
        symptoms = OvulationCycleHelper.extractSecondaryValue(str);
        key = key.substring(1);
        if (!LadyUtil.isBlank(str)) {
          sendEntryRequest(in, key, str, symptoms, 1);
          count++;
        }
      }
      httpClient = null;
      if (!addAlert) broadcastAccountEvent(2, count);
    } catch (Exception e){}
  }

  protected static void notifySyncError(){
    try{
      broadcastAccountEvent(3, 0);
    } catch (Exception e){}
  }

  protected static void acknowledgePending(String str, final String daykey){
    try{
      removePendingBackup(daykey);
    } catch (Exception e){}
  }
  protected static synchronized void removePendingBackup(String daykey){
    try{
      String stored = LadyUtil.getPreference("backup_pending");
      JSONArray jsonArray = stored==null ? new JSONArray() : new JSONArray(stored);
      int len = jsonArray.length();
      if (len==0) return;
      JSONArray newArray = new JSONArray();
      JSONArray ar;
      for (int i=0; i<len; i++){
        ar = jsonArray.getJSONArray(i);
        if (!ar.getString(0).equals(daykey)) newArray.put(ar);
      }
      stored = newArray.toString();
      LadyUtil.putPreference("backup_pending", stored);
    } catch (Exception e){}
  }

  protected static void onRequestFailure(int request, String str){
    if (request==1){
      try{
        queueEntryBackup(str);
      } catch (Exception e){}
    } else if (request==3 || request==4){
      try {
        notifyAccountSync(false);
      } catch (Exception e){}
    }
  }

  protected static void onRequestSuccess(int request, String str, String html){    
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
        acknowledgePending(html, str);
      } catch (Exception e){}
    }
  }

  protected static void broadcastAccountEvent(final int result, final int total) {
    try{
      Context ctx = ActivityHolder.getInstance().getContext();
      Intent intent = new Intent("account_event");
      intent.putExtra("result_code", result);
      intent.putExtra("import_size", total);
      LocalBroadcaster.getInstance(ctx).sendBroadcast(intent);
    } catch (Exception e){}
  }

  protected static void broadcastImportEvent(int total) {
    try{
      Context ctx = ActivityHolder.getInstance().getContext();
      Intent intent = new Intent("import_event");
      intent.putExtra("import_size", total);
      LocalBroadcaster.getInstance(ctx).sendBroadcast(intent);
    } catch (Exception e){}
  }

  protected static long secondsSinceLastBackup() {
    long result = 0;
    try{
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
      String stored = LadyUtil.getPreference("backup_pending");
      JSONArray jsonArray = stored==null ? new JSONArray() : new JSONArray(stored);
      int len = jsonArray.length();
      if (len == 0) return;
      if (!LadyUtil.isNetworkConnected()) return;
      JSONArray ar;
      String daykey, events, temperature;
      int dayint;
      for (int i=0; i<len; i++){
        ar = jsonArray.getJSONArray(i);
        daykey = ar.getString(0);
        if (ar.getInt(1)==6){
          sendDayRequest(daykey, 2);
        } else {
          dayint = OvulationCycleHelper.parseDateKey(daykey);
          events = OvulationCycleHelper.readStoredValue(daykey);
          temperature = OvulationCycleHelper.extractSecondaryValue(events);
          if (!LadyUtil.isBlank(events)) sendEntryRequest(dayint, daykey, events, temperature, 2);
        }
      }
    } catch (Exception e){}
  }
}
