/*
 * Provides an ordering for boxed Long values by handing both to the static
 * RollingSequenceNumberBuffer.a inside LruGarbageCollector. It exposes one shared stateless
 * instance. The remaining methods use Comparator$_CC to derive reversed or tie-broken comparators,
 * so the base ordering is defined in that nested class.
 */
package firestore.local;

import com.google.firebase.firestore.local.LruGarbageCollector;

import j$.util.Comparator$_CC;
import j$.util.function.Function;
import j$.util.function.ToDoubleFunction;
import j$.util.function.ToIntFunction;
import j$.util.function.ToLongFunction;

import java.util.Comparator;

public final class SequenceNumberComparator implements Comparator<Long> {
    /**
     * Created once at class load and shared, since the comparator holds no state.
     */
    public static final SequenceNumberComparator INSTANCE = new SequenceNumberComparator();

    /**
     * Private constructor keeps the singleton unique.
     */
    private SequenceNumberComparator() {}

    @Override
    public int compare(Long l, Long r) {
        // The arguments are boxed Long objects, so nulls reach a unchanged.
        return LruGarbageCollector.RollingSequenceNumberBuffer.a(l, r);
    }

    // Default Comparator methods backed by the desugared library.
    @Override
    public Comparator reversed() {
        // Yields a new comparator with the opposite order; INSTANCE itself keeps its order.
        return Comparator$_CC.$default$reversed(this);
    }

    public Comparator thenComparing(Function function) {
        return Comparator$_CC.$default$thenComparing(this, function);
    }

    public Comparator thenComparing(Function function, Comparator comparator) {
        return Comparator$_CC.$default$thenComparing(this, function, comparator);
    }

    @Override
    public Comparator thenComparing(Comparator comparator) {
        return Comparator$_CC.$default$thenComparing(this, comparator);
    }

    public Comparator thenComparingDouble(ToDoubleFunction function) {
        return Comparator$_CC.$default$thenComparingDouble(this, function);
    }

    public Comparator thenComparingInt(ToIntFunction function) {
        return Comparator$_CC.$default$thenComparingInt(this, function);
    }

    public Comparator thenComparingLong(ToLongFunction function) {
        return Comparator$_CC.$default$thenComparingLong(this, function);
    }
}
