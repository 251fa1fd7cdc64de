/*
 * Predicate delegating to PushStrategyUpdate.matchesTriggerEvent with the stored key and each
 * element. Each element is cast to PushStrategyEntity, so any other type throws
 * ClassCastException.
 */
package app.util;

import com.elrerix.cleaner.entity.PushStrategyEntity;
import com.elrerix.cleaner.util.PushStrategyUpdate;

import java.util.function.Predicate;

public final class StrategyMatchPredicate implements Predicate {
    public final String key;

    public StrategyMatchPredicate(String str) {
        this.key = str;
    }

    @Override
    public final boolean test(Object obj) {
        return PushStrategyUpdate.matchesTriggerEvent(key, (PushStrategyEntity) obj);
    }
}
