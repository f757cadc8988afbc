package com.lanretia.ladychat;

/**
 * Hands the body of a list response to the controller on the UI thread.
 */
class ResponseTask implements Runnable {
    final ChatListCallback callback;
    final String body;

    ResponseTask(ChatListCallback callback, String body) {
        this.callback = callback;
        this.body = body;
    }

    @Override
    public void run() {
        callback.controller.loadRows(body, callback.top);
    }
}
