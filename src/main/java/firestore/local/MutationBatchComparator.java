/*
 * Supplies a MutationBatch ordering by handing both batches to the static SQLiteMutationQueue.d,
 * and returns whatever int it yields. One shared instance is provided, and it holds no fields. The
 * remaining methods delegate to Comparator$_CC, so reversed or chained comparators are built on
 * top of d without reimplementing the comparison.
 */
package firestore.local;

import com.google.firebase.firestore.local.SQLiteMutationQueue;
import com.google.firebase.firestore.model.mutation.MutationBatch;

import j$.util.Comparator$_CC;
import j$.util.function.Function;
import j$.util.function.ToDoubleFunction;
import j$.util.function.ToIntFunction;
import j$.util.function.ToLongFunction;

import java.util.Comparator;

public final class MutationBatchComparator implements Comparator<MutationBatch> {
    /**
     * Reused wherever this batch order is needed; nothing in it changes after class
     * initialisation.
     */
    public static final MutationBatchComparator INSTANCE = new MutationBatchComparator();

    /**
     * Blocks outside construction so the singleton stays unique.
     */
    private MutationBatchComparator() {}

    @Override
    public int compare(MutationBatch l, MutationBatch r) {
        // No null check is made here; how null batches are treated depends on
        // SQLiteMutationQueue.d.
        return SQLiteMutationQueue.d(l, r);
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
        // The supplied comparator compares the extracted keys, and it is used only when this
        // comparator reports a tie.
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
