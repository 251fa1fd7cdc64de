/*
 * Holds the process-wide greenDAO objects. init opens an encrypted writable database through
 * DatabaseUpgradeHelper and builds the shared DaoSession from it. getDaoSession returns null until
 * init has run.
 */
package app.database;

import android.content.Context;

import app.db.DaoMaster;
import app.db.DaoSession;

public abstract class DatabaseHolder {

    public static DatabaseUpgradeHelper dbHelper;

    public static org.greenrobot.greendao.database.Database database;

    public static DaoSession daoSession;

    public static volatile boolean initialized = false;

    public static DaoSession getDaoSession() {
        return daoSession;
    }

    /**
     * The synchronized lock and the initialized flag together make repeated or concurrent calls
     * open the database only once. The flag is set last, so it reads true only after daoSession
     * exists.
     */
    public static synchronized void init(Context context) {
        if (initialized) {
            return;
        }

        dbHelper = new DatabaseUpgradeHelper(context, "CLEANERr_db");
        database = dbHelper.getEncryptedWritableDb("dsc77");
        daoSession = new DaoMaster(database).newSession();
        initialized = true;
    }
}
