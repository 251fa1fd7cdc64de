/*
 * Builds one DAO per entity for a single unit of work. Each DAO gets its own copy of the master's
 * config with the requested identity scope, and each is registered against its entity class so the
 * base session's generic calls can route to it. Sessions are made by DaoMaster.newSession, whose
 * map must hold all four DAO classes.
 */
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
public class DaoSession extends org.greenrobot.greendao.AbstractDaoSession {

    public final org.greenrobot.greendao.internal.DaoConfig galleryEntityDaoConfig;
    public final org.greenrobot.greendao.internal.DaoConfig galleryFileEntityDaoConfig;
    public final org.greenrobot.greendao.internal.DaoConfig testDaoEntityDaoConfig;
    public final org.greenrobot.greendao.internal.DaoConfig userEntityDaoConfig;

    public final GalleryEntityDao galleryEntityDao;
    public final GalleryFileEntityDao galleryFileEntityDao;
    public final TestDaoEntityDao testDaoEntityDao;
    public final UserEntityDao userEntityDao;

    public DaoSession(org.greenrobot.greendao.database.Database db, org.greenrobot.greendao.identityscope.IdentityScopeType type, Map<Class<? extends org.greenrobot.greendao.AbstractDao<?,?>>,org.greenrobot.greendao.internal.DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the identity cache set up here private to this session and leaves the
        // master's shared config untouched for later sessions; a class missing from the map would
        // throw a NullPointerException.
        galleryEntityDaoConfig = daoConfigMap.get(GalleryEntityDao.class).clone();
        galleryEntityDaoConfig.initIdentityScope(type);

        galleryFileEntityDaoConfig = daoConfigMap.get(GalleryFileEntityDao.class).clone();
        galleryFileEntityDaoConfig.initIdentityScope(type);

        testDaoEntityDaoConfig = daoConfigMap.get(TestDaoEntityDao.class).clone();
        testDaoEntityDaoConfig.initIdentityScope(type);

        userEntityDaoConfig = daoConfigMap.get(UserEntityDao.class).clone();
        userEntityDaoConfig.initIdentityScope(type);

        // Each DAO takes its config, so the configs must be fully set up before this point.
        galleryEntityDao = new GalleryEntityDao(galleryEntityDaoConfig, this);
        galleryFileEntityDao = new GalleryFileEntityDao(galleryFileEntityDaoConfig, this);
        testDaoEntityDao = new TestDaoEntityDao(testDaoEntityDaoConfig, this);
        userEntityDao = new UserEntityDao(userEntityDaoConfig, this);

        // Maps entity classes to DAOs so base-class methods such as insert or load, given an
        // entity, find the right DAO.
        registerDao(GalleryEntity.class, galleryEntityDao);
        registerDao(GalleryFileEntity.class, galleryFileEntityDao);
        registerDao(TestDaoEntity.class, testDaoEntityDao);
        registerDao(UserEntity.class, userEntityDao);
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

    /**
     * Returns the same instance as getUserEntityDao.
     */
    public UserEntityDao getUserDao() {
        return userEntityDao;
    }

}
