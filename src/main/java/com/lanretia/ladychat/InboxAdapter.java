package com.lanretia.ladychat;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Adapter for received messages. Rows from blocked senders are filtered out when added, so
 * positions count only messages that are shown.
 */
public class InboxAdapter extends BaseRowAdapter {
    protected final boolean selectable = false;
    protected Context context;
    protected ChatWindow threadView = null;
    protected int selectedPosition = 0;

    // returns a JSONArray containing only messages from userId
    protected JSONArray filterByUser(String userId) {
        try {
            JSONArray ret = new JSONArray();
            for (int i = 0; i < rows.size(); i++) {
                JSONArray msg = (JSONArray) rows.get(i);
                String uid = msg.getString(1);
                String nick = msg.getString(2);

                if (userId.equals(uid)) {
                    ret.put(msg);
                }
            }
            return ret;
        } catch (Exception e) {
            return null;
        }
    }

    // returns column 0 of the row, or an empty string
    protected String getNameAt(int pos) {
        try {
            String msg = getColumn(pos, 0);
            return msg != null ? msg : "";
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * selectedPosition is kept so refreshThread can filter again for the same row. If filtering
     * fails, addMessages receives null.
     */
    protected void openThread(int position, String userId, String name) {
        try {
            JSONArray messages = filterByUser(userId);

            // open thread of a user
            threadView = new ChatWindow(context, name);
            selectedPosition = position;

            // add messages of thread to window
            threadView.addMessages(messages);
        } catch (Exception e) {
        }
    }

    protected void refreshThread() {

        try {
            // The position is read again at refresh time. Front insertion in setRows moves it
            // with its row.
            String userId = getColumn(selectedPosition, 1);
            JSONArray messages = filterByUser(userId);
            threadView.addMessages(messages);
        } catch (Exception e) {
        }
    }

    @Override
    protected void setRows(JSONArray jsonArray, boolean insertToFront) {

        try {
            if (jsonArray == null) {
                return;
            }
        } catch (Exception e) {
            // Returns early here so the merge below never runs after an error.
            return;
        }

        try {
            // list will contain the new data
            int len = jsonArray.length();
            ArrayList<JSONArray> list = new ArrayList<JSONArray>(len);

            // add new rows to the list
            for (int i = 0; i < jsonArray.length(); i++) {

                // filter blocked messages
                JSONArray o = jsonArray.getJSONArray(i);
                // Column 1 of the row is checked against the block list. Filtered rows never enter
                // rows, so a batch may add fewer rows than it holds.
                if (!BlockPrefs.isBlocked(o.getString(1))) {
                    list.add(o);
                }
            }

            // replace the row data and the view array
            len = list.size();
            if (rows == null) {
                // first rows
                rows = list;
                rowViews = new View[len];
            } else {
                // Front insertion drops all cached views, because every position moves.
                if (insertToFront) {
                    // add new rows to the front; the open thread's row moves down by as many
                    selectedPosition += list.size();
                    list.addAll(rows);
                    rows = list;
                    rowViews = new View[list.size()];
                } else {
                    // Appending keeps the cached views at their indices, and the new positions are
                    // left null.
                    rows.addAll(list);
                    // new rows are added after other rows
                    View[] tempViews = new View[rows.size()];
                    // copy old views to the tempViews
                    try {
                        for (int i = 0; i < rowViews.length; i++) {
                            tempViews[i] = rowViews[i];
                        }
                    } catch (Exception e) {
                    }
                    rowViews = tempViews;
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected boolean bindRow(View view, int position) {
        try {
            final JSONArray rowValues = (JSONArray) rows.
                    get(position);
            if (rowValues == null)
                return false;

            // get ids
            int ids[] = new int[5];
            ids[0] = ChatUtils.getResourceId("id", "name");
            ids[1] = ChatUtils.getResourceId("id", "time");
            ids[2] = ChatUtils.getResourceId("id", "messagedelete");
            ids[3] = ChatUtils.getResourceId("id", "message");

            // get views
            TextView tv_name = view.findViewById(ids[0]);
            TextView tv_time = view.findViewById(ids[1]);
            TextView tv_message = view.findViewById(ids[3]);
            ImageView deleteButton = view.findViewById(ids[2]);

            // fill values
            String name = rowValues.getString(2);
            String time = ChatUtils.getRelativeTime(rowValues.getString(5));
            String smessage = rowValues.getString(4);
            String read = rowValues.getString(3);
            tv_name.setText(ChatUtils.toSpanned(name));
            tv_time.setText(time);
            tv_message.setText(ChatUtils.toSpanned(smessage));

            // assign tags
            tv_name.setTag(position);
            tv_message.setTag(position);
            deleteButton.setTag(position);

            // set listeners
            tv_name.setOnClickListener(this);
            tv_message.setOnClickListener(this);
            deleteButton.setOnClickListener(this);

            // background color depends on the read flag
            String color = "color_light_sky_blue_dim";
            // Only the exact string "0" keeps the sky blue background. Any other value turns it
            // apricot.
            if (!"0".equals(read)) {
                color = "color_light_apricot_dim";
            }
            ChatUtils.setBackgroundColorRes(color, view);

        } catch (Exception e) {
        }
        return true;
    }

    // constructor
    public InboxAdapter(Context context1) {
        super(context1);
        try {
            this.context = context1;
        } catch (Exception e) {
        }
    }

    // count
    @Override
    public int getCount() {
        try {
            if (rows != null)
                return rows.size();
        } catch (Exception e) {
        }
        return 0;
    }

    @Override
    public boolean isEnabled(int position) {
        return selectable;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        try {
            // A position past the cache discards all cached views. For example, position 15 with
            // length 12 gives an empty array of 25.
            if (rowViews == null || position >= rowViews.length) {
                // replace the view array with a larger empty one
                rowViews = new View[position + 10];
            }
            // try to get from the view array
            View rowView = rowViews[position];

            if (rowView == null) {
                // not yet created, create view
                int layoutId = ChatUtils.getResourceId("layout", "messagerow");
                rowView = inflater.inflate(layoutId, parent, false);

                // bind data to the view
                bindRow(rowView, position);

                // put view to the view array
                rowViews[position] = rowView;
            }
            view = rowView;
        } catch (Exception e) {
        }
        return view;
    }

    // on click listener functions overrided
    @Override
    public void onClick(View v) {
        try {

            final int pos = Integer.parseInt(v.getTag().
                    toString());
            final int id = v.getId();
            // Ids are resolved again on every click rather than cached.
            final int nameId = ChatUtils.getResourceId("id", "name");
            final int messageId = ChatUtils.getResourceId("id", "message");
            final int messageDelete = ChatUtils.getResourceId("id", "messagedelete");
            if (id == nameId) {
                // open profile window
                String photoFlag = "2";
                showProfile(getColumn(pos, 1), getColumn(pos, 2), photoFlag);
            } else if (id == messageId) {
                // open the thread with this user
                String userId = getColumn(pos, 1);
                String name = getColumn(pos, 2);

                openThread(pos, userId, name);
            } else if (id == messageDelete) {
                // open delete dialog
                new DeleteMessageDialog((Activity) context, pos);
            }
        } catch (Exception e) {
        }
    }
}
