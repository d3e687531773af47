/*
 * Reads and writes EventBean rows in the event table through one DBHelper kept by a process-wide
 * instance. add stamps create_time with TimeUtil.unixTime and leaves is_send at the column default
 * of 0. update rewrites name and is_send by id, and prepareSendData returns the rows of one type
 * that still have is_send 0. Each method opens the database and closes it before returning.
 */
package com.velvonex.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velvonex.sdk.utils.Log;
import com.velvonex.sdk.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class EventDao {
    private static EventDao mInstance = null;
    private DBHelper mDBHelper;

    private EventDao(Context context) {
        mDBHelper = new DBHelper(context);
    }

    public static EventDao getInstance(Context context) {
        if (mInstance == null) {
            // Stores the application context, so the helper does not keep a reference to whatever
            // Context the caller passed in.
            mInstance = new EventDao(context.getApplicationContext());
        }
        return mInstance;
    }

    /**
     * 增加一条数据
     **/
    public void add(EventBean event) {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", event.getName());
        values.put("type", event.getType());
        values.put("uid", event.getUid());
        values.put("user_name", event.getUserName());
        // create_time comes from the clock here, not from the bean, so any creation time set on
        // the bean is not stored.
        values.put("create_time", TimeUtil.unixTime());

        if (db.insert(DBHelper.EVENT_TABLE, null, values) == -1) {
            Log.e("EventDao add data error");
        }
        Log.d("EventDao add data success");
        values.clear();
        db.close();
    }

    /**
     * 更新一条数据
     **/
    public void update(EventBean event) {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", event.getName());
        values.put("is_send", event.getIsSend());

        // Matches the row by its primary key id, passed as a string bind argument.
        if (db.update(DBHelper.EVENT_TABLE, values, "id=?", new String[]{event.getId() + ""}) == -1) {
            Log.e("EventDao add data error");
        }

        values.clear();
        db.close();
    }

    /**
     * 查询指定 type 且 is_send = 0(未发送) 的数据
     */
    public List<EventBean> prepareSendData(int type) {
        List<EventBean> events = new ArrayList<>();
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = mDBHelper.getReadableDatabase();
            // Selects six columns; the indexes read below follow this array order, so adding or
            // reordering names means changing those getters too.
            cursor = db.query(DBHelper.EVENT_TABLE, new String[]{"id", "name", "is_send", "type",
                            "create_time", "user_name"},
                    "type=? and is_send=?",
                    new String[]{type + "", "0"}, null, null, "create_time desc");
            synchronized (cursor) {
                while (cursor.moveToNext()) {
                    EventBean event = new EventBean();
                    event.setId(cursor.getInt(0));
                    event.setName(cursor.getString(1));
                    event.setIsSend(cursor.getInt(2));
                    // Takes the type from the argument, which equals the stored value because the
                    // query filters on it.
                    event.setType(type);
                    event.setCreateTime(cursor.getInt(4));
                    event.setUserName(cursor.getString(5));
                    events.add(event);
                }
                if (null != cursor) {
                    cursor.close();
                }
                if (null != db) {
                    db.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
            if (null != db) {
                db.close();
            }
        }

        // When the query throws, the exception is printed and the list built so far is returned,
        // possibly empty.
        return events;
    }
}
