/*
 * Shows a confirmation dialog for deleting one message. When its button is tapped, it announces
 * the message position in a "messagedelete" local broadcast and then dismisses. The constructor
 * shows the dialog at once, and the position travels as the string extra "messagepos", so
 * receivers must parse it back to a number.
 */
package com.lanretia.ladychat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class DeleteMessageDialog {

    protected Dialog dialog = null;

    private void broadcastDelete(int position) {
        try {
            Intent intent = new Intent("messagedelete");
            // The position is sent as text, so 7 becomes "7".
            intent.putExtra("messagepos", String.valueOf(position));
            LocalBroadcastManager.getInstance(ChatApplication.currentActivity)
                    .sendBroadcast(intent);
        } catch (Exception ex) {
        }
    }

    protected void dismissDialog() {
        try {
            dialog.dismiss();
        } catch (Exception ex) {
        }
    }

    protected void showDialog(Activity activity, final int position) {
        try {
            dialog = new Dialog(activity);
            ChatUtils.styleDialog(dialog);
            int layoutId = ChatUtils
                    .getResourceId("layout", "deletemessage");
            dialog.setContentView(layoutId);
            int buttonId = ChatUtils.getResourceId("id", "deleterequest");
            TextView button = dialog.findViewById(buttonId);
            button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    broadcastDelete(position);
                    // Dismissal follows the broadcast, and broadcastDelete catches its own
                    // failures, so the dialog still closes.
                    dismissDialog();
                }

            });
            dialog.show();
        } catch (Exception ignored) {
        }
    }

    public DeleteMessageDialog(Activity activity, int position) {
        try {
            showDialog(activity, position);
        } catch (Exception ex) {
        }
    }

}
