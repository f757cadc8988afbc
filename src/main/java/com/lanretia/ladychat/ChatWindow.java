/*
 * Inflates a conversation layout, shows it as a full-screen focusable popup, and fills its
 * BounceListView through a MessageAdapter. The constructor does all of this at once: it sets the
 * nick header, creates the adapter and shows the popup. addMessages later passes JSON rows to the
 * adapter, refreshes the list, plays a ringtone and scrolls back to the first row.
 */
package com.lanretia.ladychat;

import android.content.Context;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.json.JSONArray;

public class ChatWindow {

    /**
     * Kept so that addMessages can build the adapter if it is still null.
     */
    protected Context context;

    protected final boolean dismissOnBack = false;
    protected final boolean visible = true;
    protected final boolean autoScroll = true;

    protected BounceListView bounceList = null;
    protected ListView fallbackList = null;
    protected MessageAdapter adapter = null;

    /**
     * Each call makes a new adapter, so any rows held by a previous one are no longer shown.
     */
    protected void setupList(Context context) {
        try {
            adapter = new MessageAdapter(context);
            bounceList.setAdapter(adapter);
            bounceList.resetScroll();
            bounceList.setBounce(true);
        } catch (Exception ex) {
        }
    }

    protected void showPopup(View rootView) {
        try {
            int width = ChatUtils.getScreenWidth();
            int height = ChatUtils.getScreenHeight();
            // The popup spans the full screen, and the last argument is PopupWindow's focusable
            // flag.
            final PopupWindow popupWindow = new PopupWindow(rootView, width,
                    height, true);
            int animationId = ChatUtils.getResourceId("style",
                    "animationPopup");
            popupWindow.setAnimationStyle(animationId);
            ChatUtils.clearPopupBackground(popupWindow);
            // Anchored at the top-left corner with no gravity.
            popupWindow.showAtLocation(rootView, Gravity.NO_GRAVITY, 0, 0);
            ChatUtils.playSound();
            int buttonId = ChatUtils.getResourceId("id", "buttondone");
            ImageButton closeButton = rootView
                    .findViewById(buttonId);
            closeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    try {
                        popupWindow.dismiss();
                    } catch (Exception ex) {
                    }
                }

            });
        } catch (Throwable ignored) {
        } // Ignore popup errors
    }

    protected void addMessages(JSONArray messages) {
        try {
            // Null or empty arrays change nothing and play no sound.
            if (messages != null && messages.length() != 0) {
                if (adapter == null) {
                    setupList(context);
                }
                adapter.addRows(messages);
                adapter.notifyDataSetChanged();
                ChatUtils.playRingtone();
                // After each batch the list jumps to position 0, so its first row is shown.
                bounceList.setSelection(0);
                bounceList.resetScroll();
            }
        } catch (Exception ex) {
        }
    }

    public ChatWindow(Context context, String nick) {
        try {
            this.context = context;
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            int xmlId = ChatUtils.getResourceId("layout", "conversation");
            // Inflated with no parent, so the root gets no layout params from a container; the
            // popup sets its size.
            View view = inflater.inflate(xmlId, null);
            int listId = ChatUtils.getResourceId("id", "mylist");
            bounceList = view.findViewById(listId);
            int nickId = ChatUtils.getResourceId("id", "nick");
            TextView nickView = view.findViewById(nickId);
            // The header keeps the layout's text when either the view or the nick is missing.
            if (nickView != null && nick != null) {
                Spanned nickSpan = ChatUtils.toSpanned(nick);
                nickView.setText(nickSpan);
            }
            setupList(context);
            showPopup(view);
        } catch (Exception ex) {
        }
    }

}
