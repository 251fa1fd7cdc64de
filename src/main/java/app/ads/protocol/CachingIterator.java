/*
 * Iterates a CachingIterable by index, reading its cache list first. It pulls from the underlying
 * iterator only when the index reaches the end of the cache, and it appends each pulled element so
 * that later iterators replay it.
 */
package app.ads.protocol;

import androidx.annotation.RecentlyNonNull;

import java.util.Iterator;

public final class CachingIterator implements Iterator {
    public int index;
    public final CachingIterable source;

    public CachingIterator(CachingIterable source) {
        this.source = source;
        this.index = 0;
    }

    public final boolean hasNext() {
        int i = this.index;
        CachingIterable source = this.source;
        return i < source.cache.size() || source.iterator.hasNext();
    }

    public final Object next() {
        if (this.index < this.source.cache.size()) {
            int i = this.index;
            this.index = i + 1;
            return this.source.cache.get(i);
        }
        this.source.cache.add(this.source.iterator.next());
        // After the append, the recursive call finds the index below the cache size and returns
        // the new element; for example, with a cache of size 2 and index 2, the pull makes the
        // size 3 and returns cache[2].
        return next();
    }

    public final void remove() {
        throw new UnsupportedOperationException();
    }
}
