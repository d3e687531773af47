/*
 * Maps Account to rows of the ACCOUNT table for greenDAO. createTable builds the schema, values
 * and bindValues write an entity, readEntity reads one back, and the key methods track the row id.
 * The column order is shared by the Properties ordinals, the CREATE TABLE statement, the values
 * array and the readEntity offsets, so adding or moving a column means changing all four together.
 */
package com.velvonex.sdk.database.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Date;

/**
 * DAO for table "ACCOUNT", in the form greenDAO's generator gives for {@link Account}.
 */
public class AccountDao extends AbstractDao<Account, Long> {

    /**
     * The table name used in the CREATE TABLE text and by greenDAO when it builds statements.
     */
    public static final String TABLENAME = "ACCOUNT";

    /**
     * Properties of entity Account.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column index used by values() and readEntity. The id maps to
         * the column "_id", not "ID".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uid = new Property(1, String.class, "uid", false, "UID");
        public final static Property UserName = new Property(2, String.class, "userName", false, "USER_NAME");
        public final static Property NickName = new Property(3, String.class, "nickName", false, "NICK_NAME");
        public final static Property Email = new Property(4, String.class, "email", false, "EMAIL");
        public final static Property OpenId = new Property(5, String.class, "openId", false, "OPEN_ID");
        public final static Property TempToken = new Property(6, String.class, "tempToken", false, "TEMP_TOKEN");
        public final static Property Extra = new Property(7, String.class, "extra", false, "EXTRA");
        public final static Property Gender = new Property(8, Integer.class, "gender", false, "GENDER");
        public final static Property Password = new Property(9, String.class, "password", false, "PASSWORD");
        public final static Property UserType = new Property(10, Integer.class, "userType", false, "USER_TYPE");
        public final static Property CreateTime = new Property(11, Date.class, "createTime", false, "CREATE_TIME");
    }

    public AccountDao(DaoConfig config) {
        super(config);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // DbHelper passes true, so running onCreate on a database that already holds the table
        // does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"ACCOUNT\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"UID\" TEXT," + // 1: uid
                "\"USER_NAME\" TEXT," + // 2: userName
                "\"NICK_NAME\" TEXT," + // 3: nickName
                "\"EMAIL\" TEXT," + // 4: email
                "\"OPEN_ID\" TEXT," + // 5: openId
                "\"TEMP_TOKEN\" TEXT," + // 6: tempToken
                "\"EXTRA\" TEXT," + // 7: extra
                "\"GENDER\" INTEGER," + // 8: gender
                "\"PASSWORD\" TEXT," + // 9: password
                "\"USER_TYPE\" INTEGER," + // 10: userType
                "\"CREATE_TIME\" INTEGER);"); // 11: createTime
    }

    /**
     * Binds values()[i] to statement parameter i + 1, because SQLite parameters start at 1.
     * Strings use bindString, and every other non-null value is cast to Long. For example, gender
     * 1 becomes Long 1 and is bound with bindLong(9, 1).
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Account entity) {
        // The statement is reused across entities, so without clearing, a null field would keep
        // the previous entity's value. After clearing, a skipped null is bound as SQL NULL.
        stmt.clearBindings();
        Object[] values = values(entity);
        for (int i = 0; i < values.length; i++) {
            Object v = values[i];
            if (v instanceof String) {
                stmt.bindString(i + 1, (String) v);
            } else if (v != null) {
                stmt.bindLong(i + 1, (Long) v);
            }
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Account entity) {
        // Wraps the raw platform statement so both overloads share one binding path.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    /** Column values in column order; integers and dates as Long, null where unset. */
    private static Object[] values(Account e) {
        // Integers and the date are turned into Long here because bindValues casts every
        // non-string to Long; an Integer reaching that cast would throw ClassCastException.
        return new Object[]{e.getId(), e.getUid(), e.getUserName(), e.getNickName(), e.getEmail(),
                e.getOpenId(), e.getTempToken(), e.getExtra(),
                e.getGender() == null ? null : Long.valueOf(e.getGender()), e.getPassword(),
                e.getUserType() == null ? null : Long.valueOf(e.getUserType()),
                e.getCreateTime() == null ? null : e.getCreateTime().getTime()};
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The id is the first column of the block starting at offset; a NULL column gives a null
        // key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Account readEntity(Cursor cursor, int offset) {
        Account entity = new Account();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Account entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNickName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setEmail(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setOpenId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTempToken(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setExtra(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setGender(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setPassword(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setUserType(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setCreateTime(cursor.isNull(offset + 11) ? null : new Date(cursor.getLong(offset + 11)));
    }

    @Override
    protected final Long updateKeyAfterInsert(Account entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Account entity) {
        // Returns null for a null entity instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(Account entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
