/*
 * Orders FieldIndex values by passing both to the static FieldIndex.a and returning its int
 * unchanged. One stateless instance is shared. SQLiteIndexFieldComparator compares the same type
 * through SQLiteIndexManager.d, so check both before substituting one for the other. The chaining
 * methods build on this order through Comparator$_CC.
 */
package firestore.model;

import com.google.firebase.firestore.model.FieldIndex;

import j$.util.Comparator$_CC;
import j$.util.function.Function;
import j$.util.function.ToDoubleFunction;
import j$.util.function.ToIntFunction;
import j$.util.function.ToLongFunction;

import java.util.Comparator;

public final class FieldIndexComparator implements Comparator<FieldIndex> {
    /**
     * Single shared comparator; it holds nothing that varies.
     */
    public static final FieldIndexComparator INSTANCE = new FieldIndexComparator();

    /**
     * Private constructor keeps INSTANCE the only instance.
     */
    private FieldIndexComparator() {}

    @Override
    public int compare(FieldIndex l, FieldIndex r) {
        // Argument order is kept, so the sign of a's result maps directly to which index sorts
        // first.
        return FieldIndex.a(l, r);
    }

    // Default Comparator methods backed by the desugared library.
    @Override
    public Comparator reversed() {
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
