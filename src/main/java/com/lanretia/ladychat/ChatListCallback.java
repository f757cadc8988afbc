/*
 * Receives the asynchronous OkHttp result for a chat list request and, on success, hands the body
 * to the UI thread as a ResponseTask. The task gets this callback, which carries the controller,
 * the activity and the top flag.
 */
package com.lanretia.ladychat;

import android.app.Activity;

import java.io.IOException;

import okhttp3.Response;

class ChatListCallback implements okhttp3.Callback {
    final ChatListController controller;
    final Activity activity;
    final boolean top;

    @Override
    public void onResponse(okhttp3.Call call, Response response) {
        try {
            if (response.isSuccessful()) {
                // The body is read here on OkHttp's background thread, because string() does
                // blocking I/O and the body can be consumed only once.
                final String body = response.body().string();
                activity.runOnUiThread(new ResponseTask(this, body));
            }
        } catch (Exception ignored) {
        }
        // Runs after success, after a non-success status and after a caught exception, so the
        // response is released on each path.
        ChatUtils.closeResponse(response);
    }

    @Override
    public void onFailure(okhttp3.Call call, IOException e) {
        // Network failures are only logged, and no UI update follows.
        e.printStackTrace();
    }

    ChatListCallback(ChatListController controller, Activity activity, boolean top) {
        this.controller = controller;
        this.activity = activity;
        this.top = top;
    }
}
