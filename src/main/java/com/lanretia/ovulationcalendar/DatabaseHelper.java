/*
 * Owns the "ladydata.db" SQLite file at schema version 1 and wraps single-statement deletes,
 * updates, inserts and raw queries for the table DayDataStore defines. Each call opens the
 * writable or readable database on demand.
 */
package com.lanretia.ovulationcalendar;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;

/**
 * Opens the database that holds DayDataStore's ladydata table and runs its queries.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        super(context, "ladydata.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet.
        db.execSQL(DayDataStore.createTableSql());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    protected boolean deleteRows(String table, String where) {
        // A null where clause deletes every row; true means at least one row went.
        return getWritableDatabase().delete(table, where, null) > 0;
    }

    protected int updateRows(String table, ContentValues values, String where) {
        // Returns how many rows changed, zero when the where clause matches none.
        return getWritableDatabase().update(table, values, where, null);
    }

    protected boolean insertRow(String table, ContentValues values) {
        // SQLite insert reports failure as -1.
        return getWritableDatabase().insert(table, null, values) != -1;
    }

    /**
     * Each row becomes a JSON array of its column values as text.
     */
    protected JSONArray queryToJson(String sql) {
        JSONArray rows = new JSONArray();
        // Try-with-resources closes the cursor even when reading a row throws.
        try (Cursor cursor = getReadableDatabase().rawQuery(sql, null)) {
            while (cursor.moveToNext()) {
                JSONArray row = new JSONArray();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    row.put(cursor.getString(i));
                }
                rows.put(row);
            }
        }
        return rows;
    }
}
