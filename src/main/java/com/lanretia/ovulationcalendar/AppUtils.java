/*
 * Static helpers that the app's activities call for preferences, date arithmetic, formatting,
 * intents, screen metrics, animations and request query strings. Dates are passed around as ints
 * built as year*10000 + zero-based month*100 + day: calendarToDateInt builds them,
 * dateIntToCalendar reads them back, and addDays, subtractDays, getCurrentDateInt and formatDate
 * all go through that pair. The shared SharedPreferences handle in prefs is created by initPrefs,
 * or lazily by the first get, put or remove call, using the passed Context or else the one held by
 * ActivityHolder. The query-string builders combine getDeviceId, getLanguageId and the stored
 * "email" preference into "&name=value" fragments. Most helpers catch every exception and return a
 * fallback such as 0, null, "" or their input.
 */
package com.lanretia.ovulationcalendar;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Insets;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.icu.util.Currency;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.Html;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.sql.Date;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;

/**
 * Static utility helpers.
 */
public abstract class AppUtils {

    /**
     * Colour string kept for other screens; setHexColor replaces it and getHexColor reads it, and
     * nothing here parses or checks it.
     */
    protected static String hexColor = "#000000";

    /**
     * Shared preferences handle used by every preference helper; it stays null until initPrefs or
     * the first getPreference, putPreference or removePreference call creates it, and after that
     * it is reused for the rest of the process.
     */
    protected static SharedPreferences prefs;

    /**
     * Resolves a colour resource for the activity's theme; an unknown id or null activity throws
     * inside ContextCompat, and the caller then gets 0, which is fully transparent black.
     */
    protected static int getColor(Activity activity, int colorId) {
        try {
            return ContextCompat.getColor(activity, colorId);
        } catch (Exception e4) { }
        return 0;
    }

    /**
     * Tints the button's current drawable with the theme colour; a button with no drawable makes
     * setTint throw, and the exception is dropped, so nothing changes.
     */
    protected static void tintButton(ImageButton button) {
        try {
            int color = AppSettings.getThemeColorValue();
            DrawableCompat.setTint(button.getDrawable(), color);
        } catch (Exception e4) { }
    }

    /**
     * Returns the ISO 4217 code for the default locale's country; if the ICU lookup throws, for
     * example for a locale with no country, it falls back to "USD".
     */
    protected static String getCurrencyCode() {
        try {
            Locale locale = Locale.getDefault();
            return Currency.getInstance(locale).getCurrencyCode();
        } catch (Exception e) { }
        return "USD";
    }


    /**
     * Same tinting as tintButton, applied to an ImageView's drawable with the same theme colour
     * and the same silent failure.
     */
    protected static void tintImage(ImageView imageView) {
        try {
            int color = AppSettings.getThemeColorValue();
            DrawableCompat.setTint(imageView.getDrawable(), color);
        } catch (Exception e4) { }
    }

    protected static final String getDeviceModel() {
        try {
            return android.os.Build.MODEL;
        } catch (Exception e4) { }
        return "";
    }

    /**
     * Stores the string as given, with no parsing, so a malformed colour only surfaces where it is
     * later used.
     */
    protected static void setHexColor(String hex) {
        try {
            hexColor = hex;
        } catch (Exception e) { }
    }

    /**
     * Reads an int at pos and returns -1 for a null array, an empty array, a position out of range
     * or a value that is not an int. Callers must therefore treat -1 as "no value", which means a
     * stored -1 cannot be told apart from a failure.
     */
    protected static int getJsonInt(JSONArray jsonArray, int pos) {
        int val = -1;
        if (jsonArray == null) {
            return val;
        }
        try {
            if (jsonArray.length() > 0) {
                val = jsonArray.getInt(pos);
            }
        } catch (Exception e) { }

        return val;
    }


    protected static void shakeView(View view, int duration) {
        try {
            // The translationX keyframes swing right and left with shrinking amplitude (25, 15, 6
            // pixels) and end at 0, so the view settles back where it started.
            ValueAnimator animator = ObjectAnimator.ofFloat(view, "translationX", 0, 25, -25, 25, -25, 15, -15, 6, -6, 0).setDuration(duration);
            animator.start();
        } catch (Exception e) { }
    }


    /**
     * Maps the default locale's language to a two-letter code, with "en" used only if reading the
     * locale throws.
     */
    protected static final String getLanguageCode() {
        try {
            String lang2 = Locale.getDefault().getLanguage();
            // Java's Locale reports Indonesian as the legacy code "in", so it is rewritten to "id"
            // before any lookup by language code.
            if ("in".equals(lang2)) {
                return "id";
            }
            return lang2;
        } catch (Exception e) { }
        return "en";
    }


    /**
     * Opens the system chooser with a plain-text share intent, titled "Share"; a failure such as
     * having no app to handle it is ignored.
     */
    protected static void shareText(Context context, String text) {
        try {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, text);
            context.startActivity(Intent.createChooser(sendIntent, "Share"));
        } catch (Exception e) { }
    }

    /**
     * Turns a date int into the locale's default medium date text; with the encoding month_day
     * 1105, for example, the Calendar gets month index 11 and day 5. Returns null if conversion or
     * formatting throws.
     */
    protected static String formatDate(int dateInt) {
        try {
            Calendar cal = dateIntToCalendar(dateInt);
            DateFormat df = DateFormat.getDateInstance();
            return df.format(cal.getTime());
        } catch (Exception e) { }
        return null;
    }


    protected static void showKeyboard(Activity activity) {
        try {
            InputMethodManager imm = (InputMethodManager)
                    activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_FORCED toggles the soft keyboard open even without a focused text field; the
            // second argument is the hide-implicit flag, so a keyboard shown this way stays up
            // until it is hidden explicitly.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
        } catch (Exception e) { }
    }

    protected static String getAppVersionParams() {
       return buildVersionParams();
    }

    /**
     * Safe to call from any thread because the toast is posted through runOnUiThread; a null
     * message or activity returns at once, and only a failure to post is logged.
     */
    protected static final void showToast(final String msg, final Activity activity) {
        if (msg == null || activity == null) {
            return;
        }
        try {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    makeToast(msg, activity);
                }
            });
        } catch (Exception e4) {
            Log.d("Lady:Util", "showToast ex=" + e4);
        }
    }

    /**
     * Largest heap the runtime will grow to, in bytes; unlike getFreeMemory, this does not depend
     * on the current heap size. Returns 0 if the runtime call throws.
     */
    protected static long getMaxMemory() {
        try {
            return java.lang.Runtime.getRuntime().maxMemory();
        } catch (Exception e) { }
        return 0;
    }

    /**
     * Shows a long toast straight away, so it must be called on the UI thread; showToast handles
     * other threads.
     */
    protected static final void makeToast(String info, Activity activity) {
        try {
            Toast toast = Toast.makeText(activity, info, Toast.LENGTH_LONG);
            toast.show();
        } catch (Exception e4) { }
    }


    /**
     * Fills metrics from the default display; returns null on failure, and getDensity relies on
     * that null to return 0.
     */
    protected static DisplayMetrics getDisplayMetrics(Activity activity) {
        try {
            WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            Display display = wm.getDefaultDisplay();
            display.getMetrics(displayMetrics);

            return displayMetrics;
        } catch (Exception e) { }
        return null;
    }

    protected static void playClickSound(Activity activity) {
        try {
            AudioManager mgr = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            // Plays the framework's focus-navigation click at half volume.
            mgr.playSoundEffect(AudioManager.FX_FOCUS_NAVIGATION_UP, 0.5f);
        } catch (Exception e) { }
    }

    /**
     * Measures an object by Java-serializing it into memory and counting the bytes. Returns -1 on
     * IOException, which includes NotSerializableException for objects that cannot be serialized.
     * The finally block closes both streams on success and on failure.
     */
    protected static long getSerializedSize(Object obj) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutput o = null;
        try {
            o = new ObjectOutputStream(baos);
            o.writeObject(obj);
            o.flush();
            long dataSize = baos.toByteArray().length;
            return dataSize;
        } catch (IOException e) {
        } finally {
            try {
                if (o != null) {
                    o.close();
                }
                baos.close();
            } catch (IOException e1) { }
        }
        return -1;
    }

    /**
     * The stamp is in seconds and is scaled to milliseconds, so 1,000 seconds becomes 1,000,000
     * ms, before the locale formats it as a date with the year. Returns "" on failure.
     */
    protected static String formatTimestamp(Context context, long timeStampSec) {
        long timestampLong = timeStampSec * 1000L;
        String dateDisplay = "";
        try {
            dateDisplay = DateUtils.formatDateTime(context, timestampLong, DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_SHOW_YEAR);
        } catch (Exception e4) { }
        return dateDisplay;
    }

    /**
     * Uses the ActivityHolder context whenever prefs has not been created yet.
     */
    protected static final String getPreference(String key) {
        return getPreference(null, key);
    }

    /**
     * Parses a millisecond timestamp string and formats it as full month name, day and year in the
     * default locale. A string that is not a number leaves the result "".
     */
    protected static String formatLongDate(String timestamp) {
        String formattedDate = "";
        try {
            long timestamp2 = Long.parseLong(timestamp);
            SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd yyyy");
            String localePattern = sdf.toLocalizedPattern();
            formattedDate = sdf.format(new java.util.Date(timestamp2));
        } catch (Exception e4) { }
        return formattedDate;
    }

    /**
     * Lazily creates the shared prefs handle, taking the context from ActivityHolder when none is
     * passed. Returns null for a missing key and also on any failure, so callers cannot tell an
     * absent key from an error.
     */
    protected static final String getPreference(Context context, String key) {
        String val = null;
        try {
            if (prefs == null) {
                if (context == null) {
                    context = ActivityHolder.getInstance().getContext();
                }
                prefs = context.getSharedPreferences("lady_prefs", Context.MODE_PRIVATE);
            }
            val = prefs.getString(key, null);
        } catch (Exception e4) { }
        return val;
    }


    /**
     * Upper-cases using the default locale's case rules; a null input makes the call throw and is
     * returned unchanged.
     */
    protected static String toUpper(String text) {
        try {
            return text.toUpperCase(Locale.getDefault());
        } catch (Exception e) { }
        return text;
    }

    /**
     * True for null and for the empty string only; whitespace-only text such as " " counts as not
     * blank.
     */
    public static boolean isBlank(String str) {
        boolean isBlank = (str != null) ? str.isEmpty() : true;
        try {
            return isBlank;
        } catch (Exception e4) { }
        return isBlank;
    }


    protected static String getHexColor() {
        try {
            return hexColor;
        } catch (Exception exc) { }
        return null;
    }


    /**
     * Drops exactly one final character whatever it is, so "ab," becomes "ab"; null and empty
     * input are returned unchanged.
     */
    protected static String trimTrailingChar(String str) {
        try {
            if (isBlank(str)) {
                return str;
            }
            return str.substring(0, str.length() - 1);
        } catch (Exception e4) { }
        return str;
    }

    /**
     * Returns unit code 3 or 4. A stored preference is used only when it parses to exactly 3 or 4;
     * a stored "5" falls through to the locale check, where a US country gives 3 and anything else
     * gives 4. A non-numeric stored value throws NumberFormatException, skips the locale check and
     * yields 4.
     */
    protected static int getTemperatureUnit() {
        try {
            String temperaturepref = getPreference("temperaturepref");
            if (temperaturepref != null) {
                int unit = Integer.parseInt(temperaturepref);
                if (unit == 3 || unit == 4) {
                    return unit;
                }
            }
            // Auto..
            String countryCode = Locale.getDefault().getCountry();
            if ("US".equals(countryCode)) {
                return 3;
            }
        } catch (Exception e) { }
        return 4;
    }


    /**
     * Resolves links on the listed short-link hosts by opening a connection and reading the final
     * URL after redirects; other URLs are returned untouched. This does network I/O on the calling
     * thread, and on Android's main thread the platform throws, which is caught here, so the
     * original URL comes back.
     */
    public static String expandShortUrl(String strUrl) {
        try {
            if (strUrl.contains("bit.ly/") || strUrl.contains("goo.gl/") || strUrl.contains("tinyurl.com/") || strUrl.contains("youtu.be/")) {
                URL url = new URL(strUrl);
                URLConnection conn = url.openConnection();
                conn.connect();
                InputStream is = conn.getInputStream();
                strUrl = conn.getURL().toString();
                is.close();
            }
        } catch (Exception e) { }
        return strUrl;
    }

    /**
     * Returns the width of the label's tight glyph bounds from Paint.getTextBounds, and 0 for a
     * blank label or on error.
     */
    protected static int measureTextWidth(Paint mTextPaint, int width, int internalPadding, String label) {
        try {
            if (isBlank(label)) {
                return 0;
            }
            Rect textBounds = new Rect();
            mTextPaint.getTextBounds(label, 0, label.length(), textBounds);
            return textBounds.width();
        } catch (Exception exc) { }
        return 0;
    }

    /**
     * Accepts an address only if it matches AppSettings.emailPattern and is longer than two
     * characters; null input throws and returns false.
     */
    protected static boolean isValidEmail(String emailId) {
        try {
            if (emailId.matches(AppSettings.emailPattern)) {
                if (emailId.length() > 2) {
                    return true;
                }
            }
        } catch (Exception e) { }
        return false;
    }

    /**
     * Resolves a theme attribute and returns its raw data, such as a colour value;
     * resolveAttrResId returns the referenced resource id instead. Both give 0 on failure.
     */
    protected static int resolveAttrData(Activity activity, int resId) {
        try {
            TypedValue value1 = new TypedValue();
            Resources.Theme theme = activity.getTheme();
            theme.resolveAttribute(resId, value1, true);
            return value1.data;
        } catch (Exception e4) { }
        return 0;
    }

    /**
     * Overwrites the file in the app's private files directory with the text encoded in the
     * platform default charset. Success means the file has at least as many bytes as the string
     * has characters, which holds for any complete write because each char encodes to at least one
     * byte.
     */
    protected static boolean writeFile(String text, String fileName, Activity activity) {
        try {
            File path = activity.getFilesDir();
            File file = new File(path, fileName);
            String absolutePath = file.getAbsolutePath();
            FileOutputStream stream = new FileOutputStream(file);

            stream.write(text.getBytes());
            stream.close();

            // Check file length
            long length = file.length();
            if (length >= text.length()) {
                return true;
            }
        } catch (Exception e4) { }
        return false;
    }

    /**
     * Same theme lookup as resolveAttrData but returns the resource id the attribute points to;
     * this is 0 when the attribute holds a literal value rather than a reference.
     */
    protected static int resolveAttrResId(Activity activity, int resId) {
        try {
            TypedValue value1 = new TypedValue();
            Resources.Theme theme = activity.getTheme();
            theme.resolveAttribute(resId, value1, true);
            return value1.resourceId;
        } catch (Exception e4) { }
        return 0;
    }



    /**
     * Today's date in the int encoding, taken from a Calendar in the default time zone, or 0 on
     * failure.
     */
    protected static int getCurrentDateInt() {
        try {
            Calendar cal = Calendar.getInstance();
            return calendarToDateInt(cal);
        } catch (Exception e) { }
        return 0;
    }

    /**
     * Returns option 1 or 2: a stored 1 or 2 wins, otherwise a US locale gives 1 and every other
     * case, including an unparsable stored value, gives 2.
     */
    protected static int getOptionWeight() {
        try {
            String setting = getPreference("option_weight");
            if (setting != null) {
                int opt = Integer.parseInt(setting);
                if (opt == 2 || opt == 1) {
                    return opt;
                }
            }
            String countryCode = Locale.getDefault().getCountry();
            if ("US".equals(countryCode)) {
                return 1;
            }
        } catch (Exception e) { }
        return 2;
    }


    protected static void openAppStore(Context context) {
        try {
            Uri uri = Uri.parse("https://vendor.example/android/appstore.html");
            // Any failure to start the activity, such as having no browser, is ignored.
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (Exception e4) { }
    }

    /**
     * Before Android 13 this always returns true without checking, and on 13 and later it returns
     * false only when the permission is not granted. An exception while checking also yields true.
     */
    protected static boolean hasPermission(String permission, Activity activity) {
        try {
            if (isAndroid13Plus()) {
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        } catch (Exception ex) { }
        return true;
    }


    /**
     * Returns 0, meaning transparent, for null or unparsable colour strings.
     */
    protected static int parseColorSafe(String hex) {
        try {
            return Color.parseColor(hex);
        } catch (Exception ex) { }
        return 0;
    }

    /**
     * requestWindowFeature only works before content is added; a later call throws, and that
     * exception is ignored.
     */
    protected static void requestNoTitle(Activity activity) {
        try {
            activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) { }
    }


    /**
     * The view supplies the window token; a null view or activity throws and is ignored.
     */
    protected static void hideKeyboard(Activity activity, View view) {
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception exc) { }
    }

    /**
     * Eagerly sets the shared prefs handle, replacing any existing one; it uses the same file name
     * and mode as the lazy paths.
     */
    protected static final void initPrefs(Context context) {
        prefs = context.getSharedPreferences("lady_prefs", Context.MODE_PRIVATE);
    }

    protected static final boolean isEnabled() {
        return true;
    }

    /**
     * Compares both strings after lower-casing with the default locale; if either is null the call
     * throws and returns false, even when both are null.
     */
    protected static final boolean equalsIgnoreCase(String str1, String str2) {
        try {
            if (str1.toLowerCase().equals(str2.toLowerCase())) {
                return true;
            }
        } catch (Exception e) { }
        return false;
    }

    /**
     * Builds "&mobid=…&eem=…&lang=…" with the device id and email percent-encoded; a missing or
     * empty email is sent as an empty value. Returns "" if anything throws.
     */
    protected static final String buildUserParams() {
        String outStr = "";
        try {
            String deviceId = getDeviceId();
            String email = getPreference("email");
            int langIndex = getLanguageId();
            if (email == null || isBlank(email)) {
                email = "";
            }
            outStr = "&mobid=" + Uri.encode(deviceId) + "&eem=" + Uri.encode(email) + "&lang=" + langIndex;
        } catch (Exception e) { }
        return outStr;
    }

    /**
     * True only for a non-empty run of ASCII digits, since Java's \d matches only 0-9 by default;
     * the string may still be too long to parse as an int.
     */
    protected static boolean isDigits(String value) {
        try {
            if (value == null || value.isEmpty()) {
                return false;
            }
            return value.matches("\\d+");
        } catch (Exception e) { }
        return false;
    }

    /**
     * Only NameNotFoundException is caught, so other failures such as a null activity propagate to
     * the caller.
     */
    protected static boolean isPackageInstalled(String packagename, Activity activity) {
        try {
            PackageManager pm = activity.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Decodes a date int: 20001105-style values split into year int_date/10000 and month_day
     * int_date%10000, and month_day/100 is used directly as Calendar's zero-based month. The hour,
     * minute and second keep the current time of day, so two calendars built from the same int can
     * differ in milliseconds.
     */
    protected static Calendar dateIntToCalendar(int int_date) {
        Calendar cal = null;
        try {
            cal = Calendar.getInstance();
            int year = int_date / 10000;
            int month_day = int_date % 10000;
            cal.set(year, month_day / 100, month_day % 100);
        } catch (Exception exc) { }
        return cal;
    }


    /**
     * Falls back to AppSettings.version if the lookup throws.
     */
    protected static String getVersionName() {
        String versionName = AppSettings.version;
        try {
            Context context = ActivityHolder.getInstance().getContext();
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(
                    context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (Exception ex) { }
        return versionName;
    }

    /**
     * Looks up the index of getLanguageCode's result in AppSettings; 0 only when the lookup
     * throws.
     */
    protected static int getLanguageId() {
        try {
            String lang = getLanguageCode();
            return AppSettings.getLanguageIndex(lang);
        } catch (Exception e4) { }
        return 0;
    }

    /**
     * Reads the deprecated int versionCode from the package info; 0 if the context or the lookup
     * fails.
     */
    protected static int getVersionCode() {
        int versionCode = 0;
        try {
            Context context = ActivityHolder.getInstance().getContext();
            PackageManager manager = context.getPackageManager();
            String packageName = context.getPackageName();
            PackageInfo info = manager.getPackageInfo(packageName, 0);
            versionCode = info.versionCode;
        } catch (Exception ex) { }
        return versionCode;
    }

    /**
     * Looks up the resource by name and type, then calls getString on the id, so a missing name
     * (id 0) throws and returns 0. A resource that cannot be read as a string also fails that
     * call.
     */
    protected static int getResourceId(Activity activity, String resType, String resName) {
        try {
            String packageName = activity.getPackageName();
            int resId = activity.getResources().getIdentifier(resName, resType, packageName);
            String name = activity.getString(resId);
            return resId;
        } catch (Exception ex) { }
        return 0;
    }

    /**
     * Stores the index in AppSettings even when it maps to no style. An index outside 1-8 returns
     * before setTheme, so the activity keeps its current theme. setTheme only affects views
     * inflated after the call.
     */
    protected static void setThemeById(int themeIndex, Activity activity) {
        try {
            AppSettings.themeIndex = themeIndex;
            int style = 0;
            switch (themeIndex) {
                case 1:
                    style = StyleIds.theme1;
                    break;
                case 2:
                    style = StyleIds.theme2;
                    break;
                case 3:
                    style = StyleIds.theme3;
                    break;
                case 4:
                    style = StyleIds.theme4;
                    break;
                case 5:
                    style = StyleIds.theme5;
                    break;
                case 6:
                    style = StyleIds.theme6;
                    break;
                case 7:
                    style = StyleIds.theme7;
                    break;
                case 8:
                    style = StyleIds.theme8;
                    break;
                default:
                    return;
            }
            activity.setTheme(style);
        } catch (Exception ex) { }
    }


    /**
     * Builds "&ver=<encoded version name>&iver=<version code>", or "" if the package lookup fails.
     */
    protected static String buildVersionParams() {
        String outStr = "";
        try {
            Context context = ActivityHolder.getInstance().getContext();
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            String version = android.net.Uri.encode(info.versionName);
            outStr = "&ver=" + version + "&iver=" + info.versionCode;
        } catch (Exception ex) { }
        return outStr;
    }




    /**
     * Encodes as year*10000 + zero-based month*100 + day, the inverse of dateIntToCalendar. For
     * example, year Y, month index 11 and day 5 give Y*10000 + 1105. Larger ints are always later
     * dates, so plain int comparison orders them.
     */
    protected static int calendarToDateInt(Calendar calendar) {
        // Calendar.MONTH has months base 0
        try {
            return 10000 * calendar.get(Calendar.YEAR) + 100 * calendar.get(Calendar.MONTH) + calendar.get(Calendar.DAY_OF_MONTH);
        } catch (Exception e4) { }
        return 0;
    }

    /**
     * Formats a millisecond timestamp string as yyyyMMdd with a one-based month. The output is
     * therefore not the same as the date-int encoding, whose month is zero-based. Returns "" on
     * parse failure.
     */
    protected static String formatDateCompact(String timeStamp) {
        String formattedDate = "";
        try {
            long timestamp = Long.parseLong(timeStamp);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            Date netDate = (new Date(timestamp));
            formattedDate = sdf.format(netDate);
            return formattedDate;
        } catch (Exception ex) { }
        return formattedDate;
    }



    /**
     * Uses the deprecated active-network check; false when there is no active network, it is not
     * connected, or the lookup throws.
     */
    protected static boolean isNetworkConnected() {
        try {
            Context context = ActivityHolder.getInstance().getContext();
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if ((info != null) && (info.isConnected())) {
                return true;
            }
        } catch (Exception e4) { }
        return false;
    }


    /**
     * Prefixes "if-" to the secure ANDROID_ID taken from the ActivityHolder context; returns ""
     * only if that lookup throws.
     */
    protected static final String getDeviceId() {
        String deviceId = "";
        try {
            Context context = ActivityHolder.getInstance().getContext();
            deviceId = "if-" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e4) { }
        return deviceId;
    }


    /**
     * Launches ChildView with the URL under the extra key "url", which ChildView must read with
     * the same key.
     */
    protected static void openChildView(Activity activity, String url) {
        try {
            Intent intent = new Intent(activity, ChildView.class);
            intent.putExtra("url", url);
            activity.startActivity(intent);
        } catch (Exception e4) { }
    }


    /**
     * True on API level 33 and later; hasPermission uses it to decide whether to check at all.
     */
    protected static final boolean isAndroid13Plus() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            return true;
        }
        return false;
    }

    /**
     * Adds calendar days, so a daylight-saving change on the way moves no date. A negative diffDays
     * moves back. Returns 0 only when an exception occurs.
     */
    protected static int addDays(int int_date, int diffDays) {
        try {
            Calendar cal = dateIntToCalendar(int_date);
            cal.add(Calendar.DAY_OF_MONTH, diffDays);
            return calendarToDateInt(cal);
        } catch (Exception e4) { }
        return 0;
    }

    /**
     * Formats the date diff days before now. The multiplication uses 86400000L, a long, so large
     * day counts do not overflow int. For example, diff 2 moves back 172,800,000 ms. A negative
     * diff gives a future date.
     */
    protected static String formatRelativeTime(Context context, int diff) {
        long diffMillis = diff * 86400000L;
        String relativeDate = "";
        try {
            long dateMillis = System.currentTimeMillis() - diffMillis;
            relativeDate = DateUtils.formatDateTime(context, dateMillis, DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_SHOW_YEAR);
        } catch (Exception e) { }
        return relativeDate;
    }


    /**
     * Negates the count and delegates, so subtracting 3 is addDays with -3 and gets the same month
     * and year rollover.
     */
    protected static int subtractDays(int int_date, int diffDays) {
        return addDays(int_date, diffDays * -1);
    }


    /**
     * Starts a generic VIEW intent; a malformed URL or having no handler is silently ignored.
     */
    protected static void openUrl(Activity activity, String url) {
        try {
            Intent intent = new Intent("android.intent.action.VIEW",
                    Uri.parse(url));
            activity.startActivity(intent);
        } catch (Exception e4) { }
    }

    /**
     * Falls back to the ActivityHolder context if prefs is not yet created.
     */
    protected static final void removePreference(String key) {
        removePreference(null, key);
    }

    /**
     * Returns null when the context is null or the call throws.
     */
    protected static final String getPackageNameOf(Context context) {
        try {
            return context.getPackageName();
        } catch (Exception e) {
        }
        return null;
    }


    /**
     * Lazily creates prefs the same way as getPreference, then removes the key with apply(), which
     * writes to disk asynchronously. Removing a missing key is harmless.
     */
    protected static final void removePreference(Context context, String key) {
        try {
            if (prefs == null) {
                if (context == null) {
                    context = ActivityHolder.getInstance().getContext();
                }
                prefs = context.getSharedPreferences("lady_prefs", Context.MODE_PRIVATE);
            }

            SharedPreferences.Editor editor = prefs.edit();
            editor.remove(key);
            editor.apply();
        } catch (Exception e4) { }
    }


    public static void openVideo(String url, final Activity activity) {
        try {
            url = expandShortUrl(url);
            Uri uriInstance = Uri.parse(url);
            if (url.contains("youtube.com")) {
                String youtubeKey = uriInstance.getQueryParameter("v");
                Uri uri = Uri.parse("vnd.youtube:" + youtubeKey);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    activity.startActivity(intent);
                    return;
                } catch (Exception other) {
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=com.google.android.youtube"));
                    showToast("Please install the YouTube App", activity);
                    try {
                        activity.startActivity(intent);
                        return;
                    } catch (Exception e) { }
                }
            }
            // Non-YouTube video..
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "video/*");
            activity.startActivity(intent);
        } catch (Exception ex) { }
    }

    /**
     * Unlike getDeviceId, this has no try block and no prefix, so a null activity throws to the
     * caller.
     */
    protected static final String getAndroidId(Activity activity) {
        return Settings.Secure.getString(activity.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }


    /**
     * Prepares a send intent addressed to a single recipient; the caller must start it, usually
     * through a chooser. Returns null only if building it throws.
     */
    protected static final Intent createEmailIntent(String emailAddress, String subject, String body) {
        try {
            String[] TO = new String[1];
            TO[0] = emailAddress;

            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            emailIntent.putExtra(Intent.EXTRA_TEXT, body);
            emailIntent.setType("text/html");
            return emailIntent;
        } catch (Exception exc) { }
        return null;
    }


    /**
     * Builds the user request params including the package name.
     *
     * @return query string params.
     */
    protected static final String buildFullParams() {
        String outStr = "";
        try {
            Context context = ActivityHolder.getInstance().getContext();
            String prodId = context.getPackageName();
            String deviceId = getDeviceId();
            String email = getPreference("email");
            int langIndex = getLanguageId();
            if (isBlank(email)) {
                email = "";
            }
            outStr = "&mobid=" + Uri.encode(deviceId) + "&eem=" + Uri.encode(email) + "&lang=" + langIndex + "&prod=" + Uri.encode(prodId);
        } catch (Exception e) { }
        return outStr;
    }


    /**
     * Takes the first 10 hex characters of a random UUID with its dashes removed; "00000" only if
     * generation throws.
     */
    protected static final String randomId() {
        String uid = "00000";
        try {
            uid = UUID.randomUUID().toString();
            //remove dashes
            uid = uid.replace("-", "");
            uid = uid.substring(0, 10);
        } catch (Exception e) { }
        return uid;
    }

    protected static String getDeviceName() {
        return android.os.Build.MANUFACTURER + "-" + android.os.Build.MODEL;
    }

    /**
     * The buffer is sized from the file's byte length, and only the characters read are returned.
     * Returns null when the file is missing or any read fails.
     */
    protected static String readFile(String fileName, Activity activity) {
        try {
            File path = activity.getFilesDir();
            File file = new File(path, fileName);
            // The buffer length is the file's byte count, which is at least the character count
            // for any charset that uses one or more bytes per char, so one read can hold the whole
            // file.
            String absolutePath = file.getAbsolutePath();
            long length = file.length();
            BufferedReader reader = new BufferedReader(new FileReader(absolutePath));
            char buffer[] = new char[(int) length];
            int count = reader.read(buffer);
            reader.close();
            return new String(buffer, 0, Math.max(count, 0));
        } catch (Exception e4) { }
        return null;
    }

    /**
     * Like buildFullParams but without the email field: device id, language index and package
     * name.
     */
    protected static final String buildParams() {
        String outStr = "";
        try {
            Context context = ActivityHolder.getInstance().getContext();
            String prodId = context.getPackageName();
            String deviceId = getDeviceId();
            int langIndex = getLanguageId();
            outStr = "&mobid=" + Uri.encode(deviceId) + "&lang=" + langIndex + "&prod=" + Uri.encode(prodId);
        } catch (Exception e) { }
        return outStr;
    }


    /**
     * Removes one trailing comma if present, so "a,b," becomes "a,b" while "a,b" and blank input
     * are returned unchanged.
     */
    protected static String trimTrailingComma(String str) {
        try {
            if (!isBlank(str)) {
                String lastChar = str.substring(str.length() - 1);
                if (",".equals(lastChar)) {
                    return trimTrailingChar(str);
                }
            }
            return str;
        } catch (Exception exc) { }
        return str;
    }

    protected static String getSdkVersion() {
        return String.valueOf(android.os.Build.VERSION.SDK_INT);
    }


    protected static void revealView(View view, int x, int y) {
        try {
            final int width = view.getWidth();
            final int height = view.getHeight();
            // Delayed 20 ms so the view has been laid out; if its measured width is still 0 the
            // reveal is skipped. The circle starts at (x, y) in the view's own coordinates and
            // grows to a fixed 2500-pixel radius over 400 ms. A detached view makes
            // createCircularReveal throw IllegalStateException, which is ignored.
            view.postDelayed(new Runnable() {
                public void run() {
                    int width = view.getMeasuredWidth();
                    if (width <= 0) {
                        return;
                    }
                    try {
                        int finalRadius = 2500;
                        Animator anim = ViewAnimationUtils.createCircularReveal(view, x, y, 0, finalRadius);
                        anim.setDuration(400);
                        anim.start();
                    } catch (IllegalStateException ise) { }
                }
            }, 20);
        } catch (Exception e) { }
    }


    /**
     * Draws the lines stacked and vertically centred on yPos. Line height is 1.5 times the first
     * line's bound height, and later lines reuse it. Trace: bounds height 20 gives height 30; with
     * 2 lines yPos drops by 30 + 5, and the baselines are yPos-5 and yPos+25. No lines means
     * nothing is drawn.
     */
    protected static void drawCenteredLines(Canvas c, Paint paint, int xPos, int yPos, String... lines) {
        int line, cnt;
        try {
            cnt = lines.length;
            if (cnt == 0) {
                return;
            }

            Rect bounds = new Rect();
            paint.getTextBounds(lines[0], 0, lines[0].length(),  bounds);
            int height = (bounds.height() * 3) / 2;
            yPos = yPos - (cnt * height / 2 + (height - bounds.height()) / 2);
            for (line = 0; line < cnt; line++) {
                yPos += height;
                c.drawText(lines[line], xPos, yPos, paint);
            }
        } catch (Exception ex) { }
    }


    /**
     * The reverse of revealView: the clip circle shrinks from a 2500-pixel radius to 0 over 400
     * ms, posted so it runs after pending layout. It has no width check, and the view's visibility
     * is not changed here.
     */
    protected static final void hideView(View view, int x, int y) {
        try {
            final int width = view.getWidth();
            final int height = view.getHeight();
            view.post(new Runnable() {
                public void run() {
                    try {
                        view.getWidth();
                        int startRadius = 2500;
                        // shrink the clipping circle down to zero
                        Animator anim = ViewAnimationUtils.createCircularReveal(view, x, y, startRadius, 0);
                        anim.setDuration(400);
                        anim.start();
                    } catch (IllegalStateException ise) { }
                }
            });
        } catch (Exception e) { }
    }



    /**
     * True for null, "" and exactly "0"; values such as "00" or " 0" are not matched.
     */
    protected static boolean isEmptyOrZero(String value) {
        try {
            return isBlank(value) || "0".equals(value);
        } catch (Exception e) { }
        return false;
    }


    /**
     * Falls back to the ActivityHolder context if prefs is not yet created.
     */
    protected static final void putPreference(String key, String value) {
        putPreference(null, key, value);
    }

    protected static final void animateHeight(final View view, final int targetHeight,
                                              final int duration, boolean initHeight) {
        try {
            // Starts from the layout param height. This can be MATCH_PARENT (-1) or WRAP_CONTENT
            // (-2) rather than pixels, unless initHeight asks for a measurement.
            int initialHeight = view.getLayoutParams().height;
            if(initHeight==true) {
                // Calculate height if true is passed..
                int wrapContentSpec = View.MeasureSpec.makeMeasureSpec(
                        0,
                        View.MeasureSpec.UNSPECIFIED);
                // Measuring with UNSPECIFIED width and height gives the view's natural height with
                // no parent constraint, and that becomes the animation's start value.
                view.measure(wrapContentSpec, wrapContentSpec);
                initialHeight = view.getMeasuredHeight();
            }
            ValueAnimator animator = ValueAnimator.ofInt(initialHeight, targetHeight);
            animator.setDuration(duration);
            animator.start();
            // Each frame writes the animated int into the layout params and requests layout,
            // because changing the params alone does not resize the view.
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animationValue) {
                    Integer currentValue = (Integer) animationValue.getAnimatedValue();
                    view.getLayoutParams().height = currentValue;
                    view.requestLayout();
                }
            });
        } catch (Exception exc) { }
    }


    /**
     * Lazily creates prefs the same way as getPreference and stores the value with apply(), which
     * returns before the write reaches disk. A null value removes the key, per SharedPreferences.
     */
    protected static final void putPreference(Context context, String key, String value) {
        try {
            if (prefs == null) {
                if (context == null) {
                    context = ActivityHolder.getInstance().getContext();
                }
                prefs = context.getSharedPreferences("lady_prefs", Context.MODE_PRIVATE);
            }

            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, value);
            editor.apply();
        } catch (Exception ex) { }
    }


    /**
     * Returns a Calendar weekday constant (SUNDAY = 1, MONDAY = 2, …) for the default locale, with
     * SUNDAY used only if that throws.
     */
    protected static int getLocaleFirstDayOfWeek()
    {
        try {
            Calendar cal = Calendar.getInstance();
            return cal.getFirstDayOfWeek();
        } catch(Exception e)
        {

        }
        return Calendar.SUNDAY;
    }



    /**
     * Produces a square bitmap of side wantedWidth, scaled from the source width. Trace:
     * wantedWidth 100 and a 200-wide source give factor 0.5 and left -50. The source spans
     * -50..150, and scaling by 0.5 about the point 50 maps it to 0..100. If drawing fails after
     * creation, the blank output is still returned.
     */
    protected static Bitmap scaleBitmap(Bitmap bitmap, int wantedWidth) {
        Bitmap output = null;
        try {
            output = Bitmap.createBitmap(wantedWidth, wantedWidth, Bitmap.Config.ARGB_8888);
            float factor = wantedWidth / (float) bitmap.getWidth();

            float frameX = wantedWidth / 2f;
            float frameDim = wantedWidth / 2.0f;
            float imageX = bitmap.getWidth() / 2.0f;
            float left = frameX - imageX;
            Matrix matrix = new Matrix();
            matrix.setScale(factor, factor, frameDim, frameDim);

            Canvas canvas = new Canvas(output);
            canvas.setMatrix(matrix);
            canvas.drawBitmap(bitmap, left, left, new Paint(
                    Paint.FILTER_BITMAP_FLAG));
        } catch (Exception e) { }
        return output;
    }




    /**
     * Free bytes in the currently allocated heap only, not headroom up to getMaxMemory; 0 on
     * failure.
     */
    protected static long getFreeMemory() {
        try {
            return java.lang.Runtime.getRuntime().freeMemory();
        } catch (Exception e) { }
        return 0;
    }


    /**
     * Returns the screen density scale, such as 2.0 for 320 dpi. If getDisplayMetrics returned
     * null, the null dereference is caught and 0 is returned.
     */
    protected static float getDensity(Activity activity) {
        try {
            DisplayMetrics displayMetrics = getDisplayMetrics(activity);
            return displayMetrics.density;
        } catch (Exception e) { }
        return 0;
    }

    /**
     * Converts HTML to plain text; on API 24 and later flag 0 is the legacy parsing mode, matching
     * the older one-argument call. Returns the input unchanged on failure.
     */
    public static String stripHtml(String html) {
        try {
            if (Build.VERSION.SDK_INT >= 24) {
                return Html.fromHtml(html, 0).toString();
            } else {
                return Html.fromHtml(html).toString();
            }
        } catch (Exception e) { }
        return html;
    }


    /**
     * On API 30 and later this returns the window bounds height minus the top and bottom
     * system-bar insets, counted whether or not the bars are showing. Older versions use the
     * default display's height in pixels. Returns 0 on failure.
     */
    protected static int getScreenHeight(Activity activity) {
        int screenHeight = 0;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                final WindowMetrics metrics = activity.getWindowManager().getCurrentWindowMetrics();
                final WindowInsets windowInsets = metrics.getWindowInsets();
                Insets insets = windowInsets.getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());

                int insetsHeight = insets.top + insets.bottom;

                final Rect bounds = metrics.getBounds();
                screenHeight = bounds.height() - insetsHeight;

            } else {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                screenHeight = displayMetrics.heightPixels;
            }
        } catch (Exception e) { }
        return screenHeight;
    }

/**
 * Both window calls must happen before setContentView; later, requestFeature throws. Throwable is
 * caught, so that failure and any Error leave the window as it was.
 */
protected static void setFullscreen(Activity activity) {
    try {
        Window window = activity.getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    } catch (Throwable e) { }
}



    /**
     * Same approach as getScreenHeight, subtracting the left and right system-bar insets from the
     * window width on API 30 and later.
     */
    protected static int getScreenWidth(Activity activity) {
        int screenWidth = 0;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                final WindowMetrics metrics = activity.getWindowManager().getCurrentWindowMetrics();
                final WindowInsets windowInsets = metrics.getWindowInsets();
                Insets insets = windowInsets.getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());

                int insetsWidth = insets.right + insets.left;

                final Rect bounds = metrics.getBounds();
                screenWidth = bounds.width() - insetsWidth;
            }
            else
            {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                screenWidth = displayMetrics.widthPixels;
            }
        } catch (Exception e) { }
        return screenWidth;
    }


    /**
     * Same value as getVersionCode, including 0 on failure.
     */
    protected static int getBuildNumber() {
        return getVersionCode();
    }

    /**
     * Sets the activity's locale to the language code; a blank code leaves it as it is.
     */
    protected static void setLanguage(Activity activity, String lang) {
        try {
            if (isBlank(lang)) return;
            Resources res = activity.getResources();
            android.content.res.Configuration config = res.getConfiguration();
            config.setLocale(new Locale(lang));
            res.updateConfiguration(config, res.getDisplayMetrics());
        } catch (Exception e) { }
    }

    protected static void prepareScreen(Activity activity) {
    }



    /**
     * Recolours the button only when its background is a GradientDrawable; any other background
     * type fails the cast, so the button is left unchanged.
     */
    protected static void setButtonColor(Button button, int color) {
        try {
            GradientDrawable drawable = (GradientDrawable) button.getBackground();
            drawable.setColor(color);
        } catch (Exception e) { }
    }


}
