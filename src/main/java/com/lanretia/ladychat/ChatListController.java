/*
 * Drives a polled chat feed in a ListView. It fetches newer rows on a repeating timer and older
 * rows when a "moredata" local broadcast arrives, then feeds the JSON into a PostAdapter that is
 * created on first use. The constructor registers the receiver and starts polling; pause stops
 * both, and restart re-registers and resumes. scheduleRefresh calls refreshTop and then posts
 * refreshTask on a main-looper Handler, and refreshTask calls scheduleRefresh again, so one posted
 * Runnable keeps the loop going. Requests go through ChatApplication.httpClient with a
 * ChatListCallback whose top flag says whether rows join at the top or the bottom.
 */
package com.lanretia.ladychat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ListView;

import org.json.JSONArray;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import okhttp3.Request;

public class ChatListController {

    protected Context context = null;

    protected final boolean autoLoad = false;
    protected final boolean showEmpty = false;
    protected final boolean scrollToEnd = false;

    /**
     * When true, refreshTop skips the connection-error notice.
     */
    protected boolean silent = false;

    // used to make test rows
    protected int rowCounter = 0;

    // set to true to add dummy rows for test purposes
    protected static boolean testMode;
    // set to true to clear the stored nicks
    protected static boolean resetProfile;
    /**
     * Static, so the 3-second throttle in refreshTop is shared by every controller instance.
     */
    protected static long lastTopRefresh;

    protected BounceListView bounceList = null;
    protected ListView listView = null;
    protected PostAdapter adapter = null;
    protected Handler handler = null;
    /**
     * Per-instance throttle for loadMore, in epoch milliseconds.
     */
    protected long lastLoadTime = 0;
    /**
     * Guards startPolling so a second call does not post a second refresh loop; stopPolling clears
     * it.
     */
    protected boolean scheduled = false;
    /**
     * Starts true and turns false once a response is processed, even an empty one. While it is
     * true, refreshTop shows a connection error unless the controller is silent.
     */
    protected boolean loading = true;
    /**
     * This one Runnable is what keeps polling alive; removing it from the handler ends the loop.
     */
    final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            scheduleRefresh();
        }
    };

    private BroadcastReceiver moreDataReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            loadMore();
        }

    };

    protected void pause() {
        try {
            stopPolling();
            unregisterReceiver();
        } catch (Exception ignored) {
        }
    }

    protected void addTestRows() {
        // used only in test mode
        String row1Userid = "row" + rowCounter;
        rowCounter++;
        String row2Userid = "row" + rowCounter;
        rowCounter++;
        // Seven-field rows, with the generated id in the last field, go through the same loadRows
        // path as server data, added at the top.
        String rows = "[[row1,f2,f3,f4,f5,f6," + row1Userid + "],[row2,f2,f3,f4,f5,f6," + row2Userid + "]]";
        loadRows(rows, true);
    }

    protected void createAdapter(Context context) {
        try {
            adapter = new PostAdapter(context);
            listView.setAdapter(adapter);
        } catch (Exception ignored) {
        }
    }

    protected void loadRows(String json, boolean atTop) {
        try {
            // An empty or missing body clears the loading flag without touching the adapter.
            if (json == null || json.length() == 0) {
                loading = false;
                return;
            }
            JSONArray rows = new JSONArray(json);
            if (rows.length() == 0) {
                loading = false;
                return;
            }
            // The adapter is created only when the first non-empty batch arrives, so until then
            // the list has no adapter.
            if (adapter == null) {
                createAdapter(context);
            }
            adapter.setRows(rows, atTop);
            // The ringtone plays for every non-empty batch, whether it came from the top refresh
            // or from load-more.
            ChatUtils.playRingtone();
            loading = false;
            adapter.notifyDataSetChanged();
        } catch (Exception ex) {
        }
    }

    protected void fetchUrl(String url, boolean atTop) {
        try {
            Request request = new Request.Builder().url(url).build();
            // The context must be an Activity so the callback can post to the UI thread; with any
            // other context the cast throws, the catch drops it, and no request is sent.
            final Activity activity = (Activity) context;
            ChatApplication.httpClient.newCall(request)
                    .enqueue(new ChatListCallback(this, activity, atTop));
        } catch (Exception ex) {
        }
    }

    protected void loadMore() {
        try {
            long currentTime = System.currentTimeMillis();
            // At most one load-more request per 6000 ms: a broadcast 4000 ms after the last
            // accepted one is dropped.
            if (currentTime - lastLoadTime < 6000) {
                return;
            }
            lastLoadTime = currentTime;
            String lang = ChatApplication.getLanguage();
            // Without an adapter or a bottom id there is nothing to page from, so no request is
            // made.
            String lastId = (adapter == null) ? null : adapter.getBottomId();
            if (lastId == null) {
                return;
            }
            // Action code "15" with the URL-encoded bottom id as botcid; fetchUrl gets false, so
            // the results are appended at the bottom.
            String url = ChatApplication.baseUrl + "15" + "&botcid=" + Uri.encode(lastId);
            String langQuery = ChatUtils.getLangQuery();
            String requestUrl = url + langQuery;
            // With a language set, getLangQuery's text is replaced by session parameters plus an
            // explicit lang parameter.
            if (lang != null) {
                requestUrl = url + ChatUtils.getSessionParams() + "&lang=" + lang;
            }
            fetchUrl(requestUrl, false);
        } catch (Exception ex) {
        }
    }

    protected void refreshTop() {
        try {
            // Test mode adds two fake rows locally, sends no request and bypasses the throttle.
            if (testMode) {
                addTestRows();
                return;
            }
            long currentTime = System.currentTimeMillis();
            // Refreshes closer than 3000 ms apart are skipped; one at t=10000 blocks every refresh
            // until t=13000.
            if (currentTime - lastTopRefresh < 3000) {
                return;
            }
            lastTopRefresh = currentTime;
            String lang = ChatApplication.getLanguage();
            String topId = (adapter == null) ? null : adapter.getTopId();
            // With no rows yet, "0" is sent as topcid with action code "14".
            if (topId == null) {
                topId = "0";
            }
            String url = ChatApplication.baseUrl + "14" + "&topcid=" + Uri.encode(topId);
            String langQuery = ChatUtils.getLangQuery();
            String requestUrl = url + langQuery;
            if (lang != null) {
                requestUrl = url + ChatUtils.getSessionParams() + "&lang=" + lang;
            }
            // The error shows while no response has been processed yet.
            if (loading && !silent) {
                ChatUtils.showConnectionError(true);
            }
            fetchUrl(requestUrl, true);
        } catch (Exception ignored) {
        }
    }

    protected void scheduleRefresh() {
        try {
            String lang = ChatApplication.getLanguage();
            // With the screen off the fetch is skipped, but the next tick is still scheduled, so
            // polling continues at the same rate.
            if (ChatUtils.isScreenOn()) {
                refreshTop();
            }
            if (handler == null) {
                Looper looper = Looper.getMainLooper();
                handler = new Handler(looper);
            }
            // Delay in milliseconds: 40000 by default, 20000 when the language is "pt" or "es".
            int delay = 40000; // default
            boolean fastLanguage = "pt".equals(lang) || "es".equals(lang);
            if (fastLanguage) {
                delay = 20000;
            }
            handler.postDelayed(refreshTask, delay);
        } catch (Exception ignored) {
        }
    }

    protected void registerReceiver() {
        try {
            LocalBroadcastManager.getInstance(context)
                    .registerReceiver(moreDataReceiver, new IntentFilter("moredata"));
        } catch (Exception ignored) {
        }
    }

    protected void restart() {
        try {
            // Unregistering first keeps the receiver from being registered twice.
            unregisterReceiver();
            registerReceiver();
            startPolling();
        } catch (Exception ignored) {
        }
    }

    protected void startPolling() {
        // scheduleRefresh fetches at once and then schedules the next tick.
        if (!scheduled) {
            scheduleRefresh();
        }
        scheduled = true;
    }

    protected void stopPolling() {
        try {
            // The handler exists only after scheduleRefresh has run once; before that, this call
            // throws and the catch leaves scheduled unchanged.
            handler.removeCallbacks(refreshTask);
            scheduled = false;
        } catch (Exception ignored) {
        }
    }

    protected void unregisterReceiver() {
        try {
            LocalBroadcastManager.getInstance(context)
                    .unregisterReceiver(moreDataReceiver);
        } catch (Exception ignored) {
        }
    }

    public ChatListController(Context context, ListView listview,
                              boolean silent) {
        try {
            this.context = context;
            this.listView = listview;
            this.silent = silent;
            // clear stored nicks if required
            if (ChatListController.resetProfile) {
                ChatUtils.removePref("nick");
                ChatUtils.removePref("autonick");
            }
            // Polling starts as soon as the controller is built; pause is what stops it.
            registerReceiver();
            startPolling();
        } catch (Exception ex) {
        }
    }

}
