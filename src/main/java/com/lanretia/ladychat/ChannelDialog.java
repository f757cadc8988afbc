/*
 * Builds and shows a picker dialog that offers channels 3 and 4, marks the current one, and turns
 * a tap into a local broadcast. The constructor shows the dialog at once. Each tap calls
 * selectChannel, which sends an Intent with action "channel" and the chosen id as the string extra
 * "channelid", then dismisses the dialog held in the shared field. Each method catches and drops
 * its exceptions, so a failed resource lookup leaves no dialog on screen and reports nothing.
 */
package com.lanretia.ladychat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class ChannelDialog {

    /**
     * Set by showChannelDialog and read by selectChannel to dismiss the dialog; it stays null
     * until a dialog has been built.
     */
    protected Dialog dialog = null;

    protected void showChannelDialog(Activity activity, int currentChannel) {
        try {
            dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            int colorId = ChatUtils.getResourceId("color",
                    "color_dark_translucent");
            dialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(ContextCompat.getColor(activity, colorId)));
            int layoutId = ChatUtils.getResourceId("layout",
                    "girlchannel");
            dialog.setContentView(layoutId);
            int titleId = ChatUtils.getResourceId("id", "tchanneltitle");
            TextView title = dialog.findViewById(titleId);
            int channel3Id = ChatUtils.getResourceId("id", "tchannel3");
            TextView channel3View = dialog.findViewById(channel3Id);
            int channel4Id = ChatUtils.getResourceId("id", "tchannel4");
            TextView channel4View = dialog.findViewById(channel4Id);
            // Each label is replaced only when the uppercase string resource lookup returns
            // non-null; otherwise the layout's own text stays.
            String channel3 = ChatUtils.getStringResUpper("channel3");
            if (channel3 != null) {
                channel3View.setText(channel3);
            }
            String channel4 = ChatUtils.getStringResUpper("channel4");
            if (channel4 != null) {
                channel4View.setText(channel4);
            }
            String channel = ChatUtils.getStringResUpper("channel");
            if (channel != null) {
                title.setText(channel);
            }
            // Paint current channel with accent color
            int accentColor = ChatUtils.resolveThemeAttr(activity, AppResources.attr.colorAccent);
            // Only 3 and 4 are highlighted; any other channel number leaves both labels in their
            // layout color.
            switch (currentChannel) {
                case 3:
                    channel3View.setTextColor(accentColor);
                    break;
                case 4:
                    channel4View.setTextColor(accentColor);
                    break;
            }
            channel3View.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Channel ids travel as strings, "3" or "4", not as the int that was passed
                    // in.
                    selectChannel("3");
                }

            });
            channel4View.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    selectChannel("4");
                }

            });
            dialog.show();
        } catch (Exception ex) {
        }
    }

    protected void selectChannel(String channelId) {
        try {
            Intent intent = new Intent("channel");
            intent.putExtra("channelid", channelId);
            // The broadcast manager is looked up from ChatApplication.currentActivity, and
            // receivers registered for "channel" get the intent.
            LocalBroadcastManager.getInstance(
                    ChatApplication.currentActivity).sendBroadcast(intent);
            // Dismissal comes after the broadcast, so if sending throws, the catch skips it and
            // the dialog stays open.
            dialog.dismiss();
        } catch (Exception ex) {
        }
    }

    public ChannelDialog(Activity activity, int currentChannel) {
        try {
            // Creating the object is what shows the dialog.
            showChannelDialog(activity, currentChannel);
        } catch (Exception ex) {
        }
    }

}
