/*
 * Orders Documents by their keys. compare calls DocumentComparisons.compareByKey, which compares
 * left.getKey() with right.getKey() through the key's compareTo. A stateless singleton is shared,
 * and the remaining methods build reversed or chained comparators through Comparator$_CC.
 */
package firestore.model;

import com.google.firebase.firestore.model.Document;

import j$.util.Comparator$_CC;
import j$.util.function.Function;
import j$.util.function.ToDoubleFunction;
import j$.util.function.ToIntFunction;
import j$.util.function.ToLongFunction;

import java.util.Comparator;

public final class DocumentComparator implements Comparator<Document> {
    /**
     * Shared, field-less instance for key-ordered document collections.
     */
    public static final DocumentComparator INSTANCE = new DocumentComparator();

    /**
     * Private so INSTANCE is the only object.
     */
    private DocumentComparator() {}

    @Override
    public int compare(Document left, Document right) {
        // For example, if left's key compares below right's, the result is negative and left sorts
        // first. Two documents with equal keys compare as 0 regardless of their contents.
        return DocumentComparisons.compareByKey(left, right);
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
        // The extracted keys are compared with the supplied comparator when the document keys are
        // equal.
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
