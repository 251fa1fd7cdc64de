package app.db;

import com.elrerix.cleaner.entity.dao.GalleryEntity;
import com.elrerix.cleaner.entity.dao.GalleryFileEntity;
import com.elrerix.cleaner.entity.dao.TestDaoEntity;
import com.elrerix.cleaner.entity.dao.UserEntity;
import com.elrerix.cleaner.gen.GalleryEntityDao;
import com.elrerix.cleaner.gen.GalleryFileEntityDao;
import com.elrerix.cleaner.gen.TestDaoEntityDao;
import com.elrerix.cleaner.gen.UserEntityDao;

import java.util.Map;

/**
 * DAO 会话：按配置创建并注册各实体的DAO。
 * */
public class DaoSession extends t1.a.b.c {

    public final t1.a.b.j.a galleryEntityDaoConfig;
    public final t1.a.b.j.a galleryFileEntityDaoConfig;
    public final t1.a.b.j.a testDaoEntityDaoConfig;
    public final t1.a.b.j.a userEntityDaoConfig;

    public final GalleryEntityDao galleryEntityDao;
    public final GalleryFileEntityDao galleryFileEntityDao;
    public final TestDaoEntityDao testDaoEntityDao;
    public final UserEntityDao userEntityDao;

    public DaoSession(t1.a.b.h.a db, t1.a.b.i.d type, Map<Class<? extends t1.a.b.a<?,?>>,t1.a.b.j.a>
            daoConfigMap) {
        super(db);

        // get returns null for a DAO class that DaoMaster never registered, which fails here with
        // NullPointerException. Every config receives the same type.
        galleryEntityDaoConfig = daoConfigMap.get(GalleryEntityDao.class).clone();
        galleryEntityDaoConfig.e(type);

        galleryFileEntityDaoConfig = daoConfigMap.get(GalleryFileEntityDao.class).clone();
        galleryFileEntityDaoConfig.e(type);

        testDaoEntityDaoConfig = daoConfigMap.get(TestDaoEntityDao.class).clone();
        testDaoEntityDaoConfig.e(type);

        userEntityDaoConfig = daoConfigMap.get(UserEntityDao.class).clone();
        userEntityDaoConfig.e(type);

        // The DAOs are built only after all configs have been set, and each one receives this
        // session.
        galleryEntityDao = new GalleryEntityDao(galleryEntityDaoConfig, this);
        galleryFileEntityDao = new GalleryFileEntityDao(galleryFileEntityDaoConfig, this);
        testDaoEntityDao = new TestDaoEntityDao(testDaoEntityDaoConfig, this);
        userEntityDao = new UserEntityDao(userEntityDaoConfig, this);

        // Maps each entity class to its DAO. These pairs must stay in line with the DAO classes
        // registered in DaoMaster.
        a(GalleryEntity.class, galleryEntityDao);
        a(GalleryFileEntity.class, galleryFileEntityDao);
        a(TestDaoEntity.class, testDaoEntityDao);
        a(UserEntity.class, userEntityDao);
    }

    // 获取相应dao
    public GalleryEntityDao getGalleryEntityDao() {
        return galleryEntityDao;
    }

    public GalleryFileEntityDao getGalleryFileEntityDao() {
        return galleryFileEntityDao;
    }

    public UserEntityDao getUserEntityDao() {
        return userEntityDao;
    }

}
