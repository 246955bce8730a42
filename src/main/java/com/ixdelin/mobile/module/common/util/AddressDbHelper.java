/*
 * One shared SQLite helper maps region codes to names. The first getDatabase call creates zone.db
 * and fills it from ZONES, and later calls reuse the file. getZoneName looks a code up in a
 * database that the caller passes in.
 */
package com.ixdelin.mobile.module.common.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Names of the 6-digit region codes that addresses carry, from a small table shipped with the app.
 */
public class AddressDbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "zone.db";
    /**
     * onCreate runs only when the file is new, so edits to ZONES reach existing installs only if
     * this number rises, which makes onUpgrade drop and refill the table.
     */
    private static final int DB_VERSION = 1;
    private static final String[][] ZONES = {
            {"110101", "北京市 东城区"},
            {"110105", "北京市 朝阳区"},
            {"310101", "上海市 黄浦区"},
            {"310115", "上海市 浦东新区"},
            {"330106", "浙江省 杭州市 西湖区"},
            {"440106", "广东省 广州市 天河区"},
            {"440305", "广东省 深圳市 南山区"},
            {"510104", "四川省 成都市 锦江区"},
    };

    private static AddressDbHelper instance;

    private AddressDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static synchronized AddressDbHelper getInstance(Context context) {
        if (instance == null) {
            // Holds the application context, so the singleton does not keep an activity alive.
            instance = new AddressDbHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE zone (code TEXT PRIMARY KEY, name TEXT NOT NULL)");
        for (String[] zone : ZONES) {
            ContentValues values = new ContentValues();
            values.put("code", zone[0]);
            values.put("name", zone[1]);
            db.insert("zone", null, values);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS zone");
        onCreate(db);
    }

    public SQLiteDatabase getDatabase() {
        return getReadableDatabase();
    }

    /**
     * The zone's name, or "" for a code the table does not hold.
     */
    public String getZoneName(SQLiteDatabase db, String zoneCode) {
        // Codes are compared as text, so the caller passes all six digits, e.g. "110101"; an int
        // code must be turned into a string first.
        Cursor cursor = db.rawQuery("SELECT name FROM zone WHERE code = ?", new String[]{zoneCode});
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : "";
        } finally {
            cursor.close();
        }
    }
}
