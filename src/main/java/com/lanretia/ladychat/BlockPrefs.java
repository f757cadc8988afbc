package com.lanretia.ladychat;

import org.json.JSONArray;

/**
 * This user's choices about other users, in the "ladychat" prefs: the "dislikes" entries
 * [uid, hidden "0"/"1", blocked "0"/"1"] (cached in ChatUtils.cachedDislikes), and the uids sent a
 * friend request ("friendrequests") or unfriended ("unfriended"), each a JSON array.
 */
public abstract class BlockPrefs {

    protected static JSONArray getEntry(String uid) {
        try {
            if (ChatUtils.cachedDislikes == null) {
                refresh();
            }
            for (int n = 0; n < ChatUtils.cachedDislikes.length(); n++) {
                JSONArray item = ChatUtils.cachedDislikes.getJSONArray(n);
                if (item.getString(0).equals(uid)) {
                    return item;
                }
            }
        } catch (Exception ex) {
        }
        return null;
    }

    protected static void refresh() {
        ChatUtils.cachedDislikes = ChatUtils.getDislikes();
    }

    /**
     * True when the user is hidden or blocked; ChatUtils.getDislikeFlags reads the flags only then.
     */
    protected static boolean isBlocked(String uid) {
        JSONArray item = getEntry(uid);
        return item != null && ("1".equals(item.optString(1)) || "1".equals(item.optString(2)));
    }

    protected static boolean isHidden(String uid) {
        JSONArray item = getEntry(uid);
        return item != null && "1".equals(item.optString(1));
    }

    /** Keeps the blocked flag as it is. */
    protected static void setHidden(String uid, boolean hidden) {
        try {
            ChatUtils.saveDislike(uid, hidden, ChatUtils.getDislikeFlags(uid)[1]);
        } catch (Exception ex) {
        }
    }

    protected static boolean isFriendRequested(String uid) {
        return contains("friendrequests", uid);
    }

    protected static void saveFriendRequest(String uid) {
        add("friendrequests", uid);
    }

    protected static boolean isUnfriended(String uid) {
        return contains("unfriended", uid);
    }

    protected static void saveUnfriended(String uid) {
        add("unfriended", uid);
    }

    protected static boolean contains(String key, String uid) {
        try {
            JSONArray uids = new JSONArray(ChatUtils.getPref(key));
            for (int n = 0; n < uids.length(); n++) {
                if (uids.getString(n).equals(uid)) {
                    return true;
                }
            }
        } catch (Exception ex) {
        }
        return false;
    }

    protected static void add(String key, String uid) {
        JSONArray uids;
        try {
            uids = new JSONArray(ChatUtils.getPref(key));
        } catch (Exception ex) {
            uids = new JSONArray();
        }
        ChatUtils.putPref(key, uids.put(uid).toString());
    }
}
