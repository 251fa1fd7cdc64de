package app.keepalive;

import app.database.DatabaseHolder;

import com.elrerix.cleaner.MyApplication;
import com.elrerix.cleaner.service.CleanTimerService;

import t1.a.b.a;

import u1.a.b;

public class CleanTimerTask implements Runnable {
    /**
     * The task passed in is neither stored nor used.
     */
    public CleanTimerTask(CleanTimerService.Task task) {
    }

    @Override
    public void run() {
        // Any exception goes to b.d and is swallowed, so run never throws to its caller.
        try {
            // Nothing is written while the session or its user entity dao is null.
            if (DatabaseHolder.getDaoSession() != null) {
                final a sessionDao = DatabaseHolder.getDaoSession().getUserEntityDao();
                if (sessionDao != null) {
                    // A table id of 0 means the user entity has not been stored yet
                    if (MyApplication.getUserEntity().getTableId() == 0) {
                        sessionDao.u(MyApplication.getUserEntity());
                    } else {
                        sessionDao.F(MyApplication.getUserEntity());
                    }
                }
            }
        } catch (Exception e) {
            b.d(e);
        }
    }
}
