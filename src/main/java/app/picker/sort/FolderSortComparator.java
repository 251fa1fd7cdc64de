/*
 * Singleton raw Comparator that orders LocalMediaFolder objects by delegating to
 * SortUtils.compareFolder.
 */
package app.picker.sort;

import com.luck.picture.lib.entity.LocalMediaFolder;
import com.luck.picture.lib.utils.SortUtils;

import java.util.Comparator;

public final class FolderSortComparator implements Comparator {
    private FolderSortComparator() {
        
    }
    
    @Override
    public final int compare(Object first, Object second) {
        // Both arguments are cast to LocalMediaFolder, so any other type throws
        // ClassCastException.
        return SortUtils.compareFolder((LocalMediaFolder)first,(LocalMediaFolder)second);
    }
    
    public static final FolderSortComparator instance = new FolderSortComparator();
}
