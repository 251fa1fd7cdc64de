/*
 * Orders DocumentReference values by passing both operands, unchanged and in the same order, to
 * the static DocumentReference.a and returning its int. The one shared instance carries no state.
 * The other public methods only build composed comparators around it through the Comparator$_CC
 * helpers, so the base ordering is defined by DocumentReference.a.
 */
package firestore.local;

import com.google.firebase.firestore.local.DocumentReference;

import j$.util.Comparator$_CC;
import j$.util.function.Function;
import j$.util.function.ToDoubleFunction;
import j$.util.function.ToIntFunction;
import j$.util.function.ToLongFunction;

import java.util.Comparator;

public final class DocumentReferenceComparator implements Comparator<DocumentReference> {
    /**
     * The class has no fields, so this single object can back every sorted collection or sort call
     * that needs this order.
     */
    public static final DocumentReferenceComparator INSTANCE = new DocumentReferenceComparator();

    /**
     * Private, so INSTANCE is the only way to get this comparator.
     */
    private DocumentReferenceComparator() {}

    @Override
    public int compare(DocumentReference l, DocumentReference r) {
        // Swapping l and r here would invert the whole order; reversed() gives that inversion
        // without touching this line.
        return DocumentReference.a(l, r);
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
