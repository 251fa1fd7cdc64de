// greenDAO DAO for UserEntity (table "USER_ENTITY"), in the shape the greenDAO 3 generator produces; written by hand from the entity.
package com.elrerix.cleaner.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.elrerix.cleaner.entity.dao.UserEntity;

import app.db.DaoSession;

/**
 * DAO for table "USER_ENTITY".
 */
public class UserEntityDao extends AbstractDao<UserEntity, Long> {

    /**
     * Table name used by createTable and dropTable.
     */
    public static final String TABLENAME = "USER_ENTITY";

    /**
     * Properties of entity UserEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is both the cursor offset the column is read from and one less than its
         * bind index; for example, LastPurchaseToken has ordinal 7, is read at offset + 7 and is
         * bound at index 8.
         */
        public final static Property TableId = new Property(0, Long.class, "tableId", true, "TABLE_ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property GesturePattern = new Property(2, String.class, "gesturePattern", false, "GESTURE_PATTERN");
        public final static Property PwdProtectQuestion = new Property(3, String.class, "pwdProtectQuestion", false, "PWD_PROTECT_QUESTION");
        public final static Property PwdProtect = new Property(4, String.class, "pwdProtect", false, "PWD_PROTECT");
        /**
         * A primitive boolean, so it has no null state; it is stored as a SQLite INTEGER 1 or 0.
         */
        public final static Property IsVip = new Property(5, boolean.class, "isVip", false, "IS_VIP");
        /**
         * A primitive int, always present; it goes into the NOT NULL VIP_MONTH column.
         */
        public final static Property VipMonth = new Property(6, int.class, "vipMonth", false, "VIP_MONTH");
        public final static Property LastPurchaseToken = new Property(7, String.class, "lastPurchaseToken", false, "LAST_PURCHASE_TOKEN");
    }


    public UserEntityDao(DaoConfig config) {
        super(config);
    }

    public UserEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The two primitive fields map to NOT NULL columns, while every String column and TABLE_ID
        // may hold NULL. With ifNotExists true, an existing table is left as it is.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_ENTITY\" (" + //
                "\"TABLE_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: tableId
                "\"NAME\" TEXT," + // 1: name
                "\"GESTURE_PATTERN\" TEXT," + // 2: gesturePattern
                "\"PWD_PROTECT_QUESTION\" TEXT," + // 3: pwdProtectQuestion
                "\"PWD_PROTECT\" TEXT," + // 4: pwdProtect
                "\"IS_VIP\" INTEGER NOT NULL ," + // 5: isVip
                "\"VIP_MONTH\" INTEGER NOT NULL ," + // 6: vipMonth
                "\"LAST_PURCHASE_TOKEN\" TEXT);"); // 7: lastPurchaseToken
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_ENTITY\"";
        db.execSQL(sql);
    }

    /**
     * Bindings are cleared first so that a skipped null field reads as NULL and not as the last
     * entity's value. The nullable fields are bound only when set; the two primitive fields are
     * always bound.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, UserEntity entity) {
        stmt.clearBindings();

        Long tableId = entity.getTableId();
        if (tableId != null) {
            stmt.bindLong(1, tableId);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String gesturePattern = entity.getGesturePattern();
        if (gesturePattern != null) {
            stmt.bindString(3, gesturePattern);
        }

        String pwdProtectQuestion = entity.getPwdProtectQuestion();
        if (pwdProtectQuestion != null) {
            stmt.bindString(4, pwdProtectQuestion);
        }

        String pwdProtect = entity.getPwdProtect();
        if (pwdProtect != null) {
            stmt.bindString(5, pwdProtect);
        }
        // true is bound as 1 and false as 0, which readEntity turns back with != 0.
        stmt.bindLong(6, entity.getIsVip() ? 1L : 0L);
        // The int is widened to long for binding; for example, vipMonth 12 is stored as 12.
        stmt.bindLong(7, entity.getVipMonth());

        String lastPurchaseToken = entity.getLastPurchaseToken();
        if (lastPurchaseToken != null) {
            stmt.bindString(8, lastPurchaseToken);
        }
    }

    /**
     * Must bind the same indexes as the DatabaseStatement overload, so that both kinds of
     * statement write the same row.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, UserEntity entity) {
        stmt.clearBindings();

        Long tableId = entity.getTableId();
        if (tableId != null) {
            stmt.bindLong(1, tableId);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String gesturePattern = entity.getGesturePattern();
        if (gesturePattern != null) {
            stmt.bindString(3, gesturePattern);
        }

        String pwdProtectQuestion = entity.getPwdProtectQuestion();
        if (pwdProtectQuestion != null) {
            stmt.bindString(4, pwdProtectQuestion);
        }

        String pwdProtect = entity.getPwdProtect();
        if (pwdProtect != null) {
            stmt.bindString(5, pwdProtect);
        }
        stmt.bindLong(6, entity.getIsVip() ? 1L : 0L);
        stmt.bindLong(7, entity.getVipMonth());

        String lastPurchaseToken = entity.getLastPurchaseToken();
        if (lastPurchaseToken != null) {
            stmt.bindString(8, lastPurchaseToken);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public UserEntity readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow the Property ordinals 0 to 7. The primitive columns are
        // read without an isNull check because they are NOT NULL. For IS_VIP, a stored 1 gives
        // true and a stored 0 gives false.
        UserEntity entity = new UserEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // tableId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // gesturePattern
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // pwdProtectQuestion
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // pwdProtect
            cursor.getShort(offset + 5) != 0, // isVip
            cursor.getInt(offset + 6), // vipMonth
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // lastPurchaseToken
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UserEntity entity, int offset) {
        entity.setTableId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGesturePattern(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPwdProtectQuestion(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPwdProtect(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIsVip(cursor.getShort(offset + 5) != 0);
        entity.setVipMonth(cursor.getInt(offset + 6));
        entity.setLastPurchaseToken(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }

    /**
     * The SQLite row id equals TABLE_ID for an INTEGER PRIMARY KEY column, so it becomes the
     * entity's key after an insert.
     */
    @Override
    protected final Long updateKeyAfterInsert(UserEntity entity, long rowId) {
        entity.setTableId(rowId);
        return rowId;
    }

    /**
     * Tolerates a null entity by returning a null key.
     */
    @Override
    public Long getKey(UserEntity entity) {
        if (entity != null) {
            return entity.getTableId();
        } else {
            return null;
        }
    }

    /**
     * Dereferences the entity, so callers pass a non-null instance; a null TABLE_ID means the row
     * has not been inserted.
     */
    @Override
    public boolean hasKey(UserEntity entity) {
        return entity.getTableId() != null;
    }

    /**
     * Returning true tells greenDAO it may set the key on the entity through updateKeyAfterInsert.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
