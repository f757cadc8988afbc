/*
 * Static helpers over one SQLite table, ladydata, accessed through a DatabaseHelper that is opened
 * lazily and shared in a static field. Each row is keyed by a unique daykey string, and the key's
 * first letter sets its flag (t=1, s=2, n=3, otherwise 0). saveValue updates the row, inserts it
 * when nothing was updated, and deletes it when the content is blank. Deleting a flag-0 key also
 * deletes its t, s and n siblings. closeDatabase clears both statics, and the next call reopens
 * the database.
 */
package com.lanretia.ovulationcalendar;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.widget.Toast;

import org.json.JSONArray;

abstract public class DayDataStore {

    /**
     * The order matches the SELECT lists below; index 1 is the value read by getValue.
     */
    protected static final String[] columns = {
        "daykey",
        "value",
        "flag"
    };

    protected static DatabaseHelper database = null;

    protected static Activity activity = null;

    protected static boolean deleteEntry(String appInput) {

        boolean result = false;

        try {

            int type = prefixType(appInput);

            if (type == 0) {
                return deleteRelated(appInput);
            }

            return deleteRow(appInput);
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * Every 'd' in the key is replaced, so "d123" also removes "t123", "s123" and "n123". The
     * result reflects only the deletion of the main row.
     */
    protected static boolean deleteRelated(String appInput) {

        boolean result = false;

        try {

            String symptomKey = appInput.replace("d", "s");
            String temperatureKey = appInput.replace("d", "t");
            String noteKey = appInput.replace("d", "n");

            result = deleteRow(appInput);
            deleteRow(temperatureKey);
            deleteRow(symptomKey);
            deleteRow(noteKey);
        } catch (Exception e) {}

        return result;
    }

    /**
     * Single quotes are doubled to keep the key inside the SQL literal; for example, a'b becomes
     * 'a''b'.
     */
    protected static boolean deleteRow(String tag) {

        boolean result = false;

        try {

            String filter = columns[0] + " = '" + String.valueOf(tag).replace("'", "''") + "'";

            if (database == null) {
                openDatabase();
            }

            result = database.deleteRows(
                "ladydata",
                filter
            );
        } catch (Exception e) {}

        return result;
    }

    protected static void closeDatabase() {

        try {

            if (database != null) {
                database.close();
                database = null;
            }

            if (activity != null) {
                activity = null;
            }
        } catch (Exception e) {}
    }

    /**
     * daykey is UNIQUE, so at most one row matches. The method returns it as [daykey, value,
     * flag], or null when there is no row or an error occurs.
     */
    protected static JSONArray queryRow(String tag) {

        JSONArray result = null;
        try {

            if (database == null) {
                openDatabase();
            }

            String filter = " where " + columns[0] + " = '" + String.valueOf(tag).replace("'", "''") + "'";

            String query = "SELECT daykey,value,flag FROM ladydata" + filter;

            JSONArray arr = database.queryToJson(query);
            if (arr == null) {
                return result;
            }

            int length = arr.length();

            if (length == 0) {
                return result;
            }

            result = arr.getJSONArray(0);
        } catch(Exception e) {}

        return result;
    }

    /**
     * Returns "" for a missing row, so callers cannot tell a missing row from an empty value.
     */
    protected static String getValue(String daykey) {

        String result = "";
        try {

            JSONArray current = queryRow(daykey);
            int length = (current == null) ? 0 : current.length();
            if (length == 0) {
                return result;
            }


            result = current.getString(1);
        } catch(Exception e) {}

        return result;
    }

    /**
     * flagged true selects flag 1, which only 't' keys get; false selects flag 0 keys. The keys
     * are TEXT, so "desc" orders them by string comparison.
     */
    protected static JSONArray queryRecent(int count, boolean flagged) {

        JSONArray result = null;

        try {

            int flag = flagged ? 1 : 0;

            String filter = " where " +
                columns[2] +
                " == " + flag;

            if (database == null) {
                openDatabase();
            }

            String query = "SELECT daykey,value,flag FROM ladydata" +
                filter +
                " order by " +
                columns[0] +
                " desc limit " +
                count;

            result = database.queryToJson(query);
        } catch(Exception e) {}

        return result;
    }

    /**
     * An empty or null tag makes charAt throw, and the method falls back to 0, the same type as a
     * 'd' key.
     */
    protected static int prefixType(String tag) {

        int result = 0;
        try {

            char letter = tag.charAt(0);
            if (letter == 't') {
                result = 1;
            } else if (letter == 's') {
                result = 2;
            } else if (letter == 'n') {
                result = 3;
            }

        } catch (Exception e) {}

        return result;
    }

    /**
     * The UNIQUE constraint on daykey is what lets saveValue update by key and fall back to
     * inserting.
     */
    protected static String createTableSql() {

        return "CREATE TABLE ladydata( id INTEGER PRIMARY KEY AUTOINCREMENT, daykey TEXT UNIQUE, value TEXT DEFAULT '', flag INTEGER DEFAULT 0)";
    }

    protected static String tableName() {

        return "ladydata";
    }

    /**
     * The context comes from ActivityHolder, not from the activity field, so the database opens
     * even before setActivity is called.
     */
    protected static void openDatabase() {

        try {

            if (database == null) {
                Context storeContext = ActivityHolder
                        .getInstance()
                        .getContext();

                database = new DatabaseHelper(storeContext);
                database.getDatabaseName();
            }
        } catch(Exception e) {}
    }

    /**
     * Blank content deletes instead of saving, which for a flag-0 key also removes its sibling
     * rows. A zero update count means no row had this key, so the row is inserted, and a failed
     * insert shows the save-error toast.
     */
    protected static void saveValue(String key, String content) {

        try {
            if (AppUtils.isBlank(content)) {

                deleteEntry(key);

                return;
            }

            int type = prefixType(key);

            if (database == null) {

                openDatabase();
            }

            ContentValues values = new ContentValues();
            values.put(columns[0], key);
            values.put(columns[1], content);
            values.put(columns[2], type);

            String filter = columns[0] + " = '" + String.valueOf(key).replace("'", "''") + "'";
            int updated = database.updateRows(
                "ladydata",
                values,
                filter
            );

            if (updated == 0) {

                boolean rowSaved = database.insertRow(
                    "ladydata",
                    values
                );

                if (! rowSaved) {
                    showToast(1);
                }
            }

        } catch (Exception e) {}
    }

    /**
     * Needed before showToast can display anything; with no activity, the toast call throws inside
     * its catch and nothing is shown.
     */
    protected static void setActivity(Activity loaderActivity) {

        try {

            activity = loaderActivity;
        } catch (Exception e) {}
    }

    /**
     * Only message id 1 maps to a string; any other id returns silently. The toast is posted to
     * the UI thread so callers on any thread can use it.
     */
    protected static void showToast(int messageId) {

        try {

            int resID = -1;
            if (messageId == 1) {
                resID = StringIds.saveError;
            }

            if (resID < 0) {
                return;
            }

            final String resultText = activity
                    .getResources()
                    .getString(resID);

            activity.runOnUiThread(new Runnable() {

                public void run() {
                    Toast.makeText(
                        activity,
                        resultText,
                        Toast.LENGTH_LONG
                    ).show();
                }
            });
        } catch (Exception e) {}
    }
}
