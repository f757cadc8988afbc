/*
 * Shows a hide/block dialog for one user and keeps its two toggle buttons in step with stored
 * state. The hidden state lives in BlockPrefs; the block state is index 1 of
 * ChatUtils.getDislikeFlags and is saved back through saveDislike together with index 0. Toggling
 * block also notifies the server with action "13", through baseUrl or blockUrl depending on
 * isPrimaryServer, and shows a confirmation alert when a block is turned on. The constructor
 * stores the user and shows the dialog at once.
 */
package com.lanretia.ladychat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public class UserBlockDialog {

    /**
     * The activity given to the constructor; sendBlockRequest uses it as the alert's context.
     */
    protected Context context;
    protected String userId;
    protected String nickName;

    protected void showDialog(Activity activity, final String uid, final String nick) {
        try {
            Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            int colorId = ChatUtils.getResourceId("color", "color_dark_translucent");
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(activity, colorId)));
            int layoutId = ChatUtils.getResourceId("layout", "dislike");
            dialog.setContentView(layoutId);
            // Only index 1, the block state, is read here; the hide button's state comes from
            // BlockPrefs instead.
            boolean[] flags = ChatUtils.getDislikeFlags(uid);
            boolean blocked = flags[1];
            boolean hidden = BlockPrefs.isHidden(uid);
            // Set nick text
            int nickId = ChatUtils.getResourceId("id", "dislikenick");
            TextView nickView = dialog.findViewById(nickId);
            if (nick != null) {
                Spanned nickSpan = ChatUtils.toSpanned(nick);
                nickView.setText(nickSpan);
            }
            // Hide button
            int hideButtonId = ChatUtils.getResourceId("id", "hidebutton");
            final ImageButton hideButton = dialog.findViewById(hideButtonId);
            // Each button keeps its layout image unless its state is on, in which case "onblack"
            // replaces it.
            if (hidden) {
                int onImageId = ChatUtils.getResourceId("drawable", "onblack");
                hideButton.setImageResource(onImageId);
            }
            hideButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    toggleHide(uid, hideButton);
                }

            });
            // Block button
            int blockButtonId = ChatUtils.getResourceId("id", "blockbutton");
            final ImageButton blockButton = dialog.findViewById(blockButtonId);
            if (blocked) {
                int onImageId = ChatUtils.getResourceId("drawable", "onblack");
                blockButton.setImageResource(onImageId);
            }
            blockButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // flagIndex 1 selects the block flag, so this tap also triggers the server
                    // request.
                    toggleBlock(uid, nick, 1, blockButton);
                }

            });
            // Widen the block label on larger screens
            int blockMeId = ChatUtils.getResourceId("id", "blockme");
            TextView blockMeView = dialog.findViewById(blockMeId);
            ViewGroup.LayoutParams params = blockMeView.getLayoutParams();
            float density = ChatUtils.getDensity();
            float widthDp = ChatUtils.getScreenWidthDp();
            float increase = 0;
            // The block label is widened by screen width (dp): above 500 it gains density × 80, above
            // 400 density × 50, otherwise nothing. Example: density 2.0 and 450 dp add 100 px.
            if (widthDp > 500) {
                increase = density * 80;
            } else if (widthDp > 400) {
                increase = density * 50;
            }
            // The cast truncates the increase: density 2.625 at 450 dp gives 131.25, which adds
            // 131 px.
            params.width += (int) increase;
            blockMeView.setLayoutParams(params);
            dialog.show();
        } catch (Exception ex) {
        }
    }

    protected void toggleHide(String uid, ImageButton hideButton) {
        try {
            // Reads the current state, shows the image for the flipped state, then stores it
            // flipped: hidden true shows "offblack" and saves false.
            boolean hidden = BlockPrefs.isHidden(uid);
            int imageId = ChatUtils.getResourceId("drawable", hidden ? "offblack" : "onblack");
            hideButton.setImageResource(imageId);
            BlockPrefs.setHidden(uid, !hidden);
        } catch (Exception ex) {
        }
    }

    protected void toggleBlock(String uid, String nick, int flagIndex, ImageButton blockButton) {
        try {
            boolean[] previousFlags = ChatUtils.getDislikeFlags(uid);
            // wasEnabled is the state before the flip and picks the new image, so an enabled flag
            // switches to "offblack".
            boolean wasEnabled = previousFlags[flagIndex];
            // Both flags are read so that saveDislike writes them together with only the chosen
            // one flipped; flags [true, false] with flagIndex 1 save hidden true and blocked true.
            boolean hidden = previousFlags[0];
            boolean blocked = previousFlags[1];
            if (flagIndex == 0) {
                hidden = !hidden;
            }
            if (flagIndex == 1) {
                blocked = !blocked;
            }
            int imageId = ChatUtils.getResourceId("drawable",
                    wasEnabled ? "offblack" : "onblack");
            blockButton.setImageResource(imageId);
            ChatUtils.saveDislike(uid, hidden, blocked);
            if (flagIndex == 1) {
                // Only the block flag is reported to the server, carrying its new state.
                sendBlockRequest(uid, nick, blocked);
            }
        } catch (Exception ex) {
        }
    }

    protected void sendBlockRequest(String uid, String remoteNick, boolean blocked) {
        try {
            // bflag is "1" for a block and "0" for an unblock.
            String blockFlag = blocked ? "1" : "0";
            // The blocking user's nick comes from getNickname, which may generate and store one.
            String blockingNick = ChatApplication.getNickname();
            String blockingParam = "&nic=" + Uri.encode(blockingNick);
            String url = ChatApplication.baseUrl + "13"
                    + ChatUtils.getLangQuery() + "&rnick=" + Uri.encode(remoteNick)
                    + "&ruid=" + Uri.encode(uid) + "&bflag=" + blockFlag + blockingParam;
            // On the secondary server, the same action and parameters go to the blockUrl prefix,
            // with getCommonParams appended.
            if (!ChatApplication.isPrimaryServer()) {
                url = ChatApplication.blockUrl + "13"
                        + ChatUtils.getLangQuery() + "&rnick=" + Uri.encode(remoteNick)
                        + "&ruid=" + Uri.encode(uid) + "&bflag=" + blockFlag + blockingParam
                        + ChatUtils.getCommonParams();
            }
            // ChatUtils.fetchUrl sends the request; no result is checked here.
            ChatUtils.fetchUrl(url);
            // The alert shows only for a block, not an unblock.
            if (blocked) {
                int messageId = ChatUtils.getResourceId("string", "blockmesubmit");
                // The text is read through currentActivity's resources, while the alert uses the
                // stored context.
                String message = ChatApplication.currentActivity.getResources().getString(messageId);
                ChatUtils.showAlert(message, context);
            }
        } catch (Exception ex) {
        }
    }

    public UserBlockDialog(Activity activity, String uid, String nick) {
        try {
            this.context = activity;
            this.userId = uid;
            this.nickName = nick;
            showDialog(activity, uid, nick);
        } catch (Exception ex) {
        }
    }

}
