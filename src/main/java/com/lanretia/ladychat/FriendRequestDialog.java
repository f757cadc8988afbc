/*
 * Shows a dialog with a user's nick and one button that sends a friend request for that user. The
 * constructor stores the target and calls showDialog. A tap goes through onRequestClicked to
 * sendFriendRequest, which builds the URL and passes it to postRequest. The OkHttp callbacks run
 * off the UI thread, so they post onRequestSent or showConnectionError back through the Activity
 * held in context. BlockPrefs records sent requests, so the button starts in its sent state when a
 * dialog is opened again for the same user.
 */
package com.lanretia.ladychat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class FriendRequestDialog {

    /**
     * Null until showDialog creates it. dismissDialog swallows the exception if it was never set.
     */
    protected Dialog dialog = null;
    protected String userId;
    protected String nick;
    protected Context context;
    /**
     * Set on the first tap and not cleared anywhere in this class, so one dialog instance starts
     * at most one request.
     */
    protected boolean sending;

    protected void dismissDialog() {
        try {
            dialog.dismiss();
        } catch (Exception e) {
        }
    }

    /**
     * Runs on the UI thread because postRequest posts it there. It closes the dialog, then shows
     * the no_connection string as an alert on context.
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
            int layout = ChatUtils.getResourceId("layout", "like");
            dialog.setContentView(layout);

            // set nick
            int nickId = ChatUtils.getResourceId("id", "likenick");
            TextView nickView = dialog.findViewById(nickId);
            if (nick != null) {
                nickView.setText(ChatUtils.toSpanned(nick));
            }

            // button
            int buttonId = ChatUtils.getResourceId("id", "friendrequestbutton");
            final ImageButton button = dialog.findViewById(buttonId);
            // Reads the userId field, not the parameter, so it depends on the constructor having
            // assigned the field before calling showDialog.
            updateButton(button);

            // bind click listener to the request button
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRequestClicked(button);
                }
            });

            // show
            dialog.show();
        } catch (Exception e) {
        }
    }

    protected void onRequestClicked(ImageButton button) {
        try {
            // A second tap returns here. The flag also stays set when a request already existed,
            // so in that case nothing is sent and the dialog stays open.
            if (sending) return;
            sending = true;

            // true if a request was sent before
            boolean requestExists = BlockPrefs.isFriendRequested(userId);
            int resId = ChatUtils.getResourceId("drawable", "onblack");

            // change the state of the button
            button.setImageResource(resId);

            // if friend was requested before, do not add again
            if (!requestExists) sendFriendRequest();
        } catch (Exception e) {
        }
    }

    protected void updateButton(ImageButton button) {
        try {
            // request sent before?
            boolean requestExists = BlockPrefs.isFriendRequested(userId);

            // update button
            if (requestExists) {
                int resId = ChatUtils.getResourceId("drawable", "onblack");
                button.setImageResource(resId);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Enqueues a GET (the Request.Builder default) on the shared client. The call returns at once
     * and the result arrives later on an OkHttp thread.
     */
    protected void postRequest(String url) {
        try {
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            ChatApplication.httpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    ((Activity) context).runOnUiThread(FriendRequestDialog.this::showConnectionError);
                    e.printStackTrace();
                }

                @Override
                public void onResponse(Call call, final Response response) {
                    // The alerts need the UI thread.
                    if (response.isSuccessful()) {
                        ((Activity) context).runOnUiThread(FriendRequestDialog.this::onRequestSent);
                    } else {
                        ((Activity) context).runOnUiThread(FriendRequestDialog.this::showConnectionError);
                    }
                    // The posted UI work does not use the response, so closing it right after
                    // posting is fine.
                    ChatUtils.closeResponse(response);
                }
            });
        } catch (Exception e) {
        }
    }

    public FriendRequestDialog(Activity activity, String userId, String userName) {
        try {
            // The fields are assigned before showDialog because updateButton and the click path
            // read userId and nick from the fields.
            this.context = activity;
            this.userId = userId;
            this.nick = userName;
            sending = false;
            showDialog(activity, userId, userName);
        } catch (Exception e) {
        }
    }

    protected void sendFriendRequest() {
        try {
            // url params
            String nic = "&nic=" + Uri.encode(ChatApplication.getNickname());
            String rnick = "&rnick=" + Uri.encode(nick);
            // Every value goes through Uri.encode so an & in a nick cannot split the query; for
            // example, a nick of a&b is sent as a%26b.
            String query_string = ChatUtils.getLangQuery() + "&ruid=" + Uri.encode(userId);

            // url
            String url = ChatApplication.baseUrl + "18" + query_string + nic + rnick;
            // The path "18" is appended directly to baseUrl, followed by the language query and
            // the ruid, nic and rnick parameters.
            postRequest(url);
        } catch (Exception e) {
        }
    }

    /**
     * Saves the request before alerting, so updateButton shows the sent state the next time a
     * dialog opens for this user. It then closes this dialog.
     */
    protected void onRequestSent() {

        try {
            // save to prefs
            BlockPrefs.saveFriendRequest(userId);

            // inform user
            int id = ChatUtils.getResourceId("string", "friends_requested");
            String text = ChatApplication.currentActivity.
                    getResources().getString(id);
            ChatUtils.showAlert(text, context);

            // close dialog
            dismissDialog();
        } catch (Exception e) {
        }
    }
}
