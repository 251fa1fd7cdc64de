// greenDAO DAO for GalleryEntity (table "GALLERY_ENTITY"), in the shape the greenDAO 3 generator produces; written by hand from the entity.
package com.elrerix.cleaner.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.elrerix.cleaner.entity.dao.GalleryEntity;

import app.db.DaoSession;

/**
 * DAO for table "GALLERY_ENTITY".
 * galleryIconPath is not stored (it is not a parameter of the entity's full constructor).
 */
public class GalleryEntityDao extends AbstractDao<GalleryEntity, Long> {

    /**
     * Stores GalleryEntity rows in the GALLERY_ENTITY table through greenDAO's AbstractDao.
     * createTable and dropTable manage the table, the two bindValues methods write an entity into
     * an insert or update statement, and readKey and readEntity turn a cursor row back into an
     * entity. Every step relies on one column order: tableId, userId, name, path, count, deleted,
     * canRename, canDelete. That order is the Properties ordinal, the position in the CREATE
     * statement and the cursor offset, and statement parameters are one higher. After an insert,
     * updateKeyAfterInsert copies the new row id into the entity, so getKey and hasKey then see
     * it.
     */
    public static final String TABLENAME = "GALLERY_ENTITY";

    /**
     * Properties of entity GalleryEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key, as the true flag marks. Each ordinal must match the
         * column's place in createTable and readEntity, or queries built from these properties
         * read the wrong column.
         */
        public final static Property TableId = new Property(0, Long.class, "tableId", true, "TABLE_ID");
        public final static Property UserId = new Property(1, Long.class, "userId", false, "USER_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Path = new Property(3, String.class, "path", false, "PATH");
        public final static Property Count = new Property(4, int.class, "count", false, "COUNT");
        public final static Property Deleted = new Property(5, boolean.class, "deleted", false, "DELETED");
        public final static Property CanRename = new Property(6, boolean.class, "canRename", false, "CAN_RENAME");
        public final static Property CanDelete = new Property(7, boolean.class, "canDelete", false, "CAN_DELETE");
    }


    public GalleryEntityDao(DaoConfig config) {
        super(config);
    }

    public GalleryEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing when the table already exists; with
        // false, creating it a second time makes execSQL throw.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // TABLE_ID is INTEGER PRIMARY KEY, so it is SQLite's rowid, and a row inserted without it
        // gets its id from AUTOINCREMENT. The four NOT NULL columns hold primitive fields, which
        // can never be null.
        db.execSQL("CREATE TABLE " + constraint + "\"GALLERY_ENTITY\" (" + //
                "\"TABLE_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: tableId
                "\"USER_ID\" INTEGER," + // 1: userId
                "\"NAME\" TEXT," + // 2: name
                "\"PATH\" TEXT," + // 3: path
                "\"COUNT\" INTEGER NOT NULL ," + // 4: count
                "\"DELETED\" INTEGER NOT NULL ," + // 5: deleted
                "\"CAN_RENAME\" INTEGER NOT NULL ," + // 6: canRename
                "\"CAN_DELETE\" INTEGER NOT NULL );"); // 7: canDelete
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GALLERY_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GalleryEntity entity) {
        // The statement is reused between entities, so old values are cleared first, and a
        // parameter left unbound below is NULL. For example, a new entity with tableId null, name
        // "Camera" and count 3 leaves parameter 1 NULL, binds "Camera" to 3 and 3 to 5, and SQLite
        // assigns the id.
        stmt.clearBindings();

        Long tableId = entity.getTableId();
        if (tableId != null) {
            stmt.bindLong(1, tableId);
        }

        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(2, userId);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(4, path);
        }
        stmt.bindLong(5, entity.getCount());
        // Booleans are stored as 1 or 0, and readEntity turns any non-zero value back into true.
        stmt.bindLong(6, entity.getDeleted() ? 1L : 0L);
        stmt.bindLong(7, entity.getCanRename() ? 1L : 0L);
        stmt.bindLong(8, entity.getCanDelete() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GalleryEntity entity) {
        // This is the same binding for Android's own statement type, and both versions must keep
        // the same parameter order.
        stmt.clearBindings();

        Long tableId = entity.getTableId();
        if (tableId != null) {
            stmt.bindLong(1, tableId);
        }

        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(2, userId);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(4, path);
        }
        stmt.bindLong(5, entity.getCount());
        stmt.bindLong(6, entity.getDeleted() ? 1L : 0L);
        stmt.bindLong(7, entity.getCanRename() ? 1L : 0L);
        stmt.bindLong(8, entity.getCanDelete() ? 1L : 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so the key is its first
        // column, and a NULL key gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GalleryEntity readEntity(Cursor cursor, int offset) {
        // Builds the entity through its full constructor in column order. The NOT NULL columns are
        // read without a null check.
        GalleryEntity entity = new GalleryEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // tableId
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // path
            cursor.getInt(offset + 4), // count
            cursor.getShort(offset + 5) != 0, // deleted
            cursor.getShort(offset + 6) != 0, // canRename
            cursor.getShort(offset + 7) != 0 // canDelete
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GalleryEntity entity, int offset) {
        // Fills an existing entity in place with the same column mapping as the constructor form
        // above.
        entity.setTableId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCount(cursor.getInt(offset + 4));
        entity.setDeleted(cursor.getShort(offset + 5) != 0);
        entity.setCanRename(cursor.getShort(offset + 6) != 0);
        entity.setCanDelete(cursor.getShort(offset + 7) != 0);
     }

    @Override
    protected final Long updateKeyAfterInsert(GalleryEntity entity, long rowId) {
        // Because TABLE_ID is the rowid, the id returned by the insert is the new key, and writing
        // it back lets later updates and deletes find the row.
        entity.setTableId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GalleryEntity entity) {
        // A null entity yields a null key rather than an exception.
        if (entity != null) {
            return entity.getTableId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GalleryEntity entity) {
        // Unlike getKey, this dereferences entity, so a null entity throws NullPointerException.
        // An entity counts as stored once it has a tableId.
        return entity.getTableId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO update and refresh rows of this entity in place.
        return true;
    }

}
