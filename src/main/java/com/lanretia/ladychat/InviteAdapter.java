/*
 * Lists invites as rows and lets the user accept, decline or block each one, or open the sender's
 * profile. setRows merges JSON batches into the inherited rows list and keeps rowViews and
 * handledRows sized to match. getView inflates and binds each row once and caches it in rowViews.
 * Taps reach onClick through the position tag that bindRow stores on each view. The accept,
 * decline and block actions share sendRequest, whose successful reply is applied on the UI thread
 * by applyResponse to the cached row view.
 */
package com.lanretia.ladychat;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import org.json.JSONArray;

import de.hdodenhof.circleimageview.CircleImageView;

public class InviteAdapter extends BaseRowAdapter {
    protected final boolean selectable = false;
    protected Context context;
    /**
     * View ids are resolved lazily in bindRow, and 0 means not yet looked up. onClick and
     * applyResponse compare against these ids, so they match only after at least one row has been
     * bound.
     */
    int wrapperId = 0;
    int imageId = 0;
    int nameId = 0;
    int timeId = 0;
    int acceptId = 0;
    int declineId = 0;
    int blockId = 0;
    /**
     * One flag per row in rows, set once a server reply has been applied to that row. setRows
     * allocates it again, so adding rows clears every flag.
     */
    protected boolean[] handledRows = null;

    /**
     * Action codes match the callers: 1 accept, 2 decline, 3 block. For action 2, for example, the
     * decline label becomes the upper-cased "declined" string and the accept and block labels are
     * hidden.
     */
    protected void applyResponse(int action, int i) {
        try {
            // If setRows has replaced rowViews since the tap, this slot is null. findViewById then
            // throws, so the row is neither updated nor marked handled.
            View view = rowViews[i];
            TextView acceptTx = view.findViewById(acceptId);
            TextView declineTx = view.findViewById(declineId);
            TextView blockTx = view.findViewById(blockId);

            if (action == 1) { // accept
                String a_text = ChatUtils.getStringResUpper("accepted");
                if (a_text != null) acceptTx.setText(a_text);
                ChatUtils.hideView(declineTx);
                ChatUtils.hideView(blockTx);
            } else if (action == 2) { // decline
                String a_text = ChatUtils.getStringResUpper("declined");
                if (a_text != null) declineTx.setText(a_text);
                ChatUtils.hideView(acceptTx);
                ChatUtils.hideView(blockTx);
            } else if (action == 3) { // block
                String a_text = ChatUtils.getStringResUpper("blocked");
                if (a_text != null) blockTx.setText(a_text);
                ChatUtils.hideView(acceptTx);
                ChatUtils.hideView(declineTx);
            }
            // Marked only after a successful reply is applied, so later taps on this row are
            // refused by sendRequest.
            if (handledRows != null) handledRows[i] = true;
        } catch (Exception e) {
        }
    }

    protected void sendRequest(String url, int action, int i) {
        try {
            // Sends when no flags exist yet or this row is unmarked. An index past the array
            // throws here, the exception is swallowed, and the request still goes out.
            if (handledRows == null || !handledRows[i]) {
            } else {
                return;
            }
        } catch (Exception e) {
        }

        try {
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            // A second tap before the first reply arrives is not blocked, because the flag is set
            // only in applyResponse.
            ChatApplication.httpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    ChatUtils.showConnectionError(false);
                    e.printStackTrace();
                }

                @Override
                public void onResponse(Call call, final Response response) {
                    if (response.isSuccessful()) {
                        Activity a = (Activity) context;
                        // applyResponse changes views, so it is posted to the UI thread through
                        // the Activity held in context.
                        a.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                applyResponse(action, i);
                            }
                        });
                    } else {
                        ChatUtils.showConnectionError(false);
                    }
                    ChatUtils.closeResponse(response);
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Pairs action 1 with path "23". declineInvite and blockInvite pair 2 with "24" and 3 with
     * "25", each with the session parameters and the encoded ruid.
     */
    protected void acceptInvite(String ruserid, int i) {
        try {
            String query_string = "&ruid=" + Uri.encode(ruserid);
            String url = ChatApplication.baseUrl + "23" + ChatUtils.getSessionParams() + query_string;
            int action = 1; // 1 for accept
            sendRequest(url, action, i);
        } catch (Exception e) {
        }
    }

    protected void declineInvite(String ruserid, int i) {
        try {
            String query_string = "&ruid=" + Uri.encode(ruserid);
            String url = ChatApplication.baseUrl + "24" + ChatUtils.getSessionParams() + query_string;
            int action = 2; // 2 for decline
            sendRequest(url, action, i);
        } catch (Exception e) {
        }
    }

    protected void blockInvite(String ruserid, int i) {
        try {
            String query_string = "&ruid=" + Uri.encode(ruserid);
            String url = ChatApplication.baseUrl + "25" + ChatUtils.getSessionParams() + query_string;
            int action = 3; // 3 for block
            sendRequest(url, action, i);
        } catch (Exception e) {
        }
    }

    /**
     * The parameter named rows hides the inherited field, so the body reaches the stored list
     * through super.rows.
     */
    @Override
    protected void setRows(JSONArray rows, boolean insertToFront) {
        try {
            if (rows == null) {
                return;
            }
        } catch (Exception e) {
        }

        try {
            // list will contain the new data
            int len = rows.length();
            // Every element must itself be a JSONArray. One that is not throws before rows is
            // touched, so the whole batch is dropped and the existing rows stay.
            ArrayList<JSONArray> list = new ArrayList<JSONArray>(len);

            // add new rows to the list
            for (int i = 0; i < rows.length(); i++) {
                JSONArray o = rows.getJSONArray(i);
                list.add(o);
            }

            // replace the row data and the view array
            len = list.size();
            // Example: with 3 stored rows and views, appending 2 gives super.rows a size of 5 and
            // a view array of 5 that keeps the first 3 views. Inserting the same 2 at the front
            // instead gives a fresh array of 5, so every row is inflated again.
            if (super.rows == null) {
                // first rows
                super.rows = list;
                rowViews = new View[len];
            } else {
                if (insertToFront) {
                    // add new rows to the front
                    list.addAll(super.rows);
                    super.rows = list;
                    rowViews = new View[list.size()];
                } else {
                    super.rows.addAll(list);
                    // new rows are added after other rows
                    View[] tempViews = new View[super.rows.size()];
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
            // Reallocated on every successful batch, so all handled flags reset, even for rows
            // that were already present.
            handledRows = new boolean[super.rows.size()];
        } catch (Exception e) {
        }
    }

    @Override
    protected boolean bindRow(View view, int position) {
        try {
            // Columns used: 1 name, 5 time, 6 user id, 7 photo flag. Only the exact string "1" in
            // column 7 loads the avatar.
            final JSONArray rowValues = (JSONArray) rows.
                    get(position);
            if (rowValues == null)
                return false;

            // get resource ids
            if (wrapperId == 0)
                wrapperId = ChatUtils.getResourceId("id", "invite_wrapper");
            // Each lookup happens only while its id is still 0, so after the first bind the cached
            // values are reused for all later rows.
            if (imageId == 0)
                imageId = ChatUtils.getResourceId("id", "invite_image");
            if (nameId == 0)
                nameId = ChatUtils.getResourceId("id", "invite_name");
            if (timeId == 0)
                timeId = ChatUtils.getResourceId("id", "invite_time");
            if (acceptId == 0)
                acceptId = ChatUtils.getResourceId("id", "invite_accept");
            if (declineId == 0)
                declineId = ChatUtils.getResourceId("id", "invite_decline");
            if (blockId == 0)
                blockId = ChatUtils.getResourceId("id", "invite_block");

            // get views by resource id
            View wrapper = view.findViewById(wrapperId);
            CircleImageView img = view.findViewById(imageId);
            TextView tv_name = view.findViewById(nameId);
            TextView tv_time = view.findViewById(timeId);
            TextView accept = view.findViewById(acceptId);
            TextView decline = view.findViewById(declineId);
            TextView block = view.findViewById(blockId);

            // fill in values
            String name = rowValues.getString(1);
            String time = ChatUtils.getRelativeTime(rowValues.getString(5));
            String photoFlag = rowValues.getString(7);

            tv_name.setText(ChatUtils.toSpanned(name));
            tv_time.setText(time);
            wrapper.setTag(position);
            tv_name.setTag(position);
            accept.setTag(position);
            decline.setTag(position);
            block.setTag(position);
            // When the flag is not "1", the image view keeps whatever the inflated layout gives
            // it.
            if ("1".equals(photoFlag)) loadProfileImage(img, position);

            tv_name.setOnClickListener(this);
            wrapper.setOnClickListener(this);
            accept.setOnClickListener(this);
            decline.setOnClickListener(this);
            block.setOnClickListener(this);

            String a_text = ChatUtils.getStringResUpper("accept");
            if (a_text != null) accept.setText(a_text);
            a_text = ChatUtils.getStringResUpper("decline");
            if (a_text != null) decline.setText(a_text);
            a_text = ChatUtils.getStringResUpper("block");
            if (a_text != null) block.setText(a_text);

        } catch (Exception e) {
        }
        // Also returns true when binding failed partway, because any exception is swallowed before
        // this line.
        return true;
    }

    // constructor
    public InviteAdapter(Context context1) {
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

    /**
     * Rows are never selectable as list items. Clicks work only through the listeners that bindRow
     * sets on child views.
     */
    @Override
    public boolean isEnabled(int position) {
        return selectable;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        try {
            // Example: with a cached array of length 5, position 5 replaces it with an empty array
            // of length 15. All earlier cached views are dropped and rebuilt on demand.
            if (rowViews == null || position >= rowViews.length) {
                // replace the view array with a larger empty one
                rowViews = new View[position + 10];
            }
            // try to get from the view array
            View rowView = rowViews[position];

            if (rowView == null) {
                // not yet created, create view
                int layoutId = ChatUtils.getResourceId("layout", "inviterow");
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

            // The tag must be the position set in bindRow. A view without a tag throws, and the
            // click is ignored.
            final int pos = Integer.parseInt(v.getTag().
                    toString());
            final int id = v.getId();

            // get user id
            String ruserid = getColumn(pos, 6);
            // Column 6 holds the user id for every action. A tap on the profile view also passes
            // the name in column 1 and the photo flag in column 7.
            if (id == wrapperId ||
                    id == nameId) {
                // open profile window
                String photoFlag = getColumn(pos, 7);
                showProfile(ruserid, getColumn(pos, 1), photoFlag);
            } else if (id == acceptId) {
                acceptInvite(ruserid, pos);
            } else if (id == declineId) {
                declineInvite(ruserid, pos);
            } else if (id == blockId) {
                blockInvite(ruserid, pos);
            }
        } catch (Exception e) {
        }
    }
}
