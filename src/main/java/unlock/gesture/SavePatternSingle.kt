package unlock.gesture

import com.elrerix.cleaner.MyApplication
import app.database.DatabaseHolder
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import timber.log.Timber

class SavePatternSingle(val pattern: String) : ObservableOnSubscribe<Any> {
    override fun subscribe(emitter: ObservableEmitter<Any>) {
        try {
            // The shared user entity is changed before the write, so it holds the new pattern even
            // if persisting fails.
            MyApplication.getUserEntity().gesturePattern = pattern
            DatabaseHolder.getDaoSession().userEntityDao.update(MyApplication.getUserEntity())
            emitter.onNext(1)
            emitter.onComplete()
        } catch (e: Exception) {
            Timber.e(e)
            // The error is emitted only while still subscribed; after disposal it is only passed
            // to Timber.e.
            if (!emitter.isDisposed) emitter.onError(e)
        }
    }
}
