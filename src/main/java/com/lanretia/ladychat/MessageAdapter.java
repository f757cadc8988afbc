/*
 * Lists conversation rows as a sender or receiver label with a relative time, and opens
 * SendMessageActivity for the tapped row. Rows are JSONArrays kept in the base class list, and
 * inflated row views are cached by position in the rowViews array. setRows grows or rebuilds that
 * cache as batches arrive at the top or the bottom. Taps reach onClick through the tag set in
 * bindRow, which holds the row position.
 */
package com.lanretia.ladychat;

import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;

public class MessageAdapter extends BaseRowAdapter {

    /**
     * Stays null when the context is not a MessageActivity, because the failed cast is caught;
     * openConversation then throws and drops the tap.
     */
    protected MessageActivity activity;

    public MessageAdapter(Context context) {
        super(context);
        try {
            activity = (MessageActivity) context;
        } catch (Exception ex) {
        }
    }

    protected void openConversation(int position) {
        try {
            // Field 1 goes out as the "uid" extra and field 2 as "nick".
            JSONArray row = (JSONArray) super.rows.get(position);
            String remoteUid = row.getString(1);
            String remoteNick = row.getString(2);
            Intent intent = new Intent(activity, SendMessageActivity.class);
            intent.putExtra("uid", remoteUid);
            intent.putExtra("nick", remoteNick);
            activity.startActivity(intent);
        } catch (Exception ex) {
        }
    }

    protected final boolean loadingMore = false;

    @Override
    public int getCount() {
        int count = 0;
        try {
            if (super.rows != null) {
                count = super.rows.size();
            }
        } catch (Exception ex) {
        }
        return count;
    }

    @Override
    public boolean isEnabled(int position) {
        // No row is selectable as a list item; only the label listeners handle taps.
        return false;
    }

    @Override
    public View getView(int position, View view, ViewGroup container) {
        try {
            // When the position is past the end, the cache is replaced, not copied. Position 12
            // with 10 slots yields a fresh 22-slot array, so all cached views are dropped and
            // rebuilt as they scroll in.
            if (super.rowViews == null || position >= super.rowViews.length) {
                super.rowViews = new View[position + 10];
            }
            // The recycled view passed in is ignored; each position keeps its own view for as long
            // as the cache lasts.
            View cachedView = super.rowViews[position];
            if (cachedView == null) {
                int layoutId = ChatUtils.getResourceId("layout", "conversationrow");
                View rowView = super.inflater.inflate(layoutId, container, false);
                bindRow(rowView, position);
                super.rowViews[position] = rowView;
                view = rowView;
            } else {
                view = cachedView;
            }
        } catch (Exception ex) {
        }
        return view;
    }

    @Override
    public void onClick(View view) {
        try {
            // The tag is the Integer position set in bindRow, parsed back from its string form.
            String tag = view.getTag().toString();
            int position = Integer.parseInt(tag);
            int viewId = view.getId();
            int senderId = ChatUtils.getResourceId("id", "sender");
            int receiverId = ChatUtils.getResourceId("id", "receiver");
            // Only the sender and receiver labels open a conversation.
            if (viewId == senderId || viewId == receiverId) {
                openConversation(position);
            }
        } catch (Exception ex) {
        }
    }

    @Override
    protected void setRows(JSONArray jsonArray, boolean atTop) {
        try {
            if (jsonArray == null) {
                return;
            }
            int length = jsonArray.length();
            ArrayList<JSONArray> newRows = new ArrayList<JSONArray>(length);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONArray row = jsonArray.getJSONArray(i);
                newRows.add(row);
            }
            int newRowCount = newRows.size();
            if (super.rows == null) {
                // First batch: the cache size matches the row count.
                super.rows = newRows;
                super.rowViews = new View[newRowCount];
            } else if (atTop) {
                // Prepending shifts every existing row down, so cached views no longer match their
                // positions and the whole cache is reset. Example: 3 rows, then 2 at the top, give
                // 5 rows and 5 empty view slots.
                newRows.addAll(super.rows);
                super.rows = newRows;
                super.rowViews = new View[super.rows.size()];
            } else {
                // Appending keeps existing positions, so 3 rows plus 2 give a 5-slot cache with
                // the first 3 views carried over and 2 empty slots.
                super.rows.addAll(newRows);
                /* mantém as views atuais preservando linhas que já existem */
                View[] views = new View[super.rows.size()];
                try {
                    // Copying runs over the old cache length; if getView had grown the old cache
                    // past the new size, the out-of-range copy throws, the catch ends it, and the
                    // views copied so far are kept.
                    for (int i = 0; i < super.rowViews.length; i++) {
                        views[i] = super.rowViews[i];
                    }
                } catch (Exception ex) {
                }
                super.rowViews = views;
            }
        } catch (Exception ex) {
        }
    }

    @Override
    protected boolean bindRow(View view, int position) {
        try {
            JSONArray row = (JSONArray) super.rows.get(position);
            if (row == null) {
                return false;
            }
            TextView senderView = null;
            TextView receiverView = null;
            TextView timeView = view.findViewById(ChatUtils.getResourceId("id", "time"));
            // Field 3 picks the label: "0" puts the nick in the sender view, and anything else
            // puts it in the receiver view. Field 4 is the nick and field 5 the time given to
            // getRelativeTime.
            String senderFlag = row.getString(3);
            String nick = row.getString(4);
            row.getString(2);
            String relativeTime = ChatUtils.getRelativeTime(row.getString(5));
            senderView = view.findViewById(ChatUtils.getResourceId("id", "sender"));
            receiverView = view.findViewById(ChatUtils.getResourceId("id", "receiver"));
            timeView.setText(relativeTime);
            if ("0".equals(senderFlag)) {
                Spanned nickSpan = ChatUtils.toSpanned(nick);
                // The other label is set to GONE, so each row shows one label.
                receiverView.setVisibility(View.GONE);
                senderView.setText(nickSpan);
                senderView.setTag(Integer.valueOf(position));
                view = senderView;
            } else {
                Spanned nickSpan = ChatUtils.toSpanned(nick);
                senderView.setVisibility(View.GONE);
                receiverView.setText(nickSpan);
                receiverView.setTag(Integer.valueOf(position));
                view = receiverView;
            }
            // The listener goes on whichever label is visible, and that label carries the position
            // tag.
            view.setOnClickListener(this);
        } catch (Exception ignored) {
        }
        // Returns true even when binding threw inside the try; only a null row returns false.
        return true;
    }
}
