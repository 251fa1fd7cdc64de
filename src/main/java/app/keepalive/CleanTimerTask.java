package app.keepalive;

import app.database.DatabaseHolder;
import app.network.JsonCallback;

import com.elrerix.cleaner.MyApplication;

import org.greenrobot.greendao.AbstractDao;

import timber.log.Timber;

public class CleanTimerTask implements Runnable {
    /**
     * The task passed in is neither stored nor used.
     */
    public CleanTimerTask(JsonCallback<Object> task) {
    }

    @Override
    public void run() {
        // Any exception goes to Timber.e and is swallowed, so run never throws to its caller.
        try {
            // Nothing is written while the session or its user entity dao is null.
            if (DatabaseHolder.getDaoSession() != null) {
                final AbstractDao sessionDao = DatabaseHolder.getDaoSession().getUserEntityDao();
                if (sessionDao != null) {
                    // A table id of 0 means the user entity has not been stored yet
                    if (MyApplication.getUserEntity().getTableId() == 0) {
                        sessionDao.insert(MyApplication.getUserEntity());
                    } else {
                        sessionDao.update(MyApplication.getUserEntity());
                    }
                }
            }
        } catch (Exception e) {
            Timber.e(e);
        }
    }
}
