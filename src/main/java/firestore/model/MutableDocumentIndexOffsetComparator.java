/*
 * Orders MutableDocument values by passing both to the static FieldIndex.IndexOffset.a, with
 * arguments in their original order. The comparison is declared on the offset type, but the
 * operands are documents, and how they are ranked is decided by that method. A shared stateless
 * instance is exposed. The other methods derive reversed or chained comparators through
 * Comparator$_CC.
 */
package firestore.model;

import com.google.firebase.firestore.model.FieldIndex;
import com.google.firebase.firestore.model.MutableDocument;

import j$.util.Comparator$_CC;
import j$.util.function.Function;
import j$.util.function.ToDoubleFunction;
import j$.util.function.ToIntFunction;
import j$.util.function.ToLongFunction;

import java.util.Comparator;

public final class MutableDocumentIndexOffsetComparator implements Comparator<MutableDocument> {
    /**
     * Shared instance; the comparator has no fields, so one object serves every use.
     */
    public static final MutableDocumentIndexOffsetComparator INSTANCE = new MutableDocumentIndexOffsetComparator();

    /**
     * Private, so no second instance is created.
     */
    private MutableDocumentIndexOffsetComparator() {}

    @Override
    public int compare(MutableDocument l, MutableDocument r) {
        // The int returned by a is passed through unchanged as the comparison result.
        return FieldIndex.IndexOffset.a(l, r);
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
        // The int key from the function is compared when this comparator returns zero.
        return Comparator$_CC.$default$thenComparingInt(this, function);
    }

    public Comparator thenComparingLong(ToLongFunction function) {
        return Comparator$_CC.$default$thenComparingLong(this, function);
    }
}
