package app.util;

import com.elrerix.cleaner.entity.PushStrategyEntity;
import com.elrerix.cleaner.util.PushStrategyUpdate;

import j$.util.function.Predicate;
import j$.util.function.Predicate$_CC;

/**
 * Matches push strategies against a fixed key. The key is captured once per instance.
 */
public final class StrategyMatchPredicate implements Predicate {
    public final String key;

    public StrategyMatchPredicate(String str) {
        this.key = str;
    }

    @Override
    public Predicate and(Predicate predicate) {
        // and, negate and or forward to the shared default helpers, so only test holds logic.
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
        // A non-PushStrategyEntity argument throws ClassCastException.
        return PushStrategyUpdate.isTriggerEvent(key, (PushStrategyEntity) obj);
    }
}
