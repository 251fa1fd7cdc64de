/*
 * Migrates greenDAO tables when the schema version rises. Each listed table is copied into a
 * temporary _TEMP table, then every table is dropped and recreated from the current entity
 * definitions, and finally rows are copied back. Any new columns are added to the temp copy first
 * so the insert lines up. These steps must run in that order: the backup has to exist before the
 * drop, and the restore needs the recreated tables. Any other version change is left to
 * DropAllOpenHelper.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.elrerix.cleaner.gen.GalleryEntityDao;
import com.elrerix.cleaner.gen.GalleryFileEntityDao;
import com.elrerix.cleaner.gen.TestDaoEntityDao;
import com.elrerix.cleaner.gen.UserEntityDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.db.DaoMaster;
import app.db.DropAllOpenHelper;

public class DatabaseUpgradeHelper extends DropAllOpenHelper {

    public DatabaseUpgradeHelper(Context context, String name) {
        super(context, name);
    }

    /**
     * Reads column names from a one-row SELECT; a cursor reports its column names even when the
     * table has no rows. If the query throws, the error is logged and an empty list is returned.
     */
    public static List<String> getTableColumns(org.greenrobot.greendao.database.Database db, String tableName) {
        List<String> columns = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(
                    "SELECT * FROM " + tableName + " limit 1", null);
            if (cursor != null) {
                columns = new ArrayList<>(Arrays.asList(cursor.getColumnNames()));
            }
        } catch (Exception e) {
            timber.log.Timber.e(e, tableName + "-" + e.getMessage());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return columns;
    }

    @Override
    public void onUpgrade(org.greenrobot.greendao.database.Database db, int oldVersion, int newVersion) {
        // Only a higher new version triggers the migration. Equal or lower versions take the
        // parent's path.
        if (newVersion > oldVersion) {
            migrateTables(db, TestDaoEntityDao.class, UserEntityDao.class, GalleryEntityDao.class,
                    GalleryFileEntityDao.class);
        } else {
            super.onUpgrade(db, oldVersion, newVersion);
        }

    }

    /**
     * A table that does not exist yet is logged as new and skipped, so restoreTables later finds
     * no temp copy for it. An existing table is copied into a TEMPORARY table. Any table already
     * holding the _TEMP name is dropped first so that CREATE ... AS does not collide with it.
     */
    public final void backupTables(org.greenrobot.greendao.database.Database db, Class<? extends org.greenrobot.greendao.AbstractDao<?, ?>>... daoClasses) {
        for (int i = 0; i < daoClasses.length; i++) {
            org.greenrobot.greendao.internal.DaoConfig daoConfig = new org.greenrobot.greendao.internal.DaoConfig(db, daoClasses[i]);

            String tableName = daoConfig.tablename;
            String tempTableName = tableName.concat("_TEMP");
            if (!tableExists(db, false, tableName)) {
                timber.log.Timber.i("【New Table】" + tableName);
                continue;
            }

            String createTableCmd = "DROP TABLE IF EXISTS " + tempTableName + ";";
            db.execSQL(createTableCmd);

            createTableCmd = "CREATE TEMPORARY TABLE " + tempTableName + " AS " + "SELECT * FROM " + tableName + ";";
            db.execSQL(createTableCmd);
        }
    }

    /**
     * Maps a Java property type to the SQL type suffix used in ALTER TABLE ... ADD COLUMN. For
     * example, an int property yields " INTEGER DEFAULT 0", so rows copied from the old table get
     * 0 in the new column. Types not listed fall back to " TEXT".
     */
    public final String getColumnType(Class<?> cl) {
        String type = null;

        if (cl.equals(String.class)) {
            type = " TEXT";
        } else if (cl.equals(Long.class) || cl.equals(Integer.class) || cl.equals(long.class) || cl.equals(int.class) || cl.equals(boolean.class)) {
            type = " INTEGER DEFAULT 0";
        } else if (cl.equals(Float.class) || cl.equals(float.class) || cl.equals(Double.class) || cl.equals(double.class)) {
            type = " REAL DEFAULT 0";
        } else if (cl.equals(Boolean.class)) {
            type = " BLOB DEFAULT 0";
        } else {
            type = " TEXT";
        }
        return type;
    }

    /**
     * Counts entries of type "table" with the given name in sqlite_master, or in
     * sqlite_temp_master when isTemp is set, since tables made with CREATE TEMPORARY are listed
     * only there. A null database, an empty name or a query error all yield false.
     */
    public final boolean tableExists(org.greenrobot.greendao.database.Database db, boolean isTemp, String table) {
        if (db == null || TextUtils.isEmpty(table)) {
            return false;
        }
        String dbName = (isTemp ? "sqlite_temp_master" : "sqlite_master");
        String sql = "SELECT COUNT(*) FROM " + dbName + " WHERE type = ? AND name = ?";
        int count = 0;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, new String[]{"table", table});
            if (cursor == null || !cursor.moveToFirst()) {
                return false;
            }
            count = cursor.getInt(0);
            return count > 0;
        } catch (Exception e) {
            timber.log.Timber.e(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return count > 0;
    }

    /**
     * The boolean arguments are greenDAO's ifExists and ifNotExists flags. The drop tolerates
     * missing tables, but the create does not guard against existing ones, so it depends on the
     * drop having run first.
     */
    public final void migrateTables(org.greenrobot.greendao.database.Database db, Class<? extends org.greenrobot.greendao.AbstractDao<?, ?>>... daoClasses) {
        timber.log.Timber.i("【Generate temp table】start");
        backupTables(db, daoClasses);
        timber.log.Timber.i("【Generate temp table】complete");

        DaoMaster.dropAllTables(db, true);

        DaoMaster.createAllTables(db, false);

        timber.log.Timber.i("【Restore data】start");
        restoreTables(db, daoClasses);
        timber.log.Timber.i("【Restore data】complete");
    }

    /**
     * For each DAO that has a temp copy, every current entity column is ensured in the temp table,
     * then those columns are copied by name into the new table and the temp table is dropped.
     * Columns that exist only in the old table are not carried over. Example: the old table has ID
     * and NAME, and the entity adds AGE as an Integer. This runs "ALTER TABLE X_TEMP ADD COLUMN
     * AGE INTEGER DEFAULT 0" and then "INSERT INTO X (ID,NAME,AGE) SELECT ID,NAME,AGE FROM
     * X_TEMP".
     */
    public final void restoreTables(org.greenrobot.greendao.database.Database db, Class<? extends org.greenrobot.greendao.AbstractDao<?, ?>>... daoClasses) {
        for (int i = 0; i < daoClasses.length; i++) {
            org.greenrobot.greendao.internal.DaoConfig daoConfig = new org.greenrobot.greendao.internal.DaoConfig(db, daoClasses[i]);

            String tableName = daoConfig.tablename;

            String tempTableName = tableName.concat("_TEMP");
            if (!tableExists(db, true, tempTableName)) {
                continue;
            }
            ArrayList<String> properties = new ArrayList<>();

            List<String> oldColumns = getTableColumns(db, tempTableName);

            for (int j = 0; j < daoConfig.properties.length; j++) {
                String columnName = daoConfig.properties[j].columnName;
                if (!oldColumns.contains(columnName)) {
                    String addColumnSql = "ALTER TABLE " + tempTableName
                            + " ADD COLUMN "
                            + columnName
                            + getColumnType(daoConfig.properties[j].type);
                    db.execSQL("" + addColumnSql);
                }
                properties.add(columnName);
            }
            // This is reached only when the entity defines no properties, and then nothing is
            // copied.
            if (properties.size() == 0) {
                continue;
            }
            String insertTableStringBuilder = TextUtils.join(",", properties);

            String insertTableStringBuilder2 = "INSERT INTO " + tableName +
                    " (" + insertTableStringBuilder + ") SELECT " +
                    insertTableStringBuilder + " FROM " + tempTableName + ";";
            db.execSQL(insertTableStringBuilder2);

            String dropTableStringBuilder = "DROP TABLE " + tempTableName;
            db.execSQL(dropTableStringBuilder);
        }
    }
}
