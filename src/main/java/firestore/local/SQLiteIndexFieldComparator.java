/*
 * Orders FieldIndex values by delegating to the static SQLiteIndexManager.d with both arguments
 * unchanged. FieldIndexComparator also compares FieldIndex but calls FieldIndex.a, so the two are
 * not interchangeable without checking both methods. A stateless singleton is exposed, and the
 * extra methods use Comparator$_CC to build reversed or chained variants.
 */
package firestore.local;

import com.google.firebase.firestore.local.SQLiteIndexManager;
import com.google.firebase.firestore.model.FieldIndex;

import j$.util.Comparator$_CC;
import j$.util.function.Function;
import j$.util.function.ToDoubleFunction;
import j$.util.function.ToIntFunction;
import j$.util.function.ToLongFunction;

import java.util.Comparator;

public final class SQLiteIndexFieldComparator implements Comparator<FieldIndex> {
    /**
     * No fields, so the shared instance can be used by any number of sorted structures.
     */
    public static final SQLiteIndexFieldComparator INSTANCE = new SQLiteIndexFieldComparator();

    /**
     * Private to keep INSTANCE unique.
     */
    private SQLiteIndexFieldComparator() {}

    @Override
    public int compare(FieldIndex l, FieldIndex r) {
        // The int from d is returned as is, so its sign decides which index sorts first.
        return SQLiteIndexManager.d(l, r);
    }

    // Default Comparator methods backed by the desugared library.
    @Override
    public Comparator reversed() {
        return Comparator$_CC.$default$reversed(this);
    }

    public Comparator thenComparing(Function function) {
        return Comparator$_CC.$default$thenComparing(this, function);
    }

    /**
     * Ties under this comparator are broken by comparing the function's keys with the given
     * comparator.
     */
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
