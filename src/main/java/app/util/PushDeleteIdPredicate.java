/*
 * Predicate delegating to PushStrategyUpdate.PushDeleteBroadcastReceiver.matchesPushId with the
 * stored id. Each tested element must be an Integer, or the cast throws ClassCastException.
 */
package app.util;

import com.elrerix.cleaner.util.PushStrategyUpdate;

import java.util.function.Predicate;

public final class PushDeleteIdPredicate implements Predicate {
    public final int id;

    public PushDeleteIdPredicate(int i) {
        this.id = i;
    }

    @Override
    public final boolean test(Object obj) {
        return PushStrategyUpdate.PushDeleteBroadcastReceiver.matchesPushId(this.id, (Integer) obj);
    }
}
