/*
 * Binds chat post rows into the feed's row views: nick, relative time, topic, optional text,
 * profile image and optional post image. Rows are JSONArrays held in the base class. Images load
 * asynchronously through Glide with a placeholder, and every image URL gets
 * ChatApplication.imageVersion as its query string. The profile frame and the topic carry the row
 * position as a tag and use this adapter as their click listener.
 */
package com.lanretia.ladychat;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import org.json.JSONArray;

import de.hdodenhof.circleimageview.CircleImageView;

public class PostAdapter extends BaseRowAdapter {

    public PostAdapter(Context context) {
        super(context);
    }

    protected void loadImage(String url, ImageView imageView) {
        try {
            // The version follows "?", so changing it changes the URL Glide loads; "a.jpg" with
            // version "5" becomes "a.jpg?5".
            String imageUrl = url + "?" + ChatApplication.imageVersion;
            BitmapImageViewTarget imageTarget = new BitmapImageViewTarget(imageView) {
                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                    setBitmap(bitmap, glideAnimation);
                }

                // Passes the bitmap to the base target, which sets it on the ImageView.
                public void setBitmap(Bitmap image, GlideAnimation<? super Bitmap> glideAnimation) {
                    super.onResourceReady(image, glideAnimation);
                    if (image != null) {
                        image.getWidth();
                        image.getHeight();
                    }
                }
            };
            int placeholderId = AppResources.drawable.placeholder;
            Glide.with(context).load(imageUrl).asBitmap().placeholder(placeholderId)
                    .into(imageTarget);
        } catch (Exception ignored) {
        }
    }

    protected void loadPostImage(String cid, ImageView imageView, String flag) {
        try {
            // The URL is moreUrl + cid + "_" + flag + ".jpg"; cid "42" with flag "2" gives the
            // file "42_2.jpg" under moreUrl.
            String postImageUrl = ChatApplication.moreUrl + cid + "_"
                    + flag + ".jpg";
            loadImage(postImageUrl, imageView);
        } catch (Exception ignored) {
        }
    }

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

    protected final boolean loadingMore = false;

    @Override
    protected boolean bindRow(View view, int position) {
        try {
            JSONArray row = (JSONArray) super.rows.get(position);
            if (row == null) {
                return false;
            }
            CircleImageView imageView = view.findViewById(ChatUtils.getResourceId("id", "profile_image"));
            TextView textView = view.findViewById(ChatUtils.getResourceId("id", "chat_post"));
            TextView nickView = view.findViewById(ChatUtils.getResourceId("id", "profile_name"));
            TextView timeView = view.findViewById(ChatUtils.getResourceId("id", "post_time"));
            TextView topicView = view.findViewById(ChatUtils.getResourceId("id", "post_topic"));
            View profileView = view.findViewById(ChatUtils.getResourceId("id", "profile_frame"));
            // Fields used: 1 nick, 3 topic, 4 content, 5 time, 6 post id for the image URL, 7
            // profile image flag, 8 post image flag.
            String nick = row.getString(1);
            String relativeTime = ChatUtils.getRelativeTime(row.getString(5));
            String topic = row.getString(3);
            String content = row.getString(4);
            String profileImageFlag = row.getString(7);
            String postImageFlag = row.getString(8);
            // The profile image is requested only when field 7 is "1"; loadProfileImage takes the
            // row position, not a URL.
            if ("1".equals(profileImageFlag)) {
                loadProfileImage(imageView, position);
            }
            // Any non-empty field 8 both marks that a post image exists and becomes part of its
            // file name.
            if (postImageFlag != null && postImageFlag.length() > 0) {
                ImageView postImageView = view.findViewById(ChatUtils.getResourceId("id", "chat_post_image"));
                loadPostImage(row.getString(6), postImageView, postImageFlag);
            }
            Spanned nickSpan = ChatUtils.toSpanned(nick);
            nickView.setText(nickSpan);
            timeView.setText(relativeTime);
            Spanned topicSpan = ChatUtils.toSpanned(topic);
            topicView.setText(topicSpan);
            // Empty content hides the text view instead of showing blank text.
            if (content.length() == 0) {
                ChatUtils.hideView(textView);
            } else {
                Spanned text = ChatUtils.toSpanned(content);
                textView.setText(text);
            }
            // Both the profile frame and the topic carry the position, so clicks on either can be
            // mapped back to this row.
            profileView.setTag(Integer.valueOf(position));
            profileView.setOnClickListener(this);
            topicView.setTag(Integer.valueOf(position));
            topicView.setOnClickListener(this);
        } catch (Exception ignored) {
        }
        // Returns true even when binding threw inside the try; only a null row returns false.
        return true;
    }

}
