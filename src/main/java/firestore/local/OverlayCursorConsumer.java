/*
 * Adapts a call to SQLiteDocumentOverlayCache.c into a Consumer of database cursors. Construction
 * captures the cache, two string arrays, an int array, a BackgroundQueue and a Map. Each accept
 * call then forwards those same references, followed by the cursor, to c.
 */
package firestore.local;

import android.database.Cursor;

import com.google.firebase.firestore.local.SQLiteDocumentOverlayCache;
import com.google.firebase.firestore.util.BackgroundQueue;
import com.google.firebase.firestore.util.Consumer;

import java.util.Map;

public final class OverlayCursorConsumer implements Consumer<Cursor> {
    public final SQLiteDocumentOverlayCache overlayCache;
    public final int[] intArgs;
    public final String[] stringArgs;
    public final String[] otherStringArgs;
    public final BackgroundQueue queue;
    /**
     * Stored as given, not copied, so anything c does to this map or to the arrays is visible to
     * the creator and carries over between accept calls.
     */
    public final Map results;

    public OverlayCursorConsumer(SQLiteDocumentOverlayCache overlayCache, int[] intArgs, String[] stringArgs, String[] otherStringArgs, BackgroundQueue queue, Map results) {
        this.overlayCache = overlayCache;
        this.intArgs = intArgs;
        this.stringArgs = stringArgs;
        this.otherStringArgs = otherStringArgs;
        this.queue = queue;
        this.results = results;
    }

    @Override
    public void accept(Cursor cursor) {
        // The cursor is passed last, after the captured values, and nothing is returned.
        this.overlayCache.c(this.intArgs, this.stringArgs, this.otherStringArgs, this.queue, this.results, cursor);
    }
}
