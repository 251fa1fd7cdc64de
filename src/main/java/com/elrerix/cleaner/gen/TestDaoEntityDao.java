// greenDAO DAO for TestDaoEntity (table "TEST_DAO_ENTITY"), in the shape the greenDAO 3 generator produces; written by hand from the entity.
package com.elrerix.cleaner.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.elrerix.cleaner.entity.dao.TestDaoEntity;

import app.db.DaoSession;

/**
 * DAO for table "TEST_DAO_ENTITY".
 */
public class TestDaoEntityDao extends AbstractDao<TestDaoEntity, Long> {

    /**
     * Name of the SQLite table that createTable and dropTable build their statements on.
     */
    public static final String TABLENAME = "TEST_DAO_ENTITY";

    /**
     * Properties of entity TestDaoEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the cursor offset this column is read from, and bind index 1; the true flag
         * marks it as the primary key.
         */
        public final static Property TableId = new Property(0, Long.class, "tableId", true, "TABLE_ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
    }


    public TestDaoEntityDao(DaoConfig config) {
        super(config);
    }

    public TestDaoEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // With AUTOINCREMENT, SQLite hands out ids that are never reused, even after rows are
        // deleted.
        db.execSQL("CREATE TABLE " + constraint + "\"TEST_DAO_ENTITY\" (" + //
                "\"TABLE_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: tableId
                "\"NAME\" TEXT);"); // 1: name
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TEST_DAO_ENTITY\"";
        db.execSQL(sql);
    }

    /**
     * The statement is cleared first, so a reused compiled statement cannot keep the previous
     * entity's values. A null field leaves its parameter unbound, which SQLite stores as NULL. For
     * a null TABLE_ID, SQLite assigns the next row id.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, TestDaoEntity entity) {
        stmt.clearBindings();

        Long tableId = entity.getTableId();
        if (tableId != null) {
            stmt.bindLong(1, tableId);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, for framework statements; bind index is
     * always the Property ordinal plus one.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TestDaoEntity entity) {
        stmt.clearBindings();

        Long tableId = entity.getTableId();
        if (tableId != null) {
            stmt.bindLong(1, tableId);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
    }

    /**
     * offset is where this entity's columns start in the cursor row, so column 0 of the table is
     * at offset + 0.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public TestDaoEntity readEntity(Cursor cursor, int offset) {
        TestDaoEntity entity = new TestDaoEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // tableId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // name
        );
        return entity;
    }

    /**
     * Overwrites the fields of an existing instance instead of building a new one; the columns are
     * read at the same offsets as in the other readEntity.
     */
    @Override
    public void readEntity(Cursor cursor, TestDaoEntity entity, int offset) {
        entity.setTableId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }

    /**
     * For an INTEGER PRIMARY KEY column, the SQLite row id is the TABLE_ID value, so the new id is
     * copied into the entity after an insert.
     */
    @Override
    protected final Long updateKeyAfterInsert(TestDaoEntity entity, long rowId) {
        entity.setTableId(rowId);
        return rowId;
    }

    /**
     * A null entity yields a null key instead of failing.
     */
    @Override
    public Long getKey(TestDaoEntity entity) {
        if (entity != null) {
            return entity.getTableId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this expects a non-null entity.
     */
    @Override
    public boolean hasKey(TestDaoEntity entity) {
        return entity.getTableId() != null;
    }

    /**
     * Returning true lets greenDAO write the key back into the entity through
     * updateKeyAfterInsert.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
