/*
 * Orders DocumentViewChange values on behalf of a specific View. Each comparator is bound at
 * construction to one View and forwards every comparison to that view's a method. Because a is an
 * instance method, the order can rest on the view as well as on the two changes. The chaining
 * methods build on it through Comparator$_CC.
 */
package firestore.view;

import com.google.firebase.firestore.core.DocumentViewChange;
import com.google.firebase.firestore.core.View;

import j$.util.Comparator$_CC;
import j$.util.function.Function;
import j$.util.function.ToDoubleFunction;
import j$.util.function.ToIntFunction;
import j$.util.function.ToLongFunction;

import java.util.Comparator;

public final class ViewChangeComparator implements Comparator<DocumentViewChange> {
    /**
     * The View set at construction; every comparison from this object goes through it.
     */
    public final View view;

    public ViewChangeComparator(View view) {
        this.view = view;
    }

    @Override
    public int compare(DocumentViewChange left, DocumentViewChange right) {
        // Both changes are passed to the bound view in their original order, and its int is
        // returned as the result.
        return this.view.a(left, right);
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
        // When this comparator returns zero, the function's keys are compared with the given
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
