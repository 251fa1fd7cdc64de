/*
 * Orders DocumentKey values by their own compareTo, which is the same comparison
 * DocumentComparisons.compareByKey applies to document keys. A single stateless instance is
 * shared, and the remaining methods delegate to Comparator$_CC to produce reversed or chained
 * forms.
 */
package firestore.model;

import com.google.firebase.firestore.model.DocumentKey;

import j$.util.Comparator$_CC;
import j$.util.function.Function;
import j$.util.function.ToDoubleFunction;
import j$.util.function.ToIntFunction;
import j$.util.function.ToLongFunction;

import java.util.Comparator;

public final class DocumentKeyComparator implements Comparator<DocumentKey> {
    /**
     * One shared object, since there is nothing to configure.
     */
    public static final DocumentKeyComparator INSTANCE = new DocumentKeyComparator();

    /**
     * Private, leaving INSTANCE as the only instance.
     */
    private DocumentKeyComparator() {}

    @Override
    public int compare(DocumentKey l, DocumentKey r) {
        // A null l throws NullPointerException here. The result sign is the one compareTo returns,
        // with l as the receiver.
        return l.compareTo(r);
    }

    // Default Comparator methods backed by the desugared library.
    @Override
    public Comparator reversed() {
        // Returns the descending key order without altering INSTANCE.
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
