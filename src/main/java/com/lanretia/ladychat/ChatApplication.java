/*
 * Holds process-wide static state for the chat app: a shared OkHttp client, server URL prefixes,
 * the auth token, language, server choice, test mode and user flags, reached through small static
 * getters and setters. Other classes build request URLs by appending an action code and "&"-joined
 * parameters to these prefixes. getNickname resolves the user's nickname from preferences, and
 * creates and saves one when none is stored.
 */
package com.lanretia.ladychat;

import android.app.Activity;
import android.app.Application;

public abstract class ChatApplication extends Application {

    protected static Activity currentActivity;
    protected static int themeId = 3;
    /**
     * One client shared by the classes here that send requests, so they share its connection pool
     * and dispatcher.
     */
    public static okhttp3.OkHttpClient httpClient = new okhttp3.OkHttpClient();
    /**
     * Prefix ending in "ac="; callers append an action code such as "13", "14" or "15" and then
     * their parameters.
     */
    protected static String baseUrl = "https://chat-server.example/app/?ac=";
    protected static String serviceUrl = "https://chat-server.example/app/messageservice.php?token=";
    protected static String blockUrl = "https://chat-server.example/app/blockrequest.php?ac=";
    protected static String thumbUrl = "https://chat-server.example/app/thumb/";
    protected static String photoUrl = "https://chat-server.example/app/photo/";
    protected static String moreUrl = "https://chat-server.example/app/more/";
    protected static String authToken = null;
    protected static boolean notificationsEnabled = true;
    protected static boolean soundEnabled = true;
    protected static String language;
    protected static String imageVersion = "";
    /**
     * When false, UserBlockDialog sends block requests to blockUrl instead of baseUrl.
     */
    protected static boolean primaryServer = true;
    protected static boolean firstRun;
    protected static boolean loggingEnabled = true;
    protected static boolean testMode;

    protected static void setAuthToken(String token) {
        ChatApplication.authToken = token;
    }

    protected static String getAuthToken() {
        return ChatApplication.authToken;
    }

    protected static void setPrimaryServer(boolean value) {
        primaryServer = value;
    }

    protected static void setLanguage(String value) {
        language = value;
    }

    protected static boolean isPrimaryServer() {
        return ChatApplication.primaryServer;
    }

    protected static void setTestMode(boolean value) {
        testMode = value;
    }

    protected static boolean isTestMode() {
        return ChatApplication.testMode;
    }

    protected static String getLanguage() {
        return ChatApplication.language;
    }

    /**
     * Lookup order is the stored "nick", then "autonick", then a generated one, which is saved as
     * "autonick".
     */
    protected static String getNickname() {
        try {
            // try stored nick
            String nick = ChatUtils.getPref("nick");
            // if missing then try autonick
            if (nick == null) {
                nick = ChatUtils.getPref("autonick");
                // if still missing then generate new autonick
                if (nick == null) {
                    // Math.random() is in [0,1), so rand is 0..999999. Values under 100000 get
                    // 100000 added, giving six digits, 100000..999999. Example: 0.04213 gives
                    // 42130, raised to 142130, so the nick is "Lady142130".
                    int rand = (int) (Math.random() * 1000000);
                    // add 100000 if result lower
                    if (rand < 100000) {
                        rand = rand + 100000;
                    }
                    nick = "Lady" + rand;
                    // Saving it keeps the same generated nick on later calls, until "nick" is set
                    // or the preference is removed.
                    ChatUtils.putPref("autonick", nick);
                }
            }
            return nick;
        } catch (Exception ex) {
        }
        // Fallback when a preference call throws.
        return "Lady100000";
    }

}
