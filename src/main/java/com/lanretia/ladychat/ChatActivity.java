package com.lanretia.ladychat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * The chat screen: the post list kept current by ChatListController. Extras (all strings): lang,
 * sound ("1" on), theme (ChatUtils.setTheme id); eparam, pro, allowpost and appversion are not read.
 */
public class ChatActivity extends Activity {

    protected ChatListController controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // first: the ChatUtils helpers read prefs and resources through it
        ChatApplication.currentActivity = this;
        Intent intent = getIntent();
        String lang = intent.getStringExtra("lang");
        if (!ChatUtils.isBlank(lang)) {
            ChatApplication.setLanguage(lang);
            ChatUtils.setLocale(lang);
        }
        ChatUtils.soundEnabled = "1".equals(intent.getStringExtra("sound"));
        try {
            ChatUtils.setTheme(Integer.parseInt(intent.getStringExtra("theme")), this);
        } catch (Exception ex) {
        }
        super.onCreate(savedInstanceState);
        setContentView(ChatUtils.getResourceId("layout", "activity_chat"));
        ListView list = findViewById(ChatUtils.getResourceId("id", "mylist"));
        // the end of the list asks the controller for older posts
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                if (total > 0 && first + visible >= total) {
                    LocalBroadcastManager.getInstance(ChatActivity.this).sendBroadcast(new Intent("moredata"));
                }
            }
        });
        controller = new ChatListController(this, list, false);
        // the uid MessagingService asks the message count with
        ChatUtils.getOrCreateUid();
        if (ChatUtils.getPref("nick") == null) {
            ChatUtils.showNickDialog(this, false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ChatApplication.currentActivity = this;
        controller.restart();
    }

    @Override
    protected void onPause() {
        controller.pause();
        super.onPause();
    }
}
