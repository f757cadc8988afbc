package com.lanretia.ladychat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Html;
import android.text.InputType;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Every field and method is static, so the class is used only through its name and holds
 * process-wide state shared by all activities.
 */
public abstract class ChatUtils {
    /**
     * Content type given to the file part that uploadPhoto builds.
     */
    protected static final MediaType imageType = MediaType.parse("image/jpg");
    /**
     * Cached pixel sizes; 0 means not measured yet. getScreenWidth and getScreenHeight fill them,
     * and nothing here resets them, so the first positive reading is kept for the rest of the
     * process.
     */
    protected static int screenWidth = 0;
    protected static int screenHeight = 0;

    /**
     * Built once by getCommonParams and reused; clearCommonParams sets it back to null so the next
     * call rebuilds it, for example after the app language changes.
     */
    protected static String commonParams = null;

    /**
     * Starts as "", which hasSessionId treats as no session because it needs at least two
     * characters; clearSession sets it to null.
     */
    protected static String sessionId = "";
    /**
     * Cache for getSessionParams. It is set to null whenever the session id changes, so the cached
     * string always carries the current id.
     */
    protected static String sessionParams = null;
    /**
     * Stays null until setChannel receives a non-empty name; checkChannel compares against it.
     */
    protected static String channel = null;

    /**
     * Gates playSound and playRingtone; both do nothing while it is false.
     */
    protected static boolean soundEnabled = false;

    protected static String lastValue = null;
    /**
     * Filled together by initResources and used by getResourceId to look up resources by name at
     * run time.
     */
    protected static Resources appResources = null;
    protected static String packageName = null;

    protected static JSONArray cachedDislikes = null;
    /**
     * Upper-cased button texts cached by setSubmitLabel and setCancelLabel; clearButtonLabels
     * drops them so the next call reads the string resource again, for example in a new locale.
     */
    protected static String submitLabel = null;
    protected static String cancelLabel = null;

    /**
     * With resolveRefs true, references are followed to their final value, so for a color
     * attribute the data field holds the packed ARGB int. The boolean returned by resolveAttribute
     * is ignored, so an attribute that is not found returns the field of a fresh TypedValue; an
     * exception returns 0.
     */
    protected static int resolveThemeAttr(Activity activity, int attr) {
        try {
            TypedValue tv = new TypedValue();
            activity.getTheme().resolveAttribute(attr, tv, true);
            return tv.data;
        } catch (Exception exception) {
            return 0;
        }
    }

    /**
     * Fallback loader for URIs that have no file path; it reads the content through the resolver.
     * If opening or decoding fails, the method returns whatever was decoded before the failure,
     * which may be null. The second try catches Throwable, so an OutOfMemoryError while rotating
     * or scaling leaves the decoded but unprocessed bitmap as the result.
     */
    protected static Bitmap loadBitmapFromStream(Uri imageUri, boolean isGallery) {
        Bitmap resized = null;
        int orientation;

        try {
            InputStream input;
            BitmapFactory.Options options;

            input = ChatApplication.currentActivity.getContentResolver().openInputStream(imageUri);
            options = new BitmapFactory.Options();
            // A sample size of 2 halves each side while decoding, so a 4000x3000 image arrives as
            // 2000x1500, a quarter of the pixels and memory.
            options.inSampleSize = 2;

            resized = BitmapFactory.decodeStream(input, null, options);
            input.close();

            orientation = getImageOrientation(imageUri);
        } catch (Exception e) {
            return resized;
        }

        try {
            resized = prepareBitmap(resized, orientation, isGallery);
        } catch (Throwable throwable) {
        }

        return resized;
    }

    /**
     * On API 24 and above, legacy mode separates block elements with blank lines, matching what
     * the one-argument call does on older releases.
     */
    public static Spanned toSpanned(String message) {
        Spanned result;

        if (Build.VERSION.SDK_INT >= 24) {
            result = Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY);
        } else {
            result = Html.fromHtml(message);
        }

        return result;
    }

    /**
     * Missing preference gives an empty array, but stored text that is not valid JSON gives null,
     * so callers must handle both.
     */
    protected static JSONArray getDislikes() {
        try {
            JSONArray result;
            String data;

            data = ChatUtils.getPref("dislikes");

            if (data == null) {
                result = new JSONArray();
            } else {
                result = new JSONArray(data);
            }

            return result;
        } catch (Exception exception) {
            return null;
        }
    }

    /**
     * Rewrites two language codes: "in", which Locale can report for Indonesian, becomes "id", and
     * "fil" becomes "tl". All other codes pass through unchanged, and "en" is returned only if
     * reading the default locale throws.
     */
    protected final static String getDeviceLanguage() {
        try {
            String result = Locale.getDefault().getLanguage();

            if ("in".equals(result)) {
                result = "id";
            }

            if ("fil".equals(result)) {
                result = "tl";
            }

            return result;
        } catch (Exception exception) {
            return "en";
        }
    }

    /**
     * Returns the first configured locale's display name, such as "English (United States)", not a
     * tag. The fallback "en-US" is in tag form and is used only when no activity or configuration
     * can be read.
     */
    protected final static String getLocaleName() {
        try {
            Configuration configuration = ChatApplication.currentActivity.getResources().getConfiguration();
            Locale locale;

            if (Build.VERSION.SDK_INT >= 24) {
                locale = configuration.getLocales().get(0);
            } else {
                locale = configuration.locale;
            }

            return locale.getDisplayName();
        } catch (Exception exception) {
            return "en-US";
        }
    }

    /**
     * The counter is stored as a decimal string; a missing or non-numeric value counts as 0.
     * incrementNumLogins is the only writer shown here.
     */
    protected final static int getNumLogins() {
        try {
            String data = ChatUtils.getPref("pref_numlogins");

            if (data != null)
                return Integer.parseInt(data);
        } catch (Exception exception) {
        }

        return 0;
    }

    /**
     * Three-way result: 0 when no channel has been set, 1 when nch equals the current channel, and
     * 2 otherwise, including when nch is null. Example: channel "news" with nch "sport" gives 2.
     */
    protected final static int checkChannel(String nch) {
        try {
            if (channel == null) {
                return 0;
            }

            if (channel.equals(nch)) {
                return 1;
            }
        } catch (Exception exception) {
        }

        return 2;
    }

    /**
     * Same pattern as getNumLogins, under the "pref_numposts" key.
     */
    protected final static int getNumPosts() {
        try {
            String data = ChatUtils.getPref("pref_numposts");

            if (data != null)
                return Integer.parseInt(data);
        } catch (Exception exception) {
        }

        return 0;
    }

    protected final static String getSessionId() {
        return sessionId;
    }

    /**
     * Returns the stored id or makes one and saves it. A random UUID has 36 characters; removing
     * its four hyphens leaves 32 hex digits, and the first 20 are kept. randomToken is used only
     * if no UUID could be made; its base-32 text usually has 26 digits, so it is also cut to 20.
     */
    protected final static String getOrCreateUid() {
        String uid = null;

        try {
            uid = getPref("pref_uid");

            if (isBlank(uid)) {
                try {
                    uid = UUID.randomUUID().toString();
                } catch (Exception exception2) {
                }

                if (isBlank(uid)) {
                    uid = randomToken();
                }

                uid = uid.replace("-", "");
                uid = uid.substring(0, 20);

                saveUid(uid);
            }
        } catch (Exception exception) {
        }

        return uid;
    }

    /**
     * A null or empty name is ignored, so the current channel is kept rather than cleared.
     */
    protected final static void setChannel(String name) {
        try {
            if ((name != null) && (name.length() > 0)) {
                channel = name;
            }
        } catch (Exception exception) {
        }
    }

    /**
     * After this, hasSessionId returns false and getSessionParams builds a new string on its next
     * call.
     */
    protected final static void clearSession() {
        sessionId = null;
        sessionParams = null;
    }

    /**
     * The text comes from the "loginerror" string resource and is shown through the shared
     * showAlert dialog.
     */
    protected static void showLoginError() {
        try {
            int id = getResourceId("string", "loginerror");

            showAlert(ChatApplication.currentActivity.getResources().getString(id), ChatApplication.currentActivity);
        } catch (Exception exception) {
        }
    }

    /**
     * Drops the final character. An empty string makes substring(0, -1) throw, which is caught and
     * returns "" unchanged; null is returned as null.
     */
    protected static String stripLastChar(String message) {
        try {
            message = message.substring(0, message.length() - 1);
        } catch (Exception exception) {
        }

        return message;
    }

    /**
     * Wraps the plain-text ACTION_SEND intent in a chooser so the user always picks the target
     * app.
     */
    protected static void shareText(String message) {
        try {
            Intent i = new Intent();

            i.setAction(Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_TEXT, message);

            ChatApplication.currentActivity.startActivity(Intent.createChooser(i, "Share"));
        } catch (Exception exception) {
        }
    }

    /**
     * Takes the first 10 of the 32 hex digits of a random UUID. "00000" is returned only if UUID
     * creation throws.
     */
    protected final static String generateShortId() {
        String shortId = "00000";

        try {
            shortId = UUID.randomUUID().toString();

            shortId = shortId.replace("-", "");
            shortId = shortId.substring(0, 10);
        } catch (Exception exception) {
        }

        return shortId;
    }

    /**
     * A null text or fragment causes an exception that is caught and gives false; an empty
     * fragment gives true.
     */
    protected final static boolean containsText(String text, String fragment) {
        try {
            if (text.contains(fragment)) {
                return true;
            }
        } catch (Exception exception) {
        }

        return false;
    }

    protected final static void clearCommonParams() {
        commonParams = null;
    }

    /**
     * Read, add one, write back. apply() updates the in-memory preferences at once and writes to
     * disk later, so an immediate getNumLogins sees the new count.
     */
    protected final static void incrementNumLogins() {
        try {
            ChatUtils.putPref("pref_numlogins", String.valueOf(ChatUtils.getNumLogins() + 1));
        } catch (Exception exception) {
        }
    }

    /**
     * Returns 0 when the metrics cannot be read, which getScreenWidthDp then divides by.
     */
    protected static float getDensity() {
        try {
            return getDisplayMetrics().density;
        } catch (Exception exception) {
            return 0.0f;
        }
    }

    /**
     * Uses real metrics, which include system bar areas. A value of 0 is not cached, so a failed
     * or zero reading is retried on the next call.
     */
    protected static int getScreenHeight() {
        try {
            if (screenHeight > 0) {
                return screenHeight;
            }

            DisplayMetrics metrics = getDisplayMetrics();

            screenHeight = metrics.heightPixels;

            return screenHeight;
        } catch (Exception exception) {
            return 0;
        }
    }

    /**
     * The display state is checked only on API 30 and above; older devices and any failure, such
     * as a null display rejected by requireNonNull, report the screen as on.
     */
    protected static boolean isScreenOn() {
        try {
            boolean isOn = true;

            if (Build.VERSION.SDK_INT >= 30) {
                isOn = Objects.requireNonNull(ChatApplication.currentActivity.getDisplay()).getState() != Display.STATE_OFF;
            }

            return isOn;
        } catch (Exception exception) {
            return true;
        }
    }

    /**
     * Byte count of the pixel buffer, or 0 when bmp is null. prepareBitmap calls it but does not
     * use the result.
     */
    protected static int getBitmapSize(Bitmap bmp) {
        try {
            return bmp.getByteCount();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Device id taken from Settings.Secure.ANDROID_ID. When it equals the fixed value compared
     * below, a random UUID is generated once, stored under "pref_mobid" with its hyphens, and
     * returned instead. If ANDROID_ID is null, the equals call throws, which is caught, and null
     * is returned.
     */
    protected final static String getMobileId() {
        String result = null;

        try {
            result = Settings.Secure.getString(ChatApplication.currentActivity.getContentResolver(), Settings.Secure.ANDROID_ID);

            if (result.equals("9774d56d682e549c")) {
                String uuid = getPref("pref_mobid");

                if (uuid == null) {
                    uuid = UUID.randomUUID().toString();
                    putPref("pref_mobid", uuid);
                }

                result = uuid;
            }
        } catch (Exception exception) {
        }

        return result;
    }

    /**
     * Built once and cached. Text values are URL-encoded with Uri.encode, while os, ver and pid
     * are numbers or fixed digits and are added as they are. The string begins with "&" so it can
     * be appended to an existing query. Example shape:
     * "&mobid=…&lang=en&pac=<package>&locale=English%20(United%20States)&os=33&ver=43&pid=1&dname=<manufacturer>-<model>".
     */
    protected final static String getCommonParams() {
        try {
            if (commonParams == null) {
                int os = Build.VERSION.SDK_INT;
                String dname = Build.MANUFACTURER + "-" + Build.MODEL;
                String locale = getLocaleName();
                String lang = ChatApplication.getLanguage();
                String mobid = getMobileId();
                String pkg = ChatApplication.currentActivity.getPackageName();
                String pid = "1";
                String ver = "43";

                // A null app language falls back to the two-letter device language, after the
                // in/id and fil/tl rewrite.
                if (lang == null) {
                    lang = getDeviceLanguage();
                }

                commonParams = "&mobid=" + Uri.encode(mobid) + "&lang=" + Uri.encode(lang) + "&pac=" + Uri.encode(pkg) + "&locale=" + Uri.encode(locale) + "&os=" + os + "&ver=" + ver + "&pid=" + pid + "&dname=" + Uri.encode(dname);
            }
        } catch (Exception exception) {
        }

        // If building threw partway, commonParams is still null, so "" is returned now and the
        // next call tries again.
        if (commonParams == null) {
            return "";
        }

        return commonParams;
    }

    /**
     * A length above 1 is required, so the initial "" and null both mean no session.
     */
    protected static boolean hasSessionId() {
        try {
            String id = getSessionId();

            if ((id != null) && (id.length() > 1)) {
                return true;
            }
        } catch (Exception exception) {
        }

        return false;
    }

    /**
     * overridePendingTransition takes the entering animation first, so here the incoming screen
     * holds still while the outgoing one zooms out. It must run right after startActivity or
     * finish. A missing resource resolves to 0, which means no animation for that side.
     */
    protected static void animateZoomOut(Activity act) {
        try {
            int exit = getResourceId("anim", "zoomout");
            int enter = getResourceId("anim", "hold");

            act.overridePendingTransition(enter, exit);
        } catch (Exception exception) {
        }
    }

    /**
     * All preference helpers use the same private file, so keys are shared across screens. Returns
     * null when the key is absent, when there is no activity, or when the stored value is not a
     * String.
     */
    protected final static String getPref(String key) {
        String value = null;

        try {
            SharedPreferences prefs = ChatApplication.currentActivity.getSharedPreferences("ladychat", Context.MODE_PRIVATE);
            value = prefs.getString(key, null);
        } catch (Exception exception) {
        }

        return value;
    }

    /**
     * Upper-casing uses the default locale, which setLocale can change.
     */
    protected static String getStringResUpper(String res) {
        try {
            int id = getResourceId("string", res);
            return ChatApplication.currentActivity.getResources().getString(id).toUpperCase();
        } catch (Exception exception) {
        }

        return null;
    }

    /**
     * Only null or "" count as blank; a string of spaces does not.
     */
    protected static boolean isBlank(String text) {
        try {
            return ((text == null) || (text.isEmpty()));
        } catch (Exception exception) {
            return true;
        }
    }

    /**
     * getRealMetrics reports the full display size, including areas taken by status and navigation
     * bars. Returns null on failure, which makes the width, height and density getters fall back
     * to 0.
     */
    protected static DisplayMetrics getDisplayMetrics() {
        try {
            DisplayMetrics metrics;
            WindowManager wm;

            wm = (WindowManager) ChatApplication.currentActivity.getSystemService(Context.WINDOW_SERVICE);
            metrics = new DisplayMetrics();

            wm.getDefaultDisplay().getRealMetrics(metrics);

            if (Build.VERSION.SDK_INT >= 30) {
                wm.getCurrentWindowMetrics().getBounds();
            }

            return metrics;
        } catch (Exception exception) {
            return null;
        }
    }

    /**
     * Dropping sessionParams makes the next getSessionParams call embed the new id.
     */
    protected final static void setSessionId(String id) {
        sessionId = id;
        sessionParams = null;
    }

    protected final static void saveUid(String uid) {
        try {
            putPref("pref_uid", uid);
        } catch (Exception exception) {
        }
    }

    /**
     * Changes both the process default locale and the current activity's resource configuration.
     * The new Configuration carries only the locale, and the caches in this class (labels,
     * commonParams) are not cleared here; clearButtonLabels and clearCommonParams must be called
     * for them to follow the new language.
     */
    protected static void setLocale(String language) {
        try {
            Locale myLocale = new Locale(language);

            //Save the locale into current configuration
            Locale.setDefault(myLocale);
            Configuration config = new Configuration();
            config.setLocale(myLocale);

            Resources resources = ChatApplication.currentActivity.getResources();
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        } catch (Exception exception) {
        }
    }

    /**
     * True on API 23 (Marshmallow) and above, where dangerous permissions are granted at run time
     * instead of at install.
     */
    protected final static boolean supportsRuntimePermissions() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    /**
     * Takes a Unix time in seconds, converts it to milliseconds and moves it one second earlier
     * before comparing with now. A minimum resolution of 0 lets the output use the finest unit
     * that fits, in abbreviated form. Text that does not parse as a number gives "".
     */
    protected static String getRelativeTime(String unix) {
        String result = "";

        try {
            long now, when;

            // Example: "120" becomes 120000 ms, then 119000 ms after the one-second shift.
            when = Long.parseLong(unix) * 1000L;
            when -= 1000L;
            now = System.currentTimeMillis();

            result = DateUtils.getRelativeTimeSpanString(when, now, 0L, DateUtils.FORMAT_ABBREV_ALL).toString();
        } catch (Exception exception) {
        }

        return result;
    }

    /**
     * Reads the MediaStore orientation column, which holds a rotation in degrees such as 0, 90,
     * 180 or 270. Returns -1 when the query gives anything other than one row or fails, including
     * a null cursor, because the assert may be disabled at run time. prepareBitmap rotates only
     * for values above 0, so -1 and 0 both leave the image as it is.
     */
    public static int getImageOrientation(Uri uri) {
        try {
            int result;
            String[] orientationColumn = {MediaStore.Images.Media.ORIENTATION};
            Cursor cur = ChatApplication.currentActivity.getContentResolver().query(uri, orientationColumn, null, null, null);

            assert (cur != null);

            if (cur.getCount() != 1) {
                cur.close();
                return -1;
            }

            cur.moveToFirst();
            result = cur.getInt(0);

            cur.close();

            return result;
        } catch (Exception exception) {
            return -1;
        }
    }

    /**
     * Returns the number from the first phone row of the contact, or "" if there is none. The
     * finally block closes the cursor; a null cursor makes close throw, and that exception is
     * printed, not rethrown.
     */
    protected static String getPhoneNumber(Activity act, String contactId) {
        String phone = "";
        Cursor phoneCur = null;

        try {
            phoneCur = act.getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                    new String[]{contactId}, null);

            assert (phoneCur != null);

            if (phoneCur.getCount() > 0) {
                phoneCur.moveToFirst();

                int idx;

                idx = phoneCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);

                if (idx >= 0) {
                    phone = phoneCur.getString(idx);
                }
            }
        } catch (Exception exception) {
        } finally {
            try {
                phoneCur.close();
            } catch (Exception exception2) {
                exception2.printStackTrace();
            }
        }

        return phone;
    }

    protected static void animateZoomInFast(Activity act) {
        try {
            int enter = getResourceId("anim", "zoominfast");
            int exit = getResourceId("anim", "hold");

            act.overridePendingTransition(enter, exit);
        } catch (Exception exception) {
        }
    }

    /**
     * Returns {hidden, blocked} for a user. The stored list is searched only when
     * BlockPrefs.isBlocked reports the user; otherwise both flags are false. Entries follow the
     * [userId, "1"/"0", "1"/"0"] layout written by makeDislikeEntry, and the first match wins.
     * Example: entry ["u7","0","1"] gives {false, true}. Stored text that is not a valid JSON
     * array of arrays gives null.
     */
    protected static boolean[] getDislikeFlags(String userId) {
        try {
            JSONArray dislikes;
            boolean blocked;

            blocked = BlockPrefs.isBlocked(userId);

            boolean[] result = {false, false};
            String data;

            if (blocked) {
                data = getPref("dislikes");

                if (data == null) {
                    dislikes = new JSONArray();
                } else {
                    dislikes = new JSONArray(data);
                }

                for (int n = 0; n < dislikes.length(); n++) {
                    JSONArray item = dislikes.getJSONArray(n);

                    if (item.getString(0).equals(userId)) {
                        String hiddenFlag, blockedFlag;

                        hiddenFlag = item.getString(1);
                        blockedFlag = item.getString(2);

                        result[0] = "1".equals(hiddenFlag);
                        result[1] = "1".equals(blockedFlag);

                        break;
                    }
                }
            }

            return result;
        } catch (Exception exception) {
            return null;
        }
    }

    protected static void animateZoomOutFast(Activity act) {
        try {
            int exit = getResourceId("anim", "zoomoutfast");
            int enter = getResourceId("anim", "hold");

            act.overridePendingTransition(enter, exit);
        } catch (Exception exception) {
        }
    }

    /**
     * Looks resources up by name and type at run time rather than through generated constants.
     * getIdentifier returns 0 for an unknown name, and 0 is also returned when the resource handle
     * cannot be set up. initResources is retried on each call until it succeeds.
     */
    protected static int getResourceId(String type, String name) {
        int id = 0;

        try {
            if (appResources == null) {
                initResources();
            }

            id = appResources.getIdentifier(name, type, packageName);
        } catch (Exception exception) {
        }

        return id;
    }

    /**
     * Asks the provider for the DATA column. Returns null when that column is absent, the row has
     * no value, or the query fails; loadBitmapFromFile then switches to stream decoding.
     */
    protected static String getFilePath(Uri fileUri) {
        String result = null;

        try {
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = ChatApplication.currentActivity.getContentResolver().query(fileUri, projection, null, null, null);

            assert (cursor != null);

            cursor.moveToFirst();

            int columnIndex = cursor.getColumnIndex(projection[0]);
            String picturePath = columnIndex < 0 ? null : cursor.getString(columnIndex);
            cursor.close();

            result = picturePath;
        } catch (Exception exception) {
        }

        return result;
    }

    /**
     * Uses the opposite argument order from animateSlideEnter: the incoming screen holds while the
     * outgoing one plays the slide. activePane chooses the left or right slide.
     */
    protected static void animateSlideExit(Activity act, boolean activePane) {
        try {
            int pane;

            if (activePane) {
                pane = getResourceId("anim", "slideinleft");
            } else {
                pane = getResourceId("anim", "slideinright");
            }

            act.overridePendingTransition(getResourceId("anim", "hold"), pane);
        } catch (Exception exception) {
        }
    }

    /**
     * Scales to the given width and keeps the aspect ratio. Example: a 1600x1200 source at width
     * 800 gives destHeight 600 and scale 0.5. The draw offset (-400, -300), scaled by 0.5 about
     * (400, 300), maps the source's left edge to x 0 and its right edge (x 1200) to x 800, so it
     * fills the target exactly. Returns null if createBitmap or drawing throws, for example for a
     * width of 0.
     */
    protected static Bitmap scaleBitmapToWidth(Bitmap originalImage, int width) {
        Bitmap background = null;
        try {
            // Computed in double so that integer division does not truncate the ratio; 1200/1600
            // stays 0.75 instead of 0.
            int destHeight = (int) (width * ((double) originalImage.getHeight() / originalImage.getWidth()));

            background = Bitmap.createBitmap(width, destHeight, Bitmap.Config.ARGB_8888);

            float originalWidth = originalImage.getWidth();
            float originalHeight = originalImage.getHeight();

            Canvas canvas = new Canvas(background);

            float scale = (float) width / originalWidth;

            // draw centered, the matrix scales around the center of the target
            float xTranslation = width / 2f - originalWidth / 2.0f;
            float yTranslation = destHeight / 2f - originalHeight / 2.0f;

            Matrix transformation = new Matrix();
            transformation.setScale(scale, scale, width / 2f, destHeight / 2f);

            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

            canvas.setMatrix(transformation);
            canvas.drawBitmap(originalImage, xTranslation, yTranslation, paint);
        } catch (Exception exception) {
        }

        return background;
    }

    protected static void animateZoomIn(Activity act) {
        try {
            int enter = getResourceId("anim", "zoomin");
            int exit = getResourceId("anim", "hold");

            act.overridePendingTransition(enter, exit);
        } catch (Exception exception) {
        }
    }

    /**
     * Same lazy caching as getScreenHeight, using the real display width in pixels.
     */
    protected static int getScreenWidth() {
        try {
            if (screenWidth > 0) {
                return screenWidth;
            }

            DisplayMetrics metrics = getDisplayMetrics();

            screenWidth = metrics.widthPixels;

            return screenWidth;
        } catch (Exception exception) {
            return 0;
        }
    }

    /**
     * Called with the bitmap's full width and height, so the whole image is rotated and nothing is
     * cut off. A 90-degree turn swaps width and height, which is why prepareBitmap reads them
     * again afterwards. On failure the input bitmap is returned unchanged.
     */
    protected static Bitmap rotateAndCrop(Bitmap resized, int orientation, int width, int height) {
        try {
            Matrix matrix = new Matrix();

            matrix.postRotate(orientation);
            resized = Bitmap.createBitmap(resized, 0, 0, width, height, matrix, true);
        } catch (Exception exception) {
        }

        return resized;
    }

    /**
     * Plays the chosen slide on the incoming screen while the outgoing one holds; call it right
     * after startActivity.
     */
    protected static void animateSlideEnter(Activity act, boolean activePane) {
        try {
            int pane;
            int exit;

            if (activePane) {
                pane = getResourceId("anim", "slideinleft");
            } else {
                pane = getResourceId("anim", "slideinright");
            }

            exit = getResourceId("anim", "hold");

            act.overridePendingTransition(pane, exit);
        } catch (Exception exception) {
        }
    }

    // rotates by the given orientation, scales wide images down to 800 px
    // and small gallery images up by the screen density
    protected static Bitmap prepareBitmap(Bitmap resized, int orientation, boolean isGallery) {
        // Examples with a 1080 px screen: a 1000 px image is over 800, so it is scaled to 800. A
        // gallery image 300 px wide at density 2.625 gets a limit of 1040 (screen minus 40); 300 ×
        // 2.625 = 787 is below that, so it is scaled to 787. At 500 px and density 3, 1500 is over
        // the limit, so it is scaled to 1040. Images not from the gallery and 800 px or narrower
        // are left as they are. Returns null if any step throws, for example for a null bitmap.
        try {
            int defaultSize = 800;

            getBitmapSize(resized);

            int width = resized.getWidth();
            int height = resized.getHeight();

            if (orientation > 0) {
                resized = rotateAndCrop(resized, orientation, width, height);

                width = resized.getWidth();
                height = resized.getHeight();
            }

            // Exactly 800 px counts as not big, so it is left alone unless the gallery enlargement
            // applies.
            boolean isBigBitmap = width > defaultSize;
            float density = getDensity();
            boolean resizeBitmap = isGallery && !isBigBitmap && (density > 1.1);

            if (resizeBitmap) {
                defaultSize = getScreenWidth() - 40;

                if (width < defaultSize) {
                    int scaledWidth = (int) (width * density);

                    if (scaledWidth < defaultSize) {
                        defaultSize = scaledWidth;
                    }
                } else {
                    // An image already at least as wide as the screen limit is not enlarged.
                    resizeBitmap = false;
                }
            }

            if (isBigBitmap || resizeBitmap) {
                resized = scaleBitmapToWidth(resized, defaultSize);
            }

            getBitmapSize(resized);
        } catch (Exception exception) {
            return null;
        }

        return resized;
    }

    /**
     * requestWindowFeature only works before content is added, so this must run before
     * setContentView, as showNickDialog does. The background comes from the
     * "color_dark_translucent" color resource.
     */
    protected static void styleDialog(Dialog dialog) {
        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            int color = getResourceId("color", "color_dark_translucent");
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(dialog.getContext(), color)));
        } catch (Exception exception) {
        }
    }

    /**
     * Prefers decoding from a file path and falls back to loadBitmapFromStream when the provider
     * returns none. If decodeFile cannot read the file it returns null, and prepareBitmap then
     * returns null. Catching Throwable also covers OutOfMemoryError while decoding large images.
     */
    protected static Bitmap loadBitmapFromFile(Uri imageUri, boolean isGallery) {
        Bitmap resized = null;
        String picturePath;
        int orientation;

        try {
            picturePath = getFilePath(imageUri);

            if (picturePath == null) {
                return loadBitmapFromStream(imageUri, isGallery);
            }

            orientation = getImageOrientation(imageUri);
        } catch (Exception exception) {
            return resized;
        }

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();

            options.inSampleSize = 2;

            resized = BitmapFactory.decodeFile(picturePath, options);

            resized = prepareBitmap(resized, orientation, isGallery);
        } catch (Throwable throwable) {
        }

        return resized;
    }

    protected static void showView(View v) {
        try {
            v.setVisibility(View.VISIBLE);
        } catch (Exception exception) {
        }
    }

    /**
     * Same query pattern as getPhoneNumber, over e-mail rows: the first address, or "" if there is
     * none.
     */
    protected static String getEmailAddress(Activity act, String contactId) {
        String email = "";
        Cursor emailCur = null;

        try {
            emailCur = act.getContentResolver().query(
                    ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?",
                    new String[]{contactId}, null);

            assert (emailCur != null);

            if (emailCur.getCount() > 0) {
                emailCur.moveToFirst();

                int idx = emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA);

                if (idx >= 0) {
                    email = emailCur.getString(idx);
                }
            }
        } catch (Exception exception) {
        } finally {
            try {
                emailCur.close();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        return email;
    }

    /**
     * The first call reads the "submit" string, upper-cases it and caches it; later calls reuse
     * the cached text. If the resource lookup fails, the exception is caught, nothing is cached
     * and the button keeps the text from its layout.
     */
    protected static void setSubmitLabel(Button submit) {
        try {
            int id;
            String text;

            if (submitLabel == null) {
                id = getResourceId("string", "submit");
                text = ChatApplication.currentActivity.getResources().getString(id);

                text = text.toUpperCase();

                submitLabel = text;
            }

            text = submitLabel;

            if (text != null) {
                submit.setText(text);
            }
        } catch (Exception exception) {
        }
    }

    // phone number of the picked contact if it has one, else its e-mail address
    protected static String getContactFromIntent(Intent data, Activity act) {
        // Returns null when the picked URI gives no row or any query fails. The flag is compared
        // as the string "1"; a missing column leaves it as "", which leads to the e-mail lookup.
        // The cursor is closed before the follow-up query.
        Cursor contactCursor;

        try {
            Uri contactUri = data.getData();

            assert (contactUri != null);

            contactCursor = act.getContentResolver().query(contactUri, null, null, null, null);

            assert (contactCursor != null);

            if (contactCursor.moveToFirst()) {
                int nameIndex, hasPhoneIndex, idIndex;
                String contactId, hasPhone;

                hasPhone = "";

                idIndex = contactCursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID);

                contactId = contactCursor.getString(idIndex);

                hasPhoneIndex = contactCursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);

                if (hasPhoneIndex >= 0) {
                    hasPhone = contactCursor.getString(hasPhoneIndex);
                }

                nameIndex = contactCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);

                if (nameIndex >= 0) {
                    contactCursor.getString(nameIndex);
                }

                contactCursor.close();

                if (hasPhone.equalsIgnoreCase("1")) {
                    // we got a contact with phone
                    return getPhoneNumber(act, contactId);
                } else {
                    return getEmailAddress(act, contactId);
                }
            }

            contactCursor.close();
        } catch (Exception exception) {
        }

        return null;
    }

    /**
     * 130 random bits written in base 32 (digits 0–9 and a–v), so at most 26 characters. Leading
     * zero digits are dropped, so the result can be shorter.
     */
    protected final static String randomToken() {
        String result = null;

        try {
            SecureRandom prng = new SecureRandom();

            result = new BigInteger(130, prng).toString(32);
        } catch (Exception exception) {
        }

        return result;
    }

    /**
     * Not cached. It adds the full common parameter set to the session id, while getSessionParams
     * adds only the device id.
     */
    protected final static String getSessionQuery() {
        String result;

        result = "&sid=" + sessionId + "&chatver=43";
        result += ChatUtils.getCommonParams();

        return result;
    }

    /**
     * The cached string is reused until setSessionId or clearSession sets it to null. It is stored
     * only while sessionId is non-null. Example: id "abc" gives "&sid=abc&mobid=<encoded
     * id>&chatver=43".
     */
    protected final static String getSessionParams() {
        try {
            String result;

            if (sessionParams != null) {
                return sessionParams;
            }

            String mobid = getMobileId();

            result = "&sid=" + sessionId + "&mobid=" + Uri.encode(mobid) + "&chatver=43";

            if (sessionId != null) {
                sessionParams = result;
            }

            return result;
        } catch (Exception exception) {
            return "";
        }
    }

    /**
     * Rebuilt on every call, so a language change shows up at once, unlike in the cached
     * commonParams.
     */
    protected final static String getLangQuery() {
        String lang = ChatApplication.getLanguage();

        if (lang == null) {
            lang = getDeviceLanguage();
        }

        return getSessionParams() + "&lang=" + Uri.encode(lang);
    }

    /**
     * The request is posted 100 ms later on the main looper, so it runs after the caller returns.
     * In showNickDialog that means after dialog.show(), once the field's window exists.
     * SHOW_IMPLICIT marks the request as not made by the user directly.
     */
    protected static void showKeyboard(EditText nickentry) {
        try {
            final EditText nickField = nickentry;

            Handler handler = new Handler(Looper.getMainLooper());

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        InputMethodManager imgr = (InputMethodManager) ChatApplication.currentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imgr.showSoftInput(nickField, InputMethodManager.SHOW_IMPLICIT);
                    } catch (Exception exception) {
                    }
                }
            }, 100);
        } catch (Exception exception) {
        }
    }

    /**
     * Plays the system navigation click at half volume; does nothing while soundEnabled is false.
     */
    protected static void playSound() {
        try {
            if (!soundEnabled) {
                return;
            }

            AudioManager mAudioManager = (AudioManager) ChatApplication.currentActivity.getSystemService(Context.AUDIO_SERVICE);
            mAudioManager.playSoundEffect(AudioManager.FX_FOCUS_NAVIGATION_UP, (float) 0.5);
        } catch (Exception exception) {
        }
    }

    /**
     * Appends the stored or newly created id, so the first call also saves it to preferences.
     */
    protected final static String getUidParam() {
        try {
            return "&uid=" + Uri.encode(getOrCreateUid());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Sends a "nickok" broadcast through LocalBroadcastManager, so only receivers registered in
     * this process get it. showNickDialog sends it after a nickname is accepted in re-entry mode.
     */
    protected static void broadcastNickOk() {
        try {
            Intent intent = new Intent("nickok");

            LocalBroadcastManager.getInstance(ChatApplication.currentActivity).sendBroadcast(intent);
        } catch (Exception exception) {
        }
    }

    /**
     * The entry layout [userId, hidden, blocked] is the one getDislikeFlags() reads back by position.
     */
    protected static JSONArray makeDislikeEntry(String userId, boolean hidden, boolean blocked) {
        // Example: ("u7", true, false) gives ["u7","1","0"]. saveDislike stores this array in the
        // list, and getDislikeFlags compares the flags with "1".
        try {
            JSONArray result = new JSONArray();

            result.put(userId);

            result.put(hidden ? "1" : "0");
            result.put(blocked ? "1" : "0");

            return result;
        } catch (Exception exception) {
        }

        return null;
    }

    /**
     * Plays the device's default notification sound. A null ringtone makes play() throw, which is
     * caught. Does nothing while soundEnabled is false.
     */
    protected static void playRingtone() {
        try {
            if (!soundEnabled) {
                return;
            }

            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(ChatApplication.currentActivity, notification);

            r.play();
        } catch (Exception e) {
        }
    }

    protected static void clearButtonLabels() {
        try {
            submitLabel = null;
            cancelLabel = null;
        } catch (Exception exception) {
        }
    }

    /**
     * apply() updates memory at once and writes to disk in the background, so getPref sees the
     * value immediately but the disk write can lag.
     */
    protected final static void putPref(String key, String value) {
        try {
            SharedPreferences prefs = ChatApplication.currentActivity.getSharedPreferences("ladychat", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();

            editor.putString(key, value);
            editor.apply();
        } catch (Exception exception) {
        }
    }

    /**
     * The id is also stored in ChatApplication.themeId. Ids outside 1–10 leave the theme
     * unchanged. An activity theme must be set before its views are inflated to affect them.
     */
    protected static void setTheme(int id, Activity act) {
        try {
            ChatApplication.themeId = id;

            switch (id) {
                case 1: // light
                    act.setTheme(AppResources.style.ChatThemeLight);
                    break;

                case 2: // dark
                    act.setTheme(AppResources.style.ChatThemeDark);
                    break;

                case 3:
                    act.setTheme(AppResources.style.ChatThemeLady);
                    break;

                case 4:
                    act.setTheme(AppResources.style.ChatThemeLady2);
                    break;

                case 5:
                    act.setTheme(AppResources.style.ChatThemeLady3);
                    break;

                case 6:
                    act.setTheme(AppResources.style.ChatThemeLady4);
                    break;

                case 7:
                    act.setTheme(AppResources.style.ChatThemeLady5);
                    break;

                case 8:
                    act.setTheme(AppResources.style.ChatThemeLady6);
                    break;

                case 9:
                    act.setTheme(AppResources.style.ChatThemeLady7);
                    break;

                case 10:
                    act.setTheme(AppResources.style.ChatThemeLady8);
                    break;
            }
        } catch (Exception exception) {
        }
    }

    /**
     * The steps run in a fixed order: style the window before setContentView, find the views, wire
     * the submit button, then post the keyboard request before show() so it runs once the dialog
     * is visible. If any view id cannot be found, the exception is caught and no dialog is shown.
     */
    protected static void showNickDialog(Activity act, boolean reenter) {
        try {
            Dialog dialog;
            Button submit;

            dialog = new Dialog(act);

            styleDialog(dialog);

            dialog.setContentView(ChatUtils.getResourceId("layout", "nickpopup"));

            final EditText nickentry = dialog.findViewById(ChatUtils.getResourceId("id", "nickentry"));

            nickentry.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

            submit = dialog.findViewById(ChatUtils.getResourceId("id", "nicksubmit"));

            setSubmitLabel(submit);

            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String nick = nickentry.getText().toString();

                    // Length counts every character, including spaces, because the text is not
                    // trimmed. Shorter input keeps the dialog open and shows the "min_search"
                    // message.
                    if (nick.length() >= 3) {
                        ChatUtils.putPref("nick", nick);
                        hideKeyboard(nickentry);

                        dialog.dismiss();

                        // In re-entry mode the other screens are told through a local broadcast
                        // that a nickname is now stored.
                        if (reenter) {
                            broadcastNickOk();
                        }
                    } else {
                        int id = getResourceId("string", "min_search");

                        String message = ChatApplication.currentActivity.getResources().getString(id);

                        showAlert(message, ChatApplication.currentActivity);
                    }
                }
            });

            playSound();
            showKeyboard(nickentry);

            dialog.show();
        } catch (Exception exception) {
        }
    }

    /**
     * Replaces, in place, the first entry whose id matches, or appends a new one, then writes the
     * whole list back and calls BlockPrefs.refresh after the write. Example: stored
     * [["u1","0","1"]] with ("u1", true, true) becomes [["u1","1","1"]]; a new id "u2" is appended
     * as a second entry. If the stored text does not parse, nothing is written.
     */
    protected static void saveDislike(String userId, boolean hidden, boolean blocked) {
        try {
            JSONArray dislikes;
            JSONArray current;
            JSONArray entry = makeDislikeEntry(userId, hidden, blocked);
            String data;

            data = ChatUtils.getPref("dislikes");

            if (data == null) {
                dislikes = new JSONArray();
            } else {
                dislikes = new JSONArray(data);
            }

            boolean change = false;

            for (int n = 0; n < dislikes.length(); n++) {
                current = dislikes.getJSONArray(n);

                if (current.getString(0).equals(userId)) {
                    dislikes.put(n, entry);
                    change = true;
                    break;
                }
            }

            if (!change) {
                dislikes.put(entry);
            }

            ChatUtils.putPref("dislikes", dislikes.toString());
            BlockPrefs.refresh();
        } catch (Exception exception) {
        }
    }

    /**
     * requestFeature has to be called before the activity sets its content view, otherwise it
     * throws; catching Throwable stops that from failing the caller. FLAG_FULLSCREEN hides the
     * status bar on older releases. On API 30 and above, the insets controller also hides the
     * status and navigation bars.
     */
    protected static void hideSystemBars(Activity act) {
        try {
            Window window = act.getWindow();

            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            final WindowInsetsController wic;

            if (Build.VERSION.SDK_INT >= 30) {
                wic = act.getWindow().getInsetsController();

                if (wic != null) {
                    wic.hide(
                            WindowInsets.Type.statusBars()
                                    | WindowInsets.Type.navigationBars()
                    );
                }
            }
        } catch (Throwable throwable) {
        }
    }

    /**
     * Below API 23 permissions are granted at install, so the answer is always true there. It is
     * also true if the check throws.
     */
    protected static boolean hasPermission(String perm, Activity activity) {
        try {
            return !(supportsRuntimePermissions() && (activity.checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED));
        } catch (Exception exception) {
            return true;
        }
    }

    protected static void makeDialogTransparent(Dialog d) {
        try {
            d.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // requireNonNull turns a dialog with no window into an exception, which is caught, so
            // the background is then left as it was.
            Objects.requireNonNull(d.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        } catch (Exception exception) {
        }
    }

    protected static void hideView(View v) {
        try {
            v.setVisibility(View.GONE);
        } catch (Exception exception) {
        }
    }

    protected static void setCancelLabel(Button cancel) {
        try {
            int id;
            String text;

            if (cancelLabel == null) {
                id = getResourceId("string", "cancel");
                text = ChatApplication.currentActivity.getResources().getString(id);

                text = text.toUpperCase();

                cancelLabel = text;
            }

            text = cancelLabel;

            if (text != null) {
                cancel.setText(text);
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Needs the window token of the field's window. A null field returns early after the input
     * service has been fetched, and failures in the hide call are swallowed.
     */
    protected static void hideKeyboard(EditText edit) {
        InputMethodManager imm;

        try {
            imm = (InputMethodManager) ChatApplication.currentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);

            if (edit == null) {
                return;
            }
        } catch (Exception exception) {
            return;
        }

        try {
            imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
        } catch (Throwable throwable) {
        }
    }

    protected static void clearPopupBackground(PopupWindow popupWindow) {
        try {
            if (popupWindow != null) {
                // A null background drawable removes the popup's frame so its content view draws
                // its own background.
                popupWindow.setBackgroundDrawable(null);
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Sends a GET request in the background on the shared client's dispatcher and ignores the
     * result. The response is closed so its connection can be reused; failures are only printed.
     */
    protected static void fetchUrl(String url) {
        try {
            Request request = new Request.Builder().url(url).build();

            Call call = ChatApplication.httpClient.newCall(request);

            call.enqueue(new Callback() {

                @Override
                public void onResponse(Call call, final Response response) {
                    response.isSuccessful();

                    closeResponse(response);
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * context should be an Activity, because a dialog window needs an activity window token to be
     * shown. The "alert" layout is reused with its cancel button hidden, and its second button
     * relabelled with the "done" string so it acts as the only close control.
     */
    protected final static void showAlert(String text, final Context context) {
        try {
            Dialog dialog;
            TextView msgtext;
            Button close, again;
            int id;

            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            makeDialogTransparent(dialog);

            dialog.setContentView(getResourceId("layout", "alert"));

            msgtext = dialog.findViewById(getResourceId("id", "alerttext"));
            msgtext.setText(text);

            close = dialog.findViewById(getResourceId("id", "alertcancel"));

            hideView(close);

            again = dialog.findViewById(getResourceId("id", "alertagain"));

            id = getResourceId("string", "done");

            again.setText(context.getResources().getString(id));

            again.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dialog.dismiss();
                    } catch (Exception exception) {
                    }
                }
            });

            dialog.show();
        } catch (Exception exception) {
        }
    }

    protected static void setBackgroundColorRes(String resourceColor, View target) {
        try {
            int colorId = getResourceId("color", resourceColor);

            target.setBackgroundColor(ContextCompat.getColor(ChatApplication.currentActivity, colorId));
        } catch (Exception exception) {
        }
    }

    /**
     * Sends one multipart form field named "photo" with the file under serverFileName, using the
     * imageType content type, as an asynchronous POST. On success the body is read in full and
     * discarded; string() also closes it. A non-success status closes the response before the
     * exception is thrown from the callback.
     */
    protected static void uploadPhoto(String url, File file, String serverFileName) {
        try {
            RequestBody multipartBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("photo", serverFileName, RequestBody.create(imageType, file))
                .build();

            Request request = new Request.Builder()
                .url(url)
                .post(multipartBody)
                .build();

            Call call = ChatApplication.httpClient.newCall(request);

            call.enqueue(new Callback() {

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    if (!response.isSuccessful()) {
                        response.close();
                        throw new IOException("Unexpected code " + response);
                    }

                    // Read data from the network
                    response.body().string();
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Closes the body and then the response. Without a close, OkHttp keeps the connection tied up
     * and may warn about a leaked response.
     */
    protected static void closeResponse(Response response) {
        try {
            response.body().close();
            response.close();
        } catch (Exception exception) {
        }
    }

    /**
     * Shows an alert only when isConnected is false, so the "no_connection" text is the one used.
     * The alert is posted one second later on the main looper, which makes it safe to call from a
     * network callback thread. The alert appears over whichever activity is current when it runs.
     */
    protected static void showConnectionError(boolean isConnected) {
        try {
            if (isConnected) {
                return;
            }

            int id = getResourceId("string", (isConnected ? "check_connection" : "no_connection"));
            String text = ChatApplication.currentActivity.getResources().getString(id);

            Runnable r = new Runnable() {
                @Override
                public void run() {
                    ChatUtils.showAlert(text, ChatApplication.currentActivity);
                }
            };

            Handler handler = new Handler(Looper.getMainLooper());

            handler.postDelayed(r, 1000);
        } catch (Exception exception) {
        }
    }

    /**
     * If no activity is set yet, both fields stay null and getResourceId calls this again on its
     * next use.
     */
    protected static void initResources() {
        try {
            packageName = ChatApplication.currentActivity.getPackageName();

            appResources = ChatApplication.currentActivity.getResources();
        } catch (Exception exception) {
        }
    }

    protected final static void removePref(String key) {
        try {
            SharedPreferences prefs = ChatApplication.currentActivity.getSharedPreferences("ladychat", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();

            editor.remove(key);
            editor.apply();
        } catch (Exception exception) {
        }
    }

    /**
     * Width in density-independent pixels; for example, 1080 px at density 2.625 gives about 411.4
     * dp. When the density reading has failed and is 0, float division gives Infinity, or NaN if
     * the width is also 0, rather than throwing.
     */
    protected static float getScreenWidthDp() {
        int width;
        float density;

        try {
            width = getScreenWidth();
            density = getDensity();
        } catch (Exception exception) {
            return 0.0f;
        }

        return width / density;
    }
}
