package com.lanretia.ladychat;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.lanretia.stubs.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.ConscryptMode(org.robolectric.annotation.ConscryptMode.Mode.OFF)
public class ChatProbeTest {
    @BeforeClass public static void server() { StandInServer.start(); }

    @Test public void probe() throws Exception {
        Intent in = new Intent();
        in.putExtra("eparam", ""); in.putExtra("sound", "0"); in.putExtra("theme", "3"); in.putExtra("lang", "en");
        in.putExtra("pro", "0"); in.putExtra("allowpost", "1"); in.putExtra("appversion", "6.0");
        ActivityController<ChatActivity> c = Robolectric.buildActivity(ChatActivity.class, in).setup();
        ChatActivity a = c.get();
        System.out.println("dialog: " + ShadowDialog.getLatestDialog());
        ListView list = a.findViewById(ChatUtils.getResourceId("id", "mylist"));
        for (int i = 0; i < 50 && list.getAdapter() == null; i++) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idle(); }
        System.out.println("adapter: " + list.getAdapter() + " count=" + (list.getAdapter() == null ? -1 : list.getAdapter().getCount()));
        list.measure(0,0); list.layout(0,0,480,800);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("children " + list.getChildCount() + " uid=" + ChatUtils.getPref("pref_uid"));
    }
}
