/*
 * Sorts entities by their lastTime extra, newest first; entities without it count as 0 and sort
 * after any positive time.
 */
package app.selmevio.detail

import com.elrerix.cleaner.entity.SelmeVioEntity

class LastTimeComparator : Comparator<SelmeVioEntity> {

    override fun compare(o1: SelmeVioEntity, o2: SelmeVioEntity): Int {
        val time1 = o1.extras.getLong("lastTime", 0)
        val time2 = o2.extras.getLong("lastTime", 0)

        val res = time1 - time2
        return if (res == 0L) 0 else if (res > 0) -1 else 1
    }

}
