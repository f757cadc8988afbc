package com.lanretia.ladychat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;

/**
 * Base of the chat list adapters. Each row is a JSONArray read by column; each position keeps the
 * view inflated for it in rowViews. A post row's column 2 is the poster's uid, 6 the post id.
 */
public abstract class BaseRowAdapter extends BaseAdapter implements View.OnClickListener {

    protected Context context;
    protected LayoutInflater inflater;
    protected ArrayList rows = null;
    protected View[] rowViews = null;

    public BaseRowAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    protected abstract boolean bindRow(View view, int position);

    /**
     * Puts the rows above (atTop) or below the existing ones. Rows above move every position, so
     * the cached views are dropped; rows below keep them.
     */
    protected void setRows(JSONArray jsonArray, boolean atTop) {
        try {
            ArrayList<JSONArray> newRows = new ArrayList<JSONArray>();
            for (int i = 0; i < jsonArray.length(); i++) {
                // posts of hidden or blocked posters (column 2) are skipped, as in InboxAdapter
                JSONArray row = jsonArray.getJSONArray(i);
                if (!BlockPrefs.isBlocked(row.getString(2))) {
                    newRows.add(row);
                }
            }
            if (rows == null || atTop) {
                if (rows != null) {
                    newRows.addAll(rows);
                }
                rows = newRows;
                rowViews = new View[rows.size()];
            } else {
                rows.addAll(newRows);
                rowViews = Arrays.copyOf(rowViews, rows.size());
            }
        } catch (Exception ex) {
        }
    }

    protected String getColumn(int row, int column) {
        try {
            return ((JSONArray) rows.get(row)).getString(column);
        } catch (Exception ex) {
            return null;
        }
    }

    /** Post id (column 6) of the first row, or null without rows. */
    protected String getTopId() {
        return getColumn(0, 6);
    }

    /** Post id (column 6) of the last row, or null without rows. */
    protected String getBottomId() {
        return (rows == null) ? null : getColumn(rows.size() - 1, 6);
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** The post row (layout "chatpost"), inflated and bound once per position. */
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        try {
            if (rowViews == null || position >= rowViews.length) {
                rowViews = new View[position + 10];
            }
            if (rowViews[position] == null) {
                View rowView = inflater.inflate(ChatUtils.getResourceId("layout", "chatpost"), parent, false);
                bindRow(rowView, position);
                rowViews[position] = rowView;
            }
            view = rowViews[position];
        } catch (Exception ex) {
        }
        return view;
    }

    /** A tap on the poster (profile_frame) opens the poster's profile. */
    @Override
    public void onClick(View view) {
        try {
            int position = Integer.parseInt(view.getTag().toString());
            if (view.getId() == ChatUtils.getResourceId("id", "profile_frame")) {
                showProfile(getColumn(position, 2), getColumn(position, 1), getColumn(position, 7));
            }
        } catch (Exception ex) {
        }
    }

    protected void loadProfileImage(ImageView imageView, int position) {
        loadThumb(getColumn(position, 2), imageView);
    }

    protected void loadThumb(String uid, ImageView imageView) {
        try {
            Glide.with(context).load(ChatApplication.thumbUrl + uid + ".jpg").asBitmap()
                    .placeholder(AppResources.drawable.placeholder).into(imageView);
        } catch (Exception ex) {
        }
    }

    /**
     * Profile popup (layout "user"): nick, picture when photoFlag is "1", and the friend request,
     * hide/block and unfriend actions, each opening its dialog.
     */
    protected void showProfile(final String uid, final String nick, String photoFlag) {
        try {
            final Activity activity = (Activity) context;
            final Dialog dialog = new Dialog(activity);
            ChatUtils.styleDialog(dialog);
            dialog.setContentView(ChatUtils.getResourceId("layout", "user"));
            TextView nameView = dialog.findViewById(ChatUtils.getResourceId("id", "username"));
            nameView.setText(ChatUtils.toSpanned(nick));
            if ("1".equals(photoFlag)) {
                loadThumb(uid, (ImageView) dialog.findViewById(ChatUtils.getResourceId("id", "userpicture")));
            }
            final int friendId = ChatUtils.getResourceId("id", "sendfriendrequest");
            final int blockId = ChatUtils.getResourceId("id", "sendblockrequest");
            View.OnClickListener actions = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    if (view.getId() == friendId) {
                        new FriendRequestDialog(activity, uid, nick);
                    } else if (view.getId() == blockId) {
                        new UserBlockDialog(activity, uid, nick);
                    } else {
                        new UnfriendDialog(activity, uid, nick);
                    }
                }
            };
            dialog.findViewById(friendId).setOnClickListener(actions);
            dialog.findViewById(blockId).setOnClickListener(actions);
            dialog.findViewById(ChatUtils.getResourceId("id", "removefriend")).setOnClickListener(actions);
            dialog.show();
        } catch (Exception ex) {
        }
    }
}
