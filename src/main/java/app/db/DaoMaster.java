/*
 * Central greenDAO schema holder for four entity tables. The constructor registers each DAO class
 * so the base class can build its config. createAllTables and dropAllTables run each DAO's DDL in
 * a fixed order, and newSession hands the shared config map to a DaoSession. DaoOpenHelper uses
 * SCHEMA_VERSION and createAllTables when the database is first made.
 */
package app.db;

import com.elrerix.cleaner.gen.GalleryEntityDao;
import com.elrerix.cleaner.gen.GalleryFileEntityDao;
import com.elrerix.cleaner.gen.TestDaoEntityDao;
import com.elrerix.cleaner.gen.UserEntityDao;

/**
 * Master of DAO (schema version 7): 知道所有可用的DAO以及初始化与删除表。
 * */
public class DaoMaster extends org.greenrobot.greendao.AbstractDaoMaster {
    /**
     * Raising this number makes the open helper run onUpgrade on existing databases;
     * DropAllOpenHelper then drops and recreates every table.
     */
    public static final int SCHEMA_VERSION = 7;

    public DaoMaster(org.greenrobot.greendao.database.Database db) {
        super(db, SCHEMA_VERSION);
        // 注册表
        registerDaoClass(GalleryEntityDao.class);
        registerDaoClass(GalleryFileEntityDao.class);
        registerDaoClass(TestDaoEntityDao.class);
        registerDaoClass(UserEntityDao.class);
    }

    public static void createAllTables(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        GalleryEntityDao.createTable(db, ifNotExists);
        GalleryFileEntityDao.createTable(db, ifNotExists);
        TestDaoEntityDao.createTable(db, ifNotExists);
        UserEntityDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        GalleryEntityDao.dropTable(db, ifExists);
        GalleryFileEntityDao.dropTable(db, ifExists);
        TestDaoEntityDao.dropTable(db, ifExists);
        UserEntityDao.dropTable(db, ifExists);
    }

    public DaoSession newSession() {
        return new DaoSession(db, org.greenrobot.greendao.identityscope.IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(org.greenrobot.greendao.identityscope.IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}
