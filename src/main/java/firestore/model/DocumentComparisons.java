/*
 * Compares two Documents by the natural order of their keys.
 */
package firestore.model;

import com.google.firebase.firestore.model.Document;

public abstract class DocumentComparisons {
    public static int compareByKey(Document left, Document right) {
        // A null document or a null key on the left throws NullPointerException before any
        // comparison.
        return left.getKey().compareTo(right.getKey());
    }
}
