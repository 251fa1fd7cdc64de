package app.db;

import com.elrerix.cleaner.gen.GalleryEntityDao;
import com.elrerix.cleaner.gen.GalleryFileEntityDao;
import com.elrerix.cleaner.gen.TestDaoEntityDao;
import com.elrerix.cleaner.gen.UserEntityDao;

/**
 * Master of DAO (schema version 7): 知道所有可用的DAO以及初始化与删除表。
 * */
public class DaoMaster extends t1.a.b.b {
    /**
     * This is also the version DaoOpenHelper passes to its parent constructor.
     */
    public static final int SCHEMA_VERSION = 7;

    public DaoMaster(t1.a.b.h.a db) {
        super(db, SCHEMA_VERSION);
        // 注册表
        a(GalleryEntityDao.class);
        a(GalleryFileEntityDao.class);
        a(TestDaoEntityDao.class);
        a(UserEntityDao.class);
    }

    public static void createAllTables(t1.a.b.h.a db, boolean ifNotExists) {
        GalleryEntityDao.createTable(db, ifNotExists);
        GalleryFileEntityDao.createTable(db, ifNotExists);
        TestDaoEntityDao.createTable(db, ifNotExists);
        UserEntityDao.createTable(db, ifNotExists);
    }

    /**
     * With ifExists set to true, as DropAllOpenHelper passes it, tables that are already missing
     * do not stop the others from being dropped.
     */
    public static void dropAllTables(t1.a.b.h.a db, boolean ifExists) {
        GalleryEntityDao.dropTable(db, ifExists);
        GalleryFileEntityDao.dropTable(db, ifExists);
        TestDaoEntityDao.dropTable(db, ifExists);
        UserEntityDao.dropTable(db, ifExists);
    }

    public DaoSession newSession() {
        return new DaoSession(a, t1.a.b.i.d.Session, b);
    }

}
