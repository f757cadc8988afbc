/*
 * Shows a borderless menu dialog with search, messages and online entries, using upper-cased
 * string resources when they resolve. A tap on any entry sends a local broadcast with action
 * "more" whose "morecode" extra identifies the entry, then closes the dialog. Receivers registered
 * elsewhere for "more" decide what each code does.
 */
package com.lanretia.ladychat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class MoreMenuDialog {

    protected Dialog dialog = null;

    /**
     * Sends the broadcast before dismissing. If the dialog was never created, the dismiss throws
     * and is ignored after the broadcast has gone out.
     */
    protected void broadcastAction(String action) {
        try {
            Intent event = new Intent("more");
            event.putExtra("morecode", action);
            LocalBroadcastManager.getInstance(ChatApplication.currentActivity).sendBroadcast(event);
            dialog.dismiss();
        } catch (Exception e) {
        }
    }

    protected void showMenu(final Activity activity, int unreadCount) {
        try {
            // create dialog
            dialog = new Dialog(activity);

            // no title, translucent background
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            int colorId = ChatUtils.getResourceId("color", "color_dark_translucent");
            // If the color resource is missing, the id is 0 and the background falls back to color
            // 0, which is fully transparent.
            int color = colorId != 0 ? activity.getResources().getColor(colorId) : 0;
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(color));

            // set layout
            int layout = ChatUtils.getResourceId("layout", "more");
            dialog.setContentView(layout);

            // get views
            int searchId = ChatUtils.getResourceId("id", "tv_search");
            TextView search = dialog.findViewById(searchId);

            int messagesId = ChatUtils.getResourceId("id", "tv_messages");
            TextView messages = dialog.findViewById(messagesId);

            int onlineId = ChatUtils.getResourceId("id", "tv_online");
            TextView online = dialog.findViewById(onlineId);

            String text = ChatUtils.getStringResUpper("search");
            if (text != null)
                search.setText(text);

            text = ChatUtils.getStringResUpper("messages");
            if (text != null) {
                // Example: an unreadCount of 3 turns the messages label into its text plus " (3)".
                // A count of 0 or less leaves the label unchanged.
                if (unreadCount > 0) text += " (" + unreadCount + ")";
                messages.setText(text);
            }

            text = ChatUtils.getStringResUpper("online");
            if (text != null)
                online.setText(text);

            // bind click listeners
            search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Entry codes are fixed strings: "0" for search, "1" for messages, "2" for
                    // online.
                    broadcastAction("0");
                }
            });

            messages.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    broadcastAction("1");
                }
            });

            online.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    broadcastAction("2");
                }
            });

            // show
            dialog.show();
        } catch (Exception e) {
        }
    }

    public MoreMenuDialog(final Activity activity, int unreadCount) {
        try {
            showMenu(activity, unreadCount);
        } catch (Exception e) {
        }
    }
}
