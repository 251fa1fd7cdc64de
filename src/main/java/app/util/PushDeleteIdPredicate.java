package app.util;

import com.elrerix.cleaner.util.PushStrategyUpdate;

import j$.util.function.Predicate;
import j$.util.function.Predicate$_CC;

/**
 * Matches push ids against a fixed id captured per instance.
 */
public final class PushDeleteIdPredicate implements Predicate {
    public final int id;

    public PushDeleteIdPredicate(int i) {
        this.id = i;
    }

    @Override
    public Predicate and(Predicate predicate) {
        // and, negate and or forward to the shared default helpers. Only test holds logic.
        return Predicate$_CC.$default$and(this, predicate);
    }

    @Override
    public Predicate negate() {
        return Predicate$_CC.$default$negate(this);
    }

    @Override
    public Predicate or(Predicate predicate) {
        return Predicate$_CC.$default$or(this, predicate);
    }

    @Override
    public final boolean test(Object obj) {
        // A non-Integer argument throws ClassCastException.
        return PushStrategyUpdate.PushDeleteBroadcastReceiver.matchesPushId(this.id, (Integer) obj);
    }
}
