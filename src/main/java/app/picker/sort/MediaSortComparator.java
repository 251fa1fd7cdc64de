/*
 * Singleton raw Comparator that orders LocalMedia items through
 * SortUtils.compareLocalMediaAddedTime.
 */
package app.picker.sort;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.utils.SortUtils;

import java.util.Comparator;

public final class MediaSortComparator implements Comparator {
    private MediaSortComparator() {
        
    }
    
    @Override
    public final int compare(Object first, Object second) {
        // Both arguments are cast to LocalMedia, so any other element type throws
        // ClassCastException.
        return SortUtils.compareLocalMediaAddedTime((LocalMedia)first,(LocalMedia)second);
    }
    
    public static final MediaSortComparator instance = new MediaSortComparator();
}
