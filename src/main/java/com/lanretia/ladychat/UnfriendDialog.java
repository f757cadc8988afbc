/*
 * Shows a dialog with a user's nick and one button that asks the server to unfriend that user. The
 * flow mirrors the friend request dialog: the constructor stores the target and shows the dialog,
 * a tap runs onUnfriendClicked, and sendUnfriendRequest builds the URL for postRequest. The OkHttp
 * callbacks post onUnfriended or showConnectionError to the UI thread through the Activity in
 * context. On success, an "unfriended" local broadcast notifies other screens, and BlockPrefs
 * records the user, so later dialogs start with the button in its done state.
 */
package com.lanretia.ladychat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.IOException;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class UnfriendDialog {

    /**
     * Null until showDialog runs. dismissDialog swallows the exception if it is still null.
     */
    protected Dialog dialog = null;
    /**
     * Set on the first tap and cleared nowhere in this class, so each dialog instance sends at
     * most one unfriend request.
     */
    protected boolean sending;
    protected String userId;
    protected String nick;
    protected Context context;

    protected void dismissDialog() {
        try {
            dialog.dismiss();
        } catch (Exception e) {
        }
    }

    /**
     * Closes the dialog before alerting. It is posted to the UI thread from the network callback.
     */
    protected void showConnectionError() {
        try {
            dismissDialog();

            int id = ChatUtils.getResourceId("string", "no_connection");
            String msg = ChatApplication.currentActivity.
                    getResources().getString(id);
            ChatUtils.showAlert(msg, context);
        } catch (Exception e) {
        }
    }

    protected void showDialog(final Activity activity,
                              final String userId,
                              final String nick) {
        try {
            // create dialog
            dialog = new Dialog(activity);
            ChatUtils.styleDialog(dialog);

            // set layout
            int layout = ChatUtils.getResourceId("layout", "unfriend");
            dialog.setContentView(layout);

            // set nick
            int nickId = ChatUtils.getResourceId("id", "unfriendnick");
            TextView nickView = dialog.findViewById(nickId);
            if (nick != null) {
                nickView.setText(ChatUtils.toSpanned(nick));
            }

            // button
            int buttonId = ChatUtils.getResourceId("id", "unfriendrequestbutton");
            final ImageButton button = dialog.findViewById(buttonId);
            // Reads the userId field, which the constructor assigns before calling showDialog.
            updateButton(button);

            // bind click listener to the unfriend button
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onUnfriendClicked(button);
                }
            });

            // show
            dialog.show();
        } catch (Exception e) {
        }
    }

    protected void onUnfriendClicked(ImageButton button) {
        try {
            // Later taps stop here. When the user was already unfriended, the flag is still set
            // but no request is sent, and the dialog stays open.
            if (sending) return;
            sending = true;

            // true if the user was unfriended before
            boolean requestExists = BlockPrefs.isUnfriended(userId);
            int resId = ChatUtils.getResourceId("drawable", "onblack");

            // change the state of the button
            button.setImageResource(resId);

            // if already unfriended, do not send again
            if (!requestExists) sendUnfriendRequest();
        } catch (Exception e) {
        }
    }

    protected void updateButton(ImageButton button) {
        try {
            // already unfriended?
            boolean requestExists = BlockPrefs.isUnfriended(userId);

            // update button
            if (requestExists) {
                int resId = ChatUtils.getResourceId("drawable", "onblack");
                button.setImageResource(resId);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Builds a plain GET and enqueues it. The callbacks below arrive on an OkHttp thread, so every
     * UI step is posted through runOnUiThread.
     */
    protected void postRequest(String url) {
        try {
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            ChatApplication.httpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    ((Activity) context).runOnUiThread(UnfriendDialog.this::showConnectionError);
                    e.printStackTrace();
                }

                @Override
                public void onResponse(Call call, final Response response) {
                    if (response.isSuccessful()) {
                        ((Activity) context).runOnUiThread(UnfriendDialog.this::onUnfriended);
                    } else {
                        ((Activity) context).runOnUiThread(UnfriendDialog.this::showConnectionError);
                    }
                    // The posted runnables do not read the response, so it can be closed right
                    // after posting.
                    ChatUtils.closeResponse(response);
                }
            });
        } catch (Exception e) {
        }
    }

    public UnfriendDialog(Activity activity, String userId, String userName) {
        try {
            // All fields are set before showDialog, because updateButton and the request path read
            // them from the fields.
            this.context = activity;
            this.userId = userId;
            this.nick = userName;
            sending = false;
            showDialog(activity, userId, userName);
        } catch (Exception e) {
        }
    }

    /**
     * The intent carries no extras. Receivers learn only that an unfriend succeeded, not which
     * user it was.
     */
    private void broadcastUnfriended() {
        try {
            // fire event
            Intent event = new Intent("unfriended");
            LocalBroadcastManager.getInstance(ChatApplication.currentActivity).sendBroadcast(event);
        } catch (Exception e) {
        }
    }

    protected void sendUnfriendRequest() {
        try {
            // url params
            String nic = "&nic=" + Uri.encode(ChatApplication.getNickname());
            String rnick = "&rnick=" + Uri.encode(nick);
            // Nicknames and the user id are passed through Uri.encode so characters such as & or
            // spaces stay inside their own parameter.
            String query_string = ChatUtils.getLangQuery() + "&ruid=" + Uri.encode(userId);

            // url
            String url = ChatApplication.baseUrl + "28" + query_string + nic + rnick;
            // The path "28" is appended directly to baseUrl, followed by the language query and
            // the ruid, nic and rnick parameters.
            postRequest(url);
        } catch (Exception e) {
        }
    }

    /**
     * The dialog is closed first, then the broadcast goes out and the user is saved to BlockPrefs.
     * The alert comes last, on context.
     */
    protected void onUnfriended() {
        try {
            // close dialog
            dismissDialog();

            broadcastUnfriended();

            // save to prefs
            BlockPrefs.saveUnfriended(userId);

            // inform user
            int id = ChatUtils.getResourceId("string", "unfriended");
            String text = ChatApplication.currentActivity.
                    getResources().getString(id);
            ChatUtils.showAlert(text, context);
        } catch (Exception e) {
        }
    }
}
