// greenDAO DAO for GalleryFileEntity (table "GALLERY_FILE_ENTITY"), in the shape the greenDAO 3 generator produces; written by hand from the entity.
package com.elrerix.cleaner.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.elrerix.cleaner.entity.dao.GalleryFileEntity;

import app.db.DaoSession;

/**
 * DAO for table "GALLERY_FILE_ENTITY".
 * selected is not stored (it is not a parameter of the entity's full constructor).
 */
public class GalleryFileEntityDao extends AbstractDao<GalleryFileEntity, Long> {

    /**
     * Persists GalleryFileEntity records in GALLERY_FILE_ENTITY through greenDAO's AbstractDao.
     * The static methods create and drop the table, bindValues writes an entity into a statement,
     * and readKey and readEntity rebuild one from a cursor. All ten columns follow a single order,
     * from tableId to createTime, shared by the Properties ordinals, the CREATE statement and the
     * cursor offsets, with statement parameters one higher. Every field is an object type, so each
     * column may hold NULL and is null-checked both when bound and when read. The key assigned on
     * insert is written back into the entity by updateKeyAfterInsert.
     */
    public static final String TABLENAME = "GALLERY_FILE_ENTITY";

    /**
     * Properties of entity GalleryFileEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property TableId = new Property(0, Long.class, "tableId", true, "TABLE_ID");
        public final static Property UserId = new Property(1, Long.class, "userId", false, "USER_ID");
        /**
         * galleryId is a plain Long column. The table declares no foreign key, so the database
         * does not check its value against any other table.
         */
        public final static Property GalleryId = new Property(2, Long.class, "galleryId", false, "GALLERY_ID");
        public final static Property OriginPath = new Property(3, String.class, "originPath", false, "ORIGIN_PATH");
        public final static Property Path = new Property(4, String.class, "path", false, "PATH");
        public final static Property OriginName = new Property(5, String.class, "originName", false, "ORIGIN_NAME");
        public final static Property Name = new Property(6, String.class, "name", false, "NAME");
        public final static Property Type = new Property(7, String.class, "type", false, "TYPE");
        public final static Property MimeType = new Property(8, String.class, "mimeType", false, "MIME_TYPE");
        /**
         * createTime is a Long like the id columns, so it is bound with bindLong and read with
         * getLong.
         */
        public final static Property CreateTime = new Property(9, Long.class, "createTime", false, "CREATE_TIME");
    }


    public GalleryFileEntityDao(DaoConfig config) {
        super(config);
    }

    public GalleryFileEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only TABLE_ID carries a constraint; as the rowid alias it is filled by AUTOINCREMENT
        // when an insert leaves it NULL. No column is NOT NULL, so an entity whose fields are all
        // null still inserts.
        db.execSQL("CREATE TABLE " + constraint + "\"GALLERY_FILE_ENTITY\" (" + //
                "\"TABLE_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: tableId
                "\"USER_ID\" INTEGER," + // 1: userId
                "\"GALLERY_ID\" INTEGER," + // 2: galleryId
                "\"ORIGIN_PATH\" TEXT," + // 3: originPath
                "\"PATH\" TEXT," + // 4: path
                "\"ORIGIN_NAME\" TEXT," + // 5: originName
                "\"NAME\" TEXT," + // 6: name
                "\"TYPE\" TEXT," + // 7: type
                "\"MIME_TYPE\" TEXT," + // 8: mimeType
                "\"CREATE_TIME\" INTEGER);"); // 9: createTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GALLERY_FILE_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GalleryFileEntity entity) {
        // Clearing first matters because greenDAO reuses its statements. Without it, a null field
        // here would keep the value bound for the previous entity instead of becoming NULL.
        stmt.clearBindings();

        Long tableId = entity.getTableId();
        if (tableId != null) {
            stmt.bindLong(1, tableId);
        }

        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(2, userId);
        }

        Long galleryId = entity.getGalleryId();
        if (galleryId != null) {
            stmt.bindLong(3, galleryId);
        }

        String originPath = entity.getOriginPath();
        if (originPath != null) {
            stmt.bindString(4, originPath);
        }

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(5, path);
        }

        String originName = entity.getOriginName();
        if (originName != null) {
            stmt.bindString(6, originName);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(7, name);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(8, type);
        }

        String mimeType = entity.getMimeType();
        if (mimeType != null) {
            stmt.bindString(9, mimeType);
        }

        // Parameter 10 is the last one, and every parameter index is the property ordinal plus
        // one; for example, mimeType with ordinal 8 goes to parameter 9.
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(10, createTime);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GalleryFileEntity entity) {
        // This mirrors the DatabaseStatement version for android.database.sqlite.SQLiteStatement.
        // A column added to one must be added to the other at the same index.
        stmt.clearBindings();

        Long tableId = entity.getTableId();
        if (tableId != null) {
            stmt.bindLong(1, tableId);
        }

        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(2, userId);
        }

        Long galleryId = entity.getGalleryId();
        if (galleryId != null) {
            stmt.bindLong(3, galleryId);
        }

        String originPath = entity.getOriginPath();
        if (originPath != null) {
            stmt.bindString(4, originPath);
        }

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(5, path);
        }

        String originName = entity.getOriginName();
        if (originName != null) {
            stmt.bindString(6, originName);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(7, name);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(8, type);
        }

        String mimeType = entity.getMimeType();
        if (mimeType != null) {
            stmt.bindString(9, mimeType);
        }

        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(10, createTime);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first of this entity's columns; with offset 0 that is TABLE_ID,
        // and NULL comes back as null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GalleryFileEntity readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull before it is read, because getLong or getString on a
        // NULL column would not give null for a Long. With offset 8, as when these columns follow
        // eight others in a joined row, tableId comes from column 8 and createTime from column 17.
        GalleryFileEntity entity = new GalleryFileEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // tableId
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // galleryId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // originPath
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // path
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // originName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // name
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // type
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // mimeType
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9) // createTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GalleryFileEntity entity, int offset) {
        // Overwrites each stored field of the given entity in place, with the same null handling
        // as the constructor form, so a reloaded entity matches its row.
        entity.setTableId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setGalleryId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setOriginPath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPath(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setOriginName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setType(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMimeType(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCreateTime(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
     }

    @Override
    protected final Long updateKeyAfterInsert(GalleryFileEntity entity, long rowId) {
        // The insert's row id is the TABLE_ID value, so storing it lets the entity be updated or
        // deleted by key afterwards.
        entity.setTableId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GalleryFileEntity entity) {
        // A null entity gives a null key instead of throwing.
        if (entity != null) {
            return entity.getTableId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GalleryFileEntity entity) {
        // This reads tableId directly and throws NullPointerException for a null entity. A
        // non-null tableId marks the entity as already stored.
        return entity.getTableId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows greenDAO's update and refresh methods on this entity type.
        return true;
    }

}
