/*
 * Creates and migrates the SQLite database that holds the event table, at schema version 3. New
 * installs get every column in onCreate, while older databases get the missing columns added in
 * onUpgrade.
 */
package com.velvonex.sdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velvonex.sdk.utils.Log;

public class DBHelper extends SQLiteOpenHelper {
    // 数据库名称
    private static final String DB_NAME = "jh_oversea_sdk_db";
    // 数据库版本
    private static final int VERSION = 3;
    // 表的名称
    public static final String EVENT_TABLE = "event";

    public DBHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d("DbHelper onCreate");
        // is_send defaults to 0, the value EventDao queries for when it collects unsent events;
        // create_time is stored as an integer.
        db.execSQL("create table if not exists " + EVENT_TABLE +
                " (id INTEGER PRIMARY KEY AUTOINCREMENT, " +    //自增长
                "uid varchar(128), " +
                "user_name varchar(128), " +
                "name varchar(128), " +
                "is_send bit(1) not null " + "default 0, " +
                "type bit(1) not null, " +
                "create_time INTEGER not null" +
                ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d("DbHelper onUpgrade " + oldVersion + " to " + newVersion);
        // The steps chain through currentVersion: a version-1 database gets uid and then
        // user_name, and a version-2 database gets only user_name. Both end at 3.
        int currentVersion = oldVersion;
        if (1 == currentVersion) {
            Log.d("upgrade database, oldVersion is " + oldVersion);
            String sql = "alter table " + EVENT_TABLE + " add uid varchar(128) default ''";
            db.execSQL(sql);
            currentVersion++;
        }

        if (2 == currentVersion) {
            Log.d("upgrade database, oldVersion is " + oldVersion);
            String sql = "alter table " + EVENT_TABLE + " add user_name varchar(128) default ''";
            db.execSQL(sql);
            currentVersion++;
        }

        // This check only logs; it does not change the schema.
        if (currentVersion == newVersion) {
            Log.d("the database is already update");
        }
    }

}
