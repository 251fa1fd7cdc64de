/*
 * Adapts the static DocumentSet.a into a Comparator of Documents. Each instance stores a
 * caller-supplied comparator at construction and passes it, along with both documents, to
 * DocumentSet.a on every compare. Unlike the singleton comparators, a new object is made for each
 * wrapped comparator. The chaining methods go through Comparator$_CC.
 */
package firestore.model;

import com.google.firebase.firestore.model.Document;
import com.google.firebase.firestore.model.DocumentSet;

import j$.util.Comparator$_CC;
import j$.util.function.Function;
import j$.util.function.ToDoubleFunction;
import j$.util.function.ToIntFunction;
import j$.util.function.ToLongFunction;

import java.util.Comparator;

public final class DocumentSetComparator implements Comparator<Document> {
    /**
     * Fixed at construction and handed to DocumentSet.a on each comparison; it is stored without a
     * null check.
     */
    public final Comparator comparator;

    public DocumentSetComparator(Comparator comparator) {
        this.comparator = comparator;
    }

    @Override
    public int compare(Document left, Document right) {
        // The wrapped comparator is passed first, then the two documents in their original order.
        return DocumentSet.a(this.comparator, left, right);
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
        // Breaks ties under this comparator by comparing the function's keys with the given
        // comparator.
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
