/*
 * Orders entities newest first by the lastTime extra; a missing value reads as 0, so those
 * entities sort last.
 */
package app.selmevio.entity;

import com.elrerix.cleaner.entity.SelmeVioEntity;
import com.elrerix.cleaner.mvp.selmevio.detail.SelmeVioDetailFragment;

import java.util.Comparator;

public class LastTimeComparator implements Comparator<SelmeVioEntity> {

    public LastTimeComparator(SelmeVioDetailFragment.SortHelper helper) {
    }

    @Override
    public int compare(SelmeVioEntity entity, SelmeVioEntity other) {
        // Only the sign of the long difference is returned, which avoids truncating it to int.
        long diff = entity.extras.getLong("lastTime", 0L) - other.extras.getLong("lastTime", 0L);
        if (diff == 0) return 0;
        return diff > 0 ? -1 : 1;
    }
}
