/*
 * Orders DocumentReference values by delegating to the static DocumentReference.b. It is a
 * separate comparator from DocumentReferenceComparator, which calls DocumentReference.a. Choose
 * between the two by checking those methods, not by the class names. A shared stateless instance
 * is exposed, and the remaining methods wrap it through Comparator$_CC to produce reversed or
 * tie-broken comparators.
 */
package firestore.local;

import com.google.firebase.firestore.local.DocumentReference;

import j$.util.Comparator$_CC;
import j$.util.function.Function;
import j$.util.function.ToDoubleFunction;
import j$.util.function.ToIntFunction;
import j$.util.function.ToLongFunction;

import java.util.Comparator;

public final class DocumentReferenceKeyComparator implements Comparator<DocumentReference> {
    /**
     * Stateless singleton, so containers built with it can share one object.
     */
    public static final DocumentReferenceKeyComparator INSTANCE = new DocumentReferenceKeyComparator();

    /**
     * Private constructor keeps INSTANCE the sole instance.
     */
    private DocumentReferenceKeyComparator() {}

    @Override
    public int compare(DocumentReference d1, DocumentReference d2) {
        // Arguments keep their order, so the sign of b's result is returned as the comparison
        // without adjustment.
        return DocumentReference.b(d1, d2);
    }

    // Default Comparator methods backed by the desugared library.
    @Override
    public Comparator reversed() {
        return Comparator$_CC.$default$reversed(this);
    }

    public Comparator thenComparing(Function function) {
        // Builds a comparator that compares the extracted keys by natural order when this
        // comparator returns zero.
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
