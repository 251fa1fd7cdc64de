/*
 * ArrayDeque whose addLast alone is synchronized, on one static LOCK shared by every SyncDeque
 * instance; other operations are not.
 */
package app.ads;

import java.util.ArrayDeque;

public class SyncDeque<E> extends ArrayDeque<E> {
    public static final Object LOCK = new Object();

    public SyncDeque() {
    }

    public SyncDeque(int numElements) {
        super(numElements);
    }

    @Override
    public void addLast(E e) {
        synchronized (LOCK) {
            super.addLast(e);
        }
    }
}
